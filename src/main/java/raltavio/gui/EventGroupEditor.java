/*
 * Builds a two-row editor for an event group: a required name field, and a multi-selection list of
 * all the competition's events sorted by name, with the group's current events preselected. On
 * store, the group is saved first. Then every event is compared with the selection: chosen events
 * get the group's key, and events that were in the group but are no longer chosen lose it. All
 * other events are left untouched.
 */
package raltavio.gui;

import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.cmp.EventNameCmp;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;

import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * Edits an event group: its name, which is required, and the events chosen in the list.
 */
class EventGroupEditor extends EditorPane
{
	private final TextField name;
	private final ListComponent events;

	EventGroupEditor(CompetitionTab comp, EventGroup group)
	{
		super(comp, EventGroup.class, group, 2);
		EventCtrl ec = comp.getEventCtrl();
		name = addRow(new TextField("group.name", group != null ? group.getName() : null, 30, 0, null));
		List<Event> all = ec.getAll();
		// Sorting before the list is built keeps list row i equal to all.get(i), which the
		// preselection loop below relies on.
		all.sort(new EventNameCmp(ec));
		events = new ListComponent(all, 30, null);
		events.setName("group.events");
		events.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		events.setListCellFormat(new EventOrGroupNameFormat(ec));
		for(int i = 0; i < all.size(); i++) {
			if(group != null && group.getPk().equals(all.get(i).getGroupPk()))
				events.addSelectionInterval(i, i);
		}
		addRow(events, events.createScrollPane(10));
		addButtons(true, true);
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("editor.group", pk != null ? ((EventGroup)getEntity()).getName() : RaltavioGUI.getString("label.new"));
	}

	protected Entity store()
	{
		if(text(name) == null)
			return refuse("msg.name_required");
		EventCtrl ec = comp.getEventCtrl();
		EventGroup g = pk != null ? (EventGroup)getEntity() : new EventGroup();
		g.setName(text(name));
		// The group is stored before the events are updated, because the loop below reads
		// g.getPk() and writes it into the events.
		ec.storeGroup(g);
		List<Object> chosen = events.getSelectedValuesList();
		for(Event e: ec.getAll()) {
			boolean in = chosen.stream().anyMatch(o -> ((Event)o).getPk().equals(e.getPk()));
			// Only events whose membership may change are written back: one chosen now, or one
			// that carried this group's key before. For example, an event that was in the group
			// and has been unselected gets null.
			if(in || g.getPk().equals(e.getGroupPk())) {
				e.setGroupPk(in ? g.getPk() : null);
				ec.store(e);
			}
		}
		return g;
	}
}
