/*
 * Checks that DD.valueOf reads a comma or a point with spaces around it, gives null for empty or
 * null text, and rejects malformed text, and that a Series keeps a limit set from such text.
 */
package raltavio.competition;

import static org.junit.Assert.*;

import org.junit.Test;

import raltavio.raltavio.userrules.Series;

public class DDTest {

	@Test
	public void readsCommaOrPointEmptyIsNullBadIsRefused() {
		assertEquals("2.8", DD.valueOf("2,8").toString());
		assertEquals("2,8", DD.valueOf(" 2.8 ").toString(','));
		assertEquals(3, DD.valueOf("3").getIntegralPart());
		assertNull(DD.valueOf(""));
		// the limit is stored as text and read back, as the user series do
		Series s = new Series();
		s.setDDLimit(DD.valueOf("9,5"));
		assertEquals("9.5", s.getDDLimit().toString());
		assertNull(DD.valueOf(null));
		// Two decimals, a letter, a trailing point, a sign and a second point must each throw.
		for (String bad : new String[] { "2.85", "x", "2.", "-1.5", "2.8.1" }) {
			try {
				DD.valueOf(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
