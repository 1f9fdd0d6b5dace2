/*
 * Shows the current order as rows of line items inside a tab panel owned by the core, with a
 * header row, a scrolling list and a centred logo that replaces them when there is no order.
 * initialize registers the module with the core and starts a ProcessThread that polls once a
 * second until the core reports a socket connection and a main module; only then does
 * startProcessing build the layout and set isLoaded, which displayOrder waits for. displayOrder
 * rebuilds listOfItems from the core's sorted order lines plus any temporary line made by setPrice
 * or setQuantity, then fits the row panels to that list. Quantity, price, total and description
 * are edited inline: a text field is laid over the row, Enter commits through an update method,
 * and updateLineItem hands the line back to the core. Only one edit runs at a time, tracked by the
 * editing flags and the core's editing state, and checkIfDoneEditing commits a pending edit and
 * then waits for the core before other actions go on.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import RenreTor.ButtonPanel;
import RenreTor.DisplayRetailItemPanelGP;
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
 * Its own frame holds no widgets, since initComponents leaves the content pane empty; the header,
 * list and logo are all added to the core's order view tab panel. The frame is passed as the
 * parent for message boxes and as the owner of the ButtonPanel buttons.
 */
public class DisplayRetailOrderViewGP extends javax.swing.JFrame implements DisplayOrderViewBase {
      
    /**
     * Set by initialize. Almost every method dereferences it, so initialize must run before
     * anything else is called.
     */
    public TorleNorCore core = null;
    /**
     * String settings read by key: TabName, PriceDecimals, QuantityDecimals, TotalDecimals, Top,
     * Left, Width, Height, ShowItemId and ShowOriginalPrice. It must not be null, because
     * initialize reads it at once.
     */
    Hashtable parameters = null;

    JFrame posMainFrame = null;
    JPanel posOrderViewTabPanel = null;
    JPanel listPanel = null;
    /**
     * Vertical offset used when sizing the list. This class only resets it to 0 or restores a
     * saved value; its other values come from setListPosition callers, and updateOrderListSize
     * uses it as the list panel height.
     */
    int listPosition = 0;
    /**
     * Zero means no drag sample is waiting; orderListPanelDragged stores the first y here and
     * resets it to zero after the second.
     */
    int dragStart = 0;
    /**
     * Line height of the heading font plus 10 pixels of padding; it sets the header height and the
     * top of the list area.
     */
    int fontHeight = 0;
    /**
     * Pixel size of the module area, taken as a percentage of the main frame in startProcessing.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    JPanel listPanelBorder = null;
    JScrollPane scrollPane = null;
    LogoPanel logoPanel = null;
    Color backColor = null;
    Font fontStandard = null;
    Color headerColor = null;
    JPanel headerPanel = null;
    /**
     * ListItems in display order, rebuilt from scratch by updateOrderListPanel and appended to by
     * addDisplayLineItem.
     */
    Vector listOfItems = null;
    /**
     * Count of ListItems built since the last rebuild; its parity picks the row shading and it is
     * passed to each ListItem as its index.
     */
    int listCount = 0;   
    /**
     * A line not yet in the order, made by setPrice or setQuantity and drawn after the order's
     * lines. addLine, removeTempLineItem and removing this same line all clear it.
     */
    LineItem tempLine = null;    
    Vector displayLineItems = null;
    /**
     * Set only at the very end of startProcessing, so displayOrder cannot touch components that do
     * not exist yet.
     */
    boolean isLoaded = false;
    
    /**
     * Formatters built once in startProcessing from the pattern strings below; they are null until
     * then.
     */
    DecimalFormat quantityDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat totalDecimal = null;
    /**
     * Positive and negative subpatterns: "####0.00" gives at least one integer digit and exactly
     * two decimals, so 3.5 prints as "3.50" and -3.5 as "-3.50". startProcessing may replace these
     * defaults.
     */
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    /**
     * At most one of these edit fields is in use at a time, matching the editing flag that is set.
     */
    JTextField descriptionEdit = null;
    JTextField quantityEdit = null;
    JTextField priceEdit = null;
    JTextField totalEdit = null;
    ButtonPanel discountPctButton = null;
    ButtonPanel plusMinusButton = null;
    /**
     * The line under inline edit, shared by all four edit kinds and read again by the Enter
     * handlers when they commit.
     */
    LineItem editingLineItem = null;
    /**
     * Set by the matching edit method and cleared by its update method or cancelAllEditing;
     * checkIfDoneEditing commits the first one set, in the order description, quantity, price,
     * total.
     */
    boolean editingDescription = false;
    boolean editingQuantity = false;
    boolean editingPrice = false;        
    boolean editingTotal = false;        
    Image pctImage = null;
    Image plusImage = null;
    Image minusImage = null;
    /**
     * Pixels trimmed from each side, so panels are screenWidth - 4 wide.
     */
    int sidePad = 2;
    /**
     * Stays true unless the ShowItemId parameter is "False" in any case; showOriginalPrice works
     * the other way and needs "true".
     */
    boolean showItemId = true;
    boolean showOriginalPrice = false;
    
    /**
     * Only the bare frame is set up here; the visible components are built later by
     * startProcessing.
     */
    public DisplayRetailOrderViewGP() {
        initComponents();
    }

