/*
 * Lays out receipts and card slips from a tagged order description, fetches an advertisement image
 * to place under the footer, and hands the result to background print threads. printOrder loads
 * font definitions into the shared fonts table and prints any card slips through printCardSlips.
 * It then walks the logo, heading, line item, discount, subtotal, gratuity, tax, total, loyalty,
 * receipt number, tender, customer and footer blocks in that order, turning each field into a
 * PrintData with an absolute top and left. A running printBottom offset carries the vertical
 * position from block to block, and previousTop links fields that share a row so the earlier one
 * gets a right limit. Finished lists go to PrintThread and drawer codes go to RawDataPrintThread,
 * both wrapping ReceiptPrinter, while the MagCardReader calls forward swipes to the owning
 * TorleNorCore and toggle a static close flag.
 */
package RenreTor;

import DorvaRen.TorleNorCore;

import WelbeRo.PrintData;
import WelbeRo.PrintLine;

import AccuServerBase.Utility;

import WebServices.Ad2POSWebService;

import java.awt.Font;
import java.awt.FontMetrics;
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
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Holds per-printer settings as public fields that the owner sets before printing. The fonts table
 * and defaultFont persist across calls, so fonts parsed for one order stay available to later
 * orders and to card slips printed on their own.
 */
public class StarOrderPrinterAd implements MagCardReader {
    /**
     * Static, so the constructor's value is shared by every instance: the last instance built
     * decides which printer name all of them send to. Each print thread copies the value when it
     * is created, so a later change does not affect jobs already started.
     */
    static String driverName = "";
    static String settings = "";
    /**
     * Owner that receives swipes, raised exceptions, logo requests and print results.
     */
    TorleNorCore program = null;
    /**
     * Order text of the last printOrder call that got past the font check, stored after its
     * threads are started; reprint replays it.
     */
    String lastData = null;
    int lastCopy = -1;
    /**
     * Logo decoded from program.getLogo() on each printOrder that has logo bytes; ImageIO.read
     * gives null when no image reader recognises the bytes, and the entry is still added to the
     * list.
     */
    BufferedImage printLogo = null;
    /**
     * Static flag set by stopReader and cleared by startReader, so every instance sees the same
     * reader state.
     */
    static boolean closeMSR = false;
    
    /**
     * Public switches the owner sets: hasCashDrawer gates openCashDrawer and hasMagStripe gates
     * startReader.
     */
    public boolean hasMagStripe = false;
    public boolean hasCashDrawer = false;
    /**
     * Semicolon-separated decimal byte values sent to the drawer; a null or empty value falls back
     * to the matching default below.
     */
    public String drawer1Codes = "";
    public String drawer2Codes = "";
    public boolean waitingForTear = false;
    public byte codePage = 0;
    /**
     * Overwritten by every printOrder call with its copies argument, which is also the count
     * reprint reuses.
     */
    public int receiptCopies = 1;
    /**
     * Number of times each card slip is printed; printOrder passes this value to printCardSlips.
     */
    public int signatureCopies = 1;
    public boolean receiptPrintPrompt = false;
    /**
     * Passed unchanged to every ReceiptPrinter through the print threads.
     */
    public int paperWidth = 0;
    
    /**
     * Maps the font Id text from the order to a java.awt.Font; entries are added or replaced by
     * each order's Fonts element and are never removed.
     */
    Hashtable fonts = new Hashtable();
    /**
     * Id of the first font ever parsed. It is never reset, so it stays the fallback for fields
     * without a Font attribute in every later order, even if a later order lists different fonts.
     */
    String defaultFont = null;
    
    /**
     * Each default is a single code: "07" parses to the byte 7 and "26" to 26.
     */
    String defaultDrawer1Codes = "07";
    String defaultDrawer2Codes = "26";
    
    /**
     * Keeps the owner for swipes, errors and completion callbacks and writes the printer name into
     * the static field shared by all instances.
     */
    public StarOrderPrinterAd(TorleNorCore parent, String driverName) {
        
        program = parent;
        StarOrderPrinterAd.driverName = driverName;
    }
    
    /**
     * Sends the configured code bytes for drawer 1 or 2 as raw printer data. Any other drawer
     * number, or hasCashDrawer false, returns without doing anything.
     */
    public void openCashDrawer(int drawerNumber) {
        if (!hasCashDrawer) return;
        
        String[] codes = null;
                
        //Drawer 1
        if (drawerNumber == 1) {
            // For example drawer1Codes "1;2;3" splits into three strings and becomes the bytes 1,
            // 2 and 3.
            if ((drawer1Codes != null) && (!drawer1Codes.isEmpty())) codes = drawer1Codes.split(";");
            else codes = defaultDrawer1Codes.split(";");
        } else if (drawerNumber == 2) {
            if ((drawer2Codes != null) && (!drawer2Codes.isEmpty())) codes = drawer2Codes.split(";");
            else codes = defaultDrawer2Codes.split(";");
        } else return;
        
        int len = codes.length;
        byte[] byteCodes = new byte[len];
        // Byte.valueOf parses decimal text in the range -128 to 127; a value outside it or a
        // non-number throws NumberFormatException, which nothing here catches, so no thread starts
        // in that case.
        for (int i = 0; i < len; i++) byteCodes[i] = Byte.valueOf(codes[i]);
        
        // The thread takes its own copy of the printer name and paper width at this moment.
        RawDataPrintThread printThread = this.new RawDataPrintThread(byteCodes, driverName, paperWidth);
        // Maximum priority is only a scheduling hint; the write runs on its own thread so the
        // caller returns at once.
        printThread.setPriority(Thread.MAX_PRIORITY);
        printThread.start();
    }
    
    /**
     * MagCardReader callback: raw swipe bytes go straight to the owner.
     */
    public void setSwipe(byte[] data) {
        program.setSwipe(data);
    }
    
    public void reprint() {
        // Replays the last order with the copy count of the last call, re-running the whole
        // layout, the card slips and the advert fetch; nothing happens before the first successful
        // printOrder.
        if (lastData != null) printOrder(lastData, receiptCopies);
    }
    
    public void continueOrderPrint(int remaining) {
    }
    
