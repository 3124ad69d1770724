package raltavio.raltavio.data;

/**
 * One dive of a diver in one round. In a synchro event the round has a second dive, part 1, that
 * holds the partner's dive, penalty and award cap; the awards are kept on part 0.
 */
public class Dive extends Entity {

	private static final long serialVersionUID = 1L;

	private Integer diverPk;
	/**
	 * part is 0 for the diver's own dive and 1 for the partner's dive of the same round.
	 */
	private int round, part;
	private String dive, height;
	// DD and awards in tenths, points in hundredths; an award of -1 is not given yet.
	private int dd, penalty, points;
	/**
	 * Starts without a cap; 0 here would cap every award at zero.
	 */
	private int maxAward = -1;
	/**
	 * Null until awards are set; one entry per judge position.
	 */
	private int[] awards;

	public Integer getDiverPk() { return diverPk; }
	public void setDiverPk(Integer diverPk) { this.diverPk = diverPk; }
	// From 1.
	public int getRound() { return round; }
	public void setRound(int round) { this.round = round; }
	public int getPart() { return part; }
	public void setPart(int part) { this.part = part; }
	// Dive code, e.g. "105B", and height, e.g. "7.5".
	public String getDive() { return dive; }
	public void setDive(String dive) { this.dive = dive; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	/**
	 * DD in tenths: 2.8 is stored as 28.
	 */
	public int getDD() { return dd; }
	public void setDD(int dd) { this.dd = dd; }
	public int[] getAwards() { return awards; }
	public void setAwards(int[] awards) { this.awards = awards; }
	// Deducted from each award.
	public int getPenalty() { return penalty; }
	public void setPenalty(int penalty) { this.penalty = penalty; }
	// Cap of the awards; -1 means none.
	public int getMaxAward() { return maxAward; }
	public void setMaxAward(int maxAward) { this.maxAward = maxAward; }
	/**
	 * Points in hundredths: 61.20 is stored as 6120.
	 */
	public int getPoints() { return points; }
	public void setPoints(int points) { this.points = points; }

	// Copies what the diver declares and the judges give, but not the owner and round.
	public void copyFrom(Dive o) {
		dive = o.dive;
		height = o.height;
		dd = o.dd;
		penalty = o.penalty;
		points = o.points;
		maxAward = o.maxAward;
		// The awards are cloned so the two dives don't share one array; the other fields are ints
		// or strings.
		awards = o.awards != null ? o.awards.clone() : null;
	}
}
