/*
 * Checks how Raltavio lists its built-in rulesets and those of module folders, what it refuses,
 * and how a ruleset's series rules and its copy into a user ruleset come out. The module helper
 * writes a jar in a temporary folder with files under raltavio/rulesets/. A Raltavio built with
 * that folder reads these files alongside the built-in ones, and rulesets are then picked out by
 * name.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import raltavio.raltavio.SeriesRules.DiveListDive;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuiltinRulesetsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// A module folder with one jar holding the given files (name, content) of raltavio/rulesets/.
	private File module(String... files) throws IOException {
		File dir = tmp.newFolder();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, "m.jar")))) {
			// Arguments come in name and content pairs; an odd count leaves the last name without
			// content and fails.
			for (int i = 0; i < files.length; i += 2) {
				out.putNextEntry(new JarEntry("raltavio/rulesets/" + files[i]));
				out.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return dir;
	}

	private static Ruleset find(List<Ruleset> list, String name) {
		for (Ruleset r : list)
			if (r.getRulesetName().equals(name))
				return r;
		// A missing name fails the test, with the name as the message.
		throw new AssertionError(name);
	}

	@Test
	public void listsBuiltinAndModuleRulesetsWithoutDrivers() throws IOException {
		// newer.js is not in the jar: listing must not load drivers.
		List<Ruleset> list = new Raltavio(module("rulesets.list", "newer\n", "newer.ruleset",
				"ruleset.name=newer\nruleset.driver=newer.js\nruleset.deprecates=standard\n")).getBuiltinRulesets();
		Ruleset std = find(list, "standard");
		assertEquals("1", std.getRulesetVersion());
		assertEquals("Raltavio", std.getRulesetAuthor());
		assertTrue(std.getRulesetDescription(Locale.ENGLISH).startsWith("Plain rules"));
		// standard counts as deprecated because the module's newer ruleset declares that it
		// deprecates standard.
		assertTrue(std.isDeprecated());
		assertFalse(find(list, "newer").isDeprecated());
		// Without the module, standard is not deprecated.
		assertFalse(find(new Raltavio().getBuiltinRulesets(), "standard").isDeprecated());
	}

	@Test
	public void refusesWrongNameMissingDriverOrMissingFile() throws IOException {
		// A ruleset whose name differs from its list entry, and one with no driver, are both
		// refused.
		for (String props : new String[] {"ruleset.name=other\nruleset.driver=bad.js\n", "ruleset.name=bad\n"}) {
			Raltavio r = new Raltavio(module("rulesets.list", "bad\n", "bad.ruleset", props));
			try {
				r.getBuiltinRulesets();
				fail(props);
			}
			catch (InvalidRulesetException ex) {
			}
		}
		try {
			// A listed ruleset without its .ruleset file fails with a RulesetException.
			new Raltavio(module("rulesets.list", "gone\n")).getBuiltinRulesets();
			fail("gone.ruleset is missing");
		}
		catch (RulesetException ex) {
		}
	}

	@Test
	public void seriesRulesAnswerForCompetition() {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		SeriesRules rules = cc.getSeriesRules("standard");
		List<String> names = new ArrayList<String>();
		for (SeriesRules.SeriesSpec s : rules.getSeriesList())
			names.add(s.type + " " + Integer.toHexString(s.series) + " " + s.name);
		assertEquals(10, names.size());
		assertTrue(names.toString(), names.contains("SYNCRO 402 Women platform synchro"));
		Event e = cc.newEvent(EventType.SYNCRO, "standard", 0x401);
		// For this syncro event the standard rules give 6 rounds, 2 limited dives, a minimum age
		// of 14, no maximum age (0) and a DD limit of 4.
		assertEquals(6, rules.getSeriesRounds(e.getEventFormat()));
		assertEquals(2, rules.getSeriesLimited(e.getEventFormat()));
		assertEquals(14, rules.getSeriesMinAge(e));
		assertEquals(0, rules.getSeriesMaxAge(e));
		assertFalse(rules.hasSimpleResults(e));
		assertEquals(4, rules.getSeriesDDLimit(e));
		DiveListDive d = rules.getDiveList(e).get(1);
		// The second dive of the list is dive number 2, 201A, at height 10.
		assertEquals(2 + " 201A 10", d.diveNumber + " " + d.dive + " " + d.height);
		// A series without a fixed dive list gives null.
		assertNull(rules.getDiveList(cc.newEvent(EventType.NORMAL, "standard", 0x102)));
	}

	@Test
	public void copiesBuiltinRulesetToUserRuleset() throws IOException {
		// The standard driver, as a module's ruleset: copying must find it in the module too.
		byte[] driver = getClass().getResourceAsStream("/raltavio/rulesets/standard.js").readAllBytes();
		// The standard driver is packed into the module as mod.js.
		Raltavio r = new Raltavio(module("rulesets.list", "mod\n", "mod.ruleset", "ruleset.name=mod\nruleset.driver=mod.js\n",
				"mod.js", new String(driver, StandardCharsets.UTF_8)));
		UserRuleset copy = new UserRulesetFactory(r).copyRuleset(find(r.getBuiltinRulesets(), "mod"));
		assertEquals(10, copy.getSeriesList().size());
		Series s = copy.getSeriesList().get(8);
		assertEquals("Men platform synchro", s.name);
		// The mask keeps the low 16 bits and clears 0x1000; for example, 0x11401 becomes 0x1401
		// and then 0x401.
		assertEquals(0x401, s.id & 0xffff & ~0x1000);
		assertEquals(6, s.rounds);
		assertEquals(2, s.getLimitedDiveCount());
		assertEquals(Integer.valueOf(14), s.minAge);
		// The DD limit of 4 comes back as 4.0.
		assertEquals("4.0", s.getDDLimit().toString());
		assertEquals(2, s.defaultDives.size());
	}
}
