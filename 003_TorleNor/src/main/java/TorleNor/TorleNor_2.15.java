/*
 * Main point-of-sale window that holds the session state for one terminal: the signed-in user, the
 * current order, the selected table and seat, and a set of screen modules with their panels.
 * Screen modules call back into it to change that state, and the setters then call orderChanged or
 * calculateTaxes so the totals follow each edit. Order and gift-card requests go through the
 * socket connector as XML-tagged strings, with the current order serialized by toXml, and replies
 * are read back with Utility.getElement. Panels are hidden here before another view is shown, and
 * most actions call resetLastAction to record activity.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.PriceQuantityChangeScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import ObraFen.POSSocketConnector;
import RenreTor.StarOrderPrinter;
import RenreTor.StarShiftPrinter;
import RenreTor.TabBarView;

import AccuServerBase.Utility;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui{
    
    /**
     * Every order and gift-card request goes through this connector, and no method here checks it
     * for null, so it must be set before any of them runs.
     */
    POSSocketConnector connector = null;
    TorleNorObject mainModule = null;
    TablesViewBase tablesViewModule = null;
    SelectServerBase selectOrderViewModule = null;
    EditItemViewBase editItemViewModule = null;
    TorleNorObject selectCompReasonsModule = null;
    
    TorleNorObject tabBarViewModule = null;
    TorleNorObject checkTabViewModule = null;
    TorleNorObject paymentsTabViewModule = null;
    TorleNorObject shiftTabViewModule = null;
    
    PriceQuantityChangeScreenBase priceQuantityChangeModule = null;
    SplitCheckViewBase splitCheckModule = null;
    PickTillsScreenBase pickTillsScreenModule = null;
    
    TorleNorObject selectServerViewModule = null;
    QuickBarBase quickBarModule = null;
    DisplayOrderViewBase orderViewTabModule = null;
    
    /**
     * List of TenderCode objects searched by getTenderCode; while it is null, every lookup returns
     * null.
     */
    POSDataContainer tenderCodesList = null;
    
    /**
     * Drawer number for this terminal, which is 1 until setDrawerNumber changes it.
     */
    int drawerNumber=1;
    StarShiftPrinter shiftPrinter= null;
    StarOrderPrinter orderPrinter =null;
    
    User currentUser = null;
    /**
     * An empty string means there is no change to show; setChangeText sends only non-empty text to
     * the customer display.
     */
    String changeText = "";      //change due
    private Order currentOrder = null;
    /**
     * setOrderSelected calls setOrderChanged(false) after it loads an order, so a freshly loaded
     * order starts out unmodified.
     */
    boolean orderChanged = false;
    boolean showAllOrders = false;
    String orderTypeDefault = "DineIn";
    /**
     * Guest count for orders; setGuestCount also copies it onto the current order when one exists.
     */
    int guestCount = 0;  
    public int seatNumber =0;
    
    /**
     * Two methods write this field: setGettingItem stores a millisecond timestamp, and
     * updateTotalView stores a random token that it passes to the tax worker thread. Its meaning
     * therefore depends on which of them wrote it last.
     */
    long lastUpdateTime = 0;
    
    boolean isCalculating = false;
    boolean isEditingItem = false;
    boolean isSplitting = false;
    boolean isAddingChoice = false;
    /**
     * Number of item requests still in progress; setGettingItem raises and lowers it, and
     * isGettingItem reports whether it is non-zero.
     */
    int gettingItemCount    = 0;
    /**
     * Starts as the string "Off"; setForceGuestCount replaces it.
     */
    String forceGuestCount = "Off";
    boolean blockAutoLogOff = false;
    
    Table selectedTable = null;
    /**
     * Screen module that receives "Save", or the given load type, from saveOrderSelection when the
     * order is not saved directly.
     */
    TorleNorObject saveScreen=null;
    
    /**
     * Shift identifier sent with gift-card tip requests.
     */
    String currentShift = "";
    
    boolean debugLogging = false;
    
    /**
     * Panels paired with the modules above. loadOrderSelection and saveOrderSelection hide several
     * of these panels with no null check, so those panels must exist before either method is
     * called.
     */
    private JPanel checkTabPanel;
    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
    private JPanel editItemViewPanel;
    private JPanel menuPanel;
    private JPanel orderViewTabPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel paymentsTabPanel;
    private JPanel pickTillsPanel;
    private JPanel priceQuantityChangePanel;
    private JPanel selectClosedOrderViewPanel;
    private JPanel selectCompReasonsPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel selectServerViewPanel;
    private JPanel selectTipsOrderViewPanel;
    private JPanel shiftTabPanel;
    private JPanel splitCheckPanel;
    private JPanel tabBarPanel;
    private JPanel tablesViewPanel;
    
    /**
     * Hides each tab view whose module and panel both exist. The edit-item panel stays visible
     * while an item edit is in progress, so clearing the tabs in the middle of an edit leaves the
     * editor open.
     */
    public void clearAllTabViews()
    {
        // Stack frame 1 is this method and frame 2 is its caller, so the log line names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mainModule != null && menuPanel != null)menuPanel.setVisible(false);
        if (tabBarViewModule != null && tabBarPanel != null)tabBarPanel.setVisible(false);
        if (editItemViewModule != null && editItemViewPanel != null && !isEditingItem)editItemViewPanel.setVisible(false);
        if (orderViewTabModule != null && orderViewTabPanel != null)orderViewTabPanel.setVisible(false);
        if (checkTabViewModule != null && checkTabPanel != null)checkTabPanel.setVisible(false);
        if (paymentsTabViewModule != null && paymentsTabPanel != null)paymentsTabPanel.setVisible(false);
        if (shiftTabViewModule != null && shiftTabPanel != null)shiftTabPanel.setVisible(false);
        if (selectCompReasonsModule != null && selectCompReasonsPanel != null)selectCompReasonsPanel.setVisible(false);
        if (priceQuantityChangeModule != null && priceQuantityChangePanel != null)priceQuantityChangePanel.setVisible(false);
        if (splitCheckModule != null && splitCheckPanel != null)splitCheckPanel.setVisible(false);
        if (pickTillsScreenModule != null && pickTillsPanel != null)pickTillsPanel.setVisible(false);
        if (selectServerViewModule != null && selectServerViewPanel != null)selectServerViewPanel.setVisible(false);
    }
    /**
     * Marks every tab bar entry inactive, then sends an empty string to the tab bar module. The
     * cast assumes that getTabBarViews holds only TabBarView objects.
     */
    public void allTabViewsTurnedOff()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        ArrayList tabBarViews = getTabBarViews();
        int len = tabBarViews.size();
        for (int i=0;i<len;i++)
        {
            TabBarView thisView = (TabBarView)tabBarViews.get(i);
            thisView.active = false;
        }
        
        if (tabBarViewModule != null)
        {
            tabBarViewModule.output("");
        }
    }
    
    public boolean getShowAllOrders()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        return showAllOrders;
    }
    public void setShowAllOrders(boolean showAllOrders)
    {
        this.showAllOrders = showAllOrders;
    }
    public void setOrderTypeDefault(String orderType)
    {
        this.orderTypeDefault = orderType;
    }
    public String getOrderTypeDefault()
    {
        return orderTypeDefault;
    }
    
    /**
     * With a current order, the count is copied onto it and currentOrder is replaced by the result
     * of calculateTaxes, so the totals reflect the new count. With no order, only the field
     * changes.
     */
    public void setGuestCount(int guestCount)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        this.guestCount = guestCount;
        if (currentOrder != null)
        {
            currentOrder.guestCount = guestCount;
            currentOrder = calculateTaxes();
        }
    }
    public void setCarryOut(boolean isCarryOut)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        // Starts a new order when none exists, so currentOrder is non-null from here on.
        if (currentOrder == null)
        {
            startNewOrder();
        }
        currentOrder.carryOut = isCarryOut;
        
        // Carry-out and delivery exclude each other; turning carry-out off leaves delivery as it
        // was.
        if (isCarryOut)
        {
            currentOrder.delivery=false;
        }
        
        
        // Every line item takes the order's carry-out flag, so items added earlier follow the
        // change.
        if (currentOrder.lineItems != null)
        {
            int len = currentOrder.lineItems.size();
            for (int i=0;i<len;i++)
            {
                LineItem line = (LineItem)currentOrder.lineItems.get(i);
                line.carryOut = isCarryOut;
            }
        }
        orderChanged();
    }
    
    public int getGuestCount()
    {
        return guestCount;
    }
    
    public String getChangeText()
    {
        return changeText;
    }
    /**
     * changeText must not be null, because isEmpty is called on it. An empty string clears the
     * stored text without updating the customer display.
     */
    public void setChangeText(String changeText)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        this.changeText = changeText;
        if (!changeText.isEmpty())showCustomerDisplayChange();
    }
    public boolean isCalculating()
    {
        return  isCalculating;
    }
    
    /**
     * Counts nested item requests. Example: two calls with true raise the count to 2; the first
     * false drops it to 1 with no refresh, and the second brings it to 0 and calls orderChanged.
     * An extra false at 0 is clamped back to 0 and calls orderChanged again.
     */
    public void setGettingItem(boolean flag)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (flag)
        {
            // Only the start of a request stamps lastUpdateTime.
            lastUpdateTime = new Date().getTime();
            gettingItemCount++;
        }
        else
        {
            gettingItemCount--;
        }
        if (gettingItemCount < 0)
        {
            gettingItemCount = 0;
        }
        if (gettingItemCount == 0)
        {
            orderChanged();
        }
        
    }
    public boolean isGettingItem()
    {
        if (gettingItemCount != 0)
        {
          return true;  
        }
        else return false;
    }
    
    public boolean isAddingChoice()
    {
        return isAddingChoice;
    }
    
    public boolean isEditingItem()
    {
        return isEditingItem;
    }
    public void setIsEditingItem(boolean editing)
    {
        isEditingItem = editing;
    }
    
    public boolean isSplitting()
    {
        return isSplitting;
    }
    public void setIsSplitting(boolean splitting)
    {
        isSplitting = splitting;
    }
    
    
    public void setForceGuestCount(String forceGuestCount)
    {
        this.forceGuestCount = forceGuestCount;
    }
    
    /**
     * Lifting the block calls resetLastAction(true).
     */
    public void setBlockAutoLogOff(boolean block)
    {
        blockAutoLogOff = block;
        if (!block)
        {
            resetLastAction(true);
        }
    }
    public boolean hasOrderPrinter()
    {
        if (orderPrinter == null)
        {
            return false;
        }
        else return true;
    }
    
    public boolean hasShiftPrinter()
    {
        if (shiftPrinter == null)
        {
            return false;
        }
        else return true;
    }
    
    public void setDrawerNumber(int drawerNumber)
    {
        this.drawerNumber = drawerNumber;
    }
    
    
    public void setSeat(int seat)
    {
        this.seatNumber = seat;
    }
    public int getSeat()
    {
        return this.seatNumber;
    }
    
    
    /**
     * Stores a new random long in lastUpdateTime and starts a CalcTaxesWorkerThread with the same
     * value. The method returns at once, and the totals are worked out on that thread.
     */
    public void updateTotalView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        lastUpdateTime = new Random().nextLong();
        
        CalcTaxesWorkerThread taxThread = new CalcTaxesWorkerThread(lastUpdateTime);
        taxThread.start();
    }
    
    public void setSelectedTable(Table table)
    {
        selectedTable = table;
    }
    
    public Table getSelectedTable()
    {
        return selectedTable;
    }
    
    /**
     * Loads a picked order either into the split-check screen or as the current order. An order
     * with no line items is first fetched in full from the connector; if the fetch or the parse
     * throws, the exception goes to raiseException and nothing is replaced. The quick bar receives
     * an empty output at the end in every case.
     */
    public void setOrderSelected(Order selectedOrder)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        //an order without line items is only a summary, so load its detail
        if (selectedOrder.lineItems == null || selectedOrder.lineItems.isEmpty())
        {
            
            try {
                resetLastAction();
                String orderXml	 = connector.getOrder(selectedOrder.orderNumber,true);
                
                Order detailOrder = new Order(orderXml,true);
                // In split mode the fetched order goes to the split-check screen, and the current
                // order stays as it was.
                if (isSplitting)
                {
                    setSplitCheckOrder(detailOrder);
                }
                else
                {
                    setCurrentOrder(detailOrder);
                    setOrderChanged(false);
                }
            } catch (Exception ex) {
                raiseException(ex);
            }
        }
        else
        {
            if (isSplitting)
            {
                setSplitCheckOrder(selectedOrder);
                
            }  
            else
            {
                setCurrentOrder(selectedOrder);
                setOrderChanged(false);
                // An order that already had its lines also gets orderChanged called, which the
                // fetched path does not do.
                orderChanged();
                
            }
        }
        if (quickBarModule != null)
        {
            quickBarModule.output("");
        }
    }
    
    
    /**
     * Uses the signed-in user's id, so currentUser must be set before this is called.
     */
    public String getOpenOrders(boolean allUsers){
        return getOpenOrders(allUsers,currentUser.id);
    }
    
    /**
     * Returns the open-orders XML from one of three queries. With allUsers it applies no filter;
     * otherwise the selected table's name is used when a table is picked, and the given server's
     * id is used when none is. If the call is interrupted, raiseException is called and null is
     * returned.
     */
    public String getOpenOrders(boolean allUsers,String selectedServer)
    {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        String ordersXml	=   null;
        if (allUsers)
        {
            try {
                ordersXml = connector.getOpenOrders(null,null,null,false);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }
        else
        {
            if (selectedTable != null)
            {
                try {
                    ordersXml = connector.getOpenOrders(null,selectedTable.name,null,true);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }
            else
            {
                try {
                    ordersXml = connector.getOpenOrders(null,null,selectedServer,false);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }
        }
        resetLastAction();
        return ordersXml;
    }
    /**
     * Clears the change text, customer display and key entry, and hides every order list panel. It
     * then shows either the tables view or the order list.
     */
    public void loadOrderSelection(boolean showAllOrders)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        setChangeText("");
        clearCustomerDisplay();
        clearKeyEntry();
        if (tablesViewModule != null && tablesViewPanel.isVisible()){
            tablesViewPanel.setVisible(false);
        }
          selectCompReasonsPanel.setVisible(false);         
             selectTipsOrderViewPanel.setVisible(false); 
           selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);   
                selectOrderViewPanel.setVisible(false);
         deliveryOrdersViewPanel.setVisible(false);
          driverOrdersViewPanel.setVisible(false);
    outboundOrdersListViewPanel.setVisible(false); 
        // The tables view is used only when not showing all orders and its module reports that it
        // is loaded. It loads in split-check form while the split-check panel is visible;
        // otherwise the order list module receives a Load request for Orders.
        if (!showAllOrders && tablesViewModule != null && tablesViewModule.isLoaded())
        {
             if (splitCheckModule != null && splitCheckPanel.isVisible() )
            {  
                    tablesViewModule.showScreen("SplitCheckLoad");
            }
            else
            {
                tablesViewModule.showScreen("Load");
            }
        }
        else
        {    

            if (selectOrderViewModule != null)
            {
                String data = "<View>Orders</View><Action>Load</Action>";
                selectOrderViewModule.output(data);
            }
        }
        
        
    }
    public void saveOrderSelection()
    {
        saveOrderSelection("");
    }
    /**
     * Hides the order list panels, then either saves the current order directly or hands off to
     * saveScreen. Both currentOrder and saveScreen must be non-null.
     */
    public void saveOrderSelection(String loadType)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tablesViewModule != null && tablesViewPanel.isVisible()){
            tablesViewPanel.setVisible(false);
        }
          selectCompReasonsPanel.setVisible(false);         
             selectTipsOrderViewPanel.setVisible(false); 
           selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);   
                selectOrderViewPanel.setVisible(false);
         deliveryOrdersViewPanel.setVisible(false);
          driverOrdersViewPanel.setVisible(false);
    outboundOrdersListViewPanel.setVisible(false); 
        //save directly when the order has a table or an id other than its order number
        if ( (currentOrder.table != null && currentOrder.table.length() != 0 ) || (  (currentOrder.orderId != null && currentOrder.orderId.length() != 0) && !currentOrder.orderId.equalsIgnoreCase(""+currentOrder.orderNumber))  )
        {
            // Reached when the order has a table, or an id that differs from its order number.
            // Example: order number 42 with id "42" and no table skips this save, while id "Smith"
            // or table "T5" lands here.
            saveCurrentOrder();
        }  
        else if ( ! loadType.isEmpty()) saveScreen.output(loadType);
        else saveScreen.output("Save");
    }
    
    /**
     * Wraps only the card number in a CardNumber element, asks the connector for the card type,
     * and returns the raw reply. It returns an empty string when checkOpenSalesOnly fails.
     */
    public String processManualGiftCard(double amount,String cardNumber)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) return "";
        
        resetLastAction();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String cardTypeResponse = connector.getCardType(cardData);
        
        return cardTypeResponse;
    }
    
    /**
     * Charges a swiped gift card for amount against the current order and returns the connector's
     * reply. It returns an empty string, after showing a message box, when there is no order or no
     * swipe data, and also when checkOpenSalesOnly fails.
     */
    public String processGiftCard(double amount,TenderCode code)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (!checkOpenSalesOnly()) return "";
        
        if (currentOrder == null)
        {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText,msgTitle, null);
            return "";
        }
        if (currentOrder.swipe == null)
        {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText,msgTitle, null);
            return "";
        }
        // Each swipe byte is widened to a char one for one to build the card text.
        int len = currentOrder.swipe.length;
        char[] charData = new char[len];
        for (int i=0;i<len;i++)
        {
            charData[i] = (char)currentOrder.swipe[i];
        }    
        
        resetLastAction();
        // Refreshes the order id before the order is serialized for the request.
        updateCurrentOrderId();
        
        // Any pre-tip is capped at the charge amount. Example: a 5.00 pre-tip on a 20.00 charge
        // gives 5.00, and a 5.00 pre-tip on a 3.00 charge gives 3.00.
        double preTipAmount = 0;
        if (currentOrder.preTipAmount > 0)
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
        
        if (preTipAmount > 0)
        {
            // addPreTipTender is called with this card's tender code before the card request is
            // sent.
            addPreTipTender(preTipAmount,code.code);
  
            if (amount == 0)
            {
                tenderAdded(false);  
                return "<Status>OK</Status>";
            }
        }   
        
        
        String cardData = new String(charData);
        // Strips every ';' and '?' from the swipe text before wrapping it.
        cardData = cardData.replace(";", "");
        cardData = cardData.replace("?", "");
        cardData = "<CardNumber>" + cardData + "</CardNumber>";
        String response = connector.processGiftCard(cardData,amount,currentOrder.toXml(),code.code,currentUser.id,currentUser.till);
        
        return response;
        
    }
    
    /**
     * Creates an order first when none exists, so activation can run on an empty sale. The request
     * carries the serialized order, the user, the till and the local time in milliseconds.
     */
    public String processGiftCardActivate(String cardNumber,double amount,Item item)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            startNewOrder();
        }
        if (!checkOpenSalesOnly()) return "";
        resetLastAction();
        updateCurrentOrderId();
        
        java.util.Date localTime = new java.util.Date();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardActivate(cardData,amount,currentOrder.toXml(),currentUser.id,currentUser.till,item,localTime.getTime());
        
        return response;
    }
    /**
     * Follows the same steps as activation but sends the increment request.
     */
    public String processGiftCardIncrement(String cardNumber,double amount,Item item)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            startNewOrder();
        }
        if (!checkOpenSalesOnly()) return "";
        resetLastAction();
        updateCurrentOrderId();
        
        java.util.Date localTime = new java.util.Date();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardIncrement(cardData,amount,currentOrder.toXml(),currentUser.id,currentUser.till,item,localTime.getTime());
        
        return response;
    }
    /**
     * Voids a gift-card tender using its stored card number, reference and amount. With no current
     * order it returns an empty string without calling the connector.
     */
    public String processGiftCardVoid(Tender tender)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            return "";
        }
        if (!checkOpenSalesOnly()) return "";
        
        resetLastAction();
        String response = connector.processGiftCardVoid(tender.cardNumber,tender.reference,tender.amount,currentOrder.toXml(),tender.code,currentUser.id,currentUser.till);
        return response;
    }
    
    /**
     * The balance lookup skips the open-sales check and needs no current order.
     */
    public String processGiftCardBalance(String cardNumber)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        resetLastAction();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardBalance(cardData);
        
        return response;
        
    }
    
    /**
     * Applies a tip to a gift-card tender of a past order; tipOrder replaces currentOrder for the
     * whole call.
     */
    public void processGiftCardTip(Order tipOrder,Tender sourceTender, double tipAmount)
    {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentOrder = tipOrder;    
        
        String cardData = "<CardNumber>" + sourceTender.cardNumber + "</CardNumber>";
        String response = connector.processGiftCardBalance(cardData);
        
        String reply = Utility.getElement("Status", response);
        String authorization = Utility.getElement("AUTH_CODE", response);
        double cardBalance = 0.0;
        // The balance check runs only when the balance request returns OK; any other status goes
        // straight to the tip request.
        if (reply.equalsIgnoreCase("OK"))
        {
            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
            // The balance is read from the text after the first ": " in AUTH_CODE. Example:
            // "Balance: 12.50" gives a start of 9 and the string "12.50". Without ": ", indexOf
            // gives -1, so parsing starts at index 1. A failed parse leaves 0.0, which blocks any
            // positive tip.
            int start = authorization.indexOf(": ");
            start += 2;
            String balanceString = authorization.substring(start);
            try{
                cardBalance= Double.parseDouble(balanceString);
            }catch (Exception e)
            {
                cardBalance = 0.0;
            }
            if (cardBalance < tipAmount)
            {
                String msgTitle = getLiteral("Insufficient Balance");
                String msgText = getLiteral("Unable to process Gift Card Tip.\r\nCurrent card balance is")+" "+decimal.format(cardBalance);
                showMessageBox(this, msgText,msgTitle,null);
                return;
            }
        }
        
        
        response = connector.processGiftCardTip(cardData,tipAmount,currentOrder.toXml(),sourceTender.id,sourceTender.code,currentUser.id,currentShift);
        
        reply = Utility.getElement("Status", response);
        // On OK, the returned order replaces currentOrder. A result other than APPROVED shows the
        // result and the code and keeps that order, while an approved tip clears currentOrder to
        // null.
        if (reply.equalsIgnoreCase("OK")) {
            authorization = Utility.getElement("AUTH_CODE", response);
            String result= Utility.getElement("RESULT", response);
            String orderXml = Utility.getElement("Order",response);
            currentOrder = new Order(orderXml,true);
            if (! result.equalsIgnoreCase("APPROVED")) {
                String msgTitle = getLiteral("Gift Card Error");
                String msgText = result+"\n"+authorization;
                showMessageBox(this, msgText,msgTitle,null);
                return;
            }
            currentOrder = null;
        }
        else
        {
            // FAILED shows a message that the order save failed and the card was not charged, then
            // returns. Any other status restarts the magnetic reader.
            if (reply.equalsIgnoreCase("FAILED")) {
                String msgTitle = getLiteral("Gift Card Error");
                String text1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                String text2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                showMessageBox(this, text1+"\n"+text2,msgTitle,null);
                return;
            }
            startMagReader();
        }   
        
    }
    
    
    
    /**
     * Does a case-insensitive scan of the whole list without stopping early, so when two entries
     * match, the later one is returned. It returns null when nothing matches or the list is null.
     */
    public TenderCode getTenderCode(String code)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        TenderCode result = null;
        if (tenderCodesList != null)
        {
            int len = tenderCodesList.size();
            for (int i=0;i<len;i++)
            {
                TenderCode thisCode = (TenderCode)tenderCodesList.get(i);
                if (thisCode.code.equalsIgnoreCase(code))
                {
                    result = thisCode;
                }
            }
        }
        return result;
    }
    
    
    
    
}
