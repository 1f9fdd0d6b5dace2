/*
 * Holds one user's login and list data, filled from XML one element at a time by the constructor
 * and turned back into XML by toXml. Both use the same eleven element names, so a maintainer
 * adding a field must add it to both places.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/**
 * A user (employee) as the POS server sends it in the login reply and the user lists:
 * &lt;User&gt;&lt;Id/&gt;&lt;UserName/&gt;&lt;Till/&gt;...&lt;/User&gt;.
 */
public class User
{
    public String id = "";
    public String userName = "";
    public String till = "";
    public String password = "";
    public String token = "";
    public String employeeId = "";
    /**
     * Kept as a long and exposed read-only through getAccess.
     */
    public long access = 0;
    public boolean isServer = false;
    public boolean isDriver = false;
    public int openOrderCount = 0;
    public int logOutTime = 0;

    public User(String xml)
    {
        id = Utility.getElement("Id", xml);
        userName = Utility.getElement("UserName", xml);
        till = Utility.getElement("Till", xml);
        password = Utility.getElement("Password", xml);
        token = Utility.getElement("Token", xml);
        employeeId = Utility.getElement("EmployeeId", xml);
        access = Utility.getLongElement("Access", xml);
        isServer = Utility.getBooleanElement("IsServer", xml);
        isDriver = Utility.getBooleanElement("IsDriver", xml);
        openOrderCount = Utility.getIntElement("OpenOrderCount", xml);
        logOutTime = Utility.getIntElement("LogOutTime", xml);
    }

    public long getAccess()
    {
        return access;
    }

    /**
     * Writes the same eleven elements the constructor reads, in the same order, including password
     * and token. Booleans come out as "true" or "false" and numbers in decimal through string
     * concatenation.
     */
    public String toXml()
    {
        return "<User><Id>" + id + "</Id><UserName>" + userName + "</UserName><Till>" + till + "</Till>"
            + "<Password>" + password + "</Password><Token>" + token + "</Token><EmployeeId>" + employeeId + "</EmployeeId>"
            + "<Access>" + access + "</Access><IsServer>" + isServer + "</IsServer><IsDriver>" + isDriver + "</IsDriver>"
            + "<OpenOrderCount>" + openOrderCount + "</OpenOrderCount><LogOutTime>" + logOutTime + "</LogOutTime></User>";
    }
}
