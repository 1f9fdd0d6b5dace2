/*
 * Shows a modal keypad dialog for editing a line item's VAT-inclusive unit price or its quantity,
 * then hands the result to the core. initialize stores the core and parameters and starts a
 * polling thread. Once the core reports a socket connection and a main module, startProcessing
 * sizes the window from percentage parameters, builds the keypad and registers this object with
 * the core. showScreen then picks price or quantity mode from the title, rebuilds the title, edit
 * field and side button, and shows the dialog. Key presses append through setSelected, and accept,
 * cancel or the side button apply or drop the edit and close the dialog.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.NumberPadViewBase;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.LineItem;
import POSDataObjects.TaxAuthority;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts both as the screen the core shows and as the keypad host whose setSelected receives key
 * text; the frame is a full-size backdrop and the visible content lives in mainDialog.
 */
public class PriceQuantityChangeScreenVatIncludedGP extends javax.swing.JFrame implements DorvaRen.PriceQuantityChangeScreenBase, NumberPadViewBase {
    
    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel mainPanel = null;
    JPanel keypadPane = null;
    EditTextILGP amountEditTextPanel = null;
    HintTextField amountEdit = null;
    JLabel titleLabel = null;
    JLabel percentChangeLabel = null;
    /**
     * Set when the edit field gains focus, so the next keypad press replaces the prefilled value
     * instead of appending to it.
     */
    boolean amountEditStarted = false;
    LineItem line = null;
    String title = "";
    String amountText = "";
    /**
     * True in price mode, chosen in showScreen by whether the title contains "Price"; it decides
     * the headings, the side button's action and how accept is applied.
     */
    boolean changePrice = false;
    boolean returnItem = false;
    boolean backToEditView = true;
    /**
     * Becomes true only at the end of startProcessing, after the panel and keypad exist.
     */
    boolean isLoaded = false;
    String percentChangeButtonText = "";
    /**
     * Held as a fraction, e.g. 0.2 for a 20% rate; set only in price mode.
     */
    double vatRate = 0.0;

    public PriceQuantityChangeScreenVatIncludedGP() {
        initComponents();
    }

    public void output(String output) {
    }
    
    /**
     * Needs startProcessing to have finished, because createVariableFields and the dialog calls
     * use mainPanel and mainDialog.
     */
    public void showScreen (LineItem lineItem, String screenTitle, boolean backToEditView) {
        DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
        DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
        this.backToEditView = backToEditView;
        this.line = lineItem;
        this.title = screenTitle;
        if (screenTitle.contains("Price")) {
            // Shows the gross price per unit: a vatGross of 24.00 on a quantity of 2 is displayed
            // as 12.00.
            double vatGross = line.vatGross / line.quantity;
        
            if (line.tax != null && line.tax.taxAuthorities != null) {
                // Only the first tax authority is read, and its rate is a percentage, so 20
                // becomes 0.2.
                TaxAuthority thisTax = (TaxAuthority)(line.tax.taxAuthorities.get(0));
                vatRate = thisTax.rate / 100.0;
            }
            else {
                // Without tax authorities the rate is derived from the line's VAT over its net
                // value, rounded to three decimals: VAT 4.00 on price 10.00 times quantity 2 gives
                // 4 / 20 = 0.2.
                vatRate = Math.round(line.vatTax1 / (line.price * line.quantity) * 1000.0) / 1000.0;
            }
            amountText = priceFormat.format(vatGross);
            changePrice = true;
        }
        else {
            amountText = quantityFormat.format(line.quantity);
            changePrice = false;
        }
        
        percentChangeButtonText = "";
        if (changePrice) {
            percentChangeButtonText = core.getLiteral("Percent Off");
        }
        else {
            // A positive quantity offers Return; zero or a negative quantity (an item already
            // returned) offers Undo Return.
            if (line.quantity > 0) {
                returnItem = true;
                percentChangeButtonText = core.getLiteral("Return");
            }
            else {
                returnItem = false;
                percentChangeButtonText = core.getLiteral("Undo Return");
            }
        }
        
        // Widgets are rebuilt on every call so the title, heading and button text match the new
        // mode; this must precede setText because it creates amountEdit.
        createVariableFields();
        amountEdit.setText(amountText);
        this.core.resetLastAction();
        this.core.setActiveView(this);
        setVisible(true);
        mainPanel.setVisible(true);
        // mainDialog is modal, so this call blocks until the dialog is hidden by exitScreen, and
        // the two lines after it run only then.
        this.mainDialog.setVisible(true);
        this.mainDialog.toFront();
        this.mainDialog.setAlwaysOnTop(true);
    }

    @Override
    public Font getFontLarge() {
        return null;
    }

