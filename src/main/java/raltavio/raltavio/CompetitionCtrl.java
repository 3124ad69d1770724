package raltavio.raltavio;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesets;
import raltavio.raltavio.userrules.UserSeriesRulesImpl;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * One open competition: its store, its controllers and the user rulesets saved with it.
 */
public class CompetitionCtrl {

	private final Raltavio raltavio;
	private final EntityManager em;
	private final UserRulesets userRulesets;
	/**
	 * The controllers get this before the constructor body runs, so their constructors must not
	 * use raltavio or em.
	 */
	private final DiveCtrl diveCtrl = new DiveCtrl(this);
	private final DiverCtrl diverCtrl = new DiverCtrl(this);
	private final EventCtrl eventCtrl = new EventCtrl(this);
	private final JudgeCtrl judgeCtrl = new JudgeCtrl(this);
	private final ParticipantCtrl participantCtrl = new ParticipantCtrl(this);
	private final TeamCtrl teamCtrl = new TeamCtrl(this);
	private NameFormat nameFormat = NameFormat.FIRST_LAST;
	private Locale formatLocale = Locale.getDefault();

	/**
	 * Package-private: competitions are made and loaded through CompetitionManager.
	 */
	CompetitionCtrl(Raltavio raltavio, Database db, UserRulesets userRulesets) {
		this.raltavio = raltavio;
		this.em = new EntityManager(db);
		this.userRulesets = userRulesets;
	}

	public EntityManager getEntityManager() { return em; }
	public DiveCtrl getDiveCtrl() { return diveCtrl; }
	public DiverCtrl getDiverCtrl() { return diverCtrl; }
	public EventCtrl getEventCtrl() { return eventCtrl; }
	public JudgeCtrl getJudgeCtrl() { return judgeCtrl; }
	public ParticipantCtrl getParticipantCtrl() { return participantCtrl; }
	public TeamCtrl getTeamCtrl() { return teamCtrl; }
	public NameFormat getNameFormat() { return nameFormat; }
	public void setNameFormat(NameFormat nameFormat) { this.nameFormat = nameFormat; }
	// Locale of numbers and dates in names and reports.
	public Locale getFormatLocale() { return formatLocale; }
	public void setFormatLocale(Locale formatLocale) { this.formatLocale = formatLocale; }
	// Changes are logged at this level.
	public void setChangeLogLevel(Level level) { em.logLevel = level; }
	public UserRulesets getUserRulesets() { return userRulesets; }

	// The competition's data; read it anew after a rollback.
	public Competition getCompetition() {
		// The store holds the one Competition that newCompetition stores; an empty store makes
		// get(0) throw.
		return em.list(Competition.class).get(0);
	}

	public String getCompetitionName() {
		return getCompetition().getName();
	}

	public Competition store(Competition c) {
		return em.store(c);
	}

	public void commit() {
		em.commit();
	}

	public void rollback() {
		em.rollback();
	}

	public List<Event> getEvents() {
		return eventCtrl.getAll();
	}

	public List<EventGroup> getEventGroups() {
		return em.list(EventGroup.class);
	}

	// A new event of the series, stored but not committed.
	public Event newEvent(EventType type, String ruleset, int seriesCode) {
		Event e = new Event();
		e.setEventFormat(new EventFormat(seriesCode, 0, 0, type));
		e.setRuleset(ruleset);
		return eventCtrl.store(e);
	}

	/**
	 * Series rules by ruleset name: "user:<uid>" from the competition's user rulesets, else from
	 * the installed ones; other names are built-in rulesets.
	 */
	public SeriesRules getSeriesRules(String rulesetName) {
		// "user:" is five characters, so uid is the rest; a ruleset saved with the competition
		// wins over an installed one with the same uid.
		if (rulesetName.startsWith("user:")) {
			String uid = rulesetName.substring(5);
			UserRuleset r = userRulesets.getRuleset(uid);
			if (r == null && raltavio.getUserRulesets() != null)
				r = raltavio.getUserRulesets().getRuleset(uid);
			if (r == null)
				throw new RulesetException(rulesetName + ": unknown ruleset");
			return new UserSeriesRulesImpl(r);
		}
		return raltavio.newSeriesRules(rulesetName, this);
	}

	// Saves the user ruleset with the competition; one with the same uid is kept unless replace.
	public void addUserRuleset(UserRuleset r, boolean replace) {
		// A null ruleset is ignored.
		if (r == null)
			return;
		if (userRulesets.getRuleset(r.uid) == null)
			userRulesets.addRuleset(r);
		else if (replace)
			userRulesets.changeRuleset(r);
	}
}
