package raltavio.raltavio.data;

/**
 * A team or club of participants and judges.
 */
public class Team extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * TeamCtrl.getName reads only name, not shortName.
	 */
	private String name, shortName;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getShortName() { return shortName; }
	public void setShortName(String shortName) { this.shortName = shortName; }
}
