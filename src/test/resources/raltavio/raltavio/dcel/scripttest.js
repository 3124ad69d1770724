// Test driver: reaches the script-facing classes as a rules driver does.
return {
	Check: function(diver) {
		var p = diver.Participant(0), team = p.Team(), names = [], ev = diver.Event();
		for (var it = team.PtcpnIterator(); it.HasNext(); ) names.push(it.Next().lastName);
		var dive = Rules.ParseDiveString("105B");
		dive.Height = 3;
		diver.SetProperty(7, 3);
		return {
			Name: p.name + " " + p.BirthYear, Team: team.name + "/" + team.shortName, Members: names.join(","),
			Same: p.DiverOfEvent(ev).Equals(diver) && p.DiverIterator().Next().Equals(diver)
				&& !diver.Participant(1).Equals(p) && team.EventIterator().HasNext(),
			Syncro: diver.Syncro, Prop: diver.GetProperty(7) + 1,
			Series: Rules.MakeStdSeriesName(0x202, diver.Syncro),
			Strings: System.GetLocaleString("PHASE_FINAL") + "/" + Rules.GetString("height.3m"),
			Dive: Rules.MakeDiveString(dive) + " " + Rules.MakeDiveLongString(dive),
			DD: Rules.calculateFINA2013DD(dive), Pos: Rules.ParseFlightPos("C"),
			Awards: Rules.CalculateEffectiveAwards(ev, diver.Dives(1)).join(","),
			Sum: Rules.calculateSyncroSum(ev, diver.Dives(1))
		};
	}
};
