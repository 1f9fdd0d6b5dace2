package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import RenreTor.MenuKeyPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

/**
 * A menu buttons screen that the core loads as a module. Its MenuKeyPanel keys read the grid,
 * fonts and colors from it, report drags on it, and hand it the key that was pressed.
 */
public interface ButtonView extends TorleNorObject
{
    public TorleNorCore getCore();

    // Take the action of the pressed key
    public void setSelected(MenuKeyPanel selected);

    // The menu button panel was dragged to x, y
    public void menuButtonPanelDragged(int x, int y);

    public Color getBackgroundColor();

    public Font getFontSmall();

    public Font getFontMedium();

    public Font getFontLarge();

    // Pixels between a key and the top of its row
    public int getKeyTop();

    // Pixels between a key and the left of its column
    public int getKeyLeft();

    public int getColumnWidth();

    public int getRowHeight();

    public Dimension getButtonPanelSize();

    public void setButtonPanelSize(int width, int height);

    // Where the press or drag started
    public Point getMousePosition();

    public void setMousePosition(int x, int y);

    public boolean getIsDragging();

    public void setIsDragging(boolean dragging);
}
