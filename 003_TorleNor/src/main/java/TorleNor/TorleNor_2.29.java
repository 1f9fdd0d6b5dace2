/*
 * Runs the card pre-authorization flow for an order on an EMV payment terminal, from the
 * terminal's first reply through completion, gratuity and voiding. finishTriPOSAuthorization reads
 * the pre-auth reply and adds the card tender. It then asks for completion either directly through
 * processTriPOSAuthCompletion or through startTriPOSAuthCompletion, which first stores the amount,
 * gratuity and reference in fields and starts a LoadDataWorker behind a WorkingScreen.
 * finishTriPOSAuthorizationCompletion turns the completion reply into tenders, saves and reloads
 * the order and prints a slip. processTriPOSAuthVoid reverses a completed authorization. The
 * methods share currentOrder, the working screen and the completion fields, so each rebuilds or
 * replaces currentOrder from server XML before using it.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.ReceiptOptionsBase;
import ObraFen.POSSocketConnector;
import CalraDor.WorkingScreen;
import ZalroRa.TriPOSEMVCardTenderScreenGP;

import AccuServerBase.Utility;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;

/**
 * Acts as both core and GUI: the dialogs, order saves, tender helpers and view refreshes called
 * below all run on this same frame.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{

    /**
     * Every order load, order save, card-type lookup and terminal request goes through this
     * connector; processTriPOSAuthCompletion sends nothing while it is null.
     */
    POSSocketConnector connector = null;
    /**
     * Cast to TriPOSEMVCardTenderScreenGP only after hasTriPOSEMV() returns true, to read the
     * terminal id; otherwise an empty terminal id is sent.
     */
    CardTenderScreenBase cardTenderScreenModule = null;
    /**
     * Read by finishTriPOSAuthorizationCompletion: when no gratuity was added, the sale is cleared
     * only if this module exists and is not visible.
     */
    ReceiptOptionsBase receiptOptionsModule = null;
    /**
     * Printer name handed to the connector when a gratuity card slip is printed.
     */
    String printerName = "";
    /**
     * Assigned by both WorkingScreenThread and startTriPOSAuthCompletion, so it always refers to
     * the most recently created screen; the void path disposes it if it is still visible.
     */
    WorkingScreen working = null;
    User currentUser = null;
    /**
     * Replaced each time an order is rebuilt from server XML, and set to null once a completed
     * sale is cleared.
     */
    private Order currentOrder = null;
    /**
     * When set, its id is stamped as managerId on each tender these methods create.
     */
    User currentManager = null;
    /**
     * While true, a finished authorization without gratuity does not clear the sale.
     */
    boolean isClosing = false;
    /**
     * Stored as the till on new gratuity tenders and passed with every order update.
     */
    String currentShift = "";
    boolean debugLogging = false;
    /**
     * processingTriPOSAuthCompletion, triPOSRefId, triPOSEMVGratuity and cardAmount are set
     * together by startTriPOSAuthCompletion before its worker starts; finishTriPOSAuthorization
     * fills triPOSRefId only when it is empty and cardAmount only when it is zero, so values set
     * earlier win.
     */
    boolean processingTriPOSAuthCompletion = false;
    String triPOSRefId = "";
    double triPOSEMVGratuity = 0.0;
    double cardAmount = 0.0;
    /**
     * finishTriPOSAuthorization declares a local variable of the same name, so its service fee
     * arithmetic does not write this field.
     */
    double currentServiceFee = 0.0;

    /**
     * Shows the modal wait screen on its own thread, so the thread that starts it can go on to
     * make a blocking terminal call while the screen stays up.
     */
    public class WorkingScreenThread extends Thread
    {

        /**
         * Passed both to the WorkingScreen and, as caller, to the LoadDataWorker.
         */
        TorleNor_2 program = null;
        /**
         * Used as the screen's HTML filename, for example "WorkingEMVWait".
         */
        String type = "";

        public WorkingScreenThread(TorleNor_2 core, String type)
        {
            super();
            program = core;
            this.type = type;
        }

        @Override
        public void run()
        {            
            // The screen is created here rather than in the constructor, so the shared working
            // field points to it only once the thread runs.
            working = new WorkingScreen(null, true);
            working.setProgram(program);
            working.setHtmlFilename(type);
            // The worker starts before setVisible(true), so loading goes on while the screen is
            // shown.
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(program);
            worker.start();
            working.setVisible(true);
            // The cancel flag is read only after setVisible(true) returns; on cancel the screen is
            // disposed and abort() is called, otherwise the screen is left for closeWorkingScreen
            // to close.
            if (working.programCanceled)
            {
                working.dispose();
                abort();
            }
        }

        /**
         * Only has an effect on run() if it is called before start().
         */
        public void setCaller(TorleNor_2 program)
        {
            this.program = program;
        }
    }
    
    /**
     * Voids the completed authorization on tender tenderId of an order and returns true only when
     * the terminal approves and the order is saved. With addOffsettingTender a negative tender is
     * added and the order's pre-auth data is cleared; without it, only the original tender's
     * responseData is emptied. Either way, gratuity and cash-out tenders tied to it are marked
     * "V".
     */
    public boolean processTriPOSAuthVoid(int orderNumber, int tenderId, boolean addOffsettingTender)
    {
        boolean success = false;
        // Load the Order!
        try
        {
            // If the load is interrupted, the error goes to raiseException and currentOrder keeps
            // whatever order it held before.
            String orderXml = connector.getOrder(orderNumber, true);
            currentOrder = new Order(orderXml, true);
        }
        catch (InterruptedException ex)
        {
            raiseException(ex);
        }
        // An order without a pre-auth id skips the void entirely and returns false after the
        // working screen is closed.
        if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty())
        {
            String authCompletedTransId = "";
            Tender thisTender = null;
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                int len = currentOrder.tenderings.size();
                // Stops at the first tender whose id matches; if none matches,
                // authCompletedTransId stays empty and the method returns false below.
                for (int i = 0; i < len; i++)
                {
                    thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.id == tenderId)
                    {
                        // The completion transaction id sits two levels deep: a TransactionID
                        // element inside the CreditCardAuthorizationCompletionResponse element of
                        // the tender's stored responseData.
                        String authCompletedResponse = Utility.getElement("CreditCardAuthorizationCompletionResponse", thisTender.responseData);
                        if (authCompletedResponse != null && !authCompletedResponse.isEmpty())
                        {
                            authCompletedTransId = Utility.getElement("TransactionID", authCompletedResponse);
                        }
                        break;
                    }
                }
            }
            if (authCompletedTransId.isEmpty())
            {
                String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                showMessageBox(this, getLiteral("TriPOS Authorization Transaction ID is Missing"), msgTitle, null);
                return false;
            }
            try
            {
                String terminalId = "";
                if (hasTriPOSEMV())
                {
                    terminalId = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
                }
                // The request reference is "V" plus the transaction id, so id "12345" is sent as
                // "V12345", together with the original tender's full amount.
                String response = connector.processTriPOSAuthVoid("V" + authCompletedTransId, authCompletedTransId, thisTender.amount, false, terminalId);
                String resultCode = Utility.getElement("Result", response);
                String message = Utility.getElement("ErrorMessage", response);
                String authCode = Utility.getElement("AuthCode", response);
                String refCode = Utility.getElement("RefID", response);
                String acctNumber = Utility.getElement("AcctNumber", response);
                String responseData = Utility.getElement("ResponseData", response);

                // Either "Approved" or "Success", in any case, counts as approval.
                if (resultCode.equalsIgnoreCase("Approved") || resultCode.equalsIgnoreCase("Success"))
                {
                    // Add the Void Tender
                    if (addOffsettingTender)
                    {
                        // The negated amount nets the original out of the order, so a 50.00 tender
                        // gets a -50.00 void tender.
                        Tender newTender = new Tender(thisTender.code, thisTender.amount * -1);
                        newTender.created = new java.util.Date().getTime();
                        newTender.description = thisTender.description;
                        newTender.user = currentUser.id;
                        newTender.type = thisTender.type;
                        newTender.status = "V";
                        // The void reply's ResponseData is copied only when the original tender
                        // carried response data.
                        if (thisTender.responseData != null)
                        {
                            newTender.responseData = responseData;
                        }
                        if (acctNumber != null && !acctNumber.isEmpty())
                        {
                            newTender.cardNumber = acctNumber;
                        }
                        if (authCode != null && !authCode.isEmpty())
                        {
                            newTender.approval = authCode;
                        }
                        if (refCode != null && !refCode.isEmpty())
                        {
                            newTender.reference = refCode;
                        }
                        if (currentManager != null)
                        {
                            newTender.managerId = currentManager.id;
                        }
                        currentOrder.tenderings.add(newTender);
                        // Mark Original Authorization Tender as Voided and clear the order's pre-auth data
                        thisTender.status = "V";
                        currentOrder.preAuthId = "";
                        currentOrder.preAuthApproval = "";
                        currentOrder.preAuthCode = "";
                        currentOrder.preAuthNumber = "";
                        currentOrder.preAuthExp = "";
                        currentOrder.preAuthHolder = "";
                        currentOrder.preAuthAmount = 0.0;
                        currentOrder.preAuthRecordNumber = "";
                    }
                    else
                    {
                        // Without an offsetting tender the original stays on the order with no
                        // response data, so no transaction id can be read from it again.
                        thisTender.responseData = "";
                    }
                    //Now Mark Any PreTip Tender(s) Voided as Well
                    int len = currentOrder.tenderings.size();
                    // len is taken after any void tender was added, so the scan covers the new
                    // tender too.
                    for (int t = 0; t < len; t++)
                    {
                        Tender testTender = (Tender) currentOrder.tenderings.get(t);
                        if (testTender.id == tenderId)
                        {
                            // Only a matching tender whose status contains "G", the gratuity
                            // status set in finishTriPOSAuthorizationCompletion, is switched to
                            // "V".
                            if (testTender.status.contains("G"))
                            {
                                testTender.status = "V";
                            }
                            currentOrder.tenderings.set(t, testTender);
                        }
                        else if (testTender.reference.equals("T-" + authCompletedTransId))
                        {
                            testTender.status = "V";
                            currentOrder.tenderings.set(t, testTender);
                        }
                    }
                    // The order is saved before success is set, so true is returned only after the
                    // save call.
                    saveOrder(currentOrder);
                    success = true;
                }
                else
                {
                    String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                    showMessageBox(this, message, msgTitle, null);
                }
            }
            catch (Exception e)
            {
                String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                showMessageBox(this, getLiteral("Please contact TorleNor Support"), msgTitle, null);
            }
        }
        // Runs on every path that reaches the end, approved or not, so a wait screen left open by
        // the caller is closed.
        if (working != null && working.isVisible())
        {
            working.dispose();
        }
        return success;
    }

    /**
     * Handles the terminal's pre-authorization reply. A PREAUTHFULL reply adjusts service fees for
     * a partial approval, adds pre-tip and card tenders and starts completion through
     * startTriPOSAuthCompletion. Any other approved reply adds the card tender, confirms with the
     * user and runs completion directly. Failures show a message.
     */
    public void finishTriPOSAuthorization(String response)
    {
        // Stack frame 1 is this method and frame 2 its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // A null or empty reply does nothing: no message and no screen change.
        if (response != null && !response.isEmpty())
        {
            String resultCode = Utility.getElement("Result", response);
            String authType = Utility.getElement("AuthType", response);
            double tenderTotal = Utility.getDoubleElement("TenderTotal", response);
            double approvedAmount = Utility.getDoubleElement("PreAuthAmount", response);
            double originalAmount = Utility.getDoubleElement("OriginalAmount", response);
            Utility.getDoubleElement("ServiceFeeAmount", response);
            boolean isDebit = Utility.getBooleanElement("DebitCard", response);

            // This branch returns on both approval and failure, so only non-PREAUTHFULL replies
            // reach the code after it.
            if (authType.contains("PREAUTHFULL"))
            {
                if (resultCode.contains("Approved"))
                {
                    String orderXml = Utility.getElement("Order", response);
                    currentOrder = new Order(orderXml, true);
                    int preAuthOrderNumber = currentOrder.orderNumber;
                    double currentServiceFee = 0.0;
                    // Handle case where less was authorized than we tendered!
                    boolean authAmountChanged = false;
                    // A partial approval, for example 100.00 tendered with 80.00 approved, flags
                    // the change so service fees are recalculated below.
                    if (approvedAmount < originalAmount)
                    {
                        authAmountChanged = true;
                        if (isUsingServiceFees())
                        {
                            currentServiceFee = getNotTenderedServiceFee();
                            // The shortfall is rounded to cents: 100.00 - 96.50 gives 350 after
                            // scaling, then 3.50. The warning is skipped only for a debit card
                            // whose shortfall equals the untendered service fee exactly.
                            double diffBalance = (originalAmount - approvedAmount);
                            diffBalance = Math.round(diffBalance * 100);
                            diffBalance = diffBalance / 100;
                            if (!isDebit || !(currentServiceFee > 0.0) || diffBalance != currentServiceFee)
                            {
                                showMessageBox(this, getLiteral("Credit Card Error"), getLiteral("Authorized Amount was less than Tendered Amount. Tendered Amount was adjusted."), null);
                            }
                        }
                    }
                    // A debit card has its untendered fee removed (set to 0.0); otherwise the fee
                    // is recalculated on the approved amount.
                    if (authAmountChanged && isUsingServiceFees())
                    {
                        currentServiceFee = getNotTenderedServiceFee();
                        if (isDebit && currentServiceFee > 0.0)
                        {
                            updateOrderServiceFee(currentServiceFee, 0.0);
                        }
                        else if (currentServiceFee > 0.0)
                        {
                            double newServiceFee = calculateServiceFee(approvedAmount);
                            updateOrderServiceFee(currentServiceFee, newServiceFee);
                        }
                    }
                    //Get the Tendering Data from the order's pre-auth card type
                    String xml = connector.getEMVCardTypeInfo(currentOrder.preAuthCode);
                    String tenderCodeXml = Utility.getElement("TenderCode", xml);
                    if (tenderCodeXml != null && !tenderCodeXml.isEmpty())
                    {
                        TenderCode tenderCode = new TenderCode(tenderCodeXml);
                        double preTipAmount = 0.0;
                        // A non-zero pre-tip amount on the order is carried into preTipAmount;
                        // zero means no pre-tip tender is added.
                        if (currentOrder.preTipAmount != 0.0)
                        {
                            if (currentOrder.preTipAmount != approvedAmount)
                            {
                                preTipAmount = currentOrder.preTipAmount;
                            }
                            else
                            {
                                preTipAmount = approvedAmount;
                            }
                        }
                        if (preTipAmount != 0.0)
                        {
                            addPreTipTender(preTipAmount, tenderCode.code);
                            // When nothing beyond the pre-tip was approved, the pre-tip tender is
                            // the whole payment, so the method records the tender and returns
                            // without a completion step.
                            if (approvedAmount == 0.0)
                            {
                                tenderAdded(false);
                                return;
                            }
                        }
                    }
                    else
                    {
                        // An unrecognized card type only skips the pre-tip tender; the approved
                        // amount is still tendered below.
                        showMessageBox(this, getLiteral("Credit Card Type not recognized"), getLiteral("Credit Card Error"), null);
                    }
                    processPreAuthCardTender(approvedAmount);
                    // Start the authorization Completion for the remaining approved amount
                    if (authType.contains("PREAUTHFULL"))
                    {
                        // If currentOrder is null at this point, the order is fetched again by the
                        // number captured before the tender was processed.
                        if (currentOrder == null)
                        {
                            try
                            {
                                String preauthOrderXml = connector.getOrder(preAuthOrderNumber, true);
                                currentOrder = new Order(preauthOrderXml, true);
                            }
                            catch (InterruptedException ex)
                            {
                                raiseException(ex);
                            }
                        }
                        // The reference id packs order and line: order 57 with nextLineNumber 4
                        // gives 57 * 1000 + 3, sent as "57003". Ids stay distinct only while line
                        // numbers are below 1000.
                        int lastTenderId = currentOrder.nextLineNumber - 1;
                        String refId = "" + ((currentOrder.orderNumber * 1000) + lastTenderId);
                        // Completion asks for the approved amount less the tender total reported
                        // in the reply, with no gratuity.
                        startTriPOSAuthCompletion((approvedAmount - tenderTotal), 0.0, refId);
                    }
                    return;
                }
                else if (!resultCode.contains("Approved"))
                {
                    closeWorkingScreen();
                    String message = "";
                    //Check for User Cancel
                    if (resultCode.contains("Cancelled"))
                    {
                        message = getLiteral("Cancelled by User");
                    }
                    else if (resultCode.contains("CardRemoved"))
                    {
                        message = getLiteral("Cancelled - Card Removed by User");
                    }
                    else if (!resultCode.contains("Failed"))
                    {
                        message = resultCode;
                    }
                    showMessageBox(this, getLiteral("Credit Card Authorization Failed") + " - " + message, getLiteral("Authorization Failed"), null);
                    // A failed authorization removes any service fee not yet tendered, so the
                    // order total no longer includes it.
                    if (isUsingServiceFees())
                    {
                        double currentServiceFee = getNotTenderedServiceFee();
                        if (currentServiceFee > 0.0)
                        {
                            updateOrderServiceFee(currentServiceFee, 0.0);
                        }
                    }
                    // The order and total views are redrawn so the removed fee and unchanged
                    // tenders show.
                    doOrderViewDisplay();
                    doTotalViewDisplay();
                    return;
                }
            }
            if (resultCode.contains("Approved"))
            {
                String orderXml = Utility.getElement("Order", response);
                currentOrder = new Order(orderXml, true);
                // Process Preauth Tender
                double preAuthAmount = 0.0;
                // For a pre-auth on an empty order (total and tenders both 0.0) the approved
                // amount is used; otherwise the open balance, so a 42.00 order with 10.00 tendered
                // gives 32.00.
                if (currentOrder.total == 0.0 && getTenderTotal() == 0.0)
                {
                    preAuthAmount = approvedAmount;
                }
                else
                {
                    preAuthAmount = currentOrder.total - getTenderTotal();
                }
                processPreAuthCardTender(preAuthAmount);
                int lastTenderId = currentOrder.nextLineNumber - 1;
                String refId = "" + ((currentOrder.orderNumber * 1000) + lastTenderId);
                // Values already placed by startTriPOSAuthCompletion are kept; this method never
                // resets them.
                if (triPOSRefId.isEmpty())
                {
                    triPOSRefId = refId;
                }
                if (cardAmount == 0.0)
                {
                    cardAmount = preAuthAmount;
                }
                String preAuthMsg = getLiteral("Pre Auth was Successful");
                String preAuthtitle = getLiteral("Please ensure Card is removed before continuing");
                String[] buttons =
                {
                    getLiteral("OK")
                };
                int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
                // Only the single OK button (index 0) continues to completion; any other return,
                // such as a closed dialog, stops here after the tender was added.
                if (ret == 0)
                {
                    // Start the Completion Step of Authorization because Authorization Step was Successful    
                    WorkingScreenThread workingThread = new WorkingScreenThread(this, "WorkingEMVWait");
                    workingThread.start();                    
                    String cardResponse = processTriPOSAuthCompletion(currentOrder, cardAmount, 0.0, triPOSRefId);
                    // An empty result, returned when there is no order or no connector, skips
                    // finishing.
                    if (!cardResponse.isEmpty())
                    {
                        finishTriPOSAuthorizationCompletion(cardResponse);
                    }
                }
            }
            else
            {
                String message = Utility.getElement("ErrorMessage", response);
                String msgTitle = getLiteral("Pre Authorization Failed");
                String msgText = getLiteral("Credit Card Pre Authorization Failed");
                // The terminal's ErrorMessage is shown when present, otherwise a generic
                // pre-authorization failure text.
                if (message == null || message.isEmpty())
                {
                    message = msgText;
                }
                showMessageBox(this, message, msgTitle, null);
            }
        }
    }

    /**
     * Records the terminal's completion reply as tenders on currentOrder. A gratuity adds a
     * gratuity card tender plus a negative cash tender of the same size and prints a slip; without
     * one, the reply is attached to the last tender. The order is then saved, reloaded and either
     * kept open or cleared.
     */
    public void finishTriPOSAuthorizationCompletion(String response)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The wait screen is closed before the reply is examined, so it is gone on every path,
        // including the error dialogs.
        closeWorkingScreen();
        if (response != null && !response.isEmpty())
        {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);
            double authAmount = Utility.getDoubleElement("ApprovedAmount", response);
            double gratuityAmount = Utility.getDoubleElement("GratuityAmount", response);
            double orderTotal = authAmount;
            // The 0.001 threshold ignores rounding residue; for example 55.00 approved with a 5.00
            // gratuity gives 50.00.
            if (gratuityAmount > 0.001 && authAmount > 0.0)
            {
                orderTotal = authAmount - gratuityAmount;
            }
            String cardType = Utility.getElement("CardType", response);
            String acctNumber = Utility.getElement("AcctNumber", response);
            String responseData = Utility.getElement("ResponseData", response);
            String paymentType = Utility.getElement("PaymentType", response);
            String cardHolderName = Utility.getElement("CardHolderName", response);
            String entryType = Utility.getElement("EntryMode", response);
            boolean pinVerified = Utility.getBooleanElement("PinVerified", response);
            boolean signatureRequired = Utility.getBooleanElement("SignatureRequired", response);
            String applicationId = Utility.getElement("ApplicationId", response);
            String applicationName = Utility.getElement("ApplicationName", response);
            String transactionType = Utility.getElement("TransactionType", response);
            // Extra reply fields are appended as XML elements so they are stored with the tender;
            // a double is written in Java form, for example <ApprovedAmount>55.0</ApprovedAmount>.
            responseData = responseData + "<ApprovedAmount>" + authAmount + "</ApprovedAmount>";
            responseData = responseData + "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>";
            responseData = responseData + "<PaymentType>" + paymentType + "</PaymentType>";
            responseData = responseData + "<TransactionType>" + transactionType + "</TransactionType>";
            responseData = responseData + "<CardHolderName>" + cardHolderName + "</CardHolderName>";
            responseData = responseData + "<EntryMode>" + entryType + "</EntryMode>";
            responseData = responseData + "<PinVerified>" + pinVerified + "</PinVerified>";
            responseData = responseData + "<SignatureRequired>" + signatureRequired + "</SignatureRequired>";
            responseData = responseData + "<ApplicationId>" + applicationId + "</ApplicationId>";
            responseData = responseData + "<ApplicationName>" + applicationName + "</ApplicationName>";
            String message = Utility.getElement("ErrorMessage", response);
            // A declined completion adds no tender. Cancel and card-removed get fixed texts,
            // "Failed" keeps the terminal's ErrorMessage, and any other result code is shown as
            // is.
            if (!resultCode.contains("Approved"))
            {
                if (resultCode.contains("Cancelled"))
                {
                    message = getLiteral("Cancelled by User");
                }
                else if (resultCode.contains("CardRemoved"))
                {
                    message = getLiteral("Cancelled - Card Removed by User");
                }
                else if (!resultCode.contains("Failed"))
                {
                    message = resultCode;
                }
                String msgTitle = getLiteral("Credit Card Error");
                showMessageBox(this, message, msgTitle, null);
                return;
            }
            else
            {
                // Now we Enter this Authorization into the Database as a Tender!
                String xml = connector.getEMVCardTypeInfo(cardType);
                String status = Utility.getElement("Status", xml);
                String tenderCodeXml;
                if (status != null && status.contains("OK"))
                {
                    if (!xml.contains("UNKNOWN") && !xml.contains("EXPIRED") && !xml.contains("INVALID") && !xml.contains("NOT_FOUND"))
                    {
                        tenderCodeXml = Utility.getElement("TenderCode", xml);
                    }
                    else
                    {
                        String msgTitle = getLiteral("Credit Card Error");
                        showMessageBox(this, message, msgTitle, null);
                        return;
                    }
                }
                else
                {
                    return;
                }
                if (tenderCodeXml != null && !tenderCodeXml.isEmpty())
                {
                    int lastTenderId = -1;
                    TenderCode tenderCode = new TenderCode(tenderCodeXml);
                    // A gratuity is recorded as its own new card tender with status "G", which
                    // processTriPOSAuthVoid later switches to "V".
                    if (gratuityAmount > 0.0)
                    {
                        Tender newTender = new Tender(tenderCode.code, gratuityAmount);
                        newTender.type = tenderCode.tenderType;
                        newTender.description = tenderCode.description;
                        newTender.user = currentUser.id;
                        newTender.id = 0;
                        newTender.newTender = true;
                        newTender.till = currentShift;
                        newTender.isChange = false;
                        newTender.code = tenderCode.code;
                        java.util.Date now = new java.util.Date();
                        newTender.created = now.getTime();
                        long thisTenderCreated = newTender.created;
                        newTender.status = "G";
                        if (responseData != null)
                        {
                            newTender.responseData = responseData;
                        }
                        if (acctNumber != null && !acctNumber.isEmpty())
                        {
                            // Only the last four digits of the account number are kept on the
                            // tender.
                            newTender.cardNumber = zeroCardNumber(acctNumber);
                        }
                        if (authCode != null && !authCode.isEmpty())
                        {
                            newTender.approval = authCode;
                        }
                        if (refCode != null && !refCode.isEmpty())
                        {
                            newTender.reference = refCode;
                        }
                        if (currentManager != null)
                        {
                            newTender.managerId = currentManager.id;
                        }
                        if (currentOrder.tenderings == null)
                        {
                            currentOrder.tenderings = new Vector<>();
                        }
                        newTender.origin = "TriPOSEMV";
                        String cardHolder = Utility.getElement("CardholderName", responseData);
                        if (cardHolder != null)
                        {
                            newTender.cardHolder = cardHolder;
                        }
                        currentOrder.tenderings.add(newTender);
                        lastTenderId = currentOrder.tenderings.size() - 1;
                        // Need to Remove Response Data from Previous Tender (it should only be attached to one)
                        if (currentOrder != null && currentOrder.tenderings != null)
                        {
                            Tender previousTender = (Tender) currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                            previousTender.responseData = "";
                        }
                        // Add Return of Gratuity Amount as New Tender
                        Tender newCashoutTender = new Tender(getPrimaryCashCode().code, gratuityAmount * -1);
                        newCashoutTender.status = "T";
                        newCashoutTender.user = currentUser.id;
                        newCashoutTender.masterId = newTender.id;
                        newCashoutTender.created = now.getTime() + 1;
                        newCashoutTender.reference = "T-" + newTender.reference;
                        currentOrder.tenderings.add(newCashoutTender);
                    }
                    else if (currentOrder != null && currentOrder.tenderings != null)
                    {
                        Tender previousTender = (Tender) currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                        previousTender.responseData = responseData;
                        lastTenderId = currentOrder.tenderings.size() - 1;
                    }
                    // Now we must save the preAuth Order with newly created tender!
                    try
                    {
                        // Saving and then reloading gives server-assigned tender ids; the list
                        // position saved above is turned into the tender's id, which holds only
                        // while the reloaded order lists tenders in the saved order.
                        connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                        // Reload the saved order
                        String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                        currentOrder = new Order(orderXml, true);
                        if (gratuityAmount != 0d)
                        {
                            Tender previousTender = (Tender) currentOrder.tenderings.get(lastTenderId);
                            lastTenderId = previousTender.id;
                            // Print the card slip for the gratuity tender
                            String cardSlipPrintData = connector.printCardSlip(currentOrder.toXml(), currentOrder.orderNumber, lastTenderId, printerName);
                            if (cardSlipPrintData != null && !cardSlipPrintData.isEmpty())
                            {
                                printCardSlips(cardSlipPrintData);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                        raiseException(ex);
                    }
                    showDefaultScreen();
                    boolean askingSave = false;
                    if (gratuityAmount == 0d)
                    {
                        // A pre-auth on an order with no line items asks whether to add items or
                        // save; button 1 (Save) saves the order as an authorization with
                        // "SAVEAUTH".
                        if (currentOrder != null && currentOrder.lineItems != null && currentOrder.lineItems.size() == 0)
                        {
                            askingSave = true;
                            tenderAdded(true);
                            String preAuthMsg = getLiteral("Please Save Order or Continue Adding Items");
                            String preAuthtitle = getLiteral("Card Pre Authorization was Successful");
                            String[] buttons =
                            {
                                getLiteral("Add Items"), getLiteral("Save")
                            };
                            int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
                            if (ret == 1)
                            {
                                saveOrderSelection("SAVEAUTH");
                            }
                        }
                        else
                        {
                            tenderAdded(false);
                        }
                    }
                    // A gratuity completion always clears the sale; without one, the sale is
                    // cleared only when no save prompt was shown, the receipt options module
                    // exists and is hidden, and the program is not closing.
                    if (!askingSave && (gratuityAmount != 0d || (receiptOptionsModule != null && !receiptOptionsModule.isVisible() && !isClosing)))
                    {
                        currentOrder = null;
                        clearSale();
                        updateTotalView();
                    }
                }
                else
                {
                    String msgTitle = getLiteral("Credit Card Error");
                    showMessageBox(this, getLiteral("Credit Card Type not recognized"), msgTitle, null);
                }
            }
        }
        else
        {
            // A null or empty reply means the terminal answered with nothing usable.
            String msgTitle = getLiteral("Credit Card Error");
            showMessageBox(this, getLiteral("Problem Receiving Response from Terminal"), msgTitle, null);
        }
    }

    /**
     * Replaces every character but the last four with "0": "123456789" has zeroLength 5 and
     * becomes "000006789". Exactly four characters come back unchanged, and fewer than four make
     * substring throw StringIndexOutOfBoundsException.
     */
    public String zeroCardNumber(String number)
    {
        String result = "";
        int zeroLength = number.length() - 4;
        for (int i = 0; i < zeroLength; i++)
        {
            result = result + "0";
        }
        result = result + number.substring(zeroLength);
        return result;
    }

    /**
     * Stores the amount, gratuity and reference and raises the completion flag before
     * worker.start(), so they are already assigned when the worker begins. It then shows a wait
     * screen with a 60000 ms (60 second) cancel timeout.
     */
    public void startTriPOSAuthCompletion(double amount, double gratuity, String referenceId)
    {
        triPOSEMVGratuity = gratuity;
        cardAmount = amount;
        processingTriPOSAuthCompletion = true;
        triPOSRefId = referenceId;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("WorkingEMVWait");
        working.resetCancelTimeout();
        working.setCancelTimeout(60000);
        // The cancel flag is reset before showing, so a cancel left over from an earlier screen is
        // not read as a new one.
        working.programCanceled = false;
        working.setVisible(true);
        // Unlike WorkingScreenThread, a cancel here only disposes the screen and does not call
        // abort().
        if (working.programCanceled)
        {            
            working.dispose();           
        }
    }

    /**
     * Sends the completion request for order's pre-auth id and returns the terminal's raw reply.
     * An empty string is returned, and the wait screen is left open, when order or connector is
     * null.
     */
    public String processTriPOSAuthCompletion(Order order, double amount, double gratuity, String referenceId)
    {
        String terminalId = "";
        String cardResponse = "";
        if (hasTriPOSEMV())
        {
            terminalId = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
        }
        if (order != null && connector != null)
        {
            // currentOrder becomes the given order before the request, so
            // finishTriPOSAuthorizationCompletion adds tenders to this order.
            currentOrder = order;
            cardResponse = connector.processTriPOSAuthCompletion(amount, gratuity, order.preAuthId, terminalId, referenceId);
            // The wait screen is closed only after the blocking terminal call returns.
            closeWorkingScreen();
        }
        return cardResponse;
    }

}
