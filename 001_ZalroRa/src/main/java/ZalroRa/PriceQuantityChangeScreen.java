/*
 * Shows a modal, undecorated dialog with an on-screen keypad for changing one order line's price
 * or quantity. initialize stores the core and starts a background thread that waits for the server
 * connection and main module, then startProcessing sizes the dialog from percentage parameters,
 * builds fonts and colours, and registers the screen with the core. Each showScreen call chooses
 * price or quantity mode from the title, rebuilds the panel in loadFields and blocks on the modal
 * dialog. Keypad panels call setSelected, which appends typed characters or writes the result into
 * the shared LineItem and hands it back to the core.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.PriceQuantityKeyPanel;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.LineItem;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Extends JFrame, but the shown code only ever makes mainDialog visible; the frame itself is
 * configured in initComponents and otherwise unused for display.
 */
public class PriceQuantityChangeScreen extends javax.swing.JFrame implements DorvaRen.PriceQuantityChangeScreenBase {

    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posPriceQuantityChangePanel = null;
    JTextField amountEdit = null;
    /**
     * Set when the amount field gains focus; the next keypad key first clears the field, so the
     * first digit replaces the preloaded amount instead of being appended to it.
     */
    boolean amountEditStarted = false;
    /**
     * Layout metrics are first computed in startProcessing and recomputed from the panel's size in
     * every loadFields call; keypad panels read them through the getters below.
     */
    public int keyLeft = 0;
    public int keyTop = 0;
    public int keyTopOffset = 0;
    public int columnWidth = 0;
    public int rowHeight = 0;
    public Font fontStandard = null;
    public Font fontLarge = null;
    Color textColor = Color.BLACK;
    LineItem line = null;
    String title = "";
    String amountText = "";
    /**
     * True when the title contains "Price"; it selects the price or quantity branch in loadFields,
     * setSelected and keepChangesSelected.
     */
    boolean changePrice = false;
    private String cancelButtonText = "";
    private String clearButtonText = "";
    private String keepChangesButtonText = "";
    private String percentChangeButtonText = "";
    /**
     * Set in loadFields from the sign of the line's quantity in quantity mode: true for a positive
     * quantity.
     */
    boolean returnItem = false;
    boolean isLoaded = false;
    /**
     * When true, leaving the screen reopens the edit-item view and updateLineItem leaves the line
     * set as the core's current line.
     */
    boolean backToEditView = true;
    
    /**
     * Two decimals for prices and three for quantities, so 12.5 shows as "12.50" and a quantity of
     * 2 as "2.000".
     */
    DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
    DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
    
    /**
     * Modal, so setVisible(true) in showScreen does not return until exitScreen hides the dialog.
     */
    private JDialog mainDialog;

    public PriceQuantityChangeScreen() {
        initComponents();
    }

    public void output(String output) {
    }

