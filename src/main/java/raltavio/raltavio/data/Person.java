package raltavio.raltavio.data;

import raltavio.raltavio.NameFormat;

/**
 * Names and team of a participant or judge.
 */
public abstract class Person extends Entity {

	private static final long serialVersionUID = 1L;

	private String firstName, lastName;
	private Integer teamPk;

	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	/**
	 * Primary team by pk; TeamCtrl.remove clears it for both judges and participants.
	 */
	public Integer getTeamPk() { return teamPk; }
	public void setTeamPk(Integer teamPk) { this.teamPk = teamPk; }

	// First and last name, leaving out the missing one.
	public String getName() {
		return NameFormat.FIRST_LAST.format(firstName, lastName);
	}
}
