/*
 * Provides an order-picking screen for a point-of-sale core: it draws a grid of open-order tiles
 * on a panel owned by the core and lets the user load or print one of them. initialize starts a
 * background thread that waits until the core is connected, then sizes the core's panel from
 * percentage parameters and registers this object with the core. Each output call reads the view,
 * action and order type, then loadOpenOrders shows a WorkingScreen and starts a LoadDataWorker.
 * loadData, which closes that screen when it finishes, rebuilds the controls, filters and sorts
 * the orders into tiles, and lays each tile out. Pressing a tile calls setOrderSelected, which
 * checks access, loads or prints the order, and calls exitScreen. selectedOrderType,
 * selectedAction and loadedOrders are shared between the click handlers and the loading code.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectServerBase;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class SelectRetailOrderViewGP extends JFrame implements SelectServerBase {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posSelectOrderViewPanel = null;
    JPanel ordersPanel = null;
    JPanel ordersButtonPanel = null;
    JPanel controlPanel = null;
    JScrollPane scrollPane = null;
    JLabel scrollDownButton = null;
    JLabel scrollUpButton = null;
    JLabel loadButton = null;
    JLabel printButton = null;
    /**
     * Orders that passed the current filter, keyed by their int order number (autoboxed); a
     * duplicate number keeps the order put last. setOrderSelected looks tiles up here by that key.
     */
    Hashtable loadedOrders = new Hashtable();
    /**
     * Every order parsed from the last XML fetch, before filtering; it is replaced by a new list
     * on each load.
     */
    ArrayList openOrders = new ArrayList();
    /**
     * Sorted copy of loadedOrders that the tiles are built from and setOrderId searches; it stays
     * null until a load finds at least one order.
     */
    ArrayList ordersList = null;
    ArrayList allServers = null;
    boolean isLoaded = false;
    /**
     * Filter mode: "allTills" keeps every order, while "currentTill", "currentUser" or any other
     * value keeps only orders from the core's current shift.
     */
    String selectedOrderType = "";
    String selectedView = "";
    /**
     * "Load" or "Print"; it is read only when a tile is pressed, so changing it never reloads the
     * list.
     */
    String selectedAction = "";
    /**
     * Progress screen created by loadOpenOrders and disposed at the end of loadData, so loadData
     * depends on it being set first.
     */
    WorkingScreen working = null;
    public String selectedServerId = "";
    /**
     * Sort option from the parameters; left empty it selects the newest-first order sort.
     */
    String sortOrder = "";
    /**
     * Button images are rendered once, on the first loadFields in the "Orders" view, and reused on
     * later rebuilds, so they keep the size computed from that first layout.
     */
    Image allTillsSelected = null;
    Image allTillsNotSelected = null;
    Image currentTillSelected = null;
    Image currentTillNotSelected = null;
    Image loadOrderSelected = null;
    Image loadOrderNotSelected = null;
    Image printOrderSelected = null;
    Image printOrderNotSelected = null;

    public SelectRetailOrderViewGP() {
        initComponents();

    }

    /**
     * Returns right away; the panel setup runs later on ProcessThread, once the core reports a
     * socket connection and a main module.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    public void displayScreen() {
    }

    public void setSocketConnector(POSSocketConnector conn) {
    }

    /**
     * Ends the whole JVM, not just this screen.
     */
    public void abort() {
        System.exit(0);
    }

    /**
     * Runs on ProcessThread; each bound is a percentage of the main frame's size, with the
     * multiplication done before integer division. For a 1024x768 frame with the default Left 20,
     * Top 10, Width 50 and Height 80, it gives x 204, y 76, width 512 and height 614. A
     * non-numeric value makes Integer.valueOf throw a NumberFormatException.
     */
    private void startProcessing() {
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "20";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "50";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }
        String sortOrderOption = (String) parameters.get("SortOrder");
        if (sortOrderOption != null && !sortOrderOption.isEmpty()) {
            sortOrder = sortOrderOption;
        }

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;

        posSelectOrderViewPanel = core.getPOSSelectOrderViewPanel();
        posSelectOrderViewPanel.setLayout(null);
        posSelectOrderViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // The panel stays hidden until output is called; this object is registered with the core
        // only after isLoaded is true.
        posSelectOrderViewPanel.setVisible(false);
        isLoaded = true;
        core.setPOSSelectOrderViewModule(this);
    }

    /**
     * Rebuilds every control from scratch on each load, so tiles from an earlier load are dropped
     * along with the old ordersButtonPanel. The vertical split is a title over the top 7.5%, the
     * orders area up to about 87.6%, and the control strip from 87.5%. For a 614-pixel panel this
     * gives a title height of 46, an orders area of 491 at y 46, and a control strip of 76 at y
     * 537.
     */
    private void loadFields() {
        if (ordersPanel != null) {
            ordersPanel.removeAll();
            ordersPanel.revalidate();
        }
        if (ordersButtonPanel != null) {
            ordersButtonPanel.removeAll();
            ordersButtonPanel.revalidate();
        }
        if (controlPanel != null) {
            controlPanel.removeAll();
        }
        posSelectOrderViewPanel.removeAll();
        posSelectOrderViewPanel.revalidate();

        int panelWidth = posSelectOrderViewPanel.getWidth();
        int panelHeight = posSelectOrderViewPanel.getHeight();
        // Left margin is one twentieth of the width, for example 25 pixels for a 512-wide panel.
        int leftOffset = panelWidth / 20;

        Color backColor = core.getBackgroundColor("POSBackground");

        Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth, (int) (panelHeight * 0.075), core.getLiteral("Load Order"));
        JLabel titleLabel = new JLabel();
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.075));
        posSelectOrderViewPanel.add(titleLabel);

        ordersPanel = new JPanel();
        ordersPanel.setLayout(new BorderLayout());
        ordersPanel.setBackground(backColor);
        ordersPanel.setBounds(0, (int) (panelHeight * 0.075), panelWidth, (int) (panelHeight * 0.801));

        ordersButtonPanel = new JPanel();
        ordersButtonPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
        ordersButtonPanel.setLayout(null);
        ordersButtonPanel.setBackground(backColor);
        // Starting height is 80% of the panel; each OrderPanel.setPosition call grows it to fit
        // the tiles it lays out.
        ordersButtonPanel.setPreferredSize(new Dimension(panelWidth, (int) (panelHeight * 0.8)));

        scrollPane = new JScrollPane(ordersButtonPanel);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Both scroll bars are hidden, so the view moves only through the scroll-down and
        // scroll-up labels built below.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        ordersPanel.add(scrollPane);
        posSelectOrderViewPanel.add(ordersPanel);

        controlPanel = new JPanel();
        controlPanel.setLayout(null);
        controlPanel.setBackground(backColor);
        controlPanel.setBounds(2, (int)(panelHeight * 0.875), panelWidth, (int)(panelHeight * 0.125));
        posSelectOrderViewPanel.add(controlPanel);

        // The Filter and Function button groups exist only when the view is "Orders" (any case);
        // the scroll buttons are always built.
        if (selectedView.equalsIgnoreCase("Orders")) {
            // For a 512 by 76 control strip this gives a button width of 46, a button height of
            // 38, a top offset of 11 and a label height of 19.
            int buttonWidth = controlPanel.getWidth() / 11;
            int buttonHeight = (int) (controlPanel.getHeight() * 0.50);
            int topOffset = (int) (controlPanel.getHeight() * 0.15);
            int labelHeight = (int) (controlPanel.getHeight() * 0.25);

            //=====================================================
            // Orders Selection
            //=====================================================
            JLabel filterLabel = new JLabel();
            controlPanel.add(filterLabel);
            Image filterImage = core.getGraphicImage("SELECT_ORDER_LABEL", ((buttonWidth / 2) * 3), labelHeight, core.getLiteral("Filter:"));
            filterLabel.setIcon(new ImageIcon(filterImage));
            filterLabel.setBounds(leftOffset, topOffset, (buttonWidth / 2) * 3, labelHeight);
            topOffset += labelHeight;

            JLabel allUsersLabel = new JLabel();
            controlPanel.add(allUsersLabel);
            Image allUsersImage = null;
            if (allTillsSelected == null) {
                allTillsSelected = core.getGraphicImage("BlankLeft2Selected", buttonWidth * 2, buttonHeight, core.getLiteral("All Tills"));
            }
            if (allTillsNotSelected == null) {
                allTillsNotSelected = core.getGraphicImage("BlankLeft2", buttonWidth * 2, buttonHeight, core.getLiteral("All Tills"));
            }
            if (selectedOrderType.equalsIgnoreCase("allTills")) {
                allUsersImage = allTillsSelected;
            }
            else {
                allUsersImage = allTillsNotSelected;
            }
            allUsersLabel.setIcon(new ImageIcon(allUsersImage));
            allUsersLabel.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
            allUsersLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // hasAccess is given a fixed permission flag. When access is denied, a message
                    // is shown and the list is reloaded with the unchanged type, so the view
                    // refreshes without switching to all tills.
                    if (core.hasAccess(268435456L, false)) {
                        loadOpenOrders("allTills");
                    }
                    else {
                        String msgTitle = core.getLiteral("Show All Tills");
                        String msgText = core.getLiteral("You do not have access to Load All Orders.");
                        core.showMessageBox(null, msgText, msgTitle, null);
                        loadOpenOrders(selectedOrderType);
                    }
                }
            });

            Image currentUserImage = null;
            JLabel currentUserLabel = new JLabel();
            controlPanel.add(currentUserLabel);
            if (currentTillSelected == null) {
                currentTillSelected = core.getGraphicImage("BlankRight2Selected", buttonWidth * 2, buttonHeight, core.getLiteral("Current Till"));
            }
            if (currentTillNotSelected == null) {
                currentTillNotSelected = core.getGraphicImage("BlankRight2", buttonWidth * 2, buttonHeight, core.getLiteral("Current Till"));
            }
            if (selectedOrderType.equalsIgnoreCase("currentTill")) {
                currentUserImage = currentTillSelected;
            }
            else {
                currentUserImage = currentTillNotSelected;
            }
            currentUserLabel.setIcon(new ImageIcon(currentUserImage));
            currentUserLabel.setBounds(leftOffset, topOffset, buttonWidth * 2, buttonHeight);
            currentUserLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Switching back to the current till needs no permission check.
                    loadOpenOrders("currentTill");
                }
            });

            //============================================
            // Function buttons
            //============================================
            topOffset = (int) (controlPanel.getHeight() * 0.15);
            // Right-aligns the Function group: the panel width, minus a 1/40 margin, minus two
            // button widths. For a 512-wide panel that is 512 - 12 - 92 = 408.
            leftOffset = ordersPanel.getWidth() - (ordersPanel.getWidth() / 40) - (buttonWidth * 2);

            JLabel functionLabel = new JLabel();
            controlPanel.add(functionLabel);
            Image functionImage = core.getGraphicImage("SELECT_ORDER_LABEL", ((buttonWidth / 2) * 3), labelHeight, core.getLiteral("Function:"));
            functionLabel.setIcon(new ImageIcon(functionImage));
            functionLabel.setBounds(leftOffset, topOffset, (buttonWidth / 2) * 3, labelHeight);
            topOffset += labelHeight;

            loadButton = new JLabel();
            controlPanel.add(loadButton);
            Image loadImage = null;
            if (loadOrderSelected == null) {
                loadOrderSelected = core.getGraphicImage("BlankLeft2Selected", buttonWidth * 2, buttonHeight, core.getLiteral("Load"));
            }
            if (loadOrderNotSelected == null) {
                loadOrderNotSelected = core.getGraphicImage("BlankLeft2", buttonWidth * 2, buttonHeight, core.getLiteral("Load"));
            }
            if (selectedAction.equalsIgnoreCase("Load")) {
                loadImage = loadOrderSelected;
            }
            else {
                loadImage = loadOrderNotSelected;
            }
            loadButton.setIcon(new ImageIcon(loadImage));
            loadButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
            loadButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Only the highlight changes here; the chosen action takes effect when a tile
                    // is pressed.
                    selectedAction = "Load";
                    updateFunctionButtons();
                }
            });

            Image printImage = null;
            printButton = new JLabel();
            controlPanel.add(printButton);
            if (printOrderSelected == null) {
                printOrderSelected = core.getGraphicImage("BlankRight2Selected", buttonWidth * 2, buttonHeight, core.getLiteral("Print"));
            }
            if (printOrderNotSelected == null) {
                printOrderNotSelected = core.getGraphicImage("BlankRight2", buttonWidth * 2, buttonHeight, core.getLiteral("Print"));
            }
            if (selectedAction.equalsIgnoreCase("Print")) {
                printImage = printOrderSelected;
            }
            else {
                printImage = printOrderNotSelected;
            }
            printButton.setIcon(new ImageIcon(printImage));
            printButton.setBounds(leftOffset, topOffset, buttonWidth * 2, buttonHeight);
            printButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Print";
                    updateFunctionButtons();
                }
            });

        }

        //============================================
        // Scroll buttons
        //============================================
        int buttonWidth = controlPanel.getWidth() / 10;
        int buttonHeight = (int) (controlPanel.getHeight() * 0.60);
        int topOffset = (int) (controlPanel.getHeight() * 0.20);
        leftOffset = (controlPanel.getWidth() / 2) - (buttonWidth + 20);

        scrollDownButton = new JLabel();
        controlPanel.add(scrollDownButton);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth, buttonHeight, "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
        scrollDownButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                // Asks for a small rectangle 61 to 71 pixels below the visible bottom, so the
                // viewport moves down by 71 pixels, clamped at the end of the content.
                ordersButtonPanel.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
            }
        });

        leftOffset = (controlPanel.getWidth() / 2) + 20;
        scrollUpButton = new JLabel();
        controlPanel.add(scrollUpButton);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth, buttonHeight, "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
        scrollUpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int top = viewRectangle.y;
                // Mirrors scroll-down: the rectangle starts 71 pixels above the visible top, so
                // the view moves up 71 pixels, clamped at the top.
                ordersButtonPanel.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
            }
        });


        // The panels use absolute layout, so they are revalidated and repainted by hand after the
        // components change.
        posSelectOrderViewPanel.revalidate();
        posSelectOrderViewPanel.repaint();

    }

    /**
     * Any action other than "Load" highlights Print. This relies on loadFields having built the
     * buttons and cached their images in the "Orders" view, and it is called only from those
     * buttons' listeners.
     */
    private void updateFunctionButtons() {
        Image loadImage = null;
        Image printImage = null;

        if (selectedAction.equalsIgnoreCase("Load")) {
            loadImage = loadOrderSelected;
            loadButton.setIcon(new ImageIcon(loadImage));
            printImage = printOrderNotSelected;
            printButton.setIcon(new ImageIcon(printImage));
        }
        else {
            loadImage = loadOrderNotSelected;
            loadButton.setIcon(new ImageIcon(loadImage));
            printImage = printOrderSelected;
            printButton.setIcon(new ImageIcon(printImage));
        }

    }

    @Override
    public TorleNorCore getCore() {
        return core;
    }

    /**
     * data is read with Utility.getElement for the View, Action and OrderType elements. An empty
     * OrderType falls back to "currentTill", and any chosen server id is cleared. Auto-logoff is
     * blocked here and released again in exitScreen.
     */
    public void output(String data) {
        core.resetLastAction();
        core.setBlockAutoLogOff(true);
        core.allTabViewsTurnedOff();
        core.setActiveView(this);

        selectedView = Utility.getElement("View", data);
        selectedAction = Utility.getElement("Action", data);
        selectedOrderType = Utility.getElement("OrderType", data);

        if (selectedOrderType.isEmpty()) {
            selectedOrderType = "currentTill";
        }
        selectedServerId = "";

        loadOpenOrders(selectedOrderType);

        // The panel is shown only after loadOpenOrders has returned from the working screen.
        posSelectOrderViewPanel.setVisible(true);
    }

    public int getModuleType() {
        return 8;
    }

    public void setLiteralsTable(Hashtable table) {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Finds the first order in ordersList whose orderId matches exactly and case-sensitively. The
     * screen closes only when a match is found; otherwise a message is shown and the screen stays
     * open.
     */
    public void setOrderId(String orderId) {
        boolean orderFound = false;
        int len = ordersList.size();
        for (int i = 0; i < len; i++) {
            Order thisOrder = (Order) ordersList.get(i);
            if (thisOrder.orderId.equals(orderId)) {
                core.setOrderSelected(thisOrder);
                orderFound = true;
                break;
            }
        }
        if (!orderFound) {
            String msgTitle = core.getLiteral("Select Order");
            String msgText = core.getLiteral("Order Not Found");
            core.showMessageBox(this, msgText, msgTitle, null);
        }
        else {
            exitScreen();
        }
    }

    /**
     * Order of steps: clear the filtered map, rebuild the controls, fetch the open orders from the
     * core, parse them, filter them by selectedOrderType, sort them, then create one tile per
     * order at positions 1..n. The sort option is compared with the core's literal for "LastFirst"
     * or "Alpha", so the configured value must match that literal. Any other value leaves the
     * Hashtable's iteration order.
     */
    public void loadData() {
        String ordersXml = "";

        loadedOrders.clear();
        loadFields();

        ordersXml = core.getOpenOrders(true);

        loadOrdersFromXml(ordersXml);
        int numOrders = openOrders.size();
        for (int i = 0; i < numOrders; i++) {
            Order thisOrder = (Order) openOrders.get(i);
            if (selectedOrderType.equalsIgnoreCase("allTills")) {
                loadedOrders.put(thisOrder.orderNumber, thisOrder);
            }
            else {
                // Every mode other than "allTills" keeps only orders whose shift equals the core's
                // current shift, ignoring case.
                if (thisOrder.shift.equalsIgnoreCase(this.core.getCurrentShift())) {
                    loadedOrders.put(thisOrder.orderNumber, thisOrder);
                }
            }
        }
        if (!loadedOrders.isEmpty()) {
            ordersList = new ArrayList(loadedOrders.values());
            if (sortOrder.isEmpty() || sortOrder.equalsIgnoreCase(core.getLiteral("LastFirst"))) {
                Collections.sort(ordersList, new OrderSort());
            }
            else if (sortOrder.equalsIgnoreCase(core.getLiteral("Alpha"))) {
                Collections.sort(ordersList, new OrderSortAlpha());
            }

            Color backColor = core.getBackgroundColor("POSBackground");

            int len = ordersList.size();
            for (int i = 0; i < len; i++) {
                Order thisOrder = (Order) ordersList.get(i);
                OrderPanel orderPanel = new OrderPanel(thisOrder, backColor);
                // Positions are 1-based, which is what setPosition's row and column arithmetic
                // expects.
                orderPanel.setPosition(i + 1);
            }
        }

        ordersButtonPanel.revalidate();
        ordersButtonPanel.repaint();

        // Closes the WorkingScreen opened by loadOpenOrders.
        working.dispose();
    }

    /**
     * A null XML string leaves an empty list. Each Order element's text is passed to the Order
     * constructor with true.
     */
    private void loadOrdersFromXml(String ordersXml) {
        openOrders = new ArrayList();
        if (ordersXml != null) {
            Vector orders = Utility.getElementList("Order", ordersXml);
            int len = orders.size();
            for (int i = 0; i < len; i++) {
                String thisOrderXml = (String) orders.get(i);
                Order thisOrder = new Order(thisOrderXml, true);
                openOrders.add(thisOrder);
            }
        }
    }

    /**
     * The type is stored before the worker starts so that loadData filters by it. A new
     * WorkingScreen is stored in the field each time so that loadData can dispose of it. The
     * worker is started before the screen is shown so the loading runs while the screen is
     * visible. If the working screen reports a cancel, the screen closes.
     */
    private void loadOpenOrders(String openOrderType) {
        selectedOrderType = openOrderType;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
            exitScreen();
        }
    }

    @Override
    public void setServerSelected(String serverId) {
        // Stores the server id and reloads with "currentUser"; loadData treats that type like any
        // other non-"allTills" type and does not read selectedServerId.
        selectedServerId = serverId;
        loadOpenOrders("currentUser");
    }

    /**
     * The string is turned back into an Integer to match the loadedOrders keys, so "42" finds the
     * order numbered 42. When the core is splitting, the order is handed over without any owner or
     * action checks. Otherwise, an order owned by another user id (compared ignoring case) needs
     * the same permission flag as All Tills. If that is denied, a message is shown and the method
     * returns, leaving the screen open.
     */
    public void setOrderSelected(String orderNumber) {
        Order selectedOrder = (Order) loadedOrders.get(Integer.valueOf(orderNumber));
        if (core.isSplitting()) {
            core.setOrderSelected(selectedOrder);
            exitScreen();
        }
        else {
            User currentUser = core.getPOSCurrentUser();
            if (!selectedOrder.user.equalsIgnoreCase(currentUser.id)) {
                if (!core.hasAccess(268435456L, false)) {
                    String msgTitle = core.getLiteral("Load Order");
                    String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                    core.showMessageBox(this, msgText, msgTitle, null);
                    return;
                }
            }
            // "Print" selects the order and prints it; any other action only selects it.
            if (selectedAction.equalsIgnoreCase("Print")) {
                core.setOrderSelected(selectedOrder);
                core.printCurrentOrder();
            }
            else {
                core.setOrderSelected(selectedOrder);
            }
            exitScreen();
        }
    }

    /**
     * Releases the auto-logoff block set in output and hides the panel; the default screen is
     * shown only when the core is not splitting.
     */
    private void exitScreen() {
        core.setBlockAutoLogOff(false);
        posSelectOrderViewPanel.setVisible(false);
        if (!core.isSplitting()) {
            core.showDefaultScreen();
        }
    }

    /**
     * The SelectServerBase methods below are implemented as stubs that return null or do nothing.
     */
    @Override
    public JPanel getServersPanel() {
        return null;
    }

    @Override
    public Font getFontStandard() {
        return null;
    }

    public Font getFontMedium() {
        return null;
    }

    @Override
    public Font getFontLarge() {
        return null;
    }

    @Override
    public JPanel getServersButtonPanel() {
        return null;
    }

    @Override
    public String getSelectedServerId() {
        return null;
    }

    @Override
    public void serversPanelDragged(int y) {
    }

    public JPanel getOrdersPanel() {
        return null;
    }

    @Override
    public Color getButtonColor() {
        return null;
    }

    @Override
    public Color getTextColor() {
        return null;
    }

    /**
     * Sorts by order number, highest first: for 7 and 12, compare returns 1, so 12 comes before 7.
     * Objects whose exact class is not Order compare as equal.
     */
    class OrderSort implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            int result = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (((Order) arg0).orderNumber < ((Order) arg1).orderNumber) {
                    result = 1;
                }
                if (((Order) arg0).orderNumber > ((Order) arg1).orderNumber) {
                    result = -1;
                }
            }
            return result;
        }
    }

    /**
     * Sorts by orderId ascending, ignoring case; characters are compared one by one, so "a10"
     * sorts before "A2". Objects whose exact class is not Order compare as equal.
     */
    class OrderSortAlpha implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {

            if (obj1.getClass() != Order.class) {
                return 0;
            }
            if (obj2.getClass() != Order.class) {
                return 0;
            }
            return ((Order) obj1).orderId.compareToIgnoreCase(((Order) obj2).orderId);
        }
    }

    /**
     * A 125 by 90 clickable tile for one order: the constructor renders each text line to an image
     * once, paint overlays those images on the tile background, and setPosition places the tile in
     * the grid.
     */
    public class OrderPanel extends JLabel {

        String name = null;
        String server = null;
        String total = null;
        String tableName = null;
        int orderNumber = 0;
        String orderId = null;
        String createdDate = null;
        String createdTime = null;
        String customer = null;
        final static int PANEL_WIDTH = 125;
        final static int PANEL_HEIGHT = 90;
        Image line1ImageLeft = null;
        Image line1ImageRight = null;
        Image line2Image = null;
        Image line3Image = null;
        Image line4Image = null;
        Image line5Image = null;
        /**
         * Because the pattern has no required integer digit, 1234.5 formats as "1,234.50" and 0.5
         * as ".50".
         */
        DecimalFormat totalFormat = new DecimalFormat("#,###.00");
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy");

        public OrderPanel(Order order, Color backColor) {
            // Falls back to the order number as text when orderId is null or empty, so order 42
            // shows "42".
            orderId = "";
            if (order.orderId != null && !order.orderId.isEmpty()) {
                orderId = order.orderId;
            }
            else {
                orderId = orderId + order.orderNumber;
            }
            orderNumber = order.orderNumber;
            server = order.user;

            String currencySymbol = core.getLiteral("$");
            total = currencySymbol + totalFormat.format(order.total);
            createdDate = dateFormat.format(order.created);
            createdTime = timeFormat.format(order.created);
            // tableName stays null for an empty table, which makes the second line show the order
            // id instead.
            if (order.table != null && order.table.length() > 0) {
                tableName = order.table;
            }

            Image img = core.getGraphicImage("TILE_BUTTON", PANEL_WIDTH, PANEL_HEIGHT, "");
            setIcon(new ImageIcon(img));

            setSize(PANEL_WIDTH, PANEL_HEIGHT);
            setBackground(backColor);

            addMouseListener(new OrderMouseListener());

            int lineHeight = 16;
            int labelWidth = 105;
            int labelHeight = lineHeight;

            if (createdDate != null && createdDate.length() > 0 && line1ImageLeft == null) {
                // The date takes six tenths of the 105-pixel label width, which is 60 pixels, and
                // the time takes half, which is 52.
                line1ImageLeft = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", (labelWidth / 10) * 6, labelHeight, createdDate);
            }
            if (createdTime != null && createdTime.length() > 0 && line1ImageRight == null) {
                line1ImageRight = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT_RIGHT", labelWidth / 2, labelHeight, createdTime);
            }
            // The second line shows the table name, or the order id in its own style when there is
            // no table.
            if (tableName != null && tableName.length() > 0) {
                if (line2Image == null) {
                    line2Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, tableName);
                }
            }
            else {
                if (line2Image == null) {
                    line2Image = core.getGraphicImage("SELECT_ORDER_BUTTON_ORDERID_TEXT", labelWidth, labelHeight, orderId);
                }
            }
            if (server != null && server.length() > 0 && line3Image == null) {
                line3Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, server);
            }
            if (customer != null && customer.length() > 0 && line4Image == null) {
                line4Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, customer);
            }
            if (total != null && total.length() > 0 && line5Image == null) {
                line5Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, total);
            }

        }

        /**
         * Fits as many 125-pixel columns as leave a gap of at least 10 pixels. For a 512-wide
         * area, 4 columns leave a gap of 2, so 3 columns are used with a gap of 34, and 512 / 159
         * = 3 columns. Tile 5 then lands in row 2, column 2, at (193, 158). The scroll area grows
         * to 158 + 90 + 34 = 282 when it is too short. When it is not taller than the orders area,
         * it is reset to that area's size and the scroll buttons are hidden.
         */
        public void setPosition(int orderCount) {
            int screenWidth = ordersPanel.getWidth();
            int screenHeight = ordersPanel.getHeight();
            int maxColumns = screenWidth / PANEL_WIDTH;
            int columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            while (columnOffset < 10) {
                maxColumns = maxColumns - 1;
                columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            }
            int panelColumns = screenWidth / (PANEL_WIDTH + columnOffset);
            int row = ((orderCount - 1) / panelColumns) + 1;
            int column = ((orderCount - 1) % panelColumns) + 1;
            int posX = column * columnOffset + ((column - 1) * PANEL_WIDTH);
            int posY = row * columnOffset + ((row - 1) * PANEL_HEIGHT);
            this.setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            ordersButtonPanel.add(this);
            Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            if (buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset) {
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            }
            if (buttonPanelHeight > ordersPanel.getHeight()) {
                ordersButtonPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            }
            else {
                ordersButtonPanel.setPreferredSize(new Dimension(screenWidth, screenHeight));
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            int lineHeight = 16;
            int labelWidth = 105;
            int labelHeight = lineHeight;
            int xOffset = 8;
            int yOffset = 5;


            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(core.getTextColor("SELECT_ORDER_BUTTON_TEXT"));

            if (line1ImageLeft != null) {
                g2.drawImage(line1ImageLeft, xOffset, yOffset, (labelWidth / 10) * 6, labelHeight, this);
            }
            if (line1ImageRight != null) {
                g2.drawImage(line1ImageRight, xOffset + ((labelWidth / 10) * 6), yOffset, labelWidth / 2, labelHeight, this);
            }
            yOffset += lineHeight;

            if (line2Image != null) {
                g2.drawImage(line2Image, xOffset, yOffset, labelWidth, line2Image.getHeight(null), this);
            }
            if (line2Image != null && line2Image.getHeight(null) > labelHeight) {
                yOffset += lineHeight;
            }
            yOffset += lineHeight;

            if (line3Image != null) {
                g2.drawImage(line3Image, xOffset, yOffset, labelWidth, labelHeight, this);
            }
            if (line2Image != null && line2Image.getHeight(null) == labelHeight) {
                yOffset += lineHeight;
            }

            yOffset += lineHeight;
            if (line5Image != null) {
                g2.drawImage(line5Image, xOffset, yOffset, labelWidth, labelHeight, this);
            }
        }

        /**
         * A press passes this tile's order number, as a string, to setOrderSelected; hover events
         * do nothing.
         */
        private class OrderMouseListener extends MouseAdapter {

            public OrderMouseListener() {
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
            }

            @Override
            public void mouseExited(MouseEvent evt) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                setOrderSelected(orderNumber + "");
            }
        }
    }

    /**
     * A 125 by 125 tile for one user; pressing it calls setServerSelected with that user's id. It
     * uses the same grid placement as OrderPanel, with a taller row.
     */
    public class ServerPanel extends JLabel {

        User user = null;
        final static int PANEL_WIDTH = 125;
        final static int PANEL_HEIGHT = 125;

        public ServerPanel(User thisUser) {
            user = thisUser;

            Image img = core.getGraphicImage("BlankLabel", PANEL_WIDTH, PANEL_HEIGHT, "");
            setIcon(new ImageIcon(img));

            setSize(PANEL_WIDTH, PANEL_HEIGHT);
            this.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent evt) {
                    setServerSelected(user.id);
                }
            });

        }

        /**
         * Same column fitting as OrderPanel.setPosition, but rows step by the 125-pixel tile
         * height, so the tile at position 4 in a 3-column, 34-gap grid sits at (34, 193).
         */
        public void setPosition(int serverCount) {
            int screenWidth = ordersPanel.getWidth();
            int screenHeight = ordersPanel.getHeight();
            int maxColumns = screenWidth / PANEL_WIDTH;
            int columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            while (columnOffset < 10) {
                maxColumns = maxColumns - 1;
                columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            }
            int panelColumns = screenWidth / (PANEL_WIDTH + columnOffset);
            int row = ((serverCount - 1) / panelColumns) + 1;
            int column = ((serverCount - 1) % panelColumns) + 1;
            int posX = column * columnOffset + ((column - 1) * PANEL_WIDTH);
            int posY = row * columnOffset + ((row - 1) * PANEL_HEIGHT);
            this.setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            ordersButtonPanel.add(this);
            Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            if (buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset) {
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            }
            if (buttonPanelHeight > ordersPanel.getHeight()) {
                ordersButtonPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            }
            else {
                ordersButtonPanel.setPreferredSize(new Dimension(screenWidth, screenHeight));
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }

        /**
         * Unlike OrderPanel, the text images are rendered again on every paint. They are drawn as
         * two 35-pixel lines at y 10 and y 45, and only when the user id is not empty.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(core.getTextColor("SELECT_ORDER_BUTTON_TEXT"));
            int lineHeight = 35;
            int labelWidth = 105;
            int xOffset = 10;
            int yOffset = 10;

            if (user.id != null && !user.id.isEmpty()) {
                Image img = core.getGraphicImage("SELECT_ORDER_BUTTON_USER", labelWidth, lineHeight, user.id);
                g2.drawImage(img, xOffset, yOffset, labelWidth, lineHeight, this);
                yOffset += lineHeight;

                // This local variable shadows the openOrders field and holds only the label text.
                String openOrders = core.getLiteral("Open orders:") + " " + user.openOrderCount;
                img = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, lineHeight, openOrders);
                g2.drawImage(img, xOffset, yOffset, labelWidth, lineHeight, this);
            }
        }
    }

    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then runs
     * startProcessing on this thread rather than on the Swing event thread.
     */
    public class ProcessThread extends Thread {

        @Override
        public void run() {
            Thread thisThread;

            // wait until the socket is connected and the main module exists
            while (true) {
                thisThread = new Thread();
                try {
                    // sleep is static, so it pauses the running ProcessThread, not the newly
                    // created Thread object. An interrupt is passed to the core and the loop
                    // carries on.
                    thisThread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
                if (core.getSocketConnection() && core.getPOSMainModule() != null) {
                    break;
                }
            }
            startProcessing();
        }
    }

    /**
     * Only sets the frame's background and a null layout; the visible screen is the core's panel,
     * set up in startProcessing.
     */
    private void initComponents() {
        setBackground(new Color(131, 157, 192));
        getContentPane().setLayout(null);
    }
}
