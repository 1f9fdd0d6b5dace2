package ZalroRa;

import DorvaRen.TorleNorCore;

import ObraFen.POSSocketConnector;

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
import javax.swing.JScrollPane;

public class RetailButtonsView extends javax.swing.JFrame implements ButtonView {
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posMenuPanel = null;
    JPanel menuButtonPanel = null;
    JScrollPane scrollPane = null;
    Hashtable menuKeys = null;
    Hashtable pages = null;
    String keySetName = "";
    String currentPage = "MAIN";
    String partialText = "";
    int rows = 11;
    int columns = 7;
    int keyLeft = 1;
    int keyTop = 1;
    int columnWidth = 0;
    int rowHeight = 0;
    Font fontStandard = null;
    Font fontLarge = null;
    Font fontMedium = null;
    Font fontSmall = null;
    Color backColor = null;
    boolean isLoaded = false;
    int sidePad = 2;
    int bottomPad = 10;
    int startX = 0;
    int startY = 0;
    int dragStartX = 0;
    int dragStartY = 0;
    boolean isDragging = false;
    String userDir = "";
    String pathSeparator = "";

    /** Creates the view. */
    public RetailButtonsView() {
        initComponents();
        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");
    }

    /**
     * Clear all tab views and show the menu tab view.
     * @param output
     */
    public void output(String output) {
        this.core.clearAllTabViews();
        this.core.showMenuTabView();
    }

    /**
     * Get a reference to the TorleNorCore.
     * @return the core
     */
    @Override
    public TorleNorCore getCore() {
        return this.core;
    }

    /**
     * Get the module type
     * @return integer module type of this view
     */
    public int getModuleType() {
        return 8;
    }

    /**
     * Get whether this view has been loaded.
     * @return boolean true if the view has been loaded.
     */
    public boolean isLoaded() {
        return this.isLoaded;
    }

    /**
     * Initialize the view.
     * @param core
     * @param parameters Hashtable holding this view's parameters
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;

        // Add the tab name to the tab bar
        String tabName = (String)parameters.get("TabName");
        if(tabName != null && tabName.length() > 0) {
            core.addToTabBar(this, tabName, true);
        }
        
        // Start the thread which waits for the socket to connect
        // before processing further.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Runs on the ProcessThread once the socket is connected and the main module is available, not
     * on the event thread. Every value is a percentage of the main frame size; empty or missing
     * values use 0, 0, 45 and 90.
     */
    private void startProcessing() {
        String pageTop = (String)parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0) {
            pageTop = "0";
        }

