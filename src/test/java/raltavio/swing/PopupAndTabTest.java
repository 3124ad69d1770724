/*
 * Checks two Swing controls. The first is a button that shows a pane and takes the pane's "value"
 * client property as the pick; it then hides the pane and fires its listener. The second is a tab
 * title whose close button hands its tab to a listener.
 */
package raltavio.swing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import raltavio.gui.AbstractActionListener;

public class PopupAndTabTest
{
	@Test
	public void popupButtonShowsAndReportsThePick() throws Exception
	{
		List<Object> sources = new ArrayList<>();
		JLabel pane = new JLabel("pane");
		// Swing components are built and used on the event thread, and the frame must be visible
		// so the pane can be showing.
		SwingUtilities.invokeAndWait(() -> {
			ValuePopupButton b = new ValuePopupButton("rules", "old", 10, () -> pane,
					e -> sources.add(e.getSource()), v -> "[" + v + "]");
			javax.swing.JFrame f = new javax.swing.JFrame();
			f.add(b);
			f.pack();
			f.setVisible(true);
			assertEquals("[old]", b.getText());
			b.doClick();
			assertTrue(pane.isShowing());
			// Showing the pane fires no event; only a pick does.
			assertTrue(sources.isEmpty());
			// Setting "value" on the pane is the pick. It closes the pane, stores and formats the
			// value, and fires the listener once with the button as source.
			pane.putClientProperty("value", "new");
			assertFalse(pane.isShowing());
			assertEquals("new", b.getValue());
			assertEquals("[new]", b.getText());
			assertEquals(1, sources.size());
			assertSame(b, sources.get(0));
			f.dispose();
		});
	}

	@Test
	public void tabTitleClosesItsTab()
	{
		JTabbedPane tabs = new JTabbedPane();
		JPanel first = new JPanel(), second = new JPanel();
		AbstractActionListener close = new AbstractActionListener() {
			protected void internalActionPerformed(Object tab)
			{
				tabs.remove((java.awt.Component)tab);
			}
		};
		tabs.addTab("1", first);
		tabs.setTabComponentAt(0, new CloseableTabTitle("1", close, tabs));
		tabs.addTab("2", second);
		CloseableTabTitle title = new CloseableTabTitle("2", close, tabs);
		tabs.setTabComponentAt(1, title);
		((AbstractButton)title.getComponent(1)).doClick();
		assertEquals(1, tabs.getTabCount());
		assertSame(first, tabs.getComponentAt(0));
	}
}
