package raltavio.gui;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A heading in bold, with the GUI text under a key.
 */
public class Heading extends JLabel
{
	/**
	 * A heading of the component, with the text under the component's name.
	 */
	public Heading(JComponent c)
	{
		this(c.getName());
		setLabelFor(c);
	}

	public Heading(String key)
	{
		super(RaltavioGUI.getString(key));
		// Bold is derived from the label's own font, so family and size stay the same.
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
