package POSDataObjects;

import AccuServerBase.Utility;

/** A master item and one of its flex group detail items: &lt;FlexGroupDetail&gt;&lt;MasterItemId/&gt;&lt;DetailItemId/&gt;&lt;/FlexGroupDetail&gt;. */
public class FlexGroupDetail
{
    public String masterItemId = "";
    public String detailItemId = "";

    public FlexGroupDetail(String xml)
    {
        masterItemId = Utility.getElement("MasterItemId", xml);
        detailItemId = Utility.getElement("DetailItemId", xml);
    }
}
