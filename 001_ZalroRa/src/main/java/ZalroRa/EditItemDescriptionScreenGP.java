/*
 * Shows a full-screen translucent frame with a centred undecorated dialog where the description of
 * the core's current line item is edited with the shared on-screen keyboard. initialize stores the
 * core and parameters and starts ProcessThread, which waits for the core's socket connection and
 * main module and then runs startProcessing to size the windows and build the rounded panel.
 * output and displayScreen need that setup done first, because they rebuild the fields into
 * editIdPanel, show a working screen while a LoadDataWorker runs, and copy the current line's
 * description into the field. Save writes the trimmed text back and marks the line changed; cancel
 * or a press on the frame calls exitScreen to close both windows.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.FreeTextViewBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import POSDataObjects.LineItem;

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

/**
 * Most TorleNorGui server, font and colour accessors here return null, an empty string or do
 * nothing; only the core, load state and visibility carry real values.
 */
public class EditItemDescriptionScreenGP extends JFrame implements FreeTextViewBase, TorleNorGui {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel editIdPanel = null;
    JPanel posKeyboardPanel = null;
    EditTextGP itemDescriptionEditTextPanel = null;
    HintTextField itemDescriptionEdit = null;
    
    /**
     * Becomes true only at the end of startProcessing, once editIdPanel exists.
     */
    boolean isLoaded = false;
    
    /**
     * Holds the last value passed to output.
     */
    String action = "";
    int dragStart = 0;

    WorkingScreen working = null;

