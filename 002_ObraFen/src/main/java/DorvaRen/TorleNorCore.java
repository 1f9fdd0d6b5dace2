package DorvaRen;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;

import WelbeRo.ServerConnection;

import POSDataObjects.CardsSetup;
import POSDataObjects.ComoBenefit;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.Item;
import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Central contract between the POS core and its plugin screens. Modules register through the
 * setters and call back into the core for orders, tenders, printing and access checks. All
 * constants here are implicitly public static final, whether or not they say so.
 */
public interface TorleNorCore 
{
    // Status codes
    public final static int ITEM_FOUND = 0;
    /**
     * ITEM_FOUND through NO_ACCESS are plain distinct result codes, not bit flags. Use one value
     * at a time and compare with ==.
     */
    public final static int ITEM_NOT_FOUND = 1;
    public final static int BUSY = 2;
    public final static int INVALID_USER = 3;
    public final static int NO_ACCESS = 4;
    
    /**
     * This is a bare file name with no directory, so it is resolved against the process's working
     * directory when opened as a relative path.
     */
    public final static String TORLENOR_SERVER_CONFIG_FILE = "TorleNorServerConnection.cfg";
    
    // Access Levels
    public final long IDS_SALE = 1;
    /**
     * Each access level is a single power of two, so a user's rights can be held as one long mask
     * and tested with (mask & IDS_x) != 0. For example, SALE | VOID | RETURN = 1 + 2 + 4 = 7. A
     * new level must take an unused bit, or it will collide with an existing one.
     */
    public final long IDS_VOID = 2;
    public final long IDS_RETURN = 4;
    public final long IDS_MANAGE = 8;
    public final long IDS_X = 16;
    public final long IDS_Z = 32;
    public final long IDS_SETTINGS = 64;
    /**
     * 256 is 2^8, so bit 2^7 (128) is not assigned by any constant here.
     */
    public final long IDS_USERS = 256;
    public final long IDS_GROUPS = 512;
    public final long IDS_TAXES = 1024;
    public final long IDS_IMPORT = 2048;
    public final long IDS_EXPORT = 4096;
    public final long IDS_TILLS = 8192;
    public final long IDS_CLEAR = 16384;
    public final long IDS_CLEAR_FILES = 32768;
    public final long IDS_MODIFY_ITEMS = 65536;
    public final long IDS_ADD_ITEMS = 131072;
    public final long IDS_QUIT = 262144;
    public final long IDS_CHANGE_PRICE = 524288;
    public final long IDS_ADD_DEL_ITEMS = 1048576;
    public final long IDS_MODIFY_CUSTOMERS = 2097152;
    public final long IDS_SETTLE = 4194304;
    public final long IDS_NOSALE = 8388608;
    public final long IDS_COMPS = 16777216;
    public final long IDS_REOPEN = 33554432;
    public final long IDS_CANCEL_SALE = 67108864;
    public final long IDS_TILL_INUSE = 134217728;
    public final long IDS_LOAD_ALL_ORDERS = 268435456;
    public final long IDS_CHANGE_SERVER = 536870912;
    /**
     * 1073741824 is 2^30, the highest bit that still fits in a positive int.
     */
    public final long IDS_Z_CURRENT_TILL = 1073741824;
    /**
     * The L suffix is required: 2147483648 is 2^31, one past Integer.MAX_VALUE. Without the suffix
     * it would not compile as an int literal. Every flag from here on needs a long.
     */
    public final long IDS_MAKE_REFUND = 2147483648L;
    
    /**
     * 68719476736 is 2^36. Bits 2^32 through 2^35 are not assigned by any constant here.
     */
    public final long IDS_OVERRIDE_CREDIT_LIMIT = 68719476736L;
    public final long IDS_EDIT_REOPENED_ORDER = 137438953472L;
    public final long IDS_OVERRIDE_FORCE_GUEST_COUNT = 274877906944L;
    /**
     * 1099511627776 is 2^40, so 2^39 is not assigned here. Likewise 2^42 before ADD_REMOVE_TAX,
     * 2^44 before NO_CANCEL_CURRENT_LINE, and 2^47 before CANCEL_CURRENT_SALE.
     */
    public final long IDS_CHANGE_ITEM_DESCRIPTIONS = 1099511627776L;
    public final long IDS_ALLOW_SPLITTING_CHECKS = 2199023255552L;
	public final long IDS_ADD_REMOVE_TAX = 8796093022208L;
	/**
	 * The NO_ flags read as restrictions rather than grants, so the meaning of a set bit depends
	 * on the name. Check how hasAccess is used with these before inverting any test.
	 */
	public final long IDS_NO_CANCEL_CURRENT_LINE = 35184372088832L;
	public final long IDS_NO_CHANGE_QTY = 70368744177664L;
	public final long IDS_CANCEL_CURRENT_SALE = 281474976710656L;
	/**
	 * 562949953421312 is 2^49, the highest bit assigned here. A long has room up to 2^62 before
	 * reaching the sign bit.
	 */
	public final long IDS_ADD_NEW_CUSTOMER = 562949953421312L;

	// Message constants
	public final static int MSG_ORDERS_LOADED = 1;
	/**
	 * Message codes are sequential ints starting at 1 and are separate from the status codes
	 * above. A value such as 2 means BUSY as a status but PRINTING_COMPLETE as a message, so the
	 * two sets must not be mixed.
	 */
	public final static int MSG_PRINTING_COMPLETE = 2;
	public final static int MSG_PRINTING_FAILED = 3;
	public final static int MSG_EXCEPTION = 4;
	public final static int MSG_SHOW_CARD_TENDER = 5;
	public final static int MSG_VIEW_ORDER = 6;
	public final static int MSG_CARD_FAILED = 7;
	public final static int MSG_GRATUITY_ORDERS_LOADED = 8;
	public final static int MSG_CLOSED_ORDERS_LOADED = 9;

    // Used to stop everything
    public void abort();

    /**
     * Returns the core's version as a display string.
     */
    public String getVersion();

    // Displays the default login screen
    public void showDefaultScreen();
    
	// Show an exception with a stack trace
	public void raiseException( Exception exception );
    
	// Setter and getter for ServerConnector object
	public void setServerConnector( POSSocketConnector connector );
    /**
     * May be queried before a connector is set. Callers should not assume one exists until
     * setServerConnector has run.
     */
    public POSSocketConnector getServerConnector();
    
 	// Is this POS connected to the server?
 	public boolean getSocketConnection();
 	
  	// Setter and getter for POSCurrentUser object
 	public void setPOSCurrentUser( User user );
    /**
     * The current user is the subject of hasAccess checks unless a manager login overrides it.
     */
    public User getPOSCurrentUser();
    
    // Setters and Getters for plugin views    
    public void setPOSMainModule( TorleNorObject object );
    public TorleNorObject getPOSMainModule();

