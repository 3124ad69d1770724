package raltavio.gui;

import raltavio.raltavio.Ruleset;
import raltavio.swing.ListCellFormat;

/**
 * Shows a ruleset by its display name; null shows as nothing.
 */
public class RulesetFormat implements ListCellFormat
{
	public static final RulesetFormat INSTANCE = new RulesetFormat();

	/**
	 * A non-null cell is cast to Ruleset, so the list may hold only rulesets.
	 */
	public Object formatCell(Object cell)
	{
		return cell == null ? "" : ((Ruleset)cell).getRulesetDisplayName();
	}
}
