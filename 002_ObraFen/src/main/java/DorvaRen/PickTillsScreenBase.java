package DorvaRen;

/**
 * Module that picks the tills for X or Z reports.
 */
public interface PickTillsScreenBase extends TorleNorObject
{
    public void setXonly( boolean xOnly );
    public void showAllTills( boolean allTills );
    public void showScreen();
}
