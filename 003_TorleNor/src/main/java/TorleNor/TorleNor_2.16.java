/*
 * Runs the point-of-sale station window: it holds the socket connector, the optional screen
 * modules, the logged-in user and the open order, and routes keypad, tender, customer, discount,
 * guest-count, Z-out and save actions through them. Most server work goes through the connector as
 * XML strings, which are parsed with Utility element helpers into Order, Table and OrderCounts
 * objects. State is shared across methods: currentOrder is created on demand and edited in place,
 * keyChars/codeIndex hold keypad entry, roomTables caches the table list, and autoLogOffTime holds
 * a deadline that resetLastAction pushes forward on user activity. Every screen module may be null
 * or unloaded, so callers check isLoaded before showing one.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.ComoSelectGiftsScreenBase;
import DorvaRen.EditGuestCountScreenBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.LoginScreenBase;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import DorvaRen.ZOutTotalScreenBase;
import ObraFen.POSSocketConnector;
import WelbeRo.StationSettings;
import CalraDor.WorkingScreen;
import RenreTor.StarShiftPrinter;

import AccuServerBase.Utility;
import POSDataObjects.Customer;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.OrderCounts;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;
import javax.swing.JFrame;

/**
 * Acts both as the core that modules call back into and as the GUI frame; module fields are
 * assigned elsewhere and stay null on stations that lack that screen.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
    POSSocketConnector connector = null;
    LoginScreenBase loginModule = null;
    TablesViewBase tablesViewModule = null;
    TorleNorObject tabBarViewModule = null;
    SplitCheckViewBase splitCheckModule = null;
    SelectCustomerViewBase selectCustomerModule = null;
    ZOutTotalScreenBase zOutTotalScreenModule = null;
    PickTillsScreenBase pickTillsScreenModule = null;
    TorleNorObject findItemViewModule = null;
    QuickBarBase quickBarModule = null;
    EditGuestCountScreenBase editGuestCountModule = null;
    ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
    StarShiftPrinter shiftPrinter = null;
    WorkingScreen working = null;
    User currentUser = null;
    private Order currentOrder = null;
    boolean orderChanged = false;
    /**
     * Keypad characters typed so far; only the first codeIndex entries are meaningful, and
     * selectCustomer reads exactly that slice.
     */
    char[] keyChars = null;
    int codeIndex = 0;
    String shiftPrinterName = "";
    String shiftPrinterDriver = "";
    int guestCount = 0;
    boolean manualChoices = false;
    boolean isSplitting = false;
    /**
     * Compared case-insensitively against "Off", "false" and "Start"; any other value makes
     * checkForceGuestCount enforce a guest count.
     */
    String forceGuestCount = "Off";
    /**
     * Re-entrancy guard for getOpenOrderCounts: while it is true, that method returns null instead
     * of querying again.
     */
    boolean isLoadingTables = false;
    /**
     * Cache filled by getTables; it is reloaded whenever it is null or empty.
     */
    ArrayList roomTables = null;
    Timer autoLogOffTimer = null;
    /**
     * Absolute deadline in epoch milliseconds, set by resetLastAction from the current time plus
     * the user's log-out interval.
     */
    long autoLogOffTime = 0;
    long managerAction = 0;
    TorleNorObject saveScreen = null;
    TorleNorObject alternateSaveScreen = null;
    boolean alwaysGetId = false;
    boolean isClosing = false;
    String currentShift = "";
    boolean enableChangeShift = false;
    boolean debugLogging = false;
    boolean gettingComoInfo = false;
    StationSettings stationSettings = null;
    /**
     * Set once a user with access waives the guest-count requirement, after which
     * checkForceGuestCount stops asking.
     */
    boolean overrideForceGuestCount = false;
    GraphicsProviderBase graphicsProvider = null;

    /**
     * Returns true when paying tenderAmount would hand back more change than the tenders allow.
     * The allowance is the sum, over every non-voided positive tender plus the offered one, of the
     * smaller of its amount and its code's maxChange, where a maxChange below zero means the whole
     * amount counts. Example: an existing tender of 10 with maxChange 5 adds 5, and an offered 15
     * with maxChange -1 adds 15, giving an allowance of 20; with a total of 20 and
     * getTenderTotal() giving 10, change is 5, so the result is false.
     */
    public boolean overMaxChange(TenderCode code, double tenderAmount){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Refunds and other negative amounts are never treated as over the limit; this test runs
        // before the null-order test, so a negative amount with no order still returns false.
        if(tenderAmount <= -.0001)
            return false;

        boolean result = false;
        double maxChange = 0;
        // With no order there is nothing to compare against, so the tender is reported as over the
        // limit.
        if(currentOrder == null){
            return true;
        }

        if(currentOrder != null && currentOrder.tenderings != null){
            int len = currentOrder.tenderings.size();
            for(int i=0; i < len; i++){
                Tender thisTend = (Tender) currentOrder.tenderings.get(i);
                // A tender whose code cannot be resolved adds nothing to the allowance, although
                // its amount still counts in getTenderTotal's share of the change.
                TenderCode thisCode =getTenderCode(thisTend.code);
                if(thisCode != null
                        && !thisTend.status.equalsIgnoreCase("V")
                        && thisTend.amount > .0001){
                    // this is a non voided, positive tender. Find out if the full amount or
                    // maxChange is the lowest amount. If it is tender, use the tender amount
                    // if not, use the max change.
                    if(thisTend.amount < thisCode.maxChange
                            || thisCode.maxChange < -0.001){
                        maxChange += thisTend.amount;
                    }else{
                        maxChange += thisCode.maxChange;
                    }
                }
            }
        }

        // check code that is being offered
        if(tenderAmount > 0 && code != null){
            // this is a non voided, positive tender. Find out if the full amount or
            // maxChange is the lowest amount. If it is tender, use the tender amount
            // if not, use the max change.
            if(tenderAmount < code.maxChange
                    || code.maxChange < -0.001){
                maxChange += tenderAmount;
            }else{
                maxChange += code.maxChange;
            }
        }

        // Change is everything tendered, including this offer, minus the order total; any excess
        // over the allowance rejects the tender.
        double change = (getTenderTotal() + tenderAmount) - currentOrder.total;
        if(change > maxChange){
            result = true;
        }

        return result;
    }

    /**
     * Same allowance calculation as overMaxChange, except that the offered amount is capped by the
     * station's emvMaxChange rather than by a tender code. Existing tenders are still capped by
     * their own code's maxChange.
     */
    public boolean overMaxChangeEMV(double tenderAmount){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(tenderAmount <= -.0001)
            return false;

        boolean result = false;
        // An emvMaxChange of exactly zero turns the EMV check off, so this returns false even when
        // there is no current order.
        if(stationSettings.emvMaxChange == 0){
            return result;
        }

        double maxChange = 0;
        if(currentOrder == null){
            return true;
        }

        if(currentOrder != null && currentOrder.tenderings != null){
            int len = currentOrder.tenderings.size();
            for(int i=0; i < len; i++){
                Tender thisTend = (Tender) currentOrder.tenderings.get(i);
                TenderCode thisCode =getTenderCode(thisTend.code);
                if(thisCode != null
                        && !thisTend.status.equalsIgnoreCase("V")
                        && thisTend.amount > .0001){
                    // this is a non voided, positive tender. Find out if the full amount or
                    // maxChange is the lowest amount. If it is tender, use the tender amount
                    // if not, use the max change.
                    if(thisTend.amount < thisCode.maxChange
                            || thisCode.maxChange < -0.001){
                        maxChange += thisTend.amount;
                    }else{
                        maxChange += thisCode.maxChange;
                    }
                }
            }
        }

        // check code that is being offered
        if(tenderAmount > 0){
            // this is a non voided, positive tender. Find out if the full amount or
            // maxChange is the lowest amount. If it is tender, use the tender amount
            // if not, use the max change.
            if(tenderAmount < stationSettings.emvMaxChange 
                    || stationSettings.emvMaxChange < -0.001){
                maxChange += tenderAmount;
            }else{
                maxChange += stationSettings.emvMaxChange;
            }
        }

        double change = (getTenderTotal() + tenderAmount) - currentOrder.total;
        if(change > maxChange){
            result = true;
        }

        return result;
    }

    /**
     * Hands the raw card data to the connector, which extracts the number; connector is used
     * without a null check, unlike in calculateTaxes.
     */
    public String parseGiftCardNumber(String data){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // tell connector to process number
        String number = connector.parseGiftCardNumber(data);
        return number;
    }

    /**
     * Taxes are computed by the connector: the order is sent as XML with the local time in epoch
     * milliseconds, and a new Order is built from the reply. Callers must use the returned object,
     * because the argument itself is never modified. If the connector or order is null, or the
     * call is interrupted, the original order comes back unchanged.
     */
    public Order calculateTaxes(Order order){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(connector != null && order != null){
            try {
                // Counts as user activity, so the auto log-off deadline moves forward.
                resetLastAction();
                // get local time
                Date localTime = new Date();
                String orderXml = connector.calculateTaxes(order.toXml(), localTime.getTime());
                order = new Order(orderXml,true);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }
        return order;
    }


    public void selectCustomer(){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Leaves without doing anything unless the user passes the clock-in and access check for
        // this fixed value.
        if(!checkClockInStatus(2097152L)){
            return;
        }

        String enteredCode = "";

        // If a code was typed on the keypad, it is tried as a customer code before any screen
        // opens.
        if(keyChars != null
                && codeIndex > 0){
            enteredCode = new String(keyChars,0,codeIndex);
            // The keypad buffer is cleared before the lookup, so it ends up empty whether or not a
            // customer is found.
            clearKeyEntry();

            Customer customer = getCustomerByCode(enteredCode);
            if(customer != null){
                setCustomer(customer);
                if(quickBarModule == null){
                    showCheckTabView();
                }
                // A direct hit skips the selection screen entirely; the tab view is shown only
                // when there is no quick bar.
                return;
            }
        }

        if(selectCustomerModule != null
                && selectCustomerModule.isLoaded()){
            // On a failed lookup the typed code is passed on to the selection screen; with nothing
            // typed the screen gets an empty string.
            selectCustomerModule.showScreen(enteredCode);
        }
        if(tabBarViewModule != null){
            tabBarViewModule.output(" ");
        }
    }


    public void selectFindItem(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(findItemViewModule != null
                && findItemViewModule.isLoaded()){
            findItemViewModule.output("");
        }
        if(tabBarViewModule != null){
            tabBarViewModule.output(" ");
        }
    }

    /**
     * Attaches a customer to the current order, creating the order if needed, and then realigns
     * discount and tax settings with that customer. If the station has a gifts screen and the
     * customer has a phone or email, it also starts a background load of gift data behind the
     * working screen.
     */
    public void setCustomer(Customer customer){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(currentOrder == null)
            startNewOrder();

        // Remembering the previous customer's discount shows whether the order's discount is still
        // that default or was changed by hand.
        double oldDiscountPercent = 0;
        if(currentOrder.customer != null){
            oldDiscountPercent = currentOrder.customer.discountPercent;
        }

        if(currentOrder.customer != null
                && currentOrder.customer.isComoCustomer){
            // Benefits tied to the outgoing Como customer are removed before the customer is
            // replaced.
            removeComoBenefits();
        }
        // get a fully filled customer, just in case what we were passed is not
        customer = getCustomerByCode(customer.code);

        currentOrder.customer = customer;

        // The new default replaces the order discount only when the order still carries the old
        // default. Example: old customer 10%, order 10%, new customer 5% gives an order discount
        // of 5%; if the order had been set to 15%, it stays at 15%.
        if(currentOrder.discountPercent == oldDiscountPercent){
            currentOrder.discountPercent = customer.discountPercent;
        }

        // add taxCode from customer if necessary
        if(customer.taxable
                && !customer.taxCode.trim().isEmpty()
                && !currentOrder.taxCode.equalsIgnoreCase(customer.taxCode)){
            currentOrder.taxCode = customer.taxCode;
            currentOrder.taxAuthorities = null;
        }

        // check items and blank taxCode where necessary
        if(currentOrder.lineItems != null
                && !currentOrder.lineItems.isEmpty()){
            int len = currentOrder.lineItems.size();
            for(int i=0; i < len; i++){
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                // Every line item's tax code is blanked so that it no longer overrides the
                // order-level code; orderChanged runs only when there were lines to blank.
                lineItem.taxCode = "";
            }
            orderChanged();
        }

        if(quickBarModule != null)
            quickBarModule.output("");


        // is there a gifts screen on this station and can the customer be looked up?
        if(comoSelectGiftsScreen != null
                && (!customer.phone.trim().isEmpty()
                || !customer.email.trim().isEmpty())){

            // start worker to load data
            gettingComoInfo = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();

            working.setHtmlFilename("Working");
            working.resetCancelTimeout();
            // reset programCanceled so we can tell if we should show the screen
            working.programCanceled = false;
            working.setVisible(true);
            if(working.programCanceled){
                working.dispose();
            }
        }
        clearKeyEntry();
    }

    /**
     * Returns every table regardless of who is logged in, fetching from the connector on the first
     * call and serving the cache afterwards. Because an empty list also triggers a fetch, a server
     * that returns no tables is queried on every call.
     */
    public ArrayList getTables(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // is this the first call?
        if(roomTables == null
                || roomTables.isEmpty()){
            // reset last action for client
            resetLastAction();
            // this is a call always for all tables, so return whole list, no matter who is logged in
            roomTables = new ArrayList();
            String roomTablesXml = connector.getTables();
            // Each <Table> element in the reply becomes one Table object, kept in reply order.
            Vector roomTablesList = Utility.getElementList("Table", roomTablesXml);
            int len = roomTablesList.size();
            for(int i=0; i < len; i++){
                String roomTableXml = (String) roomTablesList.get(i);
                // convert to Table object
                Table roomTable = new Table(roomTableXml);
                // add to list
                roomTables.add(roomTable);
            }
        }
        return roomTables;
    }


    /**
     * Adds a house-account tender (tender type "A") only after checking the customer's credit.
     * When there is no order, no customer, or the tender type is different, nothing is added at
     * all. When the charge would reach or pass the limit, a user who passes the first access check
     * is asked to confirm, a user who passes the second form of the check gets the tender without
     * a prompt, and anyone else gets no tender.
     */
    public void checkCreditLimit(TenderCode code, double amount, boolean keepOpen){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(currentOrder != null
                && code.tenderType.equalsIgnoreCase("A")
                && currentOrder.customer != null){
            // Example: limit 500, balance 450, amount 60 gives -10, which counts as over the
            // limit; landing exactly on the limit (0) also counts as over.
            double openCredit = (currentOrder.customer.creditLimit - (currentOrder.customer.balance + amount));
            if(openCredit <= 0){
                // customer is over the limit. check to see if this user has override access
                if(hasAccess(68719476736L, false)){
                    DecimalFormat decimal = new DecimalFormat( "####0.00;-####0.00" );
                    String msgTitle = getLiteral("Customer Limit Warning");
                    String msgText1 = getLiteral("This sale will put this customer over their credit limit.");
                    String msgText2 = getLiteral("Credit Limit:");
                    String msgText3 = getLiteral("Balance:");
                    String msgText4 = getLiteral("Are you sure you want to continue?");
                    String msgText = 	msgText1 + "\r\n"
                            + msgText2 + " " + decimal.format(currentOrder.customer.creditLimit)+ "\r\n"
                            + msgText3 + " " + decimal.format(currentOrder.customer.balance) + "\r\n"
                            + "\r\n"
                            + msgText4 + "\r\n";
                    String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if(ret==0){
                        addTender(code, amount, keepOpen);
                    }else{
                        // end without adding or saving
                        return;
                    }
                }else if(hasAccess(68719476736L)){
                    addTender(code, amount, keepOpen);
                }
            }else{
                addTender(code, amount, keepOpen);
            }
        }
    }

    public void resetLastAction(){
        resetLastAction(false);
    }

    /**
     * Moves the auto log-off deadline to now plus the user's logOutTime in seconds. A logOutTime
     * of 0, or no user, leaves the deadline untouched.
     */
    public void resetLastAction(boolean instantLogOff){
        // when a user is logged in, the current time is added to the autoLogOffTime
        // to be checked by the timer
        if(currentUser == null
                || currentUser.logOutTime == 0){
            return;
        }

        // Short intervals are raised to a 30-second floor unless an instant log-off is requested.
        // Example: logOutTime 10 gives now+30000 ms normally and now+10000 ms when instant;
        // logOutTime 120 gives now+120000 ms.
        if(currentUser.logOutTime < 30
                && !instantLogOff){
            autoLogOffTime = System.currentTimeMillis() + 30000;
        }else{
            autoLogOffTime = System.currentTimeMillis() + (currentUser.logOutTime * 1000);
        }
    }

    /**
     * Logs the current user out and puts the login screen up; this is refused while an order is
     * open, so orders are never left without an owner.
     */
    public void loginUser(){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(currentOrder != null){
            // can't log off with an open order
            String logoutTitle = getLiteral("Log Out Error");
            String logoutMsg = getLiteral("You have an open order and cannot log out");
            showMessageBox(this, logoutMsg, logoutTitle, null);
            return;
        }

        // clear out any timer
        if(autoLogOffTimer != null){
            // Cancel stops future runs and purge drops cancelled tasks, and the field is nulled so
            // a later login starts a new timer.
            autoLogOffTimer.cancel();
            autoLogOffTimer.purge();
            autoLogOffTimer = null;
        }

        // clear the currentShift unless it is supposed to be able to change
        if(!enableChangeShift){
            currentShift = "";
        }
        // The user is cleared before the default screen is shown, so that screen is drawn in a
        // logged-out state.
        setPOSCurrentUser(null);

        showDefaultScreen();
        System.gc();
        // login over the top of whatever screen we are on
        loginModule.showScreen("");

    }
    /**
     * Toggles the sale discount item, but only for a user with the discount access value.
     * Selecting the item already in use offers to remove the discount, and any other item becomes
     * the discount, with its price stored as the discount percent. orderChanged runs even when the
     * item code is not found, as long as access was granted.
     */
    public void setDiscountItem(String itemCode){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(hasAccess(524288L)){
            Item discountItem = findItemByCode(itemCode);
            if(discountItem != null){
                if(currentOrder == null)
                    startNewOrder();
                // check to see if this is already the discount item
                if(currentOrder.discountItem != null
                        && currentOrder.discountItem.equalsIgnoreCase(itemCode)){
                    // ask operator if they want to remove the discount item
                    String msgTitle = getLiteral("Remove Sale Discount");
                    String msgText = getLiteral("Would you like to remove the Sale Discount from this transaction?");
                    String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if(ret==0){
                        // set the discount item and discount amount to blank because
                        // obviously there is no discount
                        currentOrder.discountItem = "";
                        currentOrder.discountAmount = 0;
                        currentOrder.discountPercent = 0;
                    }
                }else{
                    // use this item as the sale discount
                    currentOrder.discountItem = itemCode;
                    // The item's price is used directly as the percentage, so an item priced 10
                    // means a 10 percent discount.
                    currentOrder.discountPercent = discountItem.price;
                }
            }
            orderChanged();
        }
    }

    /**
     * Applies only in "Start" mode and requires currentOrder to be non-null. It returns true only
     * when the guest-count screen ends in an access override.
     */
    public boolean checkForceGuestCountOnOrderStart(){
        boolean ret = false;
        if(forceGuestCount.equalsIgnoreCase("Start")){
            // have guest count?
            if(currentOrder.guestCount < 1){
                ret = showForceGuestCountScreen();
            }
        }
        return ret;
    }

    /**
     * A true result tells the caller to show the guest-count screen. It requires currentOrder to
     * be non-null whenever the mode is not off, and an earlier override suppresses it for any
     * order without a guest count.
     */
    public boolean checkForceGuestCount(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(forceGuestCount.equalsIgnoreCase("false")
                || forceGuestCount.equalsIgnoreCase("Off")){
            return false;
        }else{
            // have guest count?
            if(currentOrder.guestCount < 1){
                // has this user already authorized override?
                if(overrideForceGuestCount){
                    return false;
                }
                // no, show screen
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the edit screen if one is loaded, then checks the guestCount field rather than the
     * order's count. If that is still below 1 and the user has override access, it sets the
     * override flag and returns true; otherwise it returns false.
     */
    private boolean showForceGuestCountScreen(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(editGuestCountModule != null
                && editGuestCountModule.isLoaded()){
            editGuestCountModule.displayScreen();
        }
        if(guestCount < 1){
            // has guest count been overridden by someone with access?
            if(hasAccess(274877906944L)){
                overrideForceGuestCount = true;
                return true;
            }
        }
        return false;
    }

    public void setManualChoices(){
        this.manualChoices = true;
    }

    /**
     * Fetches per-table open-order counts from the connector. It returns null while another load
     * is in progress or when the call is interrupted, and returns an empty Vector when the reply
     * status is not OK.
     */
    public Vector getOpenOrderCounts(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(isLoadingTables){
            return null;
        }
        isLoadingTables = true;
        Vector orderCounts = new Vector();
        try {
            String replyXml = connector.getOpenOrderCounts("Table");
            String status = Utility.getElement("Status", replyXml);
            if(status.compareToIgnoreCase("OK")==0){
                String ordersXml = Utility.getElement("Data", replyXml);
                Vector ordersXmlList = Utility.getElementList("OrderCount", ordersXml);
                int len = ordersXmlList.size();
                for(int i=0; i < len; i++){
                    String thisOrderXml = (String) ordersXmlList.get(i);
                    // Each OrderCount element provides a count, a table name and a user, which are
                    // copied into an OrderCounts object.
                    int count = Utility.getIntElement("Count", thisOrderXml);
                    String table = Utility.getElement("Table", thisOrderXml);
                    String user = Utility.getElement("User", thisOrderXml);
                    OrderCounts thisOrder = new OrderCounts();
                    thisOrder.table = table;
                    thisOrder.user = user;
                    thisOrder.count = count;
                    orderCounts.add(thisOrder);
                }
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
            return null;
        }
        isLoadingTables = false;
        return orderCounts;
    }



    public void showPickTillsScreen(boolean xOnly, boolean allTills) {
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // check for user access
        if(!checkClockInStatus(32L)){
            return;
        }

        if(pickTillsScreenModule != null
                && pickTillsScreenModule.isLoaded()){
            // The modes are set before the screen is shown, so it opens with the requested X-only
            // and all-tills settings.
            pickTillsScreenModule.setXonly(xOnly);
            pickTillsScreenModule.showAllTills(allTills);
            pickTillsScreenModule.showScreen();
        }
    }

    /**
     * An X read (xOnly) skips confirmation and the server update, and only prints a "Read" report
     * with zNum 0. A Z out first gets the ending cash total from the total screen, or a yes/no
     * prompt when that screen is absent, then records the reset through the connector, prints a
     * "Reset" report only when a positive Z number came back, and finally changes the shift.
     */
    public void zResetTill(String till, boolean xOnly) {
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        boolean zOutCanceled = false;

        int ret = 0;
        String total = "0.0";

        int zNum = 0;

        // are we zouting?
        if(!xOnly){
            String zOutTitle = getLiteral("Z Out Reset");
            if(zOutTotalScreenModule != null
                    && zOutTotalScreenModule.isLoaded()){
                zOutTotalScreenModule.showScreen();
                // On this path ret stays 0, so only the screen's cancel flag can stop the Z out;
                // the ending cash total is sent as its string form.
                zOutCanceled = zOutTotalScreenModule.zOutCanceled();
                double endingCash = zOutTotalScreenModule.getTotal();
                total = String.valueOf(endingCash);
            }else{

                String zOutMessage = getLiteral("Are you sure you want to ZOut?");
                String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                ret = showMessageBox(this, zOutMessage, zOutTitle, buttons);
            }
            if(ret==0
                    && !zOutCanceled){
                // update the database table for the station
                String xml = connector.updateZOutData(till, total);
                // The Z number is read before the status, so a failed update normally yields 0 and
                // skips the reset report below.
                zNum = Utility.getIntElement("Znum", xml);
                String status = Utility.getElement("Status", xml);
                if(!status.equalsIgnoreCase("OK")){
                    String message = Utility.getElement("ErrorMessage", xml);
                    // An error is only displayed; the method goes on to the shift change
                    // afterwards.
                    showMessageBox(this, message, zOutTitle, null);
                }
            }else{
                // the z out was canceled
                return;
            }
        }

        if(hasShiftPrinter()){
            if(xOnly){
                shiftReportPrint(till, zNum, "Read");
            }else if(zNum > 0){
                shiftReportPrint(till, zNum, "Reset");
            }
        }

        // after a z out, change the shift
        if(!xOnly){
            changeShift();
        }


    }

    public int updateZOutData(String till, String total){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        int zNum = 0;
        return zNum;
    }

    /**
     * Requests the report XML for the current user from the connector and prints it when the
     * printer reports OK. Any exception, including a null currentUser, is passed to
     * raiseException.
     */
    public void shiftReportPrint(String till, int znum, String reportType){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // setup shift report
        String resultXml = "";
        try {
            // get XML report from local or remote server
            resultXml = connector.printShiftReport(shiftPrinterName, till, znum, currentUser.id, reportType);
            // is this XML or an error message
            String data = Utility.getElement("Data", resultXml);
            // A Data element of 50 characters or fewer is treated as an error reply rather than a
            // report, and nothing is printed or shown.
            if(data != null
                    && data.length() > 50){
                // check printer for status
                String status = shiftPrinter.printerStatus(shiftPrinterDriver);
                if(status != null
                        && status.contains("OK")){
                    // Only "Server" uses the server layout; "Read" and "Reset" both print with the
                    // reset layout.
                    if(reportType.equalsIgnoreCase("Server")){
                        shiftPrinter.printServerReport(resultXml);
                    }else{
                        shiftPrinter.printResetReport(resultXml);
                    }
                    // reset counter
                    resetLastAction();
                }else{
                    // A null status means the printer could not be found; any other status text is
                    // shown to the user as it is.
                    if(status == null){
                        String printerStatusMsg = getLiteral("Printer Status");
                        String printerNotFoundMsg = getLiteral("Printer Not Found");
                        showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
                    }else{
                        String printerStatusMsg = getLiteral("Printer Status");
                        showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
                    }
                }
            }
        } catch (Exception ex) {
            raiseException(ex);
        }
    }

    public void getOrderId(){
        getOrderId("Save");
    }
    /**
     * Asks a save screen for an order id, passing the action (default "Save") as its output text.
     * The alternate save screen is used only when both a graphics provider and a tables view are
     * present.
     */
    public void getOrderId(String action){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(graphicsProvider != null
                && tablesViewModule != null){
            alternateSaveScreen.output(action);
        }else{
            saveScreen.output(action);
        }

    }

    /**
     * Receives the id chosen on the save screen. While splitting, it goes to the split-check
     * module; otherwise it is stored on the order and then a close, a print or a plain save
     * follows, in that order of priority.
     */
    public void setOrderId(String orderId, boolean print){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(isSplitting()){
            splitCheckModule.setOrderId(orderId);
        }else{
            // set orderId
            currentOrder.orderId = orderId;
            // is this a save, print or close happening?
            if(isClosing){
                // isClosing takes precedence over the print argument, so an order being closed is
                // never just printed or saved here.
                closeOrder();
            }else if(print){
                printCurrentOrder(false, false, true, "");
            }else{
                saveCurrentOrder();
            }
        }
    }

    public boolean isClosing(){
        return isClosing;
    }

    public void setAlwaysGetId(){
        alwaysGetId = true;
    }

    public boolean alwaysGetId(){
        return alwaysGetId;
    }

    public void setManagerLoginAction(long action){
        managerAction = action;
    }

    /**
     * Holds the access action that a manager login was requested for, so it can be read back after
     * the login completes.
     */
    public long getManagerLoginAction(){
        return managerAction;
    }

    public void setCurrentShift(String shift){
        currentShift = shift;
    }

    public String getCurrentShift(){
        return currentShift;
    }
    
}
