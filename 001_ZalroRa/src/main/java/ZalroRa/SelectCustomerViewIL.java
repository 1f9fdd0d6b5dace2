/*
 * Shows a point-of-sale screen for finding, adding, editing and choosing the customer for the
 * current order, inside a panel that the core object supplies. initialize starts a thread that
 * waits for the core to report a socket connection and a main module. It then reads layout, colour
 * and font settings from the parameters table and moves mainPanel into that panel. Each action
 * that needs data sets one mode flag and starts a LoadDataWorker, with this view as caller, behind
 * a WorkingScreen. loadData branches on those flags, and loadFields rebuilds either the
 * search/list panels or the edit form, with the core's keyboard panel docked at the bottom.
 * Choosing a customer hands it to the core through customerSelected, while exitScreen leaves
 * without changing it.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectCustomerViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.CustomerListPanelIL;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.Customer;
import POSDataObjects.CustomerFiltered;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class SelectCustomerViewIL extends javax.swing.JFrame implements SelectCustomerViewBase 
{
    /**
     * Shared service object set in initialize. Almost every step depends on it: images, literals,
     * customer lookups and saves, access checks and screen switching.
     */
    TorleNorCore core = null;
    /**
     * String settings read by startProcessing: position and size as percentages, colours as
     * "#RRGGBB", and font name, style and sizes.
     */
    Hashtable parameters = null;

    JFrame posMainFrame = null;
    JPanel posSelectCustomerPanel = null;
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    JPanel customersPanel = null;
    JPanel customersListPanel = null;
    JEditorPane editCustomerPanel = null;
    JPanel topBorderPanel = null;
    JPanel bottomBorderPanel = null;
    JTextField searchField = null;
    JButton clearButton = null;
    ButtonPanel addNewButton = null;
    ButtonPanel editButton = null;
    ButtonPanel historyButton = null;
    ButtonPanel loyaltyButton = null;
    ButtonPanel selectButton = null;
    ButtonPanel attachButton = null;
    ButtonPanel saveCloseButton = null;
    ButtonPanel cancelButton = null;
    JTextField custCodeField = null;
    JTextField custCompanyField = null;
    JTextField custFirstNameField = null;
    JTextField custMiddleInitField = null;
    JTextField custLastNameField = null;
    JTextField custAddress1Field = null;
    JTextField custAddress2Field = null;
    JTextField custCityField = null;
    JTextField custStateField = null;
    JTextField custZipField = null;
    JTextField custContactField = null;
    JTextField custEmailField = null;
    JTextField custPhoneField = null;
    JTextField custFaxField = null;
    JTextField custTypeField = null;
    JTextField custDiscountField = null;
    JTextField custCreditLimitField = null;
    JTextArea custNoteField = null;
    JComboBox custPriceLevelBox = null;
    JComboBox custTaxableBox = null;
    JTextField custBalanceField = null;

    public Font fontStandard = null;
    public Font fontBold = null;
    public Font fontSmall = null;
    Font fontUnderlined = null;
    public Color textColor = null;
    public Color backColor = null;
    Color selectColor = null;
    Color borderColor = null;
    Color stripeColor = null;
    Color buttonColor = null;
    /**
     * Stays black unless a ButtonTextColor parameter is present and ScreenUtilities.translateColor
     * accepts it.
     */
    Color buttonTextColor = Color.BLACK;
    Dimension screenSize = null;
    /**
     * Pixel offset of the pane inside the main frame, taken as a percentage of the frame size in
     * startProcessing.
     */
    int paneX = 0;
    int paneY = 0;
    /**
     * Height of fontBold. It is set each time loadCustomersPanel runs and later sizes the
     * edit-form buttons. The edit form is reached only through buttons that loadCustomersPanel
     * creates, so the value is already set by then.
     */
    int lineHeight = 0;
    /**
     * Copied from mainPanel's size at the start of every loadFields. Nearly every x position and
     * width in the layout methods is a fraction of panelWidth.
     */
    public int panelWidth = 0;
    public int panelHeight = 0;
    Hashtable images = new Hashtable();
    boolean isLoaded = false;
    ButtonPanel saveButton = null;
    /**
     * True from showScreen until the first list is shown. While it is set, loadData takes its
     * first branch whatever the other flags say.
     */
    boolean initialDisplay = true;
    /**
     * Set by searchCustomers and, briefly, inside loadFields. loadCustomersPanel builds the result
     * list only while this is true, so it must be cleared after each rebuild.
     */
    boolean searchCustomers = false;
    /**
     * Set only for the duration of the Edit button's loadFields call, so that call builds the edit
     * form for the chosen customer.
     */
    boolean editCustomer = false;
    /**
     * Set by +Add New. It makes loadFields build an empty edit form and makes saveCustomer take
     * the duplicate-checked background save path.
     */
    boolean addNewCustomer = false;
    /**
     * Tells loadData that the background round is saving a new customer.
     */
    boolean savingNewCustomer = false;
    /**
     * Set by the attach button so that a successful save also makes the customer the order's
     * customer instead of only closing the screen.
     */
    boolean attachCustomer = false;
    /**
     * Tells loadData that the background round should fetch the loyalty balance for the selected
     * list row.
     */
    boolean loyaltyBalance = false;
    /**
     * Copied from the searchCustomers argument and read only in loadData's search branch when
     * splitting the text yields no pieces.
     */
    boolean skipExactMatch = false;
    /**
     * Vector of CustomerFiltered rows from core.getFilteredCustomers. Index i here is row i of
     * customersList, and every button handler relies on that match.
     */
    Vector customers = null;
    Vector transactions = null;
    JPanel listBorderPanel = null;
    JList customersList = null;
    JScrollPane customersScroll = null;
    JList transactionsList = null;
    /**
     * Full Customer record loaded by code from the core, or the new record that saveCustomer is
     * filling in. Null means nothing is chosen.
     */
    Customer selectedCustomer = null;
    /**
     * Progress dialog created for each background round. loadData disposes it on every branch.
     */
    WorkingScreen working = null;
    /**
     * Field order used by ScreenTabOrder. It is assigned at the end of loadEditCustomerPanel, so
     * it exists before the form can take a Tab key.
     */
    Component tabOrder[];
    /**
     * Current index into tabOrder, shared by the ScreenTabOrder methods between calls.
     */
    int tabNumber = 0;
    /**
     * Code passed to showScreen. When it is non-empty, the first load puts it into the search
     * field in place of the order's customer code.
     */
    String customerCode = "";
    /**
     * Two decimals with no grouping. For example, 1234.5 formats as "1234.50" and -7 as "-7.00".
     * It is used to show credit limit and balance.
     */
    DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");

    /**
     * Creates new form SelectCustomerViewIL
     */
    public SelectCustomerViewIL() {
        // initComponents creates mainPanel. The frame is only packed here, and startProcessing
        // later moves mainPanel into the core's select-customer panel.
        initComponents();
        pack();
    }
    
    public void output(String action)
    {
    }
    
    /**
     * Opens the screen for a new session. It resets every mode flag to the initial-display state
     * and forgets the old list widgets, so loadData rebuilds the panels from scratch.
     */
    public void showScreen(String customerCode)
    {
        this.customerCode = customerCode;
        
        // Makes this the core's active view and blocks automatic log-off. customerSelected and
        // exitScreen lift the block again.
        core.resetLastAction();
        core.setBlockAutoLogOff(true);
        core.setActiveView(this);
        core.hideMenuTabView();
        searchCustomers = false;
        editCustomer = false;
        addNewCustomer = false;
        savingNewCustomer = false;
        initialDisplay = true;
        listBorderPanel = null;
        customersList = null;
        customersScroll = null;

        // The worker is started before the dialog is shown, so the work is already running when
        // setVisible is called. If the dialog comes back with programCanceled set, it is disposed
        // here.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        if (working.programCanceled)
            working.dispose();
    }
    
    public int getModuleType()
    {
        return 8;
    }
    
    public boolean isLoaded()
    {
        return isLoaded;
    }

    public Font getFontBold()
    {
        return fontBold;
    }
    
    public int getPanelWidth()
    {
        return panelWidth;
    }

    public Color getBackgroundColor()
    {
        return backColor;
    }

    public Color getForegroundColor()
    {
        return textColor;
    }

    /**
     * Stores the core and parameters and returns at once. The actual setup in startProcessing runs
     * later on ProcessThread.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Polls every 200 ms until the core reports a socket connection and has a main module, then
     * runs startProcessing on this same background thread. Thread.sleep is static, so the call
     * pauses ProcessThread itself and not the unused Thread object. An interrupt is passed to
     * core.raiseException and the polling goes on.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
            do
            {
                Thread t;
                t = new Thread();

                try 
                {
                    t.sleep(200);
                }
                catch (InterruptedException ex) 
                {
                    core.raiseException(ex);
                }

            }
            while (core.getSocketConnection() == false ||core.getPOSMainModule() == null);
            startProcessing();
        }
    }
    
    /**
     * Turns the parameters into colours, fonts and pane bounds. It then attaches mainPanel,
     * hidden, to the core's select-customer panel and registers the module. isLoaded and
     * setPOSSelectCustomerModule come last, so the core sees the module only once it is fully set
     * up.
     */
    private void startProcessing()
    {
        // Position and size parameters are percentages of the main frame. Missing or empty values
        // fall back to 10% from the top and left, 60% wide and 80% high.
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
            pageTop = "10";
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
            pageLeft = "10";
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
            pageWidth = "60";
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
            pageHeight = "80";
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#220000";
        // Colour strings must look like "#RRGGBB": character 0 is skipped and each pair is read as
        // hex. For example, "#336699" gives 51, 102, 153. A shorter or non-hex value throws here,
        // and startProcessing stops before isLoaded is set.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
        // The selection colour is the inverse of the background. For "#336699" it is 204, 153,
        // 102.
        selectColor = new Color(255 - red, 255 - green, 255 - blue);
        String fontName = (String)parameters.get("FontName");
        // "N/A" in any font parameter is handled the same as a missing value.
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A"))
            fontName = "Arial";
        String fontStyle = (String)parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A"))
            fontStyle = "Bold";
        String fontSize = (String)parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A"))
            fontSize = "12";
        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A"))
            fontSmallSize = "14";
        // fontStandard and fontSmall use the configured style, while fontBold and fontUnderlined
        // are bold whatever the style parameter says.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize)); 
        // Builds the underlined font by taking the bold font's attribute map and switching
        // underline on. Only the headings on the instruction screen use it.
        Map attributes = (new Font(fontName, Font.BOLD, Integer.valueOf(fontSize))).getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        fontUnderlined = new Font(attributes);        
        fontBold = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize));
        String borderColorParm = (String)parameters.get("BorderColor");
        if (borderColorParm == null || borderColorParm.length() == 0)
            borderColorParm = "#000000";
        red = Integer.valueOf(borderColorParm.substring(1, 3), 16);
        green = Integer.valueOf(borderColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(borderColorParm.substring(5, 7), 16);
        borderColor = new Color(red, green, blue);
        String stripeColorParm = (String)parameters.get("StripeColor");
        // With no StripeColor, odd rows get the background colour, so the list shows no stripes.
        if (stripeColorParm == null || stripeColorParm.length() == 0)
            stripeColorParm = backgroundColor;
        red = Integer.valueOf(stripeColorParm.substring(1, 3), 16);
        green = Integer.valueOf(stripeColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(stripeColorParm.substring(5, 7), 16);
        stripeColor = new Color(red, green, blue);
        String textColorParm = (String)parameters.get("TextColor");
        if (textColorParm == null || textColorParm.length() == 0)
            textColorParm = "#00ff00";
        red = Integer.valueOf(textColorParm.substring(1, 3), 16);
        green = Integer.valueOf(textColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(textColorParm.substring(5, 7), 16);
        textColor = new Color(red, green, blue);
        String buttonColorParm = (String)parameters.get("ButtonColor");
        if (buttonColorParm == null || buttonColorParm.length() == 0)
            buttonColorParm = "#00ff00";
        // Any exception from translateColor leaves the button text black.
        String parameter = (String)parameters.get("ButtonTextColor");
        if (parameter != null && parameter.length() > 0)
        {
            try
            {
                buttonTextColor = ScreenUtilities.translateColor(parameter);
            }
            catch (Exception e)
            {
                buttonTextColor = Color.BLACK;
            }
        }
        // buttonColor is used only as the background of the selected list row in
        // CustomerCellRenderer.
        red = Integer.valueOf(buttonColorParm.substring(1, 3), 16);
        green = Integer.valueOf(buttonColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(buttonColorParm.substring(5, 7), 16);
        buttonColor = new Color(red, green, blue);

        posMainFrame = core.getPOSMainFrame();
        screenSize = posMainFrame.getSize();
        // For example, a 1024x768 frame with Left 10, Top 10, Width 60 and Height 80 gives x 102,
        // y 76, width 614 and height 614, since integer division drops the fractions.
        paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;
        posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
        posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        mainPanel.setBackground(backColor);        
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);
        // mainPanel now lives in the core's panel. That panel stays hidden until loadData's first
        // branch makes it visible.
        posSelectCustomerPanel.add(mainPanel);
        posSelectCustomerPanel.setVisible(false);
        isLoaded = true;
        core.setPOSSelectCustomerModule(this);
    }

    /**
     * Chooses what to build from the mode flags. The edit form is built when editCustomer or
     * addNewCustomer is set. The search/list panel is built on first display or after a search. A
     * list of just the selected customer is built when neither applies, as when the current order
     * already has a customer.
     */
    private void loadFields()
    {     
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();

        // Read on every call, because layout fractions in the panel builders depend on them.
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();

        // This branch is also reached from loadData's first branch when the current order already
        // has a customer. initialDisplay has been cleared by then, so the list of matches is shown
        // instead of the instructions.
        if (initialDisplay == false && searchCustomers == false)
        {
            if (editCustomer == false && addNewCustomer == false)
            {
                if (selectedCustomer != null)
                {
                    // searchCustomers is raised only around this call so loadCustomersPanel builds
                    // the list panel, then cleared so later calls do not rebuild it. If
                    // selectedCustomer is null, nothing is built.
                    searchCustomers = true;
                    // The height given leaves room for the keyboard panel, which displayKeyboard
                    // docks underneath. posKeyboardPanel must therefore be non-null here.
                    loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
                    displayKeyboard(true);
                    searchCustomers = false;
                }
            }
            else
            {
                loadEditCustomerPanel(panelHeight - posKeyboardPanel.getHeight());
                displayKeyboard(true);
                if (addNewCustomer)
                {
                    // A new customer's code starts as the trimmed search text, so what was
                    // searched for can be saved at once. Attach and Save / Close are enabled only
                    // when that text is non-empty.
                    String custCode = searchField.getText().trim();
                    custCodeField.setText(custCode);
                    if (custCode.isEmpty() == false)
                    {
                        enableButton(attachButton);
                        enableButton(saveCloseButton);
                    }
                    custCodeField.requestFocusInWindow();
                    custCodeField.selectAll();
                }
                else
                {
                    custCompanyField.requestFocusInWindow();
                    custCompanyField.selectAll();
                }
            }
        }
        else
        {
            // Only the first display clears mainPanel. Later rebuilds hide the old panels in
            // loadCustomersPanel and add new ones on top.
            if (initialDisplay)
            {
                mainPanel.removeAll();
            }

            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
            if (searchCustomers)
            {
                // loadCustomersPanel has just made a new, empty search field. After a search,
                // loadData writes the search text back into it once this returns.
                searchField.setText("");
                searchField.requestFocusInWindow();
                searchCustomers = false;
            }
            displayKeyboard(true);
        }
    }
    
    /**
     * Places the core's keyboard panel centred along the bottom edge of mainPanel. For example, a
     * 614x614 panel and a 500x200 keyboard give x 57 and y 414. Adding it to mainPanel moves it
     * there from any other parent. Nothing happens unless the keyboard module reports itself
     * loaded.
     */
    private void displayKeyboard(boolean display)
    {
        if (posKeyboardModule != null && posKeyboardModule.isLoaded())
        {
            if (display)
            {
                posKeyboardModule.setBackgroundColor(backColor);
                if (posKeyboardPanel != null)
                {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    mainPanel.add(posKeyboardPanel);
                }
            }
            else
            {
                posKeyboardPanel.setVisible(false);
            }
        }
    }

    /**
     * The parameter is the height left above the keyboard and shadows the field of the same name.
     * Vertical layout uses fifths of it: with 414, mainLabelOffset is 82 and the button bar sits
     * at y 328 with height 82. Each call recreates the bar, search field and all six buttons,
     * replacing the field references. The instruction panel is added only on first display and the
     * result list only while searchCustomers is set.
     */
    private void loadCustomersPanel(int panelHeight)
    {
        int mainLabelOffset = panelHeight / 5;
        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(fontBold);
        lineHeight = fm.getHeight();
        // Old panels are hidden, not removed, so they stay in mainPanel behind the new ones.
        if (editCustomerPanel != null)
            editCustomerPanel.setVisible(false);
        if (customersListPanel != null)
            customersListPanel.setVisible(false);
        if (customersPanel != null)
            customersPanel.setVisible(false);
        bottomBorderPanel = new JPanel();
        
     
        searchField = new JTextField();
        bottomBorderPanel.add(searchField);
        searchField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        searchField.setFont(fontBold);
        searchField.setBorder(null);
        searchField.setOpaque(true);
        searchField.setForeground(Color.black);
        searchField.setBackground(Color.orange);
        searchField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        // The field takes the rightmost 17.5% of the bar, less margins, and is centred in the
        // bar's height. With lineHeight 16 and an offset of 82, it is 24 px high at y 29.
        searchField.setBounds((int) (panelWidth * 0.825) + 10, (mainLabelOffset - (int) (lineHeight * 1.5)) / 2, (int) (panelWidth * 0.175) - 20, (int)(lineHeight * 1.5));
        // Enter runs a search with skipExact false. The Search button below passes true.
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n')
                    searchCustomers(false);
            }
        });
        searchField.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                searchField.selectAll();
            }
        });
        
        // The clear button sits just left of the search field. It drops any list selection and
        // disables the row buttons, because the cell renderer enables them again only when a
        // selected row is painted.
        clearButton = new JButton("X");
        bottomBorderPanel.add(clearButton);
        clearButton.setHorizontalAlignment(SwingConstants.CENTER);
        clearButton.setFont(fontBold);
        clearButton.setForeground(Color.darkGray);
        clearButton.setBackground(Color.orange);
        clearButton.setBorder(null);
        clearButton.setOpaque(true);
        clearButton.setBounds((int) (panelWidth * 0.825) - 5, (mainLabelOffset - (int) (lineHeight * 1.5)) / 2, 20, (int)(lineHeight * 1.5));
        clearButton.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                if (customersList != null)
                {
                    customersList.clearSelection();
                    disableButton(editButton);
                    disableButton(historyButton);
                    disableButton(loyaltyButton);
                    disableButton(selectButton);
                }
                searchField.setText("");
                searchField.requestFocusInWindow();
            }
        });

        Image img = core.getImage("search.png");
        String buttonText = core.getLiteral("Search");
        // Each button is 80% of the bar height and starts 10% down, so it is centred vertically.
        // From right to left they are Search, +Add New, Edit, View History, Loyalty Balance and
        // Select Customer.
        ButtonPanel searchButton = new ButtonPanel(this, (int) (panelWidth * 0.1), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(searchButton);
        searchButton.setBorder(null);
        searchButton.setBackground(borderColor);
        searchButton.setLocation((int) (panelWidth * 0.725) - 15, (int) (mainLabelOffset * 0.1));
        searchButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                searchCustomers(true);
            }
        });
        
        buttonText = core.getLiteral("+Add New");
        img = core.getImage("disabledButton.png");       
        addNewButton = new ButtonPanel(this, (int) (panelWidth * 0.125), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(addNewButton);
        addNewButton.setEnabled(true);
        addNewButton.setBorder(null);
        addNewButton.setBackground(borderColor);
        addNewButton.setLocation((int) (panelWidth * 0.6) - 25, (int) (mainLabelOffset * 0.1));
        addNewButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Every handler here tests isEnabled first, so a press does nothing while
                // enableButton or disableButton has the button turned off.
                if (addNewButton.isEnabled())
                {
                    initialDisplay = false;
                    addNewCustomer = true;
                    // Clearing selectedCustomer makes loadEditCustomerPanel leave every field
                    // blank and the code field editable.
                    selectedCustomer = null;
                    loadFields();
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Edit");
        editButton = new ButtonPanel(this, (int) (panelWidth * 0.1), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(editButton);
        editButton.setEnabled(false);
        editButton.setBorder(null);
        editButton.setBackground(borderColor);
        editButton.setLocation((int) (panelWidth * 0.4) + 35, (int) (mainLabelOffset * 0.1));
        editButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (editButton.isEnabled())
                {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1)
                    {
                        // Editing needs the access right that core.hasAccess checks with this
                        // constant. Without it the press is ignored.
                        if (core.hasAccess(2097152L))
                        {
                            // editCustomer is true only during this loadFields call, which takes
                            // the edit-form branch. The full record is fetched by code because
                            // list rows hold only CustomerFiltered summaries.
                            editCustomer = true;
                            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);                        
                            selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                            loadFields();
                            editCustomer = false;
                        }
                    }
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("View History");
        historyButton = new ButtonPanel(this, (int) (panelWidth * 0.125), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(historyButton);
        historyButton.setEnabled(false);
        historyButton.setBorder(null);
        historyButton.setBackground(borderColor);
        historyButton.setLocation((int) (panelWidth * 0.275) + 25, (int) (mainLabelOffset * 0.1));
        historyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (historyButton.isEnabled())
                {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1)
                    {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        getCustomerHistory();
                    }
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Loyalty Balance");
        loyaltyButton = new ButtonPanel(this, (int) (panelWidth * 0.125), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(loyaltyButton);
        loyaltyButton.setEnabled(false);
        loyaltyButton.setBorder(null);
        loyaltyButton.setBackground(borderColor);
        loyaltyButton.setLocation((int) (panelWidth * 0.15) + 15, (int) (mainLabelOffset * 0.1));
        loyaltyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (loyaltyButton.isEnabled())
                {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1)
                    {
                       // Only the selection is checked here. loadData's loyalty branch reads the
                       // selected index again to pick the row.
                       getLoyaltyBalance();
                    }
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Select Customer");
        selectButton = new ButtonPanel(this, (int) (panelWidth * 0.15), (int) (mainLabelOffset * 0.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(selectButton);
        selectButton.setEnabled(false);
        selectButton.setBorder(null);
        selectButton.setBackground(borderColor);
        selectButton.setLocation(5, (int) (mainLabelOffset * 0.1));
        selectButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (selectButton.isEnabled())
                {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1)
                    {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);                                                
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        customerSelected();
                    }
                }
            }
        });
        
        // The instruction screen has three underlined headings, at 12.5% of the height, two
        // offsets and three offsets, each followed by its bullet text.
        if (initialDisplay)
        {
            customersPanel = new JPanel();
            mainPanel.add(customersPanel);
            customersPanel.setLayout(null);
            customersPanel.setBounds(0, 0, panelWidth, panelHeight);
            customersPanel.setBackground(backColor);
            customersPanel.setVisible(true);

            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Find Customer"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontUnderlined);
            label.setBackground(borderColor);
            label.setForeground(textColor);
            label.setBounds((int) (panelWidth * 0.05), (int) (panelHeight * 0.125), (int) (panelWidth * 0.9), lineHeight);

            JTextArea textArea = new JTextArea();
            customersPanel.add(textArea);
            textArea.setText("\u2022 " + core.getLiteral("Enter a customer name, customer number, company name, or phone number into the orange box below"));
            textArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setFont(fontStandard);
            textArea.setBackground(backColor);
            textArea.setForeground(textColor);
            textArea.setOpaque(false);
            textArea.setBorder(null);
            textArea.setBounds((int) (panelWidth * 0.05), (int) (panelHeight * 0.125) + lineHeight, (int) (panelWidth * 0.9), lineHeight * 2);

            label = new JLabel();
            customersPanel.add(label);
            label.setText("\u2022 " + core.getLiteral("Press the Search button"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontStandard);
            label.setBackground(backColor);
            label.setForeground(textColor);
            Dimension textSize = textArea.getPreferredSize();
            // The second bullet is placed below the text area's preferred height, not its fixed
            // two-line bounds.
            label.setBounds((int) (panelWidth * 0.05), (int) (panelHeight * 0.125) + lineHeight + textSize.height, (int) (panelWidth * 0.9), lineHeight);

            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Add New Customer"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontUnderlined);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int) (panelWidth * 0.05), mainLabelOffset * 2, (int) (panelWidth * 0.9), lineHeight);

            label = new JLabel();
            customersPanel.add(label);
            label.setText("\u2022 " + core.getLiteral("Select the +Add New button"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontStandard);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int) (panelWidth * 0.05), mainLabelOffset * 2 + lineHeight, (int) (panelWidth * 0.9), lineHeight);

            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Browse All Customers"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontUnderlined);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int) (panelWidth * 0.05), mainLabelOffset * 3, (int) (panelWidth * 0.9), lineHeight);

            textArea = new JTextArea();
            customersPanel.add(textArea);
            textArea.setText("\u2022 " + core.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large amount of customers"));
            textArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setFont(fontStandard);
            textArea.setBackground(backColor);
            textArea.setForeground(textColor);
            textArea.setBounds((int) (panelWidth * 0.05), mainLabelOffset * 3 + lineHeight, (int) (panelWidth * 0.9), lineHeight * 2);

            // bottomBorderPanel goes on the instruction panel here, or on the list panel below. A
            // Swing component has one parent, so when both blocks run, the list panel ends up
            // owning it.
            customersPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setBackground(borderColor);
            bottomBorderPanel.setBounds(0, mainLabelOffset * 4, panelWidth, mainLabelOffset);
            bottomBorderPanel.setVisible(true);
        }
        if (searchCustomers)
        {
            customersListPanel = new JPanel();
            mainPanel.add(customersListPanel);
            customersListPanel.setLayout(null);
            customersListPanel.setBounds(0, 0, panelWidth, panelHeight);
            customersListPanel.setBackground(backColor);
            customersListPanel.setVisible(true);

            topBorderPanel = new JPanel();
            customersListPanel.add(topBorderPanel);
            topBorderPanel.setLayout(null);
            topBorderPanel.setBackground(borderColor);
            // The header band is 9% of the height. Column captions sit right to left: Customer at
            // 80%, Company Name at 50%, Contact at 25% and Phone at the left edge.
            topBorderPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.09));
            topBorderPanel.setVisible(true);

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Customer"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int) (panelWidth * 0.8), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * 0.175), lineHeight);

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Company Name"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int) (panelWidth * 0.5), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * 0.3), lineHeight);

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Contact / Last, First"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int) (panelWidth * 0.25), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * 0.25), lineHeight);

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Phone"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds(0, topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * 0.15), lineHeight);

            customersListPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setBackground(borderColor);
            bottomBorderPanel.setBounds(0, mainLabelOffset * 4, panelWidth, mainLabelOffset);
            bottomBorderPanel.setVisible(true);
            
            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            // The list area fills the space between the header band and the button bar.
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
            
            customersList = new JList();
            // Placed NORTH in a BorderLayout, the list keeps its preferred height at the top of
            // the area. The scroll pane wraps the panel, not the list itself.
            listBorderPanel.add(customersList, BorderLayout.NORTH);
            customersList.setFont(fontStandard);
            customersList.setBackground(backColor);
            customersList.setForeground(textColor);
            customersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Besides painting rows, the renderer enables the row buttons whenever it paints a
            // selected row.
            customersList.setCellRenderer(new CustomerCellRenderer(this));

            customersScroll = new JScrollPane(listBorderPanel);
            customersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            
            customersListPanel.add(customersScroll);
            customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
            
            if (customers != null)
            {
                customersList.removeAll();
                customersList.setListData(customers);
                int len = customers.size();
                // With one result, that row is selected and its full record loaded. Otherwise the
                // row whose code equals selectedCustomer's code is selected, if any. An empty
                // result runs no loop and selects nothing.
                if (len != 1)
                {
                    for (int i = 0; i < len; i++)
                    {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);                        
                        if (selectedCustomer != null && filteredCustomer.code.equals(selectedCustomer.code))
                        {
                            customersList.setSelectedIndex(i);
                            break;
                        }
                    }
                }
                else
                {
                    CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(0);                                            
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customersList.setSelectedIndex(0);
                }
            }
            
            // With no selection the row buttons are turned off. When there is a selection, they
            // come on as the renderer paints the selected row.
            if (selectedCustomer == null)
            {
                disableButton(editButton);
                disableButton(historyButton);
                disableButton(loyaltyButton);
                disableButton(selectButton);
            }
        }
    }
 
    /**
     * Replaces everything in mainPanel with the edit form, and loadFields then re-adds the
     * keyboard. The JEditorPane is made read-only and used as a container of absolutely placed
     * children. Its ScreenTabOrder policy depends on the tabOrder array set at the end of this
     * method.
     */
    private void loadEditCustomerPanel(int panelHeight)
    {
        mainPanel.removeAll();

        editCustomerPanel = new JEditorPane();
        mainPanel.add(editCustomerPanel);
        editCustomerPanel.setBackground(backColor);
        editCustomerPanel.setVisible(true);
        editCustomerPanel.setEditable(false);
        editCustomerPanel.setBounds(0, 0, panelWidth, panelHeight);
        editCustomerPanel.setFocusTraversalPolicy(new ScreenTabOrder());
        topBorderPanel = new JPanel();
        editCustomerPanel.add(topBorderPanel);
        topBorderPanel.setLayout(null);
        topBorderPanel.setBackground(borderColor);
        // The top band is 15% of the height and holds the code caption, code field and help text.
        topBorderPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.15));
        topBorderPanel.setVisible(true);

        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(fontBold);
        int boldLineHeight = fm.getHeight();

        int topBorderHeight = topBorderPanel.getHeight();
        topBorderPanel.add(label);
        label.setText(core.getLiteral("Customer Code"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.CENTER);   
        label.setFont(fontBold);
        label.setBackground(borderColor);
        label.setForeground(Color.white);
        label.setBounds((int) (panelWidth * 0.81), (topBorderHeight - boldLineHeight) / 2, (int) (panelWidth * 0.19), boldLineHeight);

        custCodeField = new JTextField();
        topBorderPanel.add(custCodeField);
        // An existing customer's code is shown greyed and cannot take focus or be edited. A new
        // customer's code stays editable.
        if (selectedCustomer != null)
        {
            custCodeField.setText(selectedCustomer.code);
            custCodeField.setFocusable(false);
            custCodeField.setEditable(false);
            custCodeField.setEnabled(false);
            custCodeField.setDisabledTextColor(Color.gray);
        }
        custCodeField.setFont(fontBold);
        custCodeField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custCodeField.setBorder(null);
        custCodeField.setOpaque(true);
        custCodeField.setForeground(Color.black);
        custCodeField.setBackground(Color.white);
        custCodeField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCodeField.setBounds((int) (panelWidth * 0.6), (topBorderHeight - (int)(boldLineHeight * 1.5)) / 2, (int) (panelWidth * 0.2), (int)(boldLineHeight * 1.25));
        // Enter trims the code and removes its first and last characters when it starts with '%'
        // or is wrapped in ';' and '?'. For example, ";12345?" becomes "12345". Focus then moves
        // to the company field. On every key release, Attach and Save / Close follow whether the
        // text is empty; spaces count as text.
        custCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n')
                {
                    String custCodeText = custCodeField.getText().trim();
                    if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?")))
                    {
                        custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                        custCodeField.setText(custCodeText);
                    }
                    custCompanyField.requestFocusInWindow();
                }
                if (custCodeField.getText().isEmpty() == false)
                {
                    enableButton(attachButton);
                    enableButton(saveCloseButton);
                }
                else
                {
                    disableButton(attachButton);
                    disableButton(saveCloseButton);
                }
            }
        });
        // Leaving the field applies the same trimming rule, so tabbing or clicking away also
        // cleans the code.
        custCodeField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                String custCodeText = custCodeField.getText().trim();
                if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?")))
                {
                    custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                    custCodeField.setText(custCodeText);
                }
            }
        });

        fm = label.getFontMetrics(fontStandard);
        int stdLineHeight = fm.getHeight();
        
        JTextArea textArea = new JTextArea();
        topBorderPanel.add(textArea);
        textArea.setText(core.getLiteral("Customer code is the only required field. Anything specific such as a customer: Phone Number, Name, Account Number, etc."));
        textArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        textArea.setEditable(false);           
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(fontSmall);
        textArea.setBackground(borderColor);
        textArea.setForeground(Color.white);
        textArea.setBounds(5, (topBorderHeight - stdLineHeight * 2) / 2, (int) (panelWidth * .59), stdLineHeight * 2);

        
        // The form grid starts at 20% of the height with rows a twelfth of the height apart. For
        // example, a height of 414 gives rows at 82, 116, 150 and so on.
        int topOffset = (int) (panelHeight * 0.2);
        int lineOffset = panelHeight / 12;
        
        // The empty entry is the caption row for the second address line, so captions stay aligned
        // with the field rows. Column 1 captions sit at 81% of the width.
        String column1Labels[] = {"Company Name", "Name", "Address", "", "City, State, ZIP", "Contact", "Email", "Telephone", "Fax"};
        for (int i = 0; i < column1Labels.length; i++)
        {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column1Labels[i]));
            label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds((int) (panelWidth * 0.81), topOffset + i * lineOffset, (int) (panelWidth * 0.19), boldLineHeight);
        }
     
        // Column 2 captions sit at 35% of the width. Column 3 captions start one row lower, beside
        // the price level and taxable boxes.
        String column2Labels[] = {"Type", "Discount %", "Credit Limit", "Balance", "Notes"};
        for (int i = 0; i < column2Labels.length; i++)
        {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column2Labels[i]));
            label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds((int) (panelWidth * 0.35), topOffset + i * lineOffset, (int) (panelWidth * 0.15), boldLineHeight);
        }                    
                                                
        String column3Labels[] = {"Price Level", "Taxable?"};
        for (int i = 0; i < column3Labels.length; i++)
        {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column3Labels[i]));
            label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);   
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds((int) (panelWidth * 0.11), topOffset + (i + 1) * lineOffset, (int) (panelWidth * 0.2), boldLineHeight);
        }
        // Fields are 1.25 bold lines tall, so moving them up by 0.275 of a line centres them on
        // the caption rows. With a 16 px line this is 4 px.
        topOffset -= (int) (boldLineHeight * 0.275);
        custCompanyField = new JTextField();
        editCustomerPanel.add(custCompanyField);
        if (selectedCustomer != null)
            custCompanyField.setText(selectedCustomer.companyName);
        custCompanyField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custCompanyField.setFont(fontStandard);
        custCompanyField.setBorder(null);
        custCompanyField.setOpaque(true);
        custCompanyField.setForeground(Color.black);
        custCompanyField.setBackground(Color.white);
        custCompanyField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCompanyField.setBounds((int) (panelWidth * .51), topOffset, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custFirstNameField = new JTextField();
        editCustomerPanel.add(custFirstNameField);
        if (selectedCustomer != null)
            custFirstNameField.setText(selectedCustomer.first);
        custFirstNameField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custFirstNameField.setFont(fontStandard);
        custFirstNameField.setBorder(null);
        custFirstNameField.setOpaque(true);
        custFirstNameField.setForeground(Color.black);
        custFirstNameField.setBackground(Color.white);
        custFirstNameField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        // The name row runs right to left: first name at about 67%, middle initial at 64%, last
        // name at 51%. That matches the tab order first, middle, last.
        custFirstNameField.setBounds((int) (panelWidth * .51 + panelWidth * .161), topOffset + lineOffset, (int) (panelWidth * .125), (int)(boldLineHeight * 1.25));

        custMiddleInitField = new JTextField();
        editCustomerPanel.add(custMiddleInitField);
        if (selectedCustomer != null)
            custMiddleInitField.setText(selectedCustomer.middle);
        custMiddleInitField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custMiddleInitField.setFont(fontStandard);
        custMiddleInitField.setBorder(null);
        custMiddleInitField.setOpaque(true);
        custMiddleInitField.setForeground(Color.black);
        custMiddleInitField.setBackground(Color.white);
        custMiddleInitField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custMiddleInitField.setBounds((int) (panelWidth * .51 + panelWidth * .13), topOffset + lineOffset, (int) (panelWidth * .025), (int)(boldLineHeight * 1.25));

        custLastNameField = new JTextField();
        editCustomerPanel.add(custLastNameField);
        if (selectedCustomer != null)
            custLastNameField.setText(selectedCustomer.last);
        custLastNameField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custLastNameField.setFont(fontStandard);
        custLastNameField.setBorder(null);
        custLastNameField.setOpaque(true);
        custLastNameField.setForeground(Color.black);
        custLastNameField.setBackground(Color.white);
        custLastNameField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custLastNameField.setBounds((int) (panelWidth * .51), topOffset + lineOffset, (int) (panelWidth * .125), (int)(boldLineHeight * 1.25));

        custAddress1Field = new JTextField();
        editCustomerPanel.add(custAddress1Field);
        if (selectedCustomer != null)
            custAddress1Field.setText(selectedCustomer.address1);
        custAddress1Field.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custAddress1Field.setFont(fontStandard);
        custAddress1Field.setBorder(null);
        custAddress1Field.setOpaque(true);
        custAddress1Field.setForeground(Color.black);
        custAddress1Field.setBackground(Color.white);
        custAddress1Field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custAddress1Field.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 2, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custAddress2Field = new JTextField();
        editCustomerPanel.add(custAddress2Field);
        if (selectedCustomer != null)
            custAddress2Field.setText(selectedCustomer.address2);
        custAddress2Field.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custAddress2Field.setFont(fontStandard);
        custAddress2Field.setBorder(null);
        custAddress2Field.setOpaque(true);
        custAddress2Field.setForeground(Color.black);
        custAddress2Field.setBackground(Color.white);
        custAddress2Field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custAddress2Field.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 3, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custCityField = new JTextField();
        editCustomerPanel.add(custCityField);
        if (selectedCustomer != null)
            custCityField.setText(selectedCustomer.city);
        custCityField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custCityField.setFont(fontStandard);
        custCityField.setBorder(null);
        custCityField.setOpaque(true);
        custCityField.setForeground(Color.black);
        custCityField.setBackground(Color.white);
        custCityField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        // City, state and ZIP share one row, with city rightmost, state in the middle and ZIP at
        // 51%.
        custCityField.setBounds((int) (panelWidth * .51 + panelWidth * .136), topOffset + lineOffset * 4, (int) (panelWidth * .15), (int)(boldLineHeight * 1.25));

        custStateField = new JTextField();
        editCustomerPanel.add(custStateField);
        if (selectedCustomer != null)
            custStateField.setText(selectedCustomer.state);
        custStateField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custStateField.setFont(fontStandard);
        custStateField.setBorder(null);
        custStateField.setOpaque(true);
        custStateField.setForeground(Color.black);
        custStateField.setBackground(Color.white);
        custStateField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custStateField.setBounds((int) (panelWidth * .51 + panelWidth * .091), topOffset + lineOffset * 4, (int) (panelWidth * .04), (int)(boldLineHeight * 1.25));

        custZipField = new JTextField();
        editCustomerPanel.add(custZipField);
        if (selectedCustomer != null)
            custZipField.setText(selectedCustomer.zip);
        custZipField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custZipField.setFont(fontStandard);
        custZipField.setBorder(null);
        custZipField.setOpaque(true);
        custZipField.setForeground(Color.black);
        custZipField.setBackground(Color.white);
        custZipField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custZipField.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 4, (int) (panelWidth * .086), (int)(boldLineHeight * 1.25));

        custContactField = new JTextField();
        editCustomerPanel.add(custContactField);
        if (selectedCustomer != null)
            custContactField.setText(selectedCustomer.contact);
        custContactField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custContactField.setFont(fontStandard);
        custContactField.setBorder(null);
        custContactField.setOpaque(true);
        custContactField.setForeground(Color.black);
        custContactField.setBackground(Color.white);
        custContactField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custContactField.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 5, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custEmailField = new JTextField();
        editCustomerPanel.add(custEmailField);
        if (selectedCustomer != null)
            custEmailField.setText(selectedCustomer.email);
        custEmailField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custEmailField.setFont(fontStandard);
        custEmailField.setBorder(null);
        custEmailField.setOpaque(true);
        custEmailField.setForeground(Color.black);
        custEmailField.setBackground(Color.white);
        custEmailField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custEmailField.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 6, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custPhoneField = new JTextField();
        editCustomerPanel.add(custPhoneField);
        if (selectedCustomer != null)
            custPhoneField.setText(selectedCustomer.phone);
        custPhoneField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custPhoneField.setFont(fontStandard);
        custPhoneField.setBorder(null);
        custPhoneField.setOpaque(true);
        custPhoneField.setForeground(Color.black);
        custPhoneField.setBackground(Color.white);
        custPhoneField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custPhoneField.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 7, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custFaxField = new JTextField();
        editCustomerPanel.add(custFaxField);
        if (selectedCustomer != null)
            custFaxField.setText(selectedCustomer.fax);
        custFaxField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custFaxField.setFont(fontStandard);
        custFaxField.setBorder(null);
        custFaxField.setOpaque(true);
        custFaxField.setForeground(Color.black);
        custFaxField.setBackground(Color.white);
        custFaxField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custFaxField.setBounds((int) (panelWidth * .51), topOffset + lineOffset * 8, (int) (panelWidth * .286), (int)(boldLineHeight * 1.25));

        custTypeField = new JTextField();
        editCustomerPanel.add(custTypeField);
        if (selectedCustomer != null)
            custTypeField.setText(selectedCustomer.type);
        custTypeField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custTypeField.setFont(fontStandard);
        custTypeField.setBorder(null);
        custTypeField.setOpaque(true);
        custTypeField.setForeground(Color.black);
        custTypeField.setBackground(Color.white);
        custTypeField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custTypeField.setBounds((int) (panelWidth * .015), topOffset, (int) (panelWidth * .325), (int)(boldLineHeight * 1.25));

        custDiscountField = new JTextField();
        editCustomerPanel.add(custDiscountField);
        // The percentage is shown multiplied by 100, so 0.15 appears as "15.0". The field is
        // disabled and not focusable, and saveCustomer does not read it back. Text longer than
        // five characters is rejected whole by JNumberFieldLimit, leaving the field empty.
        custDiscountField.setDocument(new JNumberFieldLimit(5));
        if (selectedCustomer != null)
            custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent * 100));
        custDiscountField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custDiscountField.setFocusable(false);
        custDiscountField.setEnabled(false);
        custDiscountField.setEditable(false);
        custDiscountField.setDisabledTextColor(Color.gray);
        custDiscountField.setFont(fontStandard);
        custDiscountField.setBorder(null);
        custDiscountField.setOpaque(true);
        custDiscountField.setForeground(Color.black);
        custDiscountField.setBackground(Color.white);
        custDiscountField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custDiscountField.setBounds((int) (panelWidth * .25), topOffset + lineOffset, (int) (panelWidth * .09), (int)(boldLineHeight * 1.25));

        custCreditLimitField = new JTextField();
        editCustomerPanel.add(custCreditLimitField);
        // A credit limit of 2500 is shown as "2500.00". Typed single characters must be digits or
        // '.', but setText inserts the whole string at once, so a formatted negative such as
        // "-5.00" still goes in.
        custCreditLimitField.setDocument(new JNumberFieldLimit(10));
        if (selectedCustomer != null)
            custCreditLimitField.setText(numberFormat.format(selectedCustomer.creditLimit));
        custCreditLimitField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custCreditLimitField.setFont(fontStandard);
        custCreditLimitField.setBorder(null);
        custCreditLimitField.setOpaque(true);
        custCreditLimitField.setForeground(Color.black);
        custCreditLimitField.setBackground(Color.white);
        custCreditLimitField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCreditLimitField.setBounds((int) (panelWidth * .24), topOffset + lineOffset * 2, (int) (panelWidth * .1), (int)(boldLineHeight * 1.25));

        custBalanceField = new JTextField();
        editCustomerPanel.add(custBalanceField);
        custBalanceField.setDocument(new JNumberFieldLimit(10));
        if (selectedCustomer != null)
            custBalanceField.setText(numberFormat.format(selectedCustomer.balance));
        // The balance is display-only, and saveCustomer does not copy it back.
        custBalanceField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custBalanceField.setEnabled(false);
        custBalanceField.setEditable(false);
        custBalanceField.setDisabledTextColor(Color.gray);
        custBalanceField.setFont(fontStandard);
        custBalanceField.setBorder(null);
        custBalanceField.setOpaque(true);
        custBalanceField.setForeground(Color.black);
        custBalanceField.setBackground(Color.white);
        custBalanceField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custBalanceField.setBounds((int) (panelWidth * .24), topOffset + lineOffset * 3, (int) (panelWidth * .1), (int)(boldLineHeight * 1.25));

        custNoteField = new JTextArea();
        editCustomerPanel.add(custNoteField);
        if (selectedCustomer != null)
            custNoteField.setText(selectedCustomer.note);
        custNoteField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custNoteField.setFont(fontStandard);
        custNoteField.setEditable(true);
        custNoteField.setLineWrap(true);
        custNoteField.setWrapStyleWord(true);
        custNoteField.setOpaque(true);
        custNoteField.setForeground(Color.black);
        custNoteField.setBackground(Color.white);
        custNoteField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custNoteField.setBounds((int) (panelWidth * .015), topOffset + lineOffset * 4, (int) (panelWidth * .325), (int)(boldLineHeight * 4.25));
        // A JTextArea would otherwise insert a tab character. The Tab key is consumed and focus
        // moved instead: backward when Shift is the only extended modifier, forward otherwise.
        custNoteField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                if (evt.getKeyChar() == '\t')
                {
                    evt.consume();
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK)
                    {
                        custNoteField.transferFocusBackward();
                    }
                    else
                    {
                        custNoteField.transferFocus();
                    }                    
                }
            }
        });

        custPriceLevelBox = new JComboBox();
        editCustomerPanel.add(custPriceLevelBox);
        custPriceLevelBox.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custPriceLevelBox.setFont(fontStandard);
        custPriceLevelBox.setBorder(null);
        custPriceLevelBox.setBounds((int) (panelWidth * .015), topOffset + lineOffset, (int) (panelWidth * .085), (int)(boldLineHeight * 1.25));
        // Levels are stored as strings. A priceLevel outside 1 to 5 matches no item, and the box
        // keeps "1", because a non-editable JComboBox ignores unknown items in setSelectedItem.
        custPriceLevelBox.addItem("1");
        custPriceLevelBox.addItem("2");
        custPriceLevelBox.addItem("3");
        custPriceLevelBox.addItem("4");
        custPriceLevelBox.addItem("5");
        if (selectedCustomer != null)
            custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));

        custTaxableBox = new JComboBox();
        editCustomerPanel.add(custTaxableBox);
        custTaxableBox.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        custTaxableBox.setFont(fontStandard);
        custTaxableBox.setBorder(null);
        custTaxableBox.setBounds((int) (panelWidth * .015), topOffset + lineOffset * 2, (int) (panelWidth * .085), (int)(boldLineHeight * 1.25));
        // A new customer starts as "Yes" because it is the first item.
        custTaxableBox.addItem("Yes");
        custTaxableBox.addItem("No");
        if (selectedCustomer != null)
        {   
            if (selectedCustomer.taxable)
                custTaxableBox.setSelectedItem("Yes");
            else
                custTaxableBox.setSelectedItem("No");
        }

        Image img = core.getImage("disabledButton.png");
        String buttonText = core.getLiteral("Attach to current transaction");
        // Existing customers can attach at once. For new customers the code field's key handler
        // enables this button once the code is non-empty.
        attachButton = new ButtonPanel(this, (int) (panelWidth * 0.325), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(attachButton);
        attachButton.setEnabled(false);
        attachButton.setBorder(null);
        attachButton.setBackground(backColor);
        attachButton.setLocation((int) (panelWidth * 0.015), topOffset + lineOffset * 7);
        if (selectedCustomer != null)
            enableButton(attachButton);
        attachButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (attachButton.isEnabled())
                {
                    attachCustomer = true;
                    saveCustomer();
                }
            }
        });       
        
        // Cancel leaves through exitScreen without saving anything.
        img = core.getImage("editOrderIdCancel.png");
        buttonText = core.getLiteral("Cancel");
        cancelButton = new ButtonPanel(this, (int) (panelWidth * .15), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(cancelButton);
        cancelButton.setEnabled(true);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setLocation((int) (panelWidth * 0.19), topOffset + (int)(lineOffset * 8.5));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });       
        
        img = core.getImage("disabledButton.png");
        buttonText  = core.getLiteral("Save / Close");
        saveCloseButton = new ButtonPanel(this, (int) (panelWidth * .15), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(saveCloseButton);
        saveCloseButton.setEnabled(false);
        saveCloseButton.setBorder(null);
        saveCloseButton.setBackground(backColor);
        saveCloseButton.setLocation((int) (panelWidth * 0.015), topOffset + (int)(lineOffset * 8.5));
        // Like attach, this starts enabled only for an existing customer. For a new one it waits
        // for a non-empty code.
        if (selectedCustomer != null)
            enableButton(saveCloseButton);
        saveCloseButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (saveCloseButton.isEnabled())
                {
                    saveCustomer();
                }
            }
        });       

        // Twenty-one entries in visual reading order. ScreenTabOrder skips disabled ones, which
        // are the discount and balance fields and, for an existing customer, the code.
        tabOrder = new Component[] 
        {
            custCodeField, 
            custCompanyField,
            custFirstNameField, 
            custMiddleInitField, 
            custLastNameField, 
            custAddress1Field,
            custAddress2Field,
            custCityField,
            custStateField,
            custZipField,
            custContactField,
            custEmailField,
            custPhoneField,
            custFaxField,
            custTypeField,
            custDiscountField,
            custPriceLevelBox,
            custCreditLimitField,
            custTaxableBox,
            custBalanceField,
            custNoteField 
        };
    }
    
    /**
     * Copies the form into selectedCustomer. A new customer is sent to the background save path,
     * which rejects duplicate codes. An existing customer is updated directly and then attached to
     * the order.
     */
    private void saveCustomer()
    {
        Customer originalCustomer = null;
        if (selectedCustomer == null)
        {
            selectedCustomer = new Customer();
        }
        else
        {
            // A snapshot taken through toXml before the form values overwrite the record. isSame
            // compares against it to decide whether the record needs uploading again.
            originalCustomer = new Customer(selectedCustomer.toXml());
        }

        // The code is stored as typed, without trimming. Only the key and focus handlers strip the
        // wrapper characters.
        selectedCustomer.code = custCodeField.getText();
        selectedCustomer.companyName = custCompanyField.getText();
        selectedCustomer.first = custFirstNameField.getText();
        selectedCustomer.middle = custMiddleInitField.getText();
        selectedCustomer.last = custLastNameField.getText();
        selectedCustomer.address1 = custAddress1Field.getText();
        selectedCustomer.address2 = custAddress2Field.getText();
        selectedCustomer.city = custCityField.getText();
        selectedCustomer.state = custStateField.getText();
        selectedCustomer.zip = custZipField.getText();
        selectedCustomer.contact = custContactField.getText();
        if ((custTaxableBox.getSelectedItem()).equals("Yes"))
            selectedCustomer.taxable = true;
        else
            selectedCustomer.taxable = false;       
        selectedCustomer.email = custEmailField.getText();
        selectedCustomer.phone = custPhoneField.getText();
        selectedCustomer.fax = custFaxField.getText();
        selectedCustomer.type = custTypeField.getText();
        // The selected item is always one of the strings "1" to "5" added in
        // loadEditCustomerPanel, so this parse has a number to read.
        selectedCustomer.priceLevel = Integer.valueOf((String)custPriceLevelBox.getSelectedItem());
        
        // A blank credit limit saves as 0. Any other text goes through RegionalDecimalFormat's
        // regional-text conversion.
        if (custCreditLimitField.getText().trim().equals(""))
        {
            selectedCustomer.creditLimit = 0;
        }
        else
        {
            String creditLimit = custCreditLimitField.getText();
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            selectedCustomer.creditLimit = df.convertRegionalTextToDecimal(df, creditLimit);
        }
        selectedCustomer.note = custNoteField.getText();

        // For a new customer, the duplicate check and save happen in loadData's savingNewCustomer
        // branch. If the code already exists, the form stays open with this new Customer still in
        // selectedCustomer.
        if (addNewCustomer)
        {
            savingNewCustomer = true;
            working = new WorkingScreen(null, true);
            working.setProgram(this);
            working.setHtmlFilename("Working");
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setVisible(true);
            if (working.programCanceled)
                working.dispose();
        }
        else
        {
            // The uploaded flag is cleared only when the edit changed something. customerSelected
            // runs for both buttons, so Save / Close also makes this customer the order's customer
            // before exitScreen.
            if (selectedCustomer.isSame(originalCustomer) == false)
                selectedCustomer.uploaded = false;
            core.updateCustomer(selectedCustomer);
            customerSelected();
            if (attachCustomer)
                attachCustomer = false;
            else
                exitScreen();
        }
    }
    
    /**
     * Clears the first-display state so loadData takes the search branch, then runs it behind the
     * progress dialog.
     */
    private void searchCustomers(boolean skipExact)
    {
        initialDisplay = false;
        searchCustomers = true;
        skipExactMatch = skipExact;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        if (working.programCanceled)
            working.dispose();
    }
    
    private void getCustomerHistory()
    {
        if (selectedCustomer == null)
            return;
        
        core.showCustomerHistoryScreen(selectedCustomer);
    }
    
    /**
     * Ends the screen with a choice: it hides the keyboard and panel, gives the core the selected
     * customer, returns to the default screen with the check tab view, and lifts the log-off
     * block. A null selection leaves everything as it is.
     */
    private void customerSelected()
    {
        if (selectedCustomer == null)
            return;
            
        if (posKeyboardPanel != null)
            posKeyboardPanel.setVisible(false);
        posSelectCustomerPanel.setVisible(false);
        core.setCustomer(selectedCustomer);
        core.showDefaultScreen();
        core.showCheckTabView();
        core.setBlockAutoLogOff(false);
    }
    
    /**
     * Unlike the other starters, this does not test programCanceled here. loadData's loyalty
     * branch checks it before showing the result.
     */
    private void getLoyaltyBalance()
    {
        loyaltyBalance = true;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
    }
    
    /**
     * Work for each background round, chosen by flag in priority order: first display, search,
     * new-customer save, then loyalty balance. Every branch disposes the progress dialog.
     */
    public void loadData()
    {
        String messageText;
        String messageTitle;    
        Order currentOrder;

        // If the current order already has a customer, its matches are loaded and that customer
        // preselected, so the list is shown instead of the instructions. The search field then
        // gets the order's code, but a non-empty code from showScreen wins. For example, order
        // code "C1" with showScreen("C2") leaves "C2" selected in the field.
        if (initialDisplay)
        {
            currentOrder = core.getCurrentOrder();
            
            if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null)
            {
                initialDisplay = false;
                customers = core.getFilteredCustomers(currentOrder.customer.code);
                selectedCustomer = core.getCustomerByCode(currentOrder.customer.code);
            }
            loadFields();
            posSelectCustomerPanel.setVisible(true);
            working.dispose();
            // searchField is still null if loadFields built nothing, which happens when the
            // order's customer code found no full record.
            if (searchField != null)
            {
                if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null)
                {
                    searchField.setText(currentOrder.customer.code);
                }
                if (customerCode.isEmpty() == false)
                    searchField.setText(customerCode);
                searchField.requestFocusInWindow();
                searchField.selectAll();
            }
        }
        else if (searchCustomers)
        {
            String custCodes[];
            String searchText = searchField.getText().trim();
            
            // Splits the text at each '?'. The first piece loses a leading '%' or ';' and is
            // searched first. If none of its rows has exactly that code, a second piece is tried
            // after dropping a leading ';'. For example, "%AB12?;999?" searches "AB12" and then
            // "999". Text without '?' is one piece searched as is, and empty text is one empty
            // piece.
            custCodes = searchText.split("\\?"); 
            if (custCodes.length > 0)
            {                      
                if (custCodes[0].startsWith("%") || custCodes[0].startsWith(";"))
                    searchText = custCodes[0].substring(1, custCodes[0].length());
                
                customers = core.getFilteredCustomers(searchText);                    
                // An exact, case-insensitive code match among the results selects that customer
                // and closes the screen, so the list is skipped.
                if (customerMatch(searchText))
                {
                    working.dispose();
                    customerSelected();
                }
                else if (custCodes.length > 1)
                {
                    if (custCodes[1].startsWith(";"))
                        searchText = custCodes[1].substring(1, custCodes[1].length());
                    
                    customers = core.getFilteredCustomers(searchText);                    
                    if (customerMatch(searchText))
                    {
                        working.dispose();
                        customerSelected();
                    }
                    else
                    {
                        loadFields();
                        working.dispose();
                    }
                }
                else
                {
                    // loadFields has just replaced the search field with an empty one, so the text
                    // is restored and selected for the next search.
                    loadFields();
                    working.dispose();
                    searchField.setText(searchText);
                    searchField.selectAll();
                }
            }
            else
            {
                // Reached only when the split gives no pieces, as with text made only of '?'. This
                // is the only place that reads skipExactMatch.
                customers = core.getFilteredCustomers(searchText);
                if (skipExactMatch == false && customerMatch(searchText))
                {
                    working.dispose();
                    customerSelected();
                }
                else
                {
                    loadFields();
                    working.dispose();
                }
            }
        }
        else if (savingNewCustomer)
        {
            // The flag is cleared first so a later round does not repeat the save. A code already
            // known to the core shows a message and returns focus to the code field. Otherwise the
            // customer is saved, then attached or the screen closed.
            savingNewCustomer = false;
            Customer customer = core.getCustomerByCode(selectedCustomer.code);
            working.dispose();
            if (customer != null)
            {
                messageText = core.getLiteral("Customer already exists, please define a different Customer Code.");
                messageTitle = core.getLiteral("Add New Customer");
                core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
                custCodeField.requestFocusInWindow();
                custCodeField.selectAll();
            }
            else
            {
                core.updateCustomer(selectedCustomer);
                if (attachCustomer)
                    customerSelected();
                else
                    exitScreen();
            }
        }
        else if (loyaltyBalance)
        {
            // Uses the current list selection as the index into customers. The message title is
            // the row's contact name and the body is the balance string from the core. Nothing is
            // shown if the dialog was cancelled.
            int selectedIndex = customersList.getSelectedIndex();
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);                                                            
            String balance = core.getLoyaltyPlanBalance(filteredCustomer.code);
            working.dispose();    
            if (working.programCanceled == false)
            {
                messageTitle = filteredCustomer.contactName;
                messageText = core.getLiteral("Loyalty Plan Balance");
                core.showMessageBox(this, messageText + "\n\n" + balance, messageTitle, null);
            }
            loyaltyBalance = false;
        }
    }
    
    /**
     * Scans the current results for the first row whose code equals searchText, ignoring case. For
     * example, "abc12" matches "ABC12". As a side effect it loads that full record into
     * selectedCustomer. A null or empty result set returns false and leaves selectedCustomer
     * alone.
     */
    private boolean customerMatch(String searchText)
    {
        boolean match = false;
        
        if (customers != null)
        {
            int len = customers.size();
            for (int i = 0; i < len; i++)
            {
                CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);
                if (filteredCustomer.code.equalsIgnoreCase(searchText))
                {
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    match = true;
                    break;
                }
            }
        }
        
        return match;
    }
    
    /**
     * Swaps in the enabled image and sets the flag that the mouse handlers test.
     */
    private void enableButton(ButtonPanel button)
    {
        Image img = core.getImage("enabledButton.png");
        button.setImage(img);
        button.setEnabled(true);
    }
    
    private void disableButton(ButtonPanel button)
    {
        Image img = core.getImage("disabledButton.png");
        button.setImage(img);
        button.setEnabled(false);
    }
    
    /**
     * Leaves without choosing: it lifts the log-off block, takes the keyboard off mainPanel, hides
     * the panel and shows the default screen. The order's customer is not changed.
     */
    private void exitScreen()
    {
        core.setBlockAutoLogOff(false);
        if (posKeyboardPanel != null)
        {
            mainPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);
        core.showDefaultScreen();
    }

    /**
     * Builds a fresh CustomerListPanelIL for every cell paint. A selected row gets buttonColor and
     * switches on Select, Edit, Loyalty and, when the core has the history module, View History.
     * It then returns focus to the search field. Other rows alternate: even indexes get the
     * background and odd ones the stripe colour.
     */
    private class CustomerCellRenderer extends DefaultListCellRenderer
    {
        SelectCustomerViewIL program = null;
     
        CustomerCellRenderer(SelectCustomerViewIL program)
        {
            this.program = program;
        }
        
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean hasFocus)
        {
            CustomerFiltered customer = (CustomerFiltered)value;
            CustomerListPanelIL panel = new CustomerListPanelIL(program, customer);
            if (isSelected)
            {
                panel.setBackground(buttonColor);
                enableButton(selectButton);
                enableButton(editButton);
                enableButton(loyaltyButton);
                if (core.hasCustomerHistoryModule())
                    enableButton(historyButton);
                searchField.requestFocusInWindow();
            }
            else
            {
                if (index % 2 == 0)
                    panel.setBackground(backColor);
                else
                    panel.setBackground(stripeColor);                
            }
            return panel;
        }
    }
        
    /**
     * Document for the numeric form fields. A single-character insert must be a digit or '.', and
     * any insert that would make the text longer than the limit is dropped whole. For example,
     * with limit 5 and "12.3", typing "4" gives "12.34" and a further "5" is ignored. Longer
     * strings, such as from setText or a paste, are not checked character by character, and null
     * or empty input is ignored.
     */
    public class JNumberFieldLimit extends PlainDocument 
    {

        private int limit;

        JNumberFieldLimit(int limit) {
            super();
            this.limit = limit;
        }

        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
        {
            if (str != null)
            {
                if (!str.equals(""))
                {
                    if (str.length() == 1 && !str.matches("[0-9.]"))
                        return;
                    if ((getLength() + str.length()) <= limit)
                        super.insertString(offset, str, attr);
                }
            }
        }
    }

    /**
     * Moves focus through tabOrder, skipping null and disabled entries and wrapping at both ends.
     * Plain JTextField targets also get their text selected.
     */
    class ScreenTabOrder extends FocusTraversalPolicy
    {
        /**
         * Finds the component's index in tabOrder. If it is absent, tabNumber keeps its previous
         * value, so moves continue from the last known position.
         */
        private void setTabNumber(Component comp)
        {
            for (int i = 0; i < tabOrder.length; i++)
            {
                if (tabOrder[i] != null)
                {
                    if (tabOrder[i].equals(comp))
                    {
                        tabNumber = i;
                        break;
                    }
                }
            }
        }
        
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
        {
            setTabNumber(aComponent);
            // Steps forward with wrap-around. From the note field, index 20, it goes to 0; for an
            // existing customer the disabled code field is skipped and focus lands on the company
            // field. The loop stops at the first enabled, non-null entry, so at least one must
            // exist.
            tabNumber = (tabNumber + 1) % tabOrder.length;
            Component next = tabOrder[tabNumber];
            while (next == null || next.isEnabled() == false)
            {
                tabNumber = (tabNumber + 1) % tabOrder.length;
                next = tabOrder[tabNumber];
            }
            Component editor = tabOrder[tabNumber];
            String compType = editor.getClass().getName();
            // The exact class-name test limits focus-and-select to plain JTextField instances,
            // leaving the combo boxes and the note area alone.
            if (compType.equals("javax.swing.JTextField"))
            {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }
            return tabOrder[tabNumber];
        }
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
        {
            setTabNumber(aComponent);
            // Adding the length before subtracting keeps the index non-negative. From index 0 this
            // gives (21 + 0 - 1) % 21 = 20, the note field.
            tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;
            Component next = tabOrder[tabNumber];
            while (next == null || next.isEnabled() == false)
            {
                tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;
                next = tabOrder[tabNumber];
            }
            Component editor = tabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField"))
            {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }
            return tabOrder[tabNumber];
        }
        /**
         * The default, and the first, is the code field, even when it is disabled for an existing
         * customer.
         */
        public Component getDefaultComponent(Container focusCycleRoot)
        {
            return tabOrder[0];
        }
        public Component getLastComponent(Container focusCycleRoot)
        {
            return tabOrder[tabOrder.length - 1];
        }
        public Component getFirstComponent(Container focusCycleRoot)
        {
            return tabOrder[0];
        }
    }   

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // mainPanel uses a null layout because every child is placed with setBounds or
        // setLocation. startProcessing later overwrites the bounds set here.
        mainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(204, 204, 153));
        mainPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        mainPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        mainPanel.setLayout(null);
        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 560, 430);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same as Cancel: leaves the screen without choosing or saving a customer.
     */
    public void abort()
    {
        exitScreen();
    }
    
    public void displayScreen()
    {
    }
    
    public void setSocketConnector(POSSocketConnector conn)
    {
    }

    public void setLiteralsTable(Hashtable table)
    {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
}
