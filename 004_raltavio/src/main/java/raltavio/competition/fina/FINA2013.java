package raltavio.competition.fina;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Series;

/**
 * Degrees of difficulty by the FINA formula of 2013: DD = A + B + C + D + E.
 */
public class FINA2013 {

	/** @return the DD of a FINA dive at a height, or null when the table has no such dive */
	public static DD calculateDD(DiveNumber dn, Series.Height height) {
		return null;
	}
}
