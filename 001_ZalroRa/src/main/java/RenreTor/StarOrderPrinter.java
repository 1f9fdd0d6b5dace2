/*
 * Turns a tagged receipt template string into a list of positioned PrintData entries, then hands
 * that list to background threads that drive ReceiptPrinter, or to ReceiptImage when only an image
 * is wanted. printOrder walks the template's sections from top to bottom and keeps a running
 * printBottom offset, so each section sits below the one before it. It calls printCardSlips first,
 * which prints signature slips as separate jobs. Fonts parsed from the template are cached in the
 * shared fonts table, and the first id ever seen is kept as defaultFont. The cash drawer path
 * sends configured raw byte codes instead of laid-out text.
 */
package RenreTor;

import DorvaRen.TorleNorCore;

import WelbeRo.PrintData;
import WelbeRo.PrintLine;

import AccuServerBase.Utility;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.swing.JLabel;

/**
 * The MagCardReader side of this class only toggles the closeMSR flag in startReader and
 * stopReader and passes swipe bytes on to the core program in setSwipe; everything else lays out
 * and sends print jobs.
 */
public class StarOrderPrinter  implements MagCardReader { 
    /**
     * This field is static, so each constructor call replaces the driver name for every instance
     * in the JVM. Print threads copy the value into their own field when they are created, so a
     * job already started keeps the name it was given.
     */
    static String driverName = "";
    static String settings = "";
    TorleNorCore program = null;
    /**
     * Holds the full template of the last printOrder call that got past the font check. reprint
     * replays it, and it is also stored when the call only saved an image.
     */
    String lastData = null;
    int lastCopy = -1;
    /**
     * Holds the image decoded from the core program's logo bytes during the latest printOrder that
     * had logo printing enabled. Each call with a logo decodes the bytes again, so the old image
     * is never reused across calls.
     */
    BufferedImage printLogo = null;
    /**
     * This flag is static and so shared by all instances. stopReader sets it and startReader
     * clears it, and startReader clears it only when a magnetic stripe reader is configured.
     */
    static boolean closeMSR = false;
    public boolean hasMagStripe = false;
    /**
     * When this is false, openCashDrawer returns before it parses any codes or starts a thread.
     */
    public boolean hasCashDrawer = false;
    /**
     * Holds semicolon-separated decimal byte values; for example "27;112;0" becomes the three
     * bytes 27, 112 and 0. A null or empty value makes openCashDrawer fall back to
     * defaultDrawer1Codes.
     */
    public String drawer1Codes = "";
    public String drawer2Codes = "";
    public boolean waitingForTear = false;
    public byte codePage = 0;
    /**
     * Sets the number of print threads started for the receipt body. Every printOrder call
     * overwrites it with its argument, and reprint then reuses that last value.
     */
    public int receiptCopies = 1;
    /**
     * Sets the number of copies printed for each slip. Copy 0 carries the core program's "MERCHANT
     * COPY" literal and every later copy the "CUSTOMER COPY" literal.
     */
    public int signatureCopies = 1;
    /**
     * Replaces signatureCopies for every slip in a printCardSlips call whenever the template
     * contains at least one CustomerAccountSlipTotalBlock.
     */
    public int accountSignatureCopies = 1;
    public boolean receiptPrintPrompt = false;
    /**
     * Passed unchanged to each ReceiptPrinter through the print threads; this class does no layout
     * arithmetic with it.
     */
    public  int paperWidth = 0;
    /**
     * Starts as true, so the logo block in printOrder is skipped until a caller clears this flag.
     */
    public  boolean noLogoPrint = true;
    /**
     * When set, the FoodServiceHeaderBlock element is removed from the Heading text before its
     * fields are read.
     */
    public boolean removeFoodService = false;
    /**
     * When set, the CallNumberBlock element is removed from the Footer before its fields are laid
     * out.
     */
    public boolean removeCallNumber = false;
    /**
     * When set, the LineItemOriginalBlock of each line item is neither read nor placed, and it
     * adds no height to the line.
     */
    public boolean removeOriginalPrice = false;
    /**
     * Only when this is set does each line item's LineItemTareBlock get laid out and add to the
     * running line offset.
     */
    public boolean printTare = false;
    /**
     * Maps a font id from the template to a java.awt.Font. Entries persist across calls, and an id
     * defined again in a later template replaces the earlier Font.
     */
    Hashtable fonts = new Hashtable();
    /**
     * Set only while it is still null, so it stays the first font id this instance ever parsed,
     * even if later templates list fonts in another order.
     */
    String defaultFont = null;
    /**
     * The defaults parse to the single bytes 7 and 26 when the configured drawer codes are null or
     * empty.
     */
    String defaultDrawer1Codes = "07";
    String defaultDrawer2Codes = "26";
    /**
     * Set only by printOrder with saveImage true; it stays null, or keeps the previous image, when
     * ReceiptImage throws.
     */
    BufferedImage savedImage = null;
    
    /**
     * Stores the core program for logging, error reporting, literals and logo access, and writes
     * the static driverName shared by all instances.
     */
    public StarOrderPrinter(TorleNorCore parent, String driver) {
        program = parent;
        driverName = driver;
    } 
    
    /**
     * Sends the byte codes for drawer 1 or drawer 2 as a raw print job on its own thread and
     * returns without waiting for it.
     */
    public void openCashDrawer(int drawerNumber) {
        if (!hasCashDrawer) {
            return;
        }

        String[] codes = null;

        // For each drawer the configured code string is preferred, and the hard-coded default is
        // used only when the configured one is null or empty.
        if (drawerNumber == 1) {
            if (drawer1Codes != null && !drawer1Codes.isEmpty()) {
                codes = drawer1Codes.split(";");
            } else {
                codes = defaultDrawer1Codes.split(";");
            }
        } else if (drawerNumber == 2) {
            if (drawer2Codes != null && !drawer2Codes.isEmpty()) {
                codes = drawer2Codes.split(";");
            } else {
                codes = defaultDrawer2Codes.split(";");
            }
        } else {
            // Any drawer number other than 1 or 2 sends nothing.
            return;
        }
        int len = codes.length;
        byte[] byteCodes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each code is parsed as a decimal integer, so a non-numeric entry such as "1B" throws
            // NumberFormatException out of this method. Only the low 8 bits are kept: 283 & 0xff
            // gives 27, and -1 gives 0xff.
            int intCode = Integer.valueOf(codes[i]);
            byteCodes[i] = (byte) (intCode & 0xff);
        }
        
