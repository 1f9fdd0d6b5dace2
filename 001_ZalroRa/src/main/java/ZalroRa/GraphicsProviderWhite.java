package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.GraphicsProviderBase;
import java.awt.Font;
import java.util.Hashtable;

/**
 * Fonts are static, so each call to initialize replaces them for every instance; images and the
 * line height stay per instance.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {
	private TorleNorCore core = null;

	private float lineHeight = 0f;


	// Caching used when we load images
	private Hashtable images = new Hashtable();

	private static Font fontPlainSmall = null;
	private static Font fontPlainDefault = null;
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
	private static Font fontBoldItalicLarge = null;
	private static Font fontReceiptPrint = null;

	Font defaultPlain = null;
	Font defaultBold = null;

	// Flag to indicate whether the image cache has been loaded.
	boolean cacheLoaded = false;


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
			// A non-String value under this key throws ClassCastException outside the try, and
			// initialize fails before any fonts are loaded.
			String receiptFontSizeString =
				(String) parameters.get("ReceiptFontSize");

			try {
				// A missing key gives null, which throws here and drops back to 6. A non-numeric
				// value does the same. Zero or negative sizes are accepted as they are.
				receiptFontSize = Integer.valueOf(receiptFontSizeString);
			} catch (Exception e) {
				// If there's an exception, just set the receipt font size
				//   to the default.
				receiptFontSize = 6;
			}
		}

		// Load the fonts.
		try {
			// defaultPlain and defaultBold are never assigned in this class, so unless something
			// sets them first, the Arial constructors below are used.
			if (defaultPlain != null) {
				fontPlainSmall = defaultPlain.deriveFont(smallFontSize);
				fontPlainDefault = defaultPlain.deriveFont(defaultfontSize);
				fontPlainMedium = defaultPlain.deriveFont(mediumFontSize);
				fontPlainLarge = defaultPlain.deriveFont(largeFontSize);
			} else {
				// The sizes are whole numbers, so the int cast loses nothing, e.g. 13f becomes 13
				// points.
				fontPlainSmall = new Font(fontName, Font.PLAIN, (int) smallFontSize);
				fontPlainDefault = new Font(fontName, Font.PLAIN, (int) defaultfontSize);
				fontPlainMedium = new Font(fontName, Font.PLAIN, (int) mediumFontSize);
				fontPlainLarge = new Font(fontName, Font.PLAIN, (int) largeFontSize);
			}

			// Italic and bold-italic always use Arial, even when base fonts are supplied for plain
			// and bold.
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

			// The receipt is printed in a monospaced font so its columns line up. The size comes
			// from ReceiptFontSize, or 6 by default.
			fontReceiptPrint = new Font("Monospaced", Font.BOLD, (int) receiptFontSize);
		} catch (Exception e) {
			// On failure the error is only printed, so any font not yet assigned stays null for
			// later callers.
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

}
