package raltavio.raltavio.data.cmp;

import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.data.Event;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders events by their names as the event controller gives them.
 */
public class EventNameCmp implements Comparator<Event> {

	private final EventCtrl ec;
	private final Collator collator = Collator.getInstance();

	public EventNameCmp(EventCtrl ec) {
		this.ec = ec;
	}

	public int compare(Event a, Event b) {
		// Null names sort first, as in EventGroupNameCmp.
		return EventGroupNameCmp.compare(collator, ec.getEventName(a), ec.getEventName(b));
	}
}
