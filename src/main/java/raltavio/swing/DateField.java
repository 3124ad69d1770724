package raltavio.swing;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * A text field for a date, written in the short date format of the given locale.
 */
public class DateField extends TextField
{
	private final DateFormat format;

	/**
	 * @param date the date shown first, or null for none
	 */
	public DateField(String name, Date date, ActionListener l, Locale fmtLocale)
	{
		super(name, null, 10, 0, l);
		format = DateFormat.getDateInstance(DateFormat.SHORT, fmtLocale);
		// Strict parsing rejects a day out of range, such as 31 February, instead of rolling it
		// over.
		format.setLenient(false);
		setText(date == null ? "" : format.format(date));
	}

	/**
	 * Returns the date shown, or null when the text is empty or not a date.
	 */
	public Date getDate()
	{
		try {
			// parse reads a leading date and ignores any text after it.
			return format.parse(getText().trim());
		} catch(ParseException ex) {
			return null;
		}
	}
}
