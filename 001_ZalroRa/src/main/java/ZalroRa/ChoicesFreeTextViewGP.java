/*
 * Shows a popup where the user types custom text for an item and adds it to the core as a choice.
 * It uses two windows: a full-screen undecorated frame as the backdrop, and an undecorated dialog
 * that holds the form. initialize starts a thread that waits until the core reports a socket
 * connection and a main module, then sizes both windows and registers this view with the core.
 * Each displayScreen rebuilds the form, including the shared keyboard panel. Save, Cancel and
 * backdrop clicks all end in exitScreen, which tears the windows down and returns to the choice
 * selection or edit item view, chosen by selectChoices.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.FreeTextViewBase;
import DorvaRen.KeyboardViewBase;

import ObraFen.POSSocketConnector;

import POSDataObjects.ItemChoice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ChoicesFreeTextViewGP extends JFrame implements FreeTextViewBase, TorleNorGui {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel freeTextPanel = null;
    JPanel posKeyboardPanel = null;
    EditTextGP freeTextEditTextPanel = null;
    HintTextArea freeTextArea = null;
    /**
     * Set to true only at the end of startProcessing, after the panel and dialog bounds exist.
     */
    boolean isLoaded = false;
    String action = "";
    int dragStart = 0;
    /**
     * Tracks whether this view is showing; exitScreen clears it, and the isVisible override
     * returns it instead of the window's own state.
     */
    boolean isVisible = false;
    /**
     * Chooses where exitScreen goes next: true returns to choice selection, false finishes choice
     * gathering and opens the edit item view.
     */
    boolean selectChoices = true;
    /**
     * Holds the visible form, while the frame behind it only serves as a clickable backdrop.
     */
    private JDialog mainDialog;

    /**
     * Creates new form ChoicesFreeTextViewGP
     */
    public ChoicesFreeTextViewGP() {
        // Only the dialog and frame styling are set up here; sizes and contents wait for
        // initialize and startProcessing.
        initComponents();
        this.pack();
    }

    public JPanel getServersPanel() {
        return null;
    }

    public JPanel getServersButtonPanel() {
        return null;
    }

    public String getSelectedServerId() {
        return "";
    }

    public void serversPanelDragged(int y) {
    }

    public void setServerSelected(String serverId) {
    }

    @Override
    public void output(String action) {
        // Tab views are switched off before this view becomes active, so only this popup takes
        // input.
        this.action = action;
        core.allTabViewsTurnedOff();
        core.setActiveView(this);
        displayScreen();
    }

    @Override
    public void displayScreen(boolean selectChoices) {
        this.selectChoices = selectChoices;
        // Without choice selection, the menu tab and quick bar buttons are hidden as well, since
        // exit will go to the edit item view.
        if (!selectChoices) {
            this.selectChoices = false;
            core.clearAllTabViews();
            core.hideMenuTabView();
            core.setActiveView(this);
            core.hideQuickBarButtons();
        }
        displayScreen();
    }

    @Override
    public void displayScreen() {
        // Needs startProcessing to have finished, because freeTextPanel and the dialog bounds are
        // created there.
        core.resetLastAction();
        core.setIsEditingItem(false);
        core.setActiveView(this);
        // loadFields replaces freeTextArea, so the clearing and focus calls below act on the newly
        // built field.
        loadFields();
        isVisible = true;
        this.setVisible(true);
        core.showKeyboard(core.getBackgroundColor("KeyboardBackground"));
        freeTextPanel.setVisible(true);
        mainDialog.setVisible(true);
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
        // The field is emptied and focused on each display, so typing goes straight into it.
        freeTextArea.setText("");
        freeTextArea.selectAll();
        freeTextArea.requestFocusInWindow();
        core.resetLastAction();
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
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // The real setup is handed to a thread, so initialize returns before the connection
        // exists.
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    public class ProcessThread extends Thread {

        @Override
        public void run() {
            do {
                Thread waitForSocketConnection = new Thread();
                try {
                    // sleep is static, so this pauses the ProcessThread itself for 200 ms per
                    // pass; the new Thread object is never started.
                    waitForSocketConnection.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!(core.getSocketConnection() == true && core.getPOSMainModule() != null));
            // Reached only once the core reports a socket connection and a non-null main module.
            startProcessing();
        }
    }

    private void startProcessing() {
        // Position and size are percentages of the main frame; missing or empty values default to
        // 10, 10, 60 and 80, and non-numeric values make Integer.valueOf throw.
        String pageTop = (String) parameters.get("Top");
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

        // Any case of "True" turns the option on; any other value leaves the core unchanged.
        String alwaysText = (String) parameters.get("AlwaysGetId");
        if (alwaysText != null && alwaysText.equalsIgnoreCase("True")) {
            core.setAlwaysGetId();
        }

        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        this.setExtendedState(JFrame.MAXIMIZED_BOTH);

        // With a 1024x768 main frame and the defaults, integer division gives paneX 102, paneY 76,
        // width 614 and height 614.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;

        // The frame covers the whole main frame area, so any press outside the dialog lands on it.
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        this.setBackground(backColor);
        mainDialog.setBackground(transparentColor);

// if background is clicked, then exit
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }

        });
        mainDialog.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
            }

        });

