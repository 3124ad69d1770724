package raltavio.gui;

import java.util.Locale;

/**
 * A locale that the user may choose, shown by its display name.
 */
public class LocaleChoice
{
	public final Locale locale;

	public LocaleChoice(Locale locale)
	{
		this.locale = locale;
	}

	public String toString()
	{
		return locale.getDisplayName();
	}

	/**
	 * Two choices are equal when their locales are, and hashCode agrees with that.
	 */
	public boolean equals(Object o)
	{
		return o instanceof LocaleChoice && ((LocaleChoice)o).locale.equals(locale);
	}

	public int hashCode()
	{
		return locale.hashCode();
	}
}
