/*
 * Lets a user divide one order's line items among several checks on a core-supplied panel, then
 * saves every resulting order through the core. orders keeps check 1 (the opening order) at index
 * 0 and check n at index n - 1, and guestCounters holds each check's guest count at the same
 * index. initialize starts a thread that waits for the core's connection, then sizes the panel and
 * loads colors. showScreen must come later, because it resets both lists and calls loadFields to
 * rebuild the components for check 1 on the left and check nextCheckNumber on the right.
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
 * Serves as the split-check module registered with the core. Although it extends JFrame, every
 * component built here is added to the core's split-check panel or to panels nested inside it, and
 * the frame itself only gets the setup in initComponents. Most state lives in package-private
 * fields shared by the builder methods, the mouse handlers and the inner classes. A rebuild
 * through loadFields replaces the component fields, while orders, guest counts and cached images
 * persist.
 */
public class SplitCheckViewILGP extends javax.swing.JFrame implements TorleNorObject, SplitCheckViewBase
{
     /**
      * Set by initialize. The builder and handler methods dereference it without a null test, so
      * they depend on initialize having run first.
      */
     TorleNorCore core = null;
     /**
      * Screen placement settings read in startProcessing under the keys Top, Left, Width and
      * Height, each a percentage of the main frame size.
      */
     Hashtable parameters = null;

     /**
      * Obtained from the core in startProcessing, then cleared and refilled by each loadFields
      * call; it stays hidden between exitScreen and the next showScreen.
      */
     JPanel posSplitCheckPanel = null;
     JLabel prevCheckButton = null;
     JLabel nextCheckButton = null;

     /**
      * The order that was current in the core when showScreen ran. It is also stored as
      * orders.get(0), and new checks copy its user, table, remote-display and carry-out values.
      */
     Order currentOrder = null;

     /**
      * Left list, filled from orders.get(0). Its selection model is a ToggleSelectionModel, so a
      * click adds or removes one row instead of replacing the selection.
      */
     JList originalList = null;
     JPanel listBorderPanel = null;
     JScrollPane originalScroll = null;
     JLabel originalScrollUp = null;
     JLabel originalScrollDown = null;

     /**
      * Right list showing check nextCheckNumber, that is orders.get(nextCheckNumber - 1); a new
      * instance replaces it on every rebuild.
      */
     JList nextCheckList = null;
     JScrollPane nextCheckScroll = null;
     JLabel nextCheckScrollUp = null;
     JLabel nextCheckScrollDown = null;

     /**
      * Layout measurements recomputed in loadFields from the panel size and reused by
      * createNextCheckList, the renderer and checkScrollButtonDisplay; they hold 0 until the first
      * loadFields.
      */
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
      * Target of the next moveSelectedItems call: 0 moves the right list's selection into check 1,
      * and any other value is the orders index that receives the left list's selection.
      */
     int destinationList = 0;
     boolean isLoaded = false;

     boolean isDragging = false;
     /**
      * True from the Load Order press until loadSelectedOrder finishes or rejects the order. While
      * set, selection toggles, check switching, Accept and moving items to the left are ignored.
      */
     boolean isSelectingOrder = false;

     /**
      * Shared with ToggleSelectionModel and SelectionDelay. The first flag makes the next
      * selection call start a 250 ms delay thread, and the second makes selection calls arriving
      * during that delay do nothing.
      */
     boolean startSelectionDelay = false;
     boolean selectionDelayRunning = false;

     /**
      * Y coordinate of the last press in the left list; a drag counts only after the pointer moves
      * more than 15 pixels from it.
      */
     int startY = 0;

     /**
      * One Order per check, at index check number - 1. Entries are appended by
      * createNextCheckList, and loadSelectedOrder removes and reinserts at the same index, so the
      * size only grows while the screen is open.
      */
     ArrayList orders = null;
     /**
      * Order rebuilt from the XML of the current order when the screen opens; Cancel hands it back
      * to the core in place of the edited one.
      */
     Order orderCopy = null;

     JLabel nextCheckLabel = null;
     /**
      * Check number shown on the right, at least 2. The buttons change it by one at a time, which
      * keeps orders.size() at or above it once createNextCheckList has run.
      */
     int nextCheckNumber = 0;
     /**
      * Count of orders with at least one line item, shown in the footer; showScreen starts it at
      * 1.
      */
     int totalCheckNumber = 0;
     /**
      * Set to 1 at the start of loadFields and to nextCheckNumber in createNextCheckList;
      * determineNextCheckButtonState reads it as the index of the first later check.
      */
     int currentCheckNumber = 0;

     JLabel origGuestCountText = null;
     JLabel nextGuestCountText = null;

     /**
      * Guest count per check, parallel to orders. A zero is appended before a new check is first
      * shown, so that createNextCheckList can read index nextCheckNumber - 1.
      */
     ArrayList guestCounters = null;

     JLabel numberOfChecksLabel = null;

     boolean splitItemEnabled = false;
     boolean combineItemEnabled = false;
     JLabel splitCountText = null;
     /**
      * Starting value placed in the split count label on each rebuild. After that, the handlers
      * keep the count only in the label's text, in the range 2 to 9.
      */
     int splitItemCounter = 2;
     JLabel decrementSplit = null;
     JLabel incrementSplit = null;
     JLabel splitCombineButton = null;

     JLabel nextOrderId = null;

     JLabel addCheckButton = null;

    /**
     * Button and heading images are created on first use and reused by later rebuilds, so they
     * keep the sizes computed from the panel at that first build. Images whose text changes, such
     * as counts and order ids, are regenerated instead.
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
      * Row colors and font read once in startProcessing and used by MyListCellRenderer and
      * SplitCheckItemPanel for every painted row.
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


     /** Creates new form SplitCheckViewILGP */
    public SplitCheckViewILGP()
    {
        // Sets up the frame only. The screen also needs initialize to store the core and its
        // worker thread to run startProcessing before showScreen can build anything.
        initComponents();
    }

    @Override
    public void output(String data)
    {
    }

    @Override
    public void showScreen()
    {
        // Resets the split state for the core's current order. orders and guestCounters are
        // emptied and refilled with check 1, check 1's guest count and a zero count for check 2.
        // Check 2's Order is created during loadFields by createNextCheckList.
        currentOrder = core.getCurrentOrder();

        //Create a new list of orders.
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

        orders.add(currentOrder);

        //Keep a copy of the order in case the screen is closed without saving
        orderCopy = new Order(currentOrder.toXml(), true);

        //Identify the number of guests at the order
        guestCounters.add(core.getGuestCount());
        // The counter for check 2 must exist before loadFields, because createNextCheckList reads
        // guestCounters.get(nextCheckNumber - 1), and ArrayList.get throws
        // IndexOutOfBoundsException for index 1 on a one-element list.
        guestCounters.add(0);
        
        //Draw the control elements of the split check screen.
        nextCheckNumber = 2;
        // Only check 1 holds items at this point, so the footer starts at one check;
        // updateNumberOfChecks recounts after the first move.
        totalCheckNumber = 1;
        loadFields();

        core.resetLastAction();
        core.allTabViewsTurnedOff();

        // Cleared so that a Load Order wait left over from an earlier session does not keep
        // blocking selection and buttons.
        isSelectingOrder = false;

        //Set the Active view of this object.
        core.setActiveView(this);
        // The panel is shown and split mode is set only after loadFields has replaced the previous
        // session's components.
        posSplitCheckPanel.setVisible(true);
        core.setIsSplitting(true);
    }

