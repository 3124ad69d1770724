package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;
import raltavio.swing.ComboBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The competition's contents as a user edits them: editors opened from the contents pane, saved
 * and removed there.
 */
public class ContentsTest extends GuiTestBase
{
	private CompetitionTab tab;

	private void open() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		tab = edt(() -> mw.getCurrentCompetitionTab());
	}

	/** Runs the step on the event thread and returns the selected inner tab. */
	private Component run(Callable<?> step) throws Exception
	{
		return edt(() -> { step.call(); return find(tab, JTabbedPane.class, t -> true).getSelectedComponent(); });
	}

	private static void type(Component pane, String name, String text)
	{
		named((java.awt.Container)pane, TextField.class, name).setText(text);
	}

	private static Object press(Component pane, String button)
	{
		button((java.awt.Container)pane, button).doClick();
		return null;
	}

	private ListComponent list(Component c, String name)
	{
		return named((java.awt.Container)c, ListComponent.class, name);
	}

	/** Selects the item at index in the contents list and presses the button under it. */
	private void pressOn(String list, int index, String button) throws Exception
	{
		run(() -> {
			ListComponent l = list(tab, list);
			l.setSelectedIndex(index);
			return press(l.getParent().getParent().getParent(), button);
		});
	}

	@Test
	public void teamsParticipantsAndJudgesAreAddedChangedAndRemoved() throws Exception
	{
		open();
		Component team = run(() -> { tab.openTeamEditor(null); return null; });
		run(() -> press(team, "Save"));
		assertTrue("empty name refused", tab.getTeamCtrl().getAll().isEmpty());
		run(() -> { type(team, "team.name", "Swim Club"); return press(team, "Save"); });
		pressOn("contents.teams", 0, "Edit");
		run(() -> { type(team, "team.name", "Dive Club"); return press(team, "Save"); });
		assertEquals("Dive Club", edt(() -> ((Team)list(tab, "contents.teams").getList().get(0)).getName()));
		assertEquals(1, tab.getTeamCtrl().getAll().size());

		Component ptcpn = run(() -> { tab.openPtcpnEditor(null); return null; });
		run(() -> {
			type(ptcpn, "person.first_name", "Anna");
			type(ptcpn, "person.last_name", "Smith");
			type(ptcpn, "person.birth_year", "2005");
			named((java.awt.Container)ptcpn, ComboBox.class, "person.team").setSelectedIndex(1);
			return press(ptcpn, "Save");
		});
		Participant p = tab.getPtcpnCtrl().getAll().get(0);
		assertEquals(Integer.valueOf(2005), p.getYearOfBirth());
		assertEquals("Dive Club", tab.getPtcpnCtrl().getTeam(p).getName());
		Component judge = run(() -> { tab.openJudgeEditor(null); return null; });
		run(() -> { type(judge, "person.last_name", "Jones"); return press(judge, "Save"); });
		assertEquals(1, edt(() -> list(tab, "contents.judges").getList().size()).intValue());

		pressOn("contents.ptcpns", 0, "Remove");
		pressOn("contents.judges", 0, "Remove");
		pressOn("contents.teams", 0, "Remove");
		assertTrue(tab.getPtcpnCtrl().getAll().isEmpty() && tab.getJudgeCtrl().getAll().isEmpty()
				&& tab.getTeamCtrl().getAll().isEmpty());
		assertFalse("editors of removed entities close", edt(() -> team.getParent() != null || ptcpn.getParent() != null));
	}

	@Test
	public void eventsGroupsAndDiversFollowInThePrintPanel() throws Exception
	{
		open();
		CompetitionCtrl cc = tab.getCompetitionCtrl();
		edt(() -> {
			UserRuleset r = new UserRulesetFactory().newUserRuleset();
			Series s = new Series();
			s.id = 0x1100;
			s.name = "1 m";
			s.rounds = 2;
			s.setEventType(EventType.NORMAL);
			s.setDefaultDive(1, "101A", "1");
			r.addSeries(s);
			cc.addUserRuleset(r, false);
			cc.getCompetition().setRuleset("user:" + r.uid);
			cc.store(cc.getCompetition());
			Participant p = new Participant();
			p.setLastName("Smith");
			cc.getParticipantCtrl().store(p);
			cc.commit();
			return null;
		});
		Component print = run(() -> press(tab, "Print"));
		ListComponent prtEvents = list(print, "printpanel.events");

		Component event = run(() -> { tab.openEventEditor(null); return null; });
		run(() -> { type(event, "event.name", "Boys"); return press(event, "Save"); });
		Event e = cc.getEvents().get(0);
		assertEquals(2, e.getRounds());
		assertEquals(1, edt(() -> prtEvents.getList().size()).intValue());

		Component group = run(() -> { tab.openEventGroupEditor(null); return null; });
		run(() -> {
			type(group, "group.name", "Day 1");
			list(group, "group.events").setSelectedIndex(0);
			return press(group, "Save");
		});
		assertEquals(cc.getEventGroups().get(0).getPk(), cc.getEventCtrl().get(e.getPk()).getGroupPk());
		assertEquals("events by group", e.getPk(), edt(() -> ((Event)list(tab, "contents.events").getList().get(1)).getPk()));

		Component diver = run(() -> { tab.openDiverEditor(e, null); return null; });
		run(() -> {
			named((java.awt.Container)diver, ComboBox.class, "diver.ptcpn").setSelectedIndex(1);
			return press(diver, "Save");
		});
		Diver d = cc.getEventCtrl().getDivers(e).get(0);
		assertEquals("101A", tab.getDiveCtrl().getDive(d, 1).getDive());
		Component again = run(() -> { tab.openDiverEditor(e, null); return null; });
		run(() -> {
			named((java.awt.Container)again, ComboBox.class, "diver.ptcpn").setSelectedIndex(1);
			return press(again, "Save");
		});
		assertEquals("the entry already in the event is refused", 1, cc.getEventCtrl().getDivers(e).size());

		run(() -> press(event, "Print"));
		assertEquals(e.getPk(), edt(() -> ((Event)prtEvents.getSelectedValue()).getPk()));
		pressOn("contents.events", 1, "Remove");
		assertTrue(cc.getEvents().isEmpty() && cc.getDiverCtrl().getAll().isEmpty());
		assertFalse("the diver's editor closes", edt(() -> diver.getParent() != null || event.getParent() != null));
		pressOn("contents.events", 0, "Remove");
		assertTrue(cc.getEventGroups().isEmpty());
	}
}
