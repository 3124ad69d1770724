package raltavio.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Lays out a container's components in the cells of a table. A cell may hold a component or a
 * nested group, which is a table of its own. Columns and rows take their preferred size and share
 * extra room, a cell growing up to its content's maximum size; content smaller than its cell is
 * placed by its alignment (0 = left/top).
 */
public class TableLayout implements LayoutManager2
{
	/** Stands in for the components when the layout style is asked for gaps. */
	private static final JLabel PROBE = new JLabel();

	private final Container target;
	private final Group root;
	private LayoutStyle style = LayoutStyle.getInstance();

	/**
	 * Creates the layout and installs it on target.
	 */
	public TableLayout(Container target, int rows, int cols)
	{
		this.target = target;
		root = new Group(rows, cols);
		// Only the root's flag is read, by containerGap; on a nested group it has no effect.
		root.containerGaps = true;
		target.setLayout(this);
	}

	public Group getRootGroup()
	{
		return root;
	}

	/**
	 * Sets where the gaps between cells and at the container edge come from.
	 */
	public void setLayoutStyle(LayoutStyle style)
	{
		this.style = style;
	}

	/**
	 * Returns a new group, not yet placed in a cell.
	 */
	public Group newGroup(int rows, int cols)
	{
		return new Group(rows, cols);
	}

	public Component addComponent(Component c, int row, int col)
	{
		return root.addComponent(c, row, col);
	}

	public Group addGroup(Group g, int row, int col)
	{
		return root.addGroup(g, row, col);
	}

	private int gap()
	{
		// One gap for every pair of neighbouring cells, rows and columns alike, since PROBE stands
		// in for the real components.
		return style.getPreferredGap(PROBE, PROBE, LayoutStyle.ComponentPlacement.RELATED,
				SwingConstants.EAST, target);
	}

	private int containerGap()
	{
		return root.containerGaps ? style.getContainerGap(PROBE, SwingConstants.NORTH, target) : 0;
	}

	// Sizes /////////////////////////////////////////////////////////////////////

	static final int MIN = 0, PREF = 1, MAX = 2;

	private static Dimension cellSize(Object cell, int which)
	{
		if(cell instanceof Group)
			return ((Group)cell).size(which);
		Component c = (Component)cell;
		Dimension d = which == MIN ? c.getMinimumSize() : which == PREF ? c.getPreferredSize()
				: c.getMaximumSize();
		return new Dimension(d);
	}

	private static int cap(long v)
	{
		// Sums are kept in long and capped, since a MAX of Integer.MAX_VALUE plus gaps or insets
		// would overflow int.
		return (int)Math.min(v, Integer.MAX_VALUE);
	}

	private Dimension layoutSize(Container parent, int which)
	{
		Dimension d = root.size(which);
		Insets in = parent.getInsets();
		int edge = root.isEmpty() ? 0 : 2 * containerGap();
		return new Dimension(cap((long)d.width + in.left + in.right + edge),
				cap((long)d.height + in.top + in.bottom + edge));
	}

	/**
	 * Gives each slot its preferred size, then shares the room left (or missing) among the slots
	 * that can grow (or shrink), within their maximum (or minimum) sizes.
	 */
	private static int[] distribute(int[] min, int[] pref, int[] max, int avail)
	{
		int[] size = pref.clone();
		long total = 0, least = 0;
		for(int i = 0; i < pref.length; i++) {
			total += pref[i];
			least += min[i];
		}
		// Shrinking takes from each slot in proportion to pref minus min: prefs 100 and 50, mins
		// 60 and 50, avail 120 give 70 and 50.
		if(avail < total) {
			// need is capped by slack, so no slot drops below its minimum; below the minimum
			// total, and by rounding down, the sum can exceed avail.
			long slack = total - least, need = Math.min(total - avail, slack);
			for(int i = 0; slack > 0 && i < size.length; i++)
				size[i] -= (int)((pref[i] - min[i]) * need / slack);
			return size;
		}
		long extra = avail - total;
		// Grows in rounds of equal shares up to each maximum: prefs 10 and 10, maxima 20 and 100,
		// avail 50 give 20 and 30.
		while(extra > 0) {
			int growing = 0;
			for(int i = 0; i < size.length; i++)
				if(size[i] < max[i])
					growing++;
			if(growing == 0)
				break;
			// At least 1, so an extra smaller than the number of growing slots goes out a pixel
			// each, from the first slot.
			long share = Math.max(1, extra / growing);
			for(int i = 0; i < size.length && extra > 0; i++) {
				int d = (int)Math.min(Math.min(share, extra), (long)max[i] - size[i]);
				if(d > 0) {
					size[i] += d;
					extra -= d;
				}
			}
		}
		return size;
	}

