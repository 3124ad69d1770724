package raltavio.raltavio.data;

import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;

import java.util.Date;
import java.util.HashMap;

/**
 * One event (a series and phase) of the competition, with its judge panels; the rules tell the
 * rest from the ruleset name and the format.
 */
public class Event extends Entity {

	private static final long serialVersionUID = 1L;

	private String name, ruleset;
	private Integer groupPk, refereePk;
	/**
	 * system holds what EventFormat calls type; setEventFormat and getEventFormat map one to the
	 * other.
	 */
	private int series, system, phase, rounds, judgeCountA, judgeCountB;
	/**
	 * Starts as NORMAL, so a new event is not synchro.
	 */
	private EventType eventType = EventType.NORMAL;
	private Date startTime, endTime;
	// Judge pks by position; panel B, when there is one, judges the rounds from firstRoundB on.
	private Integer[] judgesA, judgesB;
	private int firstRoundB;
	/**
	 * Final and handed out live by getProperties.
	 */
	private final HashMap<Integer, Object> properties = new HashMap<Integer, Object>();

	/**
	 * Only SYNCRO counts; every other type is not synchro.
	 */
	public boolean isSyncro() {
		return eventType == EventType.SYNCRO;
	}

	public EventType getEventType() { return eventType; }
	public void setEventType(EventType eventType) { this.eventType = eventType; }

	/**
	 * A new EventFormat on each call; changing it leaves the event as it is, so use
	 * setEventFormat.
	 */
	public EventFormat getEventFormat() {
		return new EventFormat(series, system, phase, eventType);
	}

	/**
	 * Copies all four fields, eventType included, so this can also change isSyncro.
	 */
	public void setEventFormat(EventFormat f) {
		series = f.series;
		system = f.type;
		phase = f.phase;
		eventType = f.eventType;
	}

	// Null means the name is made from the series.
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getRuleset() { return ruleset; }
	public void setRuleset(String ruleset) { this.ruleset = ruleset; }
	public Integer getGroupPk() { return groupPk; }
	public void setGroupPk(Integer groupPk) { this.groupPk = groupPk; }
	public int getRounds() { return rounds; }
	public void setRounds(int rounds) { this.rounds = rounds; }
	public int getJudgeCountA() { return judgeCountA; }
	public void setJudgeCountA(int judgeCountA) { this.judgeCountA = judgeCountA; }
	public int getJudgeCountB() { return judgeCountB; }
	public void setJudgeCountB(int judgeCountB) { this.judgeCountB = judgeCountB; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public Integer getRefereePk() { return refereePk; }
	public void setRefereePk(Integer refereePk) { this.refereePk = refereePk; }
	/**
	 * The array is handed out as it is; changing it changes the event.
	 */
	public Integer[] getJudgesA() { return judgesA; }
	public void setJudgesA(Integer[] judgesA) { this.judgesA = judgesA; }
	public Integer[] getJudgesB() { return judgesB; }
	public void setJudgesB(Integer[] judgesB) { this.judgesB = judgesB; }
	public int getFirstRoundB() { return firstRoundB; }
	public void setFirstRoundB(int firstRoundB) { this.firstRoundB = firstRoundB; }
	// Ruleset properties by id: Strings, Integers or Booleans.
	public HashMap<Integer, Object> getProperties() { return properties; }
}
