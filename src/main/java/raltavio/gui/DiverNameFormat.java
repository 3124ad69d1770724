/*
 * Turns a Diver cell into the diver's name in last-first order, as the given diver controller
 * formats it.
 */
package raltavio.gui;

import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Diver;
import raltavio.swing.ListCellFormat;

/**
 * Shows a diver by name, last name first.
 */
public class DiverNameFormat implements ListCellFormat
{
	private final DiverCtrl dc;

	public DiverNameFormat(DiverCtrl dc)
	{
		this.dc = dc;
	}

	public Object formatCell(Object cell)
	{
		return dc.getName((Diver)cell, NameFormat.LAST_FIRST);
	}
}