    public void setPOSLoginModule( LoginScreenBase object );
    public void setPOSLoginManagerModule( LoginScreenBase object );
    public void setPOSLoginSecureModule( LoginSecureScreenBase object );
    public void setPOSMenuModule( TorleNorObject object );
    public void setPOSTotalViewModule( TorleNorObject object );
    public void setPOSOrderViewModule ( DisplayOrderViewBase object );
    public void setPOSTablesViewModule( TablesViewBase object );
    public void setPOSSelectOrderViewModule( SelectServerBase object );
    public void setPOSSelectTipsOrderViewModule( SelectTipsBase object );
    public void setPOSSelectChoicesViewModule( TorleNorObject object );
    public void setPOSKeyboardViewModule( KeyboardViewBase object );
    public KeyboardViewBase getPOSKeyboardViewModule();
    public void setPOSCashTenderScreenModule( CashTenderScreenBase object );
    public void setPOSTipTenderScreenModule( TipTenderScreenBase object );
    public void setPOSTenderScreenModule( TenderScreenBase object );
    public void setPOSCardTenderScreenModule( CardTenderScreenBase object );
    public void setPOSDebitTenderScreenModule( CardTenderScreenBase object );
    public void setPOSGiftcardTenderScreenModule( GiftcardScreenBase object );
    public void setPOSGiftcardSalesScreenModule( GiftcardScreenBase object );
    public void setPOSTipsScreenModule( TipsScreenBase object );
    public void setPOSEditItemViewModule( EditItemViewBase object );
    public void setPOSSelectCompReasonsModule( TorleNorObject object );
    public void setPOSTabBarViewModule( TorleNorObject object );
    public void setPOSCheckTabViewModule( TorleNorObject object );
    public void setPOSPaymentsTabViewModule( TorleNorObject object );
    public void setPOSShiftTabViewModule( TorleNorObject object );
    public void setPOSFreeTextViewModule( FreeTextViewBase object );
    public void setPOSSelectClosedOrderViewModule( SelectOrderViewBase object );
    public void setPOSSelectReprintOrderViewModule( SelectOrderViewBase object );
    public void setPOSPriceQuantityChangeModule( PriceQuantityChangeScreenBase object );
    public void setPOSEditOrderIdModule( SelectServerBase object );
    public void setPOSSplitCheckModule( SplitCheckViewBase object );
    public void setPOSSelectCustomerModule( SelectCustomerViewBase object );
    public void setPOSZOutTotalScreenModule( ZOutTotalScreenBase object );
    public void setPOSPickTillsScreenModule( PickTillsScreenBase object );
    public void setPOSSelectShiftModule( TorleNorObject object );
    public void setPOSSelectServerViewModule( TorleNorObject object );
    public void setPOSNumberPadViewModule( TorleNorObject object );
    public void setPOSScanLineViewModule( ScanLineViewBase object );
    public void setPOSQuickBarModule( QuickBarBase object );
    public void setPOSOrderViewTabModule( DisplayOrderViewBase object );
    public void setPOSTablesListViewModule( TorleNorObject object );
    public void setPOSSecurePasscodeModule( SecurePasscodeBase object );
	public void setOptionalItemsModule( OptionalItemsBase object );
    public void setReturnSalesModule( ReturnSalesBase object );
	public void setReceiptOptionsModule( ReceiptOptionsBase object );
	public void setPayoutScreenModule( PayoutScreenBase object );
    public void setCustomerHistoryModule( CustomerHistoryBase object );
    public void setEditSerialNumberModule( EditSerialNumberBase object );

    /**
     * The main frame is owned by the core. Plugin panels are placed into it through the panel
     * setters below.
     */
    public JFrame getPOSMainFrame();
    
    public void setPOSMainMenuBar( JMenuBar menuBar );
    public JMenuBar getPOSMainMenuBar();
    
    
    // Setters and getters for plugin view panels
    public void setPOSMainPanel( JPanel panel );
    public JPanel getPOSMainPanel();
    
    public void setPOSMenuPanel( JPanel panel );
    public JPanel getPOSMenuPanel();
    
    public void setPOSTotalViewPanel( JPanel panel );
    public JPanel getPOSTotalViewPanel();
    
    public void setPOSOrderViewPanel( JPanel panel );
    public JPanel getPOSOrderViewPanel();
    
    public void setPOSTablesViewPanel( JPanel panel );
    public JPanel getPOSTablesViewPanel();
    
    public void setPOSSelectOrderViewPanel( JPanel panel );
    public JPanel getPOSSelectOrderViewPanel();
    
    public void setPOSSelectClosedOrderViewPanel( JPanel panel );
    public JPanel getPOSSelectClosedOrderViewPanel();

    public void setPOSSelectReprintOrderViewPanel( JPanel panel );
    public JPanel getPOSSelectReprintOrderViewPanel();

    public void setPOSSelectTipsOrderViewPanel( JPanel panel );
    public JPanel getPOSSelectTipsOrderViewPanel();

    public void setPOSSelectChoicesViewPanel( JPanel panel );
    public JPanel getPOSSelectChoicesViewPanel();

    public void setPOSKeyboardPanel( JPanel panel );
    public JPanel getPOSKeyboardPanel();
    /**
     * There is a login-specific keyboard panel with no setter of its own, separate from the
     * general keyboard panel.
     */
    public JPanel getPOSKeyboardLoginPanel();
    
    public void setPOSCashTenderPanel( JPanel panel );
    public JPanel getPOSCashTenderPanel();

    public void setPOSGiftcardTenderPanel( JPanel panel );
    public JPanel getPOSGiftcardTenderPanel();

    public void setPOSGiftcardSalesPanel( JPanel panel );
    public JPanel getPOSGiftcardSalesPanel();

    public void setPOSTipsPanel( JPanel panel );
    public JPanel getPOSTipsPanel();

    public void setPOSEditItemPanel( JPanel panel );
    public JPanel getPOSEditItemPanel();

    public void setPOSSelectCompReasonsPanel( JPanel panel );
    public JPanel getPOSSelectCompReasonsPanel();

    public void setPOSTabBarPanel( JPanel panel );
    public JPanel getPOSTabBarPanel();

    public void setPOSCheckTabPanel( JPanel panel );
    public JPanel getPOSCheckTabPanel();

    public void setPOSPaymentsTabPanel( JPanel panel );
    public JPanel getPOSPaymentsTabPanel();

    public void setPOSShiftTabPanel( JPanel panel );
    public JPanel getPOSShiftTabPanel();

    /**
     * Only a getter is provided. The panel is presumably supplied through the FreeText module
     * setter, but that is not shown here.
     */
    public JPanel getPOSFreeTextViewPanel();

    public void setPOSPriceQuantityChangePanel( JPanel panel );
    public JPanel getPOSPriceQuantityChangePanel();
    
