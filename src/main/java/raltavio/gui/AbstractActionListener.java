package raltavio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that hands on the source of the event.
 */
public abstract class AbstractActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		// Subclasses get only the source, such as the component that fired.
		internalActionPerformed(e.getSource());
	}

	protected abstract void internalActionPerformed(Object source);
}
