/*
 * Holds one redeemable gift's description, asset code and redeem code, each read from the element
 * of the same name.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A gift a club member can redeem: &lt;GiftItem&gt;&lt;ItemDescription/&gt;&lt;AssetCode/&gt;&lt;RedeemCode/&gt;&lt;/GiftItem&gt;. */
public class ComoLoyaltyItem
{
    public String itemDescription = "";
    public String assetCode = "";
    public String redeemCode = "";

    public ComoLoyaltyItem(String xml)
    {
        itemDescription = Utility.getElement("ItemDescription", xml);
        assetCode = Utility.getElement("AssetCode", xml);
        redeemCode = Utility.getElement("RedeemCode", xml);
    }
}
