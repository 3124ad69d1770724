/*
 * Loads the HTML manual, which lies as a resource beside this class, as UTF-8 text. It shows the
 * manual read-only in a 640 by 600 dialog owned by the main frame and centred on it. If reading
 * fails, the error goes to reportError and no window opens.
 */
package raltavio.gui;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Help > Manual: shows the user manual in a window of its own.
 */
public class ManualAction extends AbstractAction
{
	public static final ManualAction INSTANCE = new ManualAction();

	private ManualAction()
	{
		super("action.Manual");
	}

	@Override
	protected void actionPerformed()
	{
		JEditorPane text;
		try(InputStream in = ManualAction.class.getResourceAsStream("manual.html")) {
			text = new JEditorPane("text/html", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch(IOException ex) {
			RaltavioGUI.reportError(this, ex);
			return;
		}
		text.setEditable(false);
		JDialog dialog = new JDialog(RaltavioGUI.getMainWindow().getFrame(), RaltavioGUI.getString("manual.title"));
		dialog.add(new JScrollPane(text));
		dialog.setSize(new Dimension(640, 600));
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
