/*
 * Editor pane for one team; a null team means a new one is made when stored.
 */
package raltavio.gui;

import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Team;
import raltavio.swing.TextField;

/**
 * Edits a team: its name, which is required, and its short name.
 */
class TeamEditor extends EditorPane
{
	private final TextField name, shortName;

	TeamEditor(CompetitionTab comp, Team team)
	{
		super(comp, Team.class, team, 2);
		name = addRow(new TextField("team.name", team != null ? team.getName() : null, 30, 0, null));
		shortName = addRow(new TextField("team.short_name", team != null ? team.getShortName() : null, 10, 0, null));
		addButtons(true, false);
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("editor.team", pk != null ? ((Team)getEntity()).getName() : RaltavioGUI.getString("label.new"));
	}

	protected Entity store()
	{
		// A blank name refuses the store, so no team is saved.
		if(text(name) == null)
			return refuse("msg.name_required");
		// With a pk the edited team is updated; without one a new Team is filled in and stored.
		Team t = pk != null ? (Team)getEntity() : new Team();
		t.setName(text(name));
		t.setShortName(text(shortName));
		return comp.getTeamCtrl().store(t);
	}
}
