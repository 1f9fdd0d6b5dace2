/*
 * Routes requests from the main point-of-sale frame to pluggable screen modules. Each show method
 * first checks the clock-in status, access rights, or whether its module is present and loaded. It
 * then hands off to that module's showScreen, displayScreen or output call. A station without a
 * given module ignores the request or shows a message. The shared fields currentOrder, currentUser
 * and currentLine supply balances, order labels and print input. Order-view redraws are queued on
 * the Swing event thread, and the split-check screen opens from a background thread once item
 * entry and calculation have finished.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.ChangeRounder;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoginSecureScreenBase;
import DorvaRen.POSMessageBoxBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.SecurePasscodeBase;
import DorvaRen.SelectOrderViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SelectTipsBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.TipTenderScreenBase;
import DorvaRen.ZOutTotalScreenBase;
import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import AccuServerBase.Utility;

import Exceptions.AccuPOSDebugLogger;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/*
 * Main POS window: handlers that open, show and refresh the various screens,
 * plus helpers for message boxes, images, and split checks.
 */
public class TorleNor_2 extends javax.swing.JFrame implements TorleNorCore, TorleNorGui
{
    /**
     * Server link used by invoiceVoidedOrder and fireTableOrders; both calls dereference it
     * without a null check.
     */
    POSSocketConnector connector = null;
    /**
     * The screen module fields start null and stay null when the station lacks that module. The
     * methods below test for null, and usually also isLoaded, before touching one.
     */
    LoginSecureScreenBase loginSecureModule = null;
    SecurePasscodeBase securePasscodeModule = null;
    DisplayOrderViewBase orderViewModule = null;
    TorleNorObject totalViewModule = null;
    TablesViewBase tablesViewModule = null;
    SelectServerBase selectOrderViewModule = null;
    SelectTipsBase selectTipsOrderViewModule = null;
    KeyboardViewBase keyboardViewModule = null;
    CashTenderScreenBase cashTenderScreenModule = null;
    CardTenderScreenBase cardTenderScreenModule = null;
    /**
     * Debit shares the card tender type, so its visibility is read through getMainDialog rather
     * than a panel field.
     */
    CardTenderScreenBase debitTenderScreenModule = null;
    GiftcardScreenBase giftcardTenderScreenModule = null;
    TipTenderScreenBase tipTenderScreenModule = null;
    EditItemViewBase editItemViewModule = null;
    SelectOrderViewBase selectClosedOrderViewModule = null;
    SelectOrderViewBase selectReprintOrderViewModule = null;
    SelectServerBase editOrderIdModule = null;
    SplitCheckViewBase splitCheckModule = null;
    TenderScreenBase tenderScreenModule = null;
    ZOutTotalScreenBase zOutTotalScreenModule = null;
    POSMessageBoxBase posMessageBoxModule = null;
    TorleNorObject tablesListViewModule = null;
    PayoutScreenBase payoutScreenModule = null;
    EditSerialNumberBase editSerialNumberModule = null;
    CardTenderScreenBase moneyCardTenderScreenModule = null;

    /**
     * Printer name and locality are passed straight to connector.invoiceOrder.
     */
    String printerName = "";
    boolean printerLocal = false;
    /**
     * Its id and till are read without null checks in invoiceVoidedOrder, printAllTableChecks and
     * fireTableOrders, so a user must be set before those run.
     */
    User currentUser = null;
    /**
     * Line edited by the no-argument showEditItemView.
     */
    LineItem currentLine = null;
    /**
     * Null means no order is in progress; showCashTender then only opens the drawer.
     * reprintClosedOrder swaps a closed order in here and clears it afterwards.
     */
    private Order currentOrder = null;
    /**
     * While true, showEditItemView returns at once.
     */
    boolean gettingChoices = false;
    /**
     * Together with pathSeparator, forms the root of the image paths built in getTableImage and
     * getKeyImage.
     */
    String userDir = "";
    String pathSeparator = "";
    /**
     * Cash balances are rounded only when both the rounder and its code are non-null.
     */
    ChangeRounder changeRounder = null;
    String changeRoundingCode = null;