    public void setPOSEditOrderIdPanel( JPanel panel );
    public JPanel getPOSEditOrderIdPanel();
    
    public void setPOSSplitCheckPanel( JPanel panel );
    public JPanel getPOSSplitCheckPanel();
    
    public void setPOSSelectCustomerPanel( JPanel panel );
    public JPanel getPOSSelectCustomerPanel();

    public void setPOSPickTillsPanel( JPanel panel );
    public JPanel getPOSPickTillsPanel();

    public void setPOSSelectServerViewPanel( JPanel panel );
    public JPanel getPOSSelectServerViewPanel();
    
    public void setPOSNumberPadPanel( JPanel panel );
    public JPanel getPOSNumberPadPanel();
 
    public void setPOSScanLineViewPanel( JPanel panel );
    public JPanel getPOSScanLineViewPanel();

    public void setPOSQuickBarPanel( JPanel panel );
    public JPanel getPOSQuickBarPanel();

    public void setPOSOrderViewTabPanel( JPanel panel );
    public JPanel getPOSOrderViewTabPanel();

    public void setPOSTablesListViewPanel( JPanel panel );
    public JPanel getPOSTablesListViewPanel();

    // Set the item entry
    public void setItem( String item );
    
    // Add a Line Item
    public void addCurrentLine();
    
    // Methods to get and set the current Order
    public void setCurrentOrder( Order order );
    public Order getCurrentOrder();
    
    // Save the Order
    public boolean saveCurrentOrder();
    /**
     * Unlike saveCurrentOrder, which returns only success, this returns a String result for the
     * given order.
     */
    public String saveOrder( Order order );
    
    // Keep track of whether the Order has changed since the doc was saved
    public void setOrderChanged( boolean chnaged );
    public boolean getOrderChanged();

    // Setter and getter for the current line (used for editing)
    public void setCurrentLine(LineItem line);
    public LineItem getCurrentLine();
    public int getSelectedLineId();

    // Remove a Choice or a Line Item
    public void removeChoice(LineItem line, ItemChoice choice);
    public void removeLineItem( LineItem lineItem );

    // Cancel the current Order
    public void cancelSale( boolean checkStatus );

	// Methods to access the list of Choices for the current menu
    public POSDataContainer getChoicesList();
    
    public boolean gettingChoices();
    public void setGettingChoices( boolean gettingChoices );
    
	// Set getting choices mode to false and complete the process
	public void doneGettingChoices();
    
    // Add a new Choice to the currently selected Line Item
    public void addChoice(ItemChoice choice);
    /**
     * The boolean form extends addChoice(ItemChoice). Its flag's meaning is defined by the
     * implementation.
     */
    public void addChoice(ItemChoice choice, boolean met);

	// Tender codes 
	public void setTenderCodes( POSDataContainer tenders );
    public POSDataContainer getTenderCodes();
    public TenderCode getTenderCode( String tcode );
    
    // Add Tender Code
    public void addTender( TenderCode tcode, double amount, boolean autoFinish );
    /**
     * Two overloads exist, and the second adds a separate last4Digits string alongside last4.
     * Callers must pick the overload that matches the fields they have.
     */
    public void addEMVTender( TenderCode tcode, double amount, double tipAmount, String ref, 
                              String apprCode, String cardType, String last4, boolean manual, String reference );
    public void addEMVTender( TenderCode tcode, double amount, double tipAmount, String ref, 
                              String apprCode, String cardType, String last4, String last4Digits, boolean manual, String reference );

    
    // Get the total of the tenders so far
    public double getTenderTotal();

    // Methods to start processing a credit card using the magnetic credit card reader
    public void processCard( double amount, TenderCode tcode, boolean saved, int entryMode );
    /**
     * The IL variants take raw track data, the card number and type, mileage and tip together,
     * rather than the saved-swipe flag used by processCard.
     */
    public void processCardIL( double amount, TenderCode tcode, String track1, String track2, 
                               String cardNumber, int cardType, double mileage, double tip, int entryMode );
    
    // Methods to start processing a credit card using a manually input credit card
    public void processManualCard( double amount, String cardNumber, String expDate, boolean preAuth, int entryMode );
    /**
     * The amount and tip are passed separately, so the tip is not expected to be included in the
     * amount.
     */
    public void processManualCardIL( double amount, String cardNumber, String expDate, boolean preAuth, 
    				String authCode, String reference, String cardType, int cardTypeId, double mileage, double tip, int entryMode );

    // Process a request to void a credit card transaction
    public String processCardVoid( Tender payment );
    public String processCardVoidIL( Tender payment );
       
    // Plugin modules will call the editLineItem methods when a user wants to edit one of the lines on the screen
    public boolean editLineItem( LineItem lineItem );

	// Check the printing config
	public boolean hasOrderPrinter();
    
    // Routine to print the order with current setup
    public boolean printCurrentOrder();
    
    // Method to be used to let the POS know that a print job is complete
    public void printingComplete(boolean completed);
    
	// Print card slips
    public boolean printCardSlips( String slipText );
    
    // Method to pass the data from the magnetic card reader to the POS system
    public void setSwipe(byte[] swipe);
    
    // Methods to start and stop reading the mag reader
    public void stopMagReader();
    public void startMagReader();
    
    // Set current tear of a kitchen printer item
    public void tearForOrder( int tear );
    
    // Redo the print
    public void redoPrint();
    
    // Get the logo
    public byte[] getLogo();
    
    // We're reading a credit card!
    public boolean readingCreditCard();
    
    // Add a new Tip 
    public void addTipTender( Order order, int method, double tip, boolean autoFinish, boolean orderToBeAdded );
    
    // Add a Choice Item from the current list of Choices
    public boolean addToChoices(LineItem lineItem);
    
	// Update the LineItem for the currently selected ItemChoice
    public void updateCurrentOrderLineItem();
    
	// Toggle to see if we are getting an item or not
    public void setGettingItem( boolean on );
    
    
    // Methods used to manage the Tab Bar
      
    // Add a view to the Tab Bar 
    public void addToTabBar( TorleNorObject object, String title, boolean enabled );
    
    // Get the current list of tab bar views
    public ArrayList getTabBarViews();

    // Show the Invoice Tab View
    public void showInvoiceTabView();

    // Show the Menu Tab View
    public void showMenuTabView();

    // Show the Check Tab View
    public void showCheckTabView();

    // Show the Payment Tab View
    public void showPaymentTabView();

    // Keep track of when Check is on top
    public void setShowCheckTabOnTop( boolean onTop );
    
    // Check if this POS user as access to specified function
    public boolean hasAccess( long type );
    public boolean hasAccess( long type, boolean showAlert );
	/**
	 * The single-argument and two-argument forms differ only in whether an alert is shown and
	 * whether the current user is checked. The type argument is one of the IDS_ bit values above.
	 */
	public boolean hasAccess( long type, boolean showAlert, boolean useCurrent );

