/*
 * Represents one user ruleset as an XML root element with identity attributes and an ordered list
 * of series. The rest of the program sees it through an inner Ruleset implementation bound to this
 * instance, and getUserRuleset recovers the outer object from such a Ruleset.
 */
package raltavio.raltavio.userrules;

import raltavio.raltavio.Ruleset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace=UserRulesets.NS_URI, name="Ruleset", propOrder = {
		"seriesList"
	})
@XmlRootElement(namespace=UserRulesets.NS_URI, name="ruleset")
@XmlAccessorType(XmlAccessType.NONE)
public class UserRuleset implements Serializable {
	
	@XmlAttribute(name="uid")
	public String uid;
	@XmlAttribute(name="name")
	public String name;
	@XmlAttribute(name="author")
	public String author;
	@XmlAttribute(name="date") // YYYYMMDD
	public String date;
	@XmlAttribute(name="deprecated")
	public boolean deprecated;
	@XmlAttribute(name="deprecates")
	public String deprecates;
	@XmlElement(name="series",namespace=UserRulesets.NS_URI)
	private List<Series> seriesList;
	
	// Not mapped to XML; every instance, including one built by unmarshalling, gets its own
	// adapter at construction.
	@XmlTransient
	private final RulesetImpl ruleset = new RulesetImpl();
	
	public UserRuleset() {
	}

	// Copies only the attributes; the new ruleset starts with no series and its own adapter with
	// the adapter-level deprecated flag cleared.
	public UserRuleset(UserRuleset other) {
		uid = other.uid;
		name = other.name;
		author = other.author;
		date = other.date;
		deprecated = other.deprecated;
		deprecates = other.deprecates;
	}
	
	public Ruleset getRuleset() {
		return ruleset;
	}

	// Splits on single spaces; null gives an empty array.
	public String[] getDeprecatedRulesets() {
		if (deprecates == null)
			return new String[0];
		else
			return deprecates.split(" ");
	}

	public List<Series> getSeriesList() {
		if (seriesList == null)
			return Collections.emptyList();
		else
			return seriesList;
	}
	
	public void addSeries(Series series) {
		if (seriesList == null)
			seriesList = new ArrayList<Series>();
		seriesList.add(series);
	}
	
	public void removeSeries(Series series) {
		if (seriesList != null)
			seriesList.remove(series);
	}
	
	// Throws ClassCastException for any Ruleset not obtained from getRuleset of some UserRuleset.
	public static UserRuleset getUserRuleset(Ruleset r) {
		return ((RulesetImpl)r).getUserRuleset();
	}
	
	protected class RulesetImpl implements Serializable, Ruleset {
		/** Set when another ruleset deprecates this one; the ruleset's own attribute counts too. */
		private boolean deprecated;
		
		public UserRuleset getUserRuleset() {
			return UserRuleset.this;
		}
		
		/**
		 * A null uid yields "user:null".
		 */
		public String getRulesetName() {
			return "user:" + UserRuleset.this.uid;
		}
		
		public String getRulesetDisplayName() {
			return UserRuleset.this.name;
		}
		
		public String getRulesetVersion() {
			return UserRuleset.this.date;
		}
		
		public String getRulesetAuthor() {
			return UserRuleset.this.author;
		}
		
		@Override
		public String getRulesetDescription(Locale locale) {
			return "";
		}
		
		/**
		 * True if either flag is set; setDeprecated changes only the adapter's flag, never the XML
		 * attribute.
		 */
		public boolean isDeprecated() {
			return deprecated || UserRuleset.this.deprecated;
		}
		
		public void setDeprecated(boolean deprecated) {
			this.deprecated = deprecated;
		}
	}

}
