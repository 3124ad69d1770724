/*
 * Holds one open competition and keeps its unsaved-changes flag, files, inner tabs and listeners
 * in step. The constructor registers commit listeners on the competition's entity manager: the
 * Entity.class one marks the tab changed and refreshes its title, and the others fire one of three
 * change events to the listeners registered for that event's class. Saving runs through save,
 * saveAs and saveTo, and the changed flag is cleared only after the manager has written the file;
 * canClose, checkSave and autosave decide when to ask or save. The data and contents panes are the
 * first two inner tabs and stay in place, while other panes get a CloseableTabTitle. Entity change
 * and delete listeners are keyed by class and matched with isInstance.
 */
package raltavio.gui;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EntityManager;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.JudgeCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.ParticipantCtrl;
import raltavio.raltavio.TeamCtrl;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveList;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.swing.CloseableTabTitle;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.DiversChangedEvent;
import raltavio.ui.event.EventsChangedEvent;
import raltavio.ui.event.PtcpnsChangedEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The tab of one open competition: its data pane, and the print panel and other panes opened
 * from its button row as inner tabs. It owns the competition's manager, saves the competition,
 * and passes the competition's changes to the listeners of each change event class.
 */
public class CompetitionTab extends JPanel implements CompetitionGUICtrl, PanelHost
{
	private final RaltavioGUI dcgui;
	private final CompetitionManager compManager;
	private final CompetitionCtrl cc;
	private final JTabbedPane innerTabs = new JTabbedPane();
	private final CompDataPane dataPane;
	private final ContentsPane contentsPane;
	/**
	 * Keyed by the event class a listener registered for; fireOnCommit looks the list up by the
	 * exact class of the event it fires, so a listener hears only that class, not its subclasses.
	 */
	private final Map<Class<?>, List<CompChangeListener>> changeListeners = new HashMap<>();
	/**
	 * Keyed by entity class like entityDeleteListeners; unlike changeListeners these are matched
	 * with isInstance in listeners(), so a listener for a superclass also hears its subclasses.
	 */
	private final Map<Class<?>, List<EntityChangeListener>> entityChangeListeners = new HashMap<>();
	private final Map<Class<?>, List<EntityDeleteListener>> entityDeleteListeners = new HashMap<>();
	private final List<CompCloseListener> closeListeners = new ArrayList<>();
	private File file;
	/**
	 * Set by the Entity.class commit listener and cleared only by a successful saveTo; it drives
	 * the " *" title mark, the save prompts and autosave.
	 */
	private boolean changed;
	/**
	 * Set at the start of close() and never cleared; isDestroyed reports it.
	 */
	private boolean destroyed;

	public CompetitionTab(RaltavioGUI dcgui, CompetitionManager compManager, CompetitionCtrl cc)
	{
		super(new BorderLayout());
		this.dcgui = dcgui;
		this.compManager = compManager;
		this.cc = cc;
		EntityManager em = cc.getEntityManager();
		// Any commit reported for Entity marks unsaved changes, and the title and tooltip are
		// refreshed at once so the mark shows.
		em.addCommitListener(Entity.class, kind -> {
			changed = true;
			updateTitle();
		});
		// Each event object is created once here and reused for every firing; Dive and DiveList
		// commits count as diver changes, Team commits as participant changes.
		fireOnCommit(em, new EventsChangedEvent(this), Event.class, EventGroup.class);
		fireOnCommit(em, new DiversChangedEvent(this), Diver.class, Dive.class, DiveList.class);
		fireOnCommit(em, new PtcpnsChangedEvent(this), Participant.class, Team.class);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// A new PrintAction per tab, because it opens its panel in this tab; the results input
		// action is one shared instance.
		buttons.add(new JButton(new PrintAction()));
		buttons.add(new JButton(ResultsInputAction.INSTANCE));
		add(buttons, BorderLayout.NORTH);
		add(innerTabs, BorderLayout.CENTER);
		// The data pane is added first and the contents pane second, so they are tabs 0 and 1;
		// close() and hasTabs() rely on that count of two.
		dataPane = new CompDataPane(this, this);
		innerTabs.addTab(RaltavioGUI.getString("compdata.tab"), dataPane);
		contentsPane = new ContentsPane(this);
		innerTabs.addTab(RaltavioGUI.getString("contents.tab"), contentsPane);
	}

