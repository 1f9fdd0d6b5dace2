/*
 * Drives the point-of-sale window's order handling: cancelling a whole sale with voids and
 * reversals, starting swiped, manual and IL card charges, voiding card tenders, copying an edited
 * line back into the order and switching the tab panels. Methods share the current order, user and
 * manager fields, and the card methods leave their inputs in the card fields and a
 * "getting...Response" flag before starting a LoadDataWorker with this window as caller. Each
 * public method first logs its own name and caller. Order edits end in orderChanged, which stamps
 * the time and starts a tax-calculation thread.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.ScanLineViewBase;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tax;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Acts as both TorleNorCore and TorleNorGui, so the modules and workers it hands itself to can call
 * back into the same instance whose fields they read.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    //******************************************
    //************* class variables
    //******************************************
    
    POSSocketConnector connector = null; //connect to server
    /**
     * Each module field stays null when that module is absent, and the tab methods check it before
     * touching the matching panel.
     */
    TorleNorObject menuModule = null;
    DisplayOrderViewBase orderViewModule = null;
    TorleNorObject tabBarViewModule = null;
    TorleNorObject checkTabViewModule = null;
    TorleNorObject paymentsTabViewModule = null;
    TorleNorObject shiftTabViewModule = null;

    ScanLineViewBase scanLineViewModule = null;

    /**
     * Passed with printerLocal to the server when an order is invoiced.
     */
    String printerName = ""; //used for invoice printing
    boolean printerLocal = false;

    /**
     * Shown while a card worker runs; its programCanceled flag is read after setVisible returns.
     */
    WorkingScreen working = null;

    // Variables
    User currentUser = null;    //logged in user
    /**
     * Holds the edited copy that updateCurrentOrderLineItem copies into the matching line of
     * currentOrder, so it must be set before that method runs.
     */
    LineItem currentLine = null;//current line item for update screen
    private Order currentOrder = null;  //the currently displayed order
    LineItem selectedLineItem = null; //the selected line item
    boolean orderChanged = false;   //set when the displayed order has changes
    /**
     * Milliseconds stamp written by orderChanged and handed to each tax thread it starts.
     */
    long lastUpdateTime = 0L;       //time of the last order change
    /**
     * When set, its id is stamped on every reversal tender and reversal line that cancelSale
     * creates.
     */
    User currentManager = null; //when manager id needed this is set

    boolean manualPrice = false;
    boolean manualQuantity = false;
    boolean debugLogging = false;
    boolean hasInvoiceTab = false;

    //Credit card charge variables
    boolean gettingCardResponse = false;
    /**
     * Only the flag matching the chosen charge path is set to true before its worker starts.
     */
    boolean gettingManualCardResponse = false;
    boolean gettingILCardResponse = false;
    boolean gettingILManualCardResponse = false;
    /**
     * Swiped track text or a CardNumber/Expiry XML fragment, depending on which card method filled
     * it.
     */
    String cardData = "";
    double cardAmount = 0D;
    TenderCode cardTenderCode = null;
    boolean cardAuthOnly = false;

    // IL card charge variables
    String chargeType = "";
    /**
     * Filled only by the two IL charge methods, from their matching parameters.
     */
    String cardCvv = "";
    String cardId = "";
    int numberPayments = 0;
    double initialPayment = 0D;
    double paymentAmount = 0D;

    String emailAddress = "";

    /**
     * The "US" default makes updateCurrentOrderLineItem apply posTaxCode to taxable lines that
     * have no tax code.
     */
    String countryCode = "US"; //set configuration defaults
    String posTaxCode = "";

    private JPanel checkTabPanel;
    private JPanel menuPanel;
    private JPanel orderViewTabPanel;
    private JPanel paymentsTabPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel shiftTabPanel;
    private JPanel tabBarPanel;

    /**
     * Removes every entry a cancelled sale can shed and posts the rest as voids. Tenders and lines
     * whose id is below orderNumber*1000 are deleted outright. Higher ids get a voided reversal
     * entry instead. Any open tender of type "D" or "G" blocks the whole cancel. The sale is
     * cleared only when the server accepts the invoice.
     */
    public void cancelSale(boolean showConfirmMessage) {
        // Stack trace index 1 is this method and index 2 is the method that called it.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        // Stays 0 when no confirmation is asked, so that path acts the same as the first ("Yes")
        // button.
        int ret = 0;
        boolean cancelOk = true;

        //Set invoice tab as active
        showInvoiceTabView();

        // Remove any new item on screen.
        if (orderViewModule != null) {
            // The temporary line is dropped even when there is no order, so a half-entered item
            // never survives a cancel.
            manualPrice = false;
            manualQuantity = false;
            orderViewModule.removeTempLineItem();
        }

        if (currentOrder == null)
            return;
        
        if (showConfirmMessage) {
            String removeOrderMsg = getLiteral("Are you sure you want to completely remove this order?");
            String removeOrderTitle = getLiteral("Remove Order");
            String[] buttons = {getLiteral("Yes"), getLiteral("No")};

            ret = showMessageBox(this, removeOrderMsg, removeOrderTitle, buttons);
        }

        // showMessageBox returns the pressed button's index, so only "Yes" at index 0 goes ahead.
        if (ret == 0) {
            // Check for credit and gift card charges as they will keep the rest from being removed.
            int tenderLen = 0;

            if (currentOrder.tenderings != null) {
                tenderLen = currentOrder.tenderings.size();
            }

            boolean hasCredit = false;
            boolean hasGift = false;

            for (int i=0; i<tenderLen; i++) {
                
                Tender thisTender = (Tender)currentOrder.tenderings.get(i);

                // Any non-voided tender of type "D" or "G" sets a flag that stops the automatic
                // removal and shows the matching message instead.
                if (thisTender.type.equalsIgnoreCase("D") && !thisTender.status.equalsIgnoreCase("V")) {
                    hasCredit  = true;
                }

                if (thisTender.type.equalsIgnoreCase("G") && !thisTender.status.equalsIgnoreCase("V")) {
                    hasGift  = true;
                }
            }

            if (!hasCredit && !hasGift) {
                //remove all tendering
                Date now = new Date();
                // Reversals and reversal lines take created, then created++, so every new entry
                // gets its own millisecond stamp in the order it was made.
                long created = now.getTime();

                // Walks backwards so that removing index i does not shift the tenders still to be
                // visited, and reversals appended at the end are never revisited.
                for (int i=tenderLen-1; i>=0; i--) {
                    Tender thisTender = (Tender)currentOrder.tenderings.get(i);

                    // With orderNumber 42 the split falls at 42000: a tender with id 41999 is
                    // dropped, while id 42001 is voided and answered by a reversal.
                    if (thisTender.id < (currentOrder.orderNumber * 1000)) {
                        currentOrder.tenderings.remove(i);
                    }
                    else {
                        // If the open-sales check fails, the method returns at once, before
                        // anything is sent to the server.
                        if (!checkOpenSalesOnly()) {
                            return;
                        }

                        thisTender.status = "V"; //set as voided

                        //create reversal for this sent tender
                        Tender newTender = new Tender();

                        // A 10.00 tender gets a -10.00 reversal, also marked "V", so the pair nets
                        // to zero on the order.
                        newTender.amount = (thisTender.amount * -1D);
                        newTender.code = thisTender.code;
                        newTender.type = thisTender.type;
                        newTender.description = thisTender.description;
                        // Id 0 and newTender true mark this as a fresh entry rather than a copy of
                        // a stored one.
                        newTender.id = 0;
                        newTender.newTender = true;
                        newTender.user = currentUser.id;

                        if (currentManager != null) {
                            newTender.managerId = currentManager.id;
                        }

                        newTender.created = created++;
                        newTender.status = "V";

                        currentOrder.tenderings.add(newTender);
                    }
                }
        
                //remove all line items
                int itemsLen = currentOrder.lineItems.size();
                // Walks backwards for the same reason as the tender loop, so removals and appended
                // reversals don't disturb the indexes still to visit.
                for (int i=itemsLen-1; i>=0; i--){

                    boolean removeOk = true;
                    LineItem thisItem = (LineItem)currentOrder.lineItems.get(i);

                    // A live gift card line must have its card balance taken back before the line
                    // can go.
                    if (thisItem.isGiftCard && !thisItem.status.equalsIgnoreCase("V")) {
                        Item giftCardItem = findItemByCode(thisItem.itemId);

                        if (giftCardItem != null) {
                            //strip gift card number out of description
                            int offset = thisItem.itemDescription.lastIndexOf(":");

                            if (offset > -1) {
                                String cardNumber = thisItem.itemDescription.substring(offset + 1);

                                String cardResponse = processGiftCardIncrement(cardNumber, (thisItem.price * -1D), giftCardItem);

                                // Only a non-empty reply that is not both Status OK and RESULT
                                // APPROVED keeps the line. A null or empty reply lets removal go
                                // ahead.
                                if (cardResponse != null && !cardResponse.isEmpty()) {
                                    String status = Utility.getElement("Status", cardResponse);
                                    String result = Utility.getElement("RESULT", cardResponse);

                                    if (!status.equalsIgnoreCase("OK") || !result.equalsIgnoreCase("APPROVED")) {
                                        removeOk = false;
                                        // Keeps the order from being invoiced and the sale from
                                        // being cleared, so the unreversed card line stays
                                        // visible.
                                        cancelOk = false;
                                    }
                                }
                            }
                        }
                    }

                    if (removeOk) {
                        // Both bounds must hold. For order 0 the second bound is 0, so any id of
                        // 500 or more counts.
                        if (thisItem.id >= 500 &&  thisItem.id >= (currentOrder.orderNumber * 1000)) {
                            //reverse entry will be put on order
                            if (!checkOpenSalesOnly()) {
                                return;
                            }

                            // A line already voided is left alone so that a second cancel never
                            // reverses it twice.
                            if (!thisItem.status.equalsIgnoreCase("V")) {
                                thisItem.status = "V"; //set as voided

                                //create reversal for this sent item
                                LineItem newItem = new LineItem(thisItem.toXml());

                                newItem.created = created++;
                                newItem.status = "V";
                                newItem.displayOnRemote = true;
                                newItem.id = 0;
                                newItem.itemDescription = thisItem.itemDescription;
                                newItem.altDescription = thisItem.altDescription;
                                newItem.itemId = thisItem.itemId;
                                newItem.newLine = true;
                                newItem.price = thisItem.price;
                                // Quantity, total and both VAT amounts are negated while price
                                // stays positive, so the original and the reversal add up to zero.
                                newItem.quantity = (thisItem.quantity * -1D);
                                newItem.total = (thisItem.total * -1D);
                                newItem.vatTax1 = (thisItem.vatTax1 * -1D);
                                newItem.vatTax2 = (thisItem.vatTax2 * -1D);
                                newItem.userId = currentUser.id;
                                newItem.tax = new Tax();
                                newItem.taxCode = thisItem.taxCode;
                                newItem.taxable = thisItem.taxable;

                                if (currentManager != null) {
                                    newItem.manager = currentManager.id;
                                }

                                currentOrder.lineItems.add(newItem);

                                //clear taxes for the voided line item
                                thisItem.tax = new Tax();
                            }
                        } else {
                            // Lines below the threshold that are already voided are kept. Only
                            // live ones are deleted.
                            if (!thisItem.status.equalsIgnoreCase("V")) {
                                currentOrder.lineItems.remove(i);
                            }
                        }
                    }
                }

                // save completed order to server
                try {
                    // An order with number 0 is never sent, so cancelOk keeps its value and the
                    // sale is just cleared locally.
                    if (currentOrder.orderNumber > 0) {
                        resetLastAction();
                        // Taxes are recalculated after all the removals, so the saved order
                        // matches the reversals just added.
                        updateCurrentOrder(calculateTaxes(currentOrder), "cancel Sale");

                        // Invoice the order only when it is invoiceable.
                        if (cancelOk && isInvoiceable()) {
                            // Called just before invoicing, and only on the path where the order
                            // will be invoiced.
                            clearOpenBy();

                            String result = connector.invoiceOrder(currentOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, emailAddress);
                            cancelOk = checkServerReturnStatus(result, "Cancel");
                        }
                        else {
                            // A gift card reversal that failed, or an order that cannot be
                            // invoiced, stays on screen instead of being cleared.
                            cancelOk = false;
                        }
                    }
                } catch (Exception e) {
                    raiseException(e);
                }

                // Clear sale down when order was posted
                if (cancelOk) {
                    // Cleared first so clearSale does not treat the emptied order as unsaved
                    // changes.
                    orderChanged = false;
                    clearSale(); // Sale cleared
                    showDefaultScreen(); // Show default screen
                }

                // Runs whether or not the sale was cleared.
                resetLastAction(true);
            }
            else {
                // Both messages can appear in turn when the order holds both kinds of open tender.
                if (hasCredit) {
                    //Credit card still open no easy way to cancel.
                    String noCancelTitle = getLiteral("Cancel Order");
                    String noCancelMsg = getLiteral("This order has credit card charges on it. This sale cannot be automatically removed.");
                    showMessageBox(this, noCancelMsg, noCancelTitle, null);
                }

                if (hasGift) {
                    //Gift card still open no easy way to cancel.
                    String noCancelTitle = getLiteral("Cancel Order");
                    String noCancelMsg = getLiteral("This order has gift card charges on it. This sale cannot be automatically removed.");
                    showMessageBox(this, noCancelMsg, noCancelTitle, null);
                }
            }
        }

        //Sync the order with the customer display
        viewOrderOnCustomerTerminal();
        
        if (scanLineViewModule != null) {
            scanLineViewModule.setHint();
        }
    }

    /**
     * Builds one text of the order number, id and every tender's XML, but writes it out only when
     * at least one tender is flagged isChange. A null tender list writes nothing.
     */
    public void logOrderTenders(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String text = "Number " + order.orderNumber + " id " + order.orderId;
        
        if (order.tenderings != null) {
            boolean hasChange = false;

            int len = order.tenderings.size();

            for (int i=0; i<len; i++) {
                Tender thisTender = (Tender)order.tenderings.get(i);

                if (thisTender.isChange) {
                    hasChange = true;
                }

                text = text + thisTender.toXml();
            }

            if (hasChange) {
                logText(text);
            }
        }
    }

    /**
     * Checks the order and swipe, stores the charge inputs in the card fields and raises
     * gettingCardResponse, then starts a worker and shows the working screen.
     */
    public void processCard(double amount, TenderCode code, boolean authOnly, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        if (currentOrder.swipe == null) {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        // The max-change check is skipped for authorise-only requests.
        if (overMaxChange(code, amount) && !authOnly) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);
            
            return;
        }

        int len = currentOrder.swipe.length;
        char[] charData = new char[len];

        // Each swipe byte is cast to a char one for one, giving the string stored in cardData.
        for (int i=0; i<len; i++) {
            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);
        cardAmount = amount;
        cardTenderCode = code;
        cardAuthOnly = authOnly;
        // All card fields and this flag are set before the worker starts, so they are in place
        // when it runs with this instance as caller.
        gettingCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        // Reset before showing, so a true value read after setVisible comes from this charge only.
        working.programCanceled = false;
        
        working.setVisible(true);
        
        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Follows the same steps as processCard but also stores the IL charge details, raises
     * gettingILCardResponse and always applies the max-change check, since there is no auth-only
     * option here.
     */
    public void processCardIL(double amount, TenderCode code, String chargeType, String cardCvv, String cardId, int numberPayments, double initialPayment, double paymentAmount, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) {
            return;
        }
    
        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        if (currentOrder.swipe == null) {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        // Unlike processCard, no auth-only case skips this check.
        if (overMaxChange(code, amount)) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        int len = currentOrder.swipe.length;
        char[] charData = new char[len];

        for (int i=0; i<len; i++) {
            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);
        cardAmount = amount;
        cardTenderCode = code;

        // IL card charge variables
        this.chargeType = chargeType;
        this.cardCvv = cardCvv;
        this.cardId = cardId;
        this.numberPayments = numberPayments;
        this.initialPayment = initialPayment;
        this.paymentAmount = paymentAmount;

        gettingILCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * For a keyed card: the number and expiry are wrapped as XML in cardData instead of swipe
     * bytes, and no swipe or max-change check is made.
     */
    public void processManualCard(double amount, String cardNumber, String expiry, boolean authOnly, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder == null)
            return;

        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        // A number "4111" with expiry "1225" gives
        // "<CardNumber>4111</CardNumber><Expiry>1225</Expiry>".
        cardData = "<CardNumber>" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        cardAmount = amount;
        cardAuthOnly = authOnly;
        gettingManualCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled)
            working.dispose();
    }

    /**
     * Keyed IL charge: same flow as processManualCard, with the IL details stored and
     * gettingILManualCardResponse raised.
     */
    public void processManualCardIL(double amount, String cardNumber, String expiry, boolean isISRA, String chargeType, String cardCvv, String cardId, int numberPayments, double initialPayment, double paymentAmount, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder == null)
            return;

        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        // When isISRA is true the fixed digits 1201 are placed in front of the keyed number inside
        // CardNumber.
        if (isISRA) {
            cardData = "<CardNumber>1201" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        } else {
            cardData = "<CardNumber>" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        }

        cardAmount = amount;

        // IL card charge variables
        this.chargeType = chargeType;
        this.cardCvv = cardCvv;
        this.cardId = cardId;
        this.numberPayments = numberPayments;
        this.initialPayment = initialPayment;
        this.paymentAmount = paymentAmount;

        gettingILManualCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled)
            working.dispose();
    }

    /**
     * Sends the tender's approval, reference, amount and code with the current order XML to the
     * server and returns its reply. Returns "" without a server call when there is no order or the
     * open-sales check fails.
     */
    public String processCardVoid(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String response = "";
        
        if (currentOrder == null)
            return "";

        if (!checkOpenSalesOnly()) {
            return "";
        }
        
        resetLastAction();

        response = connector.processCardVoid(tender.approval, tender.reference, tender.amount, currentOrder.toXml(), tender.code, currentUser.id, currentUser.till);
        
        return response;
    }

    /**
     * Same guards as processCardVoid, but the IL void identifies the tender only by its id
     * alongside the order XML.
     */
    public String processCardVoidIL(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String response = "";
        
        if (currentOrder == null)
            return "";

        if (!checkOpenSalesOnly()) {
            return "";
        }
    
        resetLastAction();
        response = connector.processCardVoidIL(currentOrder.toXml(), tender.id, currentUser.id, currentUser.till);

        return response;
    }

    /**
     * Records the line for later editing and always returns true.
     */
    public boolean editLineItem(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        resetLastAction();

        selectedLineItem = line;

        return true;
    }

    /**
     * Finds the order line with the same id and itemId (ignoring case) as currentLine and copies
     * the editable fields onto it. Only the first match is updated. currentLine, its tax and its
     * taxCode must be non-null. When nothing matches, orderChanged stays as it was.
     */
    public void updateCurrentOrderLineItem() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if ((currentOrder == null) || (currentOrder.lineItems == null))
            return;
        
        int len = currentOrder.lineItems.size();

        for (int i=0; i<len; i++) {
            LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);

            if ((thisLineItem.id == currentLine.id) && (thisLineItem.itemId.equalsIgnoreCase(currentLine.itemId))) {
                // Set only when a matching line exists, so a missing line leaves the order marked
                // unchanged.
                orderChanged = true;
                thisLineItem.sort = currentLine.sort;
                thisLineItem.carryOut = currentLine.carryOut;
                thisLineItem.quantity = currentLine.quantity;
                thisLineItem.price = currentLine.price;
                thisLineItem.changedPrice = currentLine.changedPrice;
                thisLineItem.total = currentLine.total;
                thisLineItem.compAmount = currentLine.compAmount;
                thisLineItem.compReason = currentLine.compReason;
                thisLineItem.comoRedemptionCode = currentLine.comoRedemptionCode;
                thisLineItem.choices = currentLine.choices;
                thisLineItem.manager = currentLine.manager;
                thisLineItem.isAppetizer = currentLine.isAppetizer;
                thisLineItem.tax.taxable = currentLine.tax.taxable;
                // Both the line's taxable flag and its Tax object take currentLine.tax.taxable;
                // currentLine.taxable itself is not read.
                thisLineItem.taxable = currentLine.tax.taxable;

                //taxable US lines without a tax code get the POS tax code
                if (thisLineItem.taxable && currentLine.taxCode.isEmpty() && countryCode.equalsIgnoreCase("US"))
                    currentLine.taxCode = posTaxCode;

                // The posTaxCode default is also written back into currentLine, so the edit copy
                // and the order line end up with the same code.
                thisLineItem.taxCode = currentLine.taxCode;
                thisLineItem.isScale = currentLine.isScale;
                thisLineItem.itemType = currentLine.itemType;
                thisLineItem.serialized = currentLine.serialized;
                thisLineItem.serialNumber = currentLine.serialNumber;
                thisLineItem.changedQuantity = currentLine.changedQuantity;
                thisLineItem.noPartialQuantity = currentLine.noPartialQuantity;
                thisLineItem.itemDescription = currentLine.itemDescription;
                thisLineItem.changedDescription = currentLine.changedDescription;

                // bundles are not shown on the customer display
                if (!currentLine.isBundle) {
                    showCustomerDisplayItem(thisLineItem);
                }
                
                // The list already holds this same object, so this leaves the line's position
                // unchanged.
                currentOrder.lineItems.set(i, thisLineItem);
                break;
            }
        }
    }

    /**
     * Stamps the change time and starts a new tax thread carrying that stamp. Quick edits each
     * start their own thread, each with the time it was begun for.
     */
    public void orderChanged() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        //Ignore when reading in item from code
        if (isGettingItem()) {
            return;
        }

        Date now = new Date();
        lastUpdateTime = now.getTime();

        CalcTaxesWorkerThread taxThread = new CalcTaxesWorkerThread(lastUpdateTime);
        taxThread.start();
    }

    //Change to tab components
    public void showInvoiceTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (!hasInvoiceTab)
            return;

        if (tabBarViewModule != null && !tabBarPanel.isVisible()) {
            tabBarPanel.setVisible(true);
        }

        if (menuModule != null && menuModule.isLoaded()){
            menuPanel.setVisible(true);
            // Both order selection panels are hidden when the menu shows, so they do not cover the
            // invoice view.
            selectOrderViewPanel.setVisible(false);
            selectReprintOrderViewPanel.setVisible(false);
        }

        if (tabBarViewModule != null) {
            tabBarViewModule.output(getLiteral("Invoice"));
        }

        orderViewTabPanel.setVisible(true);
    }

    /**
     * Hides the payments, shift and check panels and shows the menu. The tab bar is labelled
     * "Menu" only when there is no invoice tab, since the invoice label takes that place
     * otherwise. Ends by refreshing the order view.
     */
    public void showMenuTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tabBarViewModule != null && !tabBarPanel.isVisible())
            tabBarPanel.setVisible(true);

        if (paymentsTabViewModule != null && paymentsTabPanel.isVisible())
            paymentsTabPanel.setVisible(false);

        if (shiftTabViewModule != null && shiftTabPanel.isVisible())
            shiftTabPanel.setVisible(false);

        if (checkTabViewModule != null && checkTabPanel.isVisible())
            checkTabPanel.setVisible(false);

        if (menuModule != null && menuModule.isLoaded())
            menuPanel.setVisible(true);

        if (!hasInvoiceTab && (tabBarViewModule != null))
            tabBarViewModule.output(getLiteral("Menu"));

        refreshOrderView();
    }

    /**
     * Only hides the menu panel when the module is loaded; other panels keep their state.
     */
    public void hideMenuTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (menuModule != null && menuModule.isLoaded()) {
            menuPanel.setVisible(false);
        }
    }

    /**
     * Makes sure the tab bar is visible. The check module is refreshed with an empty output and
     * the bar labelled "Check" only when that module is loaded.
     */
    public void showCheckTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tabBarViewModule != null && !tabBarPanel.isVisible()) {
            tabBarPanel.setVisible(true);
        }

        if (checkTabViewModule != null && checkTabViewModule.isLoaded()) {
            checkTabViewModule.output("");

            if (tabBarViewModule != null) {
                tabBarViewModule.output(getLiteral("Check"));
            }
        }
    }
}
