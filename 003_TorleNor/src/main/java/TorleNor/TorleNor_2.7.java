/*
 * Builds and edits the order in progress on the point-of-sale frame: it adds line items after an
 * availability check, expands bundles and follow-on items into extra lines, collects choices,
 * removes lines, choices and tenders, and saves the order through the socket connector.
 * addCurrentLine and doneGettingChoices share the queues followOnItems and groupItems.
 * addCurrentLine fills the queues and consumes a queued entry when a line with that code arrives.
 * doneGettingChoices appends the current line and passes the head of each queue to setItem. Line
 * numbering comes from nextLineNumber. Removals run on a RequestRemoveLine thread, and removeLine
 * polls the busy flags before it changes the order.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.OptionalItemsBase;
import ObraFen.POSSocketConnector;

import WelbeRo.OptionalItem;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;
import POSDataObjects.Item;
import POSDataObjects.ItemChoice;
import POSDataObjects.ItemGroup;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Used only by saveOrder, which sends the order XML together with the current user's id and
     * till.
     */
    POSSocketConnector connector = null;
    DisplayOrderViewBase orderViewModule = null;
    TorleNorObject selectChoicesViewModule = null;
    OptionalItemsBase optionalItemsModule = null;
    WorkingScreen working = null;
    User currentUser = null;
    Item currentItem = null;
    LineItem currentLine = null;
    private Order currentOrder = null;
    /**
     * Counter for line ids, increased for every added line and every void line; its value is also
     * added to the creation timestamp.
     */
    int nextLineNumber = 1;
    LineItem selectedLineItem = null;
    boolean gettingChoices = false;
    boolean orderChanged = false;
    /**
     * Queue of OptionalItem follow-ons still waiting for their line; an entry is removed when
     * addCurrentLine matches its code.
     */
    Vector followOnItems = null;
    /**
     * Reused list of follow-on candidates offered to the user; it is cleared before each item's
     * follow-ons are built.
     */
    ArrayList optionalItems = new ArrayList();
    /**
     * Copied into each new line's sort field.
     */
    public int seatNumber = 0;
    /**
     * Set just before orderChanged runs; removeLine waits while this flag or isUpdatingOrderView
     * is true.
     */
    boolean isCalculating = false;
    boolean isSplitting = false;
    boolean isUpdatingOrderView = false;
    User currentManager = null;
    TorleNorObject saveScreen = null;//Called from the caller variable on the working screen for saving a new order.
    boolean inReturnCheckMode = false;//True when return check button is pressed.
    double userQuantity = 0.0; //Variable used to get what the user inputs for a quantity, but not displayed on the screen.
    boolean debugLogging = false;
    boolean gettingOptionalItems = false;
    /**
     * Queue of ItemGroup bundle details still to be added, each tagged with the id of its bundle's
     * master line.
     */
    Vector groupItems = null;
    /**
     * Counts adds that happen while either queue is non-empty; above 99 the queues are dropped as
     * a definition loop.
     */
    int itemLoopCount = 0;
    /**
     * Pending discount percent that the next bundle line takes over as its group discount.
     */
    double discountItemPercent = 0;
    Tender voidCardTender = null;
    boolean voidingCardTender = false;
    double groupDiscountItemPercent = 0;
    /**
     * Id of the bundle master line whose detail lines receive groupDiscountItemPercent.
     */
    int groupDiscountMasterId = 0;
    boolean isOrderReopened = false;

    /**
     * Tax code given to any order saved without one.
     */
    String posTaxCode = "";

    /**
     * Runnable posted with SwingUtilities.invokeLater so the redraw runs on the event thread. It
     * redraws the order only when the shift tab view exists and its panel is hidden, and it always
     * refreshes the totals view.
     */
    class DisplayOrderUpdater implements Runnable {

        @Override
        public void run() {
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

    /**
     * Sorts line items by ascending id. A null, or an object whose class is not exactly LineItem,
     * compares equal to everything.
     */
    public class LineItemCompare implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            if ((o1 == null) || (o1.getClass() != LineItem.class)) {
                return 0;
            } else if ((o2 == null) || (o2.getClass() != LineItem.class)) {
                return 0;
            } else {
                int id1 = ((LineItem) o1).id;
                int id2 = ((LineItem) o2).id;
                if (id1 == id2) {
                    return 0;
                } else if (id1 < id2) {
                    return -1;
                } else if (id1 > id2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Thread that pushes the order total and the tender total to the customer display, leaving the
     * caller's thread free; it does nothing when there is no display module or no order.
     */
    class CustomerDisplayTotal extends Thread {

        public void run() {
            if (customerDisplayModule != null) {
                if (currentOrder != null) {
                    double tenderTotal = getTenderTotal();
                    double total = currentOrder.total;
                    customerDisplayModule.showTotal(total, tenderTotal);
                }
            }//end customerDisplayModule null check
        }//end run
    }//end CustomerDisplayTotal

    public void addCurrentLine(boolean recursive, boolean overrideAvailability) {
        // Stack trace index 1 is this method and index 2 is its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentLine == null) {
            return;
        }
        // While choices for the previous line are still being collected, no new line is added; the
        // choice view is refreshed with the item's choice group instead.
        if (gettingChoices) {
            if (selectChoicesViewModule != null) {
                if (selectChoicesViewModule.isLoaded()) {
                    selectChoicesViewModule.output(currentItem.choiceGroup);
                }
            }
            return;
        }
        // Units still on hand are the item's available count minus the quantities of every line on
        // the order with the same code. Example: 10 available with lines of 3 and 2 leaves 5; with
        // warnAvailableNumber 2, a quantity of 4 exceeds 5 - 2 = 3, so confirmAvailable(5) runs.
        if (!overrideAvailability) {
            if (!currentItem.trackAvailableOption.equalsIgnoreCase("NONE")) {
                double available = currentItem.available;
                if (currentOrder != null) {
                    int len = currentOrder.lineItems.size();
                    for (int i = 0; i < len; i++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                        if (thisLine.itemId.equalsIgnoreCase(currentItem.code)) {
                            available -= thisLine.quantity;
                        }
                    }
                }//currentOrder != null
                if (currentLine.quantity > available - currentItem.warnAvailableNumber) {
                    confirmAvailable((int) Math.round(available));
                    // Returning here means confirmAvailable decides whether this line is added,
                    // calling back with the availability check overridden.
                    return;
                }
            }
        }

        // The order must exist before the line is numbered and stamped with its fields.
        if (currentOrder == null) {
            startNewOrder();
        }
        currentLine.id = nextLineNumber++;
        // Adding the counter to the millisecond time gives lines created in the same millisecond
        // distinct, rising timestamps.
        currentLine.created = (new Date()).getTime() + nextLineNumber;
        currentLine.userId = currentUser.id;
        currentLine.total = currentLine.quantity * currentLine.price;
        currentOrder.displayOnRemote = true;
        orderChanged = true;
        if (currentManager != null) {
            currentLine.manager = currentManager.id;
        }
        currentLine.carryOut = currentOrder.carryOut;
        // An item whose follow-ons or bundle details lead back to itself would keep both queues
        // filled, so after 100 consecutive adds the queues are emptied and the user is told.
        if ((followOnItems != null && !followOnItems.isEmpty()) || (groupItems != null && !groupItems.isEmpty())) {
            itemLoopCount++;
            if (itemLoopCount > 99) {
                if (followOnItems != null && !followOnItems.isEmpty()) {
                    followOnItems.clear();
                }
                if (groupItems != null && !groupItems.isEmpty()) {
                    groupItems.clear();
                }
                itemLoopCount = 0;
                String msgTitle = getLiteral("Item Definition Error");
                String msgText1 = getLiteral("Order contains an Item that is in a loop.");
                String msgText2 = getLiteral("Item FollowOn or Group Item definition needs redefined.");
                showMessageBox(this, msgText1 + "\n\n" + msgText2, msgTitle, null);
                return;
            }
        } else {
            itemLoopCount = 0;
        }

        // The first queued follow-on with exactly this item code supplies the master line id and
        // the precomputed quantity; it is removed so it cannot be applied twice.
        if (followOnItems != null && !followOnItems.isEmpty()) {
            int len = followOnItems.size();
            for (int i = 0; i < len; i++) {
                OptionalItem optionItem = (OptionalItem) followOnItems.get(i);
                if (optionItem.code.equals(currentLine.itemId)) {
                    currentLine.masterItem = optionItem.masterFollowOnItemKey;
                    currentLine.quantity = optionItem.quantity;
                    currentLine.total = currentLine.quantity * currentLine.price;
                    if (!followOnItems.isEmpty()) {
                        if (followOnItems.contains(optionItem)) {
                            followOnItems.remove(optionItem);
                        }
                    }
                    break;
                }
            }
        }

        // A bundle detail sets price, quantity, master link and print flag on the line. A detail
        // marked as a choice item keeps the line's own price. The group discount applies only to
        // details of the master that holds it: a price of 8.00 at 25 percent becomes 8.00 * 0.75 =
        // 6.00.
        if (groupItems != null && !groupItems.isEmpty()) {
            int len = groupItems.size();
            for (int i = 0; i < len; i++) {
                ItemGroup itemGroup = (ItemGroup) groupItems.get(i);
                if (itemGroup.detailItem.equals(currentLine.itemId)) {
                    if (!itemGroup.isChoiceItem) {
                        currentLine.originalPrice = itemGroup.price;
                        currentLine.price = itemGroup.price;
                    }
                    if (groupDiscountItemPercent > 0 && groupDiscountMasterId == itemGroup.masterGroupItemKey) {
                        currentLine.price = currentLine.price * (1 - (groupDiscountItemPercent / 100));
                        currentLine.changedPrice = currentUser.id;
                    }
                    currentLine.quantity = itemGroup.quantity;
                    currentLine.masterItem = itemGroup.masterGroupItemKey;
                    currentLine.doNotPrint = !itemGroup.print;
                    // In return-check mode the detail quantity is negated after it is copied from
                    // the group, so the total below becomes negative.
                    if (inReturnCheckMode) {
                        currentLine.quantity *= -1;
                    }
                    currentLine.total = currentLine.quantity * currentLine.price;
                    if (!groupItems.isEmpty()) {
                        if (groupItems.contains(itemGroup)) {
                            groupItems.remove(itemGroup);
                        }
                    }
                    break;
                }
            }
        }
        // For a bundle, each detail is tagged with this line's id and queued. A pending item
        // discount moves to this bundle and is cleared so no other line inherits it.
        if ((currentItem.detailItems != null && !currentItem.detailItems.isEmpty()) && currentItem.isBundle) {
            currentLine.isBundle = true;
            if (groupItems == null) {
                groupItems = new Vector();
            }
            if (discountItemPercent > 0) {
                groupDiscountItemPercent = discountItemPercent;
                groupDiscountMasterId = currentLine.id;
                discountItemPercent = 0;
            }
            int len = currentItem.detailItems.size();
            for (int i = 0; i < len; i++) {
                ItemGroup itemGroup = (ItemGroup) currentItem.detailItems.get(i);
                itemGroup.masterGroupItemKey = currentLine.id;
                groupItems.add(itemGroup);
            }
        }
        // Follow-on quantity is the per-unit quantity times this line's quantity, e.g. 2 per unit
        // on a line of 3 gives 6. When the item asks and an optional-items screen exists,
        // candidates go to the user; otherwise they are queued as selected.
        if (currentItem.followOns != null && currentItem.followOns.items != null) {
            if (followOnItems == null) {
                followOnItems = new Vector();
            }
            optionalItems.clear();
            int len = currentItem.followOns.items.size();
            for (int i = 0; i < len; i++) {
                Item thisItem = (Item) currentItem.followOns.items.get(i);

                if (currentItem.followOns.ask && optionalItemsModule != null) {
                    OptionalItem optionItem = new OptionalItem();
                    optionItem.code = thisItem.code;
                    optionItem.quantity = thisItem.quantity * currentLine.quantity;
                    optionItem.description = thisItem.description;
                    optionItem.selected = currentItem.followOns.ask;
                    optionItem.masterFollowOnItemKey = currentLine.id;
                    optionalItems.add(optionItem);
                } else {
                    OptionalItem optionItem = new OptionalItem();
                    optionItem.code = thisItem.code;
                    optionItem.quantity = thisItem.quantity * currentLine.quantity;
                    optionItem.selected = true;
                    optionItem.masterFollowOnItemKey = currentLine.id;
                    followOnItems.add(optionItem);
                }
            }
            // Only the candidates still marked selected after showScreen returns are queued;
            // gettingOptionalItems is true for the duration of the screen.
            if (currentItem.followOns.ask && !optionalItems.isEmpty() && optionalItemsModule != null) {
                gettingOptionalItems = true;
                optionalItemsModule.setCurrentItem(currentItem);
                optionalItemsModule.setItems(optionalItems);
                optionalItemsModule.showScreen();
                if (optionalItems != null) {
                    len = optionalItems.size();
                    for (int i = 0; i < len; i++) {
                        OptionalItem optionItem = (OptionalItem) optionalItems.get(i);
                        if (optionItem.selected) {
                            followOnItems.add(optionItem);
                        }
                    }
                }
                gettingOptionalItems = false;
            }
        }

        currentLine.sort = seatNumber;
        // Keeps this line so it can be put back into currentLine before choices are collected,
        // whatever doneGettingChoices left there.
        LineItem thisLine = currentLine;
        // A recursive call leaves appending the line and advancing the queues to its caller.
        if (!recursive) {
            doneGettingChoices();
        }//end !recursive

        if (selectChoicesViewModule != null) {
            if (currentItem.choiceGroup == null || currentItem.choiceGroup.length() <= 0) {
                //ChoiceGroup is invalid
            } else {
                // gettingChoices stays true until doneGettingChoices clears it, and addCurrentLine
                // adds nothing while it is set.
                gettingChoices = true;
                currentLine = thisLine;
                debugLogging("begin getting choices");
                selectChoices(currentItem.choiceGroup, false);
            }
        }//end selectChoicesViewModule != null
        viewOrderOnCustomerTerminal();
        resetLastAction();
        setCurrentManager(null);
        // The default quantity is set back to 1 for the next item.
        userQuantity = 1;
    }//end addCurrentLine

    public void doneGettingChoices() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentLine != null) {
            // indexOf guards against appending the same line twice when this runs again for a line
            // that is already on the order.
            if (currentOrder.lineItems.indexOf(currentLine) < 0) {
                currentOrder.lineItems.add(currentLine);
                if (orderViewModule != null) {
                    orderViewModule.addLine(currentLine);
                    showInvoiceTabView();
                }
            }
        }
        gettingChoices = false;
        debugLogging("done getting choices");
        // Only the head of each queue is passed on. addedToOrder keeps a later call from
        // submitting the same entry while it waits in the queue, and an entry from each queue may
        // be submitted in one call.
        if (followOnItems != null && followOnItems.size() > 0) {
            OptionalItem optionItem = (OptionalItem) followOnItems.get(0);
            if (!optionItem.addedToOrder) {
                optionItem.addedToOrder = true;
                setItem(optionItem.code);
            }
        }
        if (groupItems != null && groupItems.size() > 0) {
            ItemGroup itemGroup = (ItemGroup) groupItems.get(0);
            if (!itemGroup.addedToOrder) {
                itemGroup.addedToOrder = true;
                setItem(itemGroup.detailItem);
            }
        }
        // The flag is raised before orderChanged so removeLine waits for the recalculation.
        isCalculating = true;
        orderChanged();

    }

    /**
     * Asks about low or absent stock and adds the line, with availability overridden, only when
     * ret ends up 0, the index of the first button. A WARN item with 3 remaining shows the
     * less-than-3 prompt. A STOP item with exactly 0 remaining shows a notice and sets ret to -1,
     * so nothing is added. If no branch applies, ret stays 0 and the line is added without a
     * prompt.
     */
    public void confirmAvailable(int remaining) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String availableMsg1 = getLiteral("There are less than ");
        String availableMsg2 = getLiteral(" available.  Are you sure you want to place this item on the order before checking?");
        String availableMsg3 = getLiteral("There are none available. Are you sure you want to place this item on the order before checking?");
        String notAvailableMsg = getLiteral("This Item is not available for sale.");

        String availableTitle = getLiteral("Items Available");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int ret = 0;
        if (remaining > 0 && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")) {
            ret = showMessageBox(this, availableMsg1 + remaining + availableMsg2, availableTitle, buttons);
        } else if (remaining == 0 && currentItem.trackAvailableOption.equalsIgnoreCase("STOP")) {
            showMessageBox(this, notAvailableMsg, availableTitle, null);
            ret = -1;
        } else if (remaining <= 0 && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")) {
            ret = showMessageBox(this, availableMsg3, availableTitle, buttons);
        }
        if (ret == 0) {
            addCurrentLine(false, true);
        }
    }

    public void removeLineItem(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A line already marked void is left alone.
        if (line.status.equalsIgnoreCase("V")) {
            return;
        }
        Item item = findItemByCode(line.itemId);
        if (item == null) {
            return;
        }

        boolean removeOk = true;
        // The card number is the text after the last colon in the description, e.g. "X:ABC" gives
        // "ABC". The card is credited with the negated line price. Removal is blocked only when a
        // non-empty response lacks status OK or result APPROVED, so a null or empty response still
        // lets the line go.
        if (item.isGiftCardActivate || item.isGiftCardIncrement) {
            //Check if card activation or increment can be removed - reverse the amount on the card.
            int offset = line.itemDescription.lastIndexOf(":");
            if (offset > -1) {
                String cardNumber = line.itemDescription.substring(offset + 1);
                String cardResponse = processGiftCardIncrement(cardNumber, line.price * -1, item);
                if (cardResponse != null && !cardResponse.isEmpty()) {
                    String status = Utility.getElement("Status", cardResponse);
                    String result = Utility.getElement("RESULT", cardResponse);
                    if (!status.equalsIgnoreCase("OK") || !result.equalsIgnoreCase("APPROVED")) {
                        removeOk = false;
                    }
                }//end if cardResponse is not empty
            }//end if offset is > -1
        }//end if gift card item
        // Removing a line from a reopened order also needs this access check to pass.
        if (isOrderReopened()) {
            if (!hasAccess(137438953472L, false, true)) {
                removeOk = false;
            }
        }
        if (removeOk) {
            // The removal itself runs on its own thread.
            RequestRemoveLine removeLine = new RequestRemoveLine(line);
            removeLine.start();
        }
    }//end removeLineItem

    private void removeLine(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Polls every 100 ms until no item lookup, calculation or order view update is in
        // progress.
        while (isGettingItem() || isCalculating || isUpdatingOrderView) {
            pause(100);
        }

        boolean isComoBudgetVoid = false;
        if (line.changedPrice.contains("COMOBUDGET")) {
            if (!line.comoRedemptionCode.isEmpty()) {
                isComoBudgetVoid = true;
            }
        }

        orderChanged = true;
        if ((line.id >= 1000 && line.id >= (currentOrder.orderNumber * 1000)) || isComoBudgetVoid) {//Void Line
            if (!checkOpenSalesOnly()) {
                return;
            }
            if (isComoBudgetVoid) {
                sendComoPayWithBudgetVoid(line, line.comoRedemptionCode, "");
                return;
            }
            int offset = currentOrder.lineItems.indexOf(line);
            if (offset > -1) {
                LineItem selectedLineItem = (LineItem) currentOrder.lineItems.get(offset);
                selectedLineItem.doNotPrint = true;
                selectedLineItem.status = "V";
                // The void line is copied through an XML round trip and then given a new id and
                // negated quantity, total and VAT amounts, so the pair nets to zero: quantity 2
                // and total 10.00 give -2 and -10.00. Both lines are marked void and not printed.
                String lineXml = selectedLineItem.toXml();
                LineItem voidLineItem = new LineItem(lineXml);
                Date now = new Date();
                voidLineItem.id = nextLineNumber++;
                voidLineItem.created = now.getTime() + nextLineNumber;
                voidLineItem.status = "V";
                voidLineItem.displayOnRemote = true;
                voidLineItem.newLine = true;
                voidLineItem.isBundle = selectedLineItem.isBundle;
                voidLineItem.price = selectedLineItem.price;
                voidLineItem.quantity = selectedLineItem.quantity * -1;
                voidLineItem.total = selectedLineItem.total * -1;
                voidLineItem.userId = currentUser.id;
                voidLineItem.doNotPrint = true;
                voidLineItem.taxCode = selectedLineItem.taxCode;
                voidLineItem.itemType = selectedLineItem.itemType;
                voidLineItem.taxable = selectedLineItem.taxable;
                voidLineItem.vatTax1 = selectedLineItem.vatTax1 * -1;
                voidLineItem.vatTax2 = selectedLineItem.vatTax2 * -1;
                voidLineItem.vatGross = selectedLineItem.vatGross * -1;
                if (currentManager != null) {
                    voidLineItem.manager = currentManager.id;
                    // The manager's approval is used for this void only.
                    setCurrentManager(null);
                }
                currentOrder.lineItems.add(voidLineItem);
            }
        } else {
            currentOrder.lineItems.remove(line);
        }
        // Reached after either the void or the plain removal.
        removeChoiceItem(line);
        removeGroupMaster(line);
    }

    public void removeChoice(LineItem line, ItemChoice choice) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        resetLastAction();
        int offset = currentOrder.lineItems.indexOf(line);
        LineItem selectedLineItem = (LineItem) currentOrder.lineItems.get(offset);
        setCurrentLine(selectedLineItem);
        boolean choiceRemoved = false;
        int len = selectedLineItem.choices.size();
        // Walking backwards keeps removal from shifting the indexes still to visit. Every
        // remaining choice is flagged cr, and only the last choice whose text matches, ignoring
        // case, is removed.
        for (int c = len - 1; c >= 0; c--) {
            ItemChoice thisChoice = (ItemChoice) selectedLineItem.choices.get(c);
            thisChoice.cr = true;
            if (thisChoice.text.equalsIgnoreCase(choice.text) && !choiceRemoved) {
                selectedLineItem.choices.remove(c);
                choiceRemoved = true;
            }
        }

        // A choice that added its own item line also removes the first line with that code,
        // searching from the selected line onward. Going through removeLineItem applies the same
        // void, gift card and access rules.
        if (!choice.itemCode.trim().isEmpty()) {
            len = currentOrder.lineItems.size();
            for (int i = offset; i < len; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if (thisLine.itemId.equals(choice.itemCode)) {
                    removeLineItem(thisLine);
                    break;
                }
            }
        }
        SwingUtilities.invokeLater(new DisplayOrderUpdater());

    }

    public String removeTender(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String response = "";
        String type = tender.type;
        // These tender types are voided through a LoadDataWorker started with this frame as
        // caller; voidCardTender and voidingCardTender are set before it starts.
        if (type.equalsIgnoreCase("D") || type.equalsIgnoreCase("B") || type.equalsIgnoreCase("M") || type.equalsIgnoreCase("E") || type.equalsIgnoreCase("G") || type.equalsIgnoreCase("T") || type.equalsIgnoreCase("U")) {
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                voidCardTender = tender;
                voidingCardTender = true;
                // EMV voids get a cancel timeout of 600000 ms, ten minutes; other card voids reset
                // the timeout.
                if (!tender.origin.equalsIgnoreCase("MercuryEMV") && !tender.origin.equalsIgnoreCase("SageEMV")) {
                    working.resetCancelTimeout();
                } else {
                    //This is an EMV void, do not let it time out
                    working.setCancelTimeout(600000);
                }
                working.setHtmlFilename("Working");
                LoadDataWorker worker = new LoadDataWorker();
                worker.setCaller(this);
                worker.start();
                working.setVisible(true);
                if (working.programCanceled) {
                    working.dispose();
                }
            }
        } else if (type.equalsIgnoreCase("L")) {
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                processPayWithComoBudgetVoid(tender, "");
            }
        } else {

            // Other tenders are marked void, and a void tender with the negated amount is added,
            // e.g. 20.00 becomes -20.00, carrying the current user and any manager.
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                tender.status = "V";
                if (currentOrder != null) {
                    Tender newTender = new Tender(tender.code, tender.amount * -1);
                    newTender.description = tender.description;
                    newTender.user = currentUser.id;
                    newTender.status = "V";
                    if (currentManager != null) {
                        newTender.managerId = currentManager.id;
                    }
                    Date now = new Date();
                    newTender.created = now.getTime();
                    if (currentOrder.tenderings == null) {
                        currentOrder.tenderings = new Vector();
                    }
                    currentOrder.tenderings.add(newTender);
                }
            }
        }
        // The customer display is updated on every path, and the method always returns the empty
        // string.
        CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
        customerDisplay.start();
        setCurrentManager(null);
        return response;
    }//end removeTender

    public String saveOrder(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String result = "";
        try {
            resetLastAction();
            if (order.lineItems != null) {
                // Lines are sent sorted by id, so void lines numbered later follow the lines they
                // cancel.
                Collections.sort(order.lineItems, new LineItemCompare());
            }
            if (order.taxCode == null || order.taxCode.isEmpty()) {
                order.taxCode = posTaxCode;
            }
            // Any exception goes to raiseException and the result stays the empty string.
            result = connector.updateOrder(order.toXml(), currentUser.id, currentUser.till);
        } catch (Exception ex) {
            raiseException(ex);
        }
        // Runs after both success and failure, so the last action is reset and return-check mode
        // is turned off either way.
        resetLastAction(true);
        setReturnCheckMode(false);
        return result;
    }

    /**
     * Saves the current order directly when it already has a table or its own order ID;
     * otherwise, or when forced, the order is saved through the save screen.
     *
     * @param force If true, the order is always saved through the save screen
     */
    public void saveCurrentOrderWithId(boolean force) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The save stops when the clock-in check fails.
        if (!checkClockInStatus(1L)) {
            return;
        }
        // No save happens while splitting, while choices are pending, or when there is no order.
        if (!isSplitting && !gettingChoices && currentOrder != null) {
            // An order ID that is just the order number as text does not count as its own ID: for
            // order 42, an ID of "42" goes to the save screen, while "A7" saves directly.
            if (!force && ((currentOrder.table != null && currentOrder.table.length() != 0)
                    || (currentOrder.orderId != null && currentOrder.orderId.length() != 0 && !currentOrder.orderId.equalsIgnoreCase("" + currentOrder.orderNumber)))) {
                saveCurrentOrder();
            } else {
                saveScreen.output("Save");
            }
        }
    }//end saveCurrentOrderWithId

}
