/*
 * Holds one detail entry of a bundle (master item, detail item, quantity, print flag, price),
 * built from values or from XML, and writes those six values back as XML.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/**
 * A detail item of a bundle: &lt;ItemGroup&gt;&lt;MasterGroupItemKey/&gt;&lt;MasterItem/&gt;&lt;DetailItem/&gt;
 * &lt;Quantity/&gt;&lt;Print/&gt;&lt;Price/&gt;&lt;/ItemGroup&gt;.
 */
public class ItemGroup
{
    public int masterGroupItemKey = 0;
    public String masterItem = "";
    public String detailItem = "";
    /**
     * The 1.0 default is always overwritten by the constructors, including by the XML constructor
     * when the element has no number.
     */
    public double quantity = 1.0;
    public boolean print = true;
    public double price = 0.0;
    /**
     * Neither constructor nor toXml touches this or addedToOrder, so both start false and are not
     * carried in the XML.
     */
    public boolean isChoiceItem = false;
    public boolean addedToOrder = false;

    public ItemGroup(int masterGroupItemKey, String masterItem, String detailItem, double quantity, boolean print, double price)
    {
        this.masterGroupItemKey = masterGroupItemKey;
        this.masterItem = masterItem;
        this.detailItem = detailItem;
        this.quantity = quantity;
        this.print = print;
        this.price = price;
    }

    /**
     * Delegates to the value constructor, so both paths set the same six fields. Print stays true
     * unless its trimmed text is "false" in any case.
     */
    public ItemGroup(String xml)
    {
        this(Utility.getIntElement("MasterGroupItemKey", xml), Utility.getElement("MasterItem", xml),
            Utility.getElement("DetailItem", xml), Utility.getDoubleElement("Quantity", xml),
            !Utility.getElement("Print", xml).trim().equalsIgnoreCase("false"), Utility.getDoubleElement("Price", xml));
    }

    /**
     * Writes the six fields in the element names the XML constructor reads; isChoiceItem and
     * addedToOrder are left out.
     */
    public String toXml()
    {
        return "<ItemGroup><MasterGroupItemKey>" + masterGroupItemKey + "</MasterGroupItemKey><MasterItem>" + masterItem + "</MasterItem>"
            + "<DetailItem>" + detailItem + "</DetailItem><Quantity>" + quantity + "</Quantity><Print>" + print + "</Print>"
            + "<Price>" + price + "</Price></ItemGroup>";
    }
}
