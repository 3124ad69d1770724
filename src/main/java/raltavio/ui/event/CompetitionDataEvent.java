package raltavio.ui.event;

import java.util.EventObject;

/**
 * Tells that data of a competition changed; the subclasses tell what kind.
 */
public class CompetitionDataEvent extends EventObject
{
	/**
	 * The source is what made the change; EventObject refuses a null source.
	 */
	public CompetitionDataEvent(Object source)
	{
		super(source);
	}
}
