/*
 * Acts as the application's main window and its shared registry. main installs a process-wide
 * handler for uncaught exceptions, builds one instance from the optional first command-line
 * argument and calls initialize on it. Screen modules and their Swing panels are kept in plain
 * fields behind paired setters and getters, so one part of the program registers a module and
 * another later fetches it through the TorleNorCore or TorleNorGui view of this frame. Each slot
 * starts null until its setter runs, so a module must be registered before anyone reads it. The
 * current user, manager, order, server connector and literals table are shared state held here,
 * and changing the user or manager also refreshes the order view's footer once that view is
 * loaded.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.CustomerHistoryBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.LoginSecureScreenBase;
import DorvaRen.OptionalItemsBase;
import DorvaRen.POSMessageBoxBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.PriceQuantityChangeScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ReturnSalesBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SecurePasscodeBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectOrderViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SelectTipsBase;
import DorvaRen.SignatureCaptureBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.TipTenderScreenBase;
import DorvaRen.TipsScreenBase;
import DorvaRen.ZOutTotalScreenBase;
import ObraFen.POSSocketConnector;

import Exceptions.AccuPOSDebugLogger;
import Exceptions.AccuPOSLogger;
import POSDataObjects.Order;
import POSDataObjects.User;
import java.util.Hashtable;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * One object is both the visible JFrame and the holder of every module reference, so
 * getPOSMainFrame hands out this same instance and menu bars set through it land on the real
 * window.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

	/**
	 * Connection to the POS server; it stays null until setSocketConnector runs, and
	 * getServerConnector returns whatever was last stored, null included.
	 */
	POSSocketConnector connector = null;
	
	/**
	 * The module slots below carry no behavior of their own: a setter overwrites a slot, a getter
	 * returns it unchanged, and the declared type decides which implementations a slot accepts.
	 */
	TorleNorObject mainModule = null;
	/**
	 * Login and manager login share LoginScreenBase but use separate slots, so registering one
	 * never replaces or returns the other.
	 */
	LoginScreenBase loginModule = null;
	LoginScreenBase loginManagerModule = null;
	LoginSecureScreenBase loginSecureModule = null;
	SecurePasscodeBase securePasscodeModule = null;
	TorleNorObject menuModule = null;
	DisplayOrderViewBase orderViewModule = null;
	TorleNorObject totalViewModule = null;
	TablesViewBase tablesViewModule = null;
	/**
	 * Typed SelectServerBase rather than an order-view type, so this slot accepts any
	 * SelectServerBase instance.
	 */
	SelectServerBase selectOrderViewModule = null;
	SelectTipsBase selectTipsOrderViewModule = null;
	TorleNorObject selectChoicesViewModule = null;
	KeyboardViewBase keyboardViewModule = null;
	CashTenderScreenBase cashTenderScreenModule = null;
	/**
	 * Card and debit tender screens share CardTenderScreenBase, yet each has its own slot and
	 * accessors, so setting a debit screen leaves the card screen in place.
	 */
	CardTenderScreenBase cardTenderScreenModule = null; 
	CardTenderScreenBase debitTenderScreenModule = null;
	/**
	 * Gift card tender and gift card sales share GiftcardScreenBase in two independent slots.
	 */
	GiftcardScreenBase giftcardTenderScreenModule = null;
	GiftcardScreenBase giftcardSalesScreenModule = null;
	TipsScreenBase  tipsScreenModule = null;
	TipTenderScreenBase tipTenderScreenModule = null;
	EditItemViewBase editItemViewModule = null;
	TorleNorObject selectCompReasonsModule = null;
	TorleNorObject tabBarViewModule = null;
	TorleNorObject checkTabViewModule = null;
	TorleNorObject paymentsTabViewModule = null;
	TorleNorObject shiftTabViewModule = null;
	FreeTextViewBase freeTextViewModule = null;
	/**
	 * Closed-order and reprint-order selection share SelectOrderViewBase in two independent slots.
	 */
	SelectOrderViewBase selectClosedOrderViewModule = null;
	SelectOrderViewBase selectReprintOrderViewModule = null;
	PriceQuantityChangeScreenBase priceQuantityChangeModule = null;
	SelectServerBase editOrderIdModule = null;
	SplitCheckViewBase splitCheckModule = null;
	SelectCustomerViewBase selectCustomerModule = null;
	TenderScreenBase tenderScreenModule = null;
	ZOutTotalScreenBase zOutTotalScreenModule = null;
	PickTillsScreenBase pickTillsScreenModule = null;
	TorleNorObject selectShiftModule = null;
	TorleNorObject findItemViewModule = null;
	TorleNorObject selectServerViewModule = null;
	TorleNorObject numberPadViewModule = null;
	ScanLineViewBase scanLineViewModule = null;
	QuickBarBase quickBarModule = null;
	/**
	 * Kept apart from orderViewModule; the user and manager setters refresh only orderViewModule,
	 * never this tab view.
	 */
	DisplayOrderViewBase orderViewTabModule = null;
	POSMessageBoxBase posMessageBoxModule = null;
	TorleNorObject tablesListViewModule = null;
	OptionalItemsBase optionalItemsModule = null;
	ReturnSalesBase returnSalesModule = null;
	ReceiptOptionsBase receiptOptionsModule = null;
	PayoutScreenBase payoutScreenModule = null;
	CustomerHistoryBase customerHistoryModule = null;
	EditSerialNumberBase editSerialNumberModule = null;
	SignatureCaptureBase signatureCaptureScreen = null;
	
	/**
	 * Starts false, and getSocketConnection reports the flag as it stands.
	 */
	boolean socketConnection = false;
	
	/**
	 * Written through setPOSCurrentUser, which also redraws the order view footer when it can.
	 */
	User currentUser = null;
	/**
	 * Starts as an empty table so lookups made before setLiteralsTable find no entry instead of
	 * failing on null; setLiteralsTable replaces the whole table rather than merging into it.
	 */
	Hashtable literalsTable = new Hashtable();

	/**
	 * Starts null and is passed as is to the order view footer refresh in the user and manager
	 * setters.
	 */
	private Order currentOrder = null;
	User currentManager = null;
	/**
	 * Static so the default uncaught-exception handler installed in main can reach it without an
	 * instance; the handler skips it while it is null.
	 */
	public static AccuPOSLogger logger = null;
	public static AccuPOSDebugLogger debugLogger = null;

	/**
	 * Created at construction, so its getter returns a panel even before any module registers one;
	 * the other panels below start null.
	 */
	JPanel keyboardLoginPanel = new JPanel();
	private JPanel cashTenderPanel;
	private JPanel checkTabPanel;
	private JPanel editItemViewPanel;
	private JPanel giftcardSalesPanel;
	private JPanel giftcardTenderPanel;
	private JPanel keyboardPanel;
	private JPanel mainPanel;
	private JPanel menuPanel;
	private JPanel orderViewPanel;
	private JPanel paymentsTabPanel;
	private JPanel pickTillsPanel;
	private JPanel selectChoicesViewPanel;
	private JPanel selectClosedOrderViewPanel;
	private JPanel selectCompReasonsPanel;
	private JPanel selectOrderViewPanel;
	private JPanel selectReprintOrderViewPanel;
	private JPanel selectTipsOrderViewPanel;
	private JPanel tabBarPanel;
	private JPanel tablesViewPanel;
	private JPanel tipsPanel;
	private JPanel totalViewPanel;
	
	/**
	 * The exception handler is installed before the frame is built, so failures during
	 * construction or initialize are routed to it too, though they are written nowhere while both
	 * loggers are still null.
	 */
	public static void main(String[] args) {
		
		// Only the first argument is read; extra arguments are ignored, and with none an empty
		// string is passed on.
		String config = "";
		if (args.length > 0)
			config = args[0];
		// Catch uncaught exceptions and log info of unhandled exception
	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	      // Runs for any thread that ends with an exception it did not catch; it records the
	      // failure and does not stop or restart anything.
	      public void uncaughtException(Thread t, Throwable e) {
	    	// Builds one text block: a header with the localized message, then one stack frame per
	    	// line. For a throwable with message "x" and two frames, the text is a blank line, the
	    	// header "*** uncaughtException - x", then the two frames.
	    	StringBuilder logText = new StringBuilder();
	        // If getLocalizedMessage returns null, string concatenation writes the word null into
	        // the header rather than throwing.
	        logText.append("\n*** uncaughtException - " + e.getLocalizedMessage() + "\n");
	        StackTraceElement[] traces = e.getStackTrace();
	        // Each StackTraceElement is appended through its toString, giving class, method and,
	        // when known, file and line.
	        for (int i = 0; i < traces.length; i++) {
	          logText.append(traces[i] + "\n");
	        }
	        
		    // Log error to TorleNor_2 log file if AccuPOSLogger started.
		    if (logger != null)
		    	logger.log(logText.toString());

		    // Log error to the debug log if AccuPOSDebugLogger started.
		    if (debugLogger != null)
		    	debugLogger.logDebug("UncaughtExceptionHandler", "System", logText.toString());
	      }
	    });
	    
		// Instantiate the TorleNor core data for the instance of TorleNor.
		TorleNor_2 core = new TorleNor_2(config);
	
		// Initialize the main instance of TorleNor.
		core.initialize();
	}
	 
	// TorleNorCore getters and setters
	
	public void setSocketConnector(POSSocketConnector conn) {
		// Replaces the connector with no checks; passing null clears it.
		connector = conn;
	}
	
	/**
	 * Stores the caller's table object itself, so later changes the caller makes to that table are
	 * seen here.
	 */
	public void setLiteralsTable(Hashtable table) {
		literalsTable = table;
	}
	
	public POSSocketConnector getServerConnector() {
		return connector;
	}
	
	public boolean getSocketConnection() {
		return socketConnection;
	}
	
	public User getPOSCurrentUser() {
		return currentUser;
	}
	
	/**
	 * The user is stored before the refresh so the footer reads the new value; the redraw happens
	 * only when an order view is registered and reports isLoaded, otherwise nothing is refreshed
	 * here.
	 */
	public void setPOSCurrentUser(User user) {
		currentUser = user;
		
		// Refresh the order view footer so it reflects the new user
		if (orderViewModule != null && orderViewModule.isLoaded()) {
			// Passes the current order, which may still be null; the footer call receives it
			// unchanged.
			orderViewModule.updateListFooter(currentOrder);
		}
	}
	
	public User getCurrentManager() {
		return currentManager;
	}

	/**
	 * Same pattern as setPOSCurrentUser: assign first, then refresh the footer only if the order
	 * view is registered and loaded.
	 */
	public void setCurrentManager(User user) {
		currentManager = user;
		
		// Refresh the order view footer so it reflects the new manager
		if (orderViewModule != null && orderViewModule.isLoaded()) {
			orderViewModule.updateListFooter(currentOrder);
		}
	}

	/**
	 * Modules receive the frame itself, so anything they add to it changes the visible window.
	 */
	public JFrame getPOSMainFrame() {
		return this;
	}
	
	/**
	 * Delegates to JFrame's own menu-bar slot rather than a field, so getPOSMainMenuBar returns
	 * whatever the frame currently holds.
	 */
	public void setPOSMainMenuBar(JMenuBar menuBar) {
		this.setJMenuBar(menuBar);
	}
	
	public JMenuBar getPOSMainMenuBar() {
		return this.getJMenuBar();
	}
	
	/**
	 * Stores the reference only; setting it does not add the panel to the frame's content.
	 */
	public void setPOSMainPanel(JPanel panel) {
		mainPanel = panel;
	}
	
	public JPanel getPOSMainPanel() {
		return mainPanel;
	}
	
	public void setPOSMainModule(TorleNorObject object) {
		mainModule = object;
	}
	
	public TorleNorObject getPOSMainModule() {
		return mainModule;
	}
	
	/**
	 * Login setters and getters follow the same rule as every slot: overwrite on set, null
	 * included, and no fallback on get.
	 */
	public void setPOSLoginModule(LoginScreenBase object) {
		loginModule = object;
	}
	
	public LoginScreenBase getPOSLoginModule() {
		return loginModule;
	}
	
	public void setPOSSelectShiftModule(TorleNorObject object) {
		selectShiftModule = object;
	}
	
	public TorleNorObject getPOSSelectShiftModule() {
		return selectShiftModule;
	}
	
	public void setPOSLoginManagerModule(LoginScreenBase object) {
		loginManagerModule = object;
	}
	
	public LoginScreenBase getPOSLoginManagerModule() {
		return loginManagerModule;
	}
	
	public void setPOSLoginSecureModule(LoginSecureScreenBase object) {
		loginSecureModule = object;
	}
	
	public LoginSecureScreenBase getPOSLoginSecureModule() {
		return loginSecureModule;
	}
	
	public void setPOSSecurePasscodeModule(SecurePasscodeBase object) {
		securePasscodeModule = object;
	}
	
	public SecurePasscodeBase getPOSSecurePasscodeModule() {
		return securePasscodeModule;
	}
	
	public void setPOSMenuModule(TorleNorObject object) {
		menuModule = object;
	}
	
	public TorleNorObject getPOSMenuModule() {
		return menuModule;
	}
	
	/**
	 * The order view registered here is the one that setPOSCurrentUser and setCurrentManager
	 * refresh, so it should be in place before those setters are relied on to update the footer.
	 */
	public DisplayOrderViewBase getPOSOrderViewModule() {
		return orderViewModule;
	}
	
	public void setPOSOrderViewModule(DisplayOrderViewBase object) {
		orderViewModule = object;
	}

	public TorleNorObject getPOSTotalViewModule() {
		return totalViewModule;
	}
	
	public void setPOSTotalViewModule(TorleNorObject object) {
		totalViewModule = object;
	}
	
	public void setPOSTablesViewModule(TablesViewBase object) {
		tablesViewModule = object;
	}
	
	public TablesViewBase getPOSTablesViewModule() {
		return tablesViewModule;
	}

	/**
	 * Takes a SelectServerBase, matching the field's type rather than the order-view name of the
	 * accessor.
	 */
	public void setPOSSelectOrderViewModule(SelectServerBase object) {
		selectOrderViewModule = object;
	}
	
	public SelectServerBase getPOSSelectOrderViewModule() {
		return selectOrderViewModule;
	}
	
	public void setPOSSelectClosedOrderViewModule(SelectOrderViewBase object) {
		selectClosedOrderViewModule = object;
	}
	
	public SelectOrderViewBase getPOSSelectClosedOrderViewModule() {
		return selectClosedOrderViewModule;
	}
	
	public void setPOSSelectReprintOrderViewModule(SelectOrderViewBase object) {
		selectReprintOrderViewModule = object;
	}
	
	public SelectOrderViewBase getPOSSelectReprintOrderViewModule() {
		return selectReprintOrderViewModule;
	}
	
	public void setPOSSelectTipsOrderViewModule(SelectTipsBase object) {
		selectTipsOrderViewModule = object;
	}
	
	public SelectTipsBase getPOSSelectTipsOrderViewModule() {
		return selectTipsOrderViewModule;
	}
	
	public void setPOSSelectChoicesViewModule(TorleNorObject object) {
		selectChoicesViewModule = object;
	}
	
	public TorleNorObject getPOSSelectChoicesViewModule() {
		return selectChoicesViewModule;
	}

	public void setPOSKeyboardViewModule(KeyboardViewBase object) {
		keyboardViewModule = object;
	}
	
	public KeyboardViewBase getPOSKeyboardViewModule() {
		return keyboardViewModule;
	}
	
	/**
	 * Cash and tip tender screens use separate types and separate slots.
	 */
	public void setPOSCashTenderScreenModule(CashTenderScreenBase object) {
		cashTenderScreenModule = object;
	}
	
	public void setPOSTipTenderScreenModule(TipTenderScreenBase object) {
		tipTenderScreenModule = object;
	}

	
	public CashTenderScreenBase getPOSCashTenderScreenModule() {
		return cashTenderScreenModule;
	}
	
	public void setPOSZOutTotalScreenModule(ZOutTotalScreenBase object) {
		zOutTotalScreenModule = object;
}
	
	public ZOutTotalScreenBase getPOSZOutTotalScreenModule() {
		return zOutTotalScreenModule;
	}
	
	public void setPOSPickTillsScreenModule(PickTillsScreenBase object) {
		pickTillsScreenModule = object;
	}
	
	public PickTillsScreenBase getPOSPickTillsScreenModule() {
		return pickTillsScreenModule;
	}
	
	public void setPOSTenderScreenModule(TenderScreenBase object) {
		tenderScreenModule = object;
	}
	
	public TenderScreenBase getPOSTenderScreenModule() {
		return tenderScreenModule;
	}
	
	/**
	 * Debit, set further down, goes into its own slot, so setting this card screen never affects
	 * it.
	 */
	public void setPOSCardTenderScreenModule(CardTenderScreenBase object) {
		cardTenderScreenModule = object;
	}
	
	public CardTenderScreenBase getPOSCardTenderScreenModule() {
		return cardTenderScreenModule;
	}

	public void setPOSDebitTenderScreenModule(CardTenderScreenBase object) {
		debitTenderScreenModule = object;
	}
	
	public CardTenderScreenBase getPOSDebitTenderScreenModule() {
		return debitTenderScreenModule;
	}
	
	public void setPOSGiftcardTenderScreenModule(GiftcardScreenBase object) {
		giftcardTenderScreenModule = object;
	}
	
	public GiftcardScreenBase getPOSGiftcardTenderScreenModule() {
		return giftcardTenderScreenModule;
	}
	
	/**
	 * Sales and tender gift card screens are stored independently even though both are
	 * GiftcardScreenBase.
	 */
	public void setPOSGiftcardSalesScreenModule(GiftcardScreenBase object) {
		giftcardSalesScreenModule = object;
	}
	
	public GiftcardScreenBase getPOSGiftcardSalesScreenModule() {
		return giftcardSalesScreenModule;
	}
	
	public void setPOSTipsScreenModule(TipsScreenBase object) {
		tipsScreenModule = object;
	}
	
	public TipsScreenBase getPOSTipsScreenModule() {
		return tipsScreenModule;
	}
	
	public void setPOSEditItemViewModule(EditItemViewBase object) {
		editItemViewModule = object;
	}
	
	public void setPOSSelectCompReasonsModule(TorleNorObject object) {
		selectCompReasonsModule = object;
	}
	
	public TorleNorObject getPOSSelectCompReasonsModule() {
		return selectCompReasonsModule;
	}
	
	public void setPOSTabBarViewModule(TorleNorObject object) {
		tabBarViewModule = object;
	}
	
	public TorleNorObject getPOSTabBarViewModule() {
		return tabBarViewModule;
	}
	
	public void setPOSCheckTabViewModule(TorleNorObject object) {
		checkTabViewModule = object;
	}
	
	public void setPOSPaymentsTabViewModule(TorleNorObject object) {
		paymentsTabViewModule = object;
	}
	
	public TorleNorObject getPOSPaymentsTabViewModule() {
		return paymentsTabViewModule;
	}
	
	public void setPOSShiftTabViewModule(TorleNorObject object) {
		shiftTabViewModule = object;
	}
	
	public TorleNorObject getPOSShiftTabViewModule() {
		return shiftTabViewModule;
	}
	
	public void setPOSFreeTextViewModule(FreeTextViewBase object) {
		freeTextViewModule = object;
	}
	
	public void setPOSPriceQuantityChangeModule(PriceQuantityChangeScreenBase object) {
		priceQuantityChangeModule = object;
	}
	
	/**
	 * Shares the SelectServerBase type with the select-order slot but is a separate field, so each
	 * screen is fetched through its own getter.
	 */
	public void setPOSEditOrderIdModule(SelectServerBase object) {
		editOrderIdModule = object;
	}
	
	public SelectServerBase getPOSEditOrderIdModule() {
		return editOrderIdModule;
	}
	
	public void setPOSSplitCheckModule(SplitCheckViewBase object) {
		splitCheckModule = object;
	}
	
	public SplitCheckViewBase getPOSSplitCheckModule() {
		return splitCheckModule;
	}
	
	public void setPOSSelectCustomerModule(SelectCustomerViewBase object) {
		selectCustomerModule = object;
	}
	
	public SelectCustomerViewBase getPOSSelectCustomerModule() {
		return selectCustomerModule;
	}
	
	public void setPOSFindItemModule(TorleNorObject object) {
		findItemViewModule = object;
	}
	
	public TorleNorObject getPOSFindItemModule() {
		return findItemViewModule;
	}
	
	public void setPOSSelectServerViewModule(TorleNorObject object) {
		selectServerViewModule = object;
	}
	
	public void setPOSNumberPadViewModule(TorleNorObject object) {
		numberPadViewModule = object;
	}
	
	public TorleNorObject getPOSNumberPadViewModule() {
		return numberPadViewModule;
	}
	
	public void setPOSScanLineViewModule(ScanLineViewBase object) {
		scanLineViewModule = object;
	}
	
	/**
	 * Returns the scan line module typed as TorleNorObject, so callers needing ScanLineViewBase
	 * methods must cast the result.
	 */
	public TorleNorObject getPOSScanLineViewModule() {
		return scanLineViewModule;
	}
	
	public void setPOSQuickBarModule(QuickBarBase object) {
		quickBarModule = object;
	}
	
	/**
	 * Registering this tab view does not hook it into the user or manager footer refresh.
	 */
	public void setPOSOrderViewTabModule(DisplayOrderViewBase object) {
		orderViewTabModule = object;
	}
	
	public DisplayOrderViewBase getPOSOrderViewTabModule() {
		return orderViewTabModule;
	}
	
	public void setPOSMessageBoxModule(POSMessageBoxBase object) {
		posMessageBoxModule = object;
	}
	
	public POSMessageBoxBase getPOSMessageBoxModule() {
		return posMessageBoxModule;
	}
	
	public void setPOSTablesListViewModule(TorleNorObject object) {
		tablesListViewModule = object;
	}
	
	public TorleNorObject getPOSTablesListViewModule() {
		return tablesListViewModule;
	}
	
	/**
	 * These accessors drop the POS prefix used elsewhere but behave the same way: plain overwrite
	 * and plain return.
	 */
	public void setOptionalItemsModule(OptionalItemsBase object) {
		optionalItemsModule = object;
	}
	
	public OptionalItemsBase getOptionalItemsModule() {
		return optionalItemsModule;
	}
	
	public void setReturnSalesModule(ReturnSalesBase object) {
		returnSalesModule = object;
	}
	
	public ReturnSalesBase getReturnSalesModule() {
		return returnSalesModule;
	}
	
	public void setReceiptOptionsModule(ReceiptOptionsBase object) {
		receiptOptionsModule = object;
	}
	
	public ReceiptOptionsBase getReceiptOptionsModule() {
		return receiptOptionsModule;
	}
	
	public void setPayoutScreenModule(PayoutScreenBase object) {
		payoutScreenModule = object;
	}
	
	public PayoutScreenBase getPayoutScreenModule() {
		return payoutScreenModule;
	}
	
	public void setCustomerHistoryModule(CustomerHistoryBase object) {
		customerHistoryModule = object;
	}
	
	public CustomerHistoryBase getCustomerHistoryModule() {
		return customerHistoryModule;
	}
	
	public void setEditSerialNumberModule(EditSerialNumberBase object) {
		editSerialNumberModule = object;
	}
	
	public EditSerialNumberBase getEditSerialNumberModule() {
		return editSerialNumberModule;
	}
	
	/**
	 * Overwrites the signature capture slot; null clears it.
	 */
	public void setSignatureCaptureScreen(SignatureCaptureBase object) {
		signatureCaptureScreen = object;
	}
	
	/**
	 * Panel setters from here on store the Swing container a module draws into; they do not add,
	 * remove or repaint anything, so placing the panel in the frame is left to the caller.
	 */
	public void setPOSMenuPanel(JPanel panel) {
		menuPanel = panel;
	}
	
	public JPanel getPOSMenuPanel() {
		return menuPanel;
	}
	
	public void setPOSTotalViewPanel(JPanel panel) {
		totalViewPanel = panel;
	}
	
	public JPanel getPOSTotalViewPanel() {
		return totalViewPanel;
	}
	
	public void setPOSOrderViewPanel(JPanel panel) {
		orderViewPanel = panel;
	}
	
	public JPanel getPOSOrderViewPanel() {
		return orderViewPanel;
	}
	
	public void setPOSTablesViewPanel(JPanel panel) {
		tablesViewPanel = panel;
	}
	
	public JPanel getPOSTablesViewPanel() {
		return tablesViewPanel;
	}
	
	public void setPOSSelectOrderViewPanel(JPanel panel) {
		selectOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectOrderViewPanel() {
		return selectOrderViewPanel;
	}
	
	public void setPOSSelectClosedOrderViewPanel(JPanel panel) {
		selectClosedOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectClosedOrderViewPanel() {
		return selectClosedOrderViewPanel;
	}
	
	public void setPOSSelectReprintOrderViewPanel(JPanel panel) {
		selectReprintOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectReprintOrderViewPanel() {
		return selectReprintOrderViewPanel;
	}
	
	public void setPOSSelectTipsOrderViewPanel(JPanel panel) {
		selectTipsOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectTipsOrderViewPanel() {
		return selectTipsOrderViewPanel;
	}
	
	public void setPOSSelectChoicesViewPanel(JPanel panel) {
		selectChoicesViewPanel = panel;
	}
	
	public JPanel getPOSSelectChoicesViewPanel() {
		return selectChoicesViewPanel;
	}
	
	public void setPOSKeyboardPanel(JPanel panel) {
		keyboardPanel = panel;
	}
	
	public JPanel getPOSKeyboardPanel() {
		return keyboardPanel;
	}
	
	/**
	 * Returns the panel created at construction, the same instance on every call.
	 */
	public JPanel getPOSKeyboardLoginPanel() {
		return keyboardLoginPanel;
	}
	
	public void setPOSCashTenderPanel(JPanel panel) {
		cashTenderPanel = panel;
	}
	
	public JPanel getPOSCashTenderPanel() {
		return cashTenderPanel;
	}
	
	public void setPOSPickTillsPanel(JPanel panel) {
		pickTillsPanel = panel;
	}
	
	public JPanel getPOSPickTillsPanel() {
		return pickTillsPanel;
	}

	public void setPOSGiftcardTenderPanel(JPanel panel) {
		giftcardTenderPanel = panel;
	}
	
	public JPanel getPOSGiftcardTenderPanel() {
		return giftcardTenderPanel;
	}

	public void setPOSGiftcardSalesPanel(JPanel panel) {
		giftcardSalesPanel = panel;
	}
	
	public JPanel getPOSGiftcardSalesPanel() {
		return giftcardSalesPanel;
	}


	public void setPOSTipsPanel(JPanel panel) {
		tipsPanel = panel;
	}
	
	public JPanel getPOSTipsPanel() {
		return tipsPanel;
	}
	
	/**
	 * Stored in editItemViewPanel even though the accessors are named EditItem.
	 */
	public void setPOSEditItemPanel(JPanel panel) {
		editItemViewPanel = panel;
	}
	
	public JPanel getPOSEditItemPanel() {
		return editItemViewPanel;
	}
	
	public void setPOSSelectCompReasonsPanel(JPanel panel) {
		selectCompReasonsPanel = panel;
	}
	
	public JPanel getPOSSelectCompReasonsPanel() {
		return selectCompReasonsPanel;
	}
	
	public void setPOSTabBarPanel(JPanel panel) {
		tabBarPanel = panel;
	}
	
	public JPanel getPOSTabBarPanel() {
		return tabBarPanel;
	}
	
	public void setPOSCheckTabPanel(JPanel panel) {
		checkTabPanel = panel;
	}
	
	public JPanel getPOSCheckTabPanel() {
		return checkTabPanel;
	}

	/**
	 * Last of the panel pairs; like the others, its getter returns null until its setter has run.
	 */
	public void setPOSPaymentsTabPanel(JPanel panel) {
		paymentsTabPanel = panel;
	}
	
	public JPanel getPOSPaymentsTabPanel() {
		return paymentsTabPanel;
	}
	
}
