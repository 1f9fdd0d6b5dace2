/*
 * A Swing screen for taking a card payment. It reads its settings from a parameter table on a
 * background thread, then builds an undecorated modal dialog with an amount field, a number pad, a
 * manual-entry button and cancel/accept keys. Accepting the amount, or asking for a key change,
 * shows a WorkingScreen and starts a LoadDataWorker with this screen as caller. loadData then
 * sends an XML command through an EMVSocketConnector and turns an approved reply into a tender
 * through the core. The same connector settings are used to void a card tender together with its
 * linked tip tenders. The amount, the manual flag, the return flag, the working screen and the
 * current order are shared fields, so one card flow runs at a time.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.NumberPadViewBase;

import ObraFen.EMVSocketConnector;
import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.CardsSetup;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Canadian Tender screen for TorleNor.  This Class provides the data entry
 * mechanism used to accept and authorize credit cards. This will allow the
 * operator to enter the amount to be tendered.  When the authorize button
 * is selected, the card reader will be activated and the transaction authorized.
 */
public class CanadianCardTenderScreenGP extends javax.swing.JFrame implements CardTenderScreenBase, NumberPadViewBase {

    /**
     * Shared application core used for literals, messages, the current order, printing and tender
     * creation; set by initialize and used by every method that runs after it.
     */
    TorleNorCore core = null;
    /**
     * Server connector taken from the core in initialize, used to save unsaved orders and to look
     * up EMV card types.
     */
    POSSocketConnector conn = null;
    Hashtable parameters = null;
    JPanel posCardTenderPanel = null;
    /**
     * Built only once in loadFields and reused; amountEdit is its inner text field.
     */
    EditTextGP amountEditTextPanel = null;
    HintTextField amountEdit = null;
    /**
     * Set when the amount field gains focus, so that the next number-pad press in setSelected
     * replaces the selected text instead of appending to it.
     */
    boolean amountEditStarted = false;
    /**
     * Amount parsed from the amount field in processCardSelected and sent by processCard; negative
     * values mean a return.
     */
    double cardTenderAmount = 0.0;
    String language = null;
    String localPort = null;
    boolean debug = false;
    String terminalID = null;
    String netPayHost = null;
    String netPayPort = null;
    String pinPadPort = null;
    /**
     * Gratuity prompting flag from the Gratuity parameter; together with manualCardEntry it also
     * changes card masking and receipt layout.
     */
    boolean gratuity = false;
    boolean hideTotalPrompt = false;
    WorkingScreen working = null;
    boolean isLoaded = false;
    Order currentOrder = null;
    /**
     * True when the entered amount is below -0.001; processResponseData then negates the
     * authorized amount.
     */
    boolean isReturn = false;
    /**
     * Parsed from CancelTimeout in startProcessing and kept at 30 when the text does not parse as
     * an integer.
     */
    int cancelTimeout = 30;
    boolean authOnlyFlag = false;
    String merchantID = "";
    /**
     * Balance taken from the tender data in showScreen; a negative balance makes setSelected
     * prefix typed amounts with a minus sign.
     */
    double balance = 0.0;
    /**
     * Set by the manual button and cleared by showScreen; it adds the Manual element, forces
     * Gratuity off in the command, and changes masking and receipt layout.
     */
    boolean manualCardEntry = false;
    /**
     * Requested pre-authorization; showScreen refuses it unless preAuthorizeOrders is on, and
     * exitScreen clears it.
     */
    boolean isPreAuth = false;
    boolean preAuthorizeOrders = false;
    int timeout = 0;
    /**
     * Tells loadData to run a parameter download instead of a card transaction; keyChange sets it
     * and loadData clears it after use.
     */
    boolean keyChangeRequest = false;
    /**
     * The connector created by the most recent command, kept so closeEmvConnection can close it.
     */
    EMVSocketConnector emvConnector = null;


    /**
     * Creates new form CardTenderScreen
     */
    public CanadianCardTenderScreenGP() {
        // Only builds the empty dialog; the screen is not usable until initialize's thread
        // finishes startProcessing and sets isLoaded.
        initComponents();
    }

    public void output(String cardTenderData) {
        
    }

    /**
     * Returns the modal undecorated dialog from initComponents that hosts the tender panel.
     */
    public javax.swing.JDialog getMainDialog() {
        return mainDialog;
    }

    /**
     * The char overload ignores the tender type and shows nothing; the String overload below is
     * the one that opens the screen.
     */
    public void showScreen(char tenderType) {
    }

    /**
     * Marks the next showScreen call as a pre-authorization; it stays set until showScreen rejects
     * it or exitScreen clears it.
     */
    public void setPreAuth() {
        isPreAuth = true;
    }

