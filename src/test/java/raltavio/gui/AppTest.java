/*
 * Drives the program through GuiTestBase. The tests start it with a competition file and edit
 * competition data through named text fields. They save, export, load and close through the menu
 * actions, and they check quitting and the help windows. Actions that open a modal dialog run
 * through later or invokeLater, and the test thread then answers the dialog. A waiting edt call
 * would block until the dialog closed.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.swing.TextField;
import raltavio.swing.ValuePopupButton;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The program as a user runs it: start, competitions, files, closing and quitting, help.
 */
public class AppTest extends GuiTestBase
{
	/**
	 * Writes a competition that has only a name, made and committed outside the GUI, to a .div
	 * file in the temporary folder.
	 */
	private File newFile(String compName) throws Exception
	{
		CompetitionManager cm = new CompetitionManager();
		CompetitionCtrl cc = cm.newCompetition();
		cc.getCompetition().setName(compName);
		cc.store(cc.getCompetition());
		cc.commit();
		File file = tmp.newFile(compName + ".div");
		cm.saveCompetition(cc, file);
		return file;
	}

	/** Types the text into the current competition's field of that name. */
	private void type(String field, String text) throws Exception
	{
		// postActionEvent fires the field's action listeners as Enter would, and the tests then
		// read the committed value from the competition.
		edt(() -> {
			TextField f = named(mw.getCurrentCompetitionTab(), TextField.class, field);
			f.setText(text);
			f.postActionEvent();
			return null;
		});
	}

	@Test
	public void startsWithWelcomeTabAndTheFileGiven() throws Exception
	{
		// The file's competition becomes the current tab while a WelcomePane is also present, and
		// it heads the recent files.
		start("-debug", newFile("Spring Cup").getPath());
		assertTrue(mw.getFrame().isShowing());
		assertNotNull(find(mw.getFrame().getContentPane(), WelcomePane.class, p -> true));
		assertEquals("Spring Cup", edt(() -> mw.getCurrentCompetitionTab().getCompName()));
		assertEquals("Spring Cup", gui.getRecentFiles().get(0).compName);
	}

	@Test
	public void wrongArgumentsPrintTheUsage() throws Exception
	{
		// The launcher runs in a separate JVM, since a bad argument ends it with exit status 1
		// after printing a usage text that contains "Parameters:". Stderr is merged into the
		// stream read below.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Launcher.class.getName(), "-x")
				.redirectErrorStream(true).start();
		assertEquals(1, p.waitFor());
		assertTrue(new String(p.getInputStream().readAllBytes()).contains("Parameters:"));
	}

