/*
 * Shows one customer's invoiced transactions as a grid of clickable tiles in a modal, undecorated
 * dialog, and shows the scaled receipt image of the chosen tile beside them, with an option to
 * print it. `initialize` starts a `ProcessThread` that waits for the core to be ready, then sizes
 * the dialog from percentage parameters in `startProcessing`. After `setCustomer` and
 * `setTransactions`, `displayScreen` rebuilds the widgets in `loadFields` and the tiles in
 * `showHistoryPanels`. A tile click calls `setSelected`, which loads the receipt and sets
 * `selectedTransaction` for the print button. Layout sizes computed in `loadFields` are kept in
 * fields that the tile layout in `setPosition` reads later.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CustomerHistoryBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import POSDataObjects.Customer;
import POSDataObjects.Transaction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Screen to show a customer history. Right panel is a scrollable list of
 * transactions. Selecting a transaction shows its receipt on the left panel
 * with the option to print it.
 */
public class CustomerHistoryScreenUKGP extends JFrame implements CustomerHistoryBase {

    /**
     * Core services used for images, colors, fonts, literals, receipt images and printing;
     * assigned in `initialize` and required by every later step.
     */
    TorleNorCore core = null;
    /**
     * Placement settings passed to `initialize`; `startProcessing` reads the keys Top, Left,
     * Width, Height and TextColor from it.
     */
    Hashtable parameters = null;
    JPanel posHistoryPanel = null;
    /**
     * Set from the TextColor parameter in `startProcessing`; the tile `paint` method uses its own
     * local color instead.
     */
    Color textColor = Color.black;

    /**
     * The history and receipt widgets below are recreated on each `loadFields` call, so references
     * to them are only good until the next `displayScreen`.
     */
    JPanel historyBorderPanel = null;
    JPanel historyPanel = null;
    JLabel historyScrollUpBtn = null;
    JLabel historyScrollDownBtn = null;

    JPanel receiptBorderPanel = null;
    JScrollPane receiptScrollPane = null;
    JLabel receiptScrollUpBtn = null;
    JLabel receiptScrollDownBtn = null;
    JPanel blankReceiptPanel = null;
    JPanel historyReceiptPanel = null;
    JLabel receiptImage = null;

    /**
     * Becomes true only at the end of `startProcessing`, after the dialog and root panel exist.
     */
    boolean isLoaded = false;
    /**
     * Tracks whether the dialog is showing; `displayScreen` sets it and `hideScreen` clears it.
     */
    boolean isVisible = false;
    Customer customer = null;
    ArrayList transactions = null;
    JLabel printReceiptButton = null;
    /**
     * The transaction of the last clicked tile, set in `setSelected`; the print button does
     * nothing while it is null.
     */
    Transaction selectedTransaction = null;

    /**
     * Fixed pixel size of every history tile, used both for its icon image and for the grid
     * arithmetic in `setPosition`.
     */
    static final int PANEL_WIDTH = 140;
    static final int PANEL_HEIGHT = 100;

    /**
     * `paneWidth` and `paneHeight` come from `startProcessing`; the other four are set in
     * `loadFields` and are read later by the tile layout in `setPosition`.
     */
    int paneWidth = 0;
    int paneHeight = 0;
    int leftPanelWidth = 0;
    int rightPanelWidth = 0;
    int historyHeight = 0;
    int receiptHeight = 0;
    /**
     * Modal, undecorated dialog that actually holds the screen; the `JFrame` itself only acts as
     * the module object.
     */
    private JDialog mainDialog;

    /**
     * Creates new form CustomerHistoryScreenUKGP
     */
    public CustomerHistoryScreenUKGP() {
        initComponents();
    }

