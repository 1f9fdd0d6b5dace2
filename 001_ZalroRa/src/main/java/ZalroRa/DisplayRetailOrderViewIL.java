/*
 * Shows the current order's line items as a scrolling list of row panels on the core's order-view
 * tab panel, and lets the cashier edit a line's description, quantity, price or total in place.
 * initialize registers the tab and starts a thread that polls once a second until the core reports
 * a socket connection and a main module. startProcessing then reads layout, number-format and font
 * parameters, builds the header, the scrolling list and a logo panel, and registers this view with
 * the core. displayOrder and addLine turn line items into ListItem rows through
 * addDisplayLineItem, and updateOrderListPanel rebuilds the rows from the order. The edit methods
 * share editingLineItem and four flags, commit any open edit before starting a new one, and poll
 * the core's isEditingItem, isCalculating and isUpdatingOrderView flags with sleeps so that edits
 * and rebuilds happen one at a time.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.DisplayRetailItemPanelIL;
import RenreTor.LogoPanel;

import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Undecorated, fixed-size frame whose own content pane stays empty; everything it shows is placed
 * on the tab panel obtained from the core, and the core reaches it through the
 * DisplayOrderViewBase methods.
 */
public class DisplayRetailOrderViewIL extends javax.swing.JFrame implements DisplayOrderViewBase {
        
    /**
     * Supplies frames, images, literals, order state and permission checks; assigned in
     * initialize, and every other method relies on it being set.
     */
    public TorleNorCore core = null;
    /**
     * Configuration read as strings by key; in startProcessing an absent or empty entry falls back
     * to a built-in default.
     */
    Hashtable parameters = null;
    javax.swing.JFrame posMainFrame = null;
    
    JPanel posOrderViewTabPanel = null;
    JPanel listPanel = null;
    /**
     * Vertical pixel offset read by updateOrderListSize as the list panel's content height; reset
     * to 0 before each rebuild and otherwise changed through setListPosition or the match loop in
     * updateOrderListPanel.
     */
    int listPosition = 0;
    /**
     * Holds the y of the first event of a drag pair; 0 means no pending start, so a drag that
     * begins at y 0 is taken as not started.
     */
    int dragStart = 0;
    
    /**
     * Height of one line in the standard font plus 10 pixels; used as the header height and as the
     * offset of the list and logo below it.
     */
    int fontHeight = 0;
    /**
     * View width and height in pixels, derived from the main frame size and the percentage
     * parameters in startProcessing.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    
    JPanel listPanelBorder = null;
    JScrollPane scrollPane = null;
    LogoPanel logoPanel = null;
    
    Color backColor = null;
    Font fontStandard = null;
    Font fontLarge = null;
    Font fontSmall = null;
    Color headerColor = null;
    JPanel headerPanel = null;
   
    /**
     * One ListItem per shown row, in display order; listCount counts rows added since the last
     * rebuild and its parity picks the row shading.
     */
    Vector listOfItems = null;
    int listCount = 0;
    
    /**
     * Holds a price and quantity entered before a real line exists; it is shown as an extra last
     * row and cleared by addLine, removeTempLineItem and removeLineItem.
     */
    LineItem tempLine = null;
    Vector displayLineItems = null;
    /**
     * Becomes true only at the end of panel building in startProcessing; before that listPanel,
     * the formatters and the other panels are still null.
     */
    boolean isLoaded = false;
    
    DecimalFormat quantityDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat totalDecimal = null;
    
    /**
     * Default patterns: two decimals for price and total, whole numbers for quantity.
     * startProcessing may replace them before it builds the DecimalFormat objects from them.
     */
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    
    JTextField descriptionEdit = null;
    JTextField quantityEdit = null;
    JTextField priceEdit = null;
    JTextField totalEdit = null;
    ButtonPanel discountPctButton = null;
    ButtonPanel plusMinusButton = null;
    
    /**
     * At most one of the four flags is true after an edit method starts; checkIfDoneEditing tests
     * them in the order description, quantity, price, total and commits editingLineItem through
     * the matching update method.
     */
    LineItem editingLineItem = null;
    boolean editingDescription = false;
    boolean editingQuantity = false;
    boolean editingPrice = false;              
    boolean editingTotal = false;

    Image pctImage = null;
    Image plusImage = null;
    Image minusImage = null;
    
    /**
     * Pixels trimmed from each side of the view, so inner widths are screenWidth minus 4.
     */
    int sidePad = 2;
    boolean showItemId = true;
    boolean showOriginalPrice = false;

    /**
     * Only sets frame properties; nothing can be displayed until initialize has run and the
     * background thread has finished startProcessing.
     */
    public DisplayRetailOrderViewIL() {
        initComponents();
    }
        
    /**
     * Needs startProcessing to have run first, because posOrderViewTabPanel is assigned there.
     */
    public void output(String winName) {
        core.getPOSTabBarPanel().setVisible(true);
        posOrderViewTabPanel.setVisible(true);
        core.showInvoiceTabView();
    }

    public TorleNorCore getCore() {
        return core;
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }

