/*
 * Builds the form for one entry of an event and, on Save, writes it back through the diver and
 * dive controllers. The constructor loads the entry's participants, position, start points and
 * declared dives into the fields and into a table with one row a round. store checks the
 * participant and the position, creates the entry if it is new, then sets the participants, the
 * position, the start points and every row's dive and height. A refusal returns null, and the Save
 * action then rolls back what store already changed.
 */
package raltavio.gui;

import raltavio.raltavio.AlreadyEnteredException;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.swing.ComboBox;
import raltavio.swing.DoubleField;
import raltavio.swing.TextField;

import java.util.List;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits an entry of an event: its participant, or the pair in synchro, start position, start
 * points and dive list, a dive code and height a round. A new entry's list starts with the
 * default dives of the series.
 */
class DiverEditor extends EditorPane
{
	/**
	 * Only the key is kept; store looks the event up again and works on it as stored at Save time.
	 */
	private final Integer eventPk;
	private final ComboBox ptcpn1, ptcpn2;
	private final TextField position;
	private final DoubleField startPoints;
	private final JTable dives;
	private final DefaultTableModel model;

	/**
	 * @param diver the entry, or null for a new one in the event
	 */
	DiverEditor(CompetitionTab comp, Event event, Diver diver)
	{
		// Five rows: first and second participant, position, start points and dives; a non-synchro
		// event leaves the second unused.
		super(comp, Diver.class, diver, 5);
		DiverCtrl dc = comp.getDiverCtrl();
		eventPk = event.getPk();
		List<Participant> ptcpns = ContentsPane.sortedPersons(comp, comp.getPtcpnCtrl().getAll());
		ptcpn1 = addRow(noneCombo("diver.ptcpn", ptcpns, diver != null ? dc.getParticipant(diver, 0) : null));
		ptcpn1.setListCellFormat(this::formatPtcpn);
		if(event.isSyncro()) {
			ptcpn2 = addRow(noneCombo("diver.ptcpn2", ptcpns, diver != null ? dc.getParticipant(diver, 1) : null));
			ptcpn2.setListCellFormat(this::formatPtcpn);
		}
		else
			ptcpn2 = null;
		position = addRow(new TextField("diver.position", diver != null ? String.valueOf(diver.getPosition()) : null, 4, 4, null));
		// Start points are held in hundredths and shown as points, with a negative value shown as
		// 0: 1250 shows as 12.5.
		startPoints = addRow(new DoubleField("diver.start_points", diver != null ? Math.max(0, diver.getStartPoints()) / 100.0 : 0, null));
		model = new DefaultTableModel(new String[] { RaltavioGUI.getString("diver.col.round"),
				RaltavioGUI.getString("diver.col.dive"), RaltavioGUI.getString("diver.col.height") }, 0) {
			public boolean isCellEditable(int row, int col)
			{
				// The round number column stays fixed; only dive and height can be edited.
				return col > 0;
			}
		};
		List<Dive> declared = diver != null ? comp.getDiveCtrl().getDives(diver) : List.of();
		// One row a round, more when the last declared dive has a higher round: an event of 6
		// rounds whose last dive is in round 7 gets 7 rows.
		int rounds = Math.max(event.getRounds(), declared.isEmpty() ? 0 : declared.get(declared.size() - 1).getRound());
		for(int n = 1; n <= rounds; n++)
			model.addRow(new Object[] { n, "", "" });
		for(Dive d: declared) {
			model.setValueAt(d.getDive(), d.getRound() - 1, 1);
			model.setValueAt(d.getHeight(), d.getRound() - 1, 2);
		}
		// Only a new entry gets the series defaults; an existing one keeps its declared dives.
		if(diver == null)
			setDefaultDives(event);
		dives = new JTable(model);
		dives.setName("diver.dives");
		// 16 pixels a row, never fewer than three rows: 6 rounds give 96.
		dives.setPreferredScrollableViewportSize(new java.awt.Dimension(240, 16 * Math.max(rounds, 3)));
		addRow(dives, new JScrollPane(dives));
		addButtons(true, true);
	}

	private Object formatPtcpn(Object p)
	{
		return p instanceof Participant ? ContentsPane.personName(comp, (Participant)p) : p;
	}

	/**
	 * Fills in the default dives of the event's series.
	 */
	private void setDefaultDives(Event event)
	{
		List<SeriesRules.DiveListDive> l;
		try {
			l = event.getRuleset() != null ? comp.getCompetitionCtrl().getSeriesRules(event.getRuleset()).getDiveList(event) : null;
		}
		catch(RulesetException ex) {
			l = null;
		}
		if(l != null) {
			for(SeriesRules.DiveListDive d: l) {
				// Default dives numbered beyond the table's rows are skipped.
				if(d.diveNumber <= model.getRowCount()) {
					model.setValueAt(d.dive, d.diveNumber - 1, 1);
					model.setValueAt(d.height, d.diveNumber - 1, 2);
				}
			}
		}
	}

	public void entityDeleted(Object entity)
	{
		super.entityDeleted(entity);
		drop(ptcpn1, entity);
		if(ptcpn2 != null)
			drop(ptcpn2, entity);
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("editor.diver", pk != null ? comp.getDiverCtrl().getName((Diver)getEntity(), comp.getNameFormat()) : RaltavioGUI.getString("label.new"));
	}

	protected Entity store()
	{
		Event event = comp.getEventCtrl().get(eventPk);
		DiverCtrl dc = comp.getDiverCtrl();
		if(!(ptcpn1.getSelectedItem() instanceof Participant))
			return refuse("msg.select_ptcpn");
		int pos;
		try {
			// A blank position parses as 0, which leaves the entry's position unchanged further
			// down.
			pos = text(position) != null ? Integer.parseInt(text(position)) : 0;
		}
		catch(NumberFormatException ex) {
			return refuse("msg.not_number", position.getText());
		}
		// Ends a cell edit in progress so that its typed value is in the model when the rows are
		// read.
		if(dives.isEditing())
			dives.getCellEditor().stopCellEditing();
		// A new entry is created only after the checks above, so a refusal there has created
		// nothing.
		Diver d = pk != null ? (Diver)getEntity() : dc.newDiver(event);
		try {
			dc.setParticipant(d, (Participant)ptcpn1.getSelectedItem(), 0, event);
			if(ptcpn2 != null)
				dc.setParticipant(d, ptcpn2.getSelectedItem() instanceof Participant ? (Participant)ptcpn2.getSelectedItem() : null, 1, event);
		}
		catch(AlreadyEnteredException ex) {
			return refuse("msg.already_entered", ex.getMessage());
		}
		if(pos > 0)
			d.setPosition(pos);
		// Rounded back to hundredths: 12.5 points are stored as 1250.
		dc.setStartPoints(d, (int)Math.round(startPoints.getValue() * 100), event);
		String[] codes = new String[model.getRowCount()], heights = new String[codes.length];
		for(int n = 0; n < codes.length; n++) {
			// Null and blank cells become empty strings; every row is passed, filled or not.
			codes[n] = Objects.toString(model.getValueAt(n, 1), "").trim();
			heights[n] = Objects.toString(model.getValueAt(n, 2), "").trim();
		}
		comp.getDiveCtrl().setDives(d, codes, heights);
		return d;
	}
}
