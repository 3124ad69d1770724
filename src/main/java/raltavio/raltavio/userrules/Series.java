/*
 * Holds one series of a user ruleset as a JAXB-mapped record: event type, phase system, rounds,
 * age and height limits, result classes, ruleset-specific dives, default dives and dive-list
 * rules. Several optional settings are nullable wrappers whose getters supply a default and whose
 * setters store null for that default, so XML output carries only the values that differ. The add,
 * remove and set helpers create their lists on first use and keep result classes and default dives
 * sorted, while Dive packs a direction and position into its id so it can be matched against
 * DiveNumber and DiveDescr values.
 */
package raltavio.raltavio.userrules;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Result;
import raltavio.raltavio.DiveDescr;
import raltavio.raltavio.EventType;
import raltavio.raltavio.SeriesBits;
import raltavio.util.dcfl.core.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace=UserRulesets.NS_URI, name="Series", propOrder = {
	"limitedDives","resultClasses","dives","diveListRules","defaultDives"
	})
@XmlAccessorType(XmlAccessType.NONE)
public class Series implements Serializable {
	
	public final static int SYSTEM_SINGLE = 0;
	public final static int SYSTEM_TWO_PHASES = 1;
	public static final int SYSTEM_THREE_PHASES = 2;
	public static final int SYSTEM_THREE_PHASES_TWO_SEMIFINALS = 3;
	public static final int PHASE_SEMIFINAL = 2;
	public static final int PHASE_SEMIFINAL_A = 3;
	public static final int PHASE_SEMIFINAL_B = 4;

	// Stored as the EventType constant's name so the XML attribute is plain text; getEventType
	// throws IllegalArgumentException for a name matching no constant and NullPointerException
	// when the attribute is absent.
	@XmlAttribute(name="type",required=true)
	private String eventType;
	@XmlAttribute(name="id",required=true)
	public int id;
	@XmlAttribute(name="v",required=true)
	public int version;
	@XmlAttribute(name="sys",required=true)
	public int system;
	@XmlAttribute(name="phase",required=true)
	public int phase;
	@XmlAttribute
	public String name;
	@XmlAttribute
	public int rounds;
	@XmlAttribute
	public Boolean simpleResults;
	@XmlAttribute
	public Boolean threeJudgesSumAll;
	@XmlElement(namespace=UserRulesets.NS_URI)
	public LimitedDives limitedDives;
	@XmlAttribute
	public Integer minAge;
	@XmlAttribute
	public Integer maxAge;
	@XmlAttribute
	public Integer nqualify;
	@XmlAttribute
	public String minHeight;
	@XmlAttribute
	public String maxHeight;
	@XmlElement(name="resultClass",namespace=UserRulesets.NS_URI)
	public List<ResultClass> resultClasses;
	@XmlElement(name="dive",namespace=UserRulesets.NS_URI)
	public List<Dive> dives;
	@XmlElement(name="defaultDive",namespace=UserRulesets.NS_URI)
	public List<DefaultDive> defaultDives;
	
	@XmlAttribute
	public Boolean ddBonus;
	@XmlAttribute
	public Boolean carryResult;
	@XmlAttribute
	public Integer copyDivesCount;
	@XmlAttribute
	public Integer copyDivesOffset;
	@XmlAttribute
	public Boolean copyDivesFromPrel;
	@XmlAttribute
	public Integer dd20Count;
	@XmlAttribute
	public Integer requiredGroups;
	@XmlAttribute
	public Integer requiredLimitedGroups;
	@XmlAttribute
	public Integer requiredUnlimitedGroups;

	@XmlAttribute
	public Integer dupDiveMode;
	
	@XmlElement(name="diveListRule",namespace=UserRulesets.NS_URI)
	public List<DiveListRule> diveListRules;
	
	public EventType getEventType() {
		return EventType.valueOf(eventType);
	}
	
	public void setEventType(EventType eventType) {
		this.eventType = eventType.name();
	}
	
