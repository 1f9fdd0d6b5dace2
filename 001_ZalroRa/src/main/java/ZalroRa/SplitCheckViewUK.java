/*
 * Splits one point-of-sale order into several checks. The left list shows the original order and
 * the right list shows one further check at a time; items can be moved, split or combined between
 * the two lists. A background thread waits for the core connection, then sizes the panel and
 * builds the font. After that, showScreen seeds the orders list with the current order, and
 * loadFields rebuilds every widget whenever the shown check changes. Slot 0 of orders and
 * guestCounters is the original check and slot k is check k+1. Done writes the checks through the
 * core, and Cancel hands back a copy of the order taken on entry.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.SplitCheckViewBase;

import WelbeRo.ImageTextLabel;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.SplitCheckItemPanelUK;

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


/**
 * Although this is a JFrame, every widget is added to the split check panel obtained from the
 * core. The frame itself is only configured in initComponents and is never filled.
 */
public class SplitCheckViewUK extends JFrame implements TorleNorObject, SplitCheckViewBase {
    
    /**
     * Set once in initialize. Every image, literal, order lookup and save goes through it, so no
     * other method works before initialize has run.
     */
    public TorleNorCore core = null;
    Hashtable parameters = null;
    
    JFrame posMainFrame = null;
    JPanel posSplitCheckPanel = null;
    ButtonPanel prevCheckButton = null;
    ButtonPanel nextCheckButton = null;
    
    /**
     * The order active in the core when showScreen ran. New checks copy its user, table, carry-out
     * and remote flags, and suggested order ids for new checks are built from its orderId.
     */
    Order currentOrder = null;
    
    /**
     * Shows orders slot 0. When seats are shown, its rows also include seat header rows with id -1
     * that do not exist in the order itself.
     */
    JList originalList = null;
    JScrollPane originalScroll = null;
    ButtonPanel originalScrollUp = null;
    ButtonPanel originalScrollDown = null;
        
    /**
     * Shows orders slot nextCheckNumber - 1, rebuilt by createNextCheckList each time the shown
     * check changes.
     */
    JList nextCheckList = null;
    JScrollPane nextCheckScroll = null;
    ButtonPanel nextCheckScrollUp = null;
    ButtonPanel nextCheckScrollDown = null;
    
    Color textColor = Color.black;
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
     * Holds the y of the first drag sample. Zero means no sample is pending, so
     * orderListPanelDragged alternates between recording and scrolling.
     */
    int dragStart = 0;
    public int sourceList = 0;
    /**
     * Index into orders for the next move. Zero moves selected rows from the right list back to
     * the original; any other value moves the original list's selection into that slot.
     */
    public int destinationList = 0;
    
    /**
     * Becomes true only at the end of startProcessing, after the panel bounds, colours and font
     * exist.
     */
    boolean isLoaded = false;
    /**
     * Set once a press has moved more than 15 pixels. While set, ToggleSelectionModel ignores
     * selection changes, so scrolling by drag does not toggle rows.
     */
    boolean isDragging = false;
    /**
     * True while the core's order picker is open. Moves to the original list, check navigation,
     * Done, Load Order and row toggling are all refused until loadSelectedOrder clears it.
     */
    boolean isSelectingOrder = false;
    /**
     * Set when the list starts adjusting a selection. The next toggle is then postponed by a
     * SelectionDelay thread instead of being applied at once.
     */
    boolean startSelectionDelay = false;
	/**
	 * True while a SelectionDelay thread sleeps. Any toggle that arrives meanwhile is dropped.
	 */
	boolean selectionDelayRunning = false;
    /**
     * The y of the last press in either list; drags are measured from it.
     */
    int startY = 0;
    
    /**
     * One Order per check, in check order. Slot 0 is the original; a slot is appended the first
     * time its check is shown.
     */
    ArrayList orders = null;
    /**
     * Built in showScreen from the current order's XML. Cancel gives it back to the core as the
     * current order.
     */
    Order orderCopy = null;
    
    JLabel nextCheckLabel = null;
    
    /**
     * The 1-based number of the check shown in the right column. It starts at 2, because check 1
     * is the original, and its slot in orders and guestCounters is nextCheckNumber - 1.
     */
    int nextCheckNumber = 0;
    /**
     * Counts the orders that have at least one line item; it is recomputed by
     * updateNumberOfChecks.
     */
    int totalCheckNumber = 0;
    
    JLabel origGuestCountText = null;
    JLabel nextGuestCountText = null;
    
    /**
     * Guest count per check, parallel to orders. showScreen and the Next Check handler keep it at
     * least as long as orders.
     */
    ArrayList guestCounters = null;
    
    JLabel numberOfChecksLabel = null;
    
    Image enableButtonImage = null;
    Image disableButtonImage = null;
    String splitItemText = "";
    /**
     * Recomputed by updateSplitItem from the current selections. It is true when exactly one row
     * is selected in either list.
     */
    boolean splitItemEnabled = false;
    /**
     * True when two or more rows are selected in one list and all of their non-header rows share
     * the same itemId.
     */
    boolean combineItemEnabled = false;
    JLabel splitCountText = null;
    /**
     * Only the starting text of the split count label. Afterwards the label itself holds the
     * count, which the buttons keep between 2 and 9.
     */
    int splitItemCounter = 2;
    ButtonPanel decrementSplit = null;
    ButtonPanel incrementSplit = null;
    ButtonPanel splitCombineButton = null;
    
    JTextField originalOrderId = null;
    JTextField nextOrderId = null;
    
    /**
     * Only sets up the bare frame. The screen is usable after initialize has started the
     * background load and startProcessing has finished.
     */
    public SplitCheckViewUK() {
        initComponents();
    }
    
    /**
     * Receives nothing here; the interface requires the method.
     */
    @Override
    public void output(String data){
    }             
    
    /**
     * Starts a new split of the core's current order. It resets orders to just that order, sets
     * check 2 as the shown check and rebuilds the panel. It needs startProcessing to have run,
     * since the panel and font are created there.
     */
    @Override
    public void showScreen() {
        
        currentOrder = core.getCurrentOrder();
        if( orders == null) {
            orders = new ArrayList();
            guestCounters = new ArrayList();
        }else{
            orders.clear();
            guestCounters.clear();
        }
        orders.add(currentOrder);
        // The copy is taken before any edit on this screen, so Cancel can return the order as it
        // was on entry.
        orderCopy = new Order(currentOrder.toXml(),true);
        // Slot 0 takes the guest count already on the order, and slot 1 starts at zero for check
        // 2. Further slots are added by the Next Check button.
        guestCounters.add(core.getGuestCount());
        guestCounters.add(0);
        nextCheckNumber = 2;
        totalCheckNumber = 1;
        // The panel must be rebuilt before it is made visible, because loadFields removes and
        // recreates every child.
        loadFields();
        core.resetLastAction();
        core.allTabViewsTurnedOff();
        isSelectingOrder = false;
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        // The core is told a split is in progress. Cancel and a successful saveOrders set it back
        // to false.
        core.setIsSplitting(true);

    }
    
