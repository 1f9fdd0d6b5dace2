/*
 * Part of the main point-of-sale window that finishes sales and talks to the server and an
 * optional customer terminal. Order, tender, card, tip and receipt state is kept in fields that
 * many methods share, and server replies arrive as XML that Utility.getElement reads. Long
 * terminal or room-charge steps start a LoadDataWorker with this window as its caller, then show
 * the working screen and check its programCanceled flag. Response handlers close that screen,
 * rebuild currentOrder from the returned Order element and then call tenderAdded. Closing a sale
 * runs invoicing, printing, clearing and resetting, in that order, through finishClosingOrder.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.RoomChargesBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SignatureCaptureBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;
import RenreTor.StarOrderPrinter;

import AccuServerBase.Utility;

import AccuShiftDataObjects.Employee;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
    /**
     * Carries every server request in this file, such as invoicing, printing, tenders and room
     * guests, so it must be set before any of them run.
     */
    POSSocketConnector connector = null;
    CustomerDisplayBase customerDisplayModule = null;
    ScanLineViewBase scanLineViewModule = null;
    SignatureCaptureBase signatureCaptureScreen = null;
    RoomChargesBase roomChargeModule = null;
    POSDataContainer tenderCodesList = null;
    String printerName = "";
    boolean printerLocal = false;
    boolean openSalesOnly = false;
    StarOrderPrinter secondaryPrinter = null;
    WorkingScreen working = null;
    User currentUser = null;
    Hashtable literalsTable = new Hashtable();
    String changeText = "";
    private Order currentOrder = null;
    /**
     * Line number for the next added item; after an item is repeated it becomes the line count
     * plus one.
     */
    int nextLineNumber = 1;
    boolean orderChanged = false;
    Vector followOnItems = null;
    String secondaryPrintData = "";
    String secondaryPrinterName = "";
    boolean secondaryPrinterLocal = false;
    String orderTypeDefault = "DineIn";
    User currentManager = null;
    boolean isClosing = false;
    boolean debugLogging = false;
    boolean gettingRoomChargeResponse = false;
    String cardData = "";
    double cardAmount = 0;
    TenderCode cardTenderCode = null;
    RoomChargeGuest roomChargeGuest = null;
    boolean printOptionSelected = true;
    String emailAddress = "";
    boolean addingPayout = false;
    boolean printGiftReceipt = false;
    /**
     * Id of the tender created by the last room-charge response, read from its NewTenderId
     * element; addCustomerTip uses it to find the tender to tip.
     */
    int newTenderId = 0;
    CustomerTerminalSocketConnector customerTerminalConnector = null;
    boolean listeningForSwipe = false;
    /**
     * Swipe bytes; isTerminalSwipeReady treats null and an empty array alike as no swipe.
     */
    byte[] savedSwipe = null;
    boolean waitForCustomerSignature = false;
    boolean waitForCustomerTip = false;
    String savedPrintData = "";
    Vector groupItems = null;
    /**
     * Card tender being removed; checkRemoveCardResponse reads its id and type, so it must be set
     * before that response arrives.
     */
    Tender voidCardTender = null;
    boolean isOrderReopened = false;
    /**
     * Redraws the order and clears the total output; it is queued with SwingUtilities.invokeLater
     * so the Swing components are touched only on the event thread.
     */
    class DisplayOrderUpdater implements Runnable {
        @Override
        public void run() {
            // The order is shown only when the shift tab module exists, its panel is hidden and an
            // order view exists.
            if (shiftTabViewModule != null && !shiftTabPanel.isVisible() && orderViewModule != null)
            {
                orderViewModule.displayOrder(getCurrentOrder());
            }
            if(totalViewModule != null)
            {
                totalViewModule.output("");
            }
        }
    }
    /**
     * Shows changeText on the customer display and then the welcome message with delay on, on its
     * own thread so the caller is not held up.
     */
    class CustomerDisplayChange extends Thread {
        @Override
        public void run()
        {
            if(customerDisplayModule != null)
            {
                customerDisplayModule.showChange(changeText);
                customerDisplayModule.showWelcomeMessage(true);
            }
        }
    }
    class CustomerDisplayMessage extends Thread {
        boolean delayDisplay = false;

        public CustomerDisplayMessage(boolean delayDisplay) {
            this.delayDisplay = delayDisplay;
        }

        @Override
        public void run()
        {
            if(customerDisplayModule != null)
            {
                customerDisplayModule.showWelcomeMessage(delayDisplay);
            }
        }
    }
    /**
     * Sends the order total and the tendered total to the customer display; it does nothing with
     * no display or no current order.
     */
    class CustomerDisplayTotal extends Thread {
        @Override
        public void run()
        {
            if(customerDisplayModule != null && currentOrder != null)
            {
                double tenderTotal = getTenderTotal();
                double total = currentOrder.total;
                customerDisplayModule.showTotal(total, tenderTotal);
            }
        }
    }
    public void setCustomerTerminalConnector(CustomerTerminalSocketConnector connector)
    {
        customerTerminalConnector = connector;
    }
    /**
     * Returns "" for a null or empty id without asking the server, and also when the server reply
     * is null or empty; otherwise returns the TerminalIP element of the reply.
     */
    public String getCustomerTerminalIP(String terminalId) {
        if(terminalId == null || terminalId.isEmpty())
        {
            return "";
        }
        String terminalIPAddress = "";
        String iPxml = connector.getTerminalIP(terminalId);
        if(iPxml != null && !iPxml.isEmpty())
        {
            terminalIPAddress = Utility.getElement("TerminalIP", iPxml);
        }
        return terminalIPAddress;
    }
    public void showCustomerTerminalNotReady()
    {
        if (working != null)
        {
            working.dispose();
        }
        String msgTitle = getLiteral("Customer Terminal Error");
        String msgText = getLiteral("Customer Terminal is not responding...");
        showMessageBox(this, msgText, msgTitle, null);
    }
    public void viewOrderOnCustomerTerminal()
    {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
        {
            customerTerminalConnector.displayOrder(currentOrder);
        }
    }
    public void viewChangeOnCustomerTerminal(double change)
    {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
        {
            customerTerminalConnector.displayChange(change);
        }
    }
    /**
     * Passes the listen request on only when there is an order with at least one line and the
     * connected terminal has swipe enabled; otherwise the request is dropped without notice.
     */
    public void listenForTerminalSwipe(boolean listen)
    {
        if (currentOrder != null)
        {
            if (currentOrder.lineItems != null && currentOrder.lineItems.size() != 0) {
                if(customerTerminalConnector != null && customerTerminalConnector.isTerminalSwipeEnabled())
                {
                    customerTerminalConnector.listenForTerminalSwipe(listen);
                }
            }
        }
    }
    public boolean isTerminalSwipeReady()
    {
        boolean isReady = false;
        if(savedSwipe != null && savedSwipe.length > 0)
        {
            isReady = true;
        }
        return isReady;
    }
    /**
     * Clears listeningForSwipe first, so listening stops even when the reply is rejected. Only a
     * reply whose Status is OK and whose Data is not empty is passed on, as the bytes of Data.
     */
    public void setSwipeFromTerminal(String terminalSwipe)
    {
        listeningForSwipe = false;
        if(!terminalSwipe.isEmpty() && terminalSwipe.length() > 0)
        {
            String status = Utility.getElement("Status", terminalSwipe);
            String cardData = Utility.getElement("Data", terminalSwipe);
            if(status.equalsIgnoreCase("OK") && !cardData.isEmpty())
            {
                setSwipe(cardData.getBytes());
            }
        }
    }
    /**
     * Returns true when a signature flow was started, either on the customer terminal or on the
     * local capture screen. Callers print slips themselves only on false.
     */
    private boolean getCustomerSignature(String printData) {
        boolean getSignature = false;
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isSignatureScreenEnabled())
        {
            getSignature = true;
            // Marks the wait for the background worker started next, which gets only this window
            // as its caller.
            waitForCustomerSignature = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setHtmlFilename("WorkingSignature");
            working.resetCancelTimeout();
            // The flag is cleared before the screen is shown, so only a cancel from this showing
            // is seen below.
            working.programCanceled = false;
            working.setVisible(true);
            // On cancel the terminal request is dropped and, when print data was passed in, the
            // card slips are printed and the tender is finished without the signature.
            if (working.programCanceled)
            {
                working.dispose();
                waitForCustomerSignature = false;
                customerTerminalConnector.cancelTerminalRequest();
                if(printData != null && !printData.isEmpty())
                {
                    printCardSlips(printData);
                    tenderAdded(false);
                }
            }
        }
        else if(signatureCaptureScreen != null)
        {
            getSignature = true;
            signatureCaptureScreen.showScreen();
        }
        return getSignature;
    }
    /**
     * Reads the customer's receipt choices from the terminal reply, with a missing flag parsing as
     * false, then shows the thank-you screen and closes the sale with them.
     */
    public void getTerminalReceiptOptions(String receiptOpts) {
        String receiptText = Utility.getElement("PrintReceipt", receiptOpts);
        boolean printReceipt = Boolean.parseBoolean(receiptText);
        String giftReceiptText = Utility.getElement("PrintGiftReceipt", receiptOpts);
        boolean printGiftReceipt = Boolean.parseBoolean(giftReceiptText);
        String emailAddress = Utility.getElement("EmailAddress", receiptOpts);
        String summarizeReceiptText = Utility.getElement("PrintSummarizeReceipt", receiptOpts);
        setPrintSummarizeReceipt(Boolean.parseBoolean(summarizeReceiptText));
        customerTerminalConnector.displayThankYouScreen();
        finishClosingOrder(emailAddress, printReceipt, printGiftReceipt);
    }
    /**
     * Closes and invoices the current order. With no order it returns before any reset. The
     * cleanup after the try block runs whether or not invoicing worked or threw.
     */
    public void finishClosingOrder(String emailAddress, boolean printOption, boolean printGiftReceipt) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(currentOrder == null)
        {
            return;
        }
        debugLogging("Starting Close Order");
        this.emailAddress = emailAddress;
        printOptionSelected = printOption;
        this.printGiftReceipt = printGiftReceipt;
        try {
            debugLogging("Checking invoiceable");
            // When the order is not invoiceable, nothing is sent, but the cleanup below still
            // runs.
            if(isInvoiceable())
            {
                resetLastAction();
                debugLogging("Checking receipt options");
                // Receipt options are asked for here only when no customer terminal is connected;
                // with a terminal they come from getTerminalReceiptOptions.
                if(customerTerminalConnector == null) {
                    checkReceiptOptions();
                }
                debugLogging("Calling clear open by");
                clearOpenBy();
                debugLogging("Calling server to invoice order");
                String result = connector.invoiceOrder(currentOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, this.emailAddress);
                debugLogging("Got server reply to invoice order");
                // Printing and clearing the sale happen only on a good reply, but the default
                // screen is shown and the terminal updated either way.
                if(checkServerReturnStatus(result, "Close"))
                {
                    if (secondaryPrinter != null)
                    {
                        // An order still numbered 0 takes the OrderNumber from the invoice reply
                        // first, so the secondary print carries the number the server gave.
                        if(currentOrder != null && currentOrder.orderNumber == 0) {
                            currentOrder.orderNumber = Utility.getIntElement("OrderNumber", result);
                        }
                        secondaryPrintData = connector.printOrder(currentOrder.toXml(), currentUser.id, currentUser.till, secondaryPrinterName, secondaryPrinterLocal, false, emailAddress);
                    }
                    System.out.println("closeOrder print");
                    debugLogging("Starting Print Order Method");
                    printOrder(result, "");
                    debugLogging("Returned from print order method");
                    // The e-mail check needs a customer on the order and an address that is not
                    // empty; it must come before clearSale.
                    if(currentOrder.customer != null && !this.emailAddress.isEmpty())
                    {
                        checkCustomerEmailAddress(this.emailAddress);
                    }
                    clearSale();
                    setCurrentManager(null);
                    setSelectedTable(null);
                }
                showDefaultScreen();
                viewOrderOnCustomerTerminal();
                orderChanged = false;
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
        }
        catch (RuntimeException ex)
        {
            raiseException(ex);
        }
        finally {
            isClosing = false;
        }
        emailAddress = "";
        isClosing = false;
        isOrderReopened = false;
        if(scanLineViewModule != null)
        {
            scanLineViewModule.setHint();
        }
        if(addingPayout)
        {
            addingPayout = false;
        }
        if(followOnItems != null)
        {
            followOnItems.clear();
        }
        if (groupItems != null)
        {
            groupItems.clear();
        }
        // With Delivery as the default order type, customer selection opens again right away for
        // the next order.
        if (orderTypeDefault.equalsIgnoreCase("Delivery")) {
            selectCustomer();
        }
    }
    /**
     * Returns true for a user with no employee id, and also when the server returns no employee or
     * an employee with an empty id. Returns false, after a message naming the action, only for an
     * employee known to be clocked out. currentUser must not be null.
     */
    public boolean checkClockInStatus(long action)
    {
        if(currentUser.employeeId.isEmpty())
        {
            return true;
        }
        String employeeXml = connector.getEmployeeById(currentUser.employeeId);
        if(employeeXml != null && !employeeXml.isEmpty())
        {
            Employee employee = new Employee(employeeXml);
            if(employee != null && !employee.id.isEmpty())
            {
                if(!employee.isClockedIn) {
                    String msgTitle = getLiteral("User Not Clocked IN");
                    String msgText1 = getLiteral("User is not clocked IN and cannot " + ScreenUtilities.getLiteralAccess(literalsTable, action));
                    String msgText2 = getLiteral("Please clock IN.");
                    showMessageBox(this, msgText1 + "\n\n" + msgText2, msgTitle, null);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * With an open order it prints that order. Otherwise it offers the tables view, and falls back
     * to the order list for the current till when that view returns false.
     */
    public void printCheckOrSaveAndPrint()
    {
        if(!checkClockInStatus(33554432L))
        {
            return;
        }
        if(currentOrder != null)
        {
            printCurrentOrder();
        }
        else
        {
            boolean ret = showTablesView("SelectPrint");
            if (!ret)
            {
                showSelectOrderView("Orders", "Print", "currentTill");
            }
        }
    }
    /**
     * Same worker and working-screen steps as the terminal signature path, with waitForCustomerTip
     * as the wait flag. It does nothing unless the terminal is ready and has its tips screen
     * enabled.
     */
    public void getCustomerTip() {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isTipsScreenEnabled())
        {
            waitForCustomerTip = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setHtmlFilename("WorkingTip");
            working.resetCancelTimeout();
            working.programCanceled = false;
            working.setVisible(true);
            if (working.programCanceled)
            {
                working.dispose();
                waitForCustomerTip = false;
                customerTerminalConnector.cancelTerminalRequest();
            }
        }
    }
    /**
     * A zero tip returns at once. Otherwise the tip goes on the tender whose id equals
     * newTenderId, by its list index; when no tender matches, nothing is added.
     */
    public void addCustomerTip(double tipAmount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(tipAmount == 0)
        {
            return;
        }
        int tenderLen = currentOrder.tenderings.size();
        for (int i = 0; i < tenderLen; i++)
        {
            Tender thisTender = (Tender)currentOrder.tenderings.get(i);
            if(thisTender.id == newTenderId)
            {
                addTipTender(currentOrder, i, tipAmount, false, true);
                break;
            }
        }
    }
    /**
     * Starts from repeatable and turns false in three cases. The order was reopened and the user
     * lacks the shown access. The item has a serial number or is sold by scale. A line whose
     * masterItem is this item's id has a serial number or scale flag. currentOrder must not be
     * null.
     */
    public boolean isRepeatableItem(LineItem lineItem)
    {
        boolean repeatable = true;
        if(isOrderReopened() && !hasAccess(137438953472L, false, false))
        {
            repeatable = false;
        }
        if(!lineItem.serialNumber.isEmpty() || lineItem.isScale)
        {
            repeatable = false;
        }
        if(currentOrder.lineItems != null)
        {
            int len = currentOrder.lineItems.size();
            for(int i = 0; i < len; i++)
            {
                LineItem line = (LineItem)currentOrder.lineItems.get(i);
                // masterItem greater than 0 limits the check to lines attached to another item.
                // For example, a line with masterItem 7 is checked only when the item's id is 7.
                if(line.masterItem > 0 && line.masterItem == lineItem.id)
                {
                    if(!line.serialNumber.isEmpty() || line.isScale)
                    {
                        repeatable = false;
                        break;
                    }
                }
            }
        }
        return repeatable;
    }
    /**
     * The server builds the repeated line and returns the whole order. For example, 4 lines after
     * repeating give nextLineNumber 5. The order view redraw is queued on the event thread, while
     * the customer display total runs on its own thread.
     */
    public void repeatSelectedItem(int lineId)
    {
        if(currentOrder != null && currentOrder.lineItems != null)
        {
            String orderXml = connector.repeatLineItem(currentOrder, lineId);
            updateCurrentOrder(new Order(orderXml, true), "repeatLastItem");
            if (currentOrder != null && currentOrder.lineItems != null) {
                nextLineNumber = currentOrder.lineItems.size() + 1;
            }
            SwingUtilities.invokeLater(new DisplayOrderUpdater());
            CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
            customerDisplay.start();
            viewOrderOnCustomerTerminal();
        }
    }
    /**
     * Sends the tender together with the order XML, the manager id ("" when no manager is set) and
     * the local time in milliseconds. Only an OK status replaces the order and finishes the
     * tender, passing keepOpen on.
     */
    public void addEuroTender(TenderCode tenderCode, double amount, String ccNumber, String ccAuth, boolean keepOpen)
    {
        if(currentOrder != null)
        {
            if(!checkOpenSalesOnly())
            {
                return;
            }
            String managerId = "";
            if(currentManager != null)
            {
                managerId = currentManager.id;
            }
            Date localTime = new Date();
            String resultXml = connector.processEuroTender(currentUser.id, currentUser.till, currentOrder.toXml(),
                    tenderCode.code, amount, ccNumber, ccAuth, managerId, localTime.getTime());
            String status = Utility.getElement("Status", resultXml);
            if(status.equalsIgnoreCase("OK"))
            {
                String orderXml = Utility.getElement("Order", resultXml);
                updateCurrentOrder(new Order(orderXml, true), "addEuroTender");
                tenderAdded(keepOpen);
            }
            else
            {
                showMessageBox(this, "Error adding tender to current order.", "Tender Error", null);
            }
        }
    }
    /**
     * Adds the first name form found, in this order: company name, contact, first name with the
     * last name when present, last name alone, and finally the customer code. With no customer it
     * returns only the "Customer:" literal.
     */
    public String getCustomerText()
    {
        String customerText = getLiteral("Customer:");
        if(currentOrder != null && currentOrder.customer != null) {
            if (currentOrder.customer.companyName.trim().length() > 0) {
                customerText += " " + currentOrder.customer.companyName.trim();
            } else if (currentOrder.customer.contact.trim().length() > 0) {
                customerText += " " + currentOrder.customer.contact.trim();
            }
            else if (currentOrder.customer.first.trim().length() > 0) {
                customerText += " " + currentOrder.customer.first.trim();
                if (currentOrder.customer.last.trim().length() > 0) {
                    customerText += " " + currentOrder.customer.last.trim();
                }
            }
            else if (currentOrder.customer.last.trim().length() > 0) {
                customerText += " " + currentOrder.customer.last.trim();
            }
            else {
                customerText += " " + currentOrder.customer.code;
            }
        }
        return customerText;
    }
    public void setRoomChargeModule(RoomChargesBase object)
    {
        roomChargeModule = object;
    }
    public RoomChargesBase getRoomChargeModule()
    {
        return roomChargeModule;
    }
    public void showRoomChargeScreen(double amount)
    {
        if(roomChargeModule != null)
        {
            roomChargeModule.showScreen(amount);
        }
    }
    public String getRoomChargeGuests(String roomNumber)
    {
        String guestXml = connector.getRoomChargeGuests(roomNumber);
        return guestXml;
    }
    /**
     * Uses the first tender code of type R as the card tender code and refuses amounts over that
     * code's maximum change. It then stores the amount and guest in fields, because the worker
     * started next gets only this window.
     */
    public void processRoomCharge(double roomCharge, RoomChargeGuest guest)
    {
        if(currentOrder == null)
        {
            return;
        }
        if(!checkOpenSalesOnly())
        {
            return;
        }
        resetLastAction();
        updateCurrentOrderId();
        if(tenderCodesList != null)
        {
            int len = tenderCodesList.size();
            for(int i = 0; i < len; i++)
            {
                TenderCode code = (TenderCode)tenderCodesList.get(i);
                if(code.tenderType.equalsIgnoreCase("R"))
                {
                    cardTenderCode = code;
                    break;
                }
            }
        }
        if(overMaxChange(cardTenderCode, roomCharge))
        {
            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);
            return;
        }
        cardAmount = roomCharge;
        roomChargeGuest = guest;
        gettingRoomChargeResponse = true;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        // The room-charge wait uses a cancel timeout of 30 instead of the reset used by the
        // terminal waits.
        working.setCancelTimeout(30);
        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled)
        {
            working.dispose();
        }
    }
    /**
     * Takes the card print data from the newest tender in the returned order, by its largest
     * created value, and falls back to PrintData in the whole response.
     */
    private void checkRoomChargeResponse(String responseData)
    {
        closeWorkingScreen();
        String printData = "";
        Order order = new Order(responseData, true);
        if(order != null && order.tenderings != null) {
            Tender lastTender = null;
            int len = order.tenderings.size();
            for (int i = 0; i < len; i++) {
                Tender thisTender = (Tender)order.tenderings.get(i);
                if(lastTender == null) {
                    lastTender = thisTender;
                }
                else {
                    // The strict greater-than keeps the earlier tender on a tie. For example,
                    // created values 100, 250, 250 select the second tender.
                    if (thisTender.created > lastTender.created) {
                        lastTender = thisTender;
                    }
                }
            }
            if(lastTender != null) {
                printData = Utility.getElement("PrintData", lastTender.responseData);
            }
        }
        if (printData.isEmpty()) {
            printData = Utility.getElement("PrintData", responseData);
        }
        newTenderId = Utility.getIntElement("NewTenderId", responseData);
        String status = Utility.getElement("Status", responseData);
        String result = Utility.getElement("RESULT", responseData);
        // The status only has to contain OK. With no RESULT element the whole response stands as
        // the result, so it counts as approved only if it is exactly APPROVED.
        if (status != null && status.contains("OK") ) {
            if(result.isEmpty())
            {
                result = responseData;
            }
            else {
                result = Utility.getElement("RESULT", responseData);
                String orderXml = Utility.getElement("Order", responseData);
                // With a RESULT present, the returned order replaces the current order and the
                // view is redrawn before the result is checked.
                setCurrentOrder(new Order(orderXml, true));
                refreshOrderView();
            }
            if (result.equalsIgnoreCase("APPROVED")) {
                // The signature flow is given savedPrintData; only when no signature flow starts
                // are the slips from this response printed here before the tender is finished.
                boolean getSignature = getCustomerSignature(savedPrintData);
                if (!getSignature) {
                    if (printData != null && !printData.isEmpty()) {
                        printCardSlips(printData);
                        tenderAdded(false);
                    } else {
                        tenderAdded(false);
                    }
                }
                resetLastAction(true);
            } else {
                String authorization = Utility.getElement("AUTH_CODE", responseData);
                String msgTitle = getLiteral("Room Charge Error");
                showMessageBox(this, getLiteral(result) + "\n\n" + authorization + "\n\n", msgTitle, null);
            }
        }
    }
    public void setOpenSalesOnly(boolean openSalesOnly) {
        this.openSalesOnly = openSalesOnly;
    }
    /**
     * Shows a message and returns false on an open-sales-only till; callers stop on false before
     * any server call.
     */
    public boolean checkOpenSalesOnly()
    {
        if(openSalesOnly)
        {
            String msgTitle = getLiteral("Till is Open Sales Only");
            String msgText = getLiteral("This operation is not allowed with this Till");
            showMessageBox(this, msgText, msgTitle, null);
            return false;
        }
        return true;
    }
    /**
     * Handles the reply to removing a card tender. On approval the order is rebuilt from the
     * reply, taxes are recalculated and the matching tender is marked V before tenderAdded(true).
     * A refusal gets an error title that matches the tender type.
     */
    private void checkRemoveCardResponse(String response) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String status = Utility.getElement("Status", response);
        String authorization = Utility.getElement("AUTH_CODE", response);
        closeWorkingScreen();
        if (status.equalsIgnoreCase("OK")) {
            String result = Utility.getElement("RESULT", response);
            if (result.equalsIgnoreCase("APPROVED")) {
                String orderXml = Utility.getElement("Order", response);
                currentOrder = new Order(orderXml, true);
                // calculateTaxes replaces the order just built, so the void mark below is put on
                // the recalculated order.
                currentOrder = calculateTaxes();
                int len = currentOrder.tenderings.size();
                for (int i = 0; i < len; i++) {
                    Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.id == voidCardTender.id) {
                        thisTender.status = "V";
                    }
                }
                tenderAdded(true);
            } else {
                String cardErrorTitle = getLiteral("Credit Card Error");
                // Type G gets the gift card title and T the money card title; every other type
                // keeps the credit card title.
                if(voidCardTender.type.equalsIgnoreCase("G"))
                {
                    cardErrorTitle = getLiteral("Gift Card Error");
                }
                else if(voidCardTender.type.equalsIgnoreCase("T"))
                {
                    cardErrorTitle = getLiteral("Money Card Error");
                }
                showMessageBox(this, getLiteral(result)  + "\n\n" + authorization + "\n\n", cardErrorTitle, null);
            }
        }
        else if(status.equalsIgnoreCase("FAILED")) {
            String result = Utility.getElement("Result", response);
            if (result.equalsIgnoreCase("DECLINED")) {
                String errorTitle = getLiteral("Remove Tender Error");
                showMessageBox(this, "\n\n" + authorization + "\n\n", errorTitle, null);
            }
            else {
                String errorTitle = getLiteral("Remove Tender Error");
                String errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                String errorMsg2 = getLiteral("Processing was not attempted due to this error, Please try again.");
                showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
            }
        }
    }
}
