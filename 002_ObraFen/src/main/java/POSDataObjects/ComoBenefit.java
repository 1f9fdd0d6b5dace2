/*
 * Holds one loyalty benefit's code, description and discount amount, each read from the element of
 * the same name.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A loyalty club benefit: &lt;ComoBenefit&gt;&lt;Code/&gt;&lt;Description/&gt;&lt;DiscountAmount/&gt;&lt;/ComoBenefit&gt;; the amount is in cents. */
public class ComoBenefit
{
    public String code = "";
    public String description = "";
    public double discountAmount = 0.0;

    /**
     * The amount is read as a double exactly as given, with no conversion from cents.
     */
    public ComoBenefit(String xml)
    {
        code = Utility.getElement("Code", xml);
        description = Utility.getElement("Description", xml);
        discountAmount = Utility.getDoubleElement("DiscountAmount", xml);
    }
}
