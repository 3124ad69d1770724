/*
 * Three columns: the installed user rulesets, the selected ruleset's fields with its series list,
 * and the selected series' fields with its dive table. Selection flows down: showRulesets fills
 * the ruleset list and calls selectRuleset, which fills the fields and calls showSeries, which
 * calls selectSeries. Edits write straight into the current UserRuleset or Series objects and then
 * call changed, which dates the ruleset and repaints the lists. The changingList flag keeps the
 * select listeners quiet while lists are refilled.
 */
package raltavio.gui.userrules;

import raltavio.competition.DD;
import raltavio.gui.AbstractAction;
import raltavio.gui.AbstractAction1;
import raltavio.gui.Heading;
import raltavio.gui.Label;
import raltavio.gui.RaltavioGUI;
import raltavio.gui.RuleSelPane;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;
import raltavio.swing.Button;
import raltavio.swing.CheckBox;
import raltavio.swing.ComboBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;
import raltavio.swing.ValuePopupButton;
import raltavio.swing.WidthManager;

import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Edits the installed user rulesets: the rulesets, their series and each series' dives. Every
 * change dates the ruleset today, as a loaded competition and the installation keep the newer of
 * two copies. The rulesets are saved in the user folder when the panel is closed.
 */
public class UserRulesetsPanel extends JPanel
{
	/** The id bits of the heights offered for a new series: 1 m, 3 m and platform. */
	private static final int[] HEIGHT_BITS = { 0x100, 0x200, 0x400 };

	private final RaltavioGUI dcgui;
	/**
	 * Makes new rulesets and copies of existing ones.
	 */
	private final UserRulesetFactory factory = new UserRulesetFactory(RaltavioGUI.getRaltavio());

	private final ListComponent rulesetList;
	private final TextField nameField, authorField;
	private final CheckBox deprecatedBox;
	private final ListComponent seriesList;
	private final ComboBox heightBox;
	private final TextField roundsField, limitedField, ddLimitField, minAgeField, maxAgeField;
	private final JTable diveTable;
	/** Enabled while a ruleset, or a series, is selected. */
	private final JComponent[] rulesetParts, seriesParts;

	/**
	 * What the fields show. A null value means nothing is selected, and the matching parts are
	 * then disabled.
	 */
	private UserRuleset curRuleset;
	private Series curSeries;
	/**
	 * True while a list is being refilled, so its select listener ignores the events that setList
	 * and setSelectedValue cause.
	 */
	private boolean changingList;

