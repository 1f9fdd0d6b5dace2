package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.SelectCustomerViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.Customer;
import POSDataObjects.CustomerFiltered;
import POSDataObjects.Order;
import POSDataObjects.TaxCode;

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
import java.awt.event.KeyEvent;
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
import javax.swing.text.JTextComponent;

public class SelectCustomerViewGP  extends javax.swing.JFrame implements SelectCustomerViewBase {
    /**
     * Supplies the images, literals, colors, fonts, customer lookups and updates, access checks
     * and screen switching used throughout; set by initialize before any other method touches it.
     */
    TorleNorCore core = null;
    /**
     * Layout parameters read once in startProcessing for the keys Top, Left, Width and Height,
     * each a percentage of the main frame's size.
     */
    Hashtable parameters = null;
    /**
     * Panel owned by the core that hosts mainPanel; startProcessing positions it, and it is hidden
     * or shown as the screen opens, selects a customer or exits.
     */
    JPanel posSelectCustomerPanel = null;
    /**
     * Shared keyboard module and its panel, fetched from the core on each loadFields call; the
     * panel is re-added to mainPanel after every rebuild because the first display and
     * loadEditCustomerPanel clear mainPanel.
     */
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    JPanel customersPanel = null;
    JPanel customersListPanel = null;
    JPanel editCustomerPanel = null;
    /**
     * Page 1 of the edit form, holding code, name, phone, email, both addresses, city, state and
     * zip; page 2 holds company and account fields, and page 3 holds card on file and notes.
     * showPosition keeps exactly one of them visible, chosen by screenNumber.
     */
    JPanel editCustomerPagel = null;
    JPanel editCustomerPage2 = null;
    JPanel editCustomerPage3 = null;
    JPanel editButtonPanel = null;
    /**
     * Page-indicator dots; showPosition gives the dot matching screenNumber the currentPageImage
     * and the other two the otherPageImage.
     */
    JLabel dot1Label = null;
    JLabel dot2Label = null;
    JLabel dot3Label = null;
    JLabel previousLabel = null;
    JLabel nextLabel = null;
    Image currentPageImage = null;
    Image otherPageImage = null;
    /**
     * Active and inactive icons for the save/attach button and the card-on-file remove button,
     * loaded in loadEditCustomerPanel and reused by enableButton and disableButton.
     */
    Image attachImage = null;
    Image attachImageDisabled = null;
    Image cardOnFileClearImage = null;
    Image cardOnFileClearImageDisabled = null;
    EditTextGP customerSearchEditTextPanel = null;
    HintTextField searchField = null;
    /**
     * These JLabels act as buttons; whether a press does anything is decided by isEnabled checks
     * or by the two flags below, not by a button model.
     */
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
     * Click gates for history and loyalty, changed only by enableButton and disableButton together
     * with the matching active or inactive icon.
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
    DropDownGP custTaxableBox = null;
    DropDownGP custTaxCodeBox = null;
    EditTextGP custtBalanceFieldEditTextPanel = null;
    EditTextGP custBalanceFieldEditTextPanel = null;
    HintTextField custBalanceField = null; 
    EditTextGP cardOnFileEditTextPanel = null;
    HintTextField cardOnFileField = null; 
    JLabel cardOnFileClearButton = null;
    Color backColor = null;
    int panelWidth = 0;
    int panelHeight = 0;
    /**
     * Set true once startProcessing has placed mainPanel, and reported through isLoaded.
     */
    boolean isLoaded = false;
    /**
     * Mode flags read by loadFields and loadData to pick a branch. showScreen resets them;
     * searchCustomers, the add and edit buttons, saveCustomer and getLoyaltyBalance set them
     * before the next worker pass or rebuild.
     */
    boolean initialDisplay = true;
    boolean searchCustomers = false;
    boolean editCustomer = false;
    boolean addNewCustomer = false;
    boolean savingNewCustomer = false;    
    boolean attachCustomer = false;
    boolean loyaltyBalance = false;
    /**
     * When true, a search whose text splits into no pieces on the ? character does not auto-select
     * an exact code match; the other search branches do not read it.
     */
    boolean skipExactMatch = false;
    /**
     * CustomerFiltered rows shown in customersList. A list index is used directly as an index into
     * this vector, so the vector and the list data must be replaced together.
     */
    Vector customers = null;
    Vector transactions = null;
    JPanel listBorderPanel = null;
    JList customersList = null;
    JScrollPane customersScroll = null;
    /**
     * Full Customer record for the current choice, fetched from the core by code; null means no
     * choice and makes the edit form run in add mode.
     */
    Customer selectedCustomer = null;
    /**
     * Progress screen opened before each worker pass; loadData disposes it when its branch
     * finishes.
     */
    WorkingScreen working = null;
    /**
     * Focus orders for pages 1 and 2, filled at the end of loadEditCustomerPanel and read by
     * Page1TabOrder and Page2TabOrder.
     */
    Component[] page1TabOrder;
    Component[] page2TabOrder;
    /**
     * Index of the current entry in whichever tab-order array a policy is walking; both policies
     * share this one field.
     */
    int tabNumber = 0;
    /**
     * Code passed to showScreen; when it is non-empty it is placed in the search box on first
     * display, ahead of the current order's customer code.
     */
    String customerCode = "";  
    /**
     * Edit-form page on show, kept within 1..3 by the guards on the previous and next arrows.
     */
    int screenNumber = 1;
    /**
     * Root panel created in initComponents; startProcessing moves it into posSelectCustomerPanel,
     * and the load methods clear and rebuild it.
     */
    public JPanel mainPanel;
    
    /**
     * Builds mainPanel through initComponents. No core is set yet, so all real setup waits for
     * initialize.
     */
    public SelectCustomerViewGP() {
        initComponents();         
        pack();
    }
    
    public void output(String action) {
        
    }

    /**
     * Opens the screen for a new lookup. It blocks auto log-off, makes this the active view, hides
     * the menu tabs and resets to search mode with initialDisplay set. It also drops the previous
     * list so that loadData rebuilds it.
     */
    public void showScreen(String customerCode) {
        this.customerCode = customerCode;    
        core.resetLastAction();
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

        // The worker is started before the working screen is made visible, and programCanceled is
        // read only after setVisible returns.
        working = new WorkingScreen(null, true); 
        working.setProgram(this);
        working.setHtmlFilename("Working");
        
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();     
        working.setVisible(true);  
        if (working.programCanceled) {
            working.dispose();
        }
    }

