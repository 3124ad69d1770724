package raltavio.raltavio;

import raltavio.raltavio.data.Judge;

/**
 * Judges of the competition.
 */
public class JudgeCtrl extends EntityCtrl<Judge> {

	JudgeCtrl(CompetitionCtrl cc) {
		super(cc, Judge.class);
	}
}
