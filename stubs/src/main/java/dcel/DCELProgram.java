// Stands in for dcel.DCELProgram of the DCEL script interpreter, which cannot be had: it hands the rules driver scripts to Rhino (JavaScript).
package dcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

public class DCELProgram {

	private static final ContextFactory FACTORY = new ContextFactory() {
		@Override
		protected Context makeContext() {
			Context cx = super.makeContext();
			cx.setLanguageVersion(Context.VERSION_ES6);
			cx.setWrapFactory(new DCELWrapFactory());
			return cx;
		}
	};

	private final Scriptable scope;
	private File[] searchPath = new File[0];
	private ClassLoader fileLoader;
	private Script script;

	public DCELProgram() {
		Context cx = FACTORY.enterContext();
		try {
			scope = cx.initStandardObjects();
			// include(name) runs a script file found in the search path.
			ScriptableObject.putProperty(scope, "include", new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					String name = Context.toString(args.length > 0 ? args[0] : null);
					try {
						return cx.evaluateString(DCELProgram.this.scope, read(name), name, 1, null);
					}
					catch (IOException ex) {
						throw Context.throwAsScriptRuntimeEx(ex);
					}
				}
			});
		}
		finally {
			Context.exit();
		}
	}

	public void setSearchPath(File[] searchPath) {
		this.searchPath = searchPath;
	}

	public void setFileLoader(ClassLoader fileLoader) {
		this.fileLoader = fileLoader;
	}

	public synchronized void defineValue(String name, Object value) {
		FACTORY.enterContext();
		try {
			ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
		}
		finally {
			Context.exit();
		}
	}

	/**
	 * Compiles the driver; it runs as a function body, so it may return its driver object.
	 */
	public synchronized void load(File file) throws ProgramParseException, IOException {
		String src = read(file);
		Context cx = FACTORY.enterContext();
		try {
			script = cx.compileString("(function(){" + src + "\n})()", file.getPath(), 1, null);
		}
		catch (EvaluatorException ex) {
			throw new ProgramParseException(ex.getMessage(), ex);
		}
		finally {
			Context.exit();
		}
	}

	public synchronized Object execute() throws InvalidProgramException {
		Context cx = FACTORY.enterContext();
		try {
			return toJava(script.exec(cx, scope));
		}
		catch (RhinoException ex) {
			throw new InvalidProgramException(ex.getMessage(), ex);
		}
		finally {
			Context.exit();
		}
	}

	/**
	 * Drops the compiled script; the scope and the objects it made stay usable.
	 */
	public synchronized void unload() {
		script = null;
	}

	/**
	 * Calls the function fn of a script object with Java arguments; the result is as toJava gives.
	 */
	public synchronized Object call(Variables obj, String fn, Object... args) throws InvalidProgramException {
		Context cx = FACTORY.enterContext();
		try {
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				jsArgs[i] = Context.javaToJS(args[i], scope);
			}
			return toJava(ScriptableObject.callMethod(cx, (Scriptable) obj.toJS(cx, scope), fn, jsArgs));
		}
		catch (RhinoException ex) {
			throw new InvalidProgramException(fn + ": " + ex.getMessage(), ex);
		}
		finally {
			Context.exit();
		}
	}

	private String read(String name) throws IOException {
		for (File dir : searchPath) {
			File f = new File(dir, name);
			if (f.isFile() || fileLoader != null && fileLoader.getResource(resourcePath(f)) != null) {
				return read(f);
			}
		}
		throw new FileNotFoundException(name);
	}

	private String read(File file) throws IOException {
		InputStream in = file.isFile() || fileLoader == null ? new FileInputStream(file)
				: fileLoader.getResourceAsStream(resourcePath(file));
		if (in == null) {
			throw new FileNotFoundException(file.getPath());
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
		finally {
			in.close();
		}
	}

	private static String resourcePath(File file) {
		return file.getPath().replace(File.separatorChar, '/');
	}

	/**
	 * A script value as Java sees it: integral numbers as Integer, strings as String, undefined as
	 * null, arrays as List and objects as Variables.
	 */
	static Object toJava(Object v) {
		if (v instanceof Wrapper) {
			v = ((Wrapper) v).unwrap();
		}
		if (v instanceof Double) {
			double d = (Double) v;
			return d == (int) d ? Integer.valueOf((int) d) : v;
		}
		if (v instanceof CharSequence) {
			return v.toString();
		}
		if (v instanceof NativeArray) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : ((NativeArray) v).toArray()) {
				list.add(toJava(o));
			}
			return list;
		}
		if (v instanceof Scriptable) {
			return new Variables((Scriptable) v);
		}
		return v instanceof Undefined || v == Scriptable.NOT_FOUND ? null : v;
	}

	/**
	 * Hands Java values to the script as plain script values.
	 */
	private static class DCELWrapFactory extends WrapFactory {

		DCELWrapFactory() {
			// Otherwise Boolean.FALSE reaches the script as a Java object, which is truthy.
			setJavaPrimitiveWrap(false);
		}

		@Override
		public Object wrap(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
			if (obj instanceof Variables) {
				return ((Variables) obj).toJS(cx, scope);
			}
			if (obj instanceof Object[]) {
				Object[] a = ((Object[]) obj).clone();
				for (int i = 0; i < a.length; i++) {
					a[i] = Context.javaToJS(a[i], scope);
				}
				return cx.newArray(scope, a);
			}
			return super.wrap(cx, scope, obj, staticType);
		}

		@Override
		public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
			return new DCELJavaObject(scope, javaObject, staticType);
		}
	}

	/**
	 * A Java object whose methods take their arguments as the dcel classes expect them; Rhino would
	 * hand every number to an Object parameter as a Double.
	 */
	private static class DCELJavaObject extends NativeJavaObject {

		DCELJavaObject(Scriptable scope, Object javaObject, Class<?> staticType) {
			super(scope, javaObject, staticType);
		}

		@Override
		public Object get(String name, Scriptable start) {
			final Object member = super.get(name, start);
			if (!(member instanceof NativeJavaMethod)) {
				return member;
			}
			BaseFunction fn = new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
					Method method = null;
					for (Method m : javaObject.getClass().getMethods()) {
						if (m.getName().equals(name) && m.getParameterCount() == args.length) {
							if (method != null) {
								return ((Function) member).call(cx, scope, thisObj, args);
							}
							method = m;
						}
					}
					if (method == null) {
						return ((Function) member).call(cx, scope, thisObj, args);
					}
					Class<?>[] types = method.getParameterTypes();
					Object[] javaArgs = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						Object v = toJava(args[i]);
						javaArgs[i] = types[i].isInstance(v) || v == null && !types[i].isPrimitive() ? v
								: Context.jsToJava(args[i], types[i]);
					}
					try {
						method.trySetAccessible();
						Object rv = method.invoke(javaObject, javaArgs);
						return method.getReturnType() == void.class ? Undefined.instance
								: cx.getWrapFactory().wrap(cx, scope, rv, method.getReturnType());
					}
					catch (IllegalAccessException | InvocationTargetException ex) {
						throw Context.throwAsScriptRuntimeEx(ex);
					}
				}
			};
			fn.setParentScope(getParentScope());
			fn.setPrototype(ScriptableObject.getFunctionPrototype(getParentScope()));
			return fn;
		}
	}
}
