package DorvaRen;

import java.awt.Font;
import POSDataObjects.LineItem;

/**
 * Module that changes the price or quantity of a line.
 */
public interface PriceQuantityChangeScreenBase extends TorleNorObject
{
    public void showScreen( LineItem lineItem, String screenTitle, boolean backToEditView );

    // Number pad layout
    public void setSelected( String keyText );
    public Font getFontLarge();
    public int getKeyTop();
    public int getKeyTopOffset();
    public int getKeyLeft();
    public int getColumnWidth();
    public int getRowHeight();
}