	// Clear out all tab views
	public void clearAllTabViews();

	// Let the POS know that the all views have been turned off
	public void allTabViewsTurnedOff();
	
	// Methods to keep track of showing all orders
	public boolean getShowAllOrders();
	public void setShowAllOrders( boolean show );

	// Set the order type
	public void setOrderTypeDefault( String orderType );
	public String getOrderTypeDefault();
	
	// Set guest count default
	public void setGuestCount( int guestCount );
	public int getGuestCount();

	// Let the POS know that a tender was added
	public void tenderAdded( boolean cardTender );
	
	// Remove a previously added tender from the Order
	public String removeTender( Tender payment );

	// Flag used to let the system know when payment totals are being calcualted
	public boolean isCalculating();

	// Calculate the taxes on the current order
	public Order calculateTaxes();
	/**
	 * The no-argument form works on the current order. Both forms return an Order, which callers
	 * should use rather than assume the input was changed in place.
	 */
	public Order calculateTaxes(Order order);

	// Update the Total View info
	public void updateTotalView();
	
	// Get/Set the change text for the total screen
	public String getChangeText();
	public void setChangeText(String change);
	
	// Let the system know that the order has changed
	public void orderChanged();
	
	// Set current seat number
	public void setSeat( int seat );
	public int getSeat();
	
	// Set the current Table
	public void setSelectedTable( Table table );
	public Table getSelectedTable();
	
	// Set the current selected Order
	public void setOrderSelected( Order order );
	
	// Get a list of currently open Orders
	public String getOpenOrders( boolean filterEchoStation );
	/**
	 * The filter overload narrows the same open-order query. The filterEchoStation flag applies to
	 * both.
	 */
	public String getOpenOrders( boolean filterEchoStation, String filter );
	
	// Load the Order selection list
	public void loadOrderSelection( boolean autoSelect );

	// Save the order selection list
	public void saveOrderSelection();
	
	// Are we getting an item?
	public boolean isGettingItem();

	// Is a line item being edited?
	public boolean isEditingItem();
	public void setIsEditingItem( boolean edit );
	
	// Set a new drawer number
	public void setDrawerNumber( int num );
	
	// Process a gift card tender
	public String processGiftCard( double amount, TenderCode tcode );
	public String processManualGiftCard( double amount, String cardNumber );

	// Gift Card Processing
	public String processGiftCardActivate( String track2, double amount, Item item );
	public String processGiftCardIncrement( String track2, double amount, Item item );

	/**
	 * Takes raw track 2 data and returns only the card number portion as a String.
	 */
	public String parseGiftCardNumber( String track2 );
	
	public String processGiftCardBalance( String track2 );
	
	// Check to see if the amound is over the max change amount allowed for this TenderCode
	public boolean overMaxChange( TenderCode code, double amount );
	
	// Add an Item to the Order
	public void addItem(Item item);
	
	// Set the quantity value by entering the quantity on the passcode key pad
    public void setQuantity( double newQuantity );
	
	// Request scale for current weight    
    public void getWeight();

    // Set up scale module (given to core to get weight)
    public void setScaleModule( ScaleModuleBase module );
    
	// Handle a problem with the scale
	public void scaleProblem( int errorCode );
	
	// Get a messaeg literal by key
	public String getLiteral( String key );

	// Set/Get flag for splitting orders
	public void setIsSplitting( boolean splitting );
	public boolean isSplitting();

	// Select a Customer for the current order
	public void selectCustomer();
	public void setCustomer( Customer customer );

	// Get the list of Tables
	public ArrayList getTables();

	// Start a new order
    public void startNewOrder();

    // Check the credit limit before we let the sale take place
    public void checkCreditLimit( TenderCode tcode, double amount, boolean retailSale );

    // Reset the last time an action took place
    public void resetLastAction();
    public void resetLastAction( boolean notCurrentView );
    
    // Forcefully Login a user
    public void loginUser();

    // Let the POS know if we should or should not block autologoff
    public void setBlockAutoLogOff( boolean blocked );
    
    // Set the current discount item
    public void setDiscountItem( String item );

    public void setForceGuestCount( String item );
    public boolean checkForceGuestCount();
    
    public void setManualChoices();

    // Show Pick Tills Screen
    public void showPickTillsScreen( boolean xReportOnly, boolean useShowHide );

    // Z reset a till
    public void zResetTill( String tillId, boolean xReport );
    
    // Print Certain Shift Reports
    public boolean hasShiftPrinter();
    public void shiftReportPrint( String endShiftStr, int reportType, String tillId );

    // Open the cash drawer
    public void openCashDrawer();

    // Get the counts of currently open Orders
    public Vector getOpenOrderCounts();
    
    // Set/Get the current split check Order
    public void setSplitCheckOrder( Order order );
    public Order getSplitCheckOrder();

    // Keep track of the current manager's User object
    public void setCurrentManager( User user );
    public User getCurrentManager();

    // What action was requested when the manager login screen was used
    public void setManagerLoginAction( long action );
    /**
     * Holds an IDS_ access value as a long, so it can carry any of the flags above 2^31.
     */
    public long getManagerLoginAction();

    // Save the current order with an id
    public void saveCurrentOrderWithId( boolean saveWithCurrentOrder );

    // Save current order with Id
    public void setOrderId( String id, boolean save );

    // Ask for an order id with Keyboard module (get order id from user and save it)
    public void getOrderId();
    public void getOrderId( String action );
    
    // Make sure to always prompt for order id when starting a new order
    public void setAlwaysGetId();
    public boolean alwaysGetId();
    
    // Set the current shift
    public void setCurrentShift( String shiftName );
    public String getCurrentShift();
    
    // Set flag to let system know if current shift is still in use
    public void setCurrentShiftInUse( boolean setting );
    public boolean getCurrentShiftInUse();

    // Get the passcode entered into the secure login screen or keypad
    public String getSavedPasscode();

    // Check the secure user passcode
    public void checkSecurePasscode( String passcode, boolean old );

    // Check a user's passcode
    public void checkUserPasscode( String userId, String passcode );	
    
    public void checkManagerPasscode( String user, String pass, String reason );
    
    // Keep track of whether or not to prompt for changing shifts
    public void setEnableChangeShift( boolean enabled );
    public boolean getEnableChangeShift();
    
    // Change current shift
    public void changeShift();
    
    // Are we closing?
    public boolean isClosing();
    
    // Route for closing the current Order
    public void closeOrder();
    
    // Set the current order's OrderId
    public void setCurrentOrderId( String id );
    
    // Check the returned status from a ServerConnector request
    public boolean checkServerReturnStatus( String action, String message );
    
