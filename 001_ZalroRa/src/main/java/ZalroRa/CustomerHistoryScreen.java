/*
 * Provides the customer-history screen of a POS module. initialize stores the core and parameter
 * table, then starts ProcessThread, which polls every 200 ms until the core reports a socket
 * connection and a main POS module. startProcessing then sizes a modal, undecorated dialog from
 * percentage parameters, builds colors and fonts, and registers this object with the core.
 * displayScreen needs setCustomer and setTransactions to have run first. It rebuilds every widget
 * through loadFields, lists the transactions with a positive invoice on the left through
 * showHistoryPanels, and shows the dialog. setSelected shows one transaction's receipt on the
 * right and reveals the print button; both print and cancel hide the dialog.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CustomerHistoryBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.CustomerHistoryPanel;
import RenreTor.ReceiptDetailPanel;

import POSDataObjects.Customer;
import POSDataObjects.Transaction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CustomerHistoryScreen extends javax.swing.JFrame implements CustomerHistoryBase {
    /**
     * Set by initialize; supplies literals, images, receipt printing and the switch back to the
     * default screen.
     */
    public TorleNorCore core = null;
    /**
     * Configuration read by startProcessing; every value is cast to String and looked up by a
     * fixed key.
     */
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posHistoryPanel = null;
    /**
     * Pixels taken off the screen width and height before the size percentages are applied; stays
     * 0 when absent or not an integer.
     */
    int windowMargin = 0;
    Color textColor = Color.black;
    JPanel historyPanel = null;
    ButtonPanel historyScrollUpBtn = null;
    ButtonPanel historyScrollDownBtn = null;
    /**
     * Right-hand container for the receipt detail; hidden until a transaction is selected.
     */
    public JPanel receiptBorderPanel = null;
    JScrollPane  receiptScrollPane = null;
    ReceiptDetailPanel receiptPanel = null;
    public ButtonPanel receiptScrollUpBtn = null;
    public ButtonPanel receiptScrollDownBtn = null;
    public Color backColor = null;
    public Color buttonBackColor = null;
    /**
     * Layout units shared by loadFields and showHistoryPanels; loadFields recomputes all four from
     * the panel size on every display.
     */
    public int keyLeft = 0;
    public int keyTop = 0;
    public int columnWidth = 0;
    public int rowHeight = 0;
    public Font fontStandard = null;
    public Font fontLarge = null;
    public Font fontMedium = null;
    public Font fontSmall = null;
    public Font fontReceipt = null;
    /**
     * Becomes true only at the end of startProcessing, on the background thread.
     */
    boolean isLoaded = false;
    /**
     * Tracks whether the dialog is showing; the isVisible override returns this flag instead of
     * the frame's own visibility.
     */
    boolean isVisible = false;
    Customer customer = null;
    /**
     * Untyped list; showHistoryPanels casts each element to Transaction.
     */
    ArrayList transactions = null;
    ButtonPanel printReceiptButton = null;
    /**
     * Null until setSelected runs; while null the print button does nothing.
     */
    Transaction selectedTransaction = null;

    /**
     * Creates new form CustomerHistoryScreen
     */
    public CustomerHistoryScreen() {
        // Creates mainDialog, which every later method relies on.
        initComponents();
    }

    public void output(String output) {
    }
    
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setTransactions(ArrayList transactions) {
        this.transactions = transactions;
    }

    
    @Override
    public boolean isVisible() {
        return this.isVisible;
    }
    
    /**
     * Preconditions: startProcessing has finished (posHistoryPanel and fonts exist) and the
     * customer and transactions are set; otherwise loadFields or showHistoryPanels dereferences
     * null.
     */
    public void displayScreen() {
        core.resetLastAction();
        loadFields();
        showHistoryPanels();
        // Set before the dialog is shown because a modal dialog's setVisible(true) blocks this
        // thread until hideScreen hides it.
        isVisible = true;
        posHistoryPanel.setVisible(true);
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
    }
  
    @Override
    public int getModuleType() {
        return 8;
    }

    @Override
    public boolean isLoaded() {
        return this.isLoaded;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // Returns at once; loading happens on ProcessThread, so isLoaded stays false until
        // startProcessing completes.
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Turns percentage parameters into pixel bounds, then builds the base panel and fonts. Missing
     * or empty position and size values default to 0, 0, 45 and 90 percent.
     */
    private void startProcessing() {
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) pageTop = "0";
        
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) pageLeft = "0";
        
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) pageWidth = "45";
        
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) pageHeight = "90";  
        
        // Get the colors to use for the panels
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#005090";
        }
        backColor = ScreenUtilities.translateColor(backgroundColor);
        String buttonBackgroundColor = (String) parameters.get("ButtonColor");
        if (buttonBackgroundColor == null || buttonBackgroundColor.length() == 0) {
            buttonBackgroundColor = "#00ffff";
        }
        buttonBackColor = ScreenUtilities.translateColor(buttonBackgroundColor);
        
        // Get the margin (if any) and subtract the width from the overall screen width
        String margin = (String) parameters.get("WindowMargin");
        if (margin != null && margin.length() > 0) {
            try {
                // A margin that is not an integer falls back to 0 instead of failing.
                windowMargin = Integer.valueOf(margin).intValue();
            }
            catch (Exception exc) {
                windowMargin = 0;
            }
        }
        
        String parameter = (String) parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            }
            catch (Exception exc) {
                textColor = Color.BLACK;
            }
        }
        
        // Get the size of the screen so that the dialog can be scaled accordingly
        Toolkit toolkit =  Toolkit.getDefaultToolkit ();
        Dimension screenSize = toolkit.getScreenSize();
        
        // Integer arithmetic truncates. On a 1920x1080 screen with default sizes and no margin: x
        // = 0, y = 0, width = 1920*45/100 = 864, height = 1080*90/100 = 972. A non-numeric
        // position or size makes Integer.valueOf throw here, and nothing catches it.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue())/100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue())/100;
        // The margin reduces only the width and height, not the x/y position.
        int paneWidth = ((screenSize.width - windowMargin) * Integer.valueOf(pageWidth).intValue())/100;
        int paneHeight = ((screenSize.height - windowMargin) * Integer.valueOf(pageHeight).intValue())/100;
          
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        
        // Get a reference to the main POS screen
        this.posMainFrame = this.core.getPOSMainFrame();
        
        // create the main history panel
        this.posHistoryPanel = new JPanel();
        this.posHistoryPanel.setLayout(null);
        this.posHistoryPanel.setBorder(new javax.swing.border.LineBorder(Color.white, 1));
        this.posHistoryPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        this.posHistoryPanel.setBackground(backColor);
        // keyLeft and keyTop are still 0 here, so this gives paneWidth/7 and paneHeight/12.
        // loadFields overwrites both values before any layout uses them.
        this.columnWidth = (int) (paneWidth - (this.keyLeft * 1.5))/7;
        this.rowHeight = (paneHeight - (this.keyTop))/12;
        
        // apply the style properties to the fonts
        String fontName = (String) this.parameters.get("FontName");
        // "N/A" counts as unset for the font name, style and the three main sizes. ReceiptFontSize
        // falls back only when it is missing or empty.
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) fontName = "Arial";  
        String fontStyle = (String) this.parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) fontStyle = "Bold";  
        String fontSize = (String) this.parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) fontSize = "12";    
        String fontLargeSize = (String) this.parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0 || fontLargeSize.equalsIgnoreCase("N/A")) fontLargeSize = "24";  
        String fontSmallSize = (String) this.parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) fontSmallSize = "14";  
        String fontReceiptSize = (String) this.parameters.get("ReceiptFontSize");
        if (fontReceiptSize == null || fontReceiptSize.length() == 0) fontReceiptSize = "14";  
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        // Each size is parsed with Integer.valueOf, so a non-integer size throws; all four fonts
        // share one name and style.
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());
        fontReceipt = new Font(fontName, fontStyleNumber, Integer.valueOf(fontReceiptSize).intValue());
        // The panel is added hidden; displayScreen makes it visible.
        posHistoryPanel.setVisible(false);
        mainDialog.add(this.posHistoryPanel);
        
        // The loaded flag is set before the module hands itself to the core.
        isLoaded = true;
        core.setCustomerHistoryModule(this);
    }

    

    @Override
    public void loadData() {
    }
    
    /**
     * Rebuilds the whole screen from scratch on every display. removeAll drops the previous
     * labels, buttons and listeners, and each one is recreated. The title reads
     * customer.companyName, so a customer must be set first.
     */
    private void loadFields() {
        posHistoryPanel.removeAll();
        JLabel label = new JLabel();
        label.setText ("  " + core.getLiteral("Customer History") + ": " + customer.companyName);
        label.setFont(this.fontLarge);
        label.setBackground(Color.black);
        label.setForeground(Color.white);
        label.setOpaque(true);
        label.setBounds(2, 2, posHistoryPanel.getWidth() - 4, (int) (posHistoryPanel.getHeight() * .1));
        posHistoryPanel.add(label);
        
        // Example for an 864x972 panel: keyTop = 14 (14.58 truncated), keyLeft = 12, columnWidth =
        // 144, rowHeight = 111 (111.78 truncated).
        keyTop = (int) (posHistoryPanel.getHeight() * .015);
        keyLeft = (int) (posHistoryPanel.getWidth() * .015);
        columnWidth = (posHistoryPanel.getWidth() / 6);
        rowHeight = (int) (posHistoryPanel.getHeight() * .115);
   
        JPanel historyBorderPanel = new JPanel ();
        historyBorderPanel.setBorder(new javax.swing.border.EmptyBorder (keyTop, 0, 0, 0));
        historyBorderPanel.setLayout(new BorderLayout());
        historyBorderPanel.setBackground(Color.black);
        // With the example units: x = 12, y = 28 + 111 = 139, width = 12 + 288 = 300, height = 666
        // + 56 = 722, that is, two columns wide and six rows tall under the title.
        historyBorderPanel.setBounds (keyLeft, (keyTop * 2) + rowHeight, keyLeft * 1 + (columnWidth * 2), (rowHeight * 6) + (keyTop * 4));
        posHistoryPanel.add (historyBorderPanel);
        
        historyPanel = new JPanel();
        historyPanel.setBackground(Color.black);
        historyPanel.setLayout (null);
        historyPanel.setBorder (null);
        historyPanel.setBounds (0, 0, historyBorderPanel.getWidth(), historyBorderPanel.getHeight());
        
        JScrollPane buttonScrollPane = new JScrollPane (historyPanel);
        buttonScrollPane.setBounds (0, 0, historyPanel.getWidth(), historyPanel.getHeight());
        buttonScrollPane.setBorder (null);
        // Both scroll bars are disabled, so this area scrolls only through the arrow buttons
        // below.
        buttonScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        buttonScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        historyBorderPanel.add(buttonScrollPane); 
        
        Image img = core.getImage("scroll_up.png");
        historyScrollUpBtn = new ButtonPanel(this, (rowHeight-20), (int) (columnWidth * .75), img, fontStandard, "", Color.black);
        posHistoryPanel.add(historyScrollUpBtn);
        historyScrollUpBtn.setBorder (null);
        historyScrollUpBtn.setBackground (backColor);
        historyScrollUpBtn.setVisible(false);  
        // The arrow row sits at y = 98 + 777 = 875 in the example, with height rowHeight - 20 = 91
        // and width 108. The button starts hidden; showHistoryPanels shows it only when the list
        // overflows.
        historyScrollUpBtn.setBounds (keyLeft, ((keyTop * 7) + (rowHeight * 7)), (int) (columnWidth * .75), rowHeight - 20);
        historyScrollUpBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Asks the viewport to bring into view a small rectangle placed one row plus two
                // gaps above the current top, which moves the list up by about one entry.
                Rectangle viewRectangle = buttonScrollPane.getViewport().getViewRect();
                int top = viewRectangle.y;
                historyPanel.scrollRectToVisible (new Rectangle (0,
                        top - rowHeight - (keyTop * 2), 10, 5));
            }
        });
        
        img = core.getImage("scroll_down.png");
        historyScrollDownBtn = new ButtonPanel(this, (rowHeight-20), (int) (columnWidth * .75), img, fontStandard, "", Color.black);
        posHistoryPanel.add(historyScrollDownBtn);
        historyScrollDownBtn.setBorder (null);
        historyScrollDownBtn.setBackground (backColor);
        historyScrollDownBtn.setVisible(false);  
        // Right-aligns the down arrow with the history area: x = (144 + 12)*2 - 108 = 204 in the
        // example.
        historyScrollDownBtn.setBounds ((((columnWidth + keyLeft) * 2)) - (int) (columnWidth * .75), ((keyTop * 7) + (rowHeight * 7)), (int) (columnWidth * .75), rowHeight - 20 );
        historyScrollDownBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = buttonScrollPane.getViewport().getViewRect();
                // Targets a point one row plus a gap below the visible bottom, so each press moves
                // the list down by about one entry.
                int bottom = viewRectangle.y + viewRectangle.height;
                historyPanel.scrollRectToVisible (new Rectangle (0,
                        bottom + rowHeight + keyTop, 10, 10));
            }
        });
        
        receiptBorderPanel = new JPanel();
        receiptBorderPanel.setLayout(new BorderLayout());
        receiptBorderPanel.setBackground(Color.black);
        receiptBorderPanel.setVisible(false);
        // Same size as the history area, placed to its right: x = 288 + 60 = 348 in the example.
        receiptBorderPanel.setBounds(((columnWidth * 2) + (keyLeft * 5)), (keyTop * 2) + rowHeight, keyLeft * 1 + (columnWidth * 2), (rowHeight * 6) + (keyTop * 4));
        posHistoryPanel.add(receiptBorderPanel);
        
        // Placeholder only; setSelected swaps in a ReceiptDetailPanel built for the chosen
        // transaction.
        receiptPanel = new ReceiptDetailPanel();
        receiptPanel.setBackground(Color.black);
        receiptPanel.setLayout (null);
        receiptPanel.setBorder (null);
        receiptPanel.setBounds (0, 0, receiptBorderPanel.getWidth(), receiptBorderPanel.getHeight());
        
        receiptScrollPane = new JScrollPane (receiptPanel);
        receiptScrollPane.setBounds (0, 0, historyPanel.getWidth(), historyPanel.getHeight());
        receiptScrollPane.setBorder (null);
        receiptScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        receiptScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        receiptBorderPanel.add(receiptScrollPane); 
           
        img = core.getImage("scroll_up.png");
        receiptScrollUpBtn = new ButtonPanel(this, (rowHeight-20), (int) (columnWidth * .75), img, fontStandard, "", Color.black);
        posHistoryPanel.add(receiptScrollUpBtn);
        receiptScrollUpBtn.setBorder (null);
        receiptScrollUpBtn.setBackground (backColor);
        receiptScrollUpBtn.setVisible(false);  
        // The receipt arrows stay hidden; setSelected also hides them again after each selection.
        receiptScrollUpBtn.setBounds (((columnWidth * 2) + (keyLeft * 5)), ((keyTop * 7) + (rowHeight * 7)), (int) (columnWidth * .75), rowHeight - 20);
        receiptScrollUpBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                int top = viewRectangle.y;
                receiptPanel.scrollRectToVisible (new Rectangle (0,
                        top - rowHeight - (keyTop * 2), 10, 5));
            }
        });
        
        img = core.getImage("scroll_down.png");
        receiptScrollDownBtn = new ButtonPanel(this, (rowHeight-20), (int) (columnWidth * .75), img, fontStandard, "", Color.black);
        posHistoryPanel.add(receiptScrollDownBtn);
        receiptScrollDownBtn.setBorder (null);
        receiptScrollDownBtn.setBackground (backColor);
        receiptScrollDownBtn.setVisible(false);  
        // x = 576 + 72 - 108 = 540 in the example, so the button ends near the right edge of the
        // receipt area.
        receiptScrollDownBtn.setBounds ((((columnWidth * 4) + (keyLeft * 6)))  - (int) (columnWidth * .75), ((keyTop * 7) + (rowHeight * 7)), (int) (columnWidth * .75), rowHeight - 20);
        receiptScrollDownBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                receiptPanel.scrollRectToVisible (new Rectangle (0,
                        bottom + rowHeight + keyTop, 10, 10));
            }
        });
        
        img = core.getImage("alertGreenUp.png");
        // Hidden until a transaction is selected. In the example it sits at x = 864 - 144 - 12 =
        // 708, y = 84 + 666 = 750, one row above Cancel.
        printReceiptButton = new ButtonPanel(this, rowHeight, ((int) (columnWidth * 1.4)), img, fontStandard, core.getLiteral("Print Receipt"), Color.black);
        posHistoryPanel.add(printReceiptButton);
        printReceiptButton.setBorder(null);
        printReceiptButton.setBackground(backColor);
        printReceiptButton.setVisible(false);
        printReceiptButton.setBounds (posHistoryPanel.getWidth() - columnWidth - keyLeft, (keyTop * 6) + (rowHeight * 6), columnWidth, rowHeight - 20); 
        printReceiptButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed (java.awt.event.MouseEvent evt) {
                // The dialog is hidden before printing, which releases the modal displayScreen
                // call. The receipt is requested by the transaction number cast to int, and then
                // the core returns to its default screen.
                if (selectedTransaction != null) {
                    exitScreen();
                    core.printCustomerHistoryReceipt((int) selectedTransaction.transaction);
                    core.showDefaultScreen();
                }
            }
        });
        
        img = core.getImage("cashTenderCancelUp.png");
        ButtonPanel cancelButton = new ButtonPanel(this, rowHeight, ((int) (columnWidth * 1.4)), img, fontStandard, core.getLiteral("Cancel"), Color.black);
        posHistoryPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        // Always visible and only hides the dialog, so the screen can be left without a selection.
        cancelButton.setVisible(true);
        cancelButton.setBounds (posHistoryPanel.getWidth() - columnWidth - keyLeft, (keyTop * 7) + (rowHeight * 7), columnWidth, rowHeight - 20); 
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed (java.awt.event.MouseEvent evt) {
                exitScreen();
            }
        });
        // Lays out and repaints again because children were added to a null-layout panel that may
        // already be showing.
        posHistoryPanel.revalidate();
        posHistoryPanel.repaint();  
    }

    /**
     * Places one CustomerHistoryPanel for each transaction with invoice > 0. count advances only
     * for placed panels, so skipped transactions leave no gaps.
     */
    private void showHistoryPanels() {
        historyPanel.removeAll();
        
        int count = 0;
        int len = transactions.size();
        for (int i=0; i< len; i++) {
            Transaction thisTransaction = (Transaction) transactions.get(i);
            if (thisTransaction.invoice > 0) {
                CustomerHistoryPanel panel = new CustomerHistoryPanel (this, thisTransaction);
                // Example: the first entry is at y = 12, the second at 24 + 111 = 135, and each is
                // two columns wide minus two gaps.
                panel.setBounds((keyLeft), (keyLeft * (count + 1)) + (rowHeight * count)  , (columnWidth * 2) - (keyLeft * 2), rowHeight);
                historyPanel.add (panel);
                count++;
            }
        }
        
        historyPanel.revalidate();
        historyPanel.repaint();
        
        // Each entry is counted as one row plus two keyTop gaps: 139 pixels in the example. Six
        // entries need 834 > 722, so the preferred height grows to let the viewport scroll and
        // both arrows appear; five need 695 and the arrows stay hidden.
        int maxHeight = count * ((keyTop * 2) + rowHeight);
        int panelHeight = historyPanel.getHeight();
        if (maxHeight > panelHeight) {
            historyPanel.setPreferredSize (new Dimension (historyPanel.getWidth(), maxHeight)); 
            historyScrollUpBtn.setVisible(true);
            historyScrollDownBtn.setVisible(true);
        }
    }
     
    /**
     * Replaces the receipt view with a new panel for the chosen transaction. Its preferred size
     * equals the border panel, so no scrolling is offered and the receipt arrows are hidden. The
     * print button becomes visible once a selection exists.
     */
    public void setSelected (CustomerHistoryPanel selected) {
        selectedTransaction = selected.getTransaction();
        receiptPanel = new ReceiptDetailPanel (this, selectedTransaction);
        receiptPanel.setPreferredSize (new Dimension (receiptBorderPanel.getWidth(), receiptBorderPanel.getHeight()));
        receiptScrollPane.setViewportView (receiptPanel);
        receiptScrollPane.invalidate();
        receiptBorderPanel.setVisible(true);
        receiptScrollUpBtn.setVisible(false);
        receiptScrollDownBtn.setVisible(false);
        if (printReceiptButton != null) {
            printReceiptButton.setVisible(true);
        }
    }
    
    /**
     * Dropping always-on-top and hiding the modal dialog lets the displayScreen call that showed
     * it return; the flag then reports the screen as closed.
     */
    private void hideScreen() {
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        posHistoryPanel.setVisible(false);
        isVisible = false;
    }
    
    /**
     * The common exit used by both Print and Cancel.
     */
    private void exitScreen() {
        hideScreen();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The visible UI lives in this modal, undecorated dialog; the frame itself is only
        // configured here.
        mainDialog = new JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    @Override
    public void abort() {
        // Ends the whole JVM, not just this module.
        System.exit(0);
    }
    
    @Override
    public void setSocketConnector(POSSocketConnector conn) {
        // not implemented
    }
    
    @Override
    public void setLiteralsTable(Hashtable table) {
        // not implemented
    }
    
                 
    private JDialog mainDialog;

    /**
     * Waits for the core's connection and main module before building anything. sleep is a static
     * method, so it pauses this ProcessThread, not listenThread. An interrupt is passed to
     * core.raiseException and the loop keeps polling.
     */
    public class ProcessThread extends Thread {
        @Override
        public void run() {
            // wait until the socket connection and the main POS module are available
            do {
                Thread listenThread = new Thread();
                try {
                    listenThread.sleep(200);
                } 
                catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            // Runs on this background thread, not on the Swing event thread.
            startProcessing();
        }
    }
}
