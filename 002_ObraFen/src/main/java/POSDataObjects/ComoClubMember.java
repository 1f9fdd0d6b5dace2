/*
 * Builds a loyalty club member from XML, reading the member's own fields and turning each nested
 * GiftItem block into a ComoLoyaltyItem kept in giftItems.
 */
package POSDataObjects;

import AccuServerBase.Utility;
import java.util.Vector;

/**
 * A loyalty club member: &lt;ComoClubMember&gt;&lt;Code/&gt;&lt;FirstName/&gt;&lt;LastName/&gt;&lt;BudgetPoints/&gt;
 * &lt;GiftItem&gt;...&lt;/GiftItem&gt;...&lt;/ComoClubMember&gt;.
 */
public class ComoClubMember
{
    public String code = "";
    public String firstName = "";
    public String lastName = "";
    public double budgetPoints = 0.0;
    public Vector giftItems = new Vector();

    public ComoClubMember(String xml)
    {
        // The gift blocks are cut out first so the lookups below cannot pick up an element of the
        // same name nested inside a gift.
        String own = Utility.replaceXmlBlock(xml, "GiftItem", "");
        code = Utility.getElement("Code", own);
        firstName = Utility.getElement("FirstName", own);
        lastName = Utility.getElement("LastName", own);
        budgetPoints = Utility.getDoubleElement("BudgetPoints", own);
        // The gift list is taken from the full XML, since the stripped copy no longer has those
        // blocks; each entry becomes one ComoLoyaltyItem.
        Vector gifts = Utility.getElementList("GiftItem", xml);
        for (int i = 0; i < gifts.size(); i++)
            giftItems.add(new ComoLoyaltyItem((String) gifts.get(i)));
    }
}
