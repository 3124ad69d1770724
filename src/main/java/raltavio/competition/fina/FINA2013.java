package raltavio.competition.fina;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Series;

/**
 * Degrees of difficulty by the FINA formula of 2013: DD = A + B + C + D + E, with A the
 * somersaults, B the flight position, C the twists, D the approach and E an unnatural entry. The
 * tables are in tenths; 0 in table A means that the table has no such dive.
 */
public class FINA2013 {

	/** A: by height (Series.Height order) and half somersaults 1-9 */
	private static final int[][] SOMERSAULTS = {
		{ 11, 12, 16, 20, 24, 27, 30, 0, 0 },
		{ 13, 13, 15, 18, 22, 23, 28, 35, 38 },
		{ 11, 12, 16, 20, 24, 27, 30, 0, 0 },
		{ 13, 13, 15, 18, 21, 23, 27, 28, 0 },
		{ 14, 13, 15, 16, 20, 22, 27, 28, 37 },
	};

	/** B: by somersault row (see row) and position A, B, C, D */
	private static final int[][] POSITION = {
		{ 3, 2, 1, 1 },
		{ 4, 1, 0, 1 },
		{ 6, 2, 0, 2 },
		{ 8, 3, 0, 3 },
		{ 10, 4, 0, 4 },
	};

	/** C: by direction (forward and inward, back and reverse), somersaults up to 2 or more, and half twists 1-9 */
	private static final int[][] TWISTS = {
		{ 4, 6, 8, 10, 12, 15, 16, 19, 20 },
		{ 4, 8, 9, 11, 13, 15, 17, 19, 21 },
		{ 2, 4, 6, 8, 10, 12, 14, 16, 18 },
		{ 2, 3, 4, 6, 8, 10, 12, 14, 16 },
	};

	/** D: by direction (forward, back, reverse, inward; then armstand forward, back, reverse) and somersault row */
	private static final int[][] APPROACH = {
		{ 0, 0, 0, 0, 0 },
		{ 2, 4, 6, 6, 7 },
		{ 3, 5, 6, 7, 8 },
		{ 3, 6, 6, 6, 7 },
		{ 2, 2, 4, 5, 6 },
		{ 2, 3, 5, 6, 7 },
		{ 3, 4, 6, 7, 8 },
	};

	/**
	 * @return the DD of a FINA dive at a height, or null when the table has no such dive (flying
	 * dives, armstand dives from a springboard, free position without twists, more somersaults or
	 * twists than the tables hold)
	 */
	public static DD calculateDD(DiveNumber dn, Series.Height height) {
		int som = dn.getHalfSomersaults(), tw = dn.getHalfTwists(), dir = dn.getDirection();
		// Any other letter gives -1, which is rejected below.
		int pos = "ABCD".indexOf(dn.getPosition());
		boolean armstand = dn.getGroup() == 6;
		// Armstand dives need at least FIVE_METERS, going by enum order.
		if (dn.isRulesetSpecific() || dn.isFlying() || height == null || pos < 0 || som < 1 || som > 9
				|| tw > 9 || dir < 1 || dir > 4 || pos == 3 && tw == 0
				|| armstand && height.ordinal() < Series.Height.FIVE_METERS.ordinal())
			return null;
		// Forward 1½ somersaults pike from 3 m gives A 15, B 1, C 0, D 0 and E 0, so DD 1.6.
		int a = SOMERSAULTS[height.ordinal()][som - 1];
		if (a == 0)
			return null;
		// Half somersaults 1-2 use row 0, 3-4 row 1, 5 row 2, 6-7 row 3 and 8-9 row 4.
		int row = som <= 2 ? 0 : som <= 4 ? 1 : som == 5 ? 2 : som <= 7 ? 3 : 4;
		int b = POSITION[row][pos];
		// Back and reverse use rows 2-3; more than four half somersaults moves down one row.
		int c = tw == 0 ? 0 : TWISTS[(dir == 2 || dir == 3 ? 2 : 0) + (som > 4 ? 1 : 0)][tw - 1];
		// Rows 0-3 are the four directions; the armstand rows follow them.
		int d = APPROACH[armstand ? dir + 3 : dir - 1][row];
		// E is 1 only for an odd number of half twists with a whole number of somersaults.
		int e = tw % 2 == 1 && som % 2 == 0 ? 1 : 0;
		int dd = a + b + c + d + e;
		return new DD(dd / 10, dd % 10);
	}
}
