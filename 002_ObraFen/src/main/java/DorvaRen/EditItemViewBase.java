package DorvaRen;

import POSDataObjects.LineItem;

/**
 * Module that edits a line item.
 */
public interface EditItemViewBase extends TorleNorObject
{
    public void showScreen( LineItem lineItem, boolean showPriceChangeScreen );
    public boolean getPriceOnZero();
    public void abort();
}
