/*
 * Holds the point-of-sale window's session state (the open order, the selected line, the
 * split-check order, tender codes and the screen modules and panels) and turns raw key-release
 * events into item scans or card-swipe data. The panel setters store the JPanels whose visibility
 * onKeyReleased later checks to decide whether a keystroke is an item code, part of a swipe, or
 * should be ignored. setCurrentOrder clears customer-facing state, may ask before taking over an
 * order opened by another user, and then recalculates the order and pushes it to the quick bar and
 * the customer terminal. setTenderCodes walks the tender list once so that special tenders can be
 * read from fields instead of searched. Scan and swipe characters collect in the shared keyChars
 * buffer, with codeIndex as its fill count, and setReadingSwipe resets that buffer between reads.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.TablesViewBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.ZOutTotalScreenBase;
import ObraFen.POSSocketConnector;
import RenreTor.TabBarView;
import POSDataObjects.ChoiceGroup;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TorleNor_2 extends JFrame  implements TorleNorCore, TorleNorGui {
    /**
     * Used by getLogo to fetch the logo image the first time it is asked for.
     */
    POSSocketConnector connector = null;

    TablesViewBase tablesViewModule = null;
    SelectServerBase selectOrderViewModule = null;
    CardTenderScreenBase cardTenderScreenModule = null;
    CardTenderScreenBase debitTenderScreenModule = null;
    GiftcardScreenBase giftcardTenderScreenModule = null;
    GiftcardScreenBase giftcardSalesScreenModule = null;
    EditItemViewBase editItemViewModule = null;
    SelectServerBase editOrderIdModule = null;
    TenderScreenBase tenderScreenModule = null;
    ZOutTotalScreenBase zOutTotalScreenModule = null;
    ScanLineViewBase scanLineViewModule = null;
    QuickBarBase quickBarModule = null;
    ReceiptOptionsBase receiptOptionsModule = null;
    PayoutScreenBase payoutScreenModule = null;
    EditSerialNumberBase editSerialNumberModule;
    /**
     * When this dialog or the balance dialog below is visible, key character 1507 starts a swipe
     * and Enter ends it whatever the track count.
     */
    CardTenderScreenBase moneyCardTenderScreenModule;
    CardTenderScreenBase moneyCardBalanceScreenModule;

    /**
     * Searched by addToChoices for a choice group named Generic.
     */
    POSDataContainer choicesList = null;
    POSDataContainer tenderCodesList = null;
    /**
     * Cache filled on the first getLogo call that gets a non-null image back.
     */
    byte[] logo = null;

    User currentUser = null;
    LineItem currentLine = null;
    /**
     * Kept in step with currentLine by setCurrentLine; -1 means no line is selected.
     */
    int selectedLineId = -1;
    private Order currentOrder = null;
    /**
     * One more than the line count of the current order, reset whenever setCurrentOrder runs.
     */
    int nextLineNumber = 1;
    Order splitCheckOrder = null;
    boolean gettingChoices = false;
    boolean orderChanged = false;

    /**
     * Characters of the scan or swipe being read; codeIndex counts how many are filled, and every
     * reset allocates a fresh 1000-character array.
     */
    char[] keyChars = null;
    /**
     * Holds translated text from a universal scan until the following universal swipe is appended
     * to it and sent on.
     */
    String universalChars = "";
    int codeIndex = 0;
    String thisSwipe = "";
    /**
     * Counts '?' characters in a swipe. A swipe started with '%' goes through setReadingSwipe, so
     * it starts at 0 and needs two '?' before Enter ends it; one started with ';' sets this to 1
     * and needs only one.
     */
    int tracks = 0;
    boolean readingSwipe = false;
    /**
     * TabBarView entries in the order addToTabBar added them.
     */
    ArrayList tabBarViews = new ArrayList();
    int guestCount = 0;
    boolean isEditingItem = false;
    /**
     * Code of the last tender with type X found by setTenderCodes.
     */
    String changeRoundingCode = null;
    /**
     * While true, onKeyReleased ignores all keys.
     */
    boolean isManagerOverride = false;

    boolean debugLogging = false;

    /**
     * Each of these holds the last tender code of its type seen by setTenderCodes, or null if none
     * was seen.
     */
    TenderCode debitCardTender = null;
    TenderCode ebtCardTender = null;
    TenderCode ebtCashTender = null;
    TenderCode tenbisCardTender = null;
    TenderCode cibusCardTender = null;

    String emailAddress = "";
    
    /**
     * While false, onKeyReleased ignores keys unless a gift card screen is showing.
     */
    boolean posHasFocus = true;

    /**
     * @param panel the shiftTabPanel to set
     */
    public void setPOSShiftTabPanel(JPanel panel) {
        shiftTabPanel = panel;
    }

    /**
     * @return the shiftTabPanel
     */
    public JPanel getPOSShiftTabPanel() {
        return shiftTabPanel;
    }

    /**
     * @param panel the freeTextViewPanel to set
     */
    public void setPOSFreeTextViewPanel(JPanel panel) {
        // onKeyReleased calls isVisible on this panel, as on the price/quantity, edit-order-id,
        // select-customer and find-item panels, so these setters must run before the first key
        // event arrives.
        freeTextViewPanel = panel;
    }

    /**
     * @return the freeTextViewPanel
     */
    public JPanel getPOSFreeTextViewPanel() {
        return freeTextViewPanel;
    }
    
    /**
     * @param panel the priceQuantityChangePanel to set
     */
    public void setPOSPriceQuantityChangePanel(JPanel panel) {
        priceQuantityChangePanel = panel;
    }

    /**
     * @return the priceQuantityChangePanel
     */
    public JPanel getPOSPriceQuantityChangePanel() {
        return priceQuantityChangePanel;
    }    

    /**
     * @param panel the editOrderIdPanel to set
     */
    public void setPOSEditOrderIdPanel(JPanel panel) {
        editOrderIdPanel = panel;
    }

    /**
     * @return the editOrderIdPanel
     */
    public JPanel getPOSEditOrderIdPanel() {
        return editOrderIdPanel;
    }

    /**
     * @param panel the splitCheckPanel to set
     */
    public void setPOSSplitCheckPanel(JPanel panel) {
        splitCheckPanel = panel;
    }

    /**
     * @return the splitCheckPanel
     */
    public JPanel getPOSSplitCheckPanel() {
        return splitCheckPanel;
    }

    /**
     * @param panel the selectCustomerPanel to set
     */
    public void setPOSSelectCustomerPanel(JPanel panel) {
        selectCustomerPanel = panel;
    }

    /**
     * @return the selectCustomerPanel
     */
    public JPanel getPOSSelectCustomerPanel() {
        return selectCustomerPanel;
    }

    /**
     * @param panel the findItemPanel to set
     */
    public void setPOSFindItemPanel(JPanel panel) {
        findItemPanel = panel;
    }

    /**
     * @return the findItemPanel
     */
    public JPanel getPOSFindItemPanel() {
        return findItemPanel;
    }

    /**
     * @param panel the selectServerViewPanel to set
     */
    public void setPOSSelectServerViewPanel(JPanel panel) {
        selectServerViewPanel = panel;
    }

    /**
     * @return the selectServerViewPanel
     */
    public JPanel getPOSSelectServerViewPanel() {
        return selectServerViewPanel;
    }

    /**
     * @param panel the numberPadPanel to set
     */
    public void setPOSNumberPadPanel(JPanel panel) {
        numberPadPanel = panel;
    }

    /**
     * @return the numberPadPanel
     */
    public JPanel getPOSNumberPadPanel() {
        return numberPadPanel;
    }
        
    /**
     * @param panel the scanLineViewPanel to set
     */
    public void setPOSScanLineViewPanel(JPanel panel) {
        scanLineViewPanel = panel;
    }

    /**
     * @return the scanLineViewPanel
     */
    public JPanel getPOSScanLineViewPanel() {
        return scanLineViewPanel;
    }

    /**
     * @param panel the quickBarPanel to set
     */
    public void setPOSQuickBarPanel(JPanel panel) {
        quickBarPanel = panel;
    }

    /**
     * @return the quickBarPanel
     */
    public JPanel getPOSQuickBarPanel() {
        return quickBarPanel;
    }

    /** 
     * @param panel the orderViewTabPanel to set
     */
    public void setPOSOrderViewTabPanel(JPanel panel) { 
        orderViewTabPanel = panel; 
    } 
 
    /** 
     * @return the orderViewTabPanel 
     */ 
    public JPanel getPOSOrderViewTabPanel() { 
        return orderViewTabPanel; 
    }    
    
    /**
     * @param panel the tablesListViewPanel to set
     */
    public void setPOSTablesListViewPanel(JPanel panel) {
        tablesListViewPanel = panel;
    }

    /**
     * @return the tablesListViewPanel
     */
    public JPanel getPOSTablesListViewPanel() {
        return tablesListViewPanel;
    }

    public void setCurrentOrder(Order order) {
        // Stack trace element 1 is this method and element 2 is its caller, so the log line names
        // both; the other accessors log the same way.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // These resets come before the confirmation prompt, so even a cancelled switch leaves the
        // change text, customer display and email address cleared.
        setChangeText("");
        clearCustomerDisplay();
        emailAddress = "";

        // The prompt appears only for a non-null order whose openBy is non-empty and differs,
        // ignoring case, from the current user's id; currentUser must be set to reach the
        // comparison.
        if(order != null)
            if(!order.openBy.isEmpty())
                if(order.openBy.compareToIgnoreCase(currentUser.id) != 0) {
                    String text1 = getLiteral("This Order is already open by user " + order.openBy);
                    String text2 = getLiteral("Are you sure you want to open this order?");
                    String[] buttons = { getLiteral("OK"), getLiteral("Cancel") };

                    int ret = showMessageBox(this, text1 + "\n\n" + text2 + "\n", "", buttons);

                    // Button 0 is OK. Any other result, Cancel included, returns with currentOrder
                    // and the line counter unchanged.
                    if(ret != 0) return;
                }

        currentOrder = order; 
        // An order with three line items gives nextLineNumber 4; a null order, null line list or
        // empty list gives 1.
        if(order != null && order.lineItems != null && !order.lineItems.isEmpty())
            nextLineNumber = order.lineItems.size() + 1;
        else
            nextLineNumber = 1; 

        if(currentOrder != null)
            guestCount = currentOrder.guestCount;
        else
            guestCount = 0;
        
        // Taxes are recalculated even for a null order, so calculateTaxes receives whatever was
        // passed in here.
        updateCurrentOrder(calculateTaxes(order), "setCurrentOrder");

        if(quickBarModule != null) quickBarModule.setCurrentOrder(order);

        // Only orders with a positive order number are marked as opened by the current user;
        // numbers of 0 or below are skipped.
        if(currentOrder != null)
            if(currentOrder.orderNumber > 0)
                setOrderOpenBy(currentOrder.orderNumber, currentUser.id);

        viewOrderOnCustomerTerminal();
    }

    public Order getCurrentOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return currentOrder;
    }

    public void setSplitCheckOrder(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        splitCheckOrder = order;
    }

    public Order getSplitCheckOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return splitCheckOrder;
    }

    public void setCurrentLine(LineItem lineItem) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // selectedLineId follows the line's id, or drops to -1 when the line is null, so the two
        // fields never disagree.
        currentLine = lineItem;
        if(lineItem != null)
            selectedLineId = lineItem.id;
        else
            selectedLineId = -1;
    }

    public LineItem getCurrentLine() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return currentLine;
    }

    public int getSelectedLineId() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return selectedLineId;
    }

    public void setOrderChanged(boolean change) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        orderChanged = change;
    }

    public boolean getOrderChanged() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return orderChanged;
    }

    /**
     * Stores the list and caches special tenders by type letter, compared without case; types M
     * and F both land in ebtCardTender.
     */
    public void setTenderCodes(POSDataContainer codes) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        tenderCodesList = codes;

        // A null list stores null but leaves the previously cached special tenders and
        // change-rounding code as they were.
        if(tenderCodesList != null) {
            int len = tenderCodesList.size();
            for(int i=0; i<len; i++) {
                // Every element must be a TenderCode with a non-null tenderType. Later entries of
                // the same type overwrite earlier ones, so the last match wins.
                TenderCode code = (TenderCode)tenderCodesList.get(i);
                if(code.tenderType.equalsIgnoreCase("X")) {
                    changeRoundingCode = code.code;
                } else if(code.tenderType.equalsIgnoreCase("B")) {
                    debitCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("M") || code.tenderType.equalsIgnoreCase("F")) {
                    ebtCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("E")) {
                    ebtCashTender = code;
                } else if(code.tenderType.equalsIgnoreCase("T")) {
                    tenbisCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("U")) {
                    cibusCardTender = code;
                }
            }
        }
    }

    public POSDataContainer getTenderCodes() {
        return tenderCodesList;
    }

    public boolean readingCreditCard() {
        return readingSwipe;
    }

    public boolean gettingChoices() {
        return gettingChoices;
    }

    public void setGettingChoices(boolean setChoices) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        gettingChoices = setChoices;
        
        if(setChoices) debugLogging("begin Getting Choices");
    }

    public byte[] getLogo() {
        // Fetched only while the cache is null, so a null image is requested again on the next
        // call; connector must be set first.
        if(logo == null) logo = connector.getImage("logo.png");

        return logo;
    }

    /**
     * Thread that binds a server socket on port 12345 with a backlog of 1 and then accepts and at
     * once closes every connection, forever. While it runs, no other process can bind the same
     * port; if the port is already taken, the constructor throws an IOException, which goes to
     * raiseException and ends the thread.
     */
    public class JustOneInstance extends Thread {
        public static final int PORT = 12345;
        ServerSocket serverSocket = null;
        Socket clientSocket = null;

        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(PORT,1);

                while (true) {
                    clientSocket = serverSocket.accept();
                    clientSocket.close();
                }
            } catch (IOException ex) {
                raiseException(ex);
            }
        }
    }

    /**
     * Sorts key releases into swipe data, universal scan data, item scans or ignored input.
     * Nothing happens while the screen is busy, and characters gather in keyChars until Enter or
     * the swipe's end conditions trigger processing.
     */
    public void onKeyReleased(int keyCode, KeyEvent event) {
        boolean busy = false;
        
        if(currentUser == null) busy = true;
        if(isManagerOverride) busy = true;
        if(isEditingItem) busy = true;
        if(selectTipsOrderViewPanel.isVisible()) busy = true;
        if(selectChoicesViewPanel.isVisible()) busy = true;
        if(selectCustomerPanel.isVisible()) busy = true;
        if(findItemPanel.isVisible()) busy = true;
        if(receiptOptionsModule != null && receiptOptionsModule.isVisible()) busy = true;
        if(!posHasFocus) busy = true;
        // A showing gift card screen clears busy even after other checks set it, including when no
        // user is logged in or the POS lacks focus.
        if(giftcardSalesScreenModule != null) if(giftcardSalesScreenModule.isPanelShowing()) busy = false;
        if(giftcardTenderScreenModule != null) if(giftcardTenderScreenModule.isPanelShowing()) busy = false;
        
        
        if(!busy) {
            char thisCode = event.getKeyChar();
            int thisInt = (int)thisCode;

            // Either of these characters starts a new swipe, and setReadingSwipe discards anything
            // already buffered.
            if(thisCode == '%' || thisInt == 1461) setReadingSwipe(true);

            if(moneyCardTenderScreenModule != null)
                if(moneyCardTenderScreenModule.getMainDialog().isVisible() && thisInt == 1507) 
                    setReadingSwipe(true);
            if(moneyCardBalanceScreenModule != null)
                if(moneyCardBalanceScreenModule.getMainDialog().isVisible() && thisInt == 1507)
                    setReadingSwipe(true);

            // Outside a swipe, characters build up as a scan until Enter (key code 10) arrives.
            if(!readingSwipe) {
                if((keyCode == 59 && thisCode != ':') || keyCode == 517) {   // ';' (not ':') or key 517 starts a swipe
                    readingSwipe = true;
                    tracks = 1;
                }

                if(keyCode == 10) {    // end of code
                    // While the on-screen keyboard is visible, Enter is not processed and the
                    // buffer is not reset, so typed characters keep accumulating.
                    if(!keyboardPanel.isVisible()) {
                        String scan = "";
                        if(keyChars != null)
                            if(codeIndex > 0)
                                scan = new String(keyChars, 0, codeIndex);

                        // Universal codes are strings of three-digit decimal character codes. A
                        // scan replaces universalChars, and a later universal swipe appends to it
                        // and sends the whole text to setSwipe once, then clears it.
                        if(scan.startsWith("037") && scan.endsWith("063")) { // Universal scan code
                            universalChars = translateUniversalSwipe(scan);
                        } else if((scan.startsWith("059") && scan.endsWith("063")) || (scan.startsWith("517") && scan.endsWith("063"))) { // Universal swipe code
                            universalChars += translateUniversalSwipe(scan);
                            if(!universalChars.isEmpty()) {
                                setSwipe(universalChars.getBytes());
                                universalChars = "";
                            }
                        } else {

                            // When a scan-line module exists it handles every plain
                            // Enter-terminated input, and none of the screen checks below are
                            // made.
                            if(scanLineViewModule != null) {
                                scanLineViewModule.processText();
                            } else {
                                // Any visible tender, gift card, edit, find, free-text,
                                // price/quantity, payout, serial-number, Z-out or receipt screen
                                // means the buffered text is not an item code.
                                boolean itemScan = true;

                                if(cardTenderScreenModule != null)
                                    if(cardTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(debitTenderScreenModule != null)
                                    if(debitTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(moneyCardTenderScreenModule != null)
                                    if(moneyCardTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(cashTenderPanel.isVisible()) itemScan = false;
                                if(giftcardSalesPanel.isVisible()) itemScan = false;
                                if(giftcardTenderPanel.isVisible()) itemScan = false;
                                if(editOrderIdPanel.isVisible()) itemScan = false; 
                                if(findItemPanel.isVisible()) itemScan = false; 
                                if(freeTextViewPanel.isVisible()) itemScan = false;
                                if(priceQuantityChangePanel.isVisible()) itemScan = false;
                                if(tenderScreenModule != null)
                                    if(tenderScreenModule.isVisible()) itemScan = false;
                                if(payoutScreenModule != null)
                                    if(payoutScreenModule.isVisible()) itemScan = false;
                                if(editSerialNumberModule != null)
                                    if(editSerialNumberModule.isVisible()) itemScan = false;
                                if(zOutTotalScreenModule != null)
                                    if(zOutTotalScreenModule.isVisible()) itemScan = false;
                                if(receiptOptionsModule != null)
                                    if(receiptOptionsModule.isVisible()) itemScan = false;

                                if(itemScan) {
                                    // A bare Enter with nothing buffered gives an empty scan and
                                    // adds no item.
                                    if(!scan.isEmpty()) {
                                        debugLogging("set item from scan " + scan);
                                        setItem(scan);
                                    }
                                }
                            }
                        }

                        // The buffer resets after every Enter handled outside the keyboard panel,
                        // whichever branch ran.
                        codeIndex = 0;
                        keyChars = new char[1000];
                    }
                } else {
                    if(keyChars == null) keyChars = new char[1000];
                    if((thisCode != ';' || thisCode == ':') && thisCode != '\u0205')   // Ignore swipe start characters
                        keyChars[codeIndex++] = thisCode;
                }
            }

            // A plain backspace (character 8 with no Alt, Ctrl or Shift) abandons the swipe and
            // empties the buffer.
            if(readingSwipe) {
                if(thisCode == (char)8)
                    if(!event.isAltDown()) 
                        if(!event.isControlDown())
                            if(!event.isShiftDown()) {
                                setReadingSwipe(false);
                            }
            }

            // During a swipe every non-zero character except newline is stored, including the
            // start character that began it.
            if(readingSwipe)
                if(thisCode > 0 && thisCode != (char)10) {
                    if(keyChars == null) keyChars = new char[1000];
                    keyChars[codeIndex++] = thisCode;
                }

            if(readingSwipe) {
                if(thisCode == '?') tracks++;
            }

            // A swipe normally ends on Enter once two tracks are counted; the money card dialogs
            // below end it on any Enter.
            boolean endSwipe = false;
            if(readingSwipe)
                if(thisCode == (char)10 && tracks == 2)
                    endSwipe = true;

            if(readingSwipe)
                if(thisCode == (char)10)
                    if(moneyCardTenderScreenModule != null)
                        if(moneyCardTenderScreenModule.getMainDialog().isVisible()) 
                            endSwipe = true;
            if(readingSwipe)
                if(thisCode == (char)10)
                    if(moneyCardBalanceScreenModule != null)
                        if(moneyCardBalanceScreenModule.getMainDialog().isVisible()) 
                            endSwipe = true;

            if(endSwipe) {
                thisSwipe = new String(keyChars, 0, codeIndex);
                // The order-id, select-order and tables screens take precedence in that order and
                // use the swipe as an order id: the text between the first and second '^',
                // trimmed, or, with no '^', a ";…?" swipe minus its first and last characters. For
                // example "A^ B ^C" gives "B" and ";1234?" gives "1234".
                if(editOrderIdModule != null && editOrderIdPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        editOrderIdModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        editOrderIdModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else if(selectOrderViewModule != null && selectOrderViewPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        selectOrderViewModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        selectOrderViewModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else if(tablesViewModule != null && tablesViewPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        tablesViewModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        tablesViewModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else {
                    // Otherwise dots become slashes before the bytes go to setSwipe.
                    thisSwipe = thisSwipe.replace(".", "/");
                    thisSwipe = thisSwipe.replace("\u05e3", ";"); // Map the Hebrew-layout key back to ';'
                    setSwipe(thisSwipe.getBytes());
                }
                // The swipe state and buffer are reset after every ended swipe, whichever branch
                // used it.
                setReadingSwipe(false);
            }
        }
    }

    /**
     * Starting and stopping a swipe both zero the track count and fill index and allocate a fresh
     * buffer.
     */
    public void setReadingSwipe(boolean setSwipe) {
        tracks = 0;
        codeIndex = 0;
        readingSwipe = setSwipe;
        keyChars = new char[1000];
    }

    /**
     * Reads the scan three digits at a time as decimal character codes, so "037" parses as 37 and
     * a six-digit scan yields two characters. A length that is not a multiple of three, or a
     * non-digit group, throws; the partial result is then discarded, raiseException is called and
     * an empty string is returned.
     */
    public String translateUniversalSwipe(String scan) {
        StringBuilder universalData = new StringBuilder();

        try {
            int len = scan.length();

            for(int i=0; i<len; i+=3) {
                String universalChar = scan.substring(i, i+3);
                int universalInt = Integer.valueOf(universalChar);
                universalData.append((char)universalInt);
            }

        } catch (Exception ex) {
            universalData.setLength(0);
            raiseException(ex);
        }

        return universalData.toString();
    }

    /**
     * Starts choice selection for a line not yet saved. A saved line (newLine false) gets a
     * message and false. An item with a blank or "None" choice group goes to the Generic choices
     * or to free text. An item with a named group goes to that group, and an unknown item just
     * clears gettingChoices; all of these return true.
     */
    public boolean addToChoices(LineItem lineItem) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(!lineItem.newLine) {
            String alreadySentMsg = getLiteral("This line item has already been saved and sent for preparation.");
            String editItemTitle = getLiteral("Add Choices");

            showMessageBox(this, alreadySentMsg, editItemTitle, null);
            viewOrderOnCustomerTerminal();
            return false;
        }

        // The flag is raised before the item lookup, so it is already true while findItemByCode
        // runs.
        gettingChoices = true;
        debugLogging("Begin getting choices");

        Item item = findItemByCode(lineItem.itemId);

        // An item whose choiceGroup is null skips this blank check and reaches selectChoices below
        // with a null group.
        if(item != null)
            if(item.choiceGroup != null)
                if(item.choiceGroup.trim().length() == 0 || item.choiceGroup.trim().compareToIgnoreCase("None") == 0) {
                    if(editItemViewModule != null)
                        if(editItemViewModule.isLoaded())
                            editItemViewPanel.setVisible(false);

                    boolean hasGenericChoices = false;

                    if(choicesList != null) {
                        // Presence of Generic is judged by ChoiceGroup's equality against a group
                        // that has only its name set.
                        ChoiceGroup genericGroup = new ChoiceGroup();
                        genericGroup.name = "Generic";
                        int pos = choicesList.indexOf(genericGroup);
                        if(pos > -1) hasGenericChoices = true;
                    }

                    if(hasGenericChoices) {
                        gettingChoices = true;
                        selectChoices("Generic", true);
                        debugLogging("Begin Getting Generic choices");
                    } else {
                        showFreeTextViewModule(false);
                    }

                    // This early return skips resetLastAction, which only the named-group and
                    // unknown-item paths reach.
                    return true;
                }
        
        if(item != null) {
            gettingChoices = true;
            selectChoices(item.choiceGroup, true);
            debugLogging("Begin Getting choices");
        } else {
            gettingChoices = false;
        }

        resetLastAction();
        return true;
    }

    public void addToTabBar(TorleNorObject view, String name, boolean active) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TabBarView thisView = new TabBarView();
        // The name is passed through getLiteral before storage, so the tab shows the translated
        // text.
        thisView.name = getLiteral(name);
        thisView.view = view;
        thisView.active = active;

        tabBarViews.add(thisView);
    }

    public ArrayList getTabBarViews() {
        // Returns the field itself, so callers' changes alter the tab bar list.
        return tabBarViews;
    }

    private JPanel cashTenderPanel;
    private JPanel editItemViewPanel;
    private JPanel editOrderIdPanel;
    private JPanel findItemPanel;
    private JPanel freeTextViewPanel;
    private JPanel giftcardSalesPanel;
    private JPanel giftcardTenderPanel;
    /**
     * While this panel is visible, Enter does not end a scan.
     */
    private JPanel keyboardPanel;
    private JPanel numberPadPanel;
    private JPanel orderViewTabPanel;
    private JPanel priceQuantityChangePanel;
    private JPanel quickBarPanel;
    private JPanel scanLineViewPanel;
    private JPanel selectChoicesViewPanel;
    private JPanel selectCustomerPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectServerViewPanel;
    private JPanel selectTipsOrderViewPanel;
    private JPanel shiftTabPanel;
    private JPanel splitCheckPanel;
    private JPanel tablesListViewPanel;
    /**
     * While this panel is visible, a finished swipe is sent to tablesViewModule as an order id,
     * unless the order-id or select-order screen is also visible.
     */
    private JPanel tablesViewPanel;


}