    // The time clock was selected
    public void timeClockSelected();
    
    // Routine for translating the mag reader input when the mag cradle is used as a regular scanner
    public String translateUniversalSwipe( String input );
    
    //Setters and Getters for the Find Item Module and Panel
    public void setPOSFindItemModule( TorleNorObject object );
    /**
     * The FindItem module and panel are both exposed, unlike most modules, which are write-only
     * from the core's side.
     */
    public TorleNorObject getPOSFindItemModule();

    public void setPOSFindItemPanel( JPanel panel );
	public JPanel getPOSFindItemPanel();

	// Show the Find Item view
	public void selectFindItem();
	
	// Let the system know if we're in Return Check Mode or not
	public void setReturnCheckMode( boolean enabled );
	public boolean getReturnCheckMode();
	
	// Print Lines 
	public void printLines( ArrayList lines, Font font, boolean bold );
	public void printLines( ArrayList lines, Font font, boolean bold, boolean header );
	
    // Allow user to select waitperson
    public void selectServer();
    
    // Get a list of all servers known to this POS
    public ArrayList getAllServers();
    
    // Search for an item by its item code
    public Item findItemByCode( String itemCode );

    // Load the previously saved Order
    public void loadSave();
    
    // If the last item was sold, sell the item again
    public void repeatLastItem();
    
    // Toggle the invoice/shift receipt printing ability on or off
    public boolean togglePrinter();
    public void getLookupItem();
    
    // Lookup an item and add it to the order
    public void lookupItem( String itemCode );
    
    // Verify that the user wants to remove the selected line item
    public boolean askRemoveLineItem( LineItem line );
    
    // Ask if a user wants to void a line item
    public void askVoidLineItem( LineItem line );
    
    // Ask a user for a manual price
    public void getManualPrice();

    // Ask a user for a manual quantity
    public void getManualQuantity();

    // Ask a user for a manual discount
    public void getManualSaleDiscount();

    // Set a manual price
    public void setManualPrice(double value);

    // Set a manual quantity
    public void setManualQuantity(double value);

    // Get an item code to search for 
    public void getItemSearch();

    // Setter for the CustomerDisplayBase object
    public void setCustomerDisplayModule( CustomerDisplayBase object );
    
    // Show an item on the customer display
    public void showCustomerDisplayItem( LineItem line );

    // Show the edit item screen
    public void showEditItemView();
    public void showEditItemView( LineItem line, boolean letSelect );

    // Show the Cash Tender screen
    public void showCashTenderScreen();
    public void closeWorkingScreen();
    public void setTabView( TorleNorObject tabView );
    public void setActiveView( JFrame view );

    // Show a message box
    public int showMessageBox( JFrame parent, String title, String message, String[] options );

    // Setters and Getters for the message box module
    public void setPOSMessageBoxModule( POSMessageBoxBase object );
    /**
     * The message box module is replaceable, so showMessageBox output depends on the registered
     * implementation.
     */
    public POSMessageBoxBase getPOSMessageBoxModule();
    
    // Hide the Menu View -> MenuTabView (for the Order Entry Screen layout)
    public void hideMenuTabView();
    
    // Let the system know if the layout has an tab view for the Invoice
    public void setHasInvoiceTab( boolean enabled );
    
    // Check to see if we're currently adding a choice
    public boolean isAddingChoice();
 	
 	// Setter for the ScaleScannerBase object
 	public void setScaleScannerModule( ScaleScannerBase module );

 	// Log Message
 	public void logText( String message );

 	// Reprint a closed Order
 	public void reprintClosedOrder( Order order );
 	
 	// Set up to show the closed order select order screen
 	public void showClosedOrderView();
 	
 	// Route to show the Reprint Order View allowing user to selection which order they want to reprint
 	public void showReprintOrderView();
 	
 	// Show the Tips Order select screen
 	public void showTipsOrderView();
    
    // Invoice a voided order
    public void invoiceVoidedOrder( Order order );
    
    // Show the Keyboard Screen
    public void showKeyboard( Color buttonColor );

    // Get the current Order Id
    public String getCurrentOrderId();
    
 	// Show the Select Order View
    public void showSelectOrderView( String title, String action, String actionButton );

    // Show the Tables screen
    public boolean showTablesView( String action );
    
    public void printAllTableChecks( Table table );
    
    // Show the Tables List View -> A table screen with a list control
    public void showTablesListView( String action );
    
    // Fire all orders on given table
    public void fireTableOrders( Table table, Order addOrder );

    // Load images
    public Image getImage( String image );
    /**
     * Table images come back as BufferedImage, key images as ImageIcon, and general images as
     * Image. Callers must use the matching getter.
     */
    public BufferedImage getTableImage(String image );
    public ImageIcon getKeyImage( String image );

    // Load button artwork
    public Image getButtonUpImage( String buttonName );
    public Image getButtonDownImage( String buttonName );
    
    // Show the secure login view
    public void showSecureLoginScreen( boolean allowCancel );
    
	// log Debug Message
 	public void logDebugMessage(String message);

 	// Show card tender screen
	public void showCardTenderScreen( String amount, String tip );
	public void showCardTenderScreen( double amount, boolean preAuth );
	
	// Show debit tender screen
	public void showDebitTenderScreen( char cardType );
    
	// Refresh the order view
	public void refreshOrderView();
	
	// Show the Split Check Screen
	public void showSplitCheckScreen();
	
	// Tell the POS we are showing or not showing seats
	public void setShowSeats( boolean show );
	public boolean getShowSeats();

	// Process a debit card swipe
	public void processDebitCard( String pin, String manual, double tip, 
	                              TenderCode code, boolean saved, int entryMode );
	
	// Get the different TenderCodes used in processing a Debit card
	public TenderCode getDebitCardTender();
	public TenderCode getEbtCardTender();
	public TenderCode getEbtCashTender();
	
	// Ask for a return invoice number
	public void getReturnInvoiceNumber();
	
	// Show the return order entry screen
	public void showReturnSalesView( int invoiceId );
	
	// Start a new return order
	public void startNewReturnOrder( Order order, Vector items );
	
	// Get a list of the Comp Reasons
	public Vector getCompReasons();
	public Vector getCompReasonsList();
	
	// Ask if the user wants to redeem loyalty points
	public boolean askRedeemLoyalty( LineItem line );
	
	// Ask the user for the number of loyalty points they wish to redeem
	public double askRedeemLoyalty( LineItem line, double points );
	
	// Redeem loyalty points
	public void redeemLoyalty( LineItem line );
	
	// Return a line item
	public void returnLineItem( LineItem line );

	// Update a line's quantity
	public void updateLineQuantity( LineItem line, double quantity );
	
	// Selecting the PriceQuantityChange screen
	public void showPriceQuantityChangeScreen( boolean autoPrompt );
	public void showPriceQuantityChangeScreen( LineItem line, boolean autoPrompt, boolean canEditPrice );

