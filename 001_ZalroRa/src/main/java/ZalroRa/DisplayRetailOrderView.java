/*
 * Shows the lines of the current retail order as a scrolling list of row panels inside a panel
 * supplied by core, with a logo in place of the list when there is no order. initialize registers
 * the view and starts ProcessThread, which waits for core's connection and main module before
 * startProcessing reads the layout, font and number-format parameters and builds the header, list
 * and logo panels. displayOrder and addLine then rebuild or extend listOfItems and its row panels,
 * with tempLine appended as a pending line. The edit methods overlay a text field on a row, commit
 * through core, and use the editing flags and core's editing state to commit any open edit before
 * starting another.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.DisplayRetailItemPanel;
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
 * Everything the view draws is added to core's order view tab panel rather than to this frame's
 * content pane, which initComponents leaves empty.
 */
public class DisplayRetailOrderView extends javax.swing.JFrame implements DisplayOrderViewBase
{
	public TorleNorCore core = null;
	Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posOrderViewTabPanel = null;
    JPanel listPanel = null;
    
    /**
     * Vertical position in pixels within listPanel; rebuilds reset it to zero, it is exposed
     * through getListPosition and setListPosition, and updateOrderListSize uses it as the list
     * panel's height.
     */
    int listPosition = 0;
    
    /**
     * Y of the first half of a drag gesture; zero means no drag is in progress, so a drag that
     * starts at y 0 is recorded as if none had begun.
     */
    int dragStart = 0;
	        
    /**
     * Row and header height: the standard font's line height plus 10 pixels of padding.
     */
    int fontHeight = 0;
    
    /**
     * Size of the order view area in pixels, derived from the main frame size and the percentage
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
	 * ListItem records for the rows shown, in display order; each full rebuild replaces it with a
	 * new Vector.
	 */
	Vector listOfItems = null;
	/**
	 * Rows added since the last rebuild; its parity picks the row background.
	 */
	int listCount = 0;
	
	/**
	 * Pending line built by setPrice or setQuantity; it is kept here rather than in the order,
	 * shown after the order's lines, and cleared by addLine.
	 */
	LineItem tempLine = null;	
    Vector displayLineItems = null;
    
	/**
	 * Set once startProcessing has built the panels that displayOrder and the edit methods work
	 * on.
	 */
	boolean isLoaded = false;
	
	DecimalFormat quantityDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat totalDecimal = null;
	
	/**
	 * Default patterns: two decimals for prices and totals, none for quantities; the part after
	 * the semicolon formats negatives with a leading minus.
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
	 * Line whose field is being edited; checkIfDoneEditing commits the first flag found set, in
	 * the order description, quantity, price, total.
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
	  * Horizontal inset in pixels on each side of the tab panel, so panel widths are screenWidth
	  * minus twice this.
	  */
	 int sidePad = 2;
	 
	 /**
	  * Item ids are shown unless ShowItemId is "False", original prices only when
	  * ShowOriginalPrice is "true", both compared case-insensitively.
	  */
	 boolean showItemId = true;
	 boolean showOriginalPrice = false;

    public DisplayRetailOrderView() 
    {
        initComponents();
    }
    
	/**
	 * Makes the tab bar and the order view panel visible and asks core to show the invoice tab
	 * view.
	 */
	public void output(String output)
	{
		core.getPOSTabBarPanel().setVisible(true);
		posOrderViewTabPanel.setVisible(true);
		core.showInvoiceTabView();
	}

	@Override
	public TorleNorCore getCore() 
	{
		return core;
	}

    public int getModuleType() 
    {
        return 8;
    }
    
	public boolean isLoaded()
	{
		return isLoaded;
	}
	
	@Override
	public JPanel getListPanel() 
	{
		return listPanel;
	}
	
	@Override
	public int getFontHeight() 
	{
		return fontHeight;
	}

	@Override
	public Font getFontStandard() 
	{
		return fontStandard;
	}
	
	@Override
	public int getScreenWidth() 
	{
		return screenWidth;
	}
	
	@Override
	public int getListPosition() 
	{
		return listPosition;
	}

    @Override
    public void setListPosition(int position)
	{
        listPosition = position;
	}

