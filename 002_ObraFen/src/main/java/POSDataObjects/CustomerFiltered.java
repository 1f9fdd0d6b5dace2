/*
 * Holds a customer search result, with the code, contact name, company name and phone each read
 * from the element of the same name.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A customer search hit: &lt;Customer&gt;&lt;Code/&gt;&lt;ContactName/&gt;&lt;CompanyName/&gt;&lt;Phone/&gt;&lt;/Customer&gt;. */
public class CustomerFiltered
{
    public String code = "";
    public String contactName = "";
    public String companyName = "";
    public String phone = "";

    /**
     * Leaves all four fields empty for a result that is filled in field by field.
     */
    public CustomerFiltered()
    {
    }

    public CustomerFiltered(String xml)
    {
        code = Utility.getElement("Code", xml);
        contactName = Utility.getElement("ContactName", xml);
        companyName = Utility.getElement("CompanyName", xml);
        phone = Utility.getElement("Phone", xml);
    }
}
