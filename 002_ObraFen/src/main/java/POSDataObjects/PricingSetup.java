package POSDataObjects;

import AccuServerBase.Utility;

/** The largest price and quantity a line may take: &lt;PricingSetup&gt;&lt;PriceLimit/&gt;&lt;QuantityLimit/&gt;&lt;/PricingSetup&gt;. */
public class PricingSetup
{
    public double priceLimit = 0.0;
    public double quantityLimit = 0.0;

    public PricingSetup(String xml)
    {
        priceLimit = Utility.getDoubleElement("PriceLimit", xml);
        quantityLimit = Utility.getDoubleElement("QuantityLimit", xml);
    }
}