    /**
     * Stores core and the parameter table, adds this view to core's tab bar when a non-empty
     * TabName is given, and loads the three edit button images. The layout is not built here:
     * ProcessThread later runs startProcessing on its own thread, so the panels stay null until
     * isLoaded becomes true.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
    	this.core = core;
    	this.parameters = parameters;
		String tabName = (String)parameters.get("TabName");
		if (tabName != null && tabName.length() > 0)
		{
			core.addToTabBar(this, tabName, false);
			core.setHasInvoiceTab(true);
		}
        
    	pctImage = core.getImage("pct.png");
    	plusImage = core.getImage("plus.png");
    	minusImage = core.getImage("minus.png");
		
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();        
    }
    
    private void startProcessing()
    {
        // Each Decimals parameter accepts "0" to "4"; any other value, or none, keeps the default
        // pattern. For example PriceDecimals "3" gives "####0.000", so 1.5 prints as 1.500.
        String temp = (String)parameters.get("PriceDecimals");
		if (temp != null)
		{
			if (temp.equalsIgnoreCase("0"))
			{
				priceFormat = "####0;-####0";
			}
			else if (temp.equalsIgnoreCase("1"))
			{
				priceFormat = "####0.0;-####0.0";
			}
			else if (temp.equalsIgnoreCase("2"))
			{
				priceFormat = "####0.00;-####0.00";
			}
			else if (temp.equalsIgnoreCase("3"))
			{
				priceFormat = "####0.000;-####0.000";
			}
			else if (temp.equalsIgnoreCase("4"))
			{
				priceFormat = "####0.0000;-####0.0000";
			}
		}
        
        temp = (String)parameters.get("QuantityDecimals");
		if (temp != null)
		{
			if (temp.equalsIgnoreCase("0"))
			{
				quantityFormat = "####0;-####0";
			}
			else if (temp.equalsIgnoreCase("1"))
			{
				quantityFormat = "####0.0;-####0.0";
			}
			else if (temp.equalsIgnoreCase("2"))
			{
				quantityFormat = "####0.00;-####0.00";
			}
			else if (temp.equalsIgnoreCase("3"))
			{
				quantityFormat = "####0.000;-####0.000";
			}
			else if (temp.equalsIgnoreCase("4"))
			{
				quantityFormat = "####0.0000;-####0.0000";
			}
		}
		
		temp = (String)parameters.get("TotalDecimals");
		if (temp != null)
		{
			if (temp.equalsIgnoreCase("0"))
			{
				totalFormat = "####0;-####0";
			}
			else if (temp.equalsIgnoreCase("1"))
			{
				totalFormat = "####0.0;-####0.0";
			}
			else if (temp.equalsIgnoreCase("2"))
			{
				totalFormat = "####0.00;-####0.00";
			}
			else if (temp.equalsIgnoreCase("3"))
			{
				totalFormat = "####0.000;-####0.000";
			}
			else if (temp.equalsIgnoreCase("4"))
			{
				totalFormat = "####0.0000;-####0.0000";
			}
		}
		
		priceDecimal = new DecimalFormat(priceFormat);
		totalDecimal = new DecimalFormat(totalFormat);
		quantityDecimal = new DecimalFormat(quantityFormat);        
    	        
        // Placement parameters are percentages of the main frame size; missing or empty ones fall
        // back to 10, 55, 30 and 80, and non-numeric ones make Integer.valueOf throw.
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
        {
        	pageTop = "10";
        }
        
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
        {
        	pageLeft = "55";
        }

        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
        {
        	pageWidth = "30";
        }

        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
        {
        	pageHeight = "80";
        }

        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
        {
        	backgroundColor = "#f0f0f0";
        }
        
    	posMainFrame = core.getPOSMainFrame();
		Dimension screenSize = posMainFrame.getSize();

		// Integer arithmetic multiplies before dividing. With a 1000 by 800 frame and the
		// defaults, screenX is 550, screenY 80, screenWidth 300 and screenHeight 640.
		int screenX = screenSize.width * Integer.valueOf(pageLeft).intValue()/100;
		int screenY = screenSize.height * Integer.valueOf(pageTop).intValue()/100;
		
		screenWidth = screenSize.width * Integer.valueOf(pageWidth).intValue()/ 100;
       	screenHeight = screenSize.height * Integer.valueOf(pageHeight).intValue()/ 100;
        
		posOrderViewTabPanel = core.getPOSOrderViewTabPanel();
		posOrderViewTabPanel.setLayout(null);
		// The panel is inset by sidePad on both sides: with those numbers it starts at x 552 and
		// is 296 wide.
		posOrderViewTabPanel.setBounds(screenX + sidePad, screenY, screenWidth - sidePad*2, screenHeight);

		// Expects a "#rrggbb" string; each pair of hex digits after the '#' becomes one channel,
		// so the default "#f0f0f0" gives 240 for red, green and blue.
		int red = Integer.valueOf(backgroundColor.substring(1, 3),16);
		int green = Integer.valueOf(backgroundColor.substring(3, 5),16);
		int blue = Integer.valueOf(backgroundColor.substring(5, 7),16);
		backColor = new Color(red, green, blue);
		headerColor = backColor;
		posOrderViewTabPanel.setBackground(backColor);

		// A missing, empty or "0" size falls back to 12, 24 or 14 points; ScreenUtilities maps the
		// style name to a Font style constant.
		String fontSize = (String)parameters.get("FontSize");		
		if (fontSize == null || fontSize.length() == 0 || fontSize.equals("0"))
		{
			fontSize = "12";
		}
		
		String fontLargeSize = (String)parameters.get("FontLargeSize");		
		if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equals("0"))
		{
			fontLargeSize = "24";
		}
		
		String fontSmallSize = (String)parameters.get("FontSmallSize");		
		if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equals("0"))
		{
			fontSmallSize = "14";
		}

		String fontName = (String)parameters.get("FontName");
		if (fontName == null || fontName.length() == 0)
		{
			fontName = "Arial";
		}
		
		String fontStyle = (String)parameters.get("FontStyle");
		if (fontStyle == null || fontStyle.length() == 0)
		{
			fontStyle = "Bold";
		}
		int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);


		fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
		fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
		fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());
        
        String parameter = (String)parameters.get("ShowItemId");
        if (parameter != null && parameter.equalsIgnoreCase("False"))
        {
        	showItemId = false;
        }
        
        parameter = (String)parameters.get("ShowOriginalPrice");
        if (parameter != null && parameter.equalsIgnoreCase("true"))
        {
        	showOriginalPrice = true;
        }
        
        // This label serves both to measure the font and, when item ids are shown, as the Item
        // header.
        JLabel itemLabel = new JLabel();
		FontMetrics fontMetrics = itemLabel.getFontMetrics(fontStandard);
		// A font whose metrics height is 15 gives 25-pixel rows.
		fontHeight = fontMetrics.getHeight() + 10;
		
		
        headerPanel = new JPanel();
        headerPanel.setBackground(headerColor);
        headerPanel.setLayout(null);
        headerPanel.setBounds(0, 0, screenWidth - sidePad*2, fontHeight);
        posOrderViewTabPanel.add(headerPanel);
        
		// Header columns sit at fixed fractions of screenWidth. With item ids and screenWidth 300,
		// Item takes 5 to 65, Quantity starts at 60 and is 25 wide, Description starts at 90 and
		// is 120 wide; without item ids Quantity starts at 5 and Description at 35.
		int xOffset = 5;		
		
		if (showItemId)
		{		
			itemLabel.setForeground(Color.BLACK);
			itemLabel.setFont(fontStandard);
			itemLabel.setText(core.getLiteral("Item"));
			itemLabel.setHorizontalAlignment(javax.swing.JLabel.LEFT);
			itemLabel.setBounds(xOffset, 0, (int)(screenWidth * .2), fontHeight);
			headerPanel.add(itemLabel);
			xOffset = (int)(screenWidth * .2);
		}
		
        JLabel quantityLabel = new JLabel();
        quantityLabel.setForeground(Color.black);
        quantityLabel.setFont(fontStandard);
        quantityLabel.setText(core.getLiteral("Quantity"));
        quantityLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        quantityLabel.setBounds(xOffset, 0, (int)(screenWidth * .1) - 5, fontHeight);
        headerPanel.add(quantityLabel);        
        
		xOffset += (int)(screenWidth * .1);
		
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setForeground(Color.black);
        descriptionLabel.setFont(fontStandard);
        descriptionLabel.setText(core.getLiteral("Description"));
        descriptionLabel.setHorizontalAlignment(javax.swing.JLabel.CENTER);
        descriptionLabel.setBounds(xOffset, 0, (int)(screenWidth * .4), fontHeight);
        headerPanel.add(descriptionLabel);
       
        if (showOriginalPrice)
        {
            JLabel origPriceLabel = new JLabel();
            origPriceLabel.setForeground(Color.BLACK);
            origPriceLabel.setFont(fontStandard);
            origPriceLabel.setText(core.getLiteral("Orig Price"));
            origPriceLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
            // Orig Price, Price, Tax and Total use absolute fractions of screenWidth rather than
            // xOffset, so they keep their place whether or not the Item column is shown.
            origPriceLabel.setBounds((int)(screenWidth * .60), 0, (int)(screenWidth * .10), fontHeight);
            headerPanel.add(origPriceLabel);
        }
        
        JLabel priceLabel = new JLabel();
        priceLabel.setForeground(Color.black);
        priceLabel.setFont(fontStandard);
        priceLabel.setText(core.getLiteral("Price"));
        priceLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        priceLabel.setBounds((int)(screenWidth * .70), 0, (int)(screenWidth * .10), fontHeight);
        headerPanel.add(priceLabel);
        
        JLabel taxableLabel = new JLabel();
        taxableLabel.setForeground(Color.black);
        taxableLabel.setFont(fontStandard);
        taxableLabel.setText(core.getLiteral("Tax"));
        taxableLabel.setHorizontalAlignment(javax.swing.JLabel.CENTER);
        taxableLabel.setBounds((int)(screenWidth * .80), 0, (int)(screenWidth * .10), fontHeight);
        headerPanel.add(taxableLabel);
        
        JLabel totalLabel = new JLabel();
        totalLabel.setForeground(Color.black);
        totalLabel.setFont(fontStandard);
        totalLabel.setText(core.getLiteral("Total"));
        totalLabel.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
        totalLabel.setBounds((int)(screenWidth * .85), 0, (int)(screenWidth * .10), fontHeight);
        headerPanel.add(totalLabel);
                
        // The list sits below the header row and fills the rest of the area; listPanel starts at
        // 90 percent of screenHeight until updateOrderListSize sets it to listPosition.
        listPanelBorder = new JPanel();
        listPanelBorder.setLayout(new BorderLayout());
        listPanelBorder.setBounds(0,  fontHeight,  screenWidth - sidePad*2, screenHeight - fontHeight);
		posOrderViewTabPanel.add(listPanelBorder);
        
		listPanel = new JPanel();
		listPanel.setBackground(backColor);
		listPanel.setLayout(null);
		listPanel.setMinimumSize(new Dimension(screenWidth - sidePad*2, (int)(screenHeight * .90)));
		listPanel.setMaximumSize(new Dimension(screenWidth - sidePad*2, (int)(screenHeight * .90)));
		listPanel.setPreferredSize(new Dimension(screenWidth - sidePad*2, (int)(screenHeight * .90)));
		scrollPane = new JScrollPane(listPanel);
		scrollPane.setBorder(null);
		// No vertical scroll bar is shown; orderListPanelDragged and scrollPaneToBottom move the
		// view instead.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		listPanelBorder.add(scrollPane);

		// The logo is scaled to fit within 90 percent of the area in both directions while keeping
		// its aspect ratio.
		double panelWidth = screenWidth * .90;
		double panelHeight = screenHeight * .90;		
		
		// Add logo for when logged off.
		double imageWidth = 0;
		double imageHeight = 0;

		Image scaledImage = null;
		
		BufferedImage displayLogo = null;
		
		byte[] logo = core.getLogo();
		// With no logo bytes the sizes stay zero and LogoPanel receives a null image.
		if (logo != null && logo.length > 0)
		{
			try
			{
				InputStream in = new ByteArrayInputStream(logo);
				displayLogo = javax.imageio.ImageIO.read(in);
			}
			catch (IOException ex)
			{
				core.raiseException(ex);
			}
			imageWidth = displayLogo.getWidth();
			imageHeight = displayLogo.getHeight();
			// Taking the smaller ratio makes both sides fit: a 400 by 200 image in a 270 by 576
			// box gives min(0.675, 2.88) = 0.675, so it becomes 270 by 135.
			double scale = Math.min(panelWidth / imageWidth, panelHeight / imageHeight);
			
			scaledImage = displayLogo.getScaledInstance((int)(imageWidth*scale), (int)(imageHeight*scale), Image.SCALE_SMOOTH);
			imageWidth = scaledImage.getWidth(rootPane);
			imageHeight = scaledImage.getHeight(rootPane);
		}
		
		logoPanel = new LogoPanel(this, (int)imageWidth, (int)imageHeight, scaledImage);
		logoPanel.setBackground(backColor);
		// Centers the logo in the area; with screenWidth 300 and screenHeight 640, a 270 by 135
		// logo lands at 15, 252.
		logoPanel.setLocation((int)(screenWidth - imageWidth)/2, (int)(screenHeight - imageHeight)/2);
		logoPanel.setBorder(null);
		posOrderViewTabPanel.add(logoPanel);
        
        isLoaded = true;
        // At startup, with no order and outside return check mode, only the logo is visible.
        if (core.getCurrentOrder() == null  && !core.getReturnCheckMode())
        {
        	logoPanel.setVisible(true);
        	headerPanel.setVisible(false);
			listPanelBorder.setVisible(false);
        	scrollPane.setVisible(false);
        }
        
		// Registration comes last, after every panel the view's methods use has been created.
		core.setPOSOrderViewTabModule(this);
        core.setPOSOrderViewModule(this);
    }
    
	
    /**
     * While an edit is open, the edit is committed first and the line is recorded without placing
     * its row panel in listPanel; otherwise the row panel is added directly. Either way the line
     * goes to the customer display, any pending tempLine is dropped, and once a list exists its
     * height and scroll position are updated.
     */
    public void addLine(LineItem lineItem)
    {    	
		if (core.isEditingItem())
		{
			checkIfDoneEditing();

			addDisplayLineItem(lineItem, false);
		}
		else
		{
			addDisplayLineItem(lineItem, true);
		}

		core.showCustomerDisplayItem(lineItem);
		
		tempLine = null;
		
		if (listOfItems != null)
		{
			updateOrderListSize();
		}
    }
     
