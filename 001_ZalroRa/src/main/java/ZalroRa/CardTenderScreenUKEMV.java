package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.LoadDataWorker;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.CardTenderKeyPanel;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * Class is used for credit card screen. It accepts the amount to charge and
 * uses an external credit card processor to handle the card.
 */


public class CardTenderScreenUKEMV extends javax.swing.JFrame implements CardTenderScreenBase {
    /** 
     * Variable used for Core functions 
     */
    public TorleNorCore core = null;
    /**
     * Variable used for connecting to the server
     */
    public POSSocketConnector conn = null;
    /**
     * Table used for storing parameters from the XML file. The parameters are passed into 
     * the initialize method and include: Top, Left, Width, Height, BackgroundColor and font settings
     */
    Hashtable parameters = null;
    /**
     * JFrame of the POS main screen.
     */
    JFrame posMainFrame = null;
    /**
     * JPanel used to display the card tender screen.
     */
    JPanel posCardTenderPanel = null;
    /**
     * Tender amount entered
     */
    JTextField amountEdit = null;
    /**
     * Set by the amount field's focus listener. The next keypad press in textEntry then clears the
     * field before appending, so the prefilled balance is replaced rather than extended.
     */
    boolean amountEditStarted = false;
    /**
     * Amount to charge to the card
     */
    double cardTenderAmount = 0;
    /**
     * Language selected for this program
     */
    String language = null;
    /**
     * Flag used to allow debug logging. This is set in the XML file.
     */
    boolean debug = false;
    /**
     * Gratuity flag from the parameters
     */
    boolean gratuity = false;
    /**
     * Program used to display a "working" message while processing occurs
     */
    WorkingScreen working = null;
    /**
     * Layout values for the screen keys
     */
    public int keyLeft = 0;
    public int keyTop = 0;
    /**
     * Distance from the panel top to the first row of controls, below the title label. loadFields
     * recomputes it as 11% of the panel height every time the fields are rebuilt.
     */
    public int keyTopOffset = 0;
    public int columnWidth = 0;
    public int rowHeight = 0;
    /**
     * Font used for key legends and labels
     */
    public Font fontStandard = null;
    /**
     * Shared by the title label, the amount label, the amount field and the manual entry key. It
     * uses the FontName and FontStyle parameters with the FontLargeSize parameter, which defaults
     * to 24.
     */
    public Font fontLarge = null;
    /**
     * BackgroundColor used for the card tender screen
     */
    public Color backColor = null;
    /**
     * Legend colour passed to every CardTenderKeyPanel that loadFields creates.
     */
    Color textColor = Color.BLACK;
    /**
     * Font used for print areas
     */
    public Font printFont = null;
    /**
     * Becomes true only when the AuthOnly parameter equals TRUE, ignoring case. A missing or empty
     * parameter forces it to false.
     */
    boolean authOnlyFlag = false;
    Hashtable literalsTable = new Hashtable();
    /**
     * Localized legends fetched once in startProcessing. setSelected routes a key press by
     * comparing its legend text with these three values, so they must differ from each other and
     * from the digit legends.
     */
    private String cancelButtonText = "";
    private String clearButtonText = "";
    private String processButtonText = "";
    /**
     * Set to true only as the last step of startProcessing. That step runs even when pin pad
     * initialization returned early, so EMV readiness is reported separately through
     * core.setEmvInitializeCompleted.
     */
    boolean isLoaded = false;
    /**
     * Order being tendered. processCard and processCardVoid refresh it from the core, and may
     * replace it with a saved copy that carries an order number.
     */
    Order currentOrder = null;
    /**
     * Two decimals with no grouping, as sent to the terminal. For example, 12.5 becomes "12.50"
     * and -3 becomes "-3.00"; requestStartTransaction strips that leading minus.
     */
    DecimalFormat numberFormat = new DecimalFormat("###0.00");
    /**
     * True when the entered amount is below -0.001. addCardTender then negates the recorded tender
     * amount.
     */
    boolean isReturn = false;
    /**
     * Passed to every WorkingScreen created here. A non-integer CancelTimeout parameter keeps the
     * value 15.
     */
    int cancelTimeout = 15;
    //Currency Type determines if prices are in Pound Sterling or Euros
    String currencyType = "";
    /**
     * Balance parsed from the data given to showScreen, or 0 when it cannot be parsed. A negative
     * balance makes textEntry force a leading minus onto typed amounts.
     */
    double balance = 0;
    /**
     * Chooses CardholderEngagementMethod 2 instead of 1 in StartTransaction. It also makes
     * maskCardNumber use "0" as the mask character when gratuity is on.
     */
    boolean manualCardEntry = false;
    /**
     * Set through setPreAuth and cleared by exitScreen, or by showScreen when the pre-authorize
     * feature is off.
     */
    boolean isPreAuth = false;
    /**
     * Enabled only by a PreAuthorizeOrders parameter equal to TRUE, ignoring case. showScreen
     * refuses pre-auth requests without it.
     */
    boolean preAuthorizeOrders = false;
    int timeout = 0;
    /**
     * Tells loadData to take the key change branch instead of processing a card. keyChange sets it
     * and loadData clears it.
     */
    boolean keyChangeRequest = false;
    /**
     * Address that sendHttpPost posts every SOAP request to.
     */
    String httpUrl = "http://localhost:8001/Axept/IntegrationService/";
    /**
     * Taken from StartTransactionResult in checkProcessCardResponse. The status, StartPayment,
     * RetrieveTransaction and CancelTransaction requests all send it, and showScreen clears it.
     */
    String transactionId = "";
    /**
     * Filled from the Id element of the transaction managers reply during pin pad initialization.
     * Every status poll sends it, so it stays empty if initialization stopped before that step.
     */
    String transactionManagerId = "";
    /**
     * Read from the prefixed status data when reason code 8 arrives, then sent in the StartPayment
     * request that follows.
     */
    String paymentProcessorId = "";
    /**
     * Set only by requestStartTransaction when the amount is negative. It selects
     * AuthorizationType 1, and showScreen is the only place that resets it.
     */
    boolean isRefund = false;
    /**
     * Chooses the branch in addCardTender: false adds a normal EMV tender, and true records
     * reversing void tenders against voidTender.
     */
    boolean isVoid = false;
    /**
     * Original tender being voided, after processCardVoid has resolved a masterId to its parent
     * tender.
     */
    Tender voidTender = null;
    /**
     * Merchant receipt lines joined with ";". printPrintData rebuilds it, and it is embedded in
     * tender response data and in the void reply.
     */
    StringBuilder printData = new StringBuilder();
    /**
     * Creates new form CardTenderScreen
     */
    public CardTenderScreenUKEMV() {
        initComponents();
    }

public void output(String cardTenderData)
{
}
    public void showScreen(char tenderType)
{
}  
/**
 * Modal, undecorated dialog that holds the tender panel. As a modal Swing dialog, setVisible(true)
 * blocks the calling thread until the dialog is hidden.
 */
private javax.swing.JDialog mainDialog;

public javax.swing.JDialog getMainDialog()
{
    return mainDialog;
}
    /**
     * Marks the next showScreen as a pre-authorization. exitScreen clears the mark, and showScreen
     * clears it when the feature is not configured.
     */
    public void setPreAuth() {
        isPreAuth = true;
    }


    /**
     * Prepares and shows the tender dialog for one tender. The pre-auth check comes first, the
     * per-transaction fields are cleared, the fields are rebuilt, and the balance due is prefilled
     * as the amount.
     */
    public void showScreen(String cardTenderData)
    {
        // A pre-auth request without the PreAuthorizeOrders feature shows a message and clears
        // isPreAuth, so the next ordinary tender is not refused as well.
        if (!preAuthorizeOrders && isPreAuth)
        {
            String msgText1 = core.getLiteral("The Pre Authorize Orders Feature");
            String msgText2 = core.getLiteral("is not configured for this station.");
            core.showMessageBox(null, msgText1 + "\n\n" + msgText2, "", null);
            isPreAuth = false;
            return;
        }
        // Nothing is shown while the core is splitting.
        if (core.isSplitting())
            return;
        core.resetLastAction();
        //Reset the TransactionId
        transactionId = "";
        // Cleared so that a payment processor id or refund flag left from an earlier transaction
        // is not sent with this one.
        paymentProcessorId = "";
        isRefund = false;
        manualCardEntry = false;
        // Rebuilds the panel so that amountEdit is a fresh field before it is filled below.
        loadFields();
        core.setCurrentLine(null);
        core.setIsEditingItem(false);
        core.setActiveView(this);
        //Show the balance due as the default amount
        String amountDue = Utility.getElement("Balance", cardTenderData);
        // A missing or non-numeric balance leaves balance at 0, so textEntry adds no minus sign,
        // but the raw text still goes into the field.
        try {
            balance = Double.valueOf(amountDue);
        }
        catch (Exception exception) {
            balance = 0;
        }
        amountEdit.setText(amountDue);
        amountEdit.requestFocusInWindow();
        // The dialog is modal, so this call blocks until hideScreen or exitScreen hides it.
        mainDialog.setVisible(true);
    }
    /**
     * Returns the background color to the caller
     * 
     * @return backColor variable used to define the background color for the card tender screen
     */
    public Color getBackgroundColor() {
        return backColor;
    }

    /**
     * Returns the default large font to the caller
     * 
     * @return fontLarge Font variable used for the default large font
     */
    public Font getFontLarge() {
        return fontLarge;
    }
    /**
     * Offset recomputed by loadFields from the panel height; it is 0 until fields have been
     * loaded.
     */
    public int getKeyTopOffset() {
        return keyTopOffset;
    }
    /**
     * Returns the default top offset
     * This is the top offset for the screen keys
     * 
     * @return keyTop value for the top of the screen keys
     */
    public int getKeyTop() {
        return keyTop;
    }

    /**
     * Returns the default left offset
     * This is the left offset for the screen keys
     * 
     * @return keyLeft value for the left of the screen keys
     */
    public int getKeyLeft() {
        return keyLeft;
    }

    /**
     * Returns the default column width
     * This is the column width for the screen keys
     * 
     * @return columnWidth value for the column widths of the screen keys
     */
    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Returns the default row height
     * This is the row height for the screen keys
     * 
     * @return rowHeight value for the row height of the screen keys
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * This method is called to identify the passed in DLL module
     * 
     * @return value used to determine which DLL module this is
     */
    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * This method is called to initialize the DLL module. 
     * 
     * @param coreObject Core object of the POS
     * @param parametersTable Table describing parameters passed
     */
    public void initialize(TorleNorCore coreObject, Hashtable parametersTable) {
        core = coreObject;
        conn = core.getServerConnector();
        parameters = parametersTable;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    } //end method initialize


