/*
 * Draws one line item of a check as a row in the split-check view. The description sits on the
 * left, and the line total is right-aligned in the last fifth of the width. When the quantity is
 * not one, a second line shows the quantity and unit price. The constructor fixes the row height,
 * and paint lays the text out inside the bounds the parent gives.
 */
package RenreTor;

import CalraDor.ScreenUtilities;

import ZalroRa.SplitCheckView;

import POSDataObjects.LineItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplitCheckItemPanel extends JPanel {
    SplitCheckView program;
    LineItem lineItem=null;
    Font font=null;
    int panelWidth=0;
    int panelHeight=0;
    Color textColor=Color.black;
    int lineCount=1;
    boolean isGroupItem=false;
    
    DecimalFormat priceFormat=new DecimalFormat("#,##0.00");
    DecimalFormat quantityFormat=new DecimalFormat("#,##0.0##");


    /** Creates new form SplitCheckItemPanel */
    public SplitCheckItemPanel(SplitCheckView program,LineItem lineItem,Color textColor,boolean isGroupItem) {
        initComponents();
        this.program=program;
        this.lineItem=lineItem;
        this.textColor=textColor;
        this.isGroupItem=isGroupItem;
 
        final int headerSpace=10;
       
        font=program.fontStandard;
        panelWidth=program.splitCheckPanelWidth-5;
       
        // a second line shows the quantity and unit price when the quantity is not 1
        if (lineItem.id!=-1 && (lineItem.quantity<1.0 || lineItem.quantity>1.0))
            lineCount++;
        // create a temporary jlabel just so that we can find out what the standard font
        // height is
        JLabel myLabel=new JLabel();
        FontMetrics fontMetrics=myLabel.getFontMetrics(font);
        // The height is one font line per text line plus 10 pixels, so a 24-pixel font with two
        // lines gives 58.
        panelHeight=fontMetrics.getHeight()*lineCount;
        panelHeight=panelHeight+headerSpace;            // leave a line as whitespace
        
        // A zero height leaves the row in place but gives it no space. This happens for
        // do-not-print items that are not group items, and for any item with status "V".
        if ((lineItem.doNotPrint==true && isGroupItem==false) || lineItem.status.equalsIgnoreCase("V"))
            panelHeight=0;
        
        setPreferredSize(new Dimension(panelWidth,panelHeight));
        setBorder(null);
    }


    public void paint(Graphics g) {
        super.paint(g);

        Rectangle bounds=getBounds();
        double recHeight=bounds.height;
        String displayText="";
        float xPosition=5;
        float yPosition=0;

        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2.setFont(font);
        FontMetrics fm=g2.getFontMetrics();
        int textHeight=fm.getHeight();
        float fontFactor=(textHeight/((float)24));     // this is the default font size

        // calculate the position within the row to place the text
        yPosition=(float)(recHeight-(textHeight*lineCount))/(float)2;
        yPosition=yPosition+(20*fontFactor);

        // The description is cut with an ellipsis to 80 percent of the width less 20 pixels, which
        // keeps it clear of the price. Group items are indented by two spaces.
        if (isGroupItem==true)
            displayText=ScreenUtilities.getEllipsistext("  "+lineItem.itemDescription,fm,(int)((panelWidth*0.8))-20);
        else
            displayText=ScreenUtilities.getEllipsistext(lineItem.itemDescription,fm,(int)((panelWidth*0.8))-20);

        // The colour chosen here also applies to the price and quantity text. The order is: white
        // for id -1 rows while seats are shown, magenta for loyalty-redeemable items, blue for
        // group items, otherwise the caller's colour.
        if (program.core.getShowSeats() && lineItem.id==-1) {
            g2.setColor(Color.WHITE);
            g2.drawString(displayText,xPosition,yPosition);
        }
        else if (lineItem.loyaltyRedeemable==true) {
            g2.setColor(Color.MAGENTA);
            g2.drawString(displayText,xPosition,yPosition);
        }
        else {
            if (isGroupItem==true)
                g2.setColor(Color.blue);
            else
                g2.setColor(textColor);
            
            g2.drawString(displayText,xPosition,yPosition);
        }
        
        if (lineItem.id!=-1) {
            // apply the price right justified
            String priceText=priceFormat.format(lineItem.total);

            int maxPriceWidth=(int)((panelWidth*0.20)-5);
            int priceWidth=fm.stringWidth(priceText);

            // On a 300-pixel row the price column starts at 240 and is 55 wide. A 40-pixel price
            // is offset by 15, so it is drawn at 255 and ends 5 pixels before the edge.
            xPosition=maxPriceWidth-priceWidth;

            g2.drawString(priceText,
                          (int)((panelWidth*0.8)+xPosition),
                          yPosition);

            // on the next line display the quantity and unit price
            if (lineCount>1) {
                xPosition=20;
                yPosition=yPosition+textHeight;
                displayText=""+quantityFormat.format(lineItem.quantity)+" @ "+priceFormat.format(lineItem.price);
                g2.drawString(displayText,xPosition,yPosition);
            }
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        setFont(new java.awt.Font("Arial", 1, 14));
        // The constructor later replaces this with the size it computes.
        setPreferredSize(new java.awt.Dimension(100, 65));
        setLayout(new java.awt.BorderLayout());
    }
}
