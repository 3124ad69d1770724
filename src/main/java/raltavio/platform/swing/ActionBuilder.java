package raltavio.platform.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Builds actions that run the listeners bound to resource keys; an action's name is the text
 * under its key, or the key itself when there is none.
 */
public class ActionBuilder
{
	private final ResourceBundle resources;
	private final Map<String,ActionListener> listeners = new HashMap<>();

	/**
	 * @param resources the texts of the actions
	 * @param owner the application the actions belong to
	 */
	public ActionBuilder(ResourceBundle resources, Object owner)
	{
		this.resources = resources;
	}

	/**
	 * Bind before getAction: an action takes the listener bound at that moment, and a later bind
	 * does not change it.
	 */
	public void bind(String key, ActionListener l)
	{
		listeners.put(key, l);
	}

	/**
	 * Each call makes a new action.
	 */
	public Action getAction(String key)
	{
		String name;
		try {
			name = resources.getString(key);
		} catch(MissingResourceException ex) {
			name = key;
		}
		ActionListener l = listeners.get(key);
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent e)
			{
				l.actionPerformed(e);
			}
		};
	}
}