// custom text frame
        freeTextPanel = new RoundedJPanel(core);
        // Null layout: loadFields places every child by absolute bounds. The panel stays hidden
        // until displayScreen.
        freeTextPanel.setBounds(0, 0, paneWidth, paneHeight);
        freeTextPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        freeTextPanel.setVisible(false);
        freeTextPanel.setBackground(backgroundColor);
        freeTextPanel.setLayout(null);
        freeTextPanel.setBorder(null);
        mainDialog.add(freeTextPanel);
        freeTextPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
            }

        });

        isLoaded = true;

        // The core learns of this module only after its windows and panel are ready.
        core.setPOSFreeTextViewModule(this);
    }

    private void displayKeyboard() {

        // Centers the keyboard and sets it 10 px above the panel bottom; a 614 wide panel and 500
        // wide keyboard give x 57.
        int panelWidth = freeTextPanel.getWidth();
        int panelHeight = freeTextPanel.getHeight();

        // show KEYBOARD
        KeyboardViewBase posKeyboardModule = core.getPOSKeyboardViewModule();
        // Fetched even when the keyboard module is not loaded, and loadFields uses this panel's
        // height for its layout either way.
        posKeyboardPanel = core.getPOSKeyboardPanel();

        if (posKeyboardModule != null && posKeyboardModule.isLoaded()) {

            int keyboardWidth = posKeyboardPanel.getWidth();
            int keyboardHeight = posKeyboardPanel.getHeight();
            posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, panelHeight - keyboardHeight - 10, keyboardWidth, keyboardHeight);
            posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));

            // show keyboard
            posKeyboardPanel.setOpaque(false);
            posKeyboardPanel.setVisible(true);

            // add keyboard to panel
            freeTextPanel.add(posKeyboardPanel);
        }

    }

    private void loadFields() {

        // Each display adds new components, so the old ones, including the keyboard, are removed
        // first.
        freeTextPanel.removeAll();
        freeTextPanel.revalidate();

        displayKeyboard();

        // set up panels
        int panelWidth = freeTextPanel.getWidth();
        int panelHeight = freeTextPanel.getHeight();

        // get coordinate info
        int rowHeight = (int) (panelHeight * 0.05);
        int editHeight = (int) (panelHeight * 0.30);
        int editWidth = (int) (panelWidth * 0.40);
        int labelHeight = rowHeight;
        int labelWidth = editWidth;
        int buttonWidth = (int) (panelWidth * 0.20);
        int buttonHeight = (int) (panelHeight * 0.075);
        int padWidth = buttonWidth / 8;

        // freeTextFrame - Add Custom Text to an Item
        Font headingFont = core.getFont("BoldMedium");

        String freeTextText = core.getLiteral("Add Custom Text to an Item");
        JLabel freeTextLabel = new JLabel();
        freeTextLabel.setText(freeTextText);
        freeTextLabel.setFont(headingFont);
        freeTextLabel.setForeground(core.getTextColor("EditText"));
        freeTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The heading is centered, two row heights down from the top.
        freeTextLabel.setBounds((panelWidth - labelWidth) / 2, rowHeight * 2, labelWidth, labelHeight);
        freeTextPanel.add(freeTextLabel);

        // item custom text edit field
        freeTextEditTextPanel = new EditTextGP(core, editWidth, editHeight, "ClearKey",
                "EDIT_TEXT_UNDERLINE", core.getLiteral("Custom Text"),
                core.getLiteral("custom text"), false, true,
                "EditText", "EditText", "EditText", "EditText",
                "PlainSmall", "BoldMedium", "Left");
        // The edit field is centered, with its top a quarter of the way down the space above the
        // keyboard.
        freeTextEditTextPanel.setBounds((panelWidth / 2) - (editWidth / 2), (int) ((panelHeight - posKeyboardPanel.getHeight()) * .25), editWidth, editHeight);
        freeTextPanel.add(freeTextEditTextPanel);
        freeTextArea = freeTextEditTextPanel.getTextArea();
        freeTextArea.setLineWrap(true);

        // The clear key empties the text and puts focus back in the field.
        freeTextEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                freeTextArea.setText("");
                freeTextArea.requestFocusInWindow();
            }
        });

        // cancel button
        JLabel cancelButton = new JLabel();
        freeTextPanel.add(cancelButton);
        Image cancelImage = core.getGraphicImage("EDIT_ITEM_DESCRIPTION_CANCEL_BUTTON", buttonWidth, buttonHeight, core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        // Cancel sits at the left padding and Save mirrors it at the right, both one and a half
        // button heights above the keyboard top.
        cancelButton.setBounds(padWidth, (int) (panelHeight - posKeyboardPanel.getHeight() - (buttonHeight * 1.5)), buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });

        // save button
        JLabel saveLabel = new JLabel();
        freeTextPanel.add(saveLabel);
        Image saveImage = core.getGraphicImage("EDIT_ITEM_DESCRIPTION_ACCEPT_KEY", buttonWidth, buttonHeight, core.getLiteral(""));
        saveLabel.setIcon(new ImageIcon(saveImage));
        saveLabel.setBounds(panelWidth - buttonWidth - padWidth, (int) (panelHeight - posKeyboardPanel.getHeight() - (buttonHeight * 1.5)), buttonWidth, buttonHeight);
        saveLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                ItemChoice thisChoice = new ItemChoice();
                thisChoice.text = freeTextArea.getText();
                // Every saved choice gets cr set to true.
                thisChoice.cr = true;
                // Blank or whitespace-only text adds no choice, but the screen still closes.
                if (thisChoice.text.trim().length() > 0) {
                    core.addChoice(thisChoice);
                }
                exitScreen();
            }

        });

        // all done
        freeTextPanel.revalidate();
        freeTextPanel.repaint();
    }

    @Override
    public void loadData() {
    }

    public Font getFontStandard() {
        return null;
    }

    public Font getFontLarge() {
        return null;
    }

    private void exitScreen() {

        // The keyboard panel is shared through the core, so it is taken out of this panel and
        // hidden on exit.
        if (posKeyboardPanel != null) {
            freeTextPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }

        // Both windows are disposed; a later displayScreen shows them again through setVisible.
        this.dispose();
        mainDialog.setVisible(false);
        mainDialog.dispose();
        this.setVisible(false);

        if (selectChoices) {
            core.showSelectChoicesView();
        } else {
            core.doneGettingChoices();
            core.showEditItemView();
        }
        isVisible = false;
    }

    private void initComponents() {

        // The dialog exists from construction on, so startProcessing can size it and add the panel
        // to it.
        mainDialog = new JDialog();
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(131, 157, 192));
        setUndecorated(true);

        getContentPane().setLayout(null);

    }

    @Override
    public void abort() {
        // Ends the whole JVM, not just this view.
        System.exit(0);
    }

    @Override
    public void setSocketConnector(POSSocketConnector conn) {
    }

    @Override
    public void setLiteralsTable(Hashtable table) {
    }

    public TorleNorCore getCore() {
        return core;
    }

    public Color getButtonColor() {
        return null;
    }

    public Color getTextColor() {
        return null;
    }
}
