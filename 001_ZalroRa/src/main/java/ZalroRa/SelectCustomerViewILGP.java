/*
 * Runs a customer lookup screen for a point-of-sale core: a search box over a scrollable customer
 * list, and a three-page form for adding or editing one customer. initialize starts a background
 * thread that waits for the core to be ready, then startProcessing sizes mainPanel from percentage
 * parameters and registers the module with the core. User actions set mode flags, start a
 * LoadDataWorker with this view as caller and show a WorkingScreen; loadData reads the flags
 * (initialDisplay, then searchCustomers, then savingNewCustomer, then loyaltyBalance) to pick its
 * job and rebuilds the UI through loadFields. The shared state is those flags, the customers
 * Vector that backs the list by index, and selectedCustomer. A chosen customer is handed to the
 * core with customerSelected, and exitScreen leaves without choosing; both hide the panel and lift
 * the auto-logoff block.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

/**
 * The frame is never made visible by this class; its generated mainPanel is moved into the core's
 * select-customer panel in startProcessing, and every widget built later lives inside mainPanel.
 */
public class SelectCustomerViewILGP extends javax.swing.JFrame implements SelectCustomerViewBase {

    TorleNorCore core = null;
    Hashtable parameters = null;    
    JPanel posSelectCustomerPanel = null;
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    JPanel customersPanel = null;
    JPanel customersListPanel = null;
    JPanel editCustomerPanel = null;
    JPanel editCustomerPagel = null;
    JPanel editCustomerPage2 = null;
    JPanel editCustomerPage3 = null;
    JPanel editButtonPanel = null;
    JLabel dot1Label = null;
    JLabel dot2Label = null;
    JLabel dot3Label = null;
    JLabel previousLabel = null;
    JLabel nextLabel = null;
    Image currentPageImage = null;
    Image otherPageImage = null;
    Image attachImage = null;
    Image attachImageDisabled = null;    
    EditTextILGP customerSearchEditTextPanel = null;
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
     * Enabled state of the history and loyalty buttons. Their click handlers read these flags
     * instead of JLabel.isEnabled, and only enableButton and disableButton change them, together
     * with the matching active or inactive icon.
     */
    boolean historyButtonEnabled = false;
    boolean loyaltyButtonEnabled = false;    
    EditTextILGP custCodeFieldEditTextPanel = null;
    HintTextField custCodeField = null;
    EditTextILGP custCompanyFieldEditTextPanel = null;
    HintTextField custCompanyField = null;
    EditTextILGP custNameFieldEditTextPanel = null;
    HintTextField custNameField = null;
    EditTextILGP custAddress1FieldEditTextPanel = null;
    HintTextField custAddress1Field = null;
    EditTextILGP custAddress2FieldEditTextPanel = null;
    HintTextField custAddress2Field = null;
    EditTextILGP custCityFieldEditTextPanel = null;
    HintTextField custCityField = null;
    EditTextILGP custZipFieldEditTextPanel = null;
    HintTextField custZipField = null;
    EditTextILGP custEmailFieldEditTextPanel = null;
    HintTextField custEmailField = null;
    EditTextILGP custPhoneFieldEditTextPanel = null;
    HintTextField custPhoneField = null;
    EditTextILGP custFaxFieldEditTextPanel = null;
    HintTextField custFaxField = null;
    EditTextILGP custDiscountFieldEditTextPanel = null;
    HintTextField custDiscountField = null;
    EditTextILGP custCreditLimitFieldEditTextPanel = null;
    HintTextField custCreditLimitField = null;    
    EditTextILGP custNoteFieldEditTextPanel = null;
    HintTextArea custNoteField = null;
    DropDownILGP custPriceLevelBox = null;
    EditTextGP custTypeEditTextPanel = null;
    HintTextField custTypeField = null;    
    EditTextILGP custtBalanceFieldEditTextPanel = null;
    EditTextILGP custBalanceFieldEditTextPanel = null;
    HintTextField custBalanceField = null;
    Color backColor = null;
    int panelWidth = 0;
    int panelHeight = 0;
    /**
     * Set true only at the end of startProcessing, after mainPanel has been attached and the
     * module registered with the core.
     */
    boolean isLoaded = false;
    /**
     * Mode flags that steer loadFields and loadData. loadData takes the first true one in the
     * order initialDisplay, searchCustomers, savingNewCustomer, loyaltyBalance. loadFields tests
     * initialDisplay or searchCustomers before editCustomer or addNewCustomer, so the add and edit
     * handlers clear searchCustomers before they call it.
     */
    boolean initialDisplay = true;
    boolean searchCustomers = false;
    boolean editCustomer = false;
    boolean addNewCustomer = false;
    boolean savingNewCustomer = false;
    boolean attachCustomer = false;
    boolean loyaltyBalance = false;
    /**
     * Copied from the searchCustomers argument. It is read only in the loadData branch where the
     * search text splits into no parts on '?'.
     */
    boolean skipExactMatch = false;
    /**
     * CustomerFiltered rows, in the same order as the JList model. Selected list indexes are used
     * directly as indexes into this Vector, so it must change together with setListData.
     */
    Vector customers = null;
    Vector transactions = null;
    JPanel listBorderPanel = null;
    JList customersList = null;
    JScrollPane customersScroll = null;
    /**
     * Full record fetched with core.getCustomerByCode. When it is null, the edit form works as
     * "Add Customer": the code field stays editable, the fields start empty and saveCustomer
     * creates a new Customer.
     */
    Customer selectedCustomer = null;
    WorkingScreen working = null;
    /**
     * Filled at the end of loadEditCustomerPanel and read on each Tab press by Page1TabOrder and
     * Page2TabOrder.
     */
    java.awt.Component[] page1TabOrder;
    java.awt.Component[] page2TabOrder;
    /**
     * Shared by both focus policies. It holds the last resolved position, and it is left unchanged
     * when the focused component is not in the active array.
     */
    int tabNumber = 0;
    /**
     * Code passed to showScreen. When it is not empty it replaces the current order's customer
     * code in the search field.
     */
    String customerCode = "";
    /**
     * Visible page of the edit form, always 1 to 3. Navigation clicks check these bounds before
     * calling showPreviousScreen or showNextScreen.
     */
    int screenNumber = 1;

    /**
     * Creates new form SelectCustomerViewILGP
     */
    public SelectCustomerViewILGP() {
        // Only builds the generated mainPanel. Real sizing and registration wait for initialize
        // and the background thread.
        initComponents();
        pack();
    }

    public void output(String action) {

    }

