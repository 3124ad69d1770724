package raltavio.raltavio;

import raltavio.competition.DD;
import raltavio.competition.Result;
import raltavio.competition.fina.FINA2009;
import raltavio.competition.fina.FINA2013;
import raltavio.raltavio.compapi.DiveImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserSeriesRulesImpl;

import java.util.List;
import java.util.logging.Level;

/**
 * Dives of the divers, by round.
 */
public class DiveCtrl extends EntityCtrl<Dive> {

	private boolean logChanges;

	DiveCtrl(CompetitionCtrl cc) {
		super(cc, Dive.class);
	}

	// Dive changes are logged at the competition's change log level only when this is on.
	public void setLogChanges(boolean logChanges) {
		this.logChanges = logChanges;
	}

	@Override
	public Dive store(Dive dive) {
		// Dive stores log at FINEST unless setLogChanges(true) was called.
		return cc.getEntityManager().store(dive, logChanges ? cc.getEntityManager().logLevel : Level.FINEST);
	}

	// The diver's dives of part 0 in round order.
	public List<Dive> getDives(Diver d) {
		// Part 1 dives are left out here; getPartnerDive reads them.
		List<Dive> l = select(Dive.class, dive -> d.getPk().equals(dive.getDiverPk()) && dive.getPart() == 0);
		l.sort((a, b) -> Integer.compare(a.getRound(), b.getRound()));
		return l;
	}

	// The dive of round n (from 1), or null.
	public Dive getDive(Diver d, int n) {
		for (Dive dive: getDives(d))
			if (dive.getRound() == n)
				return dive;
		return null;
	}

	// Declares the dive code and height of each round from 1; an empty code removes that dive.
	public void setDives(Diver d, String[] dives, String[] heights) {
		// heights must be at least as long as dives; rounds past dives.length are left as they
		// are.
		for (int n = 1; n <= dives.length; n++) {
			Dive dive = getDive(d, n);
			// Null counts as empty; with no dive in that round there is nothing to remove.
			if (dives[n - 1] == null || dives[n - 1].isEmpty()) {
				if (dive != null)
					remove(dive);
				continue;
			}
			if (dive == null) {
				dive = new Dive();
				dive.setDiverPk(d.getPk());
				dive.setRound(n);
			}
			dive.setDive(dives[n - 1]);
			dive.setHeight(heights[n - 1]);
			store(dive);
		}
	}

	// The synchro partner's dive of the same round, or null.
	public Dive getPartnerDive(Dive dive) {
		for (Dive p: select(Dive.class, p -> dive.getDiverPk().equals(p.getDiverPk()) && p.getPart() == 1))
			if (p.getRound() == dive.getRound())
				return p;
		return null;
	}

	// Copies source into slot and stores it; null means failure.
	public Dive setDive(Dive slot, Event e, Diver d, Dive source) {
		slot.copyFrom(source);
		return store(slot);
	}

	// An award in tenths: 0 to 10 points in half points.
	public static boolean isValidAward(int tenths) {
		// e.g. 75 is 7.5 points; 73 and 105 are refused.
		return tenths >= 0 && tenths <= 100 && tenths % 5 == 0;
	}

	/**
	 * The DD of a dive from a height in the event: the FINA 2013 table for standard dives, else the
	 * user series' dive table for the ruleset's own dives (by their code or "#id"); null when neither
	 * has it.
	 */
	public DD getDD(Event e, String dive, String height) {
		DiveDescr descr = new DiveDescr(dive);
		DiveHeight h = DiveHeight.parse(height);
		// DiveDescr takes a null code, so this check can come after it; an unreadable height gives
		// null too.
		if (dive == null || h == null)
			return null;
		// The FINA 2013 table comes first; a user series is only asked when it gives nothing.
		DD fina = descr.isStandard() && !descr.isInvalid() ? FINA2013.calculateDD(descr.toDiveNumber(), h.apiType) : null;
		if (fina != null)
			return fina;
		try {
			SeriesRules rules = e.getRuleset() != null ? cc.getSeriesRules(e.getRuleset()) : null;
			Series s = rules instanceof UserSeriesRulesImpl ? ((UserSeriesRulesImpl) rules).find(e.getEventFormat()) : null;
			if (s != null && s.dives != null)
				for (Series.Dive d: s.dives)
					if (descr.type == 1 ? d.isDive(descr) : dive.trim().equalsIgnoreCase(d.dive))
						return DD.valueOf(new String[] { d.dd1, d.dd3, d.dd5, d.dd7, d.dd10 }[h.ordinal()]);
			return null;
		} catch (RulesetException ex) {
			return null;
		}
	}

	/**
	 * Sets the DD and the points of a dive with one award per judge of the event (cancelled and
	 * summed by FINA2009; points = sum x DD) and stores it.
	 * @throws IllegalArgumentException when an award is missing or out of range, or the dive has no DD
	 */
	public Dive scoreDive(Event e, Dive dive) {
		int[] awards = dive.getAwards();
		int n = e.getJudgeCountA();
		// One award per judge of panel A; a missing or extra award is refused before anything on
		// the dive changes.
		if (awards == null || awards.length != n)
			throw new IllegalArgumentException("the event has " + n + " judges");
		for (int a: awards)
			if (!isValidAward(a))
				throw new IllegalArgumentException("award out of range: " + a);
		DD dd = getDD(e, dive.getDive(), dive.getHeight());
		if (dd == null)
			throw new IllegalArgumentException("no DD for " + dive.getDive() + " from " + dive.getHeight());
		// Kept as integral x 10 + fractional, e.g. 2 and 7 give 27.
		dive.setDD(dd.getIntegralPart() * 10 + dd.getFractionalPart());
		EventImpl ei = new EventImpl(e);
		Result sum = FINA2009.calculateSum(ei, FINA2009.calculateEffectiveAwards(ei, new DiveImpl(dive)), n, false);
		Result points = FINA2009.calculatePoints(sum, dd);
		// Kept in hundredths, e.g. 58 and 50 give 5850.
		dive.setPoints(points.getIntegralPart() * 100 + points.getFractionalPart());
		return store(dive);
	}
}
