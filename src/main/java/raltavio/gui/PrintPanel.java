/*
 * Builds a Swing panel where the user picks a printer, a report, an output format, a language,
 * report options and a print source (whole competition, one day, chosen events, an event group or
 * one diver), then prints. A change of printer rebuilds the report list via selectPrinter; a
 * change of report runs selectReport, which rebuilds the option check boxes, drops back to the
 * COMP source if the report can't handle the current one, and refills the formats. Most choices
 * are stored with RaltavioGUI.setProp and read back as defaults. The panel registers for
 * competition change events so the event and diver lists stay current, and closePane must be
 * called to unregister it. Printing builds a ReportRequest from the chosen source and hands a
 * configured ReportBuilder to Printer.print.
 */
package raltavio.gui;

import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.cmp.DiverNameCmp;
import raltavio.raltavio.data.cmp.EventGroupNameCmp;
import raltavio.raltavio.data.cmp.EventNameCmp;
import raltavio.gui.prt.Printer;
import raltavio.gui.prt.ReportSourceImpl;
import raltavio.report.ReportBuilder;
import raltavio.report.ReportBuilderFactory;
import raltavio.report.ReportRequest;
import raltavio.report.print.ReportPrinter;
import raltavio.swing.Button;
import raltavio.swing.CheckBox;
import raltavio.swing.ComboBox;
import raltavio.swing.DateField;
import raltavio.swing.ListCellFormat;
import raltavio.swing.ListComponent;
import raltavio.swing.TableLayout;
import raltavio.swing.WidthManager;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.DiversChangedEvent;
import raltavio.ui.event.EventsChangedEvent;
import raltavio.ui.event.PtcpnsChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * A panel for printing reports.
 */
@SuppressWarnings("serial")
public class PrintPanel extends JPanel implements CloseablePane, CompChangeListener {

    /**
     * Print sources offered in sourceChoice; each constant holds a resource key, and toString
     * looks up its localized text so the combo box shows translated names.
     */
    private enum PrtSource {
        COMP("printpanel.prtfrom.comp"),
        DAY("printpanel.prtfrom.day"),
        EVENTS("printpanel.prtfrom.events"),
        GROUP("printpanel.prtfrom.group"),
        DIVER("printpanel.prtfrom.diver");

        private final String key;
        private PrtSource(String key) {
            this.key = key;
        }
        @Override
        public String toString() {
            return RaltavioGUI.getString(key);
        }
    }

    /**
     * Host is stored but not read anywhere in this class.
     */
    private final PanelHost host;
    private final CompetitionGUICtrl comp;
    private final ComboBox reportChoice;
    private final ComboBox printerChoice;
    private final ComboBox formatChoice;
    private final ComboBox langChoice;
    private final ComboBox sourceChoice;
    /**
     * Lists events for EVENTS and DIVER sources and event groups for GROUP, so its items are cast
     * to Event or EventGroup depending on the current source.
     */
    private final ListComponent eventChoice;
    private final ListComponent diverChoice;
    private final DateField dateChoice;
    private final JPanel optionsPanel;
    /**
     * Left-hand layout group holding the top settings grid, the print button and the options
     * panel; kept as a field because selectReport relayouts its width after the options change.
     */
    private final TableLayout.Group settings;
    /**
     * Maps each option id of the selected report to its check box; rebuilt by selectReport and
     * read by doPrint and OptionListener.
     */
    private final Map<String,CheckBox> optionChoices = new HashMap<>();

    /**
     * Shows a report factory by its display name; the cast assumes every item in reportChoice is a
     * ReportBuilderFactory.
     */
    private static final ListCellFormat REPORT_FORMATTER =
        cell -> ((ReportBuilderFactory)cell).getName();

    /**
     * Orders reports by display name so getSupportedReports returns them alphabetically, and index
     * 0 is the alphabetically first report.
     */
    private static final Comparator<ReportBuilderFactory> REPORT_CMP =
        (ReportBuilderFactory r1, ReportBuilderFactory r2) -> r1.getName().compareTo(r2.getName());

