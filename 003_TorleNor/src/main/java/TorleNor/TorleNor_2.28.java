/*
 * Handles card payments for the current order: voiding an eConduit EMV card tender together with
 * its tip tenders, and running TriPOS EMV sales, pre-authorizations and refunds.
 * doTriPOSEMVTransaction checks the sale state and permissions, then passes the unpaid balance to
 * askUsePreAuthorization. startTriPOSEMVTransaction stores the request in fields, starts a
 * LoadDataWorker with this frame as caller, and shows a WorkingScreen. processTriPOSEMVTransaction
 * calls the connector, closes that screen and hands the reply to the matching finish method, which
 * parses the reply and adds tenders. All steps share currentOrder, currentUser, currentManager and
 * connector.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.LoadDataWorker;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;
import ZalroRa.TriPOSEMVCardTenderScreenGP;

import AccuServerBase.Utility;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui  {
    POSSocketConnector connector = null;
    CardTenderScreenBase cardTenderScreenModule = null;
    WorkingScreen working = null;
    User currentUser = null;
    private Order currentOrder = null;
    /**
     * When true, doTriPOSEMVTransaction does nothing, as it does while isSplitting is set.
     */
    boolean gettingChoices = false;
    /**
     * While true, doTriPOSEMVTransaction waits on the calling thread before reading the balance,
     * so it needs another thread to clear this flag.
     */
    boolean isCalculating = false;
    boolean isSplitting = false;
    User currentManager = null;
    String currentShift = "";
    boolean debugLogging = false;
    Vector triPOSTerminals = null;
    /**
     * Set to true by startTriPOSEMVTransaction just before the worker starts; nothing in these
     * methods clears it.
     */
    boolean gettingTriPOSEMV = false;
    boolean askTriPOSEMVGratuity = false;
    Vector suggestedEmvTipAmounts = null;
    String token = "";
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    String netWorkId = "";
    /**
     * cardAmount, currentServiceFee and chargeType hold the request that startTriPOSEMVTransaction
     * was last given; tipAmount is reset to 0 on every start.
     */
    double cardAmount = 0;
    double currentServiceFee = 0;
    String chargeType = ""; 
    /**
     * The card tender that processEConduitEMVVoid reverses; it must be set before that method is
     * called.
     */
    Tender voidCardTender = null;
    double tipAmount = 0;
    /**
     * Supplies the terminal id and API credentials for eConduit voids; when null, empty strings
     * are sent instead.
     */
    EConduitTerminal eConduitTerminal = null;    
      
    /**
     * Voids voidCardTender through eConduit, including every tip tender whose reference is "T-"
     * plus the card reference. Example: a 20.00 card tender with reference ABC and a 3.00 tender
     * with reference T-ABC give a 23.00 void request. On approval both are marked V, and two
     * reversing tenders of -20.00 and -3.00 are appended.
     */
    private void processEConduitEMVVoid() {
        if (currentOrder != null && currentOrder.tenderings != null) {
            try {
                // Tip tenders are linked to their card tender only by this reference prefix, so
                // changing either format breaks the void total.
                String tipReference = "T-" + voidCardTender.reference;
                double voidAmount = voidCardTender.amount;
                int len = currentOrder.tenderings.size();
                if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                    for (int i = 0; i < len; i++) {
                        Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                        if (thisTender.reference.equals(tipReference)) {
                            voidAmount += thisTender.amount;
                        }
                    }
                }                
                String terminalId = "";
                String apiKey = "";
                String apiPswd = "";
                if (eConduitTerminal != null) {
                    terminalId = eConduitTerminal.terminalId;
                    apiKey = eConduitTerminal.apiKey;
                    apiPswd = eConduitTerminal.apiPswd;
                }
                // The void amount includes the tips found above, and the original responseData is
                // passed back to the processor.
                String response = connector.processEConduitVoid(voidAmount, voidCardTender.reference,
                                                                terminalId, apiKey, apiPswd,
                                                                voidCardTender.responseData);
                // The wait screen is closed as soon as the call returns, before either the
                // approval or the decline branch runs.
                closeWorkingScreen();
                String resultCode = Utility.getElement("Result", response);
                String authCode = Utility.getElement("AuthCode", response);
                String refCode = Utility.getElement("RefID", response);
                String acctNumber = Utility.getElement("AcctNumber", response);
                String responseData = Utility.getElement("ResponseData", response);
                String message = Utility.getElement("ErrorMessage", response);
                if (resultCode.equalsIgnoreCase("Approved")) {
                    voidCardTender.status = "V";
                    // This reversal carries only the card amount; the tips are reversed one by one
                    // in the loop below.
                    Tender newTender = new Tender(voidCardTender.code, voidCardTender.amount * -1);
                    newTender.created = new Date().getTime();
                    newTender.description = voidCardTender.description;                            
                    newTender.user = currentUser.id;
                    newTender.type = voidCardTender.type; 
                    newTender.status = "V";
                    if (responseData != null) {
                        newTender.responseData = responseData;
                    }
                    if (acctNumber != null && !acctNumber.isEmpty()) {
                        newTender.cardNumber = acctNumber;
                    }
                    if (authCode != null && !authCode.isEmpty()) {
                        newTender.approval = authCode;
                    }
                    if (refCode != null && !refCode.isEmpty()) {
                        newTender.reference = refCode;
                    }
                    if (currentManager != null) {
                        newTender.managerId = currentManager.id;
                    }
                    if (currentOrder.tenderings == null) {
                        currentOrder.tenderings = new Vector();
                    }
                    currentOrder.tenderings.add(newTender);
                    // len is read again after the card reversal is added but before any tip
                    // reversal, so the tip reversals appended inside the loop are never visited.
                    if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                        len = currentOrder.tenderings.size();
                        for (int i = 0; i < len; i++) {
                            Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                            if (thisTender.reference.equals(tipReference)) {
                                thisTender.status = "V";
                                newTender = new Tender();
                                // Adding i + 1 keeps each tip reversal's created time later than
                                // the current millisecond and different from every other tip
                                // reversal.
                                newTender.created = new Date().getTime() + i + 1;
                                newTender.amount = thisTender.amount * -1;
                                newTender.code = thisTender.code;
                                newTender.type = thisTender.type;            
                                newTender.description = thisTender.description;
                                newTender.status = "V";
                                newTender.id = 0;
                                newTender.newTender = true;            
                                newTender.user = currentUser.id;      
                                if (currentManager != null) {
                                    newTender.managerId = currentManager.id;
                                }
                                currentOrder.tenderings.add(newTender);
                            }
                        }
                    }                    
                } else {
                    // On a decline the order is left unchanged and the processor's ErrorMessage is
                    // shown.
                    showMessageBox(this, message, getLiteral("Credit Card Void Error"), null);
                }
            } catch (Exception e) {
                raiseException(e);
                showMessageBox(this, getLiteral("Error Completing Credit Card Void"), getLiteral("Credit Card Void Error"), null);
            }
        }
    }       
         
    /**
     * The instanceof test is also false when the module is null, so the explicit null check only
     * makes the intent plain.
     */
    public boolean hasTriPOSEMV() {
        if (cardTenderScreenModule != null && cardTenderScreenModule instanceof TriPOSEMVCardTenderScreenGP) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Loads the TriPOS terminal ids once and caches them. An empty Vector is stored before the
     * request, so a missing connector, a null reply or an exception leaves an empty list that is
     * never requested again.
     */
    public Vector getTriPOSTerminals() {
        if (triPOSTerminals == null) {
            triPOSTerminals = new Vector();
            if (connector != null) {
                try {
                    String responseXml = connector.getTriPOSEMVTerminals();
                    if (responseXml != null) {
                        triPOSTerminals = Utility.getElementList("TriPOSTerminalId",  responseXml);
                    }
                } catch (Exception e) {
                    raiseException(e);
                }
            }
        }
        return triPOSTerminals;
    }
    
    /**
     * Entry point for a TriPOS EMV payment; it only proceeds when checkOpenSalesOnly passes and no
     * split or choice prompt is active.
     */
    public void doTriPOSEMVTransaction() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName()); 
        if (!checkOpenSalesOnly()) {
            return;
        }        
        if (!isSplitting && !gettingChoices && cardTenderScreenModule != null) {  
            // A negative balance means the tenders already exceed the order total. Example: total
            // 50.00 and tenders 60.00 give -10.00, so the hasAccess check must pass before
            // continuing.
            double balance = currentOrder.total - getTenderTotal();
            if (balance < -0.0001) {
                if (!hasAccess(2147483648L)) { 
                    return;
                }
            } 
            // Polls every 500 ms until the order calculation finishes; the balance below is
            // computed again after the wait so it reflects the finished totals.
            while (isCalculating) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            } 
            askUsePreAuthorization((currentOrder.total - getTenderTotal()));
        }        
    }
    
    /**
     * Convenience overload that sends empty token, card logo, expiry and network id values, so no
     * stored card is used.
     */
    public void startTriPOSEMVTransaction(double amount, double serviceFee, String processType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId) {
        startTriPOSEMVTransaction(amount, serviceFee, processType, askGratuity, suggestedTipAmounts, terminalId, "", "", "", "", "");
    }
    
    /**
     * Stores the request in fields, starts a LoadDataWorker with this frame as caller, then shows
     * the wait screen. The fields must be set before worker.start() so the worker sees them.
     */
    public void startTriPOSEMVTransaction(double amount, double serviceFee, String processType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId, String token, String cardLogo, String expiryMonth, String expiryYear, String networkId) {
        tipAmount = 0;
        cardAmount = amount;
        currentServiceFee = serviceFee;
        chargeType = processType;
        gettingTriPOSEMV = true;
        askTriPOSEMVGratuity = askGratuity;
        suggestedEmvTipAmounts = suggestedTipAmounts;
        this.token = token;
        this.cardLogo = cardLogo;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.netWorkId = networkId;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("WorkingEMVWait");
        // Gives the wait screen a 60000 ms (60 second) cancel timeout.
        working.setCancelTimeout(60000);
        // programCanceled is cleared before the screen is shown and read after setVisible returns;
        // only a cancelled screen is disposed here.
        working.programCanceled = false;
        working.setVisible(true);    
        if (working.programCanceled) {
            working.dispose();
        }
    }
    
    /**
     * Sends the TriPOS request, closes the wait screen, and routes the reply to
     * finishTriPOSAuthorization for any charge type containing PREAUTH, or to
     * finishTriPOSEMVTransaction otherwise.
     */
    public void processTriPOSEMVTransaction(double amount, double serviceFee, String chargeType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId, String token, String cardLogo, String expiryMonth, String expiryYear, String networkId) {
        if (currentOrder != null) {
            // The maximum-change limit applies to sales and refunds only; pre-authorizations skip
            // it.
            if (overMaxChangeEMV(amount) && (chargeType == null || !chargeType.contains("PREAUTH"))) {
                String msgTitle = getLiteral("Tender Type Error");
                String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");     
                showMessageBox(this, msgText, msgTitle, null); 
                return;
            }        
            try {
                // An order number of 0 means the order has not been saved. For plain sales and
                // pre-authorizations it is saved first and reloaded, so the reference id below
                // gets a real order number.
                if (currentOrder.orderNumber == 0) {
                    if (chargeType == null || chargeType.isEmpty() || (chargeType != null && chargeType.contains("PREAUTH")) || (chargeType != null && chargeType.contains("PREAUTHFULL"))) {
                        String xml = connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till); 
                        String orderXml = Utility.getElement("Order", xml);            
                        currentOrder = new Order(orderXml, true);                     
                    }
                }
                String cardResponse = ""; 
                boolean isReturn = false;
                DecimalFormat decimal = new DecimalFormat("000");
                // The reference is the order number followed by the last line number padded to
                // three digits. Example: order 1234 with nextLineNumber 6 gives "1234005".
                String referenceId = "" + currentOrder.orderNumber + decimal.format(currentOrder.nextLineNumber - 1);                
                double totalAmount = amount;
                // Any amount above 0.0001 is a charge (authorization or sale). Zero or a negative
                // amount is sent as a refund, and isReturn skips the partial-approval check later.
                if (totalAmount > 0.0001) {
                    if (chargeType != null && chargeType.contains("PREAUTH")) {
                        cardResponse = connector.processTriPOSAuthorization(totalAmount, serviceFee, chargeType, "" + referenceId, currentUser.id, currentShift, currentOrder.toXml(), terminalId);
                    } else {
                        cardResponse = connector.processTriPOSSale(totalAmount, serviceFee, askGratuity, chargeType, "" + referenceId, terminalId, suggestedTipAmounts, token, cardLogo, expiryMonth, expiryYear, networkId);                        
                    }
                } else {
                    isReturn = true;
                    cardResponse = connector.processTriPOSRefund(totalAmount, "" + referenceId, terminalId);
                }
                closeWorkingScreen(); 
                if (chargeType != null && chargeType.contains("PREAUTH")) {
                    finishTriPOSAuthorization(cardResponse);
                } else {
                    finishTriPOSEMVTransaction(cardResponse, isReturn);
                }
            } catch (Exception ex) {
                raiseException(ex);                
            }
        }        
    }
    
    /**
     * Turns a TriPOS reply into order changes. It detects partial approval, builds the
     * responseData kept on the tender, reports declines, adjusts any service fee, stores
     * card-on-file data, and then maps the card type to a tender code and adds the tender.
     */
    public void finishTriPOSEMVTransaction(String response, boolean isReturn) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName()); 
        if (response != null && !response.isEmpty()) {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);
            double origAmount = Utility.getDoubleElement("OriginalAmount", response);
            double authAmount = Utility.getDoubleElement("ApprovedAmount", response);
            double serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", response);
            boolean isDebit = Utility.getBooleanElement("DebitCard", response);            
            boolean authAmountChanged = false;
            // This local shadows the field of the same name, so the fee stored by
            // startTriPOSEMVTransaction is not read in this method.
            double currentServiceFee = 0;
            // Partial approval: a sale approved for less than requested. Example: 100.00 requested
            // and 96.50 approved leave a 3.50 difference.
            if (resultCode.contains("Approved") && !isReturn && authAmount < origAmount) {
                authAmountChanged = true;
                if (isUsingServiceFees()) {
                    currentServiceFee = getNotTenderedServiceFee();
                    // Rounding to cents makes the equality test below work. In the example, 3.50
                    // equals an unpaid 3.50 debit service fee, so no warning is shown.
                    double diffBalance = Math.round((origAmount - authAmount) * 100) / 100.0;
                    //  If debit and service fee equals the difference between the orig amount and the tendered amount then don't do anything. 
                    if (isDebit && currentServiceFee > 0 && (diffBalance == currentServiceFee)) {
                        //  Don't do anything. The service fee was added and all funds were tendered for the amount entered.                       
                    } else {
                        String msgTitle = getLiteral("Credit Card Error");
                        String msgText = getLiteral("Authorized Amount was less than Tendered Amount. Adjusting Tendered Amount.");                              
                        showMessageBox(this, msgText, msgTitle, null);  
                    }
                }                
            } 
            double gratuityAmount = Utility.getDoubleElement("GratuityAmount", response);
            double orderTotal = authAmount;
            // The gratuity is taken out of the amount applied to the order. Example: 55.00
            // approved with a 5.00 gratuity puts 50.00 on the order and 5.00 as the gratuity.
            if (gratuityAmount > 0.001 && authAmount > 0) {
                orderTotal = authAmount - gratuityAmount;
            }
            String cardType = Utility.getElement("CardType", response);            
            String acctNumber = Utility.getElement("AcctNumber", response);
            String cardLogo = Utility.getElement("CardLogo", response);
            String expiryMonth = Utility.getElement("ExpiryMonth", response);
            String expiryYear = Utility.getElement("ExpiryYear", response);
            String tokenId = Utility.getElement("TokenId", response);
            String responseData = Utility.getElement("ResponseData", response);
            String paymentType = Utility.getElement("PaymentType", response);
            boolean isEbt = false;
            if (paymentType != null && paymentType.contains("Ebt")) {
                isEbt = true;
            }            
            String cardHolderName = Utility.getElement("CardHolderName", response);
            String entryType = Utility.getElement("EntryMode", response);
            boolean pinVerified = Utility.getBooleanElement("PinVerified", response);
            String applicationId = Utility.getElement("ApplicationId", response);
            String applicationName = Utility.getElement("ApplicationName", response);
            String cryptoGram = Utility.getElement("Cryptogram", response);
            String transactionType =  Utility.getElement("TransactionType", response);
            String accountType =  Utility.getElement("AccountType", response);
            String language =  Utility.getElement("Language", response);
            String networkTransactionId = Utility.getElement("NetworkTransactionId", response);
            String ebtBalanceMessage = Utility.getElement("EbtBalanceMessage", response);
            // Extra reply fields are added to responseData as tags, with their values inserted
            // unescaped, so they are stored with the tender.
            responseData = responseData + "<PaymentType>" + paymentType + "</PaymentType>";                                 
            responseData = responseData + "<DebitCard>" + isDebit + "</DebitCard>"; 
            responseData = responseData + "<ApprovedAmount>" + authAmount + "</ApprovedAmount>"; 
            responseData = responseData + "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>";                                 
            responseData = responseData + "<TransactionType>" + transactionType + "</TransactionType>";                                 
            responseData = responseData + "<CardHolderName>" + cardHolderName + "</CardHolderName>";                                 
            responseData = responseData + "<EntryMode>" + entryType + "</EntryMode>";                                 
            responseData = responseData + "<PinVerified>" + pinVerified + "</PinVerified>";                                 
            responseData = responseData + "<ApplicationId>" + applicationId + "</ApplicationId>";                                 
            responseData = responseData + "<ApplicationName>" + applicationName + "</ApplicationName>";                                 
            responseData = responseData + "<Cryptogram>" + cryptoGram + "</Cryptogram>";        
            responseData = responseData + "<AccountType>" + accountType + "</AccountType>";
            responseData = responseData + "<Language>" + language + "</Language>";
            responseData = responseData + "<ResultCode>" + resultCode + "</ResultCode>";  
            if (isEbt) {
                responseData = responseData + "<EbtBalanceMessage>" + ebtBalanceMessage + "</EbtBalanceMessage>";                
            }
            // The service fee tag is only kept when the full amount was approved, because a
            // reduced approval has its fee recalculated below.
            if (authAmountChanged == false) {
                if (serviceFeeAmount > 0) {
                    responseData = responseData + "<ServiceFeeAmount>" + serviceFeeAmount + "</ServiceFeeAmount>";                                 
                }
            }
            String message =  Utility.getElement("ErrorMessage", response);
            // Decline message: Cancelled and CardRemoved get fixed texts. A result containing
            // Failed keeps the processor's ErrorMessage, and any other result shows the result
            // code itself.
            if (!resultCode.contains("Approved")) {
                if (resultCode.contains("Cancelled")) {
                    message = getLiteral("Cancelled by User");
                } else if (resultCode.contains("CardRemoved")) {
                    message = getLiteral("Cancelled - Card Removed by User");
                } else if (!resultCode.contains("Failed")) {
                    message = resultCode;
                }
                if (isUsingServiceFees() && currentServiceFee > 0) {
                    updateOrderServiceFee(currentServiceFee, 0);                    
                    currentOrder = calculateTaxes(currentOrder);                
                }
                String msgTitle = getLiteral("Credit Card Error");
                showMessageBox(this, message, msgTitle, null);
                updateTotalView();
                return;
            } 
            // After a partial approval, a debit card's unpaid fee is set to 0. Any other unpaid
            // fee is recalculated from the approved amount.
            if (authAmountChanged) {
                if (isUsingServiceFees()) {
                    currentServiceFee = getNotTenderedServiceFee();
                    if (isDebit && currentServiceFee > 0) {
                        updateOrderServiceFee(currentServiceFee, 0);                                       
                    } else if (currentServiceFee > 0) {
                        double newServiceFee = calculateServiceFee(authAmount);
                        updateOrderServiceFee(currentServiceFee, newServiceFee);              
                    }
                }
            }
            // Looks up the card type to get a Status and the TenderCode to book the payment under.
            String xml = connector.getEMVCardTypeInfo(cardType); 
            String status = Utility.getElement("Status", xml);                 
            String customerCode = "";
            // Card-on-file data is written only when the customer has no extended data yet;
            // otherwise only a non-empty network transaction id is sent with the existing data.
            if (usingTriPOSCredsOnFile() && currentOrder != null && currentOrder.customer != null) {
                customerCode = currentOrder.customer.code;
                if (currentOrder.customer.extendedData == null || currentOrder.customer.extendedData.isEmpty()) {
                    String extendedData = "<CardLogo>" + cardLogo + "</CardLogo>";                                 
                    extendedData = extendedData + "<AcctNumber>" + acctNumber + "</AcctNumber>";  
                    extendedData = extendedData + "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";   
                    extendedData = extendedData + "<ExpiryYear>" + expiryYear + "</ExpiryYear>";   
                    extendedData = extendedData + "<TokenId>" + tokenId + "</TokenId>";   
                    try {
                        // A failed card-on-file update is ignored so it cannot block booking the
                        // payment.
                        updateCustomerExtended(customerCode, extendedData, networkTransactionId);
                    } catch (Exception ex) {
                        //if the update fails don't fret it.
                    }
                } else {
                    if (networkTransactionId != null && !networkTransactionId.isEmpty()) {
                        updateCustomerExtended(customerCode, currentOrder.customer.extendedData, networkTransactionId);
                    }
                }
            }    
            // EBT cash and food stamp payments are booked even when the card-type lookup does not
            // return OK.
            if ((status != null && status.contains("OK")) || (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0 || paymentType.compareToIgnoreCase("EbtFoodStamp") == 0)  ) {         
                if (!(paymentType.compareToIgnoreCase("EbtCashBenefit") == 0 || paymentType.compareToIgnoreCase("EbtFoodStamp") == 0)) {                
                    // Any of these markers anywhere in the lookup reply counts as no tender code
                    // for the card type, and no tender is added.
                    if (xml.contains("UNKNOWN") || xml.contains("EXPIRED") || xml.contains("INVALID") || xml.contains("NOT_FOUND")) {
                        String msgTitle = getLiteral("Credit Card Error");
                        String msgText = getLiteral("EMVCardTypes - Tender Code not Found for Card Type") + " " + cardType;                              
                        showMessageBox(this, msgText, msgTitle, null);                                          
                    } else {
                        String tenderCodeXml =  Utility.getElement("TenderCode", xml);
                        if (tenderCodeXml != null && !tenderCodeXml.isEmpty()) {
                            TenderCode tenderCode = new TenderCode(tenderCodeXml);
                            // A normal sale adds one tender for the order share, with the gratuity
                            // recorded on it.
                            if (!transactionType.contains("Sale Completion")) {
                                addEMVTender(tenderCode, orderTotal, gratuityAmount, acctNumber, authCode, refCode, responseData, "", false, "TriPOSEMV");    
                            } else {
                                // A Sale Completion adds a tender for the gratuity only. That new
                                // last tender is marked G, and the tender before it receives the
                                // new responseData.
                                addEMVTender(tenderCode, gratuityAmount, 0, acctNumber, authCode, refCode, responseData, "", true, "TriPOSEMV");
                                Tender tender = null;
                                if (currentOrder != null && currentOrder.tenderings != null) {                                
                                    tender = (Tender)currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                                    tender.status = "G";
                                    Tender previousTender = (Tender)currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                                    previousTender.responseData = responseData;
                                }                                
                                try {
                                    Date now = new Date();
                                    Tender newCashoutTender;                                
                                    // Pays the gratuity out as a negative cash tender with status
                                    // T, linked through masterId. It is created one millisecond
                                    // later so it sorts after the gratuity tender.
                                    newCashoutTender = new Tender(getPrimaryCashCode().code, gratuityAmount * -1);
                                    newCashoutTender.status = "T";
                                    newCashoutTender.user = currentUser.id;
                                    newCashoutTender.masterId = tender.id;
                                    now = new Date();
                                    newCashoutTender.created = now.getTime() + 1;
                                    newCashoutTender.origin = tender.origin;
                                    currentOrder.tenderings.add(newCashoutTender);
                                } catch (Exception ex) {
                                    raiseException(ex);
                                }                                
                                try {
                                    // The order is saved and reloaded so the new tenders get
                                    // server ids; a failure here is ignored and the in-memory
                                    // order stays as it is.
                                    connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                                    String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                                    currentOrder = new Order(orderXml, true);
                                } catch (Exception e) {
                                }
                                tenderAdded(false);
                            }
                        } else {
                            String msgTitle = getLiteral("Credit Card Error");
                            String msgText = getLiteral("Credit Card Type not recognized");                              
                            showMessageBox(this, msgText, msgTitle, null);                       
                        }                  
                    }
                } else {
                    // EBT tenders use the dedicated EBT cash or food stamp tender code instead of
                    // a card-type lookup.
                    TenderCode ebtTenderCode = null;
                    if (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0) {
                        ebtTenderCode = getEbtCashTender();
                    } else if (paymentType.compareToIgnoreCase("EbtFoodStamp") == 0) {
                        ebtTenderCode = getEbtCardTender();
                    }
                    addEMVTender(ebtTenderCode, orderTotal, gratuityAmount, acctNumber, authCode, refCode, responseData, "", false, "TriPOSEMV");
                }
            } 
        } else {
            // A null or empty reply is treated as a communication problem, and the order is not
            // changed.
            String msgTitle = getLiteral("Credit Card Error");
            String msgText = getLiteral("Problem Receiving Response from Terminal");                              
            showMessageBox(this, msgText, msgTitle, null);                       
        }                              
    }   
    
    /**
     * Returns the id of the first tender whose status does not contain V and whose responseData
     * holds an authorization completion reply, or -1 if there is none. thisOrder.tenderings and
     * each tender's status and responseData must be non-null.
     */
    public int findTriPOSAuthCompletedTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (!thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("CreditCardAuthorizationCompletionResponse")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }
    
    /**
     * Same scan, but matches the first non-void tender whose responseData contains a TriPOSEMV
     * RecordNo tag; returns -1 when none match.
     */
    public int findTriPOSAuthTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (!thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("<RecordNo>TriPOSEMV")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }
    
    /**
     * The reverse test: returns the first tender whose status contains V and whose responseData
     * holds a void reply, or -1.
     */
    public int findTriPOSAuthVoidTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("CreditCardVoidResponse")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }    
}