    /**
     * Builds one flat list of PrintData for the whole receipt and prints it receiptCopies times.
     * Blocks are laid out strictly in order: printBottom is the vertical offset reached so far,
     * and each block adds its own Top and each field's Top to it. previousTop and the list's last
     * element link side-by-side fields, so inserting or reordering blocks changes both positions
     * and right limits.
     */
    public void printOrder(String data, int receiptCopies) {
        // printBottom advances as blocks finish; maxBottom holds the top of the last field placed
        // by the blocks that end on their last row.
        int printBottom = 0, maxBottom = 0;
        // Ordered PrintData list; the row linking reads its last element, so the order of adds
        // matters.
        Vector fieldList = new Vector();
        // Stored in the field so reprint repeats the same count.
        this.receiptCopies = receiptCopies;
        
        // Fonts are loaded first because every field below looks its font up by Id in this table.
        String fontData = Utility.getElement("Fonts", data);
        Vector fontsXml = Utility.getElementList("Font", fontData);
        int fontsLen = fontsXml.size();
        for (int i = 0; i < fontsLen; i++) {
            String thisFontXml = (String)fontsXml.get(i);
            String name = Utility.getElement("Name", thisFontXml);
            String id = Utility.getElement("Id", thisFontXml);
            // Size is read as a double and cast to int, so 10.7 becomes point size 10.
            int size = (int)Utility.getDoubleElement("Size", thisFontXml);
            String style = Utility.getElement("Style", thisFontXml);
            // Style text is matched ignoring case; anything other than Italic, Bold or BoldItalic
            // stays plain, and BoldItalic adds Font.ITALIC (2) and Font.BOLD (1) to give 3.
            int typeStyle = 0;
            if (style.equalsIgnoreCase("Italic")) typeStyle = Font.ITALIC;
            if (style.equalsIgnoreCase("Bold")) typeStyle = Font.BOLD;
            if (style.equalsIgnoreCase("BoldItalic")) typeStyle = Font.ITALIC + Font.BOLD;
            
            Font font = new Font(name, typeStyle, size);
            fonts.put(id, font);
            // Only the first font ever seen, in this call or an earlier one, becomes the default.
            if (defaultFont == null) defaultFont = id;
        }
        //no fonts defined
        if (defaultFont == null) {
            // Stops before anything is queued when no font has been loaded in this or any earlier
            // call; lastData is not updated in that case.
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }
        
        //print any card slips
        printCardSlips(data, signatureCopies);
        
        //send the logo down
        byte[] thisLogo = program.getLogo();
        // By this point the card slips are already queued on their own threads. The logo is laid
        // out only when the owner supplies logo bytes, and its Top plus Height start printBottom:
        // Top 10 and Height 80 give 90.
        if (thisLogo != null) {
            try {
                InputStream in = new ByteArrayInputStream(thisLogo);
                printLogo = ImageIO.read(in);
            } catch(IOException ex) {
                program.raiseException(ex);
            }
            
            Hashtable logoParameters = new Hashtable();
            // The code reads Top, Left, Width and Height from the table passed to
            // Utility.getElement for the Logo element.
            Utility.getElement("Logo", data, logoParameters);
            String logoTopText = (String)logoParameters.get("Top");
            String logoLeftText = (String)logoParameters.get("Left");
            int logoTop = 0;
            // Same pattern throughout: a missing attribute, or text that Integer.parseInt rejects,
            // leaves the value at 0 instead of failing the print.
            try { if (logoTopText != null) logoTop = Integer.parseInt(logoTopText); } catch (Exception ex) { logoTop = 0; }
            int logoLeft = 0;
            try { if (logoLeftText != null) logoLeft = Integer.parseInt(logoLeftText); } catch (Exception ex) { logoLeft = 0; }
            String logoWideText = (String)logoParameters.get("Width");
            String logoHighText = (String)logoParameters.get("Height");
            int logoWide = 0;
            try { if (logoWideText != null) logoWide = Integer.parseInt(logoWideText); } catch (Exception ex) { logoWide = 0; }
            int logoHigh = 0;
            try { if (logoHighText != null) logoHigh = Integer.parseInt(logoHighText); } catch (Exception ex) { logoHigh = 0; }
            
            // The logo entry carries no text; its position and size come straight from the Logo
            // attributes, 0 when absent.
            PrintData thisData = new PrintData();
            thisData.image = printLogo;
            thisData.left = logoLeft;
            thisData.top = logoTop;
            thisData.width = logoWide;
            thisData.height = logoHigh;
            fieldList.add(thisData);
            printBottom += logoTop + logoHigh;
        } //end of logo
        
        //build the headings
        Hashtable headerParameters = new Hashtable();
        // The heading text holds the Field elements; its attributes give the block's Top, Left and
        // Height offsets.
        String headerText = Utility.getElement("Heading", data, headerParameters);
        String headerTopText = (String)headerParameters.get("Top");
        String headerLeftText = (String)headerParameters.get("Left");
        String headerHeightText = (String)headerParameters.get("Height");
        int headerTop = 0;
        try { if (headerTopText != null) headerTop = Integer.parseInt(headerTopText); } catch (Exception ex) { headerTop = 0; }
        int headerLeft = 0;
        try { if (headerLeftText != null) headerLeft = Integer.parseInt(headerLeftText); } catch (Exception ex) { headerLeft = 0; }
        int headerHeight = 0;
        try { if (headerHeightText != null) headerHeight = Integer.parseInt(headerHeightText); } catch (Exception ex) { headerHeight = 0; }
        // Top of the last field added, or -1 before any. It is never reset between blocks, so a
        // block's first field on the same row as the previous block's last field still links to
        // it.
        int previousTop = -1;
        
        //each field on the header
        Vector parameters = new Vector();
        // The code treats parameters.get(i) as the attribute table of fields.get(i), so the two
        // lists must stay index-aligned.
        Vector fields = Utility.getElementList("Field", headerText, parameters);
        int len = fields.size();
        for (int i = 0; i < len; i++) {
            String fieldData = (String)fields.get(i);
            // Null or empty fields add nothing and do not move previousTop.
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)parameters.get(i);

                String fieldFont = (String)fieldParameters.get("Font");
                // A field without a Font attribute uses defaultFont; an Id that is not in the
                // table makes Hashtable.get return null, leaving that field without a font.
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                // A missing Align means Left; the value stays text and is compared ignoring case
                // later.
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = headerLeft + fieldLeft;
                // Absolute top: printBottom 90, heading Top 20 and field Top 5 give 115.
                thisData.top = printBottom + headerTop + fieldTop;
                // When this field sits on the same row as the last one added, the earlier one is
                // limited to end where this one starts; heading fields do this for every
                // alignment, Decimal included.
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        // Only the heading's own Top is added, not its field offsets: with printBottom 90 and
        // heading Top 20 the line items start from 110.
        printBottom += headerTop;

        //collect the line items
        parameters = new Vector();
        // Each LineItemBlock is one sale line with its own nested fields and sub-blocks.
        Vector lineItemsList = Utility.getElementList("LineItemBlock", data, parameters);
        
        //lay out each line item
        int lineHeight = 0;
        // lineHeight stays 0 when there are no line items.
        int linesLen = lineItemsList.size();
        if (linesLen > 0) {
            // The attributes of the first LineItemBlock set Top, Left and Height for every line.
            Hashtable blockParameters = (Hashtable)parameters.get(0);
            String lineTopText = (String)blockParameters.get("Top");
            String lineLeftText = (String)blockParameters.get("Left");
            String lineHeightText = (String)blockParameters.get("Height");
            int linesTop = 0;
            try { if (lineTopText != null) linesTop = Integer.parseInt(lineTopText); } catch (Exception ex) { linesTop = 0; }
            int linesLeft = 0;
            try { if (lineLeftText != null) linesLeft = Integer.parseInt(lineLeftText); } catch (Exception ex) { linesLeft = 0; }
            lineHeight = 0;
            try { if (lineHeightText != null) lineHeight = Integer.parseInt(lineHeightText); } catch (Exception ex) { lineHeight = 0; }
            
            // linesTop grows inside this loop and is the vertical offset of the current line below
            // printBottom; each sub-block that adds a height pushes every later line down too.
            for (int i = 0; i < linesLen; i++) {
                // previousLeft and previousWidth describe the last field placed in this line, so
                // the next field can get a width that stops short of it; both restart at 0 for
                // every line.
                int previousLeft = 0;
                int previousWidth = 0;
                Hashtable lineParameters = (Hashtable)parameters.get(i);
                String lineText = (String)lineItemsList.get(i);
                
                //each field in the line item
                Vector fieldParametersList = new Vector();
                // fields and len are reused by every nested list, so they always refer to the list
                // being walked at that point.
                fields = Utility.getElementList("Field", lineText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += linesLeft;
                        // Field Top is relative to the current line: with printBottom 110,
                        // linesTop 10 and field Top 0 the field lands at 120.
                        fieldTop += printBottom + linesTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        // A width is set only once a field in this line has been placed, that is
                        // when previousLeft is above 0. Example: previous field at left 200, right
                        // aligned, text 40 wide, and this field at left 50 give width 200 - 40 -
                        // 50 = 110.
                        if (previousLeft > 0) thisData.width = previousLeft - previousWidth - fieldLeft;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left; //dont bother with the right side on decimal
                        }
                        previousTop = thisData.top;
                        // Updated for every placed field, not only right-aligned ones, so every
                        // field after the first in a line gets a width.
                        previousLeft = thisData.left;
                        thisData.font = thisFont;
                        
                        // Right-aligned text is measured with the font's metrics through a
                        // throwaway JLabel; other alignments count as 0 wide in the width sum
                        // above.
                        if (fieldAlign.equalsIgnoreCase("Right")) {
                            JLabel myLabel = new JLabel();
                            FontMetrics fm = myLabel.getFontMetrics(thisData.font);
                            previousWidth = fm.stringWidth(thisData.text);
                        } else previousWidth = 0;

                        fieldList.add(thisData);
                    }
                } //end of each line item field
                int quantityBottom = 0;
                int originalBottom = 0;
                int choicesBottom = 0;
                int serialNumberBottom = 0;
                
                //Quantity box
                Hashtable quantityParameters = new Hashtable();
                // The quantity, original, choice and serial number sub-blocks are read from inside
                // the current line item's text, so each line has its own.
                String quantityBlock = Utility.getElement("LineItemQuantityBlock", lineText, quantityParameters);
                int quantityHeight = 0;
                String quantityTopText = (String)quantityParameters.get("Top");
                String quantityLeftText = (String)quantityParameters.get("Left");
                String quantityHeightText = (String)quantityParameters.get("Height");
                int quantityTop = 0;
                try { if (quantityTopText != null) quantityTop = Integer.parseInt(quantityTopText); } catch (Exception ex) { quantityTop = 0; }
                int quantityLeft = 0;
                try { if (quantityLeftText != null) quantityLeft = Integer.parseInt(quantityLeftText); } catch (Exception ex) { quantityLeft = 0; }
                try { if (quantityHeightText != null) quantityHeight = Integer.parseInt(quantityHeightText); } catch (Exception ex) { quantityHeight = 0; }
                
                //each field in the quantity block
                Vector quantityFieldParametersList = new Vector();
                // Quantity fields use their block's attributes only for the Height step; their
                // positions come from the line item Left and the running linesTop.
                fields = Utility.getElementList("QuantityField", quantityBlock, quantityFieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)quantityFieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += linesLeft;
                        fieldTop += printBottom + linesTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                        }
                        previousTop = thisData.top;
                        thisData.font = thisFont;
                        fieldList.add(thisData);
                        
