// Stands in for dcel.DCELString of the DCEL script interpreter, which cannot be had: strings passed between Java and the (Rhino) script.
package dcel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Wrapper;

public class DCELString {

	/**
	 * A string value; the script sees it as a plain string.
	 */
	public static Variables makeString(String s) {
		return new Variables(s);
	}

	/**
	 * The Java string of a script string, string value or other script value; null stays null.
	 */
	public static String toJavaString(Object value) {
		if (value instanceof Wrapper) {
			value = ((Wrapper) value).unwrap();
		}
		if (value == null) {
			return null;
		}
		return value instanceof Variables ? ((Variables) value).toJavaString() : Context.toString(value);
	}
}
