/*
 * Drives a point-of-sale screen that lays out the tables of one room at a time and lets the user
 * load, save, fire or print a table's orders by pressing its panel. initialize starts a background
 * thread that waits for the core to report a socket connection and a main module, then sizes the
 * panels from percentage parameters and queues the first room drawing. showScreen sets the mode
 * (tableViewAction) and the chosen function (selectedFunction), redraws the tables and the bottom
 * button strip, and refreshes per-table order counts. Table panels are rebuilt on the Swing event
 * thread by DisplayRoomTables, and counts are matched to panels by table name. A press released
 * before 500 ms goes through setTableSelected to the load, save or print path, while a held press
 * asks the core to reprint tickets.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TablesViewBase;

import ObraFen.POSSocketConnector;

import POSDataObjects.Order;
import POSDataObjects.OrderCounts;
import POSDataObjects.Table;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 *
 * Table view module showing the tables of each room.
 */

public class TablesViewGP extends JFrame implements TablesViewBase { 
    /**
     * Set only in initialize; nearly every method dereferences it, so initialize must run before
     * showScreen, loadData or any mouse handler.
     */
    TorleNorCore core = null;
    /**
     * Read only in startProcessing, for the keys MainScreen, Top, Left, Width and Height.
     */
    Hashtable parameters = null;
    
    /**
     * Comes from the core in startProcessing and stays null until then, so showScreen before
     * loading has finished would fail.
     */
    JPanel posTablesViewPanel = null;
    
    /**
     * Current mode, compared case-insensitively: Save and SavePrint show the save strip in
     * loadFields and route presses to saveTableOrder, while Load, SplitCheckLoad and SelectPrint
     * route presses to the load or print paths.
     */
    String tableViewAction = "";
    /**
     * Room whose tables are shown; when empty, DisplayRoomTables adopts the room of the first
     * table in roomTables.
     */
    String currentRoom = "";
    /**
     * Lazy cache for getTableImage, keyed by image name, so each table image is asked of the core
     * once.
     */
    Hashtable tableImages = null;
    /**
     * Table records from core.getTables; x and y are in the 920 by 460 design space that
     * DisplayRoomTables scales from, and updateTable writes moved positions back here.
     */
    ArrayList roomTables = new ArrayList();
    /**
     * Vector of OrderCounts, either fetched by OrderCountsUpdater or passed to setCounts; lookups
     * use indexOf with a probe holding only the table name, so matching rests on
     * OrderCounts.equals.
     */
    Vector counts = null;   
    Color backColor = null;
    
    /**
     * Becomes true only at the end of startProcessing, after the panels exist and loadData has
     * been queued.
     */
    boolean isLoaded = false;
    JPanel tablesPanel = null;
    JPanel roomsPanel = null;
    JPanel controlPanel = null;
    JPanel bottomPanel = null;
    
    /**
     * Order id applied by saveTableOrder to the current order; output and exitScreen clear it, so
     * it lasts for one save.
     */
    String saveOrderId = "";
    /**
     * True only when the MainScreen parameter equals true, ignoring case; it lets loadTableOrder
     * start a new order on a table that has none.
     */
    boolean isMainScreen = false;
    /**
     * Function chosen in the bottom strip (Load, Fire, Print or Save); it decides which button is
     * highlighted and what loadTableOrder does with the table's orders.
     */
    String selectedFunction = "";

    /**
     * Builds only the frame and mainPanel; the core and the sized panels come later through
     * initialize and startProcessing.
     */
    public TablesViewGP() {
        initComponents();
    }
    
    @Override
    public void setOrderId(String orderId) {
        // The id survives only if showScreen is called directly, because output clears it before
        // showing the screen.
        saveOrderId = orderId;
    }
    
    @Override
    public void output(String action) {
        // Element 1 of the stack trace is this method and element 2 is its caller, which gives the
        // debug log entry and caller names.
        core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
        // Clears any pending save id so a fresh output call never reuses an id from an earlier
        // save.
        saveOrderId = "";
        showScreen(action);
    }
    
    public void showScreen (String action) {
        core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
        // Resets core state and makes this module the active view before the panel is shown, so
        // later core calls reach this screen.
        core.resetLastAction();
        core.setActiveView(this);
        core.setIsEditingItem(false);
        core.allTabViewsTurnedOff();
        
        posTablesViewPanel.setVisible(true);
        
        // A plain Print request is turned into SavePrint. For example, output("Print") leaves
        // tableViewAction as SavePrint, and because that contains Save, selectedFunction keeps its
        // old value or falls back to Load.
        if (action.compareToIgnoreCase("Print") == 0) {
            action = "SavePrint";
        }
        tableViewAction = action;
        // contains is case-sensitive, so only actions spelled with a capital S followed by ave
        // count as save actions here.
        if (!action.contains("Save")) {
            selectedFunction = action;
        } else {
            if (selectedFunction.isEmpty()) { //if no function set when saving sets it to Load as default
                selectedFunction = "Load";
            }
        }
        // An action containing SAVEAUTH in capitals skips the table reload and forces the plain
        // Save mode.
        if (!action.contains("SAVEAUTH")) {
            loadTables(currentRoom, true);
        }
        else {
            tableViewAction = "Save";
        }
        
        // Must run after tableViewAction is final, since loadFields picks the save strip or the
        // function/view strip from it.
        loadFields();
        
        // Although OrderCountsUpdater extends Thread, invokeLater runs its run method on the event
        // thread. It is queued after the DisplayRoomTables task posted by loadTables, so it sees
        // the rebuilt table panels.
        OrderCountsUpdater countUpdater = new OrderCountsUpdater();
        SwingUtilities.invokeLater(countUpdater);
    }
    
