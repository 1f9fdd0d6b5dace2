/*
 * Holds a customer record read from XML and writes it back in the same element names, so a record
 * can be parsed, edited and compared by its XML text. The no-argument constructor leaves every
 * field at its default, with taxable true and all other fields empty, zero or false.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/**
 * A customer record: &lt;Customer&gt;&lt;Code/&gt;&lt;First/&gt;...&lt;ExtendedData&gt;...&lt;/ExtendedData&gt;&lt;/Customer&gt;.
 */
public class Customer
{
    public String code = "";
    public String first = "";
    public String middle = "";
    public String last = "";
    public String companyName = "";
    public String contact = "";
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String phone = "";
    public String fax = "";
    public String email = "";
    public String type = "";
    public String note = "";
    public String taxCode = "";
    public String networkId = "";
    public String extendedData = "";
    public double creditLimit = 0.0;
    public double balance = 0.0;
    public double discountPercent = 0.0;
    public double loyaltyBalance = 0.0;
    public int priceLevel = 0;
    /**
     * Starts true so a new customer is taxable unless the XML says otherwise.
     */
    public boolean taxable = true;
    public boolean uploaded = false;
    public boolean isComoCustomer = false;

    public Customer()
    {
    }

    public Customer(String xml)
    {
        code = Utility.getElement("Code", xml);
        first = Utility.getElement("First", xml);
        middle = Utility.getElement("Middle", xml);
        last = Utility.getElement("Last", xml);
        companyName = Utility.getElement("CompanyName", xml);
        contact = Utility.getElement("Contact", xml);
        address1 = Utility.getElement("Address1", xml);
        address2 = Utility.getElement("Address2", xml);
        city = Utility.getElement("City", xml);
        state = Utility.getElement("State", xml);
        zip = Utility.getElement("Zip", xml);
        phone = Utility.getElement("Phone", xml);
        fax = Utility.getElement("Fax", xml);
        email = Utility.getElement("Email", xml);
        type = Utility.getElement("Type", xml);
        note = Utility.getElement("Note", xml);
        taxCode = Utility.getElement("TaxCode", xml);
        networkId = Utility.getElement("NetworkId", xml);
        extendedData = Utility.getElement("ExtendedData", xml);
        creditLimit = Utility.getDoubleElement("CreditLimit", xml);
        balance = Utility.getDoubleElement("Balance", xml);
        discountPercent = Utility.getDoubleElement("DiscountPercent", xml);
        loyaltyBalance = Utility.getDoubleElement("LoyaltyBalance", xml);
        priceLevel = Utility.getIntElement("PriceLevel", xml);
        // Taxable stays true unless the trimmed text equals "false" in any case; " FALSE " gives
        // false, while "0" or "no" leave it true.
        taxable = !Utility.getElement("Taxable", xml).trim().equalsIgnoreCase("false");
        uploaded = Utility.getBooleanElement("Uploaded", xml);
        isComoCustomer = Utility.getBooleanElement("IsComoCustomer", xml);
    }

    /** True when every field that is sent to the server is the same, so no update is needed. */
    public boolean isSame(Customer other)
    {
        // Both records are rendered through toXml and the strings compared, so text fields must
        // match exactly, including case and spaces. Doubles are compared by their printed form: a
        // balance of 5 and one of 5.0 both print "5.0" and count as the same. A null other gives
        // false.
        return other != null && toXml().equals(other.toXml());
    }

    /**
     * Field values are written as they stand, booleans as "true" or "false" and doubles in Java's
     * default form, so 100 becomes "100.0". The element names match those the XML constructor
     * reads.
     */
    public String toXml()
    {
        return "<Customer><Code>" + code + "</Code><First>" + first + "</First><Middle>" + middle + "</Middle><Last>" + last + "</Last>"
            + "<CompanyName>" + companyName + "</CompanyName><Contact>" + contact + "</Contact>"
            + "<Address1>" + address1 + "</Address1><Address2>" + address2 + "</Address2><City>" + city + "</City>"
            + "<State>" + state + "</State><Zip>" + zip + "</Zip><Phone>" + phone + "</Phone><Fax>" + fax + "</Fax>"
            + "<Email>" + email + "</Email><Type>" + type + "</Type><Note>" + note + "</Note><TaxCode>" + taxCode + "</TaxCode>"
            + "<NetworkId>" + networkId + "</NetworkId><ExtendedData>" + extendedData + "</ExtendedData>"
            + "<CreditLimit>" + creditLimit + "</CreditLimit><Balance>" + balance + "</Balance>"
            + "<DiscountPercent>" + discountPercent + "</DiscountPercent><LoyaltyBalance>" + loyaltyBalance + "</LoyaltyBalance>"
            + "<PriceLevel>" + priceLevel + "</PriceLevel><Taxable>" + taxable + "</Taxable><Uploaded>" + uploaded + "</Uploaded>"
            + "<IsComoCustomer>" + isComoCustomer + "</IsComoCustomer></Customer>";
    }
}
