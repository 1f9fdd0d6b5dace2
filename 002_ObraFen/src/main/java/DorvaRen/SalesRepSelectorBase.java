package DorvaRen;

/**
 * Module that picks the sales rep of the order.
 */
public interface SalesRepSelectorBase extends TorleNorObject
{
    public void displayScreen();
}
