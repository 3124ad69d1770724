package raltavio.gui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the findings of event checks, one a line, each after the name of its event.
 */
class EventErrorsPane extends JPanel
{
	EventErrorsPane(CompetitionGUICtrl comp, List<EventCheck> checks)
	{
		super(new BorderLayout());
		JTextArea text = new JTextArea(20, 60);
		text.setName("errors.text");
		text.setEditable(false);
		// A finding with no event shows only its message; each finding takes exactly one line of
		// the text.
		for(EventCheck c: checks)
			text.append((c.getEvent() != null ? comp.getEventCtrl().getEventName(c.getEvent()) + ": " : "") + c.getMessage() + "\n");
		add(new JScrollPane(text), BorderLayout.CENTER);
	}
}
