/*
 * Draws a graphic-based total view in the core's total view panel: a logo fills the top half and a
 * take-cash button image fills the bottom half. Releasing a press on either half opens the cash
 * tender screen. Setup follows the same order as DisplayTotalView: ProcessThread waits for the
 * socket connection and the main module, then startProcessing sizes the panel and runs the first
 * displayTotal before registering with the core. updateTotalText picks the button text and a
 * colour. The button fetches its image from the core, with that text, on each paint. A press held
 * for 500 ms calls core.abort for a user whose access check passes.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import POSDataObjects.Order;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DisplayTotalViewGP extends javax.swing.JFrame implements TorleNorObject {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posTotalViewPanel = null;
    DecimalFormat discountFormat = new DecimalFormat("##0.0");
    DecimalFormat totalFormat = new DecimalFormat("#,##0.00");
    /**
     * Replaced on every displayTotal; each ButtonMouseListener reads this field when it is
     * constructed.
     */
    TakeCashButtonPanelGP takeCashButton = null;
    long lastUpdateTime = 0;
    boolean isLoaded = false;
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;

    public DisplayTotalViewGP() {
        initComponents();
    }

    @Override
    public void output(String output) {
        // Prints this method's name and its caller's name to standard output; stack index 1 is
        // this method and index 2 is the caller.
        System.out.println(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The output string is ignored: a hidden panel is only made visible, and the rebuild waits
        // for a later call while it is visible.
        if (!posTotalViewPanel.isVisible()) {
            posTotalViewPanel.setVisible(true);
        } else {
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
        this.parameters = parameters;

        // Setup runs on its own thread so initialize returns at once; isLoaded stays false until
        // startProcessing finishes.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    public class ProcessThread extends Thread {

        @Override
        public void run() {
            // Wait until all resources are ready to start
            do {
                new Thread();
                try {
                    // Polls every 500 ms; an interruption goes to raiseException and the wait
                    // continues.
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
     * Runs once from ProcessThread; a non-numeric size parameter throws, the error goes to
     * raiseException, and the module is neither loaded nor registered.
     */
    private void startProcessing() {
        try {
            // Retrieve the view location parameters
            String pageTop = (String) parameters.get("Top");
            if (pageTop == null || pageTop.length() == 0) {
                pageTop = "0";
            }
            String pageLeft = (String) parameters.get("Left");
            if (pageLeft == null || pageLeft.length() == 0) {
                pageLeft = "55";
            }
            String pageWidth = (String) parameters.get("Width");
            if (pageWidth == null || pageWidth.length() == 0) {
                pageWidth = "30";
            }
            String pageHeight = (String) parameters.get("Height");
            if (pageHeight == null || pageHeight.length() == 0) {
                pageHeight = "10";
            }

            // Calculate absolute screen coordinates
            JFrame mainFrame = core.getPOSMainFrame();
            Dimension screenSize = mainFrame.getSize();
            // Integer percentages of the main frame, e.g. a 1000x800 frame with the defaults gives
            // x=550, y=0, width=300, height=80.
            int x = screenSize.width * Integer.valueOf(pageLeft) / 100;
            int y = screenSize.height * Integer.valueOf(pageTop) / 100;
            int width = screenSize.width * Integer.valueOf(pageWidth) / 100;
            int height = screenSize.height * Integer.valueOf(pageHeight) / 100;

            // Create the region to hold the buttons
            posTotalViewPanel = core.getPOSTotalViewPanel();
            posTotalViewPanel.setBounds(x, y, width, height);

            // The background is the core's named colour, not a parameter.
            posTotalViewPanel.setBackground(core.getBackgroundColor("POSBackground"));

            // Now display the buttons
            displayTotal();
            // Set only after the first draw succeeds, and the core is told about this module only
            // then.
            isLoaded = true;
            core.setPOSTotalViewModule(this);
        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }

    /**
     * Rebuilds both halves on every call after removeAll. Unlike DisplayTotalView, it reads no
     * font or return-check settings.
     */
    private void displayTotal() {
        try {
            // Clear the existing total button;
            posTotalViewPanel.removeAll();
            posTotalViewPanel.revalidate();

            // Retrieve the display options
            String showTotalText = (String) parameters.get("Total");
            if (showTotalText != null && showTotalText.equalsIgnoreCase("True")) {
                showTotal = true;
            }
            String showAmountDueText = (String) parameters.get("Due");
            if (showAmountDueText != null && showAmountDueText.equalsIgnoreCase("True")) {
                showAmountDue = true;
            }
            String showDiscountText = (String) parameters.get("Discount");
            if (showDiscountText != null && showDiscountText.equalsIgnoreCase("True")) {
                showDiscount = true;
            }

            // First add the logo to the POS Screen
            int imageWidth = posTotalViewPanel.getWidth();
            int imageHeight = posTotalViewPanel.getHeight();

            //Creating size of the Logo and add the image to the panel
            JPanel logoPanel = new JPanel();
            posTotalViewPanel.add(logoPanel);
            // The logo is requested at 60% of the width and 80% of the half height, e.g. a 300x80
            // panel asks for 180x32.
            Image logo = core.getGraphicImage("TOTAL_VIEW_LOGO", (int) (imageWidth * .6), (int) ((imageHeight / 2) * .8), "");
            ImageIcon logoImage = new ImageIcon(logo);
            logoPanel.add(new JLabel(logoImage));
            logoPanel.setBorder(null);
            logoPanel.setBackground(core.getBackgroundColor("TOTAL_VIEW_BACKGROUND"));
            logoPanel.setBounds(0, 0, imageWidth, imageHeight / 2);

            // Add the mouse listener 
            logoPanel.addMouseListener(new ButtonMouseListener());

            //Add Take Cash Button to the POS screen
            takeCashButton = new TakeCashButtonPanelGP(imageWidth, imageHeight / 2, "TakeCashButton");
            posTotalViewPanel.add(takeCashButton);
            takeCashButton.setBorder(null);
            takeCashButton.setBounds(0, imageHeight / 2, imageWidth, imageHeight / 2);

            takeCashButton.addMouseListener(new ButtonMouseListener());

            // Get the total value
            double total = 0;
            Order currentOrder = core.getCurrentOrder();

            // With no current order the total is zero and the button is disabled.
            if (currentOrder == null) {
                total = 0;
                takeCashButton.setEnabled(false);
            } else {

                total = currentOrder.total;
                takeCashButton.setEnabled(true);
            }

            // PRODUCE THE STRING TO BE DISPLAYED
            updateTotalText(total);
            posTotalViewPanel.revalidate();
            posTotalViewPanel.repaint();

        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }

    private void updateTotalText(double total) {
        // Prints the incoming total to standard output on every refresh.
        System.out.println("Total: " + total);
        try {
            String currencySymbol = core.getLiteral("$");

            // Check if we have change to display
            String changeText = core.getChangeText();
            // Change text wins: it is shown in white on a disabled button, and no other line is
            // built.
            if (!changeText.isEmpty()) {
                String changeButtonText = core.getLiteral("Change") + "     " + currencySymbol + changeText;
                takeCashButton.setText(changeButtonText, Color.WHITE);
                takeCashButton.setEnabled(false);
                return;
            }

            // Now create the button text
            String buttonText = "";
            // Label left-justified in 12 columns and amount right-justified in 9, so amounts line
            // up across lines.
            String textFormat = "%-12s%9s";
            double balance = total;
            double snapBalance = 0.0;
            Order thisOrder = core.getCurrentOrder();
            if (thisOrder != null) {
                balance = core.getCurrentOrderBalance(total);
                // snapBalance is snapTaxable plus snapNontaxable minus snapTendered; without an
                // order, balance stays equal to total.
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
                if (!buttonText.isEmpty()) {
                    buttonText += "\n" + String.format(textFormat, totalText, currencySymbol + totalFormat.format(total));
                } else {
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
                    } else {
                        buttonText = String.format(textFormat, totalText, currencySymbol + totalFormat.format(snapBalance));
                    }
                }
            }

            // Show discount amount if there is one
            if (showDiscount) {
                if (thisOrder != null) {
                    if (thisOrder.discountAmount < -.0001 || thisOrder.discountAmount > .0001) {
                        String discountText = core.getLiteral("Discount");
                        discountText += "\n(" + discountFormat.format(thisOrder.discountPercent * 100) + "%) " + currencySymbol + totalFormat.format(thisOrder.discountAmount);
                    }
                }
            }

            // Now update the button text
            if (balance < -.0001 || balance > .0001) {
                takeCashButton.setText(buttonText, Color.BLACK);
            } else {
                takeCashButton.setText(buttonText, Color.WHITE);
            }

        } catch (Exception ex) {
            core.raiseException(ex);
        }
    }

    private void takeCashButtonPressed(java.awt.event.MouseEvent evt) {
        core.showCashTenderScreen();
    }

    /**
     * Turns a press followed by a release into a cash-tender request, and a press held for 500 ms
     * into an abort attempt.
     */
    private class ButtonMouseListener extends MouseAdapter {

        /**
         * The panel whose enabled flag decides the hand cursor; it is the takeCashButton value at
         * the moment this listener is built.
         */
        TakeCashButtonPanelGP buttonPanel = null;
        private Timer pressTimer;

        public ButtonMouseListener() {
            buttonPanel = takeCashButton;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent evt) {
            // The hand cursor appears only while the panel reports itself enabled; leaving always
            // restores the default cursor.
            if (buttonPanel.enabled) {
                buttonPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent evt) {
            buttonPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // One timer is kept per listener until release; each press schedules one task to run
            // 500 ms later.
            if (pressTimer == null) {
                pressTimer = new Timer();
            }
            pressTimer.schedule(new TimerTask() {
                public void run() {
                    // The delayed task aborts only if the core grants this access check; releasing
                    // before 500 ms cancels it.
                    if (core.hasAccess(262144L)) {
                        core.abort();
                    }
                }
            }, 500); //number of milliseconds the button has to be pressed
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            //called whether long pressed or not
            if (pressTimer != null) {
                // Release cancels any pending task and then opens the cash tender screen, even
                // after a long press whose task ran without aborting; a release with no recorded
                // press does nothing.
                pressTimer.cancel();
                pressTimer = null;
                takeCashButtonPressed(e);
            }
        }

    }

    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }

    public static void main(String args[]) {
    }

    /**
     * A panel whose whole look is an image that the core renders for a graphic type, a size and a
     * text.
     */
    public class TakeCashButtonPanelGP extends JPanel {

        private int imageWidth;
        private int imageHeight;
        private String graphicType = null;
        private Image backgroundImage = null;
        /**
         * Its own flag, read by isEnabled and by ButtonMouseListener; setEnabled below stores it
         * and repaints.
         */
        private boolean enabled = true;
        private String text = "";
        private Color textColor = null;

        public TakeCashButtonPanelGP(int imageWidth, int imageHeight, String graphicType) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // The first image is requested with empty text, before any setText call.
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, "");
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (enabled) {
                graphicType = "TakeCashButton";
            } else {
                graphicType = "TakeCashButton";
            }
            // The image is fetched again on each paint with the current text, drawn after
            // super.paint; a null image leaves only the panel background.
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, text);
            if (backgroundImage != null) {
                Graphics2D gr = (Graphics2D) g;
                gr.drawImage(backgroundImage, 0, 0, imageWidth, imageHeight, this);
            }
        }

        /**
         * Stores the text and colour, fetches a fresh image and requests a repaint, which fetches
         * the image again.
         */
        public void setText(String buttonText, Color textColor) {
            text = buttonText;
            this.textColor = textColor;
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, text);
            repaint();
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            repaint();
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    public void abort() {
        // Ends the whole JVM with status 0, not just this view.
        System.exit(0);
    }

}
