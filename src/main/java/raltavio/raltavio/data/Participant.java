package raltavio.raltavio.data;

/**
 * A person who dives; the entries in events are Divers.
 */
public class Participant extends Person {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an unknown year or month stays null rather than 0.
	 */
	private Integer yearOfBirth, birthMonth, team2Pk;

	public Integer getYearOfBirth() { return yearOfBirth; }
	public void setYearOfBirth(Integer yearOfBirth) { this.yearOfBirth = yearOfBirth; }
	public Integer getBirthMonth() { return birthMonth; }
	public void setBirthMonth(Integer birthMonth) { this.birthMonth = birthMonth; }
	// Secondary team, e.g. the country beside the club.
	public Integer getTeam2Pk() { return team2Pk; }
	public void setTeam2Pk(Integer team2Pk) { this.team2Pk = team2Pk; }
}
