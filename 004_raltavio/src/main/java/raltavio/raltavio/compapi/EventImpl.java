package raltavio.raltavio.compapi;

import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Event;

/**
 * What the scoring functions read of an event.
 */
public class EventImpl {

	private final Event event;

	public EventImpl(Event event) {
		this.event = event;
	}

	public EventType getEventType() {
		return event.getEventType();
	}

	public boolean isSyncro() {
		return event.isSyncro();
	}

	// Judges of panel A, which judges every round unless panel B takes some.
	public int getJudgeCount() {
		return event.getJudgeCountA();
	}

	// Judges of panel B; 0 when there is none.
	public int getJudgeCountB() {
		return event.getJudgeCountB();
	}
}
