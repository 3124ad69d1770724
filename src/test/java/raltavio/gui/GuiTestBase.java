/*
 * Base class for the GUI tests. start runs Launcher.main with user.home pointed at a per-test
 * temporary folder and keeps the GUI singleton and main window, and closeProgram closes and saves
 * them after each test. edt runs code on the event thread and waits. later, dialog, answer and
 * choose let the test thread drive modal dialogs that a waiting call would block on. find, button
 * and named search component trees.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.raltavio.Ruleset;
import raltavio.swing.ListComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as Launcher does, with a temporary home folder, and answers its dialogs.
 */
public abstract class GuiTestBase
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected RaltavioGUI gui;
	protected MainWindow mw;

	protected void start(String... args) throws Exception
	{
		// user.home is set first so that the program's settings file lands in the temporary
		// folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		Launcher.main(args);
		gui = RaltavioGUI.INSTANCE;
		mw = RaltavioGUI.getMainWindow();
	}

	@After
	public void closeProgram() throws Exception
	{
		// Runs only if start was called; saving writes the settings into the temporary home.
		if(mw != null)
			edt(() -> { mw.close(); gui.save(); return null; });
	}

	protected static <T> T edt(Callable<T> call) throws Exception
	{
		// The FutureTask carries the result back, and get rethrows a failure of the call wrapped
		// in ExecutionException. invokeAndWait throws if called from the event thread itself.
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Runs the action on the event thread without waiting, for actions that open a dialog. */
	protected static void later(javax.swing.Action action)
	{
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));
	}

	/** Waits for a modal dialog. */
	protected static JDialog dialog() throws Exception
	{
		// Polls every 10 ms, 500 times (about five seconds), for the first showing modal JDialog.
		for(int i = 0; i < 500; i++) {
			for(Window w: Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal())
					return (JDialog)w;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	/** Presses the button of that text in the dialog now showing. */
	protected static void answer(String button) throws Exception
	{
		JDialog d = dialog();
		edt(() -> { button(d, button).doClick(); return null; });
		waitClosed(d);
	}

	/** Chooses the file in the file dialog now showing. */
	protected static void choose(File file) throws Exception
	{
		JDialog d = dialog();
		edt(() -> {
			JFileChooser fc = find(d, JFileChooser.class, c -> true);
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
		waitClosed(d);
	}

	private static void waitClosed(Window w) throws Exception
	{
		for(int i = 0; i < 500 && w.isShowing(); i++)
			Thread.sleep(10);
		// An empty event-thread call waits until events queued before it, such as those of the
		// closing dialog, have run.
		edt(() -> null);
	}

	protected static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test)
	{
		// Searches depth-first, testing each child before its own children, so the first match in
		// that order wins. Returns null when nothing matches.
		for(Component child: c.getComponents()) {
			if(type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if(child instanceof Container) {
				T found = find((Container)child, type, test);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	protected static AbstractButton button(Container c, String text)
	{
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Chooses the ruleset in the ruleset list that the button pops up. */
	protected static void chooseRuleset(AbstractButton b, String name) throws Exception
	{
		edt(() -> {
			// The click pops up the selection pane, and the ruleset with the given name is then
			// selected in its list within the same event-thread call.
			b.doClick();
			for(Window w: Window.getWindows()) {
				RuleSelPane pane = find(w, RuleSelPane.class, p -> p.isShowing());
				if(pane != null) {
					ListComponent list = find(pane, ListComponent.class, l -> true);
					for(Object r: list.getList())
						if(((Ruleset)r).getRulesetName().equals(name))
							list.setSelectedValue(r, false);
				}
			}
			return null;
		});
	}

	protected static <T extends Component> T named(Container c, Class<T> type, String name)
	{
		return find(c, type, x -> name.equals(x.getName()));
	}
}
