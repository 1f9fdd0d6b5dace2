/*
 * Runs the point-of-sale screen for finding, adding, editing and choosing the customer on the
 * current order, drawn into a panel that the core object supplies. initialize starts a thread that
 * waits for the connection, and startProcessing then sizes the panel from its parameters.
 * showScreen, the search, the save of a new customer and the loyalty lookup each set a mode flag
 * and start a LoadDataWorker behind a working dialog; loadData then acts on that flag. loadFields
 * rebuilds either the search and list view or the edit form. Handlers change the shared flags,
 * selectedCustomer and customers, so correct behaviour depends on the order in which these are set
 * and cleared.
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
import RenreTor.CustomerListPanel;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.Customer;
import POSDataObjects.CustomerFiltered;
import POSDataObjects.Order;
import POSDataObjects.ValueAddedTax;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.DecimalFormat;
import java.util.ArrayList;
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

/**
 * What users see is mainPanel, which startProcessing moves out of this frame into the core's
 * select-customer panel; the frame itself is only packed around it. The interface methods let the
 * core drive the view without knowing its layout.
 */
public class SelectCustomerViewCA extends JFrame implements SelectCustomerViewBase
{
    /**
     * Every lookup, image, literal and screen switch goes through this object. It is null until
     * initialize runs, so the loading and display methods need initialize called first.
     */
    TorleNorCore core = null;
    /**
     * String settings read once by startProcessing; each missing or empty entry falls back to a
     * built-in default there.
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
    JComboBox custVatTypeBox = null;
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
     * Starts black and only changes when a ButtonTextColor parameter is present and
     * ScreenUtilities can translate it.
     */
    Color buttonTextColor = Color.BLACK;
    /**
     * Size of the main frame at the moment startProcessing runs; later resizes of that frame do
     * not change this panel.
     */
    Dimension screenSize = null;
    int paneX = 0;
    int paneY = 0;
    int lineHeight = 0;
    /**
     * Copied from mainPanel at the start of each loadFields call; every layout fraction in the
     * panel builders is taken of these two values.
     */
    public int panelWidth = 0;
    public int panelHeight = 0;
    Hashtable images = new Hashtable();
    /**
     * Set true only near the end of startProcessing, after the panel is sized and attached, and
     * reported by isLoaded().
     */
    boolean isLoaded = false;
    ButtonPanel saveButton = null;
    /**
     * True from showScreen until loadData's first pass clears it; loadFields also uses it to
     * decide whether mainPanel is emptied before drawing.
     */
    boolean initialDisplay = true;      // Support variable to control display
    boolean searchCustomers = false;    // Support variable to mark customer search
    boolean editCustomer = false;       // Support variable to mark view is in edit mode
    boolean addNewCustomer = false;     // Support variable to mark view is in add new mode
    boolean savingNewCustomer = false;  // Support variable to mark new customer is being saved
    boolean attachCustomer = false;     // Support variable to attach customer to transaction
    boolean loyaltyBalance = false;     // Support variable to get loyalty plan balance
    boolean skipExactMatch = false;     // Support variable to skip exact match on user search
    /**
     * Holds CustomerFiltered rows. The list widget receives this same Vector through setListData,
     * so a selected list index maps directly to an entry here and from there to a customer code.
     */
    Vector customers = null;            // Customer data from server
    Vector transactions = null;         // Transaction data from server
    JPanel listBorderPanel = null;
    JList customersList = null;
    JScrollPane customersScroll = null;
    JList transactionsList = null;
    /**
     * Full Customer record for the current choice. Null means nothing is chosen, which makes the
     * edit form start empty and makes saveCustomer build a new Customer.
     */
    Customer selectedCustomer = null;
    /**
     * ValueAddedTax entries fetched after the first loadFields; the edit form fills its VAT box
     * from them, so the box only lists types once the initial load has finished.
     */
    ArrayList vatRecords = null;
    /**
     * Wait dialog for the latest background load; a new one replaces it on every start, and the
     * matching loadData branch disposes it.
     */
    WorkingScreen working = null;
    /**
     * Rebuilt at the end of each loadEditCustomerPanel call. ScreenTabOrder walks this array, so
     * the Tab sequence follows its order rather than the positions on screen.
     */
    Component tabOrder[] = null;        // Tab order component array
    /**
     * Shared position used by ScreenTabOrder between calls; if the focused component is not found
     * in tabOrder, movement continues from the previous value.
     */
    int tabNumber = 0;                  // Tab order counter
    /**
     * Copied from showScreen; a non-empty value is written into the search box after the first
     * load and wins over the current order's customer code.
     */
    String customerCode = "";           // Customer code to use for input
    /**
     * Two decimals, a minus sign for negatives and no grouping: 1500 shows as 1500.00 and -20.5 as
     * -20.50.
     */
    DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00"); // Format for credit limit display
    public JPanel mainPanel;
    
    /** 
     * Creates new form SelectCustomerViewCA
     */
    public SelectCustomerViewCA() 
    {
        // Builds mainPanel with its null layout; pack then sizes the frame around it, while the
        // real content is only added later by loadFields.
        initComponents();
        this.pack();
    }
  
    /**
     * Empty implementation; actions passed here are ignored.
     */
    public void output(String action) {            
    }
    
    /** 
     * Displays the select customer screen and loads its data in the background
     * while a working screen is shown.
     * 
     * @param customerCode customer code to put into the search box, may be empty
     */
    public void showScreen(String customerCode) {
        this.customerCode = customerCode;
        core.resetLastAction();                 // Reset timer to avoid auto log off in multiple screen use
        core.setBlockAutoLogOff(true);          // Do not allow auto logoff while in this window
        // The core is told this view is active before any data is loaded, so the core's own
        // routing points here while the wait dialog is up.
        core.setActiveView(this);
        core.hideMenuTabView();
        searchCustomers = false;                // Reset search indicator at start of view display
        editCustomer = false;                   // Reset edit mode at start of view display
        addNewCustomer = false;                 // Reset add new mode at start of view display
        savingNewCustomer = false;              // Reset save new customer mode at start of view display
        initialDisplay = true;                  // Always set main screen for first display
        listBorderPanel = null;                 // Always start with new nulls on first display
        customersList = null;
        customersScroll = null;
        working = new WorkingScreen(null, true);    // Display wait dialog during load process
        working.setProgram(this);                   // Set calling program name
        working.setHtmlFilename("Working");         // Set HTML file for working screen
        // The worker is handed this view as caller; the matching display step is loadData's
        // initialDisplay branch, which builds the fields, shows the panel and disposes the dialog.
        LoadDataWorker worker = new LoadDataWorker();  // Run load data procedure
        worker.setCaller(this);
        worker.start();
        // The cancel check below only runs once setVisible returns.
        working.setVisible(true);
        
        // Screen is canceled, skip display
        if (working.programCanceled) {
            working.dispose();
        }    
    }

    /**
     * Returns a constant module number; nothing in this class reads it.
     */
    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public Font getFontBold() {
        return fontBold;
    }

    @Override
    public int getPanelWidth() {
        return panelWidth;
    }

    @Override
    public Color getBackgroundColor() {
        return backColor;
    }

    @Override
    public Color getForegroundColor() {
        return textColor;
    }
    