	// Compares names directly, so an absent or unknown stored name gives false instead of throwing
	// as getEventType would.
	public boolean isEventType(EventType eventType) {
		return eventType.name().equals(this.eventType);
	}
	
	public boolean hasResultClasses() {
		return resultClasses != null && !resultClasses.isEmpty();
	}
	
	public boolean isDDBonus() {
		if (ddBonus == null)
			return false;
		else
			return ddBonus;
	}
	
	// Stores null rather than false, so the attribute is left out of the XML when the bonus is
	// off; isDDBonus reads null as false.
	public void setDDBonus(boolean ddBonus) {
		if (!ddBonus)
			this.ddBonus = null;
		else
			this.ddBonus = ddBonus;
	}
	
	public int getDD20Count() {
		if (dd20Count == null)
			return 0;
		else
			return dd20Count;
	}
	
	public void setDD20Count(int count) {
		if (count == 0)
			dd20Count = null;
		else
			dd20Count = count;
	}
	
	// A single-phase series is final and never preliminary; otherwise phase 0 is preliminary and
	// 0xffff final, so semifinal phases such as 2, 3 and 4 are neither.
	public boolean isPreliminary() {
		if (system == SYSTEM_SINGLE)
			return false;
		else
			return phase == 0;
	}
	
	public boolean isFinal() {
		if (system == SYSTEM_SINGLE)
			return true;
		else
			return phase == 0xffff;
	}
	
	public int getDupDiveMode() {
		if (dupDiveMode == null)
			return 0;
		else
			return dupDiveMode;
	}
	
	public DD getDDLimit() {
		return limitedDives != null ? limitedDives.getDDLimit() : null;
	}
	
	public int getLimitedDiveCount() {
		return limitedDives != null ? limitedDives.dives.length : 0;
	}
	
	// Replaces any earlier list with positions 1 to count and raises rounds if needed: count 3
	// with rounds 2 gives dives {1, 2, 3} and rounds 3, while rounds 6 stays 6. A new LimitedDives
	// gets limit "0.0" so getDDLimit has text to parse.
	public void setLimitedDiveCount(int count) {
		if (limitedDives == null) {
			limitedDives = new LimitedDives();
			limitedDives.limit = "0.0";
		}
		limitedDives.dives = new int[count];
		for (int i = 0; i < count; i++)
			limitedDives.dives[i] = i + 1;
		if (count > rounds)
			rounds = count;
	}
	
	// Keeps an existing dive list and rewrites only the limit text; a new LimitedDives starts with
	// an empty array so getLimitedDiveCount returns 0.
	public void setDDLimit(DD dd) {
		if (limitedDives == null) {
			limitedDives = new LimitedDives();
			limitedDives.dives = new int[0];
		}
		limitedDives.limit = dd.toString('.');
	}
	
	// Tests the id bits 256, 512 and 1024 in that order, so the first one SeriesBits reports wins;
	// an id with none of them gives null.
	public raltavio.competition.Series.Height getHeight() {
		if (SeriesBits.isSeries(id, 256))
			return raltavio.competition.Series.Height.ONE_METER;
		else if (SeriesBits.isSeries(id, 512))
			return raltavio.competition.Series.Height.THREE_METERS;
		else if (SeriesBits.isSeries(id, 1024))
			return raltavio.competition.Series.Height.PLATFORM;
		else
			return null;
	}
	
	/* classes */
	
	@XmlType(namespace=UserRulesets.NS_URI, name="Series.LimitedDives", propOrder = {
		})
		@XmlAccessorType(XmlAccessType.NONE)
	public static class LimitedDives implements Serializable {
		@XmlAttribute(name="limit",required=true)
		public String limit;
		@XmlAttribute(name="dives",required=true)
		public int[] dives;
		
		public DD getDDLimit() {
			return DD.valueOf(limit);
		}
	}
	
	// Re-sorts after every insert so the list stays in ResultClass order, highest result first;
	// duplicates are kept.
	public void addResultClass(ResultClass rc) {
		if (resultClasses == null)
			resultClasses = new ArrayList<ResultClass>();
		resultClasses.add(rc);
		Collections.sort(resultClasses);
	}
	