    /**
     * Don't want to perform the Core operations on the main thread of the running program.
     * This will hang other functions and cause them to wait. To avoid this a thread is
     * created that waits until the POSConnection is valid before processing the processor.
     */
    public class ProcessThread extends Thread {
        public ProcessThread()
        {
            super();
        }
        /**
         * Checks every 200 ms until the core reports a socket connection and a main module.
         * startProcessing then runs on this same thread.
         */
        public void run()
        {
            do {
                Thread tempThread = new Thread();
                try {
                    // sleep is static on Thread, so it pauses the ProcessThread itself; tempThread
                    // is never started.
                    tempThread.sleep(200);
                }
                catch (InterruptedException exception) {
                    core.raiseException(exception);
                }
            } while ((!core.getSocketConnection()) || (core.getPOSMainModule() == null));
            startProcessing();
        }
    }
    /**
     * Reads every screen and card parameter with its default, then builds the fonts, sizes the
     * dialog from the main frame, creates the panel and fields, initializes the pin pad and
     * registers with the core. The order matters: the panel bounds must be set before loadFields
     * sizes controls from them.
     */
    private void startProcessing() {
        String authOnly = (String)parameters.get("AuthOnly");
        // A missing AuthOnly value forces false; any value other than TRUE leaves the flag as it
        // was.
        if ((authOnly == null) || (authOnly.length() == 0)) {
            authOnlyFlag = false;
        }
        else {
            if (authOnly.equalsIgnoreCase("TRUE")) {
                authOnlyFlag = true;
            }
        }
        language = (String)parameters.get("Language");
        if ((language == null) || (language.isEmpty())) {
            language = "English";
        }
        String debugFlag = (String)parameters.get("Debug");
        if ((debugFlag != null) && (!debugFlag.isEmpty())) {
            if (debugFlag.equalsIgnoreCase("TRUE")) {
                debug = true;
            }
        }
        //Get the gratuity flag
        String gratuityText = (String)parameters.get("Gratuity");
        if ((gratuityText != null) && (!gratuityText.isEmpty())) {
            // parseBoolean gives true only for "true", ignoring case; any other text gives false.
            gratuity = Boolean.parseBoolean(gratuityText);
        }
        // Top, Left, Width and Height are percentages of the main frame size, with defaults of 0,
        // 0, 45 and 90.
        String pageTop = (String)parameters.get("Top");
        if ((pageTop == null) || (pageTop.length() == 0)) {
            pageTop = "0";
        }
        String pageLeft = (String)parameters.get("Left");
        if ((pageLeft == null) || (pageLeft.length() == 0)) {
            pageLeft = "0";
        }
        String pageWidth = (String)parameters.get("Width");
        if ((pageWidth == null) || (pageWidth.length() == 0)) {
            pageWidth = "45";
        }
        String pageHeight = (String)parameters.get("Height");
        if ((pageHeight == null) || (pageHeight.length() == 0)) {
            pageHeight = "90";
        }
        // Must have the form "#RRGGBB", because it is cut into hex pairs further down.
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if ((backgroundColor == null) || (backgroundColor.length() == 0)) {
            backgroundColor = "#005090";
        }
        String fontName = (String)parameters.get("FontName");
        if ((fontName == null) || (fontName.length() == 0)) {
            fontName = "Arial";
        }
        String fontStyle = (String)parameters.get("FontStyle");
        if ((fontStyle == null) || (fontStyle.length() == 0)) {
            fontStyle = "Bold";
        }
        String fontSize = (String)parameters.get("FontSize");
        if ((fontSize == null) || (fontSize.length() == 0)) {
            fontSize = "12";
        }
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if ((fontLargeSize == null) || (fontLargeSize.length() == 0)) {
            fontLargeSize = "24";
        }
        // Both screen fonts share one name and style and differ only in size. A non-numeric
        // FontSize or FontLargeSize throws NumberFormatException and ends startProcessing before
        // the dialog is built.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, (Integer.valueOf(fontSize)).intValue());
        fontLarge = new Font(fontName, fontStyleNumber, (Integer.valueOf(fontLargeSize)).intValue());
        
        String printFontName = (String)parameters.get("PrintFontName");
        if ((printFontName == null) || (printFontName.length() == 0)) {
            printFontName = "Monospaced";
        }
        String printFontStyle = (String)parameters.get("PrintFontStyle");
        if ((printFontStyle == null) || (printFontStyle.length() == 0)) {
            printFontStyle = "Bold";
        }
        String printFontSize = (String)parameters.get("PrintFontSize");
        if ((printFontSize == null) || (printFontSize.length() == 0)) {
            printFontSize = "8";
        }
        // The print font is built separately for receipt printing, with defaults of Monospaced,
        // Bold and 8.
        int printFontStyleNumber = ScreenUtilities.getFontStyle(printFontStyle);
        printFont = new Font(printFontName, printFontStyleNumber, (Integer.valueOf(printFontSize)).intValue());
        
        //Get the Cancel Timeout
        String cancelTimeoutText = (String)parameters.get("CancelTimeout");
        if ((cancelTimeoutText != null) && (!cancelTimeoutText.isEmpty())) {
            // A non-integer value falls back to 15.
            try {
                cancelTimeout = Integer.valueOf(cancelTimeoutText);
            }
            catch (Exception exception) {
                cancelTimeout = 15;
            }
        }
        //Get the Pre Authorize Orders flag
        String preAuthOrders = (String)parameters.get("PreAuthorizeOrders");
        if ((preAuthOrders != null) && (!preAuthOrders.isEmpty())) {
            if (preAuthOrders.equalsIgnoreCase("TRUE")) {
                preAuthorizeOrders = true;
            }
        }
        //Currency Type
        currencyType = (String)parameters.get("CurrencyType");
        // Only "Pound Sterling", ignoring case, selects currency id 826 in
        // requestStartTransaction; any other value selects 978.
        if ((currencyType == null) || (currencyType.isEmpty())) {
            currencyType = "Pound Sterling";
        }
        // Fetched once here; setSelected compares key legends against these values.
        cancelButtonText = core.getLiteral("Cancel");
        clearButtonText = core.getLiteral("Clear");
        processButtonText = core.getLiteral("Process Card");
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Integer division truncates. For a 1024x768 frame with the defaults, x and y are 0, the
        // width is 1024*45/100 = 460 and the height is 768*90/100 = 691.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        posCardTenderPanel = new JPanel();
        posCardTenderPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        posCardTenderPanel.setLayout(null);
        // The panel gets the same bounds as the dialog. loadFields sizes every control from the
        // panel's width and height, so these must be set first.
        posCardTenderPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // For the default "#005090" this gives red 0, green 80 and blue 144.
        int red = Integer.valueOf(backgroundColor.substring(1,3),16);
        int green = Integer.valueOf(backgroundColor.substring(3,5),16);
        int blue = Integer.valueOf(backgroundColor.substring(5,7),16);
        backColor = new Color(red, green, blue);
        posCardTenderPanel.setBackground(backColor);
        // keyLeft and keyTop are still 0 on the first run, so this gives paneWidth/7 and
        // paneHeight/12 (65 and 57 for 460x691). loadFields overwrites both right away with 31% of
        // the width and 12.5% of the height.
        columnWidth = (int)(paneWidth - (keyLeft * 1.5)) / 7;
        rowHeight = (paneHeight - keyTop) / 12;
        loadFields();
        mainDialog.add(posCardTenderPanel);
        //Connect to the payment terminal service and log on
        intializeEmvPinpad();
        
        // Registration happens whether or not pin pad initialization succeeded.
        core.setPOSCardTenderScreenModule(this);
        isLoaded = true;
    } //end method startProcessing

    /**
     * Does the background work after a key press. A cancelled working screen aborts, a pending key
     * change runs processKeyChange, and otherwise the card is processed, the working screen is
     * closed and the default screen returns. The text returned by checkProcessCardResponse is not
     * used here, because that method already shows its own messages.
     */
    public void loadData()
    {
        String cardResponse = "";
        if(working.programCanceled)
            abort();
        else if (keyChangeRequest)
        {
            processKeyChange();
            keyChangeRequest=false;
        }
        else {
            // The dialog is hidden before the terminal is driven, so the message boxes shown while
            // polling appear without it.
            hideScreen();
            cardResponse = processCard();
            checkProcessCardResponse(cardResponse);
            if (working != null)
                working.dispose();
            exitScreen();
        }
    }
    /**
     * Uses the same working screen and worker arrangement as the process key, but sets
     * keyChangeRequest first so that loadData takes the key change branch.
     */
    public void keyChange() {
        keyChangeRequest = true;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setCancelTimeout(cancelTimeout);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
    }
    private void processKeyChange() {
    }
    //Check the terminal service status, transaction manager and payment device, then log on if needed
    private void intializeEmvPinpad() {
        String response = "";
        String msgText1 = "";
        String msgText2 = "";
        String msgTitle = core.getLiteral("Credit Card Error");
        String result = "";
        boolean alreadyLoggedOn = false;
        // Cleared first, so that every early return below leaves EMV marked as not initialized.
        core.setEmvInitializeCompleted(false);
        response = requestRetrieveStatus();
        result = Utility.getElement("RetrieveStatusResult", response);
        // Only status results 10 and 12 continue; result 12 marks the service as already logged
        // on, so PerformLogOn is skipped.
        if (result != null && (result.equalsIgnoreCase("10") || result.equalsIgnoreCase("12"))) {
            if (result.equalsIgnoreCase("12"))
                alreadyLoggedOn = true;
            response = requestRetrieveTransactionManagers();
            result = Utility.getElement("ReasonCode", response);
            // The transaction manager ReasonCode must be 0, 9, 37 or 41. The Id from the same
            // reply becomes transactionManagerId for all later status polls.
            if (result != null && (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("9") ||
                    result.equalsIgnoreCase("37") || result.equalsIgnoreCase("41"))) {
                transactionManagerId = Utility.getElement("Id", response);
                response = requestRetrievePaymentDeviceManagers();
                result = Utility.getElement("ConnectionStatus", response);
                // The payment device ConnectionStatus must be 2; any other value shows the device
                // connection error with the code.
                if (result != null && result.equalsIgnoreCase("2")) {
                    if (!alreadyLoggedOn) {
                        // The logon reply itself is not examined; success is judged by polling
                        // RetrieveStatus until it reports 12.
                        response = requestPerformLogOn();
                        int count = 0;
                        boolean done = false;
                        // Polls with a 1 s pause after each miss. The count grows only when a
                        // status value is present, so the seventh non-12 result, after six pauses,
                        // shows the logon error and returns.
                        while (done == false) {
                            response = requestRetrieveStatus();
                            result = Utility.getElement("RetrieveStatusResult", response);
                            if (result != null) {
                                if (result.equalsIgnoreCase("12")) {
                                    done = true;
                                    break;
                                }
                                if (count > 5) {
                                    msgText1 = core.getLiteral("Credit Card LogOn error") + "\n\n";
                                    if ((result != null) && (!result.isEmpty())) {
                                        msgText2 = core.getLiteral("Error Code = ") + result;
                                    }
                                    core.showMessageBox(this, msgText1 + msgText2, msgTitle, null);
                                    return;
                                }
                                else {
                                    count = count + 1;
                                    sleep(1000);
                                }
                            }
                        }
                    }
                    // Reached either when already logged on or once status 12 has been seen after
                    // logon.
                    core.setEmvInitializeCompleted(true);
                }
                else {
                    msgText1 = core.getLiteral("Credit Card Device Connection error") + "\n\n";
                    if ((result != null) && (!result.isEmpty())) {
                        msgText2 = core.getLiteral("Error Code = ") + result;
                    }
                    core.showMessageBox(this, msgText1 + msgText2, msgTitle, null);
                    return;
                }
            }
            else {
                msgText1 = core.getLiteral("Credit Card Transaction Manager error") + "\n\n";
                if ((result != null) && (!result.isEmpty())) {
                    msgText2 = core.getLiteral("Error Code = ") + result;
                }
                core.showMessageBox(this, msgText1 + msgText2, msgTitle, null);
                return;
            }
        }
        else {
            // Shows the startup error with the status result code, when one was returned.
            msgText1 = core.getLiteral("Credit Card Startup error") + "\n\n";
            if ((result != null) && (!result.isEmpty())) {
                msgText2 = core.getLiteral("Error Code = ") + result;
            }
            core.showMessageBox(this, msgText1 + msgText2, msgTitle, null);
            return;
        }
    }
    /**
     * Ensures the current order has a number, then starts a terminal transaction for
     * cardTenderAmount. An unsaved order (number 0) is saved on the server, and the returned order
     * replaces the core's current order, so later tenders attach to the saved copy. For example,
     * 12.5 is sent as "12.50".
     */
    private String processCard() {
        String reply= "";
        //Retrieve the current User
        User currentUser = core.getPOSCurrentUser();
        currentOrder = core.getCurrentOrder();
        if (currentOrder.orderNumber == 0) {
            String xml = conn.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
            String orderXml = Utility.getElement("Order", xml);
            currentOrder = new Order(orderXml, true);
            core.setCurrentOrder(currentOrder);
        }    
        isVoid = false;
        // The StartTransaction reply is returned for checkProcessCardResponse, which extracts the
        // transaction id from it.
        reply = requestStartTransaction(numberFormat.format(cardTenderAmount));
        return reply;
    }

