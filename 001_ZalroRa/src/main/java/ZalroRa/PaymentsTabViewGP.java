/*
 * Builds and refreshes the payments tab of a point-of-sale screen. The tab holds a grid of tender
 * buttons, a list of the current order's payments, and tax, gratuity, subtotal, total and due
 * figures. initialize stores the core and parameters, registers a tab and starts ProcessThread.
 * That thread waits for the core's socket connection and main module, then startProcessing sizes
 * the shared payments panel from percentage parameters and marks the module loaded. Each output
 * call starts RequestOutputScreen, which waits out calculations and item lookups before
 * outputScreen rebuilds the panel through loadFields. loadFields fills paymentList, and the row
 * click handlers pass its indices to paymentSelected to remove a tender or the gratuity.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;

import ObraFen.POSSocketConnector;

import WelbeRo.PaymentInfo;

import POSDataObjects.Order;
import POSDataObjects.Tender;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class PaymentsTabViewGP extends JFrame implements TorleNorObject, TorleNorGui {

    /**
     * Shared application core, set by initialize and used by nearly every method, so those methods
     * must not run before initialize.
     */
    TorleNorCore core = null;
    /**
     * Configuration read here as strings: TabName, AutoGratuity, Top, Left, Width and Height.
     */
    Hashtable parameters = null;
    /**
     * Panel taken from the core; startProcessing sizes it, and loadFields clears and refills it on
     * each refresh.
     */
    JPanel posPaymentsTabViewPanel = null;
    /**
     * True only when the AutoGratuity parameter equals True, ignoring case; it switches the
     * gratuity row to the order's auto gratuity amount.
     */
    boolean autoGratuity = false;
    /**
     * Rows drawn on the last refresh, in draw order. A row's index here is the number its click
     * handlers pass to paymentSelected, so the list must be rebuilt together with the labels.
     */
    ArrayList paymentList = null;
    /**
     * Set by startProcessing once the panel is sized; it stays false while ProcessThread is still
     * waiting.
     */
    boolean isLoaded = false;
    /**
     * Recomputed on each loadFields when hasComo is true, and read by the scan button's listener
     * at press time, so a press acts on the state from the latest refresh.
     */
    boolean enableComo = false;

    /**
     * Button images are built once, at the button size of the refresh that first needs them, and
     * every later refresh reuses them.
     */
    Image authorizeCardImage = null;
    Image creditCardImage = null;
    Image giftCardImage = null;
    Image giftCardBalanceImage = null;
    Image otherTypesImage = null;
    Image scanComoImageEnabled = null;
    Image scanComoImageDisabled = null;
    Image debitCardImage = null;
    Image ebtCardImage = null;
    Image ebtCashImage = null;




    /** Creates new form PaymentsTabViewGP */
    public PaymentsTabViewGP() {

        initComponents();
    }

    /**
     * The itemId argument is not read. The work is handed to a RequestOutputScreen thread, so the
     * caller does not wait for calculations or item lookups to finish.
     */
    public void output(String itemId) {

        // Do not allow anything to interrupt splitting or choices.
        if (core.gettingChoices() || core.isSplitting()) {
            return;
        }

        RequestOutputScreen outputScreen = new RequestOutputScreen();
        outputScreen.start();
    }

    public void outputScreen() {

        // The panel is rebuilt before the splitting and choices check, so its contents are
        // refreshed even when the check below keeps it from being shown.
        loadFields();

        // Do not allow anything to interrupt splitting or choices.
        if (core.gettingChoices() || core.isSplitting()) {
            return;
        }

        // Hides the other tab views first, so only the tab bar and this panel are shown.
        core.clearAllTabViews();
        core.getPOSTabBarPanel().setVisible(true);
        posPaymentsTabViewPanel.setVisible(true);
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns as soon as the thread starts; the panel is not sized and isLoaded stays false until
     * ProcessThread has called startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        String tabName = null;
        this.core = core;
        this.parameters = parameters;

        tabName = (String) parameters.get("TabName");
        // A missing or empty TabName leaves the module off the tab bar, but the processing thread
        // still starts.
        if (tabName != null && tabName.length() > 0) {
            core.addToTabBar(this, tabName, false);
        }
        // Start the process thread.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Runs once on ProcessThread after the core is connected. The panel bounds are fixed from the
     * main frame's size at that moment.
     */
    private void startProcessing() {
        String gratuity = null;
        String pageTop = null;
        String pageLeft = null;
        String pageWidth = null;
        String pageHeight = null;
        JFrame posMainFrame = null;
        Dimension screenSize = null;
        int paneX = 0;
        int paneY = 0;
        int paneWidth = 0;
        int paneHeight = 0;

        gratuity = (String) parameters.get("AutoGratuity");
        // Any value other than True (ignoring case), including a missing key, leaves autoGratuity
        // false.
        if (gratuity != null && gratuity.equalsIgnoreCase("True")) {
            autoGratuity = true;
        }

        // Handle the common screen parameters
        pageTop = (String) parameters.get("Top");
        // Each screen parameter is a whole-number percentage of the main frame. Missing or empty
        // values fall back to Top 10, Left 0, Width 45 and Height 80.
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }

        pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }

        pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }

        pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }

        posMainFrame = core.getPOSMainFrame();
        screenSize = posMainFrame.getSize();
        // Integer math multiplies before dividing, so a 1000 by 800 frame with the defaults gives
        // x 0, y 80, width 450 and height 640. A non-numeric parameter makes Integer.valueOf throw
        // NumberFormatException.
        paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        posPaymentsTabViewPanel = core.getPOSPaymentsTabPanel();
        posPaymentsTabViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posPaymentsTabViewPanel.setBackground(core.getBackgroundColor("PAYMENT_TAB_BACKGROUND"));
        // Kept hidden until outputScreen shows it.
        posPaymentsTabViewPanel.setVisible(false);

        isLoaded = true;
        // Registers this module with the core only after isLoaded is set.
        core.setPOSPaymentsTabViewModule(this);
    }

    public void loadData() {
    }

    /**
     * Rebuilds the whole panel from the current order on each call: it removes all children, lays
     * out the tender buttons two per row from the top, then stacks the payment rows upward from
     * just above the Total and Due lines at the bottom. All sizes are integer fractions of the
     * panel's current width and height, so a panel with zero size yields zero-sized components.
     */
    private void loadFields() {

        ArrayList paymentButtons = new ArrayList();
        posPaymentsTabViewPanel.removeAll();
        posPaymentsTabViewPanel.revalidate();

        int panelWidth = posPaymentsTabViewPanel.getWidth();
        int panelHeight = posPaymentsTabViewPanel.getHeight();

        int totalsOffset = panelHeight / 25;
        int separatorHigh = panelHeight / 150;
        int dueOffset = panelHeight / 9;


        // Buttons are one third of the width, with gaps of one ninth, so in a 900-wide panel the
        // two columns start at x 100 and x 500.
        int buttonWidth = panelWidth / 3;
        int buttonHeight = panelHeight / 8;

        int buttonXOffset = panelWidth / 9;
        int buttonYOffset = panelHeight / 28;

        int xOffset = buttonXOffset;
        int yOffset = buttonYOffset;

        JLabel authorizeCardLabel = new JLabel();
        if (authorizeCardImage == null) {
            authorizeCardImage = core.getGraphicImage("AuthorizeCreditCard", buttonWidth, buttonHeight, core.getLiteral("Authorize Credit Card"));
        }
        authorizeCardLabel.setIcon(new ImageIcon(authorizeCardImage));
        paymentButtons.add(authorizeCardLabel);

        authorizeCardLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // Opens the pre-authorization screen without checking for a current order, unlike
                // the credit and gift card buttons.
                core.showPreAuthCardTenderScreen();
            }
        });

        // The plain credit card button is offered only when hasTriPOSEMV is false.
        if (!core.hasTriPOSEMV()) {

            JLabel creditCardLabel = new JLabel();
            if (creditCardImage == null) {
                creditCardImage = core.getGraphicImage("CreditCard", buttonWidth, buttonHeight, core.getLiteral("Credit Card"));
            }
            creditCardLabel.setIcon(new ImageIcon(creditCardImage));
            paymentButtons.add(creditCardLabel);

            creditCardLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent evt) {
                    Order currentOrder = null;
                    double balance = 0.00;
                    currentOrder = core.getCurrentOrder();
                    // With no order loaded, a message box is shown and no tender screen opens.
                    if (currentOrder == null) {
                        String paymentMsg = core.getLiteral("You must load or start an order before you can apply payments.");
                        String paymentTitle = core.getLiteral("Payments");
                        core.showMessageBox(null, paymentMsg, paymentTitle, null);
                        return;
                    }
                    // Passes the remaining balance; an order total of 50.00 with 20.00 already
                    // tendered opens the card screen for 30.00.
                    balance = currentOrder.total - core.getTenderTotal();
                    core.showCardTenderScreen(balance, false);
                }
            });
        }

        JLabel giftCardLabel = new JLabel();
        if (giftCardImage == null) {
            giftCardImage = core.getGraphicImage("GiftCardPayment", buttonWidth, buttonHeight, core.getLiteral("Gift Card Payment"));
        }
        giftCardLabel.setIcon(new ImageIcon(giftCardImage));
        paymentButtons.add(giftCardLabel);

        giftCardLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {

                Order currentOrder = null;
                currentOrder = core.getCurrentOrder();
                if (currentOrder == null) {
                    String paymentMsg = core.getLiteral("You must load or start an order before you can apply payments.");
                    String paymentTitle = core.getLiteral("Payments");
                    core.showMessageBox(null, paymentMsg, paymentTitle, null);
                } else {
                    core.showGiftCardTenderScreen();
                }
            }
        });

        JLabel giftCardBalanceLabel = new JLabel();
        if (giftCardBalanceImage == null) {
            giftCardBalanceImage = core.getGraphicImage("GiftCardBalance", buttonWidth, buttonHeight, core.getLiteral("Gift Card Balance"));
        }
        giftCardBalanceLabel.setIcon(new ImageIcon(giftCardBalanceImage));
        paymentButtons.add(giftCardBalanceLabel);

        giftCardBalanceLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                core.showGiftCardSalesScreen();
            }
        });

        JLabel otherTenderTypesLabel = new JLabel();
        if (otherTypesImage == null) {
            otherTypesImage = core.getGraphicImage("OtherTenderTypes", buttonWidth, buttonHeight, core.getLiteral("Other Tender Types"));
        }
        otherTenderTypesLabel.setIcon(new ImageIcon(otherTypesImage));
        paymentButtons.add(otherTenderTypesLabel);

        otherTenderTypesLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                core.showOtherTenderScreen();
            }
        });

        // The scan button is always added when hasComo is true, but it acts only when the order
        // has a customer with a non-empty phone or email. Otherwise the disabled image is shown
        // and presses do nothing.
        if (core.hasComo()) {
            enableComo = false;
            Order currentOrder = core.getCurrentOrder();
            if (currentOrder != null && currentOrder.customer != null) {
                if ((currentOrder.customer.phone != null && !currentOrder.customer.phone.isEmpty())
                        || (currentOrder.customer.email != null && !currentOrder.customer.email.isEmpty())) {
                    enableComo = true;
                }
            }

            Image scanComoImage = null;
            JLabel scanComoLabel = new JLabel();
            String imageText = core.getLiteral("Scan Como Item");
            if (enableComo) {
                if (scanComoImageEnabled == null) {
                    scanComoImageEnabled = core.getGraphicImage("ScanComoItem", buttonWidth, buttonHeight, imageText);
                }
                scanComoImage = scanComoImageEnabled;
            } else {
                if (scanComoImageDisabled == null) {
                    scanComoImageDisabled = core.getGraphicImage("ScanComoItem_DISABLED", buttonWidth, buttonHeight, imageText);
                }
                scanComoImage = scanComoImageDisabled;
            }
            scanComoLabel.setIcon(new ImageIcon(scanComoImage));
            paymentButtons.add(scanComoLabel);

            scanComoLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent evt) {
                    if (enableComo) {
                        core.showComoScanScreen();
                    }
                }
            });
        }

        // Path for when hasTriPOSEMV is false. The debit, EBT and EBT cash buttons each open
        // showDebitTenderScreen with their own type code, and none is added when no order is
        // loaded.
        if (core.hasDebitTenderScreen() && !core.hasTriPOSEMV()) {
            Order currentOrder = core.getCurrentOrder();
            if (currentOrder != null) {

                // SNAP amount still unpaid: the taxable plus nontaxable SNAP totals, minus what is
                // already tendered against them.
                double snapAmount = currentOrder.snapTaxable
                        + currentOrder.snapNontaxable - currentOrder.snapTendered;

                boolean hasDebit = false;
                boolean hasEBT = false;
                boolean hasEBTCash = false;
                if (core.getDebitCardTender() != null) {
                    hasDebit = true;
                }
                if (core.getEbtCardTender() != null) {
                    // The EBT card button appears only when that amount differs from zero by more
                    // than 0.0001, so floating-point remainders of a fully paid balance do not
                    // show it. Debit and EBT cash need only their tender to be configured.
                    if ((snapAmount < -0.0001) || (snapAmount > 0.0001)) {
                        hasEBT = true;
                    }
                }
                if (core.getEbtCashTender() != null) {
                    hasEBTCash = true;
                }

                // Only show buttons if one of these types is enabled.
                if (hasDebit || hasEBT || hasEBTCash) {

                    if (hasDebit) {
                        JLabel debitCardLabel = new JLabel();
                        if (debitCardImage == null) {
                            debitCardImage = core.getGraphicImage("DebitCard", buttonWidth, buttonHeight, core.getLiteral("Debit Card"));
                        }
                        debitCardLabel.setIcon(new ImageIcon(debitCardImage));
                        paymentButtons.add(debitCardLabel);

                        debitCardLabel.addMouseListener(new MouseAdapter() {

                            @Override
                            public void mousePressed(MouseEvent evt) {
                                core.showDebitTenderScreen('B');
                            }
                        });
                    }

                    if (hasEBT) {
                        JLabel ebtCardLabel = new JLabel();
                        if (ebtCardImage == null) {
                            ebtCardImage = core.getGraphicImage("EBTCard", buttonWidth, buttonHeight, core.getLiteral("EBT Card"));
                        }
                        ebtCardLabel.setIcon(new ImageIcon(ebtCardImage));
                        paymentButtons.add(ebtCardLabel);

                        ebtCardLabel.addMouseListener(new MouseAdapter() {

                            @Override
                            public void mousePressed(MouseEvent evt) {
                                core.showDebitTenderScreen('M');
                            }
                        });
                    }
                    if (hasEBTCash) {
                        JLabel ebtCashLabel = new JLabel();
                        if (ebtCashImage == null) {
                            ebtCashImage = core.getGraphicImage("EBTCash", buttonWidth, buttonHeight, core.getLiteral("EBT Cash"));
                        }
                        ebtCashLabel.setIcon(new ImageIcon(ebtCashImage));
                        paymentButtons.add(ebtCashLabel);
                        ebtCashLabel.addMouseListener(new MouseAdapter() {

                            @Override
                            public void mousePressed(MouseEvent evt) {
                                core.showDebitTenderScreen('E');
                            }
                        });
                    }
                }
            }
        }

        // With hasTriPOSEMV, no debit button is added even when a debit tender exists. EBT card
        // and EBT cash open showCardTenderScreen with a tender name instead of a type code, under
        // the same SNAP rule as above.
        if (core.hasTriPOSEMV()) {
            Order currentOrder = core.getCurrentOrder();
            if (currentOrder != null) {

                double snapAmount = currentOrder.snapTaxable
                        + currentOrder.snapNontaxable - currentOrder.snapTendered;

                boolean hasDebit = false;
                boolean hasEBT = false;
                boolean hasEBTCash = false;
                if (core.getDebitCardTender() != null) {
                    hasDebit = true;
                }
                if (core.getEbtCardTender() != null) {
                    if ((snapAmount < -0.0001) || (snapAmount > 0.0001)) {
                        hasEBT = true;
                    }
                }
                if (core.getEbtCashTender() != null) {
                    hasEBTCash = true;
                }

                if (hasEBT) {
                    JLabel ebtCardLabel = new JLabel();
                    if (ebtCardImage == null) {
                        ebtCardImage = core.getGraphicImage("EBTCard", buttonWidth, buttonHeight, core.getLiteral("EBT Card"));
                    }
                    ebtCardLabel.setIcon(new ImageIcon(ebtCardImage));
                    paymentButtons.add(ebtCardLabel);
                    ebtCardLabel.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mousePressed(MouseEvent evt) {
                            core.showCardTenderScreen("", "EBTCard");
                        }
                    });
                }
                if (hasEBTCash) {

                    JLabel ebtCashLabel = new JLabel();
                    if (ebtCashImage == null) {
                        ebtCashImage = core.getGraphicImage("EBTCash", buttonWidth, buttonHeight, core.getLiteral("EBT Cash"));
                    }
                    ebtCashLabel.setIcon(new ImageIcon(ebtCashImage));
                    paymentButtons.add(ebtCashLabel);
                    ebtCashLabel.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mousePressed(MouseEvent evt) {
                            core.showCardTenderScreen("", "EBTCash");
                        }
                    });
                }
            }
        }

        // Find out how many buttons we have, ready the initial x, y positions according to our
        // panel width and height, and set up a loop so that we can go through the button array,
        // position our buttons, and add them to the posPaymentTabViewPanel
        int numButtons = paymentButtons.size();

        // Resets the position to the first slot before placing the buttons.
        xOffset = buttonXOffset;
        yOffset = buttonYOffset;

        System.out.println("Number of Payment Buttons: " + numButtons);
        for (int n = 0; n < numButtons; n++) {
            JLabel thisButton = (JLabel) paymentButtons.get(n);

            // Buttons are laid out two per row.
            if (n > 0) {
                // For n of 1, 3 and 5 the button moves right one column; for n of 2 and 4 it
                // returns to the first column one row lower. Five buttons therefore form rows of
                // two, two and one.
                if ((n + 1) % 2 == 0) {
                    xOffset += buttonWidth + buttonXOffset;
                } else {
                    xOffset = buttonXOffset;
                    yOffset += buttonHeight + buttonYOffset;
                }
            }
            thisButton.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
            posPaymentsTabViewPanel.add(thisButton);
        }

        double subTotal = 0.00d;
        double taxes = 0.00d;
        double total = 0.00d;
        double due = 0.00d;
        double gratuityAmount = 0.00d;
        // Offset value that marks the removable gratuity row; paymentSelected tests for exactly
        // this value.
        int gratuityOffset = -101;

        Font fontStandard = core.getFont("PAYMENT_TAB_TOTALS");

        paymentList = new ArrayList();
        PaymentInfo thisPayment = null;

        Order currentOrder = core.getCurrentOrder();
        int len = 0;
        Tender tender = null;
        // A missing order or tender list gives zero tender rows, and the later totals stay 0.00.
        if (currentOrder != null && currentOrder.tenderings != null) {
            len = currentOrder.tenderings.size();
        }
        String description;
        double tenderedPreTipGratuityTotal = 0f;
        // The loop index i, not the tender id, is stored as the row's tender offset, because
        // paymentSelected fetches the tender back from tenderings by that index.
        for (int i = 0; i < len; i++) {
            tender = (Tender) currentOrder.tenderings.get(i);

            // Pretip tenders are kept out of the payment list display so that
            // the user cannot remove them individually.
            if (tender.origin.contains("PreTip") == false) {
                // Tenders with status V are left out of both the rows and the pretip sum. Status X
                // rows are relabelled as change, and a tender without a description is labelled
                // Tendered:.
                if (!tender.status.equalsIgnoreCase("V")) {
                    description = "Tendered:";
                    if (tender.description != null && tender.description.length() > 0) {
                        description = tender.description + ":";
                    }
                    if (tender.status.equalsIgnoreCase("X")) {
                        description = core.getLiteral("Change") + ":";
                    }

                    thisPayment = new PaymentInfo(tender.id, i, description, tender.amount, true);
                    paymentList.add(thisPayment);
                }
            } else if (!tender.status.equalsIgnoreCase("V")) {
                tenderedPreTipGratuityTotal = tenderedPreTipGratuityTotal + tender.amount;
            }
        }
        // Pretip tenders are shown only as part of the gratuity total.
        if (tenderedPreTipGratuityTotal < 0) {
            // Takes the absolute value, so pretip tenders stored as negative amounts still add a
            // positive gratuity; for example, -5.00 becomes 5.00.
            tenderedPreTipGratuityTotal = tenderedPreTipGratuityTotal * -1;
        }

        if (currentOrder != null) {
            subTotal = currentOrder.subTotal;
            taxes = currentOrder.totalTax;            
            // Add pretip amounts to the displayed total if they are not
            // already included in the order total.
            if (currentOrder.preTipAmount > 0) {
                total = currentOrder.total;                
            } else {
                total = currentOrder.total + tenderedPreTipGratuityTotal;
            }

            // Due uses the order total without the pretip adjustment, minus everything the core
            // counts as tendered.
            due = currentOrder.total - core.getTenderTotal();
            // With autoGratuity the row shows the order's auto gratuity; otherwise it shows the
            // order's pretip plus the tendered pretip sum.
            if (autoGratuity) {
                gratuityAmount = currentOrder.autoGratuityAmount;
            } else {
                gratuityAmount = currentOrder.preTipAmount + tenderedPreTipGratuityTotal;
            }
        }
        // tenderNumber and tenderOffset count down as summary rows are added. Without
        // autoGratuity, Tax gets 2 and 2, the gratuity row gets tenderNumber 1 with offset -101,
        // and Subtotal gets the remaining tenderNumber with offset 1. With autoGratuity the three
        // rows get 3, 2 and 1 for both values. These offsets never look up tenders, since the
        // gratuity row is the only one of these that is selectable.
        int tenderNumber = 2;
        int tenderOffset = 2;
        if (autoGratuity) {
            tenderNumber++;
            tenderOffset++;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        String paymentLabel = core.getLiteral("Tax:");
        thisPayment = new PaymentInfo(tenderNumber--, tenderOffset--, paymentLabel, taxes, false);
        paymentList.add(thisPayment);

        if (autoGratuity) {
            paymentLabel = core.getLiteral("Auto gratuity:");
            thisPayment = new PaymentInfo(tenderNumber--, tenderOffset--, paymentLabel, gratuityAmount, false);
            paymentList.add(thisPayment);
        } else {
            // Without autoGratuity the row appears only for a positive amount, and it is
            // selectable, so pressing it offers to remove the gratuity.
            if (gratuityAmount > 0.00d) {
                paymentLabel = core.getLiteral("Gratuity:");
                thisPayment = new PaymentInfo(tenderNumber--, gratuityOffset--, paymentLabel, gratuityAmount, true);
                paymentList.add(thisPayment);
            }
        }

        paymentLabel = core.getLiteral("Subtotal:");
        thisPayment = new PaymentInfo(tenderNumber, tenderOffset, paymentLabel, subTotal, false);
        paymentList.add(thisPayment);

        // Each payment line is 40% of the height of the due offset.
        LineBorder.createGrayLineBorder();
        // For a 640-high panel this is 71 times 0.4, truncated to 28. Row 0 sits at y 541, just
        // above the Due line, and each later row is 25 higher, so Subtotal, added last, is the top
        // row.
        int paymentHeight = (int) (panelHeight / 9 * 0.4);
        len = paymentList.size();
        for (int i = 0; i < len; i++) {
            thisPayment = (PaymentInfo) paymentList.get(i);

            JLabel label = new JLabel();
            label.setText(thisPayment.label);
            label.setHorizontalAlignment(SwingUtilities.RIGHT);
            label.setVerticalAlignment(SwingUtilities.CENTER);
            label.setFont(fontStandard);
            label.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
            label.setBounds((int) (panelWidth * 0.475), panelHeight - dueOffset - paymentHeight - (totalsOffset * i),
                    (int) (panelWidth * 0.30), paymentHeight);
            posPaymentsTabViewPanel.add(label);
            // The label, the amount and the X mark of a selectable row all get a listener with the
            // same index i, so pressing any of them selects that row.
            if (thisPayment.selectable) {
                label.addMouseListener(new MyMouseAdapter(i));
            }

            label = new JLabel();
            label.setText(decimalFormat.format(thisPayment.value));
            label.setHorizontalAlignment(SwingUtilities.RIGHT);
            label.setVerticalAlignment(SwingUtilities.CENTER);
            label.setFont(fontStandard);
            label.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
            label.setBounds((int) (panelWidth * 0.75), panelHeight - dueOffset - paymentHeight - (totalsOffset * i),
                    (int) (panelWidth * 0.15), paymentHeight);
            posPaymentsTabViewPanel.add(label);
            if (thisPayment.selectable) {
                label.addMouseListener(new MyMouseAdapter(i));
            }

            if (thisPayment.selectable) {
                label = new JLabel();
                label.setText("X");
                label.setHorizontalAlignment(SwingUtilities.CENTER);
                label.setVerticalAlignment(SwingUtilities.CENTER);
                label.setFont(fontStandard);
                label.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
                label.setBounds((int) (panelWidth * 0.925), panelHeight - dueOffset - paymentHeight - (totalsOffset * i),
                        (int) (panelWidth * 0.05), paymentHeight);
                posPaymentsTabViewPanel.add(label);
                label.addMouseListener(new MyMouseAdapter(i));
            }
        }

        // Generate the panel and labels for the totals.
        JPanel totalsPanel = new JPanel();
        totalsPanel.setBackground(core.getBackgroundColor("PAYMENT_TAB_TOTALS"));

        JLabel labelTotal = new JLabel();
        labelTotal.setText(core.getLiteral("Total:"));
        labelTotal.setHorizontalAlignment(SwingUtilities.RIGHT);
        labelTotal.setVerticalAlignment(SwingUtilities.CENTER);
        labelTotal.setFont(fontStandard);
        labelTotal.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
        labelTotal.setBackground(core.getBackgroundColor("Transparent"));
        // Total is placed paymentHeight / 4 * 3 above the Due line, which is 21 pixels for a
        // 640-high panel.
        labelTotal.setBounds((int) (panelWidth * 0.475), panelHeight - dueOffset - (paymentHeight / 4 * 3),
                (int) (panelWidth * 0.30), (panelHeight / 9) - (separatorHigh * 2));
        posPaymentsTabViewPanel.add(labelTotal);

        JLabel totalView = new JLabel();
        totalView.setText(decimalFormat.format(total));
        totalView.setHorizontalAlignment(SwingUtilities.RIGHT);
        totalView.setVerticalAlignment(SwingUtilities.CENTER);
        totalView.setFont(fontStandard);
        totalView.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
        totalView.setBackground(core.getBackgroundColor("Transparent"));
        totalView.setBounds((int) (panelWidth * 0.75), panelHeight - dueOffset - (paymentHeight / 4 * 3),
                (int) (panelWidth * 0.15), (panelHeight / 9) - (separatorHigh * 2));
        posPaymentsTabViewPanel.add(totalView);

        JLabel labelDue = new JLabel();
        labelDue.setText(core.getLiteral("Due:"));
        labelDue.setHorizontalAlignment(SwingUtilities.RIGHT);
        labelDue.setVerticalAlignment(SwingUtilities.CENTER);
        labelDue.setFont(fontStandard);
        labelDue.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
        labelDue.setBackground(core.getBackgroundColor("Transparent"));
        labelDue.setBounds((int) (panelWidth * 0.475), panelHeight - dueOffset,
                (int) (panelWidth * 0.30), (panelHeight / 9) - (separatorHigh * 2));
        posPaymentsTabViewPanel.add(labelDue);

        JLabel dueView = new JLabel();
        dueView.setText(decimalFormat.format(due));
        dueView.setHorizontalAlignment(SwingUtilities.RIGHT);
        dueView.setVerticalAlignment(SwingUtilities.CENTER);
        dueView.setFont(fontStandard);
        dueView.setForeground(core.getTextColor("PAYMENT_TAB_TEXT"));
        dueView.setBackground(core.getBackgroundColor("Transparent"));
        dueView.setBounds((int) (panelWidth * 0.75), panelHeight - dueOffset,
                (int) (panelWidth * 0.15), (panelHeight / 9) - (separatorHigh * 2));
        posPaymentsTabViewPanel.add(dueView);

        // Added after the Due and Total labels. Swing paints earlier-added children on top, so
        // this background panel stays behind them.
        totalsPanel.setBounds((int) (panelWidth * 0.675), panelHeight - dueOffset,
                (int) (panelWidth * 0.45), (panelHeight / 9) - (separatorHigh * 2));
        posPaymentsTabViewPanel.add(totalsPanel);


        // Makes Swing lay out and draw the new children, since the panel's contents changed after
        // removeAll.
        posPaymentsTabViewPanel.revalidate();
        posPaymentsTabViewPanel.repaint();
    }

    /**
     * Asks the core to remove the current order's tenders whose origin contains PreTip; with no
     * order or tender list it does nothing.
     */
    private void removePreTipTenders() {

        Order currentOrder = core.getCurrentOrder();
        int len = 0;
        Tender tender = null;
        if (currentOrder != null && currentOrder.tenderings != null) {
            len = currentOrder.tenderings.size();
        }
       
        for (int i = 0; i < len; i++) {
            tender = (Tender) currentOrder.tenderings.get(i);
            if (tender.origin.contains("PreTip")) {
                core.removeTender(tender);
            }
        }
    }

    public void displayScreen() {
    }

    public void setSocketConnector(POSSocketConnector conn) {
    }

    public void setLiteralsTable(Hashtable table) {
    }

    // Handles a click on a payment line.
    class MyMouseAdapter implements MouseListener {

        /**
         * Index into paymentList, captured when the row was drawn.
         */
        int payNumber = 0;

        MyMouseAdapter(int paymentNumber) {
            payNumber = paymentNumber;
        }

        /**
         * Acts on press rather than click; the other listener methods are left empty.
         */
        public void mousePressed(MouseEvent e) {
            paymentSelected(payNumber);
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Resolves the pressed row through paymentList, so it relies on the list from the same
     * loadFields call that drew the row. The gratuity row is recognised by its -101 offset; any
     * other selectable row's offset is an index into the order's tenderings.
     */
    private void paymentSelected(int payNumber) {

        Tender tender = null;
        Order currentOrder = core.getCurrentOrder();

        PaymentInfo thisPayment = (PaymentInfo) paymentList.get(payNumber);
        if (thisPayment.tenderOffset == -101) {
           String msgTitle = core.getLiteral("Remove Gratuity");
           String msgText = core.getLiteral("Are you sure you want to remove the gratuity?");
           String removeButtons[] = {core.getLiteral("Yes"), core.getLiteral("No")};
           int ret = core.showMessageBox(core.getPOSMainFrame(), msgText, msgTitle, removeButtons);
           // 0 is the first button, Yes. Clearing the gratuity removes the pretip tenders and sets
           // the order's pretip to 0.0 before returning to the default screen.
           if (ret == 0) {               
               removePreTipTenders();              
               core.addOrderPreTip(0.0);
               core.showDefaultScreen();
            }
           return;
        }
        
        // Fetched before any removal, so later removals do not change which tender this reference
        // holds.
        tender = (Tender) currentOrder.tenderings.get(thisPayment.tenderOffset);        

        // EBT cash is not removable
        if (tender.type.equalsIgnoreCase("E")) {
            String msgTitle = core.getLiteral("Remove Payment");
            String msgText = core.getLiteral("Payment type is EBT Cash and cannot be removed.");
            // Uses this frame as the message box parent, unlike the confirmation dialogs, which
            // use the main frame.
            core.showMessageBox(this, msgText, msgTitle, null);
            return;
        }
        if (paymentList != null) {
            String msgTitle = core.getLiteral("Remove Payment");
            String msgText = core.getLiteral("Are you sure you want to remove this payment?");
            String removeButtons[] = {core.getLiteral("Yes"), core.getLiteral("No")};
            int ret = core.showMessageBox(core.getPOSMainFrame(), msgText, msgTitle, removeButtons);
            // Removing any payment also clears the pretip tenders, then removes the chosen tender
            // and shows the default screen.
            if (ret == 0) {
                removePreTipTenders();
                core.removeTender(tender);               
                core.showDefaultScreen();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Sets up the frame only: undecorated, fixed size, and disposed on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }

    public static void main(String args[]) {
    }

    public void abort() {

        // Ends the whole Java process with status 0, not only this module.
        System.exit(0);
    }

    // Waits for the socket connection and the main module before loading.
    public class ProcessThread extends Thread {

        @Override
        public void run() {
            // Polls every 200 ms until the core reports a socket connection and a main module.
            // There is no time limit, so the module stays unloaded while either is missing.
            do {
                // Sleep briefly while waiting for initialization.
                Thread splash = new Thread();
                try {
                    // sleep is static, so this pauses the running ProcessThread, and the new
                    // Thread object is never started. An interrupt is passed to
                    // core.raiseException and polling continues.
                    splash.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    /**
     * Runs outputScreen on a separate thread once the core is idle.
     */
    public class RequestOutputScreen extends Thread {

        @Override
        public void run() {
            // Give any calculations or item lookups in progress a chance to
            // complete before the screen is output.
            while (core.isCalculating() || core.isGettingItem()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    core.raiseException(ex);
                }
            }

            outputScreen();
        }
    }
}