    /**
     * Wraps a ReportPrinter so the format combo box displays and sorts it by its name.
     */
    private static final class FormatChoice implements Comparable<FormatChoice> {
        final ReportPrinter reportPrinter;
        FormatChoice(ReportPrinter reportPrinter) {
            this.reportPrinter = reportPrinter;
        }
        @Override
        public String toString() {
            return reportPrinter.getName();
        }
        @Override
        public int compareTo(FormatChoice other) {
            // Compares by toString, that is by the printer's name, so Collections.sort in
            // getFormatChoices orders formats alphabetically.
            return this.toString().compareTo(other.toString());
        }
    }

    public PrintPanel(PanelHost host, CompetitionGUICtrl comp) {
        this.host = host;
        this.comp = comp;
        // The panel holds one cell; all controls sit inside the titled prtPanel, which is split
        // into a settings column (left) and a source column (right).
        TableLayout topLayout = new TableLayout(this, 1, 1);
        {
            JPanel prtPanel = new JPanel();
            prtPanel.setAlignmentX(LEFT_ALIGNMENT);
            prtPanel.setAlignmentY(TOP_ALIGNMENT);
            prtPanel.setBorder(new TitledBorder(RaltavioGUI.getString("printpanel.title")));
            topLayout.addComponent(prtPanel, 0, 0);

            TableLayout prtLayout = new TableLayout(prtPanel, 1, 2);
            // left side: choose report settings, print button
            settings = prtLayout.addGroup(prtLayout.newGroup(3, 1), 0, 0);
            {
                // Four rows of label in column 0 and combo box in column 1: printer, report,
                // format, language.
                TableLayout.Group settingsTop = settings.addGroup(prtLayout.newGroup(4, 2), 0, 0);
                // printer choice
                Printer[] printers = Printer.getPrinters().toArray(new Printer[0]);
                // Restores the last used printer from the "printer" property; if it names no known
                // printer, the first printer in the list is used.
                Printer printer = Printer.getPrinter(RaltavioGUI.getProp("printer"));
                if (printer == null) {
                    printer = printers[0];
                }
                printerChoice = (ComboBox)settingsTop.addComponent(
                    new ComboBox("printpanel.prtto", printers, printer, new PrinterListener()),
                    0, 1
                );
                settingsTop.addComponent(new Label(printerChoice), 0, 0);
                // report choice
                reportChoice = (ComboBox)settingsTop.addComponent(
                    new ComboBox("printpanel.report", new ReportBuilderFactory[0], null, 34, new ReportListener()),
                    1, 1
                );
                reportChoice.setListCellFormat(REPORT_FORMATTER);
                settingsTop.addComponent(new Label(reportChoice), 1, 0);
                // format choice
                formatChoice = (ComboBox)settingsTop.addComponent(
                    new ComboBox("printpanel.format", new FormatChoice[0], null, new FormatListener()),
                    2, 1
                );
                settingsTop.addComponent(new Label(formatChoice), 2, 0);
                // language choice
                LocaleChoice[] languages = RaltavioGUI.getAvailableLocales();
                // Uses the GUI's current locale as the default report language, or the default
                // locale choice when none is set.
                LocaleChoice currentLocale = RaltavioGUI.getCurrentLocale();
                if (currentLocale == null) {
                    currentLocale = RaltavioGUI.getDefaultLocaleChoice();
                }
                langChoice = (ComboBox)settingsTop.addComponent(
                    new ComboBox("printpanel.lang", languages, currentLocale, null),
                    3, 1
                );
                settingsTop.addComponent(new Label(langChoice), 3, 0);
                WidthManager.layoutMaximumWidth(settingsTop, 1);
            }
            optionsPanel = (JPanel)settings.addComponent(new JPanel(), 2, 0);
            settings.addComponent(new Button(new PrintAction()), 1, 0);
            // right side: choose event source for report
            TableLayout.Group source = prtLayout.addGroup(prtLayout.newGroup(5, 1), 0, 1);
            {
                TableLayout.Group sourceTop = source.addGroup(prtLayout.newGroup(2, 2), 0, 0);
                // print source choice
                sourceChoice = (ComboBox)sourceTop.addComponent(
                    new ComboBox("printpanel.prtfrom", PrtSource.values(), PrtSource.COMP, new SourceListener()),
                    0, 1
                );
                sourceTop.addComponent(new Label(sourceChoice), 0, 0);
                // day choice
                Date date = comp.getCompetition().getStartDate();
                if (date == null) {
                    date = new Date();
                }
                dateChoice = (DateField)sourceTop.addComponent(
                    new DateField("printpanel.date", date, null, RaltavioGUI.INSTANCE.getFormatLocale()),
                    1, 1
                );
                sourceTop.addComponent(new Label(dateChoice), 1, 0);
                dateChoice.setEnabled(false);
            }
            // event choice
            {
                // Fills the event list up front, sorted by event name, even though it stays
                // disabled until an event-based source is chosen.
                List<Event> events = comp.getCompetitionCtrl().getEvents();
                Collections.sort(events, new EventNameCmp(comp.getEventCtrl()));
                eventChoice = new ListComponent(events, 34, null);
                // Selecting an event refreshes the diver list when the source is DIVER.
                eventChoice.setSelectAction(new EventListener());
                eventChoice.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                JScrollPane eventSP = (JScrollPane)source.addComponent(
                    eventChoice.createScrollPane(13),
                    2, 0
                );
                // Caps the scroll pane at its preferred size so the list does not stretch to fill
                // the layout.
                eventSP.setMaximumSize(eventSP.getPreferredSize());
                eventChoice.setName("printpanel.events");
                eventChoice.setListCellFormat(new EventOrGroupNameFormat(comp.getEventCtrl()));
                eventChoice.setMaximumSize(eventChoice.getPreferredSize());
                source.addComponent(new Label(eventChoice), 1, 0);
                eventChoice.setEnabled(false);
            }
            // diver choice
            {
                // Starts empty; divers are only loaded once a DIVER source and an event are
                // selected.
                diverChoice = new ListComponent(new ArrayList<>(), 34, null);
                JScrollPane diverSP = (JScrollPane)source.addComponent(
                    diverChoice.createScrollPane(13),
                    4, 0
                );
                diverSP.setMaximumSize(diverSP.getPreferredSize());
                diverChoice.setName("printpanel.divers");
                diverChoice.setListCellFormat(new DiverNameFormat(comp.getDiverCtrl()));
                source.addComponent(new Label(diverChoice), 3, 0);
                diverChoice.setEnabled(false);
            }
        }
        // Runs last, after every component exists, because it fills the report list and
        // selectReport then uses the options panel, the source choice and the format choice.
        selectPrinter();
        // Listens for event, diver and participant changes; the matching removals are in
        // closePane.
        comp.addCompChangeListener(EventsChangedEvent.class, this);
        comp.addCompChangeListener(DiversChangedEvent.class, this);
        comp.addCompChangeListener(PtcpnsChangedEvent.class, this);
    }