    /**
     * Builds a ListItem and row panel for one line and appends the item to listOfItems;
     * addToDisplay decides whether the panel also goes into listPanel, which rebuilds leave false
     * because they place panels themselves. Lines flagged doNotPrint with status "V" are skipped
     * entirely, taking no row and leaving the stripe parity unchanged.
     */
    private void addDisplayLineItem(LineItem lineItem, boolean addToDisplay)
    {
		ListItem listItem = null;
    	if (lineItem != null)
    	{
			if (lineItem.doNotPrint && lineItem.status.equals("V"))
			{	
				return;
			}
			
			String priceDiffText = "";

			String quantityText = quantityDecimal.format(lineItem.quantity);
			String lineText = lineItem.itemDescription;
			String priceText = priceDecimal.format(lineItem.price);
			
			Color backgroundColor = Color.WHITE;
			Color foregroundColor = Color.BLACK;
			// Rows 0, 2, 4 are light gray and rows 1, 3, 5 white; lines with a negative quantity
			// print in red.
			if (listCount % 2 == 0)
			{
				backgroundColor = Color.LIGHT_GRAY;
			}
			if (lineItem.quantity < 0)
			{
				foregroundColor = Color.RED;
			}

			listItem = new ListItem(
					"lineItem", 
					lineItem, 
					null, 
					backgroundColor, 
					foregroundColor, 
					lineText, 
					priceText, 
					quantityText, 
					priceDiffText,
					fontStandard,
					lineItem.sort,
					listCount
					);
			
			// The original price uses the price pattern, so both price columns show the same
			// number of decimals.
			listItem.origPriceText = priceDecimal.format(lineItem.originalPrice);

			String serialNumberText = "";
			// Only lines with a serial number get the extra serial text.
			if (!lineItem.serialNumber.isEmpty())
			{
				serialNumberText = core.getLiteral("Serial") + " #: " + lineItem.serialNumber;
			}
			
			
			listItem.serialNumberText = serialNumberText;
			
			DisplayRetailItemPanel itemPanel = new DisplayRetailItemPanel(core, this, listItem, showItemId, showOriginalPrice);
			
			itemPanel.setPosition();
			
			if (addToDisplay)
			{
				listPanel.add(itemPanel);
			}
			
			if (listOfItems == null)
			{
				listOfItems = new Vector();
			}
			listOfItems.add(listItem);
			listCount++;
			
			listPanel.revalidate();
			listPanel.repaint();			
    	}
    }
    
