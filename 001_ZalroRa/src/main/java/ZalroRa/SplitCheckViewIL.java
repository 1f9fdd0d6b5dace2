/*
 * Runs the split-check screen of a point-of-sale app. The core's current order is check #1 on the
 * left and one further check is shown on the right. Rows can be moved, split or combined between
 * the two before every check is saved through the core. initialize starts ProcessThread, which
 * waits for the core and then has startProcessing size the core's panel and build fonts.
 * showScreen seeds the shared orders and guestCounters lists, and loadFields rebuilds every
 * control from them. Selection goes through ToggleSelectionModel and the row renderer, which also
 * spread a selection across seats and follow-on items. Done, setOrderId and setTable all end in
 * saveOrders.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.SplitCheckViewBase;

import WelbeRo.ImageTextLabel;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.SplitCheckItemPanelIL;

import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Table;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The frame holds the screen's logic, but its controls are placed on the panel returned by
 * core.getPOSSplitCheckPanel. The frame serves as the owner passed to every ButtonPanel and
 * message box, and as the source of font metrics. Throughout the class, index i of orders and of
 * guestCounters describes check number i+1.
 */
public class SplitCheckViewIL extends JFrame implements TorleNorObject, SplitCheckViewBase {

    /**
     * The shared point-of-sale core supplies literals, images, order state, access checks and
     * saving. It is set by initialize, and nearly every method dereferences it, so nothing here
     * works before initialize has run.
     */
    public TorleNorCore core = null;
    /**
     * Holds the layout and style settings read by startProcessing and loadData, such as "Top",
     * "Width", "BackgroundColor" and "FontName". A missing or empty entry falls back to a default
     * written in those methods.
     */
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    /**
     * This panel is taken from core in startProcessing. Every child is placed with absolute
     * setBounds, and loadFields removes and re-adds all of them on each rebuild.
     */
    JPanel posSplitCheckPanel = null;
    ButtonPanel prevCheckButton = null;
    ButtonPanel nextCheckButton = null;
    /**
     * The order that was current in core when showScreen ran; it is also stored as orders index 0.
     * New checks copy its user, table, carry-out and remote-display values, and default check IDs
     * are built from its orderId.
     */
    Order currentOrder = null;
    JList originalList = null;
    JScrollPane originalScroll = null;
    ButtonPanel originalScrollUp = null;
    ButtonPanel originalScrollDown = null;
    JList nextCheckList = null;
    JScrollPane nextCheckScroll = null;
    ButtonPanel nextCheckScrollUp = null;
    ButtonPanel nextCheckScrollDown = null;
    /**
     * Stays black unless the TextColor parameter parses; it colours list text and the guest-count
     * button text.
     */
    Color textColor = java.awt.Color.black;
    Color backColor = null;
    Color panelBackColor = null;
    public Font fontStandard = null;
    int fontHeight = 0;
    public int splitCheckPanelWidth = 0;
    int panelWidth = 0;
    int panelHeight = 0;
    int splitPanelWidth = 0;
    int splitPanelOffset = 0;
    int splitPanelHeight = 0;
    int buttonWidth = 0;
    int buttonHeight = 0;
    /**
     * Holds the y position recorded by the first of a pair of drag calls in orderListPanelDragged.
     * A value of 0 means nothing is recorded, so the next call records instead of scrolling.
     */
    int dragStart = 0;
    public int sourceList = 0;
    /**
     * The orders index that moveSelectedItems moves into. A value of 0 means moving the right-hand
     * check's selected rows back to the original. Any other value means moving the original's
     * selected rows into that index, normally nextCheckNumber - 1.
     */
    public int destinationList = 0;
    boolean isLoaded = false;
    /**
     * Set once a drag moves more than 15 pixels from the press point, and cleared on the next
     * press. While it is true, ToggleSelectionModel ignores selection calls, so a drag scrolls
     * without toggling rows.
     */
    boolean isDragging = false;
    /**
     * True from the Load Order press until loadSelectedOrder finishes or rejects the chosen order.
     * While it is set, selection, Move left, check navigation, Done and another Load Order are
     * ignored.
     */
    boolean isSelectingOrder = false;
    /**
     * Turned on by ToggleSelectionModel.setValueIsAdjusting(true). The next setSelectionInterval
     * call then hands off to a SelectionDelay thread instead of toggling at once.
     */
    boolean startSelectionDelay = false;
    /**
     * True while a SelectionDelay thread sleeps its half second; any setSelectionInterval call
     * arriving in that window is dropped.
     */
    boolean selectionDelayRunning = false;
    /**
     * The y of the last mouse press on either list, used to tell a drag from a click by the 15
     * pixel threshold.
     */
    int startY = 0;
    /**
     * Index 0 is the original order and index n-1 is check #n. The list is created on the first
     * showScreen and cleared on later ones, and createNextCheckList appends a new Order the first
     * time a check number is shown.
     */
    ArrayList orders = null;
    /**
     * A separate Order rebuilt from currentOrder's XML when the screen opens; Cancel hands it back
     * to core as the current order.
     */
    Order orderCopy = null;
    JLabel nextCheckLabel = null;
    /**
     * The one-based number of the check shown on the right. It starts at 2 and is changed only by
     * the Previous and Next buttons; its orders and guestCounters index is nextCheckNumber - 1.
     */
    int nextCheckNumber = 0;
    /**
     * Counts the checks that hold at least one line item, as computed by updateNumberOfChecks, and
     * is shown in the header label.
     */
    int totalCheckNumber = 0;
    JLabel origGuestCountText = null;
    JLabel nextGuestCountText = null;
    /**
     * Holds one Integer guest count per check, aligned with orders by index. It can be one entry
     * ahead of orders, because showScreen and the Next button add a count before
     * createNextCheckList adds the matching order.
     */
    ArrayList guestCounters = null;
    JLabel numberOfChecksLabel = null;
    Image enableButtonImage = null;
    Image disableButtonImage = null;
    String splitItemText = "";
    /**
     * True when exactly one row is selected in either list; updateSplitItem recomputes it on every
     * follow-on check.
     */
    boolean splitItemEnabled = false;
    /**
     * True when several rows are selected in one list and every non-header row among them has the
     * same itemId; it is recomputed alongside splitItemEnabled.
     */
    boolean combineItemEnabled = false;
    JLabel splitCountText = null;
    /**
     * Only the starting text of splitCountText; the - and + buttons change the label text, which
     * splitItem reads, and leave this field at 2.
     */
    int splitItemCounter = 2;
    ButtonPanel decrementSplit = null;
    ButtonPanel incrementSplit = null;
    ButtonPanel splitCombineButton = null;
    /**
     * Shows the original order's ID and is disabled, so it cannot be edited; nextOrderId is
     * editable only while the shown check has no ID of its own.
     */
    JTextField originalOrderId = null;
    JTextField nextOrderId = null;

    /** Creates new form */
    public SplitCheckViewIL() {
        // Only sets window properties. The controls are built by showScreen through loadFields,
        // which needs posSplitCheckPanel and fontStandard from startProcessing, so isLoaded must
        // be true before showScreen is called.
        initComponents();
    }

    public void output(String data) {
    }

    /**
     * Starts a split session from core's current order. It resets both lists, takes a copy for
     * Cancel, seeds two guest counts, shows check #2 on the right, then makes this the active view
     * and turns on core's splitting mode.
     */
    public void showScreen() {
        currentOrder = core.getCurrentOrder();
        // Reusing the lists discards every check from an earlier session; only the current order
        // is carried in.
        if (orders == null) {
            orders = new ArrayList();
            guestCounters = new ArrayList();
        } else {
            orders.clear();
            guestCounters.clear();
        }
        orders.add(currentOrder);
        // Moves, splits and combines change currentOrder's line items in place, so this rebuilt
        // copy is what Cancel restores.
        orderCopy = new Order(currentOrder.toXml(), true);
        // Two counts are added: the core's guest count for the original, and 0 for check #2.
        // loadFields reads index 1 before createNextCheckList has added the second order.
        guestCounters.add(Integer.valueOf(core.getGuestCount()));
        guestCounters.add(Integer.valueOf(0));
        // nextCheckNumber must be set before loadFields, which lays out the right column for that
        // check and disables Previous when it is 2.
        nextCheckNumber = 2;
        totalCheckNumber = 1;
        loadFields();
        core.resetLastAction();
        // hide all active screens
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
        return this.isLoaded;
    }

