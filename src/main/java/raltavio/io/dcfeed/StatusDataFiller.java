/*
 * Builds a fresh StatusData snapshot for one update from the competition controllers, turning
 * stored integers into display strings. fill sets the competition fields, then, when an event is
 * given, sorts its start list by rank, works out the award targets for the current dive and builds
 * the event with its judge panels and one result entry per diver; the current diver also gets its
 * own block with the dive of the round. DD is kept in tenths, and score and tenths turn hundredths
 * and tenths into text. The name and date formats are built once per filler and reused for every
 * entry.
 */
package raltavio.io.dcfeed;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.JudgeType;
import raltavio.competition.Result;
import raltavio.competition.fina.FINA2009;
import raltavio.io.StatusData;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.compapi.DiveImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fills a StatusData from a competition: the competition, the current event with its judges and
 * ranked results, and the current diver with the dive of the current round. Scores are written as
 * "345.60" (hundredths) and awards as "7.5" (tenths); dates also in the competition's format
 * locale.
 */
class StatusDataFiller {
	private final CompetitionCtrl cc;
	private final DiverCtrl dc;
	private final NameFormat nameFormat;
	private final NameFormat shortFormat;
	private final DateFormat dateFormat;
	private final DateFormat dateTimeFormat;

	StatusDataFiller(CompetitionCtrl cc) {
		this.cc = cc;
		dc = cc.getDiverCtrl();
		nameFormat = cc.getNameFormat();
		// Short names are cut at 32 characters, as in the reports.
		shortFormat = nameFormat.limitLength(32);
		Locale locale = cc.getFormatLocale();
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
	}

	/** Event and diver may be null; round counts from 1. */
	StatusData fill(Event event, Diver diver, int round, String action) {
		StatusData sd = new StatusData();
		Competition c = cc.getCompetition();
		sd.action = action;
		sd.competition = c.getName();
		sd.place = c.getPlace();
		sd.dateFmt = ((SimpleDateFormat) dateFormat).toPattern();
		sd.dateTimeFmt = ((SimpleDateFormat) dateTimeFormat).toPattern();
		sd.startDate = c.getStartDate();
		sd.endDate = c.getEndDate();
		sd.startDateFmt = format(dateFormat, c.getStartDate());
		sd.endDateFmt = format(dateFormat, c.getEndDate());
		// Without an event only the competition part is filled, and the diver is ignored even when
		// given.
		if (event == null) {
			return sd;
		}
		List<Diver> divers = cc.getEventCtrl().getStartList(event);
		// Ranked divers by rank, the unranked after them in start order.
		divers.sort((a, b) -> Integer.compare(a.getRank() > 0 ? a.getRank() : Integer.MAX_VALUE, b.getRank() > 0 ? b.getRank() : Integer.MAX_VALUE));
		// The award targets are computed once here so the diver's own block and the diver's row in
		// the results share one list; it is null when there is no diver, no dive in this round, or
		// the dive is scored or has no DD.
		Dive dive = diver != null ? cc.getDiveCtrl().getDive(diver, round) : null;
		List<StatusData.AwardDiff> needAwards = dive != null ? needAwards(diver, dive, divers) : null;
		sd.event = fillEvent(event, divers, diver, round, needAwards);
		if (diver != null) {
			StatusData.Diver sdd = new StatusData.Diver();
			sdd.pk = diver.getPk();
			sdd.position = diver.getPosition();
			sdd.name = dc.getName(diver, nameFormat);
			sdd.shortName = dc.getName(diver, shortFormat);
			sdd.team = dc.getTeamName(diver);
			sdd.nationality = dc.getTeam2Name(diver, 0, false);
			sdd.rank = diver.getRank();
			sdd.result = score(diver.getResult());
			sdd.participants = participants(diver);
			sdd.needAwards = needAwards;
			if (dive != null) {
				sdd.dive = fillDive(event, diver, dive, round);
			}
			sd.diver = sdd;
		}
		return sd;
	}

