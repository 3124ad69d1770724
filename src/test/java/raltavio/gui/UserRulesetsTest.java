/*
 * Works the user rulesets panel and its new-series and new-dive dialogs as a user would, then
 * restarts or reloads to check what was kept. The cases are a made ruleset with its series and
 * dive, a copy of a built-in ruleset, a newer copy installed by loading a competition, and a
 * ruleset carried inside a saved competition file. Buttons are found by their localized text. Text
 * fields are committed by posting an action event after setting the text.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.gui.userrules.UserRulesetsPanel;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;
import raltavio.swing.ValuePopupButton;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The user rulesets as a user makes, copies and uses them.
 */
public class UserRulesetsTest extends GuiTestBase
{
	private UserRulesetsPanel openPanel() throws Exception
	{
		return edt(() -> {
			UserRulesetsAction.INSTANCE.actionPerformed(null);
			return find(mw.getFrame().getContentPane(), UserRulesetsPanel.class, p -> true);
		});
	}

	/**
	 * Finds the button whose text equals what the string key resolves to, so the test keeps
	 * matching if the localized text changes.
	 */
	private static AbstractButton button(UserRulesetsPanel panel, String key)
	{
		return find(panel, AbstractButton.class, b -> RaltavioGUI.getString(key).equals(b.getText()));
	}

	/** Presses the button that opens a dialog, and waits for the dialog. */
	private static JDialog pressForDialog(UserRulesetsPanel panel, String key) throws Exception
	{
		AbstractButton b = button(panel, key);
		// The click is posted because the modal dialog would block the caller; dialog then waits
		// for it to show.
		SwingUtilities.invokeLater(b::doClick);
		return dialog();
	}

	private static void type(java.awt.Container c, String name, String text)
	{
		TextField field = named(c, TextField.class, name);
		field.setText(text);
		// setText fires no action event; posting one commits the text to the panel or dialog.
		field.postActionEvent();
	}

	@Test
	public void madeRulesetIsFoundAfterRestart() throws Exception
	{
		start();
		UserRulesetsPanel panel = openPanel();
		edt(() -> { button(panel, "userrules.new").doClick(); type(panel, "userrules.name", "Club"); return null; });
		edt(() -> { named(panel, JComboBox.class, "userrules.height").setSelectedIndex(1); return null; });
		JDialog d = pressForDialog(panel, "userrules.newseries");
		edt(() -> {
			// Cup type index 1 yields a preliminary and a final, as checked after the restart.
			named(d.getContentPane(), JComboBox.class, "newSeries.cupType").setSelectedIndex(1);
			type(d.getContentPane(), "newSeries.name", "Juniors");
			d.getRootPane().getDefaultButton().doClick();
			return null;
		});
		edt(() -> { type(panel, "userrules.rounds", "5"); return null; });
		JDialog dd = pressForDialog(panel, "userrules.newdive");
		edt(() -> {
			type(dd.getContentPane(), "editDive.dive", "5132D");
			// The DD is typed with a comma and is expected back as 2.2.
			type(dd.getContentPane(), "editDive.dd3", "2,2");
			dd.getRootPane().getDefaultButton().doClick();
			return null;
		});
		// The restart checks below rely on closing the main window to have stored the ruleset.
		edt(() -> { mw.close(); return null; });

		start();
		// After the restart the ruleset is read back from what the closed program stored.
		UserRuleset r = gui.getUserRulesets().getRulesets()[0];
		assertEquals("Club", r.name);
		// The ruleset date is today's date in yyyyMMdd form.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), r.date);
		Series prel = r.getSeriesList().get(0), fin = r.getSeriesList().get(1);
		assertEquals(Series.SYSTEM_TWO_PHASES, fin.system);
		assertTrue(prel.isPreliminary() && fin.isFinal());
		assertEquals(0x11200, prel.id);
		// Both series of the pair share one id.
		assertEquals(prel.id, fin.id);
		assertEquals(5, prel.rounds);
		assertEquals("2.2", prel.dives.get(0).dd3);
		assertEquals("5132D", prel.dives.get(0).dive);
		UserRulesetsPanel again = openPanel();
		// The reopened panel lists the same ruleset first.
		assertEquals(r, named(again, ListComponent.class, "userrules.rulesets").getList().get(0));
	}

