/*
 * Builds the competition properties panel: one section of basic data fields and one of rule
 * choices, each edit feeding the current competition. Every editable field gets a ChangeCompAction
 * subclass that copies the component's new value into the competition, stores it through the
 * competition controller and commits. Web id edits are sanitized and also refresh two read-only
 * address fields. The file field is read-only and is refreshed only when updateFile is called.
 */
package raltavio.gui;

import raltavio.raltavio.DiveHeight;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.data.Competition;
import raltavio.swing.ComboBox;
import raltavio.swing.DateField;
import raltavio.swing.PopupPaneFactory;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;
import raltavio.swing.ValuePopupButton;
import raltavio.swing.WidthManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URLEncoder;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CompDataPane extends JPanel
{
	/**
	 * Supplies the combo box items for the highest board: each constant wraps one DiveHeight, and
	 * toString gives the localized label the box shows.
	 */
	private static enum MaxHeight
	{
		H1(DiveHeight.HEIGHT_1),
		H3(DiveHeight.HEIGHT_3),
		H5(DiveHeight.HEIGHT_5),
		H7(DiveHeight.HEIGHT_7),
		H10(DiveHeight.HEIGHT_10);

		final DiveHeight h;

		private MaxHeight(DiveHeight h)
		{
			this.h = h;
		}

		public String toString()
		{
			switch(this) {
				case H1:
					return RaltavioGUI.getRaltavioString("height.1m");
				case H3:
					return RaltavioGUI.getRaltavioString("height.3m");
				case H5:
					return RaltavioGUI.getRaltavioString("height.5m");
				case H7:
					return RaltavioGUI.getRaltavioString("height.7m");
				case H10:
					return RaltavioGUI.getRaltavioString("height.10m");
				default:
					throw new IllegalStateException();
			}
		}

		/**
		 * Reverse of the h field, e.g. HEIGHT_7 gives H7; any DiveHeight outside these five throws
		 * IllegalArgumentException naming it.
		 */
		public static MaxHeight valueOf(DiveHeight h)
		{
			switch(h) {
				case HEIGHT_1:
					return H1;
				case HEIGHT_3:
					return H3;
				case HEIGHT_5:
					return H5;
				case HEIGHT_7:
					return H7;
				case HEIGHT_10:
					return H10;
				default:
					throw new IllegalArgumentException(h.name());
			}
		}
	}

	private final PanelHost host;
	private final CompetitionGUICtrl cgc;
	/**
	 * These three fields are kept because their text is rewritten after construction, by
	 * updateWebAddresses and updateFile.
	 */
	private final TextField liveAddrField;
	private final TextField browserAddrField;
	private final TextField fileField;

	CompDataPane(PanelHost host, CompetitionGUICtrl cgc)
	{
		this.host = host;
		this.cgc = cgc;

		TableLayout layout = new TableLayout(this, 1, 1); 

		TableLayout.Group grp = layout.addGroup(layout.newGroup(2, 1), 0, 0);
		
		Competition comp = cgc.getCompetition();
		RaltavioGUI dcgui = cgc.getDCGUI();

		JPanel basicProps = new JPanel();
		// Nine rows of label in column 0 and component in column 1; row 4 stays empty when the
		// legacy date is shown.
		TableLayout bpLayout = new TableLayout(basicProps, 9, 2);
		basicProps.setBorder(new TitledBorder(RaltavioGUI.getString("compdata.basic.label")));
		grp.addComponent(basicProps);
		
		TextField nameField = (TextField)bpLayout.addComponent(new TextField("compdata.title",
				comp.getName(), 30, 100, new NameListener()), 0, 1);
		bpLayout.addComponent(new Label(nameField), 0, 0);
		
		TextField placeField = (TextField)bpLayout.addComponent(new TextField("compdata.place",
				comp.getPlace(), 30, 100, new PlaceListener()), 1, 1);
		bpLayout.addComponent(new Label(placeField), 1, 0);
		
		TextField refField = (TextField)bpLayout.addComponent(new TextField("compdata.manager",
				comp.getReferee(), 30, 100, new RefereeListener()), 2, 1);
		bpLayout.addComponent(new Label(refField), 2, 0);

		// A competition with a legacy date gets it as read-only text; otherwise start and end date
		// pickers are shown, formatted with the GUI's format locale.
		if(comp.getLegacyDate() != null) {
			TextField dateField = (TextField)bpLayout.addComponent(new TextField("compdata.date",
					comp.getLegacyDate(), 30, 100, null), 3, 1);
			dateField.setEditable(false);
			bpLayout.addComponent(new Label(dateField), 3, 0);
		} else {
			DateField sdField = (DateField)bpLayout.addComponent(new DateField("compdata.start_date",
					comp.getStartDate(), new StartDateListener(), dcgui.getFormatLocale()), 3, 1);
			bpLayout.addComponent(new Label(sdField), 3, 0);
			DateField edField = (DateField)bpLayout.addComponent(new DateField("compdata.end_date",
					comp.getEndDate(), new EndDateListener(), dcgui.getFormatLocale()), 4, 1);
			bpLayout.addComponent(new Label(edField), 4, 0);
		}

		TextField webIdField = (TextField)bpLayout.addComponent(new TextField("compdata.webid",
				comp.getWebId(), 30, 100, new WebIdListener()), 5, 1);
		webIdField.setToolTipText(RaltavioGUI.getString("compdata.webid.tooltip"));
		bpLayout.addComponent(new Label(webIdField), 5, 0);
		liveAddrField = (TextField)bpLayout.addComponent(new TextField("compdata.liveaddr",
				"", 30, 0, null), 6, 1);
		liveAddrField.setEditable(false);
		bpLayout.addComponent(new Label(liveAddrField), 6, 0);
		browserAddrField = (TextField)bpLayout.addComponent(new TextField("compdata.browseraddr",
				"", 30, 0, null), 7, 1);
		browserAddrField.setEditable(false);
		bpLayout.addComponent(new Label(browserAddrField), 7, 0);
		// Fills both address fields from the stored web id before any edit happens.
		updateWebAddresses(comp.getWebId());
		String fileName;
		// With no file the field shows an empty string rather than a path.
		if(cgc.getFile() != null)
			fileName = cgc.getFile().getPath();
		else
			fileName = "";
		fileField = (TextField)bpLayout.addComponent(new TextField("compdata.file",
				fileName, 30, 0, null), 8, 1);
		fileField.setEditable(false);
		bpLayout.addComponent(new Label(fileField), 8, 0);

		JPanel ruleProps = new JPanel();
		TableLayout rLayout = new TableLayout(ruleProps, 3, 2);
		ruleProps.setBorder(new TitledBorder(RaltavioGUI.getString("compdata.rules.label")));
		grp.addComponent(ruleProps);

		ValuePopupButton rulesetSel = (ValuePopupButton)rLayout.addComponent(
				new ValuePopupButton("compdata.def_rules",
						cgc.getDCGUI().getSeriesRules(comp.getRuleset(), cgc), 20,
						new RulesetPopupFactory(), new ChangeRulesListener(), RulesetFormat.INSTANCE), 0, 1);
		rLayout.addComponent(new Label(rulesetSel), 0, 0);

		ValuePopupButton tsRulesetSel = (ValuePopupButton)rLayout.addComponent(
				new ValuePopupButton("compdata.def_ts_rules",
						cgc.getDCGUI().getTeamScoreRules(comp.getTsRuleset()), 20,
						new TSRulesetPopupFactory(), new ChangeTSRulesListener(), RulesetFormat.INSTANCE), 1, 1);
		rLayout.addComponent(new Label(tsRulesetSel), 1, 0);

		// The preselected item comes from the competition's high board, so a board outside the
		// five heights makes construction throw.
		ComboBox maxHeight = (ComboBox)rLayout.addComponent(new ComboBox("compdata.max_height",
				MaxHeight.values(), MaxHeight.valueOf(comp.getHighBoard()), new ChangeMaxHeightListener()), 2, 1);
		rLayout.addComponent(new Label(maxHeight), 2, 0);
		
		WidthManager.layoutPreferredWidth(new JComponent[] { ruleProps, basicProps });
		
		grp.setAlignmentX(0);
		grp.setAlignmentY(0);
	}
	
	/**
	 * Repeats the constructor's file logic; callers must invoke it after the competition's file
	 * changes, as nothing here watches for that.
	 */
	void updateFile()
	{
		String fileName;
		if(cgc.getFile() != null)
			fileName = cgc.getFile().getPath();
		else
			fileName = "";
		fileField.setText(fileName);
	}

	/**
	 * Template for every edit listener: skip if the tab is destroyed, apply the subclass change,
	 * then store the competition and commit, in that order.
	 */
	private abstract class ChangeCompAction implements ActionListener
	{
		abstract void change(Competition comp, Object source);

		public void actionPerformed(ActionEvent event)
		{
			// Once the tab is destroyed, events still arriving change, store and commit nothing.
			if(cgc.isDestroyed())
				return;
			Competition comp = cgc.getCompetition();

			// Each subclass casts the event source to the component type it was registered on, so
			// attaching a listener to another kind of component throws ClassCastException.
			change(comp, event.getSource());

			cgc.getCompetitionCtrl().store(comp);
			cgc.commit();
		}
	}

	private final class NameListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setName(((TextField)source).getText());
		}
	}
		
	private final class PlaceListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setPlace(((TextField)source).getText());
		}
	}
		
	private final class RefereeListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setReferee(((TextField)source).getText());
		}
	}
		
	private final class StartDateListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setStartDate(((DateField)source).getDate());
		}
	}
		
	private final class EndDateListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setEndDate(((DateField)source).getDate());
		}
	}
		
	private final class RulesetPopupFactory implements PopupPaneFactory
	{
		public RuleSelPane createPopupPane()
		{
			return new RuleSelPane(cgc.getDCGUI(),
					cgc.getDCGUI().getSeriesRulesets(cgc),
					cgc.getCompetition().getRuleset());
		}
	}

	private final class ChangeRulesListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			Ruleset r = (Ruleset)((ValuePopupButton)source).getValue();
			// A ruleset named with the "user:" prefix is first added to the competition
			// controller, looked up by that same full name, before the competition refers to it.
			if(r.getRulesetName().startsWith("user:"))
				cgc.getCompetitionCtrl().addUserRuleset(cgc.getUserRuleset(r.getRulesetName()), false);
			comp.setRuleset(r.getRulesetName());
		}
	}

	private final class TSRulesetPopupFactory implements PopupPaneFactory
	{
		public RuleSelPane createPopupPane()
		{
			return new RuleSelPane(cgc.getDCGUI(),
					cgc.getDCGUI().getTeamscoreRulesets(),
					cgc.getCompetition().getTsRuleset());
		}
	}
		
	private final class ChangeTSRulesListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			comp.setTsRuleset(((Ruleset)((ValuePopupButton)source).getValue()).getRulesetName());
		}
	}
		
	private final class ChangeMaxHeightListener extends ChangeCompAction
	{
		void change(Competition comp, Object source)
		{
			// Takes the MaxHeight item chosen in the box and stores its wrapped DiveHeight.
			comp.setHighBoard(((MaxHeight)((JComboBox)source).getSelectedItem()).h);
		}
	}

	/**
	 * Null or empty text clears both addresses; otherwise the id is URL-encoded before building
	 * them. If encoding throws, the method returns with fields and tooltips unchanged.
	 */
	void updateWebAddresses(String text)
	{
		if(text != null && !text.isEmpty()) {
			try {
				// UTF-8 is a charset every Java platform supports, so this catch only satisfies
				// the checked UnsupportedEncodingException.
				text = URLEncoder.encode(text, "UTF-8");
			} catch(IOException e) {
				return;
			}
			// URLEncoder uses form encoding, turning spaces into "+", which is not a space in a
			// path: "Spring Cup" becomes "Spring+Cup" and then "Spring%20Cup".
			text = text.replace("+", "%20");
			liveAddrField.setText("http://results.example/competitions/" + text + "/live");
			browserAddrField.setText("http://results.example/competitions/" + text);
			// Moves the caret to the start so the beginning of a long address is visible in the
			// narrow field.
			liveAddrField.setCaretPosition(0);
			browserAddrField.setCaretPosition(0);
		} else {
			liveAddrField.setText("");
			browserAddrField.setText("");
		}
		// Tooltips mirror the full text, letting a cut-off address be read on hover.
		liveAddrField.setToolTipText(liveAddrField.getText());
		browserAddrField.setToolTipText(browserAddrField.getText());
	}

	private final class WebIdListener extends ChangeCompAction
	{
		@Override
		void change(Competition comp, Object source)
		{
			// Slashes, backslashes, "?", "&", ":", quotes and "%" become underscores and the
			// cleaned text is written back into the field, e.g. "a/b?c" becomes "a_b_c". Null text
			// skips this and stores null.
			String text = ((TextField)source).getText();
			if(text != null) {
				text = text.replace("/", "_");
				text = text.replace("\\", "_");
				text = text.replace("?", "_");
				text = text.replace("&", "_");
				text = text.replace(":", "_");
				text = text.replace("\"", "_");
				text = text.replace("\'", "_");
				text = text.replace("%", "_");
				((TextField)source).setText(text);
			}
			comp.setWebId(text);
			updateWebAddresses(text);
		}
	}
}
