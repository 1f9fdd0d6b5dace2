/*
 * Draws a touch key for the payout screen: a panel placed on its parent's key grid, painted with
 * an up or down image stretched to its size, with its caption word-wrapped and centred on top. The
 * constructor turns a grid position and span into pixel bounds using the parent's column width,
 * row height and gaps, and loads both images through the parent's core. Pressing the key first
 * tells the parent through setSelected, then sets selected so paint swaps to the down image;
 * releasing clears it again. paint needs wrapText to set lineHeight before it measures the text
 * block.
 */
package RenreTor;

import ZalroRa.PayoutScreen;

import POSDataObjects.TenderCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;

public class PayoutKeyPanel extends javax.swing.JPanel {

    /**
     * True between mouse press and release; paint draws downImage while set and image otherwise.
     */
    public boolean selected = false;
    /**
     * Span in grid rows; width below is the span in columns and may be fractional. posX and posY
     * are 1-based grid positions, since the constructor offsets by (pos - 1) cells.
     */
    public int height;
    public double width;
    public double posX;
    public int posY;
    public String text = "";
    public Color textColor;
    public String imageName;
    public TenderCode tenderCode = null;



    Image image = null;
    Image downImage = null;

    PayoutScreen parent = null;
    /**
     * Tallest string-bounds height measured by the last wrapText call; paint reads it for line
     * spacing and for the first baseline offset.
     */
    float lineHeight;

    Hashtable images = new Hashtable();

    public PayoutKeyPanel() {
        initComponents();
    }

    public PayoutKeyPanel(PayoutScreen parent, String text, int height, double width, 
        double posX, int posY, Color textColor, String imageName, TenderCode tenderCode) {
        initComponents();

        this.parent = parent;
        this.text = text;
        this.height = height;
        this.width = width;
        this.posX = posX;
        this.posY = posY;
        this.textColor = textColor;
        this.imageName = imageName;

        setBackground(parent.backColor);

        this.tenderCode = tenderCode;

        // Each row adds keyTop of spacing, so the vertical gap grows with the row index on top of
        // the fixed keyTopOffset.
        int yOffset = parent.keyTopOffset + (parent.keyTop * posY);
        int xOffset = (int)(parent.keyLeft * posX);

        // The width covers the spanned columns plus the keyLeft gaps between them: with
        // columnWidth 100, keyLeft 5, posX 2 and width 2, x is 100 + 10 = 110 and the width is 200
        // + 5 = 205. The height is the row span less 2 pixels.
        setBounds((int)((posX - 1) * parent.columnWidth + xOffset), 
            Math.round((posY - 1) * parent.rowHeight) + yOffset,
            (int)((parent.columnWidth * width) + (parent.keyLeft * (width - 1))), 
            Math.round((parent.rowHeight * height) -2)
        );

        setFont(parent.fontLarge);
      
      // Image names are the base name plus "Up.png" and "Down.png"; if either is null, paint skips
      // drawing an image for that state.
      setImage(parent.core.getImage(imageName + "Up.png"));
      setDownImage(parent.core.getImage(imageName + "Down.png"));

    }


  
    public void paint(Graphics g) {
        super.paint(g);

        if (selected == false && image != null) {
            Rectangle area = getBounds();
            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this);

            Graphics2D gr = (Graphics2D)g;

            // The source rectangle is the whole image and the destination is the whole panel, so
            // the image is stretched to the key's size whatever its own aspect ratio.
            gr.drawImage(image,
                0, 
                0,
                area.width, 
                area.height, 
                0, 
                0,
                Math.round(imageWidth),
                Math.round(imageHeight),
                this);        
        }

        if (selected == true && downImage != null) {
            Rectangle area = getBounds();
            int imageWidth = downImage.getWidth(this);
            int imageHeight = downImage.getHeight(this);

            Graphics2D gr = (Graphics2D)g;

            gr.drawImage(downImage,
                0, 
                0,
                area.width, 
                area.height, 
                0, 
                0,
                Math.round(imageWidth),
                Math.round(imageHeight),
                this);        
        }

        
        setForeground(textColor);

