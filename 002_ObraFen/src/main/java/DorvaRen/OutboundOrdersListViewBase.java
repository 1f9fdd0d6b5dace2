package DorvaRen;

/**
 * Module that lists a driver's outbound orders.
 */
public interface OutboundOrdersListViewBase extends TorleNorObject
{
    public void displayScreen();
}