	// LayoutManager2 ////////////////////////////////////////////////////////////

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int edge = containerGap();
		// The bounds may be negative when the parent is too small; the slots then shrink to their
		// minimums.
		root.place(in.left + edge, in.top + edge,
				parent.getWidth() - in.left - in.right - 2 * edge,
				parent.getHeight() - in.top - in.bottom - 2 * edge);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, MIN);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, PREF);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return layoutSize(parent, MAX);
	}

	public float getLayoutAlignmentX(Container parent)
	{
		return root.alignX;
	}

	public float getLayoutAlignmentY(Container parent)
	{
		return root.alignY;
	}

	public void addLayoutComponent(Component comp, Object constraints)
	{
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public void invalidateLayout(Container target)
	{
	}

	/**
	 * A table of cells, each holding a component, a nested group or nothing.
	 */
	public class Group
	{
		final Object[][] cells;
		private boolean containerGaps;
		private float alignX = 0.5f, alignY = 0.5f;

		Group(int rows, int cols)
		{
			cells = new Object[rows][cols];
		}

		/**
		 * Adds c to the container and puts it in the given cell.
		 */
		public Component addComponent(Component c, int row, int col)
		{
			// The component joins the target at once, whatever group holds it; the cell's earlier
			// content is overwritten.
			target.add(c);
			cells[row][col] = c;
			return c;
		}

		/**
		 * Puts c in the first empty cell, row by row.
		 */
		public Component addComponent(Component c)
		{
			for(int r = 0; r < cells.length; r++)
				for(int col = 0; col < cells[r].length; col++)
					if(cells[r][col] == null)
						return addComponent(c, r, col);
			throw new IllegalStateException("no free cell");
		}

		public Group addGroup(Group g, int row, int col)
		{
			cells[row][col] = g;
			return g;
		}

		/**
		 * Tells whether the root group keeps a gap at the container's edges.
		 */
		public void setContainerGaps(boolean gaps)
		{
			containerGaps = gaps;
		}

		public void setAlignmentX(float a)
		{
			alignX = a;
		}

		public void setAlignmentY(float a)
		{
			alignY = a;
		}

		boolean isEmpty()
		{
			for(Object[] row: cells)
				for(Object cell: row)
					if(cell != null)
						return false;
			return true;
		}

		/**
		 * Sizes of the columns (horizontal) or rows (not horizontal), as [MIN|PREF|MAX][index];
		 * an empty column or row has none and takes no gap.
		 */
		int[][] slots(boolean horizontal)
		{
			// Needs at least one row, since cells[0] gives the column count.
			int n = horizontal ? cells[0].length : cells.length;
			int[][] s = new int[3][n];
			for(int i = 0; i < n; i++) {
				int lines = horizontal ? cells.length : cells[0].length;
				for(int j = 0; j < lines; j++) {
					Object cell = horizontal ? cells[j][i] : cells[i][j];
					if(cell == null)
						continue;
					int[] e = cell instanceof Group ? ((Group)cell).extents(horizontal) : null;
					for(int w = MIN; w <= MAX; w++) {
						Dimension d = e == null ? cellSize(cell, w) : null;
						s[w][i] = Math.max(s[w][i], e != null ? e[w] : horizontal ? d.width : d.height);
					}
				}
				// Keeps MIN <= PREF <= MAX per slot, which distribute relies on; an empty slot
				// stays 0, 0, 0.
				s[MAX][i] = Math.max(s[MAX][i], s[PREF][i]);
				s[MIN][i] = Math.min(s[MIN][i], s[PREF][i]);
			}
			return s;
		}

		private boolean used(int index, boolean horizontal)
		{
			int lines = horizontal ? cells.length : cells[0].length;
			for(int j = 0; j < lines; j++)
				if((horizontal ? cells[j][index] : cells[index][j]) != null)
					return true;
			return false;
		}

		private int gaps(boolean horizontal)
		{
			int n = horizontal ? cells[0].length : cells.length, used = 0;
			for(int i = 0; i < n; i++)
				if(used(i, horizontal))
					used++;
			// Gaps lie only between used slots: three used columns, with an empty one among them,
			// take two gaps.
			return Math.max(0, used - 1) * gap();
		}

		/**
		 * The group's MIN, PREF and MAX widths (horizontal) or heights.
		 */
		int[] extents(boolean horizontal)
		{
			int[][] s = slots(horizontal);
			int[] e = new int[3];
			for(int w = MIN; w <= MAX; w++) {
				long v = gaps(horizontal);
				for(int slot: s[w])
					v += slot;
				e[w] = cap(v);
			}
			return e;
		}

		Dimension size(int which)
		{
			return new Dimension(extents(true)[which], extents(false)[which]);
		}

		/**
		 * Lays out the group's cells within the given bounds.
		 */
		void place(int x, int y, int width, int height)
		{
			int[][] cs = slots(true), rs = slots(false);
			int[] colW = distribute(cs[MIN], cs[PREF], cs[MAX], width - gaps(true));
			int[] rowH = distribute(rs[MIN], rs[PREF], rs[MAX], height - gaps(false));
			int gap = gap();
			int cy = y;
			for(int r = 0; r < cells.length; r++) {
				int cx = x;
				for(int c = 0; c < cells[r].length; c++) {
					Object cell = cells[r][c];
					if(cell != null) {
						Dimension max = cellSize(cell, MAX);
						// Content is capped at its own maximum; the space left in the cell is
						// placed by alignment.
						int w = Math.min(colW[c], max.width), h = Math.min(rowH[r], max.height);
						float ax = cell instanceof Group ? ((Group)cell).alignX
								: ((Component)cell).getAlignmentX();
						float ay = cell instanceof Group ? ((Group)cell).alignY
								: ((Component)cell).getAlignmentY();
						// A column of 100 with content 40 and alignment 0.5 puts it 30 pixels in.
						int px = cx + Math.round((colW[c] - w) * ax);
						int py = cy + Math.round((rowH[r] - h) * ay);
						if(cell instanceof Group)
							((Group)cell).place(px, py, w, h);
						else
							((Component)cell).setBounds(px, py, w, h);
					}
					if(used(c, true))
						cx += colW[c] + gap;
				}
				if(used(r, false))
					cy += rowH[r] + gap;
			}
		}
	}
}