    /**
     * Written to only through logDebugMessage, and only while debugLogging is true.
     */
    public static AccuPOSDebugLogger debugLogger = null;
    boolean debugLogging = false;
    boolean hasInvoiceTab = false;
    boolean showSeats = false;

    /**
     * Passed to every print and invoice call as the receipt address.
     */
    String emailAddress = "";
    boolean isOrderReopened = false;

    /**
     * Its presence alone selects the "New" subfolder for table images.
     */
    GraphicsProviderBase graphicsProvider = null;
    
    /**
     * Opens the split-check screen from its own thread, so the wait below does not block the Swing
     * event thread.
     */
    public class RequestSplitCheckScreen extends Thread
    {
        public void run()
        {
            // Polls every 100 ms until no item is being entered and no calculation is running. The
            // split screen therefore sees a settled order.
            while (isGettingItem() || isCalculating)
            {
                pause(100);
            }
            splitCheckModule.showScreen();
        }
    }

    /**
     * Queued on the event thread by refreshOrderView; redraws the order view from the current
     * order.
     */
    class DisplayOrderViewUpdater implements Runnable
    {
        public void run()
        {
            // With no shift tab module there is nothing to coordinate with, and the redraw is
            // skipped entirely.
            if (shiftTabViewModule == null)
            {
                return;
            }
            
            // While the shift tab panel is showing, the order view is left alone so it does not
            // redraw underneath it.
            if (shiftTabPanel.isVisible() == true)
            {
                return;
            }

            if (orderViewModule != null)
                orderViewModule.displayOrder(getCurrentOrder());
        }
    }
    
