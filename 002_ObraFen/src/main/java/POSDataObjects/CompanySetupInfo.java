/*
 * Holds the company setup values read from XML: country and tax code text, the card limit, the
 * service fee amount, percent and limit, and a transaction number.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/**
 * The company setup: &lt;CompanySetup&gt;&lt;Country/&gt;&lt;SalesTaxCode/&gt;&lt;CreditCardLimit/&gt;&lt;CredsOnFile/&gt;
 * &lt;ServiceFeeAmount/&gt;&lt;ServiceFeePercent/&gt;&lt;ServiceFeeLimit/&gt;&lt;TransactionNumber/&gt;&lt;/CompanySetup&gt;.
 */
public class CompanySetupInfo
{
    public String country = "";
    public String salesTaxCode = "";
    public double creditCardLimit = 0.0;
    public boolean credsOnFile = false;
    public double serviceFeeAmount = 0.0;
    public double serviceFeePercent = 0.0;
    public double serviceFeeLimit = 0.0;
    public long transactionNumber = 0;

    /**
     * Each field reads its own element through the matching typed reader (text, double, boolean or
     * long); values are kept as given, with no checks on ranges and no values derived from each
     * other.
     */
    public CompanySetupInfo(String xml)
    {
        country = Utility.getElement("Country", xml);
        salesTaxCode = Utility.getElement("SalesTaxCode", xml);
        creditCardLimit = Utility.getDoubleElement("CreditCardLimit", xml);
        credsOnFile = Utility.getBooleanElement("CredsOnFile", xml);
        serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", xml);
        serviceFeePercent = Utility.getDoubleElement("ServiceFeePercent", xml);
        serviceFeeLimit = Utility.getDoubleElement("ServiceFeeLimit", xml);
        transactionNumber = Utility.getLongElement("TransactionNumber", xml);
    }
}
