/*
 * Holds the line-item edit checks and the Como loyalty handling of the point-of-sale window, all
 * working on the shared currentOrder. The three editable checks decide whether quantity, unit
 * price or total price of a line may change, and they optionally show a dialog giving the first
 * rule that blocks it. The Como methods look up a member, redeem gifts, pay with the member's
 * budget, void those payments and load benefits, calling the connector and reading its XML replies
 * through Utility.getElement. Long-running Como steps set state fields or flags, start a
 * LoadDataWorker with this window as caller, and then show the working screen. A budget payment
 * ends as negative Discount lines added to the order, and voiding one replaces currentOrder with
 * the order returned by the server.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.ComoScanScreenBase;
import DorvaRen.ComoSelectGiftsScreenBase;
import DorvaRen.LoadDataWorker;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;
import POSDataObjects.ComoBenefit;
import POSDataObjects.ComoClubMember;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tax;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFrame;

/**
 * Main POS window; it acts both as the core that the worker calls back into and as the GUI that
 * shows dialogs.
 */
public class TorleNor_2
  extends JFrame
  implements TorleNorCore, TorleNorGui
{
  /**
   * Every Como server request in this class goes through this connector.
   */
  POSSocketConnector connector = null;
  /**
   * Injected through setComoSelectGiftsModule; while it is null, member and benefit results are
   * not shown.
   */
  ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
  /**
   * Injected through setComoScanScreenModule; while it is null, budget payments are refused and
   * verification prompts are skipped.
   */
  ComoScanScreenBase comoScanScreen = null;

  /**
   * Shown after each worker starts; its programCanceled flag is read once setVisible returns.
   */
  WorkingScreen working = null;

  User currentUser = null;
  /**
   * Replaced wholesale by the order parsed from a successful void reply, so other references to
   * the old order go stale.
   */
  private Order currentOrder = null;
  boolean orderChanged = false;
  /**
   * getComoBenefits keeps waiting while this is true.
   */
  boolean isCalculating = false;

  String currentShift = "";

  /**
   * Set together with comoGiftItems by redeemComoGifts before its worker starts.
   */
  boolean redeeemingGiftItems = false;
  boolean gettingComoBenefits = false;
  Vector comoGiftItems = null;

  /**
   * These four fields are filled by processPayWithComoBudget before its worker starts.
   * sendComoPayWithBudget later reads the tender code and amount for the verification screen and
   * for the partial-payment check.
   */
  TenderCode payWithComoTenderCode;
  double payWithComoAmount = 0.0D;
  String payWithComoVerificationCode = "";
  boolean payWithComo = false;

  CompanySetupInfo companySetup = null;
  ArrayList taxCodeList = new ArrayList();
  String summarizeReceiptText = "";
  boolean printSummarizeReceipt = false;

  /**
   * The checks run in a fixed order and the first match decides the message. A bundle line, or a
   * component whose master is a bundle, gets the group message. Any other line is then tested for
   * gift card, comp, scale, flex group, barcode, serial number and already saved, in that order,
   * so a saved gift card line reports only the gift card reason. A null line returns false with no
   * dialog because msgText stays empty.
   */
  public boolean itemQuantityEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Quanitity Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((!lineItem.isBundle) && ((lineItem.masterItem <= 0) || (!masterIsBundle(lineItem.masterItem))))
    {
      if (lineItem.isGiftCard)
      {
        msgText = getLiteral("Item is a Gift Card Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.compReason.isEmpty())
      {
        msgText = getLiteral("Item is a Comped Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (lineItem.isScale)
      {
        msgText = getLiteral("Item is a Scale Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (isFlexGroupItem(lineItem.itemId))
      {
        msgText = getLiteral("Item is a Flex Group item and quantities cannot be changed");
        isEditable = false;
      }
      else if (lineItem.changedQuantity.equalsIgnoreCase("Barcode"))
      {
        msgText = getLiteral("Item is a Barcode Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.serialNumber.isEmpty())
      {
        msgText = getLiteral("Item is a Serial Number Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.newLine)
      {
        msgText = getLiteral("Item has already been saved and quantities cannot be changed");
        isEditable = false;
      }
    }
    else
    {
      msgText = getLiteral("Item is a Group Item and quantities cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  /**
   * Fewer rules apply than for quantity: scale, flex group, barcode, serial and saved lines may
   * still be repriced. A bundle master is blocked only once one of its detail lines has a price
   * change, and components are not blocked here.
   */
  public boolean itemPriceEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Price Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((lineItem.isBundle) && (hasGroupLineItemChanged(lineItem.id)))
    {
      msgText = getLiteral("This Group Item already has a detail price change and master price cannot be changed");
      isEditable = false;
    }
    else if (lineItem.isGiftCard)
    {
      msgText = getLiteral("Item is a Gift Card Item and price cannot be changed");
      isEditable = false;
    }
    else if (!lineItem.compReason.isEmpty())
    {
      msgText = getLiteral("Item is a Comped Item and price cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  /**
   * Uses the same rules and order as itemQuantityEditable but without the serial number and
   * saved-line checks, so a saved line's total price can still change.
   */
  public boolean itemTotalPriceEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Total Price Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((!lineItem.isBundle) && ((lineItem.masterItem <= 0) || (!masterIsBundle(lineItem.masterItem))))
    {
      if (lineItem.isGiftCard)
      {
        msgText = getLiteral("Item is a Gift Card Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.compReason.isEmpty())
      {
        msgText = getLiteral("Item is a Comped Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (lineItem.isScale)
      {
        msgText = getLiteral("Item is a Scale Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (isFlexGroupItem(lineItem.itemId))
      {
        msgText = getLiteral("Item is a Flex Group item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (lineItem.changedQuantity.equalsIgnoreCase("Barcode"))
      {
        msgText = getLiteral("Item is a Barcode Item and Total Price cannot be changed");
        isEditable = false;
      }
    }
    else
    {
      msgText = getLiteral("Item is a Group Item and Total Price cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  public CompanySetupInfo getCompanyInfo()
  {
    return this.companySetup;
  }

  /**
   * Returns the live list itself, so changes made by the caller affect this window's list.
   */
  public ArrayList getTaxCodeList() {
    return this.taxCodeList;
  }

  public String getSummarizeReceiptText() {
    return this.summarizeReceiptText;
  }

  public void setPrintSummarizeReceipt(boolean print)
  {
    this.printSummarizeReceipt = print;
  }

  public void setComoSelectGiftsModule(ComoSelectGiftsScreenBase object)
  {
    this.comoSelectGiftsScreen = object;
  }

  public void setComoScanScreenModule(ComoScanScreenBase object)
  {
    this.comoScanScreen = object;
  }

  /**
   * Returns silently unless there is an order, a customer, the gifts screen, a phone or an email,
   * and a non-empty reply. A reply carrying a ComoClubMember element fills the gifts screen.
   * Without one, the Status text decides whether to offer registration or to show an error.
   */
  public void showComoSelectGiftsScreen(String comoResponse)
  {
    if (this.currentOrder == null) return;
    if ((this.currentOrder.customer == null) || (this.comoSelectGiftsScreen == null)) return;

    if (((this.currentOrder.customer.phone == null) || (this.currentOrder.customer.phone.isEmpty())) && ((this.currentOrder.customer.email == null) || (this.currentOrder.customer.email.isEmpty())))
    {
      return;
    }
    if ((comoResponse == null) || (comoResponse.isEmpty())) return;
    String clubMemberXml = Utility.getElement("ComoClubMember", comoResponse);
    if ((clubMemberXml != null) && (!clubMemberXml.isEmpty()))
    {
      if (!this.currentOrder.customer.isComoCustomer)
      {
        // This is the same object as the order's customer, so setting the flag also marks the
        // order's customer before updateCustomer runs.
        Customer comoCustomer = this.currentOrder.customer;
        comoCustomer.isComoCustomer = true;
        updateCustomer(comoCustomer);
      }

      ComoClubMember comoMember = new ComoClubMember(clubMemberXml);
      this.comoSelectGiftsScreen.setMember(comoMember);
    }
    else
    {
      String errorMessage = Utility.getElement("Status", comoResponse);
      // Any Status that contains "not found" is treated as an unknown member; button index 0 is
      // "Yes".
      if (errorMessage.contains("not found"))
      {
        String msgTitle = getLiteral("Como Customer Not Found");
        String msgText = "\r\n" + getLiteral("Do you want to Register Customer with Como?");
        String[] buttons = { getLiteral("Yes"), getLiteral("No") };
        int ret = showMessageBox(this, msgText, msgTitle, buttons);
        if (ret == 0)
        {
          registerComoMember();
        }
      }
      else showMessageBox(this, errorMessage, getLiteral("Error Retrieving Como Customer Details"), null);
    }
  }

  /**
   * The local redeemed check runs first, so a repeated gift never reaches the server.
   */
  public void redeemComoGift(String assetKey, String redeemCode)
  {
    if (checkGiftRedeemed(assetKey, redeemCode))
    {
      showMessageBox(this, getLiteral("Gift has already been Redeemed"), getLiteral("Error Redeeming Como Gift"), null);

      return;
    }

    String comoResponse = "";
    try
    {
      comoResponse = this.connector.redeemComoGift(this.currentOrder, assetKey, redeemCode);
    }
    catch (Exception ex)
    {
      // A failed call is turned into a Status reply so that it reaches the error dialog below like
      // a server error.
      comoResponse = "<Status>Error Redeeming Como Gift</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      if (status.equalsIgnoreCase("OK"))
      {
        Vector comoBenefitsXml = Utility.getElementList("ComoBenefit", comoResponse);
        // An OK reply with no benefits adds nothing and shows no message.
        if ((comoBenefitsXml == null) || (comoBenefitsXml.isEmpty())) return;

        String comoRedemptionCode = "";
        // The asset key is preferred over the redeem code; if both are empty, each item is added
        // with an empty redemption code.
        if ((assetKey != null) && (!assetKey.isEmpty()))
          comoRedemptionCode = "<AssetKey>" + assetKey + "</AssetKey>";
        else if ((redeemCode != null) && (!redeemCode.isEmpty())) {
          comoRedemptionCode = "<RedeemCode>" + redeemCode + "</RedeemCode>";
        }

        int numBenefits = comoBenefitsXml.size();
        for (int i = 0; i < numBenefits; i++)
        {
          String thisBenefitXml = (String)comoBenefitsXml.get(i);
          ComoBenefit thisBenefit = new ComoBenefit(thisBenefitXml);
          // Each benefit becomes an order line by item code, tagged with the same redemption XML.
          setItem(thisBenefit.code, comoRedemptionCode);
        }
      }
      else {
        showMessageBox(this, status, getLiteral("Error Redeeming Como Gift"), null);
      }
    }
  }

  public void showComoScanScreen()
  {
    if (this.comoScanScreen != null)
    {
      // Makes sure an order exists before scanning, since the Como steps read currentOrder and its
      // customer.
      if (this.currentOrder == null) startNewOrder();

      this.comoScanScreen.showScanScreen();
    }
  }

  /**
   * Stores the gifts and the flag before starting the worker, so they are already set when the
   * worker calls back into this window.
   */
  public void redeemComoGifts(Vector giftItems)
  {
    this.comoGiftItems = giftItems;
    this.redeeemingGiftItems = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    // Cleared before showing so that a cancel from an earlier run is not read as a cancel of this
    // one.
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
      return;
    }
  }

  public void processPayWithComoBudget(TenderCode thisTenderCode, double amount, String verificationCode)
  {
    // The "not registered" message is skipped when the order's customer has a phone number; in
    // either case no payment is started.
    if ((this.currentOrder == null) || (this.currentOrder.customer == null) || (this.comoScanScreen == null))
    {
      if ((this.currentOrder.customer != null) && (this.currentOrder.customer.phone != null) && (!this.currentOrder.customer.phone.isEmpty()))
      {
        return;
      }
      
      String msgTitle = getLiteral("Como Customer Not Found");
      String msgText = getLiteral("Customer is not registered with Como");
      
      showMessageBox(this, msgText, msgTitle, null);
      
      return;
    }

    this.payWithComoTenderCode = thisTenderCode;
    this.payWithComoVerificationCode = verificationCode;
    this.payWithComoAmount = amount;
    this.payWithComo = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
      return;
    }
  }

  /**
   * The reply is checked in this order: ErrorCode 7005 opens the verification screen with the
   * stored tender code and amount, a Status without "OK" is shown as an error, and a Status
   * exactly "OK" applies the charge. A Status that contains "OK" but is not exactly "OK" matches
   * no branch and does nothing.
   */
  public void sendComoPayWithBudget(String comoResponse)
  {
    if ((comoResponse == null) || (comoResponse.isEmpty())) {
      return;
    }
    String status = Utility.getElement("Status", comoResponse);
    String errorCode = Utility.getElement("ErrorCode", comoResponse);

    if (errorCode.compareToIgnoreCase("7005") == 0)
    {
      if (this.comoScanScreen != null)
        this.comoScanScreen.showVerificationScreen(this.payWithComoTenderCode, this.payWithComoAmount);
    }
    else if (!(status.contains("OK")))
    {
      String msgTitle = getLiteral("Como Processing Error");
      showMessageBox(this, status, msgTitle, null);
    }
    else if (status.equalsIgnoreCase("OK"))
    {
      Double actualCharge = Utility.getDoubleElement("ActualCharge", comoResponse);
      String paymentId = Utility.getElement("PaymentId", comoResponse);
      String comoData = "<ComoPaymentId>" + paymentId + "</ComoPaymentId>";

      // A charge within 0.0001 of zero counts as no funds.
      if ((actualCharge < -0.0001D) || (actualCharge > 0.0001D))
      {
        // ActualCharge is divided by 100 and its sign flipped, so -1250 becomes 12.5. With
        // payWithComoAmount at 20, 12.5 is less, so the partial-payment warning appears before the
        // 12.5 discount is added.
        actualCharge = Double.valueOf(actualCharge.doubleValue() / 100.0D);
        actualCharge = Double.valueOf(actualCharge.doubleValue() * -1.0D);
        if (actualCharge.doubleValue() < this.payWithComoAmount)
        {
          String msgTitle = getLiteral("Not Enough Available Budget");
          String msgText = getLiteral("Como Member does not have sufficuent budget to pay for this order. A Parital payment will be applied.");
          showMessageBox(this, msgText, msgTitle, null);
        }

        addComoPayWithBudgetDiscount(actualCharge.doubleValue(), paymentId);
      }
      else
      {
        String msgTitle = getLiteral("Not Enough Available Budget");
        String msgText = getLiteral("Unable to process Como Budget Payment - No Available Funds.");
        showMessageBox(this, msgText, msgTitle, null);
      }
    }
  }

  /**
   * Order lines are grouped by tax code and their amounts summed, and one negative Discount line
   * is then added per group, in proportion to the group's share of the order total. With groups
   * Tax 60 and Non 40, an order total of 100 and an amount of 12.5, the ratio is 0.125, which
   * gives lines of -7.5 and -5.0.
   */
  public void addComoPayWithBudgetDiscount(double amount, String paymentId)
  {
    Hashtable taxTotals = new Hashtable();

    int numLines = this.currentOrder.lineItems.size();
    for (int i = 0; i < numLines; i++)
    {
      LineItem thisLine = (LineItem)this.currentOrder.lineItems.get(i);

      String taxCode = thisLine.taxCode;
      if ((taxCode == null) || (taxCode.isEmpty()))
      {
        // Lines with no tax code are grouped under "Tax" or "Non" by their taxable flag, and those
        // two keys get special handling further down.
        if (thisLine.taxable == true)
          taxCode = "Tax";
        else {
          taxCode = "Non";
        }
      }

      double taxTotal = 0.0D;
      try
      {
        // A code not seen yet returns null, and unboxing it throws; the catch turns that into a
        // starting total of 0.
        taxTotal = ((Double)taxTotals.get(taxCode)).doubleValue();
      }
      catch (Exception ex)
      {
        taxTotal = 0.0D;
      }

      // Uses vatGross when it is positive and the line total otherwise, matching how the void
      // amount is chosen for discount lines.
      if (thisLine.vatGross > 0.0D)
      {
        taxTotal += thisLine.vatGross;
      }
      else {
        taxTotal += thisLine.total;
      }

      taxTotals.put(taxCode, Double.valueOf(taxTotal));
    }

    Hashtable taxCodeDescriptions = getVatDescriptions();

    double orderTotal = this.currentOrder.total;
    double calculatedDiscountPercent = amount / orderTotal;
    double totalDiscount = 0.0D;

    Set set = taxTotals.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext())
    {
      Map.Entry pair = (Map.Entry)iterator.next();

      String taxCode = (String)pair.getKey();
      double taxCodeTotal = ((Double)pair.getValue()).doubleValue();

      String taxDescription = (String)taxCodeDescriptions.get(taxCode);
      if ((taxDescription == null) || (taxDescription.isEmpty()))
      {
        if (taxCode.compareToIgnoreCase("Tax") == 0) {
          taxDescription = getLiteral("Taxable");
        }
        else if (taxCode.compareToIgnoreCase("Non") == 0) {
          taxDescription = getLiteral("Non-Taxable");
        }

      }

      Item discountItem = findItemByCode("COMODISC");

      Date date = new Date();
      long localTime = date.getTime();

      LineItem comoDiscountLine = new LineItem();
      comoDiscountLine.created = localTime;
      comoDiscountLine.id = this.currentOrder.nextLineNumber;
      comoDiscountLine.displayOnRemote = false;
      comoDiscountLine.itemId = discountItem.code;
      comoDiscountLine.itemDescription = discountItem.description;
      comoDiscountLine.altDescription = discountItem.description;
      comoDiscountLine.changedDescription = true;
      comoDiscountLine.changedPrice = "COMOBUDGET";
      comoDiscountLine.noDiscount = false;
      comoDiscountLine.tax = new Tax();
      // Only the built-in "Tax" and "Non" groups set tax.taxable; any other group keeps its
      // taxCode on the discount line, so the discount falls under the same code as the sales it
      // reduces.
      if (taxCode.compareToIgnoreCase("Tax") == 0) {
        comoDiscountLine.tax.taxable = true;
      }
      else if (taxCode.compareToIgnoreCase("Non") == 0)
        comoDiscountLine.tax.taxable = false;
      else {
        comoDiscountLine.taxCode = taxCode;
      }
      comoDiscountLine.taxable = comoDiscountLine.tax.taxable;
      comoDiscountLine.isAppetizer = false;
      comoDiscountLine.userId = this.currentUser.id;
      comoDiscountLine.sort = 0;
      comoDiscountLine.quantity = 1.0D;
      comoDiscountLine.itemType = "Discount";
      // The payment id is kept on every line so that a later void can find the lines of this
      // payment through comoRedemptionCode.
      comoDiscountLine.comoRedemptionCode = paymentId;
      comoDiscountLine.price = (taxCodeTotal * calculatedDiscountPercent);
      comoDiscountLine.originalPrice = 0.0D;
      comoDiscountLine.list = 0.0D;

      // The last line takes up any rounding difference so the lines add up to the charged amount
      if (iterator.hasNext())
        totalDiscount += comoDiscountLine.price;
      else if (totalDiscount + comoDiscountLine.price != amount)
      {
        double variance = amount - (totalDiscount + comoDiscountLine.price);
        comoDiscountLine.price += variance;
      }

      // The sign is flipped only after balancing, so the discount lines reduce the order by
      // exactly the charged amount.
      comoDiscountLine.price *= -1.0D;
      comoDiscountLine.total = (comoDiscountLine.quantity * comoDiscountLine.price);

      this.currentOrder.lineItems.add(comoDiscountLine);
      this.orderChanged = true;
    }

    // Recalculation runs once, after all discount lines are in place.
    orderChanged();
  }

  /**
   * The Como payment id is read from the tender's stored response data; a tender without one is
   * not sent for voiding.
   */
  public void processPayWithComoBudgetVoid(Tender tender, String verificationCode)
  {
    if ((this.currentOrder == null) || (this.currentOrder.customer == null) || (this.comoScanScreen == null)) {
      return;
    }
    String paymentId = Utility.getElement("ComoPaymentId", tender.responseData);

    if (!(paymentId.isEmpty())) {
      sendComoPayWithBudgetVoid(tender, paymentId, verificationCode);
    }
  }

  /**
   * On success the whole order comes from the reply. The tender with the same id is then marked
   * "V" in that new order, since the old tender object is no longer part of currentOrder. Failures
   * show ErrorMessage rather than Status.
   */
  public void sendComoPayWithBudgetVoid(Tender tender, String paymentId, String verificationCode)
  {
    String comoResponse = "";
    try
    {
      comoResponse = this.connector.processPayWithComoBudgetVoid(paymentId, verificationCode, tender.amount, this.currentUser.id, this.currentShift, this.currentOrder.toXml(), tender.code);
    }
    catch (InterruptedException ex) {
      comoResponse = "<Status>Error Processing Como Pay With Budget Void</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      String errorCode = Utility.getElement("ErrorCode", comoResponse);
      String errorMessage = Utility.getElement("ErrorMessage", comoResponse);

      // ErrorCode 7005 asks for verification again, passing true along with the tender and payment
      // id.
      if (errorCode.compareToIgnoreCase("7005") == 0)
      {
        if (this.comoScanScreen != null)
          this.comoScanScreen.showVerificationScreen(tender, paymentId, true);
      }
      else if (status.contains("OK"))
      {
        String orderXml = Utility.getElement("Order", comoResponse);
        Order thisOrder = new Order(orderXml, true);
        this.currentOrder = thisOrder;

        if ((this.currentOrder != null) && (this.currentOrder.tenderings != null))
        {
          int len = this.currentOrder.tenderings.size();
          for (int i = 0; i < len; i++)
          {
            Tender thisTender = (Tender)this.currentOrder.tenderings.get(i);
            if (thisTender.id == tender.id) {
              thisTender.status = "V";
            }
          }
        }

        orderChanged();
      }
      else
      {
        String msgTitle = getLiteral("Como Processing Error");
        showMessageBox(this, errorMessage, msgTitle, null);
      }
    }
  }

  /**
   * Adds a Como tender through addTender with false as its third argument.
   */
  public void addComoTender(double amount, String comoData, TenderCode tenderCode)
  {
    addTender(tenderCode, amount, false, comoData);
  }

  /**
   * Voids a budget payment that was applied as a discount line. The amount is the line's vatGross
   * when positive, otherwise its total, which is negative for lines built by
   * addComoPayWithBudgetDiscount.
   */
  public void sendComoPayWithBudgetVoid(LineItem comoDiscountLineItem, String paymentId, String verificationCode)
  {
    String comoResponse = "";
    try
    {
      double comoVoidAmount = 0.0D;
      if (comoDiscountLineItem.vatGross > 0.0D)
        comoVoidAmount = comoDiscountLineItem.vatGross;
      else {
        comoVoidAmount = comoDiscountLineItem.total;
      }
      comoResponse = this.connector.processPayWithComoBudgetVoid(paymentId, verificationCode, comoVoidAmount, this.currentUser.id, this.currentShift, this.currentOrder.toXml(), "");
    }
    catch (InterruptedException ex) {
      comoResponse = "<Status>Error Processing Como Pay With Budget Void</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      String errorCode = Utility.getElement("ErrorCode", comoResponse);
      String errorMessage = Utility.getElement("ErrorMessage", comoResponse);

      if (errorCode.compareToIgnoreCase("7005") == 0)
      {
        if (this.comoScanScreen != null)
          this.comoScanScreen.showVerificationScreen(comoDiscountLineItem, paymentId, true);
      }
      else if (status.contains("OK"))
      {
        String orderXml = Utility.getElement("Order", comoResponse);
        Order thisOrder = new Order(orderXml, true);
        this.currentOrder = thisOrder;

        if ((this.currentOrder != null) && (this.currentOrder.lineItems != null))
        {
          int len = this.currentOrder.lineItems.size();
          for (int i = 0; i < len; i++)
          {
            // In the new order, every line with the same item code as the voided line, compared
            // ignoring case, has its own redemption code passed to removeComoBudgetPayments.
            LineItem thisLineItem = (LineItem)this.currentOrder.lineItems.get(i);
            if (thisLineItem.itemId.compareToIgnoreCase(comoDiscountLineItem.itemId) == 0) {
              removeComoBudgetPayments(thisLineItem.comoRedemptionCode);
            }
          }
        }
        orderChanged();
      }
      else
      {
        showMessageBox(this, errorMessage, getLiteral("Como Processing Error"), null);
      }
    }
  }

  /**
   * Blocks the calling thread by polling every 500 ms until gettingComoBenefits and isCalculating
   * are both false. An interruption is passed to raiseException, and the loop keeps waiting.
   */
  public void getComoBenefits()
  {
    this.gettingComoBenefits = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
    }

    // Wait until the worker has finished loading the benefits
    while ((this.gettingComoBenefits == true) || (this.isCalculating == true))
    {
      try
      {
        Thread.currentThread(); Thread.sleep(500L);
      }
      catch (InterruptedException ex)
      {
        raiseException(ex);
      }
    }
  }

  /**
   * Each benefit's description is replaced by its item's alternate description, or by its plain
   * description when the alternate one is blank, or by "Item Not Found" when no item has that
   * code. Benefits with a blank code keep their own description but are still listed.
   */
  private void applyComoBenefits(String comoResponse)
  {
    String benefitsXml = Utility.getElement("ComoBenefits", comoResponse);
    Vector clubMemberBenefitsXml = Utility.getElementList("ComoBenefit", benefitsXml);
    Vector clubMemberBenefits = new Vector();

    if ((clubMemberBenefitsXml != null) && (clubMemberBenefitsXml.size() > 0))
    {
      int numBenefits = clubMemberBenefitsXml.size();
      for (int i = 0; i < numBenefits; i++)
      {
        String clubMemberBenefitXml = (String)clubMemberBenefitsXml.get(i);
        ComoBenefit thisBenefit = new ComoBenefit(clubMemberBenefitXml);

        if ((thisBenefit.code != null) && (!thisBenefit.code.isEmpty()))
        {
          Item benefitItem = findItemByCode(thisBenefit.code);
          if (benefitItem != null)
          {
            if ((benefitItem.alternateDescription != null) && (!benefitItem.alternateDescription.isEmpty()))
            {
              thisBenefit.description = benefitItem.alternateDescription;
            }
            else {
              thisBenefit.description = benefitItem.description;
            }
          }
          else {
            thisBenefit.description = getLiteral("Item Not Found");
          }

        }

        clubMemberBenefits.add(thisBenefit);
      }

    }

    // An empty reply leaves whatever benefits the gifts screen already shows.
    if ((clubMemberBenefits != null) && (clubMemberBenefits.size() > 0) && (this.comoSelectGiftsScreen != null))
      this.comoSelectGiftsScreen.setBenefits(clubMemberBenefits);
  }
}
