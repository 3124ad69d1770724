package raltavio.raltavio.data;

import raltavio.raltavio.DiverCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One entry in one event: a participant, or the pair or team that dives together.
 */
public class Diver extends Entity {

	private static final long serialVersionUID = 1L;

	// The rules scripts see the ordinals; add new constants last.
	public enum Status { ACTIVE, ABORTED, DISQUALIFIED }
	public enum CompStatus { NOT_STARTED, DIVING, FINISHED }

	private Integer eventPk;
	/**
	 * Final: callers change the list through getParticipantPks and never replace it.
	 */
	private final ArrayList<Integer> participantPks = new ArrayList<Integer>();
	/**
	 * result and startPoints in hundredths: 123.45 points is 12345.
	 */
	private int position, rank, result, startPoints;
	/**
	 * Each flag is kept on its own; setting disqualified does not set aborted.
	 */
	private boolean aborted, disqualified, outsider, qualified;
	/**
	 * Handed out live by getProperties, so changes go straight into the diver.
	 */
	private final HashMap<Integer, Object> properties = new HashMap<Integer, Object>();

	/**
	 * Looked up through the controller, since the diver keeps only eventPk.
	 */
	public Event getEvent(DiverCtrl dc) {
		return dc.getEvent(this);
	}

	public Integer getEventPk() { return eventPk; }
	public void setEventPk(Integer eventPk) { this.eventPk = eventPk; }
	// Participant pks by place; a place may hold null.
	public List<Integer> getParticipantPks() { return participantPks; }
	public boolean isAborted() { return aborted; }
	public void setAborted(boolean aborted) { this.aborted = aborted; }
	public boolean isDisqualified() { return disqualified; }
	public void setDisqualified(boolean disqualified) { this.disqualified = disqualified; }
	public boolean isOutsider() { return outsider; }
	public void setOutsider(boolean outsider) { this.outsider = outsider; }
	public boolean isQualified() { return qualified; }
	public void setQualified(boolean qualified) { this.qualified = qualified; }
	// Result and start points in hundredths; start points 0 or -1 mean none.
	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }
	public int getStartPoints() { return startPoints; }
	public void setStartPoints(int startPoints) { this.startPoints = startPoints; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
	// Place in the start order, from 1.
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public HashMap<Integer, Object> getProperties() { return properties; }
}