    public int getModuleType() {
        return 8;        
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public Font getFontBold() {
        return null;
    }

    @Override
    public int getPanelWidth() {
        return 0;
    }

    @Override
    public Color getBackgroundColor() {
        return null;
    }

    @Override
    public Color getForegroundColor() {
        return null;
    }
    
    /**
     * Keeps the core and parameters, then hands layout to ProcessThread. isLoaded therefore stays
     * false until that thread has seen a socket connection and a main module.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Places the customer panel as percentages of the main frame size, defaulting to left 10, top
     * 10, width 60 and height 90. For example, a 1024x768 frame with the defaults gives x 102, y
     * 76, width 614 and height 691, because integer division drops the fractions. A non-numeric
     * parameter makes Integer.valueOf throw.
     */
    private void startProcessing() {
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
            pageHeight = "90";
        }
        
        JFrame posMainFrame = core.getPOSMainFrame();        
        Dimension screenSize = posMainFrame.getSize();                

        int paneX = ((screenSize.width * Integer.valueOf(pageLeft)) / 100);
        int paneY = ((screenSize.height * Integer.valueOf(pageTop)) / 100);
        int paneWidth = ((screenSize.width * Integer.valueOf(pageWidth)) / 100);
        int paneHeight = ((screenSize.height * Integer.valueOf(pageHeight)) / 100);

        posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
        posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        
        backColor = core.getBackgroundColor("CUSTOMER_SCREEN_BACKGROUND");
        mainPanel.setBackground(backColor);        
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);
        // mainPanel is attached, but the host panel stays hidden until loadFields has built
        // content into it.
        posSelectCustomerPanel.add(mainPanel); 
        posSelectCustomerPanel.setVisible(false); 
        // The loaded flag is set before the module registers itself with the core.
        isLoaded = true;
        core.setPOSSelectCustomerModule(this);
    }
  
    /**
     * Rebuilds the visible content for the current mode. Initial display or search mode builds the
     * customer list with the keypad shown, and add or edit builds the form with the keypad hidden.
     * With no mode flag set and a customer still chosen, the list is rebuilt in search mode.
     * Content height is the main panel height minus the keyboard height, so the keyboard fits
     * underneath.
     */
    private void loadFields() {
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();
        
        if (initialDisplay || searchCustomers) {
            // Only the first build clears mainPanel; later searches hide the old panels inside
            // loadCustomersPanel instead.
            if (initialDisplay) {
                mainPanel.removeAll();
            }
            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
            if (searchCustomers) {
                searchField.setText("");
                searchField.requestFocusInWindow();
            }
            
            displayKeyboard(true, true);
        } else if (editCustomer || addNewCustomer) {
            loadEditCustomerPanel(panelHeight - posKeyboardPanel.getHeight());
            
            displayKeyboard(true, false);
            
            // In add mode the new code starts as the search text, so a search that found nothing
            // can become the new code. The attach button looks active only when that text is
            // non-empty.
            if (addNewCustomer) {
                String custCode = this.searchField.getText().trim();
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
                custCompanyField.requestFocusInWindow();
                custCompanyField.selectAll();
            }
        } else { // Just returned from another screen so go back to the selected customer
            // With no customer chosen nothing is rebuilt here, and the panel is only revalidated
            // and shown again.
            if (selectedCustomer != null) {
                searchCustomers = true;            
                loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
                displayKeyboard(true, false);
            }
        }        
         
        // Revalidate and repaint are needed because components were added to null-layout panels
        // after the host was last laid out.
        posSelectCustomerPanel.revalidate();
        posSelectCustomerPanel.repaint();        
        posSelectCustomerPanel.setVisible(true);        
    }
    
    /**
     * Shows or hides the shared keyboard, but only once the keyboard module reports that it is
     * loaded. When shown, the keypad part follows showKeyPad and the panel is centred at the
     * bottom of mainPanel. For example, a 1000-wide main panel and a 700-wide keyboard put it at x
     * 150, with y equal to the panel height minus the keyboard height.
     */
    private void displayKeyboard(boolean display, boolean showKeyPad) {
        if (posKeyboardModule != null && posKeyboardModule.isLoaded()) {         
            if (display) {       
                posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
                posKeyboardModule.showKeyPad(showKeyPad);
                if (posKeyboardPanel != null) {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    posKeyboardPanel.setBounds((panelWidth - keyboardWidth)/2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    // Re-adding makes the keyboard a child of mainPanel again after a rebuild has
                    // removed everything; Swing moves a component that already has a parent rather
                    // than duplicating it.
                    mainPanel.add(posKeyboardPanel);
                }         
            } else {
                  posKeyboardPanel.setVisible(false);  
            }
        }
    }
    
    /**
     * Builds the search bar and action buttons and, in search mode, the header, list and scroll
     * area. The parameter shadows the panelHeight field, so vertical layout here uses the height
     * left above the keyboard, while widths use the full panel width. Earlier list and edit panels
     * are hidden rather than removed.
     */
    private void loadCustomersPanel(int panelHeight) {
        if (editCustomerPanel != null) {
            editCustomerPanel.setVisible(false);
        }
        
        if (customersListPanel != null) {
            customersListPanel.setVisible(false);
        }
        
        if (customersPanel != null) {
            customersPanel.setVisible(false);
        }

        // Base unit for sizes, equal to 2% of the panel width. A width of 1000 gives lineHeight
        // 20, so the scroll and action buttons are 40 high and 100 or 125 wide.
        int lineHeight = (int)(panelWidth * 0.02);

        JPanel bottomBorderPanel = new JPanel();
        // Scroll-down sits two button widths plus 40 pixels from the right edge, and scroll-up one
        // width plus 20; a width of 1000 gives x 760 and x 880.
        int xOffset = panelWidth - (panelWidth/10)*2 - 40;
        
        scrollDownButton = new JLabel();
        bottomBorderPanel.add(scrollDownButton);                
        Image scrollDownImage = (Image) core.getGraphicImage("ScrollDown", (panelWidth/10), (int)(lineHeight * 2), "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        // Both scroll buttons start hidden; CustomerListPanel shows them once the rows together
        // are taller than the scroll area.
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(xOffset, (int)(lineHeight * 0.5), (panelWidth/10), lineHeight *2);                 
        scrollDownButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Pages down by asking the list to reveal a small rectangle just past the visible
                // bottom. A view at y 0 with height 400 and lineHeight 20 targets y 430, which
                // pulls the next rows into view.
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                customersList.scrollRectToVisible(new java.awt.Rectangle(0, (bottom + lineHeight + 10), 10, 10));                    
            }
        });                         

        xOffset = panelWidth - (panelWidth/10) - 20;

        scrollUpButton = new JLabel();
        bottomBorderPanel.add(scrollUpButton);                
        Image scrollUpImage = (Image) core.getGraphicImage("ScrollUp", (panelWidth/10), (int)(lineHeight * 2), "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));                 
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(xOffset, (int)(lineHeight * 0.5), (panelWidth/10), lineHeight * 2);
        scrollUpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // Mirror of scroll-down: a view top of 300 with lineHeight 20 targets y 270, so
                // the rows above come into view.
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                customersList.scrollRectToVisible(new java.awt.Rectangle(0, (top - lineHeight - 10), 10, 5));                    
            }
        }); 
            
        // The search box is created once and kept across rebuilds, so its Enter listener is
        // registered a single time. Enter clears any chosen customer and runs a search with
        // skipExact set to true.
        if (customerSearchEditTextPanel == null) {
            customerSearchEditTextPanel = new EditTextGP(core, (int)(panelWidth * 0.38), (int)(lineHeight * 2.5), "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("Search Text"), core.getLiteral("search text"), false, "POSBackground", 
                "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
            searchField = customerSearchEditTextPanel.getEditField();           
            searchField.addKeyListener(new java.awt.event.KeyAdapter() {
                @Override 
                public void keyPressed(java.awt.event.KeyEvent ke) {                         
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                        selectedCustomer = null;
                        searchCustomers(true);
                    }
                }
            });
        }
        customerSearchEditTextPanel.setBounds(15, (int)(lineHeight * 2.5), (int)(panelWidth * 0.38), (int)(lineHeight * 2.5));
        bottomBorderPanel.add(customerSearchEditTextPanel);
        searchField = customerSearchEditTextPanel.getEditField();
        // Clearing the search text also drops the list selection and restores the search-mode
        // buttons: Search and Add New visible, Select and Edit hidden, and History and Loyalty
        // inactive.
        customerSearchEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(java.awt.event.MouseEvent evt) {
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
        // Search and Select share one position, as do Add New and Edit. The cell renderer swaps
        // them when a row is drawn selected, and the clear key swaps them back.
        searchButton = new JLabel();
        bottomBorderPanel.add(searchButton);  
        Image searchImage = (Image) core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("search"));
        searchButton.setIcon(new ImageIcon(searchImage)); 
        searchButton.setBounds((int)(panelWidth * 0.42), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        searchButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) {    
                selectedCustomer = null;
                searchCustomers(true);
            }
        });           
        searchButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override 
            public void keyPressed(java.awt.event.KeyEvent ke) {                        
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectedCustomer = null;
                    searchCustomers(true);
                } 
            }
        });     
        
        selectButton = new JLabel();
        bottomBorderPanel.add(selectButton);  
        Image selectImage = (Image) core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("select"));
        selectButton.setIcon(new ImageIcon(selectImage)); 
        selectButton.setVisible(false);        
        selectButton.setBounds((int)(panelWidth * 0.42), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        selectButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) {   
                // The pressed row is resolved to a full Customer by code through the core before
                // customerSelected hands it on; with no selection nothing happens.
                if (selectButton.isEnabled()) {                    
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {  
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        customerSelected();
                    }
                }
            }
        });           
  
        addNewButton = new JLabel();
        bottomBorderPanel.add(addNewButton);                
        Image addNewImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("add new"));
        addNewButton.setIcon(new ImageIcon(addNewImage));
        addNewButton.setBounds((int)(panelWidth * 0.565), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        addNewButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {  
                // Add New turns off search mode and initial display, sets addNewCustomer and
                // clears the chosen customer. loadFields then takes the add branch, and the form
                // is titled Add Customer.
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
        
        // Whether adding is allowed comes from the core's access check with this flag; a disabled
        // label ignores presses through the isEnabled test above.
        if (core.hasAccess(562949953421312L, false, false)) {
            addNewButton.setEnabled(true);
        } else {
            addNewButton.setEnabled(false);
        }
        
        editButton = new JLabel();
        bottomBorderPanel.add(editButton);                
        Image editImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("edit"));
        editButton.setIcon(new ImageIcon(editImage));
        editButton.setVisible(false);        
        editButton.setBounds((int)(panelWidth * 0.565), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        editButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) { 
                if (editButton.isEnabled()) { 
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        // Editing needs its own access flag. editCustomer is true only while
                        // loadFields runs, so loadFields takes the edit branch once; the flag is
                        // then cleared while the form stays on screen.
                        if (core.hasAccess(2097152L)) {
                            searchCustomers = false;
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
        
        historyButton = new JLabel();
        bottomBorderPanel.add(historyButton);     
        Image historyImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("history"));
        historyButton.setIcon(new ImageIcon(historyImage)); 
        historyButton.setBounds((int)(panelWidth * 0.71), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        historyButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) { 
                // History acts only after a row has been drawn selected, which sets
                // historyButtonEnabled; it then opens the core's history screen for that row's
                // customer.
                if (historyButtonEnabled) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                        getCustomerHistory();
                    }
                }
            }
        });       
        
        loyaltyButton = new JLabel();
        bottomBorderPanel.add(loyaltyButton);     
        Image loyaltyImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int)(panelWidth * 0.125), (int)(lineHeight * 2), core.getLiteral("loyalty"));
        loyaltyButton.setIcon(new ImageIcon(loyaltyImage)); 
        loyaltyButton.setBounds((int)(panelWidth * 0.855), lineHeight * 3, (int)(panelWidth * 0.125), lineHeight * 2);           
        loyaltyButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) { 
                // The loyalty press only starts a worker pass; loadData reads the list selection
                // again to find the customer code.
                if (loyaltyButtonEnabled) {
                    int selectedIndex = customersList.getSelectedIndex();
                    if (selectedIndex != -1) {
                        getLoyaltyBalance();
                    }
                }
            }
        });   
        
        // The list, header and bottom bar are attached only in search mode. Outside it, the
        // buttons built above are created but not added to any visible panel.
        if (searchCustomers) {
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
            // The header is 9% of the list-area height, and its labels sit near the bottom at
            // header height minus two line heights minus 5. A height of 500 with lineHeight 20
            // gives a 45-high header and a label offset of 0.
            topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight * 0.09));
            topBorderPanel.setVisible(true); 
            
            int topOffset = (int)(topBorderPanel.getHeight()) - (lineHeight * 2) - 5;
            
            JLabel label = new JLabel();
            topBorderPanel.add(label);  
            Image labelImage = (Image) core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * 0.2), (int)(lineHeight * 2), core.getLiteral("Customer"));
            label.setIcon(new ImageIcon(labelImage)); 
            label.setBounds((int)(panelWidth * 0.025), topOffset, (int)(panelWidth * 0.2), lineHeight * 2);   
            
            label = new JLabel();
            topBorderPanel.add(label);  
            labelImage = (Image) core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * 0.2), (int)(lineHeight * 2), core.getLiteral("Company Name"));
            label.setIcon(new ImageIcon(labelImage)); 
            label.setBounds((int)(panelWidth * 0.25), topOffset, (int)(panelWidth * 0.2), lineHeight * 2); 
            
            label = new JLabel();
            topBorderPanel.add(label);  
            labelImage = (Image) core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * 0.2), (int)(lineHeight * 2), core.getLiteral("Contact / Last, First"));
            label.setIcon(new ImageIcon(labelImage)); 
            label.setBounds((int)(panelWidth * 0.5), topOffset, (int)(panelWidth * 0.2), lineHeight * 2); 
            
            label = new JLabel();
            topBorderPanel.add(label);  
            labelImage = (Image) core.getGraphicImage("CUSTOMER_HEADER_TEXT", (int)(panelWidth * 0.2), (int)(lineHeight * 2), core.getLiteral("Phone"));
            label.setIcon(new ImageIcon(labelImage)); 
            label.setBounds((int)(panelWidth * 0.8), topOffset, (int)(panelWidth * 0.2), lineHeight * 2); 
            
            customersListPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setVisible(true); 
            bottomBorderPanel.setBackground(backColor);
            // The bottom bar starts at 75% of the list-area height and is 17.5% of the width tall;
            // a height of 500 and a width of 1000 make it span y 375 to 550.
            bottomBorderPanel.setBounds(0, (int)(panelHeight * 0.75), panelWidth, (int)(panelWidth * 0.175));
                 
            listBorderPanel = new JPanel();                   
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBorder(null);
            // The list area starts below the header and takes 65% of the height, so with a 9%
            // header it ends at 74%, just above the bottom bar.
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int)(panelHeight * 0.65));

            customersList = new JList();
            // Placed at NORTH so the list keeps its preferred height inside the viewport. The
            // vertical scrollbar is turned off below, and the scroll buttons move the view
            // instead.
            listBorderPanel.add(customersList, BorderLayout.NORTH);                  
            customersList.setBorder(null);       
            customersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The renderer builds one CustomerListPanel per row and, when a row is drawn selected,
            // switches the buttons to select mode.
            customersList.setCellRenderer(new CustomerCellRenderer(this));
            customersList.addKeyListener(new java.awt.event.KeyAdapter() {
                @Override 
                public void keyPressed(java.awt.event.KeyEvent ke) {    
                    // Enter in the list does the same as pressing Select.
                    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                        if (selectButton.isEnabled()) {
                            int selectedIndex = customersList.getSelectedIndex();
                            if (selectedIndex != -1) {  
                                CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
                                selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                                customerSelected();
                            }
                        }
                    }
                }                     
            });             
               
            customersScroll = new JScrollPane(listBorderPanel);
            customersScroll.setBorder(null);
            customersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int)(panelHeight * 0.65));
            customersListPanel.add(customersScroll);                
            
            // A single result is chosen at once and selected in the list. With several rows, the
            // row whose code equals the chosen customer's code is selected again; if none matches,
            // nothing is selected.
            if (customers != null) {
                customersList.removeAll();
                customersList.setListData(customers);
                
                int len = customers.size();  
                if (len == 1) {                
                    CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(0);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customersList.setSelectedIndex(0);
                } else {         
                    for (int i = 0; i < len; i++) {
                        CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);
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
     * Builds the three-page add/edit form for selectedCustomer, or an empty form when it is null,
     * with all sizes derived from the panel width and the passed height. For example, width 1000
     * and height 600 give a 300-high button area, 250 by 50 fields, a 75-high header and an
     * 83-pixel side margin. The pages are then 834 by 225, with columns at 0, 291 and 582 and rows
     * at 0, 82 and 164.
     */
    private void loadEditCustomerPanel(int panelHeight) {
        ScreenUtilities utilities = new ScreenUtilities();

        screenNumber = 1;
        // Removing everything also removes the list panel and the keyboard; loadFields adds the
        // keyboard back after this method returns.
        mainPanel.removeAll();  
        Color labelTextColor = core.getTextColor("EditText");  
        int buttonPanelHeight = panelHeight/2;
        
        int editWidth = panelWidth/4;
        int editHeight = (panelHeight - buttonPanelHeight)/6;
        int headerHeight = (int)(editHeight * 1.5);  
        int offsetWidth = editWidth / 3;
        int editPanelWidth = panelWidth - (offsetWidth * 2);  
        int editPanelHeight = (panelHeight - headerHeight - buttonPanelHeight);
        int padWidth = offsetWidth / 2;
        int padHeight = (editHeight / 3) * 2;
        int notesEditWidth = editWidth * 3;
        
        int column1Offset = 0;
        int column2Offset = padWidth + editWidth;
        int column3Offset = (padWidth * 2) + (editWidth * 2);
        
        int row1Offset = 0;
        int row2Offset = editHeight + padHeight;
        int row3Offset = (padHeight * 2) + (editHeight * 2);
        
        // Dots sit half a row gap down the button panel. With the example sizes the dots are 20
        // wide at x 450, 490 and 530, and Cancel and Attach are 166 wide at x 41 and 793, y 225.
        int dotRowOffset = padHeight/2;
        
        int buttonWidth = (editWidth / 3) * 2;
        int buttonRowOffset = buttonPanelHeight - ((editHeight / 2)*3);
        int buttonLeftOffset = padWidth;
        int buttonRightOffset = panelWidth - buttonWidth - padWidth;
        
        // Page arrows fill half the side margin and are twice as tall as they are wide. In the
        // example they are 41 by 82, the left at x 21 and the right at x 936, both centred on the
        // page height.
        int navigateIconWidth = (offsetWidth/2); 
        int navigateIconHeight = (navigateIconWidth*2); 
        int leftNavOffset = (offsetWidth - navigateIconWidth)/2;
        int rightNavOffset = (offsetWidth + (column3Offset + editWidth)) + leftNavOffset;

        int dotIconWidth = (padWidth/2); 
        int centerDotOffset = (panelWidth - dotIconWidth)/2;
        int leftDotOffset = centerDotOffset - (padWidth/2) - dotIconWidth;
        int rightDotOffset = centerDotOffset + (padWidth/2) + dotIconWidth;
        
        Image previousImage = core.getGraphicImage("PrevPage", navigateIconWidth, navigateIconHeight, "");
        Image nextImage = core.getGraphicImage("NextPage", navigateIconWidth, navigateIconHeight, "");
        currentPageImage = core.getGraphicImage("CurrentPage", dotIconWidth, dotIconWidth, "");
        otherPageImage = core.getGraphicImage("OtherPage", dotIconWidth, dotIconWidth, "");
        
        // All three pages share the same bounds inside editCustomerPanel; only page 1 starts
        // visible, and showPosition swaps them. Page 3 gets no custom focus policy.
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
        editCustomerPagel.setBounds(offsetWidth, headerHeight, editPanelWidth, (editPanelHeight));
        editCustomerPagel.setFocusTraversalPolicy(new Page1TabOrder());
        editCustomerPagel.setLayout(null);   
        
        editCustomerPage2 = new JPanel();
        editCustomerPanel.add(editCustomerPage2);
        editCustomerPage2.setBackground(backColor);
        editCustomerPage2.setVisible(false);
        editCustomerPage2.setBounds(offsetWidth, headerHeight, editPanelWidth, (editPanelHeight));
        editCustomerPage2.setFocusTraversalPolicy(new Page2TabOrder());
        editCustomerPage2.setLayout(null); 
        
        editCustomerPage3 = new JPanel();
        editCustomerPanel.add(editCustomerPage3);
        editCustomerPage3.setBackground(backColor);
        editCustomerPage3.setVisible(false);
        editCustomerPage3.setBounds(offsetWidth, headerHeight, editPanelWidth, (editPanelHeight));
        editCustomerPage3.setLayout(null);  
                    
        editButtonPanel = new JPanel();
        editCustomerPanel.add(editButtonPanel);
        editButtonPanel.setBackground(backColor);
        editButtonPanel.setVisible(true);
        editButtonPanel.setBounds(0, headerHeight + (editPanelHeight), panelWidth, buttonPanelHeight);
        editButtonPanel.setLayout(null);  
        
        previousLabel = new JLabel();
        previousLabel.setIcon(new ImageIcon(previousImage));
        previousLabel.setVisible(false);
        previousLabel.setBounds(leftNavOffset, headerHeight + ((editPanelHeight - navigateIconHeight)/2), navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(previousLabel);
        // The arrows keep screenNumber within 1..3: previous acts only above 1, next only below 3.
        previousLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (screenNumber > 1) {
                    showPreviousScreen();
                }
            }
        });
        
        nextLabel = new JLabel();
        nextLabel.setIcon(new ImageIcon(nextImage));
        nextLabel.setVisible(true);
        nextLabel.setBounds(rightNavOffset, headerHeight + ((editPanelHeight  - navigateIconHeight)/2), navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(nextLabel);
        nextLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (screenNumber < 3) {
                    showNextScreen();
                }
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

        // The heading tells add from edit by whether a customer is chosen.
        if (selectedCustomer != null) {
            headinglabel.setText(core.getLiteral("Edit Customer"));
        } else {
            headinglabel.setText(core.getLiteral("Add Customer"));
        }
        headinglabel.setHorizontalAlignment(JLabel.CENTER);
        headinglabel.setVerticalAlignment(JLabel.CENTER);      
        headinglabel.setFont(fontBold);
        headinglabel.setBackground(backColor);
        headinglabel.setForeground(labelTextColor);
        // Centres the bold heading vertically; a 75-high header and a 20-high font line place it
        // at y 27.
        headinglabel.setBounds(0, (headerHeight - boldLineHeight)/2, panelWidth, boldLineHeight);
        topBorderPanel.add(headinglabel);         
        
        // Field panels are created on first use and kept for later forms, while their text is
        // reset on each build, and each is placed on its page by column and row offset. Page 1
        // reads row by row as code, name, phone; email, address, address 2; city, state, zip.
        if (custCodeFieldEditTextPanel == null) {
            custCodeFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("Customer Code"), core.getLiteral("customer code (req'd)"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custCodeFieldEditTextPanel.setBounds(column1Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custCodeFieldEditTextPanel);
        custCodeField = custCodeFieldEditTextPanel.getEditField();                    
        custCodeField.setEnabled(true);
        custCodeField.setText("");
        
        custCodeFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custCodeField.setText("");
                custCodeField.requestFocusInWindow();
                disableButton(saveAttachButton);                
            }
        });     
           
        // An existing customer's code cannot be changed, so the field is shown grey and is neither
        // editable nor focusable. Adding keeps it fully editable.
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
        custCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                // On Enter, text that starts with %, or that both starts with ; and ends with ?,
                // loses its first and last characters, so ;12345? becomes 12345. Focus then moves
                // to the company field.
                if (evt.getKeyChar() == '\n') {
                    String custCodeText = custCodeField.getText().trim();
                    if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                        custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                        custCodeField.setText(custCodeText);
                    }
                    custCompanyField.requestFocusInWindow();
                }

                // After every key release, the attach button's look follows whether the code is
                // non-empty.
                if (!custCodeField.getText().isEmpty()) {
                    saveAttachButton.setIcon(new ImageIcon(attachImage));
                    enableButton(saveAttachButton);
                } else {
                    saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
                    disableButton(saveAttachButton);                    
                }
            }
        }); 
        
        custCodeField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                // Leaving the field applies the same first-and-last-character stripping, so text
                // entered without pressing Enter is cleaned too.
                String custCodeText = custCodeField.getText().trim();
                if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                    custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                    custCodeField.setText(custCodeText);
                }
            }
        });
            
        // Page 2 reads row by row as company, fax, taxable; credit limit, discount, tax code;
        // balance, price level, type.
        if (custCompanyFieldEditTextPanel == null) {
            custCompanyFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("company"), core.getLiteral("company"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custCompanyFieldEditTextPanel.setBounds(column1Offset, row1Offset, editWidth, editHeight);
        editCustomerPage2.add(custCompanyFieldEditTextPanel);
        custCompanyField = custCompanyFieldEditTextPanel.getEditField();              
        custCompanyField.setText("");
        
        custCompanyFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custCompanyField.setText("");
                custCompanyField.requestFocusInWindow();  
            }
        });           
        
        if (selectedCustomer != null) {
            custCompanyField.setText(selectedCustomer.companyName);
        }  

        if (custNameFieldEditTextPanel == null) {
            custNameFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("name"), core.getLiteral("name"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custNameFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custNameFieldEditTextPanel);
        custNameField = custNameFieldEditTextPanel.getEditField();                      
        custNameField.setText("");

        custNameFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custNameField.setText("");
                custNameField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            // The name is shown as first, middle and last joined with single spaces; saveCustomer
            // splits it back on spaces.
            custNameField.setText(selectedCustomer.first + " " + selectedCustomer.middle + " " + selectedCustomer.last); 
        }  

        if (custAddress1FieldEditTextPanel == null) {
            custAddress1FieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("address"), core.getLiteral("address"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custAddress1FieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custAddress1FieldEditTextPanel);
        custAddress1Field = custAddress1FieldEditTextPanel.getEditField();                    
        custAddress1Field.setText("");

        custAddress1FieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custAddress1Field.setText("");
                custAddress1Field.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custAddress1Field.setText(selectedCustomer.address1);
        }  

        if (custAddress2FieldEditTextPanel == null) {
            custAddress2FieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("address 2"), core.getLiteral("address 2"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custAddress2FieldEditTextPanel.setBounds(column3Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custAddress2FieldEditTextPanel);
        custAddress2Field = custAddress2FieldEditTextPanel.getEditField();                     
        custAddress2Field.setText("");

        custAddress2FieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custAddress2Field.setText("");
                custAddress2Field.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custAddress2Field.setText(selectedCustomer.address2);
        }     
                
        if (custCityFieldEditTextPanel == null) {
            custCityFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("city"), core.getLiteral("city"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custCityFieldEditTextPanel.setBounds(column1Offset, row3Offset, editWidth, editHeight);
        editCustomerPagel.add(custCityFieldEditTextPanel);
        custCityField = custCityFieldEditTextPanel.getEditField();
        custCityField.setText("");

        custCityFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custCityField.setText("");
                custCityField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custCityField.setText(selectedCustomer.city);
        }   
            
        if (custStateFieldEditTextPanel == null) {
            custStateFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("state"), core.getLiteral("state"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custStateFieldEditTextPanel.setBounds(column2Offset, row3Offset, editWidth, editHeight);
        editCustomerPagel.add(custStateFieldEditTextPanel);
        custStateField = custStateFieldEditTextPanel.getEditField();
        custStateField.setText("");

        custStateFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custStateField.setText("");
                custStateField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custStateField.setText(selectedCustomer.state);
        }   
            
        if (custZipFieldEditTextPanel == null) {
            custZipFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("zip"), core.getLiteral("zip"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custZipFieldEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight);
        editCustomerPagel.add(custZipFieldEditTextPanel);
        custZipField = custZipFieldEditTextPanel.getEditField();                  
        custZipField.setText("");

        custZipFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custZipField.setText("");
                custZipField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custZipField.setText(selectedCustomer.zip);
        }  

        if (custEmailFieldEditTextPanel == null) {
            custEmailFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("email"), core.getLiteral("email"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custEmailFieldEditTextPanel.setBounds(column1Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custEmailFieldEditTextPanel);
        custEmailField = custEmailFieldEditTextPanel.getEditField();                    
        custEmailField.setText("");

        custEmailFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custEmailField.setText("");
                custEmailField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custEmailField.setText(selectedCustomer.email);
        }  

        if (custPhoneFieldEditTextPanel == null) {
            custPhoneFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("phone"), core.getLiteral("phone"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custPhoneFieldEditTextPanel.setBounds(column3Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custPhoneFieldEditTextPanel);
        custPhoneField = custPhoneFieldEditTextPanel.getEditField();                   
        custPhoneField.setText("");

        custPhoneFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custPhoneField.setText("");
                custPhoneField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custPhoneField.setText(selectedCustomer.phone);
        }  

        if (custFaxFieldEditTextPanel == null) {
            custFaxFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("fax"), core.getLiteral("fax"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custFaxFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight);
        editCustomerPage2.add(custFaxFieldEditTextPanel);
        custFaxField = custFaxFieldEditTextPanel.getEditField();             
        custFaxField.setText("");

        custFaxFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custFaxField.setText("");
                custFaxField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custFaxField.setText(selectedCustomer.fax);
        }  
           
        if (custDiscountFieldEditTextPanel == null) {
            custDiscountFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("discount"), core.getLiteral("discount"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custDiscountFieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight);
        editCustomerPage2.add(custDiscountFieldEditTextPanel);
        custDiscountField = custDiscountFieldEditTextPanel.getEditField();          
        custDiscountField.setText("");

        custDiscountFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custDiscountField.setText("");
                custDiscountField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            // Discount is stored as a fraction and shown as a percentage, so 0.15 shows as 15.0.
            custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent * 100.0));
        }  
  
        // Two decimals with a leading minus for negatives: 1500 shows as 1500.00 and -12.5 as
        // -12.50.
        DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");
 
        if (custCreditLimitFieldEditTextPanel == null) {
            custCreditLimitFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("credit limit"), core.getLiteral("credit limit"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custCreditLimitFieldEditTextPanel.setBounds(column1Offset, row2Offset, editWidth, editHeight);
        editCustomerPage2.add(custCreditLimitFieldEditTextPanel);
        custCreditLimitField = custCreditLimitFieldEditTextPanel.getEditField();                   
        custCreditLimitField.setText("");

        custCreditLimitFieldEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                custCreditLimitField.setText("");
                custCreditLimitField.requestFocusInWindow();  
            }
        });           
            
        if (selectedCustomer != null) {
            custCreditLimitField.setText(numberFormat.format(selectedCustomer.creditLimit));
        }  
                  
        if (custBalanceFieldEditTextPanel == null) {
            custBalanceFieldEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("balance"), core.getLiteral("balance"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custBalanceFieldEditTextPanel.setBounds(column1Offset, row3Offset, editWidth, editHeight);
        editCustomerPage2.add(custBalanceFieldEditTextPanel);
        custBalanceField = custBalanceFieldEditTextPanel.getEditField();         
        custBalanceField.setText("");
        // Balance is display-only: it is not editable, and its clear key is hidden and disabled.
        custBalanceField.setEditable(false);
        custBalanceFieldEditTextPanel.clearKey.setEnabled(false); 
        custBalanceFieldEditTextPanel.clearKey.setVisible(false); 
          
        if (selectedCustomer != null) {
            custBalanceField.setText(numberFormat.format(selectedCustomer.balance));
        }  
        
        // The card-on-file row is built only when the core uses stored credentials and
        // cardOnFileField has not been created yet.
        if (core.usingTriPOSCredsOnFile() && cardOnFileField == null) {
            if (cardOnFileEditTextPanel == null) {
                cardOnFileEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                    "EDIT_TEXT_UNDERLINE", core.getLiteral("card on file"), core.getLiteral(""), false, "POSBackground", "EditText", 
                    "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
            } 
            cardOnFileEditTextPanel.setBounds(padWidth, row1Offset, editWidth, editHeight);
            editCustomerPage3.add(cardOnFileEditTextPanel);
            cardOnFileField = cardOnFileEditTextPanel.getEditField();      
            cardOnFileField.setEnabled(false);
            if (selectedCustomer != null && selectedCustomer.extendedData != null && !selectedCustomer.extendedData.isEmpty()) {
                // Shows the stored account number with each X turned into *, followed by expiry
                // month and year joined by a slash; an account value of XXXX1234 becomes ****1234.
                String cardLast4 = Utility.getElement("AcctNumber", selectedCustomer.extendedData);
                if (!cardLast4.isEmpty()){
                    cardLast4 = cardLast4.replace("X", "*");
                }
                String expiryMonth = Utility.getElement("ExpiryMonth", selectedCustomer.extendedData);
                String expiryYear = Utility.getElement("ExpiryYear", selectedCustomer.extendedData);
                cardOnFileField.setText(cardLast4 + " " + expiryMonth + "/" + expiryYear); 
            } else {
                cardOnFileField.setText("");
            }     
            
            cardOnFileClearButton = new JLabel();
            editCustomerPage3.add(cardOnFileClearButton);                
            cardOnFileClearImage = (Image) core.getGraphicImage("CLEAR_CARD_ON_FILE_BUTTON", buttonWidth, editHeight, core.getLiteral("remove"));
            cardOnFileClearImageDisabled = (Image) core.getGraphicImage("CLEAR_CARD_ON_FILE_BUTTON_INACTIVE", buttonWidth, editHeight, core.getLiteral("remove"));
            cardOnFileClearButton.setIcon(new ImageIcon(cardOnFileClearImageDisabled));
            cardOnFileClearButton.setBackground(Color.MAGENTA);
            cardOnFileClearButton.setBounds(column2Offset + padWidth, row1Offset, buttonWidth, editHeight);
            
            // The remove button gets its active icon whenever the customer has any extendedData
            // string, even an empty one.
            if (selectedCustomer != null && selectedCustomer.extendedData != null) {
                enableButton(cardOnFileClearButton);
            }
            cardOnFileClearButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override 
                public void mousePressed(MouseEvent e) { 
                    // Removing first clears extendedData and networkId on the in-memory customer,
                    // then asks the core to clear the stored data using the **CLEAR** marker; the
                    // field text is cleared only if that call reports success.
                    selectedCustomer.extendedData = "";
                    selectedCustomer.networkId = "";
                    boolean success = core.updateCustomerExtended(selectedCustomer.code, "**CLEAR**", "");
                    if (success) {
                        cardOnFileField.setText("");
                    }
                }
            });     
        } 

        // Notes fill page 3. When credentials on file are used, they start one row lower and are
        // one row plus a gap shorter, leaving room for the card row. The extra true argument makes
        // the panel provide a text area, read through getTextArea.
        if (custNoteFieldEditTextPanel == null) {
            if (core.usingTriPOSCredsOnFile()) {
                custNoteFieldEditTextPanel = new EditTextGP(core, notesEditWidth, editPanelHeight-(editHeight + padHeight), "ClearKey", 
                    "EDIT_TEXT_UNDERLINE", core.getLiteral("notes"), core.getLiteral("notes"), false, true, "POSBackground", "EditText", 
                    "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");    
                custNoteFieldEditTextPanel.setBounds(padWidth, editHeight + padHeight, notesEditWidth, editPanelHeight-(editHeight + padHeight));
            } else {
                custNoteFieldEditTextPanel = new EditTextGP(core, notesEditWidth, editPanelHeight, "ClearKey", 
                    "EDIT_TEXT_UNDERLINE", core.getLiteral("notes"), core.getLiteral("notes"), false, true, "POSBackground", "EditText", 
                    "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");    
                custNoteFieldEditTextPanel.setBounds(padWidth, 0, notesEditWidth, editPanelHeight);
            }
        } 
        custNoteField = custNoteFieldEditTextPanel.getTextArea();                    
        custNoteField.setText("");
        custNoteField.setLineWrap(true);
        editCustomerPage3.add(custNoteFieldEditTextPanel);
            
        if (selectedCustomer != null) {
            custNoteField.setText(selectedCustomer.note);
        }   
        custNoteField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override 
            public void keyPressed(java.awt.event.KeyEvent evt) {    
                // A Tab would otherwise be typed into the text area, so it is consumed and moves
                // focus instead; only Shift+Tab with no other modifier goes backward.
                if (evt.getKeyChar() == '\t') {
                    evt.consume();
                    if (evt.getModifiersEx() == java.awt.event.KeyEvent.SHIFT_DOWN_MASK) {
                        custNoteField.transferFocusBackward();
                    } else {
                        custNoteField.transferFocus();
                    }
                }
            }
        });  
          
        // Price levels are fixed at 1 to 5. An existing customer's level is selected by its string
        // form, and new customers start at 1.
        ArrayList priceLevelsList = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5"));       
        custPriceLevelBox = new DropDownGP(core, editWidth, editHeight, priceLevelsList, "DROPDOWN_ICON", 
            "EDIT_TEXT_UNDERLINE", "DROPDOWN_SEPARATOR", core.getLiteral("price level"), "POSBackground", "EditText", 
            "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Left");
        custPriceLevelBox.setBounds(column2Offset, row3Offset, editWidth, editHeight);
        editCustomerPage2.add(custPriceLevelBox);
          
        if (selectedCustomer != null) {
            custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));
        } else {
            custPriceLevelBox.setSelectedIndex(0);
        }
        

        if (custTypeEditTextPanel == null) {
            custTypeEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", 
                "EDIT_TEXT_UNDERLINE", core.getLiteral("type"), core.getLiteral("type"), false, "POSBackground", "EditText", 
                "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        } 
        custTypeEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight);
        custTypeField = custTypeEditTextPanel.getEditField();      
        custTypeField.setText("");
        editCustomerPage2.add(custTypeEditTextPanel);
          
        if (selectedCustomer != null) {
            custTypeField.setText(selectedCustomer.type);
        }   
        custTypeField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override 
            public void keyPressed(java.awt.event.KeyEvent evt) {    
                // Tab handling here mirrors the notes area, moving focus instead of inserting a
                // tab character.
                if (evt.getKeyChar() == '\t') {
                    evt.consume();
                    if (evt.getModifiersEx() == java.awt.event.KeyEvent.SHIFT_DOWN_MASK) {
                        custTypeField.transferFocusBackward();
                    } else {
                        custTypeField.transferFocus();
                    }
                }
            }
        });
  
        // Tax code choices are the code strings from the core's tax code list; a null or empty
        // list leaves the dropdown with no entries.
        ArrayList taxCodeList = core.getTaxCodeList();
        ArrayList taxCodeNameList = new ArrayList<>();

        if (taxCodeList != null && !taxCodeList.isEmpty()) {  
            int len = taxCodeList.size();
            for (int i = 0; i < len; i++) {
                TaxCode taxCode = (TaxCode)taxCodeList.get(i);
                taxCodeNameList.add(taxCode.code);
            }
        } 
        
        custTaxCodeBox = new DropDownGP(core, editWidth, editHeight, taxCodeNameList, "DROPDOWN_ICON", 
            "EDIT_TEXT_UNDERLINE", "DROPDOWN_SEPARATOR", core.getLiteral("tax code"), "POSBackground", "EditText", 
            "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Left");
        custTaxCodeBox.setBounds(column3Offset, row2Offset, editWidth, editHeight);
        editCustomerPage2.add(custTaxCodeBox);
 
        // The customer's tax code is preselected only when the customer is taxable; otherwise the
        // first code is selected.
        if (selectedCustomer != null && selectedCustomer.taxable) {
            custTaxCodeBox.setSelectedItem(selectedCustomer.taxCode);
        } else {
            custTaxCodeBox.setSelectedIndex(0);
        }
        
        ArrayList taxableList = new ArrayList<>(Arrays.asList("Yes", "No"));       
        custTaxableBox = new DropDownGP(core, editWidth, editHeight, taxableList, "DROPDOWN_ICON", 
            "EDIT_TEXT_UNDERLINE", "DROPDOWN_SEPARATOR", core.getLiteral("taxable"), "POSBackground", "EditText", 
            "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Left");
        custTaxableBox.setBounds(column3Offset, row1Offset, editWidth, editHeight);
        editCustomerPage2.add(custTaxableBox);
          
        // New customers default to taxable Yes.
        if (selectedCustomer != null) {
            if (selectedCustomer.taxable) {
                custTaxableBox.setSelectedItem("Yes");
            } else {
                custTaxableBox.setSelectedItem("No");
            }
        } else {
                custTaxableBox.setSelectedItem("Yes");
        }
  
        JLabel cancelButton = new JLabel();
        editButtonPanel.add(cancelButton);                
        Image cancelImage = (Image) core.getGraphicImage("ADD_EDIT_CUSTOMER_CANCEL_BUTTON", buttonWidth, editHeight, core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        cancelButton.setBounds(buttonLeftOffset, buttonRowOffset, buttonWidth, editHeight);                 
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) { 
                // Cancel leaves without saving or choosing a customer.
                exitScreen();
            }
        });   
                    
        saveAttachButton = new JLabel();
        editButtonPanel.add(saveAttachButton);                
        attachImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON", buttonWidth, editHeight, core.getLiteral("attach"));
        attachImageDisabled = (Image) core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", buttonWidth, editHeight, core.getLiteral("attach"));
        saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
        saveAttachButton.setBounds(buttonRightOffset, buttonRowOffset, buttonWidth, editHeight); 
        
        // Editing starts with attach looking active, while adding starts inactive until the code
        // field has text. The icon is only a look: a press still calls saveCustomer, which rejects
        // a blank code.
        if (selectedCustomer != null) {
            enableButton(saveAttachButton);
        }
        
        saveAttachButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override 
            public void mousePressed(MouseEvent e) { 
                // attachCustomer tells the save path to choose the customer after saving;
                // saveCustomer and loadData read it and reset it.
                attachCustomer = true;
                saveCustomer();
            }
        });    
      

       // Tab orders are filled last, after every field exists, and follow each page's row-by-row
       // layout.
       page1TabOrder = new Component[] {custCodeField, custNameField, custPhoneField, custEmailField, custAddress1Field,
                                        custAddress2Field, custCityField, custStateField, custZipField};

       page2TabOrder = new Component[] {custCompanyField, custFaxField, custTaxableBox, custCreditLimitField,
                                        custDiscountField, custTaxCodeBox, custBalanceField, custPriceLevelBox, custTypeField};

    }

    /**
     * The arrows call this only after their guard checks, and showPosition then redraws the pages
     * and dots.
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
     * Shows only the page for screenNumber, hides the previous arrow on page 1 and the next arrow
     * on page 3, and marks the matching dot. Any other value changes nothing.
     */
    private void showPosition() {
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
     * Copies the form into selectedCustomer, creating a new Customer in add mode. An existing
     * customer is first copied through toXml so that changes can be detected. The code must not be
     * blank and any email must pass a simple check; a failed check shows a message, clears
     * attachCustomer and returns.
     */
    private void saveCustomer() {        
        Customer originalCustomer = null;
        if (selectedCustomer == null) {
            selectedCustomer = new Customer();
        } else {
            originalCustomer = new Customer(selectedCustomer.toXml());
        }                     

        selectedCustomer.code = custCodeField.getText();
        
        if (selectedCustomer.code.trim().isEmpty()) {
            String messageText = core.getLiteral("Customer code cannot be blank"); 
            String messageTitle = core.getLiteral("Add New Customer");
            core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
            attachCustomer = false;
            return;
        }
        
        selectedCustomer.companyName = custCompanyField.getText();  
        
        // The name is split on single spaces: Ann gives first only, Ann Lee gives first and last,
        // and Ann B Lee gives first, middle and last. An empty field splits into one empty piece,
        // so first becomes empty.
        String[] customerName = custNameField.getText().split(" ");
        if (customerName.length > 0) {
            if (customerName.length == 1) {
                selectedCustomer.first = customerName[0];
            } else  if (customerName.length == 2) {
                selectedCustomer.first = customerName[0];
                selectedCustomer.last = customerName[1];
            } else  if (customerName.length == 3) {
                selectedCustomer.first = customerName[0];
                selectedCustomer.middle = customerName[1];
                selectedCustomer.last = customerName[2];
            } else { // Words past the second are joined into the last name
                selectedCustomer.first = customerName[0];
                selectedCustomer.middle = customerName[1];
                int numSegments = customerName.length;
                String customerLastName = "";
                for (int i = 2; i < numSegments; i++) {
                   String thisSegment = customerName[i];
                   customerLastName = customerLastName + thisSegment;
                }
                selectedCustomer.last = customerLastName;
            }
        }

        selectedCustomer.address1 = custAddress1Field.getText();  
        selectedCustomer.address2 = custAddress2Field.getText();  
        selectedCustomer.city = custCityField.getText(); 
        selectedCustomer.state =  custStateField.getText();
        selectedCustomer.zip =  custZipField.getText(); 
        
        // The tax code is written only when taxable is Yes; choosing No keeps whatever tax code
        // the customer already had.
        if (custTaxableBox.getSelectedItem().equals("Yes")) {
            selectedCustomer.taxable = true;
            selectedCustomer.taxCode = custTaxCodeBox.getSelectedItem();
        } else {
            selectedCustomer.taxable = false;
        }   
        
        selectedCustomer.email = custEmailField.getText(); 
        
        // A non-empty email must contain an @ and a dot anywhere in it, so a@b is rejected and
        // a.b@c is accepted. An empty email is allowed.
        if (selectedCustomer.email != null && !selectedCustomer.email.isEmpty()) {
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
        selectedCustomer.type = custTypeField.getText();
        
        // The dropdown holds only 1 to 5, so Integer.valueOf receives a digit string.
        selectedCustomer.priceLevel = Integer.valueOf(custPriceLevelBox.getSelectedItem());               
        
        // A blank credit limit is saved as 0.0; other text goes through the regional decimal
        // conversion.
        if (custCreditLimitField.getText().trim().equals("")) {
            selectedCustomer.creditLimit = 0.0;      
        } else {
            String creditLimit = custCreditLimitField.getText();
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            selectedCustomer.creditLimit = df.convertRegionalTextToDecimal(df, creditLimit);
        }
        selectedCustomer.note = custNoteField.getText();
        
        // A new customer is checked for an existing code during a worker pass; savingNewCustomer
        // routes that pass to the save branch of loadData.
        if (addNewCustomer) { 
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
            }
            
        } else {           
            // uploaded is cleared only when the edit changed something compared with the copy
            // taken at entry. After the update the customer is chosen for the order in both cases,
            // and without attach the screen also exits.
            if (!(selectedCustomer.isSame(originalCustomer))) {
                selectedCustomer.uploaded = false; 
            }         
            core.updateCustomer(selectedCustomer);
            customerSelected();
            if (attachCustomer) {
                attachCustomer = false;
            } else {
                exitScreen();
            }
        }
    }
    
    /**
     * Runs a search pass: it leaves initial display, enters search mode and records whether an
     * exact code match may auto-select, then shows the working screen while the worker runs.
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
        }    
    }
   
    /**
     * Opens the core's history screen for the chosen customer; without one nothing happens.
     */
    private void getCustomerHistory() {
        if (selectedCustomer == null) return;
        
        core.showCustomerHistoryScreen(selectedCustomer);
    }
    
    /**
     * Finishes a choice: hides the keyboard and this panel, gives the customer to the core and
     * shows the default screen. It opens the check tab view unless the default order type is
     * Delivery (compared without case), then lifts the auto log-off block set by showScreen.
     * Nothing happens without a chosen customer.
     */
    private void customerSelected() {
        if (selectedCustomer == null) return;
        if (posKeyboardPanel != null) {
            posKeyboardPanel.setVisible(false);
        }
        
        posSelectCustomerPanel.setVisible(false);  
        core.setCustomer(selectedCustomer);        
        core.showDefaultScreen();  
        
        if (!(core.getOrderTypeDefault().equalsIgnoreCase("Delivery"))) {
            core.showCheckTabView();
        }
        core.setBlockAutoLogOff(false);
    }
    
    /**
     * Sets the loyalty flag and starts a worker pass; loadData clears the flag after showing the
     * balance.
     */
    private void getLoyaltyBalance() {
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
     * Work done while the working screen is up. The first set flag among initialDisplay,
     * searchCustomers, savingNewCustomer and loyaltyBalance picks the branch, and each branch
     * disposes the working screen.
     */
    public void loadData() {       
        if (initialDisplay) {
            Order currentOrder = core.getCurrentOrder();
            // When the current order already has a customer, that customer becomes the one-row
            // result, which loadCustomersPanel then selects. Clearing initialDisplay keeps
            // loadFields from clearing mainPanel, and the search flag set by showScreen makes it
            // build the list.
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
            posSelectCustomerPanel.setVisible(true);  
            working.dispose();
            if (searchField != null) {                
                if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null) {
                    searchField.setText(currentOrder.customer.code);
                }
                // A code passed to showScreen replaces the order's customer code in the search
                // box; any text is then selected so that typing replaces it.
                if (!customerCode.isEmpty()) {
                    searchField.setText(customerCode);
                }
                searchField.requestFocusInWindow();
                if (!searchField.getText().isEmpty()) {
                    searchField.selectAll(); 
                }
            }
        } else if (searchCustomers) {
            String searchText = searchField.getText().trim();
            // Text is split on ?, so input like ;1234?;5678? yields ;1234 and ;5678. A leading %
            // or ; is dropped from the first piece, giving 1234, and the core filters customers by
            // that text. A case-insensitive exact code match is chosen at once.
            String[] custCodes = searchText.split("\\?");
            if (custCodes.length > 0) {
                if (custCodes[0].startsWith("%") || custCodes[0].startsWith(";")) {
                    searchText = custCodes[0].substring(1 , custCodes[0].length());
                }
                customers = core.getFilteredCustomers(searchText);
                
                if (customerMatch(searchText)) {
                    working.dispose();
                    customerSelected();                    
                } else {
                    // Without a match, the second piece is tried the same way after dropping a
                    // leading ; only, giving 5678. If that also misses, the list shows the second
                    // piece's results.
                    if (custCodes.length > 1) {
                        if (custCodes[1].startsWith(";")) {
                            searchText = custCodes[1].substring(1 , custCodes[1].length());
                        }
                        customers = core.getFilteredCustomers(searchText);
                        
                        if (customerMatch(searchText)) {
                            working.dispose();
                            customerSelected();                                
                        } else {
                            loadFields();                
                            working.dispose();
                        }                    
                    } else {
                        // With a single piece and no match, the list is rebuilt and the search box
                        // shows the stripped text, selected.
                        loadFields();                
                        working.dispose();
                        if (searchField != null) {
                            try {
                                searchField.setText(searchText);                            
                            } catch (Exception e) {
                                searchField.setText("");
                            }
                            if (!searchField.getText().isEmpty()) {
                                searchField.selectAll(); 
                            }
                        }
                    }
                }
            } else {
                // Reached only when splitting leaves no pieces, as with text made only of ?
                // characters; only here can skipExactMatch stop auto-selection.
                customers = core.getFilteredCustomers(searchText);
                if (!skipExactMatch && customerMatch(searchText)) {
                    working.dispose();
                    customerSelected();                    
                } else {                  
                    loadFields();                
                    working.dispose();
                }
            }
        } else if (savingNewCustomer) {
            savingNewCustomer = false;
            // The new code is looked up first. An existing record means the code is taken, so the
            // user is told and focus returns to the code field. Otherwise the customer is saved
            // and then either chosen (with attach) or the screen exits.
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
                if (attachCustomer) {
                    customerSelected();
                } else {
                    exitScreen();
                }
            }
        }  else if (loyaltyBalance) {
            // The balance is looked up for the selected row's code and shown with the contact name
            // as the title, unless the working screen reports that it was canceled.
            int selectedIndex = customersList.getSelectedIndex();
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);                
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
     * Returns whether any filtered row's code equals the text, ignoring case. On the first such
     * row it also loads that customer into selectedCustomer, so callers can pass it straight to
     * customerSelected.
     */
    private boolean customerMatch(String searchText) { 
        boolean match = false;
        if (customers != null) {
            int len = customers.size();  
            for (int i = 0; i < len; i++) {  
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
    
    /**
     * Gives a label-button its active look; JLabel equals is identity, so the label is matched
     * against four known buttons. History and loyalty are redrawn at the label's current size and
     * get their click flags set, so they need bounds first. Card and attach reuse cached images.
     */
    private void enableButton(JLabel label) {
        if (label.equals(historyButton)) {   
            Image labelImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(), core.getLiteral("history"));
            historyButton.setIcon(new ImageIcon(labelImage)); 
            historyButtonEnabled = true;
        } else if (label.equals(loyaltyButton)) {   
            Image labelImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(), core.getLiteral("loyalty"));
            loyaltyButton.setIcon(new ImageIcon(labelImage)); 
            loyaltyButtonEnabled = true;
        } else if (label.equals(cardOnFileClearButton)) {
            cardOnFileClearButton.setIcon(new ImageIcon(cardOnFileClearImage));
        } else if (label.equals(saveAttachButton)) {
            saveAttachButton.setIcon(new ImageIcon(attachImage));
        }       
    }

    /**
     * Inverse of enableButton for history, loyalty and attach; the card-on-file button has no
     * inactive branch here.
     */
    private void disableButton(JLabel label) {
        if (label.equals(historyButton)) {
            Image labelImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", label.getWidth(), label.getHeight(), core.getLiteral("history"));
            historyButton.setIcon(new ImageIcon(labelImage)); 
            historyButtonEnabled = false;
        } else if (label.equals(loyaltyButton)) {
            Image labelImage = (Image) core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", label.getWidth(), label.getHeight(), core.getLiteral("loyalty"));
            loyaltyButton.setIcon(new ImageIcon(labelImage)); 
            loyaltyButtonEnabled = false;
        } else if (label.equals(saveAttachButton)) {
            saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
        }
    }
    
    /**
     * Renders each CustomerFiltered as a new CustomerListPanel. Drawing a selected row also
     * switches the bar to select mode: Select and Edit shown, Search and Add New hidden, and
     * History and Loyalty active. Focus is pulled to the list so that Enter selects.
     */
    private class CustomerCellRenderer extends DefaultListCellRenderer {
        SelectCustomerViewGP program = null;
        
        CustomerCellRenderer(SelectCustomerViewGP program) {
            this.program = program;            
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {            
            CustomerFiltered customer = (CustomerFiltered)value;          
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

    /**
     * Leaves without choosing: lifts the auto log-off block, detaches and hides the keyboard,
     * hides this panel and shows the core's default screen.
     */
    private void exitScreen() {  
        core.setBlockAutoLogOff(false);                    
        if (posKeyboardPanel != null) {
            mainPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);  
        core.showDefaultScreen();
    }

    /**
     * Custom Tab order for page 1 that walks page1TabOrder as a ring, skipping null or disabled
     * entries. When editing, Tab from zip (the last entry) wraps to code, which is disabled, and
     * lands on name.
     */
    class Page1TabOrder extends FocusTraversalPolicy {
        
         /**
          * Finds the component's index; when it is not in the array, tabNumber keeps its previous
          * value.
          */
         private void setTabNumber (Component comp) {
            for (int i = 0; i < page1TabOrder.length; i++) {
                if ((page1TabOrder[i] != null) && (page1TabOrder[i].equals(comp))) {
                    tabNumber = i;
                    break;
                }
            }
        }

        @Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            
            tabNumber = (tabNumber + 1) % page1TabOrder.length;
            Component next = page1TabOrder[tabNumber];
            // Moves on past null or disabled entries, wrapping with the modulo.
            while (next == null || !next.isEnabled()) {
                tabNumber = (tabNumber + 1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
              
            Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            // Focus and select-all are applied here only when the runtime class name is exactly
            // javax.swing.JTextField; a subclass has its own class name and does not match.
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent)editor).selectAll();
            }

            return page1TabOrder[tabNumber];
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            
            // Adding the length before subtracting keeps the index non-negative; from index 0 with
            // 9 entries it goes to 8.
            tabNumber = (page1TabOrder.length + tabNumber - 1) % page1TabOrder.length;
            
            Component next = page1TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (page1TabOrder.length + tabNumber - 1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
            
            Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent)editor).selectAll();
            }

            return page1TabOrder[tabNumber];
       }

        /**
         * The default and first components are the code field, and the last is zip.
         */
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
     * Same ring walk over page2TabOrder. Balance is not editable but stays enabled, so Tab still
     * stops on it, and the three dropdowns are entries too.
     */
    class Page2TabOrder extends FocusTraversalPolicy {
        
         private void setTabNumber (Component comp) {
            for (int i = 0; i < page2TabOrder.length; i++) {
                if ((page2TabOrder[i] != null) && (page2TabOrder[i].equals(comp))) {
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
                ((JTextComponent)editor).selectAll();
            }

            return page2TabOrder[tabNumber];
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            
            tabNumber = (page2TabOrder.length + tabNumber - 1) % page2TabOrder.length;
            
            Component next = page2TabOrder[tabNumber];
            while (next == null || !next.isEnabled()) {
                tabNumber = (page2TabOrder.length + tabNumber - 1) % page2TabOrder.length;
                next = page2TabOrder[tabNumber];
            }
            
            Component editor = page2TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((JTextComponent)editor).selectAll();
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
     * Abort leaves the same way as Cancel.
     */
    public void abort() {      
        exitScreen();
    }
    
    public void setSocketConnector(POSSocketConnector conn) {    
    }
    
    public void setLiteralsTable(Hashtable table) {    
    }      
    
    public void displayScreen() {
    }
    
    /**
     * Waits for the core before layout, checking every 200 ms until the socket connection is up
     * and the main module exists, then runs startProcessing on this thread. thread.sleep is the
     * static Thread.sleep, so it pauses this ProcessThread; the new Thread is never started.
     */
    public class ProcessThread extends Thread {
        @Override
        public void run() {
            do {
                Thread thread = new Thread();
                try {
                    thread.sleep(200); 
                } catch (InterruptedException ex) { 
                    // An interrupt is reported to the core, and polling continues.
                    core.raiseException(ex); 
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }
    
    /**
     * One list row: it stores the customer, picks colours by selection and row parity, sizes
     * itself and toggles the scroll buttons.
     */
    public class CustomerListPanel extends JPanel {    
        CustomerFiltered customer = null;  
        Color textColor = null;
        Color backgroundColor = null;
   
        public CustomerListPanel(CustomerFiltered customer, int row, boolean isSelected) {         
            this.customer = customer;
            
            // A row is 80% of the list panel width minus 5, and one twelfth of the scroll area
            // tall, so about twelve rows fit; a 390-high area gives 32-high rows.
            int panelWidth = (int)(customersListPanel.getWidth() * 0.80) - 5;
            int panelHeight = customersScroll.getHeight()/12;

            if (isSelected) {
                textColor = core.getTextColor("CUSTOMER_ROW_SELECTED_TEXT");
                backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_SELECTED");
            } else {
                // Selected rows use the selected colours. Otherwise rows 0, 2 and 4 use the
                // CUSTOMER_ROW_ODD background and rows 1, 3 and 5 the CUSTOMER_ROW_EVEN one.
                if ((row % 2) == 0) {
                    textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                    backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_ODD"); 
                } else {
                    textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                    backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_EVEN");
                }
            }
            setPreferredSize(new Dimension(panelWidth, panelHeight));            
            setBackground(backgroundColor);
            setBorder(null);

            // Scroll buttons appear once all rows together are taller than the scroll area; 13
            // rows of 32 give 416, which exceeds 390. Every row's construction repeats this check.
            int listSize = customersList.getModel().getSize() * panelHeight;
            if (listSize > customersScroll.getHeight()) {
                scrollUpButton.setVisible(true);
                scrollDownButton.setVisible(true);
            } else {
                scrollUpButton.setVisible(false);
                scrollDownButton.setVisible(false);
            }
        }

        /**
         * Draws code, company, contact and phone as four ellipsized columns. panelWidth here is
         * the enclosing view's field, not the constructor's local row width, so the columns start
         * at 25%, 50% and 80% of the main panel width.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Rectangle bounds = this.getBounds();
            double recHeight = bounds.height;
            float xPosition = 5f;

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            g2.setColor(textColor);  
            g2.setFont(core.getFont("BoldDefault"));   
     
            FontMetrics fm = g2.getFontMetrics();
            int textHeight = fm.getHeight();
            // The baseline scales a 20-pixel offset by font height over 24; a 24-high font in a
            // 32-high row gives (32-24)/2 + 20 = 24.
            float fontFactor = textHeight/24.0f;

            float yPosition = (float)((recHeight - textHeight)/2) + (20.0f * fontFactor);
            // Each text is cut to its column width minus 20 pixels, using 25% columns for the
            // first three and 20% for phone.
            String displayText = ScreenUtilities.getEllipsistext(customer.code, fm, ((int)(panelWidth * 0.25) - 20));
            g2.drawString(displayText, xPosition, yPosition);
       
            xPosition = (int)(panelWidth * 0.25);
            displayText = ScreenUtilities.getEllipsistext(customer.companyName, fm, ((int)(panelWidth * 0.25) - 20));
            g2.drawString(displayText, xPosition, yPosition);
       
            xPosition = (int)(panelWidth * 0.50);
            displayText = ScreenUtilities.getEllipsistext(customer.contactName, fm, ((int)(panelWidth * 0.25) - 20));
            g2.drawString(displayText, xPosition, yPosition);
       
            xPosition = (int)(panelWidth * 0.80);
            displayText = ScreenUtilities.getEllipsistext(customer.phone, fm, ((int)(panelWidth * 0.20) - 20));
            g2.drawString(displayText, xPosition, yPosition);
        }    
    }

    /**
     * Generated setup gives mainPanel a null layout and a fixed starting size; startProcessing
     * later replaces its bounds and background.
     */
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
        mainPanel.setBounds(0, 0, 560, 430);
    }// </editor-fold>//GEN-END:initComponents
}
