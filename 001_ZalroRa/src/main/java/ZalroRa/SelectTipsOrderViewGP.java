/*
 * Swing screen that lists open orders as clickable tiles, one per payment tender that can take a
 * tip, and passes the chosen order's tender index and tip to the core's tips screen. initialize
 * stores the core and parameters and starts ProcessThread, which waits for a socket connection and
 * a main module before startProcessing builds the percent-sized panel, the view-all toggle, the
 * Credit/Cash/Other filter buttons and the scroll buttons. Each showScreen or filter change goes
 * through loadOpenOrders, which shows a working screen and starts a LoadDataWorker. loadData
 * rebuilds the scroll pane, queries the filtered open orders, places untipped tiles before tipped
 * ones and disposes the working screen. State shared across calls is tenderFilter and
 * showAllOrders, plus a tile background and two text colours cached for all tiles.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectTipsBase;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SelectTipsOrderViewGP extends javax.swing.JPanel implements SelectTipsBase {

    /**
     * Set once by initialize; almost every method calls through it, so none of them can run before
     * initialize.
     */
    public TorleNorCore core = null;
    /**
     * Holds the string settings Top, Left, Width, Height and AllowGiftCardTips that
     * startProcessing reads; each one is optional.
     */
    Hashtable parameters = null;

    /**
     * Panel supplied by the core that serves as the visible screen; startProcessing sizes it, and
     * showScreen and exitScreen toggle its visibility.
     */
    JPanel posSelectTipsOrderViewPanel = null;
    JPanel ordersPanel = null;
    /**
     * Tile container inside the scroll pane. Every loadFields call recreates it, so a reference to
     * an older one goes stale after a reload.
     */
    JPanel ordersButtonPanel = null;
    JScrollPane scrollPane = null;
    JPanel controlPanel = null;

    JLabel scrollDownButton = null;
    JLabel scrollUpButton = null;

    JLabel creditButton = null;
    JLabel cashButton = null;
    JLabel otherButton = null;
    /**
     * Plain and selected images for the three filter buttons are built once by startProcessing and
     * reused by updateTenderButtons to swap icons.
     */
    Image creditImage = null;
    Image cashImage = null;
    Image otherImage = null;
    Image creditImageSelected = null;
    Image cashImageSelected = null;
    Image otherImageSelected = null;
    /**
     * Current tender filter. The button handlers set it to Credit, Cash or Other, and match
     * compares it ignoring case. It starts as Credit, so that button is drawn selected.
     */
    String tenderFilter = "Credit";

    /**
     * When true, loadData asks for every user's open orders instead of only the current user's.
     * Turning it on requires an access check; turning it off does not.
     */
    boolean showAllOrders = false;
    /**
     * Becomes true only at the end of startProcessing, which runs on ProcessThread after the core
     * is ready, so it can stay false for a while after initialize returns.
     */
    boolean isLoaded = false;
    
    /**
     * Progress screen created by loadOpenOrders and disposed at the end of loadData, which relies
     * on this field already being set.
     */
    WorkingScreen working = null;
    /**
     * Defaults to false; it is set only when the AllowGiftCardTips parameter is present and parses
     * as true.
     */
    boolean allowGiftCardTips = false;

    // Shared by all order panels (done for performance)
    Image tileBackground = null;
    /**
     * Like tileBackground, these colours are filled in by the first TipsOrderPanel built and
     * reused by every later tile.
     */
    java.awt.Color panelTextColor = null;
    java.awt.Color tipTextColor = null;

    public SelectTipsOrderViewGP() {
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Public Methods">
    @Override
    public void output(String output) {
    }

    @Override
    public void showScreen(String action) {
        // Hides the other tab views and blocks auto log-off while this screen is open; exitScreen
        // lifts the block.
        core.allTabViewsTurnedOff();
        core.resetLastAction();
        core.setBlockAutoLogOff(true);
        // Orders are reloaded on every showing, before the panel is made visible.
        loadOpenOrders();
        core.getPOSTabBarPanel().setVisible(true);
        posSelectTipsOrderViewPanel.setVisible(true);
    }
    
    
    private void loadOpenOrders() {
        // Progress screen shown while LoadDataWorker runs. The worker starts before setVisible,
        // and the cancel flag is read only after setVisible returns.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);

        // If the user cancelled the working screen, it is disposed here and the screen closes,
        // which also lifts the auto log-off block.
        if (working.programCanceled) {
            working.dispose();
            exitScreen();
        }
    }

    @Override
    public int getModuleType() {
        // Fixed module type code reported to the core through SelectTipsBase.
        return 8;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();

    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Private Methods">
    private void startProcessing() {

        // Each of the four layout values is a percentage of the main frame size and must parse as
        // an integer. Missing or empty values fall back to 10, 20, 50 and 80.
        String pageTop = (String) this.parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }

        String pageLeft = (String) this.parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "20";
        }

        String pageWidth = (String) this.parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "50";
        }

        String pageHeight = (String) this.parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }

        String temp = (String) this.parameters.get("AllowGiftCardTips");
        if (temp != null && temp.length() > 0) {
            try {
                // parseBoolean yields true only for the text true, in any case; any other value
                // leaves gift card tips disabled.
                allowGiftCardTips = Boolean.parseBoolean(temp);
            }
            catch (Exception e) {
                allowGiftCardTips = false;
            }
        }        
        JFrame posMainFrame = core.getPOSMainFrame();
        java.awt.Dimension screenSize = posMainFrame.getSize();
        // Example: a 1000 by 700 frame with the default values gives x 200, y 70, width 500 and
        // height 560. Integer division truncates each result.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;

        posSelectTipsOrderViewPanel = core.getPOSSelectTipsOrderViewPanel();
        posSelectTipsOrderViewPanel.setBackground(core.getBackgroundColor("POSBackground"));
        posSelectTipsOrderViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posSelectTipsOrderViewPanel.setVisible(false);
        posSelectTipsOrderViewPanel.setOpaque(true);

        ordersPanel = new JPanel();
        ordersPanel.setLayout(new BorderLayout());
        ordersPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // The orders area takes the top 85 percent of the screen. For a 560 pixel height that is
        // 476 pixels, and the control panel below starts at the same offset.
        ordersPanel.setBounds(0, 0, paneWidth, (int)(paneHeight * 0.85));
        ordersPanel.setOpaque(true);
        posSelectTipsOrderViewPanel.add(ordersPanel);

        // The control panel is 15.5 percent of the height, so a 560 pixel screen gives an 86 pixel
        // panel.
        int controlPanelHeight = (int)(paneHeight * 0.155);
        controlPanel = new JPanel();
        controlPanel.setLayout(null);
        controlPanel.setBackground(core.getBackgroundColor("POSBackground"));
        controlPanel.setBounds(0, (int)(paneHeight * 0.85), paneWidth, controlPanelHeight);
        posSelectTipsOrderViewPanel.add(controlPanel);

        // Button geometry scales with the control panel. For an 86 pixel panel and a 500 pixel
        // width this gives xOffset 17, yOffset 43, button width 75 and height 34.
        int xOffset = (int)(controlPanelHeight * 0.2);
        int yOffset = (int)(controlPanelHeight * 0.5);
        int buttonWidth = (int)(paneWidth * 0.15); 
        int buttonHeight = (int)(controlPanelHeight * 0.4);
        
        JLabel allServersButton = new JLabel();
        controlPanel.add(allServersButton);
        Image allServersImage = core.getGraphicImage("BlankButton", buttonWidth * 2, buttonHeight, core.getLiteral("View All Servers"));
        allServersButton.setIcon(new ImageIcon(allServersImage));
        allServersButton.setBounds(xOffset, yOffset, buttonWidth * 2, buttonHeight);
        allServersButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {                
                if (showAllOrders) {
                    showAllOrders = !showAllOrders;
                    loadOpenOrders();
                } else {
                    // Turning on the all-servers view requires passing the core access check for a
                    // fixed permission flag. Without it a message box is shown and the view stays
                    // unchanged.
                    if (core.hasAccess(268435456L, false)) {
                        showAllOrders = true;
                        loadOpenOrders();
                    } else {
                        String msgTitle = core.getLiteral("Show All User Orders");
                        String msgText = core.getLiteral("You do not have access to Load All Orders.");
                        core.showMessageBox(null, msgText, msgTitle, null);                      
                    }
                }
            }
        });

        // The Show label and the filter buttons start at 40 percent of the width; the label takes
        // 10 percent plus a 10 pixel gap.
        xOffset = (int)(paneWidth * 0.4);
        int labelWidth = (int)(paneWidth * 0.1);     
        JLabel giftReceiptLabel = new JLabel();
        giftReceiptLabel.setText(core.getLiteral("Show:"));
        giftReceiptLabel.setFont(core.getFont("BoldDefault"));
        giftReceiptLabel.setForeground(core.getTextColor("MessageText"));
        giftReceiptLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        giftReceiptLabel.setBounds(xOffset, yOffset, labelWidth, buttonHeight);
        controlPanel.add(giftReceiptLabel);
        xOffset += (labelWidth + 10);

        
        creditButton = new JLabel();
        // Images are built only while still null, so a repeated startProcessing reuses them. Each
        // one is rendered at three times the button width.
        if (creditImage == null) {
            creditImage = core.getGraphicImage("BlankLeft3", buttonWidth * 3, buttonHeight, core.getLiteral("Credit"));
        }
        if (creditImageSelected == null) {
            creditImageSelected = core.getGraphicImage("BlankLeft3Selected", buttonWidth * 3, buttonHeight, core.getLiteral("Credit"));
        }
        // The initial icon follows the current filter, the same choice updateTenderButtons makes
        // on each change.
        if (this.tenderFilter.equalsIgnoreCase("Credit")) {
            creditButton.setIcon(new ImageIcon(creditImageSelected));
        } else {
            creditButton.setIcon(new ImageIcon(creditImage));
        }
        creditButton.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        creditButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Each filter button sets the filter, redraws all three buttons so only one looks
                // selected, then reloads the orders through the working screen.
                tenderFilter = "Credit";
                updateTenderButtons();
                loadOpenOrders();
            }
        });
        controlPanel.add(creditButton);
        
        cashButton = new JLabel();
        if (cashImage == null) {
            cashImage = core.getGraphicImage("BlankCenter3", buttonWidth * 3, buttonHeight, core.getLiteral("Cash"));
        }
        if (cashImageSelected == null) {
            cashImageSelected = core.getGraphicImage("BlankCenter3Selected", buttonWidth * 3, buttonHeight, core.getLiteral("Cash"));
        }
        if (this.tenderFilter.equalsIgnoreCase("Cash")) {
            cashButton.setIcon(new ImageIcon(cashImageSelected));
        } else {
            cashButton.setIcon(new ImageIcon(cashImage));
        }
        cashButton.setBounds(xOffset, yOffset, buttonWidth * 2, buttonHeight);
        cashButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                tenderFilter = "Cash";
                updateTenderButtons();
                loadOpenOrders();
            }
        });
        controlPanel.add(cashButton);
        
        otherButton = new JLabel();
        if (otherImage == null) {
            otherImage = core.getGraphicImage("BlankRight3", buttonWidth * 3, buttonHeight, core.getLiteral("Other"));
        }
        if (otherImageSelected == null) {
            otherImageSelected = core.getGraphicImage("BlankRight3Selected", buttonWidth * 3, buttonHeight, core.getLiteral("Other"));
        }
        if (this.tenderFilter.equalsIgnoreCase("Other")) {
            otherButton.setIcon(new ImageIcon(otherImageSelected));
        } else {
            otherButton.setIcon(new ImageIcon(otherImage));
        }
        otherButton.setBounds(xOffset, yOffset, buttonWidth * 3, buttonHeight);
        otherButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                tenderFilter = "Other";
                updateTenderButtons();
                loadOpenOrders();
            }
        });
        controlPanel.add(otherButton);

        scrollDownButton = new JLabel();
        controlPanel.add(scrollDownButton);
        // The scroll buttons start hidden; TipsOrderPanel.setPosition shows them only when the
        // tiles are taller than the orders area.
        Image scrollDownImage = core.getGraphicImage("ScrollDown",buttonWidth, buttonHeight, "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(paneWidth - buttonWidth * 2 - 20, (int)(controlPanelHeight * 0.05), buttonWidth, buttonHeight);
        scrollDownButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Asks the tile panel to reveal a small rectangle 100 pixels below the bottom of
                // the visible area, which moves the view down by about that much.
                java.awt.Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int height = viewRectangle.y + viewRectangle.height;
                ordersButtonPanel.scrollRectToVisible(new java.awt.Rectangle(0, height + 100, 10, 10));
            }
        });

        scrollUpButton = new JLabel();
        controlPanel.add(scrollUpButton);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth, buttonHeight, "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(paneWidth - buttonWidth - 10, (int)(controlPanelHeight * 0.05), buttonWidth, buttonHeight);
        scrollUpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Mirrors the down button by revealing a rectangle 100 pixels above the top of the
                // visible area.
                java.awt.Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int y = viewRectangle.y;
                ordersButtonPanel.scrollRectToVisible(new java.awt.Rectangle(0, y - 100, 10, 5 ));
            }
        });

        // The module is marked ready and registered with the core only after every component
        // exists.
        isLoaded = true;
        core.setPOSSelectTipsOrderViewModule(this);
    }

    private void loadFields() {
        // Rebuilds the orders area from scratch: the old scroll pane and tiles are removed, and a
        // new tile panel and scroll pane are created on every load.
        ordersPanel.removeAll();
        ordersPanel.revalidate();
        java.awt.Color backColor = core.getBackgroundColor("POSBackground");
        int panelWidth = posSelectTipsOrderViewPanel.getWidth();
        int panelHeight = posSelectTipsOrderViewPanel.getHeight();
        ordersButtonPanel = new JPanel();
        ordersButtonPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
        // With no layout manager the tile panel does not size itself from its tiles, so
        // setPosition sets its preferred size to let the scroll pane scroll.
        ordersButtonPanel.setLayout(null);
        ordersButtonPanel.setBackground(backColor);
        scrollPane = new JScrollPane(ordersButtonPanel);
        scrollPane.setBorder(null);
        scrollPane.setBounds(0, 0, panelWidth, (int)(panelHeight * 0.85));
        // Only vertical scrolling is allowed; tiles are laid out in as many columns as fit the
        // width.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBackground(backColor);
        ordersPanel.add(scrollPane);

        updateTenderButtons();
    }
    
    public void loadData() {

        // Runs once per load. It builds a fresh tile panel, hides the quick bar and resets the
        // view to the top before any tiles are added.
        loadFields();
        ordersButtonPanel.revalidate();
        ordersButtonPanel.repaint();
        core.getPOSQuickBarPanel().setVisible(false);
        ordersButtonPanel.removeAll();
        scrollPane.getViewport().setViewPosition(new Point(0, 0));

        Vector orders = null;
        // All asks for every user's orders; otherwise the current user's id is used, so a current
        // user must be set. Both queries also pass the tender filter.
        if (this.showAllOrders) {
            orders = core.getFilteredOpenOrders("All", tenderFilter);
        } else {
            User user = core.getPOSCurrentUser();
            orders = core.getFilteredOpenOrders(user.id, tenderFilter);
        }
        // A null or empty result leaves the panel empty, but the working screen is still disposed
        // at the end.
        if (orders != null && !orders.isEmpty()) {
            // Tile positions are 1-based and shared by both passes, so tipped tiles continue the
            // numbering after the untipped ones.
            int panelPosition = 1;
            TipsOrderPanel orderPanel;
            Order thisOrder;
            Tender thisTender;
        
            int ordersLen = orders.size();
            // Orders without tips first
            for (int i=0; i < ordersLen; i++) {
                thisOrder = (Order)orders.get(i);
                // Orders with no tender list, or with any tender of type Y, are skipped entirely.
                // Each remaining tender that passes match gets its own tile, so one order can show
                // several tiles.
                if (thisOrder.tenderings != null && !hasPaymentOnAccountTender(thisOrder)) {
                    int tenderLen = thisOrder.tenderings.size();
                    for (int t=0; t < tenderLen; t++) {
                        thisTender = (Tender)thisOrder.tenderings.get(t);
                        if (match(thisTender) && !hasTips(thisOrder, thisTender)  ) {
                            // Overwrites the amount on the shared Tender object with the value
                            // from getTenderTotal before the tile is built.
                            thisTender.amount = getTenderTotal(thisOrder, thisTender);
                            // Untipped tiles get a zero tip, so they show no tip label;
                            // setPosition places the tile and adds it.
                            orderPanel = new TipsOrderPanel(thisOrder, thisTender, 0.0);
                            orderPanel.setPosition(panelPosition++);
                        }
                    }
                }
            }

            // Then orders that already have tips
            for (int i=0; i < ordersLen; i++) {
                thisOrder = (Order)orders.get(i);
                if (thisOrder.tenderings != null && !hasPaymentOnAccountTender(thisOrder)) {
                    int tenderLen = thisOrder.tenderings.size();
                    for (int t=0; t < tenderLen; t++) {
                        thisTender = (Tender)thisOrder.tenderings.get(t);
                        // The second pass repeats the same filtering but keeps only tenders that
                        // already have tips, and sums those tips with getTenderTipAmount.
                        if (match(thisTender) && hasTips(thisOrder, thisTender)) {
                            double tipAmount = getTenderTipAmount(thisOrder, thisTender);
                            thisTender.amount = getTenderTotal(thisOrder, thisTender);
                            orderPanel = new TipsOrderPanel(thisOrder, thisTender, tipAmount);
                            orderPanel.setPosition(panelPosition++);
                        }
                    }
                }
            }
        }
        ordersButtonPanel.revalidate();
        ordersButtonPanel.repaint();
        // Closes the working screen that loadOpenOrders opened.
        working.dispose();
    }

    
    /**
     * The checks run in order and the first one that applies decides. Type D tenders whose card
     * number contains X, the statuses T, V, G, X and A, and type G tenders while gift card tips
     * are off are all rejected before the filter is consulted. The filter then looks up the tender
     * code's type: Cash keeps P or $, Credit keeps D or C, and Other keeps A, O or G. Any other
     * filter value keeps the tender.
     */
    private boolean match(Tender thisTender) {

        boolean match = true;
        if (thisTender.type.equalsIgnoreCase("D") && thisTender.cardNumber.contains("X")) {
            match = false;
        } else if (thisTender.status.equalsIgnoreCase("T")) {
            match = false;
        } else if (thisTender.status.equalsIgnoreCase("V")) {
            match = false;
        }
        else if (thisTender.status.equalsIgnoreCase("G")) {
            match = false;
        }
        else if (thisTender.status.equalsIgnoreCase("X")) {
            match = false;
        }        
        else if (thisTender.status.equalsIgnoreCase("A")) {
            match = false;
        }            
        else if (thisTender.type.equalsIgnoreCase("G") && !this.allowGiftCardTips) {
            match = false;
        }            
        else if (this.tenderFilter.equalsIgnoreCase("Cash")) {
            TenderCode thisCode = core.getTenderCode(thisTender.code);
            if (!thisCode.tenderType.equalsIgnoreCase("P") 
                    && !thisCode.tenderType.equalsIgnoreCase("$")) {
                match = false;
            }            
        }
        else if (this.tenderFilter.equalsIgnoreCase("Credit")) {
            TenderCode thisCode = core.getTenderCode(thisTender.code);
            if (!thisCode.tenderType.equalsIgnoreCase("D") 
                    && !thisCode.tenderType.equalsIgnoreCase("C")) {
                match = false;
            }            
        }
        else if (this.tenderFilter.equalsIgnoreCase("Other")) {
            TenderCode thisCode = core.getTenderCode(thisTender.code);
            if (!thisCode.tenderType.equalsIgnoreCase("A") 
                    && !thisCode.tenderType.equalsIgnoreCase("O")
                    && !thisCode.tenderType.equalsIgnoreCase("G")) {
                match = false;
            }            
        }
        return match;
    }
    
    /**
     * A tender counts as tipped when the order holds a status G tender whose masterId equals its
     * id, or any status G tender whose origin contains the fixed marker text. In the second case
     * this returns true for every tender of that order.
     */
    private boolean hasTips(Order order, Tender tender) {
        int tenderLen = order.tenderings.size();
        Tender thisTender;
        for (int t=0; t < tenderLen; t++) {
            thisTender = (Tender)order.tenderings.get(t);
            if (thisTender.status.equalsIgnoreCase("G") && (thisTender.masterId == tender.id || thisTender.origin.contains("TriPOSEMV"))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A type Y tender anywhere makes the whole order ineligible in loadData.
     */
    private boolean hasPaymentOnAccountTender(Order order) {
        int tenderLen = order.tenderings.size();
        Tender thisTender;
        for (int t=0; t < tenderLen; t++) {
            thisTender = (Tender)order.tenderings.get(t);
            if (thisTender.type.equalsIgnoreCase("Y")) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Sums the amounts of the same status G tenders that hasTips looks for, so the two agree.
     * Example: tip tenders of 2.50 and 1.00 linked to the tender give 3.50.
     */
    private double getTenderTipAmount(Order order, Tender tender) {
        double ret = 0.0;
        int tenderLen = order.tenderings.size();
        Tender thisTender;
        for (int t=0; t < tenderLen; t++) {
            thisTender = (Tender)order.tenderings.get(t);
            if (thisTender.status.equalsIgnoreCase("G") && (thisTender.masterId == tender.id || thisTender.origin.contains("TriPOSEMV"))) {
                ret += thisTender.amount;
            }
        }
        return ret;
    }
    
    /**
     * Uses the order total when the tender covers it: if order.total minus the tender amount is
     * below 0.0001, including any negative difference, the order total is returned. Example: with
     * a total of 50, a tender of 50 or 55 gives 50, while a tender of 20 keeps 20.
     */
    private double getTenderTotal(Order order, Tender thisTender) {

        double tenderTotal = thisTender.amount;
        if (order.total - tenderTotal < 0.0001) {
            tenderTotal = order.total;
        }
        return tenderTotal;
    }
    
    /**
     * Gives the selected icon to the button matching tenderFilter and the plain icon to the other
     * two. The buttons and images must already exist, so this must run only after startProcessing.
     */
    private void updateTenderButtons() {

        if (tenderFilter.equalsIgnoreCase("Credit")) {
            creditButton.setIcon(new ImageIcon(creditImageSelected));
        } else {
            creditButton.setIcon(new ImageIcon(creditImage));
        }
        creditButton.invalidate();
        creditButton.revalidate();
        creditButton.repaint();
        
        if (tenderFilter.equalsIgnoreCase("Cash")) {
            cashButton.setIcon(new ImageIcon(cashImageSelected));
        } else {
            cashButton.setIcon(new ImageIcon(cashImage));
        }
        cashButton.invalidate();
        cashButton.revalidate();
        cashButton.repaint();

        if (tenderFilter.equalsIgnoreCase("Other")) {
            otherButton.setIcon(new ImageIcon(otherImageSelected));
        } else {
            otherButton.setIcon(new ImageIcon(otherImage));
        }
        otherButton.invalidate();
        otherButton.revalidate();
        otherButton.repaint();
    }
    
    /**
     * Makes the order current in the core and marks it unchanged, then finds the tender's index in
     * the order by id. A type D tender is refused when the core reports cards blocked, which
     * closes the screen; otherwise the tips screen opens for that index with the tile's tip
     * amount.
     */
    public void setOrderSelected(Order order, Tender tender, double tipAmount) {
        core.showBusyCursor();
        core.clearCurrentOrder();
        core.setCurrentOrder(order);
        core.setOrderChanged(false);
        
        // If no tender id matches, the index stays 0 and thisTender ends up as the last tender
        // checked.
        int tenderNumber = 0;
        Tender thisTender = null;
        int tenderLen = order.tenderings.size();
        for (int t=0; t < tenderLen; t++) {
            thisTender = (Tender)order.tenderings.get(t);
            if (thisTender.id == tender.id) {
                tenderNumber = t;
                break;
            }
        }
        if (thisTender != null && thisTender.type.equalsIgnoreCase("D") && core.isCardsBlocked(true)) {
            exitScreen();
        } else {
            core.showTipsScreen(tenderNumber, tipAmount);
        }
        // Restores the busy cursor set at the start, on both paths.
        core.showDefaultCursor();
    }

    /**
     * Lifts the auto log-off block set in showScreen and hides the screen.
     */
    private void exitScreen() {
        core.setBlockAutoLogOff(false);
        posSelectTipsOrderViewPanel.setVisible(false);
    }

    /**
     * Tile variant that draws its text rows as images in paint instead of using child labels. It
     * lays itself out against the tile panel's width and shows the tender amount rather than the
     * order total.
     */
    public class TipsOrderPanelOld extends javax.swing.JLabel {
        Order order = null;
        Tender tender = null;
        double tipAmount = 0;
        String auth = null;
        String id = null;
        String total = null;
        String server = null;
        String tipText = null;
        
        final static int PANEL_WIDTH = 125;
        final static int PANEL_HEIGHT = 120;
        
        public TipsOrderPanelOld(Order thisOrder, Tender thisTender, double thisTipAmount) {
            initComponents();
            order = thisOrder;
            tender = thisTender;
            tipAmount = thisTipAmount;
            auth = thisTender.approval;
            id = order.orderId;
            String currencySymbol =  core.getLiteral("$");
            java.text.DecimalFormat totalFormat = new java.text.DecimalFormat("#,###.00");
            total = currencySymbol + totalFormat.format(thisTender.amount);
            server = order.user;
            // Tip text and the tips background are used only when the tip exceeds 0.001, so
            // amounts at or below that count as no tip.
            if (tipAmount > 0.001) {
                tipText = core.getLiteral("Tip") + ": " + currencySymbol + totalFormat.format(tipAmount);
            }

            Image img = null;
            if (tipAmount > 0.001) {
                img = core.getGraphicImage("TipsPanel", this.PANEL_WIDTH, this.PANEL_HEIGHT, "");
            } else {
                img = core.getGraphicImage("TILE_BUTTON", this.PANEL_WIDTH, this.PANEL_HEIGHT, "");
            }
            this.setIcon(new ImageIcon(img));
            addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    setOrderSelected(order, tender, tipAmount);
                }
            });
        }
        
        public void setPosition(int orderCount) {
            int screenWidth = ordersButtonPanel.getWidth();
            int screenHeight = ordersButtonPanel.getHeight();
            // Same grid placement as TipsOrderPanel.setPosition, but measured against the tile
            // panel, and it also revalidates the control panel when the scroll buttons are hidden.
            int maxColumns = screenWidth / this.PANEL_WIDTH;
            int columnOffset = (screenWidth - this.PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            while (columnOffset < 10) {
                maxColumns--;
                columnOffset = (screenWidth - this.PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            }
            int panelColumns = screenWidth / (this.PANEL_WIDTH + columnOffset);
            int row = ((orderCount-1)/panelColumns) + 1;
            int column = ((orderCount-1)%panelColumns) + 1;
            int posX = column * columnOffset + (column-1) * this.PANEL_WIDTH ;
            int posY = row * columnOffset + (row-1) * this.PANEL_HEIGHT;
            setBounds(posX, posY, this.PANEL_WIDTH, this.PANEL_HEIGHT);
            ordersButtonPanel.add(this);

            java.awt.Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = (int)panelDimensions.width;
            int buttonPanelHeight = (int)panelDimensions.height;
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
                controlPanel.revalidate();
                controlPanel.repaint();
            }
        }
        
        
        @Override
        public void paint(java.awt.Graphics g) {
            super.paint(g);  // must paint image FIRST then draw on top //
            // Five 20 pixel text rows follow: approval, order id, amount, tip and server. An empty
            // value leaves its row blank, but the offset still advances.
            int lineHeight = 20;
            int labelWidth = PANEL_WIDTH - 20;
            int labelHeight = lineHeight - 4;
            int xOffset = 10;
            int yOffset = 10;
            
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;

            g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                     java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            String boldGraphicType = "LabelText";
            String plainGraphicType = "PlainText";
            // Tipped tiles use the tips text styles for every row.
            if (tipAmount > 0.001) {
                boldGraphicType ="TipsLabelText";
                plainGraphicType = "TipsPlainText";
            }
            
            if (auth != null && auth.length() > 0) {
                Image img = core.getGraphicImage(boldGraphicType, labelWidth, labelHeight, auth);
                g2.drawImage(img, xOffset, yOffset, labelWidth, labelHeight, this);
            }
            yOffset += lineHeight;
            if (id != null && id.length() > 0) {
                Image img = core.getGraphicImage(plainGraphicType, labelWidth, labelHeight, id);
                g2.drawImage(img, xOffset, yOffset, labelWidth, labelHeight, this);
            }
            yOffset += lineHeight;
            if (total != null && total.length() > 0) {
                Image img = core.getGraphicImage(boldGraphicType, labelWidth, labelHeight, total);
                g2.drawImage(img, xOffset, yOffset, labelWidth, labelHeight, this);
            }
            yOffset += lineHeight;
            if (tipText != null && !tipText.isEmpty()) {
                Image img = core.getGraphicImage(boldGraphicType, labelWidth, labelHeight, tipText);
                g2.drawImage(img, xOffset, yOffset, labelWidth, labelHeight, this);
            }
            yOffset += lineHeight;
            if (server != null && server.length() > 0) {
                Image img = core.getGraphicImage(plainGraphicType, labelWidth, labelHeight, server);
                g2.drawImage(img, xOffset, yOffset, labelWidth, labelHeight, this);
            }
        }
    }

    /**
     * Tile for one tender of an order, showing date and time, table name or order id, user,
     * customer and order total, plus the tip for tipped tenders. It is built from child labels at
     * fixed pixel offsets, and a click passes the order, tender and tip to setOrderSelected.
     */
    public class TipsOrderPanel extends javax.swing.JLabel {
        Order order = null;
        Tender tender = null;
        double tipAmount = 0;
        String name = null;
        String server = null;
        int orderNumber = 0;
        String orderId = null;
        String total = null;
        String user = null;
        String tip = null;
        String tableName = null;
        String customer = null;
        String createdDate = null;
        String createdTime = null;
        
        final static int PANEL_WIDTH = 125;
        final static int PANEL_HEIGHT = 90;
        
        /**
         * Each tile creates its own formatters. Amounts get two decimals with grouping, so 1234.5
         * shows as 1,234.50.
         */
        java.text.DecimalFormat totalFormat = new java.text.DecimalFormat("#,###.00");
        java.text.DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        java.text.DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy");
        
        public TipsOrderPanel(Order thisOrder, Tender thisTender, double thisTipAmount) {
            order = thisOrder;
            tender = thisTender;
            tipAmount = thisTipAmount;
            
            // When the order id is null or empty, the order number text is used instead.
            name = "" + order.orderNumber;
            server = order.user;
            orderId = "";
            if (order.orderId != null && !order.orderId.isEmpty()) {
                orderId = order.orderId;
            } else {
                orderId += order.orderNumber;
            }
            orderNumber = order.orderNumber;
            total = totalFormat.format(order.total);
            user = order.user;
            String currencySymbol =  core.getLiteral("$");            
            // The displayed amount is the order total, not the tender amount, prefixed by the
            // currency literal.
            total = currencySymbol + totalFormat.format(order.total);
            // Any positive tip is shown. Untipped tiles pass 0 and leave tip null, which hides the
            // tip label.
            if (tipAmount > 0) {
                tip = currencySymbol + totalFormat.format(tipAmount);
            }
            // order.created must be non-null, since both formatters use it for every tile.
            createdDate = dateFormat.format(order.created); 
            createdTime = timeFormat.format(order.created); 
            if (order.table != null && order.table.length() > 0) {
                tableName = order.table;
            }
            // The customer text falls back in this order: the Cash Sale literal when there is no
            // customer, then first and last name when both are non-blank, then the company name,
            // then the customer code.
            if (order.customer == null) {
                customer = core.getLiteral("Cash Sale");
            } else if (order.customer.first != null && !order.customer.first.trim().isEmpty() && 
                    order.customer.last != null && !order.customer.last.trim().isEmpty()) {
                customer = order.customer.first + " " + order.customer.last;
            } else if (order.customer.companyName != null && !order.customer.companyName.trim().isEmpty()) {
                customer = order.customer.companyName;
            } else {
                customer = order.customer.code;
            }
            
            // The first tile loads the shared background and colours into the outer fields; later
            // tiles reuse them.
            if (tileBackground == null) {
                tileBackground = core.getGraphicImage("TILE_BUTTON", PANEL_WIDTH, PANEL_HEIGHT, "");
            }
            if (panelTextColor == null) {
                panelTextColor = core.getTextColor("SELECT_ORDER_BUTTON_TEXT");
            }
            if (tipTextColor == null) {
                tipTextColor = core.getTextColor("SELECT_ORDER_BUTTON_TIP_TEXT");
            }

            this.setIcon(new ImageIcon(tileBackground));            

            this.setSize(PANEL_WIDTH, PANEL_HEIGHT);
            addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    setOrderSelected(order, tender, tipAmount);
                }
            });

            // Rows are 16 pixels apart from a 7 pixel top margin. labelWidth is 115, so the
            // two-thirds width labelWidth / 3 * 2 is 76, because the division truncates first.
            int lineHeight = 16;
            int labelWidth = PANEL_WIDTH - 10;
            int labelHeight = lineHeight;
            int xOffset = 8;
            int yOffset = 7;


            if (createdDate != null && createdDate.length() > 0) {        
                Font font = core.getFont("BoldDefault");                    
                JLabel dateLabel = new JLabel();
                dateLabel.setFont(font);
                dateLabel.setForeground(panelTextColor);
                dateLabel.setText(createdDate);
                // The date takes the first two thirds of the row and the time the last third,
                // starting at 8 + 76 = 84.
                dateLabel.setBounds(xOffset, yOffset, labelWidth / 3 * 2, labelHeight);
                this.add(dateLabel);
            }
            
            if (this.createdTime != null && createdTime.length() > 0) {        
                Font font = core.getFont("BoldDefault");                    
                JLabel timeLabel = new JLabel();
                timeLabel.setFont(font);
                timeLabel.setForeground(panelTextColor);
                timeLabel.setText(this.createdTime);
                timeLabel.setBounds(xOffset + labelWidth / 3 * 2, yOffset, labelWidth / 3, labelHeight);
                this.add(timeLabel);
            }
            
            yOffset += lineHeight;
            // The second row shows the table name when there is one, otherwise the order id.
            if (this.tableName != null && tableName.length() > 0) {        
                Font font = core.getFont("PlainDefault");                    
                JLabel tableLabel = new JLabel();
                tableLabel.setFont(font);
                tableLabel.setForeground(panelTextColor);
                tableLabel.setText(this.tableName);
                tableLabel.setBounds(xOffset, yOffset, labelWidth / 3 * 2, labelHeight);
                this.add(tableLabel);
            } else {
                Font font = core.getFont("PlainDefault");                    
                JLabel orderIdLabel = new JLabel();
                orderIdLabel.setFont(font);
                orderIdLabel.setForeground(panelTextColor);
                orderIdLabel.setText(orderId);
                orderIdLabel.setBounds(xOffset, yOffset, labelWidth / 3 * 2, labelHeight);
                this.add(orderIdLabel);
            }
            yOffset += lineHeight;

            if (user != null && user.length() > 0) {        
                Font font = core.getFont("PlainDefault");                    
                JLabel userLabel = new JLabel();
                userLabel.setFont(font);
                userLabel.setForeground(panelTextColor);
                userLabel.setText(this.user);
                userLabel.setBounds(xOffset, yOffset, labelWidth, labelHeight);
                this.add(userLabel);
            }
            yOffset += lineHeight;
            
            if (this.customer != null && customer.length() > 0) {  
                Font font = core.getFont("PlainDefault");                    
                // The customer name is cut to fit 99 pixels, 16 less than the full label width.
                String customerTrimmed = trimText(this.customer, "PlainDefault", labelWidth - 16, labelHeight);
                JLabel customerLabel = new JLabel();
                customerLabel.setFont(font);
                customerLabel.setForeground(panelTextColor);
                customerLabel.setText(customerTrimmed);
                customerLabel.setBounds(xOffset, yOffset, labelWidth - 16, labelHeight);
                this.add(customerLabel);
            }
            yOffset += lineHeight;
            
            if (this.total != null && total.length() > 0) {        
                Font font = core.getFont("PlainDefault");
                JLabel totalLabel = new JLabel();
                totalLabel.setFont(font);
                totalLabel.setForeground(panelTextColor);                
                totalLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
                totalLabel.setText(total);
                // The total gets labelWidth / 10 * 5, which is 55 pixels, on the left; the tip
                // sits in the right third of the same row.
                totalLabel.setBounds(xOffset, yOffset, labelWidth / 10 * 5, labelHeight);
                this.add(totalLabel);
            }
            if (this.tip != null && tip.length() > 0) {        
                Font font = core.getFont("BoldDefault");
                JLabel tipLabel = new JLabel();
                tipLabel.setFont(font);
                tipLabel.setForeground(tipTextColor);
                tipLabel.setText(tip);
                tipLabel.setBounds(xOffset + labelWidth / 3 * 2, yOffset, labelWidth / 3, labelHeight);
                this.add(tipLabel);
            }            
        }
        
        /**
         * Places the tile in a grid sized to the width of the orders area. The column count starts
         * at width / 125 and drops until the equal gap between and around the columns is at least
         * 10. Example: a width of 600 gives 4 columns with a 20 pixel gap, so tile 6 sits in row
         * 2, column 2, at x 165 and y 130.
         */
        public void setPosition(int orderCount) {
            int screenWidth = ordersPanel.getWidth();
            int screenHeight = ordersPanel.getHeight();
            int maxColumns = screenWidth / this.PANEL_WIDTH;
            int columnOffset = (screenWidth - this.PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            while (columnOffset < 10) {
                maxColumns--;
                columnOffset = (screenWidth - this.PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            }
            int panelColumns = screenWidth / (this.PANEL_WIDTH + columnOffset);
            int row = ((orderCount-1)/panelColumns) + 1;
            int column = ((orderCount-1)%panelColumns) + 1;
            int posX = column * columnOffset + (column-1) * this.PANEL_WIDTH ;
            int posY = row * columnOffset + (row-1) * this.PANEL_HEIGHT;
            setBounds(posX, posY, this.PANEL_WIDTH, this.PANEL_HEIGHT);
            ordersButtonPanel.add(this);

            java.awt.Dimension panelDimensions = ordersButtonPanel.getPreferredSize();
            int buttonPanelWidth = (int)panelDimensions.width;
            int buttonPanelHeight = (int)panelDimensions.height;
            // The tile panel's preferred height grows to include this tile's bottom plus one gap.
            // Tiles are placed in order, so the last tile placed decides whether the scroll
            // buttons show.
            if (buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset) {
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            }
            // Example with a 476 pixel orders area and 20 pixel gaps: row 4 ends at 460 including
            // the gap, so there is no scrolling, while row 5 reaches 570 and turns scrolling on.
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
         * Appends characters one by one and measures each prefix with the PlainDefault font. Once
         * a prefix is wider than width, the last three characters are dropped if there are more
         * than three, and an ellipsis is appended. Text that fits comes back whole, and empty text
         * comes back empty. The height argument only sizes the scratch image.
         */
        public String trimText(String text, String fontName, int width,int height) {
            java.awt.image.BufferedImage textImage = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = textImage.createGraphics();           
            float lineHeight = 0;
            Font font = core.getFont("PlainDefault");
            java.awt.FontMetrics metrics = g.getFontMetrics(font);

            int len = text.length();
            String word = "";
            for (int i=0; i < len; i++) {
                char c = text.charAt(i);
                String temp = word + c;

                java.awt.geom.Rectangle2D rectangle = metrics.getStringBounds(temp, g);
                if (rectangle.getHeight() > lineHeight) {
                    lineHeight = (float)rectangle.getHeight();
                }
                word += c;
                if (rectangle.getWidth() > width) {
                    if (word.length() > 3) {
                        word = word.substring(0, word.length() - 3);
                    }
                    word += "...";
                    return word;
                }
            }
            // the whole text fits
            return word;
        }
    }
    
    /**
     * Polls every 200 milliseconds until the core has a socket connection and a main module, then
     * runs startProcessing on this thread. An interrupt is reported to the core and polling
     * continues.
     */
    public class ProcessThread extends Thread {

        @Override
        public void run() {
            do {
                Thread thread = new Thread();
                try {
                    thread.sleep(200);
                } catch (java.lang.InterruptedException ex) {
                    core.raiseException(ex);
                    
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

    // </editor-fold>
    @Override
    public JPanel getOrdersPanel() {
        return null;
    }

    @Override
    public Font getFontStandard() {
        return null;
    }

    @Override
    public Font getFontSmall() {
        return null;
    }

    @Override
    public Font getFontMedium() {
        return null;
    }

    @Override
    public Font getFontLarge() {
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Sets a fixed background, preferred size and null layout for this panel itself; the
        // screen's content is built on the core's panel in startProcessing.
        setBackground(new java.awt.Color(131, 157, 192));
        setPreferredSize(new java.awt.Dimension(1010, 300));
        setLayout(null);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void abort() {
        // Aborting ends the whole JVM with status 0.
        System.exit(0);
    }

    public void displayScreen() {

    }

    @Override
    public void setSocketConnector(POSSocketConnector conn) {
    }

    @Override
    public void setLiteralsTable(Hashtable table) {
    }
}
