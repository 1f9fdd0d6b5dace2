/*
 * Shows a customer's past transactions as clickable tiles in a modal, undecorated dialog that is
 * sized as a percentage of the main POS window, with a scaled receipt image of the chosen
 * transaction on its left. initialize starts a background thread that waits until the core has a
 * socket connection and a main module, then builds the empty dialog in startProcessing. Each
 * displayScreen rebuilds the layout from the customer and transactions set beforehand, then blocks
 * while the modal dialog is shown. Clicking a tile goes through setSelected, which clears the
 * other highlights, loads and scales the receipt, and reveals the print button. Scroll bars are
 * hidden, so labels move the viewports in fixed row steps.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CustomerHistoryBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import POSDataObjects.Customer;
import POSDataObjects.Transaction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CustomerHistoryScreenGP extends javax.swing.JFrame implements CustomerHistoryBase
{
    /**
     * Set by initialize; every image, colour, literal, font and print call goes through it, so
     * nothing here works before initialize.
     */
    TorleNorCore core = null;
    Hashtable parameters = null;
    /**
     * Root panel built once in startProcessing and emptied and refilled by each loadFields call;
     * it stays hidden until displayScreen.
     */
    JPanel posHistoryPanel = null;
    Color textColor = Color.black;

    JPanel historyBorderPanel = null;
    /**
     * Holds one CustomerHistoryPanel tile per shown transaction; its preferred size grows in
     * setPosition so the hidden-scrollbar viewport can scroll.
     */
    JPanel historyPanel = null;
    JLabel historyScrollUpBtn = null;
    JLabel historyScrollDownBtn = null;
    
    JPanel receiptBorderPanel = null;
    JScrollPane receiptScrollPane = null;
    JLabel receiptScrollUpBtn = null;
    JLabel receiptScrollDownBtn = null;
    JPanel blankReceiptPanel = null;
    
    /**
     * Replaced on every setSelected call and stays null until a tile is first clicked; the receipt
     * scroll listeners use it, but their buttons stay hidden until then.
     */
    JPanel historyReceiptPanel = null;
    JLabel receiptImage = null;
    
    /**
     * Becomes true only at the end of startProcessing, which runs on ProcessThread, so it stays
     * false for a while after initialize returns.
     */
    boolean isLoaded = false;
    /**
     * Backs the isVisible override below, so callers see this flag and not the frame's own Swing
     * visibility.
     */
    boolean isVisible = false;
    Customer customer = null;
    ArrayList transactions = null;
    JLabel printReceiptButton = null;
    /**
     * Null until a tile is clicked; the print button ignores presses while it is null.
     */
    Transaction selectedTransaction = null;
    
    /**
     * Fixed tile size in pixels for each CustomerHistoryPanel, used for its icons, its bounds and
     * the grid maths in setPosition.
     */
    final static int PANEL_WIDTH = 140;
    final static int PANEL_HEIGHT = 100;
    
    /**
     * Dialog size in pixels, worked out in startProcessing from percentages of the main frame.
     */
    int paneWidth = 0;
    int paneHeight = 0;
    /**
     * Split 30/70 of the root panel in loadFields; setPosition reads rightPanelWidth to fit tiles
     * into columns.
     */
    int leftPanelWidth = 0;
    int rightPanelWidth = 0;
    /**
     * historyHeight is the tile area's default height, which setPosition restores when the tiles
     * fit; receiptHeight is the receipt column's height.
     */
    int historyHeight = 0;
    int receiptHeight = 0;
    
    private JDialog mainDialog;

    public CustomerHistoryScreenGP() 
    { 
        initComponents(); 
    }
    public void output(String output) { }
    public void setCustomer(Customer customer) { this.customer = customer; }
    public void setTransactions(ArrayList transactions) { this.transactions = transactions; }
    @Override
    public boolean isVisible() { return(isVisible); }
    
    /**
     * Needs setCustomer, setTransactions and a finished startProcessing. Because mainDialog is
     * modal, setVisible(true) blocks the calling thread until hideScreen hides the dialog.
     */
    public void displayScreen()
    {
        core.resetLastAction();
        // Must run before showHistoryPanels, since it creates the historyPanel and scroll buttons
        // that the tiles are added to.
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
    
    public boolean isLoaded() { return(isLoaded); }
    
    /**
     * Returns at once; the dialog is built later on ProcessThread, which then registers this
     * screen with the core.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Each placement value is a whole-number percentage of the main frame, read as a string, with
     * defaults for missing or empty entries. For example, a 1000x800 frame with no parameters
     * gives a dialog at (0,0) sized 450x720. A value that is not a whole number makes
     * Integer.valueOf throw.
     */
    private void startProcessing()
    {
        String pageTop =  (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
        {
            pageTop = "0";
        }

        String pageLeft =  (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
        {
            pageLeft = "0";
        }

        String pageWidth =  (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
        {
            pageWidth = "45";
        }

        String pageHeight =  (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
        {
            pageHeight = "90";
        }

        String parameter = (String)parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0)
        {
            try
            {
                textColor = ScreenUtilities.translateColor(parameter);
            }
            catch (Exception e)
            {
                textColor = Color.BLACK;
            }
        }
        
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        int paneX = ((screenSize.width * Integer.valueOf(pageLeft)) / 100); 
        int paneY = ((screenSize.height * Integer.valueOf(pageTop)) / 100);
        paneWidth = ((screenSize.width * Integer.valueOf(pageWidth)) / 100);
        paneHeight = ((screenSize.height * Integer.valueOf(pageHeight)) / 100);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        // The root pane is made non-opaque and the content pane fully transparent, so the dialog
        // background set next shows through.
        mainDialog.getRootPane().setOpaque(false);
        mainDialog.getContentPane().setBackground(new Color(0, 0, 0, 0));
        mainDialog.setBackground(core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND"));

        posHistoryPanel = new JPanel();
        posHistoryPanel.setOpaque(true);
        posHistoryPanel.setLayout(null);
        posHistoryPanel.setBounds(0, 0, paneWidth, paneHeight);
        posHistoryPanel.setVisible(false);
        posHistoryPanel.setBackground(core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND"));
        mainDialog.add(posHistoryPanel);
        
        isLoaded = true;
        // Registering with the core comes last, after the panel exists and isLoaded is set.
        core.setCustomerHistoryModule(this);
    }
    
    public void loadData() {}
    /**
     * Throws away and rebuilds every component on each call, so scroll positions, the selection
     * and the receipt from an earlier display are not kept. With a 1000x800 panel: receiptLeft and
     * leftPanelWidth are 300, rightPanelWidth 700, rowHeight 92, headingHeight and buttonHeight
     * 40, buttonWidth 100, buttonPanelHeight 80, columnWidth 132, rightButtonPad 47, historyHeight
     * 680 and receiptHeight 720.
     */
    private void loadFields()
    {
        posHistoryPanel.removeAll();
        Color backColor = core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND");
        
        int panelHeight = posHistoryPanel.getHeight();
        int panelWidth = posHistoryPanel.getWidth();
        int receiptLeft = (int)(posHistoryPanel.getWidth() * 0.3);
        int rowHeight = (int)(posHistoryPanel.getHeight() * 0.115);
        int headingHeight = (int)(posHistoryPanel.getHeight() * 0.05);
        
        leftPanelWidth = (int)(panelWidth * 0.3);
        rightPanelWidth = (int)(panelWidth * 0.7);
        int buttonWidth = leftPanelWidth / 3;
        int buttonHeight = headingHeight;
        int buttonOffset = (buttonWidth / 4);
        int buttonPanelHeight = buttonHeight * 2;
       
        // Integer division comes first, so a buttonWidth of 100 gives 33*4 = 132 and not 133.
        int columnWidth = (buttonWidth/3) * 4;
        // Spreads the space left by two scroll buttons and two wide buttons into five equal gaps:
        // (700 - 200 - 264) / 5 = 47 in the 1000-wide example.
        int rightButtonPad = (rightPanelWidth - buttonWidth * 2 - columnWidth * 2) / 5;
        historyHeight = panelHeight - headingHeight - buttonPanelHeight;
        receiptHeight = panelHeight - buttonPanelHeight;
        
        JLabel label = new JLabel();
        String customerName = "";
        // A company name wins over a personal name; if both are empty, the heading shows only the
        // literal and the separator.
        if (!customer.companyName.isEmpty())
        {
            customerName = customer.companyName;
        }
        else if (!customer.first.isEmpty())
        {
            customerName = customer.first + " " + customer.last;
        }
        String labelText = core.getLiteral("Customer History") + " | " + customerName;
        Image labelImage = core.getGraphicImage("CUSTOMER_HISTORY_HEADING", rightPanelWidth, headingHeight, labelText);
        label.setIcon(new ImageIcon(labelImage));
        // The heading sits half a heading height from the top, and the tile area starts just below
        // it at 1.5 heading heights.
        label.setBounds(receiptLeft, headingHeight / 2, rightPanelWidth, headingHeight);
        label.setBackground(backColor);
        posHistoryPanel.add(label);
        
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(null);
        rightPanel.setBackground(backColor);
        rightPanel.setBounds(receiptLeft, (headingHeight / 2) * 3, rightPanelWidth, historyHeight);
        posHistoryPanel.add(rightPanel);
        
        historyBorderPanel = new JPanel();
        historyBorderPanel.setLayout(new BorderLayout());
        historyBorderPanel.setBackground(backColor);
        historyBorderPanel.setBounds(0, 0, rightPanelWidth, historyHeight);
        rightPanel.add(historyBorderPanel);
        
        historyPanel = new JPanel();
        // The padding is part of the preferred size that setPosition reads, so it does not shift
        // the absolutely placed tiles.
        historyPanel.setBorder(new javax.swing.border.EmptyBorder(10, 0, 10, 0));
        historyPanel.setLayout(null);
        historyPanel.setBackground(backColor);
        historyPanel.setPreferredSize(new Dimension(rightPanelWidth, historyHeight));
        JScrollPane historyScrollPane = new JScrollPane(historyPanel);
        historyScrollPane.setBorder(null);
        historyScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        historyScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        historyBorderPanel.add(historyScrollPane);
        
        JLabel cancelButton = new JLabel();
        posHistoryPanel.add(cancelButton);
        Image cancelImage = core.getGraphicImage("CUSTOMER_HISTORY_CANCEL_BUTTON", columnWidth, buttonHeight, core.getLiteral("X"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        // Every right-hand button sits on one row at historyHeight + headingHeight +
        // buttonPanelHeight/4, which is 740 in the example. Cancel starts at x 347, scroll down at
        // 526, scroll up at 673 and print at 820, ending at 952 inside the 1000-wide panel.
        cancelButton.setBounds(leftPanelWidth + rightButtonPad , historyHeight + headingHeight + buttonPanelHeight/4, columnWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Only hides the dialog, which lets the blocked displayScreen call return.
                exitScreen();
            }
        });
        historyScrollDownBtn = new JLabel();
        posHistoryPanel.add(historyScrollDownBtn);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth, buttonHeight, "");
        historyScrollDownBtn.setIcon(new ImageIcon(scrollDownImage));
        historyScrollDownBtn.setVisible(false);
        historyScrollDownBtn.setBounds(leftPanelWidth + rightButtonPad*2 + columnWidth , historyHeight + headingHeight + buttonPanelHeight/4, buttonWidth, buttonHeight);
        historyScrollDownBtn.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = historyScrollPane.getViewport().getViewRect();
                // Each press moves the view down two tile rows of rowHeight; the viewport, not
                // this code, limits how far down it goes.
                int top = viewRectangle.y + rowHeight*2;
                historyScrollPane.getViewport().setViewPosition(new Point(0, top));
                historyScrollPane.repaint();
            }
        });
        historyScrollUpBtn = new JLabel();
        posHistoryPanel.add(historyScrollUpBtn);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth,  buttonHeight, "");
        historyScrollUpBtn.setIcon(new ImageIcon(scrollUpImage));
        historyScrollUpBtn.setVisible(false);
        historyScrollUpBtn.setBounds(leftPanelWidth + rightButtonPad*3 + buttonWidth*1 + columnWidth, historyHeight + headingHeight + buttonPanelHeight/4, buttonWidth, buttonHeight);
        historyScrollUpBtn.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = historyScrollPane.getViewport().getViewRect();
                // Moves up two rows, held at 0 so the view never goes above the top of the tiles.
                int top = viewRectangle.y - rowHeight*2 < 0 ? 0 : viewRectangle.y - rowHeight*2;
                historyScrollPane.getViewport().setViewPosition(new Point(0, top));
                historyScrollPane.repaint();
            }
        });
        
        receiptBorderPanel = new JPanel();
        receiptBorderPanel.setLayout(new BorderLayout());
        receiptBorderPanel.setBackground(core.getBackgroundColor("white"));
        receiptBorderPanel.setVisible(true);
        receiptBorderPanel.setBounds(0, 0, leftPanelWidth, receiptHeight);
        posHistoryPanel.add(receiptBorderPanel);

        // Stands in the receipt viewport until setSelected swaps in historyReceiptPanel, so the
        // white column shows before any tile is picked.
        blankReceiptPanel = new javax.swing.JPanel();
        blankReceiptPanel.setBackground(core.getBackgroundColor("white"));
        blankReceiptPanel.setLayout(null);
        blankReceiptPanel.setBorder(null);
        blankReceiptPanel.setBounds(0, 0, leftPanelWidth, receiptHeight);
        receiptScrollPane = new javax.swing.JScrollPane();
        receiptScrollPane.setBorder(null);
        receiptScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        receiptScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        receiptScrollPane.setBackground(core.getBackgroundColor("white"));
        receiptScrollPane.setViewportView(blankReceiptPanel);
        receiptBorderPanel.add(receiptScrollPane);
        
        receiptScrollDownBtn = new JLabel();
        posHistoryPanel.add(receiptScrollDownBtn);
        // The receipt scroll buttons reuse the history scroll images; they sit under the receipt
        // at y 740 and x 33 and 166 in the example.
        receiptScrollDownBtn.setIcon(new ImageIcon(scrollDownImage));
        receiptScrollDownBtn.setVisible(false);
        receiptScrollDownBtn.setBounds((buttonWidth/3) , receiptHeight + buttonPanelHeight/4, buttonWidth, buttonHeight);
        receiptScrollDownBtn.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                // Steps one rowHeight, half the history step, with the target top capped at the
                // receipt image's height; scrolling goes through scrollRectToVisible on the
                // receipt panel, not through the viewport position.
                int top = viewRectangle.y + rowHeight;
                if( top > receiptImage.getHeight() )
                {
                    top = receiptImage.getHeight();
                }
                historyReceiptPanel.scrollRectToVisible( new Rectangle(0, top, viewRectangle.width, viewRectangle.height) );
                historyReceiptPanel.revalidate();
                historyReceiptPanel.repaint();
            }
        });

        receiptScrollUpBtn = new JLabel();
        posHistoryPanel.add(receiptScrollUpBtn);
        receiptScrollUpBtn.setIcon(new ImageIcon(scrollUpImage));
        receiptScrollUpBtn.setVisible(false);
        receiptScrollUpBtn.setBounds((buttonWidth/3)*2 + buttonWidth, receiptHeight + buttonPanelHeight/4, buttonWidth, buttonHeight);
        receiptScrollUpBtn.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                // Held at 0 so the rectangle never starts above the receipt.
                int top = viewRectangle.y - rowHeight < 0 ? 0 : viewRectangle.y - rowHeight;
                historyReceiptPanel.scrollRectToVisible( new Rectangle(0,top, viewRectangle.width, viewRectangle.height) );
                historyReceiptPanel.revalidate();
                historyReceiptPanel.repaint();
            }
        });
        
        printReceiptButton = new JLabel();
        posHistoryPanel.add(printReceiptButton);
        Image printReceiptImage = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", columnWidth, buttonHeight, core.getLiteral("Print Receipt"));
        printReceiptButton.setIcon(new ImageIcon(printReceiptImage));
        printReceiptButton.setVisible(false);
        printReceiptButton.setBounds(leftPanelWidth + rightButtonPad*4 + buttonWidth*2 + columnWidth, historyHeight + headingHeight + buttonPanelHeight/4, columnWidth, buttonHeight);
        printReceiptButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                if (selectedTransaction != null)
                {
                    // The dialog is hidden before printing, and the core's default screen is shown
                    // afterwards.
                    exitScreen();
                    core.printCustomerHistoryReceipt((int)selectedTransaction.transaction);
                    core.showDefaultScreen();
                }
            }
        });
        
        posHistoryPanel.revalidate();
        posHistoryPanel.repaint();
    }
    
    /**
     * Each tile's slot comes from its index in the full list plus one, so a transaction with an
     * invoice of zero or less is skipped but still uses up a grid slot. The tiles add themselves
     * to historyPanel inside setPosition.
     */
    private void showHistoryPanels()
    {
        historyPanel.removeAll();

        int len = transactions.size();
        for (int i = 0; i < len; i++)
        {
            Transaction thisTransaction = (Transaction)transactions.get(i);
            if (thisTransaction.invoice > 0)
            {
                CustomerHistoryPanel panel = new CustomerHistoryPanel(thisTransaction);
                panel.setPosition(i + 1);
            }
        }
        
        historyPanel.revalidate();
        historyPanel.repaint();
    }
    
    /**
     * Called by a tile after it has already painted itself as selected, so only the others are
     * reset here, to the plain button image at their own size.
     */
    public void setSelected(CustomerHistoryPanel selectedPanel)
    {
        Component[] panels = historyPanel.getComponents();
        for (int i = 0; i < panels.length; i++)
        {
            CustomerHistoryPanel thisPanel = (CustomerHistoryPanel)panels[i];
            if (thisPanel instanceof CustomerHistoryPanel && thisPanel != selectedPanel && thisPanel.isSelected)
            {
                thisPanel.isSelected = false;
                Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", thisPanel.getWidth(),
                        thisPanel.getHeight(), "");
                thisPanel.setIcon(new ImageIcon(img));
            }
        }
        selectedTransaction = selectedPanel.transaction;
        
        historyReceiptPanel = new JPanel();
        historyReceiptPanel.setBackground(core.getBackgroundColor("white"));
        receiptImage = new JLabel();
        receiptImage.setBackground(core.getBackgroundColor("white"));
        BufferedImage thisReceipt = core.getHistoryReceiptImage((int)selectedPanel.transaction.transaction);
        int newReceiptLength = 0;
        
        // Scales the receipt to 90% of the receipt column's width and keeps its aspect. For
        // example, a 300-wide column and a 600x1500 receipt give ratio 0.45 and a height of 675;
        // scale then produces a 270x675 image.
        double ratio = new Double(receiptBorderPanel.getWidth() * 0.9 ) / new Double(thisReceipt.getWidth());
        newReceiptLength = (int)(thisReceipt.getHeight() * ratio);
        
        BufferedImage scaledReceipt = scale(thisReceipt, newReceiptLength);
        receiptImage.setIcon(new ImageIcon(scaledReceipt));
        receiptImage.setPreferredSize(new java.awt.Dimension(scaledReceipt.getWidth(), scaledReceipt.getHeight()));

        historyReceiptPanel.add(receiptImage);
        historyReceiptPanel.setPreferredSize(new java.awt.Dimension(receiptBorderPanel.getWidth(), scaledReceipt.getHeight())); 
        historyReceiptPanel.setBounds(0, 0, receiptBorderPanel.getWidth(), scaledReceipt.getHeight());

        // The new panel replaces whatever the viewport held before, and the view position is reset
        // to the top, so each selection starts at the top of its receipt.
        receiptScrollPane.setViewportView(historyReceiptPanel);
        receiptScrollPane.invalidate();
        receiptScrollPane.repaint();
        receiptBorderPanel.invalidate();
        receiptBorderPanel.repaint();
        receiptScrollPane.getViewport().setViewPosition(new Point(0,0));
        receiptBorderPanel.setVisible(true);
        
        // Receipt scroll buttons appear only when the scaled image is taller than the receipt
        // column; 675 against 720 in the example keeps them hidden.
        if(scaledReceipt.getHeight() > receiptBorderPanel.getHeight() )
        {
            receiptScrollUpBtn.setVisible(true);
            receiptScrollDownBtn.setVisible(true);
        }
        else
        {
            receiptScrollUpBtn.setVisible(false);
            receiptScrollDownBtn.setVisible(false);
        }
         
        if(printReceiptButton != null)
        {
            printReceiptButton.setVisible(true);
        }
    }
    
    /**
     * Resizes so the result's height equals the given length and the width keeps the same
     * proportion, drawing with bilinear interpolation into a new ARGB image. A 600x1500 image
     * scaled to 675 gives 0.45 * 600 = 270 wide; fractions are cut off by intValue.
     */
    public BufferedImage scale(Image imageToScale, double longestSideLength)
    {
        Double ratio = longestSideLength/imageToScale.getHeight(null);
        Integer dWidth = Double.valueOf(imageToScale.getWidth(null) * ratio).intValue();  
        Integer dHeight = Double.valueOf(imageToScale.getHeight(null) * ratio).intValue();  

        BufferedImage scaledImage = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D graphics2D = scaledImage.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.drawImage(imageToScale, 0, 0, dWidth, dHeight, null);
        graphics2D.dispose();
        return scaledImage;
    }

    /**
     * Hiding the modal dialog releases the displayScreen call that opened it; the frame itself is
     * also hidden.
     */
    private void hideScreen()
    {
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        posHistoryPanel.setVisible(false);
        isVisible = false;
        this.setVisible(false);
    }

    private void exitScreen()
    {
        hideScreen();
    }

    /**
     * Builds only the undecorated modal dialog and the undecorated, fixed-size frame; all content
     * is added later by startProcessing and loadFields.
     */
    private void initComponents() {

        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    public static void main(String[] args)
    {
        
    }
 
    /**
     * One clickable tile for one transaction, showing its date, invoice number and total over a
     * core-supplied button image; it places itself in the outer historyPanel and reports clicks
     * back through setSelected.
     */
    public class CustomerHistoryPanel extends JLabel 
    {
        Transaction transaction = null;
        boolean isSelected = false;
        /**
         * Always two decimals, with a leading minus for negative totals.
         */
        DecimalFormat decimal = new DecimalFormat("###0.00;-###0.00");
        /**
         * hh is the 12-hour clock, and the pattern has no AM/PM marker.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy    hh:mm");

        public CustomerHistoryPanel(Transaction transaction) 
        {
            this.transaction = transaction;
            CustomerHistoryPanel thisPanel = this;
            addMouseListener(new java.awt.event.MouseAdapter() 
            {
                public void mousePressed(java.awt.event.MouseEvent evt) 
                {
                    // The tile marks and repaints itself first, then setSelected clears the others
                    // and loads this transaction's receipt.
                    isSelected = true;
                    Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON_SELECTED",
                            PANEL_WIDTH, PANEL_HEIGHT, "");
                    setIcon(new ImageIcon(img));
                    setSelected(thisPanel);
                }
            });
            Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON",
                    PANEL_WIDTH, PANEL_HEIGHT, "");
            setIcon(new ImageIcon(img));

        }
        
        /**
         * For example, with rightPanelWidth 700 there is room for 5 tiles and no gap, so it tries
         * 4 columns and gets an offset of (700 - 560) / 5 = 28. panelColumns is 700 / 168 = 4.
         * Slot 6 then lands in row 2, column 2, at x 2*28 + 140 = 196 and y 2*28 + 100 = 156.
         */
        public void setPosition(int orderCount) 
        {
            // Reduce the column count until the gap between panels is at least 10 pixels
            int maxColumns = rightPanelWidth / PANEL_WIDTH;
            int columnOffset = (rightPanelWidth - PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            while (columnOffset < 10) 
            {
                maxColumns--;
                columnOffset = (rightPanelWidth - PANEL_WIDTH * maxColumns) / (maxColumns + 1);
            }
            
            // Uses the same gap, so it gives the column count the loop settled on, in the worked
            // example at least.
            int panelColumns = (rightPanelWidth / (PANEL_WIDTH + columnOffset));
            int row = ((orderCount - 1) / panelColumns) + 1;
            int column = ((orderCount - 1) % panelColumns) + 1;
            
            int posX = ((column * columnOffset) + ((column - 1) * PANEL_WIDTH));
            int posY = (row * columnOffset) + ((row - 1) * PANEL_HEIGHT);
            
            setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            historyPanel.add(this);
            
            Dimension panelDimensions = historyPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            
            // The preferred height only grows, to the lower edge of this tile plus one gap, so the
            // last tile placed sets the scrollable height.
            if (buttonPanelHeight < posY + PANEL_HEIGHT + columnOffset)
            {
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            }
            // Compares against the panel's current real height; when the tiles overflow it, the
            // taller preferred size is kept and the history scroll buttons are shown, otherwise
            // the default size is restored and the buttons are hidden.
            if (buttonPanelHeight > historyPanel.getHeight())
            {
                historyPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                historyScrollUpBtn.setVisible(true);
                historyScrollDownBtn.setVisible(true);
            }
            else
            {
                historyPanel.setPreferredSize(new Dimension(rightPanelWidth, historyHeight));
                historyScrollUpBtn.setVisible(false);
                historyScrollDownBtn.setVisible(false);
            }
        }
        
        @Override
        public void paint(Graphics g) 
        {
            super.paint(g);
            Color textColor = null;
            if (isSelected) 
            {
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");
            } 
            else 
            {
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON");
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(core.getFont("BoldDefault"));
            g2.setColor(textColor);

            FontMetrics metrics = g2.getFontMetrics(g2.getFont());
            int fontHeight = metrics.getHeight();
            // Lines are 35 pixels apart, and each baseline is pulled up by the font height; with a
            // 15-pixel font the baselines are at 20, 55 and 90, inside the 100-pixel tile.
            int lineHeight = 35;
            int line1Offset = lineHeight - fontHeight;
            int line2Offset = (lineHeight * 2) - fontHeight;
            int line3Offset = (lineHeight * 3) - fontHeight;

            g2.drawString(dateFormat.format(transaction.dateInvoiced), 12, line1Offset);
            g2.drawString(transaction.invoice + "", 12, line2Offset);
            g2.drawString(decimal.format(transaction.total), 12, line3Offset);
        }
    }
    
    @Override
    public void abort()
    {
        // Ends the whole JVM, not just this screen.
        System.exit(0);
    }

    @Override
    public void setSocketConnector(POSSocketConnector conn)
    {        
    }
    
    @Override
    public void setLiteralsTable(Hashtable table)
    {        
    }
    
    /**
     * Bridges initialize and startProcessing so the caller of initialize is never blocked.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run() 
        {
            // Wait until the socket connection and the main module are available
            do 
            {
                Thread sleepThread = new Thread();
                try 
                {
                    sleepThread.sleep(200);
                } 
                catch (InterruptedException ex) 
                {
                    core.raiseException(ex);
                }
            } 
            while (core.getSocketConnection() == false|| core.getPOSMainModule() == null );
            startProcessing();
        }
    }
}
