/*
 * Paints one order line as a row in a list: item id, quantity, description, original and current
 * price, line total, and a remove image. An optional serial number goes on a second row, and lines
 * that are not bundles also get a VAT-code combo box. Each paint records the screen rectangles of
 * the clickable fields, and mouse presses test them in turn to route to the matching edit action
 * on the order view. setPosition stacks the rows: the constructor reads the view's current list
 * position, and setPosition places the row there, grows the list panel if needed and advances that
 * position for the next row.
 */
package RenreTor;

import DorvaRen.TorleNorCore;
import DorvaRen.DisplayOrderViewBase;

import WelbeRo.ListItem;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DisplayRetailItemPanelCA extends javax.swing.JPanel {

    TorleNorCore core = null;
    DisplayOrderViewBase program = null;
    ListItem listItem = null;
    LineItem lineItem = null;
    JPanel listPanel = null;
    
    Font font = null;

    /**
     * Top y of this row inside listPanel, read from the view at construction.
     */
    int listPosition = 0;
    int fontHeight = 0;
    int screenWidth = 0;
    /**
     * Number of text rows: one, or two when a serial number is shown. setPosition sets it and
     * paint uses it to centre the text.
     */
    int lineCount = 0;
    
    Image xImage = null;
    
    /**
     * Click targets recorded by paint. They stay null until the first paint, so any earlier press
     * falls through to the item-pressed case.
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
     * Set once a drag moves far enough; the delayed press thread reads it to cancel the line edit.
     */
    boolean isDragging = false;
    
    int startY = 0;
    
    /**
     * Margin on each side; the list panel width is set to screenWidth minus twice this.
     */
    int sidePad = 2;
    
    /**
     * True while the combo box is filled or its selection is restored in code, so the listener
     * ignores those selection events.
     */
    boolean isLoading = false;

    JComboBox vatListBox = null;
    
    /**
     * Line whose master item is a bundle; it is drawn in blue with an indented description.
     */
    boolean isGroupItem = false;

    /**
     * No grouping and two decimals: 3 × 2.5 gives 7.50, and 1234.5 gives 1234.50.
     */
    private final DecimalFormat totalFormat = new DecimalFormat("###0.00");
    
    /**
     * Creates new form DisplayRetailItemPanel
     */
    public DisplayRetailItemPanelCA(TorleNorCore core, DisplayOrderViewBase program, ListItem listItem, boolean showItemId, boolean showOriginalPrice) {
        initComponents();
        
        this.core = core;
        this.program = program;
        this.listItem = listItem;
        this.lineItem = listItem.lineItem;

        font = program.getFontStandard();
        fontHeight = program.getFontHeight();
        screenWidth = program.getScreenWidth();
        
        listPanel = program.getListPanel();
        listPosition = program.getListPosition();
        
        // Absolute layout replaces the BorderLayout from initComponents, so the combo box keeps
        // the bounds set below.
        setLayout(null);
        
        xImage = core.getImage("x.png");
        
        this.showItemId = showItemId;
        this.showOriginalPrice = showOriginalPrice;
        
        setBorder(null);
        
        // A line with a positive master item that the core reports as a bundle is treated as a
        // group member.
        if (lineItem != null) {            
            if (lineItem.masterItem > 0) {
                if (core.masterIsBundle(lineItem.masterItem)) {
                    isGroupItem = true;
                }
            }
        }
        
        // Bundle lines get no VAT selector. For other lines it sits at 80% of the list panel
        // width, is 6.5% wide and is inset 2 pixels from the row top.
        if (!lineItem.isBundle) {
            vatListBox = new JComboBox<>();
            
            add(vatListBox);

            vatListBox.setBorder(null);
            vatListBox.setBounds((int) (listPanel.getWidth()*0.8), 2, (int) (listPanel.getWidth()*0.065), fontHeight-4);
            vatListBox.setEnabled(true);
            vatListBox.setFocusable(false);
            
            vatListBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED && !isLoading) {                    
                        updateItemVatCode();
                    }                
                }
            });                                                                                                                                                
        }
        
        if (vatListBox != null) {
            // Adding the first item to an empty combo box selects it and fires a selection event.
            // isLoading keeps that event, and the selection of the line's own tax code, from being
            // handled as a user change.
            isLoading = true;
            
            ArrayList vatList = program.getVatList();
            
            int len = vatList.size();
            
            for (int i = 0; i<len; i++) {                
                vatListBox.addItem((String) vatList.get(i));
            }
            
            vatListBox.setSelectedItem(lineItem.taxCode);
            
            isLoading = false;
        }
    }
         
    private void updateItemVatCode() {
        String taxCode = (String) vatListBox.getSelectedItem();
        
        // "EP" in any case is refused with a message. The box is then set back to the line's
        // current code without re-entering this method.
        if (taxCode.equalsIgnoreCase("EP")) {
            String msgTitle = core.getLiteral("Invalid VAT Code");
            
            String msgText1 = core.getLiteral("The 'EP' VAT Code is a Customer only VAT code.");
            String msgText2 = core.getLiteral("Please select a customer with this VAT type.");
            
            core.showMessageBox(null, msgText1 + "\n\n" + msgText2, msgTitle, null);
            
            isLoading = true;
            
            vatListBox.setSelectedItem(lineItem.taxCode);
            
            isLoading = false;
        } else {
            // The new code is stored on the line. The line is then made current before the order
            // line is updated and the order is flagged as changed.
            lineItem.taxCode = (String) vatListBox.getSelectedItem();

            core.setCurrentLine(lineItem);
            core.updateCurrentOrderLineItem();

            core.orderChanged();
        }            
    }

    public ListItem getListItem() {
        return listItem;
    }
    
    public int getListItemPosition() {
        return listPosition;
    }
    
    /**
     * Must run after the constructor and before painting, because it sets lineCount. Each panel
     * takes the list position read at construction, so the next panel must be built only after
     * this call has advanced it.
     */
    public void setPosition() {
        lineCount = 1;
        
        int panelHeight = 0;
        
        if (listItem.serialNumberText != null) {
            if (!listItem.serialNumberText.isEmpty()) {
                lineCount++;
            }
        }

        // Each extra line adds fontHeight minus 10: with fontHeight 40, one line is 40 pixels and
        // two are 70.
        int height = ((fontHeight * lineCount) + 10) - (lineCount * 10);
        
        setBounds(0, listPosition, screenWidth - 5, height);
        
        panelHeight = listPanel.getHeight();

        int nextListPosition = listPosition + height;

        // listPanel grows only when this row reaches past its current height; its minimum, maximum
        // and preferred sizes are all set to the same value.
        if (panelHeight < nextListPosition) {
            panelHeight = nextListPosition;

            listPanel.setMinimumSize(new Dimension(screenWidth-(sidePad*2),panelHeight));
            listPanel.setMaximumSize(new Dimension(screenWidth-(sidePad*2),panelHeight));
            listPanel.setPreferredSize(new Dimension(screenWidth-(sidePad*2),panelHeight));
            listPanel.revalidate();
            listPanel.repaint();
        }
        
        // Saved on the list item, then advanced on the view for the next row.
        listItem.listPosition = listPosition;
        
        program.setListPosition(nextListPosition);
    }

    @Override
    public void paint(Graphics g){        
        super.paint(g);
        
        setBackground(listItem.backgroundColor);
        
        Rectangle bounds = getBounds();        
        double recHeight = bounds.height;
        
        float xPosition = 5;
        
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                                                
        if (isGroupItem) {
            g2.setColor(Color.blue); 
        } else {
            g2.setColor(listItem.foregroundColor);
        }
                            
        g2.setFont(font);

        FontMetrics fm = g2.getFontMetrics();  

        int textHeight = fm.getHeight();
        
        float fontFactor = textHeight / 24.0F;
        
        // Centres lineCount rows and shifts down to the baseline by 20 pixels per 24 pixels of
        // font height. A 40-pixel row with a 24-pixel font gives (40-24)/2 + 20 = 28.
        float yPosition = (float) (recHeight - (textHeight * lineCount))/2 + (20 * fontFactor);
                
        int lineWidth = getWidth();
        
        if (showItemId) {
            if (lineItem.itemId != null) {
                if (!lineItem.itemId.isEmpty()) {
                    xPosition = 5;

                    g2.drawString(lineItem.itemId, xPosition, yPosition);
                }
            }
        }
                
        // Columns are fractions of the row width. Quantity is right-aligned in a 10% column. With
        // the item id shown it ends at 30% less 10 pixels, so width 1000 and a 30-pixel quantity
        // draw at x 260. Without the id it ends at 5 pixels plus 10%.
        int maxTextWidth = (int) (lineWidth * 0.1);
        int quantityWidth = fm.stringWidth(listItem.quantityText);

        if (showItemId) {
            xPosition = (int) ((lineWidth * 0.2) + (maxTextWidth-quantityWidth-10));
        } else {
            xPosition = (int) (5 + (maxTextWidth-quantityWidth));
        }
        
        g2.drawString(listItem.quantityText, xPosition, yPosition);

        // Hit areas start at y 2 with height fontHeight-4, wherever the text baseline falls.
        quantityBounds = new Rectangle((int) xPosition, 2, quantityWidth, fontHeight-4);         

        if (listItem.text != null) {
            if (!listItem.text.isEmpty()) {            
                // The description starts 10% of the width after the quantity's x, plus 15 pixels
                // for group items. Its width shrinks as the id and original-price columns are
                // shown, and the text is cut with an ellipsis to fit 10 pixels less than that
                // width.
                xPosition += (float) (lineWidth * 0.1);
                
                if (isGroupItem) {
                    xPosition += 15;
                }                
                
                int textWidth = 0;

                if (showItemId && showOriginalPrice) {
                    textWidth = (int) (lineWidth * 0.275);                    
                } else if (showItemId) {
                    textWidth = (int) (lineWidth * 0.35);
                } else if (showOriginalPrice) {
                    textWidth = (int) (lineWidth * 0.45);
                } else {
                    textWidth = (int) (lineWidth * 0.525);
                }

                String displayText = ScreenUtilities.getEllipsistext(listItem.text, fm, textWidth-10);

                g2.drawString(displayText, xPosition, yPosition);

                descriptionBounds = new Rectangle((int) xPosition, 2, textWidth, fontHeight - 4);
            }
        }

        // The original price is right-aligned to end at 67% of the width; loyalty-redeemable lines
        // draw their prices in magenta.
        if (showOriginalPrice) {
            maxTextWidth = (int) (lineWidth * 0.10);
            int priceWidth = fm.stringWidth(listItem.origPriceText);
            
            xPosition = (int) ((lineWidth * 0.57) + (maxTextWidth-priceWidth));
                        
            if (listItem.lineItem.loyaltyRedeemable) {
                g2.setColor(Color.MAGENTA);
            } 

            g2.drawString(listItem.origPriceText, xPosition, yPosition);            
        }        
        
        maxTextWidth = (int) (lineWidth * 0.10);
        int priceWidth = fm.stringWidth(listItem.priceText);

        // The current price ends at 77% of the width; any colour set above stays in effect.
        xPosition = (int) ((lineWidth * 0.67) + (maxTextWidth-priceWidth));
        
        if (listItem.lineItem.loyaltyRedeemable) {
            g2.setColor(Color.MAGENTA);
        } 
                
        g2.drawString(listItem.priceText, xPosition, yPosition);
        
        priceBounds = new Rectangle((int) xPosition, 2, priceWidth, fontHeight-4); 

        // A 25-pixel hit area just right of the price selects a percentage discount; this panel
        // draws nothing there.
        pctImageBounds = new Rectangle((int) xPosition + priceWidth + 5, 2, 25, fontHeight-4); 
        
        maxTextWidth = (int) (lineWidth * 0.10);

        // The total is recomputed from quantity times price on every paint and ends at 95% of the
        // width. The colour is reset below, so loyalty magenta does not carry over to it.
        String totalText = totalFormat.format(lineItem.quantity * lineItem.price);

        int totalWidth = fm.stringWidth(totalText);

        xPosition = (int) ((lineWidth * 0.85) + (maxTextWidth - totalWidth));
        
        if (isGroupItem) {
            g2.setColor(Color.blue); 
        } else {
            g2.setColor(listItem.foregroundColor);
        }
        
        g2.drawString(totalText, xPosition, yPosition);
        
        totalBounds = new Rectangle((int) xPosition, 2, totalWidth, fontHeight-4); 
        
        // The remove image is drawn 35 pixels from the right edge and is 25 pixels wide.
        xPosition = lineWidth - 35;
        
        g2.drawImage(xImage, (int) xPosition, 2, 25, fontHeight-4, this);
        
        xImageBounds = new Rectangle((int) xPosition, 2, 25, fontHeight-4); 
        
        // The serial number goes on the second row at x 40, using twice the first baseline.
        if (listItem.serialNumberText != null) {
            if (!listItem.serialNumberText.isEmpty()) {
                xPosition = 40;
                yPosition *= 2; 

                g2.drawString(listItem.serialNumberText, xPosition, yPosition);
                
                int textWidth = fm.stringWidth(listItem.serialNumberText);
                
                serialNumberBounds = new Rectangle((int) xPosition, (int) yPosition/2, textWidth, fontHeight-4);
            }
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));
        setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        setPreferredSize(new java.awt.Dimension(100, 65));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hit areas are tested in a fixed order and the first match wins, so the remove image takes
     * priority over any overlapping field. The plus/minus area comes from the list item and is not
     * set in this panel. A press anywhere else starts a delayed edit that a drag can cancel.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        
        // Reset on each press so that a finished drag does not block the next tap.
        isDragging = false;
        
        Point thisPoint = evt.getPoint();
        
        startY = thisPoint.y;
        
        if (xImageBounds != null && xImageBounds.contains(thisPoint)) {
            program.removeLineItem(listItem.lineItem);
        } else if (listItem.plusMinusImageBounds != null && listItem.plusMinusImageBounds.contains(thisPoint)) {

            program.returnLineItem(listItem.lineItem);
        } else if (quantityBounds != null && quantityBounds.contains(thisPoint)) {
            program.editLineQuantity(quantityBounds, listItem);
        } else if (descriptionBounds != null && descriptionBounds.contains(thisPoint)) {
            program.editDescription(descriptionBounds, listItem);
        } else if (priceBounds != null && priceBounds.contains(thisPoint)) {
            program.editLinePrice(priceBounds, listItem);
        } else if (pctImageBounds != null && pctImageBounds.contains(thisPoint)) {
            program.discountPctSelected(listItem);
        } else if (totalBounds != null && totalBounds.contains(thisPoint)) {
            program.editLineTotal(totalBounds, listItem);
        } else if (serialNumberBounds != null && serialNumberBounds.contains(thisPoint)) {
            program.editSerialNumber(listItem);
        } else {                                
            ItemPressedThread itemPressed = new ItemPressedThread(this);
            itemPressed.start();                            
        }
    }//GEN-LAST:event_formMousePressed

    /**
     * Once the pointer is more than 15 pixels above or below the press point, each further drag
     * event marks the press as a drag and passes its y to the view.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
        Point thisPoint = evt.getPoint();
        
        if (Math.abs(startY - thisPoint.y) > 15) {
            isDragging = true;
            
            program.orderListPanelDragged(thisPoint.y);
        }
    }//GEN-LAST:event_formMouseDragged
    
    /**
     * Waits 200 ms after a press and opens the line editor only if no drag began in that time.
     */
    class ItemPressedThread extends Thread {

        DisplayRetailItemPanelCA thisPanel = null;

        public ItemPressedThread(DisplayRetailItemPanelCA panel) {
            thisPanel = panel;
        }

        @Override
        public void run() {
            try {
                sleep(200);
            } catch (Exception ex) {
                // A failed sleep is reported, and the drag check still runs afterwards.
                program.getCore().raiseException(ex);
            }

            if (!isDragging) {
                program.editLineItem(thisPanel.listItem);
            }
        }
    }
}
