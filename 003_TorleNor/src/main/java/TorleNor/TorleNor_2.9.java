/*
 * Handles the closing, tendering, tipping and printing steps of the current order in a Swing
 * point-of-sale window. Order changes go to the server through the POS socket connector as order
 * XML, and the server's reply is parsed back into currentOrder, which most methods read and
 * replace. Printing has two stages: the server formats the order, then the local order printer
 * prints the returned XML after a status check, followed by optional EMV data, one gift receipt
 * per line item block and a summarized receipt. Slow steps such as receipt options and tip tenders
 * are handed to a LoadDataWorker thread through shared fields while a working dialog is shown.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.LoadDataWorker;
import DorvaRen.ReceiptOptionsBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;
import RenreTor.StarOrderPrinter;

import AccuServerBase.Utility;
import Exceptions.AccuPOSLogger;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
  POSSocketConnector connector = null; // use this connector to access server methods

  /**
   * When null and the order printer has receiptPrintPrompt set, printOrder asks the user before
   * printing a receipt; when set, that prompt is skipped.
   */
  ReceiptOptionsBase receiptOptionsModule = null;

  String printerName = "";
  /**
   * Passed to the order printer's printerStatus before every print, reprint or continue-print
   * call.
   */
  String printerDriver = "";
  boolean printerLocal = false;
  /**
   * openCashDrawer does nothing unless this is true, even when a tender code asks for the drawer.
   */
  boolean hasCashDrawer = false;

  int drawerNumber = 1;

  StarOrderPrinter orderPrinter = null; // driver for order printer

  StarOrderPrinter secondaryPrinter = null; // secondary printer driver

  /**
   * Shared dialog that addTipTender shows while the worker runs; it must be created before
   * addTipTender is called.
   */
  WorkingScreen working = null; // working dialog

  /**
   * Created fresh by closeOrder each time it waits for receipt options from the customer terminal.
   */
  WorkingScreen working2 = null; // working dialog

  User currentUser = null;

  private Order currentOrder = null;

  /**
   * Reset to false by printCurrentOrder after a successful print.
   */
  boolean orderChanged = false;

  String secondaryPrinterName = "";
  boolean secondaryPrinterLocal = false;
  boolean isPrinting = false;

  public int receiptCopies = 1; // number of copies to print on receipt printer

  public int signatureCopies = 2; // number of signature copies to print

  /**
   * Receives "Save" or "Print" when the order still needs a table or id; alternateSaveScreen takes
   * precedence in closeOrder.
   */
  TorleNorObject saveScreen = null;
  TorleNorObject alternateSaveScreen = null;

  /**
   * When true, closeOrder first sends the order to a save screen so an id or table can be supplied
   * before closing.
   */
  boolean alwaysGetId = false;

  /**
   * Set by closeOrder before it hands off to the save screen, so a later closeOrder call skips the
   * id check and finishes the close.
   */
  boolean isClosing = false;

  String currentOrderId = "";

  /**
   * Stops checkOpenCashDrawer from opening the drawer twice; closeOrder clears it again after its
   * check.
   */
  boolean cashDrawerAlreadyOpened = false;

  /**
   * When false, printOrder returns at once and nothing reaches the local order printer.
   */
  boolean printerOn = true;

  /**
   * Static, so logText writes through the same logger for every instance.
   */
  public static AccuPOSLogger logger = null;

  boolean debugLogging = false;

  /**
   * Gates only the main receipt in printOrder; gift and summarized receipts still print when it is
   * false.
   */
  boolean printOptionSelected = true;

  String emailAddress = "";

  /**
   * Cleared by printOrder after the gift receipts print; if an exception interrupts them it stays
   * set.
   */
  boolean printGiftReceipt = false;

  int newTenderId = 0; // record number of the new tender, used as master id of the pre-tip tender
  int preTipTenderId = 0; // id of the pre-tip tender saved by addPreTipTender

  CustomerTerminalSocketConnector customerTerminalConnector = null;

  /**
   * Set while closeOrder waits on the customer terminal so the worker thread knows which job to
   * run.
   */
  boolean waitForReceiptOptions = false;

  /**
   * These tip fields carry the addTipTender arguments to the worker thread, which has no other way
   * to receive them.
   */
  Order tipOrder = null; // order with tip being added
  int tipTenderRecord = 0; // record of pre-pay tender receiving the tip
  double tipAmount = 0.0; // amount of tip to be added
  boolean tipUpdateNow = false; // is tip update immediate or deferred
  boolean isManualTip = false; // is tip manually added on paper signature

  /**
   * Marks that the worker started by addTipTender is adding a tip rather than doing another job.
   */
  boolean addingTipTender = false;
  /**
   * When null, addPreTipTender skips the positive pre-tip tender and adds only the cash-out
   * tender.
   */
  CompanySetupInfo companySetup = null;

  // for summarized receipt
  String summarizeReceiptText = "";
  /**
   * Cleared by printOrder after the summarized receipt prints.
   */
  boolean printSummarizeReceipt = false;

  /**
   * Closes the current order in up to three steps: an optional detour to the save screen for an
   * id, opening the cash drawer and choosing a sales rep, and then either waiting on the customer
   * terminal's receipt options or finishing the close directly.
   */
  public void closeOrder() {
    // Stack trace element 1 is the running method and element 2 its caller, so the log line names
    // both.
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      return;
    }

    // The id check runs once per close; after isClosing is set, the second call falls through to
    // the drawer and receipt steps.
    if (!isClosing && this.alwaysGetId) {
      boolean forceId = false;
      // forceId is true when the order has no id yet, or when its id matches currentOrderId
      // ignoring case; for example, orderId "17" and currentOrderId "17" send the order to the
      // save screen again.
      if (currentOrder.orderId != null && !currentOrder.orderId.isEmpty()) {
        if (currentOrder.orderId.equalsIgnoreCase(currentOrderId)) {
          forceId = true;
        }
      } else {
        forceId = true;
      }

      // An order without a table is also sent to the save screen, even when it already has its own
      // id.
      if (forceId || (currentOrder.table == null) || (currentOrder.table.length() == 0)) {
        this.isClosing = true;
        if (this.alternateSaveScreen != null) {
          this.alternateSaveScreen.output("Save");
        } else {
          this.saveScreen.output("Save");
        }
        return;
      }
    }

    // make sure that cash drawer is opened if needed
    checkOpenCashDrawer();
    // Cleared so the next order's checkOpenCashDrawer can open the drawer again.
    cashDrawerAlreadyOpened = false;

    showSalesRepSelectorScreen();

    // The terminal path is taken only when a customer terminal connector exists, reports itself
    // ready and has receipt options enabled; otherwise the order closes at once with the stored
    // email address.
    if ((customerTerminalConnector != null) && (customerTerminalConnector.customerTerminalIsReady())
        && (customerTerminalConnector.isReceiptOptionsEnabled())) {
      this.waitForReceiptOptions = true;
      LoadDataWorker worker = new LoadDataWorker();
      worker.setCaller(this);
      // The worker is started before the dialog is shown, so it runs while the dialog is up.
      worker.start();

      // raise working dialog
      working2 = new WorkingScreen(null, true);
      working2.setHtmlFilename("WorkingReceiptOptions");
      working2.resetCancelTimeout();
      working2.programCanceled = false;
      working2.setVisible(true);

      // On cancel the terminal request is withdrawn and the close completes without receipt
      // options; when not cancelled, this method does not call finishClosingOrder itself.
      if (working2.programCanceled) {
        working2.dispose();
        this.waitForReceiptOptions = false;
        customerTerminalConnector.cancelTerminalRequest();
        this.finishClosingOrder(this.emailAddress, true, false);
      }
    } else {
      this.finishClosingOrder(this.emailAddress, true, false);
    }
  }

  /**
   * Accepts the order only when its non-gratuity tenders add up to its total within 0.0001.
   * Example: total 25.00 with tenders 20.00 and 5.00 plus an auto-gratuity of 3.00 gives a
   * difference of 0 and passes, while tenders of 20.00 alone give 5.00 and fail.
   */
  private boolean isInvoiceable() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    boolean result = true;

    if (this.currentOrder == null) {
      result = false;
    } else {
      double tenderTotal = 0.0;

      if (this.currentOrder.tenderings != null) {
        int len = this.currentOrder.tenderings.size();
        for (int i = 0; i < len; ++i) {
          Tender tender = (Tender) this.currentOrder.tenderings.get(i);
          // Auto-gratuity tenders are left out because they are paid on top of the order total.
          if (!tender.isAutoGratuity) {
            tenderTotal += tender.amount;
          }
        }
      }

      double totalDiff = this.currentOrder.total - tenderTotal;

      // A small tolerance absorbs floating point error from summing double amounts.
      if ((totalDiff < -.0001) || (totalDiff > .0001)) {
        result = false;
      }
    }

    // A null order also lands here; its XML is logged as an empty string before the message box is
    // shown.
    if (!result) {
      String xmlData = this.currentOrder != null ? this.currentOrder.toXml() : "";
      this.logText("isInvoiceable failed \n" + xmlData);

      this.debugLogging("isInvoiceable failed \n" + xmlData);
      String messageTitle = this.getLiteral("Invoice Order");
      String messageText1 = this.getLiteral("Order tender total does not match Order Total.");
      String messageText2 = this.getLiteral("Order cannot be closed.");
      String[] buttons = null;
      this.showMessageBox(this, messageText1 + "\n\n" + messageText2, messageTitle, buttons);
    }

    return result;
  }

  public void logText(String text) {
    this.logger.log(text);
  }

  /**
   * Opens the drawer once per close when any tender's code has openCd set; tender codes that
   * getTenderCode cannot find are ignored.
   */
  private void checkOpenCashDrawer() { // if order closed and is
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    // one or more tenderings require the cd to be opened, open automatically
    if (cashDrawerAlreadyOpened) {
      return;
    }

    boolean openDrawer = false;

    if (this.currentOrder.tenderings != null) {
      double tenderTotal = 0.0;
      int len = this.currentOrder.tenderings.size();
      for (int t = 0; t < len; ++t) {
        Tender tender = (Tender) this.currentOrder.tenderings.get(t);
        tenderTotal += tender.amount;
        // check for "openCd" on tenderCode
        TenderCode code = this.getTenderCode(tender.code);

        if ((code != null) && (code.openCd)) {
          openDrawer = true;
        }
      }
    }

    if (openDrawer) {
      openCashDrawer();
      cashDrawerAlreadyOpened = true;
    }
  }

  /**
   * Sends the current order and the local time in milliseconds to the server, replaces
   * currentOrder with the order it returns and gives back the new currentOrder. Without a
   * connector or an order, the unchanged currentOrder is returned.
   */
  public Order calculateTaxes() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (connector != null) {
      try {
        if (currentOrder != null) {
          resetLastAction();
          Date localTime = new Date();
          updateCurrentOrder(
              new Order(connector.calculateTaxes(currentOrder.toXml(), localTime.getTime()), true),
              "return from calcTaxes");
        }
      } catch (InterruptedException ex) {
        raiseException(ex);
      }
    }

    return this.currentOrder;
  }

  /**
   * Stores the pre-tip amount on the current order and flags the change; with no order it does
   * nothing.
   */
  public void addOrderPreTip(double preTipAmount) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      return;
    } else {
      this.currentOrder.preTipAmount = preTipAmount;
      orderChanged();
    }
  }

  /**
   * Records a pre-tip payment as a pair of tenders: a positive tender in the given code with
   * status "G" and a negative cash tender with status "T", both marked "PreTip". Example: amount
   * 10.00 with preTipAmount 10.00 adds +10.00 and -10.00 and leaves preTipAmount at 0. The order
   * is then saved through saveEMVOrder and reloaded from the reply.
   */
  public void addPreTipTender(double amount, String tenderCode) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      // no order in progress, can't pay
    } else {
      // Returns before touching the order when checkOpenSalesOnly refuses, so nothing is added or
      // saved and the views are not refreshed.
      if (!this.checkOpenSalesOnly()) {
        return;
      }

      Date now = new Date();
      if (currentOrder.tenderings == null) {
        currentOrder.tenderings = new Vector<Tender>();
      }
      // add the pre-tip tender unless the company country is IL
      if (this.companySetup != null && !this.companySetup.country.contains("IL")) {
        Tender newTender = new Tender(tenderCode, amount);
        newTender.status = "G";
        newTender.origin = "PreTip";
        newTender.user = this.currentUser.id;
        newTender.created = now.getTime();
        currentOrder.tenderings.add(newTender);
      }

      // add cashout tender for same amount
      Tender newCashoutTender = new Tender(this.getPrimaryCashCode().code, amount * -1.0);
      newCashoutTender.status = "T";
      newCashoutTender.origin = "PreTip";
      newCashoutTender.user = this.currentUser.id;
      now = new Date();
      newCashoutTender.created = now.getTime() + 1; // +1 to come after the pre-tip tender
      currentOrder.tenderings.add(newCashoutTender);
      currentOrder.preTipAmount = currentOrder.preTipAmount - amount;

      try {
        String xml =
            connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
        // The reply wraps the saved order; only its Order element is parsed, and the reloaded
        // tenders now carry server-assigned ids.
        String orderXml = Utility.getElement("Order", xml);
        currentOrder = new Order(orderXml, true);

        // remember the id of the saved pre-tip tender
        int tenderLen = currentOrder.tenderings.size();
        // If several saved tenders have status "G" and a "PreTip" origin, the last one wins.
        for (int t = 0; t < tenderLen; ++t) {
          Tender tender = (Tender) currentOrder.tenderings.get(t);
          if (tender.status.equalsIgnoreCase("G") && tender.origin.contains("PreTip")) {
            this.preTipTenderId = tender.id;
          }
        }
      } catch (Exception e) {}
    }
    // The views are refreshed even when there is no current order.
    this.refreshOrderView();
    this.clearCustomerDisplay();
    this.updateTotalView();
  }

  // update the masterId from 0 to the record number of the tip tender
  public void updatePreTipTenderMasterId() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    try {
      int tenderLen = currentOrder.tenderings.size();
      for (int t = 0; t < tenderLen; ++t) {
        Tender tender = (Tender) currentOrder.tenderings.get(t);
        // Only the tender whose id matches and whose origin contains "PreTip" gets the new master
        // id; the others are written back unchanged.
        if (tender.id == this.preTipTenderId && tender.origin.contains("PreTip")) {
          tender.masterId = this.newTenderId;
        }
        currentOrder.tenderings.set(t, tender);
      }

      // call server to save with the updated tender.master Id
      String xml =
          connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
      String orderXml = Utility.getElement("Order", xml);
      currentOrder = new Order(orderXml, true);
      this.preTipTenderId = 0;
    } catch (Exception e) {}
  }

  /**
   * Stores the tip arguments in the tip fields and sets addingTipTender, then starts a
   * LoadDataWorker and shows the shared working dialog while the worker applies the tip. Nothing
   * happens when sales are closed, the order is null or the order has no tenders.
   */
  public void addTipTender(
      Order order,
      int tenderRecord,
      double amount,
      boolean updateNow,
      boolean isManualTip) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (!this.checkOpenSalesOnly()) {
      return;
    }

    if (order == null) {
      return;
    } else if (order.tenderings == null) {
      return;
    }

    resetLastAction();
    tipOrder = order;
    tipTenderRecord = tenderRecord;
    tipAmount = amount;
    tipUpdateNow = updateNow;
    this.isManualTip = isManualTip;
    addingTipTender = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    // raise working dialog
    working.resetCancelTimeout();
    working.programCanceled = false;
    working.setVisible(true);

    // A cancelled dialog is disposed; the tip fields and addingTipTender are left as they were.
    if (working.programCanceled) {
      working.dispose();
    }
  }

  /**
   * Opens drawer number drawerNumber through the order printer; it needs both an order printer and
   * hasCashDrawer set, and otherwise returns silently.
   */
  public void openCashDrawer() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }

    if (!hasCashDrawer) {
      return;
    }

    System.out.println("Open Cash Drawer #" + drawerNumber);

    orderPrinter.openCashDrawer(drawerNumber);
    resetLastAction();
  }

  // parameter emvPrintData - EMV print data, printed after the receipt when given
  public void printOrder(String xml, String emvPrintData) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }
    if (!printerOn) {
      return;
    }

    resetLastAction();

    // Queued on the Swing event thread so the large order display and totals show the order being
    // printed.
    SwingUtilities.invokeLater(new DisplayOrderUpdater());

    debugLogging("Checking printer Status");
    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.contains("OK")) {
      debugLogging("Printer Status OK");
      if (this.printOptionSelected) {
        // With a receipt prompt and no receipt options module, the user is asked first and the
        // status is checked again before printing; the EMV data is printed only on the path
        // without the prompt.
        if (orderPrinter.receiptPrintPrompt && receiptOptionsModule == null) {
          String printerMsg1 = this.getLiteral("Do you want to print a receipt?") + "\n\n";
          String printerTitle = this.getLiteral("Print Receipt");
          String positiveButton = this.getLiteral("Yes");
          String negativeButton = this.getLiteral("No");

          String[] buttons = {positiveButton, negativeButton};
          try {
            // Short pause before the prompt is shown.
            Thread.sleep(500);
          } catch (Exception e) {}
          int ret = this.showMessageBox(this, printerMsg1, printerTitle, buttons);
          // Button 0 is "Yes"; any other answer skips the receipt.
          if (ret == 0) {
            // printer status again ?
            status = orderPrinter.printerStatus(printerDriver);
            if (status != null && status.contains("OK")) {
              orderPrinter.printOrder(xml, receiptCopies);
            } else {
              String printerStatusMsg = this.getLiteral("Printer Status");
              this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
            }
          }
        } else {
          debugLogging("Calling printer module to print");
          orderPrinter.printOrder(xml, receiptCopies);
          debugLogging("Printer module returned");
          if (emvPrintData != null && !emvPrintData.isEmpty()) {
            emvPrintLines(emvPrintData);
          }
        }
      }
      if (this.printGiftReceipt) { // print the gift receipt
        try {
          // The order number is read from the printed XML and used to ask the server for gift
          // receipt XML for this printer.
          String orderNumber = Utility.getElement("OrderNumber", xml);
          System.out.println("Print Gift Receipt for order - " + orderNumber);

          String giftReceiptsXml = connector.printGiftReceipt(orderNumber, printerName, printerLocal);
          Vector giftLineItems = null;
          if (giftReceiptsXml != null) {
            giftLineItems = Utility.getElementList("LineItemBlock", giftReceiptsXml);
          }
          /*
           * loads the lineItems and prints one gift receipt for each line item block
           */
          int numLineItems = 0;
          if (giftLineItems != null) {
            numLineItems = giftLineItems.size();
          }
          String startingTag = "";
          if (numLineItems > 0) {
            // remove giftReceipt LineItems so they can be replaced with one at a time
            int startIndex = giftReceiptsXml.indexOf("<LineItemBlock");
            int endIndex = giftReceiptsXml.lastIndexOf("</LineItemBlock>");
            endIndex += 16; // length of "</LineItemBlock>"
            int startTagEnd = giftReceiptsXml.indexOf(">", startIndex);
            startTagEnd++;
            startingTag = giftReceiptsXml.substring(startIndex, startTagEnd);

            // first get the LineItemBlocks, then replace with "<GIFTLINE>", so each item can be added separately
            String lineItemBlock = giftReceiptsXml.substring(startIndex, endIndex);
            giftReceiptsXml = giftReceiptsXml.replace(lineItemBlock, "<GIFTLINE>");
          }

          // Each entry from the list is wrapped in startingTag and a closing tag and put in place
          // of the marker, so three entries print three single-item gift receipts, one copy each.
          for (int g = 0; g < numLineItems; ++g) {
            String giftLine = (String) giftLineItems.get(g);
            String thisGiftReceiptXml =
                giftReceiptsXml.replace("<GIFTLINE>", startingTag + giftLine + "</LineItemBlock>");
            orderPrinter.printOrder(thisGiftReceiptXml, 1);
          }

          this.setPrintGiftReceipt(false);
        } catch (Exception ex) {
          raiseException(ex);
        }
      }

      // Print summarized Sales Receipt after gift receipt
      if (this.printSummarizeReceipt) {
        try {
          String orderNumber = Utility.getElement("OrderNumber", xml);
          System.out.println("Print Summarize Receipt for order - " + orderNumber);

          // The server formats the summarized receipt using summarizeReceiptText, and the result
          // prints as one copy.
          String summarizeXml = connector.printSummarizeReceipt(
              orderNumber,
              printerName,
              summarizeReceiptText,
              printerLocal);
          orderPrinter.printOrder(summarizeXml, 1);

          this.setPrintSummarizeReceipt(false);
        } catch (Exception ex) {
          raiseException(ex);
        }
      }
    } else if (status == null) {
      String printerStatusMsg = this.getLiteral("Printer Status");
      String printerNotFoundMsg = this.getLiteral("Printer Not Found");
      this.showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
    } else {
      String printerStatusMsg = this.getLiteral("Printer Status");
      this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
    }
  }

  /**
   * Prints card slips in signatureCopies copies once the printer's status contains "OK"; it
   * returns at once when there is no order printer or the copy count is 0.
   */
  public boolean printCardSlips(String xml) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    boolean printSuccess = false;

    if (orderPrinter == null) {
      return printSuccess;
    }

    if (this.signatureCopies == 0) {
      return printSuccess;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.contains("OK")) { // printer is ready to print
      try {
        resetLastAction();
        orderPrinter.printCardSlips(xml, signatureCopies);
      } catch (Exception ex) {
        raiseException(ex);
      }
    } else if (status == null) {
      String printerStatusMsg = this.getLiteral("Printer Status");
      String printerNotFoundMsg = this.getLiteral("Printer Not Found");
      this.showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
    } else {
      String printerStatusMsg = this.getLiteral("Printer Status");
      this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
    }

    return printSuccess;
  }

  public boolean printCurrentOrder() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    return printCurrentOrder(true, false, true, "");
  }

  /**
   * Has the server format the current order for the primary printer and, when one is set, the
   * secondary printer, then prints the results and returns to the default screen. It returns true
   * only when the primary reply has non-empty Data.
   */
  public boolean printCurrentOrder(
      boolean createId,
      boolean includeCardSlips,
      boolean overridePrintOption,
      String emailAddress) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    String result = "";
    String result2 = ""; // result from printing at secondary printer
    // With createId, an order with neither table nor id is sent to the save screen with "Print",
    // and nothing is printed.
    if (createId && currentOrder != null) {
      // Table Id must be supplied first
      if (((currentOrder.table == null) || (currentOrder.table.length() == 0))
          && ((currentOrder.orderId == null) || (currentOrder.orderId.length() == 0))) {
        this.saveScreen.output("Print");
        return false;
      }
    }

    if (connector != null && currentOrder != null) {
      try {
        resetLastAction();

        // The open-by marker is cleared before the order is sent to the server.
        clearOpenBy();

        result = connector.printOrder(
            currentOrder.toXml(),
            currentUser.id,
            currentUser.till,
            printerName,
            printerLocal,
            includeCardSlips,
            emailAddress);
        // A reply that fails checkServerReturnStatus ends the print before the secondary printer
        // is asked.
        if (!checkServerReturnStatus(result, "Print")) {
          return false; // something is wrong with result string
        }
        // print at secondary printer - if applicable
        if (secondaryPrinter != null) {
          result2 = connector.printOrder(
              currentOrder.toXml(),
              currentUser.id,
              currentUser.till,
              secondaryPrinterName,
              secondaryPrinterLocal,
              includeCardSlips,
              emailAddress);
        }
        String data = Utility.getElement("Data", result);
        // result2 stays empty when there is no secondary printer, so data2 is empty and the second
        // print is skipped.
        String data2 = Utility.getElement("Data", result2);
        if (data != null && data.length() > 0) {
          clearSale();
          if (overridePrintOption) {
            printOptionSelected = true;
          }
          System.out.println("printCurrentOrder print data1");
          String emvPrintData = Utility.getElement("EMVPrintData", result);
          // The primary print gets the EMV data from the server's reply; the secondary print gets
          // none.
          printOrder(result, emvPrintData);
          if (data2 != null && data2.length() > 0) {
            System.out.println("printCurrentOrder print data2");
            printOrder(result2, "");
          }
          // After Print, go back to DefaultScreen
          clearSale();
          orderChanged = false;
          isPrinting = false;
          this.viewOrderOnCustomerTerminal();
          showDefaultScreen();
          return true;
        } else { // no data
          String printerMsg1 = this.getLiteral("Printer format data problem.  Retry ?");
          String printerTitle = this.getLiteral("Printer Error");

          String[] buttons = {this.getLiteral("Yes"), this.getLiteral("No")};
          int ret = this.showMessageBox(this, printerMsg1, printerTitle, buttons);
          // On "Yes" the print is retried through the no-argument overload, with createId and
          // overridePrintOption true, no card slips and no email address; on "No" the order is
          // saved instead.
          if (ret == 0) {
            printCurrentOrder();
          } else {
            isPrinting = false;
            this.saveCurrentOrder();
          }
          return false;
        }
      } catch (java.lang.InterruptedException ex) {
        raiseException(ex);
        return false;
      } catch (RuntimeException re) {
        String msg = re.getMessage();
        // Only a runtime exception whose message equals "ServerConnection", ignoring case, shows
        // the retry box; on "Yes" the order is saved.
        if (msg != null && msg.compareToIgnoreCase("ServerConnection") == 0) {
          // retry ?
          String serverMsg1 = this.getLiteral("Server conection problem.  Retry ?");
          String serverTitle = this.getLiteral("Server Error");

          String[] buttons = {this.getLiteral("Yes"), this.getLiteral("No")};
          int ret = this.showMessageBox(this, serverMsg1, serverTitle, buttons);
          if (ret == 0) {
            this.saveCurrentOrder();
          }
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Prints one copy of the given XML on the secondary printer; without one it does nothing.
   */
  public void printSecondaryOrder(String xml) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (secondaryPrinter == null) {
      return;
    }

    secondaryPrinter.printOrder(xml, 1);
    resetLastAction();
  }

  /**
   * Opens the reprint view only when the printer status equals "Ok" ignoring case, which is
   * stricter than the contains check in printOrder; any other status, including null, shows the
   * printer status view.
   */
  public void redoPrint() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      String msgTitle = this.getLiteral("Print Error");
      String msgText = this.getLiteral("No Printer Defined.");

      this.showMessageBox(this, "\n" + msgText, msgTitle, null);
      return;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.equalsIgnoreCase("Ok")) {
      this.showReprintOrderView();
    } else {
      this.showPrinterStatus();
    }
  }

  /**
   * Passes the remaining count to the order printer under the same exact "Ok" status check as
   * redoPrint.
   */
  public void continueOrderPrint(int remaining) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.equalsIgnoreCase("Ok")) {
      resetLastAction();
      orderPrinter.continueOrderPrint(remaining);
    } else {
      this.showPrinterStatus();
    }
  }

  /**
   * Runs on the Swing event thread from printOrder so screen updates stay off the printing thread.
   */
  class DisplayOrderUpdater implements Runnable {
    @Override
    public void run() {
      // so the large order display shows the order that is being printed
      if (shiftTabViewModule != null && !shiftTabPanel.isVisible()) {
        if (orderViewModule != null) {
          orderViewModule.displayOrder(getCurrentOrder());
        }
      }

      if (totalViewModule != null) {
        // An empty output asks the total view to redraw.
        totalViewModule.output("");
      }
    }
  }
}
