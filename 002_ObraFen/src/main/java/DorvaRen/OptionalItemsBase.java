package DorvaRen;

import java.util.ArrayList;
import POSDataObjects.Item;

/**
 * Module that offers the optional items of an item.
 */
public interface OptionalItemsBase extends TorleNorObject
{
    public void setCurrentItem( Item item );
    public void setItems( ArrayList items );
    public void showScreen();
}