    /**
     * Voids a card tender by running a refund for the original amount plus any linked tip, after
     * asking whether the card is present. The reply is XML: Status OK with RESULT APPROVED when
     * checkProcessCardResponse returns empty, otherwise Failed and DECLINED with that text in
     * AUTH_CODE. Each variant carries the order XML and the merchant print data.
     */
    public String processCardVoid(Tender tender) {
        String reply= "";
        //Retrieve the current User
        User currentUser = core.getPOSCurrentUser();
        currentOrder = core.getCurrentOrder();
        if (currentOrder.orderNumber == 0) {
            String xml = conn.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
            String orderXml = Utility.getElement("Order", xml);
            currentOrder = new Order(orderXml, true);
            core.setCurrentOrder(currentOrder);
        }    
        //Get the original tender
        double voidAmount = 0;
        String tipReference = "";
        int len = 0;
        if ((currentOrder.tenderings != null) && (!currentOrder.tenderings.isEmpty())) {
            len = currentOrder.tenderings.size();
            Tender thisTender;
            // A tender with a masterId is replaced by the order tender whose id matches, so the
            // void amount and the tip lookup use the parent payment.
            if (tender.masterId > 0) {
                for (int i = 0; i < len; i++) {
                    thisTender = (Tender)currentOrder.tenderings.get(i);
                    if (thisTender.id == tender.masterId) {
                        tender = thisTender;
                        break;
                    }
                }
            }
            voidAmount = tender.amount;
            // Tip tenders are linked by reference "T-" plus the original reference, and every
            // match is added. For example, 20.00 with reference "123" and a tip "T-123" of 3.00
            // gives 23.00, which is negated to -23.00 and sent as a refund of 23.00.
            tipReference = "T-" + tender.reference;
            //Check for a tip amount
            if ((currentOrder.tenderings != null) && (!currentOrder.tenderings.isEmpty())) {
                for (int i = 0; i < len; i++) {
                    thisTender = (Tender)currentOrder.tenderings.get(i);
                    if (thisTender.reference.equals(tipReference)) {
                        voidAmount = voidAmount + thisTender.amount;
                    }
                }
            }
        }
        String response = "<Result>DECLINED</Result>" + currentOrder.toXml();
        voidAmount = voidAmount * -1;
        //Reset the "Card Present" state
        manualCardEntry = true;
        voidTender = tender;
        //Prompt for whether the card is present
        String[] buttons = {core.getLiteral("Yes"),core.getLiteral("No")};
        String msgTitle = core.getLiteral("Credit Card Present");
        String msgText = core.getLiteral("Is the Credit Card present for this Void?");
        int ret = core.showMessageBox(this, msgText, msgTitle, buttons);
        if (ret == JOptionPane.YES_OPTION)
            manualCardEntry = false;
        isVoid = true;
        reply = requestStartTransaction(numberFormat.format(voidAmount));
        // The result is empty unless a branch set a message. Messages are set for declines, a
        // POS-initiated cancel, a failed status reply and a start failure; other endings return
        // empty.
        String cardResponse = checkProcessCardResponse(reply);
        if (cardResponse.isEmpty()) {
            // printData holds whatever merchant receipt lines printPrintData collected last, which
            // is this void's receipt when one was printed.
            response = "<Status>OK</Status>" +
                    "<RESULT>APPROVED</RESULT>" +
                    currentOrder.toXml() + 
                    "<VoidPrintData>" + printData + "</VoidPrintData>";
        }
        else {
            response = "<Status>Failed</Status>" +
                    "<Result>DECLINED</Result>" +
                    "<AUTH_CODE>" + cardResponse + "</AUTH_CODE>" +
                    currentOrder.toXml() +
                    "<VoidPrintData>" + printData + "</VoidPrintData>";
        }
        return response;
    } 
    
