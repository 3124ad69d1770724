package raltavio.ui.event;

/**
 * Tells that the events of a competition changed.
 */
public class EventsChangedEvent extends CompetitionDataEvent
{
	/**
	 * Passes the source on; a null source is refused here too.
	 */
	public EventsChangedEvent(Object source)
	{
		super(source);
	}
}
