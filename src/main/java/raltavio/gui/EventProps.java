package raltavio.gui;

import raltavio.raltavio.data.Event;

/**
 * The event editor that openEventEditor shows.
 */
public interface EventProps
{
	/**
	 * @return the event as stored now, or null while it is new
	 */
	Event getEvent();
}
