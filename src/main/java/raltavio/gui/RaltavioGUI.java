package raltavio.gui;

import raltavio.gui.ext.ExtensionManager;
import raltavio.io.dcfeed.LiveFeed;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesets;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.bind.JAXB;

/**
 * The GUI application: its settings, strings, user folder, rulesets, extensions and live feed, and
 * the main window.
 */
public class RaltavioGUI
{
	private static final Logger logger = Logger.getLogger(RaltavioGUI.class.getName());
	/** The running application; set by the constructor. */
	public static RaltavioGUI INSTANCE;
	/** The most recent files kept for the File/Load menu. */
	private static final int MAX_RECENT_FILES = 8;

	private File moduleDir;
	private File userDir;
	private boolean debug;
	private String competitionFile;
	private final Properties props = new Properties();
	private UserRulesets userRulesets = new UserRulesets();
	private ExtensionManager extensionManager;
	private Raltavio raltavio;
	private final LiveFeed feed = new LiveFeed();
	private MainWindow mainWindow;
	/** Set once the settings are saved at quit, so that the shutdown hook does nothing more. */
	private volatile boolean saved;

	public RaltavioGUI()
	{
		// Every static accessor reads this field, so creating a second instance redirects all of
		// them to it.
		INSTANCE = this;
	}

