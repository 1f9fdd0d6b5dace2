/*
 * Shows a message box whose fonts, colours and button images all come from the core. A full-size
 * frame forms a translucent backdrop, and a rounded panel in a dialog holds the text. initialize
 * starts ProcessThread, which waits for the core to be ready and then only registers this module
 * and sets isLoaded. Each setMessageBox call rebuilds the whole layout through loadFields from the
 * main frame's current size and shows it on the calling thread. getValue waits until a button
 * press clears screenActive, then closes everything through closeScreen and returns 0 for the
 * first button or 1 for the second.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.POSMessageBoxBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class POSMessageBoxGP extends JFrame implements POSMessageBoxBase {

    TorleNorCore core = null;
    Hashtable parameters = null;
    boolean isLoaded = false;
    JPanel mainPanel = null;
    JPanel buttonPanel = null;
    JLabel button1 = null;
    JLabel button2 = null;
    JLabel titleLabel = new JLabel();
    JLabel messageLabel = new JLabel();
    String title = "";
    String message = "";
    String button1Text = "";
    String button2Text = "";
    /**
     * Id of the pressed button, written by the mouse handler and read by getValue; -1 until a
     * button is pressed.
     */
    int value = -1;
    boolean screenActive = false;
    
    public POSMessageBoxGP() {
        initComponents();
    }

    @Override
    public int getModuleType() {
        return 8;
    }
    
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    public void output(String output) {
        
    }

    @Override
    public void closeScreen() {
        // Hides and disposes the dialog and the backdrop frame, which getValue relies on once a
        // button has been pressed.
        JFrame mainFrame = this;
        mainPanel.setVisible(false);
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
        mainFrame.setVisible(false);
        mainFrame.dispose();
    }
    
    @Override
    public boolean isLoaded() {
        return(isLoaded);
    }
    
    /**
     * Only registers here, because every layout value is read from the core each time in
     * loadFields.
     */
    private void startProcessing() {
        this.setVisible(false);
        core.setPOSMessageBoxModule(this);
        isLoaded = true;
    }
    
    @Override
    public int getValue() {
        // Polls every 100 ms, ignoring interruptions, until exitScreen clears screenActive.
        while (screenActive) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
        }
        closeScreen();
        return(value);
    }
    
    @Override
    public void setMessageBox(String message, String title, String button1Text, String button2Text) {
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        loadFields();
        // screenActive is set before the dialog appears, so a getValue started right after this
        // waits for a press; everything is shown directly on the calling thread.
        screenActive = true;
        this.setVisible(true);
        mainPanel.setVisible(true);
        mainDialog.setAlwaysOnTop(true);
        mainDialog.toFront();
        mainDialog.setVisible(true);
    }
    
    public void loadFields() {
        // Three core colours are used: POSBackground for the panels, Translucent for the backdrop
        // frame and Transparent for the dialog itself.
        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");
        JFrame mainFrame = core.getPOSMainFrame();
        Dimension screenSize = mainFrame.getSize();
        this.setExtendedState (this.MAXIMIZED_BOTH); 
        // The dialog geometry comes out the same either way, e.g. a 1920x1080 frame puts it at
        // (288,324) with size 1344x432.
        double aspectRatio = mainFrame.getWidth() / mainFrame.getHeight();
        int screenX = (int) (screenSize.width * .15);
        int screenY = (int) (screenSize.height * .3);
        int screenWidth = (int) (screenSize.width * .7);
        int screenHeight = (int) (screenSize.height * .4);
        if (aspectRatio < 1.4) {
            screenX = (int) (screenSize.width * .15);
            screenY = (int) (screenSize.height * .3);
            screenHeight = (int) (screenSize.height * .4);
            screenWidth = (int) (screenSize.width * .7);
        }
        // The frame covers the main frame's full size from the origin as a backdrop behind the
        // dialog.
        this.setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(screenX, screenY, screenWidth, screenHeight);
        this.setBackground(backColor);
        mainDialog.setBackground(transparentColor);
        // The previous panel is emptied and detached, and any exception from removing it is
        // ignored, e.g. on the first call before a panel exists.
        if (mainPanel != null) {
            mainPanel.removeAll();
        }
        try {
            mainDialog.remove(mainPanel);
        } catch (Exception e) { }
        // A new rounded panel is made on every call and stays hidden until setMessageBox makes it
        // visible.
        mainPanel = new RoundedJPanel(core);
        mainPanel.setBounds(0, 0, screenWidth, screenHeight);
        mainPanel.setVisible(false);
        mainPanel.setBackground(backgroundColor);
        mainDialog.add(mainPanel);
        button1 = null;
        button2 = null;
        if (title != null && !title.isEmpty()) {
            titleLabel = new JLabel();
            titleLabel.setText(title);
            titleLabel.setFont(core.getFont("BoldMedium"));
            titleLabel.setForeground(core.getTextColor("LargeLabelText"));
            titleLabel.setBackground(backgroundColor);
            titleLabel.setHorizontalAlignment(JLabel.CENTER);
            titleLabel.setVerticalAlignment(JLabel.CENTER);
            titleLabel.setBounds(2, (int) (screenHeight * .10), screenWidth - 4, (int) (screenHeight * .10));
            mainPanel.add(titleLabel);
        }
        if (message != null && !message.isEmpty()) {
            JTextPane messagePane = new JTextPane();
            // The message spans 30% to 70% of the height with a 10-pixel margin on each side and
            // cannot be edited.
            messagePane.setBounds(10, (int) (screenHeight * .30), screenWidth - 20, (int) (screenHeight * .40));
            messagePane.setText(message);
            messagePane.setFont(core.getFont("BoldMedium"));
            messagePane.setBackground(backgroundColor);
            messagePane.setForeground(core.getTextColor("MessageText"));
            messagePane.setEditable(false);
            SimpleAttributeSet bSet = new SimpleAttributeSet();
            StyleConstants.setAlignment(bSet, StyleConstants.ALIGN_CENTER);
            StyledDocument doc = messagePane.getStyledDocument();
            doc.setParagraphAttributes(0, message.length(), bSet, false); 
            mainPanel.add(messagePane);
        }
        buttonPanel = new JPanel();
        buttonPanel.setLayout(null);
        buttonPanel.setBackground(backgroundColor);
        // The button strip starts at 70% and loses 20 pixels at the bottom, e.g. a height of 432
        // gives y=302 and a height of 129 - 20 = 109.
        buttonPanel.setBounds(2, (int) (screenHeight * .70), screenWidth - 4, (int) (screenHeight * .3) - 20);
        mainPanel.add(buttonPanel);
        button1 = getButton(0, button1Text);
        buttonPanel.add(button1);
        int panelWidth = buttonPanel.getWidth();
        int panelHeight = buttonPanel.getHeight();
        // Buttons are 20% of the strip wide, so a single button at 40% is centred; with two, the
        // first sits on the right at 65% and the second on the left at 15%.
        if (button2Text != null && !button2Text.isEmpty()) {
            button2 = getButton(1, button2Text);
            buttonPanel.add(button2);
            button1.setLocation((int) (panelWidth * .65), (int) (panelHeight * .25));
            button2.setLocation((int) (panelWidth * .15), (int) (panelHeight * .25));
        } else {
            button1.setLocation((int) (panelWidth * .40), (int) (panelHeight * .25));
        }
        mainPanel.revalidate();
        mainPanel.repaint();
    }
    
    /**
     * Picks a graphic type from the text, matched case-insensitively against the core's literals:
     * OK, Yes, Retry and Save use SaveButtonText, View Open Orders uses LoadOpenOrdersText, and
     * anything else uses CancelButtonText. The core draws the image with the text at 20% by 70% of
     * the strip, e.g. 1340x109 gives 268x76.
     */
    private JLabel getButton(int buttonId, String text) {
        int buttonWidth = (int) (buttonPanel.getWidth() * .20);
        int buttonHeight = (int) (buttonPanel.getHeight() * .7);
        JLabel buttonLabel = new JLabel();
        String graphicType = "";
        if (text.equalsIgnoreCase(core.getLiteral("OK")) || text.equalsIgnoreCase(core.getLiteral("Yes")) || 
                text.equalsIgnoreCase(core.getLiteral("Retry")) || text.equalsIgnoreCase(core.getLiteral("Save"))) {
            graphicType = "SaveButtonText";
        } else {
            if (text.equalsIgnoreCase(core.getLiteral("Cancel")) || text.equalsIgnoreCase(core.getLiteral("No"))) {
                graphicType = "CancelButtonText";
            } else {
                if (text.equalsIgnoreCase(core.getLiteral("Add Items"))) {
                    graphicType = "CancelButtonText";
                } else {
                    if (text.equalsIgnoreCase(core.getLiteral("View Open Orders"))) {
                        graphicType = "LoadOpenOrdersText";
                    } else {
                        graphicType = "CancelButtonText";
                    }
                }
            }
        }
        Image messageImage = core.getGraphicImage(graphicType, buttonWidth, buttonHeight, text);
        buttonLabel.setIcon(new ImageIcon(messageImage));
        buttonLabel.setSize(buttonWidth, buttonHeight);
        buttonLabel.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                // The id is stored before exitScreen runs so the waiting getValue returns it.
                value = buttonId;
                exitScreen();
            }
        });
        return(buttonLabel);
    }

    /**
     * Clears screenActive, waits 200 ms, then hides and disposes the dialog and frame: queued on
     * the event thread when a second button exists, and done directly otherwise.
     */
    private void exitScreen() {
        screenActive = false;
        try {
            Thread.sleep(200);
        } catch (Exception e1) { }
        if (button2Text != null && !button2Text.isEmpty())
        { JFrame mainFrame = this;
            Runnable doExit = new Runnable() {
                @Override
                public void run() {
                    mainPanel.setVisible(false);
                    mainDialog.setAlwaysOnTop(false);
                    mainDialog.setVisible(false);
                    mainDialog.dispose();
                    mainFrame.setVisible(false);
                    mainFrame.dispose();
                }
            };
            SwingUtilities.invokeLater(doExit);
        } else
        { mainPanel.setVisible(false);
            mainDialog.setAlwaysOnTop(false);
            mainDialog.setVisible(false);
            mainDialog.dispose();
            this.setVisible(false);
            this.dispose();
        }
    }
    
    /**
     * Only the dialog is created here; its panels are built in loadFields, since their sizes
     * depend on the main frame at the time of each message.
     */
    private void initComponents() {
        mainDialog = new JDialog();
        
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setUndecorated(true);
        this.setResizable(false);
        this.getContentPane().setLayout(null);
        pack();
    }
    
    public static void main(String args[]) {}

    private JDialog mainDialog;
    
    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then calls
     * startProcessing on this thread; an interruption goes to core.raiseException and polling
     * continues.
     */
    public class ProcessThread extends Thread {
        
        public void run() {
            do {
                new Thread();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }
}
