package DorvaRen;

import java.awt.Font;
import javax.swing.JPanel;

/**
 * Module that lists orders to add tips to.
 */
public interface SelectTipsBase extends TorleNorObject, TorleNorGui
{
    public void showScreen( String action );

    // Used by the order rows
    public JPanel getOrdersPanel();
    public Font getFontStandard();
    public Font getFontSmall();
    public Font getFontMedium();
    public Font getFontLarge();
}
