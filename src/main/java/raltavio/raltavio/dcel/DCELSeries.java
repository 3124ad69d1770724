/*
 * Turns an EventFormat into a script object with five typed fields. Syncro and Team are derived
 * from eventType, so a normal event leaves both false.
 */
package raltavio.raltavio.dcel;

import dcel.DCELType;
import dcel.VariableDecl;
import dcel.Variables;

import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;

public class DCELSeries {

	private static final VariableDecl[] seriesAttrs = {
		VariableDecl.newVar("Series",DCELType.INTEGER),
		VariableDecl.newVar("Type",DCELType.INTEGER),
		VariableDecl.newVar("Phase",DCELType.INTEGER),
		VariableDecl.newVar("Syncro", DCELType.BOOLEAN),
		VariableDecl.newVar("Team", DCELType.BOOLEAN),
	};

	public static Variables fromEventFormat(EventFormat fmt) {
		Variables obj = new Variables(seriesAttrs);
		obj.set("Series",fmt.series);
		obj.set("Type",fmt.type);
		obj.set("Phase",fmt.phase);
		// Equality with the enum constants decides the flags, so at most one of them is true.
		obj.set("Syncro", fmt.eventType == EventType.SYNCRO);
		obj.set("Team", fmt.eventType == EventType.TEAM);
		return obj;
	}
}