    public String getTitle() {
        return RaltavioGUI.getString("printpanel.title");
    }
    @Override
    public boolean closePane() {
        comp.removeCompChangeListener(EventsChangedEvent.class, this);
        comp.removeCompChangeListener(DiversChangedEvent.class, this);
        comp.removeCompChangeListener(PtcpnsChangedEvent.class, this);
        return true;
    }

    /**
     * Refreshes eventChoice from the competition: event groups sorted by name for the GROUP
     * source, events sorted by name otherwise.
     */
    private void updateEventList() {
        if (sourceChoice.getSelectedItem() == PrtSource.GROUP) {
            List<EventGroup> groups = comp.getCompetitionCtrl().getEventGroups();
            Collections.sort(groups, EventGroupNameCmp.INSTANCE);
            eventChoice.setList(groups);
        } else {
            List<Event> events = comp.getCompetitionCtrl().getEvents();
            Collections.sort(events, new EventNameCmp(comp.getEventCtrl()));
            eventChoice.setList(events);
            if (sourceChoice.getSelectedItem() == PrtSource.DIVER) {
                // In DIVER mode the diver list is emptied because it depended on the event
                // selected in the list just replaced.
                diverChoice.setList(new ArrayList<>());
            }
        }
    }

    /**
     * Reloads divers of the selected event, sorted by name in the competition's name format; only
     * in DIVER mode, and nothing changes when no event is selected.
     */
    private void updateDiverList() {
        if (sourceChoice.getSelectedItem() == PrtSource.DIVER) {
            Event event = (Event)eventChoice.getSelectedValue();
            if (event != null) {
                List<Diver> divers = comp.getEventCtrl().getDivers(event);
                Collections.sort(divers, new DiverNameCmp(comp.getDiverCtrl(), comp.getNameFormat()));
                diverChoice.setList(divers);
            }
        }
    }

