/*
 * Checks how TableLayout sizes and places cells, and how WidthManager gives a set of components
 * one common width.
 */
package raltavio.swing;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class TableLayoutTest
{
	private static JPanel box(int w, int h, int maxW, int maxH)
	{
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		p.setMinimumSize(new Dimension(w, h));
		p.setMaximumSize(new Dimension(maxW, maxH));
		return p;
	}

	@Test
	public void placesCellsGrowingToTheirMaximum()
	{
		JPanel p = new JPanel();
		// Two rows and two columns with no gaps. addComponent takes the row and then the column,
		// as the bounds below show.
		TableLayout layout = new TableLayout(p, 2, 2);
		layout.setLayoutStyle(GaplessLayoutStyle.INSTANCE);
		JPanel a = (JPanel)layout.addComponent(box(50, 20, 50, 20), 0, 0);
		a.setAlignmentX(0);
		a.setAlignmentY(0);
		JPanel b = (JPanel)layout.addComponent(box(40, 30, 1000, 1000), 0, 1);
		JPanel c = (JPanel)layout.addComponent(box(60, 10, 60, 10), 1, 0);
		// A group of one row and two columns sits in the last cell, and its components fill its
		// cells in turn.
		TableLayout.Group g = layout.addGroup(layout.newGroup(1, 2), 1, 1);
		JPanel d = (JPanel)g.addComponent(box(30, 10, 30, 10));
		JPanel e = (JPanel)g.addComponent(box(30, 10, 30, 10));
		// Column widths are max(50, 60) = 60 and max(40, 30 + 30) = 60, and row heights are
		// max(20, 30) = 30 and 10, giving 120×40.
		assertEquals(new Dimension(120, 40), p.getPreferredSize());
		p.setSize(300, 200);
		p.doLayout();
		assertEquals(new Rectangle(0, 0, 50, 20), a.getBounds());
		// Only b can grow, so its row and column take the spare room: row 0 is 200 - 10 = 190 high
		// and column 1 is 300 - 60 = 240 wide.
		assertEquals(new Rectangle(60, 0, 240, 190), b.getBounds());
		assertEquals(new Rectangle(0, 190, 60, 10), c.getBounds());
		// The 60-wide group sits in the middle of the 240-wide cell: 60 + (240 - 60) / 2 = 150.
		assertEquals(new Rectangle(150, 190, 30, 10), d.getBounds());
		assertEquals(new Rectangle(180, 190, 30, 10), e.getBounds());
	}

	@Test
	public void widthManagerGivesOneWidth()
	{
		JPanel p = new JPanel();
		TableLayout layout = new TableLayout(p, 3, 1);
		JPanel wide = (JPanel)layout.addComponent(box(80, 10, 80, 10), 0, 0);
		JPanel narrow = (JPanel)layout.addComponent(box(20, 10, 20, 10), 1, 0);
		TableLayout.Group g = layout.addGroup(layout.newGroup(1, 1), 2, 0);
		g.addComponent(box(100, 10, 100, 10), 0, 0);
		// The widest component, the 100-wide one in the nested group, sets the minimum, preferred
		// and maximum width of the others.
		WidthManager.layoutMaximumWidth(layout.getRootGroup(), 0);
		for(JComponent c: new JComponent[] { wide, narrow }) {
			assertEquals(100, c.getMinimumSize().width);
			assertEquals(100, c.getPreferredSize().width);
			assertEquals(100, c.getMaximumSize().width);
		}

		JButton ok = new JButton("OK"), cancel = new JButton("Cancel and close");
		// Both buttons take the wider one's preferred width as their preferred and maximum width.
		WidthManager.layoutPreferredWidth(new JComponent[] { ok, cancel });
		int width = cancel.getPreferredSize().width;
		assertEquals(width, ok.getPreferredSize().width);
		assertEquals(width, ok.getMaximumSize().width);
	}
}
