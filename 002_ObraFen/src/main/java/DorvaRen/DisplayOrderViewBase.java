/*
 * Contract between the core, the order view module and its line panels. The core pushes the order,
 * new lines, footer, price and quantity into the view. The panels read layout values from it (list
 * panel, fonts, screen width, list position, VAT list) and report drags and edit requests back,
 * passing the ListItem or LineItem concerned.
 */
package DorvaRen;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import javax.swing.JPanel;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import WelbeRo.ListItem;

/**
 * Order view module: shows the lines of the current order; its line panels call back into it.
 */
public interface DisplayOrderViewBase extends TorleNorObject
{
    // Called by the core
    public void displayOrder( Order order );
    public void addLine( LineItem line );
    public void updateListFooter( Order order );
    public void removeTempLineItem();
    public int getDisplayGuestCount();
    public void setPrice( double amount );
    public void setQuantity( double quantity );

    // Called by the line panels
    public TorleNorCore getCore();
    public JPanel getListPanel();
    public int getFontHeight();
    public Font getFontStandard();
    public int getScreenWidth();
    public int getListPosition();
    public void setListPosition( int position );
    public ArrayList getVatList();
    /**
     * Reports a vertical drag of the order list panel to y.
     */
    public void orderListPanelDragged( int y );
    public void editLineItem( ListItem listItem );
    /**
     * The edit calls that take a Rectangle also pass the bounds of the field being edited, with
     * the list item it belongs to.
     */
    public void editLineQuantity( Rectangle bounds, ListItem listItem );
    public void editLinePrice( Rectangle bounds, ListItem listItem );
    public void editLineTotal( Rectangle bounds, ListItem listItem );
    public void editDescription( Rectangle bounds, ListItem listItem );
    public void editSerialNumber( ListItem listItem );
    public void discountPctSelected( ListItem listItem );
    public void toggleLineTaxable( LineItem lineItem );
    public void returnLineItem( LineItem lineItem );
    public void removeLineItem( LineItem lineItem );
}
