package DorvaRen;

/**
 * Module that takes free text: choices text or an item description.
 */
public interface FreeTextViewBase extends TorleNorObject
{
    public void displayScreen( boolean selectChoices );
    public void abort();
}
