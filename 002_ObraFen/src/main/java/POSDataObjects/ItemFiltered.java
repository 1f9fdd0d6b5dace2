/*
 * Holds an item search result: the item id and whether it is taxable.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** An item search hit: &lt;Item&gt;&lt;ItemId/&gt;&lt;Taxable/&gt;&lt;/Item&gt;. */
public class ItemFiltered
{
    public String itemId = "";
    public boolean taxable = true;

    public ItemFiltered(String xml)
    {
        itemId = Utility.getElement("ItemId", xml);
        // Only the trimmed text "false", in any case, clears taxable; any other text leaves it
        // true.
        taxable = !Utility.getElement("Taxable", xml).trim().equalsIgnoreCase("false");
    }
}
