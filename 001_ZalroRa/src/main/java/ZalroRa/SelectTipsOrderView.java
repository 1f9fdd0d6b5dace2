/*
 * Shows open orders whose tenders can take a tip, lets the user filter them and pick one, then
 * hands the chosen order and tender to the core's tips screen. initialize stores the core and
 * parameters and starts ProcessThread, which waits until the core reports a socket connection and
 * a main module. Then startProcessing reads layout, font and color settings, sizes the shared
 * panel and registers this module with the core. Each showScreen, filter click or All Servers
 * toggle goes through loadOpenOrders, which shows a working screen and starts a LoadDataWorker;
 * loadData rebuilds the controls, fetches orders, creates one TipsOrderPanel per matching tender
 * and disposes that working screen. exitScreen hides the panel and lifts the auto log-off block
 * that showScreen sets.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectTipsBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.TipsOrderPanel;

import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Serves both as a JPanel and as the module object registered with the core in startProcessing;
 * ordersPanel is created in initComponents and later added to the panel the core supplies.
 */
public class SelectTipsOrderView extends JPanel implements SelectTipsBase {

    /**
     * Supplied by initialize; showScreen and the load paths all call through it, so they need
     * initialize to have run first.
     */
    public TorleNorCore core = null;
    /**
     * Layout and style settings read once by startProcessing; missing or empty entries fall back
     * to defaults there.
     */
    Hashtable parameters = null;
    
    JFrame posMainFrame = null;
    JPanel posSelectTipsOrderViewPanel = null;
    
    /**
     * Built in startProcessing and null until then; fontBold uses the large size with a forced
     * bold style, and the getters below expose the other four.
     */
    public Font fontBold  = null;   
    public Font fontStandard = null;
    public Font fontLarge = null;
    public Font fontMedium = null;
    public Font fontSmall = null;
    public Color textColor = null;
    public Color buttonColor = null;
    /**
     * Pixel size computed in startProcessing as a percentage of the main frame, then reused by
     * loadFields to size ordersPanel, the scroll pane and the bottom button row.
     */
    int paneWidth = 0;
    int paneHeight = 0;
    Color backColor = null;
    /**
     * Y position of the first drag event of a pair; 0 means no pair is in progress, and it is set
     * back to 0 after each scroll step and on mouse release.
     */
    int dragStart = 0;
    
    /**
     * Scrolling content panel rebuilt on every loadData; it has a null layout, so its children
     * need explicit bounds.
     */
    public JPanel  ordersButtonPanel = null;
    JScrollPane scrollPane = null;
    
    /**
     * When false, loadData asks only for the current user's orders; the All Servers button flips
     * it, and turning it on requires an access check.
     */
    boolean showAllOrders = false;
    /**
     * One of "Credit", "Cash" or "Other", set by the filter buttons; it is passed to the core's
     * order query and also decides which tender code types match accepts.
     */
    String tenderFilter = "Credit";

    Image selectedImage = null;
    Image unselectedImage = null;
    
    /**
     * Becomes true only at the end of startProcessing, after the background thread has finished
     * setup.
     */
    boolean isLoaded = false;
    
    DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
    /**
     * Shared between loadOpenOrders, which opens it, and loadData, which disposes it on both its
     * empty and normal exits.
     */
    WorkingScreen working = null;
    /**
     * Stays false unless the AllowGiftCardTips parameter is present; while false, match rejects
     * tenders of type G.
     */
    boolean allowGiftCardTips = false;
    
    /** Creates new form SelectTipsOrderView */
    public SelectTipsOrderView() {
        // Creates ordersPanel right away so startProcessing can attach it later.
        initComponents();
    }

    public void output(String output) {
    }

