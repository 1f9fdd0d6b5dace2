package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.SplitCheckViewBase;

import WelbeRo.ImageTextLabel;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.SplitCheckItemPanel;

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
import javax.swing.ListSelectionModel;

/**
 * The SplitCheckView is a view that provides a way for splitting orders into
 * multiple checks. It also allows moving items between checks.
 */
public class SplitCheckView extends javax.swing.JFrame implements TorleNorObject, SplitCheckViewBase {

    /**
     * A handle to the core
     */
    public TorleNorCore core = null;
    /**
     * The parameters from the config file.
     */
    Hashtable parameters = null;
    /**
     * A handle to the main POS frame.
     */
    JFrame posMainFrame = null;
    /**
     * A handle to the JPanel that the view pieces are placed on.
     */
    JPanel posSplitCheckPanel = null;
    /**
     * A button panel that works as a button for moving to the previous check.
     */
    ButtonPanel prevCheckButton = null;
    /**
     * A button panel that works as a button for moving to the next check since
     * no nore than 2 checks can be viewed at a time.
     */
    ButtonPanel nextCheckButton = null;
    /**
     * The current order that is being used as the main order being split. This
     * is the order that the view starts with.
     */
    Order currentOrder = null;
    /**
     * The list of the line items of the original order.
     */
    JList originalList = null;
    /**
     * The scroll pane that the original list is attached to so that it can be
     * scrolled.
     */
    JScrollPane originalScroll = null;
    /**
     * A button for scrolling the original check list up.
     */
    ButtonPanel originalScrollUp = null;
    /**
     * A button for scrolling the original check list down.
     */
    ButtonPanel originalScrollDown = null;
    /**
     * The list of the line items of the order created for the next check. Only
     * one check is added to the view at a time. The other checks in the set are
     * stored in the orders ArrayList.
     */
    JList nextCheckList = null;
    /**
     * The scroll pane that the next check list is attached to so that it can be
     * scrolled.
     */
    JScrollPane nextCheckScroll = null;
    /**
     * A button for scrolling the next check list up.
     */
    ButtonPanel nextCheckScrollUp = null;
    /**
     * A button for scrolling the next check list down.
     */
    ButtonPanel nextCheckScrollDown = null;
    /**
     * The color to make text in the view.
     */
    Color textColor = Color.black;
    /**
     * The background color to use
     */
    Color backColor = null;
    Color panelBackColor = null;
    /**
     * The font to use for most text.
     */
    public Font fontStandard = null;
    /**
     * The height of the standard font
     */
    int fontHeight = 0;
    /**
     * The width of the split check panels (which is slightly smaller than the
     * width of the panel they go on).
     */
    public int splitCheckPanelWidth = 0;
    /**
     * The width of the screen area used by the main panel of the view.
     */
    int panelWidth = 0;
    /**
     * The height of the screen area used by the main panel of the view.
     */
    int panelHeight = 0;
    int splitPanelWidth = 0;
    /**
     * A variable to add some padding for the exact positioning of the two split
     * check panels and the center move buttons panel.
     */
    int splitPanelOffset = 0;
    int splitPanelHeight = 0;
    /**
     * Standard width to use for panel buttons
     */
    int buttonWidth = 0;
    /**
     * Standard height to use for panel buttons
     */
    int buttonHeight = 0;
    int dragStart = 0;
    public int sourceList = 0;
    public int destinationList = 0;
    boolean isLoaded = false;
    boolean isDragging = false;
    boolean isSelectingOrder = false;
    boolean startSelectionDelay = false;
    boolean selectionDelayRunning = false;
    int startY = 0;
    ArrayList orders = null;
    Order orderCopy = null;
    /**
     * A label above the next check line item panel
     */
    JLabel nextCheckLabel = null;
    /**
     * The number of the current next check order the view is currently editing.
     */
    int nextCheckNumber = 0;
    /**
     * The total number of checks the current order is being split into.
     */
    int totalCheckNumber = 0;
    JLabel origGuestCountText = null;
    JLabel nextGuestCountText = null;
    ArrayList guestCounters = null;
    JLabel numberOfChecksLabel = null;
    /**
     * the image to use for enabled buttons
     */
    Image enableButtonImage = null;
    /**
     * the image to use for disabled buttons
     */
    Image disableButtonImage = null;
    String splitItemText = "";
    boolean splitItemEnabled = false;
    boolean combineItemEnabled = false;
    /**
     * The label showing the number of items a single selected item is split
     * into
     */
    JLabel splitCountText = null;
    /**
     * The default number of items to split an item into if only one item is
     * selected in either list view
     */
    int splitItemCounter = 2;
    /**
     * The button for decrementing the number of items an item will be split
     * into.
     */
    ButtonPanel decrementSplit = null;
    /**
     * The button for incrementing the number of items an item will be split
     * into.
     */
    ButtonPanel incrementSplit = null;
    /**
     * The split/combine button for splitting a single item or combining
     * many items of the same item id.
     */
    ButtonPanel splitCombineButton = null;
    /**
     * the order id field for the original order - if it has one
     */
    JTextField originalOrderId = null;
    /**
     * the order id field for the new order - which can be manually set or will
     * default to a sub-order of the original
     */
    JTextField nextOrderId = null;

    /**
     * Creates new form SplitCheckView
     */
    public SplitCheckView() {
        initComponents();
    }

    public void output(String data) {

    }

    public void showScreen() {
        currentOrder = core.getCurrentOrder();
        // Each time the screen is shown, the order set is rebuilt with the current order as check
        // 1. The guest counters start with the core's guest count for check 1 and 0 for check 2.
        if (orders == null) {
            orders = new ArrayList();
            guestCounters = new ArrayList();
        } else {
            orders.clear();
            guestCounters.clear();
        }
        orders.add(currentOrder);
        // The deep copy is taken from the order's XML so that Cancel can restore the state as it
        // was before the split.
        orderCopy = new Order(currentOrder.toXml(), true);
        guestCounters.add(core.getGuestCount());
        guestCounters.add(0);
        nextCheckNumber = 2;
        totalCheckNumber = 1;
        loadFields();
        core.resetLastAction();
        core.allTabViewsTurnedOff();
        isSelectingOrder = false;

        this.core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);

