/*
 * Shows a modal cash-tender pad over the POS main frame, where the operator keys in or picks an
 * amount that is passed to the core as a tender. Setup runs once: initialize starts a thread that
 * waits for the core to be ready. Then startProcessing reads the sizing and preset parameters,
 * loadData picks the tender codes, and loadFields builds the panels, keypad and handlers before
 * the screen registers itself with the core. Each later showScreen call loads the amount due into
 * balance and the edit field and shows the dialog. Preset, cancel and accept clicks each close the
 * screen through exitScreen, and preset clicks and accepted amounts that pass the max-change check
 * are then added as tenders. When a foreign tender code exists, a label toggles
 * usingLocalCurrency, which swaps the left preset panel and shows the amount in the chosen
 * currency.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.NumberPadViewBase;

import CalraDor.ScreenUtilities;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.POSDataContainer;
import POSDataObjects.TenderCode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * The frame is sized to the whole main frame and serves as the backdrop, while all controls live
 * in the undecorated modal mainDialog placed inside it.
 */
public class CashTenderScreenGP extends javax.swing.JFrame implements CashTenderScreenBase, NumberPadViewBase {
    
    /**
     * Set by initialize and used by nearly every method, so no other method may run before
     * initialize has stored it.
     */
    TorleNorCore core = null;

    /**
     * Holds the string settings read by startProcessing: Top, Left, Width and Height as
     * whole-number percentages, plus Button1 to Button10 and ForeignBtn1 to ForeignBtn10 as
     * "name;value" pairs.
     */
    Hashtable parameters = null;

    javax.swing.JPanel posCashTenderPanel = null;
    EditTextGP editTextPanel = null;
    HintTextField cashTenderEdit = null;
    javax.swing.JLabel currencyLabel = null;
    javax.swing.JPanel leftPanel = null;
    javax.swing.JPanel presetButtonPanel = null;
    javax.swing.JPanel foreignCurrencyButtonPanel = null;

    /**
     * Chosen by loadData from the core's tender codes. When several codes match, the last one in
     * the list wins.
     */
    TenderCode primaryCashCode = null;
    /**
     * Stays null when no matching code exists, and in that case every foreign-currency control is
     * skipped.
     */
    TenderCode foreignTenderCode = null;

    /**
     * False until the first keypad press after showScreen or a clear. The first press discards the
     * amount shown in the field instead of appending to it.
     */
    boolean inputStarted = false;
    /**
     * Amount due in local currency, parsed in showScreen. A value below -0.0001 makes keypad text
     * and preset values negative.
     */
    double balance = 0.00;
    /**
     * Balance converted with the foreign code's conversionRate. It is refreshed only when
     * useLocalCurrency switches to foreign currency, and takeCashButtonPressed compares against
     * it.
     */
    double foreignCurrencyBalance = 0.00;
    /**
     * Becomes true only at the end of startProcessing, after all components exist, so isLoaded
     * tells callers whether showScreen can be used yet.
     */
    boolean isLoaded = false;

    /**
     * Holds PresetButton entries for local cash, with at most ten from parameters or six defaults.
     */
    ArrayList presetButtons = new ArrayList();
    ArrayList foreignCurrencyButtons = new ArrayList();
    
    /**
     * True while amounts are local. It is reset to true on every showScreen and flipped by the
     * currency label.
     */
    boolean usingLocalCurrency = true;

    /**
     * Always shows two decimals with a leading minus for negatives, for example 12.5 becomes
     * "12.50" and -3 becomes "-3.00".
     */
    DecimalFormat numberFormat = new DecimalFormat("####0.00;-####0.00");

    /**
     * Holds a label and amount for one preset button. Only entries with a non-empty name and a
     * positive value are ever created.
     */
    private class PresetButton {
        String name = "";
        double value = 0.00;

        private PresetButton(String presetButtonName, double presetButtonValue){
            name = presetButtonName;
            value = presetButtonValue;
        }
    }
    
    /** Creates new form CashTenderScreenGP */
    public CashTenderScreenGP() {
        // Builds only the empty modal dialog and frame. Real content is added later by
        // startProcessing on the setup thread.
        initComponents();
    }    
    
