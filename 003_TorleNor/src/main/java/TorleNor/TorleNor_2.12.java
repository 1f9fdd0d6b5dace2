/*
 * Main Swing window of a point-of-sale screen. It hosts many optional view modules, each drawn
 * into its own absolutely placed panel. The module fields stay null for features that are absent,
 * so every method checks for null, and usually isLoaded, before it touches a module or its panel.
 * setTabView is the central switch: it hides every overlay panel, resets item editing, shows the
 * always-present input bars, and hands control to the chosen view. The hasAccess overloads all end
 * in one check that ANDs the action against the current user's access mask and can fall back to a
 * manager login. initComponents must run before any of this, because it creates the panels those
 * methods dereference.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.AssignDeliveryOrdersBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.OutboundOrdersListViewBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectDriverOrdersBase;
import DorvaRen.SelectOrderViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SelectTipsBase;
import DorvaRen.TablesViewBase;

import CalraDor.ScreenUtilities;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.User;

import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends javax.swing.JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Module slots. A null slot means the feature is absent; a non-null slot may still be
     * unloaded, which is why most callers also test isLoaded before showing its panel.
     */
    LoginScreenBase loginManagerModule = null;
    TorleNorObject menuModule = null;
    DisplayOrderViewBase orderViewModule = null;
    TablesViewBase tablesViewModule = null;
    SelectServerBase selectOrderViewModule = null;
    SelectTipsBase selectTipsOrderViewModule = null;
    KeyboardViewBase keyboardViewModule = null;
    EditItemViewBase editItemViewModule = null;
    TorleNorObject selectCompReasonsModule = null;
    TorleNorObject tabBarViewModule = null;
    TorleNorObject paymentsTabViewModule = null;
    TorleNorObject shiftTabViewModule = null;
    SelectOrderViewBase selectClosedOrderViewModule = null;
    SelectOrderViewBase selectReprintOrderViewModule = null;
    SelectCustomerViewBase selectCustomerModule = null;
    TorleNorObject findItemViewModule = null;
    TorleNorObject selectServerViewModule = null;
    TorleNorObject numberPadViewModule = null;
    ScanLineViewBase scanLineViewModule = null;
    QuickBarBase quickBarModule = null;
    AssignDeliveryOrdersBase assignDeliveryOrdersModule = null;
    SelectDriverOrdersBase selectDriverOrdersModule = null;
    OutboundOrdersListViewBase outboundOrdersListViewModule = null;

    /**
     * Frame handed to setActiveView as the last step of every setTabView call.
     */
    JFrame mainFrame = null;

    /**
     * When this is null, the three-argument hasAccess returns false before any clock-in check or
     * message.
     */
    User currentUser = null;
    /**
     * Lookup table passed to ScreenUtilities.getLiteralAccess, which turns an action value into
     * the text used in debug logs and in no-access messages.
     */
    Hashtable literalsTable = new Hashtable();
    /**
     * After the manager login screen runs inside hasAccess, a non-null value here grants the
     * denied action.
     */
    User currentManager = null;
    long managerAction = 0;
    /**
     * Set to true only for the span of loginManagerModule.showScreen inside hasAccess, and reset
     * to false right after that call.
     */
    boolean isManagerOverride = false;
    boolean debugLogging = false;
    CompanySetupInfo companySetup = null;

    /**
     * Written only by setShowCheckTabOnTop.
     */
    boolean showCheckTabOnTop = false;

    /**
     * Posted with SwingUtilities.invokeLater from setTabView, so the order redisplay and total
     * refresh run after the current event has finished. The order is redrawn only when a shift tab
     * module exists and its panel is hidden, so the order view is left untouched while the shift
     * tab is showing.
     */
    class DisplayOrderUpdater implements Runnable {
        public void run() {

            if (shiftTabViewModule != null && !shiftTabPanel.isVisible()){
                if (orderViewModule != null)
                   orderViewModule.displayOrder(getCurrentOrder());
            }

            if ((totalViewModule != null ))
                totalViewModule.output("");
        }
    }

    public void showCheckView() {
        // Index 1 of the stack trace is this method and index 2 is its caller. The string, and
        // both stack traces, are built before debugLogging is entered, on every call.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // The menu panel is shown only for a loaded module, but the tab bar receives the "Check"
        // literal whenever the module exists, loaded or not.
        if (menuModule != null && menuModule.isLoaded())
           menuPanel.setVisible(true);

        if (tabBarViewModule != null)
            tabBarViewModule.output(getLiteral("Check"));
    }

    public void setShowCheckTabOnTop(boolean showOnStart){
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

         // Stores the flag only; it does not change what is shown at this point.
         showCheckTabOnTop = showOnStart;
    }

    public void showPaymentTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Redisplays the payments tab by passing an empty string to its output method, the same
        // call setTabView makes on the chosen view.
        if (paymentsTabViewModule != null && paymentsTabViewModule.isLoaded())
            paymentsTabViewModule.output("");
    }

    /**
     * Shortest overload: it offers the manager override and shows no plain no-access message.
     */
    public boolean hasAccess(long action) {
        debugLogging(" Entering hasAccess Method 1 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return hasAccess(action, true);
    }

    /**
     * Middle overload: the caller picks whether to offer the override, and the plain no-access
     * message stays off.
     */
    public boolean hasAccess(long action, boolean override) {
        debugLogging(" Entering hasAccess Method 2 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return hasAccess(action, override, false);
    }
    /**
     * Full check. First the user must exist, and unless the action is one of four exempt values,
     * checkClockInStatus must pass. Then the result is the AND of the action and the user's mask,
     * and the two message and override paths can change that result.
     */
    public boolean hasAccess(long action, boolean override, boolean showNoAccessMesssage) {
        debugLogging(" Entering hasAccess Method 3 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging(" For Access Action: " + ScreenUtilities.getLiteralAccess(literalsTable,action));

        long result;
        if (currentUser == null)
            return false;

        // Clock In Restrciton User
        if (action != 262144L &&
        	action != 134217728L &&
            action != 32L &&
            action != 1073741824L &&
            !checkClockInStatus(action))
        	return false;

        // Only the action bits that are also set in the user's mask survive. For example, action
        // 32 with mask 48 gives 32 (granted), and action 32 with mask 16 gives 0 (denied).
        result = action & Long.valueOf(currentUser.getAccess());
        // Chnage for Israeli specific functionality
        if ((companySetup != null) && 
        		(companySetup.country.compareToIgnoreCase("IL") == 0) &&
        		(action == 137438953472L))
        	result = 0;

        // The override path is taken only when access was denied and override was requested. It
        // always shows the message box first; the manager screen appears only if the login module
        // is loaded.
        if (result == 0 && override) {

            String noAccessTitle = getLiteral("No User Access");
            String noAccessMsg1 = getLiteral("Your login does not have access to");
            String noAccessMsg2 = ScreenUtilities.getLiteralAccess(literalsTable,action);
            String noAccessMsg3 = getLiteral("After you click OK a manager login can be entered or swiped to override.");
            showMessageBox(this, noAccessMsg1 + " " + noAccessMsg2 + "\n\n" + noAccessMsg3, noAccessTitle,null);

            if ((loginManagerModule != null) && loginManagerModule.isLoaded()) {
                // The flag and setManagerLoginAction are set before showScreen so that the login
                // module can see which action is being overridden while it runs.
                isManagerOverride = true;
                setManagerLoginAction(action);
                String managerAction = ScreenUtilities.getLiteralAccess(literalsTable,action);
                loginManagerModule.showScreen(managerAction);
                isManagerOverride = false;
            }

            // This check runs even when the login module was missing, so a manager already set
            // from an earlier override still grants this action.
            if (currentManager != null){
                result = action;
            }
        }
        else if (result == 0 && showNoAccessMesssage) {

            // Reached only when access is denied, override is false and showNoAccessMesssage is
            // true. It shows a shorter message and offers no manager login.
            String noAccessTitle = getLiteral("No User Access");
            String noAccessMsg1 = getLiteral("Your login does not have access to");
            String noAccessMsg2 = ScreenUtilities.getLiteralAccess(literalsTable,action);
            showMessageBox(this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle,null);
        }

        // Any surviving bit counts as granted. For example, a result of 32 returns true, and 0
        // returns false.
        return result > 0;
    }

    /**
     * Switches the screen to the given view. tabView must not be null, because equals is called on
     * it. Each overlay panel is hidden only when its module is loaded, so a panel of an unloaded
     * module keeps whatever visibility it already had.
     */
    public void setTabView(TorleNorObject tabView) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((tablesViewModule != null && tablesViewModule.isLoaded())){
            tablesViewPanel.setVisible(false);
            // Leaving the tables view also clears the selected table, so no table stays selected
            // in other views.
            setSelectedTable(null);
        }

        if ((selectTipsOrderViewModule != null && selectTipsOrderViewModule.isLoaded()))
            selectTipsOrderViewPanel.setVisible(false);

        if ((selectOrderViewModule != null && selectOrderViewModule.isLoaded()))
            selectOrderViewPanel.setVisible(false);

        if ((selectClosedOrderViewModule != null && selectClosedOrderViewModule.isLoaded()))
            selectClosedOrderViewPanel.setVisible(false);

        if ((selectReprintOrderViewModule != null && selectReprintOrderViewModule.isLoaded()))
            selectReprintOrderViewPanel.setVisible(false);

        if ((selectCompReasonsModule != null && selectCompReasonsModule.isLoaded()))
            selectCompReasonsPanel.setVisible(false);

        if ((selectCustomerModule != null && selectCustomerModule.isLoaded()))
            selectCustomerPanel.setVisible(false);

        if ((findItemViewModule != null && findItemViewModule.isLoaded()))
            findItemPanel.setVisible(false);

        if ((editItemViewModule != null && editItemViewModule.isLoaded()))
            editItemViewPanel.setVisible(false);

        if ((keyboardViewModule != null && keyboardViewModule.isLoaded()))
            keyboardPanel.setVisible(false);

        if ((selectServerViewModule != null && selectServerViewModule.isLoaded()))
            selectServerViewPanel.setVisible(false);

        if ((assignDeliveryOrdersModule != null && assignDeliveryOrdersModule.isLoaded()))
            deliveryOrdersViewPanel.setVisible(false);

        if ((selectDriverOrdersModule != null && selectDriverOrdersModule.isLoaded()))
            driverOrdersViewPanel.setVisible(false);
        
        if ((outboundOrdersListViewModule != null && outboundOrdersListViewModule.isLoaded()))
        	outboundOrdersListViewPanel.setVisible(false);

        // The tab bar is asked to redraw with an empty string after the overlays are hidden.
        if ((tabBarViewModule != null && tabBarViewModule.isLoaded()))
            tabBarViewModule.output("");

        // Any item edit in progress is dropped, along with the current line, before another view
        // takes over.
        setIsEditingItem(false);
        setCurrentLine(null);

        // The number pad, scan line and quick bar are shown whenever their modules exist, with no
        // isLoaded test, unlike the overlays above.
        if (numberPadViewModule != null)
           numberPadPanel.setVisible(true);

        if (scanLineViewModule != null)
           scanLineViewPanel.setVisible(true);

        if (quickBarModule != null)
           quickBarPanel.setVisible(true);

        // When the target is the order view, the order redisplay is queued with invokeLater rather
        // than run inline, so it runs after the rest of this method and the current event.
        if (tabView.equals(orderViewModule)) {
           SwingUtilities.invokeLater(new TorleNor_2.DisplayOrderUpdater());

           if (paymentsTabViewModule != null && !paymentsTabPanel.isVisible())
               paymentsTabPanel.setVisible(false);

           if (shiftTabViewModule != null && !shiftTabPanel.isVisible())
               shiftTabPanel.setVisible(false);

        }

        // Terminal card swipes are listened for only while the payments tab is active; every other
        // view switches the listener off.
        if (tabView.equals(paymentsTabViewModule)) {
            listenForTerminalSwipe(true);
        }else {
            listenForTerminalSwipe(false);
        }

        // The chosen view is asked to display last, after all hiding and resetting, and then the
        // main frame is made the active view.
        tabView.output("");
        setActiveView(mainFrame);

    }

    /**
     * Builds every panel on a black main panel with a null layout, so each setBounds call gives a
     * fixed pixel position and size that later module code works from. Some panels share identical
     * bounds: the delivery, driver, tips and outbound panels all sit at 480,220, and the order
     * view tab and payments tab share 230,370. Under a null layout, Swing paints a component added
     * earlier on top of one added later, so the add order decides which panel covers the other
     * where they overlap.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        tipsPanel = new JPanel();
        pickTillsPanel = new JPanel();
        cashTenderPanel = new JPanel();
        giftcardTenderPanel = new JPanel();
        giftcardSalesPanel = new JPanel();
        keyboardPanel = new JPanel();
        editOrderIdPanel = new JPanel();
        selectCustomerPanel = new JPanel();
        findItemPanel = new JPanel();
        priceQuantityChangePanel = new JPanel();
        tabBarPanel = new JPanel();
        selectCompReasonsPanel = new JPanel();
        editItemViewPanel = new JPanel();
        selectServerViewPanel = new JPanel();
        selectOrderViewPanel = new JPanel();
        tablesListViewPanel = new JPanel();
        tablesViewPanel = new JPanel();
        splitCheckPanel = new JPanel();
        menuPanel = new JPanel();
        selectClosedOrderViewPanel = new JPanel();
        selectReprintOrderViewPanel = new JPanel();
        deliveryOrdersViewPanel = new JPanel();
        driverOrdersViewPanel = new JPanel();
        selectTipsOrderViewPanel = new JPanel();
        totalViewPanel = new JPanel();
        orderViewPanel = new JPanel();
        orderViewTabPanel = new JPanel();
        paymentsTabPanel = new JPanel();
        selectChoicesViewPanel = new JPanel();
        shiftTabPanel = new JPanel();
        checkTabPanel = new JPanel();
        quickBarPanel = new JPanel();
        numberPadPanel = new JPanel();
        scanLineViewPanel = new JPanel();
        editItemDescriptionPanel = new JPanel();
        freeTextViewPanel = new JPanel();
        outboundOrdersListViewPanel = new JPanel();

        // With this setting, clicking the window's close button neither hides nor disposes the
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The frame's size starts at zero, and pack at the end of this method recalculates it from
        // the content pane.
        setBounds(new java.awt.Rectangle(0, 0, 0, 0));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        mainPanel.setBackground(new java.awt.Color(0, 0, 0));
        mainPanel.setLayout(null);
        tipsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        tipsPanel.setLayout(null);
        mainPanel.add(tipsPanel);
        tipsPanel.setBounds(400, 150, 120, 50);

        pickTillsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        pickTillsPanel.setLayout(null);
        mainPanel.add(pickTillsPanel);
        pickTillsPanel.setBounds(30, 220, 110, 40);
        cashTenderPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        cashTenderPanel.setLayout(null);
        mainPanel.add(cashTenderPanel);
        cashTenderPanel.setBounds(120, 160, 110, 40);
        giftcardTenderPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        giftcardTenderPanel.setLayout(null);
        mainPanel.add(giftcardTenderPanel);
        giftcardTenderPanel.setBounds(510, 480, 110, 40);
        giftcardSalesPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        giftcardSalesPanel.setLayout(null);
        mainPanel.add(giftcardSalesPanel);
        giftcardSalesPanel.setBounds(380, 480, 110, 40);
        keyboardPanel.setLayout(null);
        mainPanel.add(keyboardPanel);
        keyboardPanel.setBounds(70, 40, 610, 70);
        editOrderIdPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        editOrderIdPanel.setLayout(null);
        mainPanel.add(editOrderIdPanel);
        editOrderIdPanel.setBounds(630, 490, 110, 40);
        selectCustomerPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        selectCustomerPanel.setLayout(null);
        mainPanel.add(selectCustomerPanel);
        selectCustomerPanel.setBounds(510, 530, 110, 40);
        findItemPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        findItemPanel.setLayout(null);
        mainPanel.add(findItemPanel);
        findItemPanel.setBounds(510, 430, 110, 40);
        priceQuantityChangePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        priceQuantityChangePanel.setLayout(null);
        mainPanel.add(priceQuantityChangePanel);
        priceQuantityChangePanel.setBounds(380, 430, 110, 40);
        tabBarPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        tabBarPanel.setLayout(null);
        mainPanel.add(tabBarPanel);
        tabBarPanel.setBounds(230, 320, 110, 40);
        selectCompReasonsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        selectCompReasonsPanel.setLayout(null);
        mainPanel.add(selectCompReasonsPanel);
        selectCompReasonsPanel.setBounds(230, 220, 110, 40);
        editItemViewPanel.setLayout(null);
        mainPanel.add(editItemViewPanel);
        editItemViewPanel.setBounds(230, 270, 110, 40);
        selectServerViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        selectServerViewPanel.setLayout(null);
        mainPanel.add(selectServerViewPanel);
        selectServerViewPanel.setBounds(100, 360, 110, 30);
        selectOrderViewPanel.setOpaque(false);
        selectOrderViewPanel.setLayout(null);
        mainPanel.add(selectOrderViewPanel);
        selectOrderViewPanel.setBounds(350, 220, 120, 50);
        tablesListViewPanel.setOpaque(false);
        tablesListViewPanel.setLayout(null);
        mainPanel.add(tablesListViewPanel);
        tablesListViewPanel.setBounds(0, 330, 120, 40);
        tablesViewPanel.setOpaque(false);
        tablesViewPanel.setLayout(null);
        mainPanel.add(tablesViewPanel);
        tablesViewPanel.setBounds(10, 280, 120, 40);
        splitCheckPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        splitCheckPanel.setLayout(null);
        mainPanel.add(splitCheckPanel);
        splitCheckPanel.setBounds(630, 430, 110, 40);
        menuPanel.setLayout(null);
        mainPanel.add(menuPanel);
        menuPanel.setBounds(0, 150, 100, 50);
        selectClosedOrderViewPanel.setOpaque(false);
        selectClosedOrderViewPanel.setLayout(null);
        mainPanel.add(selectClosedOrderViewPanel);
        selectClosedOrderViewPanel.setBounds(370, 340, 120, 50);
        selectReprintOrderViewPanel.setOpaque(false);
        selectReprintOrderViewPanel.setLayout(null);
        mainPanel.add(selectReprintOrderViewPanel);
        selectReprintOrderViewPanel.setBounds(370, 280, 120, 50);
        deliveryOrdersViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        deliveryOrdersViewPanel.setOpaque(false);
        deliveryOrdersViewPanel.setLayout(null);
        mainPanel.add(deliveryOrdersViewPanel);
        deliveryOrdersViewPanel.setBounds(480, 220, 120, 50);
        driverOrdersViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        driverOrdersViewPanel.setOpaque(false);
        driverOrdersViewPanel.setLayout(null);
        mainPanel.add(driverOrdersViewPanel);
        driverOrdersViewPanel.setBounds(480, 220, 120, 50);
        selectTipsOrderViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        selectTipsOrderViewPanel.setOpaque(false);
        selectTipsOrderViewPanel.setLayout(null);
        mainPanel.add(selectTipsOrderViewPanel);
        selectTipsOrderViewPanel.setBounds(480, 220, 120, 50);
        totalViewPanel.setLayout(null);
        mainPanel.add(totalViewPanel);
        totalViewPanel.setBounds(530, 150, 100, 50);
        orderViewPanel.setLayout(null);
        mainPanel.add(orderViewPanel);
        orderViewPanel.setBounds(610, 230, 100, 50);
        orderViewTabPanel.setLayout(null);
        mainPanel.add(orderViewTabPanel);
        orderViewTabPanel.setBounds(230, 370, 110, 40);
        paymentsTabPanel.setLayout(null);
        mainPanel.add(paymentsTabPanel);
        paymentsTabPanel.setBounds(230, 370, 110, 40);
        selectChoicesViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        selectChoicesViewPanel.setLayout(null);
        mainPanel.add(selectChoicesViewPanel);
        selectChoicesViewPanel.setBounds(100, 400, 110, 30);
        shiftTabPanel.setLayout(null);
        mainPanel.add(shiftTabPanel);
        shiftTabPanel.setBounds(230, 470, 110, 40);
        checkTabPanel.setLayout(null);
        mainPanel.add(checkTabPanel);
        checkTabPanel.setBounds(230, 420, 110, 40);
        quickBarPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        quickBarPanel.setLayout(null);
        mainPanel.add(quickBarPanel);
        quickBarPanel.setBounds(630, 600, 110, 40);
        numberPadPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        numberPadPanel.setLayout(null);
        mainPanel.add(numberPadPanel);
        numberPadPanel.setBounds(490, 600, 110, 40);
        scanLineViewPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        scanLineViewPanel.setLayout(null);
        mainPanel.add(scanLineViewPanel);
        scanLineViewPanel.setBounds(630, 550, 110, 40);
        editItemDescriptionPanel.setBackground(new java.awt.Color(204, 255, 204));
        editItemDescriptionPanel.setLayout(null);
        mainPanel.add(editItemDescriptionPanel);
        editItemDescriptionPanel.setBounds(100, 440, 110, 30);
        freeTextViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        freeTextViewPanel.setLayout(null);
        mainPanel.add(freeTextViewPanel);
        freeTextViewPanel.setBounds(100, 320, 110, 30);
        outboundOrdersListViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        outboundOrdersListViewPanel.setOpaque(false);
        outboundOrdersListViewPanel.setLayout(null);
        mainPanel.add(outboundOrdersListViewPanel);
        outboundOrdersListViewPanel.setBounds(480, 220, 120, 50);

        // The main panel fills the center region of the content pane, and every module panel lives
        // inside it.
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Every panel field is assigned only in initComponents. showCheckView, setTabView and
     * DisplayOrderUpdater dereference these fields, so calling them first throws
     * NullPointerException.
     */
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
    private JPanel mainPanel;
    private JPanel menuPanel;
    private JPanel numberPadPanel;
    private JPanel orderViewPanel;
    private JPanel orderViewTabPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel paymentsTabPanel;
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
    private JPanel shiftTabPanel;
    private JPanel splitCheckPanel;
    private JPanel tabBarPanel;
    private JPanel tablesListViewPanel;
    private JPanel tablesViewPanel;
    private JPanel tipsPanel;
    private JPanel totalViewPanel;
}
