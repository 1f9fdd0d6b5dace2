package DorvaRen;

/**
 * Module that sets or checks a secure passcode.
 */
public interface SecurePasscodeBase extends TorleNorObject
{
    public void setNewPasscode( boolean newPasscode );
    public void showScreen();
    public boolean isVisible();
}
