/*
 * Shows the current order as a list of item, choice and seat-header rows inside a panel that the
 * core supplies. Below the list sit footer rows for discount and server, and two buttons for
 * loading or saving an order that share one position. initialize stores the core and parameters
 * and starts a background thread; once the socket is connected and the POS main module exists,
 * startProcessing sizes every part as a percentage of the main frame and registers the view with
 * the core. After that, addLine either appends one line or rebuilds the whole list through
 * updateOrderListPanel, while displayOrder always rebuilds. listOfItems, listCount, listPosition
 * and headerCount hold the state of the current build and are reset at the start of each rebuild.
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
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Order view that implements DisplayOrderViewBase; most of its work happens on the thread started
 * by initialize and in callbacks from the core and the row panels.
 */
public class DisplayOrderViewUK extends javax.swing.JFrame implements DisplayOrderViewBase {

    // TorleNor master object
    public TorleNorCore core = null;

    // Parameters for this view
    Hashtable parameters = null;

    // POS main screen and panels
    JFrame posMainFrame = null;
    /**
     * Panel obtained from the core in startProcessing; it is null until then, so the methods that
     * touch it must not run before the view is loaded.
     */
    JPanel posOrderViewPanel = null;
    /**
     * Inner panel with a null layout that holds one DisplayItemPanel per row, in the order of
     * listOfItems.
     */
    JPanel listPanel = null;
    /**
     * Running vertical offset of the list; it is reset to 0 at each rebuild, and
     * updateOrderListSize uses it as the list panel height.
     */
    int listPosition = 0;
    /**
     * Y of the first half of a drag; 0 means no drag has been started, so orderListPanelDragged
     * treats calls in pairs.
     */
    int dragStart = 0;
    
    // Font size and screen layout
    int fontWidth = 0;
    /**
     * Line height of the standard font plus 10 pixels of spacing; rows read it through
     * getFontHeight.
     */
    int fontHeight = 0;
    /**
     * Pixel size of this view, derived from the Width and Height parameters as percentages of the
     * main frame.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    // List panel
    JPanel listPanelBorder = null;
    /**
     * Scroll pane around listPanel; its vertical bar is never shown, so scrolling happens only
     * through drags and scrollPaneToBottom.
     */
    JScrollPane scrollPane = null;
    LogoPanel logoPanel = null;
    /**
     * Discount footer row; it is shown only while the core returns non-empty discount text.
     */
    ButtonPanel discountButton = null;
    ButtonPanel serverName = null;
    /**
     * The save button and the load button occupy the same rectangle; the code shows one and hides
     * the other depending on whether an order is displayed.
     */
    ButtonPanel saveSendButton = null;
    ButtonPanel loadOrderButton = null;

    // Panel background color
    Color backColor = null;
    
    // Font
    Font fontStandard = null;
    Font fontLarge = null;
    Font fontSmall = null;
    
    // Table or retail display
    boolean useSeats = false;
    Color headerColor = null;
    /**
     * Highest seat number that needs a header; -1 means none, and each rebuild resets it.
     */
    int headerCount = -1;

    // Order list
    Vector listOfItems = null;
    /**
     * Count of rows built so far; its parity chooses the striped background, and it is passed to
     * each ListItem.
     */
    int listCount = 0;
    
    /**
     * Set at the end of startProcessing; until then the panels and fonts are null.
     */
    boolean isLoaded = false;
       
    /**
     * Creates the order view frame.
     */
    public DisplayOrderViewUK() {
        // Only configures the undecorated frame; the real layout waits for initialize and the
        // connection thread.
        initComponents();
    }

    /**
     * Needs startProcessing to have run, since posOrderViewPanel is null before that.
     */
    public void output(String output) {
        posOrderViewPanel.setVisible(true);
    }

