/*
 * Loads a whole Shift_JIS text file into memory and hands out its lines by number or through a
 * cursor that readLine advances. Once past the last line it returns the "end" marker.
 */
package run;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class filereadme {

	String s;
	List<String> txt;

	int index = 0;
	int indexMax = 0;

	String KAKU = ".txt";
	String DIR = "txt/";
	URL baseUrl;

	String fileName = "";

	String endString = "end";

	public filereadme( String dir, String kaku, int num ) {
		KAKU = kaku;
		DIR = dir;
	}

	public filereadme( String dir, String kaku ) {
		KAKU = kaku;
		DIR = dir;
	}

	public void openFile( String f ) {
		index = 0;
		indexMax = 0;
		// For dir "txt/", name "a" and extension ".txt", the path is "txt/a.txt".
		fileName = DIR + f + KAKU;
		txt = new ArrayList<String>();

		try {

			if ( fileName.length() > 0 ) {

				//Shift_JISのテキストファイルとして読み込む
				txt = Files.readAllLines( Paths.get( fileName ), Charset.forName( "Shift_JIS" ) );

				indexMax = txt.size();
				index = 0;
				fileName = "";

			}

		} catch ( IOException e ) {
			// If reading fails, the list stays empty and indexMax stays 0, so every later readLine
			// returns the end marker.
			System.out.println( "ファイルがひらけません。(" + fileName + ")\n" + e );
		}
	}

	public String readLine( int i ) {

		// An index that is negative, or at indexMax or beyond, yields endString instead of
		// throwing.
		if ( i < indexMax && i >= 0 ) {
		} else {
			return endString;
		}

		return txt.get( i );
	}

	public String readLine() {
		String line = readLine( index );
		index += 1;
		return line;
	}

	public void clearIndex() {
		index = 0;
	}

	public int setIndex( int i ) {
		index = i;

		return index;
	}

	public int getIndex() {
		return index;
	}

	public int getIndexMax() {
		return indexMax;
	}

	public String getEnd() {
		return endString;
	}

}
