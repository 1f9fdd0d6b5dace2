/*
 * Builds a menu-button grid inside the point-of-sale main frame and turns button presses into
 * calls on the core. `initialize` stores the core, connector and parameters, then starts a
 * background thread that waits for the core to be ready and calls `startProcessing`.
 * `startProcessing` sizes the panels from percentage parameters, fetches the button definitions
 * from the server as XML, and shows the keys for the current page and keyset. Pressing a key calls
 * back into `setSelected`. Depending on the key type, that either changes `currentPage` or
 * `keySetName` and redraws through `loadKeys`, or forwards the key's text to a core method.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.MenuKeyPanel;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.MenuKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Frame that hosts the button panels; its own window is only built as a container, while
 * `buttonsPanel` is moved into the core's menu panel once processing starts.
 */
public class RetailButtonsViewGP extends javax.swing.JFrame implements ButtonView {

    /**
     * Set in initialize and used by nearly every other method, so nothing here works before
     * initialize has run.
     */
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    /**
     * String-valued settings passed to initialize, read by initialize, startProcessing and
     * loadFields.
     */
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posMenuPanel = null;
    JPanel menuButtonPanel = null;
    JScrollPane scrollPane = null;
    /**
     * Cache of built `MenuKeyPanel`s keyed by page name followed by key id, e.g. page "MAIN" and
     * id 12 give "MAIN12"; it is kept across page and keyset changes so revisited keys are reused
     * rather than rebuilt.
     */
    Hashtable menuButtons = null;
    /**
     * Every MenuKey loaded from the server, keyed by id; `loadKeys` filters this on each redraw.
     */
    Hashtable menuKeys = null;
    Hashtable pages = null;
    String keySetName = "";
    /**
     * Page whose keys are shown beside the TOP keys; changed by "Page" keys and cut to 10
     * characters when a page has no keys.
     */
    String currentPage = "MAIN";
    /**
     * Text gathered from Item keys whose `cr` flag is set, until a key without the flag sends it
     * to the core.
     */
    String partialText = "";
    boolean scaleButtonFonts = false;
    /**
     * Grid defaults, replaced by the Rows and Columns parameters; both divide the pane size, so
     * they must be positive.
     */
    int rows = 11;
    int columns = 7;
    /**
     * Passed to every MenuKeyPanel as its last constructor argument and returned by getKeyLeft.
     */
    int keyLeft = 1;
    int keyTop = 1;
    /**
     * Set once in startProcessing and multiplied by each key's width and height in cells to size
     * its images and fonts.
     */
    int columnWidth = 0;
    int rowHeight = 0;
    Color backColor = null;
    boolean isLoaded = false;
    /**
     * Margins in pixels taken off the pane size when sizing `buttonsPanel` and `menuButtonPanel`.
     */
    int sidePad = 2;
    int bottomPad = 10;
    /**
     * Point of the last mouse press, written by the press listener and by setMousePosition; drags
     * are measured from it.
     */
    int startX = 0;
    int startY = 0;
    int dragStartX = 0;
    int dragStartY = 0;
    boolean isDragging = false;
    /**
     * Read from system properties in the constructor and passed to ScreenUtilities to locate
     * button image files.
     */
    String userDir = "";
    String pathSeparator = "";

    /**
     * Creates new form RetailButtonsViewGP
     */
    public RetailButtonsViewGP() {
        // Lays out the frame first; everything that needs the core waits for initialize.
        initComponents();
        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");
    }

    /**
     * Ignores its argument and only asks the core to clear its tab views and show the menu tab
     * view.
     */
    public void output(String output) {
        core.clearAllTabViews();
        core.showMenuTabView();
    }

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
     * Runs the cheap setup on the caller's thread, then hands the panel building to ProcessThread;
     * isLoaded stays false until that thread finishes startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;

