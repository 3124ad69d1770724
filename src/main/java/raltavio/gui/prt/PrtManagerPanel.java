/*
 * A Swing panel for browsing the global printer list, editing the name and publish action of
 * printers that are not builtin, and managing the images attached to the selected printer.
 * Choosing a printer sets curPrt and loads its fields and image list. Choosing an image loads its
 * first-page flag, position, size and units into the image controls. Edits then flow back through
 * listeners into the selected Printer or ImageInfo. The constructor registers the panel with
 * Printer so that printersChanged rebuilds the sorted list, and closePane removes that
 * registration.
 */
package raltavio.gui.prt;

import raltavio.gui.AbstractAction;
import raltavio.gui.AbstractAction1;
import raltavio.gui.CloseablePane;
import raltavio.gui.RaltavioGUI;
import raltavio.gui.Heading;
import raltavio.gui.Label;
import raltavio.gui.ToStringCmp;
import raltavio.swing.Button;
import raltavio.swing.CheckBox;
import raltavio.swing.ComboBox;
import raltavio.swing.DoubleField;
import raltavio.swing.ListCellFormat;
import raltavio.swing.ListComponent;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;
import raltavio.swing.WidthManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * As a PrinterChangeListener it is called back by Printer's listener registry, and as a
 * CloseablePane it gets closePane, where that registration is dropped.
 */
