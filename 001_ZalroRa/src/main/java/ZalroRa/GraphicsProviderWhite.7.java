package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.GraphicsProviderBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Builds composite button, panel and line graphics from scaled and drawn images,
 * and scales images progressively down to a target size.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {

    private TorleNorCore core = null;
	private static Font fontPlainDefault = null;

	private Image getCompositeImage(String graphicType, int width, int height, float radiusHeightRatio, Image srcImg,
			String transparentColor, String backgroundColor, String borderColor, boolean isRounded, boolean reScaleImage, boolean scaleProgressive, double partialWidth, double partialHeight, String textAlign, String text, String tabButtonType) {

		BufferedImage composedImage = null; 
		if (graphicType.equalsIgnoreCase("EDITTEXT_UNDERLINE")) {
			// The cast requires getGraphicImage to return a BufferedImage for an empty type.
			composedImage = (BufferedImage) getGraphicImage("", width, height, "", "");
		}
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
			Image leftImage = getScaledImage(width / 3 * 2, height, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, true, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image rightImage = getScaledImage(width / 2, height, 0, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and antialiasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			// The hints are set before any drawImage call so that stretched pieces are
			// interpolated and smoothed.
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			// The integer division truncates before the multiply. With width 100 the left part
			// spans 0 to 66 and the right part spans 50 to 100. The two overlap, and the right
			// part is drawn second, so it covers 50 to 66.
			sourceG2d.drawImage(leftImage, 0, 0, (int) (width / 3 * 2), height, 0, 0, leftImage.getWidth(null), leftImage.getHeight(null), null);
			sourceG2d.drawImage(rightImage, width / 2, 0, width, height, 0, 0, rightImage.getWidth(null), rightImage.getHeight(null), null);

			// This releases the graphics context once the pieces are drawn. composedImage keeps
			// the pixels.
			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_RIGHT_PANEL")) {
			// (int)(width * .005) is 0 for any width below 200. At width 400 it is 2.
			Image dividerImage = getScaledImage((int) (width * .005), height, radiusHeightRatio, srcImg, "TAKE_CASH_DIVIDER_LINE", "TAKE_CASH_DIVIDER_LINE", "TAKE_CASH_DIVIDER_LINE", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image leftImage = getScaledImage((int) (width / 3 * 2 - (int) (width * .005)), height, 0, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image rightImage = getScaledImage((int) (width / 3 * 2), height, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, true, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			// With width 400, the divider fills 0 to 2, the left part fills 2 to 266, and the
			// rounded right part fills 133 to 400. The right part is drawn last and overlaps the
			// left.
			sourceG2d.drawImage(dividerImage, 0, 0, (int) (width * .005), height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);
			sourceG2d.drawImage(leftImage, (int) (width * .005), 0, width / 3 * 2, height, 0, 0, leftImage.getWidth(null), leftImage.getHeight(null), null);
			sourceG2d.drawImage(rightImage, width / 3, 0, width, height, 0, 0, rightImage.getWidth(null), rightImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")) {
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

		// This starts a second, separate chain. The checks below are independent ifs, so a later
		// match replaces composedImage from an earlier one. A type containing "_DISABLED"
		// overrides whatever was built above, and "MENU_BUTTON_EMPTY" overrides everything.
		if (graphicType.equalsIgnoreCase("TAB_BAR_BACKGROUND")) {
			// The bottom row is exactly one pixel high, and the background takes the remaining
			// height - 1 rows above it.
			Image dividerImage = getScaledImage(width, 1, radiusHeightRatio, srcImg, "TAB_INACTIVE", "TAB_INACTIVE", "TAB_INACTIVE", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image backgroundImage = getScaledImage(width, height - 1, radiusHeightRatio, srcImg, transparentColor, backgroundColor, borderColor, false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			// The background fills rows 0 to height - 1, and the divider is drawn into the final
			// row.
			sourceG2d.drawImage(backgroundImage, 0, 0, width, height - 1, 0, 0, backgroundImage.getWidth(null), backgroundImage.getHeight(null), null);
			sourceG2d.drawImage(dividerImage, 0, height - 1, width, height, 0, 0, dividerImage.getWidth(null), dividerImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_ADD_NEW_BUTTON")) {
			// The outline, the icon and the text are drawn in that order, so later layers sit on
			// top.
			Image baseImage = getGraphicImage("SPLIT_CHECK_DOTTED_OUTLINE", width, height, "", "");
			Image addImage = getGraphicImage("SPLIT_CHECK_ADD_NEW_ICON", width / 3, height / 5, "", "");
			Image textImage = getGraphicImage("SPLIT_CHECK_TEXT", width, height / 10, core.getLiteral("New Check"), "");

            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			// With a 90x100 button, the icon sits in the middle third horizontally (30 to 60) and
			// in rows 40 to 60. The text band is rows 60 to 70, just under the icon.
			sourceG2d.drawImage(addImage, width / 3, height / 5 * 2, width / 3 * 2, height / 5 * 3, 0, 0, addImage.getWidth(null), addImage.getHeight(null), null);
			sourceG2d.drawImage(textImage, 0, height / 5 * 3, width, (height / 5 * 3) + (height / 10), 0, 0, textImage.getWidth(null), textImage.getHeight(null), null);

			sourceG2d.dispose();
		}
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_BUTTON")) {
			Image baseImage = getGraphicImage("blankButton", width, height, "", "");
			// The arrow image is drawn over the full blank button, so the label placement must
			// leave room for it.
			Image navImage = getScaledImage(width, height, radiusHeightRatio, srcImg, "Transparent", "Transparent", "Transparent", false, reScaleImage, scaleProgressive, partialWidth, partialHeight, "", textAlign, tabButtonType);
			Image textImage = getGraphicImage("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_TEXT", width / 6 * 4, height / 2, core.getLiteral("Next Check"), "");
			
            // Set transparent and anti-aliasing
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sourceG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			sourceG2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			sourceG2d.drawImage(baseImage, 0, 0, width, height, 0, 0, baseImage.getWidth(null), baseImage.getHeight(null), null);
			sourceG2d.drawImage(navImage, 0, 0, width, height, 0, 0, navImage.getWidth(null), navImage.getHeight(null), null);
			// The label is 4/6 of the width, starting at width/8. With width 96 it spans 12 to 76,
			// which leaves the right side for the arrow.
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
			// This mirrors the Next button. With width 96 the label spans 20 to 84, which leaves
			// the left side for the arrow.
			sourceG2d.drawImage(textImage, ((width / 6) * 2) - width / 8, height / 4, (((width / 6) * 2) - width / 8) + width / 6 * 4, height / 4 * 3, 0, 0, textImage.getWidth(null), textImage.getHeight(null), null);

			sourceG2d.dispose();
		}

		// The base type is the name with "_DISABLED" removed. The translucent layer is drawn over
		// it, so the order of the two drawImage calls matters.
		if (graphicType.contains("_DISABLED")) {
			// The composite is allocated fresh here, so any image built earlier for this type is
			// discarded.
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			String baseGraphicType = graphicType.replace("_DISABLED", "");
			Image baseImage = getGraphicImage(baseGraphicType, width, height, core.getLiteral(baseGraphicType), "");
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

		// The graphics context is used only to measure line breaks with fontPlainDefault. If the
		// text wraps to more than one line, the image is rebuilt at twice the height.
		if (graphicType.contains("SELECT_ORDER_BUTTON_ORDERID_TEXT")) {
			composedImage = getScaledImage(width, height, radiusHeightRatio, null, transparentColor, backgroundColor, borderColor, isRounded, reScaleImage, scaleProgressive, partialWidth, partialHeight, "LEFT", textAlign, tabButtonType);

			Graphics2D g2d = composedImage.createGraphics();
			String[] wrappedText = wrapText(text, g2d, fontPlainDefault, width);
			if (wrappedText.length > 1) {
				composedImage = getScaledImage(width, height * 2, radiusHeightRatio, null, transparentColor, backgroundColor, borderColor, isRounded, reScaleImage, scaleProgressive, partialWidth, partialHeight, "LEFT", textAlign, tabButtonType);
			}
		}

		// The tender button is drawn first and the rounded translucent layer second, so the
		// selection tint sits on top.
		if (graphicType.contains("SELECT_PAYMENT_TYPE_SELECTED")) {
			// Place the selected image on top of the generic selected button
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			String baseGraphicType = "TENDER_SCREEN_TENDER_BUTTON";
			Image baseImage = getGraphicImage(baseGraphicType, width, height, core.getLiteral(baseGraphicType), "");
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

		// This is the last check, so it wins over every earlier branch. The result is an opaque
		// white fill with no source image.
		if (graphicType.contains("MENU_BUTTON_EMPTY")) {
			composedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D sourceG2d = composedImage.createGraphics();
			sourceG2d.setColor(Color.white);
			sourceG2d.fillRect(0, 0, width, height);
			sourceG2d.dispose();
		}		

		// This is null when graphicType matches none of the branches.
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
		// A null source returns null rather than throwing.
		if (before != null) {
			Integer w = before.getWidth(null);
			Integer h = before.getHeight(null);
			Color thisBackground = null;
			// A null or empty backgroundColor leaves thisBackground null, and scale receives null.
			if (backgroundColor != null && !backgroundColor.isEmpty())
				thisBackground = getBackgroundColor(backgroundColor);

			// Determine ratio
			Double ratio = h > w ? (double) longestSideLength / (double) h
					: (double) longestSideLength / (double) w;

			// Each pass halves the previous pass's output rather than the original, so no single
			// step shrinks by more than 50%. For example, 1000x500 scaled to 100 starts at ratio
			// 0.1 and becomes 500 (0.2), then 250 (0.4), then 125 (0.8). The loop then stops and
			// the final step scales by 0.8 to reach 100. longestSideLength must be positive for
			// the ratio ever to reach 0.5.
			while (ratio < .5) {
				// Prepare next loop, which will downscale from the result of
				// the previous loop
				BufferedImage tmp = scale(before, .5, thisBackground);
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

		return null;
	}

}
