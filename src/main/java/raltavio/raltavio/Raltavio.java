package raltavio.raltavio;

import raltavio.raltavio.dcel.DCELRulesetStub;
import raltavio.raltavio.userrules.UserRulesets;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The program's model: its strings, the built-in rulesets of the class path and the module
 * folder, and the user rulesets installed in the user folder.
 */
public class Raltavio {

	private final File moduleDir;
	private UserRulesets userRulesets;
	private List<ClassLoader> rulesetLoaders;
	private final Map<String, DCELRulesetStub> loadedRulesets = new HashMap<String, DCELRulesetStub>();

	/** The folder of the built-in rulesets in the class path and in each module jar. */
	private static final String RULESET_DIR = "raltavio/rulesets/";

	// Built-in rulesets come from the class path only.
	public Raltavio() {
		this(null);
	}

	// moduleDir may be null.
	public Raltavio(File moduleDir) {
		this.moduleDir = moduleDir;
	}

	/** @return the strings of the competition model (bundle raltavio/raltavio/strings) */
	public static ResourceBundle getStrings(Locale locale) {
		return ResourceBundle.getBundle("raltavio.raltavio.strings", locale);
	}

	// The installed user rulesets, which competitions fall back on; may be null.
	public UserRulesets getUserRulesets() {
		return userRulesets;
	}

	public void setUserRulesets(UserRulesets userRulesets) {
		this.userRulesets = userRulesets;
	}

	/**
	 * The built-in rulesets, their drivers not loaded; those that another names in
	 * ruleset.deprecates are marked deprecated.
	 */
	public synchronized List<Ruleset> getBuiltinRulesets() {
		// New stubs on each call; drivers are loaded only through newSeriesRules.
		List<DCELRulesetStub> list = new ArrayList<DCELRulesetStub>();
		for (ClassLoader loader : getRulesetLoaders())
			for (String name : getRulesetNames(loader))
				list.add(newStub(name, loader, false));
		// Deprecation is marked across all loaders, so a module jar can deprecate a class-path
		// ruleset.
		for (DCELRulesetStub r : list)
			for (String name : r.getDeprecates())
				for (DCELRulesetStub d : list)
					if (d.getRulesetName().equals(name))
						d.setDeprecated(true);
		return new ArrayList<Ruleset>(list);
	}

	/**
	 * Series rules of the built-in ruleset of that name for the competition; its driver is loaded
	 * once and kept.
	 */
	public synchronized SeriesRules newSeriesRules(String name, CompetitionCtrl cc) {
		DCELRulesetStub stub = loadedRulesets.get(name);
		// A cached stub skips the search; otherwise the class path comes before module jars, so it
		// wins on a name clash.
		for (ClassLoader loader : getRulesetLoaders())
			if (stub == null && getRulesetNames(loader).contains(name))
				stub = newStub(name, loader, true);
		if (stub == null)
			throw new RulesetException(name + ": unknown ruleset");
		// Kept so later calls reuse the loaded driver; each call still gives new series rules.
		loadedRulesets.put(name, stub);
		return stub.newSeriesRules(cc);
	}

	// The class path's loader, then one for each jar in the module folder.
	private List<ClassLoader> getRulesetLoaders() {
		// Built once; jars added to the folder later are not seen.
		if (rulesetLoaders == null) {
			rulesetLoaders = new ArrayList<ClassLoader>();
			rulesetLoaders.add(Raltavio.class.getClassLoader());
			// listFiles gives no set order, so the order of the jars is not defined.
			File[] jars = moduleDir != null ? moduleDir.listFiles((dir, n) -> n.endsWith(".jar")) : null;
			if (jars != null)
				for (File jar : jars) {
					try {
						// No parent loader: a jar sees only its own resources and the bootstrap
						// classes, so each jar needs its own rulesets.list.
						rulesetLoaders.add(new URLClassLoader(new URL[]{jar.toURI().toURL()}, null));
					}
					catch (IOException ex) {
						// One jar whose path cannot become a URL stops the whole scan.
						throw new RulesetException(jar + ": " + ex);
					}
				}
		}
		return rulesetLoaders;
	}

	// The names in the loader's index rulesets.list, one a line; none when it has no index.
	private static List<String> getRulesetNames(ClassLoader loader) {
		List<String> names = new ArrayList<String>();
		try (InputStream in = loader.getResourceAsStream(RULESET_DIR + "rulesets.list")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				// Blank lines are skipped and names trimmed.
				for (String line; (line = r.readLine()) != null; )
					if (!line.trim().isEmpty())
						names.add(line.trim());
			}
		}
		catch (IOException ex) {
			throw new RulesetException(RULESET_DIR + "rulesets.list: " + ex);
		}
		return names;
	}

	private static DCELRulesetStub newStub(String name, ClassLoader loader, boolean loadDriver) {
		String path = RULESET_DIR + name + ".ruleset";
		return new DCELRulesetStub(name, new File(path), new File(RULESET_DIR), loader.getResourceAsStream(path), loader, loadDriver);
	}
}
