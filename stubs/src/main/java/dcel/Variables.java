// Stands in for dcel.Variables of the DCEL script interpreter, which cannot be had: a script object (Rhino), a record of declared fields or a string value.
package dcel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Variables {

	private final VariableDecl[] decls;
	private final Map<String, Object> values;
	private final Scriptable obj;
	private final String string;

	/**
	 * A record of the declared fields; it becomes a script object when it reaches the script.
	 */
	public Variables(VariableDecl[] decls) {
		this(decls, new LinkedHashMap<String, Object>(), null, null);
	}

	Variables(Scriptable obj) {
		this(new VariableDecl[0], null, obj, null);
	}

	Variables(String string) {
		this(new VariableDecl[0], null, null, string);
	}

	private Variables(VariableDecl[] decls, Map<String, Object> values, Scriptable obj, String string) {
		this.decls = decls;
		this.values = values;
		this.obj = obj;
		this.string = string;
	}

	/**
	 * Sets a declared field; the name must be declared and the value of its type or null.
	 */
	public void set(String name, Object value) {
		for (VariableDecl d : decls) {
			if (d.name.equals(name)) {
				if (value != null && !d.type.javaType.isInstance(value)) {
					throw new IllegalArgumentException(name + ": not " + d.type + ": " + value);
				}
				values.put(name, value);
				return;
			}
		}
		throw new IllegalArgumentException("undeclared: " + name);
	}

	/**
	 * A field of a record or script object, as DCELProgram.call gives results; null when absent.
	 */
	public Object get(String name) {
		if (obj != null) {
			return DCELProgram.toJava(ScriptableObject.getProperty(obj, name));
		}
		return values != null ? values.get(name) : null;
	}

	Object toJS(Context cx, Scriptable scope) {
		if (obj != null) {
			return obj;
		}
		if (values == null) {
			return string;
		}
		Scriptable o = cx.newObject(scope);
		for (Map.Entry<String, Object> e : values.entrySet()) {
			ScriptableObject.putProperty(o, e.getKey(), Context.javaToJS(e.getValue(), scope));
		}
		return o;
	}

	String toJavaString() {
		return obj != null ? Context.toString(obj) : values != null ? values.toString() : string;
	}

	@Override
	public String toString() {
		return String.valueOf(toJavaString());
	}
}
