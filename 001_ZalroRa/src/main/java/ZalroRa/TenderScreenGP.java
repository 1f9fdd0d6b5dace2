/*
 * Shows a payment screen: a full-size undecorated frame behind a modal dialog that lists tender
 * codes as a grid of image buttons, plus a second dialog with a keypad for the amount. initialize
 * stores the core and settings and starts ProcessThread, which builds both dialogs once the core
 * is connected. showScreen(balance) hands off to RequestOutputScreen, which waits for the core and
 * then runs outputScreen to rebuild the list from the current order. Picking an enabled tender
 * opens the keypad prefilled with balance. The accept key runs setTenderSelected, which checks the
 * amount, routes it by tender type to the core and closes both dialogs.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.NumberPadViewBase;
import DorvaRen.TenderScreenBase;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class TenderScreenGP extends javax.swing.JFrame implements TenderScreenBase, NumberPadViewBase
{

    /**
     * Shared service object that supplies images, literals, colors, fonts and the current order,
     * and receives every tender action; set by initialize and needed by nearly every method.
     */
    public TorleNorCore core = null;
    /**
     * Settings strings read once in startProcessing: Top, Left, Width, Height, WindowMargin and
     * CheckTenderCodes.
     */
    Hashtable parameters = null;

    /**
     * Separate undecorated dialog for the keypad, sized in startProcessing to fixed percentages of
     * the main frame rather than to the configured pane.
     */
    JDialog  numberPadDialog = null;
    JPanel posTenderPanel = null;
    JPanel posNumberPadPanel = null;

    JPanel tendersPanel = null;
    JPanel tendersButtonsPanel = null;
    JScrollPane tendersScroll = null;
    
    JPanel buttonPanel = null;
    JLabel scrollUpButton = null;
    JLabel scrollDownButton = null;
    JLabel cancelTenderButton = null;
    
    /**
     * One TenderPanel for each tender code that gets a button, in the order the core returns them;
     * rebuilt by every loadData call, and its indexes are what keyboard navigation moves through.
     */
    Vector tenderPanelList = null;
    
    /**
     * Created on the first loadNumberPadFields call and reused afterwards; later calls only set
     * its bounds again and add it back to the rebuilt keypad panel.
     */
    EditTextGP tenderEditTextPanel = null;
    HintTextField tenderEdit = null;
    JLabel currencyLabel = null;
    
    /**
     * Replaced on every keypad rebuild; its mouse listener is attached in showNumberPad, where the
     * chosen tender code is known.
     */
    NumberPadKey acceptKey = null;
    MouseListener acceptListener = null;
    
    POSDataContainer tenderCodes = null;
    /**
     * Set by outputScreen: true only when the order's customer has a non-empty code; loadData uses
     * it to enable the Y tender.
     */
    boolean paymentOnAccount = false;
    /**
     * True when the current order has line items or tenderings; without it loadData disables every
     * tender except Y.
     */
    boolean orderHasItems = false;

    /**
     * Maps a tender's display text with '&' removed to its enabled flag; setTenderSelected looks
     * the text up here. Entries are not cleared between loads, and two codes with the same text
     * share one entry, the later one winning.
     */
    Hashtable tenderButtons = new Hashtable();
    /**
     * False while the edit field still shows the prefilled amount; the first keypad press clears
     * the field instead of appending to it.
     */
    boolean inputStarted = false;
    /**
     * Amount prefilled into the edit field; set by outputScreen and replaced by the customer's
     * balance when a Y tender is picked and that balance is above zero.
     */
    double balance = 0.00;
    double foreignCurrencyBalance = 0.00;
    /**
     * Parsed from WindowMargin in startProcessing; stays 0 when the setting is absent or not an
     * integer.
     */
    int windowMargin = 0;
    
    boolean isLoaded = false;
    boolean isVisible = false;
    /**
     * Two decimals, no grouping, leading minus for negatives: 1234.5 becomes "1234.50" and -3
     * becomes "-3.00".
     */
    DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");
    Order currentOrder = null;
    
    /**
     * Parallel arrays: the codes from CheckTenderCodes, and at the same index the matching
     * TenderCode found by loadData.
     */
    String[] checkTenderCodeParameters = null;
    TenderCode[] checkTenderCodes = null;
    /**
     * The last loaded code of type N; when present, the keypad narrows the edit field and can
     * offer the currency toggle.
     */
    TenderCode foreignTenderCode = null;
    /**
     * Flipped by each press of the currency label; true means the edit field shows the local
     * balance.
     */
    boolean usingLocalCurrency = true;
    
    /**
     * Size in pixels of each tender button; setPosition builds the grid from it and the scroll
     * buttons step by PANEL_HEIGHT plus 10.
     */
    final static int PANEL_WIDTH = 140;
    final static int PANEL_HEIGHT = 100;
    
    /**
     * Computed in loadTenderFields from the tender dialog's size and read by
     * TenderPanel.setPosition, so the fields must be loaded before buttons are placed.
     */
    int tendersListPanelWidth = 0;
    int tendersListPanelHeight = 0;
    
    /** Creates new form TenderScreenGP */
    public TenderScreenGP()
    {
        // Only the window settings are applied here; panels, dialogs and sizes wait until
        // initialize has a core and ProcessThread finds it connected.
        initComponents();
    }

    public void output(String output)
    {
        
    }
    
    /**
     * Returns the screen's own flag, set when the tender list is shown and cleared by hideScreen,
     * not the frame's actual visibility.
     */
    public boolean isVisible()
    {
        return isVisible;
    }
    
    /**
     * Returns at once; the screen appears later on a separate thread, once the core is no longer
     * calculating or getting an item.
     */
    public void showScreen(double balance)
    {
        RequestOutputScreen outputScreen = new RequestOutputScreen(balance);
        outputScreen.start();
    }
    
    public void outputScreen(double balance)
    {
        // The last action is reset even when one of the checks below returns without showing
        // anything.
        core.resetLastAction();
        
        if (core.gettingChoices()) return;
        if (core.isSplitting()) return;

        // No line is current and no item is being edited while tendering, and this view becomes
        // the core's active view.
        core.setCurrentLine(null);
        core.setIsEditingItem(false);
        core.setActiveView(this);

        inputStarted = false;
        this.balance = balance;

        // Both flags are reset on each call so nothing carries over from an earlier order; with no
        // current order they stay false.
        orderHasItems = false;
        paymentOnAccount = false;
        currentOrder = core.getCurrentOrder();
        if (currentOrder != null)
        {
            // An order counts as having items if it has line items or tenderings; null and empty
            // lists both count as none.
            if ( (currentOrder.lineItems == null || currentOrder.lineItems.isEmpty()) &&
                (currentOrder.tenderings == null || currentOrder.tenderings.isEmpty()) )
            {
                orderHasItems = false;
            }
            else
            {
                orderHasItems = true;
            }

            // Payment on account needs a customer with a non-empty code; a missing customer or
            // code leaves the flag false.
            if (currentOrder.customer == null) paymentOnAccount = false;
            else if (currentOrder.customer.code == null || currentOrder.customer.code.isEmpty()) paymentOnAccount = false;
            else if (currentOrder.customer != null)
            {
                paymentOnAccount = true;
                double remainingCustomerCredit = currentOrder.customer.creditLimit - currentOrder.customer.balance;
                if (remainingCustomerCredit <= 0.00 && currentOrder.customer.creditLimit > 0.00)
                {
                    remainingCustomerCredit = 0.01;
                }
            }
        }
        
        // The order matters: loadData builds tenderPanelList, loadTenderFields builds
        // tendersButtonsPanel and the list size, and showTenderPanels needs both to place the
        // buttons.
        loadData();        
        loadTenderFields();
        showTenderPanels();
        
        isVisible = true;
        this.setVisible(true);
        posTenderPanel.setVisible(true);
        // mainDialog is modal, so setVisible(true) blocks the calling thread until the dialog is
        // hidden.
        mainDialog.setVisible(true);
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
    }

    public int getModuleType()
    { 
        return 8; 
    }

    public boolean isLoaded()
    {
        return isLoaded;
    }

    /**
     * Returns before any layout exists; showScreen must wait until startProcessing has built
     * posTenderPanel and registered the module with the core.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Sizes the frame and both dialogs from percentages of the main frame and registers the module
     * with the core; runs once, on ProcessThread.
     */
    private void startProcessing()
    {       
        // Each position and size is a whole percentage of the main frame, defaulting to left 0,
        // top 0, width 45 and height 90.
        String pageTop    = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) pageTop    = "0";
        String pageLeft   = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) pageLeft   = "0";
        String pageWidth  = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) pageWidth  = "45";
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) pageHeight = "90";

        String margin = (String)parameters.get("WindowMargin");
        if (margin != null && margin.length() > 0)
        {
            // A non-integer margin falls back to 0 instead of stopping startup.
            try
            {
                windowMargin = Integer.valueOf(margin);
            }
            catch (Exception e)
            {
                windowMargin = 0;
            }
        }
        
        String parameter = (String)parameters.get("CheckTenderCodes");
        if (parameter != null && parameter.length() > 0)
        {
            // A value such as "CK;CHK" gives two slots; loadData fills each slot with the tender
            // code whose code matches case-insensitively.
            checkTenderCodeParameters = parameter.split(";");
            checkTenderCodes = new TenderCode[checkTenderCodeParameters.length];
        }
        
        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        // Unlike WindowMargin, these four are parsed without a catch, so each must be an integer
        // string. With a 1920x1080 main frame and the defaults, the pane is 864x972 at (0,0).
        int paneX      = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY      = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth  = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        // The frame spans the whole main frame in the Translucent color, with the tender dialog
        // placed on top of it at the configured pane bounds.
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        this.setBackground(backColor);
        mainDialog.setBackground(transparentColor);
        
        posTenderPanel = new RoundedJPanel(core);
        posTenderPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posTenderPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        posTenderPanel.setVisible(false);
        posTenderPanel.setBackground(transparentColor);
        // Null layout: every child is placed by setBounds in loadTenderFields.
        posTenderPanel.setLayout(null);
        posTenderPanel.setBorder(null);
        posTenderPanel.setBackground(backgroundColor);
        mainDialog.add(posTenderPanel);

        // Fixed keypad geometry: a 1920x1080 main frame gives a 768x648 dialog at (576,216).
        int numberPadPaneX = screenSize.width * 30 / 100;
        int numberPadPaneY = screenSize.height * 20 / 100;
        int numberPadPaneWidth = screenSize.width * 40 / 100;
        int numberPadPaneHeight = screenSize.height * 60 / 100;
        
        numberPadDialog = new JDialog();
        numberPadDialog.setUndecorated(true);
        numberPadDialog.setVisible(false);
        numberPadDialog.setAlwaysOnTop(false);
        numberPadDialog.setBounds(numberPadPaneX, numberPadPaneY, numberPadPaneWidth, numberPadPaneHeight);
        numberPadDialog.setBackground(transparentColor);
        
        posNumberPadPanel = new RoundedJPanel(core);
        posNumberPadPanel.setBounds(numberPadPaneX, numberPadPaneY, numberPadPaneWidth, numberPadPaneHeight);
        posNumberPadPanel.setPreferredSize(new Dimension(numberPadPaneWidth, numberPadPaneHeight));
        posNumberPadPanel.setVisible(false);
        posNumberPadPanel.setBackground(transparentColor);
        posNumberPadPanel.setLayout(null);
        posNumberPadPanel.setBorder(null);
        posNumberPadPanel.setBackground(backgroundColor);
        numberPadDialog.add(posNumberPadPanel);

        // Setting isLoaded and registering with the core come last, so the core only sees the
        // module once both dialogs exist.
        isLoaded = true;
        core.setPOSTenderScreenModule(this);
    }

    /**
     * Rebuilds the tender button list from the core's tender codes; a null code list leaves the
     * list empty and sets no flags or check slots.
     */
    private void loadData()
    {
        tenderPanelList = new Vector();
        tenderCodes = core.getTenderCodes();
        if (tenderCodes == null) return;
        
        int len = tenderCodes.size();
        for (int i = 0; i < len; i++)
        {
            TenderCode thisTenderCode = (TenderCode)tenderCodes.get(i);
            // A type N code is not shown as a button, but it is remembered for the currency toggle
            // on the keypad.
            if (thisTenderCode.tenderType.compareToIgnoreCase("N") == 0) foreignTenderCode = thisTenderCode;

            // Codes of types D, P, G, E, M, B, X, T, U and N get no button; every other type is
            // listed, enabled or greyed.
            if (!thisTenderCode.tenderType.equalsIgnoreCase("D") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("P") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("G") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("E") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("M") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("B") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("X") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("T") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("U") &&
                !thisTenderCode.tenderType.equalsIgnoreCase("N"))
            {
                String text = stripAmp(thisTenderCode.displayText);
                boolean tenderEnabled = true;
                
                // The rules form an else-if chain, so the first match decides. A is off with no
                // customer, no items or an existing Y tender; Y is off without payment on account;
                // any other type is off on an empty order; L is off without a customer phone. On
                // an empty order whose customer has a code, only Y stays enabled.
                if (thisTenderCode.tenderType.equalsIgnoreCase("A") && 
                   (currentOrder.customer == null || orderHasItems == false || hasPaymentOnAccountTender()))
                {
                    tenderEnabled = false;
                }
                else if (thisTenderCode.tenderType.equalsIgnoreCase("Y") && 
                        (currentOrder.customer == null || paymentOnAccount == false))
                {
                    tenderEnabled = false;
                }
                else if (thisTenderCode.tenderType.equalsIgnoreCase("Y") == false &&
                        orderHasItems == false)
                {
                    tenderEnabled = false;
                }
                else if (thisTenderCode.tenderType.equalsIgnoreCase("L") &&
                        (currentOrder.customer == null || currentOrder.customer.phone == null || currentOrder.customer.phone.isEmpty()))
                {
                    tenderEnabled = false;
                }
                
                TenderCode thisCode = (TenderCode)tenderCodes.get(i);
                // Fills each configured check slot whose code equals this tender's code, ignoring
                // case; a code that matches no slot fills nothing.
                if (checkTenderCodeParameters != null)
                {
                    for (int j = 0; j < checkTenderCodeParameters.length; j++)
                    {
                        if (checkTenderCodeParameters[j].equalsIgnoreCase(thisCode.code))
                        {
                            checkTenderCodes[j] = thisCode;
                        }
                    }
                }
                
                TenderPanel tenderPanel = new TenderPanel(thisCode, tenderEnabled);
                tenderPanelList.add(tenderPanel);
                // Keyed by the same '&'-free text that the accept handler later passes to
                // setTenderSelected.
                tenderButtons.put(text, tenderEnabled);
            }
        }
    }
    
    /**
     * Clears and rebuilds the tender dialog's title, scrollable button area, cancel button and two
     * scroll buttons, and records the list area size used by setPosition.
     */
    private void loadTenderFields()
    {
        posTenderPanel.removeAll();
        posTenderPanel.revalidate();

        int panelWidth = posTenderPanel.getWidth();
        int panelHeight = posTenderPanel.getHeight();
        // With an 864x972 pane, the list area is 854x680 at y 97, and the bottom buttons sit at y
        // 845.
        tendersListPanelWidth = panelWidth - 10;
        tendersListPanelHeight = (int)(panelHeight * .70);
        
        int buttonWidth = 140;
        int buttonHeight = 46;
        
        JLabel label = new JLabel();
        posTenderPanel.add(label);
        int labelWidth = (int)(panelWidth * .80);
        int labelHeight = (int)(panelHeight * .05);
        String labelText = core.getLiteral("Select Tender Type");
        Image labelImage = core.getGraphicImage("LargeLabelText", labelWidth, labelHeight, labelText);
        label.setIcon(new ImageIcon(labelImage));
        label.setBounds((int)(panelWidth * .10), (int)(panelHeight * .05), labelWidth , labelHeight);

        Color backColor = core.getBackgroundColor("posBackground");
        tendersPanel = new JPanel();
        tendersPanel.setBackground(backColor);
        tendersPanel.setLayout(new BorderLayout());
        tendersPanel.setBounds(5, (int)(panelHeight * .10), tendersListPanelWidth, tendersListPanelHeight);
        posTenderPanel.add(tendersPanel);
        
        tendersButtonsPanel = new JPanel();
        tendersButtonsPanel.setBorder(new EmptyBorder(5,5,10,15));
        tendersButtonsPanel.setLayout(null);
        tendersButtonsPanel.setBackground(backColor);
        tendersButtonsPanel.setPreferredSize(new Dimension(tendersListPanelWidth, tendersListPanelHeight));
        // These bindings only name an action; the arrow and Enter keys are actually handled by the
        // key listener below, which receives events only while this panel has keyboard focus.
        tendersButtonsPanel.getInputMap().put(KeyStroke.getKeyStroke("UP") , "pressed");
        tendersButtonsPanel.getInputMap().put(KeyStroke.getKeyStroke("DOWN") , "pressed");
        tendersButtonsPanel.getInputMap().put(KeyStroke.getKeyStroke("LEFT") , "pressed");
        tendersButtonsPanel.getInputMap().put(KeyStroke.getKeyStroke("RIGHT") , "pressed");
        tendersButtonsPanel.getInputMap().put(KeyStroke.getKeyStroke("ENTERT") , "pressed");
        tendersButtonsPanel.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent ke)
            {
                // Down and Right move the selection forward, Up and Left move it back, and Enter
                // acts like pressing the selected tender.
                if (ke.getKeyCode() == KeyEvent.VK_DOWN || ke.getKeyCode() == KeyEvent.VK_RIGHT)
                {
                    movePanelRight();
                }
                else if (ke.getKeyCode() == KeyEvent.VK_UP|| ke.getKeyCode() == KeyEvent.VK_LEFT)
                {
                    movePanelLeft();
                }
                else if (ke.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    pressPanelSelected();
                }
            }
        });

        tendersScroll = new JScrollPane(tendersButtonsPanel);
        tendersScroll.setBorder(null);
        // Both scroll bars are hidden; the scroll buttons move the view through
        // scrollRectToVisible instead.
        tendersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        tendersScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tendersPanel.add(tendersScroll);        

        cancelTenderButton = new JLabel();
        posTenderPanel.add(cancelTenderButton);
        Image cancelTenderImage = core.getGraphicImage("TENDER_SCREEN_CANCEL_BUTTON", buttonWidth, buttonHeight, core.getLiteral(""));
        cancelTenderButton.setIcon(new javax.swing.ImageIcon(cancelTenderImage));
        cancelTenderButton.setBounds(buttonWidth/4, (int)(panelHeight * .87), buttonWidth, buttonHeight);
        // Cancel leaves tendering and returns to the core's default screen.
        cancelTenderButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                exitScreen();
            }
        });
        
        // Scroll down sits at panelWidth - 210 and scroll up at panelWidth - 105; with 864 that is
        // x 654 and x 759. Both stay hidden until setPosition finds the buttons taller than the
        // list area.
        int xOffset = panelWidth - (buttonWidth/2)*2 - (buttonWidth/2);
        scrollDownButton = new JLabel();
        posTenderPanel.add(scrollDownButton);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth/2, buttonHeight, "");
        scrollDownButton.setIcon(new javax.swing.ImageIcon(scrollDownImage));
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(xOffset, (int)(panelHeight * .87), buttonWidth/2, buttonHeight);
        scrollDownButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Asks the viewport to reveal a small rectangle one button height plus 10 below
                // the current bottom: a view at y 0 with height 680 targets y 790.
                Rectangle viewRectangle = tendersScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                tendersButtonsPanel.scrollRectToVisible(new Rectangle(0, bottom+PANEL_HEIGHT+10,10,10));
                tendersButtonsPanel.revalidate();
                tendersButtonsPanel.repaint();
            }
        });
 
        xOffset = panelWidth - (buttonWidth/2)*1 - (buttonWidth/4);
        scrollUpButton = new JLabel();
        posTenderPanel.add(scrollUpButton);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth/2, buttonHeight, "");
        scrollUpButton.setIcon(new javax.swing.ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(xOffset, (int)(panelHeight * .87), buttonWidth/2, buttonHeight);
        scrollUpButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Mirrors scroll down: the target rectangle lies one button height plus 10 above
                // the current top of the view.
                Rectangle viewRectangle = tendersScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                tendersButtonsPanel.scrollRectToVisible(new Rectangle(0, top-PANEL_HEIGHT-10,10,5));
                tendersButtonsPanel.revalidate();
                tendersButtonsPanel.repaint();
            }
        });
        
        posTenderPanel.revalidate();
        posTenderPanel.repaint();
    }

    /**
     * Re-adds every TenderPanel to the button area in list order, using its 1-based position for
     * the grid, and attaches a mouse handler to each one.
     */
    private void showTenderPanels()
    {
        tendersButtonsPanel.removeAll();
        
        int len = tenderPanelList.size();
        for (int i = 0; i < len; i++)
        {
            final TenderPanel tenderPanel = (TenderPanel)tenderPanelList.get(i);
            tenderPanel.addMouseListener(new MouseAdapter()
            { 
                @Override
                public void mousePressed(MouseEvent evt)
                {
                    // Disabled panels ignore clicks. For a Y tender the keypad is prefilled with
                    // the customer's balance when it is above zero, instead of the order balance.
                    if (tenderPanel.tenderEnabled)
                    {
                        if (tenderPanel.tenderCode.tenderType.compareToIgnoreCase("Y") == 0)
                        {
                            Order currentOrder = core.getCurrentOrder();
                            if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.balance > 0.00) 
                            {
                                balance = currentOrder.customer.balance;
                            }
                        }
                        showNumberPad(tenderPanel.tenderCode);
                    }
                }
            });
            
            tenderPanel.setPosition(i+1);
        }
        
        tendersButtonsPanel.revalidate();
        tendersButtonsPanel.repaint();
    }

    /**
     * Starting at the selected index, or 0 when none is selected, walks toward the front,
     * deselecting enabled selected panels and selecting the first enabled unselected one. With 3
     * selected and 2 enabled, 3 is cleared and 2 is selected. If none is found, index 0 is
     * selected even when it is disabled.
     */
    private void movePanelLeft()
    {
        int len = tenderPanelList.size();
        boolean wasSelected = false;
        
        int start = findPanelSelected();
        for (int i = start; i > 0; i--)
        {
            TenderPanel tenderPanel = (TenderPanel)tenderPanelList.get(i);
            if (i > 0 && tenderPanel.tenderEnabled)
            {
                if (tenderPanel.selected == false)
                {
                    setPanelSelected(i);
                    wasSelected = true;
                    break;
                }
                else
                {
                    tenderPanel.selected = false;
                    tenderPanel.rePaint();
                }
            }
        }
        
        if (wasSelected == false)
        {
            setPanelSelected(0);
        }
    }
    
    /**
     * Forward counterpart of movePanelLeft. With nothing selected, the first enabled panel becomes
     * selected; if no enabled unselected panel follows, the last index is selected even when it is
     * disabled.
     */
    private void movePanelRight()
    {
        int len = tenderPanelList.size();
        boolean wasSelected = false;
        
        int start = findPanelSelected();
        for (int i = start; i < len; i++)
        {
            TenderPanel tenderPanel = (TenderPanel)tenderPanelList.get(i);
            if (i < (len + 1) && tenderPanel.tenderEnabled)
            {
                if (tenderPanel.selected == false)
                {
                    setPanelSelected(i);
                    wasSelected = true;
                    break;
                }
                else
                {
                    tenderPanel.selected = false;
                    tenderPanel.rePaint();
                }
            }
        }
        
        if (wasSelected == false)
        {
            setPanelSelected(len-1);
        }
    }
    
    /**
     * Returns the index of the first selected panel, or 0 when none is selected, so callers cannot
     * tell no selection from a selected first panel.
     */
    private int findPanelSelected()
    {
        int index = 0;
        int len = tenderPanelList.size();
        for (int i = 0; i < len; i++)
        {
            TenderPanel tenderPanel = (TenderPanel)tenderPanelList.get(i);
            if (i < (len + 1) && tenderPanel.selected)
            {
                index = i;
                break;
            }
        }
        
        return index;
    }
    
    /**
     * Only marks and repaints the given panel; callers must clear any previous selection
     * themselves.
     */
    private void setPanelSelected(int index)
    {
        TenderPanel newSelectedTenderPanel = (TenderPanel)tenderPanelList.get(index);
        newSelectedTenderPanel.selected = true;
        newSelectedTenderPanel.rePaint();
    }
    
    /**
     * Keyboard twin of the mouse handler in showTenderPanels: a disabled panel does nothing, and Y
     * swaps in a positive customer balance before the keypad opens.
     */
    private void pressPanelSelected()
    {
        int index = findPanelSelected();
        TenderPanel tenderPanel = (TenderPanel)tenderPanelList.get(index);
        
        if (tenderPanel != null && tenderPanel.tenderEnabled)
        {
            if (tenderPanel.tenderCode.tenderType.compareToIgnoreCase("Y") == 0)
            {
                Order currentOrder = core.getCurrentOrder();
                if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.balance > 0.00) 
                {
                    balance = currentOrder.customer.balance;
                }
            }
            showNumberPad(tenderPanel.tenderCode);
        }
    }
    
    /**
     * Rebuilds the keypad dialog for the chosen tender: title, optional currency toggle, amount
     * field with clear key, and the key grid with cancel and accept.
     */
    private void loadNumberPadFields(TenderCode thisCode)
    {
        posNumberPadPanel.removeAll();
        posNumberPadPanel.revalidate();

        int panelWidth = posNumberPadPanel.getWidth();
        int panelHeight = posNumberPadPanel.getHeight();
        // With a 768x648 keypad, rowHeight is 64 and numberPadWidth is 691, giving columnWidth 138
        // and editPad 27.
        int rowHeight = panelHeight/10;
        int numberPadWidth = (int)(panelWidth * 0.90);

        JLabel titleLabel = new JLabel();
        Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth-20, rowHeight-20, core.getLiteral("Tender Amount"));
        titleLabel.setIcon(new javax.swing.ImageIcon(titleImage));
        titleLabel.setBounds(10, 10, panelWidth-20, rowHeight-20);
        posNumberPadPanel.add(titleLabel);

        int currencyButtonWidth = (int)(panelWidth * .225);
        // The toggle appears only when a type N code was loaded and the chosen tender's type
        // contains "C".
        if (foreignTenderCode != null && (thisCode != null && thisCode.tenderType.contains("C")))
        {
            currencyLabel = new JLabel();
            posNumberPadPanel.add(currencyLabel);
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyButtonWidth, (int)(rowHeight*.75), core.getLiteral("Foreign Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            currencyLabel.setBounds((int)(panelWidth * .72), 
                                    (int)(rowHeight*1.575), 
                                    currencyButtonWidth,
                                    (int)(rowHeight*.85)); 
            currencyLabel.addMouseListener(new MouseAdapter()
            { 
                @Override
                public void mousePressed(MouseEvent e)
                {
                    usingLocalCurrency = !usingLocalCurrency;
                    useLocalCurrency(usingLocalCurrency);
                }
            });
        }

        int columnWidth = numberPadWidth/5;
        int editPad = columnWidth/5;
        int editWidth = 0;
        
        // The edit field narrows whenever a type N code exists, even if the toggle is not shown:
        // 552 + 81 - 9 - 172 gives 452, against 552 + 81 - 13 = 620 without one.
        if (foreignTenderCode != null)
        {
            editWidth = (columnWidth*4) + (editPad*3) - (editPad/3) - currencyButtonWidth;
        }
        else
        {        
            editWidth = (columnWidth*4) + (editPad*3) - (editPad/2);
        }

        if (tenderEditTextPanel == null)
        {
            tenderEditTextPanel = new EditTextGP(core, 
                                               editWidth, 
                                               (int)(rowHeight*.85), 
                                               "ClearKey", 
                                               "EDIT_TEXT_UNDERLINE", 
                                               core.getLiteral("amount"),
                                               core.getLiteral("amount"),
                                               false, 
                                               "POSBackground", 
                                               "EditText",
                                               "POSBackground", 
                                                "EditText", 
                                                "PlainSmall", 
                                                "BoldMedium", 
                                                "Center");
        }
        // The cast applies before the halving: for width 768, (76.8 + 10) becomes 86, halved to
        // 43, plus editPad 27 gives x 70.
        tenderEditTextPanel.setBounds((int)((panelWidth*.10)+10)/2+editPad, 
                                            (int)(rowHeight*1.575),
                                            editWidth,
                                            (int)(rowHeight*.85));
        posNumberPadPanel.add(tenderEditTextPanel);
        tenderEdit = tenderEditTextPanel.getEditField();
        // Selecting all on focus makes typed keyboard input replace the prefilled amount.
        tenderEdit.addFocusListener(new java.awt.event.FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent evt)
            {
                tenderEdit.selectAll();
            }
        });
        tenderEditTextPanel.clearKey.addMouseListener(new MouseAdapter()
        { 
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Resetting inputStarted lets the next key start a fresh amount.
                inputStarted = false;
                tenderEdit.setText("");
            }
        });
        
        NumberPadKey newKey;

        // Keys are placed by their two integer arguments in calculator order: 7 8 9 on the first
        // row, 4 5 6, then 1 2 3, with 0 and '.' on the fourth row; cancel and accept take the
        // fourth column.
        int keyRows = 4;
        int keyColumns = 4;
        JPanel numberPadPanel = new JPanel();
        posNumberPadPanel.add(numberPadPanel);
        numberPadPanel.setLayout(null);
        numberPadPanel.setBackground(core.getBackgroundColor("POSBackground"));
        numberPadPanel.setBounds((int)(panelWidth*.05), (int)(panelHeight*.40), numberPadWidth, (int)(panelHeight*.59));

        // First create each button of the keypad, placing it into correct screen location
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 1, 1, "TENDER_KEYPAD_NUMBER_KEY", "7", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);          
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 2, 1, "TENDER_KEYPAD_NUMBER_KEY", "8", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);   
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 3, 1, "TENDER_KEYPAD_NUMBER_KEY", "9", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 1, 2, "TENDER_KEYPAD_NUMBER_KEY", "4", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 2, 2, "TENDER_KEYPAD_NUMBER_KEY", "5", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 3, 2, "TENDER_KEYPAD_NUMBER_KEY", "6", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 1, 3, "TENDER_KEYPAD_NUMBER_KEY", "1", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 2, 3, "TENDER_KEYPAD_NUMBER_KEY", "2", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 3, 3, "TENDER_KEYPAD_NUMBER_KEY", "3", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 2.00, 1, 4, "TENDER_KEYPAD_NUMBER_KEY", "0", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
         
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.00, 1.00, 3, 4, "TENDER_KEYPAD_NUMBER_KEY", ".", true, keyColumns, keyRows); 
        numberPadPanel.add(newKey);
               
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.10, 1.00, 4, 1, "TENDER_KEYPAD_CANCEL_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                exitScreen();
            }
        });
        
        // The accept key has no handler yet; showNumberPad adds one bound to the chosen tender
        // code.
        acceptKey = new NumberPadKey(core, this, numberPadPanel, 2.10, 1.00, 4, 3, "TENDER_KEYPAD_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(acceptKey);
        
        posNumberPadPanel.revalidate();
        posNumberPadPanel.repaint();
    }

    /**
     * True when any tender already on the current order has type Y, ignoring case; loadData then
     * disables the A tender.
     */
    public boolean hasPaymentOnAccountTender()
    {
        boolean hasPayOnAcct = false;
        Order currentOrder = core.getCurrentOrder();
        if (currentOrder != null && currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty())
        {
            int numTenders = currentOrder.tenderings.size();
            for (int i = 0; i < numTenders; i++)
            {
                Tender thisTender = (Tender)currentOrder.tenderings.get(i);
                if (thisTender.type.compareToIgnoreCase("Y") == 0)
                {
                    hasPayOnAcct = true;
                    break;
                }
            }
        }
        
        return hasPayOnAcct;
    }
    
    /**
     * Builds the amount from keypad input. The first press after the pad opens discards the
     * prefilled text, so with "12.50" shown, pressing 5 gives "5". A second '.' is ignored: 5 . .
     * 2 gives "5.2".
     */
    public void setSelected(String buttonText)
    {
        String tenderText = tenderEdit.getText();
        if (!inputStarted)
        {
            tenderText = "";
            inputStarted = true;
        }

        if (buttonText.equals("."))
        {
            int pos = tenderText.indexOf('.');
            if (pos < 0)
            {
                tenderText += ".";
                tenderEdit.setText(tenderText);
            }
        }
        else 
        {
            tenderText += buttonText;
            tenderEdit.setText(tenderText);
        }
    }

    /**
     * Parses the entered amount and routes it by tender type; unparsable text counts as 0. A zero
     * amount or one over the core's change limit shows a message and reopens the tender list
     * rather than the keypad.
     */
    public void setTenderSelected(String buttonText, TenderCode tenderCode)
    {
        boolean enabled = (Boolean)tenderButtons.get(buttonText);
        if (enabled)
        {
            String tenderText = tenderEdit.getText();
            double thisTenderAmount = 0.00;
            try
            {
                RegionalDecimalFormat df   = new RegionalDecimalFormat("#.##");
                thisTenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
            }
			catch (NumberFormatException numberFormatException)
			{
                thisTenderAmount = 0.00;
			}
        
            // Amounts within 0.0001 of zero are rejected; both dialogs are hidden while the
            // message box shows, then the tender list is rebuilt and shown again.
            if (thisTenderAmount > -0.0001 && thisTenderAmount < 0.0001)
            {
                hideScreen();
                String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
                String badTenderTitle = core.getLiteral("Invalid Tender Amount");
                core.showMessageBox(this, badTenderMsg, badTenderTitle, null);
                showScreen();
                return;
            }
            else if (!tenderCode.tenderType.equalsIgnoreCase("Y") && !tenderCode.tenderType.equalsIgnoreCase("S") &&
                     core.overMaxChange(tenderCode, thisTenderAmount))
            {
                hideScreen();
                String msgTitle = core.getLiteral("Tender Type Error");
                String msgText  = core.getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
                core.showMessageBox(this, msgText, msgTitle, null);
                showScreen();
                return;
            }
            else
            {
                // Each special branch clears defaultTender; when it stays true, the amount is
                // added as a plain tender after hiding the screen.
                boolean defaultTender = true;
                if (tenderCode.tenderType.equalsIgnoreCase("A") && 
                    (thisTenderAmount < -0.0001 || thisTenderAmount > 0.0001))
                {
                    hideScreen();
                    
                    defaultTender = false;
                    core.checkCreditLimit(tenderCode, thisTenderAmount, false);
                    exitScreen();
                }
                else if (tenderCode.tenderType.equalsIgnoreCase("Y"))
                {
                    hideScreen();
                    
                    defaultTender = false;
                    // A Y tender is added with its sign flipped, so entering 20.00 records -20.00.
                    core.addTender(tenderCode, thisTenderAmount * -1.00, false);
                    exitScreen();
                }
                else if (tenderCode.tenderType.equalsIgnoreCase("F")) // EBT Food Stamp prompt
                {
                    defaultTender = false;
                    
                    // Rounded to cents: 10.00 taxable + 5.25 nontaxable - 3.00 tendered gives
                    // 12.25. A positive balance allows 0 to 12.25; a negative one allows amounts
                    // from that balance up to 0; a balance within 0.001 of zero allows any amount.
                    double snapBalance = Math.round( (currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered) * 100.0 ) / 100.0;
                    boolean over = false;
                    if (snapBalance > 0.001)
                    {
                        if (thisTenderAmount < -0.001 || thisTenderAmount > snapBalance)
                        {
                            over = true;
                        }
                    }
                    if (snapBalance < -0.001)
                    {
                        if (thisTenderAmount > 0.001 || thisTenderAmount < snapBalance)
                        {
                            over = true;
                        }
                    }
                    
                    // When out of range the keypad stays open with the allowed balance shown in
                    // bold red, for example "12.25" after entering 15, and nothing is added.
                    if (over)
                    {
                        tenderEdit.setText(numberFormat.format(snapBalance));
                        tenderEdit.setForeground(Color.red);
                        Font tenderFont = tenderEdit.getFont();
                        tenderEdit.setFont(tenderFont.deriveFont(Font.BOLD));
                    }
                    else 
                    {
                        hideScreen();
                        core.addTender(tenderCode, thisTenderAmount, false);
                        exitScreen();
                    }
                }
                else if (tenderCode.tenderType.equalsIgnoreCase("R"))
                {
                    // Room charge, L and check tenders close the screen first and then hand the
                    // amount to the core's own screen or process.
                    defaultTender = false;
                    exitScreen();
                    core.showRoomChargeScreen(thisTenderAmount);
                }
                else if (tenderCode.tenderType.equalsIgnoreCase("L") &&
                        (thisTenderAmount < -0.0001 || thisTenderAmount > 0.0001))
                {
                    defaultTender = false;
                    exitScreen();
                    core.processPayWithComoBudget(tenderCode, thisTenderAmount, "");
                }
                else if (checkTenderCodes != null)
                {
                    // Only the first matching check slot is used; the loop stops there.
                    for (int i = 0; i < checkTenderCodes.length; i++)
                    {
                        // Configured check codes without a matching tender code stay null
                        if (checkTenderCodes[i] != null && checkTenderCodes[i].code.equalsIgnoreCase(tenderCode.code))
                        {
                            defaultTender = false;
                            exitScreen();
                            core.showCheckInformationScreen(thisTenderAmount, tenderCode);
                            break;
                        }
                    }
                }

                if (defaultTender)
                {
                    hideScreen();
                    core.addTender(tenderCode, thisTenderAmount, false);
                    exitScreen();
                }
            }
        }    
    }

    /**
     * Returns the text with every '&' removed, so "&Cash" becomes "Cash"; used for drawn labels
     * and as the tenderButtons key.
     */
    public String stripAmp(String text)
    {
        String result = "";
        for (int i = 0; i < text.length(); i++)
        {
            char thisChar = text.charAt(i);
            if (thisChar != '&') result += thisChar;
        }
        
        return result;
    }

    /**
     * Builds the keypad for the chosen code, binds accept to it, hides the tender dialog and shows
     * the keypad with the balance prefilled in two-decimal form, so 42.5 shows as "42.50".
     */
    private void showNumberPad(TenderCode thisCode)
    {
        loadNumberPadFields(thisCode);
        
        if (acceptListener != null)
        {
            acceptKey.removeMouseListener(acceptListener);
        }
        // The listener captures thisCode, so accept always tenders the code that opened this
        // keypad.
        acceptListener = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                String text = stripAmp(thisCode.displayText);
                setTenderSelected(text, thisCode);
            }
        };
        acceptKey.addMouseListener(acceptListener);
        
        posTenderPanel.setVisible(false);
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
        
        showTenderPanels();

        posNumberPadPanel.setVisible(true);
        numberPadDialog.setVisible(true);
        numberPadDialog.toFront();
        numberPadDialog.setAlwaysOnTop(true);
        tenderEdit.setText(numberFormat.format(balance));
        tenderEdit.requestFocusInWindow();
    }

    /**
     * Rebuilds and shows the tender list without recomputing the order flags or balance; used
     * after a rejected amount.
     */
    private void showScreen()
    {
        loadData();
        loadTenderFields();
        showTenderPanels();
        
        isVisible = true;
        this.setVisible(true);
        posTenderPanel.setVisible(true);
        mainDialog.setVisible(true);
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
    }
      
    /**
     * Disposes the frame and both dialogs and clears the visibility flag; a disposed window can be
     * shown again with setVisible, which showScreen and showNumberPad rely on.
     */
    private void hideScreen()
    {
        this.dispose();

        posTenderPanel.setVisible(false);
        posNumberPadPanel.setVisible(false);
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        isVisible = false;
        mainDialog.dispose();

        numberPadDialog.setAlwaysOnTop(false);
        numberPadDialog.setVisible(false);
        numberPadDialog.dispose();
    }
      
    /**
     * Switches the amount field between currencies. The label names the currency a press would
     * switch to. In foreign mode the field shows balance times the conversion rate: 10.00 at 1.35
     * shows "13.50".
     */
    private void useLocalCurrency(boolean localCurrency)
    {
        if (localCurrency)
        {
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyLabel.getWidth(), currencyLabel.getHeight(), core.getLiteral("Foreign Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            tenderEdit.setText(numberFormat.format(balance));
            tenderEdit.repaint();
            tenderEdit.selectAll();
        }          
        else
        {
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyLabel.getWidth(), currencyLabel.getHeight(), core.getLiteral("Local Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            foreignCurrencyBalance = balance * foreignTenderCode.conversionRate;
            tenderEdit.setText(numberFormat.format(foreignCurrencyBalance));
            tenderEdit.repaint();
            tenderEdit.selectAll();
        }
    }

    /**
     * Converts back by dividing by the rate and rounding to three decimals: 13.50 at 1.35 gives
     * 10.0, and 10 at 3 gives 3.333.
     */
    private double getLocalCurrencyAmount(double foreignCurrencyAmount)
    {
        double localCurrencyAmount = 0.00;

        localCurrencyAmount = foreignCurrencyAmount / foreignTenderCode.conversionRate;
        localCurrencyAmount = Math.round(localCurrencyAmount * 1000.0) / 1000.0;
    
        return localCurrencyAmount;   
    }
    
    /**
     * Hides everything and returns control to the core's default screen.
     */
    private void exitScreen()
    {
        hideScreen();
        core.showDefaultScreen(); 
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // mainDialog is modal and undecorated; it holds posTenderPanel once startProcessing runs.
        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);

        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String[] args)
    {

    }

	public void abort()
	{
		// Ends the whole JVM with status 0.
		System.exit(0);
	}

    /**
     * Polls every 200 ms until the core reports a socket connection and a main module, then runs
     * startProcessing once on this thread.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            do
            {
                Thread pauseThread = new Thread();
                try
                {
                    // sleep is static, so it pauses the current thread; the unstarted Thread
                    // object only serves as the receiver. An interrupt is reported to the core and
                    // polling continues.
                    pauseThread.sleep(200);
                }
                catch (InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            } while (core.getSocketConnection() == false || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    /**
     * Waits in 100 ms steps while the core is calculating or getting an item, then shows the
     * screen with the balance captured at creation.
     */
    public class RequestOutputScreen extends Thread
    {
        double balance = 0.00;
        
        public RequestOutputScreen(double balance)
        {
            this.balance = balance;
        }
        
        @Override
        public void run()
        {
            while(core.isCalculating() || core.isGettingItem())
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception ex)
                {
                    core.raiseException(ex);
                }
            }

            outputScreen(balance);
        }
    }
    
    /**
     * Image button for one tender code. The icon shows the selected, inactive or normal state, and
     * paint draws the tender text on top.
     */
    public class TenderPanel extends JLabel
    {
        public TenderCode tenderCode = null;
        boolean tenderEnabled = false;
        boolean selected = false;
        Image selectedImage = null;
        
        public TenderPanel(TenderCode tenderCode, boolean tenderEnabled)
        {
            this.tenderCode = tenderCode;
            this.tenderEnabled = tenderEnabled;
     
            if (!tenderEnabled)
            {
                Image img = core.getGraphicImage("TENDER_SCREEN_TENDER_BUTTON_INACTIVE", PANEL_WIDTH, PANEL_HEIGHT, "");
                this.setIcon(new ImageIcon(img));
            }
            else
            {
                Image img = core.getGraphicImage("TENDER_SCREEN_TENDER_BUTTON", PANEL_WIDTH, PANEL_HEIGHT, "");
                this.setIcon(new ImageIcon(img));
            }

            selectedImage = core.getGraphicImage("SELECT_PAYMENT_TYPE_SELECTED", PANEL_WIDTH, PANEL_HEIGHT, "");
        }
        
        /**
         * Places the button in a grid. With an 854-wide list, 6 columns leave a gap of 2, under
         * 10, so 5 columns with gap 25 are used; position 7 then lands at row 2, column 2, at
         * (190,150). Each row adds 125, so from the sixth row on (y 775 > 680) the area grows and
         * the scroll buttons show.
         */
        public void setPosition(int orderCount)
        {
            int maxColumns = tendersListPanelWidth/PANEL_WIDTH; 
            int columnOffset = (tendersListPanelWidth - (PANEL_WIDTH*maxColumns)) / (maxColumns+1);
            while (columnOffset < 10)
            {
                maxColumns--;
                columnOffset = (tendersListPanelWidth - (PANEL_WIDTH*maxColumns)) / (maxColumns+1);
            }
            int panelColumns = tendersListPanelWidth / (PANEL_WIDTH + columnOffset);
            
            int row = ((orderCount - 1)/panelColumns) + 1;
            int column = ((orderCount-1)%panelColumns)+1;
            int posX = (column*columnOffset) + ((column-1)*PANEL_WIDTH);
            int posY = (row*columnOffset) + ((row-1)*PANEL_HEIGHT);
            this.setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            tendersButtonsPanel.add(this);

            Dimension panelDimensions = tendersButtonsPanel.getPreferredSize();
            int buttonPanelWidth = panelDimensions.width;
            int buttonPanelHeight = panelDimensions.height;
            if (buttonPanelHeight < (posY + PANEL_HEIGHT + columnOffset))
            {
                buttonPanelHeight = (posY + PANEL_HEIGHT + columnOffset);
            }
            // The preferred height only grows during a pass; while all buttons fit, it is reset to
            // the list size and the scroll buttons are hidden.
            if (buttonPanelHeight > tendersPanel.getHeight())
            {
                tendersButtonsPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            }
            else
            {
                tendersButtonsPanel.setPreferredSize(new Dimension(tendersListPanelWidth, tendersListPanelHeight));
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }
        
        /**
         * Picks the icon for the current state and paints at once through getGraphics instead of
         * waiting for a repaint.
         */
        public void rePaint()
        {
            System.out.println("TenderPanel Repaint");
            if (selected)
            {
                selectedImage = core.getGraphicImage("SELECT_PAYMENT_TYPE_SELECTED", PANEL_WIDTH, PANEL_HEIGHT, "");
                this.setIcon(new ImageIcon(selectedImage));
            }
            else if (!tenderEnabled)
            {
                Image img = core.getGraphicImage("TENDER_SCREEN_TENDER_BUTTON_INACTIVE", PANEL_WIDTH, PANEL_HEIGHT, "");
                this.setIcon(new ImageIcon(img));
            }
            else
            {
                Image img = core.getGraphicImage("TENDER_SCREEN_TENDER_BUTTON", PANEL_WIDTH, PANEL_HEIGHT, "");
                this.setIcon(new ImageIcon(img));
            }
            
            Graphics graphics = getGraphics();
            this.paint(graphics);
        }
        
        /**
         * Draws the display text at x 12 over the icon, with the first baseline at 35 minus the
         * text height. When the measured description is wider than 130 pixels, the display text is
         * wrapped at 130 and each line moves down by the same step: height 15 gives baselines 20,
         * 40, 60.
         */
        public void paint(Graphics g)
        {
            super.paint(g);
            System.out.println("TenderPanel Paint");
            
                Color textColor = null;
                if (!tenderEnabled)
                {
                    textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");
                }
                else
                {
                    textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON");
                }
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(core.getFont("BoldDefault"));
                g2.setColor(textColor);
                FontMetrics metrics = g2.getFontMetrics(g2.getFont());
                Rectangle2D bounds = metrics.getStringBounds(tenderCode.description,g2);
                int lineHeight1 = 35;
                int lineOffset = lineHeight1-(int)bounds.getHeight();
                
                String[] lines = null;
                if (bounds.getWidth() > 130)
                {
                    lines = wrapText(stripAmp(tenderCode.displayText)
                                            ,g
                                            ,g2.getFont()
                                            , 130.00);
                
                    if (lines != null && lines.length > 0)
                    {
                        for(int i=0;i<lines.length;i++)
                        { 
                            String thisLine = (String)lines[i];
                            g2.drawString(thisLine,12,lineOffset);
                            lineOffset += lineHeight1-(int)bounds.getHeight();
                        }
                    }
                }
                else
                {
                    g2.drawString(stripAmp(tenderCode.displayText),12,lineOffset);
                }
        }
    }

    /**
     * Greedy wrap character by character. A word alone wider than width is split, and a line plus
     * word too wide is flushed while the word carries on. A space commits the word to the line,
     * and '\n' forces a break. If "Gift Card Balance" overflows within its last word, the result
     * is "Gift Card " and "Balance", trailing space kept.
     */
    public String[] wrapText(String text, Graphics g, Font font, double width)
    {
        float lineHeight = 0.0F;
        ArrayList result = new ArrayList();
        FontMetrics metrics = g.getFontMetrics(font);
        int len = text.length();
        String line = "";
        String word = "";
        for(int i=0;i<len;i++)
        { 
            char c = text.charAt(i);
            String temp = word + c;
            Rectangle2D rectangle = metrics.getStringBounds(temp,g);
            if (rectangle.getHeight() > lineHeight)
            {
                 lineHeight = (float)rectangle.getHeight();
            }

            if (rectangle.getWidth() > width)
            {
                result.add(word);
                word = "";
            }
            
            word += c;

            temp = line + word;
            rectangle = metrics.getStringBounds(temp,g);
            
            if (rectangle.getHeight() > lineHeight)
            {
                 lineHeight = (float)rectangle.getHeight();
            }

            if (rectangle.getWidth() > width)
            {
                if (line.length() > 0)
                {
                    result.add(line);
                }
                line = "";
            }
            else
            {
                if (c == '\n')
                {
                    line += word;
                    word = "";
                    result.add(line);
                    line = "";
                }
            }

            if (c == ' ')
            {
                line += word;
                word = "";
            }
        }
        
        if (word.length() > 0)
        {
            line += word;
        }
        if (line.length() > 0)
        {
            result.add(line);
        }
        
        len = result.size();
        String[] returnValue = new String[len];
        for(int i=0;i<len;i++)
        { 
            returnValue[i] = (String)result.get(i);
        }
        
        return returnValue;
    }
    
    private class PresetButton
    {
        String name = "";
        double value = 0.00;
        
        private PresetButton(String presetButtonName, double presetButtonValue)
        {
            this.name = presetButtonName;
            this.value = presetButtonValue;
        }
    }

    /**
     * The modal dialog holding the tender list; created in initComponents and sized in
     * startProcessing.
     */
    private javax.swing.JDialog mainDialog;

}
