/*
 * Rounds cash amounts to tenths: roundChange does the rounding, getRoundedAmount wraps it to keep
 * the sign, and roundCashTenders applies it in place to selected tenders. isZeroBalance treats
 * small balances as settled, while initialize and output ignore their input and isLoaded always
 * reports true.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.ChangeRounder;

import POSDataObjects.Tender;

import java.util.Hashtable;
import java.util.Vector;

public class ILChangeRounder implements ChangeRounder, TorleNorObject {
    
    public void initialize(TorleNorCore core, Hashtable parameters){
        // Do nothing
    }
    
    /**
     * Splits change into the nearest tenth (left, counted in tenths) and a cent remainder; for
     * 12.37, left is 124 and the remainder -0.03, which is zeroed to give 12.4, while 12.34 gives
     * 123 and 0.04, so 12.3.
     */
    public double roundChange(double change) {
        double result = 0;
        long left = Math.round(change * 10);
        double pennies = Math.round(((change - (double) left / 10) * 100)) / 100.0D;

        if (pennies < -0.0001) {
            if (pennies > -0.06) {
                pennies = 0;
            } else {
                pennies = -0.10;
            }
            result = ((double) left / 10) + pennies;
        } else {
            if (pennies < 0.06) {
                pennies = 0;
            } else {
                pennies = 0.10;
            }
            result = ((double) left / 10) + pennies;
        }
        return result;
    }

    /**
     * Rounds in place only tenders whose type is "$" or "P", ignoring case, and whose origin lacks
     * "PreTip"; a null list is ignored.
     */
    public void roundCashTenders(Vector tendering){
        if (tendering != null){
            int len = tendering.size();
            for (int i=0; i<len; i++){
                Tender thisTender = (Tender) tendering.get(i);
                if (!thisTender.origin.contains("PreTip")){
                    if (thisTender.type.equalsIgnoreCase("$") || thisTender.type.equalsIgnoreCase("P")){
                        thisTender.amount = getRoundedAmount(thisTender.amount);
                    }
                }
            }
        }
    }
    
    /**
     * Rounds the magnitude and restores the sign, so -12.37 becomes -12.4.
     */
    public double getRoundedAmount(double amount){
        boolean isNegative = amount < -0.0001;
        double originalAmount = amount;
        if (isNegative){
            originalAmount *= -1;
        }
        double roundedAmount = roundChange(originalAmount);
        if (isNegative){
            roundedAmount *= -1;
        }
        return roundedAmount;
    }
    
    /**
     * Any balance below 0.064 counts as settled, including every negative balance.
     */
    public boolean isZeroBalance(double balance){
        boolean result = false;
        if (balance < 0.064){
            result = true;
        }
        return result;
    }
    
    public int getModuleType(){
        return 0;
    }
    
    public void output(String receivedText){
        // Do nothing
    }
    
    public boolean isLoaded(){
        return true;
    }
}
