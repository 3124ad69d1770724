package raltavio.gui;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import raltavio.swing.TableLayout;
import raltavio.swing.WidthManager;

/**
 * A modal dialog with OK and Cancel. OK calls dialogApproved, which closes the dialog when the
 * input is valid; Cancel, Escape and closing the window close it unapproved.
 */
public abstract class Dialog extends JDialog
{
	protected Dialog(String titleKey)
	{
		// There is no owner frame. The dialog is modal, so showing it blocks until it is disposed.
		super((Frame)null, RaltavioGUI.getString(titleKey), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Escape closes the dialog like Cancel and never calls dialogApproved.
		getRootPane().registerKeyboardAction(e -> dispose(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Puts the OK and Cancel buttons in a new group in the given cell.
	 */
	protected void createOkCancel(TableLayout layout, TableLayout.Group group, int row, int col)
	{
		TableLayout.Group buttons = group.addGroup(layout.newGroup(1, 2), row, col);
		JButton ok = (JButton)buttons.addComponent(new JButton(RaltavioGUI.getString("dialog.ok")));
		JButton cancel = (JButton)buttons.addComponent(
				new JButton(RaltavioGUI.getString("dialog.cancel")));
		ok.addActionListener(e -> dialogApproved());
		cancel.addActionListener(e -> dispose());
		// Enter anywhere in the dialog presses OK, which runs the input check.
		getRootPane().setDefaultButton(ok);
		WidthManager.layoutPreferredWidth(new JComponent[] { ok, cancel });
	}

	/**
	 * Called by OK; closes the dialog. Subclasses check the input and close only when it is valid.
	 */
	protected void dialogApproved()
	{
		dispose();
	}
}
