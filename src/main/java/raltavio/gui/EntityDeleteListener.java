package raltavio.gui;

/**
 * Told when an entity of the class it was registered for is deleted.
 */
public interface EntityDeleteListener
{
	/**
	 * Fired after the removal has been committed, so the entity can no longer be found.
	 */
	public void entityDeleted(Object entity);
}
