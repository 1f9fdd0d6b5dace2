/*
 * Paints one stored transaction as an on-screen receipt: the date, transaction number and server,
 * then each line item, the total, the receipt number, the tenders and a centred customer block.
 * Text is laid out by a running ypos stepped in multiples of lineHeight, with x positions taken as
 * fractions of the panel width and amounts right-aligned on their decimal point through getLength.
 * On the first paint only, the final ypos is compared with the height of the owning screen's
 * receiptBorderPanel; if it is larger, the panel grows to fit and the screen's scroll buttons are
 * shown.
 */
package RenreTor;

import ZalroRa.CustomerHistoryScreenUK;

import POSDataObjects.LineItem;
import POSDataObjects.Tender;
import POSDataObjects.Transaction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.border.EtchedBorder;

public class ReceiptDetailPanelUK extends javax.swing.JPanel {

    Transaction transaction = null;
    CustomerHistoryScreenUK program = null;
    Font receiptFont = null;
    DecimalFormat decimal = null;
    DecimalFormat longFormat = null;
    SimpleDateFormat dateFormat = null;
    /**
     * Recomputed on every paint from the receipt font.
     */
    float lineHeight = 0.0f;

    /**
     * Limits the resize at the end of paint to the first paint.
     */
    boolean sizeSet = false;


    public ReceiptDetailPanelUK() {
    }

   
    public ReceiptDetailPanelUK(CustomerHistoryScreenUK program, Transaction transaction) {
        this.program = program;
        this.transaction = transaction;
        initComponents();
        // Always two decimals, with a leading minus for negatives: 3.5 prints 3.50 and -2 prints
        // -2.00.
        decimal = new DecimalFormat("###0.00;-###0.00");
        getFont();
        receiptFont = program.fontReceipt;
        setBorder(new EtchedBorder());
        // Full month name, day, year and 12-hour time with an AM/PM marker.
        dateFormat = new SimpleDateFormat ("MMMM dd, yyyy hh:mm a");
        // Whole numbers without grouping; the negative subpattern has no prefix, so negative
        // values print without a minus sign.
        longFormat = new DecimalFormat("###0;###0");    
    }

    /**
     * Measures the text only up to its first '.', so drawing at x - getLength(...) puts the
     * decimal point at x and stacked amounts line up; for "12.50" only "12" is measured. Text with
     * no '.' is measured whole, the same as getTextLength.
     */
    public int getLength(String text, Font font, Graphics g) {
        FontMetrics metrics = g.getFontMetrics(font);
        String number = text;
        int dot = text.indexOf('.');
        if (dot > -1) {
            number = text.substring(0, dot);
        }
        int lineLength = metrics.getStringBounds(number, g).getBounds().width;
        return(lineLength);
    }

