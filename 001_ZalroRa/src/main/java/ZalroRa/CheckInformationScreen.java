/*
 * Collects the details of a check tender in a modal, undecorated dialog and passes them to the
 * core as XML-style text. initialize only stores the core and the parameter table, then starts a
 * ProcessThread. That thread polls until the core reports a socket connection and a main module,
 * then runs startProcessing, which parses layout, colour, font and field-caption parameters, sizes
 * the dialog, builds the hidden panel and registers this module with the core. showScreen depends
 * on that having run, because it rebuilds the panel's contents through loadFields and then shows
 * the dialog, which blocks until exitScreen hides it.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.KeyboardViewBase;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;

import POSDataObjects.TenderCode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class CheckInformationScreen extends javax.swing.JFrame implements DorvaRen.CheckInformationScreenBase {

    /**
     * Constructor for CheckInformationScreen
     */
    public CheckInformationScreen() {
        // Creates the modal dialog before any other setup; startProcessing later sizes it and adds
        // the panel to it.
        this.initComponents();

        // Size the frame to fit its components
        this.pack();
    }

    /**
     * Method for output
     *
     * @param direction String
     */
    @Override
    public void output(String direction) {
        // Required by the module interface, but there is no output from this module.
    }

    /**
     * Show CheckInformationScreen
     *
     * @param amount double
     * @param checkTender TenderCode
     */
    @Override
    public void showScreen(double amount, TenderCode checkTender) {
        // Clear all tab views, set this module active, and hide menu
        core.clearAllTabViews();
        core.setActiveView(this);
        core.hideMenuTabView();

        // Kept until processCheck, which passes both back to the core together with the entered
        // field data.
        this.amount = amount;
        this.checkTenderCode = checkTender;

        // Load data into UI
        this.loadFields();

        // Make panel visible
        posCheckInformationPanel.setVisible(true);
        core.resetLastAction();

        // Display dialog
        mainDialog.setAlwaysOnTop(true);
        // The dialog is modal, so this call does not return until exitScreen hides the dialog,
        // either through Cancel, Process Check or abort.
        mainDialog.setVisible(true);
    }

    /**
     * Return Module Type
     *
     * @return int
     */
    @Override
    public int getModuleType() {
        return 8;
    }

    /**
     * Get Loaded indicator
     *
     * @return boolean
     */
    @Override
    public boolean isLoaded() {
        return this.isLoaded;
    }

    /**
     * Initialize CheckInformationScreen
     *
     * @param newCore TorleNorCore
     * @param parmTable Hashtable
     */
    @Override
    public void initialize(TorleNorCore newCore, Hashtable parmTable) {
        // Only stores references here; parsing needs the main frame's size, so it is deferred to
        // the thread, and initialize returns at once.
        core = newCore;
        parameters = parmTable;

        // Initialize thread
        ZalroRa.CheckInformationScreen.ProcessThread doProcessing = new ZalroRa.CheckInformationScreen.ProcessThread();
        doProcessing.start();
    }

    /**
     * Start CheckInformationScreen initialization process
     */
    private void startProcessing() {
        // Parse parameters
        String pageTop = (String) parameters.get("Top");
        // Top, Left, Width and Height are percentages of the main frame's size. A non-numeric
        // value makes Integer.valueOf throw later in this method, which stops it before isLoaded
        // is set.
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }

        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "10";
        }

        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "60";
        }

        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }

        String strBackColor = (String) parameters.get("BackgroundColor");
        if (strBackColor == null || strBackColor.length() == 0) {
            strBackColor = "#220000";
        }
        // Expects a '#' followed by six hex digits, and reads two digits per channel; for the
        // default "#220000", "22" gives red 34, with green and blue both 0. A string shorter than
        // seven characters throws here.
        int red = Integer.valueOf(strBackColor.substring(1, 3), 16);  // Hex String to Decimal
        int green = Integer.valueOf(strBackColor.substring(3, 5), 16);
        int blue = Integer.valueOf(strBackColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);

        String parmFontName = (String) parameters.get("FontName");
        // "N/A" counts as unset for the font name, style and both standard sizes, so the defaults
        // apply.
        if (parmFontName == null || parmFontName.length() == 0 || parmFontName.equalsIgnoreCase("N/A")) {
            parmFontName = "Arial";
        }

        String parmFontStyle = (String) parameters.get("FontStyle");
        if (parmFontStyle == null || parmFontStyle.length() == 0 || parmFontStyle.equalsIgnoreCase("N/A")) {
            parmFontStyle = "Bold";
        }

        String parmFontSize = (String) parameters.get("FontSize");
        if (parmFontSize == null || parmFontSize.length() == 0 || parmFontSize.equalsIgnoreCase("N/A")) {
            parmFontSize = "12";
        }

        String parmFontSmallSize = (String) parameters.get("FontSmallSize");
        if (parmFontSmallSize == null || parmFontSmallSize.length() == 0 || parmFontSmallSize.equalsIgnoreCase("N/A")) {
            parmFontSmallSize = "14";
        }

        String parmFontLargeSize = (String) parameters.get("FontLargeSize");
        if (parmFontLargeSize == null || parmFontLargeSize.length() == 0) {
            parmFontLargeSize = "24";
        }

        // fontStyle is shared by the standard and large fonts, while fontBold always uses
        // Font.BOLD at the standard size.
        int fontStyle = ScreenUtilities.getFontStyle(parmFontStyle);
        this.fontStandard = new Font(parmFontName, fontStyle, Integer.valueOf(parmFontSize).intValue());
        this.fontLarge = new Font(parmFontName, fontStyle, Integer.valueOf(parmFontLargeSize).intValue());
        this.fontBold = new Font(parmFontName, Font.BOLD, Integer.valueOf(parmFontSize).intValue());

        String strTextColor = (String) parameters.get("TextColor");
        if (strTextColor == null || strTextColor.length() == 0) {
            strTextColor = "#00ff00";
        }
        red = Integer.valueOf(strTextColor.substring(1, 3), 16);  // Hex String to Decimal
        green = Integer.valueOf(strTextColor.substring(3, 5), 16);
        blue = Integer.valueOf(strTextColor.substring(5, 7), 16);
        this.textColor = new Color(red, green, blue);

        String strWindowMargin = (String) parameters.get("WindowMargin");
        if (strWindowMargin != null && strWindowMargin.length() > 0) {
            try {
                // Only an unparsable WindowMargin is caught, falling back to 0; a missing one
                // leaves the field at its initial 0.
                this.windowMargin = Integer.valueOf(strWindowMargin).intValue();
            } catch (Exception ex) {
                this.windowMargin = 0;
            }
        }

        // Parse field data from parameters (up to 5)
        String checkField;
        // Captions CheckField1 to CheckField5 are added in order, and missing ones are skipped, so
        // the list is compacted. For example, if only CheckField1 and CheckField3 are set, they
        // become entries 0 and 1.
        for (int i = 1; i <= 5; i++) {
            checkField = (String) parameters.get("CheckField" + i);

            if (checkField != null && checkField.length() > 0) {
                checkFields.add(checkField);
            }
        }

        // Size main panel
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // The position uses the full frame size, and the size subtracts windowMargin first. With a
        // 1024x768 frame, the defaults and a margin of 0, the dialog is at (102, 76) and is 614
        // wide by 614 high.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        this.panelWidth = ((screenSize.width - this.windowMargin) * Integer.valueOf(pageWidth).intValue()) / 100;
        this.panelHeight = ((screenSize.height - this.windowMargin) * Integer.valueOf(pageHeight).intValue()) / 100;
        mainDialog.setBounds(paneX, paneY, this.panelWidth, this.panelHeight);

        // Set panel for this screen
        posCheckInformationPanel = new JPanel();
        posCheckInformationPanel.setBorder(null);
        posCheckInformationPanel.setLayout(null);
        posCheckInformationPanel.setBounds(0, 0, this.panelWidth, this.panelHeight);
        posCheckInformationPanel.setBackground(backColor);
        // Kept hidden until showScreen fills it; loadFields reads its bounds to place the title
        // label.
        posCheckInformationPanel.setVisible(false);
        mainDialog.add(posCheckInformationPanel);

        // Set before registering with the core, so the core never holds this module while isLoaded
        // is still false.
        this.isLoaded = true;

        // Register this module with the core
        core.setCheckInformationScreenModule(this);
    }

    /**
     * Load initial UI display fields
     */
    private void loadFields() {
        // Every show rebuilds the panel from scratch, so repeated calls to showScreen do not stack
        // duplicate labels, fields or buttons.
        posCheckInformationPanel.removeAll();
        posCheckInformationPanel.revalidate();

        // Panel Label
        JLabel label = new JLabel();
        label.setText("  " + core.getLiteral("Process Check"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setFont(this.fontLarge);
        label.setBackground(Color.black);
        label.setForeground(Color.white);
        label.setOpaque(true);
        // The title strip spans the panel minus a 2-pixel inset on each side and takes 10% of its
        // height.
        label.setBounds(2, 2, posCheckInformationPanel.getWidth() - 4, (int) (posCheckInformationPanel.getHeight() * 0.1));
        posCheckInformationPanel.add(label);

        // Call keyboard module
        this.posKeyboardModule = core.getPOSKeyboardViewModule();
        this.posKeyboardPanel = core.getPOSKeyboardPanel();
        // The shared keyboard panel is placed at the bottom of this panel before its height is
        // read below to position the buttons.
        this.displayKeyboard(true);

        // Other control properties
        int keyboardHeight = this.posKeyboardPanel.getHeight();
        int buttonWidth = (int) (this.panelWidth * 0.2);
        int buttonHeight = (int) (this.panelHeight * 0.065);
        int lineHeight = (int) (this.panelHeight * 0.045);
        int lineOffset = (int) (this.panelHeight * 0.02);
        int labelWidth = (int) (this.panelWidth * 0.35);

        // Cancel button
        Image img = core.getImage("cardTenderCancelUp.png");
        ButtonPanel cancelButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, core.getLiteral("Cancel"), Color.black);
        posCheckInformationPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setFont(fontLarge);
        cancelButton.setBackground(backColor);
        cancelButton.setVisible(true);
        // Cancel sits at the left and Process Check at the right, both directly above the
        // keyboard. With a 614-pixel panel and a 200-pixel keyboard, buttonHeight is 39 and the
        // row's top is at 375.
        cancelButton.setBounds(lineOffset, this.panelHeight - keyboardHeight - buttonHeight, buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                exitScreen();
            }
        });

        // Process Check button
        img = core.getImage("cardTenderProcessUp.png");
        ButtonPanel processButton = new ButtonPanel(this, buttonHeight, buttonWidth, img, fontStandard, core.getLiteral("Process Check"), Color.black);
        posCheckInformationPanel.add(processButton);
        processButton.setBorder(null);
        processButton.setFont(fontLarge);
        processButton.setBackground(backColor);
        processButton.setVisible(true);
        processButton.setBounds(this.panelWidth - buttonWidth - lineOffset, this.panelHeight - keyboardHeight - buttonHeight, buttonWidth, buttonHeight);
        processButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                processCheck();
            }
        });

        // Add check field labels and edit prompts
        if (!this.checkFields.isEmpty()) {
            int len = this.checkFields.size();
            int yOffset;

            for (int i = 0; i < len; i++) {
                String checkField = (String) this.checkFields.get(i);
                // Rows start at 12.5% of the panel height and step by lineHeight plus lineOffset.
                // For a 614-pixel panel that is 76, then 76 + 27 + 12 = 115, and so on.
                yOffset = (int) (this.panelHeight * 0.125) + (i * (lineHeight + lineOffset));

                // checkLabels and checkEditFields are parallel arrays indexed by the row's
                // position in the compacted caption list; processCheck depends on that pairing.
                checkLabels[i] = new JLabel();
                this.checkLabels[i].setText(checkField + ":");
                this.checkLabels[i].setHorizontalAlignment(SwingConstants.RIGHT);
                this.checkLabels[i].setFont(fontLarge);
                this.checkLabels[i].setBackground(backColor);
                this.checkLabels[i].setForeground(Color.white);
                this.checkLabels[i].setOpaque(true);
                this.checkLabels[i].setBounds((int) (this.panelWidth * 0.04), yOffset, labelWidth, lineHeight);
                posCheckInformationPanel.add(this.checkLabels[i]);

                // Each row has a caption label at 4% of the width, a text field just right of it,
                // and a 40-pixel clear button further right.
                checkEditFields[i] = new JTextField();
                posCheckInformationPanel.add(checkEditFields[i]);
                checkEditFields[i].setHorizontalAlignment(SwingConstants.LEFT);
                checkEditFields[i].setFont(fontLarge);
                checkEditFields[i].setForeground(this.textColor);
                Border margin = javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0);
                this.checkEditFields[i].setBorder(margin);
                this.checkEditFields[i].setBounds((int) (this.panelWidth * 0.05) + labelWidth, yOffset, (int) (this.panelWidth * 0.30), lineHeight);

                // Clear edit field button
                JButton clearButton = new JButton("X");
                posCheckInformationPanel.add(clearButton);
                clearButton.setHorizontalAlignment(SwingConstants.CENTER);
                clearButton.setFont(fontLarge);
                clearButton.setForeground(Color.black);
                clearButton.setBackground(Color.white);
                clearButton.setBorder(null);
                clearButton.setOpaque(true);
                clearButton.setFocusable(false);
                // The row index is stored in the button's name so the shared listener can find the
                // matching text field.
                clearButton.setName("clearButton" + i);
                clearButton.setBounds((int) (this.panelWidth * 0.35) + labelWidth, yOffset, 40, lineHeight);
                clearButton.addActionListener(new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        JButton btn = (JButton) evt.getSource();
                        // "clearButton" is 11 characters long, so the substring from index 11 is
                        // the row number; for "clearButton2" it yields "2".
                        String btnNumber = btn.getName().substring(11);
                        int number = Integer.valueOf(btnNumber);

                        if (checkEditFields[number] != null) {
                            checkEditFields[number].setText("");
                            checkEditFields[number].requestFocusInWindow();
                        }
                    }
                });
            }
        }

        posCheckInformationPanel.revalidate();
        posCheckInformationPanel.repaint();
    }

    /**
     * Display system keyboard
     *
     * @param display boolean
     */
    private void displayKeyboard(boolean display) {
        // Does nothing when no keyboard module is loaded. Hiding also needs a non-null keyboard
        // panel, since only the showing branch checks for null.
        if (this.posKeyboardModule != null && this.posKeyboardModule.isLoaded()) {
            if (display) {
                this.posKeyboardModule.setBackgroundColor(backColor);

                if (this.posKeyboardPanel != null) {
                    int keyboardWidth = this.posKeyboardPanel.getWidth();
                    int keyboardHeight = this.posKeyboardPanel.getHeight();

                    // Centres the keyboard horizontally and puts its bottom edge at the bottom of
                    // this panel.
                    this.posKeyboardPanel.setBounds((this.panelWidth - keyboardWidth) / 2, this.panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                    this.posKeyboardPanel.setVisible(true);
                    posCheckInformationPanel.add(this.posKeyboardPanel);
                }
            } else {
                this.posKeyboardPanel.setVisible(false);
            }
        }
    }

    /**
     * Load data
     */
    @Override
    public void loadData() {
        // Nothing to load; fields are built when the screen is shown
    }

    /**
     * Exit screen
     */
    private void exitScreen() {
        // Runs on every exit path, since processCheck and abort both end up here.
        core.setBlockAutoLogOff(false);

        if (this.posKeyboardPanel != null) {
            mainDialog.remove(this.posKeyboardPanel);
            this.posKeyboardPanel.setVisible(false);
        }

        // Hide dialog
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);

        // Show default view
        core.showDefaultScreen();
    }

    /**
     * Process check and return to main screen
     */
    private void processCheck() {
        // Assemble XML strings from text fields
        StringBuilder checkData = new StringBuilder();

        // Scans all five slots rather than the caption count, relying on the null and blank checks
        // to skip unused rows.
        for (int i = 0; i < 5; i++) {
            // Skip missing or empty fields
            if (checkEditFields[i] == null || checkEditFields[i].getText().trim().isEmpty()) {
                continue;
            }

            // XML node strings
            checkData.append("<TenderField" + (i + 1) + ">\r\n");
            checkData.append("  <FieldName>");
            checkData.append(this.checkLabels[i].getText());
            checkData.append("</FieldName>\r\n");
            checkData.append("  <FieldData>");
            checkData.append(this.checkEditFields[i].getText().trim());
            checkData.append("</FieldData>\r\n");
            checkData.append("</TenderField" + (i + 1) + ">\r\n");
        }

        // Exit screen (hide the modal dialog)
        exitScreen();

        // Called only after the dialog is hidden and the default screen requested, so the core
        // receives the data after control has returned from the modal dialog.
        core.addCheckInformation(this.amount, checkData.toString(), this.checkTenderCode);
    }

    private void initComponents() {

        mainDialog = new JDialog();

        // Being modal makes showScreen block, and the null layout means every child is placed by
        // the explicit setBounds calls in startProcessing and loadFields.
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        mainDialog.getContentPane().setLayout(null);

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

    }

    @Override
    public void abort() {
        // Closes the screen the same way Cancel does, so no check data reaches the core.
        exitScreen();
    }

    // Module initialization thread
    public class ProcessThread extends Thread {

        public ProcessThread() {
            // Empty constructor
        }

        /**
         * The loop checks its condition only after the first 200 ms sleep, so processing always
         * starts at least that late, even when the core is already ready.
         */
        @Override
        public void run() {
            Thread emptyThread;

            // Wait until the socket connection and main module are available
            do {
                emptyThread = new Thread();

                try {
                    emptyThread.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupted sleep is reported to the core, and polling continues rather
                    // than ending the thread.
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            // Runs on this background thread, not the Swing event thread, so the whole parameter
            // parse and the panel construction happen here.
            startProcessing();
        }
    }

    // TorleNor core
    TorleNorCore core = null;

    // Initialization parameters
    Hashtable parameters = null;

    // TorleNor panel reference
    JPanel posCheckInformationPanel = null;

    // TorleNor keyboard reference
    KeyboardViewBase posKeyboardModule = null;
    /**
     * The keyboard panel is obtained from the core on each show and added into this screen's
     * panel.
     */
    JPanel posKeyboardPanel = null;

    // Screen settings
    Font fontStandard = null;
    Font fontBold = null;
    Font fontLarge = null;
    Color textColor = null;
    Color backColor = null;
    int windowMargin = 0;
    int panelWidth = 0;
    int panelHeight = 0;
    /**
     * Amount of the tender currently being entered; it is replaced on each call to showScreen.
     */
    double amount = 0.00;

    // Miscellaneous
    ArrayList checkFields = new ArrayList<>();
    /**
     * Sized for the five possible caption slots that startProcessing reads.
     */
    javax.swing.JLabel[] checkLabels = new javax.swing.JLabel[5];
    javax.swing.JTextField[] checkEditFields = new javax.swing.JTextField[5];
    DecimalFormat numberFormat = new DecimalFormat("#0.00;-#0.00");

    // Module initialization indicator
    boolean isLoaded = false;

    // Check tender code
    TenderCode checkTenderCode = null;
    /**
     * The dialog that actually appears on screen; the frame this class extends only sets up its
     * own content pane here.
     */
    private javax.swing.JDialog mainDialog;
}
