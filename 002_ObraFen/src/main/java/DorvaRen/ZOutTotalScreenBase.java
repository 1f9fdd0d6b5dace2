package DorvaRen;

/**
 * Module that counts the ending cash of a Z-out.
 */
public interface ZOutTotalScreenBase extends TorleNorObject
{
    public void showScreen();
    public boolean zOutCanceled();
    public double getTotal();
    public boolean isVisible();
}