    public TorleNorCore getCore() {
        return this.core;
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public JPanel getListPanel() {
        return this.listPanel;
    }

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

    public void setListPosition(int position) {
        this.listPosition = position;
    }

    /**
     * Returns at once; the layout is built later on the ProcessThread, so isLoaded stays false
     * until that thread finishes startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;

        // Runs the wait on its own thread so initialize does not block the caller while the
        // connection is not ready.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    // A thread waits for the socket to connect
    public class ProcessThread extends Thread {

        /**
         * Checks once a second and keeps going until the socket is connected and the POS main
         * module exists. Because the loop is a do-while, the first check comes only after a full
         * second. An interrupt is passed to the core and the loop goes on.
         */
        public void run() {
            do {
                new Thread();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            // Runs on this background thread, not the Swing event thread.
            startProcessing();

        }

    };

    /**
     * Reads the layout parameters, falling back to defaults when a value is missing or empty.
     * Sizes all parts against the main frame, builds the list, logo, footer rows and buttons, and
     * finally registers the view with the core. Numeric parameters must be decimal integers, or
     * Integer.valueOf throws NumberFormatException.
     */
    private void startProcessing() {

        String backgroundColor;
        String seats;

        // Get the screen properties from the parameters
        String pageTop = (String) parameters.get("Top");
        // Top, Left, Width and Height are percentages of the main frame, not pixels.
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
        backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#f0f0f0"; // default background
        }
        seats = (String) parameters.get("Seats");
        // Any value other than "true" leaves seats off, and the core is told the result either
        // way.
        if ((seats != null) && (seats.length() > 0)) {
            if (seats.equalsIgnoreCase("true")) {
                this.useSeats = true;
            }
        }
        this.core.setShowSeats(this.useSeats);

        // Get the POS main screen so we can figure out size and location of the panels
        this.posMainFrame = this.core.getPOSMainFrame();
        Dimension screenSize = this.posMainFrame.getSize();

        // Screen size and location of this view, based on percentage of full size
        int screenX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int screenY = screenSize.height * Integer.valueOf(pageTop) / 100;
        this.screenWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        this.screenHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        // init posOrderViewPanel
        this.posOrderViewPanel = this.core.getPOSOrderViewPanel();
        this.posOrderViewPanel.setBounds(screenX, screenY, this.screenWidth, this.screenHeight);

        // Background color
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        this.backColor = new Color(red, green, blue);
        this.posOrderViewPanel.setBackground(this.backColor);
        
        // List and group header background color
        this.headerColor = new Color(140, 190, 250);
        
        // Font
        String fontSize = (String) parameters.get("FontSize");
        // A size of "0" is treated as missing, just like null or empty.
        if (fontSize == null || fontSize.length() == 0 || fontSize.equals("0")) {
            fontSize = "12";
        }
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equals("0")) {
            fontLargeSize = "24";
        }
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equals("0")) {
            fontSmallSize = "14";
        }
        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0) {
            fontName = "Arial";
        }
        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0) {
            fontStyle = "Bold";
        }
        // The named style is turned into a Font style constant by ScreenUtilities, and all three
        // fonts use it.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);

        // Save these fonts
        this.fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        this.fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));
        this.fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize));

        // Get the font size
        JLabel myLabel = new JLabel();
        java.awt.FontMetrics fontMetrics = myLabel.getFontMetrics(this.fontStandard);
        // "Abcd Wxyz" has 9 characters counting the space, so a measured width of 72 pixels gives
        // fontWidth 8.
        this.fontWidth = fontMetrics.stringWidth("Abcd Wxyz") / 9;
        this.fontHeight = fontMetrics.getHeight() + 10; // add 10 for some border spacing

        // Border for list panel, list panel and footer buttons are relative to this screen size
        this.listPanelBorder = new JPanel();
        this.listPanelBorder.setLayout(new BorderLayout());
        // The border takes the top 83% of the view, and the footer rows and buttons fill the rest.
        // For example, with a height of 800 the border is 664 high, the discount row starts at
        // 668, the server row at 696 and the buttons at 740.
        this.listPanelBorder.setBounds(0, 0, this.screenWidth, (int) (this.screenHeight * 0.83)); // list panel and buttons share remaining space
        this.posOrderViewPanel.add(this.listPanelBorder);

        // Inner panel
        this.listPanel = new JPanel();
        this.listPanel.setBackground(this.backColor);
        this.listPanel.setLayout(null);
        // The starting size is 80% of the view height; updateOrderListSize later replaces it with
        // the height of the rows.
        this.listPanel.setMinimumSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight * 0.8)));
        this.listPanel.setMaximumSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight * 0.8)));
        this.listPanel.setPreferredSize(new Dimension(this.screenWidth - 20, (int) (this.screenHeight * 0.8)));

        // Scrollpane to show the list panel
        this.scrollPane = new javax.swing.JScrollPane(this.listPanel);
        this.scrollPane.setBorder(null);
        this.scrollPane.setBounds(5, 5, this.screenWidth - 10, (int) (this.screenHeight * 0.8)); // static bounds, list items will be added as required
        this.scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        this.listPanelBorder.add(scrollPane);
        
         // Starting (default) background
        double panelWidth = this.screenWidth * 0.8; // 20% border
        double panelHeight = this.screenHeight * 0.8; // 20% border
        double imageWidth = 0;
        double imageHeight = 0;
        Image scaledImage = null;
        java.awt.image.BufferedImage displayLogo = null;
        byte[] logo = this.core.getLogo();
        if ((logo != null) && (logo.length > 0)) {
            try {
                InputStream in = new ByteArrayInputStream(logo);
                displayLogo = javax.imageio.ImageIO.read(in);
            } catch (java.io.IOException ex) {
                this.core.raiseException(ex);
            }
            // Skip the logo if it could not be read
            if (displayLogo != null) {
                imageWidth = displayLogo.getWidth();
                imageHeight = displayLogo.getHeight();
                // The smaller ratio keeps the aspect ratio. For example, a 480x240 image in a
                // 240x640 space gives scale min(0.5, 2.67) = 0.5, so 240x120; in a 300-wide view
                // it is placed at x (300-240)/2 = 30 and y (640-120)/2 = 260.
                double scale = Math.min(panelWidth / imageWidth, panelHeight / imageHeight);
                scaledImage = displayLogo.getScaledInstance((int) (imageWidth * scale), (int) (imageHeight * scale), java.awt.Image.SCALE_SMOOTH);
                imageWidth = scaledImage.getWidth(this.rootPane);
                imageHeight = scaledImage.getHeight(this.rootPane);
            }
        }
        // When there is no logo or it could not be read, the panel is created with zero size and a
        // null image.
        this.logoPanel = new LogoPanel(this, (int) imageWidth, (int) imageHeight, scaledImage); // 20% border, adjust width and height as needed
        this.logoPanel.setBackground(this.backColor);
        this.logoPanel.setLocation((int)(this.screenWidth - imageWidth)/2, (int)(panelHeight - imageHeight)/2);
        this.logoPanel.setBorder(null);
        this.posOrderViewPanel.add(this.logoPanel);
       
        Image img = this.core.getImage("serverNameBack.png");
        String buttonText = this.core.getLiteral("Discount:");
        this.discountButton = new ButtonPanel(this, this.screenWidth, (int) (this.screenHeight * 0.035), img, this.fontSmall, buttonText, java.awt.Color.gray);
        this.discountButton.setBorder(null);
        this.discountButton.setVisible(false);
        // below list panel above buttons
        this.discountButton.setBounds(0, (int)(this.screenHeight * 0.835), this.screenWidth, (int) (this.screenHeight * 0.035));
        this.posOrderViewPanel.add(this.discountButton);
        
        img = this.core.getImage("serverNameBack.png");
        buttonText = this.core.getLiteral("Server:");
        this.serverName = new ButtonPanel(this, this.screenWidth, (int) (this.screenHeight * 0.05), img, this.fontSmall, buttonText, java.awt.Color.gray);
        this.serverName.setBorder(null);
        this.serverName.setBounds(0, (int)(this.screenHeight * 0.87), this.screenWidth, (int) (this.screenHeight * 0.05));
        this.posOrderViewPanel.add(this.serverName);

        img = this.core.getImage("saveSend.png");
        buttonText = this.core.getLiteral("Load Order");
        // Height is 12.5% of the view halved, for example (int)(800*0.125)/2 = 50, so a button at
        // y 740 ends at 790.
        this.loadOrderButton = new ButtonPanel(this, this.screenWidth - 20, (int) (this.screenHeight * 0.125) / 2, img, this.fontLarge, buttonText, java.awt.Color.white);
        this.posOrderViewPanel.add(this.loadOrderButton);
        this.loadOrderButton.setBorder(null);
        this.loadOrderButton.setBounds(10, (int)(this.screenHeight * 0.925), this.screenWidth - 20, (int) (this.screenHeight * 0.125) / 2);
        // The action is triggered on mouse press, not on click.
        this.loadOrderButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                loadOrderButtonPressed();
            }
        });
        
        img = this.core.getImage("saveSend.png");
        buttonText = this.core.getLiteral("Save (and send)");
        this.saveSendButton = new ButtonPanel(this, this.screenWidth - 20, (int) (this.screenHeight * 0.125) / 2, img, this.fontLarge, buttonText, java.awt.Color.white);
        this.posOrderViewPanel.add(this.saveSendButton);
        this.saveSendButton.setBorder(null);
        this.saveSendButton.setBounds(10, (int)(this.screenHeight * 0.925), this.screenWidth - 20, (int) (this.screenHeight * 0.125) / 2);
        this.saveSendButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                saveSendButtonPressed();
            }
        });
        
        // Marked loaded before the visibility setup and the registration with the core below.
        this.isLoaded = true;

        // If there is no current order, leave screen full of the starting background 
        if (this.core.getCurrentOrder() == null && !this.core.getReturnCheckMode()) {
            this.logoPanel.setVisible(true);
            this.listPanelBorder.setVisible(false);
            this.scrollPane.setVisible(false);
            this.saveSendButton.setVisible(false);
            this.loadOrderButton.setVisible(true);
        }
        this.core.setPOSOrderViewModule(this); // tell core this view was loaded       
    }

    // Add individual line item to list, called by the engine
    public void addLine(LineItem lineItem) {
        
        // Clears the editing flag so that updateOrderListSize below scrolls to the new line.
        this.core.setIsEditingItem(false);
        
        // Without seats the new line gets added rather than reading
        // the entire order and redrawing.
        if (this.useSeats) {
            updateOrderListPanel();
        } else {
            addDisplayLineItem(lineItem, true);
        }

        // See if the item has a customer display and send it to them
        this.core.showCustomerDisplayItem(lineItem);
        
        // Skipped when the line added no rows, for example a voided line that is not printed on
        // the first addition.
        if (this.listOfItems != null) {
            updateOrderListSize();
        }
        
        // Show edit item view for zero price entry
        if (lineItem.price == 0 && this.core.getPriceOnZero() && this.core.itemPriceEditable(lineItem, true)) {
            if (this.core.hasAccess(524288L)) {
                this.core.showEditItemView(lineItem, true);
            }
        }
    }

    // Add line item to the display
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay) {

        boolean isGroupItem = false; // combo
        java.text.DecimalFormat priceFormat = new java.text.DecimalFormat("#,##0.00");
        ListItem listItem = null;

        if (lineItem != null) {
                      
            // Do not show items that are voided without a print
            if (lineItem.doNotPrint && lineItem.status.equals("V")) {
                return;
            }

            // Group item
            if (lineItem.masterItem > 0) {
                if (this.core.masterIsBundle(lineItem.masterItem)) {
                    isGroupItem = true; // item of a group/combo
                }
            }
            
            // Text to show for this item
            String priceDiffText = "";
            String quantityText = "";
            String lineText = lineItem.itemDescription;
            String priceText = priceFormat.format(lineItem.total);
            // The VAT gross amount is shown instead of the total when it is nonzero beyond 0.0001
            // or the line has a comp reason.
            if (lineItem.vatGross > .0001 || lineItem.vatGross < -.0001
                    || !lineItem.compReason.isEmpty()) {
               priceText = priceFormat.format(lineItem.vatGross);
            }
            
            // Add quantity after text
            if (lineItem.quantity != -1 && lineItem.quantity != 1) {
                double price = lineItem.vatGross / lineItem.quantity;
                if (lineItem.isScale) {
                    quantityText = " " + lineItem.quantity + " " + this.core.getScaleWeightType() + " @ " + priceFormat.format(price);
                } else {
                    quantityText = " " + lineItem.quantity + " @ " + priceFormat.format(price);
                }
            }
            
            // Show price difference if it's different from original price and
            // if it's not a combo.
            double priceDiff = lineItem.originalPrice - (lineItem.vatGross / lineItem.quantity);
            if ((lineItem.vatGross > .0001 && priceDiff > .01 && lineItem.isBundle == false && isGroupItem == false)
                    || (isGroupItem && !lineItem.compReason.isEmpty())) {
                priceDiffText = this.core.getLiteral("Original price") + " " + priceFormat.format(lineItem.originalPrice);
            }
            
            Color backgroundColor = Color.WHITE;
            Color foregroundColor = Color.BLACK;
            int selectedLineId = this.core.getSelectedLineId();

            // Line item is selected? Make the background yellow and set
            // the line to the current line
            if (lineItem.id == selectedLineId) {
                this.core.setCurrentLine(lineItem);
                this.core.showEditItemView();
                backgroundColor = Color.YELLOW;
            } else if (this.useSeats == false && (this.listCount % 2) == 0) {

                // Gray bar for odd rows
                backgroundColor = Color.LIGHT_GRAY;
            }

            // Highest available seat count for headers
            if (this.useSeats && this.headerCount < lineItem.sort) {
                this.headerCount = lineItem.sort;
            }
            
            // Red text for negative line items
            if (lineItem.quantity < 0) {
                foregroundColor = Color.RED;
            }

            // Create a list of display items so we can set which ones should be displayed
            listItem = new ListItem("lineItem", lineItem, null, backgroundColor,
                    foregroundColor, lineText, priceText, quantityText, priceDiffText, this.fontStandard,
                    lineItem.sort, this.listCount);
            
            DisplayItemPanel itemPanel = new DisplayItemPanel(this, listItem);
            // Runs before the panel is added, so it is positioned even when addToDisplay is false.
            itemPanel.setPosition();
            
            // Add the new panel to the display
            if (addToDisplay) {
                this.listPanel.add(itemPanel);
            }
            
            // Add to list of items
            if (this.listOfItems == null) {
                this.listOfItems = new Vector();
            }
            this.listOfItems.add(listItem);
            this.listCount++;

            // If the item has choices, add them to the list
            if (lineItem.choices != null) {
                backgroundColor = Color.WHITE;
                int choicesLen = lineItem.choices.size();
                for (int c = 0; c < choicesLen; c++) {
                    ItemChoice thisChoice = (ItemChoice) lineItem.choices.get(c);
                    String choiceText = thisChoice.text;
                    listItem = new ListItem("choice", lineItem, thisChoice, backgroundColor,
                        Color.BLACK, choiceText, "", "", "", 
                            this.fontStandard, lineItem.sort, this.listCount);
                    
                    itemPanel = new DisplayItemPanel(this, listItem);
                    itemPanel.setPosition();
                    
                    if (addToDisplay) {
                        this.listPanel.add(itemPanel);
                    }
                    this.listOfItems.add(listItem);
                    this.listCount++;
                }
            }

            this.listPanel.revalidate();
            this.listPanel.repaint();
            
        }
    }
    
    /**
     * Shows the list for the current order and rebuilds it. When there is no order outside
     * return-check mode it goes back to the logo and load button. A pink list background marks
     * return-check mode.
     */
    public void displayOrder(Order currentOrder) {
        
        this.posOrderViewPanel.setVisible(true); // if screen was hidden
        this.logoPanel.setVisible(false);
        this.scrollPane.setVisible(true);
        this.listPanelBorder.setVisible(true);
        this.saveSendButton.setEnabled(true);
        
        boolean returnCheckMode = this.core.getReturnCheckMode();

        if (returnCheckMode) {
            this.listPanel.setBackground(Color.PINK);
        } else {
            this.listPanel.setBackground(this.backColor); // return to defined panel color
        }

        // The footer is updated once before the rebuild and again after the list is resized; the
        // no-order branch uses only the first update.
        updateListFooter(currentOrder); 
        updateOrderListPanel();

        // If there is no current order, hide the list panel, save/send button and show logo
        if ((returnCheckMode == false) && (currentOrder == null)) {
            this.logoPanel.setVisible(true);
            this.scrollPane.setVisible(false);
            this.listPanelBorder.setVisible(false);
            this.saveSendButton.setEnabled(false);
            this.saveSendButton.setVisible(false);
            this.loadOrderButton.setVisible(true);
        } else {
            updateOrderListSize();
            updateListFooter(currentOrder);
        }

    }

    /**
     * Adds one header row for the table (seat 0) and one for each seat up to headerCount, then
     * sorts listOfItems by seat and recomputes positions from 0. The panels created here are not
     * added to listPanel; updateOrderListPanel builds the displayed ones from the sorted list.
     */
    private void addTableSeatHeaders() {
              
        if (this.listOfItems == null) {
            this.listOfItems = new Vector();
        }
        
        int guestCount = this.core.getGuestCount();
        // The guest count can only raise headerCount, so a seat holding items is never left
        // without a header.
        if (guestCount > 0) {
            if (this.headerCount < guestCount) {
                this.headerCount = guestCount;
            }
        }

        ListItem headerItem;
        DisplayItemPanel itemPanel;
        
        // Inclusive bound: a headerCount of 3 gives 4 headers, "Table", "Seat 1", "Seat 2" and
        // "Seat 3".
        for (int i = 0; i <= this.headerCount; i++) {
            Color textColor = Color.BLACK;
            
            // The active seat's header has yellow text.
            if (this.core.getSeat() == i) {
                textColor = Color.YELLOW;
            }
            
            String headerText = this.core.getLiteral("Table");
            if (i != 0) {
                headerText = this.core.getLiteral("Seat") + " " + i;
            }
            // Headers pass seat number i and -1 in the places where line items pass their sort
            // value and running count.
            headerItem = new ListItem("header", null, null, this.headerColor, textColor, headerText, "", "", "", 
                    this.fontStandard, i, -1);
            this.listOfItems.add(headerItem);
        }
        
        // Sort list of items by seat
        java.util.Collections.sort(this.listOfItems, new SeatSort());
        
        // Initialize list position
        this.listPosition = 0;
        
        // Position each item in the list
        if (this.listOfItems != null) {
            int listCount = listOfItems.size();
            for (int i = 0; i < listCount; i++) {
                ListItem listItem = (ListItem) this.listOfItems.get(i);
                itemPanel = new DisplayItemPanel(this, listItem);
                itemPanel.setPosition();          
            }
        }

    }
    
    /**
     * Sets the list panel height to the accumulated listPosition, but only when the scroll bar
     * maximum is larger than it. It then scrolls to the end unless the editor is open, and
     * switches the view to the list state with the save button in place of the load button.
     */
    private void updateOrderListSize() {

        // Increase the size of the list
        int maxScroll = this.scrollPane.getVerticalScrollBar().getMaximum();
        if (maxScroll > this.listPosition) {
            this.listPanel.setMinimumSize(new Dimension(this.screenWidth - 20, this.listPosition));
            this.listPanel.setMaximumSize(new Dimension(this.screenWidth - 20, this.listPosition));
            this.listPanel.setPreferredSize(new Dimension(this.screenWidth - 20, this.listPosition));
        }
   
        // Scroll to the newest line
        if (!this.core.isEditingItem()) { // dont move if using editor
            scrollPaneToBottom();
        }
        
        this.logoPanel.setVisible(false);
        this.scrollPane.setVisible(true);
        this.listPanelBorder.setVisible(true);
        this.saveSendButton.setEnabled(true);
        this.saveSendButton.setVisible(true);
        this.loadOrderButton.setVisible(false);

    }
    
    /**
     * The discount row appears only for non-empty discount text, while the server text is always
     * set; both strings come from the core, not from the order passed in.
     */
    public void updateListFooter(Order currentOrder) {
        
        // Discount and list footer
        String discountText = this.core.getDiscountFooterText();
        if (!discountText.isEmpty()) {
            this.discountButton.setText(discountText);
            this.discountButton.setVisible(true);
        } else {
            this.discountButton.setVisible(false);
        }
        
       // Server name
        String serverText = this.core.getServerFooterText();
        this.serverName.setText(serverText);
        
    }

    /**
     * Counts the distinct seats that hold at least one line-item row, not counting the table seat
     * 0, and returns 0 when seats are off. For example, items on seats 0, 1 and 3 give 3 distinct
     * seats minus the table, so 2. Seat values must be in 0..99 to index the array.
     */
    public int getDisplayGuestCount() {
        
        int displayGuestCount = 0;

        if (this.listOfItems != null) {
            int listCount = this.listOfItems.size();
            if (this.useSeats && listCount > 0) {
                boolean[] seatHasItem = new boolean[100];
                for (int i = 0; i < listCount; i++) {
                    ListItem listItem = (ListItem) this.listOfItems.get(i);
                    if (listItem.itemType.equalsIgnoreCase("lineItem")) {
                        seatHasItem[listItem.seat] = true;
                    }
                }
                
                // Add up seats with line items on them
                for (int i = 0; i < 100; i++) {
                    if (seatHasItem[i] == true) {
                        displayGuestCount++;
                    }
                }
                
                // The table seat does not count as a guest
                if (seatHasItem[0] == true && displayGuestCount >= 1) {
                    displayGuestCount--;
                }
                
                // Raise the guest count to match the display
                if (displayGuestCount > this.core.getGuestCount()) {
                    this.core.setGuestCount(displayGuestCount);
                }
                
            }
        }

        return displayGuestCount;
    }

    /**
     * Handles a tap on a row. A redeemable, uncomped line first offers loyalty redemption and
     * stops if it is redeemed. Otherwise the action depends on the row type: a line becomes the
     * current line, a choice can be removed after confirmation, and a header selects its seat.
     */
    public void editLineItem(ListItem listItem) {
        
        // Allow the user to edit loyalty
        if (listItem.lineItem != null) {
            if (listItem.lineItem.loyaltyRedeemable) {
                if (listItem.lineItem.compReason.isEmpty()) {
                    boolean loyaltyRedeemed = this.core.askRedeemLoyalty(listItem.lineItem);
                    if (loyaltyRedeemed) {
                        this.core.showDefaultScreen();
                        return;
                    }
                }
            }
        }
 
        // Taps are ignored while the core is gathering choices or splitting, and this check comes
        // after the loyalty prompt.
        if (this.core.gettingChoices() == true
                || this.core.isSplitting() == true) {
            return; // ignore selection
        }

        // If we are editing a line item, gather the information
        // and show the edit item panel
        this.core.setIsEditingItem(true);

        // Waits in 100 ms steps on the calling thread until the core finishes calculating and
        // fetching an item, so the current line is not changed in the middle of an update.
        while (this.core.isCalculating() || this.core.isGettingItem()) {
            try {
                Thread.sleep(100);    // 1/10 second delay
            } catch (Exception ex) {
                this.core.raiseException(ex);
            }
        }
        
        if (listItem != null) {
           
            String listItemType = listItem.itemType;
            if (listItemType.equalsIgnoreCase("lineItem")) {

                LineItem thisLineItem = listItem.lineItem;
                this.core.setCurrentLine(thisLineItem);

                // Refresh the order view with the selected line
                this.core.refreshOrderView();
            } else if (listItemType.equalsIgnoreCase("choice")) {

                ItemChoice selectedChoice = listItem.choice;
                LineItem thisLineItem = listItem.lineItem;
                String removeTitle = this.core.getLiteral("Remove Choice");

                // already sent to preparation? Let user know we cant do
                // this automatically
                if (!thisLineItem.newLine) {
                    String removeMsg1 = this.core.getLiteral("This line item has already been saved and sent for preparation.");
                    String removeMsg2 = this.core.getLiteral("This choice cannot be automatically removed.");
                    this.core.showMessageBox(this, removeMsg1 + "\n\n" + removeMsg2 + "\n\n", removeTitle, null);
                    return;
                }

                String[] removeChoiceButtons = new String[2];
                removeChoiceButtons[0] = this.core.getLiteral("Yes");
                removeChoiceButtons[1] = this.core.getLiteral("No");

                // Text of message box
                String removeText1 = this.core.getLiteral("Are you sure you want to remove Choice");
                String removeText2 = this.core.getLiteral("from Item");
                String removeChoiceText = removeText1 + " " + selectedChoice.text.toUpperCase() + " " + removeText2 + " " + thisLineItem.itemDescription + "?\n";

                int ret = this.core.showMessageBox(posMainFrame, removeChoiceText, removeTitle, removeChoiceButtons);
                // Index 0 is the first button, "Yes"; "No" or closing the box leaves the choice in
                // place.
                if (ret == 0) { // "Yes"
                    this.core.removeChoice(thisLineItem, selectedChoice);
                }

            } else if (listItemType.equalsIgnoreCase("header")) {
                
                // Switches to the menu tab first, then closes the editor if it is open, so
                // choosing a seat never leaves an edit pending on the old line.
                this.core.showMenuTabView(); // change to menu tab in case user was choosing a group
                
                // Hide editor if showing
                if (this.core.isEditingItem()) {
                    this.core.getPOSEditItemPanel().setVisible(false);
                    this.core.setIsEditingItem(false);
                    this.core.setCurrentLine(null);
                }
                
                // Set the seat and refresh the order view so it knows which seat is active
                this.core.setSeat(listItem.seat);
                this.core.refreshOrderView();
                
            }
        }
    }

    /**
     * Ignores the press while choices are being gathered or an order is splitting, waits for
     * calculation to finish, and does nothing when there is no current order. Otherwise the core's
     * save-order selection takes over.
     */
    private void saveSendButtonPressed() {

        if (this.core.gettingChoices() == true
                || this.core.isSplitting() == true) {
            return;
        }

                while (this.core.isCalculating() || this.core.isGettingItem()) {
                    try {
                        Thread.sleep(100);    // 1/10 second delay
                    } catch (Exception ex) {
                        this.core.raiseException(ex);
                    }
                }
                
                Order thisOrder = this.core.getCurrentOrder();
                if (thisOrder == null) {
                    return;
                }
               
                // Save the order for later otherwise send it to prep
                this.core.saveOrderSelection();

    }
    
    /**
     * This guard checks getting-item rather than splitting, and loading also requires access flag
     * 1.
     */
    private void loadOrderButtonPressed() {

        if (this.core.gettingChoices() == true || this.core.isGettingItem()) {
            return;
        }

        // Load only with the permission
        if (this.core.hasAccess(1L)) {
            this.core.loadOrderSelection(false);
        }
        
     }

    // Move list panel to the bottom
    private void scrollPaneToBottom() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
                scrollPane.getVerticalScrollBar().setValue(maxValue);
            }
        });

    }

    // Update the list panel with current items
    private void updateOrderListPanel() {

        while (this.core.isUpdatingOrderView()) {
            try {
                Thread.sleep(100);    // 1/10 second delay
            } catch (InterruptedException ex) {
                this.core.raiseException(ex);
            }
        }
        this.core.setUpdatingOrderView(true);

        // Point at the order
        this.listOfItems = null;
        this.listPosition = 0;
        this.headerCount = -1;
        this.listCount = 0;
        Order currentOrder = this.core.getCurrentOrder();
        if (currentOrder != null) {
            //sort it
            currentOrder.lineItems = this.core.sortMasterLineItems(currentOrder.lineItems);
            // Display each line
            int len = currentOrder.lineItems.size();
            for (int i = 0; i < len; i++) {
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                // Rows are only built here and not added; the comparison below decides which
                // panels change.
                this.addDisplayLineItem(lineItem, false);
            }

            // Re-sort and add table and seat headers
            if (this.useSeats) {
                addTableSeatHeaders();
            }

        }

        int lastListPosition = this.listPosition;
        int displayCount = 0;
        if (this.listOfItems != null) {
            displayCount = this.listOfItems.size();
        }
        int panelCount = this.listPanel.getComponentCount();
        // When the row count is unchanged, only panels whose ListItem differs are replaced in
        // place; otherwise all panels are cleared and rebuilt in order.
        if (panelCount == displayCount) {
            // Compare the panels to the vector, replacing as needed
            for (int i = 0; i < panelCount; i++) {
                Component thisComponent = this.listPanel.getComponent(i);
                // Only DisplayItemPanel children are compared, matched by index with listOfItems.
                if (thisComponent.getClass() == DisplayItemPanel.class) {
                    ListItem listPanelItem = ((DisplayItemPanel) thisComponent).getListItem();
                    ListItem displayItem = (ListItem) this.listOfItems.get(i);
                    // Points listPosition at this row's stored position while a replacement panel
                    // is created and positioned.
                    this.listPosition = displayItem.listPosition;

                    // Replace the panel if the contents are different
                    if (!listPanelItem.equals(displayItem)) {
                        this.listPanel.remove(i);
                        DisplayItemPanel itemPanel = new DisplayItemPanel(this, displayItem);
                        itemPanel.setPosition();
                        this.listPanel.add(itemPanel, i);
                    }
                }
            }
            // Restores the end offset from the full build so that updateOrderListSize sizes the
            // panel to every row.
            this.listPosition = lastListPosition;
        } else {
            // A full rebuild repositions each panel from 0 in list order.
            this.listPosition = 0;
            this.listPanel.removeAll();
            if (this.listOfItems != null) {
                for (int i = 0; i < this.listOfItems.size(); i++) {

                    ListItem displayItem = (ListItem) this.listOfItems.get(i);
                    DisplayItemPanel itemPanel = new DisplayItemPanel(this, displayItem);
                    itemPanel.setPosition();
                    this.listPanel.add(itemPanel);
                }
            }
        }

        // Refresh the list panel
        this.listPanel.revalidate();
        this.listPanel.repaint();
        
        this.core.setUpdatingOrderView(false);

    }

    public void setPrice(double amount) {
    }

    public void setQuantity(double quantity) {
    }

    public void removeTempLineItem() {
    }

    public void returnLineItem(LineItem lineItem) {
    
       }
    
    public void removeLineItem(LineItem lineItem) {
    
       }

    public ArrayList getVatList() {
        return null;
    }
    public void discountPctSelected(ListItem listItem) {    
    }
    
    public void editSerialNumber(ListItem listItem) {  
    }
    
    public void editDescription(Rectangle bounds, ListItem listItem) {  
    }
    
    public void editLineQuantity(Rectangle bounds, ListItem listItem) {  
    }

    public void editLinePrice(Rectangle bounds, ListItem listItem) {
    }

    public void editLineTotal(Rectangle bounds, ListItem listItem) {
    }
   
    public void toggleLineTaxable(LineItem lineItem) {
    }

    /**
     * Call pairs make up one drag step: the first call stores y and the second compares it and
     * scrolls. A y that moves down asks to show an area 71 pixels above the current top, and one
     * that moves up asks for an area 61 pixels below the current bottom. For example, a start of
     * 100 followed by 140 scrolls up.
     */
    public void orderListPanelDragged(int y) {
                
        if (this.dragStart == 0) {

            // Get the start of the drag
            this.dragStart = y;
        } else {

            // The body runs once per completed pair.
            for (int i=0; i<1; i++) {

                // Move up one display line
                if (this.dragStart < y) {
                   
                    // Get the first row shown on the screen
                    java.awt.Rectangle viewRectangle = this.scrollPane.getViewport().getViewRect();
                    int top = viewRectangle.y;
                    
                    this.listPanel.scrollRectToVisible(new Rectangle(0,top-71,10,5));
    
                }

                // Move down one display line
                if (this.dragStart > y) {
                
                    // Get the last row shown on the screen
                    java.awt.Rectangle viewRectangle = this.scrollPane.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    
                    this.listPanel.scrollRectToVisible(new Rectangle(0,bottom+61,10,10));

                }
                
                // Slow down the scroll a little bit
                try {
                    // The 50 ms pause limits how fast repeated drags can scroll.
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ex) {
                    this.core.raiseException(ex);
                }
            }
            
            // Reset drag start
            this.dragStart = 0;
        }

    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Undecorated, fixed-size frame with absolute layout.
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

    public void abort() {
        // Ends the whole JVM, not just this view.
        System.exit(0);
    }

    /**
     * Orders ListItems by seat and then by count. If either value is null or not exactly a
     * ListItem, the pair compares as equal.
     */
    class SeatSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int result = 0;
            
            if (arg0 != null && arg1 != null && arg0.getClass() == ListItem.class && arg1.getClass() == ListItem.class) {
                
                if (((ListItem) arg0).seat > ((ListItem) arg1).seat) {
                    result = 1;
                }
                
                if (((ListItem) arg0).seat < ((ListItem) arg1).seat) {
                    result = -1;
                }
                
                if (((ListItem) arg0).seat == ((ListItem) arg1).seat && ((ListItem) arg0).count > ((ListItem) arg1).count) {
                    result = 1;
                }
                
                if (((ListItem) arg0).seat == ((ListItem) arg1).seat && ((ListItem) arg0).count < ((ListItem) arg1).count) {
                    result = -1;
                }
            }
            
            return result;

        }
    }
}
