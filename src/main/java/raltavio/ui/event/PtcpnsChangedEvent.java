package raltavio.ui.event;

/**
 * Tells that the participants of a competition changed.
 */
public class PtcpnsChangedEvent extends CompetitionDataEvent
{
	/**
	 * Passes the source on; a null source is refused here too.
	 */
	public PtcpnsChangedEvent(Object source)
	{
		super(source);
	}
}