    /**
     * Opens the cash tender screen for the remaining balance, or only the cash drawer when no
     * order exists. It stops early if clock-in, pre-tender checks or access fail, or if another
     * tender-type screen is already visible.
     */
    public void showCashTender()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(1L))
        {
            return;
        }

        if (currentOrder == null)
        {
            // If open cash drawer is denied, don't open it.
            if (hasAccess(8388608L,false,false))
            {
                openCashDrawer();
            }
            return;
        }
        
        // Pre-tender options can cancel the tender; in that case nothing is shown.
        if (!checkPreTenderOptions())
        {
            return;
        }
        
        // A balance below -0.0001 means the order is over-tendered and needs extra access. For
        // example, total 10.00 with 10.50 tendered gives -0.50 and is blocked without access.
        // Rounding noise such as -0.00001 passes.
        double balance = currentOrder.total - getTenderTotal();
        if ((balance < -.0001) && !hasAccess(2147483648L)) return;
        // If any tender, order-id, payout, serial-number or Z-out screen is already visible, no
        // second dialog is stacked on top of it.
        if ((cashTenderScreenModule != null) && cashTenderScreenModule.isLoaded() && cashTenderPanel.isVisible()) return;
        if ((cardTenderScreenModule != null) && cardTenderScreenModule.isLoaded() && cardTenderScreenModule.getMainDialog().isVisible()) return;
        if ((debitTenderScreenModule != null) && debitTenderScreenModule.isLoaded() && debitTenderScreenModule.getMainDialog().isVisible()) return;
        if ((giftcardTenderScreenModule != null) && giftcardTenderScreenModule.isLoaded() && giftcardTenderPanel.isVisible()) return;
        if ((moneyCardTenderScreenModule != null) && moneyCardTenderScreenModule.isLoaded() && moneyCardTenderScreenModule.getMainDialog().isVisible()) return;
        if ((tenderScreenModule != null) && tenderScreenModule.isLoaded() && tenderScreenModule.isVisible()) return;
        if ((editOrderIdModule != null) && editOrderIdModule.isLoaded() && editOrderIdPanel.isVisible()) return;
        if ((payoutScreenModule != null) && payoutScreenModule.isLoaded() && payoutScreenModule.isVisible()) return;
        if ((editSerialNumberModule != null) && editSerialNumberModule.isLoaded() && editSerialNumberModule.isVisible()) return;
        if ((zOutTotalScreenModule != null) && zOutTotalScreenModule.isLoaded() && zOutTotalScreenModule.isVisible()) return;

        // The balance is recomputed from the order, then passed through the change rounder when
        // one is configured.
        balance = currentOrder.total - getTenderTotal();
        if ( (changeRounder != null) && (changeRoundingCode != null))
        {
            balance = changeRounder.getRoundedAmount(balance);
        }
        
        // If pre-authorization is chosen, the cash screen is skipped. Otherwise the balance goes
        // in as its decimal string, so 12.5 becomes "12.5".
        boolean usePreAuth = askUsePreAuthorization(balance);
        
        if (!usePreAuth)
        {
            cashTenderScreenModule.showScreen(String.valueOf(balance));
        }
    }
    
    /**
     * Edits the current line without the price-change screen.
     */
    public void showEditItemView()
    {
        showEditItemView(currentLine,false);
    }
    
    /**
     * Shows the item editor for a line after the choice-entry and clock-in checks pass.
     */
    public void showEditItemView(LineItem lineItem, boolean showPriceChangeScreen)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (gettingChoices) return;
        
        if (!checkClockInStatus(65536L))
        {
            return;
        }

        // The order and total panels are made visible before the editor opens, even when the
        // editor is then skipped.
        if (orderViewModule != null)
            orderViewPanel.setVisible(true);
        if (totalViewModule != null)
            totalViewPanel.setVisible(true);
        
        // A null line, or a line with no itemId, has nothing to edit, so no screen opens.
        if ((editItemViewModule != null) && (lineItem != null) && (lineItem.itemId != null))
        {
            editItemViewModule.showScreen(lineItem, showPriceChangeScreen);
        }
    }
    
    /**
     * Shows a message through the POS message box module when present, otherwise through
     * JOptionPane. With null buttons it is information-only and returns -1. With buttons, it
     * returns the chosen value; only the first two buttons reach the module. A non-null button
     * array needs at least one entry, because buttons[0] is read.
     */
    public int showMessageBox(JFrame frame, String message, String title, String[] buttons)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        int ret = -1;
        if (buttons == null)
        {            
            // The module gets a localized OK button, and its result is not read.
            if (posMessageBoxModule != null)
                posMessageBoxModule.setMessageBox(message, title, getLiteral("OK"), null);
            else
            {
                JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else
        {
            if (posMessageBoxModule != null)
            {
                if (buttons.length == 1)
                {
                    posMessageBoxModule.setMessageBox(message, title, buttons[0], null);
                }
                else
                {
                    posMessageBoxModule.setMessageBox(message, title, buttons[0], buttons[1]);
                }
                // The module value is read before the box is closed, so closing cannot affect the
                // returned choice.
                ret = posMessageBoxModule.getValue();
                posMessageBoxModule.closeScreen();
            }
            else
            {            
                // On the JOptionPane path, this returns the index of the pressed button, or -1 if
                // the dialog is closed.
                ret = JOptionPane.showOptionDialog(frame, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, buttons, buttons[0]);
            }
            System.out.println("Return " + ret);            
        }
        return ret;
    }

    public void setHasInvoiceTab(boolean invoiceTab)
    {
        hasInvoiceTab = invoiceTab;
    }
    
    /**
     * Pulls the account number from magnetic-stripe track 1 data. It takes the text between the
     * first 'B' and the next '^', or returns "" if either is missing. The data must be non-empty,
     * and at least two characters long when it starts with a control or space character. For
     * example, " %B1234^X" skips the space, sees '%', takes start 3 and end 7, and returns "1234".
     */
    public String parseCardNumber(String data)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String number = "";
        char sentinel = data.charAt(0);
        int value = (int) sentinel;
        // A leading character below 33 (a space or control code) is skipped, and the sentinel is
        // read from the second position.
        if (value < 33)
            sentinel = data.charAt(1);                
        if ((sentinel == '%') || (sentinel == 'E'))
        {
            //Track 1
            int start = data.indexOf('B');
            if (start > -1)
            {
                start++;
                int end = data.indexOf('^',start);
                if (end > start)
                    number = data.substring(start,end);
            }
        }
        return number;
    }
    
    /**
     * Opens the closed-order list only when its module is loaded, the open-sales-only check
     * passes, and the user has the required access.
     */
    public void showClosedOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((selectClosedOrderViewModule == null) || !selectClosedOrderViewModule.isLoaded())
        {
            return;
        }
        // Check Open Sales Only mode.
        if (!checkOpenSalesOnly())
        {
            return;
        }
        
        if (hasAccess(33554432L))
            selectClosedOrderViewModule.displayScreen();
    }

    /**
     * Opens the reprint list after the clock-in check; returns silently when the module is absent
     * or not loaded.
     */
    public void showReprintOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(33554432L)) 
        {
            return;
        }

        if ((selectReprintOrderViewModule == null) || !selectReprintOrderViewModule.isLoaded())
        {
            return;
        }

        selectReprintOrderViewModule.displayScreen();
    }
    
    /**
     * The total view is redrawn before the tips module is checked. The totals therefore refresh
     * even when the station cannot process tips and a message is shown instead.
     */
    public void showTipsOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(1L)) 
        {
            return;
        }
                
        // Check Open Sales Only mode.
        if (!checkOpenSalesOnly())
        {
            return;
        } 
        
        doTotalViewDisplay();
               
        if ((selectTipsOrderViewModule == null) || !selectTipsOrderViewModule.isLoaded())
        {
        	String msgText1 = getLiteral("This Station is not configured to process tips.");
        	String msgText2 = getLiteral("Please contact TorleNor support.");
        	showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }

        selectTipsOrderViewModule.showScreen("");
    }

    /**
     * Opens the tip screen with the unpaid balance (total minus tenders). It refuses when a
     * pre-tip is already set, so the order must be tendered before another tip.
     */
    public void showTipTenderScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (tipTenderScreenModule == null)
        {
            return;
        }
        if (currentOrder == null)
        {
            return;
        }
        if (currentOrder.preTipAmount > 0)
        {
        	String msgText1 = getLiteral("Pre Tip Amount already set. ");
        	String msgText2 = getLiteral("Please tender order before setting another Tip.");
        	showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }
        
        tipTenderScreenModule.setBalance((currentOrder.total - getTenderTotal()));
        tipTenderScreenModule.showScreen();
    }
    
    /**
     * Sets the keyboard background, then sends an empty output to bring the keyboard up.
     */
    public void showKeyboard(Color backColor)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((keyboardViewModule == null) || !keyboardViewModule.isLoaded())
        {
            return;
        }
        keyboardViewModule.setBackgroundColor(backColor);
        keyboardViewModule.output("");
    }
    
    /**
     * Sends the request as tagged text. For example, view "Open", action "Load" and type "" become
     * "<View>Open</View><Action>Load</Action><OrderType></OrderType>".
     */
    public void showSelectOrderView(String view, String action, String orderType)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((selectOrderViewModule == null) || !selectOrderViewModule.isLoaded())
        {
            return;
        }
        selectOrderViewModule.output("<View>" + view + "</View><Action>" + action + "</Action><OrderType>" + orderType + "</OrderType>");
    }

    /**
     * Returns false only when there is no tables module; its loaded state is not checked here,
     * unlike the list view.
     */
    public boolean showTablesView(String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (tablesViewModule == null)
        {
            return false;
        }
        tablesViewModule.output(action);
        
        return true;
    }

    public void showTablesListView(String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((tablesListViewModule == null) || !tablesListViewModule.isLoaded())
        {
            return;
        }
        tablesListViewModule.output(action);
    }

    /**
     * Secure login is mandatory: without the module, a message is shown and abort() is called.
     */
    public void showSecureLoginScreen(boolean isUserLogin)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (loginSecureModule != null)
        {
            loginSecureModule.setIsUser(isUserLogin);
            loginSecureModule.showScreen();
        }
        else
        {
            String secureTitle = getLiteral("Secure Login");
            String secureMsg = getLiteral("Required Secure Login Module not present");
            showMessageBox(this, secureMsg + "\n\n", secureTitle, null);
            abort();
        }
    }

    /**
     * Same pattern as the secure login screen, for setting or entering a passcode.
     */
    public void showSecurePasscodeScreen(boolean newPasscode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (securePasscodeModule != null)
        {
            securePasscodeModule.setNewPasscode(newPasscode);
            securePasscodeModule.showScreen();
        }
        else
        {
            String secureTitle = getLiteral("Secure Login");
            String secureMsg = getLiteral("Required Secure Passcode Module not present");
            showMessageBox(this, secureMsg + "\n\n", secureTitle, null);
            abort();
        }
    }
    
    /**
     * Temporarily makes the closed order current, prints it with the receipt options, then clears
     * it. Any order that was in progress is dropped after a log warning.
     */
    public void reprintClosedOrder(Order order)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (currentOrder != null)
        {
            logText("ORDER OVERWRITE WARNING...Reprinting closed order with current order present.");
        }
        currentOrder = order;
        checkReceiptOptions();
        printCurrentOrder(false, true, false, emailAddress);
        clearCurrentOrder();
    }

    /**
     * Invoices the order through the server only when every line has status "V"
     * (case-insensitive). A null or empty line list does nothing, and server errors go to
     * raiseException.
     */
    public void invoiceVoidedOrder(Order thisOrder)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (thisOrder.lineItems == null) return;
        if (thisOrder.lineItems.isEmpty()) return;
        
        boolean isVoidOrder = true;
        
        int lineLen = thisOrder.lineItems.size();
        LineItem lineItem;
        
        for (int j = 0; j < lineLen; j++)
        {
            lineItem = (LineItem) thisOrder.lineItems.get(j);                
            if (!lineItem.status.equalsIgnoreCase("V"))
            {
                isVoidOrder = false;
                break;
            }
        }

        if (isVoidOrder)
        {
            String result;
            try
            {
                checkReceiptOptions();
                result = connector.invoiceOrder(thisOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, emailAddress);                
                checkServerReturnStatus(result, "Invoice");   
            }
            catch (Exception ex)
            {
                raiseException(ex);
            }
        }
    }
    
    /**
     * Builds the label shown for the current order, or "" when there is no order.
     */
    public String getCurrentOrderId()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String orderId = "";
        if (currentOrder != null)
        {
            // When the order has an id, that id is the default. It is overridden by the cardholder
            // of the last non-voided "D" tender, then by a non-empty preAuthHolder. For example,
            // id "17" with an active D tender held by " HOLDER " gives "HOLDER".
            if (!currentOrder.orderId.isEmpty())
            {
                String orderIdText = currentOrder.orderId;
                if (currentOrder.tenderings != null)
                {
                    int len = currentOrder.tenderings.size();
                    for (int i = 0; i < len; i++)
                    {
                        Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                        if (thisTender.type.equalsIgnoreCase("D"))
                        {
                            if (!thisTender.status.equalsIgnoreCase("V"))
                                orderIdText = thisTender.cardHolder.trim();
                        }
                    }
                }
                if (!currentOrder.preAuthHolder.isEmpty())
                    orderIdText = currentOrder.preAuthHolder;
                orderId = orderIdText;
            }
            else if (currentOrder.customer != null)
            {
                String customerText = "";
                if (currentOrder.customer.companyName.trim().length() > 0)
                    customerText = currentOrder.customer.companyName.trim();
                else if (currentOrder.customer.contact.trim().length() > 0)
                    customerText = currentOrder.customer.contact.trim();
                else if (currentOrder.customer.first.trim().length() > 0)
                {
                    customerText = currentOrder.customer.first.trim();
                    if (currentOrder.customer.last.trim().length() > 0)
                        customerText = customerText + " " + currentOrder.customer.last.trim();
                }
                else if (currentOrder.customer.last.trim().length() > 0)
                    customerText = currentOrder.customer.last.trim();
                else
                    customerText = currentOrder.customer.code;
                orderId = customerText;
            }
        }
        return orderId;
    }
    
    /**
     * Selects the table and fetches its open orders; the reply must contain "OK". Each Order
     * element is parsed, made current and printed. Orders belonging to other servers are skipped
     * unless the user has access, and the warning appears at most once. The last printed order
     * stays selected.
     */
    public void printAllTableChecks(Table table)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String thisOrderXml;
        String orderXml;
        Order thisOrder = null;
        boolean skipWarning = false;

        setSelectedTable(table);
        orderXml = getOpenOrders(false);
        if (orderXml.contains("OK"))
        {
            Vector orders = Utility.getElementList("Order", orderXml);
            int len = orders.size();
            for (int i = 0; i < len; i++)
            {
                thisOrderXml = (String) orders.get(i);
                thisOrder = new Order(thisOrderXml,true);
                if (!thisOrder.user.equalsIgnoreCase(currentUser.id) && !hasAccess(268435456L,false))
                {
                    if (!skipWarning)
                    {
                        skipWarning = true;
                        String msgTitle = getLiteral("Load Order");
                        String msgText = getLiteral("You do not have access to open this order for Server") + ": " + thisOrder.user;
                        showMessageBox(this, msgText, msgTitle, null);
                    }
                    continue;
                }
                setOrderSelected(thisOrder);
                printCurrentOrder();
            }
        }        
    }

    /**
     * Sends the table and order to the server, using "" and 0 when either is null.
     */
    public void fireTableOrders(Table table, Order order)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String tableName = "";
        int orderNumber = 0;
        if ( table != null)
        {
            tableName = table.name;
        }
        if (order != null)
        {
            orderNumber = order.orderNumber;
        }
        connector.fireTableOrders(tableName,orderNumber,currentUser.id);
    }
    
    /**
     * The three image helpers resolve names under userDir with pathSeparator via ScreenUtilities.
     */
    public Image getImage(String imageName)
    {
        return (ScreenUtilities.getImage(userDir, pathSeparator, imageName));
    }

    public Image getButtonUpImage(String imageName)
    {
        return (ScreenUtilities.getButtonUpImage(userDir, pathSeparator, imageName));
    }

    public Image getButtonDownImage(String imageName)
    {
        return (ScreenUtilities.getButtonDownImage(userDir, pathSeparator, imageName));
    }

    /**
     * Loads Screens/images/tables[/New]/name.png under userDir. Every '-' in the whole path,
     * userDir included, becomes '_', so "round-4" loads "round_4.png". A read failure goes to
     * raiseException and the method returns null.
     */
    public BufferedImage getTableImage(String imageName)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        BufferedImage img = null;
        if (img == null)
        {
            try
            {
                String tablePath = "";
                if (graphicsProvider != null)
                    tablePath = "tables" + pathSeparator + "New" + pathSeparator;
                else
                    tablePath = "tables" + pathSeparator;
                String path = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator
                + tablePath + imageName + ".png";
                path = path.replace("-", "_");
                
                File file = new File(path);
                if (file != null)
                {
                    img = ImageIO.read(file);
                }
            }
            catch (IOException ex)
            {
                raiseException(ex);
            }
        }
        return img;
    }

    /**
     * Unlike table images, the key name is used as given, with no extension added and no dash
     * replacement. Returns null when the file does not exist.
     */
    public ImageIcon getKeyImage(String imageName)
    {
        String fileName = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "keys" + pathSeparator + imageName;
        File file = new File(fileName);
        if (!file.exists()) return null;
        return new ImageIcon(fileName);
    }

    public void setShowSeats(boolean showSeats)
    {
        this.showSeats = showSeats;
    }
        
    public boolean getShowSeats()
    {
        return (showSeats);
    }

    /**
     * A reopened order needs extra access first. The screen then opens only when the module is
     * loaded and split access is granted, via a background thread that waits for pending item
     * work.
     */
    public void showSplitCheckScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if( isOrderReopened() && !hasAccess(137438953472L, false, true) )
        {
            return;
        }
        if ((splitCheckModule != null) && splitCheckModule.isLoaded() && hasAccess(2199023255552L))
        {
            RequestSplitCheckScreen requestSplitCheck = new RequestSplitCheckScreen();
            requestSplitCheck.start();
        }
    }

    /**
     * Callable from any thread; the redraw is queued on the Swing event thread.
     */
    public void refreshOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        SwingUtilities.invokeLater(new DisplayOrderViewUpdater());
    }
    
    /**
     * Messages are dropped unless debug logging is on.
     */
    public void logDebugMessage(String message)
    {
        if (debugLogging)
        {
            debugLogger.log(message);
        }
    }
    
    /**
     * These panels are read only for their visibility in the checks above.
     */
    private javax.swing.JPanel cashTenderPanel;
    private javax.swing.JPanel editOrderIdPanel;
    private javax.swing.JPanel giftcardTenderPanel;
    private javax.swing.JPanel orderViewPanel;
    private javax.swing.JPanel totalViewPanel;
}
