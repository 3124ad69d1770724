/*
 * Welcome tab: the window icon with the welcome text below it, then buttons for the shared new and
 * load competition actions, stacked in a centered column.
 */
package raltavio.gui;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The first tab: the program's logo, and buttons to start a new competition or load one.
 */
public class WelcomePane extends JPanel
{
	WelcomePane(RaltavioGUI dcgui)
	{
		// A GridBagLayout with one child and no constraints keeps the box centered in the tab.
		super(new GridBagLayout());
		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
		JLabel logo = new JLabel(RaltavioGUI.getString("welcome.text"), new ImageIcon(dcgui.getWindowIcon()), JLabel.CENTER);
		logo.setHorizontalTextPosition(JLabel.CENTER);
		logo.setVerticalTextPosition(JLabel.BOTTOM);
		logo.setAlignmentX(CENTER_ALIGNMENT);
		box.add(logo);
		for(AbstractAction action: new AbstractAction[] { NewCompetitionAction.INSTANCE, LoadCompetitionAction.INSTANCE }) {
			// A 10 pixel gap goes above each button.
			box.add(Box.createVerticalStrut(10));
			JButton button = new JButton(action);
			button.setAlignmentX(CENTER_ALIGNMENT);
			box.add(button);
		}
		add(box);
	}
}
