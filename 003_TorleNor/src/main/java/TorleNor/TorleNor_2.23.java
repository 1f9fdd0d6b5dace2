/*
 * Coordinates background work for the point-of-sale frame: worker threads open tender, price,
 * split and customer screens once item entry and tax calculation have settled, and Runnables carry
 * display refreshes onto the Swing event thread. Tax recalculation is debounced. Each
 * CalcTaxesWorkerThread carries a time stamp and gives up whenever lastUpdateTime has moved on, so
 * only the newest request updates currentOrder. All workers share currentOrder and the flags
 * isCalculating, gettingChoices, isSplitting and isAddingChoice, and they read the outstanding
 * balance as currentOrder.total minus getTenderTotal(). Two comparators sort transactions
 * newest-invoiced first and line items by ascending id.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.ChangeRounder;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.PriceQuantityChangeScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.TenderCode;
import POSDataObjects.Transaction;
import java.text.DecimalFormat;
import java.util.Comparator;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Main POS window; the module fields below start null, and most of the code shown tests a module
 * for null or isLoaded() before calling it.
 */
public class TorleNor_2
    extends JFrame implements TorleNorCore, TorleNorGui {
  DisplayOrderViewBase orderViewModule = null;
  TorleNorObject totalViewModule = null;
  TablesViewBase tablesViewModule = null;
  CardTenderScreenBase cardTenderScreenModule = null;
  CardTenderScreenBase debitTenderScreenModule = null;
  GiftcardScreenBase giftcardTenderScreenModule = null;
  GiftcardScreenBase giftcardSalesScreenModule = null;
  TorleNorObject shiftTabViewModule = null;
  PriceQuantityChangeScreenBase priceQuantityChangeModule = null;
  CustomerDisplayBase customerDisplayModule = null;
  SplitCheckViewBase splitCheckModule = null;
  TorleNorObject numberPadViewModule = null;
  ScanLineViewBase scanLineViewModule = null;
  QuickBarBase quickBarModule = null;
  CardTenderScreenBase moneyCardTenderScreenModule = null;

  /**
   * The order that every worker thread reads and replaces; many workers dereference it without a
   * null test, so they assume an order exists.
   */
  private Order currentOrder = null;
  boolean gettingChoices = false;
  boolean orderChanged = false;
  /**
   * Two decimals and no grouping, so 1234.5 formats as "1234.50" and -0.25 as "-0.25"; it builds
   * the Balance values in the tender XML.
   */
  DecimalFormat numberFormat = new DecimalFormat("###0.00");
  String orderTypeDefault = "DineIn";
  /**
   * Stamp of the newest tax-calculation request; a CalcTaxesWorkerThread acts only while its own
   * stamp still equals this value.
   */
  long lastUpdateTime = 0;
  /**
   * Set while taxes are being recalculated; the tender and change-request threads poll it and wait
   * until it clears.
   */
  boolean isCalculating = false;
  boolean isEditingItem = false;
  boolean isSplitting = false;
  /**
   * When true, a finished tax calculation is thrown away instead of being applied to the order.
   */
  boolean isAddingChoice = false;
  ChangeRounder changeRounder = null;
  /**
   * Cash change rounding runs in RequestExactCashTender only when both this code and changeRounder
   * are non-null.
   */
  String changeRoundingCode = null;
  boolean manualPrice = false;
  boolean manualQuantity = false;
  boolean debugLogging = false;
  String cardData = "";
  /**
   * Milliseconds a tax worker sleeps before it calculates, so that a burst of quick edits
   * collapses into one calculation.
   */
  int taxCalcDelay = 500;
  boolean showCheckTabOnTop = false;
  private JPanel numberPadPanel;
  private JPanel quickBarPanel;
  private JPanel scanLineViewPanel;
  private JPanel shiftTabPanel;

  /**
   * Sends the order total and the amount tendered so far to the customer display off the calling
   * thread; it does nothing without a display module or a current order.
   */
  class CustomerDisplayTotal
      extends Thread {
    public void run() {
      if (customerDisplayModule != null && currentOrder != null) {
        double tenderTotal = getTenderTotal();
        double total = currentOrder.total;
        customerDisplayModule.showTotal(total, tenderTotal);
      }
    }
  }

  /**
   * Debounced tax recalculation. Example: requests stamped 100 and then 101 start two workers; the
   * first wakes, sees lastUpdateTime 101 and returns, so only the second one calculates.
   */
  class CalcTaxesWorkerThread
      extends Thread {
    long thisTime = 0;

    public CalcTaxesWorkerThread(long thisTime) {
      this.thisTime = thisTime;
    }

    public void run() {
      debugLogging("Start New CalcTaxesWorkerThread");

      // give some more time for additional changes
      try {
        // If interrupted, the exception is reported and the worker carries on with the stamp check
        // rather than stopping.
        sleep(taxCalcDelay);
      }
      catch (InterruptedException ex) {
        raiseException(ex);
      }
      // A newer request has superseded this one, so the later worker does the work instead.
      if (thisTime != lastUpdateTime) {
        return;
      }
      isCalculating = true;
      isEditingItem = false;

      // Recalculate for taxes and charges, then display
      Order thisOrder = calculateTaxes(getCurrentOrder());

      // if user quickly clicked a new line, thread might need to cancel after calc taxes
      if (thisTime != lastUpdateTime) {
        return;
      }
      if (isAddingChoice) {
        return;
      }
      // During choice selection only subSubTotal, total and totalTax are copied, so the line items
      // being edited are not replaced by the calculated copy.
      if (gettingChoices) {

        // should only recalculate subtotal, tax, and total
        currentOrder.subTotal = thisOrder.subTotal;
        currentOrder.total = thisOrder.total;
        currentOrder.totalTax = thisOrder.totalTax;
        doOrderViewDisplay();
      }
      else {
        // Otherwise the whole calculated order replaces the current one.
        updateCurrentOrder(thisOrder, "calcTaxesThread");
        debugLogging("Calc Taxes Updated Order");
      }
      // The order view is redrawn on the event thread, while the customer display total runs on
      // its own thread so that device output does not block this worker.
      SwingUtilities.invokeLater(new DisplayOrderUpdater());
      CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
      customerDisplay.start();
      viewOrderOnCustomerTerminal();
      isCalculating = false;
      debugLogging("Finish Calculating Taxes");
    }
  }

  /**
   * RequestRemoveLine class - removes a line on a separate thread
   */
  public class RequestRemoveLine
      extends Thread {
    /**
     * The line to remove; its id is matched against the masterItem of child lines.
     */
    LineItem line = null;

    public RequestRemoveLine(LineItem line) {
      this.line = line;
    }

    public void run() {

      // Check for any associated items that need to be automatically removed
      boolean removeMasterLine = true;

      // remove all lines where master item equals this line's item-id;
      // a top-level bundle line itself is not removed
      int len = currentOrder.lineItems.size();
      if (len > 0) {
        for (int i = len - 1; i >= 0; i--) {
          LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
          if (thisLineItem.masterItem > 0) {
            if (thisLineItem.masterItem == this.line.id) {
              // Voided lines ("V") are left alone and do not block removal of the master line.
              if (!thisLineItem.status.equalsIgnoreCase("V")) {
                if (line.masterItem == 0 && line.isBundle) {
                  removeMasterLine = false;
                }
                RequestRemoveLine removeLine = new RequestRemoveLine(thisLineItem);
                removeLine.start();
              }
            }
          }
        }
      }

      if (removeMasterLine) {
        removeLine(line);
      }
      refreshOrderView();
      clearCustomerDisplay();
      updateTotalView();
      // Once the order is empty the user is asked whether to cancel it; 0 is the index of the
      // first button, "Yes".
      if (currentOrder.lineItems == null || currentOrder.lineItems.isEmpty()) {
        orderChanged = false;
        String cancelMsg1 = getLiteral("All items have been removed from this Order.");
        String cancelMsg2 = getLiteral("Would you like to cancel this Order?");
        String cancelTitle = getLiteral("Cancel Order");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int ret = showMessageBox(null, cancelMsg1 + "\n\n" + cancelMsg2, cancelTitle, buttons);
        if (ret == 0) {
          cancelSale(false);
          clearSale();
          updateTotalView();
        }
      }
      viewOrderOnCustomerTerminal();
    }
  }

  /**
   * Call card tender here
   */
  public class RequestCardTenderScreen
      extends Thread {
    /**
     * These fields shadow the outer cardData; the outer field is not touched.
     */
    String cardData = null;
    String cardType = null;
    public RequestCardTenderScreen(String cardData, String cardType) {
      this.cardData = cardData;
      this.cardType = cardType;
    }
    public void run() {
      // Polls every 100 ms until item entry and tax calculation are both finished, then drops the
      // request if choice selection or check splitting is active.
      while (isGettingItem() || isCalculating) {
        pause(100);
      }
      if (gettingChoices() || isSplitting()) {
        return;
      }
      showCardTenderScreen(cardData, cardType);
      debugLogging("Card Tender Screen Request Complete");
    }
  }

  /**
   * Call cash tender here
   */
  public class RequestCashTenderScreen
      extends Thread {
    public void run() {
      // The initial 200 ms lets a just-started item entry or tax calculation set its flag; unlike
      // the card request, the loop also stops early once choices or splitting begin.
      pause(200);
      while ( (isGettingItem() || isCalculating) && !gettingChoices() && !isSplitting()) {
        pause(100);
      }
      if (gettingChoices() || isSplitting()) {
        return;
      }
      showCashTender();
    }
  }

  /**
   * Tenders the whole remaining balance with the given cash code in one step.
   */
  public class RequestExactCashTender
      extends Thread {
    TenderCode primaryCashCode = null;

    public RequestExactCashTender(TenderCode primaryCashCode) {
      this.primaryCashCode = primaryCashCode;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      if (changeRounder != null && changeRoundingCode != null) {
        // Existing cash tenders are rounded before the balance is taken, so the amount added
        // reflects the rounded tenders.
        changeRounder.roundCashTenders(currentOrder.tenderings);
      }
      // Example: total 25.00 with 10.00 already tendered gives a cash tender of 15.00.
      double amount = currentOrder.total - getTenderTotal();
      // If the user chooses pre-authorization, no cash tender is added here.
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
      if (!usePreAuth) {
        addTender(primaryCashCode, amount, false);
      }
    }
  }

  public class RequestDebitTender
      extends Thread {
    String cardData = "";
    String cardType = "";

    public RequestDebitTender(String cardData, String cardType) {
      this.cardData = cardData;
      this.cardType = cardType;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      double balance = currentOrder.total - getTenderTotal();
      // Example: balance 12.5 produces "<Balance>12.50</Balance>" after the card data and type
      // elements.
      String cardSwipeData = "<CardData>" + cardData + "</CardData><CardType>" +
          cardType + "</CardType><Balance>" + numberFormat.format(balance) +
          "</Balance>";
      // Without a loaded debit module the request ends silently, after the pre-tender check has
      // already run.
      if (debitTenderScreenModule != null) {
        if (debitTenderScreenModule.isLoaded()) {
          boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
          if (!usePreAuth) {
            debitTenderScreenModule.showScreen(cardSwipeData);
          }
        }
      }
    }
  }

  public class RequestDebitTenderType
      extends Thread {
    char tenderType;

    public RequestDebitTenderType(char tenderType) {
      this.tenderType = tenderType;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      double balance = currentOrder.total - getTenderTotal();
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
      if (!usePreAuth) {
        // Opens the debit screen by tender type character instead of by swiped card data.
        debitTenderScreenModule.showScreen(this.tenderType);
      }
    }
  }

  /**
   * Thread for showing the other tender screen with the current balance
   */
  public class RequestOtherTenderScreen
      extends Thread {
    /**
     * Unlike the other tender requests, this one skips checkPreTenderOptions and the
     * pre-authorization prompt.
     */
    public void run() {
      double balance = currentOrder.total - getTenderTotal();
      showTenderScreen(balance);
    }
  }

  public class RequestGiftCardTenderScreen
      extends Thread {
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // A negative balance means the order is overpaid; continuing then requires
      // hasAccess(2147483648L). The -0.0001 margin keeps floating-point noise around zero from
      // counting as overpayment.
      if (balance < -0.0001 && !hasAccess(2147483648L)) {
        return;
      }

      if (giftcardTenderScreenModule != null) {
        if (giftcardTenderScreenModule.isLoaded()) {
          // The local format shadows the field and uses the same pattern.
          java.text.DecimalFormat numberFormat = new java.text.DecimalFormat(
              "###0.00");
          String cardData = "<CardData></CardData><Balance>" +
              numberFormat.format(balance) + "</Balance>";
          boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
          if (!usePreAuth) {
            // The gift card screen receives empty card data and the balance, and card entry
            // happens on that screen.
            giftcardTenderScreenModule.output(cardData);
          }
        }
      }
    }
  }

  /**
   * Card payment for a chosen amount; the ISRA flag is passed through to the card screen.
   */
  public class RequestPaymentCardTenderScreen
      extends Thread {
    double amount = 0;
    boolean isISRA = false;

    public RequestPaymentCardTenderScreen(double amount, boolean isISRA) {
      this.amount = amount;
      this.isISRA = isISRA;
    }
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // The amount is capped at the remaining balance: a request for 50.00 against 30.00 owed
      // charges 30.00.
      if (amount > balance) {
        amount = balance;
      }

      // On the TriPOS path, an earlier completed authorization found on the order is voided and
      // completion is restarted for this amount, with the tender id passed as a string; with none
      // found, the card screen opens with just the balance.
      if (hasTriPOSEMV()) {
        String triPOSData = "<Balance>" + numberFormat.format(amount) + "</Balance>";
        if (usingTriPOSCredsOnFile()) {
          if (currentOrder.customer != null && !currentOrder.customer.extendedData.isEmpty()) {
          }
        }
        boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
        if (!usePreAuth) {
          int authTenderId = findTriPOSAuthCompletedTender(getCurrentOrder());
          if (authTenderId != -1) {
            processTriPOSAuthVoid(getCurrentOrder().orderNumber, authTenderId, false);
            startTriPOSAuthCompletion(amount, 0.0, "" + authTenderId);
          }
          else {
            cardTenderScreenModule.showScreen(triPOSData);
          }
        }
      }
      else {
        // The ISRA value is written as "true" or "false" inside the ISRA element.
        String cardSwipeData = "<CardData></CardData><CardType></CardType>" +
            "<Balance>" + numberFormat.format(amount) + "</Balance>" +
            "<ISRA>" + isISRA + "</ISRA>";
        if (cardTenderScreenModule != null) {
          if (cardTenderScreenModule.isLoaded()) {
            boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
            if (!usePreAuth) {
              cardTenderScreenModule.showScreen(cardSwipeData);
            }
          }
        }
      }
    }
  }


  public class RequestMoneyCardTenderScreen
      extends Thread {
    String cardNumber = "";
    TenderCode tenderCode = null;

    public RequestMoneyCardTenderScreen(String cardNumber, TenderCode tenderCode) {
      this.cardNumber = cardNumber;
      this.tenderCode = tenderCode;
    }
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // Same overpayment rule as the gift card request: a negative balance needs the access right
      // checked here.
      if (balance < -0.0001 && !hasAccess(2147483648L)) {
        return;
      }
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
      if (!usePreAuth && moneyCardTenderScreenModule != null) {

        if (moneyCardTenderScreenModule.isLoaded()) {
          java.text.DecimalFormat numberFormat = new java.text.DecimalFormat(
              "###0.00");
          String tenderCodeXml = "";
          // The tender code XML is appended only when a tender code was given; otherwise the card
          // number and balance are sent alone.
          if (tenderCode != null) {
            tenderCodeXml = tenderCode.toXml();
          }
          String cardData = "<CardNumber>" + cardNumber + "</CardNumber><Balance>" +
              numberFormat.format(balance) + "</Balance>" + tenderCodeXml;
              moneyCardTenderScreenModule.showScreen(cardData);
        }
      }
    }
  }

  public class RequestPriceQuantityChange
      extends Thread {
    /**
     * The line to edit; priceChange chooses between the price title and the quantity title, and
     * backToEditView is passed through to the screen.
     */
    LineItem lineItem = null;
    boolean priceChange = false;
    boolean backToEditView = false;

    public RequestPriceQuantityChange(LineItem lineItem, boolean priceChange,
                                      boolean backToEditView) {
      this.lineItem = lineItem;
      this.priceChange = priceChange;
      this.backToEditView = backToEditView;
    }

    public void run() {
      // Waits until calculation and item entry finish, so that the screen edits a settled line.
      while (isCalculating() || isGettingItem()) {
        pause(100);
      }
      if (priceQuantityChangeModule != null) {
        if (priceChange) {
          priceQuantityChangeModule.showScreen(lineItem, "Change Price",
                                               backToEditView);
        }
        else {
          priceQuantityChangeModule.showScreen(lineItem, "Change Quantity",
                                               backToEditView);
        }

      }
    }
  }

  public class RequestSplitCheckScreen
      extends Thread {
    /**
     * Opens the split-check screen once item entry and tax calculation are idle.
     */
    public void run() {
      while (isGettingItem() || isCalculating) {
        pause(100);
      }
      splitCheckModule.showScreen();
    }
  }

  /**
   * Redraws the order only while the shift tab panel is hidden, and only when a shift tab module
   * exists.
   */
  class DisplayOrderViewUpdater
      implements Runnable {
    // DisplayOrderView GUI updates should be done on the event dispatch thread
    public void run() {
      if (shiftTabViewModule != null && !shiftTabPanel.isVisible()) {
        if (orderViewModule != null) {
          orderViewModule.displayOrder(getCurrentOrder());
        }
      }
    }
  }

  /**
   * Same order redraw as DisplayOrderViewUpdater, plus a refresh of the total view with an empty
   * output string.
   */
  class DisplayOrderUpdater
      implements Runnable {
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

  class DisplaySaveOrderSelection
      implements Runnable {
    public void run() {
      saveOrderSelection();
    }
  }

  /**
   * Shows the input panels of the loaded modules and then chooses the starting screen in a fixed
   * order: the tables view, customer selection, the check tab, then the menu tab.
   */
  class DefaultScreensVisibilityUpdater
      implements Runnable {
    public void run() {
      debugLogging("DefaultScreenVisibilityUpdater starting");
      if (numberPadViewModule != null) {
        numberPadPanel.setVisible(true);
      }
      if (scanLineViewModule != null) {
        scanLineViewPanel.setVisible(true);
      }
      if (quickBarModule != null) {
        quickBarPanel.setVisible(true);
      }
      // show the tables screen for a fresh order when the tables view is the main screen
      if (currentOrder == null &&
          tablesViewModule != null && tablesViewModule.isLoaded() &&
          tablesViewModule.getIsMainScreen()) {
         showTablesView("Load");
      }
      else if (orderTypeDefault.equalsIgnoreCase("Delivery") &&
               (currentOrder == null ||
                (currentOrder != null &&
                 (currentOrder.lineItems == null ||
                  (currentOrder.lineItems != null &&
                   currentOrder.lineItems.size() == 0) &&
                  currentOrder.customer == null)))
               ) {
        selectCustomer();
      }
      else if (showCheckTabOnTop ) {
        showCheckTabView();
      }
      else {
          showMenuTabView();
      }
      debugLogging("DefaultScreenVisibilityUpdater completed");
    }
  }

  /**
   * Starts a gift card sale for the item: drops the temporary order line, clears the manual price
   * and quantity flags, ends item entry and marks the order changed before handing the item XML to
   * the sales screen.
   */
  class DisplayProcessGiftCard
      implements Runnable {
    Item item = null;
    DisplayProcessGiftCard(Item item) {
      this.item = item;
    }

    public void run() {
      if (giftcardSalesScreenModule != null) {
        if (giftcardSalesScreenModule.isLoaded()) {
          if (orderViewModule != null) {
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
  }

  /**
   * Runs the login on its own thread so that the caller is not blocked while it runs.
   */
  public class DisplayLoginScreen
      extends Thread {
    public void run() {
      loginUser();
    }
  }
  /**
   * Orders transactions newest-invoiced first: 10:00 against 09:00 returns -1, so 10:00 sorts
   * first. Objects that are not exactly Transaction, or that lack a date, compare as equal.
   */
  public class TransactionDateInvoicedCompare
      implements Comparator {

    public int compare(Object o1, Object o2) {
      if (o1.getClass() != Transaction.class) {
        return 0;
      }
      if (o2.getClass() != Transaction.class) {
        return 0;
      }
      if ( ( (Transaction) o1).dateInvoiced != null &&
          ( (Transaction) o2).dateInvoiced != null) {
        if ( ( (Transaction) o1).dateInvoiced.getTime() == ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return 0;
        }
        if ( ( (Transaction) o1).dateInvoiced.getTime() >
            ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return -1;
        }
        if ( ( (Transaction) o1).dateInvoiced.getTime() <
            ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return 1;
        }
      }
      return 0;
    }
  }

  /**
   * Orders line items by ascending id; nulls and objects of other classes compare as equal to
   * everything.
   */
  public class LineItemCompare implements Comparator {

    public int compare(Object o1, Object o2) {
      if (o1 == null || (o1 != null && o1.getClass() != LineItem.class)) {
        return 0;
      }
      if (o2 == null || (o2 != null && o2.getClass() != LineItem.class)) {
        return 0;
      }
      if (((LineItem)o1).id == ((LineItem)o2).id) {
        return 0;
      }
      if (((LineItem)o1).id < ((LineItem)o2).id) {
        return -1;
      }
      if (((LineItem)o1).id > ((LineItem)o2).id) {
        return 1;
      }
      return 0;
    }
  }

  /**
   * Clears the customer display on a separate thread when a display module exists.
   */
  class CustomerDisplayClear extends Thread {
    public void run() {
      if (customerDisplayModule != null) {
        customerDisplayModule.clearDisplay();
      }
    }
  }

  /**
   * Shows one line's description, price and quantity on the customer display; lineItem must be
   * non-null whenever a display module exists.
   */
  class CustomerDisplayItem extends Thread {
    LineItem lineItem = null;

    public CustomerDisplayItem(LineItem lineItem) {
      this.lineItem = lineItem;
    }

    public void run() {
      if (customerDisplayModule != null) {
        customerDisplayModule.showItemInfo(lineItem.itemDescription, lineItem.price,
                                         lineItem.quantity);
      }
    }
  }


}