	private StatusData.Event fillEvent(Event event, List<Diver> divers, Diver current, int round, List<StatusData.AwardDiff> needAwards) {
		StatusData.Event se = new StatusData.Event();
		se.pk = event.getPk();
		se.type = event.getEventType();
		se.name = cc.getEventCtrl().getEventName(event);
		se.startTime = event.getStartTime();
		se.endTime = event.getEndTime();
		se.startTimeFmt = format(dateTimeFormat, event.getStartTime());
		se.endTimeFmt = format(dateTimeFormat, event.getEndTime());
		se.rounds = event.getRounds();
		se.round = round;
		se.divesPerRound = 1;
		se.judges = new StatusData.Judges();
		se.judges.referee = judge(event.getRefereePk(), null);
		// With a second panel, panel A judges rounds 1 to firstRoundB - 1 and panel B the rest: 6
		// rounds with firstRoundB 4 give A rounds 1-3 and B rounds 4-6.
		int lastA = hasPanelB(event) ? event.getFirstRoundB() - 1 : event.getRounds();
		se.judges.panels = hasPanelB(event)
				? new StatusData.JudgePanel[] { panel("a", event.getJudgesA(), 1, lastA, event), panel("b", event.getJudgesB(), lastA + 1, event.getRounds(), event) }
				: new StatusData.JudgePanel[] { panel("a", event.getJudgesA(), 1, lastA, event) };
		// diffToFirst is measured against the top of the sorted list only when that diver is
		// ranked; leader 345.60 and a diver at 320.10 give 2550 hundredths, shown as "25.50".
		Diver first = divers.isEmpty() || divers.get(0).getRank() <= 0 ? null : divers.get(0);
		// finished starts true only for a non-empty list and stays true only while every diver is
		// out or finished, so an event with no divers is never finished.
		se.finished = !divers.isEmpty();
		se.results = new StatusData.ResultEntry[divers.size()];
		for (int i = 0; i < divers.size(); i++) {
			Diver d = divers.get(i);
			StatusData.ResultEntry r = new StatusData.ResultEntry();
			r.pk = d.getPk();
			r.position = d.getPosition();
			r.name = dc.getName(d, nameFormat);
			r.shortName = dc.getName(d, shortFormat);
			r.team = dc.getTeamName(d);
			r.nationality = dc.getTeam2Name(d, 0, false);
			r.rank = d.getRank() > 0 ? d.getRank() : null;
			r.result = score(d.getResult());
			if (first != null && r.rank != null) {
				r.diffToFirst = score(first.getResult() - d.getResult());
			}
			boolean out = d.isAborted() || d.isDisqualified();
			Dive dive = cc.getDiveCtrl().getDive(d, round);
			// A diver still in the contest is pending when this round has no dive for them yet or
			// the dive has no points.
			if (!out && (dive == null || dive.getPoints() == 0)) {
				r.pending = Boolean.TRUE;
			}
			se.finished &= out || dc.getCompStatus(d) == Diver.CompStatus.FINISHED;
			r.participants = participants(d);
			// Matched by pk, not by object identity, to find the current diver's row.
			if (current != null && d.getPk().equals(current.getPk())) {
				r.needAwards = needAwards;
			}
			se.results[i] = r;
		}
		return se;
	}