	public void removeResultClass(ResultClass rc) {
		if (resultClasses != null) {
			resultClasses.remove(rc);
			Collections.sort(resultClasses);
		}
	}
	
	public void resultClassChanged(ResultClass rc) {
		Collections.sort(resultClasses);
	}
	
	@XmlType(namespace=UserRulesets.NS_URI, name="Series.ResultClass", propOrder = {
	})
	@XmlAccessorType(XmlAccessType.NONE)
	public static class ResultClass implements Serializable, Comparable<ResultClass> {
		@XmlAttribute(name="result",required=true)
		public Integer result; // INTFRAC
		@XmlAttribute(name="name",required=true)
		public String name;
		
		// Splits the stored integer back into parts: 1250 gives Result(12, 50).
		public Result getResult() {
			return new Result(result / 100, result % 100);
		}
		
		// Packs integral times 100 plus fractional, so the fractional part must stay below 100 for
		// getResult to return the same parts.
		public void setResult(Result r) {
			result = r.getIntegralPart() * 100 + r.getFractionalPart();
		}
		
		// Compares other against this, reversing the Result order so sorting puts the highest
		// result first.
		@Override
		public int compareTo(ResultClass other) {
			return other.getResult().compareTo(getResult());
		}
	}
	
	// Overwrites the dive's id with one more than the largest id already listed, so the first dive
	// gets 1 and ids below the maximum are not reused.
	public void addDive(Dive dive) {
		if (dives == null)
			dives = new ArrayList<Dive>();
		int maxid = 0;
		for (Dive odive: dives)
			if (odive.id > maxid)
				maxid = odive.id;
		dive.id = maxid + 1;
		dives.add(dive);
	}
	
	// Returns the first dive whose id matches; null when there is no list or no match, which
	// includes every number that is not ruleset-specific.
	public Dive findDive(DiveNumber dn) {
		if (dives == null)
			return null;
		else
			for (Dive dive: dives)
				if (dive.isDive(dn))
					return dive;
		return null;
	}
	
	@XmlType(namespace=UserRulesets.NS_URI, name="Series.Dive", propOrder = {
	})
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Dive implements Serializable {
		@XmlAttribute(name="id",required=true)
		public int id; // (direction<<8)|position
		@XmlAttribute(name="dive",required=true)
		public String dive;
		@XmlAttribute(name="name")
		public String name;
		@XmlAttribute(name="dd1")
		public String dd1;
		@XmlAttribute(name="dd3")
		public String dd3;
		@XmlAttribute(name="dd5")
		public String dd5;
		@XmlAttribute(name="dd7")
		public String dd7;
		@XmlAttribute(name="dd10")
		public String dd10;
		
		public boolean isDive(DiveDescr dd) {
			if (dd.type == 1)
				return id == toId(dd);
			else
				return false;
		}
		
		public boolean isDive(DiveNumber dn) {
			if (dn.isRulesetSpecific())
				return id == toId(dn);
			else
				return false;
		}
		
		// Splits the id into its two bytes: id 0x0203 gives 2 and 3 as the first two
		// ruleset-specific values, with the other two set to 0.
		public DiveNumber toDiveNumber() {
			DiveNumber dn = new DiveNumber();
			dn.setRulesetSpecific((id >> 8) & 0xff, id & 0xff, 0, 0);
			return dn;
		}
		
		public DiveDescr toDiveDescr() {
			DiveDescr dd = new DiveDescr();
			dd.type = 1;
			dd.direction = (id >> 8) & 0xff;
			dd.position = id & 0xff;
			return dd;
		}
		
		// Inverse of the split in toDiveDescr: direction 2 and position 3 give 0x0203, or 515; a
		// position above 255 would spill into the direction byte.
		public static int toId(DiveDescr dd) {
			return dd.direction << 8 | dd.position;
		}
		
		public static int toId(DiveNumber dn) {
			return dn.getRulesetSpecificData1() << 8 | dn.getRulesetSpecificData2();
		}
	}
	