    private void addVoidTenders(String responseData) {
    }
/**
 * Drives a started transaction to its end by polling the transaction manager status once per
 * second and reacting to each ReasonCode. It returns an empty string or the text of the error or
 * decline message. Reason code 39 adds the card tender through addCardTender before the loop ends.
 */
public String checkProcessCardResponse(String cardResponse){
    String result = "";
    String msgText1 = "";
    String msgTitle = core.getLiteral("Credit Card Error");
    if ((cardResponse != null) && (!cardResponse.isEmpty())) {
        // Stored in the field because every later request for this transaction reads it from
        // there.
        transactionId = Utility.getElement("StartTransactionResult", cardResponse);
        if ((transactionId != null) && (!transactionId.isEmpty())) {
            boolean done = false;
            String managerStatusResponse = "";
            String managerStatus = "";
            String reasonCode = "";
            int reason = 0;
            while (done == false) {
                // Each poll is preceded by a 1 s pause, so the first status query comes at least a
                // second after the start.
                sleep(1000);
                // After a cancel the status is still fetched and switched on in this same pass, so
                // a result set by the switch can replace the cancel message before the loop stops.
                if (working != null && working.programCanceled) {
                    System.out.println("*** POS initiating cancel ***");
                    requestCancelTransaction(transactionId);
                    done = true;
                    result = core.getLiteral("Transaction Cancelled by POS");
                }
                managerStatusResponse = requestTransactionManagerStatus();
                if (managerStatusResponse != null && !managerStatusResponse.isEmpty()) {
                    managerStatus = Utility.getElement("TransactionManagerStatus", managerStatusResponse);
                    reasonCode = Utility.getElement("ReasonCode", managerStatusResponse);
                    if (reasonCode != null && !reasonCode.isEmpty()) {
                        reason = 0;
                        try {
                            // A non-numeric ReasonCode becomes 0 and falls to the default branch,
                            // so polling simply continues.
                            reason = Integer.valueOf(reasonCode);
                        }
                        catch (NumberFormatException exception) {
                            reason = 0;
                        }
                        switch(reason) {
                            case 8: { //Payment is required, send StartPayment request
                                System.out.println("*** payment is required, sending StartPayment request ***");
                                double totalAmount = Utility.getDoubleElement("TotalAmount", managerStatusResponse);
                                double gratuity = Utility.getDoubleElement("Gratuity", managerStatusResponse);
                                double charity = Utility.getDoubleElement("CharitableDonation", managerStatusResponse);
                                double cashback = Utility.getDoubleElement("Cashback", managerStatusResponse);
                                // The payment amount excludes the gratuity, which goes separately
                                // as additional amount key 2. For example, total 25.00 with
                                // gratuity 3.00 sends a PaymentAmount of 22.00.
                                double amount = totalAmount - gratuity;
                                String statusDataDetails = Utility.getXmlBlock("StatusData", managerStatusResponse);
                                // StatusData elements carry a namespace prefix declared inside the
                                // block, so the prefix is looked up before reading
                                // PaymentProcessorId.
                                String paymentNameSpace = getXmlNameSpace(statusDataDetails);
                                paymentProcessorId = Utility.getElement(paymentNameSpace + ":PaymentProcessorId", statusDataDetails);
                                // The StartPayment reply is not read; its effect shows up in the
                                // next status poll.
                                requestStartPayment(amount, gratuity, charity, cashback);
                                break;
                            }
                            case 9: //Cancel requested
                                if (working != null)
                                    working.dispose();
                                System.out.println("*** cancel being requested ***");
                                // Ends polling with an empty result.
                                done = true;
                                break;
                            case 29:
                            case 32:
                            // Codes 29, 32 and 64 all end the loop with the "Payment Declined"
                            // literal as the result.
                            case 64: //Payment has been declined
                                if (working != null)
                                    working.dispose();
                                System.out.println("*** payment declined ***");
                                done = true;
                                result =  core.getLiteral("Payment Declined");
                                break;
                            case 36: {//Check for Signature
                                System.out.println("***payment processing, check for signature ***");
                                // Manager status 1 with inner reason 32 shows a decline, cancels
                                // the transaction and ends the loop with an empty result. Any
                                // other inner reason keeps polling.
                                if (managerStatus.equalsIgnoreCase("1")) {
                                    String statusDataDetails = Utility.getXmlBlock("StatusData", managerStatusResponse);
                                    String paymentNameSpace = getXmlNameSpace(statusDataDetails);
                                    String paymentReasonCode = Utility.getElement(paymentNameSpace + ":ReasonCode", statusDataDetails);
                                    if (paymentReasonCode.equalsIgnoreCase("32")) {
                                        //Double check that the payment was Declined
                                        if (working != null) 
                                            working.dispose();
                                        core.showMessageBox(this, core.getLiteral("Payment was Declined"),
                                                core.getLiteral("Credit Card Error"), null);
                                        requestCancelTransaction(transactionId);
                                        done = true;
                                    }
                                }
                                else if (managerStatus.equalsIgnoreCase("4")) {
                                    String statusDataDetails = Utility.getXmlBlock("StatusData", managerStatusResponse);
                                    String paymentNameSpace = getXmlNameSpace(statusDataDetails);
                                    String paymentReasonCode = Utility.getElement(paymentNameSpace + ":ReasonCode", statusDataDetails);
                                    if (paymentReasonCode.equalsIgnoreCase("23")) //Check for the Cardholder Verification Method
                                        requestSignatureVerification();                         
                                    else if (paymentReasonCode.equalsIgnoreCase("25")) //Check for the Address Verification Result
                                        requestAddressResultVerification();
                                    else if (paymentReasonCode.equalsIgnoreCase("66")) //Check for the Payment Result Confirmation
                                        requestPaymentResultVerification();
                                }
                                break;
                                }
                            case 39: //Payment complete, add the card tender
                                if (working != null) 
                                    working.dispose();
                                System.out.println("*** print the payment receipt ***");
                                // The tender is added while transactionId still refers to this
                                // transaction, which addCardTender uses to retrieve the
                                // transaction details.
                                addCardTender();
                                done = true;
                                break;
                            case 40: //Print the transaction receipt
                                if (working != null) 
                                    working.dispose();
                                System.out.println("*** print the transaction receipt ***");
                                // Ends polling without adding a tender and with an empty result.
                                done = true;
                                break;
                            case 77: //PED communication issue
                                if (working != null) 
                                    working.dispose();
                                System.out.println("*** cardholder payment device communication issue ***");
                                // Cancels the transaction and ends polling with an empty result.
                                requestCancelTransaction(transactionId);
                                done = true;
                                break;
                            default: //Other
                                // Any other code is only logged, and polling goes on until one of
                                // the finishing codes arrives.
                                System.out.println("*** Information Only ReasonCode = " + reason);
                                break;
                        }
                    }
                }
                else {
                    // An empty status reply ends the loop and returns the error text. An
                    // IOException in sendHttpPost yields the error XML, which is not empty, so it
                    // keeps polling under the default branch.
                    if (working != null) 
                        working.dispose();
                    msgText1 = core.getLiteral("Retrieve Transaction Manager Status error") + "\n"; 
                    core.showMessageBox(this, msgText1, msgTitle, null);
                    done = true;
                    result = msgText1;
                }
            }
        }
        else {
            // The reply had no StartTransactionResult, so no polling takes place.
            if (working != null) 
                working.dispose();
            msgText1 = core.getLiteral("Credit Card Start Transaction error") + "\n"; 
            core.showMessageBox(this, msgText1, msgTitle, null);
            result = msgText1;
        }
    }
    else {
        // Reached when StartTransaction produced no reply at all, for example when building or
        // sending the request threw something other than an IOException.
        if (working != null) 
            working.dispose();
        String cardErrorTitle = core.getLiteral("Credit Card Error");
        String cardErrorMsg = core.getLiteral("Credit Card Transaction not completed") + "\n\n";
        core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);
        result = cardErrorMsg;
    }       
    return result;
}
/**
 * Retrieves the finished transaction and reads card and receipt details through their namespace
 * prefixes. It maps the card scheme to a tender code through the server, prints receipts when
 * needed, and then adds either an EMV sale tender or the reversing void tenders. Nothing is
 * recorded when the transaction reply is empty, the server status lacks OK, the card type is
 * flagged, or no TenderCode comes back.
 */
private void addCardTender() {
    String cardType = "";
    String acctNumber = "";
    String refNumber = "";
    String authCode = "";
    String captureMethod = "";
    String merchantTokenId = "";
    String cardholderVerificationMethod = "";
    String paymentId = "";
    String receiptDetails = "";
    String transactionResponse = requestRetrieveTransaction();
    if (transactionResponse != null && !transactionResponse.isEmpty()) {
        String transactionDate = Utility.getElement("TransactionDate", transactionResponse);
        String cardholderEngagementMethod = Utility.getElement("CardholderEngagementMethod", transactionResponse);
        String paymentDate = Utility.getElement("PaymentDate", transactionResponse);
        String paymentDetails = Utility.getElement("Payment", transactionResponse);
        if ((paymentDetails != null) && (!paymentDetails.isEmpty())) {
            paymentId = Utility.getElement("Id", paymentDetails);
            // The CardDetails block declares its own namespace prefix, which getXmlNameSpace
            // extracts before the prefixed elements are read.
            String cardDetails = Utility.getXmlBlock("CardDetails", paymentDetails);
            if ((cardDetails != null) && (!cardDetails.isEmpty())) {
                String cardDetailsNameSpace = getXmlNameSpace(cardDetails);
                cardType = Utility.getElement(cardDetailsNameSpace + ":CardSchemeName", cardDetails);
                acctNumber = Utility.getElement(cardDetailsNameSpace + ":StarredPrimaryAccountNumber", cardDetails);
                captureMethod = Utility.getElement(cardDetailsNameSpace + ":CaptureMethod", cardDetails);
                merchantTokenId = Utility.getElement(cardDetailsNameSpace + ":MerchantTokenId", cardDetails);
            }
            receiptDetails = Utility.getXmlBlock("PrintReceipts", paymentDetails);
            if ((receiptDetails != null) && (!receiptDetails.isEmpty())) {
                String receiptNameSpace = getXmlNameSpace(receiptDetails);
                String receiptDataDetails = Utility.getXmlBlock(receiptNameSpace + ":ReceiptData", receiptDetails);
                if ((receiptDataDetails != null) && (!receiptDataDetails.isEmpty())) {
                    String receiptDataNameSpace = getXmlNameSpace(receiptDataDetails);
                    refNumber = Utility.getElement(receiptDataNameSpace + ":MessageNumber", receiptDataDetails);
                    authCode = Utility.getElement(receiptDataNameSpace + ":TextMessage", receiptDataDetails);
                    // Strips the label from the auth code: "AUTH CODE: 123456" becomes "123456"
                    // and "AUTHCODE: 654321" becomes "654321"; any other text is kept as it is.
                    if (authCode.startsWith("AUTH CODE: "))
                        authCode = authCode.substring(11);
                    else if (authCode.startsWith("AUTHCODE: "))
                        authCode = authCode.substring(10);
                    cardholderVerificationMethod = Utility.getElement(receiptDataNameSpace + ":CardholderVerificationMethod", receiptDataDetails);
                }
            }
        }

        String authAmount = Utility.getElement("TotalAmount", paymentDetails);
        String tipAmount = Utility.getElement("Gratuity", paymentDetails);
        String xml = conn.getEMVCardTypeInfo(cardType);
        String status = Utility.getElement("Status", xml);
        String code = Utility.getElement("Code", xml);
        // The server reply needs OK in its Status. The whole reply is then scanned for UNKNOWN,
        // EXPIRED, INVALID or NOT_FOUND, and the localized Code is shown instead of adding a
        // tender.
        if (status != null && status.contains("OK")) {
            String msgTitle = core.getLiteral("Credit Card Error");
            String msgText1 = "";
            if (xml.contains("UNKNOWN") || xml.contains("EXPIRED") ||
                    xml.contains("INVALID") || xml.contains("NOT_FOUND")) {
                msgText1 = core.getLiteral(code) + "\n\n";
                core.showMessageBox(this, msgText1, msgTitle, null);
            }
            else { 
                // From here on the variable holds only the TenderCode block, which builds the
                // TenderCode for the sale path.
                xml = Utility.getElement("TenderCode", xml);
                if (xml != null && !xml.isEmpty()) {
                    double tip = 0;
                    // A tip that cannot be parsed counts as 0.
                    if ((tipAmount != null) && (!tipAmount.isEmpty())) {
                        try {
                            tip = Double.valueOf(tipAmount);
                        }
                        catch (NumberFormatException exception) {
                            tip = 0;
                        }
                    }
                    double amount = 0;
                    if ((authAmount != null) && (!authAmount.isEmpty())) {
                        amount = Double.valueOf(authAmount);
                        // The recorded amount excludes the tip: total 25.00 with gratuity 3.00
                        // gives 22.00, and a return turns that into -22.00.
                        amount = amount - tip;
                    }
                    if (isReturn)
                        amount = amount * -1;
                    // Receipts are printed for negative amounts or amounts above the core's slip
                    // limit. With a limit of 30, 22.00 prints nothing while 45.00 and -22.00
                    // print.
                    if (amount < -0.0001 || amount > core.getCreditCardSlipLimit()) {
                        printPrintData(receiptDetails);
                    }
                    //Save the data to the tender response_data
                    StringBuilder responseData = new StringBuilder();
                    // The identifiers of the terminal transaction and the payment are stored with
                    // the tender, together with the collected receipt lines, so that later
                    // reference to the card transaction is possible.
                    responseData.append("<OptomanyTransactionData>");
                    responseData.append("<TransactionId>" + transactionId + "</TransactionId>");
                    responseData.append("<TransactionDate>" + transactionDate + "</TransactionDate>");
                    responseData.append("<PaymentId>" + paymentId + "</PaymentId>");
                    responseData.append("<PaymentDate>" + paymentDate + "</PaymentDate>");
                    responseData.append("<MerchantTokenId>" + merchantTokenId + "</MerchantTokenId>");
                    responseData.append("<CaptureMethod>" + captureMethod + "</CaptureMethod>");
                    responseData.append("<CardholderVerificationMethod>" + cardholderVerificationMethod + "</CardholderVerificationMethod>");
                    responseData.append("<CardholderEngagementMethod>" + cardholderEngagementMethod + "</CardholderEngagementMethod>");
                    responseData.append("</OptomanyTransactionData>");
                    responseData.append("<PrintData>");
                    responseData.append(printData.toString());
                    responseData.append("</PrintData>");
                    if (!isVoid) {
                        TenderCode tenderCode = new TenderCode(xml);
                        // The tip is passed separately from the amount, and the tender is tagged
                        // with a fixed processor name.
                        core.addEMVTender(tenderCode, amount, tip, acctNumber, authCode, refNumber, 
                                responseData.toString(), false, "OptomanyEMV");
                        core.resetLastAction(true);
                    }
                    else {
                        //Save the negative tender
                        User currentUser = core.getPOSCurrentUser();
                        // The original tender is marked with status "V", and a negative copy
                        // carrying this transaction's card number, auth code and reference is
                        // appended.
                        voidTender.status = "V";
                        Tender newTender = new Tender(voidTender.code, voidTender.amount * -1);
                        newTender.created = (new java.util.Date()).getTime();
                        newTender.description = voidTender.description;
                        newTender.user = currentUser.id;
                        newTender.type = voidTender.type;
                        newTender.status = "V";
                        newTender.responseData = responseData.toString();
                        newTender.cardNumber = acctNumber;
                        newTender.approval = authCode;
                        newTender.reference = refNumber;
                        // The manager id is recorded only when a manager is currently signed in.
                        if (core.getCurrentManager() != null)
                            newTender.managerId = core.getCurrentManager().id;
                        currentOrder = core.getCurrentOrder();
                        if (currentOrder.tenderings == null)
                            currentOrder.tenderings = new Vector();
                        currentOrder.tenderings.add(newTender);
                        //Check for a tip to void
                        Tender thisTender;
                        if ((currentOrder.tenderings != null) && (!currentOrder.tenderings.isEmpty())) {
                            String tipReference = "T-" + voidTender.reference;
                            // The size is taken once, after the negative tender was appended, so
                            // tip reversals added in this loop are not revisited.
                            int len = currentOrder.tenderings.size();
                            for (int i = 0; i < len; i++) {
                                thisTender = (Tender)currentOrder.tenderings.get(i);
                                if (thisTender.reference.equals(tipReference)) {
                                    //Void the original tip tender
                                    thisTender.status = "V";
                                    //Add the reverse tender
                                    newTender = new Tender();
                                    // Each reversal gets a created time offset by i+1 ms, so
                                    // reversals added in the same millisecond still get distinct
                                    // created values.
                                    newTender.created = (new java.util.Date()).getTime() + (i + 1);
                                    newTender.amount = thisTender.amount * -1;
                                    newTender.code = thisTender.code;
                                    newTender.type = thisTender.type;
                                    newTender.description = thisTender.description;
                                    newTender.status="V";
                                    newTender.id=0;
                                    newTender.newTender = true;
                                    //Retrieve the current User
                                    newTender.user = currentUser.id;
                                    if (core.getCurrentManager() != null)
                                        newTender.managerId = core.getCurrentManager().id;
                                    currentOrder.tenderings.add(newTender);
                                }
                            }
                        }
                    }
                }
                else {
                    String cardErrorMsg = core.getLiteral("Credit Card Type not recognized");
                    core.showMessageBox(this, cardErrorMsg, msgTitle, null);
                }
            }
        }
    }
}