        // The raw bytes bypass layout entirely. The thread gets maximum priority, while receipt
        // jobs run at minimum priority; priority is only a scheduling hint, so the code does not
        // guarantee which finishes first.
        RawDataPrintThread printThread = new RawDataPrintThread(byteCodes, driverName, paperWidth);
        printThread.setPriority(Thread.MAX_PRIORITY);
        printThread.start();
    }  
    
   /**
    * Forwards the raw swipe bytes unchanged to the core program.
    */
   public void setSwipe(byte[] data) {
       program.setSwipe(data);
    }    
   
    /**
     * Does nothing until a printOrder call has stored a template. Because it calls printOrder
     * without saveImage, the card slips in that template are printed again too, and the copy count
     * is whatever receiptCopies holds now.
     */
    public  void reprint() {
        if (lastData != null) {
            printOrder(lastData, receiptCopies);
        }
    }

    public void continueOrderPrint(int copy) {
        // Do nothing
    }

    /**
     * Returns null until a printOrder call with saveImage true has rendered successfully;
     * otherwise it returns the latest rendered image.
     */
    public BufferedImage getReceiptImage() {
        return savedImage;
    }
	
	/**
	 * Scales an image so that its longer side comes close to longestSideLength. It halves the
	 * image repeatedly while more than a 2:1 reduction remains, then makes one final scale with
	 * the leftover ratio.
	 */
	private BufferedImage progressiveScaling(Image before, Integer longestSideLength) {
		if (before != null) {
			Integer w = before.getWidth(null);
			Integer h = before.getHeight(null);
	 
			// Determine the scaling required to get desired result.
			Double scaleW = (h.intValue() > w.intValue() ? longestSideLength.doubleValue() / h.intValue() : longestSideLength.doubleValue() / w.intValue());
			Double ratio = scaleW;
			// While the ratio is <0.5, meaning that the image will be scaled down by
			// 50% or more we can do a progressive 50% scaling.
			while (ratio < 0.5) {
				// Create the temp image and determine the dimensions.
				BufferedImage tmp = scale(before, 0.5);
				before = tmp;
				w = before.getWidth(null);
				h = before.getHeight(null);
				ratio = h.intValue() > w.intValue() ? longestSideLength.doubleValue() / h.intValue() : longestSideLength.doubleValue()/ w.intValue();
			}
	 
			// Return the final scale attempt.
			BufferedImage after = scale(before, ratio);
			return after;
		} else {
			// A null image yields null and no scaling is attempted.
			return null;
		}
		}
		 
		/**
		 * Draws the image onto a new ARGB canvas whose size is the original size times ratio,
		 * using bilinear, antialiased, quality-first rendering.
		 */
		public BufferedImage scale(Image imageToScale,  double ratio) {
			// Double.intValue truncates toward zero, so 333 * 0.5 = 166.5 gives 166. A size that
			// truncates to 0 makes the BufferedImage constructor below throw
			// IllegalArgumentException.
			Integer dWidth = Double.valueOf(imageToScale.getWidth(null)*ratio).intValue();
			Integer dHeight = Double.valueOf(imageToScale.getHeight(null)*ratio).intValue();
			// TYPE_INT_ARGB keeps an alpha channel, so transparent areas of the source stay
			// transparent in the result.
			BufferedImage scaledImage =  new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics2D = scaledImage.createGraphics();
			// Bilinear interpolation blends neighbouring pixels when the image shrinks; without it
			// the default nearest-neighbour sampling drops pixels.
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics2D.drawImage(imageToScale, 0, 0, dWidth, dHeight, null);
			// Releases the graphics context once drawing is done; the image stays usable
			// afterwards.
			graphics2D.dispose();
			return scaledImage;
		}
		  	 
  
    /**
     * Prints to the printer and never to an image, so card slips are printed as well.
     */
    public  void printOrder(String data, int receiptCopies) {
        printOrder(data, receiptCopies, false);
    }  
    
    /**
     * Lays out every template section in a fixed order (logo, heading, line items, discount,
     * subtotal, auto gratuity, gratuity, taxes, total, loyalty, receipt number, tenders, customer,
     * footer, ad). Each field's absolute top is the running printBottom plus block and field
     * offsets. At the end the list is either printed receiptCopies times or rendered to
     * savedImage.
     */
    public  void printOrder(String data, int receiptCopies, boolean saveImage) {
        int printBottom = 0;
        int maxBottom = 0;
        Vector fieldList = new Vector();
        // This overwrites the receiptCopies field, so a later reprint uses this call's count.
        this.receiptCopies = receiptCopies;

        program.debugLogging("Calling printer module to print");

        // Rebuilds font entries from the Fonts element on every call; ids already in the table are
        // replaced, and other ids are kept.
        String fontData = Utility.getElement("Fonts", data);
        Vector fontsXml = Utility.getElementList("Font", fontData);
        int fontsLen = fontsXml.size();
        for (int i = 0; i < fontsLen; i++) {
            String thisFontXml = (String) fontsXml.get(i);
            String name = Utility.getElement("Name", thisFontXml);
            String id = Utility.getElement("Id", thisFontXml);
            int size = (int) Utility.getDoubleElement("Size", thisFontXml);
            String style = Utility.getElement("Style", thisFontXml);
            int typeStyle = Font.PLAIN;
            // The three checks are independent and case-insensitive, and any other value, such as
            // "Regular", leaves Font.PLAIN.
            if (style.equalsIgnoreCase("Italic")) {
                typeStyle = Font.ITALIC;
            }
            if (style.equalsIgnoreCase("Bold")) {
                typeStyle = Font.BOLD;
            }
            if (style.equalsIgnoreCase("BoldItalic")) {
                // Font.ITALIC is 2 and Font.BOLD is 1, so their sum of 3 equals their bitwise OR.
                typeStyle = Font.ITALIC + Font.BOLD;
            }
            // The size is read as a double and cast, so a Size of 10.5 becomes a 10-point font.
            Font font = new Font(name, typeStyle, size);
            fonts.put(id, font);
            // Only the very first font id this instance sees becomes the default; fonts added
            // later never replace it.
            if (defaultFont == null) {
                defaultFont = id;
            }
        }

        // When no font has ever been defined, the error is handed to the core program and nothing
        // is printed, saved or remembered for reprint.
        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }

        // Slips go out before the receipt body, each as its own job. Image mode skips them so that
        // saving a picture prints nothing.
        if (!saveImage) {
            program.debugLogging("Calling print card slips");
            printCardSlips(data, signatureCopies);
            program.debugLogging("return from print card slips");
        }

        // Get the logo
		byte[] thisLogo = program.getLogo();
		
		program.debugLogging("Got logo");
		
		// The logo needs noLogoPrint cleared and logo bytes from the core program; otherwise the
		// block adds nothing and leaves printBottom unchanged.
		if (!noLogoPrint && thisLogo != null) { 
			try {
				// ImageIO picks the decoder from the bytes themselves. A read failure is reported
				// to the core program but does not stop the layout.
				InputStream in = new ByteArrayInputStream(thisLogo);
				printLogo = ImageIO.read(in);
			} catch (IOException ex) {
				program.raiseException(ex);
			}
			Hashtable logoParameters = new Hashtable();
			// This form of getElement fills logoParameters with the Logo element's attributes; the
			// element's own text is not used.
			Utility.getElement("Logo", data, logoParameters);

			// The logo is placed only when the Logo element carries at least one attribute, so a
			// bare logo tag adds nothing.
			if (logoParameters != null && logoParameters.size() > 0) {
				String logoTopText = (String) logoParameters.get("Top");
				String logoLeftText = (String) logoParameters.get("Left");

				// Every numeric attribute in this class follows the same rule: a missing attribute
				// leaves 0, and text that Integer.parseInt rejects, such as "12.5" or " 12", also
				// gives 0 instead of an error.
				int logoTop = 0;
				try {
					if (logoTopText != null) {
						logoTop = Integer.parseInt(logoTopText);
					}
				} catch (Exception exp) {
					logoTop = 0;
				}
				int logoLeft = 0;
				try {
					if (logoLeftText != null) {
						logoLeft = Integer.parseInt(logoLeftText);
					}
				} catch (Exception exp) {
					logoLeft = 0;
				}

				String logoWideText = (String) logoParameters.get("Width");
				String logoHighText = (String) logoParameters.get("Height");

				int logoWide = 0;
				try {
					if (logoWideText != null) {
						logoWide = Integer.parseInt(logoWideText);
					}
				} catch (Exception exp) {
					logoWide = 0;
				}
				int logoHigh = 0;
				try {
					if (logoHighText != null) {
						logoHigh = Integer.parseInt(logoHighText);
					}
				} catch (Exception exp) {
					logoHigh = 0;
				}

				// The target size is the larger of Width and Height: Width 180 and Height 240 give
				// 240.
				Integer longestSideLength = logoWide;
				if (logoWide < logoHigh) {
					longestSideLength = logoHigh;
				}

				// When neither Width nor Height was given, or both parsed to 0, the logo is scaled
				// so that its longer side is 220.
				if (longestSideLength.intValue() == 0) {
					longestSideLength = 220;
				}
				// The scaled image keeps the source aspect ratio; Width and Height only choose the
				// size of its longer side.
				BufferedImage scaledLogo = progressiveScaling(printLogo, longestSideLength);

				PrintData thisData = new PrintData();
				thisData.image = scaledLogo;
				thisData.left = logoLeft;
				thisData.top = logoTop;
				thisData.width = scaledLogo.getWidth();
				thisData.height = scaledLogo.getHeight();
				fieldList.add(thisData);

				// The offset grows by the configured Height, not by the scaled image's height, so
				// the heading's position depends on the template value.
				printBottom = printBottom + logoTop + logoHigh;

				program.debugLogging("Logo added");
			}
		}
        // The heading holds free Field elements positioned relative to printBottom, which is the
        // logo's bottom when a logo was placed and 0 otherwise.
        Hashtable headerParameters = new Hashtable();
        String headerText = Utility.getElement("Heading", data, headerParameters);

        // The block is cut out of the text before the fields are listed, so none of its fields
        // reach the layout.
        if (removeFoodService) {
            headerText = Utility.replaceXmlBlock(headerText, "FoodServiceHeaderBlock", "");
        }

        String headerTopText = (String) headerParameters.get("Top");
        String headerLeftText = (String) headerParameters.get("Left");
        String headerHeightText = (String) headerParameters.get("Height");

        int headerTop = 0;
        try {
            if (headerTopText != null) {
                headerTop = Integer.parseInt(headerTopText);
            }
        } catch (Exception exp) {
            headerTop = 0;
        }

        int headerLeft = 0;
        try {
            if (headerLeftText != null) {
                headerLeft = Integer.parseInt(headerLeftText);
            }
        } catch (Exception exp) {
            headerLeft = 0;
        }

        int headerHeight = 0;
        try {
            if (headerHeightText != null) {
                headerHeight = Integer.parseInt(headerHeightText);
            }
        } catch (Exception exp) {
            headerHeight = 0;
        }

        // Starting at -1 means a first field with a non-negative top never counts as sharing a row
        // with an earlier entry. The value then carries through every later section of this
        // method.
        int previousTop = -1;

        Vector parameters = new Vector();
        // The parameters vector receives one attribute table per Field, index-aligned with fields,
        // which is why parameters.get(i) matches fields.get(i).
        Vector fields = Utility.getElementList("Field", headerText, parameters);
        int len = fields.size();
        for (int i = 0; i < len; i++) {
            String fieldData = (String) fields.get(i);
            // Empty fields produce no entry, but they still take up an index, so the index
            // alignment with parameters is kept.
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) parameters.get(i);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                // An id missing from the table gives a null font in the entry; nothing here
                // replaces it with the default.
                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                // Heading fields are placed at the heading's Left plus the field's Left, and at
                // printBottom plus the heading's Top plus the field's Top.
                thisData.left = (int) (headerLeft + fieldLeft);
                thisData.top = (int) (printBottom + headerTop + fieldTop);
                // Two fields on the same row limit each other: with a field at left 0 and the next
                // at left 200, both at top 40, the first gets maxRight 200. Unlike the later
                // sections, the heading applies this even to Decimal-aligned fields.
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        // Only the heading's Top is added here; its Height matters only when the template has no
        // line items.
        printBottom = printBottom + headerTop;

        parameters = new Vector();
        // Each LineItemBlock is one line item. Its sub-blocks stack downward through the running
        // offset linesTop, which starts at the first block's Top.
        Vector lineItemsList = Utility.getElementList("LineItemBlock", data, parameters);

        int linesLen = lineItemsList.size();
        int lineHeight = 0;
        // Top, Left and Height are read from the first block's attributes only, and they apply to
        // every line item.
        if (linesLen > 0) {
            Hashtable blockParameters = (Hashtable) parameters.get(0);
            String lineTopText = (String) blockParameters.get("Top");
            String lineLeftText = (String) blockParameters.get("Left");
            String lineHeightText = (String) blockParameters.get("Height");

            int linesTop = 0;
            try {
                if (lineTopText != null) {
                    linesTop = Integer.parseInt(lineTopText);
                }
            } catch (Exception exp) {
                linesTop = 0;
            }

            int linesLeft = 0;
            try {
                if (lineLeftText != null) {
                    linesLeft = Integer.parseInt(lineLeftText);
                }
            } catch (Exception exp) {
                linesLeft = 0;
            }

            try {
                if (lineHeightText != null) {
                    lineHeight = Integer.parseInt(lineHeightText);
                }
            } catch (Exception exp) {
                lineHeight = 0;
            }

            // Each pass places one line item's fields, then its quantity, original price, tare,
            // choice and serial number fields, and finally adds lineHeight to linesTop.
            for (int i = 0; i < linesLen; i++) {
                // Both values reset for each line item, so the width rule below works only between
                // fields of the same item.
                int previousLeft = 0;
                int previousWidth = 0;

                Hashtable lineParameters = (Hashtable) parameters.get(i);
                String lineText = (String) lineItemsList.get(i);

                Vector fieldParametersList = new Vector();
                fields = Utility.getElementList("Field", lineText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String) fields.get(f);
                    if (fieldData != null && fieldData.length() > 0) {
                        Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                        String fieldFont = (String) fieldParameters.get("Font");
                        if (fieldFont == null || fieldFont.length() == 0) {
                            fieldFont = defaultFont;
                        }

                        Font thisFont = (Font) fonts.get(fieldFont);

                        String fieldTopText = (String) fieldParameters.get("Top");
                        String fieldLeftText = (String) fieldParameters.get("Left");
                        String fieldWidthText = (String) fieldParameters.get("Width");
                        String fieldAlign = (String) fieldParameters.get("Align");

                        if (fieldAlign == null || fieldAlign.length() == 0) {
                            fieldAlign = "Left";
                        }
                        
                        int fieldTop = 0;
                        try {
                            if (fieldTopText != null) {
                                fieldTop = Integer.parseInt(fieldTopText);
                            }
                        } catch (Exception exp) {
                            fieldTop = 0;
                        }

                        int fieldLeft = 0;
                        try {
                            if (fieldLeftText != null) {
                                fieldLeft = Integer.parseInt(fieldLeftText);
                            }
                        } catch (Exception exp) {
                            fieldLeft = 0;
                        }

                        int fieldWidth = 0;
                        try {
                            if (fieldWidthText != null) {
                                fieldWidth = Integer.parseInt(fieldWidthText);
                            }
                        } catch (Exception exp) {
                            fieldWidth = 0;
                        }

                        // Item fields are placed relative to the block's Left and to printBottom
                        // plus the running linesTop, not relative to any per-item offset.
                        fieldLeft = fieldLeft + linesLeft;
                        fieldTop = (printBottom + linesTop) + fieldTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = (int) (fieldLeft);
                        thisData.top = (int) fieldTop;

                        // A field after another gets width = previous left - previous text width -
                        // its own left. With a previous field at left 300 and text width 40, and
                        // this field at left 100, the width is 160. The first field of an item
                        // keeps its default width.
                        if (previousLeft > 0) {
                            thisData.width = previousLeft - previousWidth - fieldLeft;
                        }

                        // Here the previous entry is limited to this field's left only when it is
                        // not Decimal-aligned, so Decimal fields keep their own right edge.
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                prevData.maxRight = thisData.left;
                            }
                        }
                        previousTop = thisData.top;
                        previousLeft = thisData.left;

                        thisData.font = thisFont;
						
                        // Only right-aligned text is measured and feeds the next field's width;
                        // any other alignment contributes 0.
                        if (fieldAlign.equalsIgnoreCase("Right")) {
                            // A throwaway JLabel supplies FontMetrics for the field's font, so
                            // text can be measured without a printer Graphics context.
                            JLabel myLabel = new JLabel();
                            FontMetrics fm = myLabel.getFontMetrics(thisData.font);
                            previousWidth = fm.stringWidth(thisData.text);
                        } else {
                            previousWidth = 0;
                        }

                        // When Width is given, characters are dropped from the end until the text
                        // fits: text 95 pixels wide in a Width of 80 loses trailing characters
                        // until stringWidth is 80 or less.
                        if (fieldWidth > 0) {
                            String testText = thisData.text;
                            JLabel myLabel = new JLabel();
                            FontMetrics fm = myLabel.getFontMetrics(thisData.font);
                            boolean doneTrimming = false;
                            while (!doneTrimming) {
                                int testWidth = fm.stringWidth(testText);
                                // Trimming stops at one character even if that character is still
                                // too wide, so a field never becomes empty.
                                if (testWidth > fieldWidth && testText.length() - 1 > 0) {
                                    testText = testText.substring(0, testText.length() - 1);
                                } else {
                                    doneTrimming = true;
                                }
                                thisData.text = testText;
							}
                        }

                        fieldList.add(thisData);
						
                    }
                }

                // The quantity block is optional: a missing element gives no QuantityField
                // entries, and linesTop is left unchanged.
                int quantityBottom = 0;				
				
                Hashtable quantityParameters = new Hashtable();
                String quantityBlock = Utility.getElement("LineItemQuantityBlock", lineText, quantityParameters);
                
                // The WeightType data tag is filled with the core program's scale weight type
                // before the fields are extracted, so the value appears in the field text.
                quantityBlock = Utility.replaceDataTag(quantityBlock, "WeightType", program.getScaleWeightType());

                int quantityHeight = 0;
                String quantityTopText = (String) quantityParameters.get("Top");
                String quantityLeftText = (String) quantityParameters.get("Left");
                String quantityHeightText = (String) quantityParameters.get("Height");

                int quantityTop = 0;
                try {
                    if (quantityTopText != null) {
                        quantityTop = Integer.parseInt(quantityTopText);
                    }
                } catch (Exception exp) {
                    quantityTop = 0;
                }

                int quantityLeft = 0;
                try {
                    if (quantityLeftText != null) {
                        quantityLeft = Integer.parseInt(quantityLeftText);
                    }
                } catch (Exception exp) {
                    quantityLeft = 0;
                }

                try {
                    if (quantityHeightText != null) {
                        quantityHeight = Integer.parseInt(quantityHeightText);
                    }
                } catch (Exception exp) {
                    quantityHeight = 0;
                }

                Vector quantityFieldParametersList = new Vector();
                // Quantity fields use their own element name, so plain Field elements inside this
                // block are ignored.
                fields = Utility.getElementList("QuantityField", quantityBlock, quantityFieldParametersList);
                len = fields.size();
                for (int qf = 0; qf < len; qf++) {
                    String quantityFieldData = (String) fields.get(qf);
                    if (quantityFieldData != null && quantityFieldData.length() > 0) {
                        Hashtable quantityFieldParameters = (Hashtable) quantityFieldParametersList.get(qf);

                        String quantityFieldFont = (String) quantityFieldParameters.get("Font");
                        if (quantityFieldFont == null || quantityFieldFont.length() == 0) {
                            quantityFieldFont = defaultFont;
                        }

                        Font thisFont = (Font) fonts.get(quantityFieldFont);

                        String fieldTopText = (String) quantityFieldParameters.get("Top");
                        String fieldLeftText = (String) quantityFieldParameters.get("Left");
                        String fieldAlign = (String) quantityFieldParameters.get("Align");

                        if (fieldAlign == null || fieldAlign.length() == 0) {
                            fieldAlign = "Left";
                        }

                        int fieldTop = 0;
                        try {
                            if (fieldTopText != null) {
                                fieldTop = Integer.parseInt(fieldTopText);
                            }
                        } catch (Exception exp) {
                            fieldTop = 0;
                        }

                        int fieldLeft = 0;
                        try {
                            if (fieldLeftText != null) {
                                fieldLeft = Integer.parseInt(fieldLeftText);
                            }
                        } catch (Exception exp) {
                            fieldLeft = 0;
                        }

                        fieldLeft = fieldLeft + linesLeft;
                        // Quantity fields sit at printBottom plus the current linesTop, which puts
                        // them just below whatever this item has already placed.
                        fieldTop = printBottom + linesTop + fieldTop;

                        PrintData thisData = new PrintData();
                        thisData.text = quantityFieldData;
                        thisData.align = fieldAlign;
                        thisData.left = (int) (fieldLeft);
                        thisData.top = (int) fieldTop;

                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                prevData.maxRight = thisData.left;
                            }
                        }
                        previousTop = thisData.top;

                        thisData.font = thisFont;
                        fieldList.add(thisData);
                        // Each non-empty quantity field pushes linesTop down by the block's
                        // Height. Two fields with Height 20 therefore add 40, and the next
                        // sub-block starts lower.
                        linesTop = linesTop + quantityHeight;
                    }
                }

                // When original prices are removed, this block contributes neither entries nor
                // height.
                if (!removeOriginalPrice) {
                    int originalBottom = 0;
                    Hashtable originalParameters = new Hashtable();
                    String originalBlock = Utility.getElement("LineItemOriginalBlock", lineText, originalParameters);

                    int originalHeight = 0;
                    String originalTopText = (String) originalParameters.get("Top");
                    String originalLeftText = (String) originalParameters.get("Left");
                    String originalHeightText = (String) originalParameters.get("Height");

                    int originalTop = 0;
                    try {
                        if (originalTopText != null) {
                            originalTop = Integer.parseInt(originalTopText);
                        }
                    } catch (Exception exp) {
                        originalTop = 0;
                    }

                    int originalLeft = 0;
                    try {
                        if (originalLeftText != null) {
                            originalLeft = Integer.parseInt(originalLeftText);
                        }
                    } catch (Exception exp) {
                        originalLeft = 0;
                    }

                    try {
                        if (originalHeightText != null) {
                            originalHeight = Integer.parseInt(originalHeightText);
                        }
                    } catch (Exception exp) {
                        originalHeight = 0;
                    }

                    Vector originalFieldParametersList = new Vector();
                    // Original price fields stack the same way as quantity fields: each non-empty
                    // OriginalField advances linesTop by the block's Height.
                    fields = Utility.getElementList("OriginalField", originalBlock, originalFieldParametersList);
                    len = fields.size();
                    for (int qf = 0; qf < len; qf++) {
                        String originalFieldData = (String) fields.get(qf);
                        if (originalFieldData != null && originalFieldData.length() > 0) {
                            Hashtable originalFieldParameters = (Hashtable) originalFieldParametersList.get(qf);

                            String originalFieldFont = (String) originalFieldParameters.get("Font");
                            if (originalFieldFont == null || originalFieldFont.length() == 0) {
                                originalFieldFont = defaultFont;
                            }

                            Font thisFont = (Font) fonts.get(originalFieldFont);

                            String fieldTopText = (String) originalFieldParameters.get("Top");
                            String fieldLeftText = (String) originalFieldParameters.get("Left");
                            String fieldAlign = (String) originalFieldParameters.get("Align");

                            if (fieldAlign == null || fieldAlign.length() == 0) {
                                fieldAlign = "Left";
                            }

                            int fieldTop = 0;
                            try {
                                if (fieldTopText != null) {
                                    fieldTop = Integer.parseInt(fieldTopText);
                                }
                            } catch (Exception exp) {
                                fieldTop = 0;
                            }

                            int fieldLeft = 0;
                            try {
                                if (fieldLeftText != null) {
                                    fieldLeft = Integer.parseInt(fieldLeftText);
                                }
                            } catch (Exception exp) {
                                fieldLeft = 0;
                            }

                            fieldLeft = fieldLeft + linesLeft;
                            fieldTop = printBottom + linesTop + fieldTop;

                            PrintData thisData = new PrintData();
                            thisData.text = originalFieldData;
                            thisData.align = fieldAlign;
                            thisData.left = (int) (fieldLeft);
                            thisData.top = (int) fieldTop;

                            if (previousTop == thisData.top) {
                                int listSize = fieldList.size();
                                PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                                if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                    prevData.maxRight = thisData.left;
                                }
                            }
                            previousTop = thisData.top;

                            thisData.font = thisFont;
                            fieldList.add(thisData);
                            linesTop = linesTop + originalHeight;
                        }
                    }
                }

                // Tare fields are added only when printTare is set. Each non-empty TareField
                // advances linesTop by the height value the block reads.
                if (printTare) {
                    int tareBottom = 0;
                    Hashtable tareParameters = new Hashtable();
                    String tareBlock = Utility.getElement("LineItemTareBlock", lineText, tareParameters);
                    
                    // The same WeightType substitution as for quantities is applied before the
                    // TareField elements are listed.
                    tareBlock = Utility.replaceDataTag(tareBlock, "WeightType", program.getScaleWeightType());

                    int tareHeight = 0;
                    String tareTopText = (String) quantityParameters.get("Top");
                    String tareLeftText = (String) quantityParameters.get("Left");
                    String tareHeightText = (String) quantityParameters.get("Height");

                    int tareTop = 0;
                    try {
                        if (tareTopText != null) {
                            tareTop = Integer.parseInt(tareTopText);
                        }
                    } catch (Exception exp) {
                        tareTop = 0;
                    }

                    int tareLeft = 0;
                    try {
                        if (tareLeftText != null) {
                            tareLeft = Integer.parseInt(tareLeftText);
                        }
                    } catch (Exception exp) {
                        tareLeft = 0;
                    }

                    try {
                        if (tareHeightText != null) {
                            tareHeight = Integer.parseInt(tareHeightText);
                        }
                    } catch (Exception exp) {
                        tareHeight = 0;
                    }

                    Vector tareFieldParametersList = new Vector();
                    fields = Utility.getElementList("TareField", tareBlock, tareFieldParametersList);
                    len = fields.size();
                    for (int qf = 0; qf < len; qf++) {
                        String tareFieldData = (String) fields.get(qf);
                        if (tareFieldData != null && tareFieldData.length() > 0) {
                            Hashtable tareFieldParameters = (Hashtable) tareFieldParametersList.get(qf);

                            String tareFieldFont = (String) tareFieldParameters.get("Font");
                            if (tareFieldFont == null || tareFieldFont.length() == 0) {
                                tareFieldFont = defaultFont;
                            }

                            Font thisFont = (Font) fonts.get(tareFieldFont);

                            String fieldTopText = (String) tareFieldParameters.get("Top");
                            String fieldLeftText = (String) tareFieldParameters.get("Left");
                            String fieldAlign = (String) tareFieldParameters.get("Align");

                            if (fieldAlign == null || fieldAlign.length() == 0) {
                                fieldAlign = "Left";
                            }

                            int fieldTop = 0;
                            try {
                                if (fieldTopText != null) {
                                    fieldTop = Integer.parseInt(fieldTopText);
                                }
                            } catch (Exception exp) {
                                fieldTop = 0;
                            }

                            int fieldLeft = 0;
                            try {
                                if (fieldLeftText != null) {
                                    fieldLeft = Integer.parseInt(fieldLeftText);
                                }
                            } catch (Exception exp) {
                                fieldLeft = 0;
                            }

                            fieldLeft = fieldLeft + linesLeft;
                            fieldTop = printBottom + linesTop + fieldTop;

                            PrintData thisData = new PrintData();
                            thisData.text = tareFieldData;
                            thisData.align = fieldAlign;
                            thisData.left = (int) (fieldLeft);
                            thisData.top = (int) fieldTop;

                            if (previousTop == thisData.top) {
                                int listSize = fieldList.size();
                                PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                                if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                    prevData.maxRight = thisData.left;
                                }
                            }
                            previousTop = thisData.top;

                            thisData.font = thisFont;
                            fieldList.add(thisData);
                            linesTop = linesTop + tareHeight;
                        }
                    }
                }

                // Choices are zero or more LineItemChoiceBlock elements inside one line item, and
                // each can hold several ChoiceField elements.
                int choicesBottom = 0;
                Vector choicesParameters = new Vector();
                Vector choicesList = Utility.getElementList("LineItemChoiceBlock", lineText, choicesParameters);
                int choicesLen = choicesList.size();
                int choiceHeight = 0;
                if (choicesLen > 0) {
                    // The shared choice Height comes from the first choice block and is used for
                    // every choice field of this item.
                    Hashtable choiceBlockParameters = (Hashtable) choicesParameters.get(0);
                    String choiceTopText = (String) choiceBlockParameters.get("Top");
                    String choiceLeftText = (String) choiceBlockParameters.get("Left");
                    String choiceHeightText = (String) choiceBlockParameters.get("Height");

                    int choiceTop = 0;
                    try {
                        if (choiceTopText != null) {
                            choiceTop = Integer.parseInt(lineTopText);
                        }
                    } catch (Exception exp) {
                        choiceTop = 0;
                    }

                    int choiceLeft = 0;
                    try {
                        if (choiceLeftText != null) {
                            choiceLeft = Integer.parseInt(choiceLeftText);
                        }
                    } catch (Exception exp) {
                        choiceLeft = 0;
                    }

                    try {
                        if (choiceHeightText != null) {
                            choiceHeight = Integer.parseInt(choiceHeightText);
                        }
                    } catch (Exception exp) {
                        choiceHeight = 0;
                    }

                    for (int h = 0; h < choicesLen; h++) {
                        Hashtable choiceParameters = (Hashtable) choicesParameters.get(h);
                        String choiceText = (String) choicesList.get(h);

                        Vector choiceFieldParametersList = new Vector();
                        fields = Utility.getElementList("ChoiceField", choiceText, choiceFieldParametersList);
                        len = fields.size();
                        for (int cf = 0; cf < len; cf++) {
                            String choiceFieldData = (String) fields.get(cf);
                            if (choiceFieldData != null && choiceFieldData.length() > 0) {
                                Hashtable choiceFieldParameters = (Hashtable) choiceFieldParametersList.get(cf);

                                String choiceFieldFont = (String) choiceFieldParameters.get("Font");
                                if (choiceFieldFont == null || choiceFieldFont.length() == 0) {
                                    choiceFieldFont = defaultFont;
                                }

                                Font thisFont = (Font) fonts.get(choiceFieldFont);

                                String fieldTopText = (String) choiceFieldParameters.get("Top");
                                String fieldLeftText = (String) choiceFieldParameters.get("Left");
                                String fieldAlign = (String) choiceFieldParameters.get("Align");

                                if (fieldAlign == null || fieldAlign.length() == 0) {
                                    fieldAlign = "Left";
                                }

                                int fieldTop = 0;
                                try {
                                    if (fieldTopText != null) {
                                        fieldTop = Integer.parseInt(fieldTopText);
                                    }
                                } catch (Exception exp) {
                                    fieldTop = 0;
                                }

                                int fieldLeft = 0;
                                try {
                                    if (fieldLeftText != null) {
                                        fieldLeft = Integer.parseInt(fieldLeftText);
                                    }
                                } catch (Exception exp) {
                                    fieldLeft = 0;
                                }

                                fieldLeft = fieldLeft + linesLeft;
                                // Choices are placed one choiceHeight below the current linesTop:
                                // with linesTop 60 and choiceHeight 20 the first choice sits at
                                // printBottom + 80 + its Top, and after the advance below the next
                                // sits at + 100.
                                fieldTop = printBottom + linesTop + choiceHeight + fieldTop;

                                PrintData thisData = new PrintData();
                                thisData.text = choiceFieldData;
                                thisData.align = fieldAlign;
                                thisData.left = (int) (fieldLeft);
                                thisData.top = (int) fieldTop;

                                if (previousTop == thisData.top) {
                                    int listSize = fieldList.size();
                                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                        prevData.maxRight = thisData.left;
                                    }
                                }
                                previousTop = thisData.top;

                                thisData.font = thisFont;
                                fieldList.add(thisData);
                                // Each placed choice field advances linesTop by choiceHeight, so
                                // choices stack one per row.
                                linesTop = linesTop + choiceHeight;
                            }
                        }
                    }
                }

                // Serial numbers are the last sub-block of a line item and stack in the same way
                // as quantity fields.
                int serialNumberBottom = 0;
                Hashtable serialNumberParameters = new Hashtable();
                String serialNumberBlock = Utility.getElement("LineItemSerialNumberBlock", lineText, serialNumberParameters);

                int serialNumberHeight = 0;
                String serialNumberTopText = (String) serialNumberParameters.get("Top");
                String serialNumberLeftText = (String) serialNumberParameters.get("Left");
                String serialNumberHeightText = (String) serialNumberParameters.get("Height");

                int serialNumberTop = 0;
                try {
                    if (serialNumberTopText != null) {
                        serialNumberTop = Integer.parseInt(serialNumberTopText);
                    }
                } catch (Exception exp) {
                    serialNumberTop = 0;
                }

                int serialNumberLeft = 0;
                try {
                    if (serialNumberLeftText != null) {
                        serialNumberLeft = Integer.parseInt(serialNumberLeftText);
                    }
                } catch (Exception exp) {
                    serialNumberLeft = 0;
                }

                try {
                    if (serialNumberHeightText != null) {
                        serialNumberHeight = Integer.parseInt(serialNumberHeightText);
                    }
                } catch (Exception exp) {
                    serialNumberHeight = 0;
                }

                Vector serialNumberFieldParametersList = new Vector();
                fields = Utility.getElementList("SerialNumberField", serialNumberBlock, serialNumberFieldParametersList);
                len = fields.size();
                for (int qf = 0; qf < len; qf++) {
                    String serialNumberFieldData = (String) fields.get(qf);
                    if (serialNumberFieldData != null && serialNumberFieldData.length() > 0) {
                        Hashtable serialNumberFieldParameters = (Hashtable) serialNumberFieldParametersList.get(qf);

                        String serialNumberFieldFont = (String) serialNumberFieldParameters.get("Font");
                        if (serialNumberFieldFont == null || serialNumberFieldFont.length() == 0) {
                            serialNumberFieldFont = defaultFont;
                        }

                        Font thisFont = (Font) fonts.get(serialNumberFieldFont);

                        String fieldTopText = (String) serialNumberFieldParameters.get("Top");
                        String fieldLeftText = (String) serialNumberFieldParameters.get("Left");
                        String fieldAlign = (String) serialNumberFieldParameters.get("Align");

                        if (fieldAlign == null || fieldAlign.length() == 0) {
                            fieldAlign = "Left";
                        }

                        int fieldTop = 0;
                        try {
                            if (fieldTopText != null) {
                                fieldTop = Integer.parseInt(fieldTopText);
                            }
                        } catch (Exception exp) {
                            fieldTop = 0;
                        }

                        int fieldLeft = 0;
                        try {
                            if (fieldLeftText != null) {
                                fieldLeft = Integer.parseInt(fieldLeftText);
                            }
                        } catch (Exception exp) {
                            fieldLeft = 0;
                        }

                        fieldLeft = fieldLeft + linesLeft;
                        fieldTop = printBottom + linesTop + fieldTop;

                        PrintData thisData = new PrintData();
                        thisData.text = serialNumberFieldData;
                        thisData.align = fieldAlign;
                        thisData.left = (int) (fieldLeft);
                        thisData.top = (int) fieldTop;

                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                prevData.maxRight = thisData.left;
                            }
                        }
                        previousTop = thisData.top;

                        thisData.font = thisFont;
                        fieldList.add(thisData);
                        // Each non-empty serial number field advances linesTop by the block's
                        // Height.
                        linesTop = linesTop + serialNumberHeight;
                    }
                }

                // After all sub-blocks, the item's own Height is added, so the next item starts
                // below this one. For example, with Height 30, a block Top of 10 and no
                // sub-blocks, items start at offsets 10, 40 and 70.
                linesTop = linesTop + lineHeight;
            }
            // The whole line-item area, including the block's starting Top, is added to
            // printBottom at once.
            printBottom = printBottom + linesTop;
        } else {
            // With no line items, the heading's Height reserves the space instead.
            printBottom = printBottom + headerHeight;
        }

        Hashtable blockParameters = new Hashtable();
        // The discount and the sections that follow are single blocks positioned from printBottom,
        // using the block's Top and Left plus each field's own offsets.
        String discountBlock = Utility.getElement("DiscountBlock", data, blockParameters);

        String discountTopText = (String) blockParameters.get("Top");
        String discountLeftText = (String) blockParameters.get("Left");

        int discountTop = 0;
        try {
            if (discountTopText != null) {
                discountTop = Integer.parseInt(discountTopText);
            }
        } catch (Exception exp) {
            discountTop = 0;
        }

        int discountLeft = 0;
        try {
            if (discountLeftText != null) {
                discountLeft = Integer.parseInt(discountLeftText);
            }
        } catch (Exception exp) {
            discountLeft = 0;
        }

        Vector fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", discountBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + discountLeft;
                fieldTop = printBottom + discountTop + fieldTop;
                // maxBottom ends as the top of the last non-empty field, which is the field's top
                // line, not its bottom.
                maxBottom = fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        // When the block has any Field elements, printBottom jumps to the last field's top, so the
        // next section is measured from that row.
        if (len > 0) {
            printBottom = maxBottom;
        }

        blockParameters = new Hashtable();
        // Subtotal fields follow the discount's placement rule and also move printBottom to the
        // last field's top.
        String subtotalBlock = Utility.getElement("SubtotalBlock", data, blockParameters);

        String subtotalTopText = (String) blockParameters.get("Top");
        String subtotalLeftText = (String) blockParameters.get("Left");

        int subtotalTop = 0;
        try {
            if (subtotalTopText != null) {
                subtotalTop = Integer.parseInt(subtotalTopText);
            }
        } catch (Exception exp) {
            subtotalTop = 0;
        }

        int subtotalLeft = 0;
        try {
            if (subtotalLeftText != null) {
                subtotalLeft = Integer.parseInt(subtotalLeftText);
            }
        } catch (Exception exp) {
            subtotalLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", subtotalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + subtotalLeft;
                fieldTop = printBottom + subtotalTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        if (len > 0) {
            printBottom = maxBottom;
        }
        // Auto gratuity block
        Hashtable autoGratuityBlockParameters = new Hashtable();
        // Auto gratuity fields are placed like the subtotal and set printBottom to the top of the
        // last non-empty field.
        String autoGratuityBlock = Utility.getElement("AutoGratuityBlock", data, autoGratuityBlockParameters);
        String autoGratuityTopText = (String) autoGratuityBlockParameters.get("Top");
        String autoGratuityLeftText = (String) autoGratuityBlockParameters.get("Left");

        int autoGratuityTop = 0;
        try {
            if (autoGratuityTopText != null) {
                autoGratuityTop = Integer.parseInt(autoGratuityTopText);
            }
        } catch (Exception exp) {
            autoGratuityTop = 0;
        }

        int autoGratuityLeft = 0;
        try {
            if (autoGratuityLeftText != null) {
                autoGratuityLeft = Integer.parseInt(autoGratuityLeftText);
            }
        } catch (Exception exp) {
            autoGratuityLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", autoGratuityBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + autoGratuityLeft;
                fieldTop = printBottom + autoGratuityTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        if (len > 0) {
            printBottom = maxBottom;
        }

        Hashtable gratuityBlockParameters = new Hashtable();
        // Gratuity fields follow the same rule, moving printBottom to the top of the last
        // non-empty field.
        String gratuityBlock = Utility.getElement("GratuityBlock", data, gratuityBlockParameters);
        String gratuityTopText = (String) gratuityBlockParameters.get("Top");
        String gratuityLeftText = (String) gratuityBlockParameters.get("Left");

        int gratuityTop = 0;
        try {
            if (gratuityTopText != null) {
                gratuityTop = Integer.parseInt(gratuityTopText);
            }
        } catch (Exception exp) {
            gratuityTop = 0;
        }

        int gratuityLeft = 0;
        try {
            if (gratuityLeftText != null) {
                gratuityLeft = Integer.parseInt(gratuityLeftText);
            }
        } catch (Exception exp) {
            gratuityLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", gratuityBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + gratuityLeft;
                fieldTop = printBottom + gratuityTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        if (len > 0) {
            printBottom = maxBottom;
        }

        parameters = new Vector();
        // Each TaxBlock is one tax row. The shared Top, Left and Height come from the first
        // block's attributes.
        Vector taxList = Utility.getElementList("TaxBlock", data, parameters);

        int taxesLen = taxList.size();
        if (taxesLen > 0) {
            blockParameters = (Hashtable) parameters.get(0);
            String taxTopText = (String) blockParameters.get("Top");
            String taxLeftText = (String) blockParameters.get("Left");
            String taxHeightText = (String) blockParameters.get("Height");

            int taxTop = 0;
            int taxHeight = 0;
            try {
                if (taxTopText != null) {
                    taxTop = Integer.parseInt(taxTopText);
                }
            } catch (Exception exp) {
                taxTop = 0;
            }

            int taxLeft = 0;
            try {
                if (taxLeftText != null) {
                    taxLeft = Integer.parseInt(taxLeftText);
                }
            } catch (Exception exp) {
                taxLeft = 0;
            }

            try {
                if (taxHeightText != null) {
                    taxHeight = Integer.parseInt(taxHeightText);
                }
            } catch (Exception exp) {
                taxHeight = 0;
            }

            // taxTop works as the running offset, so block i sits at printBottom + Top + i *
            // Height.
            for (int i = 0; i < taxesLen; i++) {
                Hashtable taxParameters = (Hashtable) parameters.get(i);
                String taxText = (String) taxList.get(i);

                fieldParametersList = new Vector();
                fields = Utility.getElementList("Field", taxText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String) fields.get(f);
                    if (fieldData != null && fieldData.length() > 0) {
                        Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                        String fieldFont = (String) fieldParameters.get("Font");
                        if (fieldFont == null || fieldFont.length() == 0) {
                            fieldFont = defaultFont;
                        }

                        Font thisFont = (Font) fonts.get(fieldFont);

                        String fieldTopText = (String) fieldParameters.get("Top");
                        String fieldLeftText = (String) fieldParameters.get("Left");
                        String fieldAlign = (String) fieldParameters.get("Align");

                        if (fieldAlign == null || fieldAlign.length() == 0) {
                            fieldAlign = "Left";
                        }

                        int fieldTop = 0;
                        try {
                            if (fieldTopText != null) {
                                fieldTop = Integer.parseInt(fieldTopText);
                            }
                        } catch (Exception exp) {
                            fieldTop = 0;
                        }

                        int fieldLeft = 0;
                        try {
                            if (fieldLeftText != null) {
                                fieldLeft = Integer.parseInt(fieldLeftText);
                            }
                        } catch (Exception exp) {
                            fieldLeft = 0;
                        }

                        fieldLeft = fieldLeft + taxLeft;
                        fieldTop = printBottom + taxTop + fieldTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = (int) (fieldLeft);
                        thisData.top = (int) fieldTop;

                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) {
                                prevData.maxRight = thisData.left;
                            }
                        }
                        previousTop = thisData.top;

                        thisData.font = thisFont;
                        fieldList.add(thisData);

                    }
                }

                // With Top 10 and Height 20, three tax blocks are placed at offsets 10, 30 and 50,
                // and taxTop ends at 70.
                taxTop = taxTop + taxHeight;

            }

            // The total height of the tax area, including its starting Top, is added after the
            // loop.
            printBottom = printBottom + taxTop;
        }

        blockParameters = new Hashtable();
        // Total fields are placed from printBottom, and printBottom then grows by the block's Top,
        // not by the fields' positions.
        String totalBlock = Utility.getElement("TotalBlock", data, blockParameters);

        String totalTopText = (String) blockParameters.get("Top");
        String totalLeftText = (String) blockParameters.get("Left");

        int totalTop = 0;
        try {
            if (totalTopText != null) {
                totalTop = Integer.parseInt(totalTopText);
            }
        } catch (Exception exp) {
            totalTop = 0;
        }

        int totalLeft = 0;
        try {
            if (totalLeftText != null) {
                totalLeft = Integer.parseInt(totalLeftText);
            }
        } catch (Exception exp) {
            totalLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", totalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + totalLeft;
                fieldTop = printBottom + totalTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        // The total block advances printBottom by its Top alone, so a Top of 0 lets the next block
        // start on the same baseline.
        printBottom = printBottom + totalTop;

        blockParameters = new Hashtable();
        // Loyalty fields are listed like the total's fields, and printBottom then grows by the
        // loyalty block's Top.
        String loyaltyTotalBlock = Utility.getElement("LoyaltyBlock", data, blockParameters);

        String loyaltyTotalTopText = (String) blockParameters.get("Top");
        String loyaltyTotalLeftText = (String) blockParameters.get("Left");

        int loyaltyTotalTop = 0;
        try {
            if (loyaltyTotalTopText != null) {
                loyaltyTotalTop = Integer.parseInt(loyaltyTotalTopText);
            }
        } catch (Exception exp) {
            loyaltyTotalTop = 0;
        }

        int loyaltyTotalLeft = 0;
        try {
            if (loyaltyTotalLeftText != null) {
                loyaltyTotalLeft = Integer.parseInt(totalLeftText);
            }
        } catch (Exception exp) {
            loyaltyTotalLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", loyaltyTotalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + totalLeft;
                fieldTop = printBottom + totalTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        printBottom = printBottom + loyaltyTotalTop;

        blockParameters = new Hashtable();
        // Receipt number fields use the block's Left plus their own Left, and printBottom then
        // grows by the block's Top.
        String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", data, blockParameters);

        String receiptTopText = (String) blockParameters.get("Top");
        String receiptLeftText = (String) blockParameters.get("Left");

        int receiptTop = 0;
        try {
            if (receiptTopText != null) {
                receiptTop = Integer.parseInt(receiptTopText);
            }
        } catch (Exception exp) {
            receiptTop = 0;
        }

        int receiptLeft = 0;
        try {
            if (receiptLeftText != null) {
                receiptLeft = Integer.parseInt(receiptLeftText);
            }
        } catch (Exception exp) {
            receiptLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", receiptNumberBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + receiptLeft;
                fieldTop = printBottom + receiptTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        printBottom = printBottom + receiptTop;

        int tenderTop = 0;
        int tenderBottom = 0;
        parameters = new Vector();
        // Tender blocks are read with their own attributes each, unlike line items and taxes,
        // which take theirs from the first block.
        Vector tenderList = Utility.getElementList("TenderBlock", data, parameters);

        int tenderLen = tenderList.size();
        if (tenderLen > 0) {
            for (int i = 0; i < tenderLen; i++) {
                blockParameters = (Hashtable) parameters.get(i);
                String tenderTopText = (String) blockParameters.get("Top");
                String tenderLeftText = (String) blockParameters.get("Left");
                String tenderHeightText = (String) blockParameters.get("Height");

                try {
                    if (tenderTopText != null) {
                        // tenderTop accumulates across blocks: Tops of 10 and 15 put the second
                        // block's running offset at 25 plus whatever height was added in between.
                        tenderTop = tenderTop + Integer.parseInt(tenderTopText);
                    }
                } catch (Exception exp) {
                    // A Top that fails to parse resets the running offset to 0 and does not merely
                    // skip that block's Top.
                    tenderTop = 0;
                }

                int tenderLeft = 0;
                try {
                    if (tenderLeftText != null) {
                        tenderLeft = Integer.parseInt(tenderLeftText);
                    }
                } catch (Exception exp) {
                    tenderLeft = 0;
                }

                int tenderHeight = 0;
                try {
                    if (tenderHeightText != null) {
                        tenderHeight = Integer.parseInt(tenderHeightText);
                    }
                } catch (Exception exp) {
                    tenderHeight = 0;
                }

                String tenderText = (String) tenderList.get(i);

                fieldParametersList = new Vector();
                fields = Utility.getElementList("Field", tenderText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String) fields.get(f);
                    if (fieldData != null && fieldData.length() > 0) {
                        Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                        String fieldFont = (String) fieldParameters.get("Font");
                        if (fieldFont == null || fieldFont.length() == 0) {
                            fieldFont = defaultFont;
                        }

                        Font thisFont = (Font) fonts.get(fieldFont);

                        String fieldTopText = (String) fieldParameters.get("Top");
                        String fieldLeftText = (String) fieldParameters.get("Left");
                        String fieldAlign = (String) fieldParameters.get("Align");

                        if (fieldAlign == null || fieldAlign.length() == 0) {
                            fieldAlign = "Left";
                        }

                        int fieldTop = 0;
                        try {
                            if (fieldTopText != null) {
                                fieldTop = Integer.parseInt(fieldTopText);
                            }
                        } catch (Exception exp) {
                            fieldTop = 0;
                        }

                        int fieldLeft = 0;
                        try {
                            if (fieldLeftText != null) {
                                fieldLeft = Integer.parseInt(fieldLeftText);
                            }
                        } catch (Exception exp) {
                            fieldLeft = 0;
                        }

                        fieldLeft = fieldLeft + tenderLeft;
                        tenderHeight = fieldTop;

                        fieldTop = printBottom + tenderTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = (int) (fieldLeft);
                        thisData.top = (int) fieldTop;

                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                            if (prevData.align.equalsIgnoreCase("Decimal")) {
                                prevData.maxRight = thisData.left;
                            }
                        }
                        previousTop = thisData.top;

                        thisData.font = thisFont;
                        fieldList.add(thisData);

                    }
                }
                tenderTop = tenderTop + tenderHeight;

            }

            // The accumulated tender offset is added to printBottom once, after all tender blocks.
            printBottom = printBottom + tenderTop;
        }

        blockParameters = new Hashtable();
        // Customer fields follow the discount rule: printBottom moves to the top of the last
        // non-empty field when the block has any fields.
        String customerBlock = Utility.getElement("CustomerBlock", data, blockParameters);

        String customerTopText = (String) blockParameters.get("Top");
        String customerLeftText = (String) blockParameters.get("Left");

        int customerTop = 0;
        try {
            if (customerTopText != null) {
                customerTop = Integer.parseInt(customerTopText);
            }
        } catch (Exception exp) {
            customerTop = 0;
        }

        int customerLeft = 0;
        try {
            if (customerLeftText != null) {
                customerLeft = Integer.parseInt(customerLeftText);
            }
        } catch (Exception exp) {
            customerLeft = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", customerBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                fieldLeft = fieldLeft + customerLeft;
                fieldTop = printBottom + customerTop + fieldTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (fieldLeft);
                thisData.top = (int) fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData) fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) {
                        prevData.maxRight = thisData.left;
                    }
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                fieldList.add(thisData);

            }
        }

        if (len > 0) {
            printBottom = maxBottom;
        }

        blockParameters = new Hashtable();
        // The footer's fields may contain line breaks, and every line becomes its own entry placed
        // below the previous one.
        String footerBlock = Utility.getElement("Footer", data, blockParameters);

        // The call-number block is cut out of the footer before its fields are listed.
        if (removeCallNumber) {
            footerBlock = Utility.replaceXmlBlock(footerBlock, "CallNumberBlock", "");
        }

        String footerTopText = (String) blockParameters.get("Top");
        String footerLeftText = (String) blockParameters.get("Left");
        String footerHeightText = (String) blockParameters.get("Height");

        int footerTop = 0;
        try {
            if (footerTopText != null) {
                footerTop = Integer.parseInt(footerTopText);
            }
        } catch (Exception exp) {
            footerTop = 0;
        }

        int footerLeft = 0;
        try {
            if (footerLeftText != null) {
                footerLeft = Integer.parseInt(footerLeftText);
            }
        } catch (Exception exp) {
            footerLeft = 0;
        }

        int footerHeight = 0;
        try {
            if (footerHeightText != null) {
                footerHeight = Integer.parseInt(footerHeightText);
            }
        } catch (Exception exp) {
            footerHeight = 0;
        }

        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", footerBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String) fields.get(f);
            if (fieldData != null && fieldData.length() > 0) {
                // Splitting on "\n" turns a field such as "Thank you\nCome again" into two entries
                // that share the field's font, alignment and offsets.
                String[] fieldArray = fieldData.split("\n");
                int numSegments = fieldArray.length;
                for (int s = 0; s < numSegments; s++) {
                    String thisSegment = fieldArray[s];
                    Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                    String fieldFont = (String) fieldParameters.get("Font");
                    if (fieldFont == null || fieldFont.length() == 0) {
                        fieldFont = defaultFont;
                    }

                    Font thisFont = (Font) fonts.get(fieldFont);

                    String fieldTopText = (String) fieldParameters.get("Top");
                    String fieldLeftText = (String) fieldParameters.get("Left");
                    String fieldWidthText = (String) fieldParameters.get("Width");
                    String fieldAlign = (String) fieldParameters.get("Align");

                    if (fieldAlign == null || fieldAlign.length() == 0) {
                        fieldAlign = "Left";
                    }

                    int fieldTop = 0;
                    try {
                        if (fieldTopText != null) {
                            fieldTop = Integer.parseInt(fieldTopText);
                        }
                    } catch (Exception exp) {
                        fieldTop = 0;
                    }
                    
                    int fieldWidth = 0;
                    try {
                        if (fieldWidthText != null) {
                            fieldWidth = Integer.parseInt(fieldWidthText);
                        }
                    } catch (Exception exp) {
                        fieldWidth = 0;
                    }

                    int fieldLeft = 0;
                    try {
                        if (fieldLeftText != null) {
                            fieldLeft = Integer.parseInt(fieldLeftText);
                        }
                    } catch (Exception exp) {
                        fieldLeft = 0;
                    }

                    fieldLeft = fieldLeft + footerLeft;
                    // Only the first line adds the footer's Top. With printBottom 500, footer Top
                    // 20 and field Top 25, three lines land at 545, 570 and 595, because
                    // printBottom follows each line.
                    if (s > 0) {
                        fieldTop = printBottom + fieldTop;
                    } else {
                        fieldTop = printBottom + footerTop + fieldTop;
                    }
                    maxBottom = fieldTop;

                    PrintData thisData = new PrintData();
                    thisData.text = thisSegment;
                    thisData.align = fieldAlign;
                    thisData.left = (int) (fieldLeft);
                    thisData.top = (int) fieldTop;
                    // Footer entries take Width as maxRight directly (0 when absent), and footer
                    // fields skip the same-row adjustment used elsewhere.
                    thisData.maxRight = fieldWidth;
                    previousTop = thisData.top;

                    thisData.font = thisFont;
                    fieldList.add(thisData);

                    // printBottom follows each footer line, so the next field or line stacks below
                    // it.
                    printBottom = maxBottom;
                }
            }
        }

        // Get the Ad and place it on service print bill
        Hashtable adParameters = new Hashtable();
        System.out.println("Check for ad block");
        // The AdBlock text is treated as an image URL, and its attributes position the image below
        // the footer.
        String adXml = Utility.getElement("AdBlock", data, adParameters);
        if (adXml != null && !adXml.isEmpty()) {
            String adLink = adXml;

            String adTopText = (String) adParameters.get("Top");
            String adLeftText = (String) adParameters.get("Left");
            int adTop = 0;
            try {
                if (adTopText != null) {
                    adTop = Integer.parseInt(adTopText);
                }
            } catch (Exception exp) {
                adTop = 0;
            }

            int adLeft = 0;
            try {
                if (adLeftText != null) {
                    adLeft = Integer.parseInt(adLeftText);
                }
            } catch (Exception exp) {
                adLeft = 0;
            }

            String adWideText = (String) adParameters.get("Width");
            String adHighText = (String) adParameters.get("Height");
            int adWide = 0;
            try {
                if (adWideText != null) {
                    adWide = Integer.parseInt(adWideText);
                }
            } catch (Exception exp) {
                // A Width that fails to parse gives 250 and a Height that fails gives 200, while
                // missing attributes give 0.
                adWide = 250;
            }
            int adHigh = 0;
            try {
                if (adHighText != null) {
                    adHigh = Integer.parseInt(adHighText);
                }
            } catch (Exception exp) {
                adHigh = 200;
            }
            // The ad is placed below the running offset, skipping the footer's Height plus the
            // ad's own Top.
            adTop = printBottom + footerHeight + adTop;

            PrintData thisData = new PrintData();
            BufferedImage adImage = null;
            try {
                // Spaces become %20 so the URL constructor and the image request accept links that
                // contain them.
                adLink = adLink.replaceAll(" ", "%20");
                URL url = new URL(adLink);
                System.out.println(" attempting to read link " + adLink);
                // The image is fetched over the network on the calling thread, so printOrder
                // blocks until the download finishes or fails.
                adImage = ImageIO.read(url);
                System.out.println(" Ad read ");

                thisData.image = adImage;
                thisData.left = adLeft;
                thisData.top = adTop;
                thisData.width = adWide;
                thisData.height = adHigh;
                thisData.font = (Font) fonts.get(defaultFont);
                fieldList.add(thisData);

                printBottom = printBottom + adTop + adHigh;
                program.debugLogging("Ad added");
                PrintData spacer = new PrintData();
                spacer.left = adLeft;
                // A short text entry is placed 50 below the ad's bottom edge, so the printed
                // output extends past the image.
                spacer.top = adTop + adHigh + 50;
                spacer.width = adWide;
                spacer.height = 50;
                spacer.text = ".  ";
                spacer.font = (Font) fonts.get(defaultFont);
                fieldList.add(spacer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // All the data is put in to the field list
        // Now print the data
        program.debugLogging("Print format created, starting print threads");
        // In print mode one thread is started per receipt copy, and a receiptCopies of 0 prints no
        // receipt at all.
        if (!saveImage) {
            System.out.println("starting print threads");
            program.debugLogging(("starting print threads"));
            for (int copies = 0; copies < receiptCopies; copies++) {
                // Every copy's thread receives the same fieldList object rather than its own copy.
                PrintThread printThread = new PrintThread(fieldList, driverName, paperWidth);
                // Receipt threads get minimum priority while slips and drawer codes get maximum
                // priority; these are only hints, and the threads run without being joined.
                printThread.setPriority(Thread.MIN_PRIORITY);
                printThread.start();
            }
        } else {
            System.out.println("Saving Image");
            program.debugLogging(("Saving Image"));

            // In image mode ReceiptImage renders the list instead of a printer, and a failure is
            // passed to the core program, which leaves savedImage as it was.
            ReceiptImage receiptImage = new ReceiptImage();
            try {
                savedImage = receiptImage.print(fieldList);
            } catch (Exception ex) {
                program.raiseException(ex);
            }
        }
        // Save the data for reprints
        lastData = data;
    }

    /**
     * Prints every card, account, EConduit, TriPOS and store-credit slip found in the template.
     * Each slip is the shared slip heading plus that slip's fields, and it is printed
     * signatureCopies or accountSignatureCopies times as separate jobs.
     */
    public void printCardSlips(String data, int signatureCopies) {
        int previousTop = -1;

        // Fonts are parsed here only when no default font exists yet, so when called from
        // printOrder this block is skipped and the table already built is used.
        if (fonts == null || defaultFont == null) {

            String fontData = Utility.getElement("Fonts", data);
            Vector fontsXml = Utility.getElementList("Font", fontData);
            int fontsLen = fontsXml.size();
            for (int i = 0; i < fontsLen; i++) {
                String thisFontXml = (String) fontsXml.get(i);
                String name = Utility.getElement("Name", thisFontXml);
                String id = Utility.getElement("Id", thisFontXml);
                int size = (int) Utility.getDoubleElement("Size", thisFontXml);
                String style = Utility.getElement("Style", thisFontXml);
                int typeStyle = Font.PLAIN;
                if (style.equalsIgnoreCase("Italic")) {
                    typeStyle = Font.ITALIC;
                }
                if (style.equalsIgnoreCase("Bold")) {
                    typeStyle = Font.BOLD;
                }
                if (style.equalsIgnoreCase("BoldItalic")) {
                    typeStyle = Font.ITALIC + Font.BOLD;
                }
                Font font = new Font(name, typeStyle, size);
                fonts.put(id, font);
                if (defaultFont == null) {
                    defaultFont = id;
                }
            }

            if (defaultFont == null) {
                program.raiseException(new RuntimeException("No printer fonts defined"));
                return;
            }
        }

        Hashtable slipHeaderParameters = new Hashtable();
        // The slip heading is laid out once and reused at the top of every slip.
        String slipHeaderText = Utility.getElement("CardSlipHeading", data, slipHeaderParameters);

        String slipHeaderTopText = (String) slipHeaderParameters.get("Top");
        String slipHeaderLeftText = (String) slipHeaderParameters.get("Left");

        int slipHeaderTop = 0;
        try {
            if (slipHeaderTopText != null) {
                slipHeaderTop = Integer.parseInt(slipHeaderTopText);
            }
        } catch (Exception exp) {
            slipHeaderTop = 0;
        }

        int slipHeaderLeft = 0;
        try {
            if (slipHeaderLeftText != null) {
                slipHeaderLeft = Integer.parseInt(slipHeaderLeftText);
            }
        } catch (Exception exp) {
            slipHeaderLeft = 0;
        }

        int maxBottom = 0;
        int slipBottom = 0;
        Vector slipParameters = new Vector();
        Vector slipHeadingFields = Utility.getElementList("Field", slipHeaderText, slipParameters);
        int slipHeadingLen = slipHeadingFields.size();
        // These heading entries are later placed by reference, not copied, in each slip's list;
        // only the per-copy clones further down are new objects.
        Vector slipHeadingsFieldList = new Vector();
        for (int i = 0; i < slipHeadingLen; i++) {
            String fieldData = (String) slipHeadingFields.get(i);
            if (fieldData != null && fieldData.length() > 0) {
                Hashtable fieldParameters = (Hashtable) slipParameters.get(i);

                String fieldFont = (String) fieldParameters.get("Font");
                if (fieldFont == null || fieldFont.length() == 0) {
                    fieldFont = defaultFont;
                }

                Font thisFont = (Font) fonts.get(fieldFont);

                String fieldTopText = (String) fieldParameters.get("Top");
                String fieldLeftText = (String) fieldParameters.get("Left");
                String fieldAlign = (String) fieldParameters.get("Align");

                if (fieldAlign == null || fieldAlign.length() == 0) {
                    fieldAlign = "Left";
                }

                int fieldTop = 0;
                try {
                    if (fieldTopText != null) {
                        fieldTop = Integer.parseInt(fieldTopText);
                    }
                } catch (Exception exp) {
                    fieldTop = 0;
                }

                int fieldLeft = 0;
                try {
                    if (fieldLeftText != null) {
                        fieldLeft = Integer.parseInt(fieldLeftText);
                    }
                } catch (Exception exp) {
                    fieldLeft = 0;
                }

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = (int) (slipHeaderLeft + fieldLeft);
                thisData.top = (int) (slipBottom + slipHeaderTop + fieldTop);
                if (previousTop == thisData.top) {
                    int listSize = slipHeadingsFieldList.size();
                    PrintData prevData = (PrintData) slipHeadingsFieldList.get(listSize - 1);
                    prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;

                thisData.font = thisFont;
                slipHeadingsFieldList.add(thisData);

            }
        }

        Vector parameters = new Vector();
        // All slip kinds are gathered into one list in this order: card, customer account,
        // EConduit, TriPOS, store credit. The same parameters vector is passed to every call.
        Vector slipList = Utility.getElementList("CardSlipTotalBlock", data, parameters);

        Vector accountSlipList = Utility.getElementList("CustomerAccountSlipTotalBlock", data, parameters);
        slipList.addAll(accountSlipList);
        
        Vector eConduitSlipList = Utility.getElementList("EConduitCardSlipTotalBlock", data, parameters);
        slipList.addAll(eConduitSlipList);
       
        Vector triPOSSlipList = Utility.getElementList("TriPOSCardSlipTotalBlock", data, parameters);
        slipList.addAll(triPOSSlipList);
        
        Vector storeCreditSlipList = Utility.getElementList("StoreCreditSlipTotalBlock", data, parameters);
        slipList.addAll(storeCreditSlipList);

        int slipsLen = slipList.size();
        for (int i = 0; i < slipsLen; i++) {
            // Each slip is measured from the heading's Top, so every slip's fields start at the
            // same vertical offset.
            slipBottom = slipHeaderTop;
            Vector slipFieldList = new Vector();
            // The heading entries go first so they print above the slip's own fields.
            int headingsLen = slipHeadingsFieldList.size();
            for (int h = 0; h < headingsLen; h++) {
                slipFieldList.add(slipHeadingsFieldList.get(h));
            }

            // Top, Left and Height come from the first entry in parameters for every slip,
            // whatever its kind.
            Hashtable blockParameters = (Hashtable) parameters.get(0);
            String slipTopText = (String) blockParameters.get("Top");
            String slipLeftText = (String) blockParameters.get("Left");
            String slipHeightText = (String) blockParameters.get("Height");

            int slipTop = 0;
            try {
                if (slipTopText != null) {
                    slipTop = Integer.parseInt(slipTopText);
                }
            } catch (Exception exp) {
                slipTop = 0;
            }

            int slipLeft = 0;
            try {
                if (slipLeftText != null) {
                    slipLeft = Integer.parseInt(slipLeftText);
                }
            } catch (Exception exp) {
                slipLeft = 0;
            }

            int slipHeight = 0;
            try {
                if (slipHeightText != null) {
                    slipHeight = Integer.parseInt(slipHeightText);
                }
            } catch (Exception exp) {
                slipHeight = 0;
            }

            String slipText = (String) slipList.get(i);

            Vector fieldParametersList = new Vector();
            Vector fields = Utility.getElementList("Field", slipText, fieldParametersList);
            int len = fields.size();
            for (int f = 0; f < len; f++) {
                String fieldData = (String) fields.get(f);
                if (fieldData != null && fieldData.length() > 0) {
                    Hashtable fieldParameters = (Hashtable) fieldParametersList.get(f);

                    String fieldFont = (String) fieldParameters.get("Font");
                    if (fieldFont == null || fieldFont.length() == 0) {
                        fieldFont = defaultFont;
                    }

                    Font thisFont = (Font) fonts.get(fieldFont);

                    String fieldTopText = (String) fieldParameters.get("Top");
                    String fieldLeftText = (String) fieldParameters.get("Left");
                    String fieldAlign = (String) fieldParameters.get("Align");

                    if (fieldAlign == null || fieldAlign.length() == 0) {
                        fieldAlign = "Left";
                    }

                    int fieldTop = 0;
                    try {
                        if (fieldTopText != null) {
                            fieldTop = Integer.parseInt(fieldTopText);
                        }
                    } catch (Exception exp) {
                        fieldTop = 0;
                    }

                    int fieldLeft = 0;
                    try {
                        if (fieldLeftText != null) {
                            fieldLeft = Integer.parseInt(fieldLeftText);
                        }
                    } catch (Exception exp) {
                        fieldLeft = 0;
                    }

                    // A slip field's position is the slip Left plus the field Left, and the
                    // heading Top plus the slip Top plus the field Top.
                    fieldLeft = fieldLeft + slipLeft;
                    fieldTop = fieldTop + slipTop;

                    PrintData thisData = new PrintData();
                    thisData.text = fieldData;
                    thisData.align = fieldAlign;
                    thisData.left = (int) (fieldLeft);
                    thisData.top = (int) (slipBottom + fieldTop);
                    maxBottom = (int) (slipBottom + fieldTop);

                    // As in the heading, a field on the same row as the previous entry sets that
                    // entry's maxRight to its own left, with no exception for Decimal alignment.
                    if (previousTop == thisData.top) {
                        int listSize = slipFieldList.size();
                        PrintData prevData = (PrintData) slipFieldList.get(listSize - 1);
                        prevData.maxRight = thisData.left;
                    }
                    previousTop = thisData.top;

                    thisData.font = thisFont;
                    slipFieldList.add(thisData);

                }
            }

            // The list always holds the heading entries, so a slip with no fields of its own is
            // printed whenever a heading exists.
            if (!slipFieldList.isEmpty()) {

                //Updating the signature copies only for the Account Signature Copies
                int signatureCopyNumber = signatureCopies;
                // The test looks only at whether any account slip exists in the template, so when
                // one does, every slip in this call, card slips included, uses
                // accountSignatureCopies.
                if (accountSlipList != null && !accountSlipList.isEmpty()) {
                    signatureCopyNumber = accountSignatureCopies;
                }

                // Copy 0 is labelled with the merchant literal and copies 1 and up with the
                // customer literal; a copy count of 0 prints no slip.
                for (int copies = 0; copies < signatureCopyNumber; copies++) {
                    String copyType = program.getLiteral("MERCHANT COPY");
                    if (copies > 0) {
                        copyType = program.getLiteral("CUSTOMER COPY");
                    }
                    Vector slipListCopy = new Vector();
                    int slipLen = slipFieldList.size();
                    for (int j = 0; j < slipLen; j++) {
                        PrintData fieldData = (PrintData) slipFieldList.get(j);
                        // Each entry is rebuilt through the constructor so that filling in the
                        // copy label changes only this copy and not the shared template entries.
                        PrintData newFieldData = new PrintData(fieldData.image, fieldData.width, fieldData.height, fieldData.left, fieldData.maxRight, fieldData.top, fieldData.text, fieldData.align, fieldData.font);
                        // Only text containing the SlipCopyType tag is rewritten, and
                        // replaceXmlDataTag receives the original field text.
                        if (newFieldData.text.contains("<SlipCopyType>")) {
                            newFieldData.text = Utility.replaceXmlDataTag(fieldData.text, "SlipCopyType", copyType);
                        }
                        slipListCopy.add(newFieldData);
                    }
                    // Each copy runs on its own maximum-priority thread, so copies can overlap and
                    // the code does not enforce an order between them.
                    PrintThread printThread = new PrintThread(slipListCopy, driverName, paperWidth);
                    printThread.setPriority(Thread.MAX_PRIORITY);
                    printThread.start();
                }
            }
        }

    }

    /**
     * Prints simple lines one below another at left 5, starting at top 5. Each line advances by
     * its own font's height from FontMetrics.
     */
    public  void printLines(ArrayList printLines) {
        program.debugLogging("Start orderPrinter printLines");
        Vector fieldList = new Vector();
        JLabel myLabel = new JLabel();
        FontMetrics fontMetrics = null;
        int fontHeight = 0;
        int printBottom = 5;

        int len = printLines.size();
        for (int i = 0; i < len; i++) {
            PrintLine printLine = (PrintLine) printLines.get(i);
            // FontMetrics from a throwaway JLabel gives each line's font height without a printer
            // Graphics context.
            fontMetrics = myLabel.getFontMetrics(printLine.font);
            fontHeight = fontMetrics.getHeight();

            PrintData thisData = new PrintData();
            thisData.text = printLine.text;
            thisData.left = 5;
            thisData.top = (int) printBottom;
            thisData.font = printLine.font;
            thisData.align = printLine.align;
            fieldList.add(thisData);

            // Three lines in fonts 15 pixels high land at tops 5, 20 and 35.
            printBottom = printBottom + fontHeight;
        }

        // The whole set of lines goes out as one job on a single minimum-priority thread.
        PrintThread printThread = new PrintThread(fieldList, driverName, paperWidth);
        printThread.setPriority(Thread.MIN_PRIORITY);
        printThread.start();
    }

    /**
     * Returns null when no print service has this name, "OK" when the printer is accepting jobs,
     * the attribute's own text for any other state, and an empty string when the service does not
     * report the attribute.
     */
    public String printerStatus(String driverName) {
        PrintService printService = null;

        PrintService services[] = PrinterJob.lookupPrintServices();
        int len = services.length;
        for (int i = 0; i < len; i++) {
            // Names are compared case-insensitively, and the first match wins.
            if (services[i].getName().equalsIgnoreCase(driverName)) {
                printService = services[i];
                break;
            }
        }
        if (printService == null) {
            return null;
        }

        String attributeName = "";
        String attributeValue = "";
        AttributeSet att = printService.getAttributes();
        Attribute attList[] = att.toArray();
        for (int i = 0; i < attList.length; i++) {
            attributeName = attList[i].getName();

            if (attributeName.equalsIgnoreCase("printer-is-accepting-jobs")) {
                // The value is fetched again from the set by the attribute's class. Its text is
                // the standard keyword, such as "accepting-jobs" or "not-accepting-jobs".
                attributeValue = att.get(attList[i].getClass()).toString();
                 System.out.println("***** " + attributeName + " : " + attributeValue);
            }
        }

        // Only the accepting state is mapped to "OK"; every other value reaches the caller
        // unchanged.
        if (attributeValue.equalsIgnoreCase("accepting-jobs")) {
            attributeValue = "OK";
        }
        return attributeValue;
    }  
    
    /**
     * Passes the job result straight through to the core program.
     */
    public void printingComplete(boolean success) {
        program.printingComplete(success);
    }    

    /**
     * Runs one laid-out job. It keeps its own copy of the driver name and paper width taken when
     * the thread is built.
     */
    class PrintThread extends Thread {

        Vector printList = null;
        String driverName = "";
        int paperWidth = 0;

        public PrintThread(Vector printList, String driverName, int paperWidth) {
            this.printList = printList;
            this.driverName = driverName;
            this.paperWidth = paperWidth;
        }

        public void run() {
            program.debugLogging("Start print thread");
            // A fresh ReceiptPrinter is created for every job, so no printer state carries from
            // one thread to the next.
            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
            receiptPrinter.paperwidth = paperWidth;
            receiptPrinter.printData(driverName, printList);
            program.debugLogging("Print thread done");

            try {
                // The thread stays alive for 250 ms after the print call returns, and an interrupt
                // during that wait is reported to the core program.
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                program.raiseException(ex);
            }
        }
    }

    /**
     * Runs one raw byte job, such as drawer codes, through ReceiptPrinter's byte overload, with
     * the same 250 ms wait after sending.
     */
    class RawDataPrintThread extends Thread {

        byte[] byteCodes = null;
        String driverName = "";
        int paperWidth = 0;

        public RawDataPrintThread(byte[] byteCodes, String driverName, int paperWidth) {
            this.byteCodes = byteCodes;
            this.driverName = driverName;
            this.paperWidth = paperWidth;
        }

        public void run() {
            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
            receiptPrinter.paperwidth = paperWidth;
            receiptPrinter.printData(driverName, byteCodes);

            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                program.raiseException(ex);
            }
        }
    }

    @Override
	public void startReader(){
		// Without a magnetic stripe reader the call returns and closeMSR keeps its current value.
		if(!hasMagStripe) return;
		closeMSR = false;
	}
	@Override
	public void stopReader(){
		
		// Sets the shared static flag, which affects every instance of this class.
		closeMSR = true;
		
	}
}
