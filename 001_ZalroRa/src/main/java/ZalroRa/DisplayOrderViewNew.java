/*
 * Builds and maintains the order list shown inside a panel supplied by the core of a point-of-sale
 * screen, together with a logo, footer texts and two overlapping buttons. initialize only stores
 * the core and a parameter table and starts ProcessThread, which polls once a second until the
 * core reports a socket connection and a main module, then runs startProcessing on that thread to
 * size and lay out everything as percentages of the main frame and register itself with the core.
 * From then on the core drives the view through addLine, displayOrder, updateListFooter and
 * editLineItem. Order lines become ListItem entries in listOfItems, each shown by a
 * DisplayItemPanelNew that reads and writes the shared listPosition through the public getters.
 * updateOrderListPanel rebuilds that list behind a core-held updating flag, so that only one
 * rebuild runs at a time.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import RenreTor.DisplayItemPanelNew;
import RenreTor.LogoPanel;

import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DisplayOrderViewNew extends JFrame implements DisplayOrderViewBase {
    
    /**
     * Set once by initialize; every method after loading reaches orders, literals, access checks
     * and other screens through it.
     */
    public TorleNorCore core = null;
    /**
     * String settings keyed by names such as "Top", "Width" and "FontSize"; read only by
     * startProcessing, where a missing or empty value falls back to a default.
     */
    Hashtable parameters = null;

    JFrame posMainFrame = null;

    /**
     * The core's panel that receives every visible component; this frame's own content pane gets
     * only the null layout from initComponents.
     */
    JPanel posOrderViewPanel = null;    

    JPanel listPanel = null;
    /**
     * Running vertical offset shared with the item panels through getListPosition and
     * setListPosition; reset to 0 before each rebuild and later used by updateOrderListSize as the
     * height of the list content.
     */
    int listPosition = 0;
    /**
     * Y coordinate stored by the first call of a drag pair in orderListPanelDragged; 0 means no
     * start is pending.
     */
    int dragStart = 0;
    
    /**
     * Average character width and padded line height of fontStandard, computed in startProcessing
     * and published through getFontHeight.
     */
    int fontWidth = 0;
    int fontHeight = 0;

    /**
     * Pixel size of the order view panel, derived from the Width and Height percentages of the
     * main frame.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    JPanel listPanelBorder = null;
    JScrollPane scrollPane = null;

    LogoPanel logoPanel = null;
    JLabel discountButtonLabel = null;
    JLabel serverNameLabel = null;
    JPanel saveSendButton = null;
    JPanel loadOrderButton = null;

    Color backColor = null;

    Font fontStandard = null;
    Font fontLarge = null;
    Font fontSmall = null;

    boolean useSeats = false;
    Color headerColor = null;
    /**
     * Highest seat number that needs a header row; -1 means none, and each rebuild in
     * updateOrderListPanel resets it.
     */
    int headerCount = -1;

    /**
     * Entries in display order, holding line items, their choices and, with seats, header rows;
     * stays null until the first entry is added.
     */
    Vector listOfItems = null;
    /**
     * Running index handed to each new ListItem; it also decides the alternate gray shading and
     * counts choice rows as well as line items.
     */
    int listCount = 0;

    /**
     * Turns true only at the end of startProcessing, so callers can tell whether the components
     * exist yet.
     */
    boolean isLoaded = false;
    
    /** Creates the order view frame */
    public DisplayOrderViewNew() {
        initComponents();
    }
    
    /**
     * The argument is not read; the call only makes the order view panel visible.
     */
    public void output(String output) {

        posOrderViewPanel.setVisible(true);
    
    }
    
    public TorleNorCore getCore() { return core; }
    
    public int getModuleType() { return 8; }
    
    public boolean isLoaded() { return isLoaded; }
    
    public JPanel getListPanel() { return listPanel; }
    public int getFontHeight() { return fontHeight; }
    public Font getFontStandard() { return fontStandard; }
    public int getScreenWidth() { return screenWidth; }
    
    public int getListPosition() { return listPosition; }
    
    public void setListPosition(int position) { listPosition = position; }
      
    /**
     * Returns at once, before any component exists; the layout is built later on ProcessThread,
     * and isLoaded stays false until that finishes.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        
        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
        
    }
    
    private void startProcessing() {

        // Position and size are percentages of the main frame, with defaults of 10 for top, 55 for
        // left, 30 for width and 80 for height; Integer.valueOf throws NumberFormatException on
        // any non-numeric value.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) pageTop = "10";
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) pageLeft = "55";
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) pageWidth = "30";
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) pageHeight = "80";
        // Must be '#' followed by six hex digits, because the lines below cut out fixed substrings
        // from positions 1 to 7.
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#f0f0f0";
        
        // Seats turn on only for a case-insensitive "true"; any other value keeps them off, and
        // the core is told either way.
        String seats = (String) parameters.get("Seats");
        if (seats != null && seats.length() > 0) {
            if (seats.equalsIgnoreCase("true")) useSeats = true;
        }
        core.setShowSeats(useSeats);

        posMainFrame = core.getPOSMainFrame();
        
        Dimension screenSize = posMainFrame.getSize();
        
        // Multiplying before dividing keeps the percentage from being truncated to zero; for
        // example, a 1000 px wide frame with Left 55 and Width 30 gives x = 550 and width = 300.
        int screenX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int screenY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        screenWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        screenHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;
        
        posOrderViewPanel = core.getPOSOrderViewPanel();        
        posOrderViewPanel.setBounds(screenX,screenY,screenWidth,screenHeight);
        posOrderViewPanel.setBorder(null);

        // Split color into RGB components and set color
        int red = Integer.valueOf(backgroundColor.substring(1,3),16).intValue();
        int green = Integer.valueOf(backgroundColor.substring(3,5),16).intValue();
        int blue = Integer.valueOf(backgroundColor.substring(5,7),16).intValue();
        backColor = new Color(red,green,blue);

        posOrderViewPanel.setBackground(backColor);

        // Header rows for the table and its seats always use this fixed light blue, whatever the
        // settings.
        headerColor = new Color(140,190,250);

        // A size of "0" is treated like a missing one, so the three fonts default to 12, 24 and 14
        // points.
        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equals("0")) 
            fontSize = "12";
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equals("0")) 
            fontLargeSize = "24";
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equals("0")) 
            fontSmallSize = "14";
        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0) fontName = "Arial";
        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0) fontStyle = "Bold";
        // Only the standard font follows the FontStyle setting; the large and small fonts are
        // always bold.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        int fontBoldNumber = ScreenUtilities.getFontStyle("Bold");  // For fontLarge and fontSmall
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new Font(fontName, fontBoldNumber, Integer.valueOf(fontLargeSize).intValue());
        fontSmall = new Font(fontName, fontBoldNumber, Integer.valueOf(fontSmallSize).intValue());

        // Get the fontWidth and fontHeight for display setup
        JLabel myLabel = new JLabel();
        FontMetrics fontMetrics = myLabel.getFontMetrics(fontStandard);
        // Integer average over the nine characters of the sample; for example, a 72 px wide sample
        // gives fontWidth = 8.
        fontWidth = fontMetrics.stringWidth ("Abcd Wxyz")/9;
        // Ten extra pixels are added to the font's line height, giving each list row some padding.
        fontHeight = fontMetrics.getHeight() + 10;
        
        // ___listPanelBorder___
        listPanelBorder = new JPanel();
        listPanelBorder.setLayout(new BorderLayout());
        listPanelBorder.setBorder(null);
        listPanelBorder.setOpaque(false);
        listPanelBorder.setBounds(0, 0, screenWidth, (int)(screenHeight*0.850000));
        posOrderViewPanel.add(listPanelBorder);
        
        // 80% of panel size = maximum space for logo if it is used
        double panelWidth = screenWidth * 0.80000;
        double panelHeight = screenHeight * 0.80000;
        
        double imageWidth = 0;
        double imageHeight = 0;
        
        Image scaledImage = null;
        
        // Get logo Image and put on displayLogo
        BufferedImage displayLogo = null;
        // With no logo bytes, or bytes ImageIO cannot decode, scaledImage stays null and the
        // LogoPanel below is built with a size of 0 by 0.
        byte [] logo = core.getLogo();
        if (logo != null && logo.length > 0) {
            try {
                InputStream in = new ByteArrayInputStream(logo);
                displayLogo = ImageIO.read(in);
            } catch (IOException ex) {
                core.raiseException(ex);
            }

            if (displayLogo != null) {

                // Get width/height of uploaded image
                imageWidth = displayLogo.getWidth();
                imageHeight = displayLogo.getHeight();

                // Calculate scale required for inside the allowable frame
                double scale = Math.min((double) panelWidth/imageWidth, (double) panelHeight/imageHeight);

                // Scale properly in both directions
                scaledImage = displayLogo.getScaledInstance((int)(imageWidth*scale), (int)(imageHeight*scale), Image.SCALE_SMOOTH) ;
                imageWidth = ((Image) scaledImage).getWidth(rootPane);
                imageHeight = ((Image) scaledImage).getHeight(rootPane);

            }
            
        }

        // Add logo on top of panel
        logoPanel = new LogoPanel(this, (int) imageWidth, (int) imageHeight, scaledImage);
        logoPanel.setBackground(backColor);
        // Centered across the full width but only within the 80% height band; for example, a width
        // of 300 and a logo 240 wide give x = 30.
        logoPanel.setLocation((int) (screenWidth - imageWidth)/2, 
                (int) (panelHeight - imageHeight)/2);
        logoPanel.setBorder(null);
        posOrderViewPanel.add(logoPanel);

        // ___listPanel___
        listPanel = new JPanel();
        // A null layout means each item panel's own bounds decide where it sits in the list.
        listPanel.setLayout(null);
        // These starting sizes hold only until updateOrderListSize resizes the panel to the
        // listPosition height.
        listPanel.setMinimumSize(new Dimension(screenWidth-20, (int)(screenHeight*0.800000)) );
        listPanel.setMaximumSize(new Dimension(screenWidth-20, (int)(screenHeight*0.800000)) );
        listPanel.setPreferredSize(new Dimension(screenWidth-20, (int)(screenHeight*0.800000)) );

        // ___scrollPane
        scrollPane = new JScrollPane(listPanel); 
        scrollPane.setBorder(null);
        scrollPane.setBounds(5, 5, screenWidth-10, (int)(screenHeight*0.800000));
        // The vertical bar is never drawn; scrolling happens in code, through scrollPaneToBottom
        // and orderListPanelDragged, both of which read the scroll bar model.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        listPanelBorder.add(scrollPane);

        // ___discountButtonPanel___
        JPanel discountButtonPanel = new JPanel();
        discountButtonPanel.setBorder(null);
        discountButtonPanel.setOpaque(true);
        discountButtonPanel.setBackground(backColor);
        discountButtonPanel.setLayout(new BorderLayout());
        discountButtonPanel.setBounds(0, (int)(screenHeight*0.850000), screenWidth, (int)(screenHeight*0.035000));
        posOrderViewPanel.add(discountButtonPanel);
        
        discountButtonLabel = new JLabel();
        // Sized from the bounds set just above, so those bounds must be set before this line.
        discountButtonLabel.setPreferredSize(new Dimension(discountButtonPanel.getWidth(), discountButtonPanel.getHeight()));
        discountButtonLabel.setHorizontalAlignment(JLabel.CENTER);
        discountButtonLabel.setVerticalAlignment(JLabel.CENTER);
        discountButtonLabel.setForeground(Color.gray);
        discountButtonLabel.setFont(fontSmall);
        
        discountButtonPanel.add(discountButtonLabel);

        // ___serverNamePanel___
        JPanel serverNamePanel = new JPanel();
        serverNamePanel.setBorder(null);
        serverNamePanel.setOpaque(true);
        serverNamePanel.setBackground(backColor);
        serverNamePanel.setLayout(new BorderLayout());

        serverNamePanel.setBounds(0, (int)(screenHeight*0.885000), screenWidth, (int)(screenHeight*0.035000));
        posOrderViewPanel.add(serverNamePanel);
        
        serverNameLabel = new JLabel();
        serverNameLabel.setPreferredSize(new Dimension(serverNamePanel.getWidth(), serverNamePanel.getHeight()));
        serverNameLabel.setHorizontalAlignment(JLabel.CENTER);
        serverNameLabel.setVerticalAlignment(JLabel.CENTER);
        serverNameLabel.setForeground(Color.gray);
        serverNameLabel.setFont(fontSmall);
        
        serverNamePanel.add(serverNameLabel);
        
        // ___loadOrderButton___
        loadOrderButton = new JPanel();
        posOrderViewPanel.add(loadOrderButton);
        loadOrderButton.setBorder(null);
        loadOrderButton.setOpaque(true);
        
        loadOrderButton.setLayout(null);
        loadOrderButton.setBounds(0, (int)(screenHeight*0.920000), screenWidth, (int)(screenHeight*0.082500));
        loadOrderButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        JLabel loadLabel = new JLabel();
        
        int width = loadOrderButton.getWidth();
        int height = loadOrderButton.getHeight();
        
        String text = core.getLiteral("Load Order");
        // The core draws the button image at the exact button size, with the translated caption on
        // it.
        Image backgroundImage = core.getGraphicImage("LoadOrderButton", width, height, text);
        loadLabel.setIcon(new ImageIcon(backgroundImage));
        
        loadLabel.setBounds(0, 0, width, height);
        loadOrderButton.add(loadLabel);
        
        // The action runs on mouse press, not on a full click, so a press that slides off the
        // button still triggers it.
        loadOrderButton.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt){
                loadOrderButtonPressed();
        }});
        
        // ___saveSendButton___
        saveSendButton = new JPanel();
        posOrderViewPanel.add(saveSendButton);
        saveSendButton.setBorder(null);
        saveSendButton.setOpaque(true);
        saveSendButton.setLayout(null);
        saveSendButton.setBounds(0, (int)(screenHeight*0.920000), screenWidth, (int)(screenHeight*0.082500));
        saveSendButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        JLabel saveLabel = new JLabel();
        saveLabel.setPreferredSize(new Dimension(width,height));
        
        text = core.getLiteral("Save (and send)");
        backgroundImage = core.getGraphicImage("SaveOrderButton", width, height, text);
        saveLabel.setIcon(new ImageIcon(backgroundImage));

        saveLabel.setBounds(0, 0, width, height);
        saveSendButton.add(saveLabel);

        saveSendButton.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e){
                saveSendButtonPressed();
        }});

        // Set before the initial visibility choice, since the layout is complete at this point.
        isLoaded = true;
        
        // With no order and return-check mode off, the logo and load button are shown; otherwise
        // the components keep their default visibility until displayOrder runs.
        if (core.getCurrentOrder() == null && !core.getReturnCheckMode()) {

            logoPanel.setVisible(true);
            listPanelBorder.setVisible(false);
            scrollPane.setVisible(false);
            saveSendButton.setVisible(false);
            loadOrderButton.setVisible(true);
            
        }

        // Registration comes last, so the core is handed this module only after every component
        // exists.
        core.setPOSOrderViewModule(this);

    }
    
    /**
     * With seats the whole list is rebuilt, because header rows and seat sorting have to be
     * redone; without seats the new line and its choices are just appended to the panel.
     */
    public void addLine(LineItem lineItem) {

        // Reset to not editing
        core.setIsEditingItem(false);

        if (useSeats) 
            updateOrderListPanel();
        else
            addDisplayLineItem(lineItem,true);

        // Show this item on customer display
        core.showCustomerDisplayItem(lineItem);

        // updateOrderListSize also swaps the logo and load button for the list and save button.
        if (listOfItems != null) updateOrderListSize();

        // If item price is 0.00 popup to change price
        if (lineItem.price == 0 && core.getPriceOnZero() && core.itemPriceEditable(lineItem,true) &&
                core.hasAccess(524288L))
            core.showEditItemView(lineItem, true);
        
    }
    
    // Builds the list entries for a line item and its choices, adding the panels to the display if requested
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay) {
        
        boolean isGroupItem = false;

        DecimalFormat priceFormat = new DecimalFormat("0.00");

        ListItem listItem = null;

        if (lineItem != null) {

            // Lines with status "V" that are also doNotPrint get no entry at all and do not
            // advance listCount.
            if (lineItem.doNotPrint && lineItem.status.equals("V")) return;
            
            // List master group item as bundle even though it is not
            if (lineItem.masterItem > 0 && core.masterIsBundle(lineItem.masterItem))
                isGroupItem = true;

            String priceDiffText = "";
            String quantityText = "";

            String lineText = lineItem.itemDescription;

            String priceText = priceFormat.format(lineItem.total);
            
            // Quantity text appears only for quantities other than 1 and -1; for example, quantity
            // 3 at price 2.5 gives " 3 @ 2.50", and scale items also show the core's weight unit.
            if (lineItem.quantity != -1 && lineItem.quantity != 1) {
                if (lineItem.isScale)
                    quantityText = " " + lineItem.quantity + " " + core.getScaleWeightType() + " @ " + priceFormat.format(lineItem.price);
                else
                    quantityText = " " + lineItem.quantity + " @ " + priceFormat.format(lineItem.price);
            }

            // The diff is positive when the price has been lowered below the original, and the
            // .0001 threshold ignores rounding noise; for example, 5.00 lowered to 4.00 adds
            // "Original price 5.00". Bundles and group items are left out unless a group item
            // carries a comp reason.
            double priceDiff = lineItem.originalPrice - lineItem.price;
            if ((priceDiff > .0001 && !lineItem.isBundle && !isGroupItem) ||
                    (isGroupItem && !lineItem.compReason.isEmpty()))
                priceDiffText = core.getLiteral("Original price") + " " + priceFormat.format(lineItem.originalPrice);

            Color backgroundColor = Color.WHITE;
            Color foregroundColor = Color.BLACK;

            // Set highlight for selected line item
            int selectedLineId = core.getSelectedLineId();
            if (lineItem.id == selectedLineId) {
                core.setCurrentLine(lineItem);
                core.showEditItemView();
                backgroundColor = Color.YELLOW;
            } else {
                // The shading follows listCount, so choice rows shift the pattern; for example, a
                // line at count 0 is gray, its two choices are white, and the next line at count 3
                // is white.
                if (!useSeats) // If not using seats shade every other line light gray
                    if (listCount % 2 == 0)
                        backgroundColor = Color.LIGHT_GRAY;
            }


            // For Seats keep highest seat number here if higher that current guest count
            if (useSeats && headerCount < lineItem.sort) headerCount = lineItem.sort;

            // Lines with a negative quantity are drawn in red.
            if (lineItem.quantity < 0)
                foregroundColor = Color.RED;
            // lineItem.sort goes in the same argument position where addTableSeatHeaders passes
            // the seat number, and listCount goes in the position where headers pass -1.
            listItem = new ListItem("lineItem", lineItem, null, backgroundColor, foregroundColor, lineText, priceText, quantityText, priceDiffText, fontStandard, lineItem.sort, listCount);

            // The panel is built and positioned even when addToDisplay is false; in that case
            // updateOrderListPanel makes its own panels from listOfItems afterwards.
            DisplayItemPanelNew itemPanel = new DisplayItemPanelNew(this, listItem);
            itemPanel.setPosition();
            if (addToDisplay) listPanel.add(itemPanel);

            if (listOfItems == null) listOfItems = new Vector();
            listOfItems.add(listItem);
            listCount++;

            // List item choices on following lines
            if (lineItem.choices != null) {

                // Choice rows are always white with black text and carry no price, quantity or
                // diff text.
                backgroundColor = Color.WHITE;

                int choicesLen = lineItem.choices.size();
                for (int c=0; c<choicesLen; c++) {
                    ItemChoice thisChoice = (ItemChoice) lineItem.choices.get(c);
                    String choiceText = thisChoice.text;

                    listItem = new ListItem("choice", lineItem, thisChoice, backgroundColor, Color.BLACK, choiceText, "", "", "", fontStandard, lineItem.sort, listCount);

                    itemPanel = new DisplayItemPanelNew(this, listItem);
                    itemPanel.setPosition();
                    if (addToDisplay) listPanel.add(itemPanel);
                    listOfItems.add(listItem);
                    listCount++;
                }
            }

            // Refresh displays
            listPanel.revalidate();
            listPanel.repaint();

        }
            
    }
    
    /**
     * The list is shown first and hidden again further down only when there is no order and
     * return-check mode is off; the footer is refreshed both before and after the rebuild.
     */
    public void displayOrder(Order currentOrder) {
        
        posOrderViewPanel.setVisible(true);
        logoPanel.setVisible(false);
        scrollPane.setVisible(true);
        listPanelBorder.setVisible(true);
        saveSendButton.setEnabled(true);

        boolean returnCheckMode = core.getReturnCheckMode();
        
        // Return-check mode is marked by a pink list background.
        if (returnCheckMode) {
            listPanel.setBackground(Color.PINK);
        } else {
            listPanel.setBackground(backColor);
        }

        updateListFooter(currentOrder);
        
        updateOrderListPanel();
        
        if (!returnCheckMode && currentOrder == null) {
            logoPanel.setVisible(true);
            scrollPane.setVisible(false);
            listPanelBorder.setVisible(false);
            saveSendButton.setEnabled(false);
            saveSendButton.setVisible(false);
            loadOrderButton.setVisible(true);
        }
        else {
            updateOrderListSize();
            updateListFooter(currentOrder);
        }
        
    }

    /**
     * Adds one header for each seat from 0 to headerCount, with seat 0 labelled "Table", then
     * sorts the entries by seat; for example, a guest count of 3 with items on seat 5 gives
     * headers Table and Seat 1 to Seat 5.
     */
    private void addTableSeatHeaders() {

        if (listOfItems == null) listOfItems = new Vector();

        // Add headers to listOfItems to be sorted
        int guestCount = core.getGuestCount();
        // The core's guest count can raise headerCount, so empty seats still get headers; it never
        // lowers headerCount.
        if (guestCount > 0 && headerCount < guestCount) headerCount = guestCount;

        for (int i=0; i<=headerCount; i++) {

            Color textColor = Color.BLACK;
            // The header for the core's current seat has yellow text.
            if (core.getSeat() == i) textColor = Color.YELLOW;

            String headerText = core.getLiteral("Table");
            if (i != 0) headerText = core.getLiteral("Seat") + " " + i;

            ListItem headerItem = new ListItem("header", null, null, headerColor, textColor, headerText, "", "", "", fontStandard, i, -1);
            listOfItems.add(headerItem);

        }

        // SeatSort orders by seat and then by count; Collections.sort is stable, so entries that
        // compare equal keep their insertion order.
        Collections.sort(listOfItems, new SeatSort());

        // Reset so that the panels made below are positioned from the top of the sorted order;
        // these panels are not added to listPanel here.
        listPosition = 0;

        if (listOfItems != null) {

            int listCount = listOfItems.size();
            for (int i=0; i<listCount; i++) {

                ListItem listItem = (ListItem) listOfItems.get(i);
                DisplayItemPanelNew itemPanel = new DisplayItemPanelNew(this, listItem);
                itemPanel.setPosition();

            }

        }
        
    }

    /**
     * Shrinks the list panel to the content height in listPosition when the scroll range is larger
     * than that, then shows the list and save button in place of the logo and load button.
     */
    private void updateOrderListSize() {

        // If the scroll maximum is greater than the list height, size listPanel to the list height
        if (scrollPane.getVerticalScrollBar().getMaximum()>listPosition) {
            listPanel.setMinimumSize(new Dimension(screenWidth-20,listPosition) );
            listPanel.setMaximumSize(new Dimension(screenWidth-20,listPosition) );
            listPanel.setPreferredSize(new Dimension(screenWidth-20,listPosition) );
        }

        // Scroll list panel to bottom if not editing
        if (!core.isEditingItem() && !useSeats) scrollPaneToBottom();

        logoPanel.setVisible(false);
        scrollPane.setVisible(true);
        listPanelBorder.setVisible(true);
        saveSendButton.setEnabled(true);

        saveSendButton.setVisible(true);
        loadOrderButton.setVisible(false);

    }

    public void updateListFooter(Order currentOrder) {

        // The discount label is hidden when the core gives empty text; the server label is always
        // overwritten, even with empty text.
        String discountText = core.getDiscountFooterText();
        if (!discountText.isEmpty()) {
            discountButtonLabel.setText(discountText);
            discountButtonLabel.setVisible(true);
        } else {
            discountButtonLabel.setVisible(false);
        }

        String serverText = core.getServerFooterText();
        serverNameLabel.setText(serverText);

    }

    /**
     * Counts the distinct seats holding at least one line item, leaving out seat 0; for example,
     * items on seats 0, 1, 1 and 3 mark seats 0, 1 and 3, so the result is 2.
     */
    public int getDisplayGuestCount() {

        int displayGuestCount = 0;

        if (listOfItems != null) {

            int listCount = listOfItems.size();
            if (useSeats && listCount > 0) {

                // Seat numbers index a 100-slot array, so they must lie between 0 and 99.
                boolean seatHasItem[] = new boolean[100];
                for (int i=0; i<listCount; i++) {

                    ListItem listItem = (ListItem) listOfItems.get(i);
                    if (listItem.itemType.equalsIgnoreCase("lineItem"))
                        seatHasItem[listItem.seat] = true;

                }

                for (int i=0; i<100; i++)
                    if (seatHasItem[i]) displayGuestCount++;

                if (seatHasItem[0] && displayGuestCount >= 1) displayGuestCount--;  // Remove NA seat 0

                // The core's guest count is only ever raised here, never lowered.
                if (displayGuestCount > core.getGuestCount()) core.setGuestCount(displayGuestCount);

            }

        }

        return displayGuestCount;

    }

    /**
     * Handles a tap on a list row: loyalty redemption first, then by entry type it selects a line
     * item, offers to remove a choice, or switches the current seat for a header.
     */
    public void editLineItem(ListItem listItem) {

        // A redeemable line without a comp reason first offers loyalty redemption; if it is
        // redeemed, the default screen is shown and nothing else happens.
        if (listItem.lineItem != null && listItem.lineItem.loyaltyRedeemable && listItem.lineItem.compReason.isEmpty()) {
            boolean loyaltyRedeemed = core.askRedeemLoyalty(listItem.lineItem);
            if (loyaltyRedeemed) {
                core.showDefaultScreen();
                return;
            }
        }

        if (core.gettingChoices() || core.isSplitting()) return;

        // The editing flag is set before the wait, so updateOrderListSize won't scroll to the
        // bottom while this edit is under way.
        core.setIsEditingItem(true);

        // Wait here for anything that might be changing this line item
        while (core.isCalculating() || core.isGettingItem()) {
            try { 
                Thread.sleep(100); 
            } catch (Exception ex) { 
                core.raiseException(ex);
            }
        }

        if (listItem == null) return;

        String listItemType = listItem.itemType;

        if (listItemType.equalsIgnoreCase("lineItem")) {

            LineItem thisLineItem = listItem.lineItem;
            core.setCurrentLine(thisLineItem);

            core.refreshOrderView();

        } else if (listItemType.equalsIgnoreCase("choice")) {

            ItemChoice selectedChoice = listItem.choice;
            LineItem thisLineItem = listItem.lineItem;

            String removeTitle = core.getLiteral("Remove Choice");

            // Choices can be removed only from lines not yet saved; for a line already saved, a
            // message box with no custom buttons just explains this.
            if (!thisLineItem.newLine) {

                String removeMsg1 = core.getLiteral("This line item has already been saved and sent for preparation.");
                String removeMsg2 = core.getLiteral("This choice cannot be automatically removed.");
                core.showMessageBox(this, removeMsg1 + "\n\n" + removeMsg2 + "\n\n", removeTitle, null);
                return;

            }

            String[] removeChoiceButtons = new String[2];
            removeChoiceButtons[0] = core.getLiteral("Yes");
            removeChoiceButtons[1] = core.getLiteral("No");

            String removeText1 = core.getLiteral("Are you sure you want to remove Choice");
            String removeText2 = core.getLiteral("from Item");
            String removeChoiceText = removeText1 + " " + selectedChoice.text.toUpperCase() + " " + removeText2 + " " + thisLineItem.itemDescription + "?\n";

            int ret = core.showMessageBox(posMainFrame, removeChoiceText, removeTitle, removeChoiceButtons);
            // Index 0 is the first button, "Yes"; any other return value leaves the choice in
            // place.
            if (ret == 0) core.removeChoice(thisLineItem, selectedChoice);

        } else if (listItemType.equalsIgnoreCase("header")) {

            // Tapping a header closes any open item edit, clears the current line and makes that
            // header's seat the core's current seat.
            core.showMenuTabView();

            // If EditItem is displayed switch it off and unset line item
            if (core.isEditingItem()) {

                core.getPOSEditItemPanel().setVisible(false);
                core.setIsEditingItem(false);
                core.setCurrentLine(null);

            }

            core.setSeat(listItem.seat);

            core.refreshOrderView();

        }

    }

    /**
     * Ignored during choice entry or splitting; otherwise it waits in 100 ms steps for calculation
     * and item lookup to finish, then asks the core to save the current order if there is one.
     */
    private void saveSendButtonPressed() {

        // If getting choices or splitting, ignore the button
        if (core.gettingChoices() || core.isSplitting()) return;

        // Don't allow this if currently calculating a sale or adding or removing items
        while (core.isCalculating() || core.isGettingItem()) {
            try { 
                Thread.sleep(100); 
            } catch (Exception ex) { 
                core.raiseException(ex);
            }
        }

        Order thisOrder = core.getCurrentOrder();
        if (thisOrder == null) return;

        // Save the current order
        core.saveOrderSelection();

    }

    /**
     * Unlike save, this checks isGettingItem instead of isSplitting, and it needs the access flag
     * shown before the core's order loading starts.
     */
    private void loadOrderButtonPressed() {

        // If getting choices or an item, ignore the button
        if (core.gettingChoices() || core.isGettingItem()) return;

        if (core.hasAccess(1L)) {

            core.loadOrderSelection(false);

        }
        
    }

    /**
     * Deferred with invokeLater so the scroll bar's maximum is read after the pending layout from
     * revalidate has been applied.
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
     * Rebuilds listOfItems from the current order without touching the panels, then brings
     * listPanel in line with it: panels are replaced one by one when the counts match, or all are
     * rebuilt when they differ.
     */
    private void updateOrderListPanel() {

        // Don't allow any multiple updates to the same order
        while (core.isUpdatingOrderView()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) { 
                core.raiseException(ex);
            }
        }
        core.setUpdatingOrderView(true);

        // Start from scratch here
        listOfItems = null;
        listPosition = 0;
        headerCount = -1;
        listCount = 0;

        Order currentOrder = core.getCurrentOrder();
    
        if (currentOrder != null) {

            // Sort line items for display here
            currentOrder.lineItems = core.sortMasterLineItems(currentOrder.lineItems);

            int len = currentOrder.lineItems.size();
            for (int i=0; i<len; i++) {
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                addDisplayLineItem(lineItem, false);
            }

            if (useSeats)
                addTableSeatHeaders();

        }

        // Keeps the total content height from the rebuild, so that it can be restored after the
        // in-place replacement moves listPosition around.
        int lastListPosition = listPosition;

        int displayCount = 0;
        if (listOfItems != null) displayCount = listOfItems.size();

        int panelCount = listPanel.getComponentCount();

        // If listOfItems and listPanel are same length check individual items in case anything has moved, changed position within the list
        if (panelCount == displayCount) {

            for (int i=0; i<panelCount; i++) {

                Component thisComponent = listPanel.getComponent(i);
                // Components of any other class are skipped, but index i is still matched to entry
                // i of listOfItems.
                if (thisComponent.getClass() == DisplayItemPanelNew.class) {

                    // Get ListItem in panel and next ListItems to compare before making any changes - might not have to
                    ListItem listPanelItem = ((DisplayItemPanelNew) thisComponent).getListItem();
                    ListItem displayItem = (ListItem) listOfItems.get(i);

                    // listPosition is set to this entry's stored position so that a replacement
                    // panel is positioned at the same spot.
                    listPosition = displayItem.listPosition;

                    // If DisplayItemPanel is different create new panel and put back in correct location
                    if (!listPanelItem.equals(displayItem)) {

                        listPanel.remove(i);
                        DisplayItemPanelNew itemPanel = new DisplayItemPanelNew(this, displayItem);
                        itemPanel.setPosition();
                        listPanel.add(itemPanel, i);

                    }

                }

            }

            listPosition = lastListPosition;

        // Not same length update completely
        } else {

            // When the counts differ, every panel is removed and recreated in list order, starting
            // from position 0.
            listPosition = 0;
            listPanel.removeAll();

            if (listOfItems != null) {

                for (int i=0; i<listOfItems.size(); i++) {

                    ListItem displayItem = (ListItem) listOfItems.get(i);
                    DisplayItemPanelNew itemPanel = new DisplayItemPanelNew(this,displayItem);
                    itemPanel.setPosition();
                    listPanel.add(itemPanel);

                }

            }

        }

        listPanel.revalidate();
        listPanel.repaint();

        // Releases the flag taken at the top, letting the next waiting update run.
        core.setUpdatingOrderView(false);

    }

    /**
     * Works in pairs of calls: the first stores y, and the second compares the new y with it and
     * scrolls one step. Moving down asks to show a small area 71 px above the view's top, moving
     * up asks to show one 61 px below its bottom, and a 50 ms pause follows.
     */
    public void orderListPanelDragged(int y) {
        
        // A y of 0 cannot be told apart from "no start", so a call with y = 0 is always treated as
        // a first call.
        if (dragStart == 0)
            dragStart = y;
        else {
            for (int i=0; i<1; i++) {
                if (dragStart < y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int top = (int) viewRectangle.getY();
                    listPanel.scrollRectToVisible(new Rectangle(0,top-71,10,5));
                }
                if (dragStart > y) {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int bottom = (int) (viewRectangle.getY() + viewRectangle.getHeight());
                    listPanel.scrollRectToVisible(new Rectangle(0,bottom+61,10,10));
                }
                
                try {
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            // Clearing the start means the next call begins a new pair.
            dragStart = 0;
        }
            
    }
    
    /** Called from within the constructor to initialize the frame. */
    private void initComponents() {
        // The frame has no decorations and a fixed size, and its content pane uses absolute
        // positioning.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }
    
    public void setPrice(double amount) {

    }


    public void setQuantity(double quantity) {

    }

    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
    
    /**
     * System.exit ends the whole Java process, not just this frame.
     */
    public void abort() {
        System.exit(0);
    }

    public void returnLineItem(LineItem lineItem) {

    }

    public void removeLineItem(LineItem lineItem) {

    }
    
    public void removeTempLineItem() {

    }

    public void editLineQuantity(Rectangle bounds, ListItem listItem) {
        
    }

    public void editLinePrice(Rectangle bounds, ListItem listItem) {
        
    }

    public void editLineTotal(Rectangle bounds, ListItem listItem) {
        
    }

    public void toggleLineTaxable(LineItem lineItem) {
     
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

    /**
     * Orders ListItem entries by seat ascending, then by count ascending; a null argument, or an
     * argument of any other class, compares equal to everything.
     */
    class SeatSort implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {            

            int result = 0;
            
            if (arg0 == null || arg1 == null) return result;
            
            if (arg0.getClass() == ListItem.class && arg1.getClass() == ListItem.class) {

                if (((ListItem) arg0).seat > ((ListItem) arg1).seat) result = 1;
                if (((ListItem) arg0).seat < ((ListItem) arg1).seat) result = -1;
                if (((ListItem) arg0).seat == ((ListItem) arg1).seat &&
                        ((ListItem) arg0).count > ((ListItem) arg1).count) result = 1;
                if (((ListItem) arg0).seat == ((ListItem) arg1).seat &&
                        ((ListItem) arg0).count < ((ListItem) arg1).count) result = -1;

            }

            return result;
            
        }

    }
   
    /**
     * Polls once a second until the core reports a socket connection and a main module, then runs
     * startProcessing on this background thread, not on the Swing event thread.
     */
    public class ProcessThread extends Thread {
        
        @Override
        public void run() {

            // Wait until socket connected and main module available
            do {
                new Thread();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) { 
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();

        }

    }

}
