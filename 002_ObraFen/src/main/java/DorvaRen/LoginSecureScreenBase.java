/*
 * Secure login contract: setIsUser flags a user login, showScreen displays, isVisible reports.
 */
package DorvaRen;

/**
 * Secure login module.
 */
public interface LoginSecureScreenBase extends TorleNorObject
{
    public void setIsUser( boolean isUser );
    public void showScreen();
    public boolean isVisible();
}
