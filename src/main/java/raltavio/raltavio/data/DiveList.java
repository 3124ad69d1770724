package raltavio.raltavio.data;

/**
 * A list of dives that a diver hands in, of one type (e.g. the declared list).
 */
public class DiveList extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The owning diver, referred to by pk as entities do.
	 */
	private Integer diverPk;
	private int type;

	public Integer getDiverPk() { return diverPk; }
	public void setDiverPk(Integer diverPk) { this.diverPk = diverPk; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
