/*
 * Runs a point-of-sale window that sits between the screen modules (tender, tips, gift card,
 * payout, scale, serial number, order view) and the POSSocketConnector that supplies server data
 * as XML. Lookup methods ask the connector for XML, split it into elements with
 * Utility.getElementList and build POSDataObjects (items, orders, VAT records) from each element.
 * Shared state in the fields ties the calls together: currentOrder, currentLine and currentUser
 * are read and replaced by most methods, and flags such as addingPayout, gettingSerialNumber and
 * isUpdatingOrderView mark an operation in progress. Screen-opening methods run their guard checks
 * in a fixed order and hand off to a module only when it exists and reports isLoaded(). Slow work
 * starts a LoadDataWorker with this frame as caller before the modal-style working screen is
 * shown.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.PayoutScreenBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.TablesViewBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.TipsScreenBase;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;
import RenreTor.StarOrderPrinter;

import AccuServerBase.Utility;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.Item;
import POSDataObjects.ItemFiltered;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tax;
import POSDataObjects.User;
import POSDataObjects.ValueAddedTax;
import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Every server lookup in this class goes through this connector, so it must be set before any
     * get or update method is called.
     */
    POSSocketConnector connector = null;
    /**
     * Refreshed by setTareValue and used by showEditSerialNumberScreen to drop a temporary line;
     * null checks guard most uses.
     */
    DisplayOrderViewBase orderViewModule = null;
    /**
     * Its presence alone switches getServerFooterText from showing the order id to showing table
     * and seat.
     */
    TablesViewBase tablesViewModule = null;
    GiftcardScreenBase giftcardSalesScreenModule = null;
    TipsScreenBase tipsScreenModule = null;
    /**
     * Holds the tare that setTareValue writes and getDiscountFooterText reads back into the
     * footer.
     */
    ScaleModuleBase scaleModule = null;
    TenderScreenBase tenderScreenModule = null;
    ScanLineViewBase scanLineViewModule = null;
    PayoutScreenBase payoutScreenModule = null;
    EditSerialNumberBase editSerialNumberModule = null;
    String printerName = "";
    boolean printerLocal = false;
    StarOrderPrinter orderPrinter = null;
    /**
     * Progress screen shown after a LoadDataWorker is started; its programCanceled flag is reset
     * before each showing and checked afterwards.
     */
    WorkingScreen working = null;
    User currentUser = null;
    LineItem currentLine = null;
    /**
     * The order being rung up; replaced wholesale by addPayout and read by the tender, footer and
     * tax methods.
     */
    private Order currentOrder = null;
    boolean orderChanged = false;
    /**
     * Together with codeIndex this holds pending key entry, and clearKeyEntry resets both.
     */
    char[] keyChars = null;
    int codeIndex = 0;
    /**
     * Footer guest count, taken from this field rather than from the order's own guestCount.
     */
    int guestCount = 0;
    public int seatNumber = 0;
    boolean debugLogging = false;
    /**
     * Starts true so tips are allowed until something sets it false; showTipsScreen refuses to
     * open while it is false.
     */
    boolean emvInitializeCompleted = true;
    CompanySetupInfo companySetup = null;

    /**
     * Runs the gift card tender checks off the calling thread; showGiftCardTenderScreen does the
     * clock-in and open-sales checks first and then starts this thread.
     */
    public class RequestGiftCardTenderScreen extends Thread {

        @Override
        public void run() {

            if (!checkPreTenderOptions()) {
                return;
            }

            // Remaining balance is order total minus tenders already taken, e.g. total 25.00 with
            // 10.00 tendered leaves 15.00.
            double balance = currentOrder.total - getTenderTotal();
            // A balance below -0.0001 means the order is overpaid, and then the screen is only
            // offered when hasAccess passes for this permission value; the small tolerance keeps
            // rounding noise near zero from counting as negative.
            if (balance < (-.0001)
                    && !hasAccess(2147483648L)) {
                return;
            }
            if ((giftcardTenderScreenModule != null)
                    && (giftcardTenderScreenModule.isLoaded())) {
                // Formats the balance with two decimals and no grouping, so 1234.5 is sent as
                // 1234.50 inside the Balance element.
                DecimalFormat numberFormat = new DecimalFormat("###0.00");
                String cardData = "<CardData></CardData>"
                        + "<Balance>" + numberFormat.format(balance)
                        + "</Balance>";

                // The gift card screen gets the card data only when the user declines
                // pre-authorization; if they accept, nothing is sent here.
                boolean usePreAuth = askUsePreAuthorization(balance);
                if (!usePreAuth) {
                    giftcardTenderScreenModule.output(cardData);
                }
            }
        }

    }

    public Vector getFilteredItems(String filter) {
        // Logs this method's name and its caller, taken from stack trace frames 1 and 2; every
        // method that starts with this line logs the same way.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        Vector itemsFound = new Vector();

        try {
            // Pending key entry is cleared before the lookup, so an item search always starts with
            // an empty scan line.
            clearKeyEntry();
            // With no current order, the search goes out with price level 0 and no customer;
            // otherwise it uses the order's customer and price level so customer-specific pricing
            // applies.
            int orderPriceLevel = 0;
            Customer customer = null;
            if (currentOrder != null) {
                if (currentOrder.customer != null) {
                    customer = currentOrder.customer;
                }
                orderPriceLevel = currentOrder.priceLevel;
            }

            Date localTime = new java.util.Date();

            // The local time in epoch milliseconds is passed with the filter, so the connector can
            // apply time-dependent pricing or availability.
            String itemsXml = connector.getFilteredItems(filter, localTime.getTime(), customer, orderPriceLevel);
            Vector itemsXmlList = Utility.getElementList("Item", itemsXml);
            int len = itemsXmlList.size();
            for (int i = 0; i < len; i++) {
                String itemXml = (String) itemsXmlList.get(i);
                ItemFiltered thisItem = new ItemFiltered(itemXml);
                itemsFound.add(thisItem);
            }

        } catch (InterruptedException ex) {
            // If the lookup is interrupted the exception is reported and the method returns the
            // items built so far, which is an empty vector when the connector call itself was
            // interrupted.
            raiseException(ex);
        }

        return itemsFound;
    }

    public void updateCustomer(Customer customer) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The server copy is updated first, whether or not the customer is on the current order.
        this.connector.updateCustomer(customer);

        // also update current order
        if ((this.currentOrder != null)
                && (this.currentOrder.customer != null)
                && (this.currentOrder.customer.code.compareToIgnoreCase(customer.code) == 0)) {
            this.currentOrder.customer = customer;
            // Line taxes are rebuilt only when the company country string contains US, e.g. US or
            // USA; other countries keep their existing line taxes.
            if ((this.companySetup != null)
                    && (this.companySetup.country.contains("US"))) {
                resetCurrentOrderLineItemTaxes();
            }
            orderChanged();
        }
    }

    /**
     * Replaces each line's Tax with a fresh Tax that carries only the item's master taxable flag,
     * and mirrors that flag onto the line, so any earlier tax detail on a line is dropped.
     */
    private void resetCurrentOrderLineItemTaxes() {
        if ((currentOrder != null)
                && (currentOrder.lineItems != null)) {
            int numLines = currentOrder.lineItems.size();
            for (int i = 0; i < numLines; i++) {
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                // The taxable flag comes from the item record looked up by the line's item id, not
                // from the line itself.
                Item thisItem = findItemByCode(lineItem.itemId);
                lineItem.tax = new Tax();
                lineItem.tax.taxable = thisItem.taxable;
                lineItem.taxable = lineItem.tax.taxable;
            }
        }
    }

    public ArrayList getVatRecords() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Returns null rather than an empty list when the server reply has no VatCode elements, so
        // callers must check for null.
        ArrayList vatRecords = null;

        String vatRecordsXml = connector.getVatRecords();
        Vector vatRecordsList = Utility.getElementList("VatCode", vatRecordsXml);
        int len = vatRecordsList.size();
        if (len > 0) {
            vatRecords = new ArrayList();
            for (int i = 0; i < len; i++) {
                String vatXml = (String) vatRecordsList.get(i);
                ValueAddedTax vat = new ValueAddedTax(vatXml);
                vatRecords.add(vat);
            }
        }

        return vatRecords;
    }

    public Hashtable getVatDescriptions() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Maps VAT code to description from the same VatCode reply that getVatRecords uses; a
        // repeated code keeps the last description seen, and an empty reply gives an empty table.
        Hashtable vatCodes = new Hashtable();
        String vatCodesXml = connector.getVatRecords();
        Vector vatCodesList = Utility.getElementList("VatCode", vatCodesXml);
        int len = vatCodesList.size();
        for (int i = 0; i < len; i++) {
            String vatXml = (String) vatCodesList.get(i);
            ValueAddedTax vat = new ValueAddedTax(vatXml);
            vatCodes.put(vat.code, vat.description);
        }
        return vatCodes;
    }

    /**
     * Resets the pending key buffer and its index together and also clears the scan line text when
     * that view is present.
     */
    public void clearKeyEntry() {
        keyChars = null;
        codeIndex = 0;
        if (scanLineViewModule != null) {
            scanLineViewModule.clearText();
        }
    }

    public Vector getFilteredOpenOrders(String userId, String tenderFilter) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Returns null both when the server has no matching orders and when the request is
        // interrupted; only a non-empty reply produces a vector.
        Vector orders = null;
        try {
            // The list comes from the connector's open gratuity orders query, filtered by user and
            // tender filter.
            String orderXml = connector.getOpenGratuityOrders(userId, tenderFilter);
            Vector ordersList = Utility.getElementList("Order", orderXml);
            if ((ordersList != null)
                    && (!ordersList.isEmpty())) {
                orders = new Vector();
                int ordersLen = ordersList.size();
                for (int i = 0; i < ordersLen; i++) {
                    String thisOrderXml = (String) ordersList.get(i);
                    // Each order is built with the second argument true, the same form
                    // getHistoryReceiptImage uses for a detailed order.
                    Order thisOrder = new Order(thisOrderXml, true);
                    orders.add(thisOrder);
                }
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
        }
        return orders;
    }

    public void showTipsScreen(int tenderNumber, double tipAmount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The open-sales check runs before the pinpad state is looked at, so a station that fails
        // it never shows the pinpad message.
        if (!checkOpenSalesOnly()) {
            return;
        }

        if (!emvInitializeCompleted) {
            String msgText1 = getLiteral("EMV Pinpad Initializing...");
            String msgText2 = getLiteral("Check Pinpad Status and try again later...");
            showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }

        // When no loaded tips module exists, the user gets a configuration message instead of a
        // screen.
        if ((tipsScreenModule != null)
                && (tipsScreenModule.isLoaded())) {

            tipsScreenModule.showScreen(tenderNumber, tipAmount);
        } else {
            String msgText1 = getLiteral("This Station is not configured to process credit card tips.");
            String msgText2 = getLiteral("Please contact TorleNor support.");
            showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
        }
    }

    public void showBusyCursor() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void showDefaultCursor() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void showTenderScreen(double amount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Guards run in order: clock-in, open sales, then pre-tender options; the first that fails
        // ends the call with no screen.
        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        if (!checkPreTenderOptions()) {
            return;
        }

        double balance = currentOrder.total - getTenderTotal();

        // The requested amount is capped at the balance, e.g. asking for 20.00 on a 15.00 balance
        // tenders 15.00; a smaller amount is kept for a split tender.
        if (amount > balance) {
            amount = balance;
        }
        // A negative amount means a refund of an overpaid order and needs hasAccess to pass for
        // this permission value.
        if (amount < (-.0001)
                && !hasAccess(2147483648L)) {
            return;
        }

        if ((tenderScreenModule != null)
                && (tenderScreenModule.isLoaded())) {

            // The tender screen opens only if the user declines pre-authorization for this amount.
            boolean usePreAuth = askUsePreAuthorization(amount);
            if (!usePreAuth) {
                tenderScreenModule.showScreen(amount);
            }
        }
    }

    public void showPayoutScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // After the clock-in and open-sales checks, the payout screen is shown only when its
        // module is present and loaded; otherwise the call does nothing.
        if ((payoutScreenModule != null)
                && (payoutScreenModule.isLoaded())) {
            payoutScreenModule.displayScreen();
        }
    }

    public ArrayList getPayoutItems() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Builds one Item per Item element in the server reply; an empty reply gives an empty
        // list, never null.
        ArrayList payoutItems = new ArrayList();

        String replyXml = connector.getPayoutItems();
        Vector payoutsXml = Utility.getElementList("Item", replyXml);
        int len = payoutsXml.size();
        for (int i = 0; i < len; i++) {
            String payoutXml = (String) payoutsXml.get(i);
            Item payoutItem = new Item(payoutXml);
            payoutItems.add(payoutItem);
        }

        return payoutItems;
    }
    String cardData = "";
    boolean addingPayout = false;

    /**
     * Replaces the current order with a new one holding a single payout line, so whatever order
     * was open is no longer currentOrder after this call.
     */
    public void addPayout(Item payoutItem, double amount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        long localTime = new java.util.Date().getTime();

        // add payout item to a new order with negative quantity
        currentLine = new LineItem();
        currentLine.created = localTime;
        currentLine.id = 1;
        currentLine.displayOnRemote = false;
        currentLine.itemId = payoutItem.code;
        currentLine.itemDescription = payoutItem.description;
        currentLine.altDescription = payoutItem.alternateDescription;
        currentLine.list = payoutItem.list;
        // The payout is stored as quantity -1 at a positive price, so the line total is negative,
        // e.g. amount 12.50 gives total -12.50.
        currentLine.quantity = -1.0;
        currentLine.price = amount;
        currentLine.originalPrice = amount;
        currentLine.total = currentLine.quantity * currentLine.price;
        currentLine.noDiscount = false;
        currentLine.tax = new Tax();
        currentLine.tax.taxable = payoutItem.taxable;
        currentLine.taxable = payoutItem.taxable;
        currentLine.isAppetizer = false;
        currentLine.itemType = payoutItem.type;
        // Needs currentUser to be set, since both the line and the new order take its id.
        currentLine.userId = this.currentUser.id;
        currentLine.changedPrice = currentUser.id;
        currentLine.sort = 0;

        this.currentOrder = new Order();
        this.currentOrder.created = new Timestamp(localTime);
        this.currentOrder.user = this.currentUser.id;
        this.currentOrder.displayOnRemote = false;
        this.currentOrder.carryOut = false;
        this.currentOrder.guestCount = 0;
        this.currentOrder.autoGratuity = false;
        this.currentOrder.lineItems = new Vector();
        this.currentOrder.lineItems.add(currentLine);

        // The payout flag is set before the worker is started with this frame as caller.
        this.addingPayout = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        // The cancel flag is cleared before the working screen is shown, so only a cancel during
        // this showing makes the screen get disposed below.
        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
        }
    }

    public void setIsKeyboardIL(boolean flag) {
        this.isKeyboardIL = flag;
    }

    public boolean isKeyboardIL() {
        return this.isKeyboardIL;
    }
    boolean isKeyboardIL = false;

    public void showCustomerHistoryScreen(Customer customer) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The customer is stored in customerHistory before the worker is started, using the same
        // worker and working screen sequence as addPayout.
        this.customerHistory = customer;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
        }
    }
    Customer customerHistory = null;

    public BufferedImage getHistoryReceiptImage(int orderNumber) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Without an order printer there is no way to render a receipt, so the method returns
        // null.
        if (orderPrinter == null) {
            return null;
        }
        String xml = "";
        try {
            // The detailed order is fetched, parsed and turned back into XML, and the connector
            // formats it as a closed-order print for the current user and the configured printer.
            String orderXml = this.getOrder(orderNumber, true);
            Order receiptOrder = new Order(orderXml, true);
            xml = this.connector.printClosedOrder(receiptOrder.toXml(),
                    this.currentUser.id,
                    this.currentUser.id,
                    this.printerName,
                    this.printerLocal);

        } catch (Exception e) {
            // On any failure the print XML is reset to an empty string and the exception is
            // reported; the printer is still called and its current receipt image returned.
            xml = "";
            raiseException(e);
        }

        orderPrinter.printOrder(xml, 1, true);
        BufferedImage historyReceipt = orderPrinter.getReceiptImage();
        return historyReceipt;
    }

    /**
     * Stores the tare on the scale, if there is one, and then refreshes the order view footer so
     * the new tare appears.
     */
    public void setTareValue(double tare) {
        if (this.scaleModule != null) {
            this.scaleModule.setTare(tare);
        }

        if ((this.orderViewModule != null) && (this.orderViewModule.isLoaded())) {
            this.orderViewModule.updateListFooter(currentOrder);
        }

    }

    public String getDiscountFooterText() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String discountText = "";

        if ((currentOrder != null)
                && (currentOrder.customer != null)) {
            // Customer text comes first, followed by three spaces, whenever the order has a
            // customer.
            discountText = getCustomerText() + "   ";
        }

        // The discount is shown only when its absolute value is above 0.0001, so an amount that
        // rounds to zero adds nothing.
        if ((this.currentOrder != null)
                && ((this.currentOrder.discountAmount < (-.0001))
                || (this.currentOrder.discountAmount > 0.0001))) {

            // A percent of 0.15 and an amount of -3.5 render as Discount:(15.0%) -3.50; the second
            // pattern keeps the minus sign on negative amounts.
            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat discount = new DecimalFormat("##0.0");
            discountText = discountText + getLiteral("Discount:") + "("
                    + discount.format(this.currentOrder.discountPercent * 100) + "%) "
                    + decimal.format(this.currentOrder.discountAmount);
        }

        if (this.scaleModule != null) {
            double tare = this.scaleModule.getTare();
            // A tare is shown only when it is non-zero beyond 0.0001, with three decimals, e.g.
            // 0.25 becomes Tare: 0.250.
            if ((tare < (-.0001))
                    || (tare > 0.0001)) {
                DecimalFormat decimal = new DecimalFormat("####0.000;-####0.000");
                discountText = discountText + "       " + getLiteral("Tare:") + " " + decimal.format(tare);
            }
        }

        return discountText;
    }

    public String getServerFooterText() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String serverText = "";
        if (currentUser != null) {
            serverText = getLiteral("Server:") + " " + currentUser.id;
        }

        // With a tables module the footer shows table and seat, e.g. Server: 7    Table: 12
        // Seat: 2; without one it shows the order id, and NONE stands in for a missing table or
        // order id.
        if (this.tablesViewModule != null) {
            if ((currentOrder != null)
                    && (currentOrder.table != null)
                    && (currentOrder.table.length() != 0)) {
                serverText = serverText + "    " + getLiteral("Table:") + " " + currentOrder.table;
            } else {
                serverText = serverText + "    " + getLiteral("Table:") + " " + getLiteral("NONE");
            }
            // This local seat comes from getSeat(); the seatNumber field is not read here.
            int seatNumber = getSeat();
            if (seatNumber > 0) {
                serverText = serverText + "    " + getLiteral("Seat:") + " " + seatNumber;
            }
        } else {
            if ((currentOrder != null)
                    && (currentOrder.orderId != null)
                    && (currentOrder.orderId.length() != 0)) {
                serverText = serverText + "       " + getLiteral("Order Id:") + " " + currentOrder.orderId;
            } else {
                serverText = serverText + "       " + getLiteral("Order Id:") + " " + getLiteral("NONE");
            }
        }
        if (guestCount > 0) {
            serverText = serverText + "       " + getLiteral("Guests:") + " " + guestCount;
        }

        return serverText;
    }
    boolean isUpdatingOrderView = false;

    /**
     * Flag other code can set while the order view is being refreshed; it is only stored here and
     * returned by isUpdatingOrderView.
     */
    public void setUpdatingOrderView(boolean updating) {
        isUpdatingOrderView = updating;
    }

    public boolean isUpdatingOrderView() {
        return isUpdatingOrderView;
    }

    public void showGiftCardTenderScreen() {

        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // The clock-in and open-sales checks run on the calling thread; the pre-tender checks,
        // balance check and pre-authorization prompt then run on the new thread.
        RequestGiftCardTenderScreen giftCardTenderScreen = new RequestGiftCardTenderScreen();
        giftCardTenderScreen.start();
    }

    public void showGiftCardSalesScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkClockInStatus(1L)) {
            return;
        }

        if ((giftcardSalesScreenModule != null)
                && (giftcardSalesScreenModule.isLoaded())) {
            // Sends empty card data with a Balance action to the gift card sales module; a missing
            // or unloaded module makes the call do nothing.
            String cardData = "<CardData></CardData>"
                    + "<Action>Balance</Action>";
            giftcardSalesScreenModule.output(cardData);
        }
    }
    /**
     * Quantity entered for the line being added; showEditSerialNumberScreen caps it at 1 because a
     * serialized line holds one unit.
     */
    double userQuantity = 0;

    public void showEditSerialNumberScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if ((editSerialNumberModule != null)
                && (editSerialNumberModule.isLoaded())) {

            // Any quantity above 1, e.g. 3, is cut to 1 and the user is told, using the current
            // line's description as the message title.
            if (userQuantity > 1.0) {
                userQuantity = 1.0;
                String msg = getLiteral("Item is a Serial Number Item and quantity will be reset to 1.");
                showMessageBox(this, msg, currentLine.itemDescription, null);
            }

            // gettingSerialNumber stays true while the serial number screen is shown and is
            // cleared after the result is handled.
            gettingSerialNumber = true;
            editSerialNumberModule.setLineItem(this.currentLine);
            editSerialNumberModule.displayScreen();
            // A blank serial makes setLineItemSerialNumber call setCurrentLine(null); when
            // currentLine is null here the temporary line is removed from the order view,
            // otherwise the order is marked changed.
            if (currentLine != null) {
                orderChanged();
            } else {
                orderViewModule.removeTempLineItem();
            }
            gettingSerialNumber = false;
        }
    }
    boolean gettingSerialNumber = false;

    public void setLineItemSerialNumber(String serialNumber) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // A null or empty serial number clears the current line instead of being stored.
        if ((serialNumber == null) || (serialNumber.isEmpty())) {
            setCurrentLine(null);
        }

        if (currentLine != null) {
            // A serialized line is forced to quantity 1 before the order line is updated.
            currentLine.quantity = 1.0;
            currentLine.serialized = true;
            currentLine.serialNumber = serialNumber;
            updateCurrentOrderLineItem();
        }
    }

    public String getLoyaltyPlanBalance(String customerCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String resultXml = connector.getLoyaltyPlanBalance(customerCode);
        // Returns only the text of the Balance element from the server reply, still as a string.
        String balance = Utility.getElement("Balance", resultXml);
        return balance;
    }

    public String getTillsData() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return connector.getTillsData();
    }

    public String getOrder(int orderNumber, boolean detail) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String orderXml = "";
        try {

            // Returns the order XML as received from the connector, or an empty string if the
            // request is interrupted.
            orderXml = connector.getOrder(orderNumber, detail);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return orderXml;
    }

    public String getFilteredOrders(String userId, String till, Timestamp orderDate, boolean detail, int timeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String ordersXml = "";
        try {

            // Same pattern as getOrder: the raw XML from the connector, or an empty string after
            // an interruption has been reported.
            ordersXml = connector.getFilteredOrders(userId, till, orderDate, detail, timeout);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return ordersXml;
    }

    public String getCardLast4Orders(String till, Timestamp orderDate, boolean detail, String cardLast4, int timeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String ordersXml = "";
        try {

            // Looks up orders by the last four card digits for a till and date, returning an empty
            // string after an interruption.
            ordersXml = connector.getCardLast4Orders(till, orderDate, detail, cardLast4, timeout);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return ordersXml;
    }

    /**
     * Only stores the flag; it does not print anything itself.
     */
    public void setPrintGiftReceipt(boolean print) {
        this.printGiftReceipt = print;
    }
    boolean printGiftReceipt = false;

    /**
     * Does nothing when there is no current order; otherwise sets openBy on the order to an empty
     * string.
     */
    public void clearOpenBy() {
        if (currentOrder != null) {
            currentOrder.openBy = "";
        }
    }
}
