/*
 * Builds one form for both participants and judges. Either kind gets first name, last name and a
 * team combo. Only the Participant kind adds birth year, birth month and a second team, which is
 * why the row count is 6 or 3. Store checks the last name, copies the fields into the stored
 * entity or a new Participant or Judge, and saves it through the entity manager. When a team is
 * deleted elsewhere, entityDeleted removes it from both team combos.
 */
package raltavio.gui;

import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Person;
import raltavio.raltavio.data.Team;
import raltavio.swing.ComboBox;
import raltavio.swing.TextField;

import java.util.List;

/**
 * Edits a participant (names, birth year and month, team and second team) or a judge (names and
 * team). The last name is required.
 */
class PersonEditor extends EditorPane
{
	private final boolean ptcpn;
	private final TextField firstName, lastName;
	private final ComboBox team;
	/**
	 * These stay null for judges; store touches them only for participants, and entityDeleted
	 * checks team2 for null.
	 */
	private TextField year, month;
	private ComboBox team2;

	/**
	 * @param person the participant or judge, or null for a new one of the kind
	 */
	PersonEditor(CompetitionTab comp, Class<? extends Person> kind, Person person)
	{
		super(comp, kind, person, kind == Participant.class ? 6 : 3);
		ptcpn = kind == Participant.class;
		List<Team> teams = ContentsPane.sortedTeams(comp);
		firstName = addRow(new TextField("person.first_name", person != null ? person.getFirstName() : null, 20, 0, null));
		lastName = addRow(new TextField("person.last_name", person != null ? person.getLastName() : null, 20, 0, null));
		team = addRow(noneCombo("person.team", teams, person != null ? find(teams, person.getTeamPk()) : null));
		team.setListCellFormat(PersonEditor::formatTeam);
		if(ptcpn) {
			Participant p = (Participant)person;
			// A missing year or month shows as an empty field rather than as text.
			year = addRow(new TextField("person.birth_year", p != null && p.getYearOfBirth() != null ? p.getYearOfBirth().toString() : null, 4, 4, null));
			month = addRow(new TextField("person.birth_month", p != null && p.getBirthMonth() != null ? p.getBirthMonth().toString() : null, 2, 2, null));
			team2 = addRow(noneCombo("person.team2", teams, p != null ? find(teams, p.getTeam2Pk()) : null));
			team2.setListCellFormat(PersonEditor::formatTeam);
		}
		addButtons(true, false);
	}

	private static Object formatTeam(Object t)
	{
		// Items that are not teams are shown unchanged.
		return t instanceof Team ? ((Team)t).getName() : t;
	}

	/**
	 * Closes the editor when its person is deleted, and takes a deleted team out of the choices.
	 */
	public void entityDeleted(Object entity)
	{
		super.entityDeleted(entity);
		drop(team, entity);
		if(team2 != null)
			drop(team2, entity);
	}

	public String getTitle()
	{
		String name = pk != null ? ((Person)getEntity()).getName() : RaltavioGUI.getString("label.new");
		return RaltavioGUI.getString(ptcpn ? "editor.ptcpn" : "editor.judge", name);
	}

	protected Entity store()
	{
		if(text(lastName) == null)
			return refuse("msg.name_required");
		// When the pane has a key, it edits the stored entity; otherwise it creates a Participant
		// or a Judge to match the kind.
		Person p = pk != null ? (Person)getEntity() : ptcpn ? new Participant() : new Judge();
		if(ptcpn) {
			Participant pt = (Participant)p;
			// An empty field clears the value. Text that is not an integer, such as "19x5",
			// refuses the edit and passes on the exception's message.
			try {
				pt.setYearOfBirth(text(year) != null ? Integer.valueOf(text(year)) : null);
				pt.setBirthMonth(text(month) != null ? Integer.valueOf(text(month)) : null);
			}
			catch(NumberFormatException ex) {
				return refuse("msg.not_number", ex.getMessage());
			}
			pt.setTeam2Pk(pkOf(team2));
		}
		p.setFirstName(text(firstName));
		p.setLastName(text(lastName));
		p.setTeamPk(pkOf(team));
		// The entity manager's return value is what the pane receives as the stored entity.
		return comp.getCompetitionCtrl().getEntityManager().store(p);
	}
}
