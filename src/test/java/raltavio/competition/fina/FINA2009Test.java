/*
 * Checks FINA2009 scoring through its static steps. The first step takes the effective awards of a
 * dive. The next sums the awards left after cancelling for the judge count, and the last gives
 * points as that sum times the difficulty. Awards are given in tenths, so 65 stands for 6.5.
 */
package raltavio.competition.fina;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.raltavio.EventType;
import raltavio.raltavio.compapi.DiveImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.compapi.SyncroDiveImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Event;

public class FINA2009Test {

	private static Dive dive(int maxAward, int penalty, int... tenths) {
		Dive d = new Dive();
		d.setAwards(tenths);
		d.setMaxAward(maxAward);
		d.setPenalty(penalty);
		return d;
	}

	// as DCELRules.calculateSyncroSum joins them
	private static String sum(boolean syncro, boolean sevenFive, int... tenths) {
		Event e = new Event();
		e.setEventType(syncro ? EventType.SYNCRO : EventType.NORMAL);
		EventImpl ei = new EventImpl(e);
		Dive d = dive(-1, 0, tenths);
		DiveImpl di = syncro ? new SyncroDiveImpl(d, new Dive()) : new DiveImpl(d);
		Award[] awards = FINA2009.calculateEffectiveAwards(ei, di);
		return FINA2009.calculateSum(ei, awards, tenths.length, sevenFive).toString();
	}

	/**
	 * For synchro 9, execution 9.0, 7.0, 8.0 and 6.0 keep 7.0 and 8.0, and synchronisation keeps
	 * three 8.0s, so 39.0 × 3/5 = 23.40. For synchro 11, execution keeps 8.0 and 7.5, giving 39.5
	 * × 3/5 = 23.70.
	 */
	@Test
	public void awardsAreCancelledAndSummed() {
		assertEquals("21.00", sum(false, false, 65, 70, 75));
		// With five judges, 9.0 and 2.0 drop, leaving 6.5 + 7.0 + 7.5 = 21.00.
		assertEquals("21.00", sum(false, false, 90, 65, 70, 75, 20));
		// ties: one instance dropped for each place
		assertEquals("21.50", sum(false, false, 70, 75, 70, 70, 75, 80, 70));
		// earlier 7-judge rule: five count, times 3/5
		assertEquals("21.60", sum(false, true, 70, 75, 70, 70, 75, 80, 70));
		// synchro 9: 2+2 execution, 5 synchronisation
		assertEquals("23.40", sum(true, false, 90, 70, 80, 60, 70, 80, 80, 80, 90));
		// synchro 11: 3+3 execution, 5 synchronisation
		assertEquals("23.70", sum(true, false, 90, 70, 80, 60, 75, 95, 70, 80, 80, 80, 90));
		// A panel of four is rejected with IllegalArgumentException.
		try {
			sum(false, false, 70, 70, 70, 70);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void capAndPenaltyThenPointsAreSumTimesDD() {
		EventImpl ei = new EventImpl(new Event());
		// With a cap of 5.0 and a penalty of 2.0, 8.0 is cut to 5.0 and then to 3.0, 4.5 becomes
		// 2.5, 1.5 stops at 0.0, and the -1 award stays null.
		Award[] a = FINA2009.calculateEffectiveAwards(ei, new DiveImpl(dive(50, 20, 80, 45, 15, -1)));
		assertEquals("[3.0, 2.5, 0.0, null]", Arrays.toString(a));
		// Five awards of 7.5 lose one high and one low, so 22.50 × 2.8 = 63.00.
		a = FINA2009.calculateEffectiveAwards(ei, new DiveImpl(dive(-1, 0, 75, 75, 75, 75, 75)));
		assertEquals("63.00", FINA2009.calculatePoints(FINA2009.calculateSum(ei, a, 5, false),
				new DD(2, 8)).toString());
	}
}