    @Override
    public void compChanged(CompetitionDataEvent ev) {
        // Event changes rebuild the event list; diver and participant changes both only reload the
        // divers of the selected event.
        if (ev instanceof EventsChangedEvent) {
            updateEventList();
        } else if (ev instanceof DiversChangedEvent) {
            updateDiverList();
        } else if (ev instanceof PtcpnsChangedEvent) {
            // participant changed, so update divers
            updateDiverList();
        }
    }

    /**
     * Selects the group whose primary key matches grp, so a different instance of the same group
     * still matches; the cast assumes eventChoice already lists EventGroup objects.
     */
    private void setSelectedEventGroup(EventGroup grp) {
        for (Object o: eventChoice.getList()) {
            EventGroup g = (EventGroup)o;
            if (grp.getPk().equals(g.getPk())) {
                eventChoice.setSelectedValue(o, true);
                // make sure divers are updated
                new EventListener().actionPerformed();
                return;
            }
        }
        // not found
        eventChoice.setSelectedIndex(-1);
        // make sure divers are updated
        new EventListener().actionPerformed();
    }

    /**
     * Selects the event matching by primary key; when none matches the selection is cleared, and
     * in both cases EventListener runs so the diver list follows the new selection.
     */
    private void setSelectedEvent(Event event) {
        for (Object o: eventChoice.getList()) {
            Event e = (Event)o;
            if (event.getPk().equals(e.getPk())) {
                eventChoice.setSelectedValue(o, true);
                // make sure divers are updated
                new EventListener().actionPerformed();
                return;
            }
        }
        // not found
        eventChoice.setSelectedIndex(-1);
        // make sure divers are updated
        new EventListener().actionPerformed();
    }

    /**
     * Selects the diver matching by primary key among those currently listed, or clears the
     * selection; it does not reload the list, so the diver's event must be selected first.
     */
    private void setSelectedDiver(Diver diver) {
        for (Object o: diverChoice.getList()) {
            Diver d = (Diver)o;
            if (diver.getPk().equals(d.getPk())) {
                diverChoice.setSelectedValue(o, true);
                return;
            }
        }
        // not found
        diverChoice.setSelectedIndex(-1);
    }

    /**
     * Set the print settings for this panel.
     */
    public void setSettings(PrintSettingsSource src) {
        // Stays null unless src names a report type that matches a known factory, in which case
        // that report is selected and the capability checks below are skipped.
        ReportBuilderFactory rep = null;
        if (src.getPrtReport() != null) {
            for (ReportBuilderFactory r: Printer.getReportBuilderFactories()) {
                if (src.getPrtReport().equals(r.getReportType().getName())) {
                    reportChoice.setSelectedItem(rep = r);
                    break;
                }
            }
        }
        Object source = src.getPrtSource();
        // Each branch checks the current report can print the source kind and, if not, switches to
        // the first factory that can, before choosing the source and the item.
        if (source instanceof EventGroup) {
            // make sure that the current report supports groups,
            // otherwise switch to a report that does
            if (rep == null) {
                rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
                if (!rep.supportsEvents()) {
                    for (ReportBuilderFactory r: Printer.getReportBuilderFactories()) {
                        if (r.supportsEvents()) {
                            reportChoice.setSelectedItem(r);
                            break;
                        }
                    }
                }
            }
            // now select group
            sourceChoice.setSelectedItem(PrtSource.GROUP);
            setSelectedEventGroup((EventGroup)source);
        } else if (source instanceof Event) {
            // make sure that the current report supports events,
            // otherwise switch to a report that does
            if (rep == null) {
                rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
                if (!rep.supportsEvents()) {
                    for (ReportBuilderFactory r: Printer.getReportBuilderFactories()) {
                        if (r.supportsEvents()) {
                            reportChoice.setSelectedItem(r);
                            break;
                        }
                    }
                }
            }
            // now select event
            sourceChoice.setSelectedItem(PrtSource.EVENTS);
            setSelectedEvent((Event)source);
        } else if (source instanceof Diver) {
            // make sure that the current report supports divers,
            // otherwise switch to a report that does
            if (rep == null) {
                rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
                if (!rep.supportsDivers()) {
                    for (ReportBuilderFactory r: Printer.getReportBuilderFactories()) {
                        if (r.supportsDivers()) {
                            reportChoice.setSelectedItem(r);
                            break;
                        }
                    }
                }
            }
            // The diver's event is selected first, with the source already DIVER, so EventListener
            // loads that event's divers and setSelectedDiver can then find the diver among them.
            Event event = comp.getDiverCtrl().getEvent((Diver)source);
            sourceChoice.setSelectedItem(PrtSource.DIVER);
            setSelectedEvent(event);
            setSelectedDiver((Diver)source);
        }
    }

