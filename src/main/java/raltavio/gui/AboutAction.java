/*
 * Opens a modal information dialog over the main window's frame, with the about title and text
 * taken from the GUI strings and the program's window icon shown beside them.
 */
package raltavio.gui;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Help > About: shows the program's name and version.
 */
public class AboutAction extends AbstractAction
{
	public static final AboutAction INSTANCE = new AboutAction();

	private AboutAction()
	{
		super("action.About");
	}

	@Override
	protected void actionPerformed()
	{
		JOptionPane.showMessageDialog(RaltavioGUI.getMainWindow().getFrame(),
				RaltavioGUI.getString("about.text"), RaltavioGUI.getString("about.title"),
				JOptionPane.INFORMATION_MESSAGE, new ImageIcon(RaltavioGUI.INSTANCE.getWindowIcon()));
	}
}
