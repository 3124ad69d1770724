/*
 * Drives the scoring of an event from a single panel. The event combo and round spinner choose
 * what is shown, showCurrent rebuilds the diver table from the event's start list and fills the
 * entry fields for the current diver, and EnterAction checks and scores the typed dive. The shared
 * flag updating is raised whenever the code itself changes the combo, spinner or table selection,
 * so their listeners do not re-enter selectEvent or showCurrent. Change events for events, divers
 * and participants all lead to updateEvents, which keeps the chosen event by key. Choosing an
 * event and entering a dive both publish to the live feed.
 */
package raltavio.gui;

import raltavio.competition.DD;
import raltavio.competition.Result;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.DiversChangedEvent;
import raltavio.ui.event.EventsChangedEvent;
import raltavio.ui.event.PtcpnsChangedEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Results input: the divers of the chosen event in start order, round by round, and for the
 * current diver and round the dive and one award per judge of the event. Enter scores the dive,
 * updates the event's results and ranks, and moves to the next diver; each change publishes the
 * status to the live feed.
 */
public class ResultsInputPane extends JPanel implements CloseablePane, CompChangeListener
{
	private final CompetitionGUICtrl cgc;
	private final JComboBox<String> eventBox = new JComboBox<>();
	/**
	 * Value, minimum, maximum and step all start at 1; selectEvent raises the maximum to the
	 * event's round count.
	 */
	private final SpinnerNumberModel roundModel = new SpinnerNumberModel(1, 1, 1, 1);
	private final DefaultTableModel diverModel;
	private final JTable diverTable;
	private final JLabel diverLabel = new JLabel();
	private final JTextField diveField = new JTextField(6);
	private final JTextField heightField = new JTextField(4);
	private final JPanel awardsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
	/**
	 * One field per judge counted for the event, in order; each index matches the position in the
	 * awards array that EnterAction builds.
	 */
	private final List<JTextField> awardFields = new ArrayList<>();
	private final Action enterAction = ActionFactory.newCompetitionAction(new EnterAction());
	private List<Event> events = new ArrayList<>();
	private List<Diver> startList = new ArrayList<>();
	/**
	 * Key of the chosen event, or null when there is none; getEvent looks the event up again on
	 * each use.
	 */
	private Integer eventPk;
	/**
	 * Row index of the current diver in startList; showCurrent clamps it to the list's size.
	 */
	private int current;
	private boolean updating;

