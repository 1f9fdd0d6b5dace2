package DorvaRen;

/**
 * Module that splits the check of an order.
 */
public interface SplitCheckViewBase extends TorleNorObject
{
    public void setOrderId( String orderId );
    public void showScreen();
    public void abort();

    // Used by the line panels
    public void orderListPanelDragged( String listName, int y );
}