    /**
     * The mode test is a case-sensitive substring match, so "Change Price" edits the price and any
     * title without "Price" edits the quantity. The panel and dialog come from startProcessing,
     * which must have finished first.
     */
    public void showScreen(LineItem lineItem, String screenTitle, boolean backToEditView) {
        
        this.backToEditView = backToEditView;
        line = lineItem;
        title = screenTitle;
        
        if (screenTitle.contains("Price")) {
        
            amountText = priceFormat.format(line.price);
            changePrice = true;
        }
        else {
            amountText = quantityFormat.format(line.quantity);
            changePrice = false;
        }        
        loadFields();
        core.resetLastAction();
      
        posPriceQuantityChangePanel.setVisible(true);
        core.setActiveView(this);
        amountEdit.requestFocusInWindow();
        // Made always-on-top before the blocking setVisible, and reset in exitScreen.
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);

    }

    @Override
    public Font getFontLarge() {
        return fontLarge;
    }

    @Override
    public int getKeyLeft() {
        return keyLeft;
    }

    @Override
    public int getKeyTop() {
        return keyTop;
    }

    @Override
    public int getKeyTopOffset() {
        return keyTopOffset;
    }

    @Override
    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public int getRowHeight() {
        return rowHeight;
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns at once; setup runs later on ProcessThread, so isLoaded stays false until
     * startProcessing completes. Parameter values are cast to String.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        conn = core.getServerConnector();
        this.parameters = parameters;

        PriceQuantityChangeScreen.ProcessThread doProcessing = new PriceQuantityChangeScreen.ProcessThread();
        doProcessing.start();
    }

    /**
     * Each missing or empty parameter falls back to a default. Top, Left, Width and Height are
     * percentages of the main frame's size, and the numeric ones go through Integer.valueOf, so a
     * non-numeric value throws on this thread and setup never completes.
     */
    private void startProcessing() {

        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "20";
        }

        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "35";
        }

        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "30";
        }

        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "65";
        }

        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#005090";
        }

        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0) {
            fontName = "Arial";
        }

        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0) {
            fontStyle = "Bold";
        }

        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0) {
            fontSize = "12";
        }

        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0) {
            fontLargeSize = "24";
        }

        // The text colour changes from black only when a value is given, and falls back to black
        // if it cannot be translated.
        String parameter = (String) parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = Color.BLACK;
            }
        }

        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);

        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));

        cancelButtonText = core.getLiteral("Cancel");
        clearButtonText = core.getLiteral("Clear");
        keepChangesButtonText = core.getLiteral("Keep Changes");

        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        // Integer arithmetic multiplies before dividing: a 1000x800 frame with the defaults gives
        // x=350, y=160, width=300 and height=520.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);

        posPriceQuantityChangePanel = core.getPOSPriceQuantityChangePanel();
        posPriceQuantityChangePanel.setBounds(paneX, paneY, paneWidth, paneHeight);

        // Expects "#RRGGBB": characters 1-2, 3-4 and 5-6 are parsed as hex, so the default gives
        // red 0, green 80 and blue 144. A shorter string throws StringIndexOutOfBoundsException.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);

        Color backColor = new Color(red, green, blue);

        posPriceQuantityChangePanel.setBackground(backColor);

        // keyLeft and keyTop are still 0 unless loadFields has already run, so with a width of 300
        // this gives 42. loadFields overwrites both values anyway.
        columnWidth = (int) (paneWidth - (keyLeft * 1.5)) / 7;
        rowHeight = (paneHeight - keyTop) / 12;

        // The panel is added hidden; only showScreen makes it visible.
        posPriceQuantityChangePanel.setVisible(false);
        mainDialog.add(posPriceQuantityChangePanel);
        isLoaded = true;

        core.setPOSPriceQuantityChangeModule(this);

    }

    /**
     * Rebuilds the panel from scratch on each showing, so the text field, its focus listener and
     * every key are new objects each time. With a 300x520 panel, keyTopOffset=57, keyTop=10,
     * keyLeft=5, columnWidth=93 and rowHeight=54.
     */
    private void loadFields() {
        
        posPriceQuantityChangePanel.removeAll();
        posPriceQuantityChangePanel.revalidate();
        
        // Show title
        JLabel label = new JLabel();
        label.setText("  " + core.getLiteral(title));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(fontLarge);
        label.setBackground(Color.black);
        label.setForeground(Color.white);
        label.setOpaque(true);
        // The title bar spans the panel width less a 2-pixel margin on each side and takes the top
        // tenth of its height.
        label.setBounds(2, 2, posPriceQuantityChangePanel.getWidth() - 4, (int)(posPriceQuantityChangePanel.getHeight() * .1));
        posPriceQuantityChangePanel.add(label);

        keyTopOffset = (int)(posPriceQuantityChangePanel.getHeight() * 0.11);
        keyTop = (int)(posPriceQuantityChangePanel.getHeight() * 0.02);
        keyLeft = (int)(posPriceQuantityChangePanel.getWidth() * 0.0185);
        
        columnWidth = (int)(posPriceQuantityChangePanel.getWidth() * 0.31);
        rowHeight = (int)(posPriceQuantityChangePanel.getHeight() * 0.105);

        // Show amount text box
        amountEdit = new JTextField();
        // The document limits the field to 10 characters and filters typed single characters to
        // digits and '.'.
        amountEdit.setDocument(new JNumberFieldLimit(10));
        posPriceQuantityChangePanel.add(amountEdit);
        amountEdit.setHorizontalAlignment(SwingConstants.CENTER);
        amountEdit.setFont(fontLarge);
        amountEdit.setForeground(textColor);
        amountEdit.setBorder(null);
        amountEdit.setText(amountText);
        // With the example metrics the field sits at x = 5+5+46 = 56 and is two columns (186
        // pixels) wide.
        amountEdit.setBounds(keyLeft + keyLeft + (columnWidth / 2), keyTopOffset + keyTop + (int)(rowHeight * .15), columnWidth * 2, (int)(rowHeight * .75));

        // Selecting everything on focus, together with the flag, makes the first keypad press
        // replace the shown amount.
        amountEdit.addFocusListener(new FocusAdapter() {
           
            @Override
            public void focusGained(FocusEvent evt) {
                amountEditStarted = true;
                amountEdit.selectAll();
            }
        });

        // Percent off for price changes, return / undo return for quantity changes
        if (changePrice) {
            percentChangeButtonText = core.getLiteral("Percent Off");
        }
        else if (line.quantity > 0) {
            returnItem = true;
            percentChangeButtonText = core.getLiteral("Return");
        }
        else {
            returnItem = false;
            percentChangeButtonText = core.getLiteral("Undo Return");
        }

        // Each key's label is the text later passed to setSelected, which compares it with the
        // button texts; the digit, "00" and "." labels match none of them and are appended to the
        // field.
        PriceQuantityKeyPanel newKey = new PriceQuantityKeyPanel(this, "7", 0, 1, 1.0, 1.0, 2, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "8", 0, 1, 1.0, 2.0, 2, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "9", 0, 1, 1.0, 3.0, 2, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "4", 0, 1, 1.0, 1.0, 3, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "5", 0, 1, 1.0, 2.0, 3, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "6", 0, 1, 1.0, 3.0, 3, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "1", 0, 1, 1.0, 1.0, 4, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "2", 0, 1, 1.0, 2.0, 4, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "3", 0, 1, 1.0, 3.0, 4, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "0", 0, 1, 1.0, 1.0, 5, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, "00", 0, 1, 1.0, 2.0, 5, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, ".", 0, 1, 1.0, 3.0, 5, textColor, "cardTenderNumber");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, clearButtonText, 0, 1, 1.5, 1.0, 6, textColor, "cardTenderClear");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, percentChangeButtonText, 0, 1, 1.5, 2.5, 6, textColor, "cardTenderClear");
        posPriceQuantityChangePanel.add(newKey);
        newKey = new PriceQuantityKeyPanel(this, cancelButtonText, 0, 1, 1.5, 1.0, 7, textColor, "cardTenderCancel");
        posPriceQuantityChangePanel.add(newKey);     
        newKey = new PriceQuantityKeyPanel(this, keepChangesButtonText, 0, 1, 1.5, 2.5, 7, textColor, "cardTenderProcess");
        posPriceQuantityChangePanel.add(newKey);     

        posPriceQuantityChangePanel.revalidate();
        posPriceQuantityChangePanel.repaint();

    }

    /**
     * Labels are tested in this order by exact equality. Percent off and return apply the change
     * before hiding the screen, while keep changes hides it first and then applies the change.
     */
    @Override
    public void setSelected(String selectedText) {
        
        if (selectedText.equals(cancelButtonText)) {
            exitScreen();
        } else if (selectedText.equals(clearButtonText)) {
            amountEdit.setText("");
        } else if (selectedText.equals(percentChangeButtonText)) {
            if (changePrice) {
                percentChangeSelected();
                exitScreen();
            } else {
                returnItemSelected();
                exitScreen();
            }
        }
        else if (selectedText.equals(keepChangesButtonText)) {
            exitScreen();
            keepChangesSelected();
        } else {
            textEntry(selectedText);
        }     
    }
    
    /**
     * Reads the field as a percentage: a price of 20.00 with "15" gives 20 - 3 = 17.00, rounded to
     * cents. On any parse failure the old price is restored, but the total is still recalculated
     * and the line is still sent to the core.
     */
    private void percentChangeSelected() {
        
        double oldPrice = line.price;
        
        try {
            
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            
            double percentOff = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
            double percentOffPrice = line.price - ((line.price) * (percentOff / 100));
            
            line.price = (double)Math.round(percentOffPrice * 100) / 100;
            // Records the current user as the one who changed the price, and a manager only if one
            // is set.
            line.changedPrice = core.getPOSCurrentUser().id;
            User currentManager = core.getCurrentManager();
            if (currentManager != null)
                line.manager = currentManager.id;

        }
        catch (Exception e) {
            line.price = oldPrice;
        }
        
        line.total = line.price * line.quantity;
        updateLineItem();
    }
    
    /**
     * In price mode the typed value passes through the core's price limit check, and the user and
     * manager are recorded only when the result differs from the old price. A parse failure
     * restores the old price, and the total and update still run.
     */
    private void keepChangesSelected() {
        
        if (changePrice) {
            
            double oldPrice = line.price;
            
            try {

                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");

                double newPrice = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                
                newPrice = core.checkPriceLimit(newPrice, oldPrice);

                if (newPrice < oldPrice || newPrice > oldPrice) {

                    line.price = newPrice;
                    line.changedPrice = core.getPOSCurrentUser().id;
                    User currentManager = core.getCurrentManager();
                    
                    if (currentManager != null)
                        line.manager = currentManager.id;
                }
            }
            catch (Exception e) {
                line.price = oldPrice;
            }

            line.total = line.price * line.quantity;
            updateLineItem();
        }
        else  {
            
            double newQuantity = 1;
                
            try {

                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");

                newQuantity = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                
                // Values within 0.0001 of zero skip the limit check. A line that already has a
                // negative quantity (a return) keeps its sign, so for a quantity of -2, typing 3
                // gives -3.
                if (newQuantity > .0001 || newQuantity < -.0001) {
                    
                    newQuantity = core.checkQuantityLimit(newQuantity, line.quantity);
                    
                    if (line.quantity < -.0001 && newQuantity > .0001)
                        newQuantity = newQuantity * -1;

                }

            }
            catch (Exception e) {
                // An unparseable entry keeps the current quantity, so the check below sends
                // nothing to the core.
                newQuantity = line.quantity;
            }

            // The core is called only when the quantity actually changes; re-entering the same
            // value does nothing.
            if (newQuantity < line.quantity || newQuantity > line.quantity) 
                core.updateLineQuantity(line, newQuantity);
        }
    }
    
    /**
     * Delegates the return or undo to the core; setSelected then hides the screen.
     */
    private void returnItemSelected() {
        core.returnLineItem(line);
    }
    
    /**
     * Makes the line current so the core updates that line. It clears the current line again when
     * not returning to the edit view, and clears the current manager after every update.
     */
    private void updateLineItem() {
        core.setCurrentLine(line);
        core.updateCurrentOrderLineItem();
        if (!backToEditView)
            core.setCurrentLine(null);
        core.orderChanged();
        core.setCurrentManager(null);
    }
    
    /**
     * Once the field has gained focus, the first key clears it: with "12.50" shown, pressing 3
     * gives "3", and the following keys append. The combined text still goes through the
     * document's 10-character limit.
     */
    private void textEntry(String buttonText) {
        if (amountEditStarted) {
            amountEdit.setText("");
            amountEditStarted = false;
        }
        
        String tenderAmount = amountEdit.getText();
        amountEdit.setText(tenderAmount + buttonText);
    }

    /**
     * Hiding the modal dialog lets the blocked showScreen call return.
     */
    private void exitScreen() {

        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        posPriceQuantityChangePanel.setVisible(false);
        
        if (backToEditView)
            core.showEditItemView();
    }

    /**
     * The dialog is modal and undecorated, and the frame's content pane uses a null layout.
     */
    private void initComponents() {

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
     * Polls every 200 ms until the core reports a socket connection and a main module, then runs
     * startProcessing on this thread. An interrupt is reported to the core and polling continues.
     */
    public class ProcessThread extends Thread {

        @Override
        public void run() {
            
            do {
                new Thread();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            }
            while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            
            startProcessing();
        }
    }

    public static void main(String args[]) {
  
    }

    /**
     * Document model for the amount field that caps the total length and filters single-character
     * inserts.
     */
    public class JNumberFieldLimit extends PlainDocument {

        private int limit;

        JNumberFieldLimit(int limit) {
            super();
            this.limit = limit;
        }

        /**
         * Null or empty inserts are ignored. Multi-character strings, such as "00" or text set by
         * setText, skip the character filter. An insert that would push the length past the limit
         * is dropped whole: 9 characters plus "00" makes 11 and is rejected.
         */
        @Override
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            
            if (str == null || str.equals(""))
                return;
            
            if (str.length() == 1) {
                if (!str.matches("[0-9.]"))
                    return;
            }
            
            if ((getLength() + str.length()) <= limit) {
                super.insertString(offset, str, attr);
            }
        }
    }
}
