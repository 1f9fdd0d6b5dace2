package POSDataObjects;

import AccuServerBase.Utility;

/** A till: &lt;Till&gt;&lt;Name/&gt;&lt;Z/&gt;&lt;/Till&gt;; z is true when the till has been Z-ed out. */
public class Till
{
    public String name = "";
    public boolean z = false;

    public Till(String xml)
    {
        name = Utility.getElement("Name", xml);
        z = Utility.getBooleanElement("Z", xml);
    }
}
