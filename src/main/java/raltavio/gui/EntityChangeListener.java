package raltavio.gui;

/**
 * Told when an entity of the class it was registered for is changed.
 */
public interface EntityChangeListener
{
	/**
	 * Fired after the change has been committed.
	 */
	public void entityChanged(Object entity);
}
