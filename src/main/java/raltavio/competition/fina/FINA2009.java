package raltavio.competition.fina;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Result;
import raltavio.raltavio.compapi.DiveImpl;
import raltavio.raltavio.compapi.EventImpl;

import java.util.Arrays;

/**
 * Judges' awards as the FINA rules of 2009 count them. Awards are in tenths.
 * <p>
 * Panels: 3 judges, all count; 5, the highest and lowest are dropped; 7, the two highest and two
 * lowest (or, in the earlier rule, one of each, five counting). Synchro, 9 judges: seats 1-2
 * execution of diver A, 3-4 of diver B, 5-9 synchronisation; the highest and lowest of the four
 * execution awards and of the synchronisation awards are dropped. Synchro, 11 judges: seats 1-3 diver
 * A, 4-6 diver B, 7-11 synchronisation; the highest and lowest of each group are dropped. When five
 * awards count their sum is multiplied by 3/5.
 */
public class FINA2009 {

	/**
	 * @return one award per judge seat of the dive (null where none is given), lowered to the
	 * referee's cap and less the penalty, never below 0
	 */
	public static Award[] calculateEffectiveAwards(EventImpl event, DiveImpl dive) {
		int[] awards = dive.getAwards();
		int maxAward = dive.getMaxAward();
		Award[] rv = new Award[awards.length];
		for (int i = 0; i < awards.length; i++) {
			// A negative award means that seat gave none; its slot stays null.
			if (awards[i] < 0)
				continue;
			// A negative cap means no cap. For example, 8.5 capped at 7.0, less a 2.0 penalty,
			// gives 5.0.
			int a = maxAward >= 0 ? Math.min(awards[i], maxAward) : awards[i];
			rv[i] = new Award(Math.max(0, a - dive.getPenalty()));
		}
		return rv;
	}

	/**
	 * @param awards the panel's awards, in seat order; missing awards count as 0
	 * @param sevenJudgesFive with 7 judges, the earlier rule: drop one highest and one lowest
	 * @return the sum of the awards that count, times 3/5 when five count
	 */
	public static Result calculateSum(EventImpl event, Award[] awards, int judgeCount,
			boolean sevenJudgesFive) {
		boolean syncro = event.isSyncro();
		// A shorter awards array is padded with 0 up to judgeCount.
		int[] t = new int[judgeCount];
		for (int i = 0; i < judgeCount; i++)
			t[i] = i < awards.length && awards[i] != null ? awards[i].getTenths() : 0;
		int sum, counted;
		if (syncro && judgeCount == 9) {
			// Two of the four execution awards and three of the five synchronisation awards count.
			sum = middle(t, 0, 4, 1) + middle(t, 4, 9, 1);
			counted = 5;
		}
		else if (syncro && judgeCount == 11) {
			sum = middle(t, 0, 3, 1) + middle(t, 3, 6, 1) + middle(t, 6, 11, 1);
			counted = 5;
		}
		else if (judgeCount == 3 || judgeCount == 5 || judgeCount == 7) {
			// 3 judges drop 0 (3/4), 5 drop 1, and 7 drop 2, or 1 under the earlier rule.
			int drop = judgeCount == 7 && !sevenJudgesFive ? 2 : judgeCount / 4;
			sum = middle(t, 0, judgeCount, drop);
			counted = judgeCount - 2 * drop;
		}
		else
			throw new IllegalArgumentException("no FINA rule for " + judgeCount + " judges");
		// Tenths times 10 are hundredths; times 6 applies 3/5. Three awards summing to 225 give
		// 22.50; five summing to 400 give 24.00.
		int hundredths = counted == 5 ? sum * 6 : sum * 10;
		return new Result(hundredths / 100, hundredths % 100);
	}

	// the sum of t[from..to) less the drop highest and drop lowest
	private static int middle(int[] t, int from, int to, int drop) {
		// Sorts a copy, so the caller's array keeps seat order.
		int[] s = Arrays.copyOfRange(t, from, to);
		Arrays.sort(s);
		int sum = 0;
		for (int i = drop; i < s.length - drop; i++)
			sum += s[i];
		return sum;
	}

	/** @return the dive's points: the sum times the DD, in hundredths */
	public static Result calculatePoints(Result sum, DD dd) {
		// Hundredths times DD tenths, over 10: 22.50 at DD 2.8 is 2250 * 28 / 10 = 6300, or 63.00.
		// Anything below a hundredth is dropped.
		int h = (sum.getIntegralPart() * 100 + sum.getFractionalPart())
				* (dd.getIntegralPart() * 10 + dd.getFractionalPart()) / 10;
		return new Result(h / 100, h % 100);
	}
}
