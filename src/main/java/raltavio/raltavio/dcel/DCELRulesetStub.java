/*
 * Reads a ruleset description from a UTF-8 properties stream or file. It checks that the
 * description names the expected ruleset and a driver, and can then load and run the driver script
 * with System and Rules bound to wrappers around this object. The object the script returns is
 * kept as driverObject, next to driverProgram, for the series and team score rules built here. The
 * locale is held per thread and read back by DCELSystem and DCELRules.
 */
package raltavio.raltavio.dcel;

import dcel.DCELProgram;
import dcel.InvalidProgramException;
import dcel.ProgramParseException;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.TeamScoreRules;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class DCELRulesetStub implements Ruleset {

	private final Properties props;
	final DCELProgram driverProgram;
	final Variables driverObject;
	private boolean deprecated;
	/**
	 * Each thread sees its own value. A thread that never called setCurrentLocale gets null,
	 * except the constructing thread when loadDriver is true, which starts with the JVM default.
	 */
	private final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

	public DCELRulesetStub(
					String ruleset,
					File rulesetFile,
					File rulesetDir,
					InputStream rulesetStream,
					ClassLoader fileLoader,
					boolean loadDriver) {
		props = new Properties();
		// A supplied stream wins; rulesetFile is opened only when rulesetStream is null.
		InputStream in = rulesetStream;
		try {
			try {
				if (in == null) {
					in = new FileInputStream(rulesetFile);
				}
				props.load(new InputStreamReader(in,"UTF-8"));
			}
			finally {
				// Closes the stream in every case, including a stream passed in by the caller; a
				// file that failed to open leaves nothing to close.
				if (in != null) {
					in.close();
				}
			}
		}
		catch (IOException ex) {
			// Read failures become the unchecked RulesetException, with the file prefixed to the
			// message.
			throw new RulesetException(rulesetFile + ": ruleset description load failed: " + ex.toString());
		}
		// A missing ruleset.name property also fails here, since equals(null) is false.
		if (!ruleset.equals(props.getProperty("ruleset.name"))) {
			throw new InvalidRulesetException(rulesetFile + ": invalid ruleset.name");
		}
		if (!props.containsKey("ruleset.driver")) {
			throw new InvalidRulesetException(rulesetFile + ": missing ruleset.driver");
		}
		// Only the exact text "true" marks the ruleset deprecated; "TRUE" or "yes" leave it false.
		deprecated = "true".equals(props.getProperty("ruleset.deprecated"));
		if (loadDriver) {
			locale.set(Locale.getDefault());
			// The driver path is relative to rulesetDir, and the search path is set to the same
			// directory for files the script pulls in.
			File driverFile = new File(rulesetDir, props.getProperty("ruleset.driver"));
			DCELProgram prg = new DCELProgram();
			prg.setSearchPath(new File[]{rulesetDir});
			prg.setFileLoader(fileLoader);
			// Both bindings must be defined before load, so the script can reach System and Rules
			// while it runs.
			prg.defineValue("System", new DCELSystem(this));
			prg.defineValue("Rules", new DCELRules(this));
			try {
				prg.load(driverFile);
			}
			catch (ProgramParseException ex) {
				throw new RulesetException(driverFile + ": ruleset driver file load failed: " + ex.toString());
			}
			catch (IOException ex) {
				throw new RulesetException(driverFile + ": ruleset driver file load failed: " + ex.toString());
			}
			Object rv;
			try {
				// Executing the program yields the driver object; a result that is not Variables
				// is rejected, and its class name (or null) is reported.
				rv = prg.execute();
			}
			catch (InvalidProgramException ex) {
				throw new RulesetException(ruleset + ": ruleset driver init failed",ex);
			}
			if (!(rv instanceof Variables)) {
				throw new InvalidRulesetException(ruleset + ": invalid return value: " + (rv != null ? rv.getClass().getName() : "null"));
			}
			driverObject = (Variables) rv;
			driverProgram = prg;
			prg.unload();
		}
		else {
			// Without the driver only the description metadata is usable, and both driver fields
			// stay null.
			driverProgram = null;
			driverObject = null;
		}
	}

	Locale getCurrentLocale() {
		return locale.get();
	}

	void setCurrentLocale(Locale locale) {
		this.locale.set(locale);
	}

	@Override
	public String getRulesetName() {
		return props.getProperty("ruleset.name");
	}

	@Override
	public String getRulesetDisplayName() {
		return props.getProperty("ruleset.name");
	}

	@Override
	public String getRulesetVersion() {
		return props.getProperty("ruleset.revision");
	}

	@Override
	public String getRulesetAuthor() {
		return props.getProperty("ruleset.author");
	}

	@Override
	public String getRulesetDescription(Locale locale) {
		if (locale != null) {
			// For example, a Finnish locale looks up ruleset.description.fi; a null locale or a
			// missing key falls back to the plain ruleset.description.
			String prop = "ruleset.description." + locale.getLanguage();
			if (props.containsKey(prop)) {
				return props.getProperty(prop);
			}
		}
		return props.getProperty("ruleset.description");
	}

	public SeriesRules newSeriesRules(CompetitionCtrl cc) {
		return new DCELSeriesRules(this, cc);
	}

	public TeamScoreRules newTeamScoreRules(CompetitionCtrl cc) {
		return new DCELTeamScoreRules(this,cc);
	}

	@Override
	public boolean isDeprecated() {
		return deprecated;
	}

	@Override
	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public String[] getDeprecates() {
		String p = props.getProperty("ruleset.deprecates");
		if (p != null) {
			// Runs of spaces separate names, so "a  b" gives {"a", "b"}; without the property an
			// empty array is returned, never null.
			return p.split(" +");
		}
		return new String[0];
	}
}
