package DorvaRen;

/**
 * Module that edits the guest count of the order.
 */
public interface EditGuestCountScreenBase extends TorleNorObject
{
    public void displayScreen();
}
