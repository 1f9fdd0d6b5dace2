/*
 * Builds a grid of menu buttons on the point-of-sale menu panel that the core provides, and turns
 * button presses into calls on the core. initialize registers an optional tab and starts
 * ProcessThread, which waits for the core to be ready and then runs startProcessing.
 * startProcessing sizes and colours the panel from percentage parameters, and loadFields then
 * reads fonts and calls loadKeys, which reconciles the panel's buttons with the keys for the
 * current page and keyset. setSelected acts on each pressed key by its type; Page and Keyset keys
 * change currentPage or keySetName and reload, so both fields are state shared between those
 * methods.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import CalraDor.ScreenUtilities;

import RenreTor.MenuKeyPanel;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.MenuKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FoodServiceMenusView extends javax.swing.JFrame implements ButtonView {

    /**
     * Stays null until initialize runs, and almost every other method calls into it, so initialize
     * must come first.
     */
    public TorleNorCore core = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posMenuPanel = null;
    /**
     * Table taken from the core in loadFields; only its values, MenuKey objects, are enumerated,
     * and later reloads reuse the same table reference.
     */
    Hashtable menuKeys = null;
    Hashtable pages = null;
    String keySetName = "";
    /**
     * Page whose keys are shown next to the TOP keys; starts at "MAIN", is replaced by a Page
     * key's text and may be cut to 10 characters when the page has no keys.
     */
    String currentPage = "MAIN";
    /**
     * Text gathered from Item keys that have cr set, held until an Item key without cr sends the
     * whole string.
     */
    String partialText = "";
    /**
     * Pixel margins used in the grid size calculation and passed to each MenuKeyPanel.
     */
    int keyLeft = 10;
    int keyTop = 10;
    /**
     * Cell size of the key grid, 0 until startProcessing computes it.
     */
    int columnWidth = 0;
    int rowHeight = 0;
    Font fontStandard = null;
    Font fontLarge = null;
    Font fontMedium = null;
    Font fontSmall = null;
    Color backColor = null;

    /**
     * Becomes true only at the end of startProcessing, after the panel is laid out and the keys
     * are loaded.
     */
    boolean isLoaded = false;

    /**
     * Working directory and separator, used to find button images on disk.
     */
    String userDir = "";
    String pathSeparator = "";

    /**
     * Only sets up the frame and captures directories; no parameters or core are available until
     * initialize.
     */
    public FoodServiceMenusView() {

        initComponents();

        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");

    }

    /**
     * The argument is ignored; the call only brings the menu tab forward and makes this the active
     * view when the core is neither getting choices nor splitting.
     */
    public void output(String output) {

        // Unless choices are pending or a split is in progress, show the menu tab
        if (!core.gettingChoices() && !core.isSplitting()) {
            core.showMenuTabView();
            core.resetLastAction();
            core.setActiveView(this);
        }
    }

    @Override
    public TorleNorCore getCore() {
        return core;
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns at once, because the layout work runs on ProcessThread; a tab is added only when
     * TabName is present and not empty.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;

        String tabName = (String) parameters.get("TabName");
        if (tabName != null) {
            if (tabName.length() > 0) {
                core.addToTabBar(this, tabName, true);
            }
        }

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();

    }

    /**
     * Each parameter falls back to its default when missing or empty; position and size are
     * percentages of the main frame, and the colour must be in "#RRGGBB" form.
     */
    private void startProcessing() {

        String pageTop = (String) parameters.get("Top");
        if (pageTop == null) {
            pageTop = "0";
        }

        if (pageTop.length() == 0) {
            pageTop = "0";
        }

        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null) {
            pageLeft = "0";
        }

        if (pageLeft.length() == 0) {
            pageLeft = "0";
        }

        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null) {
            pageWidth = "45";
        }

        if (pageWidth.length() == 0) {
            pageWidth = "45";
        }

        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null) {
            pageHeight = "90";
        }

        if (pageHeight.length() == 0) {
            pageHeight = "90";
        }

        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null) {
            backgroundColor = "#005090";
        }

        if (backgroundColor.length() == 0) {
            backgroundColor = "#005090";
        }

        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        // Multiplying before dividing keeps integer precision; for a 1024x768 frame with Width 45
        // and Height 90 this gives 1024*45/100 = 460 and 768*90/100 = 691. A value that is not
        // numeric throws NumberFormatException on this thread.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        posMenuPanel = core.getPOSMenuPanel();

        posMenuPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // Each pair of hex digits is parsed in base 16, so "#005090" gives red 0, green 80 and
        // blue 144; a string shorter than seven characters throws from substring.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);

        backColor = new Color(red, green, blue);
        posMenuPanel.setBackground(backColor);

        // The cast applies to the difference before division, giving 7 columns and 11 rows; with
        // the numbers above, (int)(460 - 15.0) / 7 = 63 and (691 - 10) / 11 = 61.
        columnWidth = (int) (paneWidth - ((double) keyLeft * 1.5)) / 7;
        rowHeight = (paneHeight - keyTop) / 11;

        // Must come after posMenuPanel is assigned, because loadKeys adds and removes components
        // on it.
        loadFields();

        posMenuPanel.setVisible(false);

        isLoaded = true;

        // The core gets this module only after isLoaded is set, so a caller that checks isLoaded
        // sees a finished layout.
        core.setPOSMenuModule(this);

    }

    /**
     * Each font setting falls back to its default when missing, empty or "N/A"; Keyset only falls
     * back to "" when missing, and a blank keyset means keys without a keyset name.
     */
    private void loadFields() {

        String fontName = (String) parameters.get("FontName");
        if (fontName == null) {
            fontName = "Arial";
        }

        if (fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }

        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null) {
            fontStyle = "Bold";
        }

        if (fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }

        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null) {
            fontSize = "12";
        }

        if (fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }        
        
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null) {
            fontLargeSize = "24";
        }

        if (fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) {
            fontLargeSize = "24";
        }

        String fontMediumSize = (String) parameters.get("FontMediumSize");
        if (fontMediumSize == null) {
            fontMediumSize = "18";
        }

        if (fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A")) {
            fontMediumSize = "18";
        }

        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null) {
            fontSmallSize = "14";
        }

        if (fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }

        String defaultKeyset = (String) parameters.get("Keyset");
        if (defaultKeyset == null) {
            defaultKeyset = "";
        }

        keySetName = defaultKeyset;

        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);

        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));
        fontMedium = new Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize));
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize));

        // Must be set before loadKeys, which enumerates it.
        menuKeys = core.getMenuKeys();

        loadKeys();

    }

    /**
     * Rebuilds the panel from currentPage and keySetName; it is called on first load and again
     * after each Page or Keyset press.
     */
    public void loadKeys() {

        // Stays true only if no key of the current page matched; TOP keys do not count, so a page
        // holding only TOP keys still gets a placeholder.
        boolean empty = true;
        Vector<MenuKey> newKeys = new Vector<MenuKey>();

        // Collect the TOP page keys and the current page keys for the active keyset
        Enumeration enumKeys = menuKeys.elements();
        while (enumKeys.hasMoreElements()) {

            MenuKey key = (MenuKey) enumKeys.nextElement();

            // TOP keys of the named keyset, or of the blank keyset when none (or "_") is set
            if (keySetName != null && keySetName.length() != 0 && keySetName.compareTo("_") != 0) {
                if (key.page.equalsIgnoreCase("TOP") && key.keysetName.equalsIgnoreCase(keySetName)) {
                    newKeys.add(key);
                }
            } else {
                if (key.page.equalsIgnoreCase("TOP")) {
                    if (key.keysetName == null || key.keysetName.trim().length() == 0) {
                        newKeys.add(key);
                    }
                }
            }

            if (keySetName != null && keySetName.length() != 0) {
                if (key.page.equalsIgnoreCase(currentPage)) {
                    if (key.keysetName.equalsIgnoreCase(keySetName)) {
                        newKeys.add(key);
                        empty = false;
                    }
                }
            } else {
                if (key.page.equalsIgnoreCase(currentPage)) {
                    if (key.keysetName == null || key.keysetName.trim().length() == 0) {
                        newKeys.add(key);
                        empty = false;
                    }
                }
            }
        }

        // The array is a snapshot, so removing panels inside the loop does not shift the indexes
        // being walked.
        Component[] components = posMenuPanel.getComponents();
        int componentsLen = posMenuPanel.getComponentCount();

        boolean removed;

        // This is to remove any keys on the menu panel that do not match an entry in the Vector
        for (int c = 0; c < componentsLen; c++) {

            Component thisComponent = components[c];
            if (thisComponent.getClass() == MenuKeyPanel.class) {
                MenuKeyPanel panel = (MenuKeyPanel) thisComponent;
                // Check the Vector contents for a match to this panel
                int len = newKeys.size();
                removed = false;
                MenuKey thisKey;
                // Remove that key ID from the Vector and break out of the search
                for (int i = len - 1; i >= 0; i--) {
                    thisKey = (MenuKey) newKeys.get(i);
                    if (thisKey.id == panel.id) {
                        newKeys.removeElementAt(i);
                        removed = true;
                        break;
                    }
                }

                // no match was found, so remove the panel
                if (!removed) {
                    posMenuPanel.remove(thisComponent);
                    components[c] = null;
                }
            }
        }

        // The Vector now contains only keys that need to be added to the menu panel
        int len = newKeys.size();
        MenuKey thisKey;

        for (int i = 0; i < len; i++) {
            thisKey = (MenuKey) newKeys.get(i);
            this.addApKeyPanel(thisKey);
        }

        // With no keys on the current page, a placeholder "New Button" Item key is added at column
        // 1, row 1 with id 0, so the page is never left empty.
        if (empty) {

            if (currentPage != null) {

                if (currentPage.length() > 10) {
                    currentPage = currentPage.substring(0, 10);
                }

                String page = currentPage;
                int column = 1;
                int row = 1;
                int keyNumber = 1;
                String imageName = "base";
                String thisKeyset = keySetName;

                // The placeholder stores "_" as a blank keyset name.
                if (keySetName.compareTo("_") == 0) {
                    thisKeyset = "";
                }

                // The caption comes from the core's literal lookup, so the text shown may differ
                // from this key string.
                String newButton = core.getLiteral("New Button");
                MenuKeyPanel keyPanel = new MenuKeyPanel(this, 0, page, newButton, "Item", true, "", 0, 1, 1, false, column, row, 0, imageName, thisKeyset, keyNumber, keyLeft);
                // imageName is fixed to "base" above, so the up and down images are read from disk
                // as "base" and "baseDown".
                if (imageName.length() > 0) {
                    keyPanel.setImage(ScreenUtilities.getButtonUpImage(userDir, pathSeparator, imageName));
                    keyPanel.setDownImage(ScreenUtilities.getButtonDownImage(userDir, pathSeparator, imageName + "Down"));
                } else {
                    keyPanel.setImage(ScreenUtilities.readImageFromJar("posBtnBaseUp.png"));
                    keyPanel.setDownImage(ScreenUtilities.readImageFromJar("posBtnBaseDown.png"));
                }

                posMenuPanel.add(keyPanel);
            }
        }

        // Needed after adding or removing components so that the layout and display refresh.
        posMenuPanel.revalidate();
        posMenuPanel.repaint();

    }

    /**
     * Only the listed types get a panel; keys of any other type are skipped without notice.
     */
    private void addApKeyPanel(MenuKey key) {

        if (key.type.equalsIgnoreCase("Page")
                || key.type.equalsIgnoreCase("Item")
                || key.type.equalsIgnoreCase("Keyset")
                || key.type.equalsIgnoreCase("GeneralDiscount")
                || key.type.equalsIgnoreCase("Level")
                || key.type.equalsIgnoreCase("Tare")
                || key.type.equalsIgnoreCase("ItemDiscount")
                || key.type.equalsIgnoreCase("Price")
                || key.type.equalsIgnoreCase("Quantity")
                || key.type.equalsIgnoreCase("SaleDiscount")) {

            // Button and text colours are converted with Utility.convertColor before being handed
            // to the panel.
            MenuKeyPanel keyPanel = new MenuKeyPanel(this, key.id, key.page, key.name, key.type, key.cr, key.text, Utility.convertColor(key.buttonColor), key.height, key.width,
                    key.noRepeat, key.column, key.row, Utility.convertColor(key.textColor), key.imageName, key.keysetName, key.keyNumber, keyLeft);
            // A key with an image name loads name and name plus "Down" from the working directory;
            // without one, the built-in images in the jar are used.
            if (key.imageName.length() > 0) {
                keyPanel.setImage(ScreenUtilities.getButtonUpImage(userDir, pathSeparator, key.imageName));
                keyPanel.setDownImage(ScreenUtilities.getButtonDownImage(userDir, pathSeparator, key.imageName + "Down"));
            } else {
                keyPanel.setImage(ScreenUtilities.readImageFromJar("posBtnBaseUp.png"));
                keyPanel.setDownImage(ScreenUtilities.readImageFromJar("posBtnBaseDown.png"));
            }

            posMenuPanel.add(keyPanel);
        }
    }

    /**
     * Acts on a pressed key by its type and then makes this the active view again; keys of unknown
     * types do nothing else.
     */
    @Override
    public void setSelected(MenuKeyPanel selected) {

        if (selected.type.equalsIgnoreCase("Item")) {

            // Example: an Item key "12" with cr set, then an Item key "3" without it, sends
            // setItem("123"); SetItem then clears partialText.
            if (selected.cr) {
                partialText = partialText + selected.text;
            } else {
                partialText = partialText + selected.text;

                SetItem setItemThread = new SetItem(partialText);
                // run() is called directly, so the item is set on the calling thread and not on a
                // new thread.
                setItemThread.run();
            }

        } else {

            // Changing the page or keyset and reloading replaces the buttons shown, keeping only
            // panels whose ids still match.
            if (selected.type.equalsIgnoreCase("Page")) {
                currentPage = selected.text;
                loadKeys();
            } else if (selected.type.equalsIgnoreCase("Keyset")) {
                keySetName = selected.text;
                loadKeys();
            } else if (selected.type.equalsIgnoreCase("GeneralDiscount")) {
                String itemCode = selected.text;
                core.setDiscountItem(itemCode);
            } else if (selected.type.equalsIgnoreCase("TimeClock")) {
                core.timeClockSelected();
            } else if (selected.type.equalsIgnoreCase("Level")) {
                try {
                    // A non-integer text is passed to core.raiseException instead of being thrown.
                    int priceLevel = Integer.valueOf(selected.text);
                    core.setOrderPriceLevel(priceLevel);
                } catch (Exception ex) {
                    core.raiseException(ex);
                }
            } else if (selected.type.equalsIgnoreCase("Tare")) {

                try {
                    String selectedText = selected.text;
                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                    double tare = df.convertRegionalTextToDecimal(df, selectedText);
                    core.setTareValue(tare);
                } catch (Exception ex) {
                    core.raiseException(ex);
                }
            } else if (selected.type.equalsIgnoreCase("ItemDiscount")) {
                core.setItemDiscountPercent(selected.text);
            } else if (selected.type.equalsIgnoreCase("Price")) {

                // Without this access right the press is ignored without any message; only
                // NumberFormatException is caught, and it is reported as a message box.
                if (core.hasAccess(524288L)) {
                    try {
                        String selectedText = selected.text;
                        RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                        double price = df.convertRegionalTextToDecimal(df, selectedText);

                        core.setManualPrice(price);
                    } catch (NumberFormatException ex) {
                        String msgTitle = core.getLiteral("Item Price Error");
                        String msgText = core.getLiteral("Item Price button value is invalid");
                        core.showMessageBox(this, msgText, msgTitle, null);
                    }
                }

            } else if (selected.type.equalsIgnoreCase("Quantity")) {
                // Parses using the regional decimal format, so the decimal separator follows the
                // locale handled by RegionalDecimalFormat.
                try {
                    String selectedText = selected.text;
                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                    double quantity = df.convertRegionalTextToDecimal(df, selectedText);

                    core.setManualQuantity(quantity);
                } catch (NumberFormatException ex) {
                    String msgTitle = core.getLiteral("Item Quantity Error");
                    String msgText = core.getLiteral("Item Quantity button value is invalid");
                    core.showMessageBox(this, msgText, msgTitle, null);
                }

            } else if (selected.type.equalsIgnoreCase("SaleDiscount")) {
                core.setSaleDiscountPercent(selected.text);
            }
        }

        core.setActiveView(this);

    }

    /**
     * The frame is undecorated and fixed in size; the buttons are drawn on the core's menu panel,
     * not in this frame.
     */
    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);

        pack();
        
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    /**
     * Ends the whole JVM, not just this view.
     */
    public void abort() {
        
        System.exit(0);
        
    }

    @Override
    public Color getBackgroundColor() {
        
        return backColor;
        
    }

    @Override
    public Font getFontSmall() {
        
        return fontStandard;
        
    }

    @Override
    public Font getFontMedium() {
        
        return fontMedium;
        
    }

    @Override
    public Font getFontLarge() {
        
        return fontLarge;
        
    }

    @Override
    public int getKeyTop() {
        
        return keyTop;
        
    }

    @Override
    public int getKeyLeft() {
        
        return keyLeft;
        
    }

    @Override
    public int getColumnWidth() {
        
        return columnWidth;
        
    }

    @Override
    public int getRowHeight() {
        
        return rowHeight;
        
    }

    /**
     * Reads the shared panel, so it needs startProcessing to have run first.
     */
    @Override
    public Dimension getButtonPanelSize() {
        
        return posMenuPanel.getPreferredSize();
        
    }

    /**
     * Drag support does nothing here: the setters ignore their input, getIsDragging reports false
     * and getMousePosition returns null.
     */
    @Override
    public void setButtonPanelSize(int width, int height) {
        
    }

    @Override
    public void menuButtonPanelDragged(int x, int y) {
    }

    @Override
    public Point getMousePosition() {
        
        return null;
        
    }

    @Override
    public void setMousePosition(int x, int y) {
        
    }

    @Override
    public boolean getIsDragging() {
        
        return false;
        
    }

    @Override
    public void setIsDragging(boolean dragging) {
        
    }

    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then lays out
     * the panel on this background thread. An interrupt is reported to the core, but the wait goes
     * on.
     */
    public class ProcessThread extends Thread {

        @Override
        public void run() {

            // Wait until the socket is connected and the main module exists
            do {
                new Thread();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }
 
    /**
     * Holds its own copy of the item code, so clearing partialText before the call does not change
     * what is sent to the core.
     */
    public class SetItem implements Runnable {

        String itemCode = "";

        public SetItem(String itemCode) {
            this.itemCode = itemCode;
        }

        @Override
        public void run() {
            partialText = "";
            core.setItem(itemCode);
        }
    }

}
