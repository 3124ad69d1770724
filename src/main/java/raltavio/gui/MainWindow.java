package raltavio.gui;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.fileio.InvalidFileException;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesets;
import raltavio.gui.userrules.UserRulesetsPanel;
import raltavio.swing.CloseableTabTitle;
import raltavio.swing.GaplessLayoutStyle;
import raltavio.swing.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a wrapper around <code>JFrame</code>.
 */
public class MainWindow
{
	private static final Logger logger = Logger.getLogger(MainWindow.class.getName());
	/** Main GUI control object. */
	private final RaltavioGUI dcgui;
	/** Application frame. */
	private final JFrame frame;
	/** Tabbed panes. */
	private final JTabbedPane tabs;
	/** Panel for status messages. */
	private final JPanel statusPanel;
	/** Text for status messages. */
	private final JLabel statusText;
	/** File/Load menu. */
	private final JMenu loadMenu;
	/** True if last message was an error message. */
	private boolean statusIsError;
	/** Timer for status messages. */
	private Timer msgResetTimer;

	MainWindow(RaltavioGUI dcgui)
	{
		this.dcgui = dcgui;

		/* Main window */
		frame = new JFrame("Raltavio");

		/* Event listeners */
		frame.addWindowListener(new CloseListener());

		frame.setIconImage(dcgui.getWindowIcon());

		/* Menu bar */
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		/* File menu */
		JMenu fileMenu = menuBar.add(dcgui.createMenu("menu.file"));
		fileMenu.add(NewCompetitionAction.INSTANCE);
		loadMenu = dcgui.createMenu("menu.file.load");
		fileMenu.add(loadMenu);
		buildLoadMenu();
		fileMenu.add(SaveCompetitionAction.INSTANCE);
		fileMenu.add(SaveCompetitionAsAction.INSTANCE);
		fileMenu.add(ExportCompetitionXMLAction.INSTANCE);
		fileMenu.add(CloseCompetitionAction.INSTANCE);
		// Competition-specific actions start disabled because the first tab is the welcome pane;
		// TabChangeListener enables them when a competition tab is selected.
		SaveCompetitionAction.INSTANCE.setEnabled(false);
		SaveCompetitionAsAction.INSTANCE.setEnabled(false);
		CloseCompetitionAction.INSTANCE.setEnabled(false);
		ExportCompetitionXMLAction.INSTANCE.setEnabled(false);
		fileMenu.add(new JSeparator());
		fileMenu.add(CloseTabAction.INSTANCE);
		fileMenu.add(new JSeparator());
		fileMenu.add(SettingsAction.INSTANCE);
		fileMenu.add(UserRulesetsAction.INSTANCE);
		fileMenu.add(new JSeparator());
		fileMenu.add(QuitAction.INSTANCE);

		/* Help menu */
		JMenu helpMenu = menuBar.add(dcgui.createMenu("menu.help"));
		helpMenu.add(ManualAction.INSTANCE);
		helpMenu.add(AboutAction.INSTANCE);

		/* Contents */
		TableLayout layout = new TableLayout(frame.getContentPane(), 2, 1);
		layout.setLayoutStyle(GaplessLayoutStyle.INSTANCE);
		layout.getRootGroup().setContainerGaps(false);
		// Row 0 holds the tabs and may grow without limit; row 1 holds the status line, whose
		// height is capped below.
		tabs = (JTabbedPane)layout.addComponent(new JTabbedPane(), 0, 0);
		tabs.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		tabs.addChangeListener(new TabChangeListener());
		tabs.addTab("Raltavio", new WelcomePane(dcgui));
		// The welcome tab gets a title with no close listener.
		tabs.setTabComponentAt(0, new CloseableTabTitle("Raltavio", tabs));
		/* Status messages */
		statusPanel = (JPanel)layout.addComponent(new JPanel(), 1, 0);
		statusPanel.setLayout(new GridLayout(1, 1));
		statusText = new JLabel("");
		statusPanel.add(statusText);
		FontMetrics textFm = statusText.getFontMetrics(statusText.getFont());
		// Height is one text line plus the descent, leaving room below the baseline; the width of
		// 20 is only a minimum, the label stretches across the panel.
		Dimension psize = new Dimension(20, textFm.getHeight()+textFm.getDescent());
		statusText.setPreferredSize(psize);
		statusText.setMinimumSize(psize);
		statusText.setMaximumSize(new Dimension(Integer.MAX_VALUE, psize.height));
		statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		Insets binsets = statusPanel.getBorder().getBorderInsets(statusPanel);
		// The panel's maximum height is the label height plus the bevel border's top and bottom
		// insets, so the status line never grows taller when the frame is resized.
		statusPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
		                                         psize.height+binsets.top+binsets.bottom));

		// Packing first gives the frame its preferred size before the minimum size and maximise
		// state are applied.
		frame.pack();

		// Minimum size is about 50 'm' widths by 32 text lines, so it scales with the platform
		// font.
		frame.setMinimumSize(new Dimension(textFm.charWidth('m')*50,
		                                   textFm.getHeight()*32));

		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();

		/* Maximise the window if the platform supports it */
		if(defaultToolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
			frame.setLocationByPlatform(false);
			frame.setLocation(0, 0);
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
		else {
			frame.setLocationByPlatform(true);
		}

		frame.setVisible(true);

		// The timer fires once, 500 ms after each error message, so a new error restarts the delay
		// instead of queueing a second reset.
		msgResetTimer = new Timer(500, new MsgDisplayReset());
		msgResetTimer.setRepeats(false);
	}

	/**
	 * Set up the load menu from the recent file list.
	 */
	private void buildLoadMenu()
	{
		// Rebuilt from scratch each time, so calling it after the recent list changes leaves no
		// duplicates.
		loadMenu.removeAll();
		loadMenu.add(LoadCompetitionAction.INSTANCE);

		List<RecentFile> recentFiles = dcgui.getRecentFiles();
		// The separator is added only when there is at least one recent file.
		if(!recentFiles.isEmpty()) {
			loadMenu.add(new JSeparator());
			for(RecentFile rf: recentFiles) {
				loadMenu.add(new LoadRecentFileAction(rf));
			}
		}
	}


	/**
	 * Check if the application can quit.  This calls
	 * {@link CompetitionTab#canClose} on each open tabbed pane to
	 * ask if the user wishes to discard unsaved changes.  If the
	 * user chooses to cancel, the application cannot quit.
	 *
	 * @return true if all tabbed panes confirm the quit request.
	 */
	boolean canQuit()
	{
		int ntabs = tabs.getTabCount();
		for(int i = 0; i < ntabs; i++) {
			Component tab = tabs.getComponentAt(i);
			if(tab instanceof CompetitionTab) {
				// Stops at the first tab whose user cancels; later tabs are not asked.
				if(!((CompetitionTab)tab).canClose(true)) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Close this window.
	 */
	void close()
	{
		int ntabs = tabs.getTabCount();
		for(int i = 0; i < ntabs; i++) {
			Component tab = tabs.getComponentAt(i);
			if(tab instanceof CompetitionTab) {
				((CompetitionTab)tab).close();
			}
			else if(tab instanceof UserRulesetsPanel) {
				((UserRulesetsPanel)tab).close();
			}
		}
		frame.dispose();
	}


	/**
	 * Shutdown preparation.
	 */
	void shutdown()
	{
		// Tabs are always taken from index 0 and removed, so the loop ends only when every tab is
		// gone; each competition is offered a save before it is closed.
		while(tabs.getTabCount() > 0) {
			Component tab = tabs.getComponentAt(0);
			if(tab instanceof CompetitionTab) {
				((CompetitionTab)tab).checkSave();
				((CompetitionTab)tab).close();
			}
			tabs.remove(tab);
		}
	}


	/**
	 * Open the settings panel.  If the settings panel is already
	 * open, it simply raises that panel to the top.  Otherwise it
	 * adds a settings panel to this window.
	 */
	void openSettings()
	{
		int ntabs = tabs.getTabCount();
		for(int i = 0; i < ntabs; i++) {
			Component tab = tabs.getComponentAt(i);
			if(tab instanceof SettingsPane2) {
				tabs.setSelectedIndex(i);
				tab.transferFocus();
				return;
			}
		}

		String title = RaltavioGUI.getString("settings.title");
		SettingsPane2 pane = new SettingsPane2();
		tabs.addTab(title, pane);
		int index = tabs.indexOfComponent(pane);
		tabs.setTabComponentAt(index, new CloseableTabTitle(title, new TabCloseListener(), tabs));
		tabs.setSelectedIndex(index);
		pane.transferFocus();
	}


	/**
	 * Open the user rulesets panel.  If the user rulesets pane is
	 * already open, it simply raises that pane to the top.
	 * Otherwise it adds a ruleset configuration pane to this
	 * window.
	 */
	void openUserRulesets()
	{
		// Rulesets are configured before the panel is raised or created so it shows the current
		// set.
		dcgui.configureRulesets();

		int ntabs = tabs.getTabCount();
		for(int i = 0; i < ntabs; i++) {
			Component tab = tabs.getComponentAt(i);
			if(tab instanceof UserRulesetsPanel) {
				tabs.setSelectedIndex(i);
				tab.transferFocus();
				return;
			}
		}

		String title = RaltavioGUI.getString("userrules.title");
		UserRulesetsPanel pane = new UserRulesetsPanel(dcgui);
		tabs.addTab(title, pane);
		int index = tabs.indexOfComponent(pane);
		tabs.setTabComponentAt(index, new CloseableTabTitle(title, new TabCloseListener(), tabs));
		tabs.setSelectedIndex(index);
		pane.transferFocus();
	}


	/**
	 * Add a loaded competition to the GUI.
	 *
	 * @param compManager competition manager responsible for
	 * loading the competition.
	 * @param comp the loaded competition.
	 *
	 * @return the new CompetitionTab object representing the
	 * loaded competition.
	 */
	CompetitionTab addCompetition(CompetitionManager compManager, CompetitionCtrl comp)
	{
		comp.setNameFormat(dcgui.getNameFormat());
		comp.setChangeLogLevel(RaltavioGUI.getUserLoggingLevel());
		comp.setFormatLocale(dcgui.getFormatLocale());
		comp.getDiveCtrl().setLogChanges(true);
		CompetitionTab ct = new CompetitionTab(dcgui, compManager, comp);
		String title = ct.getTabTitle();
		tabs.addTab(title, ct);
		int index = tabs.indexOfComponent(ct);
		tabs.setTabComponentAt(index, new CloseableTabTitle(title, new TabCloseListener(), tabs));
		tabs.setSelectedIndex(index);

		/* Add missing rulesets and update older rulesets */
		UserRulesets userRulesets;
		if(compManager.getUserRulesets() != null) {
			userRulesets = dcgui.getUserRulesets();
			for(UserRuleset compRuleset: compManager.getUserRulesets().getRulesets()) {
				boolean newSysRuleset = true;
				for(UserRuleset sysRuleset: userRulesets.getRulesets()) {
					if(compRuleset.uid.equals(sysRuleset.uid)) {
						// Rulesets are matched by uid only; the first installed ruleset with the
						// same uid decides the outcome and the inner loop stops there.
						newSysRuleset = false;
						/* For the purposes of determining whether the installed
						 * ruleset differs from the one used by the competition,
						 * we only use the dates and not the version numbers.
						 */
						int vcmp = sysRuleset.date.compareTo(compRuleset.date);
						// A positive result means the installed ruleset is newer; a negative one
						// means the competition carries the newer copy, which then replaces the
						// installed one. Equal dates change nothing.
						if(vcmp > 0) {
							logger.info(title+": updating competition ruleset "+compRuleset.name);
							/* Install the installed ruleset in the competition, but only
							 * if the competition ends in the future.
							 */
							Date endDate = comp.getCompetition().getEndDate();
							// A competition with no end date, or one already finished, keeps its
							// own ruleset so past results are scored under the rules they were run
							// with.
							if(endDate != null && endDate.after(new Date())) {
								compManager.getUserRulesets().changeRuleset(sysRuleset);
							}
						}
						else if(vcmp < 0) {
							logger.info(title+": updating installed ruleset "+compRuleset.name);
							userRulesets.changeRuleset(compRuleset);
						}
						break;
					}
				}

				// A ruleset unknown to this installation is added, so the loaded competition can
				// still be scored and edited here.
				if(newSysRuleset) {
					logger.info(title+": adding new installed ruleset "+compRuleset.name);
					/* Add the competition's ruleset to the installed rulesets. */
					userRulesets.addRuleset(compRuleset);
				}
			}
		}

		return ct;
	}


	/**
	 * Create a new competition.
	 */
	public void newCompetition()
	{
		// Rulesets are configured before the competition is created, as addCompetition reads the
		// installed rulesets.
		dcgui.configureRulesets();

		CompetitionManager compManager = null;
		CompetitionTab tab = null;

		try {
			setBusy(true);
			compManager = new CompetitionManager(RaltavioGUI.getRaltavio());
			tab = addCompetition(compManager, compManager.newCompetition());
		}
		finally {
			// A null tab here means adding the competition failed, so the manager's resources are
			// released; on success the tab owns the manager.
			if(tab == null && compManager != null) {
				compManager.closeAll();
			}
			setBusy(false);
		}
	}


	/**
	 * Load a competition from file.
	 *
	 * @param file file from which to load the competition.
	 */
	public void loadCompetition(File file)
	{
		dcgui.configureRulesets();

		RaltavioGUI.showMessage("msg.loading");
		CompetitionManager compManager = null;
		CompetitionTab tab = null;

		try {
			setBusy(true);
			compManager = new CompetitionManager(RaltavioGUI.getRaltavio());
			// setFile is called after addCompetition, so a failed load never records the file on a
			// tab.
			tab = addCompetition(compManager, compManager.loadCompetition(file));
			tab.setFile(file);
		}
		catch(IOException ex) {
			JOptionPane.showMessageDialog(frame, ex.getMessage(),
			                              RaltavioGUI.getString("dialog.load.title"),
			                              JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(InvalidFileException ex) {
			JOptionPane.showMessageDialog(frame, ex.getMessage(),
			                              RaltavioGUI.getString("dialog.load.title"),
			                              JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(Exception ex) {
			RaltavioGUI.reportError(this, ex);
			return;
		}
		finally {
			// Runs on every path, including the early returns in the catch blocks, so the busy
			// cursor and the loading message are always cleared.
			if(tab == null && compManager != null) {
				compManager.closeAll();
			}
			setBusy(false);
			clearMessage();
		}

		// Reached only after a successful load, so tab is non-null; the recent file list is
		// updated and the load menu rebuilt to show it.
		RaltavioGUI.showMessage("msg.loaded", tab.getCompName(), file.getPath());
		dcgui.addRecentFile(new RecentFile(file, tab.getCompName()));
		buildLoadMenu();
	}


	/**
	 * Remove a competition from the GUI.
	 */
	void removeCompetition(CompetitionTab comp)
	{
		tabs.remove(comp);
		comp.close();
	}


	/**
	 * Get the currently selected competition tab.
	 */
	CompetitionTab getCurrentCompetitionTab()
	{
		Component c = tabs.getSelectedComponent();
		if(c instanceof CompetitionTab) {
			return (CompetitionTab)c;
		}
		else {
			return null;
		}
	}


	/**
	 * Get the currently selected competition.
	 */
	CompetitionCtrl getCurrentCompetition()
	{
		CompetitionTab tab = getCurrentCompetitionTab();
		if(tab != null) {
			return tab.getCompetitionCtrl();
		}
		else {
			return null;
		}
	}


	/**
	 * Update the tab title for a competition.  The tab title
	 * is generated by the tab's getTabTitle method.
	 *
	 * @param comp competition for which to update the tab.
	 */
	void updateTitle(CompetitionTab comp)
	{
		int index = tabs.indexOfComponent(comp);
		((CloseableTabTitle)tabs.getTabComponentAt(index))
			.setTitle(comp.getTabTitle());
		// The frame title follows only the selected competition; other tabs update just their tab
		// title.
		if(comp == getCurrentCompetitionTab()) {
			frame.setTitle(comp.getCompName() + " - Raltavio");
		}
	}


	/**
	 * Update the tab tool tip text for a competition.
	 *
	 * @param comp competition for which to update the tab tool tip text.
	 */
	void updateToolTip(CompetitionTab comp)
	{
		int index = tabs.indexOfComponent(comp);
		File file = comp.getFile();
		if(file != null) {
			tabs.setToolTipTextAt(index, file.getPath());
		}
		else {
			// A competition with no file has its tool tip cleared rather than left showing an old
			// path.
			tabs.setToolTipTextAt(index, null);
		}
	}


	/**
	 * Close the current tab.
	 */
	public void closeCurrentTab()
	{
		Component c = tabs.getSelectedComponent();
		if(c instanceof CompetitionTab) {
			// When the competition has inner tabs open, the selected inner tab is closed instead
			// of the whole competition.
			if(((CompetitionTab)c).hasTabs()) {
				((CompetitionTab)c).closeCurrentTab();
			}
			else {
				closeTab(c);
			}
		}
		else {
			closeTab(c);
		}
	}


	/**
	 * Close a tab.
	 *
	 * @param c component representing the tab to close.
	 */
	private void closeTab(Component c)
	{
		if(c instanceof CompetitionTab) {
			// If the user cancels the discard prompt, the tab stays open and is not removed.
			if(!((CompetitionTab)c).canClose(false)) {
				return;
			}
			((CompetitionTab)c).close();
		}
		else if(c instanceof SettingsPane2) {
			((SettingsPane2)c).close();
		}
		else if(c instanceof UserRulesetsPanel) {
			((UserRulesetsPanel)c).close();
		}
		tabs.remove(c);
	}


	/**
	 * Event handler for tab close buttons.
	 */
	private final class TabCloseListener extends AbstractActionListener
	{
		@Override
		protected void internalActionPerformed(Object tab)
		{
			closeTab((Component)tab);
		}
	}


	public JFrame getFrame()
	{
		return frame;
	}


	/**
	 * Clear the status line.
	 */
	public void clearMessage()
	{
		statusText.setText(null);
		statusText.setForeground(Color.BLACK);
		statusText.setBackground(null);
		statusIsError = false;
	}


	/**
	 * Display a message on the status line.
	 *
	 * @param msg message to display.
	 */
	public void showMessage(String msg)
	{
		if(msg != null) {
			statusText.setText(msg);
			statusText.setForeground(Color.BLACK);
			statusText.setBackground(null);
			statusIsError = false;
			// Painted at once so the message shows even while the event thread is busy, such as
			// during a load.
			statusText.paintImmediately(0, 0, statusText.getWidth(), statusText.getHeight());
		}
	}


	/**
	 * Display an error message on the status line.
	 *
	 * @param msg error message to display.
	 */
	public void showErrorMessage(String msg)
	{
		if(msg != null) {
			statusText.setText(msg);
			statusText.setForeground(Color.BLACK);
			statusText.setBackground(Color.RED);
			// The label must be opaque for the red background to show; MsgDisplayReset makes it
			// transparent again.
			statusText.setOpaque(true);
			statusIsError = true;
			msgResetTimer.restart();
		}
	}


	/**
	 * Appearance when a process is running in the background.
	 *
	 * @param busy if true, assume a background process is running,
	 * if false, assume the background process has finished.
	 */
	public void setBusy(boolean busy)
	{
		if(busy) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			frame.setCursor(null);
		}
	}


	/**
	 * This class is a timer which, after a short period, removes the
	 * red background of an error message and shows its text in red.
	 */
	private final class MsgDisplayReset implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Only an error message is restyled; a normal message shown meanwhile clears the flag
			// and is left alone.
			if(statusIsError) {
				statusText.setForeground(Color.RED);
				statusText.setBackground(null);
				statusText.setOpaque(false);
			}
		}
	}


	/**
	 * Handler for closing the window.
	 */
	public static class CloseListener extends WindowAdapter
	{
		public CloseListener()
		{
		}

		@Override
		public void windowClosing(WindowEvent we)
		{
			QuitAction.quit();
		}
	}


	/**
	 * Listen for changes to the tabs, and enable/disable menu items
	 * when non-competition tabs are shown.
	 */
	private class TabChangeListener implements ChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent event)
		{
			CompetitionTab ct = getCurrentCompetitionTab();
			boolean enableCompSpecific = ct != null;

			SaveCompetitionAction.INSTANCE.setEnabled(enableCompSpecific);
			SaveCompetitionAsAction.INSTANCE.setEnabled(enableCompSpecific);
			CloseCompetitionAction.INSTANCE.setEnabled(enableCompSpecific);
			ExportCompetitionXMLAction.INSTANCE.setEnabled(enableCompSpecific);

			if(ct != null) {
				frame.setTitle(ct.getCompName() + " - Raltavio");
			}
			else {
				frame.setTitle("Raltavio");
			}
		}
	}


	/**
	 * Load a file from the File/Load menu.
	 */
	private class LoadRecentFileAction extends AbstractAction1
	{
		private final File file;

		LoadRecentFileAction(RecentFile recent)
		{
			super(recent.toString());
			this.file = recent.file;
		}

		@Override
		protected void actionPerformed()
		{
			loadCompetition(file);
		}
	}
}
