/*
 * Runs the point-of-sale main window, and in loadData serves every slow request that other screens
 * queue up by setting a one-shot flag or field and then letting a worker call back in. For the
 * server scan, the call-back path is visible here: the flag is set, a LoadDataWorker is started
 * with this object as caller, the working screen is shown, and the worker returns through
 * loadData. loadData checks the pending requests in a fixed order, and the first match runs,
 * closes its working screen and returns. When no request is pending and isStarting is set,
 * loadData runs startup instead. Startup connects and pings the server, loads company, tender, tax
 * and configuration data, creates the configured modules by class name, builds the printers and
 * displays the screens. The card, tip, delivery and loyalty fields are shared state, so they must
 * be filled in before the matching flag is raised.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.ChangeRounder;
import DorvaRen.CustomerHistoryBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.QuickBarBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.SelectServerBase;
import DorvaRen.TablesViewBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;
import WelbeRo.StationSettings;
import CalraDor.WorkingScreen;

import ZalroRa.CanadianChangeRounder;
import ZalroRa.ILChangeRounder;
import ZalroRa.ServerConfigScreen;
import ZalroRa.TriPOSEMVCardTenderScreenGP;

import RenreTor.MagCardReader;
import RenreTor.StarOrderPrinter;
import RenreTor.StarShiftPrinter;

import AccuServerBase.Utility;

import POSDataObjects.CardsSetup;
import POSDataObjects.ComoLoyaltyItem;
import POSDataObjects.Company;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.PricingSetup;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.TaxCode;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.Transaction;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is the main class that starts and controls the POS application
 * 
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

	// Connector to TorleNorServer - interface to database and other
	// functions within the Server
	POSSocketConnector connector = null;

	// Order View Modules -- modules that can process the order
	TablesViewBase tablesViewModule = null; // handles selection of tables in
												// food service
	CardTenderScreenBase cardTenderScreenModule = null; // processes card
															// tenders with 3rd
															// party card
															// processor
	CardTenderScreenBase debitTenderScreenModule = null; // processes debit card
															// tenders with 3rd
															// party card
															// processor
	SelectServerBase editOrderIdModule = null; // handles selection of
												// generated order numbers in
												// food service
	ScaleModuleBase scaleModule = null; // weigh retail items
	/**
	 * Startup calls output with an empty string on it only when the NumberPadView module is listed
	 * and this module reports that it is loaded.
	 */
	TorleNorObject numberPadViewModule = null; // numeric entry
	/**
	 * Handled like the number pad at startup: it gets an empty output only when a QuickBar module
	 * is listed and this module reports that it is loaded.
	 */
	QuickBarBase quickBarModule = null; // displays buttons that will activate
										// modules and menus
	CustomerHistoryBase customerHistoryModule = null;

	// Lists of choices and tender choices -- includes sell price levels
	POSDataContainer choicesList = null;

	// Magnetic Card Reader -- reads card swipes, main screen keeps focus to
	// capture swipes
	MagCardReader magCardReader = null;

	// Printer settings from the client configuration
	String printerName = ""; // name and port of receipt printer
	/**
	 * Read from the Driver attribute of the Printer element. Only a non-null, non-empty value
	 * creates orderPrinter.
	 */
	String printerDriver = ""; // name of the driver for printing receipts
	/**
	 * Becomes true at startup only together with the creation of orderPrinter.
	 */
	boolean printerLocal = false; // set to true if attached printer
	/**
	 * Parsed with Boolean.parseBoolean, so a missing value or any text other than a
	 * case-insensitive "true" gives false. When true, the drawer code strings are copied onto
	 * orderPrinter.
	 */
	boolean hasCashDrawer = false;

	/**
	 * Created only when the ShiftPrinter element has a non-empty Driver attribute.
	 */
	StarShiftPrinter shiftPrinter = null;
	/**
	 * Main receipt printer. When the printer's MagCardReader attribute is true, the same object is
	 * also stored as magCardReader, so card swipes arrive through this printer.
	 */
	StarOrderPrinter orderPrinter = null;
	/**
	 * Built from the Port attribute of SecondaryPrinter. It receives only a code page, a copy
	 * count, a paper width and a cash drawer setting, none of the receipt layout flags.
	 */
	StarOrderPrinter secondaryPrinter = null;

	// Configuration File
	String configXml = null; // used to connect to server
	/**
	 * Set to true only after the startup ping to the server succeeds.
	 */
	boolean socketConnection = false;

	// Internal working objects
	WorkingScreen working = null; // Working Screen - the please wait window
	/**
	 * Second please-wait window. The receipt-options wait disposes this window directly instead of
	 * calling closeWorkingScreen.
	 */
	WorkingScreen working2 = null; // Working Screen - the please wait window

	// Person Records
	User currentUser = null; // Currently logged in User -- employee who is
								// running the till
	private Order currentOrder = null; // Currently active Order, retrieved
										// order, or bill preset

	boolean isStarting = false;

	/**
	 * Text of the SecondaryPrinter element in the client configuration.
	 */
	String secondaryPrinterName = "";
	/**
	 * A non-null, non-empty port is what creates secondaryPrinter.
	 */
	String secondaryPrinterPort = "";
	/**
	 * True only when secondaryPrinter has been created.
	 */
	boolean secondaryPrinterLocal = false;

	/**
	 * Text of the ShiftPrinter element in the client configuration.
	 */
	String shiftPrinterName = "";
	/**
	 * A non-null, non-empty driver is what creates shiftPrinter.
	 */
	String shiftPrinterDriver = "";
	/**
	 * True only when shiftPrinter has been created.
	 */
	boolean shiftPrinterLocal = false;

	/**
	 * Replaced at startup by the ReceiptCopies attribute. If that is missing it falls back to the
	 * printer's Copies attribute, and then to "1". For example, Copies="2" with no ReceiptCopies
	 * gives 2.
	 */
	public int receiptCopies = 1; // from options
	/**
	 * Replaced at startup by SignatureCopies, which defaults to "2" when the attribute is missing.
	 * Integer.parseInt throws on non-numeric text, which stops startup at that step.
	 */
	public int signatureCopies = 2; // from options
	/**
	 * Read the same way as signatureCopies, from the AccountSignatureCopies attribute with a
	 * default of "2".
	 */
	public int accountSignatureCopies = 2;

	/**
	 * Stays null unless a CanadianChangeRounder or ILChangeRounder module is listed. If both are
	 * listed, the IL rounder is assigned second and is the one kept.
	 */
	ChangeRounder changeRounder = null; // changes tender amount on cash if
										// required
	User currentManager = null; // active user that authorizes overrides,
								// discounts, comps, etc
	TorleNorObject saveScreen = null; // active screen to be used for saving the
										// active order
	TorleNorObject alternateSaveScreen = null;

	/**
	 * Built at startup from the XML returned by getCompanyInfo.
	 */
	Company thisCompany = null;
	/**
	 * Copied from serverConnection.debug at startup, after the first server calls of startup have
	 * already run.
	 */
	boolean debugLogging = false;
	/**
	 * One-shot request flags checked by loadData. Each branch clears its own flag once it has sent
	 * the card, tip or loyalty request. This flag sends cardData with cardTenderCode through
	 * processCard.
	 */
	boolean gettingCardResponse = false;
	/**
	 * The debit branch also sends cardKeyData, cardPinData and cardIsDebit, and shows the default
	 * screen after checking the response.
	 */
	boolean gettingDebitCardResponse = false;
	/**
	 * Manual entry asks the server for the card type first, and uses that type, not
	 * cardTenderCode, as the tender code for the charge.
	 */
	boolean gettingManualCardResponse = false;

	/**
	 * The IL branches add the installment fields chargeType, cardCvv, cardId, numberPayments,
	 * initialPayment and paymentAmount to the card request.
	 */
	boolean gettingILCardResponse = false;
	/**
	 * Same as gettingILCardResponse, except that the card type comes from the server and the local
	 * max-change check applies.
	 */
	boolean gettingILManualCardResponse = false;

	/**
	 * Sends roomChargeGuest, cardAmount and the current manager's id, or an empty id when there is
	 * no manager.
	 */
	boolean gettingRoomChargeResponse = false;
	/**
	 * Always charges as auth-only, whatever cardAuthOnly holds.
	 */
	boolean gettingCardPreAuth = false;
	/**
	 * Sends preAuthTenderAmount for the current order and then follows the tip or signature steps.
	 */
	boolean addingPreAuthTender = false;
	/**
	 * Looks up the order customer's phone and email, then opens the gift selection screen with the
	 * reply.
	 */
	boolean gettingComoInfo = false;
	/**
	 * Redeems every ComoLoyaltyItem in comoGiftItems, then sets that list to null.
	 */
	boolean redeeemingGiftItems = false;
	/**
	 * Fetches benefits for the current order and applies them only when the reply is non-empty.
	 */
	boolean gettingComoBenefits = false;
	/**
	 * Uses selectedDeliveryOrders, selectedDeliveryDriver and printDeliveryOrders, and clears the
	 * list when done.
	 */
	boolean assigningDeliveryOrders = false;
	/**
	 * Tenders each selected delivery order's full total to the primary cash code.
	 */
	boolean takeCashDriverOrders = false;
	/**
	 * Reprints the closed order whose number is in transactionNumber.
	 */
	boolean printCustomerReceipt = false;

	// EMV processing flags
    boolean gettingEConduitEMV = false;
    /**
     * When true, the terminal is asked for a tip before the charge, and its reply may replace
     * cardAmount and tipAmount.
     */
    boolean askEConduitEMVGratuity = false;

    // TRIPOS
    boolean gettingTriPOSEMV = false;
    /**
     * Passed unchanged to processTriPOSEMVTransaction.
     */
    boolean askTriPOSEMVGratuity = false;
    /**
     * Completes an earlier authorization using currentOrder, cardAmount, triPOSEMVGratuity and
     * triPOSRefId.
     */
    boolean processingTriPOSAuthCompletion = false;
	/**
	 * Reference of the authorization that the completion request settles.
	 */
	String triPOSRefId = "";
	/**
	 * Gratuity added when the authorization is completed.
	 */
	double triPOSEMVGratuity = 0;

	/**
	 * Registration needs a non-empty phone on the current order's customer. Without one, an error
	 * is shown and nothing is sent.
	 */
	boolean registeringComoMember = false;
	/**
	 * Passed both to the tip request and to the transaction request for EMV terminals.
	 */
	Vector suggestedEmvTipAmounts = null;

	/**
	 * token, cardLogo, expiryMonth, expiryYear and netWorkId are passed unchanged to
	 * processTriPOSEMVTransaction.
	 */
	String token = "";
	String cardLogo = "";
	String expiryMonth = "";
	String expiryYear = "";
	String netWorkId = "";
	/**
	 * Raw card input sent to getCardType and to the processCard, processCardIL and
	 * processDebitCard calls.
	 */
	String cardData = "";
	/**
	 * Amount requested by every card path. It is also the upper bound on the pre-tip portion: a
	 * pre-tip of 25.00 against a card amount of 20.00 is cut to 20.00.
	 */
	double cardAmount = 0;
	/**
	 * Used for swiped charges and for every pre-tip tender. The manual paths use the code from the
	 * server's card type for the charge itself.
	 */
	TenderCode cardTenderCode = null;
	/**
	 * When true, the manual paths skip the max-change check and send the charge as an
	 * authorization only.
	 */
	boolean cardAuthOnly = false;
	boolean cardIsDebit = false;
	/**
	 * Used only by the debit path.
	 */
	String cardKeyData = null;
	/**
	 * Used only by the debit path.
	 */
	String cardPinData = null;
	/**
	 * Guest record sent with a room charge.
	 */
	RoomChargeGuest roomChargeGuest = null;
	/**
	 * Amount sent to processPreAuthCardTender.
	 */
	double preAuthTenderAmount = 0D;
	/**
	 * Passed to the EMV terminal transaction as the service fee.
	 */
	double currentServiceFee = 0;
	/**
	 * Passed to the terminal and IL card requests.
	 */
	String chargeType = "";
	String cardCvv = "";
	String cardId = "";
	/**
	 * numberPayments, initialPayment and paymentAmount are sent only on the IL card paths.
	 */
	int numberPayments = 0;
	double initialPayment = 0D;
	double paymentAmount = 0D;

	/**
	 * Filled at startup from getCompReasons.
	 */
	Vector compReasonsList = null;
	/**
	 * Built from configXml at startup. Its stationName, clientName and debug fields drive the
	 * configuration lookups and logging.
	 */
	ServerConnection serverConnection = null;
	/**
	 * Sends the current order's whole total as a primary cash tender, after taxes are
	 * recalculated.
	 */
	boolean addingPayout = false;
	/**
	 * A non-null value is itself the request. It is reset to null after the request is served,
	 * even when no history screen could be shown.
	 */
	Customer customerHistory = null;
	/**
	 * A non-empty value triggers upgradeVersion. That branch does not return, so loadData goes on
	 * to the checks that follow it.
	 */
	String upgradingVersion = "";
	/**
	 * Default of 65,536 bytes. It can be replaced by the FileSegmentSize setting, and unparseable
	 * text resets it to that default.
	 */
	int fileSegmentSize = 64 * 1024;

	/**
	 * Loaded near the end of startup from getPricingSetup.
	 */
	PricingSetup pricingSetup = null;
	/**
	 * Items to redeem. It is set to null after the redemption loop runs.
	 */
	Vector comoGiftItems = null;
	/**
	 * Amount sent with the pay-with-budget request.
	 */
	double payWithComoAmount = 0D;
	/**
	 * Verification code sent with the pay-with-budget request.
	 */
	String payWithComoVerificationCode = "";
	/**
	 * Request flag. Only an InterruptedException from the server call is turned into an error
	 * status; other exceptions leave loadData.
	 */
	boolean payWithComo = false;

	// Customer Terminal Communication
	CustomerTerminalSocketConnector customerTerminalConnector = null;
	/**
	 * Customer terminal waits. Each is cleared before the blocking terminal call, and only a reply
	 * whose Status is "OK" reaches getTerminalReceiptOptions.
	 */
	boolean waitForReceiptOptions = false;
	/**
	 * Before waiting, the current order is sent to the terminal display, and the Data element of
	 * the reply becomes the tender signature.
	 */
	boolean waitForCustomerSignature = false;
	/**
	 * The TipAmount in the terminal's reply is added as a tip, and the signature is then requested
	 * with savedPrintData.
	 */
	boolean waitForCustomerTip = false;
	/**
	 * Card slip print data kept while the terminal collects a tip, so it can be passed to
	 * getCustomerSignature afterwards.
	 */
	String savedPrintData = "";

	/**
	 * Default "US". At startup it is replaced by the company setup country when that country is
	 * non-empty.
	 */
	String countryCode = "US";
	/**
	 * Requests a network search for a server on port 10000, after which initialization restarts.
	 */
	boolean scanningServers = false;
	/**
	 * Tender to void. Its type and origin decide which processor handles the void.
	 */
	Tender voidCardTender = null;
	/**
	 * One-shot flag for the void branch. After any void branch the customer display total is
	 * refreshed and the current manager is cleared.
	 */
	boolean voidingCardTender = false;

	/**
	 * Order that receives the tip tender and its matching cash payout.
	 */
	Order tipOrder = null;
	/**
	 * Index into tipOrder.tenderings of the card tender being tipped.
	 */
	int tipTenderRecord = 0;
	/**
	 * Tip amount. The EMV tip reply can also overwrite it.
	 */
	double tipAmount = 0D;
	/**
	 * When true, the order with the tip is sent to the server at once and the sale is cleared on
	 * success. Otherwise it is finished locally through tenderAdded.
	 */
	boolean tipUpdateNow = false;
	/**
	 * With a type "D" tender, a manual tip must first be approved by the card tender module.
	 */
	boolean isManualTip = false;
	/**
	 * One-shot flag for the tip branch.
	 */
	boolean addingTipTender = false;
	/**
	 * Passed unchanged to the POSSocketConnector constructor.
	 */
	boolean six = false;
	/**
	 * Set to false at startup only by a NoAutoGratuity setting of "TRUE", in any case.
	 */
	boolean autoGratuity = true;
	/**
	 * Set to true when the ProcessCreditCard license status is non-empty and not "Good". An empty
	 * status leaves it false.
	 */
	boolean blockCards = false;
	/**
	 * Stays null when getCardsSetup returns null or an empty string.
	 */
	CardsSetup cardsSetup = null;
	/**
	 * Raw reply for the station's configuration. Its Data element feeds stationSettings.
	 */
	String stationConfigXml = null;
	/**
	 * Left null when no station configuration comes back.
	 */
	StationSettings stationSettings = null;
	/**
	 * Source of countryCode and of the initial posTaxCode.
	 */
	CompanySetupInfo companySetup = null;
	/**
	 * Filled at startup with one TaxCode per TaxCode element that the server returns.
	 */
	ArrayList taxCodeList = new ArrayList();
	/**
	 * Starts as the company setup's salesTaxCode and is overridden by a non-empty TaxCode in the
	 * client Settings.
	 */
	String posTaxCode = "";
	/**
	 * Raw SummarizeReceiptText printer attribute. It is null when that attribute is absent.
	 */
	String summarizeReceiptText = "";
	/**
	 * Set to false only when the "AccuSHIFT" license reply has a Status of "Invalid", in any case.
	 */
	boolean hasAccuShift = true;

	/**
	 * Orders chosen for driver assignment or cash-out. Only each entry's orderNumber and total are
	 * read.
	 */
	ArrayList selectedDeliveryOrders = null;
	/**
	 * Driver name written onto every assigned order.
	 */
	String selectedDeliveryDriver = "";
	/**
	 * When true, each assigned order becomes the current order in turn so it can be printed.
	 */
	boolean printDeliveryOrders = false;
	/**
	 * Closed order number used to fetch and reprint a customer receipt.
	 */
	int transactionNumber = 0;
	
	/**
	 * Supplies terminalId, apiKey and apiPswd for the EMV tip request.
	 */
	EConduitTerminal eConduitTerminal = null;


	/**
	 * Handles one queued request per call. Later requests are checked only when every earlier one
	 * is unset. For example, with both addingPayout and gettingCardResponse set, the payout runs
	 * first and the card flag stays set until the next call. When nothing is pending and
	 * isStarting is false, the method does nothing.
	 */
	public void loadData() {
		
		// Stack trace entry 1 is this method and entry 2 is its caller, so the log names both.
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());


		// Runs before every branch, so key entry is cleared whichever request is served.
		clearKeyEntry();

                if (this.gettingEConduitEMV) {
                    debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " gettingEConduitEMV");
                    // The flag is cleared before the terminal calls, so a later call does not
                    // repeat the charge even if this one throws.
                    gettingEConduitEMV = false;
                    
                    if (this.askEConduitEMVGratuity) {
                        try {
                            // Element 0 of the reply replaces cardAmount and element 1 replaces
                            // tipAmount. A null or empty reply, or an exception, which is only
                            // logged, leaves both unchanged for the charge.
                            Vector eConduitData = connector.getEConduitTip(cardAmount,eConduitTerminal.terminalId, eConduitTerminal.apiKey, eConduitTerminal.apiPswd, suggestedEmvTipAmounts);
                            if (eConduitData != null && !eConduitData.isEmpty()) {
                                cardAmount = (Double)eConduitData.get(0);
                                tipAmount = (Double)eConduitData.get(1);
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(TorleNor_2.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    
                    processEConduitEMVTransaction(cardAmount, tipAmount);
                    return;
                }
                
                if (gettingTriPOSEMV) {
					debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " gettingTriPOSEMV");
					gettingTriPOSEMV = false;

					// The cast requires cardTenderScreenModule to be a
					// TriPOSEMVCardTenderScreenGP. Any other module type throws ClassCastException
					// here.
					String triPOSTerminal = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
					processTriPOSEMVTransaction(cardAmount, currentServiceFee, chargeType, askTriPOSEMVGratuity, suggestedEmvTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, netWorkId);
					return;
                }

				if (this.processingTriPOSAuthCompletion) {
					debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " processingTriPOSAuthCompletion");
					processingTriPOSAuthCompletion = false;

					String cardResponse = processTriPOSAuthCompletion(currentOrder, cardAmount, triPOSEMVGratuity, triPOSRefId);
					// The working screen closes before the reply is checked. Only a non-empty
					// reply reaches finishTriPOSAuthorizationCompletion.
					closeWorkingScreen();
					if (!cardResponse.isEmpty()) {
						Utility.getElement("Result", cardResponse);

						if (!cardResponse.isEmpty()) {
							finishTriPOSAuthorizationCompletion(cardResponse);
						}
					}
					return;
				}
				
                if (this.printCustomerReceipt) {
                    printCustomerReceipt = false;
                    // Fetches the full closed order from the server and rebuilds an Order from the
                    // XML before reprinting.
                    String detailOrderXml = getOrder(transactionNumber, true);
                    Order detailOrder = new Order(detailOrderXml, true);
                    reprintClosedOrder(detailOrder);
                    closeWorkingScreen();
                    return;                    
                }
                if (this.assigningDeliveryOrders) {
                    assigningDeliveryOrders = false;
                    
                    if (selectedDeliveryOrders != null && !selectedDeliveryOrders.isEmpty()) {
                        int len = selectedDeliveryOrders.size();
                        for (int i = 0; i < len; i++) {
                            Order thisOrder = (Order)selectedDeliveryOrders.get(i);
                            // The selected entries are used only for their order numbers. The full
                            // order is fetched again so that the saved copy carries every detail
                            // along with the new driver.
                            String detailOrderXml = getOrder(thisOrder.orderNumber, true);
                            Order detailOrder = new Order(detailOrderXml, true);
                            detailOrder.driver = selectedDeliveryDriver;
                            saveOrder(detailOrder);
                            if (this.printDeliveryOrders) {
                                // When printing, each order becomes the current order in turn, so
                                // the last printed order is the current order after the loop.
                                setCurrentOrder(detailOrder);
                                printCurrentOrder();
                            }
                        }
                        
                        selectedDeliveryOrders.clear();
                    }
                    closeWorkingScreen();
                    return;
                }
                if (this.takeCashDriverOrders) {
                    takeCashDriverOrders = false;
                    
                    if (selectedDeliveryOrders != null && !selectedDeliveryOrders.isEmpty()) {
                        // The primary cash code is looked up once. currentOrder is replaced by
                        // each selected order as it is tendered, so it ends as the last order in
                        // the list.
                        TenderCode primaryCashCode = getPrimaryCashCode();
                        int len = selectedDeliveryOrders.size();
                        for (int i = 0; i < len; i++) {
                            currentOrder = (Order)selectedDeliveryOrders.get(i);
                            addTender(primaryCashCode, currentOrder.total, false);
                        }
                        
                        selectedDeliveryOrders.clear();
                    }
                    closeWorkingScreen();
                    return;
                }

		if (addingTipTender) {
			addingTipTender = false;
			debugLogging("Adding Tip Tender");
			boolean addTip = true;
			// The original card tender that the tip attaches to, picked by its position in the
			// order's tenderings.
			Tender tender = (Tender) this.tipOrder.tenderings.get(this.tipTenderRecord);
			// Only a manual tip on a type "D" tender needs the card module's approval. A false
			// reply skips both new tenders and only returns.
			if (cardTenderScreenModule != null && isManualTip && tender.type.equalsIgnoreCase("D")) {
				addTip = cardTenderScreenModule.processCardManualTip(tipOrder, tipTenderRecord, tipAmount);
			}

			if (addTip) {
				// The tip tender has status "G", carries the original tender's code, origin and id
				// as masterId, and a reference prefixed "T-". For example, reference "1234"
				// becomes "T-1234", and an empty reference stays unset.
				Tender newTender = new Tender(tender.code, tipAmount);
				newTender.status = "G";
				newTender.user = currentUser.id;
				newTender.masterId = tender.id;
				if (currentManager != null) {
					newTender.managerId = currentManager.id;
				}
				if (tender.reference != null && tender.reference.length() > 0) {
					newTender.reference = "T-" + tender.reference;
				}
				Date now = new Date();
				newTender.created = now.getTime();
				newTender.origin = tender.origin;

				this.tipOrder.tenderings.add(newTender);

				// A matching negative tender on the primary cash code, with status "T", balances
				// the tip. A 5.00 tip adds +5.00 on the card code and -5.00 on cash.
				Tender newCashoutTender = new Tender(getPrimaryCashCode().code, tipAmount * -1);
				newCashoutTender.status = "T";
				newCashoutTender.user = currentUser.id;
				newCashoutTender.masterId = tender.id;
				if (currentManager != null) {
					newCashoutTender.managerId = currentManager.id;
				}
				this.pause(2);
				now = new Date();
				// Adding 1 to a time read after the pause makes the cash-out's created time
				// strictly later than the tip's, even if the clock has not moved.
				newCashoutTender.created = now.getTime() + 1;
				newCashoutTender.origin = tender.origin;

				this.tipOrder.tenderings.add(newCashoutTender);

				debugLogging("Tip Tender Added to Order");

				// keep the current order in step with the order that received
				// the tip
				if (currentOrder != null) {
					if (currentOrder.orderNumber == tipOrder.orderNumber) {
						currentOrder = tipOrder;
					}
				}

				if (tipUpdateNow) {
					String result = "";
					try {
						// After an exception, result stays empty and is still passed to
						// checkServerReturnStatus, which decides whether the sale is cleared.
						result = connector.updateOrder(tipOrder.toXml(), currentUser.id, currentUser.till);
						debugLogging("Immediate update of Tip Tender Order");
					} catch (Exception ex) {
						raiseException(ex);
					}

					closeWorkingScreen();

					if (checkServerReturnStatus(result, "Save")) {
						clearSale();
					}
				} else {
					closeWorkingScreen();
					tenderAdded(false);
				}
			}

			return;
		}

		if (voidingCardTender) {
			voidingCardTender = false;
			String response = "";
			// The origin tests come first, so EMV tenders of type "D" or "B" go to their own void
			// routines. The remaining "D" tenders, and "B" tenders whose origin contains "EMV", go
			// to the card module. Other "B", "M" and "E" tenders go to the debit module, "G" to
			// gift cards, and "T" and "U" to money cards.
			if ((voidCardTender.type.equalsIgnoreCase("D") || voidCardTender.type.equalsIgnoreCase("B"))
					&& voidCardTender.origin.equalsIgnoreCase("EConduitEMV")) {
				processEConduitEMVVoid();
			} else if ((voidCardTender.type.equalsIgnoreCase("D") || voidCardTender.type.equalsIgnoreCase("B"))
					&& voidCardTender.origin.equalsIgnoreCase("TriPOSEMV")) {
				processTriPOSEMVVoid();
			} else if (voidCardTender.type.equalsIgnoreCase("D")
					|| (voidCardTender.type.equalsIgnoreCase("B") && voidCardTender.origin.contains("EMV"))) {
				// Module voids need a current order with a tender list and a loaded module.
				// Otherwise no void is sent, but the display and manager steps below still run.
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					if (cardTenderScreenModule != null) {
						response = cardTenderScreenModule.processCardVoid(voidCardTender);
						cardTenderScreenModule.printPrintData(response);
						checkRemoveCardResponse(response);
					}
				}
			} else if (voidCardTender.type.equalsIgnoreCase("B") || voidCardTender.type.equalsIgnoreCase("M")
					|| voidCardTender.type.equalsIgnoreCase("E")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					if ((debitTenderScreenModule) != null) {
						response = debitTenderScreenModule.processCardVoid(voidCardTender);
						debitTenderScreenModule.printPrintData(response);
						checkRemoveCardResponse(response);
					}
				}

			} else if (voidCardTender.type.equalsIgnoreCase("G")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					response = processGiftCardVoid(voidCardTender);
					checkRemoveCardResponse(response);
				}
			} else if (voidCardTender.type.equalsIgnoreCase("T") || voidCardTender.type.equalsIgnoreCase("U")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					response = processMoneyCardVoid(voidCardTender);
					checkRemoveCardResponse(response);
				}
			}

			// Runs after every void branch, whichever processor was used or whether a void was
			// sent.
			CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
			customerDisplay.start();
			setCurrentManager(null);
			return;
		}

		// Scan for Servers on the network on port 10000 with 500 ms time out
		if (scanningServers) {
			scanningServers = false;
			int port = 10000;
			ServerScan serverScan = new ServerScan(this);
			// An empty address means no server answered within the timeout.
			String serverAddress = serverScan.locateServer(port, 500);
			closeWorkingScreen();
			ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
			if (!serverAddress.isEmpty()) {
				// found a server, set the address on the config screen and
				// allow user to request
				// the save the Server Configuration file with the new address
				configScreen.setServerAddress(serverAddress);
				configScreen.setServerMessage(getLiteral("Server Located, press Save & Close to accept"));
			} else {
				configScreen.setServerMessage(getLiteral("Server Port Not Found"));
			}

			configScreen.setServerAddressReset();
			configScreen.displayScreen();
			configScreen.dispose();
			// Initialization restarts whether or not a server was found and whatever the user
			// chose on the config screen.
			initialize(); // start again trying to locate the server
			return;
		}

		// Wait for Customer Terminal Response
		if (waitForCustomerTip) {
			waitForCustomerTip = false;
			String reply = customerTerminalConnector.getCustomerTipAmount();
			closeWorkingScreen();
			// This local tipAmount hides the field of the same name. Only the value parsed from
			// the terminal reply is added.
			Double tipAmount = Utility.getDoubleElement("TipAmount", reply);
			addCustomerTip(tipAmount);
			boolean getSignature = getCustomerSignature(savedPrintData);
			// tenderAdded runs here only when getCustomerSignature returns false.
			if (!getSignature) {
				tenderAdded(false);
			}
			return;
		}
		
		if (waitForCustomerSignature) {
			customerTerminalConnector.displayOrder(currentOrder);
			waitForCustomerSignature = false;
			String reply = customerTerminalConnector.getCustomerSignature();
			closeWorkingScreen();
			String signatureXml = Utility.getElement("Data", reply);
			addTenderSignature(signatureXml);
			return;
		}

		if (waitForReceiptOptions) {
			waitForReceiptOptions = false;
			String reply = customerTerminalConnector.getCustomerReceiptOptions();
			// Any reply status other than "OK" ends the wait without further action.
			working2.dispose();
			String status = Utility.getElement("Status", reply);
			if (!status.isEmpty() && status.equalsIgnoreCase("OK")) {
				getTerminalReceiptOptions(reply);
			}
			return;
		}

		if (!upgradingVersion.isEmpty()) {
			boolean upgraded = upgradeVersion();
			closeWorkingScreen();
			upgradeVersionResults(upgraded);
		}

		if (customerHistory != null) {
			if (customerHistoryModule != null) {
				if (customerHistoryModule.isLoaded()) {
					// Transactions are fetched only when a history module exists and is loaded.
					// They are then sorted with TransactionDateInvoicedCompare before display.
					ArrayList transactions = new ArrayList();
					// call server to get customer transactions
					String transactionsXml = (String) connector.getCustomerTransactions(customerHistory.code);
					Vector transactionsList = Utility.getElementList("Transaction", transactionsXml);
					int len = transactionsList.size();
					for (int i = 0; i < len; i++) {
						String transactionXml = (String) transactionsList.get(i);
						Transaction transaction = new Transaction(transactionXml);
						transactions.add(transaction);

					}
					Collections.sort(transactions, new TransactionDateInvoicedCompare());
					customerHistoryModule.setCustomer(customerHistory);
					customerHistoryModule.setTransactions(transactions);
					customerHistoryModule.displayScreen();
				}
			}
			customerHistory = null;
			closeWorkingScreen();
			return;
		}

		if (addingPayout) {
			// Taxes are recalculated first, so the cash tender covers the total including tax. The
			// server's returned order then replaces the current order.
			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - addingPayout" );
			TenderCode primaryCashCode = this.getPrimaryCashCode();
			String resultXml = (String) connector.processOtherTender(currentUser.id, currentUser.till, currentOrder.toXml(), primaryCashCode.code, currentOrder.total, "", new Date().getTime(), "");
			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String orderXml = Utility.getElement("Order", resultXml);
				updateCurrentOrder( new Order(orderXml, true), "LoadData - calc taxes - addingPayout, return from process other tender" );
				tenderAdded(false);
				closeWorkingScreen();

			} else {
				closeWorkingScreen();
				showMessageBox(this, "Error adding tender for Payout Item", "Tender Error", null);
			}
			// Cleared on success and on failure alike.
			addingPayout = false;
			return;
		}

		if (this.gettingCardResponse) {

			Date localTime = new Date();

			// The pre-tip part is the smaller of the order's preTipAmount and cardAmount. For
			// example, 3.00 against 20.00 gives 3.00, and 25.00 against 20.00 gives 20.00.
			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				// preTipAmount is positive only when cardAmount was already positive, so this zero
				// test can pass only if addPreTipTender has changed cardAmount. When it passes, no
				// card request is sent.
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			// The local clock time travels with the request, together with the user, till and
			// receipt printer name.
			String responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardTenderCode.code,
					currentUser.id, currentUser.till, cardAuthOnly, printerName, localTime.getTime());
			checkCardResponse("Credit", responseData, false);
			this.gettingCardResponse = false;

			return;
		}

		if (this.gettingILCardResponse) {

			Date localTime = new Date();

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = connector.processCardIL(cardData, cardAmount, chargeType, cardCvv, cardId,
					numberPayments, initialPayment, paymentAmount, currentOrder.toXml(), cardTenderCode.code,
					currentUser.id, currentUser.till, printerName, localTime.getTime());
			checkCardResponse("Credit", responseData, false);
			this.gettingILCardResponse = false;

			return;
		}

		if (this.gettingManualCardResponse) {

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = "";

			// The server classifies the entered card. A code containing UNKNOWN, EXPIRED, INVALID
			// or NOT_FOUND is passed on as the response itself, so checkCardResponse reports it
			// without a charge being sent.
			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);
			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {

				// check local max change
				TenderCode tenderCode = this.getTenderCode(cardType);
				// The max-change limit is checked only for real charges. Auth-only requests skip
				// it, and a failed check ends the request with a message before anything is sent.
				if (this.overMaxChange(tenderCode, cardAmount)) {
					if (!cardAuthOnly) {
						this.closeWorkingScreen();
						this.gettingManualCardResponse = false;

						String msgTitle = getLiteral("Tender Type Error");
						String msgText = getLiteral(
								"Tendering amount would exceed the maximum change allowed for this tender type.");
						this.showMessageBox(this, msgText, msgTitle, null);
						return;
					}
				}

				Date localTime = new Date();

				responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardType,
						currentUser.id, currentUser.till, cardAuthOnly, printerName, localTime.getTime());
			}
			checkCardResponse("Credit", responseData, false);
			this.gettingManualCardResponse = false;

			return;
		}

		if (this.gettingILManualCardResponse) {

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = "";

			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);
			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {

				// check local max change
				TenderCode tenderCode = this.getTenderCode(cardType);
				// Same max-change rule as the non-IL manual path, using the tender code looked up
				// from the server's card type.
				if (this.overMaxChange(tenderCode, cardAmount)) {
					if (!cardAuthOnly) {
						this.closeWorkingScreen();
						this.gettingILManualCardResponse = false;

						String msgTitle = getLiteral("Tender Type Error");
						String msgText = getLiteral(
								"Tendering amount would exceed the maximum change allowed for this tender type.");
						this.showMessageBox(this, msgText, msgTitle, null);
						return;
					}
				}

				Date localTime = new Date();

				responseData = connector.processCardIL(cardData, cardAmount, chargeType, cardCvv, cardId,
						numberPayments, initialPayment, paymentAmount, currentOrder.toXml(), cardType, currentUser.id,
						currentUser.till, printerName, localTime.getTime());
			}
			checkCardResponse("Credit", responseData, false);
			this.gettingILManualCardResponse = false;

			return;
		}

		if (this.gettingDebitCardResponse) {
			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			Date localTime = new Date();

			String responseData = connector.processDebitCard(cardKeyData, cardPinData, cardData, cardAmount,
					currentOrder.toXml(), cardTenderCode.code, currentUser.id, currentUser.till, cardIsDebit,
					printerName, localTime.getTime());
			checkCardResponse("Debit", responseData, false);
			this.gettingDebitCardResponse = false;

			// Only the debit path returns to the default screen after the response is checked.
			this.showDefaultScreen();
			return;
		}

		if (this.gettingRoomChargeResponse) {
			// An empty id is sent when no manager has approved the charge.
			String managerId = "";
			if (this.currentManager != null) {
				managerId = this.currentManager.id;
			}
			Date localTime = new Date();

			String responseData = connector.processRoomCharge(currentUser.id, currentUser.till, currentOrder.toXml(),
					cardTenderCode.code, cardAmount, roomChargeGuest, managerId, printerName, localTime.getTime());
			checkRoomChargeResponse(responseData);
			this.gettingRoomChargeResponse = false;

			return;
		}

		if (this.gettingCardPreAuth) {
			String responseData = "";

			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);

			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {
				Date localTime = new Date();
				responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardType,
						currentUser.id, currentUser.till, true, printerName, localTime.getTime());
			}

			// The third argument marks this as a pre-authorization check.
			boolean preAuthOK = checkCardResponse("Credit", responseData, true);

			// The sale is cancelled only when the pre-auth failed and the order still has no
			// tenders and no items. Every other outcome shows the prompt, where button 1 ("Save")
			// saves the order.
			if (!preAuthOK && currentOrder.tenderings.isEmpty() && currentOrder.lineItems.isEmpty()) {
				this.cancelSale(false);
			} else {
				String preAuthMsg = getLiteral("Please Save Order or Continue Adding Items");
				String preAuthtitle = getLiteral("1 Card Pre Authorization was Successful");
				String[] buttons = { getLiteral("Add Items"), getLiteral("Save") };
				int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
				if (ret == 1) {
					this.saveOrderSelection();
				}
			}
			this.gettingCardPreAuth = false;

			return;
		}

		if (this.addingPreAuthTender) {

			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - adding PreAuth Payout" );
			String managerId = "";
			if (this.currentManager != null) {
				managerId = this.currentManager.id;
			}

			String resultXml = (String) connector.processPreAuthCardTender(
					currentUser.id, currentUser.till, currentOrder.toXml(), preAuthTenderAmount,
					managerId, printerName, new Date().getTime());

			closeWorkingScreen();
			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String printData = Utility.getElement("PrintData", resultXml);
				String orderXml = Utility.getElement("Order", resultXml);
				updateCurrentOrder(new Order(orderXml, true), "LoadData - calc taxes - addingPayout, return from process preAuth tender");

				// With a terminal tip screen, the print data is saved and the tip request takes
				// over the rest of the flow. Otherwise card slips print only when no signature is
				// requested, and tenderAdded is skipped when hasTriPOSEMV is true.
				if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
					savedPrintData = printData;
					getCustomerTip();
				} else {
					boolean getSignature = getCustomerSignature(savedPrintData);
					if (!getSignature) {
						if (printData != null && !printData.isEmpty()) {
							printCardSlips(printData);
						}
						if ( !hasTriPOSEMV())
							tenderAdded(false);
					}
				}
			} else {
				String msgTitle = getLiteral("Tender Error");
				String msgText = getLiteral("Error adding tender for Pre Auth Payout");
				showMessageBox(this, msgText, msgTitle, null);
			}
			this.addingPreAuthTender = false;
			return;
		}

		if (this.gettingComoInfo) {
			this.gettingComoInfo = false;
			String comoResponse = "";
			try {
				comoResponse = (String) connector.getComoCustomer(currentOrder.customer.phone, currentOrder.customer.email);
			} catch (Exception ex) {
				// Any failure becomes an error Status, so the gift screen always receives a reply
				// to show.
				comoResponse = "<Status>Error Retriving Como Customer</Status>";
			}
			closeWorkingScreen();
			showComoSelectGiftsScreen(comoResponse);
			return;
		}

		if (this.redeeemingGiftItems) {
			this.redeeemingGiftItems = false;
			if (comoGiftItems != null && !comoGiftItems.isEmpty()) {
				int len = comoGiftItems.size();
				for (int i = 0; i < len; i++) {
					ComoLoyaltyItem giftItem = (ComoLoyaltyItem) comoGiftItems.get(i);
					// Each item is redeemed with its own asset and redeem codes, one call per
					// item.
					redeemComoGift(giftItem.assetCode, giftItem.redeemCode);
				}
			}
			closeWorkingScreen();
			comoGiftItems = null;
			return;
		}

		if (this.payWithComo) {
			this.payWithComo = false;
			String comoResponse = "";
			try {
				comoResponse = (String) connector.processPayWithComoBudget(currentOrder, payWithComoVerificationCode, payWithComoAmount);
			} catch (InterruptedException ex) {
				comoResponse = "<Status>Error Processing Como Pay With Budget</Status>";
			}
			closeWorkingScreen();
			sendComoPayWithBudget(comoResponse);
			return;
		}

        if (this.gettingComoBenefits) {
            String comoResponse = "";
            try {
                comoResponse = (String)connector.getComoCustomerBenefits(currentOrder);
            } catch (InterruptedException ex) {
                comoResponse = "<Status>Error Retrieving Como Customer</Status>";
            }
            closeWorkingScreen();
            if (comoResponse != null && !comoResponse.isEmpty()) {
                applyComoBenefits(comoResponse);
            }
            this.gettingComoBenefits = false;
            return;
        }
        
        if (this.registeringComoMember) {
            String comoResponse = "";
            // Without a phone, comoResponse stays empty, so the status handling below is skipped
            // after the error message.
            if (currentOrder.customer.phone != null && !currentOrder.customer.phone.isEmpty()) {
                try {
                    comoResponse = (String)connector.autoRegisterComoMember(currentOrder.customer.phone);
                } catch (InterruptedException ex) {
                    comoResponse = "<Status>Error Processing Como Auto Register Customer</Status>";
                }
            } else {
                closeWorkingScreen();
                String msgTitle = getLiteral("Error Registering Como Customer");
                String msgText = getLiteral("Customer must have a phone number defined before registering with Como");
                showMessageBox(this, msgText, msgTitle, null);
            }
            if (comoResponse != null  && ! comoResponse.isEmpty()) {
                String status = Utility.getElement("Status", comoResponse);
                // Only an "OK" status marks the customer as a loyalty member and saves the
                // customer.
                if (status.equalsIgnoreCase("OK")) {
                    Customer comoCustomer = this.currentOrder.customer;
                    comoCustomer.isComoCustomer = true;
                    updateCustomer(comoCustomer);
                    this.closeWorkingScreen();
                    showMessageBox(this, status, getLiteral("Customer Successfully Registered with Como"), null);
                } else {
                    this.closeWorkingScreen();
                    showMessageBox(this, status, getLiteral("Error Registering Customer with Como"), null);
                }
            }
            this.closeWorkingScreen();
            this.registeringComoMember = false;
            return;
        }

		// still starting - this method gets called when program is waiting to
		// finish initialization of the program
		// and continue through the startup routine
		if (!isStarting) {
			return;
		}
		// Cleared before startup work begins, so a later call cannot run startup twice.
		isStarting = false;

		// get the Server connection
		serverConnection = new ServerConnection(configXml);
		// Every server call below goes through this connector, so it must exist before the ping.
		connector = new POSSocketConnector(this, serverConnection, six);

		System.out.println("TorleNor Ping AccuServer ...");

		if (!pingServer()) {
			closeWorkingScreen();
			// On a failed ping, Yes opens the server configuration screen. From there the user can
			// ask for a network scan or just retry initialization, while No aborts the program.
			int ret = JOptionPane.showConfirmDialog(this, "Communication with the Server Failed." + "\n\n"
					+ "Make sure the Server is running and the Server Port and Host address are correct." + "\n\n"
					+ "Would you like to edit the TorleNor Server Configuration file?" + "\n\n",
					"Server Communication", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
				configScreen.setServerAddressReset();
				configScreen.displayScreen();
				configScreen.dispose();
				if (configScreen.getScanServers()) {
					// user asked to scan for Servers
					scanningServers = true;
					// The scan runs on the worker and returns through loadData with
					// scanningServers set. This call exits and leaves the working screen waiting
					// for it.
					LoadDataWorker worker = new LoadDataWorker();
					worker.setCaller(this);
					worker.start();
					working.setHtmlFilename("WorkingServerScan");
					working.resetCancelTimeout();
					working.programCanceled = false;
					working.setVisible(true); // show message and wait for Server
												// scan to run
												// which will return via the
												// application
												// loadData method
					// If the user asks to cancel or it takes too long to
					// connect then quit the program
					if (working.programCanceled) {
						working.dispose();
						this.abort();
					}
					return; // exit loadData and wait for the scan to return
				}
				// no scan requested, just start trying to
				// connect to the server again
				this.initialize();
				return;
			} else {
				this.abort();
			}
		} else {
			socketConnection = true;
		}

		getLogo();

		// company setup and country code
		String companySetupXml = (String) connector.getCompanySetup();
		companySetup = new CompanySetupInfo(companySetupXml);
		// A missing or empty company country falls back to "US".
		if (companySetup.country != null && !companySetup.country.isEmpty()) {
			countryCode = companySetup.country;
		} else {
			countryCode = "US";
		}

                posTaxCode = companySetup.salesTaxCode;

		String companyXml = (String) connector.getCompanyInfo();
		thisCompany = new Company(companyXml);

		// The license reply nests Status inside Message. Only "Invalid", in any case, turns off
		// hasAccuShift, so an empty status keeps it on.
		String accuShiftXml = (String) connector.getLicenseFor("AccuSHIFT");
		String msgXml = Utility.getElement("Message", accuShiftXml);
		String statusXml = Utility.getElement("Status", msgXml);

		if (statusXml.equalsIgnoreCase("Invalid")) {

			hasAccuShift = false;
		}

		// load the Tenders Choices and Tender Codes
		choicesList = getChoicesListDirect();

		loadTenderCodesDirect();

		compReasonsList = getCompReasons();
		debugLogging = serverConnection.debug;

		// get card setup info
		String cardSetupXml = (String) connector.getCardsSetup();
		if (cardSetupXml != null && !cardSetupXml.isEmpty()) {
			cardsSetup = new CardsSetup(cardSetupXml);
		}

		// Load Tax Codes
		String taxCodesXml = (String) connector.getTaxCodes();
		// Each TaxCode element becomes one TaxCode object, appended in the server's order.
		Vector taxCodesListXml = Utility.getElementList("TaxCode", taxCodesXml);
		int taxLen = taxCodesListXml.size();
		for (int i = 0; i < taxLen; i++) {
			String taxCodeXml = (String) taxCodesListXml.get(i);
			TaxCode taxCode = new TaxCode(taxCodeXml);
			this.taxCodeList.add(taxCode);

		}

		// Load Station Config Data
		stationConfigXml = this.getClientConfig(serverConnection.stationName);
		// Station settings exist only when the station configuration comes back non-null. The
		// object built from the Data element replaces the empty one.
		if (stationConfigXml != null) {
			String settingsXml = Utility.getElement("Data", stationConfigXml);
			stationSettings = new StationSettings();
			stationSettings = stationSettings.getStationSettings(settingsXml);
		}

		// get the client configuration from the server
		String clientConfigXml = getClientConfig(this.serverConnection);

		// a missing client configuration file is reported and the user may
		// edit the Server Configuration file
		String fileStatus = Utility.getElement("Status", clientConfigXml);
		// An empty status counts as not found too. The dialog always names the client file and
		// adds the station file line only when a station name is set.
		if (fileStatus.isEmpty() || fileStatus.contains("Not Found")) {
			// Configuration File not found
			String msg1 = "";
			String msg3 = "";
			closeWorkingScreen();
			if (!this.serverConnection.stationName.isEmpty()) {
				msg1 = "One or both of the following Configuration files not found on the server:";
				msg3 = "Station Configuration file - " + this.serverConnection.stationName + ".cfg";
			} else {
				msg1 = "The following Configuration file was not found on the server:";
			}
			String msg2 = "Client Configuration file - " + this.serverConnection.clientName + ".cfg";

			String msg4 = "Would you like to edit the TorleNor Server Configuration file?";
			int ret = JOptionPane.showConfirmDialog(this,
					msg1 + "\n" + msg2 + "\n" + msg3 + "\n\n" + "\n" + msg4 + "\n\n", "Server Communication",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
				configScreen.displayScreen();
				configScreen.dispose();
				this.initialize();
			} else {
				this.abort();
			}
			return;
		}
		System.out.println("Load Literals Table ...");
		// The whole literal table is loaded before modules start, so the modules can look up their
		// text.
		getLiterals(connector); // first get the whole literal table - versus
								// one at a time in the modules

		Vector parameters = new Vector();

		// get all the modules with their parameters
		Vector modules = Utility.getElementList("Module", clientConfigXml, parameters);

		// first find the graphics providers as these will set the
		// look and feel of the components started afterwards

		String moduleName = "";

		// first look for Graphics Providers to initialize
		int len = modules.size();
		// First pass: graphics providers, then the delivery order and message box views, all
		// created before the rest. Matching uses String.contains, so any class name holding these
		// substrings is treated the same way.
		for (int i = 0; i < len; i++) {
			moduleName = (String) modules.get(i);
			if (moduleName.contains("ZalroRa.GraphicsProvider")) {
				try {
					System.out.println("Starting " + moduleName);
					// Modules are loaded by name through the system class loader, so each must be
					// on the application classpath.
					ClassLoader loader = ClassLoader.getSystemClassLoader();
					Class c = loader.loadClass(moduleName);
					// If several providers are listed, each replaces the last, and the last one
					// listed stays as graphicsProvider.
					graphicsProvider = (GraphicsProviderBase) c.newInstance();
					Hashtable theseParameters = (Hashtable) parameters.get(i);
					graphicsProvider.initialize(this, theseParameters);
				} catch (Exception e) {
					// we will continue loading the client with standard swing
					// interface if the provider modules
					// fails.
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}

			// these modules are started before all the others
			if (moduleName.contains("ZalroRa.SelectDriverOrdersViewGP")
					|| moduleName.contains("ZalroRa.AssignDeliveryOrdersViewGP")
					|| moduleName.contains("ZalroRa.POSMessageBoxGP")) {
				try {
					System.out.println("Starting " + moduleName);
					ClassLoader loader = ClassLoader.getSystemClassLoader();
					Class c = loader.loadClass(moduleName);
					TorleNorObject o = null;
					if (c == null) {
						System.out.println("cls not found");
					} else {
						o = (TorleNorObject) c.newInstance();
						Hashtable theseParameters = (Hashtable) parameters.get(i);
						o.initialize(this, theseParameters);
					}
					if (o == null) {
						System.out.println("no object");
					}
				} catch (Exception e) {
					// A failing module is logged and raised, and the loop goes on, so one bad
					// entry does not stop the others from loading.
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}
		}

		// start all the remaining modules
		moduleName = "";
		for (int i = 0; i < len; i++) {
			String moduleXml = (String) modules.get(i);
			// Second pass: every module not started in the first pass, tested with the same four
			// substrings so that none starts twice.
			if (!moduleXml.contains("ZalroRa.GraphicsProvider")
					&& !moduleXml.contains("ZalroRa.SelectDriverOrdersViewGP")
					&& !moduleXml.contains("ZalroRa.AssignDeliveryOrdersViewGP")
					&& !moduleXml.contains("ZalroRa.POSMessageBoxGP")) {
				moduleName = moduleXml;
				System.out.println("Starting " + moduleXml);
				ClassLoader loader = ClassLoader.getSystemClassLoader();
				try {
					Class c = loader.loadClass(moduleXml);
					TorleNorObject o = null;
					if (c == null) {
						System.out.println("cls not found");
					} else {
						o = (TorleNorObject) c.newInstance();
						Hashtable theseParameters = (Hashtable) parameters.get(i);
						o.initialize(this, theseParameters);
					}
					if (o == null) {
						System.out.println("no object");
					}
				} catch (Exception e) {
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}
		}

		// finish processing GraphicsProvider
		if (graphicsProvider != null && mainPanel != null) {
			// The background colour comes from the provider only when both a provider and the main
			// panel exist.
			mainPanel.setBackground(getBackgroundColor("POSBackground"));
		}

		System.out.println("Load System Settings Parameters ...");

		Hashtable settings = new Hashtable();
		Utility.getElement("Settings", clientConfigXml, settings);
		// Settings override defaults only when present. For example, FileSegmentSize "32768" gives
		// 32768, "abc" falls back to 65536, and unparseable TaxCalcDelay text gives 500.
		if (!settings.isEmpty()) {
			String taxCode = (String) settings.get("TaxCode");
			if (taxCode != null && !taxCode.isEmpty()) {
				posTaxCode = taxCode;
			}

			String noAutoGratuity = (String) settings.get("NoAutoGratuity");
			if (noAutoGratuity != null && noAutoGratuity.equalsIgnoreCase("TRUE")) {
				this.autoGratuity = false;
			}

			String segmentSize = (String) settings.get("FileSegmentSize");
			if (segmentSize != null && !segmentSize.isEmpty()) {
				try {
					fileSegmentSize = Integer.valueOf(segmentSize);
				} catch (Exception ex) {
					fileSegmentSize = 64 * 1024;
				}
			}
			String taxCalcText = (String) settings.get("TaxCalcDelay");
			if (taxCalcText != null && !taxCalcText.isEmpty()) {
				try {
					taxCalcDelay = Integer.parseInt(taxCalcText);
				} catch (Exception ex) {
					taxCalcDelay = 500;
				}
			}
		}

		// initialize the printer
		System.out.println("Load Printer Setup ...");
		Hashtable printerParams = new Hashtable();
		// The Printer element's text becomes printerName, and its attributes fill printerParams
		// for the lookups below.
		printerName = Utility.getElement("Printer", clientConfigXml, printerParams);
		printerDriver = (String) printerParams.get("Driver");
		String printerPortable = (String) printerParams.get("Portable");
		String printerCashDrawer = (String) printerParams.get("CashDrawer");
		String drawer1Codes = (String) printerParams.get("Drawer1Codes");
		String drawer2Codes = (String) printerParams.get("Drawer2Codes");
		String magReaderText = (String) printerParams.get("MagCardReader");
		String codePage = (String) printerParams.get("CodePage");
		// Missing values fall back to code page "0" and one copy. ReceiptCopies falls back to
		// Copies, and paper width to "220".
		if (codePage == null) {
			codePage = "0";
		}
		String copies = (String) printerParams.get("Copies");
		if (copies == null) {
			copies = "1";
		}
		String receiptCopiesText = (String) printerParams.get("ReceiptCopies");
		if (receiptCopiesText == null) {
			receiptCopiesText = copies;
		}

		String signatureCopiesText = (String) printerParams.get("SignatureCopies");
		if (signatureCopiesText == null) {
			signatureCopiesText = "2";
		}

		String accountSignatureCopiesText = (String) printerParams.get("AccountSignatureCopies");
		if (accountSignatureCopiesText == null) {
			accountSignatureCopiesText = "2";
		}

		String paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
               
		// Integer.parseInt throws NumberFormatException on non-numeric text, which ends startup at
		// this step.
		receiptCopies = Integer.parseInt(receiptCopiesText);
		signatureCopies = Integer.parseInt(signatureCopiesText);
		accountSignatureCopies = Integer.parseInt(accountSignatureCopiesText);
		String receiptPrintPrompt = (String) printerParams.get("ReceiptPrintPrompt");
		boolean hasReader = Boolean.parseBoolean(magReaderText);
		Boolean.parseBoolean(printerPortable);
		hasCashDrawer = Boolean.parseBoolean(printerCashDrawer);

		// Defaults to true, so the logo is printed only when NoLogoPrint is exactly "False", in
		// any case.
		boolean noLogoPrint = true;
		String printLogo = (String) printerParams.get("NoLogoPrint");
		if (printLogo != null) {
			if (printLogo.equalsIgnoreCase("False")) {
				noLogoPrint = false;
			}
		}

		// These receipt layout flags stay false unless their attributes are present and non-empty.
		boolean removeFoodService = false;
		String removeFoodServiceText = (String) printerParams.get("RemoveFoodService");
		if (removeFoodServiceText != null && !removeFoodServiceText.isEmpty()) {
			removeFoodService = Boolean.parseBoolean(removeFoodServiceText);
		}
		boolean removeCallNumber = false;
		String removeCallNumberText = (String) printerParams.get("RemoveCallNumber");
		if (removeCallNumberText != null && !removeCallNumberText.isEmpty()) {
			removeCallNumber = Boolean.parseBoolean(removeCallNumberText);
		}

		boolean removeOriginalPrice = false;
		String removeOriginalPriceText = (String) printerParams.get("RemoveOriginalPrice");
		if (removeOriginalPriceText != null && !removeOriginalPriceText.isEmpty()) {
			removeOriginalPrice = Boolean.parseBoolean(removeOriginalPriceText);
		}
		
		boolean printTare = false;
		String printTareText = (String) printerParams.get("PrintTare");
		if (printTareText != null && !printTareText.isEmpty()) {
			printTare = Boolean.parseBoolean(printTareText);
		}

                summarizeReceiptText = (String) printerParams.get("SummarizeReceiptText");
                
		if (printerDriver != null) {

			if (printerDriver.length() > 0) {
				printerLocal = true;
				orderPrinter = new StarOrderPrinter(this, printerDriver);
				orderPrinter.hasCashDrawer = hasCashDrawer;
				// Byte.parseByte accepts only -128 to 127, so a larger code page number throws
				// here.
				orderPrinter.codePage = Byte.parseByte(codePage);
				orderPrinter.receiptCopies = receiptCopies;
				orderPrinter.signatureCopies = signatureCopies;
				orderPrinter.accountSignatureCopies = accountSignatureCopies;
				orderPrinter.receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
				orderPrinter.paperWidth = Integer.valueOf(paperWidth);
				orderPrinter.noLogoPrint = noLogoPrint;
				orderPrinter.removeFoodService = removeFoodService;
				orderPrinter.removeCallNumber = removeCallNumber;
				orderPrinter.removeOriginalPrice = removeOriginalPrice;
				orderPrinter.printTare = printTare;

				// With a reader on the printer, the printer object also serves as magCardReader.
				if (hasReader) {
					orderPrinter.hasMagStripe = true;
					magCardReader = orderPrinter;
				}
				if (hasCashDrawer) {
					orderPrinter.drawer1Codes = drawer1Codes;
					orderPrinter.drawer2Codes = drawer2Codes;
				}
			}
		}

		// Secondary Receipt Printer
		Hashtable secondaryPrinterParams = new Hashtable();
		secondaryPrinterName = Utility.getElement("SecondaryPrinter", clientConfigXml, secondaryPrinterParams);
		secondaryPrinterPort = (String) secondaryPrinterParams.get("Port");
		String secondaryPrinterPortable = (String) secondaryPrinterParams.get("Portable");
		String secondaryPrinterCashDrawer = (String) secondaryPrinterParams.get("CashDrawer");
		String secondaryCodePage = (String) secondaryPrinterParams.get("CodePage");
		if (secondaryCodePage == null) {
			secondaryCodePage = "0";
		}
		String secondaryCopies = (String) secondaryPrinterParams.get("Copies");
		if (secondaryCopies == null) {
			secondaryCopies = "1";
		}
               
                // The secondary printer's width comes from the main Printer element's PaperWidth,
                // defaulting to "220".
                paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
                
		// Parsed even when no secondary printer is created, in which case the value is not used.
		boolean secondaryHasCashDrawer = Boolean.parseBoolean(secondaryPrinterCashDrawer);
		if (secondaryPrinterPort != null) {
			if (secondaryPrinterPort.length() > 0) {
				secondaryPrinterLocal = true;
				secondaryPrinter = new StarOrderPrinter(this, secondaryPrinterPort);
				secondaryPrinter.hasCashDrawer = secondaryHasCashDrawer;
				secondaryPrinter.codePage = Byte.parseByte(secondaryCodePage);
				secondaryPrinter.receiptCopies = Integer.parseInt(secondaryCopies);
				secondaryPrinter.paperWidth = Integer.valueOf(paperWidth);
			}
		}

		// Shift Report Printer
		Hashtable shiftPrinterParams = new Hashtable();
		shiftPrinterName = Utility.getElement("ShiftPrinter", clientConfigXml, shiftPrinterParams);
		shiftPrinterDriver = (String) shiftPrinterParams.get("Driver");
		String shiftCodePage = (String) shiftPrinterParams.get("CodePage");
		if (shiftCodePage == null) {
			shiftCodePage = "0";
		}

		// The shift printer's width is also read from the main Printer element's attributes.
		paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
                
		// The local flag is reused. For the shift printer it is true only when its own
		// RemoveFoodService is "true", in any case.
		removeFoodService = false;
		String foodServiceParm = (String) shiftPrinterParams.get("RemoveFoodService");
		if (foodServiceParm != null && foodServiceParm.equalsIgnoreCase("true")) {
			removeFoodService = true;
		}

		if (shiftPrinterDriver != null) {
			if (shiftPrinterDriver.length() > 0) {
				shiftPrinterLocal = true;
				shiftPrinter = new StarShiftPrinter(this, shiftPrinterDriver, removeFoodService);
				shiftPrinter.codePage = Byte.parseByte(shiftCodePage);
				shiftPrinter.paperWidth = Integer.valueOf(paperWidth);
			}
		}

		// The version shown in the window title comes from getVersion.
		String title = "TorleNor - Version " + getVersion()
				+ ", Copyright 2019 by TorleNor Point Of Sale, et al, All rights reserved";
		this.setTitle(title);

		// Add NTEP certification to the title only when a scale module is loaded
		if (scaleModule != null) {
			String ntepText = "NTEP CC: 15-039";

			// %100s pads the certification text with leading spaces to 100 characters, pushing it
			// to the right end of the title.
			String ntepTitle = String.format("%s %100s", title, ntepText);
			this.setTitle(ntepTitle);
		}

		// Vector.contains uses equals, so from here on a module must be listed with exactly this
		// class name, unlike the substring tests used when loading.
		if (modules.contains("ZalroRa.MainFrameView")) {
			System.out.println("Display Main Frame ...");
			doMainDisplay(); // start the main frame that contains the panel for
								// the
								// order bar and other modules when they display
		}

		if (modules.contains("ZalroRa.FoodServiceMenusView")
				|| modules.contains("ZalroRa.FoodServiceMenusViewGP")
				|| modules.contains("ZalroRa.RetailButtonsView")) {
			System.out.println("Display Menu ...");
			// displaying the menu or retail buttons
			if (modules.contains("ZalroRa.TablesView") || modules.contains("ZalroRa.TablesViewGP")) {
				this.doMenuDisplay(true); // bring up the menu before the tables
											// view
			} else {
				this.doMenuDisplay(false);
			}
		}

		if (modules.contains("ZalroRa.DisplayTotalView")
				|| modules.contains("ZalroRa.DisplayTotalViewIL")
				|| modules.contains("ZalroRa.DisplayTotalViewGP")) {
			System.out.println("Display Total View ...");
			doTotalViewDisplay();
		}

		if (modules.contains("ZalroRa.DisplayOrderView")
				|| modules.contains("ZalroRa.DisplayOrderViewIL")
				|| modules.contains("ZalroRa.DisplayOrderViewUK")
				|| modules.contains("ZalroRa.DisplayOrderViewGP")) {
			System.out.println("Display Order View ...");
			doOrderViewDisplay();
		}

		if (modules.contains("ZalroRa.TabBar")) {
			System.out.println("Display TabBar ...");
			doTabBarDisplay();
		}

		if (modules.contains("ZalroRa.CanadianChangeRounder")) {
			System.out.println("Canadian Change Rounder ...");
			CanadianChangeRounder rounder = new CanadianChangeRounder();
			changeRounder = (ChangeRounder) rounder; // polymorphic
		}

		// Checked after the Canadian rounder, so this rounder replaces it if both are listed.
		if (modules.contains("ZalroRa.ILChangeRounder")) {
			System.out.println("IL Change Rounder ...");
			ILChangeRounder rounder = new ILChangeRounder();
			changeRounder = (ChangeRounder) rounder; // polymorphic
		}

		// Each listed login module starts its login step, and the two logo variants use the same
		// doLogin call.
		if (modules.contains("ZalroRa.LoginSelectTillScreen")) {
			System.out.println("User Login Select Till ...");
			doSelectShift();
		}

		if (modules.contains("ZalroRa.LoginScreen")
				|| modules.contains("ZalroRa.LoginScreenGP")) {
			System.out.println("User Login ...");
			doLogin();
		}

		if (modules.contains("ZalroRa.LoginScreenWithLogo")
				|| modules.contains("ZalroRa.LoginScreenWithLogoGP")) {
			System.out.println("User Login With Logo ...");
			doLogin();
		}

		// the order id screen becomes the save screen unless one is already set
		if (modules.contains("ZalroRa.EditOrderIdScreen") || modules.contains("ZalroRa.EditOrderIdScreenGP")) {
			// The order id screen becomes the save screen if none is set yet, and otherwise the
			// alternate.
			doEditOrderIdLoad();
			if (saveScreen == null) {
				saveScreen = editOrderIdModule;
			} else {
				alternateSaveScreen = editOrderIdModule;
			}
		}

		if (modules.contains("ZalroRa.TablesView") || modules.contains("ZalroRa.TablesViewGP"))
		{
			// The tables view always becomes the save screen and moves any earlier one to the
			// alternate. With both modules listed, tables saves and the order id screen is the
			// alternate.
			doTablesViewLoad();
			if (saveScreen != null) {
				alternateSaveScreen = saveScreen;
				saveScreen = tablesViewModule;
			} else {
				saveScreen = tablesViewModule;
			}
		}

		if (modules.contains("ZalroRa.QuickBar") || modules.contains("ZalroRa.QuickBarGP")) {
			System.out.println("QuickBar ...");
			// The quick bar gets an empty output only when it exists and is loaded.
			if (quickBarModule != null) {
				if (quickBarModule.isLoaded()) {
					quickBarModule.output("");
				}
			}
		}

		if (modules.contains("ZalroRa.NumberPadView")) {
			System.out.println("NumberPadView ...");
			if (numberPadViewModule != null) {
				if (numberPadViewModule.isLoaded()) {
					numberPadViewModule.output("");
				}
			}
		}

		if (modules.contains("ZalroRa.ScanLineView")) {
			System.out.println("ScanLineView ...");
		}

		if (modules.contains("ZalroRa.DisplayRetailOrderView")) {
			System.out.println("Display Retail Order View ...");
			doOrderViewDisplay();
		}

		if (modules.contains("ObraFen.CustomerTerminalSocketConnector")) {
			// The connector module was listed but no terminal connection exists, so the user is
			// told that the customer terminal is not ready.
			if (customerTerminalConnector == null) {
				showCustomerTerminalNotReady();
			}
		}

		String setupXml = connector.getPricingSetup();
		pricingSetup = new PricingSetup(setupXml);

		// The working screen closes and the default screen shows before the card license check, so
		// that check runs with the main screen already visible.
		this.closeWorkingScreen();
		showDefaultScreen();

		String blockCardXml = (String) connector.getLicenseFor("ProcessCreditCard");
		String messageXml = Utility.getElement("Message", blockCardXml);
		String status = Utility.getElement("Status", messageXml);
		// Cards are blocked when the license status is non-empty and not "Good". A null or empty
		// status leaves card tenders allowed.
		if (status != null) {
			if (!status.isEmpty() && ! status.equalsIgnoreCase("Good")) {
				blockCards = true;
			}
		}

	}
	
}
