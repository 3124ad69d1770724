package raltavio.swing;

import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A text field for a decimal number in the default locale.
 */
public class DoubleField extends TextField
{
	private final NumberFormat format = NumberFormat.getNumberInstance();

	public DoubleField(String name, double value, ActionListener l)
	{
		super(name, null, 8, 0, l);
		// Set before setValue, so the text has no grouping and at most two decimals: 1234.567
		// shows as 1234.57.
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(2);
		setValue(value);
	}

	/**
	 * Returns the number shown, or 0 when the text is not one.
	 */
	public double getValue()
	{
		try {
			return format.parse(getText().trim()).doubleValue();
		} catch(ParseException ex) {
			return 0;
		}
	}

	public void setValue(double value)
	{
		setText(format.format(value));
	}
}