	private StatusData.DiveEntry fillDive(Event event, Diver diver, Dive dive, int round) {
		StatusData.DiveEntry de = new StatusData.DiveEntry();
		de.position = diver.getPosition();
		de.diverName = dc.getName(diver, nameFormat);
		de.diverShortName = dc.getName(diver, shortFormat);
		de.dive = dive.getDive();
		de.height = dive.getHeight();
		// DD is stored in tenths: 32 becomes DD(3, 2); zero or less leaves the field null.
		de.dd = dive.getDD() > 0 ? new DD(dive.getDD() / 10, dive.getDD() % 10).toString() : null;
		// For synchro with a partner dive the A and B fields are filled and the single penalty and
		// maxAward stay null; otherwise the reverse.
		Dive partner = event.isSyncro() ? cc.getDiveCtrl().getPartnerDive(dive) : null;
		if (partner != null) {
			de.dives = new String[] { dive.getDive(), partner.getDive() };
			de.heights = new String[] { dive.getHeight(), partner.getHeight() };
			// A penalty shows only from 1 tenth up, so zero gives null, while a maxAward of 0
			// still shows and only a negative one is null.
			de.penaltyA = tenths(dive.getPenalty(), 1);
			de.penaltyB = tenths(partner.getPenalty(), 1);
			de.maxAwardA = tenths(dive.getMaxAward(), 0);
			de.maxAwardB = tenths(partner.getMaxAward(), 0);
		} else {
			de.penalty = tenths(dive.getPenalty(), 1);
			de.maxAward = tenths(dive.getMaxAward(), 0);
		}
		int[] awards = dive.getAwards();
		if (awards != null) {
			Award[] effective = FINA2009.calculateEffectiveAwards(new EventImpl(event), new DiveImpl(dive));
			de.actualAwards = new String[awards.length];
			de.effectiveAwards = new String[awards.length];
			boolean complete = true;
			for (int i = 0; i < awards.length; i++) {
				// An award not given yet is an empty entry, so the others keep their seats.
				de.actualAwards[i] = awards[i] >= 0 ? tenths(awards[i], 0) : "";
				de.effectiveAwards[i] = effective[i] != null ? effective[i].toString() : "";
				complete &= awards[i] >= 0;
			}
			// The sum is attempted only when every seat has judged.
			if (complete) {
				try {
					de.sum = FINA2009.calculateSum(new EventImpl(event), effective, awards.length, false).toString();
				} catch (IllegalArgumentException ex) {
					// no FINA rule for a panel of this size: the rules give the points alone
				}
			}
		}
		de.result = dive.getPoints() > 0 ? score(dive.getPoints()) : null;
		de.total = score(diver.getResult());
		de.rank = diver.getRank() > 0 ? diver.getRank() : null;
		de.panel = hasPanelB(event) && round >= event.getFirstRoundB() ? "b" : "a";
		de.participants = participants(diver);
		return de;
	}

	/**
	 * For a dive that has a DD and no points yet: the award that every counted judge must give for
	 * the diver to reach each better rank. Under the FINA panels the points are 3 x award x DD.
	 */
	private static List<StatusData.AwardDiff> needAwards(Diver current, Dive dive, List<Diver> ranked) {
		// Only an unscored dive with a known DD gets targets.
		if (dive.getPoints() > 0 || dive.getDD() <= 0) {
			return null;
		}
		List<StatusData.AwardDiff> l = new ArrayList<StatusData.AwardDiff>();
		int lastRank = 0;
		for (Diver d : ranked) {
			// missing is in hundredths; divers unranked, level or behind, the current diver
			// itself, or sharing the rank just used are skipped, so each better rank appears once,
			// best first.
			int missing = d.getResult() - current.getResult();
			if (d.getRank() <= 0 || d.getRank() == lastRank || d == current || missing <= 0) {
				continue;
			}
			lastRank = d.getRank();
			// Ceiling of missing / (3 x DD) in tenths of an award: missing 5000 with DD 32 gives
			// (5000 + 95) / 96 = 53, and the next line rounds up to 55, shown as a target of
			// "5.5".
			int award = (missing + 3 * dive.getDD() - 1) / (3 * dive.getDD());
			award = (award + 4) / 5 * 5; // awards go in half points
			// Targets above 10.0 cannot be reached and are dropped, so the list may be empty.
			if (award <= 100) {
				StatusData.AwardDiff diff = new StatusData.AwardDiff();
				diff.toRank = d.getRank();
				diff.award = tenths(award, 0);
				l.add(diff);
			}
		}
		return l;
	}

