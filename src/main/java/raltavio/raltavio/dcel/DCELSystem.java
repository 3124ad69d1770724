/*
 * Serves the driver script as its System object, bound by DCELRulesetStub, and gives it the
 * current language, locale and localized strings. Every call reads the ruleset's per-thread
 * locale, so it needs that thread's locale to have been set. Localized text comes from the
 * application resource strings, found through a fixed table of script constant names or through
 * the raw id.
 */
package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.Variables;

import raltavio.raltavio.Raltavio;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DCELSystem {

	/**
	 * Maps the constant names used by scripts to resource keys, for example PHASE_FINAL to
	 * rules.phase.final; the table is filled once and only read afterwards.
	 */
	private static final Map<String, String> STR_NAMES = new HashMap<String, String>();

	static {
		STR_NAMES.put("COMP_TYPE_1", "rules.comp_type.single");
		STR_NAMES.put("COMP_TYPE_2", "rules.comp_type.two");
		STR_NAMES.put("COMP_TYPE_3", "rules.comp_type.three");
		STR_NAMES.put("COMP_TYPE_32", "rules.comp_type.three_2");
		STR_NAMES.put("RULESET_PROP_DD_LIMIT", "rules.prop.dd_limit");
		STR_NAMES.put("RULESET_PROP_LIMITED", "rules.prop.nlim");
		STR_NAMES.put("RULESET_PROP_UNLIMITED", "rules.prop.nulim");
		STR_NAMES.put("RULESET_PROP_MAX_HEIGHT", "rules.prop.max_height");
		STR_NAMES.put("RULESET_PROP_MAX_AGE", "rules.prop.max_age");
		STR_NAMES.put("RULESET_PROP_MIN_AGE", "rules.prop.min_age");
		STR_NAMES.put("RULESET_PROP_CHECK_AGE", "rules.prop.check_age");
		STR_NAMES.put("RULESET_PROP_QUALIFY", "rules.prop.nqualify");
		STR_NAMES.put("RULESET_PROP_3_JUDGE_MODE", "rules.prop.3judge_mode");
		STR_NAMES.put("RULESET_PROP_REQ_GROUPS", "rules.prop.req_groups");
		STR_NAMES.put("RULESET_PROP_7_JUDGE_MODE", "rules.prop.7judge_mode");
		STR_NAMES.put("RULESET_PROP_DIVES", "rules.prop.ndives");
		STR_NAMES.put("RULESET_PROPDESC_DD_LIMIT", "rules.prop.dd_limit.desc");
		STR_NAMES.put("RULESET_PROPDESC_LIMITED", "rules.prop.nlim.desc");
		STR_NAMES.put("RULESET_PROPDESC_UNLIMITED", "rules.prop.nulim.desc");
		STR_NAMES.put("RULESET_PROPDESC_MAX_HEIGHT", "rules.prop.max_height.desc");
		STR_NAMES.put("RULESET_PROPDESC_MAX_AGE", "rules.prop.max_age.desc");
		STR_NAMES.put("RULESET_PROPDESC_MIN_AGE", "rules.prop.min_age.desc");
		STR_NAMES.put("RULESET_PROPDESC_CHECK_AGE", "rules.prop.check_age.desc");
		STR_NAMES.put("RULESET_PROPDESC_QUALIFY", "rules.prop.nqualify.desc");
		STR_NAMES.put("RULESET_PROPDESC_3_JUDGE_MODE", "rules.prop.3judge_mode.desc");
		STR_NAMES.put("RULESET_PROPDESC_REQ_GROUPS", "rules.prop.req_groups.desc");
		STR_NAMES.put("RULESET_PROPDESC_7_JUDGE_MODE", "rules.prop.7judge_mode.desc");
		STR_NAMES.put("RULESET_PROPDESC_DIVES", "rules.prop.ndives.desc");
		STR_NAMES.put("SERIES_BOYS_3M_SYNCRO", "rules.series.boys_3m_syncro");
		STR_NAMES.put("SERIES_GIRLS_3M_SYNCRO", "rules.series.girls_3m_syncro");
		STR_NAMES.put("SERIES_BOYS_P_SYNCRO", "rules.series.boys_p_syncro");
		STR_NAMES.put("SERIES_GIRLS_P_SYNCRO", "rules.series.girls_p_syncro");
		STR_NAMES.put("PHASE_PRELIMINARY", "rules.phase.preliminary");
		STR_NAMES.put("PHASE_SEMIFINAL", "rules.phase.semifinal");
		STR_NAMES.put("PHASE_SEMIFINAL_A", "rules.phase.semifinal_a");
		STR_NAMES.put("PHASE_SEMIFINAL_B", "rules.phase.semifinal_b");
		STR_NAMES.put("PHASE_FINAL", "rules.phase.final");
	}

	private final DCELRulesetStub ruleset;

	DCELSystem(DCELRulesetStub ruleset) {
		this.ruleset = ruleset;
	}

	/**
	 * Wraps just a language code, which GetLanguage and CurrentLanguage hand to the script.
	 */
	public static class DCELLang {

		public final Variables Identifier;

		DCELLang(String id) {
			Identifier = DCELString.makeString(id);
		}
	}

	public static class DCELLocale {

		public final Variables Identifier;
		public final Variables Name;
		public final Integer DecimalSeparator;
		private final Locale _locale;

		DCELLocale(Locale locale) {
			_locale = locale;
			// Identifier takes the country code, not the language; the language is reached through
			// GetLanguage.
			Identifier = DCELString.makeString(locale.getCountry());
			Name = DCELString.makeString(locale.getDisplayName());
			// The separator is stored as its character code, so a comma becomes 44.
			DecimalSeparator = (int) DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
		}

		public DCELLang GetLanguage() {
			return new DCELLang(_locale.getLanguage());
		}
	}

	/**
	 * A new wrapper is built on each call, so it follows the calling thread's current locale.
	 */
	public DCELLang CurrentLanguage() {
		return new DCELLang(ruleset.getCurrentLocale().getLanguage());
	}

	public DCELLocale CurrentLocale() {
		return new DCELLocale(ruleset.getCurrentLocale());
	}

	/**
	 * Ids found in the table are translated to resource keys; any other id is used directly as the
	 * resource key.
	 */
	public Variables GetLocaleString(Object id) {
		String strid = DCELString.toJavaString(id);
		String res = STR_NAMES.get(strid);
		if (res == null) {
			res = strid;
		}
		return DCELString.makeString(
				Raltavio.getStrings(ruleset.getCurrentLocale())
				.getString(res));
	}

	/**
	 * Created once per instance, so every script read of System.String returns the same object.
	 */
	public final Variables String = DCELString.makeString("");
}
