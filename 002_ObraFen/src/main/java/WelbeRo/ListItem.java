package WelbeRo;

import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;

import java.awt.Color;
import java.awt.Font;

/**
 * One entry of the order list: a seat header, a line item or one of a line item's choices,
 * with the colours, font and texts it is drawn with.
 */
public class ListItem
{
    public String itemType = "";
    public LineItem lineItem = null;
    public ItemChoice choice = null;
    public Color backgroundColor = Color.WHITE;
    public Color foregroundColor = Color.BLACK;
    public String lineText = "";
    public String priceText = "";
    public String quantityText = "";
    public String priceDiffText = "";
    public Font font = null;
    public int seat = 0;
    public int listPosition = -1;

    public ListItem(String itemType, LineItem lineItem, ItemChoice choice, Color backgroundColor,
                    Color foregroundColor, String lineText, String priceText, String quantityText,
                    String priceDiffText, Font font, int seat, int listPosition)
    {
        this.itemType = itemType;
        this.lineItem = lineItem;
        this.choice = choice;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.lineText = lineText;
        this.priceText = priceText;
        this.quantityText = quantityText;
        this.priceDiffText = priceDiffText;
        this.font = font;
        this.seat = seat;
        this.listPosition = listPosition;
    }
}