    /**
     * The argument is ignored; it only reveals the tab bar and order view. posOrderViewTabPanel is
     * assigned in startProcessing, so this must not be called before that.
     */
    public void output(String output) {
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
        return isLoaded;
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
    
    public void setListPosition(int position) {
        listPosition = position;
    }    
    
    /**
     * Returns before any component is built, because the layout is made later on ProcessThread;
     * callers can check isLoaded. A tab is added only when TabName is present and not empty.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        
        String tabName = (String) parameters.get("TabName");
        if (tabName != null && tabName.length() > 0) {
            core.addToTabBar(this,tabName,false);
            core.setHasInvoiceTab(true);
        }
        
        pctImage = core.getImage("pct.png");
        plusImage = core.getImage("plus.png");
        minusImage = core.getImage("minus.png");
        
        // Registered as both the tab module and the order view module, so the core sends both
        // kinds of calls here.
        core.setPOSOrderViewTabModule(this);
        core.setPOSOrderViewModule(this);
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }        
    
    /**
     * Runs on ProcessThread once the connection check passes: it picks the number formats, works
     * out the geometry, builds the header, list and logo, and sets the first visibility.
     */
    private void startProcessing() {
        
        // Number formats

        String temp = (String) parameters.get("PriceDecimals");
        // Only "0" to "4" are recognised; any other value keeps the two-decimal default. The same
        // rule holds for quantity and total below.
        if (temp != null) {
            if (temp.equalsIgnoreCase("0")) {
                priceFormat = "####0;-####0";
            } else if (temp.equalsIgnoreCase("1")) {
                priceFormat = "####0.0;-####0.0";
            } else if (temp.equalsIgnoreCase("2")) {
                priceFormat = "####0.00;-####0.00";
            } else if (temp.equalsIgnoreCase("3")) {
                priceFormat = "####0.000;-####0.000";        
            } else if (temp.equalsIgnoreCase("4")) {
                priceFormat = "####0.0000;-####0.0000";        
            } 
        }                
        
        temp = (String) parameters.get("QuantityDecimals");
        if (temp != null) {
            if (temp.equalsIgnoreCase("0")) {
                quantityFormat = "####0;-####0";
            } else if (temp.equalsIgnoreCase("1")) {
                quantityFormat = "####0.0;-####0.0";
            } else if (temp.equalsIgnoreCase("2")) {
                quantityFormat = "####0.00;-####0.00";
            } else if (temp.equalsIgnoreCase("3")) {
                quantityFormat = "####0.000;-####0.000";        
            } else if (temp.equalsIgnoreCase("4")) {
                quantityFormat = "####0.0000;-####0.0000";        
            } 
        }          
        
        temp = (String) parameters.get("TotalDecimals");
        if (temp != null) {
            if (temp.equalsIgnoreCase("0")) {
                totalFormat = "####0;-####0";
            } else if (temp.equalsIgnoreCase("1")) {
                totalFormat = "####0.0;-####0.0";
            } else if (temp.equalsIgnoreCase("2")) {
                totalFormat = "####0.00;-####0.00";
            } else if (temp.equalsIgnoreCase("3")) {
                totalFormat = "####0.000;-####0.000";        
            } else if (temp.equalsIgnoreCase("4")) {
                totalFormat = "####0.0000;-####0.0000";        
            } 
        }           
        
        priceDecimal = new DecimalFormat(priceFormat);
        totalDecimal = new DecimalFormat(totalFormat);
        quantityDecimal = new DecimalFormat(quantityFormat);         
        
        // Top, Left, Width and Height are whole-number percentages of the main frame, defaulting
        // to 10, 55, 30 and 80. Text that is not an integer makes Integer.valueOf throw, and
        // startProcessing stops before isLoaded is set.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "55";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "30";
        }        
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }        
        
        posMainFrame = (JFrame) core.getPOSMainFrame();
        
        Dimension screenSize = posMainFrame.getSize();
        // Example with a 1000 by 800 frame and the defaults: screenX = 1000 * 55 / 100 = 550,
        // screenY = 800 * 10 / 100 = 80, screenWidth = 300 and screenHeight = 640. Multiplying
        // before dividing truncates only once.
        int screenX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int screenY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;        
        
        screenWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;        
        screenHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;
      
        posOrderViewTabPanel = core.getPOSOrderViewTabPanel();
        posOrderViewTabPanel.setLayout(null);
        // Null layout, so every child is placed by hand. In the example the panel sits at x 552
        // and is 296 wide.
        posOrderViewTabPanel.setBounds(screenX + sidePad, screenY, screenWidth - (sidePad * 2), screenHeight);
        
        backColor = core.getBackgroundColor("DisplayOrderHeader");

        Color headerTextColor = core.getTextColor("DISPLAY_ORDER_HEADER_TEXT");                
        headerColor = backColor;
        posOrderViewTabPanel.setBackground(backColor);
        fontStandard = core.getFont("ORDER_VIEW_HEADING");
        
        String parameter = (String) parameters.get("ShowItemId");
        if (parameter != null && parameter.equalsIgnoreCase("False")) {
            showItemId = false;
        }
        
        parameter = (String) parameters.get("ShowOriginalPrice");
        if (parameter != null && parameter.equalsIgnoreCase("true")) {
            showOriginalPrice = true;
        }        
        
        JLabel itemLabel = new JLabel();
        // The metrics come from the label that is then reused as the Item heading.
        FontMetrics fontMetrics = itemLabel.getFontMetrics((Font) fontStandard);
        fontHeight = fontMetrics.getHeight() + 10;
        
        headerPanel = new JPanel();
        headerPanel.setBackground(headerColor);
        headerPanel.setLayout(null);
        headerPanel.setBounds(0, 0, screenWidth - (sidePad * 2), fontHeight);           
        posOrderViewTabPanel.add(headerPanel);
        
        // With item ids, the Item heading starts at 5 and is 20% wide, and Quantity starts at 20%;
        // without them, Quantity starts at 25 pixels. For screenWidth 300 that puts Quantity at 60
        // and Description at 60 + 36 = 96.
        int xOffset = 25;
        if (showItemId == true) {
            xOffset = 5;
            itemLabel.setForeground(headerTextColor);
            itemLabel.setFont((Font) fontStandard);
            itemLabel.setText(core.getLiteral("Item"));
            itemLabel.setHorizontalAlignment(JLabel.LEFT);
            itemLabel.setBounds(xOffset, 0, (int) (screenWidth * 0.2), fontHeight);      
            headerPanel.add(itemLabel);     
            xOffset = (int) (screenWidth * 0.2);
        }            
        
