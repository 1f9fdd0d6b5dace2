/*
 * Renders UI graphics as images chosen by a graphic-type name. getGraphicImage checks the shared
 * images table, maps the name to style settings, builds a base with getGradientImage,
 * getCompositeImage or getScaledImage, then draws any label with addTextToImage or
 * addTextToImageNoRescale. That table holds icon files read by getImage as well as rendered
 * results, which saveImage also writes as PNG files for loadImageCache to reload at start-up while
 * cacheconfig.cfg matches the POS type, version and usable screen size. initialize must run first:
 * it stores the core, builds the static fonts and loads the cache, which getImageFromCache waits
 * for.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.GraphicsProviderBase;
import java.awt.Font;
import java.util.Hashtable;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.Image;
import CalraDor.ScreenUtilities;
import AccuServerBase.Utility;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * State is split between instance and class: core, lineHeight, images and cacheLoaded belong to
 * each instance, while every named font is a static field, so initialize on any instance replaces
 * the fonts all instances draw with. addTextToImage and addTextToImageNoRescale paint into the
 * image they are given; the other builders create new BufferedImages.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {

    /**
     * Set by initialize. It supplies label literals, the food-service flag, the version and the
     * main frame used for screen insets; getCompositeImage, validateCacheContents and
     * saveCacheConfig dereference it, so they need initialize to have run.
     */
    private TorleNorCore core = null;

    /**
     * Scratch value shared by wrapText and the text-drawing methods. wrapText sets it to 0 and
     * then to the tallest string bounds it measures, and the caller reads it straight afterwards
     * to space its lines; nothing relies on the value between calls.
     */
    private float lineHeight = 0.0F;

    /**
     * Resizes an image by one factor in a single bilinear pass onto a transparent ARGB canvas.
     * progressiveScaling calls it repeatedly with 0.5 and then once with the remaining ratio.
     */
    public BufferedImage scale(Image imageToScale, Double ratio, Color backgroundColor) {
        // Both sides are truncated toward zero: a 301x199 image at ratio 0.5 becomes 150x99.
        Integer dWidth = ((Double)(imageToScale.getWidth(null) * ratio)).intValue();
        Integer dHeight = ((Double)(imageToScale.getHeight(null) * ratio)).intValue();
        // new BufferedImage throws IllegalArgumentException when a side truncates to 0, so the
        // ratio must leave each side at least one pixel; a 3-pixel side needs a ratio of about
        // 0.34 or more.
        BufferedImage scaledImage = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageScalingContext = scaledImage.createGraphics();
        // A single bilinear step samples only neighbouring source pixels, so large reductions are
        // done through progressiveScaling's repeated halving rather than one call here.
        imageScalingContext.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        imageScalingContext.drawImage(imageToScale, 0, 0, dWidth, dHeight, null);
        imageScalingContext.dispose();
        return scaledImage;
    }

    /**
     * Builds the opaque horizontal gradient used by the gradient graphic types. Both color names
     * go through getBackgroundColor, so a "_DOWN" suffix darkens them just as it does for fills.
     */
    private BufferedImage getGradientImage(int width, int height, String startColor, String endColor) {
        Color gradientStart = getBackgroundColor(startColor);
        Color gradientEnd = getBackgroundColor(endColor);

        // TYPE_INT_RGB has no alpha channel, so the gradient is fully opaque even if a color name
        // carries transparency.
        BufferedImage p = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = p.createGraphics();
        // Create a GradientPaint which starts at 0,0 and ends at half the width of the image
        GradientPaint paint = new GradientPaint(0, 0, gradientStart, width / 2, 0, gradientEnd);
        // GradientPaint is built acyclic, so every pixel right of width/2 is solid gradientEnd:
        // with width 400 the blend covers x 0 to 200 and x 200 to 400 is flat.
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, width, height);  // Fill image with the gradient
        g2d.dispose();

        return p;
    }

    /**
     * Draws wrapped text straight onto the given image at its own resolution, for types that turn
     * textRescale off. The first baseline is computed from the block height and lines are aligned
     * by textAlign and textWidth. When the block would start too high and scaleFont is true, it
     * hands over to addTextToImage with a font one point smaller; textOnTop and scaleProgressive
     * only matter for that hand-over.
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
        // Returns null rather than the image when no font is given, whereas addTextToImage hands
        // the image back unchanged.
        if (textFont == null) {
            return null;
        }

        // The context belongs to the caller's image, so the text becomes part of that object; no
        // copy is made.
        Graphics2D g2d = (Graphics2D) image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setColor(textColor);
        g2d.setFont(textFont);
        FontMetrics metrics = g2d.getFontMetrics(textFont);
        // wrapText resets and recomputes this same field a few lines below, so the spacing used
        // for placement is the tallest bounds measured while wrapping, not this value.
        lineHeight = (float)metrics.getStringBounds(text, g2d).getBounds().height + 10;

        // Center text horizontally and vertically
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // With scaleFont the wrap width keeps 10 pixels in total free for margins; without it
        // lines may run to the full image width.
        int maxTextWidth = imageWidth;
        if(scaleFont) {
           maxTextWidth = imageWidth - 10; //add room for margins
        }
        // Returned lines can end in a space or a newline character; each is trimmed before it is
        // measured and drawn below.
        String[] lines = wrapText(text, g2d, textFont, maxTextWidth);
        float x = 0;
        float y = 0;
        // The block height counts 1.5 pixels per line beyond lineHeight: two lines at lineHeight
        // 16 give 35.
        double textHeight = (lines.length * (lineHeight + 1.5F));
        // Font size relative to a 24-pixel line. Twenty times this factor is added to y so the
        // first baseline sits below the top of the block instead of on it; at lineHeight 18 the
        // factor is 0.75 and the shift 15 pixels.
        float fontFactor = lineHeight / 24F;

        // y is the baseline of the first line. Centered example: image height 60, one line,
        // lineHeight 16, textHeight 17.5, factor 0.667, so y = (60 - 17.5) / 2 + 13.3, about 34.6.
        if ( textOnBottom ) {
           y = (float)(imageHeight - textHeight - 5) + 20F * fontFactor; //bottom center. Leave 5 pixels for margin. Add extra for font.
        } else {
           y = (((float)(imageHeight - textHeight)) / 2) + 20F * fontFactor;  //Center
        }

        // A first baseline under 10 means the block does not fit vertically. Only with scaleFont
        // is a smaller font tried; otherwise the text is drawn as computed and lines above the top
        // edge are clipped.
        if( ( y < 10) && (scaleFont == true) ) {
           // This context is released first because the retry opens its own on the same image.
           g2d.dispose();
           Font newFont = new Font(textFont.getFamily(), textFont.getStyle(), textFont.getSize() - 1);
           // The retry runs through addTextToImage, the four-times path, not back into this
           // method, and that path keeps shrinking on its own condition regardless of scaleFont.
           return addTextToImage( image, text, newFont, textColor, backgroundColor, textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive);
        }
        
        // x is not reset per line, so with an align value other than Center, Left or Right every
        // line is drawn at x 0.
        for( int i = 0; i < lines.length; i++ ) {
             String thisLine = lines[i].trim();
             Rectangle2D rectangle = metrics.getStringBounds(thisLine, g2d);
             // equalsIgnoreCase, so "CENTER" from getGraphicImage lands here too. With textWidth
             // below 1 the width is treated as slots of that fraction and the line is centered in
             // the slot starting at imageWidth * textWidth: width 300, fraction 1/3, text 60 wide
             // gives x = 100 + 20 = 120.
             if(textAlign.equalsIgnoreCase("Center")) {
               if(textWidth < 1) {
                  x = (float)((imageWidth * textWidth) + ((imageWidth * textWidth) - rectangle.getWidth()) / 2.0); //assume full size image
               } else {
                  // Full-width centering: width 300 and a 60-pixel line give x 120.
                  x = ((float)(imageWidth - rectangle.getWidth())) / 2F;
               }
             } else if(textAlign.equalsIgnoreCase("Left")) {
               // Centers in the first slot, from 0 to imageWidth * textWidth: width 300, fraction
               // 1/3, text 60 wide gives x 20.
               if(textWidth < 1) {
                  x = ((float)((imageWidth * textWidth) - rectangle.getWidth())) / 2F;
               } else {
                  x = 5F; //5 pixels from edge.
               }
             } else if(textAlign.equalsIgnoreCase("Right")) {
               // Centers in the last slot, from imageWidth - maxWidth to imageWidth: width 300,
               // fraction 1/3, text 60 wide gives 200 + 20 = 220. With a fraction of one half this
               // gives the same x as Center.
               if(textWidth < 1) {
                  double maxWidth = imageWidth * textWidth;
                  x = (float)((imageWidth - maxWidth) + (maxWidth - rectangle.getWidth()) / 2.0);
               } else {
                  x = (float)(imageWidth - rectangle.getWidth() - 5); //5 pixels from edge.
               }
             }
             // drawString positions by baseline, so descenders hang below y.
             g2d.drawString(thisLine, x, y);
             // Successive baselines are lineHeight apart; the extra 1.5 per line only enters the
             // block-height estimate used for the first baseline.
             y += lineHeight;
        } 
        g2d.dispose();
        return image;
    }

     /**
      * Draws text by supersampling: the label is rendered at four times the image size on a
      * transparent canvas, shrunk back with progressiveScaling and painted over the given image.
      * If the first baseline at that size would be under 10, it calls itself with a font one point
      * smaller until the block fits. The given image is painted on and returned.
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
        // A missing font leaves the image untouched and returns it as is.
        if (textFont == null) {
            return image;
        }

        //Draw the text at four times the size
        final int Factor = 4;
        // Canvas and font scale together: a 120x40 button with a 15-point font is drawn on a
        // 480x160 canvas in 60 points.
        final int OutImageWidth = image.getWidth() * Factor;
        final int OutImageHeight = image.getHeight() * Factor;
        final int FontSize = textFont.getSize() * Factor;
        final int FontStyle = textFont.getStyle();
        final String FontName = textFont.getName();

        //put image on the source graphic context
        BufferedImage sImage = image;
        // Context on the caller's image, used to measure the wrap and, at the end, to paint the
        // shrunk text over it.
        Graphics2D g2dSource = (Graphics2D) sImage.createGraphics();
         
        //create the output image to put the text on
        BufferedImage rImage = new BufferedImage(OutImageWidth, OutImageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) rImage.createGraphics();

        // Only name, style and four-times size carry over from textFont; any other attributes it
        // has are not copied.
        Font f = new Font(FontName, FontStyle, FontSize);

        FontMetrics metrics = g2d.getFontMetrics(f);
        // Replaced a few lines down when wrapText recomputes the field.
        lineHeight = (float)metrics.getStringBounds(text, g2d).getBounds().height + 10;

        // Center text horizontally and vertically
        int imageWidth = rImage.getWidth();
        int imageHeight = rImage.getHeight();
        // Ten canvas pixels of margin become 2.5 pixels after shrinking.
        int maxTextWidth = imageWidth - 10; //add room for margins
        // Wrapping measures with the four-times font on the original image's context, so widths
        // are in canvas pixels and compared against the canvas width.
        String[] lines = wrapText(text, g2dSource, f, maxTextWidth);
        float x = 0;
        float y = 0;
        double textHeight = (lines.length * (lineHeight + 1.5F));
        float fontFactor = lineHeight / 24F;

        if ( textOnBottom ) {
           // Bottom placement keeps 10 canvas pixels under the block, plus the font shift.
           y = (float)(imageHeight - textHeight - 10) + 20F * fontFactor; //bottom center. Leave 10 pixels for margin. Add extra for font.
        } else if ( textOnTop ) {
           // Top placement uses the font shift alone: at lineHeight 48 the first baseline is at 40
           // canvas pixels, 10 after shrinking.
           y = (0 + 20F * fontFactor); //top. Add extra for font.
        } else {
           // Centered placement, as in addTextToImageNoRescale but in canvas units.
           y = (((float)(imageHeight - textHeight)) / 2) + 20F * fontFactor;  //Center
        }

        // The test is in canvas pixels, so the retry triggers when the first baseline would land
        // under 2.5 final pixels.
        if( ( y < 10)  ) {
           // Both contexts are released before recursing; each recursion opens new ones on the
           // same image and builds a new canvas.
           g2dSource.dispose();
           g2d.dispose();
           System.gc();
           // Each step lowers the original point size by one, which is four points on the canvas.
           Font newFont = new Font(textFont.getFamily(), textFont.getStyle(), textFont.getSize() - 1);
           return addTextToImage( image, text, newFont, textColor, backgroundColor, textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive);
        }
        
        // Only text antialiasing is set on the canvas; other hints stay at their defaults.
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setColor(textColor);
        g2d.setFont(f);
        // Same slot rules as addTextToImageNoRescale, computed with the canvas width; its 5-pixel
        // edge margins become 1.25 pixels after shrinking.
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

        // The shrink target is the longer side of the original image.
        int longestSideLength = origWidth;
        if( origWidth < origHeight ) {
           longestSideLength = origHeight;
        }

        BufferedImage resultTextImage = null;
        // progressiveScaling keeps the aspect ratio, so the canvas returns at the original size:
        // 480x160 with longest side 120 is halved once to 240x80, then scaled by 0.5 to 120x40.
        resultTextImage = progressiveScaling(rImage, longestSideLength, "");
           
        // Painted with default source-over compositing, so the transparent parts of the shrunk
        // canvas leave the button visible underneath.
        g2dSource.drawImage(resultTextImage, 0, 0, origWidth, origHeight, null);
        
        g2d.dispose();
        g2dSource.dispose();
        System.gc();

        // sImage is the same object as image, now carrying the text.
        return sImage;
     }

    /**
     * Like addTextToImage but at twice the size, with the source image itself stretched into the
     * canvas under the text, and the shrunk canvas returned as a new image; the locals named with
     * 4x hold twice the original sizes. It retries itself with a font one point smaller when the
     * first baseline is under 10.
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

        // e.g. a 100x50 image becomes a 200x100 canvas and a 13-point font 26 points.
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
     
        // Stretches the whole source into the canvas, so the result carries both the picture and
        // the text.
        g2d.drawImage(image, 0, 0, width4x, height4x, 0, 0, image.getWidth(), image.getHeight(), null);

        Font f = new Font(fontName, fontStyle, fontSize4x);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setColor(textColor);
        g2d.setFont(f);

        // Center text horizontally and vertically
        int imageWidth = resizedImage.getWidth();
        int imageHeight = resizedImage.getHeight();
        FontMetrics metrics = g2d.getFontMetrics(f);
        // Uses the font's full height plus 10, which wrapText then replaces just as in the other
        // two text methods.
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

        // Recurses into this method, rebuilding the canvas from the unchanged original on each
        // attempt.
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

        // The canvas comes back as a new image at the original longest side; the input image is
        // not painted on.
        resultImage = progressiveScaling(resizedImage, longestSideLength, backgroundColor);

        g2d.dispose();
        System.gc();

        return resultImage;
     }
     
    /**
     * Splits text into lines no wider than width, measured with font on g, one character at a
     * time. A word that alone exceeds width is cut before the overflowing character; when the line
     * plus the word overflows, the line is emitted and the word starts the next; spaces end words
     * and newlines end lines. With a width holding three equal characters, "ab cd" yields "ab "
     * and "cd". Empty text gives an empty array. lineHeight is left at the tallest bounds seen.
     */
    private String[] wrapText (String text, Graphics g, Font font, double width) {
    ArrayList lines = new ArrayList();
    String line = "";
    String word = "";
    char c;
    int len = text.length();
    FontMetrics metrics = g.getFontMetrics(font);
    String temp;

    // Reset so the field ends with this call's tallest measurement, not one from an earlier call.
    lineHeight = 0.0F;
    Rectangle2D rectangle;
    for ( int i = 0; i < len; i++) {
        c = text.charAt(i);
        // Measures the word as it would be with the new character before adding it.
        temp = word + c;
        rectangle = metrics.getStringBounds( temp, g);
        if(rectangle.getHeight() > lineHeight) {
           lineHeight = (float)rectangle.getHeight(); 
        }
        
        // A single word wider than width is split here: the part gathered so far becomes a line of
        // its own.
        if( rectangle.getWidth() > width ) {
           lines.add(word);
           word = "";
        }

        // The character joins the word in both cases, so a character that overflowed begins the
        // next piece.
        word = word + c;
        // Tests whether the current line still fits with the word appended.
        temp = line + word;
        rectangle = metrics.getStringBounds(temp, g);
        if(rectangle.getHeight() > lineHeight) {
           lineHeight = (float)rectangle.getHeight(); 
        }

        // The line goes out without the current word, which stays in word and begins the next
        // line; an empty line is not emitted, so an overlong first word leaves no blank line.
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

        // A space finishes the word and stays attached to the end of the line text.
        if (c == ' ') {
            line += word;
            word = "";
        }
    }
    // Whatever remains after the last character forms the final line.
    if (word.length() > 0) {
        line += word;
    }
    if (line.length() > 0) {
        lines.add(line);
    }

    // Copies the raw ArrayList into a String array in emission order.
    len = lines.size();
    String[] returnValue = new String[len];
    for ( int i = 0; i < len; i++) {
        returnValue[i] = (String)lines.get( i );
    }
    
    return returnValue;
  }


	// Caching used when we load images
	private Hashtable images = new Hashtable();
    /**
     * The static fonts stay null until initialize builds them; a branch that picks one earlier
     * passes a null font on, and addTextToImage then draws no text.
     */
    private static Font fontPlainSmall = null;

	/**
	 * Also the font wrapText measures with when getGraphicImage and getCompositeImage split a long
	 * order ID into lines.
	 */
	private static Font fontPlainDefault = null;

	/**
	 * Builds the graphics that getGraphicImage marks isComposite by assembling pieces from
	 * getScaledImage or recursive getGraphicImage calls at fixed fractions of the width and height
	 * on one transparent width x height canvas. Branches are tested in turn and a later match
	 * replaces composedImage, so a type containing "_DISABLED" ends with the disabled overlay. A
	 * type matching no branch yields null.
	 */
	private Image getCompositeImage(String graphicType, int width, int height, float radiusHeightRatio, Image srcImg,
			String transparentColor, String backgroundColor, String borderColor, boolean isRounded, boolean reScaleImage, boolean scaleProgressive, double partialWidth, double partialHeight, String textAlign, String text, String tabButtonType) {

		BufferedImage composedImage = null; 
		if (graphicType.equalsIgnoreCase("EDITTEXT_UNDERLINE")) {
			composedImage = (BufferedImage) getGraphicImage("", width, height, "", "");
		}
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
			// Left panel: a rounded piece two thirds wide and a square piece half wide; width 300
			// gives 200 and 150 pixels. Integer division runs before the multiply, so width 301
			// also gives 200.
			Image leftImage = getScaledImage(width / 3 * 2, height, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, true, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			// Ratio 0 and isRounded false give this piece square corners.
			Image rightImage = getScaledImage(width / 2, height, 0, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and antialiasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(leftImage, 0, 0, (int) (width / 3 * 2), height, 0, 0, leftImage.getWidth(null), leftImage.getHeight(null), null);
			// The square piece spans 150 to 300 of a 300-wide panel over the rounded piece's right
			// end, so the panel has rounded left corners and square right ones.
			sourceG2d.drawImage(rightImage, width / 2, 0, width, height, 0, 0, rightImage.getWidth(null), rightImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_RIGHT_PANEL")) {
			// Divider strip 0.5 percent of the width with all three colors set to the divider
			// color, so it is solid; width 400 gives 2 pixels.
			Image dividerImage = getScaledImage((int) (width * .005), height, radiusHeightRatio, srcImg, "TAKE_CASH_DIVIDER_LINE", "TAKE_CASH_DIVIDER_LINE", "TAKE_CASH_DIVIDER_LINE", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			// Square middle piece from the divider to two thirds of the width.
			Image leftImage = getScaledImage((int) (width / 3 * 2 - (int) (width * .005)), height, 0, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			// Rounded piece two thirds wide, drawn last from width / 3 to width. Its corner pixels
			// carry the transparent fill, so over the square piece they let that piece show; the
			// panel ends square on the left and rounded on the right.
			Image rightImage = getScaledImage((int) (width / 3 * 2), height, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, true, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(dividerImage, 0, 0, (int) (width * .005), height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);
			sourceG2d.drawImage(leftImage, (int) (width * .005), 0, width / 3 * 2, height, 0, 0, leftImage.getWidth(null), leftImage.getHeight(null), null);
			sourceG2d.drawImage(rightImage, width / 3, 0, width, height, 0, 0, rightImage.getWidth(null), rightImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")) {
			// Solid black strip: fill, background and border are all "BLACK", which
			// getBackgroundColor matches ignoring case.
			Image dividerImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "BLACK", "BLACK", "BLACK", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(dividerImage, 0, 0, width, height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SIGNATURE_LINE")) {
			// The same solid strip in lightBlack.
			Image dividerImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "lightBlack", "lightBlack", "lightBlack", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(dividerImage, 0, 0, width, height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);

			sourceG2d.dispose();
		}

		// A new if rather than else-if, so graphicType is tested again after the first chain.
		if (graphicType.equalsIgnoreCase("TAB_BAR_BACKGROUND")) {
			// One-pixel-high strip in the inactive tab color for the bottom row.
			Image dividerImage = getScaledImage(width, 1, radiusHeightRatio, srcImg, "TAB_INACTIVE", "TAB_INACTIVE", "TAB_INACTIVE", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image backgroundImage = getScaledImage(width, height - 1, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			// The background fills rows 0 to height - 2 and the strip the last row: height 40
			// gives rows 0 to 38, then row 39.
			sourceG2d.drawImage(backgroundImage, 0, 0, width, height - 1, 0, 0, backgroundImage.getWidth(null), backgroundImage.getHeight(null), null);
			sourceG2d.drawImage(dividerImage, 0, height - 1, width, height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_ADD_NEW_BUTTON")) {
			// Pieces come from getGraphicImage itself, so each is resolved, cached and saved under
			// its own type name like any other graphic.
			Image baseImage = getGraphicImage("SPLIT_CHECK_DOTTED_OUTLINE", width, height, "", "");
			Image addImage = getGraphicImage("SPLIT_CHECK_ADD_NEW_ICON", width / 3, height / 5, "", "");
			// Label strip one tenth of the height, with core.getLiteral("New Check") as its text.
			Image textImage = getGraphicImage("SPLIT_CHECK_TEXT", width, height / 10, core.getLiteral("New Check"), "");

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			// Icon a third of the width and a fifth of the height, centered: for 300x100 it covers
			// x 100 to 200 and y 40 to 60.
			sourceG2d.drawImage(addImage, width / 3, height / 5 * 2, width / 3 * 2, height / 5 * 3, 0, 0, addImage.getWidth(null), addImage.getHeight(null), null);
			// Label strip right under the icon: y 60 to 70 for height 100.
			sourceG2d.drawImage(textImage, 0, height / 5 * 3, width, (height / 5 * 3) + (height / 10), 0, 0, textImage.getWidth(null), textImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_BUTTON")) {
			// "blankButton" reaches the BlankButton branch because getGraphicImage compares names
			// ignoring case.
			Image baseImage = getGraphicImage("blankButton", width, height, "", "");
			// The arrow icon that getGraphicImage loaded as srcImg is placed on a fully
			// transparent box, using the type's partial sizes and alignment, and laid over the
			// base.
			Image navImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "Transparent", "Transparent", "Transparent", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			// Label box two thirds wide and half high.
			Image textImage = getGraphicImage("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT", width / 6 * 4, height / 2, core.getLiteral("Next Check"), "");
			
            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			sourceG2d.drawImage(navImage, 0, 0, width, height, 0, 0, navImage.getWidth(null), navImage.getHeight(null), null);
			// Next label from width / 8 across two thirds of the width, vertically from a quarter
			// to three quarters: width 240 gives x 30 to 190.
			sourceG2d.drawImage(textImage, width / 8, height / 4, (width / 6 * 4) + width / 8, height / 4 * 3, 0, 0, textImage.getWidth(null), textImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_PREVIOUS_BUTTON")) {
			Image baseImage = getGraphicImage("blankButton", width, height, "", "");
			Image navImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "Transparent", "Transparent", "Transparent", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image textImage = getGraphicImage("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT", width / 6 * 4, height / 2, core.getLiteral("Prev Check"), "");

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			sourceG2d.drawImage(navImage, 0, 0, width, height, 0, 0, navImage.getWidth(null), navImage.getHeight(null), null);
			// Previous label starts at width / 3 - width / 8: width 240 gives x 50 to 210, further
			// right than the Next label.
			sourceG2d.drawImage(textImage, ((width / 6) * 2) - width / 8, height / 4, (((width / 6) * 2) - width / 8) + width / 6 * 4, height / 4 * 3, 0, 0, textImage.getWidth(null), textImage.getHeight(null), null);

			sourceG2d.dispose();
		}

		// Matches any type containing "_DISABLED" (case-sensitive) and replaces whatever an
		// earlier branch built.
		if (graphicType.contains("_DISABLED")) {
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			// The enabled look is the same type without the suffix, e.g. "CompOrder_DISABLED"
			// draws "CompOrder".
			String baseGraphicType = graphicType.replace("_DISABLED", "");
			// The base is rendered with core.getLiteral of the base type as its label, since
			// getGraphicImage has already cleared the caller's text for disabled types.
			Image baseImage = getGraphicImage(baseGraphicType, width, height, core.getLiteral(baseGraphicType), "");
			// With no source image getScaledImage fills the box twice with white at alpha 100,
			// once as corner fill and once as background, which washes out the base.
			Image translucentImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "DisabledTranslucent", "DisabledTranslucent", "DisabledTranslucent", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			sourceG2d.drawImage(translucentImage, 0, 0, width, height, 0, 0, translucentImage.getWidth(null), translucentImage.getHeight(null), null);

			sourceG2d.dispose();
		}

		// contains, so any type with this substring gets a plain box here; the text is drawn later
		// by getGraphicImage.
		if (graphicType.contains("SELECT_ORDER_BUTTON_ORDERID_TEXT")) {
			composedImage = getScaledImage(width, height, radiusHeightRatio, null, transparentColor, backgroundColor, borderColor, isRounded, reScaleImage, scaleProgressive, partialWidth, partialHeight, "LEFT", textAlign, tabButtonType);

			Graphics2D g2d = composedImage.createGraphics();
			// Measures the caller's text in fontPlainDefault at the full width to see whether it
			// needs more than one line.
			String[] wrappedText = wrapText(text, g2d, fontPlainDefault, width);
			if (wrappedText.length > 1) {
				// Two or more lines double the box height, so this graphic comes back twice as
				// tall as requested; getGraphicImage then keeps at most two lines.
				composedImage = getScaledImage(width, height * 2, radiusHeightRatio, null, transparentColor, backgroundColor, borderColor, isRounded, reScaleImage, scaleProgressive, partialWidth, partialHeight, "LEFT", textAlign, tabButtonType);
			}
		}

		// The selected payment look is the tender button with a translucent layer on top.
		if (graphicType.contains("SELECT_PAYMENT_TYPE_SELECTED")) {
			// Place the selected image on top of the generic selected button
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			String baseGraphicType = "TENDER_SCREEN_TENDER_BUTTON";
			// Base built through getGraphicImage with the base type's literal as its label.
			Image baseImage = getGraphicImage(baseGraphicType, width, height, core.getLiteral(baseGraphicType), "");
			// Translucent black at alpha 100 in a rounded shape with transparent corners and
			// border darkens the base except at its corners.
			Image translucentImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "Transparent", "Translucent", "Transparent", true, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

			// Set transparent and anti-aliasing
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			sourceG2d.drawImage(translucentImage, 0, 0, width, height, 0, 0, translucentImage.getWidth(null), translucentImage.getHeight(null), null);

			sourceG2d.dispose();
		}

		// Plain opaque white box; contains, so any type with this substring ends up as this box.
		if (graphicType.contains("MENU_BUTTON_EMPTY")) {
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setColor(Color.white);
			sourceG2d.fillRect(0, 0, width, height);
			sourceG2d.dispose();
		}		

		// null when no branch matched.
		return composedImage;
	}

	/**
	 * This method ensures a "smooth" downscale -- no pixelation along square
	 * boundaries. The image is scaled down in repeated 50% steps until the
	 * remaining ratio is at least 0.5, then scaled to the final size.
	 * 
	 * @param before  The original image (BufferedImage).
	 * @param longestSideLength  The longest side of the destination image in pixels.
	 * @param backgroundColor  Optional color to fill in background, if resulting
	 *                         image contains "empty" pixels (transparent pixels
	 *                         from original image do not count).
	 * @return An Image with the longer dimension of longestSideLength, or null
	 *         if before is null.
	 */
	private BufferedImage progressiveScaling(Image before,
			Integer longestSideLength, String backgroundColor) {
		// A null input returns null without work.
		if (before != null) {
			Integer w = before.getWidth(null);
			Integer h = before.getHeight(null);
			Color thisBackground = null;
			// A null or empty name leaves thisBackground null; the value only goes on to scale.
			if (backgroundColor != null && !backgroundColor.isEmpty())
				thisBackground = getBackgroundColor(backgroundColor);

			// Determine ratio
			Double ratio = h > w ? (double) longestSideLength / (double) h
					: (double) longestSideLength / (double) w;

			// Halves until one last scale shrinks by at most half: 1000x400 to longest side 120
			// goes to 500x200, 250x100, 125x50, then ratio 0.96 gives 120x48. A ratio above 1
			// skips the loop and enlarges in one step.
			while (ratio < .5) {
				// Prepare next loop, which will downscale from the result of
				// the previous loop
				BufferedImage tmp = scale(before, .5, thisBackground);
				// Each pass works from the previous pass's result, not the original.
				before = tmp;
				w = before.getWidth(null);
				h = before.getHeight(null);

				ratio = h > w ? (double) longestSideLength / (double) h
						: (double) longestSideLength / (double) w;
			}

			// Downscale to final size
			BufferedImage after = scale(before, ratio, thisBackground);

			return after;
		}

		// Reached only for a null input.
		return null;
	}
    /**
     * The remaining static fonts; all are built by initialize and returned by getFont under their
     * style-size names.
     */
    private static Font fontPlainMedium = null;
    private static Font fontPlainLarge = null;

    private static Font fontItalicSmall = null;
    private static Font fontItalicDefault = null;
    private static Font fontItalicMedium = null;
    private static Font fontItalicLarge = null;

    private static Font fontBoldSmall = null;
    private static Font fontBoldDefault = null;
    private static Font fontBoldMedium = null;
    private static Font fontBoldLarge = null;

    private static Font fontBoldItalicSmall = null;
    private static Font fontBoldItalicDefault = null;
    private static Font fontBoldItalicMedium = null;

	/**
	 * Returns the graphic for graphicType at width x height with text drawn on it, building it on
	 * a cache miss. The style locals start at common defaults and the matching branch overrides
	 * some; several separate if chains run in sequence, each testing graphicType again. A
	 * non-empty textColor argument sets the text color unless the branch replaces it. A null or
	 * empty type returns null; without positive width and height no box is built around the loaded
	 * icon. Branches with saveImage store the result under imageSaveName, or graphicType when that
	 * is empty.
	 */
	@Override
	public Image getGraphicImage(String graphicType, int width, int height, String text, String textColor) {
		Image image = null;
		Font font = null;
		String imageName = "";
		// Corner fill: getScaledImage paints the whole box in this color before drawing the shape.
		String transparentColor = "POSBackground";
		String backgroundColor = "";
		String borderColor = "";
		String startColor = "";
		String endColor = "";
		boolean isRounded = false;
		boolean textOnBottom = false;
		boolean textOnTop = false;
		// Horizontal rule for the text methods and for icon placement in getScaledImage;
		// "BottomOffset" and "RightOffset" only mean something to getScaledImage.
		String textAlign = "Center";
		String imageAlign = "Center";
		// A value under 1 divides the width into slots of that fraction for text alignment;
		// branches divide it by 1.5, 2 or 3.
		double textWidth = 1.0; // fraction of width available for text
		boolean isInverted = false;
		// False stretches the icon over its partial box from the top-left corner, ignoring aspect
		// ratio.
		boolean reScaleImage = true;
		// True chooses addTextToImage with its four-times canvas, false addTextToImageNoRescale.
		boolean textRescale = true;
		// Only addTextToImageNoRescale reads this: it reserves margins and allows the smaller-font
		// retry.
		boolean scaleFont = true;
		// Fraction of the box the icon may use; getScaledImage applies the smaller of the two
		// fractions to both sides.
		double partialWidth = 1.0; // fraction of width available for image
		double partialHeight = 1.0; // fraction of height available for image
		// Non-null makes getScaledImage square off the lower part of the shape; the branches here
		// only use "CENTER".
		String tabButtonType = null;
		// getScaledImage uses 125 times this as the corner arc: 1.0 gives 125 pixels, 0.33 gives
		// 41, 0.16 gives 20, 0.01 gives 1.
		float radiusHeightRatio = 1.0f;
		// With reScaleImage on, true shrinks the icon by repeated halving before the final smooth
		// resize.
		boolean scaleProgressive = true;
		// Gradient types bypass both the composite and the scaled paths.
		boolean isGradient = false;
		boolean isComposite = false;
		// Only branches setting this store their result; the rest are rebuilt on every call.
		boolean saveImage = false;
		// Cache name for the result; most branches use graphicType + text so that each label of a
		// type is cached apart.
		String imageSaveName = "";

		// An absent and an empty type are both rejected before any lookup.
		if ((graphicType == null) || (graphicType.isEmpty())) {
			return null;
		}

		// check if the image is in the cache and use it,
		// otherwise create the appropriate image and save in cache
		image = getImageFromCache(graphicType);
		// A hit on the bare type name is resized by validateImage and returned before any branch
		// runs, so types saved under their bare name are served here whatever text is passed.
		if (image != null) {
			image = validateImage(image, width, height);
			return image;
		}

		// The key includes the label, so each digit key is cached apart; a hit is returned at its
		// stored size, without validateImage.
		if (graphicType.equalsIgnoreCase("NumberKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			// getFont creates a new 55-point plain font for this name on each call.
			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			// Replaces any textColor argument with the numpad text color.
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "Transparent";
			backgroundColor = "white";
			borderColor = "white";
			isRounded = true;
			// 0.16 gives a 20-pixel corner arc.
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "Transparent";
			// "_DOWN" makes getBackgroundColor darken lightGray: 204 times 0.7 truncates to 142 in
			// each channel.
			backgroundColor = "lightGray_DOWN";
			borderColor = "lightGray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		// Starts another if chain, so graphicType is tested again even when an earlier chain
		// matched.
		if (graphicType.equalsIgnoreCase("NumberPadKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("NUM_PAD_FONT");
			imageName = "";
			textColor = "NUMBER_PAD_TEXT";
			// Fill and corner colors differ, so the rounded keys stand out against the pad
			// background.
			backgroundColor = "NUMBER_PAD_BUTTON";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "NUMBER_PAD_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberPadKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("NUM_PAD_FONT");
			imageName = "";
			textColor = "NUMBER_PAD_TEXT";
			// NUMBER_PAD_BUTTON darkened for the pressed state: 220 times 0.7 gives 154.
			backgroundColor = "NUMBER_PAD_BUTTON_DOWN";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "NUMBER_PAD_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberPadAcceptKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			// Icon key: the check icon sits in a box 30 percent of the key on each side. Text is
			// not cleared, so a caller's label is drawn over the icon in fontBoldDefault.
			imageName = "check_icon_white.png";
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			// Both fractions 0.3: on a 100x80 key the icon box starts at 30x24 before aspect
			// fitting.
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberPadAcceptKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "check_icon_white.png";
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON_DOWN";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberPadCancelKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				// Unlike the branches above, a cache hit here is resized to the requested size.
				return validateImage(image, width, height);
			}
			// A font is set, but text is cleared just below, so only the icon shows.
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			// getScaledImage centers the icon horizontally and moves it down from the vertical
			// center by three quarters of its height.
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NumberPadCancelKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		// The Zout keys repeat the NumberPad settings under their own names, so they are cached
		// and saved apart.
		if (graphicType.equalsIgnoreCase("ZoutNumberPadKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("NUM_PAD_FONT");
			imageName = "";
			textColor = "NUMBER_PAD_TEXT";
			backgroundColor = "NUMBER_PAD_BUTTON";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "NUMBER_PAD_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZoutNumberPadKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("NUM_PAD_FONT");
			imageName = "";
			textColor = "NUMBER_PAD_TEXT";
			backgroundColor = "NUMBER_PAD_BUTTON_DOWN";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "NUMBER_PAD_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZoutNumberPadAcceptKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "check_icon_white.png";
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZoutNumberPadAcceptKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "check_icon_white.png";
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON_DOWN";
			transparentColor = "NUMBER_PAD_BACKGROUND";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZoutNumberPadCancelKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZoutNumberPadCancelKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		// The corner fill uses the login screen color so the rounded corners blend with that
		// screen.
		if (graphicType.equalsIgnoreCase("LoginNumberKeyUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "loginScreen";
			backgroundColor = "white";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LoginNumberKeyDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "loginScreen";
			backgroundColor = "lightGray_DOWN";
			borderColor = "lightGray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LoginText")) {
			// No lookup and no save: rebuilt on every call.
			font = getFont("LOGIN_TEXT");
			textAlign = "Left";
			textColor = "SELECT_ORDER_LABEL";
			backgroundColor = "loginScreen";

		} else if (graphicType.equalsIgnoreCase("BlueNumberKeyUp")) {
			// Not cached; fontBoldMedium is the 20-point bold static font from initialize.
			font = fontBoldMedium;
			imageName = "";
			// No textColor is set here, so the argument or, when empty, getTextColor of the type
			// (black) colors the text.
			backgroundColor = "mediumBlue";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlueNumberKeyDown")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("GreenNumberKeyUp")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "mediumGreen";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("GreenNumberKeyDown")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEYUp")) {
			// Keys are cached per label; corners take the right panel color since the keys are
			// drawn on that panel.
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TENDER_KEYPAD_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		// Keyed by type alone since the panel has no text; composite, so getCompositeImage joins
		// rounded and square pieces.
		if (graphicType.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			// Transparent corners leave the panel's rounded corners see-through against whatever
			// lies behind it.
			transparentColor = "Transparent";
			backgroundColor = "TAKE_CASH_LEFT_PANEL";
			isRounded = true;
			// 125 times 0.33 gives a 41-pixel arc.
			radiusHeightRatio = 0.33f;
			saveImage = true;
			isComposite = true;
		}
		if (graphicType.equalsIgnoreCase("TAKE_CASH_RIGHT_PANEL")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			transparentColor = "Transparent";
			backgroundColor = "TAKE_CASH_RIGHT_PANEL";
			isRounded = true;
			radiusHeightRatio = 0.33f;
			saveImage = true;
			isComposite = true;
		}

		// Starts the long else-if chain that covers most of the remaining types.
		if (graphicType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			// 18-point plain font, created anew on each getFont call.
			font = getFont("TAKE_CASH_PRESETS_BUTTON");
			imageName = "";
			transparentColor = "transparent";
			textColor = "TAKE_CASH_PRESETS_BUTTON";
			backgroundColor = "TAKE_CASH_PRESETS_BUTTON_BACKGROUND";
			borderColor = "TAKE_CASH_PRESETS_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			// No font is set; text is cleared below, so none is needed.
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			// False skips progressiveScaling, so the icon goes straight to getScaledInstance at
			// its final size.
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_ACCEPT_BUTTON";
			borderColor = "TAKE_CASH_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_ACCEPT_BUTTON_DOWN";
			borderColor = "TAKE_CASH_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON_DOWN";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				// Tender keypad hits are resized to the requested size through validateImage.
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_NUMBER_KEY");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_NUMBER_KEY");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_LABEL")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			textColor = "TENDER_KEYPAD_LABEL";
			backgroundColor = "posBackground";
			borderColor = "posBackground";
			// With isRounded false the fill is square; the ratio still shapes the outline, drawn
			// in the same color as the fill.
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_LABEL")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			textColor = "TENDER_KEYPAD_LABEL";
			backgroundColor = "TAKE_CASH_RIGHT_PANEL";
			borderColor = "TAKE_CASH_RIGHT_PANEL";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_LABEL")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			textColor = "TENDER_KEYPAD_LABEL";
			transparentColor = "Transparent";
			backgroundColor = "Transparent";
			borderColor = "Transparent";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TENDER_KEYPAD_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_ACCEPT_BUTTON";
			borderColor = "TAKE_CASH_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_ACCEPT_BUTTON_DOWN";
			borderColor = "TAKE_CASH_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON_DOWN";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_MANUAL_CARD")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "BlankButton";
			backgroundColor = "white";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;

		} else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_EMV_CARD")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "BlankButton";
			backgroundColor = "white";
			transparentColor = "TAKE_CASH_RIGHT_PANEL";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;

		} else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_NUMBER_KEY");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "TENDER_KEYPAD_ACCEPT_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON_DOWN";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("TakeCashButton")) {
			// Gradient button: TOTAL_VIEW_BACKGROUND_START blends into TOTAL_VIEW_BACKGROUND_END
			// over the left half, and text is drawn on top.
			font = getFont("TOTAL_VIEW");
			// gradient
			startColor = "TOTAL_VIEW_BACKGROUND_START";
			endColor = "TOTAL_VIEW_BACKGROUND_END";
			isGradient = true;
		} else if (graphicType.equalsIgnoreCase("TakeCashButtonDisabled")) {
			font = getFont("TOTAL_VIEW");
			// gradient
			startColor = "TOTAL_VIEW_BACKGROUND_START";
			endColor = "TOTAL_VIEW_BACKGROUND_END";
			isGradient = true;
		} else if (graphicType.equalsIgnoreCase("LoadOrderButton")) {
			// The SAVE_ORDER_BUTTON text entry is black in getTextColor and its background entry a
			// light gray.
			font = fontBoldLarge;
			textColor = "SAVE_ORDER_BUTTON";
			backgroundColor = "SAVE_ORDER_BUTTON";
		} else if (graphicType.equalsIgnoreCase("SaveOrderButton")) {
			font = fontBoldLarge;
			textColor = "SAVE_ORDER_BUTTON";
			backgroundColor = "SAVE_ORDER_BUTTON";
		} else if (graphicType.equalsIgnoreCase("EvenRow")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightWhite";
		} else if (graphicType.equalsIgnoreCase("EvenRowBlueText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightWhite";
		} else if (graphicType.equalsIgnoreCase("EvenRowMagentaText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightWhite";
		} else if (graphicType.equalsIgnoreCase("OddRow")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
		} else if (graphicType.equalsIgnoreCase("OddRowBlueText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightGray";
		} else if (graphicType.equalsIgnoreCase("OddRowMagentaText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightGray";
		} else if (graphicType.equalsIgnoreCase("EditRow")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightYellow";
		} else if (graphicType.equalsIgnoreCase("EditRowBlueText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightYellow";
		} else if (graphicType.equalsIgnoreCase("EditRowMagentaText")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightYellow";
		} else if (graphicType.equalsIgnoreCase("HeaderRow")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlue";
		} else if (graphicType.equalsIgnoreCase("DeleteImage")) {
			font = fontBoldLarge;
			imageName = "x.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
		}

		else if (graphicType.equalsIgnoreCase("MenuKeyGrayUp")) {
			// Text cleared and no image, so this is a plain box in the QUICK_BAR_BUTTON color.
			font = fontPlainMedium;
			reScaleImage = false;
			text = "";
			imageName = "";
			backgroundColor = "QUICK_BAR_BUTTON";
		} else if (graphicType.equalsIgnoreCase("MenuKeyGrayDown")) {
			font = fontPlainMedium;
			reScaleImage = false;
			text = "";
			imageName = "";
			backgroundColor = "QUICK_BAR_BUTTON";
		} else if (graphicType.equalsIgnoreCase("MenuKeyGreenUp")) {
			font = fontPlainMedium;
			// The name includes a backslash folder separator; getImage appends it to the images
			// folder path as written.
			imageName = "buttons\\posBtn02Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyGreenDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn02Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyOliveUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn03Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyOliveDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn03Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyYellowUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn04Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyYellowDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn04Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyRedUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn05Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyRedDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn05Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyPinkUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn06Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyPinkDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn06Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyPurpleUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn07Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyPurpleDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn07Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyBlueUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn08Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyBlueDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn08Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyBlackUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn09Up.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyBlackDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtn09Down.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyWhiteUp")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtnBaseUp.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyWhiteDown")) {
			font = fontPlainMedium;
			imageName = "buttons\\posBtnBaseDown.png";
			backgroundColor = "lightBlack";
			reScaleImage = false;
			text = "";
		}

		else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn01")) {
			// Plain QUICK_BAR_BUTTON box; each _DOWN menu type uses the same image as its up
			// state.
			font = fontPlainMedium;
			reScaleImage = false;
			text = "";
			imageName = "";
			backgroundColor = "QUICK_BAR_BUTTON";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn01_DOWN")) {
			font = fontPlainMedium;
			reScaleImage = false;
			text = "";
			imageName = "";
			backgroundColor = "QUICK_BAR_BUTTON";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn02")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn02new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn02_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn02new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn03")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn03new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn03_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn03new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn04")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn04new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn04_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn04new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn05")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn05new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn05_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn05new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn06")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn06new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn06_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn06new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn07")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn07new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn07_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn07new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn08")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn08new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn08_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn08new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn09")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn09new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_posBtn09_DOWN")) {
			font = fontPlainMedium;
			imageName = "buttons\\posbtn09new.png";
			backgroundColor = "posBackground";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MENU_BUTTON_EMPTY")) {
			isComposite = true;
			reScaleImage = false;
			text = "";
		}

		else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn01")) {
			font = fontPlainMedium;
			// The background names reuse the per-button MENU_BUTTON_posBtn colors in
			// getBackgroundColor; with no image the box is that solid color.
			backgroundColor = "MENU_BUTTON_posBtn01";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn01_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn02")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn02";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn02_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn03")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn03";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn03_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn04")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn04";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn04_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn05")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn05";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn05_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn06")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn06";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn06_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn07")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn07";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn07_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn08")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn08";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn08_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn09")) {
			font = fontPlainMedium;
			backgroundColor = "MENU_BUTTON_posBtn09";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn09_DOWN")) {
			font = fontPlainMedium;
			backgroundColor = "White";
			reScaleImage = false;
			text = "";
		} else if (graphicType.equalsIgnoreCase("MenuKeyBackground")) {
			font = fontPlainMedium;
			backgroundColor = "lightBlack";
		} else if (graphicType.equalsIgnoreCase("TAB_BAR_BACKGROUND")) {
			transparentColor = "white";
			backgroundColor = "white";
			borderColor = "white";
			isRounded = false;
			isComposite = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOn")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_ACTIVE";
			borderColor = "TAB_ACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOnLeft")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_ACTIVE";
			borderColor = "TAB_ACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOnRight")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_ACTIVE";
			borderColor = "TAB_ACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOff")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_INACTIVE";
			borderColor = "TAB_INACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOffLeft")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_INACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TabBarTabOffRight")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAB_BAR_TAB");
			imageName = "";
			transparentColor = "white";
			backgroundColor = "TAB_INACTIVE";
			isRounded = true;
			tabButtonType = "CENTER";
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("QuickBarButton")) {
			saveImage = true;
			font = getFont("QUICK_BAR_BUTTON");
			imageName = "";
			backgroundColor = "QUICK_BAR_BUTTON";
		} else if (graphicType.equalsIgnoreCase("WhiteBackground")) {
			imageName = "";
			backgroundColor = "white";
			borderColor = "gray";
			isRounded = true;
		} else if (graphicType.equalsIgnoreCase("LoginKeyUp")) {
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "loginScreen";
			backgroundColor = "LOGIN_ACCEPT_BUTTON";
			borderColor = "LOGIN_ACCEPT_BUTTON";
			// With 0.5 on a 200x80 key the icon box starts at 100x40 before fitting.
			partialHeight = 0.5f;
			partialWidth = 0.5f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LoginKeyDown")) {
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "loginScreen";
			backgroundColor = "LOGIN_ACCEPT_BUTTON_DOWN";
			borderColor = "LOGIN_ACCEPT_BUTTON";
			partialHeight = 0.5f;
			partialWidth = 0.5f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LoginCancelUp")) {
			font = fontBoldLarge;
			imageName = "cancelRight.png";
			textAlign = "Left";
			textWidth /= 1.5;
			backgroundColor = "lightBlack";
			borderColor = "lightRed";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LoginCancelDown")) {
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "lightGreen";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ClearKey")) {
			imageName = "clear_blk.png";
			backgroundColor = "Transparent";
			transparentColor = "Transparent";
			reScaleImage = true;
			scaleProgressive = true;
		} else if (graphicType.equalsIgnoreCase("DROPDOWN_ICON")) {
			imageName = "dropdown_arrow.png";
			backgroundColor = "Transparent";
			transparentColor = "Transparent";
			reScaleImage = true;
			scaleProgressive = true;
		} 
		else if (graphicType.equalsIgnoreCase("EDIT_TEXT_UNDERLINE")) {
			// No image file, so getScaledImage fills the whole box black; the requested size sets
			// the line's thickness.
			imageName = "";
			backgroundColor = "Black";
			
			borderColor ="Black";
			reScaleImage = false;
			scaleProgressive = false;
		} 
		else if (graphicType.equalsIgnoreCase("DROPDOWN_SEPARATOR")) {
			imageName = "";
			backgroundColor = "ADD_EDIT_DROPDOWN_SEPARATOR";
			borderColor ="ADD_EDIT_DROPDOWN_SEPARATOR";
			reScaleImage = false;
			scaleProgressive = false;
		} 
		else if (graphicType.equalsIgnoreCase("SCAN_LINE_UNDERLINE")) {
			imageName = "";
			backgroundColor = "White";
			borderColor ="White";
			reScaleImage = false;
			scaleProgressive = false;
		} 
		else if (graphicType.equalsIgnoreCase("ScanLineClearKey")) {
			font = fontBoldLarge;
			imageName = "clear_wht.png";
			backgroundColor = "SCAN_LINE_BACKGROUND_END";
			reScaleImage = true;
			scaleProgressive = false;
		} else if (graphicType.equalsIgnoreCase("ClearKeyRTL")) {
			font = fontBoldLarge;
			imageName = "clear_blk_rtl.png";
			backgroundColor = "transparent";
			transparentColor = "transparent";
			reScaleImage = true;
			scaleProgressive = true;
		} else if (graphicType.equalsIgnoreCase("SplitCheck")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "split_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ReturnCheck")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "check_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GuestCount")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "blankImage.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.5f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MinusIcon")) {
			imageName = "minus_icon.png";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("PlusIcon")) {
			imageName = "add_icon.png";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("GUEST_COUNT_TEXT")) {
			font = getFont("GUEST_COUNT_TEXT");
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "GUEST_COUNT_TEXT";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ChangeTable")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "table_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeTable_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "table_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeOrderId")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "change_icon_1.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeOrderId_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "change_icon_1.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeServer")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "change_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeServer_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			isComposite = true;
			text = "";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DineIn2")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "dinein_icon.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DineIn3")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "dinein_icon.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DineInSelected2")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "dinein_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "White";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DineInSelected3")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "dinein_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "White";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TakeOut2")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "takeout_icon.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TakeOut3")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "takeout_icon.png";
			textOnBottom = true;
			textAlign = "Center";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TakeOutSelected2")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "takeout_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "White";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TakeOutSelected3")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "takeout_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Center";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "White";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Delivery")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "delivery_icon.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DeliverySelected")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "delivery_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 3.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "White";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SavePrint")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "print_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("PrintCheck")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "print_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CustomerButton")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "customer_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("FindItem")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "find_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CompOrder")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "comp_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CompOrder_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "comp_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CancelOrder")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "cancel_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CancelOrder_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "cancel_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("AuthorizeCreditCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CreditCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ISRACreditCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ManualCreditCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GiftCardPayment")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "icongiftcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GiftCardBalance")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "icongiftcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("OtherTenderTypes")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconothercard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("DebitCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EBTCard")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EBTCash")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconcreditcard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ScanComoItem")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconloyaltycard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			isRounded = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ScanComoItem_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("PAYMENT_TAB_BUTTONS");
			imageName = "iconloyaltycard.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND_DOWN";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			isRounded = true;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ClockInOut")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_clock_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("AssignDeliveryOrders")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "delivery_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TenderDriverOrders")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "tender_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ReprintReceipt")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_reprint_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ReopenOrder")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_reopen_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ShiftReport")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_end_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("XOutReport")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_x_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ZOutReport")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_z_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("UserAddTips")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "tips_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeShift")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_change_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ChangeShift_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_change_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Payout")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_payout_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.7f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Logout")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "shift_logout_icon.png";
			textOnBottom = true;
			transparentColor = "PAYMENT_TAB_BACKGROUND";
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			textColor = "PAYMENT_BUTTON_TEXT";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Exit_TorleNor")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			imageName = "shift_exit_icon.png";
			reScaleImage = true;
			scaleProgressive = true;
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			borderColor = "PAYMENT_TAB_BACKGROUND";
			radiusHeightRatio = 0.16f;
			partialWidth = 0.60f;
			partialHeight = 0.60f;
			textAlign = "RightOffset";
			saveImage = true;
		}

		// PickTills
		else if (graphicType.equalsIgnoreCase("PickTillsOddRow")) {
			font = fontBoldDefault;
			textAlign = "Left";
			backgroundColor = "darkGray";
		} else if (graphicType.equalsIgnoreCase("PickTillsEvenRow")) {
			font = fontBoldDefault;
			textAlign = "Left";
			backgroundColor = "lightBlack";
		} else if (graphicType.equalsIgnoreCase("PickTillsSelected")) {
			font = fontBoldDefault;
			textAlign = "Left";
			backgroundColor = "lightYellow";
		}

		else if (graphicType.equalsIgnoreCase("AddChoice")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "choice_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EditItem")) {
			// not cached
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "change_icon_1.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = false;
		} else if (graphicType.equalsIgnoreCase("Quantity")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "blankImage.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.5f;
			// Contains "_DISABLED", so it becomes the Quantity composite under the white layer;
			// the darker background set here is replaced.
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Quantity_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "blankImage.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.5f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EDIT_ITEM_QUANTITY_TEXT")) {
			font = getFont("GUEST_COUNT_TEXT");
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "GUEST_COUNT_TEXT";
		} else if (graphicType.equalsIgnoreCase("EDIT_ITEM_QUANTITY_TEXT_DISABLED")) {
			font = getFont("GUEST_COUNT_TEXT");
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "GUEST_COUNT_TEXT";
		} else if (graphicType.equalsIgnoreCase("Price")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "blankImage.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.5f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Price_DISABLED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "blankImage.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.5f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EDIT_ITEM_PRICE_TEXT")) {
			font = getFont("GUEST_COUNT_TEXT");
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "GUEST_COUNT_TEXT";
		} else if (graphicType.equalsIgnoreCase("EDIT_ITEM_PRICE_TEXT_DISABLED")) {
			font = getFont("GUEST_COUNT_TEXT");
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "GUEST_COUNT_TEXT";
		} else if (graphicType.equalsIgnoreCase("RepeatEnabled")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "duplicate_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("RepeatDisabled")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "duplicate_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Appetizer")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "appetizer_icon.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("AppetizerSelected")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "appetizer_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Left";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Entree")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "entree_icon.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EntreeSelected")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "entree_icon_pressed.png";
			textOnBottom = true;
			textAlign = "Right";
			textWidth /= 2.0;
			partialWidth = textWidth;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_BUTTON_SELECTED";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CompEnabled")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "comp_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CompDisabled")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("SHIFT_TAB_BUTTONS");
			imageName = "comp_icon.png";
			textOnBottom = true;
			transparentColor = "SHIFT_TAB_BACKGROUND";
			backgroundColor = "SHIFT_TAB_BACKGROUND_DOWN";
			textColor = "SHIFT_BUTTON_TEXT";
			borderColor = "SHIFT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.33f;
			isRounded = true;
			partialHeight = 0.65f;
			imageAlign = "TAB_BUTTONS";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("Seat")) {
			font = fontBoldDefault;
			imageName = "blankImage.png";
			textOnBottom = true;
			backgroundColor = "lightBlack";
			borderColor = "gray";
		} else if (graphicType.equalsIgnoreCase("CancelInput")) {
			font = fontBoldDefault;
			imageName = "cancel.png";
			backgroundColor = "lightBlack";
			borderColor = "lightRed";
			isRounded = true;
			textOnBottom = true;
			textAlign = "Center";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CancelKey")) {
			font = fontBoldDefault;
			imageName = "cancelKey.png";
			backgroundColor = "lightRed";
			borderColor = "lightRed";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
		} else if (graphicType.equalsIgnoreCase("AcceptKey")) {
			font = fontBoldDefault;
			imageName = "acceptKey.png";
			backgroundColor = "lightGreen";
			borderColor = "lightGreen";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
		} else if (graphicType.equalsIgnoreCase("SaveInput")) {
			font = fontBoldDefault;
			imageName = "accept.png";
			backgroundColor = "lightBlack";
			borderColor = "lightGreen";
			isRounded = true;
			textOnBottom = true;
			textAlign = "Center";
			radiusHeightRatio = 0.16f;
		}

		// Keyboard stuff
		else if (graphicType.equalsIgnoreCase("KeyboardKeyUp")) {
			// Plain rounded key, rebuilt on every call.
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "lightBlack";
			transparentColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("KeyboardKeyDown")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlack_DOWN";
			borderColor = "white";
			transparentColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LeftArrowUp")) {
			font = fontBoldMedium;
			imageName = "arrowLeft.png";
			backgroundColor = "lightBlack";
			borderColor = "lightBlack";
			transparentColor = "white";
			isRounded = true;
			reScaleImage = true;
			partialWidth = 0.5f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LeftArrowDown")) {
			font = fontBoldMedium;
			imageName = "arrowLeft.png";
			backgroundColor = "lightBlack_DOWN";
			borderColor = "white";
			transparentColor = "white";
			isRounded = true;
			isInverted = true;
			reScaleImage = true;
			partialWidth = 0.5f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("RightArrowUp")) {
			font = fontBoldMedium;
			imageName = "arrowRight.png";
			backgroundColor = "lightBlack";
			borderColor = "lightBlack";
			transparentColor = "white";
			isRounded = true;
			reScaleImage = true;
			partialWidth = 0.5f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("RightArrowDown")) {
			font = fontBoldMedium;
			imageName = "arrowRight.png";
			backgroundColor = "lightBlack_DOWN";
			borderColor = "white";
			transparentColor = "white";
			isRounded = true;
			isInverted = true;
			reScaleImage = true;
			partialWidth = 0.5f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LargeLabelText")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "SELECT_ORDER_LABEL";
			backgroundColor = "transparent";
		} else if (graphicType.equalsIgnoreCase("SELECT_ORDER_LABEL")) {
			font = fontBoldMedium;
			imageName = "";
			textAlign = "Left";
			textColor = "SELECT_ORDER_LABEL";
			backgroundColor = "posBackground";
		} else if (graphicType.equalsIgnoreCase("LargeLabelDisabled")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "lightBlack";
		} else if (graphicType.equalsIgnoreCase("EditText")) {
			font = fontBoldDefault;
			imageName = "blankImage.png";
			backgroundColor = "white";
			borderColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
		} else if (graphicType.equalsIgnoreCase("NextPage")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "nextPage.png";
			backgroundColor = "posBackground";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("PrevPage")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "prevPage.png";
			backgroundColor = "posBackground";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("NextPageBlack")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "nextPageBlack.png";
			transparentColor = "Transparent";
			backgroundColor = "Transparent";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("PrevPageBlack")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "prevPageBlack.png";
			transparentColor = "Transparent";
			backgroundColor = "Transparent";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CurrentPage")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "currentPage.png";
			backgroundColor = "posBackground";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("OtherPage")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "otherPage.png";
			backgroundColor = "posBackground";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CurrentPageBlack")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "currentPageBlack.png";
			transparentColor = "Transparent";
			backgroundColor = "Transparent";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("OtherPageBlack")) {
			image = getImageFromCache(graphicType);
			if (image != null) {
				return image;
			}
			font = fontBoldDefault;
			imageName = "otherPageBlack.png";
			transparentColor = "Transparent";
			backgroundColor = "Transparent";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MessageText")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "transparent";
		} else if (graphicType.equalsIgnoreCase("LOAD_ORDER_FUNCTION_HEADING")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "transparent";
			textAlign = "Left";
		} else if (graphicType.equalsIgnoreCase("PlainText")) {
			font = fontPlainDefault;
			imageName = "";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "transparent";
		} else if (graphicType.equalsIgnoreCase("SELECT_ORDER_ACCEPT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "SELECT_ORDER_ACCEPT_BUTTON";
			borderColor = "SELECT_ORDER_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "SELECT_ORDER_CANCEL_BUTTON";
			borderColor = "SELECT_ORDER_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_PLUS_BUTTON")) {
			// Keyed by type alone, so the caller's text is not part of the key; text is cleared
			// anyway.
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageName = "plus_black.png";
			textColor = "";
			text = "";
			transparentColor = "transparent";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			partialHeight = 0.75f;
			partialWidth = 0.75f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_MINUS_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageName = "minus_black.png";
			textColor = "";
			text = "";
			transparentColor = "transparent";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			partialHeight = 0.75f;
			partialWidth = 0.75f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_MOVE_LEFT_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageName = "arrow_left_blue.png";
			backgroundColor ="posBackground";
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_MOVE_RIGHT_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageName = "arrow_right_blue.png";
			backgroundColor ="posBackground";
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_DOTTED_OUTLINE")) {
			// Stretched over the whole box; the base layer of SPLIT_CHECK_ADD_NEW_BUTTON.
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			reScaleImage = false;
			imageName = "dotted_outline.png";
			backgroundColor ="posBackground";
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_ADD_NEW_ICON")) {
			// 90 percent icon on a transparent fill; getCompositeImage requests it with empty
			// text, so textOnBottom has no effect there.
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			textAlign = "Center";
			textOnBottom = true;
			imageName = "add_icon.png";
			partialHeight = 0.9f;
			partialWidth = 0.9f;
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
		} 

		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_TEXT")) {
			font = getFont("SPLIT_CHECK_HEADING_TEXT");
			textColor = "black";
			textAlign = "Center";
			// textOnTop is honored only by addTextToImage, which the default textRescale selects.
			textOnTop = true;
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_TEXT_LEFT")) {
			font = getFont("SPLIT_CHECK_HEADING_TEXT");
			textColor = "black";
			textAlign = "Left";
			textOnTop = true;
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_TEXT_LEFT_BOLD")) {
			font = getFont("SPLIT_CHECK_HEADING_TEXT_BOLD");
			textColor = "black";
			textAlign = "Left";
			// Bottom placement instead of the top used by the two types above.
			textOnBottom = true;
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_SMALL_TEXT")) {
			font = fontPlainDefault;
			textColor = "black";
			textAlign = "Center";
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
		} 
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_FOOTER_TEXT")) {
			font = getFont("SPLIT_CHECK_FOOTER_TEXT");
			textColor = "black";
			textAlign = "Center";
			transparentColor = "transparent";
			backgroundColor ="transparent";
			isRounded = false;
		} 

		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_ADD_NEW_BUTTON")) {
			text = "";
			transparentColor = "transparent";
			backgroundColor = "transparent";
			isRounded = false;
			isComposite = true;
		} 

		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_SPLIT_ITEM_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = fontPlainDefault;
			imageName = "";
			backgroundColor = "white";
			transparentColor = "transparent";
			textColor = "SPLIT_CHECK_NEXT_PREVIOUS_BUTTON";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}
		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_SPLIT_ITEM_BUTTON_INACTIVE")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = fontPlainDefault;
			imageName = "";
			backgroundColor = "white";
			textColor = "SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}
		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = getFont("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT");
			imageName = "next_blue.png";
			text = "";
			partialHeight= 0.5f;
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			isComposite = true;
		}
		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_BUTTON_DISABLED")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font =  getFont("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT");
			textColor = "SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}
		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_PREVIOUS_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font =  getFont("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT");
			imageName = "prev_blue.png";
			text = "";
			partialHeight= 0.5f;
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			isComposite = true;
		}
		if (graphicType.equalsIgnoreCase("SPLIT_CHECK_PREVIOUS_BUTTON_DISABLED")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = getFont("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT");
			textColor = "SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT")) {
			font =  getFont("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT") ;
			textColor = "SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE";
			backgroundColor = "white";
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_ACCEPT_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "transparent";
			backgroundColor = "SELECT_ORDER_ACCEPT_BUTTON";
			borderColor = "SELECT_ORDER_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_CANCEL_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			backgroundColor = "SELECT_ORDER_CANCEL_BUTTON";
			borderColor = "SELECT_ORDER_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_SCROLL_UP_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			imageName = "scroll_up_black.png";
			backgroundColor = "lightGray";
			borderColor = "lightGray";
			isRounded = false;
			partialHeight = 0.33f;
		} else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_SCROLL_DOWN_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = fontBoldDefault;
			imageName = "scroll_down_black.png";
			backgroundColor = "lightGray";
			borderColor = "lightGray";
			isRounded = false;
			partialHeight = 0.33f;
		}

		else if (graphicType.equalsIgnoreCase("HelpText")) {
			font = fontBoldItalicMedium;
			imageName = "";
			backgroundColor = "white";
		} else if (graphicType.equalsIgnoreCase("CancelButtonText")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			if (!text.contains("Add Items")) {
				imageName = "cancel_icon_white.png";
				textColor = "TAKE_CASH_CANCEL_BUTTON";
				text = "";
			} else {
				imageName = "";
				textColor = "white";
			}
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "CENTER";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SaveButtonText")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			if (!text.contains("Save")) {
				imageName = "check_icon_white.png";
				textColor = "TAKE_CASH_ACCEPT_BUTTON";
				text = "";
			} else {
				imageName = "";
				textColor = "white";
			}
			text = "";
			backgroundColor = "TAKE_CASH_ACCEPT_BUTTON";
			borderColor = "TAKE_CASH_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "CENTER";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LoadOpenOrdersText")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "TAKE_CASH_CANCEL_BUTTON";
			borderColor = "TAKE_CASH_CANCEL_BUTTON";
			textColor = "White";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			textAlign = "CENTER";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("BlankLabel")) {
			font = fontBoldDefault;
			imageName = "";
			transparentColor = "transparent";
			backgroundColor = "SELECT_ORDER_BUTTON_BACKGROUND";
			borderColor = "SELECT_ORDER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankLabelSelected")) {
			font = fontBoldDefault;
			imageName = "";
			transparentColor = "transparent";
			backgroundColor = "SELECT_ORDER_BUTTON_BACKGROUND_SELECTED";
			borderColor = "SELECT_ORDER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankButtonRed")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "lightRed";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankButton")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankButtonDisabled")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_DISABLED")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_DISABLED")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}
		
		else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			textColor = "CUSTOMER_BUTTON_TEXT";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			backgroundColor = "CUSTOMER_SEARCH_BUTTON";
			borderColor = "CUSTOMER_SEARCH_BUTTON";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON_INACTIVE")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			transparentColor = "Transparent";
			backgroundColor = "white";
			borderColor = "gray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} 
		
		else if (graphicType.equalsIgnoreCase("CLEAR_CARD_ON_FILE_BUTTON")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			backgroundColor = "CUSTOMER_SEARCH_BUTTON";
			borderColor = "CUSTOMER_SEARCH_BUTTON";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CLEAR_CARD_ON_FILE_BUTTON_INACTIVE")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			transparentColor = "Transparent";
			backgroundColor = "white";
			borderColor = "gray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ADD_EDIT_CUSTOMER_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_CANCEL_BUTTON";
			borderColor = "COMO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} 
		else if (graphicType.equalsIgnoreCase("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON")) {
			font = getFont("CUSTOMER_BUTTON");
			imageName = "";
			textColor = "CUSTOMER_BUTTON_TEXT";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} 
		
		else if (graphicType.equalsIgnoreCase("EDIT_ITEM_DESCRIPTION_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_CANCEL_BUTTON";
			borderColor = "COMO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("EDIT_ITEM_DESCRIPTION_ACCEPT_KEY")) {
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "LOGIN_ACCEPT_BUTTON";
			borderColor = "LOGIN_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ITEM_BUTTON")) {
			font = getFont("ITEM_BUTTON");
			imageName = "";
			textColor = "ITEM_BUTTON_TEXT";
			backgroundColor = "white";
			borderColor = "ITEM_BUTTON_BORDER";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ITEM_SEARCH_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("ITEM_BUTTON");
			imageName = "";
			backgroundColor = "ITEM_SEARCH_BUTTON";
			borderColor = "ITEM_SEARCH_BUTTON";
			transparentColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ITEM_ATTACH_BUTTON")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			textColor = "CUSTOMER_HISTORY_BUTTON";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ITEM_ATTACH_BUTTON_DISABLED")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = fontBoldMedium;
			font = getFont("ITEM_BUTTON");
			imageName = "";
			backgroundColor = "white";
			textColor = "CUSTOMER_HISTORY_BUTTON";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT")) {
			font = getFont("ITEM_HEADER");
			imageName = "";
			textAlign = "Left";
			backgroundColor = "ITEM_HEADER_BACKGROUND";
		} else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT_RTL")) {
			font = getFont("ITEM_HEADER");
			imageName = "";
			textAlign = "Right";
			backgroundColor = "ITEM_HEADER_BACKGROUND";
		} else if (graphicType.equalsIgnoreCase("BlankLeft2")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Left";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankLeft2Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Left";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankCenter2")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Center";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankCenter2Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankRight2")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankRight2Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textWidth /= 2.0;
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankLeft3")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Left";
			textWidth /= 3.0;
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankLeft3Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Left";
			textWidth /= 3.0;
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankCenter3")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Center";
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.01f;
		} else if (graphicType.equalsIgnoreCase("BlankCenter3Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Center";
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.01f;
		} else if (graphicType.equalsIgnoreCase("BlankRight3")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textWidth /= 3.0;
			backgroundColor = "SELECT_ORDER_NOT_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("BlankRight3Selected")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textWidth /= 3.0;
			backgroundColor = "SELECT_ORDER_SELECTED";
			borderColor = "SELECT_ORDER_SELECTED";
			textColor = "white";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ScrollUp")) {
			font = fontBoldDefault;
			imageName = "scroll_up_blue.png";
			backgroundColor = "transparent";
			borderColor = "transparent";
			isRounded = true;
			partialHeight = 0.33f;
			partialWidth=0.33f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ScrollDown")) {
			font = fontBoldDefault;
			imageName = "scroll_down_blue.png";
			backgroundColor = "transparent";
			borderColor = "transparent";
			isRounded = true;
			partialHeight = 0.33f;
			partialWidth = 0.33f;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ScrollUpBlue")) {
			font = fontBoldDefault;
			imageName = "scroll_up_blue.png";
			backgroundColor = "Transparent";
			borderColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("ScrollDownBlue")) {
			font = fontBoldDefault;
			imageName = "scroll_down_blue.png";
			backgroundColor = "Transparent";
			borderColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}  else if (graphicType.equalsIgnoreCase("ScrollLeftBlue")) {
			font = fontBoldDefault;
			imageName = "scroll_left_blue.png";
			backgroundColor = "Transparent";
			borderColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}  else if (graphicType.equalsIgnoreCase("ScrollRightBlue")) {
			font = fontBoldDefault;
			imageName = "scroll_right_blue.png";
			backgroundColor = "Transparent";
			borderColor = "Transparent";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}  else if (graphicType.equalsIgnoreCase("OrderBackground")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "gray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("OrderBackgroundSelected")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "TorleNor_PRIMARY_BLUE";
			borderColor = "TorleNor_PRIMARY_BLUE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("OrderBackgroundClosed")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "TorleNor_SECONDARY_RED";
			borderColor = "TorleNor_SECONDARY_RED";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LabelText")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "posBackground";
			textColor = "posText";
		} else if (graphicType.equalsIgnoreCase("LargeButton")) {
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "gray";
			isRounded = true;
		} else if (graphicType.equalsIgnoreCase("LargeButtonSelected")) {
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LargeButtonDisabled")) {
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "gray";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			saveImage = true;
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON_DISABLED")) {
			graphicType = graphicType + text;
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "gray";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("AcceptRight")) {
			font = fontBoldLarge;
			imageName = "acceptRight.png";
			textAlign = "Left";
			textWidth /= 1.5;
			backgroundColor = "lightBlack";
			borderColor = "lightGreen";
			isRounded = true;
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("CancelRight")) {
			font = fontBoldLarge;
			imageName = "cancelRight.png";
			textAlign = "Left";
			textWidth /= 1.5;
			backgroundColor = "lightBlack";
			borderColor = "lightRed";
			isRounded = true;
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("ItalicText")) {
			font = fontItalicDefault;
			imageName = "";
			backgroundColor = "posBackground";
		}

		else if (graphicType.equalsIgnoreCase("Tables_List_Check_Odd")) {
			imageName = "isra_checkmark_for_keyboard.png";
			backgroundColor = "OddItemRow";
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("Tables_List_Check_Even")) {
			imageName = "isra_checkmark_for_keyboard.png";
			backgroundColor = "EvenItemRow";
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("SortDown")) {
			imageName = "arrowDown.png";
			backgroundColor = "POSBackground";
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("SortUp")) {
			imageName = "arrowUp.png";
			backgroundColor = "POSBackground";
			reScaleImage = false;
		} else if (graphicType.equalsIgnoreCase("TableHeaderText")) {
			font = fontBoldMedium;
			imageName = "";
			textAlign = "Left";
			backgroundColor = "lightBlack";
		} else if (graphicType.equalsIgnoreCase("TableHeaderTextRTL")) {
			font = fontBoldMedium;
			imageName = "";
			textAlign = "Right";
			backgroundColor = "lightBlack";
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT")) {
			font = getFont("CUSTOMER_HEADER");
			imageName = "";
			textAlign = "Left";
			backgroundColor = "CUSTOMER_HEADER_BACKGROUND";
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT_RTL")) {
			font = getFont("CUSTOMER_HEADER");
			imageName = "";
			textAlign = "Right";
			backgroundColor = "CUSTOMER_HEADER_BACKGROUND";
		} else if (graphicType.equalsIgnoreCase("ActionButton")) {
			font = fontBoldMedium;
			imageName = "";
			backgroundColor = "white";
			borderColor = "lightGreen";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("LargeActionButton")) {
			font = fontBoldLarge;
			backgroundColor = "lightBlack";
			borderColor = "lightGreen";
			isRounded = true;
		} else if (graphicType.equalsIgnoreCase("HistoryPanel")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "darkGray";
			borderColor = "darkGray";
			isRounded = true;
			transparentColor = "lightGray";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("HistoryPanelSelected")) {
			font = fontBoldLarge;
			imageName = "";
			backgroundColor = "lightBlack";
			borderColor = "lightBlack";
			isRounded = true;
			transparentColor = "lightGray";
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("SignatureLine")) {
			imageName = "signatureline.png";
			backgroundColor = "white";
		} else if (graphicType.equalsIgnoreCase("NextEnabled")) {
			font = fontBoldMedium;
			imageName = "nextEnabled.png";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("NextDisabled")) {
			font = fontBoldMedium;
			imageName = "nextEnabled.png";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("PrevEnabled")) {
			font = fontBoldMedium;
			imageName = "prevEnabled.png";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("PrevDisabled")) {
			font = fontBoldMedium;
			imageName = "prevEnabled.png";
			backgroundColor = "white";
			borderColor = "CUSTOMER_BUTTON_INACTIVE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TillPanel")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "TILE_BUTTON_BACKGROUNDD";
			borderColor = "TILE_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TillInUsePanel")) {
			font = fontBoldDefault;
			imageName = "";
			textColor = "White";
			backgroundColor = "TorleNor_PRIMARY_BLUE";
			borderColor = "TorleNor_PRIMARY_BLUE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TipsPanel")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "lightRed";
			borderColor = "gray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TipsLabelText")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "lightRed";
		} else if (graphicType.equalsIgnoreCase("TipsPlainText")) {
			font = fontPlainDefault;
			imageName = "";
			backgroundColor = "lightRed";
		}

		else if (graphicType.equalsIgnoreCase("GrayBackgroundButton")) {
			imageName = "";
			isRounded = true;
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			borderColor = "PAYMENT_TAB_BUTTON_OUTLINE";
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("SettingsButton")) {
			imageName = "side_settings_icon.png";
			reScaleImage = true;
			scaleProgressive = true;
			backgroundColor = "PAYMENT_TAB_BACKGROUND";
			borderColor = "PAYMENT_TAB_BACKGROUND";
			radiusHeightRatio = 0.16f;
			partialWidth = 0.60f;
			partialHeight = 0.60f;
			textAlign = "RightOffset";
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("ScanLineBackground")) {
			// gradient
			font = fontBoldDefault;
			startColor = "SCAN_LINE_BACKGROUND_START";
			endColor = "SCAN_LINE_BACKGROUND_END";
			isGradient = true;
		}

		else if (graphicType.equalsIgnoreCase("TOTAL_VIEW_LOGO")) {
			imageName = "ap_logo_pos.png";
			backgroundColor = "white";
			scaleProgressive = false;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_USER")) {
			font = fontBoldMedium;
			imageName = "";
			textAlign = "Left";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = false;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT")) {
			font = fontPlainDefault;
			imageName = "";
			textAlign = "Left";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = false;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_ORDERID_TEXT")) {
			font = fontPlainDefault;
			imageName = "";
			textAlign = "Left";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = false;
			scaleFont = false;
			isComposite = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT_RIGHT")) {
			font = fontPlainDefault;
			imageName = "";
			textAlign = "Right";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = false;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TIP_TEXT")) {
			font = fontBoldDefault;
			imageName = "";
			textAlign = "Right";
			textColor = "SELECT_ORDER_BUTTON_TIP_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = false;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_TIPS_TEXT")) {
			font = fontPlainDefault;
			imageName = "";
			textAlign = "Left";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_TIPS_TEXT_RIGHT")) {
			font = fontPlainDefault;
			imageName = "";
			textAlign = "Right";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			scaleProgressive = false;
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			textRescale = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_SALES_REP_BUTTON")) {
			font = fontBoldDefault;
			imageName = "";
			textColor = "SELECT_SALES_REP_TEXT";
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			borderColor = "TILE_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldDefault;
			imageName = "";
			textColor = "SELECT_SALES_REP_TEXT";
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			borderColor = "TILE_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_SELECTED")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "TILE_BUTTON_BACKGROUND_SELECTED";
			borderColor = "TILE_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL")) {
			font = fontBoldDefault;
			imageName = "";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			borderColor = "TILE_BUTTON_BORDER";
			transparentColor = "posBackground";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "TILE_BUTTON_BACKGROUND_SELECTED";
			borderColor = "TILE_BUTTON_BORDER";
			transparentColor = "posBackground";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_SALES_REP_BUTTON")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "SELECT_SALES_REP_BUTTON_BACKGROUND";
			borderColor = "SELECT_SALES_REP_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_SALES_REP_BUTTON_SELECTED")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "SELECT_SALES_REP_BUTTON_BACKGROUND_DOWN";
			borderColor = "SELECT_SALES_REP_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON")) {
			font = getFont("ORDER_ID_BUTTON");
			imageName = "";
			textColor = "ORDER_ID_BUTTON";
			backgroundColor = "ORDER_ID_BUTTON_BACKGROUND";
			borderColor = "ORDER_ID_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON_DISABLED")) {
			font = getFont("ORDER_ID_BUTTON");
			imageName = "";
			textColor = "ORDER_ID_BUTTON";
			backgroundColor = "ORDER_ID_BUTTON_BACKGROUND_DOWN";
			borderColor = "ORDER_ID_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		else if (graphicType.equalsIgnoreCase("CHECK_INFO_ACCEPT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "CHECK_INFO_ACCEPT_BUTTON";
			borderColor = "CHECK_INFO_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CHECK_INFO_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("CHECK_INFO_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			backgroundColor = "CHECK_INFO_CANCEL_BUTTON";
			borderColor = "CHECK_INFO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("SIGNATURE_ACCEPT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "SIGNATURE_ACCEPT_BUTTON";
			borderColor = "SIGNATURE_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("SIGNATURE_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("SIGNATURE_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			backgroundColor = "SIGNATURE_CANCEL_BUTTON";
			borderColor = "SIGNATURE_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("COMO_ACCEPT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "COMO_ACCEPT_BUTTON";
			borderColor = "COMO_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("COMO_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("COMO_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_CANCEL_BUTTON";
			borderColor = "COMO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("COMO_LABEL_TEXT")) {
			font = getFont("COMO_LABEL_TEXT");
			imageName = "";
			backgroundColor = "posBackground";
			textColor = "COMO_LABEL_TEXT";
		}

		else if (graphicType.equalsIgnoreCase("COMO_SCAN_ACCEPT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_ACCEPT_BUTTON";
			borderColor = "COMO_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("COMO_SCAN_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_CANCEL_BUTTON";
			borderColor = "COMO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		// Pick Till button
		else if (graphicType.equalsIgnoreCase("PICK_TILL_SELECT_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_ACCEPT_BUTTON";
			borderColor = "COMO_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "POSBackground";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON_Down";
			borderColor = "TENDER_KEYPAD_BUTTON";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "POSBackground";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_ACCEPT_BUTTONUp")) {

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "LOGIN_MANAGER_ACCEPT_BUTTON";
			borderColor = "LOGIN_MANAGER_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_ACCEPT_BUTTONDown")) {
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			scaleProgressive = false;
			backgroundColor = "LOGIN_MANAGER_ACCEPT_BUTTON_DOWN";
			borderColor = "LOGIN_MANAGER_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;

		} else if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTONUp")) {
			font = getFont("LOGIN_MANAGER_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			scaleProgressive = false;
			backgroundColor = "LOGIN_MANAGER_CANCEL_BUTTON";
			borderColor = "LOGIN_MANAGER_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTONDown")) {
			font = getFont("LOGIN_MANAGER_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			scaleProgressive = false;
			backgroundColor = "LOGIN_MANAGER_CANCEL_BUTTON_DOWN";
			borderColor = "LOGIN_MANAGER_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		// Gift Card button
		if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTONDown";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTONDown";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_ACCEPT_BUTTONUp")) {
			font = fontBoldLarge;
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_ACCEPT_BUTTONDown")) {
			font = fontBoldLarge;
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			imageName = "green_checkmark.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON_DOWN";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON_DOWN";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON_DOWN";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON_DOWN";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		// Money Card buttons
		if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTONDown";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEYUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTON";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEYDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("GIFT_CARD_NUMPAD");
			imageName = "";
			backgroundColor = "TENDER_KEYPAD_BUTTONDown";
			borderColor = "TENDER_KEYPAD_BUTTON";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON_DOWN";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON_DOWN";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_ACCEPT_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			scaleProgressive = false;
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_ACCEPT_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON_DOWN";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_CANCEL_BUTTONUp")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_CANCEL_BUTTONDown")) {
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON_DOWN";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SAVE_BUTTONUp")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldDefault;
			imageName = "check_icon_white.png";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			textColor = "white";
			text = "";
			isRounded = true;
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD_SAVE_BUTTONDown")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldDefault;
			imageName = "check_icon_white.png";
			backgroundColor = "GIFT_CARD_ACCEPT_BUTTON_DOWN";
			borderColor = "GIFT_CARD_ACCEPT_BUTTON";
			textColor = "white";
			text = "";
			isRounded = true;
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			textAlign = "BottomOffset";
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("GIFT_CARD_LABEL")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("GIFT_CARD_LABEL");
			imageName = "";
			textColor = "posText";
			backgroundColor = "posBackground";
			saveImage = true;
		}

		else if (graphicType.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "GIFT_CARD_CANCEL_BUTTON";
			borderColor = "GIFT_CARD_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		}

		// Customer History
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_HEADING")) {
			font = fontBoldMedium;
			imageName = "";
			textColor = "SELECT_ORDER_BUTTON_TEXT";
			backgroundColor = "CUSTOMER_HISTORY_BACKGROUND";
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = getFont("CUSTOMER_HISTORY_CANCEL_BUTTON");
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "CUSTOMER_HISTORY_CANCEL_BUTTON";
			borderColor = "CUSTOMER_HISTORY_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON")) {
			font = getFont("CUSTOMER_HISTORY_PRINT_BUTTON");
			imageName = "";
			backgroundColor = "white";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON")) {
			font = fontBoldDefault;
			imageName = "";
			textColor = "CUSTOMER_HISTORY_BUTTON";
			backgroundColor = "CUSTOMER_HISTORY_BUTTON_BACKGROUND";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			transparentColor = "CUSTOMER_HISTORY_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "CUSTOMER_HISTORY_BUTTON_BACKGROUND_SELECTED";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			transparentColor = "CUSTOMER_HISTORY_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("CHECKBOX_ON_EVEN")) {
			imageName = "checkbox_on_new.png";
			transparentColor = "lightGray";
			backgroundColor = "lightGray";
		} else if (graphicType.equalsIgnoreCase("CHECKBOX_ON_ODD")) {
			imageName = "checkbox_on_new.png";
			transparentColor = "White";
			backgroundColor = "White";
		} else if (graphicType.equalsIgnoreCase("CHECKBOX_OFF_EVEN")) {
			imageName = "checkbox_off_new.png";
			transparentColor = "lightGray";
			backgroundColor = "lightGray";
		} else if (graphicType.equalsIgnoreCase("CHECKBOX_OFF_ODD")) {
			imageName = "checkbox_off_new.png";
			transparentColor = "White";
			backgroundColor = "White";
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_CHECKBOX_ON_ODD")) {
			imageName = "checkbox_on_new.png";
			transparentColor = "POSBackground";
			backgroundColor = "POSBackground";
		} else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_CHECKBOX_OFF_ODD")) {
			imageName = "checkbox_off_new.png";
			transparentColor = "POSBackground";
			backgroundColor = "POSBackground";
		} else if (graphicType.equalsIgnoreCase("ORDERVIEW_REMOVE_LINE_EVEN")) {
			imageName = "remove_line.png";
			transparentColor = "lightGray";
			backgroundColor = "lightGray";
		} else if (graphicType.equalsIgnoreCase("ORDERVIEW_REMOVE_LINE_ODD")) {
			imageName = "remove_line.png";
			transparentColor = "White";
			backgroundColor = "White";
		}

		// separator line
		if (graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")) {
			transparentColor = "POSBackground";
			backgroundColor = "POSBackground";
			isRounded = false;

			isComposite = true;
		}
		// signature line
		if (graphicType.equalsIgnoreCase("SIGNATURE_LINE")) {
			transparentColor = "lightBlack";
			backgroundColor = "lightBlack";
			borderColor = "lightBlack";
			isRounded = false;

			isComposite = true;
		} else if (graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_KEY")) {
			font = fontBoldLarge;
			imageName = "check_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "posBackground";
			backgroundColor = "LOGIN_ACCEPT_BUTTON";
			borderColor = "LOGIN_ACCEPT_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;

		} else if (graphicType.equalsIgnoreCase("TOGGLE_BUTTON_ON")) {
			font = fontBoldLarge;
			imageName = "toggleon.png";
			transparentColor = "White";
			backgroundColor = "White";
		}  else if (graphicType.equalsIgnoreCase("TOGGLE_BUTTON_OFF")) {
			font = fontBoldLarge;
			imageName = "toggleoff.png";
			transparentColor = "White";
			backgroundColor = "White";
		} else if (graphicType.equalsIgnoreCase("TENDER_SCREEN_CANCEL_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}

			font = fontBoldLarge;
			imageName = "cancel_icon_white.png";
			textColor = "";
			text = "";
			transparentColor = "White";
			backgroundColor = "COMO_CANCEL_BUTTON";
			borderColor = "COMO_CANCEL_BUTTON";
			partialHeight = 0.4f;
			partialWidth = 0.4f;
			isRounded = true;
			radiusHeightRatio = 0.16f;
			scaleProgressive = false;
			textAlign = "RightOffset";
			saveImage = true;
		} else if (graphicType.equalsIgnoreCase("TENDER_SCREEN_TENDER_BUTTON")) {
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "CUSTOMER_HISTORY_BUTTON_BACKGROUND";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			transparentColor = "CUSTOMER_HISTORY_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TENDER_SCREEN_TENDER_BUTTON_INACTIVE")) {
			font = fontBoldDefault;
			imageName = "";
			textColor = "CUSTOMER_HISTORY_BUTTON";
			textColor = "Black";
			backgroundColor = "CUSTOMER_HISTORY_BUTTON_BACKGROUND_DOWN";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			transparentColor = "CUSTOMER_HISTORY_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TILE_BUTTON")) {
			font = fontBoldDefault;
			imageName = "";
			transparentColor = "transparent";
			backgroundColor = "TILE_BUTTON_BACKGROUND";
			borderColor = "TILE_BUTTON_BORDER";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("TILE_BUTTON_SELECTED")) {
			font = fontBoldDefault;
			imageName = "";
			transparentColor = "transparent";
			backgroundColor = "TorleNor_PRIMARY_BLUE";
			borderColor = "TorleNor_PRIMARY_BLUE";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		} else if (graphicType.equalsIgnoreCase("SELECT_PAYMENT_TYPE_SELECTED")) {
			isComposite = true;
			font = fontBoldDefault;
			imageName = "";
			backgroundColor = "CUSTOMER_HISTORY_BUTTON_BACKGROUND";
			borderColor = "CUSTOMER_HISTORY_BUTTON_BORDER";
			transparentColor = "CUSTOMER_HISTORY_BACKGROUND";
			isRounded = true;
			radiusHeightRatio = 0.16f;
		}

		if (graphicType.contains("_DISABLED")) {
			isComposite = true;
			text = "";
			imageName = "";
		}

		// have image and/or sizes.. now generate graphic image
		if (!imageName.isEmpty()) {
			image = getImage(imageName, isInverted);
		}

		// check if resize of image is required... need both a height and width
		if ((width > 0) && (height > 0)) {
			if (isGradient) {
				image = getGradientImage(width, height, startColor, endColor);
			} else if (isComposite) {
				image = getCompositeImage(graphicType, width, height, radiusHeightRatio, image, transparentColor, backgroundColor,
						borderColor, isRounded, reScaleImage, scaleProgressive,
						partialWidth, partialHeight, textAlign, text, tabButtonType);
			} else {
				image = getScaledImage(width, height, radiusHeightRatio, image, transparentColor, backgroundColor,
						borderColor, isRounded, reScaleImage, scaleProgressive,
						partialWidth, partialHeight,
						imageAlign, textAlign, tabButtonType);
			}
		}

		// add text?
		if ((text != null) && (!text.isEmpty())) {
			Color color = null;
			if ((textColor != null) && (!textColor.isEmpty())) {
				color = getTextColor(textColor);
			} else {
				color = getTextColor(graphicType);
			}
			
			// keep only the first two wrapped lines of a long order ID
			if( graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_ORDERID_TEXT")  ){
				Graphics2D g2d = ((BufferedImage)image).createGraphics();
				String[] wrappedText = wrapText(text, g2d, fontPlainDefault, width);
				if(wrappedText.length > 2){
					text = wrappedText[0] + "\n" + wrappedText[1];
				}
				
			}
 
			if (textRescale) {
				image = addTextToImage((BufferedImage) image, text, font, color, backgroundColor,
						textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive);
			} 
			else {
				image = addTextToImageNoRescale( (BufferedImage) image, text, font, color, backgroundColor,
						textOnBottom, textOnTop, textAlign, textWidth, scaleProgressive, scaleFont);
				
			}
		}

		// save?
		if (saveImage) {
			if (imageSaveName.isEmpty()) {
				saveImage(graphicType, (BufferedImage) image);
			} else {
				saveImage(imageSaveName, (BufferedImage) image);
			}
		}

		return image;
	}
    private static Font fontBoldItalicLarge = null;

    private static Font fontReceiptPrint = null;

    /*
     * Params: font type, area width, area height and text.
     * Returns scaled font which fits to area height for text.
     */
    @Override
    public Font getScaledFont(String fontType, int width, int height, String text)
    {
        Font baseFont = getFont(fontType);
        BufferedImage textImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setFont(baseFont);

        String[] lineSegments = text.split("\n");
        int numSegments = 1;
        if(lineSegments.length > 0)
        {
            numSegments = lineSegments.length;
        }

        FontMetrics metrics = g2d.getFontMetrics(baseFont);
        int textHeight = (metrics.getStringBounds(text, g2d).getBounds().height);
        textHeight *= numSegments;
        // Fits into height already.
        if(textHeight<height)
        {
            textImage.flush();
            return baseFont;
        }

        int fontSize = baseFont.getSize();
        int fontStyle = baseFont.getStyle();
        String fontName = baseFont.getFontName();
        while(textHeight>height)
        {
            --fontSize;
            baseFont = new Font(fontName, fontStyle, fontSize);
            g2d.setFont(baseFont);
            metrics = g2d.getFontMetrics(baseFont);
            textHeight = metrics.getStringBounds(text, g2d).getBounds().height;
            textHeight *= numSegments;
            if(textHeight<height || fontSize<=1)
            {
                break;
            }
        }
        textImage.flush();
        return baseFont;
    }

    @Override
    public Font getFont(String fontType)
    {
        Font font = null;

        if(fontType.equalsIgnoreCase("PlainSmall"))
        {
            font = fontPlainSmall;
        }
        else if(fontType.equalsIgnoreCase("PlainDefault"))
        {
            font = fontPlainDefault;
        }
        else if(fontType.equalsIgnoreCase("PlainMedium"))
        {
            font = fontPlainMedium;
        }
        else if(fontType.equalsIgnoreCase("PlainLarge"))
        {
            font = fontPlainLarge;
        }
        else if(fontType.equalsIgnoreCase("ItalicSmall"))
        {
            font = fontItalicSmall;
        }
        else if(fontType.equalsIgnoreCase("ItalicDefault"))
        {
            font = fontItalicDefault;
        }
        else if(fontType.equalsIgnoreCase("ItalicMedium"))
        {
            font = fontItalicMedium;
        }
        else if(fontType.equalsIgnoreCase("ItalicLarge"))
        {
            font = fontItalicLarge;
        }
        else if(fontType.equalsIgnoreCase("BoldSmall"))
        {
            font = fontBoldSmall;
        }
        else if(fontType.equalsIgnoreCase("BoldDefault"))
        {
            font = fontBoldDefault;
        }
        else if(fontType.equalsIgnoreCase("BoldMedium"))
        {
            font = fontBoldMedium;
        }
        else if(fontType.equalsIgnoreCase("BoldLarge"))
        {
            font = fontBoldLarge;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicSmall"))
        {
            font = fontBoldItalicSmall;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicDefault"))
        {
            font = fontBoldItalicDefault;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicMedium"))
        {
            font = fontBoldItalicMedium;
        }
        else if(fontType.equalsIgnoreCase("BoldItalicLarge"))
        {
            font = fontBoldItalicLarge;
        }
        else if(fontType.equalsIgnoreCase("ReceiptPrintFont"))
        {
            font = fontReceiptPrint;
        }
        else if(fontType.equalsIgnoreCase("LOGIN_NUMPAD"))
        {
            font = new Font("Arial", Font.PLAIN, 55);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_SECURE"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("NUM_PAD_FONT"))
        {
            font = new Font("Arial", Font.PLAIN, 45);
        }
        else if(fontType.equalsIgnoreCase("TAB_BAR_TAB"))
        {
            font = new Font("Arial", Font.PLAIN, 24);
        }
        else if(fontType.equalsIgnoreCase("SCAN_LINE"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("TOTAL_VIEW"))
        {
            font = new Font("Arial", Font.PLAIN, 20);
        }
        else if(fontType.equalsIgnoreCase("QUICK_BAR_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 12);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HEADER"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("ITEM_HEADER"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("ITEM_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 12);
        }
        else if(fontType.equalsIgnoreCase("PAYMENT_TAB_TOTALS"))
        {
            font = new Font("Arial", Font.BOLD, 17);
        }
        else if(fontType.equalsIgnoreCase("PAYMENT_TAB_BUTTONS"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("SHIFT_TAB_BUTTONS"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEY"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 60);
        }
        else if(fontType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEY"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 60);
        }
        else if(fontType.equalsIgnoreCase("CHECK_INFO_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 30);
        }
        else if(fontType.equalsIgnoreCase("SIGNATURE_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("COMO_LABEL_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 13);
        }
        else if(fontType.equalsIgnoreCase("COMO_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("ORDER_ID_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 25);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 15);
        }
        else if(fontType.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 50);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_NUMPAD"))
        {
            font = new Font("Arial", Font.PLAIN, 35);
        }
        else if(fontType.equalsIgnoreCase("GIFT_CARD_LABEL"))
        {
            font = new Font("Arial", Font.BOLD, 15);
        }
        else if(fontType.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 30);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
        {
            font = new Font("Arial", Font.PLAIN, 40);
        }
        else if(fontType.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
        {
            font = new Font("Arial", Font.BOLD, 18);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_HEADING"))
        {
            font = new Font("Arial", Font.BOLD, 16);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_TITLE"))
        {
            font = new Font("Arial", Font.BOLD, 20);
        }
        else if(fontType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 18);
        }
        else if(fontType.equalsIgnoreCase("ORDER_VIEW_HEADING"))
        {
            font = new Font("Arial", Font.BOLD, 17);
        }
        else if(fontType.equalsIgnoreCase("ORDER_VIEW_LINE_ITEMS"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("GUEST_COUNT_TEXT"))
        {
            font = new Font("Arial", Font.BOLD, 40);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_HEADING_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_HEADING_TEXT_BOLD"))
        {
            font = new Font("Arial", Font.BOLD, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_FOOTER_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 16);
        }
        else if(fontType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 13);
        }
        else if(fontType.equalsIgnoreCase("MENU_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("CHOICE_BUTTON_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 15);
        }
        else if(fontType.equalsIgnoreCase("IL_CHARGE_TYPES_TEXT"))
        {
            font = new Font("Arial", Font.PLAIN, 18);
        }
        else if(fontType.equalsIgnoreCase("SERVICE_FEE_TEXT"))
        {
            font = new Font("Arial", Font.BOLD,23);
        }

        return font;
    }

	Font defaultPlain = null;
	Font defaultBold = null;

	// Flag to indicate whether the image cache has been loaded.
	boolean cacheLoaded = false;

    private Image getImage(String imageName, boolean isInverted) {

        BufferedImage image = (BufferedImage) images.get(imageName);

        try {

            if (image == null) {

                String userDir = System.getProperty("user.dir");
                String pathSeparator = System.getProperty("file.separator");
                String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator;

                File file = new File(filePath + imageName);

                if (file != null && file.exists()) {

                    imageName = imageName.replace(" ", "");
                    imageName = imageName.replace(".", "DOT");
                    imageName = imageName.replace("/", "SLASH");
                    imageName = imageName.replace("\\", "BACKSLASH");

                    image = ImageIO.read(file);
                    if (image != null) {
                        images.put(imageName, image);
                    }
                } else {

                    image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D sourceG2d = image.createGraphics();

                    sourceG2d.setColor(Color.white);
                    sourceG2d.fillRect(0, 0, 100, 100);

                    sourceG2d.dispose();
                }
            }

            if (image != null && isInverted) {
                ColorModel cm = image.getColorModel();
                boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
                WritableRaster raster = image.copyData(image.getRaster().createCompatibleWritableRaster());
                BufferedImage invertedImage = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
                int width = invertedImage.getWidth();
                int height = invertedImage.getHeight();
                int pixel = 0;
                int alpha = 0;
                int red = 0;
                int green = 0;
                int blue = 0;

                for (int x = 0;x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixel = image.getRGB(x, y);
                        alpha = (pixel >> 24) & 0xff;
                        red = 255 - ((pixel >> 16) & 0xff);
                        green = 255 - ((pixel >> 8) & 0xff);
                        blue = 255 - (pixel & 0xff);
                        pixel = (alpha << 24) | (red << 16) | (green << 8) | blue;
                        invertedImage.setRGB(x, y, pixel);
                    }
                }

                return invertedImage;
            }

        } catch (IOException e) {
            ScreenUtilities.handleException(e);
        }

        return image;
    }


    private void saveImage(String imageName, BufferedImage image) {
        if (image != null) {
            try {
                String userDir = System.getProperty("user.dir");
                String pathSeparator = System.getProperty("file.separator");
                String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "cache";

                File folder = new File(filePath);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                //remove any line feeds
                imageName = imageName.replace("\n", "");
                imageName = imageName.replace("\r", "");

                //replace any special characters
                imageName = insertSpecial(imageName);

                if (!imageName.contains(".png")) {
                    imageName += ".png";
                }

                //write image as file for faster loading on next start up
                File outputfile = new File(filePath + pathSeparator + imageName);

                ImageIO.write(image, "png", outputfile);

                imageName = imageName.replace(".png", "");
                images.put(imageName, image);

            } catch (IOException e) {
                ScreenUtilities.handleException(e);
            }
        }
    }

    public String insertSpecial(String source) {

        if (source == null) {
            return "";
        }

        String result = source;

        //prevent double transformations
        result = result.replaceAll("&amp", "&");
        result = result.replaceAll("&apos", "'");
        result = result.replaceAll("&quot", "\"");
        result = result.replaceAll(" ", "");

        result = result.replaceAll("<", "&lt");
        result = result.replaceAll(">", "&gt");
        result = result.replaceAll("'", "&apos");
        result = result.replaceAll("\"", "&quot");
        // Runs after the entities above are inserted, so their leading '&' is escaped too.
        // Example: "<" becomes "&lt" and then "&amplt".
        result = result.replaceAll("&", "&amp");

        result = result.replaceAll("\\\\", "&backslash");
        result = result.replaceAll("/", "&slash");
        result = result.replaceAll("\\.", "&dot");

        //replace characters above code 150 with their numeric code
        int len = result.length();
        String result2 = "";
        char thisChar;
        int val;
        for (int i = 0; i < len; i++) {
            thisChar = result.charAt(i);
            val = (int) thisChar;
            if (val > 150) {
                result2 += "&#";
                result2 += (new Integer(val)).toString();
                result2 += ';';
            } else {
                result2 += thisChar;
            }
        }

        return result2;

    }

    public String translateSpecial(String source) {

        if (source == null) {
            return "";
        }

        String result = source;

        result = result.replaceAll("&lt;", "<");
        result = result.replaceAll("&gt;", ">");
        result = result.replaceAll("&apos;", "'");
        result = result.replaceAll("&quot;", "\"");
        result = result.replaceAll("&amp;", "&");

        result = result.replace("&backslash", "\\");
        result = result.replaceAll("&slash", "/");
        result = result.replaceAll("&dot", ".");

        int pos = 0;
        while (pos > -1) {
            pos = result.indexOf("&#");
            if (pos > -1 && result.length() > 4) {
                int end = result.indexOf(';', pos);
                if (end > -1 && end < result.length()) {
                    String code = result.substring(pos + 2, end);
                    int charInt = new Integer(code);
                    char newChar = (char) charInt;
                    String alt = "&#" + code + ";";
                    String replacement = "" + newChar;
                    result = result.replace(alt, replacement);
                } else {
                    //no terminating semicolon, nothing more to decode
                    break;
                }
            } else {
                break;
            }
        }

        return result;

    }

    private void loadImageCache() {

        try {

            //read all images from directory and populate image cache

            String userDir = System.getProperty("user.dir");
            String pathSeparator = System.getProperty("file.separator");
            String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "cache";

            File folder = new File(filePath);
            if (!folder.exists()) {
                //folder did not exist, nothing to load
                folder.mkdir();
                cacheLoaded = true;
                return;
            }

            boolean validCache = validateCacheContents();

            if (!validCache) {
                //cache belongs to another POS type, version or screen size
                //delete the contents of the directory
                for (File f : folder.listFiles()) {
                    f.delete();
                }

                //create a new config file that records the POS type, version and screen size of the cache
                saveCacheConfig();
            }

            Image image;
            String fileName;
            String imageName;

            //iterate all files in the cache directory
            for (File fileEntry : folder.listFiles()) {
                if (fileEntry.exists() && fileEntry != null) {
                    fileName = fileEntry.getName();

                    try {

                        image = ImageIO.read(fileEntry);
                        if (image != null) {
                            imageName = fileName.replace(".png", "");
                            imageName = imageName.replace(".PNG", "");
                            images.put(imageName, image);
                        }

                    } catch(Exception ex) {
                        //image was not read for some reason
                        System.out.println("**** ERROR EXTRACTING IMAGE - " + fileName + " ****");
                        System.out.println(ex.getLocalizedMessage());

                        //delete file as it is corrupted or not needed
                        fileEntry.delete();
                    }
                }
            }

        } catch (Exception e) {
            ScreenUtilities.handleException(e);
        }

        cacheLoaded = true;

    }

    private Image getImageFromCache(String fileName) {

        while (!cacheLoaded) {
            //waiting for cache to load
        }

        Image image = null;

        if (fileName.contains("\n")) {
            return image;
        }

        if (images != null && images.size() > 0) {
            String imageName = translateSpecial(fileName);
            image = (Image) images.get(imageName);
        }

        return image;

    }

    public boolean validateCacheContents() {

        boolean valid = true;

        String userDir = System.getProperty("user.dir");
        String pathSeparator = System.getProperty("file.separator");

        String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "cache" + pathSeparator + "cacheconfig.cfg";

        File config = new File(filePath);
        if (!config.exists()) {
            //no config file, which is an invalid config and will cause the cache to be wiped
            return false;
        }

        String configXml = Utility.getXml(filePath);
        String cachePOSType = Utility.getElement("POSType", configXml);
        String cachePOSVersion = Utility.getElement("POSVersion", configXml);
        int cachePOSScreenWidth = Utility.getIntElement("ScreenWidth", configXml);
        int cachePOSScreenHeight = Utility.getIntElement("ScreenHeight", configXml);

        boolean cacheIsFoodService = false;
        if (cachePOSType != null && cachePOSType.compareToIgnoreCase("FoodService") == 0) {
            cacheIsFoodService = true;
        }

        boolean posIsFoodService = core.isFoodService();
        String posVersion = core.getVersion();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        //posScreenHeight needs to subtract out any screen usage by taskbar or dock
        JFrame mainFrame = core.getPOSMainFrame();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(mainFrame.getGraphicsConfiguration());
        int posScreenWidth = screenSize.width - screenInsets.left - screenInsets.right;
        int posScreenHeight = screenSize.height - screenInsets.top - screenInsets.bottom;

        if (posIsFoodService != cacheIsFoodService) {
            valid = false;
        }

        if (posVersion.compareToIgnoreCase(cachePOSVersion) != 0) {
            valid = false;
        }

        if (posScreenWidth != cachePOSScreenWidth) {
            valid = false;
        }

        if (posScreenHeight != cachePOSScreenHeight) {
            valid = false;
        }

        return valid;

    }

    public void saveCacheConfig() {

        String userDir = System.getProperty("user.dir");
        String pathSeparator = System.getProperty("file.separator");
        String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "cache";

        File config = new File(filePath + pathSeparator + "cacheconfig.cfg");
        if (config.exists()) {
            config.delete();
        }

        String configXml = "";
        boolean posIsFoodService = core.isFoodService();
        String posType = "Retail";
        if (posIsFoodService) {
            posType = "FoodService";
        }
        String posVersion = core.getVersion();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        //posScreenHeight needs to subtract out any screen usage by taskbar or dock
        JFrame mainFrame = core.getPOSMainFrame();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(mainFrame.getGraphicsConfiguration());
        int posScreenWidth = screenSize.width - screenInsets.left - screenInsets.right;
        int posScreenHeight = screenSize.height - screenInsets.top - screenInsets.bottom;

        configXml += "<POSType>" + posType + "</POSType>";
        configXml += "<POSVersion>" + posVersion + "</POSVersion>";
        configXml += "<ScreenWidth>" + posScreenWidth + "</ScreenWidth>";
        configXml += "<ScreenHeight>" + posScreenHeight + "</ScreenHeight>";

        try {

            Utility.writeXml(filePath + pathSeparator + "cacheconfig.cfg", configXml);

        } catch (IOException e) {
            ScreenUtilities.handleException(e);
        }

    }

    private Image validateImage(Image image, int width, int height) {

        if (image.getWidth(null) == width && image.getHeight(null) == height) {
            return image;
        } else {

            BufferedImage resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D sourceG2d = resizedImage.createGraphics();

            sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            sourceG2d.drawImage(image, 0, 0, width, height, 0, 0, image.getWidth(null), image.getHeight(null), null);
            sourceG2d.dispose();

            return (Image) resizedImage;
        }

    }

    private BufferedImage getScaledImage(int width, int height, float radiusHeightRatio, Image srcImg, String transparentColor,
            String backgroundColor, String borderColor, boolean isRounded, boolean reScaleImage, boolean scaleProgressive, double partialWidth, double partialHeight,
            String imageAlign, String textAlign, String tabButtonType) {

        BufferedImage resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = resizedImage.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        int borderRadius = (int) (125.0f * radiusHeightRatio);

        g2d.setColor(getBackgroundColor(transparentColor));
        g2d.fillRect(0, 0, width, height);

        if (srcImg != null) {

            g2d.setColor(getBackgroundColor(backgroundColor));

            if (isRounded) {
                g2d.fillRoundRect(0, 0, width - 1, height - 1, borderRadius, borderRadius);
            } else {
                g2d.fillRect(0, 0, width, height);
            }

            if (!borderColor.isEmpty()) {
                g2d.setColor(getBackgroundColor(borderColor));
                g2d.drawRoundRect(0, 0, width - 1, height - 1, borderRadius, borderRadius);
            }

            //when both partial sizes are set, the smaller one is used for both to keep the aspect ratio

            double newImageWidth = 0;
            double newImageHeight = 0;
            double xOffset = 0.0;
            double yOffset = 0.0;

            if (partialWidth != 0.00 && partialWidth < partialHeight) {
                partialHeight = partialWidth;
            } else if (partialHeight != 0.00 && partialHeight < partialWidth) {
                partialWidth = partialHeight;
            }

            newImageWidth = (int) (width * partialWidth);
            newImageHeight = (int) (height * partialHeight);

            int srcImageWidth = srcImg.getWidth(null);
            int srcImageHeight = srcImg.getHeight(null);
            double srcWidthRatio = 0.00;
            double srcHeightRatio = 0.00;

            if (reScaleImage) {

                srcWidthRatio = ((srcImageWidth * 1.00) / (srcImageHeight * 1.00));
                srcHeightRatio = ((srcImageHeight * 1.00) / (srcImageWidth * 1.00));

                double widthDiff = srcImageWidth > width ? srcWidthRatio - width : width - srcWidthRatio;
                double heightDiff = srcImageHeight > height ? srcImageHeight - height : height - srcImageHeight;

                if (widthDiff < heightDiff) {
                    newImageWidth = newImageHeight * srcWidthRatio;
                    xOffset = (width - newImageWidth) / 2.00;
                    yOffset = (height - newImageHeight) / 2.00;
                } else {
                    newImageHeight = newImageWidth * srcHeightRatio;
                    yOffset = (height - newImageHeight) / 2.00;
                    xOffset = (width - newImageWidth) / 2.00;
                }

                //adjust offset for alignment if size is under allocated size
                if (partialWidth < 1.00) {
                    if (textAlign.equalsIgnoreCase("Center")) {
                        xOffset = (width - newImageWidth) / 2.00;
                    } else if (textAlign.equalsIgnoreCase("BottomOffset")) {
                        xOffset = (width - newImageWidth) / 2.00;
                    } else if (textAlign.equalsIgnoreCase("Right")) {
                        partialWidth = width - (width * partialWidth);
                        xOffset = partialWidth + ((width - partialWidth - newImageWidth) / 2.00);
                    } else if (textAlign.equalsIgnoreCase("RightOffset")) {
                        partialWidth = width - (width * partialWidth);
                        xOffset = partialWidth + ((width - partialWidth - (newImageWidth * 1.50)));
                    } else {
                        xOffset = 0.00d;
                    }
                }

                if (partialHeight < 1.00) {
                    if (imageAlign.equalsIgnoreCase("TAB_BUTTONS")) {
                        //placed in the upper part for tab buttons
                        yOffset = (height - newImageHeight) / 4.00;
                    } else if (textAlign.equalsIgnoreCase("Center")) {
                        yOffset = (height - newImageHeight) / 2.00;
                    } else if (textAlign.equalsIgnoreCase("BottomOffset")) {
                        yOffset = ((height - newImageHeight) / 2.00) + (newImageHeight * 0.75);
                    } else {
                        yOffset = (height - newImageHeight) / 2.00;
                    }
                }

                if (scaleProgressive) {
                    double ratio = 0.00;
                    if (srcHeightRatio > srcWidthRatio) {
                        ratio = srcWidthRatio;
                    } else {
                        ratio = srcHeightRatio;
                    }
                    int longestSideLength = (int) newImageWidth;
                    if (newImageWidth < newImageHeight) {
                        longestSideLength = (int) newImageHeight;
                    }
                    srcImg = (Image) progressiveScaling(srcImg, longestSideLength, "");
                    srcImageWidth = srcImg.getWidth(null);
                    srcImageHeight = srcImg.getHeight(null);
                }
            }

            BufferedImage sourceImage = new BufferedImage(srcImageWidth, srcImageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D sourceG2d = sourceImage.createGraphics();

            sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            sourceG2d.drawImage(srcImg, 0, 0, srcImageWidth, srcImageHeight, 0, 0, srcImageWidth, srcImageHeight, null);

            Image srcResized = sourceImage.getScaledInstance((int) newImageWidth, (int) newImageHeight, Image.SCALE_SMOOTH);

            g2d.drawImage(srcResized, (int) xOffset, (int) yOffset, (int) (xOffset + newImageWidth), (int) (yOffset + newImageHeight), 0, 0, (int) newImageWidth,
                    (int) newImageHeight, null);

            sourceG2d.dispose();

        } else {

            //image is null
            g2d.setColor(getBackgroundColor(backgroundColor));

            if (isRounded) {
                g2d.fillRoundRect(0, 0, width, height, borderRadius, borderRadius);
            } else {
                g2d.fillRect(0, 0, width, height);
            }

            if (!borderColor.isEmpty()) {
                g2d.setColor(getBackgroundColor(borderColor));
                g2d.drawRoundRect(0, 0, width - 1, height - 1, borderRadius, borderRadius);
            }
        }

        //for tab buttons, draw a block to square off buttons
        if (tabButtonType != null) {

            //bottom area squared off to assist with positioning
            g2d.setColor(getBackgroundColor(backgroundColor));
            g2d.fillRect(0, height - borderRadius, width, borderRadius);

            //outer top corner also squared off to assist with positioning
            if (tabButtonType.equalsIgnoreCase("LEFT")) {
                //top left corner
                g2d.setColor(getBackgroundColor(backgroundColor));
                g2d.fillRect(0, 0, borderRadius, borderRadius);
            } else if (tabButtonType.equalsIgnoreCase("RIGHT")) {
                //top right corner
                g2d.setColor(getBackgroundColor(backgroundColor));
                g2d.fillRect(width - borderRadius, 0, borderRadius, borderRadius);
            }

            //if border color was provided, then use those lines for blocks to assist with positioning
            if (!borderColor.isEmpty()) {
                g2d.setColor(getBackgroundColor(borderColor));
                g2d.fillRect(0, height - borderRadius, 1, borderRadius);
                g2d.fillRect(width - 1, height - borderRadius, 1, borderRadius);
            }
        }

        g2d.dispose();

        return resizedImage;

    }


	/**
	 * Initializes the class
	 *
	 * @param core An instance of TorleNorCore that holds the overall state of
	 *  the application.
	 *  @param parameters Initialization parameters.
	 */
	public void initialize(TorleNorCore core, Hashtable parameters) {
		// Save a link to the core.
		this.core = core;

		String fontName = "Arial";
		final float smallFontSize = 10f;
		final float defaultfontSize = 13f;
		final float mediumFontSize = 20f;
		final float largeFontSize = 28f;
		int receiptFontSize = 6;

		// If the parameters hashtable isn't empty, check to see if we specified
		//   the receipt font size. If not, we'll use a relatively small one.
		if ((parameters != null) && (parameters.size() > 0)) {
			String receiptFontSizeString =
				(String) parameters.get("ReceiptFontSize");

			try {
				receiptFontSize = Integer.valueOf(receiptFontSizeString);
			} catch (Exception e) {
				// If there's an exception, just set the receipt font size
				//   to the default.
				receiptFontSize = 6;
			}
		}

		// Load the fonts.
		try {
			if (defaultPlain != null) {
				fontPlainSmall = defaultPlain.deriveFont(smallFontSize);
				fontPlainDefault = defaultPlain.deriveFont(defaultfontSize);
				fontPlainMedium = defaultPlain.deriveFont(mediumFontSize);
				fontPlainLarge = defaultPlain.deriveFont(largeFontSize);
			} else {
				fontPlainSmall = new Font(fontName, Font.PLAIN, (int) smallFontSize);
				fontPlainDefault = new Font(fontName, Font.PLAIN, (int) defaultfontSize);
				fontPlainMedium = new Font(fontName, Font.PLAIN, (int) mediumFontSize);
				fontPlainLarge = new Font(fontName, Font.PLAIN, (int) largeFontSize);
			}

			fontItalicSmall = new Font(fontName, Font.ITALIC, (int) smallFontSize);
			fontItalicDefault = new Font(fontName, Font.ITALIC, (int) defaultfontSize);
			fontItalicMedium = new Font(fontName, Font.ITALIC, (int) mediumFontSize);
			fontItalicLarge = new Font(fontName, Font.ITALIC, (int) largeFontSize);

			if (defaultBold != null) {
				fontBoldSmall = defaultBold.deriveFont(smallFontSize);
				fontBoldDefault = defaultBold.deriveFont(defaultfontSize);
				fontBoldMedium = defaultBold.deriveFont(mediumFontSize);
				fontBoldLarge = defaultBold.deriveFont(largeFontSize);
			} else {
				fontBoldSmall = new Font(fontName, Font.BOLD, (int) smallFontSize);
				fontBoldDefault = new Font(fontName, Font.BOLD, (int) defaultfontSize);
				fontBoldMedium = new Font(fontName, Font.BOLD, (int) mediumFontSize);
				fontBoldLarge = new Font(fontName, Font.BOLD, (int) largeFontSize);
			}

			fontBoldItalicSmall = new Font(fontName, Font.BOLD | Font.ITALIC, (int) smallFontSize);
			fontBoldItalicDefault = new Font(fontName, Font.BOLD | Font.ITALIC, (int) defaultfontSize);
			fontBoldItalicMedium = new Font(fontName, Font.BOLD | Font.ITALIC, (int) mediumFontSize);
			fontBoldItalicLarge = new Font(fontName, Font.BOLD | Font.ITALIC, (int) largeFontSize);

			fontReceiptPrint = new Font("Monospaced", Font.BOLD, (int) receiptFontSize);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		// Load the images used by the view.
		loadImageCache();
	}


	/**
	 * Returns the copyright message.
	 *
	 * @return The copyright message.
	 */
	public String getCopyright() {
		return "Copyright 2020 by Example Retail Systems, et al, all rights reserved.";
	}

    public Color getBackgroundColor(String thisColor) {
        Color color = null;
        boolean tintColor = thisColor.contains("_DOWN");
        if (tintColor) {
            thisColor = thisColor.replace("_DOWN", "");
        }
        if (thisColor.equalsIgnoreCase("lightBlack")) {
            color = new Color(43, 43, 43);
        } else if (thisColor.equalsIgnoreCase("lightWhite")) {
            color = new Color(245, 245, 245);
        } else if (thisColor.equalsIgnoreCase("lightYellow")) {
            color = new Color(255, 245, 143);
        } else if (thisColor.equalsIgnoreCase("lightGreen")) {
            color = new Color(113, 175, 130);
        } else if (thisColor.equalsIgnoreCase("lightRed")) {
            color = new Color(172, 96, 102);
        } else if (thisColor.equalsIgnoreCase("lightBlue")) {
            color = new Color(160, 200, 240);
        } else if (thisColor.equalsIgnoreCase("white")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("black")) {
            color = new Color(0, 0, 0);
        } else if (thisColor.equalsIgnoreCase("gray")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("maroon")) {
            color = new Color(0x99, 0, 0);
        } else if (thisColor.equalsIgnoreCase("red")) {
            color = new Color(0xFF, 0, 0);
        } else if (thisColor.equalsIgnoreCase("blue")) {
            color = new Color(0, 0, 0xFF);
        } else if (thisColor.equalsIgnoreCase("magenta")) {
            color = new Color(0xF0, 0, 0xF0);
        } else if (thisColor.equalsIgnoreCase("pink")) {
            color = new Color(0xFF, 0x82, 0xFA);
        } else if (thisColor.equalsIgnoreCase("darkPurple")) {
            color = new Color(0x3A, 0, 0x3E);
        } else if (thisColor.equalsIgnoreCase("green")) {
            color = new Color(0, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("darkBlue")) {
            color = new Color(0, 0, 0x66);
        } else if (thisColor.equalsIgnoreCase("mediumBlue")) {
            color = new Color(0, 0x66, 0x99);
        } else if (thisColor.equalsIgnoreCase("mediumGreen")) {
            color = new Color(0, 0xC8, 0x64);
        } else if (thisColor.equalsIgnoreCase("brown")) {
            color = new Color(0x99, 0x66, 0);
        } else if (thisColor.equalsIgnoreCase("olive")) {
            color = new Color(0x99, 0xCC, 0);
        } else if (thisColor.equalsIgnoreCase("darkOlive")) {
            color = new Color(0x99, 0x99, 0x66);
        } else if (thisColor.equalsIgnoreCase("purple")) {
            color = new Color(0x99, 0x33, 0xCC);
        } else if (thisColor.equalsIgnoreCase("lightBrown")) {
            color = new Color(0xCC, 0x66, 0x33);
        } else if (thisColor.equalsIgnoreCase("lightPink")) {
            color = new Color(0xCC, 0x99, 0x99);
        } else if (thisColor.equalsIgnoreCase("yellow")) {
            color = new Color(0xFF, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("darkGreen")) {
            color = new Color(0, 0x33, 0);
        } else if (thisColor.equalsIgnoreCase("darkGray")) {
            color = new Color(0x66, 0x66, 0x66);
        } else if (thisColor.equalsIgnoreCase("lightGray")) {
            color = new Color(0xCC, 0xCC, 0xCC);
        } else if (thisColor.equalsIgnoreCase("lightPurple")) {
            color = new Color(0xCC, 0x66, 0xFF);
        } else if (thisColor.equalsIgnoreCase("orange")) {
            color = new Color(0xFF, 0xA5, 0);
        } else if (thisColor.equalsIgnoreCase("lightOrange")) {
            color = new Color(0xFF, 0xD7, 0);
        } else if (thisColor.equalsIgnoreCase("loginScreen")) {
            color = new Color(0xE2, 0xE4, 0xE6);
        } else if (thisColor.equalsIgnoreCase("Transparent")) {
            color = new Color(0xFF, 0xFF, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("Translucent")) {
            color = new Color(0, 0, 0, 100);
        } else if (thisColor.equalsIgnoreCase("LightTranslucent")) {
            color = new Color(0, 0, 0, 1);
        } else if (thisColor.equalsIgnoreCase("DisabledTranslucent")) {
            color = new Color(255, 255, 255, 100);
        } else if (thisColor.equalsIgnoreCase("posBackground")) {
            color = new Color(247, 246, 252);

            // TorleNor White theme colors
        } else if (thisColor.equalsIgnoreCase("TorleNor_PRIMARY_BLUE")) {
            color = new Color(28, 57, 137); // #1C3989
        } else if (thisColor.equalsIgnoreCase("TorleNor_SECONDARY_RED")) {
            color = new Color(233, 85, 81); // #E95551
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn01")) {
            color = new Color(116, 120, 128);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn02")) {
            color = new Color(23, 207, 186);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn03")) {
            color = new Color(122, 227, 59);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn04")) {
            color = new Color(255, 189, 0);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn05")) {
            color = new Color(237, 64, 122);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn06")) {
            color = new Color(186, 171, 222);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn07")) {
            color = new Color(28, 161, 242);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn08")) {
            color = new Color(122, 227, 255);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn09")) {
            color = new Color(255, 255, 255, 0);
        } else if (thisColor.equalsIgnoreCase("DisplayOrderBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("DisplayOrderHeader")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("MenuKeyBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("TabBarBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("PickTillsPanel")) {
            color = new Color(245, 245, 245); // White
        } else if (thisColor.equalsIgnoreCase("KeyboardBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("KeyPressedBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("HeaderRow")) {
            // This is the same value as TorleNor_PRIMARY_BLUE.
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("OddItemRow")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("EvenItemRow")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SelectedItemRow")) {
            color = new Color(255, 209, 103);
        } else if (thisColor.equalsIgnoreCase("RoomBackground")) {
            color = new Color(245, 245, 245);
        } else if (thisColor.equalsIgnoreCase("EditText")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CustomerHistoryPanel")) {
            color = new Color(204, 204, 204); // Gray
        } else if (thisColor.equalsIgnoreCase("HistoryPanel")) {
            color = new Color(102, 102, 102); // Gray
        } else if (thisColor.equalsIgnoreCase("HistoryPanelSelected")) {
            color = new Color(43, 43, 43); // Gray
        } else if (thisColor.equalsIgnoreCase("PanelLineBorder")) {
            color = new Color(226, 226, 226); // Gray
        } else if (thisColor.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SHIFT_TAB_BUTTON_OUTLINE")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_BUTTON_OUTLINE")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("TAB_ACTIVE")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("TAB_INACTIVE")) {
            color = new Color(143, 191, 222);
        } else if (thisColor.equalsIgnoreCase("QUICK_BAR_BUTTON")) {
            color = new Color(220, 220, 220);
        } else if (thisColor.equalsIgnoreCase("QUICK_BAR_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("NUMBER_PAD_BUTTON")) {
            color = new Color(220, 220, 220);
        } else if (thisColor.equalsIgnoreCase("NUMBER_PAD_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND_START")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND_END")) {
            color = new Color(25, 59, 140);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_BACKGROUND_START")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_BACKGROUND_END")) {
            color = new Color(25, 59, 140);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON_INACTIVE")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_SCREEN_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HEADER_BACKGROUND")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_ODD")) {
            color = new Color(239, 240, 242);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_EVEN")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON_INACTIVE")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_SEARCH_BUTTON")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_SCREEN_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("ITEM_HEADER_BACKGROUND")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_ODD")) {
            color = new Color(239, 240, 242);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_EVEN")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("SHIFT_TAB_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_TOTALS")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BORDER")) {
            color = new Color(148, 150, 153);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BACKGROUND_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BACKGROUND")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_NOT_SELECTED")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SUMMARIZE_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SUMMARIZE_NOT_SELECTED")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON_BORDER")) {
            color = new Color(226, 227, 228);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
            color = new Color(244, 245, 246);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_RIGHT_PANEL")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_DIVIDER_LINE")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CHECK_INFO_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("CHECK_INFO_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("SIGNATURE_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SIGNATURE_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT")) {
            color = new Color(255, 255, 255, 0);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SERIAL_NUMBER_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ORDER_ID_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ORDER_ID_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("COMO_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("COMO_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("LOGIN_MANAGER_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("GIFT_CARD_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("GIFT_CARD_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BACKGROUND_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ADD_EDIT_DROPDOWN_SEPARATOR")) {
            color = new Color(151, 150, 150);
        } else if (thisColor.equalsIgnoreCase("ADD_EDIT_DROPDOWN_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("SAVE_ORDER_BUTTON")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("SHIFT_BUTTON_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("TILE_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TILE_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        }

        if (tintColor) {
            color = color.darker();
        }
        return color;
    }

	
	/**
	 * Maps a graphic type name, compared case-insensitively, to its text color.
	 * Returns null for unknown types.
	 */
	public Color getTextColor (String graphicType)
	{
		Color textColor = null;
		
		if (graphicType.equalsIgnoreCase("lightBlack"))
			textColor = new Color(0x2B, 0x2B, 0x2B);
		else if (graphicType.equalsIgnoreCase("lightWhite"))
			textColor = new Color(0xF5, 0xF5, 0xF5);
		else if (graphicType.equalsIgnoreCase("lightYellow"))
			textColor = new Color(0xFF,0xF5,0x8F);
		else if (graphicType.equalsIgnoreCase("lightGreen"))
			textColor = new Color(0x71, 0xAF, 0x82);
		else if (graphicType.equalsIgnoreCase("lightRed"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("lightBlue"))
			textColor = new Color(0xA0,0xC8,0xF0);
		
		else if (graphicType.equalsIgnoreCase("white"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("black"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("gray"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("maroon"))
			textColor = new Color(153, 0, 0);
		else if (graphicType.equalsIgnoreCase("red"))
			textColor = new Color(255, 0, 0);
		else if (graphicType.equalsIgnoreCase("blue"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("magenta"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("pink"))
			textColor = new Color(255, 130, 250);
		else if (graphicType.equalsIgnoreCase("darkPurple"))
			textColor = new Color(58, 0, 62);
		else if (graphicType.equalsIgnoreCase("green"))
			textColor = new Color(0, 255, 0);
		else if (graphicType.equalsIgnoreCase("darkBlue"))
			textColor = new Color(0, 0, 102);
		else if (graphicType.equalsIgnoreCase("mediumBlue"))
			textColor = new Color(0, 102, 153);
		else if (graphicType.equalsIgnoreCase("mediumGreen"))
			textColor = new Color(0, 200, 100);
		else if (graphicType.equalsIgnoreCase("brown"))
			textColor = new Color(153, 102, 0);
		else if (graphicType.equalsIgnoreCase("olive"))
			textColor = new Color(153, 204, 0);
		else if (graphicType.equalsIgnoreCase("darkOlive"))
			textColor = new Color(153, 153, 102);
		else if (graphicType.equalsIgnoreCase("purple"))
			textColor = new Color(153, 51, 204);
		else if (graphicType.equalsIgnoreCase("lightBrown"))
			textColor = new Color(204, 102, 51);
		else if (graphicType.equalsIgnoreCase("lightPink"))
			textColor = new Color(204, 153, 153);
		else if (graphicType.equalsIgnoreCase("yellow"))
			textColor = new Color(255, 255, 0);
		else if (graphicType.equalsIgnoreCase("darkGreen"))
			textColor = new Color(0, 51, 0);
		else if (graphicType.equalsIgnoreCase("darkGray"))
			textColor = new Color(102, 102, 102);
		else if (graphicType.equalsIgnoreCase("lightGray"))
			textColor = new Color(204, 204, 204);
		else if (graphicType.equalsIgnoreCase("lightPurple"))
			textColor = new Color(204, 102, 255);
		else if (graphicType.equalsIgnoreCase("orange"))
			textColor = new Color(255, 165, 0);
		else if (graphicType.equalsIgnoreCase("lightOrange"))
			textColor = new Color(255, 215, 0);
		else if (graphicType.equalsIgnoreCase("BlueNumberKeyUp"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlueNumberKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("GreenNumberKeyUp"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("GreenNumberKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TakeCashButtonEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeCashButtonDisabled"))
			textColor = new Color(204, 204, 204);
		else if (graphicType.equalsIgnoreCase("SAVE_ORDER_BUTTON"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("EvenRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("OddRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("OddRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("OddRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("EditRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EditRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("EditRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("HeaderRow"))
			textColor = new Color(245, 245, 245);
		else if (graphicType.equalsIgnoreCase("DeleteImage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("MenuKeyBackground"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TabBarTabOn"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOff"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOnLeft"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOffLeft"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOnRight"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOffRight"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("QuickBarButton"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LoginKeyUp"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LoginKeyDown"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("LoginCancelUp"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("LoginCancelDown"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("SplitCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReturnCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GuestCount"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeTable"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeTableDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ChangeOrderId"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeOrderIdDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ChangeServer"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeServerDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("DineInSelected2"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("DineIn2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DineInSelected3"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("DineIn3"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeOutSelected2"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("TakeOut2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeOutSelected3"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("TakeOut3"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DeliverySelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("Delivery"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("SavePrint"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PrintCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CustomerButton"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("FindItem"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompOrderDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CancelOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelOrderDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("AuthorizeCreditCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CreditCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GiftCardPayment"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GiftCardBalance"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("OtherTenderTypes"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DebitCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EBTCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EBTCash"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ScanComoItem"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ScanComoItemDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ClockInOut"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("AssignDeliveryOrders"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TenderDriverOrders"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReprintReceipt"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReopenOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ShiftReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("XOutReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ZOutReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("UserAddTips"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeShift"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeShiftDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Payout"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("Logout"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsOddRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsEvenRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsSelected"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("AddChoice"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EditItem"))
			textColor = new Color(255, 215, 0);
		else if (graphicType.equalsIgnoreCase("Quantity"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("QuantityDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Price"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PriceDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RepeatEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("RepeatDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Appetizer"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("AppetizerSelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("Entree"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EntreeSelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("CompEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Seat"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelInput"))
			textColor = new Color(0xAC, 0x60, 0x66);
		else if (graphicType.equalsIgnoreCase("SaveInput"))
			textColor = new Color(0x71, 0xAF, 0x82);
		else if (graphicType.equalsIgnoreCase("KeyboardKeyUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("KeyboardKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LeftArrowUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("LeftArrowDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("RightArrowUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("RightArrowDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LargeLabelText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LargeLabelDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("EditText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("NextPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("PrevPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("CurrentPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("OtherPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("MessageText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("PlainText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("HelpText"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelButtonText"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("SaveButtonText"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LoadOpenOrdersText"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("BlankLabel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlankLabelSelected"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankButtonRed"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("BlankButton"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("BlankButtonDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON_TEXT"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON_INACTIVE"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_HINT"))
			textColor = new Color(150, 150, 150);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_ROW_SELECTED_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_ROW_TEXT"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_BUTTON_TEXT"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("ITEM_BUTTON_INACTIVE"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ITEM_SEARCH_HINT"))
			textColor = new Color(150, 150, 150);
		else if (graphicType.equalsIgnoreCase("ITEM_ROW_SELECTED_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_ROW_TEXT"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlankLeft2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankLeft2Selected"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("BlankCenter2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankCenter2Selected"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("BlankRight2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankRight2Selected"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("DELIVERY_ORDER_PANEL_SELECTED"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DELIVERY_ORDER_PANEL"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LabelText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButton"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButtonSelected"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButtonDisabled"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("AcceptRight"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("CancelRight"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("OddItemRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenItemRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("SelectedItemRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ItalicText"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("TableName"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TableNameWithOrders"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT_RTL"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT_RTL"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ActionButton"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LargeActionButton"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("HistoryPanel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("HistoryPanelSelected"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("SignaturePanel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("NextEnabled"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("NextDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("PrevEnabled"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("PrevDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("TillPanel"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("TillInUsePanel"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TipsLabelText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TipsPlainText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LoyaltyText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("GroupItemText"))
			textColor = new Color(0xA0, 0xC8, 0xF0);
		else if (graphicType.equalsIgnoreCase("posText"))
			textColor = new Color(0x25,0x25,0x25);		
		else if (graphicType.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_NUMPAD"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("NUMBER_PAD_TEXT"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PAYMENT_BUTTON_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SHIFT_BUTTON_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("PAYMENT_TAB_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT_SELECTED"))
			textColor = new Color(255,255,255);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TIP_TEXT"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_LABEL"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON"))
			textColor = new Color(0xE9,0x55,0x51);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_ACCEPT_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_LABEL"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_SALES_REP_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("COMO_LABEL_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
			textColor = new Color(0xE9,0x55,0x51);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED"))
			textColor = new Color(255,255,255);
		else if (graphicType.equalsIgnoreCase("DISPLAY_ORDER_HEADER_TEXT"))
			textColor = new Color(0,0,0);
		else if (graphicType.equalsIgnoreCase("GUEST_COUNT_TEXT"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON_DISABLED"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TILE_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("TILE_BUTTON_SELECTED"))
			textColor = new Color(255,255,255);

		return textColor;
	}

}
