/*
 * Shows open orders as a sortable, striped list inside a panel supplied by TorleNorCore, and acts
 * on the order the user presses. initialize stores the core and images, then starts ProcessThread,
 * which waits for a connection before startProcessing builds colors, font and panel bounds from
 * the parameter table. Each output(action) call resets sort and filter state and shows a
 * WorkingScreen, while loadData fetches order XML, parses it into Order objects and calls
 * loadFields. loadFields filters and sorts allOrders into tableOrders and rebuilds the headers,
 * list and buttons from scratch. Every header or button press changes shared state and calls
 * loadFields again.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.LoadDataWorker;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.TableOrderPanel;

import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The JFrame itself only hosts mainPanel from the generated form; startProcessing moves mainPanel
 * into the panel the core returns from getPOSTablesListViewPanel, and that panel is what the user
 * actually sees.
 */
public class TablesListView extends JFrame implements TorleNorObject, TorleNorGui {

    TorleNorCore core = null;
    POSSocketConnector conn = null;
    Hashtable parameters = null;
    /**
     * Read in startProcessing only for its size, to which the Top, Left, Width and Height
     * percentages are applied.
     */
    JFrame posMainFrame = null;
    JPanel posTablesListViewPanel = null;
    /**
     * These three panels are replaced with new instances on every loadFields call; the top and
     * bottom border strips take 7% and 10% of mainPanel's height.
     */
    JPanel tableListPanel = null;
    JPanel topBorderPanel = null;
    JPanel bottomBorderPanel = null;

    /**
     * Public, like the text and background colors and the check images, and this view is passed to
     * each TableOrderPanel; set once in startProcessing.
     */
    public Font fontStandard = null;
    public Color textColor = null;
    public Color backColor = null;
    /**
     * Inverse of backColor, computed channel by channel in startProcessing.
     */
    Color selectColor = null;
    Color borderColor = null;
    /**
     * Background of even-indexed list rows; defaults to the background color when StripeColor is
     * absent.
     */
    Color stripeColor = null;
    /**
     * Background of the selected list row in TableOrderCellRenderer.
     */
    Color buttonColor = null;
    Color buttonTextColor = Color.BLACK;
    /**
     * Filled from mainPanel's size in loadFields; columnWidth is panelWidth divided by 7.85 and
     * sets every header label width.
     */
    public int panelWidth = 0;
    public int panelHeight = 0;
    public int columnWidth = 0;
    /**
     * Set true only at the end of startProcessing, after colors, font and panel bounds exist.
     */
    boolean isLoaded = false;

    /**
     * Created in output and disposed at the end of loadData, or in output when it reports
     * programCanceled.
     */
    WorkingScreen working = null;

    Image selectedImage = null;
    Image unselectedImage = null;
    Image sortDownImage = null;
    Image sortUpImage = null;
    public Image checkImage = null;
    public Image fireImage = null;

    /**
     * True lists every order in allOrders; false keeps only orders whose user matches
     * currentServer, compared ignoring case.
     */
    boolean showAllOrders = false;
    /**
     * The current user's id when that user is a server, otherwise empty; when empty, no server
     * button is drawn.
     */
    String currentServer = "";
    /**
     * Holds every parsed Order, while tableOrders is the filtered and sorted copy handed to the
     * JList through setListData.
     */
    ArrayList allOrders = null;
    Vector tableOrders = null;
    JPanel listBorderPanel = null;
    JList tableOrdersList = null;
    JScrollPane tableOrdersScroll = null;
    
    /**
     * The action passed to output, or "Load", "Fire" or "Print" from the bottom buttons;
     * setOrderSelected dispatches on it, ignoring case.
     */
    String selectedAction = "";
    /**
     * Column key matched by sortTableOrders and showSortByImage; sortDown flips when the same
     * header is pressed twice in a row.
     */
    String sortBy = "";
    /**
     * When true, names, order ids, guest counts and totals run ascending, times run newest first,
     * and fired or printed orders come first.
     */
    boolean sortDown = true;

    /**
     * Creates new form TablesListView
     */
    public TablesListView() {
        // The form code only creates mainPanel; real sizing and colors are applied later by
        // startProcessing, once the core is available.
        initComponents();
        pack();
    }
    
