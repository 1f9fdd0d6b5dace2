package DorvaRen;

import java.awt.Color;

/**
 * On-screen keyboard module that other screens show.
 */
public interface KeyboardViewBase extends TorleNorObject
{
    public void showKeyPad( boolean showKeyPad );
    public void setBackgroundColor( Color color );
}