        String pageLeft = (String)parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }

        String pageWidth = (String)parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }

        String pageHeight = (String)parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "90";
        }

        String backgroundColor = (String)parameters.get("BackgroundColor");
        if(backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#005090";
        }

        String temp = (String)parameters.get("Columns");
        if(temp != null && temp.length() > 0) {
            // Columns and Rows must be positive integers: a non-number throws, and 0 makes the
            // division for columnWidth or rowHeight fail.
            columns = Integer.parseInt(temp);
        }

        temp = (String)parameters.get("Rows");
        if(temp != null && temp.length() > 0) {
            rows = Integer.parseInt(temp);
        }

        // The main frame is where everything lives
        posMainFrame = this.core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        // Calculate the pixel measurements of the menu buttons panel.
        int paneX = screenSize.width *  Integer.valueOf(pageLeft).intValue()/100;
        int paneY = screenSize.height *  Integer.valueOf(pageTop).intValue()/100;
        int paneWidth = screenSize.width *  Integer.valueOf(pageWidth).intValue()/100;
        int paneHeight = screenSize.height *  Integer.valueOf(pageHeight).intValue()/100;

        // Position the menu panel.
        posMenuPanel = this.core.getPOSMenuPanel();
        posMenuPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // The colour must be "#RRGGBB"; the characters after "#" are read as three hex pairs, so a
        // shorter string throws.
        int red = Integer.valueOf(backgroundColor.substring(1,3),16);
        int green = Integer.valueOf(backgroundColor.substring(3,5),16);
        int blue = Integer.valueOf(backgroundColor.substring(5,7),16);
        backColor = new java.awt.Color(red,green,blue);
        posMenuPanel.setBackground(backColor);

        // Set the buttons panel size and color
        buttonsPanel.setBackground(backColor);
        // The buttons panel is inset by sidePad at the top and by bottomPad at the bottom.
        buttonsPanel.setBounds(0, sidePad, paneWidth-sidePad, paneHeight-bottomPad);

        // Create the panel that holds all the menu button panels.
        menuButtonPanel = new javax.swing.JPanel();
        menuButtonPanel.setBounds(0, 0, paneWidth-(sidePad*2), paneHeight-bottomPad);
        menuButtonPanel.setBorder(null);
        menuButtonPanel.setLayout(null);
        menuButtonPanel.setBackground(backColor);

        // Track mouse presses and drags on the menu button panel.
        menuButtonPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                isDragging = false;
            }
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                startX = thisPoint.x;
                startY = thisPoint.y;
                isDragging = false;
            }
        });
        menuButtonPanel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                // A press becomes a drag only after moving more than 30 pixels on either axis, so
                // small movements while tapping a key still count as clicks.
                if(Math.abs(startY - thisPoint.y) > 30 || Math.abs(startX - thisPoint.x) > 30) {
                    isDragging = true;
                    menuButtonPanelDragged(thisPoint.x,thisPoint.y);
                } 
            }
        });

        // Create the scroll pane for the menu buttons and add to the buttons panel.
        scrollPane = new javax.swing.JScrollPane(menuButtonPanel);
        scrollPane.setBorder(null);
        // Both scroll bars are hidden, so the content can only move through drag handling.
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonsPanel.add(scrollPane);

        // Calculate the base column width and row height.
        columnWidth = (paneWidth-1)/columns;
        rowHeight = (paneHeight-1)/rows;

        // Must come after menuButtonPanel and the cell sizes are set, because loadKeys adds panels
        // to it.
        this.loadFields();

        posMenuPanel.add(buttonsPanel);
        posMenuPanel.setVisible(true);
        // Set last so isLoaded() reports true only after the panels exist.
        isLoaded = true;
        
        // Show the view.
        this.core.setPOSMenuModule(this);
    }

    /**
     * Load properties fields.
     */
    private void loadFields() {
        String fontName = (String)parameters.get("FontName");
        if(fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A"))
            fontName = "Arial";
        String fontStyle = (String)parameters.get("FontStyle");
        if(fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A"))
            fontStyle = "Bold";
        String fontSize = (String)parameters.get("FontSize");
        if(fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A"))
            fontSize = "12";
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if(fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A"))
            fontLargeSize = "24";
        String fontMediumSize = (String)parameters.get("FontMediumSize");
        if(fontMediumSize == null || fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A"))
            fontMediumSize = "18";
        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if(fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A"))
            fontSmallSize = "14";

        String defaultKeyset = (String)parameters.get("Keyset");
        if(defaultKeyset == null) {
            defaultKeyset = "";
        }
        keySetName = defaultKeyset;

        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
        fontMedium = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize).intValue());
        fontSmall = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());

        // Load the menu keys.
        this.loadMenuKeys();

        this.loadKeys();
    }

    /**
     * Load the menu keys from the server.
     */
    private void loadMenuKeys() {
        // Keys are stored by id, so a later key with the same id replaces an earlier one.
        menuKeys = new Hashtable();
        String menuKeysXml = conn.getMenuKeys();
        Vector menuKeysList = Utility.getElementList("Button",menuKeysXml);
        int len = menuKeysList.size();
        for(int i = 0; i < len; i++) {
            String menuKeyXml = (String)menuKeysList.get(i);
            MenuKey menuKey = new MenuKey(menuKeyXml);
            menuKeys.put(menuKey.id,menuKey);
        }
    }

    /**
     * Load the menu key panels for the current page and this keyset.
     */
     public void loadKeys() {
         // Stays true unless a key matches the current page; TOP keys alone do not clear it, so a
         // page holding only TOP keys still gets the placeholder button.
         boolean empty = true;
         Vector newKeys = new Vector();
         Enumeration enumKeys = menuKeys.elements();
         while(enumKeys.hasMoreElements()) {
             MenuKey key = (MenuKey)enumKeys.nextElement();
             
             // First add any top buttons.
             if(keySetName == null || keySetName.length() == 0 || (keySetName.compareTo("_") == 0)) {
                 if(key.page.equalsIgnoreCase("TOP") && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                     // Add to the new keys Vector
                     newKeys.add(key);
                 }
             } else {
                 // key.keysetName is dereferenced without a null test in this branch, so every key
                 // must carry a keyset name when a named keyset is active.
                 if(key.page.equalsIgnoreCase("TOP") && key.keysetName.equalsIgnoreCase(keySetName)) {
                     // Add to the new keys Vector
                     newKeys.add(key);
                 }
             }
             
             // Then add keys for the current page.
             if(keySetName == null || keySetName.length() == 0) {
                 if(key.page.equalsIgnoreCase(currentPage) && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                     // Add to the new keys Vector
                     newKeys.add(key);
                     empty = false;
                 }
             } else {
                 if(key.page.equalsIgnoreCase(currentPage) && key.keysetName.equalsIgnoreCase(keySetName)) {
                     // Add to the new keys Vector
                     newKeys.add(key);
                     empty = false;
                 }
             }
         }

         // Remove any MenuKeyPanels that are no longer correct for this page.
         boolean removed;
         Component[] components = menuButtonPanel.getComponents();
         int componentsLen = menuButtonPanel.getComponentCount();
         // Bounds come from the snapshot taken before the loop, so removing panels from
         // menuButtonPanel inside the loop does not shorten the array being walked.
         for(int c = 0; c < componentsLen; c++) {
             Component thisComponent = components[c];
             // Only exact MenuKeyPanel instances take part; other components, including
             // subclasses, are never removed here.
             if(thisComponent.getClass() == MenuKeyPanel.class) {
                 MenuKeyPanel panel = (MenuKeyPanel)thisComponent;
                 removed = false;
                 int len = newKeys.size();
                 // Walks newKeys from the end so removeElementAt(i) does not shift entries not yet
                 // checked; a match means the panel is already on screen, so that key is taken out
                 // and not added twice.
                 for(int i = len-1; i >= 0; i--) {
                     MenuKey thisKey = (MenuKey)newKeys.get(i);
                     // Ids are compared with ==, so a key and a panel match when their ids are
                     // equal.
                     if(thisKey.id == panel.id) {
                         newKeys.removeElementAt(i);
                         removed = true;
                         break;
                     }
                 }

                 // If the key was not found on this page, remove from the menu buttons panel.
                 if(!removed) {
                     menuButtonPanel.remove(thisComponent);
                     components[c] = null;
                 } 
             }
         }
         
         // Add the new MenuKeyPanels that are required on the page but are missing.
         int len = newKeys.size();
         for(int i = 0; i < len; i++) {
             MenuKey thisKey = (MenuKey)newKeys.get(i);
             addApKeyPanel(thisKey);
         }

         // If there are no keys for this page, then add a New Button
         // text button.
         if(empty && currentPage != null) {
             // The page name is cut to 10 characters, for example "WEEKENDSPECIALS" becomes
             // "WEEKENDSPE"; this also changes currentPage for later loads.
             if(currentPage.length() > 10) {
                 currentPage = currentPage.substring(0,10);
             }
             
             String page = currentPage;
             int column = 1;
             int row = 1;
             int keyNumber = 1;
             String imageName = "base";
             // If all keysets should be used, set it to ""
             String thisKeyset = keySetName;
             // "_" is passed to the placeholder as an empty keyset.
             if(keySetName.compareTo("_") == 0) {
                 thisKeyset = "";
             }
             
             String newButton = core.getLiteral("New Button");
             MenuKeyPanel keyPanel = new MenuKeyPanel(this,0,page,newButton,"Item",true,"",0,1,1,false,column,row,0,imageName,thisKeyset,keyNumber,keyLeft);
             // imageName is the literal "base" just above, so only the first branch runs here.
             if(imageName.length() > 0) {
                 keyPanel.setImage(ScreenUtilities.getButtonUpImage(userDir, pathSeparator, imageName));
                 keyPanel.setDownImage(ScreenUtilities.getButtonDownImage(userDir, pathSeparator, imageName + "Down"));
             } else {
                 keyPanel.setImage(ScreenUtilities.readImageFromJar("posBtnBaseUp.png"));
                 keyPanel.setDownImage(ScreenUtilities.readImageFromJar("posBtnBaseDown.png"));
             }
             menuButtonPanel.add(keyPanel);
         }
         
         // Components were added and removed, so the panel is laid out and painted again.
         menuButtonPanel.revalidate();
         menuButtonPanel.repaint();
     }

     /**
      * Add a MenuKeyPanel button.
      * @param key MenuKey
      */
    private void addApKeyPanel(MenuKey key) {
        // Only these ten types get a panel; a key of any other type, for example TimeClock, is
        // never shown even though setSelected handles it.
        if(key.type.equalsIgnoreCase("Page")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Item")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Keyset")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("GeneralDiscount")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Level")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Tare")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("ItemDiscount")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Price")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("Quantity")) {
            this.addMenuKeyPanel(key);
        } else if(key.type.equalsIgnoreCase("SaleDiscount")) {
            this.addMenuKeyPanel(key);
        }
    }

    private void addMenuKeyPanel(MenuKey key) {
        MenuKeyPanel keyPanel = new MenuKeyPanel(this,key.id,key.page,key.name,key.type,key.cr,key.text,Utility.convertColor(key.buttonColor),key.height,key.width,key.noRepeat,key.column,key.row,Utility.convertColor(key.textColor),key.imageName,key.keysetName,key.keyNumber,keyLeft);
        // An empty imageName falls back to the base images read from the jar; a named image loads
        // "<name>" for the up state and "<name>Down" for the down state.
        if(key.imageName.length() > 0) {
            keyPanel.setImage(ScreenUtilities.getButtonUpImage(userDir, pathSeparator, key.imageName));
            keyPanel.setDownImage(ScreenUtilities.getButtonDownImage(userDir, pathSeparator, key.imageName + "Down"));
        } else {
            keyPanel.setImage(ScreenUtilities.readImageFromJar("posBtnBaseUp.png"));
            keyPanel.setDownImage(ScreenUtilities.readImageFromJar("posBtnBaseDown.png"));
        }
        menuButtonPanel.add(keyPanel);
    }

    /**
     * This takes the action defined by the MenuKeyPanel, setting the value
     * to the control that should receive the entered text.
     * @param selected MenuKeyPanel that was clicked upon.
     */
    @Override
    public void setSelected(MenuKeyPanel selected) {
        // Item keys with cr set add their text to partialText and wait; the next Item key without
        // cr appends its own text and sends the whole code. For example "12" then "34" sends item
        // "1234".
        if(selected.type.equalsIgnoreCase("Item")) {
            // An item code is being entered.
            // If we are in partial mode, keep a copy of the text entered.
            if(selected.cr) {
                partialText += selected.text;
            } else {
                // Calculate the item code from the partialText + this selected text.
                partialText += selected.text;

                // Set the item.
                SetItem setItemThread = new SetItem(partialText);
                // run() is called directly, so the item is set on the calling thread and
                // partialText is cleared before this method returns.
                setItemThread.run();
            }
        } else if(selected.type.equalsIgnoreCase("Page")) {
            // Set the page and reload the page.
            currentPage = selected.text;
            loadKeys();
        } else if(selected.type.equalsIgnoreCase("Keyset")) {
            // Set the keyset and reload the page.
            keySetName = selected.text;
            loadKeys();
        } else if(selected.type.equalsIgnoreCase("GeneralDiscount")) {
            // Set the discount item code to the selected text.
            String itemCode = selected.text;
            this.core.setDiscountItem(itemCode);
        } else if(selected.type.equalsIgnoreCase("TimeClock")) {
            // Notify the core that the time clock was selected.
            this.core.timeClockSelected();
        } else if(selected.type.equalsIgnoreCase("Level")) {
            // A Level text that is not an integer is reported through core.raiseException rather
            // than thrown.
            try {
                // Set pricing level to the selected text.
                int priceLevel = Integer.valueOf(selected.text);
                this.core.setOrderPriceLevel(priceLevel);
            } catch(Exception ex) {
                this.core.raiseException(ex);
            }
        } else if(selected.type.equalsIgnoreCase("Tare")) {
            try {
                // Set the tare value to the selected text.
                String selectedText = selected.text;
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double tare = df.convertRegionalTextToDecimal(df, selectedText);
                this.core.setTareValue(tare);
            } catch(Exception ex) {
                this.core.raiseException(ex);
            }
        } else if(selected.type.equalsIgnoreCase("ItemDiscount")) {
            // Set the item discount percent to the selected text.
            this.core.setItemDiscountPercent(selected.text);
        } else if(selected.type.equalsIgnoreCase("Price")) {
            // Price keys do nothing unless the user has this access flag.
            if(this.core.hasAccess(524288L)) {
                try {
                    // Set the manual price to the selected text.
                    String selectedText = selected.text;
                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                    double price = df.convertRegionalTextToDecimal(df, selectedText);
                    this.core.setManualPrice(price);
                } catch(NumberFormatException ex) {
                    String msgTitle = this.core.getLiteral("Item Price Error");
                    String msgText = this.core.getLiteral("Item Price button value is invalid");
                    this.core.showMessageBox(this,msgText,msgTitle,null);
                }
            }
        } else if(selected.type.equalsIgnoreCase("Quantity")) {
            try {
                // Set the manual quantity to the selected text.
                String selectedText = selected.text;
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double quantity = df.convertRegionalTextToDecimal(df, selectedText);
                this.core.setManualQuantity(quantity);
            } catch(NumberFormatException ex) {
                String msgTitle = this.core.getLiteral("Item Quantity Error");
                String msgText = this.core.getLiteral("Item Quantity button value is invalid");
                this.core.showMessageBox(this,msgText,msgTitle,null);
            }
        } else if(selected.type.equalsIgnoreCase("SaleDiscount")) {
            // Set the sale discount to selected discount percent.
            this.core.setSaleDiscountPercent(selected.text);
        }
        // Runs for every key type, including ones that matched no branch.
        this.core.setActiveView(this);
    }

    /**
     * Called when the menu button panel is dragged.
     */
    @Override
    public void menuButtonPanelDragged(int x, int y) {
        // Don't do anything when dragging takes place.
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonsPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        buttonsPanel.setLayout(new java.awt.BorderLayout());

        getContentPane().add(buttonsPanel);
        buttonsPanel.setBounds(10, 10, 360, 270);

        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
    }
    
    /**
     * Exit immediately.
     */
    public void abort() {
        System.exit(0);
    }

    private javax.swing.JPanel buttonsPanel;

    /**
     * Return the background color of the buttons panel.
     * @return Color
     */
    @Override
    public java.awt.Color getBackgroundColor() {
        return backColor;
    }

    /**
     * Return the small font used to draw the buttons.
     * @return Font
     */
    @Override
    public java.awt.Font getFontSmall() {
        // Returns the standard font, not fontSmall.
        return fontStandard;
    }

    /**
     * Return the medium font used to draw the buttons.
     * @return Font
     */
    @Override
    public java.awt.Font getFontMedium() {
        return fontMedium;
    }

    /**
     * Return the large font used to draw the buttons.
     * @return Font
     */
    @Override
    public java.awt.Font getFontLarge() {
        return fontLarge;
    }

    /**
     * Return the number of pixels that a key should be positioned
     * to the top of the row.
     * @return int
     */
    @Override
    public int getKeyTop() {
        return keyTop;
    }

    /**
     * Return the number of pixels that a key should be positioned
     * to the left of the column.
     * @return int
     */
    @Override
    public int getKeyLeft() {
        return keyLeft;
    }

    /**
     * Return the width of each column.
     * @return int
     */
    @Override
    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Return the height of each row.
     * @return int
     */
    @Override
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Return the size of the button panel.
     * @return Dimension
     */
    @Override
    public java.awt.Dimension getButtonPanelSize() {
        return menuButtonPanel.getPreferredSize();
    }
    
    /**
     * Set the size of the button panel.
     * @param width
     * @param height
     */
    @Override
    public void setButtonPanelSize(int width, int height) {
        menuButtonPanel.setPreferredSize(new java.awt.Dimension(width,height));
    }

    /**
     * Return the starting position of the mouse or start of dragging.
     * @return Point with locations startX and startY
     */
    @Override
    public java.awt.Point getMousePosition() {
        return new java.awt.Point(startX,startY);
    }
    
    /**
     * Set the starting position of the mouse or start of dragging.
     * @param x integer start x location
     * @param y integer start y location
     */
    @Override
    public void setMousePosition(int x, int y) {
        startX = x;
        startY = y;
    }

    /**
     * Getter for the isDragging variable.
     * @return boolean isDragging
     */
    @Override
    public boolean getIsDragging() {
        return isDragging;
    }

    /**
     * Setter for the isDragging variable.
     * @param dragging boolean new value
     */
    @Override
    public void setIsDragging(boolean dragging) {
        isDragging = dragging;
    }

    /**
     * Clears the partial text and sets the item code on the core.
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

    /**
     * This thread waits for the socket to connect and the main module
     * to be available before processing further.
     */
    public class ProcessThread extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms until the socket is connected and the main module exists; an
            // interrupt is reported and polling goes on.
            do {
                new Thread();
                try {
                    // Sleep for 200 milli-seconds to see if the connection has been established.
                    Thread.sleep(200);
                } catch(InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while(!core.getSocketConnection() || core.getPOSMainModule() == null);
            
            startProcessing();
        }
    }
}
