/*
 * Shows an undecorated message box with a title, a centred message and one or two image buttons,
 * and reports which button was pressed. initialize stores the core and parameters and starts
 * ProcessThread, which waits for the core to be ready before startProcessing builds fonts and
 * colours from the parameters, sizes the dialog from the main frame, registers this object with
 * the core and sets isLoaded. A caller then uses setMessageBox, which rebuilds the contents
 * through loadFields and shows the dialog, and afterwards getValue, which waits until a button
 * press clears screenActive. value and screenActive are shared between the mouse-press handler on
 * the event thread and whichever thread waits in getValue.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.POSMessageBoxBase;

import WelbeRo.LinePanel;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class POSMessageBox extends JFrame implements POSMessageBoxBase {

    TorleNorCore core = null;
    Hashtable parameters = null;
    boolean isLoaded = false;
    int screenWidth = 0;
    int screenHeight = 0;
    Font fontStandard = null;
    Font fontLarge = null;
    Color backColor = null;
    Color textColor = Color.BLACK;
    String title = "";
    String message = "";
    String button1Text = "";
    String button2Text = "";
    /**
     * Index of the pressed button: 0 for the first and 1 for the second; it holds -1 until some
     * button is pressed.
     */
    int value = -1;
    /**
     * Set by setMessageBox and cleared by exitScreen; getValue polls it to know when to return.
     */
    boolean screenActive = false;
    
    public POSMessageBox() {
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
        // Setup runs on its own thread, so initialize returns at once; the box cannot be used
        // until isLoaded turns true.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    public void output(String output) {
        
    }

    @Override
    public void closeScreen() {
        this.setVisible(false);
        this.dispose();
    }
    
    @Override
    public boolean isLoaded() {
        return(isLoaded);
    }
    
    private void startProcessing() {
        // Each visual parameter falls back to a default when missing or empty, e.g. no FontSize
        // gives 12 and no FontLargeSize gives 20.
        String fontName = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0)
            fontName = "Arial";
        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0)
            fontStyle = "Bold";
        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0)
            fontSize = "12";
        String fontLargeSize = (String) parameters.get("FontLargeSize");
        if (fontLargeSize == null || fontLargeSize.length() == 0)
            fontLargeSize = "20";
        // Both fonts share one name and style and differ only in size; Integer.valueOf throws here
        // for a non-numeric size, before isLoaded is set.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize));
        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#005090";
        backColor = ScreenUtilities.translateColor(backgroundColor);
        setBackground(backColor);
        String foregroundColor = (String) parameters.get("TextColor");
        if (foregroundColor == null || foregroundColor.length() == 0)
            foregroundColor = "#000000";
        textColor = ScreenUtilities.translateColor(foregroundColor);
        JFrame mainFrame = core.getPOSMainFrame();
        // The box takes 40% of the main frame each way, e.g. a 1280x800 frame gives a 512x320
        // dialog.
        screenWidth = (int) (mainFrame.getWidth() * 0.4);
        screenHeight = (int) (mainFrame.getHeight() * 0.4);
        mainDialog.setSize(screenWidth, screenHeight);
        mainDialog.setBackground(backColor);
        // mainPanel fills the whole dialog and gets a 2-pixel border in the text colour.
        Border lineBorder = BorderFactory.createLineBorder(textColor, 2);
        mainPanel.setBounds(0,0,screenWidth,screenHeight);
        mainPanel.setBorder(lineBorder);
        mainPanel.setBackground(backColor);
        this.setVisible(false);
        // Registration comes only after fonts, colours and sizes exist, because loadFields reads
        // all of them.
        core.setPOSMessageBoxModule(this);
        isLoaded = true;
    }
    
    /**
     * Sleeps in 100 ms steps while screenActive is true, ignoring interruptions, then hides and
     * disposes the dialog and returns the id of the pressed button.
     */
    public int getValue() {
        while (screenActive) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
        }
        mainPanel.setVisible(false);
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
        return(value);
    }
    
    @Override
    public void setMessageBox(String message, String title, String button1Text, String button2Text) {
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        loadFields();
        mainDialog.setLocationRelativeTo(this);
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
        mainDialog.setModal(true);
        screenActive = true;
        POSMessageBox thisDialog = this;
        Runnable startScreen = new Runnable() {
            @Override
            public void run() {
                thisDialog.setVisible(true);
                mainPanel.setVisible(true);
                mainDialog.setAlwaysOnTop(true);
                mainDialog.toFront();
                mainDialog.setVisible(true);
            }
        };
        SwingUtilities.invokeLater(startScreen);
    }
    
    public void loadFields() {
        ButtonPanel button1 = null;
        ButtonPanel button2 = null;
        mainPanel.removeAll();
        mainPanel.revalidate();
        if (title != null && !title.isEmpty()) {
            JLabel titleLabel = new JLabel();
            titleLabel.setBounds(2, (int) (screenHeight * .05), screenWidth - 4, (int) (screenHeight * .10));
            titleLabel.setText(title);
            titleLabel.setFont(fontLarge);
            titleLabel.setForeground(textColor);
            titleLabel.setHorizontalAlignment(JLabel.CENTER);
            titleLabel.setVerticalAlignment(JLabel.CENTER);
            mainPanel.add(titleLabel);
        }
        if (message != null && !message.isEmpty()) {
            JTextPane messagePane = new JTextPane();
            messagePane.setBounds(2, (int) (screenHeight * .20), screenWidth - 4, (int) (screenHeight * .40));
            messagePane.setText(message);
            messagePane.setFont(fontStandard);
            messagePane.setBackground(backColor);
            messagePane.setForeground(textColor);
            SimpleAttributeSet bSet = new SimpleAttributeSet();
            StyleConstants.setAlignment(bSet, StyleConstants.ALIGN_CENTER);
            StyledDocument doc = messagePane.getStyledDocument();
            // Centres every paragraph of the message text.
            doc.setParagraphAttributes(0, message.length(), bSet, false);
            mainPanel.add(messagePane);
        }
        LinePanel linePanel = new LinePanel();
        linePanel.setImage(core.getImage("alertLine.png"));
        linePanel.setBounds(2, (int) (screenHeight * .65), screenWidth - 4, (int) (screenHeight * .05));
        linePanel.setBackground(backColor);
        mainPanel.add(linePanel);
        // buttonPanel is reused across calls, so its old buttons are removed before new ones are
        // added.
        buttonPanel.removeAll();
        buttonPanel.setBackground(backColor);
        buttonPanel.setBounds(2, (int) (screenHeight * .675), screenWidth - 4, (int) (screenHeight * .325));
        mainPanel.add(buttonPanel);
        button1 = getButton(0, button1Text);
        buttonPanel.add(button1);
        // The sizes are read after setBounds, so button positions follow the current dialog size.
        int panelWidth = buttonPanel.getWidth();
        int panelHeight = buttonPanel.getHeight();
        // Buttons are 30% of the panel wide, so a single button at 35% is centred (35% + 15% =
        // 50%); two buttons sit at 15% and 55%.
        if (button2Text != null && !button2Text.isEmpty()) {
            button2 = getButton(1, button2Text);
            buttonPanel.add(button2);
            button1.setLocation((int) (panelWidth * .15), (int) (panelHeight * .25));
            button2.setLocation((int) (panelWidth * .55), (int) (panelHeight * .25));
        } else {
            button1.setLocation((int) (panelWidth * .35), (int) (panelHeight * .25));
        }
        mainPanel.revalidate();
        mainPanel.repaint();
    }
    
    /**
     * Chooses images by comparing the text case-insensitively with the core's literals: OK, Yes,
     * Retry and Save get blue, Cancel and No get red, anything else green. The button is 30% by
     * 50% of buttonPanel, so buttonPanel's bounds must be set first; a null text throws on
     * equalsIgnoreCase.
     */
    public ButtonPanel getButton(int buttonId, String text) {
        Image imageUp = null;
        Image imageDown = null;
        if (text.equalsIgnoreCase(core.getLiteral("OK")) || text.equalsIgnoreCase(core.getLiteral("Yes")) || 
                text.equalsIgnoreCase(core.getLiteral("Retry")) || text.equalsIgnoreCase(core.getLiteral("Save"))) {
            imageUp = core.getImage("alertBlueUp.png");
            imageDown = core.getImage("alertBlueDown.png");
        } else {
            if (text.equalsIgnoreCase(core.getLiteral("Cancel")) || text.equalsIgnoreCase(core.getLiteral("No"))) {
                imageUp = core.getImage("alertRedUp.png");
                imageDown = core.getImage("alertRedDown.png");
            } else {
                imageUp = core.getImage("alertGreenUp.png");
                imageDown = core.getImage("alertGreenDown.png");                
            }
        }
        int buttonWidth = (int) (buttonPanel.getWidth() * .30);
        int buttonHeight = (int) (buttonPanel.getHeight() * .5);
        ButtonPanel button = new ButtonPanel(this, buttonWidth, buttonHeight, imageUp, imageDown, fontLarge, text, Color.black);
        button.setBorder(null);
        button.setBackground(backColor);
        button.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                // Records which button was pressed before exitScreen clears screenActive, so
                // getValue returns this id.
                value = buttonId;
                exitScreen();
            }
        });
        return(button);
    }

    /**
     * Clears screenActive first so a waiting getValue can return, then waits 200 ms. With one
     * button it hides and disposes both the dialog and this frame on the current thread; with two
     * it queues only the dialog's teardown on the event thread and leaves the frame as it is.
     */
    private void exitScreen() {
        screenActive = false;
        try {
            Thread.sleep(200);
        } catch (Exception e1) { }
        if (button2Text == null || (button2Text != null && button2Text.isEmpty()))
            { mainPanel.setVisible(false);
            mainDialog.setAlwaysOnTop(false);
            mainDialog.setVisible(false);
            mainDialog.dispose();
            this.setVisible(false);
            this.dispose();
        } else
        {
            Runnable doExit = new Runnable() {
                @Override
                public void run() {
                    mainPanel.setVisible(false);
                    mainDialog.setAlwaysOnTop(false);
                    mainDialog.setVisible(false);
                    mainDialog.dispose();
                }
            };
            SwingUtilities.invokeLater(doExit);
        }
    }
    
    /**
     * Builds the null-layout dialog and panels with fixed placeholder bounds and colours, which
     * startProcessing and loadFields later replace.
     */
    private void initComponents() {
        mainDialog = new JDialog();
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        mainDialog.getContentPane().setLayout(null);
        mainPanel.setBackground(new Color(204, 204, 255));
        mainPanel.setLayout(null);
        buttonPanel.setBackground(new Color(204, 204, 255));
        buttonPanel.setLayout(null);
        mainPanel.add(buttonPanel);      
        buttonPanel.setBounds(0, 240, 400, 60);
        mainDialog.getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 400, 230);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }
    
    public static void main(String args[]) {}

    private JPanel buttonPanel;
    private JDialog mainDialog;
    private JPanel mainPanel;
    
    /**
     * Polls every 200 ms until the core reports a socket connection and a main module exists, then
     * runs startProcessing on this thread; an interruption is passed to core.raiseException and
     * polling continues.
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
