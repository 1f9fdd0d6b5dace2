/*
 * Shows a panel of comp reason buttons and, when one is pressed, zeroes the prices of either the
 * current line item or every line of the current order, recording the reason and the current
 * manager. initialize stores the core and parameters and starts a ProcessThread, which polls every
 * 200 ms until the core reports a socket connection and a main module, then runs startProcessing
 * to size and colour the panel the core owns and to register this module. output, given "Item" or
 * "Order", fetches the reason list, rebuilds the buttons through loadFields and shows the panel. A
 * click runs selectedCompReason, which edits the order data, and exitScreen then hides the panel
 * and returns to the default screen.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Screen that lets the user pick a comp reason for the current
 * line item or for the whole order.
 */

public class SelectCompReasonsViewIL extends JPanel implements TorleNorObject {

    /**
     * Set by initialize; almost every method dereferences it, so initialize must run before output
     * or the setup thread.
     */
    public TorleNorCore core = null; 
    public POSSocketConnector  conn = null;
    /**
     * Configuration strings read by startProcessing and loadFields; each missing or empty key
     * falls back to a hard-coded default.
     */
    Hashtable parameters = null;
    JFrame posMainFrame = null;    
    JPanel posSelectCompReasonsPanel = null;
    public Font fontStandard = null;
    public Font fontLarge = null;

    public Color backColor = null;
    public Color textColor = null;
    public Color buttonColor = null;

    /**
     * Refilled from the core on each output call; each element is cast to String to become a
     * button label.
     */
    Vector compReasons = null;

    /**
     * Becomes true only at the end of startProcessing, once the panel is sized and coloured and
     * the module is registered.
     */
    boolean isLoaded = false;

    /**
     * Set by output and compared case-insensitively with "Item" and "Order"; any other value
     * changes no data, but the manager is still cleared and the screen still exits.
     */
    String compType = "";

    public JPanel reasonsPanel;


    /** 
    * Creates new form SelectCompReasonsView
    */
    public SelectCompReasonsViewIL() {

        // Initialize visual components
        initComponents();

    }

    /**
     * compType and compReasons must be set before loadFields, because the buttons are built from
     * them and their clicks read compType.
     */
    public void output(String compType) {

        this.compType = compType;

        compReasons = core.getCompReasonsList();

        this.loadFields();

        // Now show the screen panel itself
        posSelectCompReasonsPanel.setVisible(true);
        
        core.resetLastAction();

    }    

    public int getModuleType() {

        return 8;

    }    

    public boolean isLoaded() {

        return isLoaded;

    }

    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;

        conn = core.getServerConnector();     
        
        this.parameters = parameters;