	// Orders series by name ignoring case, by lower-casing in the default locale; a null name
	// sorts as the empty string, ahead of any other name.
	public static class SeriesNameCmp implements Comparator<Series> {
		public static final SeriesNameCmp INSTANCE = new SeriesNameCmp();
		public int compare(Series sa, Series sb) {
			String aName = sa.name != null ? sa.name : "";
			String bName = sb.name != null ? sb.name : "";
			return aName.toLowerCase().compareTo(bName.toLowerCase()); 
		}
	}

	// Defaults to true when absent; the setter stores null for true and false otherwise, the
	// reverse of the other Boolean settings.
	public boolean getThreeJudgesSumAll() {
		return threeJudgesSumAll != null ? threeJudgesSumAll : true;
	}

	public void setThreeJudgesSumAll(boolean threeJudgesSumAll) {
		this.threeJudgesSumAll = threeJudgesSumAll ? null : false;
	}

	// Defaults to false when absent; the setter stores true or null.
	public Boolean getSimpleResults() {
		return simpleResults != null ? simpleResults : false;
	}

	public void setSimpleResults(boolean simpleResults) {
		this.simpleResults = simpleResults ? true : null;
	}

	// The empty list returned when none exist is immutable, so add rules with addDiveListRule
	// rather than through this list.
	public List<DiveListRule> getDiveListRules() {
		if (diveListRules == null) {
			return Collections.emptyList();
		} else {
			return diveListRules;
		}
	}

	// DiveListRule does not override equals, so only the same instance is removed.
	public void removeDiveListRule(DiveListRule dlr) {
		if (diveListRules != null) {
			diveListRules.remove(dlr);
		}
	}

	public void addDiveListRule(String expression, String description) {
		DiveListRule dlr = new DiveListRule();
		dlr.expression = expression;
		dlr.description = description;
		if (diveListRules == null) {
			diveListRules = new ArrayList<DiveListRule>();
		}
		diveListRules.add(dlr);
	}

	// Updates the entry at this position, or creates one and re-sorts by position. Passing null
	// for both dive and height removes the entry, or does nothing if none exists:
	// setDefaultDive(2, null, null) deletes position 2's default.
	public void setDefaultDive(int pos, String dive, String height) {
		DefaultDive dd = null;
		if (defaultDives == null) {
			defaultDives = new ArrayList<DefaultDive>();
		}
		for (DefaultDive dd_ : defaultDives) {
			if (dd_.pos == pos) {
				dd = dd_;
				break;
			}
		}
		if (dd == null) {
			if (dive == null && height == null)
				return;
			dd = new DefaultDive();
			dd.pos = pos;
			defaultDives.add(dd);
			Collections.sort(defaultDives);
		} else {
			if (dive == null && height == null) {
				defaultDives.remove(dd);
				return;
			}
		}
		dd.dive = dive;
		dd.height = height;
	}

	@XmlType(namespace=UserRulesets.NS_URI, name="Series.DiveListRule", propOrder = {
	})
	@XmlAccessorType(XmlAccessType.NONE)
	public static class DiveListRule implements Serializable {
		@XmlAttribute(name="expr",required=true)
		public String expression;
		@XmlAttribute(name="descr")
		public String description;
		
		// Not annotated, so with access type NONE it is neither written to nor read from XML and
		// stays null after unmarshalling.
		public Expression parsedExpr;

		@Override
		public String toString() {
			return description;
		}
	}

	@XmlType(namespace=UserRulesets.NS_URI, name="Series.DefaultDive", propOrder = {
	})
	@XmlAccessorType(XmlAccessType.NONE)
	public static class DefaultDive implements Serializable, Comparable<DefaultDive> {
		@XmlAttribute(name="pos",required=true)
		public int pos;
		@XmlAttribute(name="dive",required=true)
		public String dive;
		@XmlAttribute(name="height")
		public String height;

		public int compareTo(DefaultDive other) {
			return this.pos - other.pos;
		}
	}
}
