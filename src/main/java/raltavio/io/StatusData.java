/*
 * Describes one status snapshot of a competition as a JAXB object tree under the root element
 * "status". The root carries competition-wide attributes, then an optional event with its judges
 * and result table, then an optional diver with the current dive, the awards needed to reach other
 * ranks and any team participants. The nested classes are reused: Ptcpn and AwardDiff appear under
 * both results and divers. Every Date goes through XmlDateAdapter, so it appears in XML as a
 * millisecond count next to its separately set formatted text.
 */
package raltavio.io;

import raltavio.competition.JudgeType;
import raltavio.raltavio.EventType;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The propOrder lists only child elements, because attributes have no order, so the event element
 * is always written before the diver element.
 */
@XmlType(name = "Status", propOrder = { "event", "diver" })
@XmlRootElement(name = "status")
public class StatusData {

	@XmlAttribute
	public String action;
	/** competition information */
	@XmlAttribute
	public String competition;
	@XmlAttribute
	public String place;
	@XmlAttribute
	public String dateFmt;
	@XmlAttribute
	public String dateTimeFmt;
	// Through XmlDateAdapter this becomes a decimal millisecond string; a null date gives a null
	// string, so the attribute is left out.
	@XmlAttribute 
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date latestUpdate;
	@XmlAttribute
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date startDate;
	@XmlAttribute
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date endDate;
	// These formatted texts are set apart from startDate and endDate, and nothing here keeps the
	// two forms in step.
	@XmlAttribute
	public String startDateFmt;
	@XmlAttribute
	public String endDateFmt;

	@XmlType(name = "Event", propOrder = { "judges", "results" })
	public static class Event {
		@XmlAttribute
		public int pk;
		@XmlAttribute
		public EventType type;
		@XmlAttribute
		public String name;
		@XmlAttribute
		@XmlJavaTypeAdapter(XmlDateAdapter.class)
		public Date startTime;
		@XmlAttribute
		@XmlJavaTypeAdapter(XmlDateAdapter.class)
		public Date endTime;
		@XmlAttribute
		public String startTimeFmt;
		@XmlAttribute
		public String endTimeFmt;
		// Primitive int and boolean attributes are always written, so an unset value shows up as 0
		// or false rather than being absent.
		@XmlAttribute
		public int rounds;
		@XmlAttribute
		public int round;
		@XmlAttribute
		public int divesPerRound;
		@XmlAttribute
		public boolean finished;
		@XmlElement
		public Judges judges;
		// With this name and no wrapper, each array item becomes its own repeated result element
		// directly inside the event.
		@XmlElement(name = "result")
		public ResultEntry[] results;
	}
	@XmlElement
	public Event event;

	/** Diver data */
	@XmlType(name = "Diver", propOrder = { "dive", "needAwards", "participants"})
	public static class Diver {
		@XmlAttribute
		public int pk;
		@XmlAttribute
		public int position;
		@XmlAttribute
		public String name;
		@XmlAttribute
		public String shortName;
		@XmlAttribute
		public String team;
		@XmlAttribute
		public String nationality;
		@XmlElement
		public DiveEntry dive;
		// Each list item becomes a separate needAward element; a null or empty list writes none.
		@XmlElement(name="needAward")
		public List<AwardDiff> needAwards;
		@XmlAttribute
		public int rank;
		@XmlAttribute
		public String result;
		@XmlElement(name="participant")
		public List<Ptcpn> participants;
	}
	@XmlElement
	public Diver diver;

	/** participant information */
	@XmlType (name = "Ptcpn")
	public static class Ptcpn {
		@XmlAttribute
		public String name;
		@XmlAttribute
		public String shortName;
		@XmlAttribute
		public String team;
		@XmlAttribute
		public String nationality;
	}

	/** a dive of a participant */
	@XmlType(name = "Dive", propOrder = { "dives", "heights", "effectiveAwards",
										"actualAwards", "participants"})
	public static class DiveEntry {
		@XmlAttribute
		public int position;
		@XmlAttribute
		public String diverName;
		@XmlAttribute
		public String diverShortName;

		@XmlAttribute
		public String dive;
		@XmlAttribute
		public String height;
		@XmlAttribute
		public String dd;
		// A String array bound as an element produces one syncrodive element per item, in array
		// order.
		@XmlElement(name = "syncrodive")
		public String dives[];
		@XmlElement(name = "syncroheight")
		public String heights[];
		@XmlElement(name = "effectiveAward")
		public String[] effectiveAwards;
		@XmlElement(name = "actualAward")
		public String[] actualAwards;
		@XmlAttribute
		public String penalty;
		@XmlAttribute
		public String penaltyA;
		@XmlAttribute
		public String penaltyB;
		@XmlAttribute
		public String maxAward;
		@XmlAttribute
		public String maxAwardA;
		@XmlAttribute
		public String maxAwardB;
		@XmlAttribute
		public String sum;
		@XmlAttribute
		public String result;
		@XmlAttribute
		public String total;
		// An Integer rather than int, so a null rank omits the attribute, whereas Diver.rank is
		// always written.
		@XmlAttribute
		public Integer rank;
		@XmlAttribute
		public String panel;

		@XmlElement(name = "participant")
		public List<Ptcpn> participants;
	};

	/** judges of an event */
	@XmlType(name = "Judges", propOrder = { "referee", "assistantReferee", "secretary",
			"panels" })
	public static class Judges {
		@XmlElement
		public Judge referee;
		@XmlElement
		public Judge assistantReferee;
		@XmlElement
		public Judge secretary;
		@XmlElement(name = "panel")
		public JudgePanel[] panels;
	}

	@XmlType(name = "JudgePanel", propOrder = { "judges" })
	public static class JudgePanel {
		@XmlAttribute
		public String panel; // a, b, ...
		// JAXB writes an int array attribute as one whitespace-separated list, for example
		// rounds="1 3 5".
		@XmlAttribute
		public int[] rounds;
		@XmlElement(name = "judge")
		public Judge[] judges;
	}

	@XmlType(name = "Judge")
	public static class Judge {
		@XmlAttribute
		public Integer position;
		@XmlAttribute
		public String name;
		@XmlAttribute
		public String team;
		@XmlAttribute
		public JudgeType type;
	}

	/** a single result entry */
	@XmlType(name = "Result", propOrder = { "needAwards", "participants" })
	public static class ResultEntry {
		@XmlAttribute
		public int pk;
		@XmlAttribute
		public int position;
		@XmlAttribute
		public String name;
		@XmlAttribute
		public String shortName;
		@XmlAttribute
		public String team;
		@XmlAttribute
		public String nationality;
		@XmlAttribute
		public Integer rank;
		@XmlAttribute
		public String result;
		@XmlAttribute
		public String diffToFirst;
		@XmlElement(name="needAward")
		public List<AwardDiff> needAwards;
		// A Boolean rather than boolean, so the attribute appears only when it is set.
		@XmlAttribute
		public Boolean pending;
		@XmlElement(name="participant")
		public List<Ptcpn> participants;
	}

	@XmlType(name="AwardDiff")
	public static class AwardDiff {
		@XmlAttribute
		public int toRank;
		@XmlAttribute
		public String award;
	}

	public enum Status {
		DQ, // disqualified
		DNS, // did not start
		DNF // did not finish
	}

}
