/*
 * Shows a return-sale screen for one invoice and turns the lines the user picks into a new return
 * order. initialize starts ProcessThread, which waits for the core's socket connection and POS
 * main module and then runs startProcessing to size the modal dialog from percentage parameters
 * and register the view with the core. showScreen starts a LoadDataWorker with this view as caller
 * and shows a working screen. loadData fetches the invoice, builds receiptItems, lays out the list
 * and disposes that working screen, and showScreen opens the dialog only if screenLoaded was set.
 * In the list, ToggleSelectionModel toggles each row's returnItem flag, the cell renderer splits
 * multi-unit rows and pulls follow-on rows along with their master, and createReturnSalesOrder
 * builds negative-quantity lines for core.startNewReturnOrder.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.ReturnSalesBase;

import ObraFen.POSSocketConnector;

import WelbeRo.ReceiptItem;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.ReturnItemPanelIL;

import AccuServerBase.Utility;

import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The JFrame itself is only set up in initComponents; all visible content lives in mainDialog, and
 * the ReturnSalesBase methods are how the core drives this view.
 */
public class ReturnSalesViewIL extends javax.swing.JFrame  implements ReturnSalesBase{

    public  TorleNorCore             core                      = null;
    public  POSSocketConnector      conn                      = null;   
    /**
     * Layout and style settings keyed by names such as "Top", "Width" or "FontName"; each value is
     * read as a String, and startProcessing substitutes a default when it is missing or empty.
     */
    Hashtable                       parameters                = null;
    
    /**
     * Pixels taken off the screen width and height before the percentage sizes are applied.
     */
    int                             windowMargin              = 0;
    Color                           textColor                 = Color.black;
    public Color                    backColor                 = null;  
    public Color                    panelBackColor            = null;  
    public  int                     keyLeft                   = 0;         
    public  int                     keyTop                    = 0;        
    public  int                     keyTopOffset              = 0;         
    public  int                     columnWidth               = 0;         
    public  int                     rowHeight                 = 0;    
    public  Font                    fontStandard              = null;
    public  Font                    fontLarge                 = null;   
    public  int                     receiptPanelWidth         = 0;
    public  int                     receiptPanelHeight        = 0;    
    
    /**
     * Number of rows the scroll area is tall; the scroll buttons appear only when more than this
     * many rows are listed.
     */
    int                             maxLines                  = 15;
    
    int                             invoiceNumber             = 0;
    /**
     * Remains null unless the server answer carries Status OK; loadData treats null as "invoice
     * not found".
     */
    Order                           invoicedOrder             = null;
    
    ButtonPanel                     returnItemsButton         = null;
    JLabel                          selectedCountLabel        = null;
    ButtonPanel                     scrollUpButton            = null;
    ButtonPanel                     scrollDownButton          = null;
    int                             selectedCount             = 0;
    /**
     * Armed by ToggleSelectionModel.setValueIsAdjusting(true), so the next selection change is
     * deferred through a SelectionDelay thread.
     */
    boolean                         startSelectionDelay       = false;
    /**
     * True for the 200 ms a SelectionDelay sleeps; selection changes arriving in that window are
     * dropped.
     */
    boolean                         selectionDelayRunning     = false;
    
    boolean                         isLoaded                  = false; 
    /**
     * Reset by showScreen and set by loadData only after the list was built; showScreen opens the
     * dialog only when it is true.
     */
    boolean                         screenLoaded              = false; 
    /**
     * Set when the renderer splits a line, and cleared by the next setSelectionInterval after it
     * has resynced the list selection; while set, no further line is split.
     */
    boolean                         isItemizing               = false; 
    
    WorkingScreen                   working                   = null;    
    JScrollPane                     receiptScroll             = null;    
    JList                           receiptList               = null;
    /**
     * Every returnable line after merging, including the order's discount item; itemRow and lineId
     * values refer to positions and ids in this list.
     */
    ArrayList                       receiptItems              = null;
    /**
     * What the JList shows: receiptItems without the order's discount item.
     */
    Vector                          listOfItems               = null;    
    



              
    /**
     * Creates new form ReturnSales
     */
    public ReturnSalesViewIL(){
        // Creates mainDialog and mainPanel; their size and colours are applied later in
        // startProcessing.
        initComponents();
    }
    
    @Override
    public void output(String output){
    }

    @Override
    public void setInvoiceNumber(int invoiceNumber){
        this.invoiceNumber = invoiceNumber;
    }
    
