package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.TeamScoreRules;

/**
 * Team score rules of a script ruleset; no member is asked of them yet.
 */
public class DCELTeamScoreRules implements TeamScoreRules {

	/**
	 * The stub and competition are taken but not kept.
	 */
	DCELTeamScoreRules(DCELRulesetStub stub, CompetitionCtrl cc) {
	}
}
