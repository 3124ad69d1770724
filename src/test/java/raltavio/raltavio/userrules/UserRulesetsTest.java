/*
 * Builds a user ruleset with one series and checks four things. The ruleset can be copied,
 * registered in a competition and read back through SeriesRules. It can be written to XML with
 * JAXB and read back. It can be replaced in a UserRulesets by uid.
 */
package raltavio.raltavio.userrules;

import static org.junit.Assert.*;

import raltavio.competition.DD;
import raltavio.competition.Result;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class UserRulesetsTest {

	/**
	 * The one series has code 0x11201, five rounds, two limited dives, DD limit 5.4 and minimum
	 * age 10. It also has default dive 1 as 101C from 3 m, result class A at 180.50, and an own
	 * dive X1 with dd1 1.2.
	 */
	private static UserRuleset ruleset() {
		UserRuleset r = new UserRulesetFactory().newUserRuleset();
		r.name = "Club";
		Series s = new Series();
		s.setEventType(EventType.NORMAL);
		s.id = 0x11201;
		s.name = "Girls 3 m";
		s.rounds = 5;
		s.setLimitedDiveCount(2);
		s.setDDLimit(new DD(5, 4));
		s.minAge = 10;
		s.setDefaultDive(1, "101C", "3");
		Series.ResultClass rc = new Series.ResultClass();
		rc.name = "A";
		// Result(180, 50) reads back as 18050, that is 180.50 in hundredths.
		rc.setResult(new Result(180, 50));
		s.addResultClass(rc);
		Series.Dive d = new Series.Dive();
		d.dive = "X1";
		d.dd1 = "1.2";
		s.addDive(d);
		r.addSeries(s);
		return r;
	}

	@Test
	public void madeCopiedAndReadAsSeriesRules() {
		UserRulesetFactory f = new UserRulesetFactory();
		UserRuleset r = ruleset();
		// The copy gets a new uid but keeps the date and the series.
		UserRuleset copy = f.copyRuleset(r.getRuleset());
		assertNotEquals(r.uid, copy.uid);
		assertEquals(r.date, copy.date);
		assertEquals("Girls 3 m", copy.getSeriesList().get(0).name);

		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		cc.addUserRuleset(copy, false);
		// The competition finds a registered user ruleset by "user:" plus its uid.
		SeriesRules rules = cc.getSeriesRules("user:" + copy.uid);
		SeriesRules.SeriesSpec spec = rules.getSeriesList().iterator().next();
		assertEquals(0x11201, spec.series);
		Event e = cc.newEvent(spec.type, rules.getRuleset().getRulesetName(), spec.series);
		assertEquals(5, rules.getSeriesRounds(e.getEventFormat()));
		assertEquals(2, rules.getSeriesLimited(e.getEventFormat()));
		assertEquals(10, rules.getSeriesMinAge(e));
		// No maximum age was set, so it reads 0.
		assertEquals(0, rules.getSeriesMaxAge(e));
		// The DD limit 5.4 comes back packed as 5 | 4 << 8, which is 1029.
		assertEquals(5 | 4 << 8, rules.getSeriesDDLimit(e));
		List<SeriesRules.DiveListDive> dives = rules.getDiveList(e);
		assertEquals("101C", dives.get(0).dive);
		assertEquals(1, dives.get(0).diveNumber);
		// The event takes its name from the series name.
		assertEquals("Girls 3 m", cc.getEventCtrl().getEventName(e));
		// Copying the rules of a competition gives the same series under a new uid.
		assertEquals(5, f.copyRuleset(cc, rules).getSeriesList().get(0).rounds);
	}

	@Test
	public void writtenAsXmlAndReadBack() throws Exception {
		UserRulesets rs = new UserRulesets();
		rs.addRuleset(ruleset());
		JAXBContext jaxb = JAXBContext.newInstance(UserRulesets.class);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		jaxb.createMarshaller().marshal(rs, buf);
		UserRulesets back = (UserRulesets) jaxb.createUnmarshaller().unmarshal(new ByteArrayInputStream(buf.toByteArray()));
		Series s = back.getRulesets()[0].getSeriesList().get(0);
		assertEquals(EventType.NORMAL, s.getEventType());
		assertEquals(2, s.getLimitedDiveCount());
		assertEquals("5.4", s.getDDLimit().toString('.'));
		assertEquals("1.2", s.dives.get(0).dd1);
		// The own dive reads back with id 1, though the test never set an id.
		assertEquals(1, s.dives.get(0).id);
		assertEquals(18050, (int) s.resultClasses.get(0).result);
		assertEquals("101C", s.defaultDives.get(0).dive);
	}

	@Test
	public void changeRulesetReplacesByUid() {
		UserRulesets rs = new UserRulesets();
		UserRuleset a = ruleset(), b = ruleset();
		rs.addRuleset(a);
		rs.addRuleset(b);
		// The copy keeps b's uid, so changeRuleset puts it in b's place.
		UserRuleset newer = new UserRuleset(b);
		newer.name = "Newer";
		rs.changeRuleset(newer);
		// The other ruleset stays the same instance in its place, and the count stays 2.
		assertSame(a, rs.getRulesets()[0]);
		assertSame(newer, rs.getRuleset(b.uid));
		assertEquals(2, rs.getRulesets().length);
	}
}
