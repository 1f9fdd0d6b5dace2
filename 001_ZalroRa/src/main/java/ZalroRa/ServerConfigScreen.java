/*
 * Shows an undecorated dialog where the user enters a server address, port, client name, station
 * name and a debug flag, checks the client and station names against config text fetched through
 * the core object, and stores the result through core.saveServerConfig. The constructor builds a
 * fixed-position layout over a background image, then displayScreen shows a modal working screen
 * while a LoadDataWorker thread runs; loadData fills the fields from the stored config and
 * disposes that working screen, which lets displayScreen go on to show the dialog. The Save (exit)
 * button runs saveData, the scan button sets a flag that getScanServers reports after the dialog
 * closes, and Cancel either closes the dialog or ends the program. Tab handling is done by an
 * inner focus policy that shares the tabOrder array and tabNumber index with the outer class.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.LoadDataWorker;
import DorvaRen.ServerConfigScreenBase;

import ObraFen.POSSocketConnector;

import WelbeRo.ServerConnection;

import CalraDor.WorkingScreen;

import RenreTor.Keyboard;

import AccuServerBase.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Acts as the server-config dialog behind the ServerConfigScreenBase interface, so the worker and
 * working screen can call back into it.
 */
public class ServerConfigScreen extends javax.swing.JDialog implements ServerConfigScreenBase {
    /**
     * When true, loadData reads the stored config into the fields and Cancel only closes the
     * dialog; when false, fields start empty (apart from the client name) and Cancel exits the
     * JVM.
     */
    boolean editConfiguration = false;
    /**
     * Copied from the stored config in loadData and written back unchanged by saveData; no control
     * on this screen edits it.
     */
    String serverLocation = "";
    JTextField serverAddressEdit = null;
    JTextField serverPortEdit = null;
    JTextField clientNameEdit = null;
    JTextField stationNameEdit = null;
    JButton exitButton = null;
    JButton cancelButton = null;
    JButton settingsButton = null;
    JCheckBox debugCheckBox = null;
    JLabel serverMessage = null;
    JButton scanButton = null;
    /**
     * Set only by the scan button just before dispose, so a caller can tell a scan request apart
     * from a save or cancel.
     */
    boolean scanServers = false;
    /**
     * Address override: when set before loadData runs, it replaces the stored address in the
     * address field.
     */
    String serverAddress = "";
    Font labelFont = null;
    Font editFont = null;
    int sourceX = 0;
    int sourceY = 0;
    int screenX = 0;
    int screenY = 0;
    int screenWide = 0;
    int screenHigh = 0;
    JEditorPane controlPanel = null;
    TorleNorCore core = null;
    WorkingScreen working = null;
    Image backgroundImage = null;
    boolean debug = false;
    /**
     * Once set through setServerAddressReset, both config checks return true at once, so any
     * client or station name is accepted.
     */
    boolean serverAddressReset = false;
    int tabNumber = 0;       // The ordinal position in the component array for each field.
    Component[] tabOrder; // Array used to determine next component in focus chain when Tab is pressed.    
    
    /**
     * Creates new form ServerConfigScreen
     */
    public ServerConfigScreen(java.awt.Frame parent, boolean modal, boolean editConfig, TorleNorCore core) {
        // The order matters: initComponents must run before loadFields, and core must be stored
        // and the background image loaded before loadFields reads the image size.
        super(new JFrame(), modal);
        initComponents();
        this.core = core;
        backgroundImage = core.getImage("TorleNor_Config_Back.jpg");
        this.editConfiguration = editConfig;
        loadFields();
        pack();
        // Built only after loadFields, because the four edit fields are still null until then.
        Component[] tabComponents = {
            this.serverAddressEdit, this.serverPortEdit, this.clientNameEdit, this.stationNameEdit
        };
        tabOrder = tabComponents;
    }
    
    public boolean getScanServers() {
        return scanServers;
    }
    public void setServerAddress(String serverAddress) {
       this.serverAddress = serverAddress;
    }
    
    /**
     * An empty message shows the scan button and any other text hides it; the message label and
     * the scan button share the same row, at 35% of the height.
     */
    public void setServerMessage(String serverMsg) {
        serverMessage.setText(serverMsg);
        scanButton.setVisible(serverMsg.isEmpty());
    }
    
    public void setServerAddressReset() {
       this.serverAddressReset = true;
    }
    
