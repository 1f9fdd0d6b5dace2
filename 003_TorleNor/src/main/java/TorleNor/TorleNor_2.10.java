/*
 * Handles card swipes, card and debit tender requests, printer status prompts, batch printing of a
 * table's orders and clearing of a sale inside the main point-of-sale frame. A swipe arrives as
 * raw bytes in setSwipe. It has its track sentinels stripped, is sent to the connector to learn
 * its card type, and is then routed to whichever debit, money card, gift card or card tender
 * screen is open. Screens that must wait on item entry or calculation are opened on helper
 * threads, so the caller returns at once. The methods share the current order, the module
 * references and flags such as gettingChoices and emvInitializeCompleted. Most tender paths stop
 * when the remaining balance is negative unless hasAccess grants the right passed as 2147483648L.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.TenderScreenBase;
import ObraFen.POSSocketConnector;

import RenreTor.MagCardReader;
import RenreTor.StarOrderPrinter;

import AccuServerBase.Utility;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Main frame of the client; it implements both the core and GUI interfaces, so the modules held
 * below can call back into it.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
	POSSocketConnector connector = null;
	CashTenderScreenBase cashTenderScreenModule = null;
	CardTenderScreenBase cardTenderScreenModule = null;
	/**
	 * Debit tendering reuses the card tender screen type; setSwipe gives this dialog first claim
	 * on a swipe while it is visible.
	 */
	CardTenderScreenBase debitTenderScreenModule = null;
	GiftcardScreenBase giftcardTenderScreenModule = null;
	GiftcardScreenBase giftcardSalesScreenModule = null;
	ScaleModuleBase scaleModule = null;
	CustomerDisplayBase customerDisplayModule = null;
	TenderScreenBase tenderScreenModule = null;
	QuickBarBase quickBarModule = null;
	ReceiptOptionsBase receiptOptionsModule = null;
	PayoutScreenBase payoutScreenModule = null;
	CardTenderScreenBase moneyCardTenderScreenModule = null;
	CardTenderScreenBase moneyCardBalanceScreenModule = null;
	MagCardReader magCardReader = null;
	String printerDriver = ""; // used for extended printer status
	StarOrderPrinter orderPrinter = null;
	StarOrderPrinter secondaryPrinter = null;
	/**
	 * While this holds text, clearSale leaves the customer display as it is, so the change amount
	 * stays shown.
	 */
	String changeText = "";
	
	private Order currentOrder = null;
	boolean gettingChoices = false;
    /**
     * Formats balances with two decimals and no grouping: 1234.5 becomes "1234.50" and 0.5 becomes
     * "0.50".
     */
    DecimalFormat numberFormat = new DecimalFormat("###0.00");
	/**
	 * XML with one or more Order elements; printOrdersLoaded parses it and does nothing while it
	 * is null.
	 */
	String ordersLoadedXml = null;
	int guestCount = 0;
	/**
	 * Queue of orders waiting to print; printBatchOrders takes them from the front.
	 */
	Vector batchOrders = null;
	public int seatNumber = 0;
	long lastUpdateTime = 0;
	int gettingItemCount = 0;
	boolean cashDrawerAlreadyOpened = false;
	boolean debugLogging = false;
	double triPOSEMVGratuity = 0.0;
	String cardData = "";
	/**
	 * Starts true; while false, showDebitTenderScreen(char) shows a wait message instead of
	 * opening the debit screen.
	 */
	boolean emvInitializeCompleted = true;
	private JPanel cashTenderPanel;
	private JPanel editItemDescriptionPanel;
	private JPanel findItemPanel;
	private JPanel freeTextViewPanel;
	private JPanel selectChoicesViewPanel;
	private JPanel tipsPanel;

    /**
     * Classes used in this file to spawn actions.
     */
    
    public class RequestCardTenderScreen extends Thread {
    	String cardData = null;
    	String cardType = null;
    	
    	public RequestCardTenderScreen(String cardData, String cardType) {
    		this.cardData = cardData;
    		this.cardType = cardType;    		
    	}
    	
    	/**
    	 * Runs on its own thread, so setSwipe returns while this waits for item entry and
    	 * calculation to finish.
    	 */
    	public void run() {
    		// Polls every 100 ms with no time limit, so the thread waits as long as either flag
    		// stays true.
    		while (isGettingItem() || isCalculating) 
    			pause(100);
    		// Since we want to allow actions such as making an order Add on a loyalty member,
    		// we have to make sure we are *not* getting choice selections. If we are, we
    		// have to fall through and just do nothing.
    		if (!gettingChoices() && !isSplitting()) {
    			showCardTenderScreen(cardData, cardType);
    			debugLogging("Card Tender Screen Request Complete");
    		}    
    	}    
    }
    
    /**
     * Opens the debit screen for a given tender type after the pre-tender checks and the
     * pre-authorization prompt.
     */
    public class RequestDebitTenderType extends Thread {
    	char tenderType;
    	
    	public RequestDebitTenderType(char tenderType) {
    		this.tenderType = tenderType;
    	}
    	
    	public void run() {
    		if(!checkPreTenderOptions()) {
    			return;
    		}
    		
    		// Example: with a total of 50.00 and 20.00 already tendered, 30.00 is offered for
    		// pre-authorization; only a false answer opens the debit screen.
    		double balance = currentOrder.total - getTenderTotal();
    		
    		boolean usePreAuth = askUsePreAuthorization(balance);
    		
    		if (!usePreAuth) {   			
    			debitTenderScreenModule.showScreen(tenderType);
    		}
    	}
    }
    
    // Get extended printer status
    public void showPrinterStatus() {
    	// Stack frame 1 is this method and frame 2 is its caller, so the log names both.
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	resetLastAction();
    	// A non-null status is treated as error text to show; null is reported as printer not
    	// found.
    	String status = orderPrinter.printerStatus(printerDriver);
    	String printErrorTitle = getLiteral("Printer Error: ");
    	if (status != null) {
    		String[] buttons = {getLiteral("Retry"), getLiteral("Cancel") };
    		int ret = showMessageBox(this, printErrorTitle + status, printErrorTitle, buttons);
    		// Retry is button index 0, so only that choice reprints; Cancel or closing the box
    		// does nothing.
    		if (ret == 0) redoPrint();
    	} else {
    		String printerStatusMsg = getLiteral("Printer Status");
    		String printerNotFoundMsg = getLiteral("Printer Not Found");
    		showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printErrorTitle, null);
    	}
    }

    // Get extended printer status
    public void showSecondaryPrinterStatus() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	resetLastAction();
    	// Same flow as the main printer status, but it queries the secondary printer with the same
    	// printerDriver.
    	String status = secondaryPrinter.printerStatus(printerDriver);
    	String printErrorTitle = getLiteral("Secondary Printer Error: ");
    	if (status != null) {
    		String[] buttons = {getLiteral("Retry"), getLiteral("Cancel") };
    		int ret = showMessageBox(this, printErrorTitle + status, printErrorTitle, buttons);
    		if (ret == 0) redoPrint();
    	} else {
    		String printerStatusMsg = getLiteral("Printer Status");
    		String printerNotFoundMsg = getLiteral("Printer Not Found");
    		showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printErrorTitle, null);
    	}
    }
    
    public void printBatchOrders() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	// Prints one order per call; the rest stay in batchOrders until a later call takes the
    	// next one.
    	if (batchOrders != null && batchOrders.size() > 0) {
    		Order order = (Order)batchOrders.get(0);
    		// Removes the order by equality, which is the first element just read.
    		batchOrders.remove(order);
    		setCurrentOrder(order);
    		printCurrentOrder();
    	}
    }
    
    // Printing the orders on table load.
	public Vector printOrdersLoaded() {
		// Returns an empty vector when no XML is loaded, null when the XML holds no Order
		// elements, and otherwise every parsed order.
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		Vector orders = new Vector();
		if (ordersLoadedXml != null) {
			Vector ordersList = Utility.getElementList("Order", ordersLoadedXml);
			int len = ordersList.size();
			if (len == 0) return null;

			for (int i=0; i<len; i++) {
				String thisOrderXml = (String) ordersList.get(i);
				Order thisOrder = new Order(thisOrderXml, true);
				int linesLen = thisOrder.lineItems.size();
				for (int l=0; l<linesLen; l++) {
					LineItem thisLine = (LineItem) thisOrder.lineItems.get(l);
					// Lines read from a stored order are marked as not new, because they were
					// loaded rather than entered in this session.
					thisLine.newLine = false;
				}
				orders.add(thisOrder);
			}

			// A single order is returned without printing; with 3 orders the prompt reads "This
			// table has 3 Orders...", and Yes queues all three and prints the first.
			if (len > 1) {
				String printOrdersTitle = getLiteral("Print Orders");
				String printOrdersMsg = getLiteral("This table has") + " " + len + " ";
				printOrdersMsg += getLiteral("Orders. Do you want to print all orders ?");
				String[] buttons = {getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, printOrdersMsg, printOrdersTitle, buttons);
				if (ret == 0) {
					batchOrders = orders;
					printBatchOrders();
				}
			}
		}
		return orders;
	}

	// Clear the current sale from the UI.
	public void clearSale() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Resets per-sale counters and state so the next sale starts from zero with no manager,
		// table or return-check mode.
		gettingItemCount = 0;
		seatNumber = 0;
		guestCount = 0;
		setCurrentManager(null);
		// stop swipe reader if it is running.
		stopMagReader();
		setReturnCheckMode(false);
		clearCurrentOrder();
		lastUpdateTime = 0;
		cashDrawerAlreadyOpened = false;
		setSelectedTable(null);
		triPOSEMVGratuity = 0.0;
		if (quickBarModule != null) {
			quickBarModule.output("");
			quickBarModule.setCurrentOrder(null);
		}
        if (customerDisplayModule != null && changeText.isEmpty()) {
        	// don't erase the display if we need to display the change.
        	showCustomerDisplayMessage(false);
        }
		// Resets the tare so the next weighing starts with none.
		if (scaleModule != null) scaleModule.setTare(0);
	}

	// Process swiped card.
	public void setSwipe(byte[] charData) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Swipes are ignored while choice, tip, receipt option, free text, edit description or
		// find item screens are visible.
		if (selectChoicesViewPanel.isVisible() || tipsPanel.isVisible()) return;
        if ((receiptOptionsModule != null) && (receiptOptionsModule.isVisible())) return;
        if (freeTextViewPanel.isVisible()) return;
        if (editItemDescriptionPanel.isVisible()) return;
        if (findItemPanel.isVisible()) return;
        
        // With an order and no choice prompt, the raw bytes are stored on the order. Otherwise the
        // swipe is dropped only when both the gift card sales and money card balance modules exist
        // and neither is on screen.
        if (!gettingChoices && currentOrder != null) {
			currentOrder.swipe = charData;
			// allow swiping before the panel is loaded.
		} else if (giftcardSalesScreenModule != null
				&& !giftcardSalesScreenModule.isPanelShowing()
				&& moneyCardBalanceScreenModule != null
				&& !moneyCardBalanceScreenModule.getMainDialog().isVisible()) 
			return;

		// we have a card, so reset the idle timer
		resetLastAction();
    	String cardData = "";
    	String cardTypeResponse ="";
    	// Decodes the bytes with the platform default charset.
    	String cardNumber = new String(charData);
    	debugLogging("cardNumber swipe received, length = " + cardNumber.length());
		    	
     	// A track read starts with ';' or '!' and ends with '?'.
     	if ((cardNumber.startsWith(";") && cardNumber.endsWith("?")) ||
     			(cardNumber.startsWith("!") && cardNumber.endsWith("?"))) {	
     		int start = 1;
     		if (cardNumber.startsWith("%")) {
     			start = cardNumber.indexOf(";");
     			if (start == -1) start = cardNumber.indexOf("!");
     			if (start == -1) start = 0;
     			start++;
     		}
			// Example: ";1234=5678?" has start 1 and becomes "1234=5678", which is wrapped in a
			// CardNumber element for the type lookup.
			cardNumber = cardNumber.substring(start, cardNumber.length() - 1);
			cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
			cardTypeResponse = connector.getCardType(cardData);
		} else if (cardNumber.contains("ף") && cardNumber.contains("?")) {//10bis tokenisation
			debugLogging("10bis Sentinels found");
			cardNumber = cardNumber.replace("ף", "");
			cardNumber = cardNumber.replace("?", "");
			cardData = "<CardNumber>" + cardNumber.trim() + "</CardNumber>";
			cardTypeResponse = connector.getCardType(cardNumber);
			debugLogging("10bis cardNumber with Sentinels removed, length = " + cardNumber.length());
		} else {
    		// Anything else is sent to the connector exactly as read.
    		cardTypeResponse = connector.getCardType(cardNumber);
    	}
    	
     	debugLogging("card type response = " + cardTypeResponse);
    	
    	// Later checks look inside this Data text for error words and for the Code and TenderType
    	// elements.
    	String cardType = Utility.getElement("Data", cardTypeResponse);
       	debugLogging("card type = " + cardType);
    	
       	// An open debit dialog takes the swipe before any other screen and returns without the
       	// card type error check below.
       	if (debitTenderScreenModule != null && debitTenderScreenModule.getMainDialog().isVisible()) {
			// Check the total of the order to determine if the tender amount
			// is greater.
			if (currentOrder != null) {
				double balance = currentOrder.total - getTenderTotal();
				// The -0.0001 margin keeps rounding residue such as -0.00001 from counting as
				// overpayment; a real overpayment such as -0.01 needs the access right.
				if (balance < -0.0001 && !hasAccess(2147483648L)) {
					return;
				}
			}
       		// Passes the text rebuilt from the original bytes, sentinels included, not the
       		// stripped number.
       		showDebitTenderScreen(new String(charData), cardType);
			return;
       	} else if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule
				.getMainDialog().isVisible()) {
			// Track-one "%B" reads go through parseCardNumber; otherwise only the part before '='
			// is kept, so "1234=5678" becomes "1234".
			if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
				cardNumber = parseCardNumber(cardNumber);
			} else {
				int offset = cardNumber.indexOf("=");
				if (offset > -1)
					cardNumber = cardNumber.substring(0, offset);
			}
			showMoneyCardBalanceScreen(cardNumber, null);
			return;
		} else if (moneyCardTenderScreenModule != null && moneyCardTenderScreenModule
				.getMainDialog().isVisible()) {
			if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
				cardNumber = parseCardNumber(cardNumber);
			} else {
				int offset = cardNumber.indexOf("=");
				if (offset > -1)
					cardNumber = cardNumber.substring(0, offset);
			}
			showMoneyCardTenderScreen(cardNumber, null);
			return;
       	}
       	
    	// Error types close the first open card screen, checked in the order gift sales, gift
    	// tender, debit, card, money tender, money balance. The Code element is then shown as the
    	// message.
    	if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED")
    			|| cardType.contains("INVALID")) {
    		String cardErrorTitle = getLiteral("Credit Card Error");
    		String reason =  Utility.getElement("Code", cardType);
    		//cancel out of payment card screen
    		if (giftcardSalesScreenModule != null && giftcardSalesScreenModule.isPanelShowing()) {
    			giftcardSalesScreenModule.exitScreen();  
    		} else if (giftcardTenderScreenModule != null && giftcardTenderScreenModule.isPanelShowing()){
    			giftcardTenderScreenModule.exitScreen(); 
    		} else if (debitTenderScreenModule != null && debitTenderScreenModule.getMainDialog().isVisible()) {
				debitTenderScreenModule.exitScreen();
			} else if (cardTenderScreenModule != null && cardTenderScreenModule.getMainDialog().isVisible()) {
				cardTenderScreenModule.exitScreen();
			} else if (moneyCardTenderScreenModule != null && moneyCardTenderScreenModule
				.getMainDialog().isVisible()) {
				moneyCardTenderScreenModule.exitScreen();
			} else if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule
				.getMainDialog().isVisible()) {
				moneyCardBalanceScreenModule.exitScreen();
			}
    		showMessageBox(this, reason, cardErrorTitle, null);
    		return;
    	}
    	
    	// The gift tender panel takes the swipe only when this element is "G"; otherwise a loaded
    	// card tender screen handles it.
    	String tenderType = Utility.getElement("TenderType", cardType);
    	if (giftcardSalesScreenModule != null && giftcardSalesScreenModule.isPanelShowing()) {
    		if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
    			cardData = "<CardNumber>" + parseCardNumber(cardNumber) + "</CardNumber>";
    		} else {
    			// Without '=' and without "%B", cardData keeps its earlier value: the CardNumber
    			// element from a sentinel read, or an empty string for a raw read.
    			int offset = cardNumber.indexOf("=");
    			if (offset > -1) {
    				cardNumber = cardNumber.substring(0, offset);
    				cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
    			}
    		}
			String cardSwipeData = "<CardData>" + cardData +
					"</CardData><CardType>" + cardType + "</CardType><Action></Action>";
			giftcardSalesScreenModule.output(cardSwipeData);
    	} else if (giftcardTenderScreenModule != null 
    			&& giftcardTenderScreenModule.isPanelShowing() && tenderType.equals("G")) {
    		if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
    			cardData = "<CardNumber>" + parseCardNumber(cardNumber) + "</CardNumber>";
    		} else {
    			int offset = cardNumber.indexOf("=");
    			if (offset > -1) {
    				cardNumber = cardNumber.substring(0, offset);
    				cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
    			}
    		}
    		// The remaining balance goes with the card data, for example 12.5 sent as "12.50".
    		double balance = currentOrder.total - getTenderTotal();
			String cardSwipeData = "<CardData>" + cardData + "</CardData><CardType>" + cardType +
				"</CardType><Balance>" + numberFormat.format(balance) + "</Balance>";
    		giftcardTenderScreenModule.output(cardSwipeData);
    	} else if (cardTenderScreenModule != null && cardTenderScreenModule.isLoaded()) {
    		debugLogging("Requesting Card Tender Screen");
    		RequestCardTenderScreen cardTenderScreen = new RequestCardTenderScreen(cardNumber, cardType);
    		cardTenderScreen.start();
    	}		    	

		return;
	}
	
	public void showCardTenderScreen(String cardData, String cardType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	
		// Returns quietly when card tendering is unavailable or the pre-tender checks fail.
		if (!cardTenderAvailable()) return;
    	
		if(!checkPreTenderOptions()) {
			return;
		}
		
    	double balance = 0.0;
    	if (currentOrder != null) {
	    	// EBT types use the SNAP balance, for example 10 + 5 - 3 = 12; other types use the
	    	// total minus tenders. Without an order the balance stays 0.0.
	    	if(cardType.contains("EBTCard") || cardType.contains("EBTCash")) {
	    		balance = currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered;
	    	}else {
	    		balance = currentOrder.total - getTenderTotal();
	    	}
    	}
		if (balance < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
		

		String cardSwipeData = "<CardData>" + cardData + "</CardData>" +
				"<CardType>" + cardType + "</CardType><Balance>" + numberFormat.format(balance) + "</Balance>";
    	
		debugLogging("Card Data sent to Tender Screen");
		
		// When pre-authorization is chosen, the swipe data is never sent to the card tender
		// screen.
		boolean usePreAuth = askUsePreAuthorization(balance);
    	
		debugLogging("Use Pre-Auth: " + usePreAuth);
		
    	if (!usePreAuth) {
			cardTenderScreenModule.showScreen(cardSwipeData);
    	}
	}  
	
	public void showCardTenderScreen(double amount, boolean isISRA) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	
		// The amount is checked before availability, so a refused negative amount never reaches
		// the availability check.
		if (amount < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
    	
		if (!cardTenderAvailable()) return;
		
   		// Opens the payment card screen on a separate thread so this caller returns at once.
   		RequestPaymentCardTenderScreen paymentCardTenderScreen = new RequestPaymentCardTenderScreen(amount, isISRA);
   		paymentCardTenderScreen.start();    		    		   		
	}   
	
	public void showDebitTenderScreen(String cardData, String cardType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	// Without an order the balance stays 0.0 and passes the negative-balance check.
    	double balance = 0.0;
    	if (currentOrder != null) {
    		balance = currentOrder.total - getTenderTotal();    		
    	}
		if (balance < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
		// An open cash tender, tender selection or payout screen blocks the debit request
		// entirely.
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded()
				&& cashTenderPanel.isVisible()) {
			// we have cash tender screen active. we should not show card screen.
			return;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			// tender selection screen is active. We should not show card tender screen.
			return;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			// payout screen is active. We should not show card credit tender screen.
			return;
		}
		
		// The debit tender runs on its own thread with the card data unchanged.
		RequestDebitTender debitTender = new RequestDebitTender(cardData, cardType);
		debitTender.start();
	}
	
	public void showDebitTenderScreen(char tenderType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	double balance = 0.0;
    	// Unlike the card-data variant, the balance check here applies only when an order exists.
    	if (currentOrder != null) {
    		balance = currentOrder.total - getTenderTotal();    		
    		if (balance < -0.0001 && !hasAccess(2147483648L)) {
    			return;
    		}
    	}
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded()
				&& cashTenderPanel.isVisible()) {
			// we have cash tender screen active. we should not show card screen.
			return;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			// tender selection screen is active. We should not show card tender screen.
			return;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			// payout screen is active. We should not show card credit tender screen.
			return;
		}
		
		// The EMV pin pad must have finished initializing; until then the user is told to retry
		// later.
		if (!emvInitializeCompleted) {
			String msgText1 = getLiteral("EMV Pinpad Initializing...");
			String msgText2 = getLiteral("Check Pinpad Status and try again later...");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}		
		
		// The request thread starts only when the debit module exists and is loaded; otherwise
		// nothing happens.
		if(debitTenderScreenModule != null && debitTenderScreenModule.isLoaded() ) {
			RequestDebitTenderType debitTenderType = new RequestDebitTenderType(tenderType);
			debitTenderType.start();
		}
	}
	
	public void tearForOrder(int remaining) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		int theseRemaining = remaining;
	}
	
	public void printingComplete(boolean success) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	/**
	 * Safe to call when no reader is configured; clearSale calls it on every cleared sale.
	 */
	public void stopMagReader() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (magCardReader != null)
			magCardReader.stopReader();
	}
	
	/**
	 * Does nothing when no reader is configured.
	 */
	public void startMagReader() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (magCardReader != null)
			magCardReader.startReader();
	}
}
