package raltavio.raltavio.data.cmp;

import raltavio.raltavio.data.EventGroup;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders event groups by name, in the default locale's order.
 */
public class EventGroupNameCmp implements Comparator<EventGroup> {

	/**
	 * Shared, since it holds no state; each compare gets its own collator.
	 */
	public static final EventGroupNameCmp INSTANCE = new EventGroupNameCmp();

	public int compare(EventGroup a, EventGroup b) {
		// A new collator on each call, so the order follows the default locale at the time of the
		// call.
		return compare(Collator.getInstance(), a.getName(), b.getName());
	}

	// Null names sort first.
	static int compare(Collator c, String a, String b) {
		return c.compare(a != null ? a : "", b != null ? b : "");
	}
}
