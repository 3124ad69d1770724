// Driver of the built-in ruleset "standard": answers the series rules that the program asks for.
// A series argument is {Series, Type, Phase, Syncro, Team}; an event argument is the event itself.
var MEN = 1, WOMEN = 2, M1 = 0x100, M3 = 0x200, PLATFORM = 0x400;
var series = [
	[MEN | M1, false], [WOMEN | M1, false],
	[MEN | M3, false], [WOMEN | M3, false],
	[MEN | PLATFORM, false], [WOMEN | PLATFORM, false],
	[MEN | M3, true], [WOMEN | M3, true],
	[MEN | PLATFORM, true], [WOMEN | PLATFORM, true]
];

return {
	SeriesList: function() {
		var list = [];
		for (var i = 0; i < series.length; i++) {
			var s = series[i];
			list.push({Series: s[0], Type: s[1] ? "SYNCRO" : "NORMAL", Name: Rules.MakeStdSeriesName(s[0], s[1])});
		}
		return list;
	},
	Rounds: function(s) {
		return (s.Series & MEN) ? 6 : 5;
	},
	// Synchro events have two dives with a total DD limit of 4.0.
	LimitedDives: function(s) {
		return s.Syncro ? 2 : 0;
	},
	MinAge: function(s, event) {
		return 14;
	},
	MaxAge: function(s, event) {
		return 0;
	},
	SimpleResults: function(s, event) {
		return false;
	},
	DDLimit: function(s, event) {
		return s.Syncro ? 4 : 0;
	},
	// The two limited dives of synchro events are given in advance.
	DiveList: function(s, event) {
		if (!s.Syncro) return null;
		var height = (s.Series & PLATFORM) ? "10" : "3";
		return [{Number: 1, Dive: "101A", Height: height}, {Number: 2, Dive: "201A", Height: height}];
	}
};
