/*
 * Shows a noise effect on a label. Each paint scatters 50 dots in random gray shades at random
 * positions, and the thread started by the constructor repaints the label every 100 milliseconds
 * while it is visible.
 */
package run;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.JLabel;

public class SunaClass extends JLabel implements Runnable {

	Thread tr;

	public SunaClass() {

		start();

	}

	@Override
	public void paintComponent( Graphics g ) {
		super.paintComponent( g );

		//ここにすな画像作成
		for ( int i = 0; i < 50; i++ ) {
			// Using one value for red, green and blue gives a gray between 0 and 254.
			int rr = ran( 0xff );
			g.setColor( new Color( rr, rr, rr ) );
			g.drawString( ".", ran( getWidth() ), ran( getHeight() ) );
		}

	};

	public int ran( int in ) {
		return ( int ) ( Math.random() * in );
	};

	public void start() {
		tr = new Thread( this );
		tr.start();
	};

	public void stop() {

	};

	@Override
	public synchronized void run() {

		while ( true ) {
			if ( isVisible() ) {
				repaint();
				sleepThread( 100 );
			}
		}

	};

	//指定したミリ秒だけスレッドをとめる。	
	public void sleepThread( int ms ) {
		try {
			Thread.sleep( ms );
		} catch ( InterruptedException e ) {
			stop();
		}
	}

	//指定したミリ秒だけスレッドをとめる。
	public void sleepTime( int ms ) {
		Date dt = new Date();
		long st = dt.getTime();
		long nt = dt.getTime();

		// Polls the clock in 1 ms sleeps until more than ms milliseconds have passed.
		while ( nt - st <= ms ) {
			nt = new Date().getTime();
			sleepThread( 1 );
		}
	}

}
