/*
 * Holds one menu button read from XML: its position and size on a page, its label, colors, image
 * and key settings. Colors are parsed from "#rrggbb" text, and unreadable color text falls back to
 * white for the button and black for the text. The no-argument constructor keeps the field
 * defaults: a 1 by 1 button at column 0, row 0.
 */
package POSDataObjects;

import AccuServerBase.Utility;
import java.awt.Color;

/**
 * A menu button: &lt;Button&gt;&lt;Id/&gt;&lt;Page/&gt;&lt;Name/&gt;&lt;Type/&gt;&lt;CR/&gt;&lt;Text/&gt;&lt;ButtonColor&gt;#rrggbb&lt;/ButtonColor&gt;
 * &lt;Height/&gt;&lt;Width/&gt;&lt;NoRepeat/&gt;&lt;Column/&gt;&lt;Row/&gt;&lt;TextColor&gt;#rrggbb&lt;/TextColor&gt;&lt;ImageName/&gt;&lt;KeysetName/&gt;&lt;KeyNumber/&gt;&lt;/Button&gt;.
 */
public class MenuKey
{
    public int id = 0;
    public String page = "";
    public String name = "";
    public String type = "";
    public boolean cr = false;
    public String text = "";
    public Color buttonColor = Color.white;
    /**
     * These 1 by 1 defaults apply only to the no-argument constructor, because the XML constructor
     * always overwrites height and width.
     */
    public int height = 1;
    public int width = 1;
    public boolean noRepeat = false;
    public int column = 0;
    public int row = 0;
    public Color textColor = Color.black;
    public String imageName = "";
    public String keysetName = "";
    public int keyNumber = 0;

    public MenuKey()
    {
    }

    /**
     * Every field is read from the element of the same name; colors go through toColor with their
     * own fallback colors.
     */
    public MenuKey(String xml)
    {
        id = Utility.getIntElement("Id", xml);
        page = Utility.getElement("Page", xml);
        name = Utility.getElement("Name", xml);
        type = Utility.getElement("Type", xml);
        cr = Utility.getBooleanElement("CR", xml);
        text = Utility.getElement("Text", xml);
        buttonColor = toColor(Utility.getElement("ButtonColor", xml), Color.white);
        height = Utility.getIntElement("Height", xml);
        width = Utility.getIntElement("Width", xml);
        noRepeat = Utility.getBooleanElement("NoRepeat", xml);
        column = Utility.getIntElement("Column", xml);
        row = Utility.getIntElement("Row", xml);
        textColor = toColor(Utility.getElement("TextColor", xml), Color.black);
        imageName = Utility.getElement("ImageName", xml);
        keysetName = Utility.getElement("KeysetName", xml);
        keyNumber = Utility.getIntElement("KeyNumber", xml);
    }

    /** Reads a color written as "#rrggbb" (the form Utility.convertColor writes). */
    private static Color toColor(String text, Color missing)
    {
        try
        {
            // Color.decode reads the hex form, so "#1E90FF" gives red 30, green 144, blue 255.
            return Color.decode(text.trim());
        }
        catch (NumberFormatException e)
        {
            // Text that is not a number, such as "blue", gives the caller's fallback instead of an
            // exception.
            return missing;
        }
    }
}