    @Override
    public void output(String action) {
        // Blocks automatic log-off while this screen is up; exitScreen releases it again.
        core.setBlockAutoLogOff(true);
        core.setActiveView(this);
        core.allTabViewsTurnedOff();
        
        listBorderPanel = null;
        tableOrdersList = null;
        tableOrdersScroll = null;

        // Every visit starts sorted by table name in the down direction, whatever was chosen on
        // the previous visit.
        selectedAction = action;
        sortBy = "TableName";
        sortDown = true;
        
        // Servers first see only their own orders and get a server button; any other user starts
        // with all orders and no server button.
        User currentUser = core.getPOSCurrentUser();
        if (currentUser.isServer)   {
            showAllOrders = false;
            currentServer = currentUser.id;
        }
        else    {
            showAllOrders = true;
            currentServer = "";
        }

        // The working screen is given this view as its program; loadData disposes it once the
        // orders are loaded and the list is built.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        // LoadDataWorker is given this view as caller and started before the working screen is
        // made visible.
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setVisible(true);

        // programCanceled is read from the working screen after it has been shown; when set, the
        // screen is disposed and exitScreen hides this view and returns to the default screen.
        if (working.programCanceled) {
            working.dispose();
            exitScreen();
        }

        posTablesListViewPanel.setVisible(true);

        core.resetLastAction();
    }

