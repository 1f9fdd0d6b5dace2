/*
 * Holds a card terminal's id, API key and API password, read as text from the elements of the same
 * name.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A card terminal: &lt;EConduitTerminal&gt;&lt;TerminalId/&gt;&lt;ApiKey/&gt;&lt;ApiPswd/&gt;&lt;/EConduitTerminal&gt;. */
public class EConduitTerminal
{
    public String terminalId = "";
    public String apiKey = "";
    public String apiPswd = "";

    public EConduitTerminal(String xml)
    {
        terminalId = Utility.getElement("TerminalId", xml);
        apiKey = Utility.getElement("ApiKey", xml);
        apiPswd = Utility.getElement("ApiPswd", xml);
    }
}