	/**
	 * Tells the listeners of the event once after each commit or rollback of the kinds.
	 */
	private void fireOnCommit(EntityManager em, CompetitionDataEvent event, Class<?>... kinds)
	{
		EntityManager.CommitListener l = kind -> {
			// The list is copied before the loop so a listener may add or remove listeners while
			// being told; an event class with no listeners gives an empty list.
			for(CompChangeListener cl: new ArrayList<>(changeListeners.getOrDefault(event.getClass(), List.of())))
				cl.compChanged(event);
		};
		for(Class<?> kind: kinds)
			em.addCommitListener(kind, l);
	}

	private void updateTitle()
	{
		MainWindow mw = RaltavioGUI.getMainWindow();
		// Skipped while the tab has no parent or there is no main window, when there is no tab
		// title to update.
		if(mw != null && getParent() != null) {
			mw.updateTitle(this);
			mw.updateToolTip(this);
		}
	}

	/**
	 * The competition's name, with a mark when it has unsaved changes.
	 */
	public String getTabTitle()
	{
		return changed ? getCompName() + " *" : getCompName();
	}

	@Override
	public String getCompName()
	{
		String name = cc.getCompetition().getName();
		// A null or empty name is replaced by the "label.unnamed" text, so titles, prompts and
		// recent files show that text instead of a blank.
		return name == null || name.isEmpty() ? RaltavioGUI.getString("label.unnamed") : name;
	}

	public void setFile(File file)
	{
		this.file = file;
		// The data pane and the title are both refreshed so they show the new file.
		dataPane.updateFile();
		updateTitle();
	}

	@Override
	public File getFile()
	{
		return file;
	}

	/**
	 * Saves the competition in its file, or asks for one when it has none.
	 *
	 * @return true when saved
	 */
	public boolean save()
	{
		return file == null ? saveAs() : saveTo(file);
	}

	/**
	 * Saves the competition in a file the user chooses, which becomes its file.
	 *
	 * @return true when saved
	 */
	public boolean saveAs()
	{
		File f = RaltavioGUI.getFileSave("dialog.save.title", "last_comp_dir", "div", null, file);
		// A cancelled chooser (null) or a failed write leaves the old file in place; only after
		// success does the chosen file become the tab's file and enter the recent files.
		if(f == null || !saveTo(f))
			return false;
		setFile(f);
		dcgui.addRecentFile(new RecentFile(f, getCompName()));
		return true;
	}

	private boolean saveTo(File f)
	{
		try {
			// On IOException the error dialog shows the path and message and changed stays set, so
			// the title keeps its mark and a later close asks again.
			compManager.saveCompetition(cc, f);
		}
		catch(IOException ex) {
			RaltavioGUI.showErrorDialog("error.save", f.getPath(), ex.getMessage());
			return false;
		}
		// Cleared only here, after the manager has written the file.
		changed = false;
		updateTitle();
		RaltavioGUI.showMessage("msg.saved", getCompName(), f.getPath());
		return true;
	}

	/**
	 * Writes the competition's data as XML to a file the user chooses.
	 */
	public void exportXML()
	{
		File f = RaltavioGUI.getFileSave("dialog.export.title", "last_export_dir", "xml", null, null);
		if(f == null)
			return;
		try {
			compManager.exportXML(cc, f);
		}
		catch(IOException ex) {
			RaltavioGUI.showErrorDialog("error.save", f.getPath(), ex.getMessage());
		}
	}

