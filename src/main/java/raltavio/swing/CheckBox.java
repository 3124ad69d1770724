package raltavio.swing;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * A check box whose listener hears only of the user's toggles.
 */
public class CheckBox extends JCheckBox
{
	/**
	 * @param text the text shown
	 * @param l the listener told of toggles, or null
	 */
	public CheckBox(String text, boolean selected, ActionListener l)
	{
		super(text, selected);
		// Action events come from clicks and doClick, not from setSelected, so program changes go
		// unheard.
		if(l != null)
			addActionListener(l);
	}

	public CheckBox(Action a)
	{
		super(a);
	}
}
