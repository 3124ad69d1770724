package raltavio.gui;

import java.awt.event.ActionEvent;

/**
 * An action that hands on the component that fired it; by default it runs actionPerformed().
 */
public abstract class AbstractAction1 extends javax.swing.AbstractAction
{
	/**
	 * Leaves the action with no name.
	 */
	protected AbstractAction1()
	{
	}

	/**
	 * @param name the text shown for the action, as it is
	 */
	protected AbstractAction1(String name)
	{
		// Unlike AbstractAction, the name is not looked up as a key.
		super(name);
	}

	public void actionPerformed(ActionEvent e)
	{
		internalActionPerformed(e.getSource());
	}

	protected void internalActionPerformed(Object source)
	{
		// Override this to use the source; the default ignores it.
		actionPerformed();
	}

	protected void actionPerformed()
	{
	}
}
