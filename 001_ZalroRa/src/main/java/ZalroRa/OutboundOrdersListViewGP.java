/*
 * Lists the orders returned by core.getOutboundOrders as a sortable table of rows, with two
 * buttons that lead to the assign-delivery and tender-driver views. initialize starts
 * ProcessThread, which waits for the core to be ready and then runs startProcessing once to size
 * and register the view. output and displayScreen show a working screen and start a
 * LoadDataWorker; loadData fetches the orders and calls loadFields, which rebuilds the header,
 * list and buttons from scratch. Header clicks go through setSortByName, which updates the shared
 * sortBy and sortDown fields, re-sorts and rebuilds. Rows are drawn by OutboundOrderPanel using
 * the shared columnWidth, so painted cells line up with the header labels.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.LoadDataWorker;
import DorvaRen.OutboundOrdersListViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import POSDataObjects.Order;
import POSDataObjects.Tender;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OutboundOrdersListViewGP
         extends javax.swing.JFrame
         implements TorleNorObject, TorleNorGui, OutboundOrdersListViewBase
 { 
     /**
      * Set by initialize and used by nearly every method; any call made before initialize fails on
      * this null reference.
      */
     TorleNorCore core = null;
     /**
      * Layout settings read by startProcessing as strings: Top, Left, Width, Height (percentages
      * of the main frame) and Timeout.
      */
     Hashtable parameters = null;
     javax.swing.JPanel outboundOrdersListViewPanel = null;
     javax.swing.JPanel outboundOrdersListPanel = null;
     javax.swing.JPanel topBorderPanel = null;
     javax.swing.JPanel bottomBorderPanel = null;
     /**
      * Width of one layout unit, set in loadFields to the panel width divided by 8.1; both the
      * header labels and the row painting offset their columns by multiples of it.
      */
     int columnWidth = 0;
     /**
      * Becomes true only at the end of startProcessing, after the panel has been sized and the
      * module registered with the core.
      */
     boolean isLoaded = false;
     WorkingScreen working = null;
     /**
      * Raw result of the last core.getOutboundOrders call; loadOutboundOrdersList copies it into
      * outBoundOrders before each rebuild.
      */
     ArrayList allOrders = null;
     /**
      * Sorted copy of allOrders that the JList shows; it is rebuilt from allOrders on every
      * loadFields call, so sorting it does not change allOrders.
      */
     Vector outBoundOrders = null;
     javax.swing.JList ordersList = null;
     javax.swing.JScrollPane ordersScroll = null;
     /**
      * Sort key compared case-insensitively in sortOutboundOrders; an empty or unrecognised key
      * leaves the list in allOrders order.
      */
     String sortBy = "";
     /**
      * Direction flag read by every comparator at compare time, so a flip takes effect on the next
      * sort without making new comparators.
      */
     boolean sortDown = true;
     /**
      * Passed to core.getOutboundOrders; stays 0 unless the Timeout parameter is present and
      * non-empty.
      */
     int timeout = 0;
     /** Creates new form OutboundOrdersListViewGP */
     public OutboundOrdersListViewGP()
     {
         // Builds mainPanel here; startProcessing later resizes it and moves it into the core's
         // shared panel.
         initComponents();
         pack();
     }
 
     public void output(String action)
     {
         // Blocks auto log-off while this view is active; exitScreen is the only method here that
         // lifts the block again, whereas hideView does not.
         core.setBlockAutoLogOff(true);
         core.setActiveView(this);
         core.allTabViewsTurnedOff();
         // Each output call resets the view to ascending order by order ID, unlike displayScreen,
         // which keeps the current direction.
         sortBy = "OrderID";
         sortDown = true;
         working = new WorkingScreen(null, true);
         working.setProgram(this);
         working.setHtmlFilename("Working");
         // The worker is handed this view as its caller; loadData ends by disposing the working
         // screen created just above.
         LoadDataWorker worker = new LoadDataWorker();
         worker.setCaller(this);
         worker.start();
         // When setVisible returns, programCanceled tells whether the user cancelled the wait; on
         // cancel the screen is disposed and the view exits before the panel is shown again.
         working.setVisible(true);
         if (working.programCanceled)
         {
             working.dispose();
             exitScreen();
         }
         // This runs even after a cancel, so the panel is shown again right after exitScreen has
         // hidden it.
         outboundOrdersListViewPanel.setVisible(true);
         core.resetLastAction();
     }        
 
     public int getModuleType()
     {
         // Fixed module type number reported to the core.
         return 8;
     }
 
     public boolean isLoaded()
     {
         return isLoaded;
     }
 
     public void initialize(TorleNorCore core, Hashtable parameters)
     {
         this.core = core;
         this.parameters = parameters;
         // The setup waits for the core on a background thread, so initialize returns at once,
         // before isLoaded becomes true.
         ProcessThread doProcessing = new ProcessThread();
         doProcessing.start();
     }
     
     private void startProcessing()
     {
         // Each missing or empty percentage falls back to a default of 10, 10, 60 or 80; a value
         // that is not a whole number makes Integer.valueOf throw NumberFormatException.
         String pageTop = (String)parameters.get("Top");
         if (pageTop == null || pageTop.length() == 0)
             pageTop = "10";
         String pageLeft = (String)parameters.get("Left");
         if (pageLeft == null || pageLeft.length() == 0)
             pageLeft = "10";
         String pageWidth = (String)parameters.get("Width");
         if (pageWidth == null || pageWidth.length() == 0)
             pageWidth = "60";
         String pageHeight = (String)parameters.get("Height");
         if (pageHeight == null || pageHeight.length() == 0)
             pageHeight = "80"; 
         String timeoutValue = (String)parameters.get("Timeout");          
         if (timeoutValue != null && timeoutValue.length() > 0)
            timeout = Integer.valueOf(timeoutValue);
         //
         JFrame posMainFrame = core.getPOSMainFrame();
         Dimension screenSize = posMainFrame.getSize();
         // Converts percentages of the main frame size to pixels with integer division. Example: a
         // 1000x800 frame with the defaults gives x=100, y=80, width=600 and height=640.
         int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100; 
         int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
         int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
         int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;
         //      
         outboundOrdersListViewPanel = core.getOutboundOrdersListViewPanel();
         outboundOrdersListViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);   
         Color backColor = core.getBackgroundColor("POSBackground");
         // mainPanel is inset 2 px from the top and made 4 px shorter than the shared panel.
         mainPanel.setBackground(backColor);
         mainPanel.setBounds(2, 2, paneWidth, paneHeight - 4);
         mainPanel.setOpaque(true);
         outboundOrdersListViewPanel.add(mainPanel);
         // Kept hidden until output or displayScreen shows it.
         outboundOrdersListViewPanel.setVisible(false);
         // These listeners have empty bodies, so presses on the panels and frame start no action
         // here.
         outboundOrdersListViewPanel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                 }
             });
         mainPanel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                 }
             });
         this.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                 }
 
                 public void mouseReleased(java.awt.event.MouseEvent e)
                 {
                 }
             });
         isLoaded = true;
         // Registers this instance with the core only once layout is complete.
         core.setOutboundOrdersListViewModule(this);    
     }
     
     // Waits until the socket connection and the main module are ready, then builds the view
     public class ProcessThread extends Thread
     {
         public void run()
         {  
             // Polls every 200 ms until the core reports a socket connection and has a main
             // module, then runs startProcessing exactly once and ends the thread.
             for (;;)
             {   
                 Thread thread = new Thread();
                     try 
                     {  
                         // sleep is a static method of Thread, so this pauses the polling thread
                         // itself, not the unstarted thread object.
                         thread.sleep(200);
                     }
                     catch(InterruptedException ex)
                     {
                         // An interruption is reported to the core, and polling carries on with
                         // the next readiness check.
                         core.raiseException(ex);
                     }  
                 if(core.getSocketConnection() && core.getPOSMainModule() != null)  
                 {
                     // startProcessing runs on this background thread, not on the Swing event
                     // thread.
                     startProcessing(); 
                     break;
                 }                     
             }    
         }  
     }
 
     /**
      * Rebuilds the whole view from scratch on every call: it refreshes outBoundOrders from
      * allOrders, clears mainPanel, then makes new header labels, a new list and scroll pane, and
      * new buttons. loadData and setSortByName both call it.
      */
     private void loadFields()
     {
         JPanel listBorderPanel = null;
         ordersList = null;
         ordersScroll = null;
         Color backColor = core.getBackgroundColor("POSBackground");
         JLabel label = new JLabel();
         Color textColor = core.getTextColor("MessageText");
         Font fontStandard = core.getFont("ORDER_VIEW_HEADING");
         // The label is only used to get font metrics for the heading font; lineHeight sizes the
         // header labels and the estimate of the list height.
         java.awt.FontMetrics fm = label.getFontMetrics(fontStandard);
         int lineHeight = fm.getHeight();
         // Must run before the list is filled and before the height check near the end, which
         // reads outBoundOrders.size().
         loadOutboundOrdersList();
         mainPanel.removeAll();
         int panelWidth = mainPanel.getWidth();
         int panelHeight = mainPanel.getHeight();
         // Example: an 810 px wide panel gives columnWidth = 100, the unit for every column offset
         // below and in OutboundOrderPanel.paint.
         columnWidth = (int) (panelWidth / 8.1);
         int leftOffset = 0;
 
         outboundOrdersListPanel = new JPanel();
         mainPanel.add(outboundOrdersListPanel);
         outboundOrdersListPanel.setLayout(null);
         outboundOrdersListPanel.setBounds(0, 0, panelWidth, panelHeight);
         outboundOrdersListPanel.setBackground(backColor);
         outboundOrdersListPanel.setVisible(true);
 
         bottomBorderPanel = new JPanel();
         outboundOrdersListPanel.add(bottomBorderPanel);
         bottomBorderPanel.setLayout(null);
         bottomBorderPanel.setBackground(backColor);
         // The bottom 12.5% of the panel holds the buttons and the top 7% holds the column
         // headings; the list takes the height in between.
         bottomBorderPanel.setBounds(0, (int) (panelHeight * 0.875), panelWidth, (int) (panelHeight * 0.125));
         bottomBorderPanel.setVisible(true);
 
         topBorderPanel = new JPanel();
         outboundOrdersListPanel.add(topBorderPanel);
         topBorderPanel.setLayout(null);
         topBorderPanel.setBackground(backColor);
         topBorderPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.070));
         topBorderPanel.setVisible(true);
         topBorderPanel.removeAll();
         // Places labels 5 px above the bottom of the header strip; this same value is reused as
         // the y of the bottom buttons.
         int topOffset = topBorderPanel.getHeight() - lineHeight - 5;
         // With columnWidth 100, the heading x positions come out as 30, 130, 210, 280, 540, 630
         // and 700 after each step below.
         leftOffset = leftOffset + (int) (columnWidth * 0.3);
         label = new JLabel();
         topBorderPanel.add(label);
         String labelText = core.getLiteral("Order ID");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.8), lineHeight);
         // Each heading sorts by its own key; pressing the heading that is already the sort key
         // reverses the direction.
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("OrderID");
                 }
             });
         // The offset passed here is the label's x plus a fraction of a column; showSortByImage
         // then moves the arrow left by the text width.
         showSortByImage("OrderID", labelText, (int) (columnWidth * 0.4) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 1.0);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Server");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.8), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("Server");
                 }
             });
         showSortByImage("Server", labelText, (int) (columnWidth * 0.3) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 0.8);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Time Open");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.8), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("TimeOpen");
                 }
             });
         showSortByImage("TimeOpen", labelText, (int) (columnWidth * 0.5) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 0.7);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Customer / Address");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 2.5), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("Address");
                 }
             });
         showSortByImage("Address", labelText, (int) (columnWidth * 0.95) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 2.6);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Driver");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.8), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("Driver");
                 }
             });
         showSortByImage("Driver", labelText, (int) (columnWidth * 0.3) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 0.9);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Type");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.6), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     // The Type heading sorts with CarryOutSort, so Delivery and other orders are
                     // not ordered among themselves.
                     setSortByName("CarryOut");
                 }
             });
         showSortByImage("CarryOut", labelText, (int) (columnWidth * 0.2) + leftOffset, fm);
         leftOffset = leftOffset + (int) (columnWidth * 0.7);
         label = new JLabel();
         topBorderPanel.add(label);
         labelText = core.getLiteral("Due");
         label.setText(labelText);
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setFont(fontStandard);
         label.setForeground(textColor);
         label.setBounds(leftOffset, topOffset, (int) (columnWidth * 0.5), lineHeight);
         label.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     setSortByName("Due");
                 }
             });
         // Only the heading whose key equals sortBy gets an arrow, because showSortByImage returns
         // early for the others.
         showSortByImage("Due", labelText, (int) (columnWidth * 0.15) + leftOffset, fm);
         // The list area is the panel height left after the header and bottom strips; for 640 px
         // that is 640 - 44 - 80 = 516.
         int listPanelHeight = panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight();
         // listBorderPanel is a new local that starts null, so this branch runs on every call.
         if (listBorderPanel == null)
         {
             listBorderPanel = new JPanel();
             listBorderPanel.setBorder(null);
             listBorderPanel.setLayout(new BorderLayout());
             listBorderPanel.setBackground(backColor);
             listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, listPanelHeight);
         }
         // ordersList was set to null at the top of the method, so a new list and scroll pane are
         // built on every rebuild, inside the cleared mainPanel.
         if (ordersList == null)
         {
             ordersList = new javax.swing.JList();
             // In the North slot of a BorderLayout the list keeps its preferred height; the whole
             // holder panel is what scrolls.
             listBorderPanel.add(ordersList, "North");
             ordersList.setFont(fontStandard);
             ordersList.setBackground(backColor);
             ordersList.setForeground(textColor);
             // Every row is drawn by an OutboundOrderPanel made by this renderer.
             ordersList.setCellRenderer(new MyListCellRenderer(backColor));
             ordersList.addMouseListener(new java.awt.event.MouseAdapter()
                 {
                     public void mousePressed(java.awt.event.MouseEvent e)
                     {
                     }
                 });
             ordersScroll = new javax.swing.JScrollPane(listBorderPanel);
             // Both scroll bars are turned off, so the list moves only through the scroll buttons
             // added below.
             ordersScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
             ordersScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
             ordersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, listPanelHeight);
             ordersScroll.getViewport().setViewPosition(new Point(0, 0));
             ordersScroll.setBorder(null);
             outboundOrdersListPanel.add(ordersScroll);
         }
         if (outBoundOrders != null)
         {
             // Swing shows the Vector's current order, so sorting must happen before setListData.
             ordersList.removeAll();
             ordersList.setListData(outBoundOrders);
         }    
         int xOffset = 10;
         // The action buttons are 3/11 of the strip width and 60% of its height. Example: a width
         // of 810 gives a unit of 73 and buttons 219 px wide.
         int buttonWidth = bottomBorderPanel.getWidth() / 11;
         int buttonHeight = (int) (bottomBorderPanel.getHeight() * 0.60);
         int labelHeight = (int) (bottomBorderPanel.getHeight() * 0.25);
         JLabel assignLabel = new JLabel();
         bottomBorderPanel.add(assignLabel);
         Image assignImage = core.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth * 3, buttonHeight, core.getLiteral("Assign Delivery Orders"));
         assignLabel.setIcon(new javax.swing.ImageIcon(assignImage));
         assignLabel.setBounds(xOffset, topOffset, buttonWidth * 3, buttonHeight);
         // hideView leaves auto log-off blocked before the core switches to the other view.
         assignLabel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     hideView();
                     core.showAssignDeliveryOrdersView();
                 }
             });
         // Right-aligns the second button with a margin of 1/40 of the width. Example: 810 - 20 -
         // 219 = 571.
         xOffset = mainPanel.getWidth() - (mainPanel.getWidth() / 40) - (buttonWidth * 3);
         JLabel tenderLabel = new JLabel();
         bottomBorderPanel.add(tenderLabel);
         Image tenderImage = core.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth * 3, buttonHeight, core.getLiteral("Tender Driver Orders"));
         tenderLabel.setIcon(new javax.swing.ImageIcon(tenderImage));
         tenderLabel.setBounds(xOffset, topOffset, buttonWidth * 3, buttonHeight);
         tenderLabel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     hideView();
                     core.showSelectDriverOrdersView();
                 }
             });
         // Scroll buttons use their own unit of 1/12 of the panel width, with height 6% of the
         // panel height.
         buttonWidth = (int) (panelWidth / 12);
         JLabel scrollDownLabel = new JLabel();
         bottomBorderPanel.add(scrollDownLabel);
         Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth, (int) (panelHeight * 0.06), "");
         scrollDownLabel.setIcon(new javax.swing.ImageIcon(scrollDownImage));
         scrollDownLabel.setVisible(false);
         scrollDownLabel.setBounds(panelWidth - (buttonWidth * 3), 10, buttonWidth, (int) (panelHeight * 0.06));
         scrollDownLabel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     // Asks the list to show a small rectangle 61 px below the current visible
                     // bottom, which moves the view down by about that much.
                     Rectangle viewRectangle = ordersScroll.getViewport().getViewRect();
                     int bottom = (int) viewRectangle.y + viewRectangle.height;
                     ordersList.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
                 }
             });
         JLabel scrollUpLabel = new JLabel();
         bottomBorderPanel.add(scrollUpLabel);
         Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth, (int) (panelHeight * 0.06), "");
         scrollUpLabel.setIcon(new javax.swing.ImageIcon(scrollUpImage));
         scrollUpLabel.setVisible(false);
         scrollUpLabel.setBounds(panelWidth - (int) (buttonWidth * 1.5), 10, buttonWidth, (int) (panelHeight * 0.06));
         scrollUpLabel.addMouseListener(new java.awt.event.MouseAdapter()
             {
                 public void mousePressed(java.awt.event.MouseEvent e)
                 {
                     // Targets a rectangle 71 px above the visible top, moving the view up;
                     // scrollRectToVisible will not go above the start of the list.
                     Rectangle viewRectangle = ordersScroll.getViewport().getViewRect();
                     int top = (int) viewRectangle.y;
                     ordersList.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
                 }
             });
         // Estimates the list height as rows times (heading line height + 10); the scroll buttons
         // appear only when that is more than the visible height.
         int listHeight = outBoundOrders.size() * (lineHeight + 10);
         if (ordersScroll.getHeight() < listHeight)
         {
             scrollUpLabel.setVisible(true);
             scrollDownLabel.setVisible(true);
         }
         else
         {
             scrollUpLabel.setVisible(false);
             scrollDownLabel.setVisible(false);
         }
         mainPanel.revalidate();
         mainPanel.repaint();
     }
 
     /**
      * Fetches the orders with the configured timeout and rebuilds the view. The first sort acts
      * on the previous outBoundOrders (or does nothing while it is null); loadFields then copies
      * and sorts the fresh data.
      */
     public void loadData()
     {
         allOrders = core.getOutboundOrders("", timeout);
         sortOutboundOrders();
         loadFields();
         if (working != null)
             working.dispose();
     }
 
     private void loadOutboundOrdersList()
     {
         // Makes a new Vector instead of clearing the old one, so the JList never shares a list
         // that is being changed.
         outBoundOrders = new Vector();
         int len = allOrders.size();
         for (int i = 0; i < len; i++)
         {
             Order thisOrder = (Order) allOrders.get(i);
             outBoundOrders.add(thisOrder);
         }
         // Re-sorts with the current sortBy and sortDown, so the sort order survives a refresh.
         sortOutboundOrders();
     }
 
     private void sortOutboundOrders()
     {
         // Null or empty lists are left alone. The keys are checked case-insensitively, so
         // "OrderId" from displayScreen picks OrderIDSort. Collections.sort is stable, so orders
         // that compare equal keep their order from allOrders.
         if (outBoundOrders != null && !outBoundOrders.isEmpty())
         { 
             if (sortBy.equalsIgnoreCase("TimeOpen"))
             {
                 Collections.sort(outBoundOrders, new TimeOpenSort());
             }
             else if (sortBy.equalsIgnoreCase("OrderID"))
             {
                 Collections.sort(outBoundOrders, new OrderIDSort());
             }
             else if (sortBy.equalsIgnoreCase("Address"))
             {
                 Collections.sort(outBoundOrders, new AddressSort());
             }
             else if (sortBy.equalsIgnoreCase("Online"))
             {
                 Collections.sort(outBoundOrders, new OnlineSort());
             }
             else if (sortBy.equalsIgnoreCase("CarryOut"))
             {
                 Collections.sort(outBoundOrders, new CarryOutSort());
             }
             else if (sortBy.equalsIgnoreCase("Delivery"))
             {
                 Collections.sort(outBoundOrders, new DeliverySort());
             }
             else if (sortBy.equalsIgnoreCase("Driver"))
             {
                 Collections.sort(outBoundOrders, new DriverSort());
             }
             else if (sortBy.equalsIgnoreCase("Server"))
             {
                 Collections.sort(outBoundOrders, new ServerSort());
             }
             else if (sortBy.equalsIgnoreCase("Due"))
             {
                 Collections.sort(outBoundOrders, new DueSort());
             }
         }
     }
 
     /**
      * Adds up the amount of every Tender on the order; a null order or a null tenderings list
      * gives 0. DueSort uses it to work out the open balance.
      */
     public double getTenderedTotal(Order thisOrder)
     {
         double tenderedTotal = 0;
         if (thisOrder != null && thisOrder.tenderings != null)
         {
             int len = thisOrder.tenderings.size();
             for (int i = 0; i < len; i++)
             {
                 Tender thisTender = (Tender) thisOrder.tenderings.get(i);
                 tenderedTotal = tenderedTotal + thisTender.amount;
             }
         }
         return tenderedTotal;
     }
 
     private void setSortByName(String sortByColumn)
     {
         // Pressing the active column flips the direction; a new column keeps the current
         // direction instead of resetting it.
         if (sortBy.equalsIgnoreCase(sortByColumn))
         {
             sortDown = !sortDown;
         }
         sortBy = sortByColumn;
         sortOutboundOrders();
         // loadFields recopies allOrders and sorts again, so the sort above mainly matters for the
         // list as it stands until the rebuild.
         loadFields();
     }
 
     /**
      * Adds an up or down arrow, 10 px wide and just under half the header height, to the header
      * for the active sort column only.
      */
     private void showSortByImage(String sortByName, String labelText, int leftOffset, java.awt.FontMetrics fm)
     {
         if (!sortBy.equalsIgnoreCase(sortByName))
         {
             return;
         }
         JLabel sortByLabel = new JLabel();
         if (sortDown)
         {
             Image sortDownImage = core.getGraphicImage("SortDown", 10, (int) (topBorderPanel.getHeight() / 2) - 2, "");
             sortByLabel.setIcon(new javax.swing.ImageIcon(sortDownImage));
         }
         else
         {
             Image sortUpImage = core.getGraphicImage("SortUp", 10, (int) (topBorderPanel.getHeight() / 2) - 2, "");
             sortByLabel.setIcon(new javax.swing.ImageIcon(sortUpImage));
         }
         sortByLabel.setBorder(null);
         int textWidth = fm.stringWidth(labelText) + 5;
         // Puts the arrow text width + 15 px left of the given offset, in the lower half of the
         // header. Example: offset 70 and text width 40 give x = 70 - 45 - 10 = 15.
         sortByLabel.setBounds(leftOffset - textWidth - 10, (int) (topBorderPanel.getHeight() / 2), 10, (int) (topBorderPanel.getHeight() / 2) - 2);
         topBorderPanel.add(sortByLabel);
     }
 
     private void exitScreen()
     {
         // Undoes the auto log-off block that output and displayScreen set, then hands control
         // back to the core's default screen.
         core.setBlockAutoLogOff(false);
         outboundOrdersListViewPanel.setVisible(false);
         core.showDefaultScreen();
     }
 
     private void hideView()
     {
         // Hides only the panel; the navigation buttons call it just before the core shows a
         // different view.
         outboundOrdersListViewPanel.setVisible(false);
     }
 
     /** This method is called from within the constructor to
      * initialize the form.
      */
     private void initComponents()//GEN-BEGIN:initComponents
     {
         // mainPanel uses absolute positioning, so every child is placed with setBounds; its
         // bounds here are later replaced in startProcessing.
         mainPanel = new javax.swing.JPanel();
 
         setBackground(new java.awt.Color(131, 157, 192));
 
         getContentPane().setLayout(null);
 
         mainPanel.setBackground(new java.awt.Color(204, 204, 153));
         mainPanel.setMaximumSize(new java.awt.Dimension(920, 460));
         mainPanel.setMinimumSize(new java.awt.Dimension(920, 460));
         mainPanel.setLayout(null);
 
         getContentPane().add(mainPanel);
         mainPanel.setBounds(0, 0, 560, 430);
 
     }//GEN-END:initComponents
 
     public void abort()
     {
         // Same clean-up as a user cancel: lifts the log-off block, hides the panel and returns to
         // the default screen.
         exitScreen();
     }
 
     public void displayScreen()
     {
         core.setBlockAutoLogOff(true);
         core.setActiveView(this);
         core.allTabViewsTurnedOff();
         // Unlike output, the panel is shown before loading starts, and sortDown is left as it
         // was.
         outboundOrdersListViewPanel.setVisible(true);
         // Matches the "OrderID" key because sortOutboundOrders and showSortByImage compare keys
         // case-insensitively.
         sortBy = "OrderId";
         working = new WorkingScreen(null, true);
         working.setProgram(this);
         working.setHtmlFilename("Working");
         LoadDataWorker worker = new LoadDataWorker();
         worker.setCaller(this);
         worker.start();
         working.setVisible(true);
         if (working.programCanceled)
         {
             working.dispose();
             exitScreen();
         }
         // On cancel exitScreen has already hidden the panel; this repaint just refreshes
         // mainPanel.
         mainPanel.revalidate();
         mainPanel.repaint();
         core.resetLastAction();
     }
 
     public void setSocketConnector(POSSocketConnector conn)
     {
     }
    
     public void setLiteralsTable(Hashtable table) {}
     // Variables declaration - do not modify//GEN-BEGIN:variables
     public javax.swing.JPanel mainPanel;
     // End of variables declaration//GEN-END:variables
 
     private class MyListCellRenderer extends DefaultListCellRenderer
     {
         Color backColor = null;
         MyListCellRenderer(Color backColor)
         {
             this.backColor = backColor;
         }
         /**
          * Builds a fresh panel for each call and ignores isSelected and hasFocus, so selected
          * rows look the same as the others. The value must be an Order, or the cast throws
          * ClassCastException.
          */
         public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean hasFocus)
         {
             Order order = (Order) value;
             OutboundOrderPanel orderPanel = new OutboundOrderPanel(order, index);
             orderPanel.setFocusable(false);
             return orderPanel;
         }
     }
 
     public class OutboundOrderPanel extends JPanel
     {
         Order order = null;
         int row = 0;
         Color textColor = null;
         Color backColor = null;
         DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
         /**
          * Sizes each row from the shared panel at the time it is built: 80% of its width minus 5,
          * and 1/18 of its height. Example: 600x640 gives a 475x35 row.
          */
         public OutboundOrderPanel(Order order, int row)
         {
             this.order = order;
             this.row = row;
             int panelWidth = (int) (outboundOrdersListViewPanel.getWidth() * 0.80) - 5;
             int panelHeight = outboundOrdersListViewPanel.getHeight() / 18;
             // Row indexes start at 0, so the first, third and later rows (the odd ones when
             // counted from 1) use the OddItemRow colours.
             if (row % 2 == 0)
             {
                 textColor = core.getTextColor("OddItemRow");
                 backColor = core.getBackgroundColor("OddItemRow");
             }
             else
             {
                 textColor = core.getTextColor("EvenItemRow");
                 backColor = core.getBackgroundColor("EvenItemRow");
             }
             setPreferredSize(new Dimension(panelWidth,
                     panelHeight));
             setBackground(backColor);
             setBorder(null);
         }
 
         public void paint(Graphics g)
         {
             super.paint(g);
             Rectangle bounds = getBounds();
             double recHeight = bounds.height;
             // Columns start at 0.3 of a unit, as the header labels do. With columnWidth 100 the x
             // positions come out as 30, 130, 247 (right edge of time), 280, 540, 625 and 725
             // (right edge of total).
             float xPosition = (int) (columnWidth * 0.3);
             float yPosition = getHeight();
             Graphics2D g2 = (Graphics2D) g;
             g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
             g2.setColor(textColor);
             g2.setFont(core.getFont("BoldDefault"));
             java.awt.FontMetrics fm = g2.getFontMetrics();
             int textHeight = (int) fm.getHeight();
             yPosition = (float) (recHeight - textHeight) / 2 + (float) (textHeight / 4);
             String displayText = ScreenUtilities.getEllipsistext(order.orderId, fm, (int) (columnWidth));
             int textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition, yPosition);
             xPosition = xPosition + (int) (columnWidth * 1.0);
             displayText = ScreenUtilities.getEllipsistext(order.user, fm, (int) (columnWidth * 1.5));
             textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition, yPosition);
             xPosition = xPosition + (int) (columnWidth * 1.17);
             long created = order.created.getTime();
             long now = new java.util.Date().getTime();
             // Elapsed time since the order was created, as minutes within the hour and total
             // hours. Example: 125 minutes gives "02:05".
             long diffMinutes = (now - created) / (60 * 1000) % 60;
             long diffHours = (now - created) / (60 * 60 * 1000) % 3600;
             // Anything above 99 hours shows "99:99", which keeps the display at two digits per
             // field.
             if (diffHours > 99)
             {
                 diffHours = 99;
                 diffMinutes = 99;
             }
             String timeDiff = String.format("%02d:%02d", diffHours, diffMinutes);
             displayText = ScreenUtilities.getEllipsistext(timeDiff, fm, (int)(columnWidth * 0.80));
             textWidth = fm.stringWidth(displayText);
             // The time and total values are drawn ending at xPosition, so they line up on the
             // right.
             g2.drawString(displayText, xPosition - textWidth, yPosition);
             xPosition = xPosition + (int) (columnWidth * 0.33);
             String addressText1 = "";
             String addressText2 = "";
             // With no customer, both address lines stay empty; when set, first and last name go
             // on line one and address1 and address2 on line two.
             if (order.customer != null)
             {
                 addressText1 = addressText1 + order.customer.first + " " + order.customer.last;
                 addressText2 = addressText2 + order.customer.address1 + " " + order.customer.address2;
             }
             displayText = ScreenUtilities.getEllipsistext(addressText1, fm, (int) (columnWidth * 2));
             textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition, yPosition);
             yPosition = yPosition + (float) (textHeight / 2 * 3);
             displayText = ScreenUtilities.getEllipsistext(addressText2, fm, (int) (columnWidth * 2));
             textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition, yPosition);
             xPosition = xPosition + (int) (columnWidth * 2.6);
             yPosition = (float) (recHeight - textHeight) / 2 + (float) (textHeight / 4);
             displayText = ScreenUtilities.getEllipsistext(order.driver, fm, (int) (columnWidth));
             textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition, yPosition);
             xPosition = xPosition + (int) (columnWidth * 0.85);
             String typeText = "";
             // Delivery takes precedence when both flags are set; when neither is set, the type is
             // left blank.
             if (order.delivery)
                 typeText = core.getLiteral("Delivery");
             else if (order.carryOut)
                 typeText = core.getLiteral("CarryOut");
             g2.drawString(typeText, xPosition, yPosition);
             xPosition = xPosition + (int) (columnWidth * 1.0);
             // Always shows two decimals, with a minus sign for negatives. Example: 12.5 gives
             // "12.50" and -3 gives "-3.00".
             String totalText = totalFormat.format(order.total);
             displayText = ScreenUtilities.getEllipsistext(totalText, fm, (int)(columnWidth * 0.80));
             textWidth = fm.stringWidth(displayText);
             g2.drawString(displayText, xPosition - textWidth, yPosition);            
         }
     }
 
     /**
      * Sorts by driver name, ignoring case, A to Z when sortDown is set. Like every comparator
      * here, it returns 0 unless both arguments are exactly of class Order.
      */
     class DriverSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 String driverName1 = ((Order) arg0).driver.toUpperCase();
                 String driverName2 = ((Order) arg1).driver.toUpperCase();
                 if (sortDown)
                     result = driverName1.compareTo(driverName2);
                 else
                     result = driverName2.compareTo(driverName1);
             }
             return result;
         }
     }
 
     /**
      * Sorts by the order's user, ignoring case, A to Z when sortDown is set.
      */
     class ServerSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 String userName1 = ((Order) arg0).user.toUpperCase();
                 String userName2 = ((Order) arg1).user.toUpperCase();
                 if (sortDown)
                     result = userName1.compareTo(userName2);
                 else
                     result = userName2.compareTo(userName1);
             }
             return result;
         }
     }
 
     /**
      * With sortDown, newer orders (larger created time) come first; otherwise older ones do.
      * Equal times return 0.
      */
     class TimeOpenSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 if (sortDown)
                 {
                     if (((Order) arg0).created.getTime() > ((Order) arg1).created.getTime())
                     {
                         result = -1;
                     }
                     if (((Order) arg0).created.getTime() < ((Order) arg1).created.getTime())
                     {
                         result = 1;
                     }
                 }
                 else
                 {
                     if (((Order) arg0).created.getTime() > ((Order) arg1).created.getTime())
                     {
                         result = 1;
                     }
                     if (((Order) arg0).created.getTime() < ((Order) arg1).created.getTime())
                     {
                         result = -1;
                     }
                 }
             }
             return result;
         }
     }
 
     /**
      * Sorts by whether the order's user equals the given literal, ignoring case; with sortDown,
      * matching orders move ahead of the others.
      */
     class OnlineSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 boolean isOnline = false;
                 if (((Order) arg0).user.compareToIgnoreCase("MISHLOHA") == 0)
                     isOnline = true;
                 boolean isOnline2 = false;
                 if (((Order) arg1).user.compareToIgnoreCase("MISHLOHA") == 0)
                     isOnline2 = true;
                 if (sortDown)
                 {
                     if (isOnline && !isOnline2)
                     {
                         result = -1;
                     }
                     else if (isOnline2)
                     {
                         result = 1;
                     }
                 }
                 else
                 {
                     if (isOnline && !isOnline2)
                     {
                         result = 1;
                     }
                     else if (isOnline2)
                     {
                         result = -1;
                     }
                 }
             }
             return result;
         }
     }
 
     /**
      * With sortDown, carry-out orders move ahead of the others; otherwise they move behind.
      */
     class CarryOutSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 if (sortDown)
                 {
                     if (((Order) arg0).carryOut && !((Order) arg1).carryOut)
                     {
                         result = -1;
                     }
                     else
                     if (((Order) arg1).carryOut)
                     {
                         result = 1;
                     }
                 }
                 else
                 {
                     if (((Order) arg0).carryOut && !((Order) arg1).carryOut)
                     {
                         result = 1;
                     }
                     else
                     if (((Order) arg1).carryOut)
                     {
                         result = -1;
                     }
                 }
             }
             return result;
         }
     }
 
     /**
      * Same rule as CarryOutSort, but based on the delivery flag.
      */
     class DeliverySort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 if (sortDown)
                 {
                     if (((Order) arg0).delivery && !((Order) arg1).delivery)
                     {
                         result = -1;
                     }
                     else
                     if (((Order) arg1).delivery)
                     {
                         result = 1;
                     }
                 }
                 else
                 {
                     if (((Order) arg0).delivery && !((Order) arg1).delivery)
                     {
                         result = 1;
                     }
                     else
                     if (((Order) arg1).delivery)
                     {
                         result = -1;
                     }
                 }
             }
             return result;
         }
     }
 
     /**
      * Compares order IDs as upper-case strings, so "A10" sorts before "A9" because digits are
      * compared character by character.
      */
     class OrderIDSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 String orderId1 = ((Order) arg0).orderId.toUpperCase();
                 String orderId2 = ((Order) arg1).orderId.toUpperCase();
                 if (sortDown)
                 {
                     result = orderId1.compareTo(orderId2);
                 }
                 else
                 {
                     result =  orderId2.compareTo(orderId1);
                 }
             }
             return result;
         }
     }
     /**
      * Compares the first address line, ignoring case; an order with no customer uses an empty
      * string and so sorts first in ascending order.
      */
     class AddressSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 String address1 = "";
                 String address2 = "";
                 if (((Order) arg0).customer != null)
                 {
                     address1 = ((Order) arg0).customer.address1.toUpperCase();
                 }
                 if (((Order) arg1).customer != null)
                 {
                     address2 = ((Order) arg1).customer.address1.toUpperCase();
                 }
                 if (sortDown)
                 {
                     result = address1.compareTo(address2);
                 }
                 else
                 {
                     result = address2.compareTo(address1);
                 }
             }
             return result;
         }
     }
 
 
     /**
      * Compares open balances (total minus tendered); sortDown gives smallest first. Example:
      * total 30 with 10 tendered (20) sorts after total 15 with no tenders (15).
      */
     class DueSort
             implements Comparator
     {
         public int compare(Object arg0, Object arg1)
         {
             int result = 0;
             if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
             {
                 double tenderedTotalArg0 = getTenderedTotal((Order) arg0);
                 double tenderedTotalArg1 = getTenderedTotal((Order) arg1);
                 if (sortDown)
                 {
                     if ((((Order) arg0).total - tenderedTotalArg0) > (((Order) arg1).total - tenderedTotalArg1))
                     {
                         result = 1;
                     }
                     if ((((Order) arg0).total - tenderedTotalArg0) < (((Order) arg1).total - tenderedTotalArg1))
                     {
                         result = -1;
                     }
                 }
                 else
                 {
                     if ((((Order) arg0).total - tenderedTotalArg0) > (((Order) arg1).total - tenderedTotalArg1))
                     {
                         result = -1;
                     }
                     if ((((Order) arg0).total - tenderedTotalArg0) < (((Order) arg1).total - tenderedTotalArg1))
                     {
                         result = 1;
                     }
                 }
             }
             return result;
         }
     }
 }
