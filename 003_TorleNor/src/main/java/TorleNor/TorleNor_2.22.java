package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CustomerHistoryBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.QuickBarBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;

import Exceptions.AccuPOSDebugLogger;
import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.PricingSetup;
import POSDataObjects.Tender;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings({"serial", "ResultOfObjectAllocationIgnored"})
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

   POSSocketConnector connector = null;
   DisplayOrderViewBase orderViewModule = null;
   TablesViewBase tablesViewModule = null;
   CardTenderScreenBase debitTenderScreenModule = null;
   EditItemViewBase editItemViewModule = null;
   TorleNorObject selectCompReasonsModule = null;
   FreeTextViewBase freeTextViewModule = null;
   ScaleModuleBase scaleModule = null;
   SplitCheckViewBase splitCheckModule = null;
   QuickBarBase quickBarModule = null;
   CustomerHistoryBase customerHistoryModule = null;

   WorkingScreen working = null;
   LineItem currentLine = null;
   private Order currentOrder = null;
   
   String userDir = "";
   String pathSeparator = "";
   DecimalFormat numberFormat = new DecimalFormat("###0.00");
   boolean isCalculating = false;
   boolean isEditingItem = false;
   boolean isSplitting = false;
   boolean blockAutoLogOff = false;
   long autoLogOffTime = 0L;
   
   public static AccuPOSDebugLogger debugLogger = null;
   boolean debugLogging = false;
   boolean updateRequired = false;
   String upgradingVersion = "";
   int fileSegmentSize = 65536;   // 64K
   PricingSetup pricingSetup = null;
   int newTenderId = 0;
   // Set once the upgrade recommendation has been shown so it is not shown again
   boolean recommendMsgDisplayed = false;
   String countryCode = "US";
   boolean isOrderReopened = false;

   private JPanel editItemViewPanel;

   public class DisplayLoginScreen extends Thread {
      public void run() {
         loginUser();
      }
   }

   /**
    * Set Order Open By to Specified User
    *
    * Change an existing Order to be opened by the specified User.
    *
    * @param orderNumber Order Number to be assigned to the User
    * @param user Desired User
    * @return True if the Order was updated, False if it was not.
    */
   public boolean setOrderOpenBy(int orderNumber, String user) {
      
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
       // Keep asking for a login until the logged in user has access
       while (hasAccess(1L) == false) {
           loginUser();
       }

      if (connector != null && currentOrder != null) {
         try {
            connector.updateOrderOpenBy(orderNumber, user);
            return true;
         } catch (Exception ex) {
            raiseException(ex);
            return false;
         }
      }

      return false;
   }

   /**
    * Get Users
    *
    * Get all Users from the server.
    *
    * @return String with the list of Users.
    */
   public String getAllUsers() {
      return connector.getAllUsers();
   }
   
   /**
    * Get Tills with Open Orders
    * 
    * Get a list of tills with open orders  
    * 
    * @return String with the tills that have an open order
    */
   
   public String getTillsWithOpenOrders(){
       return connector.getTillsWithOpenOrders();
   }

   /**
    * Compare the client version with the required and recommended versions in the
    * server reply and offer an upgrade when the client is older.
    */
   
   private void checkClientVersions(String replyXml) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      String messageText1 = "";
      String messageText2 = "";
      String messageText3 = "";
      String messageTitle = "";
      String messageText = "";
      boolean upgraded = false;
      String currentVersion = getVersion();
      int offset = currentVersion.indexOf('.');
      int currentAPVersion = Integer.valueOf(currentVersion.substring(0, offset));
      int currentCodeVersion = Integer.valueOf(currentVersion.substring(offset + 1));

      String requiredVersion = Utility.getElement("RequiredVersion", replyXml);
      if (requiredVersion == null || requiredVersion.isEmpty()) {
         requiredVersion = currentVersion;
      }
      offset = requiredVersion.indexOf('.');
      int requiredAPVersion = Integer.valueOf(requiredVersion.substring(0, offset));
      int requiredCodeVersion = Integer.valueOf(requiredVersion.substring(offset + 1));

      String recommendedVersion = Utility.getElement("RecommendedVersion", replyXml);
      if (recommendedVersion == null || recommendedVersion.isEmpty()) {
         recommendedVersion = currentVersion;
      }
      offset = recommendedVersion.indexOf('.');
      int recommendedAPVersion = Integer.valueOf(recommendedVersion.substring(0, offset));
      int recommendedCodeVersion = Integer.valueOf(recommendedVersion.substring(offset + 1));
      updateRequired = false;
      upgradingVersion = "";

      if (currentAPVersion < recommendedAPVersion
              || currentAPVersion == recommendedAPVersion && currentCodeVersion < recommendedCodeVersion) {
         updateRequired = false;
         messageTitle = getLiteral("Client Version Upgrade is Recommended");
      }
      if (currentAPVersion < requiredAPVersion
              || currentAPVersion == requiredAPVersion && currentCodeVersion < requiredCodeVersion) {
         updateRequired = true;
         messageTitle = getLiteral("Client Version Upgrade is Required");
      }

      if (messageTitle.isEmpty() == false) {
         if (updateRequired == true || recommendMsgDisplayed == false) {
            messageText2 = "";
            messageText1 = getLiteral("Current Client Version");
            if (updateRequired) {
               messageText2 = getLiteral("Required Client Version") + ": " + requiredVersion;
            } else {
               messageText2 = getLiteral("Recommended Client Version") + ": " + recommendedVersion;
               recommendMsgDisplayed = true;
            }

            messageText3 = getLiteral("Would you like to upgrade the Client Version?");
            messageText = messageText1 + ": " + currentVersion + "\n\n" + messageText2 + "\n\n" + messageText3;

            String[] buttons = {getLiteral("Yes"), getLiteral("No")};
            int ret = showMessageBox(this, messageText, messageTitle, buttons);
            if (ret == 0) {
               if (updateRequired) {
                  upgradingVersion = requiredVersion;
               } else {
                  upgradingVersion = recommendedVersion;
               }
               // Start the worker thread and show the working screen
               LoadDataWorker worker = new LoadDataWorker();
               worker.setCaller(this);
               worker.start();
               working.setCancelTimeout(60);
               working.programCanceled = false;
               working.setVisible(true);
            } else {
               upgradeVersionResults(upgraded);
            }
         }
      }      
   }
   
   /**
    * Download the installer for the upgrading version from the server and start it.
    *
    * @return True if the installer was downloaded completely and started.
    */

   private boolean upgradeVersion() {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      boolean upgraded = false;
      String installName = "TorleNor-Full-Install.exe";
      String fileInfoXml = connector.getInstallFileInfo(upgradingVersion);
      String status = Utility.getElement("Status", fileInfoXml);
      if (status.equalsIgnoreCase("OK")) {
         String fileName = Utility.getElement("FileName", fileInfoXml);
         long fileSize = Utility.getLongElement("FileSize", fileInfoXml);
         if (fileName != null && fileName.isEmpty() == false) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
               ScreenUtilities.deleteFile(installName);
               Thread.sleep(1000);
               fos = new FileOutputStream(new File(installName), true);
               bos = new BufferedOutputStream(fos);
               int segmentCount = (int) (fileSize / fileSegmentSize);
               for (int i = 0; i <= segmentCount; i++) {
                  byte[] fileContent = connector.getFileSegment(fileName, fileSegmentSize, i);
                  if (fileContent != null && fileContent.length > 0) {
                     bos.write(fileContent);
                  }
               }
               Thread.sleep(1000);
            } catch (Exception ex) {
               System.out.println(ex.getMessage());
            } finally {
               try {
                  if (bos != null) {
                     bos.close();
                  }
                  if (fos != null) {
                     fos.close();
                  }
               } catch (IOException ex) {
               }
            }
            
            // Verify the file size
            long savedFileSize = ScreenUtilities.getFileSize(installName);
            if (savedFileSize == fileSize) {
               try {
                  String runFileName = userDir + pathSeparator + installName;
                  Runtime.getRuntime().exec("CMD /C " + runFileName);
                  
                  Thread.sleep(2000);
                  upgraded = true;
               } catch (Exception ex) {
                  ScreenUtilities.handleException(ex);
                  upgraded = false;
               }
            }
         }
      }
      return upgraded;
   }

   /**
    * Show the result of the upgrade and close TorleNor when it cannot go on or the
    * installer was started.
    */
   
   private void upgradeVersionResults(boolean upgraded) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (updateRequired && upgraded == false) {
         String messageTitle = getLiteral("Client Installer was NOT downloaded successfully.");
         String messageText = getLiteral("TorleNor cannot be started.");
         showMessageBox(this, "\n" + messageText + "\n", messageTitle, null);
         abort();
      } else if (upgraded) {
         String messageTitle = getLiteral("Client Installer was downloaded successfully");
         String messageText1 = getLiteral("The Installer will automatically start.");
         String messageText2 = getLiteral("Please restart TorleNor after the Install is completed.");
         showMessageBox(this, "\n" + messageText1 + "\n\n" + messageText2, messageTitle, null);
         abort();
      } else { // !updateRequired
         String messageTitle = getLiteral("Client Installer was NOT downloaded successfully.");
         String messageText = getLiteral("Current TorleNor version will be started.");
         showMessageBox(this, "\n" + messageText + "\n", messageTitle, null);
      }
   }    
    
   /**
    * Check Quantity Allowed
    *
    * Check a Quantity entered for an Item against the Quantity Limit and against
    * the partial quantity setting of the current line.
    *
    * @param newQuantity The Quantity entered that is to be checked.
    * @param oldQuantity The old Quantity that is restored if the new Quantity
    * fails the checks.
    * @return The old Quantity if the new Quantity fails the checks, otherwise
    * the new Quantity.
    */
   public double checkQuantityLimit(double newQuantity, double oldQuantity) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (pricingSetup != null && newQuantity > pricingSetup.quantityLimit) {
         String msgTitle = getLiteral("Quantity Limit Exceeded");
         String msg1 = getLiteral("Quantity entered exceeds the limit of");
         showMessageBox(this, "\n" + msg1 + " " + numberFormat.format(pricingSetup.quantityLimit), msgTitle, null);
         return oldQuantity;
      // Partial Quantity not allowed
      } else if (currentLine.noPartialQuantity && newQuantity - Math.floor(newQuantity) != 0) {
         String msgTitle = getLiteral("Partial Quantity Error");
         String msgText = getLiteral("Partial Quantity not allowed for this item.");
         showMessageBox(this, "\n" + msgText + "\n", msgTitle, null);
         return oldQuantity;
      } else {
         return newQuantity;
      }
   }

   /**
    * Check Price Allowed
    *
    * Check a Price entered for an Item against the Price Limit.
    *
    * @param newPrice The Price entered for an Item that is to be checked.
    * @param oldPrice The old Price that is restored if the new Price exceeds
    * the limit.
    * @return The old Price if the new Price exceeds the limit, otherwise the
    * new Price.
    */
   public double checkPriceLimit(double newPrice, double oldPrice) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (pricingSetup != null && newPrice > pricingSetup.priceLimit) {
         String msgTitle = getLiteral("Price Limit Exceeded");
         String msg1 = getLiteral("Price entered exceeds the limit of");
         showMessageBox(this, "\n" + msg1 + " " + numberFormat.format(pricingSetup.priceLimit), msgTitle, null);
         return oldPrice;
      } else {
         return newPrice;
      }
   }

   /**
    * Debug Logging
    *
    * Log a message to the debug logger when debug logging is enabled.
    *
    * @param logText The information to be logged.
    */   
   public void debugLogging(String logText) {
      if (debugLogging) {
         debugLogger.log(logText);
      }
   }

   /**
    * Add Tender Signature
    *
    * Attach an XML-based String, which contains signature data, to the newly
    * added Tender.
    *
    * @param signatureXml The XML signature data.
    */
   public void addTenderSignature(String signatureXml) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addTenderSignature(signatureXml, true);
   }   

   public void addTenderSignature(String signatureXml, boolean callTenderAdded) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (signatureXml == null || signatureXml.isEmpty()) {
         newTenderId = 0;
         return;
      }

      int tenderLen = currentOrder.tenderings.size();
      for (int i = 0; i < tenderLen; i++) {
         Tender thisTender = (Tender) currentOrder.tenderings.get(i);
         if (thisTender.id == newTenderId) {
            thisTender.signature = signatureXml;
            currentOrder.tenderings.set(i, thisTender);
            break;
         }
      }
      
      if(callTenderAdded){
         tenderAdded(false);
      }
      newTenderId = 0;
   }

   /**
    * Display Comp Reasons View Screen
    *
    * Display the Comp Reasons View if the user has access and the module is
    * loaded.
    *
    * @param comp Specifies whether the Comp Reasons View is displayed for the
    * Order or for an Item.
    */
   public void showCompReasonsView(String comp) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      
      // Order comps and comps of item lines above id 1000 need checkOpenSalesOnly()
      if ((comp.equalsIgnoreCase("Order") || comp.equals("Item") && currentLine.id > 1000) && !checkOpenSalesOnly()) {
          return;
      }
      // Don't allow the comp for reopened orders without access
      if (isOrderReopened() && !hasAccess(137438953472L, false, true)) {
          return;
      }

      if (hasAccess(16777216L)
              && selectCompReasonsModule != null && selectCompReasonsModule.isLoaded()) {
         if (editItemViewModule != null && editItemViewPanel.isVisible()) {
            editItemViewPanel.setVisible(false);
         }
         selectCompReasonsModule.output(comp);
      }

   }
   
   public void showFreeTextViewModule() {
      showFreeTextViewModule(true);
   }
   
   public void showFreeTextViewModule(boolean selectChoices) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (freeTextViewModule != null && freeTextViewModule.isLoaded()) {
         freeTextViewModule.displayScreen(selectChoices);
      }
   }

   /**
    * Split Check Module Loaded
    *
    * @return true if the Split Check module is present and loaded.
    */
   public boolean hasSplitCheckModule() {
      if (splitCheckModule != null && splitCheckModule.isLoaded()) {
         return true;
      }
      return false;
   }

   /**
    * Tables View Module Loaded
    *
    * @return true if the Tables View module is present and loaded.
    */
   public boolean hasTablesViewModule() {
      if (tablesViewModule != null && tablesViewModule.isLoaded() == true) {
         return true;
      }
      return false;
   }   
   
   public boolean hasDebitTenderScreen(){
      if (debitTenderScreenModule != null && debitTenderScreenModule.isLoaded() == true) {
         return true;
      }
      return false;  
   }
   
   public boolean hasCustomerHistoryModule(){
      if (customerHistoryModule != null && customerHistoryModule.isLoaded() == true) {
         return true;
      }
      return false;  
   }

   /**
    * Get Guest Count for Order View
    *
    * @return Guest count shown by the Order View, or zero if the Order View
    * module is not loaded.
    */
   public int getOrderViewGuestCount() {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      int guestCount = 0;
      if (orderViewModule != null && orderViewModule.isLoaded()) {
         guestCount = orderViewModule.getDisplayGuestCount();
      }
      return guestCount;
   }    

   /*
    * Add QuickBar Button
    *
    * Wait until the QuickBar module is loaded, then add the button to it.
    *
    * @param quickBarButton JPanel with the button to add
    */
   public void addQuickBarButton(JPanel quickBarButton) {
      while (true) {
         Thread thisThread = new Thread();
         try {
            thisThread.sleep(100);
         } catch (InterruptedException ex) {
            raiseException(ex);
         }
         // Make sure QuickBarModule loaded before adding button
         if (quickBarModule != null && quickBarModule.isLoaded()) {
            quickBarModule.addButton(quickBarButton);
            break;
         }
      }
   }

   /**
    * Get Current Order Balance
    *
    * @param total Total value of the Order
    * @return The given total reduced by the total of the tenders.
    */
   public double getCurrentOrderBalance(double total) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      return total - getTenderTotal();
   }   

   /**
    * Get Scale Weight Type
    *
    * @return The Weight Type of the Scale module, or an Empty String if there
    * is no Scale module.
    */
   public String getScaleWeightType() {
      String weightType = "";
      if (scaleModule != null) {
         weightType = scaleModule.getWeightType();
      }
      return weightType;
   }

   /**
    * Get Country Code
    *
    * @return The Country Code, "US" by default.
    */
   public String getCountryCode() {
      return countryCode;
   }

   /**
    * Check whether the line of the current Order with the given id is a bundle.
    *
    * @param masterItem Id of the master line
    * @return true if that line is found and is a bundle
    */
   public boolean masterIsBundle(int masterItem) {
      if (currentOrder != null && currentOrder.lineItems != null && !currentOrder.lineItems.isEmpty()) {
         boolean isBundle = false;
         int len = currentOrder.lineItems.size();
         for (int i = 0; i < len; i++) {
            LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
            if (thisLine != null && thisLine.id == masterItem) {
               isBundle = thisLine.isBundle;
               break;
            }
         }
         return isBundle;
      }
      return false;
   }

   /**
    * Check Group Master / Detail Bundle changed
    *
    * Determine whether any detail line of the given master, at any depth, has a
    * changed price.
    *
    * @param masterItemId Id of the master line
    * @return true if a detail line has a changed price
    */
   public boolean hasGroupLineItemChanged(int masterItemId) {
      boolean hasLineItemChange = false;
      int len = currentOrder.lineItems.size();
      for (int i = 0; i < len; i++) {
         LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
         if (thisLine != null && thisLine.masterItem == masterItemId) {
            if (thisLine.changedPrice.trim().isEmpty() == false) {
               hasLineItemChange = true;
               break;
            } else if (hasGroupLineItemChanged(thisLine.id)){
               hasLineItemChange = true;
               break;
            }
         }
      }
      return hasLineItemChange;
   }
   
   /*
    * Sort Master and Detail Line Items
    *
    * Sort the Line Items so that each Master Line is followed by its Detail Lines before the next Master Line.
    * 
    */
   public Vector sortMasterLineItems(Vector lineItems){
      
      Vector sortedLineItems = new Vector();
      int len = lineItems.size();

        for(int j=0; j < len; j++){

           LineItem thisLine = (LineItem) lineItems.get(j);
           
           if(thisLine != null && thisLine.masterItem == 0){
              sortedLineItems.add(thisLine);
              addMasterDetailLines(thisLine.id, sortedLineItems, lineItems);
           }
 
        }

      
      return sortedLineItems;
   }
   
   private void addMasterDetailLines(int masterId, Vector sortedLineItems, Vector lineItems){
      
      if(lineItems == null){
         return;
      }
      
      int len = lineItems.size();

      for(int j=0; j < len; j++){
         
           LineItem nextLineItem = (LineItem) lineItems.get(j);
           
           if(nextLineItem != null && nextLineItem.masterItem > 0 && nextLineItem.masterItem == masterId){
              sortedLineItems.add(nextLineItem);               
              addMasterDetailLines(nextLineItem.id, sortedLineItems, lineItems);
           }
      } 
   }
   
   private void removeChoiceItem(LineItem line){

      if(line.masterItem > 0){
         int len = currentOrder.lineItems.size();

         for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

            if (thisLineItem.id == line.masterItem
                    && thisLineItem.choices != null && !thisLineItem.status.equalsIgnoreCase("V")) {

               int choicesLen = thisLineItem.choices.size();
               for(int j = 0; j < choicesLen; j++){
                  ItemChoice thisChoice = (ItemChoice) thisLineItem.choices.get(j);

                  if(thisChoice.itemCode.equals(line.itemId)){
                     thisLineItem.choices.remove(j);
                     return;
                  }

               }

            }

         }         
         
      }
      
   }
   
   private void removeGroupMaster(LineItem line){
      
      if(line.masterItem <= 0){
         return;
      }
      else{
         
         boolean removeGroupMaster = true;
         
         int len = currentOrder.lineItems.size();
         for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
            if (thisLineItem.masterItem > 0 && thisLineItem.masterItem == line.masterItem && !thisLineItem.status.equalsIgnoreCase("V")) {
               removeGroupMaster = false;
               break;
            }
         }         
         
         if(removeGroupMaster){
            
            for (int i = 0; i < len; i++) {
               LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

               if (thisLineItem.id == line.masterItem && thisLineItem.isBundle && !thisLineItem.status.equalsIgnoreCase("V")) {
                  RequestRemoveLine removeLine = new RequestRemoveLine(thisLineItem);
                  removeLine.start();
                  break;
               }
            }             
            
         }
         
      }
      
   }   
   
   class AutoLogOffTimer extends TimerTask {

      public void run() {

         if (currentOrder != null || blockAutoLogOff) {
            return;
         }

         long currentTime = System.currentTimeMillis();

         if (currentTime >= autoLogOffTime && !isCalculating && !isGettingItem() && !isEditingItem && !isSplitting) {
            System.out.println("*** Auto Log Off ***");
            SwingUtilities.invokeLater(new DisplayLoginScreen());
            System.gc();
         }
      }
   }   

}
