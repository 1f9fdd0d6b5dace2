/*
 * Contract for a customer pole display module: showing item, total, change or welcome text,
 * clearing it, and closing its port.
 */
package DorvaRen;

/**
 * Customer pole display module.
 */
public interface CustomerDisplayBase extends TorleNorObject
{
    public void showItemInfo( String description, double price, double quantity );
    public void showTotal( double total, double tenderTotal );
    public void showChange( String changeText );
    public void showWelcomeMessage( boolean delayDisplay );
    public void clearDisplay();
    public void closePort();
}
