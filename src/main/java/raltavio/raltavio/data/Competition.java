/*
 * Keeps the competition's own data as plain fields behind getters and setters that check nothing:
 * name, place, referee, dates, ruleset names and high-board height. As an Entity it gets its pk
 * from the store; no field here holds another entity's pk.
 */
package raltavio.raltavio.data;

import raltavio.raltavio.DiveHeight;

import java.util.Date;

/**
 * The competition's own data; there is one per store.
 */
public class Competition extends Entity {

	private static final long serialVersionUID = 1L;

	private String name, place, referee, webId, legacyDate, ruleset, tsRuleset;
	private Date startDate, endDate;
	/**
	 * A new competition starts with HEIGHT_10 as its high board until setHighBoard replaces it;
	 * every other field starts null.
	 */
	private DiveHeight highBoard = DiveHeight.HEIGHT_10;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }
	public String getReferee() { return referee; }
	public void setReferee(String referee) { this.referee = referee; }
	public String getWebId() { return webId; }
	public void setWebId(String webId) { this.webId = webId; }
	// Free-text date of a competition made elsewhere; null when made here.
	public String getLegacyDate() { return legacyDate; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
	// Ruleset names: built-in names or "user:<uid>".
	public String getRuleset() { return ruleset; }
	public void setRuleset(String ruleset) { this.ruleset = ruleset; }
	/**
	 * Holds a ruleset name of its own, apart from the one in ruleset; nothing here ties the two
	 * together.
	 */
	public String getTsRuleset() { return tsRuleset; }
	public void setTsRuleset(String tsRuleset) { this.tsRuleset = tsRuleset; }
	public DiveHeight getHighBoard() { return highBoard; }
	public void setHighBoard(DiveHeight highBoard) { this.highBoard = highBoard; }
}
