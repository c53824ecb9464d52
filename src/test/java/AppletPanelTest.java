/*
 * Plays the game window end to end, much as a player would, and checks the panel's fields after
 * each step. Each test gets a new frame and panel from open and gives them up in close. The
 * helpers run clicks on the event thread with invokeAndWait and poll the panel from the test
 * thread. waitFor, page and playUntil all give up after ten seconds, so a stalled script fails the
 * test instead of hanging it. Script text is compared with rows read from the txt directory, not
 * with copies in the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import run.CharClass;
import run.filereadme;

// Opens the real window as applet.main does and plays it as a player: mouse presses and releases
// on the panel, doClick on the buttons. The run thread holds the panel's lock, so the tests only
// poll its fields.
public class AppletPanelTest {

	// Built before any window opens: loading MouseEvent on the event thread while the toolkit
	// thread meets its first pointer crossing deadlocks the two.
	static final MouseEvent PRESS = new MouseEvent( new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false );
	static final MouseEvent RELEASE = new MouseEvent( new JPanel(), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false );

	/**
	 * Set again by open before each test, so no test sees another's panel or money.
	 */
	applet frame;
	AppletPanel panel;

	@Before
	public void open() {
		frame = new applet();
		frame.init();
		frame.setVisible( true );
		// The cast only works if the panel is the first child of the content pane.
		panel = ( AppletPanel ) frame.getContentPane().getComponent( 0 );
	}

	@After
	public void close() {
		panel.stop();
		// The sand thread spins without sleeping while it is hidden.
		panel.suna.setVisible( true );
		frame.dispose();
	}

	/**
	 * Polls every 5 ms and fails once 10 000 ms have passed.
	 */
	void waitFor( String what, BooleanSupplier done ) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while ( !done.getAsBoolean() ) {
			assertTrue( "timed out waiting for " + what, System.currentTimeMillis() < end );
			Thread.sleep( 5 );
		}
	}

	/**
	 * With release false the button stays held, which holdingTheButtonSkipsPages relies on.
	 */
	void mouse( boolean release ) throws Exception {
		SwingUtilities.invokeAndWait( () -> {
			panel.mousePressed( PRESS );
			if ( release ) {
				panel.mouseReleased( RELEASE );
			}
		} );
	}

	void click( JButton bt ) throws Exception {
		SwingUtilities.invokeAndWait( bt::doClick );
	}

	// Waits for the page to stop for a click, returns its rows, then clicks.
	String page() throws Exception {
		// The rows are copied before the click, so they belong to the page that was waiting.
		waitFor( "a page", () -> panel.keyflag );
		String rows = String.join( "\n", panel.strLabel );
		mouse( true );
		return rows;
	}

	// Clicks through the pages until the panel reaches the state.
	void playUntil( int state ) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Clicks only while a page is waiting for one, and otherwise just polls, until eveflag
		// reaches the state.
		while ( panel.eveflag != state ) {
			assertTrue( "timed out waiting for state " + state, System.currentTimeMillis() < end );
			if ( panel.keyflag ) {
				mouse( true );
			}
			Thread.sleep( 5 );
		}
	}

	void toGame() throws Exception {
		// This first click leaves the title.
		mouse( true );
		playUntil( panel.GAME );
	}

	/**
	 * Opens txt/<event>.dat and returns row i.
	 */
	static String line( String event, int i ) {
		filereadme fr = new filereadme( "txt/", ".dat" );
		fr.openFile( event );
		return fr.readLine( i );
	}

	@Test
	public void startsOnTitleWithButtonsHidden() throws Exception {
		waitFor( "title", () -> panel.eveflag == panel.TITLE );
		for ( JButton bt : panel.evebt ) {
			assertFalse( bt.isVisible() );
		}
		for ( JButton bt : panel.gamebt ) {
			assertFalse( bt.isVisible() );
		}
		// The loop thread may paint the event page before the first one is read: no row is null.
		panel.stop();
		panel.tr.join();
		panel.paintEvent();
	}

	@Test
	public void openingPlaysPageByPageToGame() throws Exception {
		mouse( true );
		String first = page();
		// The first page must hold rows 0 and 1 of opn, one under the other, and the second page
		// must start with row 3.
		assertTrue( first.contains( line( "opn", 0 ) + "\n" + line( "opn", 1 ) ) );
		assertTrue( page().startsWith( line( "opn", 3 ) ) );
		playUntil( panel.GAME );
		// One button from each array is checked, because being in GAME alone does not show that
		// the buttons appear.
		waitFor( "the buttons", () -> panel.gamebt[ 0 ].isVisible() && panel.evebt[ 4 ].isVisible() );
	}

	@Test
	public void scriptCommandsSetPictureWrapJumpAndEnd() throws Exception {
		Path dir = Files.createTempDirectory( "txt" );
		// 4 × 10 + 5 = 45 characters, so the page wraps after 40 and puts the last 5 on the next
		// row.
		String longLine = "一二三四五六七八九十".repeat( 4 ) + "あいうえお";
		Charset sjis = Charset.forName( "Shift_JIS" );
		// The scripts are Shift_JIS, like the ones filereadme reads. The "-マク" row should give
		// img[1], and "b>" should jump to b.
		Files.write( dir.resolve( "a.dat" ), Arrays.asList( "-マク", longLine, "b>" ), sjis );
		Files.write( dir.resolve( "b.dat" ), Arrays.asList( "-", "おわり" ), sjis );
		// Pointing fr at the temp directory makes newEvent read these two scripts instead of txt/.
		panel.fr = new filereadme( dir + "/", ".dat" );
		SwingUtilities.invokeAndWait( () -> panel.newEvent( "a" ) );
		waitFor( "a page", () -> panel.keyflag );
		assertSame( panel.img[ 1 ], panel.cg );
		assertEquals( longLine.substring( 0, 40 ), panel.strLabel[ 0 ] );
		assertEquals( "あいうえお", panel.strLabel[ 1 ] );
		// The first click leaves the page of a.dat, and page() then reads the one from b.dat.
		mouse( true );
		assertTrue( page().startsWith( "おわり" ) );
		assertSame( panel.img[ 7 ], panel.cg );
		playUntil( panel.GAME );
	}

	@Test
	public void holdingTheButtonSkipsPages() throws Exception {
		mouse( true );
		waitFor( "the first page", () -> panel.keyflag );
		mouse( false );
		waitFor( "the game screen", () -> panel.eveflag == panel.GAME );
		assertTrue( panel.skipflag );
	}

	@Test
	public void meetSelectsCharacterForMoney() throws Exception {
		toGame();
		click( panel.gamebt[ 1 ] );
		assertEquals( 1, panel.game_chars_index );
		// The ending test shows the reset money is 700000, so this meeting costs 1000.
		assertEquals( 699000, panel.money );
	}

	@Test
	public void soloDatePlaysItsEventAndAdvancesAtThreshold() throws Exception {
		toGame();
		click( panel.gamebt[ 2 ] );
		// gamebt[2] picks character 2, so this date runs that character's events, starting with
		// h20.
		click( panel.evebt[ 2 ] );
		waitFor( "the h20 page", () -> panel.keyflag );
		assertSame( panel.img[ 2 ], panel.cg );
		assertTrue( page().startsWith( line( "h20", 1 ) ) );
		assertEquals( 1, panel.chars[ 2 ].evecount );
		playUntil( panel.GAME );
		// Love is still under 20, so h21 plays and evecount stays.
		click( panel.evebt[ 2 ] );
		assertTrue( page().startsWith( line( "h21", 1 ) ) );
		assertEquals( 1, panel.chars[ 2 ].evecount );
		playUntil( panel.GAME );
	}

	@Test
	public void talkAboutAnotherRaisesRegard() throws Exception {
		toGame();
		click( panel.evebt[ 1 ] );
		assertEquals( 5, panel.chars[ 0 ].getSts( 1 ) );
		// 700000 − 695000 = 5000. No event page is played, so the panel stays in GAME.
		assertEquals( 695000, panel.money );
		assertEquals( panel.GAME, panel.eveflag );
	}

	@Test
	public void threePersonOutingQuarrelsOrPlays() throws Exception {
		toGame();
		String quarrel = line( "k01", 0 );
		// Either outcome can happen, so the test repeats up to 40 outings until it sees a quarrel.
		for ( int n = 0; n < 40; n++ ) {
			// Character 0 thinks more of 1 than 1 of 0, so a quarrel can start.
			panel.chars[ 0 ].setSts( 1, 100 );
			panel.chars[ 1 ].setSts( 0, -100 );
			click( panel.evebt[ 3 ] );
			waitFor( "an event page", () -> panel.keyflag );
			// The picture is read before page() clicks past it.
			boolean outing = panel.cg == panel.img[ 3 ];
			String rows = page();
			playUntil( panel.GAME );
			if ( rows.contains( quarrel ) ) {
				assertFalse( outing );
				return;
			}
			assertTrue( outing );
			boolean played = false;
			for ( int k = 0; k < 5; k++ ) {
				// An outing must play one of the scripts "0" to "4", each found by its row 0.
				played |= rows.contains( line( "" + k, 0 ) );
			}
			assertTrue( played );
		}
		throw new AssertionError( "no quarrel in 40 outings" );
	}

	@Test
	public void spreeCostsAndRaisesLove() throws Exception {
		toGame();
		click( panel.evebt[ 4 ] );
		// 350000 is half of the 700000 starting money.
		assertEquals( 350000, panel.money );
		int love = panel.chars[ 0 ].getStsLove();
		assertTrue( love >= 5 && love <= 9 );
	}

	@Test
	public void endingsPlayWhenMoneyRunsOutAndReturnToTitle() throws Exception {
		toGame();
		for ( int n = 0; n < 3; n++ ) {
			click( panel.evebt[ 4 ] );
		}
		// After three sprees the money is gone and the badend script plays.
		assertTrue( page().contains( line( "badend", 0 ) ) );
		waitFor( "the title", () -> panel.eveflag == panel.TITLE );
		// Going back to the title resets money and love.
		assertEquals( 700000, panel.money );
		assertEquals( 0, panel.chars[ 0 ].getStsLove() );

		toGame();
		// No money plus love 50 for character 2 should make meeting that character play end2,
		// shown with img[6].
		panel.money = 0;
		panel.chars[ 2 ].setSts( CharClass.STS_LOVE, 50 );
		click( panel.gamebt[ 2 ] );
		waitFor( "the end2 page", () -> panel.keyflag );
		assertSame( panel.img[ 6 ], panel.cg );
		assertTrue( page().contains( line( "end2", 0 ) ) );
		waitFor( "the title", () -> panel.eveflag == panel.TITLE );
		assertEquals( 700000, panel.money );
		assertEquals( 0, panel.chars[ 2 ].getStsLove() );
	}
}
