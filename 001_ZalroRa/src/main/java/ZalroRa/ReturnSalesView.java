package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.ReturnSalesBase;

import ObraFen.POSSocketConnector;

import WelbeRo.ReceiptItem;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.ReturnItemPanel;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This is the Return Sales screen that will display the returnable Items of
 * an invoice.
 */
public class ReturnSalesView extends JFrame implements ReturnSalesBase
{
    // general variables
    public TorleNorCore          core                = null;
    public POSSocketConnector   conn                = null;

    Hashtable                   parameters          = null;
    int                         windowMargin        = 0;            // border for actual window  to make it smaller
    Color                       textColor           = Color.black;  // default text color
    public Color                backColor           = null;
    public Color                panelBackColor      = null;
    public int                  keyLeft             = 0;
    public int                  keyTop              = 0;
    public int                  keyTopOffset        = 0;
    public int                  columnWidth         = 0;
    public int                  rowHeight           = 0;

    public Font                 fontStandard        = null;
    public Font                 fontLarge           = null;

    public int                  receiptPanelWidth   = 0;
    public int                  receiptPanelHeight  = 0;

    int                         maxLines            = 15;           // number of lines to be displayed

    int                         invoiceNumber       = 0;
    
    Order                       invoicedOrder       = null;         // An order object from DB
    ButtonPanel                 returnItemsButton   = null;
    JLabel                      selectedCountLabel  = null;
    ButtonPanel                 scrollUpButton      = null;
    ButtonPanel                 scrollDownButton    = null;
    int                         selectedCount       = 0;            // Keeps track of how many items are selected for return
    boolean                     startSelectionDelay = false;
    boolean                     selectionDelayRunning = false;
    
    boolean                     isLoaded            = false;
    boolean                     screenLoaded        = false;
    boolean                     isItemizing         = false;        // will be set to true if we are itemizing Items

    WorkingScreen               working             = null;
    
    // Receipt List variables
    JScrollPane                 receiptScroll                       = null;
    JList<ReceiptItem>          receiptList                         = null;
    ArrayList<ReceiptItem>      receiptItems                        = null;
    Vector<ReceiptItem>         listOfItems                         = null; // List of items to display

    /**
     * Creates new form ReturnSales
     */
    public ReturnSalesView() {
        initComponents();
    }

    @Override
    public void output(String output) {
    }

    @Override
    public void setInvoiceNumber(int invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
    
    @Override
    public void showScreen() {
        screenLoaded = false;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker  worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        // The working screen is modal, so this call blocks until loadData disposes it from the
        // worker thread or the user cancels.
        working.setVisible(true);
        
        // check if we have to abort program
        if (working.programCanceled) {
            working.dispose();
            exitScreen();
        }
        // screenLoaded is only true when the invoice was found and it had returnable items;
        // otherwise a message has already been shown and the dialog stays hidden.
        if (screenLoaded) {
            core.setActiveView(this);
            // The dialog is modal, so showScreen does not return until the dialog is hidden by
            // exitScreen.
            mainDialog.setAlwaysOnTop(true);
            mainDialog.setVisible(true);
        }
        
        // reset idle counter
        core.resetLastAction();
    }

    @Override
    public void abort() {
        // Aborting ends the whole Java process, not just this screen.
        System.exit(0);
    }

    @Override
    public void displayScreen() {
    }

    @Override
    public int getModuleType() {
        // The core uses this number to identify this module type.
        return 8;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;
        
        // get things started in a little bit
        ProcessThread   doProcessing = new ProcessThread();
        // Setup runs on its own thread because it waits for the server connection before reading
        // the parameters.
        doProcessing.start();
    }

    @Override
    public void setSocketConnector(POSSocketConnector conn) {
    }

    @Override
    public void setLiteralsTable(Hashtable table) {
    }

    /**
     * process the parameters received!
     */
    private void startProcessing() {
        //############################
        //Position
       
        String              pageTop     = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
            pageTop = "0";
        
        String              pageLeft    = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
            pageLeft = "0";
        
        String              pageWidth   = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
            pageWidth = "45";
        
        String              pageHeight  = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
            pageHeight = "90";
        
         //############################
        //Background Color
        String              colorValue  = (String)parameters.get("BackgroundColor");
        if (colorValue == null || colorValue.length() == 0)
            colorValue = "#005090";
        backColor = ScreenUtilities.translateColor(colorValue);

        colorValue  = (String)parameters.get("PanelBackgroundColor");
        if (colorValue == null || colorValue.length() == 0)
            colorValue = "#005090";
        panelBackColor = ScreenUtilities.translateColor(colorValue);

        //############################
        //Fonts: Name, Style
         //Font Name
        String              fontN        = (String)parameters.get("FontName");
        if (fontN == null || fontN.length() == 0 || fontN.equalsIgnoreCase("N/A")) 
            fontN = "Arial";
           //Font Style
        String       fontS        = (String)parameters.get("FontStyle");
        if (fontS == null || fontS.length() == 0 || fontS.equalsIgnoreCase("N/A")) 
            fontS = "Bold";
           //Font Size
        String              fontSS       = (String)parameters.get("FontSize");
        if (fontSS == null || fontSS.length() == 0 || fontSS.equalsIgnoreCase("N/A")) 
            fontSS = "18";
        
        String              fontSL       = (String)parameters.get("FontLargeSize");
        if (fontSL == null || fontSL.length() == 0 || fontSL.equalsIgnoreCase("N/A")) 
            fontSL = "24";
        
        int fontStyle = ScreenUtilities.getFontStyle(fontS);
        // A FontSize that is not a whole number makes Integer.valueOf throw NumberFormatException
        // here.
        fontStandard = new Font(fontN, fontStyle, Integer.valueOf(fontSS));
        fontLarge = new Font(fontN, fontStyle, Integer.valueOf(fontSL));

        String              margin = (String)parameters.get("WindowMargin");
        if (margin != null && margin.length() > 0) {
            try {
                // A non-numeric WindowMargin falls back to 0 rather than stopping the setup.
                windowMargin = Integer.valueOf(margin);
            } catch (Exception e) {
                windowMargin = 0;
            }
        }
        
        String              parameter = (String)parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = Color.BLACK;
            }
        }
        
