/*
 * Draws a button-like panel: an optional background image, swapped for a pressed image while the
 * mouse is held down, with centred, word-wrapped text on top. Mouse press and release flip the
 * selected flag and repaint, and paint picks the image from that flag. paint calls wrapText before
 * placing any text because wrapText recomputes lineHeight, which paint then uses as the step
 * between lines.
 */
package RenreTor;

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

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

public class ButtonPanel extends javax.swing.JPanel {
    /**
     * Recorded from the constructor only; paint takes its sizes from getBounds, not from these
     * fields.
     */
    public int height;
    public double width;
    
    public String imageName;
    public String buttonText;
    public Font font;
    
    public Color foreground = Color.black;
    /**
     * True between a mouse press and the following release; paint then shows downImage when one is
     * set.
     */
    public boolean selected = false;
    
    /**
     * Tallest string bound measured by the latest wrapText call; wrapText resets it to zero first,
     * so it stays zero after wrapping empty text.
     */
    float lineHeight;
    
    /**
     * Local flag returned by isEnabled; in paint it only chooses the text colour.
     */
    boolean enabled = true;

    Image image = null;
    Image downImage = null;

    JFrame parent = null;
    
    private JDesktopPane jDesktopPane1;
    
    /**
     * Creates new form ButtonPanel
     */
    public ButtonPanel() {
        initComponents();
    }
    
    public ButtonPanel(JFrame parent, int width, int height, Image image, Font font, String buttonText, Color foreground) {
        // initComponents runs first because it sets a default font, which the setFont call below
        // then replaces with the given one.
        initComponents();
        
        this.parent = parent;
        this.width = width;
        this.height = height;
        this.image = image;
        this.font = font;
        this.buttonText = buttonText;
        this.foreground = foreground;

        // Always placed at the parent's origin at the requested size; moving it is left to the
        // caller.
        setBounds(0,0,width,height);
        setFont(font);
    }

    /**
     * Same as the other constructor, but also sets the image shown while the button is pressed.
     */
    public ButtonPanel(JFrame parent, int width, int height, Image image, Image downImage, Font font, String buttonText, Color foreground) {
        initComponents();
        
        this.parent = parent;
        this.width = width;
        this.height = height;
        this.image = image;
        this.downImage = downImage;
        this.font = font;
        this.buttonText = buttonText;
        this.foreground = foreground;

        setBounds(0,0,width,height);
        setFont(font);
    }
    
    @Override
    public void paint(Graphics g){        
        super.paint(g);
        
        // The pressed image is used only while selected; otherwise the normal image, if any, is
        // stretched over the whole component area.
        if (selected && downImage != null) {
            Rectangle area = getBounds();

            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this); 

            Graphics2D g2 = (Graphics2D)g;

            g2.drawImage(downImage, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        } else if (image != null) {
            Rectangle area = getBounds();

            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this); 

            Graphics2D g2 = (Graphics2D)g;

            g2.drawImage(image, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }
                
        if (buttonText != null) {
            // Disabled buttons get light gray text; the colour is set on the component rather than
            // directly on g.
            if (enabled) {
                setForeground(foreground);
            } else {
                setForeground(Color.LIGHT_GRAY);
            }
            Font font = getFont();
            FontMetrics metrics = g.getFontMetrics(font);
            Rectangle bounds = getBounds();
            double recWidth = bounds.width;
            double recHeight = bounds.height;

            // Wrapping leaves five pixels on each side, and this call also sets lineHeight, which
            // the next lines need.
            String[] lines = wrapText(buttonText, g, font, recWidth-10);

            // For centring, each line counts as lineHeight-5 tall, and the baseline is shifted by
            // 20 pixels scaled to a 24-pixel line. Example: lineHeight 24, two lines and height 60
            // give textHeight 38 and a first baseline of (60-38)/2 + 20 - 5 = 26, then 50.
            double textHeight = lines.length * (lineHeight-5);
            float fontFactor = lineHeight/24;
            float y = (float) (recHeight - textHeight)/2 + (20*fontFactor) - 5;

            for(int i = 0; i<lines.length; i++){
                // Trimmed so that the trailing space or newline kept by wrapText does not shift
                // the centring.
                String thisLine = lines[i].trim();

                Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
                float x = (float) (recWidth - rectangle.getWidth())/2;

                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                g2.drawString(thisLine, x, y);

                y += lineHeight;
            }
        }
    }
    
