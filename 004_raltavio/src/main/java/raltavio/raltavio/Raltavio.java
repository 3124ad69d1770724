package raltavio.raltavio;

import raltavio.raltavio.userrules.UserRulesets;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The program's model: its strings, the built-in rulesets of the class path and the module
 * folder, and the user rulesets installed in the user folder.
 */
public class Raltavio {

	private final File moduleDir;
	private UserRulesets userRulesets;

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

	public File getModuleDir() {
		return moduleDir;
	}

	// The installed user rulesets, which competitions fall back on; may be null.
	public UserRulesets getUserRulesets() {
		return userRulesets;
	}

	public void setUserRulesets(UserRulesets userRulesets) {
		this.userRulesets = userRulesets;
	}

	/**
	 * Series rules of the built-in ruleset of that name for the competition. The registry of the
	 * script rulesets comes here.
	 */
	public SeriesRules newSeriesRules(String name, CompetitionCtrl cc) {
		throw new RulesetException(name + ": unknown ruleset");
	}
}