    @Override
    public int getModuleType() {
        return 8;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        // Stores the core and settings and returns at once. The layout work runs on a
        // ProcessThread, so isLoaded stays false until startProcessing finishes on that thread.
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Polls every 200 ms until the core reports a socket connection and a POS main module, then
     * runs startProcessing on this background thread.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            //Wait for the remote core to stablish a connection.
            do
            {
                Thread thisThread = new Thread();

                try
                {
                    // Thread.sleep is static, so this pauses the ProcessThread itself. The Thread
                    // object created above is not started; it only serves as the receiver of the
                    // call.
                    thisThread.sleep(200);
                }
                catch(InterruptedException ex)
                {
                    // An interrupt is only reported to the core, and the loop keeps polling.
                    core.raiseException(ex);
                }
            }
            while(!core.getSocketConnection() || core.getPOSMainModule()==null);

            startProcessing();            
        }
    }

    private void startProcessing()
    {
        String pageTop = (String)parameters.get("Top");
        // Each setting falls back to a default percentage when absent or empty: Top 10, Left 0,
        // Width 45, Height 80. Integer.valueOf throws NumberFormatException for non-numeric text.
        if(pageTop==null || pageTop.length()==0)
        {
            pageTop = "10";
        }

        String pageLeft = (String)parameters.get("Left");
        if(pageLeft==null || pageLeft.length()==0)
        {
            pageLeft = "0";
        }

        String pageWidth = (String)parameters.get("Width");
        if(pageWidth==null || pageWidth.length()==0)
        {
            pageWidth = "45";
        }

        String pageHeight = (String)parameters.get("Height");
        if(pageHeight==null || pageHeight.length()==0)
        {
            pageHeight = "80";
        }

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Percentages are applied with integer math, multiplying before dividing. A 1000 by 800
        // main frame with the defaults gives x 0, y 80, width 450 and height 640.
        int paneX = screenSize.width*Integer.valueOf(pageLeft)/100;
        int paneY = screenSize.height*Integer.valueOf(pageTop)/100;
        int paneWidth = screenSize.width*Integer.valueOf(pageWidth)/100;
        int paneHeight = screenSize.height*Integer.valueOf(pageHeight)/100;

        posSplitCheckPanel = core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posSplitCheckPanel.setBackground(core.getBackgroundColor("POSBackground"));

        // Kept hidden until showScreen. Registration with the core is the last step, after the
        // colors are loaded and isLoaded is set.
        posSplitCheckPanel.setVisible(false);

        loadData();

        //Retrieve colors for the component element.
        selectedRowBackgroundColor = core.getBackgroundColor("SelectedItemRow");
        evenRowBackgroundColor = core.getBackgroundColor("EvenItemRow");
        oddRowBackgroundColor = core.getBackgroundColor("OddItemRow");
        headerRowBackgroundColor = core.getBackgroundColor("HeaderRow");
        rowHeaderTextColor = core.getTextColor("HeaderRow");
        loyaltyRowTextColor = core.getTextColor("LoyaltyText");
        groupRowTextColor = core.getTextColor("GroupItemText");
        selectedRowTextColor = core.getTextColor("EditText");
        rowTextColor = core.getTextColor("MessageText");
        rowFont = core.getFont("BoldDefault");

        isLoaded = true;

        //Add this object the global hash table of POSModules
        core.setPOSSplitCheckModule(this);
    }

    private void loadData()
    {

    }

    /*
     * This method builds the component fields for the Split Check View Panel. It
     * is called every time a redraw of the panel is necessary.
     */
    private void loadFields()
    {
        // Reset here and overwritten by createNextCheckList before determineNextCheckButtonState
        // reads it, so the next-check button is judged from the check shown on the right.
        currentCheckNumber = 1;
        // Removing every child drops the previous build's labels and their listeners. Fields such
        // as originalList and nextCheckList are then replaced by new instances below.
        posSplitCheckPanel.removeAll();
        posSplitCheckPanel.revalidate();

        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();

        // Derived sizes for a 1000 by 640 panel: splitPanelWidth 300, splitPanelHeight 460,
        // buttonWidth 112, buttonHeight 51, splitPanelOffset 28, plusMinusWidth 33,
        // splitButtonWidth 61, moveItemWidth 87, nextCheckOffset 89 and splitCheckPanelWidth 272.
        // Each cast truncates the fraction.
        splitPanelWidth = (int)(panelWidth*0.30);
        splitPanelHeight = (int)(panelHeight*0.72);
        buttonWidth = (int)(splitPanelWidth*0.375);
        buttonHeight = (int)(panelHeight*0.08);
        splitPanelOffset = (int)(buttonWidth*0.25);
        plusMinusWidth = (int)(splitPanelOffset*1.2);
        splitButtonWidth = (int)(splitPanelOffset*1.2) + splitPanelOffset;
        int moveItemWidth = (int)(splitPanelOffset*1.2) + (splitPanelOffset*2) - 2;
        nextCheckOffset = (splitPanelOffset * 2) + plusMinusWidth;
        splitCheckPanelWidth = splitPanelWidth - splitPanelOffset;

        //Add the Panel heading Original
        JLabel label = new JLabel();
        if(originalCheckHeading==null)
        {
            // Cached heading for the left column. Its text is fixed, unlike the right heading,
            // which embeds nextCheckNumber and is rebuilt each time.
            originalCheckHeading = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD", splitCheckPanelWidth/2, (int)(panelHeight*0.05), core.getLiteral("Check 1"));
        }
        label.setIcon(new ImageIcon(originalCheckHeading));
        label.setBounds(splitPanelOffset, (int)(panelHeight*0.03), splitCheckPanelWidth/2, (int)(panelHeight*0.05));
        posSplitCheckPanel.add(label);

        //Add the original guest incrementer to the panel.
        origGuestCountText = new JLabel();
        // Regenerated on each rebuild from guestCounters.get(0), since the count changes.
        // incrementGuestCount and updateGuestCounts redraw it between rebuilds.
        Image originalGuestCountImage = core.getGraphicImage("MessageText", splitCheckPanelWidth/6, (int)(panelHeight*0.05), ""+guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(originalGuestCountImage));
        origGuestCountText.setBounds(splitPanelOffset + (splitCheckPanelWidth/2) + (splitCheckPanelWidth/6), (int)(panelHeight*0.035), splitCheckPanelWidth/6, (int)(panelHeight*0.05));
        posSplitCheckPanel.add(origGuestCountText);

        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if(minusButtonImage==null)
        {
            minusButtonImage = core.getGraphicImage("MinusIcon", (int)(panelWidth*0.045), (int)(panelHeight*0.0425), "");
        }
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(splitPanelOffset + (splitCheckPanelWidth/2), (int)(panelHeight*0.040), (int)(panelWidth*0.045), (int)(panelHeight*0.0425));
        // Minus and plus act on counter 0, the guest count of check 1; minus does not take it
        // below 0.
        decrementLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                incrementGuestCount(0, false);
            }
        });

        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if(plusButtonImage==null)
        {
            plusButtonImage = core.getGraphicImage("PlusIcon", (int)(panelWidth*0.045), (int)(panelHeight*0.0425), "");
        }
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(splitPanelOffset + (splitCheckPanelWidth/2)+(splitCheckPanelWidth/3), (int)(panelHeight*0.040), (int)(panelWidth*0.045), (int)(panelHeight*0.0425));
        incrementLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                incrementGuestCount(0, true);
            }
        });

        //Add the order Id
        label = new JLabel();
        // Not cached, because the text includes the current order's id.
        Image originalOrderIdImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", splitCheckPanelWidth/2, (int)(panelHeight*0.048), core.getLiteral("Order Id")+": "+currentOrder.orderId);
        label.setIcon(new ImageIcon(originalOrderIdImage));
        label.setBounds(splitPanelOffset, (int)(panelHeight*0.081), splitCheckPanelWidth/2, (int)(panelHeight*0.048));
        posSplitCheckPanel.add(label);

        //Add the Panel heading Guests
        label = new JLabel();
        if(guestsLabelImage==null)
        {
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT", splitCheckPanelWidth/2, (int)(panelHeight*0.048), core.getLiteral("Guests"));
        }
        label.setIcon(new ImageIcon(guestsLabelImage));
        label.setBounds(splitPanelOffset + (splitCheckPanelWidth/2), (int)(panelHeight*0.081), splitCheckPanelWidth/2, (int)(panelHeight*0.048));
        posSplitCheckPanel.add(label);

        //Add the panel containing the original list.
        JPanel originalListPanel = new JPanel();
        originalListPanel.setLayout(null);
        originalListPanel.setBorder(new javax.swing.border.LineBorder(Color.black, 1));
        originalListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        originalListPanel.setBounds(splitPanelOffset-1, (int)(panelHeight*0.13)-1, splitCheckPanelWidth+2, splitPanelHeight+2);
        posSplitCheckPanel.add(originalListPanel);

        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // The list sits at the top of this BorderLayout panel, so presses below the last row land
        // on the panel. Such a press pulls the right list's selection back into check 1, unless an
        // order load is pending.
        listBorderPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(!isSelectingOrder)
                {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        originalList = new JList();
        listBorderPanel.add(originalList, BorderLayout.NORTH);
        originalList.setFont(core.getFont("BoldDefault"));
        originalList.setBackground(core.getBackgroundColor("POSBackground"));
        originalList.setCellRenderer(new MyListCellRenderer());
        originalList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // ToggleSelectionModel makes a click flip one row and clears the other list's selection,
        // so after a click only one list holds selected rows.
        originalList.setSelectionModel(new SplitCheckViewILGP.ToggleSelectionModel(originalList));
        originalList.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent evt)
            {
                Point thisPoint = evt.getPoint();

                // Drag handling starts only after the pointer has moved more than 15 pixels
                // vertically from startY, so small movement during a press is not treated as a
                // drag.
                if(Math.abs(startY - thisPoint.y) > 15)
                {
                    isDragging = true;
                    orderListPanelDragged("Original", thisPoint.y);
                }
            }

            public void mouseMoved(MouseEvent e) {
            }
        });

        originalList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Records the press position that the drag threshold is measured from, and clears
                // isDragging for the new gesture.
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });

        originalScroll = new JScrollPane(listBorderPanel);
        originalScroll.setBorder(null);
        originalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        originalListPanel.add(originalScroll);
        // The scroll pane leaves the bottom splitPanelHeight/15 of the bordered panel for the
        // scroll buttons. With splitPanelHeight 460, that strip is 30 pixels and the pane is 430
        // tall.
        originalScroll.setBounds(1, 1, splitCheckPanelWidth, splitPanelHeight-(int)(splitPanelHeight/15));

        int listHeight = listBorderPanel.getHeight();

        //get the Data here.
        if(currentOrder!=null && currentOrder.lineItems!=null)
        {
            Order originalOrder = (Order)orders.get(0);
            setListData(originalList, originalOrder.lineItems);
        }

        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1, (splitPanelHeight-(int)(splitPanelHeight/15))+1, 1, (int)(splitPanelHeight/15));
        originalListPanel.add(emptyPanel);

        //Add the original list panel scroll down button.
        originalScrollDown = new JLabel();
        if(scrollDownButtonImage==null)
        {
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON", splitCheckPanelWidth/2, (int)(splitPanelHeight/15), "");
        }
        originalScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        originalListPanel.add(originalScrollDown);
        originalScrollDown.setBounds(splitCheckPanelWidth/2 + 1, (splitPanelHeight-(int)(splitPanelHeight/15)+1), splitCheckPanelWidth/2, (int)(splitPanelHeight/15));
        originalScrollDown.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                // Asks the list to show a 10-pixel rectangle starting 20 pixels below the visible
                // bottom, which moves the view down about 30 pixels per press and stops at the end
                // of the list.
                originalList.scrollRectToVisible(new Rectangle(0, bottom + 20, 10, 10));
            }
        });

        originalScrollUp = new JLabel();
        originalListPanel.add(originalScrollUp);
        if(scrollUpButtonImage==null)
        {
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON", splitCheckPanelWidth/2, (int)(splitPanelHeight/15), "");
        }
        originalScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        originalScrollUp.setBounds(1, (splitPanelHeight-(int)(splitPanelHeight/15)+1), splitCheckPanelWidth/2, (int)(splitPanelHeight/15));
        originalScrollUp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
              Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
              int top = viewRectangle.y;
              // The target rectangle begins 20 pixels above the visible top, so each press moves
              // the view up about 20 pixels and stops at the top.
              originalList.scrollRectToVisible(new Rectangle(0, top - 20, 10, 5));
            }
        });

        // Top of the middle control column. The minus button, count, plus button, split/combine
        // button and move buttons are stacked downward from here by adding each element's height.
        int yOffset = (int)(panelHeight*0.18) + (int)(listHeight*0.05);

        decrementSplit = new JLabel();
        posSplitCheckPanel.add(decrementSplit);
        if(splitItemMinusButtonImage==null)
        {
            splitItemMinusButtonImage = core.getGraphicImage("SPLIT_CHECK_MINUS_BUTTON", plusMinusWidth, plusMinusWidth, "");
        }
        decrementSplit.setIcon(new ImageIcon(splitItemMinusButtonImage));
        decrementSplit.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        decrementSplit.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // The count changes only while a single row is selected. Lowering stops at 2, so
                // pressing minus on 2 leaves 2.
                if(splitItemEnabled)
                {
                    // The label text, not splitItemCounter, holds the live count; splitItem parses
                    // it, so the text must stay numeric.
                    int count = Integer.valueOf(splitCountText.getText());
                    if(count > 2)
                    {
                        count--;
                    }
                    splitCountText.setText("" + count);
                    Image labelImage = core.getGraphicImage("MessageText", splitCountText.getWidth(), splitCountText.getHeight(), "" + count);
                    splitCountText.setIcon(new ImageIcon(labelImage));
                }
            }
        });

        yOffset = yOffset + plusMinusWidth;
        splitCountText = new JLabel();
        splitCountText.setText("" + splitItemCounter);

        Image itemSplitCounterImage = core.getGraphicImage("MessageText", plusMinusWidth, plusMinusWidth, ""+splitItemCounter);
        splitCountText.setIcon(new ImageIcon(itemSplitCounterImage));

        splitCountText.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        posSplitCheckPanel.add(splitCountText);

        yOffset = yOffset + plusMinusWidth;
        incrementSplit = new JLabel();
        posSplitCheckPanel.add(incrementSplit);
        if(splitItemPlusButtonImage==null)
        {
            splitItemPlusButtonImage = core.getGraphicImage("SPLIT_CHECK_PLUS_BUTTON", plusMinusWidth, plusMinusWidth, "");
        }
        incrementSplit.setIcon(new ImageIcon(splitItemPlusButtonImage));
        incrementSplit.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        incrementSplit.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(splitItemEnabled)
                {
                    int count = Integer.valueOf(splitCountText.getText());
                    // The post-increment compares the old value. Values 2 through 8 step up by
                    // one; pressing plus on 9 makes count 10, which the branch replaces with 2, so
                    // the count cycles from 2 to 9.
                    if(count++ > 8)
                    {
                        count = 2;
                    }
                    splitCountText.setText("" + count);
                    Image labelImage = core.getGraphicImage("MessageText", splitCountText.getWidth(), splitCountText.getHeight(), "" + count);
                    splitCountText.setIcon(new ImageIcon(labelImage));
                }
            }
        });

        yOffset = yOffset + (int)(panelHeight*0.075);

        splitCombineButton =  new JLabel();
        if(splitItemButtonImage==null)
        {
            splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON", splitButtonWidth, (int)(panelHeight*0.051), core.getLiteral("Split item"));
        }
        if(splitItemButtonImageDisabled==null)
        {
            splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitButtonWidth, (int)(panelHeight*0.051), core.getLiteral("Split item"));
        }
        // The icon follows the splitItemEnabled value left by the last updateSplitItem call,
        // because a rebuild does not recompute it.
        if(splitItemEnabled)
        {
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
        }
        else
        {
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
        }
        posSplitCheckPanel.add(splitCombineButton);
        splitCombineButton.setBounds(splitPanelWidth + splitPanelOffset/2, yOffset, splitButtonWidth, (int)(panelHeight*0.051));
        splitCombineButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Split takes precedence when both flags are set. Afterwards the scroll buttons
                // are re-checked, because the affected list has gained or lost rows.
                if(splitItemEnabled)
                {
                    splitItem();
                }
                else if(combineItemEnabled)
                {
                    combineItems();
                }
                checkScrollButtonDisplay();
            }
        });

        yOffset = yOffset + (int)(panelHeight*0.150);

        JLabel moveRightButton = new JLabel();
        posSplitCheckPanel.add(moveRightButton);
        if(moveItemsRightButtonImage==null)
        {
            moveItemsRightButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_RIGHT_BUTTON", moveItemWidth, buttonHeight/2, "");
        }
        moveRightButton.setIcon(new ImageIcon(moveItemsRightButtonImage));
        moveRightButton.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        moveRightButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Sends the left list's selection to the check shown on the right. Unlike Move
                // Left, this button does not test isSelectingOrder.
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });

        yOffset = yOffset + buttonHeight;

        JLabel moveLeftButton = new JLabel();
        posSplitCheckPanel.add(moveLeftButton);
        if(moveItemsLeftButtonImage==null)
        {
            moveItemsLeftButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_LEFT_BUTTON", moveItemWidth, buttonHeight/2, "");
        }
        moveLeftButton.setIcon(new ImageIcon(moveItemsLeftButtonImage));
        moveLeftButton.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        moveLeftButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(!isSelectingOrder)
                {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        yOffset = yOffset + (int)(buttonHeight*0.650);

        JLabel moveLabel = new JLabel();
        if(moveItemImage==null)
        {
            moveItemImage = core.getGraphicImage("SPLIT_CHECK_SMALL_TEXT", moveItemWidth, buttonHeight/2, core.getLiteral("Move item"));
        }
        moveLabel.setIcon(new ImageIcon(moveItemImage));
        moveLabel.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        posSplitCheckPanel.add(moveLabel);

        //Create the split check list
        createNextCheckList();

        prevCheckButton = new JLabel();
        posSplitCheckPanel.add(prevCheckButton);
        if(previousOrderButtonImage==null)
        {
            previousOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON", buttonWidth, (int)(buttonHeight*0.80), core.getLiteral("Prev Check"));
        }
        if(previousOrderButtonImageDisabled==null)
        {
            previousOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON_DISABLED", buttonWidth, (int)(buttonHeight*0.80), core.getLiteral("Prev Check"));
        }
        // Previous is drawn active only beyond check 2, matching the press handler, which steps
        // back one check and rebuilds. The earlier check's Order is already in orders, so its
        // items reappear.
        if(nextCheckNumber > 2)
        {
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImage));
        }
        else
        {
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImageDisabled));
        }
        prevCheckButton.setBounds(panelWidth-(int)(buttonWidth*0.25)-splitCheckPanelWidth, (int)(panelHeight*0.045), buttonWidth, (int)(buttonHeight*0.8));
        prevCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(nextCheckNumber > 2 && !isSelectingOrder)
                {
                    nextCheckNumber--;
                    loadFields();
                }
            }
        });

        nextCheckButton = new JLabel();
        posSplitCheckPanel.add(nextCheckButton);
        // Evaluated once per build and captured as a final local, so the next button's icon and
        // its press test stay fixed until the next loadFields, even after items move.
        final boolean nextCheckButtonEnabled = determineNextCheckButtonState();
        if(nextOrderButtonImage==null)
        {
            nextOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON", buttonWidth, (int)(buttonHeight*0.80), core.getLiteral("Next Check"));
        }
        if(nextOrderButtonImageDisabled==null)
        {
            nextOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON_DISABLED", buttonWidth, (int)(buttonHeight*0.80), core.getLiteral("Next Check"));
        }
        if(nextCheckButtonEnabled)
        {
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImage));
        }
        else
        {
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImageDisabled));
        }
        nextCheckButton.setBounds(panelWidth-(int)(buttonWidth*0.25)-buttonWidth, (int)(panelHeight*0.045), buttonWidth, (int)(buttonHeight*0.8));
        nextCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(!nextCheckButtonEnabled) return;

                if(!isSelectingOrder)
                {
                    nextCheckNumber++;
                    // Moving to a check that has not been shown before appends a zero guest count.
                    // For example, going from check 2 to 3 with two counters adds a third, and
                    // createNextCheckList then appends the matching Order.
                    if(guestCounters.size() < nextCheckNumber)
                    {
                        guestCounters.add(0);
                    }

                    loadFields();
                }
            }
        });

        addCheckButton = new JLabel();
        if(addNewCheckButtonImage==null)
        {
            addNewCheckButtonImage = core.getGraphicImage("SPLIT_CHECK_ADD_NEW_BUTTON", splitCheckPanelWidth, splitPanelHeight, core.getLiteral("New Check"));
        }
        addCheckButton.setIcon(new ImageIcon(addNewCheckButtonImage));
        // Covers a column at the right edge, with the full list height.
        addCheckButton.setBounds(panelWidth-(int)(buttonWidth*0.25)-splitCheckPanelWidth, (int)(panelHeight*0.13), splitCheckPanelWidth, splitPanelHeight);
        posSplitCheckPanel.add(addCheckButton);
        addCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Same step as Next but without the enabled test, so it opens a further check even
                // when no later check holds items.
                if(!isSelectingOrder)
                {
                    nextCheckNumber++;
                    if(guestCounters.size() < nextCheckNumber)
                    {
                        guestCounters.add(0);
                    }

                    loadFields();
                }
            }
        });

        JLabel cancelButton = new JLabel();
        if(cancelButtonImage==null)
        {
            cancelButtonImage = core.getGraphicImage("SPLIT_CHECK_CANCEL_BUTTON", (int)(buttonWidth*1.5), buttonHeight, core.getLiteral("Cancel"));
        }
        cancelButton.setIcon(new ImageIcon(cancelButtonImage));
        posSplitCheckPanel.add(cancelButton);
        cancelButton.setBounds((int)(buttonWidth*0.25), (int)(panelHeight*0.900), (int)(buttonWidth*1.5), buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Restores the snapshot taken in showScreen as the core's current order and
                // discards all split edits; it runs even while an order load is pending.
                core.setCurrentOrder(orderCopy);
                core.setIsSplitting(false);
                exitScreen();
            }
        });

        numberOfChecksLabel = new JLabel();
        Image numberOfChecksImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT", (int)(buttonWidth*1.75), buttonHeight, core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(numberOfChecksImage));
        int imageWidth = numberOfChecksImage.getWidth(null);
        // The position uses the rendered image width, so a longer literal shifts the label left.
        numberOfChecksLabel.setBounds(panelWidth-(int)(buttonWidth*0.55)-(buttonWidth*3)-imageWidth, (int)(panelHeight*0.900), (int)(buttonWidth*1.75), buttonHeight);
        posSplitCheckPanel.add(numberOfChecksLabel);

        JLabel loadOrderButton = new JLabel();
        if(loadOrderButtonImage==null)
        {
            loadOrderButtonImage = core.getGraphicImage("BlankButton", (int)(buttonWidth*1.5), buttonHeight, core.getLiteral("Load Order"));
        }
        loadOrderButton.setIcon(new ImageIcon(loadOrderButtonImage));
        posSplitCheckPanel.add(loadOrderButton);
        loadOrderButton.setBounds(panelWidth-(int)(buttonWidth*0.5)-(buttonWidth*3), (int)(panelHeight*0.900), (int)(buttonWidth*1.5), buttonHeight);
        loadOrderButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(!isSelectingOrder)
                {
                    // Sets the flag before asking the core for a selection. It clears any earlier
                    // split-check order so WaitForSelectedOrder waits for a fresh one, and polls
                    // on a separate thread so this handler returns at once.
                    isSelectingOrder = true;
                    core.setSplitCheckOrder(null);
                    core.loadOrderSelection(false);

                    //Wait for an order to be selected before processing order load
                    WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                    waitForOrder.start();
                }
            }
        });

        JLabel doneButton = new JLabel();
        if(acceptButtonImage==null)
        {
            acceptButtonImage = core.getGraphicImage("SPLIT_CHECK_ACCEPT_BUTTON", (int)(buttonWidth*1.5), buttonHeight, core.getLiteral("Accept"));
        }
        doneButton.setIcon(new ImageIcon(acceptButtonImage));
        posSplitCheckPanel.add(doneButton);
        doneButton.setBounds(panelWidth-(int)(buttonWidth*0.25)-(int)(buttonWidth*1.5), (int)(panelHeight*0.9), (int)(buttonWidth*1.5), buttonHeight);
        doneButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if(!isSelectingOrder)
                {
                    if(orders!=null && orders.size() > nextCheckNumber-1)
                    {
                        // Copies the right label's text into the shown check's orderId before
                        // saving. The text is set only when that check already had an id;
                        // otherwise orderId becomes empty and saveOrders names the check after the
                        // main order.
                        Order thisOrder = (Order)orders.get(nextCheckNumber-1);
                        if(thisOrder!=null)
                        {
                            thisOrder.orderId = nextOrderId.getText().trim();
                        }
                    }

                    saveOrders();
                }
            }
        });

        // Revalidate and repaint after all components are added, so the replaced children are laid
        // out and drawn.
        posSplitCheckPanel.revalidate();
        posSplitCheckPanel.repaint();

        checkScrollButtonDisplay();
    }

    /*
     * This method receives an list and line item collection and displays them
     * in an order of rank.
     *
     * @param list - A JLIst that will display the line items.
     * @param lineItems - A Vector that contains the line items that need to be
     * displayed
     */
    private void setListData(JList list, Vector lineItems)
    {
        // An empty or null vector leaves the list's model as it was. With seats off, the core's
        // sorted vector is shown directly; with seats on, rows are grouped by seat and a header
        // row is inserted before each group.
        if(lineItems==null || lineItems.size()==0)
        {
            return;
        }

        // Removes child components of the JList; the rows themselves are replaced by setListData
        // on the model below.
        list.removeAll();
        
        if(!core.getShowSeats())
        {
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);
        }
        else
        {
            Vector listOfItems= new Vector();
            // Sorts the caller's vector in place by seat, then item id, and then takes the core's
            // master-item ordering of it. If that ordering keeps the seats together, items on
            // seats 0, 2, 2 become: Table header, the seat-0 item, Seat 2 header, then both seat-2
            // items.
            Collections.sort(lineItems, new SeatSort());
            lineItems = core.sortMasterLineItems(lineItems);

            int seatNumber = 0;
            boolean seatLabelAdded = false;
            
            int len = lineItems.size();
            for(int i=0;i<len;i++)
            {
                LineItem line = (LineItem)lineItems.get(i);
                // Existing header rows are skipped, so passing a vector that already holds headers
                // does not duplicate them.
                if(line.id==-1) continue;

                // seatNumber starts at 0 and seatLabelAdded at false, so the first group gets a
                // header even when its seat is 0, labelled Table.
                if(line.sort!=seatNumber)
                {
                    seatNumber = line.sort;
                    seatLabelAdded = false;
                }

                LineItem seatLineItem = new LineItem();

                if(!seatLabelAdded)
                {
                    if(seatNumber==0)
                    {
                        seatLineItem.itemDescription = core.getLiteral("Table");
                    }
                    else
                    {
                        seatLineItem.itemDescription = core.getLiteral("Seat") + " " + seatNumber;
                    }

                    // Header rows carry id -1 and the seat number in sort. Other methods test id
                    // == -1 to skip them, and selectAllSeatItems matches on sort.
                    seatLineItem.id = -1;
                    seatLineItem.sort = seatNumber;
                    seatLabelAdded = true;
                    listOfItems.add(seatLineItem);
                    listOfItems.add(line);
                }
                else
                {
                    listOfItems.add(line);
                }
            }

            list.setListData(listOfItems);
        }
    }

    private void checkScrollButtonDisplay()
    {
        //Check the original order list
        int maxListHeight = originalList.getPreferredSize().height;
        if (maxListHeight < splitPanelHeight-(int)(splitPanelHeight/15))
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
        if (maxListHeight < splitPanelHeight - (int)(splitPanelHeight/15))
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

    /*
     * This method is called when an order has been selected from
     * the split order screen.
     */
    private void loadSelectedOrder()
    {
        // Runs on the WaitForSelectedOrder thread once the core holds a chosen order. It rejects
        // an order whose orderNumber is already among the checks, or one owned by another user
        // when the access check fails. In both cases it clears isSelectingOrder and shows a
        // message.
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);

        Order selectedOrder = core.getSplitCheckOrder();
        // Cleared right after reading, so a later Load Order press waits for a new selection.
        core.setSplitCheckOrder(null);
        
        if(selectedOrder==null)
        {
            return;
        }

        //Determine if this order has been alredy laoded.
        int orderLen = orders.size();
        for(int i=0;i<orderLen;i++)
        {
            Order thisCheckOrder = (Order)orders.get(i);
            if(thisCheckOrder.orderNumber==selectedOrder.orderNumber)
            {
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("This order has already been loaded.") + "\n\n";
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }

        //Make sure the current user has access to this order, else do not load the order
        User currentUser = core.getPOSCurrentUser();
        // The user comparison ignores case; the access test uses the fixed permission value passed
        // to core.hasAccess.
        if(!selectedOrder.user.equalsIgnoreCase(currentUser.id) &&
            !core.hasAccess(268435456L, false))
        {
            isSelectingOrder = false;
            String msgTitle = core.getLiteral("Load Order");
            String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
            core.showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        Order calculatedOrder = core.calculateTaxes(selectedOrder);

        // Rows of the right list with id under 1000 are carried into the loaded order, appended
        // after its own items.
        int len = nextCheckList.getModel().getSize();
        if(len > 0)
        {
            for(int i=0;i<len;i++)
            {
                LineItem lineItem = (LineItem)nextCheckList.getModel().getElementAt(i);

                if(lineItem.id < 1000)
                {
                    calculatedOrder.lineItems.add(lineItem);
                }
            }
        }

        // ArrayList.remove(int) removes by position, so this swaps the order at the shown check's
        // index without shifting later checks.
        orders.remove(nextCheckNumber-1);
        orders.add(nextCheckNumber-1, calculatedOrder);

        // Refreshes the list, footer count, guest counts and order id label for the replaced
        // check.
        setListData(nextCheckList, calculatedOrder.lineItems);
        updateNumberOfChecks();
        updateGuestCounts();
        getNextOrderId();
        
        isSelectingOrder = false;
    }

    /*
     * This method draws the list and components of the next check.
     */
    private void createNextCheckList()
    {
        // Builds the right column for check nextCheckNumber, starting at x = splitPanelWidth +
        // nextCheckOffset (389 for a 1000-wide panel). The method also makes sure orders has an
        // entry at nextCheckNumber - 1. An existing entry is shown; otherwise a new empty Order is
        // appended, which lands at that index because the buttons raise the check number by one
        // per press.
        currentCheckNumber = nextCheckNumber;

        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();
        int xOffset = splitPanelWidth + nextCheckOffset;

        //Add the Panel heading
        nextCheckLabel = new JLabel();
        Image nextCheckNumberImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD", splitCheckPanelWidth/2, (int)(panelHeight*0.05), core.getLiteral("Check ") + nextCheckNumber);
        nextCheckLabel.setIcon(new ImageIcon(nextCheckNumberImage));
        nextCheckLabel.setBounds(xOffset, (int)(panelHeight*0.03), splitCheckPanelWidth/2, (int)(panelHeight*0.05));
        posSplitCheckPanel.add(nextCheckLabel);

        //Add the next check guest incrementer to the panel.
        nextGuestCountText = new JLabel();
        // Reads this check's counter. The Next and New Check handlers append one after
        // incrementing whenever the list is too short.
        Image nextCheckGuestCountImage = core.getGraphicImage("MessageText", splitCheckPanelWidth/6, (int)(panelHeight*0.05), ""+guestCounters.get(nextCheckNumber-1));
        nextGuestCountText.setIcon(new ImageIcon(nextCheckGuestCountImage));
        nextGuestCountText.setBounds(xOffset + (splitCheckPanelWidth/2)+(splitCheckPanelWidth/6), (int)(panelHeight*0.035), splitCheckPanelWidth/6, (int)(panelHeight*0.05));
        posSplitCheckPanel.add(nextGuestCountText);

        //Add the next check guest decrementer to the panel.
        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if(minusButtonImage==null)
        {
            minusButtonImage = core.getGraphicImage("MinusIcon", (int)(panelWidth*0.045), (int)(panelHeight*0.0425), "");
        }
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(xOffset + (splitCheckPanelWidth/2), (int)(panelHeight*0.040), (int)(panelWidth*0.045), (int)(panelHeight*0.0425));
        decrementLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Uses nextCheckNumber at press time, so it targets whichever check is on the
                // right; any index other than 0 redraws nextGuestCountText.
                incrementGuestCount(nextCheckNumber-1, false);
            }
        });

        //Add the next check guest incrementer to the panel.
        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if(plusButtonImage==null)
        {
            plusButtonImage = core.getGraphicImage("PlusIcon", (int)(panelWidth*0.045), (int)(panelHeight*0.0425), "");
        }
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(xOffset + (splitCheckPanelWidth/2)+(splitCheckPanelWidth/3), (int)(panelHeight*0.040), (int)(panelWidth*0.045), (int)(panelHeight*0.0425));
        incrementLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                incrementGuestCount(nextCheckNumber-1, true);
            }
        });

        //Add the next order Id label.
        nextOrderId = new JLabel();
        posSplitCheckPanel.add(nextOrderId);
        if(nextCheckOrderIdLabelImage==null)
        {
            nextCheckOrderIdLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", splitCheckPanelWidth/2, (int)(panelHeight*0.048), core.getLiteral("Order Id")+":");
        }
        nextOrderId.setIcon(new ImageIcon(nextCheckOrderIdLabelImage));
        nextOrderId.setBounds(xOffset, (int)(panelHeight*0.081), splitCheckPanelWidth/2, (int)(panelHeight*0.048));
        // Must follow setBounds, because getNextOrderId sizes its image from the label's width and
        // height.
        getNextOrderId();

        //Add the Panel heading Guests
        nextCheckLabel = new JLabel();
        if(guestsLabelImage==null)
        {
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT", splitCheckPanelWidth/2, (int)(panelHeight*0.048), core.getLiteral("Guests"));
        }
        nextCheckLabel.setIcon(new ImageIcon(guestsLabelImage));
        nextCheckLabel.setBounds(xOffset + (splitCheckPanelWidth/2), (int)(panelHeight*0.081), splitCheckPanelWidth/2, (int)(panelHeight*0.048));
        posSplitCheckPanel.add(nextCheckLabel);

        //Add the panel containing the next check list.
        JPanel nextCheckListPanel = new JPanel();
        nextCheckListPanel.setLayout(null);
        nextCheckListPanel.setBorder(new javax.swing.border.LineBorder(Color.black, 1));
        nextCheckListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        nextCheckListPanel.setBounds(xOffset-1, (int)(panelHeight*0.13)-1, splitCheckPanelWidth+2, splitPanelHeight+2);
        posSplitCheckPanel.add(nextCheckListPanel);

        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));

        nextCheckBorderPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Presses below the right list's rows move the left list's selection into this
                // check.
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });

        nextCheckList = new JList();
        nextCheckBorderPanel.add(nextCheckList, BorderLayout.NORTH);
        nextCheckList.setFont(core.getFont("BoldDefault"));
        nextCheckList.setBackground(core.getBackgroundColor("POSBackground"));
        nextCheckList.setCellRenderer(new MyListCellRenderer());
        nextCheckList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new SplitCheckViewILGP.ToggleSelectionModel(nextCheckList));

        nextCheckScroll = new JScrollPane(nextCheckBorderPanel);
        nextCheckScroll.setBorder(null);
        nextCheckListPanel.add(nextCheckScroll);
        nextCheckScroll.setBounds(1, 1, splitCheckPanelWidth, splitPanelHeight-(int)(splitPanelHeight/15));
        nextCheckScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1, (splitPanelHeight-(int)(splitPanelHeight/15))+1, 1, (int)(splitPanelHeight/15));
        nextCheckListPanel.add(emptyPanel);

        //Add the next check list panel scroll down button.
        nextCheckScrollDown = new JLabel();
        nextCheckListPanel.add(nextCheckScrollDown);
        if(scrollDownButtonImage==null)
        {
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON", splitCheckPanelWidth/2, (int)(splitPanelHeight/15), "");
        }
        nextCheckScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        nextCheckScrollDown.setBounds(splitCheckPanelWidth/2 - 1, (splitPanelHeight-(int)(splitPanelHeight/15)+1), splitCheckPanelWidth/2, (int)(splitPanelHeight/15));
        nextCheckScrollDown.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                nextCheckList.scrollRectToVisible(new Rectangle(0, bottom + 20, 10, 10));
            }
        });

        nextCheckScrollUp = new JLabel();
        nextCheckListPanel.add(nextCheckScrollUp);
        if(scrollUpButtonImage==null)
        {
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON", splitCheckPanelWidth/2, (int)(splitPanelHeight/15), "");
        }
        nextCheckScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        nextCheckScrollUp.setBounds(1, (splitPanelHeight-(int)(splitPanelHeight/15)-1), splitCheckPanelWidth/2, (int)(splitPanelHeight/15));
        nextCheckScrollUp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                nextCheckList.scrollRectToVisible(new Rectangle(0, top - 20, 10, 5));
            }
        });

        Order nextCheckOrder = null;
        // An Order already exists when this check was shown before or loaded; otherwise one is
        // created with header fields copied from the current order.
        if(orders.size() >= nextCheckNumber)
        {
            nextCheckOrder = (Order)orders.get(nextCheckNumber-1);
        }
        if(nextCheckOrder==null)
        {
            nextCheckOrder = new Order();
            Date now = new Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            nextCheckOrder.autoGratuity = true;
            // The label was just created, and getNextOrderId sets its text only for an existing
            // order with an id, so this is empty for a new check; saveOrders fills it in later.
            nextCheckOrder.orderId = nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;

            orders.add(nextCheckOrder);
        }
        else
        {
            if(nextCheckOrder.lineItems!=null)
            {
                setListData(nextCheckList, nextCheckOrder.lineItems);
            }
        }
    }

    /*
     * This method moves all of the selected line items from one list to the other.
     * It is performed when the user presses a move button or a list panel.
     */
    private void moveSelectedItems()
    {
        // Moves the selected rows between check 1 and the shown check, according to
        // destinationList. Header rows are skipped. Each chosen row is found in the source order
        // with Vector.indexOf, which uses equals, and added to the destination. It is then removed
        // from the source with Vector.remove(Object), iterating backward over the selection.
        if(destinationList==0)
        {
            int[] selectedIndices = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if(selectedNumber > 0)
            {
                Order originalOrder = (Order)orders.get(0);
                Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;

                for(int i=0; i<selectedNumber; i++)
                {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id==-1) continue;

                    // The source list's model is not touched until its own setListData at the end,
                    // so the selected indices still address the same rows during both loops.
                    int selectedIndex = sourceOrderItems.indexOf((LineItem)selectedListItem);
                    LineItem selectedItem = (LineItem)sourceOrderItems.get(selectedIndex);

                    originalOrderItems.add(selectedItem);
                }

                //re-render lists before removing items to prevent missing items
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;

                //loop backward here for removal
                for(int i=selectedNumber-1; i>=0; i--)
                {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id==-1) continue;
                    
                    sourceOrderItems.remove(selectedListItem);
                }
                //re-render lists
                setListData(nextCheckList, sourceOrderItems);
                sourceOrder.lineItems = sourceOrderItems;
           }
        }
        else
        {
            int[] selectedIndices = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;

            if(selectedNumber > 0)
            {
                Order originalOrder = (Order)orders.get(0);
                Order destinationOrder = (Order)orders.get(destinationList);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                // A check that has never held items may have a null vector; the new one is
                // attached to the order below.
                if(destinationOrderItems==null)
                {
                    destinationOrderItems = new Vector();
                }

                for(int i=0; i<selectedNumber; i++)
                {
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id==-1) continue;
                    
                    int selectedIndex = originalOrderItems.indexOf((LineItem)selectedListItem);
                    LineItem selectedItem = (LineItem)originalOrderItems.get(selectedIndex);

                    destinationOrderItems.add(selectedItem);
                }

                //re-render lists before removing items to prevent missing items
                setListData(nextCheckList, destinationOrderItems);
                destinationOrder.lineItems = destinationOrderItems;

                //loop backward here for removal
                for(int i=selectedNumber-1; i>=0; i--)
                {
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id==-1) continue;
                    
                    originalOrderItems.remove(selectedListItem);
                }
                //re-render lists
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;
            }
        }

        // The footer count, scroll buttons and guest counters are refreshed after every move, even
        // when nothing was selected.
        updateNumberOfChecks();
        checkScrollButtonDisplay();
        updateGuestCounts();
    }

    /*
     * This method updates the guest counters for ILGP seat lists.
     */
    private void updateGuestCounts()
    {
        // For each check up to the one on the right, sets the guest count from its seat groups.
        // After sorting by seat, each change of the sort value counts one seat, starting from seat
        // 0, so table-level items add nothing. For example, seats 0, 1, 1, 3 give 2.
        for (int i = 0; i < nextCheckNumber; i++)
        {
            Order order = (Order)orders.get(i);

            if (order.lineItems != null && !order.lineItems.isEmpty())
            {
                int seatCount = 0;
                int seatNumber = 0;
                int guestCount = (Integer)(guestCounters.get(i));
                
                int lineLen = order.lineItems.size();
                for(int j=0; j<lineLen; j++)
                {
                    // Sorting inside the loop reorders order.lineItems in place by seat and item
                    // id; repeated sorts give the same order, so j walks a stable sequence.
                    Collections.sort(order.lineItems, new SeatSort());
                    LineItem lineItem = (LineItem)order.lineItems.get(j);
                    if(lineItem.sort!=seatNumber)
                    {
                        seatCount++;
                        seatNumber = lineItem.sort;
                    }
                }
                //If a seat number group exists set the guest count to 
                //the number of seats.
                if(guestCount!=seatCount && seatCount!=0)
                {
                    guestCount = seatCount;
                }
                
                //Number of guests must be at least 1 for each check with line items.
                if(guestCount==0) guestCount = 1;
                
                guestCounters.set(i, guestCount);
            }
            else
            {
                // An empty check is set to 0.
                guestCounters.set(i, 0);
            }
        }
        
        // Only the two visible counters are redrawn: check 1 and the check on the right.
        Image labelImage = core.getGraphicImage("MessageText", origGuestCountText.getWidth(), origGuestCountText.getHeight(), "" + guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(labelImage));
        labelImage = core.getGraphicImage("MessageText", nextGuestCountText.getWidth(), nextGuestCountText.getHeight(), "" + guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setIcon(new ImageIcon(labelImage));
    }

    private void updateNumberOfChecks()
    {
        // Counts every order, including check 1, that has at least one line item, and voided rows
        // count as items. For example, check 1 with items, check 2 empty and check 3 with items
        // gives 2.
        totalCheckNumber = 0;
        int len = orders.size();
        for(int i=0;i<len;i++)
        {
            Order order = (Order)orders.get(i);
            if(order.lineItems==null || order.lineItems.isEmpty())
            {
                continue;
            }
            else
            {
                totalCheckNumber++;
            }
        }

        Image labelImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT", numberOfChecksLabel.getWidth(), numberOfChecksLabel.getHeight(), core.getLiteral("Number of Checks:") + " " +totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(labelImage));
    }

    private boolean determineNextCheckButtonState()
    {
        // Returns true when any order after the one on the right holds items. The loop starts at
        // index currentCheckNumber, which is check currentCheckNumber + 1. For example, on check 2
        // with four orders, an item in check 4 enables Next, while an empty check 3 alone does
        // not.
        boolean enabled = false;
        int len = orders.size();
        if(len > currentCheckNumber)
        {
            for(int i=currentCheckNumber;i<len;i++)
            {
                Order order = (Order)orders.get(i);
                if(order.lineItems==null || order.lineItems.isEmpty())
                {
                    continue;
                }

                enabled = true;
            }
        }

        return enabled;
    }

    public void setOrderId(String orderId)
    {
        // Gives check 1 the supplied id and retries saveOrders, which otherwise stops to ask the
        // core for an id when check 1 has neither id nor table.
        int len = orders.size();
        if(len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            thisOrder.orderId = orderId;
            saveOrders();
        }
    }

    public void setTable(Table table)
    {
        // Same retry as setOrderId, but assigns the table's name to check 1; table must not be
        // null.
        int len = orders.size();
        if(len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            thisOrder.table = table.name;
            saveOrders();
        }
    }

    public void saveOrders()
    {
        // Saves every order with a non-null item vector, in check order, and stops at the first
        // save the core reports as failed. On failure the screen stays open and later checks are
        // not saved.
        boolean success = true;
        String result = "";
        Order mainOrder = null;

        //Determine if main order has an Id or a table
        int len = orders.size();
        if(len > 0)
        {
            Order thisOrder = (Order)orders.get(0);
            mainOrder = thisOrder;
            // Check 1 must have an id or a table before anything is saved; without either, the
            // core is asked for an id and the method returns.
            if((thisOrder.orderId==null || thisOrder.orderId.length()==0) && (thisOrder.table==null || thisOrder.table.length()==0))
            {
                core.setIsSplitting(true);
                core.getOrderId();
                return;
            }
        }

        //Save each order to server.
        for(int i=0;i<len;i++)
        {
            Order thisOrder = (Order)orders.get(i);

            if(thisOrder==null || thisOrder.lineItems==null)
            {
                continue;
            }

            if((thisOrder.orderId==null || thisOrder.orderId.length()==0) && (thisOrder.table==null || thisOrder.table.length()==0))
            {
                // Unnamed checks take the main order's id plus their index. With main id A, check
                // 3 (index 2) becomes A-2, matching the label getNextOrderId shows, and they share
                // the main order's table.
                thisOrder.orderId = mainOrder.orderId + "-" + i;
                thisOrder.table = mainOrder.table;
            }

            // An emptied check is still saved, with its tax authorities dropped.
            if(thisOrder.lineItems.isEmpty())
            {
                thisOrder.taxAuthorities = null;
            }

            // guestCounters has an entry for each order, because a counter is appended before each
            // new check's Order is created.
            thisOrder.guestCount = (Integer)guestCounters.get(i);
            result = core.saveOrder(thisOrder);

            success = core.checkServerReturnStatus(result, "Save");

            if(!success)
            {
                break;
            }

            // invoiceVoidedOrder follows each successful save, before the next order is saved.
            core.invoiceVoidedOrder(thisOrder);
        }

        //Return to the default screen.
        if(success)
        {
            // Only after all saves succeed does the core leave split mode and take check 1 as its
            // current order.
            core.setIsSplitting(false);
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
    }

    private void exitScreen()
    {
        // Hides the panel and returns the core to its default screen; used by Cancel and by a
        // successful save.
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }

    /*
     * This method determine if this order contains any follow ons. It is called
     * as the list renderer is processed.
     *
     * @param list - The Jlist actually rendering the item.
     * @param lineItem - The line item being rendered.
     * @param isSelected - determines if the item is selected.
     */
    private void checkForFollowOns(JList list, LineItem lineItem, boolean isSelected)
    {
        //Ignore the placeholder item in follow on check
        if(lineItem.id==-1) return;

        // Called while a row is rendered, so selection changes made here appear on the list's next
        // paint. It finds the row's master (its own id when masterItem is 0), gives that row the
        // same selected state, then applies the state to the master's descendants. For example,
        // selecting a row with masterItem 12 selects row 12 and all rows whose master chain leads
        // to 12.
        int masterItemKey = 0;

        if(lineItem.masterItem==0)
        {
            masterItemKey = lineItem.id;
        }
        else
        {
            masterItemKey = lineItem.masterItem;
        }

        int listLen = list.getModel().getSize();

        for(int i=0;i<listLen;i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);

            if(thisItem.id!=masterItemKey)
            {
                continue;
            }

            // JList.addSelectionInterval and removeSelectionInterval go to selection model methods
            // that ToggleSelectionModel does not override, so these changes bypass the toggle and
            // the delay.
            boolean alreadySelected = checkIfSelected(list, i);

            if(isSelected && !alreadySelected)
            {
                list.addSelectionInterval(i, i);
            }
            else if(!isSelected && alreadySelected)
            {
                list.removeSelectionInterval(i, i);
            }

            checkForNestedFollowOns(thisItem.id, list, isSelected);
            
            // Only the first row with the master id is handled.
            break;
        }

        // Recomputes split and combine availability for each rendered row, since the selection may
        // just have changed.
        updateSplitItem();
    }

    private void checkForNestedFollowOns(int masterId, JList list, boolean isSelected)
    {
        // Depth-first walk over rows whose masterItem equals masterId; each is set to the given
        // state, then the walk descends into its own follow-ons.
        int listLen = list.getModel().getSize();

        for(int i=0;i<listLen;i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);

            if(thisItem.masterItem!=masterId)
            {
                continue;
            }

            boolean alreadySelected = checkIfSelected(list, i);

            if(isSelected && !alreadySelected)
            {
                list.addSelectionInterval(i, i);
            }
            else if(!isSelected && alreadySelected)
            {
                list.removeSelectionInterval(i, i);
            }

            checkForNestedFollowOns(thisItem.id, list, isSelected);
        }
    }

    private void checkForRedeemable(JList list, LineItem lineItem, boolean isSelected, int index)
    {
        //Ignore the placeholder item in follow on check
        if(lineItem.id==-1) return;

        // Deselects the row at index when it is selected, loyalty-redeemable and priced below
        // 0.0001. The row keeps its selection only if check 1 and the shown check both have
        // customers with the same code.
        boolean resetSelection = false;

        if(isSelected && lineItem.loyaltyRedeemable &&
            (lineItem.price < 0.0001))
        {
            Order origOrder = (Order)orders.get(0);
            Order splitOrder = (Order)orders.get(nextCheckNumber - 1);

            if(origOrder.customer!= null && splitOrder.customer!=null)
            {
                if(!origOrder.customer.code.equals(splitOrder.customer.code))
                {
                    //Unselect this line item
                    resetSelection = true;
                }
            }
            else
            {
                //Unselect this line item
                resetSelection = true;
            }
        }

        if(resetSelection)
        {
            list.removeSelectionInterval(index, index);
        }
    }

    /*
     * This method determines if the current line item is selected.
     *
     * @param list - The Jlist actually rendering the item.
     * @param the index in the item collection that is being checked.
     */
    private boolean checkIfSelected(JList list, int index)
    {
        // Linear scan of the selected indices; returns false when nothing is selected.
        boolean isSelected = false;

        int [] selected = list.getSelectedIndices();
        int len = selected.length;
        for(int i=0;i<len;i++)
        {
            if(selected[i]==index)
            {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }

    //Increment the guest count on the current order
    private void incrementGuestCount(int counter, boolean increment)
    {
        // Changes one counter by one, with 0 as the floor, and redraws a label: index 0 updates
        // check 1's label, and any other index updates the right check's label. For example, minus
        // on 1 gives 0, and a second minus stays at 0. A later move can overwrite the value
        // through updateGuestCounts.
        int guestCount = (Integer)guestCounters.get(counter);
        if(increment)
        {
            guestCounters.set(counter, ++guestCount);
        }
        else
        {
            guestCount--;
            if(guestCount < 0) guestCount = 0;

            guestCounters.set(counter, guestCount);
        }

        if(counter==0)
        {
            Image labelImage = core.getGraphicImage("MessageText", origGuestCountText.getWidth(), origGuestCountText.getHeight(), "" + guestCount);
            origGuestCountText.setIcon(new ImageIcon(labelImage));
        }
        else
        {
            Image labelImage = core.getGraphicImage("MessageText", nextGuestCountText.getWidth(), nextGuestCountText.getHeight(), "" + guestCount);
            nextGuestCountText.setIcon(new ImageIcon(labelImage));
        }
    }

    private void updateSplitItem()
    {
        // Split is enabled when exactly one row is selected in either list. Combine is enabled
        // when more than one row is selected in a list (the left list is checked first) and all
        // selected non-header rows share one itemId.
        splitItemEnabled = false;
        combineItemEnabled = false;
        
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if(nextCheckList!=null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        
        if(originalListSelectCount==1 || nextCheckListSelectCount==1)
        {
            splitItemEnabled = true;
        }
        
        if(originalListSelectCount > 1)
        {
            combineItemEnabled = true;
            String selectedItemId = null;
            for(int i=0;i<originalListSelectCount;i++)
            {
                LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(originalListselectedIndices[i]);
                if(selectedListItem.id==-1) continue;

                if(selectedItemId==null)
                {
                    selectedItemId = selectedListItem.itemId;
                }
                else if(!selectedItemId.equals(selectedListItem.itemId))
                {
                    combineItemEnabled = false;
                    break;
                }
            }
        }
        else if(nextCheckListSelectCount > 1)
        {
            combineItemEnabled = true;
            String selectedItemId = null;
            for(int i=0;i<nextCheckListSelectCount;i++)
            {
                LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                if(selectedListItem.id==-1) continue;

                if(selectedItemId==null)
                {
                    selectedItemId = selectedListItem.itemId;
                }
                else if(!selectedItemId.equals(selectedListItem.itemId))
                {
                    combineItemEnabled = false;
                    break;
                }
            }
        }
        
        if(splitCombineButton!=null)
        {
            if(splitItemButtonImage==null)
            {
                splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Split item"));
            }
            if(splitItemButtonImageDisabled==null)
            {
                splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Split item"));
            }
            if(combineItemButtonImage==null)
            {
                combineItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Combine"));
            }
            if(splitItemEnabled)
            {
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
            }
            else
            {
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
            }
            
            // The combine image replaces the split image whenever combine is enabled; otherwise
            // the split image shows as active or inactive.
            if(combineItemEnabled)
            {
                splitCombineButton.setIcon(new ImageIcon(combineItemButtonImage));
            }
        }
    }

    private void splitItem()
    {
        // Divides the single selected row into splitCount rows. For example, vatGross 10.00,
        // quantity 1, price 10, split 3: the row becomes quantity 0.333 and vatGross 3.33, two
        // copies are added, and the last copy absorbs the 0.01 rounding gap, giving 3.33, 3.33 and
        // 3.34. The right list is used only when the left list has no single selection.
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if(nextCheckList!=null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        
        if(originalListSelectCount==1)
        {
            Order originalOrder = (Order)orders.get(0);
            
            // Rows are rebuilt from the list model with headers included, so the selected list
            // index addresses the same row here; updateOrderLineItems drops the headers
            // afterwards.
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for(int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            // The per-copy cost is the total divided by the count, rounded to cents. It is used
            // only to total the copies for the final adjustment.
            double perItemCost = Math.round((itemTotal/splitCount)*100)/100.0;
            selectedListItem.quantity = selectedListItem.quantity/splitCount;
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price)*100)/100.0;  //vatGross is rounded to 2 decimal places.
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;  //for display
            
            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            
            for(int i=1;i<splitCount;i++)
            {
               // Each copy is built from the reduced row's XML, then gets a fresh line number from
               // the order's counter and a creation time offset by i milliseconds.
               LineItem newLineItem = new LineItem(selectedListItem.toXml());
               newLineItem.id = originalOrder.nextLineNumber++;
               newLineItem.created = new Date().getTime() + i;
               splitItemTotal += perItemCost;
               splitItemQuantity += newLineItem.quantity;
               
               // Differences larger than 0.0001 in total or quantity go to the last copy, so the
               // pieces sum to the original row.
               if(i==splitCount-1)
               {
                 double totalDiff = itemTotal - splitItemTotal;
                 if((totalDiff < -0.0001) || (totalDiff > 0.0001))
                 {
                     newLineItem.vatGross += totalDiff;
                 }
                 double quantityDiff = itemQuantity - splitItemQuantity;
                 if((quantityDiff < -0.0001) || (quantityDiff > 0.0001))
                 {
                     newLineItem.quantity += quantityDiff;
                 }
               }
               
               originalOrderItems.add(newLineItem);
            }

            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
        }
        else if(nextCheckListSelectCount == 1)
        {
            LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            double perItemCost = Math.round((itemTotal/splitCount)*100)/100.0;
            selectedListItem.quantity = selectedListItem.quantity/splitCount;
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price)*100)/100.0;  //vatGross is rounded to 2 decimal places.
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;  //for display

            // Same steps as the left-list branch, but the reduced row comes straight from the
            // right list's model and new line numbers come from the shown check's order.
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);

            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for(int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            
            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            
            for(int i=1;i<splitCount;i++)
            {
               LineItem newLineItem = new LineItem(selectedListItem.toXml());
               newLineItem.id = sourceOrder.nextLineNumber++;
               newLineItem.created = new Date().getTime() + i;
               splitItemTotal += perItemCost;
               splitItemQuantity += newLineItem.quantity;
               
               if(i==splitCount-1)
               {
                 double totalDiff = itemTotal - splitItemTotal;
                 if((totalDiff < -0.0001) || (totalDiff > 0.0001))
                 {
                     newLineItem.vatGross += totalDiff;
                 }
                 double quantityDiff = itemQuantity - splitItemQuantity;
                 if((quantityDiff < -0.0001) || (quantityDiff > 0.0001))
                 {
                     newLineItem.quantity += quantityDiff;
                 }
               }
               
               sourceOrderItems.add(newLineItem);
            }

            setListData(nextCheckList, sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    private void combineItems()
    {
        // Merges the selected rows of one list into the first selected row, summing vatGross and
        // quantity and setting price to total over quantity. For example, rows 2 @ 5.00 (10.00)
        // and 1 @ 5.00 (5.00) become 3 @ 5.00 with 15.00. The other selected rows are marked V and
        // doNotPrint, which gives them zero height in SplitCheckItemPanel.
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;

        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList!=null)
        {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }

        if(originalListSelectCount > 1)
        {
            Order originalOrder = (Order)orders.get(0);  //original order

            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for(int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            
            double combinedTotal = 0;
            double combinedQuantity = 0;
            
            for(int i=0; i<originalListSelectCount; i++)
            {
                LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal += selectedListItem.vatGross;
                combinedQuantity += selectedListItem.quantity;
            }
            
            //setup the new line item, to give it a price per item which would not normally occur
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            selectedListItem.vatGross = combinedTotal;
            // Quantity is rounded to three decimals and price to cents.
            selectedListItem.quantity = Math.round((combinedQuantity * 1000))/1000.0;
            selectedListItem.price = Math.round(( combinedTotal/combinedQuantity )*100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;  //for display

            for(int i=1;i<originalListSelectCount;i++)
            {
               selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]);
               //mark all non-combined items as voided
               selectedListItem.status = "V";
               selectedListItem.doNotPrint = true;
               // Zeroing applies when the id exceeds 1000 and differs from orderNumber * 1000 by
               // more than 1000 either way. With orderNumber 57, an id of 40005 is zeroed, while
               // 57003 or 12 get a negated copy.
               if(selectedListItem.id > 1000 && ((originalOrder.orderNumber * 1000) - selectedListItem.id > 1000 || (originalOrder.orderNumber * 1000) - selectedListItem.id < -1000))
               {
                   //If we do not have a new order id, this is an update to an existing order
                   //Void the selectedListItem, do not create a negative line item here:
                   //just leave zeroes rather than creating a new line item.
                   selectedListItem.quantity = 0;
                   selectedListItem.total = 0;
                   selectedListItem.vatTax1 = 0;
                   selectedListItem.vatTax2 = 0;
                   selectedListItem.vatGross = 0;
               }
               else
               {
                   //this is a new order, make the second item a voided line item, for accounting
                   LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                   // The negated copy gets a new line number and is appended, so the row and its
                   // copy net to zero.
                   voidLineItem.id = originalOrder.nextLineNumber++;
                   voidLineItem.created = new Date().getTime() + i;
                   voidLineItem.quantity = voidLineItem.quantity * -1;
                   voidLineItem.total = voidLineItem.total * -1;
                   voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1;
                   voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1;
                   voidLineItem.vatGross = voidLineItem.vatGross * -1;

                   //add the void item
                   originalOrderItems.add(voidLineItem);
               }
            }

            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);

        }
        else if(nextCheckListSelectCount > 1)
        {
            // Mirrors the left-list branch for the shown check, drawing line numbers and the id
            // test from that check's order.
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);  //next order

            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for(int i=0;i<len;i++)
            {
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            
            double combinedTotal = 0;
            double combinedQuantity = 0;
            
            for(int i=0; i<nextCheckListSelectCount; i++)
            {
                LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]);
                combinedTotal += selectedListItem.vatGross;
                combinedQuantity += selectedListItem.quantity;
            }

            //setup the new line item, to give it a price per item which would not normally occur
            LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[0]);
            selectedListItem.vatGross = combinedTotal;
            selectedListItem.quantity = Math.round((combinedQuantity * 1000))/1000.0;
            selectedListItem.price = Math.round(( combinedTotal/combinedQuantity )*100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;  //for display

            for(int i=1;i<nextCheckListSelectCount;i++)
            {
               selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]);
               //mark all non-combined items as voided
               selectedListItem.status = "V";
               selectedListItem.doNotPrint = true;
               if(selectedListItem.id > 1000 && ((sourceOrder.orderNumber * 1000) - selectedListItem.id > 1000 || (sourceOrder.orderNumber * 1000) - selectedListItem.id < -1000))
               {
                   //If we do not have a new order id, this is an update to an existing order
                   //Void the selectedListItem, do not create a negative line item here:
                   //just leave zeroes rather than creating a new line item.
                   selectedListItem.quantity = 0;
                   selectedListItem.total = 0;
                   selectedListItem.vatTax1 = 0;
                   selectedListItem.vatTax2 = 0;
                   selectedListItem.vatGross = 0;
               }
               else
               {
                   //this is a new order, make the second item a voided line item, for accounting
                   LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                   voidLineItem.id = sourceOrder.nextLineNumber++;
                   voidLineItem.created = new Date().getTime() + i;
                   voidLineItem.quantity = voidLineItem.quantity * -1;
                   voidLineItem.total = voidLineItem.total * -1;
                   voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1;
                   voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1;
                   voidLineItem.vatGross = voidLineItem.vatGross * -1;

                   //add the void item
                   sourceOrderItems.add(voidLineItem);
               }
            }

            setListData(nextCheckList, sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /*
     * This method sets the loneItem collection in the order object
     */
    private void updateOrderLineItems(Order order, Vector lineItems)
    {
        // Refills the order's own vector in place with the non-header rows, in list order.
        // order.lineItems must be non-null, and the caller's vector must be a different object, or
        // clear would empty it first.
        order.lineItems.clear();
        int len = lineItems.size();
        for(int i=0;i<len;i++)
        {
            LineItem lineItem = (LineItem)lineItems.get(i);
            if(lineItem.id!=-1)
            {
                order.lineItems.add(lineItem);
            }
        }
    }

    /*
     * This method sets the next order id to the id label
     */
    private void getNextOrderId()
    {
        // When the shown check already has an order with an id, the label shows only the Order Id
        // caption, is disabled, and carries the id as text, which Accept copies back. Otherwise it
        // shows a suggested id made of the current order's id plus (nextCheckNumber - 1), for
        // example A-1 for check 2, matching the name saveOrders assigns, and the text is left
        // untouched.
        String orderId = "";
        
        if(orders!=null && orders.size() > nextCheckNumber-1)
        {
            Order thisOrder = (Order)orders.get(nextCheckNumber-1);
            if(thisOrder!=null && !thisOrder.orderId.isEmpty())
            {
                orderId = thisOrder.orderId;
            }
        }
        
        if(orderId.isEmpty())
        {
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", nextOrderId.getWidth(), nextOrderId.getHeight(), core.getLiteral("Order Id") + ":" + currentOrder.orderId+"-"+(nextCheckNumber -1));
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(true);
        }
        else
        {
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", nextOrderId.getWidth(), nextOrderId.getHeight(), core.getLiteral("Order Id") + ":");
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(false);
            nextOrderId.setText(orderId);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Frame setup only: undecorated, fixed size and disposed on close; pack runs with no
        // content added.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    @Override
    public void abort() {
        // Ends the whole JVM with status 0, not just this screen.
        System.exit(0);
    }

    @Override
    public void orderListPanelDragged(String listName, int y) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Renders each row as a SplitCheckItemPanel with alternating backgrounds, the selection color,
     * or the header color for seat headers. Rendering also runs the follow-on and loyalty checks,
     * which can change the list's selection.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer
    {
        MyListCellRenderer()
        {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {

            Color background = null;

            LineItem lineItem = (LineItem)value;
            
            boolean isGroupItem = false;

            // A row counts as a group item when its master row in the same list is a bundle.
            if(lineItem.masterItem > 0 && masterIsBundle(list, lineItem.masterItem))
            {
                isGroupItem = true;
            }

            SplitCheckItemPanel label =  new SplitCheckItemPanel(lineItem, isSelected, isGroupItem);

            if(isSelected)
            {
                background = selectedRowBackgroundColor;
            }
            else if(index%2 == 0)
            {
                background = evenRowBackgroundColor;
            }
            else
            {
                background = oddRowBackgroundColor;
            }
            
            if(core.getShowSeats() && lineItem.id == -1)
            {
                background = headerRowBackgroundColor;
            }

            label.setBackground(background);

            //check for follow-ons
            checkForFollowOns(list, lineItem, isSelected);
            
            //Check for loyalty redeemable items
            checkForRedeemable(list, lineItem, isSelected, index);

            return label;
        }

        private boolean masterIsBundle(JList list, int masterItem)
        {
            // Returns the bundle flag of the first row whose id matches, or false when no row has
            // that id.
            boolean isBundle = false;
            int len = list.getModel().getSize();
            for(int i=0;i<len;i++)
            {
                LineItem thisLine = (LineItem)list.getModel().getElementAt(i);
                if(thisLine.id==masterItem)
                {
                    isBundle = thisLine.isBundle;
                    break;
                }
            }

            return isBundle;
        }
    }

    /**
     * One painted row: the price on the left, the description right-aligned, and a second
     * quantity-at-price line for quantities other than 1. Height is font height times lines plus
     * 10, so 20-pixel text and quantity 2 give 50. Voided rows, and doNotPrint rows outside a
     * bundle, get height 0 and take no space in the list.
     */
    public class SplitCheckItemPanel extends JPanel
    {
        LineItem lineItem = null;
        Font font = null;
        boolean isSelected = false;
        int panelWidth = 0;
        int panelHeight = 0;
        int lineCount = 1;
        boolean isGroupItem = false;
        /**
         * Prices print with two decimals and grouping, so 1234.5 shows as 1,234.50. Quantities
         * print with one to three decimals, so 0.3333 shows as 0.333 and 2 as 2.0.
         */
        DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
        DecimalFormat quantityFormat = new DecimalFormat("#,##0.0##");

        public SplitCheckItemPanel(LineItem lineItem, boolean isSelected, boolean isGroupItem)
        {
            this.lineItem = lineItem;
            this.isSelected = isSelected;
            this.isGroupItem = isGroupItem;

            font = rowFont;
            panelWidth = splitCheckPanelWidth - 5;

            // Header rows stay one line; any quantity other than exactly 1, such as 0.5 or 2, adds
            // the quantity line.
            if(lineItem.id!=-1 && (lineItem.quantity < 1 || lineItem.quantity > 1))
            {
                lineCount++;
            }

            JLabel myLabel = new JLabel();
            FontMetrics fontMetrics = myLabel.getFontMetrics(font);

            this.panelHeight = (fontMetrics.getHeight() * lineCount) + 10;

            if((lineItem.doNotPrint &&
                !isGroupItem) || lineItem.status.equalsIgnoreCase("V"))
            {
                this.panelHeight = 0;
            }

            this.setPreferredSize(new Dimension(panelWidth, panelHeight));
            this.setBorder(null);
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            Rectangle bounds = getBounds();
            double recHeight = bounds.height;
            float xPosition = 5;

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(font);

            FontMetrics fm = g2.getFontMetrics();
            int textHeight = fm.getHeight();

            float fontFactor = textHeight/24f;
            // The baseline centres the text block and adds 20 pixels scaled by text height over
            // 24. For a 50-pixel row, 20-pixel text and two lines: (50 - 40) / 2 + 16.67 = 21.67.
            float yPosition = ((float)(recHeight - (textHeight*lineCount))/2) + (20*fontFactor);

            if(lineItem.id!=-1)
            {
                //Draw the amount
                String priceText = priceFormat.format(lineItem.vatGross);
                // The price is right-aligned at 20% of the width plus 10 pixels; with panelWidth
                // 267, that edge is at x 63.
                int maxTextWidth = (int)(panelWidth*0.20 + 10);
                int priceWidth = fm.stringWidth(priceText);
                xPosition = maxTextWidth - priceWidth;

                 // Price color priority is loyalty, group, selected, then normal; header rows draw
                 // no price.
                 if(lineItem.loyaltyRedeemable)
                {
                    g2.setColor(loyaltyRowTextColor);
                }
                else if(isGroupItem)
                {
                    g2.setColor(groupRowTextColor);
                }
                else if(isSelected)
                {
                    g2.setColor(selectedRowTextColor);
                }
                else
                {
                    g2.setColor(rowTextColor);
                }
                g2.drawString(priceText, xPosition, yPosition);
            }

            //Draw the description
            String displayText = "";
            // Group items are indented by two spaces. Descriptions are shortened with an ellipsis
            // to 80% of the width minus 20 and right-aligned 5 pixels from the edge.
            if(isGroupItem)
            {
                displayText = ScreenUtilities.getEllipsistext( "  " + lineItem.itemDescription, fm, (int)(panelWidth*0.80) - 20);
            }
            else
            {
                displayText = ScreenUtilities.getEllipsistext(lineItem.itemDescription, fm, (int)(panelWidth*0.80) - 20);
            }

            int maxTextWidth = panelWidth -5;
            int displayWidth = fm.stringWidth(displayText);
            xPosition = maxTextWidth - displayWidth;

            // Seat headers take the header text color first, then the loyalty color, then the same
            // priority as the price.
            if(core.getShowSeats() && lineItem.id==-1)
            {
                g2.setColor(rowHeaderTextColor);
                g2.drawString(displayText, xPosition, yPosition);
            }
            else if(lineItem.loyaltyRedeemable)
            {
                g2.setColor(loyaltyRowTextColor);
                g2.drawString(displayText, xPosition, yPosition);
            }
            else
            {
                if(isGroupItem)
                {
                    g2.setColor(groupRowTextColor);
                }
                else if(isSelected)
                {
                    g2.setColor(selectedRowTextColor);
                }
                else
                {
                    g2.setColor(rowTextColor);
                }

                g2.drawString(displayText, xPosition, yPosition);
            }

            // The second line sits one text height lower, right-aligned 20 pixels from the edge.
            if(lineItem.id!=-1 && lineCount > 1)
            {

                //Quantity and Price
                displayText = "" + quantityFormat.format(lineItem.quantity) + " @ " + priceFormat.format(lineItem.price);

                maxTextWidth = panelWidth - 20;
                int textWidth = fm.stringWidth(displayText);
                xPosition = maxTextWidth - textWidth;

                yPosition = yPosition + textHeight;

                g2.drawString(displayText, xPosition, yPosition);
            }
        }
    }
    
    /**
     * Polls every 200 ms until the core holds a split-check order, then runs loadSelectedOrder on
     * this thread. If no order is ever chosen, the thread keeps polling and isSelectingOrder stays
     * set.
     */
    public class WaitForSelectedOrder extends Thread
    {
        public WaitForSelectedOrder()
        {
        }

        @Override
        public void run()
        {
            do
            {
                try
                {
                    Thread.sleep(200);
                }
                catch(InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            }
            while(core.getSplitCheckOrder()==null);

            loadSelectedOrder();
        }
    }
    
    /**
     * Turns a plain selection call into a toggle of index0. A call marking the start of an
     * adjusting sequence arms a delay: the next setSelectionInterval only starts a SelectionDelay
     * thread, calls during the 250 ms wait are dropped, and the thread then calls back to apply a
     * single toggle.
     */
    public class ToggleSelectionModel extends DefaultListSelectionModel
    {
        JList theList = null;

        public ToggleSelectionModel(JList thisList)
        {
            theList = thisList;
        }

        @Override
        public void setSelectionInterval(int index0, int index1)
        {
            if (selectionDelayRunning)
            {
                return;
            }

            if(startSelectionDelay)
            {
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();

                return;
            }

            // Selection is frozen while an order load is pending.
            if(isSelectingOrder)
            {
            	return;
            }
            
            // Selected rows are removed and unselected rows are added, so repeated clicks flip a
            // row; a header extends the change to its seat group.
            if(super.isSelectedIndex(index0))
            {
                super.removeSelectionInterval(index0, index1);
                selectAllSeatItems(theList, index0, false);
            }
            else
            {
                super.addSelectionInterval(index0, index1);
                selectAllSeatItems(theList, index0, true);
                // Adding to one list clears the other, so split, combine and move act on a single
                // list.
                if(theList.equals(originalList))
                {
                    nextCheckList.clearSelection();
                }
                else
                {
                    originalList.clearSelection();
                }
            }
        }

        @Override
        public void setValueIsAdjusting(boolean isAdjusting)
        {
            // Only arms the delay; the adjusting state is not passed to the superclass, so
            // getValueIsAdjusting stays false.
            if(isAdjusting)
            {
                if(!startSelectionDelay)
                {
                    startSelectionDelay = true;
                }
            }
        }
    }

    /**
     * Holds one pending selection call. run blocks further calls for 250 ms, clears both delay
     * flags, then replays the call on the model, which now skips the delay because
     * startSelectionDelay is false.
     */
    public class SelectionDelay extends Thread
    {
        ToggleSelectionModel model = null;
        int index0;
        int index1;
        
        private SelectionDelay(SplitCheckViewILGP.ToggleSelectionModel listSelectionModel, int index0, int index1)
        {
            this.model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }
        
        @Override
        public void run()
        {
            selectionDelayRunning = true;
            
            try
            {
                Thread.sleep(250);
            }
            catch(Exception ex)
            {
                core.raiseException(ex);
            }
            
            startSelectionDelay = false;
            selectionDelayRunning = false;
            
            model.setSelectionInterval(index0, index1);
        }
    }
    
    /*
    * This method is used to select all of the line items that are in the same
    * order as the selected item.
    * 
    * This method uses the sort numbers in the collection of Line Items to identify
    * seat groupings.
    */
    private void selectAllSeatItems(JList list, int lineSelected, boolean isSelected)
    {
        // Acts only for header rows (id -1): every row with the same sort value, the header
        // included, is set to the given state. For example, toggling the Seat 2 header on selects
        // all rows with sort 2.
        LineItem selectedItem = (LineItem)list.getModel().getElementAt(lineSelected);
        
        if(selectedItem.id!=-1) return;
        
        int len = list.getModel().getSize();
        for(int i=0; i<len; i++)
        {
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if(thisItem.sort == selectedItem.sort)
            {
                boolean alreadySelected = checkIfSelected(list, i);
                if(isSelected && !alreadySelected)
                {
                    list.addSelectionInterval(i, i);
                }
                else if(!isSelected && alreadySelected)
                {
                    list.removeSelectionInterval(i, i);
                }
            }
        }
    }
    
    /*
    * Sorts the line items in ascending seat number order, then by item id
    */
    class SeatSort implements Comparator
    {
        @Override
        public int compare(Object arg0, Object arg1)
        {
            int result = 0;
            
            if(arg0==null || arg1==null ||
               arg0.getClass()!=LineItem.class ||
               arg1.getClass()!=LineItem.class ||
               ((LineItem)arg0).itemId==null ||
               ((LineItem)arg1).itemId==null) return 0;

            if (((LineItem)arg0).sort > ((LineItem)arg1).sort)
            {
                result = 1;
            }
            if (((LineItem)arg0).sort < ((LineItem)arg1).sort)
            {
                result = -1;
            }
            if(result == 0)
            {
                result = ((LineItem)arg0).itemId.compareTo(((LineItem)arg1).itemId);
            }
            
            return result;
        }
    }
}