	@Test
	public void copiesTheBuiltinRuleset() throws Exception
	{
		start();
		UserRulesetsPanel panel = openPanel();
		Ruleset builtin = RaltavioGUI.getRaltavio().getBuiltinRulesets().get(0);
		// chooseRuleset picks the built-in ruleset by its name from the copy button's choices.
		chooseRuleset(button(panel, "userrules.copy"), builtin.getRulesetName());
		UserRuleset copy = gui.getUserRulesets().getRulesets()[0];
		// The copy takes the display name, not the internal name.
		assertEquals(builtin.getRulesetDisplayName(), copy.name);
		assertFalse(copy.getSeriesList().isEmpty());
		assertEquals(copy.name, named(panel, TextField.class, "userrules.name").getText());
	}

	@Test
	public void panelShowsAndSavesTheNewerCopyThatALoadInstalls() throws Exception
	{
		start();
		UserRuleset old = new UserRulesetFactory().newUserRuleset();
		old.date = "20200101";
		gui.getUserRulesets().addRuleset(old);
		UserRuleset newer = new UserRulesetFactory().newUserRuleset();
		// The newer ruleset shares the older one's uid but exists only inside the saved
		// competition.
		newer.uid = old.uid;
		newer.name = "Club";
		CompetitionManager cm = new CompetitionManager();
		CompetitionCtrl cc = cm.newCompetition();
		cc.addUserRuleset(newer, false);
		File file = tmp.newFile("club.div");
		cm.saveCompetition(cc, file);
		// The panel is opened before the load, so it must pick up the replacement.
		UserRulesetsPanel panel = openPanel();
		edt(() -> { mw.loadCompetition(file); return null; });
		openPanel();
		ListComponent list = named(panel, ListComponent.class, "userrules.rulesets");
		// Typing an author and closing the window must save the newer copy with the change.
		edt(() -> { list.setSelectedIndex(0); type(panel, "userrules.author", "Ann"); mw.close(); return null; });
		assertEquals("Club", named(panel, TextField.class, "userrules.name").getText());
		// The saved file under the temporary root's .raltavio folder holds the author typed into
		// the newer copy.
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), ".raltavio/userrules.xml").toPath())).contains("Ann"));
	}

	@Test
	public void competitionCarriesItsUserRulesetToAnotherProgram() throws Exception
	{
		// This program runs with its own fresh home folder.
		System.setProperty("user.home", tmp.newFolder("other").getPath());
		Launcher.main(new String[0]);
		// Launcher.main is used instead of start, so the shared fields are set by hand.
		gui = RaltavioGUI.INSTANCE;
		mw = RaltavioGUI.getMainWindow();
		UserRuleset r = new UserRulesetFactory().newUserRuleset();
		r.name = "Club";
		Series s = new Series();
		s.name = "Open";
		s.setEventType(EventType.NORMAL);
		s.id = 0x11200;
		r.addSeries(s);
		gui.getUserRulesets().addRuleset(r);
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		CompetitionTab tab = edt(() -> mw.getCurrentCompetitionTab());
		// A user ruleset is referred to as user:<uid>.
		chooseRuleset(named(tab, ValuePopupButton.class, "compdata.def_rules"), "user:" + r.uid);
		assertEquals("user:" + r.uid, tab.getCompetition().getRuleset());
		File file = new File(tmp.getRoot(), "club.div");
		// Saving opens a file chooser, which choose answers.
		later(SaveCompetitionAction.INSTANCE);
		choose(file);
		edt(() -> { mw.close(); return null; });

		// The restarted program must learn the ruleset from the file, found by uid with its name
		// and its series.
		start(file.getPath());
		assertEquals("Club", gui.getUserRulesets().getRuleset(r.uid).name);
		tab = edt(() -> mw.getCurrentCompetitionTab());
		// The rules button shows the ruleset's name.
		assertEquals("Club", named(tab, ValuePopupButton.class, "compdata.def_rules").getText());
		assertEquals("Open", tab.getCompetitionCtrl().getSeriesRules("user:" + r.uid).getSeriesList()
				.iterator().next().name);
	}
}