    /**
     * This method is invoked when the current operator selects the cards option
     * from the tender screen. This routine will display the cards tender
     * screen.
     *
     * @param cardTenderData - Tender data in XML format.
     */
    public void showScreen(String cardTenderData) {
        // A pre-authorization on a station without PreAuthorizeOrders is refused with a message,
        // and the flag is cleared so the next normal tender is not blocked.
        if (preAuthorizeOrders == false && isPreAuth == true) {
            String msgText1 = core.getLiteral("The Pre Authorize Orders Feature");
            String msgText2 = core.getLiteral("is not configured for this station.");
            core.showMessageBox(null, msgText1 + "\n\n" + msgText2, "", null);
            isPreAuth = false;
            return;
        }

        // While the core is splitting an order, the card screen is not opened at all.
        if (core.isSplitting()) {
            return;
        }

        // Clears the core's editing state and makes this screen the active view before the dialog
        // appears.
        core.resetLastAction();

        core.setCurrentLine(null);
        core.setIsEditingItem(false);
        core.setActiveView(this);
        // Resets manual entry so a manual choice from the previous tender does not carry into
        // masking or the command.
        manualCardEntry = false;

        // If the Balance element is missing or not numeric, the parse throws and balance becomes
        // 0, so setSelected then adds no minus sign; the field still shows the raw text.
        String amountDue = Utility.getElement("Balance", cardTenderData);
        try {
            balance = Double.valueOf(amountDue);
        } catch (Exception e) {
            balance = 0;
        }
        amountEdit.setText(amountDue);

        // Focus on the amount field fires its focus listener, which selects the text and arms
        // amountEditStarted.
        amountEdit.requestFocusInWindow();

        setVisible(true);
        posCardTenderPanel.setVisible(true);

        // The dialog is modal, so setVisible(true) blocks this call until hideScreen hides the
        // dialog.
        mainDialog.setAlwaysOnTop(true);
        mainDialog.toFront();
        mainDialog.setVisible(true);

    }

    /**
     * The NumberPadViewBase layout getters below return null or 0.
     */
    public Color getBackgroundColor() {
        return null;
    }

    public Font getFontLarge() {
        return null;
    }

    public int getKeyTopOffset() {
        return 0;
    }

    public int getKeyTop() {
        return 0;
    }

    public int getKeyLeft() {
        return 0;
    }

    public int getColumnWidth() {
        return 0;
    }

    public int getRowHeight() {
        return 0;
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * This routine will load the screen fields.
     *
     * @param core - The master MainFrame object associated with this screen
     * @param parameters - Parameters contained in the TorleNor INI file.
     *
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // Only stores the references and starts ProcessThread; startProcessing runs later on that
        // thread, once the core reports a socket connection and a main module.
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    private void startProcessing() {
        // AuthOnly sets the flag only for TRUE, ignoring case; a present but different value
        // leaves the flag as it was, and a missing or empty one clears it.
        String authOnly = (String) parameters.get("AuthOnly");
        if (authOnly != null && authOnly.length() != 0) {
            if (authOnly.equalsIgnoreCase("TRUE")) {
                authOnlyFlag = true;
            }
        } else {
            authOnlyFlag = false;
        }

        language = (String) parameters.get("Language");
        if (language == null || language.isEmpty()) {
            language = "English";
        }

        // Debug is switched on only by TRUE, ignoring case; any other value leaves it false.
        String debugFlag = (String) parameters.get("Debug");
        if (debugFlag != null && !debugFlag.isEmpty() && debugFlag.equalsIgnoreCase("TRUE")) {
            debug = true;
        }

        // Boolean.parseBoolean gives true only for "true" in any case, so any other text turns
        // gratuity prompting off.
        String gratuityText = (String) parameters.get("Gratuity");
        if (gratuityText != null && !gratuityText.isEmpty()) {
            gratuity = Boolean.parseBoolean(gratuityText);
        }

        String hideTotalPromptText = (String) parameters.get("HideTotalPrompt");
        if (hideTotalPromptText != null && !hideTotalPromptText.isEmpty()) {
            hideTotalPrompt = Boolean.parseBoolean(hideTotalPromptText);
        }

        // Without card setup or with a blank merchant id, the screen closes, warns the operator
        // and unregisters itself from the core. It returns before isLoaded is set, so the screen
        // never becomes loaded.
        CardsSetup cardsSetup = core.getCardsSetup();
        if (cardsSetup == null || cardsSetup.merchantId.trim().isEmpty()) {
            exitScreen();
            String msgText1 = core.getLiteral("AccuServer is not configured to process credit cards.");
            String msgText2 = core.getLiteral("Please contact TorleNor support.");
            core.showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            core.setPOSCardTenderScreenModule(null);
            return;
        }
        merchantID = cardsSetup.merchantId;

        terminalID = (String) parameters.get("TerminalID");
        if (terminalID == null || terminalID.isEmpty()) {
            terminalID = "1";
        }

        netPayHost = (String) parameters.get("NetPayHost");
        if (netPayHost == null || netPayHost.isEmpty()) {
            netPayHost = "127.0.0.1";
        }

        netPayPort = (String) parameters.get("NetPayPort");
        if (netPayPort == null || netPayPort.isEmpty()) {
            netPayPort = "9000";
        }

        pinPadPort = (String) parameters.get("PinPadPort");
        if (pinPadPort == null || pinPadPort.isEmpty()) {
            pinPadPort = "1";
        }

        localPort = (String) parameters.get("LocalPort");
        if (localPort == null || localPort.isEmpty()) {
            localPort = "40405";
        }

        // Dialog position and size are percentages of the main frame, by default left 0, top 0,
        // width 45 and height 90.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "0";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "90";
        }
        
        // A CancelTimeout that is not an integer falls back to 30 instead of stopping the load.
        String cancelTimeoutText = (String) parameters.get("CancelTimeout");
        if (cancelTimeoutText != null && !cancelTimeoutText.isEmpty()) {
            try {
                cancelTimeout = Integer.valueOf(cancelTimeoutText);
            } catch (Exception ex) {
                cancelTimeout = 30;
            }
        }

        // Only TRUE, ignoring case, enables pre-authorization; showScreen checks this flag.
        String preAuthOrders = (String) parameters.get("PreAuthorizeOrders");
        if (preAuthOrders != null && !preAuthOrders.isEmpty() && preAuthOrders.equalsIgnoreCase("TRUE")) {
            preAuthorizeOrders = true;
        }

        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");

        // Get the top level container (JFrame) on which the new Panel will be
        // placed over.
        JFrame posMainFrame = core.getPOSMainFrame();

        // Obtain its size to be used to place the new Component.
        Dimension screenSize = posMainFrame.getSize();

        setExtendedState(JFrame.MAXIMIZED_BOTH);

        // Integer arithmetic truncates. For a 1024 by 768 frame with the defaults, width is
        // 1024*45/100 = 460 and height is 768*90/100 = 691. A non-numeric percentage makes
        // Integer.valueOf throw out of the loader thread.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        // The frame covers the whole screen; the dialog is placed by the configured percentages.
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);

