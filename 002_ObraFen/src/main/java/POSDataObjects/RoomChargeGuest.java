/*
 * Carries a room-charge guest's room, name and account, read from XML one element at a time and
 * written back by toXml under the same three element names.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A hotel guest charged for an order: &lt;RoomChargeGuest&gt;&lt;Room/&gt;&lt;Name/&gt;&lt;Account/&gt;&lt;/RoomChargeGuest&gt;. */
public class RoomChargeGuest
{
    public String room = "";
    public String name = "";
    public String account = "";

    public RoomChargeGuest(String xml)
    {
        room = Utility.getElement("Room", xml);
        name = Utility.getElement("Name", xml);
        account = Utility.getElement("Account", xml);
    }

    public String toXml()
    {
        return "<RoomChargeGuest><Room>" + room + "</Room><Name>" + name + "</Name><Account>" + account + "</Account></RoomChargeGuest>";
    }
}
