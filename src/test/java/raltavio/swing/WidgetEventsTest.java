/*
 * Checks that the widgets notify their action listener when the user commits text or changes a
 * selection, and stay silent when the program sets text, values or items. Every test shares
 * recorder, which appends each event's source to sources, so assertions compare the exact order
 * and count of notifications. enter and leave imitate the Enter key and a focus loss by calling
 * the field's own handlers, with no window or real focus.
 */
package raltavio.swing;

import static org.junit.Assert.*;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * When the widgets tell their listeners of a change, and when they keep silent.
 */
public class WidgetEventsTest
{
	private final List<Object> sources = new ArrayList<>();
	private final ActionListener recorder = e -> sources.add(e.getSource());

	/** What the Enter key does in a text field. */
	private static void enter(TextField f)
	{
		f.postActionEvent();
	}

	private static void leave(TextField f)
	{
		// Calls each registered focus listener directly with a FOCUS_LOST event, so the commit
		// path runs without a displayed window.
		for(FocusListener l: f.getFocusListeners())
			l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
	}

	@Test
	public void fieldsReportUserCommitsOnly()
	{
		TextField f = new TextField("name", null, 10, 4, recorder);
		// Losing focus without an edit, and a programmatic setText, must fire nothing.
		leave(f);
		f.setText("program");
		leave(f);
		assertTrue(sources.isEmpty());
		f.setText("");
		f.replaceSelection("typed");
		// The field keeps only four characters, so typing "typed" leaves "type".
		assertEquals("type", f.getText());
		// Only the edit made through replaceSelection counts as a user change, so this focus loss
		// fires once.
		leave(f);
		assertEquals(Arrays.asList(f), sources);
		// A second leave with no new edit fires nothing, while Enter fires even on unchanged text,
		// giving two events in all.
		leave(f);
		enter(f);
		assertEquals(Arrays.asList(f, f), sources);

		DoubleField d = new DoubleField("num", 1.5, recorder);
		// setValue is programmatic and silent, so the Enter commit below is the third event, at
		// index 2.
		d.setValue(2.25);
		assertEquals(2.25, d.getValue(), 0);
		d.setText("");
		d.replaceSelection("3");
		enter(d);
		assertEquals(3.0, d.getValue(), 0);
		assertSame(d, sources.get(2));

		DateField date = new DateField("date", null, recorder, Locale.US);
		assertNull(date.getDate());
		date.replaceSelection("3/14/2024");
		enter(date);
		assertSame(date, sources.get(3));
		// The US short form reads month first, and month 2 in GregorianCalendar is March.
		assertEquals(new java.util.GregorianCalendar(2024, 2, 14).getTime(), date.getDate());
	}

	@Test
	public void comboBoxReportsSelectionsButNotItems()
	{
		ComboBox c = new ComboBox("combo", new Object[] { "a", "b" }, "b", recorder);
		// setItems never fires: it keeps "b" because the new items contain it, and clears the
		// selection when they do not.
		c.setItems(Arrays.asList("b", "c"));
		assertTrue(sources.isEmpty());
		assertEquals("b", c.getSelectedItem());
		c.setItems(Arrays.asList("d"));
		assertNull(c.getSelectedItem());
		c.setSelectedItem("d");
		c.setSelectedIndex(-1);
		// Only setSelectedItem and setSelectedIndex(-1) notify, giving two events.
		assertEquals(Arrays.asList(c, c), sources);
		c.setListCellFormat(cell -> "<" + cell + ">");
		assertEquals("<d>", ((javax.swing.JLabel)c.getRenderer().getListCellRendererComponent(
				new javax.swing.JList<>(), "d", 0, false, false)).getText());
	}

	@Test
	public void listReportsEachSelectionChange()
	{
		ListComponent l = new ListComponent(Arrays.asList("a", "b", "c"), 10, null);
		l.setSelectAction(recorder);
		l.setSelectedIndex(1);
		l.setSelectedIndex(-1);
		assertNull(l.getSelectedValue());
		l.setSelectedIndex(2);
		l.setList(Arrays.asList("x"));
		assertNull(l.getSelectedValue());
		// The three setSelectedIndex calls, including the one to -1, each fire, and setList fires
		// once more because it clears the selection at index 2.
		assertEquals(Arrays.asList(l, l, l, l), sources);
	}
}
