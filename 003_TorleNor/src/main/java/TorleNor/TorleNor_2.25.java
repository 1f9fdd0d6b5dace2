/*
 * Handles card and other payments for the current order in a Swing frame: stored-value card sales,
 * voids and balance checks, card pre-authorizations and pre-auth tenders, reopening orders, EMV
 * receipt lines, check tenders and flex-group lookups. The show methods run guard checks and then
 * hand off to a pluggable screen module or start a thread. The process methods call
 * resetLastAction and then send the order XML with the user id and till to the server through
 * connector. The methods share state through currentOrder, currentUser, the screen-module fields
 * and the card fields. The pre-auth methods set those card fields before starting a
 * LoadDataWorker.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.CheckInformationScreenBase;
import DorvaRen.EditGuestCountScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.PayoutScreenBase;
import DorvaRen.TenderScreenBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;

import AccuServerBase.Utility;

import POSDataObjects.CardsSetup;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.FlexGroupDetail;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
	/**
	 * Every server request in these methods goes through this connector, and none of them checks
	 * it for null, so it must be set before any process method is called.
	 */
	POSSocketConnector connector = null;
	CashTenderScreenBase cashTenderScreenModule = null;
	CardTenderScreenBase cardTenderScreenModule = null;
	TenderScreenBase tenderScreenModule = null;
	PayoutScreenBase payoutScreenModule = null;
	/**
	 * The two stored-value card modules are set separately, and hasMoneyCardScreens is true only
	 * when both are set and loaded.
	 */
	CardTenderScreenBase moneyCardTenderScreenModule = null;
	CardTenderScreenBase moneyCardBalanceScreenModule = null;
	CheckInformationScreenBase checkInformationScreenModule = null;
	EditGuestCountScreenBase editGuestCountModule = null;
	String printerName = "";
	WorkingScreen working = null;
	User currentUser = null;
	private Order currentOrder = null;
	int nextLineNumber = 1;
	User currentManager = null;
	String currentShift = "";
	boolean debugLogging = false;
	/**
	 * processCardPreAuth sets this to true just before it starts the worker.
	 */
	boolean gettingCardPreAuth = false;
	/**
	 * processPreAuthCardTender sets this to true, and on the hasTriPOSEMV path clears it after the
	 * server reply has been handled.
	 */
	boolean addingPreAuthTender = false;
	/**
	 * askUsePreAuthorization fills token, cardLogo, expiryMonth, expiryYear and netWorkId from the
	 * customer's stored card data before it asks whether to use the card on file.
	 */
	String token = "";
	String cardLogo = "";
	String expiryMonth = "";
	String expiryYear = "";
	String netWorkId = "";
	/**
	 * processCardPreAuth stores cardData, cardAmount and cardAuthOnly just before it starts the
	 * worker.
	 */
	String cardData = "";
	double cardAmount = 0.0;
	boolean cardAuthOnly = false;
	double preAuthTenderAmount = 0.0;
	TenderCode tenbisCardTender = null;
	TenderCode cibusCardTender = null;
	String emailAddress = "";
	CustomerTerminalSocketConnector customerTerminalConnector = null;
	/**
	 * Holds the server's print data while the tips screen is shown, so the slip is not printed
	 * right away.
	 */
	String savedPrintData = "";
	/**
	 * emvPrintLines uses this to pick the receipt format: "UK" splits on semicolons, "IL" passes
	 * the data to the card screen, and any other value reads numbered Line elements.
	 */
	String countryCode = "US";
	/**
	 * Starts as true, and cardTenderAvailable refuses card tenders while it is false.
	 */
	boolean emvInitializeCompleted = true;
	boolean blockCards = false;
	CardsSetup cardsSetup = null;
	/**
	 * reopenOrder sets this to true once the server accepts the reopen.
	 */
	boolean isOrderReopened = false;
	CompanySetupInfo companySetup = null;
	private JPanel cashTenderPanel;

	/**
	 * Shows the tender screen for the remaining balance of the current order on
	 * its own thread.
	 */
	public class RequestOtherTenderScreen extends Thread {
		public void run() {
			// Pays off what is still owed. For example, a total of 50.00 with 20.00 already
			// tendered opens the screen for 30.00.
			double balance = currentOrder.total - getTenderTotal();

			showTenderScreen(balance);
		}
	}

	public void setMoneyCardTenderScreenModule(CardTenderScreenBase object) {
		moneyCardTenderScreenModule = object;
	}

	public void setMoneyCardBalanceScreenModule(CardTenderScreenBase object) {
		moneyCardBalanceScreenModule = object;
	}

	/**
	 * The stored-value card screens need both the tender module and the balance module to be
	 * loaded.
	 */
	public boolean hasMoneyCardScreens() {
		if (moneyCardTenderScreenModule != null
				&& moneyCardTenderScreenModule.isLoaded()
				&& moneyCardBalanceScreenModule != null
				&& moneyCardBalanceScreenModule.isLoaded()) {
			return true;
		}
		return false;
	}

	public TenderCode getTenbisCardTender() {
		return tenbisCardTender;
	}

	public void showMoneyCardTenderScreen(String cardNumber, TenderCode tenderCode) {
		// The guards run in a fixed order (clock-in, open sales, an order exists, cards allowed),
		// and the first one that fails ends the call.
		if (!checkClockInStatus(1L)) {
			return;
		}
		if (!checkOpenSalesOnly()) {
			return;
		}
		if (currentOrder == null) {
			String paymentMsg = getLiteral("You must load or start an order before you can apply payments.");
			String paymentTitle = getLiteral("Payments");
			showMessageBox(null, paymentMsg, paymentTitle, null);
			return;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}
		// The screen is shown on its own thread, so this method returns straight away.
		RequestMoneyCardTenderScreen moneyCardTenderScreen = new RequestMoneyCardTenderScreen(cardNumber, tenderCode);
		moneyCardTenderScreen.start();
	}

	public void showMoneyCardBalanceScreen(String cardNumber, TenderCode tenderCode) {
		if (!checkClockInStatus(1L)) {
			return;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}
		// When the balance module is missing or not loaded, nothing is shown and no message
		// appears.
		if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule.isLoaded()) {
			String tenderCodeXml = "";
			if (tenderCode != null) {
				tenderCodeXml = tenderCode.toXml();
			}
			// Builds the request for the balance screen. This local cardData hides the field of
			// the same name, so the field is left unchanged.
			String cardData = "<CardNumber>" + cardNumber + "</CardNumber>" + "<Action>Balance</Action>" + tenderCodeXml;
			moneyCardBalanceScreenModule.showScreen(cardData);
		}
	}

	public String processMoneyCard(final String cardNumber, final double amount, final TenderCode tenderCode) {
		// Uses company code 0 for callers that do not give one.
		return processMoneyCard(cardNumber, amount, tenderCode, 0);
	}

	public String processMoneyCard(final String cardNumber, final double amount, final TenderCode tenderCode,
			final int companyCode) {
		String response = "";

		resetLastAction();
		if (currentOrder != null) {
			if (currentUser != null) {
				double preTipAmount = 0;
				// Takes the smaller of the order's pre-tip and the payment as the pre-tip tender.
				// For example, a pre-tip of 5.00 with a card amount of 20.00 adds a 5.00 pre-tip
				// tender, and the full 20.00 is still sent to the server.
				if (currentOrder.preTipAmount > 0) {
					if (currentOrder.preTipAmount < amount) {
						preTipAmount = currentOrder.preTipAmount;
					} else {
						preTipAmount = amount;
					}
				}
				if (preTipAmount > 0) {
					addPreTipTender(preTipAmount, tenderCode.code);
					if (amount == 0) {
						tenderAdded(false);
						return "<Status>OK</Status>";
					}
				}

				// tenderCode must not be null here. When there is no current order or user, the
				// method returns an empty response and does not call the server.
				response = connector.processMoneyCard(cardNumber, amount, currentOrder.toXml(), tenderCode.code,
						currentUser.id, currentUser.till, companyCode);
			}
		}
		return response;
	}

	public String processMoneyCardVoid(Tender tender) {
		if (currentOrder == null) {
			return "";
		}
		if (!checkOpenSalesOnly()) {
			return "";
		}

		resetLastAction();

		// Voids the sale with the card number, reference and amount stored on the original tender.
		// currentUser must be set.
		String response = connector.processMoneyCardVoid(tender.cardNumber, tender.reference, tender.amount,
				currentOrder.toXml(), tender.code, currentUser.id, currentUser.till);
		return response;
	}

	/**
	 * Needs no current order; only the card number and tender code are sent. tenderCode must not
	 * be null.
	 */
	public String processMoneyCardBalance(final String cardNumber, final TenderCode tenderCode) {
		String response;

		resetLastAction();

		response = connector.processMoneyCardBalance(cardNumber, tenderCode.code);
		return response;
	}

	public void showPreAuthCardTenderScreen() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Starts an order when none is open, so a card can be pre-authorized before any items are
		// added.
		if (currentOrder == null) {
			startNewOrder();
		}
		// isCardsBlocked(true) shows its own message, so this line only needs to return.
		if (isCardsBlocked(true)) {
			return;
		}
		if (!cardTenderAvailable()) {
			return;
		}
		resetLastAction();
		// setPreAuth must come before showScreen so the screen opens in pre-auth mode, here with
		// empty card data.
		cardTenderScreenModule.setPreAuth();
		cardTenderScreenModule.showScreen("");

	}

	private boolean cardTenderAvailable() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (!checkClockInStatus(1L)) {
			return false;
		}
		if (!checkOpenSalesOnly()) {
			return false;
		}
		// If a cash, other-tender or payout screen is already showing, the card tender is refused
		// with no message. cashTenderPanel is read only when the cash module is loaded.
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded() && cashTenderPanel.isVisible()) {
			return false;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			return false;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			return false;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		if (cardTenderScreenModule == null) {
			String msgText1 = getLiteral("This Station is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		// The remaining checks each show a message before refusing: cards blocked by the server,
		// no card module on this station, or the EMV pinpad still initializing.
		if (!this.emvInitializeCompleted) {
			String msgText1 = getLiteral("EMV Pinpad Initializing...");
			String msgText2 = getLiteral("Check Pinpad Status and try again later...");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		return true;
	}

	public void processCardPreAuth(double amount, String cardData, int cancelTimeout) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (currentOrder == null) {
			startNewOrder();
		}
		if (!checkOpenSalesOnly()) {
			return;
		}
		resetLastAction();
		updateCurrentOrderId();
		// Never authorizes less than the order total. For example, a total of 80.00 with a
		// requested 50.00 authorizes 80.00.
		if (currentOrder.total > amount) {
			amount = currentOrder.total;
		}
		cardAmount = amount;
		this.cardData = cardData;
		// These fields are set before the worker starts, because they are what the worker is
		// started for.
		cardAuthOnly = true;
		gettingCardPreAuth = true;
		LoadDataWorker worker = new LoadDataWorker();
		worker.setCaller(this);
		worker.start();
		working.setCancelTimeout(cancelTimeout);
		// programCanceled is cleared before the working screen is shown and checked once
		// setVisible returns. If it was set, the screen is disposed.
		working.programCanceled = false;
		working.setVisible(true);
		if (working.programCanceled) {
			working.dispose();
		}
	}

	public void processPreAuthCardTender(double balance) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		addingPreAuthTender = true;
		preAuthTenderAmount = balance;
		if (hasTriPOSEMV()) {
			// Taxes are recalculated first, so the server gets the current totals along with the
			// balance, manager id (empty when no manager), printer name and timestamp.
			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - adding PreAuth Payout");
			String managerId = "";
			if (currentManager != null) {
				managerId = currentManager.id;
			}
			String resultXml = connector.processPreAuthCardTender(currentUser.id, currentUser.till,
					currentOrder.toXml(), preAuthTenderAmount, managerId, printerName, new Date().getTime());
			closeWorkingScreen();

			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String printData = Utility.getElement("PrintData", resultXml);
				String orderXml = Utility.getElement("Order", resultXml);
				// On an OK status the server's returned order replaces the current order.
				updateCurrentOrder(new Order(orderXml, true),
						"LoadData - calc taxes - addingPayout, return from process preAuth tender");
				// With the customer tips screen enabled, printing waits and the print data is kept
				// for later. Otherwise a signature is requested, and slips are printed only when
				// no signature is taken and print data is present.
				if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
					savedPrintData = printData;
					getCustomerTip();
				} else {
					boolean getSignature = getCustomerSignature(savedPrintData);
					if (!getSignature) {
						if (printData != null && !printData.isEmpty()) {
							printCardSlips(printData);
						}
					}
				}
			} else {
				String msgTitle = getLiteral("Tender Error");
				String msgText = getLiteral("Error adding tender for Pre Auth Payout");
				showMessageBox(this, msgText, msgTitle, null);
			}
			addingPreAuthTender = false;
		} else {
			// Without hasTriPOSEMV the worker does the tender, and addingPreAuthTender is left set
			// for that work.
			LoadDataWorker worker = new LoadDataWorker();
			worker.setCaller(this);
			worker.start();
			if (working.programCanceled) {
				working.dispose();
			}
		}
	}

	/**
	 * Asks the cashier whether to use the pre-authorized card, or the card on
	 * file, for the current order
	 */
	private boolean askUsePreAuthorization(double balance) {
		if (hasTriPOSEMV()) {
			// No pre-authorization on the order: offer the stored card, if any
			if (currentOrder == null || currentOrder.preAuthId == null || currentOrder.preAuthId.isEmpty()
					|| currentOrder.preAuthCode == null || currentOrder.preAuthCode.isEmpty()) {
				// Offers the stored card only when cards on file are enabled and the customer has
				// extended data. In this branch the method returns true whether the cashier
				// answers Yes or No.
				if (companySetup.credsOnFile && currentOrder.customer != null
						&& !currentOrder.customer.extendedData.isEmpty()) {
					String cardLast4 = Utility.getElement("AcctNumber", currentOrder.customer.extendedData);
					if (!cardLast4.isEmpty()) {
						// Keeps only the visible digits for the prompt. For example, "****1234"
						// becomes "1234".
						cardLast4 = cardLast4.replace("*", "");
					}
					token = Utility.getElement("TokenId", currentOrder.customer.extendedData);
					cardLogo = Utility.getElement("CardLogo", currentOrder.customer.extendedData);
					expiryMonth = Utility.getElement("ExpiryMonth", currentOrder.customer.extendedData);
					expiryYear = Utility.getElement("ExpiryYear", currentOrder.customer.extendedData);
					netWorkId = currentOrder.customer.networkId;
					String triPOSEMVData = "";
					String msgTitle = getLiteral("Existing Card on File");
					String msgText = getLiteral("Do you want to use the card on file ending in " + cardLast4 + "?");
					String[] buttons = { getLiteral("Yes"), getLiteral("No") };
					int ret = showMessageBox(this, msgText, msgTitle, buttons);
					// Answer 0 is Yes. The stored token and expiry details are sent to the card
					// screen as XML together with the balance.
					if (ret == 0) {
						triPOSEMVData += "<Balance>" + balance + "</Balance>";
						triPOSEMVData += "<Token>" + token + "</Token>";
						triPOSEMVData += "<CardLogo>" + cardLogo + "</CardLogo>";
						triPOSEMVData += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
						triPOSEMVData += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
						triPOSEMVData += "<NetWorkId>" + netWorkId + "</NetWorkId>";
						cardTenderScreenModule.showScreen(triPOSEMVData);
					}
					return true;
				}
			} else {
				String msgTitle = getLiteral("This order contains a pre-authorized credit card.");
				String msgText = getLiteral("Would you like to use this card? ");
				String[] buttons = { getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, msgText, msgTitle, buttons);
				if (ret == 0) {
					double calculatedServiceFee = 0;
					// A service fee is considered only for pre-auth records marked "-Credit", and
					// it is added when orderHasServiceFee returns 0 for the calculated fee.
					if (currentOrder.preAuthRecordNumber.contains("-Credit")) {
						calculatedServiceFee = calculateServiceFee(balance);
						if (orderHasServiceFee(calculatedServiceFee) == 0)
							checkAddServiceFee();
					}

					// A result of -1 means no completed auth tender was found, so nothing is
					// voided or completed, yet true is still returned because the cashier chose
					// the card.
					int authTenderId = findTriPOSAuthCompletedTender(getCurrentOrder());
					if (authTenderId != -1) {
						processTriPOSAuthVoid(getCurrentOrder().orderNumber, authTenderId, false);
						startTriPOSAuthCompletion(getCurrentOrder().total, 0.0, "" + authTenderId);
					}
					return true;
				}
			}
		} else {
			// Without hasTriPOSEMV, the pre-auth is offered only when the order has both an id and
			// a code, and Yes goes straight to processPreAuthCardTender.
			if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty()
					&& currentOrder.preAuthCode != null && !currentOrder.preAuthCode.isEmpty()) {
				String msgTitle = getLiteral("This order contains a pre-authorized credit card.");
				String msgText = getLiteral("Would you like to use this card? ");
				String[] buttons = { getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, msgText, msgTitle, buttons);
				if (ret == 0) {
					processPreAuthCardTender(balance);
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCardsBlocked(final boolean showMessage) {
		boolean ret = false;
		if (blockCards) {
			ret = true;
		}

		// Cards are also blocked when setup turns off post-auth or gratuity processing, unless
		// hasTriPOSEMV is true.
		if (cardsSetup != null && (!cardsSetup.processPostAuth || !cardsSetup.processGratuities) && !hasTriPOSEMV()) {
			ret = true;
		}
		if (ret && showMessage) {
			final String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			final String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
		}
		return ret;
	}

	/**
	 * @return cibusCardTender
	 */
	public TenderCode getCibusCardTender() {
		return cibusCardTender;
	}

	public void setEmvInitializeCompleted(boolean initComplete) {
		emvInitializeCompleted = initComplete;
	}

	public CardsSetup getCardsSetup() {
		return cardsSetup;
	}

	public void reopenOrder(final Order order) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		try {
			// The server sees the request first. The order is replaced only when
			// checkServerReturnStatus accepts the reply, and any exception goes to raiseException.
			final String orderXml = connector.reopenOrder(order.toXml(), currentUser.id, currentShift);
			if (checkServerReturnStatus(orderXml, "Reopen")) {
				currentOrder = new Order(orderXml, true);
				emailAddress = "";
				if (currentOrder.tenderings != null) {
					// len is read before the loop, so the reversal tenders added inside it are
					// never visited again.
					final int len = currentOrder.tenderings.size();
					for (int i = 0; i < len; i++) {
						final Tender thisTender = (Tender) currentOrder.tenderings.get(i);
						// Each tender with status "A" is marked void, and a negated void copy is
						// added. For example, a 25.00 tender gets a -25.00 entry. Adding i to the
						// timestamp keeps copies made in the same millisecond apart, and each copy
						// takes the order's next line number.
						if (thisTender.status.equalsIgnoreCase("A")) {
							thisTender.status = "V";
							final Tender gratuity = new Tender(thisTender.toXml());
							gratuity.status = "V";
							gratuity.amount *= -1;
							final Date now = new Date();
							gratuity.created = now.getTime() + i;
							gratuity.newTender = true;
							gratuity.id = currentOrder.nextLineNumber++;
							currentOrder.tenderings.add(gratuity);
						}
					}
				}
				setCurrentOrder(currentOrder);
				// The frame's line counter is synced to the order so that later lines do not reuse
				// the ids given to the copies.
				nextLineNumber = currentOrder.nextLineNumber;
				isOrderReopened = true;
			}
		} catch (final Exception ex) {
			raiseException(ex);
		}
	}

	private void emvPrintLines(final String emvPrintData) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		debugLogging("Start emvPrintLines");

		ArrayList printLines = new ArrayList();
		boolean isEMVUK = countryCode.equalsIgnoreCase("UK");
		if (!isEMVUK) {
			boolean isEMVIL = countryCode.equalsIgnoreCase("IL");
			if (isEMVIL) {
				cardTenderScreenModule.printPrintData(emvPrintData);
				return;
			}
			// Reads elements Line1 to Line49, skips missing or empty ones, and drops the first
			// character of each line kept.
			for (int i = 1; i < 50; i++) {
				String printLine = Utility.getElement("Line" + i, emvPrintData);
				if (printLine != null && !printLine.isEmpty()) {
					printLines.add(printLine.substring(1));
				}
			}
		} else {
			// UK print data holds its lines delimited by semicolons
			String[] emvPrintLines = emvPrintData.split(";");
			if (emvPrintLines.length > 0) {
				printLines = new ArrayList<String>(Arrays.asList(emvPrintLines));
			}
		}
		// Nothing is printed when no lines were found. Lines print in 8-point bold monospaced
		// type.
		if (!printLines.isEmpty()) {
			final Font printFont = new Font("Monospaced", Font.BOLD, 8);
			printLines(printLines, printFont, false, isEMVUK);
		}
	}

	public double getCreditCardSlipLimit() {
		double cardSlipLimit = 0f;

		// Asks the server for the company setup on every call, rather than using the companySetup
		// field, which this local hides.
		final String setupXml = connector.getCompanySetup();
		final CompanySetupInfo companySetup = new CompanySetupInfo(setupXml);
		if (companySetup != null) {
			cardSlipLimit = companySetup.creditCardLimit;
		}

		return cardSlipLimit;
	}

	private void closeEmvConnection() {
		final String confirmTitle = getLiteral("Confirm Pinpad Process has completed.");
		final String confirmMsg1 = getLiteral("If you wish to Cancel the Pinpad process,");
		final String confirmMsg2 = getLiteral("press the Red X on the Pinpad.");
		final String confirmMsg3 = getLiteral("Are you sure you wish to Cancel?");
		final String[] buttons = { getLiteral("Yes"), getLiteral("No") };
		// Only Yes (index 0) closes the EMV connection. No leaves the pinpad process running.
		int ret = showMessageBox(this, confirmMsg1 + "\n" + confirmMsg2 + "\n\n\n" + confirmMsg3, confirmTitle, buttons);
		if (ret == 0) {
			cardTenderScreenModule.closeEmvConnection();
		}
	}

	public void setCheckInformationScreenModule(CheckInformationScreenBase object) {
		checkInformationScreenModule = object;
	}

	public void showCheckInformationScreen(double amount, TenderCode tenderCode) {
		// With no check screen loaded, the tender is added at once with no check data.
		if (checkInformationScreenModule != null && checkInformationScreenModule.isLoaded()) {
			checkInformationScreenModule.showScreen(amount, tenderCode);
		} else {
			addTender(tenderCode, amount, false);
		}
	}

	public void addCheckInformation(double amount, String checkData, TenderCode tenderCode) {
		// The check details from the check screen are passed along with the tender.
		addTender(tenderCode, amount, false, checkData);
	}

	public boolean isOrderReopened() {
		return isOrderReopened;
	}

	public void setEditGuestCountModule(EditGuestCountScreenBase object) {
		editGuestCountModule = object;
	}

	public void showOtherTenderScreen() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (currentOrder == null) {
			final String paymentMsg = getLiteral("You must load or start an order before you can apply payments.");
			final String paymentTitle = getLiteral("Payments");
			showMessageBox(null, paymentMsg, paymentTitle, null);
		} else {
			// The screen opens on its own thread, which works out the remaining balance when it
			// runs.
			final RequestOtherTenderScreen otherTender = new RequestOtherTenderScreen();
			otherTender.start();
		}
	}

	public boolean isFlexGroupItem(String itemCode) {
		boolean isFlexGroup = false;

		// Downloads the flex-group details from the server on every call. An empty or null reply
		// means the item is not in a flex group.
		final String flexGroupDetailsXml = connector.getFlexGroupDetails();
		if (flexGroupDetailsXml == null || flexGroupDetailsXml.isEmpty()) {
			return isFlexGroup;
		}

		final Vector flexGroupDetails = Utility.getElementList("FlexGroupDetail", flexGroupDetailsXml);
		if (flexGroupDetails != null && !flexGroupDetails.isEmpty()) {
			final int len = flexGroupDetails.size();
			for (int i = 0; i < len; i++) {
				final String flexGroupDetailXml = (String) flexGroupDetails.get(i);
				final FlexGroupDetail thisFlexGroupDetail = new FlexGroupDetail(flexGroupDetailXml);
				// The item code is matched, ignoring case, against both the master and the detail
				// item ids, and the first match ends the search.
				if (thisFlexGroupDetail.masterItemId.equalsIgnoreCase(itemCode)
						|| thisFlexGroupDetail.detailItemId.equalsIgnoreCase(itemCode)) {
					isFlexGroup = true;
					break;
				}
			}
		}

		return isFlexGroup;
	}
}
