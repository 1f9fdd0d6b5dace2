package DorvaRen;

/**
 * Module that adds a tip to a tender.
 */
public interface TipsScreenBase extends TorleNorObject
{
    public void showScreen( int tenderNumber, double tipAmount );
}
