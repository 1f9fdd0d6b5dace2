package DorvaRen;

/**
 * Tables module: the floor plan of tables and their orders.
 */
public interface TablesViewBase extends TorleNorObject, TorleNorGui
{
    public void showScreen( String action );
    public void setOrderId( String orderId );
    public boolean getIsMainScreen();
}
