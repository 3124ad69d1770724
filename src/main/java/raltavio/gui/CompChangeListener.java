package raltavio.gui;

import raltavio.ui.event.CompetitionDataEvent;

/**
 * Hears of changes to the data of a competition.
 */
public interface CompChangeListener
{
	/**
	 * Called after each commit or rollback of the kinds registered for the event's class.
	 */
	void compChanged(CompetitionDataEvent ev);
}
