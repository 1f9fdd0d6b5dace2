package DorvaRen;

/**
 * Module that lists closed orders to pick one (reprint, reopen).
 */
public interface SelectOrderViewBase extends TorleNorObject
{
    public void displayScreen();
}
