/*
 * Runs a screen that spreads the line items of one order over several checks and can also pull
 * another saved order in as a check. showScreen seeds the shared orders list with the core's
 * current order as check 1, keeps an XML-based copy for Cancel, and keeps guestCounters in step
 * with orders. loadFields rebuilds the whole panel: the left list always shows orders[0], and the
 * right list shows orders[nextCheckNumber - 1], which createNextCheckList creates on first visit.
 * Moving, splitting and combining items edit the lineItems vectors of those Order objects, then
 * redraw the lists through setListData, which adds seat header rows with id -1. initialize must
 * run before showScreen, because the panel, colours and fonts are only set up once its background
 * thread reaches startProcessing; Accept ends in saveOrders, which sends every started check to
 * the core.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.SplitCheckViewBase;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Table;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

/**
 * Split check screen. It allows the user to divide the items of an order
 * over several checks.
 *
 */
public class SplitCheckViewUKGP extends JFrame implements TorleNorObject,SplitCheckViewBase
{
    /**
     * Set by initialize. Almost every method calls through it, so nothing here works before
     * initialize has run.
     */
    TorleNorCore core = null;
    /**
     * Layout settings read by startProcessing under the keys Top, Left, Width and Height, as
     * percentage strings.
     */
    Hashtable parameters = null;
    JPanel posSplitCheckPanel = null;
    JLabel prevCheckButton = null;
    JLabel nextCheckButton = null;
    /**
     * Taken from the core in showScreen. It is the same object placed at orders[0], so edits to
     * check 1 change the core's current order directly.
     */
    Order currentOrder = null;
    JList originalList = null;
    JPanel listBorderPanel = null;
    JScrollPane originalScroll = null;
    JLabel originalScrollUp = null;
    JLabel originalScrollDown = null;
    JList nextCheckList = null;
    JScrollPane nextCheckScroll = null;
    JLabel nextCheckScrollUp = null;
    JLabel nextCheckScrollDown = null;
    int splitCheckPanelWidth = 0;
    int splitPanelWidth = 0;
    int splitPanelOffset = 0;
    int splitPanelHeight = 0;
    int buttonWidth = 0;
    int buttonHeight = 0;
    int plusMinusWidth = 0;
    int splitButtonWidth = 0;
    int nextCheckOffset = 0;
    /**
     * Index into orders that moveSelectedItems treats as the target. 0 moves the right list's
     * selection back to check 1; any other value moves the left list's selection into
     * orders[destinationList].
     */
    int destinationList = 0;
    boolean isLoaded = false;
    /**
     * Cleared on every press in the left list, and set once a drag moves more than 15 pixels from
     * startY.
     */
    boolean isDragging = false;
    /**
     * True from the moment Load Order is pressed until loadSelectedOrder finishes or rejects the
     * order. While it is set, most buttons and the toggle selection do nothing.
     */
    boolean isSelectingOrder = false;
    /**
     * Armed by ToggleSelectionModel.setValueIsAdjusting(true). While it is set, the next selection
     * change is handed to a SelectionDelay thread instead of being applied.
     */
    boolean startSelectionDelay = false;
    /**
     * True while a SelectionDelay thread sleeps; setSelectionInterval ignores calls during that
     * time.
     */
    boolean selectionDelayRunning = false;
    int startY = 0;
    /**
     * One Order per check: index 0 is the original order (check 1), and index k is check k + 1.
     * The right-hand list always shows index nextCheckNumber - 1.
     */
    ArrayList orders = null;
    /**
     * Snapshot taken in showScreen. Cancel hands it back to the core as the current order, so
     * changes made on this screen are dropped.
     */
    Order orderCopy = null;
    JLabel nextCheckLabel = null;
    /**
     * 1-based number of the check shown on the right. It starts at 2, and the Prev, Next and New
     * Check buttons change it by exactly one.
     */
    int nextCheckNumber = 0;
    /**
     * Number of checks that hold at least one line item, shown in the footer. It is recomputed by
     * updateNumberOfChecks.
     */
    int totalCheckNumber = 0;
    /**
     * Set to 1 at the top of loadFields and then to nextCheckNumber by createNextCheckList.
     * determineNextCheckButtonState uses it as the first orders index to scan.
     */
    int currentCheckNumber = 0;
    JLabel origGuestCountText = null;
    JLabel nextGuestCountText = null;
    /**
     * Integer guest counts kept index-for-index with orders. Each entry must exist before the
     * check at that index is drawn, which is why Next and New Check append a 0 when the list is
     * too short.
     */
    ArrayList guestCounters = null;
    JLabel numberOfChecksLabel = null;
    /**
     * Both flags are recomputed by updateSplitItem from the current selections. They decide what
     * the Split/Combine button does when pressed.
     */
    boolean splitItemEnabled = false;
    boolean combineItemEnabled = false;
    JLabel splitCountText = null;
    /**
     * Starting value shown in the split count box. Later changes live only in splitCountText's
     * text.
     */
    int splitItemCounter = 2;
    JLabel decrementSplit = null;
    JLabel incrementSplit = null;
    JLabel splitCombineButton = null;
    /**
     * Label for the shown check's order id. Its text is only filled in by getNextOrderId when that
     * check already has an id, and Accept copies that text into the check.
     */
    JLabel nextOrderId = null;
    JLabel addCheckButton = null;

    /**
     * Button and label images are built on first use and reused by every later loadFields. Their
     * sizes are therefore taken from the panel size at that first build.
     */
    Image originalCheckHeading = null;
    Image minusButtonImage = null;
    Image plusButtonImage = null;
    Image guestsLabelImage = null;
    Image scrollUpButtonImage = null;
    Image scrollDownButtonImage = null;
    Image moveItemsRightButtonImage = null;
    Image moveItemsLeftButtonImage = null;
    Image moveItemImage = null;
    Image splitItemPlusButtonImage = null;
    Image splitItemMinusButtonImage = null;
    Image splitItemButtonImage = null;
    Image splitItemButtonImageDisabled = null;
    Image combineItemButtonImage = null;
    Image nextOrderButtonImage = null;
    Image previousOrderButtonImage = null;
    Image nextOrderButtonImageDisabled = null;
    Image previousOrderButtonImageDisabled = null;
    Image addNewCheckButtonImage = null;
    Image cancelButtonImage = null;
    Image loadOrderButtonImage = null;
    Image acceptButtonImage = null;
    Image nextCheckOrderIdLabelImage = null;

    /**
     * Row colours read from the core once in startProcessing and used by the cell renderer and
     * item panels.
     */
    Color selectedRowBackgroundColor = null;
    Color evenRowBackgroundColor = null;
    Color oddRowBackgroundColor = null;
    Color headerRowBackgroundColor = null;
    Color rowHeaderTextColor = null;
    Color loyaltyRowTextColor = null;
    Color groupRowTextColor = null;
    Color rowTextColor = null;
    Color selectedRowTextColor = null;

    Font rowFont = null;
    
    /**
     * Only sets the frame's window options. The visible panel is built later, once initialize has
     * run and its thread reaches startProcessing.
     */
    public SplitCheckViewUKGP()
    {
        initComponents();
    }
    
    /**
     * Implementation of output method for Java VM
     * @param data Data to write to stdout
     */
    public void output(String data)
    {
        // do nothing
    }
    
    // Override DorvaRen methods
    
    /**
     * Show this screen
     */
    @Override
    public void showScreen()
    {
        // Each call starts a new split session from whatever order the core currently holds, so
        // state left from an earlier session is cleared below.
        currentOrder = core.getCurrentOrder();
        // Load the order and guestcounts
        if (orders == null)
        {
            orders = new ArrayList();
            guestCounters = new ArrayList();
        }
        else
        {
            orders.clear();
            guestCounters.clear();
        }
        // The core's order object itself becomes check 1, not a copy.
        orders.add(currentOrder);
        // Rebuilt from currentOrder's XML form so that Cancel can hand back the order as it was
        // before any split.
        orderCopy = new Order(currentOrder.toXml(),true);
        // Add guest counters for original and next order
        guestCounters.add(core.getGuestCount());
        // Entry 0 holds the original guest count and entry 1 starts at 0 for check 2.
        // createNextCheckList reads index nextCheckNumber - 1, so both entries must exist before
        // loadFields runs.
        guestCounters.add(0);
        nextCheckNumber = 2;
        totalCheckNumber = 1;
        // Must follow the seeding above, because loadFields reads guestCounters.get(0) and
        // orders.get(0) and may append check 2 to orders.
        loadFields();
        // give the focus to myself
        core.resetLastAction();
        // turn off all viewers
        core.allTabViewsTurnedOff();
        // A Load Order left pending in an earlier session must not block the buttons in this one.
        isSelectingOrder = false;
        //set this to the active view
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        // Tells the core a split is in progress. Cancel and a successful save clear the flag
        // again.
        core.setIsSplitting(true);
    }