	// Load/Set server configuration
	public String loadServerConfig();
	public void saveServerConfig( ServerConnection config );
	
	// Show the Server Configuration selection screen
	public void displayServerConfigScreen();
	
	// Show the Station Settings screen
	public void displayStationSettingsScreen();
	public void displayStationSettingsScreen( String stationName, String stationId );
	
	// Get the client configuration
	public String getClientConfig( ServerConnection serverConnection );
	public String getClientConfig( String data );
	
	// Save the station settings
	public void saveStationSettings( String station, String key );
	
	// Get the printer type names
	public String getPrinterTypeNames( int type );

	// Get the key set names
	public String getKeySetNames();
	
    // Set the current order's price level
	public void setOrderPriceLevel(int priceLevel);

	// Get the Customer object by its unique code
	public Customer getCustomerByCode( String customerCode );
	
	// Get a list of filtered customers
	public Vector getFilteredCustomers( String startsWith );

	// Update the Customer
	public void updateCustomer( Customer customer );

	// Get the current VatReport records
	public ArrayList getVatRecords();
	
	// Get a list of filtered Items
	public Vector getFilteredItems( String startsWith );
	
	// Clear the key entries
	public void clearKeyEntry();
	
	// Get filtered open orders
	public Vector getFilteredOpenOrders( String customer, String order );
	
	// Show the tips screen
	public void showTipsScreen( int tenderType, double amount );
	
	// Show the busy or default cursor
	public void showBusyCursor();
	public void showDefaultCursor();
	
	// Show the Tender Screen
	public void showTenderScreen( double balance );
	
	// Show the Payout Screen
	public void showPayoutScreen();
	
	// Get a list of valid payout items
	public ArrayList getPayoutItems();
	
	// Add the payout to the current order
	public void addPayout( Item item, double amount );

	// Let the system know if we have a keyboard
	public void setIsKeyboardIL( boolean keyboard );
	public boolean isKeyboardIL();
	
	// Show the Customer History view
	public void showCustomerHistoryScreen( Customer customer );
	
	// Get a receipt
	public BufferedImage getHistoryReceiptImage(int orderId);
	
	// Tare weight
	public void setTareValue( double value );
	
	// Get the discount footer text
	public String getDiscountFooterText();
	
	// Get the server footer text
	public String getServerFooterText();
	
	// Let system know that we are at or leaving the OrderView
	public void setUpdatingOrderView( boolean updating );
	public boolean isUpdatingOrderView();
	
	// Show Gift card screens
	public void showGiftCardTenderScreen();
	public void showGiftCardSalesScreen();
	
	// Show edit serial number screen
	public void showEditSerialNumberScreen();
	
	// Set line serial number
	public void setLineItemSerialNumber( String serialNumber );

	// Get a loyalty plan's balance
	public String getLoyaltyPlanBalance( String code );
	
	// Get the tills data
	public String getTillsData();
	
	// Get an Order
	public String getOrder( int orderId, boolean closed );
	
	// Search orders
	public String getFilteredOrders( String firstName, String lastName, Timestamp orderDate, boolean salesRep, int status );
	
	// Get orders by the last four digits of a card
	public String getCardLast4Orders( String header, Timestamp orderDate, boolean open, String ident, int count );
	
	// Set print gift receipt flag
	public void setPrintGiftReceipt( boolean printGift );
	
	// Get a list of all users
	public String getAllUsers();
	
	// Get a list of tills with open transactions
	public String getTillsWithOpenOrders();
	
	// Verify the quantity for the Item if it needs to be verified
	public double checkQuantityLimit( double quantity, double limit );
	
	// Verify the price for the Item if it needs to be verified
	public double checkPriceLimit( double price, double limit );

	// Debug logging
	public void debugLogging( String text );
	
	// Setter for the signature capture screen
    public void setSignatureCaptureScreen( SignatureCaptureBase object );
	
	// Add a pending Tender Signature
	public void addTenderSignature( String signature );
	
	// Setter for the CustomerTerminalSocketConnector object
    public void setCustomerTerminalConnector( CustomerTerminalSocketConnector connector );
    
    // Get a the tablet's IP Address
    public String getCustomerTerminalIP( String tabletName );
    
    // Tell User that the Customer Terminal is not ready
    public void showCustomerTerminalNotReady();
    
    // Let the system know if we're reading from the Customer Terminal or not
    public void listenForTerminalSwipe( boolean listen );
    
    // Set the card swipe received from the Customer Terminal
    public void setSwipeFromTerminal( String cardSwipe );
    
	// Show the Comp Reasons Screen
    public void showCompReasonsView( String message );
    
    // Show the FreeText view
    public void showFreeTextViewModule();

    // Does this layout support split checks?
	public boolean hasSplitCheckModule();
    /**
     * Each hasXModule check reports whether the active layout registered that module. Calling the
     * matching show method when it returns false depends on the implementation.
     */
    public boolean hasTablesViewModule();
    public boolean hasDebitTenderScreen();
    public boolean hasCustomerHistoryModule();
    
    // Return a guest count from the OrderView
    public int getOrderViewGuestCount();
 	
 	// Add a button to the QuickBar
 	public void addQuickBarButton( JPanel button );
 	
 	// Get the current order's balance due
 	public double getCurrentOrderBalance( double reduction );

 	// Get the scale weight type
    public String getScaleWeightType();
    
    // Get the country code
    public String getCountryCode();
    
    // Check to see if a MasterLineItem is an ItemBundle
    public boolean masterIsBundle( int lineID );
    
    // Check if the group on the current line item has changed
    public boolean hasGroupLineItemChanged( int orderIndex );
    
    // Sort master line items
    public Vector sortMasterLineItems( Vector lines );

    // Add an Item Discount
    public void setItemDiscountPercent( String percent );
    
    // Check the user clocked in/out status
    public boolean checkClockInStatus( long waiterId );
    
    // Check the order status and print, or print and then save if needed
    public void printCheckOrSaveAndPrint();
    
    // Apply a sale discount
    public void setSaleDiscountPercent( String percent );
    
    // Check if the item can be repeated
    public boolean isRepeatableItem( LineItem line );
    
    // Repeat the selected item
    public void repeatSelectedItem( int level );

	// Let the system know if this is foodservice or not
	public boolean isFoodService();
	
	// Add a Euro Tender
    public void addEuroTender( TenderCode code, double amount, 
    						   String euroGiven, String changeGiven, boolean autoFinish );
    
    // Get the customer text
    public String getCustomerText();
 	
 	// Update the current order
 	public void updateCurrentOrder( Order order, String oid );
    
 	// Clear Current Order
 	public void clearCurrentOrder();

