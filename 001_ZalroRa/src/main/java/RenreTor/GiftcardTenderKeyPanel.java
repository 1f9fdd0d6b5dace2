/*
 * Draws a touch key on the gift card tender screen and reports presses to that screen. The
 * constructor places the key on the screen's grid from 1-based column and row numbers and spans,
 * and loads an up image and a pressed image named by the image name plus "Down". paint stretches
 * whichever image matches the selected state over the whole key, then draws the label wrapped and
 * centered. wrapText sets lineHeight, which paint reads right after calling it. A press first
 * tells the parent via setSelected and then shows the pressed image; a release shows the up image
 * again.
 */
package RenreTor;

import CalraDor.ScreenUtilities;

import ZalroRa.GiftcardTenderScreen;

import java.awt.BorderLayout;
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

import javax.swing.JPanel;

public class GiftcardTenderKeyPanel extends JPanel{
    
    /**
     * Set by a press and cleared by a release. It picks which image paint draws.
     */
    public boolean selected = false;
    
    /**
     * Key height in grid rows.
     */
    public int height;

    /**
     * Key width in grid columns; fractional spans are allowed.
     */
    public double width;

    /** The position X */
    public double posX;
    /** The position Y */
    public int posY;

    /** The display text */
    public String text = "";
    /** The color of the textcomponent */
    public Color textColor;

    /** The name of the image */
    public String imageName;

    Image image = null;

    Image downImage = null;
    
    GiftcardTenderScreen parent = null;
    /** The height of the lines of text */
    float lineHeight;

    /** The container for all images */
    Hashtable images = new Hashtable<>();

    /**
     * Creates new form GiftcardTenderKeyPanel
     */
    public GiftcardTenderKeyPanel() {
        initComponents();
    }

    public GiftcardTenderKeyPanel(GiftcardTenderScreen parent, String text, int height, double width, double posX, int posY, Color textColor, String imageName) {
        initComponents();

        this.parent = parent;
        this.text = text;
        this.height = height;
        this.width = width;
        this.posX = posX;
        this.posY = posY;
        this.textColor = textColor;
        this.imageName = imageName;

        this.setBackground(parent.backColor);
        
        // Columns and rows are 1-based. With posX 2, keyLeft 5 and columnWidth 100, x = 10 + 100 =
        // 110. Width and height are each reduced by 2 px to leave a gap between keys.
        int yOffset = parent.keyTopOffset + (parent.keyTop * posY);
        int xOffset = (int)(parent.keyLeft * posX);
        
        setBounds((int)(xOffset + ((posX - 1) * parent.columnWidth)), Math.round((posY - 1) * parent.rowHeight) + yOffset, (int)(parent.columnWidth * width) - 2, Math.round(parent.rowHeight * height - 2));
        setFont(parent.fontLarge);

        setImage(ScreenUtilities.getUpImage(this.parent.userDir, this.parent.pathSeparator, imageName));
        setDownImage(ScreenUtilities.getDownImage(this.parent.userDir, this.parent.pathSeparator, imageName + "Down"));
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // When the image for the current state is null, only the background shows.
        if (!selected && image != null) {
            Rectangle area = this.getBounds();
            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this);
            Graphics2D gr = (Graphics2D) g;
            gr.drawImage(image, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }

        if (selected && downImage != null) {
            Rectangle area = this.getBounds();
            int imageWidth = downImage.getWidth(this);
            int imageHeight = downImage.getHeight(this);
            Graphics2D gr = (Graphics2D) g;
            gr.drawImage(downImage, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }

        // Foreground
        this.setForeground(textColor);
        Font font = this.getFont();
        FontMetrics metrics = g.getFontMetrics(font);
        
        Rectangle bounds = this.getBounds();

        double recWidth = bounds.getWidth();
        double recHeight = bounds.getHeight();
        
        // Wraps within the key width minus 10 px, a 5 px margin each side.
        String[] lines = wrapText(text, g, font, recWidth - 10.0);
        
        // The block height adds 1.5 px per line for vertical centering, but lines are spaced by
        // lineHeight alone.
        double textHeight = lines.length * (lineHeight + 1.5f);

        float fontFactor = (float) lineHeight / 24f;

        float y = (float)(recHeight - textHeight) / 2 + (20 * fontFactor);

        for (int i = 0; i < lines.length; i++) {
            // Trimming drops the trailing space or newline that wrapText leaves on a line. Each
            // line is then centered on its own.
            String thisLine = lines[i].trim();
            Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
            float x = (float) (recWidth - rectangle.getWidth()) / 2;

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            g2.drawString(thisLine, x, y);

            y = y + lineHeight;
        }
    }

    public String[] wrapText(String text, Graphics g, Font font, double width)
    {
        ArrayList result = new ArrayList<>();

        FontMetrics metrics = g.getFontMetrics(font);

        // Reset on each call; it ends as the tallest string-bounds height measured, and stays 0
        // for empty text, which yields an empty array.
        lineHeight = 0;

        int len = text.length();
        
        String line = "";
        String word = "";
        String temp = "";

        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            // If the current word plus this character is already too wide, the word is emitted
            // alone, so words longer than the width are broken mid-word.
            temp = word + c;
            Rectangle2D rectangle = metrics.getStringBounds(temp, g);
            
            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float) rectangle.getHeight();
            }
            
            if (rectangle.getWidth() > width) {
                result.add(word);
                word = "";
            }

            word = word + c;

            // If the line plus the word no longer fits, the line is emitted and the word carries
            // over. For example, if "GIFT CA" exceeds the width, "GIFT " is emitted and the label
            // continues with "CA".
            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
            
            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float) rectangle.getHeight();
            }
            
            if (rectangle.getWidth() > width) {
                if (line.length() > 0) {
                    result.add(line);
                }

                line = "";
            }else {
                // A newline (10) that still fits ends the line, and the newline stays in the
                // emitted text.
                if (c == 10) {
                    line = line + word;
                    word = "";
                    result.add(line);
                    line = "";
                }
            }

            // A space (32) commits the word, with its space, to the current line.
            if (c == 32) {
                line = line + word;
                word = "";
            }
        }

        // Flushes whatever word and line remain after the last character.
        if (word.length() > 0) {
            line = line + word;
        }
 
        if (line.length() > 0) {
            result.add(line);
        }

        len = result.size();

        String[] returnValue = new String[len];

        for (int i = 0; i < len; i++) {
            returnValue[i] = (String) result.get(i);
        }
        
        return returnValue;
    }

    /**
     * Set the image
     */
    private void setImage(Image image) {
        this.image = image;
    }

    /**
     * Set the image when it is pressed
     */
    private void setDownImage(Image image) {
        this.downImage = image;
    }
 
    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */

    private void initComponents() {

        jDesktopPane1 = new javax.swing.JDesktopPane();
        
        setBackground(new java.awt.Color(204, 204, 204));
        setFont(new Font("Microsoft Sans Serif", 1, 14));
        setPreferredSize(new java.awt.Dimension(50, 50));
        addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
        });

        setLayout(new BorderLayout());
    }// </editor-fold>//GEN-END:initComponents
                                     

    private void formMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseReleased
    {//GEN-HEADEREND:event_formMouseReleased
        
        selected = false;
        repaint();
    }//GEN-LAST:event_formMouseReleased

    private void formMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMousePressed
    {//GEN-HEADEREND:event_formMousePressed
        
        // The parent is told of the press before this key shows its pressed image.
        parent.setSelected(this);
        
        selected = true;
        repaint();
    }//GEN-LAST:event_formMousePressed
    private javax.swing.JDesktopPane jDesktopPane1;
}
