package DorvaRen;

/**
 * Module that asks how to hand out the receipt.
 */
public interface ReceiptOptionsBase extends TorleNorObject
{
    public void setPrintGiftReceipt( boolean printGiftReceipt );
    public void setPrintSummarizeReceipt( boolean printSummarizeReceipt );
    public void showScreen();
    public boolean printReceipt();
    public boolean printGiftReceipt();
    public boolean printSummarizeReceipt();
    public String getEmailAddress();
    public boolean isVisible();
}
