package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.DCELType;
import dcel.VariableDecl;
import dcel.Variables;

import raltavio.raltavio.DiveDescr;
import raltavio.raltavio.DiveHeight;

/**
 * A dive as the script sees it: a record of the DiveDescr fields, Height in whole metres (7 for
 * 7.5 m) or null.
 */
public class DCELDiveData {

	/**
	 * The fixed record layout; fromDiveDescr sets exactly these names.
	 */
	private static final VariableDecl[] diveAttrs = {
		VariableDecl.newVar("Type", DCELType.INTEGER),
		VariableDecl.newVar("Group", DCELType.INTEGER),
		VariableDecl.newVar("Direction", DCELType.INTEGER),
		VariableDecl.newVar("Flying", DCELType.BOOLEAN),
		VariableDecl.newVar("Somersaults", DCELType.INTEGER),
		VariableDecl.newVar("Twists", DCELType.INTEGER),
		VariableDecl.newVar("Position", DCELType.INTEGER),
		VariableDecl.newVar("Height", DCELType.INTEGER),
	};

	/**
	 * A record from fromDiveDescr, as the script may have changed it; any other value is read as a
	 * dive written as text, such as "105B".
	 */
	static DiveDescr toDiveDescr(Object value) {
		// A record whose Type is null is read as text too.
		if (!(value instanceof Variables) || ((Variables) value).get("Type") == null) {
			return new DiveDescr(DCELString.toJavaString(value));
		}
		Variables v = (Variables) value;
		DiveDescr dd = new DiveDescr();
		// Missing fields and fields that aren't numbers read as 0, through intOf.
		dd.type = intOf(v, "Type");
		dd.group = intOf(v, "Group");
		dd.direction = intOf(v, "Direction");
		// Only Boolean true counts; null or any other value reads as false.
		dd.flying = Boolean.TRUE.equals(v.get("Flying"));
		dd.somersaults = intOf(v, "Somersaults");
		dd.twists = intOf(v, "Twists");
		dd.position = intOf(v, "Position");
		Object h = v.get("Height");
		// Height is parsed from its text, e.g. the number 3 becomes "3".
		dd.height = h == null ? null : DiveHeight.parse(h.toString());
		return dd;
	}

	static Object fromDiveDescr(DiveDescr dd) {
		Variables obj = new Variables(diveAttrs);
		obj.set("Type", dd.type);
		obj.set("Group", dd.group);
		obj.set("Direction", dd.direction);
		obj.set("Flying", dd.flying);
		obj.set("Somersaults", dd.somersaults);
		obj.set("Twists", dd.twists);
		obj.set("Position", dd.position);
		// The int cast cuts off the fraction: 7.5 gives 7, 10 stays 10.
		obj.set("Height", dd.height == null ? null : (int) Double.parseDouble(dd.height.toString()));
		return obj;
	}

	private static int intOf(Variables v, String name) {
		Object o = v.get(name);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
}
