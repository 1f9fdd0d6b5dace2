/*
 * Handles the point-of-sale window's work on card tenders, loyalty redemption, line returns and
 * quantity or price edits, receipt options, station settings and customer lookups. Card payment is
 * a two-step flow: processDebitCard copies the card details into fields, starts a LoadDataWorker
 * and shows the working screen, and checkCardResponse later parses the XML reply to print slips,
 * ask for tips or signatures, and record the tender. Line edits share currentOrder and
 * currentLine: each change makes a line current, calls updateCurrentOrderLineItem, repeats this
 * for child lines whose masterItem points at the parent, then restores the parent and calls
 * orderChanged. Server data comes through the socket connector as XML read with
 * Utility.getElement.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.LoadDataWorker;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ReturnSalesBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;
import WelbeRo.StationSettings;
import CalraDor.WorkingScreen;
import ZalroRa.StationSettingsScreen;

import AccuServerBase.Utility;
import POSDataObjects.Customer;
import POSDataObjects.CustomerFiltered;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.PricingSetup;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JFrame;

/**
 * Window class that implements both TorleNorCore and TorleNorGui, so it can pass itself as the
 * caller or parent to workers, dialogs and screens.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    POSSocketConnector connector = null;
    ReturnSalesBase returnSalesModule = null;
    ReceiptOptionsBase receiptOptionsModule = null;

    WorkingScreen working = null;

    User currentUser = null;

    /**
     * Line that updateCurrentOrderLineItem acts on; methods set it before each update and put the
     * edited parent line back at the end.
     */
    LineItem currentLine = null;
    private Order currentOrder = null;

    /**
     * When true, showPriceQuantityChangeScreen does nothing.
     */
    boolean gettingChoices = false;
    boolean orderChanged = false;
    boolean isSplitting = false;

    boolean debugLogging = false;
    
    /**
     * Card fields below are filled by processDebitCard before its worker starts; cardData holds
     * the swipe bytes as a String.
     */
    boolean gettingDebitCardResponse = false;
    String cardData = "";
    double cardAmount = 0;
    TenderCode cardTenderCode = null;
    boolean cardIsDebit = false;
    String cardKeyData = null;
    String cardPinData = null;
    /**
     * Tender codes returned by the getters below; debitCardTender is withheld for some EMV setups.
     */
    TenderCode debitCardTender = null;
    TenderCode ebtCardTender = null;
    TenderCode ebtCashTender = null;

    Vector compReasonsList = null;
    /**
     * When null, redeemLoyalty leaves the line unchanged.
     */
    String loyaltyRedemptionReason = null;

    /**
     * Reset to true by checkReceiptOptions and then replaced by the Receipt Options choice.
     */
    boolean printOptionSelected = true;
    String emailAddress = "";
    ServerConnection serverConnection = null;
    boolean printGiftReceipt = false;
    
    PricingSetup pricingSetup = null;
    /**
     * Set from the NewTenderId element of each card response.
     */
    int newTenderId = 0;
    CustomerTerminalSocketConnector customerTerminalConnector = null;
    String savedPrintData = "";                                // Used to save the print data until the customer signature and tip is captured.
    /**
     * Only "US" (case ignored) can hide the debit tender in getDebitCardTender.
     */
    String countryCode = "US";
    StationSettings stationSettings = null;
    boolean isOrderReopened = false;
    boolean printSummarizeReceipt = false;                     // Set from the Receipt Options screen.
            
    /**
     * Background thread that waits for any calculation or item lookup to finish before opening the
     * price or quantity dialog, so the dialog never opens on a line that is still being worked on.
     */
    public class RequestPriceQuantityChange extends Thread {

        LineItem lineItem = null;
        boolean priceChange = false;
        boolean backToEditView = false;

        public RequestPriceQuantityChange(LineItem lineItem, boolean priceChange,
            boolean backToEditView) {

            this.lineItem = lineItem;
            this.priceChange = priceChange;
            this.backToEditView = backToEditView;
        }

        @Override
        public void run() {

            // Polls every 100 ms; there is no timeout, so the loop lasts as long as either flag
            // stays true.
            while (isCalculating() || isGettingItem()) {

                pause(100);
            }

            if (priceQuantityChangeModule != null) {

                // The same module serves both edits; only the title string passed to it differs.
                if (priceChange) {

                    priceQuantityChangeModule.showScreen(lineItem, "Change Price", backToEditView);

                } else {

                    priceQuantityChangeModule.showScreen(lineItem, "Change Quantity", backToEditView);
                }
            }
        }
    }

    /**
     * Checks the order and card first, then saves the card details, starts the worker and shows
     * the working screen with the given cancel timeout. Any failed check shows a message and
     * returns before the worker starts.
     */
    public void processDebitCard(String keyBlock, String pinBlock, double amount, 
        TenderCode code, boolean isDebit, int cancelTimeout) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Returns quietly when the open-sales check fails; resetLastAction and
        // updateCurrentOrderId are skipped.
        if (!checkOpenSalesOnly()) {

            return;
        }

        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {

            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order." );

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        if (currentOrder.swipe == null) {

            String msgTitle = getLiteral("Card Swipe or Number Error");
            String msgText = getLiteral("An error occured with the card swipe " +
                "or card number entered, please reswipe the card or reenter the card number." );

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        // Rejects the tender when overMaxChange reports that the amount would give more change
        // than this tender code allows.
        if (overMaxChange(code, amount)) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        int len = currentOrder.swipe.length;

        char[] charData = new char[len];

        // Widens each swipe byte to one char, so a swipe of n bytes gives a String of n chars with
        // no charset decoding.
        for (int i = 0; i < len; i++) {

            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);

        this.cardAmount = amount;
        this.cardTenderCode = code;
        this.cardIsDebit = isDebit;
        cardKeyData = keyBlock;
        cardPinData = pinBlock;

        // The flag and every card field are set before worker.start(), so they already hold this
        // card's data when the worker begins.
        gettingDebitCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        // Cleared before showing, so a true value after setVisible comes from this display only.
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {

            working.dispose();
        }
    }

    /**
     * Parses a card reply and returns true only when Status contains "OK" and RESULT is APPROVED
     * or the partial-approval value. Every other path shows a message box and returns false.
     */
    private boolean checkCardResponse(String cardType, String responseData, 
        boolean authOnly) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        boolean goodResponse = true;

        // Closes the working screen opened by processDebitCard before any message or dialog
        // appears.
        closeWorkingScreen();
         
        Tender lastTender = null;
        String printData = "";

        Order order = new Order(responseData, true);
           
        if (order != null && order.tenderings != null) {

               
            int len = order.tenderings.size();
                
            // Keeps the tender with the highest created value; because the test is a strict ">",
            // the earlier tender wins a tie. For created values 10, 30, 30 the first 30 is kept.
            for (int i = 0; i < len; i++) {
                   
                Tender thisTender = (Tender) order.tenderings.get(i);
                 
                if (lastTender == null) {
                     
                   lastTender = thisTender;
                   
                } else {
                     
                    if (thisTender.created > lastTender.created) {
                        
                        lastTender = thisTender;
                    }
                }
             }
             
             if (lastTender != null) {
                 
                printData = Utility.getElement("PrintData", lastTender.responseData);
             }
         }
         
         // Falls back to the top-level PrintData element when the newest tender has none or there
         // are no tenderings.
         if (printData.isEmpty()) {
             
               printData = Utility.getElement("PrintData", responseData);
         }
         
         newTenderId = Utility.getIntElement("NewTenderId", responseData);

         String status = Utility.getElement("Status", responseData);
         String result = Utility.getElement("RESULT", responseData);

        // Uses contains, so any Status that includes "OK" counts as success.
        if (status != null && status.contains("OK")) {

            // With no RESULT element the whole reply becomes the result, and the APPROVED test
            // below then compares the full reply text. Only when RESULT is present is the current
            // order replaced from the reply's Order element and the view refreshed.
            if (result.isEmpty()) {

                result = responseData;

            } else {

                result = Utility.getElement("RESULT", responseData);

                String orderXml = Utility.getElement("Order", responseData);

                setCurrentOrder(new Order(orderXml, true));

                refreshOrderView();
            }

            if (result.equalsIgnoreCase("APPROVED")) {

               // When the customer terminal has tips enabled, the print data is held in
               // savedPrintData and getCustomerTip runs instead of printing now.
               if (customerTerminalConnector != null &&
                   customerTerminalConnector.isTipsScreenEnabled()) {

                       savedPrintData = printData;
                       getCustomerTip();

               } else {

                   boolean getSignature = false;
                   
                   if (lastTender != null) {
                       
                       // Only tenders of type "D" or "A" ask for a signature; if
                       // getCustomerSignature returns true, printing and tenderAdded are skipped
                       // here.
                       if (lastTender.type.equalsIgnoreCase("D") ||
                           lastTender.type.equalsIgnoreCase("A")) {
                           
                           getSignature = getCustomerSignature(savedPrintData);      
                       } 
                   }

                   if (!getSignature) {

                        // tenderAdded runs in both branches; slips are printed first only when
                        // there is print data.
                        if (printData != null && !printData.isEmpty()) {

                            printCardSlips(printData);
                            tenderAdded(authOnly);

                        } else {

                            tenderAdded(authOnly);
                       }
                   }
               }

               resetLastAction(true);

            } else if (result.equalsIgnoreCase("PARITIALLY APPROVED")) {

                if (printData != null && !printData.isEmpty()) {

                    printCardSlips(printData);
                }

                tenderAdded(authOnly);

                resetLastAction(true);

                String approvedAmount = Utility.getElement("APPROVED_AMOUNT", responseData);

                String cardMsgTitle = getLiteral(result);

                String approvedMsg = getLiteral("Approved Amount:") + "     ";
                String currencySymbol = getLiteral("$") + " ";

                showMessageBox(this, approvedMsg + currencySymbol + approvedAmount, 
                    cardMsgTitle, null);

            } else {

                // Declined or other result: shows the localized result and AUTH_CODE under a title
                // built from cardType, such as "Debit Card Error".
                String authorization = Utility.getElement("AUTH_CODE", responseData);

                String cardErrorTitle = getLiteral(cardType + " Card Error");

                showMessageBox(this, getLiteral(result) + "\n\n" + authorization + "\n\n", cardErrorTitle, null);

                goodResponse = false;
            }

        } else if (status != null) {

            goodResponse = false;

            // These substrings are looked for anywhere in the raw reply; any other non-OK status
            // goes to checkServerReturnStatus with the "Credit Card" label.
            if (responseData.contains("UNKNOWN") || responseData.contains("EXPIRED") ||
                responseData.contains("INVALID") || responseData.contains("NOT_FOUND")) {

                String cardErrorTitle = getLiteral(cardType + " Card Error");

                showMessageBox(this, getLiteral(result) + "\n\n" + responseData + "\n\n", 
                    cardErrorTitle, null);

            } else {

                checkServerReturnStatus(responseData, "Credit Card");
            }

        } else {

            // A missing Status element is shown as an unrecognized card type.
            String cardErrorTitle = getLiteral(cardType + " Card Error");
            String cardErrorMsg = getLiteral(cardType + " Card Type not recognized");

            showMessageBox(this, cardErrorMsg, cardErrorTitle, null);

            goodResponse = false;
        }

        return goodResponse;
    }

    /**
     * Returns the debit tender unless the first four characters of getVersion() read as 2016 or
     * later, the country is US, and the station uses EMV through the "Mercury" gateway. In that
     * case null is returned so the debit tender is not offered.
     */
    public TenderCode getDebitCardTender() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (debitCardTender == null) {

            return null;
        }

        // For a version string "2016.3" this gives 2016. A version shorter than four characters
        // makes substring throw, and non-digits make Integer.valueOf throw NumberFormatException.
        String version = getVersion().substring(0, 4);
        int intVersion = Integer.valueOf(version);

        if (countryCode.equalsIgnoreCase("US") && intVersion >= 2016 &&
                stationSettings != null && stationSettings.useEmv &&
                stationSettings.emvGateway.equalsIgnoreCase("Mercury")) {

            return null;
        }

        return debitCardTender;
    }

    public TenderCode getEbtCardTender() {
        
        return ebtCardTender;
    }
    
    public TenderCode getEbtCashTender() {
        
        return ebtCashTender;
    }
    
    public void showReturnSalesView(int invoiceNumber) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Does nothing unless the return-sales module exists and reports itself loaded.
        if (returnSalesModule != null && returnSalesModule.isLoaded()) {

            returnSalesModule.setInvoiceNumber(invoiceNumber);
            returnSalesModule.showScreen();
        }
    }
 
    /**
     * Shows the item's loyalty point cost and the customer's balance, and redeems the line when
     * the first button ("Yes") is chosen. It needs currentOrder.customer to be set and the item
     * code to resolve through findItemByCode.
     */
    public boolean askRedeemLoyalty(LineItem lineItem) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Keeps up to two decimals and drops trailing zeros: 12.50 shows as "12.5", 3.456 as
        // "3.46" and -2 as "-2".
        DecimalFormat decimal = new DecimalFormat("####0.##;-####0.##");

        Item thisItem = findItemByCode(lineItem.itemId);

        String reedemMsg = getLiteral("Item") + " " + lineItem.itemDescription + " " + getLiteral("points") + " " +
            decimal.format(thisItem.loyaltyCost) + "\n" + getLiteral("Customer Balance") + " " +
            decimal.format(currentOrder.customer.loyaltyBalance) + "\n\n" +
            getLiteral("Would you like to redeem this item? ");

        String reedemTitle = getLiteral("Reedem Item");

        String[] buttons = {getLiteral("Yes"), getLiteral("No")};

        int ret = showMessageBox(this, reedemMsg, reedemTitle, buttons);

        // showMessageBox returns the index of the pressed button, and index 0 is "Yes".
        if (ret == 0) { // YES

            redeemLoyalty(lineItem);

            return true;
        }

        return false;
    }

    /**
     * Same prompt as the boolean form, but returns the price to use: 0 after a Yes answer,
     * otherwise the trialPrice passed in, unchanged.
     */
    public double askRedeemLoyalty(LineItem lineItem, double trialPrice) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        DecimalFormat decimal = new DecimalFormat("####0.##;-####0.##");
        Item thisItem = findItemByCode(lineItem.itemId);

        String reedemMsg = getLiteral("Item") + " " + lineItem.itemDescription + " " + 
            getLiteral("points") + " " + decimal.format(thisItem.loyaltyCost) + "\n" +
            getLiteral("Customer Balance") + " " +
            decimal.format(currentOrder.customer.loyaltyBalance) + "\n\n" +
            getLiteral("Would you like to redeem this item? ");

        String reedemTitle = getLiteral("Reedem Item");

        String[] buttons = {getLiteral("Yes"), getLiteral("No")};

        int ret = showMessageBox(this, reedemMsg, reedemTitle, buttons);

        if (ret == 0) { // YES

            redeemLoyalty(lineItem);
            trialPrice = 0;
        }

        return trialPrice;
    }

    /**
     * Comps the whole line with the loyalty reason: the comp amount is the line total, or the VAT
     * gross when that is above 0.001. Price, total and both VAT taxes are then zeroed. For a total
     * of 8.00 with vatGross 9.60, compAmount becomes 9.60.
     */
    public void redeemLoyalty(LineItem lineItem) {
     
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (loyaltyRedemptionReason == null) {

            return;
        }

        lineItem.compReason = loyaltyRedemptionReason;
        lineItem.compAmount = lineItem.total;

        if (lineItem.vatGross > 0.001) {

            lineItem.compAmount = lineItem.vatGross;
        }

        lineItem.price = 0;
        lineItem.total = 0;

        lineItem.vatTax1 = 0;
        lineItem.vatTax2 = 0;
        lineItem.vatGross = 0;

        // updateCurrentOrderLineItem takes no line argument, so the edited line must first be made
        // current.
        setCurrentLine(lineItem);

        updateCurrentOrderLineItem();
        orderChanged();
    }

    public Vector getCompReasonsList() {
        
        return compReasonsList;
    }
       
    /**
     * Resets to print-on and no email before asking, so when there is no receipt module the
     * receipt is printed and no email is sent.
     */
    public void checkReceiptOptions() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        emailAddress = "";
        printOptionSelected = true;

        if (receiptOptionsModule != null) {

            // Passes the current gift and summary choices in as defaults, then reads the user's
            // choices back after the screen closes.
            receiptOptionsModule.setPrintGiftReceipt(printGiftReceipt);
            receiptOptionsModule.setPrintSummarizeReceipt(printSummarizeReceipt);
            receiptOptionsModule.showScreen();
            printOptionSelected = receiptOptionsModule.printReceipt();
            setPrintGiftReceipt(receiptOptionsModule.printGiftReceipt());
            setPrintSummarizeReceipt(receiptOptionsModule.printSummarizeReceipt());
            emailAddress = receiptOptionsModule.getEmailAddress();
        }
    }

    /**
     * Turns a new, unsaved parent line into a return by negating its quantity and the quantity of
     * every child line linked to it, then recomputing each total. Child lines and lines that are
     * already saved are refused with a message.
     */
    public void returnLineItem(LineItem lineItem) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (lineItem.masterItem > 0) {

            String returnTitle = getLiteral("Return Item");

            String returnMsg1 = getLiteral("This line item cannot be returned.");
            String returnMsg2 = getLiteral("No return allowed for group items.");

            showMessageBox(this, returnMsg1 + "\n\n" + returnMsg2 + "\n\n", 
                returnTitle, null);
    
            return;
        }
        
        if (!lineItem.newLine) {

            String returnTitle = getLiteral("Return Item");

            String returnMsg1 = getLiteral("This line item cannot be returned.");
            String returnMsg2 = getLiteral("Item has already been saved and sent for preparation.");

            showMessageBox(this, returnMsg1 + "\n\n" + returnMsg2 + "\n\n", 
                returnTitle, null);
    
            return;
        }
                
        // 1L << 2 is the single-bit mask 4; the cast to long keeps the same form valid for bit
        // positions past 31.
        if (hasAccess((long) ((long) 1 << (long) 2))) {

            // Negation toggles the sign: quantity 2 at price 5.00 becomes -2 with total -10.00,
            // and running it again restores 2.
            lineItem.quantity *= -1;
            lineItem.total = lineItem.quantity * lineItem.price;

            setCurrentLine(lineItem);
            updateCurrentOrderLineItem();

            int len = currentOrder.lineItems.size();

            if (len > 0) {

                // Walks the lines from the end and changes only children whose masterItem equals
                // this line's id. Each child is made current before its update.
                for (int i = len - 1; i >= 0; i--) {

                    LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

                    if (thisLineItem.masterItem > 0 &&
                        thisLineItem.masterItem == lineItem.id) {

                        thisLineItem.quantity *= -1;
                        thisLineItem.total = thisLineItem.quantity * thisLineItem.price;

                        setCurrentLine(thisLineItem);
                        updateCurrentOrderLineItem();
                    }
                }
            }

            // Makes the parent current again so later actions work on the returned line, not on
            // its last child.
            setCurrentLine(lineItem);
            orderChanged();
        }
    }

    /**
     * Sets a new quantity on a line and scales each of its child lines by the same ratio. It
     * records the current user's id as the one who changed the quantity, so currentUser must be
     * set.
     */
    public void updateLineQuantity(LineItem lineItem, double newQuantity) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // A line with a serial number can only hold one unit, so any entry becomes -1 when
        // negative and otherwise 1: 5 becomes 1, -3 becomes -1 and 0 becomes 1.
        if (!lineItem.serialNumber.isEmpty()) {

            if (newQuantity < 0) {

                newQuantity = -1;

            } else {

                newQuantity = 1;
            }
        }

        double oldQuantity = lineItem.quantity;

        lineItem.changedQuantity = currentUser.id;
        lineItem.quantity = newQuantity;
        lineItem.total = newQuantity * lineItem.price;

        setCurrentLine(lineItem);
        updateCurrentOrderLineItem();

        int len = 0;

        if (currentOrder != null && currentOrder.lineItems != null) {
            
            len = currentOrder.lineItems.size();
        }

        if (len > 0) {

            for (int i = len - 1; i >= 0; i--) {

                LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

                if (thisLineItem.masterItem > 0 &&
                    thisLineItem.masterItem == lineItem.id) {

                     // Keeps each child's quantity per parent unit: a child of 4 under a parent
                     // going from 2 to 3 has a ratio of 2 and becomes 6.
                     double followOnQty = thisLineItem.quantity / oldQuantity;

                     thisLineItem.quantity = (followOnQty * newQuantity);

                     if (thisLineItem.quantity % 1 != 0) {

                         if (thisLineItem.noPartialQuantity) {

                             // For a fractional quantity, adding .5 before rounding gives the next
                             // whole number: 1.5 becomes 2.0 and rounds to 2, and 2.1 becomes 2.6
                             // and rounds to 3.
                             thisLineItem.quantity = Math.round(thisLineItem.quantity + .5);
                         }
                    }

                    if (pricingSetup != null) {

                        // Caps the scaled child quantity at the pricing setup's quantity limit;
                        // only an upper bound is applied.
                        if (thisLineItem.quantity > pricingSetup.quantityLimit) {

                            thisLineItem.quantity = pricingSetup.quantityLimit;
                        }
                    }

                    thisLineItem.total = thisLineItem.quantity * thisLineItem.price;

                    setCurrentLine(thisLineItem);
                    updateCurrentOrderLineItem();
                }
            }
        }

        setCurrentLine(lineItem);
        // Ends item editing and makes the parent line current before orderChanged runs.
        setIsEditingItem(false);
        orderChanged();
    }

    public void showPriceQuantityChangeScreen(boolean priceChange) {

        showPriceQuantityChangeScreen(currentLine, priceChange, true);
    }

    /**
     * Does nothing while choices are being gathered or an order is being split. It also stops on a
     * reopened order when the access check on the bit-37 mask fails. Otherwise it opens the dialog
     * on a separate thread, so this method returns without waiting for it.
     */
    public void showPriceQuantityChangeScreen(LineItem lineItem,
        boolean priceChange, boolean backToEditView) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (!gettingChoices() && !isSplitting()) {

            if (isOrderReopened() && !hasAccess((long) ((long) 1 << (long) 37), false, true)) {

                // Price and quantity changes on a reopened order need this access.
                
                return;
            }
        
            RequestPriceQuantityChange priceQuantityChange = 
                new RequestPriceQuantityChange(lineItem, priceChange, backToEditView);
            
            priceQuantityChange.start();
        }
    }
    
    /**
     * Opens the station settings dialog for the given client and station names and disposes of it
     * as soon as displayScreen returns.
     */
    public void displayStationSettingsScreen(String clientName,
        String stationName) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        StationSettingsScreen stationSettingsScreen = new StationSettingsScreen(null, true, this);

        stationSettingsScreen.setClientName(clientName);
        stationSettingsScreen.setStationName(stationName);
        stationSettingsScreen.displayScreen();

        stationSettingsScreen.dispose();
    }

    public void displayStationSettingsScreen() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Without a server connection no settings screen is shown; the names come from that
        // connection.
        if (serverConnection != null) {

            StationSettingsScreen stationSettingsScreen = new StationSettingsScreen(null, true, this);

            stationSettingsScreen.setClientName(serverConnection.clientName);
            stationSettingsScreen.setStationName(serverConnection.stationName);
            stationSettingsScreen.displayScreen();

            stationSettingsScreen.dispose();
        }
    }

    /**
     * Builds the config name as client name, a dash and the station name; client "Front" with
     * station "Register1" gives "Front-Register1", and an empty station name leaves just "Front".
     */
    public String getClientConfig(ServerConnection serverConnection) {

        String clientName = serverConnection.clientName;

        if (!serverConnection.stationName.isEmpty()) {

            clientName += "-" + serverConnection.stationName;
        }

        return connector.getClientConfig(clientName);
    }

    public String getClientConfig(String configName) {

        return connector.getClientConfig(configName);
    }

    public void saveStationSettings(String stationName, String stationConfigXml) {

        connector.updateConfigFile(stationName, stationConfigXml);
    }

    public String getPrinterTypeNames(int printerType) {

        return connector.getPrinterTypeNames(printerType);
    }

    public String getKeySetNames() {

        return connector.getKeySetNames();
    }

    /**
     * Creates an order first when there is none; the next line needs currentOrder to be set by
     * startNewOrder.
     */
    public void setOrderPriceLevel(int priceLevel) {

        if (currentOrder == null) {

            startNewOrder();
        }

        currentOrder.priceLevel = priceLevel;

        orderChanged();
    }

    /**
     * Returns null unless the reply's Status equals "OK" (case ignored). This exact match is
     * stricter than the contains test used for card replies.
     */
    public Customer getCustomerByCode(String customerCode) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        Customer customer = null;

        String resultXml = connector.getCustomerByCode(customerCode);

        String status = Utility.getElement("Status", resultXml);

        if (status.equalsIgnoreCase("OK")) {

            customer = new Customer(resultXml);
        }

        return customer;
    }

    /**
     * Always returns a Vector, never null: it is empty when nothing matches or when an
     * InterruptedException is passed to raiseException. Each Customer element in the reply becomes
     * one CustomerFiltered.
     */
    public Vector getFilteredCustomers(String filter) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        Vector customers = new Vector();

        try {

            // Clears any pending key entry before the search request is sent.
            clearKeyEntry();

            String customersXml = connector.getFilteredCustomers(filter);
            Vector customersXmlList = Utility.getElementList("Customer", customersXml);

            int len = customersXmlList.size();

            if (len > 0) {

                customers = new Vector();

                for (int i = 0; i < len; i++) {

                    String customerXml = (String) customersXmlList.get(i);

                    CustomerFiltered thisCustomer = new CustomerFiltered(customerXml);

                    customers.add(thisCustomer);
                }
            }

        } catch (InterruptedException ex) {

            raiseException(ex);
        }

        return customers;
    }

}
