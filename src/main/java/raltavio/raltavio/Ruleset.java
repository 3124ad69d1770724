package raltavio.raltavio;

import java.util.Locale;

/**
 * A ruleset as the program lists it: a built-in script ruleset or a user ruleset.
 */
public interface Ruleset {

	// Unique name; user rulesets answer "user:<uid>".
	String getRulesetName();

	String getRulesetDisplayName();

	String getRulesetVersion();

	String getRulesetAuthor();

	/**
	 * The locale picks the language of the text; a ruleset may have one text per language.
	 */
	String getRulesetDescription(Locale locale);

	boolean isDeprecated();

	void setDeprecated(boolean deprecated);
}
