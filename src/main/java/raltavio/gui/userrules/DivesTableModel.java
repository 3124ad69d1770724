/*
 * Shows the dives of one Series as a read-only Swing table with six columns: the dive, then five
 * DD columns. The model keeps a reference to the Series and reads series.dives again on every
 * call, so it holds no copy of the list. A null dive list shows as an empty table. Cells stay
 * non-editable through the AbstractTableModel default.
 */
package raltavio.gui.userrules;

import raltavio.raltavio.userrules.Series;
import raltavio.gui.RaltavioGUI;

import javax.swing.table.AbstractTableModel;

public class DivesTableModel extends AbstractTableModel
{
	/**
	 * Shared with the caller, not copied, so later changes to series.dives show up once the table
	 * is told to refresh.
	 */
	private final Series series;

	/****************************************************************************
	** Public class data                                                       **
	****************************************************************************/
	// Constructors //////////////////////////////////////////////////////////////

	public DivesTableModel(Series series)
	{
		this.series = series;
	}

	/****************************************************************************
	** Public attributes                                                       **
	****************************************************************************/
	// TableModel attributes /////////////////////////////////////////////////////

	@Override
	public int getColumnCount() { return 6; }

	/**
	 * Every column reports String, including indexes outside 0–5.
	 */
	@Override
	public Class<?> getColumnClass(int col) { return String.class; }

	@Override
	public String getColumnName(int col)
	{
		// Header order must match the branches in getValueAt; for example, column 3 is headed by
		// the dd5 key and shows dive.dd5.
		switch (col) {
		case 0:	return RaltavioGUI.getString("userrules.dives.col.dive");
		case 1:	return RaltavioGUI.getString("userrules.dives.col.dd1");
		case 2:	return RaltavioGUI.getString("userrules.dives.col.dd3");
		case 3:	return RaltavioGUI.getString("userrules.dives.col.dd5");
		case 4:	return RaltavioGUI.getString("userrules.dives.col.dd7");
		case 5:	return RaltavioGUI.getString("userrules.dives.col.dd10");
		}
		// Any index outside 0–5 gets the placeholder header "?".
		return "?";
	}

	/****************************************************************************
	** Public methods                                                          **
	****************************************************************************/
	// TableModel methods ////////////////////////////////////////////////////////

	@Override
	public int getRowCount()
	{
		// A Series with no dive list yet counts as zero rows, so the table never asks getValueAt
		// for a row of a null list.
		if (series.dives == null)
			return 0;
		return series.dives.size();
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// Assumes the row index is within series.dives; getRowCount bounds it while the list is
		// unchanged.
		Series.Dive dive = series.dives.get(row);
		// Column 0 gives the dive itself; columns 1 to 5 give dd1, dd3, dd5, dd7 and dd10 in that
		// order; any other column gives "?".
		if (col == 0)
			return dive.dive;
		else if (col == 1)
			return dive.dd1;
		else if (col == 2)
			return dive.dd3;
		else if (col == 3)
			return dive.dd5;
		else if (col == 4)
			return dive.dd7;
		else if (col == 5)
			return dive.dd10;
		else
			return "?";
	}
}