    /**
     * Rebuilds the report list for the chosen printer and keeps the previous report if that
     * printer still supports it.
     */
    private void selectPrinter() {
        ReportBuilderFactory currentReport =
            (ReportBuilderFactory)reportChoice.getSelectedItem();
        List<ReportBuilderFactory> reports = getSupportedReports();
        reportChoice.setItems(reports);

        // if current report is null, then try configuration value
        if (currentReport == null) {
            // With no report selected yet, the "report" property is matched against report type
            // names; the loop does not break, so if several match, the last one wins.
            String reportName = RaltavioGUI.getProp("report");
            for (ReportBuilderFactory rep: reports) {
                if (rep.getReportType().getName().equals(reportName)) {
                    currentReport = rep;
                }
            }
        }

        // if a report is still not selected, then go the first one, if there is any
        if (currentReport != null && reports.contains(currentReport)) {
            // if report previously selected, reselect it if it still exists
            reportChoice.setSelectedItem(currentReport);
        } else if (!reports.isEmpty()) {
            // This picks the alphabetically first report from REPORT_CMP when the stored "report"
            // property matches none, or when the new printer lacks the previous report.
            reportChoice.setSelectedItem(reports.get(0));
        }
        // else, no reports available
    }

    /**
     * Keeps each report factory for which the selected printer has at least one ReportPrinter,
     * sorted by name; with no printer selected the list is empty.
     */
    private List<ReportBuilderFactory> getSupportedReports() {
        List<ReportBuilderFactory> reports = new ArrayList<>();
        Printer printer = (Printer)printerChoice.getSelectedItem();
        if (printer != null) {
            for (ReportBuilderFactory rep: Printer.getReportBuilderFactories()) {
                if (!printer.getReportPrinters(rep).isEmpty()) {
                    reports.add(rep);
                }
            }
            Collections.sort(reports, REPORT_CMP);
        }
        return reports;
    }

    /**
     * Applies a newly chosen report: stores it, rebuilds its option check boxes, resets an
     * unsupported source to COMP and refills the format list.
     */
    private void selectReport() {
        ReportBuilderFactory rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
        // remember this report
        RaltavioGUI.setProp("report", rep.getReportType().getName());
        // populate the options panel
        optionsPanel.removeAll();
        // Clears size limits so the panel resizes to the new set of check boxes.
        optionsPanel.setMaximumSize(null);
        optionsPanel.setPreferredSize(null);
        optionsPanel.setMinimumSize(null);
        optionChoices.clear();
        List<String> opts = rep.getOptions();
        // A report with no options still gets an empty one-cell layout, so the panel keeps a
        // layout manager after removeAll.
        if (opts.isEmpty()) {
            new TableLayout(optionsPanel, 1, 1);
        } else {
            TableLayout optLayout = new TableLayout(optionsPanel, opts.size(), 1);
            optLayout.getRootGroup().setContainerGaps(false);
            for (String opt: rep.getOptions()) {
                // An option starts checked only when its property "report.option.<id>" is exactly
                // "true"; a missing property means unchecked.
                boolean sel = "true".equals(RaltavioGUI.getProp("report.option."+opt));
                CheckBox cb = new CheckBox(rep.getOptionName(opt), sel, new OptionListener(opt));
                optLayout.getRootGroup().addComponent(cb);
                optionChoices.put(opt, cb);
            }
        }
        optionsPanel.revalidate();
        optionsPanel.repaint();
        // Relayouts the settings column because the options panel may now be wider or narrower.
        WidthManager.layoutMaximumWidth(settings, 0);
        // check print source
        switch ((PrtSource)sourceChoice.getSelectedItem()) {
            case DAY:
                if (!rep.supportsByDate() && !rep.supportsEvents()) {
                    sourceChoice.setSelectedItem(PrtSource.COMP);
                }
                break;
            case EVENTS:
            case GROUP:
                if (!rep.supportsEvents()) {
                    sourceChoice.setSelectedItem(PrtSource.COMP);
                }
                break;
            case DIVER:
                if (!rep.supportsDivers()) {
                    sourceChoice.setSelectedItem(PrtSource.COMP);
                }
                break;
        }
        // populate format choices
        Printer prt = (Printer)printerChoice.getSelectedItem();
        List<FormatChoice> formats = getFormatChoices(prt, rep);
        FormatChoice selFormat = null;
        if (!formats.isEmpty()) {
            // select last chosen (or first) format
            selFormat = formats.get(0);
            // The key combines report type name and printer id, e.g. report "results" on printer
            // "pdf" reads "report.results.pdf.format", so each pairing remembers its own format.
            String selFormatName = RaltavioGUI.getProp("report."+rep.getReportType().getName()+"."+prt.getId()+".format");
            for (FormatChoice f: formats) {
                if (f.reportPrinter.getId().equals(selFormatName)) {
                    selFormat = f;
                }
            }
        }
        formatChoice.setItems(formats);
        // Selects null when the printer has no format for this report, which makes doPrint stop
        // without printing.
        formatChoice.setSelectedItem(selFormat);
    }