 	// Setters and Getters for the RoomCharge Module
    public void setRoomChargeModule( RoomChargesBase object );
    /**
     * One of the few modules with a getter, so other screens can reach room-charge handling
     * directly.
     */
    public RoomChargesBase getRoomChargeModule();
    
    // Show RoomCharge Screen
    public void showRoomChargeScreen( double amount );
    
    // Get initial room charge guest
    public String getRoomChargeGuests( String room );
    
    // Room charge with specified guest
    public void processRoomCharge( double amount, RoomChargeGuest guest );
    
    // Setter for the reading swipe flag
    public void setReadingSwipe( boolean returnCheckMode );

    // Keep track of the OpenSalesOnly filter
    public void setOpenSalesOnly( boolean openSalesOnly );

    // Get the Tenbis and Cibus TenderCodes
    public TenderCode getTenbisCardTender();
    /**
     * Tenbis and Cibus share the MoneyCard screens and processing methods below. Each is
     * distinguished by the TenderCode passed in.
     */
    public TenderCode getCibusCardTender();
   
	// Does this layout support Tenbis and Cibus cards
	public boolean hasMoneyCardScreens();
    
    // Setters for the MoneyCardTender screen
    public void setMoneyCardTenderScreenModule( CardTenderScreenBase object );
    /**
     * Both setters take a CardTenderScreenBase, so the same base type serves the tender and
     * balance screens.
     */
    public void setMoneyCardBalanceScreenModule( CardTenderScreenBase object );
    
    // Show MoneyCard Screens
    public void showMoneyCardTenderScreen( String amount, TenderCode code );
    public void showMoneyCardBalanceScreen( String amount, TenderCode code );
    
    // MoneyCard processing
    public String processMoneyCard( String track2, double amount, TenderCode code );
    /**
     * The track2 overload takes raw swipe data. This one takes an already-parsed identifier plus
     * the entry mode.
     */
    public String processMoneyCard( String ident, double amount, TenderCode code, int entryMode );
    public String processMoneyCardVoid( Tender payment );
    public String processMoneyCardBalance( String ident, TenderCode code );
    /**
     * Extracts the card number from raw input, as parseGiftCardNumber does for gift cards.
     */
    public String parseCardNumber( String input );
    
    // Show PreAuth Card Tender Screen
    public void showPreAuthCardTenderScreen();
    /**
     * The card type here is an int code, unlike the String card types used in the EMV tender
     * methods.
     */
    public void processCardPreAuth( double amount, String pinNumber, int cardType );

    // Are cards currently blocked?
    public boolean isCardsBlocked( boolean askUser );
    
    // Set whether EMV initialization has completed
    public void setEmvInitializeCompleted( boolean status );
    
    // Get the Cards Setup
    public CardsSetup getCardsSetup();
    
    // Reopen an Order
    public void reopenOrder( Order order );
    
    // Get credit Card limit
    public double getCreditCardSlipLimit();
    
    // Setter for the Check Information Module
    public void setCheckInformationScreenModule( CheckInformationScreenBase object );
    
    // Show/Hide the CheckInformation Screen
    public void showCheckInformationScreen( double balance, TenderCode checkCode );
    /**
     * Check information goes through its own screen, and the amount, number and code are added
     * together here.
     */
    public void addCheckInformation( double amount, String checkNumber, TenderCode checkCode );
    
    // Get main cash TenderCode
    public TenderCode getPrimaryCashCode();
    
    // Is the Order being reopened?
    public boolean isOrderReopened();
    
    // Set EditGuestCountView Module
    public void setEditGuestCountModule( EditGuestCountScreenBase object );
    
    // Skip the tender screen and tender exact cash
    public void tenderExactCash();
    
    //Show Other Method Screen
    public void showOtherTenderScreen();
    
    // Is the item a FlexGroup item
    public boolean isFlexGroupItem( String code );
    
    // Returns whether or not the quantity of a line is editable.
    // @param line The line item to edit
    public boolean itemQuantityEditable(LineItem line, boolean needPassword);

    // Returns whether or not the item price of the line is editable
    // @param line The line item to edit
    public boolean itemPriceEditable(LineItem line, boolean needPassword);

    // Returns whether or not the total price of the line is editable
    // @param line The line item to edit
    public boolean itemTotalPriceEditable(LineItem line, boolean needPassword);
    
    // Get the Company Info
    public CompanySetupInfo getCompanyInfo();
    
    // Return the TaxCode ArrayList from server
    public ArrayList getTaxCodeList();
    
    // Get the order summary for printing
    public String getSummarizeReceiptText();
    
    // Used to set flag for printing summary
    public void setPrintSummarizeReceipt( boolean flag );
    
    // Setter for the ComoSelectGifts Module
    public void setComoSelectGiftsModule( ComoSelectGiftsScreenBase object );
    
    // Setter for the ComoScanScreenModule 
    public void setComoScanScreenModule( ComoScanScreenBase object );

    // Show Como Scan Screen
    public void showComoScanScreen();
    
    // Redeem the Como Gifts
    public void redeemComoGifts( Vector gifts );
    public void redeemComoGift( String giftId, String giftName );
    
    // Process PayWithComoBudget TenderCode
    public void processPayWithComoBudget( TenderCode tcode, double amount, String ticketId );
    
    // Send a PayWithComoBudgetVoid request
    public void sendComoPayWithBudgetVoid( Tender payment, String cardId, String amount );
    /**
     * Voids can target either a tender payment or a line item. The card ID and amount are passed
     * as strings in both cases.
     */
    public void sendComoPayWithBudgetVoid( LineItem line, String cardId, String amount );
    
    // Get the Como Benefits
    public void getComoBenefits();
    
    // Is Como configured for use
    public boolean hasComo();
    
    // Is AccuShift used?
    public boolean hasAccuShift();

    // Add a Como Benefit
    public void addComoBenefit( ComoBenefit benefit );

    // Remove the Como benefits from the current order
    public void removeComoBenefits();

    // Remove the Como budget payments with this redemption code
    public void removeComoBudgetPayments( String redemptionCode );
    
    // Get the foreign currency TenderCode
    public TenderCode getForeignCurrencyTenderCode();
 	
 	// Are Delivery Drivers being used?
 	public boolean hasDeliveryDrivers();
 	
 	// Set the Order Delivery Status (depending on the delivery driver field being populated)
 	public void setOrderDeliveryStatus();
 	
 	// Show the deliverOrders View
 	public void showAssignDeliveryOrdersView();

 	// Deliver orders screen panel
 	public JPanel getDeliverOrdersViewPanel();
 	
 	// Setter for the AssignDeliverOrders Module
    public void setAssignDeliverOrdersModule( AssignDeliveryOrdersBase object );

    // Assign selected orders
    public void assignDeliveryOrders( ArrayList orders, String driverId );

 	// Setter for the Outbound Orders List View Module
    public void setOutboundOrdersListViewModule( OutboundOrdersListViewBase object );