                        // Each non-empty quantity field moves the rest of this line item, and
                        // every later line, down by the quantity Height; a Height of 0 keeps them
                        // on the same row.
                        linesTop += quantityHeight;
                    }
                } //end of quantity field

                //Original line item box
                Hashtable originalParameters = new Hashtable();
                String originalBlock = Utility.getElement("LineItemOriginalBlock", lineText, originalParameters);
                int originalHeight = 0;
                String originalTopText = (String)originalParameters.get("Top");
                String originalLeftText = (String)originalParameters.get("Left");
                String originalHeightText = (String)originalParameters.get("Height");
                int originalTop = 0;
                try { if (originalTopText != null) originalTop = Integer.parseInt(originalTopText); } catch (Exception ex) { originalTop = 0; }
                int originalLeft = 0;
                try { if (originalLeftText != null) originalLeft = Integer.parseInt(originalLeftText); } catch (Exception ex) { originalLeft = 0; }
                try { if (originalHeightText != null) originalHeight = Integer.parseInt(originalHeightText); } catch (Exception ex) { originalHeight = 0; }
                
                //each field in the original block
                Vector originalFieldParametersList = new Vector();
                fields = Utility.getElementList("OriginalField", originalBlock, originalFieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)originalFieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += linesLeft;
                        fieldTop += printBottom + linesTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                        }
                        previousTop = thisData.top;
                        thisData.font = thisFont;
                        fieldList.add(thisData);
                        
                        // Each non-empty original field adds the original block Height to
                        // linesTop, the same way quantity fields do.
                        linesTop += originalHeight;
                    }
                } //end of original field
                
                //Choice box
                Vector choicesParameters = new Vector();
                // A line may hold any number of choice blocks; the attributes of the first one
                // supply the Height used for all of them.
                Vector choicesList = Utility.getElementList("LineItemChoiceBlock", lineText, choicesParameters);
        
                int choicesLen = choicesList.size();
                int choiceHeight = 0;
                if (choicesLen > 0) {
                    Hashtable choiceBlockParameters = (Hashtable)choicesParameters.get(0);
                    String choiceTopText = (String)choiceBlockParameters.get("Top");
                    String choiceLeftText = (String)choiceBlockParameters.get("Left");
                    String choiceHeightText = (String)choiceBlockParameters.get("Height");
                    int choiceTop = 0;
                    try { if (choiceTopText != null) choiceTop = Integer.parseInt(lineTopText); } catch (Exception ex) { choiceTop = 0; }
                    int choiceLeft = 0;
                    try { if (choiceLeftText != null) choiceLeft = Integer.parseInt(choiceLeftText); } catch (Exception ex) { choiceLeft = 0; }
                    try { if (choiceHeightText != null) choiceHeight = Integer.parseInt(choiceHeightText); } catch (Exception ex) { choiceHeight = 0; }

                    for (int h = 0; h < choicesLen; h++) {
                        Hashtable choiceParameters = (Hashtable)choicesParameters.get(h);
                        String choiceText = (String)choicesList.get(h);

                        //each field in the choice
                        Vector choiceFieldParametersList = new Vector();
                        fields = Utility.getElementList("ChoiceField", choiceText, choiceFieldParametersList);
                        len = fields.size();
                        for (int f = 0; f < len; f++) {
                            String fieldData = (String)fields.get(f);
                            if ((fieldData != null) && (fieldData.length() > 0)) {
                                Hashtable fieldParameters = (Hashtable)choiceFieldParametersList.get(f);

                                String fieldFont = (String)fieldParameters.get("Font");
                                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                                Font thisFont = (Font)fonts.get(fieldFont);

                                String fieldTopText = (String)fieldParameters.get("Top");
                                String fieldLeftText = (String)fieldParameters.get("Left");
                                String fieldAlign = (String)fieldParameters.get("Align");
                                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                                int fieldTop = 0;
                                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                                int fieldLeft = 0;
                                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                                fieldLeft += linesLeft;
                                // Choice fields sit one choiceHeight below the running linesTop.
                                // Example: linesTop 30, choiceHeight 12 and two fields with Top 0
                                // land at printBottom + 42 and then, once linesTop becomes 42, at
                                // printBottom + 54.
                                fieldTop += printBottom + linesTop + choiceHeight;

                                PrintData thisData = new PrintData();
                                thisData.text = fieldData;
                                thisData.align = fieldAlign;
                                thisData.left = fieldLeft;
                                thisData.top = fieldTop;
                                if (previousTop == thisData.top) {
                                    int listSize = fieldList.size();
                                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                                }
                                previousTop = thisData.top;
                                thisData.font = thisFont;
                                fieldList.add(thisData);

                                linesTop += choiceHeight;
                            }
                        }

                    } 

                } //end of choices
                
                //Serial number box
                Hashtable serialNumberParameters = new Hashtable();
                String serialNumberBlock = Utility.getElement("LineItemSerialNumberBlock", lineText, serialNumberParameters);
                int serialNumberHeight = 0;
                String serialNumberTopText = (String)serialNumberParameters.get("Top");
                String serialNumberLeftText = (String)serialNumberParameters.get("Left");
                String serialNumberHeightText = (String)serialNumberParameters.get("Height");
                int serialNumberTop = 0;
                try { if (serialNumberTopText != null) serialNumberTop = Integer.parseInt(serialNumberTopText); } catch (Exception ex) { serialNumberTop = 0; }
                int serialNumberLeft = 0;
                try { if (serialNumberLeftText != null) serialNumberLeft = Integer.parseInt(serialNumberLeftText); } catch (Exception ex) { serialNumberLeft = 0; }
                try { if (serialNumberHeightText != null) serialNumberHeight = Integer.parseInt(serialNumberHeightText); } catch (Exception ex) { serialNumberHeight = 0; }
                
                //each field in the serial number block
                Vector serialNumberFieldParametersList = new Vector();
                fields = Utility.getElementList("SerialNumberField", serialNumberBlock, serialNumberFieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)serialNumberFieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += linesLeft;
                        fieldTop += printBottom + linesTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                        }
                        previousTop = thisData.top;
                        thisData.font = thisFont;
                        fieldList.add(thisData);
                        
                        // Serial number fields advance linesTop by their block Height in the same
                        // way as quantity fields.
                        linesTop += serialNumberHeight;
                    }
                } //end of serial number field

                // After all sub-blocks the line advances by lineHeight: with linesTop 10 and
                // lineHeight 20, two plain lines sit at offsets 10 and 30 and linesTop ends at 50.
                linesTop += lineHeight;
            } 
            
            // Line items push printBottom by the final linesTop, 110 + 50 = 160 in that example;
            // when there are no line items the heading Height is added instead.
            printBottom += linesTop;
        } else printBottom += headerHeight; //end of each line item

        //start discounts
        Hashtable blockParameters = new Hashtable();
        // From here each block is read from the whole order, and its Top and Left offset its
        // fields from printBottom.
        String discountBlock = Utility.getElement("DiscountBlock", data, blockParameters);
        String discountTopText = (String)blockParameters.get("Top");
        String discountLeftText = (String)blockParameters.get("Left");
        int discountTop = 0;
        try { if (discountTopText != null) discountTop = Integer.parseInt(discountTopText); } catch (Exception ex) { discountTop = 0; }
        int discountLeft = 0;
        try { if (discountLeftText != null) discountLeft = Integer.parseInt(discountLeftText); } catch (Exception ex) { discountLeft = 0; }

        //each field in the discount block
        Vector fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", discountBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += discountLeft;
                fieldTop += printBottom + discountTop;
                // maxBottom records the top of the last non-empty discount field so the next block
                // can start on that row.
                maxBottom = fieldTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        // len counts every Field element, empty ones included, while maxBottom moves only for
        // non-empty ones. With discount fields ending at 175, printBottom becomes 175 and the
        // subtotal's Top is measured from there.
        if (len > 0) printBottom = maxBottom;
        
        //start subtotal
        blockParameters = new Hashtable();
        // Subtotal and auto gratuity follow the discount rule: printBottom jumps to the last
        // field's top whenever the block has fields.
        String subtotalBlock = Utility.getElement("SubtotalBlock", data, blockParameters);
        String subtotalTopText = (String)blockParameters.get("Top");
        String subtotalLeftText = (String)blockParameters.get("Left");
        int subtotalTop = 0;
        try { if (subtotalTopText != null) subtotalTop = Integer.parseInt(subtotalTopText); } catch (Exception ex) { subtotalTop = 0; }
        int subtotalLeft = 0;
        try { if (subtotalLeftText != null) subtotalLeft = Integer.parseInt(subtotalLeftText); } catch (Exception ex) { subtotalLeft = 0; }

        //each field in the subtotal block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", subtotalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += subtotalLeft;
                fieldTop += printBottom + subtotalTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        if (len > 0) printBottom = maxBottom;
        
        //start auto gratuity
        Hashtable gratuityBlockParameters = new Hashtable();
        String gratuityBlock = Utility.getElement("AutoGratuityBlock", data, gratuityBlockParameters);
        String gratuityTopText = (String)gratuityBlockParameters.get("Top");
        String gratuityLeftText = (String)gratuityBlockParameters.get("Left");
        int gratuityTop = 0;
        try { if (gratuityTopText != null) gratuityTop = Integer.parseInt(gratuityTopText); } catch (Exception ex) { gratuityTop = 0; }
        int gratuityLeft = 0;
        try { if (gratuityLeftText != null) gratuityLeft = Integer.parseInt(gratuityLeftText); } catch (Exception ex) { gratuityLeft = 0; }

        //each field in the gratuity block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", gratuityBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += gratuityLeft;
                fieldTop += printBottom + gratuityTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        if (len > 0) printBottom = maxBottom;
        
        //start taxes
        parameters = new Vector();
        // Tax blocks repeat; the first one's Top, Left and Height apply to all of them.
        Vector taxList = Utility.getElementList("TaxBlock", data, parameters);
        
        int taxesLen = taxList.size();
        if (taxesLen > 0) {
            blockParameters = (Hashtable)parameters.get(0);
            String taxTopText = (String)blockParameters.get("Top");
            String taxLeftText = (String)blockParameters.get("Left");
            String taxHeightText = (String)blockParameters.get("Height");
            int taxTop = 0, taxHeight = 0;
            try { if (taxTopText != null) taxTop = Integer.parseInt(taxTopText); } catch (Exception ex) { taxTop = 0; }
            int taxLeft = 0;
            try { if (taxLeftText != null) taxLeft = Integer.parseInt(taxLeftText); } catch (Exception ex) { taxLeft = 0; }
            try { if (taxHeightText != null) taxHeight = Integer.parseInt(taxHeightText); } catch (Exception ex) { taxHeight = 0; }
            
            for (int i = 0; i < taxesLen; i++) {
                Hashtable taxParameters = (Hashtable)parameters.get(i);
                String taxText = (String)taxList.get(i);
                
                //each field in the tax block
                fieldParametersList = new Vector();
                // Fields of each tax block are offset by the current taxTop, which grows per
                // block.
                fields = Utility.getElementList("Field", taxText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += taxLeft;
                        fieldTop += printBottom + taxTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                        }
                        previousTop = thisData.top;
                        thisData.font = thisFont;
                        fieldList.add(thisData);
                    }
                }
                
                // Each tax block moves the next down by taxHeight: with Top 5 and Height 15, three
                // taxes sit at offsets 5, 20 and 35 and taxTop ends at 50.
                taxTop += taxHeight;
            }
            
            // printBottom then moves by the final taxTop, 50 in that example; with no tax blocks
            // it is left alone.
            printBottom += taxTop;
        }
        
        //start total
        blockParameters = new Hashtable();
        // The total, loyalty and receipt number blocks move printBottom only by their block Top
        // afterwards, whether or not they hold any fields.
        String totalBlock = Utility.getElement("TotalBlock", data, blockParameters);
        String totalTopText = (String)blockParameters.get("Top");
        String totalLeftText = (String)blockParameters.get("Left");
        int totalTop = 0;
        try { if (totalTopText != null) totalTop = Integer.parseInt(totalTopText); } catch (Exception ex) { totalTop = 0; }
        int totalLeft = 0;
        try { if (totalLeftText != null) totalLeft = Integer.parseInt(totalLeftText); } catch (Exception ex) { totalLeft = 0; }

        //each field in the total block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", totalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += totalLeft;
                fieldTop += printBottom + totalTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop
        
        // A missing TotalBlock gives totalTop 0, so printBottom is unchanged.
        printBottom += totalTop;
        
        //start loyalty total
        blockParameters = new Hashtable();
        String loyaltyTotalBlock = Utility.getElement("LoyaltyBlock", data, blockParameters);
        String loyaltyTotalTopText = (String)blockParameters.get("Top");
        String loyaltyTotalLeftText = (String)blockParameters.get("Left");
        int loyaltyTotalTop = 0;
        try { if (loyaltyTotalTopText != null) loyaltyTotalTop = Integer.parseInt(loyaltyTotalTopText); } catch (Exception ex) { loyaltyTotalTop = 0; }
        int loyaltyTotalLeft = 0;
        try { if (loyaltyTotalLeftText != null) loyaltyTotalLeft = Integer.parseInt(totalLeftText); } catch (Exception ex) { loyaltyTotalLeft = 0; }

        //each field in the loyalty total block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", loyaltyTotalBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += totalLeft;
                fieldTop += printBottom + totalTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        // Only the loyalty block's own Top moves printBottom.
        printBottom += loyaltyTotalTop;
        
        //start receipt number
        blockParameters = new Hashtable();
        String receiptNumberBlock = Utility.getElement("ReceiptNumberBlock", data, blockParameters);
        String receiptTopText = (String)blockParameters.get("Top");
        String receiptLeftText = (String)blockParameters.get("Left");
        int receiptTop = 0;
        try { if (receiptTopText != null) receiptTop = Integer.parseInt(receiptTopText); } catch (Exception ex) { receiptTop = 0; }
        int receiptLeft = 0;
        try { if (receiptLeftText != null) receiptLeft = Integer.parseInt(receiptLeftText); } catch (Exception ex) { receiptLeft = 0; }

        //each field in the receipt block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", receiptNumberBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += receiptLeft;
                fieldTop = printBottom + receiptTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop
        
        printBottom += receiptTop;
        
        //start tender
        int tenderBottom = 0;
        parameters = new Vector();
        // Tender blocks repeat like tax blocks: the first block's Top, Left and Height apply to
        // every tender.
        Vector tenderList = Utility.getElementList("TenderBlock", data, parameters);
        int tenderLen = tenderList.size();
        if (tenderLen > 0) {
            blockParameters = (Hashtable)parameters.get(0);
            String tenderTopText = (String)blockParameters.get("Top");
            String tenderLeftText = (String)blockParameters.get("Left");
            String tenderHeightText = (String)blockParameters.get("Height");
            int tenderTop = 0, tenderLeft = 0;
            try { if (tenderTopText != null) tenderTop = Integer.parseInt(tenderTopText); } catch (Exception ex) { tenderTop = 0; }
            try { if (tenderLeftText != null) tenderLeft = Integer.parseInt(tenderLeftText); } catch (Exception ex) { tenderLeft = 0; }
            int tenderHeight = 0;
            try { if (tenderHeightText != null) tenderHeight = Integer.parseInt(tenderHeightText); } catch (Exception ex) { tenderHeight = 0; }

            for (int i = 0; i < tenderLen; i++) {
                Hashtable tenderParameters = (Hashtable)parameters.get(i);
                String tenderText = (String)tenderList.get(i);

                //each field in the tender
                fieldParametersList = new Vector();
                // Fields of each tender use the current tenderTop, which grows by tenderHeight per
                // tender.
                fields = Utility.getElementList("Field", tenderText, fieldParametersList);
                len = fields.size();
                for (int f = 0; f < len; f++) {
                    String fieldData = (String)fields.get(f);
                    if ((fieldData != null) && (fieldData.length() > 0)) {
                        Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                        String fieldFont = (String)fieldParameters.get("Font");
                        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                        Font thisFont = (Font)fonts.get(fieldFont);

                        String fieldTopText = (String)fieldParameters.get("Top");
                        String fieldLeftText = (String)fieldParameters.get("Left");
                        String fieldAlign = (String)fieldParameters.get("Align");
                        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                        int fieldTop = 0;
                        try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                        int fieldLeft = 0;
                        try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                        fieldLeft += tenderLeft;
                        fieldTop += printBottom + tenderTop;

                        PrintData thisData = new PrintData();
                        thisData.text = fieldData;
                        thisData.align = fieldAlign;
                        thisData.left = fieldLeft;
                        thisData.top = fieldTop;
                        if (previousTop == thisData.top) {
                            int listSize = fieldList.size();
                            PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                            if (prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                        }
                        previousTop = thisData.top;
                        thisData.font = thisFont;
                        fieldList.add(thisData);
                    }
                } //end of each tender

                tenderTop += tenderHeight;
            }

            // printBottom moves by the final tenderTop; with no tender blocks it is left alone.
            printBottom += tenderTop;
        }
        
        //start customer info
        blockParameters = new Hashtable();
        // Customer info is placed like the discounts, with printBottom jumping to its last field's
        // top when the block has fields.
        String customerBlock = Utility.getElement("CustomerBlock", data, blockParameters);
        String customerTopText = (String)blockParameters.get("Top");
        String customerLeftText = (String)blockParameters.get("Left");
        int customerTop = 0;
        try { if (customerTopText != null) customerTop = Integer.parseInt(customerTopText); } catch (Exception ex) { customerTop = 0; }
        int customerLeft = 0;
        try { if (customerLeftText != null) customerLeft = Integer.parseInt(customerLeftText); } catch (Exception ex) { customerLeft = 0; }

        //each field in the customer block
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", customerBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                fieldLeft += customerLeft;
                fieldTop += printBottom + customerTop;

                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                maxBottom = fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = fieldList.size();
                    PrintData prevData = (PrintData)fieldList.get(listSize - 1);
                    if (!prevData.align.equalsIgnoreCase("Decimal")) prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop

        if (len > 0) printBottom = maxBottom;
        
        //start footer
        blockParameters = new Hashtable();
        // The footer is the last text block; its fields may carry a Width attribute that becomes
        // their right limit.
        String footerBlock = Utility.getElement("Footer", data, blockParameters);
        String footerTopText = (String)blockParameters.get("Top");
        String footerLeftText = (String)blockParameters.get("Left");
        String footerHeightText = (String)blockParameters.get("Height");
        int footerTop = 0;
        try { if (footerTopText != null) footerTop = Integer.parseInt(footerTopText); } catch (Exception ex) { footerTop = 0; }
        int footerLeft = 0;
        try { if (footerLeftText != null) footerLeft = Integer.parseInt(footerLeftText); } catch (Exception ex) { footerLeft = 0; }
        int footerHeight = 0;
        try { if (footerHeightText != null) footerHeight = Integer.parseInt(footerHeightText); } catch (Exception ex) { footerHeight = 0; }
        
        //each field on the footer
        fieldParametersList = new Vector();
        fields = Utility.getElementList("Field", footerBlock, fieldParametersList);
        len = fields.size();
        for (int f = 0; f < len; f++) {
            String fieldData = (String)fields.get(f);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldWidthText = (String)fieldParameters.get("Width");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldWidth = 0;
                try { if (fieldWidthText != null) fieldWidth = Integer.parseInt(fieldWidthText); } catch (Exception ex) { fieldWidth = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }
                
                fieldLeft += footerLeft;
                fieldTop += printBottom + footerTop;
                
                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = fieldLeft;
                thisData.top = fieldTop;
                // maxRight takes the field's Width attribute directly, 0 when absent; footer
                // fields are not linked to neighbours on the same row.
                thisData.maxRight = fieldWidth;
                // previousTop is still updated, and the advert below is placed relative to the
                // last footer row.
                previousTop = thisData.top;
                thisData.font = thisFont;
                fieldList.add(thisData);
            }
        } //end of each field loop
        
        //add the advertisement below the footer
        System.out.println("preparing printing");
        // The advert step calls a JAX-WS service on the calling thread before any copy is queued;
        // any failure is reported and the receipt still prints.
        try {
            // The WSDL location comes from the ad2pos.wsdl system property, with a built-in
            // default when it is unset; Service.create reads the WSDL from that URL.
            URL url = new URL(System.getProperty("ad2pos.wsdl", "http://203.0.113.10:9876/Ad2POSWebServer?wsdl"));
            QName qname = new QName("http://WebServices/", "Ad2POSWebServiceImplService");
            // The QName must match the service's namespace and local name in that WSDL, or
            // Service.create fails into the catch below.
            Service service = Service.create(url, qname);

            // getPort returns a proxy implementing Ad2POSWebService, so getNextAd below is a
            // remote call that blocks until the reply arrives.
            Ad2POSWebService eif = (Ad2POSWebService) service.getPort(Ad2POSWebService.class);

            String reply = eif.getNextAd("1234", "LINK", "inv 1234");
            System.out.println("reply from ad2pos " + reply);

            // The reply is tagged text; its Description element holds the image link.
            String link = Utility.getElement("Description", reply);
            URL adUrl = new URL(link);
            String adProtocol = adUrl.getProtocol();
            // Only http and https links reach ImageIO; any other protocol throws into the catch
            // below and the receipt prints without an advert.
            if (!"http".equalsIgnoreCase(adProtocol) && !"https".equalsIgnoreCase(adProtocol)) {
                throw new IOException("Unsupported advertisement link protocol: " + adProtocol);
            }
            // ImageIO.read returns null when no reader recognises the data; getHeight then throws
            // and lands in the same catch.
            BufferedImage adImage = ImageIO.read(adUrl);

            PrintData thisData = new PrintData();
                    thisData.align = "Left";
                    thisData.left = 0;
                    // The advert goes 30 units below the last placed row, at the left edge with a
                    // right limit of 300, sized to the image's own pixels; a last footer row at
                    // 400 puts it at 430.
                    thisData.top = previousTop + 30;
                    thisData.maxRight = 300;
                    thisData.image = adImage;
                    thisData.height = adImage.getHeight();
                    thisData.width = adImage.getWidth();

                    previousTop = thisData.top;
                    fieldList.add(thisData);

                    maxBottom += 300;       
        } catch (Exception ex) {
            // Any exception, from the service, the link, the protocol check or the image, goes to
            // the owner; fieldList keeps everything added before it.
            program.raiseException(ex);
        }
        
        // One thread per copy, all given the same fieldList, so the copies share the same
        // PrintData objects. Minimum priority is only a hint, and receiptCopies 0 prints nothing.
        for (int copies = 0; copies < receiptCopies; copies++) {
            PrintThread printThread = this.new PrintThread(fieldList, driverName, paperWidth);
            printThread.setPriority(Thread.MIN_PRIORITY);
            printThread.start();
        }

        // Saved after the threads start, so only orders that passed the font check are remembered
        // for reprint.
        lastData = data;
    }
    
    /**
     * Lays out one slip per CardSlipTotalBlock and CustomerAccountSlipTotalBlock, each topped by
     * the CardSlipHeading fields, and prints each slip signatureCopies times. It can be called on
     * its own, in which case it loads the fonts itself.
     */
    public void printCardSlips(String data, int signatureCopies) {
        
        int previousTop = -1;
                
        // fonts is created with the object, so this branch runs only while no default font has
        // been set, which happens when this method is called before any printOrder.
        if ((fonts == null) || (defaultFont == null)) {
            String fontData = Utility.getElement("Fonts", data);
            Vector fontsXml = Utility.getElementList("Font", fontData);
            int fontsLen = fontsXml.size();
            for (int i = 0; i < fontsLen; i++) {
                String thisFontXml = (String)fontsXml.get(i);
                String name = Utility.getElement("Name", thisFontXml);
                String id = Utility.getElement("Id", thisFontXml);
                int size = (int)Utility.getDoubleElement("Size", thisFontXml);
                String style = Utility.getElement("Style", thisFontXml);
                int typeStyle = 0;
                if (style.equalsIgnoreCase("Italic")) typeStyle = Font.ITALIC;
                if (style.equalsIgnoreCase("Bold")) typeStyle = Font.BOLD;
                if (style.equalsIgnoreCase("BoldItalic")) typeStyle = Font.ITALIC + Font.BOLD;

                Font font = new Font(name, typeStyle, size);
                fonts.put(id, font);
                if (defaultFont == null) defaultFont = id;
            }
        }
        
        //no fonts defined
        if (defaultFont == null) {
            program.raiseException(new RuntimeException("No printer fonts defined"));
            return;
        }
        
        //header
        Hashtable slipHeaderParameters = new Hashtable();
        String slipHeaderText = Utility.getElement("CardSlipHeading", data, slipHeaderParameters);
        String slipHeaderTopText = (String)slipHeaderParameters.get("Top");
        String slipHeaderLeftText = (String)slipHeaderParameters.get("Left");
        int slipHeaderTop = 0;
        try { if (slipHeaderTopText != null) slipHeaderTop = Integer.parseInt(slipHeaderTopText); } catch (Exception ex) { slipHeaderTop = 0; }
        int slipHeaderLeft = 0;
        try { if (slipHeaderLeftText != null) slipHeaderLeft = Integer.parseInt(slipHeaderLeftText); } catch (Exception ex) { slipHeaderLeft = 0; }
        // slipBottom is 0 while the heading is laid out, so heading rows sit at slipHeaderTop plus
        // the field Top.
        int slipBottom = 0;

        //each field in the card slip heading
        Vector slipParameters = new Vector();
        Vector slipHeadingFields = Utility.getElementList("Field", slipHeaderText, slipParameters);
        int slipHeadingLen = slipHeadingFields.size();
        // Heading PrintData objects are built once and the same objects are added to every slip.
        Vector slipHeadingsFieldList = new Vector();
        for (int i = 0; i < slipHeadingLen; i++) {
            String fieldData = (String)slipHeadingFields.get(i);
            if ((fieldData != null) && (fieldData.length() > 0)) {
                Hashtable fieldParameters = (Hashtable)slipParameters.get(i);

                String fieldFont = (String)fieldParameters.get("Font");
                if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                Font thisFont = (Font)fonts.get(fieldFont);

                String fieldTopText = (String)fieldParameters.get("Top");
                String fieldLeftText = (String)fieldParameters.get("Left");
                String fieldAlign = (String)fieldParameters.get("Align");
                if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                int fieldTop = 0;
                try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                int fieldLeft = 0;
                try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }


                PrintData thisData = new PrintData();
                thisData.text = fieldData;
                thisData.align = fieldAlign;
                thisData.left = slipHeaderLeft + fieldLeft;
                thisData.top = slipBottom + slipHeaderTop + fieldTop;
                if (previousTop == thisData.top) {
                    int listSize = slipHeadingsFieldList.size();
                    PrintData prevData = (PrintData)slipHeadingsFieldList.get(listSize - 1);
                    prevData.maxRight = thisData.left;
                }
                previousTop = thisData.top;
                thisData.font = thisFont;
                slipHeadingsFieldList.add(thisData);
            }
        } //end of each field loop
        
        Vector parameters = new Vector();
        Vector slipList = Utility.getElementList("CardSlipTotalBlock", data, parameters);
        // Customer account slips are appended after the card slips and printed the same way.
        Vector accountSlipList = Utility.getElementList("CustomerAccountSlipTotalBlock", data, parameters);
        slipList.addAll(accountSlipList);
        int slipsLen = slipList.size();
        
        for (int i = 0; i < slipsLen; i++) {
            // Each slip restarts at slipHeaderTop: heading Top 10, slip Top 40 and field Top 5 put
            // a slip field at 55.
            slipBottom = slipHeaderTop;
            Vector slipFieldList = new Vector();
            
            int headingsLen = slipHeadingsFieldList.size();
            for (int h = 0; h < headingsLen; h++) {
                slipFieldList.add(slipHeadingsFieldList.get(h));
            }
            
            // Block attributes are read from the first entry of parameters for every slip.
            Hashtable blockParameters = (Hashtable)parameters.get(0);
            String slipTopText = (String)blockParameters.get("Top");
            String slipLeftText = (String)blockParameters.get("Left");
            String slipHeightText = (String)blockParameters.get("Height");
            int slipTop = 0;
            try { if (slipTopText != null) slipTop = Integer.parseInt(slipTopText); } catch (Exception ex) { slipTop = 0; }
            int slipLeft = 0;
            try { if (slipLeftText != null) slipLeft = Integer.parseInt(slipLeftText); } catch (Exception ex) { slipLeft = 0; }
            int slipHeight = 0;
            try { if (slipHeightText != null) slipHeight = Integer.parseInt(slipHeightText); } catch (Exception ex) { slipHeight = 0; }

            String slipText = (String)slipList.get(i);

            //each field in the slip total block
            Vector fieldParametersList = new Vector();
            // fields and len here are local to each slip.
            Vector fields = Utility.getElementList("Field", slipText, fieldParametersList);
            int len = fields.size();
            for (int f = 0; f < len; f++) {
                String fieldData = (String)fields.get(f);
                if ((fieldData != null) && (fieldData.length() > 0)) {
                    Hashtable fieldParameters = (Hashtable)fieldParametersList.get(f);

                    String fieldFont = (String)fieldParameters.get("Font");
                    if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
                    Font thisFont = (Font)fonts.get(fieldFont);

                    String fieldTopText = (String)fieldParameters.get("Top");
                    String fieldLeftText = (String)fieldParameters.get("Left");
                    String fieldAlign = (String)fieldParameters.get("Align");
                    if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
                    int fieldTop = 0;
                    try { if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText); } catch (Exception ex) { fieldTop = 0; }
                    int fieldLeft = 0;
                    try { if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText); } catch (Exception ex) { fieldLeft = 0; }

                    fieldLeft += slipLeft;
                    // Field positions add the slip block's Left and Top to the field's own values.
                    fieldTop += slipTop;

                    PrintData thisData = new PrintData();
                    thisData.text = fieldData;
                    thisData.align = fieldAlign;
                    thisData.left = fieldLeft;
                    thisData.top = slipBottom + fieldTop;
                    // previousTop also carries over from the heading and from the previous slip;
                    // when the last element is a shared heading object, setting maxRight changes
                    // it for every slip that holds that object.
                    if (previousTop == thisData.top) {
                        int listSize = slipFieldList.size();
                        PrintData prevData = (PrintData)slipFieldList.get(listSize - 1);
                        prevData.maxRight = thisData.left;
                    }
                    previousTop = thisData.top;
                    thisData.font = thisFont;
                    slipFieldList.add(thisData);
                }
            } //end of each field loop
            
            // A slip with no heading and no fields prints nothing, and signatureCopies 0 prints
            // nothing either.
            if (!slipFieldList.isEmpty()) {
                for (int copies = 0; copies < signatureCopies; copies++) {
                    PrintThread printThread = this.new PrintThread(slipFieldList, driverName, paperWidth);
                    // Maximum priority, against the receipt threads' minimum, is only a hint; the
                    // order in which slips and receipts reach the printer is not fixed here.
                    printThread.setPriority(Thread.MAX_PRIORITY);
                    printThread.start();
                }
            }
        }


    }
    
    /**
     * Prints plain lines, each PrintLine's text, font and alignment, one below another at left 5
     * starting at top 5. Each line advances by its own font's height from FontMetrics, so lines of
     * height 16 and 20 followed by a third start at 5, 21 and 41.
     */
    public void printLines(ArrayList printLines) {
        
        Vector fieldList = new Vector();
        JLabel myLabel = new JLabel();
        FontMetrics fontMetrics = null;
        int fontHeight = 0;
        
        int printBottom = 5;
        // An empty list gives an empty fieldList that is still sent to a thread.
        int len = printLines.size();
        for (int i = 0; i < len; i++) {
            PrintLine printLine = (PrintLine)printLines.get(i);
            
            fontMetrics = myLabel.getFontMetrics(printLine.font);
            fontHeight = fontMetrics.getHeight();
            PrintData thisData = new PrintData();
            thisData.text = printLine.text;
            thisData.left = 5;
            thisData.top = printBottom;
            thisData.font = printLine.font;
            thisData.align = printLine.align;
            fieldList.add(thisData);

            printBottom += fontHeight;
        }

        PrintThread printThread = this.new PrintThread(fieldList, driverName, paperWidth);
        // Runs at normal priority and prints a single copy.
        printThread.start();
    }
    
    /**
     * Finds the print service whose name matches ignoring case and reports its
     * printer-is-accepting-jobs attribute. Returns null when no service matches, "OK" when the
     * value text is accepting-jobs, the value text otherwise, and an empty string when the
     * attribute is absent. The parameter hides the static driverName field.
     */
    public String printerStatus(String driverName) {
        
        //find the printer service
        PrintService printService = null;
        // PrinterJob.lookupPrintServices lists the print services usable by the Java print API.
        PrintService[] services = PrinterJob.lookupPrintServices();
        int len = services.length;
        for (int i = 0; i < len; i++) {
            if (services[i].getName().equalsIgnoreCase(driverName)) {
                printService = services[i];
                break;
            }
        }
        
        // null tells the caller that no printer with that name is known.
        if (printService == null) return null;
        
        //get the attributes
        String attributeName = "";
        String attributeValue = "";
        AttributeSet att = printService.getAttributes();
        Attribute[] attList = att.toArray();
        for (int i = 0;i < attList.length; i++){
            attributeName = attList[i].getName();
            if (attributeName.equalsIgnoreCase("printer-is-accepting-jobs")) {
                // The attribute is fetched again by its class to read its value text; each match
                // is also written to standard output.
                attributeValue = att.get(attList[i].getClass()).toString();
                System.out.println("***** " + attributeName + " : " + attributeValue);
            }
        }
        
        //return
        if (attributeValue.equalsIgnoreCase("accepting-jobs")) return "OK";
        else return attributeValue;
    }
    
    /**
     * Forwards the printing result to the owner unchanged.
     */
    public void printingComplete(boolean success) {
        program.printingComplete(success);
    }
    
    /**
     * Inner class, so run can report to the outer object's program; it keeps its own copies of the
     * printer name and paper width taken at construction.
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
        
        @Override
        public void run() {
            // A new ReceiptPrinter per job, so concurrent copies never share one.
            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
            receiptPrinter.paperwidth = paperWidth;
            receiptPrinter.printData(driverName, printList);
            try {
                // The thread sleeps 250 ms after printData returns; an interrupt during that pause
                // is reported to the owner.
                sleep(250);
            } catch(InterruptedException ex) {
                program.raiseException(ex);
            }
        }
    }
    
    /**
     * Same as PrintThread but passes the byte array to printData instead of a PrintData list.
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
        
        @Override
        public void run() {
            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
            receiptPrinter.paperwidth = paperWidth;
            // The bytes go out exactly as parsed, with no layout.
            receiptPrinter.printData(driverName, byteCodes);
            try {
                sleep(250);
            } catch(InterruptedException ex) {
                program.raiseException(ex);
            }
        }
    }

    /**
     * Does nothing without a mag stripe reader; otherwise clears the shared close flag.
     */
    @Override
    public void startReader() {
        if (!hasMagStripe) return;
        closeMSR = false;
    }
    
    /**
     * Sets the shared close flag whether or not a reader is present.
     */
    @Override
    public void stopReader() {
        closeMSR = true;
    }

}
