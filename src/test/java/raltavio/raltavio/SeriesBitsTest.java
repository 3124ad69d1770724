package raltavio.raltavio;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

public class SeriesBitsTest {

	@Test
	public void codeGivesNameAndHeightBits() {
		assertEquals("Men 3 m", SeriesBits.seriesToString(0x201, EventType.NORMAL, Locale.ENGLISH));
		assertEquals("Women platform synchro",
				SeriesBits.seriesToString(0x402, EventType.SYNCRO, Locale.ENGLISH));
		assertEquals("Mixed springboard team",
				SeriesBits.seriesToString(0x11303, EventType.TEAM, Locale.ENGLISH));
		assertTrue(SeriesBits.isSeries(0x11201, 0x200));
		assertFalse(SeriesBits.isSeries(0x11201, 0x300));
	}
}