public class PrtManagerPanel extends JPanel
    implements PrinterChangeListener, CloseablePane
{
    /**
     * Shows a sorted copy of Printer.getPrinters(), not the registry's own list, and its selection
     * drives curPrt through PrtSelListener.
     */
    private final ListComponent printerList;
    /**
     * Kept as a field so its enabled state can follow whether curPrt is a builtin printer.
     */
    private final DelPrtAction delAction;

    private final TextField nameField;
    /**
     * Its items are every Printer.PublishAction constant, in declaration order.
     */
    private final ComboBox actionField;

    /**
     * Lists curPrt.getImages(), and its selected entry is the only target of the image position,
     * unit and page-one listeners.
     */
    private final ListComponent imgList;
    /**
     * Besides adding images, its enabled flag is what ImgSelListener reads to decide whether the
     * image controls may be edited.
     */
    private final NewImgAction newImgAction;
    private final DelImgAction delImgAction;

    private final CheckBox imgPage1;
    /**
     * Each value field is identified by its component name, which ImgPosListener compares to
     * decide which coordinate to set.
     */
    private final DoubleField imgLeft;
    private final DoubleField imgTop;
    private final DoubleField imgWidth;
    private final DoubleField imgHeight;
    private final ComboBox imgLeftU;
    private final ComboBox imgTopU;
    private final ComboBox imgWidthU;
    private final ComboBox imgHeightU;

    /**
     * The printer currently shown in the editing controls, or null when none is selected.
     */
    private Printer curPrt;
    /**
     * True only while printersChanged swaps the list contents, so that PrtSelListener ignores
     * selection events raised by setList.
     */
    private boolean changingList;

    public PrtManagerPanel()
    {
        // Column 0 holds the printer list and its buttons, and column 1 holds the general
        // properties above the image section.
        TableLayout layout = new TableLayout(this, 1, 2); // | printers | prt props |

        // printers
        TableLayout.Group prtsGroup = layout.addGroup(layout.newGroup(4, 1), 0, 0); // prts; add; del

        printerList = new ListComponent(new ArrayList(0), 20, null);
        printerList.setSelectAction(new PrtSelListener());
        printerList.setName("prtman.printers");
        printerList.setListCellFormat(PrtListCellFormat.INSTANCE);
        // The scroll pane goes in row 1, below the heading in row 0, and the add and delete
        // buttons take rows 2 and 3.
        JScrollPane prtListSP = (JScrollPane) prtsGroup.addComponent(printerList.createScrollPane(15), 1, 0);
        prtsGroup.addComponent(new Heading(printerList), 0, 0);
        
        Button addButton = (Button) prtsGroup.addComponent(new Button(new AddPrtAction()), 2, 0);
        Button delButton = (Button) prtsGroup.addComponent(new Button(delAction = new DelPrtAction()), 3, 0);

        // Stays disabled until selectPrinter finds a printer that is not builtin.
        delAction.setEnabled(false);

        WidthManager.layoutPreferredWidth(new JComponent[]
            { prtListSP, addButton, delButton });

        // printer props
        TableLayout.Group editGroup0 = layout.addGroup(layout.newGroup(2, 1), 0, 1); // general props; images

        // general
        TableLayout.Group editGroup = editGroup0.addGroup(layout.newGroup(2, 2), 0, 0); // name; action

        nameField = (TextField) editGroup.addComponent(new TextField("prtman.name", 
                                                                     null, 30, 100, new NameListener()), 0, 1);
        editGroup.addComponent(new Label(nameField), 0, 0);
        // The name stays read-only until a printer that is not builtin is selected.
        nameField.setEditable(false);

        // Builds the combo box items from all PublishAction constants.
        List<Printer.PublishAction> actions = new ArrayList();
        for (Printer.PublishAction pa : Printer.PublishAction.values()) {
            actions.add(pa);
        }
        actionField = (ComboBox) editGroup.addComponent(new ComboBox("prtman.action", 
                                                                     actions.toArray(), null, new PubActionListener()), 1, 1);
        editGroup.addComponent(new Label(actionField), 1, 0);
        actionField.setEnabled(false);

        // images
        TableLayout.Group imgGroup = editGroup0.addGroup(layout.newGroup(3, 2), 1, 0); // heading; images | img props; img ctrls

        // Starts empty and is filled by selectPrinter with the chosen printer's images.
        imgList = new ListComponent(new ArrayList(0), 20, null);
        imgList.setSelectAction(new ImgSelListener());
        imgList.setName("prtman.images");
        imgGroup.addComponent(imgList.createScrollPane(6), 1, 0);
        imgGroup.addComponent(new Heading(imgList), 0, 0);

        TableLayout.Group imgCtrlGroup = imgGroup.addGroup(layout.newGroup(1, 2), 2, 0);
        Button addImgButton = (Button) imgCtrlGroup.addComponent(new Button(newImgAction = new NewImgAction()), 0, 0);
        Button delImgButton = (Button) imgCtrlGroup.addComponent(new Button(delImgAction = new DelImgAction()), 0, 1);
        WidthManager.layoutPreferredWidth(new JComponent[]
            { addImgButton, delImgButton });

        TableLayout.Group imgInfoGroup0 = imgGroup.addGroup(layout.newGroup(2, 1), 1, 1);
        // A grid of a header row followed by left, top, width and height rows, with label, value
        // and unit columns.
        TableLayout.Group imgInfoGroup = imgInfoGroup0.addGroup(layout.newGroup(5, 3), 0, 0);

        imgInfoGroup.addComponent(new Heading("prtman.img.pos"), 0, 1);
        imgInfoGroup.addComponent(new Heading("prtman.img.unit"), 0, 2);

        // One listener of each kind serves all four rows by branching on the component name, so
        // the names passed below must match the strings those listeners compare.
        ImgPosListener imgPosListener = new ImgPosListener();
        ImgUnitListener imgUnitListener = new ImgUnitListener();
        imgLeft = (DoubleField) imgInfoGroup.addComponent(new DoubleField("prtman.img.left", 
                                                                          0.0, imgPosListener), 1, 1);
        imgInfoGroup.addComponent(new Label(imgLeft), 1, 0);
        // Each unit box offers every LengthUnit constant and is matched to its ImageInfo setter by
        // name in ImgUnitListener.
        imgLeftU = (ComboBox) imgInfoGroup.addComponent(new ComboBox("prtman.img.leftu",
                                                                     LengthUnit.values(), null, imgUnitListener), 1, 2);
        imgTop = (DoubleField) imgInfoGroup.addComponent(new DoubleField("prtman.img.top",
                                                                         0.0, imgPosListener), 2, 1);
        imgInfoGroup.addComponent(new Label(imgTop), 2, 0);
        imgTopU = (ComboBox) imgInfoGroup.addComponent(new ComboBox("prtman.img.topu",
                                                                     LengthUnit.values(), null, imgUnitListener), 2, 2);
        imgWidth = (DoubleField) imgInfoGroup.addComponent(new DoubleField("prtman.img.width",
                                                                           0.0, imgPosListener), 3, 1);
        imgInfoGroup.addComponent(new Label(imgWidth), 3, 0);
        imgWidthU = (ComboBox) imgInfoGroup.addComponent(new ComboBox("prtman.img.widthu",
                                                                      LengthUnit.values(), null, imgUnitListener), 3, 2);
        imgHeight = (DoubleField) imgInfoGroup.addComponent(new DoubleField("prtman.img.height",
                                                                            0.0, imgPosListener), 4, 1);
        imgInfoGroup.addComponent(new Label(imgHeight), 4, 0);
        imgHeightU = (ComboBox) imgInfoGroup.addComponent(new ComboBox("prtman.img.heightu",
                                                                       LengthUnit.values(), null, imgUnitListener), 4, 2);

        // The first-page-only checkbox sits in row 1 of the outer group, under the position grid.
        imgPage1 = (CheckBox) imgInfoGroup0.addComponent(new CheckBox(new ImgPage1Action()), 1, 0);
        imgPage1.setEnabled(false);

        // All image controls start disabled, and only ImgSelListener enables them once an image is
        // selected while newImgAction is enabled.
        imgLeft.setEnabled(false);
        imgLeftU.setEnabled(false);
        imgTop.setEnabled(false);
        imgTopU.setEnabled(false);
        imgWidth.setEnabled(false);
        imgWidthU.setEnabled(false);
        imgHeight.setEnabled(false);
        imgHeightU.setEnabled(false);
        
        newImgAction.setEnabled(false);
        delImgAction.setEnabled(false);

        // curPrt is still null here, so indexOf finds no match and clearPrinter puts the controls
        // in their empty state.
        printersChanged();

        // The listener is registered only after the initial fill, and it stays registered until
        // closePane is called.
        Printer.addPrinterChangeListener(this);
    }

    /**
     * Unregisters printer change listener.
     */
    public boolean closePane()
    {
        Printer.removePrinterChangeListener(this);
        // Always returns true.
        return true;
    }

    /**
     * Clears the UI for printer and image settings.
     */
    void clearPrinter()
    {
        // With curPrt null, PubActionListener and NewImgAction stop before writing to a printer.
        curPrt = null;

        delAction.setEnabled(false);

        nameField.setText(null);
        nameField.setEditable(false);
        actionField.setSelectedIndex(-1);
        actionField.setEnabled(false);

        newImgAction.setEnabled(false);
        delImgAction.setEnabled(false);
        // The image list is emptied and then deselected, which leaves no ImageInfo for the image
        // listeners to write to.
        imgList.setList(new ArrayList(0));
        imgList.setSelectedIndex(-1);
    }

    /**
     * Selects the specified printer for modification.
     */
    void selectPrinter(Printer printer)
    {
        curPrt = printer;

        // Builtin printers can be viewed but not renamed, deleted or given another publish action,
        // yet images can still be added, because newImgAction is enabled for every printer below.
        boolean editable = !curPrt.isBuiltin();
        delAction.setEnabled(editable);

        nameField.setText(printer.getName());
        nameField.setEditable(editable);
        Printer.PublishAction action = printer.getPublishAction();
        actionField.setEnabled(editable);
        // curPrt is already set, so if selecting the item fires PubActionListener, the action
        // equals the printer's own and nothing is written back.
        actionField.setSelectedItem(action);

        // The old selection is cleared before the list is swapped, so no image of the previous
        // printer stays selected against the new list.
        imgList.setSelectedIndex(-1);
        imgList.setList(printer.getImages());
        newImgAction.setEnabled(true);
    }

    /**
     * Called if the printer list was changed; reselects the current
     * printer if it is still in the list.
     */
    public void printersChanged()
    {
        // set new list
        List<Printer> printers = new ArrayList(Printer.getPrinters());
        // The copy is sorted with the shared ToStringCmp comparator, so the registry's own list
        // order is left untouched.
        Collections.sort(printers, ToStringCmp.INSTANCE);

        // The finally block resets the flag even if setList throws, because a flag left true would
        // make PrtSelListener ignore every later selection.
        try {
            changingList = true;
            printerList.setList(printers);
        } finally {
            changingList = false;
        }
        
        // reselect if still in list
        int prtIndex = printers.indexOf(curPrt);
        if (prtIndex == -1) {
            delAction.setEnabled(false);
            clearPrinter();
        } else {
            // If this fires PrtSelListener, the selected printer equals curPrt, so the fields are
            // not reloaded and any text being typed is kept.
            printerList.setSelectedIndex(prtIndex);
        }
    }

    /**
     * Changes of a single printer are ignored.
     */
    public void printerChanged(Printer p)
    {
    }

    // =======================================================================
    // | actions
    // =======================================================================

    private final class PrtSelListener extends AbstractAction1
    {
        /**
         * Reacts to user selections in the printer list.
         */
        protected void actionPerformed()
        {
            // While the list is being replaced, any transient selection would otherwise clear or
            // switch curPrt.
            if (changingList) return;
            
            Printer p = (Printer) printerList.getSelectedValue();
            if (p == null) {
                clearPrinter();
            } else if (!p.equals(curPrt)) {
                selectPrinter(p);
            }
        }
    }

    private final class AddPrtAction extends AbstractAction
    {
        AddPrtAction()
        {
            super("prtman.newprt");
        }
        
        protected void actionPerformed()
        {
            Printer newPrt = Printer.newPrinter();
            // curPrt is set before the list selection below, so the selection event that follows
            // sees an equal printer and does not reload the fields.
            selectPrinter(newPrt);

            // highlight new printer
            printerList.setSelectedIndex(printerList.getList().indexOf(newPrt));
        }
    }

    private final class DelPrtAction extends AbstractAction
    {
        DelPrtAction()
        {
            super("prtman.delprt");
        }

        protected void actionPerformed()
        {
            // This action updates no controls itself, so the list and fields change only when
            // printersChanged is called.
            if (curPrt != null) curPrt.remove();
        }
    }

    private static final class PrtListCellFormat implements ListCellFormat
    {
        static final PrtListCellFormat INSTANCE = new PrtListCellFormat();

        public Object formatCell(Object cell)
        {
            String name = ((Printer) cell).getName();
            // A null or empty name is shown as the localized unnamed label, so the list never
            // shows a blank row.
            if (name == null || name.length() == 0) name = RaltavioGUI.getString("label.unnamed");

            return name;
        }
    }

    private final class NameListener extends AbstractAction1
    {
        protected void actionPerformed()
        {
            String name = nameField.getText();
            // An empty field is stored as an empty string rather than null, and the list then
            // shows it with the unnamed label.
            if (name == null) name = "";
            curPrt.setName(name);
        }
    }

    private final class PubActionListener extends AbstractAction1
    {
        protected void actionPerformed()
        {
            Printer.PublishAction a = (Printer.PublishAction) actionField.getSelectedItem();
            // The value is written only when it differs from the printer's own, so setting the
            // selection in code does not write back. The null selection left by clearPrinter is
            // skipped, because curPrt is null by then.
            if (curPrt != null && a != curPrt.getPublishAction()) {
                curPrt.setPublishAction(a);
                newImgAction.setEnabled(true);
            }
        }
    }

    private final class NewImgAction extends AbstractAction
    {
        NewImgAction()
        {
            super("prtman.newimg");
        }
        
        protected void actionPerformed()
        {
            // Images are attached to a printer, so nothing can be added without one.
            if (curPrt == null) return;
            
            File imgFile = RaltavioGUI.getFileLoad("fdialog.select_image.title", "prtman.image_dir", null, null);
            if (imgFile != null) {
                BufferedImage image;
                try {
                    // ImageIO.read returns null rather than throwing when no installed reader can
                    // decode the file, so that case gets its own error message below.
                    image = ImageIO.read(imgFile);
                } catch (IOException ex) {
                    RaltavioGUI.showErrorDialog("error.open", imgFile.getPath(), ex.getLocalizedMessage());
                    return;
                }
                
                if (image == null) {
                    RaltavioGUI.showErrorDialog("error.imgfmt");
                    return;
                }

                // The image is registered by its file path, its four units are all set to
                // millimetres, and its position keeps whatever newImage assigns.
                ImageInfo ii = curPrt.newImage(imgFile.getPath());
                ii.setXUnit(LengthUnit.MILLIMETER);
                ii.setYUnit(LengthUnit.MILLIMETER);
                ii.setWidthUnit(LengthUnit.MILLIMETER);
                ii.setHeightUnit(LengthUnit.MILLIMETER);
                // The size is the pixel count at 100 dpi, stored with millimetre units. For
                // example, an image 254 pixels wide gets a width of 254 * 25.4 / 100 = 64.516.
                double w = image.getWidth() * 25.4;
                double h = image.getHeight() * 25.4;
                ii.setWidth(w / 100);
                ii.setHeight(h / 100);

                // The list is reloaded from the printer and the new entry selected, so
                // ImgSelListener fills the image controls with its computed size.
                imgList.setList(curPrt.getImages());
                imgList.setSelectedValue(ii, true);
            }
        }
    }

    private final class DelImgAction extends AbstractAction
    {
        DelImgAction()
        {
            super("prtman.delimg");
        }
        
        protected void actionPerformed()
        {
            ImageInfo ii = (ImageInfo) imgList.getSelectedValue();
            if (ii != null) {
                // An image can only be listed and selected once a printer is selected, which is
                // why curPrt is used here without a check.
                curPrt.removeImage(ii);
                // The selection is cleared before the list is rebuilt, so the removed image is no
                // longer the target of the image listeners.
                imgList.setSelectedIndex(-1);
                imgList.setList(curPrt.getImages());
            }
        }
    }

    private final class ImgSelListener extends AbstractAction1
    {
        protected void actionPerformed()
        {
            ImageInfo ii = (ImageInfo) imgList.getSelectedValue();
            if (ii != null) {
                // The controls become editable only if newImgAction is enabled, meaning a printer
                // is selected. They are enabled before the values are loaded.
                imgPage1.setEnabled(newImgAction.isEnabled());
                imgLeft.setEnabled(newImgAction.isEnabled());
                imgLeftU.setEnabled(newImgAction.isEnabled());
                imgTop.setEnabled(newImgAction.isEnabled());
                imgTopU.setEnabled(newImgAction.isEnabled());
                imgWidth.setEnabled(newImgAction.isEnabled());
                imgWidthU.setEnabled(newImgAction.isEnabled());
                imgHeight.setEnabled(newImgAction.isEnabled());
                imgHeightU.setEnabled(newImgAction.isEnabled());
                
                imgPage1.setSelected(ii.getFirstPageOnly());
                imgLeft.setValue(ii.getX());
                imgTop.setValue(ii.getY());
                imgWidth.setValue(ii.getWidth());
                imgHeight.setValue(ii.getHeight());
                imgLeftU.setSelectedItem(ii.getXUnit());
                imgTopU.setSelectedItem(ii.getYUnit());
                imgWidthU.setSelectedItem(ii.getWidthUnit());
                imgHeightU.setSelectedItem(ii.getHeightUnit());

                delImgAction.setEnabled(true);
            } else {
                // With no image selected, the values go back to zero, the units to no selection,
                // and every control is disabled.
                imgPage1.setEnabled(false);
                imgLeft.setValue(0.0);
                imgTop.setValue(0.0);
                imgWidth.setValue(0.0);
                imgHeight.setValue(0.0);
                imgLeftU.setSelectedIndex(-1);
                imgTopU.setSelectedIndex(-1);
                imgWidthU.setSelectedIndex(-1);
                imgHeightU.setSelectedIndex(-1);

                imgPage1.setSelected(false);
                imgLeft.setEnabled(false);
                imgLeftU.setEnabled(false);
                imgTop.setEnabled(false);
                imgTopU.setEnabled(false);
                imgWidth.setEnabled(false);
                imgWidthU.setEnabled(false);
                imgHeight.setEnabled(false);
                imgHeightU.setEnabled(false);

                delImgAction.setEnabled(false);
            }
        }
    }

    private final class ImgPage1Action extends AbstractAction
    {
        ImgPage1Action()
        {
            super("prtman.page1");
        }
        
        protected void actionPerformed()
        {
            ImageInfo ii = (ImageInfo) imgList.getSelectedValue();
            // The checkbox state is copied straight to the selected image, and nothing happens
            // when no image is selected.
            if (ii != null) ii.setFirstPageOnly(imgPage1.isSelected());
        }
    }

    private final class ImgPosListener extends AbstractAction1
    {
        /**
         * This overrides the variant that receives the source component, so one instance can serve
         * all four value fields. A name matching no branch changes nothing.
         */
        protected void internalActionPerformed(Object sourceComponent)
        {
            ImageInfo ii = (ImageInfo) imgList.getSelectedValue();
            if (ii != null) {
                String source = ((DoubleField) sourceComponent).getName();
                double value = ((DoubleField) sourceComponent).getValue();
                
                if (source.equals("prtman.img.left")) {
                    // The number is stored exactly as typed, in the image's current unit.
                    ii.setX(value);
                } else if (source.equals("prtman.img.top")) {
                    ii.setY(value);
                } else if (source.equals("prtman.img.width")) {
                    ii.setWidth(value);
                } else if (source.equals("prtman.img.height")) {
                    ii.setHeight(value);
                }
            }
        }
    }

    private final class ImgUnitListener extends AbstractAction1
    {
        /**
         * Changing a unit stores only the unit and leaves the number as it is. For example, a
         * width of 64.516 keeps that number when its unit is switched away from millimetres.
         */
        protected void internalActionPerformed(Object sourceComponent)
        {
            ImageInfo ii = (ImageInfo) imgList.getSelectedValue();
            if (ii != null) {
                String source = ((ComboBox) sourceComponent).getName();
                LengthUnit value = (LengthUnit) ((ComboBox) sourceComponent).getSelectedItem();

                // A null item comes from setSelectedIndex(-1) when the controls are cleared, and
                // skipping it keeps the image's stored unit.
                if (value != null) {
                    if (source.equals("prtman.img.leftu")) {
                        ii.setXUnit(value);
                    } else if (source.equals("prtman.img.topu")) {
                        ii.setYUnit(value);
                    } else if (source.equals("prtman.img.widthu")) {
                        ii.setWidthUnit(value);
                    } else if (source.equals("prtman.img.heightu")) {
                        ii.setHeightUnit(value);
                    }
                }
            }
        }
    }
}
