/*
 * Draws one retail order line as a Swing panel and turns presses on that line into edit requests
 * sent to the owning DisplayOrderViewBase. The line shows item id, quantity, description, original
 * price, price, tax code, gross total, a remove icon and an optional second line with the serial
 * number, each at a fixed fraction of the panel width. The constructor reads the font, sizes, list
 * panel and current list position from the program. setPosition then places the panel and advances
 * the program's position so the next panel stacks below it. paint records hit rectangles that
 * formMousePressed checks in turn. A press that hits none of them waits 200 ms and opens the
 * general line editor unless a drag started meanwhile.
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
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class DisplayRetailItemPanelUKGP extends JPanel {

    TorleNorCore core = null;
    DisplayOrderViewBase program = null;
    ListItem listItem = null;
    LineItem lineItem = null;
    JPanel listPanel = null;
    Font font = null;
    int listPosition = 0;
    int fontHeight = 0;
    int screenWidth = 0;
    int lineCount = 0;
    Image xImage = null;
    /**
     * Hit rectangles in panel coordinates, rebuilt on every paint and null until the first paint,
     * so a press before any paint falls through to the general line edit.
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
     * Written by the drag handler and read by ItemPressedThread after its delay; a drag of more
     * than 15 px cancels the pending line edit.
     */
    boolean isDragging = false;
    int startY = 0;
    
    /**
     * The list panel is sized to screenWidth minus this pad on each side.
     */
    int sidePad = 2;
    boolean isGroupItem = false;

    /**
     * Creates new form DisplayRetailItemPanelUKGP
     */
    public DisplayRetailItemPanelUKGP(TorleNorCore torleNorCore, DisplayOrderViewBase thisProgram, ListItem thisListItem, boolean showItemIdValue, boolean showOriginalPriceValue) {
        initComponents();

        core = torleNorCore;
        program = thisProgram;
        listItem = thisListItem;
        lineItem = listItem.lineItem;
        font = core.getFont("ORDER_VIEW_LINE_ITEMS");
        fontHeight = program.getFontHeight();
        screenWidth = program.getScreenWidth();
        listPanel = program.getListPanel();
        listPosition = program.getListPosition();
        
        // Replaces the BorderLayout set in initComponents, so the panel uses absolute positioning.
        setLayout(null);
        
        boolean isOdd = true;
        // Alternating rows get different remove icons. The size is fontHeight-4 wide and two
        // thirds of that high, divided before multiplying: fontHeight 40 gives 36 by 24.
        if (listItem.count % 2 == 0) {
            isOdd = false;
        }
        
        if (isOdd) {
            xImage = core.getGraphicImage("ORDERVIEW_REMOVE_LINE_ODD", (fontHeight - 4), ((fontHeight - 4)/3 * 2), "");
        }else {
            xImage = core.getGraphicImage("ORDERVIEW_REMOVE_LINE_EVEN", (fontHeight - 4), ((fontHeight - 4)/3 * 2), "");
        }
        
        showItemId = showItemIdValue;
        showOriginalPrice = showOriginalPriceValue;
        
        setBorder(null);
        
        // A line whose master item is a bundle is drawn in blue and its description is indented 15
        // px.
        if (lineItem != null) {
            if (lineItem.masterItem > 0) {
                if (core.masterIsBundle(lineItem.masterItem)) {
                    isGroupItem = true;
                }
            }
        }
    }

    /**
     * Returns the list item shown by this panel.
     *
     * @return the list item
     */
      public ListItem getListItem()  {
        return listItem;  
      }
        
    /**
     * Returns the vertical position of this panel in the list.
     *
     * @return the list position
     */
      public int getListItemPosition()  {
        return listPosition;  
      }
    
    /**
     * Places this panel in the list, grows the list panel when needed and
     * advances the program's list position.
     */
      public void setPosition()  {
          
        // One text line, plus a second line when a non-empty serial number must be shown.
        lineCount = 1;
          
        if (listItem.serialNumberText != null) {
            if (!listItem.serialNumberText.isEmpty()) {
                lineCount++;
            }
        }
          
        // Each extra line adds fontHeight-10: with fontHeight 40, one line gives 40 + 10 - 10 = 40
        // and two lines give 80 + 10 - 20 = 70.
        int height = fontHeight * lineCount + 10  - (lineCount * 10);
        
        setBounds(0, listPosition, screenWidth - 5, height);
        
        int panelHeight = listPanel.getHeight();
        
        int nextListPosition = listPosition + height;
        
        // The list panel only grows here, never shrinks, so its scrollable size covers the lowest
        // panel placed so far.
        if (panelHeight < nextListPosition) {
            panelHeight = nextListPosition;
            listPanel.setMinimumSize(new Dimension(screenWidth - sidePad * 2, panelHeight));
            listPanel.setMaximumSize(new Dimension(screenWidth - sidePad * 2, panelHeight));
            listPanel.setPreferredSize(new Dimension(screenWidth - sidePad * 2, panelHeight));

            listPanel.revalidate();
            listPanel.repaint();
        }
        
        listItem.listPosition = listPosition;

        // The program's position moves past this panel, so setPosition must be called once per
        // panel, in list order.
        program.setListPosition(nextListPosition);
     }  
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // The row's background comes from the list item and is reapplied on each paint, overriding
        // the white set in initComponents.
        this.setBackground(listItem.backgroundColor);
        Rectangle bounds = this.getBounds();

        double recHeight = bounds.getHeight();

        float xPosition = 5;

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
 
        if (isGroupItem) {
            g2.setColor(Color.blue);
        }else {
            g2.setColor(listItem.foregroundColor);
        }
        
        g2.setFont(font);

        FontMetrics fm = g2.getFontMetrics();
        int textHeight = fm.getHeight();
        // Scales a 20 px baseline offset measured against a 24 px reference height. With recHeight
        // 40, textHeight 24 and one line: (40-24)/2 + 20 = 28.
        float fontFactor = (float) textHeight / 24F;
        float yPosition = (float)(recHeight - (textHeight * lineCount)) / 2 + (20 * fontFactor);

        int lineWidth = this.getWidth();
        
        if (showItemId) {
            if (lineItem.itemId != null) {
                if (!lineItem.itemId.isEmpty()) {
                    xPosition = 5;

                    g2.drawString(lineItem.itemId, xPosition, yPosition);
                }   
            }
            xPosition = 20;
        }
        
        // Quantity is right-aligned in a column a tenth of the width wide. With lineWidth 800 and
        // quantity width 20, it starts at 144 + (80-20-10) = 194 with item id shown, or at 5 + 60
        // = 65 without.
        int maxTextWidth = (int)(lineWidth * .10);
        
        int quantityWidth = fm.stringWidth(listItem.quantityText);
 
        if (showItemId) {
            xPosition = (int)(lineWidth * .18 + (maxTextWidth - quantityWidth  - 10));
        }else {
            xPosition = (5 + (maxTextWidth - quantityWidth));
        }

        g2.drawString(listItem.quantityText, xPosition, yPosition);

        // Every hit rectangle starts at y 2 and is fontHeight-4 high, so it covers the first text
        // line only.
        quantityBounds = new Rectangle((int)xPosition, 2, quantityWidth, fontHeight - 4);

        if (listItem.text != null) {
            if (!listItem.text.isEmpty()) {
                // The description starts a tenth of the width after the quantity's left edge.
                xPosition = xPosition + (float)(lineWidth * .10);
                
                if (isGroupItem) {
                    xPosition = xPosition + 15;
                }

                int textWidth = 0;
                
                // The description column gets wider the fewer optional columns (item id, original
                // price) are shown. The ellipsis text is fitted to its width minus 10.
                if (showItemId && showOriginalPrice) {
                    textWidth = (int)(lineWidth * .30);
                }else if(showItemId) {
                    textWidth = (int)(lineWidth * .372);
                }else if (showOriginalPrice) {
                    textWidth = (int)(lineWidth * .450);
                }else {
                    textWidth = (int)(lineWidth * .525);
                }
                
                String displayText = ScreenUtilities.getEllipsistext(listItem.text, fm, (textWidth - 10));

                g2.drawString(displayText, xPosition, yPosition);

                descriptionBounds = new Rectangle((int)xPosition, 2, textWidth, fontHeight - 4);
            }
        }

        if (showOriginalPrice) {
            // Original price is right-aligned so it ends at 70% of the width. A magenta color set
            // here for loyalty-redeemable lines carries over to the price below.
            maxTextWidth = (int)(lineWidth * .10);

            int priceWidth = fm.stringWidth(listItem.origPriceText);

            xPosition = (int)(lineWidth * .60 + (maxTextWidth - priceWidth));
         
            if (listItem.lineItem.loyaltyRedeemable) {
                g2.setColor(Color.MAGENTA);
            }

            g2.drawString(listItem.origPriceText, xPosition, yPosition);
        }

        maxTextWidth = (int)(lineWidth * .10);

        int priceWidth = fm.stringWidth(listItem.priceText);

        // Price is right-aligned to end at 80% of the width.
        xPosition = (int)(lineWidth * .70 + (maxTextWidth - priceWidth));
        
        if (listItem.lineItem.loyaltyRedeemable) {
            g2.setColor(Color.MAGENTA);
        }

        g2.drawString(listItem.priceText, xPosition, yPosition);
        priceBounds = new Rectangle((int)xPosition, 2, priceWidth, fontHeight - 4);

        // A 25 px area just right of the price. Nothing is drawn in it here, but a press inside it
        // selects a percentage discount.
        pctImageBounds = new Rectangle((int)xPosition + priceWidth + 5, 2, 25, fontHeight - 4);

        // Restores the normal text color after any magenta prices.
        if (isGroupItem) {
            g2.setColor(Color.blue);
        }else {
            g2.setColor(listItem.foregroundColor);
        }

        // Bundle lines show no tax code. Other lines right-align it in a 6.5% column ending at
        // 88%.
        if (!lineItem.isBundle) {
            maxTextWidth = (int)(lineWidth * .065);

            int vatWidth = fm.stringWidth(lineItem.taxCode);

            xPosition = (int)(lineWidth * .815 + (maxTextWidth - vatWidth));

            g2.drawString(lineItem.taxCode, xPosition, yPosition);
        }
        
        maxTextWidth = (int)(lineWidth * .10);
        
   		// Formats with two decimals and no grouping separator, for example 1234.5 becomes
   		// "1234.50". The result is right-aligned to end at 95%.
   		String totalText = totalFormat.format(lineItem.vatGross);

        int totalWidth = fm.stringWidth(totalText);

        xPosition = (int)(lineWidth * .85 + (maxTextWidth - totalWidth));
        
        if (isGroupItem) {
            g2.setColor(Color.blue);
        }else {
            g2.setColor(listItem.foregroundColor);
        }

        g2.drawString(totalText, xPosition, yPosition);

        totalBounds = new Rectangle((int)xPosition, 2, totalWidth, fontHeight - 4);

        xPosition = (lineWidth - 35);

        // The icon's left edge sits 33 px inside the right edge. It is lowered by 3 plus a sixth
        // of fontHeight-4 to center its two-thirds height: fontHeight 40 gives y 9 and height 24.
        g2.drawImage(xImage, (int)xPosition + 2, 3 + (fontHeight - 4)/3/2, (fontHeight - 4), ((fontHeight - 4)/3 * 2), this);
        
        xImageBounds = new Rectangle((int)xPosition + 2, 3 + (fontHeight - 4)/3/2, (fontHeight - 4), ((fontHeight - 4)/3 * 2));
        
        if (listItem.serialNumberText != null) {
            if (!listItem.serialNumberText.isEmpty()) {
                xPosition = 40;
                // The second line's baseline is twice the first one's. The rectangle's y is half
                // of that doubled value, which is the first baseline.
                yPosition = yPosition * 2;
                g2.drawString(listItem.serialNumberText, xPosition, yPosition);
                
                int textWidth = fm.stringWidth(listItem.serialNumberText);
                
                serialNumberBounds = new Rectangle((int)xPosition, (int)yPosition/2, textWidth, fontHeight - 4);
            }   
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents()
    {

        setBackground(new java.awt.Color(255, 255, 255));
        setFont(new Font("Arial", 1, 14));
        setPreferredSize(new java.awt.Dimension(100, 65));

        addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {

            public void mouseDragged(java.awt.event.MouseEvent evt)
            {
                formMouseDragged(evt);
            }
        });

        setLayout(new BorderLayout());

    }// </editor-fold>//GEN-END:initComponents

    private void formMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMousePressed
    {//GEN-HEADEREND:event_formMousePressed
        // Clears the drag flag and remembers where the press began, for the drag threshold.
        isDragging = false;
        Point thisPoint = evt.getPoint();
        startY = thisPoint.y;

        // Rectangles are tested in a fixed order and the first hit wins. The return area comes
        // from the list item rather than from this panel's paint.
        if (xImageBounds != null) {
            if (xImageBounds.contains(thisPoint)) {
                program.removeLineItem(listItem.lineItem);
                return;
            }
        }

        if (listItem.plusMinusImageBounds != null) {
            if (listItem.plusMinusImageBounds.contains(thisPoint)) {
                program.returnLineItem(listItem.lineItem);
                return;
            }
        }

        if (quantityBounds != null) {
            if (quantityBounds.contains(thisPoint)) {
                program.editLineQuantity(quantityBounds, listItem);
                return;
            }
        }

        if (descriptionBounds != null) {
            if (descriptionBounds.contains(thisPoint)) {
                program.editDescription(descriptionBounds, listItem);
                return;
            }
        }

        if (priceBounds != null) {
            if (priceBounds.contains(thisPoint)) {
                program.editLinePrice(priceBounds, listItem);
                return;
            }
        }

        if (pctImageBounds != null) {
            if (pctImageBounds.contains(thisPoint)) {
                program.discountPctSelected(listItem);
                return;
            }
        }

        if (totalBounds != null) {
            if (totalBounds.contains(thisPoint)) {
                program.editLineTotal(totalBounds, listItem);
                return;
            }
        }
        
        if (serialNumberBounds != null) {
            if (serialNumberBounds.contains(thisPoint)) {
                program.editSerialNumber(listItem);
                return;
            }
        }

        // No target was hit, so the general edit is deferred so that a drag can still cancel it.
        ItemPressedThread itemPressed = new ItemPressedThread(this);
        itemPressed.start();
 
    }//GEN-LAST:event_formMousePressed
    
    private void formMouseDragged(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseDragged
    {//GEN-HEADEREND:event_formMouseDragged

        Point thisPoint = evt.getPoint();

        // Only vertical movement of more than 15 px from the press counts as a drag. From then on
        // each drag event scrolls the order list.
        if (Math.abs(startY - thisPoint.y) > 15) {
            isDragging = true;
            program.orderListPanelDragged(thisPoint.y);
        }

    }//GEN-LAST:event_formMouseDragged

    class ItemPressedThread extends Thread {
        
        DisplayRetailItemPanelUKGP thisPanel = null;

        public ItemPressedThread(DisplayRetailItemPanelUKGP panel) {
            thisPanel = panel;
        }
        
        @Override
        public void run() {
            try {
                // The delay gives a drag time to set isDragging. An interruption is reported
                // through the core, and the drag check still runs afterwards.
                Thread.sleep(200);
            } catch (Exception ex) {
                program.getCore().raiseException(ex);
            }
            
            if (!isDragging) {
                program.editLineItem(thisPanel.listItem);
            }
        }
    }

    /**
     * Used for the gross-total column.
     */
    private final DecimalFormat totalFormat = new DecimalFormat("###0.00");
    
    boolean isOdd = false;
}
