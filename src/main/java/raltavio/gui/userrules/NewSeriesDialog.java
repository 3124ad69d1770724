/*
 * Collects an event type, a cup type and a name, then builds the Series objects for a new series.
 * newSeries shows the dialog and, once dialogApproved has accepted a non-null name, maps the
 * event-type choice to an EventType. It then creates one Series for the first cup type, or a set
 * of two, three or four phase Series for the others. Every returned Series shares the name, rounds
 * = 1 and the event type, and the last Series of each multi-phase set gets phase 65535. If the
 * name was never accepted, the result is null.
 */
package raltavio.gui.userrules;

import raltavio.raltavio.EventType;
import raltavio.raltavio.userrules.Series;
import raltavio.gui.Dialog;
import raltavio.gui.RaltavioGUI;
import raltavio.gui.Label;
import raltavio.swing.ComboBox;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;

public class NewSeriesDialog extends Dialog
{
	/****************************************************************************
	** Public class data                                                       **
	****************************************************************************/
	// Constructors //////////////////////////////////////////////////////////////

	public NewSeriesDialog()
	{
		super("newSeries.title");
		TableLayout layout = new TableLayout(getContentPane(), 2, 1);
		TableLayout.Group topgrp = layout.addGroup(layout.newGroup(3, 2), 0, 0);
		// The order of these three choices must match the switch in newSeries, where index 0 maps
		// to NORMAL, 1 to SYNCRO and 2 to TEAM; reordering them would silently swap event types.
		String[] choices = new String[3];
		choices[0] = RaltavioGUI.getString("newevent.type.normal");
		choices[1] = RaltavioGUI.getString("newevent.type.syncro");
		choices[2] = RaltavioGUI.getString("newevent.type.team");
		seriesType = (ComboBox)topgrp.addComponent(
					new ComboBox("newSeries.type",
							choices, choices[0], null),
					0, 1);
		topgrp.addComponent(new Label(seriesType), 0, 0);
		// Reuses the choices variable for the four cup types. Their indexes 0–3 select the single,
		// two-phase, three-phase and two-semifinal branches in newSeries, so this order matters
		// too.
		choices = new String[4];
		choices[0] = RaltavioGUI.getRaltavioString("rules.comp_type.single");
		choices[1] = RaltavioGUI.getRaltavioString("rules.comp_type.two");
		choices[2] = RaltavioGUI.getRaltavioString("rules.comp_type.three");
		choices[3] = RaltavioGUI.getRaltavioString("rules.comp_type.three_2");
		cupType = (ComboBox)topgrp.addComponent(
					new ComboBox("newSeries.cupType",
							choices, choices[0], null),
					1, 1);
		topgrp.addComponent(new Label(cupType), 1, 0);
		seriesName = (TextField)topgrp.addComponent(
					new TextField("newSeries.name", "", 20, 20, null),
					2, 1);
		topgrp.addComponent(new Label(seriesName), 2, 0);
		createOkCancel(layout, layout.getRootGroup(), 1, 0);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	/****************************************************************************
	** Public methods                                                          **
	****************************************************************************/
	// Dialog methods ////////////////////////////////////////////////////////////

	public Series[] newSeries()
	{
		EventType eventType;
		// The rest runs only after the dialog closes; seriesConfigured tells an accepted close
		// from any other.
		setVisible(true);
		if (!seriesConfigured)
			return null;
		switch (seriesType.getSelectedIndex()) {
		case 0: eventType = EventType.NORMAL; break;
		case 1: eventType = EventType.SYNCRO; break;
		case 2: eventType = EventType.TEAM;	break;
		default:
			// Any index outside 0–2 ends the call with IllegalStateException instead of returning
			// a series.
			throw new IllegalStateException("wrong event type");
		}
		// Single competition: one Series that keeps its default system, phase and copy-dive
		// fields.
		if (cupType.getSelectedIndex() == 0) {
			Series s = new Series();
			s.name = seriesName.getText();
			s.rounds = 1;
			s.setEventType(eventType);
			return new Series[] { s };
		} else if (cupType.getSelectedIndex() == 1) {
			// Two phases: the first Series is phase 0 with copyDivesCount and copyDivesOffset set
			// to 0; the second is phase 65535 and keeps its default copy fields.
			Series s1 = new Series();
			s1.name = seriesName.getText();
			s1.rounds = 1;
			s1.setEventType(eventType);
			s1.system = Series.SYSTEM_TWO_PHASES;
			s1.phase = 0;
			s1.copyDivesCount = 0;
			s1.copyDivesOffset = 0;
			Series s2 = new Series();
			s2.name = seriesName.getText();
			s2.rounds = 1;
			s2.setEventType(eventType);
			s2.system = Series.SYSTEM_TWO_PHASES;
			s2.phase = 65535;
			return new Series[] { s1, s2 };
		} else if (cupType.getSelectedIndex() == 2) {
			// Three phases: phase 0, then PHASE_SEMIFINAL, then 65535. Only the last Series keeps
			// its default copy fields.
			Series s1 = new Series();
			s1.name = seriesName.getText();
			s1.rounds = 1;
			s1.setEventType(eventType);
			s1.system = Series.SYSTEM_THREE_PHASES;
			s1.phase = 0;
			s1.copyDivesCount = 0;
			s1.copyDivesOffset = 0;
			Series s2 = new Series();
			s2.name = seriesName.getText();
			s2.rounds = 1;
			s2.setEventType(eventType);
			s2.system = Series.SYSTEM_THREE_PHASES;
			s2.phase = Series.PHASE_SEMIFINAL;
			s2.copyDivesCount = 0;
			s2.copyDivesOffset = 0;
			Series s3 = new Series();
			s3.name = seriesName.getText();
			s3.rounds = 1;
			s3.setEventType(eventType);
			s3.system = Series.SYSTEM_THREE_PHASES;
			s3.phase = 65535;
			return new Series[] { s1, s2, s3 };
		} else {
			// Every other cup index, 3 included, lands here. It builds four
			// SYSTEM_THREE_PHASES_TWO_SEMIFINALS Series with phases 0, PHASE_SEMIFINAL_A,
			// PHASE_SEMIFINAL_B and 65535.
			Series s1 = new Series();
			s1.name = seriesName.getText();
			s1.rounds = 1;
			s1.setEventType(eventType);
			s1.system = Series.SYSTEM_THREE_PHASES_TWO_SEMIFINALS;
			s1.phase = 0;
			s1.copyDivesCount = 0;
			s1.copyDivesOffset = 0;
			Series s2 = new Series();
			s2.name = seriesName.getText();
			s2.rounds = 1;
			s2.setEventType(eventType);
			s2.system = Series.SYSTEM_THREE_PHASES_TWO_SEMIFINALS;
			s2.phase = Series.PHASE_SEMIFINAL_A;
			s2.copyDivesCount = 0;
			s2.copyDivesOffset = 0;
			Series s3 = new Series();
			s3.name = seriesName.getText();
			s3.rounds = 1;
			s3.setEventType(eventType);
			s3.system = Series.SYSTEM_THREE_PHASES_TWO_SEMIFINALS;
			s3.phase = Series.PHASE_SEMIFINAL_B;
			s3.copyDivesCount = 0;
			s3.copyDivesOffset = 0;
			Series s4 = new Series();
			s4.name = seriesName.getText();
			s4.rounds = 1;
			s4.setEventType(eventType);
			s4.system = Series.SYSTEM_THREE_PHASES_TWO_SEMIFINALS;
			s4.phase = 65535;
			return new Series[] { s1, s2, s3, s4 };
		}
	}

	/****************************************************************************
	** Protected methods                                                       **
	****************************************************************************/
	// Dialog methods ////////////////////////////////////////////////////////////

	@Override
	protected void dialogApproved()
	{
		// Only a null name blocks approval: focus goes back to the name field and the dialog stays
		// open with seriesConfigured still false.
		if (seriesName.getText() != null) {
			seriesConfigured = true;
			dispose();
		} else {
			seriesName.requestFocus();
		}
	}

	/****************************************************************************
	** Private attributes                                                      **
	****************************************************************************/

	private ComboBox seriesType;
	private ComboBox cupType;
	private TextField seriesName;
	/**
	 * Set only in dialogApproved, so newSeries returns null unless a name was accepted there.
	 */
	private boolean seriesConfigured;
}
