package DorvaRen;

/**
 * Module that lists a driver's orders to take cash for.
 */
public interface SelectDriverOrdersBase extends TorleNorObject
{
    public void displayScreen();
}