    /**
     * Other tab views are switched off and auto log-off is blocked before loading; the tab bar and
     * this module's panel are shown last, after loadOpenOrders returns.
     */
    public void showScreen(String action) {
        
        core.allTabViewsTurnedOff();
        
        core.resetLastAction();
        core.setBlockAutoLogOff(true);

        loadOpenOrders();

        core.getPOSTabBarPanel().setVisible(true);
        posSelectTipsOrderViewPanel.setVisible(true);   
    }
    
    /**
     * Opens the working screen with this module as program and starts a LoadDataWorker with this
     * module as caller; loadData ends by disposing the same working screen. If the working screen
     * reports programCanceled once setVisible returns, it is disposed and the module exits,
     * releasing the auto log-off block.
     */
    private void loadOpenOrders() {
        
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        if(working.programCanceled) {
            working.dispose();
            exitScreen();
        }
    }
    
    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }
    
    /**
     * Only stores references and loads the two button images; the rest of setup runs on
     * ProcessThread, so fonts, sizes and the panel cannot be relied on until isLoaded returns
     * true.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        
        selectedImage = core.getImage("selectedButton.png");
        unselectedImage = core.getImage("unselectedButton.png");
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();        
    }
    
    /**
     * Runs on ProcessThread once the core is ready. Every setting falls back to a default when
     * absent or empty, and font settings also when set to N/A; numeric settings go through
     * Integer.valueOf, so a non-numeric value throws NumberFormatException and stops setup before
     * isLoaded is set.
     */
    private void startProcessing() {
        
        String pageTop = (String) parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0) pageTop = "10";
        
        String pageLeft = (String) parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0) pageLeft = "20";
        
        String pageWidth = (String) parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0) pageWidth = "50";
        
        String pageHeight = (String) parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0) pageHeight = "80";
        
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if(backgroundColor == null || backgroundColor.length() == 0) backgroundColor = "#003300";
        
        String buttonTextColor = (String) parameters.get("TextColor");
        if(buttonTextColor == null || buttonTextColor.length() == 0) buttonTextColor = "#000000";
        
        String buttonBackgroundColor = (String) parameters.get("ButtonColor");
        if(buttonBackgroundColor == null || buttonBackgroundColor.length() == 0) buttonBackgroundColor = "#00ffff";
        
        String fontName = (String) parameters.get("FontName");
        if(fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) fontName = "Arial";
        
        String fontStyle = (String) parameters.get("FontStyle");
        if(fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) fontStyle = "Bold";
        
        String fontSize = (String) parameters.get("FontSize");
        if(fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) fontSize = "12";

        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if(fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) fontLargeSize = "24";
        
        String fontMediumSize = (String) parameters.get("FontMediumSize");
        if(fontMediumSize == null || fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A")) fontMediumSize = "18";
        
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if(fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) fontSmallSize = "14";
        
        // Boolean.parseBoolean yields true only for a case-insensitive "true"; any other present
        // value gives false, and an absent value leaves the field false.
        String temp = (String) parameters.get("AllowGiftCardTips");
        if(temp != null && temp.length() > 0) {
            try {
                allowGiftCardTips = Boolean.parseBoolean(temp);
            } catch(Exception e) {
                allowGiftCardTips = false;
            }        
        }
        
        // Every font shares the configured name and style except fontBold, which forces bold at
        // the large size, 24 points by default.
        int fontStyleNumber = CalraDor.ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font (fontName, fontStyleNumber,  Integer.valueOf(fontSize).intValue());
        fontLarge = new Font (fontName, fontStyleNumber,  Integer.valueOf(fontLargeSize).intValue());
        fontMedium = new Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize).intValue());
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());
        fontBold = new Font(fontName, Font.BOLD, Integer.valueOf(fontLargeSize).intValue());
 
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Top, Left, Width and Height are percentages of the main frame size with integer
        // truncation; for a 1024 by 768 frame with the defaults, x = 1024*20/100 = 204, y =
        // 768*10/100 = 76, width = 512 and height = 768*80/100 = 614.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue() / 100);
        paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue() / 100);
        paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue() / 100);

        posSelectTipsOrderViewPanel = core.getPOSSelectTipsOrderViewPanel();
        posSelectTipsOrderViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // The panel stays hidden until showScreen makes it visible.
        posSelectTipsOrderViewPanel.setVisible(false);        
        
        backColor = ScreenUtilities.translateColor(backgroundColor);
        textColor = ScreenUtilities.translateColor(buttonTextColor);
        buttonColor = ScreenUtilities.translateColor(buttonBackgroundColor);

        // Adding ordersPanel here, before isLoaded is set, puts it in place before the first
        // loadData fills it.
        posSelectTipsOrderViewPanel.add(ordersPanel);
        
        // The flag and the registration with the core come last, after every field that loadFields
        // and loadData read has been set.
        isLoaded = true;
        core.setPOSSelectTipsOrderViewModule(this);
    }

    /**
     * Discards and rebuilds every control on each load so the three filter buttons and the All
     * Servers button show the selected image that matches tenderFilter and showAllOrders. The
     * scroll pane takes the top 90 percent of the pane, and the button row sits at 91.25 percent
     * with 7.5 percent height.
     */
    private void loadFields() {
        ordersPanel.removeAll();
        ordersPanel.setLayout(null);
        ordersPanel.setBackground(backColor);
        ordersPanel.setBounds(0, 0, paneWidth, paneHeight);
        
        // setup the buttons
        ordersButtonPanel = new JPanel();
        ordersButtonPanel.setBorder(new EmptyBorder(5, 5, 10, 15));
        ordersButtonPanel.setLayout(null);
        ordersButtonPanel.setBackground(backColor);
        // Releasing the mouse clears dragStart so the next drag starts a fresh pair.
        ordersButtonPanel.addMouseListener(new MouseAdapter () {
            public void mouseReleased(MouseEvent evt) {
                dragStart = 0;
            }
        });
        // Dragging inside the list scrolls it through ordersPanelDragged, which uses only the
        // vertical position.
        ordersButtonPanel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                int y = thisPoint.y;
                ordersPanelDragged(y);
            }
        });
        scrollPane = new JScrollPane(ordersButtonPanel);
        scrollPane.setBorder(null);
        // Leaves 7 pixels on the right and the bottom 10 percent free for the button row;
        // horizontal scrolling is turned off.
        scrollPane.setBounds(0, 0, paneWidth - 7, (int)(paneHeight * 0.90));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ordersPanel.add(scrollPane);      
        
        // With a 512 by 614 pane, buttons are 512/6 = 85 wide and (int)(614*0.075) = 46 high at y
        // = (int)(614*0.9125) = 560, and All Servers sits at x = 25.
        int leftOffset = (int)(paneWidth * 0.05);
        int buttonWidth  = paneWidth / 6;
        int buttonHeight = (int)(paneHeight * 0.075);
        int topOffset = (int)(paneHeight * 0.9125);
        
        // add the all servers switch
        ButtonPanel allOrdersButton = null;
        String buttonText = core.getLiteral("All Servers");
        if(showAllOrders) {
            allOrdersButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  selectedImage, fontBold, buttonText, Color.black);
        } else {
            allOrdersButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  unselectedImage, fontBold, buttonText, Color.black);
        }
        ordersPanel.add(allOrdersButton);
        allOrdersButton.setBorder(null);
        allOrdersButton.setBackground(backColor);
        allOrdersButton.setLocation(leftOffset, topOffset);
        allOrdersButton.addMouseListener(new MouseAdapter () {
            // Turning All Servers off needs no check; turning it on requires the permission passed
            // to core.hasAccess, and otherwise a message box is shown and the flag and list stay
            // unchanged. Every accepted click reloads through loadOpenOrders.
            public void mousePressed(MouseEvent e) {
                if(showAllOrders) {
                    showAllOrders = !showAllOrders;
                    loadOpenOrders();
                } else if(core.hasAccess(268435456L, false)) {
                    showAllOrders = true;
                    loadOpenOrders();
                } else {
                    
                    String msgTitle = core.getLiteral("Show All User Orders");
                    String msgText = core.getLiteral("You do not have access to Load All Orders.");
                    core.showMessageBox(null, msgText, msgTitle, null);
                }
            }
        });

        JLabel label = null;
        
        // The Show label sits at the 20 percent column and each filter button steps right by one
        // button width plus 10 pixels, giving x = 102, 197, 292 and 387 in the 512-wide example.
        leftOffset = (int)(paneWidth * 0.20);

        label = new JLabel();
        ordersPanel.add(label);
        String labelText = core.getLiteral("Show:");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontBold);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(leftOffset, topOffset, buttonWidth, buttonHeight);
        
        leftOffset = (int)(paneWidth * 0.20) + buttonWidth + 10;
        
        ButtonPanel creditFilterButton = null;
        buttonText = core.getLiteral("Credit");
        if(tenderFilter.equalsIgnoreCase("Credit")) {
            creditFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  selectedImage, fontBold, buttonText, Color.black);
        } else {
            creditFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  unselectedImage, fontBold, buttonText, Color.black);
        }
        ordersPanel.add(creditFilterButton);
        creditFilterButton.setBorder(null);
        creditFilterButton.setBackground(backColor);
        creditFilterButton.setLocation(leftOffset, topOffset);
        creditFilterButton.addMouseListener(new MouseAdapter () {
            // Each filter button only sets tenderFilter and reloads; the highlighted image follows
            // from the controls rebuilt in loadFields.
            public void mousePressed(MouseEvent e) {
                    tenderFilter = "Credit";
                    loadOpenOrders();
            }
        });
        
        leftOffset += (buttonWidth + 10);
        ButtonPanel cashFilterButton = null;
        buttonText = core.getLiteral("Cash");
        if(tenderFilter.equalsIgnoreCase("Cash")) {
            cashFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  selectedImage, fontBold, buttonText, Color.black);
        } else {
            cashFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  unselectedImage, fontBold, buttonText, Color.black);        
        }
        ordersPanel.add(cashFilterButton);
        cashFilterButton.setBorder(null);
        cashFilterButton.setBackground(backColor);
        cashFilterButton.setLocation(leftOffset, topOffset);
        cashFilterButton.addMouseListener(new MouseAdapter () {
            public void mousePressed(MouseEvent e) {
                    tenderFilter = "Cash";
                    loadOpenOrders();
            }
        });
        
        leftOffset += (buttonWidth + 10);
        ButtonPanel otherFilterButton = null;
        buttonText = core.getLiteral("Other");
        if(tenderFilter.equalsIgnoreCase("Other")) {
            otherFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  selectedImage, fontBold, buttonText, Color.black);
        } else {
            otherFilterButton = new ButtonPanel(new JFrame(), buttonWidth, buttonHeight,
                  unselectedImage, fontBold, buttonText, Color.black);
        }
        ordersPanel.add(otherFilterButton);
        otherFilterButton.setBorder(null);
        otherFilterButton.setBackground(backColor);
        otherFilterButton.setLocation(leftOffset, topOffset);
        otherFilterButton.addMouseListener(new MouseAdapter () {
            public void mousePressed(MouseEvent e) {
                    tenderFilter = "Other";
                    loadOpenOrders();
            }
        });
    }    
    
   /**
    * Expects working to have been set by loadOpenOrders, since both exits dispose it. Rebuilds the
    * controls, resets the scroll to the top and asks the core for open orders of all users or of
    * the current user under tenderFilter; with no orders it only refreshes and closes the working
    * screen.
    */
   public void loadData() {
        
        loadFields();
        ordersButtonPanel.removeAll();
        scrollPane.getViewport().setViewPosition(new Point(0, 0));

        Vector orders = null;
        if(showAllOrders) {
            orders = core.getFilteredOpenOrders("All", tenderFilter);
        } else {
            User user = core.getPOSCurrentUser();
            orders = core.getFilteredOpenOrders(user.id, tenderFilter);
        }

        if(orders == null || orders.isEmpty()) {
            ordersButtonPanel.revalidate();
            ordersButtonPanel.repaint();
            working.dispose();
            return;
        }
        
        // Positions run from 1 across both passes, so tenders without tips are numbered first and
        // tipped tenders follow them.
        int panelPosition = 1;
        Order thisOrder = null;
        Tender thisTender = null;
        TipsOrderPanel orderPanel = null;
        
        int ordersLen = orders.size();
        for(int i = 0; i < ordersLen; i++) {
            thisOrder = (Order) orders.get(i);
            // Orders holding any tender of type Y are left out entirely.
            if(hasPaymentOnAccountTender(thisOrder)) continue;
            
            if(thisOrder.tenderings != null) {
                int tenderLen = thisOrder.tenderings.size();
                for(int t = 0; t < tenderLen; t++) {
                    thisTender = (Tender) thisOrder.tenderings.get(t);
                    
                    if(match(thisTender)) {
                        if(!hasTips(thisOrder, thisTender)) {
                            // getTenderTotal's result is written back into the order's own tender
                            // object, so the capped amount stays on the Order that
                            // setOrderSelected later hands to the core.
                            thisTender.amount = getTenderTotal(thisOrder, thisTender);
                            orderPanel = new TipsOrderPanel(this, thisOrder, thisTender, 0.0);
                            orderPanel.setPosition(panelPosition++);
                        }
                    }
                }
            }
        }
        
        // The second pass over the same orders takes only tenders that hasTips accepts and passes
        // each panel the summed tip amount; untipped tenders got 0.0 in the first pass.
        double tipAmount = 0.0;
        for(int i = 0; i < ordersLen; i++) {
            thisOrder = (Order) orders.get(i);
            if(hasPaymentOnAccountTender(thisOrder)) continue;
            
            if(thisOrder.tenderings != null) {
                int tenderLen = thisOrder.tenderings.size();
                for(int t = 0; t < tenderLen; t++) {
                    thisTender = (Tender) thisOrder.tenderings.get(t);

                    if(match(thisTender)) {
                        if(hasTips(thisOrder, thisTender)) {

                            tipAmount = getTenderTipAmount(thisOrder, thisTender);
                            thisTender.amount = getTenderTotal(thisOrder, thisTender);

                            orderPanel = new TipsOrderPanel(this, thisOrder, thisTender, tipAmount);
                            orderPanel.setPosition(panelPosition++);
                        }
                    }
                }
            }
        }
        ordersButtonPanel.revalidate();
        ordersButtonPanel.repaint();
        working.dispose();
   }
    
    /**
     * Starts as a match and clears it on the first rule that fails: type D with an X in the card
     * number, status T, V, G, X or A, or type G while gift card tips are off. Only then does the
     * filter apply to the tender code's type: Cash accepts P or $, Credit accepts D or C, Other
     * accepts O or G. A tender with code type C and an unlisted status matches under Credit but
     * not under Cash.
     */
    private boolean match(Tender thisTender) {
        boolean match = true;
        
        if(thisTender.type.equalsIgnoreCase("D") && thisTender.cardNumber.contains("X")){
            match = false;
        } else
        if(thisTender.status.equalsIgnoreCase("T")){
            match = false;
        } else
        if(thisTender.status.equalsIgnoreCase("V")){
            match = false;
        } else
        if(thisTender.status.equalsIgnoreCase("G")){
            match = false;
        } else
        if(thisTender.status.equalsIgnoreCase("X")){
            match = false;
        } else
        if(thisTender.status.equalsIgnoreCase("A")){
            match = false;
        } else
        if(thisTender.type.equalsIgnoreCase("G") && !allowGiftCardTips){
            match = false;
        } else        
        if(tenderFilter.equalsIgnoreCase("Cash")) {
            TenderCode thisCode =  core.getTenderCode(thisTender.code);
            if(!(thisCode.tenderType.equalsIgnoreCase("P") || thisCode.tenderType.equalsIgnoreCase("$"))){
                match = false;
            } 
        } else
        if(tenderFilter.equalsIgnoreCase("Credit")) {
            TenderCode thisCode =  core.getTenderCode(thisTender.code);
            
            if(!(thisCode.tenderType.equalsIgnoreCase("D") || thisCode.tenderType.equalsIgnoreCase("C"))){
                match = false;
            } 
        } else
        if(tenderFilter.equalsIgnoreCase("Other")) {
            TenderCode thisCode =  core.getTenderCode(thisTender.code);
            
            if(!(thisCode.tenderType.equalsIgnoreCase("O") || thisCode.tenderType.equalsIgnoreCase("G"))){
                match = false;
            } 
        }
        
        return match;
    }
    
    /**
     * True when the order has a tender with status G whose masterId is this tender's id; the given
     * tender's own status is not looked at.
     */
    private boolean hasTips(Order order, Tender tender) {
        
        Tender thisTender = null;
        int tenderLen = order.tenderings.size();
        for(int t = 0; t < tenderLen; t++) {
            thisTender = (Tender) order.tenderings.get(t);
            if(thisTender.status.equalsIgnoreCase("G") && thisTender.masterId == tender.id) return true;
        }
        return false;
    }
    
    /**
     * A single tender of type Y is enough; loadData skips such orders in both passes.
     */
    private boolean hasPaymentOnAccountTender(Order order) {
        Tender thisTender = null;
        int tenderLen = order.tenderings.size();
        for(int t = 0; t < tenderLen; t++) {
            thisTender = (Tender) order.tenderings.get(t);
            if(thisTender.type.equalsIgnoreCase("Y")) return true;
        }
        return false;
    }
    
    /**
     * Sums tenders with status T linked by masterId, negating each amount; linked amounts of -2.50
     * and -1.00 give 3.50, and with none linked it returns 0.0.
     */
    private double getTenderTipAmount(Order order, Tender tender) {
        double ret = 0.0;
        
        Tender thisTender = null;
        int tenderLen = order.tenderings.size();
        for(int t = 0; t < tenderLen; t++) {
            thisTender = (Tender) order.tenderings.get(t);
            if(thisTender.status.equalsIgnoreCase("T") && thisTender.masterId == tender.id) {
                ret += (thisTender.amount * -1.0);
            }
        }
        return ret;
    }
    
    /**
     * Uses the order total instead of the tender amount when the total is below the tender amount
     * plus 0.0001; for total 20.00 and tender 25.00 the difference is -5.00, so 20.00 is used,
     * while a 10.00 tender on a 30.00 order stays 10.00.
     */
    private double getTenderTotal(Order order, Tender thisTender) {
        
        double tenderTotal = thisTender.amount;
        if((order.total - tenderTotal) < 0.0001) tenderTotal = order.total;
        
        return tenderTotal;
    }
    
    /**
     * Makes the order current with no pending change, finds the tender's position by id and opens
     * the core's tips screen at that position with tipAmount. If no tender id matches, the
     * position stays 0 and thisTender is the last tender examined.
     */
    public void setOrderSelected(Order order, Tender tender, double tipAmount) {
        
        core.showBusyCursor();
        core.clearCurrentOrder();
        core.setCurrentOrder(order);
        core.setOrderChanged(false);

        // Find the tender index
        int tenderNumber = 0;
        Tender thisTender = null;
        int tenderLen = order.tenderings.size();
        for(int t = 0; t < tenderLen; t++) {
            thisTender = (Tender) order.tenderings.get(t);
            
            if(thisTender.id == tender.id) {
                tenderNumber = t;
                break;
            }
        }
        
        // check to see if the credit card number is blocked
        // If it is, do not permit tips to be changed
        if(thisTender != null && thisTender.type.equalsIgnoreCase("D") && core.isCardsBlocked(true)) {
            exitScreen();
        } else {
            // Only the blocked-card branch goes through exitScreen; this branch hides the panel
            // but leaves the auto log-off block set by showScreen in place.
            core.showTipsScreen(tenderNumber, tipAmount);
            posSelectTipsOrderViewPanel.setVisible(false);
        }
        // The cursor is restored on both branches.
        core.showDefaultCursor();
    }
    
    /**
     * Reverses what showScreen set up: lifts the auto log-off block and hides the panel.
     */
    private void exitScreen() {
        core.setBlockAutoLogOff(false);
        posSelectTipsOrderViewPanel.setVisible(false);
    }
    
    /**
     * Works on pairs of drag events: the first records y, the second compares and scrolls once,
     * then dragStart is cleared so the next event starts a new pair. Either way the target
     * rectangle lies 71 pixels past the view's edge, so a downward drag scrolls up about 71 pixels
     * and an upward drag scrolls down about 71, clipped at the ends. A first event at y = 0 cannot
     * start a pair, since 0 is the idle value.
     */
    public void ordersPanelDragged(int y) {
        
        if(dragStart == 0) {
            dragStart = y;
        } else {
            int top = 0;
            int bottom = 0;
            // The loop body runs exactly once.
            for(int i = 0; i < 1; i++) {
                if(dragStart < y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    top = viewRectangle.y;
                    ordersButtonPanel.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
                }
                if (dragStart > y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    bottom = viewRectangle.y + viewRectangle.height;
                    ordersButtonPanel.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
                }
                try {
                    // sleep is static, so this pauses the thread that delivered the drag event for
                    // 50 milliseconds.
                    Thread.currentThread().sleep(50);
                } catch(InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            dragStart = 0;
        }
    }
    
    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        ordersPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        setPreferredSize(new java.awt.Dimension(1010, 300));
        setLayout(null);

        ordersPanel.setBackground(new java.awt.Color(204, 204, 153));
        ordersPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        ordersPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        ordersPanel.setLayout(new java.awt.BorderLayout());
        add(ordersPanel);
        ordersPanel.setBounds(0, 0, 560, 430);

    }

    /**
     * System.exit ends the whole JVM, not just this module.
     */
    public void abort() {
        System.exit(0);
    }

    public void setSocketConnector(POSSocketConnector conn) {
    }

    public void setLiteralsTable(Hashtable table) {
    }

    public void displayScreen() {
    }
    
    /**
     * Exposes ordersPanel; the font getters below return null until startProcessing has run.
     */
    public JPanel getOrdersPanel() {
        return ordersPanel;
    }
    
    public Font getFontStandard() {
        return fontStandard;
    }
    
    public Font getFontSmall() {
        return fontSmall;
    }
    
    public Font getFontMedium() {
        return fontMedium;
    }

    public Font getFontLarge() {
        return fontLarge;
    }
    
    /**
     * Polls every 200 milliseconds until the core has a socket connection and a main module, then
     * runs startProcessing once on this thread; an interrupted sleep is reported to the core and
     * polling continues.
     */
    public class ProcessThread extends Thread {

        @Override
        public void run() {
            
            while(true) {
                Thread waitThread = new Thread();
                try {
                    // sleep is static, so this pauses ProcessThread itself; waitThread is never
                    // started.
                    waitThread.sleep(200);
                } catch(InterruptedException ex) {
                    core.raiseException(ex);
                }
                if(core.getSocketConnection() && core.getPOSMainModule() != null) break;
            }
            startProcessing();
        }
    }    
    
    /**
     * Created in initComponents, attached to the core's panel in startProcessing, then cleared and
     * refilled in loadFields.
     */
    public javax.swing.JPanel ordersPanel;

}