    /**
     * Backs the overridden isVisible(); it is set in displayScreen and cleared in exitScreen.
     */
    boolean isVisible = false;
    /**
     * Creates new form EditItemDescriptionScreenGP
     */
    public EditItemDescriptionScreenGP() {
        // initComponents must run first because it creates mainDialog, which later code sizes and
        // shows.
        initComponents();
        pack();
    }
   
    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getServersPanel()
     */
    public JPanel getServersPanel() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getServersButtonPanel()
     */
    public JPanel getServersButtonPanel() {
        return null;
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getSelectedServerId()
     */
    public String getSelectedServerId() {
        return "";
    }
    
    public void serversPanelDragged (int yMove) {
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#setServerSelected(java.lang.String)
     */
    public void setServerSelected(String serverId) {
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#output(java.lang.String)
     */
    public void output(String action) {
        // Turns off every tab view and makes this the active view before drawing, so the core
        // routes input here.
        this.action = action;
        core.allTabViewsTurnedOff();
        core.setActiveView(this);
        displayScreen();
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#displayScreen(boolean)
     */
    public void displayScreen(boolean focusInput) {
        displayScreen();
    }

    /**
     * Rebuilds the fields, then opens a working screen while a LoadDataWorker started with this as
     * caller runs; loadData rebuilds the fields again and disposes that working screen.
     */
    public void displayScreen() {
        core.resetLastAction();
        core.setIsEditingItem(false);
        core.setActiveView(this);
        loadFields();
        isVisible = true;
        setVisible(true);

        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setVisible(true); // The screen should be displayed after starting the thread

        // If the working screen reports a cancel, it is disposed and the editor is closed.
        if (working.programCanceled) {
            working.dispose();
            exitScreen();
        }

        core.showKeyboard(core.getBackgroundColor("KeyboardBackground"));
        editIdPanel.setVisible(true);
        mainDialog.setVisible(true);
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
        
        // With no current line the field keeps whatever text the freshly built field has.
        LineItem lineItem = core.getCurrentLine();
        if (lineItem != null) {
            itemDescriptionEdit.setText(lineItem.itemDescription);
        }

        // Selecting all lets the first keystroke replace the old description.
        itemDescriptionEdit.selectAll();
        itemDescriptionEdit.requestFocusInWindow();
                
        core.resetLastAction();
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getModuleType()
     */
    public int getModuleType() {
        return 8;
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#isLoaded()
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Reports the flag, not Swing's own window state.
     */
    @Override
    public boolean isVisible() {
        return isVisible;
    }
    
    /**
     * Replaces the field text and refocuses it; itemDescriptionEdit exists only after loadFields
     * has run.
     */
    public void setOrderId(String orderId) {
        itemDescriptionEdit.setText(orderId);
        itemDescriptionEdit.requestFocusInWindow();
    }
    
    /* (non-Javadoc)
     * @see DorvaRen.PosViewBase#initialize(DorvaRen.TorleNorCore, java.util.Hashtable)
     */
    public void initialize (TorleNorCore core, Hashtable parameters) {
        // Screen layout is deferred to a background thread because it needs the main frame from
        // the core.
        this.core = core;
        this.parameters = parameters;

        // Start a separate thread that will wait until the PosModule is loaded, then call startProcessing();
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();       
    }

    public class ProcessThread extends Thread {
        public void run() {
            do {
                // sleep is static, so this pauses the polling thread itself for 200 ms; the new
                // Thread object plays no part.
                Thread currentThread = new Thread();
                try {
                    currentThread.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupt is passed to the core and polling simply continues.
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            
            // Runs on this polling thread once the socket is connected and the main module is
            // present.
            startProcessing();
        }
    }

    /**
     * Top, Left, Width and Height are percentages of the main frame, defaulting to 10, 10, 60 and
     * 80; a non-numeric value makes Integer.valueOf throw.
     */
    private void startProcessing() {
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
        
        // Only a case-insensitive "True" turns this on; any other value leaves the core unchanged.
        String alwaysText = (String) parameters.get("AlwaysGetId");
        if (alwaysText != null && alwaysText.equalsIgnoreCase("True")) {
            core.setAlwaysGetId();
        }

        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");
        
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        // For a 1920x1080 frame with defaults: paneX = 192, paneY = 108, paneWidth = 1152,
        // paneHeight = 864.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;

        // The frame covers the whole main frame, while the dialog holds the actual editor.
        setBounds (0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds (paneX, paneY, paneWidth, paneHeight);
        
        setBackground(backColor); //Will make it translucent
        mainDialog.setBackground(transparentColor); 
        
        // The dialog is a separate window, so this fires only for presses on the surrounding frame
        // and acts as tap-outside-to-cancel.
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });
        
        mainDialog.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            }
        });
        
        // Stays hidden until displayScreen shows it.
        editIdPanel = new RoundedJPanel(core);
        editIdPanel.setBounds(0, 0, paneWidth, paneHeight);
        editIdPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        editIdPanel.setVisible(false);
        editIdPanel.setBackground(backgroundColor); 
        editIdPanel.setLayout(null);
        editIdPanel.setBorder(null); 
        mainDialog.add(editIdPanel);
        
        editIdPanel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            }
        });
        
        // Registering with the core only after the panel exists keeps displayScreen from finding a
        // null editIdPanel.
        isLoaded = true;
        core.setEditItemDescriptionModule(this);
    }

    /**
     * Centres the shared keyboard panel horizontally, 10 px above the panel bottom; e.g. panel
     * 1152 wide, keyboard 900 wide gives x = 126.
     */
    private void displayKeyboard() {
        int panelWidth = editIdPanel.getWidth();
        int panelHeight = editIdPanel.getHeight();
        
        KeyboardViewBase posKeyboardModule = core.getPOSKeyboardViewModule();
        // Assigned even when the keyboard module is not loaded; loadFields reads its height, so it
        // must not be null.
        posKeyboardPanel = core.getPOSKeyboardPanel();
        if (posKeyboardModule != null && posKeyboardModule.isLoaded()) {
            int keyboardWidth = posKeyboardPanel.getWidth();
            int keyboardHeight = posKeyboardPanel.getHeight();
            posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, 
                panelHeight - keyboardHeight - 10, 
                keyboardWidth, keyboardHeight);
            posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
            
            posKeyboardPanel.setOpaque (false);
            posKeyboardPanel.setVisible(true);
            
            editIdPanel.add (posKeyboardPanel);
        }
    }

