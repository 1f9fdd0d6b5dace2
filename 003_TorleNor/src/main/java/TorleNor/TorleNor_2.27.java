/*
 * Part of the POS main window that handles Como loyalty discounts and redemptions on the current
 * order, delivery and outbound order handling, customer receipt reprints, and eConduit EMV card
 * payments. Most changes edit line items of currentOrder in place and then pass each changed line
 * through setCurrentLine and updateCurrentOrderLineItem before calling orderChanged. Long-running
 * requests do not pass arguments to a worker; they set request flags and selections in fields,
 * start a LoadDataWorker with this frame as caller, and show the shared WorkingScreen. EMV
 * payments run in three steps: start stores the amount, process saves the order and calls the card
 * terminal through the socket connector, and finish parses the terminal reply into a tender.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.AssignDeliveryOrdersBase;
import DorvaRen.ComoScanScreenBase;
import DorvaRen.ComoSelectGiftsScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.OutboundOrdersListViewBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectDriverOrdersBase;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;
import POSDataObjects.ComoBenefit;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Serves both as the core callback target (TorleNorCore) and as the GUI surface (TorleNorGui) for
 * the pluggable modules stored below; each module field stays null until its setter is called, so
 * feature checks test for null and isLoaded.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
    /**
     * Socket link to the server; every order, delivery, terminal and card call in this class goes
     * through it and assumes it is non-null.
     */
    POSSocketConnector connector = null;

    SelectCustomerViewBase selectCustomerModule = null;
    ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
    ComoScanScreenBase comoScanScreen = null;
    AssignDeliveryOrdersBase assignDeliveryOrdersModule = null;
    SelectDriverOrdersBase selectDriverOrdersModule = null;
    OutboundOrdersListViewBase outboundOrdersListViewModule = null;

    /**
     * Tender codes searched by getForeignCurrencyTenderCode; while null, that lookup returns null.
     */
    POSDataContainer tenderCodesList = null;
    /**
     * Progress screen shown after each background worker starts; the code after setVisible reads
     * its programCanceled flag to decide whether to dispose it.
     */
    WorkingScreen working = null;

    User currentUser = null;

    /**
     * The open order, or null when none is open; most methods check for null first, and
     * printCustomerHistoryReceipt refuses to run unless it is null.
     */
    private Order currentOrder = null;

    /**
     * Set true by setOrderDeliveryStatus just before orderChanged() is called.
     */
    boolean orderChanged = false;
    int guestCount = 0;
    /**
     * Set true by addComoBenefit after it reprices lines and before orderChanged() is called.
     */
    boolean isCalculating = false;

    String currentShift = "";

    /**
     * Request flags and selections for the background worker; the worker receives only this frame,
     * so these fields are the only way the request details reach it.
     */
    boolean assigningDeliveryOrders = false;
    boolean takeCashDriverOrders = false;
    boolean printCustomerReceipt = false;

    /**
     * EMV request state written by startEConduitEMVTransaction before its worker starts; tipAmount
     * is reset to zero on each new request.
     */
    boolean gettingEConduitEMV = false;
    boolean askEConduitEMVGratuity = false;
    Vector suggestedEmvTipAmounts = null;
    double cardAmount = 0;
    double tipAmount = 0;
    /**
     * When true, checkPreTenderOptions lets tendering continue even if the forced guest count
     * screen leaves guestCount below 1.
     */
    boolean overrideForceGuestCount = false;

    boolean hasAccuShift = true;
    ArrayList selectedDeliveryOrders = null;
    String selectedDeliveryDriver = "";
    boolean printDeliveryOrders = false;
    /**
     * Transaction to reprint, copied here by printCustomerHistoryReceipt because the parameter of
     * the same name shadows this field.
     */
    int transactionNumber = 0;

    /**
     * Card terminal used by processEConduitEMVTransaction for its id and API credentials; it is
     * replaced only when a lookup by name succeeds or setEConduitTerminal is called.
     */
    EConduitTerminal eConduitTerminal = null;

    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
    private JPanel keyboardPanel;
    private JPanel menuPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel selectCustomerPanel;

    /**
     * Applies a Como benefit. A benefit whose code is already on a line marked ComoBenefit goes to
     * setItem; otherwise a non-zero discount with a description is spread across the order as one
     * percentage. Lines measured at originalPrice keep earlier Como discounts from compounding.
     */
    @Override
    public void addComoBenefit(ComoBenefit thisBenefit) {
        if (thisBenefit != null) {
            if (thisBenefit.code != null && !thisBenefit.code.isEmpty() && checkBenefitRedeemed(thisBenefit.code)) {
                setItem(thisBenefit.code, "ComoBenefit");
            } else {
                if (thisBenefit.discountAmount != 0 && !thisBenefit.description.isEmpty()) {
                    // discountAmount is scaled by -0.01, so a discountAmount of -500 gives
                    // comoDiscount 5.0.
                    double comoDiscount = (double) (thisBenefit.discountAmount * -0.01);
                    double linesTotal = 0;
                    // currentOrder is dereferenced without a null check, so this path needs an
                    // open order.
                    int numLineItems = currentOrder.lineItems.size();
                    for (int p = 0; p < numLineItems; p++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                        // Lines already carrying a Como discount count at their originalPrice, so
                        // the base is the undiscounted total.
                        if (thisLine.changedPrice != null && thisLine.changedPrice.equalsIgnoreCase("ComoDiscount")) {
                            linesTotal += thisLine.originalPrice;
                        } else {
                            linesTotal += thisLine.price;
                        }
                    }

                    // Single ratio applied to every line; with comoDiscount 5.0 and linesTotal
                    // 20.0, percentDisc is 0.25 and an 8.00 line becomes 6.00.
                    float percentDisc = (float) comoDiscount / (float) linesTotal;
                    double checkTotal = 0;
                    for (int i = 0; i < numLineItems; i++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                        // Lines flagged noDiscount, bundles, voided lines (status containing V)
                        // and lines priced below 0.0001 keep their price here; only the running
                        // checkTotal is changed.
                        if ((thisLine.noDiscount)
                                || thisLine.isBundle
                                || thisLine.status.contains("V")
                                || (thisLine.price < 0.0001)) {
                            //This line can't be discounted, so just add to total
                            checkTotal += thisLine.price - (thisLine.price * percentDisc);
                        } else if ((thisLine.originalPrice != thisLine.price)
                                && !thisLine.changedPrice.equalsIgnoreCase("ComoDiscount")) {
                            // Line has already had a price change, let's not discount this line 
                            checkTotal += thisLine.price - (thisLine.price * percentDisc);
                        } else {
                            // Resetting to originalPrice first means applying a benefit again
                            // replaces the earlier Como discount instead of stacking on it.
                            thisLine.price = thisLine.originalPrice;
                            thisLine.price -= (thisLine.price * percentDisc);
                            checkTotal += thisLine.price;
                            // The ComoDiscount mark lets later totals, removeComoBenefits and
                            // repeat calls find and undo this price.
                            thisLine.changedPrice = "ComoDiscount";

                            //Check if remainder adjustments are necessary
                            if ((i + 1) == numLineItems) {
                                // Float rounding can leave checkTotal plus comoDiscount slightly
                                // off linesTotal; the residue is added to the last line, and this
                                // happens only when the last line itself takes this branch.
                                if (checkTotal + comoDiscount != linesTotal) {
                                    double adjustmentAmount = linesTotal - (checkTotal + comoDiscount);
                                    thisLine.price += adjustmentAmount;
                                }
                            }

                            // Each repriced line is made current and pushed through
                            // updateCurrentOrderLineItem before the next line is processed.
                            setCurrentLine(thisLine);
                            updateCurrentOrderLineItem();
                        }
                    }
                    isCalculating = true;
                    orderChanged();
                }
            }
        }
    }

    /**
     * Undoes every Como discount by restoring originalPrice on lines marked ComoDiscount and
     * clearing the mark; every line, changed or not, is passed through the current-line update
     * before orderChanged() is called once.
     */
    @Override
    public void removeComoBenefits() {
        if ((currentOrder != null) && (currentOrder.lineItems != null)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int p = 0; p < numLineItems; p++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                if (thisLine.changedPrice.compareTo("ComoDiscount") == 0) {
                    thisLine.price = thisLine.originalPrice;
                    thisLine.changedPrice = "";
                }
                setCurrentLine(thisLine);
                updateCurrentOrderLineItem();
            }
            orderChanged();
        }
    }

    /**
     * Removes the lines paid with one Como redemption code; the match is exact and case-sensitive.
     * Each matched line has its codes cleared, is marked voided (status V) and is pushed through
     * the current-line update before removeLine is called on it.
     */
    @Override
    public void removeComoBudgetPayments(String redemptionCode) {
        if ((currentOrder != null) && (currentOrder.lineItems != null)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int p = 0; p < numLineItems; p++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                if (thisLine.comoRedemptionCode.compareTo(redemptionCode) == 0) {
                    thisLine.comoRedemptionCode = "";
                    thisLine.changedPrice = "";
                    thisLine.status = "V";
                    setCurrentLine(thisLine);
                    updateCurrentOrderLineItem();
                    removeLine(thisLine);
                }
            }
            orderChanged();
        }
    }

    /**
     * Como support counts as present only when both the gift selection screen and the scan screen
     * modules have been supplied.
     */
    public boolean hasComo() {
        if ((comoSelectGiftsScreen != null) && (comoScanScreen != null)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether a Como gift is already on the order. comoRedemptionCode holds tagged elements
     * read with Utility.getElement; assetKey is matched against AssetKey when given, and
     * redeemCode against RedeemCode only when assetKey is null or empty. Returns false with no
     * order, no lines, or both keys empty.
     */
    public boolean checkGiftRedeemed(String assetKey, String redeemCode) {
        boolean redeemed = false;
        if ((currentOrder != null) 
                && (currentOrder.lineItems != null) 
                && (currentOrder.lineItems.size() > 0)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int i = 0; i < numLineItems; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if ((thisLine.comoRedemptionCode != null) 
                        && !thisLine.comoRedemptionCode.isEmpty()) {
                    if ((assetKey != null) && !assetKey.isEmpty()) {
                        String thisRedemptionCode = Utility.getElement("AssetKey", thisLine.comoRedemptionCode);
                        if ((thisRedemptionCode != null) 
                                && !thisRedemptionCode.isEmpty()
                                && (thisRedemptionCode.compareTo(assetKey) == 0)) {
                            redeemed = true;
                            break;
                        }
                    } else if ((redeemCode != null) && !redeemCode.isEmpty()) {
                        String thisRedemptionCode = Utility.getElement("RedeemCode", thisLine.comoRedemptionCode);
                        if ((thisRedemptionCode != null)
                                && !thisRedemptionCode.isEmpty()
                                && (thisRedemptionCode.compareTo(redeemCode) == 0)) {
                            redeemed = true;
                            break;
                        }
                    }
                }
            }
        }
        return redeemed;
    }

    public boolean hasAccuShift() {
        return hasAccuShift;
    }

    /**
     * True when some line is marked ComoBenefit and its itemId equals benefitCode, ignoring case;
     * a null or empty code, or no open order, gives false.
     */
    public boolean checkBenefitRedeemed(String benefitCode) {
        boolean redeemed = false;
        if ((currentOrder != null) 
                && (currentOrder.lineItems != null) 
                && (currentOrder.lineItems.size() > 0)
                && (benefitCode != null)
                && !benefitCode.isEmpty()) {
            int numLineItems = currentOrder.lineItems.size();
            for (int i = 0; i < numLineItems; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if ((thisLine.changedPrice != null)
                        && !thisLine.changedPrice.trim().isEmpty()
                        && thisLine.changedPrice.compareTo("ComoBenefit") == 0
                        && thisLine.itemId.compareToIgnoreCase(benefitCode) == 0) {
                    redeemed = true;
                    break;
                }
            }
        }            
        return redeemed;
    }

    /**
     * Gate run before tendering. With no open order it returns false. If a guest count is
     * required, the guest count screen is shown and tendering stops unless guestCount is at least
     * 1 or overrideForceGuestCount is set. Como customers then have their benefits fetched before
     * it returns true.
     */
    private boolean checkPreTenderOptions() {

        if (currentOrder == null) {
            return false;
        }

        if (checkForceGuestCount()) {
            showForceGuestCountScreen();
            if (((guestCount < 1) && !overrideForceGuestCount)) {
                return false;
            }
        }

        if ((currentOrder.customer != null)
                && (currentOrder.customer.isComoCustomer)) {
            getComoBenefits();
        }
        return true;
    }

    /**
     * Returns the first tender code whose type is N, ignoring case, or null when none exists or
     * the list has not been loaded.
     */
    public TenderCode getForeignCurrencyTenderCode() {
        TenderCode foreignCurrencyTenderCode = null;
        if (tenderCodesList != null) {
            int len = tenderCodesList.size();

            for (int i = 0; i < len; i++) {
                TenderCode thisCode = (TenderCode) tenderCodesList.get(i);
                if (thisCode.tenderType.compareToIgnoreCase("N") == 0) {
                    foreignCurrencyTenderCode = thisCode;
                    break;
                }
            }
        }
        return foreignCurrencyTenderCode;
    }

    /**
     * Toggles delivery on the current order, starting a new order first when none is open; the
     * toggle then dereferences currentOrder, so startNewOrder must leave one in place. Turning
     * delivery on with no customer opens customer selection.
     */
    @Override
    public void setOrderDeliveryStatus() {
        if (currentOrder == null) {
            startNewOrder();
        }

        if (currentOrder.delivery) {
            currentOrder.delivery = false;
        } else {
            currentOrder.delivery = true;
            if (currentOrder.customer == null) {
                selectCustomer();
            }
        }
        orderChanged = true;
        orderChanged();
    }

    /**
     * Delivery handling needs both the assign and the driver orders modules to be supplied and
     * loaded.
     */
    public boolean hasDeliveryDrivers() {
        if ((assignDeliveryOrdersModule != null) 
                && assignDeliveryOrdersModule.isLoaded()
                && (selectDriverOrdersModule != null)
                && selectDriverOrdersModule.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    public void showAssignDeliveryOrdersView() {
        if ((assignDeliveryOrdersModule != null) && assignDeliveryOrdersModule.isLoaded()) {
            assignDeliveryOrdersModule.displayScreen();
        }
    }

    @Override
    public JPanel getDeliverOrdersViewPanel() {
        return deliveryOrdersViewPanel;
    }

    @Override
    public void setAssignDeliverOrdersModule(AssignDeliveryOrdersBase module) {
        assignDeliveryOrdersModule = module;
    }

    @Override
    public void setOutboundOrdersListViewModule(OutboundOrdersListViewBase module) {
        outboundOrdersListViewModule = module;
    }

    @Override
    public JPanel getOutboundOrdersListViewPanel() {
        return outboundOrdersListViewPanel;
    }

    /**
     * Asks whether to print checks, then hands the selected orders and driver to a background
     * worker. Only button index 0 (Yes) turns printing on; No or any other result leaves it off.
     */
    @Override
    public void assignDeliveryOrders(ArrayList selectedOrders, String driverId) {
        String msgTitle = getLiteral("Print Checks");
        String msgText = getLiteral("Would you like to Print checks for the delivery order(s) selected.");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int printOrder = showMessageBox(TorleNor_2.this, msgText, msgTitle, buttons);
        boolean printChecks = printOrder == 0 ? true : false;

        // Stored before start() so the request is in place when the worker runs with this frame as
        // caller.
        assigningDeliveryOrders = true;
        selectedDeliveryOrders = selectedOrders;
        selectedDeliveryDriver = driverId;
        printDeliveryOrders = printChecks;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        // programCanceled is cleared before the screen is shown, so the check below reflects only
        // this request.
        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    @Override
    public void showSelectDriverOrdersView() {
        if ((selectDriverOrdersModule != null) && selectDriverOrdersModule.isLoaded()) {
            selectDriverOrdersModule.displayScreen();
        }
    }

    @Override
    public JPanel getDriverOrdersViewPanel() {
        return driverOrdersViewPanel;
    }

    @Override
    public void setSelectDriverOrdersModule(SelectDriverOrdersBase module) {
        selectDriverOrdersModule = module;
    }

    /**
     * Same worker pattern as assignDeliveryOrders with the takeCashDriverOrders flag and no
     * printing prompt.
     */
    @Override
    public void takeCashForDriverOrders(ArrayList selectedOrders) {
        takeCashDriverOrders = true;
        selectedDeliveryOrders = selectedOrders;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }

    }

    /**
     * Reprints a past customer receipt through the background worker. It refuses while an order is
     * open, and it hides the customer selection and keyboard panels if they are showing so the
     * working screen is not behind them.
     */
    @Override
    public void printCustomerHistoryReceipt(int transactionNumber) {

        if (currentOrder != null) {
            String msgTitle = getLiteral("Print Receipt");
            String msgText = getLiteral("The Customer Receipt cannot be printed, a current order is present");
            showMessageBox(TorleNor_2.this, msgText, msgTitle, null);
            return;
        }

        if ((selectCustomerModule != null)
                && selectCustomerPanel.isVisible()) {
            selectCustomerPanel.setVisible(false);
            keyboardPanel.setVisible(false);
        }

        printCustomerReceipt = true;
        this.transactionNumber = transactionNumber;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Fetches a driver's delivery orders as XML and parses each Order element with Order(xml,
     * true). Always returns a list, never null; it is empty when the reply has no orders. After an
     * interruption, raiseException is called and parsing continues on the initial empty string.
     */
    @Override
    public ArrayList getDeliveryOrders(String driver, int timeout) {
        String ordersXml = "";
        ArrayList deliveryOrders = new ArrayList();

        try {
            ordersXml = connector.getDeliveryOrders(driver, timeout);
        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        if (ordersXml != null) {
            Vector orders = Utility.getElementList("Order", ordersXml);
            if ((orders != null) && !orders.isEmpty()) {
                int len = orders.size();

                for (int i = 0; i < len; i++) {
                    String thisOrderXml = (String) orders.get(i);
                    Order thisOrder = new Order(thisOrderXml, true);
                    deliveryOrders.add(thisOrder);
                }
            }
        }
        return deliveryOrders;
    }

    /**
     * Hides the menu panel before showing the outbound list, and does nothing unless that module
     * is supplied and loaded.
     */
    public void showOutboundOrdersListView() {
        if ((outboundOrdersListViewModule != null) && outboundOrdersListViewModule.isLoaded()) {
            menuPanel.setVisible(false);
            outboundOrdersListViewModule.displayScreen();
        }
    }

    /**
     * Same fetch and parse pattern as getDeliveryOrders, using the connector's outbound orders
     * request.
     */
    @Override
    public ArrayList getOutboundOrders(String driver, int timeout) {
        String ordersXml = "";
        ArrayList deliveryOrders = new ArrayList();
        try {
            ordersXml = connector.getOutboundOrders(driver, timeout);
        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        if (ordersXml != null) {
            Vector orders = Utility.getElementList("Order", ordersXml);
            if ((orders != null) && !orders.isEmpty()) {
                int len = orders.size();

                for (int i = 0; i < len; i++) {
                    String thisOrderXml = (String) orders.get(i);
                    Order thisOrder = new Order(thisOrderXml, true);
                    deliveryOrders.add(thisOrder);
                }
            }
        }
        return deliveryOrders;
    }

    /**
     * Looks up a terminal by name and stores it as the current terminal. With a null or empty
     * name, or when the lookup or parsing throws, the previously stored terminal is returned
     * unchanged, possibly null.
     */
    public EConduitTerminal getEConduitTerminal(String terminalName) {
        if ((terminalName != null) && !terminalName.isEmpty()) {
            String terminalXml = "";
            try {
                terminalXml = connector.getEConduitTerminal(terminalName);
                eConduitTerminal = new EConduitTerminal(terminalXml);
            } catch (Exception e) {
            }
        }
        return eConduitTerminal;
    }

    @Override
    public void setEConduitTerminal(EConduitTerminal thisTerminal) {
        eConduitTerminal = thisTerminal;
    }

    @Override
    public EConduitTerminal getEConduitTerminal() {
        return eConduitTerminal;
    }

    /**
     * Parses each EConduitTerminal element into a list. Exceptions are swallowed, so a failure
     * partway returns the terminals parsed so far, and a failure before parsing returns an empty
     * list.
     */
    @Override
    public ArrayList getEConduitTerminals() {
        ArrayList terminals = new ArrayList();
        try {
            String terminalsListXml = connector.getEConduitTerminals();
            if (terminalsListXml != null) {
                Vector terminalsXml = Utility.getElementList("EConduitTerminal", terminalsListXml);
                if ((terminalsXml != null) && (terminalsXml.size() > 0)) {
                    int numTerminals = terminalsXml.size();
                    for (int i = 0; i < numTerminals; i++) {
                        String thisTerminalXml = (String) terminalsXml.get(i);
                        EConduitTerminal thisTerminal = new EConduitTerminal(thisTerminalXml);
                        terminals.add(thisTerminal);
                    }
                }
            }
        } catch (Exception e) {

        }
        return terminals;
    }

    /**
     * First step of an EMV payment: stores the amount, the gratuity prompt choice and the
     * suggested tips in fields, then starts the worker.
     */
    @Override
    public void startEConduitEMVTransaction(double amount, boolean askGratuity, Vector suggestedTipAmounts) {
        tipAmount = 0;
        cardAmount = amount;
        gettingEConduitEMV = true;
        askEConduitEMVGratuity = askGratuity;
        suggestedEmvTipAmounts = suggestedTipAmounts;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        // Uses setCancelTimeout(60000) instead of the resetCancelTimeout that the other worker
        // requests call.
        working.setCancelTimeout(60000);
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Second step of an EMV payment. The order is saved or updated on the server and reloaded, so
     * it has a number and recalculated taxes before the card is charged. It then builds the
     * reference id, runs a sale or a refund on the stored terminal, closes the working screen and
     * passes the reply to finishEConduitEMVTransaction. Does nothing with no open order.
     */
    @Override
    public void processEConduitEMVTransaction(double amount, double gratuityAmount) {
        if (currentOrder != null) {
            try {
                logText("Process EConduitEMV - Order prior to processing: " + currentOrder.toXml());
                // orderNumber 0 marks an order the server has not saved yet; saveEMVOrder returns
                // it with its assigned number.
                if (currentOrder.orderNumber == 0) {
                    String xml = connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                    String orderXml = Utility.getElement("Order", xml);
                    currentOrder = new Order(orderXml, true);
                    updateCurrentOrder(calculateTaxes(currentOrder), "saveEMVOrder");
                } else {
                    // If the update or reload fails, the exception is raised but processing
                    // continues with the order as it was.
                    try {
                        logText("Process EConduitEMV - Update Order prior to processing: " + currentOrder.toXml());
                        connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                        String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                        currentOrder = new Order(orderXml, true);
                        logText("Process EConduitEMV - Order after Update: " + currentOrder.toXml());
                        updateCurrentOrder(calculateTaxes(currentOrder), "saveEMVOrder");
                        logText("Process EConduitEMV - Order after Update and Calc Tax: " + currentOrder.toXml());
                    } catch (Exception ex) {
                        raiseException(ex);
                    }
                }

                String cardResponse = "";
                // The "###" pattern prints nextLineNumber with no grouping or decimals; order 1052
                // with nextLineNumber 7 gives reference 10527.
                DecimalFormat decimal = new DecimalFormat("###");
                String referenceId
                        = ""
                        + currentOrder.orderNumber
                        + decimal.format(currentOrder.nextLineNumber);

                boolean isReturn = false;
                double totalAmount = amount + gratuityAmount;
                // Amount plus gratuity above 0.0001 is charged as a sale; zero or negative totals
                // go to the refund call with the same values.
                if (totalAmount > 0.0001) { //Process Sale
                    cardResponse
                            = connector.processEConduitSale(
                                    totalAmount,
                                    gratuityAmount,
                                    "" + referenceId,
                                    eConduitTerminal.terminalId,
                                    eConduitTerminal.apiKey,
                                    eConduitTerminal.apiPswd);
                } else { //Process Return
                    isReturn = true;
                    cardResponse
                            = connector.processEConduitRefund(
                                    totalAmount,
                                    gratuityAmount,
                                    "" + referenceId,
                                    eConduitTerminal.terminalId,
                                    eConduitTerminal.apiKey,
                                    eConduitTerminal.apiPswd);
                }
                closeWorkingScreen();
                finishEConduitEMVTransaction(cardResponse, isReturn);
            } catch (Exception ex) {
                raiseException(ex);
            }
        }
    }

    /**
     * Final step of an EMV payment. It reads the terminal reply, stops with the terminal's error
     * message unless Result contains Approved, checks the card type with the server, and adds the
     * tender. When the server status is not OK, nothing is added and no message is shown.
     */
    @Override
    public void finishEConduitEMVTransaction(String response, boolean isReturn) {
        if ((response != null) && !response.isEmpty()) {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);

            double authAmount = Utility.getDoubleElement("AmountString", response);
            // Refund replies report a positive amount, so it is negated to give a negative tender.
            if (isReturn) {
                authAmount = authAmount * -1.0;
            }

            double gratuityAmount = Utility.getDoubleElement("GratuityAmountString", response);
            double orderTotal = authAmount;
            // Gratuity is taken out of the order portion only for positive charges: AmountString
            // 55.00 with GratuityAmountString 5.00 gives a 50.00 tender plus 5.00 gratuity, while
            // a refund keeps its full negative amount.
            if ((gratuityAmount > 0.001) && (authAmount > 0)) {
                orderTotal = authAmount - gratuityAmount;
            }

            String cardType = Utility.getElement("CardType", response);
            String acctNumber = Utility.getElement("AcctNumber", response);
            String responseData = Utility.getElement("ResponseData", response);
            String signatureData = Utility.getElement("SignatureData", response);
            String message = Utility.getElement("ErrorMessage", response);

            if (!resultCode.contains("Approved")) {
                showMessageBox(TorleNor_2.this, message, getLiteral("Credit Card Error"), null);
                return;
            }

            String xml = connector.getEMVCardTypeInfo(cardType);
            String status = Utility.getElement("Status", xml);

            if ((status != null) && status.contains("OK")) {
                // Any of these markers anywhere in the card type reply is treated as a card error.
                if (xml.contains("UNKNOWN")
                        || xml.contains("EXPIRED")
                        || xml.contains("INVALID")
                        || xml.contains("NOT_FOUND")) {
                    showMessageBox(
                            TorleNor_2.this,
                            message,
                            getLiteral("Credit Card Error"),
                            null);
                } else {
                    String tenderCodeXml = Utility.getElement("TenderCode", xml);

                    if ((tenderCodeXml != null) && !tenderCodeXml.isEmpty()) {
                        TenderCode tenderCode = new TenderCode(tenderCodeXml);
                        // Debit tenders (type B) approved without an auth code get PinDebit as
                        // their auth code.
                        if (tenderCode.tenderType.equalsIgnoreCase("B") && authCode.isEmpty()) {
                            authCode = "PinDebit";
                        }
                        addEMVTender(
                                tenderCode,
                                orderTotal,
                                gratuityAmount,
                                acctNumber,
                                authCode,
                                refCode,
                                responseData,
                                signatureData,
                                false,
                                "EConduitEMV");
                    } else {
                        showMessageBox(TorleNor_2.this,
                                getLiteral("Credit Card Type not recognized"),
                                getLiteral("Credit Card Error"),
                                null);
                    }
                }
            }
        } else {
            // A null or empty reply means the terminal gave no response to parse.
            showMessageBox(TorleNor_2.this,
                    getLiteral("Problem Receiving Response from Terminal"),
                    getLiteral("Credit Card Error"),
                    null);
        }
    }

}
