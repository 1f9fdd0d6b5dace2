package DorvaRen;

/**
 * Module that assigns delivery orders to a driver; the core shows it.
 */
public interface AssignDeliveryOrdersBase extends TorleNorObject
{
    public void displayScreen();
}
