package raltavio.raltavio.data;

/**
 * A named group of events, printed together.
 */
public class EventGroup extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null; name comparisons sort a null name first.
	 */
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