    public JPanel getListPanel() {
        return listPanel;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public Font getFontStandard() {
        return fontStandard;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * Keeps core and parameters for later use, registers the tab and loads the button images, then
     * hands all panel building to ProcessThread and returns before any panel exists.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        
        // The tab is added, and the core told it has an invoice tab, only when TabName is present
        // and non-empty.
        String tabName = (String)parameters.get("TabName");
        if (tabName != null && tabName.length()>0) {
            core.addToTabBar(this, tabName, false);
            core.setHasInvoiceTab(true);
        }

        // Loaded here for the percent button in editLinePrice and the plus/minus button in
        // editLineQuantity.
        pctImage = core.getImage("pct.png");
        plusImage = core.getImage("plus.png");
        minusImage = core.getImage("minus.png");
                
        // Polls in the background and calls startProcessing once the core is ready.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();        
    }

    private void startProcessing() {
        // A value from "0" to "4" sets that many price decimals; any other value keeps the default
        // of two. Each pattern repeats for negatives with a minus sign, so "3" formats 12.5 as
        // 12.500 and -12.5 as -12.500.
        String temp = (String)parameters.get("PriceDecimals");
        if (temp != null){
            if (temp.equalsIgnoreCase("0")){
                this.priceFormat = "####0;-####0";
            }else if (temp.equalsIgnoreCase("1")){
                this.priceFormat = "####0.0;-####0.0";
            }else if (temp.equalsIgnoreCase("2")){
                this.priceFormat = "####0.00;-####0.00";
            }else if (temp.equalsIgnoreCase("3")){
                this.priceFormat = "####0.000;-####0.000";
            }else if (temp.equalsIgnoreCase("4")){
                this.priceFormat = "####0.0000;-####0.0000";    
            }
        }
        
        // Quantity defaults to whole numbers, so with no QuantityDecimals entry 3.7 is shown as 4.
        temp = (String)parameters.get("QuantityDecimals");
        if (temp != null){
            if (temp.equalsIgnoreCase("0")){
                this.quantityFormat = "####0;-####0";
            }else if (temp.equalsIgnoreCase("1")){
                this.quantityFormat = "####0.0;-####0.0";
            }else if (temp.equalsIgnoreCase("2")){
                this.quantityFormat = "####0.00;-####0.00";
            }else if (temp.equalsIgnoreCase("3")){
                this.quantityFormat = "####0.000;-####0.000";
            }else if (temp.equalsIgnoreCase("4")){
                this.quantityFormat = "####0.0000;-####0.0000";    
            }
        }
        
        // Same rule for line totals, which default to two decimals.
        temp = (String)parameters.get("TotalDecimals");
        if (temp != null){
            if (temp.equalsIgnoreCase("0")){
                this.totalFormat = "####0;-####0";
            }else if (temp.equalsIgnoreCase("1")){
                this.totalFormat = "####0.0;-####0.0";
            }else if (temp.equalsIgnoreCase("2")){
                this.totalFormat = "####0.00;-####0.00";
            }else if (temp.equalsIgnoreCase("3")){
                this.totalFormat = "####0.000;-####0.000";
            }else if (temp.equalsIgnoreCase("4")){
                this.totalFormat = "####0.0000;-####0.0000";    
            }
        }
                
        // Built once from the final patterns; addDisplayLineItem and the edit fields format with
        // these, so they must exist before any row is added.
        this.priceDecimal = new DecimalFormat(this.priceFormat);
        this.totalDecimal = new DecimalFormat(this.totalFormat);
        this.quantityDecimal = new DecimalFormat(this.quantityFormat);

        // Top, Left, Width and Height are whole-number percentages of the main frame size, with
        // defaults 10, 55, 30 and 80; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length()==0) {
            pageTop="10";
        }

        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length()==0) {
            pageLeft="55";
        }

        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length()==0) {
            pageWidth="30";
        }

        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length()==0) {
            pageHeight="80";
        }

        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length()==0) {
            backgroundColor="#f0f0f0";
        }

        posMainFrame = core.getPOSMainFrame();

        Dimension screenSize = posMainFrame.getSize();
        // Multiply first, then integer-divide, so results truncate. For a 1024 by 768 frame with
        // the defaults: x = 56320/100 = 563, y = 7680/100 = 76, width = 30720/100 = 307, height =
        // 61440/100 = 614.
        int screenX = (screenSize.width*Integer.valueOf(pageLeft).intValue())/100; 
        int screenY = (screenSize.height*Integer.valueOf(pageTop).intValue())/100; 
        screenWidth = (screenSize.width*Integer.valueOf(pageWidth).intValue())/100; 
        screenHeight = (screenSize.height*Integer.valueOf(pageHeight).intValue())/100; 

        posOrderViewTabPanel = core.getPOSOrderViewTabPanel();
        posOrderViewTabPanel.setLayout(null);
        // The tab panel uses absolute positioning and is inset by sidePad on both sides; with
        // width 307 it is placed at x 565 and is 303 wide.
        posOrderViewTabPanel.setBounds(screenX+this.sidePad,screenY,screenWidth-(this.sidePad*2),screenHeight);

        // Expects '#' followed by six hex digits, read as red, green and blue pairs; the default
        // #f0f0f0 gives 240, 240, 240. A shorter string makes substring throw, and non-hex digits
        // make valueOf throw.
        int red = Integer.valueOf(backgroundColor.substring(1,3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3,5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5,7), 16);
        backColor = new Color(red,green,blue);
        headerColor = backColor;
        posOrderViewTabPanel.setBackground(backColor);

        // A size of "0" is treated the same as a missing one; defaults are 12, 24 and 14 points.
        String fontSize= (String)parameters.get("FontSize");
        if (fontSize == null 
         || fontSize.length()==0 
         || fontSize.equals("0")) {
            fontSize="12";
        }

        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if (fontLargeSize == null 
          || fontLargeSize.length()==0 
          || fontLargeSize.equals("0")) {
            fontLargeSize="24";
        }

        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if (fontSmallSize == null 
          || fontSmallSize.length()==0 
          || fontSmallSize.equals("0")) {
            fontSmallSize="14";
        }

        String fontName = (String)parameters.get("FontName");
        if (fontName == null || fontName.length()==0) {
            fontName="Arial";
        }

        String fontStyle = (String)parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length()==0) {
            fontStyle="Bold";
        }
        // The style word (default "Bold") is turned into the Font style number by ScreenUtilities
        // and shared by all three fonts.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);  

        fontStandard = new Font(fontName,fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new Font(fontName,fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
        fontSmall = new Font(fontName,fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());
       
        // Item ids are hidden only when ShowItemId is "False" in any case, and original prices are
        // shown only when ShowOriginalPrice is "true" in any case; other values keep the defaults.
        String parameter = (String)parameters.get("ShowItemId");
        if (parameter != null 
              && parameter.equalsIgnoreCase("False")) {
              this.showItemId=false;
        }
        
        parameter = (String)parameters.get("ShowOriginalPrice");
        if (parameter != null 
              && parameter.equalsIgnoreCase("true")) {
              this.showOriginalPrice=true;
        }
        
        // This label is made first only to measure the standard font, and is reused further down
        // as the Item header.
        JLabel itemLabel = new JLabel();
        FontMetrics fontMetrics = itemLabel.getFontMetrics(fontStandard);  
        // For example, a font line height of 15 gives a header and row offset of 25.
        fontHeight = fontMetrics.getHeight() + 10;

        headerPanel = new JPanel();
        headerPanel.setBackground(headerColor);
        headerPanel.setLayout(null);
        headerPanel.setBounds(0,0,screenWidth-(this.sidePad*2),fontHeight);  
        posOrderViewTabPanel.add(headerPanel);

        // Header columns are placed at fixed fractions of screenWidth; the Total label starts 35
        // pixels in and is 10% wide.
        int leftOffset = 35;
        JLabel totalLabel = new JLabel();
        totalLabel.setForeground(Color.black);
        totalLabel.setFont(fontStandard);
        totalLabel.setText(core.getLiteral("Total"));
        totalLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        totalLabel.setBounds(leftOffset,0,(int)(screenWidth*.10),fontHeight);
        headerPanel.add(totalLabel);

        leftOffset = (int)(leftOffset+(screenWidth*.10));
        JLabel priceLabel = new JLabel();
        priceLabel.setForeground(Color.black);
        priceLabel.setFont(fontStandard);
        priceLabel.setText(core.getLiteral("Price"));
        priceLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        // With screenWidth 307 the Price label starts at x 55 (307 * .18 = 55.26) and is 30 wide.
        priceLabel.setBounds((int)(screenWidth*.18),0,(int)(screenWidth*.10),fontHeight);
        headerPanel.add(priceLabel);
        
        if (this.showOriginalPrice) {
            JLabel origPriceLabel = new JLabel();
            origPriceLabel.setForeground(Color.BLACK);
            origPriceLabel.setFont(fontStandard);
            origPriceLabel.setText(core.getLiteral("Orig Price"));
            origPriceLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
            origPriceLabel.setBounds((int)(screenWidth*.28),0,(int)(screenWidth*.10),fontHeight);
            headerPanel.add(origPriceLabel);
        }

        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setForeground(Color.black);
        descriptionLabel.setFont(fontStandard);
        descriptionLabel.setText(core.getLiteral("Description"));
        descriptionLabel.setHorizontalAlignment(javax.swing.JLabel.CENTER);
        // Without the Item column the description takes 60% instead of 40% of the width.
        if (this.showItemId) {
            descriptionLabel.setBounds((int)(screenWidth*.30),0,(int)(screenWidth*.40),fontHeight);
        }else {
            descriptionLabel.setBounds((int)(screenWidth*.30),0,(int)(screenWidth*.60),fontHeight);
        }
        headerPanel.add(descriptionLabel);

        JLabel quantityLabel = new JLabel();
        quantityLabel.setForeground(Color.black);
        quantityLabel.setFont(fontStandard);
        quantityLabel.setText(core.getLiteral("Quantity"));
        quantityLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        // Quantity moves from 70% to 90% when there is no Item column, and its width is 10% of the
        // view less 10 pixels.
        if (this.showItemId) {
            quantityLabel.setBounds((int)(screenWidth*.70),0,(int)(screenWidth*.10)-10,fontHeight);
        }else {
            quantityLabel.setBounds((int)(screenWidth*.90),0,(int)(screenWidth*.10)-10,fontHeight);
        }
        headerPanel.add(quantityLabel);

        if (this.showItemId) {
            itemLabel.setForeground(Color.black);
            itemLabel.setFont(fontStandard);
            itemLabel.setText(core.getLiteral("Item"));
            itemLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
            // The Item column covers the last 20% of the width, less 10 pixels.
            itemLabel.setBounds((int)(screenWidth*.80),0,(int)(screenWidth*.20)-10,fontHeight);
            headerPanel.add(itemLabel);
        }

        // Fills the area below the header; BorderLayout makes the scroll pane fill it.
        listPanelBorder = new JPanel();
        listPanelBorder.setLayout(new java.awt.BorderLayout());
        listPanelBorder.setBounds(0,fontHeight,screenWidth-(this.sidePad*2),screenHeight-fontHeight);
        posOrderViewTabPanel.add(listPanelBorder);

        // Rows are placed absolutely, so the scroll range comes from the preferred size; it starts
        // at 90% of the view height and is later reset by updateOrderListSize.
        listPanel = new JPanel();
        listPanel.setBackground(backColor);
        listPanel.setLayout(null);
        listPanel.setMinimumSize(new Dimension(screenWidth-(this.sidePad*2),(int)(screenHeight*.90)));
        listPanel.setMaximumSize(new Dimension(screenWidth-(this.sidePad*2),(int)(screenHeight*.90)));
        listPanel.setPreferredSize(new Dimension(screenWidth-(this.sidePad*2),(int)(screenHeight*.90)));
        
        scrollPane = new javax.swing.JScrollPane(listPanel);
        scrollPane.setBorder(null); 
        // Keeping the vertical bar always shown keeps the viewport width the same whether or not
        // the rows overflow.
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        listPanelBorder.add(scrollPane); 

        // The logo is fitted into 90% of the view in each direction.
        double panelWidth = screenWidth*.9;
        double panelHeight = screenHeight*.9;

        double imageWidth = 0;
        double imageHeight = 0;
                
        Image scaledImage = null;
        BufferedImage displayLogo = null;              
        // A null or empty logo, or bytes ImageIO cannot decode, leaves the image null and both
        // sizes 0; the LogoPanel is still created with that zero size. An IOException is passed to
        // the core and then handled like unreadable bytes.
        byte[] logo = core.getLogo();
        if (logo != null && logo.length>0) {
            try {
                InputStream in = new ByteArrayInputStream(logo);
                displayLogo = ImageIO.read(in);
            } catch (IOException ex) {
                core.raiseException(ex);
            }

            // The logo bytes may be unreadable; show no logo then
            if (displayLogo != null) {
                imageWidth = (double)displayLogo.getWidth();
                imageHeight = (double)displayLogo.getHeight();

                // Taking the smaller ratio keeps the aspect ratio. With an area of 276.3 by 552.6
                // and a 600 by 300 logo: ratios 0.4605 and 1.842, scale 0.4605, scaled size 276 by
                // 138.
                double scale = Math.min(panelWidth / imageWidth, panelHeight / imageHeight);
                scaledImage = displayLogo.getScaledInstance((int)(imageWidth * scale), (int)(imageHeight * scale), 4);
                // The size is read back from the scaled image so the panel matches what was
                // actually produced.
                imageWidth = scaledImage.getWidth(rootPane);
                imageHeight = scaledImage.getHeight(rootPane);
            }
        }


        logoPanel = new LogoPanel(this,(int)imageWidth,(int)imageHeight,scaledImage);
        logoPanel.setBackground(backColor);     
        // Centers the logo horizontally in the view and vertically in the 90% area, below the
        // header. Continuing the example with fontHeight 25: x = (307 - 276) / 2 = 15, y = 414 / 2
        // + 25 = 232.
        logoPanel.setLocation((int)(screenWidth-imageWidth)/2,((int)(panelHeight-imageHeight)/2)+fontHeight);
        logoPanel.setBorder(null);
        posOrderViewTabPanel.add(logoPanel);

        isLoaded = true;

        // With no current order and return-check mode off, only the logo is shown until
        // displayOrder shows the list.
        if (core.getCurrentOrder() == null && !core.getReturnCheckMode()) {
            logoPanel.setVisible(true);
            headerPanel.setVisible(false);
            listPanelBorder.setVisible(false);
            scrollPane.setVisible(false);
        }

        // Registration comes after every panel used by displayOrder and the edit methods has been
        // assigned.
        core.setPOSOrderViewTabModule(this);
        core.setPOSOrderViewModule(this);
    }  

    /**
     * While an edit is open, the edit is committed and waited for first, and the new row is
     * recorded without a panel; it appears at the next rebuild. Otherwise its panel is appended at
     * once. tempLine is cleared because the added line takes the place of any pending entered
     * price or quantity.
     */
    public void addLine(LineItem lineItem) {
        if (core.isEditingItem()) {
            checkIfDoneEditing();
            addDisplayLineItem(lineItem,false); 
        }else{
            addDisplayLineItem(lineItem,true);  
        }
        core.showCustomerDisplayItem(lineItem);
        // The size update runs only once at least one row has been recorded.
        tempLine = null;
        if (listOfItems != null) {
            updateOrderListSize();
        }
    }  

    /**
     * Turns a line into a ListItem and a row panel and appends the ListItem to listOfItems; the
     * panel is added to listPanel only when addToDisplay is true. Null lines, and voided lines
     * flagged doNotPrint, are skipped and do not count toward listCount.
     */
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay) {
        ListItem listItem = null;
        if (lineItem == null) {
            return;
        } 
        // lineItem.status must not be null when doNotPrint is set, or equals cannot be called.
        if (lineItem.doNotPrint && lineItem.status.equals("V")) {
            return;
        } 

        String priceDiffText = "";  
        String quantityText = quantityDecimal.format(lineItem.quantity);  
        String lineText = lineItem.itemDescription;
        String priceText = priceDecimal.format(lineItem.price);
        Color backgroundColor = Color.WHITE ;
        Color foregroundColor = Color.BLACK;
        // Even rows are light gray and odd rows white, so the first row (listCount 0) is gray; a
        // negative quantity, such as a returned line, is drawn in red.
        if (listCount % 2 == 0){
            backgroundColor = Color.LIGHT_GRAY;
        }
        if (lineItem.quantity < 0) {
            foregroundColor = Color.RED;
        }

        // The price-difference text is always empty in this view.
        listItem = new ListItem("lineItem",lineItem,null,backgroundColor,foregroundColor,lineText,priceText,quantityText,priceDiffText,fontStandard,lineItem.sort,listCount);
        listItem.origPriceText = priceDecimal.format(lineItem.originalPrice);
        String serialNumberText = "";
        // serialNumber must be non-null; an empty one gives no serial text, otherwise the text is
        // the "Serial" literal, " #: " and the number.
        if (!lineItem.serialNumber.isEmpty()) {
            serialNumberText = this.core.getLiteral("Serial")+" #: "+lineItem.serialNumber;
        }
        listItem.serialNumberText = serialNumberText;

        // setPosition is called on every new row panel before it can be placed on the list.
        DisplayRetailItemPanelIL itemPanel = new DisplayRetailItemPanelIL(this.core,this,listItem,this.showItemId, this.showOriginalPrice);
        itemPanel.setPosition();
        
        // Even when no panel is added, the ListItem is still recorded and listCount advances, so
        // the shading of later rows stays in step.
        if (addToDisplay) {
            listPanel.add(itemPanel);
        }
        if (listOfItems == null) {
            listOfItems = new Vector<ListItem>();
        }

        listOfItems.add(listItem);
        listCount++;
        
        listPanel.revalidate();
        listPanel.repaint();
    }

    /**
     * Asks the core to refresh the view; used after tempLine changes so its row appears or
     * disappears.
     */
    private void showCurrentOrder(){
        core.refreshOrderView();
    }

    /**
     * Ignored while the core is gathering choices. The rows come from core.getCurrentOrder()
     * during the rebuild; currentOrder is used only to decide whether to fall back to the logo.
     */
    public void displayOrder(Order currentOrder) {
        if (core.gettingChoices()) {
            return;
        }

        // The list is shown before the rebuild and hidden again afterwards if there is nothing to
        // show.
        posOrderViewTabPanel.setVisible(true); 

        logoPanel.setVisible(false);
        headerPanel.setVisible(true);
        scrollPane.setVisible(true);
        listPanelBorder.setVisible(true);

        boolean returnCheckMode = core.getReturnCheckMode();
        // A pink list background marks return-check mode.
        if (returnCheckMode) {
            listPanel.setBackground(Color.PINK);            
        }else {
            listPanel.setBackground(backColor);
        }
        
        // Blocks until any other rebuild has finished; see updateOrderListPanel.
        updateOrderListPanel();

        // The logo comes back only when there is no order, no pending tempLine and return-check
        // mode is off.
        if (!returnCheckMode && currentOrder==null && tempLine == null) {
            logoPanel.setVisible(true);
            headerPanel.setVisible(false);
            scrollPane.setVisible(false);
            listPanelBorder.setVisible(false);
        }else {
            updateOrderListSize();
        }
    }

    /**
     * Sets the list panel's size to listPosition only when the scroll bar's maximum is larger than
     * it, then shows the list and hides the logo.
     */
    private void updateOrderListSize() {
        int maxScroll = scrollPane.getVerticalScrollBar().getMaximum();
        // For example, a maximum of 800 and a listPosition of 500 set the preferred height to 500,
        // while a listPosition of 900 leaves the size as it was.
        if (maxScroll > listPosition) {
            listPanel.setMinimumSize(new Dimension(screenWidth-(this.sidePad*2),listPosition));
            listPanel.setMaximumSize(new Dimension(screenWidth-(this.sidePad*2),listPosition));
            listPanel.setPreferredSize(new Dimension(screenWidth-(this.sidePad*2),listPosition));

        }
 
        // Scrolling to the bottom is skipped while an item is being edited, which leaves the view
        // at the open edit field.
        if (!core.isEditingItem()) {
            scrollPaneToBottom();
        }
        logoPanel.setVisible(false);
        headerPanel.setVisible(true);
        scrollPane.setVisible(true);
        listPanelBorder.setVisible(true);
    }

    public void updateListFooter(Order currentOrder) {

    }

    /**
     * Always returns 0.
     */
    public int getDisplayGuestCount() {
        int displayGuestCount = 0;
        return displayGuestCount;
    }

    public void editLineItem(ListItem listItem) {
    }

    /**
     * Queued on the Swing event thread so it runs after events already pending, such as the layout
     * requested by revalidate, and reads the maximum for the new list size.
     */
    private void scrollPaneToBottom() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
                scrollPane.getVerticalScrollBar().setValue(maxValue);
            }
        });
    }

    /**
     * Rebuilds listOfItems from the sorted order lines plus tempLine, then brings listPanel into
     * line with it. Rows are built with addToDisplay false, so only the reconciliation below
     * changes the panel.
     */
    private void updateOrderListPanel() {
        // Polls every 100 ms until no other rebuild is running, then holds the core flag until the
        // end of the method; an interrupt is reported and the wait continues.
        while(core.isUpdatingOrderView()) {
          try {
              Thread.sleep(100);    //Wait 1/10 second
          }
          catch (InterruptedException ex) {
              core.raiseException(ex);
          }      
        }
        
        // Set here and cleared at the end; an exception between the two leaves it set, and later
        // rebuilds then keep waiting.
        core.setUpdatingOrderView(true);
        
        // A fresh list and counters, so row shading restarts with gray for every rebuild.
        listOfItems = new Vector<ListItem>();
        listPosition = 0;
        listCount = 0;
        Order currentOrder = core.getCurrentOrder();
        if(currentOrder != null) {
            // The sorted list is written back into the order, so the order itself now holds its
            // lines in display order.
            currentOrder.lineItems = core.sortMasterLineItems(currentOrder.lineItems);

            int len = currentOrder.lineItems.size();   
            for (int i=0; i<len; i++) {
                LineItem lineItem = (LineItem)currentOrder.lineItems.get(i);
                addDisplayLineItem(lineItem,false);  
            }
        }
        
        if (tempLine != null) {
            addDisplayLineItem(tempLine,false);              
        }
        
        // Saved because the match loop below overwrites listPosition with each row's own position.
        int lastListPosition = listPosition;

        int displayCount = 0;
        if (listOfItems != null) {
            displayCount = listOfItems.size();
        }
        int panelCount = listPanel.getComponentCount(); 

        // If the counts agree, only rows whose ListItem differs by equals are replaced; otherwise
        // every panel is removed and all rows are recreated.
        if (panelCount == displayCount) {
            for (int i = 0; i < panelCount; i++) {
                Component thisComponent = listPanel.getComponent(i);
                // Edit fields and buttons added to listPanel count toward panelCount but are
                // skipped here, since only row panels hold a ListItem.
                if (thisComponent.getClass() == DisplayRetailItemPanelIL.class) {
                    ListItem listPanelItem = ((DisplayRetailItemPanelIL)thisComponent).getListItem();
                    ListItem displayItem = (ListItem)listOfItems.get(i);
                    listPosition = displayItem.listPosition;
                    
                    // The stale panel is replaced at the same index so the component order keeps
                    // matching listOfItems.
                    if (!listPanelItem.equals(displayItem)) {
                        listPanel.remove(i);
                        DisplayRetailItemPanelIL itemPanel = new DisplayRetailItemPanelIL(core,this,displayItem,this.showItemId, this.showOriginalPrice);
                        itemPanel.setPosition();
                        listPanel.add(itemPanel,i); 
                    }         
                }
            }
            // The saved value is put back after the match loop.
            listPosition=lastListPosition;
        }else {
            // The full rebuild also removes any open edit field or button from listPanel.
            listPosition = 0;
            listPanel.removeAll();
            if (listOfItems != null) {
                for (int i=0; i<listOfItems.size(); i++) {
                    ListItem displayItem = (ListItem)listOfItems.get(i);
                    DisplayRetailItemPanelIL itemPanel = new DisplayRetailItemPanelIL(core,this,displayItem,this.showItemId, this.showOriginalPrice);
                    itemPanel.setPosition();
                    listPanel.add(itemPanel); 
                }
            }  
        } 
        
        listPanel.revalidate();
        listPanel.repaint();

        // Releases the flag that other rebuilds wait on.
        core.setUpdatingOrderView(false);
    }
    
    /**
     * Works on pairs of calls: the first records y, the second compares and scrolls one step, then
     * clears dragStart. Equal y values scroll nothing but still clear the start.
     */
    public void orderListPanelDragged(int y) {
       if (dragStart == 0) {
          dragStart = y;
       }else {
          // The loop body runs once per call.
          for (int i=0; i<1; i++) {
             // Dragging down (start 200, now 240) asks for a small rectangle 71 pixels above the
             // viewport's top, which scrolls the list up.
             if (dragStart < y) {
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int top = viewRectangle.y;
                listPanel.scrollRectToVisible(new Rectangle(0,top-71,10,5));
             }
             // Dragging up asks for a rectangle 61 pixels below the viewport's bottom, which
             // scrolls the list down.
             if (dragStart > y) {
                Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                int bottom = viewRectangle.y+viewRectangle.height;
                listPanel.scrollRectToVisible(new Rectangle(0,bottom+61,10,10));
             }
             try {
               Thread.currentThread().sleep(50);
             }
             catch (InterruptedException ex) {
               core.raiseException(ex);
             }               
          }
          // After a 50 ms pause on the caller's thread, the next drag event starts a new pair.
          dragStart = 0;
          
       }
    }

    /**
     * The frame is borderless, fixed in size and uses absolute layout; closing it disposes only
     * this frame.
     */
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    public static void main(String args[]) 
    {

    }


    /**
     * Ends the whole Java process with status 0, not only this view.
     */
    public void abort() 
    {
        System.exit(0);
    }

    /**
     * Commits any open edit first, then flips the line's taxable flag.
     */
    public void toggleLineTaxable(LineItem lineItem) {
        checkIfDoneEditing();           
        // On a reopened order the change needs the core's access check to pass.
        if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
            return;
        }           

        lineItem.tax.taxable = !lineItem.tax.taxable;
        // Only lines with an item id are pushed to the core and marked as changed; for other lines
        // the flag changes on the object only.
        if (lineItem.itemId != null) {
            this.core.setCurrentLine(lineItem);
            this.core.updateCurrentOrderLineItem();
            this.core.orderChanged();
        }
    }

    /**
     * Creates tempLine on first use; setPrice and setQuantity fill the same object until addLine
     * or a removal clears it.
     */
    public void setPrice(double amount) {
        if (this.tempLine == null) {
            this.tempLine = new LineItem();
        }
        this.tempLine.price = amount;
        this.showCurrentOrder();
    }

    /**
     * Same as setPrice, for the quantity of the pending line.
     */
    public void setQuantity(double quantity) {
        if (this.tempLine == null) {
            this.tempLine = new LineItem();
        }
        this.tempLine.quantity = quantity;
        this.showCurrentOrder();
    }

    public void returnLineItem(LineItem lineItem) {
        core.returnLineItem(lineItem);
    }

    /**
     * Identity comparison: the pending line is dropped locally without asking, while a real line
     * first has any open edit committed and then goes to the core's void prompt.
     */
    public void removeLineItem(LineItem lineItem) {
        if (this.tempLine != null && lineItem == this.tempLine){
            this.tempLine = null;
            this.showCurrentOrder();       
        }else {
            checkIfDoneEditing();  
            core.askVoidLineItem(lineItem);
        }
    }

    /**
     * Drops any pending entered price or quantity and redraws.
     */
    public void removeTempLineItem() {
        this.tempLine = null;
        this.showCurrentOrder();       
    }

    /**
     * Opens a quantity field over the row's quantity cell, if the core allows price edits on the
     * line and, on a reopened order, the access check passes.
     */
    public void editLineQuantity(Rectangle bounds,ListItem listItem) {
        if (!this.core.itemPriceEditable(listItem.lineItem,true)){
            return;
        }

        if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
            return;
        }           

        // With no edit open in the core, the flags are only reset, since no field needs
        // committing; otherwise the open edit is committed and waited for first.
        if (!this.core.isEditingItem()) {
            cancelAllEditing();
        }else {
            checkIfDoneEditing(); 
        }
        
        editingQuantity = true;
        editingLineItem = listItem.lineItem;
        this.core.setIsEditingItem(true);
        
        quantityEdit = new JTextField();
        listPanel.add(quantityEdit);
        // bounds is relative to the row, so the row's listPosition is added to y; the field starts
        // 10 pixels further left and is 10 pixels wider.
        quantityEdit.setBounds(bounds.x-10,bounds.y+listItem.listPosition,bounds.width+10,bounds.height);  
        quantityEdit.setBackground(Color.white);
        quantityEdit.setForeground(Color.red);
        quantityEdit.setFont(this.fontStandard);
        quantityEdit.setText(this.quantityDecimal.format(editingLineItem.quantity)); 
        quantityEdit.requestFocus();
        quantityEdit.selectAll();
                
        // Releasing Enter (key character 10) commits through updateLineQuantity.
        quantityEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt){
                if (evt.getKeyChar() == 10) {
                    updateLineQuantity(editingLineItem);
                }
            }
        });

        // Losing focus only removes the field; the flags and core editing state stay set, so the
        // typed value is committed at the next checkIfDoneEditing.
        quantityEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {}
            public void focusLost(FocusEvent e) {
                if (quantityEdit != null) {
                    listPanel.remove(quantityEdit);
                }                    
            }
        });

        // The sign button appears only for lines whose masterItem is 0: minus for a positive
        // quantity, plus otherwise. It sits 45 pixels left of the cell.
        if (editingLineItem.masterItem==0) {
            if (editingLineItem.quantity > 0) {
                plusMinusButton = new ButtonPanel(this,25,bounds.height-4,minusImage,fontStandard,"",Color.black); 
            }else {
                plusMinusButton = new ButtonPanel(this,25,bounds.height-4,plusImage,fontStandard,"",Color.black); 
            }
            listPanel.add(plusMinusButton);
            plusMinusButton.setBorder(null);
            plusMinusButton.setEnabled(true);
            plusMinusButton.setBackground(listItem.backgroundColor);
            plusMinusButton.setLocation(bounds.x-45,bounds.y+listItem.listPosition+2);
            // Stores the button's bounds in row-relative coordinates, with y 2 instead of the list
            // offset.
            listItem.plusMinusImageBounds = new Rectangle(bounds.x-45,2,25,bounds.height-4);
        }
    }  
    
    /**
     * Parses the field and passes the value through the core's quantity limit; a parse failure or
     * any exception from the limit check keeps the old quantity, which counts as no change.
     */
    private void updateLineQuantity(LineItem lineItem) {       
        if (lineItem == null) {
          return;  
        }
        core.setCurrentLine(lineItem);

        // The starting 1 is always replaced, either by the parsed value or by the old quantity.
        double newQuantity = 1;
        String quantity = quantityEdit.getText();
        try {
            newQuantity = Double.valueOf(quantity).doubleValue();  
            newQuantity = core.checkQuantityLimit(newQuantity,lineItem.quantity);
            // Keeps a negative line negative: old -2 and typed 3 give -3. An old value within
            // 0.0001 of zero is not treated as negative.
            if (lineItem.quantity < -.0001 && newQuantity > .0001) { //Don't change sign of quantity who's value is (about) zero
                newQuantity*=-1;
            }
        }catch (Exception ex) {
            newQuantity = lineItem.quantity;
        }     

        // The field and button are removed and the state cleared before the core is told of the
        // change.
        listPanel.remove(quantityEdit);
        if (plusMinusButton != null) {
           listPanel.remove(plusMinusButton);
        }
        listPanel.revalidate();
        listPanel.repaint();
        quantityEdit = null;
        plusMinusButton = null;
        editingQuantity = false;

        // Only a real difference goes to the core; an equal value just ends the core's editing
        // state.
        if ((newQuantity < lineItem.quantity) || (newQuantity>lineItem.quantity)) {
             core.updateLineQuantity(lineItem,newQuantity);
        }else {
            core.setIsEditingItem(false);
        }
    }

    /**
     * Price edits apply only to lines with an item id that are not gift cards and have no comp
     * reason.
     */
    public void editLinePrice(Rectangle bounds,ListItem listItem) {
        if (listItem.lineItem.itemId != null
          && !listItem.lineItem.isGiftCard
          && listItem.lineItem.compReason.isEmpty()) {
            if (listItem.lineItem.isBundle &&  this.core.hasGroupLineItemChanged(listItem.lineItem.id)) {
                return;
            }

            // Prices set from a barcode cannot be edited here; changedPrice otherwise holds the id
            // of the user who changed the price.
            if (listItem.lineItem.changedPrice.equalsIgnoreCase("Barcode")) {
                return;
            }

            if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
                return;
            }

            if (!this.core.isEditingItem()) {
                cancelAllEditing();
            }else {
                checkIfDoneEditing(); 
            }
            editingPrice = true;
            editingLineItem = listItem.lineItem;
            this.core.setIsEditingItem(true);

            priceEdit = new JTextField();
            listPanel.add(priceEdit);
            priceEdit.setBounds(bounds.x-10,bounds.y+listItem.listPosition,bounds.width+10,bounds.height);
            priceEdit.setBackground(Color.white);
            priceEdit.setForeground(Color.red);
            priceEdit.setFont(this.fontStandard);
            priceEdit.setText(this.priceDecimal.format(editingLineItem.price)); 
            priceEdit.requestFocus();
            priceEdit.selectAll();

            priceEdit.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent evt){
                    if (evt.getKeyChar() == 10) {
                       updateLinePrice(editingLineItem);
                    }
                }
            });

            priceEdit.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                    if (priceEdit != null) {
                       listPanel.remove(priceEdit);
                    }                     
                }
            });

            // The percent button sits 5 pixels right of the price field and turns the typed number
            // into a discount through discountPctSelected.
            discountPctButton = new ButtonPanel(this,25,bounds.height,pctImage,fontStandard,"",Color.black); 
            listPanel.add(discountPctButton);
            discountPctButton.setBorder(null);
            discountPctButton.setEnabled(true);
            discountPctButton.setBackground(listItem.backgroundColor);
            discountPctButton.setLocation(bounds.x+bounds.width+5,bounds.y+listItem.listPosition);

            // For loyalty-redeemable lines the core is asked for a redeemed price; a different
            // price is put into the field and committed at once, otherwise the field stays open.
            if (editingLineItem.loyaltyRedeemable) {
                double oldPrice = editingLineItem.price;
                double newPrice = this.core.askRedeemLoyalty(listItem.lineItem, editingLineItem.price);
                if (newPrice < oldPrice || newPrice > oldPrice) {
                    priceEdit.setText(this.priceDecimal.format(newPrice)); 
                    updateLinePrice(editingLineItem);
                }
            }            
        }      
    }   
    
    /**
     * Reads the number in the price field as a percentage off the current price. Price 20.00 with
     * 15 typed gives 20 - 3 = 17.00, which is then committed; text that is not a number gives 0,
     * so the unchanged price is committed.
     */
    public void discountPctSelected(ListItem listItem) {
        if (discountPctButton == null) {
            return;
        }
        double discountPct = 0.0;
        String price = priceEdit.getText();
        try {
            discountPct = Double.valueOf(price).doubleValue()/100;
        }catch (Exception ex) {
            discountPct = 0.0;
        }
        // Above 100 percent a message is shown and the field stays open for another entry.
        if (discountPct > 1) {
            this.core.showMessageBox(this, this.core.getLiteral("Discount Percentage cannot be greater than 100."),"",null);
        }else {
            // The discounted price is formatted with the price pattern first, so it is rounded to
            // the configured decimals before updateLinePrice parses it.
            priceEdit.setText(this.priceDecimal.format(editingLineItem.price - (editingLineItem.price * discountPct))); 
            updateLinePrice(editingLineItem);
        }
    }

    /**
     * Parses the field (keeping the old price if it cannot be parsed) and applies the core's price
     * limit, then removes the field and button and ends the edit through updateLineItem.
     */
    private void updateLinePrice(LineItem lineItem) {
        if (lineItem == null) {
            return;
        }

        this.core.setCurrentLine(lineItem);

        double newPrice = 0;
        String price = priceEdit.getText();
        try {
            newPrice = Double.valueOf(price).doubleValue();
        }catch (Exception ex) {
            newPrice = lineItem.price;
        }

        // The limit applies to both the parsed and the fallback value.
        newPrice = this.core.checkPriceLimit(newPrice,lineItem.price);

        listPanel.remove(priceEdit);
        listPanel.remove(discountPctButton);
        listPanel.revalidate();
        listPanel.repaint();    

        boolean wasChanged = false;
        if ((newPrice < lineItem.price)
          || (newPrice > lineItem.price)) {

            // A changed price is applied only if the line has a comp reason or the core grants the
            // access check; lines reaching here from editLinePrice have an empty compReason, so
            // for them the access check alone decides.
            if (!lineItem.compReason.isEmpty()
              || this.core.hasAccess(524288L)) {
                wasChanged = true;

                lineItem.price = newPrice;
                // The total is recomputed from the quantity, for example 3 at 4.50 gives 13.50;
                // the current user's id and any current manager's id are stored on the line.
                lineItem.total = lineItem.quantity * newPrice;
                lineItem.changedPrice = this.core.getPOSCurrentUser().id;
                User manager = this.core.getCurrentManager();
                if (manager != null) {
                    lineItem.manager = manager.id;
                }
            }
        }

        priceEdit = null;
        discountPctButton = null;
        editingPrice = false;
        // Always called so the core's editing state ends; orderChanged follows only when the price
        // was applied.
        updateLineItem(lineItem,wasChanged);
    }  
    
    /**
     * Opens a total field over the row's total cell under the same permission checks as the
     * quantity edit, with no extra button.
     */
    public void editLineTotal(Rectangle bounds,ListItem listItem) {
        if (!this.core.itemPriceEditable(listItem.lineItem,true)){
            return;
        }
        if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
            return;
        }           

        if (!this.core.isEditingItem()) {
            cancelAllEditing();
        }else {
            checkIfDoneEditing(); 
        }
        editingTotal = true;
        editingLineItem = listItem.lineItem;
        this.core.setIsEditingItem(true);        

        totalEdit = new JTextField();
        listPanel.add(totalEdit);
        totalEdit.setBounds(bounds.x-10,bounds.y+listItem.listPosition,bounds.width+10,bounds.height);  
        totalEdit.setBackground(Color.white);
        totalEdit.setForeground(Color.red);
        totalEdit.setFont(this.fontStandard);
        // Shown with the total pattern, so a total edit starts from the rounded display value.
        totalEdit.setText(this.totalDecimal.format(editingLineItem.total)); 
        totalEdit.requestFocus();
        totalEdit.selectAll();
        
        totalEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt){
                if (evt.getKeyChar() == 10) {
                    updateLineTotal(editingLineItem);
                }
            }
        });

        totalEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {}
            public void focusLost(FocusEvent e) {
                if (totalEdit != null) {
                   listPanel.remove(totalEdit);
                }                    
            }
        });
    }              
    
    /**
     * Turns a typed total into a new price or quantity, depending on the line. Unparseable text
     * keeps the old total, which counts as no change.
     */
    private void updateLineTotal(LineItem lineItem) {
        if (lineItem==null) {
          return;
        }

        core.setCurrentLine(lineItem);

        double newTotal = 0;
        String total = totalEdit.getText();
        try {
            newTotal = Double.valueOf(total).doubleValue();
        }catch (Exception ex) {
            newTotal = lineItem.total;
        }

        boolean wasChanged = false;
        listPanel.remove(totalEdit);
        listPanel.revalidate();
        listPanel.repaint();  

        // Any real difference counts as a change unless a limit check below hands back the old
        // value.
        if ((newTotal<lineItem.total) || (newTotal>lineItem.total)) {
            wasChanged = true;

            // A total within 0.0001 of zero zeroes the price and keeps the quantity.
            if ((newTotal<.0001) && (newTotal>-.0001)) {
                lineItem.price = 0;
                lineItem.total = newTotal;
            }else if ((lineItem.price<.0001) && (lineItem.price>-.0001)) {
                double newPrice = newTotal / lineItem.quantity;
                newPrice = core.checkPriceLimit(newPrice,lineItem.price);
                // An exact match with the old price after the limit counts as no change, and the
                // line is left as it was.
                if (newPrice == lineItem.price){
                    wasChanged = false;
                }else {
                    lineItem.total = newTotal;
                    lineItem.price = newPrice;
                }
            }else {
                // Otherwise the quantity is derived: price 2.50 and total 10 give quantity 4,
                // subject to the quantity limit.
                double newQuantity = newTotal / lineItem.price;
                newQuantity = core.checkQuantityLimit(newQuantity,lineItem.quantity);
                // An exact match with the old quantity after the limit counts as no change, and
                // the line is left as it was.
                if (newQuantity == lineItem.quantity){
                    wasChanged = false;
                }else {
                    lineItem.total = newTotal;
                    lineItem.quantity = newQuantity;
                }
            }
        }

        totalEdit = null;
        editingTotal = false;
        updateLineItem(lineItem, wasChanged);
    }  

    /**
     * Pushes the line to the core and ends the core's editing state; this lets the wait loop in
     * checkIfDoneEditing go on. orderChanged runs only when something changed.
     */
    private void updateLineItem(LineItem lineItem, boolean wasChanged) {

        this.core.setCurrentLine(lineItem);
        this.core.updateCurrentOrderLineItem();
        core.setIsEditingItem(false);
        if (wasChanged){
          core.orderChanged();                                 
        }
    }

    /**
     * Clears only the flags; it does not remove fields or reset editingLineItem.
     */
    private void cancelAllEditing() {
          editingDescription = false;
          editingQuantity = false;
          editingPrice = false;              
          editingTotal = false;   
    }

    /**
     * Commits whichever edit is open, testing the flags in a fixed order so only the first true
     * one is committed.
     */
    private void checkIfDoneEditing() {
        if (editingDescription){
            updateDescription(editingLineItem);
        }else if (editingQuantity) {
            updateLineQuantity(editingLineItem);
        }else if (editingPrice) {
            updateLinePrice(editingLineItem);
        }else if (editingTotal) {
            updateLineTotal(editingLineItem);
        }

        // Then blocks the calling thread, polling every 100 ms, until the core is neither editing
        // nor calculating.
        while (this.core.isEditingItem() || this.core.isCalculating()) { 
           try {
             Thread.sleep(100);    //Wait 1/10 second
           }
           catch (Exception ex) {
             core.raiseException(ex);
           }      
        }
    }

    /**
     * Opens a description field for lines with an item id that are not gift cards and have no comp
     * reason, after the reopened-order check and a separate access check.
     */
    public void editDescription(Rectangle bounds,ListItem listItem) {
        if (listItem.lineItem.itemId != null
          && !listItem.lineItem.isGiftCard
          && listItem.lineItem.compReason.isEmpty()) {
            if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
                return;
            }
            // Description edits always need this access check, whether or not the order was
            // reopened.
            if (!this.core.hasAccess(1099511627776L)) {
                return;
            }

            if (!this.core.isEditingItem()) {
                cancelAllEditing();
            }else {
                checkIfDoneEditing(); 
            }
            editingDescription = true;
            editingLineItem = listItem.lineItem;
            this.core.setIsEditingItem(true);

            descriptionEdit = new JTextField();
            listPanel.add(descriptionEdit);
            descriptionEdit.setBounds(bounds.x-10,bounds.y+listItem.listPosition,bounds.width+10,bounds.height);  
            descriptionEdit.setBackground(Color.white);
            descriptionEdit.setForeground(Color.red);
            descriptionEdit.setFont(this.fontStandard);
            descriptionEdit.setText(editingLineItem.itemDescription); 
            descriptionEdit.requestFocus();
            descriptionEdit.selectAll();
            
            // With no focus listener, the field stays until Enter or the next commit through
            // checkIfDoneEditing.
            descriptionEdit.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent evt){
                    if (evt.getKeyChar() == 10) {
                        updateDescription(editingLineItem);
                    }
                }
            });
        }
    }   

    /**
     * Trims the typed text and stores it, marking the description as changed, only if it differs
     * ignoring case.
     */
    private void updateDescription(LineItem lineItem) {
        if (lineItem == null) {
            return;
        }

        core.setCurrentLine(lineItem);

        boolean wasChanged = false;
        String newDescription = descriptionEdit.getText().trim();
        // A change of case alone is ignored: "cola" typed as "COLA" leaves the line and
        // changedDescription untouched.
        if (!lineItem.itemDescription.equalsIgnoreCase(newDescription)) {
            wasChanged = true;
            lineItem.changedDescription = true;
            lineItem.itemDescription = newDescription;
        }

        listPanel.remove(descriptionEdit);
        listPanel.revalidate();
        listPanel.repaint();  
        descriptionEdit = null;
        editingDescription = false;
        updateLineItem(lineItem, wasChanged);
    }

    /**
     * Always returns null.
     */
    public ArrayList getVatList() {
        return null;
    }

    /**
     * Only the reopened-order access check applies; the line becomes the core's current line
     * before its serial number screen opens.
     */
    public void editSerialNumber(ListItem listItem) {
        if (this.core.isOrderReopened() && !this.core.hasAccess(137438953472L,false,true)) {
            return;
        }           
        this.core.setCurrentLine(listItem.lineItem);
        this.core.showEditSerialNumberScreen();
    }
    
    /**
     * Sleeps one second per round and, once the core reports a socket connection and a main
     * module, runs startProcessing on this thread a single time and ends. Interrupts are passed to
     * the core and polling goes on.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {

          while (true) {
             // sleep is static, so it pauses this polling thread; the Thread object made here is
             // never started.
             Thread doSomething = new Thread();  
             try {
               doSomething.sleep(1000);
             }
             catch (InterruptedException ex) {
               core.raiseException(ex);
             }                  

             // Both conditions must hold in the same round; until then startProcessing does not
             // run.
             if (core.getSocketConnection() && core.getPOSMainModule() != null) {
                 startProcessing();
                 return;
             }
          } 

        } 
    }
}
