/*
 * Builds and runs the check options panel of the point-of-sale screen, a column of clickable rows
 * that act on the current order held by the core object. initialize registers the tab and starts
 * ProcessThread, which waits for the server connection and main module and then runs
 * startProcessing to size, colour and font the shared check tab panel. Each output call rebuilds
 * every row through loadFields. Row clicks call back into the core or into setOrderType,
 * changeGuestCount and exitScreen. The fields currentOrder, orderType and the three enable flags
 * carry state between a rebuild and the mouse handlers it installs.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.DisplayOrderViewBase;

import ObraFen.POSSocketConnector;

import WelbeRo.ImageTextLabel;
import WelbeRo.LinePanel;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CheckTabView extends javax.swing.JFrame implements TorleNorObject
{
	/**
	 * Set once in initialize and used by every other method, so no method except the constructor
	 * may run before initialize.
	 */
	public TorleNorCore core=null;
	public POSSocketConnector conn=null;
	/**
	 * Layout, colour, font and default settings read by startProcessing and loadData; all values
	 * are strings, and missing or empty keys fall back to built-in defaults.
	 */
	Hashtable parameters=null;
	JFrame posMainFrame=null;
	JPanel posCheckTabViewPanel=null;
	Color textColor=java.awt.Color.black;
	Color backColor=null;
	public Font fontStandard=null;
	public Font fontLarge=null;
	boolean isLoaded=false;
	ImageTextLabel dineInLabel=null;
	ImageTextLabel takeOutLabel=null;
	ImageTextLabel deliveryLabel=null;
	/**
	 * Holds the guest number shown on screen; changeGuestCount reads its text back as the current
	 * count, so the text must stay a plain integer.
	 */
	JLabel guestCountText=null;
	/**
	 * Refreshed from the core at the start of each loadFields and replaced when setOrderType or
	 * changeGuestCount has to start a new order; the mouse handlers read this field, not a copy.
	 */
	Order currentOrder=null;
	/**
	 * Empty means "not chosen yet", in which case setOrderTypeImage derives it from the order or
	 * the core default; otherwise it holds DineIn, TakeOut or Delivery.
	 */
	String orderType="";
	DisplayOrderViewBase orderViewModule=null;
	/**
	 * Guest count taken from the order view when the panel is shown; changeGuestCount will not
	 * decrement below it.
	 */
	int displayGuestCount=0;
	/**
	 * The three flags are reset and set by enableCheckViewOptions on every rebuild; they decide
	 * both the grey or white row colour and whether a click does anything.
	 */
	boolean compsEnabled=false;
	boolean cancelSaleEnabled=false;
	boolean splitCheckEnabled=false;
		
	/** Creates new form CheckTabView */

	public CheckTabView()
	{
		initComponents();
	}
	
	/**
	 * The passed string is ignored; the call only serves as the signal to rebuild and show the
	 * panel, and it is skipped while the core is collecting choices or splitting a check.
	 */
	public void output(String output)
	{
		if (!core.gettingChoices() && core.isSplitting()==false) {
			// Captured before loadFields so the decrement floor matches the order view at the time
			// the panel opens.
			displayGuestCount=core.getOrderViewGuestCount();
			// Clearing the type makes setOrderTypeImage derive it afresh from the current order
			// instead of keeping a choice from an earlier showing.
			orderType="";
			loadFields();
			// Other tab views are cleared before this panel and the tab bar are made visible, so
			// only this panel shows.
			core.clearAllTabViews();
			core.getPOSTabBarPanel().setVisible(true);
			posCheckTabViewPanel.setVisible(true);
			core.resetLastAction();
		}
	}

	public int getModuleType() {
		return 8;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Only wires up references and starts the background thread; the panel is not usable until
	 * that thread finishes startProcessing and sets isLoaded.
	 */
	public void initialize(TorleNorCore core, Hashtable parameters)
	{
		this.core=core;
		conn=core.getServerConnector();
		this.parameters=parameters;
		String tabName=(String)parameters.get("TabName");
		// The tab is added only when a TabName parameter is present and non-empty; without it the
		// module still loads but has no tab of its own.
		if (tabName!=null && tabName.length()>0) {
			core.addToTabBar(this,tabName,false);
		}		
		// Setup runs off the calling thread because it must wait for the server connection and
		// main module, which may not be ready yet.
		ProcessThread doProcessing=new ProcessThread();
		doProcessing.start();
	}

	private void startProcessing()
	{
		// -----------------------------------------
		// format the display panel
		// -----------------------------------------

		String pageTop=(String)parameters.get("Top");
		// The four page values are percentages of the main frame size and must parse as integers,
		// since Integer.valueOf is applied to them below.
		if (pageTop==null || pageTop.length()==0) pageTop="10";
		String pageLeft=(String)parameters.get("Left");
		if (pageLeft==null || pageLeft.length()==0) pageLeft="0";
		String pageWidth=(String)parameters.get("Width");
		if (pageWidth==null || pageWidth.length()==0) pageWidth="45";
		String pageHeight=(String)parameters.get("Height");
		if (pageHeight==null || pageHeight.length()==0) pageHeight="80";
		String backgroundColor=(String)parameters.get("BackgroundColor");
		if (backgroundColor==null || backgroundColor.length()==0 ) {
			backgroundColor="#2b2b2b";
		}
		// Any ForceGuestCount value, even an empty string, is handed to the core; only an absent
		// key is skipped.
		String forceGuestCount=(String)parameters.get("ForceGuestCount");
		if (forceGuestCount!=null) {
			core.setForceGuestCount(forceGuestCount);
		}
		// CarryOutDefault sets the default order type to take out or dine in
		String carryOutDefault=(String) parameters.get("CarryOutDefault");
		// Any value other than True, in any case, selects DineIn.
		if (carryOutDefault!=null && !(carryOutDefault.isEmpty())) {
			if (carryOutDefault.equalsIgnoreCase("True")) {
				core.setOrderTypeDefault("TakeOut");
			}
			else {
				core.setOrderTypeDefault("DineIn");
			}
		}
		// Applied after CarryOutDefault, so when both keys are set OrderTypeDefault wins.
		String orderTypeDefault=(String)parameters.get("OrderTypeDefault");
		if (orderTypeDefault!=null && !orderTypeDefault.isEmpty()) {
			core.setOrderTypeDefault(orderTypeDefault);
		}

		// ------------------------------------------------------
		// set the text color - default is black
		// ------------------------------------------------------

		String parameter=(String)parameters.get("TextColor");
		// Only a present, non-empty value is translated; if translation throws, the colour falls
		// back to black and loading continues.
		if (parameter!=null && parameter.length()>0) {
			try {
				textColor=ScreenUtilities.translateColor(parameter);
			} catch (Exception e) {
				textColor=java.awt.Color.BLACK;
			}
		}

		posMainFrame=core.getPOSMainFrame();
		java.awt.Dimension screenSize=posMainFrame.getSize();
		// Example: a 1000x800 frame with the defaults Left 0, Top 10, Width 45, Height 80 gives
		// x=0, y=80, width 450 and height 640; the integer division truncates any fraction.
		int paneX=(screenSize.width*Integer.valueOf(pageLeft).intValue()/100);
		int paneY=(screenSize.height*Integer.valueOf(pageTop).intValue()/100);
		int paneWidth=(screenSize.width*Integer.valueOf(pageWidth).intValue()/100);
		int paneHeight=(screenSize.height*Integer.valueOf(pageHeight).intValue()/100);
		// The panel belongs to the core and is shared; this module only sets its bounds, colour
		// and contents.
		posCheckTabViewPanel=core.getPOSCheckTabPanel();
		posCheckTabViewPanel.setBounds(paneX,paneY,paneWidth,paneHeight);
		int red,green,blue;
		// Expects "#rrggbb": each two-character pair after the hash is read as hex, so the default
		// "#2b2b2b" yields 43 for red, green and blue; a shorter string throws here.
		red=Integer.valueOf(backgroundColor.substring(1,3),16).intValue();
		green=Integer.valueOf(backgroundColor.substring(3,5),16).intValue();
		blue=Integer.valueOf(backgroundColor.substring(5,7),16).intValue();
		backColor=new java.awt.Color(red,green,blue);
		posCheckTabViewPanel.setBackground(backColor);
		// Kept hidden until output shows it after a rebuild.
		posCheckTabViewPanel.setVisible(false);
		loadData();
		isLoaded=true;
		// Registration with the core comes last, after fonts and bounds exist and isLoaded is
		// true.
		core.setPOSCheckTabViewModule(this);
	} 
	
	/**
	 * Builds the two fonts used by loadFields; both share name and style and differ only in size,
	 * defaulting to 12 and 30 point Arial Bold.
	 */
	private void loadData()
	{
		String fontName=(String)parameters.get("FontName");
		if (fontName==null || fontName.length()==0) fontName="Arial";
		String fontStyle=(String)parameters.get("FontStyle");
		if (fontStyle==null || fontStyle.length()==0) fontStyle="Bold";
		String fontSize=(String)parameters.get("FontSize");
		if (fontSize==null || fontSize.length()==0) fontSize="12";
		String fontLargeSize=(String)parameters.get("FontLargeSize");
		if (fontLargeSize==null || fontLargeSize.length()==0) fontLargeSize="30";
		int fontStyleNumber=ScreenUtilities.getFontStyle(fontStyle);
		fontStandard=new Font(fontName,fontStyleNumber,Integer.valueOf(fontSize).intValue());
		fontLarge=new Font(fontName,fontStyleNumber,Integer.valueOf(fontLargeSize).intValue());
	}
	
	private void loadFields()
	{
		// Every rebuild starts from an empty panel, because loadFields is called again after each
		// order type click and on every output.
		posCheckTabViewPanel.removeAll();
		posCheckTabViewPanel.revalidate();
		int panelWidth=posCheckTabViewPanel.getWidth();
		// The panel is divided into ten equal rows; each item is 5 pixels shorter than its row to
		// leave room for the separator line.
		int panelHeight=posCheckTabViewPanel.getHeight()/10;
		int itemPanelHeight=panelHeight-5;
		int separatorHigh=5;
		// Row counter: rows whose widgets sit on one line use myNum, and the last widget of a row
		// advances it with myNum++.
		int myNum=1;
		currentOrder=core.getCurrentOrder();
		// Must run before any row is built, because the split, comp and cancel rows take their
		// text and colour from the flags it sets.
		enableCheckViewOptions(currentOrder);
		JLabel splitCheckLabel=new JLabel();
		splitCheckLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		splitCheckLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		splitCheckLabel.setFont(fontStandard);
		// The first row, at y=0, is Split Check when splitting is allowed and Return Check
		// otherwise.
		if (splitCheckEnabled) {
			splitCheckLabel.setText(core.getLiteral("Split Check"));
		}
		else {
			splitCheckLabel.setText(core.getLiteral("Return Check"));
		}
		splitCheckLabel.setForeground(Color.white);
		splitCheckLabel.setBounds((int)(panelWidth*0.1),0,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(splitCheckLabel);
		// The handler reads splitCheckEnabled when clicked, so it follows the flags from the
		// latest rebuild.
		MouseListener postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (splitCheckEnabled) {
					core.showSplitCheckScreen();
				}
				else {
					// Return mode is entered only when the core grants this access code; otherwise
					// the click does nothing.
					if (core.hasAccess(4L)) {
						core.setReturnCheckMode(true);
						exitScreen();
					}
				}
			}
		};
		splitCheckLabel.addMouseListener(postMouseListener);
		JLabel guestCountLabel=new JLabel();
		guestCountLabel.setText(core.getLiteral("Change Guest Count"));
		guestCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		guestCountLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		guestCountLabel.setFont(fontStandard);
		guestCountLabel.setForeground(Color.white);
		guestCountLabel.setBounds((int)(panelWidth*0.1),myNum*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(guestCountLabel);
		// Picks the order's guest count if positive, else the core's if positive, else 0.
		int guestCount=0;
		if (currentOrder!=null && currentOrder.guestCount>0) {
			guestCount=currentOrder.guestCount;
		}
		else if (core.getGuestCount()>0){
			guestCount=core.getGuestCount();
		}
		guestCountText=new JLabel();
		guestCountText.setText(""+guestCount);
		guestCountText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		guestCountText.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		guestCountText.setFont(fontStandard);
		guestCountText.setForeground(Color.white);
		// The count sits in row 1 and its myNum++ moves the counter to 2.
		guestCountText.setBounds((int)(panelWidth*0.475),myNum++*panelHeight,(int)(panelWidth*0.1),itemPanelHeight);
		posCheckTabViewPanel.add(guestCountText);
		ImageTextLabel decrementLabel=new ImageTextLabel();
		posCheckTabViewPanel.add(decrementLabel);
		// myNum is now 2, so y = 2*panelHeight - itemPanelHeight; with a 640-pixel panel that is
		// 128-59 = 69, 5 pixels into row 1, the same row as the count.
		decrementLabel.setBounds((int)(panelWidth*0.425),myNum*panelHeight-itemPanelHeight,(int)(panelWidth*0.075),(int)(itemPanelHeight*0.75));
		decrementLabel.setImage((BufferedImage)core.getImage("lightbutton.png"));
		decrementLabel.setForeground(textColor);
		decrementLabel.setImageText("-");
		decrementLabel.setFont(fontLarge);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				changeGuestCount(false);
			}
		};
		decrementLabel.addMouseListener(postMouseListener);
		ImageTextLabel incrementLabel=new ImageTextLabel();
		posCheckTabViewPanel.add(incrementLabel);
		incrementLabel.setBounds((int)(panelWidth*0.55),myNum*panelHeight-itemPanelHeight,(int)(panelWidth*0.075),(int)(itemPanelHeight*0.75));
		incrementLabel.setImage((BufferedImage)core.getImage("lightbutton.png"));
		incrementLabel.setForeground(textColor);
		incrementLabel.setImageText("+");
		incrementLabel.setFont(fontLarge);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				changeGuestCount(true);
			}
		};
		incrementLabel.addMouseListener(postMouseListener);
		JLabel changeTableLabel=new JLabel();
		// Same row logic either way; only the wording changes depending on whether a tables view
		// module exists.
		if (core.hasTablesViewModule()) {
			changeTableLabel.setText(core.getLiteral("Change Table"));
		}
		else {
			changeTableLabel.setText(core.getLiteral("Change Order Id"));
		}
		changeTableLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		changeTableLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		changeTableLabel.setFont(fontStandard);
		// Shown grey without an order, and the click handler below also does nothing in that case.
		if (currentOrder==null) {
			changeTableLabel.setForeground(Color.gray);
		}
		else {
			changeTableLabel.setForeground(Color.white);
		}
		changeTableLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(changeTableLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				// Clearing the table before saving with an id lets the core assign a new table or
				// order id.
				if (currentOrder!=null) {
					currentOrder.table="";
					core.saveCurrentOrderWithId(true);
				}
			}
		};
		changeTableLabel.addMouseListener(postMouseListener);
		JLabel changeServerLabel=new JLabel();
		changeServerLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		changeServerLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		changeServerLabel.setFont(fontStandard);
		// The server name is appended only when an order exists; otherwise the label ends in a
		// colon and space.
		String serverText=core.getLiteral("Change Server")+": ";
		if (currentOrder!=null) {
			serverText+=currentOrder.user;
		}
		changeServerLabel.setText(serverText);
		changeServerLabel.setForeground(Color.white);
		changeServerLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(changeServerLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				core.selectServer();
			}
		};
		changeServerLabel.addMouseListener(postMouseListener);
		//add the "default order type" labels"
		JLabel thisOrderLabel=new JLabel();
		thisOrderLabel.setText(core.getLiteral("This Order is:"));
		thisOrderLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		thisOrderLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		thisOrderLabel.setFont(fontStandard);
		if (currentOrder!=null) {
			thisOrderLabel.setForeground(java.awt.Color.white);
		}
		else {
			thisOrderLabel.setForeground(java.awt.Color.gray);
		}
		// Row 4 holds the caption and the type buttons together, so no myNum++ here; myNum is
		// advanced after setOrderTypeImage instead.
		thisOrderLabel.setBounds((int)(panelWidth*0.1),myNum*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(thisOrderLabel);
		dineInLabel=new ImageTextLabel();
		posCheckTabViewPanel.add(dineInLabel);
		dineInLabel.setBounds((int)(panelWidth*0.3),myNum*panelHeight+10,(int)(panelWidth*0.2),itemPanelHeight-20);
		dineInLabel.setForeground(Color.white);
		dineInLabel.setImageText(core.getLiteral("Dine In"));
		dineInLabel.setFont(fontStandard);
		postMouseListener=new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				// Each type button sets the type, applies it to the order, then rebuilds so the
				// highlighted button matches.
				orderType="DineIn";
				setOrderType();
				loadFields();	
			}
		};
		dineInLabel.addMouseListener(postMouseListener);
		takeOutLabel=new ImageTextLabel();
		posCheckTabViewPanel.add(takeOutLabel);
		takeOutLabel.setBounds((int)(panelWidth*0.5)+1,myNum*panelHeight+10,(int)(panelWidth*0.2),itemPanelHeight-20);
		takeOutLabel.setForeground(Color.white);
		takeOutLabel.setImageText(core.getLiteral("Take Out"));
		takeOutLabel.setFont(fontStandard);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				orderType="TakeOut";
				setOrderType();
				loadFields();
			}
		};
		takeOutLabel.addMouseListener(postMouseListener);
		// add the delivery button if the install has delivery drivers
		if (core.hasDeliveryDrivers()) {
			deliveryLabel=new ImageTextLabel();
			posCheckTabViewPanel.add(deliveryLabel);
			deliveryLabel.setBounds((int)(panelWidth*0.7)+2,myNum*panelHeight+10,(int)(panelWidth*0.2),itemPanelHeight-20);
			deliveryLabel.setForeground(Color.white);
			deliveryLabel.setImageText(core.getLiteral("Delivery"));
			deliveryLabel.setFont(fontStandard);
			postMouseListener = new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
					orderType="Delivery";
					setOrderType();
					//only refresh fields if customer has been selected because customer info is required for delivery orders
					if (currentOrder.customer!=null) {
						loadFields();
					}
				}
			};
			deliveryLabel.addMouseListener(postMouseListener);
		}
		// Must run after all type buttons exist, since it sets their images and colours.
		setOrderTypeImage();
		// Closes row 4, so the print row lands in row 5.
		myNum++;
		JLabel printOrderLabel=new JLabel();
		// The wording depends on whether the order has line items, but the click always calls the
		// same core method.
		if (currentOrder!=null && !currentOrder.lineItems.isEmpty()) {
			printOrderLabel.setText(core.getLiteral("Save and Print"));
		}
		else {
			printOrderLabel.setText(core.getLiteral("Print a check..."));
		}
		printOrderLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		printOrderLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		printOrderLabel.setFont(fontStandard);
		// Grey when no order printer exists; the handler checks the printer again at click time.
		if (core.hasOrderPrinter()==false) {
			printOrderLabel.setForeground(Color.gray);
		}
		else {
			printOrderLabel.setForeground(Color.white);
		}
		printOrderLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(printOrderLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (core.hasOrderPrinter()==false) return;
				core.printCheckOrSaveAndPrint();
			}
		};
		printOrderLabel.addMouseListener(postMouseListener);
		JLabel customerLabel=new JLabel();
		// The row text comes from the core, so its content reflects whatever customer the core
		// currently holds.
		String customerText=core.getCustomerText();
		customerLabel.setText(customerText);
		customerLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		customerLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		customerLabel.setFont(fontStandard);
		customerLabel.setForeground(Color.white);
		customerLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(customerLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				core.selectCustomer();
			}
		};
		customerLabel.addMouseListener(postMouseListener);
		JLabel findItemLabel=new JLabel();
		findItemLabel.setText(core.getLiteral("Find Item"));
		findItemLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		findItemLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		findItemLabel.setFont(fontStandard);
		findItemLabel.setForeground(Color.white);
		findItemLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(findItemLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {            	  	
				core.selectFindItem();
			}
		};
		findItemLabel.addMouseListener(postMouseListener);
		JLabel compItemLabel=new JLabel();
		compItemLabel.setText(core.getLiteral("Comp this Order"));
		compItemLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		compItemLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		compItemLabel.setFont(fontStandard);
		// Comp and cancel rows are grey, and their clicks return early, whenever the matching flag
		// is false, which includes every case with no current order.
		if (compsEnabled==false) {
			compItemLabel.setForeground(Color.gray);
		}
		else {
			compItemLabel.setForeground(Color.white);
		}
		compItemLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(compItemLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (compsEnabled==false) return;
				core.showCompReasonsView("Order");
			}
		};
		compItemLabel.addMouseListener(postMouseListener);
		JLabel cancelOrderLabel=new JLabel();
		cancelOrderLabel.setText(core.getLiteral("Cancel this Order"));
		cancelOrderLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		cancelOrderLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		cancelOrderLabel.setFont(fontStandard);
		if (cancelSaleEnabled==false) {
			cancelOrderLabel.setForeground(Color.gray);
		}
		else {
			cancelOrderLabel.setForeground(Color.white);
		}
		cancelOrderLabel.setBounds((int)(panelWidth*0.1),myNum++*panelHeight,(int)(panelWidth*0.89),itemPanelHeight);
		posCheckTabViewPanel.add(cancelOrderLabel);
		postMouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {  
				if (cancelSaleEnabled==false) return;
				// A reopened order needs an extra access check before cancelling goes on; failing
				// it ends the click silently.
				if (core.isOrderReopened() && 
					!(core.hasAccess(137438953472L, false, true))) {
					return;
				}
				// The access code required depends on the order: a non-null id that is non-empty,
				// or a non-null id together with a non-empty table, uses the first check. For
				// example id "" with table "5" takes the first branch, while a null id always
				// takes the second.
				if (currentOrder.orderId!=null && (currentOrder.orderId.isEmpty() == false ||(currentOrder.table!=null && currentOrder.table.length()!=0))) {
					if (core.hasAccess(67108864L)) {
						core.cancelSale(true);
						exitScreen();
					}
				}
				else {
					if (core.hasAccess(281474976710656L)) {
						core.cancelSale(true);
						exitScreen();
					}
				}
			}
		};
		cancelOrderLabel.addMouseListener(postMouseListener);
		// After the cancel row myNum is 10, so ten separators and ten bullets are drawn, one for
		// each row from 0 to 9.
		for (int index=0;index<myNum;index++) {
			LinePanel linePanel=new LinePanel();
			// Each separator sits 5 pixels above its row's top edge; with a 64-pixel row, index 1
			// draws at y=59.
			linePanel.setBounds((int)(panelWidth*0.015),(int)(panelHeight*index)-separatorHigh,(int)(panelWidth*0.95),separatorHigh);
			linePanel.setImage(core.getImage("line.png"));
			posCheckTabViewPanel.add(linePanel);
			BufferedImage myImage=(BufferedImage)core.getImage("bulletbutton.png");
			JLabel bulletLabel=new JLabel(new javax.swing.ImageIcon(myImage));
			// Bullets are centred in the item height: with itemPanelHeight 59, index 2 sits at
			// 128+27 = 155.
			bulletLabel.setBounds((int)(panelWidth*0.015),(int)(panelHeight*index+(itemPanelHeight-separatorHigh)*0.5),(int)(panelWidth*0.1),separatorHigh);
			posCheckTabViewPanel.add(bulletLabel);
		} //end for
		// Added components are laid out and painted only after this revalidate and repaint.
		posCheckTabViewPanel.revalidate();
		posCheckTabViewPanel.repaint();
	}

	/**
	 * Applies orderType to the current order, creating one through the core first if none exists.
	 */
	private void setOrderType()
	{
		if (currentOrder==null) {
			core.startNewOrder();
			currentOrder=core.getCurrentOrder();
		}
		if (orderType.equalsIgnoreCase("DineIn")) {
			currentOrder.carryOut=false;
			currentOrder.delivery=false;
			// Line items take the same carry-out flag as the order, and the core is told of the
			// change only when the item list is non-null.
			if (currentOrder.lineItems!=null) {
				int len=currentOrder.lineItems.size();
				for (int i=0; i < len; i++) {
					LineItem line=(LineItem)currentOrder.lineItems.get(i);
					line.carryOut=false;
				}
				core.setCurrentOrder(currentOrder);
				core.orderChanged();
			}
		}
		else if (orderType.equalsIgnoreCase("TakeOut")) {
			currentOrder.carryOut=true;
			currentOrder.delivery=false;
			if (currentOrder.lineItems!=null) {
				int len=currentOrder.lineItems.size();
				for (int i=0; i < len; i++) {
					LineItem line=(LineItem)currentOrder.lineItems.get(i);
					line.carryOut=true;
				}	
				core.setCurrentOrder(currentOrder);
				core.orderChanged();
			}
		}
		else if (orderType.equalsIgnoreCase("Delivery")) {
			// Delivery sets the order flags but does not notify the core; if no customer is
			// attached, customer selection is started instead.
			currentOrder.carryOut=false;
			currentOrder.delivery=true;
			if (currentOrder.customer==null) {
				core.selectCustomer();
			}
		}
	}
	
	/**
	 * Highlights the chosen type with the enabled image and white text, and gives the others the
	 * plain image and black text.
	 */
	private void setOrderTypeImage()
	{
		// When no type is chosen yet, delivery takes priority over carry-out; without an order the
		// core's default type is used.
		if (orderType.isEmpty()) {
			if (currentOrder!=null) {
				if (!currentOrder.carryOut) {orderType = "DineIn";}
				else {orderType = "TakeOut";}
				if (currentOrder.delivery) {orderType="Delivery";}
			}
			else {orderType =core.getOrderTypeDefault();}
		}
		// Any value other than the three known types leaves the buttons without images.
		if (orderType.equalsIgnoreCase("DineIn")) {
			dineInLabel.setForeground(Color.white);
			dineInLabel.setImage((BufferedImage)core.getImage("enabledButton.png"));	
			dineInLabel.repaint();
			takeOutLabel.setForeground(Color.black);
			takeOutLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
			takeOutLabel.repaint();
			if (deliveryLabel!=null) {
				deliveryLabel.setForeground(Color.black);
				deliveryLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
				deliveryLabel.repaint();
			}
		}
		else if (orderType.equalsIgnoreCase("TakeOut")) {
			dineInLabel.setForeground(Color.black);
			dineInLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
			dineInLabel.repaint();
			takeOutLabel.setForeground(Color.white);
			takeOutLabel.setImage((BufferedImage)core.getImage("enabledButton.png"));	
			takeOutLabel.repaint();
			if (deliveryLabel!=null) {
				deliveryLabel.setForeground(Color.black);
				deliveryLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
				deliveryLabel.repaint();
			}
		}
		else if (orderType.equalsIgnoreCase("Delivery")) {
			dineInLabel.setForeground(Color.black);
			dineInLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
			dineInLabel.repaint();
			takeOutLabel.setForeground(Color.black);
			takeOutLabel.setImage((BufferedImage)core.getImage("saveSend.png"));	
			takeOutLabel.repaint();
			if (deliveryLabel!=null) {
				deliveryLabel.setForeground(Color.white);
				deliveryLabel.setImage((BufferedImage)core.getImage("enabledButton.png"));	
				deliveryLabel.repaint();
			}
		}
	}
	
	/**
	 * Works from the number on screen rather than the order, so the display and the stored count
	 * stay in step.
	 */
	private void changeGuestCount(boolean increment)
	{
		String count=guestCountText.getText();
		int countNumber=Integer.valueOf(count);
		// Increments always; a decrement happens only above the floor. With displayGuestCount 2, a
		// shown 3 becomes 2, but a shown 2 stays 2.
		if (increment==true) {
			countNumber++;
		}
		else if (countNumber>displayGuestCount) {
			//don't count below the order view's guest count
			countNumber--;
		}
		// The text is updated before the order is fetched, and the order is re-read from the core
		// after a new one may have been started.
		guestCountText.setText(""+countNumber);
		if (currentOrder==null) {
			core.startNewOrder();
		}
		// Both the order and the core receive the new count, followed by a change notification.
		currentOrder=core.getCurrentOrder();
		currentOrder.guestCount=countNumber;
		core.setGuestCount(countNumber);
		core.setCurrentOrder(currentOrder);
		core.orderChanged();
	}
	
	/**
	 * The parameter shadows the field of the same name; loadFields passes the field in just after
	 * refreshing it.
	 */
	private void enableCheckViewOptions(Order currentOrder)
	{
		// All three flags are cleared first so that the no-order case leaves every option
		// disabled.
		compsEnabled=false;
		cancelSaleEnabled=false;
		splitCheckEnabled=false;
		//exit if no existing order
		if (currentOrder==null) return;
		//defaults
		compsEnabled=true;
		// Any existing order allows comps and cancelling.
		cancelSaleEnabled=true;
		//enable items based on other criteria
		if (currentOrder!=null && currentOrder.orderNumber > 0 && core.hasSplitCheckModule()) {
			// Splitting needs a positive order number and a split check module; when it is
			// allowed, return check mode is switched off.
			core.setReturnCheckMode(false);
			splitCheckEnabled=true;
		}
	}
	
	/**
	 * Hides this panel and returns to the menu tab; used after a return check starts or a sale is
	 * cancelled.
	 */
	private void exitScreen()
	{
		posCheckTabViewPanel.setVisible(false);
		core.showMenuTabView();
	}

	/**
	 * Configures the frame as undecorated and fixed in size; it disposes itself when closed.
	 */
	private void initComponents()
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setUndecorated(true);
		pack();
	}
	
	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
	}

	/**
	 * Ends the whole Java process, not only this module.
	 */
	public void abort() {
		System.exit(0);
	}

	/**
	 * Background setup thread started by initialize; it runs startProcessing once the core's
	 * connection and main module are ready.
	 */
	public class ProcessThread extends Thread
	{	
		public void run()
		{
			// wait until the socket connection and main module are ready
			while (true) {
				// Polls every 200 ms; sleep is static, so this pauses the current thread, not the
				// new Thread object.
				Thread dummy=new Thread();
				try {
					dummy.sleep(200);
				}
				catch (InterruptedException ex) {
					// An interrupt is reported to the core and polling continues.
					core.raiseException(ex);
				}
				// Both the socket connection and the main module must be ready before the panel
				// can be sized against the main frame.
				if (core.getSocketConnection() && core.getPOSMainModule()!=null) {
					break;
				}
			}
			// Runs on this background thread, not on the Swing event thread.
			startProcessing();
		}
	}		
}
