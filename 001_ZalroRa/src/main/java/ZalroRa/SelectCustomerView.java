/*
 * Runs the point-of-sale customer screen. It shows search instructions, a list of filtered
 * customers and a form for adding or editing a customer, all placed at absolute pixel positions
 * inside mainPanel above an on-screen keyboard. initialize starts ProcessThread, which polls until
 * the core reports a socket connection and a main module; startProcessing then reads colors, fonts
 * and percentage bounds from the parameters table and attaches mainPanel to the core's
 * select-customer panel. Each user action sets mode flags, shows a WorkingScreen and starts a
 * LoadDataWorker, and loadData branches on those same flags to fetch data from the core and redraw
 * through loadFields. customerSelected hands the chosen customer to the core; exitScreen leaves
 * without one.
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
import POSDataObjects.TaxCode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.font.TextAttribute;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class SelectCustomerView extends JFrame implements SelectCustomerViewBase
{
  // Backend core module
  TorleNorCore core = null;

  // System objects
  Hashtable parameters = null;

  // UI objects
  JFrame posMainFrame = null;
  /**
   * Container supplied by the core. startProcessing places mainPanel inside it, so showing or
   * hiding this panel shows or hides the whole screen.
   */
  JPanel posSelectCustomerPanel = null;
  /**
   * Keyboard module and its panel are fetched again on every loadFields call, so this screen
   * always uses whatever keyboard the core holds at that moment.
   */
  KeyboardViewBase posKeyboardModule = null;
  JPanel posKeyboardPanel = null;

  /**
   * Holds the instruction text of the first display. Later redraws hide it rather than remove it,
   * so it stays inside mainPanel behind the result list.
   */
  JPanel customersPanel = null;
  /**
   * Result list container, created anew on every search redraw; the previous one is only hidden.
   */
  JPanel customersListPanel = null;
  /**
   * Edit form container. loadEditCustomerPanel clears mainPanel and builds a new one on each call.
   */
  JEditorPane editCustomerPanel = null;
  JPanel topBorderPanel = null;
  JPanel bottomBorderPanel = null;
  /**
   * Recreated by every loadCustomersPanel call. loadData reads its trimmed text as the search
   * term, and the add-new path copies it into the code field.
   */
  JTextField searchField = null;
  JButton clearButton = null;
  /**
   * Bottom-bar buttons. Their click handlers check isEnabled, and enableButton and disableButton
   * switch the image together with that flag.
   */
  ButtonPanel addNewButton = null;
  ButtonPanel editButton = null;
  ButtonPanel historyButton = null;
  ButtonPanel loyaltyButton = null;
  ButtonPanel selectButton = null;
  /**
   * Attach and Save / Close start disabled for a new customer. The code field's key handler
   * enables them once it holds text.
   */
  ButtonPanel attachButton = null;
  ButtonPanel saveCloseButton = null;
  ButtonPanel cancelButton = null;

  // Edit customer fields
  JTextField custCodeField = null;
  /**
   * Form fields rebuilt by loadEditCustomerPanel. saveCustomer copies their text back into
   * selectedCustomer.
   */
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
  JTextArea  custNoteField = null;

  /**
   * Price level offers the strings "1" to "5", taxable offers "Yes" or "No", and the tax code list
   * is filled from the core.
   */
  JComboBox  custPriceLevelBox = null;
  JComboBox  custTaxableBox = null;
  JComboBox  custTaxCodeBox = null;
  JTextField custBalanceField = null;

  // UI parameters
  public Font fontStandard = null;
  /**
   * Bold face at the configured size, used for labels, buttons and the search field.
   */
  public Font fontBold = null;
  public Font fontSmall = null;
  Font fontUnderlined = null;
  public Color textColor = null;
  public Color backColor = null;
  /**
   * Inverse of the background color, each channel being 255 minus the background channel.
   */
  Color selectColor = null;
  Color borderColor = null;
  /**
   * Background of odd rows in the result list; even rows use backColor.
   */
  Color stripeColor = null;
  Color buttonColor = null;
  /**
   * Stays black unless a ButtonTextColor parameter translates without an exception.
   */
  Color buttonTextColor = Color.BLACK;
  Dimension screenSize = null;
  /**
   * Pixel offset of the screen within the main frame, derived from the Left and Top percentages.
   */
  int paneX = 0;
  int paneY = 0;
  /**
   * Height of one line in fontBold, set in loadCustomersPanel. The edit form also uses it to size
   * its action buttons, so the list screen must have been drawn first.
   */
  int lineHeight = 0;
  /**
   * Copied from mainPanel in loadFields. Every layout bound is a percentage of these two values.
   */
  public int panelWidth = 0;
  public int panelHeight = 0;
  Hashtable images = new Hashtable();

  // Status parameters
  boolean isLoaded = false;
  ButtonPanel saveButton = null;
  /**
   * True until the first search or action. loadFields then clears mainPanel and draws the
   * instruction screen instead of a list.
   */
  boolean initialDisplay = true;
  /**
   * Mode flags. showScreen, searchCustomers, getLoyaltyBalance and saveCustomer set them before a
   * worker starts, and loadData takes the first branch whose flag is true, in the order
   * initialDisplay, searchCustomers, savingNewCustomer, loyaltyBalance.
   */
  boolean searchCustomers = false;
  /**
   * Set only while the Edit handler calls loadFields, so the form is drawn with the current
   * customer's values.
   */
  boolean editCustomer = false;
  /**
   * Set by +Add New and cleared only by showScreen. While set, saveCustomer takes the
   * duplicate-checked insert path.
   */
  boolean addNewCustomer = false;
  boolean savingNewCustomer = false;
  /**
   * Set by the Attach button. It makes a save stay on the chosen customer instead of calling
   * exitScreen.
   */
  boolean attachCustomer = false;
  boolean loyaltyBalance = false;
  /**
   * Copied from the searchCustomers argument and consulted in loadData.
   */
  boolean skipExactMatch = false;
  /**
   * CustomerFiltered entries from the core's filter query. Indices match customersList rows, so a
   * selected index maps straight to an entry.
   */
  Vector customers = null;
  Vector transactions = null;
  JPanel listBorderPanel = null;
  JList customersList = null;
  JScrollPane customersScroll = null;
  JList transactionsList = null;
  /**
   * Full customer record fetched by code. It is null for a new customer until saveCustomer creates
   * one.
   */
  Customer selectedCustomer = null;
  /**
   * Progress screen shown while a worker runs. Each loadData branch disposes it.
   */
  WorkingScreen working = null;
  /**
   * Fixed traversal order of the 22 edit-form components, read by ScreenTabOrder.
   */
  Component [] tabOrder;
  /**
   * Position in tabOrder, shared by the traversal methods between calls.
   */
  int tabNumber = 0;
  /**
   * Code passed to showScreen. When non-empty, loadData puts it in the search box on the first
   * display.
   */
  String customerCode = "";
  /**
   * Always two decimals with a leading minus for negatives: 1234.5 gives "1234.50" and -3 gives
   * "-3.00".
   */
  DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");

  /**
   * Creates new form for the customer selection module used by the POS
   */
  public SelectCustomerView()
  {
    // mainPanel is created here, and every later layout step adds to it, so this call must precede
    // any other use of the view.
    initComponents();
    pack();
  }

  /**
   * Accepts any action string and does nothing.
   */
  public void output(String action)
  {}

  /**
   * Opens the screen each time the customer view is requested. It resets all mode flags so that
   * loadData takes its initial-display branch.
   */
  public void showScreen(String customerCode)
  {
    // Store the passed in customer code
    this.customerCode = customerCode;

    // Reset the idle time
    core.resetLastAction();
    // Auto log-off stays blocked while this screen is open; customerSelected and exitScreen
    // release it.
    core.setBlockAutoLogOff(true);

    // Set the module as the active module
    core.setActiveView(this);
    core.hideMenuTabView();

    // Initialize the screen
    searchCustomers = false;
    // Clears every mode flag left over from a previous visit, so the redraw starts from the
    // instruction screen.
    editCustomer = false;
    addNewCustomer = false;
    savingNewCustomer = false;
    initialDisplay = true;
    // Dropping the old list references lets the clear button and exitScreen treat the list as
    // absent until a search builds a new one.
    listBorderPanel = null;
    customersList = null;
    customersScroll = null;

    // The worker starts before the progress screen is made visible, so loading runs while the
    // screen is up.
    working = new WorkingScreen(null, true);
    working.setProgram(this);
    working.setHtmlFilename("Working");
    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();
    working.setVisible(true);
    // Checked after setVisible returns; a cancelled progress screen is disposed here.
    if (working.programCanceled) {
      working.dispose();
    }
  }

  /**
   * Returns the fixed constant 8 as this module's type.
   */
  public int getModuleType()
  {
    return 8;
  }

  /**
   * True only once startProcessing has attached mainPanel and stored this module in the core.
   */
  public boolean isLoaded()
  {
    return isLoaded;
  }

  /**
   * These accessors return values set in startProcessing or loadFields. They are null or zero
   * before those methods have run.
   */
  @Override
  public Font getFontBold()
  {
    return fontBold;
  }

  @Override
  public int getPanelWidth()
  {
    return panelWidth;
  }

  @Override
  public Color getBackgroundColor()
  {
    return backColor;
  }

  @Override
  public Color getForegroundColor()
  {
    return textColor;
  }

  /**
   * Initialize the module
   *
   * @param core
   * @param parameters
   */
  public void initialize(TorleNorCore core, Hashtable parameters)
  {
    // Initialize core system objects
    this.core = core;
    // Parameter values are read as strings; startProcessing falls back to defaults for keys that
    // are missing or empty.
    this.parameters = parameters;

    // Create a processing thread to wait for initialization of UI objects
    ProcessThread doProcessing = new ProcessThread();
    // Setup waits on the core in a separate thread, so initialize returns at once.
    doProcessing.start();
  }

  /**
   * Loop thread waiting for UI to be ready
   */
  public class ProcessThread extends Thread
  {
    /**
     * Polls every 200 ms until the core reports a socket connection and a main module, then
     * finishes setup on this same thread.
     */
    @Override
    public void run()
    {
      // Wait for system to be ready
      do {
        Thread pause = new Thread();
        // An interrupt during the pause is passed to the core's exception handler, and polling
        // continues.
        try { sleep(200); }
        catch (InterruptedException ex) { core.raiseException(ex); }
      } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

      // Once system is ready start processing
      startProcessing();
    }
  }

  /**
   * Start processing after the system UI is ready
   */
  private void startProcessing()
  {
    // Set passed in parameter values or use default values
    String pageTop = (String)parameters.get("Top");
    // Position and size are whole-number percentages of the main frame. The defaults are 10% from
    // the top and left, 60% wide and 80% high.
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

    // Determine the proper colors
    String backgroundColor = (String)parameters.get("BackgroundColor");
    // Colors are expected as "#rrggbb". For the default "#220000" the hex pairs give red 34, green
    // 0 and blue 0.
    if (backgroundColor == null || backgroundColor.length() == 0) {
      backgroundColor = "#220000";
    }
    int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
    int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
    int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
    backColor = new Color(red, green, blue);
    // Inverting each channel gives the default background a select color of (221, 255, 255).
    selectColor = new Color(255-red, 255-green, 255-blue);

    String fontName = (String)parameters.get("FontName");
    // An empty value and the literal "N/A" both count as unset, and the font falls back to Arial
    // Bold at 12 with a small size of 14.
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

    // Set all fonts for the main screen
    int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
    // Sizes go through Integer.valueOf, so they must be whole-number strings. FontStyle is mapped
    // to an AWT style by ScreenUtilities.
    fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
    fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize).intValue());
    // Copies the bold font's attribute map and turns underline on, producing the section-heading
    // font.
    Map attributes = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize).intValue()).getAttributes();
    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    fontUnderlined = new Font(attributes);
    // Always bold at the standard size, whatever FontStyle says.
    fontBold = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize).intValue());

    // Determine the proper colors
    String parameter = (String)parameters.get("BorderColor");
    // Border color defaults to black.
    if (parameter == null || parameter.length() == 0) {
      parameter = "#000000";
    }
    red = Integer.valueOf(parameter.substring(1, 3), 16);
    green = Integer.valueOf(parameter.substring(3, 5), 16);
    blue = Integer.valueOf(parameter.substring(5, 7), 16);
    borderColor = new Color(red, green, blue);

    // With no StripeColor the stripe equals the background, so list rows show no alternation.
    parameter = (String)parameters.get("StripeColor");
    if (parameter == null || parameter.length() == 0) {
      parameter = backgroundColor;
    }
    red = Integer.valueOf(parameter.substring(1, 3), 16);
    green = Integer.valueOf(parameter.substring(3, 5), 16);
    blue = Integer.valueOf(parameter.substring(5, 7), 16);
    stripeColor = new Color(red, green, blue);

    // Text color defaults to "#00ff00".
    parameter = (String)parameters.get("TextColor");
    if (parameter == null || parameter.length() == 0) {
      parameter = "#00ff00";
    }
    red = Integer.valueOf(parameter.substring(1, 3), 16);
    green = Integer.valueOf(parameter.substring(3, 5), 16);
    blue = Integer.valueOf(parameter.substring(5, 7), 16);
    textColor = new Color(red, green, blue);

    // Button color also defaults to "#00ff00" and is parsed after the text-color check.
    String buttonColorParm = (String) parameters.get("ButtonColor");
    if (buttonColorParm == null || buttonColorParm.length() == 0)
    {
      buttonColorParm = "#00ff00";
    }

    // Only a non-empty ButtonTextColor is tried. If ScreenUtilities cannot translate it, the color
    // stays black.
    parameter = (String) parameters.get("ButtonTextColor");
    if (parameter != null && parameter.length() != 0)
    {
      try {
        buttonTextColor = ScreenUtilities.translateColor(parameter);
      }
      catch (Exception e) { buttonTextColor = Color.BLACK; }
    }
    
    // The same two-hex-digit parsing as the other colors; a value shorter than seven characters
    // would throw here.
    red = Integer.valueOf(buttonColorParm.substring(1, 3), 16);
    green = Integer.valueOf(buttonColorParm.substring(3, 5), 16);
    blue = Integer.valueOf(buttonColorParm.substring(5, 7), 16);
    buttonColor = new Color(red, green, blue);

    // The main frame's current size is the base for all percentage bounds, so changing the frame
    // later does not move this screen.
    posMainFrame = core.getPOSMainFrame();

    // Set screen size based on percentages passed in
    screenSize = posMainFrame.getSize();
    // Integer arithmetic truncates. For a 1024x768 frame with the defaults, paneX is 102, paneY is
    // 76, the width is 614 and the height is 614.
    paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
    paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
    int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
    int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

    // Initiate the default panel for customer selection
    posSelectCustomerPanel = core.getPOSSelectCustomerPanel();
    // Places the core's container at the computed offset; mainPanel fills it from (0,0).
    posSelectCustomerPanel.setBounds(paneX, paneY, paneWidth, paneHeight);

    // Reset the panel size, color and position
    mainPanel.setBackground(backColor);
    // mainPanel takes the pane's full size. loadFields later reads this width and height as
    // panelWidth and panelHeight.
    mainPanel.setBounds(0, 0, paneWidth, paneHeight);
    mainPanel.setOpaque(true);

    // Add this module's main panel to the customer selection panel, hidden until shown
    posSelectCustomerPanel.add(mainPanel);
    // Stays hidden until loadData makes it visible at the end of the first display.
    posSelectCustomerPanel.setVisible(false);
    // Marked loaded only after all styling succeeded, so an exception above leaves isLoaded false.
    isLoaded = true;

    // Store a reference to this module
    core.setPOSSelectCustomerModule(this);
  }

  /**
   * Loads screen fields using panel dimensions
   */
  private void loadFields()
  {
    // Determine proper keyboard panel and size
    posKeyboardModule = core.getPOSKeyboardViewModule();
    // Both keyboard references come from the core on each call. The list and form areas are sized
    // to panelHeight minus the keyboard height, so posKeyboardPanel must not be null here.
    posKeyboardPanel = core.getPOSKeyboardPanel();
    // Reading mainPanel's size here means layout follows any bounds set by startProcessing.
    panelWidth = mainPanel.getWidth();
    panelHeight = mainPanel.getHeight();

    // Check if initial display or display customers
    if (!initialDisplay && !searchCustomers)
    {
      // Check display edit form
      if (editCustomer || addNewCustomer)
      {
        // Draw the customer edit panel
        loadEditCustomerPanel(panelHeight-posKeyboardPanel.getHeight());

        // Display keyboard
        displayKeyboard(true);

        // If adding a new customer fill in the code field
        if (addNewCustomer)
        {
          // A new customer's code is prefilled from the trimmed search text. When that text is
          // non-empty, Attach and Save / Close are enabled at once instead of waiting for a
          // keystroke.
          String custCode = searchField.getText().trim();
          custCodeField.setText(custCode);
          if (!custCode.isEmpty()) {
            enableButton(attachButton);
            enableButton(saveCloseButton);
          }
          // Focus starts on the editable code field for a new customer.
          custCodeField.requestFocusInWindow();
          custCodeField.selectAll();
        }
        else {
          // When editing, the code field is disabled and unfocusable, so focus starts on the
          // company name.
          custCompanyField.requestFocusInWindow();
          custCompanyField.selectAll();
        }
      }
      else if (selectedCustomer != null)
      {
        // Redisplay the customer list with the selected customer
        searchCustomers = true;
        // searchCustomers is set only for this call so that loadCustomersPanel builds the list
        // view. It is cleared again afterwards, so the next loadData does not run a search.
        loadCustomersPanel(panelHeight-posKeyboardPanel.getHeight());
        displayKeyboard(true);
        // Reset so the flag does not leak into the next loadData branch.
        searchCustomers = false;
      }
    }
    else
    {
      // Remove all components from panel
      if (initialDisplay) {
        // Only the first display wipes mainPanel; search redraws hide earlier panels and add new
        // ones.
        mainPanel.removeAll();
      }

      // Draw the customer select panel
      loadCustomersPanel(panelHeight-posKeyboardPanel.getHeight());
      // After a search the box is emptied and refocused for the next entry. loadData may write the
      // search text back afterwards.
      if (searchCustomers)
      {
        searchField.setText("");
        searchField.requestFocusInWindow();
        searchCustomers = false;
      }

      // Display keyboard
      displayKeyboard(true);
    }
  }

  /**
   * Toggle the keyboard display panel
   * @param display
   */
  private void displayKeyboard(boolean display)
  {
    // Set the background color of the keyboard
    if (posKeyboardModule != null && posKeyboardModule.isLoaded())
    {
      // Nothing happens unless the keyboard module exists and reports itself loaded.
      if (display)
      {
        posKeyboardModule.setBackgroundColor(backColor);
        if (posKeyboardPanel != null)
        {
          int keyboardWidth = posKeyboardPanel.getWidth();
          int keyboardHeight = posKeyboardPanel.getHeight();
          // Centered horizontally at the bottom of mainPanel. With an 800x600 panel and a 700x200
          // keyboard it lands at (50, 400) and covers the last 200 pixels.
          posKeyboardPanel.setBounds((panelWidth - keyboardWidth)/2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
          posKeyboardPanel.setVisible(true);
          // Added after the screen panels, so it is re-added each time a redraw has removed or
          // covered it.
          mainPanel.add(posKeyboardPanel);
        }
      }
      else {
        // Only hides the keyboard; it stays a child of mainPanel until exitScreen removes it.
        posKeyboardPanel.setVisible(false);
      }
    }
  }

  /**
   * Creates the customer selection panel for searching a customer name / phone number
   * @param panelHeight
   */
  private void loadCustomersPanel(int panelHeight)
  {
    // The parameter is the area above the keyboard, so this panelHeight shadows the field. One
    // fifth of it is the unit for vertical layout: with 500 pixels the unit is 100, and the bottom
    // bar sits at y=400 with height 100.
    int mainLabelOffset = panelHeight / 5;
    JLabel label = new JLabel();
    // The bold font's line height sets the height of the search field and the text rows.
    FontMetrics fm = label.getFontMetrics(fontBold);
    lineHeight = fm.getHeight();

    // Clear the edit panel
    if (editCustomerPanel != null)
    {
      // Earlier panels are hidden rather than removed, so they stay in mainPanel under the new
      // ones.
      editCustomerPanel.setVisible(false);
    }

    // Make the list of customers invisible
    if (customersListPanel != null)
    {
      customersListPanel.setVisible(false);
    }

    // Clear the search panel
    if (customersPanel != null)
    {
      customersPanel.setVisible(false);
    }

    // Create the bottom button bar with the search field
    bottomBorderPanel = new JPanel();
    // The whole bottom bar, including the search field and every button, is rebuilt on each call,
    // so earlier button references stop being the ones on screen.
    searchField = new javax.swing.JTextField();
    bottomBorderPanel.add(searchField);
    searchField.setFont(fontBold);
    searchField.setBorder(null);
    searchField.setOpaque(true);
    searchField.setForeground(Color.black);
    searchField.setBackground(Color.orange);
    searchField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
    // The search field is one and a half lines tall and vertically centered in the bar. With
    // panelWidth 800 it is 140 minus 20, so 120 pixels wide, leaving room for the 20-pixel clear
    // button.
    searchField.setBounds(5, (mainLabelOffset-(int)(lineHeight*1.5))/2, (int)(panelWidth*.175)-20, (int)(lineHeight*1.5));
    searchField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(java.awt.event.KeyEvent evt) {
        // Enter runs a search with skipExact false.
        if (evt.getKeyChar() == '\n') {
          searchCustomers(false);
        }
      }
    });
    // Clicking the field selects its text so that typing replaces it.
    searchField.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent evt) {
        searchField.selectAll();
      }
    });
    clearButton = new JButton("X");
    bottomBorderPanel.add(clearButton);
    clearButton.setHorizontalAlignment(SwingConstants.CENTER);
    clearButton.setFont(fontBold);
    clearButton.setForeground(Color.darkGray);
    clearButton.setBackground(Color.orange);
    clearButton.setBorder(null);
    clearButton.setOpaque(true);
    // The clear button butts against the right edge of the search field, at the same height.
    clearButton.setBounds((int)(panelWidth*.175)-20, (mainLabelOffset-(int)(lineHeight*1.5))/2, 20, (int)(lineHeight*1.5));
    clearButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent evt) {
        // Clearing also drops the list selection and disables every button that needs a selected
        // row; the search box is emptied even when no list exists.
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
    // Buttons are 80% of the bar height and start one tenth of the unit down, which centers them
    // in the bar.
    ButtonPanel searchButton = new ButtonPanel(this, (int)(panelWidth*.1), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(searchButton);
    searchButton.setBorder(null);
    searchButton.setBackground(borderColor);
    // Placed 30 pixels right of the search field; +Add New follows 10 pixels after it.
    searchButton.setLocation(searchField.getWidth()+30, (int)(mainLabelOffset*.1));
    searchButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        // The search button runs a search with skipExact true, unlike the Enter key.
        searchCustomers(true);
      }
    });

    buttonText = core.getLiteral("+Add New");
    img = core.getImage("disabledButton.png");
    addNewButton = new ButtonPanel(this, (int)(panelWidth*.125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(addNewButton);
    // +Add New is the only action available without a selected customer, although its image starts
    // as the disabled one.
    addNewButton.setEnabled(true);
    addNewButton.setBorder(null);
    addNewButton.setBackground(borderColor);
    addNewButton.setLocation(searchField.getWidth()+searchButton.getWidth()+40, (int)(mainLabelOffset*.1));
    addNewButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        if (addNewButton.isEnabled()) {
          // Leaving the initial display with addNewCustomer set and no selected customer makes
          // loadFields draw an empty edit form.
          initialDisplay = false;
          addNewCustomer = true;
          selectedCustomer = null;
          loadFields();
        }
      }
    });

    img = core.getImage("disabledButton.png");
    buttonText = core.getLiteral("Edit");
    editButton = new ButtonPanel(this, (int)(panelWidth*.1), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(editButton);
    // Edit, View History, Loyalty Balance and Select start disabled. The list renderer enables
    // them when it paints a selected row.
    editButton.setEnabled(false);
    editButton.setBorder(null);
    editButton.setBackground(borderColor);
    // The right-hand buttons are placed at fixed fractions of the width (50%, 60%, 72.5%, 85%)
    // with small pixel offsets to the left.
    editButton.setLocation((int)(panelWidth*.5)-40, (int)(mainLabelOffset*.1));
    editButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        if (editButton.isEnabled())
        {
          // The list's selected index maps straight onto the customers vector, because both were
          // filled from the same data.
          int selectedIndex = customersList.getSelectedIndex();
          if (selectedIndex != -1) {
            // The form opens only when the core grants this access flag; otherwise the click is
            // ignored without a message.
            if (core.hasAccess(2097152L)) {
              // The flag is true only for this loadFields call and is cleared right after the form
              // is built.
              editCustomer = true;
              CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
              // The list holds only filtered summaries, so the full record is fetched by code
              // before the form is filled.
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
    historyButton = new ButtonPanel(this, (int)(panelWidth*.125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(historyButton);
    historyButton.setEnabled(false);
    historyButton.setBorder(null);
    historyButton.setBackground(borderColor);
    historyButton.setLocation((int)(panelWidth*.6)-30, (int)(mainLabelOffset*.1));
    historyButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        // History needs both a selected row and the full record, which getCustomerHistory hands to
        // the core.
        if (historyButton.isEnabled()) {
          int selectedIndex = customersList.getSelectedIndex();
          if (selectedIndex != -1) {
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
            selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
            getCustomerHistory();
          }
        }
      }
    });

    img = core.getImage("disabledButton.png");
    buttonText = core.getLiteral("Loyalty Balance");
    loyaltyButton = new ButtonPanel(this, (int)(panelWidth*.125), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(loyaltyButton);
    loyaltyButton.setEnabled(false);
    loyaltyButton.setBorder(null);
    loyaltyButton.setBackground(borderColor);
    loyaltyButton.setLocation((int)(panelWidth*.725)-20, (int)(mainLabelOffset*.1));
    loyaltyButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        if (loyaltyButton.isEnabled()) {
          int selectedIndex = customersList.getSelectedIndex();
          if (selectedIndex != -1) {
            // The loyalty lookup reads the list selection again inside loadData, not here.
            getLoyaltyBalance();
          }
        }
      }
    });

    img = core.getImage("disabledButton.png");
    buttonText = core.getLiteral("Select Customer");
    selectButton = new ButtonPanel(this, (int)(panelWidth*.15), (int)(mainLabelOffset*.8), img, fontBold, buttonText, buttonTextColor);
    bottomBorderPanel.add(selectButton);
    selectButton.setEnabled(false);
    selectButton.setBorder(null);
    selectButton.setBackground(borderColor);
    selectButton.setLocation((int)(panelWidth*.85)-10, (int)(mainLabelOffset*.1));
    selectButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        if (selectButton.isEnabled()) {
          int selectedIndex = customersList.getSelectedIndex();
          if (selectedIndex != -1) {
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
            selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
            // customerSelected passes the full record to the core and closes this screen.
            customerSelected();
          }
        }
      }
    });

    // Instruction text is built only on the first display. Later calls reuse or hide the panel
    // built here.
    if (initialDisplay)
    {
      // Create main content area panel
      customersPanel = new JPanel();
      // customersPanel spans the whole area above the keyboard, with null layout so every child
      // needs explicit bounds.
      mainPanel.add(customersPanel);
      customersPanel.setLayout(null);
      customersPanel.setBounds(0, 0, panelWidth, panelHeight);
      customersPanel.setBackground(backColor);
      customersPanel.setVisible(true);

      // Add labels to provide instructions for finding customers
      label = new JLabel();
      customersPanel.add(label);
      label.setText(core.getLiteral("Find Customer"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontUnderlined);
      label.setBackground(borderColor);
      label.setForeground(textColor);
      // Each section heading uses the underlined font and sits 5% in from the left, 90% wide. The
      // find section starts 12.5% down the area.
      label.setBounds((int)(panelWidth*.05), (int)(panelHeight*.125), (int)(panelWidth*.9), lineHeight);

      JTextArea textArea = new JTextArea();
      customersPanel.add(textArea);
      textArea.setText("\u2022 "+core.getLiteral("Enter a customer name, customer number, company name, or phone number into the orange box below"));
      textArea.setEditable(false);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setFont(fontStandard);
      textArea.setBackground(backColor);
      textArea.setForeground(textColor);
      textArea.setOpaque(false);
      textArea.setBorder(null);
      // The wrapped hint gets two lines of space right under its heading.
      textArea.setBounds((int)(panelWidth*.05), (int)(panelHeight*.125)+lineHeight, (int)(panelWidth*.9), lineHeight*2);

      label = new JLabel();
      customersPanel.add(label);
      label.setText("\u2022 "+core.getLiteral("Press the Search button"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontStandard);
      label.setBackground(backColor);
      label.setForeground(textColor);
      // Placed using the text area's preferred height, so a longer translated hint pushes this
      // line down.
      Dimension textSize = textArea.getPreferredSize();
      label.setBounds((int)(panelWidth*.05), (int)(panelHeight*.125)+lineHeight+textSize.height, (int)(panelWidth*.9), lineHeight);

      // Add labels to provide instructions for adding new customers
      label = new JLabel();
      customersPanel.add(label);
      label.setText(core.getLiteral("Add New Customer"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontUnderlined);
      label.setBackground(backColor);
      label.setForeground(textColor);
      // Section headings start at two and three layout units down, on a fixed vertical grid
      // independent of the text above.
      label.setBounds((int)(panelWidth*.05), mainLabelOffset*2, (int)(panelWidth*.9), lineHeight);

      label = new JLabel();
      customersPanel.add(label);
      label.setText("\u2022 "+core.getLiteral("Select the +Add New button"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontStandard);
      label.setBackground(backColor);
      label.setForeground(textColor);
      label.setBounds((int)(panelWidth*.05), mainLabelOffset*2+lineHeight, (int)(panelWidth*.9), lineHeight);

      // Add labels to provide instructions for browsing customers
      label = new JLabel();
      customersPanel.add(label);
      label.setText(core.getLiteral("Browse All Customers"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontUnderlined);
      label.setBackground(backColor);
      label.setForeground(textColor);
      label.setBounds((int)(panelWidth*.05), mainLabelOffset*3, (int)(panelWidth*.9), lineHeight);

      textArea = new JTextArea();
      customersPanel.add(textArea);
      textArea.setText("\u2022 "+core.getLiteral("Leave the orange block blank"
        + " and press the search button. This may take a long time if there are"
        + " a large amount of customers"));
      textArea.setEditable(false);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setFont(fontStandard);
      textArea.setBackground(backColor);
      textArea.setForeground(textColor);
      // This second hint is not set transparent, so it paints with backColor as its background.
      textArea.setBounds((int)(panelWidth*.05), mainLabelOffset*3+lineHeight, (int)(panelWidth*.9), lineHeight*2);

      // Add the bottom button area
      customersPanel.add(bottomBorderPanel);
      bottomBorderPanel.setLayout(null);
      bottomBorderPanel.setBackground(borderColor);
      // The bottom bar fills the fifth unit, from 4/5 to 5/5 of the area above the keyboard.
      bottomBorderPanel.setBounds(0, mainLabelOffset*4, panelWidth, mainLabelOffset);
      bottomBorderPanel.setVisible(true);
    }

    // Builds the result view. It is drawn only when a search or a selected-customer redisplay has
    // set searchCustomers.
    if (searchCustomers)
    {
      customersListPanel = new JPanel();
      mainPanel.add(customersListPanel);
      customersListPanel.setLayout(null);
      customersListPanel.setBounds(0, 0, panelWidth, panelHeight);
      customersListPanel.setBackground(backColor);
      customersListPanel.setVisible(true);

      // Create the list title area
      topBorderPanel = new JPanel();
      customersListPanel.add(topBorderPanel);
      topBorderPanel.setLayout(null);
      topBorderPanel.setBackground(borderColor);
      // Column headings sit in a strip 9% of the area high, aligned to its bottom with 5 pixels to
      // spare.
      topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight*.09));
      topBorderPanel.setVisible(true);

      label = new JLabel();
      topBorderPanel.add(label);
      label.setText(core.getLiteral("Customer"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(borderColor);
      label.setForeground(Color.gray);
      // Headings start at 2.5%, 25%, 50% and 80% of the width; CustomerListPanel lays out the row
      // contents under them.
      label.setBounds((int)(panelWidth*.025), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth*.2), lineHeight);
      label = new JLabel();
      topBorderPanel.add(label);
      label.setText(core.getLiteral("Company Name"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(borderColor);
      label.setForeground(Color.gray);
      label.setBounds((int)(panelWidth*.25), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth*.2), lineHeight);
      label = new JLabel();
      topBorderPanel.add(label);
      label.setText(core.getLiteral("Contact / Last, First"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(borderColor);
      label.setForeground(Color.gray);
      label.setBounds((int)(panelWidth*.5), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth*.2), lineHeight);
      label = new JLabel();
      topBorderPanel.add(label);
      label.setText(core.getLiteral("Phone"));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(borderColor);
      label.setForeground(Color.gray);
      label.setBounds((int)(panelWidth*.8), topBorderPanel.getHeight() - lineHeight - 5, (int)(panelWidth*.2), lineHeight);

      // Add the bottom button area
      customersListPanel.add(bottomBorderPanel);
      // Adding the same bar to this panel moves it out of customersPanel, since a Swing component
      // has only one parent.
      bottomBorderPanel.setLayout(null);
      bottomBorderPanel.setBackground(borderColor);
      bottomBorderPanel.setBounds(0, mainLabelOffset*4, panelWidth, mainLabelOffset);
      bottomBorderPanel.setVisible(true);

      // Add the list of customers to the panel
      listBorderPanel = new JPanel();
      listBorderPanel.setLayout(new BorderLayout());
      listBorderPanel.setBackground(backColor);
      // The list fills the space between the heading strip and the bottom bar.
      listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
      customersList = new JList();
      // Placed at NORTH so a short list stays at the top instead of stretching to fill the panel.
      listBorderPanel.add(customersList, BorderLayout.NORTH);
      customersList.setFont(fontStandard);
      customersList.setBackground(backColor);
      customersList.setForeground(textColor);
      customersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      // Every row is painted by CustomerCellRenderer, which also updates button states for the
      // selected row.
      customersList.setCellRenderer(new CustomerCellRenderer(this));
      customersScroll = new javax.swing.JScrollPane(listBorderPanel);
      // No vertical scroll bar is shown, so rows beyond the visible height can only be reached by
      // other means such as keyboard selection.
      customersScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      customersListPanel.add(customersScroll);
      customersScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());
      // With a null result the list stays empty and only the button check below applies.
      if (customers != null)
      {
        customersList.removeAll();
        customersList.setListData(customers);
        int len = customers.size();
        // Exactly one result is selected at once and its full record fetched, so Select and Edit
        // work without a click.
        if (len != 1)
        {
          for (int i=0; i<len; i++)
          {
            // Find current selected customer in the list
            CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(i);
            // With several results, the row whose code equals the current customer's code is
            // reselected; the first such row wins.
            if (selectedCustomer != null && filteredCustomer.code.equals(selectedCustomer.code)) {
              customersList.setSelectedIndex(i);
              break;
            }
          }
        }
        else {
          CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(0);
          selectedCustomer = core.getCustomerByCode(filteredCustomer.code);
          customersList.setSelectedIndex(0);
        }
      }
      // Without a current customer the selection buttons are switched off; a selection made above
      // lets the renderer turn them on.
      if (selectedCustomer == null)
      {
        disableButton(editButton);
        disableButton(historyButton);
        disableButton(loyaltyButton);
        disableButton(selectButton);
      }
    }
  }

  /* List cell renderer */
  private class CustomerCellRenderer extends javax.swing.DefaultListCellRenderer
  {
    /**
     * The outer view, handed to each CustomerListPanel it creates.
     */
    SelectCustomerView program = null;

    CustomerCellRenderer(SelectCustomerView program) {
      this.program = program;
    }

    @Override
    public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean hasFocus)
    {
      CustomerFiltered customer = (CustomerFiltered)value;
      // A new CustomerListPanel is built for every cell paint rather than reusing one component.
      CustomerListPanel panel = new CustomerListPanel(program, customer);
      if (isSelected) {
        // The selected row uses the button color, whatever its index.
        panel.setBackground(buttonColor);

        // Set the menu button states
        enableButton(selectButton);
        // Button states follow whatever row is painted as selected, so they change as a side
        // effect of repainting.
        enableButton(editButton);
        enableButton(loyaltyButton);
        // View History is enabled only when the core reports a customer history module.
        if (core.hasCustomerHistoryModule()) {
          enableButton(historyButton);
        }
        // Focus goes back to the search box so that typing continues there after a row is picked.
        searchField.requestFocusInWindow();
      }
      else if (index % 2 == 0) {
        // Even rows use the background color and odd rows the stripe color, so rows 0, 2, 4 match
        // the panel.
        panel.setBackground(backColor);
      }
      else {
        panel.setBackground(stripeColor);
      }
      return panel;
    }
  }

  /**
   * Builds the add or edit form in the area above the keyboard, filling fields from
   * selectedCustomer when one is set. mainPanel is cleared first, which also removes the keyboard,
   * so the caller redisplays it afterwards. Every field and button reference is replaced on each
   * call.
   */
  private void loadEditCustomerPanel(int panelHeight)
  {
    // Clearing mainPanel discards the list and instruction panels too; going back to them means
    // rebuilding through loadCustomersPanel.
    mainPanel.removeAll();
    editCustomerPanel = new javax.swing.JEditorPane();
    mainPanel.add(editCustomerPanel);
    editCustomerPanel.setBackground(backColor);
    editCustomerPanel.setVisible(true);
    editCustomerPanel.setEditable(false);
    // The editor pane is made non-editable so that the child components added to it take focus.
    editCustomerPanel.setBounds(0, 0, panelWidth, panelHeight);

    // Add a custom tab order to this panel
    editCustomerPanel.setFocusTraversalPolicy(new ScreenTabOrder());

    // Create the title area holding the customer code
    topBorderPanel = new JPanel();
    editCustomerPanel.add(topBorderPanel);
    topBorderPanel.setLayout(null);
    topBorderPanel.setBackground(borderColor);
    // The title strip takes 15% of the form height and holds the code label, the code field and a
    // hint.
    topBorderPanel.setBounds(0, 0, panelWidth, (int)(panelHeight*.15));
    topBorderPanel.setVisible(true);

    JLabel label = new JLabel();
    FontMetrics fm = label.getFontMetrics(fontBold);
    // Line heights come from font metrics, so the layout scales with the configured font size.
    int boldLineHeight = fm.getHeight();
    int topBorderHeight = topBorderPanel.getHeight();
    topBorderPanel.add(label);
    label.setText(core.getLiteral("Customer Code"));
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    label.setVerticalAlignment(SwingConstants.CENTER);
    label.setFont(fontBold);
    label.setBackground(borderColor);
    label.setForeground(Color.white);
    label.setBounds(0, (topBorderHeight-boldLineHeight)/2, (int)(panelWidth*.2), boldLineHeight);

    custCodeField = new javax.swing.JTextField();
    topBorderPanel.add(custCodeField);
    // An existing customer's code is shown but locked, so an edit cannot change the key that
    // updateCustomer works with.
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
    // Despite the centering formula the field is one and a quarter lines tall, so it sits slightly
    // above the strip's middle.
    custCodeField.setBounds((int)(panelWidth*.21), (topBorderHeight-(int)(boldLineHeight*1.5))/2, (int)(panelWidth*.23), (int)(boldLineHeight*1.25));
    custCodeField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(java.awt.event.KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
          String custCodeText = custCodeField.getText().trim();
          // A value starting with "%", or wrapped in ";" and "?", loses its first and last
          // characters: "%ABC?" becomes "ABC" and ";123?" becomes "123".
          if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?")))
          {
            custCodeText = custCodeText.substring(1, custCodeText.length()-1);
            custCodeField.setText(custCodeText);
          }
          // Enter moves focus on to the company name after the code is cleaned.
          custCompanyField.requestFocusInWindow();
        }
        // Runs on every key release. Attach and Save / Close are usable exactly while the code
        // field holds any text.
        if (!custCodeField.getText().isEmpty()) {
          enableButton(attachButton);
          enableButton(saveCloseButton);
        }
        else {
          disableButton(attachButton);
          disableButton(saveCloseButton);
        }
      }
    });
    // The same stripping runs when focus leaves the field, so a value that arrives without an
    // Enter press is cleaned as well.
    custCodeField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        String custCodeText = custCodeField.getText().trim();
        if (custCodeText.startsWith("%") || (custCodeText.startsWith(";") && custCodeText.endsWith("?")))
        {
          custCodeText = custCodeText.substring(1, custCodeText.length()-1);
          custCodeField.setText(custCodeText);
        }
      }
    });

    fm = label.getFontMetrics(fontStandard);
    int stdLineHeight = fm.getHeight();

    JTextArea textArea = new JTextArea();
    topBorderPanel.add(textArea);
    textArea.setText(core.getLiteral("Customer code is the only required field."
      + " Anything specific such as a customer: Phone Number, Name,"
      + " Account Number, etc."));
    textArea.setEditable(false);
    // The hint is not focusable, so tabbing never lands on it.
    textArea.setFocusable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setFont(fontSmall);
    textArea.setBackground(borderColor);
    textArea.setForeground(Color.white);
    textArea.setBounds((int)(panelWidth*.45), (topBorderHeight-(stdLineHeight*2))/2, (int)(panelWidth*.55), stdLineHeight*2);

    // Rows start 20% down the form and are one twelfth of its height apart; with a 480-pixel form
    // that gives row 0 at y=96 and then one row every 40 pixels.
    int topOffset = (int)(panelHeight*.2);
    int lineOffset = panelHeight/12;
    // The empty label keeps a blank row under Address for the second address line, so nine labels
    // cover ten field rows.
    String[] column1Labels = {"Company Name", "Name", "Address", "", "City, State, ZIP", "Contact", "Email", "Telephone", "Fax"};
    for (int i=0; i<column1Labels.length; i++)
    {
      label = new JLabel();
      editCustomerPanel.add(label);
      label.setText(core.getLiteral(column1Labels[i]));
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(backColor);
      label.setForeground(Color.white);
      label.setBounds(0, topOffset + i*lineOffset, (int)(panelWidth*.2), boldLineHeight);
    }

    // The second column starts at 45% of the width and holds five labels on rows 0 to 4.
    String[] column2Labels = {"Type", "Discount %", "Credit Limit", "Balance", "Notes"};
    for (int i=0; i<column2Labels.length; i++)
    {
      label = new JLabel();
      editCustomerPanel.add(label);
      label.setText(core.getLiteral(column2Labels[i]));
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(backColor);
      label.setForeground(Color.white);
      label.setBounds((int)(panelWidth*.45), topOffset + i*lineOffset, (int)(panelWidth*.2), boldLineHeight);
    }

    // The third column starts one row down, so Price Level faces Discount and Taxable? faces
    // Credit Limit.
    String[] column3Labels = {"Price Level", "Taxable?"};
    for (int i=0; i<column3Labels.length; i++)
    {
      label = new JLabel();
      editCustomerPanel.add(label);
      label.setText(core.getLiteral(column3Labels[i]));
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setFont(fontBold);
      label.setBackground(backColor);
      label.setForeground(Color.white);
      label.setBounds((int)(panelWidth*.69), topOffset + (i+1)*lineOffset, (int)(panelWidth*.2), boldLineHeight);
    }

    // Fields are shifted up by about a quarter of a bold line so that their taller boxes center on
    // the label rows.
    topOffset -= (int)(boldLineHeight*.275);
    custCompanyField = new javax.swing.JTextField();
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
    custCompanyField.setBounds((int)(panelWidth*.21), topOffset, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custFirstNameField = new javax.swing.JTextField();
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
    // The name row holds three fields at 21%, 34% and 37.1% of the width, for first name, middle
    // initial and last name.
    custFirstNameField.setBounds((int)(panelWidth*.21), topOffset + lineOffset, (int)(panelWidth*.125), (int)(boldLineHeight*1.25));

    custMiddleInitField = new javax.swing.JTextField();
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
    custMiddleInitField.setBounds((int)(panelWidth*.21 + panelWidth*.13), topOffset + lineOffset, (int)(panelWidth*.025), (int)(boldLineHeight*1.25));

    custLastNameField = new javax.swing.JTextField();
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
    custLastNameField.setBounds((int)(panelWidth*.21 + panelWidth*.161), topOffset + lineOffset, (int)(panelWidth*.125), (int)(boldLineHeight*1.25));

    custAddress1Field = new javax.swing.JTextField();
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
    custAddress1Field.setBounds((int)(panelWidth*.21), topOffset + lineOffset*2, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custAddress2Field = new javax.swing.JTextField();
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
    custAddress2Field.setBounds((int)(panelWidth*.21), topOffset + lineOffset*3, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custCityField = new javax.swing.JTextField();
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
    // City, state and ZIP share row 4 at 21%, 36.5% and 41% of the width.
    custCityField.setBounds((int)(panelWidth*.21), topOffset + lineOffset*4, (int)(panelWidth*.15), (int)(boldLineHeight*1.25));

    custStateField = new javax.swing.JTextField();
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
    custStateField.setBounds((int)(panelWidth*.21 + panelWidth*.155), topOffset + lineOffset*4, (int)(panelWidth*.04), (int)(boldLineHeight*1.25));

    custZipField = new javax.swing.JTextField();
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
    custZipField.setBounds((int)(panelWidth*.21 + panelWidth*.2), topOffset + lineOffset*4, (int)(panelWidth*.086), (int)(boldLineHeight*1.25));

    custContactField = new javax.swing.JTextField();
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
    custContactField.setBounds((int)(panelWidth*.21), topOffset + lineOffset*5, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custEmailField = new javax.swing.JTextField();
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
    custEmailField.setBounds((int)(panelWidth*.21), topOffset + lineOffset*6, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custPhoneField = new javax.swing.JTextField();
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
    custPhoneField.setBounds((int)(panelWidth*.21), topOffset + lineOffset*7, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custFaxField = new javax.swing.JTextField();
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
    custFaxField.setBounds((int)(panelWidth*.21), topOffset + lineOffset*8, (int)(panelWidth*.286), (int)(boldLineHeight*1.25));

    custTypeField = new javax.swing.JTextField();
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
    // The second column's inputs start at 66% of the width, to the right of their labels.
    custTypeField.setBounds((int)(panelWidth*.66), topOffset, (int)(panelWidth*.325), (int)(boldLineHeight*1.25));

    custDiscountField = new javax.swing.JTextField();
    editCustomerPanel.add(custDiscountField);
    // Digits and "." only, at most 5 characters.
    custDiscountField.setDocument(new JNumberFieldLimit(5));
    if (selectedCustomer != null) {
      // Stored as a fraction and shown as a percentage: 0.15 shows as "15.0". A formatted value
      // longer than five characters is rejected whole by the document, leaving the field empty.
      custDiscountField.setText(String.valueOf(selectedCustomer.discountPercent*100.0));
    }
    // Discount is display-only here and saveCustomer never reads it back.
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
    custDiscountField.setBounds((int)(panelWidth*.66), topOffset + lineOffset, (int)(panelWidth*.09), (int)(boldLineHeight*1.25));

    custCreditLimitField = new javax.swing.JTextField();
    editCustomerPanel.add(custCreditLimitField);
    // Credit limit accepts up to ten characters of digits and "."; numberFormat gives it two
    // decimals.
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
    custCreditLimitField.setBounds((int)(panelWidth*.66), topOffset + lineOffset*2, (int)(panelWidth*.1), (int)(boldLineHeight*1.25));

    custBalanceField = new javax.swing.JTextField();
    editCustomerPanel.add(custBalanceField);
    if (selectedCustomer != null) {
      custBalanceField.setText(numberFormat.format(selectedCustomer.balance));
    }
    // Balance is display-only and saveCustomer never reads it back.
    custBalanceField.setEnabled(false);
    custBalanceField.setEditable(false);
    custBalanceField.setDisabledTextColor(Color.gray);
    custBalanceField.setFont(fontStandard);
    custBalanceField.setBorder(null);
    custBalanceField.setOpaque(true);
    custBalanceField.setForeground(Color.black);
    custBalanceField.setBackground(Color.white);
    custBalanceField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
    custBalanceField.setBounds((int)(panelWidth*.66), topOffset + lineOffset*3, (int)(panelWidth*.1), (int)(boldLineHeight*1.25));

    custNoteField = new javax.swing.JTextArea();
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
    // The note area is about four and a quarter lines tall, filling rows 4 onward in the second
    // column.
    custNoteField.setBounds((int)(panelWidth*.66), topOffset + lineOffset*4, (int)(panelWidth*.325), (int)(boldLineHeight*4.25));
    // A JTextArea would otherwise insert a tab character. Consuming the event and moving focus
    // makes Tab leave the notes like the other fields.
    custNoteField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(java.awt.event.KeyEvent evt) {
        // Use tab to move focus instead of inserting a tab character
        if (evt.getKeyChar() == '\t') {
          evt.consume();
          // A modifier mask of 64 equals InputEvent.SHIFT_DOWN_MASK alone, so Shift+Tab moves
          // backward and any other combination moves forward.
          if (evt.getModifiersEx() == 64) {
            custNoteField.transferFocusBackward();
          }
          else {
            custNoteField.transferFocus();
          }
        }
      }
    });

    custPriceLevelBox = new JComboBox<>();
    editCustomerPanel.add(custPriceLevelBox);
    custPriceLevelBox.setFont(fontStandard);
    custPriceLevelBox.setBorder(null);
    custPriceLevelBox.setBounds((int)(panelWidth*.9), topOffset + lineOffset, (int)(panelWidth*.085), (int)(boldLineHeight*1.25));
    // Adding the first item selects it, so a new customer defaults to price level 1.
    custPriceLevelBox.addItem("1");
    custPriceLevelBox.addItem("2");
    custPriceLevelBox.addItem("3");
    custPriceLevelBox.addItem("4");
    custPriceLevelBox.addItem("5");
    if (selectedCustomer != null) {
      // The stored level is matched as a string. For a non-editable box, a value outside 1 to 5
      // leaves the current selection unchanged.
      custPriceLevelBox.setSelectedItem(String.valueOf(selectedCustomer.priceLevel));
    }

    // Final so that the taxable listener can show or hide these labels along with the tax code
    // box.
    final JLabel custTaxCode1Label = new JLabel();
    editCustomerPanel.add(custTaxCode1Label);
    custTaxCode1Label.setText(core.getLiteral("Tax"));
    custTaxCode1Label.setHorizontalAlignment(SwingConstants.RIGHT);
    custTaxCode1Label.setVerticalAlignment(SwingConstants.CENTER);
    custTaxCode1Label.setFont(fontBold);
    custTaxCode1Label.setBackground(backColor);
    custTaxCode1Label.setForeground(Color.white);
    custTaxCode1Label.setBounds((int)(panelWidth*.7), topOffset + lineOffset*3, (int)(panelWidth*.12), (int)(boldLineHeight*0.625));

    final JLabel custTaxCode2Label = new JLabel();
    editCustomerPanel.add(custTaxCode2Label);
    custTaxCode2Label.setText(core.getLiteral("Code"));
    custTaxCode2Label.setHorizontalAlignment(SwingConstants.RIGHT);
    custTaxCode2Label.setVerticalAlignment(SwingConstants.CENTER);
    custTaxCode2Label.setFont(fontBold);
    custTaxCode2Label.setBackground(backColor);
    custTaxCode2Label.setForeground(Color.white);
    // The word "Code" sits directly under "Tax", each label half a field tall, on row 3 of the
    // third column.
    custTaxCode2Label.setBounds((int)(panelWidth*.7), (int)(topOffset + lineOffset*3 + boldLineHeight*0.625), (int)(panelWidth*.13), (int)(boldLineHeight*0.625));

    custTaxCodeBox = new JComboBox<>();
    editCustomerPanel.add(custTaxCodeBox);
    custTaxCodeBox.setFont(fontStandard);
    custTaxCodeBox.setBorder(null);
    custTaxCodeBox.setBounds((int)(panelWidth*.835), topOffset + lineOffset*3, (int)(panelWidth*.15), (int)(boldLineHeight*1.25));
    // With a null or empty list the box stays empty, and saveCustomer would store a null tax code
    // for a taxable customer.
    ArrayList taxCodeList = core.getTaxCodeList();
    if (taxCodeList != null && !taxCodeList.isEmpty())
    {
      int len = taxCodeList.size();
      for (int i=0; i<len; i++)
      {
        TaxCode taxCode = (TaxCode)taxCodeList.get(i);
        custTaxCodeBox.addItem(taxCode.code);
      }
      // The stored tax code is selected only for taxable customers; otherwise the first code in
      // the list remains selected.
      if (selectedCustomer != null && selectedCustomer.taxable) {
        custTaxCodeBox.setSelectedItem(selectedCustomer.taxCode);
      }
    }

    custTaxableBox = new JComboBox<>();
    editCustomerPanel.add(custTaxableBox);
    custTaxableBox.setFont(fontStandard);
    custTaxableBox.setBorder(null);
    custTaxableBox.setBounds((int)(panelWidth*.9), topOffset + lineOffset*2, (int)(panelWidth*.085), (int)(boldLineHeight*1.25));
    // "Yes" is added first, so a new customer starts as taxable with the tax code widgets visible.
    custTaxableBox.addItem("Yes");
    custTaxableBox.addItem("No");
    // The listener is attached before the stored value is applied, so choosing "No" for a
    // non-taxable customer hides the tax code widgets.
    custTaxableBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (custTaxableBox.getSelectedItem().equals("Yes")) {
          custTaxCode1Label.setVisible(true);
          custTaxCode2Label.setVisible(true);
          custTaxCodeBox.setVisible(true);
        }
        else {
          custTaxCode1Label.setVisible(false);
          custTaxCode2Label.setVisible(false);
          custTaxCodeBox.setVisible(false);
        }
      }
    });
    if (selectedCustomer != null) {
      if (selectedCustomer.taxable) {
        custTaxableBox.setSelectedItem("Yes");
      }
      else {
        custTaxableBox.setSelectedItem("No");
      }
    }

    Image img = core.getImage("disabledButton.png");
    String buttonText = core.getLiteral("Attach to current transaction");
    // Action buttons are two list-screen lines tall, using the lineHeight set by
    // loadCustomersPanel.
    attachButton = new ButtonPanel(this, (int)(panelWidth*.325), lineHeight*2, img, fontBold, buttonText, Color.black);
    editCustomerPanel.add(attachButton);
    attachButton.setEnabled(false);
    attachButton.setBorder(null);
    attachButton.setBackground(backColor);
    attachButton.setLocation((int)(panelWidth*.66), topOffset + lineOffset*7);
    // For an existing customer the code is already present, so both save actions are available at
    // once.
    if (selectedCustomer != null) {
      enableButton(attachButton);
    }
    attachButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        if (attachButton.isEnabled()) {
          // The flag makes saveCustomer keep the customer attached instead of leaving the screen.
          attachCustomer = true;
          saveCustomer();
        }
      }
    });

    img = core.getImage("editOrderIdCancel.png");
    buttonText = core.getLiteral("Cancel");
    cancelButton = new ButtonPanel(this, (int)(panelWidth*.15), lineHeight*2, img, fontBold, buttonText, Color.black);
    editCustomerPanel.add(cancelButton);
    cancelButton.setEnabled(true);
    cancelButton.setBorder(null);
    cancelButton.setBackground(backColor);
    cancelButton.setLocation((int)(panelWidth*.66), topOffset + (int)(lineOffset*8.5));
    cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        // Cancel leaves without saving and without attaching a customer.
        exitScreen();
      }
    });

    img = core.getImage("disabledButton.png");
    buttonText = core.getLiteral("Save / Close");
    saveCloseButton = new ButtonPanel(this, (int)(panelWidth*.15), lineHeight*2, img, fontBold, buttonText, Color.black);
    editCustomerPanel.add(saveCloseButton);
    saveCloseButton.setEnabled(false);
    saveCloseButton.setBorder(null);
    saveCloseButton.setBackground(backColor);
    saveCloseButton.setLocation((int)(panelWidth*.835), topOffset + (int)(lineOffset*8.5));
    if (selectedCustomer != null) {
      enableButton(saveCloseButton);
    }
    saveCloseButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
        // Save / Close runs the same save as Attach but with attachCustomer left false.
        if (saveCloseButton.isEnabled()) {
          saveCustomer();
        }
      }
    });

    // The order must list every form component that tabbing should reach. ScreenTabOrder skips
    // disabled entries, such as discount, balance and a locked code field.
    tabOrder = new Component[]{custCodeField, custCompanyField, custFirstNameField,
      custMiddleInitField, custLastNameField, custAddress1Field, custAddress2Field,
      custCityField, custStateField, custZipField, custContactField, custEmailField,
      custPhoneField, custFaxField, custTypeField, custDiscountField,
      custPriceLevelBox, custCreditLimitField, custTaxableBox, custTaxCodeBox,
      custBalanceField, custNoteField
    };
  }

  /**
   * Save modified customer
   */
  private void saveCustomer()
  {
    // Check if a new customer is being added
    Customer originalCustomer = null;
    // A null selection means a new customer is built from scratch. Otherwise a copy is made
    // through a toXml round trip, so isSame can compare edits against the values held before them.
    if (selectedCustomer == null) {
      selectedCustomer = new Customer();
    }
    else {
      // Copy of the selected customer
      originalCustomer = new Customer(selectedCustomer.toXml());
    }

    // Every editable field is copied back; discount and balance are left as they were.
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
    // For a non-taxable customer only the flag changes and the previous tax code is kept.
    if (custTaxableBox.getSelectedItem().equals("Yes")) {
      selectedCustomer.taxable = true;
      selectedCustomer.taxCode = (String)custTaxCodeBox.getSelectedItem();
    }
    else {
      selectedCustomer.taxable = false;
    }
    selectedCustomer.email = custEmailField.getText();
    selectedCustomer.phone = custPhoneField.getText();
    selectedCustomer.fax = custFaxField.getText();
    selectedCustomer.type = custTypeField.getText();
    // The box holds only "1" to "5", so this parse cannot fail on a value it offers.
    selectedCustomer.priceLevel = Integer.valueOf((String)custPriceLevelBox.getSelectedItem());
    // A blank limit is stored as 0. Other text goes through RegionalDecimalFormat with the "#.##"
    // pattern.
    if (custCreditLimitField.getText().trim().equals("")) {
      selectedCustomer.creditLimit = 0;
    }
    else
    {
      String creditLimit = custCreditLimitField.getText();
      RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
      selectedCustomer.creditLimit = df.convertRegionalTextToDecimal(df, creditLimit);
    }
    selectedCustomer.note = custNoteField.getText();

    // A new customer is saved through a worker, and loadData checks for an existing code before
    // inserting.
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
    }
    else
    {
      // Clearing uploaded only when something changed keeps the sync marker untouched for a save
      // with no edits.
      if (!selectedCustomer.isSame(originalCustomer)) {
        selectedCustomer.uploaded = false;
      }
      core.updateCustomer(selectedCustomer);
      // Even Save / Close sets this customer on the core before the screen closes.
      customerSelected();
      // Attach leaves the screen through customerSelected alone, which hides the panel; Save /
      // Close also calls exitScreen.
      if (attachCustomer) {
        attachCustomer = false;
      }
      else {
        exitScreen();
      }
    }
  }

  /**
   * Search customers
   * @param skipExact True to skip selecting a customer whose code matches exactly
   */
  private void searchCustomers(boolean skipExact)
  {
    // Leaving initialDisplay false and setting searchCustomers makes loadData run the search
    // branch and draw the list.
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
    // As in showScreen, a cancelled progress screen is disposed once setVisible returns.
    if (working.programCanceled) {
      working.dispose();
    }
  }

  /**
   * Display customer history screen
   */
  private void getCustomerHistory()  
  {
    // Returns without action when no full record is loaded.
    if (selectedCustomer == null) {
      return;
    }

    // Display the history screen for this customer
    core.showCustomerHistoryScreen(selectedCustomer);
  }

  /**
   * Set the selected customer and return to the default screen
   */
  private void customerSelected()
  {
    // Without a customer nothing changes and the screen stays open.
    if (selectedCustomer == null) {
      return;
    }

    // Hide the keyboard and this panel
    if (posKeyboardPanel != null) {
      posKeyboardPanel.setVisible(false);
    }
    // The panel is hidden before the core receives the customer, so the default screen comes up
    // over a closed selector.
    posSelectCustomerPanel.setVisible(false);
    core.setCustomer(selectedCustomer);
    core.showDefaultScreen();
    core.showCheckTabView();
    // Releases the log-off block set by showScreen.
    core.setBlockAutoLogOff(false);
  }

  /**
   * Return the loyalty plan balance for the selected customer
   */
  private void getLoyaltyBalance()
  {
    // The loyalty branch in loadData reads the list selection at the time it runs.
    loyaltyBalance = true;
    working = new WorkingScreen(null, true);
    working.setProgram(this);
    working.setHtmlFilename("Working");
    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();
    // Unlike the other worker starts, cancellation is not checked here; loadData checks
    // programCanceled before showing the balance.
    working.setVisible(true);
  }

  /**
   * Load information from controller using thread
   */
  public void loadData()
  {
    // Check if initial display
    if (initialDisplay)
    {
      // Load the customer of the current order, if any
      Order currentOrder = core.getCurrentOrder();
      // When the current order already has a customer, the screen opens on a filtered list with
      // that customer selected instead of the instructions.
      if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null)
      {
        // Clearing initialDisplay while searchCustomers stays false sends loadFields to its
        // selected-customer branch, which draws the list.
        initialDisplay = false;
        customers = core.getFilteredCustomers(currentOrder.customer.code);
        selectedCustomer = core.getCustomerByCode(currentOrder.customer.code);
      }
      // The screen becomes visible and the progress screen is disposed only after the layout is
      // drawn.
      loadFields();
      posSelectCustomerPanel.setVisible(true);
      working.dispose();
      if (searchField != null)
      {
        // Display the current customer code in the search box
        if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.code != null) {
          // The order's customer code fills the box first, and a non-empty code passed to
          // showScreen then replaces it.
          searchField.setText(currentOrder.customer.code);
        }

        // Check if a customer code was passed in
        if (!this.customerCode.isEmpty()) {
          searchField.setText(this.customerCode);
        }

        // The box text is selected so that a new entry overwrites the prefill.
        searchField.requestFocusInWindow();
        searchField.selectAll();
      }
    }
    else if (searchCustomers)
    {
      // Retrieve the search text
      String searchText = searchField.getText().trim();

      // Check if a card was scanned into search
      String[] custCodes = searchText.split("\\?");
      // Splitting on "?" separates values that carry "?" terminators. An empty box gives one empty
      // element, and only text made solely of "?" characters gives an empty array.
      if (custCodes.length > 0)
      {
        // Check if a control or percent character is passed in either case
        if (custCodes[0].startsWith("%") || custCodes[0].startsWith(";")) {
          // A leading "%" or ";" is dropped from the first value: "%JOHN?;12345?" splits to
          // "%JOHN" and ";12345", and the first search is for "JOHN".
          searchText = custCodes[0].substring(1, custCodes[0].length());
        }
        // A case-insensitive exact code match selects the customer and closes the screen without
        // showing a list.
        customers = core.getFilteredCustomers(searchText);
        if (customerMatch(searchText))
        {
          working.dispose();
          customerSelected();
        }
        else if (custCodes.length > 1)
        {
          // Check if a control character is passed in
          if (custCodes[1].startsWith(";")) {
            // With a second value, a leading ";" is dropped and that value is searched next, so
            // "12345" is tried when "JOHN" had no exact match.
            searchText = custCodes[1].substring(1, custCodes[1].length());
          }
          customers = core.getFilteredCustomers(searchText);
          if (customerMatch(searchText))
          {
            working.dispose();
            customerSelected();
          }
          else {
            // If neither value matches a code exactly, the list from the second search is shown.
            loadFields();
            working.dispose();
          }
        }
        else
        {
          // A single value without an exact match shows the list, then puts the cleaned search
          // text back into the new search box.
          loadFields();
          working.dispose();
          searchField.setText(searchText);
          searchField.selectAll();
        }
      }
      else {
        customers = core.getFilteredCustomers(searchText);
        // The skipExact flag counts only in this branch: when set, the list is shown even if a
        // code matches exactly.
        if (skipExactMatch || !customerMatch(searchText)) {
          loadFields();
          working.dispose();
        }
        else {
          working.dispose();
          customerSelected();
        }
      }
    }
    else if (savingNewCustomer)
    {
      // Cleared first so that a later worker run does not repeat the insert.
      savingNewCustomer = false;
      // A code already held by the core counts as a duplicate; the user stays on the form with the
      // code field selected.
      Customer customer = core.getCustomerByCode(selectedCustomer.code);
      working.dispose();
      if (customer != null)
      {
        String messageText = core.getLiteral("Customer already exists, please define a different Customer Code.");
        String messageTitle = core.getLiteral("Add New Customer");
        core.showMessageBox(this, messageText + "\n\n", messageTitle, null);
        custCodeField.requestFocusInWindow();
        custCodeField.selectAll();
      }
      else
      {
        // The new customer is stored. Attach then sets it on the current transaction; Save / Close
        // returns to the default screen without setting it.
        core.updateCustomer(selectedCustomer);
        if (attachCustomer) {
          customerSelected();
        }
        else {
          exitScreen();
        }
      }
    }
    else if (loyaltyBalance)
    {
      // Relies on a row still being selected, which the button handler checked before starting the
      // worker.
      int selectedIndex = customersList.getSelectedIndex();
      CustomerFiltered filteredCustomer = (CustomerFiltered)customers.get(selectedIndex);
      String balance = core.getLoyaltyPlanBalance(filteredCustomer.code);
      working.dispose();
      // A cancelled progress screen suppresses the message, and the flag is cleared either way.
      if (!working.programCanceled)
      {
        String messageText;
        // The message is titled with the customer's contact name and shows the balance string from
        // the core.
        String messageTitle = filteredCustomer.contactName;
        messageText = core.getLiteral("Loyalty Plan Balance");
        core.showMessageBox(this, messageText + "\n\n" + balance, messageTitle, null);
      }
      loyaltyBalance = false;
    }
  }

  /**
   * Check if searchText matches a customer code exactly
   * @param searchText
   * @return
   */
  private boolean customerMatch(String searchText)
  {
    // Stops at the first entry whose code equals the text, ignoring case, and loads its full
    // record into selectedCustomer as a side effect; a null or unmatched list leaves
    // selectedCustomer untouched.
    boolean match = false;
    if (customers != null)
    {
      int len = customers.size();
      for (int i=0; i<len; i++)
      {
        // Check if there is an exact number match for a customer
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
   * Enable this button
   * @param button
   */
  private void enableButton(ButtonPanel button)
  {
    // Enabling swaps in the enabled image and sets the flag that the click handlers test.
    Image img = core.getImage("enabledButton.png");
    button.setImage(img);
    button.setEnabled(true);
  }

  /**
   * Disable this button
   * @param button
   */
  private void disableButton(ButtonPanel button)
  {
    // Disabling swaps in the disabled image and clears the flag, so the click handlers ignore
    // presses.
    Image img = core.getImage("disabledButton.png");
    button.setImage(img);
    button.setEnabled(false);
  }

  /**
   * Return to the main default screen
   */
  private void exitScreen()
  {
    // Restore auto log off timing
    core.setBlockAutoLogOff(false);

    // The keyboard is taken out of mainPanel, so the next display adds it again through
    // displayKeyboard.
    if (posKeyboardPanel != null) {
      mainPanel.remove(posKeyboardPanel);
      posKeyboardPanel.setVisible(false);
    }
    posSelectCustomerPanel.setVisible(false);
    // Clears the list's child components and drops the cached results and transactions, so the
    // next visit fetches fresh data.
    if (customersList != null) {
      customersList.removeAll();
    }
    customers = null;
    transactions = null;
    // Only a request to the garbage collector, made after dropping the cached customer vectors.
    System.gc();
    core.showDefaultScreen();
  }

  /**
   * Leaving through abort runs the same path as Cancel, so no customer is set.
   */
  public void abort()
  {
    // Leave the screen
    exitScreen();
  }

  /**
   * These interface methods accept their arguments and do nothing.
   */
  public void displayScreen()
  {}

  public void setSocketConnector(POSSocketConnector conn)
  {}

  public void setLiteralsTable(Hashtable table)
  {}
  
  // <editor-fold defaultstate="collapsed" desc="Generated Code">    
  private void initComponents()
  {

    // mainPanel is created here; startProcessing later replaces these colors and bounds.
    mainPanel = new JPanel();

    setBackground(new Color(131, 157, 192));
    getContentPane().setLayout(null);

    mainPanel.setBackground(new Color(204, 204, 153));
    // The fixed 920x460 size hints do not affect the null-layout bounds set later.
    mainPanel.setMaximumSize(new Dimension(920, 460));
    mainPanel.setMinimumSize(new Dimension(920, 460));
    mainPanel.setLayout(null);
    getContentPane().add(mainPanel);
    // Starting bounds only, until startProcessing resizes mainPanel to the configured pane.
    mainPanel.setBounds(0, 0, 560, 430);

  }
  // </editor-fold> 
  
  class ScreenTabOrder extends FocusTraversalPolicy
  {
    /**
     * Finds the component's index in tabOrder by equals. A component not in the array leaves
     * tabNumber at its previous value.
     */
    private void setTabNumber(Component comp)
    {
      for (int i=0; i<tabOrder.length; i++)
      {
        if (tabOrder[i] != null && tabOrder[i].equals(comp)) {
          tabNumber = i;
          break;
        }
      }
    }

    @Override
    public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
    {
      // Set the tab order number to the passed in component
      setTabNumber(aComponent);
      // Steps forward with wraparound: from the last entry, index 21 (notes), the next is 0 (the
      // code field).
      tabNumber = (tabNumber + 1) % tabOrder.length;

      // Check the next item in the tab order, if it is null or disabled skip to the next one
      Component next = tabOrder[tabNumber];
      // Disabled entries are skipped. Forward from type, index 14, the disabled discount field at
      // 15 is passed over and price level, index 16, is returned. When the code field is locked,
      // wrapping from notes lands on company.
      while (next == null || !next.isEnabled())
      {
        tabNumber = (tabNumber + 1) % tabOrder.length;
        next = tabOrder[tabNumber];
      }
      Component editor = tabOrder[tabNumber];
      String compType = editor.getClass().getName();
      // Only plain JTextField instances get their text selected on entry; the combo boxes and
      // notes area do not.
      if (compType.equals("javax.swing.JTextField"))
      {
        editor.requestFocusInWindow();
        ((JTextComponent)editor).selectAll();
      }
      return tabOrder[tabNumber];
    }

    @Override
    public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
    {
      // Set the tab order number to the passed in component
      setTabNumber(aComponent);
      // Adding the array length before subtracting keeps the index non-negative: from index 0 the
      // previous entry is 21.
      tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;

      // Check the previous item in the tab order, if it is null or disabled skip to the previous one
      Component next = tabOrder[tabNumber];
      while (next == null || !next.isEnabled())
      {
        tabNumber = (tabOrder.length + tabNumber - 1) % tabOrder.length;
        next = tabOrder[tabNumber];
      }
      Component editor = tabOrder[tabNumber];
      String compType = editor.getClass().getName();
      if (compType.equals("javax.swing.JTextField"))
      {
        editor.requestFocusInWindow();
        ((JTextComponent)editor).selectAll();
      }
      return tabOrder[tabNumber];
    }

    /**
     * The code field is both the default and the first component, even when it is disabled for an
     * edit.
     */
    @Override
    public Component getDefaultComponent(Container focusCycleRoot) {
      return tabOrder[0];
    }

    /**
     * The notes area closes the cycle.
     */
    @Override
    public Component getLastComponent(Container focusCycleRoot) {
      return tabOrder[tabOrder.length - 1];
    }

    @Override
    public Component getFirstComponent(Container focusCycleRoot) {
      return tabOrder[0];
    }
  }
  
  /***************************************************
   * Class to limit numeric inputs into fields
   ***************************************************/
  public class JNumberFieldLimit extends PlainDocument
  {
    /**
     * Maximum total characters the document may hold.
     */
    private int limit;

    JNumberFieldLimit(int limit)
    {
      super();
      this.limit = limit;
    }

    /**
     * Filters insertions so a field holds at most limit characters drawn from digits and ".".
     */
    @Override
    public void insertString (int offset, String  str, AttributeSet attr) throws BadLocationException
    {
      // Null or empty insertions are ignored.
      if (str == null || str.equals("")) {
        return;
      }

      // Only single characters are filtered; longer strings pass through
      if (str.length() == 1)
      {
        // Allow only numbers and decimals
        if (!str.matches("[0-9.]")) {
          // A single typed character other than a digit or "." is dropped. Longer inserted
          // strings, such as pasted or programmatic text, skip this check.
          return;
        }
      }

      // An insert that would push the length over the limit is refused whole rather than
      // truncated: with limit 5 and "12" present, "3.5" is accepted but "3.55" is not.
      if ((getLength() + str.length()) <= limit)
      {
        super.insertString(offset, str, attr);
      }
    }
  }

  // Variables declaration - do not modify
  private JPanel mainPanel;
  // End of variables declaration
}