	public UserRulesetsPanel(RaltavioGUI dcgui)
	{
		this.dcgui = dcgui;
		TableLayout layout = new TableLayout(this, 1, 3); // | rulesets | ruleset props, series | series props, dives |

		// rulesets
		TableLayout.Group rsGroup = layout.addGroup(layout.newGroup(5, 1), 0, 0);
		// Starts empty; showRulesets fills it at the end of the constructor.
		rulesetList = new ListComponent(new ArrayList<Object>(0), 20, null);
		rulesetList.setName("userrules.rulesets");
		rulesetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rulesetList.setListCellFormat(c -> name(((UserRuleset)c).name));
		rulesetList.setSelectAction(new RulesetSelListener());
		JScrollPane rsSP = (JScrollPane)rsGroup.addComponent(rulesetList.createScrollPane(15), 1, 0);
		rsGroup.addComponent(new Heading(rulesetList), 0, 0);
		Button newButton = (Button)rsGroup.addComponent(new Button(new Act("userrules.new", this::newRuleset)), 2, 0);
		// The copy button pops up the built-in and user rulesets; the one chosen is copied.
		JComponent copyButton = (JComponent)rsGroup.addComponent(new ValuePopupButton("userrules.copy", null, 0,
				() -> new RuleSelPane(dcgui, copySources(), null),
				e -> copyRuleset((Ruleset)((ValuePopupButton)e.getSource()).getValue()),
				value -> RaltavioGUI.getString("userrules.copy")), 3, 0);
		Button delButton = (Button)rsGroup.addComponent(new Button(new Act("userrules.remove", this::removeRuleset)), 4, 0);
		// The list and the three buttons are given one shared preferred width.
		WidthManager.layoutPreferredWidth(new JComponent[] { rsSP, newButton, copyButton, delButton });

		// ruleset properties and series
		TableLayout.Group rGroup = layout.addGroup(layout.newGroup(5, 1), 0, 1);
		TableLayout.Group propGroup = rGroup.addGroup(layout.newGroup(3, 2), 0, 0);
		RulesetListener rl = new RulesetListener();
		nameField = (TextField)propGroup.addComponent(new TextField("userrules.name", null, 25, 100, rl), 0, 1);
		propGroup.addComponent(new Label(nameField), 0, 0);
		authorField = (TextField)propGroup.addComponent(new TextField("userrules.author", null, 25, 100, rl), 1, 1);
		propGroup.addComponent(new Label(authorField), 1, 0);
		deprecatedBox = (CheckBox)propGroup.addComponent(
				new CheckBox(RaltavioGUI.getString("userrules.deprecated"), false, rl), 2, 1);

		seriesList = new ListComponent(new ArrayList<Object>(0), 25, null);
		seriesList.setName("userrules.series");
		seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		seriesList.setListCellFormat(c -> seriesName((Series)c));
		seriesList.setSelectAction(new SeriesSelListener());
		rGroup.addComponent(seriesList.createScrollPane(10), 2, 0);
		rGroup.addComponent(new Heading(seriesList), 1, 0);
		TableLayout.Group newSerGroup = rGroup.addGroup(layout.newGroup(1, 3), 3, 0);
		String[] heights = {
			RaltavioGUI.getRaltavioString("height.1m"),
			RaltavioGUI.getRaltavioString("height.3m"),
			RaltavioGUI.getRaltavioString("height.10m")
		};
		// The entries follow the order of HEIGHT_BITS, because newSeries uses the selected index
		// into that array.
		heightBox = (ComboBox)newSerGroup.addComponent(new ComboBox("userrules.height", heights, heights[0], null), 0, 1);
		newSerGroup.addComponent(new Label(heightBox), 0, 0);
		Button newSerButton = (Button)newSerGroup.addComponent(new Button(new Act("userrules.newseries", this::newSeries)), 0, 2);
		Button delSerButton = (Button)rGroup.addComponent(new Button(new Act("userrules.delseries", this::removeSeries)), 4, 0);

		// series properties and dives
		TableLayout.Group sGroup = layout.addGroup(layout.newGroup(4, 1), 0, 2);
		TableLayout.Group serGroup = sGroup.addGroup(layout.newGroup(5, 2), 0, 0);
		SeriesListener sl = new SeriesListener();
		roundsField = seriesField(serGroup, "userrules.rounds", 0, sl);
		limitedField = seriesField(serGroup, "userrules.limited", 1, sl);
		ddLimitField = seriesField(serGroup, "userrules.ddlimit", 2, sl);
		minAgeField = seriesField(serGroup, "userrules.minage", 3, sl);
		maxAgeField = seriesField(serGroup, "userrules.maxage", 4, sl);

		// An empty Series gives the table its columns before any series is selected.
		diveTable = new JTable(new DivesTableModel(new Series()));
		diveTable.setName("userrules.dives");
		diveTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sGroup.addComponent(new JScrollPane(diveTable), 2, 0);
		sGroup.addComponent(new Heading(diveTable), 1, 0);
		TableLayout.Group diveGroup = sGroup.addGroup(layout.newGroup(1, 3), 3, 0);
		Button newDiveButton = (Button)diveGroup.addComponent(new Button(new Act("userrules.newdive", () -> editDive(true))), 0, 0);
		Button editDiveButton = (Button)diveGroup.addComponent(new Button(new Act("userrules.editdive", () -> editDive(false))), 0, 1);
		Button delDiveButton = (Button)diveGroup.addComponent(new Button(new Act("userrules.deldive", this::removeDive)), 0, 2);

		// These groups are enabled or disabled together by selectRuleset and selectSeries.
		rulesetParts = new JComponent[] { delButton, nameField, authorField, deprecatedBox, heightBox, newSerButton };
		seriesParts = new JComponent[] { delSerButton, roundsField, limitedField, ddLimitField, minAgeField,
				maxAgeField, newDiveButton, editDiveButton, delDiveButton };
		// Nothing is selected at first, so both groups of parts start disabled.
		showRulesets(null);
		// A competition loaded meanwhile may have added or replaced installed rulesets.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e)
			{
				// Compares the lists element by element with the installed rulesets; any
				// difference reloads the list and drops the selection.
				if (!rulesetList.getList().equals(Arrays.asList(dcgui.getUserRulesets().getRulesets())))
					showRulesets(null);
			}
		});
	}

	/**
	 * Saves the installed user rulesets in the user folder.
	 */
	public void close()
	{
		dcgui.saveUserRulesets();
	}

	private static TextField seriesField(TableLayout.Group group, String key, int row, SeriesListener l)
	{
		TextField field = (TextField)group.addComponent(new TextField(key, null, 5, 5, l), row, 1);
		group.addComponent(new Label(field), row, 0);
		return field;
	}

	private static String name(String name)
	{
		// A null or empty name shows the "unnamed" label.
		return name == null || name.isEmpty() ? RaltavioGUI.getString("label.unnamed") : name;
	}

	/**
	 * The series' name with its phase, as the phases of a cup share the name.
	 */
	public static String seriesName(Series s)
	{
		// A single series has no phase. Otherwise the checks run preliminary, final, semifinal A,
		// semifinal B, and anything else counts as a plain semifinal.
		if (s.system == Series.SYSTEM_SINGLE)
			return name(s.name);
		String phase = s.isPreliminary() ? "preliminary" : s.isFinal() ? "final"
				: s.phase == Series.PHASE_SEMIFINAL_A ? "semifinal_a"
				: s.phase == Series.PHASE_SEMIFINAL_B ? "semifinal_b" : "semifinal";
		return name(s.name) + " - " + RaltavioGUI.getRaltavioString("rules.phase." + phase);
	}

	private static void enable(boolean enabled, JComponent[] parts)
	{
		for (JComponent c : parts)
			c.setEnabled(enabled);
	}

	/**
	 * Dates the current ruleset today.
	 */
	private void changed()
	{
		curRuleset.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Both lists are repainted because their cells may show the edited name.
		rulesetList.repaint();
		seriesList.repaint();
	}

	private void showRulesets(UserRuleset select)
	{
		changingList = true;
		// Shows a clone of the installed array, so later additions or removals do not alter the
		// shown list until it is refilled; the componentShown check relies on this.
		rulesetList.setList(Arrays.asList(dcgui.getUserRulesets().getRulesets().clone()));
		rulesetList.setSelectedValue(select, true);
		changingList = false;
		// The listener ignored the selection made while changingList was set, so selectRuleset is
		// called here; a null select clears the fields.
		selectRuleset(select);
	}

	private void selectRuleset(UserRuleset r)
	{
		curRuleset = r;
		nameField.setText(r != null ? r.name : null);
		authorField.setText(r != null ? r.author : null);
		deprecatedBox.setSelected(r != null && r.deprecated);
		enable(r != null, rulesetParts);
		// Any ruleset change drops the series selection.
		showSeries(null);
	}

	private void showSeries(Series select)
	{
		List<Series> series = new ArrayList<Series>();
		if (curRuleset != null)
			series.addAll(curRuleset.getSeriesList());
		// Sorts a copy; the ruleset's own series list keeps its order.
		Collections.sort(series, Series.SeriesNameCmp.INSTANCE);
		changingList = true;
		seriesList.setList(series);
		seriesList.setSelectedValue(select, true);
		changingList = false;
		selectSeries(select);
	}

	private void selectSeries(Series s)
	{
		curSeries = s;
		DD ddLimit = s != null ? s.getDDLimit() : null;
		roundsField.setText(s != null ? String.valueOf(s.rounds) : null);
		limitedField.setText(s != null ? String.valueOf(s.getLimitedDiveCount()) : null);
		ddLimitField.setText(ddLimit != null ? ddLimit.toString() : null);
		minAgeField.setText(s != null && s.minAge != null ? s.minAge.toString() : null);
		maxAgeField.setText(s != null && s.maxAge != null ? s.maxAge.toString() : null);
		// A new model each time binds the dive table to this series.
		diveTable.setModel(new DivesTableModel(s != null ? s : new Series()));
		enable(s != null, seriesParts);
	}

	private void newRuleset()
	{
		UserRuleset r = factory.newUserRuleset();
		dcgui.getUserRulesets().addRuleset(r);
		showRulesets(r);
		// Puts focus on the name field so the new ruleset can be named at once.
		nameField.requestFocus();
	}

	private List<Ruleset> copySources()
	{
		// Built-in rulesets come first, then the user rulesets.
		List<Ruleset> rulesets = new ArrayList<Ruleset>(RaltavioGUI.getRaltavio().getBuiltinRulesets());
		for (UserRuleset r : dcgui.getUserRulesets().getRulesets())
			rulesets.add(r.getRuleset());
		return rulesets;
	}

	private void copyRuleset(Ruleset rules)
	{
		UserRuleset r;
		try {
			r = factory.copyRuleset(rules);
		} catch (RuntimeException ex) {
			// A failed copy is reported to the user and nothing is added.
			RaltavioGUI.reportError(this, ex);
			return;
		}
		// The copy takes the source's display name.
		r.name = rules.getRulesetDisplayName();
		dcgui.getUserRulesets().addRuleset(r);
		showRulesets(r);
	}

	private void removeRuleset()
	{
		dcgui.getUserRulesets().removeRuleset(curRuleset);
		showRulesets(null);
	}

	/**
	 * Adds the series of NewSeriesDialog: the phases of a cup share one new id, made as
	 * UserRulesetFactory makes them, with the chosen height's bits.
	 */
	private void newSeries()
	{
		Series[] series = new NewSeriesDialog().newSeries();
		// Null means there are no series to add.
		if (series == null)
			return;
		int n = 0;
		// The new id number is one above the highest number found in bits 16 and up. For example,
		// series ids 0x11100 and 0x31200 give n = 3, and a new 3 m series gets (4 << 16) | 0x1000
		// | 0x200 = 0x41200. Every series from one dialog shares that id.
		for (Series s : curRuleset.getSeriesList())
			n = Math.max(n, s.id >> 16);
		for (Series s : series) {
			s.id = ((n + 1) << 16) | 0x1000 | HEIGHT_BITS[heightBox.getSelectedIndex()];
			curRuleset.addSeries(s);
		}
		changed();
		// Selects the first of the new series.
		showSeries(series[0]);
	}

	private void removeSeries()
	{
		curRuleset.removeSeries(curSeries);
		changed();
		showSeries(null);
	}

	/**
	 * Adds a dive, or edits the selected one, with EditDiveDialog.
	 */
	private void editDive(boolean add)
	{
		int row = diveTable.getSelectedRow();
		// Editing needs a selected row; adding does not.
		if (!add && row < 0)
			return;
		// An existing dive is changed in place; a new one is added to the series only if the
		// dialog is confirmed.
		Series.Dive dive = add ? new Series.Dive() : curSeries.dives.get(row);
		EditDiveDialog d = new EditDiveDialog();
		d.setDiveNumber(dive.dive);
		d.setDiveName(dive.name);
		d.setDD1(DD.valueOf(dive.dd1));
		d.setDD3(DD.valueOf(dive.dd3));
		d.setDD5(DD.valueOf(dive.dd5));
		d.setDD7(DD.valueOf(dive.dd7));
		d.setDD10(DD.valueOf(dive.dd10));
		// A false answer leaves the dive and the ruleset unchanged.
		if (!d.editDive())
			return;
		dive.dive = d.getDiveNumber();
		dive.name = d.getDiveName();
		// DD values are kept as text; a missing DD stays null.
		dive.dd1 = text(d.getDD1());
		dive.dd3 = text(d.getDD3());
		dive.dd5 = text(d.getDD5());
		dive.dd7 = text(d.getDD7());
		dive.dd10 = text(d.getDD10());
		if (add)
			curSeries.addDive(dive);
		changed();
		((DivesTableModel)diveTable.getModel()).fireTableDataChanged();
	}

	private static String text(DD dd)
	{
		return dd != null ? dd.toString() : null;
	}

	private void removeDive()
	{
		int row = diveTable.getSelectedRow();
		if (row < 0)
			return;
		curSeries.dives.remove(row);
		changed();
		((DivesTableModel)diveTable.getModel()).fireTableDataChanged();
	}

	/**
	 * A number field's value; empty is 0.
	 */
	private static int number(TextField field)
	{
		String text = field.getText().trim();
		// parseUnsignedInt rejects a sign or other text with a NumberFormatException, which
		// SeriesListener catches as an IllegalArgumentException.
		return text.isEmpty() ? 0 : Integer.parseUnsignedInt(text);
	}

	/****************************************************************************
	** Private types                                                           **
	****************************************************************************/

	private static final class Act extends AbstractAction
	{
		private final Runnable run;

		/**
		 * Turns a Runnable into an action labelled by the given key.
		 */
		Act(String key, Runnable run)
		{
			super(key);
			this.run = run;
		}

		protected void actionPerformed()
		{
			run.run();
		}
	}

	private final class RulesetSelListener extends AbstractAction1
	{
		protected void actionPerformed()
		{
			// Acts only on selections that differ from the one shown, so refilling or reselecting
			// the list does not reset the fields.
			if (!changingList && rulesetList.getSelectedValue() != curRuleset)
				selectRuleset((UserRuleset)rulesetList.getSelectedValue());
		}
	}

	private final class SeriesSelListener extends AbstractAction1
	{
		protected void actionPerformed()
		{
			if (!changingList && seriesList.getSelectedValue() != curSeries)
				selectSeries((Series)seriesList.getSelectedValue());
		}
	}

	private final class RulesetListener extends AbstractAction1
	{
		protected void internalActionPerformed(Object source)
		{
			// Ignored when no ruleset is selected.
			if (curRuleset == null)
				return;
			// Any source other than the two text fields is the deprecated check box.
			if (source == nameField)
				curRuleset.name = nameField.getText();
			else if (source == authorField)
				curRuleset.author = authorField.getText();
			else
				curRuleset.deprecated = deprecatedBox.isSelected();
			changed();
		}
	}

	/**
	 * Sets the series' number of dives, limited dives, DD limit or ages; text that is not a
	 * number beeps and is put back.
	 */
	private final class SeriesListener extends AbstractAction1
	{
		protected void internalActionPerformed(Object source)
		{
			if (curSeries == null)
				return;
			try {
				if (source == roundsField) {
					curSeries.rounds = number(roundsField);
				} else if (source == limitedField) {
					curSeries.setLimitedDiveCount(number(limitedField));
				} else if (source == ddLimitField) {
					DD dd = DD.valueOf(ddLimitField.getText());
					// When DD.valueOf gives null, the limit is set to a zero DD.
					curSeries.setDDLimit(dd != null ? dd : new DD(0, 0));
				} else {
					int age = number((TextField)source);
					// Zero or empty text means no age bound and is stored as null.
					if (source == minAgeField)
						curSeries.minAge = age != 0 ? age : null;
					else
						curSeries.maxAge = age != 0 ? age : null;
				}
				changed();
			} catch (IllegalArgumentException ex) {
				// On bad text nothing is stored and changed is not called.
				Toolkit.getDefaultToolkit().beep();
			}
			// Refills all series fields from the series. After a failure this puts the old text
			// back, and it also rebuilds the dive table.
			selectSeries(curSeries);
		}
	}
}