    /**
     * Returns at once; the panel is built later on ProcessThread, so isLoaded stays false until
     * startProcessing completes on that thread.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    // After socket connection and main page loaded
    private void startProcessing() {
        // Top, Left, Width and Height are whole-number percentages of the main frame size, so a
        // non-numeric value throws later at Integer.valueOf. The defaults 10, 10, 60 and 80 inset
        // the panel by a tenth and make it cover 60% by 80% of the frame.
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "10";
        }
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "60";
        }
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#220000";
        }
        // Colour settings must be in #rrggbb form: characters 1-2, 3-4 and 5-6 are read as hex
        // red, green and blue, so #336699 gives 51, 102 and 153. A shorter string or non-hex
        // digits throws here and the panel is never attached.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16).intValue();
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16).intValue();
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16).intValue();
        backColor = new Color(red, green, blue);
        // The inverse of the background: for 51, 102, 153 it becomes 204, 153, 102.
        selectColor = new Color(255 - red, 255 - green, 255 - blue);

        String fontName = (String)parameters.get("FontName");
        // For the four font settings the text N/A counts as unset as well, unlike the colour
        // settings, which only fall back when missing or empty.
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }
        String fontStyle = (String)parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }
        String fontSize = (String)parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }
        String fontSmallSize = (String)parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }
        // The configured style applies only to the standard and small fonts; the bold and
        // underlined fonts are bold at the standard size whatever style is set.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());

        // Font has no underline style constant, so the underlined font copies the bold font's
        // attribute map, adds UNDERLINE_ON and is built from that map.
        Font sampleFont = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize).intValue());
        Map attributes = sampleFont.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        fontUnderlined = new Font(attributes);
        fontBold = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize).intValue());
        String borderColorParm = (String)parameters.get("BorderColor");
        if (borderColorParm == null || borderColorParm.length() == 0) {
            borderColorParm = "#000000";
        }
        red = Integer.valueOf(borderColorParm.substring(1, 3), 16).intValue();
        green = Integer.valueOf(borderColorParm.substring(3, 5), 16).intValue();
        blue = Integer.valueOf(borderColorParm.substring(5, 7), 16).intValue();
        borderColor = new Color(red, green, blue);
        String stripeColorParm = (String)parameters.get("StripeColor");
        if (stripeColorParm == null || stripeColorParm.length() == 0) {
            // Without a StripeColor the stripe equals the background, so alternate list rows look
            // the same unless this setting is given.
            stripeColorParm = backgroundColor;
        }
        red = Integer.valueOf(stripeColorParm.substring(1, 3), 16).intValue();
        green = Integer.valueOf(stripeColorParm.substring(3, 5), 16).intValue();
        blue = Integer.valueOf(stripeColorParm.substring(5, 7), 16).intValue();
        stripeColor = new Color(red, green, blue);
        String textColorParm = (String)parameters.get("TextColor");
        if (textColorParm == null || textColorParm.length() == 0) {
            textColorParm = "#00ff00";
        }
        red = Integer.valueOf(textColorParm.substring(1, 3), 16).intValue();
        green = Integer.valueOf(textColorParm.substring(3, 5), 16).intValue();
        blue = Integer.valueOf(textColorParm.substring(5, 7), 16).intValue();
        textColor = new Color(red, green, blue);

        String buttonColorParm = (String)parameters.get("ButtonColor");
        if (buttonColorParm == null || buttonColorParm.length() == 0) {
            buttonColorParm = "#00ff00";
        }
        String parameter = (String)parameters.get("ButtonTextColor");
        // An absent or empty ButtonTextColor keeps the initial black; any exception from the
        // translation also falls back to black instead of stopping the load.
        if (parameter != null && parameter.length() != 0) {
            try {   
                buttonTextColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception ex) {
                buttonTextColor = Color.BLACK;
            }
        }
        red = Integer.valueOf(buttonColorParm.substring(1, 3), 16).intValue();
        green = Integer.valueOf(buttonColorParm.substring(3, 5), 16).intValue();
        blue = Integer.valueOf(buttonColorParm.substring(5, 7), 16).intValue();
        // Used as the background of the selected row in the customer list.
        buttonColor = new Color(red, green, blue);
        
        posMainFrame = core.getPOSMainFrame();
        screenSize = posMainFrame.getSize();
        // Positions come from the main frame's current size with integer division: a 1000 by 700
        // frame with the defaults gives paneX 100, paneY 70, width 600 and height 560.
        paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() /100;
        paneY = screenSize.height * Integer.valueOf(pageTop).intValue() /100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() /100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() /100;

        posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
        // mainPanel fills the core's panel at 0,0 and is moved into it here; the outer panel stays
        // hidden until loadData's first pass shows it.
        posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        mainPanel.setBackground(backColor);
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);
        posSelectCustomerPanel.add(mainPanel);    
        posSelectCustomerPanel.setVisible(false);
        // The view reports itself loaded before it registers with the core, so isLoaded() is
        // already true when setPOSSelectCustomerModule runs.
        isLoaded = true;
        core.setPOSSelectCustomerModule(this);
    }

    // Load main panel fields and data for the current display mode
    private void loadFields() {
        // The keyboard module and panel are fetched from the core on every call. The height passed
        // to each panel builder is the main panel height minus the keyboard height, so 560 minus a
        // 200-high keyboard leaves 360 for the view.
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();

        // Branches are tried in order: first display or a fresh search shows the search view, then
        // edit or add mode shows the form, and otherwise an existing selectedCustomer shows the
        // list with that customer picked. With none of these set, nothing is rebuilt.
        if (initialDisplay || searchCustomers) {
            if (initialDisplay) {
                // Only the first display empties mainPanel; later search passes leave earlier
                // panels in place, and loadCustomersPanel merely hides them.
                mainPanel.removeAll();
            }
            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
            if (searchCustomers) {
                // After the result list is built the box is emptied and refocused, and the flag is
                // lowered so the next loadFields call does not build yet another list; loadData
                // may write the searched text back afterwards.
                searchField.setText("");
                searchField.requestFocusInWindow();
                searchCustomers = false;
            }
            // The keyboard is added to mainPanel after the view panels on each pass, so it belongs
            // to mainPanel whichever view was just built.
            displayKeyboard(true);
        } else if (editCustomer || addNewCustomer) {
            loadEditCustomerPanel(panelHeight - posKeyboardPanel.getHeight());
            displayKeyboard(true);
            if (addNewCustomer) {
                // In add mode the code box takes the current search text, so typing an unknown
                // code and pressing +Add New starts the record with that code. The save buttons
                // open only when it is non-empty, since the code is the one required value.
                String custCode = searchField.getText().trim();
                custCodeField.setText(custCode);
                if (!custCode.isEmpty()) {
                    enableButton(attachButton);
                    enableButton(saveCloseButton);
                }
                custCodeField.requestFocusInWindow();
                custCodeField.selectAll();
            } else {
                // When editing, the code box is locked, so focus starts at the company name
                // instead.
                custCompanyField.requestFocusInWindow();
                custCompanyField.selectAll();
            }
        } else if ( selectedCustomer != null) {
            // Reached when loadData pre-selects the current order's customer: searchCustomers is
            // raised just for this call so that loadCustomersPanel builds the result list, and is
            // lowered again afterwards.
            searchCustomers = true;
            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
            displayKeyboard(true);
            searchCustomers = false;
        }
    }
    
    // Show or hide the keyboard panel
    private void displayKeyboard(boolean display) {
        // Does nothing until the keyboard module reports it is loaded. Showing centres the
        // keyboard along the bottom of mainPanel: an 800-wide panel with a 600-wide keyboard puts
        // it at x 100, with its bottom edge on panelHeight.
        if (posKeyboardModule != null && posKeyboardModule.isLoaded() == true) {
            if (display == true) {
                posKeyboardModule.setBackgroundColor(backColor);
                if (posKeyboardPanel != null) {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    posKeyboardPanel.setBounds((panelWidth - keyboardWidth) /2, panelHeight - keyboardHeight,
                                                keyboardWidth, keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    mainPanel.add(posKeyboardPanel);
                }
            } else {
                posKeyboardPanel.setVisible(false);
            }
        }
    }

    // Load modeless customers card panel fields and objects
    private void loadCustomersPanel(int panelHeight) {
        // The parameter is the height left above the keyboard and hides the panelHeight field
        // inside this method. The view is cut into fifths: with 500 the offset is 100, instruction
        // headings sit at 200 and 300, and the button bar spans 400 to 500.
        int mainLabelOffset = panelHeight /5;
        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(fontBold);
        // lineHeight is stored in the field here and reused by loadEditCustomerPanel for its
        // button heights, so the search view has to be built before the edit form.
        lineHeight = fm.getHeight();
        // Earlier views are hidden rather than removed from mainPanel.
        if (editCustomerPanel != null) {
            editCustomerPanel.setVisible(false);
        }
        if (customersListPanel != null) {
            customersListPanel.setVisible(false);
        }
        if (customersPanel != null) {
            customersPanel.setVisible(false);
        }

        // Create bottom border panel containing Search box, clear, and Search buttons
        bottomBorderPanel = new JPanel();
        searchField = new JTextField();
        bottomBorderPanel.add(searchField);
        searchField.setFont(fontBold);
        searchField.setBorder(null);
        searchField.setOpaque(true);
        searchField.setForeground(Color.black);
        searchField.setBackground(Color.orange);
        searchField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        // The box is 1.5 lines tall and centred in the bar: with a bar of 100 and a 20-pixel line
        // it is 30 high at y 35. Its width is 17.5% of the panel less 20, leaving room for the
        // 20-wide clear button placed flush against its right edge.
        searchField.setBounds(5, (mainLabelOffset - (int)(lineHeight * 1.5))/2,
            (int)(panelWidth * .175) - 20, (int)(lineHeight * 1.5));
        searchField.addKeyListener(new KeyAdapter() {
            @Override
           public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    // Enter passes false and the Search button passes true as skipExactMatch;
                    // loadData consults that flag only in the branch where the text splits into no
                    // codes.
                    searchCustomers(false);
                }
            }
        });
        searchField.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                searchField.selectAll();
            }
        });
        clearButton = new JButton("X");
        bottomBorderPanel.add(clearButton);
        clearButton.setHorizontalAlignment(JLabel.CENTER);
        clearButton.setFont(fontBold);
        clearButton.setForeground(Color.darkGray);
        clearButton.setBackground(Color.orange);
        clearButton.setBorder(null);
        clearButton.setOpaque(true);
        clearButton.setBounds((int)(panelWidth * .175) - 20, (mainLabelOffset - (int)(lineHeight * 1.5))/2, 
            20, (int)(lineHeight * 1.5));
        clearButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // The list selection and the four selection buttons are reset only when a result
                // list exists; the box itself is cleared in both cases.
                if (customersList != null) {
                    customersList.clearSelection();
                    disableButton(editButton);
                    disableButton(historyButton);
                    disableButton(loyaltyButton);
                    disableButton(selectButton);
                }
                // Clear search box and set focus back to it
                searchField.setText("");
                searchField.requestFocusInWindow();
            }
        });
        Image img = core.getImage("search.png");
        String buttonText = core.getLiteral("Search");
        // Search button: 10% of the panel width and 80% of the bar height, 10% down from the bar
        // top. It is placed at the box width plus 30, so a 120-wide box that starts at x 5 puts
        // the button at x 150.
        ButtonPanel searchButton = new ButtonPanel(this, (int)(panelWidth * .1), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(searchButton);
        searchButton.setBorder(null);
        searchButton.setBackground(borderColor);
        searchButton.setLocation(searchField.getWidth()+30, (int)(mainLabelOffset*.1));
        searchButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                searchCustomers(true);
            }
        });
        
        buttonText = core.getLiteral("+Add New");
        img = core.getImage("disabledButton.png");
        addNewButton = new ButtonPanel(this, (int)(panelWidth * .125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(addNewButton);
        addNewButton.setEnabled(true);
        addNewButton.setBorder(null);
        addNewButton.setBackground(borderColor);
        addNewButton.setLocation(searchField.getWidth()+ searchButton.getWidth() + 40, (int)(mainLabelOffset*.1));
        addNewButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Each handler tests isEnabled itself, so a press on a button that is switched off
                // does nothing.
                if (addNewButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    // Clearing initialDisplay and selectedCustomer sends loadFields into the add
                    // branch with an empty form. addNewCustomer stays set until showScreen resets
                    // it, and it routes saveCustomer into the duplicate-code check.
                    initialDisplay = false;
                    addNewCustomer = true;
                    selectedCustomer = null;
                    loadFields();
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Edit");
        editButton = new ButtonPanel(this, (int)(panelWidth * .1), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(editButton);
        editButton.setEnabled(false);
        editButton.setBorder(null);
        editButton.setBackground(borderColor);
        // The selection buttons sit at fixed fractions of the width minus small offsets, at 50%,
        // 60%, 72.5% and 85%; with an 800-pixel panel Edit is at x 360 and Select Customer at 670.
        editButton.setLocation((int)(panelWidth * .5) - 40, (int)(mainLabelOffset*.1));
        editButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (editButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    // The list index is used directly in customers because the list shows that
                    // same Vector.
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex == -1) {
                        // Do nothing
                    } else {
                        // Editing also requires this access right from the core; without it the
                        // press is ignored.
                        if (core.hasAccess(2097152L) == false) {
                            // Do nothing
                        } else {
                            // editCustomer is true only for this one loadFields call. Saving then
                            // takes the update path as long as addNewCustomer is false.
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
        historyButton = new ButtonPanel(this, (int)(panelWidth * .125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(historyButton);
        historyButton.setEnabled(false);
        historyButton.setBorder(null);
        historyButton.setBackground(borderColor);
        historyButton.setLocation((int)(panelWidth * .6) - 30, (int)(mainLabelOffset*.1));
        historyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (historyButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex == -1) {
                        // Do nothing
                    } else {
                        // History works from the full record fetched by code, so selectedCustomer
                        // changes even though this screen stays open.
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        getCustomerHistory();
                    }
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Loyalty Balance");
        loyaltyButton = new ButtonPanel(this, (int)(panelWidth * .125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(loyaltyButton);
        loyaltyButton.setEnabled(false);
        loyaltyButton.setBorder(null);
        loyaltyButton.setBackground(borderColor);
        loyaltyButton.setLocation((int)(panelWidth * .725) - 20, (int)(mainLabelOffset*.1));
        loyaltyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (loyaltyButton.isEnabled() == false) {
                    // Do nothing
                } else {
                   int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex == -1) {
                        // Do nothing
                    } else {
                        // The loyalty step in loadData reads the list selection again, so the row
                        // must still be selected when that step runs.
                        getLoyaltyBalance();
                    }
                }
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Select Customer");
        selectButton = new ButtonPanel(this, (int)(panelWidth * .15), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
        bottomBorderPanel.add(selectButton);
        selectButton.setEnabled(false);
        selectButton.setBorder(null);
        selectButton.setBackground(borderColor);
        selectButton.setLocation((int)(panelWidth * .85) - 10, (int)(mainLabelOffset*.1));
        selectButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (selectButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex == -1) {
                        // Do nothing
                    } else {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                        // The full record is fetched by code because the list holds only filtered
                        // summaries; customerSelected then hands it to the core and closes the
                        // screen.
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        customerSelected();
                    }
                }
            }
        });
        
        if (initialDisplay) {
            // Create top label menu panel
            customersPanel = new JPanel();
            mainPanel.add(customersPanel);
            customersPanel.setLayout(null);
            customersPanel.setBounds(0, 0, panelWidth, panelHeight);
            customersPanel.setBackground(backColor);
            customersPanel.setVisible(true);
            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Find Customer"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontUnderlined);
            label.setBackground(borderColor);
            label.setForeground(textColor);
            label.setBounds((int)(panelWidth * .05), (int)(panelHeight * .125), (int)(panelWidth * .90), lineHeight);
            JTextArea textArea = new JTextArea();                       // Using textarea to allow manual word wrap
            customersPanel.add(textArea);
            textArea.setText("\u2022 " + core.getLiteral("Enter a customer name, customer number, company name, or phone number into the orange box below"));
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setFont(fontStandard);
            textArea.setBackground(backColor);
            textArea.setForeground(textColor);
            textArea.setOpaque(false);
            textArea.setBorder(null);
            textArea.setBounds((int)(panelWidth * .05), (int)(panelHeight * .125) + lineHeight, 
                (int)(panelWidth * .90), lineHeight * 2);
            label = new JLabel();
            customersPanel.add(label);
            label.setText("\u2022 "  + core.getLiteral("Press the Search button"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontStandard);
            label.setBackground(backColor);
            label.setForeground(textColor);
            Dimension textSize = textArea.getPreferredSize();
            // The second bullet is placed below the wrapped text using the text area's preferred
            // height rather than a fixed two lines, so a longer translated literal does not
            // overlap it.
            label.setBounds((int)(panelWidth * .05), (int)(panelHeight * .125) + lineHeight + textSize.height,
                (int)(panelWidth * .90), lineHeight);
            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Add New Customer"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontUnderlined);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int)(panelWidth * .05), mainLabelOffset * 2, (int)(panelWidth * .90), lineHeight);
            label = new JLabel();
            customersPanel.add(label);
            label.setText("\u2022 "  + core.getLiteral("Select the +Add New button"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontStandard);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int)(panelWidth * .05), mainLabelOffset * 2 + lineHeight, (int)(panelWidth * .90), lineHeight);
            label = new JLabel();
            customersPanel.add(label);
            label.setText(core.getLiteral("Browse All Customers"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontUnderlined);
            label.setBackground(backColor);
            label.setForeground(textColor);
            label.setBounds((int)(panelWidth * .05), mainLabelOffset * 3, (int)(panelWidth * .90), lineHeight);
            textArea = new JTextArea();                       // Using textarea to allow manual word wrap
            customersPanel.add(textArea);
            textArea.setText("\u2022 "  + core.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large amount of customers"));
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setFont(fontStandard);
            textArea.setBackground(backColor);
            textArea.setForeground(textColor);
            textArea.setBounds((int)(panelWidth * .05), mainLabelOffset * 3 + lineHeight,
                (int)(panelWidth * .90), lineHeight * 2);

            // On the instruction page the bar belongs to customersPanel; on a result page the same
            // kind of bar is added to the list panel instead.
            customersPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setBackground(borderColor);
            bottomBorderPanel.setBounds(0, mainLabelOffset * 4, panelWidth, mainLabelOffset);
            bottomBorderPanel.setVisible(true);
        }
        
        if (searchCustomers == true) {
            // Create top label menu panel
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
            topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight * .09));
            topBorderPanel.setVisible(true);
            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Customer"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            // Titles sit 5 pixels above the strip's bottom: a 45-high strip with a 20-pixel line
            // puts them at y 20.
            label.setBounds((int)(panelWidth * .025), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth * .2), lineHeight);
            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Company Name"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int)(panelWidth * .25), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth * .2), lineHeight);
            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Contact / Last, First"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int)(panelWidth * .5), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth * .2), lineHeight);
            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Phone"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(Color.gray);
            label.setBounds((int)(panelWidth * .8), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth * .2), lineHeight);

            customersListPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setBackground(borderColor);
            bottomBorderPanel.setBounds(0, mainLabelOffset * 4, panelWidth, mainLabelOffset);
            bottomBorderPanel.setVisible(true);
            
            // The list sits at the top of a BorderLayout panel inside a scroll pane whose vertical
            // bar is turned off; both share the space between the header strip and the bar.
            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, 
                panelHeight - (topBorderPanel.getHeight()) - bottomBorderPanel.getHeight());
            customersList = new JList();
            listBorderPanel.add(customersList, BorderLayout.NORTH);
            customersList.setFont(fontStandard);
            customersList.setBackground(backColor);
            customersList.setForeground(textColor);
            customersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            customersList.setCellRenderer(new CustomerCellRenderer(this));
            customersScroll = new JScrollPane(listBorderPanel);
            customersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            customersListPanel.add(customersScroll);
            customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, 
                panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());

            if (customers != null) {
                // With several rows, the row whose code equals selectedCustomer's code is
                // selected. With exactly one row it is selected and selectedCustomer is refetched
                // from it, so a single hit is ready for Edit or Select at once.
                customersList.removeAll();
                customersList.setListData(customers);
                int len = customers.size();
                if (len != 1) {     
                    for (int i=0; i<len; i++) {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);
                        if ( selectedCustomer != null && filteredCustomer.code.equals(selectedCustomer.code)) {
                            customersList.setSelectedIndex(i);
                            break;
                        }
                    }
                } else {
                    CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(0);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customersList.setSelectedIndex(0);
                }   
            }
            // With nothing chosen the selection buttons are switched off. When a row is selected
            // they are switched on by CustomerCellRenderer while it paints that row.
            if (selectedCustomer == null) {
                disableButton(editButton);
                disableButton(historyButton);
                disableButton(loyaltyButton);
                disableButton(selectButton);
            }
        }
    }

    // Load modeless customer edit panel fields and objects
    private void loadEditCustomerPanel(int panelHeight) {
        // Unlike the search view this empties mainPanel fully, so the keyboard has to be added
        // again afterwards, which loadFields does right after this call.
        mainPanel.removeAll();
        
        // Create top label menu panel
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
        // The top strip is 15% of the height and holds the code label, the code box and a wrapped
        // help text.
        topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight * .15));
        topBorderPanel.setVisible(true);
        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(fontBold);
        int boldLineHeight = fm.getHeight();
        int topBorderHeight = topBorderPanel.getHeight();
        topBorderPanel.add(label);
        label.setText(core.getLiteral("Customer Code"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontBold);
        label.setBackground(borderColor);
        label.setForeground(Color.white);
        label.setBounds(0, (topBorderHeight - boldLineHeight)/2, (int)(panelWidth * .2), boldLineHeight);
        custCodeField = new JTextField();
        topBorderPanel.add(custCodeField);
        // An existing customer's code is shown greyed and cannot be focused or edited, because the
        // lookups in this class go by code; only a new customer gets an editable code box.
        if (selectedCustomer != null) {
            custCodeField.setText(selectedCustomer.code);
            custCodeField.setFocusable(false);
            custCodeField.setEditable(false);
            custCodeField.setEnabled(false);
            custCodeField.setDisabledTextColor(Color.gray);
        } 
        custCodeField.setFont(fontBold);
        custCodeField.setBorder(null);
        custCodeField.setOpaque(true);
        custCodeField.setForeground(Color.black);
        custCodeField.setBackground(Color.white);
        custCodeField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCodeField.setBounds((int)(panelWidth * .21), (topBorderHeight - (int)(boldLineHeight * 1.5))/2,  
            (int)(panelWidth * .23), (int)(boldLineHeight * 1.25));
        custCodeField.addKeyListener(new KeyAdapter() {
            @Override
           public void keyReleased(KeyEvent evt) {
                // On Enter, a code read from a card swipe such as %12345? has its first and last
                // characters stripped to 12345 before focus moves to the company field.
                if (evt.getKeyChar() == '\n') {
                    String custCodeText = custCodeField.getText().trim();
 
                    // Check for barcode when enter is received
                    if (custCodeText.startsWith("%") || custCodeText.startsWith(";") && custCodeText.endsWith("?")) {
                        custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                        custCodeField.setText(custCodeText);
                    }
                    custCompanyField.requestFocusInWindow();
                } 
                // After every key release the attach and save buttons follow whether the code box
                // has text, so clearing the box by typing switches them off again.
                if (!custCodeField.getText().isEmpty()) {
                    enableButton(attachButton);
                    enableButton(saveCloseButton);
                } else {
                    disableButton(attachButton);
                    disableButton(saveCloseButton);
                }
            }
        });
        custCodeField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                // The same stripping runs when focus leaves the box by Tab or mouse, so a swiped
                // code is cleaned even without Enter.
                String custCodeText = custCodeField.getText().trim();
 
                // Check for barcode when focus is lost from field
                if (custCodeText.startsWith("%") || custCodeText.startsWith(";") && custCodeText.endsWith("?")) {
                    custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                    custCodeField.setText(custCodeText);
                }
            }
        });
        fm = label.getFontMetrics(fontStandard);
        int stdLineHeight = fm.getHeight();
        JTextArea textArea = new JTextArea();                       // Using textarea to allow manual word wrap
        topBorderPanel.add(textArea);
        textArea.setText(core.getLiteral("Customer code is the only required field. Anything specific such as a customer: Phone Number, Name, Account Number, etc."));
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(fontSmall);
        textArea.setBackground(borderColor);
        textArea.setForeground(Color.white);
        textArea.setBounds((int)(panelWidth * .45), (topBorderHeight - (stdLineHeight*2))/2, 
            (int)(panelWidth * .55), stdLineHeight * 2);
        // Rows start at 20% of the height and are a twelfth apart: with 480 they fall at 96, 136,
        // 176 and so on. The blank fourth label keeps a row free for the second address line.
        int topOffset = (int)(panelHeight * .2);
        int lineOffset = panelHeight/12;
        String column1Labels[] = { "Company Name", "Name", "Address", "", "City, State, ZIP", "Contact", "Email", "Telephone", "Fax" };
        for (int i=0; i< column1Labels.length; i++) {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column1Labels[i]));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds(0, topOffset + (i * lineOffset), 
                (int)(panelWidth * .2), boldLineHeight);
        }
        String column2Labels[] = { "Type", "Discount %", "Credit Limit", "VAT Type", "Notes" };
        for (int i=0; i< column2Labels.length; i++) {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column2Labels[i]));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds((int)(panelWidth * .45), topOffset + (i * lineOffset), 
                (int)(panelWidth * .2), boldLineHeight);
        }
        String column3Labels[] = { "Price Level", "Balance" };
        // Column three starts one row down, so Price Level lines up with Discount and Balance with
        // Credit Limit.
        for (int i=0; i< column3Labels.length; i++) {
            label = new JLabel();
            editCustomerPanel.add(label);
            label.setText(core.getLiteral(column3Labels[i]));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(backColor);
            label.setForeground(Color.white);
            label.setBounds((int)(panelWidth * .69), topOffset + ((i + 1) * lineOffset), 
                (int)(panelWidth * .2), boldLineHeight);
        }
        // Fields are raised by 27.5% of a bold line so that the 1.25-line boxes sit about level
        // with their labels; a 20-pixel line raises them by 5 pixels.
        topOffset = topOffset - (int)(boldLineHeight * .275);
        
        custCompanyField = new JTextField();
        editCustomerPanel.add(custCompanyField);
        if (selectedCustomer != null) {
            custCompanyField.setText(selectedCustomer.companyName);
        } 
        custCompanyField.setFont(fontStandard);
        custCompanyField.setBorder(null);
        custCompanyField.setOpaque(true);
        custCompanyField.setForeground(Color.black);
        custCompanyField.setBackground(Color.white);
        custCompanyField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCompanyField.setBounds((int)(panelWidth * .21), topOffset, 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));
        
        // First name, middle initial and last name share the second row, at 21%, 34% and 37.1% of
        // the width.
        custFirstNameField = new JTextField();
        editCustomerPanel.add(custFirstNameField);
        if (selectedCustomer != null) {
            custFirstNameField.setText(selectedCustomer.first);
        } 
        custFirstNameField.setFont(fontStandard);
        custFirstNameField.setBorder(null);
        custFirstNameField.setOpaque(true);
        custFirstNameField.setForeground(Color.black);
        custFirstNameField.setBackground(Color.white);
        custFirstNameField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custFirstNameField.setBounds((int)(panelWidth * .21), topOffset + lineOffset, 
            (int)(panelWidth * .125), (int)(boldLineHeight * 1.25));

        custMiddleInitField = new JTextField();
        editCustomerPanel.add(custMiddleInitField);
        if (selectedCustomer != null) {
            custMiddleInitField.setText(selectedCustomer.middle);
        } 
        custMiddleInitField.setFont(fontStandard);
        custMiddleInitField.setBorder(null);
        custMiddleInitField.setOpaque(true);
        custMiddleInitField.setForeground(Color.black);
        custMiddleInitField.setBackground(Color.white);
        custMiddleInitField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custMiddleInitField.setBounds((int)(panelWidth * .21 + (panelWidth * .13)), topOffset + lineOffset, 
            (int)(panelWidth * .025), (int)(boldLineHeight * 1.25));

        custLastNameField = new JTextField();
        editCustomerPanel.add(custLastNameField);
        if (selectedCustomer != null) {
            custLastNameField.setText(selectedCustomer.last);
        } 
        custLastNameField.setFont(fontStandard);
        custLastNameField.setBorder(null);
        custLastNameField.setOpaque(true);
        custLastNameField.setForeground(Color.black);
        custLastNameField.setBackground(Color.white);
        custLastNameField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custLastNameField.setBounds((int)(panelWidth * .21 + (panelWidth * .161)), topOffset + lineOffset, 
            (int)(panelWidth * .125), (int)(boldLineHeight * 1.25));
        
        custAddress1Field = new JTextField();
        editCustomerPanel.add(custAddress1Field);
        if (selectedCustomer != null) {
            custAddress1Field.setText(selectedCustomer.address1);
        } 
        custAddress1Field.setFont(fontStandard);
        custAddress1Field.setBorder(null);
        custAddress1Field.setOpaque(true);
        custAddress1Field.setForeground(Color.black);
        custAddress1Field.setBackground(Color.white);
        custAddress1Field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custAddress1Field.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*2), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));
        
        custAddress2Field = new JTextField();
        editCustomerPanel.add(custAddress2Field);
        if (selectedCustomer != null) {
            custAddress2Field.setText(selectedCustomer.address2);
        } 
        custAddress2Field.setFont(fontStandard);
        custAddress2Field.setBorder(null);
        custAddress2Field.setOpaque(true);
        custAddress2Field.setForeground(Color.black);
        custAddress2Field.setBackground(Color.white);
        custAddress2Field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custAddress2Field.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*3), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));

        custCityField = new JTextField();
        editCustomerPanel.add(custCityField);
        if (selectedCustomer != null) {
            custCityField.setText(selectedCustomer.city);
        } 
        custCityField.setFont(fontStandard);
        custCityField.setBorder(null);
        custCityField.setOpaque(true);
        custCityField.setForeground(Color.black);
        custCityField.setBackground(Color.white);
        custCityField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCityField.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*4), 
            (int)(panelWidth * .15), (int)(boldLineHeight * 1.25));

        custStateField = new JTextField();
        editCustomerPanel.add(custStateField);
        if (selectedCustomer != null) {
            custStateField.setText(selectedCustomer.state);
        } 
        custStateField.setFont(fontStandard);
        custStateField.setBorder(null);
        custStateField.setOpaque(true);
        custStateField.setForeground(Color.black);
        custStateField.setBackground(Color.white);
        custStateField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custStateField.setBounds((int)(panelWidth * .21 + (panelWidth * .155)), topOffset + (lineOffset*4), 
            (int)(panelWidth * .04), (int)(boldLineHeight * 1.25));

        custZipField = new JTextField();
        editCustomerPanel.add(custZipField);
        if (selectedCustomer != null) {
            custZipField.setText(selectedCustomer.zip);
        } 
        custZipField.setFont(fontStandard);
        custZipField.setBorder(null);
        custZipField.setOpaque(true);
        custZipField.setForeground(Color.black);
        custZipField.setBackground(Color.white);
        custZipField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custZipField.setBounds((int)(panelWidth * .21 + (panelWidth * .2)), topOffset + (lineOffset*4), 
            (int)(panelWidth * .086), (int)(boldLineHeight * 1.25));

        custContactField = new JTextField();
        editCustomerPanel.add(custContactField);
        if (selectedCustomer != null) {
            custContactField.setText(selectedCustomer.contact);
        } 
        custContactField.setFont(fontStandard);
        custContactField.setBorder(null);
        custContactField.setOpaque(true);
        custContactField.setForeground(Color.black);
        custContactField.setBackground(Color.white);
        custContactField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custContactField.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*5), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));

        custEmailField = new JTextField();
        editCustomerPanel.add(custEmailField);
        if (selectedCustomer != null) {
            custEmailField.setText(selectedCustomer.email);
        } 
        custEmailField.setFont(fontStandard);
        custEmailField.setBorder(null);
        custEmailField.setOpaque(true);
        custEmailField.setForeground(Color.black);
        custEmailField.setBackground(Color.white);
        custEmailField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custEmailField.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*6), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));

        custPhoneField = new JTextField();
        editCustomerPanel.add(custPhoneField);
        if (selectedCustomer != null) {
            custPhoneField.setText(selectedCustomer.phone);
        } 
        custPhoneField.setFont(fontStandard);
        custPhoneField.setBorder(null);
        custPhoneField.setOpaque(true);
        custPhoneField.setForeground(Color.black);
        custPhoneField.setBackground(Color.white);
        custPhoneField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custPhoneField.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*7), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));

        custFaxField = new JTextField();
        editCustomerPanel.add(custFaxField);
        if (selectedCustomer != null) {
            custFaxField.setText(selectedCustomer.fax);
        } 
        custFaxField.setFont(fontStandard);
        custFaxField.setBorder(null);
        custFaxField.setOpaque(true);
        custFaxField.setForeground(Color.black);
        custFaxField.setBackground(Color.white);
        custFaxField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custFaxField.setBounds((int)(panelWidth * .21), topOffset + (lineOffset*8), 
            (int)(panelWidth * .286), (int)(boldLineHeight * 1.25));
        
        custTypeField = new JTextField();
        editCustomerPanel.add(custTypeField);
        if (selectedCustomer != null) {
            custTypeField.setText(selectedCustomer.type);
        } 
        custTypeField.setFont(fontStandard);
        custTypeField.setBorder(null);
        custTypeField.setOpaque(true);
        custTypeField.setForeground(Color.black);
        custTypeField.setBackground(Color.white);
        custTypeField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custTypeField.setBounds((int)(panelWidth * .66), topOffset, 
            (int)(panelWidth * .325), (int)(boldLineHeight * 1.25));

        custDiscountField = new JTextField();
        editCustomerPanel.add(custDiscountField);
        // Discount is shown as the stored value times 100 through a 5-character numeric document.
        // The field is disabled and not focusable, and saveCustomer does not read it back.
        custDiscountField.setDocument(new JNumberFieldLimit(5));
        if (selectedCustomer != null) {
            custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent * 100));
        } 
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
        custDiscountField.setBounds((int)(panelWidth * .66), topOffset + lineOffset,
            (int)(panelWidth * .09), (int)(boldLineHeight * 1.25));

        custCreditLimitField = new JTextField();
        editCustomerPanel.add(custCreditLimitField);
        // Credit limit takes at most 10 characters and is filled through numberFormat, so a stored
        // 1500 appears as 1500.00.
        custCreditLimitField.setDocument(new JNumberFieldLimit(10));
        if (selectedCustomer != null) {
            custCreditLimitField.setText(numberFormat.format(selectedCustomer.creditLimit));
        } 
        custCreditLimitField.setFont(fontStandard);
        custCreditLimitField.setBorder(null);
        custCreditLimitField.setOpaque(true);
        custCreditLimitField.setForeground(Color.black);
        custCreditLimitField.setBackground(Color.white);
        custCreditLimitField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custCreditLimitField.setBounds((int)(panelWidth * .66), topOffset + (lineOffset*2),
            (int)(panelWidth * .1), (int)(boldLineHeight * 1.25));

        custVatTypeBox = new JComboBox();
        editCustomerPanel.add(custVatTypeBox);
        custVatTypeBox.setFont(fontStandard);
        custVatTypeBox.setBorder(null);
        custVatTypeBox.setBounds((int)(panelWidth * .66), topOffset + (lineOffset*3),
            (int)(panelWidth * .325), (int)(boldLineHeight * 1.25));
        // The box is filled from vatRecords before the saved code is turned into its description
        // and selected; a code with no record gives an empty description, which matches the blank
        // first entry.
        loadVatTypes();
        if (selectedCustomer != null) {
            custVatTypeBox.setSelectedItem(getVatDescription(selectedCustomer.taxCode));
        }
  
        custNoteField = new JTextArea();
        editCustomerPanel.add(custNoteField);
        if (selectedCustomer != null) {
            custNoteField.setText(selectedCustomer.note);
        } 
        custNoteField.setFont(fontStandard);
        custNoteField.setEditable(true);
        custNoteField.setLineWrap(true);
        custNoteField.setWrapStyleWord(true);
        custNoteField.setOpaque(true);
        custNoteField.setForeground(Color.black);
        custNoteField.setBackground(Color.white);
        custNoteField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custNoteField.setBounds((int)(panelWidth * .66), topOffset + (lineOffset*4),
            (int)(panelWidth * .325), (int)(boldLineHeight * 4.25));
        // A text area would insert a tab character, so Tab is consumed and moves focus instead;
        // Shift+Tab goes backward only when Shift is the sole modifier held.
        custNoteField.addKeyListener(new KeyAdapter() {
            @Override
           public void keyPressed(KeyEvent evt) {
                 if (evt.getKeyChar() == '\t') {
                    evt.consume();
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) {
                        custNoteField.transferFocusBackward();
                    } else {
                        custNoteField.transferFocus();
                    }
                } 
            }
        });
        
        custPriceLevelBox = new JComboBox();
        editCustomerPanel.add(custPriceLevelBox);
        custPriceLevelBox.setFont(fontStandard);
        custPriceLevelBox.setBorder(null);
        custPriceLevelBox.setBounds((int)(panelWidth * .9), topOffset + (lineOffset),
            (int)(panelWidth * .085), (int)(boldLineHeight * 1.25));
        // Levels are fixed at 1 to 5 as strings, so saveCustomer's integer parse of the selected
        // item cannot fail. A stored level outside that range leaves the first item selected,
        // because setSelectedItem ignores values that are not in the list.
        custPriceLevelBox.addItem("1");
        custPriceLevelBox.addItem("2");
        custPriceLevelBox.addItem("3");
        custPriceLevelBox.addItem("4");
        custPriceLevelBox.addItem("5");
        if (selectedCustomer != null) {
            custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));
        }

        custBalanceField = new JTextField();
        editCustomerPanel.add(custBalanceField);
        custBalanceField.setDocument(new JNumberFieldLimit(10));
        if (selectedCustomer != null) {
            // Balance is display only: the field is disabled and saveCustomer does not read it
            // back.
            custBalanceField.setText(String.valueOf(selectedCustomer.balance));
        } 
        custBalanceField.setEnabled(false);
        custBalanceField.setEditable(false);
        custBalanceField.setDisabledTextColor(Color.gray);
        custBalanceField.setFont(fontStandard);
        custBalanceField.setBorder(null);
        custBalanceField.setOpaque(true);
        custBalanceField.setForeground(Color.black);
        custBalanceField.setBackground(Color.white);
        custBalanceField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        custBalanceField.setBounds((int)(panelWidth * .9), topOffset + (lineOffset*2),
            (int)(panelWidth * .085), (int)(boldLineHeight * 1.25));

        Image img = core.getImage("disabledButton.png");
        String buttonText = core.getLiteral("Attach to current transaction");
        // Button heights use lineHeight from the last search view build, two lines tall.
        attachButton = new ButtonPanel(this, (int)(panelWidth * .325), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(attachButton);
        attachButton.setEnabled(false);
        attachButton.setBorder(null);
        attachButton.setBackground(backColor);
        attachButton.setLocation((int)(panelWidth * .66), topOffset + (lineOffset*7));
        // An existing customer can be saved or attached at once; a new one waits until the code
        // box has text.
        if (selectedCustomer != null) {
            enableButton(attachButton);
        }
        attachButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (attachButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    // attachCustomer tells the save path to put the customer on the order without
                    // the extra exit step.
                    attachCustomer = true;
                    saveCustomer();
                }
            }
        });

        img = core.getImage("editOrderIdCancel.png");
        buttonText = core.getLiteral("Cancel");
        cancelButton = new ButtonPanel(this, (int)(panelWidth * .15), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(cancelButton);
        cancelButton.setEnabled(true);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        cancelButton.setLocation((int)(panelWidth * .66), topOffset + (int)(lineOffset * 8.5));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Leaves without saving; whatever was typed into the form is dropped.
                exitScreen();
            }
        });
        
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Save / Close");
        saveCloseButton = new ButtonPanel(this, (int)(panelWidth * .15), lineHeight * 2, img, fontBold, buttonText, Color.black);
        editCustomerPanel.add(saveCloseButton);
        saveCloseButton.setEnabled(false);
        saveCloseButton.setBorder(null);
        saveCloseButton.setBackground(backColor);
        saveCloseButton.setLocation((int)(panelWidth * .835), topOffset + (int)(lineOffset * 8.5));
        if (selectedCustomer != null) {
            enableButton(saveCloseButton);
        }
        saveCloseButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (saveCloseButton.isEnabled() == false) {
                    // Do nothing
                } else {
                    saveCustomer();
                }
            }
        });
        
        //======================================================================
        //  Setup tab order for all function, button, input and text area components 
        //  on the active panel.
        tabOrder = new Component[]{
            custCodeField, custCompanyField, custFirstNameField, custMiddleInitField, custLastNameField,
            custAddress1Field, custAddress2Field, custCityField, custStateField, custZipField,
            custContactField, custEmailField, custPhoneField, custFaxField,
            custTypeField, custDiscountField, custPriceLevelBox, custCreditLimitField, custBalanceField,
            custVatTypeBox, custNoteField
        };
    }
    
    // Save customer card new or update and refresh display
    private void saveCustomer() {
        // An existing customer is copied through a toXml round trip before the form values are
        // written into it, so that isSame can later tell whether anything changed.
        Customer originalCustomer = null;
        if (selectedCustomer == null) {
            selectedCustomer = new Customer(); 
        } else {
            originalCustomer = new Customer(selectedCustomer.toXml());
        }
        // Each text field except discount and balance is copied as typed, without trimming.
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
        selectedCustomer.email = custEmailField.getText();
        selectedCustomer.phone = custPhoneField.getText();
        selectedCustomer.fax = custFaxField.getText();
        selectedCustomer.type = custTypeField.getText();
        selectedCustomer.priceLevel = Integer.valueOf((String)custPriceLevelBox.getSelectedItem()).intValue();
        // A blank credit limit is stored as 0; any other text is converted by
        // RegionalDecimalFormat with the pattern #.##.
        if (custCreditLimitField.getText().trim().equals("")) {
            selectedCustomer.creditLimit = 0;
        } else {
            String creditLimit = custCreditLimitField.getText();
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            selectedCustomer.creditLimit = df.convertRegionalTextToDecimal(df, creditLimit);
        }
        selectedCustomer.note = custNoteField.getText();
        // The chosen description is mapped back to its code; the blank entry matches no record
        // description and so normally stores an empty code.
        String vatCode = getVatCode((String)custVatTypeBox.getSelectedItem());
        selectedCustomer.taxCode = vatCode;

        // Validate new customer code before saving. Does not save if code used, return to display.
        if (addNewCustomer) {
            // The duplicate check needs a lookup by code, so it runs as loadData's
            // savingNewCustomer step behind the wait dialog.
            savingNewCustomer = true;
            working = new WorkingScreen(null, true);    // Display wait dialog during load process
            working.setProgram(this);                   // Set calling program name
            working.setHtmlFilename("Working");         // Set HTML file for working screen
            LoadDataWorker worker = new LoadDataWorker();  // Run load data procedure
            worker.setCaller(this);
            worker.start();
            working.setVisible(true);
            
            // Screen is canceled, skip display
            if (working.programCanceled) {
                working.dispose();
            }    
        // Mark a changed customer as not uploaded, then save it
        } else {
            // Only a real change marks the record as not uploaded; saving unchanged data leaves
            // the uploaded flag as it was.
            if (selectedCustomer.isSame(originalCustomer) == false) {
                selectedCustomer.uploaded = false;
            }
            core.updateCustomer(selectedCustomer);
            // An edit also puts the customer on the current order. With attach set, the flag is
            // cleared and the screen is left through customerSelected alone; otherwise exitScreen
            // runs as well.
            customerSelected();
            if (attachCustomer == true) {
                attachCustomer = false;
            } else {
                exitScreen();
            }
        }
    }
    
    // Process search box after return or the search button is pressed
    private void searchCustomers(boolean skipExact) {
        // Leaving initialDisplay false and raising searchCustomers routes both loadData and the
        // loadFields call it makes to the result list.
        initialDisplay = false;
        searchCustomers = true;
        skipExactMatch = skipExact;
        working = new WorkingScreen(null, true);    // Display wait dialog during load process
        working.setProgram(this);                   // Set calling program name
        working.setHtmlFilename("Working");         // Set HTML file for working screen
        LoadDataWorker worker = new LoadDataWorker();  // Run load data procedure
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        
        // Screen is canceled, skip display
        if (working.programCanceled) {
            working.dispose();
        }    
    }
    
    // Show the customer history screen for the selected customer
    private void getCustomerHistory() {
        // Without a selected customer the request is dropped; the history screen itself is shown
        // by the core.
        if (selectedCustomer == null) {
            return;
        }
        core.showCustomerHistoryScreen(selectedCustomer);
    }

    // Attach selected customer to the transaction and return to the main screen
    private void customerSelected() {
        // Nothing happens without a chosen customer. The keyboard is hidden but left inside
        // mainPanel, unlike exitScreen, which removes it; the customer goes to the core and auto
        // log-off is allowed again.
        if (selectedCustomer == null) {
            return;
        }
        if (posKeyboardPanel != null) {
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);
        core.setCustomer(selectedCustomer);
        core.showDefaultScreen();
        core.showCheckTabView();
        core.setBlockAutoLogOff(false);
    }
    
    // Process request for loyalty plan data from server
    private void getLoyaltyBalance() {
        // Unlike the other loaders, cancelling here is handled inside loadData, which checks
        // programCanceled after disposing the dialog.
        loyaltyBalance = true;
        working = new WorkingScreen(null, true);    // Display wait dialog during load process
        working.setProgram(this);                   // Set calling program name
        working.setHtmlFilename("Working");         // Set HTML file for working screen
        LoadDataWorker worker = new LoadDataWorker();  // Run load data procedure
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
    }

    // Retrieve data from caller and add to display
    public void loadData() {
        // Branches are checked in this order: first display, search, saving a new customer and
        // loyalty balance. Each of these paths disposes the working dialog itself.
        if (initialDisplay) {
            Order currentOrder = core.getCurrentOrder();
            // If the order already has a customer, the list for that code is loaded and the
            // customer pre-selected, so the first view shows that customer in the list instead of
            // the instructions.
            if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null) {
                initialDisplay = false;
                customers = core.getFilteredCustomers(currentOrder.customer.code);
                selectedCustomer = core.getCustomerByCode(currentOrder.customer.code);
            }

            loadFields();
            vatRecords = core.getVatRecords();          // Retrieve VAT records after all data received
            // The outer panel is made visible only after the fields exist, so the user never sees
            // a half-built view.
            posSelectCustomerPanel.setVisible(true);
            working.dispose();
            if (searchField != null) {
                // If current order exists with existing customer, set input to find current customer
                if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null) {
                    searchField.setText(currentOrder.customer.code);
                }
                // If passed in customer code exists, set input to find that customer
                if (!customerCode.isEmpty()) {
                    searchField.setText(customerCode);
                }
                searchField.requestFocusInWindow();
                searchField.selectAll();
            }
        } else if (searchCustomers) {
            String searchText = searchField.getText().trim();
            // Card reads may carry two tracks ended by a question mark: %12345?;67890? splits into
            // %12345 and ;67890. The first track is tried as 12345, and only without an exact
            // match is 67890 tried.
            String[] custCodes = searchText.split("\\?");
            if (custCodes.length > 0) {
                // Text without a leading % or ; is searched whole, exactly as typed after
                // trimming.
                if (custCodes[0].startsWith("%") || (custCodes[0].startsWith(";"))) {
                    searchText = custCodes[0].substring(1, custCodes[0].length());
                }
                customers = core.getFilteredCustomers(searchText);

                // Exact match exists, automatically select it.
                if (customerMatch(searchText) == true) {
                    working.dispose();
                    customerSelected();
                } else {
                    if (custCodes.length > 1) {
                        if (custCodes[1].startsWith(";")) {
                            searchText = custCodes[1].substring(1, custCodes[1].length());
                        }
                        customers = core.getFilteredCustomers(searchText);
                        if (customerMatch(searchText) == true) {
                            working.dispose();
                            customerSelected();
                        } else {
                            loadFields();
                            working.dispose();
                        }
                    } else {
                        // One track and no exact hit: the list is shown and the box keeps the
                        // searched text, selected so it can be retyped.
                        loadFields();
                        working.dispose();
                        searchField.setText(searchText);
                        searchField.selectAll();
                    }
                } 
            } else {
                // Reached only when the text consists of question marks alone, since split then
                // returns no parts; this is the only place that skipExactMatch holds back the
                // automatic selection.
                customers = core.getFilteredCustomers(searchText);

                // Exact match exists, automatically select it.
                if (skipExactMatch == false && customerMatch(searchText) == true) {
                    working.dispose();
                    customerSelected();
                } else {
                    loadFields();
                    working.dispose();
                }
            }
        } else if (savingNewCustomer) {
            // The new code must not exist yet. If it does, a message is shown and the form stays
            // open with the code selected for change; otherwise the customer is stored and either
            // attached or the screen is left.
            savingNewCustomer = false;
            Customer customer = core.getCustomerByCode(selectedCustomer.code);
            working.dispose();
            if (customer != null) {
                String messageText = core.getLiteral("Customer already exists, please define a different Customer Code.");
                String messageTitle = core.getLiteral("Add New Customer");
                core.showMessageBox(this, messageText +"\n\n", messageTitle, null);
                custCodeField.requestFocusInWindow();
                custCodeField.selectAll();
            } else {
                core.updateCustomer(selectedCustomer);
                if (attachCustomer == true) {
                    customerSelected();
                } else {
                    exitScreen();
                }
            }
        } else if (loyaltyBalance) {
            // Reuses the row selected before the button press; the balance text from the core is
            // shown with the contact name as the message title.
            int selectedIndex = customersList.getSelectedIndex();
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
            
            String balance = core.getLoyaltyPlanBalance(filteredCustomer.code);
            working.dispose();
            if (working.programCanceled == false) {
                String messageTitle = filteredCustomer.contactName;
                String messageText = core.getLiteral("Loyalty Plan Balance");
                core.showMessageBox(this, messageText + "\n\n" + balance, messageTitle, null);
            }
            loyaltyBalance = false;
        }
    }
    
    // Check to see if exact customer match exists, if so select it
    private boolean customerMatch(String searchText) {
        // Looks for a row whose code equals the search text, ignoring case, so abc finds a row
        // coded ABC. The first hit also replaces selectedCustomer with the full record; a null
        // list gives no match.
        boolean match = false;
        if (customers != null) {
            int len = customers.size();
            for (int i=0; i<len; i++) {
                CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);
                if (filteredCustomer.code.equalsIgnoreCase(searchText)) {
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    match = true;
                    break;
                }
            }
        }
        return match;
    }
    
    // Enable button
    private void enableButton(ButtonPanel button) {
        // State and image change together so the look follows the state; every handler tests
        // isEnabled before acting.
        Image img = core.getImage("enabledButton.png");
        button.setImage(img);
        button.setEnabled(true);
    }
    
    // Disable button
    private void disableButton(ButtonPanel button) {
        Image img = core.getImage("disabledButton.png");
        button.setImage(img);
        button.setEnabled(false);
    }
    
    // Exit this screen and return to main screen
    private void exitScreen() {
        // The keyboard is removed from mainPanel before hiding, so the next view has to add it
        // again; the current order's customer is left unchanged.
        core.setBlockAutoLogOff(false);
        if (posKeyboardPanel != null) {
            mainPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    // Get VAT description from code
    private String getVatDescription(String vatCode) {
        // Returns the description of the first record whose code matches, ignoring case, or an
        // empty string when there are no records or no match.
        String vatDescription = "";
        if (vatRecords != null) {
            int len = vatRecords.size();
            for (int i=0; i<len; i++) {
                ValueAddedTax vat = (ValueAddedTax)vatRecords.get(i);
                if (vat.code.equalsIgnoreCase(vatCode)) {
                    vatDescription = vat.description;
                    break;
                }
            }
        }
        return vatDescription;
    }
    
    // Get VAT code from description
    private String getVatCode(String vatType) {
        // Reverse of getVatDescription: the code of the first record whose description matches,
        // ignoring case, or an empty string.
        String vatCode = "";
        if (vatRecords != null) {
            int len = vatRecords.size();
            for (int i=0; i<len; i++) {
                ValueAddedTax vat = (ValueAddedTax)vatRecords.get(i);
                if (vat.description.equalsIgnoreCase(vatType)) {
                    vatCode = vat.code;
                    break;
                }
            }
        }
        return vatCode;
    }
    
    // Load VAT types in combo box
    private void loadVatTypes() {
        // The blank first entry lets a customer have no VAT type. Descriptions follow in
        // vatRecords order, and because getVatCode maps them back by text, two records with the
        // same description both map to the first one.
        custVatTypeBox.addItem("");
        if (vatRecords != null && !vatRecords.isEmpty()) {
            int len = vatRecords.size();
            for (int i=0; i<len; i++) {
                ValueAddedTax vat = (ValueAddedTax)vatRecords.get(i);
                custVatTypeBox.addItem(vat.description);
            }
        }
    }
    
    /** This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // mainPanel uses a null layout, so every child is placed by setBounds; the fixed bounds
        // here are replaced in startProcessing.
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
     * Same effect as the Cancel button: leaves without saving.
     */
    public void abort() {
        // Exit this screen and return to main screen
        exitScreen();
    }

