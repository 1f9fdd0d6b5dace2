package ZalroRa;
import DorvaRen.GraphicsProviderBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class GraphicsProviderWhite implements GraphicsProviderBase {

    /**
     * Shared by every text method and wrapText, so this class is not safe for concurrent use from
     * several threads.
     */
    private float lineHeight = 0.0F;

    /**
     * Returns a new ARGB image whose size is the source size times ratio, truncated toward zero.
     * For example, 301x150 at 0.5 gives 150x75. backgroundColor is not used. A ratio small enough
     * to make either side 0 makes the BufferedImage constructor throw.
     */
    public BufferedImage scale(Image imageToScale, Double ratio, Color backgroundColor) {
        Integer dWidth = ((Double)(imageToScale.getWidth(null) * ratio)).intValue();
        Integer dHeight = ((Double)(imageToScale.getHeight(null) * ratio)).intValue();
        BufferedImage scaledImage = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageScalingContext = scaledImage.createGraphics();
        imageScalingContext.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        imageScalingContext.drawImage(imageToScale, 0, 0, dWidth, dHeight, null);
        imageScalingContext.dispose();
        return scaledImage;
    }

    /**
     * Fills a new RGB image with a horizontal gradient from startColor to endColor. The gradient
     * reaches endColor at half the width, and the right half stays solid endColor because
     * GradientPaint is acyclic by default.
     */
    private BufferedImage getGradientImage(int width, int height, String startColor, String endColor) {
        Color gradientStart = getBackgroundColor(startColor);
        Color gradientEnd = getBackgroundColor(endColor);

        BufferedImage p = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = p.createGraphics();
        // Create a GradientPaint which starts at 0,0 and ends at half the width of the image
        GradientPaint paint = new GradientPaint(0, 0, gradientStart, width / 2, 0, gradientEnd);
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, width, height);  // Fill image with the gradient
        g2d.dispose();

        return p;
    }

    /**
     * Draws text directly onto the given image and returns it, without a 4x pass. Returns null
     * when no font is given. If scaleFont is set and the text does not fit, it falls through to
     * addTextToImage with a font one point smaller, not back to this method.
     */
    private BufferedImage addTextToImageNoRescale(BufferedImage image,
            String text,
            Font textFont, Color textColor,
            String backgroundColor,
            boolean textOnBottom,
            boolean textOnTop,
            String textAlign,
            double textWidth,
            boolean scaleProgressive,
            boolean scaleFont) {
        if (textFont == null) {
            return null;
        }

        Graphics2D g2d = (Graphics2D) image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setColor(textColor);
        g2d.setFont(textFont);
        FontMetrics metrics = g2d.getFontMetrics(textFont);
        // This lineHeight is immediately overwritten by wrapText below, which resets it to the
        // tallest measured bound.
        lineHeight = (float)metrics.getStringBounds(text, g2d).getBounds().height + 10;

        // Center text horizontally and vertically
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Without scaleFont the wrap width is the full image width with no margin.
        int maxTextWidth = imageWidth;
        if(scaleFont) {
           maxTextWidth = imageWidth - 10; //add room for margins
        }
        String[] lines = wrapText(text, g2d, textFont, maxTextWidth);
        float x = 0;
        float y = 0;
        double textHeight = (lines.length * (lineHeight + 1.5F));
        // fontFactor scales the baseline offset with line height. For example, a 36px line gives
        // 1.5, adding 30px so the first baseline sits below the top of the glyphs.
        float fontFactor = lineHeight / 24F;

        if ( textOnBottom ) {
           y = (float)(imageHeight - textHeight - 5) + 20F * fontFactor; //bottom center. Leave 5 pixels for margin. Add extra for font.
        } else {
           y = (((float)(imageHeight - textHeight)) / 2) + 20F * fontFactor;  //Center
        }

        if( ( y < 10) && (scaleFont == true) ) {
           g2d.dispose();
           Font newFont = new Font(textFont.getFamily(), textFont.getStyle(), textFont.getSize() - 1);
           return addTextToImage( image, text, newFont, textColor, backgroundColor, textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive);
        }
        
        for( int i = 0; i < lines.length; i++ ) {
             String thisLine = lines[i].trim();
             Rectangle2D rectangle = metrics.getStringBounds(thisLine, g2d);
             // A textWidth below 1 is taken as a fraction of the image width, and 1 or more means
             // the full width. Any textAlign other than Center, Left or Right leaves x at its
             // previous value, 0 on the first line.
             if(textAlign.equalsIgnoreCase("Center")) {
               if(textWidth < 1) {
                  x = (float)((imageWidth * textWidth) + ((imageWidth * textWidth) - rectangle.getWidth()) / 2.0); //assume full size image
               } else {
                  x = ((float)(imageWidth - rectangle.getWidth())) / 2F;
               }
             } else if(textAlign.equalsIgnoreCase("Left")) {
               if(textWidth < 1) {
                  x = ((float)((imageWidth * textWidth) - rectangle.getWidth())) / 2F;
               } else {
                  x = 5F; //5 pixels from edge.
               }
             } else if(textAlign.equalsIgnoreCase("Right")) {
               if(textWidth < 1) {
                  double maxWidth = imageWidth * textWidth;
                  x = (float)((imageWidth - maxWidth) + (maxWidth - rectangle.getWidth()) / 2.0);
               } else {
                  x = (float)(imageWidth - rectangle.getWidth() - 5); //5 pixels from edge.
               }
             }
             g2d.drawString(thisLine, x, y);
             y += lineHeight;
        } 
        g2d.dispose();
        return image;
    }

     /**
      * Draws the text at four times the size on a transparent image, then scales it down onto the
      * given image in place and returns that same image. If the text cannot fit vertically it
      * retries with a font one point smaller.
      */
     private BufferedImage addTextToImage(BufferedImage image,
          String text,
          Font textFont, Color textColor,
          String backgroundColor,
          boolean textOnBottom,
          boolean textOnTop,
          String textAlign,
          double textWidth,
          boolean scaleProgressive) {
        if (textFont == null) {
            return image;
        }

        //Draw the text at four times the size
        final int Factor = 4;
        final int OutImageWidth = image.getWidth() * Factor;
        final int OutImageHeight = image.getHeight() * Factor;
        final int FontSize = textFont.getSize() * Factor;
        final int FontStyle = textFont.getStyle();
        final String FontName = textFont.getName();

        //put image on the source graphic context
        BufferedImage sImage = image;
        Graphics2D g2dSource = (Graphics2D) sImage.createGraphics();
         
        //create the output image to put the text on
        BufferedImage rImage = new BufferedImage(OutImageWidth, OutImageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) rImage.createGraphics();

        Font f = new Font(FontName, FontStyle, FontSize);

        FontMetrics metrics = g2d.getFontMetrics(f);
        lineHeight = (float)metrics.getStringBounds(text, g2d).getBounds().height + 10;

        // Center text horizontally and vertically
        int imageWidth = rImage.getWidth();
        int imageHeight = rImage.getHeight();
        int maxTextWidth = imageWidth - 10; //add room for margins
        // Wrapping measures with the source image's graphics but uses the 4x font and a 4x width,
        // so line breaks match the enlarged drawing.
        String[] lines = wrapText(text, g2dSource, f, maxTextWidth);
        float x = 0;
        float y = 0;
        double textHeight = (lines.length * (lineHeight + 1.5F));
        float fontFactor = lineHeight / 24F;

        if ( textOnBottom ) {
           y = (float)(imageHeight - textHeight - 10) + 20F * fontFactor; //bottom center. Leave 10 pixels for margin. Add extra for font.
        } else if ( textOnTop ) {
           y = (0 + 20F * fontFactor); //top. Add extra for font.
        } else {
           y = (((float)(imageHeight - textHeight)) / 2) + 20F * fontFactor;  //Center
        }

        // Text too tall to fit pushes y below 10, so the method calls itself again with a font one
        // point smaller. Nothing stops the size from reaching zero or below.
        if( ( y < 10)  ) {
           g2dSource.dispose();
           g2d.dispose();
           // Each attempt allocates a work image sixteen times the original area, so the old one
           // is released before retrying.
           System.gc();
           Font newFont = new Font(textFont.getFamily(), textFont.getStyle(), textFont.getSize() - 1);
           return addTextToImage( image, text, newFont, textColor, backgroundColor, textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive);
        }
        
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setColor(textColor);
        g2d.setFont(f);
        for( int i = 0; i < lines.length; i++ ) {
             String thisLine = lines[i].trim();
             Rectangle2D rectangle = metrics.getStringBounds(thisLine, g2d);
             if(textAlign.equalsIgnoreCase("Center")) {
               if(textWidth < 1) {
                  x = (float)((OutImageWidth * textWidth) + ((OutImageWidth * textWidth) - rectangle.getWidth()) / 2.0); //assume full size image
               } else {
                  x = ((float)(OutImageWidth - rectangle.getWidth())) / 2F;
               }
             } else if(textAlign.equalsIgnoreCase("Left")) {
               if(textWidth < 1) {
                  x = ((float)((OutImageWidth * textWidth) - rectangle.getWidth())) / 2F;
               } else {
                  x = 5F; //5 pixels from edge.
               }
             } else if(textAlign.equalsIgnoreCase("Right")) {
               if(textWidth < 1) {
                  double maxWidth = OutImageWidth * textWidth;
                  x = (float)((OutImageWidth - maxWidth) + (maxWidth - rectangle.getWidth()) / 2.0);
               } else {
                  x = (float)(OutImageWidth - rectangle.getWidth() - 5); //5 pixels from edge.
               }
             }
             g2d.drawString(thisLine, x, y);
             y += lineHeight;
        } 
        
        //scale the text size back down to the original size and draw it onto the source graphic image
        int origWidth = image.getWidth();
        int origHeight = image.getHeight();

        int longestSideLength = origWidth;
        if( origWidth < origHeight ) {
           longestSideLength = origHeight;
        }

        BufferedImage resultTextImage = null;
        // Shrinks the 4x image so its longest side matches the original's longest side. The
        // drawImage below then stretches it to the exact original width and height.
        resultTextImage = progressiveScaling(rImage, longestSideLength, "");
           
        g2dSource.drawImage(resultTextImage, 0, 0, origWidth, origHeight, null);
        
        g2d.dispose();
        g2dSource.dispose();
        System.gc();

        return sImage;
     }

    /**
     * Draws the image at 2x size with the text, then scales it down through progressiveScaling
     * with the background colour, and returns that new image rather than the input. Returns null
     * when no font is given.
     */
    private BufferedImage addTextToImageSAVE(BufferedImage image,
        String text,
        Font textFont, Color textColor,
        String backgroundColor,
        boolean textOnBottom,
        String textAlign,
        double textWidth) {
        if (textFont == null) {
            return null;
        }

        int width4x = image.getWidth() * 2;
        int height4x = image.getHeight() * 2;
        int fontSize4x = textFont.getSize() * 2;
        int fontStyle = textFont.getStyle();
        String fontName = textFont.getName();

        //draw and scale image to 2x size for text.
        Graphics2D g2d = null;
        BufferedImage resizedImage = new BufferedImage(width4x, height4x, BufferedImage.TYPE_INT_ARGB);
        g2d = resizedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
     
        g2d.drawImage(image, 0, 0, width4x, height4x, 0, 0, image.getWidth(), image.getHeight(), null);

        Font f = new Font(fontName, fontStyle, fontSize4x);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setColor(textColor);
        g2d.setFont(f);

        // Center text horizontally and vertically
        int imageWidth = resizedImage.getWidth();
        int imageHeight = resizedImage.getHeight();
        FontMetrics metrics = g2d.getFontMetrics(f);
        // Here the line height comes from the font's full height plus 10, but wrapText below
        // replaces it with measured string bounds.
        lineHeight = (float)metrics.getHeight() + 10;
        String[] lines = wrapText(text, g2d, f, imageWidth  - 10);   //add room for margins
        float x = 0;
        float y = 0;
        double textHeight = (lines.length * (lineHeight + 1.5F));
        float fontFactor = lineHeight / 24F;

        if ( textOnBottom ) {
           y = (float)(imageHeight - textHeight - 5) + 20F * fontFactor; //bottom center. Leave 5 pixels for margin. Add extra for font.
        } else {
           y = (((float)(imageHeight - textHeight)) / 2) + 20F * fontFactor;  //Center
        }

        // Shrinks the font by one point and starts over when the text overflows the top. The work
        // image is redrawn from the untouched original each time.
        if( y < 10) {
           g2d.dispose();
           System.gc();
           Font newFont = new Font(textFont.getFamily(), textFont.getStyle(), textFont.getSize() - 1);
           return addTextToImageSAVE( image, text, newFont, textColor, backgroundColor, textOnBottom, textAlign, textWidth);
        }
        
        for( int i = 0; i < lines.length; i++ ) {
             String thisLine = lines[i].trim();
             Rectangle2D rectangle = metrics.getStringBounds(thisLine, g2d);
             if(textAlign.equalsIgnoreCase("Center")) {
               if(textWidth < 1) {
                  x = (float)((imageWidth * textWidth) + ((imageWidth * textWidth) - rectangle.getWidth()) / 2.0); //assume full size image
               } else {
                  x = ((float)(imageWidth - rectangle.getWidth())) / 2F;
               }
             } else if(textAlign.equalsIgnoreCase("Left")) {
               if(textWidth < 1) {
                  x = ((float)((imageWidth * textWidth) - rectangle.getWidth())) / 2F;
               } else {
                  x = 5F; //5 pixels from edge.
               }
             } else if(textAlign.equalsIgnoreCase("Right")) {
               if(textWidth < 1) {
                  double maxWidth = imageWidth * textWidth;
                  x = (float)((imageWidth - maxWidth) + (maxWidth - rectangle.getWidth()) / 2.0);
               } else {
                  x = (float)(imageWidth - rectangle.getWidth() - 5); //5 pixels from edge.
               }
             }
             g2d.drawString(thisLine, x, y);
             y += lineHeight;
          }
        
        int origWidth = image.getWidth();
        int origHeight = image.getHeight();

        int longestSideLength = origWidth;
        if( origWidth < origHeight ) {
           longestSideLength = origHeight;
        }
       
        BufferedImage resultImage = null;

        resultImage = progressiveScaling(resizedImage, longestSideLength, backgroundColor);

        g2d.dispose();
        System.gc();

        return resultImage;
     }
     
    /**
     * Breaks text into lines no wider than width pixels under the given font. A single word wider
     * than width is split mid-word. A '\n' ends a line, and spaces stay at line ends for callers
     * to trim. As a side effect it resets lineHeight to the tallest string bounds it measured, so
     * callers that set lineHeight before calling this see it replaced.
     */
    private String[] wrapText (String text, Graphics g, Font font, double width) {
    ArrayList lines = new ArrayList();
    String line = "";
    String word = "";
    char c;
    int len = text.length();
    FontMetrics metrics = g.getFontMetrics(font);
    String temp;

    lineHeight = 0.0F;
    Rectangle2D rectangle;
    for ( int i = 0; i < len; i++) {
        c = text.charAt(i);
        temp = word + c;
        rectangle = metrics.getStringBounds( temp, g);
        if(rectangle.getHeight() > lineHeight) {
           lineHeight = (float)rectangle.getHeight(); 
        }
        
        // If the word plus this character no longer fits on its own, the word so far becomes a
        // line by itself and the character starts a new word.
        if( rectangle.getWidth() > width ) {
           lines.add(word);
           word = "";
        }

        word = word + c;
        temp = line + word;
        rectangle = metrics.getStringBounds(temp, g);
        if(rectangle.getHeight() > lineHeight) {
           lineHeight = (float)rectangle.getHeight(); 
        }

        // If line plus word overflows, the pending line is emitted (if any) and the word carries
        // over to start the next line.
        if( rectangle.getWidth() > width ) {
           if (line.length() > 0){
              lines.add(line);
           }
           line = "";
        } else if (c == '\n') {
            line += word;
            word = "";
            lines.add(line);
            line = "";
        }

        if (c == ' ') {
            line += word;
            word = "";
        }
    }
    // Flush whatever is still pending once the input runs out. Empty text gives an empty array.
    if (word.length() > 0) {
        line += word;
    }
    if (line.length() > 0) {
        lines.add(line);
    }

    len = lines.size();
    String[] returnValue = new String[len];
    for ( int i = 0; i < len; i++) {
        returnValue[i] = (String)lines.get( i );
    }
    
    return returnValue;
  }
  
}
