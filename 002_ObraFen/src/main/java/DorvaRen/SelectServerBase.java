package DorvaRen;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JPanel;

/**
 * Module that lists open orders by server to pick one.
 */
public interface SelectServerBase extends TorleNorObject, TorleNorGui
{
    public void setOrderId( String orderId );

    // Used by the server buttons
    public TorleNorCore getCore();
    public JPanel getServersPanel();
    public JPanel getServersButtonPanel();
    public String getSelectedServerId();
    public void setServerSelected( String serverId );
    public void serversPanelDragged( int y );
    public Font getFontStandard();
    public Font getFontLarge();
    public Color getButtonColor();
    public Color getTextColor();
}
