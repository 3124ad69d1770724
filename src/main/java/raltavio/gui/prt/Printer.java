/*
 * Keeps the list of publish targets ("printers") shown in the GUI and sends a report to one of
 * them. Three built-in targets are created when the class loads, followed by user targets whose
 * ids come from the comma-separated "printers" property; each user target keeps its name, action
 * and image list in properties keyed "printer.<id>.*". The report printers that render the output
 * are loaded lazily from extension modules, both from ServiceLoader providers and from property
 * files listed in META-INF/stylesheets.lst. getReportPrinters picks graphics or stream printers by
 * the target's publish action, and print then saves to a chosen file, opens a temporary file with
 * the desktop, or renders pages into an AWT print job. Adding, removing or renaming a target
 * notifies the registered change listeners.
 */
package raltavio.gui.prt;

import raltavio.StringUtils;
import raltavio.gui.RaltavioGUI;
import raltavio.gui.ext.Module;
import raltavio.report.ReportBuilder;
import raltavio.report.ReportBuilderFactory;
import raltavio.report.ReportException;
import raltavio.report.print.ConfigurableSPDLGraphicsPrinter;
import raltavio.report.print.ConfigurableStreamPrinter;
import raltavio.report.print.GraphicsReportPrinter;
import raltavio.report.print.PDFReportPrinter;
import raltavio.report.print.PageConfig;
import raltavio.report.print.PrintJobGraphicsPrintContext;
import raltavio.report.print.ReportPrinter;
import raltavio.report.print.ReportPrinterProvider;
import raltavio.report.print.StreamReportPrinter;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

public class Printer {
    private static final Logger logger = Logger.getLogger(Printer.class.getName());

    /**
     * The action also selects the kind of report printer: PRINT uses graphics printers, while SAVE
     * and OPEN use stream printers (see getReportPrinters).
     */
    public enum PublishAction {
        SAVE,
        OPEN,
        PRINT;

        @Override
        public String toString() {
            // The display label is looked up by key, e.g. "printer.publish.OPEN" for OPEN.
            return RaltavioGUI.getString("printer.publish." +name());
        }
    }

    // Declared before the printers are read, because a user printer with no stored name tells
    // the listeners of its new name while the class is initialized.
    private static final List<PrinterChangeListener> changeListeners =
            new ArrayList<PrinterChangeListener>();

    /**
     * Registry of all targets in display order: the three built-ins first, then user targets in
     * the order their ids appear in the "printers" property.
     */
    private static final List<Printer> printers = new ArrayList<Printer>();
    static {
        printers.add(
                new Printer("xhtml",
                        RaltavioGUI.getString("printer.file"),
                        PublishAction.SAVE));
        printers.add(
                new Printer("browser",
                        RaltavioGUI.getString("printer.browser"),
                        PublishAction.OPEN));
        printers.add(
                new Printer("prt.a4",
                        RaltavioGUI.getString("printer.print"),
                        PublishAction.PRINT));
        String prtProp = RaltavioGUI.getProp("printers");
        if (prtProp != null) {
            // Entries are trimmed and empty ones skipped, so a value of "1, ,2" yields the user
            // targets "1" and "2".
            for (String prt: StringUtils.split(prtProp, ',')) {
                prt = prt.trim();
                if (prt.length() > 0) {
                    printers.add(new Printer(prt));
                }
            }
        }
    }

