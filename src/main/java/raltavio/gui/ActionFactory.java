package raltavio.gui;

import raltavio.platform.swing.ActionBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class ActionFactory
{
	/**
	 * Creates an action listener, which does NOT count as a competition action
	 * @param l the listener to be run as a plain action
	 * @return the new action listener
	 */
	public static ActionListener newPlainActionListener(ActionListener l)
	{
		return new PlainActionListener(l);
	}

	/**
	 * Creates an action listener, which counts as a competition action
	 * @param l the listener to be run as a competition action
	 * @return the new action listener
	 */
	public static ActionListener newCompetitionActionListener(ActionListener l)
	{
		return new CompetitionActionListener(l);
	}

	/**
	 * Creates an action listener, which does NOT count as a competition action
	 * @param r the runnable to be run as a plain action
	 * @return the new action listener
	 */
	public static ActionListener newPlainActionListener(Runnable r)
	{
		return newPlainActionListener(new RunnableActionListener(r));
	}

	/**
	 * Creates an action listener, which counts as a competition action
	 * @param r the runnable to be run as a competition action
	 * @return the new action listener
	 */
	public static ActionListener newCompetitionActionListener(Runnable r)
	{
		return newCompetitionActionListener(new RunnableActionListener(r));
	}

	/**
	 * Creates a new action builder
	 * @return the new action builder
	 */
	public static ActionBuilder newActionBuilder()
	{
		return new ActionBuilder(RaltavioGUI.getUIResources(), RaltavioGUI.INSTANCE);
	}

	/**
	 * Creates a new action builder, with a prefix for labels
	 * @param prefix the label prefix to use
	 * @return the new action builder
	 */
	public static ActionBuilder newActionBuilder(String prefix)
	{
		return new ActionBuilder(RaltavioGUI.getUIResources(prefix), RaltavioGUI.INSTANCE);
	}

	/**
	 * Gets the resource key for an action listener
	 * @param l the listener to get a key for
	 * @return the key
	 */
	private static String getActionListenerKey(Object l)
	{
		// Builds the resource key from the class name: a class named "SaveAction" nested in
		// "EditTab" gives "action.EditTab.Save". A top-level class gives just "action." plus the
		// trimmed name, and a lambda or anonymous class yields its generated name, so its key
		// rarely matches a resource.
		String name = l.getClass().getSimpleName();
		// "Listener" is stripped before "Action", so "SaveActionListener" loses both suffixes and
		// becomes "Save".
		if(name.endsWith("Listener"))
			name = name.substring(0, name.length() - 8);
		if(name.endsWith("Action"))
			name = name.substring(0, name.length() - 6);
		if(l.getClass().getEnclosingClass() != null)
			name = l.getClass().getEnclosingClass().getSimpleName() + "." + name;
		return "action." + name;
	}

	/**
	 * Creates an action, which does NOT count as a competition action
	 * @param l the action listener to run when the action is invoked
	 * @return the new action
	 */
	public static Action newPlainAction(ActionListener l)
	{
		String key = getActionListenerKey(l);

		ActionBuilder builder = newActionBuilder();
		builder.bind(key, newPlainActionListener(l));
		return builder.getAction(key);
	}

	/**
	 * Creates an action, which counts as a competition action
	 * @param l the action listener to run when the action is invoked
	 * @return the new action
	 */
	public static Action newCompetitionAction(ActionListener l)
	{
		String key = getActionListenerKey(l);

		ActionBuilder builder = newActionBuilder();
		builder.bind(key, newCompetitionActionListener(l));
		return builder.getAction(key);
	}

	/**
	 * Creates an action, which does NOT count as a competition action
	 * @param l the action listener to run when the action is invoked
	 * @return the new action
	 */
	public static Action newPlainAction(Runnable l)
	{
		String key = getActionListenerKey(l);

		ActionBuilder builder = newActionBuilder();
		builder.bind(key, newPlainActionListener(l));
		return builder.getAction(key);
	}

	/**
	 * Creates an action, which counts as a competition action
	 * @param l the action to run when the action is invoked
	 * @return the new action
	 */
	public static Action newCompetitionAction(Runnable l)
	{
		String key = getActionListenerKey(l);

		ActionBuilder builder = newActionBuilder();
		builder.bind(key, newCompetitionActionListener(l));
		return builder.getAction(key);
	}

	/**
	 * Creates an action, which does NOT count as a competition action
	 * @param a the action to run when running this action
	 * @return the new action
	 */
	public static Action newPlainAction(Action a)
	{
		return new ActionWrapper(new PlainActionListener(a));
	}

	/**
	 * Creates an action, which counts as a competition action
	 * @param a the action to run when running this action
	 * @return the new action
	 */
	public static Action newCompetitionAction(Action a)
	{
		return new ActionWrapper(new CompetitionActionListener(a));
	}

	protected static class RunnableActionListener implements ActionListener
	{
		private final Runnable r;

		protected RunnableActionListener(Runnable r)
		{
			this.r = r;
		}

		public void actionPerformed(ActionEvent e)
		{
			r.run();
		}
	}

	protected static abstract class ActionListenerWrapper implements ActionListener
	{
		protected final ActionListener l;

		protected ActionListenerWrapper(ActionListener l)
		{
			this.l = l;
		}

		protected final Object getImpl()
		{
			// Reports errors against the wrapped Runnable rather than the adapter, so the report
			// names the class that actually failed.
			if(l instanceof RunnableActionListener)
				return ((RunnableActionListener)l).r;
			else
				return l;
		}
	}

	protected static class PlainActionListener extends ActionListenerWrapper
	{
		protected PlainActionListener(ActionListener l)
		{
			super(l);
		}

		public void actionPerformed(ActionEvent e)
		{
			try {
				// Any throwable is reported first and then rethrown unchanged; checked ones are
				// wrapped in RuntimeException because actionPerformed cannot declare them.
				l.actionPerformed(e);
			} catch(Throwable ex) {
				RaltavioGUI.reportError(getImpl(), ex);
				if(ex instanceof Error)
					throw (Error)ex;
				else if(ex instanceof RuntimeException)
					throw (RuntimeException)ex;
				else
					throw new RuntimeException(ex);
			}
		}
	}

	protected static class CompetitionActionListener extends ActionListenerWrapper
	{
		protected CompetitionActionListener(ActionListener l)
		{
			super(l);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The tab is captured before the action runs, so rollback and clear apply to the
			// competition that was current at the start, even if the action switches tabs.
			CompetitionTab comp = RaltavioGUI.getMainWindow().getCurrentCompetitionTab();
			try {
				l.actionPerformed(e);
				// A competition action must commit its own changes; pending changes left after it
				// count as a failure when assertions are enabled.
				assert comp == null || !comp.getCompetitionCtrl().getEntityManager().hasChanges()
					: "uncommited changes after action";
			} catch(Throwable ex) {
				RaltavioGUI.reportError(getImpl(), ex);
				if(comp != null) {
					try {
						// On any failure the tab's uncommitted changes are rolled back; a rollback
						// failure is reported on its own so it cannot mask the original exception.
						comp.rollback();
					} catch(Exception ex2) {
						RaltavioGUI.reportError(this, ex2);
					}
				}
				if(ex instanceof Error)
					throw (Error)ex;
				else if(ex instanceof RuntimeException)
					throw (RuntimeException)ex;
				else
					throw new RuntimeException(ex);
			}

			// Runs only after a successful action, clearing the entity manager so the next action
			// starts with an empty state.
			if(comp != null)
				comp.getCompetitionCtrl().getEntityManager().clear();
		}
	}

	/**
	 * Runs the given Action through the plain or competition wrapper, but forwards every property,
	 * enabled state and listener to the wrapped Action, so both share one set of values.
	 */
	protected static class ActionWrapper implements Action
	{
		private final ActionListenerWrapper l;

		protected ActionWrapper(ActionListenerWrapper l)
		{
			this.l = l;
		}

		public void actionPerformed(ActionEvent e)
		{
			l.actionPerformed(e);
		}

		private Action getAction()
		{
			// The cast always holds because only newPlainAction(Action) and
			// newCompetitionAction(Action) build this class, and both wrap an Action.
			return (Action)l.l;
		}

		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
			getAction().addPropertyChangeListener(listener);
		}

		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
			getAction().removePropertyChangeListener(listener);
		}

		public boolean isEnabled()
		{
			return getAction().isEnabled();
		}

		public void setEnabled(boolean enabled)
		{
			getAction().setEnabled(enabled);
		}

		public Object getValue(String key)
		{
			return getAction().getValue(key);
		}

		public void putValue(String key, Object value)
		{
			getAction().putValue(key, value);
		}
	}
}
