package RenreTor;

import ZalroRa.TenderScreen;

import POSDataObjects.TenderCode;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

/**
 * Tender key panel.
 * Panels are drawn using images for the down and up state buttons.
 * The text is written over the picture.
 */
public class TenderKeyPanel extends javax.swing.JPanel
{
    public boolean selected = false;
    public int height;              // Number of rows the key takes up.
    public double width;            // Number of columns the key takes up.
    public double posX;             // Left column position.
    public int posY;                // Top row position.
    public String text = "";        // Text to display on the key.
    public java.awt.Color textColor;// Color of the text.
    public String imageName;        // Base filename for the key graphics.
    public TenderCode tenderCode = null;
    java.awt.Image image = null;    // Up state image.
    java.awt.Image downImage = null;// Down state image.
    TenderScreen parent = null;
    float lineHeight;   // Height of a line of text
    java.util.Hashtable images = new java.util.Hashtable();

    /** Default constructor. */
    public TenderKeyPanel()
    {
        initComponents();
    }

    /** Parameterized constructor.
     * @param parent tender screen the key is placed on.
     * @param text Text placed on the key.
     * @param height Number of rows the button will take up.
     * @param width Number of columns the button will take up.
     * @param posX Column the button will be placed in.
     * @param posY Row the button will be placed in.
     * @param textColor Color of the literal.
     * @param imageName Base name of the image file.
     * @param tenderCode POS transaction TenderCode object for the key action.
     */
    public TenderKeyPanel(TenderScreen parent, String text, int height, 
                          double width, double posX, int posY, 
                          java.awt.Color textColor, String imageName, TenderCode tenderCode) 
    {
        // parent must not be null, because the background, font, grid sizes and images all come
        // from it. initComponents must run first, since the font set here replaces the one it
        // sets.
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
        this.tenderCode = tenderCode;

        // Position and size the key.
        int yOffset = (int)parent.keyTopOffset + (int)parent.keyTop * posY;
        // Keys sit on a grid whose first column and row are 1. Each column adds a keyLeft gap, and
        // each row adds a keyTop gap plus keyTopOffset. Every offset is cut to an int. A key
        // spanning several columns also covers the gaps between them. Example: columnWidth 100,
        // keyLeft 10, posX 2 and width 2 give x = 100 + 20 = 120 and a width of 200 + 10 = 210.
        // The height is rowHeight * height less 2 pixels.
        int xOffset = (int)(parent.keyLeft * posX);
        this.setBounds((int)(((posX - 1) * parent.columnWidth) + xOffset), 
                       Math.round((float)((posY - 1) * parent.rowHeight)) + yOffset, 
                       (int)((parent.columnWidth * width) + (parent.keyLeft * (width - 1))), 
                       Math.round((float)(parent.rowHeight * height - 2)));

        // Set the key text.
        this.setFont(parent.fontLarge);

        // Get the button images.
        this.setImage(parent.core.getImage(imageName + "Up.png"));
        // Images are looked up as imageName plus "Up.png" and "Down.png". If one of them is null,
        // paint draws no image for that state.
        this.setDownImage(parent.core.getImage(imageName + "Down.png"));
    }

