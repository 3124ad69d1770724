package raltavio.swing;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that runs an action.
 */
public class Button extends JButton
{
	/**
	 * Text, icon, tooltip and enabled state follow the action.
	 */
	public Button(Action a)
	{
		super(a);
	}
}