    // I am an interface implementation and I don't do anything.
    public void output(String output) {
    }
         
    // ************ Start of implementation of interface CashTenderScreenBase ************

    /**
     * Show screen.
     * @param amountDue The amount of money due, as of this moment.
     */
    public void showScreen(String amountDue) {
        // Does nothing while the core is getting choices or splitting, so the screen cannot open
        // over those flows.
        if (core.gettingChoices() || core.isSplitting()) {
            return;
        } 
               
        // Clears the current line and edit mode and makes this screen the core's active view, so
        // keypad input is routed here.
        core.setCurrentLine(null);
        core.setIsEditingItem(false);
        core.setActiveView(this);
        inputStarted = false;

        try {
            // A null or non-numeric amountDue falls into the catch and leaves a balance of 0.00.
            // For example, "12.5" gives 12.5.
            balance = Double.valueOf(amountDue).doubleValue();
        } catch (Exception e) {
            balance = 0.00;
        }
        
        // Every opening starts in local currency. The currency label and the foreign panel exist
        // only when a foreign code was found, so the swap is skipped otherwise.
        usingLocalCurrency = true;

        if (foreignTenderCode != null) {
            useLocalCurrency(usingLocalCurrency);
        }

        String cashButtonText = core.getLiteral("Take Cash") + "\n" + 
                                core.getLiteral("$") + numberFormat.format(balance);
        
        // Shows the formatted balance in the field. Since inputStarted is false, the first key
        // press replaces this text rather than appending to it.
        cashTenderEdit.setText(numberFormat.format(balance));
        cashTenderEdit.requestFocusInWindow();
        
        setVisible(true);
        posCashTenderPanel.setVisible(true);
        
        // mainDialog is modal, so this setVisible call does not return until the dialog is hidden
        // again, for example by exitScreen.
        mainDialog.setVisible(true);
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
    }  
    
    /**
     * Returns a fixed module type number to the core.
     */
    public int getModuleType() {
        return 8;
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }
    
    // End of implementation of interface CashTenderScreenBase
    
    // ************ Start of implementation of interface NumberPadViewBase ************
   
    /**
     * Set a key as having been selected on a number pad.
     * @param keyText The text of the key which was selected.
     */
    public void setSelected(String keyText) {
        // Builds the typed amount one key at a time. For example, with balance -5.00 and a fresh
        // screen, the key "7" turns the shown text into "" and then "7" and then "-7", and a
        // following "." gives "-7.".
        String tenderText = cashTenderEdit.getText();
        
        if (!inputStarted) {
            tenderText = "";
            inputStarted = true;
        } 
        
        // A second decimal point is dropped, so "7.5" followed by "." stays "7.5".
        if (keyText.equals(".") && tenderText.indexOf('.') > -1) {
            keyText = "";
        }
        
        tenderText = tenderText + keyText;
        // A minus sign is added once when the balance is negative, so amounts keyed for a negative
        // balance keep its sign.
        if (balance < -0.0001 && !tenderText.contains("-")) {
            tenderText = "-" + tenderText;
        }
        cashTenderEdit.setText(tenderText);
    }
    
    // End of implementation of interface NumberPadViewBase
    
