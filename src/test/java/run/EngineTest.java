package run;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

public class EngineTest {

	@Test
	public void charClassClampsSkipsOwnSlotAndLoveAndDiscounts() {
		CharClass c = new CharClass( 1, "マク" );
		assertEquals( 100, c.setSts( 0, 150 ) );
		assertEquals( 0, c.setSts( 2, -5 ) );
		c.setSts( 2, 20 );
		c.setSts( 1, 80 );
		c.setSts( CharClass.STS_LOVE, 90 );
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
		assertEquals( fr.getEnd(), fr.readLine() );
		fr.openFile( "missing" );
		assertEquals( fr.getEnd(), fr.readLine() );
	}

	@Test
	public void getImageFallsBackToNone() {
		assertEquals( 700, new moto().getImage( "img/missing.jpg" ).getWidth( null ) );
	}

}
