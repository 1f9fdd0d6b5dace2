/*
 * Holds a table's name, type, room and position. It can be built from a name and type alone or
 * from XML, and only the XML constructor sets room, x, y and turn.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A table of a room: &lt;Table&gt;&lt;Name/&gt;&lt;Type/&gt;&lt;Room/&gt;&lt;X/&gt;&lt;Y/&gt;&lt;Turn/&gt;&lt;/Table&gt;. */
public class Table
{
    public String name = "";
    public String type = "";
    public String room = "";
    public int x = 0;
    public int y = 0;
    public int turn = 0;
    public boolean updated = false;

    /**
     * Leaves room empty and x, y and turn at zero.
     */
    public Table(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public Table(String xml)
    {
        name = Utility.getElement("Name", xml);
        type = Utility.getElement("Type", xml);
        room = Utility.getElement("Room", xml);
        x = Utility.getIntElement("X", xml);
        y = Utility.getIntElement("Y", xml);
        turn = Utility.getIntElement("Turn", xml);
    }
}
