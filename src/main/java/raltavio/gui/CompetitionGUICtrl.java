package raltavio.gui;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.JudgeCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.ParticipantCtrl;
import raltavio.raltavio.TeamCtrl;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.UserRuleset;

import java.io.File;
import java.util.List;

/**
 * Gives the panes of one competition tab access to its data, controllers, editors and change
 * notifications.
 */
public interface CompetitionGUICtrl
{
	/**
	 * Gets whether or not the edit tab was destroyed
	 * @return <code>true</code> if destroyed, <code>false</code> otherwise
	 */
	public boolean isDestroyed();

	/**
	 * Gets the current competition data
	 * @return the competition data
	 */
	public Competition getCompetition();

	/**
	 * Gets the controller for the current competition data
	 * @return the competition controller
	 */
	public CompetitionCtrl getCompetitionCtrl();

	/**
	 * Gets the main GUI
	 * @return the main GUI
	 */
	public RaltavioGUI getDCGUI();

	/**
	 * Gets the looked-up name of the current competition
	 * @return the competition name
	 */
	public String getCompName();

	/**
	 * Gets whether or not the current competition has unsaved changes
	 * @return <code>true</code> if the competition has unsaved changes
	 */
	public boolean isChanged();

	/**
	 * Checks whether the current competition may be closed
	 * @param request whether the close was requested
	 * @return <code>true</code> if the competition may be closed,
	 * otherwise <code>false</code>
	 */
	public boolean canClose(boolean request);
	
	public void addCompCloseListener(CompCloseListener l);
	public void removeCompCloseListener(CompCloseListener l);
	public void addCompChangeListener(Class<?> c, CompChangeListener l);
	public void removeCompChangeListener(Class<?> c, CompChangeListener l);
	public void addEntityChangeListener(Class<?> c, EntityChangeListener l);
	public void removeEntityChangeListener(Class<?> c, EntityChangeListener l);
	public void addEntityDeleteListener(Class<?> c, EntityDeleteListener l);
	public void removeEntityDeleteListener(Class<?> c, EntityDeleteListener l);
	public File getFile();
	/**
	 * Edits are stored and then committed; rollback discards uncommitted changes after a failed
	 * action.
	 */
	public void commit();
	public void rollback();
	public String getString(String key);
	public JudgeCtrl getJudgeCtrl();
	public TeamCtrl getTeamCtrl();
	public ParticipantCtrl getPtcpnCtrl();
	public NameFormat getNameFormat();
	public void openTeamEditor(Team team);
	public void openPtcpnEditor(Participant ptcpn);
	public void openJudgeEditor(Judge judge);
	public EventProps openEventEditor(Event event);
	public void openEventGroupEditor(EventGroup group);
	public void openDiverEditor(Event event, Diver diver);
	public void openDiverEditor(Diver diver);
	public void openResultsDisplay(Event event);
	public EventCtrl getEventCtrl();
	public DiverCtrl getDiverCtrl();
	public DiveCtrl getDiveCtrl();
	public void openResultsInput();
	public void autosave();
	public void openScheduleEditor();
	public void openEventErrors(List<EventCheck> checks);
	public UserRuleset getUserRuleset(String name);
}