        JLabel quantityLabel = new JLabel();
        quantityLabel.setForeground(headerTextColor);
        quantityLabel.setFont((Font) fontStandard);
        quantityLabel.setText(core.getLiteral("Quantity"));
        quantityLabel.setHorizontalAlignment(JLabel.LEFT);
        quantityLabel.setBounds(xOffset, 0, (int) (screenWidth * 0.1) - 5, fontHeight);      
        headerPanel.add(quantityLabel);
       
        if (showItemId == true) {   
            xOffset += (int) (screenWidth * 0.12);          
        } else {
            xOffset += (int) (screenWidth * 0.12);            
        }

        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setForeground(headerTextColor);
        descriptionLabel.setFont((Font) fontStandard);
        descriptionLabel.setText(core.getLiteral("Description"));
        descriptionLabel.setHorizontalAlignment(JLabel.LEFT);
        descriptionLabel.setBounds(xOffset, 0, (int) (screenWidth * 0.4), fontHeight);      
        headerPanel.add(descriptionLabel);
        
        // Original, Price, Tax and Total sit at fixed fractions (60%, 70%, 79%, 84%) of
        // screenWidth, each 10% wide, so showItemId does not move them.
        if (showOriginalPrice == true) {
            JLabel origPriceLabel = new JLabel();
            origPriceLabel.setForeground(headerTextColor);
            origPriceLabel.setFont((Font) fontStandard);
            origPriceLabel.setText(core.getLiteral("Original"));
            origPriceLabel.setHorizontalAlignment(JLabel.RIGHT);
            origPriceLabel.setBounds((int) (screenWidth * 0.6), 0, (int) (screenWidth * 0.1), fontHeight);      
            headerPanel.add(origPriceLabel);     
        }
        
        JLabel priceLabel = new JLabel();
        priceLabel.setForeground(headerTextColor);
        priceLabel.setFont((Font) fontStandard);
        priceLabel.setText(core.getLiteral("Price"));
        priceLabel.setHorizontalAlignment(JLabel.RIGHT);
        priceLabel.setBounds((int) (screenWidth * 0.7), 0, (int) (screenWidth * 0.1), fontHeight);      
        headerPanel.add(priceLabel);    
        
        JLabel taxableLabel = new JLabel();
        taxableLabel.setForeground(headerTextColor);
        taxableLabel.setFont((Font) fontStandard);
        taxableLabel.setText(core.getLiteral("Tax"));
        taxableLabel.setHorizontalAlignment(JLabel.CENTER);
        taxableLabel.setBounds((int) (screenWidth * 0.79), 0, (int) (screenWidth * 0.1), fontHeight);      
        headerPanel.add(taxableLabel);            
        
        JLabel totalLabel = new JLabel();
        totalLabel.setForeground(headerTextColor);
        totalLabel.setFont((Font) fontStandard);
        totalLabel.setText(core.getLiteral("Total"));
        totalLabel.setHorizontalAlignment(JLabel.RIGHT);
        totalLabel.setBounds((int) (screenWidth * 0.84), 0, (int) (screenWidth * 0.1), fontHeight);      
        headerPanel.add(totalLabel);            
        

        // Fills the space under the header, screenHeight - fontHeight tall, and holds the scroll
        // pane that wraps listPanel.
        listPanelBorder = new JPanel();
        listPanelBorder.setLayout(new BorderLayout());
        listPanelBorder.setBounds(0, fontHeight, screenWidth - (sidePad * 2), screenHeight - fontHeight);
        posOrderViewTabPanel.add(listPanelBorder);             
        
        listPanel = new JPanel();
        listPanel.setBackground(backColor);
        listPanel.setLayout(null);
        // Starts at 90% of screenHeight; updateOrderListSize later sets the height to
        // listPosition.
        listPanel.setMinimumSize(new Dimension(screenWidth - (sidePad * 2), (int) (screenHeight * 0.9)));
        listPanel.setMaximumSize(new Dimension(screenWidth - (sidePad * 2), (int) (screenHeight * 0.9)));
        listPanel.setPreferredSize(new Dimension(screenWidth - (sidePad * 2), (int) (screenHeight * 0.9)));
        
        scrollPane = new JScrollPane((JPanel) listPanel);
        scrollPane.setBorder(null);
        // The scroll bar is never shown; scrollPaneToBottom and orderListPanelDragged do the
        // scrolling.
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        listPanelBorder.add(scrollPane);          
        

        // The logo is scaled to fit 80% of a box that is 90% of the area, keeping its aspect
        // ratio. For a 300 by 640 area and a 500 by 200 logo, scale = min(216/500, 460.8/200) =
        // 0.432, giving 216 by 86. A small logo is enlarged the same way.
        double panelWidth = screenWidth * 0.9;
        double panelHeight = screenHeight * 0.9; 
        double imageWidth = 0;
        double imageHeight = 0;
        Image scaledImage = null;
        BufferedImage displayLogo = null;
        // With no logo bytes, the size stays 0 by 0 and a null image goes to LogoPanel.
        byte[] logo = core.getLogo();
        
        if (logo != null && logo.length > 0) {
            try {
                InputStream in = new ByteArrayInputStream(logo);
                displayLogo = ImageIO.read(in);
            } catch (IOException ex) {
                // A read failure is reported to the core and setup goes on without a logo.
                core.raiseException(ex);
            }         
            
            // Unreadable or unsupported logo data leaves no image
            if (displayLogo != null) {
                imageWidth = displayLogo.getWidth();
                imageHeight = displayLogo.getHeight();
                
                // Get scale factor
                double scale = Math.min((panelWidth * 0.8)/imageWidth, (panelHeight * 0.8)/imageHeight);

                // Set the size of image
                scaledImage = displayLogo.getScaledInstance((int) (imageWidth * scale), (int) (imageHeight * scale),Image.SCALE_SMOOTH); 
                imageWidth = scaledImage.getWidth(rootPane);
                imageHeight = scaledImage.getHeight(rootPane);
            }
        }
        