    /**
     * Called by both displayScreen and loadData, so it starts by removing every previous
     * component, including the keyboard.
     */
    private void loadFields() {
        editIdPanel.removeAll();
        editIdPanel.revalidate();
        
        displayKeyboard();

        int panelWidth = editIdPanel.getWidth();
        int panelHeight = editIdPanel.getHeight();

        // Sizes scale with the panel: at 864 high, rowHeight = 43, editHeight = 60, buttonHeight =
        // 64.
        int rowHeight = (int) (panelHeight * .05);
        int editHeight = (int) (panelHeight * .07);

        int editWidth = (int) (panelWidth * .4);
        
        int buttonWidth = (int) (panelWidth * .2);
        int buttonHeight = (int) (panelHeight * .075);
        // At 1152 wide, buttonWidth = 230 and padWidth = 28, the gap between each button and the
        // panel edge.
        int padWidth = buttonWidth / 8;

        Font headingFont = core.getFont("BoldMedium");

        String itemDescriptionText = core.getLiteral("Edit Item Description");
        JLabel itemDescriptionLabel = new JLabel();
        itemDescriptionLabel.setText(itemDescriptionText);
        itemDescriptionLabel.setFont(headingFont);
        itemDescriptionLabel.setForeground(core.getTextColor("EditText"));
        itemDescriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        itemDescriptionLabel.setBounds((panelWidth - editWidth) / 2, rowHeight * 2, editWidth, rowHeight);
        editIdPanel.add(itemDescriptionLabel);

        itemDescriptionEditTextPanel = new EditTextGP(
        core,
        editWidth,
        editHeight,
        "ClearKey",
        "EDIT_TEXT_UNDERLINE",
        core.getLiteral("Item Description"), core.getLiteral("item description"),
        false,
        "POSBackground", "EditText", 
        "POSBackground", "EditText", "PlainSmall", "BoldMedium",
        "Left");
        // The field sits 45% down the space above the keyboard; 864 high with a 300 px keyboard
        // gives y = 253.
        itemDescriptionEditTextPanel.setBounds(panelWidth / 2 - editWidth / 2, (int) ((panelHeight - posKeyboardPanel.getHeight()) * .45), editWidth, editHeight);
        editIdPanel.add(itemDescriptionEditTextPanel);
        itemDescriptionEdit = itemDescriptionEditTextPanel.getEditField();
        // The clear key empties the field and keeps focus there for typing.
        itemDescriptionEditTextPanel.clearKey.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                itemDescriptionEdit.setText("");
                itemDescriptionEdit.requestFocusInWindow();
            }
        });
        
        JLabel cancelButton = new JLabel();
        editIdPanel.add(cancelButton);
        Image cancelImage = core.getGraphicImage("EDIT_ITEM_DESCRIPTION_CANCEL_BUTTON", buttonWidth, buttonHeight, core.getLiteral("Cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        // Both buttons sit one and a half button heights above the keyboard's top edge.
        cancelButton.setBounds(padWidth, 
                               (int) (panelHeight - posKeyboardPanel.getHeight() - (buttonHeight * 1.5)),
                               buttonWidth, buttonHeight);
        cancelButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                exitScreen();
            }
        });

        JLabel saveLabel = new JLabel();
        editIdPanel.add(saveLabel);
        Image saveImage = core.getGraphicImage("EDIT_ITEM_DESCRIPTION_ACCEPT_KEY", buttonWidth, buttonHeight, core.getLiteral(""));
        saveLabel.setIcon(new ImageIcon(saveImage));
        saveLabel.setBounds(panelWidth - buttonWidth - padWidth, 
                               (int) (panelHeight - posKeyboardPanel.getHeight() - (buttonHeight * 1.5)), 
                               buttonWidth, buttonHeight);
        // Only the in-memory line item is changed; with no current line the screen just closes.
        saveLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                LineItem lineItem = core.getCurrentLine();
                if (lineItem != null) {
                    lineItem.itemDescription = itemDescriptionEdit.getText().trim();
                    lineItem.changedDescription = true;
                }
                exitScreen();
            }
        });

        editIdPanel.revalidate();
        editIdPanel.repaint();
    }

    /**
     * Rebuilds the fields, then closes the working screen opened by displayScreen.
     */
    public void loadData() {
        loadFields();
        working.dispose();
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getFontStandard()
     */
    public Font getFontStandard() {
        return null;
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getFontLarge()
     */
    public Font getFontLarge() {
        return null;
    }

    /**
     * Detaches the shared keyboard panel first so it is not disposed along with this screen's
     * components.
     */
    private void exitScreen() {
        if (posKeyboardPanel != null) {
            editIdPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }

        dispose();
        mainDialog.setVisible(false);
        mainDialog.dispose();
        setVisible(false);
        // Hands control back to the core's default screen before the visibility flag is cleared.
        core.showDefaultScreen();
        isVisible = false;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The editor lives in this separate undecorated dialog, layered over the translucent
        // frame.
        mainDialog = new JDialog();

        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // startProcessing later replaces this colour with the core's translucent colour.
        setBackground(new java.awt.Color(131, 157, 192));
        setUndecorated(true);
        getContentPane().setLayout(null);

    }
    
    private JDialog mainDialog;

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#abort()
     */
    public void abort() {
        // Ends the whole JVM, not just this screen.
        System.exit(0);
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#setSocketConnector(ObraFen.POSSocketConnector)
     */
    public void setSocketConnector(POSSocketConnector v) {
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#setLiteralsTable(java.util.Hashtable)
     */
    public void setLiteralsTable(Hashtable table) {
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getCore()
     */
    public TorleNorCore getCore() {
        // Null until initialize has been called.
        return core;
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getButtonColor()
     */
    public Color getButtonColor() {
        return null;
    }

    /* (non-Javadoc)
     * @see DorvaRen.TorleNorGui#getTextColor()
     */
    public Color getTextColor() {
        return null;
    }
}