    @Override
    public int getModuleType() {
        return 8;
    }
    @Override
    public boolean isLoaded()   {
        return isLoaded;
    }
    @Override
    public void displayScreen() {
    }
    /**
     * The connector is taken from core.getServerConnector in initialize, so this setter ignores
     * its argument.
     */
    @Override
    public void setSocketConnector(POSSocketConnector conn)  {
    }
    @Override
    public void setLiteralsTable(Hashtable table)   {
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        conn = core.getServerConnector();
        this.parameters = parameters;

        // Images are looked up by name through the core: the selected and unselected images mark
        // the active button, the arrows mark the sort column, and the yellow and green checks are
        // public fields reachable through this view.
        selectedImage = core.getImage("selectedButton.png");
        unselectedImage = core.getImage("unselectedButton.png");
        sortDownImage = core.getImage("arrowDown.png");
        sortUpImage = core.getImage("arrowUp.png");
        fireImage = core.getImage("checkYellow.png");
        checkImage = core.getImage("checkGreen.png");

        // Setup that needs the main frame and module is handed to a background thread, so
        // initialize returns at once.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Polls every 200 ms until the core reports both a socket connection and a main module, then
     * runs startProcessing on this same background thread.
     */
    public class ProcessThread extends Thread {

        public void run() {
            do {
                Thread processing = new Thread();
                try {
                    // sleep is static, so this pauses the ProcessThread itself; an interruption is
                    // passed to core.raiseException and the loop checks again.
                    processing.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    private void startProcessing() {
        // This is used to process all input from the screen parameters.
        //  Generally, background color, button color, text color...
        //  fonts would all be processed here before displaying the screen.
        String pageTop = (String) parameters.get("Top");
        // Top, Left, Width and Height are percentages of the main frame size; missing or empty
        // values default to 10, 10, 60 and 80.
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "10";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "60";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }
        int red, green, blue;

        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#220000";
        }
        // Colors are read as "#RRGGBB", with characters 1-2, 3-4 and 5-6 parsed as hex. The
        // default "#220000" gives red 34, green 0 and blue 0, so selectColor becomes 221, 255,
        // 255. A value without the leading character or shorter than seven characters throws here.
        red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
        selectColor = new Color((255 - red), (255 - green), (255 - blue));

        String fontName = (String) parameters.get("FontName");
        // "N/A" counts as unset for the font values, unlike the hex color parameters, which fall
        // back only when null or empty.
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
        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }
        // The style name becomes the int style argument of Font; the size must be a whole number,
        // or Integer.valueOf throws.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        this.fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));

        String borderColorParm = (String) parameters.get("BorderColor");
        if (borderColorParm == null || borderColorParm.length() == 0) {
            borderColorParm = "#000000";
        }
        red = Integer.valueOf(borderColorParm.substring(1, 3), 16);
        green = Integer.valueOf(borderColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(borderColorParm.substring(5, 7), 16);
        borderColor = new Color(red, green, blue);

        String stripeColorParm = (String) parameters.get("StripeColor");
        if (stripeColorParm == null || stripeColorParm.length() == 0) {
            // Without its own value, the stripe color equals the background, so unselected rows
            // show no visible striping.
            stripeColorParm = backgroundColor;
        }
        red = Integer.valueOf(stripeColorParm.substring(1, 3), 16);
        green = Integer.valueOf(stripeColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(stripeColorParm.substring(5, 7), 16);
        stripeColor = new Color(red, green, blue);

        String textColorParm = (String) parameters.get("TextColor");
        if (textColorParm == null || textColorParm.length() == 0) {
            textColorParm = "#00ff00";
        }
        red = Integer.valueOf(textColorParm.substring(1, 3), 16);
        green = Integer.valueOf(textColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(textColorParm.substring(5, 7), 16);
        textColor = new Color(red, green, blue);

        String buttonColorParm = (String) parameters.get("ButtonColor");
        if (buttonColorParm == null || buttonColorParm.length() == 0) {
            buttonColorParm = "#00ff00";
        }

        // Unlike the hex colors, this one goes through ScreenUtilities.translateColor, and any
        // exception leaves it black.
        String parameter = (String) parameters.get("ButtonTextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                buttonTextColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                buttonTextColor = Color.BLACK;
            }
        }

        red = Integer.valueOf(buttonColorParm.substring(1, 3), 16);
        green = Integer.valueOf(buttonColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(buttonColorParm.substring(5, 7), 16);
        buttonColor = new Color(red, green, blue);

        posMainFrame = core.getPOSMainFrame();

        Dimension screenSize = posMainFrame.getSize();
        // Integer arithmetic, multiplying before dividing. With a 1000 by 800 frame and the
        // defaults, the panel lands at 100,80 and is 600 by 640.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        posTablesListViewPanel = core.getPOSTablesListViewPanel();
        posTablesListViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        mainPanel.setBackground(backColor);
        // mainPanel is inset 2 pixels and is 4 pixels shorter than the holding panel, but keeps
        // its full width.
        mainPanel.setBounds(2, 2, paneWidth, paneHeight-4);
        mainPanel.setOpaque(true);

        // A Swing component has only one parent, so adding mainPanel here takes it out of this
        // frame's content pane. The panel stays hidden until output shows it.
        posTablesListViewPanel.add(mainPanel);
        posTablesListViewPanel.setVisible(false);

        isLoaded = true;
        // Registers this view with the core only after setup is complete, so isLoaded is already
        // true when the core sees it.
        core.setPOSTablesListViewModule(this);
    }

    /**
     * Rebuilds everything inside mainPanel: it refilters and resorts the orders, then lays out
     * header labels, the list in a scroll pane, and the bottom buttons. Header presses, filter
     * buttons and action buttons all call it again, so every widget and listener lasts only until
     * the next call. It needs startProcessing to have set the font and colors, and allOrders to be
     * set.
     */
    private void loadFields()   {
        listBorderPanel = null;
        tableOrdersList = null;
        tableOrdersScroll = null;
        
       // Get font information...
        JLabel label = new JLabel();
        // The standard font's line height sets the header label height, the vertical offset of the
        // header text and the row height estimate used for scrolling.
        FontMetrics fm = label.getFontMetrics(fontStandard);
        int lineHeight = fm.getHeight();
        
        loadTableOrdersList();
        
        mainPanel.removeAll();
        
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();
        // Header widths are fractions of this unit. With panelWidth 700, columnWidth is 89, so
        // Table # and Server get 133 pixels each, Guests 80, Order ID 89, and Time Open, Fire,
        // Check and Total 71 each.
        columnWidth = (int)(panelWidth/7.85);
        
        int leftOffset = 10;
        int topOffset = 0;
        
        tableListPanel = new JPanel();
        mainPanel.add(tableListPanel);
        tableListPanel.setLayout(null);
        tableListPanel.setBounds(0, 0, panelWidth, panelHeight);
        tableListPanel.setBackground(backColor);
        tableListPanel.setVisible(true);
        
        bottomBorderPanel = new JPanel();
        tableListPanel.add(bottomBorderPanel);
        bottomBorderPanel.setLayout(null);
        bottomBorderPanel.setBackground(borderColor);
        // The bottom strip covers the last 10% of the height and the top strip the first 7%. With
        // panelHeight 400 they are 40 and 28 pixels, leaving 332 for the list.
        bottomBorderPanel.setBounds(0, (int)(panelHeight*(0.90)), panelWidth, (int)(panelHeight*(0.10)));
        bottomBorderPanel.setVisible(true);
        
        topBorderPanel = new JPanel();
        tableListPanel.add(topBorderPanel);
        topBorderPanel.setLayout(null);
        topBorderPanel.setBackground(borderColor);
        topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight*(0.07)));
        topBorderPanel.setVisible(true);
        
        topBorderPanel.removeAll();
        // Places the header text 5 pixels above the bottom edge of the top strip; with a 28-pixel
        // strip and a 15-pixel line, y is 8.
        topOffset = (topBorderPanel.getHeight() - lineHeight) - 5;
        
        // Add the top border labels...
        label = new JLabel();
        topBorderPanel.add(label);
        String labelText = core.getLiteral("Table #");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        // Each header label sorts by its column when pressed. setSortByName rebuilds the screen,
        // so these listeners never outlive one loadFields call.
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*1.5), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("TableName");
            }
        });
        
        // Draws the arrow only if this column is the current sort key.
        showSortByImage("TableName", labelText, leftOffset, fm);
        
