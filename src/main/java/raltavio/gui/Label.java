package raltavio.gui;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The label of a component, with the GUI text under the component's name.
 */
public class Label extends JLabel
{
	public Label(JComponent c)
	{
		// The component's name is the text key, so it must be set beforehand.
		super(RaltavioGUI.getString(c.getName()));
		setLabelFor(c);
	}
}