        // Setup runs on its own thread so initialize returns at once while startProcessing waits
        // for the server connection.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();

    }
        
    private void startProcessing() {        
   
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
            pageTop = "10";

        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
            pageLeft = "0";

        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
            pageWidth = "45";

        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
            pageHeight = "80";

        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#2b2b2b";

        String buttonTextColor = (String) parameters.get("TextColor");
        if (buttonTextColor == null || buttonTextColor.length() == 0)
            buttonTextColor = "#ffffff";

        String buttonBackgroundColor = (String) parameters.get("ButtonColor");
        if (buttonBackgroundColor == null || buttonBackgroundColor.length() == 0)
            buttonBackgroundColor = "#2b2b2b";

        // Calculate width and height in percents of actual screen size
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // Left, Top, Width and Height are percentages of the screen, truncated by integer
        // division; on a 1920 by 1080 screen the defaults give x 0, y 108, width 864 and height
        // 864. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        posMainFrame = core.getPOSMainFrame();

        // Get the screen panel and set its size according to main panel size
        posSelectCompReasonsPanel = core.getPOSSelectCompReasonsPanel();
        // The panel is owned by the core; this module only sets its bounds and contents.
        posSelectCompReasonsPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        backColor = ScreenUtilities.translateColor(backgroundColor);
        textColor = ScreenUtilities.translateColor(buttonTextColor);
        buttonColor = ScreenUtilities.translateColor(buttonBackgroundColor);

        posSelectCompReasonsPanel.setBackground(backColor);
        // Stays hidden until output shows it.
        posSelectCompReasonsPanel.setVisible(false);

        isLoaded = true;

        core.setPOSSelectCompReasonsModule(this);


    }

    private void loadData() {

    }

    /**
     * Rebuilds all panel contents on every call, so the earlier removeAll keeps old buttons from
     * piling up on repeated output calls. Panel width and height come from the bounds set in
     * startProcessing, which therefore must have run first.
     */
    private void loadFields() {

        // Erase current contents of the panel!!
        posSelectCompReasonsPanel.removeAll();
        posSelectCompReasonsPanel.revalidate();

        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0)
            fontName = "Arial";

        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0)
            fontStyle = "Bold";

        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0)
            fontSize = "12";

        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0)
            fontLargeSize = "24";        

        // Fixed pixel width of every reason button, default 500.
        String columnWidth = (String) parameters.get("ColumnWidth");
        if (columnWidth == null || columnWidth.length() == 0)
            columnWidth = "500";             

        // ---- Initialize fonts and colors
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);

        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));

        int panelWidth = posSelectCompReasonsPanel.getWidth();
        int panelHeight = posSelectCompReasonsPanel.getHeight();

        // Create reasons panel
        reasonsPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.9)); 
        // Within reasonsPanel, the title takes the top tenth of the panel height and the scroll
        // pane the next eight tenths; with height 864 that is 86 and 691 pixels.
        reasonsPanel.setBackground(backColor);
        posSelectCompReasonsPanel.add(reasonsPanel);       

        JLabel label = new JLabel();
        label.setText(core.getLiteral("Select Comp Reason"));
        label.setHorizontalAlignment(JButton.CENTER);
        label.setFont(fontLarge);
        label.setBackground(backColor);
        label.setForeground(buttonColor);
        label.setOpaque(true);
        label.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.1)); 
        label.setBorder(null);
        reasonsPanel.add(label);        

        // Create a panel for the reason buttons at the bottom
        JPanel reasonsButtonPanel = new JPanel();
        reasonsButtonPanel.setBackground(backColor);
        // With no layout manager the buttons keep their set bounds, so the scroll pane only learns
        // the content size from the preferred size set after the loop.
        reasonsButtonPanel.setLayout(null);
        reasonsButtonPanel.setBorder(null);

        JScrollPane reasonsScrollPane = new JScrollPane(reasonsButtonPanel);
        reasonsScrollPane.setBounds(0, (int) (panelHeight * 0.1), panelWidth, (int) (panelHeight * 0.8)); 
        reasonsScrollPane.setBorder(null);
        reasonsPanel.add(reasonsScrollPane);        

        // Now create the buttons
        int reasonsButtonHeight = (int) (panelHeight * 0.8) / 10;

        int colWidth = Integer.valueOf(columnWidth);

        // Each column needs its width plus a 10 pixel gap: 864 / (500 + 10) gives 1 column. A
        // panel narrower than one column gives 0, and then every button wraps to a new row, just
        // as with 1.
        int maxColumns = panelWidth / (colWidth + 10);

        int colCount = 0;
        int rowCount = 0;

        int len = compReasons.size();
        for (int i = 0; i < len; i++) {

            JButton reasonButton = new JButton();

            reasonButton.setBackground(buttonColor);
            reasonButton.setForeground(textColor);
            reasonButton.setFont(fontStandard);    
            FontMetrics fontMetrics = reasonButton.getFontMetrics(fontStandard);              
            // Recomputed from the font on each pass, replacing the screen-based value set before
            // the loop; with an empty list that value stays, but no rows are used, so it has no
            // effect.
            reasonsButtonHeight = fontMetrics.getHeight() + 10;

            reasonButton.setText((String) compReasons.get(i));
            reasonButton.setHorizontalAlignment(JButton.RIGHT);

            // Set location
            reasonButton.setBounds(10 * (colCount + 1) + (colWidth * colCount), rowCount * (reasonsButtonHeight + 5), colWidth, reasonsButtonHeight); 

            // x is 10 * (col + 1) + colWidth * col, which leaves a 10 pixel margin and gaps, and y
            // is row * (height + 5); with colWidth 500, column 1, row 2 and height 25 the button
            // sits at 520, 60.
            reasonsButtonPanel.add(reasonButton);

            colCount++;
            // After a button fills the last column the next one starts a new row at column 0.
            if (maxColumns == 1 || colCount >= maxColumns) {

                colCount = 0;
                rowCount++;

            }

            reasonButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent evt) {

                    // The button text is the reason string from the list, so the chosen reason is
                    // passed on unchanged.
                    String reason = ((JButton) evt.getSource()).getText();
                    
                    selectedCompReason(reason);

                }

            });

        }

        // Count a partly filled last row too
        int usedRows = colCount > 0 ? rowCount + 1 : rowCount;

        // A partly filled last row still counts: 7 buttons in 2 columns end with rowCount 3 and
        // colCount 1, giving 4 rows and a height of 4 * (h + 5).
        reasonsButtonPanel.setPreferredSize(new Dimension(panelWidth - 20, usedRows * (reasonsButtonHeight + 5)));                   

        posSelectCompReasonsPanel.revalidate();
        posSelectCompReasonsPanel.repaint();

    }   

    private void selectedCompReason(String reason) {

        // Read once and applied to every changed line before it is cleared at the end.
        User currentManager = core.getCurrentManager();

        if (compType.equalsIgnoreCase("Item")) {
                    
            // Retrieve the current lineitem
            LineItem thisLineItem = core.getCurrentLine();

            // The comp amount is taken from vatGross before the amounts are zeroed, and only when
            // the total is positive; otherwise any earlier compAmount is left as it was.
            if (thisLineItem.total > 0)
                thisLineItem.compAmount = thisLineItem.vatGross;

            // Clear amounts
            thisLineItem.price = 0;
            thisLineItem.total = 0;
            thisLineItem.vatTax1 = 0;
            thisLineItem.vatTax2 = 0;
            thisLineItem.vatGross = 0;
            thisLineItem.compReason = reason;

            // The manager id is written only when a manager is set; otherwise the line keeps its
            // existing manager value.
            if (currentManager != null)
                thisLineItem.manager = currentManager.id;                              

            // Trigger order update
            core.updateCurrentOrderLineItem();

        } else if (compType.equalsIgnoreCase("Order")) {

            // Get the current order
            Order order = core.getCurrentOrder();

            // Show the entire order as complimentary
            LineItem line = null;

            // Applies the same positive-total check, zeroing, reason and manager to every line of
            // the order.
            int len = order.lineItems.size();
            for (int i = 0; i < len; i++) {

                line = (LineItem) order.lineItems.get(i);

                if (line.total > 0)
                    line.compAmount = line.vatGross;

                line.price = 0;
                line.total = 0;
                line.vatTax1 = 0;
                line.vatTax2 = 0;
                line.vatGross = 0;
                line.compReason = reason;

                if (currentManager != null)
                    line.manager = currentManager.id;                

            }

            // Hands the edited order back to the core.
            core.setCurrentOrder(order);

        }

        
        //Clear the manager flag
        core.setCurrentManager(null);        

        // Exit the dialog
        exitScreen();        

    }

    /**
     * Clears the current line so the next screen starts with no line selected, then shows the
     * default screen and notifies the core that the order changed.
     */
    private void exitScreen() {

        // Hide the screen panel
        posSelectCompReasonsPanel.setVisible(false);

        // Show default screen
        core.setCurrentLine(null);
        core.showDefaultScreen();
        core.orderChanged();

    }    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        reasonsPanel = new JPanel();

        // These fixed sizes hold only until loadFields resets the reasons panel bounds and colour
        // from the parameters.
        setBackground(new java.awt.Color(131, 157, 192));
        setPreferredSize(new java.awt.Dimension(1010, 300));
        setLayout(null);

        reasonsPanel.setBackground(new java.awt.Color(204, 204, 153));
        reasonsPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        reasonsPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        reasonsPanel.setLayout(null);
        add(reasonsPanel);
        reasonsPanel.setBounds(0, 0, 560, 430);
    }

    public void abort() {

        // Ends the whole Java process rather than just this screen.
        System.exit(0);

    }

    /**
     * Background setup: waits for the server connection and the main module before laying out the
     * panel.
     */
    public class ProcessThread extends java.lang.Thread {

        public void run() {

            // Wait for thread with server connection to load
            do {

                Thread thisThread = new Thread();

                try {

                    // Checks every 200 ms; an interruption is reported to the core and the loop
                    // keeps waiting for both conditions.
                    thisThread.sleep(200);

                } catch (InterruptedException ex) {

                    core.raiseException(ex);

                }

            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();

        }

    }

}
