/*
 * Holds the saved user rulesets as the XML root, in an array that grows or shrinks by one on each
 * add or remove, and finds or replaces entries by uid.
 */
package raltavio.raltavio.userrules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace=UserRulesets.NS_URI, name="Rulesets", propOrder = {
		"rulesets"
	})
@XmlRootElement(namespace=UserRulesets.NS_URI, name="rulesets")
@XmlAccessorType(XmlAccessType.NONE)
public class UserRulesets implements Serializable {
	
	// Namespace shared by the XML types in these files.
	public final static String NS_URI = "http://raltavio.net/ns/userrules";
	
	@XmlElement(namespace=NS_URI,name="ruleset")
	private UserRuleset[] rulesets;
	
	public UserRulesets() {
	}
	
	public UserRuleset[] getRulesets() {
		if (rulesets == null)
			return new UserRuleset[0];
		else
			return rulesets;
	}
	
	public void addRuleset(UserRuleset r) {
		if (rulesets == null) {
			rulesets = new UserRuleset[1];
		} else {
			rulesets = Arrays.copyOf(rulesets, rulesets.length + 1);
		}
		rulesets[rulesets.length - 1] = r;
	}
	
	public void removeRuleset(UserRuleset r) {
		if (rulesets == null)
			return;
		// Removes the first entry equal to r, which for UserRuleset means the same instance; no
		// match leaves the contents unchanged.
		List<UserRuleset> rulesets = new ArrayList<UserRuleset>(Arrays.asList(this.rulesets));
		rulesets.remove(r);
		this.rulesets = rulesets.toArray(new UserRuleset[rulesets.size()]);
	}
	
	// Replaces the first entry whose uid matches; without a match nothing changes. Needs at least
	// one ruleset added first.
	public void changeRuleset(UserRuleset r) {
		for (int i = 0; i < rulesets.length; i++)
			if (rulesets[i].uid.equals(r.uid)) {
				rulesets[i] = r;
				break;
			}
	}
	
	// uid must not be null; returns null when no ruleset has it.
	public UserRuleset getRuleset(String uid) {
		for (UserRuleset r: getRulesets())
			if (uid.equals(r.uid))
				return r;
		return null;
	}
}
