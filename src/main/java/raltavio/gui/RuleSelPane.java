package raltavio.gui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import raltavio.raltavio.Ruleset;
import raltavio.swing.ListComponent;

/**
 * A list of rulesets to pick from, popped up by a ValuePopupButton. The pick is told as a
 * property change named "value".
 */
public class RuleSelPane extends JPanel
{
	/**
	 * @param selectedName the name of the ruleset selected first
	 */
	public RuleSelPane(RaltavioGUI gui, List<Ruleset> rulesets, String selectedName)
	{
		super(new BorderLayout());
		Ruleset selected = null;
		// The last ruleset with that name wins; with no match, selected stays null.
		for(Ruleset r: rulesets)
			if(r.getRulesetName().equals(selectedName))
				selected = r;
		ListComponent list = new ListComponent(rulesets, 30, selected);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setListCellFormat(RulesetFormat.INSTANCE);
		// The old value is null, so any non-null pick fires, even the same ruleset again.
		list.setSelectAction(e -> firePropertyChange("value", null, list.getSelectedValue()));
		add(list.createScrollPane(10));
	}
}
