/*
 * A panel on the point-of-sale quick bar that carries out one core action when pressed and draws
 * its own centred, word-wrapped label. The action and the label rules come from the "Type" string
 * read in initialize. initialize stores the core, registers the button with it and installs the
 * mouse listener, so it must run before clicked or paint, which both dereference core.
 * setCurrentOrder and clicked relabel some types and repaint. paint rebuilds the Customer label
 * from the current order on every pass, then calls wrapText, which also sets lineHeight for the
 * vertical layout that follows.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import POSDataObjects.Order;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class QuickBarButton extends JPanel implements TorleNorObject {

    /**
     * Compared case-insensitively against fixed names in clicked, paint and setCurrentOrder; with
     * the empty default no branch matches, so a press only clears item editing and moves focus.
     */
    String type = "";
    String buttonText = "";
    TorleNorCore core = null;
    boolean isLoaded = false;
    /**
     * Written only by wrapText and read by paint right after it; it stays zero until the first
     * wrap.
     */
    float lineHeight;
    /**
     * Base Customer label, kept apart because paint overwrites buttonText with this text plus the
     * customer name.
     */
    String customerButtonText = "";
    boolean showCustomerName = true;

    //<editor-fold defaultstate="collapsed" desc=" TorleNorObject methods ">

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // Stored before anything else because later steps and every paint call use it.
        this.core = core;

        String temp = (String) parameters.get("Type");
        if (temp != null) {
            type = temp;
        }

        temp = (String) parameters.get("Text");
        if (temp != null) {
            buttonText = temp;
        }

        // Keeping a copy lets paint rebuild the label from scratch each time instead of appending
        // the name again on every repaint.
        if (type.equalsIgnoreCase("Customer")) {
            customerButtonText = buttonText;
        }

        // Reset first so that a missing value, or any value other than "false" in any case, leaves
        // the name shown.
        showCustomerName = true;
        temp = (String) parameters.get("ShowCustomerName");
        if (temp != null && temp.equalsIgnoreCase("false")) {
            showCustomerName = false;
        }

        // add to core
        core.addQuickBarButton(this);

        // mousePressed fires as soon as the button goes down, even if the pointer is released
        // outside the panel.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                clicked();
            }
        });

        // Set last, so isLoaded reports true only after registration and the listener are in
        // place.
        isLoaded = true;
    }

    @Override
    public int getModuleType() {
        return 8;
    }

    @Override
    public void output(String output) {
        // nothing to output
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    //</editor-fold>

    public void setCurrentOrder(Order order) {
        // Other types ignore order changes. With no open order the LoadSave button offers to load,
        // and with an open order it offers to save.
        if (type.equalsIgnoreCase("LoadSave")) {
            if (order == null) {
                buttonText = core.getLiteral("Load Order");
            } else {
                buttonText = core.getLiteral("Save Order");
            }
            this.repaint();
        } else if (type.equalsIgnoreCase("SavePrint")) {
            if (order == null) {
                buttonText = core.getLiteral("Print");
            } else {
                buttonText = core.getLiteral("Save & Print");
            }
            this.repaint();
        }
    }

    /**
     * Every press clears any active item edit and hands the core a new untitled frame as the
     * active view, taking focus from whatever had it; then exactly one branch runs for the type,
     * and an unknown type does nothing more.
     */
    public void clicked() {

        // check for active item editing
        if (core.isEditingItem()) {
            core.setIsEditingItem(false);
        }

        // steal focus
        core.setActiveView(new JFrame(""));


        // loadsave button
        // calls core method "loadSave"
        if (type.equalsIgnoreCase("LoadSave")) {
            core.loadSave();
        } // cancel button
        // calls core method "cancelSale"
        else if (type.equalsIgnoreCase("CancelSale")) {
            // On a reopened order the extra access check must pass first; otherwise the press is
            // dropped without cancelling.
            if (core.isOrderReopened() && !core.hasAccess(137438953472L, false, true)) {
                return;
            }

            Order currentOrder = core.getCurrentOrder();
            // A missing order, or one with a non-empty orderId, is cancelled under one access
            // code; an order whose orderId is null or empty, for example "", falls to the else
            // branch and its different code.
            if (currentOrder == null || (currentOrder.orderId != null && !currentOrder.orderId.isEmpty())) {
                if (core.hasAccess(67108864L)) {
                    core.cancelSale(true);
                }
            } else if (core.hasAccess(281474976710656L)) {
                core.cancelSale(true);
            }
        } // Return sale button
        // calls core method "getReturnInvoiceNumber"
        else if (type.equalsIgnoreCase("ReturnSale")) {
            // Return sales are refused while any order is open; the two literals are joined with a
            // blank line between them.
            if (core.getCurrentOrder() != null) {
                String msgTitle = core.getLiteral("Return Sales");
                String msgText1 = core.getLiteral("You cannot do Return Sales with an open order.");
                String msgText2 = core.getLiteral("Save this order first.");
                core.showMessageBox(null, msgText1 + "\n\n" + msgText2, msgTitle, null);
                return;
            }

            if (core.hasAccess(4L)) {
                core.getReturnInvoiceNumber();
            }
        } // Reprint button
        // calls core method "redoPrint"
        else if (type.equalsIgnoreCase("Reprint")) {
            core.redoPrint();
        } // Customer button
        // calls core method "selectCustomer"
        else if (type.equalsIgnoreCase("Customer")) {
            core.selectCustomer();
        } // Price button
        // calls core method "getManualPrice"
        else if (type.equalsIgnoreCase("Price")) {
            if (core.isOrderReopened() && !core.hasAccess(137438953472L, false, true)) {
                return;
            }
            if (core.hasAccess(524288L)) {
                core.getManualPrice();
            }
        } // Quantity button
        // calls core method "getManualQuantity"
        else if (type.equalsIgnoreCase("Quantity")) {
            core.getManualQuantity();
        } // Repeat Item button
        // calls core method "repeatLastItem"
        else if (type.equalsIgnoreCase("RepeatItem")) {
            core.repeatLastItem();
        } // toggle printer button
        else if (type.equalsIgnoreCase("Printer")) {
            // The label names the opposite of the new state: if togglePrinter returns true the
            // button reads "Turn Printer Off".
            boolean result = core.togglePrinter();

            if (result) {
                buttonText = core.getLiteral("Turn Printer Off");
            } else {
                buttonText = core.getLiteral("Turn Printer On");
            }
            this.repaint();
        } // Price check button
        // calls core method "getLookupItem"
        else if (type.equalsIgnoreCase("PriceCheck")) {
            core.getLookupItem();
        } // Item Search button
        // calls core method "selectFindItem"
        else if (type.equalsIgnoreCase("ItemSearch")) {
            core.selectFindItem();
        } // AccuSHIFT button
        // calls core method "timeClockSelected"
        else if (type.equalsIgnoreCase("AccuSHIFT")) {
            // Without AccuShift the button shows a message instead of opening the time clock.
            if (core.hasAccuShift()) {
                core.timeClockSelected();
            } else {
                String msgTitle = core.getLiteral("AccuShift Error");
                String msgText = core.getLiteral("You do not have access to AccuShift");
                core.showMessageBox(null, msgText, msgTitle, null);
            }
        } // Other Payment button
        // calls core method "showOtherTenderScreen"
        else if (type.equalsIgnoreCase("OtherPayment")) {
            core.showOtherTenderScreen();
        } // Exact Cash button
        // calls core method "tenderExactCash"
        else if (type.equalsIgnoreCase("ExactCash")) {
            core.tenderExactCash();
        } // Log Out button
        // calls core method "loginUser"
        else if (type.equalsIgnoreCase("LogOut")) {
            core.loginUser();
        } // Save & Print button
        // calls core method "printCheckOrSaveAndPrint"
        else if (type.equalsIgnoreCase("SavePrint")) {
            core.printCheckOrSaveAndPrint();
        } // ComoScan button
        // calls core method "showComoScanScreen"
        else if (type.equalsIgnoreCase("ComoScan")) {
            core.showComoScanScreen();
        } // ComoBenefit button
        // calls core method "getComoBenefits"
        else if (type.equalsIgnoreCase("ComoBenefit")) {
            core.getComoBenefits();
        } // Select Sales Rep button
        else if (type.equalsIgnoreCase("SalesRep")) {
            core.showSalesRepSelectorScreen();
        }

    }

    @Override
    public void paint(Graphics g) {
        // The panel background is painted first and the text is drawn over it.
        super.paint(g);

        // handle customer button text
        if (type.equalsIgnoreCase("Customer")) {
            // Restores the base label before each paint so the customer name appears only once.
            buttonText = customerButtonText;

            if (showCustomerName) {
                Order currentOrder = core.getCurrentOrder();
                if (currentOrder != null && currentOrder.customer != null) {
                    // choose which name to display (prefer company name, then contact, first name, etc)
                    String customerText = "";
                    // Chooses the name in this order: company, contact, first name (with the last
                    // name if present), last name alone, and finally the customer code. Example:
                    // empty company and contact with first "A" and last "B" give "A B".
                    if (currentOrder.customer.companyName.trim().length() > 0) {
                        customerText += currentOrder.customer.companyName.trim();
                    } else if (currentOrder.customer.contact.trim().length() > 0) {
                        customerText += currentOrder.customer.contact.trim();
                    } else if (currentOrder.customer.first.trim().length() > 0) {
                        customerText += currentOrder.customer.first.trim();
                        if (currentOrder.customer.last.trim().length() > 0) {
                            customerText += " " + currentOrder.customer.last.trim();
                        }
                    } else if (currentOrder.customer.last.trim().length() > 0) {
                        customerText += currentOrder.customer.last.trim();
                    } else {
                        customerText = currentOrder.customer.code;
                    }
                    // The newline makes wrapText put the name on its own line under the base
                    // label.
                    buttonText += "\n" + customerText;
                }
            }
        }

        if (buttonText != null) {
            Font font = this.getFont();
            FontMetrics metrics = g.getFontMetrics(font);
            Rectangle bounds = this.getBounds();
            double recWidth = bounds.width;
            double recHeight = bounds.height;

            // Subtracting 10 leaves 5 pixels of padding on each side of the wrapped text.
            String lines[] = wrapText(buttonText, g, font, recWidth - 10);

            // Relies on lineHeight having just been set by the wrapText call above, so these two
            // steps must stay in this order.
            double textHeight = lines.length * lineHeight;

            // Scales the baseline offset to the font: a 24-pixel line gives factor 1 and a
            // 12-pixel line gives 0.5.
            float fontFactor = lineHeight / 24;

            // Centres the text block vertically, then moves down to the first baseline. Example: a
            // 60-pixel panel with two 24-pixel lines gives textHeight 48, a first baseline at 6 +
            // 20 = 26 and a second at 50.
            float y = (float) (recHeight - textHeight) / 2 + (20 * fontFactor);
            for (int i = 0; i < lines.length; i++) {
                // Trimming removes the trailing space or newline that wrapText leaves on a line,
                // so centring uses only the visible characters.
                String thisLine = lines[i].trim();
                Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
                float x = (float) (recWidth - rectangle.getWidth()) / 2;
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.drawString(thisLine, x, y);
                y += lineHeight;
            }
        }
    }

    /**
     * Splits the text into lines that fit the given width and records the
     * tallest line height in lineHeight.
     */
    public String[] wrapText(String text, Graphics g, Font font, double width) {
        // word gathers characters until a space or newline; line gathers finished words. Whole
        // lines are emitted into this list.
        ArrayList result = new ArrayList();

        FontMetrics metrics = g.getFontMetrics(font);
        // Reset so the height reflects only this text; an empty text leaves it at zero and returns
        // an empty array.
        lineHeight = 0;

        int len = text.length();
        String line = "";
        String word = "";
        String temp = "";

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // test a long word
            temp = word + c;
            Rectangle2D rectangle = metrics.getStringBounds(temp, g);
            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float) rectangle.getHeight();
            }

            // if the long word is more than the width, dump a line
            if (rectangle.getWidth() > width) {
                result.add(word);
                word = "";
            }
            // add the character
            word = word + c;

            // test the line with the word
            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
            if (rectangle.getHeight() > lineHeight) {
                lineHeight = (float) rectangle.getHeight();
            }

            // if we go over the width, dump a line and start the next word
            if (rectangle.getWidth() > width) {
                if (line.length() > 0) {
                    result.add(line);
                }
                line = "";
            } // if we have a line end character, dump the line and start another
            else if (c == '\n') {
                line += word;
                word = "";
                result.add(line);
                line = "";
            }

            // A space ends the word, which joins the line with its trailing space.
            if (c == ' ') {
                line += word;
                word = "";
            }
        }

        // Flushes any unfinished word and line once the text runs out.
        if (word.length() > 0) {
            line += word;
        }
        if (line.length() > 0) {
            result.add(line);
        }

        // Copies the untyped list into the String array that paint iterates.
        len = result.size();
        String[] returnValue = new String[len];
        for (int i = 0; i < len; i++) {
            returnValue[i] = (String) result.get(i);
        }

        return returnValue;
    }
}