    /**
     * One FormatChoice per ReportPrinter the printer offers for this report, sorted by name.
     */
    private List<FormatChoice> getFormatChoices(Printer prt, ReportBuilderFactory rep) {
        List<FormatChoice> choices = new ArrayList<>();
        for (ReportPrinter rp: prt.getReportPrinters(rep)) {
            choices.add(new FormatChoice(rp));
        }
        Collections.sort(choices);
        return choices;
    }

    /**
     * Handle event well-being when report is changed.
     */
    private final class ReportListener extends AbstractAction1 {
        @Override
        protected void actionPerformed() {
            selectReport();
        }
    }

    /**
     * Handle event well-being when event is changed.
     */
    private final class EventListener extends AbstractAction1 {
        @Override
        protected void actionPerformed() {
            PrtSource source = (PrtSource)sourceChoice.getSelectedItem();
            if (source == PrtSource.DIVER) {
                Event event = (Event)eventChoice.getSelectedValue();
                if (event != null) {
                    List<Diver> divers = comp.getEventCtrl().getDivers(event);
                    Collections.sort(divers, new DiverNameCmp(comp.getDiverCtrl(), comp.getNameFormat()));
                    diverChoice.setList(divers);
                } else {
                    diverChoice.setList(new ArrayList<>());
                }
            }
        }
    }

