package raltavio.gui;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EntityManager;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Person;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.data.cmp.EventGroupNameCmp;
import raltavio.raltavio.data.cmp.EventNameCmp;
import raltavio.swing.Button;
import raltavio.swing.ListCellFormat;
import raltavio.swing.ListComponent;
import raltavio.swing.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The permanent inner tab that lists the competition's events by group, its participants, teams
 * and judges, and opens their editors with New and Edit; Remove deletes the selected one, and
 * Check checks the events.
 */
class ContentsPane extends JPanel
{
	private final CompetitionTab comp;

	ContentsPane(CompetitionTab comp)
	{
		this.comp = comp;
		// One section in each of the four cells of a single row.
		TableLayout layout = new TableLayout(this, 1, 4);
		ListCellFormat personFormat = cell -> personName(comp, (Person)cell);
		// The events list holds groups as well as events, so it is read again after commits of
		// either kind. Opening dispatches on the item's class.
		layout.addComponent(new Section("contents.events", List.of(Event.class, EventGroup.class), this::formatEvent, this::eventsByGroup,
				o -> {
					if(o instanceof EventGroup)
						comp.openEventGroupEditor((EventGroup)o);
					else
						comp.openEventEditor((Event)o);
				},
				button("contents.new_group", () -> comp.openEventGroupEditor(null)),
				button("contents.schedule", comp::openScheduleEditor), button("contents.check", this::checkEvents)), 0, 0);
		// Participants and judges show in the competition's name format and are sorted by that
		// text.
		layout.addComponent(new Section("contents.ptcpns", List.of(Participant.class), personFormat,
				() -> sortedPersons(comp, comp.getPtcpnCtrl().getAll()), o -> comp.openPtcpnEditor((Participant)o)), 0, 1);
		layout.addComponent(new Section("contents.teams", List.of(Team.class), cell -> ((Team)cell).getName(),
				() -> sortedTeams(comp), o -> comp.openTeamEditor((Team)o)), 0, 2);
		layout.addComponent(new Section("contents.judges", List.of(Judge.class), personFormat,
				() -> sortedPersons(comp, comp.getJudgeCtrl().getAll()), o -> comp.openJudgeEditor((Judge)o)), 0, 3);
	}

	static String personName(CompetitionGUICtrl comp, Person p)
	{
		return comp.getNameFormat().format(p.getFirstName(), p.getLastName());
	}

	static <T extends Person> List<T> sortedPersons(CompetitionGUICtrl comp, List<T> l)
	{
		// Sorts the given list in place and returns that list. The collator orders the names by
		// the rules of the default locale, not by character codes.
		l.sort(Comparator.comparing(p -> personName(comp, p), Collator.getInstance()));
		return l;
	}

	static List<Team> sortedTeams(CompetitionGUICtrl comp)
	{
		List<Team> l = comp.getTeamCtrl().getAll();
		// Sorts the list returned by getAll in place.
		l.sort(Comparator.comparing(t -> t.getName(), Collator.getInstance()));
		return l;
	}

	/**
	 * The event groups by name, each followed by its events, then the events of no group.
	 */
	private List<Entity> eventsByGroup()
	{
		CompetitionCtrl cc = comp.getCompetitionCtrl();
		List<EventGroup> groups = cc.getEventGroups();
		// Sorts the returned lists in place before they are merged.
		groups.sort(EventGroupNameCmp.INSTANCE);
		List<Event> events = cc.getEvents();
		events.sort(new EventNameCmp(cc.getEventCtrl()));
		List<Entity> l = new ArrayList<>();
		for(EventGroup g: groups) {
			l.add(g);
			for(Event e: events) {
				// An event with a null group key matches no group here, so it is placed by the
				// second pass.
				if(g.getPk().equals(e.getGroupPk()))
					l.add(e);
			}
		}
		// Events already placed under a group are skipped. Events of no group, or of a group not
		// listed, follow at the end in name order.
		for(Event e: events) {
			if(!l.contains(e))
				l.add(e);
		}
		return l;
	}

	/**
	 * Checks the events, and shows the findings in the event errors tab, or that there are none.
	 */
	private void checkEvents()
	{
		List<EventCheck> l = EventFinding.checkEvents(comp);
		if(l.isEmpty())
			RaltavioGUI.showMessage("msg.no_errors");
		else
			comp.openEventErrors(l);
	}

	private Object formatEvent(Object cell)
	{
		if(cell instanceof EventGroup)
			return ((EventGroup)cell).getName();
		Event e = (Event)cell;
		// The four-space indent marks an event that has a group key. An event whose key matches no
		// listed group is indented too, although it is listed at the end.
		return (e.getGroupPk() != null ? "    " : "") + comp.getEventCtrl().getEventName(e);
	}

	static JButton button(String key, Runnable r)
	{
		JButton b = new JButton(RaltavioGUI.getString(key));
		b.addActionListener(e -> r.run());
		return b;
	}

	/**
	 * One list with its heading and buttons; the list is read anew after each commit of its kinds.
	 */
	private final class Section extends JPanel
	{
		/**
		 * @param open opens the editor of an item, or of a new one for null
		 */
		Section(String key, List<Class<?>> kinds, ListCellFormat format, Supplier<? extends List<?>> items,
				Consumer<Object> open, JComponent... more)
		{
			super(new BorderLayout());
			ListComponent list = new ListComponent(items.get(), 24, null);
			// The same listener is added for each kind, and it reads the whole list again whatever
			// kind was committed.
			EntityManager.CommitListener reread = kind -> list.setList(items.get());
			for(Class<?> kind: kinds)
				comp.getCompetitionCtrl().getEntityManager().addCommitListener(kind, reread);
			list.setName(key);
			list.setListCellFormat(format);
			add(new Heading(list), BorderLayout.NORTH);
			add(list.createScrollPane(20), BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
			// New passes null, which every open callback takes as "a new one".
			buttons.add(button("contents.new", () -> open.accept(null)));
			buttons.add(button("contents.edit", () -> {
				// Edit does nothing when no item is selected.
				if(list.getSelectedValue() != null)
					open.accept(list.getSelectedValue());
			}));
			buttons.add(new Button(ActionFactory.newCompetitionAction(new RemoveAction(list))));
			for(JComponent c: more)
				buttons.add(c);
			add(buttons, BorderLayout.SOUTH);
		}
	}

	/**
	 * Removes the selected item of the list, an event with its divers, a participant with its
	 * entries, a judge from the panels and a team from its people.
	 */
	private final class RemoveAction implements ActionListener
	{
		private final ListComponent list;

		RemoveAction(ListComponent list)
		{
			this.list = list;
		}

		public void actionPerformed(ActionEvent ev)
		{
			Object o = list.getSelectedValue();
			// With no selection nothing is removed and nothing is committed.
			if(o == null)
				return;
			// Any item that is not one of the four kinds tested is taken to be a Team.
			if(o instanceof EventGroup)
				comp.getEventCtrl().removeGroup((EventGroup)o);
			else if(o instanceof Event)
				comp.getEventCtrl().remove((Event)o);
			else if(o instanceof Participant)
				comp.getPtcpnCtrl().remove((Participant)o);
			else if(o instanceof Judge)
				comp.getJudgeCtrl().remove((Judge)o);
			else
				comp.getTeamCtrl().remove((Team)o);
			// The deletion is fired only after the commit. EditorPane.entityDeleted closes a tab
			// only when its entity can no longer be found.
			comp.commit();
			comp.fireEntityDeleted(o);
		}
	}
}
