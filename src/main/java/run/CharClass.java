/*
 * Holds four stat slots for a character, each kept within 0..100 by setSts, and turns the sum of
 * the first three slots into a percentage that discounts a price. The slot whose number equals the
 * character's own index is left out of that sum.
 */
package run;

public class CharClass {

	public CharClass( int ind, String na ) {

		index = ind;
		name = na;

	}

	public void Clear() {
		for ( int i = 0; i < sts.length; i++ ) {
			sts [ i ] = 0;
		}

		evecount = 0;

	}

	public int getStsLove() {
		return getSts( STS_LOVE );
	}

	/**
	 * Sums slots 0..2 but skips the one equal to index; with index 1 and slots {40,90,60} the
	 * result is 40+60 = 100.
	 */
	public int getAllSts() {

		int kei = 0;
		for ( int i = 0; i < STS_LOVE; i++ ) {
			if ( index != i ) {
				kei += sts [ i ];
			}
		}

		if ( kei < 0 ) {
			kei = 0;
		}

		return kei;
	}

	public double getParSts() {

		// The arithmetic is done in int before widening, so a total of 151 gives 15100/200 = 75
		// and then 75.0.
		double res = getAllSts() * 100 / 200;

		System.out.println( "○○○" + getAllSts() + "/" + 200 + "/=" + res );

		return res;
	}

	public double getParSts( int sk ) {

		return getSts( sk ) * 100 / STS_MAX;
	}

	//合計値×金額でわりひきをする
	public int getMoneySts( int kin ) {

		// With kin 1000 and a total of 100 (50 percent) this yields 1000 - 500 = 500.
		int r = ( int ) ( kin - ( kin * ( getParSts() / 100 ) ) );

		System.out.println( "○○○" + getParSts() + "%:All=" + getAllSts() + "/=" + r );

		if ( r < 0 ) {
			return -9999999;
		}

		return r;

	}

	public int getSts( int ind ) {
		return sts [ ind ];
	}

	public int setSts( int ind, int val ) {

		// Adds val rather than assigning it, then clamps the result, so 90 plus 20 stores 100 and
		// 10 plus -30 stores 0.
		if ( sts [ ind ] + val > STS_MAX ) {
			sts [ ind ] = STS_MAX;
		} else if ( sts [ ind ] + val < STS_MIN ) {
			sts [ ind ] = STS_MIN;
		} else {
			sts [ ind ] += val;
		}

		return sts [ ind ];

	}

	public String getName() {
		return name;
	}

	public void setName( String s ) {
		name = s;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex( int i ) {
		index = i;
	}

	public int evecount = 0;

	String name = "";
	int index = 0;

	public static final int STS_MAX = 100;
	public static final int STS_MIN = 0;

	public static final int STS_LOVE = 3;

	int[] sts = new int[ 4 ];

}
