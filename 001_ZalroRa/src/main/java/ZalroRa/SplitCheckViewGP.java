/*
 * Lets a user divide one order's line items among several checks and save each check as its own
 * order. The orders list holds the checks: index 0 is the original check shown on the left, and
 * index n-1 is check n, which loadFields and createNextCheckList show on the right. guestCounters
 * keeps one guest count per check in step with orders. Moving, splitting and combining items edits
 * the Order line vectors and then redraws both JLists through setListData, whose renderer also
 * widens selections to follow-on items. Setup waits in ProcessThread until core is connected;
 * Accept runs saveOrders, and Cancel restores the XML copy that showScreen took.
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
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

/**
 * A frame subclass that core drives through the module interfaces; everything visible is placed on
 * the shared split-check panel that core supplies, not on this frame.
 */
public class SplitCheckViewGP extends javax.swing.JFrame implements TorleNorObject, SplitCheckViewBase
{
    /**
     * Application core; every image, color, literal, order load and save goes through it. It stays
     * null until initialize runs, so nothing else may be called before that.
     */
    TorleNorCore core = null;
    /**
     * Module parameters; startProcessing reads Top, Left, Width and Height from it as whole-number
     * percentages of the main frame.
     */
    Hashtable parameters = null;
    JPanel posSplitCheckPanel = null;
    JLabel prevCheckButton = null;
    JLabel nextCheckButton = null;
    /**
     * Order that was current when showScreen ran; new checks copy its user, table and flags, and
     * default order-id labels are built from its orderId.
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
    /**
     * Layout sizes that loadFields derives from the panel size on every rebuild;
     * createNextCheckList, checkScrollButtonDisplay and SplitCheckItemPanel read them afterwards.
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
     * Index into orders used by moveSelectedItems: 0 moves the selected right-hand rows back to
     * the original check, and any other value moves selected original rows into that check.
     */
    int destinationList = 0;
    /**
     * Becomes true only at the end of startProcessing, once the panel, colors and font are ready.
     */
    boolean isLoaded = false;
    boolean isDragging = false;
    /**
     * True from the Load Order press until loadSelectedOrder finishes; row toggling and most
     * buttons ignore presses while it is set.
     */
    boolean isSelectingOrder = false;
    /**
     * Together with selectionDelayRunning, lets ToggleSelectionModel defer the first selection
     * change of a press by 250 ms and drop changes that arrive while that wait runs.
     */
    boolean startSelectionDelay = false;
    boolean selectionDelayRunning = false;
    /**
     * Y position of the last press in the original list; mouseDragged compares against it to apply
     * a 15-pixel drag threshold.
     */
    int startY = 0;

    /**
     * All checks of this split session; index 0 is the original order, and index n-1 is check n.
     * Entries are added one at a time by createNextCheckList.
     */
    ArrayList orders = null;
    /**
     * Independent copy of the original order made by an XML round trip, so Cancel can hand core
     * the order as it was before any items moved.
     */
    Order orderCopy = null;
    JLabel nextCheckLabel = null;
    /**
     * Number of the check shown on the right, starting at 2; its order is orders[nextCheckNumber -
     * 1] and its guest count is guestCounters[nextCheckNumber - 1].
     */
    int nextCheckNumber = 0;
    /**
     * Count of checks that hold at least one line item, shown in the footer; updateNumberOfChecks
     * recomputes it.
     */
    int totalCheckNumber = 0;
    /**
     * Set to 1 at the start of loadFields and then to nextCheckNumber by createNextCheckList;
     * determineNextCheckButtonState searches orders from this index.
     */
    int currentCheckNumber = 0;
    JLabel origGuestCountText = null;
    JLabel nextGuestCountText = null;
    /**
     * Guest count per check, parallel to orders; showScreen seeds two entries and the next/new
     * check buttons append a 0 whenever the check number passes its size.
     */
    ArrayList guestCounters = null;
    JLabel numberOfChecksLabel = null;

    /**
     * Set by updateSplitItem from the current selections; the split/combine button tries split
     * first and only combines when split is off.
     */
    boolean splitItemEnabled = false;
    boolean combineItemEnabled = false;
    JLabel splitCountText = null;

    /**
     * Starting value written into splitCountText; the plus and minus buttons then edit that
     * label's text, not this field.
     */
    int splitItemCounter = 2;
    JLabel decrementSplit = null;
    JLabel incrementSplit = null;
    JLabel splitCombineButton = null;
    JLabel nextOrderId = null;
    JLabel addCheckButton = null;

    /**
     * Images are built on first use and reused on every rebuild, so their sizes stay those
     * computed in the first layout.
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
     * Colors and font read once in startProcessing; the renderer and SplitCheckItemPanel use them
     * for every row.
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
     * Only sets frame properties; panel building waits for initialize and the core connection.
     */
    public SplitCheckViewGP() {
        initComponents();
    }

    public void output(String data) {
    }

    /**
     * Starts a new split session on core's current order: resets the check list and guest counts,
     * rebuilds the panel and makes this the active view with splitting switched on.
     */
    public void showScreen() {
        currentOrder = core.getCurrentOrder();
        if (orders == null) {
            orders = new ArrayList();
            guestCounters = new ArrayList();
        } else {
            // The lists are reused across sessions, so an earlier session's checks and counts are
            // cleared here before check 1 is added.
            orders.clear();
            guestCounters.clear();
        }
        orders.add(currentOrder);
        // Taken before any edit; Cancel later passes this copy back to core so the moves made here
        // are discarded.
        orderCopy = new Order(currentOrder.toXml(), true);
        // Two slots: the original check keeps core's guest count and the first right-hand check
        // starts at 0.
        guestCounters.add(core.getGuestCount());
        guestCounters.add(0);
        nextCheckNumber = 2;
        totalCheckNumber = 1;
        // Must follow the resets above, because loadFields reads guestCounters and orders for
        // checks 1 and nextCheckNumber.
        loadFields();
        core.resetLastAction();
        core.allTabViewsTurnedOff();

        isSelectingOrder = false;
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        core.setIsSplitting(true);
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Stores the core and parameters and starts ProcessThread, which calls startProcessing once
     * core reports a connection and a main module.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Places the shared split-check panel from percentage parameters, caches row colors and font,
     * marks the module loaded and registers it with core; runs on ProcessThread.
     */
    private void startProcessing() {
        // Each missing or empty parameter falls back to a default: Top 10, Left 0, Width 45,
        // Height 80 percent; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Each value is a percentage of the main frame; with the defaults and a 1280x1024 frame
        // this gives x 0, y 102, width 576 and height 819.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

        posSplitCheckPanel = core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posSplitCheckPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // Kept hidden until showScreen makes it visible.
        posSplitCheckPanel.setVisible(false);
        loadData();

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

        // Set last, so isLoaded only reports true once colors and font are in place for rendering.
        isLoaded = true;
        core.setPOSSplitCheckModule(this);
    }

    private void loadData() {
    }

    /**
     * Rebuilds the whole panel: the original check on the left, the split and move controls in the
     * middle, the right-hand check via createNextCheckList, the new-check tile and the footer
     * buttons. Runs on showScreen and on every prev, next or new check press.
     */
    private void loadFields() {
        currentCheckNumber = 1;
        // Every component is recreated on each call, so the listeners below always see fresh
        // labels and lists.
        posSplitCheckPanel.removeAll();
        posSplitCheckPanel.revalidate();

        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();
        // Worked layout for a 576x819 panel: splitPanelWidth 172, splitPanelHeight 589,
        // buttonWidth 64, buttonHeight 65, splitPanelOffset 16, plusMinusWidth 19,
        // splitButtonWidth 35, moveItemWidth 49, nextCheckOffset 51, splitCheckPanelWidth 156.
        splitPanelWidth = (int) (panelWidth * 0.30);
        splitPanelHeight = (int) (panelHeight * 0.72);
        buttonWidth = (int) (splitPanelWidth * 0.375);
        buttonHeight = (int) (panelHeight * 0.08);
        splitPanelOffset = (int) (buttonWidth * 0.25);
        plusMinusWidth = (int) (splitPanelOffset * 1.2);
        splitButtonWidth = (int)(splitPanelOffset * 1.2) + splitPanelOffset;
        int moveItemWidth = (int)(splitPanelOffset * 1.2) + splitPanelOffset * 2 - 2;
        nextCheckOffset = (splitPanelOffset * 2) + plusMinusWidth;
        splitCheckPanelWidth = splitPanelWidth - splitPanelOffset;

        JLabel label = new JLabel();
        if(originalCheckHeading == null){
            // The heading text for the left column is fixed to check 1, because index 0 of orders
            // holds the original check.
            originalCheckHeading = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD", splitCheckPanelWidth/2, (int) (panelHeight * 0.05), core.getLiteral("Check 1"));
        }
        label.setIcon(new ImageIcon(originalCheckHeading));
        label.setBounds(splitPanelOffset, (int)(panelHeight * 0.03), splitCheckPanelWidth/2, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(label);

        origGuestCountText = new JLabel();
        // Redrawn on each rebuild from guestCounters[0], so the count survives moving between
        // right-hand checks.
        Image originalGuestCountImage = core.getGraphicImage("MessageText", splitCheckPanelWidth/6, (int) (panelHeight * 0.05), "" + guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(originalGuestCountImage));
        origGuestCountText.setBounds(splitPanelOffset + splitCheckPanelWidth/2 + splitCheckPanelWidth/6, (int)(panelHeight * 0.035), splitCheckPanelWidth/6, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(origGuestCountText);

        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if(minusButtonImage == null){
            minusButtonImage = core.getGraphicImage("MinusIcon", (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425), "");
        }
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(splitPanelOffset + splitCheckPanelWidth/2, (int)(panelHeight * 0.04), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        // The minus and plus icons here adjust counter 0, the original check; incrementGuestCount
        // keeps the count at 0 or above.
        decrementLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(0, false);
            }
        });

        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if(plusButtonImage == null){
            plusButtonImage = core.getGraphicImage("PlusIcon", (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425), "");
        }
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(splitPanelOffset + splitCheckPanelWidth/2 + splitCheckPanelWidth/3, (int)(panelHeight * 0.04), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        incrementLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(0, true);
            }
        });

