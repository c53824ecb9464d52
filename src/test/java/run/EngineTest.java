/*
 * Tests the engine classes without a window: clamping and discounts in CharClass, Shift_JIS
 * reading and the end marker in filereadme, running an event script in moto, and the fallback
 * picture in getImage.
 */
package run;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;

public class EngineTest {

	@Test
	public void charClassClampsSkipsOwnSlotAndLoveAndDiscounts() {
		CharClass c = new CharClass( 1, "マク" );
		// Values are clamped to 0 to 100, so 150 gives 100 and −5 gives 0.
		assertEquals( 100, c.setSts( 0, 150 ) );
		assertEquals( 0, c.setSts( 2, -5 ) );
		c.setSts( 2, 20 );
		c.setSts( 1, 80 );
		c.setSts( CharClass.STS_LOVE, 90 );
		// Slot 0 holds 100 and slot 2 holds 20, which gives 120. Slot 1, the character's own, and
		// love are left out.
		assertEquals( 120, c.getAllSts() );
		// 120 of 200 is 60 percent off.
		assertEquals( 4000, c.getMoneySts( 10000 ) );
	}

	@Test
	public void filereadmeReadsShiftJisThenGivesTheEnd() throws Exception {
		Path dir = Files.createTempDirectory( "txt" );
		Files.write( dir.resolve( "a.dat" ), Arrays.asList( "星の煌き", "二行目" ), Charset.forName( "Shift_JIS" ) );
		filereadme fr = new filereadme( dir + "/", ".dat" );
		fr.openFile( "a" );
		assertEquals( "星の煌き", fr.readLine() );
		assertEquals( "二行目", fr.readLine() );
		// Past the last row, and for a file that does not exist, readLine returns the same value
		// as getEnd.
		assertEquals( fr.getEnd(), fr.readLine() );
		fr.openFile( "missing" );
		assertEquals( fr.getEnd(), fr.readLine() );
	}

	@Test
	public void eventScriptWithoutCommandGoesToTheGameScreen() {
		moto m = new moto();
		m.gr = new KPanel();
		// The Graphics of an off-screen 700 × 500 image lets moto draw with no window open.
		m.gr.gr = new BufferedImage( 700, 500, BufferedImage.TYPE_INT_RGB ).getGraphics();
		m.fr = new filereadme( "txt/", ".dat" );
		m.newEvent( "missing", "" );
		m.skipflag = true;
		// The script does not exist and skipflag is set, so runevent should end on the game
		// screen.
		m.runevent();
		assertEquals( m.GAME, m.eveflag );
	}

	@Test
	public void getImageFallsBackToNone() throws Exception {
		// A width of 700 shows the fallback picture was used.
		assertEquals( 700, new moto().getImage( "img/missing.jpg" ).getWidth( null ) );
		// On disk but not on the class path.
		Files.copy( Paths.get( "img/none.jpg" ), Paths.get( "target/disk-only.jpg" ), StandardCopyOption.REPLACE_EXISTING );
		assertEquals( 700, new moto().getImage( "target/disk-only.jpg" ).getWidth( null ) );
	}

}
