/*
 * Draws a button as a panel: paint scales the normal image, or the down image while the mouse is
 * held, to the panel's bounds, then word-wraps and centres its label. When discount text is set it
 * is drawn in the left 35% of the inner width and the label in the remaining 65%; otherwise the
 * label is centred across the full width less 10 pixels. wrapText also measures lineHeight, which
 * paint reads right after each call for vertical spacing. Mouse press and release toggle selected
 * and repaint, and each text or enabled setter repaints.
 */
package RenreTor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TakeCashButtonPanel extends JPanel {

  // region Variables & default initialization

  public int height;

  public double width;

  public String imageName;

  public String buttonText = "";

  public Font font;

  public Color foreground = Color.black;

  public boolean selected = false;

  /**
   * Tallest string bounds measured by the last wrapText call; paint must call wrapText before
   * using it, and it stays 0 for empty text.
   */
  float lineHeight;

  /**
   * Read by paint only to choose between foreground and light gray text; mouse presses still
   * toggle selected when it is false.
   */
  boolean enabled = true;

  Image image = null;

  Image downImage = null;

  JFrame parent = null;

  String discountText = "";

  // endregion

  public TakeCashButtonPanel() {
    initComponents();
  } // TakeCashButtonPanel


  /**
   * Places the panel at the origin of its container with the given size and uses the given font
   * for the label.
   */
  public TakeCashButtonPanel (JFrame parent, int width, int height, Image image, Font font, Color foreground) {
    initComponents();
    this.parent = parent;
    this.width = width;
    this.height = height;
    this.image = image;
    this.font = font;
    this.foreground = foreground;
    setBounds(0, 0, width, height);
    setFont(font);
  } // TakeCashButtonPanel


  public void paint(Graphics g) {
    super.paint(g);
    if (selected && downImage != null) {
      Rectangle area = this.getBounds();
      int imageWidth = downImage.getWidth(this);
      int imageHeight = downImage.getHeight(this);
      Graphics2D g2 = (Graphics2D)g;
      // The whole source image is stretched to fill the bounds, so its aspect ratio is not kept.
      g2.drawImage(downImage, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
    } // if
    else if (image != null) {
      Rectangle area = this.getBounds();
      int imageWidth = image.getWidth(this);
      int imageHeight = image.getHeight(this);
      Graphics2D g2 = (Graphics2D)g;
      g2.drawImage(image, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
    } // else if
    if (enabled) {
      setForeground(foreground);
    } // if
    else {
      setForeground(Color.LIGHT_GRAY);
    } // else
    Font font = getFont();
    FontMetrics metrics = g.getFontMetrics(font);
    Rectangle bounds = this.getBounds();
    double rectareaWidth = (double)bounds.width;
    double rectareaHeight = (double)bounds.height;
    if (!discountText.isEmpty()) {
      double actualWidth = rectareaWidth-10;
      double textWidth = actualWidth*.35;
      String[] lines = wrapText(discountText, g, font, textWidth);
      // The block height counts lineHeight - 5 per line while each baseline advances by the full
      // lineHeight. With lineHeight 24 the ratio is 1, and two lines in a 60 pixel tall panel give
      // actualHeight 38 and a first baseline at (60 - 38) / 2 + 20 - 5 = 26.
      double actualHeight = lines.length*(lineHeight-5);
      float ratio = lineHeight/24;
      // vertically centre the block of lines, offset by the font's baseline
      float y = (float)(rectareaHeight-actualHeight)/2 + (20*ratio)-5;
      for (int i = 0;i < lines.length;i++) {
        String thisLine = lines[i].trim();
        Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
        float x = (float)(textWidth-rectangle.getWidth())/2; // centre each line
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.drawString(thisLine, x, y);
        y += lineHeight;
      } // for
    } // if
    if (!buttonText.isEmpty()) { // without discount text the lines are centred across the whole width
      // For example a 210 pixel wide panel with discount text gives the discount column 70 pixels
      // and the label 130 pixels starting at x 70, each line centred within its own column.
      double textWidth = rectareaWidth-10;
      if (!discountText.isEmpty())
        textWidth = (rectareaWidth-10)*.65;
      String[] lines = wrapText(buttonText, g, font, textWidth);
      double actualHeight = lines.length*(lineHeight-5);
      float ratio = lineHeight/24;
      // vertically centre the block of lines, offset by the font's baseline
      float y = (float)(rectareaHeight-actualHeight)/2 + (20*ratio)-5;
      for (int i = 0;i < lines.length;i++) {
        float x = 5; // left margin
        if (!discountText.isEmpty())
          x = (float)((rectareaWidth-10)*.35); // start after the discount text area
        String thisLine = lines[i].trim();
        Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
        x += (float)(textWidth-rectangle.getWidth())/2; // centre each line
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.drawString(thisLine, x, y);
        y += lineHeight;
      } // for
    } // if
  } // paint


  /**
   * Breaks text into lines no wider than width under the font's metrics, building a word one
   * character at a time. A word that alone grows past width is cut off as its own line; when line
   * plus word grows too wide the line is flushed and the word carries on; a space moves the word
   * into the line; a newline flushes the line at once, keeping the newline character, which paint
   * trims. Empty text gives an empty array.
   */
  public String[] wrapText (String text, Graphics g, Font font, double width) {
    ArrayList result = new ArrayList();
    FontMetrics metrics = g.getFontMetrics(font);
    // Reset on each call so lineHeight describes only this text.
    lineHeight = 0; // initialize calculated lineHeight
    int len = text.length();
    String line = "";
    String word = "";
    String temp = "";
    for (int i = 0;i < len;i++) {
      char c = text.charAt(i);
      temp = word+c;
      Rectangle2D rectangle = metrics.getStringBounds(temp, g);
      if (rectangle.getHeight() > lineHeight)
        lineHeight = (float)rectangle.getHeight();
      if (rectangle.getWidth() > width) { // word length > line length
        result.add(word);
        word = "";
      } // if
      word = word+c;
      temp = line+word;
      rectangle = metrics.getStringBounds(temp, g);
      if (rectangle.getHeight() > lineHeight)
        lineHeight = (float)rectangle.getHeight();
      if (rectangle.getWidth() > width) { // line length > max width
        if ((line.length() > 0)) {
          result.add(line);
        } // if
        // The current word is kept, so it starts the next line.
        line = "";
      } // if
      else if (c == '\n') { // break must be followed by a new line, regardless of max width
        line = line+word;
        word = "";
        result.add(line);
        line = "";
      } // else if
      if (c == ' ') { // a space ends the word, append it to the line
        line = line+word;
        word = "";
      } // if
    } // for
    // Whatever word and line remain become the final line.
    if (word.length() > 0) {
      line = line+word;
    } // if
    if (line.length() > 0) {
      result.add(line);
    } // if

    len = result.size();
    String[] returnValue = new String[len];
    for (int i = 0;i < len;i++) {
      returnValue[i] = (String)result.get(i);
    } // for
    return returnValue;
  } // wrapText


  public void setImage (Image image) {
    this.image = image;
  } // setImage


  public void setDownImage (Image image) {
    this.downImage = image;
  } // setDownImage


  public void setText (String text) {
    this.buttonText = text;
    repaint();
  } // setText


  public void setDiscountText (String text) {
    this.discountText = text;
    repaint();
  } // setDiscountText


  public void setEnabled (boolean enabled) {
    this.enabled = enabled;
    repaint();
  } // setEnabled


  public boolean isEnabled () {
    return enabled;
  } // isEnabled


  /**
   * A null layout means any children must be placed by explicit bounds; font style 1 is Font.BOLD.
   * Only press and release are handled, so selected is true just while the mouse button is held
   * down.
   */
  private void initComponents () {
    jDesktopPane1 = new JDesktopPane();
    setBackground(new Color(204, 204, 204));
    setFont(new Font("Microsoft Sans Serif", 1, 14));
    setPreferredSize(new Dimension(50, 50));
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed (MouseEvent evt) {
        formMousePressed(evt);
      } // mousePressed
      public void mouseReleased (MouseEvent evt) {
        formMouseReleased(evt);
      } // mouseReleased
    });
    setLayout(null);
  } // initComponents

  private void formMousePressed (MouseEvent evt) {
    selected = true;
    repaint();
  } // formMousePressed

  private void formMouseReleased (MouseEvent evt) {
    selected = false;
    repaint();
  } // formMouseReleased

  private javax.swing.JDesktopPane jDesktopPane1;

}  // TakeCashButtonPanel
