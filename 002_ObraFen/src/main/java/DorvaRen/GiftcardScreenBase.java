package DorvaRen;

/**
 * Gift card tender or sales module.
 */
public interface GiftcardScreenBase extends TorleNorObject
{
    public boolean isPanelShowing();
    public void exitScreen();
}