    /** Paints the images and the text. */
    public void paint(java.awt.Graphics g)
    {
        // The background is painted first, so a state with no image still shows a plain key with
        // its text.
        super.paint(g);
        
        // Draws the key image.
        if(selected == false && image != null)
        {
            // The whole image is stretched over the whole key, whatever its aspect ratio.
            java.awt.Rectangle area = this.getBounds();
            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this);
            java.awt.Graphics2D gr = (java.awt.Graphics2D) g;
            gr.drawImage(image, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }

        // Draws the key image when pushed.
        if(selected == true && downImage != null)
        {
            java.awt.Rectangle area = this.getBounds();
            int imageWidth = downImage.getWidth(this);
            int imageHeight = downImage.getHeight(this);
            java.awt.Graphics2D gr = (java.awt.Graphics2D) g;
            gr.drawImage(downImage, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }

        // Draws the text.
        this.setForeground(textColor);
        java.awt.Font font = this.getFont();
        java.awt.FontMetrics metrics = g.getFontMetrics(font);
        java.awt.Rectangle bounds = this.getBounds();
        double recWidth = (double)bounds.width;
        double recHeight = (double)bounds.height;

        // wrap text around a box
        String[] lines = wrapText(text, g, font, recWidth - 10.0);

        // calculate placement
        double textHeight = (double)(lines.length * (lineHeight + 1.5f));
        // lineHeight is the tallest height measured by wrapText just above, so the wrap must stay
        // before this. Each line takes lineHeight + 1.5 for centering, and the first baseline
        // drops 20 pixels scaled by lineHeight / 24. Example: key height 100, lineHeight 24, two
        // lines: textHeight 51, so y = 24.5 + 20 = 44.5.
        float fontFactor = lineHeight / 24f;
        float y = (float)(recHeight - textHeight) / 2f + 20f * fontFactor;
        
        for (int i = 0; i < lines.length; i++)
        {
            // Trimming drops the trailing space or newline that wrapText leaves on a line, so
            // centering uses only visible text.
            String thisLine = lines[i].trim();
            java.awt.geom.Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
            float x = (float)(recWidth - rectangle.getWidth()) / 2.0f;

            // enable anti-aliasing
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
            g2.drawString(thisLine, x, y);
            y += lineHeight;
        }
    }   

    /** Wraps text around a box.
     * @param text text to fit in the box
     * @param g graphics object
     * @param font font to use
     * @param width horizontal width of the box
     * @return array of lines to fit on the button
     */
    public String[] wrapText(String text, Graphics g, Font font, double width)
    {
        // Splits text into lines no wider than width, using the font metrics of g. It also sets
        // lineHeight to the tallest bounds it measured. Empty text gives an empty array and leaves
        // lineHeight at 0. text must not be null.
        ArrayList result = new ArrayList();
        java.awt.FontMetrics metrics = g.getFontMetrics(font);
        lineHeight = 0f;

        int len = text.length();
        String line = "";
        String word = "";
        String temp = ""; // just a placeholder holding at the moment
        for(int i = 0; i < len; i++)
        {
            char c = text.charAt(i);

            // check if the word is longer than the box
            temp = word + c;
            java.awt.geom.Rectangle2D rectangle = metrics.getStringBounds(temp, g);
            if(rectangle.getHeight() > lineHeight)
                lineHeight = (float)rectangle.getHeight();
            // A single word wider than the box is cut here: the characters that fit become a line
            // of their own, and c starts the rest.
            if(rectangle.getWidth() > width)
            {
                result.add(word);
                word = "";
            }
            
            word += c;
            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
            if(rectangle.getHeight() > lineHeight)
                lineHeight = (float)rectangle.getHeight();
            // Adding c made the line too wide, so the line so far is sent out and the word carries
            // over to start the next one.
            if(rectangle.getWidth() > width)
            {
                if(line.length() > 0)
                    result.add(line);
                line = "";
            }
            else
            {
                // A newline forces a break, and the '\n' itself stays at the end of the line sent
                // out.
                if(c == '\n')
                {
                    line += word;
                    word = "";
                    result.add(line);
                    line = "";
                }
            }

            // if we're at a space character then add the word to the
            // line and start on a new word
            if(c == ' ')
            {
                line += word;
                word = "";
            }
        }
        
        // if there is a word in the buffer when we are done add
        // it to the line
        if(word.length() > 0)
            line += word;
      
        // add any remaining line
        if(line.length() > 0)
            result.add(line);
      
        // convert the line list to strings
        len = result.size();
        String[] returnValue = new String[len];
        for(int i = 0; i < len; i++)
            returnValue[i] = (String) result.get(i);

        return returnValue;
    }

    private void setImage(java.awt.Image image)
    {
        this.image = image;
    }

    private void setDownImage(java.awt.Image image)
    {
        this.downImage = image;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jDesktopPane1 = new javax.swing.JDesktopPane();

        setBackground(new java.awt.Color(204, 204, 204));
        setFont(new java.awt.Font("Microsoft Sans Serif", 1, 24));
        setPreferredSize(new java.awt.Dimension(50, 50));
        addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                formMousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                formMouseReleased(evt);
            }
        });

        setLayout(null);

    }//GEN-END:initComponents

    private void formMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseReleased
    {//GEN-HEADEREND:event_formMouseReleased
        // Release always restores the up image, however the press ended.
        selected = false;
        this.repaint();
    }//GEN-LAST:event_formMouseReleased

    private void formMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMousePressed
    {//GEN-HEADEREND:event_formMousePressed
        // The parent is told before this key marks itself pressed and repaints with the down
        // image.
        parent.setSelected(this);
        selected = true;
        this.repaint();
    }//GEN-LAST:event_formMousePressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JDesktopPane jDesktopPane1;
    // End of variables declaration//GEN-END:variables

}