    /**
     * The working screen is modal, so setVisible blocks this thread until loadData (on the worker
     * thread) disposes it or the user cancels it.
     */
    public void displayScreen() {
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
       // A cancel on the working screen closes this dialog without showing it; otherwise focus and
       // selection are set on the address field before the dialog is made visible and kept on top.
       if (working.programCanceled) {
            working.dispose();
            abort();
       }
       else {
            serverAddressEdit.requestFocusInWindow(); // Set focus to the first field.
            serverAddressEdit.selectAll();
            toFront();
            setLocationRelativeTo(null);
            setAlwaysOnTop(true);
            setVisible(true);
        }
    }
    
    /**
     * Expects working to be set, as displayScreen does before it starts the worker; the final
     * dispose is what releases the blocked setVisible call in displayScreen.
     */
    public void loadData() {
        if (clientNameEdit != null) {
            // Default client name; it stays only if the stored config is not loaded, either
            // because editConfiguration is false or because loadServerConfig returns null.
            clientNameEdit.setText("TorleNor");
        }
        if (editConfiguration == true) {
            String xml = core.loadServerConfig();
            if (xml != null) {
                ServerConnection thisConnection = new ServerConnection(xml);
                this.serverLocation = thisConnection.serverLocation;
                // The override from setServerAddress wins over the stored address; for example, a
                // stored address plus an override of "srv2" shows "srv2".
                if (serverAddress.isEmpty()) {
                    serverAddressEdit.setText(thisConnection.serverAddress);
                }
                else {
                    serverAddressEdit.setText(serverAddress);
                }
                
                serverPortEdit.setText(thisConnection.serverPort);
                clientNameEdit.setText(thisConnection.clientName);
                stationNameEdit.setText(thisConnection.stationName);
                // Setting the checkbox also fires its change listener, which writes the same value
                // back into debug, so the two stay in step.
                this.debug = thisConnection.debug;
                debugCheckBox.setSelected(debug);
            }
        }
        working.dispose();
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own message and
     * returns false. The address, port and client name must not be blank after trimming (a port of
     * "  " fails), the client config check must pass, and the station name is optional but is
     * checked when given. Only when all checks pass is the config saved and true returned.
     */
    private boolean saveData() {
        String serverAddress = serverAddressEdit.getText().trim();
        if (serverAddress.isEmpty()) {
            // Report field errors.
            JOptionPane.showMessageDialog(this, "Server Address is not defined.", "Server Address Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        String serverPort = serverPortEdit.getText().trim();
        if (serverPort.isEmpty()) {
            // Report field errors.
            JOptionPane.showMessageDialog(this, "Server Port is not defined.", "Server Port Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        String clientName = clientNameEdit.getText().trim();
        if (clientName.isEmpty()) {
            // Report field errors.
            JOptionPane.showMessageDialog(this, "Client Name is not defined.", "Client Name Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!checkClientConfig(clientName)) {
            return false;
        }
        String stationName = stationNameEdit.getText().trim();
        if (!stationName.isEmpty()) {
            if (!checkStationConfig(stationName)) {
                return false;
            }
        }
        // Save the server configuration.
        ServerConnection thisConnection = new ServerConnection();
        thisConnection.serverLocation = serverLocation;
        thisConnection.serverAddress = serverAddress;
        thisConnection.serverPort = serverPort;
        thisConnection.clientName = clientName;
        // Reads the field again; after trimming this is the same value as the local stationName
        // checked above.
        thisConnection.stationName = stationNameEdit.getText().trim();
        thisConnection.debug = debug;
        core.saveServerConfig(thisConnection);
        return true;
    }
        
    /**
     * Accepts a client name only when the config text fetched for it has a Status element equal to
     * OK (case ignored) and also contains "ZalroRa." somewhere in the text. Each failure shows its
     * own localised message box and returns false.
     */
    private boolean checkClientConfig(String clientName) {
        if (serverAddressReset) { return true; }  // If resetting or changing server address, allow anything.
        // Check config file for the client product.
        String configXml = core.getClientConfig(clientName);
        String status = Utility.getElement("Status", configXml);
        if (!status.equalsIgnoreCase("OK")) {
            // Report that the Product config file does not Exist.
            String msg1 = core.getLiteral("Client config file");
            String msg2 = core.getLiteral("does not Exist.") ;
            String msg3 = core.getLiteral("Server Configuration cannot be saved.");
            String msgTitle = core.getLiteral("Invalid Client Config File");
            // The dialog is set to always-on-top, so this is turned off first to keep the message
            // box from being hidden behind it; it is not turned back on here.
            setAlwaysOnTop(false);
            core.showMessageBox(core.getPOSMainFrame(), msg1 + " '" + clientName + "' " + msg2 + "\n\n" + msg3, msgTitle, null);
            return false;
        }
        else {
            // Check that client config file is for the correct program.
            if (!configXml.contains("ZalroRa.") ) {
                // Config file is not for TorleNor
                // Report that the Product config file is invalid.
                String msg1 = core.getLiteral("Client config file");
                String msg2 = core.getLiteral("is the wrong config file type.") ;
                String msg3 = core.getLiteral("Server Configuration cannot be saved.");
                String msgTitle = core.getLiteral("Invalid Client Config File");
                setAlwaysOnTop(false);
                core.showMessageBox(core.getPOSMainFrame(), msg1 + " '" + clientName + "' " + msg2 + "\n\n" + msg3, msgTitle, null);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same two-step test as checkClientConfig, but with station wording; it fetches the station's
     * text through the same getClientConfig call.
     */
    private boolean checkStationConfig(String stationName) {
        if (serverAddressReset) { return true; }  // If resetting or changing server address, allow anything.
        // Check config file for the station product.
        String configXml = core.getClientConfig(stationName);
        String status = Utility.getElement("Status", configXml);
        if (!status.equalsIgnoreCase("OK")) {
            // Report that the Product config file does not Exist.
            String msg1 = core.getLiteral("Station config file");
            String msg2 = core.getLiteral("does not Exist.") ;
            String msg3 = core.getLiteral("Server Configuration cannot be saved.");
            String msgTitle = core.getLiteral("Invalid Station Config File");
            setAlwaysOnTop(false);
            core.showMessageBox(core.getPOSMainFrame(), msg1 + " '" + stationName + "' " + msg2 + "\n\n" + msg3, msgTitle, null);
            return false;
        }
        else {
            // Check that station config file is for the correct program.
            if (!configXml.contains("ZalroRa.") ) {
                // Config file is not for TorleNor
                // Report that the Product config file is invalid.
                String msg1 = core.getLiteral("Station config file");
                String msg2 = core.getLiteral("is the wrong config file type.") ;
                String msg3 = core.getLiteral("Server Configuration cannot be saved.");
                String msgTitle = core.getLiteral("Invalid Station Config File");
                setAlwaysOnTop(false);
                core.showMessageBox(core.getPOSMainFrame(), msg1 + " '" + stationName + "' " + msg2 + "\n\n" + msg3, msgTitle, null);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Lays out four label-and-field columns that start at 10%, 30%, 50% and 70% of the image
     * width, each field 150 pixels wide, with the buttons, checkbox, message and keyboard placed
     * at fixed fractions of the image size. Each label is centred over its field: for width 800
     * and a label 110 pixels wide, xOffset = 80 + (150 - 110) / 2 = 100.
     */
    private void loadFields() {
        labelFont = new Font("Arial", Font.BOLD, 16);
        editFont = new Font("Arial", Font.BOLD, 14);
        int width = backgroundImage.getWidth(this.rootPane);
        int height = backgroundImage.getHeight(this.rootPane);
        // The dialog takes the background image's pixel size, so every fractional position below
        // is measured against the image and not against the screen.
        setPreferredSize(new Dimension(width, height));
        // Replaces the panel made in initComponents with one that paints the background image.
        mainPanel = new BackgroundPanel();
        mainPanel.setBounds(0, 0, width, height);
        mainPanel.setBorder(new LineBorder(Color.blue, 2));
        mainPanel.setLayout(new BorderLayout());
        add(mainPanel);
        controlPanel = new JEditorPane();
        mainPanel.add(controlPanel, BorderLayout.CENTER);
        controlPanel.setOpaque(false);
        // A null layout is needed so the setBounds calls below fix each control's position and
        // size.
        controlPanel.setLayout(null);
        controlPanel.setEditable(false);

        controlPanel.setFocusTraversalPolicy(new ScreenTabOrder());
        
        JLabel label = new JLabel();
        controlPanel.add(label);
        label.setText(core.getLiteral("Server Address"));
        label.setForeground(Color.gray);
        label.setFont(labelFont);
        // One FontMetrics serves every label, since all of them use labelFont; each field is as
        // tall as one label line.
        FontMetrics fm = label.getFontMetrics(labelFont);
        int labelHeight = fm.getHeight();
        int labelWidth = fm.stringWidth(label.getText());
        int xOffset = (int) (width * 0.1) + ((150 - labelWidth) / 2);
        label.setBounds(xOffset, (int) (height * 0.2), labelWidth, labelHeight);
        
        serverAddressEdit = new JTextField();
        //horizontal left alignment = 2;
        serverAddressEdit.setHorizontalAlignment(2);
        controlPanel.add(serverAddressEdit);
        serverAddressEdit.setFont(editFont);
        serverAddressEdit.setBorder(new LineBorder(Color.darkGray, 1));
        // Fields sit 5 pixels below their labels, which start at 20% of the height.
        serverAddressEdit.setBounds((int) (width * 0.1), (int) (height * 0.2) + labelHeight + 5, 150, labelHeight);
       
        label = new JLabel();
        controlPanel.add(label);
        label.setText(core.getLiteral("Server Port"));
        label.setForeground(Color.gray);
        label.setFont(labelFont);
        labelWidth = fm.stringWidth(label.getText());
        xOffset = (int) (width * 0.3) + ((150 - labelWidth) / 2);
        label.setBounds(xOffset, (int) (height * 0.2), labelWidth, labelHeight);
        
        serverPortEdit = new JTextField();
        //horizontal left alignment = 2;
        serverPortEdit.setHorizontalAlignment(2);
        controlPanel.add(serverPortEdit);
        serverPortEdit.setFont(editFont);
        serverPortEdit.setBorder(new LineBorder(Color.darkGray, 1));
        serverPortEdit.setBounds((int) (width * 0.3), (int) (height * 0.2) + labelHeight + 5, 150, labelHeight);
       
        label = new JLabel();
        controlPanel.add(label);
        label.setText(core.getLiteral("Client Name"));
        label.setForeground(Color.gray);
        label.setFont(labelFont);
        labelWidth = fm.stringWidth(label.getText());
        xOffset = (int) (width * 0.5) + ((150 - labelWidth) / 2);
        label.setBounds(xOffset, (int) (height * 0.2), labelWidth, labelHeight);
      
        clientNameEdit = new JTextField();
        // horizontal left alignment = 2;
        clientNameEdit.setHorizontalAlignment(2);
        controlPanel.add(clientNameEdit);
        clientNameEdit.setFont(editFont);
        clientNameEdit.setBorder(new LineBorder(Color.darkGray, 1));
        clientNameEdit.setBounds((int) (width * 0.5), (int) (height * 0.2) + labelHeight + 5, 150, labelHeight);
      
        label = new JLabel();
        controlPanel.add(label);
        label.setText(core.getLiteral("Station Name"));
        label.setForeground(Color.gray);
        label.setFont(labelFont);
        labelWidth = fm.stringWidth(label.getText());
        xOffset = (int) (width * 0.7) + ((150 - labelWidth) / 2);
        label.setBounds(xOffset, (int) (height * 0.2), labelWidth, labelHeight);
      
        stationNameEdit = new JTextField();
        // horizontal left alignment = 2;
        stationNameEdit.setHorizontalAlignment(2);
        controlPanel.add(stationNameEdit);
        stationNameEdit.setFont(editFont);
        stationNameEdit.setBorder(new LineBorder(Color.darkGray, 1));
        stationNameEdit.setBounds((int) (width * 0.7), (int) (height * 0.2) + labelHeight + 5, 150, labelHeight);
       
        ImageIcon buttonImage = new ImageIcon(core.getImage("settings_button_106x20.aci"));
        settingsButton = new JButton(buttonImage);
        controlPanel.add(settingsButton);
        // Right-aligned: its left edge is 98% of the width minus the button's 106-pixel width.
        settingsButton.setBounds((int) (width * 0.98) - 106, (int) (height * 0.2) + labelHeight + 5, 106, 20);
        settingsButton.setContentAreaFilled(false);
        settingsButton.setBorder(null);
        // Opens the station settings only when both names are filled and both config checks pass;
        // a blank name makes the click do nothing, with no message.
        settingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                String client = clientNameEdit.getText().trim();
                String station = stationNameEdit.getText().trim();
                if ((!client.isEmpty()) && (!station.isEmpty())) {
                    if (checkClientConfig(client)) {
                        if (checkStationConfig(station)) {
                            core.displayStationSettingsScreen(client, station);
                        }
                    }
                }
            }
        });
           
        debugCheckBox = new JCheckBox();
        debugCheckBox.setContentAreaFilled(false);
        debugCheckBox.setText(core.getLiteral("Debug"));
        debugCheckBox.setFont(editFont);
        debugCheckBox.setBorder(null);
        debugCheckBox.setForeground(Color.gray);
        debugCheckBox.setBounds((int) (width * 0.7), (int) (height * 0.3), 150, 20);
        controlPanel.add(debugCheckBox);
        // Keeps the debug field equal to the checkbox, because saveData reads the field rather
        // than the checkbox.
        debugCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                debug = debugCheckBox.isSelected();
            }
        });
        
        buttonImage = new ImageIcon(core.getImage("cancel_button_106x20.aci"));
        cancelButton = new JButton(buttonImage);
        controlPanel.add(cancelButton);
        cancelButton.setBounds((int) (width * 0.83) - 106, (int) (height * 0.425), 106, 20);
        cancelButton.setContentAreaFilled(false);
        cancelButton.setBorder(null);
        // Without an edit-config session there is nothing to return to, so Cancel ends the whole
        // program instead of just closing the dialog.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (editConfiguration) {
                    dispose();
                }
                else {
                    System.exit(0);
                }
            }
        });
        
        buttonImage = new ImageIcon(core.getImage("exit_rect_106_but.aci"));
        exitButton = new JButton(buttonImage);
        controlPanel.add(exitButton);
        exitButton.setEnabled(true);
        exitButton.setBounds((int) (width * 0.98) - 106, (int) (height * 0.425), 106, 20);
        // The dialog closes only after a successful save; on a validation failure it stays open
        // for correction.
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (saveData()) {
                    dispose();
                }
            }
        });

