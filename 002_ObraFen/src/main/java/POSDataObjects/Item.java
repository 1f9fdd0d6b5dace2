/*
 * Parses an item from XML, with nested parts: ItemGroup detail entries, follow-on items parsed
 * recursively by this same constructor, and an optional extended description. toXml writes the
 * same element names back in a fixed order. It always writes DetailItems, but writes FollowOns and
 * ItemExtended only when those objects exist, as the constructor leaves them null when their XML
 * is absent or empty.
 */
package POSDataObjects;

import AccuServerBase.Utility;
import java.util.Vector;

/**
 * An item of the menu or stock: &lt;Item&gt;&lt;Code/&gt;&lt;Description/&gt;&lt;Price/&gt;...
 * &lt;DetailItems&gt;&lt;ItemGroup/&gt;...&lt;/DetailItems&gt;&lt;FollowOns&gt;&lt;Ask/&gt;&lt;Item/&gt;...&lt;/FollowOns&gt;
 * &lt;ItemExtended&gt;&lt;DetailedDescription/&gt;&lt;/ItemExtended&gt;&lt;/Item&gt;.
 */
public class Item
{
    /** Items offered after this one; ask tells whether the user picks them. */
    public static class FollowOns
    {
        public boolean ask = false;
        /**
         * Holds Item objects; toXml casts each entry to Item.
         */
        public Vector items = new Vector();
    }

    /**
     * Created only when the item's XML has a non-empty ItemExtended block.
     */
    public static class ItemExtended
    {
        public String detailedDescription = "";
    }

    public String code = "";
    public String description = "";
    public String alternateDescription = "";
    public String type = "";
    public String itemCategory = "";
    public String courseName = "";
    public String choiceGroup = "";
    public String operatorMessageText = "";
    /**
     * Defaults to "NONE" and is replaced only by non-empty element text.
     */
    public String trackAvailableOption = "NONE";
    public double price = 0.0;
    public double price1 = 0.0;
    public double price2 = 0.0;
    public double price3 = 0.0;
    public double price4 = 0.0;
    public double price5 = 0.0;
    public double list = 0.0;
    /**
     * Defaults to 1.0 and is replaced only when the Quantity element has text.
     */
    public double quantity = 1.0;
    public double available = 0.0;
    public double warnAvailableNumber = 0.0;
    public double loyaltyCost = 0.0;
    public boolean taxable = true;
    public boolean scale = false;
    public boolean isAppetizer = false;
    public boolean isBundle = false;
    public boolean isGroup = false;
    public boolean isGiftCardActivate = false;
    public boolean isGiftCardIncrement = false;
    public boolean noDiscount = false;
    public boolean noPartialQuantity = false;
    public boolean operatorMessage = false;
    public boolean serialized = false;
    public boolean embeddedBarcodePrice = false;
    public boolean embeddedBarcodeQuantity = false;
    /**
     * Holds ItemGroup objects; toXml casts each entry to ItemGroup.
     */
    public Vector detailItems = new Vector();
    /**
     * Stays null when the item has no follow-on content.
     */
    public FollowOns followOns = null;
    public ItemExtended itemExtended = null;

    public Item(String xml)
    {
        // FollowOns and DetailItems are taken as their inner text for the list lookups below,
        // while ItemExtended is taken as a whole block.
        String followOnsXml = Utility.getElement("FollowOns", xml);
        String detailXml = Utility.getElement("DetailItems", xml);
        String extendedXml = Utility.getXmlBlock("ItemExtended", xml);
        // The item's own fields are read with the nested items taken out.
        String own = Utility.replaceXmlBlock(Utility.replaceXmlBlock(xml, "FollowOns", ""), "DetailItems", "");
        code = Utility.getElement("Code", own);
        description = Utility.getElement("Description", own);
        alternateDescription = Utility.getElement("AlternateDescription", own);
        type = Utility.getElement("Type", own);
        itemCategory = Utility.getElement("ItemCategory", own);
        courseName = Utility.getElement("CourseName", own);
        choiceGroup = Utility.getElement("ChoiceGroup", own);
        operatorMessageText = Utility.getElement("OperatorMessageText", own);
        // Read twice so that empty text keeps the "NONE" default rather than overwriting it.
        if (!Utility.getElement("TrackAvailableOption", own).isEmpty())
            trackAvailableOption = Utility.getElement("TrackAvailableOption", own);
        price = Utility.getDoubleElement("Price", own);
        price1 = Utility.getDoubleElement("Price1", own);
        price2 = Utility.getDoubleElement("Price2", own);
        price3 = Utility.getDoubleElement("Price3", own);
        price4 = Utility.getDoubleElement("Price4", own);
        price5 = Utility.getDoubleElement("Price5", own);
        list = Utility.getDoubleElement("List", own);
        // An item with no Quantity text keeps 1.0; text "2" gives 2.0.
        if (!Utility.getElement("Quantity", own).isEmpty())
            quantity = Utility.getDoubleElement("Quantity", own);
        available = Utility.getDoubleElement("Available", own);
        warnAvailableNumber = Utility.getDoubleElement("WarnAvailableNumber", own);
        loyaltyCost = Utility.getDoubleElement("LoyaltyCost", own);
        // Same rule as Customer: only the text "false", trimmed and in any case, makes the item
        // untaxable.
        taxable = !Utility.getElement("Taxable", own).trim().equalsIgnoreCase("false");
        scale = Utility.getBooleanElement("Scale", own);
        isAppetizer = Utility.getBooleanElement("IsAppetizer", own);
        isBundle = Utility.getBooleanElement("IsBundle", own);
        isGroup = Utility.getBooleanElement("IsGroup", own);
        isGiftCardActivate = Utility.getBooleanElement("IsGiftCardActivate", own);
        isGiftCardIncrement = Utility.getBooleanElement("IsGiftCardIncrement", own);
        noDiscount = Utility.getBooleanElement("NoDiscount", own);
        noPartialQuantity = Utility.getBooleanElement("NoPartialQuantity", own);
        operatorMessage = Utility.getBooleanElement("OperatorMessage", own);
        serialized = Utility.getBooleanElement("Serialized", own);
        embeddedBarcodePrice = Utility.getBooleanElement("EmbeddedBarcodePrice", own);
        embeddedBarcodeQuantity = Utility.getBooleanElement("EmbeddedBarcodeQuantity", own);
        // Each ItemGroup in the detail text becomes one ItemGroup, kept in the order the list is
        // returned.
        Vector groups = Utility.getElementList("ItemGroup", detailXml);
        for (int i = 0; i < groups.size(); i++)
            detailItems.add(new ItemGroup((String) groups.get(i)));
        // FollowOns is made only when its text is non-empty, so toXml writes it back only for
        // items that had it.
        if (!followOnsXml.isEmpty())
        {
            followOns = new FollowOns();
            // Ask is read with the nested Item blocks removed so that an Ask inside a follow-on
            // item is not taken as this item's.
            followOns.ask = Utility.getBooleanElement("Ask", Utility.replaceXmlBlock(followOnsXml, "Item", ""));
            Vector items = Utility.getElementList("Item", followOnsXml);
            for (int i = 0; i < items.size(); i++)
                followOns.items.add(new Item((String) items.get(i)));
        }
        if (!extendedXml.isEmpty())
        {
            itemExtended = new ItemExtended();
            itemExtended.detailedDescription = Utility.getElement("DetailedDescription", extendedXml);
        }
    }