    /**
     * Full rendered width, used to right-align labels so they end at an x position and to centre
     * lines by subtracting half of it.
     */
    public int getTextLength(String text, Font font, Graphics g) {
        FontMetrics metrics = g.getFontMetrics(font);
        int lineLength = metrics.getStringBounds(text, g).getBounds().width;
        return(lineLength);
    }


  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    setBackground(new java.awt.Color(255, 255, 255));
    setFont(new java.awt.Font("Arial", 1, 14));
    setPreferredSize(new java.awt.Dimension(200, 1500));
    setLayout(new java.awt.GridBagLayout());

  }
  // </editor-fold>//GEN-END:initComponents

  
    public void paint(Graphics g) {
        super.paint(g);

        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(receiptFont);

        FontMetrics metrics = g2.getFontMetrics(receiptFont);
        // The line step is the pixel height of sample text bounds plus 2 pixels of spacing.
        lineHeight = metrics.getStringBounds("XYZ", g2).getBounds().height + 2;

        int width = getWidth();
        int ypos = (int)lineHeight;
        int xpos = (int)(width * 0.025);
        g2.drawString(dateFormat.format(transaction.dateInvoiced), xpos, ypos);

        ypos += lineHeight; 
        // The transaction number starts at mid-width and the server name at three quarters, both
        // on the second line.
        g2.drawString(longFormat.format(transaction.transaction), width / 2, ypos);

        xpos = (int)(width * 0.75); 
        g2.drawString(transaction.server, xpos, ypos);

      
        ypos += (lineHeight * 2.0); 
        int itemsLen = transaction.lineItems.size();
       
        for (int i=0;i<itemsLen;i++) {
            LineItem item = (LineItem)transaction.lineItems.get(i);

            xpos = (int)(width * 0.025);
            g2.drawString(item.itemDescription, 10, ypos);

            String extention = decimal.format(item.vatGross);
            // The amount is decimal-aligned at 90% of the width, while the description on the same
            // line starts at a fixed 10 pixels.
            int offset = getLength(extention, receiptFont, g2);

            xpos = (int)(width * 0.9);
            g2.drawString(decimal.format(item.vatGross), xpos - offset, ypos);
            ypos += lineHeight;
            xpos = (int)(width * .05);
            g2.drawString("SKU: " + item.itemId, xpos, ypos);
            ypos += lineHeight;

            // The quantity line is printed only when the quantity lies outside about -1 to 1: 2
            // gives a line such as "2.00 @ 3.50", while 1, -1 and fractions such as 0.5 print
            // nothing extra. The quantity is decimal-aligned at 12.5% of the width and the price
            // at 62.5%.
            if (item.quantity > 1.0001 || item.quantity < -1.001) {
                String quantity = decimal.format(item.quantity);
                int quantityOffset = getLength(quantity, receiptFont, g2);

                xpos = (int)(width * .125);
                g2.drawString(decimal.format(item.quantity), xpos - quantityOffset, ypos);

                xpos = (int)(width * .375);
                g2.drawString("@", xpos, ypos);

                String price = decimal.format(item.price);
                int priceOffset = getLength(price, receiptFont, g2);

                xpos = (int)(width * .625);
                g2.drawString(decimal.format(item.price), xpos  - priceOffset, ypos);

            
           

                ypos += lineHeight;
            }
        
      
        }
   
        ypos += (lineHeight * 2.0); 
        xpos = (int)(width * .625);

        
        String displayText = program.core.getLiteral("Total") + ": ";

        // The label is right-aligned to end at 62.5% of the width, matching the tender
        // descriptions below, and the total is decimal-aligned at 90% like the line amounts.
        g2.drawString(displayText, xpos - getTextLength(displayText, receiptFont, g2), ypos);

        String thisTotal = decimal.format(transaction.total);
        int totalOffset = getLength(thisTotal, receiptFont, g2);

        xpos = (int)(width * .9);
        g2.drawString(thisTotal, xpos - totalOffset, ypos);

        ypos += (lineHeight * 2.0); 
 
        String receipt = program.core.getLiteral("Receipt") + ": " + transaction.invoice;
        xpos = (int)(width * 0.025);
        g2.drawString(receipt, xpos, ypos);

        ypos += (lineHeight * 2.0);
 

        int tenderLen = transaction.tendering.size();

        for (int i=0;i<tenderLen;i++) {
            Tender tender = (Tender)transaction.tendering.get(i);

            xpos = (int)(width * .625);
            // Each tender uses the same label and amount columns as the total.
            g2.drawString(tender.description, xpos - getTextLength(tender.description, receiptFont, g2), ypos);
            String thisTender = decimal.format(tender.amount);
            int tenderOffset = getLength(thisTender, receiptFont, g2);

            xpos = (int)(width * 0.9);

            g2.drawString(thisTender, xpos - tenderOffset, ypos);
      
            ypos += lineHeight;
        }

        ypos += (lineHeight * 4.0);

        // Customer block lines are centred by starting at half the width minus half their measured
        // width.
        g2.drawString(transaction.customerCode, (width / 2) - (getTextLength(transaction.customerCode, receiptFont, g2) / 2), ypos);

        ypos += lineHeight;

        String name = transaction.first;

        if (transaction.middle != null && transaction.middle.length() > 0) {
            name = name + " " + transaction.middle;
        }

        // The concatenation always contains at least the space, so the length check below always
        // passes and this line is drawn even when the name parts are empty.
        name = name + " " + transaction.last;

        if (name != null && name.length() > 0) {
            g2.drawString(name, (width / 2) - (getTextLength(name, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }

        // Optional fields are drawn only when non-null and non-empty, and each advances ypos only
        // when it is drawn.
        if (transaction.contact != null && transaction.contact.length() > 0) {
            g2.drawString(transaction.contact, (width / 2) - (getTextLength(transaction.contact, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }

        if (transaction.companyName != null && transaction.companyName.length() > 0) {
            g2.drawString(transaction.companyName, (width / 2) - (getTextLength(transaction.companyName, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }

        if (transaction.address1 != null && transaction.address1.length() > 0) {
            g2.drawString(transaction.address1, (width / 2) - (getTextLength(transaction.address1, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }

        if (transaction.address2 != null && transaction.address2.length() > 0) {
            g2.drawString(transaction.address2, (width / 2) - (getTextLength(transaction.address2, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }


        if (transaction.address3 != null && transaction.address3.length() > 0) {
            g2.drawString(transaction.address3, (width / 2) - (getTextLength(transaction.address3, receiptFont, g2) / 2), ypos);
            ypos += lineHeight;
        }

        // The city, state and postcode line is always drawn.
        String cityLine = transaction.city + ", " + transaction.state + " " + transaction.zip;
        g2.drawString(cityLine, (width / 2) - (getTextLength(cityLine, receiptFont, g2) / 2), ypos);

        // The final ypos is the content height used by the resize below.
        ypos += (lineHeight * 2.0);
   
        if (sizeSet == false) {
            sizeSet = true;
            int panelWidth = getWidth();
            int panelHeight = program.receiptBorderPanel.getHeight();

            // When the content fits the border panel nothing changes, and the scroll buttons keep
            // their current visibility; otherwise the panel's preferred size and bounds are set to
            // the content height at the current width.
            if (ypos > panelHeight) {     
                setPreferredSize(new Dimension(panelWidth, ypos));
                setBounds(0, 0, panelWidth, ypos);
                program.receiptScrollUpBtn.setVisible(true);
                program.receiptScrollDownBtn.setVisible(true);
            } 
        }
  
    }
  
    public Transaction getTransaction() {
        return(null);
    }
}
