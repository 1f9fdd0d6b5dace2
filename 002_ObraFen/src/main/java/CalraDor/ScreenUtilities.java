package CalraDor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import AccuServerBase.Utility;
import ObraFen.POSSocketConnector;

/**
 * Static helpers the screens share: colors, fonts, clipped text, images, literals and files.
 */
public class ScreenUtilities
{
    /** Reads "#rrggbb" (or "rrggbb"); an unreadable value gives black. */
    public static Color translateColor(String value)
    {
        try {
            String hex = value.trim();
            if (hex.startsWith("#"))
                hex = hex.substring(1);
            return new Color(Integer.parseInt(hex, 16));
        } catch (Exception e) {
            return Color.black;
        }
    }

    /** "Bold", "Italic", "BoldItalic" or anything else (plain) as a Font style. */
    public static int getFontStyle(String style)
    {
        int result = Font.PLAIN;
        if (style == null)
            return result;
        String lower = style.toLowerCase();
        if (lower.contains("bold"))
            result |= Font.BOLD;
        if (lower.contains("italic"))
            result |= Font.ITALIC;
        return result;
    }

    /** The text as is when it fits the width, else cut and ended with "...". */
    public static String getEllipsistext(String text, FontMetrics fm, int width)
    {
        if (text == null)
            return "";
        if (fm.stringWidth(text) <= width)
            return text;
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && fm.stringWidth(text.substring(0, end) + ellipsis) > width)
            end--;
        return text.substring(0, end) + ellipsis;
    }

    /** Loads the image from the classpath root; null when it is missing. */
    public static Image readImageFromJar(String name)
    {
        try (InputStream in = ScreenUtilities.class.getResourceAsStream("/" + name)) {
            if (in == null)
                return null;
            return ImageIO.read(in);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /** Screens/images/name.png under userDir; null when the file is missing. */
    public static Image getImage(String userDir, String pathSeparator, String imageName)
    {
        String fileName = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + imageName + ".png";
        File file = new File(fileName);
        if (!file.exists())
            return null;
        try {
            return ImageIO.read(file);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    public static Image getButtonUpImage(String userDir, String pathSeparator, String imageName)
    {
        return getImage(userDir, pathSeparator, imageName);
    }

    public static Image getButtonDownImage(String userDir, String pathSeparator, String imageName)
    {
        return getImage(userDir, pathSeparator, imageName);
    }

    public static Image getUpImage(String userDir, String pathSeparator, String imageName)
    {
        return getImage(userDir, pathSeparator, imageName);
    }

    public static Image getDownImage(String userDir, String pathSeparator, String imageName)
    {
        return getImage(userDir, pathSeparator, imageName);
    }

    /**
     * Asks the server for the literals: each <Literal><Name/><Value/></Literal> of the reply
     * becomes an entry. The table is empty when the server gives none.
     */
    public static Hashtable getLiteralsTable(POSSocketConnector connector)
    {
        Hashtable table = new Hashtable();
        String reply = connector.getLiterals();
        for (String literal : Utility.getElementList("Literal", reply)) {
            String name = Utility.getElement("Name", literal);
            if (name.length() > 0)
                table.put(name, Utility.getElement("Value", literal));
        }
        return table;
    }

    /** The name of an access action: the literal stored under its number, else the number. */
    public static String getLiteralAccess(Hashtable literalsTable, long action)
    {
        String key = String.valueOf(action);
        Object result = (literalsTable == null) ? null : literalsTable.get(key);
        if (result == null || result.toString().trim().isEmpty())
            return key;
        return result.toString();
    }

    public static void handleException(Exception e)
    {
        System.err.println(Utility.getExceptionText(e));
    }

    /** Amounts are equal when they round to the same cent. */
    public static boolean isEqual(double first, double second)
    {
        return Math.round(first * 100) == Math.round(second * 100);
    }

    /** The size in bytes, 0 when the file is missing. */
    public static long getFileSize(String fileName)
    {
        return new File(fileName).length();
    }

    public static boolean deleteFile(String fileName)
    {
        return new File(fileName).delete();
    }
}
