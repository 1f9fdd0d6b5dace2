/*
 * Shows the point-of-sale menu key panel. initialize registers a tab and starts a ProcessThread
 * that polls the core until its server connection and main module exist. startProcessing then
 * sizes and colors the core's menu panel from percentage parameters, and loadFields builds fonts,
 * fetches keys from the server and fills the panel. loadKeys keeps the panel in step with
 * currentPage and keySetName, which setSelected changes when a Page or Keyset key is pressed,
 * while other key types are routed to the core and item codes build up in partialText across keys.
 * isLoaded stays false until loading ends.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.MenuKeyPanelNew;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.MenuKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Menu Keys
 */
public class FoodServiceMenusViewNew extends JFrame implements ButtonViewNew{
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posMenuPanel = null;

    /**
     * Every MenuKey read from the server, keyed by its id; filled by loadMenuKeys and filtered by
     * loadKeys.
     */
    Hashtable menuKeys = null;
    Hashtable pages = null;
    
    /**
     * Active keyset; empty or "_" selects TOP keys that have no keyset.
     */
    String keySetName = "";
    /**
     * Page whose keys are shown alongside the TOP keys; setSelected replaces it when a Page key is
     * pressed.
     */
    String currentPage = "MAIN";
    /**
     * Text of Item keys pressed with cr set, held until a key without cr submits it.
     */
    String partialText = "";

    /**
     * Margins in pixels that also shrink the grid in startProcessing: the width loses 1.5 times
     * keyLeft and the height loses keyTop.
     */
    int keyLeft = 10;
    int keyTop = 10;
    /**
     * Pixel size of one grid cell, set in startProcessing and read through the getters below.
     */
    int columnWidth = 0;
    int rowHeight = 0;

    Font fontStandard = null;
    Font fontLarge = null;
    Font fontMedium = null;
    Font fontSmall = null;
    Color backColor = null;
    
    boolean isLoaded = false;

    String userDir = "";
    String pathSeparator = "";

    /** Creates new form FoodServiceMenusViewNew */
    public FoodServiceMenusViewNew() {
        initComponents();
        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");
    }

    /**
     * Unless the core is collecting choices or splitting, this brings the menu tab forward, clears
     * the last action and makes this the active view; the text itself is not read.
     */
    public void output(String output){
        if (!core.gettingChoices() && !core.isSplitting()){
            core.showMenuTabView();
            core.resetLastAction();
            core.setActiveView(this);
        }
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns before any keys load, because the panel work happens on ProcessThread, so callers
     * should check isLoaded. A missing or empty TabName leaves the view off the tab bar.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;

        String tabName = (String) parameters.get("TabName");
        if (tabName != null && tabName.length() > 0) {
            core.addToTabBar(this, tabName, true);
        }

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    private void startProcessing(){
        // Top, Left, Width and Height are percentages of the main frame's size, defaulting to 0,
        // 0, 45 and 90; a non-numeric value makes Integer.valueOf throw NumberFormatException.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "0";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "90";
        }
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#005090";
        }

        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        // Integer division truncates: with a 1024x768 frame and the defaults, the panel sits at
        // 0,0 with width 1024*45/100 = 460 and height 768*90/100 = 691.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

