package raltavio.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * A list of items whose select action hears of every change of the selection, clearing
 * included.
 */
public class ListComponent extends JList<Object>
{
	private List<?> list;

	/**
	 * @param width the width of the list in characters
	 * @param selected the item selected first, or null for none
	 */
	public ListComponent(List<?> items, int width, Object selected)
	{
		setList(items);
		// Sizes each cell as width copies of n; setListCellFormat must follow, as it reads this
		// prototype.
		setPrototypeCellValue("n".repeat(width));
		if(selected != null)
			setSelectedValue(selected, true);
	}

	public void setSelectAction(ActionListener l)
	{
		// Each call adds one more listener; none replaces an earlier one.
		addListSelectionListener(e -> {
			if(!e.getValueIsAdjusting())
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
		});
	}

	public JScrollPane createScrollPane(int visibleRows)
	{
		setVisibleRowCount(visibleRows);
		return new JScrollPane(this);
	}

	/**
	 * Shows the items as the format gives them.
	 */
	public void setListCellFormat(ListCellFormat format)
	{
		setCellRenderer(formatting(getCellRenderer(), format, getPrototypeCellValue()));
	}

	/**
	 * Replaces the items; this clears the selection.
	 */
	public void setList(List<?> items)
	{
		list = items;
		// getList returns this list, but the display holds a copied array, so later list changes
		// are not shown.
		setListData(items.toArray());
	}

	public List<?> getList()
	{
		return list;
	}

	/**
	 * Selects the item at index; an index below 0 clears the selection.
	 */
	public void setSelectedIndex(int index)
	{
		if(index < 0)
			clearSelection();
		else
			super.setSelectedIndex(index);
	}

	/**
	 * Returns a renderer that hands the formatted item to the given one; the prototype, which
	 * only sizes the cells, and null are passed as they are.
	 */
	static ListCellRenderer<Object> formatting(ListCellRenderer<Object> renderer,
			ListCellFormat format, Object prototype)
	{
		// The prototype is matched by identity, so an item merely equal to it is still formatted.
		return (list, value, index, selected, focus) -> renderer.getListCellRendererComponent(list,
				value == null || value == prototype ? value : format.formatCell(value), index,
				selected, focus);
	}
}
