/*
 * Shows a point-of-sale screen that lists open orders as tiles in a scrollable grid and lets the
 * user load, fire or print one. initialize starts a thread that waits for the core's socket
 * connection and main module, then sizes the core's panel from percentage parameters. output reads
 * View, Action and OrderType from the request and calls loadOpenOrders, which shows a
 * WorkingScreen and starts a LoadDataWorker with this frame as caller. loadData rebuilds the
 * controls through loadFields, filters the parsed orders into tableOrders, sorts them and places
 * OrderPanel or ServerPanel tiles. A tile click reaches setOrderSelected, which checks access,
 * applies selectedAction and calls exitScreen.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectServerBase;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.Table;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SelectOrderViewGP extends javax.swing.JFrame implements SelectServerBase {
    /**
     * Set only by initialize; almost every method dereferences it, so nothing else works until
     * initialize has run.
     */
    TorleNorCore core = null;
    /**
     * Holds the layout strings Top, Left, Width and Height (percentages of the main frame) and the
     * optional SortOrder, all read by startProcessing.
     */
    Hashtable parameters = null;
    
    /**
     * Supplied by the core in startProcessing; loadFields clears and refills it on every rebuild.
     */
    JPanel posSelectOrderViewPanel = null;
    JPanel ordersPanel = null;
    JPanel ordersButtonPanel = null;
    JPanel controlPanel = null;
    JScrollPane scrollPane = null;
    
    JLabel scrollDownButton = null;
    JLabel scrollUpButton = null;
    JLabel loadButton = null;
    JLabel fireButton = null;
    JLabel printButton = null;

    /**
     * Orders that passed the current filter, keyed by the boxed int orderNumber. setOrderSelected
     * looks keys up with Integer.valueOf, so the key type must stay Integer. An order whose number
     * is already present replaces the earlier one.
     */
    Hashtable tableOrders = new Hashtable();
    /**
     * Replaced, not cleared, by each loadOrdersFromXml call; holds every parsed order before
     * filtering.
     */
    ArrayList openOrders = new ArrayList();
    /**
     * Sorted snapshot of tableOrders, reassigned only when the filtered set is non-empty;
     * setOrderId searches it.
     */
    ArrayList ordersList = null;
    /**
     * Fetched only while no server is chosen, so the list stays as it was while a server's orders
     * are shown.
     */
    ArrayList allServers = null;
    
    /**
     * Becomes true at the end of startProcessing, after the polling thread has finished.
     */
    boolean isLoaded = false;
    /**
     * One of allTills, currentTill or byServer, compared case-insensitively; output defaults an
     * empty value to currentTill.
     */
    String selectedOrderType = "";
    String selectedView = "";
    /**
     * Load, Fire or Print. updateFunctionButtons highlights Print for any value other than Load or
     * Fire, and setOrderSelected treats any value other than Fire or Print as a plain load.
     */
    String selectedAction = "";
    /**
     * Created by each loadOpenOrders call and disposed at the end of loadData, so loadData expects
     * loadOpenOrders to have run first.
     */
    WorkingScreen working = null;
    /**
     * Empty means the byServer view shows the server tiles; a non-empty id shows that server's
     * orders instead.
     */
    public String selectedServerId = "";
    /**
     * Empty keeps the newest-first order in loadData; a non-empty value is compared against
     * localized literals.
     */
    String sortOrder = "";
    
    /**
     * Filter button images are built lazily the first time loadFields runs and then reused. Their
     * size and text are fixed at that point, so the till number in the current-till images is the
     * one shown on the first build.
     */
    Image allTillsSelected = null;
    Image allTillsNotSelected = null;
    Image currentTillSelected = null;
    Image currentTillNotSelected = null;
    Image byServerSelected = null;
    Image byServerNotSelected = null;

    /**
     * Function button images, cached the same way; updateFunctionButtons swaps the three buttons
     * between these pairs.
     */
    Image loadOrderSelected = null;
    Image loadOrderNotSelected = null;
    Image fireOrderSelected = null;
    Image fireOrderNotSelected = null;
    Image printOrderSelected = null;
    Image printOrderNotSelected = null;

    /**
     * Only builds the bare frame; the screen itself is set up by initialize and startProcessing.
     */
    public SelectOrderViewGP() {
        initComponents();
    }
    
    /**
     * Entry point each time the screen is requested. Auto log-off stays blocked until exitScreen
     * clears it, and the other tab views are turned off before this module becomes the active
     * view.
     */
    public void output(String data) {
        core.resetLastAction();
        core.setBlockAutoLogOff(true);        

        core.allTabViewsTurnedOff();
        core.setActiveView(this);
        
        // The data string carries View, Action and OrderType elements, read with
        // Utility.getElement.
        selectedView = Utility.getElement("View", data);
        selectedAction = Utility.getElement("Action", data);
        selectedOrderType = Utility.getElement("OrderType", data);
        if(selectedOrderType.isEmpty())
            selectedOrderType = "currentTill";
        // Clearing the server id means a byServer request always starts at the server tile list.
        selectedServerId = "";
        // Loads and lays out the orders before the panel is made visible.
        loadOpenOrders(selectedOrderType);
        posSelectOrderViewPanel.setVisible(true);
    }

    public int getModuleType() { return 8; }

    public boolean isLoaded() { return isLoaded; }
    
    /**
     * Finds an order by its orderId string with a case-sensitive equals, and the first match wins.
     * A match is handed to the core and the screen closes. Unlike setOrderSelected, this path
     * applies no access check and ignores selectedAction. With no match, a message box appears and
     * the screen stays open.
     */
    public void setOrderId(String orderId) {
        boolean orderFound = false;
        int len = ordersList.size();
        for(int i = 0; i < len; i++){
            Order thisOrder = (Order)ordersList.get(i);
            if(thisOrder.orderId.equals(orderId)){
                core.setOrderSelected(thisOrder);
                orderFound = true;
                break;
            }
        }
        
        if(!orderFound){
            // show error
            String msgTitle = core.getLiteral("Select Order");
            String msgText = core.getLiteral("Order Not Found");
            core.showMessageBox(this, msgText, msgTitle, null);
        }else{
            exitScreen();
        }
    }
    
    /**
     * Returns at once; isLoaded stays false until ProcessThread finishes polling and calls
     * startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Turns the percentage parameters into pixel bounds within the main frame, using integer math
     * that truncates. Example: a 1000x800 frame with the defaults Left 20, Top 10, Width 50 and
     * Height 80 gives x 200, y 80, width 500 and height 640. A non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void startProcessing()
    {
        String pageTop = (String)parameters.get("Top");
        if((pageTop == null) || pageTop.length() == 0){
            pageTop = "10";
        }
        
        String pageLeft = (String)parameters.get("Left");
        if((pageLeft == null) || pageLeft.length() == 0){
            pageLeft = "20";
        }
        
        String pageWidth = (String)parameters.get("Width");
        if((pageWidth == null) || pageWidth.length() == 0){
            pageWidth = "50";
        }
        
        String pageHeight = (String)parameters.get("Height");
        if((pageHeight == null) || pageHeight.length() == 0){
            pageHeight = "80";
        }

        // SortOrder overrides only when present and non-empty; otherwise the empty default keeps
        // newest-first sorting.
        String sortOrderOption = (String)parameters.get("SortOrder");
        if(sortOrderOption != null && !sortOrderOption.isEmpty())
            sortOrder = sortOrderOption;

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue())/100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue())/100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue())/100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue())/100;

        posSelectOrderViewPanel = core.getPOSSelectOrderViewPanel();
        // A null layout lets every setBounds call in loadFields take effect directly.
        posSelectOrderViewPanel.setLayout(null);
        posSelectOrderViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // Hidden here; output makes it visible after the orders have loaded.
        posSelectOrderViewPanel.setVisible(false);
        
        this.isLoaded = true;
        // Registers with the core only after the panel is sized and hidden.
        core.setPOSSelectOrderViewModule(this);
    }
    
    /**
     * Rebuilds the whole screen from scratch: title strip, orders area, control strip and scroll
     * buttons. It runs at the start of every loadData. Heights are fractions of the panel.
     * Example: height 640 gives a 48 px title, an orders area at y 48 and 512 high (640 × 0.801 =
     * 512.64, truncated), and a control strip at y 560, 80 high.
     */
    private void loadFields() 
    {
        // Old children are removed before the fields are reassigned to new panels, so earlier
        // tiles and handlers are detached from the display.
        if(ordersPanel != null){
            ordersPanel.removeAll();
            ordersPanel.revalidate();
        }
        
        if(ordersButtonPanel != null){
            ordersButtonPanel.removeAll();
            ordersButtonPanel.revalidate();
        }

        if(controlPanel != null){
            controlPanel.removeAll();
        }
        
        posSelectOrderViewPanel.removeAll();
        posSelectOrderViewPanel.revalidate();
        
        int leftOffset = 10;
        int panelWidth = posSelectOrderViewPanel.getWidth();
        int panelHeight = posSelectOrderViewPanel.getHeight();
        
        Color backColor = core.getBackgroundColor("POSBackground");
        
        Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth, (int)(panelHeight * 0.075), core.getLiteral("Load Order"));   
        JLabel titleLabel = new JLabel();
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(0, 0, panelWidth, (int)(panelHeight * 0.075));
        posSelectOrderViewPanel.add(titleLabel);
        
        ordersPanel = new JPanel();
        ordersPanel.setLayout(new BorderLayout());
        ordersPanel.setBackground(backColor);
        ordersPanel.setBounds(0, (int)(panelHeight * 0.075), panelWidth, (int)(panelHeight * 0.801));
        posSelectOrderViewPanel.add(ordersPanel);

        ordersButtonPanel = new JPanel();
        ordersButtonPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
        ordersButtonPanel.setLayout(null);
        ordersButtonPanel.setBackground(backColor);
        // Starting preferred height is 80% of the panel; each tile's setPosition grows it when the
        // grid gets taller than the orders area.
        ordersButtonPanel.setPreferredSize(new Dimension(panelWidth, (int)(panelHeight * 0.8)));
        scrollPane = new JScrollPane(ordersButtonPanel);
        // Both scrollbars are hidden; scrolling is done only with the ScrollDown and ScrollUp
        // labels built below.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        ordersPanel.add(scrollPane);
        
        controlPanel = new JPanel();
        controlPanel.setLayout(null);
        controlPanel.setBackground(backColor);
        controlPanel.setBounds(2, (int)(panelHeight * 0.875), panelWidth, (int)(panelHeight * 0.125));
        posSelectOrderViewPanel.add(controlPanel);
        
        // The filter, function and view controls exist only in the Orders view. Other views get
        // just the scroll buttons, so loadButton and the other function fields stay as they were.
        if(selectedView.equalsIgnoreCase("Orders")){
            boolean hasTables = core.hasTablesViewModule();
            
            // The strip is divided into elevenths for the buttons. Example: a 500 x 80 strip gives
            // buttonWidth 45, buttonHeight 40 and labelHeight 20.
            int buttonWidth = controlPanel.getWidth()/11;
            int buttonHeight = (int)(controlPanel.getHeight() * 0.5);
            int labelHeight = (int)(controlPanel.getHeight() * 0.25);
            
            int topOffset = 0;

            JLabel filterLabel = new JLabel();
            controlPanel.add(filterLabel);
            // Caption width is one and a half button units. With buttonWidth 45 that is 22 × 3 =
            // 66.
            Image filterImage = core.getGraphicImage("SELECT_ORDER_LABEL", (buttonWidth/2) * 3, labelHeight, core.getLiteral("Filter:"));        
            filterLabel.setIcon(new ImageIcon(filterImage));
            filterLabel.setBounds(leftOffset, topOffset, (buttonWidth/2) * 3, labelHeight);
            
            topOffset += labelHeight;
            
            JLabel allTillsLabel = new JLabel();
            controlPanel.add(allTillsLabel);
            
            Image allTillsImage = null;
            if(allTillsSelected == null)
                allTillsSelected = core.getGraphicImage("BlankLeft3Selected", buttonWidth*3, buttonHeight, core.getLiteral("All Tills"));
            if(allTillsNotSelected == null)
                allTillsNotSelected = core.getGraphicImage("BlankLeft3", buttonWidth*3, buttonHeight, core.getLiteral("All Tills"));
            if(selectedOrderType.equalsIgnoreCase("allTills"))
                allTillsImage = allTillsSelected;
            else
                allTillsImage = allTillsNotSelected;

            allTillsLabel.setIcon(new ImageIcon(allTillsImage));
            allTillsLabel.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
            // Without the access right, a message is shown and the current order type is reloaded
            // unchanged. With it, every till's orders are loaded.
            allTillsLabel.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // access right for loading the orders of all users
                    if(!core.hasAccess(268435456L, false)){
                        String msgTitle = core.getLiteral("Show All User Orders");
                        String msgText = core.getLiteral("You do not have access to Load All Orders.");
                        core.showMessageBox(null, msgText, msgTitle, null);
                        
                        loadOpenOrders(selectedOrderType);
                    }else{
                        loadOpenOrders("allTills");
                    }
                }
            });
            
            Image currentTillImage = null;
            JLabel currentTillLabel = new JLabel();
            controlPanel.add(currentTillLabel);
            User thisUser = core.getPOSCurrentUser();
            String labelText = core.getLiteral("Till");
            // The till number is added only when a current user exists; otherwise the button reads
            // just the Till literal.
            if(thisUser != null)
                labelText += " " + thisUser.till;
            if(currentTillSelected == null)
                currentTillSelected = core.getGraphicImage("BlankCenter3Selected", buttonWidth, buttonHeight, labelText);
            if(currentTillNotSelected == null)
                currentTillNotSelected = core.getGraphicImage("BlankCenter3", buttonWidth, buttonHeight, labelText);
            if(selectedOrderType.equalsIgnoreCase("currentTill"))
                currentTillImage = currentTillSelected;
            else
                currentTillImage = currentTillNotSelected;
            currentTillLabel.setIcon(new ImageIcon(currentTillImage));
            currentTillLabel.setBounds(leftOffset + buttonWidth, topOffset, buttonWidth, buttonHeight);
            currentTillLabel.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    loadOpenOrders("currentTill");
                }
            });

            Image byServerImage = null;
            JLabel byServerLabel = new JLabel();
            controlPanel.add(byServerLabel);
            if(byServerSelected == null)
                byServerSelected = core.getGraphicImage("BlankRight3Selected", buttonWidth*3, buttonHeight, core.getLiteral("By Server"));
            if(byServerNotSelected == null)
                byServerNotSelected  = core.getGraphicImage("BlankRight3", buttonWidth*3, buttonHeight, core.getLiteral("By Server"));
            if(selectedOrderType.equalsIgnoreCase("byServer"))
                byServerImage = byServerSelected;
            else
                byServerImage = byServerNotSelected;
            byServerLabel.setIcon(new ImageIcon(byServerImage));
            // Spans all three button widths from the same x as All Tills. Because it is added
            // after the two narrower labels, those sit above it in their own areas, and this label
            // takes clicks only in the third segment.
            byServerLabel.setBounds(leftOffset, topOffset, buttonWidth * 3, buttonHeight);
            byServerLabel.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Clearing the id sends loadData to the server tile list rather than one
                    // server's orders.
                    selectedServerId = "";
                    loadOpenOrders("byServer");
                }
            });
            
            // Places the function group. Without a tables module it sits at the right edge, less a
            // 1/40 margin; with one it sits midway, leaving the right side for the View group.
            // Example: width 500 and buttonWidth 45 give 500 - 12 - 135 = 353, or 176 with tables.
            if(!hasTables) {
                leftOffset = ordersPanel.getWidth() - (ordersPanel.getWidth()/40) - (buttonWidth * 3);
            }else{
                leftOffset = (ordersPanel.getWidth() - (ordersPanel.getWidth()/40) - (buttonWidth * 3)) / 2;
            }
            topOffset = 0;

            JLabel functionLabel = new JLabel();
            controlPanel.add(functionLabel);
            Image functionImage = core.getGraphicImage("SELECT_ORDER_LABEL", (buttonWidth/2) * 3, labelHeight, core.getLiteral("Function:"));        
            functionLabel.setIcon(new ImageIcon(functionImage));
            functionLabel.setBounds(leftOffset, topOffset, (buttonWidth/2) * 3, labelHeight);
            
            topOffset += labelHeight;
             
            // Kept in fields because updateFunctionButtons changes these icons later without a
            // rebuild.
            loadButton = new JLabel();
            controlPanel.add(loadButton);
            Image loadImage = null;
            if(loadOrderSelected == null)
                loadOrderSelected = core.getGraphicImage("BlankLeft3Selected", buttonWidth*3, buttonHeight, core.getLiteral("Load"));
            if(loadOrderNotSelected == null)
                loadOrderNotSelected = core.getGraphicImage("BlankLeft3", buttonWidth*3, buttonHeight, core.getLiteral("Load"));
            if(selectedAction.equalsIgnoreCase("Load"))
                loadImage = loadOrderSelected;
            else
                loadImage = loadOrderNotSelected;
            loadButton.setIcon(new ImageIcon(loadImage));
            loadButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
            // Function clicks only record the action and update the highlight; the action is
            // applied when an order tile is clicked.
            loadButton.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Load";
                    updateFunctionButtons();
                }
            });
            
            Image fireImage = null;
            fireButton = new JLabel();
            controlPanel.add(fireButton);
            if(fireOrderSelected == null)
                fireOrderSelected = core.getGraphicImage("BlankCenter3Selected", buttonWidth, buttonHeight, core.getLiteral("Fire"));
            if(fireOrderNotSelected == null)
                fireOrderNotSelected  = core.getGraphicImage("BlankCenter3", buttonWidth, buttonHeight, core.getLiteral("Fire"));
            if(selectedAction.equalsIgnoreCase("Fire"))
                fireImage = fireOrderSelected;
            else
                fireImage = fireOrderNotSelected;
            fireButton.setIcon(new ImageIcon(fireImage));
            fireButton.setBounds(leftOffset + buttonWidth, topOffset, buttonWidth, buttonHeight);
            fireButton.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Fire";
                    updateFunctionButtons();
                }
            });

            Image printImage = null;
            printButton = new JLabel();
            controlPanel.add(printButton);
            if(printOrderSelected == null)
                printOrderSelected = core.getGraphicImage("BlankRight3Selected", buttonWidth*3, buttonHeight, core.getLiteral("Print"));
            if(printOrderNotSelected == null)
                printOrderNotSelected  = core.getGraphicImage("BlankRight3", buttonWidth*3, buttonHeight, core.getLiteral("Print"));
            if(selectedAction.equalsIgnoreCase("Print"))
                printImage = printOrderSelected;
            else
                printImage = printOrderNotSelected;
            printButton.setIcon(new ImageIcon(printImage));
            // Spans the full group width behind Load and Fire, in the same way as the By Server
            // label.
            printButton.setBounds(leftOffset, topOffset, buttonWidth * 3, buttonHeight);
            printButton.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Print";
                    updateFunctionButtons();
                }
            });
            
            // The View group is added only when the core has a tables module, and sits at the
            // right edge.
            if(hasTables){
                leftOffset = ordersPanel.getWidth() - (ordersPanel.getWidth()/40) - (buttonWidth * 3);
            
                topOffset = 0;
                JLabel viewLabel = new JLabel();
                controlPanel.add(viewLabel);
                Image viewImage = core.getGraphicImage("SELECT_ORDER_LABEL", buttonWidth, labelHeight, core.getLiteral("View:"));        
                viewLabel.setIcon(new ImageIcon(viewImage));
                viewLabel.setBounds(leftOffset, topOffset, buttonWidth, labelHeight);
            
                topOffset += labelHeight;
            
                JLabel tableLabel = new JLabel();
                controlPanel.add(tableLabel);
                Image tableImage = core.getGraphicImage("BlankLeft3", buttonWidth * 3, buttonHeight, core.getLiteral("Table"));
                tableLabel.setIcon(new ImageIcon(tableImage));
                tableLabel.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
                tableLabel.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Passes the chosen action on so the tables view can apply the same
                        // function.
                        core.showTablesView(selectedAction);
                    }
                });
            
                JLabel listViewLabel = new JLabel();
                controlPanel.add(listViewLabel);
                Image listViewImage = core.getGraphicImage("BlankCenter3", buttonWidth * 3, buttonHeight, core.getLiteral("List View"));
                listViewLabel.setIcon(new ImageIcon(listViewImage));
                listViewLabel.setBounds(leftOffset, topOffset, buttonWidth * 2, buttonHeight);
                listViewLabel.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        core.showTablesListView(selectedAction);
                    }
                });
            
                JLabel thumbLabel = new JLabel();
                controlPanel.add(thumbLabel);
                // Always drawn in its selected state; clicking it calls loadFields to rebuild the
                // panel controls and does not fetch orders again.
                Image thumbImage = core.getGraphicImage("BlankRight3Selected", buttonWidth * 3, buttonHeight, core.getLiteral("Thumb"));
                thumbLabel.setIcon(new ImageIcon(thumbImage));
                thumbLabel.setBounds(leftOffset, topOffset, buttonWidth * 3, buttonHeight);
                thumbLabel.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        loadFields();
                    }
                });
            }
        }
        
        // The scroll buttons use tenths of the strip width and are centred vertically. Example: a
        // 500 x 80 strip gives buttons 50 x 48 at y 16, with Down at x 180 and Up at x 270.
        int buttonWidth = controlPanel.getWidth()/10;
        int buttonHeight = (int)(controlPanel.getHeight() * 0.6);
        int topOffset = (int)(controlPanel.getHeight() * 0.2);
        
        leftOffset = (controlPanel.getWidth()/2) - (buttonWidth + 20);
        scrollDownButton = new JLabel();
        controlPanel.add(scrollDownButton);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth, buttonHeight, "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        // Kept hidden until a tile's setPosition finds the grid taller than the orders area.
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
        scrollDownButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Asks for a small rectangle just below the visible bottom; the enclosing viewport
                // scrolls only far enough to show it, a step of 71 px. Example: a view at y 0 and
                // 512 high targets 573 to 583, so the new view top is 71.
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                ordersButtonPanel.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
            }
        });

        leftOffset = (controlPanel.getWidth()/2) + 20;
        scrollUpButton = new JLabel();
        controlPanel.add(scrollUpButton);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth, buttonHeight, "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
        scrollUpButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int top = viewRectangle.y;
                // Targets a 5 px rectangle 71 px above the visible top, so the view moves up by
                // 71, matching the down step.
                ordersButtonPanel.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
            }
        });

        posSelectOrderViewPanel.revalidate();
        posSelectOrderViewPanel.repaint();
    }
    
    /**
     * Switches the three function icons to match selectedAction using the cached images. It needs
     * loadFields to have built the Orders view, because the buttons and images are created only
     * there.
     */
    private void updateFunctionButtons()
    {
        if(selectedAction.equalsIgnoreCase("Load")){
            Image loadImage = loadOrderSelected;
            loadButton.setIcon(new ImageIcon(loadImage));

            Image fireImage = fireOrderNotSelected;
            fireButton.setIcon(new ImageIcon(fireImage));
            
            Image printImage = printOrderNotSelected;
            printButton.setIcon(new ImageIcon(printImage));
        }else if(selectedAction.equalsIgnoreCase("Fire")){
            Image loadImage = loadOrderNotSelected;
            loadButton.setIcon(new ImageIcon(loadImage));

            Image fireImage = fireOrderSelected;
            fireButton.setIcon(new ImageIcon(fireImage));
            
            Image printImage = printOrderNotSelected;
            printButton.setIcon(new ImageIcon(printImage));
        }else{
            Image loadImage = loadOrderNotSelected;
            loadButton.setIcon(new ImageIcon(loadImage));

            Image fireImage = fireOrderNotSelected;
            fireButton.setIcon(new ImageIcon(fireImage));
            
            Image printImage = printOrderSelected;
            printButton.setIcon(new ImageIcon(printImage));
        }
    }
    
    /**
     * Rebuilds the controls, then fills tableOrders through one of three filters: server mode, the
     * Tables view, or tills by default. The result is sorted and laid out as tiles. The working
     * screen created by loadOpenOrders is disposed at the end.
     */
    public void loadData()
    {
        String ordersXml = "";
        tableOrders.clear();

        loadFields();

        if(selectedOrderType.equalsIgnoreCase("byServer")){
            // The server list is refreshed only when entering server mode without a chosen server.
            if(selectedServerId.isEmpty()){
                allServers = core.getAllServers();
            }

            if((allServers != null) && (!allServers.isEmpty()) && (selectedServerId.isEmpty())) {
                // Tile positions are 1-based; each ServerPanel.setPosition adds itself to
                // ordersButtonPanel.
                int panelPosition = 1;
                int len = allServers.size();
                for(int i = 0; i < len; i++){
                    User thisServer = (User)allServers.get(i);
                    ServerPanel serverPanel = new ServerPanel(thisServer);
                    serverPanel.setPosition(panelPosition++);
                }
            }
            
            if(!selectedServerId.isEmpty()){
                // The orders fetched for the server are filtered again by comparing the user field
                // to the id, ignoring case.
                ordersXml = core.getOpenOrders(false, selectedServerId);
                loadOrdersFromXml(ordersXml);
                
                int len = openOrders.size();
                for(int i = 0; i < len; i++){
                    Order thisOrder = (Order)openOrders.get(i);
                    
                    if(thisOrder.user.equalsIgnoreCase(selectedServerId))
                        tableOrders.put(thisOrder.orderNumber, thisOrder);
                }
            }
        }else if(selectedView.equalsIgnoreCase("Tables")){
            ordersXml = core.getOpenOrders(false);
            loadOrdersFromXml(ordersXml);
            
            int len = openOrders.size();
            for(int i = 0; i < len; i++){
                Order thisOrder = (Order)openOrders.get(i);
                
                // Matches each order's table name to the core's selected table, ignoring case.
                Table selectedTable = core.getSelectedTable();
                if(thisOrder.table.equalsIgnoreCase(selectedTable.name))
                    tableOrders.put(thisOrder.orderNumber, thisOrder);
            }
        }else{
            // Tills mode keeps every order for allTills. Otherwise it keeps only orders whose
            // shift equals the core's current shift, which is what currentTill shows.
            ordersXml = core.getOpenOrders(true);
            loadOrdersFromXml(ordersXml);
            int len = openOrders.size();
            for(int i = 0; i < len; i++){
                Order thisOrder = (Order)openOrders.get(i);
                
                if(selectedOrderType.equalsIgnoreCase("allTills")){
                    tableOrders.put(thisOrder.orderNumber, thisOrder);
                }else{
                    if(thisOrder.shift.equalsIgnoreCase(core.getCurrentShift()))
                        tableOrders.put(thisOrder.orderNumber, thisOrder);
                }
            }
        }

        if(!tableOrders.isEmpty()){
            ordersList = new ArrayList(tableOrders.values());
            // Sort names are compared with their localized literals. A value that matches neither
            // literal leaves the order in which the Hashtable returned its values.
            if((sortOrder.isEmpty()) || (sortOrder.equalsIgnoreCase(core.getLiteral("LastFirst")))){
                Collections.sort(ordersList, new OrderSort());
            }else if(sortOrder.equalsIgnoreCase(core.getLiteral("Alpha"))){
                Collections.sort(ordersList, new OrderSortAlpha());
            }
            
            Color backColor = core.getBackgroundColor("POSBackground");
            
            int len = ordersList.size();
            for(int i = 0; i < len; i++){
                Order thisOrder = (Order)ordersList.get(i);
                
                OrderPanel orderPanel = new OrderPanel(thisOrder, backColor);
                // Positions are 1-based and follow the sorted order, so the first order lands in
                // row 1, column 1.
                orderPanel.setPosition(i + 1);
            }
        }
        
        ordersButtonPanel.revalidate();
        ordersButtonPanel.repaint();

        // Closes the working screen that loadOpenOrders opened for this load.
        working.dispose();
    }
    
    /**
     * Sorts by order number, highest first. Example: comparing 12 with 15 returns 1, so 15 comes
     * before 12. Objects whose class is not exactly Order compare as equal.
     */
    class OrderSort implements Comparator{
        @Override
        public int compare(Object arg0, Object arg1) 
        {
            int result = 0;
        
            if(arg0.getClass() == Order.class && arg1.getClass() == Order.class){
                if(((Order)arg0).orderNumber < ((Order)arg1).orderNumber){
                    result = 1;
                }
                if(((Order)arg0).orderNumber > ((Order)arg1).orderNumber){
                    result = -1;
                }
            }
        
            return result;
        }
    }

    // Sort order by OrderId
    class OrderSortAlpha implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            int ret = 0;
            
            // Check that obj1 is of type Order
            if( obj1.getClass( ) != Order.class ) return ret;
            // Check that obj2 is of type Order
            if( obj2.getClass( ) != Order.class ) return ret;
            
            ret = ((Order)obj1).orderId.compareToIgnoreCase(((Order)obj2).orderId);
            
            return ret;
        }
    }
    
    // Load the openOrders list from the passed in XML string
    private void loadOrdersFromXml(String ordersXml) {
        // Each Order element of the XML becomes an Order object; null XML leaves the new list
        // empty.
        openOrders = new ArrayList();

        if(ordersXml != null){
            Vector orders = Utility.getElementList("Order", ordersXml);
            int len = orders.size();
            for(int i = 0; i < len; i++){
                String thisOrderXml = (String)orders.get(i);
                Order thisOrder = new Order(thisOrderXml, true);
                openOrders.add(thisOrder);
            }
        }
    }
    
    /**
     * Records the order type, opens a WorkingScreen and starts a LoadDataWorker with this frame as
     * caller. working must be assigned before the worker starts, because loadData disposes it. If
     * the working screen reports that the user cancelled, it is disposed and the screen closes.
     */
    private void loadOpenOrders(String openOrderType)
    {
        selectedOrderType = openOrderType;

        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setVisible(true);
        if(working.programCanceled){
            working.dispose();
            exitScreen();
        }
    }
    
    /**
     * Called with the tile's order number as text; Integer.valueOf turns it back into the Integer
     * key used by tableOrders. In a split, the order is handed over with no access check and no
     * action. Otherwise another user's order needs the access right; then Fire, Print or a plain
     * load is applied, and every successful path closes the screen.
     */
    public void setOrderSelected(String orderNumber)
    {
        Order selectedOrder = (Order)tableOrders.get(Integer.valueOf(orderNumber));
        
        if(core.isSplitting()){
            core.setOrderSelected(selectedOrder);
            exitScreen();
        }else{
            User currentUser = core.getPOSCurrentUser();

            if(!selectedOrder.user.equalsIgnoreCase(currentUser.id)){
                // access right for orders of other users
                if(!core.hasAccess(268435456L, false)){
                    String msgTitle = core.getLiteral("Load Order");
                    String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                    core.showMessageBox(this, msgText, msgTitle, null);
                    // Returns without exitScreen, so the user stays on the list after the refusal.
                    return;
                }
            } 

            if(selectedAction.equalsIgnoreCase("Fire")){
                core.fireTableOrders(null, selectedOrder);
            }else if(selectedAction.equalsIgnoreCase("Print")){
                core.setOrderSelected(selectedOrder);
                core.printCurrentOrder();
            }else{
                core.setOrderSelected(selectedOrder);
            }
            exitScreen();
        }
    }

    /**
     * Polls every 200 ms until the core reports a socket connection and has a main module, then
     * calls startProcessing on this thread. An interruption is passed to core.raiseException and
     * polling continues.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            do{
                new Thread();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }while(!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }
    
    /**
     * One order tile, 125 x 90 px. The constructor pre-renders up to five text lines as images,
     * and paint stacks them on the tile's icon.
     */
    public class OrderPanel extends javax.swing.JLabel
    {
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
         * A value of 1234.5 becomes "1,234.50". Because of the leading # the integer part can be
         * dropped, so 0.5 becomes ".50".
         */
        DecimalFormat totalFormat = new DecimalFormat("#,###.00");
        /**
         * Creation time in 24-hour HH:mm and date as MM-dd-yy; both are taken from order.created.
         */
        DateFormat timeFormat  = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat  = new SimpleDateFormat("MM-dd-yy");
        
        public OrderPanel(Order order, Color backColor)
        {
            // Use the Order ID, or the order number if there is no Order ID
            orderId = "";
            if((order.orderId != null) && (!order.orderId.isEmpty())){
                orderId = order.orderId;
            }else{
                // Concatenating onto the empty string makes text of the number, for example "57".
                orderId += order.orderNumber;
            }
            
            orderNumber = order.orderNumber;
            server = order.user;
            String currencySymbol = core.getLiteral("$");
            // A localized currency literal is prefixed to the formatted total.
            total = currencySymbol + totalFormat.format(order.total);
            createdDate =  dateFormat.format(order.created);
            createdTime = timeFormat.format(order.created);
            
            if(order.table != null && order.table.length() > 0){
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
            
            // The date takes six tenths of the 105 px line (60 px) and the time takes half (52
            // px), so in paint they sit at x 8 and x 68.
            if(createdDate != null && createdDate.length() > 0 && line1ImageLeft == null)
                line1ImageLeft = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", (labelWidth/10) * 6, labelHeight, createdDate);
            if(createdTime != null && createdTime.length() > 0 && line1ImageRight == null)
                line1ImageRight = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT_RIGHT", (labelWidth/2), labelHeight, createdTime);

            if(line2Image == null)
                line2Image = core.getGraphicImage("SELECT_ORDER_BUTTON_ORDERID_TEXT", labelWidth, labelHeight, orderId);
            if(server != null && server.length() > 0 && line3Image == null)
                line3Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, server);
                
            // Customer text takes precedence over the table name on the fourth line.
            if(customer != null && customer.length() > 0){
                if(line4Image == null)
                    line4Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, customer);
            }else if(tableName != null && tableName.length() > 0 && line4Image == null)
                line4Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, tableName);
            if(total != null && total.length() > 0 && line5Image == null)
                line5Image = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, labelHeight, total);
        }
        
        /**
         * Places the tile in a grid across the orders area. It drops columns until the gap between
         * tiles is at least 10 px. Example: width 500 first tries 4 columns with a 0 gap, then 3
         * columns with (500 - 375) / 4 = 31. Tile 5 then falls in row 2, column 2, at x 2 × 31 +
         * 125 = 187 and y 2 × 31 + 90 = 152.
         */
        public void setPosition(int orderCount)
        {
            int screenWidth = ordersPanel.getWidth();
            int screenHeight = ordersPanel.getHeight();
            
            int maxColumns = screenWidth / PANEL_WIDTH;
            int columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            
            while(columnOffset < 10){
                maxColumns--;
                columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            }
            
            int panelColumns = screenWidth / (PANEL_WIDTH + columnOffset);
            
            int row = ((orderCount - 1) / panelColumns) + 1;
            int column = ((orderCount - 1) % panelColumns) + 1;
            
            int posX = (column * columnOffset) + ((column - 1) * PANEL_WIDTH);
            int posY = (row * columnOffset) + ((row - 1) * PANEL_HEIGHT);
            
            setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            ordersButtonPanel.add(this);

            Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            // Within one build the preferred height only grows, to the lowest tile's bottom plus
            // one gap. loadFields resets it to 80% on the next rebuild.
            if(buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset)
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            
            // Scroll buttons show only when the grid is taller than the orders area; otherwise the
            // panel is reset to that area's size.
            if(buttonPanelHeight > ordersPanel.getHeight()){
                ordersButtonPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            }else{
                ordersButtonPanel.setPreferredSize(new Dimension(screenWidth, screenHeight));
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }
        
        /**
         * Draws the pre-rendered lines over the tile icon. With a 16 px order-id image the lines
         * sit at y 5 (date and time), 21 (id), 37 (server), 53 (customer or table) and 69 (total).
         * The id image's real height decides where an extra 16 px step goes.
         */
        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            int lineHeight = 16;
            int labelWidth = 105;
            int labelHeight = lineHeight;
 
            int xOffset = 8;
            int yOffset = 5;

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(core.getTextColor("SELECT_ORDER_BUTTON_TEXT"));
            
            if(line1ImageLeft != null)
                g2.drawImage(line1ImageLeft, xOffset, yOffset, (labelWidth/10) * 6, labelHeight, this);
            if(line1ImageRight != null)
                g2.drawImage(line1ImageRight, xOffset + ((labelWidth/10) * 6), yOffset, labelWidth/2, labelHeight, this);
            
            yOffset += lineHeight;
            if(line2Image != null){
                g2.drawImage(line2Image, xOffset, yOffset, labelWidth, line2Image.getHeight(null), this);
            }
            
            if(line2Image != null && line2Image.getHeight(null) > labelHeight){
                yOffset += lineHeight;
            }
            
            yOffset += lineHeight;
            if(line3Image != null)
                g2.drawImage(line3Image, xOffset, yOffset, labelWidth, labelHeight, this);
            if(line2Image != null && line2Image.getHeight(null) == labelHeight){
                yOffset += lineHeight;
            }
            
            if(line4Image != null)
                g2.drawImage(line4Image, xOffset, yOffset, labelWidth, labelHeight, this);

            yOffset += lineHeight;
            if(line5Image != null)
                g2.drawImage(line5Image, xOffset, yOffset, labelWidth, labelHeight, this);
        }
        
        /**
         * Tells a tap from a press-and-hold on an order tile. A press schedules a task for 500 ms
         * later on a java.util.Timer thread. A release before then cancels it and selects the
         * order. If the task runs, it asks the core to reprint the remote ticket and holds
         * longPressed true for another 500 ms. A release during that time skips selection.
         */
        private class OrderMouseListener extends MouseAdapter {
            private Timer pressTimer;
            boolean longPressed = false;
            
            public OrderMouseListener() {  }
            
            public void mouseEntered(MouseEvent evt) { }
            
            public void mouseExited(MouseEvent evt) { }
            
            public void mousePressed(MouseEvent e) {
                final MouseEvent evt = e;

                // A fresh Timer is created after each release, because a cancelled Timer cannot
                // schedule again.
                if (pressTimer == null)
                    pressTimer = new Timer();

                // a press held for 500 ms asks to reprint the remote ticket
                pressTimer.schedule(new TimerTask() {
                    public void run() {
                        // Guards against running the reprint twice while an earlier run still
                        // holds the flag.
                        if(longPressed)
                            return;

                        longPressed = true;
                        core.askReprintRemoteTicket(orderNumber);

                        try{ Thread.sleep(500); } catch(Exception e){}
                        longPressed = false;
                    }
                }, 500);
            }
            
            public void mouseReleased(MouseEvent evt) {
                if (pressTimer != null) {
                    // Cancelling drops the scheduled task if it has not started, which is how a
                    // short tap avoids the reprint.
                    pressTimer.cancel();
                    pressTimer = null;
                    
                    if(!longPressed)
                        setOrderSelected(orderNumber + "");
                }
            }
        }
    }

    /**
     * One server tile, 125 x 125 px. Clicking it calls setServerSelected with that user's id,
     * which reloads server mode showing only that server's orders.
     */
    public class ServerPanel extends javax.swing.JLabel
    {
        User user = null;

        final static int PANEL_WIDTH = 125;
        final static int PANEL_HEIGHT = 125;
        
        public ServerPanel(User thisUser)
        {
            user = thisUser;
            
            Image img = core.getGraphicImage("BlankLabel", PANEL_WIDTH, PANEL_HEIGHT, "");
            setIcon(new ImageIcon(img));
            setSize(PANEL_WIDTH, PANEL_HEIGHT);
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent evt) {
                    setServerSelected(user.id);
                }
            });
        }
        
        /**
         * Uses the same grid rule as OrderPanel.setPosition, with taller tiles. Example: width 500
         * gives 3 columns and a 31 px gap. Server 4 lands in row 2, column 1, at x 31 and y 2 × 31
         * + 125 = 187.
         */
        public void setPosition(int serverCount)
        {
            int screenWidth = ordersPanel.getWidth();
            int screenHeight = ordersPanel.getHeight();
            
            int maxColumns = screenWidth / PANEL_WIDTH;
            int columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            
            while(columnOffset < 10){
                maxColumns--;
                columnOffset = (screenWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1);
            }
            
            int panelColumns = screenWidth / (PANEL_WIDTH + columnOffset);
            
            int row = ((serverCount - 1) / panelColumns) + 1;
            int column = ((serverCount - 1) % panelColumns) + 1;
            
            int posX = (column * columnOffset) + ((column - 1) * PANEL_WIDTH);
            int posY = (row * columnOffset) + ((row - 1) * PANEL_HEIGHT);
            
            setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            ordersButtonPanel.add(this);

            Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            if(buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset)
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            
            if(buttonPanelHeight > ordersPanel.getHeight()){
                ordersButtonPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            }else{
                ordersButtonPanel.setPreferredSize(new Dimension(screenWidth, screenHeight));
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }
        
        /**
         * Builds its two text images on every paint instead of caching them: the user id at y 10
         * and the open-order count at y 45, each 35 px high. Nothing is drawn when the id is null
         * or empty.
         */
        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            int lineHeight = 35;
            int labelWidth = 105;
 
            int xOffset = 10;
            int yOffset = 10;

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(core.getTextColor("SELECT_ORDER_BUTTON_TEXT"));
            
            if(user.id != null && !user.id.isEmpty()){
                Image img = core.getGraphicImage("SELECT_ORDER_BUTTON_USER", labelWidth, lineHeight, user.id);
                g2.drawImage(img, xOffset, yOffset, labelWidth, lineHeight, this);

                yOffset += lineHeight;
                
                String openOrders = core.getLiteral("Open orders:") + " " + user.openOrderCount;

                img = core.getGraphicImage("SELECT_ORDER_BUTTON_TEXT", labelWidth, lineHeight, openOrders);
                g2.drawImage(img, xOffset, yOffset, labelWidth, lineHeight, this);
            }
        }
    }
    
    /**
     * Ends the screen: lifts the auto log-off block that output set and hides the panel. The
     * default screen is shown only when the core is not splitting.
     */
    private void exitScreen()
    {
        core.setBlockAutoLogOff(false);
        posSelectOrderViewPanel.setVisible(false);
        
        if(!core.isSplitting())
            core.showDefaultScreen();
    }
    
    @Override
    public void serversPanelDragged(int y) {}
    
    private void initComponents() {
        // Placeholder only; loadFields replaces ordersPanel with a sized panel on every rebuild.
        ordersPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

    }

    public void setSocketConnector(POSSocketConnector conn) {
        
    }

    public void setLiteralsTable(Hashtable table) {
        
    }

    /**
     * System.exit ends the whole JVM, not just this screen.
     */
    public void abort() {
        System.exit(0);
    }

    @Override
    public TorleNorCore getCore() { return core; }

    public void displayScreen() {
        
    }

    /**
     * These SelectServerBase getters return null. Callers going through the interface get null
     * even for getSelectedServerId, while the field itself holds the chosen id.
     */
    @Override
    public JPanel getServersPanel() { return null; }

    @Override
    public JPanel getServersButtonPanel() { return null; }

    @Override
    public Font getFontStandard() { return null; }

    public Font getFontMedium() { return null; }

    @Override
    public Font getFontLarge() { return null; }

    public JPanel getOrdersPanel() { return null; }

    @Override
    public String getSelectedServerId() { return null; }

    /**
     * Stores the chosen server and reloads server mode. Because the id is now non-empty, loadData
     * shows that server's orders instead of the server tiles.
     */
    @Override
    public void setServerSelected(String serverId) 
    {
        selectedServerId = serverId;
        loadOpenOrders("byServer");
    }

    @Override
    public Color getButtonColor() {
        return null;
    }

    @Override
    public Color getTextColor() { return null; }
}
