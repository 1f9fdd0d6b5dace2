/*
 * Shows a customer's past invoiced transactions as a scrollable list next to a receipt detail
 * pane, inside a modal undecorated dialog, with Print Receipt and Cancel buttons. initialize
 * stores the core and the parameter table, then starts a background thread that waits for the core
 * to be ready before startProcessing reads the layout, colour and font settings, sizes the dialog
 * and an empty hidden panel, and registers this object with the core. Callers must supply a
 * customer and a transaction list before displayScreen, which rebuilds every control, fills the
 * list and then shows the dialog. Picking a row calls setSelected, which swaps in a new receipt
 * detail panel, and Print Receipt hides the screen before asking the core to print the chosen
 * transaction.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CustomerHistoryBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;
import RenreTor.CustomerHistoryPanelUK;
import RenreTor.ReceiptDetailPanelUK;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class CustomerHistoryScreenUK extends JFrame implements CustomerHistoryBase
{
    /**
     * Set only by initialize; almost every other method dereferences it, so the screen cannot be
     * loaded or shown before initialize has run.
     */
    public TorleNorCore core = null;
    /**
     * String-keyed configuration that is read once in startProcessing; numeric entries are stored
     * as strings and parsed there.
     */
    Hashtable parameters = null;
    JFrame posMainFrame= null;
    JPanel posHistoryPanel = null;

    /**
     * Subtracted from the screen width and height before the percentage sizes are applied; it
     * stays 0 when the parameter is absent or does not parse.
     */
    int windowMargin = 0;
    Color textColor = Color.black;

    JPanel historyPanel = null;
    ButtonPanel historyScrollUpBtn = null;
    ButtonPanel historyScrollDownBtn = null;

    public JPanel receiptBorderPanel = null;
    JScrollPane receiptScrollPane = null;
    ReceiptDetailPanelUK receiptPanel = null;
    public ButtonPanel receiptScrollUpBtn = null;
    public ButtonPanel receiptScrollDownBtn = null;

    public Color backColor = null;
    public Color buttonBackColor = null;
    /**
     * keyLeft, keyTop, columnWidth and rowHeight are the layout units; startProcessing sets
     * provisional values, and loadFields recomputes them from the real panel size, which all later
     * bounds and the scroll handlers use.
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
     * Becomes true only at the end of startProcessing, on the background thread, so it may still
     * be false just after initialize returns.
     */
    boolean isLoaded = false;
    boolean isVisible = false;

    Customer customer = null;
    /**
     * Raw list that showHistoryPanels casts element by element to Transaction.
     */
    ArrayList transactions = null;

    ButtonPanel printReceiptButton = null;

    /**
     * Null until a row is picked; while it is null, the print handler ignores presses.
     */
    Transaction selectedTransaction = null;
    /**
     * The modal, undecorated dialog that actually holds the screen; the frame itself gets no child
     * components.
     */
    private JDialog mainDialog;

    /** Creates new form CustomerHistoryScreenUK */
    public CustomerHistoryScreenUK()
    {
       // Creates mainDialog, which must exist before startProcessing sets its bounds.
       initComponents();
    }

    
    public void output(String output) 
    {
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }
    
    public void setTransactions(ArrayList transactions)
    {
        this.transactions = transactions;
    }
    
    /**
     * Overrides Component.isVisible to report the screen's own shown/hidden flag, not the frame's
     * Swing visibility.
     */
    public boolean isVisible()
    {
        return(isVisible);
    }

    /**
     * Order matters: loadFields creates historyPanel and the scroll buttons that showHistoryPanels
     * uses, and it reads customer.companyName, so setCustomer and setTransactions must be called
     * first. Because the dialog is modal, the final setVisible(true) does not return until
     * hideScreen hides the dialog.
     */
    public void displayScreen()
    {
        core.resetLastAction();
        loadFields();
        showHistoryPanels();
        isVisible = true;
        posHistoryPanel.setVisible(true);
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
    }

    public int getModuleType()
    {
        return(8);
    }
    public boolean isLoaded()
    {
        return(this.isLoaded);
    }

    /**
     * Returns immediately; the real loading happens on ProcessThread once the core is ready.
     */
    public void initialize(TorleNorCore core,Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    private void startProcessing()
    {
        // Top, Left, Width and Height are percentages of the screen, defaulting to 0, 0, 45 and
        // 90; they must be integer strings because Integer.valueOf parses them below without a try
        // block.
        String pageTop = (String)parameters.get("Top");
        if((pageTop == null) || (pageTop.length() == 0))
        {
            pageTop = "0";
        }
                
        String pageLeft = (String)parameters.get("Left");
        if((pageLeft == null) || (pageLeft.length() == 0))
        {
            pageLeft = "0";
        }
        
        String pageWidth = (String)parameters.get("Width");
        if((pageWidth == null) || (pageWidth.length() == 0))
        {
            pageWidth = "45";
        }
        
        String pageHeight = (String)parameters.get("Height");
        if((pageHeight == null) || (pageHeight.length() == 0))
        {
            pageHeight = "90";
        }
        
        // get background color
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if((backgroundColor == null) || (backgroundColor.length() == 0))
        {
            backgroundColor = "#005090";
        }
        backColor = ScreenUtilities.translateColor(backgroundColor);
        
        // get button color
        String buttonBackgroundColor = (String)parameters.get("ButtonColor");
        if((buttonBackgroundColor == null) || (buttonBackgroundColor.length() == 0))
        {
            buttonBackgroundColor = "#00ffff";
        }
        buttonBackColor = ScreenUtilities.translateColor(buttonBackgroundColor);
        
        // get window margin
        String margin = (String)parameters.get("WindowMargin");
        // A missing value leaves the margin at 0; a value that does not parse also resets it to 0.
        if((margin != null) && (margin.length() > 0))
        {
            try
            {
                windowMargin = Integer.valueOf(margin);
            } catch(Exception e)
            {
                windowMargin = 0;
            }
        }
        
        // get text color
        String parameter = (String)parameters.get("TextColor");
        // A missing value keeps the default black; a translation that throws falls back to black.
        if((parameter != null) && (parameter.length() > 0))
        {
            try
            {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch(Exception e)
            {
                textColor = Color.BLACK;
            }
        }
        
        Toolkit toolkit = Toolkit.getDefaultToolkit ();
        Dimension screenSize = toolkit.getScreenSize();
        // Worked example: on a 1920x1080 screen with Left 10, Width 45, Height 90 and margin 20,
        // paneX = 192, paneWidth = (1900*45)/100 = 855 and paneHeight = (1060*90)/100 = 954, with
        // integer division truncating.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue())/100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue())/100;
        int paneWidth = ((screenSize.width - windowMargin) * Integer.valueOf(pageWidth).intValue())/100;
        int paneHeight = ((screenSize.height - windowMargin) * Integer.valueOf(pageHeight).intValue())/100;
        mainDialog.setBounds(paneX,paneY,paneWidth,paneHeight);
        
        posMainFrame = core.getPOSMainFrame();
        // Null layout, so every child added by loadFields is placed only through setBounds.
        posHistoryPanel = new JPanel();
        posHistoryPanel.setLayout(null);
        posHistoryPanel.setBorder(new LineBorder(Color.white, 1));
        posHistoryPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posHistoryPanel.setBackground(backColor);

        // Provisional values: keyLeft and keyTop are still 0 here, and loadFields overwrites all
        // four units before any control is placed.
        columnWidth = (int)(paneWidth - keyLeft*1.5)/7;
        rowHeight = (int)(paneHeight - keyTop)/12;

        // set the fonts
        String fontName = (String)parameters.get("FontName");
        // "N/A" counts as absent for the font name, style and the three general sizes, but not for
        // ReceiptFontSize.
        if((fontName == null) || (fontName.length() == 0) || (fontName.equalsIgnoreCase("N/A")))
        {
            fontName = "Arial";
        }
        
        String fontStyle = (String)parameters.get("FontStyle");
        if((fontStyle == null) || (fontStyle.length() == 0) || (fontStyle.equalsIgnoreCase("N/A")))
        {
            fontStyle = "Bold";
        }
        
        String fontSize = (String)parameters.get("FontSize");
        if((fontSize == null) || (fontSize.length() == 0) || (fontSize.equalsIgnoreCase("N/A")))
        {
            fontSize = "12";
        }
        
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if((fontLargeSize == null) || (fontLargeSize.length() == 0) || (fontLargeSize.equalsIgnoreCase("N/A")))
        {
            fontLargeSize = "24";
        }
        
        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if((fontSmallSize == null) || (fontSmallSize.length() == 0) || (fontSmallSize.equalsIgnoreCase("N/A")))
        {
            fontSmallSize = "14";
        }
        
        String fontReceiptSize = (String)parameters.get("ReceiptFontSize");
        if((fontReceiptSize == null) || (fontReceiptSize.length() == 0))
        {
            fontReceiptSize = "14";
        }
        
        // One style is shared by all the fonts; only the size differs between them.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize));
        fontReceipt = new Font(fontName, fontStyleNumber, Integer.valueOf(fontReceiptSize));
        
        // Added hidden; displayScreen makes it visible.
        posHistoryPanel.setVisible(false);
        mainDialog.add(posHistoryPanel);
        
        // The loaded flag and the registration with the core come last, so the core only receives
        // this module once the fonts and the panel exist.
        isLoaded = true;
        core.setCustomerHistoryModule((CustomerHistoryBase)this);
    }
    
    public void setSocketConnector(POSSocketConnector conn)
    {
    }

    public void loadData()
    {
    }
    
    /**
     * Rebuilds the whole screen on every display: removeAll discards the previous controls, and
     * each panel and button is created again, so references to the earlier ones no longer point at
     * anything shown.
     */
    private void loadFields()
    {
        posHistoryPanel.removeAll();

        JLabel label = new JLabel();
        label.setText("  " + core.getLiteral("Customer History") + ": " + customer.companyName);
        label.setFont(fontLarge);
        label.setBackground(Color.black);
        label.setForeground(Color.white);
        label.setOpaque(true);
        // Header bar across the top, inset 2 pixels on each side and 10% of the panel height tall.
        label.setBounds(2, 2, posHistoryPanel.getWidth() - 4, (int)(posHistoryPanel.getHeight() * 0.1));
        posHistoryPanel.add(label);

        // Units taken from the actual panel size; for an 855x954 panel this gives keyTop 14,
        // keyLeft 12, columnWidth 855/6 = 142 and rowHeight (int)(954*0.115) = 109.
        keyTop = (int)(posHistoryPanel.getHeight() * 0.015);
        keyLeft = (int)(posHistoryPanel.getWidth() * 0.015);
        columnWidth = (int)posHistoryPanel.getWidth()/6;
        rowHeight = (int)(posHistoryPanel.getHeight() * 0.115);
        
        JPanel historyBorderPanel = new JPanel();
        historyBorderPanel.setBorder(new EmptyBorder(keyTop, 0, 0, 0));
        historyBorderPanel.setLayout(new BorderLayout());
        historyBorderPanel.setBackground(Color.black);
        // List area below the header, two columns plus one gap wide and six rows plus four gaps
        // tall; with the example units it sits at y 137 and is 296x710.
        historyBorderPanel.setBounds(keyLeft, keyTop * 2 + rowHeight, keyLeft * 1 + columnWidth * 2, rowHeight * 6 + keyTop * 4);
        posHistoryPanel.add(historyBorderPanel);

        historyPanel = new JPanel();
        historyPanel.setBackground(Color.black);
        historyPanel.setLayout(null);
        historyPanel.setBorder(null);
        // historyBorderPanel already has its size from setBounds, so these dimensions are known
        // even before any layout pass.
        historyPanel.setBounds(0, 0, historyBorderPanel.getWidth(), historyBorderPanel.getHeight());

        final JScrollPane buttonScrollPane = new JScrollPane(historyPanel);
        buttonScrollPane.setBounds(0, 0, historyPanel.getWidth(), historyPanel.getHeight());
        buttonScrollPane.setBorder(null);
        // With both scroll bars disabled, the list scrolls only through the up/down buttons below,
        // which move the viewport with scrollRectToVisible.
        buttonScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        buttonScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        historyBorderPanel.add(buttonScrollPane);
                
        Image img = core.getImage("scroll_up.png");
        historyScrollUpBtn = new ButtonPanel(this, rowHeight - 20, (int)(columnWidth * 0.75), 
                    img, fontStandard, "", Color.black);
        posHistoryPanel.add(historyScrollUpBtn);
        historyScrollUpBtn.setBorder(null);
        historyScrollUpBtn.setBackground(backColor);
        // Starts hidden; showHistoryPanels shows the history scroll buttons only when the rows
        // overflow the visible area.
        historyScrollUpBtn.setVisible(false);
        historyScrollUpBtn.setBounds(keyLeft, keyTop * 7 + rowHeight * 7, (int)(columnWidth * 0.75), rowHeight - 20);
        historyScrollUpBtn.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                // Asks for a small rectangle one row plus two gaps above the current top to be
                // made visible, which moves the view up by about one row.
                Rectangle viewRectangle = buttonScrollPane.getViewport().getViewRect();
                
                int top = viewRectangle.y;
                historyPanel.scrollRectToVisible(new Rectangle(0, top - rowHeight - (keyTop * 2), 10, 5));
            }
        });
        
        img = core.getImage("scroll_down.png");
        historyScrollDownBtn = new ButtonPanel(this, rowHeight - 20, (int)(columnWidth * 0.75), 
                    img, fontStandard, "", Color.black);
        posHistoryPanel.add(historyScrollDownBtn);
        historyScrollDownBtn.setBorder(null);
        historyScrollDownBtn.setBackground(backColor);
        historyScrollDownBtn.setVisible(false);
        // Right-aligns the down button with the list: with the example units x = 2*(142+12) - 106
        // = 202.
        historyScrollDownBtn.setBounds((columnWidth + keyLeft) * 2 - (int)(columnWidth * 0.75), keyTop * 7 + rowHeight * 7, (int)(columnWidth * 0.75), rowHeight - 20);
        historyScrollDownBtn.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                Rectangle viewRectangle = buttonScrollPane.getViewport().getViewRect();
                
                int bottom = viewRectangle.y + viewRectangle.height;
                // Requests a rectangle one row plus a gap below the visible bottom, advancing the
                // view by about one row.
                historyPanel.scrollRectToVisible(new Rectangle(0, bottom + rowHeight + keyTop, 10, 10));
            }
        });
        
        receiptBorderPanel = new JPanel();
        receiptBorderPanel.setLayout(new BorderLayout());
        receiptBorderPanel.setBackground(Color.black);
        // Hidden until setSelected shows it for a chosen transaction.
        receiptBorderPanel.setVisible(false);
        // Same size as the list area, placed to its right after a wider gap.
        receiptBorderPanel.setBounds(columnWidth * 2 + keyLeft * 5, keyTop * 2 + rowHeight, keyLeft * 1 + columnWidth * 2, rowHeight * 6 + keyTop * 4);
        posHistoryPanel.add(receiptBorderPanel);
        
        // Placeholder detail panel; setSelected replaces it as the viewport view.
        receiptPanel = new ReceiptDetailPanelUK();
        receiptPanel.setBackground(Color.black);
        receiptPanel.setLayout(null);
        receiptPanel.setBorder(null);
        receiptPanel.setBounds(0, 0, receiptBorderPanel.getWidth(), receiptBorderPanel.getHeight());
        
        receiptScrollPane = new JScrollPane(receiptPanel);
        // Sized from historyPanel, whose dimensions match the receipt area because both border
        // panels use identical width and height expressions.
        receiptScrollPane.setBounds(0, 0, historyPanel.getWidth(), historyPanel.getHeight());
        receiptScrollPane.setBorder(null);
        receiptScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        receiptScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        receiptBorderPanel.add(receiptScrollPane);
        
        img = core.getImage("scroll_up.png");
        receiptScrollUpBtn = new ButtonPanel(this, rowHeight - 20, (int)(columnWidth * 0.75), 
                    img, fontStandard, "", Color.black);
        posHistoryPanel.add(receiptScrollUpBtn);
        receiptScrollUpBtn.setBorder(null);
        receiptScrollUpBtn.setBackground(backColor);
        // Starts hidden, and setSelected hides it again on each selection.
        receiptScrollUpBtn.setVisible(false);
        receiptScrollUpBtn.setBounds(columnWidth * 2 + keyLeft * 5, keyTop * 7 + rowHeight * 7, (int)(columnWidth * 0.75), rowHeight - 20);
        receiptScrollUpBtn.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                
                int top = viewRectangle.y;
                receiptPanel.scrollRectToVisible(new Rectangle(0, top - rowHeight - (keyTop * 2), 10, 5));
            }
        });
        
        img = core.getImage("scroll_down.png");
        receiptScrollDownBtn = new ButtonPanel(this, rowHeight - 20, (int)(columnWidth * 0.75), 
                    img, fontStandard, "", Color.black);
        posHistoryPanel.add(receiptScrollDownBtn);
        receiptScrollDownBtn.setBorder(null);
        receiptScrollDownBtn.setBackground(backColor);
        receiptScrollDownBtn.setVisible(false);
        receiptScrollDownBtn.setBounds(columnWidth * 4 + keyLeft * 6 - (int)(columnWidth * 0.75), keyTop * 7 + rowHeight * 7, (int)(columnWidth * 0.75), rowHeight - 20);
        receiptScrollDownBtn.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                
                int bottom = viewRectangle.y + viewRectangle.height;
                receiptPanel.scrollRectToVisible(new Rectangle(0, bottom + rowHeight + keyTop, 10, 10));
            }
        });
        
        img = core.getImage("alertGreenUp.png");
        printReceiptButton = new ButtonPanel(this, rowHeight, (int)(columnWidth * 1.4), 
                    img, fontStandard, core.getLiteral("Print Receipt"), Color.black);
        posHistoryPanel.add(printReceiptButton);
        printReceiptButton.setBorder(null);
        printReceiptButton.setBackground(backColor);
        printReceiptButton.setVisible(false);
        // Placed in the right-hand column, one row above Cancel.
        printReceiptButton.setBounds(posHistoryPanel.getWidth() - columnWidth - keyLeft, keyTop * 6 + rowHeight * 6, columnWidth, rowHeight - 20);
        printReceiptButton.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                // Presses do nothing until a row has been picked. The screen is hidden before the
                // core prints the transaction, whose number is cast to int, and then the core
                // returns to its default screen.
                if(selectedTransaction != null)
                {
                    exitScreen();
                    core.printCustomerHistoryReceipt((int)selectedTransaction.transaction);
                    core.showDefaultScreen();
                }
            }
        });
        
        img = core.getImage("cashTenderCancelUp.png");
        // Cancel only hides the dialog; unlike Print Receipt, it does not call showDefaultScreen.
        ButtonPanel cancelButton = new ButtonPanel(this, rowHeight, (int)(columnWidth * 1.4), 
                    img, fontStandard, core.getLiteral("Cancel"), Color.black);
        posHistoryPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setVisible(true);
        cancelButton.setBounds(posHistoryPanel.getWidth() - columnWidth - keyLeft, keyTop * 7 + rowHeight * 7, columnWidth, rowHeight - 20);
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            public void mousePressed(java.awt.event.MouseEvent evt) 
            {
                exitScreen();
            }
        });
        
        // Children were added after the panel was already placed in the dialog, so layout and
        // painting must be refreshed.
        posHistoryPanel.revalidate();
        posHistoryPanel.repaint();
    }

    /**
     * Only transactions with an invoice above 0 get a row, and count positions each new row; the
     * third row (count 2) gets y = 12*3 + 109*2 = 254 with the example units.
     */
    private void showHistoryPanels()
    {
        historyPanel.removeAll();

        int count = 0;
        int len = transactions.size();
        for(int i = 0;i < len;i ++)
        {
            Transaction thisTransaction = (Transaction)transactions.get(i);
            if(thisTransaction.invoice > 0)
            {
                CustomerHistoryPanelUK panel = new CustomerHistoryPanelUK(this, thisTransaction);
                panel.setBounds(keyLeft, (keyLeft * (count + 1)) + (rowHeight * count), (columnWidth * 2) - (keyLeft * 2), rowHeight);
                historyPanel.add(panel);
                count ++;
            }
        }
        historyPanel.revalidate();
        historyPanel.repaint();
        
        // Estimated content height; for example 7 rows need 7*(28+109) = 959 pixels, which exceeds
        // a 710 pixel view, so the preferred size grows to let the viewport scroll and both scroll
        // buttons appear. With no invoiced rows, nothing is added and the buttons stay hidden.
        int maxHeight = count * ((keyTop * 2) + rowHeight);
        int panelHeight = historyPanel.getHeight();
        if(maxHeight > panelHeight)
        {
            historyPanel.setPreferredSize(new Dimension(historyPanel.getWidth(), maxHeight));
            historyScrollUpBtn.setVisible(true);
            historyScrollDownBtn.setVisible(true);
        }
    }
    
    /**
     * Invoked with the row panel the user picked. Each call builds a fresh detail panel for that
     * row's transaction and installs it as the viewport view, dropping the previous one, and sizes
     * it to the visible area.
     */
    public void setSelected(CustomerHistoryPanelUK selected)
    {
        selectedTransaction = selected.getTransaction();
        receiptPanel = new ReceiptDetailPanelUK(this, selectedTransaction);
        receiptPanel.setPreferredSize(new Dimension(receiptBorderPanel.getWidth(), receiptBorderPanel.getHeight()));
        receiptScrollPane.setViewportView(receiptPanel);
        receiptScrollPane.invalidate();
        receiptBorderPanel.setVisible(true);
        receiptScrollUpBtn.setVisible(false);
        receiptScrollDownBtn.setVisible(false);
    }
    
    /**
     * Always-on-top is cleared before the dialog is hidden; hiding the modal dialog lets the
     * blocked displayScreen call return.
     */
    private void hideScreen()
    {
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        posHistoryPanel.setVisible(false);
        isVisible = false;
    }

    /**
     * Only hides; the dialog and panel are kept, and displayScreen rebuilds their contents next
     * time.
     */
    private void exitScreen()
    {
        hideScreen();
    }

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {
        // Modal and without window decorations; the frame settings below affect only the frame,
        // not the dialog.
        mainDialog = new JDialog();
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    public static void main(String args[]) 
    {
    }

    public void abort() 
    {
        // Terminates the whole JVM, not just this screen.
        System.exit(0);
    }

    // waits until the socket connection and main module are ready, then builds the screen
    public class ProcessThread extends Thread
    {
        public ProcessThread()
        {
        }

        /**
         * Thread.sleep is static, so the call pauses this ProcessThread, not the new Thread
         * object. The loop checks every 200 ms until the core reports a socket connection and a
         * main module, and an interruption is passed to the core before polling continues.
         * startProcessing then runs on this background thread.
         */
        public void run()
        {
            do
            {
                Thread thiss = new Thread();
                try
                {
                    thiss.sleep(200);
                } catch(InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            } while((!core.getSocketConnection()) || (core.getPOSMainModule() == null));
            startProcessing();
        }
    }

    /**
     * Ignores the table; text is looked up through core.getLiteral instead.
     */
    public void setLiteralsTable(Hashtable table) {
    }

    
}
