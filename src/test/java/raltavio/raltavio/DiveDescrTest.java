/*
 * Checks that dive codes are parsed, normalised and named in English, and that malformed codes are
 * flagged invalid. It also checks that FINA 2013 degrees of difficulty come from the dive number
 * plus the height, with null where the table has no entry.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import raltavio.competition.DD;
import raltavio.competition.fina.FINA2013;

public class DiveDescrTest {

	@Test
	public void codeIsReadAndNamed() {
		// A lower-case position letter is accepted, and toString gives the code in upper case.
		DiveDescr dd = new DiveDescr("105b");
		dd.height = DiveHeight.parse("3");
		assertFalse(dd.isInvalid());
		assertEquals("105B", dd.toString());
		assertEquals("forward 2\u00bd somersaults pike", dd.toLongString(Locale.ENGLISH));
		assertEquals("back 2\u00bd somersaults 1\u00bd twists pike",
				new DiveDescr("5253B").toLongString(Locale.ENGLISH));
		assertEquals("armstand back 2 somersaults 1\u00bd twists free",
				new DiveDescr("6243D").toLongString(Locale.ENGLISH));
		assertEquals("6243D", new DiveDescr("6243D").toString());
		// Each string here must be flagged invalid, the empty one included.
		for (String bad : new String[] { "", "105", "105X", "705B", "5253", "abc", "#99999999999" })
			assertTrue(bad, new DiveDescr(bad).isInvalid());
	}

	@Test
	public void armstandWithNoSomersaultHasAName() {
		assertEquals("armstand forward fall straight", new DiveDescr("610A").toLongString(Locale.ENGLISH));
	}

	// as DCELRules.calculateFINA2013DD joins them
	private static DD dd(String dive, String height) {
		// Null comes back when the table has no value for that dive at that height.
		return FINA2013.calculateDD(new DiveDescr(dive).toDiveNumber(), DiveHeight.parse(height).apiType);
	}

	@Test
	public void fina2013DDMatchesTheTable() {
		assertEquals("1.2", dd("101C", "1").toString());
		assertEquals("2.4", dd("105B", "3").toString());
		// The same dive has a different DD by height: 2.6 from 1 m but 2.4 from 3 m.
		assertEquals("2.6", dd("105B", "1").toString());
		assertEquals("3.1", dd("107B", "3").toString());
		assertEquals("3.7", dd("109C", "10").toString());
		assertEquals("3.6", dd("207B", "10").toString());
		assertEquals("3.2", dd("5253B", "10").toString());
		assertNull(dd("109C", "1"));
		assertNull(dd("612B", "3"));
		assertNull(dd("105D", "3"));
	}
}