    /**
     * Handle event well-being when print source is changed.
     */
    private final class SourceListener extends AbstractAction1 {
        @Override
        protected void actionPerformed() {
            PrtSource source = (PrtSource)sourceChoice.getSelectedItem();
            ReportBuilderFactory rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
            // ensure that the selected source is supported
            switch (source) {
                case DAY:
                    if (!rep.supportsByDate() && !rep.supportsEvents()) {
                        sourceChoice.setSelectedItem(PrtSource.COMP);
                    }
                    break;
                case EVENTS:
                case GROUP:
                    if (!rep.supportsEvents()) {
                        sourceChoice.setSelectedItem(PrtSource.COMP);
                    }
                    break;
                case DIVER:
                    if (!rep.supportsDivers()) {
                        sourceChoice.setSelectedItem(PrtSource.COMP);
                    }
                    break;
            }
            // Re-read because the switch above may have reset the source to COMP.
            source = (PrtSource)sourceChoice.getSelectedItem();
            // update state
            switch (source) {
                case DAY:
                    eventChoice.setEnabled(false);
                    diverChoice.setEnabled(false);
                    dateChoice.setEnabled(true);
                    break;
                case EVENTS:
                    eventChoice.setEnabled(true);
                    diverChoice.setEnabled(false);
                    dateChoice.setEnabled(false);
                    updateEventList();
                    // EVENTS allows several events per report; GROUP and DIVER below use single
                    // selection because one group or one event is needed.
                    eventChoice.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    diverChoice.setList(new ArrayList<>());
                    break;
                case GROUP:
                    eventChoice.setEnabled(true);
                    diverChoice.setEnabled(false);
                    dateChoice.setEnabled(false);
                    updateEventList();
                    eventChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    diverChoice.setList(new ArrayList<>());
                    break;
                // DIVER enables both lists; divers are loaded at once if an event is still
                // selected after updateEventList.
                case DIVER:
                    eventChoice.setEnabled(true);
                    diverChoice.setEnabled(true);
                    dateChoice.setEnabled(false);
                    updateEventList();
                    eventChoice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    Event event = (Event)eventChoice.getSelectedValue();
                    if (event != null) {
                        List<Diver> divers = comp.getEventCtrl().getDivers(event);
                        Collections.sort(divers, new DiverNameCmp(comp.getDiverCtrl(), comp.getNameFormat()));
                        diverChoice.setList(divers);
                    } else {
                        diverChoice.setList(new ArrayList<>());
                    }
                    break;
                // COMP disables every source control; the whole competition needs no further
                // selection.
                case COMP:
                    dateChoice.setEnabled(false);
                    eventChoice.setEnabled(false);
                    diverChoice.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Perform printing action.
     */
    private final class PrintAction extends AbstractAction {
        PrintAction() {
            super("printpanel.print");
        }
        @Override
        protected void actionPerformed() {
            doPrint();
        }
        private void doPrint() {
            // setup request to print source
            ReportRequest req = new ReportRequest(comp.getCompetitionCtrl());
            ReportSourceImpl reportSource = new ReportSourceImpl(req);
            switch ((PrtSource)sourceChoice.getSelectedItem()) {
                case COMP:
                    // nothing special
                    break;
                case DAY:
                    // get date
                    req.date = dateChoice.getDate();
                    break;
                case EVENTS:
                    // check that an event has been selected
                    for (Object evo: eventChoice.getSelectedValues()) {
                        req.addEvent((Event)evo);
                    }
                    // A null events field is treated as nothing selected, so the error is shown
                    // and printing stops.
                    if (req.events == null) {
                        RaltavioGUI.showErrorMessage("msg.select_event");
                        return;
                    }
                    break;
                case GROUP:
                    // check that a group has been selected
                    req.group = (EventGroup)eventChoice.getSelectedValue();
                    if (req.group == null) {
                        RaltavioGUI.showErrorMessage("msg.select_group");
                        return;
                    }
                    // and that it has events
                    for (Event event: comp.getEventCtrl().getEvents(req.group)) {
                        req.addEvent(event);
                    }
                    if (req.events == null) {
                        RaltavioGUI.showErrorMessage("msg.no_group_events");
                        return;
                    }
                    break;
                case DIVER:
                    // check that an event has been selected
                    Event event = (Event)eventChoice.getSelectedValue();
                    if (event == null) {
                        RaltavioGUI.showErrorMessage("msg.select_event");
                        return;
                    }
                    // check that a diver has been selected
                    Diver diver = (Diver)diverChoice.getSelectedValue();
                    if (diver == null) {
                        RaltavioGUI.showErrorMessage("msg.select_diver");
                        return;
                    }
                    // Only the diver is added; the selected event was just checked so a diver
                    // could be picked.
                    req.addDiver(diver);
                    break;
            }
            Printer prt = (Printer)printerChoice.getSelectedItem();
            ReportBuilderFactory reportFactory = (ReportBuilderFactory)reportChoice.getSelectedItem();
            FormatChoice fmt = (FormatChoice)formatChoice.getSelectedItem();
            // Any of these is null when the printer supports no report or the report has no
            // format; the click then does nothing and shows no message.
            if (prt == null || reportFactory == null || fmt == null) {
                // nothing to print
                return;
            }
            ReportBuilder report = reportFactory.newReportBuilder();
            report.setReportSource(reportSource);
            LocaleChoice locale = (LocaleChoice)langChoice.getSelectedItem();
            if (locale != null) {
                // Reports use the chosen language; with none selected they fall back to the JVM
                // default locale.
                report.setLocale(locale.locale);
            } else {
                report.setLocale(Locale.getDefault());
            }
            // Passes every option check box of the current report as true or false.
            for (String opt: optionChoices.keySet()) {
                report.setOption(opt, optionChoices.get(opt).isSelected());
            }
            // The competition file name, minus a ".div" ending, identifies the output, e.g.
            // "meet.div" gives "meet"; an unsaved competition gives null.
            File compFile = comp.getFile();
            String compId;
            if (compFile != null) {
                compId = compFile.getName();
                if (compId.endsWith(".div")) {
                    compId = compId.substring(0, compId.length()-4);
                }
            } else {
                compId = null;
            }
            try {
                RaltavioGUI.showMessage("msg.printing");
                // Busy state and the printing message are always cleared in finally, even if print
                // throws.
                RaltavioGUI.setBusy(true);
                prt.print(report, fmt.reportPrinter, compId, reportFactory.getName());
            } catch (Exception ex) {
                // Any print failure is reported in a dialog using the exception message.
                RaltavioGUI.showErrorDialog("prterr", ex.getMessage());
            } finally {
                RaltavioGUI.clearMessage();
                RaltavioGUI.setBusy(false);
            }
            // commit any changes made during printing
            comp.getCompetitionCtrl().commit();
        }
    }

    /**
     * Handle option value changes.
     */
    private final class OptionListener extends AbstractAction1 {
        private final String option;
        OptionListener(String option) {
            this.option = option;
        }
        @Override
        protected void internalActionPerformed(Object source) {
            boolean selected = (((CheckBox)source).isSelected());
            RaltavioGUI.setProp("report.option."+option, selected ? "true" : "false");
            // certain options cannot both be set, so here uncheck them if another is chosen
            if (option.equals("PRT_OPT_TEAM_COUNTRIES") && selected) {
                // The guard is needed because the current report may not offer the rival option,
                // so no check box exists for it.
                if (optionChoices.containsKey("PRT_OPT_TEAM_NO_COUNTRIES")) {
                    optionChoices.get("PRT_OPT_TEAM_NO_COUNTRIES").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_TEAM_NO_COUNTRIES", "false");
                }
            } else if (option.equals("PRT_OPT_TEAM_NO_COUNTRIES") && selected) {
                if (optionChoices.containsKey("PRT_OPT_TEAM_COUNTRIES")) {
                    optionChoices.get("PRT_OPT_TEAM_COUNTRIES").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_TEAM_COUNTRIES", "false");
                }
            } else if (option.equals("PRT_OPT_GROUP_BY_TEAM") && selected) {
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_EVENTS")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_EVENTS").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_EVENTS", "false");
                }
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_COUNTRIES")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_COUNTRIES").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_COUNTRIES", "false");
                }
            } else if (option.equals("PRT_OPT_GROUP_BY_EVENTS") && selected) {
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_TEAM")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_TEAM").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_TEAM", "false");
                }
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_COUNTRIES")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_COUNTRIES").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_COUNTRIES", "false");
                }
            } else if (option.equals("PRT_OPT_GROUP_BY_COUNTRIES") && selected) {
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_EVENTS")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_EVENTS").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_EVENTS", "false");
                }
                if (optionChoices.containsKey("PRT_OPT_GROUP_BY_TEAM")) {
                    optionChoices.get("PRT_OPT_GROUP_BY_TEAM").setSelected(false);
                    RaltavioGUI.setProp("report.option.PRT_OPT_GROUP_BY_TEAM", "false");
                }
            }
        }
    }

    /**
     * Handle event well-being when printer is changed.
     */
    private final class PrinterListener extends AbstractAction1 {
        @Override
        protected void actionPerformed() {
            // remember this printer choice
            RaltavioGUI.setProp("printer", ((Printer)printerChoice.getSelectedItem()).getId());
            selectPrinter();
        }
    }

    /**
     * Handle print format changes.
     */
    private final class FormatListener extends AbstractAction1 {
        @Override
        protected void actionPerformed() {
            Printer prt = (Printer)printerChoice.getSelectedItem();
            ReportBuilderFactory rep = (ReportBuilderFactory)reportChoice.getSelectedItem();
            FormatChoice fmt = (FormatChoice)formatChoice.getSelectedItem();
            if (fmt != null) {
                RaltavioGUI.setProp("report."+rep.getReportType().getName()+"."+prt.getId()+".format", fmt.reportPrinter.getId());
            }
        }
    }
}
