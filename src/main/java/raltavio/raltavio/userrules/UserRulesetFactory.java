/*
 * Creates new user rulesets with a random uid and today's date, and builds editable copies of
 * existing rulesets. A user ruleset is copied by writing it to XML and reading it back. Any other
 * ruleset is copied through a temporary competition: a throwaway event is created for each of its
 * series to query the series rules, and the answers become Series records.
 */
package raltavio.raltavio.userrules;

import raltavio.competition.DD;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class UserRulesetFactory {
	
	/** Finds the built-in rulesets that are copied, modules included. */
	private final Raltavio raltavio;
	
	public UserRulesetFactory() {
		this(new Raltavio());
	}
	
	public UserRulesetFactory(Raltavio raltavio) {
		this.raltavio = raltavio;
	}
	
	public UserRuleset newUserRuleset() {
		return init(new UserRuleset());
	}
	
	/**
	 * New rulesets and copies both pass through here, so a copy never keeps its source's uid or
	 * date.
	 */
	private UserRuleset init(UserRuleset r) {
		r.uid = UUID.randomUUID().toString();
		r.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return r;
	}
	
	public boolean isCompleteCopyPossible(Ruleset rules) {
		return rules instanceof UserRuleset.RulesetImpl;
	}

	public UserRuleset copyRuleset(Ruleset rules) {
		if (rules instanceof UserRuleset.RulesetImpl) {
			return copyRuleset(((UserRuleset.RulesetImpl)rules).getUserRuleset());
		} else {
			// closeAll runs in finally so the temporary competition is released even when reading
			// the rules fails.
			CompetitionManager compMan = new CompetitionManager(raltavio);
			try {
				CompetitionCtrl cc = compMan.newCompetition();
				return copyRuleset(cc, cc.getSeriesRules(rules.getRulesetName()));
			} finally {
				compMan.closeAll();
			}
		}
	}
	
	public UserRuleset copyRuleset(CompetitionCtrl cc, SeriesRules rules) {
		if (rules instanceof UserSeriesRulesImpl) {
			return copyRuleset(((UserSeriesRulesImpl)rules).ruleset);
		}
		UserRuleset nr = newUserRuleset();
		int id = 1;
		for (SeriesRules.SeriesSpec ser: rules.getSeriesList()) {
			Event event = cc.newEvent(ser.type, rules.getRuleset().getRulesetName(), ser.series);
			EventFormat serFormat = event.getEventFormat();
			Series ns = new Series();
			ns.setEventType(ser.type);
			// Puts a running number above bit 16 with 0x1000, then keeps bits 0 to 1 and 8 to 10
			// of the spec's series code: the second series with code 0x201 gets 0x21201. Bits 8 to
			// 10 are the ones getHeight tests.
			ns.id = ((id << 16) | 0x1000);
			id++;
			ns.id |= (ser.series & 3);
			ns.id |= (ser.series & 0x700);
			ns.name = ser.name;
			ns.rounds = rules.getSeriesRounds(serFormat);
			ns.setLimitedDiveCount(rules.getSeriesLimited(serFormat));
			ns.minAge = rules.getSeriesMinAge(event);
			// Zero ages become null so the attribute is left out.
			if (ns.minAge == 0)
				ns.minAge = null;
			ns.maxAge = rules.getSeriesMaxAge(event);
			if (ns.maxAge == 0)
				ns.maxAge = null;
			if (rules.hasSimpleResults(event)) {
				ns.setSimpleResults(true);
			}
			if (serFormat.eventType == EventType.SYNCRO || serFormat.eventType == EventType.TEAM) {
				ns.setDD20Count(2);
			}
			if (event.getEventType() == EventType.NORMAL && rules.getRuleset().getRulesetDisplayName().startsWith("FINA-")) {
				Object o = cc.getEventCtrl().getPropertyValue(event, 10);
				if (o instanceof Integer) {
					ns.requiredGroups = (Integer)o;
				}
				// Bits 0x300 are getHeight's one-meter and three-meter bits; when set, both group
				// counts are capped at 5, so 6 limited dives require 5 groups.
				boolean springboard = (ns.id & 0x300) != 0;
				if (ns.getLimitedDiveCount() > 0) {
					ns.requiredLimitedGroups = ns.getLimitedDiveCount();
					if (springboard && ns.requiredLimitedGroups >= 6) {
						ns.requiredLimitedGroups = 5;
					}
				}
				// Rounds beyond the limited dives count as unlimited: 10 rounds with 4 limited
				// gives 6, capped at 5 when springboard is set.
				if (ns.rounds > ns.getLimitedDiveCount()) {
					ns.requiredUnlimitedGroups = ns.rounds - ns.getLimitedDiveCount();
					if (springboard && ns.requiredUnlimitedGroups >= 6) {
						ns.requiredUnlimitedGroups = 5;
					}
				}
			}
			int ddl = rules.getSeriesDDLimit(event);
			// The low byte becomes the first DD argument and the remaining bits the second.
			if (ddl != 0)
				ns.setDDLimit(new DD(ddl & 0xff, ddl >> 8));
			List<SeriesRules.DiveListDive> defaultDiveList = rules.getDiveList(event);
			if (defaultDiveList != null) {
				for (SeriesRules.DiveListDive dive: defaultDiveList) {
					ns.setDefaultDive(dive.diveNumber, dive.dive, dive.height);
				}
			}
			nr.addSeries(ns);
			// Each event exists only while its rules are read, and is removed and committed before
			// the next spec.
			cc.getEventCtrl().remove(event);
			cc.commit();
		}
		return nr;
	}
	
	/**
	 * Marshalling and unmarshalling gives a deep copy of every XML-mapped field; unmapped fields
	 * such as parsed dive-list expressions start empty. JAXB errors are rethrown unchecked.
	 */
	public UserRuleset copyRuleset(UserRuleset ruleset) {
		try {
			JAXBContext jaxb = JAXBContext.newInstance(UserRuleset.class);
			final ByteArrayOutputStream buf = new ByteArrayOutputStream(2048);
			jaxb.createMarshaller().marshal(ruleset, buf);
			return init((UserRuleset) jaxb.createUnmarshaller().unmarshal(new ByteArrayInputStream(buf.toByteArray())));
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		}
	}
}