    public void output(String output) {

    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setTransactions(ArrayList transactions) {
        this.transactions = transactions;
    }

    /**
     * Returns the dialog flag rather than the `JFrame`'s own component visibility.
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Needs `startProcessing` to have run and the customer and transactions to be set.
     * `setVisible` on the modal dialog comes last, because it blocks the caller until the dialog
     * is hidden.
     */
    public void displayScreen() {
        core.resetLastAction();
        loadFields();
        showHistoryPanels();
        isVisible = true;
        posHistoryPanel.setVisible(true);
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
    }

    /**
     * Fixed module type code reported to the core.
     */
    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns at once; the UI is built later on the background thread, so `isLoaded` stays false
     * until that thread finishes.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Each position and size parameter is a whole-number percentage of the main POS frame; a
     * missing or empty value falls back to 0, 0, 45 and 90. A non-numeric value makes
     * `Integer.valueOf` throw.
     */
    private void startProcessing() {
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "0";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "0";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "45";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "90";
        }
        // An unreadable TextColor falls back to black; when the parameter is absent, the field
        // keeps its default.
        String parameter = (String) parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = Color.BLACK;
            }
        }

        JFrame posMainFrame = core.getPOSMainFrame();

        Dimension screenSize = posMainFrame.getSize();
        // For example, a 1920x1080 frame with Left 10 and Width 45 gives x 192 and width 864;
        // integer division truncates.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft) / 100);
        int paneY = (screenSize.height * Integer.valueOf(pageTop) / 100);
        paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;
        mainDialog.setBounds(paneX,
                paneY, paneWidth, paneHeight);
        // The root pane is made non-opaque and the content pane fully transparent, so the root
        // panel added below supplies the visible background.
        mainDialog.getRootPane().setOpaque(false);
        mainDialog.getContentPane().setBackground(new Color(0, 0, 0, 0));
        mainDialog.setBackground(core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND"));

        posHistoryPanel = new JPanel();
        posHistoryPanel.setOpaque(true);
        posHistoryPanel.setLayout(null);
        posHistoryPanel.setBounds(0, 0, paneWidth, paneHeight);
        // Stays hidden until `displayScreen` shows it.
        posHistoryPanel.setVisible(false);
        posHistoryPanel.setBackground(core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND"));
        mainDialog.add(posHistoryPanel);

        // Registration with the core happens only after the panel exists, so the core never
        // receives a half-built module from this method.
        isLoaded = true;
        core.setCustomerHistoryModule(this);

    }

    public void loadData() {
    }

    /**
     * Clears the root panel and rebuilds the heading, history grid, receipt area and bottom
     * buttons from its current size. For a 1000x800 panel: receiptLeft 300, rowHeight 92,
     * headingHeight 40, left 300, right 700, buttonWidth 100, buttonPanelHeight 80.
     */
    private void loadFields() {
        posHistoryPanel.removeAll();
        Color backColor = core.getBackgroundColor("CUSTOMER_HISTORY_BACKGROUND");

        // Calculate panel dimensions
        int panelHeight = posHistoryPanel.getHeight();
        int panelWidth = posHistoryPanel.getWidth();
        int receiptLeft = (int) (posHistoryPanel.getWidth() * .3);
        int rowHeight = (int) (posHistoryPanel.getHeight() * .115);
        int headingHeight = (int) (posHistoryPanel.getHeight() * .05);
        leftPanelWidth = (int) (panelWidth * .3);
        rightPanelWidth = (int) (panelWidth * .7);
        int buttonWidth = leftPanelWidth / 3;
        int buttonHeight = headingHeight;
        int buttonOffset = buttonWidth / 4;
        int buttonPanelHeight = buttonHeight * 2;

        // Integer division happens before the multiply: 100/3 is 33, so columnWidth is 132, not
        // 133.
        int columnWidth = buttonWidth / 3 * 4;
        // One fifth of the width left over after two buttons and two wide columns: (700 - 200 -
        // 264) / 5 = 47. It gives four gaps between the four bottom-right controls plus one gap at
        // the right edge.
        int rightButtonPad = (rightPanelWidth - (buttonWidth * 2) - (columnWidth * 2)) / 5;

        // With the 800 example, the history area is 680 tall (heading and button row removed) and
        // the receipt area is 720 tall (only the button row removed).
        historyHeight = panelHeight - headingHeight - buttonPanelHeight;
        receiptHeight = panelHeight - buttonPanelHeight;

        // Set the Main heading label
        JLabel label = new JLabel();
        // Company name wins, then first plus last name, else blank; `isEmpty` requires
        // `companyName` and `first` to be non-null.
        String customerName = "";
        if (!customer.companyName.isEmpty()) {
            customerName = customer.companyName;
        } else if (!customer.first.isEmpty()) {
            customerName = customer.first + " " + customer.last;
        }
        String labelText = core.getLiteral("Customer History") + " | " + customerName;
        Image labelImage = core.getGraphicImage("CUSTOMER_HISTORY_HEADING", rightPanelWidth, headingHeight, labelText);
        label.setIcon(new ImageIcon(labelImage));
        label.setBounds(receiptLeft, headingHeight / 2, rightPanelWidth, headingHeight);
        label.setBackground(backColor);
        posHistoryPanel.add(label);

        // Set up the Right panel for history display
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(null);
        rightPanel.setBackground(backColor);
        // Starts at 1.5 heading heights, directly below the heading label placed at half a heading
        // height.
        rightPanel.setBounds(receiptLeft, (headingHeight / 2) * 3, rightPanelWidth, historyHeight);
        posHistoryPanel.add(rightPanel);

        historyBorderPanel = new JPanel();
        historyBorderPanel.setLayout(new BorderLayout());
        historyBorderPanel.setBackground(backColor);
        historyBorderPanel.setBounds(0, 0, rightPanelWidth, historyHeight);
        rightPanel.add(historyBorderPanel);

        historyPanel = new JPanel();
        historyPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
        historyPanel.setLayout(null);
        historyPanel.setBackground(backColor);
        // Starts equal to the visible area; `setPosition` enlarges it when tiles run past the
        // bottom, which is what makes the scroll pane scroll.
        historyPanel.setPreferredSize(new Dimension(rightPanelWidth, historyHeight));
        final JScrollPane historyScrollPane = new JScrollPane(historyPanel);
        historyScrollPane.setBorder(null);
        historyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        historyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        historyBorderPanel.add(historyScrollPane);

        JLabel cancelButton = new JLabel();
        posHistoryPanel.add(cancelButton);
        Image cancelImage = core.getGraphicImage("CUSTOMER_HISTORY_CANCEL_BUTTON", columnWidth, buttonHeight, core.getLiteral("X"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        // The bottom-right row runs left to right as cancel, scroll down, scroll up and print,
        // each placed one `rightButtonPad` after the previous control and a quarter of the
        // button-row height below the history area.
        cancelButton.setBounds(leftPanelWidth + rightButtonPad, historyHeight + headingHeight + (buttonPanelHeight / 4), columnWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                exitScreen();
            }

        });

        historyScrollDownBtn = new JLabel();
        posHistoryPanel.add(historyScrollDownBtn);
        Image scrollDownImage = core.getGraphicImage("ScrollDown", buttonWidth, buttonHeight, "");
        historyScrollDownBtn.setIcon(new ImageIcon(scrollDownImage));
        // Hidden until `setPosition` finds the tiles taller than the history panel.
        historyScrollDownBtn.setVisible(false);
        historyScrollDownBtn.setBounds(leftPanelWidth + (rightButtonPad * 2) + columnWidth, historyHeight + headingHeight + (buttonPanelHeight / 4), buttonWidth, buttonHeight);
        historyScrollDownBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = historyScrollPane.getViewport().getViewRect();
                // Moves down by two row heights per press, for example 184 pixels with rowHeight
                // 92.
                int top = viewRectangle.y + (rowHeight * 2);
                historyScrollPane.getViewport().setViewPosition(new Point(0, top));
                historyScrollPane.repaint();
            }
        });

        historyScrollUpBtn = new JLabel();
        posHistoryPanel.add(historyScrollUpBtn);
        Image scrollUpImage = core.getGraphicImage("ScrollUp", buttonWidth, buttonHeight, "");
        historyScrollUpBtn.setIcon(new ImageIcon(scrollUpImage));
        historyScrollUpBtn.setVisible(false);
        historyScrollUpBtn.setBounds(leftPanelWidth + (rightButtonPad * 3) + (buttonWidth * 1) + columnWidth, historyHeight + headingHeight + (buttonPanelHeight / 4), buttonWidth, buttonHeight);
        historyScrollUpBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = historyScrollPane.getViewport().getViewRect();
                // Moves up by two row heights but clamps at the top, so a view at y 100 with
                // rowHeight 92 goes to 0.
                int top = (viewRectangle.y - (rowHeight * 2) < 0) ? 0 : viewRectangle.y - (rowHeight * 2);
                historyScrollPane.getViewport().setViewPosition(new Point(0, top));
                historyScrollPane.repaint();
            }
        });

        // Set up the Left panel for receipt history display
        receiptBorderPanel = new JPanel();
        receiptBorderPanel.setLayout(new BorderLayout());
        receiptBorderPanel.setBackground(core.getBackgroundColor("white"));
        receiptBorderPanel.setVisible(true);
        // The receipt column takes the left 30% and runs from the top down to the button row.
        receiptBorderPanel.setBounds(0, 0, leftPanelWidth, receiptHeight);
        posHistoryPanel.add(receiptBorderPanel);

        // Placeholder view shown until a tile is selected and `setSelected` installs a receipt
        // panel.
        blankReceiptPanel = new JPanel();
        blankReceiptPanel.setBackground(core.getBackgroundColor("white"));
        blankReceiptPanel.setLayout(null);
        blankReceiptPanel.setBorder(null);
        blankReceiptPanel.setBounds(0, 0, leftPanelWidth, receiptHeight);

        receiptScrollPane = new JScrollPane();
        receiptScrollPane.setBorder(null);
        receiptScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        receiptScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        receiptScrollPane.setBackground(core.getBackgroundColor("white"));
        receiptScrollPane.setViewportView(blankReceiptPanel);
        receiptBorderPanel.add(receiptScrollPane);

        receiptScrollDownBtn = new JLabel();
        posHistoryPanel.add(receiptScrollDownBtn);
        receiptScrollDownBtn.setIcon(new ImageIcon(scrollDownImage));
        // The receipt scroll buttons stay hidden until `setSelected` has created
        // `historyReceiptPanel` and `receiptImage`, which their handlers rely on.
        receiptScrollDownBtn.setVisible(false);
        receiptScrollDownBtn.setBounds(buttonWidth / 3, receiptHeight + (buttonPanelHeight / 4), buttonWidth, buttonHeight);
        receiptScrollDownBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                // Moves one row height per press; the target top is capped at the receipt image
                // height.
                int top = viewRectangle.y + (rowHeight);
                if (top > receiptImage.getHeight()) {
                    top = receiptImage.getHeight();
                }
                // Scrolls by asking the receipt panel to make a view-sized rectangle at the new
                // top visible, instead of setting the viewport position directly.
                historyReceiptPanel.scrollRectToVisible(new Rectangle(0, top, viewRectangle.width, viewRectangle.height));
                historyReceiptPanel.revalidate();
                historyReceiptPanel.repaint();
            }
        });

        receiptScrollUpBtn = new JLabel();
        posHistoryPanel.add(receiptScrollUpBtn);
        receiptScrollUpBtn.setIcon(new ImageIcon(scrollUpImage));
        receiptScrollUpBtn.setVisible(false);
        receiptScrollUpBtn.setBounds((buttonWidth / 3) * 2 + buttonWidth, receiptHeight + (buttonPanelHeight / 4), buttonWidth, buttonHeight);
        receiptScrollUpBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Rectangle viewRectangle = receiptScrollPane.getViewport().getViewRect();
                int top = (viewRectangle.y - rowHeight < 0) ? 0 : viewRectangle.y - rowHeight;
                historyReceiptPanel.scrollRectToVisible(new Rectangle(0, top, viewRectangle.width, viewRectangle.height));
                historyReceiptPanel.revalidate();
                historyReceiptPanel.repaint();
            }
        });

        printReceiptButton = new JLabel();
        posHistoryPanel.add(printReceiptButton);
        Image printReceiptImage = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", columnWidth, buttonHeight, core.getLiteral("Print Receipt"));
        printReceiptButton.setIcon(new ImageIcon(printReceiptImage));
        // Shown only after a tile is selected in `setSelected`.
        printReceiptButton.setVisible(false);
        printReceiptButton.setBounds(leftPanelWidth + (rightButtonPad * 4) + (buttonWidth * 2) + columnWidth, historyHeight + headingHeight + (buttonPanelHeight / 4), columnWidth, buttonHeight);
        printReceiptButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (selectedTransaction != null) {
                    // Hides the dialog first, then prints the selected transaction's receipt
                    // through the core and returns the POS to its default screen.
                    exitScreen();
                    core.printCustomerHistoryReceipt((int) selectedTransaction.transaction);
                    core.showDefaultScreen();
                }
            }
        });

        posHistoryPanel.revalidate();
        posHistoryPanel.repaint();
    }

    /**
     * Adds a history panel for each invoiced transaction.
     */
    private void showHistoryPanels() {
        // Replaces all tiles with one tile per transaction whose invoice number is above zero; the
        // tile's position number is its index in the full list plus one.
        historyPanel.removeAll();
        int len = transactions.size();
        for (int i = 0; i < len; i++) {
            Transaction thisTransaction = (Transaction) transactions.get(i);
            if (thisTransaction.invoice > 0) {
                CustomerHistoryPanel panel = new CustomerHistoryPanel(thisTransaction);
                // `setPosition` both places the tile and adds it to `historyPanel`, and may
                // enlarge the panel and show the history scroll buttons.
                panel.setPosition(i + 1);
            }
        }
        historyPanel.revalidate();
        historyPanel.repaint();
    }

    /**
     * Clears the selected state and redraws the plain icon of every other selected tile, then
     * builds a new receipt view for the chosen tile's transaction. The clicked tile has already
     * set its own selected icon before calling this.
     */
    public void setSelected(CustomerHistoryPanel selectedPanel) {
        Component[] panels = historyPanel.getComponents();
        for (int i = 0; i < panels.length; i++) {
            // The cast holds because only `setPosition` adds components to `historyPanel`, and
            // each is a tile.
            CustomerHistoryPanel thisPanel = (CustomerHistoryPanel) panels[i];
            if (thisPanel instanceof CustomerHistoryPanel && thisPanel != selectedPanel) {
                if (thisPanel.isSelected) {
                    thisPanel.isSelected = false;
                    Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", thisPanel.getWidth(), thisPanel.getHeight(), "");
                    thisPanel.setIcon(new ImageIcon(img));
                }
            }
        }

        selectedTransaction = selectedPanel.transaction;

        historyReceiptPanel = new JPanel();
        historyReceiptPanel.setBackground(core.getBackgroundColor("white"));

        receiptImage = new JLabel();
        receiptImage.setBackground(core.getBackgroundColor("white"));
        // The receipt image comes from the core by transaction number and must be non-null for the
        // scaling below.
        BufferedImage thisReceipt = core.getHistoryReceiptImage((int) selectedPanel.transaction.transaction);
        int newReceiptLength = 0;
        // Scales the receipt to 90% of the receipt column width. For a 300-wide column and a
        // 400x1200 image, the ratio is 270/400 = 0.675, so the target height is 810.
        double ratio = new Double(receiptBorderPanel.getWidth() * 0.9) / new Double(thisReceipt.getWidth());
        newReceiptLength = (int) (thisReceipt.getHeight() * ratio);
        BufferedImage scaledReceipt = scale(thisReceipt, newReceiptLength);
        receiptImage.setIcon(new ImageIcon(scaledReceipt));
        receiptImage.setPreferredSize(new Dimension(scaledReceipt.getWidth(), scaledReceipt.getHeight()));
        historyReceiptPanel.add(receiptImage);
        historyReceiptPanel.setPreferredSize(new Dimension(receiptBorderPanel.getWidth(), scaledReceipt.getHeight()));
        historyReceiptPanel.setBounds(0, 0, receiptBorderPanel.getWidth(), scaledReceipt.getHeight());
        receiptScrollPane.setViewportView(historyReceiptPanel);
        receiptScrollPane.invalidate();
        receiptScrollPane.repaint();
        receiptBorderPanel.invalidate();
        receiptBorderPanel.repaint();
        // Each new receipt starts scrolled to its top.
        receiptScrollPane.getViewport().setViewPosition(new Point(0, 0));
        receiptBorderPanel.setVisible(true);
        // Receipt scroll buttons appear only when the scaled receipt is taller than the receipt
        // column.
        if (scaledReceipt.getHeight() > receiptBorderPanel.getHeight()) {
            receiptScrollUpBtn.setVisible(true);
            receiptScrollDownBtn.setVisible(true);
        } else {
            receiptScrollUpBtn.setVisible(false);
            receiptScrollDownBtn.setVisible(false);
        }
        if (printReceiptButton != null) {
            printReceiptButton.setVisible(true);
        }

    }

    /**
     * Despite its name, the second argument is the target height: ratio = target / height, and
     * both sides are multiplied by it. For 400x1200 with target 810, the ratio is 0.675 and the
     * result is 270x810, with truncation to int.
     */
    public BufferedImage scale(Image imageToScale, double longestSideLength) {
        Double ratio = longestSideLength / imageToScale.getHeight(null);

        Integer dWidth = Double.valueOf(imageToScale.getWidth(null) * ratio).intValue();
        Integer dHeight = Double.valueOf(imageToScale.getHeight(null) * ratio).intValue();

        // An ARGB buffer drawn with bilinear interpolation gives a smoother downscale than
        // nearest-neighbour.
        BufferedImage scaledImage = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = scaledImage.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.drawImage(imageToScale, 0, 0, dWidth, dHeight, null);
        graphics2D.dispose();

        return scaledImage;
    }

    /**
     * Clears always-on-top before hiding, then hides the dialog and the root panel. Hiding the
     * modal dialog also releases a caller blocked in `displayScreen`.
     */
    private void hideScreen() {
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        posHistoryPanel.setVisible(false);
        isVisible = false;
    }

    private void exitScreen() {
        hideScreen();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The modal, undecorated dialog is created here, before `initialize`, so `startProcessing`
        // can size it.
        mainDialog = new javax.swing.JDialog();
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

    }

    /**
     * Ends the whole JVM.
     */
    public void abort() {
        System.exit(0);
    }

    public void setSocketConnector(POSSocketConnector conn) {

    }

    public void setLiteralsTable(Hashtable table) {

    }

    /**
     * Polls every 200 ms until the core reports a socket connection and has a main module, then
     * builds the screen on this thread.
     */
    public class ProcessThread extends Thread {

        public ProcessThread() {
        }

        public void run() {
            do {
                Thread dummyThread = new Thread();
                try {
                    // `sleep` is static, so this pauses the current thread; the created `Thread`
                    // object is never started.
                    dummyThread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

    /**
     * One selectable history tile: a label with an icon image and three painted text lines for
     * date, invoice number and total.
     */
    public class CustomerHistoryPanel extends JLabel {

        Transaction transaction = null;
        boolean isSelected = false;
        /**
         * Prints two decimals with a leading minus for negatives, for example 1234.5 as 1234.50
         * and -3 as -3.00; the date shows month-day-year and a 12-hour hh:mm time.
         */
        DecimalFormat decimal = new DecimalFormat("###0.00;-###0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy    hh:mm");

        public CustomerHistoryPanel(Transaction transaction) {
            this.transaction = transaction;
            // Captured so the mouse handler can pass the tile itself; inside the adapter, `this`
            // refers to the adapter.
            final CustomerHistoryPanel thisPanel = this;
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    // The tile marks and redraws itself as selected before `setSelected` resets
                    // the other tiles and loads its receipt.
                    isSelected = true;
                    Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON_SELECTED", CustomerHistoryScreenUKGP.PANEL_WIDTH, CustomerHistoryScreenUKGP.PANEL_HEIGHT, "");
                    setIcon(new ImageIcon(img));
                    setSelected(thisPanel);
                }

            });

            Image img = core.getGraphicImage("CUSTOMER_HISTORY_BUTTON", CustomerHistoryScreenUKGP.PANEL_WIDTH, CustomerHistoryScreenUKGP.PANEL_HEIGHT, "");
            setIcon(new ImageIcon(img));
        }

        /**
         * Lays tiles in a grid across the history width. With width 700: 5 columns leave a spacing
         * of 0, which is below 10, so 4 columns with spacing (700 - 560) / 5 = 28 are used. Tile 6
         * then lands in row 2, column 2, at x 196 and y 156.
         */
        public void setPosition(int orderCount) {
            int maxColumns = rightPanelWidth / PANEL_WIDTH;
            int columnOffset = (int) ((rightPanelWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1));

            while (columnOffset < 10) {
                maxColumns--;
                columnOffset = (int) ((rightPanelWidth - (PANEL_WIDTH * maxColumns)) / (maxColumns + 1));
            }
            // Recomputes the column count from the tile width plus spacing; in the example, 700 /
            // 168 = 4.
            int panelColumns = rightPanelWidth / (PANEL_WIDTH + columnOffset);
            int row = (int) ((orderCount - 1) / panelColumns) + 1;
            int column = (orderCount - 1) % panelColumns + 1;
            int posX = (column * columnOffset) + ((column - 1) * PANEL_WIDTH);
            int posY = (row * columnOffset) + ((row - 1) * PANEL_HEIGHT);

            setBounds(posX, posY, PANEL_WIDTH, PANEL_HEIGHT);
            historyPanel.add(this);
            Dimension panelDimensions = historyPanel.getPreferredSize();

            int buttonPanelWidth = (int) panelDimensions.width;
            int buttonPanelHeight = (int) panelDimensions.height;
            // The preferred height only grows, to the tile's bottom plus one spacing, so it ends
            // up covering the lowest tile.
            if (buttonPanelHeight < (posY + PANEL_HEIGHT + columnOffset)) {
                buttonPanelHeight = posY + PANEL_HEIGHT + columnOffset;
            }
            // Compares against the panel's current laid-out height. When taller, the grid becomes
            // scrollable and the history scroll buttons show; otherwise the panel resets to the
            // visible size and the buttons hide.
            if (buttonPanelHeight > historyPanel.getHeight()) {
                historyPanel.setPreferredSize(new Dimension(buttonPanelWidth, buttonPanelHeight));
                historyScrollUpBtn.setVisible(true);
                historyScrollDownBtn.setVisible(true);
            } else {
                historyPanel.setPreferredSize(new Dimension(rightPanelWidth, historyHeight));
                historyScrollUpBtn.setVisible(false);
                historyScrollDownBtn.setVisible(false);
            }
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Color textColor = null;
            if (isSelected) {
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");
            } else {
                textColor = core.getTextColor("CUSTOMER_HISTORY_BUTTON");
            }

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(core.getFont("BoldDefault"));
            g2.setColor(textColor);
            FontMetrics metrics = g2.getFontMetrics(g2.getFont());
            int fontHeight = metrics.getHeight();
            // The lines sit on a 35-pixel pitch, each raised by the font height. A 15-pixel font
            // puts the baselines at 20, 55 and 90, all at x 12.
            int lineHeight = 35;
            int line1Offset = lineHeight - fontHeight;
            int line2Offset = (lineHeight * 2) - fontHeight;
            int line3Offset = (lineHeight * 3) - fontHeight;

            g2.drawString(dateFormat.format(transaction.dateInvoiced), 12, line1Offset);
            g2.drawString(transaction.invoice + "", 12, line2Offset);
            g2.drawString(decimal.format(transaction.total), 12, line3Offset);
        }
    }

}
