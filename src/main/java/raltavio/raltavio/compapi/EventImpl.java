package raltavio.raltavio.compapi;

import raltavio.raltavio.data.Event;

/**
 * What the scoring functions read of an event.
 */
public class EventImpl {

	/**
	 * The event is read only; nothing here changes it.
	 */
	private final Event event;

	public EventImpl(Event event) {
		this.event = event;
	}

	public boolean isSyncro() {
		return event.isSyncro();
	}
}