    // Outbound orders screen panel
    public JPanel getOutboundOrdersListViewPanel();
    
 	// Show the Outbound Orders screen
 	public void showOutboundOrdersListView();
 	
 	// Get all orders for a given driver
 	public ArrayList getDeliveryOrders( String driverId, int status );
 	
 	// Get all drivers
 	public ArrayList getDrivers();
 	
 	// Get the outbound orders for a given driver
 	public ArrayList getOutboundOrders( String driverId, int status );

 	// Show the SelectDriverOrders screen
 	public void showSelectDriverOrdersView();

 	// Driver orders screen panel
 	public JPanel getDriverOrdersViewPanel();
 	
 	// Setter for the SelectDriverOrders Module
    public void setSelectDriverOrdersModule( SelectDriverOrdersBase object );

    // Driver takes cash for orders
    public void takeCashForDriverOrders( ArrayList orders );

    // Print Customer History
    public void printCustomerHistoryReceipt( int orderId );
        
    // Get eConduit Terminal by its terminal ID
    public EConduitTerminal getEConduitTerminal( String scid );
    
    // Set eConduit terminal
    public void setEConduitTerminal( EConduitTerminal terminal );
    
    // Get eConduit terminal
    public EConduitTerminal getEConduitTerminal();
    
    // Get eConduit terminals
    public ArrayList getEConduitTerminals();
    
    // Start EMV transaction
    public void startEConduitEMVTransaction( double tip, boolean amex, Vector usCards );

    // Run the eConduit EMV transaction
    public void processEConduitEMVTransaction( double amount, double gratuityAmount );

    // Complete the eConduit EMV transaction
    public void finishEConduitEMVTransaction( String response, boolean isReturn );

    // Setter for the SalesRepSelector Module
    public void setSalesRepSelectorModule( SalesRepSelectorBase object );
    
    // Set selected Sales Rep
    public void setSelectedSalesRep( String salesRepId );
    
    // Show Sales Rep Selector screen
    public void showSalesRepSelectorScreen();
    
    // Get the price on zero setting
    public boolean getPriceOnZero();

    // Get a scaled Font
    public Font getScaledFont( String key, int style, int size, String scale );

    // Get a Font
    public Font getFont( String key );

    // Get text Color
    public Color getTextColor( String key );

    // Get background Color
    public Color getBackgroundColor( String key );

    // Get a graphic Image
    public Image getGraphicImage( String key, int width, int height, String scale );
    
    // Get menu key Image
    public Image getMenuKeyImage( String key, int width, int height, String scale, String currKeySetStr );
    
    // Get the MenuKeys
    public Hashtable getMenuKeys();
    
    // Print EMV IL receipt lines
	public void printLinesEmvIL( String[] lines, String[] tabs, String header, Font font );

    // Setter for the Edit Item Description Module
    public void setEditItemDescriptionModule( FreeTextViewBase object );
 	
 	// Get the Edit Item Description Panel
	public JPanel getPOSEditItemDescriptionPanel();
	
	// Show the Edit Item Description Screen
	public void showEditItemDescriptionScreen();
	
	// Hide QuickBar Buttons
	public void hideQuickBarButtons();

	// Show Select Choices
	public void showSelectChoicesView();
	
	// Get the closed orders list
	public Hashtable getClosedOrders( String custName, int days );
	
	// Get the copyright message
	public String getCopyRight();
	
	// Show TipsTender Screen
	public void showTipTenderScreen();
	
	// Add the pre-tip amount to the current order
	public void addOrderPreTip( double amount );
	
	// Convert the pre-tips to a tender and add to the current order
	public void addPreTipTender( double amount, String reference );
	
	// Process the gift card tip
	public void processGiftCardTip( Order order, Tender tender, double amount );
	
	// Set the carry out flag
	public void setCarryOut( boolean flag );

	// Ask the user if they want to reprint a ticket from the remote printer
	public void askReprintRemoteTicket( int id );

	// Ask the user if they want to reprint a ticket from the table printer
	public void askReprintTableTickets( String table, int id );
	
	// Find out if this is a TriPOS site 
	public boolean hasTriPOSEMV();

	// Get the TriPOS terminals
	public Vector getTriPOSTerminals();
    
	// Initialize and perform the TriPOS transaction
	public void doTriPOSEMVTransaction();
    
	// Initialize the TriPOS transaction
	public void startTriPOSEMVTransaction( double cashback, double amount, String custRef, boolean keyed, Vector items, String token );

	// Initialize the TriPOS transaction
	public void startTriPOSEMVTransaction( double cashback, double amount, 
										   String invoice, boolean keyed, Vector items, String token, 
										   String track1, String track2, String swipedTrack, String keyedTrack, String timezone );

 	// Complete the TriPOS transaction
 	public void finishTriPOSEMVTransaction( String data, boolean notAuth );
	
	// Complete the TriPOS Authorization
	public void finishTriPOSAuthorization( String data );

	// Complete the TriPOS Authorization Completion transaction
	public void finishTriPOSAuthorizationCompletion( String data );
	
	// Initialize the TriPOS Authorization Completion transaction
	public void startTriPOSAuthCompletion( double cashBackAmount, double amountAuth, String ticketId );

	// Check for an existing TriPOS AuthorizationCompletion
	public int findTriPOSAuthCompletedTender( Order order );
	
	// Try to void a TriPOS Authorization transaction
 	public boolean processTriPOSAuthVoid( int index, int type, boolean request );

	// Check for an existing TriPOS Authorization 
	public int findTriPOSAuthTender( Order order );
	
	// Check for an existing TriPOS AuthVoid
	public int findTriPOSAuthVoidTender( Order order );
	
	// Process non-EMV preauth card tender
	public void processPreAuthCardTender( double balance );

	// Is there a PaymentOnAccountTender
	public boolean hasPaymentOnAccountTender();
	
	// Get the state of using service fees
	public boolean isUsingServiceFees();
	
	// Calculate the service fee
	public double calculateServiceFee( double balance );
	
	// Check if we should auto-add a service fee
	public void checkAddServiceFee();
	/**
	 * The no-argument form decides for the current order. This form takes the balance explicitly.
	 */
	public void checkAddServiceFee( double balance );
	
	// Get the service fee for the order
	public double orderHasServiceFee( double balance );

	// Update the order service fee
	public void updateOrderServiceFee( double balance, double fee );
	
	// Get the service fee amount that must still be "tendered"
	public double getNotTenderedServiceFee();

	// Are TriPOS credentials on file used?
	public boolean usingTriPOSCredsOnFile();

	// Handle tokenization results
	public void finishTriPOSCreateToken( String data );
	
	// Update the extended customer data
	public boolean updateCustomerExtended( String customerId, String scId, String zipCode );
}