    /**
     * Builds the same element names the constructor reads, so parsing the result gives back the
     * same field values. DetailItems is written even when empty.
     */
    public String toXml()
    {
        StringBuilder s = new StringBuilder("<Item>");
        s.append("<Code>" + code + "</Code><Description>" + description + "</Description>");
        s.append("<AlternateDescription>" + alternateDescription + "</AlternateDescription><Type>" + type + "</Type>");
        s.append("<ItemCategory>" + itemCategory + "</ItemCategory><CourseName>" + courseName + "</CourseName>");
        s.append("<ChoiceGroup>" + choiceGroup + "</ChoiceGroup><OperatorMessageText>" + operatorMessageText + "</OperatorMessageText>");
        s.append("<TrackAvailableOption>" + trackAvailableOption + "</TrackAvailableOption>");
        s.append("<Price>" + price + "</Price><Price1>" + price1 + "</Price1><Price2>" + price2 + "</Price2><Price3>" + price3 + "</Price3>");
        s.append("<Price4>" + price4 + "</Price4><Price5>" + price5 + "</Price5><List>" + list + "</List><Quantity>" + quantity + "</Quantity>");
        s.append("<Available>" + available + "</Available><WarnAvailableNumber>" + warnAvailableNumber + "</WarnAvailableNumber>");
        s.append("<LoyaltyCost>" + loyaltyCost + "</LoyaltyCost><Taxable>" + taxable + "</Taxable><Scale>" + scale + "</Scale>");
        s.append("<IsAppetizer>" + isAppetizer + "</IsAppetizer><IsBundle>" + isBundle + "</IsBundle><IsGroup>" + isGroup + "</IsGroup>");
        s.append("<IsGiftCardActivate>" + isGiftCardActivate + "</IsGiftCardActivate><IsGiftCardIncrement>" + isGiftCardIncrement + "</IsGiftCardIncrement>");
        s.append("<NoDiscount>" + noDiscount + "</NoDiscount><NoPartialQuantity>" + noPartialQuantity + "</NoPartialQuantity>");
        s.append("<OperatorMessage>" + operatorMessage + "</OperatorMessage><Serialized>" + serialized + "</Serialized>");
        s.append("<EmbeddedBarcodePrice>" + embeddedBarcodePrice + "</EmbeddedBarcodePrice><EmbeddedBarcodeQuantity>" + embeddedBarcodeQuantity + "</EmbeddedBarcodeQuantity>");
        s.append("<DetailItems>");
        for (int i = 0; i < detailItems.size(); i++)
            s.append(((ItemGroup) detailItems.get(i)).toXml());
        s.append("</DetailItems>");
        // Written only when present, so an item without follow-ons keeps followOns null after a
        // round trip.
        if (followOns != null)
        {
            s.append("<FollowOns><Ask>" + followOns.ask + "</Ask>");
            for (int i = 0; i < followOns.items.size(); i++)
                s.append(((Item) followOns.items.get(i)).toXml());
            s.append("</FollowOns>");
        }
        if (itemExtended != null)
            s.append("<ItemExtended><DetailedDescription>" + itemExtended.detailedDescription + "</DetailedDescription></ItemExtended>");
        s.append("</Item>");
        return s.toString();
    }
}