	ResultsInputPane(CompetitionGUICtrl cgc)
	{
		super(new BorderLayout());
		this.cgc = cgc;

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(new JLabel(RaltavioGUI.getString("resinput.event")));
		top.add(eventBox);
		top.add(new JLabel(RaltavioGUI.getString("resinput.round")));
		JSpinner roundSpinner = new JSpinner(roundModel);
		top.add(roundSpinner);
		add(top, BorderLayout.NORTH);

		// Seven headings for the seven values that showCurrent adds per row: position, name, team,
		// dive, points, total and rank.
		String[] cols = new String[7];
		for(int i = 0; i < cols.length; i++)
			cols[i] = RaltavioGUI.getString("resinput.col." + i);
		diverModel = new DefaultTableModel(cols, 0) {
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		diverTable = new JTable(diverModel);
		diverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(diverTable), BorderLayout.CENTER);

		JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEADING));
		entry.add(diverLabel);
		entry.add(new JLabel(RaltavioGUI.getString("resinput.dive")));
		entry.add(diveField);
		entry.add(new JLabel(RaltavioGUI.getString("resinput.height")));
		entry.add(heightField);
		entry.add(awardsPanel);
		entry.add(new JButton(enterAction));
		add(entry, BorderLayout.SOUTH);
		diveField.setName("resinput.dive");
		heightField.setName("resinput.height");
		// Pressing Enter in the dive field, the height field or any award field runs the same
		// action as the button.
		diveField.addActionListener(enterAction);
		heightField.addActionListener(enterAction);

		eventBox.addActionListener(e -> {
			if(!updating && eventBox.getSelectedIndex() >= 0)
				selectEvent(events.get(eventBox.getSelectedIndex()).getPk());
		});
		// Changing the round keeps the current diver and only redisplays.
		roundSpinner.addChangeListener(e -> {
			if(!updating)
				showCurrent();
		});
		diverTable.getSelectionModel().addListSelectionListener(e -> {
			// Intermediate selection events while adjusting are skipped, so the current diver
			// changes once per selection.
			if(!updating && !e.getValueIsAdjusting() && diverTable.getSelectedRow() >= 0) {
				current = diverTable.getSelectedRow();
				showCurrent();
			}
		});
		cgc.addCompChangeListener(EventsChangedEvent.class, this);
		cgc.addCompChangeListener(DiversChangedEvent.class, this);
		cgc.addCompChangeListener(PtcpnsChangedEvent.class, this);
		// Runs after the listeners are registered; it shows the first event, if there is one.
		updateEvents();
	}

	@Override
	public boolean closePane()
	{
		cgc.removeCompChangeListener(EventsChangedEvent.class, this);
		cgc.removeCompChangeListener(DiversChangedEvent.class, this);
		cgc.removeCompChangeListener(PtcpnsChangedEvent.class, this);
		return true;
	}

	@Override
	public void compChanged(CompetitionDataEvent ev)
	{
		updateEvents();
	}

	/**
	 * Lists the competition's events, keeping the chosen one when it is still there.
	 */
	private void updateEvents()
	{
		events = cgc.getCompetitionCtrl().getEvents();
		updating = true;
		eventBox.removeAllItems();
		// Defaults to the first event, and is replaced below when the key chosen before is still
		// listed; for example, a chosen event now third in the list keeps index 2.
		int selected = events.isEmpty() ? -1 : 0;
		for(Event e: events) {
			eventBox.addItem(cgc.getEventCtrl().getEventName(e));
			if(e.getPk().equals(eventPk))
				selected = eventBox.getItemCount() - 1;
		}
		eventBox.setSelectedIndex(selected);
		updating = false;
		// When the event changed, or none is left, selectEvent resets the diver, round and award
		// fields. When it is the same event, only the view is refreshed, keeping the current diver
		// and round.
		Integer pk = selected < 0 ? null : events.get(selected).getPk();
		if(pk == null || !pk.equals(eventPk))
			selectEvent(pk);
		else
			showCurrent();
	}

	private void selectEvent(Integer pk)
	{
		eventPk = pk;
		current = 0;
		Event e = getEvent();
		updating = true;
		// An event with no rounds, or no event at all, still gets a maximum of 1, so the value of
		// 1 set next stays in range.
		roundModel.setMaximum(Math.max(1, e == null ? 1 : e.getRounds()));
		roundModel.setValue(1);
		awardsPanel.removeAll();
		awardFields.clear();
		// One labelled field per judge counted for the event, with labels numbered from 1. When
		// the judge list is missing or shorter than the count, the field gets no tooltip.
		for(int i = 0; e != null && i < e.getJudgeCountA(); i++) {
			Integer[] judges = e.getJudgesA();
			Judge j = judges != null && i < judges.length ? cgc.getJudgeCtrl().get(judges[i]) : null;
			JTextField f = new JTextField(3);
			f.setName("resinput.award." + i);
			f.setToolTipText(j != null ? j.getName() : null);
			f.addActionListener(enterAction);
			awardsPanel.add(new JLabel(RaltavioGUI.getString("resinput.judge", i + 1)));
			awardsPanel.add(f);
			awardFields.add(f);
		}
		updating = false;
		awardsPanel.revalidate();
		showCurrent();
		// Publishes with no diver and round 1 to mark the choice of event.
		publish(e, null, 1, "event");
	}

	private Event getEvent()
	{
		return eventPk == null ? null : cgc.getEventCtrl().get(eventPk);
	}

	private int getRound()
	{
		return (Integer)roundModel.getValue();
	}

	/**
	 * Publishes the competition's status with the event, and the diver with the dive of the round.
	 */
	private void publish(Event e, Diver d, int round, String action)
	{
		cgc.getDCGUI().getFeed().update(cgc.getCompetitionCtrl(), e, d, round, action);
	}

	/**
	 * Shows the divers with the dive and points of the round and their totals and ranks, and the
	 * current diver's dive and awards; then publishes the status.
	 */
	private void showCurrent()
	{
		Event e = getEvent();
		startList = e == null ? new ArrayList<>() : cgc.getEventCtrl().getStartList(e);
		// Keeps current a valid index when the start list has shrunk: with 5 divers and current 7
		// it becomes 4; with an empty list it becomes 0.
		current = Math.min(current, Math.max(0, startList.size() - 1));
		updating = true;
		diverModel.setRowCount(0);
		for(Diver d: startList) {
			Dive dive = cgc.getDiveCtrl().getDive(d, getRound());
			// Points and totals are in hundredths. Points of 0 or below are shown empty, while the
			// total is always shown.
			diverModel.addRow(new Object[] { d.getPosition(),
					cgc.getDiverCtrl().getName(d, cgc.getNameFormat()), cgc.getDiverCtrl().getTeamName(d),
					dive != null ? dive.getDive() : "", dive != null && dive.getPoints() > 0 ? hundredths(dive.getPoints()) : "",
					hundredths(d.getResult()), d.getRank() > 0 ? d.getRank() : "" });
		}
		// Set while updating is raised, so the table's listener does not call showCurrent again.
		if(!startList.isEmpty())
			diverTable.setRowSelectionInterval(current, current);
		updating = false;
		Diver d = startList.isEmpty() ? null : startList.get(current);
		Dive dive = d == null ? null : cgc.getDiveCtrl().getDive(d, getRound());
		diverLabel.setText(d == null ? "" : cgc.getDiverCtrl().getName(d, cgc.getNameFormat()));
		diveField.setText(dive != null ? dive.getDive() : "");
		heightField.setText(dive != null ? dive.getHeight() : "");
		int[] awards = dive != null ? dive.getAwards() : null;
		for(int i = 0; i < awardFields.size(); i++)
			awardFields.get(i).setText(awards != null && i < awards.length && awards[i] >= 0 ? awards[i] / 10 + "." + awards[i] % 10 : "");
		// With no diver there is nothing to score, so the button and Enter do nothing.
		enterAction.setEnabled(d != null);
	}

	private static String hundredths(int h)
	{
		// For example, 4537 hundredths becomes Result(45, 37).
		return new Result(h / 100, h % 100).toString();
	}

	/**
	 * An award as typed, e.g. "7.5" or "7,5", in tenths; -1 when it is not a number with at most
	 * one decimal.
	 */
	private static int parseAward(String s)
	{
		s = s.trim().replace(',', '.');
		// Accepts one or two digits with at most one decimal digit. For example, "7,5" gives 75,
		// "10" gives 100, and "7.25" or an empty string give -1. Whether the value is in range is
		// left to DiveCtrl.isValidAward.
		if(!s.matches("\\d{1,2}(\\.\\d)?"))
			return -1;
		return s.contains(".") ? Integer.parseInt(s.replace(".", "")) : Integer.parseInt(s) * 10;
	}

	/**
	 * Stores the current diver's dive of the round with its awards and points, updates the
	 * event's results and ranks and moves to the next diver; a missing or bad award or a dive
	 * without DD is refused with a message.
	 */
	private final class EnterAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ev)
		{
			Event e = getEvent();
			if(e == null || startList.isEmpty())
				return;
			int[] awards = new int[awardFields.size()];
			for(int i = 0; i < awards.length; i++) {
				String text = awardFields.get(i).getText();
				awards[i] = parseAward(text);
				// The first award that fails stops the entry and focuses its field. An empty field
				// gets the missing message and any other text gets the invalid one; the judge is
				// numbered from 1.
				if(!DiveCtrl.isValidAward(awards[i])) {
					RaltavioGUI.showErrorMessage(text.trim().isEmpty() ? "resinput.award_missing" : "resinput.award_invalid", i + 1);
					awardFields.get(i).requestFocusInWindow();
					return;
				}
			}
			// The code is upper-cased before the lookup and before it is stored, so "105b" and
			// "105B" are the same dive.
			String code = diveField.getText().trim().toUpperCase(), height = heightField.getText().trim();
			DD dd = cgc.getDiveCtrl().getDD(e, code, height);
			// With no DD for this code and height, nothing is stored and the dive field gets the
			// focus.
			if(dd == null) {
				RaltavioGUI.showErrorMessage("resinput.no_dd", code, height);
				diveField.requestFocusInWindow();
				return;
			}
			Diver d = startList.get(current);
			int round = getRound();
			// Entering a round that already has a dive overwrites that dive instead of adding a
			// second one.
			Dive dive = cgc.getDiveCtrl().getDive(d, round);
			if(dive == null) {
				dive = new Dive();
				dive.setDiverPk(d.getPk());
				dive.setRound(round);
			}
			dive.setDive(code);
			dive.setHeight(height);
			dive.setAwards(awards);
			// Scoring comes before updateResults, so the event's totals and ranks include this
			// dive; the message then reads the dive's points.
			cgc.getDiveCtrl().scoreDive(e, dive);
			cgc.getEventCtrl().updateResults(e);
			RaltavioGUI.showMessage("resinput.entered", diverLabel.getText(), hundredths(dive.getPoints()));
			// Moves to the next diver. After the last diver of a round that is not the final one,
			// it moves to the first diver of the next round; for example, with 3 rounds, the last
			// diver of round 2 is followed by the first of round 3. After the last diver of the
			// last round, current stays where it is.
			if(current + 1 < startList.size())
				current++;
			else if(round < (Integer)roundModel.getMaximum()) {
				current = 0;
				// Raised so the spinner's listener does not run showCurrent for this change.
				updating = true;
				roundModel.setValue(round + 1);
				updating = false;
			}
			cgc.commit();
			// Publishes the diver and round just scored, not the ones moved to.
			publish(e, d, round, "dive");
			diveField.requestFocusInWindow();
		}
	}
}
