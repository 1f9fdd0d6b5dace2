/*
 * Shows the current order's amount as images drawn by the core. A logo fills the top half of a
 * core-supplied panel and a take-cash button fills the bottom half. Startup matches a polling
 * pattern: initialize starts a thread that waits for the core's socket connection and main module,
 * then sizes the panel from percentage parameters, draws it and registers the module. The button's
 * text is handed to the core, which renders it into the button image. ButtonMouseListener turns a
 * release into a request for the cash tender screen and starts a 500 ms timer on each press for
 * the long-press check.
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
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DisplayTotalViewILGP extends javax.swing.JFrame implements TorleNorObject
{
    /**
     * Set in initialize and read directly by the inner button and listener classes, so neither may
     * be created before initialize.
     */
    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posTotalViewPanel = null;
    DecimalFormat discountFormat = new DecimalFormat("##0.00");
    DecimalFormat totalFormat = new DecimalFormat("#,##0.00");
    /**
     * Replaced on every displayTotal. Each ButtonMouseListener copies whatever this holds when the
     * listener is constructed.
     */
    TakeCashButtonPanelGP takeCashButton = null;

    long lastUpdateTime = 0;
    boolean isLoaded = false;
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;

    public DisplayTotalViewILGP() 
    {
        initComponents();
    }

    @Override
    public void output(String output) 
    {
        // The argument is ignored. A hidden panel is only revealed; a visible one is rebuilt. The
        // panel is null until startProcessing runs.
        if (!posTotalViewPanel.isVisible())
        {
            posTotalViewPanel.setVisible(true);
        }
        else
        {
            displayTotal();
        }
    }

    @Override
    public int getModuleType() 
    {
        return 8;
    }

    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) 
    {
        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    private void startProcessing()
    {
        try
        {
            String pageTop = (String)parameters.get("Top");
            if (pageTop == null || pageTop.length() == 0)
            {
                pageTop = "0";
            }

            String pageLeft = (String)parameters.get("Left");
            if (pageLeft == null || pageLeft.length() == 0)
            {
                pageLeft = "55";
            }

            String pageWidth = (String)parameters.get("Width");
            if (pageWidth == null || pageWidth.length() == 0)
            {
                pageWidth = "30";
            }

            String pageHeight = (String)parameters.get("Height");
            if (pageHeight == null || pageHeight.length() == 0)
            {
                pageHeight = "10";
            }

            JFrame mainFrame = core.getPOSMainFrame();
            Dimension screenSize = mainFrame.getSize();
            int screenX = (screenSize.width * Integer.valueOf(pageLeft))/100;
            int screenY = (screenSize.height * Integer.valueOf(pageTop))/100;
            int screenWidth = (screenSize.width * Integer.valueOf(pageWidth))/100;
            int screenHeight = (screenSize.height * Integer.valueOf(pageHeight))/100;

            posTotalViewPanel = core.getPOSTotalViewPanel();
            posTotalViewPanel.setBounds(screenX, screenY, screenWidth, screenHeight);

            // Now set the background color of the panel
            posTotalViewPanel.setBackground(core.getBackgroundColor("POSBackground"));
            displayTotal();

            // Registration follows the first draw. displayTotal swallows its own exceptions, so a
            // draw failure does not stop loading.
            isLoaded = true;
            core.setPOSTotalViewModule(this);
        }
        catch (Exception e)
        {
           core.raiseException(e);
        }
    }

    private void displayTotal()
    {
        try
        {
            posTotalViewPanel.removeAll();
            posTotalViewPanel.revalidate();

            String totalText = (String)parameters.get("Total");
            if (totalText != null && totalText.equalsIgnoreCase("True"))
            {
                showTotal = true;
            }

            String amountDueText = (String)parameters.get("Due");
            if (amountDueText != null && amountDueText.equalsIgnoreCase("True"))
            {
                showAmountDue = true;
            }

            String showDiscountText = (String)parameters.get("Discount");
            if (showDiscountText != null && showDiscountText.equalsIgnoreCase("True"))
            {
                showDiscount = true;
            }

            int imageWidth = posTotalViewPanel.getWidth();
            int imageHeight = posTotalViewPanel.getHeight();
            JPanel logoPanel = new JPanel();
            posTotalViewPanel.add(logoPanel);
            // The logo is requested at 60% of the panel width and 80% of half its height. A 307x76
            // panel gives 184 by 30 after the int casts.
            Image logo = core.getGraphicImage("TOTAL_VIEW_LOGO", (int)(imageWidth * 0.6), (int)((imageHeight/2) * 0.8), "");
            ImageIcon logoImage = new ImageIcon(logo);
            logoPanel.add(new JLabel(logoImage));
            logoPanel.setBorder(null);
            logoPanel.setBackground(core.getBackgroundColor("TOTAL_VIEW_BACKGROUND"));
            // The logo takes the top half and the button the bottom half. With an odd height such
            // as 77, each gets 38 px, so the bottom pixel row is left uncovered.
            logoPanel.setBounds(0,0,imageWidth, imageHeight / 2);
            logoPanel.addMouseListener(new ButtonMouseListener());

            takeCashButton = new TakeCashButtonPanelGP(imageWidth, imageHeight / 2, "TakeCashButton");
            posTotalViewPanel.add(takeCashButton);
            takeCashButton.setBorder(null);
            takeCashButton.setBounds(0, imageHeight / 2, imageWidth, imageHeight / 2);

            // Created after takeCashButton is reassigned, so this listener's cursor changes target
            // the new button.
            takeCashButton.addMouseListener(new ButtonMouseListener());

            double total = 0;
            Order currentOrder = core.getCurrentOrder();
            // Without an order the total is zero and the button is disabled, so entering it shows
            // no hand cursor.
            if (currentOrder == null)
            {
                total = 0;
                takeCashButton.setEnabled(false);
            }
            else
            {
                total = currentOrder.total;
                takeCashButton.setEnabled(true);
            }

            updateTotalText(total);
            posTotalViewPanel.revalidate();
            posTotalViewPanel.repaint();
        }
        catch (Exception e)
        {
            core.raiseException(e);
        }
    }

    private void updateTotalText(double total)
    {
        try
        {
            String currencySymbol = core.getLiteral("$");

            String changeText = core.getChangeText();
            if (!changeText.isEmpty())
            {
                String changeButtonText = core.getLiteral("Change") + "     " + currencySymbol + changeText;
                takeCashButton.setText(changeButtonText, Color.WHITE);
                takeCashButton.setEnabled(false);
            }
            else
            {
                String buttonText = "";
                // The label is padded on the right to 12 characters and the amount on the left to
                // 9. Take Cash with $12.50 yields "Take Cash" plus 3 spaces, then 3 spaces plus
                // "$12.50".
                String textFormat = "%-12s%9s";
                double balance = total;
                Order thisOrder = core.getCurrentOrder();
                if (thisOrder != null)
                {
                    // The core derives the remaining balance from the total. Without an order the
                    // balance stays equal to the total.
                    balance = core.getCurrentOrderBalance(total);
                }

                if (showAmountDue || (!showAmountDue && !showTotal))
                {
                    String amountDueText = core.getLiteral("Take Cash");
                    buttonText = String.format(textFormat, amountDueText, currencySymbol + totalFormat.format(balance));
                }

                if (showTotal)
                {
                    String totalText = core.getLiteral("Order Total");
                    if (!buttonText.isEmpty())
                    {
                        buttonText += "\n" + String.format(textFormat, totalText, currencySymbol + totalFormat.format(total));
                    }
                    else
                    {
                        buttonText = String.format(textFormat, totalText, currencySymbol + totalFormat.format(total));
                    }
                }

                if (showDiscount && thisOrder != null)
                {
                    if (thisOrder.discountAmount < -0.0001 || thisOrder.discountAmount > 0.0001)
                    {
                        String discountText = core.getLiteral("Discount");
                        discountText += "\n(" + discountFormat.format(thisOrder.discountPercent * 100) + "%) " + currencySymbol + totalFormat.format(thisOrder.discountAmount);
                    }
                }

                // A balance within ±0.0001 counts as settled and gets white text; any other
                // balance gets black.
                if (balance < -0.0001 || balance > 0.0001)
                {
                    takeCashButton.setText(buttonText, Color.BLACK);
                }
                else
                {
                    takeCashButton.setText(buttonText, Color.WHITE);
                }
            }
        }
        catch (Exception e)
        {
            core.raiseException(e);
        }
    }

    private void takeCashButtonPressed(MouseEvent evt)
    {
        core.showCashTenderScreen();
    }

   private void initComponents() 
   {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
       
        pack();
    }

    public static void main(String args[]) 
    {
        
    }
    
    public void abort() 
    {
        System.exit(0);
    }

    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            do
            {
                new java.lang.Thread();
                try
                {
                    java.lang.Thread.sleep(500);
                }
                catch (InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            }
            while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    public class TakeCashButtonPanelGP extends javax.swing.JPanel
    {
        private int imageWidth;
        private int imageHeight;

        private String graphicType = null;
        private Image backgroundImage = null;
        /**
         * Used in place of JPanel's own enabled state, which the setEnabled override never
         * changes.
         */
        private boolean enabled = true;
        private String text = "";
        private Color textColor = null;

        public TakeCashButtonPanelGP(int imageWidth, int imageHeight, String graphicType)
        {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;

            // The first image is fetched with empty text; setText and paint fetch it again later.
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, "");
        }

        @Override
        public void paint(Graphics g)
        {
            super.paint(g);

            if (enabled)
            {
                graphicType = "TakeCashButton";
            }
            else
            {
                graphicType = "TakeCashButton";
            }

            // Every repaint asks the core again with the current text, then scales the result to
            // the size given at construction. A null image leaves only the default panel painting.
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, text);

            if (backgroundImage != null)
            {
                Graphics2D gr = (Graphics2D)g;
                gr.drawImage(backgroundImage, 0, 0, imageWidth, imageHeight, this);
            }
        }

        public void setText(String buttonText, Color textColor)
        {
            this.text = buttonText;
            this.textColor = textColor;
            
            // Stores the text, refreshes the image and schedules a repaint; paint then fetches the
            // image once more.
            backgroundImage = core.getGraphicImage(graphicType, imageWidth, imageHeight, text);
            repaint();
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            repaint();
        }

        @Override
        public boolean isEnabled()
        {
            return enabled;
        }
   }

    private class ButtonMouseListener extends java.awt.event.MouseAdapter {

        TakeCashButtonPanelGP buttonPanel = null;
        private java.util.Timer pressTimer; 

        public ButtonMouseListener()
        {
            super();
            this.buttonPanel = takeCashButton;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent evt)
        {
            if (buttonPanel.enabled)
            {
                buttonPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent evt)
        {
            buttonPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) 
        {
            if(pressTimer == null)
            {   
                // Each press cycle creates its own Timer, and mouseReleased discards it with
                // cancel.
                pressTimer = new java.util.Timer();
            }

            // A long press aborts the application for users with that right
            pressTimer.schedule(new java.util.TimerTask() 
            {
                @Override
                public void run() 
                {
                    if (core.hasAccess(262144L))
                    {
                        core.abort();
                    }
                }
            }, 500);
        }
        
        @Override
        public void mouseReleased(java.awt.event.MouseEvent e) 
        {
            // Ignores a release with no pending timer. After a long press the timer is still set,
            // so a late release also opens the tender screen.
            if(pressTimer != null)
            {
                pressTimer.cancel();            
                pressTimer = null;

                takeCashButtonPressed(e);
            }
        }
    }
   
}