        // The 10-pixel left margin is taken back here, so the Server column starts exactly 1.5
        // units in; with columnWidth 89 it starts at 133.
        leftOffset += (int)(columnWidth*1.5)-10;
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Server");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*1.5), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("Server");
            }
        });
        
        showSortByImage("Server", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*1.5);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Time");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        // Time and Open are stacked as two lines in one column, a line apart, and both sort by
        // TimeOpen; the arrow is placed after the Open text.
        label.setBounds(leftOffset, (topOffset-lineHeight)+5, (int)(columnWidth*0.8), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("TimeOpen");
            }
        });
        
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Open");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset+5, (int)(columnWidth*0.8), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("TimeOpen");
            }
        });
        
        showSortByImage("TimeOpen", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*0.8);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Guests");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*0.9), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("Guests");
            }
        });
        
        showSortByImage("Guests", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*0.9);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Fire");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*0.8), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("Fire");
            }
        });
        
        showSortByImage("Fire", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*0.7);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Order ID");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*1.0), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("OrderID");
            }
        });
        
        showSortByImage("OrderID", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*1.0);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Check");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*0.8), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("Check");
            }
        });
        
        showSortByImage("Check", labelText, leftOffset, fm);
        
        leftOffset += (int)(columnWidth*0.8);
        label = new JLabel();
        topBorderPanel.add(label);
        labelText = core.getLiteral("Total");
        label.setText(labelText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setBackground(borderColor);
        label.setForeground(Color.gray);
        label.setBounds(leftOffset, topOffset, (int)(columnWidth*0.8), lineHeight);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setSortByName("Total");
            }
        });
        
        showSortByImage("Total", labelText, leftOffset, fm);
        
 // Set up list area...
        if (listBorderPanel == null)    {
            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
        }
        
        if (tableOrdersList == null)    {
            tableOrdersList = new JList();
            // The list sits at the top of a BorderLayout panel, and that panel, not the list, is
            // the scroll pane's view.
            listBorderPanel.add(tableOrdersList, BorderLayout.NORTH);
            tableOrdersList.setFont(fontStandard);
            tableOrdersList.setBackground(backColor);
            tableOrdersList.setForeground(textColor);
            tableOrdersList.setCellRenderer(new TableOrderCellRenderer(this));
            // A press hands the JList's selected Order to setOrderSelected, which checks access
            // and carries out the current action.
            tableOrdersList.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    Order thisOrder = (Order)tableOrdersList.getSelectedValue();
                    setOrderSelected(thisOrder);
                }
            });
            
            tableOrdersScroll = new JScrollPane(listBorderPanel);
            // Both scroll bars are hidden; scrolling happens only through the scroll buttons built
            // further down.
            tableOrdersScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            tableOrdersScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            tableListPanel.add(tableOrdersScroll);
            tableOrdersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
            tableOrdersScroll.getViewport().setViewPosition(new Point(0, 0));
        }
        
        // tableOrders was just rebuilt by loadTableOrdersList, so the list shows the filtered and
        // sorted orders.
        if (tableOrders != null)    {
            tableOrdersList.removeAll();
            tableOrdersList.setListData(tableOrders);
        }
        
        // Now set up the bottom border...
        leftOffset = 5;
        // Nine button slots fit across the bottom strip. Buttons are three quarters of the strip
        // high and centered, so a 40-pixel strip gives 30-pixel buttons at y 5.
        int buttonWidth = bottomBorderPanel.getWidth()/9;
        int buttonHeight = (int)(bottomBorderPanel.getHeight()*0.75);
        topOffset = (bottomBorderPanel.getHeight() - buttonHeight) / 2;
        
        bottomBorderPanel.removeAll();
        
        ButtonPanel allOrdersButton = null;
        labelText = core.getLiteral("All");
        if (showAllOrders)  {
            allOrdersButton = new ButtonPanel(this, buttonWidth, buttonHeight, selectedImage, fontStandard, labelText, Color.black);
        }
        else    {
            allOrdersButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, fontStandard, labelText, Color.black);
        }
        bottomBorderPanel.add(allOrdersButton);
        allOrdersButton.setBorder(null);
        allOrdersButton.setBackground(borderColor);
        allOrdersButton.setLocation(leftOffset, topOffset);
        // Switching to all orders needs the same access check that setOrderSelected applies to
        // other servers' orders; without it, a message box explains and the view stays as it is.
        allOrdersButton.addMouseListener(new MouseAdapter()  {
            public void mousePressed(MouseEvent e) {
                if (core.hasAccess(268435456L, false)) {
                    showAllOrders = true;
                    loadFields();
                }
                else    {
                    String msgTitle = core.getLiteral("Show All User Orders");
                    String msgText = core.getLiteral("You do not have access to Load All Orders.");
                    core.showMessageBox(null, msgText, msgTitle, null);
                }
            }
        });
        
        // Only a server gets this button. It shows the server id and switches back to that
        // server's own orders without any access check.
        if (!currentServer.isEmpty())   {
            leftOffset += buttonWidth+5;
            ButtonPanel serverButton = null;
            labelText = currentServer;
            if (!showAllOrders)  {
                serverButton = new ButtonPanel(this, buttonWidth, buttonHeight, selectedImage, fontStandard, labelText, Color.black);
            }
            else    {
                serverButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, fontStandard, labelText, Color.black);
            }
            bottomBorderPanel.add(serverButton);
            serverButton.setBorder(null);
            serverButton.setBackground(borderColor);
            serverButton.setLocation(leftOffset, topOffset);
            serverButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    showAllOrders = false;
                    loadFields();
                }
            });
        }
        
        leftOffset += buttonWidth+20;
        labelText = core.getLiteral("Table View");
        // Uses the two-image ButtonPanel constructor, is never marked by the current action, and
        // hands selectedAction to core.showTablesView when pressed.
        ButtonPanel tableViewButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, selectedImage, fontStandard, labelText, Color.black);
        bottomBorderPanel.add(tableViewButton);
        tableViewButton.setBorder(null);
        tableViewButton.setBackground(borderColor);
        tableViewButton.setLocation(leftOffset, topOffset);
        tableViewButton.addMouseListener(new MouseAdapter()  {
            public void mousePressed(MouseEvent e) {
                core.showTablesView(selectedAction);
            }
        });
        
        leftOffset += buttonWidth+20;
        // While the core is splitting, Load, Fire and Print are left out. setOrderSelected then
        // falls through to its split branch, as long as selectedAction matches none of the three.
        if (!core.isSplitting())    {
            ButtonPanel loadButton = null;
            labelText = core.getLiteral("Load");
            // The button matching the current action gets the selected image; pressing a button
            // stores its action and rebuilds the screen, so the mark moves.
            if (selectedAction.equalsIgnoreCase("Load"))    {
                loadButton = new ButtonPanel(this, buttonWidth, buttonHeight, selectedImage, fontStandard, labelText, Color.black);
            }
            else    {
                loadButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, fontStandard, labelText, Color.black);
            }
            bottomBorderPanel.add(loadButton);
            loadButton.setBorder(null);
            loadButton.setBackground(borderColor);
            loadButton.setLocation(leftOffset, topOffset);
            loadButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Load";
                    loadFields();
                }
            });
            
            leftOffset += buttonWidth+5;
            ButtonPanel fireButton = null;
            labelText = core.getLiteral("Fire");
            if (selectedAction.equalsIgnoreCase("Fire"))    {
                fireButton = new ButtonPanel(this, buttonWidth, buttonHeight, selectedImage, fontStandard, labelText, Color.black);
            }
            else    {
                fireButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, fontStandard, labelText, Color.black);
            }
            bottomBorderPanel.add(fireButton);
            fireButton.setBorder(null);
            fireButton.setBackground(borderColor);
            fireButton.setLocation(leftOffset, topOffset);
            fireButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Fire";
                    loadFields();
                }
            });
            
            leftOffset += buttonWidth+5;
            ButtonPanel printButton = null;
            labelText = core.getLiteral("Print");
            if (selectedAction.equalsIgnoreCase("Print"))    {
                printButton = new ButtonPanel(this, buttonWidth, buttonHeight, selectedImage, fontStandard, labelText, Color.black);
            }
            else    {
                printButton = new ButtonPanel(this, buttonWidth, buttonHeight, unselectedImage, fontStandard, labelText, Color.black);
            }
            bottomBorderPanel.add(printButton);
            printButton.setBorder(null);
            printButton.setBackground(borderColor);
            printButton.setLocation(leftOffset, topOffset);
            printButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    selectedAction = "Print";
                    loadFields();
                }
            });
        }

        // Need scroll buttons?
        int listHeight = tableOrders.size() * (lineHeight + 10);
        if (tableOrdersScroll.getHeight() < listHeight)  {
            // The pair is right-aligned, starting two button widths plus 5 pixels from the strip's
            // right edge.
            leftOffset = bottomBorderPanel.getWidth() - (buttonWidth*2) - 5;
            Image img = core.getImage("scroll_up.png");
            ButtonPanel scrollUpButton = new ButtonPanel(this, buttonWidth-5, buttonHeight, img, fontStandard, "", Color.black);
            bottomBorderPanel.add(scrollUpButton);
            scrollUpButton.setBorder(null);
            scrollUpButton.setBackground(borderColor);
            scrollUpButton.setLocation(leftOffset, topOffset);
            scrollUpButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    // Each press asks the list to show a small rectangle just above the current
                    // view top, which moves the viewport up; the down button does the same below
                    // the view bottom.
                    Rectangle viewRectangle = tableOrdersScroll.getViewport().getViewRect();
                    int top = viewRectangle.y;
                    tableOrdersList.scrollRectToVisible(new Rectangle(0, top-71, 10, 5));
                }
            });
            
            leftOffset += buttonWidth;
            img = core.getImage("scroll_down.png");
            ButtonPanel scrollDownButton = new ButtonPanel(this, buttonWidth-5, buttonHeight, img, fontStandard, "", Color.black);
            bottomBorderPanel.add(scrollDownButton);
            scrollDownButton.setBorder(null);
            scrollDownButton.setBackground(borderColor);
            scrollDownButton.setLocation(leftOffset, topOffset);
            scrollDownButton.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                    Rectangle viewRectangle = tableOrdersScroll.getViewport().getViewRect();
                    int bottom = viewRectangle.y + viewRectangle.height;
                    tableOrdersList.scrollRectToVisible(new Rectangle(0, bottom+61, 10, 10));
                }
            });
        }
        
        // Components were removed and added after layout, so revalidate and repaint are needed for
        // the new widgets to appear.
        mainPanel.revalidate();
        mainPanel.repaint();
    }


    /**
     * Fetches open orders from the core as XML, splits them into Order elements with
     * Utility.getElementList, and builds one Order per element. When the core returns null,
     * allOrders keeps whatever it held before. It then rebuilds the screen and closes the working
     * screen created in output, so it must run after startProcessing.
     */
    public void loadData() {
        String orderXml = core.getOpenOrders(true);
        if (orderXml != null)   {
            // Now parse the XML into the objects we want...
            allOrders = new ArrayList();
            
            Vector orders = Utility.getElementList("Order", orderXml);
            int len = orders.size();
            for (int i = 0; i < len; i++)   {
                String thisOrderXml = (String)orders.get(i);
                Order thisOrder = new Order(thisOrderXml, true);
                allOrders.add(thisOrder);
            }
        }
        
        loadFields();

        if (working != null)    {
            working.dispose();
        }
    }
    
    /**
     * Rebuilds tableOrders from allOrders on each call, taking every order when showAllOrders is
     * set and otherwise only those whose user equals currentServer, ignoring case. The result is
     * then sorted by the current column. Collections.sort is stable, so orders with equal keys
     * keep their order from allOrders.
     */
    private void loadTableOrdersList() {
        tableOrders = new Vector();
        
        int len = allOrders.size();
        for (int i = 0; i < len; i++)   {
            Order thisOrder = (Order)allOrders.get(i);
            if (showAllOrders)  {
                tableOrders.add(thisOrder);
            }
            else    {
                if (currentServer.equalsIgnoreCase(thisOrder.user)) {
                    tableOrders.add(thisOrder);
                }
            }
        }
        
        sortTableOrders();
    }
    
    /**
     * Renders each Order as a new TableOrderPanel built with this view. The selected row uses
     * buttonColor, even indices use stripeColor and odd ones use backColor, so rows 0 and 2 are
     * striped and row 1 is not.
     */
    private class TableOrderCellRenderer extends DefaultListCellRenderer {
        TablesListView program = null;
        
        TableOrderCellRenderer(TablesListView program)  {
            super();
            this.program = program;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            Order order = (Order)value;
            TableOrderPanel panel = new TableOrderPanel(program, order);
            list.addMouseListener(new MouseAdapter()  {
                public void mousePressed(MouseEvent e) {
                }
            });

            if (isSelected) {
                panel.setBackground(buttonColor);
            } else if (index % 2 == 0) {
                panel.setBackground(stripeColor);
            } else {
                panel.setBackground(backColor);
            }

            return (panel);
        }
    }
    
    /**
     * Picks a comparator by sortBy, ignoring case; an unknown key or an empty or null list is left
     * untouched. Every comparator reads sortDown during the comparison, so flipping that flag and
     * sorting again reverses the direction.
     */
    private void sortTableOrders()   {
        if (tableOrders != null && !tableOrders.isEmpty())  {
            if (sortBy.equalsIgnoreCase("TableName"))   {
                Collections.sort(tableOrders, new TableNameSort());
            }
            else if (sortBy.equalsIgnoreCase("Server"))  {
                Collections.sort(tableOrders, new ServerNameSort());
            }
            else if (sortBy.equalsIgnoreCase("TimeOpen")) {
                Collections.sort(tableOrders, new TimeOpenSort());
            }
            else if (sortBy.equalsIgnoreCase("Guests"))  {
                Collections.sort(tableOrders, new GuestsSort());
            }
            else if (sortBy.equalsIgnoreCase("Fire"))  {
                Collections.sort(tableOrders, new FireSort());
            }
            else if (sortBy.equalsIgnoreCase("OrderID"))  {
                Collections.sort(tableOrders, new OrderIDSort());
            }
            else if (sortBy.equalsIgnoreCase("Check"))  {
                Collections.sort(tableOrders, new CheckSort());
            }
            else if (sortBy.equalsIgnoreCase("Total"))  {
                Collections.sort(tableOrders, new TotalSort());
            }
        }
    }
    
    /**
     * Orders owned by another user need the same access right as the All button; without it, a
     * message names the owner and nothing else happens. Otherwise the action decides: Fire passes
     * the order to core.fireTableOrders, Print selects and prints it, and Load selects it, each
     * followed by exitScreen.
     */
    private void setOrderSelected(Order selectedOrder)  {
        User currentUser = core.getPOSCurrentUser();
        if (!selectedOrder.user.equalsIgnoreCase(currentUser.id)) {
            if (!core.hasAccess(268435456L, false)) {
                String msgTitle = core.getLiteral("Load Order");
                String msgText = core.getLiteral("You do not have access to open this order for Server")+": "+selectedOrder.user;
                core.showMessageBox(this, msgText, msgTitle, null);
                return;
            }
        }
        
        if (selectedAction.equalsIgnoreCase("Fire"))    {
            core.fireTableOrders(null, selectedOrder);
            exitScreen();
        }
        else if (selectedAction.equalsIgnoreCase("Print"))  {
            core.setOrderSelected(selectedOrder);
            core.printCurrentOrder();
            exitScreen();
        }
        else if (selectedAction.equalsIgnoreCase("Load"))  {
            core.setOrderSelected(selectedOrder);
            exitScreen();
        }
        else if (core.isSplitting())  {
            core.setSplitCheckOrder(selectedOrder);
            posTablesListViewPanel.setVisible(false);
        }
    }

    
    /**
     * Pressing the current sort column flips the direction, while pressing another column switches
     * to it and keeps the direction. For example, Guests down then Guests again gives Guests up,
     * and pressing Total next keeps up. loadFields then refilters and sorts once more.
     */
    private void setSortByName(String sortByColumn)  {
        if (sortBy.equalsIgnoreCase(sortByColumn))   {
            sortDown = !sortDown;
        }
        
        sortBy = sortByColumn;
        
        sortTableOrders();
        
        loadFields();
    }
    
    /**
     * Adds an arrow beside the active sort column's header only, using the down image when
     * sortDown and the up image otherwise, and nothing if that image is null. The arrow is 10
     * pixels wide and half the strip height less 2 tall, placed 5 pixels past the text; a 60-pixel
     * label at offset 133 puts it at x 198.
     */
    private void showSortByImage(String sortByName, String labelText, int leftOffset, FontMetrics fm)    {
        if (!sortBy.equalsIgnoreCase(sortByName))    {
            return;
        }
        
        ButtonPanel sortByPanel = null;
        if (sortDown && sortDownImage != null)   {
            sortByPanel = new ButtonPanel(this, 10, (topBorderPanel.getHeight()/2)-2, sortDownImage, fontStandard, "", borderColor);
        }
        else if (!sortDown && sortUpImage != null)   {
            sortByPanel = new ButtonPanel(this, 10, (topBorderPanel.getHeight()/2)-2, sortUpImage, fontStandard, "", borderColor);
        }
        
        if (sortByPanel != null)    {
            sortByPanel.setBorder(null);
            sortByPanel.setBackground(borderColor);
            int textWidth = fm.stringWidth(labelText)+5;
            sortByPanel.setLocation(leftOffset+textWidth, topBorderPanel.getHeight()/2);
            topBorderPanel.add(sortByPanel);
        }
    }
    
    /**
     * Undoes the log-off block set in output, hides the panel and asks the core for its default
     * screen; called after Fire, Print and Load, on cancel, and by abort.
     */
    private void exitScreen()   {
        core.setBlockAutoLogOff(false);
        posTablesListViewPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    /**
     * Sorts by table name ignoring case, A to Z when sortDown and Z to A otherwise; if either
     * argument's class is not exactly Order, the pair counts as equal.
     */
    class TableNameSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                String tableName1 = ((Order)arg0).table.toUpperCase();
                String tableName2 = ((Order)arg1).table.toUpperCase();
                
                if (sortDown)   {
                    return tableName1.compareTo(tableName2);
                }
                else    {
                    return tableName2.compareTo(tableName1);
                }
            }
            return result;
        }
    }
    
    /**
     * Same scheme as TableNameSort, applied to the order's user field, so orders group by server
     * id.
     */
    class ServerNameSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                String serverName1 = ((Order)arg0).user.toUpperCase();
                String serverName2 = ((Order)arg1).user.toUpperCase();
                
                if (sortDown)   {
                    return serverName1.compareTo(serverName2);
                }
                else    {
                    return serverName2.compareTo(serverName1);
                }
            }
            return result;
        }
    }
    
    /**
     * Compares creation times in milliseconds. Unlike the name columns, sortDown puts the newest
     * order first; equal times give 0.
     */
    class TimeOpenSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (sortDown)   {
                    if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime())  {
                        result = -1;
                    }
                    if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime())  {
                        result = 1;
                    }
                }
                else    {
                    if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime())  {
                        result = 1;
                    }
                    if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime())  {
                        result = -1;
                    }
                }
            }
            return result;
        }
    }
    
    /**
     * sortDown puts the fewest guests first; equal counts give 0.
     */
    class GuestsSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (sortDown)   {
                    if (((Order)arg0).guestCount > ((Order)arg1).guestCount)  {
                        result = 1;
                    }
                    if (((Order)arg0).guestCount < ((Order)arg1).guestCount)  {
                        result = -1;
                    }
                }
                else    {
                    if (((Order)arg0).guestCount > ((Order)arg1).guestCount)  {
                        result = -1;
                    }
                    if (((Order)arg0).guestCount < ((Order)arg1).guestCount)  {
                        result = 1;
                    }
                }
            }
            return result;
        }
    }
    
    /**
     * sortDown puts fired orders ahead of unfired ones; the other direction puts them last.
     */
    class FireSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (sortDown)   {
                    if (((Order)arg0).orderFired == true && ((Order)arg1).orderFired == false)  {
                        result = -1;
                    }
                    else if (((Order)arg1).orderFired == true)  {
                        result = 1;
                    }
                }
                else    {
                    if (((Order)arg0).orderFired == true && ((Order)arg1).orderFired == false)  {
                        result = 1;
                    }
                    else if (((Order)arg1).orderFired == true)  {
                        result = -1;
                    }
                }
            }
            return result;
        }
    }
    
    /**
     * Compares order ids as text ignoring case, not as numbers, so "10" sorts before "9" when
     * sortDown.
     */
    class OrderIDSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                String orderId1 = ((Order)arg0).orderId.toUpperCase();
                String orderId2 = ((Order)arg1).orderId.toUpperCase();
                if (sortDown)   {
                    return orderId1.compareTo(orderId2);
                }
                else    {
                    return orderId2.compareTo(orderId1);
                }
            }
            return result;
        }
    }
    
    /**
     * Same as FireSort, applied to checkPrinted: sortDown lists orders whose check was printed
     * first.
     */
    class CheckSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (sortDown)   {
                    if (((Order)arg0).checkPrinted == true && ((Order)arg1).checkPrinted == false)  {
                        result = -1;
                    }
                    else if (((Order)arg1).checkPrinted == true)  {
                        result = 1;
                    }
                }
                else    {
                    if (((Order)arg0).checkPrinted == true && ((Order)arg1).checkPrinted == false)  {
                        result = 1;
                    }
                    else if (((Order)arg1).checkPrinted == true)  {
                        result = -1;
                    }
                }
            }
            return result;
        }
    }
    
    /**
     * Compares totals numerically, with the smallest total first when sortDown.
     */
    class TotalSort implements Comparator {
        
        public int compare(Object arg0, Object arg1) {
            int result = 0;
            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {
                if (sortDown)   {
                    if (((Order)arg0).total > ((Order)arg1).total)  {
                        result = 1;
                    }
                    if (((Order)arg0).total < ((Order)arg1).total)  {
                        result = -1;
                    }
                }
                else    {
                    if (((Order)arg0).total > ((Order)arg1).total)  {
                        result = -1;
                    }
                    if (((Order)arg0).total < ((Order)arg1).total)  {
                        result = 1;
                    }
                }
            }
            return result;
        }
    }

    // This method is called from within the constructor to initialize the form.
    // WARNING: Do NOT modify this code. The content of this method is always
    // regenerated by the Form Editor.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(204, 204, 153));
        mainPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        mainPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        mainPanel.setLayout(null);
        getContentPane().add(mainPanel);
        // These bounds are replaced in startProcessing with ones derived from the main frame size.
        mainPanel.setBounds(0, 0, 560, 430);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Gives callers a way to leave the screen with the same steps a completed action takes.
     */
    public void abort()   {
        exitScreen();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
}
