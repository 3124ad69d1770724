package raltavio.gui;

import raltavio.raltavio.data.Event;

/**
 * One finding of an event check, shown by the event errors pane.
 */
public interface EventCheck
{
	/**
	 * The event that the finding is about.
	 */
	Event getEvent();

	/**
	 * @return what the check found, for the user
	 */
	String getMessage();
}
