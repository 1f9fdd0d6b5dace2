/*
 * Holds the merchant id and two card-processing switches, parsed once from an XML string when the
 * object is built; nothing changes them afterwards except direct field writes.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** The card processing setup: &lt;CardsSetup&gt;&lt;MerchantId/&gt;&lt;ProcessPostAuth/&gt;&lt;ProcessGratuities/&gt;&lt;/CardsSetup&gt;. */
public class CardsSetup
{
    public String merchantId = "";
    public boolean processPostAuth = false;
    public boolean processGratuities = false;

    /**
     * Each field reads the element of the same name, and the two switches go through the boolean
     * reader rather than a text test.
     */
    public CardsSetup(String xml)
    {
        merchantId = Utility.getElement("MerchantId", xml);
        processPostAuth = Utility.getBooleanElement("ProcessPostAuth", xml);
        processGratuities = Utility.getBooleanElement("ProcessGratuities", xml);
    }
}