        Toolkit toolkit =  Toolkit.getDefaultToolkit ();
        Dimension dim = toolkit.getScreenSize();
        // Top, Left, Width and Height are percentages of the screen; e.g. Width 45 on a 1920-pixel
        // screen with no margin gives 864 pixels.
        int left        = dim.width   * Integer.valueOf(pageLeft) / 100;
        int top         = dim.height  * Integer.valueOf(pageTop) / 100;
        // The margin is taken off the screen size before the percentage is applied, so it shrinks
        // width and height but not the position.
        int pgWidth     = (dim.width  - windowMargin) * Integer.valueOf(pageWidth) / 100;
        int pgHeight    = (dim.height - windowMargin) * Integer.valueOf(pageHeight) / 100;

        mainDialog.setBounds(left, top, pgWidth, pgHeight);
        mainPanel.setBounds(left, top, pgWidth, pgHeight);
        mainPanel.setBackground(backColor);
        mainDialog.add(mainPanel);
        mainDialog.setVisible(false);
        isLoaded = true;

        // Registering with the core comes last, after the dialog is sized and isLoaded is true.
        core.setReturnSalesModule(this);
    }

    /**
     * Get all the required data
     */
    @Override
    public void loadData() {
        // On InterruptedException the error is passed to the core and invoicedOrder stays as it
        // was, which on first use is null and leads to the not-found message.
        try {
            // get Order based on invoice number
           String    orderXml = conn.getOrderByInvNum(invoiceNumber);

            if (orderXml != null && !orderXml.isEmpty()) {
                String status = Utility.getElement("Status", orderXml);
                // Only a reply whose Status element is OK is parsed into an order; any other reply
                // is treated as not found.
                if (status.equalsIgnoreCase("OK")) {
                    invoicedOrder = new Order(orderXml, true);
                }
            }
        } catch (InterruptedException ex) {
            core.raiseException(ex);
        }

        if (invoicedOrder == null) {
            core.showMessageBox(this, core.getLiteral("Invoice Number Not Found!"),
                                core.getLiteral("Invoice Number"), null);
        } else {
            getReceiptItems(invoicedOrder);

            // Lines with no quantity, voided lines and lines whose item is not found are all left
            // out, so an invoice can exist and still have nothing to return.
            if (receiptItems.isEmpty()) {
                core.showMessageBox(this, core.getLiteral("This Invoice has no returnable items."),
                                    core.getLiteral("Return Sale"), null);
            } else {
                loadFields();
                screenLoaded = true;
            }
        }
        // Disposing the working screen lets showScreen continue past its modal wait, so this runs
        // on every path.
        working.dispose();
    }

    /**
     * Load the receiptItems ArrayList with all the returnable items.
     *
     * @param order
     */
    private void getReceiptItems(Order order) {
        // When the order has no line items, receiptItems is not created here and keeps its earlier
        // value.
        if (order.lineItems != null) {
            int len = order.lineItems.size();
            receiptItems = new ArrayList<>();
            
            for (int i = 0; i < len; i++) {
                LineItem thisLineItem = (LineItem) order.lineItems.get(i);

                // If Item has a Quantity of Zero (i.e. 0) or Void Items (which are already returned), 
                // do not add the Item to the receiptItems ArrayList
                if (thisLineItem.quantity > 0.000 && !thisLineItem.status.equalsIgnoreCase("V")) {
                    // If Item is found, add to receiptItems
                    Item thisItem = core.findItemByCode(thisLineItem.itemId);

                    if (thisItem != null) {
                        // create a new ReceiptItem
                        ReceiptItem receiptItem = new ReceiptItem(0, i, 
                                                                  thisLineItem.itemId, 
                                                                  false, 
                                                                  thisLineItem.itemDescription, 
                                                                  thisLineItem.quantity, 
                                                                  thisLineItem.price, 
                                                                  thisItem.scale);
                        
                        // Copy info from LineItem to ReceiptItem
                        receiptItem.lineId = thisLineItem.id;
                        receiptItem.masterItemId = thisLineItem.masterItem;

                        // add the new item to the main list
                        addToReceiptItemsList(receiptItem);
                    }
                }
            }
        }
        // updateReceiptList does nothing when there are no receipt items, so the displayed list
        // keeps its earlier contents.
        updateReceiptList();
    }

    /**
     * Add a ReceiptItem to the main ArrayList. Items with the same id and
     * price are merged into an already existing Item.
     *
     * @param receiptItem
     */
    private void addToReceiptItemsList(ReceiptItem receiptItem) {

        // if main list is empty, there are no overlaps; add normally
        if (receiptItems.isEmpty()) {
            receiptItems.add(receiptItem);
            return;
        }

        int         count       = 0;
        int         receiptLen = receiptItems.size();

        for (count = 0; count < receiptLen; count++) {
            ReceiptItem thisReceipt = receiptItems.get(count);

            //  If an Item exists in the list, then look to see if it has the same
            //  price, if so, then add quantity to existing Item, if not then add
            //  Item directly.
            if (thisReceipt.itemId.equals(receiptItem.itemId)) {
                // A line that is a master of follow-ons, or is itself a follow-on, is never
                // merged; the loop moves on to later rows with the same itemId.
                if (hasFollowOns(thisReceipt.lineId) || thisReceipt.masterItemId != 0) {
                    continue; // Items with followons cannot be merged with similar Items
                } 
                
                // Prices are compared as exact doubles, so two lines only merge when their stored
                // prices are bit-for-bit equal.
                if (thisReceipt.price == receiptItem.price)  {
                    thisReceipt.quantity += receiptItem.quantity;
                    // Merging can bring the quantity to about zero when a negative line cancels a
                    // positive one; within 0.001 of zero the row is dropped, and the method
                    // returns without adding anything.
                    if (thisReceipt.quantity > -0.001 && thisReceipt.quantity < 0.001) {
                        receiptItems.remove(count);
                    }
                    return;
                } else {
                    // price isn't the same, so item cannot be added to existing Item
                    receiptItem.itemRow = count;
                    receiptItems.add(receiptItem);
                    return;
                }
            }
        }

        // count always equals receiptLen here, because every path that leaves the loop early
        // returns; so this branch runs whenever no same-itemId row was found or every match was
        // skipped as a follow-on.
        if (count == receiptLen)  {
            // we found no overlaps so add directly
            receiptItem.itemRow = count;
            receiptItems.add(receiptItem);
        }
    } 

    /**
     * Update the list (using the local Vector) with the current receiptItems
     * ArrayList
     */
    private void updateReceiptList() {
        if (!receiptItems.isEmpty()) {
            // The same Vector is reused and cleared so the JList keeps showing the current
            // contents.
            if (listOfItems == null) {
                listOfItems = new Vector<>();
            } else {
                listOfItems.clear();
            }

            //  add items to a Vector
            int len = receiptItems.size();
            for (int i = 0; i < len; i++) {
                ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);

                // we do not add the discount line in order to be able to return correctly
                if (invoicedOrder.discountItem == null || !invoicedOrder.discountItem.equalsIgnoreCase(receiptItem.itemId)) {
                    listOfItems.add(receiptItem);
                }
            }

            if (receiptList != null) {
                receiptList.setListData(listOfItems);
            }

            if (scrollUpButton != null && scrollDownButton != null) {
                // Scroll buttons appear only when more rows exist than the maxLines rows the list
                // area can show.
                if (listOfItems.size() > maxLines) {
                    scrollUpButton.setVisible(true);
                    scrollDownButton.setVisible(true);
                } else {
                    scrollUpButton.setVisible(false);
                    scrollDownButton.setVisible(false);
                }
            }
        }
    }

    /**
     * Build the screen components and fill the list of returnable items.
     */
    private void loadFields() {
        
        mainPanel.removeAll();
        int             panelWidth  = mainPanel.getWidth();
        String          buttonText  = null;
        JLabel          label       = null;
        receiptPanelWidth     = panelWidth - 4;
        // Each row is 5% of the panel height; e.g. 800 pixels gives 40-pixel rows.
        receiptPanelHeight    = (int)((double)mainPanel.getHeight() * .05);
        int             xOffset     = 10;
        
        label = new JLabel();
        label.setText(core.getLiteral("Select items that need to be returned"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(java.awt.Color.white);
        label.setOpaque(true);
        label.setBounds(xOffset, 0, (int)((double)panelWidth * .64), receiptPanelHeight);
        mainPanel.add(label);
        
        // number of items selected for return
        selectedCountLabel = new JLabel();
        selectedCountLabel.setText(core.getLiteral("# of items selected:") + " " + selectedCount);
        selectedCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        selectedCountLabel.setFont(fontStandard);
        selectedCountLabel.setBackground(backColor);
        selectedCountLabel.setForeground(java.awt.Color.white);
        selectedCountLabel.setOpaque(true);
        selectedCountLabel.setBounds((int)((double)panelWidth * .65), 0,
                                     (int)((double)panelWidth * .35) - 10, receiptPanelHeight);
        mainPanel.add(selectedCountLabel);

        // add header panel first
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(null);
        headerPanel.setBackground(java.awt.Color.lightGray);
        headerPanel.setBounds(2, receiptPanelHeight, (panelWidth - 4), receiptPanelHeight);
        headerPanel.setVisible(true);
        mainPanel.add(headerPanel);
        
        label = new JLabel();
        label.setText(core.getLiteral("Status"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontStandard);
        label.setBackground(java.awt.Color.lightGray);
        label.setForeground(java.awt.Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset, 0, (int)((double)panelWidth * .20), receiptPanelHeight);
        headerPanel.add(label);
        xOffset += (int)((double)panelWidth * .20);

        label = new JLabel();
        label.setText(core.getLiteral("Item Description"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontStandard);
        label.setBackground(java.awt.Color.lightGray);
        label.setForeground(java.awt.Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset, 0, (int)((double)panelWidth * .50), receiptPanelHeight);
        headerPanel.add(label);
        xOffset += (int)((double)panelWidth * .50);

        label = new JLabel();
        label.setText(core.getLiteral("Price"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontStandard);
        label.setBackground(java.awt.Color.lightGray);
        label.setForeground(java.awt.Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset, 0, (int)((double)panelWidth * .15), receiptPanelHeight);
        headerPanel.add(label);
        xOffset += (int)((double)panelWidth * .15);
        
        label = new JLabel();
        label.setText(core.getLiteral("Quantity"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontStandard);
        label.setBackground(java.awt.Color.lightGray);
        label.setForeground(java.awt.Color.black);
        label.setOpaque(true);
        label.setBounds(xOffset, 0, (int)((double)panelWidth * .15), receiptPanelHeight);
        headerPanel.add(label);
        
        // now add the list of items to return
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(panelBackColor);
        // The list area is maxLines rows tall, each row being 5% of the panel height, placed below
        // the title row and the header row.
        listBorderPanel.setBounds(2, (receiptPanelHeight * 2) + 2, receiptPanelWidth, receiptPanelHeight * maxLines);
        
        // add cancel button
        Image    img = core.getImage("number.png");
        buttonText = core.getLiteral("Cancel");       
        ButtonPanel     cancelButton = new ButtonPanel(this, (int)((double)panelWidth * .20),
                                                       (int)((double)receiptPanelHeight * 1.5), img, fontLarge, buttonText,
                                                       Color.black);
        mainPanel.add(cancelButton);
        cancelButton.setEnabled(true);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        // The bottom buttons sit at 87.5% of the panel height, below the list area, which ends at
        // 85% plus 2 pixels when maxLines is 15.
        cancelButton.setLocation(10, (int)((double)mainPanel.getHeight() * .875));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });
      
        // Add scroll up button
        img = core.getImage("scroll_up.png");
        scrollUpButton = new ButtonPanel(this, (int)((double)panelWidth * .15),
                                         (int)((double)receiptPanelHeight * 1.5), img, fontLarge, "",
                                         Color.black);
        mainPanel.add(scrollUpButton);
        scrollUpButton.setEnabled(true);
        scrollUpButton.setBorder(null);
        scrollUpButton.setBackground(backColor);
        scrollUpButton.setLocation((int)((double)panelWidth * .325), (int)((double)mainPanel.getHeight() * .875));
        scrollUpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle   viewRectangle = receiptScroll.getViewport().getViewRect();
                int         top = viewRectangle.y;

                // The target rectangle lies one row height plus 10 pixels above the current top,
                // so the view moves up by about one row.
                receiptList.scrollRectToVisible(
                        new Rectangle(0, top - receiptPanelHeight - 10, 10, 5));
            }
        });
        
      // Add scroll down button
        img = core.getImage("scroll_down.png");
        scrollDownButton = new ButtonPanel(this, (int)((double)panelWidth * .15),
                                           (int)((double)receiptPanelHeight * 1.5), img, fontLarge, "",
                                           Color.black);
        mainPanel.add(scrollDownButton);
        scrollDownButton.setEnabled(true);
        scrollDownButton.setBorder(null);
        scrollDownButton.setBackground(backColor);
        scrollDownButton.setLocation((int)((double)panelWidth * .475) + 5, (int)((double)mainPanel.getHeight() * .875));
        scrollDownButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Rectangle viewRectangle = receiptScroll.getViewport().getViewRect();
                int       bottom        = viewRectangle.y + viewRectangle.height;
                
                // The target rectangle lies one row height plus 10 pixels below the current
                // bottom, so the view moves down by about one row.
                receiptList.scrollRectToVisible(
                        new Rectangle(0, bottom + receiptPanelHeight + 10, 10, 10 ));
            }
        });       
        
        // add return items button
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Return Item(s)");       
        returnItemsButton = new ButtonPanel(this, (int)((double)panelWidth * .25),
                                            (int)((double)receiptPanelHeight * 1.5), img, fontLarge, buttonText,
                                            Color.black);
        mainPanel.add(returnItemsButton);
        // The button starts disabled; updateSelectedCount enables it once at least one row is
        // marked for return.
        returnItemsButton.setEnabled(false);
        returnItemsButton.setBorder(null);
        returnItemsButton.setBackground(backColor);
        returnItemsButton.setLocation((int)((double)panelWidth * .75) - 10, (int)((double)mainPanel.getHeight() * .875));
        returnItemsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The mouse listener fires even on a disabled panel, so the enabled check stops a
                // return with nothing selected.
                if (returnItemsButton.isEnabled() && createReturnSalesOrder()) {
                    exitScreen();
                }
            }
        });
        
        receiptList = new JList<>();
        listBorderPanel.add(receiptList, BorderLayout.NORTH);
        receiptList.setFont(fontStandard);
        receiptList.setBackground(panelBackColor);
        receiptList.setForeground(textColor);
        receiptList.setSelectionBackground(java.awt.Color.yellow);
        receiptList.setCellRenderer(new MyListCellRenderer(this));
        
        receiptList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        receiptList.setSelectionModel(new ToggleSelectionModel(receiptList));

        receiptScroll = new JScrollPane(listBorderPanel);
        // No scroll bar is shown; the scroll up and down buttons move the view instead.
        receiptScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        receiptScroll.setBounds(2, (receiptPanelHeight * 2) + 2, receiptPanelWidth,
                                receiptPanelHeight * maxLines);
        mainPanel.add(receiptScroll);
        // listOfItems is set by updateReceiptList, which loadData always runs before this method,
        // and only when there is at least one returnable item.
        receiptList.setListData(listOfItems);

        if (listOfItems.size() > maxLines) {
            scrollUpButton.setVisible(true);
            scrollDownButton.setVisible(true);
        } else {
            scrollUpButton.setVisible(false);
            scrollDownButton.setVisible(false);
        }
        
        mainPanel.revalidate();
        mainPanel.repaint();
    } 

    /**
     * Check the receiptItems ArrayList and update the number of items
     * selected.
     */
    private void updateSelectedCount() {
        selectedCount = 0;
        int len = receiptItems.size();
        
        for (int i = 0; i < len; i++) {
            ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
            
            if (receiptItem.returnItem) { 
               selectedCount++; 
            }
        }
        
        // The Return button is enabled only while at least one row is marked for return.
        if (selectedCount > 0) {
            enableButton(returnItemsButton);
        } else {
            disableButton(returnItemsButton);
        }
        
        selectedCountLabel.setText(core.getLiteral("# of items selected:") + " " + selectedCount);
    }

    /**
     * In the case where a ReceiptItem has multiple Quantity, for example 3 Apples,
     * each Quantity is placed in a separate list line. We call this process 
     * itemizing LineItems. By separating the various quantities of an Item, the user
     * can specify which quantity to return.
     * 
     * @param receiptItem
     */
    private void itemizeLineItem(ReceiptItem receiptItem) {
        int receiptLen  = receiptItems.size();
        int quantity    = (int) receiptItem.quantity;
        
        // The walk runs from the end towards itemRow, so every row after the itemized one is
        // shifted before the split inserts new rows in front of them.
        for (int i = receiptLen - 1; i >= 0; i--) {
            if (i == receiptItem.itemRow) {
                receiptItems.remove(i);
                
                // With quantity 3 the single row at index i becomes three rows at i, i+1 and i+2,
                // each with quantity 1, and every later row moves down by 2.
                for (int j = 0; j < quantity; j++) {
                    ReceiptItem newItem = new ReceiptItem(i + j,
                                                          receiptItem.lineItemRow,
                                                          receiptItem.itemId,
                                                          true, // itemize
                                                          receiptItem.itemDescription,
                                                          1, // qty different here
                                                          receiptItem.price,
                                                          receiptItem.scalable);
                    
                    newItem.returnItem = true;
                    // Since we are separating LineItems by Quantities, we need to modify
                    // the lineId to keep the ReceiptItems distinct
                    newItem.lineId = receiptItem.lineId + j;
                    // The master link is kept so follow-on syncing still sees the split rows as
                    // follow-ons of the same master.
                    newItem.masterItemId = receiptItem.masterItemId; // must stay!
                    receiptItems.add(i + j, newItem);
                }
                break;
            } else {
                ReceiptItem thisItem = receiptItems.get(i);
                // Later rows shift by quantity-1 because one row is replaced by quantity rows;
                // with quantity 3 the shift is 2.
                thisItem.itemRow += quantity - 1;
                // we have to update any follow ons that pertain to our itemized Item
                updateFollowOnMasterIds(thisItem.lineId, thisItem.lineId + (quantity - 1));
                // If a row's new lineId equals the old lineId of a row handled afterwards,
                // updateFollowOnMasterIds for that row also matches follow-ons just repointed
                // here, so rows are visited from the end.
                thisItem.lineId += quantity - 1;
            }
        }
        updateReceiptList();
    }

    /**
     * Go through the ReceiptItems list and find Items that are selected for return.
     * Then start a return order with the Items to be returned.
     * 
     * @return true (if order is processed), false (if order isn't processed)
     */
    private boolean createReturnSalesOrder()  {
        
        // Start by checking for cheaper Items
        String      cheaperItem = "";
        
        Vector<LineItem> lineItems = invoicedOrder.lineItems;
        
        int len = receiptItems.size();
        for (int i = 0; i < len; i++) {
            ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
            
            // if the ReceiptItem is selected for return, then we go through
            // the list to display cheaper messages
            if (receiptItem.returnItem) {
                // Each selected row is compared against every row with the same itemId; a
                // lower-priced row of that item that is not selected makes the user be asked
                // before going on.
                for (int j = 0; j < len; j++) {
                    ReceiptItem checkItem = (ReceiptItem)receiptItems.get(j);

                    if (receiptItem.itemId.equals(checkItem.itemId) &&
                        receiptItem.price > checkItem.price &&
                        !checkItem.returnItem) {

                        // Only show the cheaper message once
    		        if (!cheaperItem.equals(receiptItem.itemDescription)) {
        		        cheaperItem = receiptItem.itemDescription;
		        	// Answering Yes ends the return without creating an order so the user can
		        	// change the selection.
		        	if (displayCheaperMessage(cheaperItem)) {
                                    return false;
                                }
                        }
                        break;
                    }
                }
            }
        }
        
        // first clear the total quantity for all items, all Items will have 
        // quantity zero
        len = lineItems.size();
        // Every line of the invoiced order is zeroed, because the LineItem objects themselves are
        // reused as the return lines below.
        for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem)lineItems.get(i);
            thisLineItem.quantity = 0;
        }
        
        Vector<LineItem> newLineItems = new Vector<>();
        int returnLen = receiptItems.size();
        
        for (int i = 0; i < returnLen; i++) {
            ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
            if (receiptItem.returnItem) {
                // There can be more than one of the same price return items
                // of a line Item, so we need to check whether the quantity of
                // item needs to be added together vs create a new.
                boolean found = false;
                int     newLen = newLineItems.size();
                for (int j = 0; j < newLen; j++) {
                    LineItem compareLineItem = (LineItem)newLineItems.get(j);
                    // Selected rows of the same item and exact same price, such as the split rows
                    // from itemizing, are summed into one return line.
                    if (compareLineItem.itemId.equals(receiptItem.itemId) && 
                        compareLineItem.price == receiptItem.price) {
                        
                        // Return quantities are negative: two returned units give quantity -2 and
                        // a total of price * -2.
                        compareLineItem.quantity += (receiptItem.quantity * -1);
                        compareLineItem.total = compareLineItem.price * compareLineItem.quantity;
                        // VAT values are scaled from their absolute value by the new quantity, so
                        // they turn negative along with it.
                        compareLineItem.vatTax1 = Math.abs(compareLineItem.vatTax1) * compareLineItem.quantity;;
                        compareLineItem.vatTax2 = Math.abs(compareLineItem.vatTax2) * compareLineItem.quantity;;
                        compareLineItem.vatGross = Math.abs(compareLineItem.vatGross) * compareLineItem.quantity;;
                        
                        found = true;
                        break;
                    }
                }
                
                // If we didn't find a match, we add a new LineItem
                if (!found) {
                    // The LineItem from the invoiced order at lineItemRow is reused and changed in
                    // place, not copied.
                    LineItem newLineItem = (LineItem)lineItems.get(receiptItem.lineItemRow);
                    // The stored receipt quantity is turned negative here, e.g. 1 becomes -1.
                    newLineItem.quantity = (receiptItem.quantity * -1);
                    newLineItem.total = newLineItem.price * newLineItem.quantity;
                    if (invoicedOrder.discountItem != null && invoicedOrder.discountItem.equalsIgnoreCase(newLineItem.itemId)) {
                        newLineItem.total = Math.abs(newLineItem.total);  // discounts have to be positive in ReturnSalesOrder
                    }
                    newLineItem.vatTax1 = Math.abs(newLineItem.vatTax1) * newLineItem.quantity;
                    newLineItem.vatTax2 = Math.abs(newLineItem.vatTax2) * newLineItem.quantity;
                    newLineItem.vatGross = Math.abs(newLineItem.vatGross) * newLineItem.quantity;
                    // Adding i keeps created values distinct for lines made in the same
                    // millisecond.
                    newLineItem.created = (new Date()).getTime() + i;
                    newLineItem.changedPrice = "RETURN";
                    // change id (i.e. row) to be consequential
                    newLineItem.masterItem = 0;
                    // id is the receiptItems index i, so ids run in receipt order but may skip
                    // numbers where rows were not selected.
                    newLineItem.id = i;
                    newLineItems.add(newLineItem);
                }
            }
        }
       
        core.startNewReturnOrder(invoicedOrder, newLineItems);
        return true;
    }

    /**
     * Display message that an Item is cheaper.
     * 
     * @param cheaperItem
     * @return true (if there is a cheaper Item and user selected YES), false
     * (if there is NO cheaper Item and/or user selected NO)
     */
    private boolean displayCheaperMessage(String cheaperItem) {
        
        String      msgTitle = core.getLiteral("Return Items");
        String      msg1 = core.getLiteral("There is a cheaper");
        String      msg2 = core.getLiteral("item that you may want to return instead.");
        String      msg3 = core.getLiteral("Would you like to select the cheaper item?");
        String[]    buttons = {core.getLiteral("Yes"), core.getLiteral("No")};
  
        int         ret = core.showMessageBox(this, msg1 + " '" + cheaperItem + "' " + 
                                              msg2 + "\n\n" + msg3, msgTitle, buttons);
        
        if (ret == JOptionPane.YES_OPTION) {
            return true;
        }
        
        return false;
    }

    /**
     * Modify image of button to be Enabled
     *
     * @param button
     */
    private void enableButton(ButtonPanel button) {
        Image img = core.getImage("enabledButton.png");
        button.setImage(img);
        button.setEnabled(true);
    }

    /**
     * Modify image of button to be Disabled
     *
     * @param button
     */
    private void disableButton(ButtonPanel button) {
        Image img = core.getImage("disabledButton.png");
        button.setImage(img);
        button.setEnabled(false);
    }

    /**
     * If we are called to close, we make the required modification and shut'er
     * down.
     */
    private void exitScreen() {
        
        // Always-on-top is cleared before hiding so the default screen is not covered.
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        
        core.showDefaultScreen();               // go back to the default screen
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()  {

        mainDialog = new JDialog();
        mainPanel = new JPanel();

        // A modal dialog makes showScreen wait until the screen is closed.
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 0, 0));
        mainPanel.setLayout(null);

        mainDialog.getContentPane().add(mainPanel, BorderLayout.CENTER);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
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

    private JDialog mainDialog;
    private JPanel mainPanel;

    public class ProcessThread extends Thread {
        @Override
        public void run() {
            // wait until the connection is made and we're ready to go!
            do {
                // This thread object is created but never started.
                new Thread();
                try {
                    Thread.sleep(200);		// wait 200ms and check again for readiness
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSocketConnection() == false || core.getPOSMainModule() == null);
            
            startProcessing();		// Go to Module
        }
    }

    
    /**
     * Customized List Cell Renderer to allow displaying the Items with variety
     * of colors.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer 
    {
        ReturnSalesView  program        = null;
        Color           headerColor     = new Color(140, 190, 250);
        
        // Constructor
        MyListCellRenderer(ReturnSalesView program) {
            this.program = program;
        }
        
        /**
         * The display function where we decide how to display our item in the list
         * 
         */
        @Override
        public Component getListCellRendererComponent(JList list, 
                                                      Object value, 
                                                      int index, 
                                                      boolean isSelected, 
                                                      boolean hasFocus)
        {
            Color               background = null;
            ReceiptItem         receiptItem;
            
            receiptItem = (ReceiptItem)value;
            ReturnItemPanel label = new ReturnItemPanel(core, program, receiptItem);
            
            // for our cool selection panel we use modified colors
            if (receiptItem.returnItem) {
                background = java.awt.Color.pink;
                // These assignments leave returnItem as it was; the flag itself is set by the
                // selection model and by follow-on syncing.
                receiptItem.returnItem = true;
            } else {
                background = java.awt.Color.white;
                receiptItem.returnItem = false;
            }
            
            label.setBackground(background);
            
            // keep track of selections
            updateSelectedCount();

            // We itemize Items that we want to see apart from other identical ones. 
            // We ignore Items with decimals or fractions (sold by weight).
            // We ignore single Items and Items that aren't to be returned.
            if (!isItemizing && receiptItem.quantity % 1 == 0 && receiptItem.quantity >= 2 
                    && receiptItem.returnItem && !receiptItem.scalable) {
                
                isItemizing = true;
                itemizeLineItem(receiptItem);
            }

            // Check for follow-ons, if an Item has any follow-ons, select them as well
            if (hasFollowOns(receiptItem.lineId)) {
                checkForFollowOns();
            }
            
            return label;
        }
    }
            
    /**
     * Custom JList Selection Model that allows for selecting and de-selecting
     * items individually.
     */
    private class ToggleSelectionModel extends DefaultListSelectionModel
    {
        JList theList = null;

        public ToggleSelectionModel(JList thisList) {
            theList = thisList;
        }
        
        @Override
        public void setSelectionInterval(int index0, int index1) 
        {
            ReceiptItem     receiptItem = null;
            boolean         isSelected  = false;
            ListModel       listModel   = theList.getModel();
            
            // if we are already delaying an action, then exit...
            if (selectionDelayRunning)
                return;
            
            // startSelectionDelay is set by setValueIsAdjusting(true); the first call after that
            // is handed to a SelectionDelay thread, which calls back here after 200ms with both
            // flags cleared.
            if (startSelectionDelay) {
                // if this is the first call in the session, start the method in a separate
                // thread to allow for catching multiple calls and then do the one call
                // at the end of the Delay Thread.
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();
                return;
            }

            // After itemizing, sync the selections with the items' return flags
            if (isItemizing) {
                int len = listModel.getSize();
                
                // Make sure all selections are captured correctly
                for (int i = 0; i < len; i++) {
                    receiptItem = (ReceiptItem)listModel.getElementAt(i);
                    if (receiptItem.returnItem) {
                        // re-select the item
                        super.addSelectionInterval(i, i);
                    } else {
                        // de-select the item
                        super.removeSelectionInterval(i, i);
                    }
                }
                
                isItemizing = false;
            }
            
            receiptItem = (ReceiptItem)listModel.getElementAt(index0);
            isSelected = isSelectedIndex(index0);

            // toggle the selection of the pressed item
            if (isSelected) {
                // de-select the item
                receiptItem.returnItem = false;
                super.removeSelectionInterval(index0, index1);
            } else {
                // re-select the item
                receiptItem.returnItem = true;
                super.addSelectionInterval(index0, index1);
            }
        }

        /**
         * setValueIsAdjusting is a flag used to indicate an Item selection change is in progress.
         * 
         * @param isAdjusting 
         */
        @Override
        public void setValueIsAdjusting(boolean isAdjusting) {
            // To ignore multiple presses of the same Item, we set the delay flag,
            // so the next selection is handled by a delay thread.
            if (isAdjusting && !startSelectionDelay) {
                startSelectionDelay = true;
            }
        }
    }
    
    /**
     * Thread that delays the selection of an Item.
     */
    private class SelectionDelay extends Thread {
        ToggleSelectionModel  model  = null;
        int             index0;
        int             index1;
        
        private SelectionDelay(ToggleSelectionModel listSelectionModel,
                               int index0,
                               int index1) {  
            model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }
        
        @Override
        public void run() {
            // indicate start 
            selectionDelayRunning = true;
            
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
                core.raiseException (ex);
            }
            
            // Both flags are cleared before the call back so that setSelectionInterval runs its
            // normal toggle path instead of starting another delay.
            startSelectionDelay = false;
            selectionDelayRunning = false;

            model.setSelectionInterval(index0, index1);
        }
    }
        
    /**
     * Go through our ListModel and sync the selection of follow-on Items
     * with the selection of their master Items.
     */
    private void checkForFollowOns() {
        int listLen = receiptList.getModel().getSize();
        for (int i = 0; i < listLen; i++) {
            // Every master row in the list is checked, not just the one painted, so all follow-ons
            // end up matching their master's selection.
            ReceiptItem thisItem = (ReceiptItem)receiptList.getModel().getElementAt(i);
            if (hasFollowOns(thisItem.lineId)) {
                boolean isSelected = checkIfSelected(i);
                checkForNestedFollowOns(thisItem.lineId, isSelected);
            }
        }
    }
        
    /**
     * We check for Items that have masterId ReceiptItems so we can select or
     * de-select them as well.
     * 
     * @param masterId
     * @param isSelected 
     */
    private void checkForNestedFollowOns(int masterId, boolean isSelected) {
        int listLen = receiptList.getModel().getSize();
        for (int i = 0; i < listLen; i++) {
            ReceiptItem thisItem = (ReceiptItem) receiptList.getModel().getElementAt(i);
            // masterId 0 means no master, so rows with masterItemId 0 are never taken as
            // follow-ons of it.
            if (masterId > 0 && thisItem.masterItemId == masterId) {
                boolean alreadySelected = checkIfSelected(i);

                if (isSelected && !alreadySelected) {
                    thisItem.returnItem = true;
                    receiptList.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    thisItem.returnItem = false;
                    receiptList.removeSelectionInterval(i, i);
                }
                // Follow-ons of this follow-on are handled the same way, so a whole chain under
                // one master is selected or deselected together.
                checkForNestedFollowOns(thisItem.lineId, isSelected);
            }
        }
    }
    
    /**
     * Check to see if an Item is selected
     * 
     * @param index (i.e. row in list)
     * @return true (Item is selected), false (Item is NOT selected)
     */
    private boolean checkIfSelected(int index) {
        boolean isSelected = false;
        // A row counts as selected when its index appears in the list's selection, not when its
        // returnItem flag is set.
        int[] selected = receiptList.getSelectedIndices();
        int len = selected.length;
        for (int i = 0; i < len; i++) {
            if (selected[i] == index) {
                isSelected = true;
                break;
            }
        }     
        return isSelected;
    }

    /**
     * Check to see if an Item has any follow-ons.
     * 
     * @param masterItem
     * @return true (if Item has follow-ons), false (if Item has NO follow-ons)
     */
    private boolean hasFollowOns(int masterItem)  {
        boolean hasFollowOn = false;
        
        // Zero is the value for a line with no master, so it never has follow-ons.
        if (masterItem == 0) return false;
        
        int len = receiptItems.size();
        for (int i = 0; i < len; i++) {
            ReceiptItem thisReceipt = (ReceiptItem)receiptItems.get(i);
            // A null row is skipped instead of stopping the search.
            if (thisReceipt != null && thisReceipt.masterItemId == masterItem) {
                hasFollowOn = true;
                break;
            }
        }
        return hasFollowOn;
    }
    
    /**
     * Reassign the follow-ons of an Item whose id has changed to the new id.
     * 
     * @param oldMasterId This is the "original" id
     * @param newMasterId This is the assigned new masterId for all whom are followons of oldMasterId
     */
    private void updateFollowOnMasterIds(int oldMasterId, int newMasterId)  {
        int len = receiptItems.size();
        for (int i = 0; i < len; i++) {
            ReceiptItem thisReceipt = (ReceiptItem)receiptItems.get(i);
            // Every row whose masterItemId equals the old id is moved to the new id, including
            // rows already moved earlier.
            if (thisReceipt != null && thisReceipt.masterItemId == oldMasterId) {
                thisReceipt.masterItemId = newMasterId;
            }
        }
    }
}