/**
 * Turns the terminal's receipt containers into printer lines with marker prefixes such as HEADER,
 * BOLD and CENTER. Each qualifying container is printed through core.printLines, and the merchant
 * copy's lines are kept in printData. Output happens only when an order printer exists, no
 * VoidPrintData element is present in the input, and at least one container is found.
 */
public void printPrintData(String receiptDetails) {
    ArrayList lines = new ArrayList();
    if (!core.hasOrderPrinter())
        return;
    // Input that carries a VoidPrintData element is not printed here.
    String voidPrintData = Utility.getElement("VoidPrintData", receiptDetails);
    if ((voidPrintData != null) && (!voidPrintData.isEmpty()))
        return;
    //Get the NameSpace
    String printNameSpace = getXmlNameSpace(receiptDetails);
    // Containers are elements named with the prefix declared in the receipt block, for example
    // "a:PrintDataContainer" for prefix "a".
    Vector printDataContainers = Utility.getElementList((printNameSpace + ":PrintDataContainer"), receiptDetails);
    if ((printDataContainers == null) || (printDataContainers.isEmpty()))
        return;
    // printData is cleared only after containers are found; the earlier returns keep its previous
    // content.
    printData.setLength(0);
    int len = printDataContainers.size();
    int receiptType = 1;
    int receiptPrintRequired = 0;
    int receiptTypeRequired = 0;
    int lineLen = 0;
    int ret = 0;
    for (int i = 0; i < len; i++) {
        lines.clear();
        String printDataContainer = (String)printDataContainers.get(i);
        if ((printDataContainer == null) || (printDataContainer.isEmpty()))
            continue;
         //Get ReceiptType
        receiptType = Utility.getIntElement(printNameSpace + ":ReceiptType", printDataContainer);
        //ReceiptDataPrintRequired
        receiptPrintRequired = Utility.getIntElement(printNameSpace + ":ReceiptDataPrintRequirement", printDataContainer);
        // Print requirement 6 asks the operator. A Yes answer turns it into 5, which the check
        // below treats like 2, and a No answer leaves 6, so that container is skipped.
        if (receiptPrintRequired == 6) {
            String[] buttons = {core.getLiteral("Yes"),core.getLiteral("No")};
            String msgTitle = core.getLiteral("Print Receipt");
            String msgText = core.getLiteral("Do you wish to Print a Card Holder Receipt?");
            if (receiptType == 2)
                msgText = core.getLiteral("Do you wish to Print a Merchant Receipt?");
            ret = core.showMessageBox(this, msgText, msgTitle, buttons);
            if (ret == JOptionPane.YES_OPTION)
                receiptPrintRequired = 5;            
        }
        //ReceiptTypeRequired
        receiptTypeRequired = Utility.getIntElement(printNameSpace + ":ReceiptTypePrintRequirement", printDataContainer);
        // A container prints only when its receipt type requirement is 2 and its data requirement
        // is 2 or 5.
        if ((receiptTypeRequired == 2) &&
                (receiptPrintRequired == 2 || receiptPrintRequired == 5)) {
            lines.add("\r\n");
            if (receiptType == 2) 
                lines.add("HEADER*** MERCHANT COPY ***");
            else
                lines.add("HEADER*** CARDHOLDER COPY ***");
            lines.add("\r\n");
            /*
                Get the Receipt Data
             */
            String receiptData = Utility.getXmlBlock(printNameSpace + ":ReceiptData", printDataContainer);
            String receiptNameSpace = getXmlNameSpace(receiptData);
            String cardAcceptorData = Utility.getElement(receiptNameSpace + ":CardAcceptor", printDataContainer);
            // Card acceptor fields are printed in this order, each only when its matching
            // PrintRequirement is 2. The second entry, Name, gets the BOLD marker and a blank line
            // after it.
            String[] cardAcceptorElements = {"Logo","Name","StoreName","Address1","Address2",
                "Address3","TownCity","CountyState","PostZipCode","CountryName"};
            for(int j = 0; j < cardAcceptorElements.length; j++) {
                String lineData = Utility.getElement(receiptNameSpace + ":" + cardAcceptorElements[j], cardAcceptorData);
                int lineDataRequired = Utility.getIntElement(receiptNameSpace + ":" + cardAcceptorElements[j] + "PrintRequirement", cardAcceptorData);
                if (lineDataRequired == 2) {
                    if (j == 1) {
                        lines.add("BOLD" + lineData);
                        lines.add("\r\n");
                    }
                    else
                        lines.add(lineData);
                }
            }
            lines.add("\r\n");
            String receiptNumberData = Utility.getElement(receiptNameSpace + ":ReceiptNumber", cardAcceptorData);
            int receiptNumberRequired = Utility.getIntElement(receiptNameSpace + ":ReceiptNumberPrintRequirement", cardAcceptorData);
            if (receiptNumberRequired == 2) {
                lines.add("REC NO: " + receiptNumberData);
            }
            String referenceData = Utility.getElement(receiptNameSpace + ":Reference", cardAcceptorData);
            int referenceRequired = Utility.getIntElement(receiptNameSpace + ":ReferencePrintRequirement", cardAcceptorData);
            if (referenceRequired == 2) {
                lines.add("REF: " + referenceData);
            }
            lines.add("\r\n");
            String timeStampData = Utility.getElement(receiptNameSpace + ":Timestamp", printDataContainer);
            String dateOfPaymentData = Utility.getElement(receiptNameSpace + ":DateOfPayment", timeStampData);
            int dateOfPaymentRequired = Utility.getIntElement(receiptNameSpace + ":DateOfPaymentPrintRequirement", timeStampData);
            String timeOfPaymentData = Utility.getElement(receiptNameSpace + ":TimeOfPayment", timeStampData);
            int timeOfPaymentRequired = Utility.getIntElement(receiptNameSpace + ":TimeOfPaymentPrintRequirement", timeStampData);
            if (dateOfPaymentRequired == 2) {
                String lineData = dateOfPaymentData;
                if (timeOfPaymentRequired == 2)
                    lineData = lineData + "  " + timeOfPaymentData;
                lines.add("CENTER" + lineData);
            }
            lines.add("\r\n");
            String acquirerData = Utility.getElement(receiptNameSpace + ":Acquirer", printDataContainer);
            String cardAcceptorNumberData = Utility.getElement(receiptNameSpace + ":CardAcceptorNumber", acquirerData);
            int cardAcceptorNumberRequired = Utility.getIntElement(receiptNameSpace + ":CardAcceptorNumberPrintRequirement", acquirerData);
            String messageNumberData = Utility.getElement(receiptNameSpace + ":MessageNumber", acquirerData);
            int messageNumberRequired = Utility.getIntElement(receiptNameSpace + ":MessageNumberPrintRequirement", acquirerData);
            String terminalIdData = Utility.getElement(receiptNameSpace + ":TerminalId", acquirerData);
            int terminalIdRequired = Utility.getIntElement(receiptNameSpace + ":TerminalIdPrintRequirement", acquirerData);
            if (cardAcceptorNumberRequired == 2) {
                // MID keeps its last 5 characters and TID its last 4, for example "1234567890"
                // becomes "*****67890" and "87654321" becomes "****4321". MSG NO is printed only
                // together with MID.
                String lineData = "MID: " + maskNumber(cardAcceptorNumberData, 5);
                if(terminalIdRequired == 2) {
                    lineData = lineData + "       " + "TID: " + maskNumber(terminalIdData, 4);
                }
                lines.add(lineData);
                if (messageNumberRequired == 2) {
                    lines.add("\r\n");
                    lineData = "MSG NO: " + messageNumberData;
                    lines.add(lineData);
                }
            }
            lines.add("\r\n");
            String cardDetailsData = Utility.getElement(receiptNameSpace + ":CardDetails", printDataContainer);
            String primaryAccountNumberData = Utility.getElement(receiptNameSpace + ":PrimaryAccountNumber", cardDetailsData);
            int primaryAccountNumberRequired = Utility.getIntElement(receiptNameSpace + ":PrimaryAccountNumberPrintRequirement", cardDetailsData);
            if (primaryAccountNumberRequired == 2) {
                lines.add(primaryAccountNumberData);
                lines.add("\r\n");
            }
            String applicationLabelData = Utility.getElement(receiptNameSpace + ":ApplicationLabel", cardDetailsData);
            int applicationLabelRequired = Utility.getIntElement(receiptNameSpace + ":ApplicationLabelPrintRequirement", cardDetailsData);
            String applicationPreferredNameData = Utility.getElement(receiptNameSpace + ":ApplicationPreferredName", cardDetailsData);
            int applicationPreferredNameRequired = Utility.getIntElement(receiptNameSpace + ":ApplicationPreferredNameDataPrintRequirement", cardDetailsData);
            // A non-empty preferred name that is required wins; otherwise the application label
            // prints when its own requirement is 2.
            if (!applicationPreferredNameData.isEmpty() && applicationPreferredNameRequired == 2) {
                lines.add(applicationPreferredNameData);
                lines.add("\r\n");
            }
            else if (applicationLabelRequired == 2) {
                lines.add(applicationLabelData);
                lines.add("\r\n");
            }
            String applicationIdentifierData = Utility.getElement(receiptNameSpace + ":ApplicationIdentifier", cardDetailsData);
            int applicationIdentifierRequired = Utility.getIntElement(receiptNameSpace + ":ApplicationIdentifierPrintRequirement", cardDetailsData);
            if (applicationIdentifierRequired == 2) {
                lines.add("\r\n");
                lines.add(applicationIdentifierData);
            }
            String applicationPrimaryAccountNumberSequenceNumberData = Utility.getElement(receiptNameSpace + ":ApplicationPrimaryAccountNumberSequenceNumber", cardDetailsData);
            int applicationPrimaryAccountNumberSequenceNumberRequired = Utility.getIntElement(receiptNameSpace + ":ApplicationPrimaryAccountNumberSequenceNumberPrintRequirement", cardDetailsData);
            if (applicationPrimaryAccountNumberSequenceNumberRequired == 2) {
                lines.add("\r\n");
                lines.add("APP SEQ: " + applicationPrimaryAccountNumberSequenceNumberData);
            }
            lines.add("\r\n");
            String paymentData = Utility.getElement(receiptNameSpace + ":Payment", printDataContainer);
            int transactionSourceData = Utility.getIntElement(receiptNameSpace + ":TransactionSource", paymentData);
            int transactionSourceRequired = Utility.getIntElement(receiptNameSpace + ":TransactionSourcePrintRequirement", paymentData);
            if (transactionSourceRequired == 2) {
                // Transaction source codes without a case add no text, but the line break after
                // the switch is still added.
                switch (transactionSourceData) {
                    case 1: { //ICC
                        lines.add("ICC");
                        break;
                    }
                    case 2: {//ICC (Fallback)
                        lines.add("ICC - FALLBACK TO SWIPE");
                        break;
                    }
                    case 3: {//Swipe Card Data
                        lines.add("SWIPE");
                        break;
                    }
                    case 4: {//Keyed
                        lines.add("KEYED");
                        break;
                    }
                    case 5: {//Contactless
                        lines.add("CONTACTLESS");
                        break;
                    }
                    case 6: {//Contactless Magnetic Stripe Card Data
                        lines.add("CONTACTLESS MAGNETIC STRIPE DATA");
                        break;
                    }
                }
                lines.add("\r\n");
            }
            lines.add("\r\n");
            int transactionTypeData = Utility.getIntElement(receiptNameSpace + ":TransactionType", paymentData);
            int transactionTypeRequired = Utility.getIntElement(receiptNameSpace + ":TransactionTypePrintRequirement", paymentData);
            if (transactionTypeRequired == 2) {
                switch (transactionTypeData) {
                    case 0: { //Goods and services sale - "SALE"
                        lines.add("SALE");
                        break;
                    }
                    case 1: { //Refund - "REFUND"
                        lines.add("REFUND");
                        break;
                    }
                    case 2: { //Cashback only sale - "SALE WITH CASHBACK"
                        lines.add("SALE WITH CASHBACK");
                        break;
                    }
                    case 3: { //Cash advance - "CASH ADVANCE"
                        lines.add("CASH ADVANCE");
                        break;
                    }
                    case 4: { //Account verification - "ACCOUNT VERIFICATION"
                        lines.add("ACCOUNT VERIFICATION");
                        break;
                    }
                    case 5: { //Goods and services sale for not a known value - "SALE WITH MAXIMUM AMOUNT"
                        lines.add("SALE WITH MAXIMUM AMOUNT");
                        break;
                    }
                    case 6: { //Completion of sale - "COMPLETION OF SALE"
                        lines.add("COMPLETION OF SALE");
                        break;
                    }
                }
                lines.add("\r\n");
            } 
            lines.add("\r\n");
            String paymentAmountData = Utility.getElement(receiptNameSpace + ":CardAcceptorPaymentAmount", paymentData);
            int paymentAmountRequired = Utility.getIntElement(receiptNameSpace + ":CardAcceptorPaymentAmountPrintRequirement", paymentData);
            if (paymentAmountRequired == 2) {
                // padRight prepends spaces, so each amount is right-aligned. Label plus field is
                // 46 characters wide for AMOUNT, GRATUITY, CASHBACK and TOTAL, for example
                // "AMOUNT:" followed by 34 spaces and "12.50".
                lines.add("AMOUNT:" + padRight(paymentAmountData, 39));
            }
            String gratuityAmountData = Utility.getElement(receiptNameSpace + ":CardAcceptorGratuityAmount", paymentData);
            int gratuityAmountRequired = Utility.getIntElement(receiptNameSpace + ":CardAcceptorGratuityAmountPrintRequirement", paymentData);
            if (gratuityAmountRequired == 2) {
                lines.add("GRATUITY:" + padRight(gratuityAmountData, 37));
            }
            String cashbackAmountData = Utility.getElement(receiptNameSpace + ":CardAcceptorCashbackAmount", paymentData);
            int cashbackAmountRequired = Utility.getIntElement(receiptNameSpace + ":CardAcceptorCashbackAmountPrintRequirement", paymentData);
            if (cashbackAmountRequired == 2) {
                lines.add("CASHBACK:" + padRight(cashbackAmountData, 37));
            }
            String totalAmountData = Utility.getElement(receiptNameSpace + ":CardAcceptorTotalAmount", paymentData);
            int totalAmountRequired = Utility.getIntElement(receiptNameSpace + ":CardAcceptorTotalAmountPrintRequirement", paymentData);
            if (totalAmountRequired == 2) {
                lines.add("TOTAL:" + padRight(totalAmountData, 40));
            }
            String outcomeData = Utility.getElement(receiptNameSpace + ":Outcome", printDataContainer); //Transaction Outcome
            int transactionOutcomeData = Utility.getIntElement(receiptNameSpace + ":TransactionOutcome", outcomeData); //Transaction Outcome
            int transactionOutcomeRequired = Utility.getIntElement(receiptNameSpace + ":TransactionOutcomePrintRequirement", outcomeData);
            if (transactionOutcomeRequired == 2) {
                //"APPROVED" is always printed, whatever the outcome value
                lines.add("\r\n");
                lines.add("CENTERAPPROVED");
            }
            // Verification method codes map to fixed centred text. Code 2 puts a signature line
            // only on the merchant copy, with credit wording when the transaction type is 1
            // (refund) and debit wording otherwise.
            int cardholderVerificationMethodData = Utility.getIntElement(receiptNameSpace + ":CardholderVerificationMethod", printDataContainer);
            int cardholderVerificationMethodRequired = Utility.getIntElement(receiptNameSpace + ":CardholderVerificationMethodPrintRequirement", printDataContainer);
            if (cardholderVerificationMethodRequired == 2) {
                lines.add("\r\n");
                String lineData = "CENTER";
                switch (cardholderVerificationMethodData) {
                    case 0: {
                        lines.add("CENTERNOT PERFORMED YET");
                        break;
                    }
                    case 1: {
                        lines.add("CENTERNO CVM");
                        break;
                    }
                    case 2: { //Offline Signature Requested. Signature line only printed on the merchant receipt
                        if (receiptType == 2) {
                            lines.add("Please Sign Below");
                            lines.add("\r\n");
                            lines.add("\r\n");
                            lines.add("\r\n");
                            lines.add("X___________________________________________");
                        }
                        else {
                            lines.add("CENTERSIGNATURE VERIFIED");
                            lines.add("\r\n");
                        }
                        if (transactionTypeData == 1) {
                            lines.add("CENTERPlease credit my account");
                            lines.add("CENTERwith the above total amount");
                        }
                        else {
                            lines.add("CENTERPlease debit my account with");
                            lines.add("CENTERwith the above total amount");
                        }
                        break;
                    }
                    case 3: //Offline PIN Requested
                    case 4: //Offline PIN Bypass
                    case 6: { //Offline PIN & Signature Requested
                        lines.add("CENTERPIN VERIFIED");
                        break;
                    }
                    case 5: //Online PIN Requested
                    case 7: { //Online PIN & Signatured Requested
                        lines.add("CENTERPIN & SIGNATURE");
                        break;
                    }
                    case 8: { //Unknown CVM
                        lines.add("CENTERUNKNOWN");
                        break;
                    }
                    case 9: { //CNP Purchase
                        lines.add("CENTERCNP");
                        break;
                    }
                    case 10: { //CONTACTLESS
                        lines.add("CENTERCONTACTLESS");
                        break;
                    }
                    case 11: { //ENCIPHERED PIN
                        lines.add("CENTERENCIPHERED PIN");
                        break;
                    }
                }
                lines.add(lineData);
            }
            String textMessageData = Utility.getElement(receiptNameSpace + ":TextMessage", outcomeData);
            int textMessageDataRequired = Utility.getIntElement(receiptNameSpace + ":TextMessagePrintRequirement", outcomeData);
            if (textMessageDataRequired == 2) {
                lines.add("\r\n");
                lines.add(textMessageData);
            }
            // Each container is printed separately, so the merchant and cardholder copies are
            // separate print jobs.
            if (!lines.isEmpty())
                core.printLines(lines, printFont, false, true);
            //Keep the merchant receipt lines as print data
            if (receiptType == 2) {
                // Each line is followed by ";", blank-line entries included. For example, "\r\n"
                // then "HEADER*** MERCHANT COPY ***" becomes "\r\n;HEADER*** MERCHANT COPY ***;".
                lineLen = lines.size();
                for (int j = 0; j < lineLen; j++) {
                    String lineData = (String)lines.get(j);
                    printData.append(lineData + ";");
                }
            }
        }
    }
}
/**
 * Returns the prefix of the first "xmlns:" declaration in the text, or an empty string when there
 * is none. For example, `<a:Data xmlns:a="...">` gives "a". With no declaration, callers end up
 * looking up names such as ":ReceiptType".
 */
