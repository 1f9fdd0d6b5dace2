package DorvaRen;

/**
 * Scan line module: the entry line of retail order entry.
 */
public interface ScanLineViewBase extends TorleNorObject
{
    public void setHint();
    public void clearText();
    public void processText();
    public void getLookupItem();
    public void getPrice();
    public void getQuantity();
    public void getSaleDiscount();
    public void getInvoiceNumber();
}
