/*
 * Tests the contents pane of a new competition's tab. Editors for teams, participants, judges,
 * events, groups and divers are opened through the tab and filled through named fields and combo
 * boxes. They are then saved or removed with buttons found by their text. Each step runs on the
 * event thread through run, which also returns the inner tab then selected, so an editor just
 * opened can be kept and used in later steps. Setup the editors cannot reach, such as user
 * rulesets, judge panels or dives, goes straight through the competition's controllers and ends
 * with commit.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;
import raltavio.swing.ComboBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;

import java.awt.Component;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The competition's contents as a user edits them: editors opened from the contents pane, saved
 * and removed there.
 */
public class ContentsTest extends GuiTestBase
{
	/**
	 * The tab made by open, which each test calls first. One test replaces it after a reload.
	 */
	private CompetitionTab tab;

	private void open() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		tab = edt(() -> mw.getCurrentCompetitionTab());
	}

	/** A series of the id 0x1100 named "1 m" in the system and phase. */
	private static Series series(int system, int phase, int rounds)
	{
		// The id and name are fixed, so two series in one ruleset differ only in system, phase and
		// rounds.
		Series s = new Series();
		s.id = 0x1100;
		s.name = "1 m";
		s.system = system;
		s.phase = phase;
		s.rounds = rounds;
		s.setEventType(EventType.NORMAL);
		return s;
	}

	/** Makes a user ruleset of the series the competition's ruleset; run on the event thread. */
	private String useRuleset(Series... series)
	{
		// The ruleset is registered with the competition, named "user:" plus its uid, stored as
		// the competition's ruleset and committed. The same name is returned so that it can be
		// passed to newEvent.
		CompetitionCtrl cc = tab.getCompetitionCtrl();
		UserRuleset r = new UserRulesetFactory().newUserRuleset();
		for(Series s: series)
			r.addSeries(s);
		cc.addUserRuleset(r, false);
		cc.getCompetition().setRuleset("user:" + r.uid);
		cc.store(cc.getCompetition());
		cc.commit();
		return "user:" + r.uid;
	}

	/** The text that the combo box shows for the item. */
	private static String shown(ComboBox c, Object item)
	{
		// Asks the renderer for the item's cell, using a throwaway list and index -1, and reads
		// the text of the JLabel it returns.
		return ((JLabel)c.getRenderer().getListCellRendererComponent(new JList<>(), item, -1, false, false)).getText();
	}

	/** Chooses the item that the combo box shows as the text. */
	private static void pick(Component pane, String box, String text)
	{
		ComboBox c = named((java.awt.Container)pane, ComboBox.class, box);
		// The loop does not stop at a match, so with equal texts the last one is selected. With no
		// match, the selection is unchanged.
		for(int i = 0; i < c.getItemCount(); i++) {
			if(text.equals(shown(c, c.getItemAt(i))))
				c.setSelectedIndex(i);
		}
	}

	/** Runs the step on the event thread and returns the selected inner tab. */
	private Component run(Callable<?> step) throws Exception
	{
		// The step and the lookup of the first JTabbedPane under the tab run in one event-thread
		// call, so the selected tab reflects the step.
		return edt(() -> { step.call(); return find(tab, JTabbedPane.class, t -> true).getSelectedComponent(); });
	}

	private static void type(Component pane, String name, String text)
	{
		named((java.awt.Container)pane, TextField.class, name).setText(text);
	}

	private static Object press(Component pane, String button)
	{
		button((java.awt.Container)pane, button).doClick();
		// Returns null so that a press can end a Callable lambda given to run.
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
			// The buttons sit three containers above the list, in the pane that holds it.
			return press(l.getParent().getParent().getParent(), button);
		});
	}

	@Test
	public void teamsParticipantsAndJudgesAreAddedChangedAndRemoved() throws Exception
	{
		open();
		// Null opens an editor for a new team.
		Component team = run(() -> { tab.openTeamEditor(null); return null; });
		run(() -> press(team, "Save"));
		assertTrue("empty name refused", tab.getTeamCtrl().getAll().isEmpty());
		run(() -> { type(team, "team.name", "Swim Club"); return press(team, "Save"); });
		// Edit on the first team brings back the team editor already open, so typing into the same
		// component renames the team.
		pressOn("contents.teams", 0, "Edit");
		run(() -> { type(team, "team.name", "Dive Club"); return press(team, "Save"); });
		assertEquals("Dive Club", edt(() -> ((Team)list(tab, "contents.teams").getList().get(0)).getName()));
		assertEquals(1, tab.getTeamCtrl().getAll().size());

		Component ptcpn = run(() -> { tab.openPtcpnEditor(null); return null; });
		run(() -> {
			type(ptcpn, "person.first_name", "Anna");
			type(ptcpn, "person.last_name", "Smith");
			type(ptcpn, "person.birth_year", "2005");
			pick(ptcpn, "person.team", "Dive Club");
			return press(ptcpn, "Save");
		});
		Participant p = tab.getPtcpnCtrl().getAll().get(0);
		// The birth year text 2005 is stored as an integer year.
		assertEquals(Integer.valueOf(2005), p.getYearOfBirth());
		assertEquals("Dive Club", tab.getPtcpnCtrl().getTeam(p).getName());
		Component judge = run(() -> { tab.openJudgeEditor(null); return null; });
		run(() -> { type(judge, "person.last_name", "Jones"); return press(judge, "Save"); });
		assertEquals(1, edt(() -> list(tab, "contents.judges").getList().size()).intValue());

		pressOn("contents.teams", 0, "Remove");
		assertNull("the removed team is cleared from its people", tab.getPtcpnCtrl().getAll().get(0).getTeamPk());
		assertEquals("and from the open editor's choices", 0, edt(() -> named((java.awt.Container)ptcpn, ComboBox.class, "person.team").getSelectedIndex()).intValue());
		pressOn("contents.ptcpns", 0, "Remove");
		pressOn("contents.judges", 0, "Remove");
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
			Series s = series(Series.SYSTEM_SINGLE, 0, 2);
			// Round 1 of the series gets the default dive 101A, which the new diver below
			// receives.
			s.setDefaultDive(1, "101A", "1");
			useRuleset(s);
			Participant p = new Participant();
			p.setLastName("Smith");
			cc.getParticipantCtrl().store(p);
			cc.commit();
			return null;
		});
		// Print opens the print panel as the selected inner tab. Its event list is read later to
		// see it follow the new event.
		Component print = run(() -> press(tab, "Print"));
		ListComponent prtEvents = list(print, "printpanel.events");

		Component event = run(() -> { tab.openEventEditor(null); return null; });
		run(() -> { type(event, "event.name", "Boys"); return press(event, "Save"); });
		Event e = cc.getEvents().get(0);
		// The event takes its two rounds from the ruleset's only series.
		assertEquals(2, e.getRounds());
		assertEquals(1, edt(() -> prtEvents.getList().size()).intValue());

		Component group = run(() -> { tab.openEventGroupEditor(null); return null; });
		run(() -> {
			type(group, "group.name", "Day 1");
			list(group, "group.events").setSelectedIndex(0);
			return press(group, "Save");
		});
		assertEquals(cc.getEventGroups().get(0).getPk(), cc.getEventCtrl().get(e.getPk()).getGroupPk());
		// The contents list shows the group first and its event second, at index 1.
		assertEquals("events by group", e.getPk(), edt(() -> ((Event)list(tab, "contents.events").getList().get(1)).getPk()));

		Component diver = run(() -> { tab.openDiverEditor(e, null); return null; });
		run(() -> {
			// Index 1 is the only participant; index 0 is the entry without a participant.
			named((java.awt.Container)diver, ComboBox.class, "diver.ptcpn").setSelectedIndex(1);
			return press(diver, "Save");
		});
		Diver d = cc.getEventCtrl().getDivers(e).get(0);
		assertEquals("101A", tab.getDiveCtrl().getDive(d, 1).getDive());
		// A second editor enters the same participant in the same event again.
		Component again = run(() -> { tab.openDiverEditor(e, null); return null; });
		run(() -> {
			named((java.awt.Container)again, ComboBox.class, "diver.ptcpn").setSelectedIndex(1);
			return press(again, "Save");
		});
		assertEquals("the entry already in the event is refused", 1, cc.getEventCtrl().getDivers(e).size());

		// The event editor's Print selects its event in the print panel.
		run(() -> press(event, "Print"));
		assertEquals(e.getPk(), edt(() -> ((Event)prtEvents.getSelectedValue()).getPk()));
		// The event sits at index 1, after its group. Once the event is gone, the group is at
		// index 0 and is removed next.
		pressOn("contents.events", 1, "Remove");
		assertTrue(cc.getEvents().isEmpty() && cc.getDiverCtrl().getAll().isEmpty());
		assertFalse("the diver's editor closes", edt(() -> diver.getParent() != null || event.getParent() != null));
		pressOn("contents.events", 0, "Remove");
		assertTrue(cc.getEventGroups().isEmpty());
	}

	@Test
	public void participantsTeamIsChosenByNameAndStaysAfterSaveAndLoad() throws Exception
	{
		open();
		edt(() -> {
			Team t = new Team();
			t.setName("Dive Club");
			tab.getTeamCtrl().store(t);
			tab.commit();
			return null;
		});
		Component ptcpn = run(() -> { tab.openPtcpnEditor(null); return null; });
		run(() -> {
			type(ptcpn, "person.last_name", "Smith");
			pick(ptcpn, "person.team", "Dive Club");
			return press(ptcpn, "Save");
		});
		File file = new File(tmp.getRoot(), "teams.div");
		later(SaveCompetitionAction.INSTANCE);
		choose(file);
		edt(() -> { CloseCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		later(LoadCompetitionAction.INSTANCE);
		choose(file);
		tab = edt(() -> mw.getCurrentCompetitionTab());
		// After the reload the tab is new, so the participant editor is opened again for the
		// loaded participant.
		Component again = run(() -> { tab.openPtcpnEditor(tab.getPtcpnCtrl().getAll().get(0)); return null; });
		assertEquals("Dive Club", edt(() -> {
			ComboBox team = named((java.awt.Container)again, ComboBox.class, "person.team");
			return shown(team, team.getSelectedItem());
		}));
	}

	@Test
	public void removedJudgeLeavesASmallerPanelThatResultsInputScores() throws Exception
	{
		open();
		Diver d = edt(() -> {
			CompetitionCtrl cc = tab.getCompetitionCtrl();
			Event e = cc.newEvent(EventType.NORMAL, null, 0x201);
			// Four new judges form panel A. Removing the first leaves three, and three awards then
			// complete the dive.
			Integer[] panel = new Integer[4];
			for(int i = 0; i < panel.length; i++)
				panel[i] = tab.getJudgeCtrl().store(new Judge()).getPk();
			e.setJudgesA(panel);
			e.setJudgeCountA(panel.length);
			e.setRounds(1);
			Diver dv = cc.getDiverCtrl().newDiver(e);
			cc.commit();
			return dv;
		});
		pressOn("contents.judges", 0, "Remove");
		ResultsInputPane pane = edt(() -> { tab.openResultsInput(); return find(tab, ResultsInputPane.class, p -> true); });
		assertTrue(ResultsInputTest.enter(pane, "7", "7", "7"));
		assertEquals(5040, tab.getDiverCtrl().get(d.getPk()).getResult());
	}

	@Test
	public void openDiverEditorStoresNoRemovedParticipant() throws Exception
	{
		open();
		Event e = edt(() -> {
			Participant p = new Participant();
			p.setLastName("Smith");
			tab.getPtcpnCtrl().store(p);
			Event ev = tab.getCompetitionCtrl().newEvent(EventType.NORMAL, null, 0x201);
			tab.getCompetitionCtrl().commit();
			return ev;
		});
		Component diver = run(() -> { tab.openDiverEditor(e, null); return null; });
		// The participant is selected in the open editor before it is removed from the contents.
		run(() -> { named((java.awt.Container)diver, ComboBox.class, "diver.ptcpn").setSelectedIndex(1); return null; });
		pressOn("contents.ptcpns", 0, "Remove");
		run(() -> press(diver, "Save"));
		// The removal leaves only the entry without a participant. The save stores no diver, and
		// the editor shows its prompt instead.
		assertEquals(1, edt(() -> named((java.awt.Container)diver, ComboBox.class, "diver.ptcpn").getItemCount()).intValue());
		assertTrue(tab.getDiverCtrl().getAll().isEmpty());
		assertNotNull(edt(() -> find(mw.getFrame(), JLabel.class, l -> "Choose a participant.".equals(l.getText()))));
	}

	@Test
	public void openEventEditorStoresNoRemovedGroupOrJudge() throws Exception
	{
		open();
		Event e = edt(() -> {
			CompetitionCtrl cc = tab.getCompetitionCtrl();
			// The event follows a single-phase series of two rounds in a new user ruleset. It sits
			// in group Day 1 and has one judge in panel A.
			Event ev = cc.newEvent(EventType.NORMAL, useRuleset(series(Series.SYSTEM_SINGLE, 0, 2)), 0x1100);
			EventGroup g = new EventGroup();
			g.setName("Day 1");
			ev.setGroupPk(cc.getEventCtrl().storeGroup(g).getPk());
			ev.setJudgesA(new Integer[] { tab.getJudgeCtrl().store(new Judge()).getPk() });
			cc.commit();
			return ev;
		});
		Component editor = run(() -> { tab.openEventEditor(e); return null; });
		// Index 0 is the group, listed ahead of its event. Removing it and the only judge while
		// the editor is open must not bring them back when the editor saves.
		pressOn("contents.events", 0, "Remove");
		pressOn("contents.judges", 0, "Remove");
		run(() -> press(editor, "Save"));
		Event saved = tab.getEventCtrl().get(e.getPk());
		assertNull(saved.getGroupPk());
		assertEquals(0, saved.getJudgesA().length);
	}

	@Test
	public void eventMadeAsTheFinalOfACupGetsTheFinalsRounds() throws Exception
	{
		open();
		// Phase 0 has three rounds and phase 0xffff has five. The combo box shows the latter as "1
		// m - Final".
		edt(() -> useRuleset(series(Series.SYSTEM_TWO_PHASES, 0, 3), series(Series.SYSTEM_TWO_PHASES, 0xffff, 5)));
		Component event = run(() -> { tab.openEventEditor(null); return null; });
		run(() -> { pick(event, "event.series", "1 m - Final"); return press(event, "Save"); });
		Event e = tab.getCompetitionCtrl().getEvents().get(0);
		assertEquals(5, e.getRounds());
		assertEquals(0xffff, e.getEventFormat().phase);
	}

	@Test
	public void checkListsAWrongDiveAndAnAgeUnderTheMinimumOnly() throws Exception
	{
		open();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		edt(() -> {
			Series s = series(Series.SYSTEM_SINGLE, 0, 2);
			// Good is born 20 years before the current year. Bad is born 10 years before, under
			// the minimum age of 14, and also gets the dive 999Z.
			s.minAge = 14;
			String ruleset = useRuleset(s);
			CompetitionCtrl cc = tab.getCompetitionCtrl();
			for(String name: new String[] { "Good", "Bad" }) {
				Event e = cc.newEvent(EventType.NORMAL, ruleset, 0x1100);
				e.setName(name);
				e.setJudgeCountA(3);
				Participant p = new Participant();
				p.setLastName("Smith");
				p.setYearOfBirth(name.equals("Good") ? year - 20 : year - 10);
				Diver d = cc.getDiverCtrl().newDiver(e);
				cc.getDiverCtrl().setParticipant(d, cc.getParticipantCtrl().store(p), 0, e);
				cc.getDiveCtrl().setDives(d, new String[] { name.equals("Good") ? "101A" : "999Z", "101A" }, new String[] { "1", "1" });
			}
			cc.commit();
			return null;
		});
		run(() -> press(tab, "Check"));
		String text = edt(() -> named(tab, JTextArea.class, "errors.text").getText());
		// The text must be exactly two lines, both for Bad: the dive error first, then the age.
		// Good gets no line at all.
		assertTrue(text, text.matches("Bad: .*999Z.*\nBad: .*minimum age 14\n"));
	}
}
