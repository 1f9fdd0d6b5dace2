/*
 * Handles the order workflow of a POS terminal on a Swing frame. It saves the current order to the
 * server through the socket connector and then resets the screen and counters. It appends choice
 * text and choice-linked items to the current line, and it records cash, other and EMV card
 * tenders. Each tender path sends the order XML to the connector, rebuilds currentOrder from the
 * returned XML and then calls tenderAdded, which works out the balance, adds gratuity, rounding
 * and change tenders, and either closes the order or refreshes the displays. Shared fields such as
 * currentOrder, currentLine, newTenderId and the choice flags carry state between these calls and
 * the background threads.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.ChangeRounder;
import DorvaRen.EditItemViewBase;
import DorvaRen.SelectCustomerViewBase;
import ObraFen.POSSocketConnector;

import WelbeRo.OptionalItem;

import AccuServerBase.Utility;
import POSDataObjects.ChoiceGroup;
import POSDataObjects.ItemChoice;
import POSDataObjects.ItemGroup;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends javax.swing.JFrame implements TorleNorCore, TorleNorGui
{
   POSSocketConnector connector = null;
   TorleNorObject selectChoicesViewModule = null;
   EditItemViewBase editItemViewModule = null;
   SelectCustomerViewBase selectCustomerModule = null;
   TorleNorObject findItemViewModule = null;
   POSDataObjects.POSDataContainer choicesList = null;
   POSDataObjects.POSDataContainer tenderCodesList = null;
   String printerName = "";
   User currentUser = null;
   LineItem currentLine = null;
   int selectedLineId = -1; //need this separate from selected line item object due to thread mods
   private Order currentOrder = null;
   boolean gettingChoices = false;
   boolean orderChanged = false;
   /**
    * Created lazily by addChoice; holds OptionalItem entries for choices whose item code becomes a
    * follow-on item of the current line rather than a bundle group item.
    */
   Vector followOnItems = null;
   /**
    * Always shows two decimals with at least one integer digit, so 2 becomes "2.00" and 0.5
    * becomes "0.50"; tenderAdded uses it for the change text.
    */
   DecimalFormat numberFormat = new DecimalFormat("###0.00");
   int guestCount = 0;
   /**
    * When true, selectChoices only opens a choice group for calls passing manual=true; any other
    * call ends choice gathering at once.
    */
   boolean manualChoices = false;
   public int seatNumber = 0;
   boolean isCalculating = false;
   boolean isAddingChoice = false;
   /**
    * Rounding of cash tenders and change happens only when both changeRounder and
    * changeRoundingCode are non-null; changeRoundingCode is the tender code used for the rounding
    * adjustment.
    */
   ChangeRounder changeRounder = null;
   String changeRoundingCode = null;
   User currentManager = null;
   boolean debugLogging = false;
   /**
    * Set from the NewTenderId element of each successful tender reply; tenderAdded links the
    * pre-tip tender only when both this and preTipTenderId are non-zero.
    */
   int newTenderId = 0;
   int preTipTenderId = 0;
   /**
    * addChoice adds to this vector without a null check, so it must exist before a choice with an
    * item code is added to a line whose master item is a bundle.
    */
   Vector groupItems = null;
   private JPanel editItemViewPanel;
   private JPanel findItemPanel;
   private JPanel keyboardPanel;
   private JPanel selectCustomerPanel;

   /**
    * Runs the exact-cash tender on its own thread after tenderExactCash has waited out any
    * calculation or item entry.
    */
   public class RequestExactCashTender extends Thread
   {
      TenderCode primaryCashCode = null;

      public RequestExactCashTender(TenderCode primaryCashCode)
      {
         this.primaryCashCode = primaryCashCode;
      }

      @Override
      public void run()
      {
         // Nothing is tendered unless the pre-tender checks pass.
         if (checkPreTenderOptions())
         {
            if (changeRounder != null
            && changeRoundingCode != null)
            {
               // Cash tenders are rounded first so that the amount computed next is the balance
               // after rounding.
               changeRounder.roundCashTenders(currentOrder.tenderings);
            }
            // The amount is the unpaid balance; for example a total of 25.00 with 10.00 already
            // tendered gives 15.00 in cash.
            double amount = currentOrder.total - getTenderTotal();
            // The cash tender is added only when the operator declines pre-authorization for this
            // amount.
            boolean usePreAuth = askUsePreAuthorization(amount);
            if (!usePreAuth)
            {
               addTender(primaryCashCode, amount, false);
            }
         }
      }
   }

   /**
    * Posted with SwingUtilities.invokeLater so the order and total views are refreshed on the
    * event thread.
    */
   class DisplayOrderUpdater
   implements Runnable
   {

      @Override
      public void run()
      {
         // The order view is redrawn only when the shift tab module exists and its panel is
         // hidden.
         if (shiftTabViewModule != null)
         {
            if (!shiftTabPanel.isVisible())
            {
               //Display updated order
               if (orderViewModule != null)
               {
                  orderViewModule.displayOrder(getCurrentOrder());
               }
            }
         }
         //Display updated subtotal, tax and total.
         if (totalViewModule != null)
         {
            totalViewModule.output("");
         }
      }
   }

   /**
    * Orders line items by ascending id, so ids 3 and 7 give -1, 7 and 3 give 1, and equal ids give
    * 0. Because of the exact class check, nulls, subclasses of LineItem and other objects all
    * compare as equal and keep their places in the sort.
    */
   public class LineItemCompare implements java.util.Comparator
   {
      @Override
      public int compare(Object o1, Object o2)
      {
         if (o1 != null && o1.getClass() == LineItem.class)
         {
           if (o2 != null && o2.getClass() == LineItem.class)
             return (((LineItem)o1).id == ((LineItem)o2).id ? 0 : (((LineItem)o1).id < ((LineItem)o2).id ? -1 : (((LineItem)o1).id > ((LineItem)o2).id ? 1 : 0)));
           else
               return 0;
         }
         return 0;
      }
   }

   /**
    * Pushes the order total and tendered amount to the customer display on a separate thread; it
    * does nothing when there is no display module or no current order.
    */
   class CustomerDisplayTotal extends Thread
   {
      @Override
      public void run()
      {
         if (customerDisplayModule != null
         && currentOrder != null)
         {
            double tenderTotal = getTenderTotal();
            double total = currentOrder.total;
            customerDisplayModule.showTotal(total, tenderTotal);
         }
      }
   }

   /**
    * Returns true when the order was sent and the server status check passed; only then is the
    * terminal reset for the next sale.
    */
   public boolean saveCurrentOrder()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      String result = "";
      boolean ret = true;

      try
      {
         resetLastAction();
         clearOpenBy();
         if (currentOrder.lineItems != null)
         {
            // Line items are sorted by id before serialising, so the server receives them in id
            // order.
            java.util.Collections.sort(currentOrder.lineItems, new LineItemCompare ());
         }
         result = connector.updateOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
      }
      catch (Exception ex)
      {
         // On any exception result stays empty, so the status check below is skipped and false is
         // returned.
         ret = false;
         raiseException(ex);
      }

      // A non-empty reply decides the outcome; an empty reply without an exception leaves ret
      // true.
      if (result != null && !result.isEmpty())
      {
          ret = checkServerReturnStatus(result, "Save");
      }

      // Everything tied to the finished order is cleared here: return mode, manager, sale, order,
      // table, seat, guest count, choice state and the selected line.
      if (ret)
      {
         setReturnCheckMode(false);  //reset return check mode
         setCurrentManager(null); //reset current manager to null after accepting order
         clearSale();

         clearCurrentOrder();
         setSelectedTable(null); //clear selected table
         seatNumber = 0;
         guestCount = 0;
         orderChanged = false;
         gettingChoices = false;
         selectedLineId = -1;

         if (editItemViewModule != null)
         {
            if (editItemViewPanel.isVisible())
            {
               editItemViewPanel.setVisible(false);
            }
         }

         // Choice and search panels also hide the on-screen keyboard they share.
         if (selectCustomerModule != null)
         {
            if (selectCustomerPanel.isVisible())
            {
               selectCustomerPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }
         if (findItemViewModule != null)
         {
            if (findItemPanel.isVisible())
            {
               findItemPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }
         if (editItemViewModule != null)
         {
            if (editItemViewPanel.isVisible())
            {
               editItemViewPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }

         //Display blank order in order view
         //Display $0.00 subtotal, tax and total.

         //There can be cross-thread UI conflict, invoke later for thread safety.
         SwingUtilities.invokeLater(new DisplayOrderUpdater());

         //Set customer display total to $0.00
         CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
         // The customer display total is sent from its own thread, while the order display updates
         // are queued on the event thread just above.
         customerDisplay.start();
         viewOrderOnCustomerTerminal();
         showCustomerDisplayMessage(false);

         //Go back to default POS state
         showDefaultScreen();

         // Called again with true once the default screen is shown.
         resetLastAction(true);
      }

      return ret;
   }

   /**
    * Opens the named choice group in the choice view, or ends choice gathering when there is no
    * list, no matching group, or the call is not manual while choices are manual.
    */
   public void selectChoices(String name, boolean manual)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (choicesList == null)
      {
         doneGettingChoices();
      }
      else
      {
         if (!manualChoices || manual)
         {
            // The lookup uses a ChoiceGroup that carries only the name, so the match depends on
            // how indexOf compares ChoiceGroup objects.
            ChoiceGroup searchGroup = new ChoiceGroup();
            searchGroup.name = name;
            int pos = choicesList.indexOf(searchGroup);
            if (pos > -1)
            {
               ChoiceGroup group = (ChoiceGroup) choicesList.get(pos);
               // If the choice view is absent or not loaded, nothing is shown and
               // doneGettingChoices is not called.
               if (selectChoicesViewModule != null
               && selectChoicesViewModule.isLoaded())
               {
                  // The edit and find panels are hidden so the choice view is not covered.
                  if (editItemViewModule != null)
                  {
                     if (editItemViewModule.isLoaded())
                     {
                        editItemViewPanel.setVisible(false);
                     }
                  }
                  if (findItemViewModule != null)
                  {
                     if (findItemViewModule.isLoaded())
                     {
                        findItemPanel.setVisible(false);
                     }
                  }
                  selectChoicesViewModule.output(group.name);
                  orderChanged = true;
               }
            }
            else //no choice groups by /that/ name are found.
            {
               doneGettingChoices();
            }
         }
         else //choices are manual and this isn't one.
         {
            doneGettingChoices();
         }
      }
   }

   /**
    * Adds the choice even when the same text is already on the line.
    */
   public void addChoice(ItemChoice choice)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addChoice(choice, false);
   }

   /**
    * Appends a choice to the current line, optionally skipping text that is already present, and
    * turns any item code on the choice into a bundle group item or a follow-on item.
    */
   public void addChoice(ItemChoice choice, boolean noRepeat)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      // With no current line the choice is dropped and the flags are left untouched.
      if (currentLine == null)
      {
         return;
      }

      // Stays true while the line's choices are being changed; every exit after this point resets
      // it.
      isAddingChoice = true;

      if (currentLine.choices == null)
      {
         currentLine.choices = new Vector();
      }

      int len = currentLine.choices.size();

      if (noRepeat)
      {
         // The duplicate check ignores case, so "extra cheese" matches "Extra Cheese".
         for (int i = 0; i < len; i++)
         {
            ItemChoice thisChoice = (ItemChoice) currentLine.choices.get(i);
            if (thisChoice.text.compareToIgnoreCase(choice.text) == 0)
            {
               isAddingChoice = false;
               return;
            }
         }
      }
      if (len > 0)
      {
         ItemChoice lastChoice = (ItemChoice) currentLine.choices.get(len - 1);
         // A last choice with cr false absorbs the new one: "Extra" followed by "Cheese" becomes
         // "Extra Cheese", and it takes the new choice's cr. The new choice object itself is not
         // added in that case.
         if (!lastChoice.cr)
         {
            lastChoice.text = lastChoice.text + " " + choice.text;
            lastChoice.cr = choice.cr;
         }
         else
         {
            currentLine.choices.add(choice);
         }
      }
      else
      {
         currentLine.choices.add(choice);
      }

      //if there is an item code, add it as a group item of the bundle
      //  or as a follow-on item
      if (choice.itemCode != null
      && choice.itemCode.length() > 0
      && choice.itemCode.compareToIgnoreCase("null") != 0)
      {
         // A line whose master item is a bundle gets a group item with quantity 1 keyed to this
         // line, printed unless the line is marked not to print.
         if (currentLine.masterItem > 0
         && masterIsBundle(currentLine.masterItem))
         {
            ItemGroup itemGroup = new ItemGroup(0, currentLine.itemId,
            choice.itemCode, 1.0, true ,0.0);
            itemGroup.masterGroupItemKey = currentLine.id;
            itemGroup.print = !currentLine.doNotPrint;
            itemGroup.isChoiceItem = true;
            groupItems.add(itemGroup);
         }
         else
         {
            if (followOnItems == null)
            {
               followOnItems = new Vector();
            }

            //create OptionalItem for this code and quantity
            //  as this is just a follow on item
            OptionalItem optionItem = new OptionalItem();
            optionItem.code = choice.itemCode;
            // The follow-on item takes the current line's quantity, so a choice on a line of 3
            // adds 3 of the choice item.
            optionItem.quantity = currentLine.quantity;
            optionItem.selected = true;
            optionItem.masterFollowOnItemKey = currentLine.id;

            followOnItems.add(optionItem);
         }
      }

      // The order is marked changed, and the totals and order views are refreshed after every
      // added choice.
      isAddingChoice = false;
      orderChanged = true;
      orderChanged();
      updateTotalView();
      refreshOrderView();
      resetLastAction();
   }

   /**
    * Returns the tender code whose type is "P" in any case. The loop does not stop at the first
    * match, so if several codes qualify the last one in the list wins. It returns null when there
    * is none or no list.
    */
   public TenderCode getPrimaryCashCode()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      TenderCode result = null;

      if (tenderCodesList != null)
      {
         int len = tenderCodesList.size();
         for (int i = 0; i < len; i++)
         {
            TenderCode thisCode = (TenderCode) tenderCodesList.get(i);
            if (thisCode.tenderType.compareToIgnoreCase("P") == 0)
            {
               result = thisCode;
            }
         }
      }

      return result;
   }

   /**
    * Tenders the remaining balance in cash. It polls every 100 ms on the calling thread until no
    * calculation or item entry is in progress, then hands the work to a RequestExactCashTender
    * thread.
    */
   public void tenderExactCash()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder == null)
      {
         return;
      }

      //Do not tender order while the workstation is calculating an updated order
      //Do not tender order while a line item is being added.
      while (isCalculating()
      || isGettingItem())
      {
         pause(100);
      }

      TenderCode primaryCashCode = getPrimaryCashCode();

      // Without a primary cash code the operator is told and no tender is attempted.
      if (primaryCashCode == null)
      {
         String tenderMsg = getLiteral("Primary cash tender code not found. Order not tendered.");
         String tenderTitle = getLiteral("Cash Tender");
         showMessageBox(this, tenderMsg, tenderTitle, null);
      }
      else
      {
         RequestExactCashTender exactCashTender =
         new RequestExactCashTender(primaryCashCode);

         exactCashTender.start();
      }
   }

   /**
    * Sums the amounts of all tenders on the current order, including negative change, tip-out and
    * gratuity tenders. It returns 0.0 when there is no order or there are no tenders, and also if
    * reading any tender throws.
    */
   public double getTenderTotal()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      double result = 0.0;
      try
      {
         if (currentOrder != null
         && currentOrder.tenderings != null)
         {
            int len = currentOrder.tenderings.size();
            for (int i = 0; i < len; i++)
            {
               Tender thisTender = (Tender) currentOrder.tenderings.get(i);
               result += thisTender.amount;
            }
         }
      }
      catch (Exception ex)
      {
         result = 0.0;
      }
      return result;
   }

   public void addTender(TenderCode tenderCode, double amount, boolean keepOpen)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      addTender(tenderCode, amount, keepOpen, "");
   }

   /**
    * Records a non-EMV tender through the server, handling any pre-tip share and a second
    * store-credit call, then either asks for a signature or finishes through tenderAdded.
    */
   private void addTender(TenderCode tenderCode, double amount, boolean keepOpen, String tenderData)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder != null)
      {
         // Stops silently when the open-sales check fails.
         if (!checkOpenSalesOnly())
         {
            return;
         }

         String managerId = "";
         if (currentManager != null)
         {
            managerId = currentManager.id;
         }
         // The pre-tip share is the smaller of the order's preTipAmount and this tender: a pre-tip
         // of 5 with a tender of 20 gives 5, and with a tender of 3 it gives 3.
         double preTipAmount = 0.0;
         if (currentOrder.preTipAmount > 0.0)
         {
            if (currentOrder.preTipAmount < amount)
            {
               preTipAmount = currentOrder.preTipAmount;
            }
            else
            {
               preTipAmount = amount;
            }
         }
         if (preTipAmount > 0.0)
         {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (amount == 0.0)
            {
               tenderAdded(false);
               return;
            }
         }
         // Any amount within 0.0001 of zero skips the server and closes the order directly.
         if (amount < -0.0001 || amount > 0.0001)
         {
            java.util.Date localTime = new java.util.Date();
            String resultXml = connector.processOtherTender(
            currentUser.id, currentUser.till,
            currentOrder.toXml(), tenderCode.code, amount, managerId, localTime.getTime(), tenderData);

            // Any status other than OK shows an error and leaves the order as the server last
            // returned it.
            String status = Utility.getElement("Status", resultXml);

            if (status.equalsIgnoreCase("OK"))
            {
               String orderXml = Utility.getElement("Order", resultXml);
               updateCurrentOrder(new Order(orderXml, true), "addTender");

               // For a tender type containing "S", when overMaxChange reports too much change on
               // the tender total before this amount, the tender is sent again with the order
               // total minus the amount. The order is then replaced again from that reply.
               if (tenderCode.tenderType.contains("S")
               && overMaxChange(tenderCode, getTenderTotal() - amount) == true)
               {
                  double remainingStoreCredit = currentOrder.total - amount;
                  resultXml = connector.processOtherTender(
                  currentUser.id, currentUser.till, currentOrder.toXml(),
                  tenderCode.code, remainingStoreCredit, managerId, localTime.getTime(), tenderData);

                  status = Utility.getElement("Status", resultXml);

                  if (status.equalsIgnoreCase("OK"))
                  {
                     orderXml = Utility.getElement("Order", resultXml);
                     updateCurrentOrder(new Order(orderXml, true), "addTender");
                  }
               }
               boolean getSignature = false;
               // Read from the latest reply, so after a store-credit resubmission it is the id
               // from the second call.
               newTenderId = Utility.getIntElement("NewTenderId", resultXml);

               // Tender type "A" asks for a customer signature; when that request returns true,
               // tenderAdded is not called here.
               if (tenderCode.tenderType.equalsIgnoreCase("A"))
               {
                  getSignature = getCustomerSignature(null);
               }

               if (!getSignature)
               {
                  tenderAdded(keepOpen);
               }
            }
            else
            {
               showMessageBox(this, "Error adding tender to current order.",
               "Tender Error", null);
            }
         }
         else
         {
            closeOrder();
         }
      }
   }

   /**
    * Same as the full EMV overload with no signature data.
    */
   public void addEMVTender(TenderCode tenderCode, double amount, double gratuity,
   String ccNumber, String ccAuth, String ccTranscode, String responseData,
   boolean keepOpen, String origin)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
       +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addEMVTender(tenderCode, amount, gratuity, ccNumber, ccAuth, ccTranscode, responseData,
      null, keepOpen, origin);
   }

   /**
    * Records an EMV card tender through the server, prints card slips for origins that need them,
    * and adds tip and tip-out tenders when there is a gratuity. Unlike addTender, a zero amount is
    * still sent to the server.
    */
   public void addEMVTender(TenderCode tenderCode, double amount, double gratuity,
   String ccNumber, String ccAuth, String ccTranscode, String responseData,
   String signatureData, boolean keepOpen, String origin)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
       +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder != null)
      {
         if (!checkOpenSalesOnly())
         {
            return;
         }
         String managerId = "";
         if (currentManager != null)
         {
            managerId = currentManager.id;
         }

         // The pre-tip share is again the smaller of the order's preTipAmount and this tender
         // amount.
         double preTipAmount = 0.0;
         if (currentOrder.preTipAmount > 0.0)
         {
            if (currentOrder.preTipAmount < amount)
            {
               preTipAmount = currentOrder.preTipAmount;
            }
            else
            {
               preTipAmount = amount;
            }
         }
         if (preTipAmount > 0.0)
         {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (amount == 0.0)
            {
               tenderAdded(false);
               return;
            }
         }
         java.util.Date localTime = new java.util.Date();
         String resultXml = connector.processEMVTender(
         currentUser.id, currentUser.till,
         currentOrder.toXml(), tenderCode.code, amount,
         ccNumber, ccAuth, ccTranscode, responseData, managerId, localTime.getTime(),
         origin, printerName);

         String status = Utility.getElement("Status", resultXml);
         if (status.equalsIgnoreCase("OK"))
         {
            String orderXml = Utility.getElement("Order", resultXml);

            // newTenderId is read before the order is replaced, so tenderAdded can link the
            // pre-tip tender to it.
            newTenderId = Utility.getIntElement("NewTenderId", resultXml);

            updateCurrentOrder(new Order(orderXml, true), "addEMVTender");
            if (origin.contains("MercuryEMV")
            || origin.equalsIgnoreCase("OptomanyEMV")
            || origin.equalsIgnoreCase("CredixEMV"))
            {
               // No card slips are printed here for these origins
            }
            else
            {
               String printData = Utility.getElement("PrintData", resultXml);

               if (printData != null && !printData.isEmpty())
               {
                  printCardSlips(printData);
               }
            }
            // With a gratuity, the tip is tied to the last tender on the updated order. A "G"
            // tender of the gratuity on the same code is paired with a negative primary-cash "T"
            // tender of the same size, so the net order balance is unchanged. Their created times
            // are offset by 1 and 2 ms to keep them in order. This branch does not attach
            // signatureData and always finishes with keepOpen false.
            if (gratuity > 0.0001) //filter floating point numbers
            {
               //check tendering amount
               if (currentOrder.tenderings == null
               || currentOrder.tenderings.isEmpty())
               {
                  debugLogging("addEMVTender No Tenderings");
               }
               else
               {
                  int tenderNumber = currentOrder.tenderings.size();

                  Tender tender = (Tender) currentOrder.tenderings.get(tenderNumber - 1);

                  //Add TIPS to order
                  Tender newTender = new Tender(tender.code, gratuity);
                  newTender.status = "G";
                  newTender.user = currentUser.id;
                  newTender.masterId = tender.id;
                  if (currentManager != null)
                  {
                     newTender.managerId = currentManager.id;
                  }
                  if (tender.reference != null && tender.reference.length()>0)
                  {
                     newTender.reference = "T-" + tender.reference;
                  }
                  java.util.Date now = new java.util.Date();
                  newTender.created = now.getTime()+1;
                  newTender.origin = tender.origin;
                  currentOrder.tenderings.add(newTender);

                  //Add Tender for CASHOUT TIPS as paid outside order
                  Tender newCashoutTender = new Tender(getPrimaryCashCode().code, gratuity * -1);
                  newCashoutTender.status = "T";
                  newCashoutTender.user = currentUser.id;
                  newCashoutTender.masterId = tender.id;
                  if (currentManager != null)
                  {
                     newCashoutTender.managerId = currentManager.id;
                  }
                  newCashoutTender.created = now.getTime() + 2;
                  newCashoutTender.origin = tender.origin;
                  currentOrder.tenderings.add(newCashoutTender);

                  tenderAdded(false);
               }
            }
            else
            {
               if (signatureData != null && !signatureData.isEmpty())
               {
                  addTenderSignature(signatureData, false);
               }
               tenderAdded(keepOpen);
            }
         }
         else
         {
            showMessageBox(this, "Error adding tender to current order.",
            "Tender Error", null);
         }
      }
   }

   /**
    * Run after every tender. It rounds cash tenders if rounding is set up and computes the balance
    * to the cent. When the order is not kept open and the balance counts as zero, it adds the
    * auto-gratuity, rounding and change tenders and closes the order; otherwise it only refreshes
    * the totals, cash drawer, customer terminal and card reader.
    */
   public void tenderAdded(boolean keepOpen)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      resetLastAction();

      // check balance before automatically closing order
      if (changeRounder != null
      && changeRoundingCode != null)
      {
         changeRounder.roundCashTenders(currentOrder.tenderings);
      }

      // For example a total of 12.50 with 20.00 tendered gives a balance of -7.50.
      double balance = Math.round((currentOrder.total - getTenderTotal())*100.0) / 100.0;
      boolean zeroBalance = false;
      if (changeRounder != null
      && changeRoundingCode != null)
      {
         zeroBalance = changeRounder.isZeroBalance(balance);
      }
      else
      {
         // Without rounding, any balance below 0.009 counts as zero, so overpayment also leads on
         // to change and closing.
         zeroBalance = (balance < 0.009);
      }

      if (preTipTenderId != 0)
      {
         if (newTenderId != 0)
         {
            updatePreTipTenderMasterId();
         }
      }

      if (!keepOpen
      && zeroBalance)
      {
         // The auto-gratuity is paid out as a negative primary-cash tender, and its created time
         // is offset by 1 ms.
         if (currentOrder.autoGratuity && currentOrder.autoGratuityAmount > 0.001)
         {
            Tender gratuity = new Tender(getPrimaryCashCode().code, currentOrder.autoGratuityAmount * -1.0);
            gratuity.user = currentUser.id;
            gratuity.isChange = false;
            gratuity.newTender = true;
            gratuity.isAutoGratuity = true;
            if (currentManager != null)
            {
               gratuity.managerId = currentManager.id;
            }
            java.util.Date now = new java.util.Date();
            gratuity.created = now.getTime() + 1;
            currentOrder.tenderings.add(gratuity);
         }

         boolean hasChange = false;
         // add change and so on before closing order
         if (changeRounder != null
         && changeRoundingCode != null)
         {
            // The adjustment is the gap between the balance and the rounded change, and the
            // balance becomes the rounded value. For example, if roundChange gave -7.45 for -7.47,
            // a -0.02 tender on the rounding code would be added and the balance would become
            // -7.45. Adjustments within 0.001 are not recorded but are still subtracted.
            double roundedChange = changeRounder.roundChange(balance);
            double adjustment = balance - roundedChange;

            Tender adjust = new Tender(changeRoundingCode, adjustment);
            adjust.user = currentUser.id;
            if (currentManager != null)
            {
               adjust.managerId = currentManager.id;
            }
            java.util.Date now = new java.util.Date();
            adjust.created = now.getTime() + 2;
            if (adjustment < -0.001 || adjustment > 0.001)
            {
               currentOrder.tenderings.add(adjust);
            }
            balance -= adjustment;
         }

         // Change is given only for an overpayment of at least a cent on an order with a positive
         // total or a payment-on-account tender. It is recorded as a negative primary-cash tender
         // and shown as a positive amount, so -7.50 shows as 7.50.
         if (balance < -0.009
         && (currentOrder.total > 0.0001
         || hasPaymentOnAccountTender()))
         {
            Tender change = new Tender(getPrimaryCashCode().code, balance);
            change.user = currentUser.id;
            change.isChange = true;
            java.util.Date now = new java.util.Date();
            change.created = now.getTime() + 3;

            if (currentManager != null)
            {
               change.managerId = currentManager.id;
            }
            currentOrder.tenderings.add(change);
            setChangeText(numberFormat.format(balance * (-1.0)));
            viewChangeOnCustomerTerminal(balance * (-1.0));
            hasChange=true;
         }

         // The order closes when the balance is within 0.0001 of zero, or when it is negative and
         // change was just recorded; a negative balance with no change leaves the order open.
         if (balance > -0.0001 && balance < 0.0001
         || balance < 0.0001 && hasChange)
            closeOrder();
      }
      else
      {
         // An unpaid balance or keepOpen leaves the order open and refreshes the totals, cash
         // drawer, customer terminal and card reader.
         updateTotalView();
         checkOpenCashDrawer();
         viewOrderOnCustomerTerminal();
         startMagReader();
      }
   }
}
