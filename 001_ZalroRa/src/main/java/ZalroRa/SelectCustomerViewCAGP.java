/*
 * Runs a point-of-sale screen for finding a customer, adding or editing one, and attaching the
 * chosen customer to the current order, drawn inside a panel that core supplies. initialize starts
 * a thread that waits for core to be ready and then sizes mainPanel, and after that the screen
 * only needs showing. showScreen, searchCustomers, saveCustomer and getLoyaltyBalance each set
 * some mode flags, start a LoadDataWorker and show a WorkingScreen. loadData disposes that
 * WorkingScreen and picks its work from the first flag that is set: initialDisplay,
 * searchCustomers, savingNewCustomer, then loyaltyBalance. It then rebuilds the UI through
 * loadFields or passes the chosen customer to core through customerSelected. Because these flags
 * are shared fields, each caller must set them before it starts the worker.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectCustomerViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class SelectCustomerViewCAGP extends javax.swing.JFrame implements SelectCustomerViewBase {

    /**
     * Supplies every host service this screen uses: host panels, images, fonts, colours, literals,
     * permissions, customer lookup and storage. It stays null until initialize runs, so no other
     * method may run before that.
     */
    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posSelectCustomerPanel = null;
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    JPanel customersPanel = null;  
    JPanel customersListPanel = null;  
    JPanel editCustomerPanel = null; 
    /**
     * Holds page 1 of the edit form (code, name, phone, email, addresses, city, state, zip). The
     * name ends in a lowercase l, not the digit 1, and every reference uses that spelling.
     */
    JPanel editCustomerPagel = null; 
    JPanel editCustomerPage2 = null; 
    JPanel editCustomerPage3 = null; 
    JPanel editButtonPanel = null; 
    JLabel dot1Label = null;
    JLabel dot2Label = null;
    JLabel dot3Label = null;
    JLabel previousLabel = null;
    JLabel nextLabel = null;
    /**
     * Holds the page-indicator dot images, built in loadEditCustomerPanel at dot size.
     * showPosition reuses them to mark which of the three edit pages is showing.
     */
    Image currentPageImage = null;
    Image otherPageImage = null;
    /**
     * Holds the active and inactive images of saveAttachButton. enableButton, disableButton and
     * the code-field key handler swap between these two images.
     */
    Image attachImage = null;
    Image attachImageDisabled = null;        
    EditTextGP customerSearchEditTextPanel = null;
    HintTextField searchField = null;
    JLabel searchButton = null;
    JLabel addNewButton = null;
    JLabel editButton = null;
    JLabel historyButton = null;
    JLabel loyaltyButton = null;
    JLabel selectButton = null;
    JLabel scrollUpButton = null;
    JLabel scrollDownButton = null;
    JLabel saveAttachButton = null;
    /**
     * These flags, not the JLabel enabled property, decide whether the history and loyalty click
     * handlers act. enableButton and disableButton set them together with the matching image.
     */
    boolean historyButtonEnabled = false;
    boolean loyaltyButtonEnabled = false;
    EditTextGP custCodeFieldEditTextPanel = null;
    HintTextField custCodeField = null;
    EditTextGP custCompanyFieldEditTextPanel = null;
    HintTextField custCompanyField = null;
    EditTextGP custNameFieldEditTextPanel = null;
    HintTextField custNameField = null;
    EditTextGP custAddress1FieldEditTextPanel = null;
    HintTextField custAddress1Field = null;
    EditTextGP custAddress2FieldEditTextPanel = null;
    HintTextField custAddress2Field = null;
    EditTextGP custCityFieldEditTextPanel = null;
    HintTextField custCityField = null;
    EditTextGP custStateFieldEditTextPanel = null;
    HintTextField custStateField = null;
    EditTextGP custZipFieldEditTextPanel = null;
    HintTextField custZipField = null;    
    EditTextGP custEmailFieldEditTextPanel = null;
    HintTextField custEmailField = null;
    EditTextGP custPhoneFieldEditTextPanel = null;
    HintTextField custPhoneField = null;
    EditTextGP custFaxFieldEditTextPanel = null;
    HintTextField custFaxField = null;
    EditTextGP custDiscountFieldEditTextPanel = null;
    HintTextField custDiscountField = null;
    EditTextGP custCreditLimitFieldEditTextPanel = null;
    HintTextField custCreditLimitField = null;
    EditTextGP custNoteFieldEditTextPanel = null;
    HintTextArea custNoteField = null;
    DropDownGP custPriceLevelBox = null;
    EditTextGP custTypeEditTextPanel = null;
    HintTextField custTypeField = null;
    DropDownGP custVatTypeBox = null;
    EditTextGP custtBalanceFieldEditTextPanel = null;
    EditTextGP custBalanceFieldEditTextPanel = null;
    HintTextField custBalanceField = null;
    /**
     * Holds the screen background colour, read once in startProcessing and reused by every panel
     * built later.
     */
    Color backColor = null;
    /**
     * Caches the size of mainPanel, refreshed at the start of each loadFields call. Layout code
     * and CustomerListPanel.paint use these values for column positions.
     */
    int panelWidth = 0;
    int panelHeight = 0;
    /**
     * Becomes true only at the end of startProcessing, once mainPanel has been placed in the host
     * panel.
     */
    boolean isLoaded = false;
    /**
     * These flags are the mode state that loadFields and loadData branch on. showScreen starts in
     * initialDisplay plus searchCustomers, the add button clears searchCustomers and sets
     * addNewCustomer, and saveCustomer sets savingNewCustomer for the worker pass that checks for
     * a duplicate code.
     */
    boolean initialDisplay = true;
    boolean searchCustomers = false;
    boolean editCustomer = false;
    boolean addNewCustomer = false;
    boolean savingNewCustomer = false;
    /**
     * Set by the attach button just before saveCustomer runs. After a save it decides whether the
     * customer is handed to the order through customerSelected or the screen is simply closed.
     */
    boolean attachCustomer = false;
    boolean loyaltyBalance = false;
    boolean skipExactMatch = false;
    /**
     * Holds the CustomerFiltered results of the last search. Its indices match the rows of
     * customersList because the list is filled with setListData(customers), so getSelectedIndex
     * can index it directly.
     */
    Vector customers = null; 
    Vector transactions = null; 
    JPanel listBorderPanel = null;
    JList customersList = null;
    JScrollPane customersScroll = null;
    Customer selectedCustomer = null;
    /**
     * Holds the ValueAddedTax records, loaded once during the initial display. The VAT dropdown,
     * getVatDescription and getVatCode read them, and those lookups give empty results while this
     * is null.
     */
    ArrayList vatRecords = null;
    WorkingScreen working = null;
    /**
     * Holds the Tab order of edit pages 1 and 2. loadEditCustomerPanel fills them after it creates
     * the focus policies, and the policies read them only when focus actually moves.
     */
    Component page1TabOrder[];
    Component page2TabOrder[];
    /**
     * Holds the current Tab index. Both focus policies share this one field, so a policy whose
     * component is not in its own array starts from whatever index was last stored.
     */
    int tabNumber = 0;
    /**
     * Holds the code passed to showScreen. When it is not empty, loadData puts it in the search
     * field, in place of the current order's customer code.
     */
    String customerCode = "";
    /**
     * Holds the edit page being shown, kept between 1 and 3 by the guards in the previous and next
     * click handlers.
     */
    int screenNumber = 1;



    /** Creates new form SelectCustomerViewCAGP */
    public SelectCustomerViewCAGP() {

        // Builds mainPanel before pack so that the frame has content to size. The real size is set
        // later in startProcessing.
        initComponents();
        pack();

    }
    
    public void output(String action){
        
    }

    /**
     * Opens the screen fresh each time: it clears results, the list and mode flags back to search
     * mode, then starts the worker, whose loadData pass takes the initialDisplay branch. Stale
     * list components are dropped so that loadCustomersPanel builds new ones.
     */
    public void showScreen(String customerCode) {
        this.customerCode = customerCode;
        core.resetLastAction();
        // Blocks automatic log-off while the screen is open. customerSelected and exitScreen clear
        // this block again, so every way out of the screen must pass through one of them.
        core.setBlockAutoLogOff(true);
        core.setActiveView(this);
        core.hideMenuTabView();
        searchCustomers = true;
        editCustomer = false;
        addNewCustomer = false;
        savingNewCustomer = false;
        initialDisplay = true;
        customers = null;
        transactions = null;
        listBorderPanel = null;
        customersList = null;
        customersScroll = null;

        // Starts the worker before showing the WorkingScreen. When setVisible returns, a canceled
        // WorkingScreen is disposed here and nothing else happens.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
            return;
        }

    }

    @Override
    public int getModuleType(){

        return 8;

    }

    /**
     * Lets the host know whether startProcessing has finished, since until then mainPanel is not
     * in the host panel.
     */
    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public Font getFontBold() {
// not used
        return null;
    }

    @Override
    public int getPanelWidth() {
// not used
        return 0;
    }

    @Override
    public Color getBackgroundColor() {
// not used
        return null;
    }

    @Override
    public Color getForegroundColor() {
// not used
       return null;
    }
    

    /**
     * Stores core and parameters, then returns at once. Layout happens later on ProcessThread, so
     * isLoaded stays false until core reports that it is ready.
     */
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();

    }

    /**
     * Places the host panel as percentages of the main frame, with defaults of 10% from the left
     * and top and 60% by 90% in size. For a 1000×800 frame the defaults give x=100, y=80,
     * width=600 and height=720.
     */
    private void startProcessing(){

        String pageTop = (String) parameters.get("Top");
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
            pageHeight = "90";
        }

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Multiplies before dividing so that integer division rounds only once. For example
        // 1366*60/100 gives 819, whereas dividing first would lose precision. A non-numeric
        // parameter makes Integer.valueOf throw NumberFormatException.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
        posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        backColor = core.getBackgroundColor("CUSTOMER_SCREEN_BACKGROUND");
        mainPanel.setBackground(backColor);
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);

        posSelectCustomerPanel.add(mainPanel);
        // Leaves the host panel hidden after adding mainPanel. loadFields is what makes the screen
        // visible.
        posSelectCustomerPanel.setVisible(false);
        isLoaded = true;
        // Registers this object with core as the select-customer module, once the layout exists.
        core.setPOSSelectCustomerModule(this);

    }

    
    /**
     * Rebuilds the visible content from the mode flags. In initial or search mode it shows the
     * customer list with the full keypad. In edit or add mode it shows the three-page form with
     * the reduced keyboard. With no mode set it refreshes the list only when a customer is
     * selected. Both layout methods get the panel height minus the keyboard height, so their
     * content stays above the keyboard.
     */
    private void loadFields(){
        
 
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();

        // Neither the first display nor a search: this handles the list refresh after a mode ends,
        // or the form for editing or adding.
        if (!initialDisplay && !searchCustomers) {
            if (!editCustomer && !addNewCustomer) {
                if (selectedCustomer != null) {
                    searchCustomers = true;
                    loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
                    displayKeyboard(true, false);
                }
            } else {
                 loadEditCustomerPanel(panelHeight - posKeyboardPanel.getHeight());
                 displayKeyboard(true, false);
                 if (addNewCustomer) {
                     // Carries the search text over as the new customer's code. The attach button
                     // shows as active only when that text is not empty.
                     String custCode = searchField.getText().trim();
                     custCodeField.setText(custCode);     
                     if (!custCode.isEmpty()) {
                         saveAttachButton.setIcon(new ImageIcon(attachImage));
                         enableButton(saveAttachButton);
                     } else {
                         saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
                         disableButton(saveAttachButton);
                    }
                     custCodeField.requestFocusInWindow();
                     custCodeField.selectAll();
                     
                 } else {
                     // When editing, the code field is locked, so focus starts at the company
                     // field instead.
                     custCompanyField.requestFocusInWindow();     
                     custCompanyField.selectAll();   
                 }  
            }           
        } else {
             if (initialDisplay) {
                 // Clears mainPanel only on the first display, so that leftovers from an earlier
                 // visit are removed. Later searches hide the old panels inside loadCustomersPanel
                 // instead.
                 mainPanel.removeAll();
             }
             loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
             if (searchCustomers) {
                 searchField.setText("");
                 searchField.requestFocusInWindow();
             }          
             // The second argument asks the keyboard module to show its keypad in list mode. In
             // the form it is false.
             displayKeyboard(true, true);

        }

        // Revalidates and repaints so that components added or removed by the branches above
        // appear before the panel is made visible.
        posSelectCustomerPanel.revalidate();
        posSelectCustomerPanel.repaint();
        posSelectCustomerPanel.setVisible(true);

    }

    /**
     * Moves the shared keyboard panel into mainPanel, centred horizontally and aligned to the
     * bottom. For example, with panelWidth 800 and a 600-wide keyboard, x=(800-600)/2=100. Adding
     * it here takes it out of any previous Swing parent, and exitScreen removes it again. Nothing
     * happens when the keyboard module is missing or not loaded.
     */
    private void displayKeyboard(boolean display, boolean showKeyPad){

        if (posKeyboardModule != null && posKeyboardModule.isLoaded()) {
            if (display) {
                posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
                posKeyboardModule.showKeyPad(showKeyPad);
                if (posKeyboardPanel != null) {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    mainPanel.add(posKeyboardPanel);
                }
            } else {
                posKeyboardPanel.setVisible(false);
            }
        }

    }
    
    
    /**
     * Builds the search bar and buttons on every call. The list area, headers and customersList
     * are built only in search mode. Its panelHeight parameter shadows the field, so all heights
     * here come from the reduced height that loadFields passes in.
     */
    private void loadCustomersPanel(int panelHeight){

        if (editCustomerPanel != null)
            editCustomerPanel.setVisible(false);
        if (customersListPanel != null)
            customersListPanel.setVisible(false);        
        if (customersPanel != null) {
            customersPanel.setVisible(false);
        }

        // Sizes rows and buttons from the width. For example, a panelWidth of 800 gives lineHeight
        // 16 and button images 32 pixels high.
        int lineHeight = (int) (panelWidth * .02);

        JPanel bottomBorderPanel = new JPanel();
        // Places the scroll-down button two button widths plus margins from the right edge. With
        // panelWidth 800 that is 800-160-40=600, and scroll-up sits at 800-80-20=700.
        // panelWidth/10 is truncated before doubling.
        int xOffset = panelWidth - (panelWidth / 10 * 2) - 20 - 20;
        scrollDownButton = new JLabel();
        bottomBorderPanel.add(scrollDownButton);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", (panelWidth / 10), lineHeight * 2, "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(xOffset, (int)(lineHeight * .5), (panelWidth / 10), lineHeight * 2);
        scrollDownButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Asks the list to show a small rectangle lineHeight+10 pixels below the current
                // view, which moves the viewport down by about that much. For a view at y=0 with
                // height 400 and lineHeight 16, the rectangle starts at y=426.
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int bottom = (int)(viewRectangle.y + viewRectangle.height);
                customersList.scrollRectToVisible(new Rectangle(0, bottom + lineHeight + 10, 10, 10));
            }
        });

        xOffset = panelWidth - (panelWidth / 10) - 20;
        scrollUpButton = new JLabel();
        bottomBorderPanel.add(scrollUpButton);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", (panelWidth / 10), lineHeight * 2, "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(xOffset, (int)(lineHeight * .5), (panelWidth / 10), lineHeight * 2);
        scrollUpButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Mirrors scroll-down by asking for a rectangle lineHeight+10 pixels above the top
                // of the view. Near the top, the negative y just brings the view to 0.
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int top = (int)(viewRectangle.y);
                customersList.scrollRectToVisible(new Rectangle(0, top - lineHeight - 10, 10, 5));
            }
        });


        // Creates the search field only once and reuses it, so typed text and the Enter listener
        // survive rebuilds. Enter clears the selection and searches with skipExact true, so an
        // exact code match does not auto-select in loadData's branch where the text has no
        // question marks.
        if (customerSearchEditTextPanel == null) {
            customerSearchEditTextPanel = new EditTextGP(core, (int)(panelWidth * .38), (int)(lineHeight * 2.5), "ClearKey", "EDIT_TEXT_UNDERLINE",
                core.getLiteral("Search Text"), core.getLiteral("search text"), false, "POSBackground", "EditText", "POSBackground", "EditText", 
                "PlainSmall", "BoldMedium", "Left");
            searchField = customerSearchEditTextPanel.getEditField();
            searchField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ke) {
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                        selectedCustomer = null;
                        searchCustomers(true);
                    }
                }
            });                
        }
        customerSearchEditTextPanel.setBounds(15, (int)(lineHeight * 2.5), (int)(panelWidth * .38),  (int)(lineHeight * 2.5));
        bottomBorderPanel.add(customerSearchEditTextPanel);
        searchField = customerSearchEditTextPanel.getEditField();

        // Clearing the search text also drops the list selection and puts the buttons back in
        // search mode: search and add are visible, select and edit are hidden, and history and
        // loyalty are inactive.
        customerSearchEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (customersList != null) {
                    customersList.clearSelection();
                    searchButton.setVisible(true);
                    selectButton.setVisible(false);
                    addNewButton.setVisible(true);
                    editButton.setVisible(false);
                    disableButton(historyButton);
                    disableButton(loyaltyButton);
                }
                searchField.setText("");
                searchField.requestFocusInWindow();
            }
        });        

        searchButton = new JLabel();
        bottomBorderPanel.add(searchButton);
        Image searchImage = core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("search"));
        searchButton.setIcon(new ImageIcon(searchImage));
        searchButton.setBounds((int)(panelWidth * .42), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        searchButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                selectedCustomer = null;                
                searchCustomers(true);
            }
        });        

        // The select button occupies exactly the same bounds as the search button, and only one of
        // the two is visible at a time. The cell renderer shows select whenever a row is drawn as
        // selected.
        selectButton = new JLabel();
        bottomBorderPanel.add(selectButton);
        Image selectImage = core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("select"));
        selectButton.setIcon(new ImageIcon(selectImage));
        selectButton.setVisible(false);
        selectButton.setBounds((int)(panelWidth * .42), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        selectButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (selectButton.isEnabled()) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        // Looks up the full Customer record by the code of the selected filtered
                        // row, because the list holds only summary data.
                        CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        customerSelected();
                    }
                }                
            }
        });        
             
        // The add button clears the selection and leaves search mode, so that loadFields takes the
        // add branch and shows an empty form with the search text prefilled as the code.
        addNewButton = new JLabel();
        bottomBorderPanel.add(addNewButton);
        Image addNewImage = core.getGraphicImage("CUSTOMER_BUTTON", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("add new"));
        addNewButton.setIcon(new ImageIcon(addNewImage));
        addNewButton.setBounds((int)(panelWidth * .565), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        addNewButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (addNewButton.isEnabled()) {
                    selectedCustomer = null;
                    searchCustomers = false;
                    initialDisplay = false;
                    addNewCustomer = true;
                    selectedCustomer = null;
                    loadFields();
                }
            }
        });         
        // A permission check through core.hasAccess with a fixed permission value decides whether
        // adding is allowed. The click handler then honours the label's enabled state.
        if (core.hasAccess(562949953421312L, false, false))
            addNewButton.setEnabled(true);
        else
            addNewButton.setEnabled(false);

        editButton = new JLabel();
        bottomBorderPanel.add(editButton);
        Image editImage = core.getGraphicImage("CUSTOMER_BUTTON", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("edit"));
        editButton.setIcon(new ImageIcon(editImage));
        editButton.setVisible(false);
        editButton.setBounds((int)(panelWidth * .565), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        // The edit button needs a selected row and a second core.hasAccess permission check.
        // editCustomer is true only while loadFields runs, since loadFields reads it at once to
        // choose the form branch, and it is cleared right afterwards.
        editButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (editButton.isEnabled()) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        if (core.hasAccess(2097152L)) {
                            searchCustomers = false;
                            editCustomer = true;
                            CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                            selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                            loadFields(); 
                            editCustomer = false;
                        }
                     }
                }
            }
        });         
              
        // The history button starts with the inactive image and historyButtonEnabled false. The
        // renderer activates it when a row is drawn as selected.
        historyButton = new JLabel();
        bottomBorderPanel.add(historyButton);
        Image historyImage = core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("history"));
        historyButton.setIcon(new ImageIcon(historyImage));
        historyButton.setBounds((int)(panelWidth * .71), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        historyButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (historyButtonEnabled) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        getCustomerHistory();
                    }
                }
            }
        });           
        
        
        // The loyalty button follows the same enable rule as history. The loyaltyBalance branch of
        // loadData reads the list selection again itself.
        loyaltyButton = new JLabel();
        bottomBorderPanel.add(loyaltyButton);
        Image loyaltyImage = core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int)(panelWidth * .125), lineHeight * 2, core.getLiteral("loyalty"));
        loyaltyButton.setIcon(new ImageIcon(loyaltyImage));
        loyaltyButton.setBounds((int)(panelWidth * .855), lineHeight * 3, (int)(panelWidth * .125), lineHeight * 2);
        loyaltyButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (loyaltyButtonEnabled) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        getLoyaltyBalance();                        
                    }
                }
            }
        });       

        if (searchCustomers) {
            
            // Builds the list area from scratch in search mode. Earlier list panels were only
            // hidden at the top of this method, so each one stays in mainPanel until a later
            // removeAll.
            customersListPanel = new JPanel();
            mainPanel.add(customersListPanel);
            customersListPanel.setLayout(null);
            customersListPanel.setBounds(0, 0, panelWidth, panelHeight);
            customersListPanel.setBackground(backColor);
            customersListPanel.setVisible(true);

            JPanel topBorderPanel = new JPanel();
            customersListPanel.add(topBorderPanel);
            topBorderPanel.setLayout(null);
            topBorderPanel.setBackground(core.getBackgroundColor("CUSTOMER_HEADER_BACKGROUND"));           
            // The header bar is 9% of the passed height. Its labels sit at its bottom: for a
            // 54-pixel header and lineHeight 16, topOffset=54-32-5=17.
            topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight * .09));
            topBorderPanel.setVisible(true);
            int topOffset = topBorderPanel.getHeight() - (lineHeight * 2) - 5;

            // Column headings sit at 2.5%, 25%, 50% and 80% of the width. CustomerListPanel.paint
            // draws row text at 25%, 50% and 80% of the same panelWidth field, so headings and
            // values line up.
            JLabel label = new JLabel();
            topBorderPanel.add(label);
            Image labelImage = core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * .2), lineHeight * 2, core.getLiteral("Customer"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int)(panelWidth * .025), topOffset, (int)(panelWidth * .2), lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * .2), lineHeight * 2, core.getLiteral("Company Name"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int)(panelWidth * .25), topOffset, (int)(panelWidth * .2), lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * .2), lineHeight * 2, core.getLiteral("Contact / Last, First"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int)(panelWidth * .5), topOffset, (int)(panelWidth * .2), lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * .2), lineHeight * 2, core.getLiteral("Phone"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int)(panelWidth * .8), topOffset, (int)(panelWidth * .2), lineHeight * 2);
            
            customersListPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);            
            bottomBorderPanel.setVisible(true);
            bottomBorderPanel.setBackground(backColor);
            // The bottom bar starts at 75% of the passed height, and its height comes from the
            // width (17.5%), not from the height.
            bottomBorderPanel.setBounds(0, (int)(panelHeight * .75), panelWidth, (int)(panelWidth * .175));           

            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBorder(null);
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int)(panelHeight * .65));

            customersList = new JList();
            // Putting the list in BorderLayout.NORTH keeps it at its preferred height and at the
            // top of the scrolled panel, so short result lists do not stretch.
            listBorderPanel.add(customersList, BorderLayout.NORTH);
            customersList.setBorder(null);
            customersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            customersList.setCellRenderer(new CustomerCellRenderer(this));
            // Enter in the list works like the select button and picks the highlighted customer.
            customersList.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ke) {
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                        if (selectButton.isEnabled()) {
                            int selectedIndex = customersList.getSelectedIndex();
                            if (selectedIndex != -1) {
                                CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                                selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                                customerSelected();
                            }
                        }
                    }
                }
            });            
            // The scroll pane wraps listBorderPanel, not the list itself. The scroll buttons still
            // work because scrollRectToVisible on the list is passed up to the enclosing viewport.
            customersScroll = new JScrollPane(listBorderPanel);
            customersScroll.setBorder(null);
            customersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int)(panelHeight * .65));
            customersListPanel.add(customersScroll);
            if (customers != null) {
                customersList.removeAll();
                customersList.setListData(customers);
                int len = customers.size();
                // A single result is selected automatically. Otherwise the previously chosen
                // customer is highlighted again by code, and with no match nothing is highlighted.
                if (len == 1) {
                    CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(0);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customersList.setSelectedIndex(0);
                } else {
                    for (int i = 0; i < len; i++) {    
                        CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(i);
                        if (selectedCustomer != null && filteredCustomer.code.equals(selectedCustomer.code)) {
                            customersList.setSelectedIndex(i);
                            break;
                        }
                    } 
                }
            }


        }

    }

      
    /**
     * Builds the three-page add/edit form; its panelHeight parameter shadows the field. With width
     * 800 and height 600, the button strip is 300 high, fields are 200×50, the header is 75, the
     * side margin is 66, each page is 668×225 with 33/32 padding, the columns start at 0, 233 and
     * 466, and the rows start at 0, 82 and 164.
     */
    private void loadEditCustomerPanel(int panelHeight){

        ScreenUtilities screenUtil = new ScreenUtilities();
        screenNumber = 1;
        
        // Removing everything also takes away the list panels and the keyboard. loadFields calls
        // displayKeyboard again right after this method, which puts the keyboard back.
        mainPanel.removeAll();
        Color edittextTextColor = core.getTextColor("EditText");

        // sizes and locations
        int buttonPanelHeight = panelHeight / 2;
    
        int editWidth = panelWidth / 4;
        int editHeight = (panelHeight - buttonPanelHeight) / 6;
    
        int headerHeight = (int) (editHeight * 1.5);

        int offsetWidth = editWidth / 3;

        int editPanelWidth = panelWidth - (offsetWidth * 2);
        int editPanelHeight = panelHeight - headerHeight - buttonPanelHeight;

        int padWidth = offsetWidth / 2;
        // Integer division truncates before doubling: editHeight 50 gives 50/3*2=32, not 33.
        int padHeight = editHeight / 3 * 2;        
        int notesEditWidth = editWidth * 3;       

        int column1Offset = 0;
        int column2Offset = padWidth + editWidth;
        int column3Offset = (padWidth * 2) + (editWidth * 2);
        int row1Offset = 0;
        int row2Offset = editHeight + padHeight;
        int row3Offset = (padHeight * 2) + (editHeight * 2);
        int dotRowOffset = padHeight / 2;
        // With the example sizes, the buttons are 132 wide at y=225, Cancel sits at x=33 and
        // attach at x=635. The navigation arrows are 33×66 at x=16 and x=748. The 16-pixel dots
        // sit at x=360, 392 and 424.
        int buttonWidth = editWidth / 3 * 2;
        int buttonRowOffset = buttonPanelHeight - ((editHeight / 2) * 3); 
        int buttonLeftOffset = padWidth;
        int buttonRightOffset = panelWidth - buttonWidth - padWidth;
        int navigateIconWidth = offsetWidth / 2;
        int navigateIconHeight = navigateIconWidth * 2;
        int leftNavOffset = (offsetWidth - navigateIconWidth) / 2;
        int rightNavOffset = offsetWidth + column3Offset + editWidth + leftNavOffset;
        int dotIconWidth =padWidth / 2;
        int centerDotOffset = (panelWidth - dotIconWidth) / 2;
        int leftDotOffset = centerDotOffset - (padWidth / 2) - dotIconWidth;
        int rightDotOffset = centerDotOffset + (padWidth / 2) + dotIconWidth;
        Image previousImage = core.getGraphicImage("PrevPage", navigateIconWidth, navigateIconHeight, "");
        Image nextImage = core.getGraphicImage("NextPage", navigateIconWidth, navigateIconHeight, "");
        currentPageImage = core.getGraphicImage("CurrentPage", dotIconWidth, dotIconWidth, "");
        otherPageImage = core.getGraphicImage("OtherPage", dotIconWidth, dotIconWidth, "");

        // All three pages share the same bounds, and only one is visible at a time. showPosition
        // switches them, and every rebuild starts on page 1.
        editCustomerPanel = new JPanel();
        mainPanel.add(editCustomerPanel);
        editCustomerPanel.setBackground(backColor);
        editCustomerPanel.setVisible(true);
        editCustomerPanel.setBounds(0, 0, panelWidth, panelHeight);
        editCustomerPanel.setLayout(null);
     
        editCustomerPagel = new JPanel();
        editCustomerPanel.add(editCustomerPagel);
        editCustomerPagel.setBackground(backColor);
        editCustomerPagel.setVisible(true);
        editCustomerPagel.setBounds(offsetWidth, headerHeight, editPanelWidth, editPanelHeight);
        // Pages 1 and 2 get custom Tab orders from page1TabOrder and page2TabOrder. Page 3 holds
        // only the notes area and keeps default traversal.
        editCustomerPagel.setFocusTraversalPolicy(new Page1TabOrder());
        editCustomerPagel.setLayout(null);
     
         editCustomerPage2 = new JPanel();
        editCustomerPanel.add(editCustomerPage2);
        editCustomerPage2.setBackground(backColor);
        editCustomerPage2.setVisible(false);
        editCustomerPage2.setBounds(offsetWidth, headerHeight, editPanelWidth, editPanelHeight);
        editCustomerPage2.setFocusTraversalPolicy(new Page2TabOrder());
        editCustomerPage2.setLayout(null);
     
        editCustomerPage3 = new JPanel();
        editCustomerPanel.add(editCustomerPage3);
        editCustomerPage3.setBackground(backColor);
        editCustomerPage3.setVisible(false);
        editCustomerPage3.setBounds(offsetWidth, headerHeight, editPanelWidth, editPanelHeight);
        editCustomerPage3.setLayout(null);
     
         editButtonPanel = new JPanel();
        editCustomerPanel.add(editButtonPanel);
        editButtonPanel.setBackground(backColor);
        editButtonPanel.setVisible(true);
        editButtonPanel.setBounds(0, headerHeight + editPanelHeight, panelWidth, buttonPanelHeight);
        editButtonPanel.setLayout(null);
     
        previousLabel = new JLabel();
        previousLabel.setIcon(new ImageIcon(previousImage));
        previousLabel.setVisible(false);
        previousLabel.setBounds(leftNavOffset, headerHeight + (editPanelHeight - navigateIconHeight) /2, navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(previousLabel);
        previousLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (screenNumber > 1)
                    showPreviousScreen();
            }
        });        
     
        nextLabel = new JLabel();
        nextLabel.setIcon(new ImageIcon(nextImage));
        nextLabel.setVisible(true);
        nextLabel.setBounds(rightNavOffset, headerHeight + (editPanelHeight - navigateIconHeight) /2, navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(nextLabel);
        nextLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (screenNumber < 3)
                    showNextScreen();
            }
        });        

        dot1Label = new JLabel();
        dot1Label.setIcon(new ImageIcon(currentPageImage));
        dot1Label.setBounds(leftDotOffset, dotRowOffset, dotIconWidth, dotIconWidth);
        editButtonPanel.add(dot1Label);
 
        dot2Label = new JLabel();
        dot2Label.setIcon(new ImageIcon(otherPageImage));
        dot2Label.setBounds(centerDotOffset, dotRowOffset, dotIconWidth, dotIconWidth);
        editButtonPanel.add(dot2Label);
    
        dot3Label = new JLabel();
        dot3Label.setIcon(new ImageIcon(otherPageImage));
        dot3Label.setBounds(rightDotOffset, dotRowOffset, dotIconWidth, dotIconWidth);
        editButtonPanel.add(dot3Label);
     
        JPanel topBorderPanel = new JPanel();
        editCustomerPanel.add(topBorderPanel);
        topBorderPanel.setLayout(null);
        topBorderPanel.setBackground(backColor);
        topBorderPanel.setBounds(0, 0, panelWidth, headerHeight);
        topBorderPanel.setVisible(true);

        JLabel headinglabel = new JLabel();
        Font fontBold = core.getFont("BoldMedium");
        FontMetrics fm = headinglabel.getFontMetrics(fontBold);
        int boldLineHeight = fm.getHeight();
        // The heading says Edit when a customer is selected and Add otherwise. saveCustomer uses
        // the same test to decide between updating and creating.
        if (selectedCustomer != null)
            headinglabel.setText(core.getLiteral("Edit Customer"));
        else
            headinglabel.setText(core.getLiteral("Add Customer"));
        headinglabel.setHorizontalAlignment(SwingConstants.CENTER);
        headinglabel.setVerticalAlignment(SwingConstants.CENTER);      
        headinglabel.setFont(fontBold);
        headinglabel.setBackground(backColor);
        headinglabel.setForeground(edittextTextColor);
        headinglabel.setBounds(0, (headerHeight - boldLineHeight) / 2, panelWidth, boldLineHeight);
        topBorderPanel.add(headinglabel);
     
        // Each EditTextGP is created on first use and reused after that. On every build it is
        // positioned, added to its page again and cleared, then filled from selectedCustomer when
        // one exists.
        if (custCodeFieldEditTextPanel == null){
            custCodeFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("Customer Code"), core.getLiteral("customer code (req'd)"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custCodeFieldEditTextPanel.setBounds(column1Offset, row1Offset, editWidth, editHeight); 
        editCustomerPagel.add(custCodeFieldEditTextPanel);
        custCodeField = custCodeFieldEditTextPanel.getEditField();
        custCodeField.setEnabled(true);
        custCodeField.setText("");
        
        // Clearing the code also shows the attach button as inactive, since a blank code cannot be
        // saved.
        custCodeFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custCodeField.setText("");
                custCodeField.requestFocusInWindow();
                disableButton(saveAttachButton);
            }
        });    


        // Locks the code of an existing customer so that it cannot change during an edit. For a
        // new customer the field is made editable again, because the reused field may have been
        // locked by an earlier edit.
        if (selectedCustomer != null) {
            custCodeField.setText(selectedCustomer.code);   
            custCodeField.setFocusable(false);
            custCodeField.setEditable(false);   
            custCodeField.setEnabled(false);   
            custCodeField.setDisabledTextColor(Color.gray);
        } else {
            custCodeField.setFocusable(true);
            custCodeField.setEditable(true);              
            custCodeField.setEnabled(true); 
        }
        
        custCodeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {  
                    String custCodeText = custCodeField.getText().trim();
                    // On Enter, drops the first and last characters when the code starts with % or
                    // is wrapped in ; and ?. For example ";12345?" becomes "12345" and "%ABC?"
                    // becomes "ABC". Focus then moves to the company field.
                    if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                        custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                        custCodeField.setText(custCodeText);
                    }               
                    custCompanyField.requestFocusInWindow(); 
                }
                // Runs after every key release, so the attach button image follows whether the
                // code text is empty at that moment.
                if (!custCodeField.getText().isEmpty()) {
                    saveAttachButton.setIcon(new ImageIcon(attachImage));
                    enableButton(saveAttachButton);
                } else {
                    saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
                    disableButton(saveAttachButton);
               }
            }
        });     
        
        // Strips the same characters when focus leaves the field, so text pasted or typed without
        // Enter is also cleaned.
        custCodeField.addFocusListener(new FocusAdapter() {
           public void focusLost(FocusEvent evt) {
                String custCodeText = custCodeField.getText().trim();
                if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                    custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                    custCodeField.setText(custCodeText);
                }           
            }
        });

        if (custCompanyFieldEditTextPanel == null){
            custCompanyFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("company"), core.getLiteral("company"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custCompanyFieldEditTextPanel.setBounds(column1Offset, row1Offset, editWidth, editHeight); 
        editCustomerPage2.add(custCompanyFieldEditTextPanel);
        custCompanyField = custCompanyFieldEditTextPanel.getEditField();
        custCompanyField.setText("");
        
        custCompanyFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custCompanyField.setText("");
                custCompanyField.requestFocusInWindow();
            }
        });    


        if (selectedCustomer != null)
           custCompanyField.setText(selectedCustomer.companyName);   


        if (custNameFieldEditTextPanel == null){
            custNameFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("name"), core.getLiteral("name"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custNameFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight); 
        editCustomerPagel.add(custNameFieldEditTextPanel);
        custNameField = custNameFieldEditTextPanel.getEditField();
        custNameField.setText("");
        
        custNameFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custNameField.setText("");
                custNameField.requestFocusInWindow();
            }
        });    

        // Joins first, middle and last with single spaces. saveCustomer splits them back apart:
        // "Ann", "" and "Lee" become "Ann  Lee", which splits into ["Ann","","Lee"] and gives back
        // the empty middle name.
        if (selectedCustomer != null)
           custNameField.setText(selectedCustomer.first + " " + selectedCustomer.middle + " " +  selectedCustomer.last);   
                 

        if (custAddress1FieldEditTextPanel == null){
            custAddress1FieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("address"), core.getLiteral("address"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custAddress1FieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight); 
        editCustomerPagel.add(custAddress1FieldEditTextPanel);
        custAddress1Field = custAddress1FieldEditTextPanel.getEditField();
        custAddress1Field.setText("");
        
        custAddress1FieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custAddress1Field.setText("");
                custAddress1Field.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custAddress1Field.setText(selectedCustomer.address1);   
                          

        if (custAddress2FieldEditTextPanel == null){
            custAddress2FieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("address 2"), core.getLiteral("address 2"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custAddress2FieldEditTextPanel.setBounds(column3Offset, row2Offset, editWidth, editHeight); 
        editCustomerPagel.add(custAddress2FieldEditTextPanel);
        custAddress2Field = custAddress2FieldEditTextPanel.getEditField();
        custAddress2Field.setText("");
        
        custAddress2FieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custAddress2Field.setText("");
                custAddress2Field.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custAddress2Field.setText(selectedCustomer.address2);   
                          

        if (custCityFieldEditTextPanel == null){
            custCityFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("city"), core.getLiteral("city"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custCityFieldEditTextPanel.setBounds(column1Offset, row3Offset, editWidth, editHeight); 
        editCustomerPagel.add(custCityFieldEditTextPanel);
        custCityField = custCityFieldEditTextPanel.getEditField();
        custCityField.setText("");
        
        custCityFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custCityField.setText("");
                custCityField.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custCityField.setText(selectedCustomer.city);   
                           

        if (custStateFieldEditTextPanel == null){
            custStateFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("state"), core.getLiteral("state"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custStateFieldEditTextPanel.setBounds(column2Offset, row3Offset, editWidth, editHeight); 
        editCustomerPagel.add(custStateFieldEditTextPanel);
        custStateField = custStateFieldEditTextPanel.getEditField();
        custStateField.setText("");
        
        custStateFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custStateField.setText("");
                custStateField.requestFocusInWindow();
            }
        });    
                           
        if (selectedCustomer != null)
           custStateField.setText(selectedCustomer.state);   
                          

        if (custZipFieldEditTextPanel == null){
            custZipFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("zip"), core.getLiteral("zip"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custZipFieldEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight); 
        editCustomerPagel.add(custZipFieldEditTextPanel);
        custZipField = custZipFieldEditTextPanel.getEditField();
        custZipField.setText("");
        
        custZipFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custZipField.setText("");
                custZipField.requestFocusInWindow();
            }
        });    


        if (selectedCustomer != null)
           custZipField.setText(selectedCustomer.zip);   
                           

        if (custEmailFieldEditTextPanel == null){
            custEmailFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("email"), core.getLiteral("email"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custEmailFieldEditTextPanel.setBounds(column1Offset, row2Offset, editWidth, editHeight); 
        editCustomerPagel.add(custEmailFieldEditTextPanel);
        custEmailField = custEmailFieldEditTextPanel.getEditField();
        custEmailField.setText("");
        
        custEmailFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custEmailField.setText("");
                custEmailField.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custEmailField.setText(selectedCustomer.email);   
                          

        if (custPhoneFieldEditTextPanel == null){
            custPhoneFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("phone"), core.getLiteral("phone"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custPhoneFieldEditTextPanel.setBounds(column3Offset, row1Offset, editWidth, editHeight); 
        editCustomerPagel.add(custPhoneFieldEditTextPanel);
        custPhoneField = custPhoneFieldEditTextPanel.getEditField();
        custPhoneField.setText("");
        
        custPhoneFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custPhoneField.setText("");
                custPhoneField.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custPhoneField.setText(selectedCustomer.phone);   
                    
        if (custFaxFieldEditTextPanel == null){
            custFaxFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("fax"), core.getLiteral("fax"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custFaxFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight); 
        editCustomerPage2.add(custFaxFieldEditTextPanel);
        custFaxField = custFaxFieldEditTextPanel.getEditField();
        custFaxField.setText("");
        
        custFaxFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custFaxField.setText("");
                custFaxField.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custFaxField.setText(selectedCustomer.fax);   
          
        if (custDiscountFieldEditTextPanel == null){
            custDiscountFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("discount"), core.getLiteral("discount"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custDiscountFieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight); 
        editCustomerPage2.add(custDiscountFieldEditTextPanel);
        custDiscountField = custDiscountFieldEditTextPanel.getEditField();
        custDiscountField.setText("");
        
        custDiscountFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custDiscountField.setText("");
                custDiscountField.requestFocusInWindow();
            }
        });          

        // Shows the stored fraction as a percentage, so 0.25 appears as "25.0".
        if (selectedCustomer != null)
           custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent * 100));   

        // Uses two fixed decimals and no grouping separator, with a minus sign for negatives:
        // 1234.5 becomes "1234.50" and -3 becomes "-3.00". The default locale decides the decimal
        // separator, which is why saveCustomer parses the value with RegionalDecimalFormat.
        DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");         
                  
        if (custCreditLimitFieldEditTextPanel == null) {
            custCreditLimitFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("credit limit"), core.getLiteral("credit limit"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custCreditLimitFieldEditTextPanel.setBounds(column1Offset, row2Offset, editWidth, editHeight); 
        editCustomerPage2.add(custCreditLimitFieldEditTextPanel);
        custCreditLimitField = custCreditLimitFieldEditTextPanel.getEditField();
        custCreditLimitField.setText("");
        
        custCreditLimitFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                custCreditLimitField.setText("");
                custCreditLimitField.requestFocusInWindow();
            }
        });    

        if (selectedCustomer != null)
           custCreditLimitField.setText(numberFormat.format(selectedCustomer.creditLimit));   
                 
        
        // The notes editor uses a different EditTextGP constructor and is read through
        // getTextArea. It spans most of page 3 and the full page height.
        if (custNoteFieldEditTextPanel == null){
            custNoteFieldEditTextPanel = new EditTextGP(core, notesEditWidth, editPanelHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("notes"), core.getLiteral("notes"), false, true, "POSBackground", "EditText", "POSBackground",
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custNoteFieldEditTextPanel.setBounds(padWidth, 0, notesEditWidth, editPanelHeight); 
        custNoteField = custNoteFieldEditTextPanel.getTextArea();
        custNoteField.setText("");
        custNoteField.setLineWrap(true);
        editCustomerPage3.add(custNoteFieldEditTextPanel);

        if (selectedCustomer != null)
           custNoteField.setText(selectedCustomer.note);   
        custNoteField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Without this handler Tab would insert a tab character into the text area.
                // Consuming the event turns Tab into a focus move. Only Shift alone moves
                // backward, because the modifiers are compared with == to SHIFT_DOWN_MASK.
                if (evt.getKeyChar() == '\t') {
                    evt.consume();
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK)
                        custNoteField.transferFocusBackward();
                    else
                        custNoteField.transferFocus();                    
                }
            }
        });  

        // Offers price levels fixed at "1" to "5". The stored integer is selected by its string
        // form, and saveCustomer reads it back with Integer.valueOf. Unlike the text fields, this
        // DropDownGP is created anew on every build.
        ArrayList priceLevelsList = new ArrayList(Arrays.asList("1", "2", "3", "4", "5"));
        custPriceLevelBox = new DropDownGP(core, editWidth, editHeight, priceLevelsList, "DROPDOWN_ICON", "EDIT_TEXT_UNDERLINE", "DROPDOWN_SEPARATOR",
            core.getLiteral("price level"), "POSBackground", "EditText", "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Left");
        custPriceLevelBox.setBounds(column1Offset, row3Offset, editWidth, editHeight);                 
        editCustomerPage2.add(custPriceLevelBox);
        if (selectedCustomer != null)
           custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));   
      else
            custPriceLevelBox.setSelectedIndex(0);
         
       
        ArrayList vatTypes = loadVatTypes();       
        custVatTypeBox = new DropDownGP(core, editWidth, editHeight, vatTypes, "DROPDOWN_ICON", "EDIT_TEXT_UNDERLINE",
            "DROPDOWN_SEPARATOR", core.getLiteral("vat type"), "POSBackground", "EditText", "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Left");
        custVatTypeBox.setBounds(column3Offset, row1Offset, editWidth, editHeight);                 
        editCustomerPage2.add(custVatTypeBox);
        // getVatDescription returns an empty string when the code is not found, which matches the
        // blank first entry from loadVatTypes.
        if (selectedCustomer != null)
           custVatTypeBox.setSelectedItem(getVatDescription(selectedCustomer.taxCode));   
                      
        if (custBalanceFieldEditTextPanel == null){
            custBalanceFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
            core.getLiteral("balance"), core.getLiteral("balance"), false, "POSBackground", "EditText", "POSBackground", 
            "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custBalanceFieldEditTextPanel.setBounds(column3Offset, row2Offset, editWidth, editHeight); 
        editCustomerPage2.add(custBalanceFieldEditTextPanel);
        custBalanceField = custBalanceFieldEditTextPanel.getEditField();
        custBalanceField.setText("");
        // The balance is display-only: it is not editable, its clear key is hidden, and
        // saveCustomer never reads it.
        custBalanceField.setEditable(false);
        custBalanceFieldEditTextPanel.clearKey.setEnabled(false);
        custBalanceFieldEditTextPanel.clearKey.setVisible(false);

        if (selectedCustomer != null)
           custBalanceField.setText(numberFormat.format(selectedCustomer.balance));   
        
        JLabel cancelButton = new JLabel();
        editButtonPanel.add(cancelButton);
        Image cancelImage = core.getGraphicImage("ADD_EDIT_CUSTOMER_CANCEL_BUTTON", buttonWidth, editHeight, core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        cancelButton.setBounds(buttonLeftOffset, buttonRowOffset, buttonWidth, editHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
               // Cancel leaves through exitScreen, so form changes are dropped and the order's
               // customer is left as it was.
               exitScreen();
            }
        });  
                                  
        if (custTypeEditTextPanel == null){
            custTypeEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE",
                core.getLiteral("type"), core.getLiteral("type"), false,  "POSBackground", "EditText", "POSBackground",
                "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custTypeEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight); 
        custTypeField = custTypeEditTextPanel.getEditField();
        custTypeField.setText("");
        editCustomerPage2.add(custTypeEditTextPanel);

        if (selectedCustomer != null)
           custTypeField.setText(selectedCustomer.type); 
        custTypeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyChar() == '\t') {
                    evt.consume();
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK)
                        custTypeField.transferFocusBackward();
                    else
                        custTypeField.transferFocus();
                }
            }
        });  

        // The attach images are kept in fields for the key handler and for enableButton and
        // disableButton, which for this label only swap the icon. The button starts inactive and
        // becomes active at once when editing an existing customer, since the code is already
        // filled.
        saveAttachButton = new JLabel();
        editButtonPanel.add(saveAttachButton);
        attachImage = core.getGraphicImage("CUSTOMER_BUTTON", buttonWidth, editHeight, core.getLiteral("attach"));
        attachImageDisabled = core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", buttonWidth, editHeight, core.getLiteral("attach"));
        saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
        saveAttachButton.setBounds(buttonRightOffset, buttonRowOffset, buttonWidth, editHeight);
        if (selectedCustomer != null) {
            enableButton(saveAttachButton);        
        }
        saveAttachButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // attachCustomer must be set before saveCustomer so that both the update path and
                // the new-customer pass in loadData know to hand the customer to the order.
                attachCustomer = true;
                saveCustomer();
            }
        }); 
        
        // Lists page 1 fields in reading order across the three columns and rows: code, name,
        // phone, then email, address 1, address 2, then city, state, zip.
        page1TabOrder = new Component[9];
        int l=0;
        page1TabOrder[l++] = custCodeField;
        page1TabOrder[l++] = custNameField;
        page1TabOrder[l++] = custPhoneField;
        page1TabOrder[l++] = custEmailField;
        page1TabOrder[l++] = custAddress1Field;
        page1TabOrder[l++] = custAddress2Field;
        page1TabOrder[l++] = custCityField;
        page1TabOrder[l++] = custStateField;
        page1TabOrder[l++] = custZipField;        
        
        // Lists page 2 components in reading order: company, fax, VAT type, then credit limit,
        // discount, balance, then price level.
        page2TabOrder = new Component[7];
        l=0;
        page2TabOrder[l++] = custCompanyField;
        page2TabOrder[l++] = custFaxField;
        page2TabOrder[l++] = custVatTypeBox;
        page2TabOrder[l++] = custCreditLimitField;
        page2TabOrder[l++] = custDiscountField;
        page2TabOrder[l++] = custBalanceField;
        page2TabOrder[l++] = custPriceLevelBox;        
        
      
    }
    
    /**
     * The click handlers guard the bounds, so screenNumber only moves within 1 to 3 before
     * showPosition redraws.
     */
    private void showPreviousScreen() {

        screenNumber--;
        showPosition();
    }

    private void showNextScreen() {
        screenNumber++;
        showPosition();
    }
    
    /**
     * Shows exactly one page, hides the arrow that would leave the range 1–3, and marks the
     * matching dot with the current-page image.
     */
    private void showPosition(){
        
        if (screenNumber == 1) {
            previousLabel.setVisible(false);
            nextLabel.setVisible(true);
            editCustomerPagel.setVisible(true);
            editCustomerPage2.setVisible(false);
            editCustomerPage3.setVisible(false);
            dot1Label.setIcon(new ImageIcon(currentPageImage));
            dot2Label.setIcon(new ImageIcon(otherPageImage));
            dot3Label.setIcon(new ImageIcon(otherPageImage));
        } else if (screenNumber == 2) {
            previousLabel.setVisible(true);
            nextLabel.setVisible(true);            
            editCustomerPagel.setVisible(false);
            editCustomerPage2.setVisible(true);
            editCustomerPage3.setVisible(false);
            dot1Label.setIcon(new ImageIcon(otherPageImage));
            dot2Label.setIcon(new ImageIcon(currentPageImage));
            dot3Label.setIcon(new ImageIcon(otherPageImage));
        } else if (screenNumber == 3) {
            previousLabel.setVisible(true);
            nextLabel.setVisible(false);            
            editCustomerPagel.setVisible(false);
            editCustomerPage2.setVisible(false);
            editCustomerPage3.setVisible(true);
            dot1Label.setIcon(new ImageIcon(otherPageImage));
            dot2Label.setIcon(new ImageIcon(otherPageImage));
            dot3Label.setIcon(new ImageIcon(currentPageImage));
        }
    }
    
    /**
     * Copies the form into selectedCustomer. For an edit, originalCustomer is a copy rebuilt from
     * toXml, so isSame can tell whether anything changed. A blank code or an email without both
     * "@" and "." stops the save with a message and clears attachCustomer. New customers go
     * through the worker for a duplicate-code check, while edits are stored at once.
     */
    private void saveCustomer(){
        
        Customer originalCustomer = null;

        if (selectedCustomer == null)
            selectedCustomer = new Customer();
        else
            originalCustomer = new Customer(selectedCustomer.toXml());
        selectedCustomer.code = custCodeField.getText();
        // The code is stored untrimmed but checked trimmed, so an all-space code counts as blank.
        if (selectedCustomer.code.trim().isEmpty()) {
            String messageText = core.getLiteral("Customer code cannot be blank");
            String messageTitle = core.getLiteral("Add New Customer");
            core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
            attachCustomer = false;
            return;
        }
        selectedCustomer.companyName = custCompanyField.getText();
        // Splits on single spaces: one word becomes first, two become first and last, three become
        // first, middle and last. With more words everything from the third on becomes the last
        // name, so "Mary Ann de la Cruz" gives Mary, Ann and "de la Cruz". A name of only spaces
        // splits to an empty array and leaves the name fields as they were.
        String customerName[] = (custNameField.getText()).split(" ");
        if (customerName.length > 0) {
            if (customerName.length == 1) {
                selectedCustomer.first = customerName[0];
            } else if (customerName.length == 2) {
                selectedCustomer.first = customerName[0];
                selectedCustomer.last = customerName[1];
            } else if (customerName.length == 3) {
                    selectedCustomer.first = customerName[0];
                    selectedCustomer.middle = customerName[1];
                    selectedCustomer.last = customerName[2]; 
            } else {
                selectedCustomer.first = customerName[0];
                selectedCustomer.middle = customerName[1];
                int numSegments = customerName.length;
                String customerLastName = "";
                // remaining segments make up the last name
                for (int i = 2; i < numSegments; i++) {
                    String thisSegment = customerName[i];
                    customerLastName = customerLastName.isEmpty() ? thisSegment : customerLastName + " " + thisSegment;
                }
                selectedCustomer.last = customerLastName;
            }
        }
        selectedCustomer.address1 = custAddress1Field.getText();
        selectedCustomer.address2 = custAddress2Field.getText();
        selectedCustomer.city = custCityField.getText();
        selectedCustomer.state = custStateField.getText();
        selectedCustomer.zip = custZipField.getText();
        selectedCustomer.email = custEmailField.getText();
        if (selectedCustomer.email != null && !selectedCustomer.email.isEmpty()) {
            // An empty email is allowed. Otherwise "a@b" is rejected while "a.b@c" passes, because
            // only the presence of both characters is checked.
            if (!selectedCustomer.email.contains("@") || !selectedCustomer.email.contains(".")) {
                String messageText = core.getLiteral("Customer Information not saved - please correct email address before saving");
                String messageTitle = core.getLiteral("Invalid Email Address");
                core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
                attachCustomer = false;
                return;              
            }            
        }
        selectedCustomer.phone = custPhoneField.getText();
        selectedCustomer.fax = custFaxField.getText();
        selectedCustomer.priceLevel = Integer.valueOf(custPriceLevelBox.getSelectedItem());
        // A blank credit limit is stored as 0. Other text is parsed in the regional number format
        // that the edit form displays.
        if (custCreditLimitField.getText().trim().equals("")) {
            selectedCustomer.creditLimit = 0;
        } else {
            String creditLimit = custCreditLimitField.getText();
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            selectedCustomer.creditLimit = df.convertRegionalTextToDecimal(df, creditLimit);
        }
        selectedCustomer.note = custNoteField.getText();
        // Turns the chosen VAT description back into its code. The blank entry gives an empty code
        // unless a record has a blank description.
        String vatCode = getVatCode(custVatTypeBox.getSelectedItem());
        selectedCustomer.taxCode = vatCode;        
        
        if (addNewCustomer) {
            // savingNewCustomer makes loadData check for an existing customer with the same code
            // before storing this one.
            savingNewCustomer = true;
            working = new WorkingScreen(null, true);
            working.setProgram(this);
            working.setHtmlFilename("Working");
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setVisible(true);
            if (working.programCanceled) {
                working.dispose();
                return;
            }
        } else {
            // Resets the uploaded flag only when isSame reports a change, so unchanged records
            // keep their upload state.
            if (!selectedCustomer.isSame(originalCustomer))
                selectedCustomer.uploaded = false;
            core.updateCustomer(selectedCustomer);
            // customerSelected hands the customer to the order and leaves the screen. exitScreen
            // also runs when attach was not pressed, and otherwise the flag is just cleared.
            customerSelected();
            if (attachCustomer)
                attachCustomer = false;
            else
                exitScreen();
        }
        
    }

    /**
     * Stores skipExact for loadData, which reads it only when the search text splits into no
     * parts.
     */
    private void searchCustomers(boolean skipExact) {
        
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
        if (working.programCanceled) {
            working.dispose();
            return;
        }           
        
    }
    
    
    private void getCustomerHistory(){
        
        if (selectedCustomer == null)
            return;
        core.showCustomerHistoryScreen(selectedCustomer);
        
    }
    
    /**
     * Finishes with a chosen customer: hides the keyboard and the screen, sets the customer on
     * core and returns to the default screen. The check tab view is shown unless the default order
     * type is Delivery, ignoring case, and the log-off block is released.
     */
    private void customerSelected() {

        if (selectedCustomer == null)
            return;
        if (posKeyboardPanel != null)
            posKeyboardPanel.setVisible(false);
        posSelectCustomerPanel.setVisible(false);
        core.setCustomer(selectedCustomer);
        core.showDefaultScreen();
        if (!core.getOrderTypeDefault().equalsIgnoreCase("Delivery"))
            core.showCheckTabView();
        core.setBlockAutoLogOff(false);  
    }
    
    private void getLoyaltyBalance(){
        
        // loyaltyBalance selects the loyalty branch of loadData only when none of the earlier
        // flags in its if-else chain is set.
        loyaltyBalance = true;        
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        
    }
  
    
    @Override
    public void loadData(){

        // On first display, a customer already on the current order is pre-loaded as a one-row
        // result and initialDisplay is cleared. loadFields then builds the list without removeAll
        // and selects that row. VAT records are loaded after loadFields, so they exist before any
        // edit form is built.
        if (initialDisplay) {
            Order currentOrder = core.getCurrentOrder();
            if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null) {
                initialDisplay = false;
                selectedCustomer = core.getCustomerByCode(currentOrder.customer.code);
                CustomerFiltered selectedCustomerFiltered = new CustomerFiltered();
                selectedCustomerFiltered.code = selectedCustomer.code;
                selectedCustomerFiltered.companyName = selectedCustomer.companyName;
                selectedCustomerFiltered.contactName = selectedCustomer.contact;
                selectedCustomerFiltered.phone = selectedCustomer.phone;
                customers = new Vector();
                customers.add(selectedCustomerFiltered);
                
                
            }
            loadFields();
            vatRecords = core.getVatRecords();
            posSelectCustomerPanel.setVisible(true);
            working.dispose();
            if (searchField != null) {  
                if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null)
                    searchField.setText(currentOrder.customer.code);
                // A code passed to showScreen wins over the current order's customer code in the
                // search field.
                if (!customerCode.isEmpty())
                    searchField.setText(customerCode);
                searchField.requestFocusInWindow(); 
                if (!searchField.getText().isEmpty())
                    searchField.selectAll();                 
            }          
        } else if (searchCustomers) {
            String searchText = searchField.getText().trim();
            // Splits the search text on "?" so that text holding two codes, like "%ABC?;123?", is
            // tried segment by segment: first "ABC" (with % or ; stripped), then "123". An exact
            // code match selects the customer at once. This branch auto-selects regardless of
            // skipExactMatch.
            String custCodes[] = searchText.split("\\?");
            if (custCodes.length > 0) {
                if (custCodes[0].startsWith("%") || (custCodes[0].startsWith(";"))) {
                    searchText = custCodes[0].substring(1, custCodes[0].length());
                }
  
                customers = core.getFilteredCustomers(searchText);
                if (customerMatch(searchText)) {
                    working.dispose();
                    customerSelected();
                } else {
                    if (custCodes.length > 1) {
                        if (custCodes[1].startsWith(";"))
                            searchText = custCodes[1].substring(1, custCodes[1].length());
                        customers = core.getFilteredCustomers(searchText);
                        if (customerMatch(searchText)) {
                            working.dispose();
                            customerSelected();
                        } else {
                            loadFields();
                            working.dispose();
                        }
                    } else {
                        // No exact match on a single segment: the list shows the filtered results
                        // and the search field gets back the stripped text, selected so the next
                        // keystroke replaces it.
                        loadFields();
                        working.dispose();
                        if (searchField != null) {
                            try{
                                searchField.setText(searchText);
                            } catch (Exception e) {
                                searchField.setText("");
                            }
                            if (!searchField.getText().isEmpty())
                                searchField.selectAll(); 
                        }
                    }
                }
            } else {
                // Reached only when the text splits into no parts, for example "?" or "??". Here
                // skipExactMatch can hold back auto-selection.
                customers = core.getFilteredCustomers(searchText);
                if (skipExactMatch || !customerMatch(searchText)) {
                    loadFields();
                    working.dispose();
                } else {
                    working.dispose();
                    customerSelected();
                }
            }    
        } else if (savingNewCustomer) {
            savingNewCustomer = false;
            // Looks up the new code before storing. An existing customer stops the save, and focus
            // returns to the selected code field.
            Customer customer = core.getCustomerByCode(selectedCustomer.code);
            working.dispose();
            if (customer != null) {
                String messageText = core.getLiteral("Customer already exists, please define a different Customer Code.");
                String messageTitle = core.getLiteral("Add New Customer");
                core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
                custCodeField.requestFocusInWindow();
                custCodeField.selectAll();
            } else {
                core.updateCustomer(selectedCustomer);   
                if (attachCustomer)
                    customerSelected();
                else
                    exitScreen();
           }
        } else if (loyaltyBalance) {
            // Reads the list selection again and fetches the balance before disposing the
            // WorkingScreen. The balance appears, titled with the contact name, only when that
            // screen was not canceled.
            int selectedIndex = customersList.getSelectedIndex();
            CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
            String balance = core.getLoyaltyPlanBalance(filteredCustomer.code);
            working.dispose();
            if (!working.programCanceled) {
                String messageTitle = filteredCustomer.contactName;
                String messageText = core.getLiteral("Loyalty Plan Balance");
                core.showMessageBox(this, messageText + "\n\n" + balance, messageTitle, null);
            }
            loyaltyBalance = false;
        }
    
    }

    /**
     * Returns whether any result has exactly the search code, ignoring case. As a side effect it
     * loads the first match into selectedCustomer. A null customers list gives false.
     */
    private boolean customerMatch(String searchText){
        
        boolean match = false;
        if (customers != null) {
            int len = customers.size();
            for (int i = 0; i < len; i++) {
                CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(i);
                if (filteredCustomer.code.equalsIgnoreCase(searchText)) {
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    match = true;
                    break;
                }
            }
        }
        return match;

    }
    /**
     * Compares by identity, since JLabel does not override equals, and rebuilds the history and
     * loyalty images at the label's current size. For the attach label it only swaps in the
     * prebuilt active image.
     */
    private void enableButton(JLabel label){
        
        if (label.equals(historyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(),core.getLiteral("history"));
            historyButton.setIcon(new ImageIcon(labelImage));
            historyButtonEnabled = true;
        } else if (label.equals(loyaltyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(),core.getLiteral("loyalty"));
            loyaltyButton.setIcon(new ImageIcon(labelImage));
            loyaltyButtonEnabled = true;
        } else if (label.equals(saveAttachButton)) {
            saveAttachButton.setIcon(new ImageIcon(attachImage));
        }
        
    }
    
    /**
     * Mirrors enableButton with the inactive images and clears the matching click flags.
     */
    private void disableButton(JLabel label){
        
        if (label.equals(historyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", label.getWidth(), label.getHeight(), core.getLiteral("history"));
            historyButton.setIcon(new ImageIcon(labelImage));
            historyButtonEnabled = false;
        } else if (label.equals(loyaltyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", label.getWidth(), label.getHeight(), core.getLiteral("loyalty"));
            loyaltyButton.setIcon(new ImageIcon(labelImage));
            loyaltyButtonEnabled = false;
        } else if (label.equals(saveAttachButton)) {
            saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
        }
        
    }
    
    /**
     * The host can close the screen through abort, which leaves the same way as Cancel.
     */
    @Override
    public void abort() {

        exitScreen();
    }

    /**
     * Leaves without choosing a customer. It releases the log-off block and takes the shared
     * keyboard panel back out of mainPanel so that other screens can host it.
     */
    private void exitScreen(){
        
        core.setBlockAutoLogOff(false);
        if (posKeyboardPanel != null) {
            mainPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);
        core.showDefaultScreen();
    }
    
    /**
     * Maps a VAT code to its description, ignoring case. For example, with a record code "S" and
     * description "Standard", a code of "s" gives "Standard". An unknown code or missing records
     * give "".
     */
    private String getVatDescription(String vatCode) {

        String vatDescription = "";
        if (vatRecords != null) {
            int len = vatRecords.size();
            for (int i = 0; i < len; i++) {
                ValueAddedTax vat = (ValueAddedTax) vatRecords.get(i);
                if (vat.code.equalsIgnoreCase(vatCode)) {
                    vatDescription = vat.description;
                    break;
                }
            }
        }
        return vatDescription;

    }

    /**
     * Does the reverse of getVatDescription: maps a description to its code, ignoring case, and
     * gives "" on a miss.
     */
    private String getVatCode(String vatType) {

        String vatCode = "";
        if (vatRecords != null) {
            int len = vatRecords.size();
            for (int i = 0; i < len; i++) {
                ValueAddedTax vat = (ValueAddedTax) vatRecords.get(i);
                if (vat.description.equalsIgnoreCase(vatType)) {
                    vatCode = vat.code;
                    break;
                }
            }
        }
        return vatCode;

    }

    private ArrayList loadVatTypes() {
          
        ArrayList vatTypes = new ArrayList();
        // The blank first entry lets a customer have no VAT type, and getVatCode turns it back
        // into an empty code.
        vatTypes.add("");
        if (vatRecords != null && !vatRecords.isEmpty()) {
            int len = vatRecords.size();
            for (int i = 0; i < len; i++) {
                ValueAddedTax vat = (ValueAddedTax) vatRecords.get(i);
                vatTypes.add(vat.description);
            }
        }
        return vatTypes;
        
    }
    
    @Override
    public void displayScreen(){

    }

    @Override
    public void setSocketConnector(POSSocketConnector conn) {

    }

    @Override
    public void setLiteralsTable(Hashtable table) {
 // not used
    }

    /**
     * Polls every 200 ms until core reports a socket connection and a main module, then calls
     * startProcessing on this thread rather than on the Swing event thread.
     */
    public class ProcessThread extends Thread{

         public void run(){
            do{
                Thread process = new Thread();
                try{
                  // sleep is static, so this call pauses the ProcessThread itself. An interruption
                  // is reported to core and polling goes on.
                  process.sleep(200);
                }
                catch(InterruptedException ex){
                    core.raiseException(ex);
                }
            } while(!core.getSocketConnection() || (core.getPOSMainModule() == null));

             startProcessing();

         }
    }

    /**
     * Builds a new CustomerListPanel for every cell it draws. Drawing a selected row also switches
     * the buttons to select and edit, activates history and loyalty, and moves focus to the list,
     * so these button states follow the selection through rendering.
     */
    private class CustomerCellRenderer extends DefaultListCellRenderer {

        SelectCustomerViewCAGP program = null;

        CustomerCellRenderer(SelectCustomerViewCAGP program) {

            this.program = program;

        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

            CustomerFiltered customer = (CustomerFiltered) value;
            CustomerListPanel panel = new CustomerListPanel(customer, index, isSelected);
            if (isSelected) {
                searchButton.setVisible(false);
                selectButton.setVisible(true);                
                addNewButton.setVisible(false);
                editButton.setVisible(true);                
                enableButton(historyButton);               
                enableButton(loyaltyButton);
                customersList.requestFocusInWindow();
            }
            return panel;

        }
    }

    class Page1TabOrder extends FocusTraversalPolicy {

        /**
         * Finds the index of the given component. When it is not in page1TabOrder, the shared
         * tabNumber keeps its last value.
         */
        private void setTabNumber(Component comp) {

            for (int i = 0; i < page1TabOrder.length; i++) {
                if (page1TabOrder[i] != null && page1TabOrder[i].equals(comp)) {
                    tabNumber = i;
                    break;
                }
            }

        }

        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {

            setTabNumber(aComponent);
            // Moves forward with wrap-around, skipping null and disabled entries: from zip, index
            // 8, (8+1)%9 gives 0. For an existing customer the code field is disabled, so Tab
            // continues to the name at index 1.
            tabNumber = (tabNumber + 1) % page1TabOrder.length;
            Component next = page1TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (tabNumber + 1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
            Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            // Focuses and selects the text only when the runtime class name is exactly
            // javax.swing.JTextField. A subclass has a different name and is just returned.
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }         
            return page1TabOrder[tabNumber];

        }
        
        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {

            setTabNumber(aComponent);
            // Adding the length before subtracting keeps the index non-negative: from index 0,
            // (9+0-1)%9 gives 8.
            tabNumber = (page1TabOrder.length + tabNumber-1) % page1TabOrder.length;
            Component next = page1TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (page1TabOrder.length + tabNumber-1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
            Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }
               return page1TabOrder[tabNumber];

        }
        
        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return page1TabOrder[0];
        }

        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            return page1TabOrder[page1TabOrder.length - 1];
        }

        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            return page1TabOrder[0];
        }
        
    }
 
    /**
     * Applies the same traversal rules as Page1TabOrder to the seven components of page 2,
     * wrapping modulo 7.
     */
    class Page2TabOrder extends FocusTraversalPolicy {

        private void setTabNumber(Component comp) {

            for (int i = 0; i < page2TabOrder.length; i++) {
                if (page2TabOrder[i] != null && page2TabOrder[i].equals(comp)) {
                    tabNumber = i;
                    break;
                }
            }

        }

        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {

            setTabNumber(aComponent);
            tabNumber = (tabNumber + 1) % page2TabOrder.length;
            Component next = page2TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (tabNumber + 1) % page2TabOrder.length;
                next = page2TabOrder[tabNumber];
            }
            Component editor = page2TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }         
            return page2TabOrder[tabNumber];

        }
        
        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {

            setTabNumber(aComponent);
            tabNumber = (page2TabOrder.length + tabNumber-1) % page2TabOrder.length;
            Component next = page2TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (page2TabOrder.length + tabNumber-1) % page2TabOrder.length;
                next = page2TabOrder[tabNumber];
            }
            Component editor = page2TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent) editor).selectAll();
            }
               return page2TabOrder[tabNumber];

        }
        
        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return page2TabOrder[0];
        }

        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            return page2TabOrder[page2TabOrder.length - 1];
        }

        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            return page2TabOrder[0];
        }
        
    }

    /**
     * Draws one result row as a panel. Its width is 80% of the list panel minus 5, and its height
     * is a twelfth of the scroll height, so a 390-pixel scroll area gives 32-pixel rows. Each row
     * it creates also decides whether the scroll buttons are shown.
     */
    public class CustomerListPanel extends JPanel {

        CustomerFiltered customer = null;
        Color textColor = null;
        Color backgroundColor = null;

        public CustomerListPanel(CustomerFiltered customer, int row, boolean isSelected) {

            this.customer = customer;

            int panelWidth = (int) (customersListPanel.getWidth() * .8) - 5;
            int panelHeight = customersScroll.getHeight() / 12;
            
            if (isSelected) {
                textColor = core.getTextColor("CUSTOMER_ROW_SELECTED_TEXT");
                backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_SELECTED");                
            } else {
                // Row indices start at 0, so the first row and every other one after it use the
                // CUSTOMER_ROW_ODD colour.
                if ((row % 2) == 0) {
                    textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                    backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_ODD");
                } else {
                    textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                    backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_EVEN");
                }
            }

            this.setPreferredSize(new Dimension(panelWidth, panelHeight));
            this.setBackground(backgroundColor);
            this.setBorder(null);
            // Shows the scroll buttons when all rows together are taller than the viewport. For
            // example, 13 rows of 32 pixels make 416, which is more than 390.
            int listSize = customersList.getModel().getSize() * panelHeight;
            if (listSize > customersScroll.getHeight()) {
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            } else {
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }

        }

        @Override
        public void paint(Graphics g) {

            super.paint(g);

            Rectangle bounds = this.getBounds();
            double recHeight = bounds.height;
            float xPosition = 5;
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(textColor);
            g2.setFont(core.getFont("BoldDefault"));
            FontMetrics fm = g2.getFontMetrics();
            int textHeight = fm.getHeight();
            // Scales the baseline offset to the font: a 24-pixel font in a 32-pixel row gives
            // (32-24)/2+20*1 = 24.
            float fontFactor = textHeight / 24f;
            float yPosition = (float)((recHeight - textHeight) / 2f) + 20 * fontFactor;     

            // Inside paint, panelWidth is the outer screen field, not the constructor's local, so
            // columns fall at 25%, 50% and 80% of the screen width. Each value is cut to its
            // column minus 20 pixels: 180 pixels for each of the first three columns and 140 for
            // phone at width 800.
            String displayText = ScreenUtilities.getEllipsistext(customer.code, fm, (int)(panelWidth * .25) - 20);
            g2.drawString(displayText, xPosition, yPosition);    
            xPosition = (int)(panelWidth * .25);
            displayText = ScreenUtilities.getEllipsistext(customer.companyName, fm, (int)(panelWidth * .25) - 20);
            g2.drawString(displayText, xPosition, yPosition);   
            xPosition = (int)(panelWidth * .5);
            displayText = ScreenUtilities.getEllipsistext(customer.contactName, fm, (int)(panelWidth * .25) - 20);
            g2.drawString(displayText, xPosition, yPosition);     
            xPosition = (int)(panelWidth * .8);
            displayText = ScreenUtilities.getEllipsistext(customer.phone, fm, (int)(panelWidth * .2) - 20);
            g2.drawString(displayText, xPosition, yPosition);                 
         
        }           
 
    }
    
    
    // Builds the frame's main panel.
    private void initComponents() {

        // Uses null layouts throughout, so every child is placed with setBounds. The 560×430
        // bounds here are replaced by startProcessing.
        mainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(204, 204, 153));
        mainPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        mainPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        mainPanel.setLayout(null);
        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 560, 430);

    }
    /**
     * Holds the root panel of this screen. startProcessing adds it to the host panel, and the
     * layout methods clear and refill it.
     */
    public javax.swing.JPanel mainPanel;

}
