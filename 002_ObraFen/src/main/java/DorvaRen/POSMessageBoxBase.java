package DorvaRen;

/**
 * Message box module; getValue tells which button was pressed.
 */
public interface POSMessageBoxBase extends TorleNorObject
{
    public void setMessageBox( String message, String title, String button1Text, String button2Text );
    public int getValue();
    public void closeScreen();
}