    /**
     * Opens the screen in search mode. It clears the list widgets so loadCustomersPanel rebuilds
     * them, then starts a worker. programCanceled is checked only after working.setVisible
     * returns.
     */
    public void showScreen(String customerCode) {
        this.customerCode = customerCode;
        core.resetLastAction();
        // Auto-logoff stays blocked while the screen is up. Both exitScreen and customerSelected
        // lift the block again.
        core.setBlockAutoLogOff(true);
        core.setActiveView(this);
        core.hideMenuTabView();
        searchCustomers = true;
        editCustomer = false;
        addNewCustomer = false;
        savingNewCustomer = false;
        // Makes the next loadData take its first branch, which may preload the customer already
        // attached to the current order.
        initialDisplay = true;
        customers = null;
        transactions = null;
        // The clear-key handler tests customersList for null, so until the list is rebuilt it
        // skips list and button updates.
        listBorderPanel = null;
        customersList = null;
        customersScroll = null;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        // The worker is started before working.setVisible, so the WorkingScreen appears while the
        // worker is already running.
        worker.start();
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
        }
    }

    public int getModuleType() {
        // Fixed module type code reported to the core.
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void abort() {
        // Same cleanup as the Cancel button: unblocks auto-logoff, removes the keyboard and
        // returns to the default screen.
        exitScreen();
    }

    public void setSocketConnector(POSSocketConnector conn) {
        // not used here
    }

    public void setLiteralsTable(Hashtable table) {
        // not used here
    }

    public void displayScreen() {
        // not used here
    }

    /**
     * These interface getters return null or 0; the view exposes no bold font, panel width or
     * colors.
     */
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
     * Only stores the core and the parameters. Layout is deferred to ProcessThread, so this
     * returns at once even if the core is not ready yet.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Background thread that polls the core every 200 ms. It calls startProcessing once the socket
     * connection is up and the POS main module exists.
     */
    public class ProcessThread extends Thread {

        public void run() {

            do {
                Thread wt = new Thread();
                try {
                    // Thread.sleep is static, so this pauses the ProcessThread itself; wt is never
                    // started.
                    wt.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupted sleep is reported to the core and polling goes on; the thread
                    // does not exit.
                    core.raiseException(ex);
                }

            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            // Runs on this background thread, not on the Swing event thread.
            startProcessing();

        }

    }

    /**
     * Places mainPanel inside the core's select-customer panel. Top, Left, Width and Height are
     * percentages of the POS main frame size, with defaults 10, 10, 60 and 90. A non-numeric value
     * makes Integer.valueOf throw.
     */
    private void startProcessing() {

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
        
        // Integer math truncates. Example with a 1280x800 frame and the defaults: x = 1280*10/100
        // = 128, y = 80, width = 1280*60/100 = 768, height = 800*90/100 = 720.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft) / 100);
        int paneY = (screenSize.height * Integer.valueOf(pageTop) / 100);
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth) / 100);
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight) / 100);

        posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
        posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        backColor = core.getBackgroundColor("CUSTOMER_SCREEN_BACKGROUND");
        // mainPanel gets the same bounds as the host panel at origin 0,0, so later code can treat
        // mainPanel's width and height as the whole screen area.
        mainPanel.setBackground(backColor);
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);
        posSelectCustomerPanel.add(mainPanel);
        // Stays hidden until loadFields finishes building the first view.
        posSelectCustomerPanel.setVisible(false);

        isLoaded = true;
        // The core learns about this module only after isLoaded is true.
        core.setPOSSelectCustomerModule(this);              

    }

    /**
     * Rebuilds the visible content for the current mode. It gives search or initial display
     * priority, then edit or add, then falls back to the list when a customer is selected. Each
     * path shows the core keyboard below the content.
     */
    private void loadFields() {

        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();

        // initialDisplay clears the whole mainPanel. A later search only hides the earlier panels
        // inside loadCustomersPanel and builds new ones on top.
        if (initialDisplay || searchCustomers) {

            if (initialDisplay) {
                mainPanel.removeAll();
            }
            // The height passed excludes the keyboard, so the list and buttons sit above it. The
            // parameter shadows the panelHeight field inside loadCustomersPanel.
            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());            

            if (searchCustomers) {
                searchField.setText("");
                searchField.requestFocusInWindow();
            }

            // The second argument true asks the keyboard module to show its keypad; the edit and
            // selected-list paths pass false.
            displayKeyboard(true, true);
            
        } else if (editCustomer || addNewCustomer) {

            // loadEditCustomerPanel clears mainPanel, so displayKeyboard must run after it to put
            // the keyboard back.
            loadEditCustomerPanel(panelHeight - posKeyboardPanel.getHeight());
            displayKeyboard(true, false);

            if (addNewCustomer) {
                // A new customer's code is seeded from the search text, so a failed lookup can go
                // straight to "add new" with the typed code. The attach button looks active only
                // when that seed is not empty.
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
                // When editing, the code field is disabled, so focus goes to the company field
                // instead.
                custCompanyField.requestFocusInWindow();
                custCompanyField.selectAll();
            }

        } else if (selectedCustomer != null) {
            
            // Fallback after other modes are cleared while a customer is still chosen.
            // searchCustomers is set so loadCustomersPanel builds the list and selects that
            // customer's row.
            searchCustomers = true;
            loadCustomersPanel(panelHeight - posKeyboardPanel.getHeight());
            displayKeyboard(true, false);
        }
        
        // Components were added and removed without a layout manager, so a revalidate and repaint
        // are needed for the changes to show.
        posSelectCustomerPanel.revalidate();
        posSelectCustomerPanel.repaint();
        posSelectCustomerPanel.setVisible(true);
    }

    /**
     * Shows or hides the core's shared keyboard panel. It does nothing unless the keyboard module
     * exists and reports itself loaded.
     */
    private void displayKeyboard(boolean display, boolean showKeyPad) {

        if (posKeyboardModule != null && posKeyboardModule.isLoaded()) {
            if (display) {
                posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
                posKeyboardModule.showKeyPad(showKeyPad);
                if (posKeyboardPanel != null) {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    // The keyboard is centred horizontally and bottom-aligned using the full
                    // panelHeight field. Example: panel 768x720 and keyboard 600x250 give x =
                    // (768-600)/2 = 84 and y = 720-250 = 470.
                    posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    mainPanel.add(posKeyboardPanel);
                }
            } else {
                // Hiding keeps the panel inside mainPanel; only exitScreen removes it.
                posKeyboardPanel.setVisible(false);
            }
        }
    }

    /**
     * Builds the search view: the header row, a list in a scroll pane and a bottom strip of
     * buttons and the search box. Earlier panels are hidden rather than removed, and the list part
     * is built only when searchCustomers is set.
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

        // All sizes in this view scale with width. Example: panelWidth 768 gives lineHeight =
        // (int) 15.36 = 15, so buttons are 30 px high and the search box is 307x37.
        int lineHeight = (int) (panelWidth * 0.02);

        JPanel bottomBorderPanel = new JPanel();

        scrollDownButton = new JLabel();
        bottomBorderPanel.add(scrollDownButton);
        Image scrollDownImage = this.core.getGraphicImage("ScrollDown", panelWidth / 10, lineHeight * 2, "");
        scrollDownButton.setIcon(new ImageIcon(scrollDownImage));
        // Both scroll buttons start hidden; CustomerListPanel shows them when the rows are taller
        // than the scroll area.
        scrollDownButton.setVisible(false);
        scrollDownButton.setBounds(20, (int) (lineHeight * 0.5), panelWidth / 10, lineHeight * 2);
        scrollDownButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Scrolls one view height down. It asks the list to make visible a small rectangle
                // lineHeight+10 px below the current bottom edge. With the vertical bar hidden,
                // these buttons are the on-screen way to scroll.
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int bottom = viewRectangle.y + viewRectangle.height;
                customersList.scrollRectToVisible(new Rectangle(0, bottom + lineHeight + 10, 10, 10));
            }
        });

        scrollUpButton = new JLabel();
        bottomBorderPanel.add(scrollUpButton);
        Image scrollUpImage = this.core.getGraphicImage("ScrollUp", panelWidth / 10, lineHeight * 2, "");
        scrollUpButton.setIcon(new ImageIcon(scrollUpImage));
        scrollUpButton.setVisible(false);
        scrollUpButton.setBounds(panelWidth / 10 + 40, (int) (lineHeight * 0.5), panelWidth / 10, lineHeight * 2);
        scrollUpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = customersScroll.getViewport().getViewRect();
                int top = viewRectangle.y;
                // Mirror of scroll down: the target rectangle starts lineHeight+10 px above the
                // current top, so the viewport moves up by about one screen.
                customersList.scrollRectToVisible(new Rectangle(0, top - lineHeight - 10, 10, 5));
            }
        });

        // The search box is created once and reused across searches. Its Enter handler is attached
        // only here, so it is not added again.
        if (customerSearchEditTextPanel == null) {
            customerSearchEditTextPanel = new EditTextILGP(core, (int) (panelWidth * 0.4), (int) (lineHeight * 2.5), "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("Search Text"), core.getLiteral("search text"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
            searchField = customerSearchEditTextPanel.getEditField();
            searchField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ke) {
                    if ((int) ke.getKeyCode() == 10) {
                        // enter key
                        selectedCustomer = null;
                        // Clearing selectedCustomer first keeps loadCustomersPanel from
                        // reselecting an earlier customer in the new results.
                        searchCustomers(true);
                    }
                }
            });
        }
        customerSearchEditTextPanel.setBounds((int) (panelWidth * 0.585), (int) (lineHeight * 2.5), (int) (panelWidth * 0.4), (int) (lineHeight * 2.5));
        bottomBorderPanel.add(customerSearchEditTextPanel);

        searchField = customerSearchEditTextPanel.getEditField();
        customerSearchEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Clearing the list selection puts the button strip back to the no-selection
                // state: search and add new shown, select and edit hidden, history and loyalty
                // inactive.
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
        Image searchImage = this.core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("search"));
        searchButton.setIcon(new ImageIcon(searchImage));
        searchButton.setBounds((int) (panelWidth * 0.44), lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        searchButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Same effect as pressing Enter in the search box: a fresh search with no
                // remembered selection.
                selectedCustomer = null;
                searchCustomers(true);
            }
        });

        selectButton = new JLabel();
        bottomBorderPanel.add(selectButton);
        Image selectImage = this.core.getGraphicImage("CUSTOMER_SEARCH_BUTTON", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("select"));
        selectButton.setIcon(new ImageIcon(selectImage));
        // Select and search share the same spot. Only one of them is visible at a time, switched
        // by the clear key and by the cell renderer when a row is selected.
        selectButton.setVisible(false);
        selectButton.setBounds((int) (panelWidth * 0.44), lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        selectButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!selectButton.isEnabled()) {
                    return;
                }
                // getSelectedIndex returns -1 when nothing is selected, and the press is then
                // ignored. Otherwise the index addresses the customers Vector directly.
                int selectedIndex = customersList.getSelectedIndex();
                if (selectedIndex != -1) {
                    CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customerSelected();
                }
            }
        });

        addNewButton = new JLabel();
        bottomBorderPanel.add(addNewButton);
        Image addNewImage = this.core.getGraphicImage("CUSTOMER_BUTTON", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("add new"));
        addNewButton.setIcon(new ImageIcon(addNewImage));
        addNewButton.setBounds((int) (panelWidth * 0.295), lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        // Switches to the blank edit form. searchCustomers and initialDisplay are cleared so
        // loadFields reaches its add branch.
        addNewButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!addNewButton.isEnabled()) {
                    return;
                }
                selectedCustomer = null;
                searchCustomers = false;
                initialDisplay = false;
                addNewCustomer = true;
                selectedCustomer = null;
                loadFields();
            }
        });
        
        // Whether adding is allowed comes from core.hasAccess with this fixed flag value. A
        // disabled button ignores presses through the isEnabled check in its handler.
        if (core.hasAccess(562949953421312L, false, false)){
            addNewButton.setEnabled(true);
        } else {
            addNewButton.setEnabled(false);
        }

        editButton = new JLabel();
        bottomBorderPanel.add(editButton);
        Image editImage = this.core.getGraphicImage("CUSTOMER_BUTTON", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("edit"));
        editButton.setIcon(new ImageIcon(editImage));
        editButton.setVisible(false);
        editButton.setBounds((int) (panelWidth * 0.295), lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        editButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {                               
                if (!editButton.isEnabled()) {
                    return;
                }
                int selectedIndex = customersList.getSelectedIndex();
                if (selectedIndex != -1) {
                    // Editing also needs core.hasAccess with a separate flag. Without it the press
                    // does nothing.
                    if (core.hasAccess(2097152L)) {                        
                        searchCustomers = false;
                        editCustomer = true;
                        CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                        selectedCustomer = core.getCustomerByCode(filteredCustomer.code);                        
                        loadFields();
                        // Reset right after loadFields, so the flag only steers this one call and
                        // a later loadFields does not reopen the form.
                        editCustomer = false;
                    }
                }
            }
        });

        historyButton = new JLabel();
        bottomBorderPanel.add(historyButton);
        Image historyImage = this.core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("history"));
        historyButton.setIcon(new ImageIcon(historyImage));
        historyButton.setBounds((int) (panelWidth * 0.15), lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        // Unlike select and edit, this handler checks historyButtonEnabled, which the cell
        // renderer sets through enableButton when a row is selected.
        historyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!historyButtonEnabled) {
                    return;
                }
                int selectedIndex = customersList.getSelectedIndex();
                if (selectedIndex != -1) {
                    CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(selectedIndex);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    getCustomerHistory();
                }
            }
        });

        loyaltyButton = new JLabel();
        bottomBorderPanel.add(loyaltyButton);
        Image loyaltyImage = this.core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", (int) (panelWidth * 0.125), lineHeight * 2, this.core.getLiteral("loyalty"));
        loyaltyButton.setIcon(new ImageIcon(loyaltyImage));
        loyaltyButton.setBounds(10, lineHeight * 3, (int) (panelWidth * 0.125), lineHeight * 2);
        loyaltyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!loyaltyButtonEnabled) {
                    return;
                }
                int selectedIndex = customersList.getSelectedIndex();
                if (selectedIndex != -1) {
                    // Only checks that a row is selected; loadData reads the index again when the
                    // worker runs.
                    getLoyaltyBalance();
                }
            }
        });

        // Everything below depends on searchCustomers; otherwise only the button objects above are
        // rebuilt and nothing is added to mainPanel.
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
            topBorderPanel.setBackground(this.core.getBackgroundColor("CUSTOMER_HEADER_BACKGROUND"));
            // Header strip is 9 percent of the available height. Example: 470 px of space gives a
            // 42 px strip.
            topBorderPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * 0.09));
            topBorderPanel.setVisible(true);

            // Bottom-aligns the header labels with a 5 px margin. Example: a 42 px strip with
            // lineHeight 15 gives 42 - 30 - 5 = 7.
            int topOffset = topBorderPanel.getHeight() - (lineHeight * 2) - 5;

            JLabel label = new JLabel();
            topBorderPanel.add(label);
            // Header columns run right to left: code 75-100 percent of width, company 45-75,
            // contact 30 percent starting at 15, phone 0-15. CustomerListPanel.paint uses the same
            // column edges for each row.
            Image labelImage = this.core.getGraphicImage("CUSTOMER_HEADER_TEXT_RTL", (int) (panelWidth * 0.25) - 10, lineHeight * 2, this.core.getLiteral("Customer"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int) (panelWidth * 0.75), topOffset, (int) (panelWidth * 0.25) - 10, lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = this.core.getGraphicImage("CUSTOMER_HEADER_TEXT_RTL", (int) (panelWidth * 0.3), lineHeight * 2, this.core.getLiteral("Company Name"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int) (panelWidth * 0.45), topOffset, (int) (panelWidth * 0.3), lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = this.core.getGraphicImage("CUSTOMER_HEADER_TEXT_RTL", (int) (panelWidth * 0.3), lineHeight * 2, this.core.getLiteral("Contact / Last, First"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds((int) (panelWidth * 0.15), topOffset, (int) (panelWidth * 0.3), lineHeight * 2);

            label = new JLabel();
            topBorderPanel.add(label);
            labelImage = this.core.getGraphicImage("CUSTOMER_HEADER_TEXT_RTL", (int) (panelWidth * 0.15), lineHeight * 2, this.core.getLiteral("Phone"));
            label.setIcon(new ImageIcon(labelImage));
            label.setBounds(0, topOffset, (int) (panelWidth * 0.15), lineHeight * 2);

            customersListPanel.add(bottomBorderPanel);
            bottomBorderPanel.setLayout(null);
            bottomBorderPanel.setVisible(true);
            bottomBorderPanel.setBackground(backColor);
            // The button strip starts at 75 percent of the height, and its own height is derived
            // from the width (17.5 percent).
            bottomBorderPanel.setBounds(0, (int) (panelHeight * 0.75), panelWidth, (int) (panelWidth * 0.175));

            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBorder(null);
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int) (panelHeight * 0.65));

            customersList = new JList();
            // The list sits at the top of a BorderLayout panel inside the scroll pane. It keeps
            // its preferred height from the row panels, which is what makes scrolling possible.
            listBorderPanel.add(customersList, BorderLayout.NORTH);
            customersList.setBorder(null);
            // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedIndex identifies the
            // one chosen row.
            customersList.setSelectionMode(0);
            // The renderer paints rows and also switches the button strip when a selected row is
            // drawn.
            customersList.setCellRenderer(new CustomerCellRenderer(this));
            customersList.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ke) {
                    if ((int) ke.getKeyCode() == 10) {
                        // enter key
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

            customersScroll = new JScrollPane(listBorderPanel);
            customersScroll.setBorder(null);
            // No scroll bar is shown; the scroll-up and scroll-down buttons and keyboard selection
            // move the view.
            customersScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, (int) (panelHeight * 0.65));
            customersListPanel.add(customersScroll);

            if (customers != null) {
                customersList.removeAll();
                customersList.setListData(customers);

                int len = customers.size();
                // With several results, the row whose code equals selectedCustomer.code is
                // selected and the method returns. With no match nothing is selected. An empty
                // Vector also takes this branch and selects nothing.
                if (len != 1) {
                    for (int i = 0; i < len; i++) {
                        CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(i);
                        if (selectedCustomer != null) {
                            if (filteredCustomer.code.equals(selectedCustomer.code)) {
                                customersList.setSelectedIndex(i);
                                return;
                            }
                        }
                    }
                } else {
                    // A single result is selected automatically and its full record loaded, so
                    // select and edit work without a click.
                    CustomerFiltered filteredCustomer = (CustomerFiltered) customers.get(0);
                    selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
                    customersList.setSelectedIndex(0);
                }
            }

        }
    }

    /**
     * Rebuilds mainPanel as the three-page edit form. Input fields are reused across calls; the
     * pages, labels and buttons are created new. All geometry comes from panelWidth and the height
     * passed in.
     */
    private void loadEditCustomerPanel(int panelHeight) {

        ScreenUtilities su = new ScreenUtilities();

        screenNumber = 1;
        // Clearing mainPanel also removes the keyboard and the list panels. loadFields adds the
        // keyboard again right after this method.
        mainPanel.removeAll();
        Color labelTextColor = core.getTextColor("EditText");
        int buttonPanelHeight = panelHeight / 2;
        int editWidth = panelWidth / 4;
        // Worked example with panelWidth 800 and height 480: buttonPanelHeight 240, editWidth 200,
        // editHeight 40, headerHeight 60, offsetWidth 66, editPanelWidth 668, editPanelHeight 180,
        // padWidth 33, padHeight 26. The columns start at 0, 233 and 466, and the rows at 0, 66
        // and 132.
        int editHeight = (panelHeight - buttonPanelHeight) / 6;
        int headerHeight = (int) (editHeight * 1.5);
        int offsetWidth = editWidth / 3;
        int editPanelWidth = panelWidth - (offsetWidth * 2);
        int editPanelHeight = panelHeight - headerHeight - buttonPanelHeight;
        int padWidth = offsetWidth / 2;
        int padHeight = (editHeight / 3) * 2;
        int notesEditWidth = editWidth * 3;
        int column1Offset = 0;
        int column2Offset = padWidth + editWidth;
        int column3Offset = (padWidth * 2) + (editWidth * 2);
        int row1Offset = 0;
        int row2Offset = editHeight + padHeight;
        int row3Offset = (padHeight * 2) + (editHeight * 2);
        int dotRowOffset = padHeight / 2;
        int buttonWidth = (editWidth / 3) * 2;
        // Continuing the example: buttonWidth is 132 and the button row starts at 180. The arrows
        // are 33x66 at x 16 and 748, and the 16 px page dots sit at x 360, 392 and 424.
        int buttonRowOffset = buttonPanelHeight - ((editHeight / 2) * 3);
        int buttonLeftOffset = padWidth;
        int buttonRightOffset = panelWidth - buttonWidth - padWidth;
        int navigateIconWidth = (offsetWidth / 2);
        int navigateIconHeight = navigateIconWidth * 2;
        int leftNavOffset = (offsetWidth - navigateIconWidth) / 2;
        int rightNavOffset = offsetWidth + column3Offset + editWidth + leftNavOffset;
        int dotIconWidth = padWidth / 2;
        int centerDotOffset = (panelWidth - dotIconWidth) / 2;
        int leftDotOffset = centerDotOffset - (padWidth / 2) - dotIconWidth;
        int rightDotOffset = centerDotOffset + (padWidth / 2) + dotIconWidth;

        Image previousImage = core.getGraphicImage("PrevPage", navigateIconWidth, navigateIconHeight, "");
        Image nextImage = core.getGraphicImage("NextPage", navigateIconWidth, navigateIconHeight, "");
        currentPageImage = core.getGraphicImage("CurrentPage", dotIconWidth, dotIconWidth, "");
        otherPageImage = core.getGraphicImage("OtherPage", dotIconWidth, dotIconWidth, "");

        editCustomerPanel = new JPanel();
        mainPanel.add(editCustomerPanel);
        editCustomerPanel.setBackground(backColor);
        editCustomerPanel.setVisible(true);
        editCustomerPanel.setBounds(0, 0, panelWidth, panelHeight);
        editCustomerPanel.setLayout(null);

        // page 1
        editCustomerPagel = new JPanel();
        editCustomerPanel.add(editCustomerPagel);
        editCustomerPagel.setBackground(backColor);
        editCustomerPagel.setVisible(true);
        editCustomerPagel.setBounds(offsetWidth, headerHeight, editPanelWidth, editPanelHeight);
        // Each page's custom policy drives Tab through its own array. Page 3 has no policy, and
        // its notes and type fields move focus with their own Tab handlers.
        editCustomerPagel.setFocusTraversalPolicy(new Page1TabOrder());
        editCustomerPagel.setLayout(null);

        // page 2
        editCustomerPage2 = new JPanel();
        editCustomerPanel.add(editCustomerPage2);
        editCustomerPage2.setBackground(backColor);
        editCustomerPage2.setVisible(false);
        editCustomerPage2.setBounds(offsetWidth, headerHeight, editPanelWidth, editPanelHeight);
        editCustomerPage2.setFocusTraversalPolicy(new Page2TabOrder());
        editCustomerPage2.setLayout(null);

        // page 3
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
        // The arrows are centred vertically on the page area in the left and right margins.
        // Previous starts hidden because the form opens on page 1.
        previousLabel.setBounds(leftNavOffset, headerHeight + ((editPanelHeight - navigateIconHeight) / 2), navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(previousLabel);
        previousLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (screenNumber > 1) {
                    showPreviousScreen();
                }
            }
        });

        nextLabel = new JLabel();
        nextLabel.setIcon(new ImageIcon(nextImage));
        nextLabel.setVisible(true);
        nextLabel.setBounds(rightNavOffset, headerHeight + ((editPanelHeight - navigateIconHeight) / 2), navigateIconWidth, navigateIconHeight);
        editCustomerPanel.add(nextLabel);
        nextLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Clicks beyond the last page are ignored, so screenNumber never leaves 1 to 3.
                if (screenNumber < 3) {
                    showNextScreen();
                }
            }
        });

        dot1Label = new JLabel();
        // The dots are placed here in the page-1 state; showPosition swaps their icons on each
        // page change.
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

        if (selectedCustomer != null) {
            // The heading depends on selectedCustomer, the same test that decides between edit and
            // add in saveCustomer.
            headinglabel.setText(core.getLiteral("Edit Customer"));
        } else {
            headinglabel.setText(core.getLiteral("Add Customer"));
        }
        headinglabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headinglabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);

        headinglabel.setFont(fontBold);
        headinglabel.setBackground(backColor);
        headinglabel.setForeground(labelTextColor);
        // The heading is centred vertically in the header using the bold font's line height.
        // Example: a 60 px header and a 20 px line give y = 20.
        headinglabel.setBounds(0, (headerHeight - boldLineHeight) / 2, panelWidth, boldLineHeight);
        topBorderPanel.add(headinglabel);

        if (custCodeFieldEditTextPanel == null) {
            custCodeFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("Customer Code"), core.getLiteral("customer code (req'd)"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custCodeFieldEditTextPanel.setBounds(column3Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custCodeFieldEditTextPanel);
        custCodeField = custCodeFieldEditTextPanel.getEditField();
        custCodeField.setEnabled(true);
        custCodeField.setText("");

        custCodeFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custCodeField.setText("");
                custCodeField.requestFocusInWindow();
                // Clearing the code also shows the attach button as inactive, matching the rule
                // that a blank code cannot be saved.
                disableButton(saveAttachButton);
            }
        });

        if (selectedCustomer != null) {
            custCodeField.setText(selectedCustomer.code);
            // An existing customer's code is read-only and disabled. Page 1 tab order skips
            // disabled components, so Tab never lands on it during an edit.
            custCodeField.setFocusable(false);
            custCodeField.setEditable(false);
            custCodeField.setEnabled(false);
            custCodeField.setDisabledTextColor(Color.gray);
        } else {
            custCodeField.setFocusable(true);
            custCodeField.setEditable(true);
            custCodeField.setEnabled(true);
        }

        // strip card swipe sentinels and toggle the attach button
        custCodeField.addKeyListener(new KeyAdapter() {
            // keyReleased fires after the key has changed the text, so the emptiness check below
            // sees the current value.
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyChar() == '\n') {
                    String custCodeText = custCodeField.getText().trim();
                    // A value starting with '%', or starting with ';' and ending with '?', loses
                    // its first and last character. Example: "%ABC123?" becomes "ABC123" and
                    // ";4455?" becomes "4455".
                    if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                        custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                        custCodeField.setText(custCodeText);
                    }
                    // Enter moves focus to the company field once the code is cleaned.
                    custCompanyField.requestFocusInWindow();
                }
                // Runs on every key release, so the attach icon follows the field from empty to
                // filled as the user types.
                if (!custCodeField.getText().isEmpty()) {
                    saveAttachButton.setIcon(new ImageIcon(attachImage));
                    enableButton(saveAttachButton);
                } else {
                    saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
                    disableButton(saveAttachButton);
                }
            }
        });

        // strip card swipe sentinels when leaving the field
        custCodeField.addFocusListener(new FocusAdapter() {
            // The same cleanup when focus leaves the field, for input that was not ended with
            // Enter.
            public void focusLost(FocusEvent evt) {
                String custCodeText = custCodeField.getText().trim();
                if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?"))) {
                    custCodeText = custCodeText.substring(1, custCodeText.length() - 1);
                    custCodeField.setText(custCodeText);
                }
            }
        });

        if (custCompanyFieldEditTextPanel == null) {
            custCompanyFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("company"), core.getLiteral("company"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custCompanyFieldEditTextPanel.setBounds(column3Offset, row1Offset, editWidth, editHeight);
        // Company, fax, discount, credit limit, balance, price level and type go on page 2. The
        // notes go alone on page 3.
        editCustomerPage2.add(custCompanyFieldEditTextPanel);
        custCompanyField = custCompanyFieldEditTextPanel.getEditField();
        custCompanyField.setText("");

        custCompanyFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custCompanyField.setText("");
                custCompanyField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custCompanyField.setText(selectedCustomer.companyName);
        }

        if (custNameFieldEditTextPanel == null) {
            custNameFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("name"), core.getLiteral("name"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custNameFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custNameFieldEditTextPanel);
        custNameField = custNameFieldEditTextPanel.getEditField();
        custNameField.setText("");

        custNameFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custNameField.setText("");
                custNameField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            // The name is shown as first, middle and last joined by single spaces. An empty middle
            // name gives two spaces, which saveCustomer splits back into an empty middle part.
            custNameField.setText(selectedCustomer.first + " " + selectedCustomer.middle + " " + selectedCustomer.last);
        }

        if (custAddress1FieldEditTextPanel == null) {
            custAddress1FieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("address"), core.getLiteral("address"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custAddress1FieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custAddress1FieldEditTextPanel);
        custAddress1Field = custAddress1FieldEditTextPanel.getEditField();
        custAddress1Field.setText("");

        custAddress1FieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custAddress1Field.setText("");
                custAddress1Field.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custAddress1Field.setText(selectedCustomer.address1);
        }

        if (custAddress2FieldEditTextPanel == null) {
            custAddress2FieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("address 2"), core.getLiteral("address 2"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custAddress2FieldEditTextPanel.setBounds(column1Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custAddress2FieldEditTextPanel);
        custAddress2Field = custAddress2FieldEditTextPanel.getEditField();
        custAddress2Field.setText("");

        custAddress2FieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custAddress2Field.setText("");
                custAddress2Field.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custAddress2Field.setText(selectedCustomer.address2);
        }

        if (custCityFieldEditTextPanel == null) {
            custCityFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("city"), core.getLiteral("city"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custCityFieldEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight);
        editCustomerPagel.add(custCityFieldEditTextPanel);
        custCityField = custCityFieldEditTextPanel.getEditField();
        custCityField.setText("");

        custCityFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custCityField.setText("");
                custCityField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custCityField.setText(selectedCustomer.city);
        }

        if (custZipFieldEditTextPanel == null) {
            custZipFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("zip"), core.getLiteral("zip"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custZipFieldEditTextPanel.setBounds(column2Offset, row3Offset, editWidth, editHeight);
        editCustomerPagel.add(custZipFieldEditTextPanel);
        custZipField = custZipFieldEditTextPanel.getEditField();
        custZipField.setText("");

        custZipFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custZipField.setText("");
                custZipField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custZipField.setText(selectedCustomer.zip);
        }

        if (custEmailFieldEditTextPanel == null) {
            custEmailFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("email"), core.getLiteral("email"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custEmailFieldEditTextPanel.setBounds(column3Offset, row2Offset, editWidth, editHeight);
        editCustomerPagel.add(custEmailFieldEditTextPanel);
        custEmailField = custEmailFieldEditTextPanel.getEditField();
        custEmailField.setText("");

        custEmailFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custEmailField.setText("");
                custEmailField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custEmailField.setText(selectedCustomer.email);
        }

        if (custPhoneFieldEditTextPanel == null) {
            custPhoneFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("phone"), core.getLiteral("phone"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custPhoneFieldEditTextPanel.setBounds(column1Offset, row1Offset, editWidth, editHeight);
        editCustomerPagel.add(custPhoneFieldEditTextPanel);
        custPhoneField = custPhoneFieldEditTextPanel.getEditField();
        custPhoneField.setText("");

        custPhoneFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custPhoneField.setText("");
                custPhoneField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custPhoneField.setText(selectedCustomer.phone);
        }

        if (custFaxFieldEditTextPanel == null) {
            custFaxFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("fax"), core.getLiteral("fax"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custFaxFieldEditTextPanel.setBounds(column2Offset, row1Offset, editWidth, editHeight);
        editCustomerPage2.add(custFaxFieldEditTextPanel);
        custFaxField = custFaxFieldEditTextPanel.getEditField();
        custFaxField.setText("");

        custFaxFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custFaxField.setText("");
                custFaxField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custFaxField.setText(selectedCustomer.fax);
        }

        if (custDiscountFieldEditTextPanel == null) {
            custDiscountFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("discount"), core.getLiteral("discount"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custDiscountFieldEditTextPanel.setBounds(column2Offset, row2Offset, editWidth, editHeight);
        editCustomerPage2.add(custDiscountFieldEditTextPanel);
        custDiscountField = custDiscountFieldEditTextPanel.getEditField();
        custDiscountField.setText("");

        custDiscountFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custDiscountField.setText("");
                custDiscountField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            // Stored as a fraction and shown as a percentage. Example: 0.25 is shown as "25.0".
            custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent * 100.0));
        }

        // Always two decimals with no grouping. Examples: 1234.5 gives "1234.50" and -7 gives
        // "-7.00".
        DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");

        if (custCreditLimitFieldEditTextPanel == null) {
            custCreditLimitFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("credit limit"), core.getLiteral("credit limit"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custCreditLimitFieldEditTextPanel.setBounds(column3Offset, row2Offset, editWidth, editHeight);
        editCustomerPage2.add(custCreditLimitFieldEditTextPanel);
        custCreditLimitField = custCreditLimitFieldEditTextPanel.getEditField();
        custCreditLimitField.setText("");

        custCreditLimitFieldEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                custCreditLimitField.setText("");
                custCreditLimitField.requestFocusInWindow();
            }
        });

        if (selectedCustomer != null) {
            custCreditLimitField.setText(numberFormat.format(selectedCustomer.creditLimit));
        }

        if (custBalanceFieldEditTextPanel == null) {
            custBalanceFieldEditTextPanel = new EditTextILGP(core, editWidth, editHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("balance"), core.getLiteral("balance"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }
        custBalanceFieldEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight);
        editCustomerPage2.add(custBalanceFieldEditTextPanel);
        custBalanceField = custBalanceFieldEditTextPanel.getEditField();
        custBalanceField.setText("");
        // The balance is display-only: not editable, its clear key hidden and disabled, and it is
        // not written back by saveCustomer.
        custBalanceField.setEditable(false);
        custBalanceFieldEditTextPanel.clearKey.setEnabled(false);
        custBalanceFieldEditTextPanel.clearKey.setVisible(false);

        if (selectedCustomer != null) {
            custBalanceField.setText(numberFormat.format(selectedCustomer.balance));
        }

        if (custNoteFieldEditTextPanel == null) {
            // The notes editor is as wide as three fields and fills the page height. It exposes a
            // text area instead of a single-line field.
            custNoteFieldEditTextPanel = new EditTextILGP(core, notesEditWidth, editPanelHeight, "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", core.getLiteral("notes"), core.getLiteral("notes"), false, true, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Right");
        }

        custNoteFieldEditTextPanel.setBounds(padWidth, 0, notesEditWidth, editPanelHeight);
        custNoteField = custNoteFieldEditTextPanel.getTextArea();
        custNoteField.setText("");
        custNoteField.setLineWrap(true);
        editCustomerPage3.add(custNoteFieldEditTextPanel);

        if (selectedCustomer != null) {
            custNoteField.setText(selectedCustomer.note);
        }

        custNoteField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Tab would otherwise insert a tab character into the text area. It is consumed,
                // and focus moves on or back instead.
                if (evt.getKeyChar() == '\t') { // tab
                    evt.consume();
                    // Only a modifier state of exactly Shift moves backward; any other
                    // combination, such as Shift with Ctrl, moves forward.
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) {
                        custNoteField.transferFocusBackward();
                    } else {
                        custNoteField.transferFocus();
                    }
                }
            }
        });

        Font fieldTitleFont = core.getFont("PlainSmall");

        JLabel custPriceLevelLabel = new JLabel();
        editCustomerPage2.add(custPriceLevelLabel);
        custPriceLevelLabel.setText(core.getLiteral("price level"));
        custPriceLevelLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        custPriceLevelLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
        custPriceLevelLabel.setFont(fieldTitleFont);
        custPriceLevelLabel.setBackground(backColor);
        custPriceLevelLabel.setForeground(labelTextColor);

        FontMetrics fieldTitleMetrics = custPriceLevelLabel.getFontMetrics(fieldTitleFont);
        // The title height is 1.5 times the font ascent. Example: an ascent of 12 gives an 18 px
        // label.
        int fieldTitleHeight = (int) (fieldTitleMetrics.getAscent() * 1.5);

        custPriceLevelLabel.setBounds(column2Offset, row3Offset, editWidth, fieldTitleHeight);

        // Price levels are the strings "1" to "5". saveCustomer reads the chosen string back with
        // Integer.valueOf.
        ArrayList priceLevelsList = new ArrayList(Arrays.asList("1", "2", "3", "4", "5"));

        custPriceLevelBox = new DropDownILGP(core, editWidth, editHeight, priceLevelsList, "DROPDOWN_ICON", "EDIT_TEXT_UNDERLINE", "DROPDOWN_SEPARATOR", core.getLiteral("price level"), "POSBackground", "EditText", "POSBackground", "ADD_EDIT_DROPDOWN_BACKGROUND", "EditText", "PlainSmall", "BoldMedium", "Right");
        custPriceLevelBox.setBounds(column2Offset, row3Offset, editWidth, editHeight);
        editCustomerPage2.add(custPriceLevelBox);

        if (selectedCustomer != null) {
            custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));
        } else {
            // A new customer starts on the first entry, price level "1".
            custPriceLevelBox.setSelectedIndex(0);
        }

        JLabel cancelButton = new JLabel();
        editButtonPanel.add(cancelButton);
        Image cancelImage = this.core.getGraphicImage("ADD_EDIT_CUSTOMER_CANCEL_BUTTON", buttonWidth, editHeight, this.core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        cancelButton.setBounds(buttonLeftOffset, buttonRowOffset, buttonWidth, editHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Cancel leaves without saving, whether adding or editing.
                exitScreen();
            }
        });

        if (custTypeEditTextPanel == null) {
            custTypeEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey", "EDIT_TEXT_UNDERLINE", core.getLiteral("type"), core.getLiteral("type"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Left");
        }
        custTypeEditTextPanel.setBounds(column3Offset, row3Offset, editWidth, editHeight);
        custTypeField = custTypeEditTextPanel.getEditField();
        custTypeField.setText("");
        editCustomerPage2.add(custTypeEditTextPanel);

        if (selectedCustomer != null) {
            custTypeField.setText(selectedCustomer.type);
        }

        custTypeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyChar() == '\t') { // tab
                    evt.consume();
                    if (evt.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) {
                        custTypeField.transferFocusBackward();
                    } else {
                        custTypeField.transferFocus();
                    }
                }
            }
        });

        saveAttachButton = new JLabel();
        editButtonPanel.add(saveAttachButton);
        attachImage = this.core.getGraphicImage("CUSTOMER_BUTTON", buttonWidth, editHeight, this.core.getLiteral("attach"));
        attachImageDisabled = this.core.getGraphicImage("CUSTOMER_BUTTON_INACTIVE", buttonWidth, editHeight, this.core.getLiteral("attach"));
        // The attach button starts with the inactive icon. It is switched to active at once for an
        // existing customer, and for a new one when the code field gets text.
        saveAttachButton.setIcon(new ImageIcon(attachImageDisabled));
        saveAttachButton.setBounds(buttonRightOffset, buttonRowOffset, buttonWidth, editHeight);
        if (selectedCustomer != null) {
            enableButton(saveAttachButton);
        }
        
        saveAttachButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Saving always goes through the attach path. attachCustomer tells saveCustomer
                // and loadData to choose the customer afterwards instead of only leaving the
                // screen, and it is cleared again on validation failure.
                attachCustomer = true;
                saveCustomer();
            }
        });

        // Built last, after every field reference has been assigned, because the focus policies
        // read these arrays on each Tab press.
        page1TabOrder = new java.awt.Component[]{custCodeField, custNameField, custPhoneField, custEmailField, custAddress1Field, custAddress2Field, custCityField, custZipField};
        page2TabOrder = new java.awt.Component[]{custCompanyField, custFaxField, custCreditLimitField, custDiscountField, custBalanceField, custPriceLevelBox};

    }

    private void showPreviousScreen() {
        screenNumber -= 1;
        showPosition();
    }

    private void showNextScreen() {
        screenNumber += 1;
        showPosition();
    }

    /**
     * Applies screenNumber: shows only that page, hides the previous arrow on page 1 and the next
     * arrow on page 3, and marks the matching dot as current.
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
     * Copies the form into selectedCustomer, or into a new Customer when adding. It checks that
     * the code is not blank and the email is plausible, then either stores the edit directly or
     * starts a worker so loadData can reject a duplicate code.
     */
    private void saveCustomer() {

        Customer originalCustomer = null;

        if (selectedCustomer == null) {
            selectedCustomer = new Customer();
        } else {
            // A snapshot made through a toXml round trip. isSame compares it with the edited
            // record to decide whether to clear the uploaded flag.
            originalCustomer = new Customer(selectedCustomer.toXml());
        }

        selectedCustomer.code = custCodeField.getText();
        // A blank code stops the save before any other field is read, and clears attachCustomer so
        // a later save starts clean.
        if (selectedCustomer.code.trim().isEmpty()) {
            String messageText = core.getLiteral("Customer code cannot be blank");
            String messageTitle = core.getLiteral("Add New Customer");
            core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
            attachCustomer = false;
            return;
        }
        selectedCustomer.companyName = custCompanyField.getText();
        // Splits on single spaces. "Ann" sets only first; "Ann Lee" sets first and last; "Ann
        // Lee" (two spaces) gives first "Ann", middle "" and last "Lee". Four or more parts join
        // everything after the second part with no separator: "A B C D" gives last "CD". Parts
        // that are not assigned keep their earlier values.
        String[] customerName = custNameField.getText().split(" ");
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
                for (int i = 2; i < numSegments; i++) {
                    String thisSegment = customerName[i];
                    customerLastName += thisSegment;
                }
                selectedCustomer.last = customerLastName;
            }
        }
        selectedCustomer.address1 = custAddress1Field.getText();
        selectedCustomer.address2 = custAddress2Field.getText();
        selectedCustomer.city = custCityField.getText();
        selectedCustomer.zip = custZipField.getText();
        selectedCustomer.email = custEmailField.getText();
        // An empty email is allowed. A non-empty one must contain both '@' and '.' anywhere, or
        // the save stops with a message and attachCustomer is cleared.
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
        selectedCustomer.priceLevel = Integer.valueOf(custPriceLevelBox.getSelectedItem());
        // A blank credit limit is stored as 0. Other text is converted with the regional decimal
        // parser, so the local decimal separator is accepted.
        if (custCreditLimitField.getText().trim().equals("")) {
            selectedCustomer.creditLimit = 0;
        } else {
            String creditLimit = custCreditLimitField.getText();
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            Double creditLimitDouble = df.convertRegionalTextToDecimal(df, creditLimit);
            selectedCustomer.creditLimit = creditLimitDouble;
        }
        selectedCustomer.note = custNoteField.getText();

        if (addNewCustomer) {
            // A new customer is not stored here. The flag sends the worker's loadData to its
            // duplicate-code check, which stores the customer only if the code is free.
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
            if (!selectedCustomer.isSame(originalCustomer)) {
                // The record is marked as not uploaded only when a field actually changed against
                // the snapshot.
                selectedCustomer.uploaded = false;
            }            
            core.updateCustomer(selectedCustomer);
            customerSelected();
            // After an edit the customer is always handed to the core. The attach flag then only
            // decides whether exitScreen also runs; with attach set it is just reset.
            if (attachCustomer) {
                attachCustomer = false;
            } else {                
                exitScreen();
            }
        }
    }

    /**
     * Starts an asynchronous search using the search field text. skipExact is stored for loadData,
     * and initialDisplay is cleared so loadData takes the search branch.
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

    private void getCustomerHistory() {
        if (selectedCustomer == null) {
            return;
        }
        // Does nothing when no customer is chosen; otherwise the core shows the history screen.
        core.showCustomerHistoryScreen(selectedCustomer);
    }

    /**
     * Gives the chosen customer to the core: hides the keyboard and this panel, sets the order's
     * customer, returns to the default screen, and opens the check tab view unless the default
     * order type is "Delivery" (compared without case).
     */
    private void customerSelected() {
        if (selectedCustomer == null) {
            return;
        }
        if (posKeyboardPanel != null) {
            posKeyboardPanel.setVisible(false);
        }
        posSelectCustomerPanel.setVisible(false);
        core.setCustomer(selectedCustomer);
        core.showDefaultScreen();        
        if (!core.getOrderTypeDefault().equalsIgnoreCase("Delivery")) {   
            core.showCheckTabView();
        }
        core.setBlockAutoLogOff(false);        
    }

    private void getLoyaltyBalance() {
        // The flag sends loadData to its loyalty branch, which reads the selected list row again.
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
     * Job run for the current mode flags. Each branch disposes the working screen when its work is
     * done.
     */
    public void loadData() {
        if (initialDisplay) {
            Order currentOrder = core.getCurrentOrder();
            if (currentOrder != null) {
                if (currentOrder.customer != null) {
                    if (currentOrder.customer.code != null) {
                        // When the current order already has a customer, the list is preloaded
                        // with that one customer as a CustomerFiltered row. With initialDisplay
                        // cleared, loadFields keeps mainPanel and loadCustomersPanel selects that
                        // single row.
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
                }
            }
            loadFields();
            posSelectCustomerPanel.setVisible(true);
            working.dispose();
            if (searchField != null) {
                if (currentOrder != null) {
                    if (currentOrder.customer != null) {
                        if (currentOrder.customer.code != null) {
                            // The search field shows the order's customer code, but a non-empty
                            // code passed to showScreen wins. Example: order code "C100" with
                            // argument "C200" leaves "C200".
                            searchField.setText(currentOrder.customer.code);
                        }
                    }
                }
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
            // Handles a search text holding several codes separated by '?', such as card data.
            // Example: "%12345?;67890?" splits into "%12345" and ";67890". It searches "12345"
            // first, and then "67890" if there is no exact code match.
            String[] custCodes = searchText.split("\\?");
            if (custCodes.length > 0) {
                if (custCodes[0].startsWith("%") || custCodes[0].startsWith(";")) {
                    searchText = custCodes[0].substring(1, custCodes[0].length());
                }
                customers = core.getFilteredCustomers(searchText);
                // An exact, case-insensitive code match selects the customer right away and skips
                // the list.
                if (customerMatch(searchText)) {
                    working.dispose();
                    customerSelected();
                } else if (custCodes.length > 1) {
                    if (custCodes[1].startsWith(";")) {
                        searchText = custCodes[1].substring(1, custCodes[1].length());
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
                    // With one part and no exact match, the results are shown and the stripped
                    // search text is put back with its leading '%' or ';' removed.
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
            } else {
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
            // Looks the code up again. An existing record means a duplicate, and the form stays
            // open with the code selected for correction.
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
                // A new customer with attach set becomes the order's customer; otherwise the
                // screen simply closes.
                if (attachCustomer) {                
                    customerSelected();
                } else {                    
                    exitScreen();
                }                
            }
        } else if (loyaltyBalance) {
            // Uses the row selected when loyalty was pressed. The balance message is shown only if
            // the working screen was not cancelled.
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
     * Searches the customers Vector for a code equal to searchText, ignoring case. The first hit
     * loads the full record into selectedCustomer. It returns false when the Vector is null or
     * empty.
     */
    private boolean customerMatch(String searchText) {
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
     * Shows a button as active. History and loyalty get a new active image at the label's current
     * size and set their flag; the attach button only gets its prebuilt active icon and has no
     * flag.
     */
    private void enableButton(JLabel label) {
        if (label.equals(historyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(), core.getLiteral("history"));
            historyButton.setIcon(new ImageIcon(labelImage));
            historyButtonEnabled = true;
        } else if (label.equals(loyaltyButton)) {
            Image labelImage = core.getGraphicImage("CUSTOMER_BUTTON", label.getWidth(), label.getHeight(), core.getLiteral("loyalty"));
            loyaltyButton.setIcon(new ImageIcon(labelImage));
            loyaltyButtonEnabled = true;
        } else if (label.equals(saveAttachButton)) {
            saveAttachButton.setIcon(new ImageIcon(attachImage));            
        }
    }

    /**
     * Counterpart of enableButton that uses the inactive images. It clears the history and loyalty
     * flags so their click handlers ignore presses.
     */
    private void disableButton(JLabel label) {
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
     * Leaves without choosing a customer. Unlike customerSelected, it removes the keyboard panel
     * from mainPanel before hiding this screen.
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
     * Renders each list row as a new CustomerListPanel. Rendering a selected row also switches the
     * buttons to the selected state and moves focus to the list; this is how a selection made by
     * click or keyboard updates the buttons.
     */
    private class CustomerCellRenderer extends DefaultListCellRenderer {

        SelectCustomerViewILGP program = null;

        CustomerCellRenderer(SelectCustomerViewILGP program) {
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

    /**
     * Tab order for page 1 that follows page1TabOrder and wraps at both ends. It skips null or
     * disabled entries, so the code field is passed over when editing an existing customer.
     */
    class Page1TabOrder extends java.awt.FocusTraversalPolicy {

        /**
         * Finds the position of the focused component. If it is not in the array, tabNumber keeps
         * whatever value it had before.
         */
        private void setTabNumber(java.awt.Component comp) {

            for (int i = 0; i < page1TabOrder.length; i++) {
                if (page1TabOrder[i] != null) {
                    if (page1TabOrder[i].equals(comp)) {
                        tabNumber = i;
                        break;
                    }
                }
            }
        }

        @Override
        public java.awt.Component getComponentAfter(Container focusCycleRoot, java.awt.Component aComponent) {
            setTabNumber(aComponent);
            // Moves forward with wraparound. Example: from custZipField at index 7 of 8, (7+1)%8
            // gives index 0, the code field. When that field is disabled the loop moves on to
            // index 1, custNameField.
            tabNumber = (tabNumber + 1) % page1TabOrder.length;                        
            java.awt.Component next = page1TabOrder[tabNumber];
            while (next == null || (!next.isEnabled())) {
                tabNumber = (tabNumber + 1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
            java.awt.Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            // The text is selected only when the component's runtime class is exactly
            // javax.swing.JTextField, not a subclass of it.
            if (compType.equals("javax.swing.JTextField")) {                
                editor.requestFocusInWindow();
                ((javax.swing.text.JTextComponent) editor).selectAll();
            }
            return page1TabOrder[tabNumber];
        }

        @Override
        public java.awt.Component getComponentBefore(Container focusCycleRoot, java.awt.Component aComponent) {
            setTabNumber(aComponent);
            // Adding the length before subtracting keeps the index non-negative. Example: from
            // index 0 of 8, (8+0-1)%8 gives 7.
            tabNumber = (page1TabOrder.length + tabNumber - 1) % page1TabOrder.length;            
            java.awt.Component next = page1TabOrder[tabNumber];
            while (next == null || (!next.isEnabled())) {
                tabNumber = (page1TabOrder.length + tabNumber - 1) % page1TabOrder.length;
                next = page1TabOrder[tabNumber];
            }
            java.awt.Component editor = page1TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {                
                editor.requestFocusInWindow();
                ((javax.swing.text.JTextComponent) editor).selectAll();
            }
            return page1TabOrder[tabNumber];
        }

        @Override
        public java.awt.Component getDefaultComponent(Container focusCycleRoot) {
            // Entry point for focus on the page: the first array entry, whether or not it is
            // enabled.
            return page1TabOrder[0];
        }

        @Override
        public java.awt.Component getLastComponent(Container focusCycleRoot) {
            return page1TabOrder[page1TabOrder.length - 1];
        }

        @Override
        public java.awt.Component getFirstComponent(Container focusCycleRoot) {
            return page1TabOrder[0];
        }
    }

    /**
     * The same traversal as Page1TabOrder over page2TabOrder. The balance field is enabled though
     * not editable, so Tab still stops there, and the price-level dropdown is last before wrapping
     * to the company field.
     */
    class Page2TabOrder extends java.awt.FocusTraversalPolicy {

        private void setTabNumber(java.awt.Component comp) {

            for (int i = 0; i < page2TabOrder.length; i++) {
                if (page2TabOrder[i] != null) {
                    if (page2TabOrder[i].equals(comp)) {
                        tabNumber = i;
                        break;
                    }
                }
            }
        }

        @Override
        public java.awt.Component getComponentAfter(Container focusCycleRoot, java.awt.Component aComponent) {
            setTabNumber(aComponent);
            tabNumber = (tabNumber + 1) % page2TabOrder.length;            
            java.awt.Component next = page2TabOrder[tabNumber];
            while (next == null || (!next.isEnabled())) {
                tabNumber = (tabNumber + 1) % page2TabOrder.length;
                next = page2TabOrder[tabNumber];
            }
            java.awt.Component editor = page2TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                ((javax.swing.text.JTextComponent) editor).selectAll();
            }
            return page2TabOrder[tabNumber];
        }

        @Override
        public java.awt.Component getComponentBefore(Container focusCycleRoot, java.awt.Component aComponent) {
            setTabNumber(aComponent);
            tabNumber = (page2TabOrder.length + tabNumber - 1) % page2TabOrder.length;            
            java.awt.Component next = page2TabOrder[tabNumber];
            while (next == null || (!next.isEnabled())) {
                tabNumber = (page2TabOrder.length + tabNumber - 1) % page2TabOrder.length;
                next = page2TabOrder[tabNumber];
            }
            java.awt.Component editor = page2TabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {                
                editor.requestFocusInWindow();
                ((javax.swing.text.JTextComponent) editor).selectAll();
            }
            return page2TabOrder[tabNumber];
        }

        @Override
        public java.awt.Component getDefaultComponent(Container focusCycleRoot) {
            return page2TabOrder[0];
        }

        @Override
        public java.awt.Component getLastComponent(Container focusCycleRoot) {
            return page2TabOrder[page2TabOrder.length - 1];
        }

        @Override
        public java.awt.Component getFirstComponent(Container focusCycleRoot) {
            return page2TabOrder[0];
        }
    }

    /**
     * One painted row of the customer list. Its size and colors are fixed when the renderer
     * creates it, and the four text columns are drawn by hand in paint.
     */
    public class CustomerListPanel extends JPanel {

        CustomerFiltered customer = null;
        Color textColor = null;
        Color backgroundColor = null;

        public CustomerListPanel(CustomerFiltered customer, int row, boolean isSelected) {
            this.customer = customer;
            // Row width is the list panel width minus 5. Row height is one twelfth of the scroll
            // area, so twelve rows fill the view. Example: 470 px of scroll area gives 39 px rows.
            int panelWidth = customersListPanel.getWidth() - 5;
            int panelHeight = customersScroll.getHeight() / 12;
            if (isSelected) {
                textColor = core.getTextColor("CUSTOMER_ROW_SELECTED_TEXT");
                backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_SELECTED");
            } else if (row % 2 == 0) {
                textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_ODD");
            } else {
                textColor = core.getTextColor("CUSTOMER_ROW_TEXT");
                backgroundColor = core.getBackgroundColor("CUSTOMER_ROW_EVEN");
            }
            setPreferredSize(new Dimension(panelWidth, panelHeight));
            setBackground(backgroundColor);
            setBorder(null);
            // Every created row checks whether all rows together are taller than the scroll area
            // and shows or hides the scroll buttons. Example: 15 rows of 39 px is 585, more than
            // 470, so the buttons appear.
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

            // Inside paint, panelWidth refers to the enclosing view's field, the mainPanel width,
            // because the constructor's local of the same name is out of scope.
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
            // The baseline scales with font height. Example: a 24 px font in a 39 px row gives y =
            // (39-24)/2 + 20 = 27.5.
            float fontFactor = textHeight / 24f;
            float yPosition = ((float) (recHeight - textHeight) / 2f) + (20f * fontFactor);

            // Each column is right-aligned: x = column start + column width - text width. Example:
            // a 100 px phone string in a 115 px phone column starts at x = 15.
            String displayText = ScreenUtilities.getEllipsistext(customer.phone, fm, (int) (panelWidth * 0.17));
            int maxTextWidth = (int) (panelWidth * 0.15);
            int displayWidth = fm.stringWidth(displayText);
            xPosition = maxTextWidth - displayWidth;
            g2.drawString(displayText, xPosition, yPosition);

            maxTextWidth = (int) (panelWidth * 0.30);
            displayText = ScreenUtilities.getEllipsistext(customer.contactName, fm, (int) (panelWidth * 0.33));
            displayWidth = fm.stringWidth(displayText);
            xPosition = (int) (panelWidth * 0.15) + maxTextWidth - displayWidth;
            g2.drawString(displayText, xPosition, yPosition);

            maxTextWidth = (int) (panelWidth * 0.30);
            displayText = ScreenUtilities.getEllipsistext(customer.companyName, fm, (int) (panelWidth * 0.30));
            displayWidth = fm.stringWidth(displayText);
            xPosition = (int) (panelWidth * 0.45) + maxTextWidth - displayWidth;
            g2.drawString(displayText, xPosition, yPosition);

            maxTextWidth = (int) (panelWidth * 0.25) - 10;
            displayText = ScreenUtilities.getEllipsistext(customer.code, fm, (int) (panelWidth * 0.20) - 10);
            displayWidth = fm.stringWidth(displayText);
            xPosition = (int) (panelWidth * 0.75) + maxTextWidth - displayWidth;
            g2.drawString(displayText, xPosition, yPosition);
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

        // Designer placeholder: startProcessing later replaces these bounds and this background
        // color with the computed size and the configured screen color.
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
}
