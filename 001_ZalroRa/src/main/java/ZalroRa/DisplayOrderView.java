/*
 * Drives the point-of-sale order list panel that the core hands over. It sizes and colours that
 * panel from percentage and font parameters, fills it with one row panel per order line, per
 * choice and, when seats are enabled, per seat header, and shows footer text plus either a Load
 * Order or a Save (and send) button. initialize only stores the core and parameters and starts
 * ProcessThread, which waits for the core's socket connection and main module before
 * startProcessing builds the widgets and registers this view with the core. Callers then feed it
 * through addLine and displayOrder, which extend or rebuild listOfItems, the list model that
 * updateOrderListPanel turns into DisplayItemPanel rows. Row clicks return through editLineItem,
 * and drags through orderListPanelDragged.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.DisplayItemPanel;
import RenreTor.LogoPanel;

import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A JFrame subclass implementing DisplayOrderViewBase; the frame itself stays empty, and all
 * widgets go onto the panel obtained from core.getPOSOrderViewPanel().
 */
public class DisplayOrderView extends JFrame  implements DisplayOrderViewBase{
    
    public TorleNorCore core = null;
    Hashtable parameters = null;
    JFrame  posMainFrame = null;
    JPanel  posOrderViewPanel = null;
    JPanel  listPanel = null;
    /**
     * Running vertical extent of the list; updateOrderListSize uses it as the list panel height,
     * and each rebuild resets it to 0 before adding entries.
     */
    int     listPosition = 0;
    /**
     * Pointer position recorded by the first of a pair of drag calls; 0 means no drag is pending.
     */
    int     dragStart = 0;
    /**
     * Average character width of fontStandard.
     */
    int     fontWidth = 0;
    /**
     * Line height of fontStandard plus 10 pixels of padding.
     */
    int     fontHeight = 0;
    int     screenWidth = 0;
    int     screenHeight = 0;
    JPanel  listPanelBorder = null;
    JScrollPane scrollPane = null;
    LogoPanel   logoPanel = null;
    ButtonPanel discountButton = null;
    ButtonPanel serverName = null;
    ButtonPanel saveSendButton = null;
    ButtonPanel loadOrderButton = null;
    
    Color   backColor = null;
    Font    fontStandard = null;
    Font    fontLarge = null;
    Font    fontSmall = null;
    boolean useSeats = false;
    Color   headerColor = null;
    /**
     * Highest seat number needing a header; -1 means none yet, so addTableSeatHeaders adds no
     * header until a line item or the guest count raises it.
     */
    int     headerCount = -1;
    /**
     * The list model: ListItem entries for lines, choices and seat headers; null until the first
     * entry is added.
     */
    Vector  listOfItems = null;
    /**
     * Number of line and choice entries added since the last reset; it drives the alternating row
     * shading and is stored in each ListItem as its count.
     */
    int     listCount = 0;
    /**
     * Set only at the end of startProcessing, so callers can tell whether the widgets exist yet.
     */
    boolean isLoaded = false;
    
    /** Creates new form DisplayOrderView */
    public DisplayOrderView() {
        initComponents();
    }
    
        public static void main(String args[]) {
    }
    
    /**
     * The message argument is not used; the call only makes the order panel visible, so the panel
     * must already have been fetched by startProcessing.
     */
    public void output(String message){
        posOrderViewPanel.setVisible(true);
    }
    
    public TorleNorCore getCore()
    {
        return this.core;
    } // getCore
    
    public int getModuleType()
    {
        return 8;
    }
    
    public boolean isLoaded()
    {
        return this.isLoaded;
    }
    
    public JPanel getListPanel()
    {
        return this.listPanel;
    } // getListPanel
    
    public int getFontHeight() {
        return this.fontHeight;
    }
    
    public Font getFontStandard() {
        return this.fontStandard;
    }
    
    public int getScreenWidth() {
        return this.screenWidth;
    }
    
    public int getListPosition() {
        return this.listPosition;
    }
    
    public void setListPosition(int pos) {
        this.listPosition = pos;
    }
    
