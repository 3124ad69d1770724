package raltavio.gui;

import java.util.Comparator;

/**
 * Orders objects by their toString text.
 */
public class ToStringCmp implements Comparator<Object>
{
	public static final ToStringCmp INSTANCE = new ToStringCmp();

	public int compare(Object o1, Object o2)
	{
		// A null object or a null toString result throws NullPointerException.
		return o1.toString().compareTo(o2.toString());
	}
}
