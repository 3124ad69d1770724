package raltavio.gui;

import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.swing.ListCellFormat;

/**
 * Shows an event or an event group by its name.
 */
public class EventOrGroupNameFormat implements ListCellFormat
{
	private final EventCtrl ec;

	public EventOrGroupNameFormat(EventCtrl ec)
	{
		this.ec = ec;
	}

	public Object formatCell(Object cell)
	{
		// Any cell that is not an EventGroup is cast to Event, so other types throw
		// ClassCastException.
		return cell instanceof EventGroup ? ((EventGroup)cell).getName() : ec.getEventName((Event)cell);
	}
}