        label = new JLabel();
        Image originalOrderIdImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", splitCheckPanelWidth/2, (int) (panelHeight * 0.048), core.getLiteral("Order Id") + ": " + currentOrder.orderId);
        label.setIcon(new ImageIcon(originalOrderIdImage));
        label.setBounds(splitPanelOffset, (int)(panelHeight * 0.081), splitCheckPanelWidth/2, (int) (panelHeight * 0.048));
        posSplitCheckPanel.add(label);

        label = new JLabel();
        if(guestsLabelImage == null){
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT", splitCheckPanelWidth/2, (int) (panelHeight * 0.048), core.getLiteral("Guests"));
        }
        label.setIcon(new ImageIcon(guestsLabelImage));
        label.setBounds(splitPanelOffset + splitCheckPanelWidth/2, (int)(panelHeight * 0.081), splitCheckPanelWidth/2, (int) (panelHeight * 0.048));
        posSplitCheckPanel.add(label);

        JPanel originalListPanel = new JPanel();
        originalListPanel.setLayout(null);
        originalListPanel.setBorder(new LineBorder(Color.black, 1));
        originalListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // The bordered box is one pixel larger on each side than the list area so its border falls
        // outside the scroll pane.
        originalListPanel.setBounds(splitPanelOffset - 1, (int)(panelHeight * 0.13) - 1, splitCheckPanelWidth + 2, splitPanelHeight + 2);
        posSplitCheckPanel.add(originalListPanel);

        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // A press on the empty area below the rows moves the selected right-hand rows back to the
        // original check, unless an order is being loaded.
        listBorderPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        originalList = new javax.swing.JList();
        listBorderPanel.add(originalList, BorderLayout.NORTH);
        originalList.setFont(core.getFont("BoldDefault"));
        originalList.setBackground(core.getBackgroundColor("POSBackground"));
        originalList.setCellRenderer(new MyListCellRenderer());
        originalList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Replaces the default model so each click toggles one row instead of replacing the
        // selection; see ToggleSelectionModel.
        originalList.setSelectionModel(new ToggleSelectionModel(originalList));
        originalList.addMouseMotionListener(new java.awt.event.MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                // Ignores small jitters: a drag counts only after the pointer moves more than 15
                // pixels from the press point recorded in startY.
                if (Math.abs(startY - thisPoint.y) > 15) {
                    isDragging = true;
                    orderListPanelDragged("Original", thisPoint.y);
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
            }
        });
        originalList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Resets the drag state on each press and records where the press began.
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });
        originalScroll = new JScrollPane(listBorderPanel);
        originalScroll.setBorder(null);
        // No scroll bar is shown; the arrow labels below scroll the list instead.
        originalScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        originalListPanel.add(originalScroll);
        // The viewport leaves splitPanelHeight/15 at the bottom for the arrow row; with a
        // 589-pixel column that is 39 pixels, leaving 550 for rows.
        originalScroll.setBounds(1, 1, splitCheckPanelWidth, splitPanelHeight - (splitPanelHeight/15));

        // Fills the left list from check 1, which showScreen set to the current order.
        if(currentOrder != null && currentOrder.lineItems != null){
            Order originalOrder = (Order)orders.get(0);
            setListData(originalList, originalOrder.lineItems);
        }

        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1, splitPanelHeight - (splitPanelHeight/15) + 1, 1, splitPanelHeight/15);
        originalListPanel.add(emptyPanel);

        originalScrollDown = new JLabel();
        if(scrollDownButtonImage == null){
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON", splitCheckPanelWidth/2, splitPanelHeight/15, "");
        }
        originalScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        originalListPanel.add(originalScrollDown);
        originalScrollDown.setBounds(splitCheckPanelWidth/2 + 1, splitPanelHeight - (splitPanelHeight/15) + 1, splitCheckPanelWidth/2, splitPanelHeight/15);
        originalScrollDown.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Scrolls down by asking the list to reveal a small rectangle 20 pixels below the
                // visible bottom; with a view at y 0 and height 550, the target starts at y 570.
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                originalList.scrollRectToVisible(new Rectangle(0, bottom + 20, 10, 10));
            }
        });

        originalScrollUp = new JLabel();
        originalListPanel.add(originalScrollUp);
        if(scrollUpButtonImage == null){
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON", splitCheckPanelWidth/2, splitPanelHeight/15, "");
        }
        originalScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        originalScrollUp.setBounds(1, splitPanelHeight - (splitPanelHeight/15) + 1, splitCheckPanelWidth/2, splitPanelHeight/15);
        originalScrollUp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Scrolls up the same way, targeting a rectangle 20 pixels above the current top
                // of the view.
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                originalList.scrollRectToVisible(new Rectangle(0, top - 20, 10, 5));
            }
        });

        int listHeight = listBorderPanel.getHeight();
        // Vertical start of the middle control column; each control below advances yOffset by its
        // own height or a fixed share of the panel height.
        int yOffset = (int)(panelHeight * 0.18) + (int)(listHeight * 0.05);
        decrementSplit = new JLabel();
        posSplitCheckPanel.add(decrementSplit);
        if(splitItemMinusButtonImage == null){
            splitItemMinusButtonImage = core.getGraphicImage("SPLIT_CHECK_MINUS_BUTTON", plusMinusWidth, plusMinusWidth, "");
        }
        decrementSplit.setIcon(new ImageIcon(splitItemMinusButtonImage));
        decrementSplit.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        decrementSplit.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Acts only when splitting is enabled and never goes below 2; for example the text
                // 5 becomes 4 and 2 stays 2.
                if(splitItemEnabled){
                    int count = Integer.valueOf(splitCountText.getText());
                    if(count > 2){
                        count--;
                    }
                    splitCountText.setText("" + count);
                    Image labelImage = core.getGraphicImage("MessageText", splitCountText.getWidth(), splitCountText.getHeight(), "" + count);
                    splitCountText.setIcon(new ImageIcon(labelImage));
                }
            }
        });

        yOffset += plusMinusWidth;
        splitCountText = new JLabel();
        splitCountText.setText("" + splitItemCounter);
        Image itemSplitCounterImage = core.getGraphicImage("MessageText", plusMinusWidth, plusMinusWidth, "" + splitItemCounter);
        splitCountText.setIcon(new ImageIcon(itemSplitCounterImage));
        splitCountText.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        posSplitCheckPanel.add(splitCountText);

        yOffset += plusMinusWidth;
        incrementSplit = new JLabel();
        posSplitCheckPanel.add(incrementSplit);
        if(splitItemPlusButtonImage == null){
            splitItemPlusButtonImage = core.getGraphicImage("SPLIT_CHECK_PLUS_BUTTON", plusMinusWidth, plusMinusWidth, "");
        }
        incrementSplit.setIcon(new ImageIcon(splitItemPlusButtonImage));
        incrementSplit.setBounds(splitPanelWidth + splitPanelOffset, yOffset, plusMinusWidth, plusMinusWidth);
        incrementSplit.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if(splitItemEnabled){
                    int count = Integer.valueOf(splitCountText.getText());
                    // Post-increment wraps the count from 9 back to 2: text 8 becomes 9, and text
                    // 9 passes the test and becomes 2, so the range is 2 to 9.
                    if(count++ > 8){
                        count = 2;
                    }
                    splitCountText.setText("" + count);
                    Image labelImage = core.getGraphicImage("MessageText", splitCountText.getWidth(), splitCountText.getHeight(), "" + count);
                    splitCountText.setIcon(new ImageIcon(labelImage));
                }
            }
        });


        yOffset += (int) (panelHeight * 0.075);
        splitCombineButton = new JLabel();
        if(splitItemButtonImage == null){
            splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON", splitButtonWidth, (int) (panelHeight * 0.051), core.getLiteral("Split item"));
        }
        if(splitItemButtonImageDisabled == null){
            splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitButtonWidth, (int) (panelHeight * 0.051), core.getLiteral("Split item"));
        }
        // Icon reflects the split state left by the last updateSplitItem; updateSplitItem swaps it
        // again as selections change.
        if(splitItemEnabled){
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
        } else {
            splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
        }
        posSplitCheckPanel.add(splitCombineButton);
        splitCombineButton.setBounds(splitPanelWidth + (splitPanelOffset/2), yOffset, splitButtonWidth, (int) (panelHeight * 0.051));
        splitCombineButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Split takes priority over combine; the scroll arrows are re-checked afterwards
                // because both actions add rows.
                if(splitItemEnabled){
                    splitItem();
                } else if(combineItemEnabled){
                    combineItems();
                }
                checkScrollButtonDisplay();
            }
        });

        yOffset += (int) (panelHeight * 0.15);
        JLabel moveRightButton = new JLabel();
        posSplitCheckPanel.add(moveRightButton);
        if(moveItemsRightButtonImage == null){
            moveItemsRightButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_RIGHT_BUTTON", moveItemWidth, buttonHeight/2, "");
        }
        moveRightButton.setIcon(new ImageIcon(moveItemsRightButtonImage));
        moveRightButton.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        moveRightButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Targets the check shown on the right, orders[nextCheckNumber - 1].
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });
        yOffset += (buttonHeight);
        JLabel moveLeftButton = new JLabel();
        posSplitCheckPanel.add(moveLeftButton);
        if(moveItemsLeftButtonImage == null){
            moveItemsLeftButtonImage = core.getGraphicImage("SPLIT_CHECK_MOVE_LEFT_BUTTON", moveItemWidth, buttonHeight/2, "");
        }
        moveLeftButton.setIcon(new ImageIcon(moveItemsLeftButtonImage));
        moveLeftButton.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        moveLeftButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });
        yOffset += (int) (buttonHeight * 0.65);
        JLabel moveLabel = new JLabel();
        if(moveItemImage == null){
            moveItemImage = core.getGraphicImage("SPLIT_CHECK_SMALL_TEXT", moveItemWidth, buttonHeight/2, core.getLiteral("Move item"));
        }
        moveLabel.setIcon(new ImageIcon(moveItemImage));
        moveLabel.setBounds(splitPanelWidth, yOffset, moveItemWidth, buttonHeight/2);
        posSplitCheckPanel.add(moveLabel);

        // Must run before the prev and next buttons, because it sets currentCheckNumber, which
        // determineNextCheckButtonState reads.
        createNextCheckList();

        prevCheckButton = new JLabel();
        posSplitCheckPanel.add(prevCheckButton);
        if(previousOrderButtonImage == null){
            previousOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON", buttonWidth, (int) (buttonHeight * 0.8), core.getLiteral("Prev Check"));
        }
        if(previousOrderButtonImageDisabled == null){
            previousOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_PREVIOUS_BUTTON_DISABLED", buttonWidth, (int) (buttonHeight * 0.8), core.getLiteral("Prev Check"));
        }
        // Check 2 is the first right-hand check, so Prev only becomes active from check 3 on.
        if(nextCheckNumber > 2){
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImage));
        } else {
            prevCheckButton.setIcon(new ImageIcon(previousOrderButtonImageDisabled));
        }
        prevCheckButton.setBounds(panelWidth - ((int)(buttonWidth * 0.25)) - splitCheckPanelWidth, (int) (panelHeight * 0.045), buttonWidth, (int) (buttonHeight * 0.8));
        prevCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Steps the right column back one check and rebuilds; ignored during an order
                // load.
                if (nextCheckNumber > 2 && !isSelectingOrder) {
                    nextCheckNumber--;
                    loadFields();
                }
            }
        });

        nextCheckButton = new JLabel();
        posSplitCheckPanel.add(nextCheckButton);
        // Evaluated once per rebuild; the listener below uses this captured value, so the state
        // only changes on the next loadFields.
        boolean nextCheckButtonEnabled = determineNextCheckButtonState();
        if(nextOrderButtonImage == null){
            nextOrderButtonImage = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON", buttonWidth, (int) (buttonHeight * 0.8), core.getLiteral("Next Check"));
        }
        if(nextOrderButtonImageDisabled == null){
            nextOrderButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_NEXT_BUTTON_DISABLED", buttonWidth, (int) (buttonHeight * 0.8), core.getLiteral("Next Check"));
        }
        if(nextCheckButtonEnabled){
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImage));
        } else {
            nextCheckButton.setIcon(new ImageIcon(nextOrderButtonImageDisabled));
        }
        nextCheckButton.setBounds(panelWidth - ((int)(buttonWidth * 0.25)) - buttonWidth, (int) (panelHeight * 0.045), buttonWidth, (int) (buttonHeight * 0.8));
        nextCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if(!nextCheckButtonEnabled){
                    return;
                }
                if (!isSelectingOrder) {
                    nextCheckNumber++;
                    // Adds a 0 guest slot when the new check number passes the list size; for
                    // example with two slots, moving to check 3 appends a third.
                    if(guestCounters.size() < nextCheckNumber){
                        guestCounters.add(0);
                    }
                    loadFields();
                }
            }
        });

        addCheckButton = new JLabel();
        if(addNewCheckButtonImage == null){
            addNewCheckButtonImage = core.getGraphicImage("SPLIT_CHECK_ADD_NEW_BUTTON", splitCheckPanelWidth, splitPanelHeight, core.getLiteral("New Check"));
        }
        addCheckButton.setIcon(new ImageIcon(addNewCheckButtonImage));
        // Placed as a third column at the right edge; with the worked 576-pixel layout the left
        // list starts at x 16, the right list at x 223 and this tile at x 404.
        addCheckButton.setBounds(panelWidth - ((int)(buttonWidth * 0.25)) - splitCheckPanelWidth, (int)(panelHeight * 0.13), splitCheckPanelWidth, splitPanelHeight);
        posSplitCheckPanel.add(addCheckButton);
        addCheckButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Same as Next Check but without the enabled test, so it always opens a new empty
                // check; createNextCheckList then appends its order.
                if (!isSelectingOrder) {
                    nextCheckNumber++;
                    if(guestCounters.size() < nextCheckNumber){
                        guestCounters.add(0);
                    }
                    loadFields();
                }
            }
        });

        label = new JLabel();
        if(cancelButtonImage == null){
            cancelButtonImage = core.getGraphicImage("SPLIT_CHECK_CANCEL_BUTTON", (int) (buttonWidth * 1.5), buttonHeight, core.getLiteral("Cancel"));
        }
        label.setIcon(new ImageIcon(cancelButtonImage));
        posSplitCheckPanel.add(label);
        label.setBounds((int) (buttonWidth * 0.25), (int) (panelHeight * 0.9), (int) (buttonWidth * 1.5), buttonHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Hands the pre-split copy back to core as the current order and switches
                // splitting off.
                core.setCurrentOrder(orderCopy);
                core.setIsSplitting(false);
                // Cancel out of the split check panel.
                exitScreen();
            }
        });

        numberOfChecksLabel = new JLabel();
        Image numberOfChecksImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT", (int)(buttonWidth * 1.75), buttonHeight, core.getLiteral("Number of Checks:")  + " " + totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(numberOfChecksImage));
        int imageWidth = numberOfChecksImage.getWidth(null);
        // Right-aligned against the Load Order button using the rendered image width, so longer
        // translations shift left.
        numberOfChecksLabel.setBounds(panelWidth - ((int)(buttonWidth*0.55)) - (buttonWidth * 3) - imageWidth, (int) (panelHeight * 0.9), (int) (buttonWidth * 1.75), buttonHeight);
        posSplitCheckPanel.add(numberOfChecksLabel);


        label = new JLabel();
        if(loadOrderButtonImage == null){
            loadOrderButtonImage = core.getGraphicImage("BlankButton", (int) (buttonWidth * 1.5), buttonHeight, core.getLiteral("Load Order"));
        }
        label.setIcon(new ImageIcon(loadOrderButtonImage));
        posSplitCheckPanel.add(label);
        label.setBounds(panelWidth - ((int)(buttonWidth * 0.5)) - (buttonWidth * 3), (int) (panelHeight * 0.9), (int) (buttonWidth * 1.5), buttonHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    // Blocks other buttons, clears core's selected split order so an earlier one
                    // is not picked up, opens core's order selection and starts
                    // WaitForSelectedOrder to poll for the choice.
                    isSelectingOrder = true;
                    core.setSplitCheckOrder(null);
                    core.loadOrderSelection(false);
                    WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                    waitForOrder.start();
                }
            }
        });

        label = new JLabel();
        if(acceptButtonImage == null){
            acceptButtonImage = core.getGraphicImage("SPLIT_CHECK_ACCEPT_BUTTON", (int) (buttonWidth * 1.5), buttonHeight, core.getLiteral("Accept"));
        }
        label.setIcon(new ImageIcon(acceptButtonImage));
        posSplitCheckPanel.add(label);
        label.setBounds(panelWidth - ((int)(buttonWidth * 0.25)) - (int) (buttonWidth * 1.5), (int) (panelHeight * 0.9), (int) (buttonWidth * 1.5), buttonHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    // Copies the right column's order-id label text into the check shown there
                    // before saving every check.
                    if(orders != null && orders.size() > nextCheckNumber - 1){
                        Order thisOrder = (Order)orders.get(nextCheckNumber - 1);
                        if(thisOrder != null){
                            thisOrder.orderId = nextOrderId.getText().trim();
                        }
                    }
                    saveOrders();
                }
            }
        });

        // Re-lays out and repaints the panel after the rebuild, then sizes the scroll arrows for
        // the new lists.
        posSplitCheckPanel.revalidate();
        posSplitCheckPanel.repaint();

        checkScrollButtonDisplay();
    }

    /**
     * Puts an order's line items into a JList; when seats are shown it sorts by seat and inserts a
     * header row with id -1 before each seat's items.
     */
    private void setListData(JList list, Vector lineItems)
    {
        // A null or empty vector returns at once, so the list keeps whatever rows it showed
        // before.
        if(lineItems == null || lineItems.size() == 0){
            return;
        }
        list.removeAll();

        if(core.getShowSeats() == false)
        {
            // Without seats, core orders items by master so follow-ons sit with their master item.
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);
        }
        else
        {
            Vector listOfItems = new Vector();
            // Sorts the caller's vector in place by seat and item, then core reorders by master.
            Collections.sort(lineItems, new SeatSort());
            lineItems = core.sortMasterLineItems(lineItems);
            int seatNumber = 0;
            boolean seatLabelAdded = false;
            int len = lineItems.size();
            for (int i = 0; i < len; i++)
            {
                LineItem line = (LineItem) lineItems.get(i);
                // Rows with id -1 are headers from an earlier pass and are skipped so headers are
                // not doubled.
                if (line.id == -1)
                {
                    continue;
                }
                // A new sort value starts a new seat and re-arms its header; seatNumber starts at
                // 0, so the first seat always gets one.
                if (line.sort != seatNumber)
                {
                    seatNumber = line.sort;
                    seatLabelAdded = false;
                }
                LineItem seatLineItem = new LineItem();
                if (seatLabelAdded == false)
                {
                    // Seat 0 is labelled Table; for items with sort 0, 0 and 2 the rows become
                    // Table, item, item, Seat 2, item.
                    if (seatNumber == 0)
                    {
                        seatLineItem.itemDescription = core.getLiteral("Table");
                    }
                    else
                    {
                        seatLineItem.itemDescription = core.getLiteral("Seat") + " " + seatNumber;
                    }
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

    /**
     * Shows each list's scroll arrows only when its rows need at least the 550-pixel viewport
     * height of the worked layout, that is the column height minus the arrow row.
     */
    private void checkScrollButtonDisplay()
    {
        int maxListHeight = originalList.getPreferredSize().height;
        if(maxListHeight < splitPanelHeight - (splitPanelHeight/15))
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
        if(maxListHeight < splitPanelHeight - (splitPanelHeight/15))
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
     * Called from WaitForSelectedOrder once core holds a chosen order; it places that order in the
     * right-hand check slot, keeping rows already moved there.
     */
    private void loadSelectedOrder()
    {
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        Order selectedOrder = core.getSplitCheckOrder();
        // Clears core's slot so the same order is not picked up again by a later wait.
        core.setSplitCheckOrder(null);
        if(selectedOrder == null)
        {
            return;
        }
        int orderLen = orders.size();
        // An order already present as any check is rejected by orderNumber and the selection state
        // is cleared.
        for(int i = 0; i < orderLen; i++){
            Order thisCheckOrder = (Order)orders.get(i);
            if(thisCheckOrder.orderNumber == selectedOrder.orderNumber){
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("This order has already been loaded.") + "\n\n";
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }

        User currentUser = core.getPOSCurrentUser();
        // Orders of another server need the permission that core.hasAccess checks; without it a
        // message is shown and nothing changes.
        if(!selectedOrder.user.equalsIgnoreCase(currentUser.id) && !core.hasAccess(268435456L, false))
        {
            isSelectingOrder = false;
            String msgTitle = core.getLiteral("Load Order");
            String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
            core.showMessageBox(this, msgText, msgTitle, null);
            return;
        }
        // The tax-calculated order returned by core, not the selected one, becomes the check.
        Order calculatedOrder = core.calculateTaxes(selectedOrder);

        int len = nextCheckList.getModel().getSize();
        if(len > 0){
            for(int i = 0; i < len; i++){
                LineItem lineItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                // Rows of the current right list whose id is below 1000 are appended to the loaded
                // order so they stay on this check.
                if(lineItem.id < 1000){
                    calculatedOrder.lineItems.add(lineItem);
                }
            }
        }
        // Replaces the right-hand check in place, keeping every other check's index.
        orders.remove(nextCheckNumber - 1);
        orders.add(nextCheckNumber - 1, calculatedOrder);
        // Refreshes the list, the check count, the guest counts and the order-id label for the new
        // check before re-enabling buttons.
        setListData(nextCheckList, calculatedOrder.lineItems);
        updateNumberOfChecks();
        updateGuestCounts();
        getNextOrderId();
        isSelectingOrder = false;
    }

    /**
     * Builds the right column for check nextCheckNumber, with heading, guest count, order id, list
     * and scroll arrows, and makes sure orders has an entry for that check.
     */
    private void createNextCheckList()
    {
        // From here on currentCheckNumber equals nextCheckNumber, which the Next Check state
        // relies on.
        currentCheckNumber = nextCheckNumber;
        int panelWidth = posSplitCheckPanel.getWidth();
        int panelHeight = posSplitCheckPanel.getHeight();
        // Right column x: splitPanelWidth plus nextCheckOffset, 172 + 51 = 223 in the worked
        // layout.
        int xOffset = splitPanelWidth + nextCheckOffset;

        nextCheckLabel = new JLabel();
        Image nextCheckNumberImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT_BOLD", splitCheckPanelWidth/2, (int) (panelHeight * 0.05), core.getLiteral("Check ") + nextCheckNumber);
        nextCheckLabel.setIcon(new ImageIcon(nextCheckNumberImage));
        nextCheckLabel.setBounds(xOffset, (int)(panelHeight * 0.03), splitCheckPanelWidth/2, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(nextCheckLabel);

        nextGuestCountText = new JLabel();
        // Shows the guest count slot for this check, which showScreen or the next/new check
        // buttons created.
        Image nextCheckGuestCountImage = core.getGraphicImage("MessageText", splitCheckPanelWidth/6, (int) (panelHeight * 0.05), "" + guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setIcon(new ImageIcon(nextCheckGuestCountImage));
        nextGuestCountText.setBounds(xOffset + splitCheckPanelWidth/2 + splitCheckPanelWidth/6, (int)(panelHeight * 0.035), splitCheckPanelWidth/6, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(nextGuestCountText);

        JLabel decrementLabel = new JLabel();
        posSplitCheckPanel.add(decrementLabel);
        if(minusButtonImage == null){
            minusButtonImage = core.getGraphicImage("MinusIcon", (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425), "");
        }
        decrementLabel.setIcon(new ImageIcon(minusButtonImage));
        decrementLabel.setBounds(xOffset + splitCheckPanelWidth/2, (int)(panelHeight * 0.04), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        decrementLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // These icons adjust this check's counter, index nextCheckNumber - 1; any non-zero
                // index redraws the right-hand label.
                incrementGuestCount(nextCheckNumber - 1, false);
            }
        });

        JLabel incrementLabel = new JLabel();
        posSplitCheckPanel.add(incrementLabel);
        if(plusButtonImage == null){
            plusButtonImage = core.getGraphicImage("PlusIcon", (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425), "");
        }
        incrementLabel.setIcon(new ImageIcon(plusButtonImage));
        incrementLabel.setBounds(xOffset + splitCheckPanelWidth/2 + splitCheckPanelWidth/3, (int)(panelHeight * 0.04), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        incrementLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(nextCheckNumber - 1, true);
            }
        });

        nextOrderId = new JLabel();
        posSplitCheckPanel.add(nextOrderId);
        if(nextCheckOrderIdLabelImage == null){
            nextCheckOrderIdLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", splitCheckPanelWidth/2, (int) (panelHeight * 0.048), core.getLiteral("Order Id") + ":");
        }
        nextOrderId.setIcon(new ImageIcon(nextCheckOrderIdLabelImage));
        nextOrderId.setBounds(xOffset, (int)(panelHeight * 0.081), splitCheckPanelWidth/2, (int) (panelHeight * 0.048));
        // Must follow the creation of nextOrderId, since it draws into that label and sets its
        // text.
        getNextOrderId();

        nextCheckLabel = new JLabel();
        if(guestsLabelImage == null){
            guestsLabelImage = core.getGraphicImage("SPLIT_CHECK_TEXT", splitCheckPanelWidth/2, (int) (panelHeight * 0.048), core.getLiteral("Guests"));
        }
        nextCheckLabel.setIcon(new ImageIcon(guestsLabelImage));
        nextCheckLabel.setBounds(xOffset + splitCheckPanelWidth/2, (int)(panelHeight * 0.081), splitCheckPanelWidth/2, (int) (panelHeight * 0.048));
        posSplitCheckPanel.add(nextCheckLabel);

        JPanel nextCheckListPanel = new JPanel();
        nextCheckListPanel.setLayout(null);
        nextCheckListPanel.setBorder(new LineBorder(Color.black, 1));
        nextCheckListPanel.setBackground(core.getBackgroundColor("POSBackground"));
        nextCheckListPanel.setBounds(xOffset - 1, (int)(panelHeight * 0.13) - 1, splitCheckPanelWidth + 2, splitPanelHeight + 2);
        posSplitCheckPanel.add(nextCheckListPanel);

        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(core.getBackgroundColor("POSBackground"));
        // A press on the empty area below the rows moves the selected original rows into this
        // check.
        nextCheckBorderPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });

        nextCheckList = new javax.swing.JList();
        nextCheckBorderPanel.add(nextCheckList, BorderLayout.NORTH);
        nextCheckList.setFont(core.getFont("BoldDefault"));
        nextCheckList.setBackground(core.getBackgroundColor("POSBackground"));
        nextCheckList.setCellRenderer(new MyListCellRenderer());
        nextCheckList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new ToggleSelectionModel(nextCheckList));
        nextCheckScroll = new JScrollPane(nextCheckBorderPanel);
        nextCheckScroll.setBorder(null);
        nextCheckListPanel.add(nextCheckScroll);
        nextCheckScroll.setBounds(1, 1, splitCheckPanelWidth, splitPanelHeight - (splitPanelHeight/15));
        nextCheckScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        JPanel emptyPanel = new JPanel();
        emptyPanel.setLayout(null);
        emptyPanel.setBorder(null);
        emptyPanel.setBackground(core.getBackgroundColor("POSBackground"));
        emptyPanel.setBounds(1, splitPanelHeight - (splitPanelHeight/15) + 1, 1, splitPanelHeight/15);
        nextCheckListPanel.add(emptyPanel);

        nextCheckScrollDown = new JLabel();
        nextCheckListPanel.add(nextCheckScrollDown);
        if(scrollDownButtonImage == null){
            scrollDownButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_DOWN_BUTTON", splitCheckPanelWidth/2, splitPanelHeight/15, "");
        }
        nextCheckScrollDown.setIcon(new ImageIcon(scrollDownButtonImage));
        nextCheckScrollDown.setBounds(splitCheckPanelWidth/2 - 1, splitPanelHeight - (splitPanelHeight/15) + 1, splitCheckPanelWidth/2, splitPanelHeight/15);
        nextCheckScrollDown.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                nextCheckList.scrollRectToVisible(new Rectangle(0, bottom + 20, 10, 10));
            }
        });

        nextCheckScrollUp = new JLabel();
        nextCheckListPanel.add(nextCheckScrollUp);
        if(scrollUpButtonImage == null){
            scrollUpButtonImage = core.getGraphicImage("SPLIT_CHECK_SCROLL_UP_BUTTON", splitCheckPanelWidth/2, splitPanelHeight/15, "");
        }
        nextCheckScrollUp.setIcon(new ImageIcon(scrollUpButtonImage));
        nextCheckScrollUp.setBounds(1, splitPanelHeight - (splitPanelHeight/15) - 1, splitCheckPanelWidth/2, splitPanelHeight/15);
        nextCheckScrollUp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                nextCheckList.scrollRectToVisible(new Rectangle(0, top - 20, 10, 5));
            }
        });
        Order nextCheckOrder = null;
        // Reuses an existing order for this check; otherwise a new one is made and appended.
        if(orders.size() >= nextCheckNumber){
            nextCheckOrder = (Order)orders.get(nextCheckNumber - 1);
        }
        if(nextCheckOrder == null){
            // A new check copies user, remote display, carry-out and table from the original,
            // turns on auto gratuity and takes its order id from the label text.
            nextCheckOrder = new Order();
            Date now = new Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            nextCheckOrder.autoGratuity = true;
            nextCheckOrder.orderId = nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;
            // Appending lands at index nextCheckNumber - 1 because checks are only ever added one
            // past the last.
            orders.add(nextCheckOrder);
        } else if(nextCheckOrder.lineItems != null) {
            setListData(nextCheckList, nextCheckOrder.lineItems);
        }
    }

    /**
     * Moves the selected rows between the original check and the check on the right, in the
     * direction set by destinationList, then refreshes counts and scroll arrows.
     */
    private void moveSelectedItems()
    {
        if(destinationList == 0){
            // Returning rows: reads the right-hand selection and adds those items back to check 1.
            int[] selectedIndices = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if(selectedNumber > 0){
                Order originalOrder = (Order)orders.get(0);
                Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;
                for(int i = 0; i < selectedNumber; i++){
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    // Header rows have id -1 and are skipped; each other row is found in the
                    // source order's vector by indexOf.
                    if(selectedListItem.id != -1){
                        int selectedIndex = sourceOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem)sourceOrderItems.get(selectedIndex);
                        originalOrderItems.add(selectedItem);
                   }
                }
                // The destination list is redrawn first; the source list's model is left alone
                // until removal below, so selectedIndices still point at the rows just copied.
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;

                // Removal goes by object, after all additions, using the same still-unchanged list
                // model.
                for(int i = selectedNumber - 1; i >= 0; i--){
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id != -1){
                        sourceOrderItems.remove(selectedListItem);
                    }
                }
                setListData(nextCheckList, sourceOrderItems);
                sourceOrder.lineItems = sourceOrderItems;
            }
        } else {
            // Sending rows: reads the original list's selection and adds those items to
            // orders[destinationList].
            int[] selectedIndices = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if(selectedNumber > 0){
                Order originalOrder = (Order)orders.get(0);
                Order destinationOrder = (Order)orders.get(destinationList);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                // A check with no line vector yet gets a new one, which is stored back on the
                // order below.
                if(destinationOrderItems == null){
                    destinationOrderItems = new Vector();
                }
                for(int i = 0; i < selectedNumber; i++){
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id != -1){
                        int selectedIndex = originalOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem)originalOrderItems.get(selectedIndex);
                        destinationOrderItems.add(selectedItem);
                    }
                }
                setListData(nextCheckList, destinationOrderItems);
                destinationOrder.lineItems = destinationOrderItems;

                for(int i = selectedNumber - 1; i >= 0; i--){
                    LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(selectedIndices[i]);
                    if(selectedListItem.id != -1){
                        originalOrderItems.remove(selectedListItem);
                    }
                }
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;
            }
        }
        // Moving items can empty or fill checks, so counts, arrows and guest totals are recomputed
        // each time.
        updateNumberOfChecks();
        checkScrollButtonDisplay();
        updateGuestCounts();
    }

    /**
     * Recomputes guest counts for checks 1 through nextCheckNumber from their seats, keeping
     * manual counts where no seats apply, then redraws both guest labels.
     */
    private void updateGuestCounts()
    {
        for(int i = 0; i < nextCheckNumber; i++){
            Order order = (Order)orders.get(i);
            if(order.lineItems != null && !order.lineItems.isEmpty()){
                int seatCount = 0;
                int seatNumber = 0;
                int guestCount = (Integer)guestCounters.get(i);
                int lineLen = order.lineItems.size();
                for(int j = 0; j < lineLen; j++){
                    // Sorting by seat groups equal sort values, so each change of value below
                    // marks one more seat.
                    Collections.sort(order.lineItems, new SeatSort());
                    LineItem lineItem = (LineItem)order.lineItems.get(j);
                    // seatNumber starts at 0, so seat-0 items are not counted; items on seats 0,
                    // 1, 1 and 3 give a count of 2.
                    if(lineItem.sort != seatNumber){
                        seatCount++;
                        seatNumber = lineItem.sort;
                    }
                }
                // A seat count replaces the manual count; when all items sit on seat 0 the manual
                // count stays.
                if(guestCount != seatCount && seatCount != 0){
                    guestCount = seatCount;
                }
                // A check with items always has at least one guest; a check without items gets 0.
                if(guestCount == 0){
                    guestCount = 1;
                }
                guestCounters.set(i, guestCount);
            } else {
                guestCounters.set(i, 0);
            }
        }

        Image labelImage = core.getGraphicImage("MessageText", origGuestCountText.getWidth(), origGuestCountText.getHeight(), "" + guestCounters.get(0));
        origGuestCountText.setIcon(new ImageIcon(labelImage));

        labelImage = core.getGraphicImage("MessageText", nextGuestCountText.getWidth(), nextGuestCountText.getHeight(), "" + guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setIcon(new ImageIcon(labelImage));
    }

    /**
     * Counts the checks that hold at least one line item and redraws the footer text with that
     * number.
     */
    private void updateNumberOfChecks()
    {
        totalCheckNumber = 0;
        int len = orders.size();
        for(int i = 0; i < len; i++){
            Order order = (Order)orders.get(i);
            if(order.lineItems != null && !order.lineItems.isEmpty()){
                totalCheckNumber++;
            }
        }
        Image labelImage = core.getGraphicImage("SPLIT_CHECK_FOOTER_TEXT", numberOfChecksLabel.getWidth(), numberOfChecksLabel.getHeight(), core.getLiteral("Number of Checks:")  + " " + totalCheckNumber);
        numberOfChecksLabel.setIcon(new ImageIcon(labelImage));
    }

    /**
     * Enables Next Check only when a later check already has items; with four checks and check 2
     * on the right, it inspects indices 2 and 3.
     */
    private boolean determineNextCheckButtonState()
    {
        boolean enabled = false;
        int len = orders.size();
        if(len > currentCheckNumber){
            for(int i = currentCheckNumber; i < len; i++){
                Order order = (Order)orders.get(i);
                if(order.lineItems != null && !order.lineItems.isEmpty()){
                    enabled = true;
                }
            }
        }
        return enabled;
    }

    /**
     * Entry point that puts an order id on check 1 and retries saveOrders, which may have asked
     * core for it.
     */
    public void setOrderId(String orderId)
    {
        int len = orders.size();
        if(len > 0){
            Order thisOrder = (Order)orders.get(0);
            thisOrder.orderId = orderId;
            saveOrders();
        }
    }

    /**
     * Like setOrderId, but stores the table's name on check 1 before retrying the save.
     */
    public void setTable(Table table)
    {
        int len = orders.size();
        if(len > 0){
            Order thisOrder = (Order)orders.get(0);
            thisOrder.table = table.name;
            saveOrders();
        }
    }

    /**
     * Saves every check through core once check 1 has an order id or table; on success it ends
     * splitting, makes check 1 current and leaves the screen.
     */
    public void saveOrders()
    {
        boolean success = true;
        String result = "";
        Order mainOrder = null;
        int len = orders.size();
        if(len > 0){
            Order thisOrder = (Order)orders.get(0);
            mainOrder = thisOrder;
            // Without an id or table on check 1 nothing is saved; core is asked for an order id
            // and the save resumes through setOrderId or setTable.
            if((thisOrder.orderId == null || thisOrder.orderId.length() == 0) &&
                (thisOrder.table == null || thisOrder.table.length() == 0)){
                core.setIsSplitting(true);
                core.getOrderId();
                return;
            }
        }

        // Checks whose line vector is null are not saved.
        for(int i = 0; i < len; i++) {
            Order thisOrder = (Order)orders.get(i);
            if(thisOrder != null && thisOrder.lineItems != null){
                if((thisOrder.orderId == null || thisOrder.orderId.length() == 0) &&
                    (thisOrder.table == null || thisOrder.table.length() == 0)){
                    // Unnamed checks take check 1's id plus their index and its table; with id
                    // A12, the check at index 2 becomes A12-2.
                    thisOrder.orderId = mainOrder.orderId + "-" + i;
                    thisOrder.table = mainOrder.table;
                }
                if(thisOrder.lineItems.isEmpty()){
                    thisOrder.taxAuthorities = null;    // Clear the taxes off the empty voided order.
                }
                // Each saved order takes its guest count from the parallel slot in guestCounters.
                thisOrder.guestCount = (Integer)guestCounters.get(i);
                result = core.saveOrder(thisOrder);
                success = core.checkServerReturnStatus(result, "Save");
                // The loop stops at the first save that core's status check reports as failed;
                // checks saved before it stay saved and the screen stays open.
                if(!success){
                    break;
                }
               // Runs after each successful save, before moving to the next check.
               core.invoiceVoidedOrder(thisOrder);
            }
        }
        if(success){
            core.setIsSplitting(false);
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
    }

    /**
     * Hides the split panel and returns core to its default screen; it does not change the current
     * order.
     */
    private void exitScreen()
    {
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }

    /**
     * Keeps a master item and all its follow-ons selected or deselected together; the renderer
     * calls it for every row it draws.
     */
    private void checkForFollowOns(JList list, LineItem lineItem, boolean isSelected)
    {
        if(lineItem.id == -1){
            return;
        }
        int masterItemKey = 0;
        // A row with masterItem 0 is its own master; otherwise the master is the row whose id
        // equals masterItem.
        if(lineItem.masterItem == 0){
            masterItemKey = lineItem.id;
        } else {
            masterItemKey = lineItem.masterItem;
        }
        int listLen = list.getModel().getSize();
        for(int i = 0; i < listLen; i++){
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if(thisItem.id == masterItemKey){
                boolean alreadySelected = checkIfSelected(list, i);
                // Only changes the master row when its state differs, using addSelectionInterval
                // and removeSelectionInterval, which do not go through the toggling override.
                if(isSelected && !alreadySelected){
                    list.addSelectionInterval(i, i);
                } else if(!isSelected && alreadySelected) {
                    list.removeSelectionInterval(i, i);
                }
                // After the master, every row hanging from it is synced, then the search stops at
                // that first match.
                checkForNestedFollowOns(thisItem.id, list, isSelected);
                break;
            }
        }
        // Runs on every rendered non-header row, so the split/combine button follows the selection
        // as the lists repaint.
        updateSplitItem();
    }

    /**
     * Syncs every row whose masterItem equals masterId and recurses with that row's id, so
     * follow-ons of follow-ons are reached too.
     */
    private void checkForNestedFollowOns(int masterId, JList list, boolean isSelected)
    {
        int listLen = list.getModel().getSize();
        for(int i = 0; i < listLen; i++){
            LineItem thisItem = (LineItem)list.getModel().getElementAt(i);
            if(thisItem.masterItem == masterId){
                boolean alreadySelected = checkIfSelected(list, i);
                if(isSelected && !alreadySelected){
                    list.addSelectionInterval(i, i);
                } else if(!isSelected && alreadySelected) {
                    list.removeSelectionInterval(i, i);
                }
                checkForNestedFollowOns(thisItem.id, list, isSelected);
            }
        }
    }

    /**
     * Deselects a zero-priced loyalty-redeemable row unless the original check and the right-hand
     * check have customers with the same code.
     */
    private void checkForRedeemable(JList list, LineItem lineItem, boolean isSelected, int index)
    {
        if(lineItem.id == -1){
            return;
        }
        boolean resetSelection = false;
        // A price below .0001 counts as zero; rows being deselected, and non-redeemable rows, are
        // left alone.
        if(isSelected && lineItem.loyaltyRedeemable && lineItem.price < .0001){
            Order origOrder = (Order)orders.get(0);
            Order splitOrder = (Order)orders.get(nextCheckNumber - 1);
            // A customer missing on either check also resets the selection.
            if(origOrder.customer != null && splitOrder.customer != null){
                if(!origOrder.customer.code.equals(splitOrder.customer.code)){
                    resetSelection = true;
                }
            } else {
                resetSelection = true;
            }
        }
        if(resetSelection){
            list.removeSelectionInterval(index, index);
        }
    }

    /**
     * Linear scan of the selected indices; returns false for an index not in the selection.
     */
    private boolean checkIfSelected(JList list, int index)
    {
        boolean isSelected = false;
        int[] selected = list.getSelectedIndices();
        int len = selected.length;
        for(int i = 0; i < len; i++){
            if(selected[i] == index){
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Raises or lowers one check's guest count and redraws its label; index 0 is the original
     * check and any other index the right-hand check.
     */
    private void incrementGuestCount(int counter, boolean increment)
    {
        int guestCount = (Integer)guestCounters.get(counter);
        if(increment){
            guestCount++;
            guestCounters.set(counter, guestCount);
        } else {
            guestCount--;
            // Lowering never goes below 0; raising has no upper limit.
            if(guestCount < 0){
                guestCount = 0;
            }
            guestCounters.set(counter, guestCount);
        }
        if(counter == 0){
            Image labelImage = core.getGraphicImage("MessageText", origGuestCountText.getWidth(), origGuestCountText.getHeight(), "" + guestCount);
            origGuestCountText.setIcon(new ImageIcon(labelImage));
        } else {
            Image labelImage = core.getGraphicImage("MessageText", nextGuestCountText.getWidth(), nextGuestCountText.getHeight(), "" + guestCount);
            nextGuestCountText.setIcon(new ImageIcon(labelImage));
        }
   }

    /**
     * Decides whether the middle button splits or combines: split needs exactly one selected row
     * in either list, combine needs several selected rows of one item in one list.
     */
    private void updateSplitItem()
    {
        splitItemEnabled = false;
        combineItemEnabled = false;
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if(nextCheckList != null){
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if(originalListSelectCount == 1 || nextCheckListSelectCount == 1){
            splitItemEnabled = true;
        }
        // Combine checks the original list first and the right list only when the original has one
        // row or none; header rows are ignored, and any second itemId turns combine off.
        if(originalListSelectCount > 1){
            combineItemEnabled = true;
            String selectedItemId = null;
            for(int i = 0; i < originalListSelectCount; i++){
                LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(originalListselectedIndices[i]);
                if(selectedListItem.id != -1){
                    if(selectedItemId == null){
                        selectedItemId = selectedListItem.itemId;
                    } else if(!selectedItemId.equals(selectedListItem.itemId)){
                        combineItemEnabled = false;
                        break;
                   }
                }
            }
        } else if(nextCheckListSelectCount > 1){
            combineItemEnabled = true;
            String selectedItemId = null;
            for(int i = 0; i < nextCheckListSelectCount; i++){
                LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                if(selectedListItem.id != -1){
                    if(selectedItemId == null){
                        selectedItemId = selectedListItem.itemId;
                    } else if(!selectedItemId.equals(selectedListItem.itemId)){
                        combineItemEnabled = false;
                        break;
                   }
                }
            }
        }
        // The combine icon replaces the split icon when both flags are set; it is built from the
        // inactive split graphic with Combine text.
        if(splitCombineButton != null){
            if(splitItemButtonImage == null){
                splitItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Split item"));
            }
            if(splitItemButtonImageDisabled == null){
                splitItemButtonImageDisabled = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Split item"));
            }
            if(combineItemButtonImage == null){
                combineItemButtonImage = core.getGraphicImage("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE", splitCombineButton.getWidth(), splitCombineButton.getHeight(), core.getLiteral("Combine"));
            }

            if(splitItemEnabled){
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImage));
            } else {
                splitCombineButton.setIcon(new ImageIcon(splitItemButtonImageDisabled));
            }
            if(combineItemEnabled){
                splitCombineButton.setIcon(new ImageIcon(combineItemButtonImage));
            }
        }
    }

    /**
     * Splits the single selected row into splitCount rows whose totals and quantities add back up
     * to the original; works on whichever list has exactly one selection, original first.
     */
    private void splitItem()
    {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if(nextCheckList != null){
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if(originalListSelectCount == 1){
            Order originalOrder = (Order)orders.get(0);
            // Works on a copy of the list rows, headers included, so indices match
            // getSelectedIndices; updateOrderLineItems strips the headers afterwards.
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for(int i = 0; i < len; i++){
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            double itemTotal = selectedListItem.total;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            // With total 10.00, quantity 1, price 10 and count 3: perItemCost 3.33, and the
            // selected row becomes quantity 0.3333 and total 3.33.
            double perItemCost = Math.round((itemTotal/splitCount) * 100)/100.0;
            selectedListItem.quantity = selectedListItem.quantity/splitCount;
            selectedListItem.total = Math.round(selectedListItem.quantity * selectedListItem.price * 100)/100.0;
            // Records the current user's id in changedPrice on the selected row.
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            double splitItemTotal = selectedListItem.total;
            double splitItemQuantity = selectedListItem.quantity;
            for(int i = 1; i < splitCount; i++){
                // Each extra row starts from the reduced row's XML and gets the next line number
                // of the order, which nextLineNumber++ advances.
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = originalOrder.nextLineNumber++;
                // Adding i milliseconds gives each new row its own created time.
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal += perItemCost;
                splitItemQuantity += newLineItem.quantity;
                // The last row absorbs any rounding gap above .0001: in the example the running
                // total reaches 9.99, so the last row becomes 3.34.
                if(i == splitCount - 1){
                    double totalDiff = itemTotal - splitItemTotal;
                    if(totalDiff < -.0001 || totalDiff > .0001){
                        newLineItem.total = newLineItem.total + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if(quantityDiff < -.0001 || quantityDiff > .0001){
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                originalOrderItems.add(newLineItem);
            }
            // Redraws the list with headers, then refills the order's vector without them.
            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
        } else if(nextCheckListSelectCount == 1){
            LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
            double itemTotal = selectedListItem.total;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            double perItemCost = Math.round((itemTotal/splitCount) * 100)/100.0;
            selectedListItem.quantity = selectedListItem.quantity/splitCount;
            selectedListItem.total = Math.round(selectedListItem.quantity * selectedListItem.price * 100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for(int i = 0; i < len; i++){
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            double splitItemTotal = selectedListItem.total;
            double splitItemQuantity = selectedListItem.quantity;
            for(int i = 1; i < splitCount; i++){
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = sourceOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal += perItemCost;
                splitItemQuantity += newLineItem.quantity;
                if(i == splitCount - 1){
                    double totalDiff = itemTotal - splitItemTotal;
                    if(totalDiff < -.0001 || totalDiff > .0001){
                        newLineItem.total = newLineItem.total + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if(quantityDiff < -.0001 || quantityDiff > .0001){
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                sourceOrderItems.add(newLineItem);
            }
            setListData(nextCheckList, sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * Merges several selected rows into the first selected row and voids the rest; works on the
     * original list when it has more than one selection, otherwise on the right list.
     */
    private void combineItems()
    {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if(nextCheckList != null){
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if(originalListSelectCount > 1){
            Order originalOrder = (Order)orders.get(0);
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for(int i = 0; i < len; i++){
                LineItem listItem = (LineItem)originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            // Selected rows 1 x 4.50 and 2 x 4.50 sum to total 13.50 and quantity 3; the first row
            // then gets quantity 3.0 and price 4.50.
            double combinedTotal = 0.0;
            double combinedQuantity = 0.0;
            for(int i = 0; i < originalListSelectCount; i++){
                LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal += selectedListItem.total;
                combinedQuantity += selectedListItem.quantity;
            }
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            selectedListItem.total = combinedTotal;
            // Quantity is rounded to three decimals and price to cents, while total keeps the
            // exact sum.
            selectedListItem.quantity = Math.round(combinedQuantity * 1000)/1000.0;
            selectedListItem.price = Math.round((combinedTotal/combinedQuantity) * 100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            for(int i = 1; i < originalListSelectCount; i++){
                selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[i]); 
                // Each other row is marked void and not printed, so SplitCheckItemPanel draws it
                // with zero height. For orderNumber 57, id 57003 gives -3, inside the 1000 band,
                // and gets a negating copy; id 12005 gives 44995 and is zeroed.
                selectedListItem.status = "V";
                selectedListItem.doNotPrint = true;

                // Check if this is a void of previously printed items.
                if(selectedListItem.id > 1000 && ((originalOrder.orderNumber*1000) - selectedListItem.id > 1000 || ((originalOrder.orderNumber*1000) - selectedListItem.id < -1000))){
                    // If so set the quantity to 0.
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                } else {
                    // The negating copy takes a new line number and flips quantity, total and both
                    // VAT taxes and gross, so the voided row nets out.
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    voidLineItem.id = originalOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;
                    voidLineItem.quantity = voidLineItem.quantity * -1.0;
                    voidLineItem.total = voidLineItem.total * -1.0;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1.0;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1.0;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1.0;
                    originalOrderItems.add(voidLineItem);
                }
            }
            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
        } else if(nextCheckListSelectCount > 1){
            Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for(int i = 0; i < len; i++){
                LineItem listItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            double combinedTotal = 0.0;
            double combinedQuantity = 0.0;
            for(int i = 0; i < nextCheckListSelectCount; i++){
                LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]);
                combinedTotal += selectedListItem.total;
                combinedQuantity += selectedListItem.quantity;
            }
            LineItem selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[0]);
            selectedListItem.total = combinedTotal;
            selectedListItem.quantity = Math.round(combinedQuantity * 1000)/1000.0;
            selectedListItem.price = Math.round((combinedTotal/combinedQuantity) * 100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            for(int i = 1; i < nextCheckListSelectCount; i++){
                selectedListItem = (LineItem)sourceOrderItems.get(nextCheckListselectedIndices[i]); 
                selectedListItem.status = "V";
                selectedListItem.doNotPrint = true;
                
                // Check if this is a void of previously printed items.
                if(selectedListItem.id > 1000 && ((sourceOrder.orderNumber*1000) - selectedListItem.id > 1000 || ((sourceOrder.orderNumber*1000) - selectedListItem.id < -1000))){
                    // If so set the quantity to 0.
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                } else {
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    voidLineItem.id = sourceOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;
                    voidLineItem.quantity = voidLineItem.quantity * -1.0;
                    voidLineItem.total = voidLineItem.total * -1.0;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1.0;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1.0;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1.0;
                    sourceOrderItems.add(voidLineItem);
                }
            }
            setListData(nextCheckList, sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * Replaces an order's items with the given rows minus header rows with id -1, keeping the same
     * vector object on the order.
     */
    private void updateOrderLineItems(Order order, Vector lineItems)
    {
        // Cleared before reading lineItems, so the caller must pass a vector other than
        // order.lineItems itself.
        order.lineItems.clear();
        int len = lineItems.size();
        for(int i = 0; i < len; i++){
            LineItem lineItem = (LineItem)lineItems.get(i);
            if(lineItem.id != -1){
                order.lineItems.add(lineItem);
            }
        }
    }

    /**
     * Shows the right-hand check's order id: a stored id goes into the label text with the label
     * disabled, otherwise a default is drawn into the icon.
     */
    private void getNextOrderId()
    {
        String orderId = "";
        if(orders != null && orders.size() > nextCheckNumber - 1)
        {
            Order thisOrder = (Order)orders.get(nextCheckNumber - 1);
            if(thisOrder != null && !thisOrder.orderId.isEmpty())
            {
                orderId = thisOrder.orderId;
            }
        }
        // Without a stored id the icon reads the current order id plus the check index; for id A12
        // and check 3 it shows Order Id:A12-2.
        if(orderId.isEmpty())
        {
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", nextOrderId.getWidth(), nextOrderId.getHeight(), core.getLiteral("Order Id") + ":" + currentOrder.orderId + "-" + (nextCheckNumber - 1));
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(true);
        } else {
            // The text set here is what Accept and new checks later read back as the order id.
            Image labelImage = core.getGraphicImage("SPLIT_CHECK_TEXT_LEFT", nextOrderId.getWidth(), nextOrderId.getHeight(), core.getLiteral("Order Id") + ":");
            nextOrderId.setIcon(new ImageIcon(labelImage));
            nextOrderId.setEnabled(false);
            nextOrderId.setText(orderId);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Frame without decorations or resizing that disposes of itself when closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
 }

    /**
     * Ends the whole JVM with status 0 rather than only closing this view.
     */
    public void abort() {
        System.exit(0);
    }

    public void orderListPanelDragged(String listName, int y) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Polls every 200 ms until core has a socket connection and a main module, then runs
     * startProcessing once and exits.
     */
    public class ProcessThread extends Thread {
        public void run() {
            while (true) {
                Thread thread = new Thread();
                try {
                    // Thread.sleep is static, so calling it through the new Thread object pauses
                    // this polling thread itself.
                    thread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
                if (core.getSocketConnection() == true && core.getPOSMainModule() != null) {
                    startProcessing();
                    break;
                }
            }
        }
    }

    /**
     * Draws each line item as a SplitCheckItemPanel with row colors, and applies the follow-on and
     * redeemable selection rules to every row it draws.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer{
        Color background = null;

        MyListCellRenderer(){
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
        {
            LineItem lineItem = (LineItem)value;
            boolean isGroupItem = false;
            // A row counts as a group item when its master row in the same list is a bundle.
            if(lineItem.masterItem > 0 && masterIsBundle(list, lineItem.masterItem)){
                isGroupItem = true;
            }
            SplitCheckItemPanel label = new SplitCheckItemPanel(lineItem, isSelected, isGroupItem);
            if(isSelected)
            {
               background = selectedRowBackgroundColor;
            }
            else
            {
                // Unselected rows alternate colors by index: even rows use the even color and odd
                // rows the odd color.
                if(index % 2 == 0)
                {
                    background = evenRowBackgroundColor;
                }
                else
                {
                    background = oddRowBackgroundColor;
                }
            }
            // Seat header rows take the header color even when selected.
            if(core.getShowSeats() && lineItem.id == -1)
            {
                background = headerRowBackgroundColor;
            }
            label.setBackground(background);
            // These calls can change the list's selection while drawing, which is how follow-ons
            // and redeemables track the rows the user picks.
            checkForFollowOns(list, lineItem, isSelected);
            checkForRedeemable(list, lineItem, isSelected, index);
            return label;
        }

        /**
         * Returns the isBundle flag of the row whose id matches masterItem, or false when no row
         * matches.
         */
        private boolean masterIsBundle(JList list, int masterItem){
            boolean isBundle = false;
            int len = list.getModel().getSize();
            for(int i = 0; i < len; i++){
                LineItem thisLine = (LineItem)list.getModel().getElementAt(i);
                if(thisLine.id == masterItem){
                    isBundle = thisLine.isBundle;
                    break;
                }
            }
            return isBundle;
        }
    }

    /**
     * Polls core every 200 ms for the order chosen after Load Order, then hands it to
     * loadSelectedOrder and stops.
     */
    public class WaitForSelectedOrder extends Thread
    {
        @Override
        public void run()
        {
            while(true)
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException ex)
                {
                    core.raiseException(ex);
                }
                if(core.getSplitCheckOrder() != null)
                {
                    loadSelectedOrder();
                    break;
                }
            }
        }
    }

    /**
     * Makes each click toggle one row: a selected row is removed, an unselected one is added, and
     * seat headers carry their seat's rows along.
     */
    public class ToggleSelectionModel extends javax.swing.DefaultListSelectionModel
    {
        JList theList = null;
        
        public ToggleSelectionModel(JList thisList)
        {
            theList = thisList;
        }
        
        @Override
        public void setSelectionInterval(int index0, int index1)
        {
            // Calls arriving while a SelectionDelay waits are dropped.
            if(selectionDelayRunning)
            {
                return;
            }
            // The first call after an adjustment starts is deferred 250 ms through a
            // SelectionDelay, which later repeats it with the same indices.
            if(startSelectionDelay)
            {
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();
                return;
            }
            // While an order is being loaded, clicks change nothing.
            if (isSelectingOrder == false)
            {
                if(isSelectedIndex(index0))
                {
                    super.removeSelectionInterval(index0, index1);
                    selectAllSeatItems(theList, index0, false);
                }
                else
                {
                    // Adding a row clears the other list's selection, so after a toggle-on only
                    // one list holds a selection.
                    super.addSelectionInterval(index0, index1);
                    selectAllSeatItems(theList, index0, true);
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
        }
        
        /**
         * Only arms the delay and never passes the flag to the superclass, so the model's
         * adjusting state is not changed.
         */
        @Override
        public void setValueIsAdjusting(boolean isAdjusting)
        {
            if(isAdjusting && startSelectionDelay == false)
            {
                startSelectionDelay = true;
            }
        }
    }

    /**
     * Waits 250 ms, clears both delay flags, then replays the deferred setSelectionInterval call
     * on its model.
     */
    public class SelectionDelay extends Thread
    {
        ToggleSelectionModel model = null;
        int index0;
        int index1;
        
        private SelectionDelay(ToggleSelectionModel listSelectionModel, int index0, int index1)
        {
            model = listSelectionModel;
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
            // Flags are cleared before the replay so that call passes the early returns and
            // actually toggles the row.
            startSelectionDelay = false;
            selectionDelayRunning = false;
            model.setSelectionInterval(index0, index1);
        }
    }

    /**
     * When the toggled row is a seat header with id -1, every row with the same sort value follows
     * its new state; other rows return at once.
     */
    private void selectAllSeatItems(JList list, int lineSelected, boolean isSelected)
    {
        LineItem selectedItem = (LineItem) list.getModel().getElementAt(lineSelected);
        if (selectedItem.id != -1)
        {
            return;
        }
        int len = list.getModel().getSize();
        for (int i = 0; i < len; i++)
        {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.sort == selectedItem.sort)
            {
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected)
                {
                    list.addSelectionInterval(i, i);
                }
                else if (!isSelected && alreadySelected)
                {
                    list.removeSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Orders line items by seat (sort) ascending, then by itemId; pairs with a null, a
     * non-LineItem or a null itemId compare as equal.
     */
    class SeatSort implements Comparator
    {
        @Override
        public int compare(Object arg0, Object arg1)
        {
            int result = 0;
            if(arg0 != null && arg1 != null && arg0.getClass() == LineItem.class && arg1.getClass() == LineItem.class
                    && ((LineItem)arg0).itemId != null && ((LineItem)arg1).itemId != null)
            {
                if (((LineItem) arg0).sort > ((LineItem) arg1).sort)
                {
                    result = 1;
                }
                if (((LineItem) arg0).sort < ((LineItem) arg1).sort)
                {
                    result = -1;
                }
                if (result == 0)
                {
                    result = ((LineItem) arg0).itemId.compareTo(((LineItem) arg1).itemId);
                }
            }
            return result;
        }
    }

    /**
     * One list row: description on the left, total right-aligned, and for quantities other than 1
     * a second line with quantity and unit price.
     */
    public class SplitCheckItemPanel extends javax.swing.JPanel
    {
        LineItem lineItem = null;
        Font font = null;
        boolean isSelected = false;
        int panelWidth = 0;
        int panelHeight = 0;
        int lineCount = 1;
        boolean isGroupItem = false;
        DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
        DecimalFormat quantityFormat = new DecimalFormat("#,##0.0##");

        public SplitCheckItemPanel(LineItem lineItem, boolean isSelected, boolean isGroupItem)
        { 
            this.lineItem = lineItem;            
            this.isSelected = isSelected;
            this.isGroupItem = isGroupItem;
            font = rowFont;
            panelWidth = splitCheckPanelWidth - 5;
            // Any quantity other than exactly 1 adds a second line; 0.5 or 2 do, seat headers
            // never do.
            if(lineItem.id != -1 && (lineItem.quantity < 1 || lineItem.quantity > 1)){
                lineCount++;
            }

            JLabel myLabel = new JLabel();
            FontMetrics fontMetrics = myLabel.getFontMetrics(font);
            // Height is font height times lines plus 10, so 34 pixels for one line with a 24-pixel
            // font.
            panelHeight = (fontMetrics.getHeight() * lineCount) + 10;
            // Non-group rows marked not to print, and voided rows, get zero height and so
            // disappear from the list.
            if((lineItem.doNotPrint && !isGroupItem) || lineItem.status.equalsIgnoreCase("V")){
                panelHeight = 0;
            }

            this.setPreferredSize(new Dimension(panelWidth, panelHeight));
            setBorder(null);
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);
            Rectangle bounds = getBounds();
            double recHeight = bounds.height;
            float xPosition = 5f;
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(font);
            FontMetrics fm = g2.getFontMetrics();
            int textHeight = fm.getHeight();
            // The baseline offset scales with the font against a 24-pixel reference; for height
            // 34, one line and a 24-pixel font, y = (34 - 24) / 2 + 20 = 25.
            float fontFactor = (float)textHeight/24.0f;
            float yPosition = (float)(recHeight - (textHeight * lineCount))/2.0f + (20.0f * fontFactor);
            String displayText = "";
            if(isGroupItem){
                // Descriptions are shortened to fit 80 percent of the width minus 20 pixels; group
                // items are indented by two spaces.
                displayText = ScreenUtilities.getEllipsistext("  " + lineItem.itemDescription, fm, (int)(panelWidth*0.8) - 20);
            } else {
                displayText = ScreenUtilities.getEllipsistext(lineItem.itemDescription, fm, (int)(panelWidth*0.8) - 20);
            }
            // Text color precedence: seat header, then loyalty-redeemable, then group item, then
            // selected, then normal.
            if(core.getShowSeats() && lineItem.id == -1)
            {
                g2.setColor(rowHeaderTextColor);
                g2.drawString(displayText, xPosition, yPosition);
            }
            else if(lineItem.loyaltyRedeemable == true)
            {
                g2.setColor(loyaltyRowTextColor);
                g2.drawString(displayText, xPosition, yPosition);
            }
            else
            {
                if(isGroupItem){
                    g2.setColor(groupRowTextColor);
                } else {
                    if(isSelected)
                    {
                       g2.setColor(selectedRowTextColor);
                    }
                    else
                    {
                       g2.setColor(rowTextColor);
                    }
                }
                g2.drawString(displayText, xPosition, yPosition);
            }
            if(lineItem.id != -1){
                String priceText = priceFormat.format(lineItem.total);

                // The price ends 5 pixels from the right edge of the last 20 percent; for width
                // 151 and a 30-pixel price, x = 120.8 - 5, drawn at 115.
                int maxPriceWidth = (int)((panelWidth*.2) - 5);
                int priceWidth = fm.stringWidth(priceText);
                xPosition = (float)(maxPriceWidth - priceWidth);
                g2.drawString(priceText, (int)((panelWidth*.8) + xPosition), yPosition);
                if(lineCount > 1){
                    xPosition = 20f;
                    yPosition = yPosition + textHeight;
                    // Second line for non-unit quantities, indented 20 pixels; quantity 0.5 at
                    // price 12 reads 0.5 @ 12.00.
                    displayText = "" + quantityFormat.format(lineItem.quantity) + " @ " + priceFormat.format(lineItem.price);
                    g2.drawString(displayText, xPosition, yPosition);
                }
            }
        }
    }
}