    /**
     * Asks core to refresh the order view; used after tempLine changes so the pending row appears
     * or disappears.
     */
    private void showCurrentOrder()
    {
	    core.refreshOrderView();
    }
    
    /**
     * Does nothing while core is collecting choices. Otherwise shows the list, tints it pink in
     * return check mode, rebuilds the rows from core's current order, and falls back to the logo
     * only when there is no order, no pending tempLine and return check mode is off.
     */
    public void displayOrder(Order currentOrder)
    {
		if (core.gettingChoices())
		{
			return;
		}
		
    	posOrderViewTabPanel.setVisible(true);
		logoPanel.setVisible(false);
		headerPanel.setVisible(true);    	
    	scrollPane.setVisible(true);
    	listPanelBorder.setVisible(true);
    	
		boolean returnCheckMode = core.getReturnCheckMode();
		
		if (returnCheckMode)
		{
			listPanel.setBackground(Color.PINK);
		}
		else
		{
			listPanel.setBackground(backColor);
		}

		updateOrderListPanel();

		if (!returnCheckMode && currentOrder == null && tempLine == null)
		{
			logoPanel.setVisible(true);
        	headerPanel.setVisible(false);
        	scrollPane.setVisible(false);
			listPanelBorder.setVisible(false);
		}
		else
		{
			updateOrderListSize();
		}
    }
	
	/**
	 * Sets listPanel's height to listPosition only when the scroll maximum exceeds it: with
	 * listPosition 250 and a maximum of 576, the panel becomes 250 high. It scrolls to the last
	 * row unless an edit is open, and always switches from the logo to the list.
	 */
	private void updateOrderListSize()
	{
			int maxScroll = scrollPane.getVerticalScrollBar().getMaximum();

			if (maxScroll > listPosition)
			{
				listPanel.setMinimumSize(new Dimension(screenWidth - sidePad*2, listPosition));
				listPanel.setMaximumSize(new Dimension(screenWidth - sidePad*2, listPosition));
				listPanel.setPreferredSize(new Dimension(screenWidth - sidePad*2, listPosition));
			}
			
			if (!core.isEditingItem())
			{
				scrollPaneToBottom();
			}
		
    	logoPanel.setVisible(false);
    	headerPanel.setVisible(true);    	
    	scrollPane.setVisible(true);
    	listPanelBorder.setVisible(true);
	}
	
    public void updateListFooter(Order currentOrder)
    {
    	
    }
    
	/**
	 * Always returns zero.
	 */
	public int getDisplayGuestCount()
	{
		int displayGuestCount = 0;
		
		return displayGuestCount;
	}

	@Override
	public void editLineItem(ListItem listItem)
	{
	}