        this.setBackground(backColor);
        mainDialog.setBackground(transparentColor);
        posCardTenderPanel = new RoundedJPanel(core);

        // The panel must have its final size before loadFields, which computes every control
        // position from getWidth and getHeight.
        posCardTenderPanel.setBounds(0, 0, paneWidth, paneHeight);
        posCardTenderPanel.setVisible(false);
        posCardTenderPanel.setBackground(backgroundColor);

        // The panel starts hidden and is made visible by showScreen.
        loadFields();

        mainDialog.add(posCardTenderPanel);

        // The core gets this screen only after the panel is fully built, and isLoaded follows it.
        core.setPOSCardTenderScreenModule(this);

        isLoaded = true;
    }

    /**
     * Runs the work that was requested before the WorkingScreen was shown: abort if the operator
     * cancelled it, a parameter download if keyChange asked for one, otherwise a card transaction.
     */
    public void loadData() {
        String cardResponse = "";
        if (working.programCanceled) {
            abort();
        } else {
            if (keyChangeRequest) {
                processKeyChange();
                // The flag is cleared after the download so the next run takes the card path.
                keyChangeRequest = false;
            } else {
                // The tender dialog is hidden before the blocking card call. Every branch of
                // checkCardResponse and processResponseData disposes the working screen
                // afterwards.
                exitScreen();
                cardResponse = processCard();
                checkCardResponse(cardResponse);
            }
            
        }
    }

    public void keyChange() {
        // The flag must be set before the worker starts so that loadData takes the key-change
        // branch.
        keyChangeRequest = true;
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setCancelTimeout(600000);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
    }

    /**
     * Sends a Keychange command with the connection settings and reports success or failure in a
     * message box. The MerchantID element carries terminalID and the TerminalID element carries
     * the user id, or "test" when there is no user.
     */
    private void processKeyChange() {

        String reply = "";
        StringBuilder command = new StringBuilder();

        command.append("<Port>" + localPort + "</Port>");
        command.append("<Action>Keychange</Action>");
        command.append("<NetPayHost>" + netPayHost + "</NetPayHost>");
        command.append("<NetPayPort>" + netPayPort + "</NetPayPort>");
        command.append("<PinPadPort>" + pinPadPort + "</PinPadPort>");
        command.append("<MerchantID>" + terminalID + "</MerchantID>");
        command.append("<Language>" + language + "</Language>");
        command.append("<Debug>" + debug + "</Debug>");

        String userId = "test";
        User currentUser = core.getPOSCurrentUser();
        if (currentUser != null && currentUser.id != null) {
            userId = currentUser.id;
        }
        command.append("<TerminalID>" + userId + "</TerminalID>");
        
        // The connector is always opened on 40405; the configured localPort is passed only inside
        // the command's Port element.
        emvConnector = new EMVSocketConnector(core, 40405);
        reply = emvConnector.processCommandUSEmv(command.toString(), 90000);

        // The working screen is closed before the result box so the box is not covered.
        if (working != null) {
            working.dispose();
        }

        String keyChangeTitle = core.getLiteral("Parameter Download");
        String keychangeMsg = core.getLiteral("Parameter Download completed successfully.") + "\n\n";
        // Only a Result of SUCCEEDED, ignoring case, counts as success. Any other result is logged
        // and added to the error text, and a null reply reports "No Response" but keeps the
        // success title.
        if (reply != null) {
            String result = Utility.getElement("Result", reply);
            if (result == null || !result.equalsIgnoreCase("SUCCEEDED")) {
                core.debugLogging(result);
                keyChangeTitle = core.getLiteral("Parameter Download Error");
                keychangeMsg = core.getLiteral("Parameter Download not completed successfully.") + "\n\n" + result + "\n\n";
            }
        } else {
            keychangeMsg = core.getLiteral("Parameter Download not completed successfully.") + "\n\n" + "No Response" + "\n\n";
        }

        core.showMessageBox(null, keychangeMsg, keyChangeTitle, null);        
    }

    /**
     * This routine will process the given card.
     */
    private String processCard() {

        String reply = "";

        DecimalFormat numberFormat = new DecimalFormat("###0.00");
        User currentUser = core.getPOSCurrentUser();
        currentOrder = core.getCurrentOrder();
        String xml;
        String orderXml;
        // Order number 0 means the order is not saved; it is rebuilt from the Order element the
        // server returns and stored back in the core.
        if (currentOrder.orderNumber == 0) {
            xml = conn.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
            orderXml = Utility.getElement("Order", xml);
            currentOrder = new Order(orderXml, true);
            core.setCurrentOrder(currentOrder);
        }

        StringBuilder command = new StringBuilder();

        command.append("<Port>" + localPort + "</Port>");
        command.append("<Action>ProcessCard</Action>");
        command.append("<NetPayHost>" + netPayHost + "</NetPayHost>");
        command.append("<NetPayPort>" + netPayPort + "</NetPayPort>");
        command.append("<PinPadPort>" + pinPadPort + "</PinPadPort>");
        command.append("<MerchantID>" + merchantID + "</MerchantID>");
        String userId = core.getPOSCurrentUser().id;
        if (userId == null) {
            userId = "test";
        }
        command.append("<TerminalID>" + userId + "</TerminalID>");
        command.append("<Language>" + language + "</Language>");
        command.append("<Debug>" + debug + "</Debug>");
        command.append("<Transaction>" + currentOrder.orderNumber + "</Transaction>");
        // The ###0.00 pattern gives two decimals without grouping, so 1234.5 becomes "1234.50" and
        // -12.3 becomes "-12.30".
        command.append("<Amount>" + numberFormat.format(cardTenderAmount) + "</Amount>");
        // With manual entry the Gratuity element is always False, whatever the Gratuity parameter
        // says.
        if (manualCardEntry) {
            command.append("<Manual>True</Manual>");
            command.append("<Gratuity>False</Gratuity>");
        } else {
            command.append("<Gratuity>" + Boolean.toString(gratuity) + "</Gratuity>");
        }
        // TotalPrompt is sent only to turn the prompt off; otherwise the element is left out.
        if (hideTotalPrompt) {
            command.append("<TotalPrompt>False</TotalPrompt>");
        }
        emvConnector = new EMVSocketConnector(core, 40405);
        reply = emvConnector.processCommand(command.toString());

        return reply;
    }

    /**
     * This routine will void the given card tender and any tip tenders linked to it.
     */
    public String processCardVoid(Tender tender) {

        String reply = "";

        DecimalFormat numberFormat = new DecimalFormat("###0.00");
        User currentUser = core.getPOSCurrentUser();
        currentOrder = core.getCurrentOrder();
        String xml;
        String orderXml;
        if (currentOrder.orderNumber == 0) {
            xml = conn.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
            orderXml = Utility.getElement("Order", xml);
            currentOrder = new Order(orderXml, true);
            core.setCurrentOrder(currentOrder);
        }

        double voidAmount = 0;
        String tipReference = "";
        if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
            int len = currentOrder.tenderings.size();
            // When the given tender is linked through masterId, the tender whose id equals
            // masterId replaces it, so asking to void a tip voids the whole sale.
            if (tender.masterId > 0) {
                Tender thisTender;
                for (int i = 0; i < len; i++) {
                    thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.id == tender.masterId) {
                        tender = thisTender;
                        break;
                    }
                }
            }
            // Tips are matched by reference "T-" plus the master reference. For example, a 20.00
            // sale with reference 123 and a 3.00 tender with reference T-123 give a voidAmount of
            // 23.00.
            voidAmount = tender.amount;
            tipReference = "T-" + tender.reference;

            if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                Tender thisTender;
                for (int i = 0; i < len; i++) {
                    thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.reference.equals(tipReference)) {
                        voidAmount += thisTender.amount;
                    }
                }
            }
        }
        StringBuilder command = new StringBuilder();
        command.append("<Port>" + localPort + "</Port>");
        command.append("<Action>ProcessCard</Action>");
        command.append("<NetPayHost>" + netPayHost + "</NetPayHost>");
        command.append("<NetPayPort>" + netPayPort + "</NetPayPort>");
        command.append("<PinPadPort>" + pinPadPort + "</PinPadPort>");
        command.append("<MerchantID>" + merchantID + "</MerchantID>");
        String userId = core.getPOSCurrentUser().id;
        if (userId == null) {
            userId = "test";
        }
        command.append("<TerminalID>" + userId + "</TerminalID>");
        command.append("<Language>" + language + "</Language>");
        command.append("<Debug>" + debug + "</Debug>");
        command.append("<Transaction>" + currentOrder.orderNumber + "</Transaction>");
        // A negative original (a return) sends voidAmount as it is, with VoidReturn; a sale sends
        // it negated. The 23.00 sale above is sent as -23.00.
        if (tender.amount < -0.0001) {
            command.append("<Amount>" + numberFormat.format(voidAmount) + "</Amount>");
            command.append("<VoidReturn>True</VoidReturn>");
        } else {
            command.append("<Amount>" + numberFormat.format((voidAmount) * -1) + "</Amount>");
        }
        // Type B tenders send no AuthCode or RecordNumber; processResponseData stores "PinDebit"
        // as their approval when none is returned.
        if (!tender.type.equalsIgnoreCase("B")) {
            command.append("<AuthCode>" + tender.approval + "</AuthCode>");
            String recordNumber = Utility.getElement("RecordNo", tender.responseData);
            command.append("<RecordNumber>" + recordNumber + "</RecordNumber>");
        }
        // The acquirer, process and reference data come from the reply stored on the original
        // tender when it was authorized.
        String acqRefData = Utility.getElement("AcqRefData", tender.responseData);;
        command.append("<AcqRefData>" + acqRefData + "</AcqRefData>");
        String processData = Utility.getElement("ProcessData", tender.responseData);;
        command.append("<ProcessData>" + processData + "</ProcessData>");
        String refNo = Utility.getElement("RefNo", tender.responseData);;
        command.append("<RefNo>" + refNo + "</RefNo>");
        emvConnector = new EMVSocketConnector(core, 40405);
        reply = emvConnector.processCommand(command.toString());

        // This declined result is what the caller gets when the connector returns no reply.
        String response = "<Result>DECLINED</Result>" + currentOrder.toXml();
        if (reply != null) {
            String status;
            String creditCardNumber;
            String authCode;
            String printData;
            String textResponse;
            
            status = Utility.getElement("CmdStatus", reply);
            creditCardNumber = Utility.getElement("AcctNo", reply);
            authCode = Utility.getElement("AuthCode", reply);
            printData = Utility.getElement("PrintData", reply);
            refNo = Utility.getElement("RefNo", reply);
            if (status.equalsIgnoreCase("Approved")) {
                // On approval the original is marked V, and a reversing tender with the negated
                // amount, the same code, type and description, and the masked account number is
                // appended to the order.
                tender.status = "V";
                Tender newTender = new Tender(tender.code, tender.amount * -1);
                newTender.created = (new Date()).getTime();
                newTender.description = tender.description;
                newTender.user = currentUser.id;
                newTender.type = tender.type;
                newTender.status = "V";
                if (reply != null) {
                    newTender.responseData = reply;
                }
                if (creditCardNumber != null && !creditCardNumber.isEmpty()) {
                    newTender.cardNumber = maskCardNumber(creditCardNumber);
                }
                if (authCode != null && !authCode.isEmpty()) {
                    newTender.approval = authCode;
                }
                if (refNo != null && !refNo.isEmpty()) {
                    newTender.reference = refNo;
                }
                if (core.getCurrentManager() != null) {
                    newTender.managerId = core.getCurrentManager().id;
                }
                // The order is fetched again from the core so the reversal is appended to the
                // order the core currently holds.
                currentOrder = core.getCurrentOrder();
                if (currentOrder.tenderings == null) {
                    currentOrder.tenderings = new java.util.Vector<Tender>();
                }
                currentOrder.tenderings.add(newTender);
                if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                    // len is read once after the reversal is added, so tip reversals appended
                    // inside the loop are not visited again. Each tip reversal adds i+1
                    // milliseconds to its created time so the reversals differ from one another.
                    int len = currentOrder.tenderings.size();
                    Tender thisTender;
                    for (int i = 0; i < len; i++) {
                        thisTender = (Tender) currentOrder.tenderings.get(i);
                        if (thisTender.reference.equals(tipReference)) {
                            thisTender.status = "V";
                            newTender = new Tender();
                            newTender.created = (new Date()).getTime() + (long) (i + 1);
                            newTender.amount = thisTender.amount * -1;
                            newTender.code = thisTender.code;
                            newTender.type = thisTender.type;
                            newTender.description = thisTender.description;
                            newTender.status = "V";
                            newTender.id = 0;
                            newTender.newTender = true;
                            newTender.user = currentUser.id;
                            if (core.getCurrentManager() != null) {
                                newTender.managerId = core.getCurrentManager().id;
                            }
                            currentOrder.tenderings.add(newTender);
                        }
                    }
                }
                // The approved result carries the auth code, the updated order and the reply's
                // print data under VoidPrintData for printPrintData.
                response = "<Status>OK</Status>"
                    + "<RESULT>APPROVED</RESULT><AUTH_CODE>"
                    + authCode + "</AUTH_CODE>" + currentOrder.toXml() + "<VoidPrintData>" + printData + "</VoidPrintData>";
            } else {
                // A declined void uses the reply's text response in place of an auth code and
                // prints the reply's receipt lines at once.
                textResponse = Utility.getElement("TextResponse", reply);
                response = "<Status>Failed</Status>"
                    + "<Result>DECLINED</Result><AUTH_CODE>"
                    + textResponse + "</AUTH_CODE>" + currentOrder.toXml() + "<VoidPrintData>" + printData + "</VoidPrintData>";
                printPrintData(response);
            }
        }

        return response;
    }

    /**
     * This routine will check the response from credit card server
     */
    public void checkCardResponse(String cardResponse) {

        if (cardResponse != null) {

            String status = Utility.getElement("CmdStatus", cardResponse);

            String response = Utility.getElement("TextResponse", cardResponse);

            if (status != null && status.equalsIgnoreCase("APPROVED")) {
                processResponseData(cardResponse);
            } else if (status != null && response != null) {
                working.dispose();
                String cardErrorTitle = core.getLiteral("Credit Processing Error");
                String errorMsg = core.getLiteral("Please re-try your transaction.  If this problem persists, please check your network connections or contact your card processor.");
                core.showMessageBox(this, errorMsg, cardErrorTitle, null);
                printPrintData(cardResponse);
                core.logText("Credit Card Error - " + response);
            } else {
                working.dispose();
                String cardErrorTitle = core.getLiteral("Credit Card Error");
                String cardErrorMsg = core.getLiteral("Credit Card Type not recognized") + "\n\n";
                core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);
            }
        } else {
            working.dispose();
            String cardErrorTitle = core.getLiteral("Credit Card Error");
            String cardErrorMsg = core.getLiteral("Credit Card Transaction not completed") + "\n\n";
            core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);
        }
    }

    /**
     * This routine will extract the data fields from the response data.
     *
     * @param cardResponse The card reader response
     */
    public void processResponseData(String cardResponse) {

        String cardType = Utility.getElement("CardType", cardResponse);
        String acctNumber = Utility.getElement("AcctNo", cardResponse);
        String authCode = Utility.getElement("AuthCode", cardResponse);
        String refNumber = Utility.getElement("RefNo", cardResponse);
        String authAmount = Utility.getElement("Authorize", cardResponse);
        String tipAmount = Utility.getElement("Gratuity", cardResponse);
        String xml = conn.getEMVCardTypeInfo(cardType);
        String status = Utility.getElement("Status", xml);
        String code = Utility.getElement("Code", xml);
        if (status != null && status.contains("OK")) {
            // The whole lookup XML is searched, so any of these words anywhere in it rejects the
            // card, with the code's literal and the raw reply shown.
            if (xml.contains("UNKNOWN") || xml.contains("EXPIRED") || xml.contains("INVALID") || xml.contains("NOT_FOUND")) {
                working.dispose();
                String cardErrorTitle = core.getLiteral("Credit Card Error");
                core.showMessageBox(this, core.getLiteral(code) + "\n\n" + cardResponse + "\n\n", cardErrorTitle, null);
            } else {
                if (working != null) {
                    working.dispose();
                }
                String tenderCodeXml = Utility.getElement("TenderCode", xml);
                if (tenderCodeXml != null && !tenderCodeXml.isEmpty()) {
                    double gratuity = 0.0;
                    if (tipAmount != null && !tipAmount.isEmpty()) {
                        try {
                            gratuity = Double.valueOf(tipAmount);
                        } catch (NumberFormatException ex) {
                            gratuity = 0.0;
                        }
                    }
                    double amount = 0.0;
                    if (authAmount != null && !authAmount.isEmpty()) {
                        // The tip is part of the authorized total. For example, Authorize 25.00
                        // with Gratuity 5.00 gives a 20.00 tender, and 5.00 is passed on as the
                        // gratuity. A tip that does not parse counts as 0.
                        amount = Double.valueOf(authAmount) - gratuity;
                    }
                    if (isReturn) {
                        amount = amount * -1;
                    }
                    // A receipt is printed for any return, and for any sale above the core's
                    // credit card slip limit.
                    if (amount < -0.0001 || amount > core.getCreditCardSlipLimit()) {
                        printPrintData(cardResponse);
                    }
                    TenderCode tenderCode = new TenderCode(tenderCodeXml);
                    if (tenderCode.tenderType.equalsIgnoreCase("B") && authCode.isEmpty()) {
                        authCode = "PinDebit";
                    }
                    core.addEMVTender(tenderCode, amount, gratuity, maskCardNumber(acctNumber), authCode, refNumber, cardResponse, false, "MercuryEMV");
                } else {
                    String cardErrorTitle = core.getLiteral("Credit Card Error");
                    String cardErrorMsg = core.getLiteral("Credit Card Type not recognized");
                    core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);
                }
            }
        } else {
            working.dispose();
            String cardErrorTitle = core.getLiteral("Credit Card Error");
            String cardErrorMsg = core.getLiteral("Credit Card Type not recognized");
            core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);
        }
    }

    /**
     * Prints the receipt lines from VoidPrintData, or from PrintData when that is empty. It does
     * nothing when the station has no order printer.
     */
    public void printPrintData(String response) {
        String printData = "";
        if (core.hasOrderPrinter() == false) {
            return;
        }

        printData = Utility.getElement("VoidPrintData", response);
        if (printData == null || printData.isEmpty()) {
            printData = Utility.getElement("PrintData", response);
        }
        int lineNumber = 1;
        String printLine;
        ArrayList lines = new ArrayList();
        boolean done = false;
        String underLine = "";
        if (printData != null && !printData.isEmpty()) {
            // Reads Line1, Line2 and so on until the first missing or empty line. The first
            // character of each line is dropped before printing.
            while (!done) {
                printLine = Utility.getElement("Line" + lineNumber, printData);
                if (printLine != null && !printLine.isEmpty()) {
                    // For manual entry with gratuity, the "=====" line is kept as an underline
                    // template with "=" turned into "_". It must appear before the .TOTAL line, or
                    // the added lines are built from an empty string.
                    if (manualCardEntry && gratuity && printLine.contains("=====")) {
                        underLine = printLine.substring(1);
                        underLine = underLine.replaceAll("=", "_");
                    }
                    if (manualCardEntry && gratuity && printLine.contains(".TOTAL")) {
                        lines.add(" ");
                        // ".TOTAL" plus four spaces is replaced by "SUB TOTAL". The tip line swaps
                        // ten leading spaces of the underline for the ten characters "TIP AMOUNT",
                        // and the total line swaps five spaces for "TOTAL", so column widths are
                        // kept.
                        lines.add(printLine.replace(".TOTAL    ", "SUB TOTAL"));
                        lines.add(" ");
                        lines.add(underLine.replaceFirst("          ", "TIP AMOUNT"));
                        lines.add(" ");
                        lines.add(underLine.replaceFirst("     ", "TOTAL"));
                    } else {
                        lines.add(printLine.substring(1));
                    }
                } else {
                    done = true;
                }
                lineNumber++;               
            }
        }

        if (!lines.isEmpty()) {
            Font printFont = core.getFont("ReceiptPrintFont");
            core.printLines(lines, printFont, false);

        }
    }

    /**
     * This routine will add the user selectable command keys on the screen/
     */
    private void loadFields() {

        posCardTenderPanel.removeAll();
        posCardTenderPanel.revalidate();
        int rowHeight;
        int keyColumns = 4;
        int keyRows = 4;

        int panelWidth = posCardTenderPanel.getWidth();
        int panelHeight = posCardTenderPanel.getHeight();

        JLabel titleLabel;
        rowHeight = panelHeight / 10;
        titleLabel = new JLabel();
        Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth - 20, rowHeight - 20, core.getLiteral("Process Credit Card"));
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(10, 10, panelWidth - 20, rowHeight - 20);
        posCardTenderPanel.add(titleLabel);

        int editWidth = (int) (panelWidth * .45);
        if (amountEditTextPanel == null) {
            amountEditTextPanel = new EditTextGP(core, editWidth, (int) (rowHeight * .85), "ClearKey",
                "EDIT_TEXT_UNDERLINE", core.getLiteral("Amount"), core.getLiteral("Amount"), false, "POSBackground",
                "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Center");
        }
        // The field is 45% of the panel wide and starts at 15%, so it ends at 60%; the manual
        // button then takes 70% to 95% of the width.
        amountEditTextPanel.setBounds((int) (panelWidth * .30) / 2, (int) (rowHeight * 1.575), editWidth, (int) (rowHeight * .85));
        posCardTenderPanel.add(amountEditTextPanel);
        amountEdit = amountEditTextPanel.getEditField();
        // The focus listener arms amountEditStarted so the next keypad press replaces the selected
        // amount.
        amountEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                amountEditStarted = true;
                amountEdit.selectAll();
            }
        });

        // The clear key empties the field but does not reset amountEditStarted.
        amountEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                amountEdit.setText("");
            }
        });

        JLabel manualBtn;
        manualBtn = new JLabel();
        posCardTenderPanel.add(manualBtn);
        Image manualBtnImage = core.getGraphicImage("BlankButton", (int) (panelWidth * .25), (int) (rowHeight * 1.75), core.getLiteral("Process Card Manually"));
        manualBtn.setIcon(new ImageIcon(manualBtnImage));
        manualBtn.setBounds((int) (panelWidth * .70), (int) (rowHeight * 1.50), (int) (panelWidth * .25), (int) (rowHeight * 1.75));
        manualBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Manual entry is flagged before validation, so the command built for this amount
                // carries the Manual element.
                manualCardEntry = true;
                processCardSelected();
            }
        });

        JPanel numberPadPanel = new JPanel();
        posCardTenderPanel.add(numberPadPanel);
        numberPadPanel.setLayout(null);
        numberPadPanel.setBackground(core.getBackgroundColor("POSBackground"));
        numberPadPanel.setBounds((int) (panelWidth * .05), (int) (panelHeight * .40), (int) (panelWidth * .90), (int) (panelHeight * .59));

        NumberPadKey newKey;
        // Each key gets this screen as its NumberPadViewBase; its text is appended through
        // setSelected.
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 1, "TENDER_KEYPAD_NUMBER_KEY", "7", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 1, "TENDER_KEYPAD_NUMBER_KEY", "8", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 1, "TENDER_KEYPAD_NUMBER_KEY", "9", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 2, "TENDER_KEYPAD_NUMBER_KEY", "4", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 2, "TENDER_KEYPAD_NUMBER_KEY", "5", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 2, "TENDER_KEYPAD_NUMBER_KEY", "6", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 3, "TENDER_KEYPAD_NUMBER_KEY", "1", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 3, "TENDER_KEYPAD_NUMBER_KEY", "2", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 3, "TENDER_KEYPAD_NUMBER_KEY", "3", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 2, 1, 4, "TENDER_KEYPAD_NUMBER_KEY", "0", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 4, "TENDER_KEYPAD_NUMBER_KEY", ".", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);

        // The cancel key closes the screen without any card call.
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4, 1, "TENDER_KEYPAD_CANCEL_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                exitScreen();
            }
        });

        // The accept key runs the same validation as the manual button, without the manual flag.
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4, 3, "TENDER_KEYPAD_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                processCardSelected();
            }
        });

        posCardTenderPanel.revalidate();
        posCardTenderPanel.repaint();

    }

    /**
     * This routine will validate and authorize the card.  This routine will be
     * called when either the accept key or the manual entry key is selected.
     */
    private void processCardSelected() {
        String tenderText = amountEdit.getText();
        try {
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            cardTenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
        } catch (NumberFormatException numberFormatException) {
            cardTenderAmount = 0;
        }

        if (cardTenderAmount < -.0001 || cardTenderAmount > .0001) {
            // A return is any amount below -0.001; for example, "-12.50" marks the tender as a
            // return.
            isReturn = cardTenderAmount < -0.001;

            working = new WorkingScreen(null, true);

            working.setProgram(this);

            working.setCancelTimeout(600000);
            working.setHtmlFilename("Working");

            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();

            working.setVisible(true);

        } else {
            exitScreen();
            String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
            String badTenderTitle = core.getLiteral("Invalid Tender Amount");
            core.showMessageBox(this, badTenderMsg, badTenderTitle, null);
        }
    }

    @Override
    public void setSelected(String buttonText) {
        if (amountEditStarted == true) {
            amountEdit.setText("");
            amountEditStarted = false;
        }
        String tenderAmount = amountEdit.getText();
        if (balance < -0.0001 && !tenderAmount.contains("-")) {
            tenderAmount = "-" + tenderAmount;
        }
        amountEdit.setText(tenderAmount + buttonText);
    }

    /**
     * Routine to close the screen and its dialog.
     */
    private void hideScreen() {
        dispose();
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
    }

    /**
     * Besides closing the screen, it returns the core to its default screen and cancels any
     * pending pre-authorization request.
     */
    public void exitScreen() {
        hideScreen();
        core.showDefaultScreen();
        isPreAuth = false;
    }

    /**
     * Keeps the last four characters and masks the rest, with "0" for manual entry with gratuity
     * and "X" otherwise. "4111111111111111" becomes twelve X followed by 1111, and numbers of four
     * characters or fewer come back unchanged.
     */
    private String maskCardNumber(String cardNumber) {
        String mask = "X";
        if (manualCardEntry && gratuity) {
            mask = "0";
        }
        String number = "";

        int len = cardNumber.length();
        int i;
        int maskLen = len - 4;

        for (i = 0; i < len; i++) {
            if (i < maskLen) {
                number += mask;
            } else {
                number += cardNumber.charAt(i);
            }
        }
        return number;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The dialog is modal and undecorated; the frame uses absolute positioning, so every child
        // needs explicit bounds.
        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JDialog mainDialog;
    // End of variables declaration//GEN-END:variables
        
    public void abort() {
        // Called when the operator cancels the working screen: it closes that screen and then this
        // one.
        working.dispose();
        exitScreen();
    }

    public void displayScreen() {

    }

    /**
     * The argument is ignored; the connector used is the one taken from the core in initialize.
     */
    public void setSocketConnector(POSSocketConnector conn) {
    }

    public void setLiteralsTable(Hashtable table) {
    }

    /**
     * Polls every 200 milliseconds until the core reports a socket connection and a main module,
     * then loads the screen on this thread. An interrupt is reported to the core and polling
     * continues.
     */
    public class ProcessThread extends Thread {
        public void run() {
            do {
                Thread thisThread = new Thread();                
                try {
                    thisThread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSocketConnection() == false || core.getPOSMainModule() == null);

            startProcessing();            
        }

    }

    /**
     * Does nothing with the order or tip and always reports success.
     */
    public boolean processCardManualTip(Order order, int tenderRecord, double tipAmount) {
        return true;
    }

    /**
     * Closes only the connector from the most recent command; nothing happens if no command has
     * been sent.
     */
    public void closeEmvConnection() {
        if (emvConnector != null) {
            emvConnector.close();
        }        
    }    
    
}
