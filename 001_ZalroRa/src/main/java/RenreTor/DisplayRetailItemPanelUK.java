/*
 * Draws one order line as a row in the order list and routes presses on the row to edit actions on
 * the owning order view. Columns run product code, quantity, description, original price, price,
 * VAT code, VAT gross and delete icon. The constructor copies fonts, width and the view's running
 * list position. setPosition sizes the row, grows the shared list panel and moves that position
 * on, so rows must be built and positioned one at a time. paint places most columns at fixed
 * fractions of the row width and records hit rectangles. formMousePressed tests these in turn
 * before falling back to a delayed whole-line edit, which a drag cancels.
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

public class DisplayRetailItemPanelUK extends JPanel
{
    TorleNorCore core = null;
    DisplayOrderViewBase program = null;    
    /**
     * Display model for the row: paint and press handling read its text, colours and plus/minus
     * bounds, and setPosition writes its listPosition.
     */
    ListItem listItem = null;
    LineItem lineItem = null;
    JPanel listPanel = null;
    Font font = null;
    int listPosition = 0;
    int fontHeight = 0;
    int screenWidth = 0;
    /**
     * Text lines in the row, 1 or 2. It is set only in setPosition and used by paint to centre the
     * baseline, so it is 0 before positioning.
     */
    int lineCount = 0;
    Image xImage = null;
    /**
     * Hit rectangles rebuilt on every paint and null before the first one; a null rectangle is
     * skipped by the press handler.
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
     * Cleared on each press and set after more than 15 pixels of vertical drag; the delayed tap
     * thread checks it.
     */
    boolean isDragging = false;
    int startY = 0;
    /**
     * Taken off both sides of screenWidth when sizing the list panel.
     */
    int sidePad = 2;
    /**
     * Set when the core reports the line's master item as a bundle. The row is then drawn blue and
     * its description starts 15 pixels later.
     */
    boolean isGroupItem = false;
    /**
     * Formats the VAT gross amount with two decimals, so 12.5 becomes 12.50.
     */
    private final DecimalFormat totalFormat = new DecimalFormat( "###0.00" );
     
    public DisplayRetailItemPanelUK(TorleNorCore core, DisplayOrderViewBase theProgram, ListItem itemToDisplay, boolean showProductCode, boolean showOriginalPrice)
    {
        // Defaults and listeners are installed before the view's settings are copied over them.
        this.initComponents();        
        this.core = core;               
        program = theProgram;
        listItem = itemToDisplay;        
        lineItem = listItem.lineItem;
        font = program.getFontStandard();
        fontHeight = program.getFontHeight();
        screenWidth = program.getScreenWidth();
        listPanel = program.getListPanel();
        // This row's top is the view's running list position at construction; setPosition then
        // advances it.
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
     * Sizes the row and reserves room for it in the list panel. With fontHeight 30, one line gives
     * 30 + 10 - 10 = 30 and two lines give 60 + 10 - 20 = 50.
     */
    public void setPosition()
    {
        int height = 0;
        lineCount = 1;
        
        if ((listItem.serialNumberText != null) && (!listItem.serialNumberText.isEmpty()))
            lineCount++;                        
        
        height = fontHeight * lineCount + 10;
        height -= (lineCount * 10);
        
        this.setBounds(0, listPosition, screenWidth - 5, height);
        int panelHeight = listPanel.getHeight();
        int nextListPostion = listPosition + height;

        // The list panel grows to the row's bottom but never shrinks here. All three size hints
        // are set so layout keeps the new height.
        if (panelHeight < nextListPostion)
        {
            panelHeight = nextListPostion;
            listPanel.setMinimumSize(new Dimension(screenWidth - (sidePad * 2), panelHeight));
            listPanel.setMaximumSize(new Dimension(screenWidth - (sidePad * 2),panelHeight));
            listPanel.setPreferredSize(new Dimension(screenWidth - (sidePad *2), panelHeight));
            listPanel.revalidate(); 
            listPanel.repaint();
        }
        
        // The next row built reads this advanced position as its top.
        listItem.listPosition = listPosition;
        program.setListPosition(nextListPostion);
    }
    
    
    /**
     * Paints over the normal component painting and recomputes every hit rectangle from the
     * current width and text.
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
        // Baseline: centre the text block, then add 20 pixels scaled by textHeight / 24. Example:
        // height 50, text height 30 and one line give (50 - 30) / 2 + 25 = 35.
        yPosition = (float)((float)(recHeight - (textHeight * lineCount)) / 2.0f) + (20.0f * fontFactor);        
        int lineWidth = this.getWidth();
             
        // ItemId
        if ((showItemId == true) && ((lineItem.itemId != null) && (!lineItem.itemId.isEmpty())))
        {            
            xPosition = 5.0f; 
            g2.drawString(lineItem.itemId, (float)xPosition, (float)yPosition);
        }
        
        // Quantity
        int maxTextWidth = (int)(lineWidth * .10);
        int quantityWidth = fm.stringWidth(listItem.quantityText);  
        
        // With product codes on, quantity is right-aligned in a 10% column starting at 20% of the
        // width, 10 pixels in from its end. At width 800 with a 20-pixel text this gives 160 + (80
        // - 20 - 10) = 210. The flag alone picks the case, not whether this line has a code.
        if (showItemId)
            xPosition = (int)((lineWidth * .20) + (maxTextWidth - quantityWidth - 10)); 
        else
            xPosition = 5 + (maxTextWidth - quantityWidth);
        
        g2.drawString(listItem.quantityText, (float)xPosition, (float)yPosition);
        quantityBounds = new Rectangle((int)xPosition, 2, quantityWidth, fontHeight - 4);
        
        // Description
        if ((listItem.text != null) && (!listItem.text.isEmpty()))
        {
            // The description is left-aligned 10% of the width past the quantity's start, plus 15
            // pixels for group rows; continuing the example, 210 + 80 = 290.
            xPosition += (float)(lineWidth * .10); 
            
            if (isGroupItem)
                xPosition += 15.0f;
                        
            int textWidth = 0;
            
            // Description width by visible columns: 30%, 37.2%, 45% or 52.5%. The text is
            // shortened with an ellipsis to 10 pixels less than that width.
            if ((showItemId == true) && (showOriginalPrice == true))
                textWidth = (int)(lineWidth * .30);
            else if (showItemId == true)
                textWidth = (int)(lineWidth * .372);
            else if (showOriginalPrice == true)
                textWidth = (int)(lineWidth * .45);
            else
                textWidth = (int)(lineWidth * .525);
            
            String displayText = ScreenUtilities.getEllipsistext(listItem.text, fm, textWidth - 10);

            g2.drawString(displayText, (float)xPosition, (float)yPosition);  
            // The tap area covers the whole description column, not only the drawn text.
            descriptionBounds = new Rectangle((int)xPosition, 2, textWidth, fontHeight - 4);
        }
        
        //original price
        if (showOriginalPrice == true)        
        {           
            maxTextWidth = (int)(lineWidth * .10);        
            int priceWidth = fm.stringWidth(listItem.origPriceText);        
            // The original price is right-aligned to end at 70% of the width; loyalty-redeemable
            // lines draw it in magenta.
            xPosition = (int)((lineWidth * .60) + (maxTextWidth - priceWidth));
            
            if (listItem.lineItem.loyaltyRedeemable == true)
                g2.setColor(Color.MAGENTA);

            g2.drawString(listItem.origPriceText, (float)xPosition, (float)yPosition);
        }
        
        // price
        maxTextWidth = (int)(lineWidth * .10);
        int priceWidth = fm.stringWidth(listItem.priceText);
        // The price is right-aligned to end at 80% of the width, and the 25-pixel discount hot
        // spot starts 5 pixels right of it.
        xPosition = (int)((lineWidth * .70) + (maxTextWidth - priceWidth));
        
        if (listItem.lineItem.loyaltyRedeemable == true)
            g2.setColor(Color.MAGENTA);
        
        g2.drawString(listItem.priceText, (float)xPosition, (float)yPosition);
        priceBounds = new Rectangle((int)xPosition, 2, priceWidth, fontHeight - 4); 
        pctImageBounds = new Rectangle((int)xPosition + priceWidth + 5, 2, 25, fontHeight - 4);
        
        // The row colour is restored only after both prices, so later columns are not magenta.
        if (isGroupItem)
            g2.setColor(Color.blue);
        else
            g2.setColor(listItem.foregroundColor);
       
        // vat code
        if (lineItem.isBundle == false)
        {
            maxTextWidth = (int)(lineWidth * .065);
            int vatWidth = fm.stringWidth(lineItem.taxCode);
            xPosition = (int)((lineWidth * .80) + (maxTextWidth - vatWidth));
            g2.drawString(lineItem.taxCode, (float)xPosition, (float)yPosition);
        }
                
        // vat gross
        maxTextWidth = (int)(lineWidth * .10);
        // VAT gross is read directly from the line item and ends at 95% of the width; tapping it
        // asks the view to edit the line total.
        String totalText = this.totalFormat.format(lineItem.vatGross);
        int totalWidth = fm.stringWidth(totalText);
        xPosition = (int)((lineWidth * .85) + (maxTextWidth - totalWidth));
        g2.drawString(totalText, (float)xPosition, (float)yPosition);
        totalBounds = new Rectangle((int)xPosition, 2, totalWidth, fontHeight - 4);
        
        // Delete "x"
        xPosition = lineWidth - 35; 
        g2.drawImage(xImage, (int)xPosition, 2, 25, fontHeight - 4, this);  
        xImageBounds = new Rectangle((int)xPosition, 2, 25, fontHeight - 4);
        
        // Serial Number
        if ((listItem.serialNumberText != null) && (!listItem.serialNumberText.isEmpty()))
        {
            // The serial number starts at x = 40 on a second line at twice the first baseline. Its
            // hit rectangle's top sits at the first baseline.
            xPosition = 40.0f;
            yPosition *= 2.0f;
            g2.drawString(listItem.serialNumberText, (float)xPosition, (float)yPosition);
            int textWidth = fm.stringWidth(listItem.serialNumberText);
            serialNumberBounds = new Rectangle((int)xPosition, (int)yPosition/2, textWidth, fontHeight - 4);
        }        
    }
    
    
    /**
     * Sets defaults and forwards presses and drags to the handlers below; drawing uses the view's
     * font, not this one.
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
     * Tests the hit rectangles in a fixed order and sends the first match to the view, so an
     * earlier test wins where rectangles overlap.
     */
    private void formMousePressed(MouseEvent evt)
    {
        // Each press resets the drag flag and records the starting y for formMouseDragged.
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
        
        // With no hot spot hit, a delayed thread decides between a tap and a drag.
        ItemPressedThread itemPressed = new ItemPressedThread(this);
        itemPressed.start();
    }
    
    
    /**
     * More than 15 pixels of vertical movement marks a drag, cancels the pending tap and passes
     * each further y to the view.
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
     * Sleeps 200 ms on its own thread, then calls editLineItem from that thread only if no drag
     * began.
     */
    class ItemPressedThread extends Thread
    {
        DisplayRetailItemPanelUK thisPanel = null;
        public ItemPressedThread(DisplayRetailItemPanelUK panel)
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
                // An interrupted sleep is reported to the core before the drag check runs.
                program.getCore().raiseException(ex);
            }
            
            if (isDragging == false)
                program.editLineItem(thisPanel.listItem);
        }
    }
}
