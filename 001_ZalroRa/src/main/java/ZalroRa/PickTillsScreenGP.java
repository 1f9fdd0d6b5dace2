package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.LoadDataWorker;
import DorvaRen.PickTillsScreenBase;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import AccuServerBase.Utility;

import POSDataObjects.Till;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Screen for picking a till to run an X or Z reset on
 */
public class PickTillsScreenGP extends javax.swing.JFrame implements TorleNorGui,
                                                                     PickTillsScreenBase {

    // Core program reference
    TorleNorCore core = null;

    // Base parameters for program
    Hashtable parameters = null;

    boolean xOnly = false;
    boolean allTills = true;

    // Main panel for PickTills within the JFrame instance
    JPanel posPickTillsPanel = null;
    JPanel tillsList = null;
    JScrollPane tillsScroll = null;
    JLabel selectTillButton = null;

    // Array for containing till name of all tills with open orders
    ArrayList tillsWithOpenOrders = null;

    // Vector for storing the till XML retrieved from server
    Vector tillsWithOrders = null;
    Vector tillsPanelList = null;

    // Status window
    WorkingScreen working = null;

    boolean isLoaded = false;

    // Constants for calculating scroll panel panes range
    static final int PANEL_WIDTH = 140;
    static final int PANEL_HEIGHT = 100;
    int tillsListPanelWidth = 0;
    int tillsListPanelHeight = 0;

    /** Creates new form PickTillsScreenGP */
    public PickTillsScreenGP()
    {
         initComponents();
    }

    public void setXonly (boolean xOnly)
    {
        this.xOnly = xOnly;
    }

    public void showAllTills (boolean allTills)
    {
        this.allTills = allTills;
    }

	// Class methods
	public void output (String data)
	{
	}

    // Build panels and fields for pick tills screen
    public void showScreen ()
    {
        // Show status screen while loading till data
        working = new WorkingScreen (null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        // Load till data from server
        LoadDataWorker worker = new LoadDataWorker ();
        worker.setCaller(this);
        worker.start();

        // Wait to show screen until loaded, or loading has been cancelled
        working.setVisible(true);

        // Check for When loading cancelled
        if (working.programCanceled)
        {
            working.dispose();
            exitScreen();
        }

        // Only the all-tills mode takes over the view; the current-till mode reports its outcome
        // through message boxes or resets directly from loadData.
        if (allTills)
        {
            core.getPOSShiftTabPanel().setVisible(false);
            core.allTabViewsTurnedOff();
            // Auto log-off stays blocked until exitScreen clears it again.
            core.setBlockAutoLogOff(true);
            posPickTillsPanel.setVisible(true);
            core.setActiveView(this);
        }

        // Set last action
        core.resetLastAction();

    }

    // Return the TorleNor gui module type
    public int getModuleType ()
    {
        return 8;
    }


    // Return state of module loaded
    public boolean isLoaded ()
    {
        return isLoaded;
    }

    // Initialize the module
    public void initialize (TorleNorCore core, Hashtable parameters)
    {
        // Set core into module
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread ();
        doProcessing.start();
    }


    // Start building screen after base pages have been constructed
    private void startProcessing ()
    {
        // Each placement value is a percentage of the main frame, stored as a string; an empty or
        // missing entry falls back to the default given here.
        String pageTop = (String) parameters.get ("Top");
        if ( pageTop == null || pageTop.length() == 0 )
            pageTop = "10";

        String pageLeft = (String) parameters.get ("Left");
        if ( pageLeft == null || pageLeft.length() == 0 )
            pageLeft = "0";

        String pageWidth = (String) parameters.get ("Width");
        if ( pageWidth == null || pageWidth.length() == 0 )
            pageWidth = "45";

        String pageHeight = (String) parameters.get ("Height");
        if ( pageHeight == null || pageHeight.length() == 0 )
            pageHeight = "80";

        // Calculate separate panel size out of parametric fraction of
        // the screen available
        JFrame posMainFrame = core.getPOSMainFrame();

        // Set sizes based on main program frame
        Dimension screenSize = posMainFrame.getSize();
        // Percentages become pixels against the main frame size, e.g. a 1000 x 600 frame with
        // Width 45 and Top 10 gives a pane 450 wide starting 60 down.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) /100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) /100;

        posPickTillsPanel = core.getPOSPickTillsPanel();
        posPickTillsPanel.setLayout(null);
        posPickTillsPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        Color backColor = core.getBackgroundColor ("POSBackground");
        posPickTillsPanel.setBackground(backColor);

        // The panel stays hidden until showScreen makes it visible for the all-tills case.
        posPickTillsPanel.setVisible(false);

        // Marks the module ready only after the panel is sized and placed.
        isLoaded = true;

        // Set till screen module data
        core.setPOSPickTillsScreenModule(this);

    }


    // Load till data from server
    public void loadData ()
    {

        // Becomes true only when the current shift's till is one of the tills listed with the z
        // flag.
        boolean currentTillHasOrders = false;
        // Till of the current shift
        String currentTill = core.getCurrentShift();

        // Get available servers to display
        ArrayList users = new ArrayList ();
        String usersXml = core.getAllUsers();
        // Users are parsed once so each till can collect the ids of users assigned to it.
        Vector usersList = Utility.getElementList("User", usersXml);

        int len = usersList.size();
        for (int i = 0; i < len; i++)
        {
            String userXml = (String) usersList.get(i);
            User thisUser = new User (userXml);
            users.add(thisUser);
        }

        // Get list of all tills with open orders
        tillsWithOpenOrders = new ArrayList ();
        String tillsXml = core.getTillsWithOpenOrders();
        Vector orderTills = Utility.getElementList ("Till", tillsXml);
        len = orderTills.size();
        for (int i = 0; i < len; i++)
        {
            String thisTill = (String) orderTills.get(i);
            tillsWithOpenOrders.add(thisTill);
        }

        tillsPanelList = new Vector ();
        String tillXmlData = core.getTillsData();
        tillsWithOrders = Utility.getElementList("Till", tillXmlData);
        len = tillsWithOrders.size();
        for (int i = 0; i < len; i++)
        {
            String tillXml = (String) tillsWithOrders.get(i);
            Till thisTill = new Till (tillXml);

            TillPanel tillPanel = new TillPanel (thisTill.name);

            // Mark tills that still have open orders
            if (tillsWithOpenOrders.contains(thisTill.name))
            {
                tillPanel.hasOpenOrders = true;
            }

            int userLen = users.size();
            for (int j = 0; j < userLen; j++)
            {
                User thisUser = (User) users.get(j);
                // Till names are matched ignoring case here, but the open-order and current-till
                // checks below compare them exactly.
                if ( thisUser.till.equalsIgnoreCase(thisTill.name) )
                {
                    // Builds a comma-separated list, e.g. "3, 7", with no leading separator.
                    if ( tillPanel.servers.isEmpty() )
                        tillPanel.servers += thisUser.id;
                    else
                        tillPanel.servers += ", " + thisUser.id;
                }
            }

            // Only list tills with the z flag set
            if ( thisTill.z )
            {
                tillsPanelList.add(tillPanel);

                // Is current till in the list?
                if ( thisTill.name.equals(currentTill) )
                {
                    currentTillHasOrders = true;
                }
            }

        }


        // Hide status screen
        working.dispose();

        if (allTills)
        {
            // Load fields on screen
            loadFields();

            // Show till choices as panels on top window
            showTillPanels();
        }
        else if (!currentTillHasOrders)
        {
            core.showMessageBox(this, core.getLiteral("Current Till has no Orders to Reset."), core.getLiteral("Reset Current Till"), null);
        }
        else
        if (tillsWithOpenOrders.contains(currentTill))
        {
            core.showMessageBox(this, core.getLiteral("Current Till has Open Orders and cannot be Reset."), core.getLiteral("Reset Current Till"), null);
        }
        else
        {   // reset x or z for this one till
            core.zResetTill(currentTill, xOnly);
        }
    }


    // Till selection panel - extended JLabel
    public class TillPanel extends JLabel
    {
        public String tillName = "";
        public String servers = "";
        public boolean hasOpenOrders = false;
        boolean isSelected = false;

        public TillPanel (String tillName)
        {
            this.tillName = tillName;

            // Control selection of panel
            addMouseListener(new MouseAdapter ()
            {
                    // A press toggles this panel; selecting it clears any other selection so that
                    // at most one till is selected.
                    public void mousePressed(MouseEvent evt)
                    {
                        isSelected = !isSelected;

                        if ( isSelected )
                        {
                            // The selected image is fetched at the fixed panel size.
                            Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON_SELECTED", PANEL_WIDTH, PANEL_HEIGHT, "");
                            setIcon(new ImageIcon (img));

                            // Only one at a time
                            clearSelectedTills(tillName);
                        }
                    }
            });

            Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", PANEL_WIDTH, PANEL_HEIGHT, "");
            setIcon(new ImageIcon (img));

        }

        // Set position of panel within pane based on position number
        public void setPosition (int orderCount)
        {
            // Columns are reduced until the gap between panels is at least 10 pixels. For a width
            // of 700, five columns leave a gap of 0, so four are used with a gap of (700 - 560) /
            // 5 = 28.
            int maxColumns = tillsListPanelWidth / PANEL_WIDTH;
            int columnOffset = (tillsListPanelWidth - (maxColumns * PANEL_WIDTH)) / (maxColumns + 1);

            // May need to adjust number of diplayed columns for spacing puposes
            while(columnOffset < 10)
            {
                maxColumns -= 1;
                columnOffset = (tillsListPanelWidth - (maxColumns * PANEL_WIDTH)) / (maxColumns + 1);
            }

            // Panel position driven by calculation off slot based on panel number
            int panelColumns = tillsListPanelWidth / (PANEL_WIDTH + columnOffset);
            int row = ((orderCount - 1) / panelColumns) + 1;
            int column = ((orderCount - 1 ) % panelColumns ) + 1;
            int posX = (column * columnOffset) + ((column - 1) * PANEL_WIDTH);
            int posY = (row * columnOffset) + ((row - 1) * PANEL_HEIGHT);

            setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            tillsList.add(this);

            Dimension panelDimensions = tillsList.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;

            // Viewport of panel will be expressed as added panel height if needed
            // or default height of scroll pane
            if ( (buttonPanelHeight) < (posY + PANEL_HEIGHT + columnOffset))
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;

            // Scroll bar for selecting pane
            if (buttonPanelHeight > tillsList.getHeight())
                tillsList.setPreferredSize(new Dimension (buttonPanelWidth, buttonPanelHeight));
            else
                tillsList.setPreferredSize(new Dimension (tillsListPanelWidth, tillsListPanelHeight));

        }

        public void paint (Graphics g)
        {
            super.paint(g);

            Color textColor = null;
            if (isSelected)
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");
            else
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON");

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont (core.getFont("BoldDefault"));
            g2.setColor (textColor);

            // Get bounding rectangle of font to be used
            FontMetrics metrics = g2.getFontMetrics(g2.getFont());
            int fontHeight = metrics.getHeight();

            // Calculate text positions
            int lineHeight = 35;
            int line1Offset = lineHeight - fontHeight;
            int line2Offset = (lineHeight * 2) - fontHeight;
            int line3Offset = (lineHeight * 3) - fontHeight;

            g2.drawString(tillName, 12, line1Offset);

            // Trim server list if longer than the string length and add "..." to end
            Rectangle2D rectangle = metrics.getStringBounds(servers, g2);
            if (rectangle.getWidth() > (PANEL_WIDTH - 12))
            {
                boolean trimmed = false;
                int i = 1;
                while(!trimmed)
                {
                    String trimmedServers = servers.substring(0, servers.length() - i);
                    trimmedServers = trimmedServers + "...";

                    Rectangle2D trimmedRectangle = metrics.getStringBounds(trimmedServers, g2);
                    if (trimmedRectangle.getWidth() <= (PANEL_WIDTH - 24))
                    {
                        g2.drawString(trimmedServers, 12, line2Offset);
                        trimmed = true;
                    }
                    i++;
                }

            }
            else
                g2.drawString(servers, 12, line2Offset);

            if ( hasOpenOrders )
                g2.drawString(core.getLiteral("Has Open Orders"), 12, line3Offset);
            else
                g2.drawString(core.getLiteral("Ready"), 12, line3Offset);
        }

    }


    // Fill fields for user
    private void loadFields()
    {

        // Clear main panel
        posPickTillsPanel.removeAll();
        posPickTillsPanel.revalidate();

        // Reset panel sizes to current main panel size
        int panelWidth = posPickTillsPanel.getWidth();
        int panelHeight = posPickTillsPanel.getHeight();

        // Set scroll area dimensions
        tillsListPanelWidth = panelWidth;
        // This height is also used by setPosition as the default visible size of the list.
        tillsListPanelHeight = (int)(panelHeight * 0.7);

        // Button size
        int buttonHeight = (int) (panelHeight * 0.07);
        int buttonWidth = (int) (panelWidth * 0.16);

        JLabel label = new JLabel ();
        posPickTillsPanel.add(label);

        int labelWidth = (int) (panelWidth * 0.8);
        int labelHeight = (int) (panelHeight * 0.05);

        String labelText = "";
        if (xOnly)
            labelText = core.getLiteral("X-Out Report");
        else
            labelText = core.getLiteral("Z-Out Report");

        Image labelImage = core.getGraphicImage ("LargeLabelText", labelWidth, labelHeight, labelText);
        label.setIcon(new ImageIcon (labelImage));
        label.setBounds((int) (panelWidth * 0.1), (int) (panelHeight * 0.05), labelWidth, labelHeight);

        Color backColor = core.getBackgroundColor ("posBackground");

        // Create scroll pane holding the panel of till buttons
        tillsList = new JPanel ();
        tillsList.setBorder(new EmptyBorder (10, 0, 10, 0));
        tillsList.setLayout(null);
        tillsList.setBackground(backColor);

        // Set size to panel size which can exceed or equal current pane size
        tillsList.setPreferredSize(new Dimension (tillsListPanelWidth, (int)(panelHeight * 0.7)));

        tillsScroll = new JScrollPane (tillsList);
        tillsScroll.setBorder(null);

        // Both scroll bars are hidden; the list can still be scrolled through the viewport, but no
        // bars are shown.
        tillsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        tillsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        posPickTillsPanel.add(tillsScroll);
        tillsScroll.setBounds(0, (int) (panelHeight* 0.1), tillsListPanelWidth, tillsListPanelHeight);

        selectTillButton = new JLabel ();
        posPickTillsPanel.add(selectTillButton);
        Image selectTillImage = core.getGraphicImage ("PICK_TILL_SELECT_BUTTON", buttonWidth, buttonHeight, core.getLiteral(""));
        selectTillButton.setIcon (new ImageIcon (selectTillImage));
        selectTillButton.setBounds((int) (panelWidth * 0.8), (int) (panelHeight * 0.9), buttonWidth, buttonHeight);
        selectTillButton.addMouseListener (
            new MouseAdapter ()
            {
                public void mousePressed (MouseEvent evt)
                {
                    // Takes the first selected panel found; if none is selected, the press does
                    // nothing.
                    TillPanel selectedPanel = null;
                    Component[] panels = tillsList.getComponents();
                    for (int i = 0; i < panels.length; i++)
                    {
                        TillPanel thisPanel = (TillPanel) panels[i];
                        if (thisPanel instanceof TillPanel)
                        {
                            if (thisPanel.isSelected)
                            {
                                selectedPanel = thisPanel;
                                break;
                            }
                        }
                    }

                    if (selectedPanel == null)
                        return;

                    // An X reset goes ahead even when the till has open orders; a Z reset requires
                    // the till to have none.
                    if (xOnly || !tillsWithOpenOrders.contains(selectedPanel.tillName))
                    {
                        posPickTillsPanel.setVisible(false);
                        core.getPOSShiftTabPanel().setVisible(true);
                        core.zResetTill(selectedPanel.tillName, xOnly);
                    }
                    else
                    if (tillsWithOpenOrders.contains(selectedPanel.tillName))
                    {
                        // Returns without exiting so the order selection view opened there stays
                        // in front.
                        openOrderTillSelected();
                        return;
                    }

                    exitScreen();
                }
            });

        posPickTillsPanel.revalidate();
        posPickTillsPanel.repaint();

    }

    // Show list of till panels
    private void showTillPanels ()
    {
        // Panels are removed and re-added in list order, so positions follow the order in the
        // server's till data.
        tillsList.removeAll();

        // Build list of till panels
        int len = tillsPanelList.size();
        for (int i = 0; i < len; i++)
        {
            TillPanel tillPanel = (TillPanel) tillsPanelList.get(i);
            tillPanel.setPosition( i + 1 );
        }

        tillsList.revalidate();
        tillsList.repaint();
    }

    // Clear selected till unless new one
    private void clearSelectedTills(String tillName)
    {

        Component[] panels = tillsList.getComponents();

        for (int i = 0; i < panels.length; i++)
        {
            TillPanel thisPanel = (TillPanel) panels[i];
            if (thisPanel instanceof TillPanel)
            {
                // The panel just selected is skipped by name so it keeps its selection.
                if (thisPanel.tillName.compareTo(tillName) != 0)
                {
                    if ( thisPanel.isSelected )
                    {
                        thisPanel.isSelected = false;
                        // The deselected image is sized from the panel's current bounds rather
                        // than the constants.
                        Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", thisPanel.getWidth(), thisPanel.getHeight(), "");
                        thisPanel.setIcon(new ImageIcon (img));
                    }
                }
            }
        }

        tillsList.invalidate();
        tillsList.repaint();
    }

    // Exit screen
    private void exitScreen ()
    {
        posPickTillsPanel.setVisible(false);
        core.getPOSShiftTabPanel().setVisible(true);
        core.showDefaultScreen();
        core.setBlockAutoLogOff(false);
    }

    // Warn that the selected till has open orders and show the orders to load
    private void openOrderTillSelected ()
    {

        String tillTitle = core.getLiteral("This till has orders which are open.");
        String tillMessage = core.getLiteral("All open orders on this till must be loaded and closed by either tendering or voiding the sale before it can be reset.");
        String[] buttons =
        {
            core.getLiteral("OK"),
            core.getLiteral("No")
        };
        core.showMessageBox(core.getPOSMainFrame(), tillMessage, tillTitle, buttons);

        // The order list opens after the message box for loading the open orders of all tills.
        core.showSelectOrderView("Orders", "Load", "allTills");

    }


    /** This method is called from within the constructor to
     * initialize the form.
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
     * Ends the whole process, not just this screen.
     */
    public void abort() {
        System.exit(0);
    }


    public void displayScreen() {
    }

    public void setSocketConnector(POSSocketConnector conn) { }

    public void setLiteralsTable(Hashtable table) {
    }

    public class ProcessThread extends Thread {

         public void run() {

                // Wait until the socket is connected and the main module exists
                while(true)
                {
                    Thread workThread = new Thread ();
                    try
                    {
                        workThread.sleep(200);
                    }
                    catch (InterruptedException ex)
                    {
                        // An interrupt is reported through core but does not stop the polling.
                        core.raiseException(ex);
                    }

                    if (core.getSocketConnection() && core.getPOSMainModule() != null)
                        break;
                }

                startProcessing ();

        }

    }

}
