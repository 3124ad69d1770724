package raltavio.gui;

/**
 * File > User rulesets: opens the user rulesets tab.
 */
public class UserRulesetsAction extends AbstractAction
{
	/**
	 * The private constructor allows no instance but this one.
	 */
	public static final UserRulesetsAction INSTANCE = new UserRulesetsAction();

	private UserRulesetsAction()
	{
		super("action.UserRulesets");
	}

	@Override
	protected void actionPerformed()
	{
		RaltavioGUI.getMainWindow().openUserRulesets();
	}
}
