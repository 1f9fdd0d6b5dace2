/*
 * Sends receipt output to a print service chosen by name, either as raw bytes that the service
 * interprets itself or as a list of PrintData entries rendered through the Printable callback. The
 * list overload stores its Vector in printList and submits this object as the document, so print
 * reads printList when the service calls back. print lays every entry out on one page: it
 * estimates the page height and sets the paper to that height, then draws images and text in list
 * order. It moves later entries down whenever a wrapped centred text block ends below the next
 * entry's top.
 */
package RenreTor;

import WelbeRo.PrintData;

import CalraDor.ScreenUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

public class ReceiptPrinter implements Printable {

    /**
     * Entries to draw, set by printData(String, Vector) before the job is submitted; while it is
     * null, print draws nothing but still reports the page as existing.
     */
    Vector printList = null;
    int paperwidth = 0;
    

    public ReceiptPrinter() {
       
    }


    public int print(Graphics gx, PageFormat pf, int page) throws PrinterException {
        int printHeight = 0;

        // Only page 0 exists; everything is drawn on it, and any later page index ends the job.
        if (page > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g = (Graphics2D) gx;

        if (printList != null) {
            int len = printList.size();

            // Height estimate: each image adds its height and each text entry adds one font line
            // height, after which the total is raised to at least that text entry's top plus
            // height.
            for (int i=0;i<len;i++) {
                PrintData printData = (PrintData)printList.get(i);

                if (printData.image != null) {
                    printHeight += printData.height;
                }

                if (printData.text.length() > 0) {
                    
                    FontMetrics metrics = g.getFontMetrics(printData.font);
                    int lineItemHeight =  metrics.getHeight();
                    printHeight += lineItemHeight;

                    if (printHeight < printData.top + printData.height) {
                        printHeight = printData.top + printData.height;
                    }

                }
            }

            Paper paper = pf.getPaper();  
            // The paper is 500 points wide and as tall as the estimate.
            paper.setSize(500.0, printHeight);
            pf.setPaper(paper);

            // Holds the bottom of the last wrapped text block, or 0 after any other text entry,
            // since drawText returns 0 unless it wrapped.
            int previousTextBottom = 0;

            g.translate(pf.getImageableX(), pf.getImageableY());
            g.setColor(Color.black);

         
            for (int i=0;i<len;i++) {
                PrintData printData = (PrintData)printList.get(i);

                // When the previous wrapped block overran this entry, the entry and every later
                // one are shifted down by the overrun, editing top in the caller's PrintData
                // objects. For example, a block returning 148 followed by an entry at top 120
                // moves that entry and all following ones down by 28.
                if (previousTextBottom > printData.top) {
                    int offset = previousTextBottom - printData.top;

                    printData.top += offset;

                    for (int j=i + 1;j<len;j++) {
                        PrintData nextPrintData = (PrintData)printList.get(j);
                        nextPrintData.top += offset;
                    }
                }

                if (printData.image != null) {
                    g.drawImage(printData.image, printData.left, printData.top, printData.width, printData.height, null);
                }

                if (printData.text.length() > 0) {
                   
                    previousTextBottom = drawText(g, pf, printData);
                }

            }
        }

        return Printable.PAGE_EXISTS; 
    }


    /**
     * Sends raw bytes to the first service whose name matches driverName, ignoring case; with no
     * match nothing is printed and nothing is reported. AUTOSENSE leaves the service to detect the
     * data format, and failures go to ScreenUtilities.handleException.
     */
    public void printData(String driverName, byte[] byteArray) { 
       
            PrintService printService = null;
            PrintService[] services = PrinterJob.lookupPrintServices();
            int len = services.length;

            for (int i=0;i<len;i++) {
                if (services[i].getName().equalsIgnoreCase(driverName)) {
                    printService = services[i];
                    break;
                }
            }

            if (printService != null) {
                try {
                    DocPrintJob printJob = printService.createPrintJob();
                    DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
                    Doc doc = new SimpleDoc(byteArray, flavor, null);
                    printJob.print(doc, null);
                
                } catch (Exception ex) {
                    ScreenUtilities.handleException(ex);
                }
            }

    } 

    public void printData(String driverName, Vector printList) { 
    
        // Must be stored before submitting, because the service calls print on this object to
        // render the entries.
        this.printList = printList;

        PrintService printService = null;
        PrintService[] services = PrinterJob.lookupPrintServices();
        int len = services.length;

        for (int i=0;i<len;i++) {

            if (services[i].getName().equalsIgnoreCase(driverName)) {
                printService = services[i];
                break;
            }
        }

        if (printService != null) {
            try {
                DocPrintJob printJob = printService.createPrintJob();
                DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

                // The printable area starts at the origin and is 8 inches wide by 600 inches long.
                MediaPrintableArea printArea = new MediaPrintableArea (0, 0, 8, 600, MediaPrintableArea.INCH); 

                PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                attributes.add(OrientationRequested.PORTRAIT);
                attributes.add(printArea);
                attributes.add(new JobName("Receipt", null));

                Doc doc = new SimpleDoc(this, flavor, null);
                printJob.print(doc, attributes);
   
            } catch (Exception ex) {
                
                // Exceptions whose message mentions PrinterAbortException are dropped without
                // reporting; all others go to the shared handler.
                if (ex.getMessage().contains("PrinterAbortException") == false) {
                    ScreenUtilities.handleException(ex);
                }
                
            }
        }
    }


    /**
     * Draws one text entry and returns the bottom of a wrapped centred block, or 0 otherwise.
     * Center centres the text on paperwidth, Left starts it at left, Right ends it at left,
     * Decimal puts the first '.' at left, and any other value starts it at x 5. Decimal needs a
     * '.' in the text, since indexOf would return -1 and substring(0, -1) throws. Unwrapped text
     * uses top as its baseline.
     */
    private int drawText(Graphics2D g, PageFormat pf, PrintData printData) {
        int width;
        int height;
        int xOffset = 0;
        int yOffset = 0;

        g.setFont(printData.font);

        FontMetrics metrics = g.getFontMetrics(printData.font);
        height = metrics.getHeight();
        width = metrics.stringWidth(printData.text);

        if (printData.align.equalsIgnoreCase("Center")) {    
            xOffset = (paperwidth - width) / 2;
        } else if (printData.align.equalsIgnoreCase("Left")) {
            xOffset = printData.left;
        } else if (printData.align.equalsIgnoreCase("Right")) {
            
         
            xOffset = printData.left - width;
        } else if (printData.align.equalsIgnoreCase("Decimal")) {
         
            int offset = printData.text.indexOf('.');
            String dollars = printData.text.substring(0, offset);
            int dollarWidth = metrics.stringWidth(dollars);

            
            xOffset = printData.left - dollarWidth;
        } else { 
            xOffset = 5;
        }

        String[] lines = null;


        // Only centred text wider than paperwidth wraps, to paperwidth less 10. The first baseline
        // is one line height below top, each line is centred on its own, and one extra line height
        // is added to the returned bottom; for example, top 100, height 12 and three lines give
        // baselines 112, 124 and 136 and return 148.
        if (printData.align.equalsIgnoreCase("Center") && width > paperwidth) {
            yOffset = printData.top;
            lines = wrapText(printData.text, g, printData.font, paperwidth - 10);

            for (int i = 0; i < lines.length; i++) {  
                width = metrics.stringWidth(lines[i]);
                xOffset = (paperwidth - width) / 2;
                yOffset = yOffset + height;
                g.drawString(lines[i], xOffset, yOffset);  
            }
            yOffset = yOffset + height;
        } else {
            String printText = printData.text;
            // With a positive entry width, text of two or more characters goes through
            // ScreenUtilities.getEllipsistext with that width before drawing; single characters
            // and entries of width 0 or less are drawn as given.
            if (printData.width > 0 && printText.length() > 1) { 
                printText = ScreenUtilities.getEllipsistext(printData.text, metrics, printData.width);
            }
            g.drawString(printText, xOffset, printData.top);
        }

        g.dispose();
        return(yOffset);
    }


    /**
     * Uses the same character-by-character wrapping as the payout key panel: overlong words are
     * cut, a line is emitted when the next word would overflow it, and newlines end a line, with
     * lines keeping their trailing space or newline. The height tracked here is local and not
     * returned.
     */
    public String[] wrapText(String text, Graphics g, Font font, double width) {
        ArrayList result = new ArrayList();  
        FontMetrics metrics = g.getFontMetrics(font);

        float lineHeight = 0.0f;

        int len = text.length();
        String line = "";
        String word = "";
        String temp = "";

        for (int i=0;i<len;i++) {
            char c = text.charAt(i);   
            temp = word + c;
            Rectangle2D rectangle;

            rectangle = metrics.getStringBounds(temp, g);
        

            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float)rectangle.getHeight();
            }

            if (rectangle.getWidth() > width) {
                result.add(word);
                word = "";
            }

            word += c;
       
            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
        

            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float)rectangle.getHeight();
            }
        
            if (rectangle.getWidth() > width) {
                if (line.length() > 0) {
                    result.add(line);
                }
                line = "";
            } else if (c == '\n') {
                line = line + word;
                word = "";
                result.add(line);
                line = "";     
            } 
         
            if (c == ' ') {
                line += word;
                word = "";
            }  
          
        }
        if (word.length() > 0) {
            line += word;
        }
        if (line.length() > 0) {
            result.add(line);
        }

        len = result.size();
        String[] returnValue = new String[len];
        for (int i=0;i<len;i++) {
            returnValue[i] = (String)result.get(i);
        }
        
        return(returnValue);   
    }
}