        scanButton = new JButton();
        controlPanel.add(scanButton);
        scanButton.setText(core.getLiteral("Scan for Servers"));
        scanButton.setEnabled(true);
        scanButton.setBounds((int) (width * 0.2), (int) (height * 0.35), 140, 25);
        // No scan happens here: the flag is set and the dialog closes, leaving the caller to read
        // getScanServers and act on it.
        scanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                scanServers = true;
                dispose();
            }
        });

        serverMessage = new JLabel();
        controlPanel.add(serverMessage);
        serverMessage.setText("");
        serverMessage.setForeground(Color.red);
        serverMessage.setFont(labelFont);
        //horizontal center alignment = 0;
        serverMessage.setHorizontalAlignment(0);
        // Spans 5% to 50% of the width on the scan button's row, so the button (starting at 20%)
        // lies inside the message area; setServerMessage hides one when it shows the other.
        serverMessage.setBounds((int) (width * 0.05), (int) (height * 0.35), (int) (width * 0.45), labelHeight);
        
        // The on-screen keyboard fills the lower part of the dialog, starting at 48% of the height
        // and running for 51% of it, at the full width.
        Keyboard keyboard = new Keyboard(core);  
        keyboard.setKeyboardWidth(width);
        keyboard.setKeyboardHeight((int) (height * 0.51));
        keyboard.setKeySizes();
        controlPanel.add(keyboard);
        keyboard.setFont(labelFont);
        keyboard.setVisible(true);
        keyboard.setBounds(0, (int) (height * 0.48), width, (int) (height * 0.51));
        keyboard.setBorder(null);
        invalidate();
        repaint();
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Placeholder panel with zero size and no layout; loadFields replaces this field with a
        // BackgroundPanel.
        mainPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setUndecorated(true);

        mainPanel.setPreferredSize(new java.awt.Dimension(0, 0));
        mainPanel.setLayout(null);
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>                        

    /**
     * Paints the whole background image stretched to the panel's current bounds, so it follows any
     * resize.
     */
    class BackgroundPanel extends JPanel {

        public void paintComponent(Graphics g) {
            Rectangle area = getBounds();
            int imageWidth = backgroundImage.getWidth(this);
            int imageHeight = backgroundImage.getHeight(this);
            Graphics2D g2 = (Graphics2D) g;
            // Source rectangle is the full image and destination is the full panel, so the image
            // is scaled rather than tiled or cropped.
            g2.drawImage(backgroundImage, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }
    }

    /**
     * Same stretch-to-fit painting as BackgroundPanel, but for an image passed to the constructor.
     */
    public class ImagePanel extends JPanel {
        private Image image;
 
        public ImagePanel(Image image) {
            this.image = image;
        }
 
        @Override
        protected void paintComponent(Graphics g) {
            Rectangle area = getBounds();
            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this);
            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(image, 0, 0, area.width, area.height, 0, 0, Math.round(imageWidth), Math.round(imageHeight), this);
        }
    }

    /**
     * Tab and Shift-Tab move only through the four edit fields in tabOrder, wrapping at both ends
     * and skipping null or disabled entries.
     */
    class ScreenTabOrder extends java.awt.FocusTraversalPolicy {
        /**
         * When comp is not in tabOrder, tabNumber keeps its earlier value, so traversal carries on
         * from the last known field.
         */
        private void setTabNumber(Component comp) {  // Set the number of the current component.
            for (int i = 0; i < tabOrder.length; i++) {
                if (tabOrder[i] != null) {
                    if (tabOrder[i].equals(comp)) {
                        tabNumber = i;
                        break;
                    }
                }
            }
        }
    
        /**
         * Moves one step forward with wraparound; for example, from stationNameEdit at index 3, (3
         * + 1) % 4 = 0 gives serverAddressEdit.
         */
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            tabNumber++;
            tabNumber = tabNumber % tabOrder.length;  // increment the component order.
            Component next = tabOrder[tabNumber];
            while ((next == null) || (!next.isEnabled())) {  // Skip disabled fields.
                tabNumber++;
                tabNumber = tabNumber % tabOrder.length;  // increment the component order.
                next = tabOrder[tabNumber];
            }
            Component editor = tabOrder[tabNumber];
            String compType = editor.getClass().getName();
            // Exact class-name match: only plain JTextField instances get focus and select-all
            // here, and subclasses do not.
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                JTextComponent thisEditor = (JTextComponent) editor;
                thisEditor.selectAll();
            }
            return tabOrder[tabNumber];
        }
    
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            setTabNumber(aComponent);
            // Adding the length before the decrement keeps the index from going negative; from
            // index 0, (0 + 4 - 1) % 4 = 3 gives stationNameEdit.
            tabNumber += (tabOrder.length);
            tabNumber--;
            tabNumber = tabNumber % tabOrder.length;  // decrement the component order.
            Component next = tabOrder[tabNumber];
            while ((next == null) || (!next.isEnabled())) {  // Skip disabled fields.
                tabNumber += (tabOrder.length);
                tabNumber--;
                tabNumber = tabNumber % tabOrder.length;  // decrement the component order.
                next = tabOrder[tabNumber];
            }
            Component editor = tabOrder[tabNumber];
            String compType = editor.getClass().getName();
            if (compType.equals("javax.swing.JTextField")) {
                editor.requestFocusInWindow();
                JTextComponent thisEditor = (JTextComponent) editor;
                thisEditor.selectAll();
            }
            return tabOrder[tabNumber];
        }
    
        /**
         * The default and first components are both the address field, and the last is the station
         * field.
         */
        public Component getDefaultComponent(Container focusCycleRoot) {
           return tabOrder[0];
        }
    
        public Component getLastComponent(Container focusCycleRoot) {
            return tabOrder[tabOrder.length - 1];
        }
    
        public Component getFirstComponent(Container focusCycleRoot) {
            return tabOrder[0];
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs the dialog on the Swing event thread, not in edit mode, with a window listener that
        // ends the program when the window is closed.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ServerConfigScreen dialog = new ServerConfigScreen(new javax.swing.JFrame(), true, false, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * Called when the working screen is canceled, so the dialog is closed without ever being
     * shown.
     */
    public void abort() {
        dispose();
    }
    
    /**
     * The methods below satisfy the base interface and ignore their arguments.
     */
    public void setTmplRTFSValue(String value) {}
    
    public void setSocketConnector(POSSocketConnector conn) {}
    public void setLiteralsTable(Hashtable table) {}

    // Variables declaration - do not modify                     
    private javax.swing.JPanel mainPanel;
    // End of variables declaration                   
}