    // PageAttributes.MediaType doesn't have a public list of media types,
    // so initialize one by just getting the values from class declaration.
    // The poor man's sh* of "introspection" -- but we should know...
    private static final Map<String, PageAttributes.MediaType> MEDIA_TYPES;
    static {
        MEDIA_TYPES = new HashMap<String, PageAttributes.MediaType>();
        // Only public static fields whose declared type is MediaType are taken, keyed by the
        // constant's toString(); createMedia looks names up here, and a name not in the map gives
        // a null type.
        for (Field f: PageAttributes.MediaType.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())
                    && Modifier.isPublic(f.getModifiers())
                    && PageAttributes.MediaType.class.equals(f.getType()))
            {
                try {
                    PageAttributes.MediaType m = (PageAttributes.MediaType) f.get(null);
                    MEDIA_TYPES.put(m.toString(), m);
                } catch (Exception ex) {
                    // A constant that cannot be read is logged and left out of the map; loading
                    // goes on with the next field.
                    logger.warning(f.getName() + ": " + ex);
                }
            }
        }
    }

    /**
     * These three lists stay null until first use; the two printer lists are filled together by
     * initReportPrinters, the factory list by getReportBuilderFactories.
     */
    private static List<GraphicsReportPrinter> GFX_PRINTERS;
    private static List<StreamReportPrinter> STREAM_PRINTERS;
    private static List<ReportBuilderFactory> REPORTS;

    /**
     * Builds the graphics and stream printer lists from every module that declares "printer"
     * content, first from ReportPrinterProvider services and then from the module's
     * stylesheets.lst. Both lists are assigned only after all modules are read.
     */
    private static void initReportPrinters() {
        List<GraphicsReportPrinter> gfx = new ArrayList<GraphicsReportPrinter>();
        List<StreamReportPrinter> stream = new ArrayList<StreamReportPrinter>();
        for (Module module: RaltavioGUI.INSTANCE.getExtensionManager().getModules()) {
            if (!module.hasContent("printer")) {
                continue;
            }

            // load providers
            ServiceLoader<ReportPrinterProvider> loader =
                    module.loadServices(ReportPrinterProvider.class);
            Iterator<ReportPrinterProvider> printerIterator = loader.iterator();
            // A ServiceConfigurationError from hasNext counts as one retry; after ten such errors
            // the rest of this module's providers are skipped, so a provider that keeps failing
            // cannot keep the loop going. Errors raised while reading a provider's printers are
            // logged but not counted.
            int retry = 0;
            while (retry < 10) {
                boolean hasNext;
                try {
                     hasNext = printerIterator.hasNext();
                } catch (ServiceConfigurationError error) {
                    logger.warning(module.getId() + ": " + error.toString());
                    ++retry;
                    continue;
                }
                if (hasNext) {
                    try {
                        for (ReportPrinter rp: printerIterator.next().getReportPrinters()) {
                            if (rp instanceof GraphicsReportPrinter) {
                                gfx.add((GraphicsReportPrinter) rp);
                                // Each graphics printer is also wrapped in a PDFReportPrinter and
                                // put in the stream list, so SAVE and OPEN targets can use the
                                // same layout.
                                stream.add(new PDFReportPrinter(
                                        (GraphicsReportPrinter)rp));
                            } else {
                                stream.add((StreamReportPrinter)rp);
                            }
                        }
                    } catch (ServiceConfigurationError error) {
                        logger.warning(module.getId() + ": " + error.toString());
                    }
                } else {
                    break;
                }
            }

            // load printers from property files
            try {
                InputStream lstResource = null;
                try {
                    lstResource = module.getLoader()
                            .getResourceAsStream("META-INF/stylesheets.lst");
                    if (lstResource != null) {
                        BufferedReader lstReader = new BufferedReader(
                                new InputStreamReader(lstResource, "UTF-8"));
                        // Each line names a properties resource, resolved with the module's class
                        // loader by initReportPrinter.
                        for (String lstLine = lstReader.readLine();
                                lstLine != null;
                                lstLine = lstReader.readLine())
                        {
                            ReportPrinter rp =
                                    initReportPrinter(lstLine, module.getLoader());
                            // A null result from a failed entry matches neither instanceof check
                            // and is dropped.
                            if (rp instanceof GraphicsReportPrinter) {
                                gfx.add((GraphicsReportPrinter) rp);
                                stream.add(new PDFReportPrinter((GraphicsReportPrinter) rp));
                            } else if (rp instanceof StreamReportPrinter) {
                                stream.add((StreamReportPrinter) rp);
                            }
                        }
                    }
                } finally {
                    if (lstResource != null) {
                        lstResource.close();
                    }
                }
            } catch (IOException ex) {
                // A read error ends this module's list, but printers already added are kept and
                // the next module is still read.
                logger.warning(module.getId()+"/META-INF/stylesheets.lst");
            }
        }
        GFX_PRINTERS = gfx;
        STREAM_PRINTERS = stream;
    }

    /**
     * Reads "media", "media.width" and "media.height"; e.g. width 612 and height 792 give a
     * 612x842-style Dimension(612, 792), and if either is missing the size is 595x842. A
     * non-numeric size throws NumberFormatException, which initReportPrinter catches as an
     * IllegalArgumentException.
     */
    private static GraphicsReportPrinter.Media createMedia(Properties props)
    {
        String name = props.getProperty("media");
        String width = props.getProperty("media.width");
        String height = props.getProperty("media.height");
        Dimension size;
        if (width != null && height != null) {
            size = new Dimension(Integer.parseInt(width), Integer.parseInt(height));
        } else {
            // hard-coded default size
            size = new Dimension(595, 842);
        }
        return new GraphicsReportPrinter.Media(name, MEDIA_TYPES.get(name), size);
    }

    /**
     * Builds one configurable printer from a properties resource, or logs and returns null if the
     * resource, its "stylesheet" property or the stylesheet itself is missing, or if building
     * fails.
     */
    private static ReportPrinter initReportPrinter(String resourceName, ClassLoader loader) {
        Properties props = new Properties();
        try {
            InputStream resource = null;
            try {
                resource = loader.getResourceAsStream(resourceName);
                if (resource == null) {
                    logger.warning(resourceName+": no such resource");
                    return null;
                }
                props.load(resource);
            } finally {
                if (resource != null) {
                    resource.close();
                }
            }
        } catch (IOException ex) {
            logger.warning(resourceName+": "+ex);
            return null;
        }
        String prtType = props.getProperty("type");

        // The resource name itself serves as the printer id.
        String id = resourceName;
        // For a default locale with language "de" the lookup tries "name.de", then "name", then
        // the resource name.
        String name = props.getProperty(
                "name."+Locale.getDefault().getLanguage(),
                props.getProperty("name", resourceName));
        // not a file
        String stylesheet = props.getProperty("stylesheet");
        if (stylesheet == null) {
            logger.warning(resourceName+": no stylesheet property");
            return null;
        }

        Set<Class<?>> supportedReports = new HashSet<Class<?>>();
        // Listed report classes are loaded with the module's class loader and unknown ones are
        // logged and skipped; without a "reports" key the printer supports every built-in report
        // type.
        if (props.containsKey("reports")) {
            for (String repClass: StringUtils.split(
                    props.getProperty("reports"), ','))
            {
                try {
                    supportedReports.add(loader.loadClass(repClass));
                } catch (ClassNotFoundException ex) {
                    logger.warning(resourceName+": "+ex);
                }
            }
        } else {
            for (ReportBuilderFactory rep: getReportBuilderFactories()) {
                supportedReports.add(rep.getReportType());
            }
        }
        String resourceBundle = props.getProperty("resources");

        try {
            InputStream stylesheetStream = null;
            try {
                stylesheetStream = loader.getResourceAsStream(stylesheet);
                if (stylesheetStream == null) {
                    logger.warning(resourceName+": "+stylesheet+
                            ": stylesheet resource not found");
                    return null;
                }
                // Only type "gfx" gives a graphics printer; any other value, or no type, gives a
                // stream printer configured by "contentType" and "fileNameExtension".
                if ("gfx".equals(prtType)) {
                    ConfigurableSPDLGraphicsPrinter prt =
                            new ConfigurableSPDLGraphicsPrinter(
                            id,
                            name,
                            createMedia(props),
                            supportedReports,
                            stylesheetStream,
                            loader);
                    // The shared "raltavio.report.strings" bundle is always added first, then the
                    // bundle named by "resources" if set.
                    prt.addResourceBundle("raltavio.report.strings");
                    if (resourceBundle != null) {
                        prt.addResourceBundle(resourceBundle);
                    }
                    return prt;
                } else {
                    ConfigurableStreamPrinter prt =
                            new ConfigurableStreamPrinter(
                            id,
                            name,
                            props.getProperty("contentType"),
                            props.getProperty("fileNameExtension"),
                            supportedReports,
                            stylesheetStream,
                            loader);
                    prt.addResourceBundle("raltavio.report.strings");
                    if (resourceBundle != null) {
                        prt.addResourceBundle(resourceBundle);
                    }
                    return prt;
                }
            } finally {
                // The stylesheet stream is closed once the printer has been built or construction
                // has failed.
                if (stylesheetStream != null) {
                    stylesheetStream.close();
                }
            }
        } catch (IllegalArgumentException ex) {
            logger.warning(resourceName+": "+ex);
            return null;
        } catch (IOException ex) {
            logger.warning(resourceName+": "+ex);
            return null;
        } catch (TransformerException ex) {
            logger.warning(resourceName+": "+ex);
            return null;
        }
    }

    /**
     * Calling either getter initializes both printer lists, because initReportPrinters fills them
     * together.
     */
    private static List<GraphicsReportPrinter> getGraphicsPrinters() {
        if (GFX_PRINTERS == null) {
            initReportPrinters();
        }
        return GFX_PRINTERS;
    }

    private static List<StreamReportPrinter> getStreamPrinters() {
        if (STREAM_PRINTERS == null) {
            initReportPrinters();
        }
        return STREAM_PRINTERS;
    }

    public static List<Printer> getPrinters() {
        return printers;
    }

    /**
     * Linear search by id; returns null when no target has that id.
     */
    public static Printer getPrinter(String id) {
        for (Printer p: printers) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Built once from BuiltinReportBuilderFactory and then reused; initReportPrinter uses it for
     * printers that list no "reports".
     */
    public static List<ReportBuilderFactory> getReportBuilderFactories() {
        if (REPORTS == null) {
            List<ReportBuilderFactory> reports = new ArrayList<ReportBuilderFactory>();
            BuiltinReportBuilderFactory.listReports(reports);
            REPORTS = reports;
        }
        return REPORTS;
    }

    /**
     * Built-in targets never write properties and cannot be removed.
     */
    private final boolean builtin;
    private final String id;
    private String name;
    private PublishAction publishAction;
    /**
     * Loaded from properties on the first getImages call.
     */
    private List<ImageInfo> images;

    Printer(String id, String name, PublishAction publishAction) {
        builtin = true;
        this.id = id;
        this.name = name;
        this.publishAction = publishAction;
    }

    /**
     * A user target with no stored name is treated as new: it gets the unnamed label and the PRINT
     * action through the setters, which store both and notify listeners. Otherwise the stored
     * action is read, and a name that is not a PublishAction constant falls back to SAVE.
     */
    Printer(String id) {
        builtin = false;
        this.id = id;
        this.name = RaltavioGUI.getProp("printer."+id+".name");
        if (this.name == null) {
            setName(RaltavioGUI.getString("label.unnamed"));
            setPublishAction(PublishAction.PRINT);
        } else {
            try {
                publishAction = PublishAction.valueOf(
                        RaltavioGUI.getProp("printer."+id+".action"));
            } catch (IllegalArgumentException ex) {
                publishAction = PublishAction.SAVE;
            }
        }
    }

    /**
     * Each page config carries this target's images, the report name as subject and the
     * competition name as title.
     */
    private PageConfig getPageConfig(ReportBuilder report, String reportName) {
        PageConfig pageConfig = new PageConfig();
        for (ImageInfo img: getImages()) {
            pageConfig.addImage(img.getReportImage());
        }
        pageConfig.setSubject(reportName);
        pageConfig.setTitle(report.getReportSource().getCompetition().getCompetitionName());
        return pageConfig;
    }

    private void doPrint(ReportBuilder report, GraphicsReportPrinter printer,
            PrintJob prtJob, String reportName) throws ReportException
    {
        PrintJobGraphicsPrintContext gfxContext = new PrintJobGraphicsPrintContext(prtJob);
        printer.print(gfxContext, getPageConfig(report, reportName), report.report());
    }

    private void doPrint(ReportBuilder report, StreamReportPrinter printer,
            File file, String reportName) throws ReportException
    {
        // The file is closed even if printing fails, and an IOException is turned into a
        // ReportException with the same message.
        FileOutputStream output;
        try {
            output = null;
            try {
                output = new FileOutputStream(file);
                printer.print(output, getPageConfig(report, reportName), report.report());
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException ex) {
            throw new ReportException(ex.getMessage());
        }
    }

    private PageAttributes.MediaType getMediaType(GraphicsReportPrinter p) {
        return p.getMedia().getType();
    }

    public void print(ReportBuilder report, ReportPrinter printer,
            String compId, String reportName) throws ReportException
    {
        switch (publishAction) {
            case SAVE:
                StreamReportPrinter strPrinter = (StreamReportPrinter) printer;
                File defaultFile;
                // E.g. compId "C12", extension "pdf" and a last save dir "reports" suggest
                // reports/C12.pdf; with no last dir the suggestion is C12.pdf, and with no compId
                // there is none.
                if (compId != null) {
                    String lastDir = RaltavioGUI.getProp("last_prtsave_dir");
                    if (lastDir != null) {
                        defaultFile = new File(
                                new File(lastDir),
                                compId+"."+strPrinter.getFileNameExtension());
                    } else {
                        defaultFile = new File(compId+"."+strPrinter.getFileNameExtension());
                    }
                } else {
                    defaultFile = null;
                }
                File f = RaltavioGUI.getFileSave("fdialog.print.title",
                        "last_prtsave_dir", strPrinter.getFileNameExtension(),
                        null, defaultFile);
                // A null file means the dialog was cancelled, so nothing is written.
                if (f != null) {
                    doPrint(report, strPrinter, f, reportName);
                }
                break;
            case OPEN:
                strPrinter = (StreamReportPrinter) printer;
                File tempFile;
                try {
                    // The temp file gets the printer's extension, so the desktop can pick the
                    // matching application, and is deleted when the JVM exits.
                    tempFile = File.createTempFile("dcprt",
                            "."+strPrinter.getFileNameExtension());
                    tempFile.deleteOnExit();
                } catch (IOException ex) {
                    throw new ReportException(ex.getMessage());
                }
                doPrint(report, strPrinter, tempFile, reportName);
                try {
                    Desktop.getDesktop().open(tempFile);
                } catch (IOException ex) {
                    throw new ReportException(ex.getMessage());
                }
                break;
            case PRINT:
                GraphicsReportPrinter gfxPrinter = (GraphicsReportPrinter) printer;
                String jobName;
                // E.g. compId "C12" and report name "Results" give the job name "C12 Results".
                if (compId != null) {
                    jobName = compId + " " + reportName;
                } else {
                    jobName = reportName;
                }
                JobAttributes jobAttribs = new JobAttributes();
                jobAttribs.setDialog(JobAttributes.DialogType.NATIVE);
                PageAttributes pageAttribs = new PageAttributes();
                PageAttributes.MediaType mediaType = getMediaType(gfxPrinter);
                // Without a known media type the page attributes keep their defaults.
                if (mediaType != null) {
                    pageAttribs.setMedia(mediaType);
                }
                PrintJob prtJob = Toolkit.getDefaultToolkit().getPrintJob(
                        RaltavioGUI.getMainWindow().getFrame(),
                        jobName, jobAttribs, pageAttribs);
                if (prtJob == null) {
                    // cancelled
                    return;
                }
                try {
                    doPrint(report, gfxPrinter, prtJob, reportName);
                } finally {
                    // Ending the job in finally releases it even when rendering throws.
                    prtJob.end();
                }
                break;
            default:
                // Reached only if PublishAction gains a constant without a case here.
                throw new UnsupportedOperationException(publishAction.name());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * For user targets the name is stored before listeners are told of the change to this target
     * and to the list.
     */
    public void setName(String name) {
        this.name = name;
        if (!builtin) {
            RaltavioGUI.setProp("printer."+id+".name", name);
        }
        printerChanged(this);
        printersChanged();
    }

    public PublishAction getPublishAction() {
        return publishAction;
    }

    /**
     * Unlike setName, this stores the action for user targets without notifying listeners.
     */
    public void setPublishAction(PublishAction publishAction) {
        this.publishAction = publishAction;
        if (!builtin) {
            RaltavioGUI.setProp("printer."+id+".action", publishAction.name());
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Does nothing for built-ins. Otherwise drops the target from the list and from the "printers"
     * property, deletes each of its images and all of its "printer.<id>.*" properties, then
     * notifies listeners.
     */
    public void remove() {
        if (builtin) {
            return;
        }
        printers.remove(this);
        String prtProp = RaltavioGUI.getProp("printers");
        if (prtProp != null) {
            StringBuilder newPrts = new StringBuilder(prtProp.length());
            for (String prt: StringUtils.split(prtProp, ',')) {
                if (!id.equals(prt)) {
                    if (newPrts.length() > 0) {
                        newPrts.append(',');
                    }
                    newPrts.append(prt);
                }
            }
            RaltavioGUI.setProp("printers", newPrts.toString());
        }
        RaltavioGUI.delProp("printer."+id+".name");
        RaltavioGUI.delProp("printer."+id+".action");
        for (ImageInfo image: getImages()) {
            image.remove();
        }
        RaltavioGUI.delProp("printer."+id+".images");
        RaltavioGUI.delProp("printer."+id+".stylesheet");
        RaltavioGUI.delProp("printer."+id+".mediasize");
        RaltavioGUI.delProp("printer."+id+".mediatype");
        RaltavioGUI.delProp("printer."+id+".fext");
        printersChanged();
    }

    /**
     * The new id is one more than the highest numeric id in use; non-numeric ids count as -1, so
     * ids xhtml, browser, prt.a4, 1 and 3 give 4.
     */
    public static Printer newPrinter() {
        int id = 1;
        for (Printer printer: printers) {
            int devId;
            try {
                devId = Integer.parseInt(printer.getId());
            } catch (NumberFormatException ex) {
                devId = -1;
            }
            if (devId >= id) {
                id = devId + 1;
            }
        }

        // Having no stored name, the new target notifies listeners from its constructor before it
        // is added to the list; printersChanged below fires again once it is in.
        Printer p = new Printer(Integer.toString(id));
        printers.add(p);
        String prtProp = RaltavioGUI.getProp("printers");
        if (prtProp == null || prtProp.length() == 0) {
            prtProp = p.getId();
        } else {
            prtProp = prtProp + "," + p.getId();
        }
        RaltavioGUI.setProp("printers", prtProp);
        printersChanged();
        return p;
    }

    public static void addPrinterChangeListener(PrinterChangeListener l) {
        changeListeners.add(l);
    }

    public static void removePrinterChangeListener(PrinterChangeListener l) {
        changeListeners.remove(l);
    }

    public static void printersChanged() {
        for (PrinterChangeListener l: changeListeners) {
            l.printersChanged();
        }
    }

    public static void printerChanged(Printer p) {
        for (PrinterChangeListener l: changeListeners) {
            l.printerChanged(p);
        }
    }

    public boolean isBuiltin() {
        return builtin;
    }

    /**
     * Image ids come from the comma-separated "printer.<id>.images" property, skipping blank
     * entries; each image reads its settings under "printer.<id>.image.<imgId>". The list is
     * cached and changed in place by newImage and removeImage.
     */
    public List<ImageInfo> getImages() {
        if (this.images == null) {
            List<ImageInfo> images = new ArrayList<ImageInfo>();
            String imgProp = RaltavioGUI.getProp("printer."+id+".images");
            if (imgProp != null) {
                for (String imgId: StringUtils.split(imgProp, ',')) {
                    if (imgId.trim().length() == 0) {
                        continue;
                    }
                    images.add(new ImageInfo("printer."+id+".image."+imgId,
                            RaltavioGUI.INSTANCE.getProperties()));
                }
            }
            this.images = images;
        }
        return this.images;
    }

    /**
     * Only images whose id starts with this target's prefix are handled; e.g. "printer.2.image.3"
     * removes "3" from the "printer.2.images" list before the image deletes its own settings.
     */
    public void removeImage(ImageInfo image) {
        String imgIdStart = "printer."+id+".image.";
        if (image.getId().startsWith(imgIdStart)) {
            String imgId = image.getId().substring(imgIdStart.length());
            String imgProp  = RaltavioGUI.getProp("printer."+id+".images");
            if (imgProp != null) {
                StringBuilder buf = new StringBuilder();
                for (String anImgId: StringUtils.split(imgProp, ',')) {
                    if (!anImgId.equals(imgId)) {
                        if (buf.length() > 0) {
                            buf.append(',');
                        }
                        buf.append(anImgId);
                    }
                }
                RaltavioGUI.setProp("printer."+id+".images", buf.toString());
            }
            image.remove();
            getImages().remove(image);
        }
    }

    /**
     * The new index is one more than the highest numeric id listed, so "1,4" becomes "1,4,5"; an
     * empty or missing list starts at "1".
     */
    public ImageInfo newImage(String imageFile) {
        int nextIndex = 1;
        String imgProp = RaltavioGUI.getProp("printer."+id+".images");
        if (imgProp != null && imgProp.length() > 0) {
            for (String imgId: StringUtils.split(imgProp, ',')) {
                int nImgId;
                try {
                    nImgId = Integer.parseInt(imgId);
                } catch (NumberFormatException ex) {
                    nImgId = -1;
                }
                if (nImgId >= nextIndex) {
                    nextIndex = nImgId + 1;
                }
            }
            RaltavioGUI.setProp("printer."+id+".images", imgProp+","+nextIndex);
        } else {
            RaltavioGUI.setProp("printer."+id+".images", "1");
        }

        String imgId = "printer."+id+".image."+nextIndex;
        ImageInfo img = new ImageInfo(imgId, RaltavioGUI.INSTANCE.getProperties());
        img.setImageFile(imageFile);
        getImages().add(img);
        return img;
    }

    /**
     * Picks graphics printers for PRINT and stream printers otherwise, keeping those that support
     * the factory's report type; the result can be empty.
     */
    public Collection<ReportPrinter> getReportPrinters(ReportBuilderFactory rep) {
        List<ReportPrinter> rv = new ArrayList<ReportPrinter>();
        List<? extends ReportPrinter> printers;
        if (publishAction == PublishAction.PRINT) {
            printers = getGraphicsPrinters();
        } else {
            printers = getStreamPrinters();
        }
        for (ReportPrinter prt: printers) {
            if (prt.supportsReport(rep.getReportType())) {
                rv.add(prt);
            }
        }
        return rv;
    }
}
