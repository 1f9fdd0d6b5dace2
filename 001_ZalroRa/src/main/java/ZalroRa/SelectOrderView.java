/*
 * A Swing view in a point-of-sale screen lets the user pick an open order and then load, print or
 * fire it. Orders can be scoped to all tills, the current shift, one server's orders, or the
 * orders at the selected table. initialize starts ProcessThread, which waits until the core
 * reports a socket connection and a main module, then startProcessing sizes the panels from
 * percentage parameters and registers the view with the core. Each time output opens the view,
 * loadOpenOrders shows a WorkingScreen and starts a LoadDataWorker with this view as caller.
 * loadData fills tableOrders and ordersList, lays out order or server panels and rebuilds the
 * control buttons through loadFields. setOrderSelected or setOrderId passes the chosen order to
 * the core, and exitScreen hides the view.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectServerBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.OrderPanel;
import RenreTor.ServerPanel;

import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.Table;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectOrderView extends javax.swing.JFrame implements SelectServerBase
{    public TorleNorCore core = null;
     /**
      * String settings read once by startProcessing; every key there falls back to a default when
      * missing or empty.
      */
     Hashtable parameters = null;
     javax.swing.JFrame posMainFrame = null;
     javax.swing.JPanel posSelectOrderViewPanel = null;
     public javax.swing.JPanel serversButtonPanel = null;
     javax.swing.JScrollPane scrollPane = null;
     /**
      * Orders currently listed, keyed by their orderNumber; loadData clears and refills it, and an
      * order with a repeated number replaces the earlier one.
      */
     Hashtable tableOrders = new Hashtable();
     /**
      * Orders parsed from the most recent XML; loadOrdersFromXml replaces the list on every load.
      */
     ArrayList openOrders = new ArrayList();
     /**
      * Sorted copy of the tableOrders values; it stays null until loadData has run, which
      * setOrderId relies on.
      */
     ArrayList ordersList = null;
     /**
      * Server list from the core; it is refetched only while no server is selected, so it is kept
      * while one server's orders are shown.
      */
     ArrayList allServers = null;

     public Font fontStandard = null;
     public Font fontLarge = null;
     public Font fontMedium = null;
     public Font fontSmall = null;
     public Color textColor = null;
     public Color buttonColor = null;
     public Color borderColor = null;
     /**
      * Pixel size of the view, derived in startProcessing as percentages of the main frame's size.
      */
     int paneWidth = 0;
	 int paneHeight = 0;
	 Color backColor = null;
	 /**
	  * Y position of the first drag event of a step; 0 means no step is in progress, and it is
	  * reset on mouse release and after each scroll.
	  */
	 int dragStart = 0;
	 boolean isLoaded = false;
	 /**
	  * One of "allTills", "currentTill" or "byServer", always compared ignoring case;
	  * loadOpenOrders sets it before each load.
	  */
	 String selectedOrderType = "";
     String selectedView = "";
     /**
      * "Load", "Print" or "Fire"; setOrderSelected uses it to decide what happens to the chosen
      * order.
      */
     String selectedAction = "";
     /**
      * Screen shown while orders load; loadOpenOrders creates it and loadData disposes it, so
      * loadData must not run without it.
      */
     WorkingScreen working = null;
     ButtonPanel allTillsButton = null;
     ButtonPanel currentTillButton = null;
     ButtonPanel byServerButton = null;
     ButtonPanel loadButton = null;
     ButtonPanel printButton = null;

     Image selectedImage = null;
     Image unselectedImage = null;
     /**
      * An empty id means the by-server scope shows the list of servers instead of one server's
      * orders.
      */
     public String selectedServerId = "";
     /**
      * Stays empty unless the SortOrder parameter is set; empty means newest order first.
      */
     String sortOrder = "";

    /** Creates new form SelectOrderView */
    public SelectOrderView() {
        // Builds serversPanel and controlPanel with fixed bounds; startProcessing later re-bounds
        // both to the configured size.
        initComponents();
    }

	/**
	 * Entry point each time the view is opened; data is tagged text that Utility.getElement reads
	 * for View, Action and OrderType. selectedServerId is cleared so a by-server view starts at
	 * the server list.
	 */
	public void output(String data)
    {
        core.resetLastAction();
        // Auto log-off stays blocked until exitScreen releases it, so every way out of the view
        // must pass through exitScreen.
        core.setBlockAutoLogOff(true);
        core.allTabViewsTurnedOff();
        core.setActiveView(this);
        selectedView = Utility.getElement("View",data);
        selectedAction = Utility.getElement("Action",data);
        selectedOrderType = Utility.getElement("OrderType",data);
        selectedServerId = "";
        loadOpenOrders(selectedOrderType);
        posSelectOrderViewPanel.setVisible(true);
    }

    public int getModuleType()
    {
        return 8;
    }

    public boolean isLoaded()
	{
		return isLoaded;
	}

    /**
     * Searches ordersList in display order for the first order whose orderId equals the argument.
     * A match is handed to the core and the view closes; a miss shows a message and leaves the
     * view open.
     */
    public void setOrderId(String orderId)
    {
        boolean orderFound = false;
        int len = ordersList.size();
        for(int i = 0; i < len; i++)
        {
            Order thisOrder = (Order)ordersList.get(i);
            if(thisOrder.orderId.equals(orderId))
            {
                core.setOrderSelected(thisOrder);
                orderFound = true;
                break;
            }
        }
        if(!orderFound)
        {
            String msgTitle = core.getLiteral("Select Order");
            String msgText = core.getLiteral("Order Not Found");
            core.showMessageBox(this, msgText, msgTitle,null);
        }
        else
        {
            exitScreen();
        }
    }

    /**
     * Returns at once; the layout work runs later on ProcessThread, so isLoaded reads false until
     * startProcessing finishes. parameters must not be null.
     */
    public void initialize(TorleNorCore core,Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }


    /**
     * Positions and sizes are whole percentages of the main frame, and font sizes are point sizes.
     * A non-numeric value makes Integer.valueOf throw NumberFormatException, which stops setup
     * before isLoaded is set.
     */
    private void startProcessing()
    {
        //Loads the configuration setting for this view
        String pageTop = (String)parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0)
        {
            pageTop = "10";
        }

        String pageLeft = (String)parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0)
        {
            pageLeft = "20";
        }

        String pageWidth = (String)parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0)
        {
            pageWidth = "50";
        }

        String pageHeight = (String)parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0)
        {
            pageHeight = "80";
        }

        String backgroundColor = (String)parameters.get( "BackgroundColor" );
	if(backgroundColor == null || backgroundColor.length() == 0)
        {
            backgroundColor = "#006600";
        }

        String buttonTextColor = (String)parameters.get( "TextColor" );
	if(buttonTextColor == null || buttonTextColor.length() == 0)
        {
            buttonTextColor = "#000000";
        }

        String buttonBackgroundColor = (String)parameters.get( "ButtonColor" );
	if(buttonBackgroundColor == null || buttonBackgroundColor.length() == 0)
        {
            buttonBackgroundColor = "#00ffff";
        }

        String borderBackgroundColor = (String)parameters.get( "BorderColor" );
	if(borderBackgroundColor == null || borderBackgroundColor.length() == 0)
        {
            borderBackgroundColor = "#1E90FF";
        }

        String fontName = (String)parameters.get( "FontName" );
	if(fontName == null || fontName.length() == 0)
        {
            fontName = "Arial";
        }

        String fontStyle = (String)parameters.get( "FontStyle" );
	if(fontStyle == null || fontStyle.length() == 0)
        {
            fontStyle = "Bold";
        }

        String fontSize = (String)parameters.get( "FontSize" );
	if(fontSize == null || fontSize.length() == 0)
        {
            fontSize = "12";
        }

        String fontLargeSize = (String)parameters.get( "FontLargeSize" );
	if(fontLargeSize == null || fontLargeSize.length() == 0)
        {
            fontLargeSize = "24";
        }

        String fontMediumSize = (String)parameters.get( "FontMediumSize" );
	if(fontMediumSize == null || fontMediumSize.length() == 0)
        {
            fontMediumSize = "18";
        }

        String fontSmallSize = (String)parameters.get( "FontSmallSize" );
	if(fontSmallSize == null || fontSmallSize.length() == 0)
        {
            fontSmallSize = "14";
        }

        String sortOrderOption = (String)parameters.get( "SortOrder" );
        // Unlike the other settings, an absent SortOrder keeps the field's empty default.
        if(sortOrderOption != null && !sortOrderOption.isEmpty() )
        {
            sortOrder = sortOrderOption;
        }

        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);

        fontStandard = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
        fontMedium = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize).intValue());
        fontSmall = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());

   	posMainFrame = core.getPOSMainFrame();

        Dimension screenSize = posMainFrame.getSize();
        // Integer division truncates: on a 1024x768 frame, Left 20 gives 204 (from 204.8), Top 10
        // gives 76, Width 50 gives 512 and Height 80 gives 614.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue())/100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue())/100;
        paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue())/100;
        paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue())/100;

        posSelectOrderViewPanel = core.getPOSSelectOrderViewPanel();
        // The core owns this panel; it stays hidden until output makes it visible.
        posSelectOrderViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posSelectOrderViewPanel.setVisible(false);

        backColor = ScreenUtilities.translateColor(backgroundColor);
        textColor = ScreenUtilities.translateColor(buttonTextColor);
        buttonColor = ScreenUtilities.translateColor(buttonBackgroundColor);
        borderColor = ScreenUtilities.translateColor(borderBackgroundColor);
        serversPanel.setBackground(backColor);
        // The list area takes the top 90% and the control strip the bottom 10%; with a height of
        // 614 that is 552 pixels of list, and a strip at y 552 that is 61 pixels high.
        serversPanel.setBounds(0,0,paneWidth,(int)(paneHeight * 0.90));

        serversButtonPanel = new JPanel();
        serversButtonPanel.setBorder(new javax.swing.border.EmptyBorder(5,5,10,15));
        // With no layout manager, children keep whatever bounds they are given; the panels created
        // in loadData are placed through their setPosition calls.
        serversButtonPanel.setLayout(null);
        serversButtonPanel.setBackground(backColor);
        serversButtonPanel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                // Clearing the start point on release makes the next drag begin a fresh step
                // rather than compare against a stale y.
                dragStart = 0;
            }
        });
        serversButtonPanel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {
            public void mouseDragged(java.awt.event.MouseEvent evt)
            {
                Point thisPoint = evt.getPoint();
                serversPanelDragged(thisPoint.y);
            }
        });

        scrollPane = new JScrollPane( serversButtonPanel );
        // Only vertical scrolling is allowed; the view is moved by the scroll buttons and by
        // dragging, as well as by the bar.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);
        serversPanel.add( scrollPane );

        controlPanel.setBounds(0,(int)(paneHeight * 0.90),paneWidth,(int)(paneHeight * 0.10));
        controlPanel.setBackground(borderColor);
        posSelectOrderViewPanel.add(controlPanel);
        
        posSelectOrderViewPanel.add(serversPanel);

        selectedImage = core.getImage("selectedButton.png");
        unselectedImage = core.getImage("unselectedButton.png");
        // isLoaded is set only after every component exists, and only then is the view registered
        // with the core.
        isLoaded = true;
        core.setPOSSelectOrderViewModule(this);
    }

    /**
     * Rebuilds the bottom strip from scratch on each call. The till-scope and Load/Print buttons
     * appear only in the Orders view, and the scroll buttons only when the list is taller than its
     * area. With a 512 by 61 strip, buttonWidth is 64, buttonHeight is 45 (from 45.75) and
     * topOffset is 8.
     */
    private void loadFields()
    {
        String buttonText = "";
        int leftOffset = 5;
        int buttonWidth = controlPanel.getWidth() / 8;
        int buttonHeight = (int)(controlPanel.getHeight() * 0.75);
        int topOffset = (controlPanel.getHeight() - buttonHeight )/2;
        // This runs again after each load and after each Load or Print press, so the old buttons
        // must go or they would stack up.
        controlPanel.removeAll();

        if(selectedView.equalsIgnoreCase("Orders"))
        {
            buttonText = core.getLiteral("All Tills");
            // The selected image marks the active scope; the other scope buttons get the
            // unselected image.
            if(selectedOrderType.equalsIgnoreCase("allTills"))
            {
                allTillsButton = new ButtonPanel(this,buttonWidth,buttonHeight,selectedImage,fontLarge,buttonText,Color.black);
            }
            else
            {
                allTillsButton = new ButtonPanel(this,buttonWidth,buttonHeight,unselectedImage,fontLarge,buttonText,Color.black);
            }
            controlPanel.add(allTillsButton);
            allTillsButton.setBorder(null);
            allTillsButton.setBackground(borderColor);
            allTillsButton.setLocation(leftOffset,topOffset);
            allTillsButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    // Without this access flag the press shows a message and reloads the scope
                    // that was already active, so the list is still refreshed.
                    if(core.hasAccess(268435456L,false))
                    {
                        loadOpenOrders("allTills");
                    }
                    else
                    {
                        String msgTitle = core.getLiteral("Show All User Orders");
                        String msgText = core.getLiteral("You do not have access to Load All Orders.");
                        core.showMessageBox(null,msgText,msgTitle,null);
                        loadOpenOrders(selectedOrderType);
                    }
                }
            });

            // Buttons sit 5 pixels apart; with buttonWidth 64 the first three start at x 5, 74 and
            // 143.
            leftOffset += buttonWidth+ 5;
            User thisUser = core.getPOSCurrentUser();
            buttonText = core.getLiteral("Till");
            // The till number is added only when a current user is known; otherwise the label is
            // just the literal.
            if(thisUser != null)
            {
                buttonText += " " + thisUser.till;
            }
            if(selectedOrderType.equalsIgnoreCase("currentTill"))
            {
                currentTillButton = new ButtonPanel(this,buttonWidth,buttonHeight,selectedImage,fontLarge,buttonText,Color.black);
            }
            else
            {
                currentTillButton = new ButtonPanel(this,buttonWidth,buttonHeight,unselectedImage,fontLarge,buttonText,Color.black);
            }
            controlPanel.add(currentTillButton);
            currentTillButton.setBorder(null);
            currentTillButton.setBackground(borderColor);
            currentTillButton.setLocation(leftOffset,topOffset);
            currentTillButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    loadOpenOrders("currentTill");
                }
            });

            leftOffset += buttonWidth + 5;
            buttonText = core.getLiteral("By Server");
            if(selectedOrderType.equalsIgnoreCase("byServer"))
            {
                // This button uses the ButtonPanel constructor that takes two images, and passes
                // selectedImage as the second one in both cases.
                byServerButton = new ButtonPanel(this,buttonWidth,buttonHeight,selectedImage,selectedImage,fontLarge,buttonText,Color.black);
            }
            else
            {
                byServerButton = new ButtonPanel(this,buttonWidth,buttonHeight,unselectedImage,selectedImage,fontLarge,buttonText,Color.black);
            }
            controlPanel.add(byServerButton);
            byServerButton.setBorder(null);
            byServerButton.setBackground(borderColor);
            byServerButton.setLocation(leftOffset,topOffset);
            byServerButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    // Clearing the server makes the press return to the server list even when one
                    // server's orders are showing.
                    selectedServerId = "";
                    loadOpenOrders("byServer");
                }
            });

            // The action buttons start after a gap of half a button width: 143 + 64 × 1.5 = 239.
            leftOffset = (int)(leftOffset + (buttonWidth * 1.5));
            buttonText = core.getLiteral("Load");
            if(selectedAction.equalsIgnoreCase("Load"))
            {
                loadButton = new ButtonPanel(this,buttonWidth,buttonHeight,selectedImage,fontLarge,buttonText,Color.black);
            }
            else
            {
                loadButton = new ButtonPanel(this,buttonWidth,buttonHeight,unselectedImage,fontLarge,buttonText,Color.black);
            }
            controlPanel.add(loadButton);
            loadButton.setBorder(null);
            loadButton.setBackground(borderColor);
            loadButton.setLocation(leftOffset,topOffset);
            loadButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    // Choosing Load or Print only changes the action and redraws the strip; the
                    // list is not reloaded.
                    selectedAction = "Load";
                    loadFields();
                }
            });

            leftOffset += buttonWidth + 5;
            buttonText = core.getLiteral("Print");
            if(selectedAction.equalsIgnoreCase("Print"))
            {
                printButton = new ButtonPanel(this,buttonWidth,buttonHeight,selectedImage,fontLarge,buttonText,Color.black);
            }
            else
            {
                printButton = new ButtonPanel(this,buttonWidth,buttonHeight,unselectedImage,fontLarge,buttonText,Color.black);
            }
            controlPanel.add(printButton);
            printButton.setBorder(null);
            printButton.setBackground(borderColor);
            printButton.setLocation(leftOffset,topOffset);
            printButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    selectedAction = "Print";
                    loadFields();
                }
            });

        }
        // The scroll buttons are added only when the list content is taller than the visible area.
        if(serversButtonPanel.getPreferredSize().height > serversPanel.getHeight())
        {
            // The two scroll buttons are right-aligned: with strip width 512 and buttonWidth 64,
            // up starts at 379 and down at 443.
            leftOffset = controlPanel.getWidth() - (buttonWidth * 2) - 5;
            Image img = core.getImage("scroll_up.png");
            ButtonPanel scrollUpButton = new ButtonPanel(this,buttonWidth - 5,buttonHeight,img,fontLarge,"",Color.black);
            controlPanel.add(scrollUpButton);
            scrollUpButton.setBorder(null);
            scrollUpButton.setBackground(borderColor);
            scrollUpButton.setLocation(leftOffset,topOffset);
            scrollUpButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    Rectangle viewRectangle = scrollPane.getViewport( ).getViewRect( );
                    int top = viewRectangle.y;
                    // Asking to show a small rectangle 71 pixels above the current top makes the
                    // viewport move up by about 71 pixels, and by less near the start.
                    serversButtonPanel.scrollRectToVisible( new Rectangle( 0,top-71, 10, 5 ) );
                }
            });

            leftOffset += buttonWidth ;
            img = core.getImage("scroll_down.png");
            ButtonPanel scrollDownButton = new ButtonPanel(this,buttonWidth - 5,buttonHeight,img,fontLarge,"",Color.black);
            controlPanel.add(scrollDownButton);
            scrollDownButton.setBorder(null);
            scrollDownButton.setBackground(borderColor);
            scrollDownButton.setLocation(leftOffset,topOffset);
            scrollDownButton.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mousePressed(java.awt.event.MouseEvent e)
                {
                    Rectangle viewRectangle = scrollPane.getViewport( ).getViewRect( );
                    int bottom = viewRectangle.y + viewRectangle.height;
                    // The rectangle runs from 61 to 71 pixels below the bottom edge, so the
                    // viewport moves down by about 71 pixels, matching the up step.
                    serversButtonPanel.scrollRectToVisible( new Rectangle( 0,bottom+61, 10, 10 ) );
                }
            });
        }
        controlPanel.revalidate();
        controlPanel.repaint();
    }

    /**
     * Picks one of three sources: one server's orders or the server list, the orders at the
     * selected table, or all open orders filtered by scope. The result is kept in tableOrders,
     * sorted into ordersList and laid out. The scroll position is reset to the top and the
     * previous results are cleared first.
     */
    public void loadData()
    {
        int panelPosition = 0;
        String ordersXml = "";
        serversButtonPanel.removeAll();
        scrollPane.getViewport().setViewPosition(new java.awt.Point(0,0));
        tableOrders.clear();

        if(selectedOrderType.equalsIgnoreCase("byServer"))
        {
            // The server list is refetched only while no server is chosen.
            if(selectedServerId.isEmpty())
            {
                allServers = core.getAllServers();
            }
            if(allServers != null && !allServers.isEmpty() && selectedServerId.isEmpty())
            {
                // Server panels are numbered from 1, the same as order panels.
                panelPosition = 1;
                int len = allServers.size();
                for(int i = 0; i < len; i++)
                {
                    User thisServer = (User)allServers.get(i);
                    ServerPanel serverPanel = new ServerPanel(this,thisServer);
                    serverPanel.setPosition(panelPosition++);
                }
            }
            if(!selectedServerId.isEmpty())
            {
                // The core is asked for the chosen server's orders, and the user check below still
                // keeps only orders whose user matches the id, ignoring case.
                ordersXml = core.getOpenOrders(false,selectedServerId);
                loadOrdersFromXml(ordersXml);
                int len = openOrders.size();
                for(int i = 0; i < len; i++)
                {
                    Order thisOrder = (Order)openOrders.get(i);
                    if(thisOrder.user.equalsIgnoreCase(selectedServerId))
                    {
                        tableOrders.put(thisOrder.orderNumber,thisOrder);
                    }
                }
            }
        }
        else
        {
            if(selectedView.equalsIgnoreCase("Tables"))
            {
                // Every open order is fetched and only those whose table name matches the core's
                // selected table, ignoring case, are kept.
                ordersXml = core.getOpenOrders(false);
                loadOrdersFromXml(ordersXml);
                int len = openOrders.size();
                for(int i = 0; i < len; i++)
                {
                    Order thisOrder = (Order)openOrders.get(i);
                    Table selectedTable = core.getSelectedTable();
                    if(thisOrder.table.equalsIgnoreCase(selectedTable.name))
                    {
                        tableOrders.put(thisOrder.orderNumber,thisOrder);
                    }
                }
            }
            else
            {
                // Any scope other than allTills, including currentTill, keeps only orders whose
                // shift matches the core's current shift.
                ordersXml = core.getOpenOrders(true);
                loadOrdersFromXml(ordersXml);
                int len = openOrders.size();
                for(int i = 0; i < len; i++)
                {
                    Order thisOrder = (Order)openOrders.get(i);
                    if(selectedOrderType.equalsIgnoreCase("allTills"))
                    {
                        tableOrders.put(thisOrder.orderNumber,thisOrder);
                    }
                    else if(thisOrder.shift.equalsIgnoreCase(core.getCurrentShift()))
                    {
                        tableOrders.put(thisOrder.orderNumber,thisOrder);
                    }
                }
            }
        }

        // Hashtable values come in no set order, so the sort gives the list its order. sortOrder
        // is compared with the localized literals for LastFirst and Alpha, and any other value
        // leaves the Hashtable order.
        ordersList = new ArrayList(tableOrders.values());
        if(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase(core.getLiteral("LastFirst")))
        {
            Collections.sort(ordersList,new OrderSort());
        }
        else if(sortOrder.equalsIgnoreCase(core.getLiteral("Alpha")))
        {
            Collections.sort(ordersList,new OrderSortAlpha());
        }

        int len = ordersList.size();
        for(int i = 0; i < len; i++)
        {
            Order thisOrder = (Order)ordersList.get(i);
            OrderPanel orderPanel = new OrderPanel(this,thisOrder);
            // Order panels are numbered from 1 in sorted order.
            orderPanel.setPosition(i+1);
        }
        // The strip is rebuilt after the panels are added, so the height check in loadFields sees
        // the new content.
        loadFields();
        serversButtonPanel.revalidate();
        serversButtonPanel.repaint();
        working.dispose();
    }
    
    /**
     * A null XML string leaves openOrders empty; otherwise each Order element becomes one Order,
     * in document order.
     */
    private void loadOrdersFromXml(String ordersXml)
    {
        openOrders = new ArrayList();
        if(ordersXml != null)
        {
            Vector orders = Utility.getElementList("Order",ordersXml);
            int len = orders.size();
            for(int i = 0; i < len; i++)
            {
                String thisOrderXml = (String)orders.get(i);
                Order thisOrder = new Order(thisOrderXml,true);
                openOrders.add(thisOrder);
            }
        }        
    }
    
    private void loadOpenOrders(String openOrderType)
    {
        // The type is stored before the worker starts, so loadData reads the new scope.
        selectedOrderType = openOrderType;
        working = new WorkingScreen(null,true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        // If the user cancels the working screen, it is disposed and the view closes, which also
        // releases the auto log-off block.
        if(working.programCanceled)
        {
            working.dispose();
            exitScreen();
        }        
    }
    
    /**
     * orderNumber arrives as text and is turned into an Integer key for tableOrders, so a
     * non-numeric value throws NumberFormatException. During a split, the order is handed over
     * without the owner check or the action. Otherwise an order owned by another user needs the
     * access flag, and the view stays open if that is denied.
     */
    public void setOrderSelected(String orderNumber)
    {
        Order selectedOrder = (Order)tableOrders.get(Integer.valueOf(orderNumber));
        if(core.isSplitting())
        {
            core.setOrderSelected(selectedOrder);
            exitScreen();
        }
        else
        {
            User currentUser = core.getPOSCurrentUser();
            // Ownership is the order's user compared with the current user's id, ignoring case.
            if(!selectedOrder.user.equalsIgnoreCase(currentUser.id))
            {
                if(!core.hasAccess(268435456L, false))
                {
                    String msgTitle = core.getLiteral("Load Order");
                    String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                    core.showMessageBox(this, msgText, msgTitle,null);
                    return;
                }
            }
            if(selectedAction.equalsIgnoreCase("Fire"))
            {
                // Fire sends the order to the core's fire method without making it the selected
                // order; Print and Load both select it, and Print then prints it.
                core.fireTableOrders(null,selectedOrder);
            }
            else if(selectedAction.equalsIgnoreCase("Print"))
            {
                core.setOrderSelected(selectedOrder);
                core.printCurrentOrder();
            }
            else
            {
                core.setOrderSelected(selectedOrder);
            }
            exitScreen();
        }
    }


    public JPanel getOrdersPanel()
    {
        return serversPanel;
    }
    
    public Font getFontStandard()
    {
        return fontStandard;
    }
    
    public Font getFontMedium()
    {
        return fontMedium;
    }
    
    public Font getFontLarge()
    {
        return fontLarge;
    }
    
    /**
     * Called with a server id, usually from a server button; it reloads in by-server scope, so
     * loadData lists that server's orders instead of the server list.
     */
    public void setServerSelected(String serverId)
    {
        selectedServerId = serverId;
        loadOpenOrders("byServer");
    }

    public void abort()
    {
        // Terminates the whole JVM, not just this view.
        System.exit(0);
    }

    public void displayScreen()
    {
    }
    
    private void exitScreen()
    {
		// Releases the auto log-off block set in output. During a split the default screen is not
		// shown, and control stays with the split flow.
		core.setBlockAutoLogOff(false);
        posSelectOrderViewPanel.setVisible(false);
        if(!core.isSplitting())
        {
            core.showDefaultScreen();
        }         
    }
    
    public void setSocketConnector(POSSocketConnector conn)
    {
    }
    
    public void setLiteralsTable(Hashtable table)
    {
    }

    public TorleNorCore getCore()
    {
        return core;
    }

    public javax.swing.JPanel getServersPanel()
    {
        return serversPanel;
    }

    public javax.swing.JPanel getServersButtonPanel()
    {
        return serversButtonPanel;
    }

    public String getSelectedServerId()
    {
        return selectedServerId;
    }

    public Color getButtonColor()
    {
        return buttonColor;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    /**
     * The first drag event only records y; the next one scrolls one step, pauses 50 ms and resets,
     * so a scroll happens on every second event. Dragging down scrolls up, the same 71-pixel step
     * as the scroll buttons, and dragging up scrolls down.
     */
    public void serversPanelDragged(int y)
    {
		if(dragStart == 0)
		{
			dragStart = y;
		}
		else
		{
			for(int i = 0; i < 1; i++)
			{
				if(dragStart < y)
				{
					Rectangle viewRectangle = scrollPane.getViewport( ).getViewRect( );
					int top = viewRectangle.y;
					serversButtonPanel.scrollRectToVisible( new Rectangle( 0,top-71, 10, 5 ) );
				}
				if(dragStart > y)
				{
					Rectangle viewRectangle = scrollPane.getViewport( ).getViewRect( );
					int bottom = viewRectangle.y + viewRectangle.height;
					serversButtonPanel.scrollRectToVisible( new Rectangle( 0,bottom+61, 10, 10 ) );
				}
				try
				{
					Thread.currentThread().sleep(50);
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
     * Sorts by orderNumber from high to low, so order 105 comes before order 98; equal numbers and
     * non-Order objects compare as 0.
     */
    class OrderSort implements Comparator
    {

	public int compare(Object arg0, Object arg1)
	{
            int result = 0;
            if(arg0.getClass() == Order.class && arg1.getClass() == Order.class)
            {
                if(((Order)arg0).orderNumber < ((Order)arg1).orderNumber)
                {
                    result = 1;
                }
                if(((Order)arg0).orderNumber > ((Order)arg1).orderNumber)
                {
                    result = -1;
                }
            }
            return result;
	}
    }
    /**
     * Sorts by orderId ignoring case; a comparison involving any object that is not exactly an
     * Order returns 0.
     */
    class OrderSortAlpha implements Comparator
    {

	public int compare(Object obj1, Object obj2)
	{
            if(obj1.getClass() != Order.class)
            {
                return 0;
            }
            if(obj2.getClass() != Order.class)
            {
                return 0;
            }
          
            return ((Order)obj1).orderId.compareToIgnoreCase(((Order)obj2).orderId);
	}
    }
    
    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then runs
     * startProcessing on this thread, not on the Swing event thread.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
            do
            {
                    Thread thisThread = new Thread();
                    try
                    {
                            // sleep is static, so this pauses the polling thread itself; the new
                            // Thread object is never started.
                            thisThread.sleep(200);
                    }
                    catch (InterruptedException ex)
                    {
                        core.raiseException(ex);
                    }
            }
            while(!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        serversPanel = new javax.swing.JPanel();
        controlPanel = new javax.swing.JPanel();

        // These fixed sizes only last until startProcessing sets the configured bounds and colors.
        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

        serversPanel.setBackground(new java.awt.Color(204, 204, 153));
        serversPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        serversPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        serversPanel.setLayout(new java.awt.BorderLayout());
        getContentPane().add(serversPanel);
        serversPanel.setBounds(0, -10, 560, 400);

        controlPanel.setLayout(null);
        getContentPane().add(controlPanel);
        controlPanel.setBounds(0, 390, 560, 40);

    }
    /**
     * Bottom strip that loadFields refills with the scope, action and scroll buttons.
     */
    private javax.swing.JPanel controlPanel;
    public javax.swing.JPanel serversPanel;
    
}