    /**
     * Stores core and parameters and loads the two button images used for the enabled and disabled
     * looks of the split controls. The rest of the setup runs on ProcessThread, so this returns
     * before the panel exists.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        this.enableButtonImage = core.getImage("selectedButton.png");
        this.disableButtonImage = core.getImage("unselectedButton.png");
        this.splitItemText = core.getLiteral("Split Item");

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Runs on ProcessThread once core is ready. It reads position, size and colours from
     * parameters, places and hides the core's split-check panel, builds the standard font, then
     * marks the module loaded and registers it with core.
     */
    private void startProcessing() {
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
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#000066";
        }
        String panelBackgroundColor = (String) parameters.get("PanelBackgroundColor");
        if (panelBackgroundColor == null || panelBackgroundColor.length() == 0) {
            panelBackgroundColor = "#ffffff";
        }
        String parameter = (String) parameters.get("TextColor");
        // Only TextColor goes through ScreenUtilities.translateColor; a value that throws there
        // leaves the text black, and an absent value keeps the field's default black.
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = java.awt.Color.BLACK;
            }
        }
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        // calculate the X co-ord of the pane
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;

        // calculate the Y co-ord of the pane
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;

        // calculate the width and height of the pane
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

        // set up the split check panel
        posSplitCheckPanel = core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // Both background colours are parsed here as "#rrggbb", taking characters 1-2, 3-4 and 5-6
        // as hex. The default "#000066" gives red 0, green 0 and blue 102. A value shorter than
        // seven characters makes substring throw.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16).intValue();
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16).intValue();
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16).intValue();
        backColor = new Color(red, green, blue);

        red = Integer.valueOf(panelBackgroundColor.substring(1, 3), 16).intValue();
        green = Integer.valueOf(panelBackgroundColor.substring(3, 5), 16).intValue();
        blue = Integer.valueOf(panelBackgroundColor.substring(5, 7), 16).intValue();
        panelBackColor = new Color(red, green, blue);
        posSplitCheckPanel.setBackground(backColor);
        // The panel stays hidden until showScreen, and exitScreen hides it again.
        posSplitCheckPanel.setVisible(false);

        // isLoaded is set only after loadData builds fontStandard, because loadFields depends on
        // that font.
        loadData();
        this.isLoaded = true;
        core.setPOSSplitCheckModule(this);
    }

    /**
     * load any data needed
     */
    private void loadData() {
        // Each font setting treats null, empty and "N/A" alike and then uses its default. Only
        // name, style and FontSize go into fontStandard, the single font used for every control
        // here.
        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }
        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }
        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) {
            fontLargeSize = "30";
        }
        String fontMediumSize = (String) parameters.get("FontMediumSize");
        if (fontMediumSize == null || fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A")) {
            fontMediumSize = "18";
        }
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }
        // load fonts
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        this.fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        // fontHeight is the row step used by the scroll-up and scroll-down buttons.
        this.fontHeight = this.getFontMetrics(fontStandard).getHeight();
    }

    /**
     * Rebuilds the entire screen from the current state. It clears the panel, recomputes all sizes
     * from the panel's current size, then lays out the original check on the left, the split and
     * move controls in the middle, the shown check on the right, and the navigation and action
     * buttons. Previous and Next both call it, so control fields such as originalList and
     * nextCheckList point to new objects after every rebuild.
     */
    private void loadFields() {
        posSplitCheckPanel.removeAll();
        posSplitCheckPanel.revalidate();
        panelWidth = posSplitCheckPanel.getWidth();
        panelHeight = posSplitCheckPanel.getHeight();
        // For a 1000x600 panel: splitPanelWidth is 300, splitPanelOffset 15, splitPanelHeight 390,
        // splitCheckPanelWidth 270 (300 minus two offsets), buttonWidth 112 and buttonHeight 58.
        // The fractions are truncated by the int casts.
        splitPanelWidth = (int) (panelWidth * 0.3);
        splitPanelOffset = (int) (splitPanelWidth * 0.05);
        splitPanelHeight = (int) (panelHeight * 0.65);
        splitCheckPanelWidth = (int) (splitPanelWidth - (splitPanelOffset * 2));
        buttonWidth = (int) (splitPanelWidth * .375);
        buttonHeight = (int) (splitPanelHeight * .15);

        // create the header label for orders
        numberOfChecksLabel = new JLabel();
        numberOfChecksLabel.setText(core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
        numberOfChecksLabel.setHorizontalAlignment(SwingConstants.CENTER);
        numberOfChecksLabel.setVerticalAlignment(SwingConstants.CENTER);
        numberOfChecksLabel.setFont(this.fontStandard);
        numberOfChecksLabel.setBackground(backColor);
        numberOfChecksLabel.setForeground(java.awt.Color.white);
        // The header sits to the right of the right-hand list. With the 1000x600 example its x is
        // 300*2 + 15 + 112 = 727.
        numberOfChecksLabel.setBounds((splitPanelWidth * 2) + splitPanelOffset + buttonWidth, (int) (panelHeight * 0.05), splitPanelWidth, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(numberOfChecksLabel);

        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Check #1"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(this.fontStandard);
        label.setBackground(backColor);
        label.setForeground(java.awt.Color.white);
        label.setBounds(splitPanelOffset, (int) (panelHeight * 0.05), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Guests"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(this.fontStandard);
        label.setBackground(backColor);
        label.setForeground(java.awt.Color.white);
        // The "Guests" caption sits at 1% of the height, above the count at 5%, which shares its
        // row with the - and + buttons.
        label.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.01), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        origGuestCountText = new JLabel();
        origGuestCountText.setText("" + guestCounters.get(0));
        origGuestCountText.setHorizontalAlignment(SwingConstants.CENTER);
        origGuestCountText.setVerticalAlignment(SwingConstants.CENTER);
        origGuestCountText.setFont(this.fontStandard);
        origGuestCountText.setForeground(java.awt.Color.white);
        origGuestCountText.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.05), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(origGuestCountText);

        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        // The minus button covers the left edge of the count label and the plus button sits a
        // third of the list width further right. In the 1000x600 example that places them at x 150
        // and 240, each 45 pixels wide.
        decrementLabel.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.0525), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        decrementLabel.setImage((BufferedImage) this.enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(this.fontStandard);
        decrementLabel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Index 0 is the original check's guest count.
                incrementGuestCount(0, false);
            }
        });
        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 3), (int) (panelHeight * 0.0525), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        incrementLabel.setImage((BufferedImage) this.enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(this.fontStandard);
        incrementLabel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(0, true);
            }
        });

        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id") + ":");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(this.fontStandard);
        label.setBackground(backColor);
        label.setForeground(java.awt.Color.white);
        label.setBounds(splitPanelOffset, (int) (panelHeight * 0.125), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        originalOrderId = new JTextField();
        posSplitCheckPanel.add(originalOrderId);
        originalOrderId.setFont(this.fontStandard);
        originalOrderId.setBorder(null);
        originalOrderId.setOpaque(true);
        originalOrderId.setForeground(java.awt.Color.black);
        originalOrderId.setEnabled(false);
        originalOrderId.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        originalOrderId.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.125), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));
        originalOrderId.setText(currentOrder.orderId);

        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(panelBackColor);
        listBorderPanel.setBounds(splitPanelOffset, (int) (panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
        // The list is added at the top of this panel, so a press below the last row lands on the
        // panel. That press moves the right-hand check's selected rows back to the original, just
        // like Move left.
        listBorderPanel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });
        originalList = new JList();
        listBorderPanel.add(originalList, BorderLayout.NORTH);
        originalList.setFont(this.fontStandard);
        originalList.setBackground(panelBackColor);
        originalList.setForeground(textColor);
        originalList.setSelectionBackground(java.awt.Color.yellow);
        // The renderer does more than draw rows: while painting it also applies the follow-on and
        // redeemable selection rules.
        originalList.setCellRenderer(new MyListCellRenderer(this));
        originalList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // This custom model makes each click toggle one row instead of replacing the selection. It
        // also extends a selection to a whole seat and clears the other list.
        originalList.setSelectionModel(new ToggleSelectionModel(originalList));
        originalList.addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                // Moves within 15 pixels of the press count as a click; beyond that, the motion
                // scrolls the list and sets isDragging so the selection model leaves the rows
                // alone.
                if (Math.abs(startY - thisPoint.y) > 15) {
                    isDragging = true;
                    orderListPanelDragged("Original", thisPoint.y);
                }
            }

            public void mouseMoved(MouseEvent e) {
            }
        });
        originalList.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });
        // The vertical bar is hidden, so the list scrolls only through the arrow buttons and drag
        // scrolling, both of which move the viewport with scrollRectToVisible.
        originalScroll = new JScrollPane(listBorderPanel);
        originalScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        posSplitCheckPanel.add(originalScroll);
        originalScroll.setBounds(splitPanelOffset, (int) (panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);

        // An order without line items leaves the list empty.
        if (currentOrder != null && currentOrder.lineItems != null) {
            Order originalOrder = (Order) orders.get(0);
            this.setListData(originalList, originalOrder.lineItems);
        }

        Image img = core.getImage("scroll_up.png");
        originalScrollUp = new ButtonPanel(this, buttonHeight,
                buttonWidth, img, fontStandard, "", java.awt.Color.black);
        posSplitCheckPanel.add(originalScrollUp);
        originalScrollUp.setBorder(null);
        originalScrollUp.setBackground(backColor);
        originalScrollUp.setBounds(splitPanelOffset, (int) (panelHeight * 0.2) + splitPanelHeight + 10, (splitCheckPanelWidth / 2) - 5, buttonHeight);
        originalScrollUp.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Asks the list to show a small rectangle placed one row plus 10 pixels above the
                // current top edge, which scrolls up by about one row. At the very top the
                // rectangle falls above zero and the view stays put.
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                originalList.scrollRectToVisible(new Rectangle(0, top - fontHeight - 10, 10, 5));
            }
        });
        img = core.getImage("scroll_down.png");
        originalScrollDown = new ButtonPanel(this,
                buttonHeight, buttonWidth, img, fontStandard, "", java.awt.Color.black);
        posSplitCheckPanel.add(originalScrollDown);
        originalScrollDown.setBorder(null);
        originalScrollDown.setBackground(backColor);
        originalScrollDown.setBounds(splitPanelOffset + (splitCheckPanelWidth / 2) + 5, (int) (panelHeight * 0.2) + splitPanelHeight + 10, (splitCheckPanelWidth / 2) - 5, buttonHeight);
        originalScrollDown.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                // A rectangle placed one row below the visible bottom makes the viewport scroll
                // down by about a row.
                originalList.scrollRectToVisible(new Rectangle(0, bottom + fontHeight, 10, 10));
            }
        });

        // add split combine controls
        if (this.splitItemEnabled) {
            decrementSplit = new ButtonPanel((JFrame) this, (int) (panelHeight * .05), 
                    (int)(buttonWidth * .4), this.enableButtonImage, fontStandard, "-", java.awt.Color.black);
        } else {
            decrementSplit = new ButtonPanel((JFrame) this, (int) (panelHeight * .05),
                    (int)(buttonWidth * .4), this.disableButtonImage, fontStandard, "-", java.awt.Color.black);
        }
        this.posSplitCheckPanel.add(decrementSplit);
        decrementSplit.setBorder(null);
        decrementSplit.setBackground(backColor);
        decrementSplit.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.1),
                (int) (buttonWidth * .4), (int)(panelHeight * .05));
        decrementSplit.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Presses are ignored unless split is enabled. The count is read back from the
                // label text and never drops below 2.
                if (splitItemEnabled) {
                    int count = Integer.valueOf(splitCountText.getText()).intValue();
                    if (count > 2) {
                        count = count - 1;
                    }
                    splitCountText.setText("" + count);
                    splitCountText.repaint();
                }
            }
        });
        this.splitCountText = new JLabel();
        this.splitCountText.setText("" + this.splitItemCounter);
        this.splitCountText.setHorizontalAlignment(SwingConstants.CENTER);
        this.splitCountText.setVerticalAlignment(SwingConstants.CENTER);
        this.splitCountText.setFont(this.fontStandard);
        if (this.splitItemEnabled) {
            this.splitCountText.setForeground(java.awt.Color.white);
        } else {
            this.splitCountText.setForeground(java.awt.Color.lightGray);
        }
        this.splitCountText.setBounds(splitPanelWidth + (splitPanelOffset / 2) + (int) (buttonWidth * .4), (int) (panelHeight * 0.1),
                (int) (buttonWidth * .2), (int) (panelHeight * .05));
        posSplitCheckPanel.add(splitCountText);
        if (this.splitItemEnabled) {
            incrementSplit = new ButtonPanel((JFrame) this, (int) (panelHeight * .05),
                    (int)(buttonWidth * .4), this.enableButtonImage, fontStandard, "+", java.awt.Color.black);
        } else {
            incrementSplit = new ButtonPanel((JFrame) this, (int) (panelHeight * .05),
                    (int)(buttonWidth * .4), this.disableButtonImage, fontStandard, "+", java.awt.Color.black);
        }
        this.posSplitCheckPanel.add(incrementSplit);
        incrementSplit.setBorder(null);
        incrementSplit.setBackground(backColor);
        incrementSplit.setBounds(splitPanelWidth + (splitPanelOffset / 2) + (int) (buttonWidth * .6), (int) (panelHeight * 0.1),
                (int) (buttonWidth * .4), (int)(panelHeight * .05));
        incrementSplit.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                if (splitItemEnabled) {
                    int count = Integer.valueOf(splitCountText.getText()).intValue();
                    count ++;
                    // The count wraps around, so it cycles from 2 up to 9 and back: at 9 a press
                    // shows 2.
                    if (count > 9) {
                        count = 2;
                    }
                    splitCountText.setText("" + count);
                    splitCountText.repaint();
                }
            }
        });
        if (this.splitItemEnabled) {
            this.splitCombineButton = new ButtonPanel((JFrame) this, (int) (panelHeight * .05),
                    (int)(buttonWidth * .4), this.enableButtonImage, fontStandard, this.splitItemText, java.awt.Color.black);
        } else {
            this.splitCombineButton = new ButtonPanel((JFrame) this, (int) (panelHeight * .05),
                    (int)(buttonWidth * .4), this.disableButtonImage, fontStandard, this.splitItemText, java.awt.Color.black);
        }
        this.posSplitCheckPanel.add(this.splitCombineButton);
        this.splitCombineButton.setBorder(null);
        this.splitCombineButton.setBackground(backColor);
        this.splitCombineButton.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.155),
                buttonWidth, (int) (panelHeight * .085));
        this.splitCombineButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // One button serves both actions. Split takes precedence when exactly one row is
                // selected, and combine runs only if split is off. Scroll buttons are then
                // rechecked, because both actions can add rows.
                if (splitItemEnabled) {
                    splitItem();
                } else if (combineItemEnabled) {
                    combineItems();
                }
                checkScrollButtonDisplay();
            }
        });
        
        // add move item controls
        JLabel moveLabel1 = new JLabel();
        posSplitCheckPanel.add(moveLabel1);
        moveLabel1.setText(core.getLiteral("Move"));
        moveLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        moveLabel1.setVerticalAlignment(SwingConstants.CENTER);
        moveLabel1.setFont(this.fontStandard);
        moveLabel1.setBackground(backColor);
        moveLabel1.setForeground(java.awt.Color.white);
        moveLabel1.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.27), buttonWidth, (int) (panelHeight * .05));

        JLabel moveLabel2 = new JLabel();
        posSplitCheckPanel.add(moveLabel2);
        moveLabel2.setText(core.getLiteral("Items"));
        moveLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        moveLabel2.setVerticalAlignment(SwingConstants.CENTER);
        moveLabel2.setFont(this.fontStandard);
        moveLabel2.setBackground(backColor);
        moveLabel2.setForeground(java.awt.Color.white);
        moveLabel2.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.3), buttonWidth, (int) (panelHeight * .05));

        img = core.getImage("split_checks_move_right_ON.png");
        Image downImg = core.getImage("split_checks_move_right_OFF.png");
        ButtonPanel moveRightButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, downImg, fontStandard, "", java.awt.Color.black);
        this.posSplitCheckPanel.add(moveRightButton);
        moveRightButton.setBorder(null);
        moveRightButton.setBackground(backColor);
        moveRightButton.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.35), buttonWidth, buttonHeight);
        moveRightButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Move right targets the check shown on the right; for check #3 that is orders
                // index 2.
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });
        img = core.getImage("split_checks_move_left_ON.png");
        downImg = core.getImage("split_checks_move_left_OFF.png");
        ButtonPanel moveLeftButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, downImg, fontStandard, "", java.awt.Color.black);
        this.posSplitCheckPanel.add(moveLeftButton);
        moveLeftButton.setBorder(null);
        moveLeftButton.setBackground(backColor);
        moveLeftButton.setBounds(splitPanelWidth + (splitPanelOffset / 2), (int) (panelHeight * 0.35) + buttonHeight + 10, buttonWidth, buttonHeight);
        moveLeftButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    // Move left and the left panel press share this path, and both are skipped
                    // while an order is being chosen.
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        // create the header for the second order
        createNextCheckList();

        // create the 'Previous Check' button
        img = core.getImage("changebutton.png");
        String buttonText = core.getLiteral("Previous Check");
        prevCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, java.awt.Color.black);
        posSplitCheckPanel.add(prevCheckButton);
        prevCheckButton.setBorder(null);
        prevCheckButton.setBackground(backColor);
        prevCheckButton.setBounds((splitPanelWidth + splitPanelOffset) * 2 + buttonWidth, (int) (panelHeight * 0.15), buttonWidth, buttonHeight);
        prevCheckButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Stepping back rebuilds the screen for the previous check. Because Previous is
                // disabled at check #2, the right column never shows the original.
                if (prevCheckButton.isEnabled() && !isSelectingOrder) {
                    nextCheckNumber -= 1;
                    loadFields();
                }
            }
        });

        // create the 'Next Check' button
        img = core.getImage("changebutton.png");
        buttonText = core.getLiteral("Next Check");
        nextCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, java.awt.Color.black);
        posSplitCheckPanel.add(nextCheckButton);
        nextCheckButton.setBorder(null);
        nextCheckButton.setEnabled(true);
        nextCheckButton.setBackground(backColor);
        nextCheckButton.setBounds((splitPanelWidth + splitPanelOffset + buttonWidth) * 2 + 20, (int) (panelHeight * 0.15), buttonWidth, buttonHeight);
        nextCheckButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                if (nextCheckButton.isEnabled() && !isSelectingOrder) {
                    nextCheckNumber += 1;
                    // Going past the last known check adds a zero guest count. createNextCheckList
                    // then appends a matching new Order during the rebuild, so the two lists stay
                    // aligned.
                    if (guestCounters.size() < nextCheckNumber) {
                        guestCounters.add(Integer.valueOf(0));
                    }
                    loadFields();
                }
            }
        });
        // Check #2 is the lowest check the right column can show.
        if (nextCheckNumber == 2) {
            prevCheckButton.setEnabled(false);
        } else {
            prevCheckButton.setEnabled(true);
        }

        // create the "Load Order' button
        img = core.getImage("selectOrdersAllUsers.png");
        buttonText = core.getLiteral("Load Order");
        ButtonPanel loadOrderButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, java.awt.Color.black);
        posSplitCheckPanel.add(loadOrderButton);
        loadOrderButton.setBorder(null);
        loadOrderButton.setBackground(backColor);
        loadOrderButton.setEnabled(true);
        loadOrderButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((panelHeight * .1 + splitPanelHeight) - (buttonHeight * 3.5)), buttonWidth, buttonHeight);
        loadOrderButton.addMouseListener(new MouseAdapter() {

            // Clears any order left in core, opens the core's order selection, and starts a thread
            // that polls until core holds the chosen order. isSelectingOrder stays set in the
            // meantime and blocks the other actions.
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    isSelectingOrder = true;
                    core.setSplitCheckOrder(null);
                    core.loadOrderSelection(false);
                    WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                    waitForOrder.start();
                }
            }
        });

        // create the 'Cancel' button
        img = core.getImage("editOrderIdCancel.png");
        buttonText = core.getLiteral("Cancel");
        ButtonPanel cancelButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, java.awt.Color.black);
        posSplitCheckPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setEnabled(true);
        cancelButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((panelHeight * .1 + splitPanelHeight) - (buttonHeight * 2.25)), buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Restores the copy taken in showScreen as core's current order and leaves split
                // mode without saving any check.
                core.setCurrentOrder(orderCopy);
                core.setIsSplitting(false);
                exitScreen();
            }
        });

        // create the 'Done' button
        img = core.getImage("editOrderIdSave.png");
        buttonText = core.getLiteral("Done");
        ButtonPanel doneButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, java.awt.Color.black);
        posSplitCheckPanel.add(doneButton);
        doneButton.setBorder(null);
        doneButton.setBackground(backColor);
        doneButton.setEnabled(true);
        doneButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((panelHeight * .1 + splitPanelHeight) - buttonHeight), buttonWidth, buttonHeight);
        doneButton.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // Only the shown check takes its ID from the editable field here; checks shown
                // earlier keep the ID they were given when created or loaded. saveOrders then
                // saves every check.
                if (nextCheckButton.isEnabled() && !isSelectingOrder) {
                    if (orders != null && orders.size() > (nextCheckNumber - 1)) {
                        Order thisOrder = (Order) orders.get(nextCheckNumber - 1);
                        if (thisOrder != null) {
                            thisOrder.orderId = nextOrderId.getText().trim();
                        }
                    }
                    saveOrders();
                }
            }
        });

        this.posSplitCheckPanel.revalidate();
        this.posSplitCheckPanel.repaint();
        // Run after the rebuild so the visibility test uses the new lists' preferred heights.
        this.checkScrollButtonDisplay();
    }

    /**
     * Fills a list with line items. When seats are hidden it shows the core's master-sorted items.
     * When seats are shown, it sorts the vector by seat and itemId in place, so the caller's order
     * vector is reordered too, then applies the master sort. It inserts a header row with id -1
     * before the first item of each seat.
     */
    private void setListData(JList list, Vector lineItems) {
        list.removeAll();
        if (!core.getShowSeats()) {
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);
        } else {
            Vector listOfItems = new Vector();
            Collections.sort(lineItems, new SplitCheckViewIL.SeatSort());
            lineItems = core.sortMasterLineItems(lineItems);
            int seatNumber = 0;
            boolean seatLabelAdded = false;
            // Example with seats shown and items on seats 0, 0 and 2: the rows become Table, item,
            // item, "Seat 2", item. Headers exist only in the list model; updateOrderLineItems and
            // the move loops leave them out of the orders.
            for (int len = lineItems.size(), i = 0; i < len; i++) {
                LineItem line = (LineItem) lineItems.get(i);
                // Rows that already have id -1 are dropped, so headers are never doubled when a
                // list's own model is passed back in.
                if (line.id != -1) {
                    if (line.sort != seatNumber) {
                        seatNumber = line.sort;
                        seatLabelAdded = false;
                    }
                    LineItem seatLineItem = new LineItem();
                    if (!seatLabelAdded) {
                        if (seatNumber == 0) {
                            seatLineItem.itemDescription = core.getLiteral("Table");
                        } else {
                            seatLineItem.itemDescription = core.getLiteral("Seat") + " " + seatNumber;
                        }
                        seatLineItem.id = -1;
                        seatLineItem.sort = seatNumber;
                        seatLabelAdded = true;
                        listOfItems.add(seatLineItem);
                        listOfItems.add(line);
                    } else {
                        listOfItems.add(line);
                    }
                }
            }
            list.setListData(listOfItems);
        }
    }

    /**
     * Shows each list's scroll buttons only when its rows are at least as tall as the visible
     * area. With 25 pixel rows and a 390 pixel area, 15 rows (375 pixels) hide the buttons and 16
     * rows (400 pixels) show them.
     */
    private void checkScrollButtonDisplay() {
        int maxListHeight = this.originalList.getPreferredSize().height;
        if (maxListHeight < this.splitPanelHeight) {
            this.originalScrollUp.setVisible(false);
            this.originalScrollDown.setVisible(false);
        } else {
            this.originalScrollUp.setVisible(true);
            this.originalScrollDown.setVisible(true);
        }
        maxListHeight = this.nextCheckList.getPreferredSize().height;
        if (maxListHeight < this.splitPanelHeight) {
            this.nextCheckScrollUp.setVisible(false);
            this.nextCheckScrollDown.setVisible(false);
        } else {
            this.nextCheckScrollUp.setVisible(true);
            this.nextCheckScrollDown.setVisible(true);
        }
    }

    /**
     * Runs on the WaitForSelectedOrder thread after core holds the order the user picked. It
     * brings this view back, then either rejects the order with a message or places it,
     * tax-calculated, in the right-hand slot. Either way it clears isSelectingOrder.
     */
    private void loadSelectedOrder() {
        // back to this screen
        this.core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);

        // get the order stored in core and reset it
        Order selectedOrder = this.core.getSplitCheckOrder();
        // The order is taken out of core at once, so a later Load Order starts from a cleared
        // value.
        this.core.setSplitCheckOrder(null);

        if (selectedOrder == null) {
            return;
        }

        // see if this order has been loaded already
        for (int orderLen = orders.size(), i = 0; i < orderLen; i++) {
            Order thisCheckOrder = (Order) this.orders.get(i);
            if (thisCheckOrder.orderNumber == selectedOrder.orderNumber) {
                // error, order has been loaded already
                this.isSelectingOrder = false;
                String msgTitle = this.core.getLiteral("Load Order Error");
                String msgText = this.core.getLiteral("This order has already been loaded.") + "\n\n";
                this.core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }

        // check for access
        User currentUser = this.core.getPOSCurrentUser();
        // An order owned by another user loads only when core.hasAccess grants the fixed access
        // code passed here.
        if (!selectedOrder.user.equalsIgnoreCase(currentUser.id)) {
            if (!this.core.hasAccess(268435456L, false)) {
                // error, order cannot be loaded by this server
                this.isSelectingOrder = false;
                String msgTitle = this.core.getLiteral("Load Order");
                String msgText = this.core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                this.core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }

        // the order is available to load
        Order calculatedOrder = this.core.calculateTaxes(selectedOrder);
        // carry over the split list items whose line ids are below 1000
        int len = this.nextCheckList.getModel().getSize();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                LineItem lineItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                if (lineItem.id < 1000) {
                    calculatedOrder.lineItems.add(lineItem);
                }
            }
        }
        // The loaded order replaces the order at the shown check's index rather than being added,
        // so check numbering and guest-count indexes do not shift.
        orders.remove(this.nextCheckNumber - 1);
        orders.add(this.nextCheckNumber - 1, calculatedOrder);
        this.setListData(nextCheckList, calculatedOrder.lineItems);
        this.updateNumberOfChecks();
        this.updateGuestCounts();
        // After loading, the ID field shows the loaded order's ID and is disabled, or a default if
        // that ID is empty.
        this.getNextOrderId();
        this.isSelectingOrder = false;
    }

    /**
     * Builds the right-hand column for the check numbered nextCheckNumber, mirroring the
     * original's column at xOffset. It then reuses that check's order if orders already has one at
     * that index, or appends a new one. In the 1000x600 example xOffset is 300 + 112 + 30 = 442.
     */
    private void createNextCheckList() {
        // add controls
        int xOffset = splitPanelWidth + buttonWidth + splitPanelOffset * 2;
        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Check #") + nextCheckNumber);
        nextCheckLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nextCheckLabel.setVerticalAlignment(SwingConstants.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(java.awt.Color.white);
        nextCheckLabel.setBounds(xOffset, (int) (panelHeight * 0.05), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        // The field is reassigned here, so nextCheckLabel ends up referring to the "Guests"
        // caption, not the check-number label.
        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Guests"));
        nextCheckLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nextCheckLabel.setVerticalAlignment(SwingConstants.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(java.awt.Color.white);
        nextCheckLabel.setBounds(xOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.01), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        nextGuestCountText = new JLabel();
        // Requires a guest count at the shown index; showScreen and the Next button add one before
        // this runs.
        nextGuestCountText.setText("" + guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setHorizontalAlignment(SwingConstants.CENTER);
        nextGuestCountText.setVerticalAlignment(SwingConstants.CENTER);
        nextGuestCountText.setFont(fontStandard);
        nextGuestCountText.setForeground(java.awt.Color.white);
        nextGuestCountText.setBounds(xOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.05), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));
        posSplitCheckPanel.add(nextGuestCountText);

        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        decrementLabel.setBounds(xOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.0525), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        decrementLabel.setImage((BufferedImage) enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontStandard);
        decrementLabel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                // The right-hand - and + buttons read nextCheckNumber when pressed, so they always
                // act on the check shown at that moment.
                incrementGuestCount(nextCheckNumber - 1, false);
            }
        });
        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds(xOffset + (splitCheckPanelWidth / 2) + (splitCheckPanelWidth / 3), (int) (panelHeight * 0.0525), (int) (panelWidth * 0.045), (int) (panelHeight * 0.0425));
        incrementLabel.setImage((BufferedImage) enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontStandard);
        incrementLabel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(nextCheckNumber - 1, true);
            }
        });

        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id") + ":");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(java.awt.Color.white);
        label.setBounds(xOffset, (int) (panelHeight * 0.125), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));

        this.nextOrderId = new JTextField();
        posSplitCheckPanel.add(this.nextOrderId);
        this.nextOrderId.setFont(fontStandard);
        this.nextOrderId.setBorder(null);
        this.nextOrderId.setOpaque(true);
        this.nextOrderId.setForeground(java.awt.Color.black);
        nextOrderId.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        nextOrderId.setBounds(xOffset + (splitCheckPanelWidth / 2), (int) (panelHeight * 0.125), splitCheckPanelWidth / 2, (int) (panelHeight * 0.05));
        // Runs before the order for a new check exists, so the field gets the default ID;
        // createNextCheckList below copies that text into the new order.
        getNextOrderId();

        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(panelBackColor);
        nextCheckBorderPanel.setBounds(xOffset, (int) (panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
        // A press below the right list's rows moves the original's selected rows into the shown
        // check, as Move right does.
        nextCheckBorderPanel.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });
        nextCheckList = new JList();
        nextCheckBorderPanel.add(nextCheckList, BorderLayout.NORTH);
        nextCheckList.setFont(fontStandard);
        nextCheckList.setBackground(panelBackColor);
        nextCheckList.setForeground(textColor);
        nextCheckList.setSelectionBackground(java.awt.Color.yellow);
        nextCheckList.setCellRenderer(new MyListCellRenderer(this));
        nextCheckList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new ToggleSelectionModel(nextCheckList));
        nextCheckList.addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                // Drag scrolling on the right list uses the same startY, threshold and isDragging
                // flag as the original list.
                if (Math.abs(startY - thisPoint.y) > 15) {
                    isDragging = true;
                    orderListPanelDragged("NextCheck", thisPoint.y);
                }
            }

            public void mouseMoved(MouseEvent evt) {
            }
        });
        nextCheckList.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });
        nextCheckScroll = new JScrollPane(nextCheckBorderPanel);
        posSplitCheckPanel.add(nextCheckScroll);
        nextCheckScroll.setBounds(xOffset, (int) (panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
        nextCheckScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        Image img = core.getImage("scroll_up.png");
        nextCheckScrollUp = new ButtonPanel(this, buttonHeight,
                buttonWidth, img, fontStandard, "", java.awt.Color.black);
        posSplitCheckPanel.add(nextCheckScrollUp);
        nextCheckScrollUp.setBorder(null);
        nextCheckScrollUp.setBackground(backColor);
        nextCheckScrollUp.setBounds(xOffset, (int) (panelHeight * 0.2) + splitPanelHeight + 10, (splitCheckPanelWidth / 2) - 5, buttonHeight);
        nextCheckScrollUp.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                nextCheckList.scrollRectToVisible(new Rectangle(0, top - fontHeight - 10, 10, 5));
            }
        });
        img = core.getImage("scroll_down.png");
        nextCheckScrollDown = new ButtonPanel(this,
                buttonHeight, buttonWidth, img, fontStandard, "", java.awt.Color.black);
        posSplitCheckPanel.add(nextCheckScrollDown);
        nextCheckScrollDown.setBorder(null);
        nextCheckScrollDown.setBackground(backColor);
        nextCheckScrollDown.setBounds(xOffset + (splitCheckPanelWidth / 2) + 5, (int) (panelHeight * 0.2) + splitPanelHeight + 10, (splitCheckPanelWidth / 2) - 5, buttonHeight);
        nextCheckScrollDown.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                nextCheckList.scrollRectToVisible(new Rectangle(0, bottom + fontHeight, 10, 10));
            }
        });
        // create the next order
        Order nextCheckOrder = null;

        // The slot already holds an order when the user returns with Previous or Next, or after
        // Load Order filled it.
        if (orders.size() >= nextCheckNumber) {
            nextCheckOrder = (Order) orders.get(nextCheckNumber - 1);
        }

        if (nextCheckOrder == null) {
            // create the order
            nextCheckOrder = new Order();
            java.util.Date now = new java.util.Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            nextCheckOrder.autoGratuity = true;
            nextCheckOrder.orderId = this.nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;
            orders.add(nextCheckOrder);
        } else if (nextCheckOrder.lineItems != null) {
            this.setListData(nextCheckList, nextCheckOrder.lineItems);
        }
    }

    /**
     * Moves selected rows between the original and a check, skipping seat headers. Each row is
     * found in the source order's vector by indexOf and appended to the destination. Both lists
     * are rebuilt, then the selected rows are removed from the source. Afterwards the check count,
     * scroll buttons and guest counts are refreshed.
     */
    private void moveSelectedItems() {
        if (destinationList == 0) {
            // get the selected items
            int selectedIndices[] = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0) {
                Order originalOrder = (Order) orders.get(0);
                Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);
                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;
                for (int i = 0; i < selectedNumber; i++) {
                    LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        // List rows are the order's own LineItem objects, because setListData
                        // fills the model from the vector. A row missing from the source vector
                        // gives indexOf -1, and get then throws.
                        int selectedIndex = sourceOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) sourceOrderItems.get(selectedIndex);
                        originalOrderItems.add(selectedItem);
                    }
                }
                // update list
                setListData(originalList, originalOrderItems);

                // add to order
                originalOrder.lineItems = originalOrderItems;
                // Removal reads the source list's model, which is not rebuilt until after this
                // loop, so selectedIndices still name the same rows. Rebuilding the source list
                // first would make the indices point at different rows.
                for (int i = selectedNumber - 1; i >= 0; i--) {
                    LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        sourceOrderItems.remove(selectedListItem);
                    }
                }

                // update list
                setListData(nextCheckList, sourceOrderItems);

                // update the order
                sourceOrder.lineItems = sourceOrderItems;
            }
        } else {
            // get the selected items
            int selectedIndices[] = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0) {
                Order originalOrder = (Order) orders.get(0);
                Order destinationOrder = (Order) orders.get(destinationList);
                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                // A new check has no vector yet, so one is created and assigned to the destination
                // order below.
                if (destinationOrderItems == null) {
                    destinationOrderItems = new Vector();
                }
                for (int i = 0; i < selectedNumber; i++) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        int selectedIndex = originalOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) originalOrderItems.get(selectedIndex);
                        destinationOrderItems.add(selectedItem);
                    }
                }
                // update list
                setListData(nextCheckList, destinationOrderItems);

                // add to order
                destinationOrder.lineItems = destinationOrderItems;
                // As in the other branch, the original list still shows its old model here, so the
                // selected indices still match the rows being removed.
                for (int i = (selectedNumber - 1); i >= 0; i--) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        originalOrderItems.remove(selectedListItem);
                    }
                }
                // update list
                setListData(originalList, originalOrderItems);

                // update the order
                originalOrder.lineItems = originalOrderItems;
            }
            originalList.validate();
            originalList.repaint();
            nextCheckList.validate();
            nextCheckList.repaint();
        }
        // The guest-count refresh comes after the move, because guest counts follow the seats of
        // the items each check now holds.
        this.updateNumberOfChecks();
        this.checkScrollButtonDisplay();
        this.updateGuestCounts();
    }

    /**
     * Recomputes guest counts for every check up to the shown one. An empty check gets 0.
     * Otherwise the count becomes the number of seat changes in seat order, counted from seat 0,
     * so table items do not count. The old count is kept when no seat is found, and the result is
     * never below 1.
     */
    private void updateGuestCounts() {
        for (int i = 0; i < nextCheckNumber; i++) {
            Order order = (Order) orders.get(i);
            if (order.lineItems == null || order.lineItems.isEmpty()) {
                guestCounters.set(i, 0);
            } else {
                int seatCount = 0;
                int seatNumber = 0;
                int guestCount = ((Integer) guestCounters.get(i)).intValue();
                for (int j = 0, lineLen = order.lineItems.size(); j < lineLen; j++) {
                    Collections.sort(order.lineItems, new SplitCheckViewIL.SeatSort());
                    LineItem lineItem = (LineItem) order.lineItems.get(j);
                    if (lineItem.sort != seatNumber) {
                        seatCount++;
                        seatNumber = lineItem.sort;
                    }
                }
                // Example: stored count 4, items on seats 0, 1, 1 and 3. seatCount is 2 (seats 1
                // and 3), so the count becomes 2. If every item is on seat 0 and the stored count
                // is 0, seatCount stays 0 and the count becomes 1.
                if (guestCount != seatCount && seatCount != 0) {
                    guestCount = seatCount;
                }
                if (guestCount == 0) {
                    guestCount = 1;
                }
                guestCounters.set(i, guestCount);
            }
        }
        // Only the left label and the shown right check's label display counts, so these two are
        // refreshed.
        this.origGuestCountText.setText("" + this.guestCounters.get(0));
        this.nextGuestCountText.setText("" + this.guestCounters.get(this.nextCheckNumber - 1));
    }

    /**
     * Counts every order with at least one line item, the original included, and shows the total
     * in the header. A check with a null or empty vector is not counted.
     */
    private void updateNumberOfChecks() {
        this.totalCheckNumber = 0;
        for (int len = this.orders.size(), i = 0; i < len; i++) {
            Order order = (Order) this.orders.get(i);
            if (order.lineItems != null && !order.lineItems.isEmpty()) {
                this.totalCheckNumber++;
            }
        }
        this.numberOfChecksLabel.setText(core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
    }

    /**
     * Gives the original order the supplied ID and runs saveOrders again. saveOrders stops and
     * calls core.getOrderId while the original has neither an ID nor a table, so this lets that
     * save go ahead.
     */
    public void setOrderId(String orderId) {
        // set the order id on the original order
        int len = this.orders.size();
        if (len > 0) {
            Order thisOrder = (Order) this.orders.get(0);
            thisOrder.orderId = orderId;
            this.saveOrders();
        }
    }

    /**
     * Same as setOrderId, but gives the original order the table's name, which also satisfies the
     * ID-or-table test in saveOrders.
     */
    public void setTable(Table table) {
        // set the table on the original order
        int len = this.orders.size();
        if (len > 0) {
            Order thisOrder = (Order) this.orders.get(0);
            thisOrder.table = table.name;
            this.saveOrders();
        }
    }

    /**
     * Saves every check through core in index order, then leaves the screen if all saves succeed.
     * If the original has no ID and no table, it turns splitting mode on, asks core for an ID and
     * returns without saving anything.
     */
    public void saveOrders() {
        boolean success = true;
        String result = "";

        // make sure the original order has an ID
        Order mainOrder = null;
        int len = this.orders.size();
        if (len > 0) {
            Order thisOrder = (Order) this.orders.get(0);
            mainOrder = thisOrder;
            if ((thisOrder.orderId == null || thisOrder.orderId.length() == 0) && (thisOrder.table == null || thisOrder.table.length() == 0)) {
                // get the id from the order id screen
                core.setIsSplitting(true);
                core.getOrderId();
                return;
            }
        }

        // save the order
        for (int i = 0; i < len; i++) {
            Order thisOrder = (Order) this.orders.get(i);
            // Slots whose lineItems is still null, such as a check that was shown but never given
            // items, are skipped and not saved.
            if (thisOrder != null && thisOrder.lineItems != null) {
                if ((thisOrder.orderId == null || thisOrder.orderId.length() == 0) && (thisOrder.table == null || thisOrder.table.length() == 0)) {
                    // A check with neither ID nor table gets the main order's ID plus its index
                    // and shares the main table. Main "A12" at index 2 becomes "A12-2".
                    thisOrder.orderId = mainOrder.orderId + "-" + i;
                    thisOrder.table = mainOrder.table;
                }
                // An emptied check is still saved, with its tax authorities cleared.
                if (thisOrder.lineItems.isEmpty()) {
                    thisOrder.taxAuthorities = null;
                }
                // The guest count chosen on screen or recomputed by updateGuestCounts is written
                // into each order just before its save.
                thisOrder.guestCount = ((Integer) this.guestCounters.get(i)).intValue();
                result = this.core.saveOrder(thisOrder);
                success = this.core.checkServerReturnStatus(result, "Save");
                // The first failed save stops the loop. Checks saved before it stay saved, and the
                // screen stays open with splitting mode on.
                if (!success) {
                    break;
                } else {
                    // invoice any printers if no items remain
                    this.core.invoiceVoidedOrder(thisOrder);
                }
            }
        }
        if (success) {
            // Only after every save succeeds does split mode end, with the original order back as
            // core's current order.
            core.setIsSplitting(false);
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
    }

    private void exitScreen() {
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }

    /**
     * Called for each drag event past the 15 pixel threshold. Calls alternate: the first records
     * y, and the second scrolls and clears the record. Dragging downward scrolls the view up by a
     * step of 71 pixels above the top, and dragging upward scrolls down to 61 pixels past the
     * bottom. A recorded y of 0 reads as no record, so the next call records again.
     */
    public void orderListPanelDragged(String listName, int y) {
        if (dragStart == 0) {
            dragStart = y;
        } else {
            for (int i = 0; i < 1; i++) {
                if (dragStart < y) {
                    if (listName.equalsIgnoreCase("Original")) {
                        Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                        int top = viewRectangle.y;
                        originalList.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
                    } else {
                        Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                        int top = viewRectangle.y;
                        nextCheckList.scrollRectToVisible(new Rectangle(0, top - 71, 10, 5));
                    }
                }
                if (dragStart > y) {
                    if (listName.equalsIgnoreCase("Original")) {
                        Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                        int bottom = viewRectangle.y + viewRectangle.height;
                        originalList.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
                    } else {
                        Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                        int bottom = viewRectangle.y + viewRectangle.height;
                        nextCheckList.scrollRectToVisible(new Rectangle(0, bottom + 61, 10, 10));
                    }
                }
                try {
                    // The 50 ms pause runs on the thread that delivered the drag event, which
                    // slows how fast drag scrolling can repeat.
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            dragStart = 0;
        }
    }

    /**
     * Called from the renderer for each painted row. The master key is the row's own id, or its
     * master's id for a follow-on. The master row's selection is matched to isSelected, then
     * checkForNestedFollowOns spreads that state to all descendants. Example: master 5 with
     * follow-on 7, and 9 following 7: painting 7 selected also selects 5 and 9.
     */
    private void checkForFollowOns(JList list, LineItem lineItem, boolean isSelected) {
        // return immediately if this is a seat label line
        if (lineItem.id == -1) {
            return;
        }

        // try to retrieve the follow-on records for this item
        int masterItemKey = 0;
        if (lineItem.masterItem == 0) {
            masterItemKey = lineItem.id;
        } else {
            masterItemKey = lineItem.masterItem;
        }
        // find this item in list and select/de-select it
        for (int listLen = list.getModel().getSize(), i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.id == masterItemKey) {
                // found master item
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    // select
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    // de-select
                    list.removeSelectionInterval(i, i);
                }
                // see if this item has a follow on of it's own
                checkForNestedFollowOns(thisItem.id, list, isSelected);
                // Only the first row with the master key is used.
                break;
            }
        }
        // Runs even when no master row is found, so the split and combine buttons track every
        // painted row's selection.
        this.updateSplitItem();
    }

    /**
     * Recursively applies the selection state to every row whose masterItem is masterId, then to
     * their own followers, depth first. It relies on masterItem links forming no cycle, since a
     * loop would recurse without end.
     */
    private void checkForNestedFollowOns(int masterId, JList list, boolean isSelected) {
        for (int listLen = list.getModel().getSize(), i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.masterItem == masterId) {
                // found  child item
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    // select
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    // de-select
                    list.removeSelectionInterval(i, i);
                }
                // see if this item has a follow-on of it's own
                checkForNestedFollowOns(thisItem.id, list, isSelected);
            }
        }
    }

    /**
     * Called from the renderer for each row. A selected loyalty-redeemable row priced below 0.0001
     * stays selected only when both the original and the shown check have a customer with the same
     * code. Otherwise it is deselected, which keeps it from being moved.
     */
    private void checkForRedeemable(JList list, LineItem lineItem, boolean isSelected, int index) {
        // return immediately if this is a seat line
        if (lineItem.id == -1) {
            return;
        }


        boolean resetSelection = false;
        // a redeemable can be moved to a split list if the customers match
        if (isSelected && lineItem.loyaltyRedeemable && lineItem.price < 0.0001) {
            // check for customer id in order
            Order origOrder = (Order) this.orders.get(0);
            Order splitOrder = (Order) this.orders.get(this.nextCheckNumber - 1);
            // A missing customer on either order counts as a mismatch.
            if (origOrder.customer != null && splitOrder.customer != null) {
                if (!origOrder.customer.code.equals(splitOrder.customer.code)) {
                    // unselect item because customer does not match
                    resetSelection = true;
                }
            } else {
                // unselect item because no customer attached
                resetSelection = true;
            }
        }
        if (resetSelection) {
            list.removeSelectionInterval(index, index);
        }
    }

    /**
     * Linear search of the list's selected indices for one index.
     */
    private boolean checkIfSelected(JList list, int index) {
        boolean isSelected = false;
        int[] selected = list.getSelectedIndices();
        for (int i = 0, len = selected.length; i < len; i++) {
            if (selected[i] == index) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Adjusts one guest count by one, at the given guestCounters index. A decrement stops at 0.
     * Index 0 updates the left label and any other index the right label. updateGuestCounts can
     * later replace the value when items move.
     */
    private void incrementGuestCount(int counter, boolean increment) {
        int guestCount = ((Integer) this.guestCounters.get(counter)).intValue();
        if (increment) {
            guestCount++;
            this.guestCounters.set(counter, guestCount);
        } else {
            guestCount--;
            if (guestCount < 0) {
                guestCount = 0;
            }
            this.guestCounters.set(counter, guestCount);
        }
        if (counter == 0) {
            this.origGuestCountText.setText("" + guestCount);
        } else {
            this.nextGuestCountText.setText("" + guestCount);
        }
    }

    /**
     * Recomputes whether split or combine is allowed from both lists' selections, then repaints
     * the split controls to match. Split needs exactly one selected row in either list. Combine
     * needs several rows selected in the original, or else in the shown check, all sharing one
     * itemId once seat headers are skipped.
     */
    private void updateSplitItem() {
        this.splitItemEnabled = false;
        this.combineItemEnabled = false;
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;

        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;

        if (this.nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if (originalListSelectCount == 1 || nextCheckListSelectCount == 1) {
            this.splitItemEnabled = true;
        }
        // The original list is checked first; the shown check's selection is examined only when
        // the original has at most one row selected.
        if (originalListSelectCount > 1) {
            this.combineItemEnabled = true;
            String selectedItemId = null; // all selected lines must share one item id to combine
            for (int i = 0; i < originalListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(originalListselectedIndices[i]);
                if (selectedListItem.id != -1) {
                    if (selectedItemId == null) {
                        selectedItemId = selectedListItem.itemId;
                    } else {
                        if (!selectedItemId.equals(selectedListItem.itemId)) {
                            this.combineItemEnabled = false;
                            break;
                        }
                    }
                }
            }
        } else if (nextCheckListSelectCount > 1) {
            this.combineItemEnabled = true;
            String selectedItemId = null; // all selected lines must share one item id to combine
            for (int i = 0; i < nextCheckListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                if (selectedListItem.id != -1) {
                    if (selectedItemId == null) {
                        selectedItemId = selectedListItem.itemId;
                    } else {
                        if (!selectedItemId.equals(selectedListItem.itemId)) {
                            this.combineItemEnabled = false;
                            break;
                        }
                    }
                }
            }
        }
        // The split button's text is reset to the split literal, and only a combine-ready
        // selection below changes it to "Combine".
        if (this.splitItemEnabled) {
            this.decrementSplit.setImage(this.enableButtonImage);
            if (this.splitCountText != null) {
                this.splitCountText.setForeground(java.awt.Color.white);
            }
            this.incrementSplit.setImage(this.enableButtonImage);
            this.splitCombineButton.setImage(this.enableButtonImage);
            this.splitCombineButton.setText(this.splitItemText);
        } else {
            this.decrementSplit.setImage(this.disableButtonImage);
            if (this.splitCountText != null) {
                this.splitCountText.setForeground(java.awt.Color.lightGray);
            }
            this.incrementSplit.setImage(this.disableButtonImage);
            this.splitCombineButton.setImage(this.disableButtonImage);
            this.splitCombineButton.setText(this.splitItemText);
        }
        if (this.combineItemEnabled) {
            this.splitCombineButton.setImage(this.enableButtonImage);
            this.splitCombineButton.setText(core.getLiteral("Combine"));            
        }
        this.decrementSplit.repaint();
        if (splitCountText != null) {
            this.splitCountText.repaint();
        }
        this.incrementSplit.repaint();
        this.splitCombineButton.repaint();
    }

    /**
     * Replaces the single selected row with splitCount rows that share its quantity and amount.
     * The row's quantity is divided, and its vatGross is recomputed as quantity times price,
     * rounded to cents. Copies of the row take fresh line numbers from the order, and the last
     * copy absorbs any rounding left over. The rebuilt rows then replace the order's items.
     */
    private void splitItem() {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (this.nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if (originalListSelectCount == 1) {
            // item selected in original order
            Order originalOrder = (Order) orders.get(0);
            // Works on a copy of the list model, seat headers included, so the selected index
            // matches its position here. updateOrderLineItems drops the headers again.
            Vector originalOrderItems = new Vector();
            // add all items to vector
            for (int i = 0, len = originalList.getModel().getSize(); i < len; i++) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[0]);
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            // The label text is between 2 and 9, as set by the - and + buttons.
            int splitCount = Integer.valueOf(splitCountText.getText()).intValue();
            // Example: vatGross 10.00, quantity 1, price 10.00 and a split of 3. The quantity
            // becomes 0.3333 and vatGross round(333.33)/100 = 3.33, and perItemCost is also 3.33.
            // The running total reaches 3.33 * 3 = 9.99, so the last copy's vatGross gets the
            // remaining 0.01 added.
            double perItemCost = Math.round((itemTotal / splitCount) * 100);
            perItemCost = perItemCost / 100;
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price) * 100);
            selectedListItem.vatGross = selectedListItem.vatGross / 100;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;

            for (int i = 1; i < splitCount; i++) {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                // Post-increment hands each copy the order's next line number and advances the
                // counter for later rows.
                newLineItem.id = originalOrder.nextLineNumber++;
                // Each copy's created time is offset by its loop index in milliseconds, so copies
                // made in the same instant still differ.
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal = splitItemTotal + perItemCost;
                splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                // The adjustment goes only to the last copy. Differences within 0.0001 are treated
                // as zero, for both amount and quantity.
                if (i == (splitCount - 1)) {
                    // adjust cost to account for rounding
                    double totalDiff = itemTotal - splitItemTotal;
                    if (totalDiff < -0.0001 || totalDiff > 0.0001) {
                        newLineItem.vatGross = newLineItem.vatGross + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if (quantityDiff < -0.0001 || quantityDiff > 0.0001) {
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                originalOrderItems.add(newLineItem);
            }
            this.setListData(originalList, originalOrderItems);
            this.updateOrderLineItems(originalOrder, originalOrderItems);
        } else if (nextCheckListSelectCount == 1) {
            // item selected in split order
            LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText()).intValue();
            double perItemCost = Math.round((itemTotal / splitCount) * 100);
            perItemCost = perItemCost / 100;
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price) * 100);
            selectedListItem.vatGross = selectedListItem.vatGross / 100;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            // add all items to vector
            for (int i = 0, len = nextCheckList.getModel().getSize(); i < len; i++) {
                LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }

            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            for (int i = 1; i < splitCount; i++) {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = sourceOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal = splitItemTotal + perItemCost;
                splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                if (i == (splitCount - 1)) {
                    // adjust cost to account for rounding
                    double totalDiff = itemTotal - splitItemTotal;
                    if (totalDiff < -0.0001 || totalDiff > 0.0001) {
                        newLineItem.vatGross = newLineItem.vatGross + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if (quantityDiff < -0.0001 || quantityDiff > 0.0001) {
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                sourceOrderItems.add(newLineItem);
            }
            this.setListData(nextCheckList, sourceOrderItems);
            this.updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * Merges several selected rows of one item into the first selected row. That row takes the
     * summed vatGross, the summed quantity rounded to three decimals, and a price of total over
     * quantity rounded to cents. Every other selected row is marked void and not printed, and then
     * either has its amounts zeroed or gets an appended negating copy.
     */
    private void combineItems() {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (this.nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if (originalListSelectCount > 1) {
            // items selected in original order
            Order originalOrder = (Order) orders.get(0);
            Vector originalOrderItems = new Vector();
            // add all items to vector
            for (int i = 0, len = originalList.getModel().getSize(); i < len; i++) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            //
            // calculate combine cost and quantity
            //
            double combinedTotal = 0;
            double combinedQuantity = 0;
            // Example: two rows, each quantity 1 and vatGross 2.50. The first becomes quantity 2,
            // vatGross 5.00 and price 2.50, and the second is voided.
            for (int i = 0; i < originalListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal = combinedTotal + selectedListItem.vatGross;
                combinedQuantity = combinedQuantity + selectedListItem.quantity;
            }
            LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[0]);
            selectedListItem.vatGross = combinedTotal;
            selectedListItem.quantity = (double) Math.round(combinedQuantity * 1000) / 1000;
            selectedListItem.price = (double) Math.round((combinedTotal / combinedQuantity) * 100) / 100;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            for (int i = 1; i < originalListSelectCount; i++) {
                selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                selectedListItem.status = "V"; // mark as void
                selectedListItem.doNotPrint = true;
                // The test compares the line id with orderNumber * 1000. With orderNumber 57, id
                // 4200 is 52800 away and is zeroed in place, while id 57003 is only 3 away and
                // gets a negating copy. Any id of 1000 or less always gets a negating copy.
                if (selectedListItem.id > 1000
                        && ((originalOrder.orderNumber * 1000) - selectedListItem.id > 1000
                        || (originalOrder.orderNumber * 1000) - selectedListItem.id < -1000)) {
                    // this is not a manual entry so void original line item and combined line items
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                } else {
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    // The negating copy takes a fresh line number and a created time offset by its
                    // loop index. Quantity, total, both taxes and vatGross are sign-flipped.
                    voidLineItem.id = originalOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;

                    voidLineItem.quantity = voidLineItem.quantity * -1;
                    voidLineItem.total = voidLineItem.total * -1;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1;
                    originalOrderItems.add(voidLineItem);
                }
            }
            this.setListData(originalList, originalOrderItems);
            this.updateOrderLineItems(originalOrder, originalOrderItems);
        } else if (nextCheckListSelectCount > 1) {
            // The shown check's branch repeats the same steps on that check's list and order.
            Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            // add all items to vector
            for (int i = 0, len = nextCheckList.getModel().getSize(); i < len; i++) {
                LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            //
            // calculate combine cost and quantity
            //
            double combinedTotal = 0;
            double combinedQuantity = 0;
            for (int i = 0; i < nextCheckListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                combinedTotal = combinedTotal + selectedListItem.vatGross;
                combinedQuantity = combinedQuantity + selectedListItem.quantity;
            }
            LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[0]);
            selectedListItem.vatGross = combinedTotal;
            selectedListItem.quantity = (double) Math.round(combinedQuantity * 1000) / 1000;
            selectedListItem.price = (double) Math.round((combinedTotal / combinedQuantity) * 100) / 100;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            for (int i = 1; i < nextCheckListSelectCount; i++) {
                selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                selectedListItem.status = "V"; // mark as void
                selectedListItem.doNotPrint = true;
                if (selectedListItem.id > 1000
                        && ((sourceOrder.orderNumber * 1000) - selectedListItem.id > 1000
                        || (sourceOrder.orderNumber * 1000) - selectedListItem.id < -1000)) {
                    // this is not a manual entry so void original line item and combined line items
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                } else {
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    voidLineItem.id = sourceOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;

                    voidLineItem.quantity = voidLineItem.quantity * -1;
                    voidLineItem.total = voidLineItem.total * -1;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1;
                    sourceOrderItems.add(voidLineItem);
                }
            }
            this.setListData(nextCheckList, sourceOrderItems);
            this.updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * Clears the order's own vector and refills it in place from the given rows, leaving out seat
     * headers. Anything holding that vector sees the new contents. The order's lineItems must
     * already be non-null.
     */
    private void updateOrderLineItems(Order order, Vector lineItems) {
        // clear previous
        order.lineItems.clear();
        // add all items to vector
        for (int i = 0, len = lineItems.size(); i < len; i++) {
            LineItem lineItem = (LineItem) lineItems.get(i);
            if (lineItem.id != -1) {
                order.lineItems.add(lineItem);
            }
        }
    }

    /**
     * Fills the right-hand ID field. An existing check with an ID shows that ID, locked. Otherwise
     * the field shows an editable default built from the original ID and the check's index:
     * original "A12" on check #3 gives "A12-2". An existing order's orderId must be non-null here,
     * since isEmpty is called on it.
     */
    private void getNextOrderId() {
        String orderId = "";
        if (this.orders != null && this.orders.size() > (this.nextCheckNumber - 1)) {
            Order thisOrder = (Order) this.orders.get((this.nextCheckNumber - 1));
            if (thisOrder != null && !thisOrder.orderId.isEmpty()) {
                orderId = thisOrder.orderId;
            }
        }
        if (orderId.isEmpty()) {
            this.nextOrderId.setText(this.currentOrder.orderId + "-" + (this.nextCheckNumber - 1));
            this.nextOrderId.setEnabled(true);
        } else {
            this.nextOrderId.setText(orderId);
            this.nextOrderId.setEnabled(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code.
     * The content of this method is always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The frame stays undecorated and not resizable; the visible controls are placed on the
        // core's panel, not inside this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
//GEN-END:initComponents
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    /**
     * Ends the whole Java process, not just this screen.
     */
    public void abort() {
        System.exit(0);
    }

    /**
     * Polls every 200 ms until core reports a socket connection and a main module, then runs
     * startProcessing on this same background thread.
     */
    public class ProcessThread extends Thread {

        public void run() {
            // wait until the socket connection and the main module are available
            do {
                Thread x = new Thread();
                try {
                    // sleep is static on Thread, so this pauses the running thread; the new Thread
                    // object is never started.
                    x.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    /**
     * Draws each row as a new SplitCheckItemPanelIL: yellow when selected, white otherwise, and
     * light blue for seat headers when seats are shown. Painting a row also runs the follow-on and
     * redeemable rules, which may change the selection and so repaint the list again.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {

        SplitCheckViewIL program = null;
        java.awt.Color headerColor = new java.awt.Color(140, 190, 250);

        MyListCellRenderer(SplitCheckViewIL program) {
            this.program = program;
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean hasFocus) {
            java.awt.Color background = null;
            LineItem lineItem = (LineItem) value;

            boolean isGroupItem = false;
            // A follow-on row is drawn as part of a group only when its master row in the same
            // list is a bundle.
            if (lineItem.masterItem > 0) {
                if (this.masterIsBundle(list, lineItem.masterItem)) {
                    isGroupItem = true;
                }
            }

            SplitCheckItemPanelIL label = new SplitCheckItemPanelIL(program, lineItem, textColor, isGroupItem);
            if (isSelected) {
                background = java.awt.Color.yellow;
            } else {
                background = java.awt.Color.white;
            }
            if (core.getShowSeats()) {
                if (lineItem.id == -1) {
                    background = headerColor;
                }
            }
            label.setBackground(background);
            checkForFollowOns(list, lineItem, isSelected);
            checkForRedeemable(list, lineItem, isSelected, index);
            return label;
        }

        /**
         * Looks up the master row by id in the given list and returns its isBundle flag; it
         * returns false when no row has that id.
         */
        private boolean masterIsBundle(JList list, int masterItem) {
            boolean isBundle = false;
            for (int len = list.getModel().getSize(), i = 0; i < len; i++) {
                LineItem thisLine = (LineItem) list.getModel().getElementAt(i);
                if (thisLine.id == masterItem) {
                    isBundle = thisLine.isBundle;
                    break;
                }
            }
            return isBundle;
        }
    }

    /**
     * Polls core every 200 ms until it holds a non-null chosen order, then runs loadSelectedOrder
     * on this thread. The Load Order press clears that value first, so a stale order does not end
     * the wait at once.
     */
    public class WaitForSelectedOrder extends Thread {

        public void run() {
            do {
                try {
                    this.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSplitCheckOrder() == null);
            loadSelectedOrder();
            return;
        }
    }

    /**
     * Selection model that toggles rows on click. A call made during the half-second delay is
     * ignored, and the first call after an adjusting press is deferred to SelectionDelay. Calls
     * during order loading or dragging are ignored. Otherwise the row at index0 flips, a seat
     * header carries its whole seat with it, and a new selection clears the other list.
     */
    public class ToggleSelectionModel extends DefaultListSelectionModel {

        JList theList = null;

        public ToggleSelectionModel(JList thisList) {
            theList = thisList;
        }

        public void setSelectionInterval(int index0, int index1) {
            if (selectionDelayRunning) {
                // currently processing
                return;
            }
            if (startSelectionDelay) {
                // check back in 1/2 second to see if selection is still set
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();
                return;
            }
            if (isSelectingOrder || isDragging) {
                return;
            }
            // Only index0 decides between select and deselect; the range is then applied as a
            // whole.
            if (isSelectedIndex(index0)) {
                super.removeSelectionInterval(index0, index1);
                selectAllSeatItems(theList, index0, false);
            } else {
                super.addSelectionInterval(index0, index1);
                selectAllSeatItems(theList, index0, true);
                // Clearing the other list keeps a selection in one list at a time, which is what
                // moveSelectedItems and the split and combine buttons rely on.
                if (theList.equals(originalList)) {
                    nextCheckList.clearSelection();
                } else {
                    originalList.clearSelection();
                }
            }
        }

        /**
         * Does not call the superclass, so the model never reports an adjusting state. Its only
         * effect is to arm startSelectionDelay.
         */
        public void setValueIsAdjusting(boolean isAdjusting) {
            if (isAdjusting) {
                if (!startSelectionDelay) {
                    startSelectionDelay = true;
                }
            }
        }
    }

    /**
     * Acts only when the chosen row is a seat header. It then gives every row with the same seat
     * number, the header included, the header's selection state. With seats hidden there are no
     * headers, so nothing happens.
     */
    private void selectAllSeatItems(JList list, int lineSelected, boolean isSelected) {
        // only a seat label line selects the whole seat
        LineItem selectedItem = (LineItem) list.getModel().getElementAt(lineSelected);
        if (selectedItem.id != -1) {
            return;
        }
        // get all members of this seat
        for (int len = list.getModel().getSize(), i = 0; i < len; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.sort == selectedItem.sort) {
                // found seat item
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    // select
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    // de-select
                    list.removeSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Sets selectionDelayRunning, sleeps 500 ms, clears both delay flags, and replays the deferred
     * setSelectionInterval. The replay goes down the normal toggle path, so a press that became a
     * drag within that half second does not toggle, because isDragging is then set.
     */
    public class SelectionDelay extends Thread {

        ToggleSelectionModel model = null;
        int index0 = 0;
        int index1 = 0;

        private SelectionDelay(ToggleSelectionModel listSelectionModel, int index0, int index1) {
            model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }

        public void run() {
            selectionDelayRunning = true;
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
                core.raiseException(ex);
            }
            startSelectionDelay = false;
            selectionDelayRunning = false;
            model.setSelectionInterval(index0, index1);
            return;
        }
    }

    /**
     * Orders LineItems by seat number, then by itemId as a string. Example: seat 1 "B" sorts after
     * seat 1 "A", and any seat 1 item sorts before seat 2. Pairs where either side is null, not
     * exactly a LineItem, or has a null itemId compare as equal.
     */
    class SeatSort implements Comparator {

        public int compare(Object first, Object second) {
            int result = 0;
            if (((first != null) && (second != null)) && (first.getClass() == LineItem.class) && (second.getClass() == LineItem.class)) {
                if (((LineItem) first).itemId == null || ((LineItem) second).itemId == null) {
                    return result;
                }
                if (((LineItem) first).sort > ((LineItem) second).sort) {
                    result = 1;
                }
                if (((LineItem) first).sort < ((LineItem) second).sort) {
                    result = -1;
                }
                if (result == 0) {
                    result = ((LineItem) first).itemId.compareTo(((LineItem) second).itemId);
                }
            }
            return result;
        }
    }
}
