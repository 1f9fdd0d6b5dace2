package DorvaRen;

/**
 * Module that returns lines of a past sale.
 */
public interface ReturnSalesBase extends TorleNorObject, TorleNorGui
{
    public void setInvoiceNumber( int invoiceNumber );
    public void showScreen();
}