private String getXmlNameSpace(String xml) {
    String nameSpace = "";
    int offset = 0;
    if (xml != null && !xml.isEmpty()) {
        String[] nameSpaceXml = xml.split("xmlns:");
        if (nameSpaceXml.length > 1) {
            offset = nameSpaceXml[1].indexOf("=");
            if (offset > -1)
                nameSpace = nameSpaceXml[1].substring(0, offset);
        }
    }
    return nameSpace;
}

    /**
     * Clears the panel and rebuilds the title, amount label, amount field, manual entry key and
     * keypad, with the layout taken as fractions of the panel size. For a 460x691 panel,
     * keyTopOffset is 76, keyTop 13, keyLeft 8, columnWidth 142 and rowHeight 86.
     */
    private void loadFields() {
        posCardTenderPanel.removeAll();
        posCardTenderPanel.revalidate();
        JLabel label = new JLabel();
        label.setText("  " + core.getLiteral("Process Card"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontLarge);
        label.setBackground(Color.black);
        label.setForeground(Color.white);
        label.setOpaque(true);
        label.setBounds(2, 2, posCardTenderPanel.getWidth() - 4, (int)(posCardTenderPanel.getHeight() * 0.1));
        posCardTenderPanel.add(label);
        keyTopOffset = (int)(posCardTenderPanel.getHeight() * 0.11);
        keyTop = (int)(posCardTenderPanel.getHeight() * 0.02);
        keyLeft = (int)(posCardTenderPanel.getWidth() * 0.0185);
        columnWidth = (int)(posCardTenderPanel.getWidth() * 0.31);
        rowHeight = (int)(posCardTenderPanel.getHeight() * 0.125);
        //Amount label
        JLabel amountLabel = new JLabel();
        posCardTenderPanel.add(amountLabel);
        amountLabel.setText(core.getLiteral("Amount"));
        amountLabel.setFont(fontLarge);
        amountLabel.setForeground(Color.white);
        amountLabel.setOpaque(false);
        amountLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The amount label and field sit in the second column at x = 2*keyLeft + columnWidth,
        // which is 158 for the example panel. The label takes the upper half of a row and the
        // field the lower half.
        amountLabel.setBounds(keyLeft + keyLeft + columnWidth, keyTopOffset + keyTop, columnWidth, (int)(rowHeight * 0.5));
        //Amount edit control
        amountEdit = new JTextField();
        posCardTenderPanel.add(amountEdit);
        amountEdit.setHorizontalAlignment(SwingConstants.CENTER);
        amountEdit.setFont(fontLarge);
        amountEdit.setBorder(null);
        amountEdit.setBounds(keyLeft + keyLeft + columnWidth, keyTopOffset + keyTop + (int)(rowHeight * 0.5), columnWidth, (int)(rowHeight * 0.5));
        // Gaining focus marks the field as freshly entered and selects its text, so the first
        // keypad press replaces the prefilled amount.
        amountEdit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                amountEditStarted = true;
                amountEdit.selectAll();
            }
        });
        //Manual Entry key
        Image enableImage = core.getImage("enabledButton.png");
        String text = core.getLiteral("Process Card Manually");
        ButtonPanel manualBtn = new ButtonPanel(this, rowHeight, columnWidth, enableImage, fontLarge, text, Color.black);
        manualBtn.setBounds(keyLeft * 3 + (int)(columnWidth * 2.15), keyTopOffset + keyTop, (int)(columnWidth * 0.7), rowHeight);
        manualBtn.setBackground(Color.black);
        posCardTenderPanel.add(manualBtn);
        // Pressing the manual key switches to card-not-present entry and then acts exactly like
        // the process key.
        manualBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                manualCardEntry = true;
                setSelected(processButtonText);
            }
        });
        // setSelected routes presses by legend text. The digit, "00" and "." legends fall through
        // to textEntry, while the last three keys match the stored cancel, clear and process
        // texts.
        CardTenderKeyPanel newKey = new CardTenderKeyPanel(this, "7", 1, 1.0, 1.0, 2, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "8", 1, 1.0, 2.0, 2, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "9", 1, 1.0, 3.0, 2, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "4", 1, 1.0, 1.0, 3, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "5", 1, 1.0, 2.0, 3, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "6", 1, 1.0, 3.0, 3, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "1", 1, 1.0, 1.0, 4, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "2", 1, 1.0, 2.0, 4, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "3", 1, 1.0, 3.0, 4, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "0", 1, 1.0, 1.0, 5, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, "00", 1, 1.0, 2.0, 5, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, ".", 1, 1.0, 3.0, 5, textColor, "cardTenderNumber");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, cancelButtonText, 1, 1.0, 1.0, 6, textColor, "cardTenderCancel");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, clearButtonText, 1, 1.0, 2.0, 6, textColor, "cardTenderClear");
        posCardTenderPanel.add(newKey);
        newKey = new CardTenderKeyPanel(this, processButtonText, 1, 1.0, 3.0, 6, textColor, "cardTenderProcess");
        posCardTenderPanel.add(newKey);
        posCardTenderPanel.revalidate();
        posCardTenderPanel.repaint();
    }

    /**
     * Dispatches a key press by its legend: cancel leaves the screen, clear empties the field,
     * process validates the amount and starts processing, and anything else is appended as typed
     * text.
     */
    public void setSelected(String buttonText) {
        if (buttonText.equals(cancelButtonText))
            exitScreen();
        else if (buttonText.equals(clearButtonText))
            amountEdit.setText("");
        else if (buttonText.equals(processButtonText)) {
            String tenderText = amountEdit.getText();
            try {
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                // The entered text is converted with regional decimal rules; text that cannot be
                // parsed counts as 0.
                cardTenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
            }
            catch (NumberFormatException numberFormatException) {
                cardTenderAmount = 0;
            }
            // Amounts within ±0.0001 of zero are rejected, so "0.00" ends the screen with a
            // message, while "-5" is accepted and treated as a return.
            if (cardTenderAmount < -0.0001 || cardTenderAmount > 0.0001) {
                // The return threshold (-0.001) is tighter than the zero check above; the sign of
                // the amount also decides later whether StartTransaction requests a refund.
                isReturn = cardTenderAmount < -0.001;
                //Run the processing on a worker thread while the working screen is shown
                working = new WorkingScreen(null, true);
                working.setProgram(this);
                working.setCancelTimeout(cancelTimeout);
                working.setHtmlFilename("Working");
                LoadDataWorker worker = new LoadDataWorker();
                worker.setCaller(this);
                worker.start();
                working.setVisible(true);
            }
            else {
                // The dialog is hidden before the modal message box and the screen is then exited,
                // so an invalid amount needs a fresh tender.
                hideScreen();
                String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
                String badTenderTitle = core.getLiteral("Invalid Tender Amount");
                core.showMessageBox(this, badTenderMsg, badTenderTitle, null);
                exitScreen();
            }
        }
        else
           textEntry(buttonText);
    }

    /**
     * Appends a keypad legend to the amount field. The first press after the field gains focus
     * replaces the prefilled text, and a negative balance forces a leading minus. For example,
     * with balance -12.00, pressing "5" gives "-5" and then "0" gives "-50".
     */
    private void textEntry(String buttonText) {
        if (amountEditStarted) {
            amountEdit.setText("");
            amountEditStarted = false;
        }
        String tenderAmount = amountEdit.getText();
        if (balance < -0.0001 && !tenderAmount.contains("-"))
            tenderAmount = "-" + tenderAmount;
        amountEdit.setText(tenderAmount + buttonText);
    }

    private void hideScreen() {
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
    }
    
    /**
     * This method is used to hide the credit card tender screen and return
     * to the default selected screen.
     */
    public void exitScreen() {
        // Also clears isPreAuth, so a pre-authorization never carries over into the next tender.
        hideScreen();
        core.showDefaultScreen();
        isPreAuth = false;
    }

    /**
     * Keeps the last 4 characters and masks the rest with "X", or with "0" for manual entry when
     * gratuity is on. For example, "1234567812345678" becomes "XXXXXXXXXXXX5678". Text of 4
     * characters or fewer is returned unchanged.
     */
    private String maskCardNumber(String cardNumber) {
        String mask = "X";
        if (manualCardEntry && gratuity)
            mask = "0";
        String number = "";
        int len = cardNumber.length();
        int maskLen = len - 4;
        for (int i = 0; i < len; i++) {
            if (i < maskLen)
                number = number + mask;
            else
                number = number + cardNumber.charAt(i);
        }
        return number;
    }
    /**
     * Keeps the last notMaskedLength characters and replaces the earlier ones with "*". Text no
     * longer than that length is returned unchanged.
     */
    private String maskNumber(String numberToMask, int notMaskedLength) {
        String mask = "*";
        String number = "";
        int len = numberToMask.length();
        int maskLen = len - notMaskedLength;
        for (int i = 0; i < len; i++) {
            if (i < maskLen)
                number = number + mask;
            else
                number = number + numberToMask.charAt(i);
        }
        return number;
    }    
    private void initComponents() {
        // The dialog is modal and undecorated; startProcessing later sets its bounds from the main
        // frame and adds the panel.
        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    public static void main(String args[]) {
    }    
    /**
     * Expects working to be set, since it is disposed before returning to the default screen.
     */
    public void abort() {
        working.dispose();
        exitScreen();
    }

    public void displayScreen() {

    }

public  void setSocketConnector(POSSocketConnector conn){}

    public void setLiteralsTable(Hashtable table) {

    }
    public boolean processCardManualTip(Order order, int tenderRecord, double tipAmount) {
        boolean ret = true;
        
        return ret;
    }
    /**
     * Sends PerformLogOff to the terminal service; its reply is discarded.
     */
    public void closeEmvConnection() {
        requestPerformLogOff();
    }


    /**
     * Every request method below follows this pattern: it builds a SOAP envelope with the s and
     * int prefixes, posts it through sendHttpPost with the operation name as the action, and
     * returns the reply text. Any exception is passed to core.raiseException and yields an empty
     * string.
     */
    private String requestRetrieveStatus() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:RetrieveStatus/>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "RetrieveStatus", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply= "";
        }
        return reply;
    }
    /**
     * The reply supplies the ReasonCode and the manager Id that intializeEmvPinpad checks and
     * stores.
     */
    private String requestRetrieveTransactionManagers() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:RetrieveTransactionManagers/>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "RetrieveTransactionManagers", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * The reply supplies the ConnectionStatus that intializeEmvPinpad requires to be 2.
     */
    private String requestRetrievePaymentDeviceManagers() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:RetrieveCardholderPaymentDeviceManagers/>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "RetrieveCardholderPaymentDeviceManagers", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * The merchant department, logon id and password are written into the envelope as literal
     * text; no parameter is consulted.
     */
    private String requestPerformLogOn() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:PerformLogOn>\r\n");
            sb.append("      <int:logOnDetails>\r\n");
            sb.append("        <int:MerchantDepartmentId>YOUR_MERCHANT_DEPARTMENT_ID</int:MerchantDepartmentId>\r\n");
            sb.append("        <int:LogOnId>YOUR_LOGON_ID</int:LogOnId>\r\n");
            sb.append("        <int:LogOnPassword>YOUR_LOGON_PASSWORD</int:LogOnPassword>\r\n");
            sb.append("      </int:logOnDetails>\r\n");
            sb.append("    </int:PerformLogOn>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "PerformLogOn", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    private String requestPerformLogOff() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:PerformLogOff></int:PerformLogOff>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "PerformLogOff", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Starts a transaction for an unsigned amount string. A leading minus is removed and marks the
     * transaction as a refund (AuthorizationType 1 instead of 0). The currency id comes from
     * currencyType and the engagement method from manualCardEntry. isRefund is set here but never
     * cleared here, so it stays true until showScreen resets it.
     */
    private String requestStartTransaction(String amount) {
        String reply = "";
        if (amount.startsWith("-")) {
            isRefund = true;
            amount = amount.substring(1);
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:StartTransaction>\r\n");
            sb.append("      <int:transactionDetails>\r\n");
            //Currency Type
            if (currencyType.equalsIgnoreCase("Pound Sterling")) 
                sb.append("        <int:CurrencyId>826</int:CurrencyId>\r\n");
            else
                sb.append("        <int:CurrencyId>978</int:CurrencyId>\r\n");
            sb.append("        <int:Amount>" + amount + "</int:Amount>\r\n");
            if (!manualCardEntry)
                sb.append("        <int:CardholderEngagementMethod>1</int:CardholderEngagementMethod>\r\n");
            else
                sb.append("        <int:CardholderEngagementMethod>2</int:CardholderEngagementMethod>\r\n");
            if (isRefund)
                sb.append("        <int:AuthorizationType>1</int:AuthorizationType>\r\n");
            else 
                sb.append("        <int:AuthorizationType>0</int:AuthorizationType>\r\n");
            sb.append("      </int:transactionDetails>\r\n");
            sb.append("    </int:StartTransaction>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "StartTransaction", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Queries the status of the manager whose id was stored during pin pad initialization;
     * checkProcessCardResponse calls it once per polling pass.
     */
    private String requestTransactionManagerStatus() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:RetrieveTransactionManagerStatus>\r\n");
            sb.append("      <int:transactionManagerId>" + transactionManagerId + "</int:transactionManagerId>\r\n");
            sb.append("    </int:RetrieveTransactionManagerStatus>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "RetrieveTransactionManagerStatus", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Fetches the full details of the transaction in transactionId; addCardTender reads the
     * payment, card and receipt blocks from the reply.
     */
    private String requestRetrieveTransaction() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:RetrieveTransaction>\r\n");
            sb.append("      <int:id>" + transactionId + "</int:id>\r\n");
            sb.append("    </int:RetrieveTransaction>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "RetrieveTransaction", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply= "";
        }
        return reply;
    }
    /**
     * Sends the payment for the current transaction with the stored payment processor id. The
     * additional amounts are keyed 1 to 4: key 1 is always 0, key 2 carries the gratuity, key 3
     * the cashback and key 4 the charitable donation, each formatted to two decimals.
     */
    private String requestStartPayment(double amount, double gratuity, double charity, double cashback) {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:StartPayment>\r\n");
            sb.append("      <int:id>" + transactionId + "</int:id>\r\n");
            sb.append("      <int:paymentDetails>\r\n");
            sb.append("        <int:PaymentProcessorId>" + paymentProcessorId + "</int:PaymentProcessorId>\r\n");
            sb.append("        <int:PaymentAmount>" + numberFormat.format(amount) + "</int:PaymentAmount>\r\n");
            sb.append("        <int:AuthorizationTypePassword></int:AuthorizationTypePassword>\r\n");
            sb.append("        <int:AdditionalAmounts xmlns:b=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">\r\n");
            sb.append("          <b:KeyValueOfintdecimal>\r\n");
            sb.append("            <b:Key>1</b:Key>\r\n");
            sb.append("            <b:Value>0</b:Value>\r\n");
            sb.append("          </b:KeyValueOfintdecimal>\r\n");
            sb.append("          <b:KeyValueOfintdecimal>\r\n");
            sb.append("            <b:Key>2</b:Key>\r\n");
            sb.append("            <b:Value>" + numberFormat.format(gratuity) + "</b:Value>\r\n");
            sb.append("          </b:KeyValueOfintdecimal>\r\n");
            sb.append("          <b:KeyValueOfintdecimal>\r\n");
            sb.append("            <b:Key>3</b:Key>\r\n");
            sb.append("            <b:Value>" + numberFormat.format(cashback) + "</b:Value>\r\n");
            sb.append("          </b:KeyValueOfintdecimal>\r\n");
            sb.append("          <b:KeyValueOfintdecimal>\r\n");
            sb.append("            <b:Key>4</b:Key>\r\n");
            sb.append("            <b:Value>" + numberFormat.format(charity) + "</b:Value>\r\n");
            sb.append("          </b:KeyValueOfintdecimal>\r\n");
            sb.append("        </int:AdditionalAmounts>\r\n");
            sb.append("      </int:paymentDetails>\r\n");
            sb.append("    </int:StartPayment>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "StartPayment", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Always reports the signature as valid; no operator check takes place.
     */
    private String requestSignatureVerification() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:ProcessingDecisionMadeCardholderSignatureVerification>\r\n");
            sb.append("      <int:signatureValid>true</int:signatureValid>\r\n");
            sb.append("    </int:ProcessingDecisionMadeCardholderSignatureVerification>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "ProcessingDecisionMadeCardholderSignatureVerification", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Always accepts the address verification result.
     */
    private String requestAddressResultVerification() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:ProcessingDecisionMadeAddressVerificationResultVerification>\r\n");
            sb.append("      <int:resultAccepted>true</int:resultAccepted>\r\n");
            sb.append("    </int:ProcessingDecisionMadeAddressVerificationResultVerification>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "ProcessingDecisionMadeAddressVerificationResultVerification", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * Always accepts the payment result confirmation.
     */
    private String requestPaymentResultVerification() {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:ProcessingDecisionMadePaymentResultConfirmation>\r\n");
            sb.append("      <int:resultAccepted>true</int:resultAccepted>\r\n");
            sb.append("    </int:ProcessingDecisionMadePaymentResultConfirmation>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "ProcessingDecisionMadePaymentResultConfirmation", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }
    /**
     * The parameter shadows the transactionId field; both callers pass the field's value.
     */
    private String requestCancelTransaction(String transactionId) {
        String reply = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://optomany.com/axept/terminal/integration\">\r\n");
            sb.append("  <s:Header/>\r\n");
            sb.append("  <s:Body>\r\n");
            sb.append("    <int:CancelTransaction>\r\n");
            sb.append("      <int:id>" + transactionId + "</int:id>\r\n");
            sb.append("      <int:cancelTransactionDetails/>\r\n");
            sb.append("    </int:CancelTransaction>\r\n");
            sb.append("  </s:Body>\r\n");
            sb.append("</s:Envelope>\r\n");
            String responseData = sendHttpPost(sb.toString(), "CancelTransaction", 0);
            reply = responseData;
        } catch (Exception exception) {
            core.raiseException(exception);
            reply = "";
        }
        return reply;
    }

    /**
     * Posts the envelope with a SOAPAction header built from the request name and reads the whole
     * reply line by line, joining the lines with "\r\n". An IOException is passed to the core and
     * replaced by a small error XML that holds none of the elements callers look for. Closing the
     * streams in finally can still throw IOException to the caller.
     */
    private String sendHttpPost(String sData, String request, int timeout) throws IOException
{
    String result = "";
    if (debug) {
        core.debugLogging("\nSOAPAction:=\"http://optomany.com/axept/terminal/integration/IStandardIntegrationService/"+request+"\"");
        core.debugLogging("\nUrl:\n" + httpUrl + "\nData:\n" + sData);
    }
    OutputStream ostream = null;
    BufferedReader istream = null;

    try {
        byte[] data = sData.getBytes();
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty( "Accept-Charset", "UTF-8");
        conn.setRequestProperty( "Content-Type", "text/xml;charset=UTF-8");
        conn.setRequestProperty("SOAPAction","\"http://optomany.com/axept/terminal/integration/IStandardIntegrationService/"+request+"\"");
        conn.setUseCaches(false);
        ostream = conn.getOutputStream();
        ostream.write(data);
        ostream.flush();

        StringBuilder sb = new StringBuilder();
        istream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        String str;
        while (null != ((str = istream.readLine())))
        {
            sb.append(str).append("\r\n");
        }
        result = sb.toString();
        if (debug)
             core.debugLogging("\nReceive from host:\n" + result);

    }
    catch(IOException ioe)
    {
        core.raiseException(ioe);
        result = "<CmdStatus>Error</CmdStatus><TextResponse>Card Processor Connection Failed</TextResponse>";
    }
    finally
    {
        if (istream != null) istream.close();
        if (ostream != null) ostream.close();
    }
    return result;
}
    /**
     * Pauses the calling thread; an interruption is ignored and the pause simply ends early.
     */
    private void sleep(int sleeptime) {
        try {
            Thread.sleep (sleeptime);
        } catch (InterruptedException exception) {
        }
    }
    /**
     * Despite the name, it prepends spaces to right-align the text in a field of the given width.
     * For example, ("12.50", 10) gives "     12.50". Text at least as long as the width is
     * returned unchanged.
     */
    private String padRight(String text, int textLength) {
        StringBuilder thisText = new StringBuilder();
        if (text.length() < textLength) {
            for(int i = 0; i < (textLength - text.length()); i++) {
                thisText.append(" ");
            }
        }
        thisText.append(text);
        return thisText.toString();
    }    
}
