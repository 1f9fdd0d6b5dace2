package DorvaRen;

/**
 * Module that takes a tip as a tender.
 */
public interface TipTenderScreenBase extends TorleNorObject
{
    public void setBalance( double balance );
    public void showScreen();
}
