package raltavio.swing;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The title of a tab, with a button that closes the tab. The close listener gets the tab's
 * content as the event source.
 */
public class CloseableTabTitle extends JPanel
{
	private final JLabel label;

	/**
	 * A title without a close button.
	 */
	public CloseableTabTitle(String title, JTabbedPane tabs)
	{
		this(title, null, tabs);
	}

	public CloseableTabTitle(String title, ActionListener onClose, JTabbedPane tabs)
	{
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		// Transparent, so the tab's own background shows behind the title.
		setOpaque(false);
		label = new JLabel(title);
		add(label);
		if(onClose != null) {
			JButton close = new JButton("\u00d7");
			close.setBorderPainted(false);
			close.setContentAreaFilled(false);
			close.setFocusable(false);
			close.setMargin(new Insets(0, 0, 0, 0));
			// The tab is found at click time, so moved tabs still close the right content; this
			// panel must be the tab component, or the index is -1.
			close.addActionListener(e -> onClose.actionPerformed(new ActionEvent(
					tabs.getComponentAt(tabs.indexOfTabComponent(this)),
					ActionEvent.ACTION_PERFORMED, "close")));
			add(close);
		}
	}

	public void setTitle(String title)
	{
		label.setText(title);
	}
}
