/*
 * Drives the settings and print panels through their named components to check two things. First,
 * the printer manager must create, edit and remove printers and keep them in the properties.
 * Second, printing a report from a competition must write XHTML and PDF files and remember the
 * chosen printer and report. The GuiTestBase helpers start the program, run blocks through edt,
 * find components and answer file choosers. Clicks that open a chooser are posted with invokeLater
 * so that choose can answer them.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.gui.prt.ImageInfo;
import raltavio.gui.prt.LengthUnit;
import raltavio.gui.prt.Printer;
import raltavio.gui.prt.PrtManagerPanel;
import raltavio.report.ReportBuilderFactory;
import raltavio.report.StartListReport;
import raltavio.swing.ComboBox;
import raltavio.swing.DoubleField;
import raltavio.swing.TextField;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The printers of the settings, and printing from a competition.
 */
public class PrintTest extends GuiTestBase
{
	/**
	 * Selects each item the test accepts, one after another, so when several match the last one
	 * stays selected; with no match the selection is left as it was.
	 */
	private static void select(ComboBox box, java.util.function.Predicate<Object> test)
	{
		for(int i = 0; i < box.getItemCount(); i++) {
			if(test.test(box.getItemAt(i)))
				box.setSelectedIndex(i);
		}
	}

	@Test
	public void printersAreAddedEditedAndRemoved() throws Exception
	{
		start();
		edt(() -> { SettingsAction.INSTANCE.actionPerformed(null); return null; });
		// The predicate accepts any panel, so the first PrtManagerPanel found is used.
		PrtManagerPanel pmp = find(mw.getFrame().getContentPane(), PrtManagerPanel.class, p -> true);
		Printer p = edt(() -> {
			button(pmp, "New printer").doClick();
			TextField name = named(pmp, TextField.class, "prtman.name");
			name.setText("Office");
			// setText fires no action event, so one is posted to commit the typed name to the
			// panel.
			name.postActionEvent();
			named(pmp, ComboBox.class, "prtman.action").setSelectedItem(Printer.PublishAction.SAVE);
			// The new printer is taken to be the last one in the list.
			return Printer.getPrinters().get(Printer.getPrinters().size() - 1);
		});
		// Each printer's settings are stored under keys prefixed with printer.<id>., which the
		// removal check below relies on.
		assertEquals("Office", RaltavioGUI.getProp("printer." + p.getId() + ".name"));
		assertEquals(Printer.PublishAction.SAVE, p.getPublishAction());

		File png = tmp.newFile("logo.png");
		// A blank 254 × 100 pixel image; only its size matters.
		ImageIO.write(new BufferedImage(254, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		// The click opens a file chooser, so it is posted rather than run and waited for, leaving
		// this thread free for choose to answer it.
		SwingUtilities.invokeLater(button(pmp, "Add image...")::doClick);
		choose(png);
		ImageInfo image = p.getImages().get(0);
		// The width read from the 254-pixel-wide image is expected to be 254 × 0.254 = 64.516.
		assertEquals(64.516, image.getWidth(), 0.001);
		edt(() -> {
			DoubleField left = named(pmp, DoubleField.class, "prtman.img.left");
			left.setValue(2);
			left.postActionEvent();
			// The left offset is entered as 2, and then its unit is switched to inches.
			named(pmp, ComboBox.class, "prtman.img.leftu").setSelectedItem(LengthUnit.INCH);
			return null;
		});
		// 2 inches become 144 in the report image, that is 72 per inch.
		assertEquals(144, image.getReportImage().x, 0.001);

		edt(() -> { button(pmp, "Remove printer").doClick(); return null; });
		assertFalse(Printer.getPrinters().contains(p));
		// Removal must drop every property of the printer, not just its entry in the list.
		assertTrue(gui.getProperties().stringPropertyNames().stream().noneMatch(k -> k.startsWith("printer." + p.getId() + ".")));
		Printer builtin = Printer.getPrinter("xhtml");
		// The built-in xhtml printer ignores remove and stays listed.
		builtin.remove();
		assertTrue(Printer.getPrinters().contains(builtin));

		// A listed printer with no stored name, read by a class not yet initialized.
		ClassLoader fresh = new java.net.URLClassLoader(new java.net.URL[] {
				Printer.class.getProtectionDomain().getCodeSource().getLocation() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				// Holding the per-name loading lock keeps two threads from defining the same class
				// twice in this loader.
				synchronized(getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					// Classes under raltavio. that are not yet loaded here are defined anew from
					// the same code location instead of being taken from the parent. This gives
					// the loader its own RaltavioGUI and Printer, with static state untouched by
					// the test so far; everything else still comes from the parent.
					return c != null || !name.startsWith("raltavio.") ? super.loadClass(name, resolve) : findClass(name);
				}
			}
		};
		Class<?> app = fresh.loadClass(RaltavioGUI.class.getName());
		app.getConstructor().newInstance();
		// The printer list now names only id 7, and no name property is stored for it.
		app.getMethod("setProp", String.class, String.class).invoke(null, "printers", "7");
		// Initializing the fresh Printer class only now, after the list is set, makes it read the
		// list with the unnamed entry.
		Object seven = Class.forName(Printer.class.getName(), true, fresh).getMethod("getPrinter", String.class).invoke(null, "7");
		// A printer without a stored name shows as (unnamed).
		assertEquals("(unnamed)", seven.toString());
	}

	@Test
	public void printsAReportToAFileAndRemembersTheChoices() throws Exception
	{
		start();
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		CompetitionTab tab = edt(() -> mw.getCurrentCompetitionTab());
		PrintPanel pp = edt(() -> {
			button(tab, "Print").doClick();
			PrintPanel panel = find(tab, PrintPanel.class, p -> true);
			// The xhtml printer and the start-list report are chosen here; these are the choices
			// later expected in the properties.
			named(panel, ComboBox.class, "printpanel.prtto").setSelectedItem(Printer.getPrinter("xhtml"));
			select(named(panel, ComboBox.class, "printpanel.report"),
					r -> ((ReportBuilderFactory)r).getReportType() == StartListReport.class);
			named(panel, ComboBox.class, "printpanel.prtfrom").setSelectedIndex(1);
			// Moving the source to index 1 and then to index 2 must leave the date field disabled.
			named(panel, ComboBox.class, "printpanel.prtfrom").setSelectedIndex(2);
			assertFalse("the day is only for the Day source", named(panel, TextField.class, "printpanel.date").isEnabled());
			// Printing with no event selected is refused with a message label instead of output.
			button(panel, "Print").doClick();
			return panel;
		});
		assertNotNull(find(mw.getFrame(), javax.swing.JLabel.class, l -> "Select an event.".equals(l.getText())));

		// Each row gives the format's shown name, the output file name, and a text the written
		// file must contain.
		for(String[] format: new String[][] { { "XHTML", "r.html", "<html" }, { "PDF (A4 page)", "r.pdf", "%PDF" } }) {
			File out = new File(tmp.getRoot(), format[1]);
			edt(() -> {
				// The source is set back to index 0 before each print.
				named(pp, ComboBox.class, "printpanel.prtfrom").setSelectedIndex(0);
				select(named(pp, ComboBox.class, "printpanel.format"), f -> f.toString().equals(format[0]));
				return null;
			});
			SwingUtilities.invokeLater(button(pp, "Print")::doClick);
			choose(out);
			// The bytes are read as default-charset text; only the ASCII marker is checked.
			assertTrue(new String(java.nio.file.Files.readAllBytes(out.toPath())).contains(format[2]));
		}
		// The printer id and the report class name are kept as properties after printing.
		assertEquals("xhtml", RaltavioGUI.getProp("printer"));
		assertEquals(StartListReport.class.getName(), RaltavioGUI.getProp("report"));
	}
}
