package DorvaRen;

/**
 * Login screen module (user or manager login).
 */
public interface LoginScreenBase extends TorleNorObject
{
    public void showScreen( String action );
    public boolean isVisible();

    // Used by the passcode keys
    public void setSelected( String keyText );
    public int getPanelWidth();
    public int getPanelHeight();
}
