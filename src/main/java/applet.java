/*
 * Starts the program: main builds a non-resizable window whose content pane is packed to 700x500,
 * fills it with one AppletPanel, then shows it.
 */
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

public class applet extends JFrame {
	public static void main( String[] args ) {
		applet fr = new applet();
		fr.init();
		fr.setVisible( true );
	}
	applet(){
		this.setTitle("hosinokirameki");
        this.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE ); //×ボタンで終了させる場合には必要
        getContentPane().setPreferredSize(new Dimension(700,500));
        this.setResizable(false);
        this.pack();
		this.setLocationRelativeTo(null);
    }

	public void init(){
		AppletPanel c = new AppletPanel();
		Container p = this.getContentPane();
		p.add(c);
		p.setLayout(null);
		// The content pane, not the frame with its borders, holds the 700x500 area.
		c.setBounds(0, 0, p.getWidth(),p.getHeight());
		// The panel's init starts its loop thread, so it runs after the panel is placed.
		c.init();
    }
}