    @Override
    public void showScreen(){
        // Cleared first, so a failed lookup never shows the dialog on the strength of an earlier
        // successful one.
        screenLoaded = false;
        working = new WorkingScreen((java.awt.Frame) null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        // loadData disposes the working screen when it ends, whatever its outcome; the checks
        // below read what that load left in programCanceled and screenLoaded.
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();   
        working.setVisible(true);
        if (working.programCanceled){
            working.dispose();
            exitScreen();
        }
        
        if (screenLoaded){
            core.setActiveView(this);            
            mainDialog.setAlwaysOnTop(true);
            // mainDialog is modal (initComponents), so this call blocks until exitScreen hides it,
            // and resetLastAction below runs only after the screen closes.
            mainDialog.setVisible(true);
        }
        core.resetLastAction();
    }
       

    /**
    * Get the module type.
    * 
    * @return The ID of the module.
    *     
    **/
    @Override
    public int getModuleType(){
        // Fixed module ID reported to the core.
        return 8;
    }
    
    /**
    * Check if the module is loaded.
    * 
    * @return True if loaded, false otherwise.
    * 
    **/   
    @Override
    public boolean isLoaded(){
        return isLoaded;
    }
    
    /**
    * Initialize.
    * 
    * @param core        The core of the application.
    * @param parameters  The parameters needed to initialize the module.    
    * 
    **/  
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters){
        this.core = core;
        conn = core.getServerConnector();
        this.parameters = parameters;
                
        // The layout work waits in ProcessThread until the core is connected, so initialize
        // returns at once.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    private void startProcessing(){

        // Top, Left, Width and Height are percentages of the screen size; missing values give a
        // window at the top-left corner, 45% wide and 90% high.
        String pageTop = (String) parameters.get("Top");
        if ((pageTop == null) || (pageTop.length()==0)) pageTop = "0";
         
        String pageLeft = (String) parameters.get("Left");
        if ((pageLeft == null) || (pageLeft.length()==0)) pageLeft = "0";
         
        String pageWidth = (String) parameters.get("Width");
        if ((pageWidth == null) || (pageWidth.length()==0)) pageWidth = "45";
         
        String pageHeight = (String) parameters.get("Height");
        if ((pageHeight == null) || (pageHeight.length()==0)) pageHeight = "90";
        
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if ((backgroundColor == null) || (backgroundColor.length()==0)) backgroundColor="#005090";
        backColor = ScreenUtilities.translateColor(backgroundColor);   
        
        backgroundColor = (String) parameters.get("PanelBackgroundColor");
        if ((backgroundColor == null) || (backgroundColor.length()==0)) backgroundColor="#005090";
        panelBackColor = ScreenUtilities.translateColor(backgroundColor);        
        
        
        String fontName = (String) parameters.get("FontName");
        // Font parameters treat "N/A" like an empty value and fall back to Arial, Bold, 18 and 24.
        if ((fontName == null) || (fontName.length()==0) || (fontName.equalsIgnoreCase("N/A"))) fontName="Arial";
         
        String fontStyle = (String) parameters.get("FontStyle");
        if ((fontStyle == null) || (fontStyle.length()==0) ||  (fontStyle.equalsIgnoreCase("N/A"))) fontStyle="Bold";
         
        String fontSize = (String) parameters.get("FontSize");
        if ((fontSize == null) || (fontSize.length()==0) || (fontSize.equalsIgnoreCase("N/A"))) fontSize="18";

        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if ((fontLargeSize == null) || (fontLargeSize.length()==0) || (fontLargeSize.equalsIgnoreCase("N/A"))) fontLargeSize="24";
        
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);      
        // Integer.valueOf throws NumberFormatException for a non-numeric size, and unlike
        // WindowMargin these calls have no catch.
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize)); 
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));  
 
        String margin = (String) parameters.get("WindowMargin");
        if ((margin != null) && (margin.length()>0)){
        	// An unparsable margin falls back to 0, so no pixels are taken off.
        	try { windowMargin = Integer.valueOf(margin); }catch(Exception e){ windowMargin=0; }
        } 
                
        String parameter = (String) parameters.get("TextColor");
        if ((parameter != null) && (parameter.length()>0)){
            try { textColor = ScreenUtilities.translateColor(parameter); }catch(Exception e){ textColor= Color.BLACK; }
        }         
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        
        // Example: on a 1920x1080 screen with margin 20 and the default Width 45 and Height 90,
        // the window is (1900*45)/100 = 855 wide and (1060*90)/100 = 954 high.
        int paneX = ((screenSize.width * Integer.valueOf(pageLeft)) / 100);
        int paneY = ((screenSize.height * Integer.valueOf(pageTop)) / 100);
        int paneWidth = (((screenSize.width - windowMargin) * Integer.valueOf(pageWidth)) / 100);
        int paneHeight =  (((screenSize.height - windowMargin) * Integer.valueOf(pageHeight)) / 100);
        
        // loadFields later derives every row height, column and button position from mainPanel's
        // width and height set here.
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);        
        mainPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        mainPanel.setBackground(backColor);
        
        mainDialog.add(mainPanel);
        // The dialog stays hidden until showScreen finds that a load succeeded.
        mainDialog.setVisible(false);

        // Marks the module ready and hands it to the core, which ends the startup work begun in
        // initialize.
        isLoaded = true;  
        core.setReturnSalesModule(this);
    }
    
    @Override
    public void loadData(){
        try {                                
            // An InterruptedException from the server call is passed to the core, and
            // invoicedOrder is then left unassigned by this call.
            String orderXml = conn.getOrderByInvNum(invoiceNumber);
            if (orderXml!=null && (!orderXml.isEmpty())){
                String status = Utility.getElement("Status", orderXml);
                // Only a Status element equal to OK, in any case, leads to parsing the order.
                if (status.equalsIgnoreCase("OK")){                
                    invoicedOrder = new Order(orderXml,true);
                }
            }
        } catch (InterruptedException ex){
            core.raiseException(ex);
        }
    
        // On either message path screenLoaded stays false, so showScreen does not open the dialog.
        if (invoicedOrder == null){
            core.showMessageBox(this, core.getLiteral("Invoice Number Not Found!"), core.getLiteral("Invoice Number"),null);
        }else{
            getReceiptItems(invoicedOrder);
            // Empty when every line was voided, had no positive quantity, or named an item the
            // core cannot find.
            if (receiptItems.isEmpty()){
                core.showMessageBox(this, core.getLiteral("This Invoice has no returnable items."), core.getLiteral("Return Sale"),null);
            }else{
                loadFields();            
                screenLoaded = true;
            }
        }    
        // Disposing the working screen lets showScreen go on to its checks.
        working.dispose();
    }
        
    private void getReceiptItems(Order order){
        // With no line items, receiptItems is not created here.
        if (order.lineItems != null ){
            int len = order.lineItems.size();
            receiptItems = new ArrayList<>();
            for (int i=0; i < len; i++){
                LineItem thisLineItem = (LineItem) order.lineItems.get(i);
                if (thisLineItem.quantity > 0 && !thisLineItem.status.equalsIgnoreCase("V")){ // skip returned and voided lines
                    // Lines whose item code the core cannot find are left out of the return list.
                    Item thisItem = core.findItemByCode(thisLineItem.itemId);
                    if (thisItem != null){
                        // i is passed in the position that itemizeLineItem fills from lineItemRow,
                        // which createReturnSalesOrder later uses to fetch this original LineItem;
                        // the last argument gives the item's scale setting as the scalable flag.
                        ReceiptItem receiptItem = new ReceiptItem(0, i, thisLineItem.itemId, false, 
                                                                  thisLineItem.itemDescription, 
                                                                  thisLineItem.quantity, 
                                                                  thisLineItem.price, 
                                                                  thisItem.scale);
                        // lineId and masterItemId keep the follow-on links between lines, where a
                        // follow-on's masterItemId equals its master's lineId.
                        receiptItem.lineId = thisLineItem.id;
                        receiptItem.masterItemId = thisLineItem.masterItem;
                        addToReceiptItemsList(receiptItem);
                    }
                }
            }
        }
        updateReceiptList();
    }
    
    private void addToReceiptItemsList(ReceiptItem receiptItem){
        // The first entry keeps the constructor's itemRow of 0, which matches its index.
        if (receiptItems.isEmpty()){
            receiptItems.add(receiptItem);
        }else{
            int count = 0;
            int receiptLen = receiptItems.size();
            for (count = 0; count < receiptLen; count++){
                ReceiptItem thisReceipt = (ReceiptItem) receiptItems.get(count);
                // Merging is allowed only with an earlier entry of the same item that has no
                // follow-ons and is not itself a follow-on, so linked lines stay separate.
                if (thisReceipt.itemId.equals(receiptItem.itemId) && !hasFollowOns(thisReceipt.lineId) &&
                        thisReceipt.masterItemId == 0){
                    // Example: A at 2.00 qty 1 followed by A at 2.00 qty 2 becomes one entry of
                    // qty 3, while a later A at 1.50 becomes its own entry.
                    if (thisReceipt.price == receiptItem.price) {
                        thisReceipt.quantity = thisReceipt.quantity + receiptItem.quantity;
                        // A combined quantity within 0.001 of zero removes the entry; the
                        // tolerance absorbs floating-point error.
                        if (thisReceipt.quantity > -.001 && thisReceipt.quantity < .001){
                            receiptItems.remove(count);
                        }
                        return;
                    }else{
                        // A same-item line at another price is appended at the end, but its
                        // itemRow is set to the index of the matching entry, not its own index.
                        receiptItem.itemRow = count;
                        receiptItems.add(receiptItem);
                        return;
                    }
                }
            }
            // count equals receiptLen whenever the loop finds no match, so the new entry's itemRow
            // is its own index at the end.
            if (count == receiptLen){
                receiptItem.itemRow = count;
                receiptItems.add(receiptItem);
            }
        }
    }
    
    private void updateReceiptList(){
        // With no items the list data and scroll buttons are left as they are.
        if (receiptItems.isEmpty()){
        }else{
            if (listOfItems == null){
                listOfItems = new Vector<>();
            }else{
                listOfItems.clear();
            }

            int len = receiptItems.size();
            for (int i = 0; i < len; i++){
                ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(i);
                // Discount lines, matched by item ID ignoring case, stay in receiptItems but are
                // not shown.
                if (invoicedOrder.discountItem == null || !invoicedOrder.discountItem.equalsIgnoreCase(receiptItem.itemId)){
                    listOfItems.add(receiptItem);
                }
            }

            // update receipt scrolling pane
            if (receiptList != null){
                // receiptList is null on the first call from getReceiptItems, which runs before
                // loadFields; loadFields then sets the list data itself.
                receiptList.setListData(listOfItems);
            }

            // check if scroll buttons should be visible
            if (scrollUpButton != null && scrollDownButton != null){
                // The buttons exist only after loadFields, and they are the only way to scroll
                // because the scroll pane has no vertical scrollbar.
                if (listOfItems.size() > maxLines){
                    scrollUpButton.setVisible(true);
                    scrollDownButton.setVisible(true);
                }else{
                    scrollUpButton.setVisible(false);
                    scrollDownButton.setVisible(false);
                }
            }
        }
    }

    
    private void loadFields(){
        // Clears what an earlier load built, so each load lays out the screen again.
        mainPanel.removeAll();
        
        int panelWidth = mainPanel.getWidth();
        receiptPanelWidth = panelWidth - 4; // 2 pixels each side spacing
        // Example: a 954-pixel panel gives rows of 47 pixels, a list area of 15 * 47 = 705 pixels
        // starting at 96, and buttons at 834.
        receiptPanelHeight = (int) (mainPanel.getHeight() * 0.05); // row height is 5% of the panel height
        
        int xOffset = 10;
        selectedCountLabel = new JLabel();
        selectedCountLabel.setText(core.getLiteral("# of items selected:") + " " + selectedCount);
        selectedCountLabel.setHorizontalAlignment(SwingConstants.LEFT);
        selectedCountLabel.setFont(fontStandard);
        selectedCountLabel.setBackground(backColor);
        selectedCountLabel.setForeground(Color.white);
        selectedCountLabel.setOpaque(true);
        // The count label takes the left 35% of the width and the instruction label the next 64%,
        // both one row high at the top.
        selectedCountLabel.setBounds(xOffset,0, (int) (panelWidth*.35)+10, receiptPanelHeight);
        mainPanel.add(selectedCountLabel);
        
        
        xOffset = (int) (panelWidth * 0.35) + 10; 
        JLabel label = new JLabel();
        label.setText(core.getLiteral("Select items that need to be returned"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setOpaque(true);
        label.setBounds(xOffset,0, (int) (panelWidth * 0.64)-10, receiptPanelHeight);
        mainPanel.add(label);
        
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(null);
        headerPanel.setBackground(Color.lightGray);
        headerPanel.setBounds(2, receiptPanelHeight, panelWidth-4, receiptPanelHeight);
        headerPanel.setVisible(true);
        mainPanel.add(headerPanel);
        
    
        xOffset = 0;
        label = new JLabel();
        label.setText(core.getLiteral("Quantity"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(fontStandard);
        label.setBackground(Color.lightGray);
        label.setForeground(Color.black);
        label.setOpaque(true);
        // Header columns: Quantity from 0 to 15%, Price from 15 to 30%, Description from 30 to 80%
        // and Status from 80 to 95% of the panel width.
        label.setBounds(xOffset,0, (int) (panelWidth * 0.15), receiptPanelHeight);
        headerPanel.add(label);
    
        xOffset = (int) (panelWidth * 0.15); 
        label = new JLabel();
        label.setText(core.getLiteral("Price"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(fontStandard);
        label.setBackground(Color.lightGray);
        label.setForeground(Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset,0, (int) (panelWidth * 0.15), receiptPanelHeight);
        headerPanel.add(label);            

        xOffset = (int) (panelWidth * 0.30); 
        label = new JLabel();
        label.setText(core.getLiteral("Item Description"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(fontStandard);
        label.setBackground(Color.lightGray);
        label.setForeground(Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset,0, (int) (panelWidth * 0.50), receiptPanelHeight);
        headerPanel.add(label);            

        xOffset = (int) (panelWidth * 0.80); 
        label = new JLabel();
        label.setText(core.getLiteral("Status"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(fontStandard);
        label.setBackground(Color.lightGray);
        label.setForeground(Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset,0, (int) (panelWidth * 0.15), receiptPanelHeight); 
        headerPanel.add(label);                        
        
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(panelBackColor);
        // The list sits in the NORTH of this BorderLayout panel, so rows stack from the top and
        // the panel fills the rest of the scroll area.
        listBorderPanel.setBounds(2, (receiptPanelHeight *2) + 2, receiptPanelWidth, receiptPanelHeight * maxLines);
        
        // create buttonPanels
        Image img = core.getImage("number.png");

        String buttonText = core.getLiteral("Cancel");
        // Button widths and positions are fractions of the panel width, and all buttons share one
        // row at 87.5% of the panel height, 1.5 rows tall.
        ButtonPanel cancelButton = new ButtonPanel(this, (int) (panelWidth * 0.20), (int) (receiptPanelHeight * 1.5), img, fontLarge, buttonText, Color.black);
        mainPanel.add(cancelButton);
        cancelButton.setEnabled(true);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        // The cancel handler checks no enabled state, so pressing it always closes the screen.
        cancelButton.setLocation((int) (panelWidth * 0.80) - 10, (int) (mainPanel.getHeight() * 0.875));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });
        
        
        img = core.getImage("scroll_up.png");
        scrollUpButton = new ButtonPanel(this, (int) (panelWidth * 0.15), (int) (receiptPanelHeight * 1.5), img, fontLarge, "", Color.black);
        mainPanel.add(scrollUpButton);
        scrollUpButton.setEnabled(true);
        scrollUpButton.setBorder(null);
        scrollUpButton.setBackground(backColor);
        scrollUpButton.setLocation((int) (panelWidth * 0.375), (int) (mainPanel.getHeight() * 0.875));
        scrollUpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = receiptScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                // Asks for a small rectangle one row height plus 10 pixels above the current top
                // of the view, moving the view up by about one row.
                receiptList.scrollRectToVisible(new Rectangle(0, top - receiptPanelHeight-10,10, 5));
            }
        });        
        
        
        img = core.getImage("scroll_down.png");
        scrollDownButton = new ButtonPanel(this, (int) (panelWidth * 0.15), (int) (receiptPanelHeight * 1.5), img, fontLarge, "", Color.black);
        mainPanel.add(scrollDownButton);
        scrollDownButton.setEnabled(true);
        scrollDownButton.setBorder(null);
        scrollDownButton.setBackground(backColor);
        scrollDownButton.setLocation((int) (panelWidth * 0.525) + 5, (int) (mainPanel.getHeight() * 0.875));
        scrollDownButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = receiptScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                // Asks for a rectangle one row height plus 10 pixels below the current bottom of
                // the view, moving the view down by about one row.
                receiptList.scrollRectToVisible(new Rectangle(0,bottom + receiptPanelHeight+10, 10, 10));
            }
        }); 
        
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Return Item(s)");
        returnItemsButton = new ButtonPanel(this, (int) (panelWidth * 0.25), (int) (receiptPanelHeight * 1.5), img, fontLarge, buttonText, Color.black);
        mainPanel.add(returnItemsButton);
        // Starts disabled; updateSelectedCount enables it once at least one line is marked for
        // return.
        returnItemsButton.setEnabled(false);
        returnItemsButton.setBorder(null);
        returnItemsButton.setBackground(backColor);
        returnItemsButton.setLocation(10, (int) (mainPanel.getHeight() * 0.875));
        returnItemsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The listener fires on every press, so the enabled flag is checked here. When
                // createReturnSalesOrder returns false because the user chose to pick a cheaper
                // item, the screen stays open.
                if (returnItemsButton.isEnabled()){
                    if (createReturnSalesOrder()){
                        exitScreen();
                    }
                }
            }
        });        
        
        // create scrolling area
        receiptList = new JList();
        listBorderPanel.add(receiptList, BorderLayout.NORTH);
        receiptList.setFont(fontStandard);
        receiptList.setBackground(panelBackColor);
        receiptList.setForeground(textColor);
        receiptList.setSelectionBackground(Color.yellow);
        receiptList.setCellRenderer(new MyListCellRenderer(this));
        receiptList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The toggle model replaces the default selection handling, so each click flips one row
        // instead of replacing the selection.
        receiptList.setSelectionModel(new ToggleSelectionModel(receiptList));   
        
        receiptScroll = new JScrollPane(listBorderPanel);
        // Scrolling is done only with the up and down buttons.
        receiptScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        receiptScroll.setBounds(2, (receiptPanelHeight *2) + 2, receiptPanelWidth, receiptPanelHeight * maxLines);
        mainPanel.add(receiptScroll);
        
        receiptList.setListData(listOfItems);
        // Same visibility rule as in updateReceiptList, applied here because the buttons did not
        // exist on that first call.
        if (listOfItems.size() > maxLines){
            scrollUpButton.setVisible(true);
            scrollDownButton.setVisible(true);
        }else{
            scrollUpButton.setVisible(false);
            scrollDownButton.setVisible(false);
        }
        
        mainPanel.revalidate();
        mainPanel.repaint();
    }
    
    private void updateSelectedCount(){
        selectedCount = 0;
        int len = receiptItems.size();
        for (int i = 0; i < len; i++){
            ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(i);
            // Counts receiptItems, so a selected line that was split counts once per unit.
            if (receiptItem.returnItem){
                selectedCount++;
            }
        }      
        // The button's image and enabled state follow the count: enabled for one or more, disabled
        // for zero.
        if (selectedCount > 0){
            enableButton(returnItemsButton);
        }else{
            disableButton(returnItemsButton);
        }
        selectedCountLabel.setText(core.getLiteral("# of items selected:") + " " + selectedCount);
    }  

    /**
     * Draws each row as a ReturnItemPanelIL coloured pink when marked for return and white
     * otherwise, and uses the rendering pass to refresh the count, split lines and sync
     * follow-ons.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {  
        ReturnSalesViewIL program = null;
        Color headerColor = new Color(140,190,250);

        MyListCellRenderer(ReturnSalesViewIL program){
            this.program = program;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean hasFocus) {
            ReturnItemPanelIL label;
            Color background = null;

            ReceiptItem receiptItem = (ReceiptItem) value;
            // A new panel is built for every cell on every repaint.
            label = new ReturnItemPanelIL(core, program, receiptItem);

            if (receiptItem.returnItem){
                background = Color.pink;
                receiptItem.returnItem = true;
            }else{
                background = Color.white;
                receiptItem.returnItem = false;
            }
            label.setBackground(background);

            // The count and the Return button are refreshed each time any row is drawn.
            updateSelectedCount();
            
            // split a selected whole-quantity line into single items
            if (!isItemizing && receiptItem.quantity%1 == 0 && receiptItem.quantity >= 2 && receiptItem.returnItem && !receiptItem.scalable){
                // The flag is set before the split, so rows drawn after the list is replaced are
                // not split again until the selection model clears it. Example: a selected line of
                // quantity 3 becomes three selected rows of quantity 1.
                isItemizing = true; 
                itemizeLineItem(receiptItem);
            }
            // Rows that have follow-ons make the renderer align every follow-on's selection with
            // its master's selection.
            if (hasFollowOns(receiptItem.lineId)){
                checkForFollowOns();
            }
                        
            return label;      
        }
    }
    
    /**
     * Replaces the entry at receiptItem.itemRow with one entry per unit and moves later entries
     * up; it relies on itemRow matching the entry's index in receiptItems, and the loop renumbers
     * everything and splits nothing if no index matches.
     */
    private void itemizeLineItem(ReceiptItem receiptItem){
        int receiptLen = receiptItems.size();
        int quantity = ((int) receiptItem.quantity);

        // Walking from the end renumbers higher ids first. When lineIds rise along the list, an id
        // moved onto a value another entry still holds is remapped only after that entry has
        // moved, so follow-ons are not shifted twice.
        for (int i = receiptLen - 1; i >= 0; i--){
            if (i != receiptItem.itemRow){
                ReceiptItem thisItem = (ReceiptItem) receiptItems.get(i);
                thisItem.itemRow = thisItem.itemRow + quantity - 1;
                // Follow-ons pointing at the old lineId are moved to the new one before the
                // master's lineId changes, keeping the links intact.
                updateFollowOnMasterIds(thisItem.lineId, thisItem.lineId + quantity - 1);
                thisItem.lineId = thisItem.lineId + quantity - 1;                
            }else{
                // Example: lineId 5 with quantity 3 becomes copies with lineIds 5, 6 and 7, and a
                // later entry with lineId 6 becomes 8.
                receiptItems.remove(i);
                for (int j = 0; j < quantity; j++){
                    ReceiptItem newItem = new ReceiptItem(i+j, receiptItem.lineItemRow,
                                                          receiptItem.itemId, true,
                                                          receiptItem.itemDescription, 1,
                                                          receiptItem.price, receiptItem.scalable);
                    newItem.returnItem = true;
                    // All copies keep the same lineItemRow and masterItemId, so each one maps back
                    // to the same invoice line and master.
                    newItem.lineId = receiptItem.lineId + j;  
                    newItem.masterItemId = receiptItem.masterItemId;
                    receiptItems.add(i+j, newItem);                     
                }
                break;
            }
        }
        updateReceiptList();
    }
    
    private boolean createReturnSalesOrder(){
        String cheaperItem = "";
        
        // the invoiced line items
        Vector lineItems = invoicedOrder.lineItems;
        
        // check if any line item has a cheaper item than the one selected
        int len = receiptItems.size();
        // For every selected line, looks for an unselected line of the same item at a lower price.
        // Example: A selected at 5.00 while A at 4.00 is unselected leads to a prompt.
        for (int i = 0; i < len; i++){
            ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(i);
            if (receiptItem.returnItem){
                for (int j = 0; j < len; j++){
                    ReceiptItem checkItem = (ReceiptItem) receiptItems.get(j);
                    if (receiptItem.itemId.equals(checkItem.itemId) && (receiptItem.price > checkItem.price)){
                        // cheaperItem holds the last description prompted for, so consecutive
                        // matches for the same description do not prompt again.
                        if (!checkItem.returnItem && !cheaperItem.equals(receiptItem.itemDescription)){
                            cheaperItem = receiptItem.itemDescription;
                            // Yes aborts before any line item is changed; No stops checking this
                            // line and goes on to the next.
                            if (displayCheaperMessage(cheaperItem)){
                                return false;
                            }else{
                                break;
                            }
                        }
                    }
                }
            }
        }

        // zeroing out the quantities in the line item array list
        len = lineItems.size();
        // The original order's line objects are changed in place, so invoicedOrder passed to
        // startNewReturnOrder carries quantity 0 on every line not reused below.
        for (int i = 0; i < len; i++){
            LineItem thisLineItem = (LineItem) lineItems.get(i);
            thisLineItem.quantity = 0;
        }
        
        // create a list of return items starting with an empty line item list
        Vector newLineItems = new Vector();
        int returnLen = receiptItems.size();
        for (int i = 0; i < returnLen; i++){
            ReceiptItem receiptItem = (ReceiptItem) receiptItems.get(i);
            if (receiptItem.returnItem){
                
                // check if this returnItem is already listed -- if so, add another one in!
                boolean found = false;
                // Split copies share one original LineItem, so copies with the same item and price
                // add to the line already built instead of fetching and overwriting that object
                // again.
                int newLen = newLineItems.size();
                for (int j = 0; j < newLen; j++){
                    LineItem compareLineItem = (LineItem) newLineItems.get(j);
                    if (compareLineItem.itemId.equals(receiptItem.itemId) && 
                        compareLineItem.price == receiptItem.price){
                        compareLineItem.quantity += (receiptItem.quantity * -1);
                        compareLineItem.total = compareLineItem.price * compareLineItem.quantity;
                        // The VAT fields take the absolute value already stored and multiply it by
                        // the combined, negative quantity.
                        compareLineItem.vatTax1 = Math.abs(compareLineItem.vatTax1) * compareLineItem.quantity;
                        compareLineItem.vatTax2 = Math.abs(compareLineItem.vatTax2) * compareLineItem.quantity;
                        compareLineItem.vatGross = Math.abs(compareLineItem.vatGross) * compareLineItem.quantity;
                        
                        found = true;
                        break;
                    }
                }
                
                // Reuses the invoice's own LineItem object at lineItemRow, so the return line
                // keeps the rest of that line's data.
                if (!found){
                    // get line item with original invoice rows
                    LineItem newLineItem = (LineItem) lineItems.get(receiptItem.lineItemRow);

                    // set the quantity to select item quantity
                    newLineItem.quantity = receiptItem.quantity * -1;
                    // Example: price 4.00 and two units returned give quantity -2 and total -8.00;
                    // for the order's discount item the total becomes 8.00.
                    newLineItem.total = newLineItem.price * newLineItem.quantity;
                    if (invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(newLineItem.itemId)){
                        newLineItem.total = Math.abs(newLineItem.total);
                    }
                    // Multiplying the absolute VAT by the negative quantity makes the return's tax
                    // fields negative.
                    newLineItem.vatTax1 = Math.abs(newLineItem.vatTax1) * newLineItem.quantity;
                    newLineItem.vatTax2 = Math.abs(newLineItem.vatTax2) * newLineItem.quantity;
                    newLineItem.vatGross = Math.abs(newLineItem.vatGross) * newLineItem.quantity;  

                    // set created time to current time plus counter
                    newLineItem.created = new Date().getTime() + i;
                    // Each new line gets the current time plus its receipt index as created, so
                    // times differ and follow receipt order; it is also marked "RETURN" and
                    // detached from any master line.
                    newLineItem.changedPrice = "RETURN";
                    newLineItem.masterItem = 0;                

                    // add new item to line item to array list
                    newLineItem.id = i;
                    // id is the entry's index in receiptItems, not the original line's id.
                    newLineItems.add(newLineItem);
                
                }
                
            }
        }
        core.startNewReturnOrder(invoicedOrder, newLineItems);
        return true;
    } 

        
    private boolean displayCheaperMessage(String cheaperItem){
        String msgTitle = core.getLiteral("Return Items");
        String msg1 = core.getLiteral("There is a cheaper");
        String msg2 = core.getLiteral("item that you may want to return instead.");
        String msg3 = core.getLiteral("Would you like to select the cheaper item?");
        String[] buttons = new String[]{core.getLiteral("Yes"), core.getLiteral("No")};
        int ret = core.showMessageBox(this, msg1 + " '" + cheaperItem + "' " + msg2 + "\n\n" + msg3, msgTitle, buttons);
        // true only when showMessageBox returns 0, the position of Yes in buttons.
        if (ret == 0){
            return true;
        }
        return false;
    }
        
    /**
     * Turns a click into a toggle of the clicked row and delays each click's handling by 200 ms,
     * keeping every row's returnItem flag in step with the list selection.
     */
    private class ToggleSelectionModel extends DefaultListSelectionModel {
        JList theList = null;

        public ToggleSelectionModel(JList thisList){
            theList = thisList;
        }

        @Override
        public void setSelectionInterval(int index0, int index1) {
            ReceiptItem receiptItem = null;
            ListModel listModel = theList.getModel();
            // Calls arriving while a delay thread sleeps are dropped, which keeps a press and drag
            // from changing the selection repeatedly.
            if (selectionDelayRunning){
                return;                
            }else if (startSelectionDelay){
                // Defers this change to a SelectionDelay thread, which clears the flags and calls
                // this method again with the same indexes.
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();
                return;
            }else{
                // reset the list back to what the code has it, in case the user selects multiple items
                if (isItemizing){
                    // After a split the list holds new rows, so the selection is rebuilt from each
                    // row's returnItem flag before the click is applied.
                    int len = listModel.getSize();
                    for (int i = 0; i < len; i++){
                        receiptItem = (ReceiptItem) listModel.getElementAt(i);
                        if (receiptItem.returnItem){
                            super.addSelectionInterval(i,i);
                        }else{
                            super.removeSelectionInterval(i,i);
                        }
                    }
                    isItemizing = false;
                }
                // Only the row at index0 has its flag changed, though the whole range index0 to
                // index1 is added or removed.
                receiptItem = (ReceiptItem) listModel.getElementAt(index0);
                boolean isSelected = isSelectedIndex(index0);
                if (isSelected){
                    receiptItem.returnItem = false;
                    super.removeSelectionInterval(index0, index1);
                }else{
                    receiptItem.returnItem = true;
                    super.addSelectionInterval(index0, index1);
                }
            }
        }

        @Override
        public void setValueIsAdjusting(boolean isAdjusting) {
            // super is never called, so the base model's adjusting state is not changed; a true
            // value only arms the delay, and false is ignored.
            if (isAdjusting && !startSelectionDelay){
                startSelectionDelay = true;
            }
        }        
    }
    
    /**
     * Sleeps 200 ms and then replays one deferred selection change on the model.
     */
    private class SelectionDelay extends Thread {
        ToggleSelectionModel model = null;
        int index0, index1;

        private SelectionDelay(ToggleSelectionModel listSelectionModel, int index0, int index1){
            model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }

        @Override
        public void run(){
            // Set before sleeping, so setSelectionInterval drops other changes until the replay.
            selectionDelayRunning = true;
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
                core.raiseException(ex);
            }
            // Both flags are cleared before the replay, so the replayed call goes straight to the
            // toggle branch.
            startSelectionDelay = false;
            selectionDelayRunning = false;
            model.setSelectionInterval(index0, index1);
        }

    }     
    
    /**
     * Walks the displayed rows and gives each master's follow-ons the master's current selection
     * state.
     */
    private void checkForFollowOns(){
        int listLen = receiptList.getModel().getSize();
        for (int i = 0; i < listLen; i++){
            ReceiptItem thisItem = (ReceiptItem) receiptList.getModel().getElementAt(i);
            if (hasFollowOns(thisItem.lineId)){
                boolean isSelected = checkIfSelected(i);
                checkForNestedFollowOns(thisItem.lineId, isSelected);
            }
        }
    }
    
    /**
     * Applies isSelected to every displayed row whose masterItemId equals masterId, then recurses
     * with that row's lineId to reach follow-ons of follow-ons. Example: if lineId 7 is selected,
     * rows with masterItemId 7 and their own follow-ons become selected too.
     */
    private void checkForNestedFollowOns(int masterId, boolean isSelected){
        int listLen = receiptList.getModel().getSize();
        for (int i = 0; i < listLen; i++){
            ReceiptItem thisItem = (ReceiptItem) receiptList.getModel().getElementAt(i);
            // A masterId of 0 means no master, so such calls change nothing.
            if (masterId > 0 && thisItem.masterItemId == masterId){
                boolean alreadySelected = checkIfSelected(i);
                if (isSelected && !alreadySelected){
                    thisItem.returnItem = true;
                    receiptList.addSelectionInterval(i, i);
                }else if (!isSelected && alreadySelected){
                    thisItem.returnItem = false;
                    receiptList.removeSelectionInterval(i, i);
                }
                // The recursion ends only when a level finds no further follow-ons.
                checkForNestedFollowOns(thisItem.lineId, isSelected);
            }
        }
    }
    
    /**
     * Returns whether the list currently has index among its selected indices.
     */
    private boolean checkIfSelected(int index){
        boolean isSelected = false;
        int[] selected = receiptList.getSelectedIndices();
        int len = selected.length;
        for (int i = 0; i < len; i++){
            if (selected[i] == index){
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
    
    
    private boolean hasFollowOns(int masterItem){
        boolean hasFollowOn = false;
        
        // 0 is the id of lines that are not masters, so they never report follow-ons.
        if (masterItem == 0){
            return false;
        }
        
        int len = receiptItems.size();
        for (int i = 0; i < len; i++){
            ReceiptItem thisReceipt = (ReceiptItem) receiptItems.get(i);
            if ((thisReceipt != null) && (thisReceipt.masterItemId == masterItem)){  
                hasFollowOn = true;
                break;
            }
        }
        return hasFollowOn;
    }
    
    /**
     * Retargets every follow-on pointing at oldMasterId; itemizeLineItem calls it before changing
     * the master's lineId.
     */
    private void updateFollowOnMasterIds(int oldMasterId, int newMasterId){
        int len = receiptItems.size();
        for (int i = 0; i < len; i++){
            ReceiptItem thisReceipt = (ReceiptItem) receiptItems.get(i);
            if ((thisReceipt != null) && (thisReceipt.masterItemId == oldMasterId)){
                thisReceipt.masterItemId = newMasterId;
            }
        }
    }    
    
    /**
     * Image and enabled flag change together, and the Return handler checks that flag.
     */
    private void enableButton(ButtonPanel button){
        Image img = core.getImage("enabledButton.png");
        button.setImage(img);
        button.setEnabled(true);
    }

    private void disableButton(ButtonPanel button){
        Image img = core.getImage("disabledButton.png");
        button.setImage(img);
        button.setEnabled(false);    
    } 
 
    private void exitScreen(){
        // Always-on-top is cleared before hiding, and hiding the modal dialog releases
        // showScreen's blocking setVisible call.
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        // Also reached from showScreen after a cancel, when the dialog was never shown.
        core.showDefaultScreen();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainDialog = new javax.swing.JDialog();
        mainPanel = new javax.swing.JPanel();

        // A modal dialog makes showScreen wait until the screen closes; being undecorated, it
        // closes only through this view's buttons.
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 0, 0));
        mainPanel.setLayout(null);

        // mainPanel uses a null layout, so every child placed by loadFields needs explicit bounds.
        mainDialog.getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    @Override
    public void setSocketConnector(POSSocketConnector conn) {}
    
    @Override
    public void setLiteralsTable(Hashtable table){}
    
    @Override
    public void abort(){
        // Ends the whole JVM, not just this view.
        System.exit(0);
    }    
    
    @Override
    public void displayScreen(){
    
    }    
    
    /**
     * Runs startProcessing once the core reports a socket connection and has a POS main module.
     */
    public class ProcessThread extends Thread {
        @Override
        public void run(){
            Thread timer;
            
            // wait till we are connected.
            do {
                timer = new Thread();
                try {
                    // sleep is static, so this pauses ProcessThread itself; the new Thread object
                    // is never started. The loop always waits at least one 200 ms period, and an
                    // interrupt is reported and the wait continues.
                    timer.sleep(200);
                }catch (InterruptedException ex){ 
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || (core.getPOSMainModule()==null));
            
            // Runs on ProcessThread, not on the Swing event thread.
            startProcessing();
        }
    }
    
    /**
     * Modal, undecorated dialog that holds everything shown; startProcessing sizes it and
     * showScreen and exitScreen show and hide it.
     */
    private javax.swing.JDialog mainDialog;
    /**
     * Null-layout panel whose size, set in startProcessing, drives all layout in loadFields.
     */
    private javax.swing.JPanel mainPanel;
}
