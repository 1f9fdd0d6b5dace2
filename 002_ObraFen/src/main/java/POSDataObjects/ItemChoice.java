/*
 * Holds one choice on a line item, with its text, a boolean CR flag and an item code, and writes
 * it back to the same XML.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A choice on a line item: &lt;ItemChoice&gt;&lt;Text/&gt;&lt;CR/&gt;&lt;ItemCode/&gt;&lt;/ItemChoice&gt;. */
public class ItemChoice
{
    public String text = "";
    public boolean cr = false;
    public String itemCode = "";

    public ItemChoice()
    {
    }

    public ItemChoice(String xml)
    {
        text = Utility.getElement("Text", xml);
        cr = Utility.getBooleanElement("CR", xml);
        itemCode = Utility.getElement("ItemCode", xml);
    }

    /**
     * Writes the three fields in the element names the XML constructor reads, with CR as "true" or
     * "false".
     */
    public String toXml()
    {
        return "<ItemChoice><Text>" + text + "</Text><CR>" + cr + "</CR><ItemCode>" + itemCode + "</ItemCode></ItemChoice>";
    }
}