	/**
	 * The scroll bar maximum is read inside a task queued on the Swing event thread with
	 * invokeLater, so it runs after the caller returns and after events already queued.
	 */
	private void scrollPaneToBottom()
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run()
			{
				int maxValue = scrollPane.getVerticalScrollBar().getMaximum();
				scrollPane.getVerticalScrollBar().setValue(maxValue);
			}
		});
	}
	
	/**
	 * Waits in 100 ms steps while core reports another update in progress, then holds core's
	 * updating flag until the end. Order lines are sorted by core and written back to the order
	 * before items are built, and tempLine, if any, is added last.
	 */
	private void updateOrderListPanel()
	{
		while (core.isUpdatingOrderView())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				core.raiseException(ex);
			}
		}
		
		core.setUpdatingOrderView(true);
		
		listOfItems = new Vector();
		listPosition = 0;
		listCount = 0;
		
		Order currentOrder = core.getCurrentOrder();
		if (currentOrder != null)
		{
			// sort the list
			currentOrder.lineItems = core.sortMasterLineItems(currentOrder.lineItems);
			int len = currentOrder.lineItems.size();
			for (int i = 0;i < len; i++)
			{
				LineItem lineItem = (LineItem)currentOrder.lineItems.get(i);
				addDisplayLineItem(lineItem, false);
			}
		}
		
		if (tempLine != null)
		{
			addDisplayLineItem(tempLine, false);
		}
		
		// Saved so the reuse loop below, which overwrites listPosition, can put it back.
		int lastListPosition = listPosition;

		int displayCount = 0;
		if (listOfItems != null)
		{
			displayCount = listOfItems.size();
		}

		// listPanel can also hold edit fields and buttons, so its component count can differ from
		// the number of rows.
		int panelCount = listPanel.getComponentCount();

		// Just need to compare panel with the corresponding list item
		if (panelCount == displayCount)
		{
			for (int i = 0; i < panelCount; i++)
			{
				Component thisComponent = listPanel.getComponent(i);

				if (thisComponent.getClass() == DisplayRetailItemPanel.class)
				{
					ListItem listPanelItem = ((DisplayRetailItemPanel)thisComponent).getListItem();

					ListItem displayItem = (ListItem)listOfItems.get(i);

					// Sets listPosition to this row's stored position before any replacement panel
					// is built and positioned.
					listPosition = displayItem.listPosition;

					if (!listPanelItem.equals(displayItem))
					{
						listPanel.remove(i);

						DisplayRetailItemPanel itemPanel = new DisplayRetailItemPanel(core, this, displayItem, showItemId, showOriginalPrice);
						itemPanel.setPosition();

						listPanel.add(itemPanel, i);
					}
				}
			}
			listPosition = lastListPosition;
		}
		else
		{
			// Counts differ: every component, including any open edit field, is removed and a
			// panel is built for every item, with listPosition starting again from zero.
			listPosition = 0;
			listPanel.removeAll();
			
			if (listOfItems != null)
			{
				for (int i = 0; i < listOfItems.size(); i++)
				{
					ListItem displayItem = (ListItem)listOfItems.get(i);

					DisplayRetailItemPanel itemPanel = new DisplayRetailItemPanel(core, this, displayItem, showItemId, showOriginalPrice);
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
	 * Calls alternate between recording a start y and acting on it. On the acting call, a y below
	 * the start scrolls up by making visible a small rectangle 71 pixels above the view top, and a
	 * y above the start scrolls down via one 61 pixels past the view bottom; equal values do
	 * nothing. For example, start 100 and y 130 with the view top at 400 scrolls toward y 329. The
	 * thread then sleeps 50 ms and the start is cleared.
	 */
	@Override
	public void orderListPanelDragged(int y)
	{
		if (dragStart == 0)
		{
			dragStart = y;
		}
		else
		{
			for (int i = 0; i < 1; i++)
			{
				if (dragStart < y)
				{
					Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
					int top = viewRectangle.y;
					listPanel.scrollRectToVisible(new Rectangle(0, top-71,10,5));
				}

				if (dragStart > y)
				{
					Rectangle viewRectangle = scrollPane.getViewport().getViewRect();
					int bottom =  viewRectangle.y + viewRectangle.height;
					listPanel.scrollRectToVisible(new Rectangle(0, bottom+61, 10, 10));
				}

				try
				{
					Thread.currentThread();
					Thread.sleep(50);
				}
				catch (InterruptedException ex)
				{
					core.raiseException(ex);
				}
			}

			dragStart = 0;
		}
	}
	
    /**
     * Sets the frame up undecorated, fixed-size and without a layout manager; the order view
     * itself is built later in startProcessing.
     */
    private void initComponents() 
    {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);        
        setResizable(false);
        setUndecorated(true);

        getContentPane().setLayout(null);

        pack();
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) 
    {
    }

    /**
     * Ends the whole JVM through System.exit.
     */
    public void abort()
    {
        System.exit(0);
    }

	/**
	 * Commits any open edit first, then requires two access checks to pass: a separate one when
	 * the order has been reopened, and a general one. Only lines with an item id are written back
	 * to the order and reported as changed; for other lines, such as tempLine, the flag flips only
	 * on the object.
	 */
	@Override
	public void toggleLineTaxable(LineItem lineItem)
	{
		checkIfDoneEditing();
		
		if (core.isOrderReopened() && 
			!core.hasAccess(137438953472L, false, true))
		{
			return;
		}
		
		if (!core.hasAccess(8796093022208L, false, true))
		{
			return;
		}
		lineItem.tax.taxable = !lineItem.tax.taxable;
		
		if (lineItem.itemId != null)
		{
			core.setCurrentLine(lineItem);
			core.updateCurrentOrderLineItem();
			core.orderChanged();
		}
	}
    
	/**
	 * setPrice and setQuantity share one tempLine, so calling both builds a single pending line
	 * carrying both values before the view is refreshed.
	 */
	public void setPrice(double amount)
	{
		if (tempLine == null)
		{
			tempLine = new LineItem();
		}
		tempLine.price = amount;

		showCurrentOrder();
	}

	public void setQuantity(double quantity)
	{
		if (tempLine == null)
		{
			tempLine = new LineItem();
		}
		tempLine.quantity = quantity;

		showCurrentOrder();
	}
	
	@Override
	public void returnLineItem(LineItem lineItem)
	{
		core.returnLineItem(lineItem);
	}  
	
	/**
	 * The pending tempLine is dropped locally without a prompt; any other line commits open edits
	 * and then goes to core's void confirmation.
	 */
	@Override
	public void removeLineItem(LineItem lineItem)
	{
		if (tempLine != null)
		{
			if (lineItem == tempLine)
			{
				tempLine = null;
				showCurrentOrder();
			}
			else
			{
				checkIfDoneEditing();
				core.askVoidLineItem(lineItem);
			}
		}
		else
		{
			checkIfDoneEditing();
			core.askVoidLineItem(lineItem);
		}
	}  
	
	public void removeTempLineItem()
	{
		tempLine = null;
		showCurrentOrder();
	}
	
	/**
	 * Blocked for a reopened order unless the access check passes; otherwise makes the line
	 * current in core and opens core's serial number screen.
	 */
	@Override
	public void editSerialNumber(ListItem listItem)
	{
		if (core.isOrderReopened() && 
				!core.hasAccess(137438953472L, false, true))
		{
			return;
		}

		core.setCurrentLine(listItem.lineItem);
		core.showEditSerialNumberScreen();
	}

	/**
	 * Lines without an item id, such as tempLine, cannot have their quantity edited. The text
	 * field overlays the row's quantity cell: bounds are relative to the row, so
	 * listItem.listPosition is added to y to place it in listPanel, and the field extends 10
	 * pixels further left.
	 */
	@Override
	public void editLineQuantity(Rectangle bounds, ListItem listItem)
	{
		if (listItem.lineItem.itemId == null)
		{
			return;
		}
		
		if (!core.itemQuantityEditable(listItem.lineItem, true))
		{
			return;
		}

		if (core.isOrderReopened() && 
				!core.hasAccess(137438953472L, false, true))
		{
			return;
		}

		// With no edit open, leftover flags are cleared; otherwise the open edit is committed and
		// this waits for core to finish before the new one starts.
		if (!core.isEditingItem())
		{
			cancelAllEditing();
		}
		else
		{
			checkIfDoneEditing();
		}

		editingQuantity = true;
		editingLineItem = listItem.lineItem;

		core.setIsEditingItem(true);

		quantityEdit = new JTextField();
		listPanel.add(quantityEdit);

		quantityEdit.setBounds(bounds.x-10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
		quantityEdit.setBackground(Color.white);
		quantityEdit.setForeground(Color.red);
		quantityEdit.setFont(fontStandard);
		quantityEdit.setText(quantityDecimal.format(editingLineItem.quantity));

		quantityEdit.requestFocus();
		quantityEdit.selectAll();

		// Enter commits through updateLineQuantity; keyReleased sees the key after the field has
		// processed it.
		quantityEdit.addKeyListener(new java.awt.event.KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent evt)
			{
				if (evt.getKeyChar() == '\n')
				{
					updateLineQuantity(editingLineItem);
				}
			}
		});

		// Losing focus only removes the field from listPanel; quantityEdit and editingQuantity
		// stay set, so the next checkIfDoneEditing still commits the field's text.
		quantityEdit.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (quantityEdit != null)
				{
					listPanel.remove(quantityEdit);
				}
			}
		});

		// Only lines with masterItem 0 get the sign button, placed 45 pixels left of the field,
		// showing the minus image for positive quantities and the plus image otherwise.
		// plusMinusImageBounds is stored relative to the row (y 2), while the button is placed in
		// listPanel coordinates.
		if (editingLineItem.masterItem == 0)
		{
			if (editingLineItem.quantity > 0)
			{
				plusMinusButton = new ButtonPanel(this, 25, bounds.height - 4, minusImage, fontStandard, "", Color.black);
			}
			else
			{
				plusMinusButton = new ButtonPanel(this, 25, bounds.height - 4, plusImage, fontStandard, "", Color.black);
			}
			listPanel.add(plusMinusButton);
			plusMinusButton.setBorder(null);
			plusMinusButton.setEnabled(true);
			plusMinusButton.setBackground(listItem.backgroundColor);
			plusMinusButton.setLocation(bounds.x - 45, bounds.y + listItem.listPosition + 2);
			listItem.plusMinusImageBounds = new Rectangle (bounds.x - 45, 2, 25, bounds.height - 4);
		}
	}
	
	/**
	 * Applies core's quantity limit and keeps a negative line negative: an original -2 with 3
	 * typed becomes -3. Text that does not parse keeps the old quantity. The field and sign button
	 * are removed before the outcome is decided; a changed value goes to core.updateLineQuantity,
	 * while an unchanged one ends the edit here.
	 */
	private void updateLineQuantity(LineItem lineItem)
	{
		if (lineItem == null)
		{
			return;
		}

		core.setCurrentLine(lineItem);		

		double newQuantity = 1;
		String quantity = quantityEdit.getText();

		try
		{
			newQuantity = Double.valueOf(quantity);
			newQuantity = core.checkQuantityLimit(newQuantity, lineItem.quantity);

			if (lineItem.quantity < -.0001)
			{
				if (newQuantity > .0001)
				{
					newQuantity *= -1;
				}
			}
		}
		catch (Exception ex)
		{
			newQuantity = lineItem.quantity;
		}

		listPanel.remove(quantityEdit);
		if (plusMinusButton != null)
		{
			listPanel.remove(plusMinusButton);
		}
		listPanel.revalidate();
		listPanel.repaint();

		quantityEdit = null;
		plusMinusButton = null;
		editingQuantity = false;

		if (newQuantity < lineItem.quantity || 
				newQuantity > lineItem.quantity)
		{
			core.updateLineQuantity(lineItem, newQuantity);
		}
		else
		{
			core.setIsEditingItem(false);
		}
	}
	
	/**
	 * Same overlay scheme as editLineQuantity, for the price, with a percent button right of the
	 * field that turns the typed value into a discount.
	 */
	@Override
	public void editLinePrice(Rectangle bounds, ListItem listItem)
	{
		if (!core.itemPriceEditable(listItem.lineItem, true))
		{
			return;
		}

		if (core.isOrderReopened() && 
				!core.hasAccess(137438953472L, false, true))
		{
			return;
		}

		if (!core.isEditingItem())
		{
			cancelAllEditing();
		}
		else
		{
			checkIfDoneEditing();
		}

		editingPrice = true;
		editingLineItem = listItem.lineItem;

		core.setIsEditingItem(true);

		priceEdit = new JTextField();
		listPanel.add(priceEdit);

		priceEdit.setBounds(bounds.x-10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
		priceEdit.setBackground(Color.white);
		priceEdit.setForeground(Color.red);
		priceEdit.setFont(fontStandard);
		priceEdit.setText(priceDecimal.format(editingLineItem.price));

		priceEdit.requestFocus();
		priceEdit.selectAll();

		priceEdit.addKeyListener(new java.awt.event.KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent evt)
			{
				if (evt.getKeyChar() == '\n')
				{
					updateLinePrice(editingLineItem);
				}
			}
		});

		priceEdit.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (priceEdit != null)
				{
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
		
		// For loyalty-redeemable lines core is asked for a redeemed price at once; if it differs
		// from the current price it is written to the field and committed immediately, without
		// waiting for Enter.
		if (editingLineItem.loyaltyRedeemable)
		{
			double oldPrice = editingLineItem.price;
			
			double newPrice = core.askRedeemLoyalty(listItem.lineItem, editingLineItem.price);
			
			if (newPrice < oldPrice || newPrice > oldPrice)
			{
				priceEdit.setText(priceDecimal.format(newPrice));
				updateLinePrice(editingLineItem);
			}
		}
	}
	
	/**
	 * Treats the price field's text as a percentage off the line's current price: with a price of
	 * 20.00 and 15 typed, discountPct is 0.15 and the field becomes 17.00 before being committed.
	 * Over 100 shows a message and leaves the edit open; unparseable text counts as 0 and commits
	 * the unchanged price. Does nothing unless a price edit is open.
	 */
	@Override
	public void discountPctSelected(ListItem listItem)
	{
		if (discountPctButton == null)
		{
			return;
		}
		double discountPct = 0;
		String price = priceEdit.getText();

		try
		{
			discountPct = Double.valueOf(price)/100;
		}
		catch (Exception ex)
		{
			discountPct = 0;
		}

		if (discountPct > 1)
		{
			core.showMessageBox(this, core.getLiteral("Discount Percentage cannot be greater than 100."), "", null);
		}
		else
		{
			priceEdit.setText(priceDecimal.format(editingLineItem.price - (editingLineItem.price * discountPct)));
			updateLinePrice(editingLineItem);
		}
	}

	/**
	 * Parses the field, falling back to the old price, and applies core's price limit before
	 * comparing; the field and percent button are removed in every case.
	 */
	private void updateLinePrice(LineItem lineItem)
	{
		if (lineItem == null)
		{
			return;
		}
		
		core.setCurrentLine(lineItem);		
		
		double newPrice = 0;
		String price = priceEdit.getText();

		try
		{
			newPrice = Double.valueOf(price);
		}
		catch (Exception ex)
		{
			newPrice = lineItem.price;
		}

		newPrice = core.checkPriceLimit(newPrice, lineItem.price);

		listPanel.remove(priceEdit);
		listPanel.remove(discountPctButton);	
		listPanel.revalidate();
		listPanel.repaint();
		
		boolean wasChanged = false;
		if (newPrice < lineItem.price || 
				newPrice > lineItem.price)
		{
			// Access is only checked for lines without a comp reason
			if (!lineItem.compReason.isEmpty() ||
					core.hasAccess(524288L))
			{
				// The total is recomputed from the kept quantity, e.g. 2 at 17.00 gives 34.00, and
				// the current user, plus the current manager if any, is recorded on the line.
				wasChanged = true;

				lineItem.price = newPrice;
				lineItem.total = lineItem.quantity * newPrice;
				lineItem.changedPrice = core.getPOSCurrentUser().id;

				User manager = core.getCurrentManager();
				if (manager != null)
				{
					lineItem.manager = manager.id;
				}
			}
		}
		
		priceEdit = null;
		discountPctButton = null;
		editingPrice = false;

		// Every path ends here, so core gets the line back and the editing state is cleared even
		// when nothing changed.
		updateLineItem(lineItem, wasChanged);
	}	
	
	/**
	 * Same overlay as for price, for the line total, with no extra button; the value is shown with
	 * the total pattern.
	 */
	@Override
	public void editLineTotal(Rectangle bounds, ListItem listItem)
	{
		if (!core.itemTotalPriceEditable(listItem.lineItem, true))
		{
			return;
		}

		if (core.isOrderReopened() && 
				!core.hasAccess(137438953472L, false, true))
		{
			return;
		}

		if (!core.isEditingItem())
		{
			cancelAllEditing();
		}
		else
		{
			checkIfDoneEditing();
		}

		editingTotal = true;
		editingLineItem = listItem.lineItem;

		core.setIsEditingItem(true);

		totalEdit = new JTextField();
		listPanel.add(totalEdit);

		totalEdit.setBounds(bounds.x-10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
		totalEdit.setBackground(Color.white);
		totalEdit.setForeground(Color.red);
		totalEdit.setFont(fontStandard);
		totalEdit.setText(totalDecimal.format(editingLineItem.total));

		totalEdit.requestFocus();
		totalEdit.selectAll();

		totalEdit.addKeyListener(new java.awt.event.KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent evt)
			{
				if (evt.getKeyChar() == '\n')
				{
					updateLineTotal(editingLineItem);
				}
			}
		});

		totalEdit.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (totalEdit != null)
				{
					listPanel.remove(totalEdit);
				}
			}
		});
	}

	/**
	 * Derives the other values from the typed total; text that does not parse keeps the old total
	 * and changes nothing.
	 */
	private void updateLineTotal(LineItem lineItem)
	{
		if (lineItem == null)
		{
			return;
		}

		core.setCurrentLine(lineItem);
		
		double newTotal = 0;
		String total = totalEdit.getText();

		try
		{
			newTotal = Double.valueOf(total);
		}
		catch (Exception ex)
		{
			newTotal = lineItem.total;
		}

		boolean wasChanged = false;
		
		listPanel.remove(totalEdit);
		listPanel.revalidate();
		listPanel.repaint();
		
		if (newTotal < lineItem.total || 
				newTotal > lineItem.total)
		{
			wasChanged = true;

			// A total of zero, within 0.0001 either way, zeroes the price and keeps the quantity.
			if (newTotal < .0001 && newTotal > -.0001)
			{
				lineItem.price = 0;
				lineItem.total = newTotal;
			}
			else if (lineItem.price < .0001 && lineItem.price > -.0001)
			{
				// A zero price means the price is derived: quantity 3 with a new total of 30 gives
				// a price of 10, subject to core's price limit.
				double newPrice = newTotal / lineItem.quantity;
				newPrice = core.checkPriceLimit(newPrice, lineItem.price);

				// If the limit returns the old value, the line is left untouched, total included.
				if (newPrice == lineItem.price)
				{
					wasChanged = false;
				}
				else
				{
					lineItem.total = newTotal;
					lineItem.price = newPrice;
				}
			}
			else
			{
				// Otherwise the quantity is derived: price 2.50 with a new total of 10 gives a
				// quantity of 4, subject to core's quantity limit.
				double newQuantity = newTotal / lineItem.price;
				newQuantity = core.checkQuantityLimit(newQuantity, lineItem.quantity);

				if (newQuantity == lineItem.quantity)
				{
					wasChanged = false;
				}
				else
				{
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
	 * Makes the line current in core, asks core to update it in the order, ends the editing state,
	 * and reports an order change only when a value changed.
	 */
	private void updateLineItem(LineItem lineItem, boolean wasChanged)
	{
		core.setCurrentLine(lineItem);		
		core.updateCurrentOrderLineItem();
		core.setIsEditingItem(false);
		
		if (wasChanged)
		{
			core.orderChanged();
		}
	}
	
	/**
	 * Clears only the flags; any edit fields still in listPanel remain there.
	 */
	private void cancelAllEditing()
	{
		editingDescription = false;
		editingQuantity = false;
		editingPrice = false;
		editingTotal = false;
	}
	
	/**
	 * Commits the one open edit, then blocks the calling thread in 100 ms steps until core is
	 * neither editing nor calculating, so callers continue only once both are clear.
	 */
	private void checkIfDoneEditing()
	{
		if (editingDescription)
		{
			updateDescription(editingLineItem);
		}
		else if (editingQuantity)
		{
			updateLineQuantity(editingLineItem);
    	}
		else if (editingPrice)
		{
			updateLinePrice(editingLineItem);
         }
		else if (editingTotal)
		{
			updateLineTotal(editingLineItem);
		}
		
        while (core.isEditingItem() || core.isCalculating())
        {
        	try
        	{
        		Thread.sleep(100);
        	}
        	catch (Exception ex)
        	{
        		core.raiseException(ex);
        	}
        }
	}

	@Override
	public void editDescription(Rectangle bounds, ListItem listItem)
	{
		// Only lines with an item id that are not gift cards and have no comp reason are editable,
		// and two access checks must pass. No focus listener is added, so the field stays until
		// Enter or the next checkIfDoneEditing.
		if (listItem.lineItem.itemId != null && 
				!listItem.lineItem.isGiftCard &&
			    listItem.lineItem.compReason.isEmpty())
		{
			if (core.isOrderReopened() && 
					!core.hasAccess(137438953472L, false, true))
			{
				return;
			}
			
			if (!core.hasAccess(1099511627776L))
			{
				return;
			}

			if (!core.isEditingItem())
			{
				cancelAllEditing();
			}
			else
			{
				checkIfDoneEditing();
			}
			
			editingDescription = true;
			editingLineItem = listItem.lineItem;

			core.setIsEditingItem(true);

			descriptionEdit = new JTextField();
			listPanel.add(descriptionEdit);

			descriptionEdit.setBounds(bounds.x-10, bounds.y + listItem.listPosition, bounds.width + 10, bounds.height );
			descriptionEdit.setBackground(Color.white);
			descriptionEdit.setForeground(Color.red);
			descriptionEdit.setFont(fontStandard);
			descriptionEdit.setText(editingLineItem.itemDescription);
			descriptionEdit.requestFocus();
			descriptionEdit.selectAll();

			descriptionEdit.addKeyListener(new java.awt.event.KeyAdapter()
			{
				@Override
				public void keyReleased(KeyEvent evt)
				{
					if (evt.getKeyChar() == '\n')
					{
						updateDescription(editingLineItem);
					}
				}
			});
		}
	}

	/**
	 * The text is trimmed and compared case-insensitively, so changing "Widget" to "WIDGET" is not
	 * saved; a real change also sets changedDescription on the line.
	 */
	private void updateDescription(LineItem lineItem)
	{
		if (lineItem == null)
		{
			return;
		}

		core.setCurrentLine(lineItem);		

		boolean wasChanged = false;
		String newDescription = descriptionEdit.getText().trim();

		if (!lineItem.itemDescription.equalsIgnoreCase(newDescription))
		{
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
     * Polls once a second until core reports a socket connection and a main module, then calls
     * startProcessing once on this thread, off the Swing event thread.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
        	while(true)
        	{
        		// wait 1 second for the connection and main module
        		new Thread();

        		try
        		{
        			Thread.sleep(1000);
        		}
        		catch (InterruptedException ex)
        		{
        			core.raiseException(ex);
        		}        	

        		if (core.getSocketConnection()) 
        		{
        			if (core.getPOSMainModule() != null)
        			{
        				break;
        			}
        		}
        	}
			
			startProcessing();
        }
    }

	/**
	 * Always returns null.
	 */
	@Override
	public ArrayList getVatList()
	{
		return null;
	}
}
