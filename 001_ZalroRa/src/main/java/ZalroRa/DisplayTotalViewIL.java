/*
 * Shows the current order's amount on a clickable take-cash button inside a panel supplied by the
 * core, placed and sized as percentages of the main frame. initialize stores the core, its
 * connector and the parameter table, then starts a thread. The thread waits until the core reports
 * a socket connection and a main module, then lays out the panel, derives the colors, draws the
 * button and registers this object as the total view module. Later output calls either reveal the
 * panel or rebuild the button through displayTotal, which reads the order and fills the text in
 * updateTotalText. Pressing the button asks the core for the cash tender screen.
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

public class DisplayTotalViewIL extends javax.swing.JFrame implements TorleNorObject
{
    /**
     * Set in initialize; every other method except the constructor and initComponents dereferences
     * it, so they must run after initialize.
     */
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    /**
     * Parsed from the BackgroundColor parameter in startProcessing; displayTotal reapplies it to
     * the panel and the button whenever return check mode is off.
     */
    Color backColor = null;
    Color foregroundColor = null;
    /**
     * String-valued settings read by key: Top, Left, Width, Height, BackgroundColor, FontSize,
     * FontName, FontStyle, Total, Due and Discount.
     */
    Hashtable parameters = null;
    JPanel posTotalViewPanel = null;
    DecimalFormat discountFormat = new DecimalFormat("##0.00");
    /**
     * Groups thousands and keeps two decimals, so 1234.5 prints as 1,234.50; discountFormat above
     * has no grouping.
     */
    DecimalFormat totalFormat = new DecimalFormat("#,##0.00");
    TakeCashButtonPanel takeCashButton = null;

    long lastUpdateTime = 0;
    boolean isLoaded = false;
    /**
     * displayTotal sets these flags to true when the matching parameter equals True in any case;
     * nothing in this class sets them back to false.
     */
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;

    public DisplayTotalViewIL() 
    {
        initComponents();
    }

    @Override
    public void output(String output) 
    {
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
        this.conn = core.getServerConnector();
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

            String backgroundColor = (String)parameters.get("BackgroundColor");
            if (backgroundColor == null || backgroundColor.length() == 0)
            {
                backgroundColor = "#f5f5f5";
            }

            JFrame mainFrame = core.getPOSMainFrame();
            Dimension screenSize = mainFrame.getSize();
            // A non-numeric value throws NumberFormatException. The catch reports it to the core
            // and leaves isLoaded false.
            int screenX = (screenSize.width * Integer.valueOf(pageLeft))/100;
            int screenY = (screenSize.height * Integer.valueOf(pageTop))/100;
            int screenWidth = (screenSize.width * Integer.valueOf(pageWidth))/100;
            int screenHeight = (screenSize.height * Integer.valueOf(pageHeight))/100;

            posTotalViewPanel = core.getPOSTotalViewPanel();
            posTotalViewPanel.setBounds(screenX, screenY, screenWidth, screenHeight);

            // Now set the background color of the panel
            int red = Integer.valueOf(backgroundColor.substring(1,3), 16);
            // The value must be #rrggbb, and each pair of hex digits is one channel, so the
            // default #f5f5f5 gives 245, 245, 245. A shorter string throws and ends in the catch.
            int green = Integer.valueOf(backgroundColor.substring(3,5), 16);
            int blue = Integer.valueOf(backgroundColor.substring(5,7), 16);
            backColor = new Color(red,green,blue);
            posTotalViewPanel.setBackground(backColor);

            // Each channel is complemented, so 245, 245, 245 becomes 10, 10, 10.
            foregroundColor = new Color(255-red, 255-green, 255-blue);
            displayTotal();

            // displayTotal catches its own exceptions, so a failed first draw still lets the
            // module be marked loaded and registered with the core.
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
            if (core.getReturnCheckMode())
            {
                posTotalViewPanel.setBackground(Color.PINK);
            }
            else
            {
                posTotalViewPanel.setBackground(backColor);
            }

            // Font settings are reread on every rebuild, defaulting to size 24, Arial, Bold. A
            // non-numeric size throws and is reported through the catch.
            String fontSize = (String)parameters.get("FontSize");
            if (fontSize == null || fontSize.length() == 0)
            {
                fontSize = "24";
            }

            String fontName = (String)parameters.get("FontName");
            if (fontName == null || fontName.length() == 0)
            {
                fontName = "Arial";
            }

            String fontStyle = (String)parameters.get("FontStyle");
            if (fontStyle == null || fontStyle.length() == 0)
            {
                fontStyle = "Bold";
            }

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

            int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
            Font font = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
            Image img = core.getImage("takeCash.png");
            // The button is made 5 px narrower and 2 px shorter than the panel, then placed at
            // (1,1) so it sits inside the panel's edges.
            takeCashButton = new TakeCashButtonPanel(this, posTotalViewPanel.getWidth()-5, posTotalViewPanel.getHeight()-2, img, font, Color.black);
            posTotalViewPanel.add(takeCashButton);
            takeCashButton.setBorder(null);
            takeCashButton.setBackground(backColor);
            takeCashButton.setLocation(1,1);

            // Reacts on press rather than on release or click.
            takeCashButton.addMouseListener(new java.awt.event.MouseAdapter() 
            {
                @Override
                public void mousePressed(java.awt.event.MouseEvent e) 
                {
                    takeCashButtonPressed(e);
                }
            });

            double total = 0;
            Order currentOrder = core.getCurrentOrder();
            // Without an order the total shows as zero and the button is disabled. updateTotalText
            // may re-enable it when change text is present.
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
                takeCashButton.setText(changeButtonText);
                takeCashButton.setEnabled(true);
            }
            else
            {
                String buttonText = "";
                // The label is left-justified in 12 characters and the amount right-justified in
                // 9; longer values are not cut. Take Cash with $12.50 gives "Take Cash" plus 3
                // spaces, then 3 spaces plus "$12.50".
                String textFormat = "%-12s%9s";
                double balance = total;
                Order thisOrder = core.getCurrentOrder();
                if (thisOrder != null)
                {
                    // With an order, the core computes the outstanding balance from the total.
                    // Without one, the balance equals the total passed in, which is 0 from
                    // displayTotal.
                    balance = core.getCurrentOrderBalance(total);
                }

                // True when Due is set or when Total is not, so at least one line is always shown.
                // With both set, the amount due comes first and the total second.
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
                    // A discount within ±0.0001 counts as none. The percent is stored as a
                    // fraction, so 0.15 with an amount of 3 formats as (15.00%) $3.00.
                    if (thisOrder.discountAmount < -0.0001 || thisOrder.discountAmount > 0.0001)
                    {
                        String discountText = core.getLiteral("Discount");
                        discountText += "\n(" + discountFormat.format(thisOrder.discountPercent * 100) + "%) " + currencySymbol + totalFormat.format(thisOrder.discountAmount);
                        takeCashButton.setDiscountText(discountText);
                    }
                }

                takeCashButton.setText(buttonText);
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
}
