package DorvaRen;

import javax.swing.JDialog;
import java.awt.Color;
import java.awt.Font;
import POSDataObjects.Order;
import POSDataObjects.Tender;

/**
 * Card tender screen module: swipes, EMV terminal, voids and manual tips go through it.
 */
public interface CardTenderScreenBase extends TorleNorObject, TorleNorGui
{
    // Show the screen with swiped card data
    public void showScreen( String cardTenderData );
    // Show the screen for a tender type key
    public void showScreen( char tenderType );
    public void exitScreen();
    public JDialog getMainDialog();
    public void keyChange();
    public void setPreAuth();
    public void closeEmvConnection();
    public void printPrintData( String data );
    public String processCardVoid( Tender tender );
    public boolean processCardManualTip( Order order, int tenderRecord, double tipAmount );

    // Number pad layout
    public void setSelected( String keyText );
    public Color getBackgroundColor();
    public Font getFontLarge();
    public int getKeyTop();
    public int getKeyTopOffset();
    public int getKeyLeft();
    public int getColumnWidth();
    public int getRowHeight();
}