        posMenuPanel = core.getPOSMenuPanel();
        posMenuPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // The color must be "#" followed by six hex digits: characters 1-2, 3-4 and 5-6 are read
        // as red, green and blue, so a shorter string throws StringIndexOutOfBoundsException.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16).intValue();
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16).intValue();
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16).intValue();
        backColor = new Color(red, green, blue);
        posMenuPanel.setBackground(backColor);

        // The grid is 7 columns by 11 rows; with the 460x691 panel above, columnWidth = (460 - 15)
        // / 7 = 63 and rowHeight = (691 - 10) / 11 = 61.
        columnWidth = (int) (paneWidth - (keyLeft * 1.5)) / 7;
        rowHeight = (paneHeight - keyTop) / 11;
        
        loadFields();
    }
    
    private void loadFields(){
        // Each font setting falls back to a default when it is missing, empty or "N/A"; all four
        // fonts share one name and style and differ only in size.
        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }
        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }
        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) {
            fontLargeSize = "24";
        }
        String fontMediumSize = (String) parameters.get("FontMediumSize");
        if (fontMediumSize == null || fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A")) {
            fontMediumSize = "18";
        }
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }
        // Unlike the font settings, an empty Keyset is kept, which makes loadKeys show the keys
        // that have no keyset.
        String defaultKeyset = (String) parameters.get("Keyset");
        if (defaultKeyset == null) {
            defaultKeyset = "";
        }
        keySetName = defaultKeyset;

        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
        fontMedium = new Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize).intValue());
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());

        // Load menu keys
        loadMenuKeys();
        
        // Populate button panel
        loadKeys();
        
        // The panel is built hidden; the view is flagged loaded and handed to the core only after
        // the keys are in place.
        posMenuPanel.setVisible(false);
        this.isLoaded = true;
        core.setPOSMenuModule(this);
    }

    /**
     * Replaces the key table with the server's current keys; each Button element becomes one
     * MenuKey, and a later element with the same id overwrites an earlier one.
     */
    private void loadMenuKeys(){
        this.menuKeys = new Hashtable();
        String menuKeysXml = conn.getMenuKeys();
        Vector menuKeysList = Utility.getElementList("Button", menuKeysXml);

        int len = menuKeysList.size();
        for(int i=0; i<len; i++){
            String menuKeyXml = (String) menuKeysList.get(i);
            MenuKey menuKey = new MenuKey(menuKeyXml);
            this.menuKeys.put(menuKey.id, menuKey);
        }
    }

    /**
     * Rebuilds the panel for currentPage and keySetName in three steps: collect the wanted keys,
     * reconcile the existing key panels with them, then add panels for the rest. A panel whose key
     * is still wanted is reused rather than recreated.
     */
    public void loadKeys(){
        boolean empty = true;
        Vector newKeys = new Vector();
        Enumeration enumKeys = menuKeys.elements();
        while(enumKeys.hasMoreElements()){
            MenuKey key = (MenuKey) enumKeys.nextElement();
            // TOP keys are shown on every page; they must match the keyset, or have a blank keyset
            // when keySetName is empty or "_".
            if (keySetName != null && keySetName.length() != 0 && keySetName.compareTo("_") != 0){
                if (key.page.equalsIgnoreCase("TOP") &&
                        key.keysetName.equalsIgnoreCase(keySetName)){
                    newKeys.add(key);
                }
            }
            else{
                if (key.page.equalsIgnoreCase("TOP")){
                    if (key.keysetName == null || key.keysetName.trim().length() == 0){
                        newKeys.add(key);
                    }
                }
            }
            // Keys of the current page follow the same rule, except that "_" is matched literally
            // here; only these keys set empty to false, so a page with only TOP keys still counts
            // as empty.
            if (keySetName != null && keySetName.length() != 0){
                if (key.page.equalsIgnoreCase(currentPage) &&
                        key.keysetName.equalsIgnoreCase(keySetName)){
                    newKeys.add(key);
                    empty = false;
                }
            }
            else{
                if (key.page.equalsIgnoreCase(currentPage)){
                    if (key.keysetName == null || key.keysetName.trim().length() == 0){
                        newKeys.add(key);
                        empty = false;
                    }
                }
            }
        }

        // The component array and count are taken once, so removing panels inside the loop does
        // not shift the indexes being walked.
        Component[] components = posMenuPanel.getComponents();
        int componentsLen = posMenuPanel.getComponentCount();
        for(int c=0; c<componentsLen; c++){
            Component thisComponent = (Component) components[c];
            // A panel whose key id is still wanted stays and its key leaves newKeys, so it is not
            // added twice; any other key panel is removed. Components of other classes are left
            // alone.
            if (thisComponent.getClass() == MenuKeyPanelNew.class){
                MenuKeyPanelNew panel = (MenuKeyPanelNew) thisComponent;
                int len = newKeys.size();
                boolean removed = false;
                for(int i=len-1; i>=0; i--){
                    MenuKey thisKey = (MenuKey) newKeys.get(i);
                    if (thisKey.id == panel.getMenuKey().id){
                        newKeys.removeElementAt(i);
                        removed = true;
                        break;
                    }
                }
                if (!removed){
                    posMenuPanel.remove(thisComponent);
                    components[c] = null;
                }
            }
        }

        // Add remaining keys
        int len = newKeys.size();
        // Only keys that no existing panel showed reach this loop, and addApKeyPanel skips any
        // whose type it does not display.
        for(int i=0; i<len; i++){
            MenuKey thisKey = (MenuKey) newKeys.get(i);
            addApKeyPanel(thisKey);
        }
        
        // No keys to add -- add a generic button with new button text
        if (empty && currentPage != null){
            if (currentPage.length() > 10){
                currentPage = currentPage.substring(0, 10);
            }

            String page = currentPage;
            int column = 1;
            int row = 1;
            int keyNumber = 1;
            String imageName = "base";
            String thisKeyset = keySetName;
            // The placeholder stores the "_" keyset as an empty keyset.
            if (keySetName.compareTo("_") == 0){
                thisKeyset = "";
            }
            
            MenuKey newKey = new MenuKey();
            newKey.id = 0;
            newKey.page = page;
            newKey.name = core.getLiteral("New Button");
            newKey.type = "Item";
            newKey.cr = true;
            newKey.text = "";
            newKey.buttonColor = Color.white;
            newKey.width = 1;
            newKey.height = 1;
            newKey.noRepeat = false;
            newKey.column = column;
            newKey.row = row;
            newKey.textColor = Color.black;
            newKey.imageName = imageName;
            newKey.keysetName = thisKeyset;
            newKey.keyNumber = keyNumber;
            
            MenuKeyPanelNew keyPanel = new MenuKeyPanelNew(this.core, this, newKey);
            posMenuPanel.add(keyPanel);
        }
        
        // revalidate and repaint are needed because components were added and removed after the
        // panel was shown.
        posMenuPanel.revalidate();
        posMenuPanel.repaint();
    }

    /**
     * Panels are created only for the ten listed types, compared ignoring case; keys of any other
     * type stay in menuKeys but are never shown.
     */
    private void addApKeyPanel(MenuKey key){
        // Add only certain types to the order panel
        if (key.type.equalsIgnoreCase("Page") ||
            key.type.equalsIgnoreCase("Item") ||
            key.type.equalsIgnoreCase("Keyset") ||
            key.type.equalsIgnoreCase("GeneralDiscount") ||
            key.type.equalsIgnoreCase("Level") ||
            key.type.equalsIgnoreCase("Tare") ||
            key.type.equalsIgnoreCase("ItemDiscount") ||
            key.type.equalsIgnoreCase("Price") ||
            key.type.equalsIgnoreCase("Quantity") ||
            key.type.equalsIgnoreCase("SaleDiscount")
           ){
            MenuKeyPanelNew keyPanel = new MenuKeyPanelNew(this.core, this, key);
            posMenuPanel.add(keyPanel);
        }
    }

    /**
     * Handles a pressed key by its type, then makes this the active view unless an exception
     * escapes. A type not listed here reaches only that last step.
     */
    public void setSelected(MenuKey selected){
        if (selected.type.equalsIgnoreCase("Item")){
            // Item keys with cr set only collect text; the first one without cr submits everything
            // collected, so "12" with cr then "3" without it calls core.setItem("123").
            if (selected.cr){
                partialText += selected.text;
            }
            else{
                partialText += selected.text;
                SetItem setItemThread = new SetItem(partialText);
                // run is called directly, so the item is set on the calling thread before
                // setSelected continues.
                setItemThread.run();
            }
        }
        else if (selected.type.equalsIgnoreCase("Page")){
            // Page and Keyset keys store their text and redraw the panel at once.
            currentPage = selected.text;
            loadKeys();
        }
        else if (selected.type.equalsIgnoreCase("Keyset")){
            keySetName = selected.text;
            loadKeys();
        }
        else if (selected.type.equalsIgnoreCase("GeneralDiscount")){
            String itemCode = selected.text;
            this.core.setDiscountItem(itemCode);
        }
        else if (selected.type.equalsIgnoreCase("TimeClock")){
            this.core.timeClockSelected();
        }
        else if (selected.type.equalsIgnoreCase("Level")){
            // A Level text that is not a whole number goes to core.raiseException and the price
            // level stays unchanged.
            try {
                int priceLevel = Integer.valueOf(selected.text);
                this.core.setOrderPriceLevel(priceLevel);
            }
            catch (Exception ex){
                this.core.raiseException(ex);
            }
        }
        else if (selected.type.equalsIgnoreCase("Tare")){
            // Tare, Price and Quantity texts are parsed with the regional decimal format; Tare
            // reports any exception to the core, while Price and Quantity catch only
            // NumberFormatException and show a message box.
            try {
                String selectedText = selected.text;
                RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
                double tareValue = numberFormat.convertRegionalTextToDecimal(numberFormat, selectedText);
                this.core.setTareValue(tareValue);
            }
            catch (Exception ex){
                this.core.raiseException(ex);
            }
        }
        else if (selected.type.equalsIgnoreCase("ItemDiscount")){
            this.core.setItemDiscountPercent(selected.text);
        }
        else if (selected.type.equalsIgnoreCase("Price")){
            // The manual price is applied only when the core grants access for this value;
            // otherwise the key does nothing.
            if (core.hasAccess(524288L)){
                try {
                    String selectedText = selected.text;
                    RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
                    double thePrice = numberFormat.convertRegionalTextToDecimal(numberFormat, selectedText);
                    this.core.setManualPrice(thePrice);
                }
                catch (java.lang.NumberFormatException ex){
                    String msgTitle = this.core.getLiteral("Item Price Error");
                    String msgText = this.core.getLiteral("Item Price button value is invalid");
                    this.core.showMessageBox(this, msgText, msgTitle, null);
                }
            }
        }
        else if (selected.type.equalsIgnoreCase("Quantity")){
            try {
                String selectedText = selected.text;
                RegionalDecimalFormat numberFormat = new RegionalDecimalFormat("#.##");
                double theQuantity = numberFormat.convertRegionalTextToDecimal(numberFormat, selectedText);
                this.core.setManualQuantity(theQuantity);
            }
            catch (java.lang.NumberFormatException ex){
                String msgTitle = this.core.getLiteral("Item Quantity Error");
                String msgText = this.core.getLiteral("Item Quantity button value is invalid");
                this.core.showMessageBox(this, msgText, msgTitle, null);
            }
        }
        else if (selected.type.equalsIgnoreCase("SaleDiscount")){
            this.core.setSaleDiscountPercent(selected.text);
        }
        this.core.setActiveView(this);
    }

    /**
     * Waits off the calling thread until the core is ready, then runs startProcessing on this same
     * thread.
     */
    public class ProcessThread extends Thread{
        public ProcessThread(){
        }
        public void run(){
            // Wait until the server connection and main module are ready
            while (true){
                Thread timerThread = new Thread();
                try{
                    // sleep is static, so this pauses the polling thread itself for 200 ms per
                    // check; an interrupt is reported to the core and polling goes on.
                    timerThread.sleep(200);
                }
                catch (InterruptedException ex){
                    core.raiseException(ex);
                }
                if (core.getSocketConnection() &&
                    core.getPOSMainModule() != null){
                    break;
                }
            }
            startProcessing();
        }
    }

    /**
     * Clears partialText before handing the collected code to the core, so the next Item key
     * starts a new code.
     */
    public class SetItem implements Runnable{
        String itemCode = "";
        public SetItem(String itemCode){
            this.itemCode = itemCode;
        }
        public void run(){
            partialText = "";
            core.setItem(itemCode);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The frame is undecorated and not resizable and holds no components itself, since keys go
        // into the core's menu panel.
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
    public void abort(){
        System.exit(0);
    }

    public Color getBackgroundColor(){
        return this.backColor;
    }
    
    /**
     * Returns fontStandard, sized by FontSize, which defaults to 12.
     */
    public Font getFontSmall(){
        return this.fontStandard;
    }
    public Font getFontMedium(){
        return this.fontMedium;
    }
    public Font getFontLarge(){
        return this.fontLarge;
    }
    public int getKeyTop(){
       return this.keyTop;
    }
    public int getKeyLeft(){
        return this.keyLeft;
    }
    public int getColumnWidth(){
        return this.columnWidth;
    }
    public int getRowHeight(){
        return this.rowHeight;
    }
    /**
     * Reads posMenuPanel, which is set only in startProcessing, so this needs loading to have
     * begun.
     */
    public Dimension getButtonPanelSize(){
        return this.posMenuPanel.getPreferredSize();
    }
}
