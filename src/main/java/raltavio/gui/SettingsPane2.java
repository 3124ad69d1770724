/*
 * Builds three titled sections stacked in one column: general settings, the live feed fields and
 * the printer manager. Each field has its own listener that writes the chosen value into the
 * program properties through RaltavioGUI as soon as it fires. Feed changes also restart the feed.
 * close must be called when the pane goes away so that the printer panel is closed too.
 */
package raltavio.gui;

import raltavio.gui.prt.PrtManagerPanel;
import raltavio.swing.ComboBox;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The program settings: language and name format, the live feed, and the printers. Each change
 * is kept in the settings at once.
 */
public class SettingsPane2 extends JPanel
{
	/**
	 * Values stored under the "nameformat" property. The first is shown when none is set, and each
	 * is labelled by the string "nameformat." plus the value.
	 */
	private static final String[] NAME_FORMATS = { "FIRST_LAST", "LAST_FIRST" };
	/**
	 * Each key becomes the property "dcfeed." plus the key, e.g. "dcfeed.port", and gets one row
	 * of the feed section in this order.
	 */
	private static final String[] FEED_KEYS = { "port", "appdir", "refresh", "stylesheet", "file" };

	private final PrtManagerPanel printers;

	public SettingsPane2()
	{
		TableLayout layout = new TableLayout(this, 3, 1);

		JPanel general = new JPanel();
		general.setBorder(new TitledBorder(RaltavioGUI.getString("settings.general")));
		TableLayout gLayout = new TableLayout(general, 2, 2);
		LocaleChoice locale = RaltavioGUI.getCurrentLocale();
		// Falls back to the default locale choice when no locale is set.
		ComboBox localeField = (ComboBox)gLayout.addComponent(new ComboBox("settings.locale",
				RaltavioGUI.getAvailableLocales(), locale == null ? RaltavioGUI.getDefaultLocaleChoice() : locale,
				new LocaleListener()), 0, 1);
		gLayout.addComponent(new Label(localeField), 0, 0);
		ComboBox nameField = (ComboBox)gLayout.addComponent(new ComboBox("settings.nameformat",
				NAME_FORMATS, RaltavioGUI.getProp("nameformat") == null ? NAME_FORMATS[0] : RaltavioGUI.getProp("nameformat"),
				new NameFormatListener()), 1, 1);
		nameField.setListCellFormat(value -> RaltavioGUI.getString("nameformat." + value));
		gLayout.addComponent(new Label(nameField), 1, 0);
		layout.addComponent(general, 0, 0);

		JPanel feed = new JPanel();
		feed.setBorder(new TitledBorder(RaltavioGUI.getString("settings.dcfeed")));
		TableLayout fLayout = new TableLayout(feed, FEED_KEYS.length, 2);
		for(int i = 0; i < FEED_KEYS.length; i++) {
			String key = "dcfeed." + FEED_KEYS[i];
			// The field is named by its property key, which FeedListener reads back with getName.
			TextField field = (TextField)fLayout.addComponent(new TextField(key,
					RaltavioGUI.getProp(key), 30, 0, new FeedListener()), i, 1);
			fLayout.addComponent(new Label(field), i, 0);
		}
		layout.addComponent(feed, 1, 0);

		printers = new PrtManagerPanel();
		printers.setBorder(new TitledBorder(RaltavioGUI.getString("settings.printers")));
		layout.addComponent(printers, 2, 0);
	}

	void close()
	{
		printers.closePane();
	}

	private static final class LocaleListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			LocaleChoice locale = (LocaleChoice)((ComboBox)event.getSource()).getSelectedItem();
			// The locale is stored as its language tag.
			RaltavioGUI.setProp("locale", locale.locale.toLanguageTag());
		}
	}

	private static final class NameFormatListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			RaltavioGUI.setProp("nameformat", (String)((ComboBox)event.getSource()).getSelectedItem());
		}
	}

	/**
	 * Keeps a feed setting (the field's name is its key) and restarts the feed with it.
	 */
	private static final class FeedListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			TextField field = (TextField)event.getSource();
			// Blank text removes the property instead of storing an empty value.
			String text = field.getText().trim();
			if(text.isEmpty())
				RaltavioGUI.delProp(field.getName());
			else
				RaltavioGUI.setProp(field.getName(), text);
			// The feed is restarted after every change, whether it is a set or a removal.
			RaltavioGUI.INSTANCE.startFeed();
		}
	}
}
