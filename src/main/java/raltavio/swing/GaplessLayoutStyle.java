package raltavio.swing;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;

/**
 * A layout style that puts no gaps between components nor at the container edges.
 */
public class GaplessLayoutStyle extends LayoutStyle
{
	/**
	 * Holds no state, so one shared instance serves every layout, as in
	 * TableLayout.setLayoutStyle.
	 */
	public static final GaplessLayoutStyle INSTANCE = new GaplessLayoutStyle();

	public int getPreferredGap(JComponent component1, JComponent component2,
			ComponentPlacement type, int position, Container parent)
	{
		return 0;
	}

	public int getContainerGap(JComponent component, int position, Container parent)
	{
		return 0;
	}
}
