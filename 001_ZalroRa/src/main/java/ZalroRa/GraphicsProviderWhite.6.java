package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.GraphicsProviderBase;

import CalraDor.ScreenUtilities;

import AccuServerBase.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class GraphicsProviderWhite implements GraphicsProviderBase {

    private TorleNorCore core = null;

    private Hashtable images = new Hashtable();
    boolean cacheLoaded = false;

    /**
     * Looks an image up in the in-memory cache by its raw name. When it is missing, loads it from
     * Screens/images, or draws a 100x100 white placeholder if there is no such file. With
     * isInverted, returns an RGB-inverted copy and leaves the cached image untouched.
     */
    private Image getImage(String imageName, boolean isInverted) {

        BufferedImage image = (BufferedImage) images.get(imageName);

        try {

            if (image == null) {

                String userDir = System.getProperty("user.dir");
                String pathSeparator = System.getProperty("file.separator");
                String filePath = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator;

                File file = new File(filePath + imageName);

                if (file != null && file.exists()) {

                    // The key is rewritten before it is stored, so it differs from the raw name
                    // used in the lookup above whenever the name contains spaces, dots or slashes,
                    // and such images are read again from disk on every call.
                    imageName = imageName.replace(" ", "");
                    imageName = imageName.replace(".", "DOT");
                    imageName = imageName.replace("/", "SLASH");
                    imageName = imageName.replace("\\", "BACKSLASH");

                    image = ImageIO.read(file);
                    if (image != null) {
                        images.put(imageName, image);
                    }
                } else {

                    // The placeholder is not put in the cache, so each call for a missing file
                    // draws a new one.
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
                // Copies the raster so that setRGB writes into a separate image and the cached
                // original stays as it was.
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
                        // Alpha is kept and each color channel becomes 255 minus its value.
                        // Example: 0x80FF0010 becomes 0x8000FFEF.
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


    /**
     * Writes the image to Screens/images/cache as PNG under the escaped name, then caches it under
     * that name with ".png" stripped. This matches the key that loadImageCache later derives from
     * the file name.
     */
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

                // Checks for ".png" anywhere in the name, not only at the end. After insertSpecial
                // no literal '.' is left, so in practice ".png" is always appended.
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

    /**
     * Turns a name into a file-safe cache key. Returns "" for null. translateSpecial only partly
     * reverses this, because these entities have no ';' while the ones it matches do.
     */
    public String insertSpecial(String source) {

        if (source == null) {
            return "";
        }

        String result = source;

        //prevent double transformations
        result = result.replaceAll("&amp", "&");
        result = result.replaceAll("&apos", "'");
        result = result.replaceAll("&quot", "\"");
        // Spaces are removed outright and are not escaped, so names that differ only in spaces map
        // to the same cache file.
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
        // Dots become "&dot", so the only '.' left in a saved file name is the ".png" that
        // saveImage appends.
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

    /**
     * Turns escaped sequences back into characters. Returns "" for null. Only forms that end in
     * ';' are matched for <, >, ' and " and &, and numeric "&#n;" codes are decoded in a loop.
     */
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

        // Decoded before "&slash" so the longer name is matched first. "&backslash" does not
        // contain "&slash", so the order only keeps the steps easy to read.
        result = result.replace("&backslash", "\\");
        result = result.replaceAll("&slash", "/");
        result = result.replaceAll("&dot", ".");

        int pos = 0;
        while (pos > -1) {
            pos = result.indexOf("&#");
            // The length check requires more than 4 characters in total, so an entity sitting in a
            // string of 4 or fewer characters is left encoded.
            if (pos > -1 && result.length() > 4) {
                int end = result.indexOf(';', pos);
                if (end > -1 && end < result.length()) {
                    // The text between "&#" and ";" is parsed as a decimal integer; anything
                    // non-numeric there throws NumberFormatException out of this method.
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

    /**
     * Fills the cache from Screens/images/cache. If the folder's config does not match the current
     * POS type, version and usable screen size, every file is deleted and a new config is written
     * first. cacheLoaded is always set at the end, even after an error, so waiters in
     * getImageFromCache are released.
     */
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
                // Only files that ImageIO can decode are cached. cacheconfig.cfg returns null from
                // ImageIO and is skipped without being deleted. Files that throw while being read
                // are deleted.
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

    /**
     * Blocks by busy-spinning until loadImageCache sets cacheLoaded; if that load never runs or
     * never finishes, every call here spins forever on one CPU core.
     */
    private Image getImageFromCache(String fileName) {

        while (!cacheLoaded) {
            //waiting for cache to load
        }

        Image image = null;

        // Names that contain a line feed are never looked up; saveImage strips line feeds, so no
        // cache key can match them.
        if (fileName.contains("\n")) {
            return image;
        }

        if (images != null && images.size() > 0) {
            String imageName = translateSpecial(fileName);
            image = (Image) images.get(imageName);
        }

        return image;

    }

    /**
     * Returns false when the config file is missing or when the stored type, version, width or
     * height differs from the current values. Width and height are the screen size minus the
     * taskbar or dock insets.
     */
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

        // Throws NullPointerException if the config has no POSVersion element and getElement
        // returns null.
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

    /**
     * Replaces cacheconfig.cfg with the current POS type ("FoodService" or "Retail"), version and
     * usable screen size, using the same inset rule as validateCacheContents so the two stay
     * comparable.
     */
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

    /**
     * Returns the image unchanged when it is already width x height. Otherwise draws a
     * bilinear-scaled ARGB copy at exactly that size.
     */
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

    /**
     * Draws srcImg onto a width x height ARGB canvas: first the transparent color, then the
     * optionally rounded background and border, then the image scaled by
     * partialWidth/partialHeight and aligned. Tab buttons also get squared-off corners.
     * borderColor must not be null.
     */
    private BufferedImage getScaledImage(int width, int height, float radiusHeightRatio, Image srcImg, String transparentColor,
            String backgroundColor, String borderColor, boolean isRounded, boolean reScaleImage, boolean scaleProgressive, double partialWidth, double partialHeight,
            String imageAlign, String textAlign, String tabButtonType) {

        BufferedImage resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = resizedImage.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // The corner radius grows with the ratio. Example: a ratio of 0.2 gives a radius of 25.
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

            // When both factors are non-zero, the smaller one is used for both. Example: 0.5 and
            // 0.8 both become 0.5.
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
                        // partialWidth is reused here as a pixel distance. Example: width 200 and
                        // factor 0.4 give 120.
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
                    // The value of ratio is never used; only the longest side is passed on.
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

            // Scaled to the target size, then drawn at the offsets with a 1:1 source rectangle.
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
            // The squared-off strips are as tall and wide as borderRadius, so they cover the
            // rounded corners drawn earlier.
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

}
