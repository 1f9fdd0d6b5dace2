package ZalroRa;
import DorvaRen.GraphicsProviderBase;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Supplies fonts by name for this view. The styled fonts are cached in static fields and shared by
 * every instance; the screen-specific fonts are built fresh on each call.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase
{
    /**
     * These sixteen style fields and the receipt font are only read in this class. getFont hands
     * them back exactly as they are, so a null field is returned as null.
     */
    private static Font fontPlainSmall = null;
    private static Font fontPlainDefault = null;
    private static Font fontPlainMedium = null;
    private static Font fontPlainLarge = null;

    private static Font fontItalicSmall = null;
    private static Font fontItalicDefault = null;
    private static Font fontItalicMedium = null;
    private static Font fontItalicLarge = null;

    private static Font fontBoldSmall = null;
    private static Font fontBoldDefault = null;
    private static Font fontBoldMedium = null;
    private static Font fontBoldLarge = null;

    private static Font fontBoldItalicSmall = null;
    private static Font fontBoldItalicDefault = null;
    private static Font fontBoldItalicMedium = null;
    private static Font fontBoldItalicLarge = null;

    private static Font fontReceiptPrint = null;

    /*
     * Params: font type, area width, area height and text.
     * Returns scaled font which fits to area height for text.
     */
    @Override
    public Font getScaledFont(String fontType, int width, int height, String text)
    {
        // Width and height must both be positive, because BufferedImage rejects zero or negative
        // sizes. The image exists only to get a Graphics2D with the hints below, so measurements
        // match how text is drawn.
        Font baseFont = getFont(fontType);
        BufferedImage textImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setFont(baseFont);

        // Splitting "\n" alone gives an empty array, so the guard keeps the line count at least 1.
        // Splitting "" gives one empty segment.
        String[] lineSegments = text.split("\n");
        int numSegments = 1;
        if(lineSegments.length > 0)
        {
            numSegments = lineSegments.length;
        }

        FontMetrics metrics = g2d.getFontMetrics(baseFont);
        // The bounds height is taken for the whole string and then multiplied by the number of
        // lines. For example, a line 23 px high with 3 segments gives 69.
        int textHeight = (metrics.getStringBounds(text, g2d).getBounds().height);
        textHeight *= numSegments;
        // Fits into height already.
        if(textHeight<height)
        {
            textImage.flush();
            return baseFont;
        }

        // Name, style and size are read once, so each smaller font keeps the face and style of the
        // requested type.
        int fontSize = baseFont.getSize();
        int fontStyle = baseFont.getStyle();
        String fontName = baseFont.getFontName();
        // Shrinks one point at a time until the text is strictly shorter than the area. For
        // example, with 3 lines and a height of 60, a 20-point font measuring 69 steps down until
        // the measured height times 3 is below 60.
        while(textHeight>height)
        {
            --fontSize;
            baseFont = new Font(fontName, fontStyle, fontSize);
            g2d.setFont(baseFont);
            metrics = g2d.getFontMetrics(baseFont);
            textHeight = metrics.getStringBounds(text, g2d).getBounds().height;
            textHeight *= numSegments;
            // The size floor of 1 stops the loop, so a text that never fits still ends with a
            // 1-point font rather than looping or reaching size 0.
            if(textHeight<height || fontSize<=1)
            {
                break;
            }
        }
        // The smaller font is returned even when it still does not fit, in the case where the
        // floor was reached.
        textImage.flush();
        return baseFont;
    }

    @Override
    public Font getFont(String fontType)
    {
        Font font = null;

        if(fontType.equalsIgnoreCase("PlainSmall"))
        {
            font = fontPlainSmall;
        }
        else if(fontType.equalsIgnoreCase("PlainDefault"))
        {
            font = fontPlainDefault;
        }
        else if(fontType.equalsIgnoreCase("PlainMedium"))
        {
            font = fontPlainMedium;
        }
        else if(fontType.equalsIgnoreCase("PlainLarge"))
        {
            font = fontPlainLarge;
        }
        else if(fontType.equalsIgnoreCase("ItalicSmall"))
        {
            font = fontItalicSmall;
        }
        else if(fontType.equalsIgnoreCase("ItalicDefault"))
        {
            font = fontItalicDefault;
        }
        else if(fontType.equalsIgnoreCase("ItalicMedium"))
        {
            font = fontItalicMedium;
        }
        else if(fontType.equalsIgnoreCase("ItalicLarge"))
        {
            font = fontItalicLarge;
        }
        else if(fontType.equalsIgnoreCase("BoldSmall"))
        {
            font = fontBoldSmall;
        }
        else if(fontType.equalsIgnoreCase("BoldDefault"))
        {
            font = fontBoldDefault;
        }
        else if(fontType.equalsIgnoreCase("BoldMedium"))
        {
            font = fontBoldMedium;
        }
        else if(fontType.equalsIgnoreCase("BoldLarge"))
        {
            font = fontBoldLarge;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicSmall"))
        {
            font = fontBoldItalicSmall;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicDefault"))
        {
            font = fontBoldItalicDefault;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicMedium"))
        {
            font = fontBoldItalicMedium;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicLarge"))
        {
            font = fontBoldItalicLarge;
        }
        else if(fontType.equalsIgnoreCase("ReceiptPrintFont"))
        {
            font = fontReceiptPrint;
        }
        else if(fontType.equalsIgnoreCase("LOGIN_NUMPAD"))
        {
            // If "Arial" is not installed, the Font falls back to the platform default face while
            // keeping the style and size given here.
            font = new Font("Arial", Font.PLAIN, 55);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_SECURE"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("NUM_PAD_FONT"))
        {
            font = new Font("Arial", Font.PLAIN, 45);
        }
        else if(fontType.equalsIgnoreCase("TAB_BAR_TAB"))
        {
            font = new Font("Arial", Font.PLAIN, 24);
        }
        else if(fontType.equalsIgnoreCase("SCAN_LINE"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("TOTAL_VIEW"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("QUICK_BAR_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 12);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HEADER"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("ITEM_HEADER"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("ITEM_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("PAYMENT_TAB_TOTALS"))
        {
            font = new Font("Arial", Font.BOLD, 17);
        }
        else if(fontType.equalsIgnoreCase("PAYMENT_TAB_BUTTONS"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("SHIFT_TAB_BUTTONS"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEY"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 60);
        }
        else if(fontType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEY"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 60);
        }
        else if(fontType.equalsIgnoreCase("CHECK_INFO_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 30);
        }
        else if(fontType.equalsIgnoreCase("SIGNATURE_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("COMO_LABEL_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 13);
        }
        else if(fontType.equalsIgnoreCase("COMO_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("ORDER_ID_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 25);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 15);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 50);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_NUMPAD"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_LABEL"))
        {
            font = new Font("Arial", Font.BOLD, 15);
        }
        else if(fontType.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 30);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 18);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_HEADING"))
        {
            font = new Font("Arial", Font.BOLD, 16);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_TITLE"))
        {
            font = new Font("Arial", Font.BOLD, 20);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 18);
        }
        else if(fontType.equalsIgnoreCase("ORDER_VIEW_HEADING"))
        {
            font = new Font("Arial", Font.BOLD, 17);
        }
        else if(fontType.equalsIgnoreCase("ORDER_VIEW_LINE_ITEMS"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("GUEST_COUNT_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 40);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_HEADING_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_HEADING_TEXT_BOLD"))
        {
            font = new Font("Arial", Font.BOLD, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_FOOTER_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 13);
        }
        else if(fontType.equalsIgnoreCase("MENU_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("CHOICE_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("IL_CHARGE_TYPES_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("SERVICE_FEE_TEXT"))
        {
            font = new Font("Arial", Font.BOLD,23);
        }

        return font;
    }
}