    @Override
    public int getModuleType(){
        return 8;
    }
    
    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    
    /**
     * Stores the core and parameters and loads the two button images and the split label. It then
     * returns at once; layout happens later on ProcessThread, so isLoaded stays false until
     * startProcessing ends.
     */
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters){
        this.core = core;
        this.parameters = parameters;
        
        enableButtonImage = (Image)core.getImage("selectedButton.png");
        disableButtonImage = (Image)core.getImage("unselectedButton.png");
        splitItemText = core.getLiteral("Split Item");
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }    
    
    /**
     * Reads the panel placement from parameters as whole percentages of the main frame's size and
     * applies it to the core's split check panel. It then parses the colours, builds the font and
     * registers this view with the core. Missing or empty values fall back to the defaults below.
     */
    private void startProcessing() {
        
        String pageTop = (String)parameters.get("Top");
        if( pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        
        String pageLeft = (String)parameters.get("Left");
        if( pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        
        String pageWidth = (String)parameters.get("Width");
        if( pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }
        
        String pageHeight = (String)parameters.get("Height");
        if( pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }
        
        // Both background colours are parsed as '#' followed by two hex digits each for red, green
        // and blue. A value shorter than seven characters makes substring throw.
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if( backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#000066";
        }
        
        String panelBackgroundColor = (String)parameters.get("PanelBackgroundColor");
        if( panelBackgroundColor == null || panelBackgroundColor.length() == 0) {
            panelBackgroundColor = "#ffffff";
        }
        
        // TextColor is optional. When it is absent, the field keeps its initial black; when it
        // cannot be translated, black is used as well.
        String parameter = (String)parameters.get("TextColor");
        if( parameter != null && parameter.length() > 0) {
           try{
               textColor = ScreenUtilities.translateColor(parameter);
           }catch(Exception ex){
               textColor = Color.BLACK;
           }
        }
        
        posMainFrame = (JFrame)core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        // Integer arithmetic truncates. For a 1280 by 1024 frame with the defaults Left 0, Top 10,
        // Width 45 and Height 80, this gives x 0, y 1024*10/100 = 102, width 576 and height 819.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)/100);
        int paneY = (screenSize.height * Integer.valueOf(pageTop)/100);
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)/100);
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)/100);
        
        posSplitCheckPanel = core.getPOSSplitCheckPanel();
        posSplitCheckPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
            
        red = Integer.valueOf(panelBackgroundColor.substring(1, 3), 16);
        green = Integer.valueOf(panelBackgroundColor.substring(3, 5), 16);
        blue = Integer.valueOf(panelBackgroundColor.substring(5, 7), 16);
        panelBackColor = new Color(red, green, blue);

        posSplitCheckPanel.setBackground(backColor);
        
        // The panel stays hidden until showScreen or loadSelectedOrder makes it visible.
        posSplitCheckPanel.setVisible(false);
        
        loadData();
        
        isLoaded = true;
        // Registers this view with the core only after the layout values and font exist.
        core.setPOSSplitCheckModule(this);
        
    }
    
    
    /**
     * Builds the one font used by every widget and its line height. "N/A", empty or missing
     * parameters fall back to the defaults. fontHeight is the step used by the scroll buttons.
     */
    private void loadData() {
        
        String fontName = (String)parameters.get("FontName");
        if( fontName == null || fontName.length() == 0|| fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }
        
        String fontStyle = (String)parameters.get("FontStyle");
        if( fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }
        
        String fontSize = (String)parameters.get("FontSize");
        if( fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }
        
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if( fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) {
            fontLargeSize = "30";
        }
        
        String fontMediumSize = (String)parameters.get("FontMediumSize");
        if( fontMediumSize == null || fontMediumSize.length() == 0 || fontMediumSize.equalsIgnoreCase("N/A")) {
            fontMediumSize = "18";
        }
        
        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if( fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }
    
        // ScreenUtilities maps the style name to the Font style constant used below.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontHeight = getFontMetrics(fontStandard).getHeight();
        
    }
    
    /**
     * Removes every child of the panel and rebuilds both columns, the middle controls and the
     * right-hand buttons. It is called from showScreen and by Previous and Next Check, so any
     * state meant to survive navigation must live in fields, not in widgets. The sizes scale with
     * the panel. For a 1000 by 600 panel: splitPanelWidth 300, offset 15, list height 390, list
     * width 270, buttonWidth 112 and buttonHeight 58.
     */
    private void loadFields(){
            
        posSplitCheckPanel.removeAll();
        posSplitCheckPanel.revalidate();
        
        panelWidth = posSplitCheckPanel.getWidth();
        panelHeight = posSplitCheckPanel.getHeight();
        splitPanelWidth = (int)(panelWidth * .3);
        splitPanelOffset = (int)(splitPanelWidth * .05);
        splitPanelHeight = (int)(panelHeight * .65);
        splitCheckPanelWidth = splitPanelWidth - (splitPanelOffset * 2);
        buttonWidth = (int)(splitPanelWidth * .375);
        buttonHeight = (int)(splitPanelHeight * .15);
        
        numberOfChecksLabel = new JLabel();
        numberOfChecksLabel.setText(core.getLiteral("Number of Checks:")+" "+totalCheckNumber);
        numberOfChecksLabel.setHorizontalAlignment(JLabel.CENTER);
        numberOfChecksLabel.setVerticalAlignment(JLabel.CENTER);
        numberOfChecksLabel.setFont(fontStandard);
        numberOfChecksLabel.setBackground(backColor);
        numberOfChecksLabel.setForeground(Color.white);
        // Placed in the right-hand column, beyond the next-check list and a button width.
        numberOfChecksLabel.setBounds((splitPanelWidth * 2) + splitPanelOffset + buttonWidth, (int)(panelHeight * .05), splitPanelWidth, (int)(panelHeight * .05));
        posSplitCheckPanel.add(numberOfChecksLabel);
        
        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Check #1"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset, (int)(panelHeight * .05), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Guests"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset+((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .01), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        origGuestCountText = new JLabel();
        // The original check's guest count always comes from slot 0 of guestCounters.
        origGuestCountText.setText(""+guestCounters.get(0));
        origGuestCountText.setHorizontalAlignment(JLabel.CENTER);
        origGuestCountText.setVerticalAlignment(JLabel.CENTER);
        origGuestCountText.setFont(fontStandard);
        origGuestCountText.setForeground(Color.white);
        origGuestCountText.setBounds(splitPanelOffset+((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .05), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        posSplitCheckPanel.add(origGuestCountText);
        
        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        decrementLabel.setBounds(splitPanelOffset+((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .0525), (int)(panelWidth * .045), (int)(panelHeight * .0425));
        decrementLabel.setImage((BufferedImage)enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontStandard);
        
        // The minus and plus labels for the original check always adjust counter 0.
        decrementLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                incrementGuestCount(0,false);
            }
        });
        
        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds( splitPanelOffset+((int)(splitCheckPanelWidth/2)) + (int)(splitCheckPanelWidth/3), (int)(panelHeight * .0525), (int)(panelWidth * .045), (int)(panelHeight * .0425));
        incrementLabel.setImage((BufferedImage)enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontStandard);
        
        incrementLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                incrementGuestCount(0,true);
            }
        });
        
        label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id")+":");
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(splitPanelOffset, (int)(panelHeight * .125), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        originalOrderId = new JTextField();
        posSplitCheckPanel.add(originalOrderId);
        originalOrderId.setFont(fontStandard);
        originalOrderId.setBorder(null);
        originalOrderId.setOpaque(true);
        originalOrderId.setForeground(Color.black);
        // The original check's order id is shown read-only. Only the next check's id field can be
        // edited.
        originalOrderId.setEnabled(false);
        originalOrderId.setBorder(BorderFactory.createEmptyBorder(0,2,0,1));
        originalOrderId.setBounds(splitPanelOffset+((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .125), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        originalOrderId.setText(currentOrder.orderId);
        
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(panelBackColor);
        listBorderPanel.setBounds(splitPanelOffset,(int)(panelHeight * .2),splitCheckPanelWidth,splitPanelHeight);
        
        // A press on the list's background panel, below the last row, moves the right list's
        // selection back to the original check. It is refused while an order is being picked.
        listBorderPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if(!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });
        
        originalList = new JList();
        listBorderPanel.add(originalList,BorderLayout.NORTH);
        originalList.setFont(fontStandard);
        originalList.setBackground(panelBackColor);
        originalList.setForeground(textColor);
        originalList.setSelectionBackground(Color.yellow);
        originalList.setCellRenderer(new MyListCellRenderer(this));
        originalList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The list then uses a toggling selection model: each click adds or removes a row instead
        // of replacing the selection.
        originalList.setSelectionModel(new ToggleSelectionModel(originalList));
        
        originalList.addMouseMotionListener(new java.awt.event.MouseMotionListener() {
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                // A drag counts only after moving more than 15 pixels from the press point, so
                // small movements during a tap still select.
                if( Math.abs(startY - thisPoint.y) > 15) {
                    isDragging = true;
                    orderListPanelDragged("Original",thisPoint.y);
                }
            }

            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
            }
        });
        
        originalList.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Each press clears the drag flag and records its y, so a later drag is measured
                // from here and a plain click can toggle rows again.
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });
        
        originalScroll =  new JScrollPane(listBorderPanel);
        // The scroll bar is hidden; the list scrolls only through the up and down buttons and by
        // dragging.
        originalScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        
        posSplitCheckPanel.add(originalScroll);
        originalScroll.setBounds(splitPanelOffset,(int)(panelHeight * .2),splitCheckPanelWidth,splitPanelHeight);
        
        // Fills the left list from slot 0, which showScreen set to the current order.
        if(currentOrder != null) {
            if (currentOrder.lineItems != null) {
                Order originalOrder = (Order)orders.get(0);
                setListData(originalList, originalOrder.lineItems);
            }
        }
        
        Image img = (Image)core.getImage("scroll_up.png");
        originalScrollUp = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard,"",Color.black);
        posSplitCheckPanel.add(originalScrollUp);
        originalScrollUp.setBorder(null);
        originalScrollUp.setBackground(backColor);
        originalScrollUp.setBounds(splitPanelOffset, (int)(panelHeight * .2) + splitPanelHeight + 10 , splitCheckPanelWidth/2 - 5, buttonHeight);
        originalScrollUp.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int top = (int) (viewRectangle.y);
                // Asks the list to show a small rectangle one line (fontHeight plus 10 pixels)
                // above the current top of the view. This scrolls up by about one row and stops at
                // zero.
                originalList.scrollRectToVisible(new Rectangle(0, (top - fontHeight - 10), 10, 5));
            }
        });
        
        img = (Image)core.getImage("scroll_down.png");
        originalScrollDown = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard,"",Color.black);
        posSplitCheckPanel.add(originalScrollDown);
        originalScrollDown.setBorder(null);
        originalScrollDown.setBackground(backColor);
        originalScrollDown.setBounds(splitPanelOffset+((int)(splitCheckPanelWidth/2)) + 5, (int)(panelHeight * .2) + splitPanelHeight + 10 , splitCheckPanelWidth/2 - 5, buttonHeight);
        originalScrollDown.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                int bottom = (int) (viewRectangle.y + viewRectangle.height);
                // Asks for a rectangle one line below the visible bottom, which scrolls down by
                // about one row.
                originalList.scrollRectToVisible(new Rectangle(0, (bottom + fontHeight), 10, 10));
            }
        });
        
        // The split controls start enabled or greyed according to the flags left by the last
        // updateSplitItem. Selections are not kept across rebuilds.
        if(splitItemEnabled) {
            decrementSplit = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), enableButtonImage, fontStandard,"-",Color.black);
        }else{
            decrementSplit = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), disableButtonImage, fontStandard,"-",Color.black);
        }
        posSplitCheckPanel.add(decrementSplit);
        decrementSplit.setBorder(null);
        decrementSplit.setBackground(backColor);
        decrementSplit.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .1), (int)(buttonWidth * .4), (int)(panelHeight * .05));
        decrementSplit.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( splitItemEnabled ) {
                    int count = Integer.valueOf(splitCountText.getText());
                    // The count never drops below 2, so a press at 2 leaves it at 2.
                    if(count > 2) {
                        count = count - 1;
                    }
                    splitCountText.setText(""+count);
                    splitCountText.repaint();
                }
            }
        });
        
        splitCountText = new JLabel();
        splitCountText.setText(""+splitItemCounter);
        splitCountText.setHorizontalAlignment(JLabel.CENTER);
        splitCountText.setVerticalAlignment(JLabel.CENTER);
        splitCountText.setFont(fontStandard);
        if( splitItemEnabled ) {
            splitCountText.setForeground(Color.white);
        }else{
            splitCountText.setForeground(Color.lightGray);
        }
        splitCountText.setBounds(splitPanelWidth + splitPanelOffset/2 + (int)(buttonWidth * .4), (int)(panelHeight * .1), (int)(buttonWidth * .2), (int)(panelHeight * .05));
        posSplitCheckPanel.add(splitCountText);
        
        if(splitItemEnabled) {
            incrementSplit = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), enableButtonImage, fontStandard,"+",Color.black);
        }else{
            incrementSplit = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), disableButtonImage, fontStandard,"+",Color.black);
        }
        posSplitCheckPanel.add(incrementSplit);
        incrementSplit.setBorder(null);
        incrementSplit.setBackground(backColor);
        incrementSplit.setBounds(splitPanelWidth + splitPanelOffset/2 + (int)(buttonWidth * .6), (int)(panelHeight * .1), (int)(buttonWidth * .4), (int)(panelHeight * .05));
        incrementSplit.addMouseListener(new java.awt.event.MouseAdapter() {
            
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( splitItemEnabled ) {
                    int count = Integer.valueOf(splitCountText.getText());
                    // The post-increment compares the old value. At 8, 8 > 8 is false, so the
                    // count becomes 9. At 9, the test is true and the count wraps back to 2. The
                    // count therefore cycles from 2 to 9.
                    if(count++ > 8 ) {
                        count = 2;
                    }
                    splitCountText.setText(""+count);
                    splitCountText.repaint();
                }
            }
            
        });
        
        
        if(splitItemEnabled) {
            splitCombineButton = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), enableButtonImage, fontStandard,splitItemText,Color.black);
        }else{
            splitCombineButton = new ButtonPanel(this, (int)(panelHeight * .05), (int)(buttonWidth * .4), disableButtonImage, fontStandard,splitItemText,Color.black);
        }
        posSplitCheckPanel.add(splitCombineButton); 
        splitCombineButton.setBorder(null);
        splitCombineButton.setBackground(backColor);
        splitCombineButton.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .155), buttonWidth, (int)(panelHeight * .085));
        splitCombineButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Split takes precedence when both flags are set; combine runs only when split is
                // disabled. Either action can change a list's height, so the scroll buttons are
                // checked afterwards.
                if( splitItemEnabled) {
                     splitItem();
                }else{
                    if( combineItemEnabled ) {
                        combineItems();
                    }
                }
                checkScrollButtonDisplay();
            }
        });
        
        JLabel moveLabel1 = new JLabel();
        posSplitCheckPanel.add(moveLabel1);
        moveLabel1.setText(core.getLiteral("Move"));
        moveLabel1.setHorizontalAlignment(JLabel.CENTER);
        moveLabel1.setVerticalAlignment(JLabel.CENTER);
        moveLabel1.setFont(fontStandard);
        moveLabel1.setBackground(backColor);
        moveLabel1.setForeground(Color.white);
        moveLabel1.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .27), buttonWidth, (int)(panelHeight * .05));
        
        JLabel moveLabel2 = new JLabel();
        posSplitCheckPanel.add(moveLabel2);
        moveLabel2.setText(core.getLiteral("Items"));
        moveLabel2.setHorizontalAlignment(JLabel.CENTER);
        moveLabel2.setVerticalAlignment(JLabel.CENTER);
        moveLabel2.setFont(fontStandard);
        moveLabel2.setBackground(backColor);
        moveLabel2.setForeground(Color.white);
        moveLabel2.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .3), buttonWidth, (int)(panelHeight * .05));
        
        img = (Image)core.getImage("split_checks_move_right_ON.png");
        Image downImg = (Image)core.getImage("split_checks_move_right_OFF.png");
        ButtonPanel moveRightButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  downImg, fontStandard,"",Color.black);
        posSplitCheckPanel.add(moveRightButton);
        moveRightButton.setBorder(null);
        moveRightButton.setBackground(backColor);
        moveRightButton.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .35), buttonWidth, buttonHeight);
        moveRightButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // The move arrow sends the original list's selection to the check shown on the
                // right.
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });
        
        img = (Image)core.getImage("split_checks_move_left_ON.png");
        downImg = (Image)core.getImage("split_checks_move_left_OFF.png");
        ButtonPanel moveLeftButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  downImg, fontStandard,"",Color.black);
        posSplitCheckPanel.add(moveLeftButton);
        moveLeftButton.setBorder(null);
        moveLeftButton.setBackground(backColor);
        moveLeftButton.setBounds(splitPanelWidth + splitPanelOffset/2, (int)(panelHeight * .35) + buttonHeight + 10 , buttonWidth, buttonHeight);
        moveLeftButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // The move-left arrow returns the right list's selection to the original check,
                // unless an order is being picked.
                if(!isSelectingOrder) {
                    destinationList = 0;
                    moveSelectedItems();
                }
            }
        });

        // Creates the right column before the navigation and Done buttons. Those handlers read
        // nextOrderId and the slot that this call may append to orders.
        createNextCheckList();
        
        img = (Image)core.getImage("changebutton.png");
        String buttonText = core.getLiteral("Previous Check");
        prevCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  fontStandard,buttonText,Color.black);
        posSplitCheckPanel.add(prevCheckButton);
        prevCheckButton.setBorder(null);
        prevCheckButton.setBackground(backColor);
        prevCheckButton.setBounds( (splitPanelWidth+splitPanelOffset)*2 + buttonWidth , (int)(panelHeight * .15), buttonWidth, buttonHeight);
        prevCheckButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( prevCheckButton.isEnabled() && !isSelectingOrder) {
                    // Stepping back keeps all orders and guest counts; only the shown slot changes
                    // before the panel is rebuilt.
                    nextCheckNumber = nextCheckNumber - 1;
                    loadFields();
                }
            }
        });
        
        img = (Image)core.getImage("changebutton.png");
        buttonText = core.getLiteral("Next Check");
        nextCheckButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  fontStandard,buttonText,Color.black);
        posSplitCheckPanel.add(nextCheckButton);
        nextCheckButton.setBorder(null);
        nextCheckButton.setEnabled(true);
        nextCheckButton.setBackground(backColor);
        nextCheckButton.setBounds((splitPanelWidth+splitPanelOffset+buttonWidth)*2 + 20, (int)(panelHeight * .15), buttonWidth, buttonHeight);
        nextCheckButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( nextCheckButton.isEnabled() && !isSelectingOrder) {
                    nextCheckNumber = nextCheckNumber + 1;
                    // A guest counter slot is added only the first time a check number is reached.
                    // The matching order slot is appended by createNextCheckList during the
                    // rebuild.
                    if( guestCounters.size() < nextCheckNumber ) {
                        guestCounters.add(0);
                    }
                    loadFields();
                }
            }
        });
        
        // Check 2 is the first check that can be shown on the right, so Previous is disabled
        // there.
        if(nextCheckNumber == 2) {
            prevCheckButton.setEnabled(false);
        }else{
            prevCheckButton.setEnabled(true);
        }
        
        
        img = (Image)core.getImage("selectOrdersAllUsers.png");
        buttonText = core.getLiteral("Load Order");
        ButtonPanel loadOrderButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  fontStandard,buttonText,Color.black);
        posSplitCheckPanel.add(loadOrderButton);
        loadOrderButton.setBorder(null);
        loadOrderButton.setBackground(backColor);
        loadOrderButton.setEnabled(true);
        loadOrderButton.setBounds(panelWidth - (int)((splitPanelWidth+buttonWidth)/2), (int)(((panelHeight*.1) + splitPanelHeight) - buttonHeight*3.5), buttonWidth, buttonHeight);
        loadOrderButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( !isSelectingOrder) {
                    isSelectingOrder = true;
                    // Clears any earlier pick before opening the core's order selection, so the
                    // waiting thread does not return at once with a stale order.
                    core.setSplitCheckOrder(null);
                    core.loadOrderSelection(false);
                    WaitForSelectedOrder waitForOrder = new WaitForSelectedOrder();
                    waitForOrder.start();
                }
            }
        });
        
        img = (Image)core.getImage("editOrderIdCancel.png");
        buttonText = core.getLiteral("Cancel");
        ButtonPanel cancelButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  fontStandard,buttonText,Color.black);
        posSplitCheckPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setEnabled(true);
        cancelButton.setBounds(panelWidth - (int)((splitPanelWidth+buttonWidth)/2), (int)(((panelHeight*.1) + splitPanelHeight) - buttonHeight*2.25), buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Gives the core the copy taken in showScreen, leaves split mode and hides the
                // panel without saving any check.
                core.setCurrentOrder(orderCopy);
                core.setIsSplitting(false);
                exitScreen();
            }
        });
        
        img = (Image)core.getImage("editOrderIdSave.png");
        buttonText = core.getLiteral("Done");
        ButtonPanel doneButton = new ButtonPanel(this, buttonHeight, buttonWidth, img,  fontStandard,buttonText,Color.black);
        posSplitCheckPanel.add(doneButton);
        doneButton.setBorder(null);
        doneButton.setBackground(backColor);
        doneButton.setEnabled(true);
        doneButton.setBounds(panelWidth - (int)((splitPanelWidth+buttonWidth)/2), (int)(((panelHeight*.1) + splitPanelHeight) - buttonHeight), buttonWidth, buttonHeight);
        doneButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                if( nextCheckButton.isEnabled() && !isSelectingOrder) {
                    if(orders != null){
                        if( orders.size() > (nextCheckNumber-1)) {
                            Order thisOrder = (Order)orders.get(nextCheckNumber-1);
                            if(thisOrder != null) {
                               // Stores whatever the user typed for the shown check's id before
                               // saving. Other checks keep the ids already set on them.
                               thisOrder.orderId = nextOrderId.getText().trim();
                            }
                        }
                    }
                    saveOrders();
                }
            }
        });
        
        posSplitCheckPanel.revalidate();
        posSplitCheckPanel.repaint(); 
        // Runs after revalidate, so the lists' preferred heights reflect their new data.
        checkScrollButtonDisplay();
    }
    
    
    /**
     * Puts an order's line items into a list. Without seats it shows them in the core's
     * master-item order. With seats it groups them by seat and puts a header row (id -1) before
     * each seat group. Seat 0 is headed "Table" and other seats "Seat n".
     */
    private void setListData(JList list, Vector lineItems) {

        list.removeAll();
        if (!core.getShowSeats()) {
            Vector sortedLineItems = core.sortMasterLineItems(lineItems);
            list.setListData(sortedLineItems);

        } else {

            Vector listOfItems = new Vector();

            // Collections.sort reorders the vector passed in, so the order's own line item vector
            // is resorted by seat and itemId as a side effect.
            Collections.sort(lineItems, new SeatSort());
            lineItems = core.sortMasterLineItems(lineItems);

            int seatNumber = 0;
            boolean seatLabelAdded = false;
            int len = lineItems.size();
            for (int i = 0; i < len; i++) {
                LineItem line = (LineItem) lineItems.get(i);
                // Rows with id -1 are headers; skipping them keeps headers from a previous display
                // from being repeated.
                if (line.id != -1) {

                    // Seat numbers are held in the line item's sort field. A new value starts a
                    // new group that still needs its header.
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
     * Shows each list's scroll buttons only when the list's preferred height reaches the visible
     * list height. For example, a 300-pixel list in a 390-pixel area hides both buttons.
     */
    private void checkScrollButtonDisplay() {
         
        int maxListHeight = originalList.getPreferredSize().height;
        if(maxListHeight < splitPanelHeight) {
            originalScrollUp.setVisible(false);
            originalScrollDown.setVisible(false);
        }else{
            originalScrollUp.setVisible(true);
            originalScrollDown.setVisible(true);
        }
        
        maxListHeight = nextCheckList.getPreferredSize().height;
        if(maxListHeight < splitPanelHeight) {
            nextCheckScrollUp.setVisible(false);
            nextCheckScrollDown.setVisible(false);
        }else{
            nextCheckScrollUp.setVisible(true);
            nextCheckScrollDown.setVisible(true);
        }
        
    }
    
    /**
     * Runs on WaitForSelectedOrder once the core holds a picked order. It shows the panel again
     * and rejects an order that is already one of the checks, or that belongs to another server
     * when the user lacks the access flag. Otherwise it places the order's tax-calculated form
     * into the shown check's slot, keeps the rows already on that check, and refreshes counts and
     * the id field.
     */
    private void loadSelectedOrder() {
        
        core.setActiveView(this);
        posSplitCheckPanel.setVisible(true);
        
        Order selectedOrder = core.getSplitCheckOrder();
        // Consumed at once, so the value is not picked up again by a later wait.
        core.setSplitCheckOrder(null);
        
        if(selectedOrder == null) {
            return;
        }
        
        // Check if this order has already been loaded into this split check
        
        int orderLen = orders.size();
        for ( int i = 0; i < orderLen; i ++) {
            Order thisCheckOrder = (Order)orders.get(i);
            // Orders are matched by orderNumber against every slot, the original included.
            if(thisCheckOrder.orderNumber == selectedOrder.orderNumber) {
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order Error");
                String msgText = core.getLiteral("This order has already been loaded.")+"\n\n";
                core.showMessageBox(this,msgText,msgTitle,null);
                return;
            }
        }
        
        // Check if this user is the original order server or has access to open an order for another server
        
        User currentUser = core.getPOSCurrentUser();
        if (!selectedOrder.user.equalsIgnoreCase(currentUser.id)) {
            // Opening another server's order needs the access flag passed to hasAccess. Without
            // it, the user sees a message and nothing changes.
            if (!core.hasAccess(268435456L, false)) {
                isSelectingOrder = false;
                String msgTitle = core.getLiteral("Load Order");
                String msgText = core.getLiteral("You do not have access to open this order for Server") + ": " + selectedOrder.user;
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }
        
        Order calculatedOrder = core.calculateTaxes(selectedOrder);
        
        // Add items on the next check list to the newly loaded order
        
        int len = nextCheckList.getModel().getSize();
        if( len > 0) {
            for ( int i = 0; i < len; i++) {
                LineItem lineItem = (LineItem)nextCheckList.getModel().getElementAt(i);
                // Rows already moved to this check are appended to the loaded order only when
                // their id is below 1000. Other rows on the right list are dropped with the old
                // slot.
                if( lineItem.id < 1000) {
                    calculatedOrder.lineItems.add(lineItem);
                }
            }
        }
        
        // The slot is replaced in place, so check numbers stay aligned with orders indexes.
        orders.remove(nextCheckNumber-1);
        orders.add(nextCheckNumber-1,calculatedOrder);
        
       
        setListData(nextCheckList, calculatedOrder.lineItems);
        
        updateNumberOfChecks();
        updateGuestCounts();
        
        // The loaded order's own id now fills the id field, and the field becomes read-only.
        getNextOrderId();
        isSelectingOrder = false;

    }
        
    /**
     * Builds the right column for check nextCheckNumber: its labels, guest controls, id field,
     * list and scroll buttons. It then shows the slot's order, or appends a new empty order when
     * the slot does not exist yet. Because navigation moves one check at a time, orders.size()
     * equals nextCheckNumber - 1 whenever an order is appended, so it lands in the right slot.
     */
    private void createNextCheckList() {
                
    
        // With the 1000-pixel example, this is 300 + 112 + 30 = 442: past the left list, the
        // middle buttons and two offsets.
        int xOffset = splitPanelWidth + buttonWidth + (splitPanelOffset*2);
        
        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Check #")+""+nextCheckNumber);
        nextCheckLabel.setHorizontalAlignment(JLabel.CENTER);
        nextCheckLabel.setVerticalAlignment(JLabel.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(Color.white);
        nextCheckLabel.setBounds(xOffset , (int)(panelHeight * .05), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        nextCheckLabel = new JLabel();
        posSplitCheckPanel.add(nextCheckLabel);
        nextCheckLabel.setText(core.getLiteral("Guests"));
        nextCheckLabel.setHorizontalAlignment(JLabel.CENTER);
        nextCheckLabel.setVerticalAlignment(JLabel.CENTER);
        nextCheckLabel.setFont(fontStandard);
        nextCheckLabel.setBackground(backColor);
        nextCheckLabel.setForeground(Color.white);
        nextCheckLabel.setBounds(xOffset + ((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .01), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        nextGuestCountText = new JLabel();
        // Needs guestCounters to hold slot nextCheckNumber - 1. showScreen and the Next Check
        // handler ensure it.
        nextGuestCountText.setText(""+guestCounters.get(nextCheckNumber - 1));
        nextGuestCountText.setHorizontalAlignment(JLabel.CENTER);
        nextGuestCountText.setVerticalAlignment(JLabel.CENTER);
        nextGuestCountText.setFont(fontStandard);
        nextGuestCountText.setForeground(Color.white);
        nextGuestCountText.setBounds(xOffset + ((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .05), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        posSplitCheckPanel.add(nextGuestCountText);
        
        ImageTextLabel decrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(decrementLabel);
        decrementLabel.setBounds( xOffset + ((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .0525), (int)(panelWidth * .045), (int)(panelHeight * .0425));
        decrementLabel.setImage((BufferedImage)enableButtonImage);
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontStandard);
        
        decrementLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // These guest buttons read nextCheckNumber when pressed, so they always adjust the
                // shown check.
                incrementGuestCount(nextCheckNumber-1,false);
            }
        });
        
        ImageTextLabel incrementLabel = new ImageTextLabel();
        posSplitCheckPanel.add(incrementLabel);
        incrementLabel.setBounds( xOffset + ((int)(splitCheckPanelWidth/2)) + (int)(splitCheckPanelWidth/3), (int)(panelHeight * .0525), (int)(panelWidth * .045), (int)(panelHeight * .0425));
        incrementLabel.setImage((BufferedImage)enableButtonImage);
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontStandard);
        
        incrementLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                incrementGuestCount(nextCheckNumber - 1,true);
            }
        });
        
        JLabel label = new JLabel();
        posSplitCheckPanel.add(label);
        label.setText(core.getLiteral("Order Id")+":");
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setFont(fontStandard);
        label.setBackground(backColor);
        label.setForeground(Color.white);
        label.setBounds(xOffset, (int)(panelHeight * .125), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        nextOrderId = new JTextField();
        posSplitCheckPanel.add(nextOrderId);
        nextOrderId.setFont(fontStandard);
        nextOrderId.setBorder(null);
        nextOrderId.setOpaque(true);
        nextOrderId.setForeground(Color.black);
        nextOrderId.setBorder(BorderFactory.createEmptyBorder(0,2,0,1));
        nextOrderId.setBounds(xOffset+((int)(splitCheckPanelWidth/2)), (int)(panelHeight * .125), splitCheckPanelWidth/2, (int)(panelHeight * .05));
        
        // It runs before any new order is appended. For a first visit the slot does not exist yet,
        // so the field gets a suggested id and stays editable.
        getNextOrderId();
        
        // Create a border panel to act as the background for the border to a transparent list
        // Place the list into a scroll pane so that it will scroll.
        
        JPanel nextCheckBorderPanel = new JPanel();
        nextCheckBorderPanel.setLayout(new BorderLayout());
        nextCheckBorderPanel.setBackground(panelBackColor);
        nextCheckBorderPanel.setBounds(xOffset, (int)(panelHeight * .2), splitCheckPanelWidth,splitPanelHeight);
        
        nextCheckBorderPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // A press on the background below the rows moves the original list's selection
                // into the shown check.
                destinationList = nextCheckNumber - 1;
                moveSelectedItems();
            }
        });
        
        nextCheckList = new JList();
        nextCheckBorderPanel.add(nextCheckList,BorderLayout.NORTH);
        nextCheckList.setFont(fontStandard);
        nextCheckList.setBackground(panelBackColor);
        nextCheckList.setForeground(textColor);
        nextCheckList.setSelectionBackground(Color.yellow);
        nextCheckList.setCellRenderer(new MyListCellRenderer(this));
        nextCheckList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        nextCheckList.setSelectionModel(new ToggleSelectionModel(nextCheckList));
        
        nextCheckList.addMouseMotionListener(new java.awt.event.MouseMotionListener() {
            
           
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                Point thisPoint = evt.getPoint();
                if( Math.abs(startY - thisPoint.y) > 15) {
                    isDragging = true;
                    orderListPanelDragged("NextCheck",thisPoint.y);
                }
            }

            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
            }
            
        });
        
        nextCheckList.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                isDragging = false;
                Point thisPoint = evt.getPoint();
                startY = thisPoint.y;
            }
        });
        
        nextCheckScroll =  new JScrollPane(nextCheckBorderPanel);
        posSplitCheckPanel.add(nextCheckScroll);
        nextCheckScroll.setBounds(xOffset, (int)(panelHeight * .2), splitCheckPanelWidth,splitPanelHeight);
        nextCheckScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        
        Image img = (Image)core.getImage("scroll_up.png");
        nextCheckScrollUp = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard,"",Color.black);
        posSplitCheckPanel.add(nextCheckScrollUp);
        nextCheckScrollUp.setBorder(null);
        nextCheckScrollUp.setBackground(backColor);
        nextCheckScrollUp.setBounds(xOffset, (int)(panelHeight * .2) + splitPanelHeight + 10 , splitCheckPanelWidth/2 - 5, buttonHeight);
        nextCheckScrollUp.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int top = (int) (viewRectangle.y);
                nextCheckList.scrollRectToVisible(new Rectangle(0, (top - fontHeight - 10), 10, 5));
            }
        });
        
        img = (Image)core.getImage("scroll_down.png");
        nextCheckScrollDown = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard,"",Color.black);
        posSplitCheckPanel.add(nextCheckScrollDown);
        nextCheckScrollDown.setBorder(null);
        nextCheckScrollDown.setBackground(backColor);
        nextCheckScrollDown.setBounds(xOffset+((int)(splitCheckPanelWidth/2)) + 5, (int)(panelHeight * .2) + splitPanelHeight + 10 , splitCheckPanelWidth/2 - 5, buttonHeight);
        nextCheckScrollDown.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                int bottom = (int) (viewRectangle.y + viewRectangle.height);
                nextCheckList.scrollRectToVisible(new Rectangle(0, (bottom + fontHeight), 10, 10));
            }
        });
        
        Order nextCheckOrder = null;
        // An existing slot is shown with its items. Any later visit finds the order appended here,
        // with the id copied from the field.
        if(orders.size() >= (nextCheckNumber)) {
            nextCheckOrder = (Order)orders.get(nextCheckNumber-1);
        }
        
        if( nextCheckOrder == null) {
            nextCheckOrder = new Order();
            Date now = new Date();
            nextCheckOrder.created = new Timestamp(now.getTime());
            nextCheckOrder.user = currentOrder.user;
            nextCheckOrder.displayOnRemote = currentOrder.displayOnRemote;
            nextCheckOrder.carryOut = currentOrder.carryOut;
            // New checks start with autoGratuity set, whatever the original order has.
            nextCheckOrder.autoGratuity = true;
            nextCheckOrder.orderId = nextOrderId.getText().trim();
            nextCheckOrder.table = currentOrder.table;
            orders.add(nextCheckOrder);
        }else{
            if(nextCheckOrder.lineItems != null) {
                setListData(nextCheckList, nextCheckOrder.lineItems);
            }
        }
        
    }
    
    /**
     * Moves the selected rows between the two lists according to destinationList. Header rows are
     * skipped. Each chosen item is appended to the target order's vector, that list is refreshed,
     * and the items are then removed from the source order. Afterwards the check count, scroll
     * buttons and guest counts are refreshed.
     */
    private void moveSelectedItems() {
        
        if( destinationList == 0) {
      
            // Move items from next check list to original
            int [] selectedIndices = nextCheckList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
           
            if( selectedNumber > 0) {
                
                Order originalOrder = (Order)orders.get(0);
                Order sourceOrder = (Order)orders.get(nextCheckNumber-1);
            
                Vector originalOrderItems = originalOrder.lineItems;
                Vector sourceOrderItems = sourceOrder.lineItems;
                
                for( int i = 0;i < selectedNumber; i++ ) {
                    LineItem selectedListItem = (LineItem) nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    // Header rows are not in any order, so only real items are looked up. indexOf
                    // locates the item by equals in the source order.
                    if( selectedListItem.id != -1) {
                        int selectedIndex = sourceOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) sourceOrderItems.get(selectedIndex);
                        originalOrderItems.add(selectedItem);
                    }
                }
                
                // The right list still holds its old model at this point, so the selected indexes
                // used by the removal loop below still point at the chosen rows.
                setListData(originalList,originalOrderItems);
                originalOrder.lineItems = originalOrderItems;
                
                for( int i = selectedNumber - 1; i >= 0; i -- ) {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(selectedIndices[i]);
                    if( selectedListItem.id != -1) {
                        // Items are removed by object, not by index, so the header rows added to
                        // the display do not shift anything in the order's vector.
                        sourceOrderItems.remove(selectedListItem);
                    }
                }
                
                setListData(nextCheckList,sourceOrderItems);
                sourceOrder.lineItems = sourceOrderItems;
                
            }
            
        }else{
            
            // move items from original list to next check list
            int [] selectedIndices = originalList.getSelectedIndices();
            int selectedNumber = selectedIndices.length;
            
            if( selectedNumber > 0){
                Order originalOrder = (Order)orders.get(0);
                Order destinationOrder = (Order)orders.get(destinationList);
                
                Vector originalOrderItems = originalOrder.lineItems;
                Vector destinationOrderItems = destinationOrder.lineItems;
                
                // A check created by createNextCheckList may still have no vector; one is made
                // here and stored on the order below.
                if( destinationOrderItems == null ) {
                    destinationOrderItems = new Vector();
                }
                
                for( int i = 0; i < selectedNumber; i++) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if( selectedListItem.id != -1) {
                        int selectedIndex = originalOrderItems.indexOf(selectedListItem);
                        LineItem selectedItem = (LineItem) originalOrderItems.get(selectedIndex);
                        destinationOrderItems.add(selectedItem);
                    }
                }
                
                // The left list keeps its old model until the removal loop has read its selected
                // rows.
                setListData(nextCheckList,destinationOrderItems);
                destinationOrder.lineItems = destinationOrderItems;
                
                for ( int i = selectedNumber - 1; i >= 0; i --) {
                    LineItem selectedListItem = (LineItem) originalList.getModel().getElementAt(selectedIndices[i]);
                    if( selectedListItem.id != -1) {
                        originalOrderItems.remove(selectedListItem);
                    }
                }
                
                setListData(originalList,originalOrderItems);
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
     * Recomputes the guest count of every check up to the shown one. Empty checks get 0. For other
     * checks, the number of seat changes replaces the stored count when there is at least one. A
     * count that would be 0 becomes 1. For example, seats 0, 0, 1, 1, 3 give 2 seat changes (at 1
     * and at 3), so the count becomes 2. Items only on seat 0 keep the stored count, raised to 1
     * if it was 0.
     */
    private void updateGuestCounts() {
        
        for( int i = 0; i < nextCheckNumber; i ++ ) {
            Order order = (Order)orders.get(i);
            
            if( order.lineItems == null || order.lineItems.isEmpty()) {
                guestCounters.set(i,0);
            }else{
                // Use the number of seats as the guest count when seats are used,
                // otherwise keep at least one guest.
            
                int seatCount = 0;
                int seatNumber = 0;
                int guestCount = (Integer)guestCounters.get(i);
                
                int lineLen = order.lineItems.size();
                for( int j = 0; j < lineLen ; j ++ ) {
                    // Sorting by seat keeps each seat together, so each seat is counted once
                    // however its items were ordered.
                    Collections.sort(order.lineItems,new SeatSort());
                    LineItem lineItem = (LineItem)order.lineItems.get(j);
                    if( lineItem.sort != seatNumber) {
                        seatCount ++;
                        seatNumber = lineItem.sort;
                    }
                }
                
                if( guestCount != seatCount && seatCount != 0) {
                    guestCount = seatCount;
                }
                
                if( guestCount == 0) {
                   guestCount = 1;
                }
                
                guestCounters.set(i,guestCount);
            }
        }
        
        origGuestCountText.setText(""+guestCounters.get(0));
        // Only the two shown counters are refreshed on screen; the other checks' counts wait in
        // guestCounters.
        nextGuestCountText.setText(""+guestCounters.get(nextCheckNumber - 1));
        
    }
    
    /**
     * A check with no line items is not counted. The label therefore shows only the checks that
     * will carry items.
     */
    private void updateNumberOfChecks() {
        
        totalCheckNumber = 0;
        int len = orders.size();
        
        for( int i = 0; i < len ; i++) {
            Order order = (Order)orders.get(i);
            if( order.lineItems != null && !order.lineItems.isEmpty()) {
                totalCheckNumber ++;
            }
        }
        
        numberOfChecksLabel.setText(core.getLiteral("Number of Checks:")+" "+totalCheckNumber);
        
    }
    
    /**
     * Sets the original check's order id and retries the save. saveOrders stops and asks the core
     * for an id when the original check has neither id nor table.
     */
    public void setOrderId( String orderId) {

        int len = orders.size();
        if (len > 0) {
            Order thisOrder = (Order) orders.get(0);
            thisOrder.orderId = orderId;
            saveOrders();
        }

    }

    /**
     * Same as setOrderId, but it supplies the table name instead, which also satisfies saveOrders'
     * first check.
     */
    public void setTable(Table table) {

        int len = orders.size();
        if (len > 0) {
            Order thisOrder = (Order) orders.get(0);
            thisOrder.table = table.name;
            saveOrders();
        }
    }
    
    /**
     * Saves the checks in slot order through the core. It first requires the original check to
     * have an order id or a table. If it has neither, it asks the core for an id, leaves split
     * mode on and returns without saving. Checks whose vector was never created are skipped. The
     * loop stops at the first save the core reports as failed. Only after every save succeeds does
     * it leave split mode, make the original the current order and hide the panel.
     */
    public void saveOrders() {
        
        boolean success = true;
        String result = "";
        Order mainOrder = null;
        
        //Make sure the main order has a order id or table associated
        int len = orders.size();
        if( len > 0) {
            Order thisOrder = (Order)orders.get(0);
            mainOrder = thisOrder;
            if( (thisOrder.orderId == null || thisOrder.orderId.length() == 0)
                    && (thisOrder.table == null || thisOrder.table.length() == 0)) {
                core.setIsSplitting(true);
                core.getOrderId();
                return;
            }
        }
        
        // save the orders
        for( int i = 0; i < len; i ++ ) {
            
            Order thisOrder = (Order)orders.get(i);
            if( thisOrder != null) {
                
                if(thisOrder.lineItems == null ) {
                    continue;
                }
                if( (thisOrder.orderId == null || thisOrder.orderId.length() == 0)
                    && (thisOrder.table == null || thisOrder.table.length() == 0)) {
                    // A check without id or table inherits them from the original, with its slot
                    // index as a suffix. For example, original id "A12" gives "A12-2" for slot 2.
                    thisOrder.orderId = mainOrder.orderId + "-" + i;
                    thisOrder.table = mainOrder.table;
                }
                
                if( thisOrder.lineItems.isEmpty() ) {
                    thisOrder.taxAuthorities = null;    // remove existing tax authorities if there are no line items
                }
                
                // Reads guestCounters at the same index. The counters list is kept at least as
                // long as orders, so the slot exists.
                thisOrder.guestCount = (Integer)guestCounters.get(i);
                
                result = core.saveOrder(thisOrder);
                success = core.checkServerReturnStatus(result, "Save");
                
                if( !success ) {
                    // After a failed save, the orders already saved stay saved and the screen
                    // stays open.
                    break;
                }
                
                // Runs only after the core has reported a successful save of this check.
                core.invoiceVoidedOrder(thisOrder);
                
            }
        }
        
        if(success) {
            core.setIsSplitting(false);
            core.setCurrentOrder(mainOrder);
            exitScreen();
        }
    }
    
    /**
     * Hides the panel and hands control back to the core's default screen. It does not change the
     * split flag or the current order.
     */
    private void exitScreen(){
        posSplitCheckPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    /**
     * Called on each drag past the threshold. The first call records y. The next call compares the
     * two samples and scrolls the named list by a fixed pixel step: upward when the pointer moved
     * down, downward when it moved up. It then pauses 50 ms and clears the sample. Any list name
     * other than "Original" scrolls the next-check list.
     */
    public void orderListPanelDragged(String listName, int y) {
        
        if(dragStart == 0 ){
            dragStart = y;
        }else{
            for ( int i = 0; i < 1; i++) {
                if(dragStart < y) {
                    if( listName.equalsIgnoreCase("Original")){
                        Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                        int top = (int) (viewRectangle.y);
                        originalList.scrollRectToVisible(new Rectangle(0, (top - 71), 10, 5));
                    }else{
                        Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                        int top = (int) (viewRectangle.y);
                        nextCheckList.scrollRectToVisible(new Rectangle(0, (top - 71), 10, 5));
                    }
                }
                if(dragStart > y) {
                    if( listName.equalsIgnoreCase("Original")){
                        Rectangle viewRectangle = originalScroll.getViewport().getViewRect();
                        int bottom = (int) (viewRectangle.y + viewRectangle.height);
                        originalList.scrollRectToVisible(new Rectangle(0, (bottom + 61), 10, 10));
                    }else{
                        Rectangle viewRectangle = nextCheckScroll.getViewport().getViewRect();
                        int bottom = (int) (viewRectangle.y + viewRectangle.height);
                        nextCheckList.scrollRectToVisible(new Rectangle(0, (bottom + 61), 10, 10));
                    }
                }
                try{
                    Thread.currentThread();
                    Thread.sleep(50);
                }catch(InterruptedException ex){
                    core.raiseException(ex);
                }
            }
            dragStart = 0;
        }
        
    }

    
    /**
     * Draws each list row as a SplitCheckItemPanelUK. It also keeps related rows' selection in
     * step with the row being drawn, through the follow-on and redeemable checks.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {
        
        SplitCheckViewUK program = null;
        Color headerColor = new Color(140,190,250);

        MyListCellRenderer(SplitCheckViewUK program) {
            this.program = program;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

            Color background = null;
            LineItem lineItem = (LineItem)value;

            boolean isGroupItem = false;
            // A row counts as a group item when it has a master item and that master, found in the
            // same list, is a bundle.
            if (lineItem.masterItem > 0 && masterIsBundle(list, lineItem.masterItem)) {
                isGroupItem = true;
            }

            // A new panel is built for each row on every repaint.
            SplitCheckItemPanelUK label = new SplitCheckItemPanelUK(program, lineItem, textColor, isGroupItem);

            // Highlight selected items and seat header rows

            if (isSelected) {
                background = Color.yellow;
            } else {
                background = Color.white;
            }

            // With seats shown, header rows keep the header colour even when selected.
            if (core.getShowSeats() && lineItem.id == -1) {
                background = headerColor;
            }

            label.setBackground(background);
            // These calls run during painting and may add or remove selections on the list.
            // checkForFollowOns also refreshes the split and combine controls.
            checkForFollowOns(list, lineItem, isSelected);
            checkForRedeemable(list, lineItem, isSelected, index);

            return (label);

        }

        /**
         * Scans the list for the row whose id equals the master id and returns its bundle flag. It
         * returns false when no row matches.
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
     * Polls the core every 200 ms until an order has been picked, then loads it on this thread. It
     * keeps polling until some order is set.
     */
    public class WaitForSelectedOrder extends Thread{
        
        @Override
        public void run(){
            
            do {
                try{
                    Thread.sleep(200);
                }catch(InterruptedException ex){
                    core.raiseException(ex);
                }
                
            }while( core.getSplitCheckOrder() == null);
            
            loadSelectedOrder();
        }
        
    } 
    
    /**
     * Turns clicks into toggles. Clicking a selected row deselects it; clicking an unselected row
     * adds it and clears the other list, so only one list holds a selection. A click on a seat
     * header applies the same change to every row of that seat. When a press has marked the
     * selection as adjusting, the toggle runs half a second later through SelectionDelay.
     */
    public class ToggleSelectionModel extends DefaultListSelectionModel {
		
        JList theList = null;

        public ToggleSelectionModel(JList thisList) {
            theList = thisList;
        }

        @Override
        public void setSelectionInterval(int index0, int index1) {

            // A toggle that arrives while a delayed one is waiting is dropped.
            if( selectionDelayRunning ) {
                return;
            }
			
            // The first toggle after an adjusting notice is postponed and replayed by
            // SelectionDelay once the flags are cleared.
            if(startSelectionDelay) {
                SelectionDelay delay = new SelectionDelay(this,index0, index1);
                delay.start();
                return;
            }
			
            // No toggling while an order is being picked or while the press has become a drag.
            if(!isSelectingOrder && !isDragging) {
                if (isSelectedIndex(index0)) {
                    super.removeSelectionInterval(index0, index1);
                    selectAllSeatItems(theList, index0, false);
                } else {
                    super.addSelectionInterval(index0, index1);
                    selectAllSeatItems(theList, index0, true);
					
                    // Keeps selections in one list at a time, so move, split and combine never see
                    // both lists selected through clicks.
                    if( theList.equals(originalList)) {
                        nextCheckList.clearSelection();
                    }else{
                        originalList.clearSelection();
                    }
					
                }
            }
        }
		
        @Override
        public void setValueIsAdjusting( boolean isAdjusting) {
            if( isAdjusting && !startSelectionDelay ) {
                startSelectionDelay = true;
            }
        }
    
    }
    
    /**
     * When the row at lineSelected is a seat header, it selects or deselects every row with the
     * same seat number, the header included. For item rows it does nothing. Rows that already
     * match the wanted state are left alone.
     */
    private void selectAllSeatItems( JList list, int lineSelected,  boolean isSelected) {

        LineItem selectedItem = (LineItem) list.getModel().getElementAt(lineSelected);
        if (selectedItem.id != -1) {
            return;
        }
        int len = list.getModel().getSize();

        for (int i = 0; i < len; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.sort == selectedItem.sort) {
                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    list.removeSelectionInterval(i, i);
                }
            }
        }

    }
        
    /**
     * Sleeps 500 ms while marking the delay as running. It then clears both delay flags and
     * replays the postponed toggle on the same model.
     */
    public class SelectionDelay extends Thread {
        ToggleSelectionModel model = null;
        int index0 = 0;
        int index1 = 0;
        
        private SelectionDelay( ToggleSelectionModel listSelectionModel, int index0, int index1 ) {
            this.model = listSelectionModel;
            this.index0 = index0;
            this.index1 = index1;
        }
        
        @Override
        public void run() {
            
            selectionDelayRunning = true;
            
            try {
                Thread.sleep(500);
            }catch(Exception ex) {
                core.raiseException(ex);
            }
            // The flags must be cleared before the replay, or setSelectionInterval would drop or
            // postpone the toggle again.
            startSelectionDelay = false;
            selectionDelayRunning = false;
            
            model.setSelectionInterval(index0, index1);

        }
        
    }
    
    /**
     * Links a row to its master and every follow-on beneath it. A row with no master uses its own
     * id, and a follow-on uses its masterItem. The first row with that id is given the same
     * selection state, and all rows whose master chain leads to it follow. For example, selecting
     * a follow-on of item 7 also selects item 7 and every item whose masterItem is 7 or is one of
     * those items.
     */
    private void checkForFollowOns(JList list, LineItem lineItem, boolean isSelected) {

        if (lineItem.id == -1) {
            return;
        }

        int masterItemKey = 0;
        if (lineItem.masterItem == 0) {
            masterItemKey = lineItem.id;
        } else {
            masterItemKey = lineItem.masterItem;
        }

        int listLen = list.getModel().getSize();

        for (int i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.id == masterItemKey) {

                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    list.removeSelectionInterval(i, i);
                }

                checkForNestedFollowOns(thisItem.id, list, isSelected);
                break;
            }
        }

        // Runs for every item row drawn, so the split and combine buttons track the selection as
        // it changes.
        updateSplitItem();

    }
    
    /**
     * Recursive walk down the master chain. Each row whose masterItem equals masterId gets the
     * selection state, and then its own follow-ons do.
     */
    private void checkForNestedFollowOns(int masterId, JList list, boolean isSelected) {
        
        int listLen = list.getModel().getSize();
        
        for (int i = 0; i < listLen; i++) {
            LineItem thisItem = (LineItem) list.getModel().getElementAt(i);
            if (thisItem.masterItem == masterId) {

                boolean alreadySelected = checkIfSelected(list, i);
                if (isSelected && !alreadySelected) {
                    list.addSelectionInterval(i, i);
                } else if (!isSelected && alreadySelected) {
                    list.removeSelectionInterval(i, i);
                }

                checkForNestedFollowOns(thisItem.id, list, isSelected);
            }
        }
        
    }
    
    /**
     * Deselects a selected row that is loyalty-redeemable and priced at zero, unless both the
     * original check and the shown check have customers with the same code. This keeps such a row
     * from being chosen for a move between customers.
     */
    private void checkForRedeemable(JList list, LineItem lineItem, boolean isSelected, int index) {
        
        if (lineItem.id == -1) {
            return;
        }

        boolean resetSelection = false;
        
        if ( isSelected && lineItem.loyaltyRedeemable && lineItem.price < .0001) {
            Order origOrder = (Order)orders.get(0);
            Order splitOrder = (Order)orders.get(nextCheckNumber-1);
            if(origOrder.customer != null && splitOrder.customer != null) {
                if(!origOrder.customer.code.equals(splitOrder.customer.code)) {
                    resetSelection = true;
                }
            }else{
                resetSelection = true;
            }
        }

        if( resetSelection ) {
            list.removeSelectionInterval(index, index);
        }

    }
    
    /**
     * Linear search of the list's selected indexes for one index.
     */
    private boolean checkIfSelected(JList list, int index) {
        boolean isSelected = false;
        int[] selected = list.getSelectedIndices();
        int len = selected.length;
        for (int i = 0; i < len; i++) {
            if (selected[i] == index) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
    
    /**
     * Adds or removes one guest from the counter at the given slot. The count never goes below 0.
     * Slot 0 updates the original's label; any other slot updates the right-hand label, which
     * shows the current check.
     */
    private void incrementGuestCount( int counter, boolean increment ) {
        
        int guestCount = (Integer)guestCounters.get(counter);
        if(increment) {
            guestCounters.set(counter,++guestCount);
        }else{
            guestCount--;
            if(guestCount < 0) {
                guestCount = 0;
            }
            guestCounters.set(counter,guestCount);
        }
        
        if(counter == 0) {
            origGuestCountText.setText(""+guestCount);
        }else{
            nextGuestCountText.setText(""+guestCount);
        }
    }
    
    /**
     * Recomputes whether Split or Combine is possible from the two lists' selections and redraws
     * the split controls. For example, three selected rows of the same itemId in the original list
     * enable Combine; two rows with different itemIds enable neither.
     */
    private void updateSplitItem() {
        
        splitItemEnabled = false;
        combineItemEnabled = false;
        
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if( nextCheckList != null ) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        
        // If only one item is selected, it can be split
        
        if( originalListSelectCount == 1 || nextCheckListSelectCount == 1) {
            // Exactly one row in either list enables Split, whether or not it is a header row.
            splitItemEnabled = true;
        }
        
        // Check to see if item can be combined as long as they
        // all have the same item id
        
        if( originalListSelectCount > 1) {
            // Header rows are ignored in the itemId comparison. A selection of only headers leaves
            // Combine enabled.
            combineItemEnabled = true;
            String selectedItemId = null;
            for ( int i = 0; i < originalListSelectCount; i ++ ) {
                LineItem selectedListItem = (LineItem)originalList.getModel().getElementAt(originalListselectedIndices[i]);
                if(selectedListItem.id != -1) {
                    if(selectedItemId == null) {
                        selectedItemId = selectedListItem.itemId;
                    }else{
                        if(!selectedItemId.equals(selectedListItem.itemId)) {
                            combineItemEnabled = false;
                            break;
                        }
                    }
                }
            }
        }else{
            if( nextCheckListSelectCount > 1) {
                combineItemEnabled = true;
                String selectedItemId = null;
                for ( int i = 0; i < nextCheckListSelectCount; i ++ ) {
                    LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[i]);
                    if(selectedListItem.id != -1) {
                        if(selectedItemId == null) {
                            selectedItemId = selectedListItem.itemId;
                        }else{
                            if(!selectedItemId.equals(selectedListItem.itemId)) {
                                combineItemEnabled = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        // Update button display
        
        if(splitItemEnabled) {
            decrementSplit.setImage(enableButtonImage);
            if(splitCountText != null ) {
                splitCountText.setForeground(Color.white);
            }
            incrementSplit.setImage(enableButtonImage);
            splitCombineButton.setImage(enableButtonImage);
            splitCombineButton.setText(splitItemText);
           
        }else{
            decrementSplit.setImage(disableButtonImage);
            if(splitCountText != null ) {
                splitCountText.setForeground(Color.lightGray);
            }
            incrementSplit.setImage(disableButtonImage);
            splitCombineButton.setImage(disableButtonImage);
            splitCombineButton.setText(splitItemText);     
        }
        
        // Combine is applied after the split styling, so when it is possible the button always
        // shows the Combine text and the enabled image.
        if( combineItemEnabled ) {
            splitCombineButton.setImage(enableButtonImage);
            splitCombineButton.setText(core.getLiteral("Combine"));
        }
        
        decrementSplit.repaint();
        if(splitCountText != null ) {
            splitCountText.repaint();
        }
        incrementSplit.repaint();
        splitCombineButton.repaint();
        
        
    }
    
    /**
     * Splits the single selected row into splitCount rows with equal quantity. The last new row
     * absorbs any rounding difference, so vatGross and quantity still add up to the originals. New
     * rows take the next line numbers from the order. The list is then redrawn, and the order's
     * items are replaced from the list.
     */
    private void splitItem() {
        
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if( nextCheckList != null ) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        
        if( originalListSelectCount == 1) {
            //split the item from the original list
            Order originalOrder = (Order)orders.get(0);
            
            // The vector is built from the list model, headers included, so the selected index
            // from the list points at the same row here.
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for( int i = 0; i < len; i ++ ) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            
            LineItem selectedListItem = (LineItem)originalOrderItems.get(originalListselectedIndices[0]);
            
            // perItemCost cannot simply be vatGross / splitCount, because if you do this
            // the sum total of vatGross may not equal the original sum total.
            
            double itemTotal = selectedListItem.vatGross;
            double itemQuantity = selectedListItem.quantity;
            
            
            int splitCount = Integer.valueOf(splitCountText.getText());
            // The per-row amount is rounded to cents. For vatGross 10.00 split 3 ways: 10 / 3 =
            // 3.333..., so perItemCost is 3.33.
            double perItemCost = ((Math.round((itemTotal / splitCount)*100)/100.0));
            
            // The selected row becomes the first share. With quantity 1 and price 10, its quantity
            // is 0.333... and its vatGross is round(333.33) / 100 = 3.33.
            selectedListItem.quantity = selectedListItem.quantity / splitCount;
            selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price)*100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            
            double splitItemTotal = selectedListItem.vatGross;
            double splitItemQuantity = selectedListItem.quantity;
            
            for( int i = 1; i < splitCount; i ++) {
                // Each extra share starts from the selected row's XML, so it carries the already
                // reduced quantity and vatGross. It gets a fresh line number and a created time
                // offset by i.
                LineItem newLineItem = new LineItem(selectedListItem.toXml());
                newLineItem.id = originalOrder.nextLineNumber++;
                newLineItem.created = new Date().getTime() + i;
                splitItemTotal = splitItemTotal + perItemCost;
                splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                
                if( i == (splitCount - 1) ) {
                    // Continuing the example: 3.33 + 3.33 + 3.33 = 9.99 against 10.00, so the last
                    // share gets the 0.01 difference and becomes 3.34. Differences within 0.0001
                    // are ignored.
                    double totalDiff = (itemTotal - splitItemTotal);
                    if(totalDiff < -.0001 || totalDiff > .0001) {
                        newLineItem.vatGross = newLineItem.vatGross + totalDiff;
                    }
                    double quantityDiff = (itemQuantity - splitItemQuantity);
                    if(quantityDiff < -.0001 || quantityDiff > .0001) {
                        newLineItem.quantity = newLineItem.quantity + quantityDiff;
                    }
                }
                
                originalOrderItems.add(newLineItem);
            }
            
            setListData(originalList,originalOrderItems);
            // The order's items are replaced by the list's rows in display order, with the header
            // rows left out.
            updateOrderLineItems(originalOrder, originalOrderItems);
            
        }else{
            if( nextCheckListSelectCount == 1) {
                //split the item from the next check list
                
                LineItem selectedListItem = (LineItem)nextCheckList.getModel().getElementAt(nextCheckListselectedIndices[0]);
                
                double itemTotal = selectedListItem.vatGross;
                double itemQuantity = selectedListItem.quantity;
                
                int splitCount = Integer.valueOf(splitCountText.getText());
                double perItemCost = ((Math.round((itemTotal / splitCount)*100)/100.0));
                
                // The right list's branch works the same way on the shown check's order, with the
                // same rounding and last-share correction.
                selectedListItem.quantity = selectedListItem.quantity / splitCount;
                selectedListItem.vatGross = Math.round((selectedListItem.quantity * selectedListItem.price)*100)/100.0;
                selectedListItem.changedPrice = core.getPOSCurrentUser().id;
                
                Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
                Vector sourceOrderItems = new Vector();
                int len = nextCheckList.getModel().getSize();
                for( int i = 0; i < len; i ++ ) {
                    LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                    sourceOrderItems.add(listItem);
                }
                
                double splitItemTotal = selectedListItem.vatGross;
                double splitItemQuantity = selectedListItem.quantity;
                for( int i = 1; i < splitCount; i ++) {
                    LineItem newLineItem = new LineItem(selectedListItem.toXml());
                    newLineItem.id = sourceOrder.nextLineNumber++;
                    newLineItem.created = new Date().getTime() + i;
                    splitItemTotal = splitItemTotal + perItemCost;
                    splitItemQuantity = splitItemQuantity + newLineItem.quantity;
                    
                    if( i == (splitCount - 1) ) {
                        double totalDiff = (itemTotal - splitItemTotal);
                        if(totalDiff < -.0001 || totalDiff > .0001) {
                            newLineItem.vatGross = newLineItem.vatGross + totalDiff;
                        }
                        double quantityDiff = (itemQuantity - splitItemQuantity);
                        if(quantityDiff < -.0001 || quantityDiff > .0001) {
                            newLineItem.quantity = newLineItem.quantity + quantityDiff;
                        }
                    }
            
                    sourceOrderItems.add(newLineItem);
                }
            
                setListData(nextCheckList,sourceOrderItems);
                updateOrderLineItems(sourceOrder,sourceOrderItems);
                
            }
        }
 
    }
    
    /**
     * Merges the selected rows of one list into the first selected row. That row takes the summed
     * vatGross, the summed quantity (to thousandths) and a price of total divided by quantity (to
     * cents). Each other selected row is marked void and not printed, and is either zeroed in
     * place or offset by a negative copy. For example, two rows of vatGross 5 and quantity 1
     * become one row with vatGross 10, quantity 2 and price 5.00.
     */
    private void combineItems() {
      
        int[] originalListselectedIndices = originalList.getSelectedIndices();
        int originalListSelectCount = originalListselectedIndices.length;
        
        int[] nextCheckListselectedIndices = null;
        int nextCheckListSelectCount = 0;
        if( nextCheckList != null ) {
            nextCheckListselectedIndices = nextCheckList.getSelectedIndices();
            nextCheckListSelectCount = nextCheckListselectedIndices.length;
        }
        
        if( originalListSelectCount > 1) {
            //combine items from original list
            
            Order originalOrder = (Order)orders.get(0);
            
            Vector originalOrderItems = new Vector();
            int len = originalList.getModel().getSize();
            for( int i = 0; i < len; i ++ ) {
                LineItem listItem = (LineItem) originalList.getModel().getElementAt(i);
                originalOrderItems.add(listItem);
            }
            
            double combinedTotal = 0;
            double combinedQuantity = 0;
            
            for( int i = 0; i < originalListSelectCount; i++) {
                // Indexes come from the list, and the vector was built from the list model, so
                // both refer to the same rows.
                LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                combinedTotal = combinedTotal + selectedListItem.vatGross;
                combinedQuantity = combinedQuantity + selectedListItem.quantity;
            }
            
            LineItem selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[0]);
            selectedListItem.vatGross = combinedTotal;
            selectedListItem.quantity = Math.round((combinedQuantity *1000)) / 1000.0;
            selectedListItem.price = Math.round((combinedTotal/combinedQuantity)*100)/100.0;
            selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            
            // void the other selected items and create a minus line item to remove the void later if needed
            for( int i = 1; i < originalListSelectCount; i++) {
                selectedListItem = (LineItem) originalOrderItems.get(originalListselectedIndices[i]);
                selectedListItem.status = "V";
                selectedListItem.doNotPrint = true;
                // Rows with id above 1000 that lie more than 1000 away from orderNumber * 1000
                // have their amounts zeroed. All other rows keep their amounts and get a negated
                // copy. For example, with orderNumber 5, id 1003 gives 5000 - 1003 = 3997, so it
                // is zeroed; id 5002 gives -2, so a negative copy is added.
                if( selectedListItem.id > 1000 && (originalOrder.orderNumber * 1000 - selectedListItem.id > 1000 
                    || originalOrder.orderNumber * 1000 - selectedListItem.id < -1000) ) {
                    selectedListItem.quantity = 0;
                    selectedListItem.total = 0;
                    selectedListItem.vatTax1 = 0;
                    selectedListItem.vatTax2 = 0;
                    selectedListItem.vatGross = 0;
                }else{
                    // The copy negates quantity, total and both taxes and vatGross, so the voided
                    // row and its copy sum to zero on the check.
                    LineItem voidLineItem = new LineItem(selectedListItem.toXml());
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
            
            setListData(originalList,originalOrderItems);
            updateOrderLineItems(originalOrder, originalOrderItems);
         
        }else{
            if( nextCheckListSelectCount > 1) {
                //combine the items from the next check list
                
                Order sourceOrder = (Order)orders.get(nextCheckNumber - 1);
                Vector sourceOrderItems = new Vector();
                int len = nextCheckList.getModel().getSize();
                for( int i = 0; i < len; i ++ ) {
                    LineItem listItem = (LineItem) nextCheckList.getModel().getElementAt(i);
                    sourceOrderItems.add(listItem);
                }
                
                double combinedTotal = 0;
                double combinedQuantity = 0;
                
                for( int i = 0; i < nextCheckListSelectCount; i++) {
                    LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                    combinedTotal = combinedTotal + selectedListItem.vatGross;
                    combinedQuantity = combinedQuantity + selectedListItem.quantity;
                }
            
                LineItem selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[0]);
                selectedListItem.vatGross = combinedTotal;
                selectedListItem.quantity = Math.round((combinedQuantity *1000)) / 1000.0;
                selectedListItem.price = Math.round((combinedTotal/combinedQuantity)*100)/100.0;
                selectedListItem.changedPrice = core.getPOSCurrentUser().id;
            
                // void the other selected items and create minus line items to remove the void later if needed
                for( int i = 1; i < nextCheckListSelectCount; i++) {
                    selectedListItem = (LineItem) sourceOrderItems.get(nextCheckListselectedIndices[i]);
                    selectedListItem.status = "V";
                    selectedListItem.doNotPrint = true;
                    if( selectedListItem.id > 1000 && (sourceOrder.orderNumber * 1000 - selectedListItem.id > 1000 
                        || sourceOrder.orderNumber * 1000 - selectedListItem.id < -1000) ) {
                        selectedListItem.quantity = 0;
                        selectedListItem.total = 0;
                        selectedListItem.vatTax1 = 0;
                        selectedListItem.vatTax2 = 0;
                        selectedListItem.vatGross = 0;
                    }else{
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
                
                setListData(nextCheckList,sourceOrderItems);
                updateOrderLineItems(sourceOrder,sourceOrderItems);
                
            }
        }

    }
    
    /**
     * Replaces the contents of the order's existing vector with the given rows, in that order,
     * without the header rows. The vector object itself is kept, so other holders of it see the
     * change.
     */
    private void updateOrderLineItems(Order order,Vector lineItems){
        
        order.lineItems.clear();
        int len = lineItems.size();
        for( int i = 0; i < len; i ++ ) {
            LineItem lineItem = (LineItem) lineItems.get(i);
            if(lineItem.id != -1)
            order.lineItems.add(lineItem);
        }
        
    }
    
    /**
     * Fills the right id field. If the shown slot already has an order with a non-empty id, that
     * id is shown read-only. Otherwise the field suggests the original id plus "-" and the slot
     * index, and stays editable. For example, original "A12" on check 2 suggests "A12-1".
     */
    private void getNextOrderId() {
        
        String orderId = "";
        if(orders != null) {
            if( orders.size() > (nextCheckNumber - 1 )) {
                Order thisOrder = (Order)orders.get(nextCheckNumber - 1);
                if( thisOrder != null ){
                    if(!thisOrder.orderId.isEmpty()){
                        orderId = thisOrder.orderId;
                    }
                }    
            }
        }
        
        if(orderId.isEmpty()){
            nextOrderId.setText(currentOrder.orderId + "-"+(nextCheckNumber-1));
            nextOrderId.setEnabled(true);
        }else{
            nextOrderId.setText(orderId);
            nextOrderId.setEnabled(false);
        }
        
    }
    
    /**
     * Orders line items by seat number (the sort field), then by itemId. Nulls, objects of another
     * class and rows without itemId compare as equal.
     */
    class SeatSort implements Comparator {

        @Override
        public int compare(Object first, Object second) {

            int result = 0;

            if (first == null || second == null || first.getClass() != LineItem.class || second.getClass() != LineItem.class || ((LineItem) first).itemId == null || ((LineItem) second).itemId == null) {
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

            return result;
        }
    }

    /**
    * This method is called from within the constructor to initialize the form.
    */

    private void initComponents() {

        // The frame is disposed on close, has no decorations and cannot be resized; packing only
        // gives it a size.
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
     * Ends the whole Java process.
     */
    @Override
    public void abort() { System.exit(0);}  
    
    
    //------------------------------------------------------------------
    //  ------------------   E V E N T   C L A S S E S -----------------
    //------------------------------------------------------------------

    public class ProcessThread extends Thread {
        
        /**
         * Polls every 200 ms until the core reports a socket connection and a main module. It then
         * lays out the screen on this thread.
         */
        @Override
        public void run() {
			
            do {
                
                Thread thread = new Thread();
                
                try{
                    // Thread.sleep is static, so this pauses the running ProcessThread, not the
                    // new Thread object.
                    thread.sleep( 200 );
                }catch( java.lang.InterruptedException ex ) {
                    core.raiseException(ex);
                }
            }while ( !(core.getSocketConnection() && core.getPOSMainModule() != null));
			
            // Runs once the core is ready. isLoaded becomes true only when this returns.
            startProcessing();
            
        }
        
    }
    
}
