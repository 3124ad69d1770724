/*
 * Scores dives through the dive controller and ranks divers through the event controller. Awards
 * are in tenths. The result string joins the DD in tenths and the points in hundredths, so "24
 * 5160" is DD 2.4 and 51.60 points. Events with a null ruleset use FINA 2013 DDs, while a user
 * ruleset adds its own dives and DDs.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;

import java.util.List;

import org.junit.Test;

public class ScoringTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own empty competition.
	 */
	private final CompetitionCtrl cc = new CompetitionManager().newCompetition();

	private Event event(EventType type, String ruleset, int judges) {
		Event e = cc.newEvent(type, ruleset, 0x201);
		e.setJudgeCountA(judges);
		return cc.getEventCtrl().store(e);
	}

	private Diver diver(Event e, int position) {
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		d.setPosition(position);
		return cc.getDiverCtrl().store(d);
	}

	/**
	 * Returns the DD and points of the scored dive, joined by a space.
	 */
	private String points(Event e, Diver d, int round, String code, String height, int... awards) {
		Dive dive = new Dive();
		dive.setDiverPk(d.getPk());
		dive.setRound(round);
		dive.setDive(code);
		dive.setHeight(height);
		dive.setAwards(awards);
		dive = cc.getDiveCtrl().scoreDive(e, dive);
		return dive.getDD() + " " + dive.getPoints();
	}

	@Test
	public void pointsAreSumOfCountingAwardsTimesDD() {
		Event e5 = event(EventType.NORMAL, null, 5);
		// 105B from 3 m: 2.4 by FINA 2013; 7.0 + 7.5 + 7.0 count
		assertEquals("24 5160", points(e5, diver(e5, 1), 1, "105B", "3", 70, 75, 65, 80, 70));
		Event e7 = event(EventType.NORMAL, null, 7);
		// With seven judges the two highest and two lowest awards go: 7.0 + 7.5 + 8.0 = 22.5, and
		// 22.5 times 2.4 is 54.00.
		assertEquals("24 5400", points(e7, diver(e7, 1), 1, "105B", "3", 60, 65, 70, 75, 80, 85, 90));
		// Check: 56.16 / 2.4 = 23.40, which is 39.0 times 3/5.
		Event s9 = event(EventType.SYNCRO, null, 9);
		// 2+2 execution and 5 synchronisation awards, five counting times 3/5
		assertEquals("24 5616", points(s9, diver(s9, 1), 1, "105B", "3", 90, 70, 80, 60, 70, 80, 80, 80, 90));

		UserRuleset r = new UserRulesetFactory().newUserRuleset();
		Series s = new Series();
		s.setEventType(EventType.NORMAL);
		s.id = 0x201;
		Series.Dive own = new Series.Dive();
		own.dive = "Jump";
		own.dd1 = "1.2";
		s.addDive(own);
		Series.Dive armstand = new Series.Dive();
		armstand.dive = "612B";
		armstand.dd3 = "2.5";
		s.addDive(armstand);
		r.addSeries(s);
		cc.addUserRuleset(r, false);
		// The ruleset name "user:" plus the uid picks the ruleset just added. With three judges,
		// all awards count.
		Event u = event(EventType.NORMAL, "user:" + r.uid, 3);
		// "jump" matches the series' own dive "Jump" despite the case: 21.0 × 1.2 = 25.20.
		assertEquals("12 2520", points(u, diver(u, 1), 1, "jump", "1", 70, 70, 70));
		// FINA 2013 has no armstand dive from 3 m: the series' own DD counts
		assertEquals("25 5250", points(u, diver(u, 3), 1, "612B", "3", 70, 70, 70));

		// Each set must throw IllegalArgumentException: 10.5, a negative award, 7.2, and only two
		// awards for three judges. A new diver is made for each try.
		for (int[] bad: new int[][] { { 70, 75, 105 }, { 70, -1, 70 }, { 70, 72, 70 }, { 70, 70 } }) {
			try {
				points(u, diver(u, 2), 1, "#1", "1", bad);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void ranksFollowTheTotals() {
		Event e = event(EventType.NORMAL, null, 3);
		Diver a = diver(e, 1), b = diver(e, 2), c = diver(e, 3), dq = diver(e, 4);
		// 101C from 1 m is DD 1.2, so a scores 18.00 here and 25.20 in round 2, which is 43.20 in
		// all.
		points(e, a, 1, "101C", "1", 50, 50, 50);
		points(e, b, 1, "101C", "1", 60, 60, 60);
		points(e, c, 1, "101C", "1", 60, 60, 60);
		points(e, dq, 1, "101C", "1", 90, 90, 90);
		// The disqualified diver has the highest score but gets rank 0 and is listed last.
		dq.setDisqualified(true);
		b.setStartPoints(-1);
		points(e, a, 2, "101C", "1", 70, 70, 70);
		List<Diver> ranked = cc.getEventCtrl().updateResults(e);
		assertEquals(List.of(a, b, c, dq), ranked);
		assertEquals(4320, a.getResult());
		int[] ranks = ranked.stream().mapToInt(Diver::getRank).toArray();
		// b and c tie at 21.60 and share rank 2, b's start points of -1 notwithstanding.
		assertArrayEquals(new int[] { 1, 2, 2, 0 }, ranks);
	}
}
