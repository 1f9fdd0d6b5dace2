package DorvaRen;

import POSDataObjects.LineItem;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;

/**
 * Module that scans a loyalty member card and asks for verification codes.
 */
public interface ComoScanScreenBase extends TorleNorObject
{
    public void showScanScreen();
    // Verify a pay-with-budget tender
    public void showVerificationScreen( TenderCode code, double amount );
    // Verify the void of a budget payment
    public void showVerificationScreen( Tender tender, String paymentId, boolean isVoid );
    // Verify the void of a loyalty discount line
    public void showVerificationScreen( LineItem line, String paymentId, boolean isVoid );
}
