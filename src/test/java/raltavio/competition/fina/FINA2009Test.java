package raltavio.competition.fina;

import static org.junit.Assert.*;

import org.junit.Test;

import raltavio.competition.Award;
import raltavio.competition.DD;

public class FINA2009Test {

	private static String sum(boolean syncro, boolean sevenFive, Integer... tenths) {
		Award[] awards = FINA2009.effectiveAwards(tenths, -1, 0);
		return FINA2009.sum(awards, tenths.length, syncro, sevenFive).toString();
	}

	@Test
	public void awardsAreCancelledAndSummed() {
		assertEquals("21.00", sum(false, false, 65, 70, 75));
		assertEquals("21.00", sum(false, false, 90, 65, 70, 75, 20));
		// ties: one instance dropped for each place
		assertEquals("21.50", sum(false, false, 70, 75, 70, 70, 75, 80, 70));
		// earlier 7-judge rule: five count, times 3/5
		assertEquals("21.60", sum(false, true, 70, 75, 70, 70, 75, 80, 70));
		// synchro 9: 2+2 execution, 5 synchronisation
		assertEquals("23.40", sum(true, false, 90, 70, 80, 60, 70, 80, 80, 80, 90));
		// synchro 11: 3+3 execution, 5 synchronisation
		assertEquals("23.70", sum(true, false, 90, 70, 80, 60, 75, 95, 70, 80, 80, 80, 90));
	}

	@Test
	public void capAndPenaltyThenPointsAreSumTimesDD() {
		Award[] a = FINA2009.effectiveAwards(new Integer[] { 80, 45, 15, null }, 50, 20);
		assertEquals("3.0 2.5 0.0 null", a[0] + " " + a[1] + " " + a[2] + " " + a[3]);
		assertEquals("63.00", FINA2009.calculatePoints(FINA2009.sum(
				FINA2009.effectiveAwards(new Integer[] { 75, 75, 75, 75, 75 }, -1, 0), 5, false, false),
				new DD(2, 8)).toString());
		try {
			FINA2009.sum(new Award[4], 4, false, false);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
