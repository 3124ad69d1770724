package raltavio.raltavio.data;

/**
 * A list of dives that a diver hands in, of one type (e.g. the declared list).
 */
public class DiveList extends Entity {

	private static final long serialVersionUID = 1L;

	private Integer diverPk;
	private int type;
	// Dive codes and heights by round.
	private String[] dives, heights;

	public Integer getDiverPk() { return diverPk; }
	public void setDiverPk(Integer diverPk) { this.diverPk = diverPk; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String[] getDives() { return dives; }
	public void setDives(String[] dives) { this.dives = dives; }
	public String[] getHeights() { return heights; }
	public void setHeights(String[] heights) { this.heights = heights; }
}
