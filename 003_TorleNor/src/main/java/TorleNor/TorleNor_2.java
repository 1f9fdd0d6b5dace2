/*
 * Holds the whole state of the point-of-sale main window: a Swing frame that is both an
 * TorleNorCore and an TorleNorGui. It keeps one reference per screen module, plus the current user,
 * order and line. It also keeps printer, cash drawer and card-reader settings, and many boolean
 * flags that mark which multi-step payment, tip or lookup operation is under way. Screen modules
 * are typed by their base classes, so any subclass of a base can fill the slot. Every module
 * reference starts null and must be assigned before it is called. Because order, line and flag
 * state lives in shared fields, any step that reads them depends on an earlier step having set
 * them.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.AssignDeliveryOrdersBase;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.ChangeRounder;
import DorvaRen.CheckInformationScreenBase;
import DorvaRen.ComoScanScreenBase;
import DorvaRen.ComoSelectGiftsScreenBase;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.CustomerHistoryBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditGuestCountScreenBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.LoginSecureScreenBase;
import DorvaRen.OptionalItemsBase;
import DorvaRen.OutboundOrdersListViewBase;
import DorvaRen.POSMessageBoxBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.PriceQuantityChangeScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ReturnSalesBase;
import DorvaRen.RoomChargesBase;
import DorvaRen.SalesRepSelectorBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.ScaleScannerBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SecurePasscodeBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectDriverOrdersBase;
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

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;
import WelbeRo.StationSettings;
import CalraDor.WorkingScreen;

import RenreTor.MagCardReader;
import RenreTor.StarOrderPrinter;
import RenreTor.StarShiftPrinter;

import Exceptions.AccuPOSDebugLogger;
import Exceptions.AccuPOSLogger;

import POSDataObjects.CardsSetup;
import POSDataObjects.Company;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.PricingSetup;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Extending JFrame while implementing both interfaces lets one instance be passed wherever a
 * frame, an TorleNorCore or an TorleNorGui is expected; fields without a modifier are
 * package-private, so other classes in the TorleNor package can read and change them directly.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
 
    /**
     * Starts as an empty string rather than null, so string methods called on it before a name is
     * set do not throw.
     */
    String configFilename = "";
    POSSocketConnector connector = null;
    TorleNorObject mainModule = null;
    /**
     * Ordinary login and manager login are two separate LoginScreenBase references, so each can
     * hold its own instance and state.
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
     * Typed SelectServerBase rather than SelectOrderViewBase, as is editOrderIdModule, so only
     * SelectServerBase methods can be called through it without a cast.
     */
    SelectServerBase selectOrderViewModule = null;
    SelectTipsBase selectTipsOrderViewModule = null;
    TorleNorObject selectChoicesViewModule = null;
    KeyboardViewBase keyboardViewModule = null;
    CashTenderScreenBase cashTenderScreenModule = null;
    /**
     * Card and debit tenders share CardTenderScreenBase, as do the money-card tender and balance
     * screens, yet each has its own field and must be assigned separately.
     */
    CardTenderScreenBase cardTenderScreenModule = null;
    CardTenderScreenBase debitTenderScreenModule = null;
    /**
     * Gift card tender and gift card sales share one base type but keep separate references.
     */
    GiftcardScreenBase giftcardTenderScreenModule = null;
    GiftcardScreenBase giftcardSalesScreenModule = null;
    TipsScreenBase tipsScreenModule = null;
    TipTenderScreenBase tipTenderScreenModule = null;
    EditItemViewBase editItemViewModule = null;
    TorleNorObject selectCompReasonsModule = null;
    TorleNorObject tabBarViewModule = null;
    TorleNorObject checkTabViewModule = null;
    TorleNorObject paymentsTabViewModule = null;
    TorleNorObject shiftTabViewModule = null;
    FreeTextViewBase freeTextViewModule = null;
    /**
     * Closed-order selection and reprint selection share SelectOrderViewBase in two independent
     * fields.
     */
    SelectOrderViewBase selectClosedOrderViewModule = null;
    SelectOrderViewBase selectReprintOrderViewModule = null;
    PriceQuantityChangeScreenBase priceQuantityChangeModule = null;
    SelectServerBase editOrderIdModule = null;
    ScaleModuleBase scaleModule = null;
    CustomerDisplayBase customerDisplayModule = null;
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
     * A second DisplayOrderViewBase field, distinct from orderViewModule; assigning one leaves the
     * other null.
     */
    DisplayOrderViewBase orderViewTabModule = null;         
    POSMessageBoxBase posMessageBoxModule = null;
    ScaleScannerBase scaleScannerModule = null;
    TorleNorObject tablesListViewModule = null;
    OptionalItemsBase optionalItemsModule = null;
    ReturnSalesBase returnSalesModule = null;
    ReceiptOptionsBase receiptOptionsModule = null;
    PayoutScreenBase payoutScreenModule = null;
    CustomerHistoryBase customerHistoryModule = null;
    EditSerialNumberBase editSerialNumberModule = null;
    SignatureCaptureBase signatureCaptureScreen = null;
    RoomChargesBase roomChargeModule = null;
    CardTenderScreenBase moneyCardTenderScreenModule = null;
    CardTenderScreenBase moneyCardBalanceScreenModule = null;
    CheckInformationScreenBase checkInformationScreenModule = null;
    EditGuestCountScreenBase editGuestCountModule = null;
    ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
    ComoScanScreenBase comoScanScreen = null;
    AssignDeliveryOrdersBase assignDeliveryOrdersModule = null;
    SelectDriverOrdersBase selectDriverOrdersModule = null;
    OutboundOrdersListViewBase outboundOrdersListViewModule = null;
    SalesRepSelectorBase salesRepSelectorModule = null;
    /**
     * Same type as freeTextViewModule but a separate slot, so the two can hold different
     * instances.
     */
    FreeTextViewBase editItemDescriptionModule = null;

    // Main frame

    JFrame mainFrame = null;

    /**
     * Both containers start null, so readers must check for null before loading data into them.
     */
    POSDataContainer choicesList = null;
    POSDataContainer tenderCodesList = null;

    MagCardReader magCardReader = null;

    /**
     * Printer settings start empty or false, which means no named printer and no local printer
     * until configuration fills them in.
     */
    String printerName = "";
    String printerDriver = "";
    boolean printerLocal = false;
    boolean hasCashDrawer = false;
    /**
     * Drawer numbering defaults to 1 rather than 0.
     */
    int drawerNumber = 1;
    boolean openSalesOnly = false;
    StarShiftPrinter shiftPrinter = null;
    StarOrderPrinter orderPrinter = null;
    /**
     * Uses the same StarOrderPrinter type as orderPrinter; the secondary printer's name, port and
     * local flag are kept apart below.
     */
    StarOrderPrinter secondaryPrinter = null;
    byte[] logo = null;

    String configXml = null;
    /**
     * Starts false, with connector null, so no socket connection is in use until both are set.
     */
    boolean socketConnection = false;

    /**
     * Two WorkingScreen references allow two indicators to be held at once, each shown or
     * dismissed on its own.
     */
    WorkingScreen working = null;
    WorkingScreen working2 = null;

    User currentUser = null;
    String tmplRTFSValue = "FS";

    /**
     * A raw java.util.Hashtable: it is synchronized and throws NullPointerException on a null key
     * or value, so literal entries can never be stored as null.
     */
    Hashtable literalsTable = new Hashtable();
    String changeText = "";

    Item currentItem = null;
    LineItem currentLine = null;
    /**
     * The start value of -1 is below nextLineNumber's start of 1, so it cannot match a number
     * counted up from 1.
     */
    int selectedLineId = -1;
    /**
     * Private, unlike most fields, so other classes in the package cannot reach it by field
     * access.
     */
    private Order currentOrder = null;
    int nextLineNumber = 1;
    LineItem selectedLineItem = null;
    Order splitCheckOrder = null;
    boolean isStarting = false;
    boolean gettingChoices = false;
    boolean orderChanged = false;
    /**
     * Starts null, while optionalItems is created at once; code reading followOnItems must check
     * for null, but optionalItems can be used immediately.
     */
    java.util.Vector followOnItems = null;
    java.util.ArrayList optionalItems = new java.util.ArrayList();
    /**
     * Swipe-reading state: keyChars starts null and codeIndex and tracks start at 0, with
     * readingSwipe false until a read begins.
     */
    char[] keyChars = null;
    String universalChars = "";
    int codeIndex = 0;
    String thisSwipe = "";
    int tracks = 0;
    boolean readingSwipe = false;
    java.util.ArrayList tabBarViews = new java.util.ArrayList();
    String userDir = "";
    String pathSeparator = "";
    /**
     * The pattern always shows two decimals and has no grouping separator: 3.5 becomes "3.50", 0.5
     * becomes "0.50", and 1234.567 becomes "1234.57" under DecimalFormat's default half-even
     * rounding.
     */
    java.text.DecimalFormat numberFormat = new java.text.DecimalFormat("###0.00");

    /**
     * Null, not empty, until order data is loaded, so a null check tells "never loaded" apart from
     * "loaded but empty".
     */
    String ordersLoadedXml = null;
    String closedOrdersLoadedXml = null;

    String secondaryPrintData = "";
    String secondaryPrinterName = "";
    String secondaryPrinterPort = "";
    boolean secondaryPrinterLocal = false;

    String shiftPrintData = "";
    String shiftPrinterName = "";
    String shiftPrinterDriver = "";
    boolean shiftPrinterLocal = false;
    boolean isPrinting = false;
    boolean showAllOrders = false;
    /**
     * The default order type is the literal "DineIn" until changed.
     */
    String orderTypeDefault = "DineIn";
    int guestCount = 0;
    boolean manualChoices = false;
    java.util.Vector batchOrders = null;
    /**
     * Public copy counts default to one receipt and two signature slips for both card and account
     * charges.
     */
    public int seatNumber = 0;
    public int receiptCopies = 1;
    public int signatureCopies = 2;
    public int accountSignatureCopies = 2;
    long lastUpdateTime = 0;
    boolean isCalculating = false;
    boolean isEditingItem = false;
    boolean isSplitting = false;
    boolean isAddingChoice = false;
    boolean isUpdatingOrderView = false;
    int gettingItemCount = 0;
    /**
     * Held as a string with default "Off", not a boolean, so it must be compared with equals
     * rather than ==.
     */
    String forceGuestCount = "Off";
    boolean blockAutoLogOff = false;
    boolean isLoadingTables = false;
    Table selectedTable = null;
    java.util.ArrayList roomTables = null;
    /**
     * The timer is null and the time is 0 until scheduling sets them.
     */
    java.util.Timer autoLogOffTimer = null;
    long autoLogOffTime = 0L;
    ChangeRounder changeRounder = null;
    String changeRoundingCode = null;
    /**
     * Created eagerly, so it is never null at construction; like literalsTable, it rejects null
     * keys and values.
     */
    java.util.Hashtable managerParameters = new java.util.Hashtable();
    User currentManager = null;
    long managerAction = 0L;
    boolean isManagerOverride = false;
    TorleNorObject saveScreen = null;
    TorleNorObject alternateSaveScreen = null;
    boolean alwaysGetId = false;
    boolean isClosing = false;
    String savedPasscode = "";
    String savedManagerPasscode = "";
    String currentShift = "";
    boolean currentShiftInUse = false;
    boolean enableChangeShift = false;
    String currentOrderId = "";
    boolean inReturnCheckMode = false;
    Company thisCompany = null;
    boolean cashDrawerAlreadyOpened = false;
    boolean printerOn = true;
    boolean isWeighing = false;
    boolean manualPrice = false;
    double userPrice = 0;
    boolean manualQuantity = false;
    double userQuantity = 0;
    /**
     * Public static loggers are shared by every instance of this class and reachable without one.
     */
    public static AccuPOSLogger logger = null;
    public static AccuPOSDebugLogger debugLogger = null;
    boolean debugLogging = false;
    boolean hasInvoiceTab = false;
    java.util.Hashtable userSessionTokens = null;
    /**
     * Created at field initialization, unlike the private panels below, which stay null until
     * built.
     */
    javax.swing.JPanel keyboardLoginPanel = new javax.swing.JPanel();
    
    boolean showSeats = false;
    /**
     * These response flags all start false; each marks a pending card, room-charge, pre-auth or
     * loyalty step, and all stay false until that step begins.
     */
    boolean gettingCardResponse = false;
    boolean gettingDebitCardResponse = false;
    boolean gettingManualCardResponse = false;
    boolean gettingILCardResponse = false;
    boolean gettingILManualCardResponse = false;
    boolean gettingRoomChargeResponse = false;
    boolean gettingCardPreAuth = false;
    boolean addingPreAuthTender = false;
    boolean gettingComoInfo = false;
    boolean redeeemingGiftItems = false;
    boolean gettingComoBenefits = false;
    boolean assigningDeliveryOrders = false;
    boolean takeCashDriverOrders = false;
    boolean printCustomerReceipt = false;
    boolean gettingEConduitEMV = false;
    boolean askEConduitEMVGratuity = false;
    Vector triPOSTerminals = null;
    boolean gettingTriPOSEMV = false;
    boolean askTriPOSEMVGratuity = false;
    boolean processingTriPOSAuthCompletion = false;
    String triPOSRefId = "";
    /**
     * Gratuity amount held as a double, starting at 0.0.
     */
    double triPOSEMVGratuity = 0.0;    
    boolean registeringComoMember = false;
    Vector suggestedEmvTipAmounts = null;
    String token = "";
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    String netWorkId = "";
    String cardData = "";
    double cardAmount = 0;
    TenderCode cardTenderCode = null;
    boolean cardAuthOnly = false;
    boolean cardIsDebit = false;
    /**
     * Key and PIN data start null, while the other card fields start as empty strings, so the two
     * groups need different checks for "not set".
     */
    String cardKeyData = null;
    String cardPinData = null;
    RoomChargeGuest roomChargeGuest = null;
    double preAuthTenderAmount = 0.0;
    double currentServiceFee = 0.0;
    String chargeType = "";
    String cardCvv = "";
    String cardId = "";
    
    /**
     * Installment state starts at zero payments and zero amounts.
     */
    int numberPayments = 0;
    double initialPayment = 0.0;
    double paymentAmount = 0.0;
    
    /**
     * Special tender codes start null until tender setup assigns them.
     */
    TenderCode debitCardTender = null;
    TenderCode ebtCardTender = null;
    TenderCode ebtCashTender = null;
    TenderCode tenbisCardTender = null;
    TenderCode cibusCardTender = null;

    Vector compReasonsList = null;
    String loyaltyRedemptionReason = null;
    boolean printOptionSelected = true;
    String emailAddress = "";
    ServerConnection serverConnection = null;
    boolean lookingUpItem = false;
    boolean addingPayout = false;
    boolean isKeyboardIL = false;
    Customer customerHistory = null;
    boolean printGiftReceipt = false;
    boolean gettingSerialNumber = false;
    boolean gettingOptionalItems = false;
    boolean posHasFocus = true;
    boolean updateRequired = false;
    String upgradingVersion = "";
    /**
     * 65536 equals 64 × 1024, so a file of 200,000 bytes would take four segments of this size,
     * the last holding 3,392 bytes.
     */
    int fileSegmentSize = 65536;
    PricingSetup pricingSetup = null;
    int newTenderId = 0;
    int preTipTenderId = 0;
    Vector comoGiftItems = null;
    TenderCode payWithComoTenderCode;
    double payWithComoAmount = 0.0;
    String payWithComoVerificationCode = "";
    boolean payWithComo = false;
    CustomerTerminalSocketConnector customerTerminalConnector = null;
    boolean terminalIsReady = false;
    boolean listeningForSwipe = false;
    /**
     * Null until a swipe is stored, so a null check shows whether one is held.
     */
    byte[] savedSwipe = null;
    boolean receiptOptionsIsReady = false;
    boolean savedPrintReceipt = false;
    boolean savedPrintGiftReceipt = false;
    String savedEmailAddress = "";
    boolean waitForReceiptOptions = false;
    boolean waitForCustomerSignature = false;
    boolean waitForCustomerTip = false;
    String savedPrintData = "";
    Vector altServerConnections = null;
    boolean recommendMsgDisplayed = false;
    /**
     * Country code defaults to "US".
     */
    String countryCode = "US";
    Vector groupItems = null;
    int itemLoopCount = 0;
    double discountItemPercent = 0.0;
    boolean scanningServers = false;
    Tender voidCardTender = null;
    boolean voidingCardTender = false;
    Order tipOrder = null;
    int tipTenderRecord = 0;
    double tipAmount = 0;
    boolean tipUpdateNow = false;
    boolean isManualTip = false;
    boolean addingTipTender = false;
    /**
     * Starts true, unlike the other pending-operation flags, so EMV initialization counts as
     * complete until something sets it false.
     */
    boolean emvInitializeCompleted = true;
    boolean six = false;
    /**
     * Automatic gratuity defaults to on.
     */
    boolean autoGratuity = true;
    boolean blockCards = false;
    CardsSetup cardsSetup = null;
    double groupDiscountItemPercent = 0.0;
    int groupDiscountMasterId = 0;
    String stationConfigXml = null;
    StationSettings stationSettings = null;
    boolean isOrderReopened = false;
    boolean overrideForceGuestCount = false;
    CompanySetupInfo companySetup = null;
    /**
     * Created eagerly, like optionalItems, so tax codes can be added without a null check.
     */
    ArrayList taxCodeList = new ArrayList();
    String posTaxCode = "";
    String summarizeReceiptText = "";
    boolean printSummarizeReceipt = false;
    /**
     * Defaults to true, unlike most feature flags here.
     */
    boolean hasAccuShift = true;
    ArrayList selectedDeliveryOrders = null;
    String selectedDeliveryDriver = "";
    boolean printDeliveryOrders = false;
    int transactionNumber = 0;
    EConduitTerminal eConduitTerminal = null;
    GraphicsProviderBase graphicsProvider = null;
    boolean isFoodService = false;
    int taxCalcDelay = 500;
    boolean showCheckTabOnTop = false;
    /**
     * These private panels have no initializer, so Java leaves them null until they are created
     * and assigned.
     */
    private JPanel cashTenderPanel;
    private JPanel checkTabPanel;
    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
    private JPanel editItemDescriptionPanel;
    private JPanel editItemViewPanel;
    private JPanel editOrderIdPanel;
    private JPanel findItemPanel;
    private JPanel freeTextViewPanel;
    private JPanel giftcardSalesPanel;
    private JPanel giftcardTenderPanel;
    private JPanel keyboardPanel;
    private JPanel mainPanel;
    private JPanel menuPanel;
    private JPanel numberPadPanel;
    private JPanel orderViewPanel;
    private JPanel orderViewTabPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel paymentsTabPanel;
    private JPanel pickTillsPanel;
    private JPanel priceQuantityChangePanel;
    private JPanel quickBarPanel;
    private JPanel scanLineViewPanel;
    private JPanel selectChoicesViewPanel;
    private JPanel selectClosedOrderViewPanel;
    private JPanel selectCompReasonsPanel;
    private JPanel selectCustomerPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel selectServerViewPanel;
    private JPanel selectTipsOrderViewPanel;
    private JPanel shiftTabPanel;
    private JPanel splitCheckPanel;
    private JPanel tabBarPanel;
    private JPanel tablesListViewPanel;
    private JPanel tablesViewPanel;
    private JPanel tipsPanel;
    private JPanel totalViewPanel;
}
