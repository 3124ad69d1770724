package raltavio.gui;

/**
 * File > New: opens a new competition in a tab.
 */
public class NewCompetitionAction extends AbstractAction
{
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final NewCompetitionAction INSTANCE = new NewCompetitionAction();

	private NewCompetitionAction()
	{
		super("action.NewCompetition");
	}

	@Override
	protected void actionPerformed()
	{
		RaltavioGUI.getMainWindow().newCompetition();
	}
}