    @Override
    public int getKeyLeft() {
        return 0;
    }

    @Override
    public int getKeyTop() {
        return 0;
    }

    @Override
    public int getKeyTopOffset() {
        return 0;
    }

    @Override
    public int getColumnWidth() {
        return 0;
    }

    @Override
    public int getRowHeight() {
        return 0;
    }

    /**
     * Visibility is taken from the dialog, not from the backdrop frame.
     */
    @Override
    public boolean isVisible() {
        return mainDialog.isVisible();
    }
    
    public int getModuleType () {
        return 8;
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }
    
    public int getPanelWidth () {
        return this.getWidth();
    }
    
    public int getPanelHeight () {
        return this.getHeight();
    }
    
    public Color getBackgroundColor () {
        return null;
    }
    
    @Override
    public Font getFont () {
        return null;
    }
    
    /**
     * Returns at once; the screen is built later on the polling thread, and isLoaded tells callers
     * when it is ready.
     */
    public void initialize (TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    // Waits until the core is connected and the main module exists, then builds the screen
    public class ProcessThread extends Thread {

        /**
         * Polls every 100 ms and calls startProcessing exactly once, when both conditions hold; if
         * they never hold, the loop never ends.
         */
        public void run() {

        while (true) {
            Thread display = new Thread();
                try {
                    // sleep is static, so this pauses the polling thread itself; the new Thread
                    // object is never started.
                    display.sleep(100);
                } catch (InterruptedException ex) {
                    // An interruption is reported to the core and polling carries on.
                    core.raiseException(ex);
                }

            if (core.getSocketConnection()) {
                if (core.getPOSMainModule() != null) {
                    startProcessing();
                 break;   
                }
            }
        }
        }
    }
    
    /**
     * Top, Left, Width and Height are percentages of the main frame, defaulting to 25, 25, 50 and
     * 70; a non-numeric value makes Integer.valueOf throw.
     */
    private void startProcessing () {
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0)
            pageTop = "25";
        
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0)
            pageLeft = "25";
        
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0)
            pageWidth = "50";
        
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0)
            pageHeight = "70";
        
        // The returned colour is not kept.
        this.core.getBackgroundColor("POSBackground");
        Color backColor = this.core.getBackgroundColor("Translucent");
        Color transparentColor = this.core.getBackgroundColor("Transparent");
        JFrame mainFrame = this.core.getPOSMainFrame();
        Dimension screenSize = mainFrame.getSize();
        
        setExtendedState(MAXIMIZED_BOTH);

        // Integer division truncates: on a 1024 by 768 frame the defaults give x 256, y 192, width
        // 512 and height 537 (from 537.6).
        int screenX = ((screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100);
        int screenY = ((screenSize.height * Integer.valueOf(pageTop).intValue()) / 100);
        int screenWidth = ((screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100);
        int screenHeight = ((screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100);
        
        // The frame covers the whole main-frame area as a translucent backdrop behind the smaller
        // dialog.
        this.setBounds(0, 0, screenSize.width, screenSize.height);

        this.mainDialog.setBounds(screenX,screenY, screenWidth, screenHeight);
        
        this.setBackground(backColor);
        this.mainDialog.setBackground(transparentColor);
        
        this.mainPanel = new ZalroRa.RoundedJPanel(this.core);
        this.mainPanel.setBounds(0, 0, screenWidth, screenHeight);
        // The panel stays hidden until showScreen makes it visible.
        this.mainPanel.setVisible(false);
        this.mainDialog.add(this.mainPanel);
        
        this.loadFields();
        this.isLoaded = true;
        
        this.setVisible(false);
        
        // Registration comes last, so the core receives the module only once it is fully built.
        core.setPOSPriceQuantityChangeModule(this);
    }
    
    /**
     * The keypad fills the lower area: 6% in from the left, 38% down, 90% wide and 59% high, split
     * into a 4 by 4 grid.
     */
    private void loadFields () {
        this.mainPanel.removeAll();
        this.mainPanel.revalidate();
        
        int width = mainPanel.getWidth();
        int height = mainPanel.getHeight();
        
        int keyRows = 4;
        int keyColumns = 4;
        
        keypadPane = new JPanel();
        keypadPane.setLayout(null);
        keypadPane.setBackground(core.getBackgroundColor("POSBackground"));
        keypadPane.setBounds((int)(width * .06), (int)(height * .38), (int)(width * .9), (int)(height * .59));
        mainPanel.add(keypadPane);
        
        NumberPadKey newKeyGP;
        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 1, 1, "LOGIN_MANAGER_NUMBER_KEY", "7", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 2, 1, "LOGIN_MANAGER_NUMBER_KEY", "8", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 3, 1, "LOGIN_MANAGER_NUMBER_KEY", "9", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);
        
        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 1, 2, "LOGIN_MANAGER_NUMBER_KEY", "4", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 2, 2, "LOGIN_MANAGER_NUMBER_KEY", "5", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 3, 2, "LOGIN_MANAGER_NUMBER_KEY", "6", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);
        
        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 1, 3, "LOGIN_MANAGER_NUMBER_KEY", "1", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 2, 3, "LOGIN_MANAGER_NUMBER_KEY", "2", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 3, 3, "LOGIN_MANAGER_NUMBER_KEY", "3", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);
        
        // The 2.0 factor makes zero span columns 1 and 2, leaving column 3 of the bottom row for
        // the decimal point.
        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 2.0, 1, 4, "LOGIN_MANAGER_NUMBER_KEY", "0", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        newKeyGP = new NumberPadKey(core, this, keypadPane, 1.0, 1.0, 3, 4, "LOGIN_MANAGER_NUMBER_KEY", ".", true, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        // Cancel and accept sit in column 4 at rows 1 and 3, each 2.1 rows tall.
        newKeyGP = new NumberPadKey(core, this, keypadPane, 2.1, 1.0, 4, 1, "LOGIN_MANAGER_CANCEL_BUTTON", "", false, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        // Cancel drops the typed value and returns to the default screen without touching the
        // line.
        newKeyGP.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                core.showDefaultScreen();
                exitScreen();
            }
        });

        newKeyGP = new NumberPadKey(core, this, keypadPane, 2.1, 1.0, 4, 3, "LOGIN_MANAGER_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
        keypadPane.add(newKeyGP);

        // Accept closes the dialog before applying, which ends the modal wait in showScreen; the
        // edit field's text is still readable afterwards.
        newKeyGP.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
                keepChangesSelected();
            }
        });
        
        keypadPane.revalidate();
        keypadPane.repaint();

    }
    
    public void createVariableFields () {
        try {
        // On the first call these widgets are still null; the exception that removing them may
        // raise is swallowed so the rebuild carries on.
        mainPanel.remove(titleLabel);
        mainPanel.remove(amountEditTextPanel);
        mainPanel.remove(percentChangeLabel);
        }
        catch (Exception e) {
            
        }
        int width = mainPanel.getWidth();
        int height = mainPanel.getHeight();
        titleLabel = new JLabel();
        Image titleImage = this.core.getGraphicImage("LargeLabelText", (int)(width - 20), (int)(height * .1), title);
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(10, 10, width - 20, (int)(height * .1));
        mainPanel.add(titleLabel);
        // The edit field is half the panel wide and starts 37% in from the left, just right of the
        // side button at 13% to 33%.
        int editWidth = (int)(width * .5);
        String editHeadingText = "";
        String editHintText = "";
        if (changePrice) {
            editHeadingText = this.core.getLiteral("Price");
            editHintText = this.core.getLiteral("price");
        }
        else {
            editHeadingText = this.core.getLiteral("Quantity");
            editHintText = this.core.getLiteral("quantity");
        }
        this.amountEditTextPanel = new EditTextILGP(this.core, editWidth, (int)(height * .1), "ClearKeyRTL", "EDIT_TEXT_UNDERLINE", editHeadingText, editHintText, false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "PlainMedium", "Right");
        this.amountEditTextPanel.setBounds((int)(width * .17) + (int)(width * .2), (int)(height * .15), editWidth, (int)(height * .1));
        this.mainPanel.add(this.amountEditTextPanel);
        this.amountEdit = this.amountEditTextPanel.getEditField();
        
        this.amountEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                amountEdit.setText("");
            }
        });
        
        // Selecting everything on focus, together with amountEditStarted, makes the first keypad
        // press replace the prefilled value.
        this.amountEdit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                amountEditStarted = true;
                amountEdit.selectAll();
            }
        });
        
        percentChangeLabel = new JLabel();
        mainPanel.add(percentChangeLabel);
        Image percentChangeImage = this.core.getGraphicImage("BlankLabel", (int)(width * .2), (int)(height * .1), percentChangeButtonText);
        percentChangeLabel.setIcon(new ImageIcon(percentChangeImage));
        percentChangeLabel.setBounds((int)(width * .13), (int)(height * .15), (int)(width * .2), (int)(height * .1));
        percentChangeLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                // In price mode the side button applies a percent-off, otherwise it returns the
                // item; unlike accept, the change is applied before the dialog closes.
                if (changePrice) {
                    percentChangeSelected();
                    exitScreen();
                }
                else {
                    returnItemSelected();
                    exitScreen();
                }
            }
        });
        
        
    }
    
    @Override
    public void setSelected (String selectedText) {
        // For example, the field shows "12.00" and gains focus; pressing 5 then 0 gives "50".
        // Without focus, a 5 appends and gives "12.005".
        if (this.amountEditStarted) {
            this.amountEdit.setText("");
            this.amountEditStarted = false;
        }
        String tenderAmount = this.amountEdit.getText();
        this.amountEdit.setText(tenderAmount + selectedText);
    }

    /**
     * Both windows are disposed; showScreen can show them again, since a disposed Swing window can
     * be made visible once more.
     */
    private void exitScreen () {
        this.dispose();
        this.mainDialog.setAlwaysOnTop(false);
        this.mainDialog.setVisible(false);
        this.mainDialog.dispose();
        this.mainPanel.setVisible(false);
    }
    
    private void percentChangeSelected () {
        if (changePrice) {
            double oldPrice = this.line.price;
            try {
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                // The typed text is a percentage off the line's original price, not off the
                // current price.
                double percentOff = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                double vatGross = line.originalPrice;
                // For example, original price 50.00 and 10 typed give 50 - 5 = 45.00.
                vatGross = vatGross - (vatGross * (percentOff / 100));
                // Rounds to cents, so 33.333 becomes 33.33.
                line.price = Math.round(vatGross * 100.0) / 100.0;
                double price = vatGross / (1.0 + vatRate);
                line.total = price * line.quantity;

                // Records who changed the price, plus the manager id when a manager is set.
                line.changedPrice = core.getPOSCurrentUser().id;
                User currentManager = core.getCurrentManager();
                if (currentManager != null)
                    line.manager = currentManager.id;
            }
            catch (Exception e) {
                // A parse failure, or any failure after the price was set, restores the previous
                // price.
                line.price = oldPrice;
            }
        }
        // The total is recomputed from the current price and quantity after either branch,
        // including when the old price was restored.
        this.line.total = this.line.price * this.line.quantity;
        updateLineItem();
    }
    
    private void keepChangesSelected () {
        if (changePrice) {
            
            double oldPrice = this.line.price;
            try {
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double vatGross = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                // The typed gross price passes through the core's price limit check, with the old
                // price as reference.
                vatGross = core.checkPriceLimit (vatGross, oldPrice);

                // The price and audit fields change only when the checked value differs from the
                // old price; a NaN fails both comparisons and leaves the price alone.
                if (vatGross < oldPrice || vatGross > oldPrice) {
                    line.price = vatGross;
                    line.changedPrice = core.getPOSCurrentUser().id;
                    User currentManager = core.getCurrentManager();
                    if (currentManager != null)
                        line.manager = currentManager.id;
                }
            }
            catch (Exception e) {
                line.price = oldPrice;
            }
            this.line.total = this.line.price * this.line.quantity;
            updateLineItem();
            
        }
        else {
            // Holds the typed quantity; a parse failure falls back to the current quantity, so no
            // update follows.
            double newQuantity = 1;
            try {
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                newQuantity = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                // A value within 0.0001 of zero skips the limit check and sign handling, but is
                // still applied below if it differs from the current quantity.
                if (newQuantity > .0001 || newQuantity < -.0001) {
                    newQuantity = core.checkQuantityLimit(newQuantity, line.quantity);
                    // On a returned line (negative quantity) a positive entry keeps the return
                    // sign: with -2 on the line, typing 3 gives -3.
                    if (line.quantity < -.0001 && newQuantity > .0001) {
                        newQuantity = newQuantity * -1.0;
                    }
                }
            }
            catch (Exception e) {
                newQuantity = line.quantity;
            }
            
            // Calls the core only when the quantity actually changes.
            if (newQuantity < line.quantity || newQuantity > line.quantity) {
                core.updateLineQuantity(line, newQuantity);
            }
            
        }
    }
    
    private void returnItemSelected () {
       core.returnLineItem(line);
    }
    
    /**
     * Order matters: the line becomes current, the core updates the order line and signals the
     * change, then the current manager is cleared so a later change starts with none recorded.
     */
    private void updateLineItem () {
        core.setCurrentLine(line);
        core.updateCurrentOrderLineItem();
        core.orderChanged();
        core.setCurrentManager(null);
    }

    private JDialog mainDialog;
    /**
     * Builds the modal, undecorated, always-on-top dialog and an undecorated frame with no layout
     * manager, so every child is placed with setBounds.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainDialog = new javax.swing.JDialog();

        mainDialog.setAlwaysOnTop(true);
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("loginFrame"); // NOI18N
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);
        pack();
    }

    public static void main(String args[]) {
    }
}