	public void setModuleDir(File moduleDir)
	{
		this.moduleDir = moduleDir;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void setCompetitionFile(String competitionFile)
	{
		this.competitionFile = competitionFile;
	}

	public void setUserDir(File userDir)
	{
		this.userDir = userDir;
	}

	/**
	 * Reads the settings and user rulesets from the user folder, finds the extensions, starts the
	 * live feed, and opens the main window with the competition given on the command line.
	 */
	public void execute() throws Exception
	{
		// The folder must exist before save writes the settings and user rulesets into it.
		userDir.mkdirs();
		File propFile = new File(userDir, "raltavio.properties");
		// The settings are read before startFeed, which takes its whole configuration from them.
		if(propFile.exists()) {
			try(InputStream in = new FileInputStream(propFile)) {
				props.load(in);
			}
		}
		File rulesFile = new File(userDir, "userrules.xml");
		// Without the file, the empty set made at construction stays in use.
		if(rulesFile.exists())
			userRulesets = JAXB.unmarshal(rulesFile, UserRulesets.class);
		extensionManager = new ExtensionManager(moduleDir);
		raltavio = new Raltavio(moduleDir);
		// This runs before the window exists, so a feed error here is only logged.
		startFeed();
		// The window is built on the event thread; execute waits until it exists and the
		// competition is loaded.
		SwingUtilities.invokeAndWait(() -> {
			mainWindow = new MainWindow(this);
			if(competitionFile != null)
				mainWindow.loadCompetition(new File(competitionFile));
		});
		// The hook is added only once the window exists, because shutdown calls into it.
		Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown));
	}

	/**
	 * Ends the program when it is not quit from the program (e.g. on logout): offers to save each
	 * competition, then saves the settings.
	 */
	private void shutdown()
	{
		if(saved)
			return;
		try {
			// This is called from the hook thread, so the window's shutdown runs on the event
			// thread. If that fails, the settings are still saved.
			SwingUtilities.invokeAndWait(mainWindow::shutdown);
		}
		catch(Exception ex) {
			logger.log(Level.WARNING, "shutdown", ex);
		}
		save();
	}

	/**
	 * Saves the settings and the installed user rulesets in the user folder.
	 */
	void save()
	{
		// The flag is set before writing, so even a failed save keeps the shutdown hook from
		// running again. It is volatile because the hook thread reads it.
		saved = true;
		try(OutputStream out = new FileOutputStream(new File(userDir, "raltavio.properties"))) {
			props.store(out, "Raltavio");
		}
		catch(IOException | RuntimeException ex) {
			logger.log(Level.WARNING, "cannot save the settings in " + userDir, ex);
		}
		saveUserRulesets();
	}

	/**
	 * Saves the installed user rulesets in the user folder (also when the rulesets panel closes).
	 */
	public void saveUserRulesets()
	{
		try {
			JAXB.marshal(userRulesets, new File(userDir, "userrules.xml"));
		}
		catch(RuntimeException ex) {
			logger.log(Level.WARNING, "cannot save the user rulesets in " + userDir, ex);
		}
	}

	/**
	 * (Re)starts the live results feed from the settings: a web server when "dcfeed.port" is
	 * given (with "dcfeed.appdir", "dcfeed.refresh" seconds and "dcfeed.stylesheet"), and a feed
	 * file when "dcfeed.file" is given.
	 */
	void startFeed()
	{
		// The old server is stopped first, so a restart after the settings change never leaves two
		// running.
		feed.stopServer();
		String file = getProp("dcfeed.file");
		// The feed file is set even when no port is given; an empty or missing value turns it off.
		feed.setFeedFile(file == null || file.isEmpty() ? null : new File(file));
		String port = getProp("dcfeed.port");
		if(port == null || port.isEmpty())
			return;
		try {
			String appDir = getProp("dcfeed.appdir");
			String refresh = getProp("dcfeed.refresh");
			feed.startServer(Integer.parseInt(port),
					appDir == null || appDir.isEmpty() ? null : new File(appDir),
					refresh == null || refresh.isEmpty() ? 0 : Integer.parseInt(refresh),
					getProp("dcfeed.stylesheet"));
		}
		catch(IOException | NumberFormatException ex) {
			logger.log(Level.WARNING, "cannot start the live feed", ex);
			if(mainWindow != null)
				showErrorMessage("msg.feed_error", ex.getMessage());
		}
	}

	/**
	 * The live results feed; results input publishes the current status to it.
	 */
	public LiveFeed getFeed()
	{
		return feed;
	}

	/****************************************************************************
	** Public class methods                                                    **
	****************************************************************************/

	public static MainWindow getMainWindow()
	{
		return INSTANCE.mainWindow;
	}

	/**
	 * Returns the GUI text under the given key, or the key itself when there is none.
	 */
	public static String getString(String key)
	{
		try {
			return getUIResources().getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	/**
	 * Returns the competition model's text under the given key, or the key itself when there is
	 * none.
	 */
	public static String getRaltavioString(String key)
	{
		try {
			return Raltavio.getStrings(Locale.getDefault()).getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	/**
	 * Returns the GUI text under the key, formatted with the arguments.
	 */
	static String getString(String key, Object... args)
	{
		// Without arguments the text bypasses MessageFormat, so quotes and braces show as written.
		return args.length == 0 ? getString(key) : MessageFormat.format(getString(key), args);
	}

	/**
	 * The GUI texts, for actions built by ActionBuilder.
	 */
	public static ResourceBundle getUIResources()
	{
		return ResourceBundle.getBundle("raltavio.gui.strings");
	}

	/**
	 * The GUI texts under the keys that start with the prefix, looked up without it.
	 */
	public static ResourceBundle getUIResources(String prefix)
	{
		ResourceBundle res = getUIResources();
		// Only lookups work, through handleGetObject. getKeys is empty, so enumerating the keys
		// yields nothing. A missing key makes getString throw MissingResourceException.
		return new ResourceBundle() {
			@Override
			protected Object handleGetObject(String key)
			{
				// With prefix "menu." and key "open", this looks up "menu.open".
				return res.containsKey(prefix + key) ? res.getObject(prefix + key) : null;
			}

			@Override
			public Enumeration<String> getKeys()
			{
				return Collections.emptyEnumeration();
			}
		};
	}

	public static Raltavio getRaltavio()
	{
		return INSTANCE.raltavio;
	}

	/**
	 * The level at which competition changes are logged.
	 */
	public static Level getUserLoggingLevel()
	{
		return Level.INFO;
	}

	public static String getProp(String key)
	{
		return INSTANCE.props.getProperty(key);
	}

	public static void setProp(String key, String value)
	{
		INSTANCE.props.setProperty(key, value);
	}

	public static void delProp(String key)
	{
		INSTANCE.props.remove(key);
	}

	/**
	 * Shows the text under the key, formatted with the arguments, on the status line.
	 */
	public static void showMessage(String key, Object... args)
	{
		getMainWindow().showMessage(getString(key, args));
	}

	public static void showErrorMessage(String key, Object... args)
	{
		getMainWindow().showErrorMessage(getString(key, args));
	}

	public static void clearMessage()
	{
		getMainWindow().clearMessage();
	}

	public static void setBusy(boolean busy)
	{
		getMainWindow().setBusy(busy);
	}

	private static Component getFrame()
	{
		// Null before the window exists, so early dialogs have no owner.
		return INSTANCE.mainWindow == null ? null : INSTANCE.mainWindow.getFrame();
	}

	/**
	 * Shows the text under the key, formatted with the arguments, in an error dialog.
	 */
	public static void showErrorDialog(String key, Object... args)
	{
		JOptionPane.showMessageDialog(getFrame(), getString(key, args),
				getString("dialog.error.title"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Logs an unexpected error and shows it in a dialog, with its stack trace when debugging.
	 */
	public static void reportError(Object source, Throwable ex)
	{
		logger.log(Level.SEVERE, String.valueOf(source), ex);
		Object msg = getString("error.unexpected", ex.toString());
		// In debug mode, the dialog also shows the stack trace in a scrollable area of 20 rows by
		// 80 columns.
		if(INSTANCE.debug) {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			JTextArea text = new JTextArea(trace.toString(), 20, 80);
			text.setEditable(false);
			// JOptionPane shows the elements of an array message one below the other.
			msg = new Object[] { msg, new JScrollPane(text) };
		}
		JOptionPane.showMessageDialog(getFrame(), msg, getString("dialog.error.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	private static JFileChooser newFileChooser(String titleKey, String dirProp, String ext)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(getString(titleKey));
		if(getProp(dirProp) != null)
			chooser.setCurrentDirectory(new File(getProp(dirProp)));
		if(ext != null)
			chooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
		return chooser;
	}

	private static File chosenFile(JFileChooser chooser, int option, String dirProp)
	{
		if(option != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		// The absolute file is used, so a relative name still yields a folder to remember.
		setProp(dirProp, file.getAbsoluteFile().getParent());
		return file;
	}

	/**
	 * Asks for a file to read, starting in the folder last used for the same purpose.
	 *
	 * @param titleKey key of the dialog title
	 * @param dirProp setting that holds the folder last used
	 * @param ext file name extension shown, or null for all files
	 * @param parent owner of the dialog, or null for the main window
	 * @return the file, or null when cancelled
	 */
	public static File getFileLoad(String titleKey, String dirProp, String ext, Component parent)
	{
		JFileChooser chooser = newFileChooser(titleKey, dirProp, ext);
		return chosenFile(chooser, chooser.showOpenDialog(parent == null ? getFrame() : parent), dirProp);
	}

	/**
	 * Asks for a file to write, as getFileLoad does; a name typed without the extension gets it.
	 *
	 * @param defaultFile the file first proposed, or null
	 */
	public static File getFileSave(String titleKey, String dirProp, String ext, Component parent,
			File defaultFile)
	{
		JFileChooser chooser = newFileChooser(titleKey, dirProp, ext);
		if(defaultFile != null)
			chooser.setSelectedFile(defaultFile);
		File file = chosenFile(chooser, chooser.showSaveDialog(parent == null ? getFrame() : parent), dirProp);
		// For ext "xml", "meet" becomes "meet.xml". A name with any dot, such as "meet.v2", is
		// kept as typed.
		if(file != null && ext != null && !file.getName().contains("."))
			file = new File(file.getPath() + "." + ext);
		return file;
	}

	/**
	 * The languages offered for reports and formats: those the platform knows.
	 */
	public static LocaleChoice[] getAvailableLocales()
	{
		return Arrays.stream(Locale.getAvailableLocales())
				.filter(l -> !l.getLanguage().isEmpty() && l.getCountry().isEmpty() && l.getVariant().isEmpty())
				.map(LocaleChoice::new)
				.sorted(Comparator.comparing(LocaleChoice::toString))
				.toArray(LocaleChoice[]::new);
	}

	/**
	 * The language chosen in the settings, or null when none is.
	 */
	public static LocaleChoice getCurrentLocale()
	{
		String locale = getProp("locale");
		// The setting holds a language tag, such as "fr".
		return locale == null ? null : new LocaleChoice(Locale.forLanguageTag(locale));
	}

	public static LocaleChoice getDefaultLocaleChoice()
	{
		// The country is dropped so the result matches the language-only choices.
		return new LocaleChoice(new Locale(Locale.getDefault().getLanguage()));
	}

	/****************************************************************************
	** Public instance methods                                                 **
	****************************************************************************/

	public Image getWindowIcon()
	{
		return new ImageIcon(RaltavioGUI.class.getResource("raltavio-sq.png")).getImage();
	}

	public JMenu createMenu(String key)
	{
		return new JMenu(getString(key));
	}

	/**
	 * The recently loaded or saved files, newest first.
	 */
	public List<RecentFile> getRecentFiles()
	{
		List<RecentFile> files = new ArrayList<RecentFile>();
		// The list ends at the first missing index, so any entries after a gap are ignored.
		for(int i = 0; i < MAX_RECENT_FILES && getProp("recent." + i) != null; i++)
			files.add(new RecentFile(new File(getProp("recent." + i)), getProp("recent." + i + ".name")));
		return files;
	}

	public void addRecentFile(RecentFile recent)
	{
		List<RecentFile> files = getRecentFiles();
		// Absolute files are compared, so relative and absolute paths to the same file count as
		// one entry.
		files.removeIf(f -> f.file.getAbsoluteFile().equals(recent.file.getAbsoluteFile()));
		files.add(0, recent);
		// At most MAX_RECENT_FILES entries are written; when the list was full, the oldest falls
		// off.
		for(int i = 0; i < MAX_RECENT_FILES; i++) {
			if(i < files.size()) {
				setProp("recent." + i, files.get(i).file.getPath());
				setProp("recent." + i + ".name", files.get(i).compName);
			}
		}
	}

	/**
	 * Hands the installed user rulesets to the competition model.
	 */
	public void configureRulesets()
	{
		raltavio.setUserRulesets(userRulesets);
	}

	/**
	 * The installed user rulesets, saved in the user folder at quit.
	 */
	public UserRulesets getUserRulesets()
	{
		return userRulesets;
	}

	public NameFormat getNameFormat()
	{
		// Any other value, including none, gives FIRST_LAST.
		return "LAST_FIRST".equals(getProp("nameformat")) ? NameFormat.LAST_FIRST : NameFormat.FIRST_LAST;
	}

	/**
	 * The locale in which dates and numbers are shown: the one chosen in the settings, else the
	 * platform's.
	 */
	public Locale getFormatLocale()
	{
		LocaleChoice locale = getCurrentLocale();
		return locale == null ? Locale.getDefault() : locale.locale;
	}

	public ExtensionManager getExtensionManager()
	{
		return extensionManager;
	}

	/**
	 * The settings store, in which printer images keep their keys.
	 */
	public Properties getProperties()
	{
		return props;
	}

	/**
	 * The ruleset of the given name as the competition resolves it, or null for none.
	 */
	public Ruleset getSeriesRules(String name, CompetitionGUICtrl cgc)
	{
		try {
			// A null name returns null without asking the competition.
			return name == null ? null : cgc.getCompetitionCtrl().getSeriesRules(name).getRuleset();
		}
		catch(RulesetException ex) {
			// A ruleset that cannot be resolved is logged and treated as none.
			logger.warning(ex.getMessage());
			return null;
		}
	}

	/**
	 * The team score ruleset of the given name, or null for none.
	 */
	public Ruleset getTeamScoreRules(String name)
	{
		for(Ruleset r: getTeamscoreRulesets()) {
			if(r.getRulesetName().equals(name))
				return r;
		}
		return null;
	}

	/**
	 * The rulesets a competition may use: the built-in ones, the installed user rulesets and the
	 * competition's own user rulesets.
	 */
	public List<Ruleset> getSeriesRulesets(CompetitionGUICtrl cgc)
	{
		List<Ruleset> rulesets = raltavio.getBuiltinRulesets();
		List<UserRuleset> user = new ArrayList<UserRuleset>(Arrays.asList(userRulesets.getRulesets()));
		for(UserRuleset r: cgc.getCompetitionCtrl().getUserRulesets().getRulesets()) {
			// An installed ruleset with the same uid takes precedence over the competition's own
			// copy.
			if(userRulesets.getRuleset(r.uid) == null)
				user.add(r);
		}
		// The resulting order is built-in rulesets first, then installed ones, then those only the
		// competition has.
		for(UserRuleset r: user)
			rulesets.add(r.getRuleset());
		return rulesets;
	}

	/**
	 * The built-in rulesets, whose scripts make the team score rules.
	 */
	public List<Ruleset> getTeamscoreRulesets()
	{
		return raltavio.getBuiltinRulesets();
	}
}