    public void displayScreen() {
    }

    public void setSocketConnector(POSSocketConnector conn) {
    }

    /**
     * Empty like displayScreen and setSocketConnector; texts come from core.getLiteral rather than
     * from a table passed in here.
     */
    public void setLiteralsTable(Hashtable table) {
    }

    // Thread to initialize display
    public class ProcessThread extends Thread
    {
        /**
         * Polls every 200 ms until the core reports a connection and a main module, because
         * startProcessing needs the main frame's size. An interrupt is passed to
         * core.raiseException and polling goes on.
         */
        public void run()
        {
            // Wait until main page is displayed before building panel
            do {
                Thread t = new Thread();
                try {
                    t.sleep(200);
                } catch(InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while(core.getSocketConnection() == false || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

    // Inner class to draw cells.
    private class CustomerCellRenderer extends DefaultListCellRenderer {
        /**
         * Passed to each CustomerListPanel that this renderer builds.
         */
        SelectCustomerViewCA program = null;

        CustomerCellRenderer(SelectCustomerViewCA program) {
            this.program = program;
        }
   
        /**
         * Builds a fresh CustomerListPanel for each painted row. Painting the selected row also
         * enables the selection buttons and returns focus to the search box, and History also
         * needs the core's history module. Other rows alternate: even indexes take the background
         * and odd ones the stripe colour.
         */
        @Override
        public Component getListCellRendererComponent (JList list, Object value,
            int index, boolean isSelected, boolean hasFocus) {
            CustomerFiltered customer = (CustomerFiltered)value;
            CustomerListPanel panel = new CustomerListPanel(program, customer);
            if (isSelected) {
                panel.setBackground(buttonColor);
                enableButton(selectButton);
                enableButton(editButton);
                enableButton(loyaltyButton);
                if (core.hasCustomerHistoryModule() == true) { 
                    enableButton(historyButton);
                }
                searchField.requestFocusInWindow();
            } else if (index % 2 == 0) {
                panel.setBackground(backColor);
            } else {
                panel.setBackground(stripeColor);
            }
            return panel;
        }
    }

    // Document limiting the text length and single typed characters to digits or a decimal point
    public class JNumberFieldLimit extends PlainDocument {
        /**
         * Maximum total number of characters the document may hold.
         */
        private int limit;

        JNumberFieldLimit(int limit) {
            super();
            this.limit = limit;
        }

        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            // A null or empty insertion is ignored before any other check.
            if (str == null || str.equals("")) {
                return;
            }
            // A longer string, from setText or a paste, skips the digit check. An insertion that
            // would pass the limit is dropped whole: with a limit of 5 and 4 characters present, a
            // two-character paste adds nothing.
            if (str.length() == 1 && str.matches("[0-9.]") == false) {
                return;                     // Only allow digits or digits and a decimal point
            }
            if (getLength() + str.length() <= limit) {
                super.insertString(offset, str, attr);
            }
        }
    }
    
    /** Class to control the tab order in the text fields on the screen
     */
    class ScreenTabOrder extends FocusTraversalPolicy {
        // Set tab number of next field
        private void setTabNumber(Component comp) {
            // Finds the component's position in tabOrder; if it is not there, tabNumber keeps its
            // previous value.
            for(int i=0; i<tabOrder.length; i++) {
                if (tabOrder[i] != null && tabOrder[i].equals(comp)) {
                    tabNumber = i;
                    break;
                }
            }
        }
        
        // Get next field in tab order. If a component is disabled, skip it.
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            // Steps forward with wraparound and skips null or disabled entries. From custTypeField
            // at 14 it passes the disabled discount field to the price level box at 16; in edit
            // mode, going on from the notes area wraps past the locked code box to the company
            // name.
            setTabNumber(aComponent);
            tabNumber = (tabNumber + 1) % tabOrder.length;
            Component next = tabOrder[tabNumber];
            while (next == null || ! next.isEnabled()) {
                tabNumber = (tabNumber + 1) % tabOrder.length;
                next =  tabOrder[tabNumber];
            }
            // Text fields, set cursor in field and select text
            Component editor = tabOrder[tabNumber];
            // Only components whose class is exactly JTextField get focus and select-all here; the
            // notes area and the combo boxes are returned as they are.
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent)editor).selectAll();
            }
            return tabOrder[tabNumber];
        }

        // Get previous field in tab order. If a component is disabled, skip it.
        public  Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            // Adding the length before subtracting keeps the index non-negative, so stepping back
            // from 0 lands on the last entry, the notes area, and then skips disabled entries in
            // the same way.
            tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;
            Component next = tabOrder[tabNumber];
            while( next == null || ! next.isEnabled()) {
                tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;
                next =  tabOrder[tabNumber];
            }
            // Text fields, set cursor in field and select text
            Component editor = tabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent)editor).selectAll();
            }
            return tabOrder[tabNumber];
        }

        /**
         * Default, first and last are taken straight from the array without the enabled check used
         * for stepping.
         */
        public Component getDefaultComponent(Container focusCycleRoot) {
            return tabOrder[0];
        }

        public Component getLastComponent(Container focusCycleRoot) {
            return tabOrder[tabOrder.length - 1];
        }

        public Component getFirstComponent(Container focusCycleRoot) {
            return tabOrder[0];
        }
    }

}