    /**
     * Splits text greedily, one character at a time. word collects characters up to and including
     * a space, and then joins line. When line plus word would exceed width, line is emitted and
     * word carries on into the next line. A word that is too wide on its own is broken, and a
     * newline ends the line at once. Example: if "ab " fits but "ab c" does not, "ab cd" gives
     * ["ab ", "cd"]. Empty text gives an empty array.
     */
    public String[] wrapText(String text, Graphics g, Font font, double width) {

        ArrayList result = new ArrayList();

        FontMetrics metrics = g.getFontMetrics(font);
        
        lineHeight = 0;

        int len = text.length();
        String line = "";
        String word = "";
        String temp = "";

        for(int i=0; i<len; i++) {
            char c = text.charAt(i);
            
            temp = word + c;            
            Rectangle2D rectangle = metrics.getStringBounds(temp, g);
            // Keeps the tallest measured bound, which paint uses as the line step.
            if (rectangle.getHeight() > lineHeight) {
               lineHeight = (float) rectangle.getHeight(); 
            }
            
            if (rectangle.getWidth() > width) {
                result.add(word);
                word = "";
            }

            word = word + c;
            
            temp = line + word;            
            rectangle = metrics.getStringBounds(temp, g);
            if (rectangle.getHeight() > lineHeight) {
               lineHeight = (float) rectangle.getHeight(); 
            }
            
            if (rectangle.getWidth() > width) {
                // A line is emitted only when non-empty, so an overlong first word adds no blank
                // row.
                if (line.length() > 0) {
                    result.add(line);
                }
                line = "";
            } else {
                // The newline stays in the emitted text; paint trims it away.
                if (c == '\n') {
                    line = line + word;
                    word = "";
                    result.add(line);
                    line = "";
                }
            }

            if(c == ' ') {
                line = line + word;
                
                word = "";
            }
        }

        // Flushes whatever is left after the last character.
        if(word.length() > 0) {
            line = line + word;
        }

        if(line.length() > 0) {
            result.add(line);
        }

        len = result.size();
        String[] returnValue = new String[len];
        for (int i = 0; i<len; i++) {
            String thisRow = (String) result.get(i);
            returnValue[i] = thisRow;
        }

        return returnValue ;
    } 

    /**
     * Takes effect on the next repaint; unlike setText, this requests no repaint.
     */
    public void setImage(Image image) {
        this.image = image;
    }
    
    public void setDownImage(Image image) {
        this.downImage = image;
    }

    public void setText(String buttonText) {
        this.buttonText = buttonText;
        this.repaint();
    }
    
    public String getText() {
        return buttonText;
    }
    
    /**
     * Only the local flag changes before the repaint, so presses still toggle the pressed image.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.repaint();
    }
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jDesktopPane1 = new javax.swing.JDesktopPane();

        setBackground(new java.awt.Color(204, 204, 204));
        setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14)); // NOI18N
        setPreferredSize(new java.awt.Dimension(50, 50));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
        });
        // Null layout; the panel paints all of its own content.
        setLayout(null);
    }// </editor-fold>                        

    /**
     * Press and release only flip selected and repaint; the button performs no action of its own
     * here.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {                                  
        selected = true;
        repaint();
    }                                 

    private void formMouseReleased(java.awt.event.MouseEvent evt) {                                   
        selected = false;
        repaint();
    }                                  
}