    @Override
    public int getModuleType() {
        // Fixed module type code reported to the core.
        return 8;
    }
    
    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    
    /**
     * Fetches open order counts from the core and stores them in counts, then sets orderCount on
     * each table panel whose name has an entry and resets the other panels to 0. When the core
     * returns null, counts becomes null and the panels keep their old values.
     */
    public class OrderCountsUpdater extends Thread {
        @Override
        public void run() {
            System.out.println("Starting OrderCountsUpdater");
            core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
            counts = core.getOpenOrderCounts();
            if (counts != null) {
                // update panels
                int count = tablesPanel.getComponentCount();
                for (int c = 0; c < count; c++) {
                    Component panel = tablesPanel.getComponent(c);
                    // The exact class comparison skips any other component in tablesPanel, and it
                    // would also skip subclasses of TablePanel.
                    if (panel != null && panel.getClass() == TablePanel.class) {
                        String name = ((TablePanel)panel).name;

                        OrderCounts findOrder = new OrderCounts();
                        findOrder.table = name;
                        // The probe carries only the table name, so indexOf finds the entry for
                        // that table through OrderCounts.equals; -1 means no open orders.
                        int pos = counts.indexOf(findOrder);

                        if (pos > -1) {
                            findOrder = (OrderCounts)counts.get(pos);
                            ((TablePanel)panel).orderCount = findOrder.count;
                        } else {
                            ((TablePanel)panel).orderCount = 0;
                        }
                    }
                }
                // Only revalidates; the new orderCount values take effect when the panels are next
                // painted.
                tablesPanel.revalidate();
                System.out.println("Done with OrderCountsUpdater");
            }
        }
    }
    
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // Returns at once; the real setup happens on ProcessThread, so isLoaded stays false until
        // the core is ready.
        this.core = core;
        this.parameters = parameters;
        