	@Test
	public void newCompetitionDataIsCommittedAndTitled() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		type("compdata.title", "Autumn Cup");
		// The slash in the web id comes back as an underscore, and the live address built from it
		// follows. The star in the tab title marks changes not yet saved to a file.
		type("compdata.webid", "autumn/cup");
		CompetitionTab tab = edt(() -> mw.getCurrentCompetitionTab());
		assertEquals("Autumn Cup", tab.getCompetition().getName());
		assertEquals("autumn_cup", tab.getCompetition().getWebId());
		assertTrue(named(tab, TextField.class, "compdata.liveaddr").getText().endsWith("/autumn_cup/live"));
		assertEquals("Autumn Cup *", tab.getTabTitle());
		assertEquals("Autumn Cup - Raltavio", mw.getFrame().getTitle());
	}

	@Test
	public void mistypedStartDateIsNoDate() throws Exception
	{
		start();
		// With a US locale, 13/45/26 has no valid month or day, so the start date stays null.
		RaltavioGUI.setProp("locale", "en-US");
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		type("compdata.start_date", "13/45/26");
		assertNull(edt(() -> mw.getCurrentCompetitionTab()).getCompetition().getStartDate());
	}

	@Test
	public void savesLoadsExportsAndRefusesBadFiles() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		type("compdata.title", "Cup");
		File file = new File(tmp.getRoot(), "cup.div");
		// The save opens a file chooser, so the action runs through later and choose answers it
		// from the test thread. After saving, the tab title loses its star.
		later(SaveCompetitionAction.INSTANCE);
		choose(file);
		assertTrue(file.exists());
		assertEquals("Cup", edt(() -> mw.getCurrentCompetitionTab().getTabTitle()));
		File xml = new File(tmp.getRoot(), "cup.xml");
		later(ExportCompetitionXMLAction.INSTANCE);
		choose(xml);
		assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("Cup"));
		edt(() -> { CloseCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		assertNull(edt(() -> mw.getCurrentCompetitionTab()));
		later(LoadCompetitionAction.INSTANCE);
		choose(file);
		assertEquals("Cup", edt(() -> mw.getCurrentCompetitionTab().getCompName()));
		assertEquals(file, edt(() -> mw.getCurrentCompetitionTab().getFile()));

		File bad = tmp.newFile("bad.div");
		Files.write(bad.toPath(), "not a competition".getBytes());
		// Loading a file that is not a competition shows an error naming the file. After OK, the
		// earlier tab is still current.
		SwingUtilities.invokeLater(() -> mw.loadCompetition(bad));
		assertTrue(find(dialog(), JOptionPane.class, o -> true).getMessage().toString().contains("bad.div"));
		answer("OK");
		assertEquals(file, edt(() -> mw.getCurrentCompetitionTab().getFile()));
	}

	@Test
	public void teamScoreRulesetIsChosenAndComesBackAfterLoad() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		chooseRuleset(named(edt(() -> mw.getCurrentCompetitionTab()), ValuePopupButton.class, "compdata.def_ts_rules"), "standard");
		File file = new File(tmp.getRoot(), "cup.div");
		later(SaveCompetitionAction.INSTANCE);
		choose(file);
		edt(() -> { CloseCompetitionAction.INSTANCE.actionPerformed(null); mw.loadCompetition(file); return null; });
		CompetitionTab tab = edt(() -> mw.getCurrentCompetitionTab());
		assertEquals("standard", tab.getCompetition().getTsRuleset());
		// Both the stored ruleset and the popup button's text come back from the file.
		assertEquals("standard", named(tab, ValuePopupButton.class, "compdata.def_ts_rules").getText());
	}

	@Test
	public void closingAndQuittingAskAboutUnsavedChanges() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		type("compdata.title", "Cup");
		later(CloseCompetitionAction.INSTANCE);
		// Cancel keeps the tab. No, answered to the close-tab question, discards the change and
		// closes it.
		answer("Cancel");
		assertNotNull(edt(() -> mw.getCurrentCompetitionTab()));
		later(CloseTabAction.INSTANCE);
		answer("No");
		assertNull(edt(() -> mw.getCurrentCompetitionTab()));

		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		type("compdata.title", "Cup 2");
		RaltavioGUI.setProp("printer", "browser");
		// The security manager refuses only exit permissions. The exit at the end of
		// QuitAction.quit therefore throws SecurityException on the event thread instead of ending
		// the test JVM, and the finally block removes the manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm)
			{
				if(perm.getName().startsWith("exitVM"))
					throw new SecurityException("exit");
			}
		});
		try {
			SwingUtilities.invokeLater(() -> {
				try {
					QuitAction.quit();
				}
				catch(SecurityException ex) {
					// the exit that quit ends with
				}
			});
			answer("No");
		}
		finally {
			System.setSecurityManager(null);
		}
		// The frame is disposed, and the setting made earlier is written under the temporary
		// home's .raltavio folder.
		assertFalse(mw.getFrame().isDisplayable());
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), ".raltavio/raltavio.properties").toPath()))
				.contains("printer=browser"));
	}

	@Test
	public void helpShowsTheManualAndAbout() throws Exception
	{
		start();
		edt(() -> { ManualAction.INSTANCE.actionPerformed(null); return null; });
		assertTrue(edt(() -> {
			// The manual opens in a window owned by the frame. The showing one with an editor pane
			// is disposed here so that it does not outlive the test.
			for(java.awt.Window w: mw.getFrame().getOwnedWindows()) {
				JEditorPane text = w.isShowing() ? find(w, JEditorPane.class, t -> true) : null;
				if(text != null) {
					w.dispose();
					return text.getText().contains("Raltavio manual");
				}
			}
			return false;
		}));
		later(AboutAction.INSTANCE);
		assertTrue(find(dialog(), JOptionPane.class, o -> true).getMessage().toString().contains("Version 1.0"));
		answer("OK");
	}
}