    /**
     * Returns at once; the widgets are built later on ProcessThread, so isLoaded stays false until
     * that thread finishes startProcessing.
     */
    public void initialize(TorleNorCore thisCore, Hashtable params)
    {
        this.core = thisCore;
        this.parameters = params;
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Every layout parameter is a percentage of the POS main frame size; defaults are used when a
     * key is missing or empty.
     */
    private void startProcessing()
    {
        int screenX = 0;
        int screenY = 0;
        
        String pageTop = (String) this.parameters.get("Top");
        if ((pageTop == null) || (pageTop.length() == 0)){
            pageTop = "10";
        }
        
        String pageLeft = (String) this.parameters.get("Left");
        if ((pageLeft == null) || (pageLeft.length() == 0)){
            pageLeft = "55";
        }
        
        String pageWidth = (String) this.parameters.get("Width");
        if ((pageWidth == null) || (pageWidth.length() == 0)){
            pageWidth = "30";
        }
        
        String pageHeight = (String) this.parameters.get("Height");
        if ((pageHeight == null) || (pageHeight.length() == 0)){
            pageHeight = "80";
        }
        
        String backgroundColor = (String) this.parameters.get("BackgroundColor");
        if ((backgroundColor == null) || (backgroundColor.length() == 0)){
            backgroundColor = "#f0f0f0";
        }
        
        String seats = (String) this.parameters.get("Seats");
        if ((seats != null) && (seats.length() > 0) && (seats.equalsIgnoreCase("true"))){
            this.useSeats = true;
        }
        
        this.core.setShowSeats(this.useSeats);

        
        this.posMainFrame = this.core.getPOSMainFrame();
        Dimension screenSize = this.posMainFrame.getSize();
        
        // Integer percentage arithmetic: with a 1000-pixel-wide main frame and Left 55, screenX is
        // 1000*55/100 = 550, and with Width 30 the panel is 300 pixels wide. Multiplying before
        // dividing means fractions are only dropped at the end.
        screenX = screenSize.width*Integer.valueOf(pageLeft)/100;
        screenY = screenSize.height*Integer.valueOf(pageTop)/100;
        this.screenWidth = screenSize.width*Integer.valueOf(pageWidth)/100;
        this.screenHeight = screenSize.height*Integer.valueOf(pageHeight)/100;
        
        this.posOrderViewPanel = this.core.getPOSOrderViewPanel();
        this.posOrderViewPanel.setBounds(screenX, screenY, this.screenWidth, this.screenHeight);
        
        // Expects a "#rrggbb" string: the three two-digit hex pairs after the hash become red,
        // green and blue, so the default "#f0f0f0" gives 240, 240, 240.
        int red = Integer.valueOf(backgroundColor.substring(1,3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3,5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5,7), 16);
        this.backColor = new Color(red, green, blue);
        this.posOrderViewPanel.setBackground(this.backColor);
        
        this.headerColor = new Color(140, 190, 250);
        
        // A size of "0" is treated like a missing value and falls back to the default.
        String fontSize = (String) this.parameters.get("FontSize");
        if ((fontSize == null) || (fontSize.length() == 0) || (fontSize.equals("0"))){
            fontSize = "12";
        }
        
        String fontLargeSize = (String) this.parameters.get("FontLargeSize");
        if ((fontLargeSize == null) || (fontLargeSize.length() == 0) || (fontLargeSize.equals("0"))){
            fontLargeSize = "24";
        }
        
        String fontSmallSize = (String) this.parameters.get("FontSmallSize");
        if ((fontSmallSize == null) || (fontSmallSize.length() == 0) || (fontSmallSize.equals("0"))){
            fontSmallSize = "14";
        }
        
        String fontName = (String) this.parameters.get("FontName");
        if ((fontName == null) || (fontName.length() == 0)){
            fontName = "Arial";
        }
        
        String fontStyle = (String) this.parameters.get("FontStyle");
        if ((fontStyle == null) || (fontStyle.length() == 0)){
            fontStyle  = "Bold";
        }
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        
        this.fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        this.fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));
        this.fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize));
        
        //Determine the size of a 'standard string' and save it for later use.
        JLabel myLabel = new JLabel();
        FontMetrics fontMetrics = myLabel.getFontMetrics(this.fontStandard);
        // "Abcd Wxyz" is nine characters including the space, so dividing its pixel width by 9
        // gives an average character width.
        this.fontWidth = fontMetrics.stringWidth("Abcd Wxyz")/9;
        this.fontHeight = fontMetrics.getHeight()+10;

        
        //listPanelBorder
        this.listPanelBorder = new JPanel();
        this.listPanelBorder.setLayout(new BorderLayout());
        // The border panel takes the top 83% of the height; the footer rows below it start at
        // 83.5%.
        this.listPanelBorder.setBounds(0, 0, this.screenWidth, (int) (this.screenHeight*0.83));
        this.posOrderViewPanel.add(this.listPanelBorder);
        
        //Add a scroll pane for the list panel (order list)
        this.listPanel = new JPanel();
        this.listPanel.setBackground(this.backColor);
        
        // Null layout: each DisplayItemPanel is placed through its setPosition call rather than by
        // a layout manager.
        this.listPanel.setLayout(null);
        // Initial size is 80% of the height; updateOrderListSize later resizes the panel to
        // listPosition.
        this.listPanel.setMinimumSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight*0.8)));
        this.listPanel.setMaximumSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight*0.8)));
        this.listPanel.setPreferredSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight*0.8)));
        
        scrollPane = new JScrollPane(this.listPanel);
        scrollPane.setBorder(null);
        scrollPane.setBounds(5, 5, this.screenWidth - 10, (int) (this.screenHeight*0.8));
        
        // The vertical bar is hidden; scrolling happens through orderListPanelDragged and
        // scrollPaneToBottom, which still move the bar's value.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        
        this.listPanelBorder.add(scrollPane);



        // The logo must fit inside 80% of the panel in each direction.
        double panelWidth = this.screenWidth*0.80;
        double panelHeight = this.screenHeight*0.80;
        double imageWidth = 0;
        double imageHeight = 0;
        Image scaledImage = null;
        BufferedImage displayLogo = null;

        byte[] logo = this.core.getLogo();
        if ((logo != null) && (logo.length > 0)){
            try
            {
                InputStream in = new ByteArrayInputStream(logo);
                displayLogo =  ImageIO.read(in);
            }
            catch(IOException ex) {
                this.core.raiseException(ex);
            }

            //An unreadable logo is skipped.
            if (displayLogo != null){
                imageWidth = displayLogo.getWidth();
                imageHeight = displayLogo.getHeight();

                // Uses the smaller ratio to keep the aspect ratio: for a 300x800 panel (a 240x640
                // box) and a 480x320 logo, scale is min(0.5, 2.0) = 0.5, giving 240x160.
                double scale = Math.min(panelWidth/imageWidth, panelHeight/imageHeight);
                scaledImage = displayLogo.getScaledInstance( (int) (imageWidth*scale), (int) (imageHeight*scale), java.awt.Image.SCALE_SMOOTH);
                imageWidth = scaledImage.getWidth(rootPane);
                imageHeight = scaledImage.getHeight(rootPane);
            }

        }

        // With no logo or an unreadable one, the logo panel is created with zero size and a null
        // image.
        this.logoPanel = new LogoPanel(this, (int) imageWidth, (int) imageHeight, scaledImage);
        this.logoPanel.setBackground(this.backColor);
        // Centres the logo horizontally across the panel and vertically within the 80% box; in the
        // example above it lands at (30, 240).
        this.logoPanel.setLocation( (int) (this.screenWidth - imageWidth)/2, (int) (panelHeight - imageHeight)/2);
        this.logoPanel.setBorder(null);
        this.posOrderViewPanel.add(this.logoPanel);

        
        Image img = this.core.getImage("serverNameBack.png");
        String buttonText = this.core.getLiteral("Discount:");
        // Footer rows, top to bottom: discount at 83.5% and 3.5% high, hidden until
        // updateListFooter finds discount text; server at 87% and 5% high; then the order button
        // at 92.5%.
        this.discountButton = new ButtonPanel(this, this.screenWidth, (int) (this.screenHeight*0.035), img, this.fontSmall, buttonText, Color.gray);
        this.discountButton .setBorder(null);
        discountButton.setVisible(false);
        this.discountButton.setBounds(0, (int) (this.screenHeight*0.835), this.screenWidth, (int) (this.screenHeight*0.035));
        this.posOrderViewPanel.add(this.discountButton );
        
        img = this.core.getImage("serverNameBack.png");
        buttonText = this.core.getLiteral("Server:");
        this.serverName = new ButtonPanel(this, this.screenWidth, (int) (this.screenHeight*0.05), img, this.fontSmall, buttonText, Color.gray);
        this.serverName.setBorder(null);
        this.serverName.setBounds(0, (int) (this.screenHeight*0.87), this.screenWidth, (int) (this.screenHeight*0.05));
        this.posOrderViewPanel.add(this.serverName);

        img = this.core.getImage("saveSend.png");
        buttonText = this.core.getLiteral("Load Order");
        // Load Order and Save (and send) share the same bounds at 92.5% of the height; visibility
        // switches choose which one shows: Load Order with no order, Save (and send) once a list
        // is displayed.
        this.loadOrderButton = new ButtonPanel(this, this.screenWidth - 20, (int) (this.screenHeight*0.125)/2, img, this.fontLarge, buttonText, Color.white);
        this.posOrderViewPanel.add(loadOrderButton);
        this.loadOrderButton .setBorder(null);
        loadOrderButton.setBounds(10, (int) (this.screenHeight*0.925), this.screenWidth - 20, (int) (this.screenHeight*0.125)/2);
        loadOrderButton.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent evt)
                {
                    loadOrderButtonPressed();
                }
            });
        
        img = this.core.getImage("saveSend.png");
        buttonText = this.core.getLiteral("Save (and send)");
        this.saveSendButton = new ButtonPanel(this, this.screenWidth - 20, (int) (this.screenHeight*0.125)/2, img, this.fontLarge, buttonText, Color.white);
        this.posOrderViewPanel.add(saveSendButton);
        this.saveSendButton .setBorder(null);
        saveSendButton.setBounds(10, (int) (this.screenHeight*0.925), this.screenWidth - 20, (int) (this.screenHeight*0.125)/2);
        saveSendButton.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    saveSendButtonPressed();
                }
            });
        
        // Marked loaded before the initial state is chosen and before the core receives this
        // module.
        this.isLoaded = true;
        
        // With no current order and not in return check mode, the idle state shows the logo and
        // Load Order instead of the list.
        if ((this.core.getCurrentOrder() == null) && (this.core.getReturnCheckMode() == false)){
            this.logoPanel.setVisible(true);
            this.listPanelBorder.setVisible(false);
            this.scrollPane.setVisible(false);
            this.saveSendButton.setVisible(false);
            this.loadOrderButton.setVisible(true);
        }
        
        // Registering last means the core only gets this view once all widgets exist.
        this.core.setPOSOrderViewModule(this);
    } // startProcessing
    
    /**
     * With seats, the whole list is rebuilt so the new line sorts under its seat header; without
     * seats it is appended at the end.
     */
    public void addLine(LineItem lineItem){
        this.core.setIsEditingItem(false);
        //Add a line to the list.
        //Create a JPanel with item info
        
        if (useSeats){
            updateOrderListPanel();
        }
        else{
            this.addDisplayLineItem(lineItem, true);
        }
        
        this.core.showCustomerDisplayItem(lineItem);
        
        // listOfItems stays null only when nothing has been added, for example when a voided line
        // is skipped in an empty list, and then the view is left unchanged.
        if (this.listOfItems != null){
            updateOrderListSize();
        }
        
        // A zero-priced line opens the price editor only when the core enables price-on-zero, the
        // line's price is editable and the core's access check passes.
        if (    (lineItem.price == 0) && 
                (this.core.getPriceOnZero()) &&
                (this.core.itemPriceEditable(lineItem, true)) &&
                (this.core.hasAccess(524288L)) ){
            this.core.showEditItemView(lineItem, true);
        }
        
    } // addLine
    
    /**
     * Builds ListItem entries for one line and its choices and appends them to listOfItems; with
     * addToDisplay true a DisplayItemPanel per entry is also added to listPanel, while
     * updateOrderListPanel passes false and adds the panels itself.
     */
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay)
    {
        String itemType = "";
        boolean isGroupItem = false;
        String choiceText = "";

        DecimalFormat priceFormat = new DecimalFormat("0.00");
        
        ListItem listItem = null;
        
        if (lineItem != null){
            
            // Only lines that are both flagged doNotPrint and carry status "V" are skipped.
            if ((lineItem.doNotPrint) && (lineItem.status.equals("V"))){
                //Don't print any items that are flagged as voided.
                return;
            }
            
            // A positive masterItem whose master is a bundle marks this line as part of a group.
            if (lineItem.masterItem > 0){
                if (this.core.masterIsBundle(lineItem.masterItem)){
                    isGroupItem = true;
                }
            }
            
            String priceDiffText = "";
            String quantityText = "";
            String lineText = lineItem.itemDescription;
            String priceText = priceFormat.format(lineItem.total);
            
            // Quantities of 1 and -1 show no quantity text; others show the quantity at the unit
            // price, with prices formatted to two places (2.5 becomes "2.50") and the scale weight
            // type inserted for scale items.
            if ((lineItem.quantity == -1) || (lineItem.quantity == 1)){
                quantityText = "";
            }
            else{
                if (lineItem.isScale){
                    quantityText = " " + lineItem.quantity + " " + this.core.getScaleWeightType() + " @ " + priceFormat.format(lineItem.price);
                }
                else{
                    quantityText = " " + lineItem.quantity + " @ " + priceFormat.format(lineItem.price);
                }
            }
            
            // The 0.0001 threshold ignores floating-point noise: original 5.00 and price 4.50
            // differ by 0.5, so "Original price 5.00" is shown. Bundle lines and group members
            // skip that test; group members show it only when they have a comp reason.
            double priceDiff = lineItem.originalPrice - lineItem.price;
            if (    ((priceDiff > 0.0001) && (!lineItem.isBundle) && (!isGroupItem)) ||
                    ((isGroupItem) && (!lineItem.compReason.isEmpty())) ){
                priceDiffText = this.core.getLiteral("Original price") + " " + priceFormat.format(lineItem.originalPrice);
            }
            
            Color backgroundColor = Color.WHITE;
            Color foregroundColor = Color.BLACK;
            
            // The line matching the core's selected id becomes the current line, opens the editor
            // and is highlighted yellow; this happens on every rebuild too.
            int selectedLineId = this.core.getSelectedLineId();
            if (lineItem.id == selectedLineId){
                this.core.setCurrentLine(lineItem);
                this.core.showEditItemView();
                backgroundColor = Color.YELLOW;
            }
            else if (!useSeats){
                // Without seats, entries at an even listCount are grey; choice rows also advance
                // listCount but stay white, so a line's shade depends on how many choices came
                // before it.
                if (this.listCount % 2 == 0){
                    backgroundColor = Color.LIGHT_GRAY;
                }
            }
            
            // Tracks the largest sort value so addTableSeatHeaders makes headers up to it.
            if (this.useSeats){
                if (this.headerCount < lineItem.sort){
                    this.headerCount = lineItem.sort;
                }
            }
            
            if (lineItem.quantity < 0){
                foregroundColor = Color.RED;
            }
            
            itemType = "lineItem";
            // lineItem.sort goes into the same constructor slot where header entries pass their
            // seat number, and SeatSort compares the seat field, so a line sorts under the header
            // for its sort value.
            listItem = new ListItem(itemType, lineItem, null, backgroundColor, 
                                    foregroundColor, lineText, priceText, quantityText, 
                                    priceDiffText, this.fontStandard, lineItem.sort, this.listCount);
            DisplayItemPanel itemPanel = new DisplayItemPanel(this, listItem);
            itemPanel.setPosition();
            if (addToDisplay){
                this.listPanel.add(itemPanel);
            }
            if (this.listOfItems == null){
                this.listOfItems = new Vector();
            }

            this.listOfItems.add(listItem);
            this.listCount++;
            
            // Each choice becomes its own white row with black text, tied to its line and with no
            // price or quantity text.
            if (lineItem.choices != null){
                ItemChoice thisChoice = null;
                backgroundColor = Color.WHITE;
                
                int choicesLen = lineItem.choices.size();
                for (int c=0;c<choicesLen;c++) {
                    thisChoice = (ItemChoice)lineItem.choices.get(c);
                    
                    choiceText = thisChoice.text;
                    
                    listItem = new ListItem("choice", lineItem, thisChoice, backgroundColor, 
                                            Color.BLACK, choiceText, "", "", 
                                            "", this.fontStandard, lineItem.sort, this.listCount);
                    itemPanel = new DisplayItemPanel(this, listItem);
                    itemPanel.setPosition();
                    if (addToDisplay){
                        this.listPanel.add(itemPanel);
                    }
                    this.listOfItems .add(listItem);
                    this.listCount++;
                }
            }
            
            this.listPanel.revalidate();
            this.listPanel.repaint(); 
            
        }
    } // addDisplayLineItem
    
    /**
     * Shows the list for the order, or falls back to the logo and Load Order when there is no
     * order outside return check mode.
     */
    public void displayOrder(Order currentOrder){
        this.posOrderViewPanel.setVisible(true);
        this.logoPanel.setVisible(false);
        this.scrollPane.setVisible(true);
        this.listPanelBorder.setVisible(true);
        this.saveSendButton.setEnabled(true);

        boolean returnCheckMode = this.core.getReturnCheckMode();
        if (returnCheckMode){
            // A pink list background marks return check mode.
            this.listPanel.setBackground(Color.PINK);
        }
        else{
            this.listPanel.setBackground(this.backColor);
        }

        updateListFooter(currentOrder);
        // The list is rebuilt from core.getCurrentOrder(), not from the argument; the argument
        // only decides the null fallback and is passed to the footer.
        updateOrderListPanel();
        
        if ( (returnCheckMode == false) && (currentOrder == null) ){
            this.logoPanel.setVisible(true);
            this.scrollPane.setVisible(false);
            this.listPanelBorder.setVisible(false);
            this.saveSendButton.setEnabled(false);
            this.saveSendButton.setVisible(false);
            this.loadOrderButton.setVisible(true);
        }
        else{
            // updateOrderListSize switches to the list view and to Save (and send).
            updateOrderListSize();
            updateListFooter(currentOrder);
        }
    }

    /**
     * Appends one header entry per seat from 0 to headerCount, sorts the whole list by seat, then
     * positions every entry to recompute the offsets; no panels are added to listPanel here.
     */
    private void addTableSeatHeaders(){
        ListItem headerItem = null;
        if (this.listOfItems == null){
            this.listOfItems = new Vector();
        }
        
        int guestCount = this.core.getGuestCount();
        // A larger guest count from the core raises headerCount so empty seats still get headers:
        // with guest count 4 and items only on seat 2, headers 0 to 4 are made.
        if ( (guestCount > 0) && (this.headerCount < guestCount)){
            this.headerCount = guestCount; //Use the guest count from the core if it is larger.
        }
        
        // Seat 0 is labelled "Table" and the rest "Seat n"; the core's current seat gets yellow
        // text.
        for (int i=0;i<=this.headerCount;i++){
            Color textColor = Color.BLACK;

            if (this.core.getSeat() == i){
                textColor = Color.YELLOW;
            }

            String headerText = this.core.getLiteral("Table");
            if (i != 0){
                headerText = this.core.getLiteral("Seat") + " " + i;
            }

            // A count of -1 sorts each header before that seat's line and choice entries, whose
            // counts start at 0.
            headerItem = new ListItem("header", null, null, this.headerColor, textColor, 
                                        headerText, "", "", 
                                        "", this.fontStandard, i, -1);
            this.listOfItems.add(headerItem);
        }

        // Collections.sort is stable, so entries that compare equal keep their order.
        Collections.sort(this.listOfItems, new SeatSort() );
        
        // Reset so positioning starts from the top in the new sorted order.
        this.listPosition = 0;
        
        if (this.listOfItems != null){
            DisplayItemPanel itemPanel = null;
            int listCount = this.listOfItems.size();
            for (int i=0;i<listCount;i++){
                ListItem listItem = (ListItem) this.listOfItems.get(i);
                
                itemPanel = new DisplayItemPanel(this, listItem);
                itemPanel.setPosition();
            }
            
        }

    } // addTableSeatHeaders
    
    /**
     * Sizes the list panel to listPosition when that is below the scroll bar's maximum, scrolls to
     * the bottom unless an item is being edited or seats are used, then shows the list view with
     * Save (and send) in place of Load Order.
     */
    private void updateOrderListSize(){
        
        int maxScroll = this.scrollPane.getVerticalScrollBar().getMaximum();
        if (maxScroll > this.listPosition){
            this.listPanel.setMinimumSize(new Dimension(this.screenWidth - 20, this.listPosition ));
            this.listPanel.setMaximumSize(new Dimension(this.screenWidth - 20, this.listPosition ));
            this.listPanel.setPreferredSize(new Dimension(this.screenWidth - 20, this.listPosition ));
        }
        
        
        if (!this.core.isEditingItem()){
            if (!this.useSeats){
                scrollPaneToBottom();
            }
        }
        
        this.logoPanel.setVisible(false);
        this.scrollPane.setVisible(true);
        this.listPanelBorder.setVisible(true);
        this.saveSendButton.setEnabled(true);
        this.saveSendButton.setVisible(true);
        this.loadOrderButton.setVisible(false);
    } // updateOrderListSize
    
    /**
     * The discount row shows only when the core returns non-empty discount text; the server row
     * text is always set. The order argument is not read.
     */
    public void updateListFooter(Order currentOrder)
    {
        String discountText = this.core.getDiscountFooterText();
        if ( ! discountText.isEmpty() ) {
            this.discountButton.setText(discountText);
            this.discountButton.setVisible(true);
        }
        else{
            this.discountButton.setVisible(false);
        }

        String serverText = this.core.getServerFooterText();

        this.serverName.setText(serverText);
    } // updateListFooter
    
    /**
     * Counts distinct seats that hold at least one line entry, leaving out seat 0: lines on seats
     * 0, 1 and 3 give 3 seats minus 1 = 2. Without seats or with an empty list the result is 0.
     */
    public int getDisplayGuestCount()
    {
        int displayGuestCount = 0;
        if (this.listOfItems != null){
            int listCount = this.listOfItems.size();
            if ((this.useSeats) && (listCount > 0)){
                boolean seatHasItem[] = new boolean[100];
                
                for (int i=0;i<listCount;i++){
                    ListItem listItem = (ListItem) this.listOfItems.get(i);
                    if (listItem.itemType.equalsIgnoreCase("lineItem")){
                        seatHasItem[listItem.seat] = true;
                    }
                }
                
                for (int i=0;i<100;i++){
                    if (seatHasItem[i]){
                        displayGuestCount++;
                    }
                }
                
                if ( ( seatHasItem[0] ) && (displayGuestCount >= 1) ){
                    //Remove the count for the undesignated seat.
                    displayGuestCount--;
                }
                
                // The core's guest count is only raised here, never lowered.
                if (displayGuestCount > this.core.getGuestCount()){
                    this.core.setGuestCount(displayGuestCount);
                }
                
            }

        }
        return displayGuestCount;
    } // getDisplayGuestCount

    
    /**
     * The three edit hooks up to editLineTotal do nothing in this view.
     */
    public void editLineQuantity(Rectangle bounds, ListItem lineItem){
        
    }
    
    public void editLinePrice(Rectangle bounds, ListItem lineItem){
        
    }
    
    public void editLineTotal(Rectangle bounds, ListItem lineItem){
        
    }

    /**
     * Handles a click on a row. A loyalty-redeemable line without a comp reason first offers
     * redemption; if it is accepted, the default screen is shown and nothing else happens.
     */
    public void editLineItem(ListItem listItem)
    {
        
        if (    (listItem.lineItem != null) && 
                (listItem.lineItem.loyaltyRedeemable) &&
                (listItem.lineItem.compReason.isEmpty()) ) {
            boolean loyaltyRedeemed = this.core.askRedeemLoyalty(listItem.lineItem);
            if (loyaltyRedeemed){
                this.core.showDefaultScreen();
                return;
            }
        }
        
        // Editing is refused while choices are gathered or the order is being split; otherwise the
        // editing flag is set and the method polls every 100 ms until the core stops calculating
        // and getting an item.
        if ( ( ! this.core.gettingChoices() ) && ( ! this.core.isSplitting() ) ) {
            this.core.setIsEditingItem(true);
            
            while (this.core.isCalculating() || this.core.isGettingItem()){
                try{
                    Thread.sleep(100);
                }
                catch (Exception e){
                    this.core.raiseException(e);
                }
            }
        } else {											//Disable item editing if getting choices.
            return;
        }
        
        
        
        if (listItem != null){
            LineItem thisLineItem = null;
            
            String listItemType = listItem.itemType;
            // Clicking a line row makes it the current line and refreshes the order view.
            if (listItemType.equalsIgnoreCase("lineItem")){
                thisLineItem = listItem.lineItem;
                this.core.setCurrentLine(thisLineItem);
                this.core.refreshOrderView();
            }
            else if (listItemType.equalsIgnoreCase("choice")){
                ItemChoice selectedChoice = listItem.choice;
                thisLineItem = listItem.lineItem;
                
                String removeTitle = this.core.getLiteral("Remove Choice");
                // Only unsaved lines (newLine true) allow a choice to be removed; for saved lines
                // a message explains why it cannot be.
                if (thisLineItem.newLine == false){
                    //The line is not a new line and cannot be automatically removed.
                    String removeMsg1 = this.core.getLiteral("This line item has already been saved and sent for preparation.");
                    String removeMsg2 = this.core.getLiteral("This choice cannot be automatically removed.");
                    this.core.showMessageBox(this, removeMsg1 + "\n\n" + removeMsg2 + "\n\n", removeTitle, null);
                    return;
                }
                
                String[] removeChoiceButtons = new String[2];
                removeChoiceButtons[0] = this.core.getLiteral("Yes");
                removeChoiceButtons[1] = this.core.getLiteral("No");
                
                String removeText1 = this.core.getLiteral("Are you sure you want to remove Choice");
                String removeText2 = this.core.getLiteral("from Item");
                String removeChoiceText = removeText1 + " " + selectedChoice.text.toUpperCase() + " " + removeText2 + " " + thisLineItem.itemDescription + "?\n";
                
                //Ask about removing the choice - since the line hasn't been saved, remove the choice.
                int ret = this.core.showMessageBox(this.posMainFrame, removeChoiceText, removeTitle, removeChoiceButtons);
                
                
                // Return value 0 is the first button, "Yes".
                if (ret == 0){
                    this.core.removeChoice(thisLineItem, selectedChoice);
                }
                
            }
            else if (listItemType.equalsIgnoreCase("header")){
                //Show the menu with the default menu tab showing.
                this.core.showMenuTabView();
                
                // Clicking a seat header closes an open editor and clears the current line before
                // that seat becomes current.
                if (this.core.isEditingItem()){
                    this.core.getPOSEditItemPanel().setVisible(false);
                    this.core.setIsEditingItem(false);
                    this.core.setCurrentLine(null);
                }
                
                this.core.setSeat(listItem.seat);
                this.core.refreshOrderView();
                
            }
            
        } 
    } // editLineItem
    
    
    /**
     * Waits in 100 ms steps for calculation and item fetching, as editLineItem does, then saves
     * only if there is a current order; the press is ignored while choices are gathered or the
     * order is split.
     */
    private void saveSendButtonPressed()
    {
        
        if ( ( ! this.core.gettingChoices() ) && ( ! this.core.isSplitting() ) ) {
            while (this.core.isCalculating() || this.core.isGettingItem()){
                try{
                    Thread.sleep(100);
                }
                catch (Exception e){
                    this.core.raiseException(e);
                }
            }
            
            Order thisOrder = this.core.getCurrentOrder();
            if (thisOrder == null){
                return;
            }

            this.core.saveOrderSelection();
        }
    } // saveSendButtonPressed
    
    private void loadOrderButtonPressed()
    {
        // Ignored while choices or an item are being fetched, and the load needs the core's access
        // check to pass.
        if ( ( ! this.core.gettingChoices() ) && ( ! this.core.isGettingItem() ) ) {
            if (this.core.hasAccess(1L)){
                this.core.loadOrderSelection(false);
            }
        }
    } // loadOrderButtonPressed
    
    /**
     * Deferred with invokeLater, so the maximum is read on the event thread after events already
     * queued, such as the list's revalidation.
     */
    private void scrollPaneToBottom()
    {
        //Scroll the listpanel to the bottom.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                
                int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
                scrollPane.getVerticalScrollBar().setValue(maxValue);
                
            }
        });
    } // scrollPaneToBottom
    
    /**
     * Rebuilds listOfItems from the current order, then syncs listPanel with it. The core's
     * updating flag serialises rebuilds: the method polls every 100 ms while it is set, sets it
     * itself and clears it at the end.
     */
    private void updateOrderListPanel()
    {
        while (this.core.isUpdatingOrderView())
        {
            try{
                Thread.sleep(100);
            }
            catch(InterruptedException ex){
                core.raiseException(ex);
            }
        }
        this.core.setUpdatingOrderView(true);
        
        // All counters are reset so offsets, shading and headers start fresh.
        this.listOfItems = null;
        this.listPosition = 0;
        this.headerCount = -1;
        this.listCount = 0;
        
        Order currentOrder = this.core.getCurrentOrder();
        if (currentOrder != null){
            // The order's lines are replaced with the core's master-sorted list before entries are
            // built.
            currentOrder.lineItems = this.core.sortMasterLineItems(currentOrder.lineItems);
            
            LineItem thisItem;
            int len = currentOrder.lineItems.size();
            for (int i=0;i<len;i++){
                //Add line items to list
                thisItem = (LineItem) currentOrder.lineItems.get(i);
                // false: entries are only built here, and the panels are added below.
                addDisplayLineItem(thisItem, false);
            }

            if (this.useSeats){
               addTableSeatHeaders();
            }
        }
        
        int lastListPosition = this.listPosition;
        //Add Items on the screen.
        int displayCount = 0;
        if (this.listOfItems != null){
            displayCount = this.listOfItems.size();
        }
        int panelCount = this.listPanel.getComponentCount();
        // When the panel count equals the entry count, only entries that differ are replaced in
        // place; otherwise all panels are removed and recreated. With no order, displayCount is 0
        // and any existing panels are removed.
        if (panelCount == displayCount){
            //Compare the displayed items with those on the list one at a time and replace them if necessary.
            Component thisComponent = null;
            for (int i=0;i<panelCount;i++){
                thisComponent = listPanel.getComponent(i);
                if (thisComponent.getClass() == DisplayItemPanel.class){
                    ListItem listPanelItem = ((DisplayItemPanel) thisComponent).getListItem();
                    ListItem displayItem = (ListItem) this.listOfItems.get(i);
                    // listPosition is set to the entry's stored position before any replacement is
                    // built, and the full extent is restored after the loop, so the value later
                    // used by updateOrderListSize is unchanged.
                    this.listPosition = displayItem.listPosition;
                    
                    if (!listPanelItem.equals(displayItem)){
                        //Replace it.
                        this.listPanel.remove(i);
                        
                        DisplayItemPanel itemPanel = new DisplayItemPanel(this, displayItem);
                        itemPanel.setPosition();
                        this.listPanel.add(itemPanel, i);
                    }
                    
                }
            }
            
            this.listPosition = lastListPosition;
        }
        else{
            // Reset because setPosition runs again for every recreated panel.
            this.listPosition = 0;
            this.listPanel.removeAll();
            if (this.listOfItems != null){
                DisplayItemPanel itemPanel = null;
                for (int i=0;i<this.listOfItems.size();i++){
                    ListItem displayItem = (ListItem) this.listOfItems.get(i);
                    itemPanel = new DisplayItemPanel(this, displayItem);
                    itemPanel.setPosition();
                    this.listPanel.add(itemPanel);
                }
            }
            
        }
        
        this.listPanel.revalidate();
        this.listPanel.repaint();
        
        this.core.setUpdatingOrderView(false);
    } // updateOrderListPanel

    /**
     * Polls once a second until the core reports a socket connection and a main module, then runs
     * startProcessing on this thread.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
            boolean ready = false;
            
            while(ready == false){
                Thread t = new Thread();
                
                try{
                    // sleep is static, so this pauses the current thread; the new Thread object is
                    // never started.
                    t.sleep(1000);
                }
                catch (InterruptedException ex){
                    core.raiseException(ex);
                }
                
                if ((core.getSocketConnection()) && (core.getPOSMainModule() != null)){
                    ready = true;
                }
            }
            
            startProcessing();
        }
    } // ProcessThread

    
    /**
     * Called in pairs: the first call records the position, and the second compares against it,
     * scrolls once and clears dragStart. A larger position requests a rectangle 71 pixels above
     * the view top (scrolling up); a smaller one requests one 61 pixels below the bottom. A first
     * position of 0 leaves dragStart at 0, so the next call starts over.
     */
    public void orderListPanelDragged(int position) {
        //Move the scrollbar based on the drag.
        
        if (this.dragStart == 0){
            this.dragStart = position;
        }
        else{
            
            for (int i=0;i<1;i++){
                if (this.dragStart < position){
                    Rectangle viewRectangle = this.scrollPane.getViewport().getViewRect();
                    int top = viewRectangle.y;
                    this.listPanel.scrollRectToVisible(new Rectangle(0, top-71, 10, 5));
                }
                
                if (this.dragStart > position){
                    Rectangle viewRectangle = this.scrollPane.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    this.listPanel.scrollRectToVisible(new Rectangle(0, bottom+61, 10, 10));
                }
                
                try{
                    // Brief pause on the calling thread after scrolling.
                    Thread.currentThread().sleep(50); 
                }
                catch(InterruptedException ex){
                    this.core.raiseException(ex);
                }
            }
            
            this.dragStart = 0;
        }
        
    } // orderListPanelDragged
    
    
    /**
     * This method and the setters and handlers after it, up to returnLineItem, do nothing in this
     * view.
     */
    public void removeLineItem(LineItem lineItem)
    {
    } // removeLineItem
    
    public void setPrice(double newPrice)
    {
    }
    
    public void setQuantity(double newQuantity)
    {
    }
    
    public void discountPctSelected(ListItem listItem)
    {
    }
    
    public void removeTempLineItem()
    { 
    }
    
    public void returnLineItem(LineItem lineItem)
    {
    } // returnLineItem
    
    /**
     * Orders ListItem entries by seat, then by count; pairs that are not both ListItem instances
     * compare as equal. A header (seat 2, count -1) sorts before a line (seat 2, count 5), and
     * both sort after anything on seat 1.
     */
    class SeatSort implements Comparator {
        public int compare(Object a, Object b) {
            //Compare items by seat and by sort #
            int result = 0;			//Equal.
            
            if (    (a != null) && 
                    (b != null) && 
                    (a.getClass() == ListItem.class) && 
                    (b.getClass() == ListItem.class) ){
                
                if ( ((ListItem) a).seat > ((ListItem) b).seat ){
                    result = 1;
                }
                if ( ((ListItem) a).seat < ((ListItem) b).seat ){
                    result = -1;
                }
                
                if (    ( ((ListItem) a).seat == ((ListItem) b).seat ) && 
                        ( ((ListItem) a).count > ((ListItem) b).count )){
                    result = 1;
                }

                if (    ( ((ListItem) a).seat == ((ListItem) b).seat ) && 
                        ( ((ListItem) a).count < ((ListItem) b).count )){
                    result = -1;
                }
                
            }
            
            return result;
        } // compare
    } // SeatSort
    
    /**
     * The frame is undecorated, fixed-size and uses no layout; it receives no widgets of its own.
     */
    private void initComponents()
    {
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.setUndecorated(true);
        
        getContentPane().setLayout(null);
        
        this.pack();
    }

    public void abort()
    {
        // Ends the whole JVM, not just this view.
        System.exit(0);
    } // abort
    
    public void editSerialNumber(ListItem listItem)
    {
    } // editSerialNumber
    
    public void editDescription(Rectangle location, ListItem listItem)
    {
    }
    
    public void toggleLineTaxable(LineItem lineItem)
    {
    } // toggleLineTaxable

    /**
     * Always returns null, so callers get no list.
     */
    public ArrayList getVatList()
    {
        return null;
    } // getVatList
}