    /**
     * Get the module type
     * @return The module type
     */
    @Override
    @SuppressWarnings("UseOfObsoleteCollectionType")
    public int getModuleType()
    {
        return 8;
    }

    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }

    /**
     * Initialize this function
     */
    @Override
    @SuppressWarnings("UseOfObsoleteCollectionType")
    public void initialize(TorleNorCore core,Hashtable parameters)
    {
        // set the reference to the core
        this.core = core;
        // get the parameters
        this.parameters = parameters;
        // Start the process thread
                ProcessThread doProcessing = new ProcessThread();
                        // initialize returns at once. isLoaded stays false until the thread has
                        // finished startProcessing.
                        doProcessing.start();
    }
    
   /**
    * Waits until the core is connected and the main module is loaded,
    * then starts processing
    */
   public class ProcessThread extends Thread
	{
		/**
		 * Polls every 200 ms until the core reports a socket connection and a main module, then
		 * runs startProcessing on this thread, not on the Swing event thread. An interrupt is
		 * reported to the core, and the loop keeps waiting.
		 */
		@Override
		public void run()
		{
			do
			{
				new Thread();
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException ex)
				{
					core.raiseException(ex);
				}
			}
			while ((!core.getSocketConnection()) || (core.getPOSMainModule() == null));
			// Reached only after both conditions hold, because startProcessing needs the core's
			// main frame and split check panel.
			startProcessing();
		}
	}
   
    /**
     * Start processing after all initialization is complete
     */
    private void startProcessing()
    {
        // Each setting falls back to a default when it is missing or empty; non-numeric text makes
        // Integer.valueOf throw. The values are percentages of the main frame's size.
        String pageTop = (String)parameters.get("Top");
        if ((pageTop == null) || (pageTop.length() == 0))
            pageTop = "10";
        String pageLeft = (String)parameters.get("Left");
        if ((pageLeft == null) || (pageLeft.length() == 0))
            pageLeft = "0";
        String pageWidth = (String)parameters.get("Width");
        if ((pageWidth == null) || (pageWidth.length() == 0))
            pageWidth = "45";
        String pageHeight = (String)parameters.get("Height");
        if ((pageHeight == null) || (pageHeight.length() == 0))
            pageHeight = "80";
        // get the main frame for size reference
        JFrame posMainFrame = (JFrame)core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Worked example for a 1024x768 main frame with the defaults: x = 0, y = 768 * 10 / 100 =
        // 76, width = 1024 * 45 / 100 = 460 (integer division drops .8), height = 768 * 80 / 100 =
        // 614.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;
        // The panel itself belongs to the core; this module only sizes it and fills it, and keeps
        // it hidden until showScreen.
        posSplitCheckPanel = (JPanel)core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX,paneY,paneWidth,paneHeight);
        posSplitCheckPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // Set it invisible initially
        posSplitCheckPanel.setVisible(false);
        // Load the data
        loadData();
        // Set some colors
        selectedRowBackgroundColor = core.getBackgroundColor("SelectedItemRow");
        evenRowBackgroundColor = core.getBackgroundColor("EvenItemRow");
        oddRowBackgroundColor = core.getBackgroundColor("OddItemRow");
        headerRowBackgroundColor = core.getBackgroundColor("HeaderRow");
        rowHeaderTextColor = core.getTextColor("HeaderRow");
        loyaltyRowTextColor = core.getTextColor("LoyaltyText");
        groupRowTextColor = core.getTextColor("GroupItemText");
        selectedRowTextColor = core.getTextColor("EditText");
        rowTextColor = core.getTextColor("MessageText");
        // Last of the settings read here. After this the module flags itself loaded and registers
        // with the core as its split check module.
        rowFont = core.getFont("BoldDefault");
        // Set the flag that this module is loaded
        isLoaded = true;
        // Inform the core that this is the split check module
        core.setPOSSplitCheckModule(this);
    }
    
    /**
     * Get the data
     */
    private void loadData()
    {
       
    }
    
    /**
     * Loads any data that was put into the fields
     */
    private void loadFields()
    {
        // Reset first so that createNextCheckList, which runs partway through, can set it to the
        // shown check before the Next button's state is worked out.
        currentCheckNumber = 1;
        // remove all components
        posSplitCheckPanel.removeAll();
        // The panel is rebuilt from scratch on every call (showScreen, Prev, Next, New Check).
        // Clearing it first keeps labels and their mouse listeners from piling up.
        posSplitCheckPanel.revalidate();
        // get dimensions
        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();
        // All sizes follow from the panel size. Worked example for a 460x614 panel:
        // splitPanelWidth = 138, splitPanelHeight = (int)442.08 = 442, buttonWidth = (int)51.75 =
        // 51, buttonHeight = (int)49.12 = 49.
        splitPanelWidth = (int)((panelWidth * .3));
        splitPanelHeight = (int)((panelHeight * .72));
        buttonWidth = (int)((splitPanelWidth * .375));
        buttonHeight = (int)((panelHeight * .08));
        // Continuing the 460x614 example: splitPanelOffset = (int)12.75 = 12, plusMinusWidth =
        // (int)14.4 = 14, splitButtonWidth = 14 + 12 = 26, moveItemWidth = 14 + 24 - 2 = 36,
        // nextCheckOffset = 24 + 14 = 38, splitCheckPanelWidth = 138 - 12 = 126.
        splitPanelOffset = (int)(buttonWidth * 0.25);
        plusMinusWidth = (int)(splitPanelOffset * 1.2);
        splitButtonWidth = (int)(splitPanelOffset * 1.2) + splitPanelOffset;
        int moveItemWidth = (int)(splitPanelOffset * 1.2) + (splitPanelOffset * 2) - 2;
        nextCheckOffset = (splitPanelOffset * 2) + plusMinusWidth;
        splitCheckPanelWidth = splitPanelWidth - splitPanelOffset;
        // Add original check label and number of guests
        JLabel label = new JLabel();
        // The heading image is built once and reused on every later rebuild.
        if (originalCheckHeading == null)
            originalCheckHeading = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD",splitCheckPanelWidth / 2,(int)(panelHeight *  0.05),core.getLiteral("Check 1"));
        label.setIcon(new ImageIcon(originalCheckHeading));
        label.setBounds(splitPanelOffset,(int)((panelHeight *  0.03)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.05)));
        posSplitCheckPanel.add(label);
        origGuestCountText = new JLabel();
        // Unlike the fixed labels, the guest count image is rebuilt on every call, since the count
        // changes.
        Image originalGuestCountImage = core.getGraphicImage("MessageText",splitCheckPanelWidth / 6,(int)(panelHeight *  0.05),""+guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(originalGuestCountImage));
        // Header row layout: the minus icon starts at half the column width, the count at half
        // plus a sixth, and the plus icon at half plus a third.
        origGuestCountText.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 6),(int)((panelHeight *  0.035)),splitCheckPanelWidth / 6,(int)((panelHeight *  0.05)));
        posSplitCheckPanel.add(origGuestCountText);
        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if (minusButtonImage == null)
            minusButtonImage = core.getGraphicImage("MinusIcon",(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)),"");
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(splitPanelOffset  + (splitCheckPanelWidth / 2),(int)(panelHeight *  0.04),(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)));
        // Both guest buttons of the left column adjust counter 0, the original check.
        decrementLabel.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    incrementGuestCount(0,false);
                }
            }
        );
        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if (plusButtonImage == null)
            plusButtonImage = core.getGraphicImage("PlusIcon",(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)),"");
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 3),(int)((panelHeight *  0.04)),(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)));
        incrementLabel.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    incrementGuestCount(0,true);
                }
            }
        );
        // Now add Order Id label and Guests label
        label = new JLabel();
        // Rebuilt each time from currentOrder.orderId rather than cached, so a changed order id
        // shows on the next rebuild.
        Image originalOrderIdImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT",splitCheckPanelWidth / 2,(int)(panelHeight *  0.048),core.getLiteral("Order Id") + ": " + currentOrder.orderId);
        label.setIcon(new ImageIcon(originalOrderIdImage));
        label.setBounds(splitPanelOffset,(int)((panelHeight *  0.081)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.048)));
        posSplitCheckPanel.add(label);
        label = new JLabel();
        if (guestsLabelImage == null)
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT",splitCheckPanelWidth / 2,(int)(panelHeight *  0.048),core.getLiteral("Guests"));
        label.setIcon(new ImageIcon(guestsLabelImage));
        label.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2),(int)((panelHeight *  0.081)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.048)));
        posSplitCheckPanel.add(label);
        // Create a panel to view order items
        JPanel originalListPanel = new JPanel();
        originalListPanel.setLayout(null);
        originalListPanel.setBorder(new LineBorder(Color.black,1));
        originalListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // One pixel larger on every side than the scroll area, to make room for the 1-pixel
        // LineBorder.
        originalListPanel.setBounds(splitPanelOffset - 1,(int)((panelHeight * 0.13)) - 1,splitCheckPanelWidth + 2,splitPanelHeight + 2);
        posSplitCheckPanel.add(originalListPanel);
        // The list sits at NORTH in this BorderLayout panel, so the area below the last row is the
        // panel itself. A press there moves the right list's selection back to check 1, unless an
        // order is being loaded.
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));
        listBorderPanel.addMouseListener(
                new java.awt.event.MouseAdapter()
                {
                    @Override
                    public void mousePressed(java.awt.event.MouseEvent evt)
                    {
                        if (!isSelectingOrder)
                        {
                            destinationList = 0;
                            moveSelectedItems();
                        }
                    }
                }
            );
        originalList = new JList();
        listBorderPanel.add(originalList,BorderLayout.NORTH);
        originalList.setFont(core.getFont("BoldDefault"));
        originalList.setBackground(core.getBackgroundColor("POSBackground"));
        originalList.setCellRenderer(new MyListCellRenderer());
        originalList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Replaces the default model so that a click toggles a row and carries the seat group with
        // it. See ToggleSelectionModel.
        originalList.setSelectionModel(new ToggleSelectionModel(originalList));
        originalList.addMouseMotionListener(
                new MouseMotionListener()
                {
                    @Override
                    public void mouseDragged(MouseEvent evt)
                    {
                        Point thisPoint = evt.getPoint();
                        // A 15-pixel threshold keeps small finger movement during a tap from
                        // counting as a drag.
                        if (Math.abs(startY - thisPoint.y) > 15)
                        {
                            isDragging = true;
                            orderListPanelDragged("Original",thisPoint.y);
                        }
                    }

                    @Override
                    public void mouseMoved(MouseEvent e)
                    {

                    }
                }
        );
        // Records where the press happened, which the drag listener measures against.
        originalList.addMouseListener(
                new MouseAdapter()
                {
                    @Override
                    public void mousePressed(MouseEvent evt)
                    {
                        isDragging = false;
                        Point thisPoint = evt.getPoint();
                        startY = thisPoint.y;
                    }
                }
            );
        originalScroll = new JScrollPane(listBorderPanel);
        originalScroll.setBorder(null);
        // There is no scroll bar; the list moves only through the up/down labels placed under it.
        originalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        originalListPanel.add(originalScroll);
        // The bottom fifteenth of the column is kept for the scroll labels. With splitPanelHeight
        // 442 that is 442 / 15 = 29 pixels, leaving 413 for the list.
        originalScroll.setBounds(1,1,splitCheckPanelWidth,splitPanelHeight - (splitPanelHeight / 15));
        // Populate the list with the items of the original order
        if (currentOrder != null)
        {
            if (currentOrder.lineItems != null)
            {
                // orders.get(0) is currentOrder itself, set in showScreen.
                Order originalOrder = (Order)orders.get(0);
                setListData(originalList,originalOrder.lineItems);
            }
        }
        // Add the up/down buttons
        JPanel emptyPanel = new JPanel();
        // A 1-pixel-wide spacer at the start of the scroll button row, in the panel background
        // colour.
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1,splitPanelHeight - (splitPanelHeight / 15) + 1,1,splitPanelHeight / 15);
        originalListPanel.add(emptyPanel);
        originalScrollDown = new JLabel();
        if (scrollDownButtonImage == null)
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON",splitCheckPanelWidth / 2,splitPanelHeight / 15,"");
        originalScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        originalListPanel.add(originalScrollDown);
        originalScrollDown.setBounds((splitCheckPanelWidth / 2) + 1,splitPanelHeight - (splitPanelHeight / 15) + 1,splitCheckPanelWidth / 2,splitPanelHeight / 15);
        originalScrollDown.addMouseListener
        (
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // Asks the list to show a 10x10 box 20 pixels below the visible bottom. With a
                    // view from 0 to 413 the box ends at 443, so one press scrolls down 30 pixels.
                    Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    originalList.scrollRectToVisible(new Rectangle(0,bottom + 20,10,10));
                }
            }
        );
        originalScrollUp = new JLabel();
        originalListPanel.add(originalScrollUp);
        if (scrollUpButtonImage == null)
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON",splitCheckPanelWidth / 2,splitPanelHeight / 15,"");
        originalScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        originalScrollUp.setBounds(1,splitPanelHeight - (splitPanelHeight / 15) + 1,splitCheckPanelWidth / 2,splitPanelHeight / 15);
        originalScrollUp.addMouseListener
        (
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                   // Asks the list to show a box 20 pixels above the visible top. A view starting
                   // at 100 moves up to 80.
                   Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                   int top = viewRectangle.y;
                   originalList.scrollRectToVisible(new Rectangle(0,top - 20,10,5));
                }
            }
        );
        // Put some buttons on the right
        int listHeight = listBorderPanel.getHeight();
        // The right-hand control column starts at 18% of the panel height (110 for a 614 panel),
        // plus 5% of the height listBorderPanel reports at this point.
        int yOffset = (int)((panelHeight * .18)) + (int)((listHeight *  0.05));
        decrementSplit = new JLabel();
        posSplitCheckPanel.add(decrementSplit);
        if (splitItemMinusButtonImage == null)
            splitItemMinusButtonImage = core.getGraphicImage("SPLIT_CHECK_MINUS_BUTTON",plusMinusWidth,plusMinusWidth,"");
        decrementSplit.setIcon(new ImageIcon(splitItemMinusButtonImage));
        decrementSplit.setBounds(splitPanelWidth + splitPanelOffset,yOffset,plusMinusWidth,plusMinusWidth);
        // Lowers the split count, but not below 2. The current value is read back from the label's
        // text, which is kept in step with its icon.
        decrementSplit.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if (splitItemEnabled)
                    {
                        int count = Integer.valueOf(splitCountText.getText());
                        if (count > 2)
                            count--;

                        splitCountText.setText(""+count);
                        Image labelImage = core.getGraphicImage("MessageText",splitCountText.getWidth(),splitCountText.getHeight(),""+count);
                        splitCountText.setIcon(new ImageIcon(labelImage));
                    }
                }
            }
        );
        // Minus, count and plus are stacked straight down, each plusMinusWidth tall.
        yOffset = yOffset + plusMinusWidth;
        splitCountText = new JLabel();
        splitCountText.setText(""+splitItemCounter);
        Image itemSplitCounterImage = core.getGraphicImage("MessageText",plusMinusWidth,plusMinusWidth,""+splitItemCounter);
        splitCountText.setIcon(new ImageIcon(itemSplitCounterImage));
        splitCountText.setBounds(splitPanelWidth + splitPanelOffset,yOffset,plusMinusWidth,plusMinusWidth);
        posSplitCheckPanel.add(splitCountText);
        yOffset = yOffset + plusMinusWidth;
        incrementSplit = new JLabel();
        posSplitCheckPanel.add(incrementSplit);
        if (splitItemPlusButtonImage == null)
            splitItemPlusButtonImage = core.getGraphicImage("SPLIT_CHECK_PLUS_BUTTON",plusMinusWidth,plusMinusWidth,"");
        incrementSplit.setIcon(new ImageIcon(splitItemPlusButtonImage));
        incrementSplit.setBounds(splitPanelWidth + splitPanelOffset,yOffset,plusMinusWidth,plusMinusWidth);
        incrementSplit.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if (splitItemEnabled)
                    {
                        int count = Integer.valueOf(splitCountText.getText());
                        // The test uses the value from before the increment. From 8 it gives 9;
                        // from 9 the test 9 > 8 is true and the count wraps to 2, so counts stay
                        // between 2 and 9.
                        if (count++ > 8)
                            count = 2;

                        splitCountText.setText(""+count);
                        Image labelImage = core.getGraphicImage("MessageText",splitCountText.getWidth(),splitCountText.getHeight(),""+count);
                        splitCountText.setIcon(new ImageIcon(labelImage));
                    }
                }
            }
        );
        yOffset = yOffset + (int)(panelHeight * 0.075);
        // The same label serves as Split and as Combine. updateSplitItem swaps its icon whenever
        // the selection changes.
        splitCombineButton = new JLabel();
        if (splitItemButtonImage == null)
            splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON",splitButtonWidth,(int)((panelHeight *  0.051)),core.getLiteral("Split item"));
        if (splitItemButtonImageDisabled == null)
            splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE",splitButtonWidth,(int)((panelHeight *  0.051)),core.getLiteral("Split item"));
        if (splitItemEnabled)
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
        else
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
        posSplitCheckPanel.add(splitCombineButton);
        splitCombineButton.setBounds(splitPanelWidth + (splitPanelOffset/2),yOffset,splitButtonWidth,(int)((panelHeight *  0.051)));
        splitCombineButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // When both flags are set, splitting wins. Afterwards the scroll labels are
                    // rechecked, since a split or combine changes how tall the lists are.
                    if (splitItemEnabled)
                        splitItem();
                    else if (combineItemEnabled)
                        combineItems();
                    checkScrollButtonDisplay();
                }
            }
        );
        // also place the move right/left buttons
        yOffset = yOffset + (int)(panelHeight * 0.15);
        JLabel moveRightButton = new JLabel();
        posSplitCheckPanel.add(moveRightButton);
        if (moveItemsRightButtonImage == null)
            moveItemsRightButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_RIGHT_BUTTON",moveItemWidth,(buttonHeight / 2),"");
        moveRightButton.setIcon(new ImageIcon(moveItemsRightButtonImage));
        moveRightButton.setBounds(splitPanelWidth,yOffset,moveItemWidth,buttonHeight / 2);
        moveRightButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // Moves the left list's selection into the shown check. Unlike the move-left
                    // button, this path does not check isSelectingOrder.
                    destinationList = nextCheckNumber - 1;
                    moveSelectedItems();
                }
            }
        );
        yOffset = yOffset + buttonHeight;
        JLabel moveLeftButton = new JLabel();
        posSplitCheckPanel.add(moveLeftButton);
        if (moveItemsLeftButtonImage == null)
            moveItemsLeftButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_LEFT_BUTTON",moveItemWidth,(buttonHeight / 2),"");
        moveLeftButton.setIcon(new ImageIcon(moveItemsLeftButtonImage));
        moveLeftButton.setBounds(splitPanelWidth,yOffset,moveItemWidth,buttonHeight / 2);
        moveLeftButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // Moves the right list's selection back into check 1.
                    if (!isSelectingOrder)
                    {
                        destinationList = 0;
                        moveSelectedItems();
                    }
                }
            }
        );
        // Places the caption just under the move-left button.
        yOffset = yOffset + (int)(buttonHeight * .65);
        JLabel moveLabel = new JLabel();
        if (moveItemImage == null)
            moveItemImage = core.getGraphicImage("SPLIT_CHECK_SMALL_TEXT",moveItemWidth,buttonHeight / 2,core.getLiteral("Move item"));
        moveLabel.setIcon(new ImageIcon(moveItemImage));
        moveLabel.setBounds(splitPanelWidth,yOffset,moveItemWidth,buttonHeight / 2);
        posSplitCheckPanel.add(moveLabel);
        // Create the next check list, then the buttons for previous and next check
        createNextCheckList();
        // Built after createNextCheckList, which may append a new order and set
        // currentCheckNumber; determineNextCheckButtonState further down depends on both.
        prevCheckButton = new JLabel();
        posSplitCheckPanel.add(prevCheckButton);
        if (previousOrderButtonImage == null)
            previousOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON",buttonWidth,(int)(buttonHeight * .8),core.getLiteral("Prev Check"));
        if (previousOrderButtonImageDisabled == null)
            previousOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON_DISABLED",buttonWidth,(int)(buttonHeight * .8),core.getLiteral("Prev Check"));
        // Enabled only when the right list shows check 3 or later; check 1 always stays on the
        // left.
        if (nextCheckNumber > 2)
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImage));
        else
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImageDisabled));
        prevCheckButton.setBounds(panelWidth - (int)((buttonWidth * 0.25)) - splitCheckPanelWidth,(int)((panelHeight * .045)),buttonWidth,(int)(buttonHeight * .8));
        prevCheckButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if ((nextCheckNumber > 2) && (!isSelectingOrder))
                    {
                        // Steps back one check and rebuilds the whole screen around it.
                        nextCheckNumber--;
                        loadFields();
                    }
                }
            }
        );
        // Add the next button
        nextCheckButton = new JLabel();
        posSplitCheckPanel.add(nextCheckButton);
        // The state is worked out once per rebuild, and the listener below keeps that value. It
        // goes stale only until the next loadFields.
        boolean nextCheckButtonEnabled = determineNextCheckButtonState();
        if (nextOrderButtonImage == null)
            nextOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON",buttonWidth,(int)(buttonHeight * .8),core.getLiteral("Next Check"));
        if (nextOrderButtonImageDisabled == null)
            nextOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON_DISABLED",buttonWidth,(int)(buttonHeight * .8),core.getLiteral("Next Check"));
        if (nextCheckButtonEnabled)
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImage));
        else
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImageDisabled));
        nextCheckButton.setBounds(panelWidth - (int)((buttonWidth * .25)) - (buttonWidth),(int)((panelHeight * .045)),buttonWidth,(int)(buttonHeight * .8));
        nextCheckButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // With no later check holding items, a press on Next does nothing.
                    if (!nextCheckButtonEnabled)
                        return;

                    if (!isSelectingOrder)
                    {
                        nextCheckNumber++;
                        // Makes sure a guest counter exists at index nextCheckNumber - 1 before
                        // createNextCheckList reads it. Going from check 2 to 3 with two counters
                        // appends a 0.
                        if (guestCounters.size() < nextCheckNumber)
                            guestCounters.add(0);
                        loadFields();
                    }
                }

            }
        );
        // Add the New Check button
        addCheckButton = new JLabel();
        // This large button fills a third column to the right. For a 460-wide panel it starts at
        // 460 - 12 - 126 = 322, past the right list, which starts at 138 + 38 = 176.
        if (addNewCheckButtonImage == null)
            addNewCheckButtonImage = core.getGraphicImage("SPLIT_CHECK_ADD_NEW_BUTTON",splitCheckPanelWidth,splitPanelHeight,core.getLiteral("New Check"));
        addCheckButton.setIcon(new ImageIcon(addNewCheckButtonImage));
        addCheckButton.setBounds(panelWidth - (int)((buttonWidth * .25)) - splitCheckPanelWidth,(int)((panelHeight * .13)),splitCheckPanelWidth,splitPanelHeight);
        posSplitCheckPanel.add(addCheckButton);
        addCheckButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if (!isSelectingOrder)
                    {
                        // Like Next but always enabled. If no order exists at the new index,
                        // createNextCheckList appends an empty one.
                        nextCheckNumber++;
                        if (guestCounters.size() < nextCheckNumber)
                            guestCounters.add(0);
                        loadFields();
                    }
                }
            }
        );
        // Add the footer buttons (bottom of screen)
        // Cancel, number of checks, Load Order and Accept
        JLabel cancelButton = new JLabel();
        if (cancelButtonImage == null)
            cancelButtonImage = core.getGraphicImage("SPLIT_CHECK_CANCEL_BUTTON",(int)(buttonWidth * 1.5),buttonHeight,core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelButtonImage));
        posSplitCheckPanel.add(cancelButton);
        cancelButton.setBounds((int)((buttonWidth * .25)),(int)((panelHeight * .9)),(int)(buttonWidth * 1.5),buttonHeight);
        cancelButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // Nothing is saved: the pre-split snapshot goes back to the core and the split
                    // flag is cleared before leaving.
                    core.setCurrentOrder(orderCopy);
                    core.setIsSplitting(false);
                    exitScreen();
                }
            }
        );
        numberOfChecksLabel = new JLabel();
        Image numberOfChecksImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT",(int)(buttonWidth * 1.75),buttonHeight,core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(numberOfChecksImage));
        // The label's x position is measured from the rendered image's width, so longer translated
        // text shifts it further left.
        int imageWidth = numberOfChecksImage.getWidth(null);
        numberOfChecksLabel.setBounds(panelWidth - (int)((buttonWidth * .55)) - (buttonWidth * 3) - imageWidth,(int)((panelHeight * .9)),(int)((buttonWidth * 1.75)),buttonHeight);
        posSplitCheckPanel.add(numberOfChecksLabel);
        JLabel loadOrderButton = new JLabel();
        if (loadOrderButtonImage == null)
            loadOrderButtonImage = core.getGraphicImage("BlankButton",(int)(buttonWidth * 1.5),buttonHeight,core.getLiteral("Load Order"));
        loadOrderButton.setIcon(new ImageIcon(loadOrderButtonImage));
        posSplitCheckPanel.add(loadOrderButton);
        loadOrderButton.setBounds(panelWidth - (int)((buttonWidth * .5)) - (buttonWidth * 3),(int)((panelHeight * .9)),(int)(buttonWidth * 1.5),buttonHeight);
        loadOrderButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if (!isSelectingOrder)
                    {
                        // The flag blocks most other buttons until loadSelectedOrder ends.
                        isSelectingOrder = true;
                        // Clears any earlier result first, so the watcher thread does not pick up
                        // an order left from an earlier selection.
                        core.setSplitCheckOrder(null);
                        core.loadOrderSelection(false);
                        // The watcher polls in the background, and the selection screen itself is
                        // opened by the core.
                        WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                        waitForOrder.start();
                    }
                }
            }
        );
        JLabel doneButton = new JLabel();
        if (acceptButtonImage == null)
            acceptButtonImage = core.getGraphicImage("SPLIT_CHECK_ACCEPT_BUTTON",(int)(buttonWidth * 1.5),buttonHeight,core.getLiteral("Accept"));
        doneButton.setIcon(new ImageIcon(acceptButtonImage));
        posSplitCheckPanel.add(doneButton);
        doneButton.setBounds(panelWidth - (int)((buttonWidth * .25)) - (int)(buttonWidth * 1.5),(int)((panelHeight * .9)),(int)(buttonWidth * 1.5),buttonHeight);
        doneButton.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    if (!isSelectingOrder)
                    {
                        // Copies the label's text into the shown check before saving. That text is
                        // empty unless getNextOrderId found an existing id, and saveOrders names
                        // checks that have neither an id nor a table.
                        if ((orders != null) && (orders.size() > nextCheckNumber - 1))
                        {
                            Order thisOrder = (Order)orders.get(nextCheckNumber - 1);
                            if (thisOrder != null)
                                thisOrder.orderId = nextOrderId.getText().trim();
                        }
                        saveOrders();
                    }
                }
            }
        );
        // Components use absolute bounds, so the panel is revalidated and repainted once
        // everything has been added.
        posSplitCheckPanel.revalidate();
        posSplitCheckPanel.repaint();

        // Runs last, because it reads the preferred heights of both lists, which exist only after
        // createNextCheckList.
        checkScrollButtonDisplay();
    }

    /**
     * Fills a list from line items. Null or empty input returns without touching the list. With
     * seats shown, rows are grouped by seat under header rows with id -1; without seats, the
     * core's sorted vector is used as it is.
     */
    @SuppressWarnings("unchecked")
    private void setListData(JList list,Vector lineItems)
    {
        if ((lineItems == null) || (lineItems.size() == 0))
            return;

        list.removeAll();

        // Without seats, the display order is whatever core.sortMasterLineItems returns.
        if (!core.getShowSeats())
        {
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);
        }
        else
        {
            Vector listOfItems = new Vector();

            // Sorts the caller's vector in place, often an order's own lineItems, by seat and then
            // item id, before the core reorders it further.
            Collections.sort(lineItems,new SeatSort());

            lineItems = core.sortMasterLineItems(lineItems);

            int seatNumber = 0;
            boolean seatLabelAdded = false;
            // build the list of items with a header for each seat
            int len = lineItems.size();
            // Existing header rows (id -1) are skipped, so passing in a vector that already holds
            // headers does not repeat them.
            for (int i=0;i<len;i++)
            {
                LineItem line = (LineItem)lineItems.get(i);
                // Skip seat header items
                if (line.id == -1)
                    continue;
                
                // seatNumber starts at 0 and seatLabelAdded at false, so the first group always
                // gets a header, even when its seat is 0.
                if (line.sort != seatNumber)
                {
                    seatNumber = line.sort;
                    seatLabelAdded = false;
                }
                LineItem seatLineItem = new LineItem();
                // Worked example: items with sort 0, 0, 2 produce Table, item, item, then Seat 2,
                // item.
                if (!seatLabelAdded)
                {
                    if (seatNumber == 0)
                        seatLineItem.itemDescription = core.getLiteral("Table");
                    else
                        seatLineItem.itemDescription = core.getLiteral("Seat") + " " + seatNumber;
                    // mark this an inactive line item, which will be
                    // a seat header and won't have a valid id since
                    // it doesn't have a real line item
                    seatLineItem.id = -1;
                    seatLineItem.sort = seatNumber;
                    seatLabelAdded = true;
                    listOfItems.add(seatLineItem);
                    listOfItems.add(line);
                }
                else
                   listOfItems.add(line);
            }
            list.setListData(listOfItems);
        }
    }

    private void checkScrollButtonDisplay()
    {
        int maxListHeight = originalList.getPreferredSize().height;
        // The scroll labels appear only when the list's preferred height reaches the visible area,
        // for example 413 pixels for a 442-high column.
        if (maxListHeight < splitPanelHeight - (splitPanelHeight / 15))
        {
            originalScrollUp.setVisible(false);
            originalScrollDown.setVisible(false);
        }
        else
        {
            originalScrollUp.setVisible(true);
            originalScrollDown.setVisible(true);
        }
        maxListHeight = nextCheckList.getPreferredSize().height;
        if (maxListHeight < splitPanelHeight - (splitPanelHeight / 15))
        {
            nextCheckScrollUp.setVisible(false);
            nextCheckScrollDown.setVisible(false);
        }
        else
        {
            nextCheckScrollUp.setVisible(true);
            nextCheckScrollDown.setVisible(true);
        }
    }

    /**
     * This method takes the selected order and loads it for display to the
     * user so he can merge the checks.
     */
    @SuppressWarnings(value="unchecked")
    private void loadSelectedOrder()
    {
        // Make this the active view again
        core.setActiveView(this);
        // Runs on the WaitForSelectedOrder thread after the selection screen returns. It rejects
        // an order that is already loaded, or one from another server when the user lacks the
        // permission checked through core.hasAccess. Otherwise it recalculates taxes and puts the
        // loaded order in place of the shown check, keeping that check's current items.
        posSplitCheckPanel.setVisible(true);

        // Get the order
        Order selectedOrder = core.getSplitCheckOrder();
        // Cleared right away, so the same result is never picked up twice.
        core.setSplitCheckOrder(null);
        if (selectedOrder == null)
            return;

        // Check if any order already loaded has the same order number
        int orderLen = orders.size();
        for (int i=0;i<orderLen;i++)
        {
            Order thisCheckOrder = (Order)orders.get(i);
            // Duplicates are matched by orderNumber, and each rejection path clears
            // isSelectingOrder so the buttons work again.
            if (thisCheckOrder.orderNumber == selectedOrder.orderNumber)
            {
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("This order has already been loaded.") + "\n\n";
                core.showMessageBox(this,msgText,msgTitle,null);
                return;
            }
        }

        // Check if this user has access to the order
        User currentUser = core.getPOSCurrentUser();
        // An order opened by the current user needs no further check. Anyone else's order requires
        // the access bit tested below.
        if (!selectedOrder.user.equalsIgnoreCase(currentUser.id))
        {
            if (!core.hasAccess(268435456L,false))
            {
                 isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order");
                String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                core.showMessageBox(this,msgText,msgTitle,null);
                return;
            }
        }

        // Now recalculate the taxes
        Order calculatedOrder = core.calculateTaxes(selectedOrder);

        // First save any items on the current check to the destination order
        int len = nextCheckList.getModel().getSize();
        if (len > 0)
        {
            for (int i=0;i<len;i++)
            {
                LineItem lineItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                // Every row of the right list whose id is below 1000 is appended to the loaded
                // order's items.
                if (lineItem.id < 1000)
                    calculatedOrder.lineItems.add(lineItem);
            }
        }

        // Now replace the order at the the nextCheckNumber
        orders.remove(nextCheckNumber - 1);
        // The loaded order takes the shown check's slot; whatever Order object held that slot is
        // dropped from orders.
        orders.add(nextCheckNumber - 1,calculatedOrder);

        // Now load the items into the destination list
        setListData(nextCheckList,calculatedOrder.lineItems);
        updateNumberOfChecks();
        updateGuestCounts();
        // Refreshes the right column to match the replaced order. Guest counts are recomputed from
        // the seats of the new items.
        getNextOrderId();

        // Turn off the flag that we were selecting an Order
        isSelectingOrder = false;
    }

    /**
     * Builds the right-hand column for check nextCheckNumber, starting at x = splitPanelWidth +
     * nextCheckOffset (176 in the 460-wide example). It also makes sure orders holds an Order at
     * index nextCheckNumber - 1, creating an empty one if needed.
     */
    @SuppressWarnings("unchecked")
    private void createNextCheckList()
    {
        currentCheckNumber = nextCheckNumber;
        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();
        int xOffset = splitPanelWidth + nextCheckOffset;
        nextCheckLabel = new JLabel();
        Image nextCheckNumberImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD",splitCheckPanelWidth / 2,(int)(panelHeight *  0.05),core.getLiteral("Check ") + nextCheckNumber);
        nextCheckLabel.setIcon(new ImageIcon(nextCheckNumberImage));
        nextCheckLabel.setBounds(xOffset,(int)((panelHeight *  0.03)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.05)));
        posSplitCheckPanel.add(nextCheckLabel);
        nextGuestCountText = new JLabel();
        // Needs guestCounters to hold index nextCheckNumber - 1; showScreen and the Next and New
        // Check handlers make sure it does.
        Image nextCheckGuestCountImage = core.getGraphicImage("MessageText",splitCheckPanelWidth / 6,(int)(panelHeight *  0.05),""+guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setIcon(new ImageIcon(nextCheckGuestCountImage));
        nextGuestCountText.setBounds(xOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 6),(int)((panelHeight *  0.035)),splitCheckPanelWidth / 6,(int)((panelHeight *  0.05)));
        posSplitCheckPanel.add(nextGuestCountText);
        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if (minusButtonImage == null)
            minusButtonImage = core.getGraphicImage("MinusIcon",(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)),"");
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(xOffset  + (splitCheckPanelWidth / 2),(int)(panelHeight *  0.04),(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)));
        decrementLabel.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    // These guest buttons adjust the shown check's counter, not check 1's.
                    incrementGuestCount((nextCheckNumber - 1),false);
                }
            }
        );
        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if (plusButtonImage == null)
            plusButtonImage = core.getGraphicImage("PlusIcon",(int)((panelWidth * .045)),(int)((panelHeight *  0.0425)),"");
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(xOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 3),(int)((panelHeight *  0.04)),(int)((panelWidth * 0.045)),(int)((panelHeight *  0.0425)));
        incrementLabel.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    incrementGuestCount((nextCheckNumber - 1),true);
                }
            }
        );
        // Now add the Order Id and Guest labels
        nextOrderId = new JLabel();
        posSplitCheckPanel.add(nextOrderId);
        if (nextCheckOrderIdLabelImage == null)
            nextCheckOrderIdLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT",splitCheckPanelWidth / 2,(int)(panelHeight *  0.048),core.getLiteral("Order Id") + ":");
        nextOrderId.setIcon(new ImageIcon(nextCheckOrderIdLabelImage));
        nextOrderId.setBounds(xOffset,(int)((panelHeight *  0.081)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.048)));
        // Must follow setBounds, because getNextOrderId sizes its image from the label's width and
        // height.
        getNextOrderId();
        // The field is reused here for the Guests caption, so after this method it refers to that
        // caption.
        nextCheckLabel = new JLabel();
        if (guestsLabelImage == null)
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT",splitCheckPanelWidth / 2,(int)(panelHeight *  0.048),core.getLiteral("Guests"));
        nextCheckLabel.setIcon(new ImageIcon(guestsLabelImage));
        nextCheckLabel.setBounds(xOffset  + (splitCheckPanelWidth / 2),(int)((panelHeight *  0.081)),splitCheckPanelWidth / 2,(int)((panelHeight *  0.048)));
        posSplitCheckPanel.add(nextCheckLabel);
        // Create a panel to view order items
        JPanel nextCheckListPanel = new JPanel();
        nextCheckListPanel.setLayout(null);
        nextCheckListPanel.setBorder(new LineBorder(Color.black,1));
        nextCheckListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // Mirrors the left list's bordered panel, shifted right by xOffset.
        nextCheckListPanel.setBounds(xOffset - 1,(int)((panelHeight * 0.13)) - 1,splitCheckPanelWidth + 2,splitPanelHeight + 2);
        posSplitCheckPanel.add(nextCheckListPanel);
        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // A press in the empty space under the right list's rows moves the left list's selection
        // into this check.
        nextCheckBorderPanel.addMouseListener(
                new java.awt.event.MouseAdapter()
                {
                    @Override
                    public void mousePressed(java.awt.event.MouseEvent evt)
                    {
                        destinationList = nextCheckNumber - 1;
                        moveSelectedItems();
                    }
                }
            );
        // Set up the same way as the left list, minus the drag listener.
        nextCheckList = new JList();
        nextCheckBorderPanel.add(nextCheckList,BorderLayout.NORTH);
        nextCheckList.setFont(core.getFont("BoldDefault"));
        nextCheckList.setBackground(core.getBackgroundColor("POSBackground"));
        nextCheckList.setCellRenderer(new MyListCellRenderer());
        nextCheckList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new ToggleSelectionModel(nextCheckList));
        nextCheckScroll = new JScrollPane(nextCheckBorderPanel);
        nextCheckScroll.setBorder(null);
	    nextCheckListPanel.add(nextCheckScroll);
        nextCheckScroll.setBounds(1,1,splitCheckPanelWidth,splitPanelHeight - (splitPanelHeight / 15));
        nextCheckScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        // Add the up/down buttons
        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1,splitPanelHeight - (splitPanelHeight / 15) + 1,1,splitPanelHeight / 15);
        nextCheckListPanel.add(emptyPanel);
        nextCheckScrollDown = new JLabel();
        nextCheckListPanel.add(nextCheckScrollDown);
        if (scrollDownButtonImage == null)
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON",splitCheckPanelWidth / 2,splitPanelHeight / 15,"");
        nextCheckScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        nextCheckScrollDown.setBounds((splitCheckPanelWidth / 2) - 1,splitPanelHeight - (splitPanelHeight / 15) + 1,splitCheckPanelWidth / 2,splitPanelHeight / 15);
        nextCheckScrollDown.addMouseListener
        (
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                    Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    nextCheckList.scrollRectToVisible(new Rectangle(0,bottom + 20,10,10));
                }
            }
        );
        nextCheckScrollUp = new JLabel();
        nextCheckListPanel.add(nextCheckScrollUp);
        if (scrollUpButtonImage == null)
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON",splitCheckPanelWidth / 2,splitPanelHeight / 15,"");
        nextCheckScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        nextCheckScrollUp.setBounds(1,splitPanelHeight - (splitPanelHeight / 15) - 1,splitCheckPanelWidth / 2,splitPanelHeight / 15);
        nextCheckScrollUp.addMouseListener
        (
            new java.awt.event.MouseAdapter()
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt)
                {
                   Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                   int top = viewRectangle.y;
                   nextCheckList.scrollRectToVisible(new Rectangle(0,top - 20,10,5));
                }
            }
        );
        // Load this order and add to the list
        Order nextCheckOrder = null;
        // Returning to an existing check reuses its order. Because checks are visited one step at
        // a time, orders always holds at least nextCheckNumber - 1 entries here, so a new order
        // appended below lands at index nextCheckNumber - 1.
        if (orders.size() >= nextCheckNumber)
            nextCheckOrder = (Order)orders.get(nextCheckNumber - 1);
        // if such an order is not already created, create it
        if (nextCheckOrder == null)
        {
            // A new check takes its user, remote-display flag, carry-out flag and table from the
            // original order, and its timestamp is now.
            nextCheckOrder = new Order();
            Date now = new Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            // Every new check starts with automatic gratuity switched on, whatever the original
            // order has.
            nextCheckOrder.autoGratuity = true;
            // Usually empty for a brand-new check, since getNextOrderId only sets the label's text
            // when an id already exists.
            nextCheckOrder.orderId = nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;
            orders.add(nextCheckOrder);
        }
        else if (nextCheckOrder.lineItems != null)
            setListData(nextCheckList,nextCheckOrder.lineItems);
    }
 
    /**
     * Moves the selected rows between the two lists and their orders. With destinationList 0 they
     * go from the shown check into check 1; otherwise from check 1 into orders[destinationList].
     * Seat headers are skipped, and counts, scroll labels and guest counts are refreshed
     * afterwards.
     */
    @SuppressWarnings("unchecked")
    private void moveSelectedItems()
    {
        if (destinationList == 0)
        {
            // The selection can include follow-on rows that the renderer added, so modifiers
            // travel with their main item.
            int[] selectedIndices = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0)
            {
                Order originalOrder = (Order)orders.get(0);
                Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;

                // move each item, fix up the selected indexes
                for (int i=0;i<selectedNumber;i++)
                {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    // make sure this isn't a seat label item
                    if (selectedListItem.id == -1)
                        continue;
                    // Match the selected list item with the line item
                    // in the source order line items
                    int selectedIndex = sourceOrderItems.indexOf(selectedListItem);
                    // Each list row is found in the order's vector by indexOf, and the element
                    // found there is the one moved.
                    LineItem selectedItem = (LineItem)sourceOrderItems.get(selectedIndex);
                    originalOrderItems.add(selectedItem);
                }
                // Only the left list is redrawn at this point. The right list's model must stay
                // unchanged until the removal loop below has read the same selected indexes.
                setListData(originalList,originalOrderItems);
                // Update the order line items vector
                originalOrder.lineItems = originalOrderItems;
                // Removes the items by object from the source vector, after all of them have been
                // copied across.
                for (int i=selectedNumber - 1;i>=0;i--)
                {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    // make sure this isn't a seat label item
                    if (selectedListItem.id == -1)
                        continue;
                    sourceOrderItems.remove(selectedListItem);
                }
                setListData(nextCheckList,sourceOrderItems);
                // Update the order line items vector
                sourceOrder.lineItems = sourceOrderItems;
            }
        }
        else
        {
            int[] selectedIndices = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0)
            {
                Order originalOrder = (Order)orders.get(0);
                // orders[destinationList] must already exist; moving right uses the shown check,
                // which createNextCheckList guarantees.
                Order destinationOrder = (Order)orders.get(destinationList);
                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                // If no orders on the destination list, create the vector
                if (destinationOrderItems == null)
                    destinationOrderItems = new Vector();

                // move each item, fix up the selected indexes
                for (int i=0;i<selectedNumber;i++)
                {
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    // make sure this isn't a seat label item
                    if (selectedListItem.id == -1)
                        continue;
                    // Match the selected list item with the line item
                    // in the original order line items
                    int selectedIndex = originalOrderItems.indexOf(selectedListItem);
                    LineItem selectedItem = (LineItem)originalOrderItems.get(selectedIndex);
                    // A check that has never held items gets a fresh vector here, which is then
                    // stored on the order.
                    destinationOrderItems.add(selectedItem);
                }
                // The destination is drawn into the right list, which is correct because every
                // caller points destinationList at the shown check.
                setListData(nextCheckList,destinationOrderItems);
                // Set the destination list
                destinationOrder.lineItems = destinationOrderItems;

                // Now we must remove the items from the original items
                // List
                for (int i=selectedNumber - 1;i>=0;i--)
                {
                    // The left list's model is still the old one here, so these indexes still
                    // point at the moved rows.
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    // make sure this isn't a seat label item
                    if (selectedListItem.id == -1)
                        continue;
                    originalOrderItems.remove(selectedListItem);
                }
                setListData(originalList,originalOrderItems);
                // Now update the original order
                originalOrder.lineItems = originalOrderItems;
            }
        }
        // The counts depend on the new item lists, so they are refreshed only after both sides
        // have been rebuilt.
        updateNumberOfChecks();
        checkScrollButtonDisplay();
        updateGuestCounts();
    }
    
    /**
     * Updates the guest count of each check from the seats on its items
     */
    @SuppressWarnings(value="unchecked")
    private void updateGuestCounts()
    {
        // For each order we need to see how many seats are noted
        for (int i=0;i<nextCheckNumber;i++)
        {
            // Covers checks 1 through nextCheckNumber, which all exist in orders by this point. A
            // check with no items gets a guest count of 0.
            Order order = (Order)orders.get(i);
            if ((order.lineItems == null) || (order.lineItems.isEmpty()))
                guestCounters.set(i,0);
            else
            {
                int seatCount = 0;
                int seatNumber = 0;
                // Starts from the stored count, which the seat count can override below.
                int guestCount = (Integer)guestCounters.get(i);
                int lineLen = order.lineItems.size();
                for (int j=0;j<lineLen;j++)
                {
                    // SeatSort reorders the order's own vector in place, which keeps equal seat
                    // numbers next to each other for the count below.
                    Collections.sort(order.lineItems,new SeatSort());
                    LineItem lineItem = (LineItem)order.lineItems.get(j);
                    // Counts changes of seat number starting from 0. Seats 0, 1, 1, 3 count 2
                    // seats; items only at seat 0 count none.
                    if (lineItem.sort != seatNumber)
                    {
                        seatCount++;
                        seatNumber = lineItem.sort;
                    }
                }
                // If the guest count doesn't match the number of seats and
                // the number of seats isn't zero then
                // we will adjust the guest count to match the number of seats
                if ((guestCount != seatCount) && (seatCount != 0))
                    guestCount = seatCount;
                // If the guest count is zero, set to 1
                if (guestCount == 0)
                    guestCount = 1;
                // Worked example: a stored count of 4 with items on seats 1 and 2 becomes 2. A
                // stored 0 with no seats becomes 1, so a check with items always has at least one
                // guest.
                guestCounters.set(i, guestCount);
            }
        }
        Image labelImage = core.getGraphicImage("MessageText",origGuestCountText.getWidth(),origGuestCountText.getHeight(),""+guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(labelImage));
        // Only the labels for check 1 and the shown check exist, so only those two are redrawn.
        labelImage = core.getGraphicImage("MessageText",nextGuestCountText.getWidth(),nextGuestCountText.getHeight(),""+guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setIcon(new ImageIcon(labelImage));
    }
    
    /**
     * Counts the checks that have items and updates the footer label
     */
    @SuppressWarnings(value="unchecked")
    private void updateNumberOfChecks()
    {
        totalCheckNumber = 0;
        int len = orders.size();
        for (int i=0;i<len;i++)
        {
            Order order = (Order)orders.get(i);
            // Checks without items are left out. Orders whose items number 3, 0 and 2 give a total
            // of 2.
            if ((order.lineItems != null) && (!order.lineItems.isEmpty()))
                totalCheckNumber++;
        }
        Image labelImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT",numberOfChecksLabel.getWidth(),numberOfChecksLabel.getHeight(),core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(labelImage));
    }
    
    /**
     * @return True if next check button should be on
     */
    @SuppressWarnings(value="unchecked")
    private boolean determineNextCheckButtonState()
    {
        // Scans the orders after the shown check, starting at index currentCheckNumber. Next is
        // enabled only if a later check holds items, so empty trailing checks are not offered.
        // With four orders and check 2 shown, indexes 2 and 3 are checked.
        boolean enabled = false;
        
        int len = orders.size();
        // only check if there are more orders than the current
        if (len > currentCheckNumber)
        {
            // Start with current check number as index, so we don't
            // revalidate current order for content
            for (int i=currentCheckNumber;i<len;i++)
            {
                Order order = (Order)orders.get(i);
                if ((order.lineItems != null) && (!order.lineItems.isEmpty()))
                    enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Set the order
     * @param orderId Order Id to set
     */
    public void setOrderId(String orderId)
    {
        // this orderId is for the main order only
        int len = orders.size();
        // Applies only to check 1 and then retries the save. saveOrders stops to ask for an id
        // when check 1 has neither an id nor a table, and with an id set it carries on.
        if (len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            thisOrder.orderId = orderId;
            saveOrders();
        }
    }

    /**
     * Set table
     * @param table Table to set
     */
    public void setTable(Table table)
    {
        int len = orders.size();
        if (len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            // Stores the table's name on check 1 and retries the save, in the same way setOrderId
            // does.
            thisOrder.table = table.name;
            saveOrders();
        }
    }

    /**
     * Saves the orders back to the server
     */
    @SuppressWarnings(value="unchecked")
    public void saveOrders()
    {
        // Save each order back to the server
        boolean success = true;
        String result = "";
        Order mainOrder = null;
        // Check 1 has to be named first; the other checks take their generated names from it.
        int len = orders.size();
        // If there is no order id on the main order and no table, go to order id screen
        if (len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            // Set the main one
            mainOrder = thisOrder;
            
            // With neither an order id nor a table, saving stops here. The core's order id screen
            // opens with the split flag kept on, and nothing is sent to the server.
            if (((thisOrder.orderId == null) || (thisOrder.orderId.length() == 0)) && ((thisOrder.table == null) || (thisOrder.table.length() == 0)))
            {
                // Save a flag to remember it was this screen that
                // brought us to the orderId screen
                core.setIsSplitting(true);
                // now open up orderId view
                core.getOrderId();
                return;
            }
        }
        
        // Checks whose lineItems were never set are skipped. A check emptied by moving items out
        // still has a vector and is still saved.
        for (int i=0;i<len;i++)
        {
            Order thisOrder = (Order)orders.get(i);
            // If there is no order or no lineItems, then this check has
            // not been started so no reason to save it
            if ((thisOrder != null) && (thisOrder.lineItems != null))
            {
                // If there is no orderId or Table on a secondary order,
                // we want to generate one based on the orderId of the
                // main order and the index of this check
                if (((thisOrder.orderId == null) || (thisOrder.orderId.length() == 0)) && ((thisOrder.table == null) || (thisOrder.table.length() == 0)))
                {
                    // Unnamed checks get check 1's id plus their index, for example A12-2 for
                    // orders[2] (check 3); this matches the name getNextOrderId shows.
                    thisOrder.orderId = mainOrder.orderId + "-" + i;
                    thisOrder.table = mainOrder.table;
                }
                // Remove the taxes from the order if there are no items on it
                if (thisOrder.lineItems.isEmpty())
                {
                    // An empty check is saved without tax authorities.
                    thisOrder.taxAuthorities = null;
                }
                // Each check is saved with the guest count kept at the same index.
                thisOrder.guestCount = (Integer)guestCounters.get(i);
                result = core.saveOrder(thisOrder);
                success = core.checkServerReturnStatus(result,"Save");
                // Saving stops at the first check the core reports as failed. Checks saved before
                // it stay saved, and the screen stays open.
                if (!success)
                    break;
                else
                    core.invoiceVoidedOrder(thisOrder);
            }
        }
        if (success)
        {
            core.setIsSplitting(false);
            // After a full save, check 1 becomes the core's current order, and the screen closes.
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
        // On error, stay on the screen
    }
   
    /**
     * This method switches back to the default View
     */
    private void exitScreen()
    {
        // Hides the shared panel and hands control back to the core's default screen.
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    /**
     * Called from the renderer for every painted row. It finds the row's main item (its own id
     * when masterItem is 0) and brings that row's selection into line, then cascades the same
     * state down to all follow-ons. For example, painting a selected modifier id 7 with masterItem
     * 5 selects row 5, then every row whose masterItem is 5.
     */
    private void checkForFollowOns(JList list,LineItem lineItem,boolean isSelected)
    {
        // If this is a seat header item don't do anything
        if (lineItem.id == -1)
            return;
        int masterItemKey = 0;
        if (lineItem.masterItem == 0)
            masterItemKey = lineItem.id;
        else
            masterItemKey = lineItem.masterItem;
        
        int listLen = list.getModel().getSize();
        for (int i=0;i<listLen;i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if (thisItem.id == masterItemKey)
            { 
                // See if this line item is selected
                boolean alreadySelected = checkIfSelected(list,i);
                
                // Changes the selection only when it differs, so repeated repaints settle instead
                // of toggling rows back and forth.
                if ((isSelected) && (!alreadySelected))
                    list.addSelectionInterval(i,i);
                else if ((!isSelected) && (alreadySelected))
                    list.removeSelectionInterval(i,i);
                checkForNestedFollowOns(thisItem.id,list,isSelected); 
                // Only the first row with the main item's id is used.
                break;
            }
        }
        // Follow-on changes alter the selection counts, so the Split/Combine button is
        // re-evaluated.
        updateSplitItem();
    }
    
    /**
     * Goes down the masterItem links depth-first, setting every descendant of masterId to the
     * requested selection state.
     */
    private void checkForNestedFollowOns(int masterId,JList list, boolean isSelected)
    {
        int listLen = list.getModel().getSize();
        for (int i=0;i<listLen;i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if (thisItem.masterItem == masterId)
            {
                // See if the line item is selected
                boolean alreadySelected = checkIfSelected(list,i);
                
                if ((isSelected) && (!alreadySelected))
                    list.addSelectionInterval(i,i);
                else if ((!isSelected) && (alreadySelected))
                    list.removeSelectionInterval(i,i);
                checkForNestedFollowOns(thisItem.id,list,isSelected); 
            }
        }
    }
    
    /**
     * Method will see if a redeemable item can be selected or not
     * @param list List to check
     * @param lineItem Line item to check
     * @param isSelected Line item is selected
     * @param index Index of line item selected
     */
    @SuppressWarnings(value="unchecked")
    private void checkForRedeemable(JList list,LineItem lineItem,boolean isSelected,int index)
    {
        // make sure this isn't a seat header
        if (lineItem.id == -1)
            return;
        // Now see if this item is selectable
        boolean resetSelection = false;
        
        // Only a redeemable item with a zero price is checked.
        // If the price is greater than zero don't change anything
        if ((isSelected) && (lineItem.loyaltyRedeemable) && (lineItem.price < .0001))
        {
            // Applies only to a selected, loyalty-redeemable row priced below a hundredth of a
            // cent. Such a row stays selected only if check 1 and the shown check both have
            // customers with the same code; otherwise it is deselected.
            Order origOrder = (Order)orders.get(0);
            Order splitOrder = (Order)orders.get(nextCheckNumber - 1);
            if ((origOrder.customer != null) && (splitOrder.customer != null))
            {
                // The found codes must match
                if (!origOrder.customer.code.equals(splitOrder.customer.code))
                    resetSelection = true;
            }
            // If no customer, do not allow
            else
                resetSelection = true;
        }
        // Only the one row at index is deselected; the rest of the selection is left alone.
        if (resetSelection)
            list.removeSelectionInterval(index,index);
    }
    
      /**
     * Method will see if an item is already selected or not
     * @param list List to check
     * @param index Row to check
     */
    private boolean checkIfSelected(JList list,int index)
    {
        // Linear scan over the list's selected indexes; returns true when index appears among
        // them.
        boolean isSelected = false;
        int[] selected = list.getSelectedIndices();
        int len = selected.length;
        for (int i=0;i<len;i++)
        {
            if (selected[i] == index)
            {
                isSelected = true;
                break;
            }
        }
       
        return isSelected;
    }
    
    /**
     * Increment guest count
     * @param counter to increment or decrement
     * @param increment Boolean to increment or dectrement 
     */
    private void incrementGuestCount(int counter, boolean increment)
    {
        // counter is an index into guestCounters. Plus has no upper limit, while minus stops at 0,
        // so a count of 0 stays 0.
        int guestCount = (Integer)guestCounters.get(counter);
        if (increment)
            guestCounters.set(counter, ++guestCount);
        else
        {
            guestCount--;
            if (guestCount < 0)
                guestCount = 0;
            guestCounters.set(counter, guestCount);
        }
        // Index 0 belongs to the left label; any other index is drawn on the right label, which
        // always shows the current check.
        if (counter == 0)
        {
            Image labelImage = core.getGraphicImage("MessageText",origGuestCountText.getWidth(),origGuestCountText.getHeight(),""+guestCount);
            origGuestCountText.setIcon(new ImageIcon(labelImage));
        }
        else
        {
            Image labelImage = core.getGraphicImage("MessageText",nextGuestCountText.getWidth(),nextGuestCountText.getHeight(),""+guestCount);
            nextGuestCountText.setIcon(new ImageIcon(labelImage));
        }
    }

    /**
     * Method will check to see if the order split button can be enabled
     */
    private void updateSplitItem()
    {
        // Split needs exactly one selected row in either list. Combine needs more than one
        // selected row in a single list, all real items sharing one itemId; seat headers are
        // ignored. For example, two rows with the same itemId enable Combine, while one different
        // row turns it off.
        splitItemEnabled = false;
        combineItemEnabled = false;
        // Check the original list first
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        // Check the next check list second
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        // Also runs before the right list exists, since the renderer can call it while check 1 is
        // first being drawn.
        if (nextCheckList != null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        // We can split if only one item is selected in one list
        if ((originalListSelectCount == 1) || (nextCheckListSelectCount == 1))
            splitItemEnabled = true;
        // Check to see if we have more than one item selected in a list
        // The same item (item id)
        if (originalListSelectCount > 1)
        {
            // The left list is checked first; the right list is only looked at when the left has
            // one row or none selected.
            combineItemEnabled = true;
            String selectedItemId = null;
            for (int i=0;i<originalListSelectCount;i++)
            {
                LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(originalListselectedIndices[i]);
                // make sure this isn't a seat label item
                if (selectedListItem.id == -1)
                    continue;
                if (selectedItemId == null)
                    selectedItemId = selectedListItem.itemId;
                else if (!selectedItemId.equals(selectedListItem.itemId))
                {
                    combineItemEnabled = false;
                    break;
                }
            }
        }
        else if (nextCheckListSelectCount > 1)
        {
            combineItemEnabled = true;
            String selectedItemId = null;
            for (int i=0;i<nextCheckListSelectCount;i++)
            {
                LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                // make sure this isn't a seat label item
                if (selectedListItem.id == -1)
                    continue;
                if (selectedItemId == null)
                    selectedItemId = selectedListItem.itemId;
                else if (!selectedItemId.equals(selectedListItem.itemId))
                {
                    combineItemEnabled = false;
                    break;
                }
            }
        }
        if (splitCombineButton != null)
        {
            if (splitItemButtonImage == null)
                splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON",splitCombineButton.getWidth(),splitCombineButton.getHeight(),core.getLiteral("Split item"));
            if (splitItemButtonImageDisabled == null)
                splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE",splitCombineButton.getWidth(),splitCombineButton.getHeight(),core.getLiteral("Split item"));
            // The combine image is built only here, on first need, sized to the button as it is at
            // that moment.
            if (combineItemButtonImage == null)
                combineItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE",splitCombineButton.getWidth(),splitCombineButton.getHeight(),core.getLiteral("Combine"));
            if (splitItemEnabled)
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
            else
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
            // When both flags are set, the combine icon is shown, although pressing the button
            // still splits.
            if (combineItemEnabled)
                splitCombineButton.setIcon(new ImageIcon(combineItemButtonImage));
        }
    }

    /**
     * Splits the single selected row into splitCount rows. Quantity is divided and vatGross
     * recomputed; the copies get new line ids, and the last copy takes any leftover difference.
     * Worked example: 10.00 with quantity 1 split 3 ways gives 3.33 each, a running total of 9.99,
     * so the last copy becomes 3.34.
     */
    private void splitItem()
    {
        // Check the original list first
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        // Check the next check list second
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList != null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        // We can split if only one item is selected in one list
        if (originalListSelectCount == 1)
        {
            Order originalOrder = (Order)orders.get(0);
            // Built from the list model, headers included, so the selected list index points at
            // the same row in this vector.
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for (int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            // Get the item total
            double itemTotal = selectedListItem.vatGross;
            // The original total and quantity are kept, so the rounding drift can be measured
            // afterwards.
            double itemQuantity = selectedListItem.quantity;
            // Get the split count
            int splitCount = Integer.valueOf(splitCountText.getText());
            // Now get the amount per item
            double perItemCost = Math.round((itemTotal/splitCount) * 100) / 100.0;
            // Adjust the quantity as well, in case this item has a quantity greater than 1
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            // And adjust the item total
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price) * 100) / 100.0;
            // Set the change price user
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            // From here on the selected row holds its reduced share, and each copy starts as a
            // clone of it.
            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            // make the new line items
            for (int i=1;i<splitCount;i++)
            {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                // Copies draw their ids from the order's nextLineNumber counter and advance it.
                newLineItem.id = originalOrder.nextLineNumber++;
                // Adding i to the current time gives each copy a distinct created value.
                newLineItem.created = new Date().getTime() + i;
                // The running total adds perItemCost for each copy, not the copy's own vatGross.
                splitItemTotal += perItemCost;
                splitItemQuantity += newLineItem.quantity;
                if (i == splitCount - 1)
                {
                    // Check if the split items equal the total item total
                    double totalDiff = itemTotal - splitItemTotal;
                    // Only the last copy is adjusted, and only for a gap larger than 0.0001.
                    if ((totalDiff < -.0001) || (totalDiff > .0001))
                        newLineItem.vatGross += totalDiff;
                    // Check if the split item quantities equal the total item quantity
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if ((quantityDiff < -.0001) || (quantityDiff > .0001))
                        newLineItem.quantity += quantityDiff;
                }
                originalOrderItems.add(newLineItem);
            }
            setListData(originalList,originalOrderItems);
            // Writes the rows, minus headers, back onto check 1's item vector.
            updateOrderLineItems(originalOrder, originalOrderItems);
        }
        else if (nextCheckListSelectCount == 1)
        {
            // Same steps as above for the shown check; here the selected row is reduced before the
            // vector is built, and both hold the same object.
            LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
            // Get the item total
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            // Get the split count
            int splitCount = Integer.valueOf(splitCountText.getText());
            // Now get the amount per item
            double perItemCost = Math.round((itemTotal/splitCount) * 100) / 100.0;
            // Adjust the quantity as well, in case this item has a quantity greater than 1
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            // And adjust the item total
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price) * 100) / 100.0;
            // Set the change price user
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for (int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            // make the new line items
            for (int i=1;i<splitCount;i++)
            {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                // Copies on the right take their ids from the shown check's counter.
                newLineItem.id = sourceOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal += perItemCost;
                splitItemQuantity += newLineItem.quantity;
                if (i == splitCount - 1)
                {
                    // Check if the split items equal the total item total
                    double totalDiff = itemTotal - splitItemTotal;
                    if ((totalDiff < -.0001) || (totalDiff > .0001))
                        newLineItem.vatGross += totalDiff;
                    // Check if the split item quantities equal the total item quantity
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if ((quantityDiff < -.0001) || (quantityDiff > .0001))
                        newLineItem.quantity += quantityDiff;
                }
                sourceOrderItems.add(newLineItem);
            }
            setListData(nextCheckList,sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }
    
    /**
     * Merges the selected rows of one list into the first selected one: it sums vatGross and
     * quantity and sets price to total / quantity. The other selected rows are voided. Worked
     * example: rows of 5.00 (quantity 1) and 9.00 (quantity 2) become one row of 14.00, quantity
     * 3, price round(466.67) / 100 = 4.67.
     */
    private void combineItems()
    {
        // Check the original list first
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        // Check the next check list second
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList != null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        // Check to see if we have more than one item selected in a list
        if (originalListSelectCount > 1)
        {
            Order originalOrder = (Order)orders.get(0);
            // Built from the list model so that the selected list indexes match positions in this
            // vector.
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for (int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            double combinedTotal = 0;
            double combinedQuantity = 0;
            for (int i=0;i<originalListSelectCount;i++)
            { 
                LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal += selectedListItem.vatGross;
                combinedQuantity += selectedListItem.quantity;
            }
            // Now set up the first item
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            // Set the vat total and quantity
            selectedListItem.vatGross = combinedTotal;
            // Quantity is rounded to three decimals, and price to two.
            selectedListItem.quantity = Math.round(combinedQuantity * 1000) / 1000.0;
            selectedListItem.price = Math.round((combinedTotal/combinedQuantity) * 100) / 100.0;
            // The merged row is stamped with the current user's id, as a split row is.
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            // void out the remaining items
            for(int i=1;i<originalListSelectCount;i++)
            {
                // Each further row is marked void and do-not-print. Rows with those flags get a
                // height of 0 in SplitCheckItemPanel, so they disappear from the list.
                selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]);
                // make this a status void
                selectedListItem.status = "V";
                // Set do not print
                selectedListItem.doNotPrint = true;
                // Worked example with orderNumber 57, so 57 * 1000 = 57000: id 90000 differs by
                // 33000 and is just zeroed in place; id 57003 (difference 3) and id 12 (not over
                // 1000) get a negative void line instead.
                if ((selectedListItem.id > 1000) &&
                    (((originalOrder.orderNumber * 1000) - selectedListItem.id > 1000) ||
                    ((originalOrder.orderNumber * 1000) - selectedListItem.id < -1000)))
                {
                    // No void item needed, just wipe out the totals
                    selectedListItem.quantity = 0.0;
                    selectedListItem.total = 0.0;
                    selectedListItem.vatTax1 = 0.0;
                    selectedListItem.vatTax2 = 0.0;
                    selectedListItem.vatGross = 0.0;
                }
                else
                {
                    // Create a void item to send to the server
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    // The void line is cloned after the void status and print flag were set, and
                    // it takes a new id from the order's counter.
                    voidLineItem.id = originalOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;
                    // And adjust these totals
                    voidLineItem.quantity = voidLineItem.quantity * -1.0;
                    voidLineItem.total = voidLineItem.total * -1.0;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1.0;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1.0;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1.0;
                    // Appended after the original rows, and later sent to the server as part of
                    // the order.
                    originalOrderItems.add(voidLineItem);
                }
            }
            setListData(originalList,originalOrderItems);
            // Replaces check 1's items with the rows as they are now, headers removed.
            updateOrderLineItems(originalOrder, originalOrderItems);
        }
        else if (nextCheckListSelectCount > 1)
        {
            // Same merge for the shown check, using its own order's line counter for void lines.
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for (int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            double combinedTotal = 0;
            double combinedQuantity = 0;
            for (int i=0;i<nextCheckListSelectCount;i++)
            {
                LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]);
                combinedTotal += selectedListItem.vatGross;
                combinedQuantity += selectedListItem.quantity;
            }
            // Now set up the first item
            LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[0]);
            // Set the vat total
            selectedListItem.vatGross = combinedTotal;
            selectedListItem.quantity = Math.round(combinedQuantity * 1000) / 1000.0;
            selectedListItem.price = Math.round((combinedTotal/combinedQuantity) * 100) / 100.0;
            // Set the change price user
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            // void out the remaining items
             for(int i=1;i<nextCheckListSelectCount;i++)
            {
                selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]);
                // make this a status void
                selectedListItem.status = "V";
                // Set do not print
                selectedListItem.doNotPrint = true;
                if ((selectedListItem.id > 1000) &&
                    (((sourceOrder.orderNumber * 1000) - selectedListItem.id > 1000) ||
                    ((sourceOrder.orderNumber * 1000) - selectedListItem.id < -1000)))
                {
                    // No void item needed, just wipe out the totals
                    selectedListItem.quantity = 0.0;
                    selectedListItem.total = 0.0;
                    selectedListItem.vatTax1 = 0.0;
                    selectedListItem.vatTax2 = 0.0;
                    selectedListItem.vatGross = 0.0;
                }
                else
                {
                    // Create a void item to send to the server
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    voidLineItem.id = sourceOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;
                    // And adjust these totals
                    voidLineItem.quantity = voidLineItem.quantity * -1.0;
                    voidLineItem.total = voidLineItem.total * -1.0;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1.0;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1.0;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1.0;
                    sourceOrderItems.add(voidLineItem);
                }
            }
            setListData(nextCheckList,sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * Replaces the order's items with the non-header rows of lineItems. order.lineItems must
     * already exist, and lineItems must be a different vector, since the order's vector is cleared
     * first. Every caller passes a freshly built one.
     */
    @SuppressWarnings(value="unchecked")
    private void updateOrderLineItems(Order order,Vector lineItems)
    {
        order.lineItems.clear();
        // The list items include the seat headers, so only the
        // real line items are put back on the order
        int len = lineItems.size();
        for (int i=0;i<len;i++)
        {
            LineItem lineItem = (LineItem)lineItems.get(i);
            if (lineItem.id != -1)
                order.lineItems.add(lineItem);
        }
    }

    private void getNextOrderId()
    {
        String orderId = "";

        // Shows the id of check nextCheckNumber when that check already has one, and then locks
        // the label. Otherwise it shows a suggested name, for example Order Id:A12-2 for check 3,
        // matching what saveOrders would generate. The existing order's orderId must not be null.
        if ((orders != null) && (orders.size() > nextCheckNumber - 1))
        {
            Order thisOrder = (Order)orders.get(nextCheckNumber - 1);
            if (thisOrder != null)
            {
                if (!thisOrder.orderId.isEmpty())
                    orderId = thisOrder.orderId;
            }
        }
        // Here the label's text is left as it is; only its icon shows the suggestion.
        if (orderId.isEmpty())
        {
            // show the main order id with the check number added
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT",nextOrderId.getWidth(),nextOrderId.getHeight(),core.getLiteral("Order Id") + ":" + currentOrder.orderId + "-" + (nextCheckNumber - 1));
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(true);
        }
        else
        {
            // Just show this information that it cannot be changed
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT",nextOrderId.getWidth(),nextOrderId.getHeight(),core.getLiteral("Order Id") + ":");
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(false);
            // The text carries the existing id, which Accept copies back into the order.
            nextOrderId.setText(orderId);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings({ "unchecked", "serial" })
	private void initComponents()
    {
        // Window options only; this frame is never made visible in this code. The screen itself
        // lives in the core's panel.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {

    }

    /**
     * Ends the whole Java process with status 0, not just this screen.
     */
    @Override
    public void abort()
    {
        System.exit(0);
    }

    @Override
    public void orderListPanelDragged(String listName, int y)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Class draws the list items in a certain way
     */
    private class MyListCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Creates a new SplitCheckItemPanel for every row on every paint. Bundle children are
         * marked as group items. Selected, even and odd rows get their own colours, and seat
         * headers override them when seats are shown. Rendering also applies the follow-on and
         * redeemable rules, so the selection can change as a side effect of painting.
         */
        @Override
        public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
        {
            Color background = null;

            LineItem lineItem = (LineItem)value;

            boolean isGroupItem = false;

            if (lineItem.masterItem > 0)
            {
                // A row counts as a group item only when its master row, found in the same list,
                // is a bundle.
                boolean isBundle = masterIsBundle(list,lineItem.masterItem);
                if (isBundle)
                    isGroupItem = true;
            }

            SplitCheckItemPanel label = new SplitCheckItemPanel(lineItem,isSelected,isGroupItem);

            // Set background color
            if (isSelected)
                background = selectedRowBackgroundColor;
            else if ((index % 2) == 0)
                background = evenRowBackgroundColor;
            else
                background = oddRowBackgroundColor;
            // If a seat label, add seat label background color
            if (core.getShowSeats() && (lineItem.id == -1))
                background = headerRowBackgroundColor;

            label.setBackground(background);

            // Automatically select a follow-on item
            checkForFollowOns(list,lineItem,isSelected);
            // See if this is a redeemable item
            checkForRedeemable(list,lineItem,isSelected,index);
             // Return the label
            return label;
        }

        /**
         * Linear search for the first row whose id equals masterItem. If no such row is in the
         * list, it returns false.
         */
        private boolean masterIsBundle(JList list,int masterItem)
        {
            boolean isBundle = false;

            int len = list.getModel().getSize();
            for (int i=0;i<len;i++)
            {
                LineItem thisLine = (LineItem)list.getModel().getElementAt(i);
                if (thisLine.id == masterItem)
                {
                    isBundle = thisLine.isBundle;
                    break;
                }
            }

            return isBundle;
        }
    }

    /**
     * Draws one list row: the description, the price right-aligned in the last fifth of the row,
     * and a second quantity @ unit price line when quantity is not 1. Void or hidden rows get
     * height 0, so they take no space.
     */
    public class SplitCheckItemPanel extends JPanel
    {
        LineItem lineItem = null;
        Font font = null;
        boolean isSelected = false;
        int panelWidth = 0;
        int panelHeight = 0;
        /**
         * Becomes 2 in the constructor for any real item whose quantity is not exactly 1, such as
         * 0.5 or 2.
         */
        int lineCount = 1;
        boolean isGroupItem = false;
        /**
         * Two decimals with grouping: 1234.5 prints as 1,234.50.
         */
        DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
        /**
         * One to three decimals: 2 prints as 2.0 and 0.333333 as 0.333.
         */
        DecimalFormat quantityFormat = new DecimalFormat("#,##0.0##");

        public SplitCheckItemPanel(LineItem lineItem,boolean isSelected,boolean isGroupItem)
        {
            this.lineItem = lineItem;
            this.isSelected = isSelected;
            this.isGroupItem = isGroupItem;
            font = rowFont;
            // Five pixels narrower than the list column, for example 121 for a 126-wide column.
            panelWidth = splitCheckPanelWidth - 5;
            // Now check the quantity
            if (lineItem.id != -1)
            {
                if ((lineItem.quantity < 1.0) || (lineItem.quantity > 1.0))
                    lineCount++;
            }
            JLabel myLabel = new JLabel();
            FontMetrics fontMetrics = myLabel.getFontMetrics(font);
            // Height is the font height per line plus 10 pixels; a 20-pixel font on two lines
            // gives 50.
            panelHeight = ((fontMetrics.getHeight()) * lineCount) + 10;
            // If this is a void item or a void order item
            if (((lineItem.doNotPrint) && (!isGroupItem)) || (lineItem.status.equalsIgnoreCase("V")))
                panelHeight = 0;
            // A row is hidden (height 0) when it is void, or marked do-not-print without being a
            // bundle child.
            setPreferredSize(new Dimension(panelWidth,panelHeight));
            setBorder(null);
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);
            Rectangle bounds = getBounds();
            double recHeight = bounds.height;
            float xPosition = 5.0f;
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(font);
            FontMetrics fm = g2.getFontMetrics();
            // use the font height to determine y placement
            int textHeight = fm.getHeight();
            float fontFactor = (textHeight / 24.0f);
            // The text block is centred, then the baseline is pushed down by 20 pixels scaled to
            // the font height. For a 50-pixel row, 20-pixel font and two lines: (50 - 40) / 2 + 20
            // * 20 / 24 = 5 + 16.67 = 21.67.
            float yPosition = (((float)(recHeight - (textHeight * lineCount)) / 2.0f) + (20 * fontFactor));
            // Set the color
            String displayText = "";
            if (isGroupItem)
                displayText = ScreenUtilities.getEllipsistext("  " + lineItem.itemDescription,fm,((int)(panelWidth * 0.8) - 20));
            else
                displayText = ScreenUtilities.getEllipsistext(lineItem.itemDescription,fm,((int)(panelWidth * 0.8) - 20));

            // Seat headers and loyalty rows use their own colours; otherwise the colour depends on
            // group item, then selection.
            if (core.getShowSeats() && (lineItem.id == -1))
            {
                g2.setColor(rowHeaderTextColor);
                g2.drawString(displayText,xPosition,yPosition);
            }
            else if (lineItem.loyaltyRedeemable)
            {
                g2.setColor(loyaltyRowTextColor);
                g2.drawString(displayText,xPosition,yPosition);
            }
            else
            {
                if (isGroupItem)
                    g2.setColor(groupRowTextColor);
                else if (isSelected)
                    g2.setColor(selectedRowTextColor);
                else
                    g2.setColor(rowTextColor);
                g2.drawString(displayText,xPosition,yPosition);
            }
            if (lineItem.id != -1)
            {
                String priceText = priceFormat.format(lineItem.vatGross);
                // Right-aligns the price inside the last 20% of the row, minus 5 pixels. Worked
                // example: width 121 gives a limit of (int)19.2 = 19; a 30-pixel price gives
                // offset -11 and is drawn at (int)(96.8 - 11) = 85.
                int maxPriceWidth = (int)((double)(panelWidth * (0.2) - (5.0)));
                int priceWidth = fm.stringWidth(priceText);
                xPosition = maxPriceWidth - priceWidth;
                // The price is drawn in whatever colour the description used.
                g2.drawString(priceText,(int)(panelWidth * (0.8) + xPosition),yPosition);
                // Write a second line if needed
                if (lineCount > 1)
                {
                    xPosition = 20.0f;
                    yPosition += (float)(textHeight);
                    // Unit price is vatGross divided by quantity, so 9.00 for quantity 2 prints as
                    // 2.0 @ 4.50.
                    displayText = "" + quantityFormat.format(lineItem.quantity) + " @ " + priceFormat.format(lineItem.vatGross / lineItem.quantity);
                    g2.drawString(displayText,xPosition,yPosition);
                }
            }
        }
    }

    /**
     * Selection model that toggles the selection of a clicked row
     */
    public class ToggleSelectionModel extends DefaultListSelectionModel
    {
        /**
         * The list this model belongs to, used to find seat rows and to tell which of the two
         * lists was clicked.
         */
        JList theList = null;

        public ToggleSelectionModel(JList thisList)
        {
            theList = thisList;
        }

        /**
         * Turns a click into a toggle. A selected row is deselected, and an unselected row is
         * added to the selection while the other list's selection is cleared. A seat header
         * carries all rows of its seat with it. Nothing changes while an order is being loaded,
         * and a flagged press is first put off by 250 ms.
         */
        @Override
        public void setSelectionInterval(int index0,int index1)
        {
            // Calls arriving while a delay is pending are dropped, so one press toggles only once.
            if (selectionDelayRunning)
                return;

            // If the flag that we should add a delay is set, create
            // one and return
            if (startSelectionDelay)
            {
                // The delayed thread clears the flags before calling back in, so the repeat call
                // goes straight to the toggle below.
                SelectionDelay delay = new SelectionDelay(this,index0,index1);
                delay.start();
                return;
            }

            if (!isSelectingOrder)
            {
                if (isSelectedIndex(index0))
                {
                    super.removeSelectionInterval(index0,index1);
                    selectAllSeatItems(theList,index0,false);
                }
                else
                {
                    super.addSelectionInterval(index0,index1);
                    selectAllSeatItems(theList,index0,true);
                    // Only one list can hold a selection at a time, which keeps splitting,
                    // combining and moving unambiguous.
                    if (theList.equals(originalList))
                        nextCheckList.clearSelection();
                    else
                        originalList.clearSelection();
                }
            }
        }

        @Override
        public void setValueIsAdjusting(boolean isAdjusting)
        {
            // Any true value arms the delay. false is ignored, super is never called, and only
            // SelectionDelay clears the flag.
            if (isAdjusting)
            {
                if (!startSelectionDelay)
                    startSelectionDelay = true;
            }
        }
    }

    /**
     * Applies a selection change after a short delay
     */
    public class SelectionDelay extends Thread
    {
        ToggleSelectionModel model = null;
        int index0;
        int index1;

        /**
         * Holds the model and the interval to apply once the wait is over.
         */
        private SelectionDelay(ToggleSelectionModel listSelectionModel,int index0,int index1)
        {
            model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }

        @Override
        public void run()
        {
            // Blocks other selection calls for the 250 ms wait; an interrupt is reported to the
            // core and the selection is still applied.
            selectionDelayRunning = true;
            try
            {
                Thread.sleep(250);
            }
            catch (Exception ex)
            {
                core.raiseException(ex);
            }
            // Both flags are cleared before the repeat call; otherwise setSelectionInterval would
            // start another delay or return at once.
            startSelectionDelay = false;
            selectionDelayRunning = false;
            model.setSelectionInterval(index0, index1);
        }
    }

    /**
     * Class waits for the load order screen to return the order
     */
    public class WaitForSelectedOrder extends Thread
    {
        /**
         * Polls the core every 200 ms and keeps going until a selected order appears. It then runs
         * loadSelectedOrder on this thread.
         */
        @Override
        public void run()
        {
            while (true)
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException ex)
                {
                    core.raiseException(ex);
                }
                if (core.getSplitCheckOrder() != null)
                    break;
            }
            loadSelectedOrder();
        }
    };

    /**
     * This method is used to select all items that are part of the seat
     * on the list
     * @param list List where the line item is listed
     * @param lineSelected The row item in the list that was selected
     * @param isSelected Select (true) or deselect (false)
     */
    private void selectAllSeatItems(JList list,int lineSelected,boolean isSelected)
    {
        // find the line item
        LineItem selectedItem = (LineItem)list.getModel().getElementAt(lineSelected);
        // an id of -1 is a seat header
        if (selectedItem.id != -1)
            return;
        // Now try to find other items that match the seat number
        int len = list.getModel().getSize();
        // Acts only when the toggled row is a seat header (id -1). Every row sharing its sort
        // value, the header included, is then given the same selection state; for example,
        // toggling the Seat 2 header toggles every seat 2 row.
        for (int i=0;i<len;i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if (thisItem.sort == selectedItem.sort)
            {
                // See if this line item is selected
                boolean alreadySelected = checkIfSelected(list,i);

                // Changes a row only when its state differs, as in the follow-on helpers.
                if ((isSelected) && (!alreadySelected))
                    list.addSelectionInterval(i,i);
                else if ((!isSelected) && (alreadySelected))
                    list.removeSelectionInterval(i,i);
            }
        }
    }
    
    /**
     * Orders line items by seat number and then by itemId. setListData and updateGuestCounts use
     * it to group each seat's items together.
     */
    class SeatSort implements Comparator
    {
        @Override
        public int compare(Object arg0,Object arg1)
        {
            int result = 0;

            // Nulls, objects whose class is not exactly LineItem, and items with a null itemId all
            // compare as equal, so they keep no defined place.
            if ((arg0 == null) || (arg1 == null))
                return result;

            if ((!arg0.getClass().equals(LineItem.class)) || (!arg1.getClass().equals(LineItem.class)) || (((LineItem)arg0).itemId == null) || (((LineItem)arg1).itemId == null))
                return result;
            
            if (((LineItem)arg0).sort > ((LineItem)arg1).sort)
                result = 1;
            if (((LineItem)arg0).sort < ((LineItem)arg1).sort)
                result = -1;

            // Within one seat, itemId text order decides; for example, B sorts after A at the same
            // seat.
            if (result == 0)
                result = ((LineItem)arg0).itemId.compareTo(((LineItem)arg1).itemId);

            return result;
        }
    }
}
