/*
 * Computes, adds and reports service fees on the current order, and stores card token details on a
 * customer record. checkAddServiceFee works the fee out from the company setup, where a flat
 * amount wins over a percent and no fee applies at or above a nonzero limit. It rounds the fee to
 * cents, appends it as a SERVICEFEE line, recomputes taxes and refreshes the order, total and
 * TriPOS EMV tender views. getNotTenderedServiceFee lets an existing untendered fee be updated
 * first. finishTriPOSCreateToken builds extended data from a token response and sends it through
 * updateCustomerExtended, which needs access and a connector.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.DisplayOrderViewBase;
import ObraFen.POSSocketConnector;
import ZalroRa.TriPOSEMVCardTenderScreenGP;

import AccuServerBase.Utility;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.Tax;
import POSDataObjects.Tender;
import POSDataObjects.User;
import java.util.Date;
import java.util.Vector;
import javax.swing.JFrame;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {
    /**
     * While null, updateCustomerExtended returns false without sending anything.
     */
    POSSocketConnector connector = null;
    /**
     * May be null; checkAddServiceFee then skips adding the fee line to the order view but still
     * refreshes totals.
     */
    DisplayOrderViewBase orderViewModule = null;
    /**
     * A new fee is passed to this module only when it is a TriPOSEMVCardTenderScreenGP.
     */
    CardTenderScreenBase cardTenderScreenModule = null;
    User currentUser = null;
    /**
     * Reassigned to the order returned by calculateTaxes after a fee line is appended.
     */
    private Order currentOrder = null;
    
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    

    /**
     * When null, calculateServiceFee returns 0 and checkAddServiceFee adds no fee.
     */
    CompanySetupInfo companySetup = null;


    /**
     * Collects the totals of non-voided SERVICEFEE lines, then scans them from the last one back
     * and returns the first that counts as untendered, or -1 when there is none.
     */
    public double getNotTenderedServiceFee() {
        double serviceFeeNotTendered = -1;
        Vector serviceFeesList = new Vector();
        int numLines = currentOrder.lineItems.size();
        for (int i = 0; i < numLines; i++) {
            LineItem thisLine = (LineItem)currentOrder.lineItems.get(i);
            if (thisLine.itemId.compareToIgnoreCase("SERVICEFEE") == 0 && !thisLine.status.contains("V"))                
                serviceFeesList.add(Double.valueOf(thisLine.total));
        }
        
        int numServiceFees = serviceFeesList.size();
        
        int numTenders = 0;
        if (currentOrder.tenderings != null) numTenders = currentOrder.tenderings.size();
        // The loop stops as soon as a fee has been picked, because the sentinel -1 has been
        // replaced.
        for (int s=numServiceFees-1; s >= 0 && !(serviceFeeNotTendered > -1); s--) {
            double thisFee = (Double)serviceFeesList.get(s);
                
            // check if tendered
            if (numTenders != 0) {
                for (int t=numTenders-1; t >= 0; t--) {
                    Tender thisTender = (Tender)currentOrder.tenderings.get(t);
                    // Exact double comparison: a fee counts as untendered as soon as any tender's
                    // serviceFeeAmount differs from it. For fee 2.50 and tenders with 0 and 2.50,
                    // the 0 tender picks 2.50.
                    if (thisTender.serviceFeeAmount != thisFee) {
                        serviceFeeNotTendered = thisFee;
                        break;
                    }
                } // for tenderings
            } else
                serviceFeeNotTendered = thisFee;
        } // for serviceFees
        return serviceFeeNotTendered;
    }

    /**
     * Unlike checkAddServiceFee, the limit is tested against the full order total, while a percent
     * fee is taken on amountTendered.
     */
    public double calculateServiceFee(double amountTendered) {
        double serviceFee = 0.0;

        if (companySetup == null ||
                (companySetup.serviceFeeLimit != 0 &&
                 currentOrder.total >= companySetup.serviceFeeLimit))
            return serviceFee;

        if (companySetup.serviceFeeAmount > 0)
            serviceFee = companySetup.serviceFeeAmount;
        else
            serviceFee = amountTendered * companySetup.serviceFeePercent;

        System.out.println("serviceFee pass 1 " + serviceFee);
        if (serviceFee == 0) return serviceFee;
        // Rounds to cents, so 37.45 tendered at 0.035 gives 1.31075, then 131.075, then 131, then
        // 1.31.
        serviceFee *= 100;
        serviceFee = Math.round(serviceFee);
        serviceFee /= 100;
        System.out.println("serviceFee pass 2 " + serviceFee);
        return serviceFee;
    }

    public void checkAddServiceFee() {
        checkAddServiceFee(0.0);
    }

    public void checkAddServiceFee(double currentServiceFee) {

        // if a fee is involved, we calculate it on current total minus tender total

        if (companySetup != null &&
                companySetup.serviceFeeAmount == 0 &&
                companySetup.serviceFeePercent == 0)
                    return;
        
        // if we already have a service fee on order, return
        if (orderHasServiceFee(currentServiceFee) > 0)
            return;
        
        boolean hasPreAuth = false;
        // A TriPOS EMV credit pre-auth means the fee is charged on the whole order total even when
        // tenders already cover the balance.
        if (hasTriPOSEMV() && currentOrder != null && currentOrder.preAuthRecordNumber != null
                && ! currentOrder.preAuthRecordNumber.isEmpty()
                && currentOrder.preAuthRecordNumber.contains("TriPOSEMV-Credit"))
            hasPreAuth = true;
        
        double lastServiceFee = getNotTenderedServiceFee();
        // 0 and -1 both mean there is no untendered fee to update.
        if (lastServiceFee != 0 && lastServiceFee != -1) {
            if (currentServiceFee != lastServiceFee)
                updateOrderServiceFee(lastServiceFee, currentServiceFee);
        }
        // This is the unpaid balance. For a total of 100 with 40 tendered and a 0.03 percent fee,
        // it is 60 and gives a fee of 1.80.
        double orderTotal = currentOrder.total - getTenderTotal();
        
        if (orderTotal <= 0 && !hasPreAuth) return;
        
        if (hasPreAuth)
            orderTotal = currentOrder.total;
        
        double serviceFee = 0.0;
        // Here the limit is tested against the balance or pre-auth total, not the order total.
        if (companySetup == null ||
                (companySetup.serviceFeeLimit != 0 &&
                 orderTotal >= companySetup.serviceFeeLimit))
            return;
        else {
        if (companySetup.serviceFeeAmount > 0)
            serviceFee = companySetup.serviceFeeAmount;
        else
            serviceFee = orderTotal * companySetup.serviceFeePercent;
        }
        
        if (serviceFee == 0) return;
        serviceFee *= 100;
        serviceFee = Math.round(serviceFee);
        serviceFee /= 100;
        
        Item serviceFeeItem = findItemByCode("SERVICEFEE");
        // No fee is added unless a SERVICEFEE item exists to describe the line.
        if (serviceFeeItem == null) return;
        
        long localTime = (new Date()).getTime();
        LineItem serviceFeeLine = new LineItem();
        serviceFeeLine.created = localTime;
        serviceFeeLine.id = currentOrder.getNextLineNumber();
        serviceFeeLine.displayOnRemote = false;

        serviceFeeLine.itemId = serviceFeeItem.code;
        serviceFeeLine.itemDescription = serviceFeeItem.description;
        serviceFeeLine.altDescription = serviceFeeItem.description;
        // Quantity 1 with total equal to price keeps the line's total equal to the computed fee.
        serviceFeeLine.changedPrice = "SYSTEM";
        serviceFeeLine.noDiscount = false;
        serviceFeeLine.tax = new Tax();
        serviceFeeLine.tax.taxable = serviceFeeItem.taxable;
        serviceFeeLine.taxable = serviceFeeLine.tax.taxable;
        serviceFeeLine.isAppetizer = false;
        serviceFeeLine.userId = currentUser.id;
        serviceFeeLine.sort = 0;
        serviceFeeLine.quantity = 1.0;
        serviceFeeLine.itemType = "ServiceFee";
        serviceFeeLine.price = serviceFee;
        serviceFeeLine.originalPrice = 0;
        serviceFeeLine.list = 0;
        serviceFeeLine.total = serviceFeeLine.price; 
        
        serviceFeeLine.newLine = true;
        currentOrder.lineItems.add(serviceFeeLine);
        
        // Taxes run after the line is appended, so the new order total includes the fee and its
        // tax.
        currentOrder = calculateTaxes(currentOrder);
        
        if (orderViewModule != null) {
            orderViewModule.addLine(serviceFeeLine);
            doOrderViewDisplay();
        }
        
        doTotalViewDisplay();
        // The screen receives the fee and the balance left after existing tenders.
        if (cardTenderScreenModule instanceof TriPOSEMVCardTenderScreenGP) {
            ((TriPOSEMVCardTenderScreenGP)cardTenderScreenModule).setServiceFee(serviceFee, currentOrder.total - getTenderTotal());
        }        
    }

    /**
     * False when no company setup is loaded.
     */
    public boolean usingTriPOSCredsOnFile() {
        boolean usingCredsOnFile = false;
        if (companySetup != null)
            usingCredsOnFile = companySetup.credsOnFile;

        return usingCredsOnFile;
    }

    public void finishTriPOSCreateToken(String response) {
        if (response == null || response.isEmpty()) return;
        
        // These locals shadow the fields of the same names, so those fields stay unchanged.
        String cardLogo = Utility.getElement("CardLogo", response);
        String acctNumber = Utility.getElement("AcctNumber", response);
        String expiryMonth = Utility.getElement("ExpiryMonth", response);
        String expiryYear = Utility.getElement("ExpiryYear", response);
        String tokenId = Utility.getElement("TokenId", response);
        String customerCode = Utility.getElement("CustomerCode", response);
        // CustomerCode selects the customer and is left out of the stored data.
        String extendedData = "<CardLogo>" + cardLogo + "</CardLogo>";
        extendedData += "<AcctNumber>" + acctNumber + "</AcctNumber>";
        extendedData += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
        extendedData += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
        extendedData += "<TokenId>" + tokenId + "</TokenId>";
    
        try {        
            // The boolean result is ignored and any exception is swallowed, so a failed update is
            // silent.
            updateCustomerExtended(customerCode, extendedData, "");
        }
        catch (Exception e) {
            
        }
    }

    /**
     * Returns true only when the connector call completes without an InterruptedException or
     * RuntimeException.
     */
    public boolean updateCustomerExtended(String customerCode, String extendedData, String networkId) {
        // need to login
        if (!hasAccess(1L))
            loginUser();

        // A login prompt is tried once; if access is still missing, nothing is sent.
        if (!hasAccess(1L))
            return false;
        
        if (connector != null) {
            try {
                connector.updateCustomerExtended(customerCode, extendedData, networkId);
                return true;
            } catch (InterruptedException ex) {
                return false;
            }
            catch (RuntimeException re) {
                return false;
            }
        }
        return false;
    }
}
