/*
 * Builds the main point-of-sale window. The constructor loads server and client configuration,
 * opens a POSSocketConnector, builds the Swing components, hides every sub-panel, and installs
 * window, focus and global key listeners. A loopback socket on port 12345 keeps one running copy:
 * if a connection succeeds, another copy is already listening; if not, a JustOneInstance thread
 * starts listening. The module fields record which screens exist, and the focus listener and key
 * dispatcher read them to decide whether %, ; and ! are consumed. updateCurrentOrder refuses
 * updates that would lose the customer, line items or tenderings before it redraws the views, and
 * showDefaultScreen queues redraws on the event thread.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.LoginSecureScreenBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.SecurePasscodeBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.ZOutTotalScreenBase;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;

import CalraDor.ScreenUtilities;

import AccuServerBase.Utility;

import Exceptions.AccuPOSDebugLogger;
import Exceptions.AccuPOSLogger;
import POSDataObjects.Order;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The frame implements both TorleNorCore and TorleNorGui, so the connector and the loggers are given
 * this frame itself.
 */
public class TorleNor_2 extends javax.swing.JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Assigned from the constructor argument only after the configuration block has run, so it is
     * still empty when loadServerConfig is called.
     */
    String configFilename = "";
    /**
     * Built with this frame, the server connection and the six flag; six still holds its initial
     * false when the constructor creates the connector.
     */
    POSSocketConnector connector = null;
    
    /**
     * The module screens start as null, and every listener in this class checks a module for null
     * before it touches that module or its panel.
     */
    LoginScreenBase loginModule = null;
    LoginSecureScreenBase loginSecureModule = null;
    SecurePasscodeBase securePasscodeModule = null;
    
    CashTenderScreenBase cashTenderScreenModule = null;
    CardTenderScreenBase cardTenderScreenModule = null;
    /**
     * Debit uses the same CardTenderScreenBase type as card tender, and it has its own Ctrl+Alt+E
     * key change.
     */
    CardTenderScreenBase debitTenderScreenModule = null;
    GiftcardScreenBase giftcardTenderScreenModule = null;
    GiftcardScreenBase giftcardSalesScreenModule = null;
    EditItemViewBase editItemViewModule = null;
    SelectServerBase editOrderIdModule = null;
    SelectCustomerViewBase selectCustomerModule = null;
    TenderScreenBase tenderScreenModule = null;
    ZOutTotalScreenBase zOutTotalScreenModule = null;
    TorleNorObject findItemViewModule = null;
    ReceiptOptionsBase receiptOptionsModule = null;
    PayoutScreenBase payoutScreenModule = null;
    EditSerialNumberBase editSerialNumberModule = null;
    
    CardTenderScreenBase moneyCardTenderScreenModule = null;
    CardTenderScreenBase moneyCardBalanceScreenModule = null;
    
    String configXml = null;
    /**
     * Written through updateCurrentOrder, which applies its guards, and reset by
     * clearCurrentOrder, after which the next update is accepted unconditionally.
     */
    private Order currentOrder = null;

    /**
     * When true, the key dispatcher consumes every event that reaches its final check, which
     * covers all function keys and ordinary characters.
     */
    boolean readingSwipe = false;
    String userDir = "";
    String pathSeparator = "";
    public static AccuPOSLogger logger = null;
    public static AccuPOSDebugLogger debugLogger = null;
    /**
     * Kept apart from the static loggers, which are created only after the configuration block and
     * initComponents have run.
     */
    boolean debugLogging = false;

    JPanel keyboardLoginPanel = new JPanel();
    
    ServerConnection serverConnection = null;
    
    /**
     * Set true when the window gains focus. It is set false on focus loss only when none of the
     * screens listed in the focus listener is visible. While it is false, %, ; and ! pass through
     * the key dispatcher.
     */
    boolean posHasFocus = true;
    boolean six = false;
    /**
     * Set only when the client configuration has a usable Status and contains the
     * ZalroRa.FoodService marker.
     */
    boolean isFoodService = false;

    private JPanel cashTenderPanel;
    private JPanel checkTabPanel;
    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
    private JPanel editItemDescriptionPanel;
    private JPanel editItemViewPanel;
    private JPanel editOrderIdPanel;
    private JPanel findItemPanel;
    private JPanel freeTextViewPanel;
    private JPanel giftcardSalesPanel;
    private JPanel giftcardTenderPanel;
    private JPanel keyboardPanel;
    private JPanel menuPanel;
    private JPanel numberPadPanel;
    private JPanel orderViewPanel;
    private JPanel orderViewTabPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel pickTillsPanel;
    private JPanel priceQuantityChangePanel;
    private JPanel quickBarPanel;
    private JPanel scanLineViewPanel;
    private JPanel selectChoicesViewPanel;
    private JPanel selectClosedOrderViewPanel;
    private JPanel selectCompReasonsPanel;
    private JPanel selectCustomerPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel selectServerViewPanel;
    private JPanel selectTipsOrderViewPanel;
    private JPanel splitCheckPanel;
    private JPanel tablesListViewPanel;
    private JPanel tablesViewPanel;
    private JPanel tipsPanel;
    
    /**
     * Creates new form TorleNor_2
     */
    public TorleNor_2(String config) {

        // Any exception while loading configuration is caught and ignored, so construction
        // continues with the field values set before the failure. For example, if getClientConfig
        // throws, isFoodService stays false and the frame keeps its title bar.
        try {
            configXml = loadServerConfig();
            serverConnection = new ServerConnection(configXml);
            connector = new POSSocketConnector(this, serverConnection, six);
            // do client level config stuff
            String clientConfigXml = getClientConfig(serverConnection);
            String status = Utility.getElement("Status",clientConfigXml);
            // An empty Status, or one containing "Not Found", skips every client setting, so the
            // frame stays decorated and is not food service.
            if (status.isEmpty() || status.contains("Not Found")) {

            }
            else {
                if (clientConfigXml.contains("ZalroRa.GraphicsProvider")) {
                    Hashtable settings = new Hashtable();
                    // The Settings element is read into the table, and the table is then looked up
                    // by setting name; an empty table leaves the frame decorated.
                    Utility.getElement("Settings",clientConfigXml,settings);
                    if (!settings.isEmpty()) {
                        String value = (String) settings.get("NoTitleBar");
                        // tb stays true unless NoTitleBar is "FALSE" in any case. With NoTitleBar
                        // absent and DeveloperMode absent, the frame is maximized and undecorated.
                        // With NoTitleBar "false", it keeps its decorations whatever DeveloperMode
                        // says.
                        boolean tb = true;
                        if (value != null && value.equalsIgnoreCase("FALSE")) {
                            tb = false;
                        }
                        if (tb) {
                            value = (String) settings.get("DeveloperMode");
                            boolean dev = false;
                            if (value != null && value.equalsIgnoreCase("TRUE")) {
                                dev = true;
                            }
                            if (dev == false) {
                                this.setExtendedState(MAXIMIZED_BOTH);
                                // Swing rejects setUndecorated once a frame is displayable, so
                                // this step has to stay ahead of initComponents and of anything
                                // that packs or shows the frame.
                                this.setUndecorated(true);
                            }
                        }
                    }
                }
                if (clientConfigXml.contains("ZalroRa.FoodService")) {
                    isFoodService = true;
                }
            }

        }
        catch (Exception e) {}
    
        // The panel fields are dereferenced by addMouseAdapters and by the hide calls below, so
        // both must run after initComponents.
        initComponents();
        addMouseAdapters();
        logger = AccuPOSLogger.getInstance(this);
        debugLogger = AccuPOSDebugLogger.getInstance(this);
        // Every overlay panel is hidden so the window opens with no sub-screen showing; later code
        // makes panels visible when it needs them.
        cashTenderPanel.setVisible(false);
        checkTabPanel.setVisible(false);
        giftcardTenderPanel.setVisible(false);
        giftcardSalesPanel.setVisible(false);
        priceQuantityChangePanel.setVisible(false);
        editItemViewPanel.setVisible(false);
        keyboardPanel.setVisible(false);
        keyboardLoginPanel.setVisible(false);
        selectChoicesViewPanel.setVisible(false);
        freeTextViewPanel.setVisible(false);
        editItemDescriptionPanel.setVisible(false);
        tablesViewPanel.setVisible(false);
        selectTipsOrderViewPanel.setVisible(false);
        selectOrderViewPanel.setVisible(false);
        selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);
        selectCompReasonsPanel.setVisible(false);
        editOrderIdPanel.setVisible(false);
        splitCheckPanel.setVisible(false);
        selectCustomerPanel.setVisible(false);
        pickTillsPanel.setVisible(false);
        findItemPanel.setVisible(false);
        selectServerViewPanel.setVisible(false);
        numberPadPanel.setVisible(false);
        scanLineViewPanel.setVisible(false);
        quickBarPanel.setVisible(false);
        menuPanel.setVisible(false);
        orderViewPanel.setVisible(false);
        tipsPanel.setVisible(false);
        orderViewTabPanel.setVisible(false);
        deliveryOrdersViewPanel.setVisible(false);
        driverOrdersViewPanel.setVisible(false);
        outboundOrdersListViewPanel.setVisible(false);
     
        // a successful connection means another instance already holds the port
        JustOneInstance sds = null;
        // Any connection failure starts the listener, not only a refused connection. When a
        // connection succeeds, the dialog blocks until it is dismissed and then abort runs.
        try {
            new Socket("localhost",12345);
            JOptionPane.showMessageDialog(this,
                    "TorleNor already running",
                    "TorleNor",
                    JOptionPane.INFORMATION_MESSAGE);
            abort();
        }
        catch (Exception e)
        {
            sds = new JustOneInstance();
            sds.start();
        }
        // These values are filled in after the single-copy check, so nothing before this point can
        // rely on them.
        configFilename = config;
        userDir = System.getProperty("user.dir");  
        pathSeparator = System.getProperty("file.separator");  
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // A close request calls abort only when hasAccess grants this permission;
                // otherwise this listener does nothing with the request.
                if (hasAccess(262144L)) {
                    abort();
                }
            }
            public void windowIconified(WindowEvent event) {
                // Without the permission (checked through the two-argument form with false),
                // minimizing is undone by putting the main frame back to NORMAL state.
                if (!hasAccess(262144L,false)) {
                    getPOSMainFrame().setExtendedState(NORMAL);
                }
            }
        });
        
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent we) {
                posHasFocus = true;
            }

            @Override
            public void windowLostFocus(WindowEvent we) {
                // Focus loss is ignored while any tender, gift card, payout, order id, serial
                // number or Z-out screen is visible. For the panel-based screens, a module being
                // non-null only enables the check, and the test is on that module's panel.
                if (cashTenderScreenModule == null) {
                    
                }
                else {
                    if (cashTenderPanel.isVisible()) {
                        return;
                    }
                }
                if (giftcardSalesScreenModule == null) {
                    
                }
                else {
                    if (giftcardSalesPanel.isVisible()) {
                        return;
                    }
                }                
                if (giftcardTenderScreenModule == null) {
                    
                }
                else {
                    if (giftcardTenderPanel.isVisible()) {
                        return;
                    }
                }
                if (cardTenderScreenModule == null) {
                    
                }
                else {
                    if (cardTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (debitTenderScreenModule == null) {
                    
                }
                else {
                    if (debitTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (moneyCardTenderScreenModule == null) {
                    
                }
                else {
                    if (moneyCardTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (moneyCardBalanceScreenModule == null) {
                    
                }
                else {
                    if (moneyCardBalanceScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (tenderScreenModule == null) {
                    
                }
                else {
                    if (tenderScreenModule.isVisible()) {
                        return;
                    }
                }
                if (payoutScreenModule == null) {
                    
                }
                else {
                    if (payoutScreenModule.isVisible()) {
                        return;
                    }
                }
                if (editOrderIdModule == null) {
                    
                }
                else {
                    if (editOrderIdPanel.isVisible()) {
                        return;
                    }
                }
                if (editSerialNumberModule == null) {

                }
                else {
                    if (editSerialNumberModule.isVisible()) {
                        return;
                    }
                }
                if (zOutTotalScreenModule == null) {
                    
                }
                else {
                    if (zOutTotalScreenModule.isVisible()) {
                        return;
                    }
                }
                // These three panels are tested directly, without a module null check, because the
                // panels exist from initComponents onward.
                if (findItemPanel.isVisible()) {
                    return;
                }
                if (freeTextViewPanel.isVisible()) {
                    return;
                }
                if (editItemDescriptionPanel.isVisible()) {
                    return;
                }
                if (receiptOptionsModule == null) {

                }
                else {
                    if (receiptOptionsModule.isVisible()) {
                        return;
                    }
                }

                // Reached only when none of the listed screens is visible, and from then on %, ;
                // and ! are passed through until focus returns.
                posHasFocus = false;
            }
        });


        // Registered with the global focus manager, so it sees every key event in the application
        // before any component does; returning true consumes the event.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Process the received key event
                if (e.getID() == KeyEvent.KEY_PRESSED) {                    
                    // Alt+F4 is consumed while the login screen is visible. In every other case it
                    // falls through to the checks below and is not consumed by this branch.
                    if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
                        if (loginModule == null) {
                            
                        }
                        else {   
                            if (loginModule.isVisible()) {
                                return true;
                            }
                        }
                    } 
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S) {
                        displayServerConfigScreen();
                    }  
                    // Ctrl+Alt+M and Ctrl+Alt+D both call keyChange on the card tender module, and
                    // nothing happens while that module is null.
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_M) {
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            cardTenderScreenModule.keyChange();
                        }
                    }                     
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_D) {
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            cardTenderScreenModule.keyChange();
                        }
                    }                     
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E) {
                        if (debitTenderScreenModule == null) {
                            
                        }
                        else {   
                            debitTenderScreenModule.keyChange();
                        }
                    }                     
                    // The EMV connection is closed only when a card tender module exists, even
                    // though the call is made on this frame.
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                        // close connection
                        
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            closeEmvConnection();
                        }
                    }    
                    // Function keys act on key press and are not consumed by these branches.
                    // Whether the event goes on depends on the character checks below and on
                    // readingSwipe.
                    if (e.getKeyCode() == KeyEvent.VK_F1) {
                        getManualPrice();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F6) {
                        getManualQuantity();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F8) {
                        cancelSale(true);
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F9) {
                        showOtherTenderScreen();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F10) {
                        showCashTenderScreen();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F11) {
                        selectCustomer();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F12) {
                        selectFindItem();
                    }
                    char keyChar = e.getKeyChar();
                    // A backspace on press returns false at once, so it is never consumed, even
                    // while readingSwipe is true.
                    if (keyChar == 8) { // just back space
                        return false;
                    }
                    // These characters are consumed only while the POS has focus and no text-entry
                    // screen is visible. For example, with a customer module set and
                    // selectCustomerPanel visible, '%' returns false and reaches that panel's
                    // field.
                    if (keyChar == 37 || keyChar == 59 || keyChar == 33) { // % ; ! 
                        if (posHasFocus == false) {
                            return false;
                        }
                        if (loginSecureModule != null && loginSecureModule.isVisible()
                                || securePasscodeModule != null && securePasscodeModule.isVisible()
                                || findItemViewModule != null && findItemPanel.isVisible()
                                || selectCustomerModule != null && selectCustomerPanel.isVisible()
                                || receiptOptionsModule != null && receiptOptionsModule.isVisible()
                                || editItemViewModule != null && editItemViewPanel.isVisible()) {
                            return false;
                        }
                        else {
                            return true;
                        }
                    }
                }
                // Key-typed events follow the same rules as key presses, so each character is
                // consumed or passed through consistently across both events.
                if (e.getID() == KeyEvent.KEY_TYPED) {
                    char keyChar = e.getKeyChar();
                    if (keyChar == 8) { 
                        return false;
                    }
                    if (keyChar == 37 || keyChar == 59 || keyChar == 33 || keyChar == 8) { // % ; ! <backspace>
                        if (posHasFocus == false) {
                            return false;
                        }
                        if (loginSecureModule != null && loginSecureModule.isVisible()
                                || securePasscodeModule != null && securePasscodeModule.isVisible()
                                || findItemViewModule != null && findItemPanel.isVisible()
                                || selectCustomerModule != null && selectCustomerPanel.isVisible()
                                || receiptOptionsModule != null && receiptOptionsModule.isVisible()
                                || editItemViewModule != null && editItemViewPanel.isVisible()) {
                            return false;
                        }
                        else {
                            return true;
                        }
                    }
                }
                if (e.getID() == KeyEvent.KEY_RELEASED) {
                    int keyCode = e.getKeyCode();
                    // Releases of Shift, Alt and Control alone are not forwarded, so onKeyReleased
                    // receives only the release of the key the user actually meant.
                    if (keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_ALT && keyCode != KeyEvent.VK_CONTROL) {
                        onKeyReleased(keyCode, e);
                    }
                }
                // This check is reached by every event that has not already returned, which
                // includes key releases, so readingSwipe also consumes those.
                if (readingSwipe) {
                    return true;
                }
                return false;
            }
        });        
        // The window icon is read from a resource inside the jar and not from the working
        // directory.
        Image image = ScreenUtilities.readImageFromJar("torlenor-icon-pc.png");
        setIconImage(image);
    }                       
    
    public void updateCurrentOrder(Order order,String from) {
        // Stack trace element 1 is this method and element 2 is its caller, so the log records who
        // asked for the update.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (order == null) {
            return;
        }
        // Once the current order's customer code is non-null, even if it is empty, an update whose
        // code is null or empty is rejected and logged with the caller's tag. For example, current
        // code "" and new code "" logs the warning and keeps the old order.
        if (currentOrder != null && currentOrder.customer != null 
                && currentOrder.customer.code != null ) { 
            if (order.customer == null || order.customer.code == null || order.customer.code.isEmpty()) {
                logText("CUSTOMER REMOVAL WARNING...."+from);
                return;
            }
        }
        if (currentOrder == null) {
            
        }
        else {
            if (currentOrder.lineItems == null) {
                
            }
            else {
                // An update with fewer line items than the current order is dropped, and so is one
                // whose list is null. Example: current 3 items, new 2 items is rejected; new 3
                // items is accepted.
                if (order.lineItems == null || order.lineItems != null && order.lineItems.size() < currentOrder.lineItems.size()) {
                    return;
                }
            }
            if (currentOrder.tenderings == null) {
                
            }
            else {
                // Tenderings follow the same rule, so a new order with null tenderings is rejected
                // when the current order already has a list.
                if (order.tenderings == null || order.tenderings != null && order.tenderings.size() < currentOrder.tenderings.size()) {
                    return;
                }
            }
        }
        // Only an order that passes every guard becomes current, and the order and total views are
        // redrawn from it in that order.
        currentOrder = order;
        doOrderViewDisplay();
        doTotalViewDisplay();
    }
    
    public void clearCurrentOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentOrder = null;
    }
    
    /**
     * An empty MouseAdapter makes each panel a mouse-event target in Swing, so clicks on a visible
     * overlay stop at the panel and do not reach the components beneath it.
     */
    public void addMouseAdapters() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        cashTenderPanel.addMouseListener(new MouseAdapter() {});
        checkTabPanel.addMouseListener(new MouseAdapter() {});
        giftcardTenderPanel.addMouseListener(new MouseAdapter() {});
        giftcardSalesPanel.addMouseListener(new MouseAdapter() {});
        priceQuantityChangePanel.addMouseListener(new MouseAdapter() {});
        editItemViewPanel.addMouseListener(new MouseAdapter() {});
        keyboardPanel.addMouseListener(new MouseAdapter() {});
        keyboardLoginPanel.addMouseListener(new MouseAdapter() {});
        selectChoicesViewPanel.addMouseListener(new MouseAdapter() {});
        freeTextViewPanel.addMouseListener(new MouseAdapter() {});
        editItemDescriptionPanel.addMouseListener(new MouseAdapter() {});
        tablesViewPanel.addMouseListener(new MouseAdapter() {});
        selectTipsOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectClosedOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectReprintOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectCompReasonsPanel.addMouseListener(new MouseAdapter() {});
        editOrderIdPanel.addMouseListener(new MouseAdapter() {});
        splitCheckPanel.addMouseListener(new MouseAdapter() {});
        selectCustomerPanel.addMouseListener(new MouseAdapter() {});
        pickTillsPanel.addMouseListener(new MouseAdapter() {});
        findItemPanel.addMouseListener(new MouseAdapter() {});
        selectServerViewPanel.addMouseListener(new MouseAdapter() {});
        numberPadPanel.addMouseListener(new MouseAdapter() {});
        scanLineViewPanel.addMouseListener(new MouseAdapter() {});
        quickBarPanel.addMouseListener(new MouseAdapter() {});
        menuPanel.addMouseListener(new MouseAdapter() {});
        orderViewPanel.addMouseListener(new MouseAdapter() {});
        orderViewTabPanel.addMouseListener(new MouseAdapter() {});
        tipsPanel.addMouseListener(new MouseAdapter() {});
        tablesListViewPanel.addMouseListener(new MouseAdapter() {});
        deliveryOrdersViewPanel.addMouseListener(new MouseAdapter() {});
        driverOrdersViewPanel.addMouseListener(new MouseAdapter() {});
        outboundOrdersListViewPanel.addMouseListener(new MouseAdapter() {});
    }
    
    public void showDefaultScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        logDebugMessage("showDefaultScreen DisplayOrderUpdater");
        // invokeLater runs tasks in the order they were queued, so the order redraw finishes
        // before the default screen visibility is updated.
        SwingUtilities.invokeLater(new DisplayOrderUpdater());
        SwingUtilities.invokeLater(new DefaultScreensVisibilityUpdater());
    }

    class DisplayOrderUpdater implements Runnable {
        public void run() {
            // The order is redrawn only when the shift tab module exists, its panel is hidden and
            // an order view module exists. Whether or not it is redrawn, an empty string is then
            // sent to the total view.
            if (shiftTabViewModule != null && !shiftTabPanel.isVisible()) {
                if (orderViewModule != null) {
                    orderViewModule.displayOrder(getCurrentOrder());
                }
            } 
            if (totalViewModule != null) {
                totalViewModule.output("");
            }
        }
    }
    
    // Holds the local port open so a second instance can detect this one.
    public class JustOneInstance extends Thread {
        /**
         * Must match the literal port the constructor probes, or a second copy will never detect
         * this one.
         */
        public static final int PORT = 12345;
        ServerSocket serverSocket = null;
        Socket clientSocket = null;
        
        public void run() {        
            try {        
                // The backlog of 1 is enough because every connection is accepted and closed at
                // once.
                serverSocket = new ServerSocket(PORT,1);
                while (true) {
                    // The probe only needs its connection to succeed, so each client socket is
                    // closed without any data being exchanged.
                    clientSocket = serverSocket.accept();
                    clientSocket.close();
                }                
            }
            catch (IOException ioe) {
                // The loop ends only through an IOException, such as the port already being bound
                // when the server socket is created, and that exception is passed to
                // raiseException.
                raiseException(ioe);
            }
        }
    }    
    
}