    public void initialize(TorleNorCore core, Hashtable parms) {
        // Stores the core and parameters and returns at once. The heavy setup runs later on
        // ProcessThread once the core reports it is ready.
        this.core = core;

        parameters = parms;
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Runs on the ProcessThread, not the caller's thread. It must finish before showScreen is
     * usable, because it creates posCashTenderPanel and, through loadFields, cashTenderEdit.
     */
    private void startProcessing() {
        // Get parameters
        String pageTop = (String)parameters.get("Top"); 
        // Missing or empty size parameters fall back to 0, 0, 45 and 90 percent, which gives a
        // pane at the top left that is 45% wide and 90% high.
        if (pageTop == null || pageTop.length() == 0){
            pageTop = "0";
        }
        
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0){
            pageLeft = "0";
        }
        
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0){
            pageWidth = "45";
        }
        
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0){
            pageHeight = "90";
        }

        // Parameter buttons are read only when Button1 is set. If Button1 is set but no entry is
        // valid, the list stays empty and no defaults are added.
        String temp = (String)parameters.get("Button1");
        if (temp != null && !temp.isEmpty()) {
            for (int i = 1; i <= 10; i++) {
                String buttonParm = (String)parameters.get("Button" + i);
                if (buttonParm != null && buttonParm.length() > 0) {
                    String name = "";
                    double value = 0.00;

                    // Each entry must split on ';' into exactly two parts. For example,
                    // "Twenty;20" gives name "Twenty" and value 20.0, while "Twenty" or "a;b;c" is
                    // skipped.
                    String parms[] = buttonParm.split(";");
                    if (parms != null && parms.length == 2) {
                        if (parms[0] != null && !parms[0].isEmpty()) {
                            name = parms[0];
                        }
                        if (parms[1] != null && !parms[1].isEmpty()) {
                            try {
                                // A value that does not parse becomes 0.00, and the entry is then
                                // rejected by the value > 0 check below.
                                value = Double.valueOf(parms[1]).doubleValue();
                            } catch (NumberFormatException ex) {
                                value = 0.00;
                            }
                        }

                        if (!name.isEmpty() && value > 0.00) {
                            PresetButton presetButton = new PresetButton(name, value);
                            presetButtons.add(presetButton);
                        }
                    }
                }
            }
        } else {
            // When no Button1 parameter exists, six default buttons of 1, 5, 10, 20, 50 and 100
            // are added, each labelled with the core's literal for "$".
            String currencySymbol = core.getLiteral("$");

            PresetButton presetButton = new PresetButton(currencySymbol + "1", 1.00);
            presetButtons.add(presetButton);
            presetButton = new PresetButton(currencySymbol + "5", 5.00);
            presetButtons.add(presetButton);
            presetButton = new PresetButton(currencySymbol + "10", 10.00);
            presetButtons.add(presetButton);
            presetButton = new PresetButton(currencySymbol + "20", 20.00);
            presetButtons.add(presetButton);
            presetButton = new PresetButton(currencySymbol + "50", 50.00);
            presetButtons.add(presetButton);
            presetButton = new PresetButton(currencySymbol + "100", 100.00);
            presetButtons.add(presetButton);
        }

        // Get foreign currency preset buttons, if they exist
        for (int i = 1; i <= 10; i++) {
            // Foreign buttons use the same "name;value" format and checks as the local ones, but
            // there are no defaults, so the list may stay empty.
            String buttonParm = (String)parameters.get("ForeignBtn" + i);
            if (buttonParm != null && buttonParm.length() > 0) {
                String name = "";
                double value = 0.00;

                String parms[] = buttonParm.split(";");
                if (parms != null && parms.length == 2) {
                    if (parms[0] != null && !parms[0].isEmpty()) {
                        name = parms[0];
                    }
                    if (parms[1] != null && !parms[1].isEmpty()) {
                        try {
                            value = Double.valueOf(parms[1]).doubleValue();
                        } catch (NumberFormatException ex) {
                            value = 0.00;
                        }
                    }

                    if (!name.isEmpty() && value > 0.00) {
                        PresetButton foreignCurrencyButton = new PresetButton(name, value);
                        foreignCurrencyButtons.add(foreignCurrencyButton);
                    }
                }
            }
        }
        
        // Now get colors
        core.getBackgroundColor("POSBackground");
        // The translucent color backs the full-size frame and the transparent color backs the
        // dialog and panels, so the main POS screen shows around the pane.
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");

        JFrame posMainFrame = core.getPOSMainFrame();
        // The main frame's current size is the base for all percentage placements below.
        Dimension screenSize = posMainFrame.getSize();
        
        setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);

        // Each percentage is turned into pixels with integer division. For example, with a
        // 1920x1080 frame and defaults of 0, 0, 45 and 90, the pane is at 0,0 and is 864 by 972.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

        // The backdrop frame covers the whole main frame, and only mainDialog takes the
        // parameter-based bounds.
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        
        this.setBackground(backColor);
        mainDialog.setBackground(transparentColor);

        // Hidden until showScreen, this absolute-layout panel holds the whole screen. loadFields
        // reads its width and height, so its bounds must be set before loadFields runs.
        posCashTenderPanel = new javax.swing.JPanel();
        posCashTenderPanel.setBounds(0, 0, paneWidth, paneHeight);
        posCashTenderPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        posCashTenderPanel.setVisible(false);
        posCashTenderPanel.setBackground(transparentColor);
        posCashTenderPanel.setLayout(null);
        posCashTenderPanel.setBorder(null);

        mainDialog.add(posCashTenderPanel);
        
        // loadData must run before loadFields, because loadFields uses foreignTenderCode to decide
        // whether to build the currency controls.
        loadData();
        loadFields();
               
        isLoaded = true;
        
        // Registers with the core only after isLoaded is set, so the core never gets a half-built
        // screen.
        core.setPOSCashTenderScreenModule(this);
    }
    
    /**
     * Scans every tender code once. Type "P" (any case) sets primaryCashCode and type "N" sets
     * foreignTenderCode, and a null container leaves both codes null.
     */
    private void loadData() {
        POSDataContainer tenderCodes = core.getTenderCodes();
        if (tenderCodes == null) {
            return;
        }

        int len = tenderCodes.size();

        for (int i = 0; i < len; i++) {
            TenderCode thisCode = (TenderCode)tenderCodes.get(i);
            if (thisCode.tenderType.compareToIgnoreCase("P") == 0) {
                primaryCashCode = thisCode;
            }
            if (thisCode.tenderType.compareToIgnoreCase("N") == 0) {
                foreignTenderCode = thisCode;
            }
        }
    }

    /**
     * Rebuilds all content of posCashTenderPanel using absolute coordinates worked out from its
     * size. For a 864x972 pane, the left panel is 259 wide, the right panel is 604 wide, rowHeight
     * is 121 and numberPadWidth is 543.
     */
    private void loadFields() {
        core.getBackgroundColor("POSBackground");
        Color transparentColor = core.getBackgroundColor("Transparent");

        // Clears old children first, so calling this again does not stack duplicate controls.
        posCashTenderPanel.removeAll();
        posCashTenderPanel.revalidate();

        // Define panel layout properties
        int leftPanelWidth = (int) (posCashTenderPanel.getWidth() * 0.3);
        int rightPanelWidth = (int) (posCashTenderPanel.getWidth() * 0.7);
        int panelHeight = posCashTenderPanel.getHeight();
        int rowHeight = panelHeight / 8;
        int numberPadWidth = (int) (rightPanelWidth*0.9);
        
        // Set up left side panel for preset buttons and currency select - not visible yet
        final Image leftPanelBackgroundImage = core.getGraphicImage("TAKE_CASH_LEFT_PANEL", leftPanelWidth, panelHeight, "");

        // The background image is fetched once at panel size and drawn at the origin on every
        // paint, after the normal background fill.
        leftPanel = new javax.swing.JPanel(){
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(leftPanelBackgroundImage, 0, 0, null);
            }
        };

        leftPanel.setLayout(null);
        leftPanel.setBorder(null);
        leftPanel.setBounds(0, 0, leftPanelWidth, panelHeight);
        leftPanel.setBackground(transparentColor);
        posCashTenderPanel.add(leftPanel);

        // Set up word portion of right side panel
        final Image rightPanelBackgroundImage = core.getGraphicImage("TAKE_CASH_RIGHT_PANEL", rightPanelWidth, panelHeight, "");

        javax.swing.JPanel rightPanel = new javax.swing.JPanel(){
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(rightPanelBackgroundImage, 0, 0, null);
            }
        };

        rightPanel.setLayout(null);
        rightPanel.setBorder(null);
        rightPanel.setBounds(leftPanelWidth, 0, rightPanelWidth, panelHeight);
        rightPanel.setBackground(transparentColor);
        posCashTenderPanel.add(rightPanel);

        // Set up amount tender title label
        int labelWidth = rightPanelWidth - 10;
        // The title label fills the first row of the right panel, inset by 5 pixels on each side.
        int leftMargin = 5;
        javax.swing.JLabel cashLabel = new javax.swing.JLabel();
        Image labelImage = core.getGraphicImage("TAKE_CASH_LABEL", labelWidth, rowHeight - 10, core.getLiteral("Take Cash"));
        cashLabel.setIcon(new javax.swing.ImageIcon(labelImage));
        cashLabel.setBounds(leftMargin, 5, labelWidth, rowHeight - 10);
        rightPanel.add(cashLabel);
        
        // If a foreign tender code exists, make a currency select button
        int currencyButtonWidth = (int) (rightPanelWidth * 0.225);
        // The currency toggle is a label, not a button. It sits right of the edit field in the
        // second row at 74.5% of the right panel's width.
        if (foreignTenderCode != null) {
            currencyLabel = new javax.swing.JLabel();
            rightPanel.add(currencyLabel);
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyButtonWidth, (int) (rowHeight * 0.75), core.getLiteral("Foreign Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            currencyLabel.setBounds((int) (rightPanelWidth * 0.745),rowHeight + (int) (rowHeight * 0.1), currencyButtonWidth, (int) (rowHeight * 0.75));
            currencyLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    // Flips the currency mode and redraws the label, the left presets and the
                    // field for the new mode.
                    usingLocalCurrency = !usingLocalCurrency;
                    useLocalCurrency(usingLocalCurrency);
                }
            });
        }

        // Set up edit field panel
        int columnWidth = numberPadWidth / 5;
        // With numberPadWidth 543, columnWidth is 108 and editPad is 21. The edit width is then
        // 432+63-10=485 without a foreign code, or 432+63-7-135=353 with one, which leaves room
        // for the 135-pixel currency label.
        int editPad = columnWidth / 5;
        int editWidth = 0;
        if (foreignTenderCode != null) {
            editWidth = (columnWidth * 4) + (editPad * 3) - (editPad/3) - currencyButtonWidth;
        } else {
            editWidth = (columnWidth * 4) + (editPad * 3) - (editPad/2);
        }

        editTextPanel = new EditTextGP(core, editWidth, (int) (rowHeight * 0.85), 
                             "ClearKey", "EDIT_TEXT_UNDERLINE", "", "", false, 
                             "TAKE_CASH_RIGHT_PANEL", "EditText", "TAKE_CASH_RIGHT_PANEL", 
                             "EditText", "PlainSmall", "BoldLarge", "Center");
        editTextPanel.setBounds((int) (rightPanelWidth*0.1 + 10)/2 + editPad, rowHeight, 
                editWidth, (int) (rowHeight*0.85));
        rightPanel.add(editTextPanel);
        
        // Make reference to subordinate controls
        cashTenderEdit = editTextPanel.getEditField();
        
        // Selecting all text on focus means the next typed characters replace the shown amount.
        cashTenderEdit.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                cashTenderEdit.selectAll();
            }
        });
        
        // Clearing also resets inputStarted, so the next key press starts a fresh amount from the
        // empty field.
        editTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                inputStarted = false;
                cashTenderEdit.setText("");
            }
        });
        
        // Define and add number pad panel - not yet visible
        int keyRows = 4;
        // The grid has four rows and four columns. The first three columns hold the digits and the
        // decimal point, and the fourth holds Cancel and Accept.
        int keyColumns = 4; //includes 4th column used for Cancel and Accept buttons
        
        // Define panel and place
        javax.swing.JPanel numberPadPanel = new javax.swing.JPanel();
        // With the sample sizes, the pad is placed at x 35, y 302 and is 533 by 605, starting two
        // and a half rows down.
        rightPanel.add(numberPadPanel);
        numberPadPanel.setLayout(null);
        numberPadPanel.setBackground(transparentColor);
        numberPadPanel.setBounds(((int) (rightPanelWidth*0.1 + 10))/2, (int) (rowHeight*2.5), 
                numberPadWidth - 10, (int) (rowHeight*5.0));
        
        // Preset buttons are built only when the list has entries, which also keeps
        // addPresetButtons from dividing by a zero button count.
        if (!presetButtons.isEmpty()) {
            addPresetButtons(leftPanel);
        }
        
        if (foreignTenderCode != null) {
            addForeignCurrencyButtons(leftPanel);
        }

        // Place keys in key pad
        NumberPadKey newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 1, 
                "TAKE_CASH_NUMBER_KEY", "7", true, keyColumns, keyRows);
        // Each digit key receives this screen as its NumberPadViewBase, along with its key text
        // and grid position.
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 1, 
                "TAKE_CASH_NUMBER_KEY", "8", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 1, 
                "TAKE_CASH_NUMBER_KEY", "9", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 2, 
                "TAKE_CASH_NUMBER_KEY", "4", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 2, 
                "TAKE_CASH_NUMBER_KEY", "5", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 2, 
                "TAKE_CASH_NUMBER_KEY", "6", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 3, 
                "TAKE_CASH_NUMBER_KEY", "1", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 3, 
                "TAKE_CASH_NUMBER_KEY", "2", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 3, 
                "TAKE_CASH_NUMBER_KEY", "3", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 2, 1, 4,
                "TAKE_CASH_NUMBER_KEY", "0", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 4, 
                "TAKE_CASH_NUMBER_KEY", ".", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4,1, 
                "TAKE_CASH_CANCEL_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Cancel closes the screen without adding a tender.
                exitScreen();
            }
        });
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4,3, 
                "TAKE_CASH_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Accept parses the field and may add a tender in the current currency.
                takeCashButtonPressed();
            }
        });

        // Revalidating and repainting each panel makes the newly added children appear.
        posCashTenderPanel.revalidate();
        posCashTenderPanel.repaint();

        leftPanel.revalidate();
        leftPanel.repaint();
        
        rightPanel.revalidate();
        rightPanel.repaint();
  
        numberPadPanel.revalidate();
        numberPadPanel.repaint();

    }
    
    /**
     * Stacks the local preset buttons down a panel. For six buttons on a 972-high, 259-wide left
     * panel, each button is 178 wide and 138 high, the gap is 23, and button i sits at y = 23 +
     * 161*i, so the last one ends at 966.
     */
    private void addPresetButtons(javax.swing.JPanel leftPanel) {
        int panelWidth = leftPanel.getWidth() - 4;
        int xOffset = (int) (panelWidth * 0.15);
        int buttonCount = presetButtons.size();
        int buttonWidth = (int) (panelWidth * 0.70);
        int buttonHeight = (leftPanel.getHeight()) / (buttonCount + 1);
        int yOffset = buttonHeight / buttonCount;

        // create panel to hold preset buttons
        presetButtonPanel = new javax.swing.JPanel();
        presetButtonPanel.setLayout(null);
        presetButtonPanel.setBackground(leftPanel.getBackground());
        presetButtonPanel.setBounds(0, 0, panelWidth, leftPanel.getHeight());
        
        // add to left panel, if there is no foreign tender code
        if (foreignTenderCode == null) {
            // With a foreign code, the panel is left unattached here, and useLocalCurrency
            // attaches it when showScreen selects local currency.
            leftPanel.add(presetButtonPanel);
        }
        
        // add buttons
        for (int i = 0; i < buttonCount; i++) {
            PresetButton presetButton = (PresetButton)presetButtons.get(i);

            javax.swing.JLabel presetBtnLabel = new javax.swing.JLabel();
            presetButtonPanel.add(presetBtnLabel);

            Image presetButtonImage = core.getGraphicImage("TAKE_CASH_PRESETS_BUTTON", buttonWidth, buttonHeight, presetButton.name);
            presetBtnLabel.setIcon(new javax.swing.ImageIcon(presetButtonImage));
            presetBtnLabel.setBounds(xOffset, yOffset + (buttonHeight + yOffset) * i, buttonWidth, buttonHeight);

            presetBtnLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    // Closes the screen first, then adds the preset amount as a primary cash
                    // tender, negated when the balance is below -0.0001, and tells the core to
                    // reset its last action.
                    exitScreen();
                    
                    double buttonValue = presetButton.value;
                    if (balance < -0.0001) {
                        buttonValue = buttonValue * -1.00;
                    }
                    core.addTender(primaryCashCode, buttonValue, false);
                    
                    core.resetLastAction(true);
                }
            });
        }
    }
    
    /**
     * Works like addPresetButtons, but the gap is a tenth of the button height and the first
     * button is set down two gaps. The panel is always built, even with no buttons, so the
     * currency toggle has something to swap in.
     */
    private void addForeignCurrencyButtons(javax.swing.JPanel leftPanel) {
        int panelWidth = leftPanel.getWidth() - 4;
        int xOffset = (int) (panelWidth * 0.14);
        int buttonCount = foreignCurrencyButtons.size();
        int buttonWidth = (int) (panelWidth * 0.70);
        int buttonHeight = (leftPanel.getHeight()) / (buttonCount + 1);
        int yOffset = buttonHeight / 10;

        // create panel to hold foreign currency buttons
        foreignCurrencyButtonPanel = new javax.swing.JPanel();
        // Not added to leftPanel here, because useLocalCurrency swaps it in when foreign mode is
        // chosen.
        foreignCurrencyButtonPanel.setLayout(null);
        foreignCurrencyButtonPanel.setBackground(leftPanel.getBackground());
        foreignCurrencyButtonPanel.setBounds(0, 0, panelWidth, leftPanel.getHeight());

        // add buttons
        for (int i = 0; i < buttonCount; i++) {
            PresetButton foreignBtn = (PresetButton)foreignCurrencyButtons.get(i);

            javax.swing.JLabel foreignBtnLabel = new javax.swing.JLabel();
            foreignCurrencyButtonPanel.add(foreignBtnLabel);

            Image foreignButtonImage = core.getGraphicImage("TAKE_CASH_PRESETS_BUTTON", buttonWidth, buttonHeight, foreignBtn.name);
            foreignBtnLabel.setIcon(new javax.swing.ImageIcon(foreignButtonImage));
            foreignBtnLabel.setBounds(xOffset, (yOffset * 2) + (buttonHeight + yOffset) * i, buttonWidth, buttonHeight);

            foreignBtnLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent evt) {
                    exitScreen();

                    // A foreign preset value is in foreign currency, so it is converted to local
                    // through getLocalCurrencyAmount before being added under the foreign tender
                    // code.
                    double buttonValue = foreignBtn.value;
                    if (balance < -0.0001) {
                        buttonValue = buttonValue * -1.00;
                    }
                    core.addTender(foreignTenderCode, getLocalCurrencyAmount(buttonValue), false);

                    core.resetLastAction(true);
                }
            });
        }
    }

    /**
     * Reads the field, checks the core's max-change limit and either shows an error or adds the
     * tender. The screen is closed in every branch.
     */
    private void takeCashButtonPressed() {
        // Get value tendered
        double tenderAmount = 0.00;
        // An empty field leaves 0.00, and text that throws NumberFormatException also gives 0.00.
        try {
            String tenderText = cashTenderEdit.getText();
            if (!tenderText.isEmpty()) {
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##;-#.##");
                tenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
            }
        } catch (NumberFormatException numberFormatException) {
            tenderAmount = 0.00;
        }
        
        // Take tender
        if (usingLocalCurrency) { //we're taking the domestic currency
            // If the core reports that this amount exceeds the allowed change, the screen closes
            // and a message box appears, and no tender is added.
            if (core.overMaxChange(primaryCashCode, tenderAmount)) { //we're overtendered even given the maximum change allowed
                exitScreen();

                // The tender amount exceeds the maximum change allowed for this tender type.
                String msgTitle = core.getLiteral("Tender Type Error");
                String msgText = core.getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
                core.showMessageBox(this, msgText, msgTitle, null);
            } else if (!inputStarted && !ScreenUtilities.isEqual(tenderAmount, balance)) { //we're taking a different amount than what's due
                exitScreen();
                core.addTender(primaryCashCode, tenderAmount, false);
                core.resetLastAction(true);
            } else {
                exitScreen();
                core.addTender(primaryCashCode, tenderAmount, false);
                core.resetLastAction(true);
            }
        } else { //we're taking the foreign currency
            // In foreign mode the typed amount is foreign currency and is converted to local
            // before both the max-change check and the tender.
            double localCurrencyAmount = getLocalCurrencyAmount(tenderAmount);
            if (core.overMaxChange(foreignTenderCode, localCurrencyAmount)) { //we're overtendered even given the maximum change allowed
                exitScreen();

                // The tender amount exceeds the maximum change allowed for this tender type.
                String msgTitle = core.getLiteral("Tender Type Error");
                String msgText = core.getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
                core.showMessageBox(this, msgText, msgTitle, null);
            } else if (!inputStarted && !ScreenUtilities.isEqual(tenderAmount, foreignCurrencyBalance)) { //we're taking a different amount than what's due
                exitScreen();
                core.addTender(foreignTenderCode, localCurrencyAmount, false);                
                core.resetLastAction(true);
            } else {
                exitScreen();
                core.addTender(foreignTenderCode, localCurrencyAmount, false);                
                core.resetLastAction(true);
            }
        }
    }

    /**
     * Needs currencyLabel and the preset panels to exist, so callers use it only when a foreign
     * code is present. Either branch swaps the left panel and rewrites the field, which also
     * discards any partly typed amount.
     */
    private void useLocalCurrency(boolean localCurrency) { //swap in local presets or foreign currency presets
        if (localCurrency) { //if local currency is being used, label should read 'Foreign Currency'
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyLabel.getWidth(), currencyLabel.getHeight(), core.getLiteral("Foreign Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            leftPanel.removeAll();
            leftPanel.add(presetButtonPanel);
            leftPanel.invalidate();
            leftPanel.revalidate();
            leftPanel.repaint();
            // Shows the local balance again. inputStarted is not reset here, so a switch made
            // after typing leaves later keys appending to this text.
            cashTenderEdit.setText(numberFormat.format(balance));
            cashTenderEdit.repaint();
            cashTenderEdit.selectAll();
        } else {             //if foreign currency is being used, label should read 'Local Currency'
            Image currencyImage = core.getGraphicImage("BlankLabel", currencyLabel.getWidth(), currencyLabel.getHeight(), core.getLiteral("Local Currency"));
            currencyLabel.setIcon(new javax.swing.ImageIcon(currencyImage));
            leftPanel.removeAll();
            leftPanel.add(foreignCurrencyButtonPanel);
            leftPanel.invalidate();
            leftPanel.revalidate();
            leftPanel.repaint();
            // For example, a balance of 10.00 at conversionRate 1.35 shows 13.50 in the field.
            foreignCurrencyBalance = balance * foreignTenderCode.conversionRate;
            cashTenderEdit.setText(numberFormat.format(foreignCurrencyBalance));
            cashTenderEdit.repaint();
            cashTenderEdit.selectAll();
        }
    }
    
    /**
     * Divides by the foreign code's conversionRate and rounds to three decimals. For example, 20
     * at rate 1.35 gives 14.8148, then 14815 after scaling and rounding, and so 14.815 is
     * returned.
     */
    private double getLocalCurrencyAmount(double foreignCurrencyAmount) {
        double localCurrencyAmount = 0.00;
        
        //round the local currency amount to three decimal places
        localCurrencyAmount = (double) (Math.round(foreignCurrencyAmount / foreignTenderCode.conversionRate * 1000.00)) / 1000.00;
        
        // A conversionRate of zero would make the division give infinity or NaN, so the code's
        // rate must be non-zero.
        return localCurrencyAmount;
    }
    
    /**
     * Closes both the frame and the dialog, which ends the modal wait in showScreen. It then hides
     * the core's cash tender panel and returns the POS to its default screen.
     */
    private void exitScreen() {
        dispose();
        mainDialog.setVisible(false);
        mainDialog.dispose();
        
        core.getPOSCashTenderPanel().setVisible(false);
        
        core.showDefaultScreen();
    }
    
    /**
     * Creates mainDialog as a modal, undecorated dialog, and makes the frame undecorated and not
     * resizable with a null layout, so all placement is absolute.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);

        getContentPane().setLayout(null);
        
        pack();
    }//GEN-END:initComponents

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JDialog mainDialog;
    // End of variables declaration//GEN-END:variables

    public void abort() {
        // Ends the whole Java process with status 0, not just this screen.
        System.exit(0);
    }

    /**
     * Defers setup until the core has a socket connection and a POS main module.
     */
    public class ProcessThread extends Thread {

        public ProcessThread() {
        }

        @Override
        public void run() {
            // Polls every 200 milliseconds. An interrupt is passed to core.raiseException and the
            // loop keeps polling, and startProcessing then runs on this thread.
            do {
                Thread doSleep = new Thread();
                try {
                    doSleep.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while(!core.getSocketConnection() || core.getPOSMainModule() == null);
            
            startProcessing();
        }
    }
}
