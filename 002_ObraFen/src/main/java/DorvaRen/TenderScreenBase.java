package DorvaRen;

/**
 * Module that picks the kind of tender.
 */
public interface TenderScreenBase extends TorleNorObject
{
    public void showScreen( double balance );
    public boolean isVisible();
}
