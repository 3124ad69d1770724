package raltavio.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Gives sets of components one common width.
 */
public class WidthManager
{
	/**
	 * Gives all the components the widest preferred width, raising the maximum widths that are
	 * smaller.
	 */
	public static void layoutPreferredWidth(JComponent[] components)
	{
		int width = 0;
		for(JComponent c: components)
			width = Math.max(width, c.getPreferredSize().width);
		for(JComponent c: components) {
			c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
			Dimension max = c.getMaximumSize();
			// Only raised, so a component already allowed to be wider keeps its maximum.
			if(max.width < width)
				c.setMaximumSize(new Dimension(width, max.height));
		}
	}

	/**
	 * Makes everything in the given column of the group as wide as the widest content of that
	 * column (a nested group counts with its preferred width); fixes the minimum, preferred and
	 * maximum widths of the components there.
	 */
	public static void layoutMaximumWidth(TableLayout.Group group, int col)
	{
		int width = 0;
		List<Component> components = new ArrayList<>();
		for(Object[] row: group.cells) {
			// A nested group only adds its preferred width; its own components are left alone.
			if(row[col] instanceof TableLayout.Group)
				width = Math.max(width, ((TableLayout.Group)row[col]).size(TableLayout.PREF).width);
			else if(row[col] != null) {
				components.add((Component)row[col]);
				width = Math.max(width, ((Component)row[col]).getPreferredSize().width);
			}
		}
		// Minimum, preferred and maximum all take the width, so a layout can neither shrink nor
		// stretch these components.
		for(Component c: components) {
			c.setMinimumSize(new Dimension(width, c.getMinimumSize().height));
			c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
			c.setMaximumSize(new Dimension(width, c.getMaximumSize().height));
		}
	}
}
