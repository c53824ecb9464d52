/*
 * Draws into an off-screen image and shows it on screen. pset creates the buffer and its Graphics
 * at the given size, the paint and Clear methods draw onto that buffer, and paintComponent copies
 * it to the panel whenever Swing repaints. pset must run first, since gr stays null until then,
 * and drawings only appear after p or pset asks for a repaint.
 */
package run;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class KPanel extends JPanel {

	Image bak;
	Image image;
	Graphics gr;
	boolean flag = false;
	int trueWidth = 0;
	int trueHeight = 0;

	public int fontsize = 12;

	public KPanel() {
		flag = false;
	};

	public void pset() {
		// Resetting the flag forces a new buffer at the panel's current size.
		flag = false;
		pset( getWidth(), getHeight() );
	}

	public void pset( int tw, int th ) {

		if ( tw > 0 && th > 0 ) {
		} else {
			System.out.println( "Error! Call You setAllBounds? allWidth & allHeight > 0" );
			System.out.println( "getWidth()" + tw );
			System.out.println( "getHeight()" + th );
			return;
		}

		// The buffer is created only once, so later calls just repaint and keep what was already
		// drawn.
		if ( flag != true ) {
			flag = true;

			image = createImage( tw, th );
			gr = image.getGraphics();
		};

		p();

	}

	public void setImage( Image b ) {
		bak = b;
	};

	public void paintOval( int tate, int x, int y, int h, int w ) {
		if ( tate == 0 ) {
			gr.drawOval( x, y, h, w );
		} else if ( tate == 1 ) {
			gr.fillOval( x, y, h, w );
		}
	};

	public void paintString( String s, int x, int y ) {
		gr.drawString( s, x, y );
	};

	public void paintString( String s, int x, int y, Color co ) {
		gr.setColor( co );
		gr.drawString( s, x, y );
	};

	public void paintImage() {
		gr.drawImage( bak, 0, 0, getWidth(), getHeight(), this );
	};

	public void paintImage( Image im ) {
		gr.drawImage( im, 0, 0, getWidth(), getHeight(), this );
	};

	//imageの座標x,yに表示
	public void paintImage( Image im, int x, int y ) {
		gr.drawImage( im, x, y, this );
	};

	//imageのサイズをw,hに指定して座標x,yに表示
	public void paintImage( Image im, int x, int y, int w, int h ) {
		gr.drawImage( im, x, y, w, h, this );
	};

	//imageをdx1,dy1~dx2,dy2に表示
	//元サイズをsx1,sy1~sx2,sy2
	public void paintImage( Image im, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2 ) {
		gr.drawImage( im, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, this );
	};

	//imageをdx1,dy1~dx2,dy2に表示
	//元の範囲はsx1,sy1から幅sx2,高さsy2
	public void paintImage2( Image im, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2 ) {
		// Unlike the previous overload, sx2 and sy2 are a width and height; source 10,20 with
		// 30,40 covers 10,20 to 40,60.
		gr.drawImage( im, dx1, dy1, dx2, dy2, sx1, sy1, sx1 + sx2, sy1 + sy2, this );
	};

	public void Clear( int x, int y, int w, int h, Color co ) {
		gr.setColor( co );
		gr.fillRect( x, y, w, h );
	};

	public void Clear( int x, int y, int w, int h ) {
		// Fills with whatever color was last set on the buffer.
		gr.fillRect( x, y, w, h );
	};

	public void Clear() {
		gr.fillRect( 0, 0, getWidth(), getHeight() );
	};

	public void Clear( Color co ) {
		gr.setColor( co );
		gr.fillRect( 0, 0, getWidth(), getHeight() );
	};

	public void paintColor( Color co ) {
		if ( co != null ) {
			gr.setColor( co );
		}
	};

	public void paintFont( int size ) {
		paintFont( new Font( "Cursive", Font.PLAIN, size ) );

		// The font family is fixed, and only the size is recorded in fontsize.
		fontsize = size;
	}

	public void paintFontSize( int size ) {
		paintFont( size );
	}

	public void paintFont( Font f ) {
		gr.setFont( f );
	}

	public void p() {
		repaint();
	};

	@Override
	public void paintComponent( Graphics g ) {
		super.paintComponent( g );
		// Copies the buffer at its own size to the top-left corner of the panel.
		g.drawImage( image, 0, 0, this );
	};

	void sys( String s ) {
	}

}
