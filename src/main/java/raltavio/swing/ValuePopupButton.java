package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A button that shows a value; a click pops up a pane in which the user picks a new one. The
 * listener hears of each pick.
 */
public class ValuePopupButton extends JButton
{
	private final int width;
	private final ListCellFormat format;
	private Object value;

	/**
	 * @param width the width of the button in characters
	 * @param factory makes the pane popped up on each click
	 * @param l the listener told of picks
	 * @param format turns the value into the text shown
	 */
	public ValuePopupButton(String name, Object value, int width, PopupPaneFactory factory,
			ActionListener l, ListCellFormat format)
	{
		setName(name);
		this.width = width;
		this.format = format;
		setValue(value);
		addActionListener(e -> {
			// A fresh pane for every click; it reports the pick by firing a "value" property
			// change.
			JComponent pane = factory.createPopupPane();
			JPopupMenu popup = new JPopupMenu();
			popup.add(pane);
			pane.addPropertyChangeListener("value", ev -> {
				// Hidden before the value is set and the listener told, so the popup is gone when
				// the listener runs.
				popup.setVisible(false);
				setValue(ev.getNewValue());
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
			});
			// Opens just below the button, aligned with its left edge.
			popup.show(this, 0, getHeight());
		});
	}

	public Object getValue()
	{
		return value;
	}

	private void setValue(Object value)
	{
		this.value = value;
		setText(String.valueOf(format.formatCell(value)));
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Sized by the width of 'n'; e.g. 10 characters with a 7-pixel 'n' give at least 70
		// pixels, more if the text needs it.
		d.width = Math.max(d.width, width * getFontMetrics(getFont()).charWidth('n'));
		return d;
	}
}
