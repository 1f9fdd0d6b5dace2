/*
 * Builds and maintains a Swing list of the current order's line items inside the order-view tab
 * panel supplied by the core, with a column header above the rows and a logo shown when there is
 * nothing to list. initialize registers the view with the core and starts ProcessThread, which
 * polls once a second until the core reports a socket connection and a main module, then runs
 * startProcessing to read formats and layout parameters, build the components and set isLoaded.
 * displayOrder and addLine fill the list through updateOrderListPanel and addDisplayLineItem,
 * which share listOfItems, listCount, listPosition and tempLine. The edit methods lay a
 * JTextField, and sometimes a button, over a row. Enter commits the edit through the matching
 * update method, which writes to the LineItem and passes it to the core through updateLineItem.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import RenreTor.ButtonPanel;
import RenreTor.DisplayRetailItemPanelCAGP;
import RenreTor.LogoPanel;

import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.User;
import POSDataObjects.ValueAddedTax;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Retail order view, shown as a tab in the POS tab bar.
 *
 */
public class DisplayRetailOrderViewCAGP extends JFrame 
implements DisplayOrderViewBase {
/**
 * Supplied by initialize; nearly every method reads settings, access checks and the current order
 * from it, so it must be set before any of them run.
 */
public TorleNorCore core = null;
Hashtable            parameters = null;
JFrame               posMainFrame = null;
JPanel               posOrderViewTabPanel = null;
JPanel               listPanel = null;
/**
 * Vertical offset used when placing row panels. updateOrderListPanel resets it to zero before a
 * rebuild, getListPosition and setListPosition expose it, and updateOrderListSize uses it as the
 * list panel's height.
 */
int                  listPosition = 0;
/**
 * Zero means no drag is in progress. The first drag event records its y here, and the next one
 * scrolls and sets it back to zero.
 */
int                  dragStart = 0;
/**
 * Height of the heading font plus 10 pixels. It sets the header height and the list's top offset.
 */
int                  fontHeight = 0;
/**
 * Width and height of the view in pixels, computed in startProcessing as percentages of the main
 * frame's size.
 */
int                  screenWidth = 0;
int                  screenHeight = 0;
JPanel               listPanelBorder = null;
JScrollPane          scrollPane = null;
LogoPanel            logoPanel = null;
Color                backColor = null;
Font                 fontStandard = null;
Color                headerColor = null;
JPanel               headerPanel = null;
Vector               listOfItems = null;
/**
 * Count of rows added since the last reset. Its parity picks the alternating row background, and
 * it is stored on each ListItem.
 */
int                  listCount = 0;
/**
 * A line that setPrice or setQuantity builds before it belongs to the order. updateOrderListPanel
 * appends it after the order's lines, and addLine and the remove methods clear it.
 */
LineItem             tempLine = null;
Vector               displayLineItems = null;
/**
 * Set at the very end of startProcessing. displayOrder waits for it because the panels it shows do
 * not exist before then.
 */
boolean              isLoaded = false;


DecimalFormat quantityDecimal = null;
DecimalFormat priceDecimal = null;
DecimalFormat totalDecimal = null;

/**
 * DecimalFormat patterns, with the negative subpattern after the semicolon. For example,
 * "####0.00" shows 3.5 as "3.50" and -3.5 as "-3.50". startProcessing may replace them.
 */
String priceFormat = "####0.00;-####0.00";   
String quantityFormat = "####0;-####0";
String totalFormat = "####0.00;-####0.00";

JTextField      descriptionEdit = null;
JTextField      quantityEdit = null;
JTextField      priceEdit = null;
JTextField      totalEdit = null;
ButtonPanel     discountPctButton = null;
ButtonPanel     plusMinusButton = null;

/**
 * The line under edit and the field being edited. Each edit method clears or commits the open edit
 * before setting its own flag, and checkIfDoneEditing uses the flags to decide which update to
 * run.
 */
LineItem        editingLineItem = null;
boolean         editingDescription = false;
boolean         editingQuantity = false;
boolean         editingPrice = false;
boolean         editingTotal = false;

Image           pctImage = null;
Image           plusImage = null;
Image           minusImage = null;

/**
 * Pixels trimmed from each side of the view's width. The tab panel is shifted right by this amount
 * and narrowed by twice it.
 */
int             sidePad = 2;
/**
 * Codes taken from the core's VAT records in startProcessing and returned by getVatList. It stays
 * null when the core has no records.
 */
ArrayList       vatList = null;

/**
 * Set from the ShowItemId and ShowOriginalPrice parameters. They control both the header labels
 * and the row panels built from ListItems.
 */
boolean         showItemId = true;
boolean         showOriginalPrice = false;

    /**
     * Only sets up the frame itself. The visible view is built later by initialize and
     * startProcessing.
     */
    public DisplayRetailOrderViewCAGP() {
        initComponents();
    }

    /**
     * The argument is ignored. The method only makes the tab bar and the order-view tab panel
     * visible and asks the core to show the invoice tab view.
     */
    public void output( String output )
    {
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

    public boolean isLoaded()
    {
        return isLoaded;
    }

    public JPanel getListPanel()
    {
        return listPanel;
    }

    public int getFontHeight()
    {
        return fontHeight;
    }

    public Font getFontStandard()
    {
        return fontStandard;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Lets the row panels read and move the shared vertical offset.
     */
    public void setListPosition( int position ) {
        listPosition = position;
    }

    /**
     * The view joins the tab bar only when the TabName parameter is non-empty. The method then
     * loads the button images and registers this object as both order-view modules. It returns
     * before the view is built: ProcessThread calls startProcessing later, so isLoaded stays false
     * until then.
     */
    public void initialize( TorleNorCore core, Hashtable parameters )
    {
        this.core = core;
        this.parameters = parameters;

        String tabName = (String)parameters.get( "TabName" );
        
        if ( tabName != null && tabName.length() > 0 )
        {
            core.addToTabBar( this, tabName, false );
            core.setHasInvoiceTab( true );
        }

        pctImage = core.getImage( "pct.png" );
        plusImage = core.getImage( "plus.png" );
        minusImage = core.getImage( "minus.png" );
        
        core.setPOSOrderViewTabModule( this );
        core.setPOSOrderViewModule( this );
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Runs once, on ProcessThread. It settles the number formats, then sizes and lays out the
     * header, the scrollable list and the logo inside the core's tab panel, and finally sets
     * isLoaded.
     */
    private void startProcessing()
    {
        // PriceDecimals accepts "0" to "4". Any other value keeps the two-decimal default. With
        // "3", a price of 1.5 shows as "1.500".
        String temp = (String)parameters.get( "PriceDecimals" );
        
        if ( temp != null )
        {
            if ( temp.equalsIgnoreCase( "0" ) ) priceFormat = "####0;-####0";
            else
            if ( temp.equalsIgnoreCase( "1" ) ) priceFormat = "####0.0;-####0.0";
            else
            if ( temp.equalsIgnoreCase( "2" ) ) priceFormat = "####0.00;-####0.00";
            else
            if ( temp.equalsIgnoreCase( "3" ) ) priceFormat = "####0.000;-####0.000";
            else
            if ( temp.equalsIgnoreCase( "4" ) ) priceFormat = "####0.0000;-####0.0000";
        }

        temp = (String)parameters.get( "QuantityDecimals" );
        
        if ( temp != null )
        {
            if ( temp.equalsIgnoreCase( "0" ) ) quantityFormat = "####0;-####0";
            else
            if ( temp.equalsIgnoreCase( "1" ) ) quantityFormat = "####0.0;-####0.0";
            else
            if ( temp.equalsIgnoreCase( "2" ) ) quantityFormat = "####0.00;-####0.00";
            else
            if ( temp.equalsIgnoreCase( "3" ) ) quantityFormat = "####0.000;-####0.000";
            else
            if ( temp.equalsIgnoreCase( "4" ) ) quantityFormat = "####0.0000;-####0.0000";
        }

        temp = (String)parameters.get( "TotalDecimals" );
        
        if ( temp != null )
        {
            if ( temp.equalsIgnoreCase( "0" ) ) totalFormat = "####0;-####0";
            else
            if ( temp.equalsIgnoreCase( "1" ) ) totalFormat = "####0.0;-####0.0";
            else
            if ( temp.equalsIgnoreCase( "2" ) ) totalFormat = "####0.00;-####0.00";
            else
            if ( temp.equalsIgnoreCase( "3" ) ) totalFormat = "####0.000;-####0.000";
            else
            if ( temp.equalsIgnoreCase( "4" ) ) totalFormat = "####0.0000;-####0.0000";
        }
        
        // The formatters are built only after all three patterns are settled. The row builder and
        // all three edit fields use them.
        priceDecimal = new DecimalFormat( priceFormat );
        totalDecimal = new DecimalFormat( totalFormat );
        quantityDecimal = new DecimalFormat( quantityFormat );
        
        // Top, Left, Width and Height are percentages of the main frame's size, with defaults of
        // 10, 55, 30 and 80. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String pageTop = (String)parameters.get( "Top" );
        
        if ( pageTop == null || pageTop.length() == 0 ) pageTop = "10";
            
        String pageLeft = (String)parameters.get( "Left" );
        
        if ( pageLeft == null || pageLeft.length() == 0 ) pageLeft = "55";
            
        String pageWidth = (String)parameters.get( "Width" );
        
        if ( pageWidth == null || pageWidth.length() == 0 ) pageWidth = "30";
            
        String pageHeight = (String)parameters.get( "Height" );
        
        if ( pageHeight == null || pageHeight.length() == 0 ) pageHeight = "80";
            
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize =  posMainFrame.getSize();
        // Integer arithmetic truncates. For a 1280x1024 frame with the defaults, screenX =
        // 1280*55/100 = 704, screenY = 1024*10/100 = 102, screenWidth = 384 and screenHeight =
        // 819.
        int screenX = screenSize.width * Integer.valueOf( pageLeft ) / 100;
        int screenY = screenSize.height * Integer.valueOf( pageTop ) / 100;
        screenWidth = screenSize.width * Integer.valueOf( pageWidth ) / 100;
        screenHeight = screenSize.height * Integer.valueOf( pageHeight ) / 100;
        
        posOrderViewTabPanel = core.getPOSOrderViewTabPanel();
        posOrderViewTabPanel.setLayout( null );
        // With screenWidth 384 and sidePad 2, the panel starts at x 706 and is 380 pixels wide.
        posOrderViewTabPanel.setBounds( screenX + sidePad, screenY, screenWidth - sidePad * 2, screenHeight );

        backColor = core.getBackgroundColor( "DisplayOrderHeader" );
        Color headerTextColor = core.getTextColor( "DISPLAY_ORDER_HEADER_TEXT" );
        headerColor = backColor;
        posOrderViewTabPanel.setBackground( backColor );
        fontStandard = core.getFont( "ORDER_VIEW_HEADING" );
        // The item column is hidden only by the exact text "False", in any case. The
        // original-price column is shown only for "true", in any case.
        String parameter = (String)(parameters.get( "ShowItemId" ));
    
        if ( parameter != null && parameter.equalsIgnoreCase( "False" ) )
            showItemId = false;
        
        parameter = (String)(parameters.get( "ShowOriginalPrice" ));
    
        if ( parameter != null && parameter.equalsIgnoreCase( "true" ) )
            showOriginalPrice = true;
        
        // This label is used first to measure the heading font and then, when item ids are shown,
        // as the Item header label.
        JLabel itemLabel = new JLabel();
        FontMetrics fontMetrics = itemLabel.getFontMetrics( fontStandard );
        fontHeight = fontMetrics.getHeight() + 10;
        headerPanel = new JPanel();
        headerPanel.setBackground( headerColor );
        headerPanel.setLayout( null );
        headerPanel.setBounds( 0, 0, screenWidth - sidePad * 2, fontHeight );
        posOrderViewTabPanel.add( headerPanel );
        // Without the item column, the quantity header starts 25 pixels in. With it, the quantity
        // header starts at 20% of the width: for width 384 the item label ends and quantity begins
        // at 76.
        int xOffset = 25;
        
        if ( showItemId )
        {
            xOffset = 5;
            itemLabel.setForeground( headerTextColor );
            itemLabel.setFont( fontStandard );
            itemLabel.setText( core.getLiteral( "Item" ) );
            itemLabel.setHorizontalAlignment( SwingConstants.LEFT );
            itemLabel.setBounds( xOffset, 0, (int)( screenWidth * 0.2 ), fontHeight );
            headerPanel.add( itemLabel );
            xOffset = (int)( screenWidth * 0.2 );
        }
        
        JLabel quantityLabel = new JLabel();
        quantityLabel.setForeground( headerTextColor );
        quantityLabel.setFont( fontStandard );
        quantityLabel.setText( core.getLiteral( "Quantity" ) );
        quantityLabel.setHorizontalAlignment( SwingConstants.LEFT );
        quantityLabel.setBounds( xOffset, 0, (int)( screenWidth * 0.1 ) - 5, fontHeight );
        headerPanel.add( quantityLabel );
        
        // Both branches advance by 12% of the width. For width 384 the description starts at 76 +
        // 46 = 122 with item ids and at 25 + 46 = 71 without.
        if ( showItemId )
            xOffset += (int)( screenWidth * 0.12 );
        else
            xOffset += (int)( screenWidth * 0.12 );
        
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setForeground( headerTextColor );
        descriptionLabel.setFont( fontStandard );
        descriptionLabel.setText( core.getLiteral( "Description" ) );
        descriptionLabel.setHorizontalAlignment( SwingConstants.LEFT );
        descriptionLabel.setBounds( xOffset, 0, (int)( screenWidth * 0.4 ), fontHeight );
        headerPanel.add( descriptionLabel );
        
        // The remaining headers sit at fixed fractions of the width, independent of xOffset:
        // original at 53.5%, price at 60.5%, VAT at 76% and total at 84%, each 10% wide.
        if ( showOriginalPrice )
        {
            JLabel origPriceLabel = new JLabel();
            origPriceLabel.setForeground( headerTextColor );
            origPriceLabel.setFont( fontStandard );
            origPriceLabel.setText( core.getLiteral( "Original" ) );
            origPriceLabel.setHorizontalAlignment( SwingConstants.RIGHT );
            origPriceLabel.setBounds( (int)( screenWidth * 0.535 ), 0, (int)( screenWidth * 0.1 ), fontHeight );
            headerPanel.add( origPriceLabel );
        }
        
        JLabel priceLabel = new JLabel();
        priceLabel.setForeground( headerTextColor );
        priceLabel.setFont( fontStandard );
        priceLabel.setText( core.getLiteral( "Price" ) );
        priceLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        priceLabel.setBounds( (int)( screenWidth * 0.605 ), 0, (int)( screenWidth * 0.1 ), fontHeight );
        headerPanel.add( priceLabel );
        
        JLabel taxableLabel = new JLabel();
        taxableLabel.setForeground( headerTextColor );
        taxableLabel.setFont( fontStandard );
        taxableLabel.setText( core.getLiteral( "VAT" ) );
        taxableLabel.setHorizontalAlignment( SwingConstants.CENTER );
        taxableLabel.setBounds( (int)( screenWidth * 0.76 ), 0, (int)( screenWidth * 0.1 ), fontHeight );
        headerPanel.add( taxableLabel );
        
        JLabel totalLabel = new JLabel();
        totalLabel.setForeground( headerTextColor );
        totalLabel.setFont( fontStandard );
        totalLabel.setText( core.getLiteral( "Total" ) );
        totalLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        totalLabel.setBounds( (int)( screenWidth * 0.84 ), 0, (int)( screenWidth * 0.1 ), fontHeight );
        headerPanel.add( totalLabel );
        
        // Fills the space below the header so that the list starts fontHeight pixels down.
        listPanelBorder = new JPanel();
        listPanelBorder.setLayout( new BorderLayout() );
        listPanelBorder.setBounds( 0, fontHeight, screenWidth - sidePad * 2, (int)( screenHeight - fontHeight ) );
        posOrderViewTabPanel.add( listPanelBorder );
        
        // The list uses absolute positioning, so rows and edit fields are placed by their bounds.
        // Its starting size of 90% of the height is replaced later by updateOrderListSize. The
        // vertical scroll bar is never shown, and scrolling is done in code by scrollPaneToBottom
        // and orderListPanelDragged.
        listPanel = new JPanel();
        listPanel.setBackground( backColor );
        listPanel.setLayout( null );
        listPanel.setMinimumSize( new Dimension( screenWidth - sidePad * 2, (int)( screenHeight * 0.90 ) ) );
        listPanel.setMaximumSize( new Dimension( screenWidth - sidePad * 2, (int)( screenHeight * 0.90 ) ) );
        listPanel.setPreferredSize( new Dimension( screenWidth - sidePad * 2, (int)( screenHeight * 0.90 ) ) );
        scrollPane = new JScrollPane( listPanel );
        scrollPane.setBorder( null );
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
        listPanelBorder.add( scrollPane );
        
        // The logo is scaled to fit within 90% of the view in both directions while keeping its
        // aspect ratio. An 800x400 logo in a 384x819 view gets scale min(345.6/800, 737.1/400) =
        // 0.432, which gives 345x172.
        double panelWidth = screenWidth * 0.9;
        double panelHeight = screenHeight * 0.9;
        double imageWidth = 0.0;
        double imageHeight = 0.0;
        Image scaledImage = null;
        BufferedImage displayLogo = null;
        byte[] logo = core.getLogo();
        
        if ( logo != null && logo.length > 0 )
        {
            try {
                InputStream in = new ByteArrayInputStream( logo );
                displayLogo = ImageIO.read( in );
            }
            catch ( IOException ex ) {
                // A read failure is passed to the core, and displayLogo stays null, so no scaling
                // is done.
                core.raiseException( ex );
            }
            
            // the logo bytes may not decode to an image
            if ( displayLogo != null )
            {
                imageWidth = displayLogo.getWidth();
                imageHeight = displayLogo.getHeight();
                double scale = Math.min( panelWidth / imageWidth, panelHeight / imageHeight );
                scaledImage = displayLogo.getScaledInstance( (int)( imageWidth * scale ), (int)( imageHeight * scale ), Image.SCALE_SMOOTH );
                imageWidth = scaledImage.getWidth( rootPane );
                imageHeight = scaledImage.getHeight( rootPane );
            }
        }
        
        // With no usable logo, LogoPanel gets a zero size and a null image. The location centers
        // the logo in the view.
        logoPanel = new LogoPanel( this, (int)imageWidth, (int)imageHeight, scaledImage );
        logoPanel.setBackground( backColor );
        logoPanel.setLocation( (int)( ( (int)screenWidth - (int)imageWidth ) / 2 ), (int)( (int)( ( (int)screenHeight - (int)imageHeight ) / 2 ) ) );
        logoPanel.setBorder( null );
        posOrderViewTabPanel.add( logoPanel );
        
        // At start-up, the logo replaces the header and list when there is no current order and
        // return-check mode is off.
        if ( core.getCurrentOrder() == null && !core.getReturnCheckMode() )
        {
            logoPanel.setVisible( true );
            headerPanel.setVisible( false );
            listPanelBorder.setVisible( false );
            scrollPane.setVisible( false );
        }
        
        // Only the code of each VAT record is kept, in the record order.
        ArrayList vatRecords = core.getVatRecords();
        
        if ( vatRecords != null )
        {
            vatList = new ArrayList();
            int len = vatRecords.size();
            
            for ( int i = 0; i< len; i++ )
            {
                ValueAddedTax vat = (ValueAddedTax)(vatRecords.get( i ));
                vatList.add( vat.code );
            }
        }
        
        isLoaded = true;
    }

    /**
     * When an item edit is open, the method commits it, waits for the core, and records the new
     * row without attaching its panel, so the row appears at the next rebuild. Otherwise the panel
     * is attached at once. The method then shows the line on the customer display and clears
     * tempLine. A zero-priced line opens the core's edit-item view when price-on-zero is on, the
     * price is editable and the access check passes.
     */
    public void addLine( LineItem lineItem )
    {
        if ( core.isEditingItem() )
        {
            checkIfDoneEditing();
            addDisplayLineItem( lineItem, false );
        }
        else addDisplayLineItem( lineItem, true );
        
        core.showCustomerDisplayItem( lineItem );
        tempLine = null;
        
        if ( listOfItems != null )
            updateOrderListSize();
        
        if ( lineItem.price == 0.0 && core.getPriceOnZero() && core.itemPriceEditable( lineItem, true ) && core.hasAccess( 524288L ) )
            core.showEditItemView( lineItem, true );
    }

    /**
     * Turns one LineItem into a ListItem and a row panel, appends the ListItem to listOfItems and
     * advances listCount. A null line is ignored, and so is a line that is both doNotPrint and has
     * status "V".
     */
    private void addDisplayLineItem( LineItem lineItem, boolean addToDisplay )
    {
        ListItem listItem = null;
        
        if ( lineItem != null )
        {
            if ( lineItem.doNotPrint && lineItem.status.equals( "V" ) )
                return;
            
            String priceDiffText = "";
            String quantityText = quantityDecimal.format( lineItem.quantity );
            String lineText = lineItem.itemDescription;
            String priceText = priceDecimal.format( lineItem.price );

            Color backgroundColor = Color.WHITE;
            Color foregroundColor = Color.BLACK;

            // Rows with an even listCount (0, 2, 4 and so on) get the core's lightGray background
            // and the others stay white. Lines with a negative quantity are drawn in red.
            if ( ( listCount % 2 ) == 0 )
                backgroundColor = core.getBackgroundColor( "lightGray" );

            if ( lineItem.quantity < 0 )
                foregroundColor = Color.RED;
            
            listItem = new ListItem( "lineItem", lineItem, null,
            backgroundColor,
            foregroundColor,
            lineText,
            priceText,
            quantityText,
            priceDiffText,
            fontStandard,
            lineItem.sort,
            listCount );
            listItem.origPriceText = priceDecimal.format( lineItem.originalPrice );

            String serialNumberText = "";

            // The serial text stays empty when the line has no serial number. Otherwise it is the
            // localized "Serial" literal followed by " #: " and the number.
            if ( !lineItem.serialNumber.isEmpty() )
            {
                serialNumberText = core.getLiteral( "Serial" ) + " #: " + lineItem.serialNumber;
            }
            listItem.serialNumberText = serialNumberText;
            DisplayRetailItemPanelCAGP itemPanel = new DisplayRetailItemPanelCAGP( core, this, listItem, showItemId, showOriginalPrice );
            
            itemPanel.setPosition();
    
            // When addToDisplay is false, this panel is not attached. updateOrderListPanel later
            // builds or reuses panels from listOfItems.
            if ( addToDisplay )
            {
                listPanel.add( itemPanel );
            }
            
            if ( listOfItems == null )
                listOfItems = new Vector();
            
            listOfItems.add( listItem );
            listCount++;

            listPanel.revalidate();
            listPanel.repaint();
        }
    }
    
    /**
     * Used after tempLine changes. The core decides how the view is redrawn.
     */
    private void showCurrentOrder()
    {
        core.refreshOrderView();
    }

    /**
     * Returns at once while the core is gathering choices. After the view is built, it shows the
     * list, paints it pink in return-check mode and rebuilds the rows. It falls back to the logo
     * when there is no order, no temporary line and no return-check mode.
     */
    public void displayOrder( Order currentOrder )
    {
        if ( core.gettingChoices() )
            return;

        // wait until startProcessing has built the view
        while ( isLoaded == false )
        {}
        
        posOrderViewTabPanel.setVisible(true);
        core.showInvoiceTabView();
        logoPanel.setVisible( false );
        headerPanel.setVisible( true );
        scrollPane.setVisible( true );
        listPanelBorder.setVisible( true );
        boolean returnCheckMode = core.getReturnCheckMode();
        
        if ( returnCheckMode )
            listPanel.setBackground( Color.PINK );
        else
            listPanel.setBackground( backColor );
        
        updateOrderListPanel();
        
        if ( returnCheckMode || currentOrder != null || tempLine != null )
        {
            updateOrderListSize();
        }
        else
        {
            logoPanel.setVisible( true );
            headerPanel.setVisible( false );
            scrollPane.setVisible( false );
            listPanelBorder.setVisible( false );
        }
    }
    
    /**
     * Shrinks the list panel to listPosition pixels only when the scroll bar's maximum is greater
     * than listPosition. For example, a maximum of 737 with listPosition 300 gives a panel 300
     * high. It scrolls to the bottom unless an item edit is open, then shows the list in place of
     * the logo.
     */
    private void updateOrderListSize()
    {
        int maxScroll = scrollPane.getVerticalScrollBar().getMaximum();
        
        if ( maxScroll > listPosition )
        {
            listPanel.setMinimumSize( new Dimension( screenWidth - sidePad * 2, (int)listPosition ) );
            listPanel.setMaximumSize( new Dimension( screenWidth - sidePad * 2, (int)listPosition ) );
            listPanel.setPreferredSize( new Dimension( screenWidth - sidePad * 2, (int)listPosition ) );
        }
        
        if ( !core.isEditingItem() )
            scrollPaneToBottom();
        
        logoPanel.setVisible( false );
        headerPanel.setVisible( true );
        scrollPane.setVisible( true );
        listPanelBorder.setVisible( true );
    }
    
    public void updateListFooter( Order currentOrder )
    {
    }

    public int getDisplayGuestCount()
    {
        int displayGuestCount = 0;
        return displayGuestCount;
    }
    
    public void editLineItem( ListItem listItem )
    {
    }
    
    /**
     * Deferred with invokeLater, so the maximum is read on the event thread after pending layout
     * work has run.
     */
    private void scrollPaneToBottom()
    {
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
                scrollPane.getVerticalScrollBar().setValue( maxValue );
            }
        }
        );
        
    }
    
    /**
     * Waits in 100 ms steps while the core reports an update in progress, then holds that flag for
     * the whole rebuild. listOfItems is rebuilt from the sorted order lines plus tempLine. Only
     * then are the panels reconciled with it, and the flag is cleared at the end.
     */
    private void updateOrderListPanel()
    {
        while ( core.isUpdatingOrderView() )
        {
            try {
                Thread.sleep( 100 );
            }
            catch ( InterruptedException ex ) {
                core.raiseException( ex );
            }
        }
        
        core.setUpdatingOrderView( true );
        listOfItems = new Vector();
        listPosition = 0;
        listCount = 0;
        Order currentOrder = core.getCurrentOrder();
        
        if ( currentOrder != null )
        {
            // The sorted list is written back into the order, so the order's own line order
            // changes as well.
            currentOrder.lineItems = core.sortMasterLineItems( currentOrder.lineItems );
            int len = currentOrder.lineItems.size();
            
            for ( int i = 0; i < len; i++ )
            {
                LineItem lineItem = (LineItem)currentOrder.lineItems.get( i );
                addDisplayLineItem( lineItem, false );
            }
        }
        
        if ( tempLine != null )
            addDisplayLineItem( tempLine, false );
        
        // Saves the offset reached after all rows were added, so it can be restored after panels
        // are replaced in place.
        int lastListPosition = listPosition;
        int displayCount = 0;
        
        if ( listOfItems != null )
            displayCount = listOfItems.size();
        
        int panelCount = listPanel.getComponentCount();
        
        // When the panel count matches the item count, only panels whose ListItem is not equal to
        // the new one are replaced, at the same index. Components of other classes are left alone.
        if ( panelCount == displayCount )
        {
            for ( int i = 0; i < panelCount; i++ )
            {
                Component thisComponent = (Component)listPanel.getComponent(i);
                
                if ( thisComponent.getClass() == DisplayRetailItemPanelCAGP.class )
                {
                    ListItem listPanelItem = ( (DisplayRetailItemPanelCAGP)thisComponent).getListItem();
                    ListItem displayItem = (ListItem)listOfItems.get(i);
                    // Moves the shared offset to this item's stored position, so a replacement
                    // panel's setPosition places it where the old panel was.
                    listPosition = displayItem.listPosition;
                    
                    if ( !listPanelItem.equals( displayItem ) )
                    {
                        listPanel.remove(i);
                        DisplayRetailItemPanelCAGP itemPanel = new DisplayRetailItemPanelCAGP( core, this, displayItem, showItemId, showOriginalPrice );
                        itemPanel.setPosition();
                        listPanel.add( itemPanel, i );
                    }
                }
            }
            listPosition = lastListPosition;
        }

        else
        {
            // On a count mismatch, every panel is discarded and the rows are rebuilt from the top,
            // starting at offset zero.
            listPosition = 0;
            listPanel.removeAll();

            if ( listOfItems != null )
            {
                for ( int i = 0; i < listOfItems.size(); i++ )
                {
                    ListItem displayItem = (ListItem)listOfItems.get( i );
                    DisplayRetailItemPanelCAGP itemPanel = new DisplayRetailItemPanelCAGP( core, this, displayItem, showItemId, showOriginalPrice );
                    itemPanel.setPosition();
                    listPanel.add( itemPanel );
                }
            }
        }
        listPanel.revalidate();
        listPanel.repaint();
        core.setUpdatingOrderView( false );
    }
    
    /**
     * Called with successive drag positions. A drag down (larger y) asks for a rectangle 71 pixels
     * above the visible top, which scrolls up. A drag up asks for one 61 pixels below the visible
     * bottom, which scrolls down. Equal positions do not scroll. After each step the thread sleeps
     * 50 ms and the start is cleared.
     */
    public void orderListPanelDragged( int y )
    {
        if ( dragStart == 0 )
        {
            dragStart = y;
        }
    
        else
        {
            for ( int i = 0; i < 1; i++ ) {
                if ( dragStart < y )
                {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int top = viewRectangle.y;
                    listPanel.scrollRectToVisible( new Rectangle( 0, top - 71, 10, 5 ) );
                }
                
                if ( dragStart > y )
                {
                    Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    listPanel.scrollRectToVisible( new Rectangle( 0, bottom + 61, 10, 10 ) );
                }
                
                try {
                    Thread.currentThread();
                    Thread.sleep( 50 );
                }
                catch ( InterruptedException ex )
                {
                        core.raiseException( ex );
                }
                
            }
            dragStart = 0;
        }
    }

/**
* This method is called from within the constructor to
* initialize the form.
*/
private void initComponents() {
    // Sets up this frame as an undecorated, fixed-size window with absolute layout. The view
    // passes the frame as the parent for message boxes, buttons and the logo panel.
    setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );

    setResizable(false);
    setUndecorated( true );
    getContentPane().setLayout( null );
    pack();
}

    /**
    * @param args the command line arguments
    */
    public static void main(String[] args)
    {
    }

    /**
     * Ends the whole JVM with status 0.
     */
    public void abort()
    {
        System.exit( 0 );
    }

    @Override
    public void toggleLineTaxable(LineItem lineItem) {
    }
    
    /**
     * Waits until the socket connection and the main module are available, then builds the view.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
        
            for ( ;; )
            {
                Thread doProcessing = new Thread();
                
                try {
                    Thread.sleep( 1000 );
                }
                catch ( InterruptedException ex ) {
                    core.raiseException( ex );
                }
                
                // Checks once a second. An interruption is reported to the core and the loop keeps
                // going. startProcessing runs once the core has a socket connection and a main
                // module, and then the thread ends.
                if ( core.getSocketConnection() && core.getPOSMainModule() != null )
                {
                    startProcessing();
                    return;
                }
            }
        }
    };

    
    /**
     * Creates tempLine on first use, so a price or quantity can be entered before an item is
     * chosen, then asks the core to refresh the view.
     */
    public void setPrice( double amount )
    {
        if ( tempLine == null )
            tempLine = new LineItem();
        
        tempLine.price = amount;
        showCurrentOrder();
    }

    public void setQuantity( double quantity )
    {
        if ( tempLine == null )
            tempLine = new LineItem();
        
        tempLine.quantity = quantity;
        showCurrentOrder();
    }
    
    /**
     * Passes the return straight to the core.
     */
    public void returnLineItem( LineItem lineItem )
    {
        core.returnLineItem( lineItem );
    }
    
    /**
     * If core.hasAccess with these arguments returns true, a no-access message is shown and
     * nothing is removed. The temporary line is matched by reference and dropped locally. Any
     * other line first has its open edit committed, then goes to the core to be voided.
     */
    public void removeLineItem( LineItem lineItem )
    {
        if ( core.hasAccess( 35184372088832L, false, true ) )
        {
            String noAccessTitle = core.getLiteral( "No User Access" );
            String noAccessMsg1 = core.getLiteral( "Your login does not have access to" );
            String noAccessMsg2 = core.getLiteral( "Cancel Current Line" );
            core.showMessageBox( this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle, null );
            return;
        }
        
        if ( tempLine != null && lineItem == tempLine )
        {
            tempLine = null;
            showCurrentOrder();
        }
    
        else
        {
            checkIfDoneEditing();
            core.askVoidLineItem( lineItem );
        }
    }

    /**
     * Drops the temporary line without any access check and refreshes the view.
     */
    public void removeTempLineItem()
    {
        tempLine = null;
        showCurrentOrder();
    }

    /**
     * On a reopened order the access check must pass. The method then makes the row's line current
     * and opens the core's serial-number screen.
     */
    @Override
    public void editSerialNumber(ListItem listItem) {
        if ( core.isOrderReopened() && !core.hasAccess( 137438953472L, false, true ) )
            return;

        core.setCurrentLine( listItem.lineItem );
        core.showEditSerialNumberScreen();
    }
    
    /**
     * Lines without an itemId, lines whose quantity is not editable, and reopened orders that fail
     * the access check are ignored. When the second hasAccess call returns true, a no-access
     * message is shown instead. The field is placed over the row at bounds.y plus the row's
     * listPosition, shifted 10 pixels left and widened by 10. Enter commits the edit. Losing focus
     * removes the field but does not commit it or clear the editing flags.
     */
    public void editLineQuantity( Rectangle bounds, ListItem listItem )
    {
        if ( listItem.lineItem.itemId == null )
            return;
        
        if ( !core.itemQuantityEditable( listItem.lineItem, true ) )
            return;
        
        if ( core.isOrderReopened() && !core.hasAccess( 137438953472L, false, true ) )
            return;

        if ( core.hasAccess( 70368744177664L, false, false ) )
        {
            String noAccessTitle = core.getLiteral( "No User Access" );
            String noAccessMsg1 = core.getLiteral( "Your login does not have access to" );
            String noAccessMsg2 = core.getLiteral( "Change Line Quantity" );
            core.showMessageBox( this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle, null );
            return;
        }
        
        if ( !core.isEditingItem() )
            cancelAllEditing();
        else
            checkIfDoneEditing();
        
        editingQuantity = true;
        editingLineItem = listItem.lineItem;
        core.setIsEditingItem( true );
        quantityEdit = new JTextField();
        listPanel.add( quantityEdit );
        quantityEdit.setBounds( bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
        quantityEdit.setBackground( Color.white );
        quantityEdit.setForeground( Color.red );
        quantityEdit.setFont( fontStandard );
        quantityEdit.setText( quantityDecimal.format( editingLineItem.quantity ) );
        quantityEdit.requestFocus();
        quantityEdit.selectAll();
        quantityEdit.addKeyListener( new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt) {
                    if ( evt.getKeyChar() == '\n' ) //enter key
                    {
                        updateLineQuantity( editingLineItem );
                    }
                }
            }
            );
        quantityEdit.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                }
                
                public void focusLost( FocusEvent e ){
                    if ( quantityEdit != null )
                        listPanel.remove( quantityEdit );
                }
            }
            );

        // The plus/minus button appears only for lines with masterItem 0. It shows the minus image
        // for a positive quantity and the plus image otherwise, 45 pixels left of the field. Its
        // bounds relative to the row are stored on the ListItem.
        if ( editingLineItem.masterItem == 0 )
        {
            if ( editingLineItem.quantity > 0 )
            {
                plusMinusButton = new ButtonPanel( this, 25, bounds.height - 4, minusImage, fontStandard, "", Color.black );
            }
        
            else
            {
                plusMinusButton = new ButtonPanel( this, 25, bounds.height - 4, plusImage, fontStandard, "", Color.black );
            }
                    
            listPanel.add( plusMinusButton );
            plusMinusButton.setBorder( null );
            plusMinusButton.setEnabled( true );
            plusMinusButton.setBackground( listItem.backgroundColor );
            plusMinusButton.setLocation( bounds.x - 45, bounds.y + listItem.listPosition + 2 );
            listItem.plusMinusImageBounds = new Rectangle( bounds.x - 45, 2, 25, bounds.height - 4 );
        }
    }

    /**
     * Reads the typed quantity and passes it through the core's limit check. If parsing or the
     * check throws, the old quantity is kept. A line that was negative stays negative: for a
     * quantity of -2, typing 3 gives -3. The field and button are removed. A changed quantity goes
     * to core.updateLineQuantity. An unchanged one just clears the core's editing flag.
     */
    private void updateLineQuantity( LineItem lineItem )
    {
        if ( lineItem == null )
            return;
        
        core.setCurrentLine( lineItem );
        double newQuantity = 1.0;
        String quantity = quantityEdit.getText();
        
        try {
            newQuantity = Double.valueOf( quantity );
            newQuantity = core.checkQuantityLimit( newQuantity, lineItem.quantity );
            
            if ( lineItem.quantity < -.0001 && newQuantity > .0001 )
                newQuantity *= -1;
        }
        catch ( Exception ex )
        {
            newQuantity = lineItem.quantity;
        }
        
        listPanel.remove( quantityEdit );
        
        if ( plusMinusButton != null )
            listPanel.remove( plusMinusButton );
        
        listPanel.revalidate();
        listPanel.repaint();
        quantityEdit = null;
        plusMinusButton = null;
        editingQuantity = false;
        
        // A NaN entry compares false both ways, so it counts as unchanged.
        if ( newQuantity < lineItem.quantity || newQuantity > lineItem.quantity )
        {
            core.updateLineQuantity( lineItem, newQuantity );
        }
        else
        {
            core.setIsEditingItem( false );
        }
    }
    
    /**
     * Guards like the quantity editor, but without the itemId and no-access-message checks. A
     * percent button is placed 5 pixels right of the field. For loyalty-redeemable lines the core
     * is asked at once for a redeemed price, and a different price is written into the field and
     * committed without waiting for Enter.
     */
    public void editLinePrice( Rectangle bounds, ListItem listItem )
    {
        if ( !core.itemPriceEditable( listItem.lineItem, true ) )
            return;
        
        if ( core.isOrderReopened() && !core.hasAccess( 137438953472L, false, true ) )
            return;

        if ( !core.isEditingItem() )
            cancelAllEditing();
    
        else
            checkIfDoneEditing();
        
        editingPrice = true;
        editingLineItem = listItem.lineItem;
        core.setIsEditingItem( true );
        priceEdit = new JTextField();
        listPanel.add( priceEdit );
        priceEdit.setBounds( bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
        priceEdit.setBackground( Color.white );
        priceEdit.setForeground( Color.red );
        priceEdit.setFont( fontStandard );
        priceEdit.setText( priceDecimal.format( editingLineItem.price ) );
    
        priceEdit.requestFocus();
        priceEdit.selectAll();
        priceEdit.addKeyListener( new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt) {
                    if ( evt.getKeyChar() == '\n' )
                    {
                        updateLinePrice( editingLineItem );
                    }
                }
            }
            );
        priceEdit.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                }
            
                public void focusLost( FocusEvent e ){
                    if ( priceEdit != null )
                        listPanel.remove( priceEdit );
                }
            }
            );
        discountPctButton = new ButtonPanel( this, 25, bounds.height, pctImage, fontStandard, "", Color.black );
        listPanel.add( discountPctButton );
        discountPctButton.setBorder( null );
        discountPctButton.setEnabled( true );
        discountPctButton.setBackground( listItem.backgroundColor );
        discountPctButton.setLocation( bounds.x + bounds.width + 5, bounds.y + listItem.listPosition );

        if ( editingLineItem.loyaltyRedeemable )
        {
            double oldPrice = editingLineItem.price;
            double newPrice = core.askRedeemLoyalty( (LineItem)( listItem.lineItem ), editingLineItem.price );

            if ( newPrice < oldPrice || newPrice > oldPrice )
            {
                priceEdit.setText( priceDecimal.format( newPrice ) );
                updateLinePrice( editingLineItem );
            }
        }
    }

    /**
     * Treats the field's text as a percentage off the current price. With a price of 20.00, typing
     * 15 gives 0.15, so the new price is 20 - 3 = 17.00, which is formatted and committed. Text
     * that fails to parse counts as 0%. Values over 100 show a message and leave the edit open.
     */
    public void discountPctSelected( ListItem listItem )
    {
        if ( discountPctButton == null )
            return;
        
        double discountPct = 0.0;
        String price = priceEdit.getText();
        
        try {
            discountPct = Double.valueOf( price) / 100;
        }
        catch ( Exception ex )
        {
            discountPct = 0;
        }
        
        if ( discountPct > 1.0 )
        {
            core.showMessageBox( this, core.getLiteral( "Discount Percentage cannot be greater than 100." ), "", null );
        }
        
        else
        {
            priceEdit.setText( priceDecimal.format( editingLineItem.price - ( editingLineItem.price * discountPct ) ) );
            updateLinePrice( editingLineItem );
        }
    }
    
    /**
     * Parses the price, falling back to the old one, then applies the core's price limit and
     * removes the field and percent button. A different price is applied only when the line has a
     * comp reason or the access check passes. The method then sets total = quantity * price (for
     * example 2 * 4.50 = 9.00) and records the current user and, if there is one, the manager.
     */
    private void updateLinePrice( LineItem lineItem )
    {
        if ( lineItem == null )
            return;
        
        core.setCurrentLine( lineItem );
        double newPrice = 0.0;
        String price = priceEdit.getText();
        
        try {
            newPrice = Double.valueOf( price );
        }
        catch ( Exception ex )
        {
            newPrice = lineItem.price;
        }
        
        newPrice = core.checkPriceLimit( newPrice, lineItem.price );
        listPanel.remove( priceEdit );
        listPanel.remove( discountPctButton );
        listPanel.revalidate();
        listPanel.repaint();
        boolean wasChanged = false;
        
        // A NaN price compares false both ways and is treated as unchanged. wasChanged stays false
        // unless the price is actually applied.
        if ( newPrice < lineItem.price || newPrice > lineItem.price )
        {
            if ( lineItem.compReason.isEmpty() == false || core.hasAccess( 524288L ) )
            {
                wasChanged = true;
                lineItem.price = newPrice;
                lineItem.total = lineItem.quantity * newPrice;
                lineItem.changedPrice = core.getPOSCurrentUser().id;
                User manager = core.getCurrentManager();
    
                if ( manager != null )
                    lineItem.manager = manager.id;
            }
        }
        priceEdit = null;
        discountPctButton = null;
        editingPrice = false;
        updateLineItem( lineItem, wasChanged );
    }

    /**
     * Same guards and overlay placement as the price editor, but without the percent button. Enter
     * commits the edit, and losing focus only removes the field.
     */
    public void editLineTotal( Rectangle bounds, ListItem listItem )
    {
        if ( !core.itemPriceEditable( listItem.lineItem, true ) )
            return;
        
        if ( core.isOrderReopened() && !core.hasAccess( 137438953472L, false, true ) )
            return;

        if ( !core.isEditingItem() )
            cancelAllEditing();
        
        else
            checkIfDoneEditing();
        
        editingTotal = true;
        editingLineItem = listItem.lineItem;
        core.setIsEditingItem( true );
        totalEdit = new JTextField();
        listPanel.add( totalEdit );
        totalEdit.setBounds( bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
        totalEdit.setBackground( Color.white );
        totalEdit.setForeground( Color.red );
        totalEdit.setFont( fontStandard );
        totalEdit.setText( totalDecimal.format( editingLineItem.total ) );
        totalEdit.requestFocus();
        totalEdit.selectAll();
        totalEdit.addKeyListener( new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt) {
                    if ( evt.getKeyChar() == '\n' )
                    {
                        updateLineTotal( editingLineItem );
                    }
                }
            }
            );
        totalEdit.addFocusListener( new FocusListener(){
                public void focusGained( FocusEvent e ){
                }
                
                public void focusLost( FocusEvent e ){
                    if ( totalEdit != null )
                        listPanel.remove( totalEdit );
                }
            }
            );
    }
    
    /**
     * Parses the new total, falling back to the old one. The new total is applied by changing
     * whichever of price or quantity fits, and an entry the limits leave unchanged counts as no
     * change.
     */
    private void updateLineTotal( LineItem lineItem )
    {
        if ( lineItem == null )
            return;

        core.setCurrentLine( lineItem );
        double newTotal = 0.0;
        String total = totalEdit.getText();
        
        try {
            newTotal = Double.valueOf( total );
        }
        catch ( Exception ex )
        {
            newTotal = lineItem.total;
        }
        
        boolean wasChanged = false;
        listPanel.remove( totalEdit );
        listPanel.revalidate();
        listPanel.repaint();
        
        if ( newTotal < lineItem.total || newTotal > lineItem.total )
        {
            wasChanged = true;
            
            // A total within 0.0001 of zero sets the price to zero and leaves the quantity alone.
            if ( newTotal < 0.0001 && newTotal > -0.0001 )
            {
                lineItem.price = 0.0;
                lineItem.total = newTotal;
            }
        
            else
            if ( lineItem.price < 0.0001 && lineItem.price > -0.0001 )
            {
                double newPrice = newTotal / lineItem.quantity;
                newPrice = core.checkPriceLimit( newPrice, lineItem.price );
            
                if ( newPrice == lineItem.price )
                    wasChanged = false;
            
                else
                {
                    lineItem.total = newTotal;
                    lineItem.price = newPrice;
                }
            }
        
            else
            {
                // Otherwise the quantity is derived as total / price. For a price of 2.50, a new
                // total of 10 gives a quantity of 4, after the core's quantity limit.
                double newQuantity = newTotal / lineItem.price;
                newQuantity = core.checkQuantityLimit( newQuantity, lineItem.quantity );
            
                if ( newQuantity == lineItem.quantity )
                    wasChanged = false;
            
                else
                {
                    lineItem.total = newTotal;
                    lineItem.quantity = newQuantity;
                }
            }
        }
        totalEdit = null;
        editingTotal = false;
        updateLineItem( lineItem, wasChanged );
    }

    /**
     * Common end of the price, total and description commits. It hands the line to the core,
     * clears the editing flag and raises orderChanged only when something changed.
     */
    private void updateLineItem( LineItem lineItem, boolean wasChanged )
    {
        core.setCurrentLine( lineItem );
        core.updateCurrentOrderLineItem();
        core.setIsEditingItem( false );
        
        if ( wasChanged )
            core.orderChanged();
    }

    /**
     * Clears only the flags. Any field already on the list panel stays where it is.
     */
    private void cancelAllEditing()
    {
        editingDescription = false;
        editingQuantity = false;
        editingPrice = false;
        editingTotal = false;
    }
    
    /**
     * Commits whichever edit is open, checking description first, then quantity, price and total.
     * It then sleeps in 100 ms steps until the core is neither editing nor calculating, so the
     * next action sees the finished update.
     */
    private void checkIfDoneEditing()
    {
        if ( editingDescription )
            updateDescription( editingLineItem );
        
        else
        if ( editingQuantity )
            updateLineQuantity( editingLineItem );
        
        else
        if ( editingPrice )
            updateLinePrice( editingLineItem );

        else
        if ( editingTotal )
            updateLineTotal( editingLineItem );

        while ( core.isEditingItem() || core.isCalculating() )
        {
            try {
                Thread.sleep( 100 );
    
            }
            catch ( Exception ex )
            {
                core.raiseException( ex );
            }
        }
    }

    /**
     * Gift cards, lines without an itemId and lines with a comp reason cannot be renamed, and the
     * access check must pass. The field has no focus listener, so it stays until Enter or the next
     * checkIfDoneEditing commits it.
     */
    public void editDescription( Rectangle bounds, ListItem listItem )
    {
        if ( listItem.lineItem.itemId == null || listItem.lineItem.isGiftCard || listItem.lineItem.compReason.isEmpty() == false )
            return;
        
        if ( core.isOrderReopened() && !core.hasAccess( 137438953472L, false, true ) )
            return;

        if ( !core.hasAccess( 1099511627776L ) )
            return;
        
        if ( !core.isEditingItem() )
            cancelAllEditing();
        
        else
            checkIfDoneEditing();
        
        editingDescription = true;
        editingLineItem = listItem.lineItem;
        core.setIsEditingItem( true );
        descriptionEdit = new JTextField();

        listPanel.add( descriptionEdit );
        descriptionEdit.setBounds( bounds.x - 10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
        descriptionEdit.setBackground( Color.white );
        descriptionEdit.setForeground( Color.red );
        descriptionEdit.setFont( fontStandard );
        descriptionEdit.setText( editingLineItem.itemDescription );
        descriptionEdit.requestFocus();
        descriptionEdit.selectAll();
        descriptionEdit.addKeyListener( new KeyAdapter()
            {
                public void keyReleased( KeyEvent evt ) {
                    if ( evt.getKeyChar() == '\n' )
                    {
                        updateDescription( editingLineItem );
                    }
                }
            }
            );
    }
    
    /**
     * The trimmed text replaces the description only when it differs ignoring case. Changing "Blue
     * Shirt" to "blue shirt" is therefore not a change. A real change sets changedDescription on
     * the line.
     */
    private void updateDescription( LineItem lineItem )
    {
        if ( lineItem == null )
            return;
        
        core.setCurrentLine( lineItem );
        boolean wasChanged = false;
        String newDescription = descriptionEdit.getText();
        newDescription = newDescription.trim();
    
        if ( !lineItem.itemDescription.equalsIgnoreCase( newDescription ) )
        {
            wasChanged = true;
            lineItem.changedDescription = true;
            lineItem.itemDescription = newDescription;
        }
        listPanel.remove( descriptionEdit );
        listPanel.revalidate();
        listPanel.repaint();
        descriptionEdit = null;
        editingDescription = false;
        updateLineItem( lineItem, wasChanged );
    }

    /**
     * Returns the list built in startProcessing, which is null before that or when the core had no
     * VAT records.
     */
    public ArrayList getVatList()
    {
        return vatList;
    }
}