	@Override
	public boolean canClose(boolean request)
	{
		if(!changed)
			return true;
		int answer = askSave(JOptionPane.YES_NO_CANCEL_OPTION);
		// Example: No closes without saving; Yes closes only when save() succeeds, and a cancelled
		// Save As chooser makes it return false; Cancel, or dismissing the dialog, gives neither
		// and keeps the tab open.
		return answer == JOptionPane.NO_OPTION || answer == JOptionPane.YES_OPTION && save();
	}

	/**
	 * Offers to save unsaved changes, with no way to cancel.
	 */
	void checkSave()
	{
		// The result of save() is not looked at, so a failed save does not hold up the caller.
		if(changed && askSave(JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			save();
	}

	private int askSave(int options)
	{
		// Returns the JOptionPane constant the user picked, or CLOSED_OPTION when the dialog is
		// dismissed.
		return JOptionPane.showConfirmDialog(this, RaltavioGUI.getString("dialog.unsaved.text", getCompName()),
				RaltavioGUI.getString("dialog.unsaved.title"), options);
	}

	/**
	 * Closes the inner panes and the competition.
	 */
	public void close()
	{
		// Set before the panes are closed, so isDestroyed already returns true while they close.
		destroyed = true;
		// Index 2 is the first tab after the data and contents panes; removing it moves the next
		// one down to index 2, so the loop works through them in order.
		while(innerTabs.getTabCount() > 2)
			closeInnerTab(innerTabs.getComponentAt(2));
		// Copied so a close listener can unregister itself while being told.
		for(CompCloseListener l: new ArrayList<>(closeListeners))
			l.compClosed(this);
		compManager.closeAll();
	}

	/**
	 * Tells whether inner tabs other than the data and contents panes are open.
	 */
	public boolean hasTabs()
	{
		return innerTabs.getTabCount() > 2;
	}

	public void closeCurrentTab()
	{
		// The data and contents panes are left out; any other selected tab goes through
		// closeInnerTab.
		if(innerTabs.getSelectedComponent() != dataPane && innerTabs.getSelectedComponent() != contentsPane)
			closeInnerTab(innerTabs.getSelectedComponent());
	}

	void closeInnerTab(Component pane)
	{
		// Panes that are not CloseablePane are removed at once; a CloseablePane keeps its tab open
		// by returning false from closePane().
		if(!(pane instanceof CloseablePane) || ((CloseablePane)pane).closePane())
			innerTabs.remove(pane);
	}

	/**
	 * Opens a closable inner tab, or selects the open one of the same class.
	 */
	private void openInnerTab(String title, Class<?> paneClass, java.util.function.Supplier<Component> newPane)
	{
		// Matched by class with isInstance, and the supplier builds a new pane only when none of
		// that class is open.
		for(Component c: innerTabs.getComponents()) {
			if(paneClass.isInstance(c)) {
				innerTabs.setSelectedComponent(c);
				return;
			}
		}
		addInnerTab(title, newPane.get());
	}

	private void addInnerTab(String title, Component pane)
	{
		innerTabs.addTab(title, pane);
		// The index is looked up after adding, and the CloseableTabTitle then replaces the plain
		// title text, wired to InnerTabCloseListener.
		int index = innerTabs.indexOfComponent(pane);
		innerTabs.setTabComponentAt(index, new CloseableTabTitle(title, new InnerTabCloseListener(), innerTabs));
		innerTabs.setSelectedIndex(index);
	}

	/**
	 * Shows the editor in a closable inner tab, or selects the open one of the same entity.
	 *
	 * @return the editor shown
	 */
	private EditorPane openEditor(EditorPane editor)
	{
		for(Component c: innerTabs.getComponents()) {
			// When an editor of the same entity is open, the new one is dropped: closePane() lets
			// it let go of what it listens to, and the open one is selected and returned instead.
			if(c instanceof EditorPane && editor.isSame((EditorPane)c)) {
				editor.closePane();
				innerTabs.setSelectedComponent(c);
				return (EditorPane)c;
			}
		}
		addInnerTab(editor.getTitle(), editor);
		return editor;
	}

	/**
	 * The pane must have been added with addInnerTab; the data and contents panes have no tab
	 * component to cast.
	 */
	void setInnerTabTitle(Component pane, String title)
	{
		((CloseableTabTitle)innerTabs.getTabComponentAt(innerTabs.indexOfComponent(pane))).setTitle(title);
	}

	/**
	 * Opens the print panel set to print what the source gives.
	 */
	void print(PrintSettingsSource src)
	{
		// The action opens or selects the print panel and leaves it as the selected tab, which the
		// cast on the next line depends on.
		new PrintAction().actionPerformed();
		((PrintPanel)innerTabs.getSelectedComponent()).setSettings(src);
	}

	private static <L> void addListener(Map<Class<?>, List<L>> map, Class<?> c, L l)
	{
		// The list is created on the first registration for a class; a listener added twice stays
		// in twice and is told twice.
		map.computeIfAbsent(c, k -> new ArrayList<>()).add(l);
	}

	private static <L> void removeListener(Map<Class<?>, List<L>> map, Class<?> c, L l)
	{
		// Removes one occurrence; an unknown class or listener changes nothing.
		List<L> listeners = map.get(c);
		if(listeners != null)
			listeners.remove(l);
	}

	/**
	 * The listeners registered for a class of the entity.
	 */
	private static <L> List<L> listeners(Map<Class<?>, List<L>> map, Object entity)
	{
		List<L> l = new ArrayList<>();
		// Example: listeners under Entity.class and under Event.class both hear an Event; the
		// order follows the HashMap, not the order of registration.
		for(Map.Entry<Class<?>, List<L>> e: map.entrySet()) {
			if(e.getKey().isInstance(entity))
				l.addAll(e.getValue());
		}
		return l;
	}

	void fireEntityChanged(Object entity)
	{
		for(EntityChangeListener l: listeners(entityChangeListeners, entity))
			l.entityChanged(entity);
	}

	void fireEntityDeleted(Object entity)
	{
		for(EntityDeleteListener l: listeners(entityDeleteListeners, entity))
			l.entityDeleted(entity);
	}

	/**
	 * The source reported by the tab title is cast to the pane and closed through closeInnerTab,
	 * so the pane can still refuse.
	 */
	private final class InnerTabCloseListener extends AbstractActionListener
	{
		@Override
		protected void internalActionPerformed(Object pane)
		{
			closeInnerTab((Component)pane);
		}
	}

	private final class PrintAction extends AbstractAction
	{
		PrintAction()
		{
			super("action.Print");
		}

		@Override
		protected void actionPerformed()
		{
			openInnerTab(RaltavioGUI.getString("printpanel.title"), PrintPanel.class,
					() -> new PrintPanel(CompetitionTab.this, CompetitionTab.this));
		}
	}

	/****************************************************************************
	** CompetitionGUICtrl                                                      **
	****************************************************************************/

	@Override
	public boolean isDestroyed()
	{
		return destroyed;
	}

	@Override
	public Competition getCompetition()
	{
		return cc.getCompetition();
	}

	@Override
	public CompetitionCtrl getCompetitionCtrl()
	{
		return cc;
	}

	@Override
	public RaltavioGUI getDCGUI()
	{
		return dcgui;
	}

	@Override
	public boolean isChanged()
	{
		return changed;
	}

	@Override
	public void addCompChangeListener(Class<?> c, CompChangeListener l)
	{
		addListener(changeListeners, c, l);
	}

	@Override
	public void removeCompChangeListener(Class<?> c, CompChangeListener l)
	{
		removeListener(changeListeners, c, l);
	}

	@Override
	public void commit()
	{
		cc.commit();
	}

	@Override
	public void rollback()
	{
		cc.rollback();
	}

	@Override
	public NameFormat getNameFormat()
	{
		return dcgui.getNameFormat();
	}

	@Override
	public EventCtrl getEventCtrl()
	{
		return cc.getEventCtrl();
	}

	@Override
	public DiverCtrl getDiverCtrl()
	{
		return cc.getDiverCtrl();
	}

	@Override
	public DiveCtrl getDiveCtrl()
	{
		return cc.getDiveCtrl();
	}

	@Override
	public JudgeCtrl getJudgeCtrl()
	{
		return cc.getJudgeCtrl();
	}

	@Override
	public TeamCtrl getTeamCtrl()
	{
		return cc.getTeamCtrl();
	}

	@Override
	public ParticipantCtrl getPtcpnCtrl()
	{
		return cc.getParticipantCtrl();
	}

	@Override
	public String getString(String key)
	{
		return RaltavioGUI.getString(key);
	}

	/**
	 * The installed user ruleset of the name "user:&lt;uid&gt;" (or the bare uid).
	 */
	@Override
	public UserRuleset getUserRuleset(String name)
	{
		// The five-character prefix is cut off, so "user:x" and "x" look up the same uid.
		return dcgui.getUserRulesets().getRuleset(name.startsWith("user:") ? name.substring(5) : name);
	}

	@Override
	public void addCompCloseListener(CompCloseListener l)
	{
		closeListeners.add(l);
	}

	@Override
	public void removeCompCloseListener(CompCloseListener l)
	{
		closeListeners.remove(l);
	}

	@Override
	public void addEntityChangeListener(Class<?> c, EntityChangeListener l)
	{
		addListener(entityChangeListeners, c, l);
	}

	@Override
	public void removeEntityChangeListener(Class<?> c, EntityChangeListener l)
	{
		removeListener(entityChangeListeners, c, l);
	}

	@Override
	public void addEntityDeleteListener(Class<?> c, EntityDeleteListener l)
	{
		addListener(entityDeleteListeners, c, l);
	}

	@Override
	public void removeEntityDeleteListener(Class<?> c, EntityDeleteListener l)
	{
		removeListener(entityDeleteListeners, c, l);
	}

	@Override
	public void openTeamEditor(Team team)
	{
		openEditor(new TeamEditor(this, team));
	}

	@Override
	public void openPtcpnEditor(Participant ptcpn)
	{
		openEditor(new PersonEditor(this, Participant.class, ptcpn));
	}

	@Override
	public void openJudgeEditor(Judge judge)
	{
		openEditor(new PersonEditor(this, Judge.class, judge));
	}

	@Override
	public EventProps openEventEditor(Event event)
	{
		return (EventProps)openEditor(new EventEditor(this, event));
	}

	@Override
	public void openEventGroupEditor(EventGroup group)
	{
		openEditor(new EventGroupEditor(this, group));
	}

	@Override
	public void openDiverEditor(Event event, Diver diver)
	{
		openEditor(new DiverEditor(this, event, diver));
	}

	@Override
	public void openDiverEditor(Diver diver)
	{
		// The diver's event is looked up from the diver itself, so callers need not know it.
		openDiverEditor(cc.getDiverCtrl().getEvent(diver), diver);
	}

	@Override
	public void openResultsDisplay(Event event)
	{
		openEditor(new ResultsDisplay(this, event));
	}

	@Override
	public void openScheduleEditor()
	{
		openEditor(new ScheduleEditor(this));
	}

	@Override
	public void openEventErrors(List<EventCheck> checks)
	{
		// Added directly, not through openInnerTab, so each check opens a further errors tab.
		addInnerTab(getString("errors.title"), new EventErrorsPane(this, checks));
	}

	/**
	 * Saves the competition when it has a file and unsaved changes.
	 */
	@Override
	public void autosave()
	{
		// Without a file it does nothing, so autosave never opens a Save As dialog; each autosave
		// still shows the saved message.
		if(file != null && changed)
			save();
	}

	/**
	 * Opens the results input as an inner tab, or selects the open one.
	 */
	@Override
	public void openResultsInput()
	{
		openInnerTab(RaltavioGUI.getString("resinput.title"), ResultsInputPane.class, () -> new ResultsInputPane(this));
	}
}
