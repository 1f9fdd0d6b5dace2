package DorvaRen;

import POSDataObjects.LineItem;

/**
 * Module that edits the serial number of a line.
 */
public interface EditSerialNumberBase extends TorleNorObject
{
    public void setLineItem( LineItem lineItem );
    public void displayScreen();
    public boolean isVisible();
}
