/*
 * Edits one dive through a form with a dive number, its name and five DD values (dd1, dd3, dd5,
 * dd7, dd10). Callers fill the fields through the setters, call editDive, and read the getters
 * back only when it returns true. Firing an action on the number field fills in the name from
 * DiveDescr when the number is valid. On approval, dialogApproved checks the number and then each
 * DD field in order, and keeps the dialog open with focus on the first bad one. Only when every
 * check passes does it set approved and close the dialog.
 */
package raltavio.gui.userrules;

import raltavio.competition.DD;
import raltavio.raltavio.DiveDescr;
import raltavio.gui.Dialog;
import raltavio.gui.Label;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class EditDiveDialog extends Dialog
{
	/****************************************************************************
	** Public class data                                                       **
	****************************************************************************/
	// Constructors //////////////////////////////////////////////////////////////

	public EditDiveDialog()
	{
		super("editDive.title");
		// The root holds the field group at 0,0 and the OK/Cancel buttons at 1,0.
		TableLayout layout = new TableLayout(getContentPane(), 2, 1);
		TableLayout.Group topgrp = layout.addGroup(layout.newGroup(7, 2), 0, 0);
		// Only the dive number field gets a listener; every other field is given null and reacts
		// to no action.
		diveNumber = (TextField)topgrp.addComponent(new TextField("editDive.dive", "", 8, 6, new DiveListener()), 0, 1);
		diveName = (TextField)topgrp.addComponent(new TextField("editDive.name", "", 25, 50, null), 1, 1);
		dd1 = (TextField)topgrp.addComponent(new TextField("editDive.dd1", "", 5, 3, null), 2, 1);
		dd3 = (TextField)topgrp.addComponent(new TextField("editDive.dd3", "", 5, 3, null), 3, 1);
		dd5 = (TextField)topgrp.addComponent(new TextField("editDive.dd5", "", 5, 3, null), 4, 1);
		dd7 = (TextField)topgrp.addComponent(new TextField("editDive.dd7", "", 5, 3, null), 5, 1);
		dd10 = (TextField)topgrp.addComponent(new TextField("editDive.dd10", "", 5, 3, null), 6, 1);
		// Labels are added after their fields because each Label is built from the field it names.
		// Each label sits at column 0 of its field's row.
		topgrp.addComponent(new Label(diveNumber), 0, 0);
		topgrp.addComponent(new Label(diveName), 1, 0);
		topgrp.addComponent(new Label(dd1), 2, 0);
		topgrp.addComponent(new Label(dd3), 3, 0);
		topgrp.addComponent(new Label(dd5), 4, 0);
		topgrp.addComponent(new Label(dd7), 5, 0);
		topgrp.addComponent(new Label(dd10), 6, 0);
		createOkCancel(layout, layout.getRootGroup(), 1, 0);
		// pack sizes the window before setLocationRelativeTo(null) centres it on screen; in the
		// other order the unsized window would be centred.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	/****************************************************************************
	** Public attributes                                                       **
	****************************************************************************/
	// Setters and getters ///////////////////////////////////////////////////////

	public void setDiveNumber(String number) { diveNumber.setText(number); }
	public void setDiveName(String name) { diveName.setText(name); }
	public String getDiveNumber() { return diveNumber.getText(); }
	public String getDiveName() { return diveName.getText(); }

	/**
	 * A null DD shows as an empty field; the setters for dd3, dd5, dd7 and dd10 follow the same
	 * rule.
	 */
	public void setDD1(DD dd)
	{
		if (dd != null)
			dd1.setText(dd.toString());
		else
			dd1.setText("");
	}

	/**
	 * Parses the current text with DD.valueOf on every call. dialogApproved catches the
	 * IllegalArgumentException this can throw and treats it as a bad field; the other DD getters
	 * work the same way.
	 */
	public DD getDD1() { return DD.valueOf(dd1.getText()); }

	public void setDD3(DD dd)
	{
		if (dd != null)
			dd3.setText(dd.toString());
		else
			dd3.setText("");
	}

	public DD getDD3() { return DD.valueOf(dd3.getText()); }

	public void setDD5(DD dd)
	{
		if (dd != null)
			dd5.setText(dd.toString());
		else
			dd5.setText("");
	}

	public DD getDD5() { return DD.valueOf(dd5.getText()); }

	public void setDD7(DD dd)
	{
		if (dd != null)
			dd7.setText(dd.toString());
		else
			dd7.setText("");
	}

	public DD getDD7() { return DD.valueOf(dd7.getText()); }

	public void setDD10(DD dd)
	{
		if (dd != null)
			dd10.setText(dd.toString());
		else
			dd10.setText("");
	}

	public DD getDD10() { return DD.valueOf(dd10.getText()); }

	/****************************************************************************
	** Public methods                                                          **
	****************************************************************************/
	// Dialog methods ////////////////////////////////////////////////////////////

	public boolean editDive()
	{
		// Focus is requested before the dialog shows, so the dive number field gets it first.
		// setVisible blocks until the dialog is closed, so approved is final when read here.
		diveNumber.requestFocus();
		setVisible(true);
		return approved;
	}

	/****************************************************************************
	** Protected methods                                                       **
	****************************************************************************/
	// Dialog methods ////////////////////////////////////////////////////////////

	@Override
	protected void dialogApproved()
	{
		// A null text counts as no dive number: focus goes back to the field, the dialog stays
		// open, and approved stays false.
		if (diveNumber.getText() == null) {
			diveNumber.requestFocus();
			return;
		}

		// DD fields are checked in screen order, dd1 through dd10, and the first one that fails to
		// parse gets focus. For example, if dd3 and dd7 are both bad, only dd3 is focused until it
		// is corrected.
		try {
			getDD1();
		} catch (IllegalArgumentException ex) {
			dd1.requestFocus();
			return;
		}

		try {
			getDD3();
		} catch (IllegalArgumentException ex) {
			dd3.requestFocus();
			return;
		}

		try {
			getDD5();
		} catch (IllegalArgumentException ex) {
			dd5.requestFocus();
			return;
		}

		try {
			getDD7();
		} catch (IllegalArgumentException ex) {
			dd7.requestFocus();
			return;
		}

		try {
			getDD10();
		} catch (IllegalArgumentException ex) {
			dd10.requestFocus();
			return;
		}

		// Reached only after every check passes, so editDive returns true only when all five DD
		// getters parsed without exception.
		approved = true;
		dispose();
	}

	/****************************************************************************
	** Private attributes                                                      **
	****************************************************************************/

	private TextField diveNumber, diveName;
	private TextField dd1, dd3, dd5, dd7, dd10;
	/**
	 * Private and set only in dialogApproved, so any other way of closing the dialog leaves it
	 * false.
	 */
	private boolean approved;

	/****************************************************************************
	** Private types                                                           **
	****************************************************************************/

	// Fills in the dive name from the entered dive number ///////////////////////

	private final class DiveListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Runs on the number field's action. A null number, or one that DiveDescr marks
			// invalid, leaves the name unchanged; otherwise the name is replaced by the long
			// description in the default locale.
			String dive = diveNumber.getText();
			if (dive != null) {
				DiveDescr dd = new DiveDescr(dive);
				if (!dd.isInvalid()) {
					diveName.setText(dd.toLongString(Locale.getDefault()));
				}
			}
		}
	}
}
