/*
 * Holds the company name, address, city, state and phone used on receipts, each read from the
 * element of the same name.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** The company printed on receipts: &lt;Company&gt;&lt;Name/&gt;&lt;Address1/&gt;&lt;Address2/&gt;&lt;City/&gt;&lt;State/&gt;&lt;Phone/&gt;&lt;/Company&gt;. */
public class Company
{
    public String name = "";
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String phone = "";

    /**
     * Every field is read as plain text through Utility.getElement, with no trimming or joining of
     * the address lines.
     */
    public Company(String xml)
    {
        name = Utility.getElement("Name", xml);
        address1 = Utility.getElement("Address1", xml);
        address2 = Utility.getElement("Address2", xml);
        city = Utility.getElement("City", xml);
        state = Utility.getElement("State", xml);
        phone = Utility.getElement("Phone", xml);
    }
}
