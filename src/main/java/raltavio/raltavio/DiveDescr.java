package raltavio.raltavio;

import raltavio.competition.DiveNumber;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A dive as typed and shown: a FINA number such as "105B" or "5253B" (type 0), or a dive of the
 * ruleset (type 1, written "#id" with id = direction<<8 | position). Parsing never throws: bad text
 * gives a descriptor that isInvalid.
 */
public class DiveDescr {

	/** 0 a FINA dive, 1 a ruleset-specific dive, -1 unreadable */
	public int type;
	/** 1 forward .. 6 armstand */
	public int group;
	/** 1 forward, 2 back, 3 reverse, 4 inward; the group itself in groups 1-4 */
	public int direction;
	public boolean flying;
	public int somersaults;
	/** half twists */
	public int twists;
	/** a DivePosition value */
	public int position;
	/** may be null */
	public DiveHeight height;

	public DiveDescr() {
	}

	public DiveDescr(String s) {
		// Upper-casing lets "105b" match the pattern.
		s = s == null ? "" : s.trim().toUpperCase();
		type = -1;
		// At most nine digits, so parseInt cannot overflow.
		if (s.matches("#\\d{1,9}")) {
			// e.g. "#515" = 2<<8 | 3: direction 2, position 3 (C).
			int id = Integer.parseInt(s.substring(1));
			type = 1;
			direction = (id >> 8) & 0xff;
			position = id & 0xff;
		}
		else if (s.matches("[1-4][01][1-9][A-D]|5[1-4][1-9][1-9][A-D]|6[1-3][0-9][1-9]?[A-D]")) {
			type = 0;
			group = s.charAt(0) - '0';
			direction = group < 5 ? group : s.charAt(1) - '0';
			flying = group < 5 && s.charAt(1) == '1';
			somersaults = s.charAt(2) - '0';
			twists = s.length() == 5 ? s.charAt(3) - '0' : 0;
			// The pattern allows only A-D here, so valueOf cannot give null.
			position = DivePosition.valueOf(s.charAt(s.length() - 1)).value;
		}
	}

	public boolean isInvalid() {
		// A type 1 dive is never invalid; a type 0 one needs a position from 1 to 4.
		return type != 0 && type != 1 || type == 0 && DivePosition.valueOf(position) == null;
	}

	public boolean isStandard() {
		return type == 0;
	}

	@Override
	public String toString() {
		if (type == 1)
			return "#" + (direction << 8 | position);
		if (isInvalid())
			return "";
		DivePosition pos = DivePosition.valueOf(position);
		// Group 5 always writes a twist digit; other groups only when they twist.
		return "" + group + (group < 5 ? (flying ? 1 : 0) : direction) + somersaults
				+ (twists > 0 || group == 5 ? Integer.toString(twists) : "") + pos;
	}

	/** @return the dive's name, e.g. "forward 2½ somersaults pike" */
	public String toLongString(Locale locale) {
		if (type != 0 || isInvalid())
			return toString();
		ResourceBundle rb = Raltavio.getStrings(locale);
		StringBuilder sb = new StringBuilder();
		if (group == 6)
			sb.append(rb.getString("dive.armstand")).append(' ');
		sb.append(rb.getString("dive.dir." + direction));
		if (flying)
			sb.append(' ').append(rb.getString("dive.flying"));
		sb.append(' ').append(count(rb, "dive.somersault", somersaults));
		if (twists > 0)
			sb.append(' ').append(count(rb, "dive.twist", twists));
		sb.append(' ').append(rb.getString("dive.pos." + DivePosition.valueOf(position)));
		return sb.toString();
	}

	// "dive", "somersault" or "2½ somersaults" from the count of halves; keys .0 .1 .2 .n
	private static String count(ResourceBundle rb, String key, int halves) {
		if (halves <= 2)
			return rb.getString(key + "." + halves);
		// e.g. 5 halves give "2½", 4 give "2", 3 give "1½".
		String n = (halves / 2 == 0 ? "" : Integer.toString(halves / 2)) + (halves % 2 == 1 ? "\u00bd" : "");
		return MessageFormat.format(rb.getString(key + ".n"), n);
	}

	public DiveNumber toDiveNumber() {
		DiveNumber dn;
		if (type == 1) {
			dn = new DiveNumber();
			dn.setRulesetSpecific(direction, position, 0, 0);
		}
		else
			dn = new DiveNumber(group, direction, flying, somersaults, twists,
					DivePosition.valueOf(position).name().charAt(0));
		return dn;
	}
}