        Font font = getFont();
        FontMetrics metrics = g.getFontMetrics(font);  

        Rectangle bounds = getBounds();

        double recWidth = bounds.width;
        double recHeight = bounds.height;

        String text = this.text;
        // Wrapping to 10 pixels less than the key width leaves a margin; wrapText also resets and
        // sets lineHeight, so this call must come before textHeight is computed.
        String[] lines = wrapText(text, g, font, recWidth - 10.0);


        // The block height allows 1.5 extra pixels per line, although the loop below steps lines
        // by lineHeight alone.
        double textHeight = lines.length * (lineHeight + 1.5f);
  
        float fontFactor = lineHeight / 24.0f;


        // Centres the block vertically, then drops to the first baseline: 20 pixels for a 24-pixel
        // line height, scaled in proportion for other fonts.
        float y = ((float) (recHeight - (double)textHeight) / 2.0f) + (20.0f * fontFactor);

        for (int i = 0; i < lines.length; i++) {
            // Trimming drops the trailing space or newline that wrapText leaves on a line, so
            // centring uses only the visible text width.
            String thisLine = lines[i].trim();
            Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);  
            float x = (float) (recWidth - rectangle.getWidth()) / 2.0f;

            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

           
            g2.drawString(thisLine,  x, y); 
            y = y + lineHeight;
        }
    }


    /**
     * Breaks text into lines no wider than width by scanning it one character at a time: word
     * collects the current word and line the words already accepted. A word that alone exceeds
     * width is cut off as its own line; when line plus word overflows, line is emitted and the
     * word starts the next line; a newline ends the line; a space moves the word, space included,
     * into line. With one unit per character and width 10, "aaaa bbbb cccc" gives "aaaa bbbb " and
     * "cccc". Empty text gives an empty array.
     */
    public String[] wrapText(String text, Graphics g, Font font, double width) {
        ArrayList result = new ArrayList();  
        FontMetrics metrics = g.getFontMetrics(font);

    

        // Reset so lineHeight reflects only this text.
        lineHeight = 0.0f;


        int len = text.length();
        String line = "";
        String word = "";
        String temp = "";

        for (int i=0;i<len;i++) {
            char c = text.charAt(i);   
            temp = word + c;
            Rectangle2D rectangle;

            rectangle = metrics.getStringBounds(temp, g);
        

            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float)rectangle.getHeight();
            }

            if (rectangle.getWidth() > width) {
                result.add(word);
                word = "";
            }

            word += c;
       
            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
        

            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float)rectangle.getHeight();
            }
        
            if (rectangle.getWidth() > width) {
                if (line.length() > 0) {
                    result.add(line);
                }
                line = "";
            } else if (c == '\n') {
                line = line + word;
                word = "";
                result.add(line);
                line = "";     
            } 
         
            if (c == ' ') {
                line += word;
                word = "";
            }  
          
        }
        if (word.length() > 0) {
            line += word;
        }
        if (line.length() > 0) {
            result.add(line);
        }

        len = result.size();
        String[] returnValue = new String[len];
        for (int i=0;i<len;i++) {
            returnValue[i] = (String)result.get(i);
        }
        
        return(returnValue);   
    }

    private void setImage(Image image) {
        this.image = image;  
    }

    private void setDownImage(Image image) {
        this.downImage = image; 
    }

  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    jDesktopPane1 = new javax.swing.JDesktopPane();

    setBackground(new java.awt.Color(204, 204, 204));
    setFont(new java.awt.Font("Microsoft Sans Serif", 1, 24));
    setPreferredSize(new java.awt.Dimension(50, 50));
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        formMousePressed(evt);
      }
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        formMouseReleased(evt);
      }
    });

    setLayout(null);

  }
  // </editor-fold>//GEN-END:initComponents

  private void formMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
    selected = false;
    repaint();

  }//GEN-LAST:event_formMouseReleased

  /**
   * The parent is told before selected is set; repaint then shows the down image.
   */
  private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
    parent.setSelected(this);
    selected = true;
    repaint();
  }//GEN-LAST:event_formMousePressed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JDesktopPane jDesktopPane1;
  // End of variables declaration//GEN-END:variables

}