        // The view is added to the core's tab bar only when a non-empty TabName parameter is
        // given.
        String tabName = (String) parameters.get("TabName");
        if (tabName != null && tabName.length() > 0) {
            core.addToTabBar(this, tabName, true);
        }
        String scaleFontsString = (String) parameters.get("ScaleButtonFonts");
        if (scaleFontsString != null && scaleFontsString.length() > 0) {
            try {
                // `Boolean.parseBoolean` gives true only for "true" in any case, so any other text
                // leaves fonts unscaled.
                scaleButtonFonts = Boolean.parseBoolean(scaleFontsString);
            } catch (Exception e) {
                scaleButtonFonts = false;
            }
        }
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }	// end of initialize
    private JPanel buttonsPanel;

    /**
     * Runs on ProcessThread after the core reports it is ready. It sizes the core's menu panel,
     * builds the panel stack `menuButtonPanel` inside `scrollPane` inside `buttonsPanel` inside
     * `posMenuPanel`, loads the keys, and then registers this view with the core as its menu
     * module.
     */
    private void startProcessing() {

        // Use parameters to get the other things we need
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
        // See if there is a columns parameter to override the number of columns

        String temp = (String) parameters.get("Columns");
        if (temp != null && temp.length() > 0) {
            // A non-numeric Columns or Rows value throws here and stops startProcessing before the
            // view is marked loaded.
            columns = Integer.parseInt(temp);
        }

        // See if there is a rows parameter to override the number of rows
        temp = (String) parameters.get("Rows");
        if (temp != null && temp.length() > 0) {
            rows = Integer.parseInt(temp);
        }
        // Determine the ideal location of the menu panel in the frame
        posMainFrame = core.getPOSMainFrame();		// the main frame

        // Top, Left, Width and Height are percentages of the main frame. For example, a 1000x800
        // frame with the defaults Width 45 and Height 90 gives a 450x720 pane at (0,0).
        Dimension screenSize = posMainFrame.getSize();
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        // get the menu panel from the main frame and set it's new bounds
        posMenuPanel = core.getPOSMenuPanel();
        posMenuPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // The colour comes from the core's "MenuKeyBackground" setting and is used for all three
        // panels.
        backColor = core.getBackgroundColor("MenuKeyBackground");
        posMenuPanel.setBackground(backColor);
        buttonsPanel.setBackground(backColor);
        buttonsPanel.setBounds(0, sidePad, paneWidth - sidePad, paneHeight - bottomPad);

        menuButtonPanel = new JPanel();
        menuButtonPanel.setBounds(0, 0, paneWidth - (sidePad * 2), paneHeight - (bottomPad));
        menuButtonPanel.setBorder(null);
        // A null layout means each MenuKeyPanel must place itself, from the column, row and cell
        // sizes it is given.
        menuButtonPanel.setLayout(null);
        menuButtonPanel.setBackground(backColor);
        // Each press resets the drag state and records the start point, so a drag is always
        // measured from the latest press.
        menuButtonPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                isDragging = false;
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                startX = thisPoint.x;
                startY = thisPoint.y;
                isDragging = false;
            }
        });
        menuButtonPanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();

                // Movement of more than 30 pixels on either axis from the press point counts as a
                // drag; smaller moves leave isDragging false, so the press can still act as a
                // click.
                if (Math.abs(startY - thisPoint.y) > 30 || Math.abs(startX - thisPoint.x) > 30) {
                    isDragging = true;
                    menuButtonPanelDragged(thisPoint.x, thisPoint.y);
                }
            }
        });

        scrollPane = new JScrollPane(menuButtonPanel);
        scrollPane.setBorder(null);
        // With both scroll bars set to never show, a menuButtonPanel larger than the viewport
        // shows no bars.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonsPanel.add(scrollPane);

        // With the 450x720 pane from above and 7 columns and 11 rows, this gives columnWidth =
        // 449/7 = 64 and rowHeight = 719/11 = 65. Integer division drops the remainder.
        columnWidth = (paneWidth - 1) / columns;		//  Take in to account odd number
        rowHeight = (paneHeight - 1) / rows;			//  Take in to account odd number

        // put all the MenuKey objects into the menuKeys hashTable
        // then draw  the appropriate set of keys
        loadFields();

        // buttonsPanel is moved out of this frame's content pane into the core's menu panel, where
        // the buttons are actually shown.
        posMenuPanel.add(buttonsPanel);
        posMenuPanel.setVisible(true);

        // These are set only after the keys are drawn, so the core is not given the module before
        // it has content.
        isLoaded = true;
        core.setPOSMenuModule(this);
    }

    /**
     * The Keyset parameter is the starting keyset; a missing one becomes "", which loadKeys treats
     * as "no keyset".
     */
    private void loadFields() {

        // use the keyset from the parameters, if any, as the default keyset

        String defaultKeyset = (String) parameters.get("Keyset");
        if (defaultKeyset == null) {
            defaultKeyset = "";
        }
        keySetName = defaultKeyset;
        loadMenuKeys();
        loadKeys();

    }

    /**
     * Each "Button" element in the server's XML becomes one MenuKey. A later element with the same
     * id replaces an earlier one, and an empty reply leaves the table empty.
     */
    private void loadMenuKeys() {

        // Load the keys from the server
        // create a MenuKey object from the XML and put it in the MenuKeys hashTable
        menuKeys = new Hashtable();
        String menuKeysXml = conn.getMenuKeys();
        Vector menuKeysList = Utility.getElementList("Button", menuKeysXml);
        int len = menuKeysList.size();
        for (int i = 0; i < len; i++) {
            String menuKeyXml = (String) menuKeysList.get(i);
            MenuKey menuKey = new MenuKey(menuKeyXml);
            menuKeys.put(menuKey.id, menuKey);
        }
    }

    /**
     * Redraws `menuButtonPanel` for `currentPage` and `keySetName`. It gathers the matching keys,
     * removes panels whose id is not among them, adds panels for the keys that are left, and shows
     * a placeholder "New Button" when the current page has no keys. It is called at load and after
     * every Page or Keyset press.
     */
    public void loadKeys() {
        // Before putting a key in the menuButtonPanel make sure it's not already in there
        //  add it only if it isn't

        boolean empty = true;
        Vector newKeys = new Vector();
        Enumeration enumKeys = menuKeys.elements();
        // get the list of menu keys from the current page of the menuKeys list and the
        // top page as well. Keys from either page are only included if their keyset
        // matches the current keyset (or is empty when no keyset is selected)
        while (enumKeys.hasMoreElements()) {
            MenuKey key = (MenuKey) enumKeys.nextElement();
            // TOP-page keys are gathered whatever the current page is; with no keyset, "_" also
            // counts as none here, and only keys with a blank keysetName qualify.
            if (keySetName == null || keySetName.length() == 0 || keySetName.compareTo("_") == 0) {
                if (key.page.equalsIgnoreCase("TOP")
                        && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                    newKeys.add(key);
                }
            } else {
                if (key.page.equalsIgnoreCase("TOP")
                        && key.keysetName.equalsIgnoreCase(keySetName)) {
                    newKeys.add(key);
                }
            }

            if (keySetName == null || keySetName.length() == 0) {
                if (key.page.equalsIgnoreCase(currentPage)
                        && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                    newKeys.add(key);
                    // Only current-page keys clear `empty`, so a page with just TOP keys still
                    // gets the placeholder.
                    empty = false;
                }
            } else {
                if (key.page.equalsIgnoreCase(currentPage)
                        && key.keysetName.equalsIgnoreCase(keySetName)) {
                    newKeys.add(key);
                    empty = false;
                }
            }
        }

        // go through the current menuButtons and verify that they are in the newKeys list
        // if not remove them from the menuButtonPanel

        Component[] components = menuButtonPanel.getComponents();
        // The array is a snapshot taken before any removal, so removing components inside the loop
        // does not shift the indexes being walked.
        int componentsLen = menuButtonPanel.getComponentCount();
        for (int c = 0; c < componentsLen; c++) {
            Component thisComponent = components[c];
            if (thisComponent.getClass() == MenuKeyPanel.class) {
                MenuKeyPanel panel = (MenuKeyPanel) thisComponent;
                int len = newKeys.size();
                boolean removed = false;
                for (int i = len - 1; i >= 0; i--) {
                    MenuKey thisKey = (MenuKey) newKeys.get(i);
                    if (thisKey.id == panel.id) {
                        newKeys.removeElementAt(i);
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    menuButtonPanel.remove(thisComponent);
                    components[c] = null;
                }
            }
        }

        // add any menu buttons to the menuButtonPanel that are in the newKeys list
        int len = newKeys.size();
        for (int i = 0; i < len; i++) {
            MenuKey thisKey = (MenuKey) newKeys.get(i);
            addApKeyPanel(thisKey);
        }

        // The placeholder key has id 0 and type "Item" and sits at column 1, row 1, keyed to the
        // current page and keyset; "_" becomes the empty keyset.
        if (empty && currentPage != null) {
            if (currentPage.length() > 10) {
                currentPage = currentPage.substring(0, 10);
            }

            String page = currentPage;
            int column = 1;
            int row = 1;
            int keyNumber = 1;
            String imageName = "base";
            String thisKeyset = keySetName;
            if (keySetName.compareTo("_") == 0) {
                thisKeyset = "";
            }
            String newButton = core.getLiteral("New Button");
            MenuKeyPanel keyPanel = new MenuKeyPanel(this, 0, page, newButton, "Item", true, "",
                    0, 1, 1, false, column, row, 0, imageName, thisKeyset, keyNumber, keyLeft);

            if (imageName.length() > 0) {
                // Because imageName is "base", the up image and the "baseDown" image are loaded
                // from files through ScreenUtilities.
                keyPanel.setImage(ScreenUtilities.getButtonUpImage(userDir, pathSeparator, imageName));
                keyPanel.setDownImage(ScreenUtilities.getButtonDownImage(userDir, pathSeparator, imageName + "Down"));
            } else {
                String textColor = "black";
                keyPanel.setImage(core.getMenuKeyImage("MenuKeyGrayUp", 2 * getColumnWidth(), getRowHeight(), "", textColor));
                keyPanel.setDownImage(core.getMenuKeyImage("MenuKeyGrayDown", 2 * getColumnWidth(), getRowHeight(), "", textColor));
            }

            menuButtonPanel.add(keyPanel);
        }
        // Revalidate and repaint are needed because components were added and removed under a null
        // layout.
        menuButtonPanel.revalidate();
        menuButtonPanel.repaint();
    }

    /**
     * Only the ten listed key types get a panel; any other type, such as TimeClock, is silently
     * skipped here, even though setSelected handles it.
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
            if (menuButtons != null) {
                // A cached panel is added back as it is, with its old images and font.
                MenuKeyPanel cachedKeyPanel = (MenuKeyPanel) menuButtons.get(key.page + key.id);
                if (cachedKeyPanel != null) {
                    menuButtonPanel.add(cachedKeyPanel);
                    return;
                }
            } else {
                menuButtons = new Hashtable();
            }
            // Converts the key's colour strings with Utility.convertColor and passes the grid
            // cell, span and keyset into the panel.
            MenuKeyPanel keyPanel = new MenuKeyPanel(this, key.id, key.page, key.name, key.type,
                    key.cr, key.text, Utility.convertColor(key.buttonColor), key.height, key.width,
                    key.noRepeat, key.column, key.row,
                    Utility.convertColor(key.textColor), key.imageName, key.keysetName, key.keyNumber,
                    keyLeft);

            if (key.imageName.length() > 0) {
                Image upImage = null;
                Image downImage = null;
                String textColor = translateTextColor(key.textColor);
                String imageName = key.imageName;
                // Image names without "posBtn" fall back to "MENU_BUTTON_posBtn01". For example,
                // "posBtn05" becomes "MENU_BUTTON_posBtn05", and its pressed image is
                // "MENU_BUTTON_posBtn05_DOWN".
                if (!imageName.contains("posBtn")) {
                    imageName = "MENU_BUTTON_posBtn01";
                } else {
                    imageName = "MENU_BUTTON_" + imageName;
                }
                // Images are sized to the key's span: a key 2 cells wide and 1 high with 64x65
                // cells gets a 128x65 image.
                upImage = core.getMenuKeyImage(imageName, key.width * getColumnWidth(), key.height * getRowHeight(),
                        key.name, textColor);
                downImage = core.getMenuKeyImage(imageName + "_DOWN", key.width * getColumnWidth(), key.height * getRowHeight(),
                        key.name, textColor);
                keyPanel.setImage(upImage);
                keyPanel.setDownImage(downImage);
            } else {
                String textColor = "black";
                // An Item key with blank text uses the "MENU_BUTTON_EMPTY" image for both up and
                // down states; other keys without an image name get the gray pair.
                if (key.type.equalsIgnoreCase("Item") && key.text.trim().isEmpty()) {
                    keyPanel.setImage(core.getMenuKeyImage("MENU_BUTTON_EMPTY", key.width * getColumnWidth(), key.height * getRowHeight(), key.name, textColor));
                    keyPanel.setDownImage(core.getMenuKeyImage("MENU_BUTTON_EMPTY", key.width * getColumnWidth(), key.height * getRowHeight(), key.name, textColor));
                } else {
                    keyPanel.setImage(core.getMenuKeyImage("MenuKeyGrayUp", key.width * getColumnWidth(), key.height * getRowHeight(), key.name, textColor));
                    keyPanel.setDownImage(core.getMenuKeyImage("MenuKeyGrayDown", key.width * getColumnWidth(), key.height * getRowHeight(), key.name, textColor));
                }
            }
            if (scaleButtonFonts) {
                // Scaled fonts are fitted by the core to the button's pixel size and label;
                // otherwise every button shares the "MENU_BUTTON_TEXT" font.
                keyPanel.setFont(core.getScaledFont("MENU_BUTTON_TEXT", key.width * getColumnWidth(), key.height * getRowHeight(), key.name));
            } else {
                keyPanel.setFont(core.getFont("MENU_BUTTON_TEXT"));
            }
            // The panel is cached under the same page-plus-id key that is looked up above.
            menuButtons.put(key.page + key.id, keyPanel);
            menuButtonPanel.add(keyPanel);
        }
    }

    /**
     * Maps an exact colour to a name used for button text. The match uses getRGB, so alpha counts
     * as well and a translucent colour never matches. Any colour not in the list gives "".
     */
    private String translateTextColor(Color menuKeyTextColor) {
        // translates the current menu key color from the database into the appropriate button name
        String textColor = "";

        if (menuKeyTextColor.getRGB() == (new Color(0, 0, 0)).getRGB()) {
            textColor = "black";
        } else if (menuKeyTextColor.getRGB() == (new Color(255, 255, 255)).getRGB()) {
            textColor = "white";
        } else if (menuKeyTextColor.getRGB() == (new Color(58, 0, 62)).getRGB()) {
            textColor = "darkPurple";
        } else if (menuKeyTextColor.getRGB() == (new Color(0, 255, 0)).getRGB()) {
            textColor = "green";
        } else if (menuKeyTextColor.getRGB() == (new Color(0, 0, 102)).getRGB()) {
            textColor = "darkBlue";
        } else if (menuKeyTextColor.getRGB() == (new Color(0, 102, 153)).getRGB()) {
            textColor = "mediumBlue";
        } else if (menuKeyTextColor.getRGB() == (new Color(153, 0, 0)).getRGB()) {
            textColor = "maroon";
        } else if (menuKeyTextColor.getRGB() == (new Color(153, 102, 0)).getRGB()) {
            textColor = "brown";
        } else if (menuKeyTextColor.getRGB() == (new Color(153, 204, 0)).getRGB()) {
            textColor = "olive";
        } else if (menuKeyTextColor.getRGB() == (new Color(153, 153, 102)).getRGB()) {
            textColor = "darkOlive";
        } else if (menuKeyTextColor.getRGB() == (new Color(153, 51, 204)).getRGB()) {
            textColor = "purple";
        } else if (menuKeyTextColor.getRGB() == (new Color(204, 102, 51)).getRGB()) {
            textColor = "lightBrown";
        } else if (menuKeyTextColor.getRGB() == (new Color(204, 153, 153)).getRGB()) {
            textColor = "lightPink";
        } else if (menuKeyTextColor.getRGB() == (new Color(255, 255, 0)).getRGB()) {
            textColor = "yellow";
        } else if (menuKeyTextColor.getRGB() == (new Color(255, 0, 0)).getRGB()) {
            textColor = "red";
        } else if (menuKeyTextColor.getRGB() == (new Color(0, 51, 0)).getRGB()) {
            textColor = "darkGreen";
        } else if (menuKeyTextColor.getRGB() == (new Color(102, 102, 102)).getRGB()) {
            textColor = "darkGray";
        } else if (menuKeyTextColor.getRGB() == (new Color(204, 204, 204)).getRGB()) {
            textColor = "lightGray";
        } else if (menuKeyTextColor.getRGB() == (new Color(0, 0, 255)).getRGB()) {
            textColor = "blue";
        }
        return textColor;
    }

    /**
     * Called for a pressed key. It acts on the key's type, and every press, including types not
     * listed, ends by making this view the core's active view.
     */
    public void setSelected(MenuKeyPanel selected) {
        if (selected.type.equalsIgnoreCase("Item")) {
            // An Item key whose `cr` flag is set only appends its text. The next key without the
            // flag appends its own text and sends the whole string, so "12" with the flag then
            // "34" without it sends "1234".
            if (selected.cr) {
                // if carriage return then adds to partialText
                partialText += selected.text;
            } else {
                // else adds to partialText and then calls core.setItem(partialText);
                partialText += selected.text;
                SetItem setItemThread = new SetItem(partialText);
                // run() is called directly, so the item is set on the current thread before
                // setSelected continues.
                setItemThread.run();
            }
        } else if (selected.type.equalsIgnoreCase("Page")) {
            // Page and Keyset keys change the filter and redraw at once; the other state stays as
            // it is.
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
                // A non-integer Level text throws, and the exception is passed to the core instead
                // of changing the price level.
                int priceLevel = Integer.valueOf(selected.text);
                core.setOrderPriceLevel(priceLevel);
            } catch (Exception ex) {
                core.raiseException(ex);
            }
        } else if (selected.type.equalsIgnoreCase("Tare")) {
            try {
                String selectedText = selected.text;
                // Tare, Price and Quantity texts are read with the regional "#.##" format before
                // being passed to the core as doubles.
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double tare = df.convertRegionalTextToDecimal(df, selectedText);
                core.setTareValue(tare);
            } catch (Exception ex) {
                core.raiseException(ex);
            }
        } else if (selected.type.equalsIgnoreCase("ItemDiscount")) {
            core.setItemDiscountPercent(selected.text);
        } else if (selected.type.equalsIgnoreCase("Price")) {
            // check for permission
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
        core.setActiveView(this);
    }

    /**
     * Receives the pointer position from the drag listener once a drag passes the 30-pixel
     * threshold.
     */
    public void menuButtonPanelDragged(int x, int y) {
    }

    /**
     * Builds an undecorated, non-resizable frame with a null layout. buttonsPanel has a
     * BorderLayout so the scroll pane added later fills it, and its bounds here are replaced in
     * startProcessing.
     */
    private void initComponents() {

        buttonsPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        buttonsPanel.setLayout(new BorderLayout());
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
     * Ends the whole JVM, not just this view.
     */
    public void abort() {
        System.exit(0);
    }

    public Color getBackgroundColor() {
        return backColor;
    }

    public Font getFontSmall() {
        return null;
    }

    public Font getFontMedium() {
        return null;
    }

    public Font getFontLarge() {
        return null;
    }

    public int getKeyTop() {
        return keyTop;
    }

    public int getKeyLeft() {
        return keyLeft;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Reads and writes the preferred size of the inner button panel, the size the scroll pane
     * sees.
     */
    public Dimension getButtonPanelSize() {
        return menuButtonPanel.getPreferredSize();
    }

    public void setButtonPanelSize(int width, int height) {
        menuButtonPanel.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Returns the last recorded press point, not the current pointer position.
     */
    public Point getMousePosition() {
        return new Point(startX, startY);
    }

    public void setMousePosition(int x, int y) {
        startX = x;
        startY = y;
    }

    public boolean getIsDragging() {
        return isDragging;
    }

    public void setIsDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * Holds the item code built up in partialText at the moment it is sent.
     */
    public class SetItem implements Runnable {
        // passes the accumulated item code to core.setItem

        String itemCode = "";

        public SetItem(String itemCode) {
            this.itemCode = itemCode;
        }

        /**
         * partialText is cleared before core.setItem, so the next Item key starts a new code even
         * if setItem fails.
         */
        public void run() {
            // clear the partial text
            partialText = "";
            core.setItem(itemCode);
        }
    }

    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then builds the
     * panels on this thread. It never gives up, so a core that is never ready keeps it polling for
     * good.
     */
    public class ProcessThread extends Thread {

        public void run() {
            // wait until the socket connection and main module are ready
            while (true) {
                Thread thread = new Thread();
                try {
                    thread.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupt is reported to the core and polling continues.
                    core.raiseException(ex);
                }
                if (core.getSocketConnection() && core.getPOSMainModule() != null) {
                    break;
                }
            }
            startProcessing();
        }
    }
}
