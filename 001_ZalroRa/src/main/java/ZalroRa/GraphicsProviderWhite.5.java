package ZalroRa;
import DorvaRen.GraphicsProviderBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Maps a graphic type name to a set of drawing settings (font, colour keys, image file, rounding,
 * scaling), then builds, labels and optionally caches the resulting image.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {

	/**
	 * These shared fonts start as null. A branch that uses one passes along whatever value the
	 * field holds at call time.
	 */
	private static Font fontPlainDefault = null;
	private static Font fontPlainMedium = null;
	private static Font fontItalicDefault = null;
	private static Font fontBoldDefault = null;
	private static Font fontBoldMedium = null;
	private static Font fontBoldLarge = null;
	private static Font fontBoldItalicMedium = null;

	/**
	 * Returns null for a null or empty type. Otherwise the result is a cached image or a newly
	 * built one. When width or height is not positive, no sizing pass runs, so the result is the
	 * raw icon, or null for types with no icon.
	 */
	@Override
	public Image getGraphicImage(String graphicType, int width, int height, String text, String textColor) {
		// Every setting below is a default. A branch overrides only the settings it names, so any
		// setting a branch leaves alone keeps the value shown here.
		Image image = null;
		Font font = null;
		String imageName = "";
		// This is the default backdrop key for corners outside a rounded shape. Branches that sit
		// on another panel replace it so the corners blend with that panel.
		String transparentColor = "POSBackground";
		String backgroundColor = "";
		String borderColor = "";
		String startColor = "";
		String endColor = "";
		boolean isRounded = false;
		boolean textOnBottom = false;
		boolean textOnTop = false;
		String textAlign = "Center";
		String imageAlign = "Center";
		// 1.0 lets text use the full width. Branches divide it, for example by 2.0 to get 0.5, to
		// reserve part of the button for an icon.
		double textWidth = 1.0; // fraction of width available for text
		boolean isInverted = false;
		boolean reScaleImage = true;
		boolean textRescale = true;
		boolean scaleFont = true;
		// partialWidth and partialHeight shrink the icon inside the button. For example, 0.3 on a
		// 100-pixel key leaves about 30 pixels for the icon.
		double partialWidth = 1.0; // fraction of width available for image
		double partialHeight = 1.0; // fraction of height available for image
		String tabButtonType = null;
		// This ratio drives the corner radius. At 0.16 on a 50-pixel-high button the radius works
		// out to about 8 pixels.
		float radiusHeightRatio = 1.0f;
		boolean scaleProgressive = true;
		boolean isGradient = false;
		boolean isComposite = false;
		// Only branches that set this flag write their result back to the cache. The other types
		// are rebuilt on every call.
		boolean saveImage = false;
		String imageSaveName = "";

		// A null or empty type is rejected here so that the equalsIgnoreCase calls below never run
		// on null.
		if ((graphicType == null) || (graphicType.isEmpty())) {
			return null;
		}

		// check if the image is in the cache and use it,
		// otherwise create the appropriate image and save in cache
		image = getImageFromCache(graphicType);
		if (image != null) {
			// Only this path and a few cancel and number-key branches pass the cached image
			// through validateImage. The other cache hits return the stored image without checking
			// it against width and height.
			image = validateImage(image, width, height);
			return image;
		}

		// The branches are grouped into several separate if/else chains, not one. A type is tested
		// against every chain, and a later chain can still change settings that an earlier match
		// left behind.
		if (graphicType.equalsIgnoreCase("NumberKeyUp")) {
			// The cache key includes the label, so each digit key gets its own image. A null text
			// becomes the suffix "null" through Java string concatenation.
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			// On a cache hit the method returns immediately, skipping the disabled override, text
			// drawing and saving below.
			if (image != null) {
				return image;
			}
			font = getFont("LOGIN_NUMPAD");
			imageName = "";
			textColor = "LOGIN_SCREEN_NUMPAD";
			transparentColor = "Transparent";
			backgroundColor = "white";
			borderColor = "white";
			isRounded = true;
			// 0.16 is the corner ratio shared by most rounded keys. Changing it for one type only
			// affects images built after the change; images already cached for that key stay as
			// they are.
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
			backgroundColor = "lightGray_DOWN";
			borderColor = "lightGray";
			isRounded = true;
			radiusHeightRatio = 0.16f;
			saveImage = true;
		}

		if (graphicType.equalsIgnoreCase("NumberPadKeyUp")) {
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
		} else if (graphicType.equalsIgnoreCase("NumberPadKeyDown")) {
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
		} else if (graphicType.equalsIgnoreCase("NumberPadAcceptKeyUp")) {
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
			// These float literals widen to the double fields. 0.3f reads back as roughly
			// 0.30000001, which is harmless for sizing.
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
				return validateImage(image, width, height);
			}
			font = getFont("TENDER_KEYPAD_CANCEL_BUTTON");
			imageName = "cancel_icon_nopad_white.png";
			// Clearing text makes the key draw its icon alone. The cache key was built before this
			// line, so it still includes the caller's label.
			textColor = "";
			text = "";
			backgroundColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			borderColor = "TENDER_KEYPAD_CANCEL_BUTTON";
			partialHeight = 0.3f;
			partialWidth = 0.3f;
			// "BottomOffset" is passed as the alignment for the icon-only keys. Here it goes to
			// the sizing helpers, because the text is empty and the text step never runs.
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
			// Label-style types set no cache key and do not save, so their image is rebuilt every
			// time the label text changes.
			font = getFont("LOGIN_TEXT");
			textAlign = "Left";
			textColor = "SELECT_ORDER_LABEL";
			backgroundColor = "loginScreen";

		} else if (graphicType.equalsIgnoreCase("BlueNumberKeyUp")) {
			font = fontBoldMedium;
			imageName = "";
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
			// Unlike the Up variant, this Down key leaves saveImage false. Its pressed image is
			// rebuilt on each call and never written to the cache.
			radiusHeightRatio = 0.16f;
		}

		if (graphicType.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
			// Panel backgrounds use the bare type as the key, so one cached panel is reused for
			// every label and size. After the first save, that image comes back from the bare-type
			// check at the top of the method.
			imageSaveName = graphicType;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			transparentColor = "Transparent";
			backgroundColor = "TAKE_CASH_LEFT_PANEL";
			isRounded = true;
			radiusHeightRatio = 0.33f;
			saveImage = true;
			// isComposite sends the panel through getCompositeImage instead of getScaledImage.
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

		if (graphicType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON")) {
			imageSaveName = graphicType + text;
			image = getImageFromCache(imageSaveName);
			if (image != null) {
				return image;
			}
			font = getFont("TAKE_CASH_PRESETS_BUTTON");
			imageName = "";
			// This lowercase "transparent" key differs in case from "Transparent" elsewhere. Any
			// match between them depends on how the colour lookup treats case.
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
			// This Down key does not set saveImage, unlike its Up pair, so only the Up image is
			// cached.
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
			// Gradient types skip the icon path and draw the start-to-end colour ramp. The ramp
			// needs a positive width and height; otherwise image stays null.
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
			// reScaleImage false keeps the icon at its own size inside the button instead of
			// stretching it.
			reScaleImage = false;
		}

		else if (graphicType.equalsIgnoreCase("MenuKeyGrayUp")) {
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
			// The Windows-style backslash separator is part of the image name passed to getImage,
			// so that lookup must accept it as written.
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
			// This empty menu key has no font or colour settings, so the composite builder gets
			// the defaults plus the type name.
			isComposite = true;
			reScaleImage = false;
			text = "";
		}

		else if (graphicType.equalsIgnoreCase("CHOICE_BUTTON_posBtn01")) {
			font = fontPlainMedium;
			// The background key reuses a menu button name, so choice buttons share their colour
			// entry with the matching menu button.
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
			// tabButtonType reaches both sizing helpers. Every tab variant here, including the
			// Left and Right ones, passes "CENTER".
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
			// Unlike the other tab variants, the two "Off" side tabs set no border colour, so the
			// empty default is passed.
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
			// Dividing by 1.5 leaves about 0.667 of the width for text. The rest is room for the
			// right-hand icon.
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
			// textOnBottom puts the label under the icon. Together with partialHeight 0.65, the
			// icon gets the top 65% of the height.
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
			// This disabled variant only sets composite, rounding and saving. The shared
			// "_DISABLED" rule further down also clears text and the image name.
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
			// Halving textWidth to 0.5 and copying it to partialWidth gives the icon and the text
			// equal halves. The "3" variants use a third, about 0.333.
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
			// saveImage is already false by default. This line only makes explicit that "EditItem"
			// has no cache key and is never stored.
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
			// The label is cleared so only the arrow icon is drawn. The cache key is the bare
			// type, so every label shares one image.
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
			// This branch checks the cache twice. First under the bare type, which only matches if
			// something was saved under that name, then under type plus label, which is the key
			// actually used when saving.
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
			// This branch calls text.contains, so text must be non-null here, or a
			// NullPointerException is thrown.
			if (!text.contains("Add Items")) {
				// A label without "Add Items" is replaced by the cancel icon. The cache key still
				// carries the original label, so each label caches separately.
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
			// Text is cleared on both paths, so the white-text case draws nothing extra. The only
			// visible difference between the paths is whether the check icon is used.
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
			// The tiny 0.01 ratio makes the centre tile almost square-cornered, so it sits flush
			// between its rounded neighbours.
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
			// This appends the label to graphicType itself. Every step after this line, including
			// the "_DISABLED" test, the composite builder and the colour fallback, sees the
			// combined name.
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
			// scaleFont false is read only by the no-rescale text path, which applies here because
			// textRescale is false.
			scaleFont = false;
			// Composite is chosen so the order ID can be laid over the tile. The text is then cut
			// to two lines further down.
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

		// This begins a new if-chain, so the login-manager types are tested even after an earlier
		// chain matched.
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
			// The font is set before the cache lookup. A hit returns before the font is used, so
			// the order has no effect on the result.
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

			// The pressed gift-card accept key uses a different icon file from its Up pair.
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
			// textColor is assigned twice in a row. The second value, "Black", is the one used.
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

		// This check is case-sensitive, unlike the type matching above. It runs after every
		// branch, so for any type containing "_DISABLED" it overrides the branch's text and icon
		// and forces composite drawing, even when that branch set an icon. Cache hits have already
		// returned before this point.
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
			// The order matters: gradient wins over composite, and composite wins over plain
			// scaling. A type with both flags set gets only the gradient.
			if (isGradient) {
				image = getGradientImage(width, height, startColor, endColor);
			} else if (isComposite) {
				// The composite builder receives graphicType, so it can special-case types by
				// name. It also receives the text, which the plain scaler does not.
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
			// An explicit text colour key wins. Otherwise the type name itself serves as the
			// colour key, which is why many branches leave textColor empty.
			if ((textColor != null) && (!textColor.isEmpty())) {
				color = getTextColor(textColor);
			} else {
				color = getTextColor(graphicType);
			}
			
			// keep only the first two wrapped lines of a long order ID
			if( graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_ORDERID_TEXT")  ){
				// This graphics context is used only for measuring while wrapping and is not
				// disposed here.
				Graphics2D g2d = ((BufferedImage)image).createGraphics();
				String[] wrappedText = wrapText(text, g2d, fontPlainDefault, width);
				if(wrappedText.length > 2){
					text = wrappedText[0] + "\n" + wrappedText[1];
				}
				
			}
 
			// textRescale false keeps the font size fixed instead of fitting the text to the box.
			// The order-tile types rely on this so that tiles show consistent text sizes.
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
			// An empty cache key falls back to the bare type. That name is the one checked first
			// on the next call, so the saved image is reused for every label and size.
			if (imageSaveName.isEmpty()) {
				saveImage(graphicType, (BufferedImage) image);
			} else {
				saveImage(imageSaveName, (BufferedImage) image);
			}
		}

		// The result may be a cached image, a new one, or null when the type loaded no icon and no
		// sizing pass ran.
		return image;
	}

}
