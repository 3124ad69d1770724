package raltavio.gui.ext;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;

/**
 * Lists the modules: a built-in one for the program's own class path (printers and rules), then
 * one per jar in the module folder. A jar names its contents in the manifest attribute
 * "Raltavio-Content", e.g. "printer, rules".
 */
public class ExtensionManager
{
	private static final Logger logger = Logger.getLogger(ExtensionManager.class.getName());
	private final List<Module> modules = new ArrayList<Module>();

	/**
	 * @param moduleDir the module folder, or null when there is none
	 */
	public ExtensionManager(File moduleDir)
	{
		ClassLoader appLoader = ExtensionManager.class.getClassLoader();
		modules.add(new Module("builtin", appLoader,
				new HashSet<String>(Arrays.asList("printer", "rules"))));
		// listFiles returns null when the folder is missing, isn't a directory or can't be read.
		// Only the built-in module is listed then.
		File[] jars = moduleDir == null ? null : moduleDir.listFiles((dir, name) -> name.endsWith(".jar"));
		if(jars == null)
			return;
		// Sorting by path fixes the module order, and with it the order of their printers after
		// the built-in ones.
		Arrays.sort(jars);
		for(File jar: jars) {
			try {
				Set<String> contents = new HashSet<String>();
				try(JarFile jf = new JarFile(jar)) {
					Manifest mf = jf.getManifest();
					// A jar with no manifest or no attribute still becomes a module, but with
					// empty contents, so hasContent is false for every kind.
					String attr = mf == null ? null : mf.getMainAttributes().getValue("Raltavio-Content");
					if(attr != null) {
						for(String kind: attr.split(","))
							contents.add(kind.trim());
					}
				}
				modules.add(new Module(jar.getName(), new ModuleLoader(jar.toURI().toURL(), appLoader), contents));
			}
			catch(IOException ex) {
				logger.warning(jar + ": " + ex);
			}
		}
	}

	public Iterable<Module> getModules()
	{
		return Collections.unmodifiableList(modules);
	}

	/**
	 * Loads classes through the program, but answers META-INF resources (service entries, the
	 * stylesheet list) from its own jar only, so the built-in module's entries are not listed
	 * twice.
	 */
	private static final class ModuleLoader extends URLClassLoader
	{
		ModuleLoader(URL jar, ClassLoader parent) throws MalformedURLException
		{
			super(new URL[] { jar }, parent);
		}

		@Override
		public URL getResource(String name)
		{
			// Names outside META-INF still go to the parent first, so a class that is also on the
			// program's class path loads from there.
			return name.startsWith("META-INF/") ? findResource(name) : super.getResource(name);
		}

		@Override
		public Enumeration<URL> getResources(String name) throws IOException
		{
			return name.startsWith("META-INF/") ? findResources(name) : super.getResources(name);
		}
	}
}
