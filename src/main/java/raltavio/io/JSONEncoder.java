/*
 * Serialises an object graph to JSON by reflection over public instance fields, using JAXB
 * annotations for key names and value adapters. encode passes the root to writeValue, which
 * chooses by runtime type: strings, enums and characters become quoted strings, numbers and
 * booleans are written bare, collections and arrays go through writeArray, and other objects go
 * field by field through writeObject, which recurses into writeValue. No state is kept between
 * calls.
 */
package raltavio.io;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Writes an object as JSON, reading its public fields the way JAXB does: the key is the
 * XmlAttribute or XmlElement name when one is given, arrays and lists become JSON arrays, enums
 * their names, null fields are left out and XmlJavaTypeAdapter converts values (so dates match the
 * XML feed).
 */
public class JSONEncoder<T> {
	/**
	 * The name JAXB annotations carry when none was given; getName then falls back to the Java
	 * field name.
	 */
	private static final String DEFAULT_NAME = "##default";

	/** The type is the one that encode takes; its fields are read when encoding. */
	public JSONEncoder(Class<T> type) {
	}

	public void encode(T value, Writer out) throws IOException {
		writeValue(value, out);
	}

	/**
	 * Nulls are handled before reaching here: writeArray writes null items itself and writeObject
	 * drops null fields.
	 */
	private void writeValue(Object value, Writer out) throws IOException {
		if (value instanceof String || value instanceof Enum || value instanceof Character) {
			writeString(value instanceof Enum ? ((Enum<?>) value).name() : value.toString(), out);
		} else if (value instanceof Number || value instanceof Boolean) {
			out.write(value.toString());
		} else if (value instanceof Collection) {
			writeArray(((Collection<?>) value).toArray(), out);
		} else if (value.getClass().isArray()) {
			// Arrays are copied item by item through reflection, so primitive arrays such as int[]
			// are boxed and share writeArray with object arrays.
			Object[] items = new Object[Array.getLength(value)];
			for (int i = 0; i < items.length; i++) {
				items[i] = Array.get(value, i);
			}
			writeArray(items, out);
		} else {
			writeObject(value, out);
		}
	}

	private void writeArray(Object[] items, Writer out) throws IOException {
		out.write('[');
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				out.write(',');
			}
			if (items[i] == null) {
				out.write("null");
			} else {
				writeValue(items[i], out);
			}
		}
		out.write(']');
	}

	private void writeObject(Object value, Writer out) throws IOException {
		out.write('{');
		boolean first = true;
		// Only public fields are seen, inherited ones included; key order follows getFields, whose
		// order the JDK does not promise.
		for (Field field : value.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object fieldValue;
			try {
				// The adapter runs before the null check, so a field is left out when its raw
				// value is null or its adapter returns null; reflection and adapter failures
				// become an IOException naming the field.
				fieldValue = adapt(field, field.get(value));
			} catch (Exception ex) {
				throw new IOException("cannot encode " + field, ex);
			}
			if (fieldValue == null) {
				continue;
			}
			if (!first) {
				out.write(',');
			}
			first = false;
			writeString(getName(field), out);
			out.write(':');
			writeValue(fieldValue, out);
		}
		out.write('}');
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object adapt(Field field, Object value) throws Exception {
		XmlJavaTypeAdapter adapter = field.getAnnotation(XmlJavaTypeAdapter.class);
		if (adapter == null || value == null) {
			return value;
		}
		// A new adapter is built through its no-argument constructor for every adapted field on
		// every encode.
		return ((XmlAdapter) adapter.value().getDeclaredConstructor().newInstance()).marshal(value);
	}

	private static String getName(Field field) {
		XmlAttribute attribute = field.getAnnotation(XmlAttribute.class);
		XmlElement element = field.getAnnotation(XmlElement.class);
		// XmlAttribute wins when a field carries both annotations.
		String name = attribute != null ? attribute.name() : element != null ? element.name() : DEFAULT_NAME;
		return DEFAULT_NAME.equals(name) ? field.getName() : name;
	}

	private static void writeString(String text, Writer out) throws IOException {
		out.write('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				out.write('\\');
				out.write(c);
			} else if (c < 0x20) {
				out.write(String.format("\\u%04x", (int) c));
			} else {
				out.write(c);
			}
		}
		out.write('"');
	}
}
