package DorvaRen;

import javax.swing.JPanel;
import POSDataObjects.Order;

/**
 * Quick bar module that holds the quick buttons.
 */
public interface QuickBarBase extends TorleNorObject
{
    public void addButton( JPanel button );
    public void setCurrentOrder( Order order );
}