        // The splitting flag is set last, once the view is active and visible.
        this.core.setIsSplitting(true);
    }

    public int getModuleType() {
        return 8;
    }

    /**
     * Determiner for whether the view is loaded or not.
     *
     * @return true if the view is loaded, false if not.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Initializer for the view. It provides a handle to the core and the
     * parameters stored in the config file.
     *
     * @param core the handle to the main TorleNorCore object.
     * @param parameters the parameters stored in the config file
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        enableButtonImage = core.getImage("selectedButton.png");
        disableButtonImage = core.getImage("unselectedButton.png");
        splitItemText = core.getLiteral("Split Item");

        // Layout depends on the core's main frame and socket being ready, so setup runs on a
        // thread that polls for them; isLoaded stays false until then.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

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
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = Color.BLACK;
            }
        }

        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        // The Left/Top/Width/Height parameters are percentages of the main frame. For example,
        // Width 45 on a 1000-pixel-wide frame gives a 450-pixel panel. Non-numeric values throw
        // NumberFormatException.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        posSplitCheckPanel = this.core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // The color strings are parsed as #RRGGBB. Anything shorter than 7 characters, or
        // containing non-hex digits, throws.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
        red = Integer.valueOf(panelBackgroundColor.substring(1, 3), 16);
        green = Integer.valueOf(panelBackgroundColor.substring(3, 5), 16);
        blue = Integer.valueOf(panelBackgroundColor.substring(5, 7), 16);
        panelBackColor = new Color(red, green, blue);
        posSplitCheckPanel.setBackground(backColor);
        posSplitCheckPanel.setVisible(false);
        loadData();
        isLoaded = true;
        this.core.setPOSSplitCheckModule(this);
    }

    /**
     * This method loads the font settings used by the view.
     */
    private void loadData() {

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
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontHeight = this.getFontMetrics(fontStandard).getHeight();
    }

    /**
     * This method loads the fields for the view.
     */
    private void loadFields() {
        posSplitCheckPanel.removeAll();
        posSplitCheckPanel.revalidate();

        // First initialize all the fields. The main panel will be split into 
        // three panels horizontally. Only two panels will have 
        // the order data displayed on them, however. The center panel will have 
        // the buttons for splitting and moving items.
        panelWidth = posSplitCheckPanel.getWidth();
        panelHeight = posSplitCheckPanel.getHeight();

        // The layout puts the original check in the first 30% of the width, the move and split
        // buttons in the middle, and the next check next to it. For example, a width of 1000 gives
        // splitPanelWidth 300, an offset of 15 and a list width of 270.
        splitPanelWidth = (int) ((double) panelWidth * 0.3);
        splitPanelOffset = (int) ((double) splitPanelWidth * 0.05);
        splitPanelHeight = (int) ((double) panelHeight * 0.65);
        splitCheckPanelWidth = splitPanelWidth - (splitPanelOffset * 2);
        buttonWidth = (int) ((double) splitPanelWidth * 0.375);
        buttonHeight = (int) ((double) splitPanelHeight * 0.15);

        // The header bar at the top of the panel is at the top. It will display
        // the number of checks being split into and the current check number
        // being edited at the top of each side of the screen.
        numberOfChecksLabel = new JLabel();
        numberOfChecksLabel.setText(core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
        numberOfChecksLabel.setHorizontalAlignment(JLabel.CENTER);
        numberOfChecksLabel.setVerticalAlignment(JLabel.CENTER);
        numberOfChecksLabel.setFont(fontStandard);
        numberOfChecksLabel.setBackground(backColor);
        numberOfChecksLabel.setForeground(Color.white);
        numberOfChecksLabel.setBounds(splitPanelWidth * 2 + splitPanelOffset + buttonWidth, (int) ((double) panelHeight * 0.05), splitPanelWidth, (int) ((double) panelHeight * 0.05));
        posSplitCheckPanel.add(numberOfChecksLabel);
        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Check #1"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset, (int) ((double) panelHeight * 0.05), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        // Guest count labels and buttons. Each check displays and updates the
        // current number of guests for that check.
        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Guests"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.01), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));
        origGuestCountText = new JLabel();
        origGuestCountText.setText("" + guestCounters.get(0));
        origGuestCountText.setHorizontalAlignment(JLabel.CENTER);
        origGuestCountText.setVerticalAlignment(JLabel.CENTER);
        origGuestCountText.setFont(fontStandard);
        origGuestCountText.setForeground(Color.white);
        origGuestCountText.setBounds(splitPanelOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));
        posSplitCheckPanel.add(origGuestCountText);

        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        decrementLabel.setBounds(splitPanelOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.0525), (int) ((double) panelWidth * 0.045), (int) ((double) panelHeight * 0.0425));
        decrementLabel.setImage((BufferedImage) enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontStandard);
        decrementLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(0, false);
            }
        });

        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds(splitPanelOffset + splitCheckPanelWidth / 2 + splitCheckPanelWidth / 3, (int) ((double) panelHeight * 0.0525), (int) ((double) panelWidth * 0.045), (int) ((double) panelHeight * 0.0425));
        incrementLabel.setImage((BufferedImage) enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontStandard);
        incrementLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(0, true);
            }
        });

        // The Order ID label and text field that is below the check numbers
        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id") + ":");
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset, (int) ((double) panelHeight * 0.125), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        originalOrderId = new JTextField();
        posSplitCheckPanel.add(originalOrderId);
        originalOrderId.setFont(fontStandard);
        originalOrderId.setBorder(null);
        originalOrderId.setOpaque(true);
        originalOrderId.setForeground(Color.black);
        originalOrderId.setEnabled(false);
        originalOrderId.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        originalOrderId.setBounds(splitPanelOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.125), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));
        originalOrderId.setText(currentOrder.orderId);

        // the main item list of the current order.
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(panelBackColor);
        listBorderPanel.setBounds(splitPanelOffset, (int) ((double) panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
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
        originalList.setFont(fontStandard);
        originalList.setBackground(panelBackColor);
        originalList.setForeground(textColor);
        originalList.setSelectionBackground(Color.yellow);
        originalList.setCellRenderer(new MyListCellRenderer(this));
        originalList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        originalList.setSelectionModel(new ToggleSelectionModel(originalList));
        originalList.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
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

        originalScroll = new JScrollPane(listBorderPanel);
        originalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        posSplitCheckPanel.add(originalScroll);
        originalScroll.setBounds(splitPanelOffset, (int) ((double) panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);

        if (currentOrder != null && currentOrder.lineItems != null) {
            Order originalOrder = (Order) orders.get(0);
            setListData(originalList, originalOrder.lineItems);
        }

        Image img = core.getImage("scroll_up.png");
        originalScrollUp = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, "", Color.black);
        posSplitCheckPanel.add(originalScrollUp);
        originalScrollUp.setBorder(null);
        originalScrollUp.setBackground(backColor);
        originalScrollUp.setBounds(splitPanelOffset, (int) ((double) panelHeight * 0.2) + splitPanelHeight + 10, splitCheckPanelWidth / 2 - 5, buttonHeight);
        originalScrollUp.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                originalList.scrollRectToVisible(new Rectangle(0, top - fontHeight - 10, 10, 5));
            }
        });

        img = core.getImage("scroll_down.png");
        originalScrollDown = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, "", Color.black);
        posSplitCheckPanel.add(originalScrollDown);
        originalScrollDown.setBorder(null);
        originalScrollDown.setBackground(backColor);
        originalScrollDown.setBounds(splitPanelOffset + splitCheckPanelWidth / 2 + 5, (int) ((double) panelHeight * 0.2) + splitPanelHeight + 10, splitCheckPanelWidth / 2 - 5, buttonHeight);
        originalScrollDown.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                originalList.scrollRectToVisible(new Rectangle(0, bottom + fontHeight, 10, 10));
            }
        });

        // The elements for splitting single items and combining multiple items
        // of the same type go to the screen in the center of the split items.
        // It has the ability to allow a user to set a split value, and split
        // the item either on the left, or the right screen. It also has the
        // ability to combine multiple items of the same type on either the left
        // or the right screen.
        if (splitItemEnabled) {
            decrementSplit = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), enableButtonImage, fontStandard, "-", Color.black);
        } else {
            decrementSplit = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), disableButtonImage, fontStandard, "-", Color.black);
        }
        posSplitCheckPanel.add(decrementSplit);
        decrementSplit.setBorder(null);
        decrementSplit.setBackground(backColor);
        decrementSplit.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.1), (int) ((double) buttonWidth * 0.4), (int) ((double) panelHeight * 0.05));
        decrementSplit.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (splitItemEnabled) {
                    int count = Integer.valueOf(splitCountText.getText());
                    // The split count never drops below 2, because splitting into one piece would
                    // leave the item unchanged.
                    if (count > 2) {
                        count--;
                    }
                    splitCountText.setText("" + count);
                    splitCountText.repaint();
                }
            }
        });

        splitCountText = new JLabel();
        splitCountText.setText("" + splitItemCounter);
        splitCountText.setHorizontalAlignment(JLabel.CENTER);
        splitCountText.setVerticalAlignment(JLabel.CENTER);
        splitCountText.setFont(fontStandard);
        if (splitItemEnabled) {
            splitCountText.setForeground(Color.white);
        } else {
            splitCountText.setForeground(Color.lightGray);
        }
        splitCountText.setBounds(splitPanelWidth + splitPanelOffset / 2 + (int) ((double) buttonWidth * 0.4), (int) ((double) panelHeight * 0.1), (int) ((double) buttonWidth * 0.2), (int) ((double) panelHeight * 0.05));
        posSplitCheckPanel.add(splitCountText);

        if (splitItemEnabled) {
            incrementSplit = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), enableButtonImage, fontStandard, "+", Color.black);
        } else {
            incrementSplit = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), disableButtonImage, fontStandard, "+", Color.black);
        }
        posSplitCheckPanel.add(incrementSplit);
        incrementSplit.setBorder(null);
        incrementSplit.setBackground(backColor);
        incrementSplit.setBounds(splitPanelWidth + splitPanelOffset / 2 + (int) ((double) buttonWidth * 0.6), (int) ((double) panelHeight * 0.1), (int) ((double) buttonWidth * 0.4), (int) ((double) panelHeight * 0.05));
        incrementSplit.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (splitItemEnabled) {
                    int count = Integer.valueOf(splitCountText.getText());
                    // The post-increment tests the old value. 2..8 step up to 3..9, and a press at
                    // 9 wraps back to 2, so the split count cycles within 2..9.
                    if (count++ > 8) {
                        count = 2;
                    }
                    splitCountText.setText("" + count);
                    splitCountText.repaint();
                }
            }
        });

        if (splitItemEnabled) {
            splitCombineButton = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), enableButtonImage, fontStandard, splitItemText, Color.black);
        } else {
            splitCombineButton = new ButtonPanel(this, (int) ((double) panelHeight * 0.05), (int) ((double) buttonWidth * 0.4), disableButtonImage, fontStandard, splitItemText, Color.black);
        }
        posSplitCheckPanel.add(splitCombineButton);
        splitCombineButton.setBorder(null);
        splitCombineButton.setBackground(backColor);
        splitCombineButton.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.155), buttonWidth, (int) ((double) panelHeight * 0.085));
        splitCombineButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (splitItemEnabled) {
                    splitItem();
                } else if (combineItemEnabled) {
                    combineItems();
                }
                checkScrollButtonDisplay();
            }
        });

        // The center buttons for moving the selected items in either list
        // to the other either forward or back.
        JLabel moveLabel1 = new JLabel();
        posSplitCheckPanel.add(moveLabel1);
        moveLabel1.setText(core.getLiteral("Move"));
        moveLabel1.setHorizontalAlignment(JLabel.CENTER);
        moveLabel1.setVerticalAlignment(JLabel.CENTER);
        moveLabel1.setFont(fontStandard);
        moveLabel1.setBackground(backColor);
        moveLabel1.setForeground(Color.white);
        moveLabel1.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.27), buttonWidth, (int) ((double) panelHeight * 0.05));

        JLabel moveLabel2 = new JLabel();
        posSplitCheckPanel.add(moveLabel2);
        moveLabel2.setText(core.getLiteral("Items"));
        moveLabel2.setHorizontalAlignment(JLabel.CENTER);
        moveLabel2.setVerticalAlignment(JLabel.CENTER);
        moveLabel2.setFont(fontStandard);
        moveLabel2.setBackground(backColor);
        moveLabel2.setForeground(Color.white);
        moveLabel2.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.3), buttonWidth, (int) ((double) panelHeight * 0.05));

        img = core.getImage("split_checks_move_right_ON.png");
        Image downImg = core.getImage("split_checks_move_right_OFF.png");
        ButtonPanel moveRightButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, downImg, fontStandard, "", Color.black);
        posSplitCheckPanel.add(moveRightButton);
        moveRightButton.setBorder(null);
        moveRightButton.setBackground(backColor);
        moveRightButton.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.35), buttonWidth, buttonHeight);
        moveRightButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Orders are 0-based, while check numbers start at 1, so check N is orders[N-1].
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });

        img = core.getImage("split_checks_move_left_ON.png");
        downImg = core.getImage("split_checks_move_left_OFF.png");
        ButtonPanel moveLeftButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, downImg, fontStandard, "", Color.black);
        posSplitCheckPanel.add(moveLeftButton);
        moveLeftButton.setBorder(null);
        moveLeftButton.setBackground(backColor);
        moveLeftButton.setBounds(splitPanelWidth + splitPanelOffset / 2, (int) ((double) panelHeight * 0.35) + buttonHeight + 10, buttonWidth, buttonHeight);
        moveLeftButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        createNextCheckList();

        // the buttons to move to the previous or the next check.
        img = core.getImage("changebutton.png");
        String buttonText = core.getLiteral("Previous Check");
        prevCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, Color.black);
        posSplitCheckPanel.add(prevCheckButton);
        prevCheckButton.setBorder(null);
        prevCheckButton.setBackground(backColor);
        prevCheckButton.setBounds((splitPanelWidth + splitPanelOffset) * 2 + buttonWidth, (int) ((double) panelHeight * 0.15), buttonWidth, buttonHeight);
        prevCheckButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (prevCheckButton.isEnabled() && !isSelectingOrder) {
                    // The whole view is rebuilt with loadFields for the new check number, which
                    // replaces every component and listener.
                    nextCheckNumber--;
                    loadFields();
                }
            }
        });
        img = core.getImage("changebutton.png");
        buttonText = core.getLiteral("Next Check");
        nextCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, Color.black);
        posSplitCheckPanel.add(nextCheckButton);
        nextCheckButton.setBorder(null);
        nextCheckButton.setEnabled(true);
        nextCheckButton.setBackground(backColor);
        nextCheckButton.setBounds((splitPanelWidth + splitPanelOffset + buttonWidth) * 2 + 20, (int) ((double) panelHeight * 0.15), buttonWidth, buttonHeight);
        nextCheckButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (nextCheckButton.isEnabled() && !isSelectingOrder) {
                    nextCheckNumber++;
                    // Every check that has been visited keeps its own guest counter, so
                    // guestCounters grows to match nextCheckNumber the first time a check is
                    // reached.
                    if (guestCounters.size() < nextCheckNumber) {
                        guestCounters.add(0);
                    }
                    loadFields();
                }
            }
        });
        // Check 2 is the first check that can be shown on the right, so Previous is disabled
        // there.
        if (nextCheckNumber == 2) {
            prevCheckButton.setEnabled(false);
        } else {
            prevCheckButton.setEnabled(true);
        }

        // A button to allow for loading an existing order and then 
        // splitting it further. It merges it with the pre-existing split orders
        // making one set.
        img = core.getImage("selectOrdersAllUsers.png");
        buttonText = core.getLiteral("Load Order");
        ButtonPanel loadOrderButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, Color.black);
        posSplitCheckPanel.add(loadOrderButton);
        loadOrderButton.setBorder(null);
        loadOrderButton.setBackground(backColor);
        loadOrderButton.setEnabled(true);
        loadOrderButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((double) panelHeight * 0.1 + splitPanelHeight - buttonHeight * 3.5), buttonWidth, buttonHeight);
        loadOrderButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (!isSelectingOrder) {
                    isSelectingOrder = true;
                    // The core's split order is cleared before the selection starts, because
                    // WaitForSelectedOrder polls until that value becomes non-null.
                    core.setSplitCheckOrder(null);
                    core.loadOrderSelection(false);

                    WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                    waitForOrder.start();
                }
            }
        });

        // A button to cancel all actions. Whether new orders have been created
        // or not, the view reverts to its original order
        img = core.getImage("editOrderIdCancel.png");
        buttonText = core.getLiteral("Cancel");
        ButtonPanel cancelButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, Color.black);
        posSplitCheckPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setEnabled(true);
        cancelButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((double) panelHeight * 0.1 + splitPanelHeight - buttonHeight * 2.25), buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Cancel puts back the copy made from the order's XML in showScreen, discarding
                // all edits to the order's items.
                core.setCurrentOrder(orderCopy);
                core.setIsSplitting(false);
                exitScreen();
            }
        });

        // the done button for committing all changes to the server
        img = core.getImage("editOrderIdSave.png");
        buttonText = core.getLiteral("Done");
        ButtonPanel doneButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, buttonText, Color.black);
        posSplitCheckPanel.add(doneButton);
        doneButton.setBorder(null);
        doneButton.setBackground(backColor);
        doneButton.setEnabled(true);
        doneButton.setBounds(panelWidth - ((splitPanelWidth + buttonWidth) / 2), (int) ((double) panelHeight * 0.1 + splitPanelHeight - buttonHeight), buttonWidth, buttonHeight);
        doneButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (nextCheckButton.isEnabled() && !isSelectingOrder) {
                    // The typed order id is written onto the visible check before saving, because
                    // it is only read from the field at this point and when the check is created.
                    if (orders != null && orders.size() > nextCheckNumber - 1) {
                        Order thisOrder = (Order) orders.get(nextCheckNumber - 1);
                        if (thisOrder != null) {
                            thisOrder.orderId = nextOrderId.getText().trim();
                        }
                    }
                    saveOrders();
                }
            }
        });

        // Now that all the initialization is done, the basic structure of the
        // view is added to the main panel configured in the view's parameters.

        posSplitCheckPanel.revalidate();
        posSplitCheckPanel.repaint();

        // if either the original list, or the next check list, are jlists that
        // do not need to scroll (they fit completely on the view), then the 
        // buttons are hidden.
        checkScrollButtonDisplay();
    }

    /**
     * This method sorts the line items that were passed in, then sends them to
     * the passed in JList as its data.
     *
     * @param list the JList to set the data to
     * @param lineItems the Vector of lineItems to go to the list.
     */
    private void setListData(JList list, Vector lineItems) {
        list.removeAll();

        // first sort the line items by master item. This is needed for follow 
        // on items added to bundle master items when they are added.
        if (!core.getShowSeats()) {
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);
        } else {
            // This groups the line items under seat headers.
            Vector listOfItems = new Vector();
            Collections.sort(lineItems, new SeatSort());
            lineItems = core.sortMasterLineItems(lineItems);
            int seatNumber = 0;
            boolean seatLabelAdded = false;
            int len = lineItems.size();
            for (int i = 0; i < len; i++) {
                LineItem line = (LineItem) lineItems.get(i);
                if (line.id != -1) {
                    if (line.sort != seatNumber) {
                        seatNumber = line.sort;
                        seatLabelAdded = false;
                    }
                    LineItem seatLineItem = new LineItem();
                    if (seatLabelAdded == false) {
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
     * This method checks the size of each of the lists, compared to the display
     * room allocated. If a list only has a few items in it and they do not come
     * close to filling up the allocated space, then the buttons that allow it
     * to scroll are hidden.
     */
    private void checkScrollButtonDisplay() {
        int maxListHeight = originalList.getPreferredSize().height;
        if (maxListHeight < splitPanelHeight) {
            originalScrollUp.setVisible(false);
            originalScrollDown.setVisible(false);
        } else {
            originalScrollUp.setVisible(true);
            originalScrollDown.setVisible(true);
        }
        maxListHeight = nextCheckList.getPreferredSize().height;
        if (maxListHeight < splitPanelHeight) {
            nextCheckScrollUp.setVisible(false);
            nextCheckScrollDown.setVisible(false);
        } else {
            nextCheckScrollUp.setVisible(true);
            nextCheckScrollDown.setVisible(true);
        }
    }

    /**
     * This method is called after an order is selected to be loaded. It takes
     * the selected order and inserts the order's line items into the next check
     * list view.
     */
    private void loadSelectedOrder() {
        this.core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        Order selectedOrder = this.core.getSplitCheckOrder();
        this.core.setSplitCheckOrder(null);
        if (selectedOrder == null) {
            return;
        }

        // if the order has already been loaded, an error is displayed and the
        // load order method returns
        int orderLen = orders.size();
        for (int i = 0; i < orderLen; i++) {
            Order thisCheckOrder = (Order) orders.get(i);
            // Orders are matched by orderNumber, so the same order cannot appear twice in the
            // split set.
            if (thisCheckOrder.orderNumber == selectedOrder.orderNumber) {
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("This order has already been loaded.") + "\n\n";
                this.core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }
        // Orders of other servers can only be loaded with the matching access.
        User currentUser = core.getPOSCurrentUser();
        // Orders belonging to a different server can be loaded only with the access flag checked
        // here; the message names that order's server.
        if (!selectedOrder.user.equalsIgnoreCase(currentUser.id) && !core.hasAccess(268435456L, false)) {
            isSelectingOrder = false;
            String msgTitle = core.getLiteral("Load Order");
            String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
            core.showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        /*
         * Now that all the cases have been eliminated where the order fails 
         * because it is already in the set of orders being split, or cannot 
         * be shown to the server, the taxes are calculated. Then the lineitems
         * are moved to the next check and the screen reset.
         */
        Order calculatedOrder = core.calculateTaxes(selectedOrder);

        // If the next check has any items already, then save them, and add in
        // the items being added from this order.
        int len = nextCheckList.getModel().getSize();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                LineItem lineItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                // skip the seat headers and only carry over items with ids
                // below 1000.
                if (lineItem.id != -1 && lineItem.id < 1000) {
                    calculatedOrder.lineItems.add(lineItem);
                }
            }
        }
        // The loaded order replaces the next check's slot in orders, keeping its position in the
        // set.
        orders.remove(nextCheckNumber - 1);
        orders.add(nextCheckNumber - 1, calculatedOrder);
        setListData(nextCheckList, calculatedOrder.lineItems);
        updateNumberOfChecks();
        updateGuestCounts();
        getNextOrderId();

        isSelectingOrder = false;
    }

    /**
     * This method creates all the elements needed for the next check split of
     * the order, including a new set of list panels, guest counters, and order
     * ids.
     */
    private void createNextCheckList() {
        int xOffset = splitPanelWidth + buttonWidth + splitPanelOffset * 2;

        // Check number, guest count labels and buttons of the next check.
        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Check #") + nextCheckNumber);
        nextCheckLabel.setHorizontalAlignment(JLabel.CENTER);
        nextCheckLabel.setVerticalAlignment(JLabel.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(Color.white);
        nextCheckLabel.setBounds(xOffset, (int) ((double) panelHeight * 0.05), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Guests"));
        nextCheckLabel.setHorizontalAlignment(JLabel.CENTER);
        nextCheckLabel.setVerticalAlignment(JLabel.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(Color.white);
        nextCheckLabel.setBounds(xOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.01), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        nextGuestCountText = new JLabel();
        nextGuestCountText.setText("" + guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setHorizontalAlignment(JLabel.CENTER);
        nextGuestCountText.setVerticalAlignment(JLabel.CENTER);
        nextGuestCountText.setFont(fontStandard);
        nextGuestCountText.setForeground(Color.white);
        nextGuestCountText.setBounds(xOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));
        posSplitCheckPanel.add(nextGuestCountText);

        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        decrementLabel.setBounds(xOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.0525), (int) ((double) panelWidth * 0.045), (int) ((double) panelHeight * 0.0425));
        decrementLabel.setImage((BufferedImage) enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontStandard);
        decrementLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(nextCheckNumber - 1, false);
            }
        });

        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds(xOffset + splitCheckPanelWidth / 2 + splitCheckPanelWidth / 3, (int) ((double) panelHeight * 0.0525), (int) ((double) panelWidth * 0.045), (int) ((double) panelHeight * 0.0425));
        incrementLabel.setImage((BufferedImage) enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontStandard);
        incrementLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                incrementGuestCount(nextCheckNumber - 1, true);
            }
        });

        // The Order ID label and text field that is below the check numbers
        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id") + ":");
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(xOffset, (int) ((double) panelHeight * 0.125), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        nextOrderId = new JTextField();
        posSplitCheckPanel.add(nextOrderId);
        nextOrderId.setFont(fontStandard);
        nextOrderId.setBorder(null);
        nextOrderId.setOpaque(true);
        nextOrderId.setForeground(Color.black);
        nextOrderId.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        nextOrderId.setBounds(xOffset + splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.125), splitCheckPanelWidth / 2, (int) ((double) panelHeight * 0.05));

        getNextOrderId();

        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(panelBackColor);
        nextCheckBorderPanel.setBounds(xOffset, (int) ((double) panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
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
        nextCheckList.setSelectionBackground(Color.yellow);
        nextCheckList.setCellRenderer(new MyListCellRenderer(this));
        nextCheckList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new ToggleSelectionModel(nextCheckList));
        nextCheckList.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent evt) {
                Point thisPoint = evt.getPoint();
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
        nextCheckScroll.setBounds(xOffset, (int) ((double) panelHeight * 0.2), splitCheckPanelWidth, splitPanelHeight);
        nextCheckScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        Image img = core.getImage("scroll_up.png");
        nextCheckScrollUp = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, "", Color.black);
        posSplitCheckPanel.add(nextCheckScrollUp);
        nextCheckScrollUp.setBorder(null);
        nextCheckScrollUp.setBackground(backColor);
        nextCheckScrollUp.setBounds(xOffset, (int) ((double) panelHeight * 0.2) + splitPanelHeight + 10, splitCheckPanelWidth / 2 - 5, buttonHeight);
        nextCheckScrollUp.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                nextCheckList.scrollRectToVisible(new Rectangle(0, top - fontHeight - 10, 10, 5));
            }
        });
        img = core.getImage("scroll_down.png");
        nextCheckScrollDown = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, "", Color.black);
        posSplitCheckPanel.add(nextCheckScrollDown);
        nextCheckScrollDown.setBorder(null);
        nextCheckScrollDown.setBackground(backColor);
        nextCheckScrollDown.setBounds(xOffset + splitCheckPanelWidth / 2 + 5, (int) ((double) panelHeight * 0.2) + splitPanelHeight + 10, splitCheckPanelWidth / 2 - 5, buttonHeight);
        nextCheckScrollDown.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                nextCheckList.scrollRectToVisible(new Rectangle(0, bottom + fontHeight, 10, 10));
            }
        });

        Order nextCheckOrder = null;
        if (orders.size() >= nextCheckNumber) {
            nextCheckOrder = (Order) orders.get(nextCheckNumber - 1);
        }
        if (nextCheckOrder == null) {
            nextCheckOrder = new Order();
            Date now = new Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            // A new check copies user, remote display, carry-out and table from the original
            // order, and has auto gratuity switched on.
            nextCheckOrder.autoGratuity = true;
            nextCheckOrder.orderId = nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;
            orders.add(nextCheckOrder);
        } else if (nextCheckOrder.lineItems != null) {
            setListData(nextCheckList, nextCheckOrder.lineItems);
        }
    }

    /**
     * This method moves the selected items from the one panel to the other.
     * The moved items are added to the destination panel and removed from the
     * source panel.
     */
    private void moveSelectedItems() {
        // Destination 0 means the original check: the selected next-check items move left. Any
        // other value is the index in orders of the check that receives items from the original
        // list.
        if (destinationList == 0) {
            // grab the selected indices from the next check list, to move them to 
            // the original order.
            int[] selectedIndices = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0) {
                Order originalOrder = (Order) orders.get(0);
                Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;

                // Move over the selected items to the new vector
                for (int i = 0; i < selectedNumber; i++) {
                    LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        // The list model holds the same LineItem objects as the order vector, so
                        // indexOf locates the item by object equality. Seat headers (id -1) exist
                        // only in the list and are skipped.
                        int selectedIndex = sourceOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) sourceOrderItems.get(selectedIndex);
                        originalOrderItems.add(selectedItem);
                    }
                }
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;

                // delete the selected items from the end of the list to the 
                // beginning
                for (int i = selectedNumber - 1; i >= 0; i--) {
                    LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        sourceOrderItems.remove(selectedListItem);
                    }
                }
                setListData(nextCheckList, sourceOrderItems);
                sourceOrder.lineItems = sourceOrderItems;
            }

        } else {
            // Since the original vector is used for the list, it will be used
            // as a base for adding and removing items as well.

            // grab the selected indices from the original list, to move them to 
            // the next check order.
            int[] selectedIndices = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            if (selectedNumber > 0) {
                Order originalOrder = (Order) orders.get(0);
                Order destinationOrder = (Order) orders.get(destinationList);

                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                // A check with no line items yet gets a new vector, which is stored back on the
                // order once the items are added.
                if (destinationOrderItems == null) {
                    destinationOrderItems = new Vector();
                }

                // Move over the selected items to the new vector
                for (int i = 0; i < selectedNumber; i++) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        int selectedIndex = originalOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) originalOrderItems.get(selectedIndex);
                        destinationOrderItems.add(selectedItem);
                    }
                }
                setListData(nextCheckList, destinationOrderItems);
                destinationOrder.lineItems = destinationOrderItems;

                // delete the selected items from the end of the list to the 
                // beginning
                for (int i = selectedNumber - 1; i >= 0; i--) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if (selectedListItem.id != -1) {
                        originalOrderItems.remove(selectedListItem);
                    }
                }
                setListData(originalList, originalOrderItems);
                originalOrder.lineItems = originalOrderItems;
            }

            originalList.validate();
            originalList.repaint();
            nextCheckList.validate();
            nextCheckList.repaint();
        }
        updateNumberOfChecks();
        checkScrollButtonDisplay();
        updateGuestCounts();
    }

    /**
     * This method counts the number of seats in each split order. If there are
     * seats and their count differs from the guest count, the guest count is
     * set to the seat count. Checks without items get a guest count of zero.
     */
    private void updateGuestCounts() {
        // Only checks 1..nextCheckNumber are visited, which assumes orders holds at least
        // nextCheckNumber entries; createNextCheckList adds the next one when it is missing.
        for (int i = 0; i < nextCheckNumber; i++) {
            Order order = (Order) orders.get(i);
            // Only checks with line items are counted.
            if (order.lineItems != null && !order.lineItems.isEmpty()) {
                // First get the guest count that is currently listed. 
                int seatCount = 0;
                int seatNumber = 0;
                int guestCount = (Integer) guestCounters.get(i);
                // Every change of the seat number in the sorted line items
                // counts as another seat.
                int lineLen = order.lineItems.size();
                for (int j = 0; j < lineLen; j++) {
                    // The line items are sorted by seat on every pass. The seat counter below
                    // relies on equal seat numbers being adjacent, so that each change of seat is
                    // counted once.
                    Collections.sort(order.lineItems, new SeatSort());
                    LineItem lineItem = (LineItem) order.lineItems.get(j);
                    // If we start a new seat, we add to the count, but only if there
                    // IS a count - not just a table.
                    if (lineItem.sort != seatNumber) {
                        seatCount++;
                        seatNumber = lineItem.sort;
                    }
                }
                // if the counts are different, and there are seats, make them come
                // out the same
                if (guestCount != seatCount && seatCount != 0) {
                    guestCount = seatCount;
                }
                if (guestCount == 0) {
                    guestCount = 1;
                }
                guestCounters.set(i, guestCount);
            } else {
                // If the order does not have line items, set the order to zero
                guestCounters.set(i, 0);
            }
        }
        origGuestCountText.setText("" + guestCounters.get(0));
        nextGuestCountText.setText("" + guestCounters.get(nextCheckNumber - 1));
    }

    /**
     * This method updates the count of the number of checks that are being
     * split. Only checks with contents are counted. If the next check has no
     * contents yet, then it is not counted.
     */
    private void updateNumberOfChecks() {
        totalCheckNumber = 0;
        int len = orders.size();
        for (int i = 0; i < len; i++) {
            Order order = (Order) orders.get(i);
            if (order.lineItems == null || order.lineItems.isEmpty()) {
                continue;
            }
            totalCheckNumber++;
        }
        numberOfChecksLabel.setText(core.getLiteral("Number of Checks:") + " " + totalCheckNumber);
    }

    /**
     * This method allows the TorleNorCore module to set the order id onto the
     * order. First the setIsSpitting method of the core is called to allow it
     * to call this, then the core's getOrderId method gets it, then calls this
     * to reset it.
     *
     * @param orderId the new order id for the order
     */
    public void setOrderId(String orderId) {
        int len = orders.size();
        if (len > 0) {
            Order thisOrder = (Order) orders.get(0);
            thisOrder.orderId = orderId;
            saveOrders();
        }
    }

    /**
     * This method allows the TorleNorCore module to set the table into the
     * order, then saves the orders.
     *
     * @param table the table to change the orders to.
     */
    public void setTable(Table table) {
        int len = orders.size();
        if (len > 0) {
            Order thisOrder = (Order) orders.get(0);
            thisOrder.table = table.name;
            saveOrders();
        }
    }

    // This method will complete the splitting of checks by saving all the 
    // orders through the core, and then checking for success.
    public void saveOrders() {
        boolean success = true;
        String result = "";
        Order mainOrder = null;
        int len = orders.size();
        if (len > 0) {
            Order thisOrder = (Order) orders.get(0);
            mainOrder = thisOrder;
            // If the main order has neither an order id nor a table, saving stops here. The core
            // obtains an order id and calls setOrderId, which calls saveOrders again.
            if (thisOrder.orderId == null || thisOrder.orderId.length() == 0) {
                if (thisOrder.table == null || thisOrder.table.length() == 0) {
                    // if we don't have an order id or a table, then one has to 
                    // be set, so reset isSplitting to insure control is
                    // returned here and then ask the core for an order id.
                    core.setIsSplitting(true);
                    core.getOrderId();
                    return;
                }
            }
        }
        for (int i = 0; i < len; i++) {
            Order thisOrder = (Order) orders.get(i);

            // Here, we make sure it is a valid order object by checking for a 
            // line items object. If the object exists, then it's a valid order
            // the order is checked to see if it has an order id or a table 
            // assigned to it.
            if (thisOrder != null && thisOrder.lineItems != null) {
                if (thisOrder.orderId == null || thisOrder.orderId.length() == 0) {
                    if (thisOrder.table == null || thisOrder.table.length() == 0) {
                        // If it has neither, it takes the main order id with a
                        // suffix that is the spot in the array list that it is
                        // in, and the table of the main order.
                        thisOrder.orderId = mainOrder.orderId + "-" + i;
                        thisOrder.table = mainOrder.table;
                    }
                }
                if (thisOrder.lineItems.isEmpty()) {
                    // For orders without line items, no taxes are needed.
                    thisOrder.taxAuthorities = null;
                }
                thisOrder.guestCount = (Integer) guestCounters.get(i);
                result = core.saveOrder(thisOrder);
                success = core.checkServerReturnStatus(result, "Save");
                // Saving stops at the first check the server rejects. Checks already saved stay
                // saved, and the view stays open.
                if (!success) {
                    break;
                } else {
                    // The saved order is handed to the core's void handling.
                    core.invoiceVoidedOrder(thisOrder);
                }
            }
        }
        // if all saved and the server accepted it, then we reset the core to 
        // not splitting anymore, and exit the view
        if (success) {
            core.setIsSplitting(false);
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
    }

    /**
     * This method simply hides the view panel and shows the default tab panel
     */
    private void exitScreen() {
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }

    /**
     * This method scrolls either list depending on which one started the
     * dragging.
     *
     * @param listName the name of the list that started the drag.
     * @param y the current y position of the drag
     */
    public void orderListPanelDragged(String listName, int y) {
        if (dragStart == 0) {
            dragStart = y;
        } else {
            // This loop runs exactly once. Each drag event scrolls by one step and then pauses for
            // 50 ms.
            for (int i = 0; i < 1; i++) {
                // Dragging downward scrolls up by a fixed step, and dragging upward scrolls down,
                // so the content moves with the finger.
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
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            dragStart = 0;
        }
    }

    /**
     * This method checks for follow on items for a chosen master. If there are
     * any, then they are either selected if the main item was, or unselected if
     * the main item was unchosen.
     *
     * @param list the selected list
     * @param lineItem the line item to look at. If it is a master item, then it
     * will have follow ons
     * @param isSelected true if the item was selected, false if it was
     * unselected
     */
    private void checkForFollowOns(JList list, LineItem lineItem, boolean isSelected) {
        if (lineItem.id == -1) {
            return;
        }
        // If we are not dealing with a master item, then we want to know the master
        // item that this item is attached to. If this IS a master item, then 
        // we want to know it right away.
        int masterItemKey = 0;
        // A masterItem of 0 marks the item itself as the master. Otherwise the walk starts from
        // the item's master, so selecting any follow-on also selects the whole group.
        if (lineItem.masterItem == 0) {
            masterItemKey = lineItem.id;
        } else {
            masterItemKey = lineItem.masterItem;
        }

        // loop through the list's line item looking for the master item 
        // in the list. 
        int listLen = list.getModel().getSize();
        for (int i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);

            // If the current line item in the list is not the current master
            // item with followons, then we skip it and keep looking.
            if (thisItem.id != masterItemKey) {
                continue;
            }
            // If the item was selected, we check if the item that is in the 
            // selected item list. If it was not, then we add it. If the item
            // was unselected, we check if it is in the selected items list,
            // and if it is, we remove it. Only UNSELECTED items that are 
            // currently selected get unselected this way.
            boolean alreadySelected = checkIfSelected(list, i);
            if (isSelected == true && alreadySelected == false) {
                list.addSelectionInterval(i, i);
            } else if (isSelected == false && alreadySelected == true) {
                list.removeSelectionInterval(i, i);
            }
            // Then the follow ons of the master, and their follow ons, are
            // looked for.
            checkForNestedFollowOns(thisItem.id, list, isSelected);
            break;
        }
        updateSplitItem();
    }

    /**
     * This method is a recursive method that checks for follow ons which have
     * followons, etc. The logic is the same as the first level of followons.
     *
     * @param masterId the id of the item whose follow ons are looked for.
     * @param list the list that was selected
     * @param isSelected true if the followon master was selected, false if it
     * was not.
     */
    private void checkForNestedFollowOns(int masterId, JList list, boolean isSelected) {
        int listLen = list.getModel().getSize();
        for (int i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            // This recurses through every item whose master is the current id, so follow-ons of
            // follow-ons are selected or deselected to any depth. A cycle in the master links
            // would recurse without end.
            if (thisItem.masterItem != masterId) {
                continue;
            }
            boolean alreadySelected = checkIfSelected(list, i);
            if (isSelected == true && alreadySelected == false) {
                list.addSelectionInterval(i, i);
            } else if (isSelected == false && alreadySelected == true) {
                list.removeSelectionInterval(i, i);
            }
            // If this is not the end of the line, then the followon has another
            // followon with another followon. So we come back in to look for those. 
            checkForNestedFollowOns(thisItem.id, list, isSelected);
        }

    }

    /**
     * This method looks to see if an item is labeled redeemable, if it is being
     * selected, and if it is being added to a different customer's order. If
     * so, its selection is removed.
     *
     * @param list the list the item is in
     * @param lineItem the line item that is being affected
     * @param isSelected true if the item is being selected, false if it is being
     * unselected
     * @param index the position of the item in the list
     */
    private void checkForRedeemable(JList list, LineItem lineItem, boolean isSelected, int index) {
        if (lineItem.id == -1) {
            return;
        }
        boolean resetSelection = false;
        // Free redeemable items can only be moved between orders of the
        // same customer.
        if (isSelected && lineItem.loyaltyRedeemable && lineItem.price < .0001) {
            Order origOrder = (Order) orders.get(0);
            Order splitOrder = (Order) orders.get(nextCheckNumber - 1);
            if (origOrder.customer != null && splitOrder.customer != null) {
                if (!origOrder.customer.code.equals(splitOrder.customer.code)) {
                    resetSelection = true;
                }
            } else {
                resetSelection = true;
            }
        }
        if (resetSelection) {
            list.removeSelectionInterval(index, index);
        }
    }

    /**
     * This method returns whether a specific line item in a list is currently
     * selected.
     *
     * @param list the JList to check
     * @param index the index of the item to look for
     * @return true if the item is already selected. False if it is not.
     */
    private boolean checkIfSelected(JList list, int index) {
        boolean isSelected = false;
        int selected[] = list.getSelectedIndices();
        int len = selected.length;
        for (int j = 0; j < len; j++) {
            if (selected[j] == index) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * This method updates the number of guests for one of the checks.
     *
     * @param counter the guest counter to update
     * @param increment true if the number is to be incremented
     */
    private void incrementGuestCount(int counter, boolean increment) {
        int guestCount = (Integer) guestCounters.get(counter);
        if (increment == true) {
            guestCount++;
            guestCounters.set(counter, guestCount);
        } else {
            guestCount--;
            if (guestCount < 0) {
                guestCount = 0;
            }
            guestCounters.set(counter, guestCount);
        }
        if (counter == 0) {
            origGuestCountText.setText("" + guestCount);
        } else {
            nextGuestCountText.setText("" + guestCount);
        }
    }

    /**
     * This method checks the selected values of the two list panels to see if
     * splitting or combining needs to be enabled. The rules are:
     *
     * - If exactly one item is selected in either panel, then it can be split
     * by whatever number is in the split panel.
     *
     * - If multiple items with the same item id are selected in one panel,
     * then they can be combined into one item.
     */
    private void updateSplitItem() {
        splitItemEnabled = false;
        combineItemEnabled = false;
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        // Split is enabled when exactly one item is selected in either list. Combine is enabled
        // when several non-header items sharing one itemId are selected in the same list, and it
        // takes over the button label.
        if (originalListSelectCount == 1 || nextCheckListSelectCount == 1) {
            splitItemEnabled = true;
        }
        if (originalListSelectCount > 1) {
            combineItemEnabled = true;
            String selectedItemId = null;
            for (int i = 0; i < originalListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(originalListselectedIndices[i]);
                if (selectedListItem.id != -1) {
                    if (selectedItemId == null) {
                        selectedItemId = selectedListItem.itemId;
                    } else if (!selectedItemId.equals(selectedListItem.itemId)) {
                        combineItemEnabled = false;
                        break;
                    }
                }
            }
        } else if (nextCheckListSelectCount > 1) {
            combineItemEnabled = true;
            String selectedItemId = null;
            for (int i = 0; i < nextCheckListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                if (selectedListItem.id != -1) {
                    if (selectedItemId == null) {
                        selectedItemId = selectedListItem.itemId;
                    } else if (!selectedItemId.equals(selectedListItem.itemId)) {
                        combineItemEnabled = false;
                        break;
                    }
                }
            }
        }
        if (splitItemEnabled) {
            decrementSplit.setImage(enableButtonImage);
            if (splitCountText != null) {
                splitCountText.setForeground(Color.white);
            }
            incrementSplit.setImage(enableButtonImage);
            splitCombineButton.setImage(enableButtonImage);
            splitCombineButton.setText(splitItemText);
        } else {
            decrementSplit.setImage(disableButtonImage);
            if (splitCountText != null) {
                splitCountText.setForeground(Color.lightGray);
            }
            incrementSplit.setImage(disableButtonImage);
            splitCombineButton.setImage(disableButtonImage);
            splitCombineButton.setText(splitItemText);
        }
        if (combineItemEnabled) {
            splitCombineButton.setImage(enableButtonImage);
            splitCombineButton.setText(core.getLiteral("Combine"));
        }
        decrementSplit.repaint();
        if (splitCountText != null) {
            splitCountText.repaint();
        }
        incrementSplit.repaint();
        splitCombineButton.repaint();
    }

    /**
     * If a single item is selected, then this method will create new child
     * items that will be added to the line list. They will only be added to
     * the same list that the original line item was in. The total and
     * quantity are altered for the original item and each of the new items.
     * After all the new items are added, the new vector is sent to the list.
     */
    private void splitItem() {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if (originalListSelectCount == 1) {
            Order originalOrder = (Order) orders.get(0);
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for (int i = 0; i < len; i++) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[0]);
            double itemTotal = selectedListItem.total;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            // perItemCost is the total divided by the split count, rounded to cents. For example,
            // a total of 10.00 split 3 ways gives 3.33 per piece.
            double perItemCost = Math.round((itemTotal / splitCount) * 100) / 100D;
            // The selected item keeps 1/splitCount of its quantity. Its total is then recomputed
            // from price times that quantity rather than taken from perItemCost, so it can differ
            // from the other pieces by a cent.
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            selectedListItem.total = Math.round((selectedListItem.quantity * selectedListItem.price) * 100) / 100D;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            double splitItemTotal = selectedListItem.total;
            double splitItemQuantity = selectedListItem.quantity;

            // Copies 1..splitCount-1 are clones of the already-reduced item, so each starts with
            // the reduced quantity and total. They get a fresh line id from the order's
            // nextLineNumber counter and a created time offset by i milliseconds so they stay
            // distinct.
            for (int i = 1; i < splitCount; i++) {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = originalOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal = splitItemTotal + perItemCost;
                splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                // On the last copy, any rounding remainder in total or quantity is added to that
                // copy. This keeps the sum of the pieces equal to the item before the split. For
                // example, 10.00 in 3 pieces runs 3.33+3.33+3.33=9.99, so the last piece gets
                // +0.01.
                if (i == (splitCount - 1)) {
                    // The 0.0001 tolerance ignores floating-point noise and corrects only real
                    // cent or quantity differences.
                    double totalDiff = itemTotal - splitItemTotal;
                    if (totalDiff < -0.0001 || totalDiff > 0.0001) {
                        newLineItem.total = newLineItem.total + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if (quantityDiff < -0.0001 || quantityDiff > 0.0001) {
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                originalOrderItems.add(newLineItem);
            }
            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
        } else if (nextCheckListSelectCount == 1) {
            LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
            double itemTotal = selectedListItem.total;
            double itemQuantity = selectedListItem.quantity;
            int splitCount = Integer.valueOf(splitCountText.getText());
            // This is the same arithmetic as the original-list branch, but applied to the item in
            // the next-check list and using the next-check order's line counter.
            double perItemCost = Math.round((itemTotal / splitCount) * 100) / 100D;
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            selectedListItem.total = Math.round((selectedListItem.quantity * selectedListItem.price) * 100) / 100D;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for (int i = 0; i < len; i++) {
                LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }

            double splitItemTotal = selectedListItem.total;
            double splitItemQuantity = selectedListItem.quantity;

            for (int i = 1; i < splitCount; i++) {
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = sourceOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal = splitItemTotal + perItemCost;
                splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                // The remainder goes onto the last piece, so the pieces add back up to the item's
                // total and quantity before the split.
                if (i == (splitCount - 1)) {
                    double totalDiff = itemTotal - splitItemTotal;
                    if (totalDiff < -0.0001 || totalDiff > 0.0001) {
                        newLineItem.total = newLineItem.total + totalDiff;
                    }
                    double quantityDiff = itemQuantity - splitItemQuantity;
                    if (quantityDiff < -0.0001 || quantityDiff > 0.0001) {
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
     * If multiple items are selected in the same vector, then they are all
     * added up and then assigned to the first or top most selected line item.
     * The price, total, and quantity are altered for the first selected item
     * and each of the rest of the selected items are set to VOIDed. Items
     * from another order are zeroed out, the others get a negating void copy
     * added to the list.
     */
    private void combineItems() {
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if (nextCheckList != null) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        if (originalListSelectCount > 1) {
            Order originalOrder = (Order) orders.get(0);
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for (int i = 0; i < len; i++) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            double combinedTotal = 0;
            double combinedQuantity = 0;
            for (int i = 0; i < originalListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal = combinedTotal + selectedListItem.total;
                combinedQuantity = combinedQuantity + selectedListItem.quantity;
            }
            LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[0]);
            selectedListItem.total = combinedTotal;
            // The combined quantity is rounded to 3 decimals and the unit price is recomputed as
            // total/quantity, rounded to cents. For example, 2 items of 4.50 with quantity 1 each
            // give quantity 2, total 9.00 and price 4.50. A combined quantity of 0 makes this
            // division non-finite.
            selectedListItem.quantity = Math.round((combinedQuantity * 1000D)) / 1000D;
            selectedListItem.price = Math.round((combinedTotal / combinedQuantity) * 100) / 100D;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            for (int i = 1; i < originalListSelectCount; i++) {
                selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                selectedListItem.status = "V";
                selectedListItem.doNotPrint = true;
                // An id above 1000 that is more than 1000 away from orderNumber*1000 is treated as
                // coming from a different order. For example, with order 12 the range 11001..12999
                // counts as this order's own. Those foreign items are zeroed in place; this
                // order's own items instead get a negating void copy.
                if (selectedListItem.id > 1000 && ((originalOrder.orderNumber * 1000) - selectedListItem.id > 1000 || (originalOrder.orderNumber * 1000) - selectedListItem.id < -1000)) {
                    // Items that came from another order stay as voided items
                    // with zero value.
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                } else {
                    // Otherwise the item is copied and added as another item
                    // with the negative values of everything.
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
                    voidLineItem.id = originalOrder.nextLineNumber++;
                    voidLineItem.created = new Date().getTime() + i;
                    // The void copy carries the negated quantity, total and VAT values, so the
                    // voided original plus its copy net to zero.
                    voidLineItem.quantity = voidLineItem.quantity * -1;
                    voidLineItem.total = voidLineItem.total * -1;
                    voidLineItem.vatTax1 = voidLineItem.vatTax1 * -1;
                    voidLineItem.vatTax2 = voidLineItem.vatTax2 * -1;
                    voidLineItem.vatGross = voidLineItem.vatGross * -1;
                    originalOrderItems.add(voidLineItem);
                }
            }
            setListData(originalList, originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
        } else if (nextCheckListSelectCount > 1) {
            Order sourceOrder = (Order) orders.get(nextCheckNumber - 1);
            Vector sourceOrderItems = new Vector();
            int len = nextCheckList.getModel().getSize();
            for (int i = 0; i < len; i++) {
                LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                sourceOrderItems.add(listItem);
            }
            double combinedTotal = 0;
            double combinedQuantity = 0;
            for (int i = 0; i < nextCheckListSelectCount; i++) {
                LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                combinedTotal = combinedTotal + selectedListItem.total;
                combinedQuantity = combinedQuantity + selectedListItem.quantity;
            }

            LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[0]);
            selectedListItem.total = combinedTotal;
            selectedListItem.quantity = Math.round((combinedQuantity * 1000D)) / 1000D;
            selectedListItem.price = Math.round((combinedTotal / combinedQuantity) * 100) / 100D;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;

            for (int i = 1; i < nextCheckListSelectCount; i++) {
                selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                selectedListItem.status = "V";
                selectedListItem.doNotPrint = true;
                // This is the same own-order test as the original-list branch, measured against
                // the next-check order's number.
                if (selectedListItem.id > 1000 && ((sourceOrder.orderNumber * 1000) - selectedListItem.id > 1000 || (sourceOrder.orderNumber * 1000) - selectedListItem.id < -1000)) {
                    // Items that came from another order stay as voided items
                    // with zero value.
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

            setListData(nextCheckList, sourceOrderItems);
            updateOrderLineItems(sourceOrder, sourceOrderItems);
        }
    }

    /**
     * This method allows for updating the line items when a split or combine
     * occurs. The seat headers are left out.
     *
     * @param order the split order that is affected.
     * @param lineItems the new line items
     */
    private void updateOrderLineItems(Order order, Vector lineItems) {
        // The order's vector is refilled in place, leaving out seat headers, so any other holder
        // of that vector sees the update.
        order.lineItems.clear();
        int len = lineItems.size();
        for (int i = 0; i < len; i++) {
            LineItem lineItem = (LineItem) lineItems.get(i);
            if (lineItem.id != -1) {
                order.lineItems.add(lineItem);
            }
        }
    }

    /**
     * This method sets the order id field of the next check. If the order of
     * the check already has an order id, it is shown and cannot be edited.
     * Otherwise one is made from the order id of the original order with the
     * check position as a suffix.
     */
    private void getNextOrderId() {
        String orderId = "";
        if (orders != null && orders.size() > nextCheckNumber - 1) {
            Order thisOrder = (Order) orders.get(nextCheckNumber - 1);
            // A check that already has an id shows it read-only. Otherwise the field suggests the
            // original id with a suffix of the check number minus 1, and can be edited.
            if (thisOrder != null && !thisOrder.orderId.isEmpty()) {
                orderId = thisOrder.orderId;
            }
        }
        if (orderId.isEmpty()) {
            nextOrderId.setText(currentOrder.orderId + "-" + (nextCheckNumber - 1));
            nextOrderId.setEnabled(true);
        } else {
            nextOrderId.setText(orderId);
            nextOrderId.setEnabled(false);
        }
    }

    /**
     * Sets up the frame.
     */
    private void initComponents() {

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

    public void abort() {
        System.exit(0);
    }

    // Waits for the socket connection and the main module before the view
    // is set up.
    public class ProcessThread extends Thread {

        public void run() {
            boolean loaded = false;
            do {
                Thread theThread = new Thread();
                try {
                    theThread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
                // Setup waits until the socket connection reports ready and the main module
                // exists, checking every 200 ms.
                loaded = core.getSocketConnection();
                if (core.getPOSMainModule() == null) {
                    loaded = false;
                }
            } while (loaded == false);
            startProcessing();
        }
    }

    /**
     * This class renders the line items of the split check lists, with the
     * seat headers highlighted.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {

        SplitCheckView program = null;
        Color headerColor = new Color(140, 190, 250);

        MyListCellRenderer(SplitCheckView program) {
            this.program = program;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean hasFocus) {

            Color background = null;
            LineItem lineItem = (LineItem) value;
            boolean isGroupItem = false;
            // Follow-ons of a bundle master are drawn as group items.
            if (lineItem.masterItem > 0 && masterIsBundle(list, lineItem.masterItem)) {
                isGroupItem = true;
            }
            SplitCheckItemPanel label = new SplitCheckItemPanel(program, lineItem, textColor, isGroupItem);

            if (isSelected) {
                background = Color.yellow;
            } else {
                background = Color.white;
            }
            // If we are showing the line Items organized into seats, then the 
            // seat header item needs to be displayed as a header.
            if (core.getShowSeats() && lineItem.id == -1) {
                background = headerColor;
            }
            label.setBackground(background);
            // Once the display item is rendered, we then have to process any
            // follow on or redeem logic that needs to be done.
            checkForFollowOns(list, lineItem, isSelected);
            checkForRedeemable(list, lineItem, isSelected, index);

            return label;
        }

        /**
         * This method checks if the master item of a line item is a bundle.
         *
         * @param list the list of line items for the order
         * @param masterItem the id of the master item
         * @return true if the master item is a bundle, false if it is not.
         */
        private boolean masterIsBundle(JList list, int masterItem) {
            boolean isBundle = false;
            int len = list.getModel().getSize();
            for (int i = 0; i < len; i++) {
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
     * Polls every 200 ms until the core's order selection supplies an order, then loads it onto
     * the next check.
     */
    public class WaitForSelectedOrder extends Thread {

        public void run() {
            do {
                try {
                    Thread thread = new Thread();
                    thread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSplitCheckOrder() == null);
            loadSelectedOrder();
        }
    }

    /**
     * Clicks toggle selection instead of replacing it. The first click of an adjusting gesture is
     * deferred 500 ms through SelectionDelay, and clicks that arrive during that delay are
     * ignored.
     */
    public class ToggleSelectionModel extends DefaultListSelectionModel {

        JList theList = null;

        public ToggleSelectionModel(JList thisList) {
            theList = thisList;
        }

        @Override
        public void setSelectionInterval(int index0, int index1) {
            if (selectionDelayRunning) {
                return;
            }
            // While a delay thread is pending, the toggle is applied by that thread, off the event
            // thread.
            if (startSelectionDelay == true) {
                SelectionDelay delay = new SelectionDelay(this, index0, index1);
                delay.start();
            } else {
                if (!isSelectingOrder && !isDragging) {
                    // Clicking a selected row deselects it; clicking an unselected row selects it
                    // and clears the other list, so only one list has a selection at a time.
                    if (isSelectedIndex(index0)) {
                        super.removeSelectionInterval(index0, index1);
                        // If they unselect this item, then they unselect any other items
                        // in the same seat.
                        selectAllSeatItems(theList, index0, false);
                    } else {
                        super.addSelectionInterval(index0, index1);
                        // If they select this item, then they select any other items
                        // in the same seat.

                        selectAllSeatItems(theList, index0, true);

                        // Selecting in one list clears the selections of the
                        // other list.
                        if (theList.equals(originalList)) {
                            nextCheckList.clearSelection();
                        } else {
                            originalList.clearSelection();
                        }
                    }
                }
            }
        }

        /**
         * The list's own adjusting state is not kept. Only the start of an adjusting gesture is
         * recorded, to arm the selection delay.
         */
        public void setValueIsAdjusting(boolean isAdjusting) {
            if (isAdjusting == true && startSelectionDelay == false) {
                startSelectionDelay = true;
            }
        }
    }

    /**
     * This method selects all items in the same seat as the selected seat
     * header.
     *
     * @param list the list the items are found in
     * @param lineSelected the item to find other seat items for
     * @param isSelected true if the items are being selected, false if they are
     * being unselected.
     */
    private void selectAllSeatItems(JList list, int lineSelected, boolean isSelected) {
        LineItem selectedItem = (LineItem) list.getModel().getElementAt(lineSelected);
        if (selectedItem.id != -1) {
            return;
        }
        int len = list.getModel().getSize();
        for (int i = 0; i < len; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            // A seat header (id -1) selects or deselects every row with the same seat number,
            // including itself. Clicks on ordinary rows return without change.
            if (thisItem.sort == selectedItem.sort) {
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected == true && alreadySelected == false) {
                    list.addSelectionInterval(i, i);
                } else if (isSelected == false && alreadySelected == true) {
                    list.removeSelectionInterval(i, i);
                }
            }
        }
    }

    public class SelectionDelay extends Thread {

        ToggleSelectionModel model = null;
        int index0;
        int index1;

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
            // The flags are cleared before replaying the click, so the replayed
            // setSelectionInterval runs the toggle instead of starting another delay.
            startSelectionDelay = false;
            selectionDelayRunning = false;
            model.setSelectionInterval(index0, index1);
        }
    }

    /**
     * This class compares two line items by their seat number, and then by
     * their item id.
     */
    class SeatSort implements Comparator {

        public int compare(Object arg0, Object arg1) {
            int result = 0;

            if (arg0 == null || arg1 == null) {
                return result;
            }

            // Nulls, non-LineItem objects or a null itemId compare as equal. Otherwise items are
            // ordered by seat number, then by itemId.
            if (arg0.getClass() != LineItem.class || arg1.getClass() != LineItem.class) {
                return result;
            }
            if (((LineItem) arg0).itemId == null || ((LineItem) arg1).itemId == null) {
                return result;
            }

            if (((LineItem) arg0).sort > ((LineItem) arg1).sort) {
                result = 1;
            }

            if (((LineItem) arg0).sort < ((LineItem) arg1).sort) {
                result = -1;
            }

            if (result == 0) {
                result = ((LineItem) arg0).itemId.compareTo(((LineItem) arg1).itemId);
            }

            return result;
        }
    }

}
