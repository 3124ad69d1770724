package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box named by its resource key. The listener hears of every selection, made by the
 * user or by the program, but not of the filling of the items.
 */
public class ComboBox extends JComboBox<Object>
{
	/**
	 * @param selected the item selected first, or null for none
	 * @param l the listener told of selections, or null
	 */
	public ComboBox(String name, Object[] items, Object selected, ActionListener l)
	{
		super(items);
		setName(name);
		// Done before the listener is added, so this first selection is not reported.
		setSelectedItem(selected);
		if(l != null)
			addActionListener(l);
	}

	/**
	 * @param width the width of the box in characters
	 */
	public ComboBox(String name, Object[] items, Object selected, int width, ActionListener l)
	{
		this(name, items, selected, l);
		// Sized as width copies of n; set it before setListCellFormat, which reads the prototype.
		setPrototypeDisplayValue("n".repeat(width));
	}

	/**
	 * Replaces the items silently; the selection stays when its item is still there.
	 */
	public void setItems(List<?> items)
	{
		Object selected = getSelectedItem();
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(items.toArray());
		// A selection missing from the new items leaves nothing selected.
		model.setSelectedItem(items.contains(selected) ? selected : null);
		setModel(model);
	}

	/**
	 * Shows the items, in the list and in the closed box, as the format gives them.
	 */
	public void setListCellFormat(ListCellFormat format)
	{
		setRenderer(ListComponent.formatting(getRenderer(), format, getPrototypeDisplayValue()));
	}

	/**
	 * The box is never taller than one line.
	 */
	public Dimension getMaximumSize()
	{
		Dimension d = super.getMaximumSize();
		// Layouts that honour the maximum size, such as BoxLayout, then never stretch it
		// vertically.
		d.height = getPreferredSize().height;
		return d;
	}
}
