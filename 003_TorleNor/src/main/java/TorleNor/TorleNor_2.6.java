/*
 * Turns item codes into order lines for a point-of-sale window and manages the current order and
 * attached scale. A FindItem thread waits until choices are no longer being collected, fetches the
 * item through the socket connector with findItemByCode, then either sends gift-card items to the
 * gift card screen on the Swing thread or passes the item to addItem. addItem builds a LineItem
 * from the item plus pending one-shot state (manual price, manual quantity, keyed digits, item
 * discount percent), resets that state and hands the line to addCurrentLine. Weighable items
 * instead become currentLine and trigger getWeight, whose result comes back through setQuantity or
 * scaleProblem. startNewOrder and startNewReturnOrder replace currentOrder and reset the per-order
 * fields that the other methods read.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.ScaleScannerBase;
import DorvaRen.ScanLineViewBase;
import ObraFen.POSSocketConnector;

import AccuServerBase.Utility;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Table;
import POSDataObjects.Tax;
import POSDataObjects.User;
import java.awt.Toolkit;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Source of item lookups; while it is null, findItemByCode always returns null and lookups
     * report "not found".
     */
    POSSocketConnector connector = null;
    ScaleModuleBase scaleModule = null;
    CustomerDisplayBase customerDisplayModule = null;
    ScanLineViewBase scanLineViewModule = null;
    QuickBarBase quickBarModule = null;
    ScaleScannerBase scaleScannerModule = null;
    User currentUser = null;
    /**
     * Maps display keys to localized text for getLiteral; keys with no entry are shown as the key
     * itself.
     */
    Hashtable literalsTable = new Hashtable();
    String changeText = "";
    Item currentItem = null;
    LineItem currentLine = null;
    /**
     * -1 means no line is selected; both order-start methods reset it to -1.
     */
    int selectedLineId = -1;
    private Order currentOrder = null;
    int nextLineNumber = 1;
    /**
     * While true, FindItem keeps polling before its lookup, and addItem ignores new items.
     */
    boolean gettingChoices = false;
    boolean orderChanged = false;
    Vector followOnItems = null;
    /**
     * Characters typed on the keypad; the first codeIndex of them become the price of a
     * zero-priced item in addItem.
     */
    char keyChars[] = null;
    int codeIndex = 0;
    boolean readingSwipe = false;
    /**
     * The carryOut and delivery flags of every new order are derived from this value: "DineIn"
     * gives carry-out false, "Delivery" gives carry-out and delivery true, and any other value
     * gives carry-out only.
     */
    String orderTypeDefault = "DineIn";
    int guestCount = 0;
    Table selectedTable = null;
    User currentManager = null;
    boolean inReturnCheckMode = false; // when true, added items get a negative quantity
    boolean isWeighing = false; // don't permit getting weight when weighing
    boolean manualPrice = false;  // true when the price has been entered by the user
    /**
     * Used by addItem only while manualPrice is true; addItem clears manualPrice once a line is
     * built.
     */
    double userPrice = 0.00;
    boolean manualQuantity = false;
    /**
     * Used by addItem only while manualQuantity is true; whole numbers are required for items
     * flagged noPartialQuantity.
     */
    double userQuantity = 0.00;
    boolean debugLogging = false;
    double triPOSEMVGratuity = 0.0;
    boolean printOptionSelected = true;
    String emailAddress = "";
    boolean printGiftReceipt = false;
    boolean gettingSerialNumber = false;
    boolean gettingOptionalItems = false;
    Vector groupItems = null;
    /**
     * One-shot percentage applied to the next non-group line and then reset to zero.
     */
    double discountItemPercent = 0.0;
    boolean autoGratuity = true;
    double groupDiscountItemPercent = 0.0;
    int groupDiscountMasterId = 0;
    /**
     * When true, addItem requires an extra access check before any item can be added.
     */
    boolean isOrderReopened = false;

    boolean overrideForceGuestCount = false;

    /**
     * Tax code copied into every order created by startNewOrder.
     */
    String posTaxCode = "";
  
    /**
     * Runnable posted to the Swing event thread so the gift card screen is updated from that
     * thread rather than from the FindItem thread.
     */
    class DisplayProcessGiftCard implements Runnable {

        Item item = null;

        DisplayProcessGiftCard(Item item) {
            this.item = item;
        }

        /**
         * Does nothing unless the gift card screen exists and is loaded; otherwise it drops any
         * temporary line, clears the manual price and quantity flags, and sends the screen empty
         * CardData and Action elements followed by the item's XML.
         */
        public void run() {
             if (giftcardSalesScreenModule != null && giftcardSalesScreenModule.isLoaded()) {
               if(orderViewModule != null)
                {
                    manualPrice = false;
                    manualQuantity = false;
                    orderViewModule.removeTempLineItem();
                              
                }
                setGettingItem(false);
                orderChanged();  
                String cardData = "<CardData></CardData><Action></Action>" + item.toXml();
                giftcardSalesScreenModule.output(cardData);
                
            }
        }
    }

  
    /**
     * Background lookup for one scanned or keyed code, so the network call in findItemByCode does
     * not block the window.
     */
    private class FindItem extends Thread {
        private String itemId = "";
        private String comoRedemptionCode = "";
        public FindItem(String itemId, String comoRedemptionCode) {
            this.itemId = itemId;
            this.comoRedemptionCode = comoRedemptionCode;
        }

        public void run() {
            // Polls every 100 ms; if gettingChoices never clears, this thread never proceeds to
            // the lookup.
            while (gettingChoices) {
                pause(100); // wait until choices are no longer being collected
            }
            Item addedItem = findItemByCode(itemId);
            if (addedItem != null) {
                // The server marks unusable items with this sentinel code and puts the reason in
                // the description, which is shown as the message.
                if (!addedItem.code.equalsIgnoreCase("*Item_Invalid*")) {
                    if (!addedItem.isGiftCardActivate && !addedItem.isGiftCardIncrement)
                    {
                        addItem(addedItem, comoRedemptionCode);
                    }
                    else
                    {
                        // Gift card items are not added here; they are handed to the Swing thread
                        // for the gift card screen.
                        SwingUtilities.invokeLater(new DisplayProcessGiftCard(addedItem));
                    }
                } else {
                    String itemErrorTitle = getLiteral("Item Error");
                    showMessageBox(new JFrame(), addedItem.description, itemErrorTitle, null);
                }
            } else {
                itemFoundError(itemId, 1); // item not found
            }
            // Runs on every outcome, found or not, so the item-entry state is always released and
            // the scan hint restored.
            setGettingItem(false);
            if (scanLineViewModule != null) {
                scanLineViewModule.setHint();
            }
        }
    }

     /**
      * Looks the key up in literalsTable; a missing, empty or blank entry returns the key, so
      * getLiteral("Item Error") yields "Item Error" when no translation exists.
      */
     public String getLiteral(String name) {
        String result = (String) literalsTable.get(name);
        if (result == null || result.trim().isEmpty()) {
            result = name; // fall back to the key itself
        }
        return result;
    }

    public void setQuantity(double quantity) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Weights below 0.0001 count as zero, so a reading of 0.00005 is rejected with a message
        // and the weighing flag is cleared.
        if (quantity < 0.0001)//zero or less than zero weight
        {
             String scaleTitle = getLiteral("Scale Problem");
             String scaleMsg1 = getLiteral("Scale weight is zero or less than zero.");
             String scaleMsg2 = getLiteral("Please try again.");
             showMessageBox(this, scaleMsg1 + "\n\n" + scaleMsg2, scaleTitle, null);
             isWeighing = false;
        }
        else if (currentLine != null) {
            currentLine.quantity = quantity;
            if (scaleModule != null) {
                double currentTare = 0.0;
                // If the scale cannot report its tare, the line is recorded with a tare of zero
                // instead of failing.
                try {
                    currentTare = scaleModule.getTare();
                } catch (Exception ex) {
                    currentTare = 0.0;
                }
                currentLine.tare = currentTare;
            }
        } else {
            // With no pending line the weight is discarded and weighing simply ends.
            if (isWeighing) {
                isWeighing = false;
            }
        }
       
    }

    public void scaleProblem(int statusCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging("Scale statusCode = " + statusCode);
        // The Windows question sound is read as a desktop property; where the platform defines no
        // such property the result is null and no sound is played.
        Runnable runnable = (Runnable)Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.question");

        if (runnable != null) {
            runnable.run();
        }
        String problemTitle = getLiteral("Scale Problem");
        String problemMsg = getLiteral("Unknown scale problem");
        // Status 2, 1 and 0 get specific messages; any other code keeps the generic "Unknown scale
        // problem" text.
        if (statusCode == 2) {
            problemMsg = getLiteral("No item on scale");
        }
        if (statusCode == 1) {
            problemMsg = getLiteral("Scale in motion");
        }
        if (statusCode == 0) {
             problemMsg = getLiteral("Invalid weight, Please try again.");
        }
        showMessageBox(this,problemMsg,problemTitle,null);
        // Always clears the weighing flag so addItem accepts items again.
        isWeighing = false;
    }

    public void getWeight() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // With no scale attached nothing is requested and isWeighing stays unchanged.
        if (this.scaleModule != null) {
             isWeighing = true;
            scaleModule.output("getWeight");
        }
    }

    public void setScaleModule(ScaleModuleBase scaleModuleBase) {
        this.scaleModule = scaleModuleBase;
    }

    public void setCustomerDisplayModule(CustomerDisplayBase customerDisplayBase) {
        this.customerDisplayModule = customerDisplayBase;
    }

    public void setScaleScannerModule(ScaleScannerBase scaleScannerBase) {
        this.scaleScannerModule = scaleScannerBase;
    }

    /**
     * Uses an empty redemption code, which addItem stores in the line's comoRedemptionCode.
     */
    public void addItem(Item item) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        addItem(item, "");
    }

    public void addItem(Item item, String comoRedemptionCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Any pending choice, weighing, serial-number or optional-item prompt makes the call
        // return immediately, so the item is dropped rather than queued.
        if (this.gettingChoices || this.isWeighing  || this.gettingSerialNumber || this.gettingOptionalItems) {
            return;
        }
        if (item.code.compareToIgnoreCase("*Item_Invalid*") == 0) {
            showMessageBox(this, item.description, this.getLiteral("Item Not Valid"), null);
            return;
        }
        // Reopened orders need the access check to pass before items can be added; a failed check
        // returns before any state is touched.
        if (this.isOrderReopened() && !this.hasAccess(137438953472L, false, true))
        {
            return;
        }
        this.currentItem = item;
        LineItem thisLine = new LineItem();
        thisLine.id = 0;
        if (item.scale) {
            // Weighable items stop here: the line waits in currentLine for setQuantity, and the
            // rest of this call adds it only if its quantity is already non-zero.
            this.currentLine = thisLine; // needs to be before time consuming
            // scale get weight.
            if (scaleModule == null) {
                String messageTitle = getLiteral("No Scale Defined");
                showMessageBox(this, getLiteral("Item is weighable and no scale is defined to the POS"), messageTitle, null);
            } else {
                getWeight();
            }
        } else {
            // An embedded price forces a quantity of 1, while an embedded quantity alone uses the
            // item's quantity, for example 2.5 from the barcode.
            if (item.embeddedBarcodePrice || item.embeddedBarcodeQuantity) {
                thisLine.quantity = item.quantity;
                thisLine.changedQuantity = "Barcode";
                if (item.embeddedBarcodePrice) {
                    thisLine.changedPrice = "Barcode";
                    thisLine.quantity = 1.0;
               }
            } else if (manualQuantity == true) {
                // The remainder test rejects fractional amounts: 2.5 % 1 is 0.5 and is refused,
                // while 3.0 % 1 is 0 and passes.
                if (item.noPartialQuantity && ((userQuantity % 1) > 0)) {
                    // partial quantity is not allowed: notify the user and discard the item
                    showMessageBox(this, item.description, this.getLiteral("Partial Quantity not allowed for this item."), null);
                    return;
                }
                else {
                    // Bundles and flex group items always get quantity 1; a warning appears only
                    // when more than one was requested.
                    if (!item.isBundle && !isFlexGroupItem(item.code)) {
                        thisLine.quantity = userQuantity;
                        thisLine.changedQuantity = currentUser.id;
                    } else {
                        if (userQuantity > 1.0) {
                            if (item.isBundle) {
                                showMessageBox(this, this.getLiteral("Item is a Group Item and quantity will be reset to 1."), item.description, null);
                            } else if (isFlexGroupItem(item.code)) {
                                showMessageBox(this, this.getLiteral("Item is a Flex Group Item and quantity will be reset to 1."), item.description, null);
                            }
                        }

                        thisLine.quantity = 1.0;
                    }
                }
            } else {
                thisLine.quantity = 1.0;
            }
        }
        // Return mode negates whatever quantity was chosen, so 2 becomes -2.
        if (inReturnCheckMode) {
            thisLine.quantity *= -1.0;
        }
        if (item.isGiftCardActivate || item.isGiftCardIncrement) {
            thisLine.isGiftCard = true;
        }
        // Only non-zero quantities, outside ±0.0001, produce a line; otherwise the call falls
        // through to clearing key entry.
        if (thisLine != null && (thisLine.quantity < -0.0001 || thisLine.quantity > 0.0001)) {
            if (item.scale) {
                thisLine.isScale = true;
            }
             // The "ComoBenefit" marker is recorded as the price-change reason; any other value is
             // kept as the line's redemption code.
             if (comoRedemptionCode.equalsIgnoreCase("ComoBenefit")) {
                thisLine.changedPrice = comoRedemptionCode;
            } else {
                thisLine.comoRedemptionCode = comoRedemptionCode;
            }
            thisLine.displayOnRemote = true;
            thisLine.itemId = item.code;
            thisLine.itemDescription = item.description;
            thisLine.altDescription = item.alternateDescription;
            thisLine.list = item.list;
            thisLine.courseName = item.courseName;
            // A user-entered price records who changed it and, when a manager is signed in, which
            // manager.
            if (manualPrice == true) {
                thisLine.price = userPrice;
                thisLine.changedPrice = getPOSCurrentUser().id;
                User currentManager = getCurrentManager();
                if (currentManager != null) {
                    thisLine.manager = currentManager.id;
                }
            } else if (item.price < 0.0001 && item.price > -0.0001) {
                if(keyChars != null) {
                    if(codeIndex>0) {
                        String enteredPrice = new String(keyChars, 0, codeIndex);
                        try {
                            thisLine.price = Double.valueOf(enteredPrice);
                        } catch (NumberFormatException ex) {
                            thisLine.price = item.price;
                        }
                    }
                }
            } else {
                thisLine.price = item.price;
            }
            // The catalog price is kept separately even when the line price was overridden.
            thisLine.originalPrice = item.price;
            thisLine.noDiscount = item.noDiscount;
            // A tax object is created when the new line has none, so the taxable flag can be set
            // on it.
            if (thisLine.tax == null) {
                thisLine.tax = new Tax();
            }
            thisLine.tax.taxable = item.taxable;
            thisLine.taxable = item.taxable;
            thisLine.isAppetizer = item.isAppetizer;
            thisLine.itemType = item.type;
            thisLine.itemCategory = item.itemCategory;
            // Manual price and quantity are one-shot; they are cleared once a line is built, so
            // the next item uses normal pricing.
            orderChanged = true;
            manualPrice = false;
            manualQuantity = false;

            // apply a pending item discount percentage to this line
            if (this.discountItemPercent > 0 && !item.isGroup) {
                thisLine.price = thisLine.price * (1.00 - (this.discountItemPercent / 100.00));
                thisLine.changedPrice = currentUser.id;
                this.discountItemPercent = 0.00;
            }
            thisLine.noPartialQuantity = item.noPartialQuantity;
            this.currentLine = thisLine;
            // The serial-number screen is shown before the line is added, while currentLine still
            // refers to this line.
            if (currentItem.serialized) {
                showEditSerialNumberScreen();
            }
            addCurrentLine();
            if (currentItem.operatorMessage) {
                String messageTitle = getLiteral("Operator Message");
                showMessageBox(this,currentItem.operatorMessageText,messageTitle,null);
            }
        }
        // Runs on every path that reaches here, including when no line was added, so keyed digits
        // never carry over to the next item.
        clearKeyEntry();
        if (this.isWeighing){ 
            this.isWeighing = false;
        }

        return;
    }

    /**
     * Error 3 reports an invalid user and error 1 an unknown item; any other code only plays the
     * sound.
     */
    private void itemFoundError(String itemId, int error) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setGettingItem(false); 
        Runnable runnable = (Runnable)Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.question");

        if (runnable != null) {
            runnable.run();
        }
        if (error == 3) { // invalid user
            String noUserMsg = getLiteral("Not logged in or Invalid User");
            String noUserTitle = getLiteral("Invalid User");
            showMessageBox(this, noUserMsg, noUserTitle, null);
        } else if (error == 1) { // item not found
            String notFoundMsg1 = getLiteral("Item");
            String notFoundMsg2 = getLiteral("not found.");
            String notFoundTitle = getLiteral("Item Error");
            String codes = "";
            // Logs each character's numeric code, so "A1" logs " 65 49", which exposes
            // non-printing characters a scanner may have sent.
            int len = itemId.length();
            for (int i = 0; i < len; i++) {
                char thisChar = itemId.charAt(i);
                int code = (int) thisChar;
                codes += " " + code;
            }
            debugLogging("Item " + itemId + " not Found - codes: " + codes);
            showMessageBox(this, notFoundMsg1 + " " + itemId + " " + notFoundMsg2, notFoundTitle, null);
        }
    }

    /**
     * Returns an Item only when the reply's Status is "OK" in any case, parsing its Data element;
     * any other status, a null connector or an interrupted request gives null.
     */
    public Item findItemByCode(String code) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        Item item = null;
        String itemXml = "";
        if (connector != null) {
            try {
                // The last-action state is reset before the server call is made.
                resetLastAction();
                String replyXml = connector.getItem(code);
                String status = Utility.getElement("Status", replyXml);
                String itemError = Utility.getElement("Error", replyXml);
                if (status.compareToIgnoreCase("OK") == 0) {
                    itemXml = Utility.getElement("Data", replyXml);
                    item = new Item(itemXml);
                } else {
                    if (itemError == null || itemError.isEmpty()) {
                        item = null;
                    }
                }
            } catch (InterruptedException ex) {
                // An interruption is passed to raiseException and the method still returns null.
                raiseException(ex);
            }
        }
        return item;
    }
    
    /**
     * Builds a return order around the supplied lines, copying customer, discount item, shift,
     * table and tax code from the invoiced order; it expects currentUser to be set.
     */
    public void startNewReturnOrder(Order invoicedOrder, Vector lineItems) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setChangeText("");
        if (currentOrder != null) {
            logText("ORDER OVERWRITE WARNING...Starting new return order with current order present.");
        }
        currentOrder = new Order();
        currentOrder.created = new Timestamp(new Date().getTime());
        currentOrder.lineItems = lineItems;
        // The next line number is taken from the count of supplied lines, so three lines give 3.
        nextLineNumber = lineItems.size();
        currentOrder.nextLineNumber = nextLineNumber;
        currentOrder.user = currentUser.id;
        currentOrder.displayOnRemote = true;
        currentOrder.carryOut = !orderTypeDefault.equalsIgnoreCase("DineIn");
        currentOrder.delivery = orderTypeDefault.equalsIgnoreCase("Delivery");
        currentOrder.guestCount = guestCount;
        readingSwipe = false;
        // Return orders never get automatic gratuity, whatever the autoGratuity setting says.
        currentOrder.autoGratuity = false;
        selectedLineId = -1;
        if (quickBarModule != null) {
            quickBarModule.setCurrentOrder(currentOrder);
        }
        currentOrder.customer = invoicedOrder.customer;
        currentOrder.discountItem = invoicedOrder.discountItem;
        currentOrder.shift = invoicedOrder.shift;
        currentOrder.table = invoicedOrder.table;
        currentOrder.taxCode = invoicedOrder.taxCode;
        orderChanged();
    }
    
    
    
   
      /**
       * Resets receipt options and per-order discount and gratuity state, then builds an empty
       * order owned by the current user; it expects currentUser to be set.
       */
      public void startNewOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging("*** StartNewOrder ***");
        emailAddress = "";
        printOptionSelected = false;
        printGiftReceipt = false;
        isOrderReopened = false;

        this.setChangeText("");
        if (currentOrder != null) {
            logText("ORDER OVERWRITE WARNING...Starting new order with current order present.");
        }
        currentOrder = new Order();
        // The follow-on and group lists are emptied in place rather than replaced, so other
        // holders of these lists see the change.
        if (followOnItems != null) {
            followOnItems.clear();
        }
        if (groupItems != null) {
            groupItems.clear();
        }
        currentOrder.taxCode = posTaxCode;

        currentOrder.created = new Timestamp(new Date().getTime());
        currentOrder.lineItems = new Vector<LineItem>();
        nextLineNumber = 1;
        currentOrder.user = currentUser.id;
        currentOrder.displayOnRemote = true;
        currentOrder.carryOut = !orderTypeDefault.equalsIgnoreCase("DineIn");
        currentOrder.delivery = orderTypeDefault.equalsIgnoreCase("Delivery");
        currentOrder.guestCount = guestCount;
        readingSwipe = false;
        currentOrder.autoGratuity = autoGratuity;
        selectedLineId = -1;
        if (quickBarModule != null) {
            quickBarModule.setCurrentOrder(currentOrder);
        }
        changeText = "";
        updateTotalView();
        groupDiscountItemPercent = 0.0;
        groupDiscountMasterId = 0;
        triPOSEMVGratuity = 0.0;
        
        // A table chosen before the order starts is attached by name.
        if (selectedTable != null) {
            currentOrder.table = selectedTable.name;
        }

        // The override is cleared first so the guest-count check at order start runs from a clean
        // state.
        overrideForceGuestCount = false;
        if (!this.checkForceGuestCountOnOrderStart()) {
            return;
        }
    }
    
    
    /**
     * Delegates with both flags false.
     */
    public void addCurrentLine() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.addCurrentLine(false, false);
    }
}
