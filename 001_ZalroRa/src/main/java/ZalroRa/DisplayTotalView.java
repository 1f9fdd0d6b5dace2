/*
 * Shows the order's cash total in a panel owned by the core, and opens the cash tender screen when
 * that area is pressed. initialize stores the core, connector and parameters, then starts
 * ProcessThread. That thread polls until the core reports a socket connection and a main module,
 * then calls startProcessing once. startProcessing sizes the panel from percentage parameters,
 * derives the colours, draws the first total and registers this object with the core as its total
 * view module. Later output calls rebuild the button through displayTotal and updateTotalText,
 * using the current order, any change text and the parameter flags.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.TakeCashButtonPanel;

import POSDataObjects.Order;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DisplayTotalView extends javax.swing.JFrame implements TorleNorObject {
    /**
     * Set by initialize; the processing and display methods all dereference core, so they assume
     * initialize has already run.
     */
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    /**
     * Parsed from the BackgroundColor parameter in startProcessing; displayTotal restores it on
     * each refresh when return-check mode is off.
     */
    Color backColor = null;
    Color foregroundColor = null;
    Hashtable parameters = null;
    JPanel posTotalViewPanel = null;
    /**
     * One decimal for the discount percentage, e.g. 0.125 * 100 prints as 12.5.
     */
    DecimalFormat discountFormat = new DecimalFormat("##0.0");
    /**
     * Grouped amount with two decimals, e.g. 1234.5 prints as 1,234.50.
     */
    DecimalFormat totalFormat = new DecimalFormat("#,##0.00");
    TakeCashButtonPanel takeCashButton = null;
    long lastUpdateTime = 0;
    /**
     * Becomes true only after startProcessing draws the first total without an exception.
     */
    boolean isLoaded = false;
    /**
     * These flags are set to true by displayTotal when the matching parameter equals True,
     * ignoring case; nothing here sets them back to false.
     */
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;
    
    public DisplayTotalView() {
        initComponents();
    }
    
    @Override
    public void output(String output) {
        // The output string is ignored: a hidden panel is only made visible, and the rebuild
        // happens on a later call while it is visible.
        if (!posTotalViewPanel.isVisible()) {
            posTotalViewPanel.setVisible(true);
        }
        else {
            displayTotal();
        }
    }
    
    @Override
    public int getModuleType() {
        return 8;
    }
    
    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();
        this.parameters = parameters;
        // Setup runs on its own thread so initialize returns at once; the view is not loaded until
        // that thread finishes startProcessing.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    public class ProcessThread extends Thread
    {

        @Override
        public void run()
        {
            // Wait until all resources are ready to start
            do {
                new Thread();
                try {
                    // Polls every 500 ms; an interruption is passed to raiseException and the loop
                    // keeps waiting.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            
            // Everything is ready, so start!
            startProcessing();            
        }
    }
    
    /**
     * Runs once from ProcessThread. Any failure, such as a non-numeric size or a colour not in
     * #RRGGBB form, goes to raiseException, which leaves isLoaded false and the module
     * unregistered with the core.
     */
    private void startProcessing() {
        try {
            // Retrieve the view location parameters
            String pageTop = (String)parameters.get("Top");
            // Missing or empty values fall back to defaults; all four are integer percentages of
            // the main frame's size.
            if (pageTop == null || pageTop.length() == 0) {
                pageTop = "0";
            }
            String pageLeft = (String)parameters.get("Left");
            if (pageLeft == null || pageLeft.length() == 0) {
                pageLeft = "55";
            }
            String pageWidth = (String)parameters.get("Width");
            if (pageWidth == null || pageWidth.length() == 0) {
                pageWidth = "30";
            }
            String pageHeight = (String)parameters.get("Height");
            if (pageHeight == null || pageHeight.length() == 0) {
                pageHeight = "10";
            }
            String backgroundColor = (String)parameters.get("BackgroundColor");
            if (backgroundColor == null || backgroundColor.length() == 0) {
                backgroundColor = "#f5f5f5";
            }
            
            // Calculate absolute screen coordinates
            JFrame mainFrame = core.getPOSMainFrame();
            Dimension screenSize = mainFrame.getSize();
            // Integer division truncates; a 1000x800 frame with the defaults gives x=550, y=0,
            // width=300, height=80.
            int x = screenSize.width * Integer.valueOf(pageLeft) / 100;
            int y = screenSize.height * Integer.valueOf(pageTop) / 100;
            int width = screenSize.width * Integer.valueOf(pageWidth) / 100;
            int height = screenSize.height * Integer.valueOf(pageHeight) / 100;
            
            // Create the region to hold the buttons
            posTotalViewPanel = core.getPOSTotalViewPanel();
            posTotalViewPanel.setBounds(x, y, width, height);
            // Reads two hex digits at a time after the leading #, so the value must be #RRGGBB;
            // #f5f5f5 gives 245 for each channel.
            int r = Integer.valueOf(backgroundColor.substring(1, 3), 16);
            int g = Integer.valueOf(backgroundColor.substring(3, 5), 16);
            int b = Integer.valueOf(backgroundColor.substring(5, 7), 16);
            backColor = new Color(r, g, b);
            posTotalViewPanel.setBackground(backColor);
            // Per-channel inverse of the background, e.g. 245,245,245 gives 10,10,10.
            foregroundColor = new Color(255-r, 255-g, 255-b);
            
            // Now display the buttons
            displayTotal();
            // Set only after the first draw succeeds, and the core learns of this module only
            // then.
            isLoaded = true;
            core.setPOSTotalViewModule(this);
        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }
    
    /**
     * Rebuilds the panel contents on every call: removeAll drops the previous button, then a new
     * button and a new mouse listener are created.
     */
    private void displayTotal() {
        try {
            // Clear the existing total button;
            posTotalViewPanel.removeAll();
            posTotalViewPanel.revalidate();
            
            // Set up the background color as appropriate
            if (core.getReturnCheckMode()) {
                posTotalViewPanel.setBackground(Color.PINK);
            }
            else {
                posTotalViewPanel.setBackground(backColor);
            }
            
            // Retrieve the font size, name and style
            String fontSize = (String)parameters.get("FontSize");
            // Font parameters are reread on every refresh; a non-numeric FontSize makes
            // Integer.valueOf throw, and the whole refresh is then reported to raiseException.
            if (fontSize == null || fontSize.length() == 0) {
                fontSize = "24";
            }
            String fontName = (String)parameters.get("FontName");
            if (fontName == null || fontName.length() == 0) {
                fontName = "Arial";
            }
            String fontStyle = (String)parameters.get("FontStyle");
            if (fontStyle == null || fontStyle.length() == 0) {
                fontStyle = "Bold";
            }
            String showTotalText = (String)parameters.get("Total");
            if (showTotalText != null && showTotalText.equalsIgnoreCase("True")) {
                showTotal = true;
            }
            String showAmountDueText = (String)parameters.get("Due");
            if (showAmountDueText != null && showAmountDueText.equalsIgnoreCase("True")) {
                showAmountDue = true;
            }
            String showDiscountText = (String)parameters.get("Discount");
            if (showDiscountText != null && showDiscountText.equalsIgnoreCase("True")) {
                showDiscount = true;
            }
            int style = ScreenUtilities.getFontStyle(fontStyle);
            Font font = new Font(fontName, style, Integer.valueOf(fontSize));
            
            // Create the take cash button panel. 
            Image img = core.getImage("takeCash.png");
            // The button fills the panel height, is 5 pixels narrower than the panel, and sits at
            // (1,1).
            takeCashButton = new TakeCashButtonPanel(this, posTotalViewPanel.getWidth()-5
                    , posTotalViewPanel.getHeight(), img, font, Color.black);
            posTotalViewPanel.add(takeCashButton);
            takeCashButton.setBorder(null);
            takeCashButton.setBackground(backColor);
            takeCashButton.setLocation(1, 1);
            
            // Add the mouse listener to trigger showing the take cash screen
            takeCashButton.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    takeCashButtonPressed(e);
                }
            });
           
            // Get the total value
            double total = 0;
            Order currentOrder = core.getCurrentOrder();
            // With no current order the total is zero and the button is disabled, though pending
            // change text re-enables it in updateTotalText.
            if (currentOrder == null) {
                total = 0;
                takeCashButton.setEnabled(false);
            }
            else {
                total = currentOrder.total;
                takeCashButton.setEnabled(true);
            }
            
            // Now produce the string to be displayed
            updateTotalText(total);
            posTotalViewPanel.revalidate();
            posTotalViewPanel.repaint();
            
        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }
    
    /**
     * Builds the button text as lines for amount due, order total and SNAP total, and sets any
     * discount as a separate text on the button.
     */
    private void updateTotalText(double total) {
        try {
            String currencySymbol = core.getLiteral("$");
            
            // Check if we have change to display
            String changeText = core.getChangeText();
            // Non-empty change text replaces everything else: the button shows only the change
            // amount and is enabled, and no other line is built.
            if (!changeText.isEmpty()) {
                String changeButtonText = core.getLiteral("Change") + "     " + currencySymbol + changeText;
                takeCashButton.setText(changeButtonText);
                takeCashButton.setEnabled(true);
                return;
            }
            
            // Now create the button text
            String buttonText = "";
            // Label left-justified in 12 columns and amount right-justified in 9, e.g. Take Cash
            // with a 6-character amount gives 'Take Cash   ' followed by 3 spaces and the amount.
            String textFormat = "%-12s%9s";
            double balance = total;
            double snapBalance = 0.0;
            Order thisOrder = core.getCurrentOrder();
            if (thisOrder != null) {
                // balance is the core's remaining balance for the total; snapBalance is
                // snapTaxable plus snapNontaxable minus snapTendered.
                balance = core.getCurrentOrderBalance(total);
                snapBalance = thisOrder.snapTaxable + thisOrder.snapNontaxable - thisOrder.snapTendered;
            }
            
            // Show amount due if the setting is present or set as default
            if (showAmountDue || (!showAmountDue && !showTotal)) {
                String amountDueText = core.getLiteral("Take Cash");
                buttonText = String.format(textFormat, amountDueText, currencySymbol + totalFormat.format(balance));
            }

            // Show total if the setting is present
            if (showTotal) {
                String totalText = core.getLiteral("Order Total");
                // A line is prefixed with a newline only when text already exists, so the first
                // line shown never starts with one.
                if (!buttonText.isEmpty()) {
                    buttonText += "\n" + String.format(textFormat, totalText, currencySymbol + totalFormat.format(total));
                }
                else {
                    buttonText = String.format(textFormat, totalText, currencySymbol + totalFormat.format(total));
                }
            }
            
            // Show EBT take cash option is applicable
            if (core.getEbtCardTender() != null) {
                // There is a pending EBT transaction
                if (snapBalance < -.0001 || snapBalance > .001) {
                    // SNAP has been applied, so show amount due
                    String totalText = core.getLiteral("Snap Total");
                    if (!buttonText.isEmpty()) {
                        buttonText += "\n" + String.format(textFormat, totalText, currencySymbol + totalFormat.format(snapBalance));
                    }
                    else {
                        buttonText = String.format(textFormat, totalText, currencySymbol + totalFormat.format(snapBalance));
                    }
                }
            }

            // Show discount amount if there is one
            if (showDiscount) {
                if (thisOrder != null) {
                    // Only a discount outside ±0.0001 is shown, e.g. percent 0.125 and amount 5
                    // give the Discount literal, then '(12.5%) ', the currency symbol and 5.00.
                    if (thisOrder.discountAmount < -.0001 || thisOrder.discountAmount > .0001) {
                        String discountText = core.getLiteral("Discount");
                        discountText += "\n(" + discountFormat.format(thisOrder.discountPercent*100) + "%) " + currencySymbol + totalFormat.format(thisOrder.discountAmount);
                        takeCashButton.setDiscountText(discountText);
                    }
                }
            }
            
            // Now update the button text
            takeCashButton.setText(buttonText);
        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }
    
    private void takeCashButtonPressed(java.awt.event.MouseEvent evt) {
        core.showCashTenderScreen();
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }

    public static void main(String args[]) {
    }

    public void abort() {
        // Ends the whole JVM with status 0, not just this view.
        System.exit(0);
    }

}
