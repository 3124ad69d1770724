package raltavio.ui.event;

/**
 * Tells that the divers of a competition changed.
 */
public class DiversChangedEvent extends CompetitionDataEvent
{
	/**
	 * Passes the source on; a null source is refused here too.
	 */
	public DiversChangedEvent(Object source)
	{
		super(source);
	}
}
