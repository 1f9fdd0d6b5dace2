/*
 * Draws one order line as a row in the order list and turns presses on that row into edit actions
 * on the owning order view. The constructor copies fonts, screen width and the view's running list
 * position. setPosition then sizes the row, grows the shared list panel when needed and moves that
 * running position past the row, so each row must be positioned before the next one is built.
 * paint lays out, left to right, the delete icon, line total, price, original price, description,
 * quantity, product code and serial number, and records hit rectangles for them. The press handler
 * tests those rectangles in turn; a press outside all of them opens the whole line for editing
 * unless a drag starts within 200 ms.
 */
package RenreTor;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class DisplayRetailItemPanelIL extends JPanel
{
    TorleNorCore core = null;
    DisplayOrderViewBase program = null;    
    /**
     * Display model for the row: its text, colours and plus/minus bounds are read at paint and
     * press time, and setPosition writes its listPosition.
     */
    ListItem listItem = null;
    LineItem lineItem = null;
    JPanel listPanel = null;
    Font font = null;
    int listPosition = 0;
    /**
     * Height unit taken from the view; it also sets the height of every hit rectangle and of the
     * delete icon (fontHeight - 4).
     */
    int fontHeight = 0;
    int screenWidth = 0;
    /**
     * Number of text lines in the row, 1 or 2. Only setPosition sets it, and paint uses it to
     * centre the baseline, so it is 0 until setPosition runs.
     */
    int lineCount = 0;
    Image xImage = null;
    /**
     * Hit rectangles that paint fills in from the positions it just drew. They stay null until the
     * first paint, so a press before then falls through to the whole-line edit.
     */
    Rectangle descriptionBounds = null;
    Rectangle quantityBounds = null;
    Rectangle priceBounds = null;
    Rectangle totalBounds = null;
    Rectangle xImageBounds = null;
    Rectangle pctImageBounds = null;
    Rectangle serialNumberBounds = null;
    boolean showItemId = true;
    boolean showOriginalPrice = true;
    /**
     * Cleared on each press and set once a drag moves more than 15 pixels vertically.
     * ItemPressedThread reads it after its delay to decide whether the press was a tap.
     */
    boolean isDragging = false;
    int startY = 0;
    /**
     * Subtracted on both sides of screenWidth, so the list panel is 4 pixels narrower than the
     * screen.
     */
    int sidePad = 2;
    /**
     * True when the line's master item is one the core reports as a bundle. Such rows are drawn in
     * blue and their description moves 15 pixels left.
     */
    boolean isGroupItem = false;
    /**
     * At least one integer digit and exactly two decimals: a quantity of 2 at 1.5 gives 3.00, and
     * 0.5 gives 0.50.
     */
    private final DecimalFormat totalFormat = new DecimalFormat( "###0.00" );
     
    public DisplayRetailItemPanelIL(TorleNorCore core, DisplayOrderViewBase theProgram, ListItem itemToDisplay, boolean showProductCode, boolean showOriginalPrice)
    {
        // Runs first so the default background, font, size, listeners and layout are in place
        // before the view's settings are copied.
        this.initComponents();        
        this.core = core;               
        program = theProgram;
        listItem = itemToDisplay;        
        lineItem = listItem.lineItem;
        font = program.getFontStandard();
        fontHeight = program.getFontHeight();
        screenWidth = program.getScreenWidth();
        listPanel = program.getListPanel();
        // The row's top edge is the view's running list position when the row is built;
        // setPosition later moves that running value past this row.
        listPosition = program.getListPosition();
        xImage = core.getImage("x.png");
        this.showItemId = showProductCode;
        this.showOriginalPrice = showOriginalPrice;
        this.setBorder( null );
        
        if ((lineItem != null) && (lineItem.masterItem > 0))
            if (core.masterIsBundle(lineItem.masterItem) == true)
                isGroupItem = true;
    }
    
    
    public ListItem getListItem()
    {
        return listItem;
    }

    public int getListItemPosition()
    {
        return listPosition;
    }
    
    /**
     * Places the row below the earlier rows and reserves room for it. Height is fontHeight per
     * line, less 10 for each extra line: with fontHeight 40, one line gives 40 + 10 - 10 = 40 and
     * two lines give 80 + 10 - 20 = 70.
     */
    public void setPosition()
    {
        int height = 0;
        lineCount = 1;
        
        // A serial number needs a second text line.
        if ((listItem.serialNumberText != null) && (!listItem.serialNumberText.isEmpty()))
            lineCount++;                        
        
        height = fontHeight * lineCount + 10;
        height -= (lineCount * 10);
        
        this.setBounds(0, listPosition, screenWidth - 5, height);
        int panelHeight = listPanel.getHeight();
        int nextListPostion = listPosition + height;

        // The list panel only grows. When this row ends below the panel's current height, its
        // minimum, maximum and preferred heights are all set to the row's bottom so that layout
        // honours the new size.
        if (panelHeight < nextListPostion)
        {
            panelHeight = nextListPostion;
            listPanel.setMinimumSize(new Dimension(screenWidth - (sidePad * 2), panelHeight));
            listPanel.setMaximumSize(new Dimension(screenWidth - (sidePad * 2),panelHeight));
            listPanel.setPreferredSize(new Dimension(screenWidth - (sidePad *2), panelHeight));
            listPanel.revalidate(); 
            listPanel.repaint();
        }  
        // Saved on the list item and passed to the view, so the next row built starts where this
        // one ends.
        listItem.listPosition = listPosition;
        program.setListPosition(nextListPostion);
    }
    
    
    /**
     * Draws the row over the normal component painting and rebuilds every hit rectangle from what
     * it draws, so the rectangles track the current width and text.
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        this.setBackground(listItem.backgroundColor);        
        Rectangle bounds = this.getBounds();
        double recHeight = bounds.height;
        float xPosition = 5.0f;        
        float yPosition = 0.0f;
         
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        if (isGroupItem)
            g2.setColor(Color.blue);
        else
            g2.setColor(listItem.foregroundColor);
        
        g2.setFont(font);
        FontMetrics fm = g2.getFontMetrics();
        int textHeight = fm.getHeight();
        float fontFactor = (float)textHeight / (float)24;
        // Baseline of the first line: centre the text block, then drop it by 20 pixels scaled to a
        // 24-pixel text height. Example: bounds height 40, text height 24 and one line give (40 -
        // 24) / 2 + 20 = 28.
        yPosition = (float)((float)(recHeight - (textHeight * lineCount)) / 2.0f) + (20.0f * fontFactor);
        int lineWidth = this.getWidth();        
        
        // Delete "x"
        xPosition = 5.0f; 
        // The delete icon is 25 pixels wide at the left edge, inset 2 pixels top and bottom; the
        // press handler tests its rectangle first.
        g2.drawImage(xImage, (int)xPosition, 2, 25, fontHeight - 4, this);  
        xImageBounds = new Rectangle((int)xPosition, 2, 25, fontHeight - 4);
           
        // Columns are placed left to right by a running leftOffset that starts past the 35-pixel
        // icon area. Each numeric column is right-aligned to end at leftOffset plus 10% of the
        // width; at width 800 the total ends at 35 + 80 = 115.
        int leftOffset = 35;
        int maxTextWidth = (int)(lineWidth * .10);
        // The total shown is quantity times price, computed here.
        String totalText = totalFormat.format(lineItem.quantity * lineItem.price);
        int totalWidth = fm.stringWidth(totalText);
        xPosition = (leftOffset + maxTextWidth) - totalWidth;
        g2.drawString(totalText, (float)xPosition, (float)yPosition);
        totalBounds = new Rectangle((int)xPosition, 2, totalWidth, fontHeight - 4);
        
        // Moves past 15% of the width: at width 800 the price column starts at 35 + 120 = 155 and
        // ends at 235.
        leftOffset = (int)(leftOffset + lineWidth * .15); 
        pctImageBounds = new Rectangle((int)xPosition + maxTextWidth + 5, 2, 25, fontHeight - 4);
        
        // Price      
        maxTextWidth = (int)(lineWidth * .10);
        int priceWidth = fm.stringWidth(listItem.priceText);                 
        xPosition = (leftOffset + maxTextWidth) - priceWidth;
                 
        // Loyalty-redeemable lines show the price in magenta; the row colour is restored right
        // after it is drawn.
        if (listItem.lineItem.loyaltyRedeemable == true)
            g2.setColor(Color.MAGENTA);
        
        g2.drawString(listItem.priceText, (float)xPosition, (float)yPosition);               
        
        if (isGroupItem)
            g2.setColor(Color.blue);
        else
            g2.setColor(listItem.foregroundColor);
        
        priceBounds = new Rectangle((int)xPosition, 2, priceWidth, fontHeight - 4); 
        leftOffset = (int)(leftOffset + lineWidth * .10);   
        // The percentage-discount hot spot is 25 pixels wide and starts 5 pixels right of the
        // price text.
        pctImageBounds = new Rectangle((int)xPosition + priceWidth + 5, 2, 25, fontHeight - 4);        
        
        // Original price
        if (showOriginalPrice == true)
        {           
            maxTextWidth = (int)(lineWidth * .10);
            priceWidth = fm.stringWidth(listItem.origPriceText);                    
            xPosition = (leftOffset + maxTextWidth) - priceWidth;
                    
            if (listItem.lineItem.loyaltyRedeemable == true)
                g2.setColor(Color.MAGENTA);            
                    
            g2.drawString(listItem.origPriceText, (float)xPosition, (float)yPosition);                                    
            leftOffset = (int)(leftOffset + lineWidth * .10);     
        }
        
        // Description        
        if ((listItem.text != null) && (!listItem.text.isEmpty()))
        {
            // The description gets the width left over by the optional columns: 30% with both
            // product code and original price, 37.5% with the code only, 45% with the original
            // price only, 57.5% with neither. The text is cut with an ellipsis to 10 pixels less
            // than that width.
            if ((showItemId == true) && (showOriginalPrice == true))
                maxTextWidth = (int)(lineWidth * .30);
            else if (showItemId == true)
                maxTextWidth = (int)(lineWidth * .375);
            else if (showOriginalPrice == true)
                maxTextWidth = (int)(lineWidth * .45);
            else
                maxTextWidth = (int)(lineWidth * .575);
            
            String displayText = ScreenUtilities.getEllipsistext(listItem.text, fm, maxTextWidth - 10);            
            int descWidth = fm.stringWidth(displayText);       
            
            // The description is right-aligned in its column; group rows shift 15 pixels further
            // left.
            if (isGroupItem)
                xPosition = (float)((leftOffset + maxTextWidth) - descWidth) - 15.0f;
            else
                xPosition = (leftOffset + maxTextWidth) - descWidth;
                    
            g2.drawString(displayText, (float)xPosition, (float)yPosition);
            // The tap area starts 20 pixels right of the column start and spans the full column
            // width, not just the drawn text.
            descriptionBounds = new Rectangle(leftOffset + 20, 2, maxTextWidth, fontHeight - 4);
        }        
           
        // Quantity
        if ((showItemId == true) && (showOriginalPrice == true))
            leftOffset = (int)(leftOffset + lineWidth * .325);
        else if (showItemId == true)
            leftOffset = (int)(leftOffset + lineWidth * .40);
        else if (showOriginalPrice == true)
            leftOffset = (int)(leftOffset + lineWidth * .475);
        else
            leftOffset = (int)(leftOffset + lineWidth * .60);
            
        maxTextWidth = (int)(lineWidth * .10);
        int quantityWidth = fm.stringWidth(listItem.quantityText);                 
        xPosition = (leftOffset + maxTextWidth) - quantityWidth;              
        g2.drawString(listItem.quantityText, (float)xPosition, (float)yPosition);
        quantityBounds = new Rectangle((int)xPosition, 2, quantityWidth, fontHeight - 4);
           
        // Product ID       
        if ((showItemId == true) && ((lineItem.itemId != null) && (!lineItem.itemId.isEmpty())))
        {
            // The product code is right-aligned to end 10 pixels short of the right edge, since
            // 0.8w + (0.2w - 10) = w - 10; at width 800 it ends at 790. It gets no hit rectangle.
            maxTextWidth = ((int)(lineWidth * .20)) - 10;
            int itemWidth = fm.stringWidth(lineItem.itemId);         
            xPosition = (int)((lineWidth * .80) + maxTextWidth - itemWidth);       
            g2.drawString(lineItem.itemId, (float)xPosition, (float)yPosition);
        }  
        
        // Serial Number
        if ((listItem.serialNumberText != null) && (!listItem.serialNumberText.isEmpty()))
        {
            // Doubling the baseline puts the serial number on the second line that setPosition
            // made room for. Its text ends 40 pixels from the right edge, and its hit rectangle
            // starts at the first baseline.
            yPosition *= 2.0f;
            int textWidth = fm.stringWidth(listItem.serialNumberText);
            xPosition = (float)(lineWidth - 40 - textWidth);
            g2.drawString(listItem.serialNumberText, (float)xPosition, (float)yPosition);
            serialNumberBounds = new Rectangle((int)xPosition, (int)yPosition/2, textWidth, fontHeight - 4);
        }                
    }
    
    
    /**
     * Sets defaults and routes presses and drags to the handlers below. Drawing uses the font
     * copied from the view, not the font set here.
     */
    private void initComponents() {

        this.setBackground(new Color(255, 255, 255));
        this.setFont(new Font("Arial", 1, 14)); 
        this.setPreferredSize(new Dimension(100, 65));
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        this.setLayout( new BorderLayout());
    }
    
    
    /**
     * Tests the hit rectangles in a fixed order and sends the first match to the view, so where
     * rectangles overlap the earlier test wins. The plus/minus rectangle comes from the list item
     * rather than from paint.
     */
    private void formMousePressed(MouseEvent evt)
    {
        // Each press starts a new tap: the drag flag is cleared and the vertical start point is
        // recorded for formMouseDragged.
        isDragging = false;
        Point thisPoint = evt.getPoint();
        startY = thisPoint.y;
        
        if (xImageBounds != null)
        if (xImageBounds.contains(thisPoint) == true)
        {
            program.removeLineItem(listItem.lineItem);
            return;
        }
                
        if (listItem.plusMinusImageBounds != null)
        if (listItem.plusMinusImageBounds.contains(thisPoint) == true)
        {
            program.returnLineItem(listItem.lineItem);
            return;
        }
        
        if (quantityBounds != null)
        {
            if (quantityBounds.contains(thisPoint) == true)
            {
                program.editLineQuantity(quantityBounds, listItem);
                return;
            }
        }
        
        if (descriptionBounds != null)
        {
            if (descriptionBounds.contains(thisPoint) == true)
            {
                program.editDescription(descriptionBounds, listItem);
                return;
            }
        }
        
        if (priceBounds != null)
        {
            if (priceBounds.contains(thisPoint) == true)
            {
                program.editLinePrice(priceBounds, listItem);
                return;
            }
        }
        
        if (pctImageBounds != null)
        {
            if (pctImageBounds.contains(thisPoint) == true)
            {
                program.discountPctSelected(listItem);
                return;
            }
        }
        
        if (totalBounds != null)
        {
            if (totalBounds.contains(thisPoint) == true)
            {
                program.editLineTotal(totalBounds, listItem);
                return;
            }
        }

        if (serialNumberBounds != null)
        {
            if (serialNumberBounds.contains(thisPoint) == true)
            {
                program.editSerialNumber(listItem);
                return;
            }
        }
        
        // No hot spot matched, so a delayed thread decides between a tap and the start of a list
        // drag.
        ItemPressedThread itemPressed = new ItemPressedThread(this);
        itemPressed.start();
    }
    
    
    /**
     * A drag counts only once it moves more than 15 pixels vertically from the press point. After
     * that, every drag event passes its y to the view, and the pending tap is dropped.
     */
    private void formMouseDragged(MouseEvent evt)
    {
        Point thisPoint = evt.getPoint();
        int value = Math.abs(startY - thisPoint.y);
        
        if (value > 15)
        {
            isDragging = true;
            program.orderListPanelDragged(thisPoint.y);
        }
    }
    
    
    /**
     * Waits 200 ms on its own thread, then opens the line editor only if no drag has started in
     * that time. This means editLineItem is called from this thread, not the Swing event thread.
     */
    class ItemPressedThread extends Thread
    {
        DisplayRetailItemPanelIL thisPanel = null;
        public ItemPressedThread(DisplayRetailItemPanelIL panel)
        {
            thisPanel = panel;
        }
            
        @Override
        public void run()
        {   
            try
            {
                Thread.sleep(200);
            }
            catch (Exception ex)
            {                
                // An interrupted sleep is reported to the core, and the drag check still runs
                // afterwards.
                program.getCore().raiseException(ex);
            }
            
            if (isDragging == false)         
                program.editLineItem(thisPanel.listItem);
        }
    }
}
