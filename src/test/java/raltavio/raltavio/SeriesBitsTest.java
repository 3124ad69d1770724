/*
 * Checks that a series code with its event type gives an English series name. It also checks that
 * a Series object takes its height from its id, giving null for an id that maps to no height.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import raltavio.raltavio.userrules.Series;

public class SeriesBitsTest {

	@Test
	public void codeGivesNameAndHeightBits() {
		assertEquals("Men 3 m", SeriesBits.seriesToString(0x201, EventType.NORMAL, Locale.ENGLISH));
		assertEquals("Women platform synchro",
				SeriesBits.seriesToString(0x402, EventType.SYNCRO, Locale.ENGLISH));
		assertEquals("Mixed springboard team",
				SeriesBits.seriesToString(0x11303, EventType.TEAM, Locale.ENGLISH));
		Series s = new Series();
		s.id = 0x11201;
		assertEquals(raltavio.competition.Series.Height.THREE_METERS, s.getHeight());
		s.id = 0x402;
		assertEquals(raltavio.competition.Series.Height.PLATFORM, s.getHeight());
		s.id = 0x1003;
		assertNull(s.getHeight());
	}
}