        logoPanel = new LogoPanel((DisplayOrderViewBase) this,(int) imageWidth, (int)imageHeight, scaledImage);
        logoPanel.setBackground(backColor);
        // Centred in the module area. In the example x = (300 - 216) / 2 = 42 and y = (640 - 86) /
        // 2 = 277.
        logoPanel.setLocation((int) ((screenWidth - (double) imageWidth) / 2.0), (int) (((double) screenHeight - (double) imageHeight) / 2.0));
        logoPanel.setBorder(null);
        posOrderViewTabPanel.add(logoPanel);  
        
        // New Swing components are visible by default, so this only hides the list when there is
        // no current order and the core is not in return-check mode.
        if (core.getCurrentOrder() == null && !core.getReturnCheckMode()) {
            logoPanel.setVisible(true);
            headerPanel.setVisible(false);
            listPanelBorder.setVisible(false);
            scrollPane.setVisible(false);
        }
        
        // Set last, so that displayOrder's wait ends only after every field above is assigned.
        isLoaded = true;
    }
        
    /**
     * If an inline edit is open, it is committed first and the row panel is not added here; the
     * next rebuild creates it. tempLine is cleared because the entry is now a real order line. A
     * zero price opens the core's edit view when price-on-zero is enabled, the price can be
     * edited, and the access check passes.
     */
    public void addLine(LineItem lineItem) {
        
        if (core.isEditingItem()) {
            checkIfDoneEditing();             
            addDisplayLineItem(lineItem,false);
        } else {
            addDisplayLineItem(lineItem,true);
        }        
        core.showCustomerDisplayItem(lineItem);
        
        tempLine = null;
        
        // listOfItems can still be null when the only lines seen so far were skipped voided lines,
        // so sizing is skipped then.
        if (listOfItems != null) {
            updateOrderListSize();
        }
        
        if (lineItem.price == 0 && core.getPriceOnZero() && core.itemPriceEditable(lineItem, true)) {
            if (core.hasAccess(524288L)) {
                core.showEditItemView(lineItem, true);
            }
        }
    }
    
    /**
     * Builds the ListItem for one line, always appends it to listOfItems and advances listCount,
     * and adds a row panel only when addToDisplay is true. A null line is ignored. Voided lines
     * marked not to print are skipped before counting, so they do not upset the alternating
     * shading.
     */
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay) {        
        ListItem listItem = null;        
        if (lineItem != null) {
            
            if (lineItem.doNotPrint && lineItem.status.equals("V")) {
                return;
            }
        
            Color backgroundColor = Color.WHITE;
            Color foregroundColor = Color.BLACK;
            String priceDiffText = "";        

            // Formatted with the current patterns; with the defaults, a quantity of 2 shows as "2"
            // and a price of 4.5 as "4.50".
            String quantityText = quantityDecimal.format(lineItem.quantity);
            String lineText = lineItem.itemDescription;
            String priceText = priceDecimal.format(lineItem.price);
            
            backgroundColor = Color.WHITE;
            foregroundColor = Color.BLACK;        
            // Even indexes, the first row included, get the light gray from the core; the others
            // stay white. Negative quantities get red text.
            if (listCount % 2 == 0) {
                backgroundColor = core.getBackgroundColor("lightGray");
            }
            
            if (lineItem.quantity < 0) {
                foregroundColor = Color.RED;
            }

            listItem = new ListItem("lineItem", lineItem, null, backgroundColor, foregroundColor, lineText, priceText, quantityText, priceDiffText, fontStandard, lineItem.sort, listCount);
            // Filled in even when the original price column is hidden.
            listItem.origPriceText = priceDecimal.format(lineItem.originalPrice);
            
            String serialNumberText = "";
            // serialNumber must not be null here, since isEmpty is called on it.
            if (!lineItem.serialNumber.isEmpty()) {
                serialNumberText = core.getLiteral("Serial") +" #: " + lineItem.serialNumber;
            }
            
            listItem.serialNumberText = serialNumberText;
            DisplayRetailItemPanelGP itemPanel = new DisplayRetailItemPanelGP(core, this, listItem, showItemId, showOriginalPrice);
            itemPanel.setPosition();
            
            if (addToDisplay) {
                listPanel.add(itemPanel);
            }
            
            if (listOfItems == null) {
                listOfItems = new Vector();
            }
            
            listOfItems.add(listItem); 
            
            listCount++;
            
            listPanel.revalidate();
            listPanel.repaint();  
        } 
    }
        
    /**
     * Redraw is left to the core rather than done here.
     */
    private void showCurrentOrder() {
        core.refreshOrderView();
    }
    
    /**
     * Returns at once while the core is getting choices, and otherwise blocks until
     * startProcessing has finished. The rebuild reads the core's current order; the argument is
     * only used to decide, with tempLine and return-check mode, whether to fall back to the logo.
     */
    public void displayOrder(Order currentOrder) {
        
        if (core.gettingChoices()) {
            return;
        }
            
        while (!isLoaded) {}
        
        posOrderViewTabPanel.setVisible(true);
        core.showInvoiceTabView();
        logoPanel.setVisible(false);
        headerPanel.setVisible(true);
        scrollPane.setVisible(true);
        listPanelBorder.setVisible(true);
        boolean returnCheckMode = core.getReturnCheckMode();
        if (returnCheckMode) {
            // Pink marks return-check mode, and the normal background comes back on the next
            // display outside it.
            listPanel.setBackground(Color.PINK);
        } else {
            listPanel.setBackground(backColor);
        }
        updateOrderListPanel();
        
        if (!returnCheckMode && currentOrder == null && tempLine == null) {
            logoPanel.setVisible(true);
            headerPanel.setVisible(false);
            scrollPane.setVisible(false);
            listPanelBorder.setVisible(false);
        } else {            
            updateOrderListSize();
        }
    }  
        
    /**
     * Sets the list panel's height to listPosition only when the scroll bar's maximum is larger
     * than it; otherwise the size stays as it was. It then shows the list in place of the logo.
     */
    private void updateOrderListSize() {
        
        int maxScroll = scrollPane.getVerticalScrollBar().getMaximum();
        if (maxScroll > listPosition) {            
            listPanel.setMinimumSize(new Dimension(screenWidth - (sidePad * 2),listPosition));
            listPanel.setMaximumSize(new Dimension(screenWidth - (sidePad * 2),listPosition));
            listPanel.setPreferredSize(new Dimension(screenWidth - (sidePad * 2),listPosition));
        }
        // It does not jump to the bottom during an inline edit, so the edit field stays where the
        // user put it.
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
    
    public int getDisplayGuestCount() {        
        int displayGuestCount = 0;
        return displayGuestCount;        
    }
    
    public void editLineItem(ListItem listItem) {
    }
    
    /**
     * Put off with invokeLater so it runs after pending layout from revalidate, once the scroll
     * bar's maximum reflects the new rows.
     */
    private void scrollPaneToBottom() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
                scrollPane.getVerticalScrollBar().setValue(maxValue);
            }
        });
    }
    
    /**
     * Rebuilds listOfItems and fits the row panels to it. It polls every 100 ms while the core
     * reports an update in progress, then sets that flag itself for its own run and clears it at
     * the end.
     */
    private void updateOrderListPanel() {
        
        // Allow other threads to finish
        
        while (core.isUpdatingOrderView()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                core.raiseException(ex);
            }
        }
        
        core.setUpdatingOrderView(true);
        
        listOfItems = new Vector(); 
        
        listPosition = 0;
        listCount = 0;
        
        Order currentOrder = core.getCurrentOrder();
        
        if (currentOrder != null) {   

            // The sorted list is written back, so the order itself is reordered, not just its
            // display.
            currentOrder.lineItems = core.sortMasterLineItems(currentOrder.lineItems);
            
            int len = currentOrder.lineItems.size();            
            for (int i=0; i<len; i++) {
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);  
                addDisplayLineItem(lineItem,false);
            }  
        }
        
        // The temporary line always comes last, after every order line.
        if (tempLine != null) {
            addDisplayLineItem(tempLine,false); 
        }

        // Same number of rows: replace only the rows that changed
        
        int lastListPosition = listPosition;
        // When the counts match, each row panel's ListItem is compared with equals to the new one
        // at the same index, and only a row that differs is replaced in place. listPosition is set
        // to that item's stored position while its replacement is built, and the value reached by
        // the rebuild is restored afterwards.
        int displayCount = 0;
        if (listOfItems != null) {
            displayCount = listOfItems.size();     
        }
        int panelCount = listPanel.getComponentCount();            
        if (panelCount == displayCount) {
            ListItem listPanelItem;
            DisplayRetailItemPanelGP itemPanel;
            Component thisComponent;
            ListItem displayItem;
            for (int i=0;i<panelCount;i++) {
                thisComponent = listPanel.getComponent(i);
                // Components that are not row panels, such as edit fields or buttons, are left
                // alone.
                if (thisComponent.getClass() == DisplayRetailItemPanelGP.class) {
                    listPanelItem = ((DisplayRetailItemPanelGP) thisComponent).getListItem();
                    displayItem = (ListItem) listOfItems.get(i);
                    listPosition = displayItem.listPosition;
                    if (!listPanelItem.equals(displayItem)) {                    
                        listPanel.remove(i);
                        itemPanel = new DisplayRetailItemPanelGP(core, this, displayItem, showItemId, showOriginalPrice);
                        itemPanel.setPosition();                            
                        listPanel.add(itemPanel,i);
                    }
                }
            }
            listPosition = lastListPosition;
            
        // Otherwise rebuild the whole list
            
        } else {
            // With any change in count, every component is removed, edit fields and buttons
            // included, and all rows are built again from offset 0.
            listPosition = 0;
            listPanel.removeAll(); 
            if (listOfItems != null) {                
                ListItem displayItem;
                for (int i=0;i<listOfItems.size();i++) {
                    displayItem = (ListItem) listOfItems.get(i);                
                    DisplayRetailItemPanelGP itemPanel = new DisplayRetailItemPanelGP(core, this, displayItem, showItemId, showOriginalPrice);
                    itemPanel.setPosition();                
                    listPanel.add(itemPanel);  
                }
            }
        } 
        listPanel.revalidate();
        listPanel.repaint();                       
        core.setUpdatingOrderView(false);
    }
    
    /**
     * Needs two calls: the first stores y, and the second scrolls one step and clears the stored
     * value. A later y (dragging down) brings the area just above the view into sight, and an
     * earlier y brings the area just below it. A first call with y of 0 stores nothing, because 0
     * means empty. Example: 200 is stored, then 230 scrolls toward the top. The calling thread
     * then sleeps 50 ms.
     */
    public void orderListPanelDragged(int y) {
        
        if (dragStart == 0) {
            dragStart = y;
        } else {
 
            for (int i=0; i<1; i++) {
                if (dragStart < y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int top = viewRectangle.y; // get the top of visible part of JScrollPane
                    listPanel.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));   
                }

                if (dragStart > y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height; 
                    listPanel.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
                }
            
                try {
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }        
            
            dragStart = 0;
        } 
    }    
    
    /**
     * An undecorated, fixed-size frame with a null layout and no children.
     */
    private void initComponents() {                                                       
        // Set up window
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);
        pack();
    }                 

    public static void main(String args[]) {
    }
    
    /**
     * Ends the whole Java process with status 0.
     */
    public void abort() {
        System.exit(0);
    }
    
    /**
     * Any open edit is committed first. A reopened order needs one extra access right, and every
     * toggle needs another. The flag is flipped on the line itself; the core is only told when the
     * line has an itemId, so a temporary line changes only locally.
     */
    public void toggleLineTaxable(LineItem lineItem) {
        checkIfDoneEditing();
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        }
        if (!core.hasAccess(8796093022208L, false, true)) {
            return;
        }        
        lineItem.tax.taxable = !lineItem.tax.taxable;
        
        if (lineItem.itemId != null) {
            core.setCurrentLine(lineItem);
            core.updateCurrentOrderLineItem();
            core.orderChanged();  
        }
    }
    
    /**
     * Makes the temporary line when needed and keeps it, so a price and a quantity set in turn end
     * up on the same line.
     */
    public void setPrice(double amount) {
        
        if (tempLine == null) {
            tempLine = new LineItem();
        }        
        
        tempLine.price = amount;
        
        showCurrentOrder();
    }
    
    public void setQuantity(double quantity) {
        
        if (tempLine == null) {
            tempLine = new LineItem();
        }        
        
        tempLine.quantity = quantity;
        
        showCurrentOrder();
    }
    
    public void returnLineItem(LineItem lineItem) {
        core.returnLineItem(lineItem);
    }
    
    /**
     * When the first access check returns true, removal is handed to the core's askRemoveLineItem
     * and nothing else happens. Otherwise the temporary line, matched by identity, is dropped
     * locally, and any other line goes to the core as a void after any open edit is committed.
     */
    public void removeLineItem(LineItem lineItem) {
        
        if (core.hasAccess(35184372088832L, false, false)) {
            core.askRemoveLineItem(lineItem);
            return;
        }
        
        if (tempLine != null && lineItem == tempLine) {
            tempLine = null;
            showCurrentOrder();
        } else {
            checkIfDoneEditing(); 

            core.askVoidLineItem(lineItem);
        }
    }
    
    public void removeTempLineItem() {
        tempLine = null;
        showCurrentOrder();
    }
    
    /**
     * Only a reopened order needs the extra access check; the core's serial number screen works on
     * the current line set here.
     */
    public void editSerialNumber(ListItem listItem) {
        
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        }     
    
        core.setCurrentLine(listItem.lineItem);
        core.showEditSerialNumberScreen();
    }
    
    /**
     * Lines without an itemId and lines whose quantity the core will not allow to be edited are
     * ignored. The field covers the quantity cell: bounds are relative to the row, so the row's
     * listPosition is added, and it reaches 10 pixels further left. Enter commits it; losing focus
     * only takes the field off the panel and leaves editingQuantity set.
     */
    public void editLineQuantity(Rectangle bounds, ListItem listItem) {
        
        if (listItem.lineItem.itemId == null) {
            return;
        }
        
        if (!core.itemQuantityEditable(listItem.lineItem, true)) {
            return;
        }
        
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        }

        if (core.hasAccess(70368744177664L, false, false)) {
            String noAccessTitle = core.getLiteral("No User Access");
            String noAccessMsg1 = core.getLiteral("Your login does not have access to");
            String noAccessMsg2 = core.getLiteral("Change Line Quantity");
            core.showMessageBox(this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle, null);
            return;
        }
        
        // When the core is not editing, stale flags are dropped without committing; otherwise the
        // open edit is committed and this call waits for the core first.
        if (!core.isEditingItem()) {
            cancelAllEditing();
        } else {
            checkIfDoneEditing();
        }
        
        editingQuantity = true;
        editingLineItem = listItem.lineItem;
        
        core.setIsEditingItem(true);
        
        quantityEdit = new JTextField();
        listPanel.add(quantityEdit);
        quantityEdit.setBounds(bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height);
        quantityEdit.setBackground(Color.white);
        quantityEdit.setForeground(Color.red);
        quantityEdit.setFont((Font) fontStandard);
        quantityEdit.setText(quantityDecimal.format(editingLineItem.quantity));
        quantityEdit.requestFocus();
        quantityEdit.selectAll();
        quantityEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    updateLineQuantity(editingLineItem);
                }
            }
        });
        quantityEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            public void focusLost(FocusEvent e) {
                if (quantityEdit != null) {
                    listPanel.remove(quantityEdit);
                }
            }
        });  
        
        // Only lines with masterItem 0 get the sign button: minus for a positive quantity, plus
        // otherwise, placed 45 pixels left of the cell. Its bounds are also kept on the ListItem
        // relative to the row, with y at 2.
        if (editingLineItem.masterItem == 0) {
            if (editingLineItem.quantity > 0) {
                plusMinusButton = new ButtonPanel(this, 25, bounds.height - 4, minusImage, fontStandard, "", Color.black);               
            } else {
                plusMinusButton = new ButtonPanel(this, 25, bounds.height - 4, plusImage, fontStandard, "", Color.black);               
            }           

            listPanel.add(plusMinusButton);
            plusMinusButton.setBorder(null);
            plusMinusButton.setEnabled(true);
            plusMinusButton.setBackground(listItem.backgroundColor);
            plusMinusButton.setLocation(bounds.x - 45, bounds.y + listItem.listPosition + 2);
            listItem.plusMinusImageBounds = new Rectangle(bounds.x -45,2,25,bounds.height - 4);
        }        
    }     
    
    /**
     * Text that does not parse, or a limit check that throws, keeps the old quantity. A negative
     * line stays negative: old -2 with 3 typed gives -3. Only a real change goes to
     * core.updateLineQuantity; otherwise the core's editing state is cleared here.
     */
    private void updateLineQuantity(LineItem lineItem) {
        if (lineItem == null) {
            return;
        }
        core.setCurrentLine(lineItem);    
        double newQuantity = 1;
        String quantity = quantityEdit.getText();
        try {
            newQuantity = Double.valueOf(quantity);
            newQuantity = core.checkQuantityLimit(newQuantity, lineItem.quantity);
            if (lineItem.quantity < -0.0001 && newQuantity > 0.0001) {
                newQuantity *= -1;
            }
        } catch (Exception ex) {
            newQuantity = lineItem.quantity;
        }
        listPanel.remove(quantityEdit);
        if (plusMinusButton != null) {
            listPanel.remove(plusMinusButton);
        }
        listPanel.revalidate();
        listPanel.repaint();   
        quantityEdit = null;
        plusMinusButton = null;
        editingQuantity = false;
        if (newQuantity < lineItem.quantity || newQuantity > lineItem.quantity) {
            core.updateLineQuantity(lineItem, newQuantity);
        } else {
            core.setIsEditingItem(false);
        }
    }
    
    /**
     * Like the quantity edit, but with a percent button 5 pixels right of the field. For a
     * loyalty-redeemable line the core is asked at once, and a different price is put in the field
     * and committed straight away, closing the edit.
     */
    public void editLinePrice(Rectangle bounds, ListItem listItem) {
        
        if (!core.itemPriceEditable(listItem.lineItem, true)) {
            return;
        }
        
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        }
        
        if (!core.isEditingItem()) {
            cancelAllEditing();
        } else {
            checkIfDoneEditing();
        }
        
        editingPrice = true;
        editingLineItem = listItem.lineItem;
        
        core.setIsEditingItem(true);
        
        priceEdit = new JTextField();
        listPanel.add(priceEdit);
        priceEdit.setBounds(bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height);
        priceEdit.setBackground(Color.white);
        priceEdit.setForeground(Color.red);
        priceEdit.setFont((Font) fontStandard);
        priceEdit.setText(priceDecimal.format(editingLineItem.price));
        priceEdit.requestFocus();
        priceEdit.selectAll();
        priceEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    updateLinePrice(editingLineItem);
                }
            }
        });
        priceEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            public void focusLost(FocusEvent e) {
                if (priceEdit != null) {
                    listPanel.remove(priceEdit);
                }
            }
        });  
        
        discountPctButton = new ButtonPanel(this, 25, bounds.height, pctImage, fontStandard, "", Color.black);               
        listPanel.add(discountPctButton);
        discountPctButton.setBorder(null);
        discountPctButton.setEnabled(true);
        discountPctButton.setBackground(listItem.backgroundColor);
        discountPctButton.setLocation(bounds.x + bounds.width + 5, bounds.y + listItem.listPosition);
        
        if (editingLineItem.loyaltyRedeemable) {
            double oldPrice = editingLineItem.price;
            double newPrice = core.askRedeemLoyalty(listItem.lineItem, editingLineItem.price);
            if (newPrice < oldPrice || newPrice > oldPrice) {
                priceEdit.setText(priceDecimal.format(newPrice));
                updateLinePrice(editingLineItem);
            }
        }
    }     
    
    /**
     * The field text is read as a percentage of the line being edited, and the listItem argument
     * is not used. For price 20, typing 10 gives 20 - 2 = 18.00. Text that does not parse counts
     * as 0 and commits the price unchanged. Over 100 shows a message and leaves the field open,
     * while a negative value raises the price.
     */
    public void discountPctSelected(ListItem listItem) {
        if (discountPctButton == null) {
            return;
        }
        double discountPct = 0;
        String price = priceEdit.getText();
        try {
            discountPct = Double.valueOf(price) / 100;
        } catch (Exception ex) {
            discountPct = 0;
        }
        if (discountPct > 1) {
            core.showMessageBox(this, core.getLiteral("Discount Percentage cannot be greater than 100."), "", null);
        } else {        
            priceEdit.setText(priceDecimal.format(editingLineItem.price - (editingLineItem.price * discountPct)));
            updateLinePrice(editingLineItem);
        }
    }
    
    /**
     * The parsed price, or the old one if parsing fails, goes through the core's limit check. A
     * change is applied only if the line has a comp reason or the access check passes; then total
     * = quantity * price (3 at 2.00 gives 6.00), and the user and any manager are recorded. In
     * every case the line is handed back through updateLineItem.
     */
    private void updateLinePrice(LineItem lineItem) {
        if (lineItem == null) {
            return;
        }
        core.setCurrentLine(lineItem);        
        double newPrice = 0;
        String price = priceEdit.getText();
        try {
            newPrice = Double.valueOf(price);
        } catch (Exception ex) {
            newPrice = lineItem.price;
        }
        newPrice = core.checkPriceLimit(newPrice, lineItem.price);
        listPanel.remove(priceEdit);
        listPanel.remove(discountPctButton);
        listPanel.revalidate();
        listPanel.repaint();
        boolean wasChanged = false;
        if (newPrice < lineItem.price || newPrice > lineItem.price) {  
            if (!lineItem.compReason.isEmpty() || core.hasAccess(524288L)) {
                wasChanged = true;
                lineItem.price = newPrice;
                lineItem.total = lineItem.quantity * lineItem.price;   
                lineItem.changedPrice = core.getPOSCurrentUser().id;        
                User manager = core.getCurrentManager();
                if (manager != null) {
                    lineItem.manager = manager.id;
                }    
            }
        } 
        priceEdit = null;
        discountPctButton = null;
        editingPrice = false;
        updateLineItem(lineItem, wasChanged);
    }

    /**
     * Works like the price edit but without a button; losing focus only removes the field.
     */
    public void editLineTotal(Rectangle bounds, ListItem listItem) {
        
        if (!core.itemTotalPriceEditable(listItem.lineItem, true)) {
            return;
        }
        
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        }        
        
        if (!core.isEditingItem()) {
            cancelAllEditing();
        } else {
            checkIfDoneEditing();
        }

        editingTotal = true;
        editingLineItem = listItem.lineItem;

        core.setIsEditingItem(true);

        totalEdit = new JTextField();
        listPanel.add((JTextField) totalEdit);
        totalEdit.setBounds(bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height);
        totalEdit.setBackground(Color.white);
        totalEdit.setForeground(Color.red);
        totalEdit.setFont((Font) fontStandard);
        totalEdit.setText(totalDecimal.format(editingLineItem.total));
        totalEdit.requestFocus();
        totalEdit.selectAll();
        totalEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    updateLineTotal(editingLineItem);
                }
            }
        });
        totalEdit.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                if (totalEdit != null) {
                    listPanel.remove(totalEdit);
                }
            }
        });
        
    }     
    
    private void updateLineTotal(LineItem lineItem) {
        
        // Negative totals are allowed
        // A zero total sets the price to zero
        // If the price is zero, the new price is derived from the total
        // Otherwise the new quantity is derived from the total
        
        if (lineItem == null) {
            return;
        }
        
        core.setCurrentLine(lineItem);
        
        double newTotal = 0;
        String total = totalEdit.getText();
        try {
            newTotal = Double.valueOf(total);
        } catch (Exception ex) {
            newTotal = lineItem.total;
        }
        
        boolean wasChanged = false;        
        
        listPanel.remove(totalEdit);
        listPanel.revalidate();
        listPanel.repaint();
           
        // Values within 0.0001 of zero count as zero. A changed total with a nonzero price changes
        // the quantity: price 2.50 and total 10 gives quantity 4. With a zero price, quantity 2
        // and total 9 give price 4.5. If the core's limit brings the value back to the old one,
        // the line is left unchanged and reported as not changed.
        if (newTotal < lineItem.total || newTotal > lineItem.total) {
            wasChanged = true;
            
            // The quantity is kept, and the total takes the entered near-zero value.
            if (newTotal < 0.0001 && newTotal > -0.0001) {
                lineItem.price = 0;
                lineItem.total = newTotal;
            } else {
                if (lineItem.price < 0.0001 && lineItem.price > -0.0001) {
                    double newPrice = newTotal / lineItem.quantity;             
                    newPrice = core.checkPriceLimit(newPrice, lineItem.price);
                    if (newPrice == lineItem.price) {
                        wasChanged = false;
                    } else {                        
                        lineItem.total = newTotal;
                        lineItem.price = newPrice;
                    }
                } else {
                    double newQuantity = newTotal / lineItem.price;                
                    newQuantity = core.checkQuantityLimit(newQuantity, lineItem.quantity);
                    if (newQuantity == lineItem.quantity) {
                        wasChanged = false;    
                    } else {
                        lineItem.total = newTotal;
                        lineItem.quantity = newQuantity;
                    }
                }
            }
        } 

        totalEdit = null;
        editingTotal = false;
        updateLineItem(lineItem, wasChanged);
    }
    
    /**
     * Always pushes the line to the core and ends the core's editing state; the order is marked
     * changed only when a value really changed.
     */
    private void updateLineItem(LineItem lineItem, boolean wasChanged) {
        core.setCurrentLine(lineItem);
        core.updateCurrentOrderLineItem();
        core.setIsEditingItem(false);
        if (wasChanged) {
            core.orderChanged();  
        }
    }    

    /**
     * Clears the flags only; any edit field or button stays on the panel until something removes
     * it.
     */
    private void cancelAllEditing() {
        editingDescription = false;
        editingQuantity = false;
        editingPrice = false;
        editingTotal = false;
    }
    
    /**
     * Commits at most one pending edit, then blocks the calling thread, polling every 100 ms,
     * until the core is neither editing nor calculating.
     */
    private void checkIfDoneEditing() {
        if (editingDescription) {
            updateDescription(editingLineItem);
        } else if (editingQuantity) {
            updateLineQuantity(editingLineItem);
        } else if (editingPrice) {
            updateLinePrice(editingLineItem);
        } else if (editingTotal) {
            updateLineTotal(editingLineItem);
        }
        while (core.isEditingItem() || core.isCalculating()) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                core.raiseException(ex);
            }
        }
    }
    
    public void editDescription(Rectangle bounds, ListItem listItem) {
        
        // Lines without an itemId, gift cards and comped lines cannot be renamed, and an access
        // check is needed as well.
        if (listItem.lineItem.itemId == null || listItem.lineItem.isGiftCard || !listItem.lineItem.compReason.isEmpty()) {
            return;
        }
        
        if (core.isOrderReopened()) {
            if (!core.hasAccess(137438953472L, false, true)) {
                return;
            }
        } 
        
        if (!core.hasAccess(1099511627776L)) {
            return;
        }  
        
        if (!core.isEditingItem()) {
            cancelAllEditing();
        } else {
            checkIfDoneEditing();
        }
        
        editingDescription = true;
        editingLineItem = listItem.lineItem;
        
        core.setIsEditingItem(true);
        
        // Unlike the other edit fields, this one has no focus listener, so it stays until Enter or
        // a full rebuild.
        descriptionEdit = new JTextField();
        listPanel.add(descriptionEdit);
        descriptionEdit.setBounds(bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height);
        descriptionEdit.setBackground(Color.white);
        descriptionEdit.setForeground(Color.red);
        descriptionEdit.setFont((Font) fontStandard);
        descriptionEdit.setText(editingLineItem.itemDescription);
        descriptionEdit.requestFocus();
        descriptionEdit.selectAll();
        descriptionEdit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    updateDescription(editingLineItem);
                }
            }
        });        
    }    
    
    /**
     * The new text is trimmed and compared without case, so a change in case alone is not saved,
     * while empty text is saved.
     */
    private void updateDescription(LineItem lineItem) {        
        if (lineItem == null) {
            return;
        }        
        
        core.setCurrentLine(lineItem);
        
        boolean wasChanged = false;        
        
        String newDescription = descriptionEdit.getText().trim();
        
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
     * Always null, so callers must handle a missing VAT list.
     */
    public ArrayList getVatList() {
        return null;
    }
       
    /**
     * Polls once a second until the core has both a socket connection and a main module, then
     * builds the layout on this thread. An interruption is reported and the polling goes on.
     */
    public class ProcessThread extends Thread {
 
        public void run() { 
            while(true) {
                new Thread();
                try {
                    // keep checking if we got connection
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }           
                
                if (core.getSocketConnection()) {
                    if (core.getPOSMainModule() != null) {
                        break;
                    }
                }
            }
            startProcessing();
        }
    }             
}