	private StatusData.JudgePanel panel(String letter, Integer[] judgePks, int firstRound, int lastRound, Event event) {
		StatusData.JudgePanel panel = new StatusData.JudgePanel();
		panel.panel = letter;
		// A first round past the last gives an empty array rather than a negative size, e.g.
		// firstRoundB 1 leaves panel A with no rounds.
		panel.rounds = new int[Math.max(0, lastRound - firstRound + 1)];
		for (int i = 0; i < panel.rounds.length; i++) {
			panel.rounds[i] = firstRound + i;
		}
		int count = judgePks != null ? judgePks.length : 0;
		List<StatusData.Judge> judges = new ArrayList<StatusData.Judge>();
		for (int i = 0; i < count; i++) {
			// Seats count from 1; a pk the judge controller does not find drops that judge, while
			// the others keep their seat position and type.
			StatusData.Judge j = judge(judgePks[i], i + 1);
			if (j != null) {
				j.type = judgeType(event, count, i);
				judges.add(j);
			}
		}
		panel.judges = judges.toArray(new StatusData.Judge[judges.size()]);
		return panel;
	}

	// Synchro seats as FINA2009 counts them: execution of diver A, of diver B, then synchronisation.
	private static JudgeType judgeType(Event event, int count, int seat) {
		if (!event.isSyncro() || (count != 9 && count != 11)) {
			return JudgeType.NORMAL;
		}
		// With 9 judges seats 0-1 judge diver A, 2-3 diver B and 4-8 synchronisation; with 11,
		// seats 0-2, 3-5 and 6-10.
		int group = count == 9 ? 2 : 3;
		return seat < group ? JudgeType.EXECUTION_A : seat < 2 * group ? JudgeType.EXECUTION_B : JudgeType.SYNCRO;
	}

	private StatusData.Judge judge(Integer pk, Integer position) {
		Judge j = cc.getJudgeCtrl().get(pk);
		if (j == null) {
			return null;
		}
		StatusData.Judge sj = new StatusData.Judge();
		sj.position = position;
		sj.name = nameFormat.format(j.getFirstName(), j.getLastName());
		sj.team = cc.getTeamCtrl().getName(cc.getTeamCtrl().get(j.getTeamPk()));
		return sj;
	}

	private List<StatusData.Ptcpn> participants(Diver d) {
		List<StatusData.Ptcpn> l = new ArrayList<StatusData.Ptcpn>();
		for (Participant p : dc.getParticipants(d)) {
			StatusData.Ptcpn sp = new StatusData.Ptcpn();
			sp.name = nameFormat.format(p.getFirstName(), p.getLastName());
			sp.shortName = shortFormat.format(p.getFirstName(), p.getLastName());
			sp.team = cc.getTeamCtrl().getName(cc.getParticipantCtrl().getTeam(p));
			sp.nationality = cc.getTeamCtrl().getName(cc.getParticipantCtrl().getTeam2(p));
			l.add(sp);
		}
		return l;
	}

	private static boolean hasPanelB(Event event) {
		// A second panel needs both judges and a first round for it; either at zero means panel A
		// covers all rounds.
		return event.getJudgeCountB() > 0 && event.getFirstRoundB() > 0;
	}

	// Hundredths as "345.60".
	private static String score(int hundredths) {
		// Splits hundredths into whole points and the rest: 34560 gives Result(345, 60).
		return new Result(hundredths / 100, hundredths % 100).toString();
	}

	// Tenths as "7.5"; null below min, which stands for none.
	private static String tenths(int tenths, int min) {
		return tenths >= min ? new Award(tenths).toString() : null;
	}

	private static String format(DateFormat f, Date date) {
		return date != null ? f.format(date) : null;
	}
}
