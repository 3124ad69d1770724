package raltavio.swing;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A single-line text field named by its resource key. The listener hears of an edit when the
 * user commits it, by Enter or by leaving a changed field; text set by the program is silent.
 */
public class TextField extends JTextField
{
	/** The text as last set or committed; leaving the field with other text commits it. */
	private String committed;

	/**
	 * @param maxLength the longest text the field takes, 0 for no limit
	 * @param l the listener told of commits, or null
	 */
	public TextField(String name, String text, int columns, int maxLength, ActionListener l)
	{
		super(text, columns);
		// Read back through getText, so the starting text counts as committed and leaving the
		// field unchanged reports nothing.
		committed = getText();
		setName(name);
		if(maxLength > 0)
			((AbstractDocument)getDocument()).setDocumentFilter(new LengthFilter(maxLength));
		if(l != null)
			addActionListener(l);
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e)
			{
				// Fires only when the text differs from the last commit, so focus passing through
				// an unchanged field is silent.
				if(!getText().equals(committed))
					fireActionPerformed();
			}
		});
	}

	public void setText(String text)
	{
		super.setText(text);
		// Program-set text becomes the committed text, so a later focus loss does not report it as
		// an edit.
		committed = getText();
	}

	protected void fireActionPerformed()
	{
		// Recorded before the listeners run, so Enter followed by leaving the field reports the
		// edit once.
		committed = getText();
		super.fireActionPerformed();
	}

	/**
	 * The field is never taller than one line.
	 */
	public Dimension getMaximumSize()
	{
		Dimension d = super.getMaximumSize();
		d.height = getPreferredSize().height;
		return d;
	}

	/**
	 * Cuts inserted text that would make the document longer than the limit.
	 */
	private static final class LengthFilter extends DocumentFilter
	{
		private final int max;

		LengthFilter(int max)
		{
			this.max = max;
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException
		{
			if(text != null) {
				// Room left once the replaced span is freed, never below 0; e.g. max 10, length 8,
				// replacing 3 leaves 5.
				int room = Math.max(0, max - fb.getDocument().getLength() + length);
				text = text.substring(0, Math.min(room, text.length()));
			}
			super.replace(fb, offset, length, text, attrs);
		}

		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
				throws BadLocationException
		{
			// Plain inserts go through replace so one length rule covers both.
			replace(fb, offset, 0, text, attrs);
		}
	}
}
