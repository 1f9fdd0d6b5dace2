package DorvaRen;

import java.awt.Color;
import java.awt.Font;

/**
 * Module that finds, adds and picks the customer of the order.
 */
public interface SelectCustomerViewBase extends TorleNorObject, TorleNorGui
{
    public void showScreen( String customerCode );

    // Used by the customer list rows
    public Font getFontBold();
    public int getPanelWidth();
    public Color getBackgroundColor();
    public Color getForegroundColor();
}