       // Started as a separate thread so that the 200 ms polling never blocks the caller.
       ProcessThread doProcessing = new ProcessThread();
       doProcessing.start();
    }
    
    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then calls
     * startProcessing on this background thread, not on the event thread.
     */
    public class ProcessThread extends Thread {
         public void run() {
            do {
                Thread thisThread = new Thread();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupt is reported to the core, but the loop keeps polling.
                    core.raiseException((Exception)ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
         }
    }
    
    private void startProcessing() {
        // Only the exact text true, in any case, turns on main-screen behaviour; a missing key
        // leaves it false.
        String mainScreen = (String)parameters.get("MainScreen");
        if (mainScreen != null && mainScreen.equalsIgnoreCase("true")) {
            isMainScreen = true;
        }
        
        // Top, Left, Width and Height are percentages of the main frame size, with defaults of 0,
        // 0, 55 and 90 when a key is missing or empty.
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "0";
        }
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "55";
        }
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "90";
        }
        
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Multiplies before dividing so the integer result keeps precision. For a 1024-wide frame
        // with Width 55: 1024*55 = 56320, and /100 gives 563. Non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue()/100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue()/100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue()/100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue()/100;

        posTablesViewPanel = core.getPOSTablesViewPanel();
        // The host panel takes the computed pixel bounds, and mainPanel fills it from its origin.
        posTablesViewPanel.setBounds(paneX,paneY,paneWidth,paneHeight);
        
        // set background
        backColor = core.getBackgroundColor("RoomBackground");
        mainPanel.setBackground(backColor);
        mainPanel.setBounds(0,0,paneWidth,paneHeight);
        
        tablesPanel = new JPanel();
        mainPanel.add(tablesPanel);
        tablesPanel.setBackground(core.getBackgroundColor("RoomBackground"));
        tablesPanel.setLayout(null);
        // Table area: 10 px from the left, starting at 10% of the height, 97.5% wide and 77.5%
        // high. For paneHeight 720 that is y 72 and height 558, leaving the top 7.5% for room
        // buttons and the bottom 12.5% for loadFields.
        tablesPanel.setBounds(10,(int)(paneHeight*.10),(int)(paneWidth*.975),(int)(paneHeight*.775));
        
        roomsPanel = new JPanel();
        mainPanel.add(roomsPanel);
        roomsPanel.setBackground(backColor);
        roomsPanel.setLayout(null);
        roomsPanel.setBounds(10,5,(int)(paneWidth*.975),(int)(paneHeight*.075));
        
        // Only queues the drawing on the event thread, so the panels may still be empty when
        // isLoaded becomes true below.
        loadData();
        
        posTablesViewPanel.add(mainPanel);
        // Kept hidden until showScreen makes it visible.
        posTablesViewPanel.setVisible(false);
        isLoaded = true;
        // Registers with the core last, after every panel and flag is ready.
        core.setPOSTablesViewModule(this);
    }

    /**
     * Rebuilds the strip below the tables. Save modes get a control panel with Save/Print and Save
     * buttons; other modes get a bottom panel with Function buttons (Load, Fire, Print) and View
     * buttons (Table, List View, Thumb). Only one of the two panels is in mainPanel at a time.
     * Each button changes a mode field and calls loadFields again to redraw the highlight.
     */
    private void loadFields() {
        int panelWidth = mainPanel.getWidth();
        int panelHeight = mainPanel.getHeight();
        int rowHeight = 0;
        
        backColor = core.getBackgroundColor("RoomBackground");
        mainPanel.setBackground(backColor);
        
        if (tableViewAction.equalsIgnoreCase("Save") || tableViewAction.equalsIgnoreCase("SavePrint")) {
            if (bottomPanel != null) {
                mainPanel.remove(bottomPanel);
            }
            panelHeight = mainPanel.getHeight();
            
            if (controlPanel == null) {
                controlPanel = new JPanel();
                controlPanel.setBackground(backColor);
                controlPanel.setLayout(null);
                // Bounds are set only when the panel is first created; later calls just empty it,
                // so a later change in mainPanel size does not move it.
                controlPanel.setBounds(2,(int)(panelHeight*.875), panelWidth, (int)(panelHeight*.125));
            } else {
                controlPanel.removeAll();
            }
            mainPanel.add(controlPanel);
            
            // Buttons sit a quarter of the strip height down and are half its height; for a 90 px
            // strip that is y 22 and height 45.
            rowHeight = (int)(controlPanel.getHeight()*.25);
            int loadFieldWidth = (int)(panelWidth*.15);
            int fieldHeight = (int)(controlPanel.getHeight()*.5);
            
            // Places Save/Print two button widths plus twice the right margin from the right edge.
            // With mainPanel 550, tablesPanel 536 and button width 82: 550 - 28 - 164 = 358. The
            // Save button at 289 lands at 550 - 14 - 82 = 454.
            int loadFieldX = mainPanel.getWidth() - (mainPanel.getWidth() - tablesPanel.getWidth())*2 - loadFieldWidth*2;
            
            JLabel savePrintLabel = new JLabel();
            controlPanel.add(savePrintLabel);
            Image savePrintImageEnabled = core.getGraphicImage("TABLES_VIEW_PRINT_BUTTON", loadFieldWidth, fieldHeight, core.getLiteral("Save/Print"));
            Image savePrintImageDisabled = core.getGraphicImage("TABLES_VIEW_PRINT_BUTTON",loadFieldWidth, fieldHeight, core.getLiteral("Save/Print"));
            if (tableViewAction.equalsIgnoreCase("SavePrint")) {
                savePrintLabel.setIcon(new ImageIcon(savePrintImageEnabled));
            } else {
                savePrintLabel.setIcon(new ImageIcon(savePrintImageDisabled));
            }
            savePrintLabel.setBounds(loadFieldX, rowHeight, loadFieldWidth, fieldHeight);
            savePrintLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Pressing Save/Print switches to SavePrint mode with the Print function, and
                    // the redraw then shows it as enabled.
                    tableViewAction = "SavePrint";
                    selectedFunction = "Print";
                    loadFields();
                }
            });
            
            loadFieldX = mainPanel.getWidth() - (mainPanel.getWidth() - tablesPanel.getWidth()) - loadFieldWidth;
            JLabel saveLabel = new JLabel();
            controlPanel.add(saveLabel);
            Image saveImageEnabled = core.getGraphicImage("TABLES_VIEW_PRINT_BUTTON", loadFieldWidth, fieldHeight, core.getLiteral("Save"));
            Image saveImageDisabled = core.getGraphicImage("TABLES_VIEW_PRINT_BUTTON_DISABLED", loadFieldWidth, fieldHeight, core.getLiteral("Save"));
            if (tableViewAction.equalsIgnoreCase("Save")) {
                saveLabel.setIcon(new ImageIcon(saveImageEnabled));
            } else {
                saveLabel.setIcon(new ImageIcon(saveImageDisabled));
            }
            saveLabel.setBounds(loadFieldX, rowHeight, loadFieldWidth, fieldHeight);
            saveLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Pressing Save switches back to plain Save mode, and the redraw shows Save
                    // enabled.
                    tableViewAction = "Save";
                    selectedFunction = "Save";
                    loadFields();
                }
            });
            
            controlPanel.revalidate();
            controlPanel.repaint();
        } else {
            panelHeight = mainPanel.getHeight();
            if (controlPanel != null) {
                mainPanel.remove(controlPanel);
            }
            if (bottomPanel == null) {
                bottomPanel = new JPanel();
                bottomPanel.setBackground(backColor);
                bottomPanel.setLayout(null);
                bottomPanel.setBounds(2,(int)(panelHeight*.875), panelWidth, (int)(panelHeight*.125));
            } else {
                bottomPanel.removeAll();
            }
            mainPanel.add(bottomPanel);
            // The strip is split into units of one eleventh of its width; for 550 px a unit is 50,
            // and the View group below is placed using three units.
            int loadFieldWidth = (int)(bottomPanel.getWidth()/11);
            int fieldHeight = (int)(bottomPanel.getHeight()*.5);
            int headingHeight = (int)(bottomPanel.getHeight()*.25);
            int xOffset = 10;
            int yOffset = 0;
            // While a split is in progress, the Function group is left out and only the View group
            // is shown.
            if (!core.isSplitting()) {
                JLabel functionLabel = new JLabel();
                bottomPanel.add(functionLabel);
                Image functionImage = core.getGraphicImage("LOAD_ORDER_FUNCTION_HEADING", (int)(loadFieldWidth*1.5), headingHeight, core.getLiteral("Function:"));
                functionLabel.setIcon(new ImageIcon(functionImage));
                functionLabel.setBounds(xOffset, yOffset, (int)(loadFieldWidth*1.5), headingHeight);
                // Moves the buttons below the heading row, which takes a quarter of the strip
                // height.
                yOffset += headingHeight;

                JLabel loadLabel = new JLabel();
                bottomPanel.add(loadLabel);
                Image loadImage = null;
                if (selectedFunction.equalsIgnoreCase("Load")) {
                    loadImage = core.getGraphicImage("BlankLeft3Selected", loadFieldWidth*3, fieldHeight, core.getLiteral("Load"));
                } else {
                    loadImage = core.getGraphicImage("BlankLeft3", loadFieldWidth*3, fieldHeight, core.getLiteral("Load"));
                }
                loadLabel.setIcon(new ImageIcon(loadImage));
                loadLabel.setBounds(xOffset, yOffset, loadFieldWidth, fieldHeight);
                loadLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        selectedFunction = "Load";
                        loadFields();
                    }
                });

                Image fireImage = null;
                JLabel fireLabel = new JLabel();
                bottomPanel.add(fireLabel);
                if (selectedFunction.equalsIgnoreCase("Fire")) {
                    fireImage = core.getGraphicImage("BlankCenter3Selected", loadFieldWidth*3, fieldHeight, core.getLiteral("Fire"));
                } else {
                    fireImage = core.getGraphicImage("BlankCenter3", loadFieldWidth*3, fieldHeight, core.getLiteral("Fire"));
                }
                fireLabel.setIcon(new ImageIcon(fireImage));
                fireLabel.setBounds(xOffset, yOffset, loadFieldWidth*2, fieldHeight);
                fireLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        selectedFunction = "Fire";
                        loadFields();
                    }
                });

                Image printImage = null;
                JLabel printLabel = new JLabel();
                bottomPanel.add(printLabel);
                if (selectedFunction.equalsIgnoreCase("Print")) {
                    printImage = core.getGraphicImage("BlankRight3Selected", loadFieldWidth*3, fieldHeight, core.getLiteral("Print"));
                } else {
                    printImage = core.getGraphicImage("BlankRight3", loadFieldWidth*3, fieldHeight, core.getLiteral("Print"));
                }
                printLabel.setIcon(new ImageIcon(printImage));
                printLabel.setBounds(xOffset, yOffset, loadFieldWidth*3, fieldHeight);
                printLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        selectedFunction = "Print";
                        loadFields();
                    }
                });
            }

            // Right-aligns the View group three units left of the table area's right edge; with
            // tablesPanel 536 and unit 50, x is 386.
            xOffset = mainPanel.getWidth() - (mainPanel.getWidth() - tablesPanel.getWidth()) - loadFieldWidth*3;
            yOffset = 0;
            JLabel viewLabel = new JLabel();
            bottomPanel.add(viewLabel);
            Image viewImage = core.getGraphicImage("LOAD_ORDER_FUNCTION_HEADING",loadFieldWidth, headingHeight, core.getLiteral("View:"));
            viewLabel.setIcon(new ImageIcon(viewImage));
            viewLabel.setBounds(xOffset, yOffset, loadFieldWidth, headingHeight);
            yOffset += headingHeight;

            JLabel tableLabel = new JLabel();
            bottomPanel.add(tableLabel);
            // Table is always drawn selected because this screen is the table view; clicking it
            // only redraws the strip.
            Image tableImage = core.getGraphicImage("BlankLeft3Selected", loadFieldWidth*3, fieldHeight, core.getLiteral("Table"));
            tableLabel.setIcon(new ImageIcon(tableImage));
            tableLabel.setBounds(xOffset, yOffset, loadFieldWidth, fieldHeight);
            tableLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                   loadFields();
                }
            });

            JLabel listViewLabel = new JLabel();
            bottomPanel.add(listViewLabel);
            Image listViewImage = core.getGraphicImage("BlankCenter3", loadFieldWidth*3, fieldHeight, core.getLiteral("List View"));
            listViewLabel.setIcon(new ImageIcon(listViewImage));
            listViewLabel.setBounds(xOffset, yOffset, loadFieldWidth*2, fieldHeight);
            listViewLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Leaves this screen first, then opens the list view with the same function so
                    // the chosen action carries over.
                    exitScreen();
                    core.showTablesListView(selectedFunction);
                }
            });

            JLabel thumbLabel = new JLabel();
            bottomPanel.add(thumbLabel);
            Image thumbImage = core.getGraphicImage("BlankRight3", loadFieldWidth*3, fieldHeight, core.getLiteral("Thumb"));
            thumbLabel.setIcon(new ImageIcon(thumbImage));
            thumbLabel.setBounds(xOffset, yOffset, loadFieldWidth*3, fieldHeight);
            thumbLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Showing orders from all tills needs the access flag passed to hasAccess;
                    // without it, only a message box is shown and the screen stays.
                    if (core.hasAccess(268435456L, false)) {
                        exitScreen();
                        core.showSelectOrderView("Orders", selectedFunction, "allTills");
                    } else {
                        String msgTitle = core.getLiteral("Show All User Orders");
                        String msgText = core.getLiteral("You do not have access to Load All Orders.");
                        core.showMessageBox(null, msgText, msgTitle, null);
                    }
                }
            });

            bottomPanel.revalidate();
            bottomPanel.repaint();
        }
    }
    
    /**
     * Takes the table list from the core and starts on the room of the first table. With no
     * tables, nothing is drawn, but the count refresh is still queued.
     */
    public void loadData() {
        core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
        roomTables = core.getTables();
        if (roomTables != null && roomTables.size() > 0) {
            Table roomTable = (Table)roomTables.get(0);
            currentRoom = roomTable.room;
            loadTables(currentRoom, true);
        }
        OrderCountsUpdater countUpdater = new OrderCountsUpdater();
        SwingUtilities.invokeLater(countUpdater);
    }
    
    /**
     * Accepts counts from outside and redraws the current room with init false, so each new panel
     * gets its count while it is built.
     */
    public void setCounts(Vector orderCounts) {
        counts = orderCounts;
        loadTables(currentRoom, false);
    }
    
    /**
     * Only queues the work; the panels are always rebuilt on the event thread.
     */
    public void loadTables (String room, boolean init) {
        core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
        SwingUtilities.invokeLater(new DisplayRoomTables(room, init));
    }
    
    /**
     * Rebuilds the table panels for one room and the row of room buttons on the event thread. init
     * true leaves order counts to a later OrderCountsUpdater, and false reads them from counts
     * straight away.
     */
    class DisplayRoomTables implements Runnable {
        String room;
        boolean init;
        
        public DisplayRoomTables (String room, boolean init) {
            this.room = room;
            this.init = init;
        }
        
        @Override
        public void run() {
            System.out.println("Starting DisplayRoomTables");
            core.debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+" called from "+Thread.currentThread().getStackTrace()[2].getMethodName());
            // Scales layout coordinates from a 920 by 460 design space to the real panel size. For
            // a 536-wide panel, scalex is about 0.583, so a table at x 400 is placed at 233.
            double scalex = tablesPanel.getWidth()/920.0;
            double scaley = tablesPanel.getHeight()/460.0;
            tablesPanel.removeAll();
            tablesPanel.revalidate();
            roomsPanel.removeAll();
            roomsPanel.revalidate();
            Hashtable roomsList = new Hashtable();
            int len = roomTables.size();
            for (int i = 0; i < len; i++) {
                Table roomTable = (Table)roomTables.get(i);
                String roomName = roomTable.room;
                // With an empty room, the first table matches and sets room to its own room name,
                // so after that only tables of that room pass. An empty room therefore shows the
                // first table's room, not every table.
                if (room == null || room.length() == 0 || roomName.compareToIgnoreCase(room) == 0) {
                    TablePanel table = new TablePanel(roomTable);
                    table.setPosition((int)(roomTable.x*scalex), (int)(roomTable.y*scaley));
                    table.setTurn(roomTable.turn);

                    tablesPanel.add(table);
                    // On the first draw, counts may not be fetched yet, so the count is left at 0
                    // for the queued updater to fill in.
                    if (!init) {
                        table.setOrderCount(getOrderCount(roomTable));
                    }
                    if (room == null || room.length() == 0) {
                        room = roomName;
                    }
                    // currentRoom changes only when at least one table matched, so an unknown room
                    // name leaves the previous value.
                    currentRoom = room;
                    table.room = room;
                    table.addMouseListener(new TableMouseListener(table));
                }
                // Rooms are keyed 0 to n-1 in the order first seen, so the loop below can read
                // them back in that order. containsValue is case-sensitive while the filter above
                // is not, so names that differ only in case get separate buttons.
                if (!roomsList.containsValue(roomName)) {
                    int roomCount = roomsList.size();
                    roomsList.put(roomCount, roomName);
                }
            }
                    
            // Show the rooms
            if (!roomsList.isEmpty()) {
                len = roomsList.size();
                int buttonHeight = (int)(roomsPanel.getHeight()*.9);
                // Divides the strip into len+2 equal widths so there is room for the 5 px gaps.
                // For 536 px and 3 rooms, the width is 107 and the buttons start at x 5, 117 and
                // 229.
                int buttonWidth = (int)roomsPanel.getWidth()/(len+2);
                int buttonOffset = 5;
                for (int i = 0; i < len; i++) {
                    JLabel roomLabel = new JLabel();
                    roomsPanel.add(roomLabel);
                    Image roomImage = null;
                    String roomName = (String)roomsList.get(i);
                    if (currentRoom.equalsIgnoreCase(roomName)) {
                        roomImage = core.getGraphicImage("BlankLabelSelected", buttonWidth, buttonHeight, roomName);
                    } else {
                        roomImage = core.getGraphicImage("BlankLabel", buttonWidth, buttonHeight, roomName);
                    }
                    roomLabel.setIcon(new ImageIcon(roomImage));
                    roomLabel.setBounds((buttonOffset*(i+1))+(buttonWidth*i), buttonOffset, buttonWidth, buttonHeight);
                    roomLabel.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                // Each listener keeps its own room name from this loop pass; the
                                // click redraws that room with counts applied and then refreshes
                                // the counts from the core.
                                currentRoom = roomName;
                                loadTables(currentRoom, false);
                                OrderCountsUpdater countUpdater = new OrderCountsUpdater();
                                SwingUtilities.invokeLater(countUpdater);
                            }
                        });
                }
            }
            
            roomsPanel.invalidate();
            roomsPanel.revalidate();
            roomsPanel.repaint();
            
            tablesPanel.invalidate();
            tablesPanel.revalidate();
            tablesPanel.repaint();
            
            posTablesViewPanel.invalidate();
            posTablesViewPanel.revalidate();
            posTablesViewPanel.repaint();
            System.out.println("Donw with DisplayRoomTables");
        }

        /**
         * Tells a short press from a long press on one table panel. A timer fires after 500 ms for
         * a long press, and a release before then selects the table nearest the pointer among any
         * overlapping panels.
         */
        private class TableMouseListener extends MouseAdapter {
        TablePanel table = null;
        private Timer pressTimer;
        boolean longPressed = false;
        
        public TableMouseListener (TablePanel table) {
            this.table = table;
        }

        @Override
        public void mouseEntered(MouseEvent evt) {

        }

        @Override
        public void mouseExited(MouseEvent evt) {

        }

        @Override
        public void mousePressed(MouseEvent e) {
            MouseEvent evt = e;
            // Created lazily, one per listener; mouseReleased cancels it and clears the field, so
            // each press gets a new timer.
            if (pressTimer == null)
                pressTimer = new Timer();
            pressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stops a second long-press task while one is still running.
                    if (longPressed)
                        return;
                    longPressed = true;
                    ArrayList overlapped = getOverlappedTables(table);
                    TablePanel closestPanel = table;
                    if (overlapped != null) {
                        // Squared distance from the pointer to the centre of the pressed panel, in
                        // that panel's coordinates; squares are enough because only the smallest
                        // value matters.
                        int distance = (((closestPanel.width/2)-evt.getX())*((closestPanel.width/2)-evt.getX())) + (((closestPanel.height/2)-evt.getY())*((closestPanel.height/2)-evt.getY()));

                        Rectangle bounds = table.getBounds();
                        int len = overlapped.size();
                        for (int i = 0; i < len; i++) {
                            TablePanel thisTable = (TablePanel)overlapped.get(i);
                            Rectangle thisBounds = thisTable.getBounds();
                            // Moves each overlapping panel's origin into the pressed panel's
                            // coordinates, so its centre can be compared with the same event
                            // point.
                            int relativeX = thisBounds.x - bounds.x;
                            int relativeY = thisBounds.y - bounds.y;

                            int thisDistance = ((relativeX+(thisTable.width/2))-evt.getX())*((relativeX+(closestPanel.width/2))-evt.getX()) + ((relativeY+(closestPanel.height/2))-evt.getY())*((relativeY+(closestPanel.height/2))-evt.getY());
                            if (thisDistance < distance) {
                                closestPanel = thisTable;
                                distance = thisDistance;
                            } 
                        }
                    }
                    closestPanel.selected = true;
                    int numOrders = getOrderCount(table.selectedTable);
                    core.askReprintTableTickets(table.name, numOrders);
                    // Reset after the reprint request returns, so the next press can trigger
                    // again.
                    longPressed = false;
                }
            }, 500);
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            // If the long-press task has already finished, cancel no longer affects it, and
            // longPressed is false again by then; longPressed only blocks selection while that
            // task is still running.
            if (pressTimer != null) {
                pressTimer.cancel();
                pressTimer = null;
                ArrayList overlapped = getOverlappedTables(table);
                TablePanel closestPanel = table;
                if (overlapped != null) {
                    int distance = (((closestPanel.width/2)-evt.getX())*((closestPanel.width/2)-evt.getX())) + (((closestPanel.height/2)-evt.getY())*((closestPanel.height/2)-evt.getY()));

                    Rectangle bounds = table.getBounds();
                    int len = overlapped.size();
                    for (int i = 0; i < len; i++) {
                        TablePanel thisTable = (TablePanel)overlapped.get(i);
                        Rectangle thisBounds = thisTable.getBounds();
                        int relativeX = thisBounds.x - bounds.x;
                        int relativeY = thisBounds.y - bounds.y;

                        int thisDistance = ((relativeX+(thisTable.width/2))-evt.getX())*((relativeX+(closestPanel.width/2))-evt.getX()) + ((relativeY+(closestPanel.height/2))-evt.getY())*((relativeY+(closestPanel.height/2))-evt.getY());
                        if (thisDistance < distance) {
                            closestPanel = thisTable;
                            distance = thisDistance;
                        } 
                    }
                }

                // Selection goes to the nearest panel's table, which may be a different table from
                // the panel that got the event.
                if (!longPressed) {
                    closestPanel.selected = true;
                    setTableSelected(closestPanel.selectedTable);
                }
            }
        }
    }
}
    
    /**
     * Panel for one table: 100 by 100 pixels, not opaque, painting the table image centred with
     * the name drawn on top, turned by the table's angle and coloured by whether it has orders.
     */
    public class TablePanel extends JPanel {
        public Table selectedTable;
        public String name, room;
        public String type = "";
        public int turn = 0;
        /**
         * Fixed size that does not follow scalex or scaley, so only the position is scaled.
         */
        public int width = 100;
        public int height = 100;
        public int x = 0;
        public int y = 0;
        public int orderCount;
        boolean selected;
        boolean menu = false;
        int id = 0; 
        
        public TablePanel (Table table) {
            selectedTable = table;
            name = table.name;
            type = table.type;
            orderCount = 0;
            DecimalFormat twoDForm = new DecimalFormat("###0.#");
            // Not opaque, so the room background shows around the table image.
            setOpaque(false);
        }
        
        /**
         * Overrides Component.getName so it returns the table name rather than the component name.
         */
        public String getName() {
            return this.name;
        }
        
        public void setId(int id) {
            this.id = id;
        }
        
        public void setTurn (int turn) {
            this.turn = turn;
        }

        public void setRoom (String room) {
            this.room = room;
        }
        
        public void setPosition (int x, int y) {
            this.x = x;
            this.y = y;
            // Bounds always use the fixed width and height, with the top-left corner at the scaled
            // position.
            setBounds(x, y, width, height);
        }
        
        public void setOrderCount (int count) {
            orderCount = count;
        }
        
        public void setMenu() {
            this.menu = true;
        }
        
        @Override
        public void paint(Graphics g) {
            try {
                String imageName = type;
                BufferedImage image = null;
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                // With open orders the image name gets the suffix WithOrders, so a table of type
                // Round would use RoundWithOrders.
                if (orderCount > 0) {
                    imageName = type + "WithOrders";
                }
                image = getTableImage(imageName);
                // Centres the image in the panel; a null image throws here, and the catch below
                // passes the exception to the core.
                g2.drawImage(image, (width/2)-(image.getWidth()/2), (height/2)-(image.getHeight()/2), this);
                
                // The rotation affects only what is drawn after it, turning the name by -turn
                // degrees around the panel centre.
                g2.rotate(Math.toRadians(turn * -1.0), (width/2), (height/2));
                int nameXOffset = 2;
                int nameYOffset = 5;
                g.setFont(core.getFont("BoldDefault"));
                if (orderCount > 0) {
                    g.setColor(core.getTextColor("TableNameWithOrders"));
                } else {
                    g.setColor(core.getTextColor("TableName"));
                }
                
                // Roughly centres the name at about 3 px per character; for the name 12 the text
                // starts at x 50 - 6 + 2 = 46 and baseline 55.
                g2.drawString(name, ((width/2)-(name.length()*3))+nameXOffset, (height/2)+nameYOffset);
                
                // Called after the custom drawing, so child components and borders paint on top;
                // the background is not filled because the panel is not opaque.
                super.paint(g);
            } catch (Exception e) {
                core.raiseException((Exception)e);
            }
        }
    } 
    
    /**
     * Keeps a panel within the table area and saves its position. The right and bottom edges are
     * checked against tablesPanel's bounds, which include its own offset in mainPanel, and left
     * and top are clamped at 0. The new x and y are copied into the matching record in roomTables,
     * found by a Table with the same name and type through Table.equals, and that record is
     * flagged as updated.
     */
    public void updateTable (TablePanel table) {
        Rectangle bounds = tablesPanel.getBounds();
        if (table.x + table.width > bounds.x + bounds.width) {
            table.x = bounds.x + bounds.width - table.width;
        }
        if (table.y + table.height > bounds.y + bounds.height) {
            table.y = bounds.y + bounds.height - table.height;
        }
        if (table.x < 0) {
            table.x = 0;
        }
        if (table.y < 0) {
            table.y = 0;
        }
        
        table.setBounds(table.x, table.y, table.width, table.height);
        table.repaint();
        
        Table thisTable = new Table(table.name, table.type);
        int offset = roomTables.indexOf(thisTable);
        if (offset != -1) {
            Table thisRoomTable = (Table)roomTables.get(offset);
            thisRoomTable.x = table.x;
            thisRoomTable.y = table.y;
            thisRoomTable.updated = true;
        }
    }
    
    /**
     * Returns the other table panels whose bounds intersect the given one, or null rather than an
     * empty list when there are none; callers test for null before looping.
     */
    public ArrayList getOverlappedTables (TablePanel table) {
        ArrayList result = null;
        Rectangle2D bounds = table.getBounds();
        int count = tablesPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component thisComponent = tablesPanel.getComponent(i);
            if (thisComponent.getClass() == TablePanel.class) {
                if (table != null) {
                    if ((TablePanel)thisComponent != table) {
                        Rectangle2D thisBounds = thisComponent.getBounds();
                        if (thisBounds.intersects(bounds)) {
                            if (result == null) {
                                result = new ArrayList();
                            }
                            result.add(thisComponent);
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the image from the cache, or asks the core for it and stores it under its name.
     */
    public BufferedImage getTableImage (String name) {
        BufferedImage result = null;
        if (tableImages == null) {
            tableImages = new Hashtable();
        }
        result = (BufferedImage)tableImages.get(name);
        if (result == null) {
            result = core.getTableImage(name);
            tableImages.put(name, result);
        }
        return result;
    }
    
    /**
     * Returns 0 when counts is null or the table has no entry, otherwise the stored count for that
     * table name.
     */
    public int getOrderCount (Table table) {
        if (counts == null) {
            return 0;
        } else {
            OrderCounts findOrder = new OrderCounts();
            findOrder.table = table.name;
            int pos = counts.indexOf(findOrder);
            if (pos > -1) {
                findOrder = (OrderCounts)counts.get(pos);
                return findOrder.count;
            }
        }
        return 0;
    }
    
    /**
     * Increments the existing entry in place; counts must not be null, and a table with no entry
     * is left unchanged.
     */
    public void updateOrderCount (Table table) {
        OrderCounts findOrder = new OrderCounts();
        findOrder.table = table.name;
        int pos = counts.indexOf(findOrder);
        if (pos > -1) {
            findOrder = (OrderCounts)counts.get(pos);
            findOrder.count++;
        }
    }
    
    /**
     * Chooses the action for a selected table from tableViewAction; any other mode leaves the
     * press with no effect.
     */
    public void setTableSelected(Table table) {
        if (tableViewAction.equalsIgnoreCase("Load") || tableViewAction.equalsIgnoreCase("SplitCheckLoad")) {
            loadTableOrder(table);
        } else if (tableViewAction.equalsIgnoreCase("Save") || tableViewAction.equalsIgnoreCase("SavePrint")) {
            saveTableOrder(table);
        } else if (tableViewAction.equalsIgnoreCase("SelectPrint")) {
            selectPrintTableOrder(table);
        }
    }
    
    /**
     * Acts on the number of open orders. With none, it starts a new order (main screen only) or
     * warns during a split. With several, it offers Print or Fire for all of them or opens the
     * order list. With exactly one, it fetches and checks that order and then prints, fires, loads
     * it or hands it to the split.
     */
    public void loadTableOrder(Table table) {
        int tableOrderCount = getOrderCount(table);
        if (tableOrderCount == 0) {
            // Starting a new order needs both the main-screen flag and no split in progress;
            // otherwise, outside a split, an empty table does nothing.
            if (this.isMainScreen && !core.isSplitting()) {
                core.setSelectedTable(table);
                core.startNewOrder();
                exitScreen();
            } else if (core.isSplitting()) {
                core.showSplitCheckScreen();
                String msgTitle = core.getLiteral("Table has no Orders");
                String msgText = core.getLiteral("This table has no orders saved. Please load a different table.");
                core.showMessageBox(this, msgText, msgTitle, null);
            } else {
                return;
            }
        } else if (tableOrderCount > 1) {
            core.setSelectedTable(table);
            posTablesViewPanel.setVisible(false);
            if (selectedFunction.equalsIgnoreCase("Print")) {
                String printMessage = core.getLiteral("Print all the Table's checks?");
                String printTitle = core.getLiteral("Print Checks");
                String yes = core.getLiteral("Yes");
                String no = core.getLiteral("No");
                String[] buttons = {yes,no};
                int ret = core.showMessageBox(this,printMessage+"\n\n",printTitle, buttons);
                // 0 is the index of the first button, Yes, so the action applies to every order of
                // the table; any other answer opens the list for picking one order.
                if (ret == 0) {
                    core.printAllTableChecks(table);
                    exitScreen();
                } else {
                    core.showSelectOrderView("Tables", "Print", "currentTill");
                }
            } else if (selectedFunction.equalsIgnoreCase("Fire")) {
                String printMessage = core.getLiteral("Fire all the Table's orders?");
                String printTitle = core.getLiteral("Fire Orders");
                String yes = core.getLiteral("Yes");
                String no = core.getLiteral("No");
                String[] buttons = {yes,no};
                int ret = core.showMessageBox(this,printMessage+"\n\n",printTitle, buttons);
                if (ret == 0) {
                    core.fireTableOrders(table,null);
                    exitScreen();
                } else {
                    core.showSelectOrderView("Tables", "Fire", "currentTill");
                }
            } else {
                core.showSelectOrderView("Tables", selectedFunction, "currentTill");
            }
        } else {
            core.debugLogging("Setting table "+table.name+" selected in core");
            core.setSelectedTable(table);
            
            Order thisOrder = null;
            core.debugLogging("getting table orders ...");
            // Asks the core for the open orders of the table just selected; only a reply
            // containing OK is parsed into an Order.
            String orderXml = core.getOpenOrders(false);
            core.debugLogging("Got table orders xml ...");
            if (orderXml.contains("OK")) {
                thisOrder = new Order(orderXml, true);
            }
            
            core.debugLogging("order object created ...");

            User currentUser = core.getPOSCurrentUser();
            // Stops with an error message when the order could not be parsed, has no user, or
            // there is no current user id.
            if (thisOrder == null || thisOrder.user == null || (currentUser == null || currentUser.id == null)) {
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("An error occurred loading the order selected, please try again or try loading the order from the List View.");
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
            // Loading another server's order needs the same access flag used for viewing all
            // tills.
            if (!thisOrder.user.equalsIgnoreCase(currentUser.id) && !core.hasAccess(268435456L, false)) {
                String msgTitle = core.getLiteral("Load Order");
                String msgText = core.getLiteral("You do not have access to open this order for Server")+": "+thisOrder.user;
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }

            if (selectedFunction.equalsIgnoreCase("Print")) {
                core.setCurrentOrder(thisOrder);
                core.printCurrentOrder();
                exitScreen();
            } else if (selectedFunction.equalsIgnoreCase("Fire")) {
                core.fireTableOrders(null, thisOrder);
                exitScreen();
            } else if (selectedFunction.equalsIgnoreCase("Load")) {
                core.debugLogging("Setting order in core ...");
                core.setCurrentOrder(thisOrder);
                core.debugLogging("Calling set order changed ...");
                core.setOrderChanged(false);
                core.debugLogging("done loading order ...");
                exitScreen();
            } else if (core.isSplitting()) {
                core.setSplitCheckOrder(thisOrder);
                posTablesViewPanel.setVisible(false);
            }
        }
    }
    
    /**
     * Assigns the current order to the table, applying any pending saveOrderId, then either
     * requests a new id or saves directly. The local counts are updated so the table shows orders
     * without a fresh fetch. SavePrint also prints and moves to the menu tab view, and the screen
     * is left even when there is no current order.
     */
    public void saveTableOrder(Table table) {
        Order thisOrder = core.getCurrentOrder();
        if (thisOrder != null) {
            thisOrder.table = table.name;
            if (saveOrderId != null && !saveOrderId.isEmpty()) {
                thisOrder.orderId = saveOrderId;
            }
            core.setSelectedTable(table);
            // When the core always wants a fresh id, the current id is cleared and the id request
            // gets the mode, instead of saving straight away.
            if (core.alwaysGetId()) {
                core.setCurrentOrderId("");
                core.getOrderId(tableViewAction);
            } else {
                core.saveCurrentOrder();
            }
            if (counts != null) {
                int tableCount = getOrderCount(table);
                OrderCounts thisCount = new OrderCounts();
                thisCount.table = table.name;
                thisCount.user = thisOrder.user;
                thisCount.count = tableCount + 1;
                // A table with no entry gets a new one with count 1; otherwise the existing entry
                // is incremented in place.
                if (tableCount == 0) {
                    counts.add(thisCount);
                } else {
                    updateOrderCount(table);
                }
            }
            if (tableViewAction.compareToIgnoreCase("SavePrint") == 0) {
                core.setCurrentOrder(thisOrder);
                core.setOrderChanged(false);
                core.printCurrentOrder();
                posTablesViewPanel.setVisible(false);
                core.showMenuTabView();
            }
        }
        exitScreen();
    }
    
    /**
     * Same branching as the Print path of loadTableOrder: nothing for an empty table, print all or
     * pick one for several, and print at once for a single order. The single-order branch skips
     * the user and access checks that loadTableOrder makes.
     */
    public void selectPrintTableOrder(Table table) {
        int tableOrderCount = getOrderCount(table);
        if (tableOrderCount == 0) {
            return;
        } else if (tableOrderCount > 1) {
            core.setSelectedTable(table);
            posTablesViewPanel.setVisible(false);
            String printMessage = core.getLiteral("Print all the Table's checks?");
            String printTitle = core.getLiteral("Print Checks");
            String yes = core.getLiteral("Yes");
            String no = core.getLiteral("No");
            String[] buttons = {yes,no};
            int ret = core.showMessageBox(this,printMessage+"\n\n",printTitle, buttons);
            if (ret == 0) {
                core.printAllTableChecks(table);
                exitScreen();
            } else {
                core.showSelectOrderView("Tables", "Print", "currentTill");
            }
        } else {
            core.setSelectedTable(table);
            Order thisOrder = null;
            String orderXml = core.getOpenOrders(false);
            if (orderXml.contains("OK")) {
                thisOrder = new Order(orderXml, true);
            }

            core.setCurrentOrder(thisOrder);
            core.setOrderChanged(false);
            core.printCurrentOrder();
            posTablesViewPanel.setVisible(false);
            core.showMenuTabView();
        }
        
    }
    
    /**
     * Clears the pending save id, hides the panel and hands the display back to the core's default
     * screen.
     */
    private void exitScreen() {
        saveOrderId = "";
        posTablesViewPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    public boolean getIsMainScreen() {
        return isMainScreen;
    }
    /**
    * @param args the command line arguments
    */
   public static void main(String args[]) {
   }

   @Override
   public void abort() {
       // Ends the whole JVM, not just this module.
       System.exit(0);
   }

   @Override
   public void displayScreen() {
   }

   @Override
   public void setSocketConnector(POSSocketConnector conn) {
   }

   @Override
   public void setLiteralsTable(Hashtable table) {
       
   }

    /**
     * Created in initComponents; startProcessing later gives it the real background and bounds.
     */
    private JPanel mainPanel;
	
	/**
	 * Sets up an undecorated frame with no layout manager holding mainPanel. The starting 490 by
	 * 520 bounds are replaced in startProcessing, and the 920 by 460 minimum and maximum match the
	 * design size DisplayRoomTables scales from.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setUndecorated(true);
		this.getContentPane().setLayout(null);
		mainPanel.setBackground(new Color(204, 204, 153));
		mainPanel.setMaximumSize(new Dimension(920, 460));
		mainPanel.setMinimumSize(new Dimension(920, 460));
		mainPanel.setLayout(null);
		getContentPane().add(mainPanel);
		mainPanel.setBounds(0, 0, 490, 520);
		pack();
	}
}
