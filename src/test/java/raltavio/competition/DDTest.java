package raltavio.competition;

import static org.junit.Assert.*;

import org.junit.Test;

public class DDTest {

	@Test
	public void readsCommaOrPointEmptyIsNullBadIsRefused() {
		assertEquals("2.8", DD.valueOf("2,8").toString());
		assertEquals("2,8", DD.valueOf(" 2.8 ").toString(','));
		assertEquals(3, DD.valueOf("3").getIntegralPart());
		assertNull(DD.valueOf(""));
		assertNull(DD.valueOf(null));
		for (String bad : new String[] { "2.85", "x", "2.", "-1.5", "2.8.1" }) {
			try {
				DD.valueOf(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
