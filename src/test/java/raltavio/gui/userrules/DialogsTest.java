/*
 * Opens the edit-dive and new-series dialogs directly and checks what their blocking calls return.
 * Because the calls block until the dialog closes, open runs them on a separate thread. The test
 * types and presses OK through invokeAndWait, then reads the result from the FutureTask with a
 * five-second limit.
 */
package raltavio.gui.userrules;

import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import raltavio.competition.DD;
import raltavio.gui.Dialog;
import raltavio.gui.GuiTestBase;
import raltavio.raltavio.EventType;
import raltavio.raltavio.userrules.Series;

/**
 * The user ruleset dialogs open, stay open on input they refuse and return what was entered.
 */
public class DialogsTest extends GuiTestBase
{
	/**
	 * Runs the blocking call of a modal dialog on another thread and waits until the dialog shows.
	 */
	static <T> FutureTask<T> open(Dialog d, Callable<T> call) throws InterruptedException
	{
		FutureTask<T> result = new FutureTask<>(call);
		// The call blocks while the modal dialog is open, so it cannot run on the test thread.
		new Thread(result).start();
		// Polls every 10 ms, for about 5 seconds at most, until the dialog shows.
		for(int i = 0; i < 500 && !d.isShowing(); i++)
			Thread.sleep(10);
		assertTrue(d.isShowing());
		return result;
	}

	/** Types the text into the named field and presses OK, on the event thread. */
	static void enterAndApprove(Dialog d, String field, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			named(d.getContentPane(), JTextField.class, field).setText(text);
			// The default button is the dialog's OK.
			d.getRootPane().getDefaultButton().doClick();
		});
	}

	@Test
	public void editDiveRefusesBadDDAndReturnsTheDive() throws Exception
	{
		EditDiveDialog d = new EditDiveDialog();
		d.setDiveNumber("101");
		// new DD(1, 4) reads back as 1.4.
		d.setDD1(new DD(1, 4));
		FutureTask<Boolean> result = open(d, d::editDive);
		// An unreadable DD is refused, and the dialog stays open.
		enterAndApprove(d, "editDive.dd3", "x");
		assertTrue(d.isShowing());
		enterAndApprove(d, "editDive.dd3", "2.1");
		// editDive returns true once valid input is approved.
		assertTrue(result.get(5, TimeUnit.SECONDS));
		assertEquals("101", d.getDiveNumber());
		assertEquals("1.4", d.getDD1().toString());
		assertEquals("2.1", d.getDD3().toString());
		// A DD that was never set stays null.
		assertNull(d.getDD5());
	}

	@Test
	public void newSeriesReturnsTheEnteredSeries() throws Exception
	{
		NewSeriesDialog d = new NewSeriesDialog();
		FutureTask<Series[]> result = open(d, d::newSeries);
		SwingUtilities.invokeAndWait(() -> {
			// Type index 1 gives a syncro series, and cup-type index 1 asks for a pair, so two
			// series come back.
			named(d.getContentPane(), JComboBox.class, "newSeries.type").setSelectedIndex(1);
			named(d.getContentPane(), JComboBox.class, "newSeries.cupType").setSelectedIndex(1);
		});
		enterAndApprove(d, "newSeries.name", "Cup");
		Series[] series = result.get(5, TimeUnit.SECONDS);
		assertEquals(2, series.length);
		assertEquals("Cup", series[1].name);
		assertEquals(EventType.SYNCRO, series[1].getEventType());
		assertEquals(65535, series[1].phase);

		NewSeriesDialog closed = new NewSeriesDialog();
		result = open(closed, closed::newSeries);
		// Closing the window instead of pressing OK makes newSeries return null.
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(
				new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertNull(result.get(5, TimeUnit.SECONDS));
	}
}
