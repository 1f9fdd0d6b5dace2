/*
 * Payout module contract: displayScreen shows it, isVisible reports whether it shows.
 */
package DorvaRen;

/**
 * Payout screen module.
 */
public interface PayoutScreenBase extends TorleNorObject
{
    public void displayScreen();
    public boolean isVisible();
}
