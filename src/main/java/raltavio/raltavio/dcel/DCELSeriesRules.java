/*
 * Answers each series rule by calling a function of the ruleset's driver object with series and
 * event records, then turning the script values back into Java values. Every call goes through one
 * helper, which first sets the stub's locale and turns a failing driver into a RulesetException
 * that names the ruleset. Missing or non-numeric numbers read as 0.
 */
package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.InvalidProgramException;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Series rules answered by the ruleset's driver object. A series argument of the driver is a
 * DCELSeries record; functions about an event get the record of its format and the event.
 */
public class DCELSeriesRules implements SeriesRules {

	private final DCELRulesetStub stub;
	private final CompetitionCtrl cc;

	DCELSeriesRules(DCELRulesetStub stub, CompetitionCtrl cc) {
		this.stub = stub;
		this.cc = cc;
	}

	private Object call(String fn, Object... args) {
		// The locale is per thread; the driver's strings need it on the calling thread.
		stub.setCurrentLocale(Locale.getDefault());
		// The SeriesRules methods declare no checked exceptions, so the checked
		// InvalidProgramException is wrapped in the unchecked RulesetException.
		try {
			return stub.driverProgram.call(stub.driverObject, fn, args);
		}
		catch (InvalidProgramException ex) {
			throw new RulesetException(stub.getRulesetName() + ": ruleset driver failed", ex);
		}
	}

	private Object call(String fn, Event e) {
		return call(fn, DCELSeries.fromEventFormat(e.getEventFormat()), new DCELEvent(cc, e));
	}

	/**
	 * A null or non-numeric value, such as a missing record field, becomes 0, and a fractional
	 * number is truncated, so 2.9 gives 2.
	 */
	private static int toInt(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	@Override
	public Iterable<SeriesSpec> getSeriesList() {
		List<SeriesSpec> list = new ArrayList<SeriesSpec>();
		// The driver must return a list of records, and any other value fails here with a
		// ClassCastException.
		for (Object o : (List<?>) call("SeriesList")) {
			Variables v = (Variables) o;
			SeriesSpec s = new SeriesSpec();
			// Type must hold the exact name of an EventType constant, or valueOf throws
			// IllegalArgumentException.
			s.type = EventType.valueOf(DCELString.toJavaString(v.get("Type")));
			s.series = toInt(v.get("Series"));
			s.name = DCELString.toJavaString(v.get("Name"));
			list.add(s);
		}
		return list;
	}

	@Override
	public Ruleset getRuleset() {
		return stub;
	}

	@Override
	public int getSeriesRounds(EventFormat format) {
		return toInt(call("Rounds", DCELSeries.fromEventFormat(format)));
	}

	@Override
	public int getSeriesLimited(EventFormat format) {
		return toInt(call("LimitedDives", DCELSeries.fromEventFormat(format)));
	}

	@Override
	public int getSeriesMinAge(Event event) {
		return toInt(call("MinAge", event));
	}

	@Override
	public int getSeriesMaxAge(Event event) {
		return toInt(call("MaxAge", event));
	}

	@Override
	public boolean hasSimpleResults(Event event) {
		// A null or non-boolean result counts as false.
		return Boolean.TRUE.equals(call("SimpleResults", event));
	}

	@Override
	public int getSeriesDDLimit(Event event) {
		return toInt(call("DDLimit", event));
	}

	@Override
	public List<DiveListDive> getDiveList(Event event) {
		List<?> dives = (List<?>) call("DiveList", event);
		// A null result from the driver is passed on as null, not as an empty list.
		if (dives == null) {
			return null;
		}
		List<DiveListDive> list = new ArrayList<DiveListDive>();
		for (Object o : dives) {
			Variables v = (Variables) o;
			DiveListDive d = new DiveListDive();
			d.diveNumber = toInt(v.get("Number"));
			d.dive = DCELString.toJavaString(v.get("Dive"));
			d.height = DCELString.toJavaString(v.get("Height"));
			list.add(d);
		}
		return list;
	}
}
