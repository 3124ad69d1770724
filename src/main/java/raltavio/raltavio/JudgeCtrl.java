package raltavio.raltavio;

import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Judges of the competition.
 */
public class JudgeCtrl extends EntityCtrl<Judge> {

	JudgeCtrl(CompetitionCtrl cc) {
		super(cc, Judge.class);
	}

	// Takes the judge out of the events' panels with it; the panels' judge counts follow.
	@Override
	public void remove(Judge j) {
		for (Event e: cc.getEventCtrl().getAll()) {
			if (e.getJudgesA() == null)
				continue;
			// Copied into an ArrayList because the Arrays.asList view cannot shrink.
			List<Integer> panel = new ArrayList<Integer>(Arrays.asList(e.getJudgesA()));
			// remove(Object) with the Integer pk, not by index; only the first occurrence goes.
			if (panel.remove(j.getPk())) {
				e.setJudgesA(panel.toArray(new Integer[0]));
				e.setJudgeCountA(panel.size());
				cc.getEventCtrl().store(e);
			}
		}
		super.remove(j);
	}
}
