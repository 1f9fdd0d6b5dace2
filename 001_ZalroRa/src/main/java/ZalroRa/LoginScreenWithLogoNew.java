/*
 * Shows a modal, undecorated login dialog with a centred logo on the left and a numeric passcode
 * keypad on the right, and accepts either typed keys or a magnetic card swipe. initialize starts a
 * ProcessThread that waits for the core's socket connection and main module before startProcessing
 * reads the layout parameters, sizes everything against the POS main frame and builds the widgets
 * in loadFields. A global KeyEventDispatcher feeds released keys into a small state machine
 * (cardSwipe, keyChars, charIndex) that builds up the swiped or typed passcode. setSelected
 * handles every keypad button and, on login, hides the dialog and hands the passcode to the core.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;
import DorvaRen.LoginScreenBase;

import CalraDor.ScreenUtilities;

import RenreTor.LoginKeyPanelNew;
import RenreTor.LogoPanel;

import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginScreenWithLogoNew extends JFrame implements TorleNorObject, LoginScreenBase {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JPasswordField passCodeEdit = null;
    User currentUser = null;
    public Font font = null;
    public Color backColor = null;
    public Color keypadBackColor = null;
    Color textColor = Color.BLACK;
    private String clearButtonText = "";
    private String loginButtonText = "";
    private String clockInOutButtonText = "";

    boolean isLoaded = false;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * True between a '%' or ';' start sentinel and a '?' end sentinel; while set, the dispatcher
     * consumes every key event.
     */
    boolean cardSwipe = false;
    /**
     * Next free slot in keyChars; reset to 0 whenever a new buffer is allocated.
     */
    int charIndex = 0;

    /**
     * Fixed 1000-character buffer for the current swipe or typed entry; it is reallocated on a
     * start sentinel, after Enter and in showScreen.
     */
    char[] keyChars = null;

    byte[] logo = null;

    String selectedShift = "";
    boolean showClockInButton = false;

    public LoginScreenWithLogoNew() {
        initComponents();
        // The dispatcher is registered application-wide, so it sees keys for every window;
        // onKeyEvent ignores them while the dialog is hidden.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return onKeyEvent(event);
            }
        });
    }

    /**
     * Returning true consumes the event before it reaches the focused component. Sentinels are
     * eaten on KEY_TYPED and KEY_PRESSED, but their KEY_RELEASED still goes to onKeyReleased,
     * which is where swipe state is tracked.
     */
    private boolean onKeyEvent(KeyEvent event) {
        char thisChar;
        int keycode;
        if (mainDialog.isVisible() == false) {
            return false;
        }
        // swallow the card reader's start and end sentinel characters
        if (event.getID() == KeyEvent.KEY_TYPED) {
            thisChar = event.getKeyChar();
            if (thisChar == '%' || thisChar == '?' || thisChar == ';') {
                return true;
            }
        }
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            thisChar = event.getKeyChar();
            if (thisChar == '%' || thisChar == '?' || thisChar == ';') {
                return true;
            }
        }
        if (event.getID() == KeyEvent.KEY_RELEASED) {
            keycode = event.getKeyCode();
            // Bare modifier releases are skipped so that Shift, used to type '%' and '?', is not
            // appended to the buffer.
            if (keycode != KeyEvent.VK_SHIFT && keycode != KeyEvent.VK_ALT && keycode != KeyEvent.VK_CONTROL) {
                onKeyReleased(keycode, event);
            }
        }
        // Consuming all events mid-swipe keeps card data out of the password field, which is only
        // filled when Enter arrives.
        if (cardSwipe == true) {
            return true;
        }
        return false;
    }

    /**
     * Builds the passcode one released key at a time. Example: releasing '%', 'A', '1', '?' then
     * Enter starts a swipe, stores "A1", ends the swipe on '?', and Enter puts "A1" in the field
     * and presses Login.
     */
    public void onKeyReleased(int keycode, KeyEvent event) {
        char thisChar = event.getKeyChar();

        // A start sentinel discards anything gathered so far.
        if (thisChar == '%' || thisChar == ';') {
            cardSwipe = true;
            charIndex = 0;
            keyChars = new char[1000];
            return;
        }

        if (cardSwipe == true && thisChar == '?') {
            cardSwipe = false;
            return;
        }

        // Outside a swipe, plain typing is buffered too, so a passcode typed on a keyboard
        // followed by Enter logs in the same way.
        if (cardSwipe == true && thisChar > 0 && thisChar != KeyEvent.VK_ENTER) {
            keyChars[charIndex++] = thisChar;
        } else {
            // keyChars can still be null if a key is released before showScreen has allocated it.
            if (keyChars == null) {
                keyChars = new char[1000];
            }
            if (thisChar != KeyEvent.VK_ENTER) {
                keyChars[charIndex++] = thisChar;
            }
        }

        if (thisChar == KeyEvent.VK_ENTER) {
            String scan = new String(keyChars, 0, charIndex);
            // Swipes that begin with "037" and end with "063" go to the core for translation; the
            // first and last characters of the translated result are dropped, so a result "X1234Y"
            // becomes "1234". An empty translation leaves the field unchanged.
            if (scan.startsWith("037") && scan.endsWith("063")) {
                String universalChars = core.translateUniversalSwipe(scan);
                if (!universalChars.isEmpty()) {
                    String universalCode = universalChars.substring(1, universalChars.length() - 1);
                    passCodeEdit.setText(universalCode);
                    universalChars = "";
                }
            } else {
                passCodeEdit.setText(scan);
            }
            // Pressing Login programmatically reuses the same path as the on-screen button,
            // including the empty-passcode check.
            setSelected(loginButtonText);
            charIndex = 0;
            keyChars = new char[1000];
        }
    }

    public void output(String output) {
    }

    /**
     * Clears the field and the buffer on every show, so input from an earlier session cannot leak
     * in. setVisible on the modal dialog blocks the caller until the dialog is hidden.
     */
    public void showScreen(String action) {
        selectedShift = core.getCurrentShift();
        passCodeEdit.setText("");
        keyChars = new char[1000];
        charIndex = 0;
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
    }

    @Override
    public boolean isVisible() {
        return mainDialog.isVisible();
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public int getPanelWidth() {
        return keypadPane.getWidth();
    }

    @Override
    public int getPanelHeight() {
        return keypadPane.getHeight();
    }

    public Color getBackgroundColor() {
        return backColor;
    }

    @Override
    public Font getFont() {
        return font;
    }

    /**
     * Keeps the local copy and the core's current shift in step.
     */
    public void setSelectedShift(String shift) {
        selectedShift = shift;
        core.setCurrentShift(shift);
    }

    /**
     * Setup runs on a background thread, so isLoaded stays false until that thread finishes
     * startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
        return;
    }

    /**
     * Top, Left, Width and Height are percentages of the POS main frame; they must be integer
     * strings, because Integer.valueOf throws otherwise.
     */
    private void startProcessing() {
        int screenX, screenY;
        String pageTop, pageLeft, pageWidth, pageHeight;
        String backgroundColor, keypadBackgroundColor;
        String parameter, fontSize;

        pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "15";
        }
        pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "10";
        }
        pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "80";
        }
        pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "70";
        }
        // Colour parameters must be in "#rrggbb" form, because the substrings at 1, 3 and 5 are
        // parsed as hex below.
        backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#a0a0a0";
        }
        keypadBackgroundColor = (String) parameters.get("KeypadBackgroundColor");
        if (keypadBackgroundColor == null || keypadBackgroundColor.length() == 0) {
            keypadBackgroundColor = "#2b2b2b";
        }
        parameter = (String) parameters.get("TextColor");
        if (parameter != null && parameter.length() > 0) {
            try {
                // A TextColor that fails to translate falls back to black instead of stopping
                // setup.
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception e) {
                textColor = Color.BLACK;
            }
        }
        // Only the exact text "True", ignoring case, turns the clock button on; the core must also
        // report hasAccuShift in loadFields.
        parameter = (String) parameters.get("ShowClockInButton");
        if (parameter != null && parameter.equalsIgnoreCase("True")) {
            showClockInButton = true;
        }
        clearButtonText = core.getLiteral("Clear");
        loginButtonText = core.getLiteral("Login");
        // size to the POS main frame
        JFrame mainFrame = core.getPOSMainFrame();
        Dimension screenSize = mainFrame.getSize();
        // Example with a 1000x800 main frame and the defaults: x = 1000*10/100 = 100, y =
        // 800*15/100 = 120, width 800, height 560, and the keypad starts at 480 and is 320 wide.
        screenX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        screenY = screenSize.height * Integer.valueOf(pageTop) / 100;
        screenWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        screenHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;
        setBounds(screenX, screenY, screenWidth, screenHeight);
        mainDialog.setBounds(screenX, screenY, screenWidth, screenHeight);
        mainPanel.setBounds(screenX, screenY, screenWidth, screenHeight);
        // the keypad takes the right 40% of the screen
        keypadPane.setBounds((int) (screenWidth * .60), 0, (int) (screenWidth * .40), screenHeight);

        // "#a0a0a0" yields red, green and blue of 0xa0 = 160 each.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
        mainPanel.setBackground(backColor);
        red = Integer.valueOf(keypadBackgroundColor.substring(1, 3), 16);
        green = Integer.valueOf(keypadBackgroundColor.substring(3, 5), 16);
        blue = Integer.valueOf(keypadBackgroundColor.substring(5, 7), 16);
        keypadBackColor = new Color(red, green, blue);
        keypadPane.setBackground(keypadBackColor);

        fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0) {
            fontSize = "30";
        }
        font = new Font("Arial", Font.BOLD, Integer.valueOf(fontSize));

        // The logo and font must be set before loadFields, which reads both.
        logo = core.getLogo();
        loadFields();
        // isLoaded is set only after the fields exist, and the core is given this module as the
        // login module last of all.
        isLoaded = true;
        setVisible(false);
        core.setPOSLoginModule(this);
    }

    /**
     * Rebuilds both panels from scratch, so it can run again without duplicating components.
     * Keypad buttons call back into setSelected with their text.
     */
    private void loadFields() {
        JLabel label = null;
        LoginKeyPanelNew newKeyGP;

        mainPanel.removeAll();
        mainPanel.revalidate();

        passCodeEdit = null;

        LogoPanel logoPanel = null;
        BufferedImage displayLogo = null;
        // If the logo bytes cannot be decoded, the error goes to the core and the panel is built
        // without an image.
        if (logo != null) {
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(logo);
                displayLogo = ImageIO.read(in);
            } catch (Exception ex) {
                core.raiseException(ex);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                    core.raiseException(ex);
                }
            }
        }
        // The logo area is 60% of the width, matching the space left of the keypad, and 80% of the
        // height. Example: a 480x448 area with a 960x448 image gives scale min(0.5, 1.0) = 0.5, so
        // 480x224.
        double panelWidth = screenWidth * .6;
        double panelHeight = screenHeight * .8;
        Image scaledImage = null;
        double imageWidth = panelWidth;
        double imageHeight = panelHeight;
        if (displayLogo != null) {
            imageWidth = displayLogo.getWidth();
            imageHeight = displayLogo.getHeight();
            // Scale such that it entirely fits within panel while preserving aspect ratio.
            double scale = Math.min(panelWidth / imageWidth, panelHeight / imageHeight);
            scaledImage = displayLogo.getScaledInstance((int) (imageWidth * scale), (int) (imageHeight * scale), Image.SCALE_SMOOTH);
            // Reads the size back from the scaled image; with no logo the panel keeps the full
            // area size and a null image.
            imageWidth = scaledImage.getWidth(rootPane);
            imageHeight = scaledImage.getHeight(rootPane);
        }
        logoPanel = new LogoPanel(this, (int) imageWidth, (int) imageHeight, scaledImage);
        logoPanel.setBackground(backColor);
        // Centres the logo horizontally in the left area and vertically in the whole screen
        // height; in the example above, (0, 168).
        logoPanel.setLocation((int) (panelWidth - imageWidth) / 2, (int) (screenHeight - imageHeight) / 2);
        logoPanel.setBorder(null);
        mainPanel.add(logoPanel);

        keypadPane.removeAll();
        keypadPane.revalidate();
        // keypadPane was removed by mainPanel.removeAll, so it is added back here; its bounds from
        // startProcessing are kept, and the children below use them.
        mainPanel.add(keypadPane);

        label = new JLabel();
        label.setText(core.getLiteral("Please Enter Your Password"));
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setFont(font);
        label.setBackground(keypadBackColor);
        label.setForeground(Color.white);
        label.setOpaque(true);
        // The prompt fills the top 10% of the keypad.
        label.setSize(keypadPane.getWidth(), (int) (keypadPane.getHeight() * 0.1));
        label.setLocation(0, 0);
        keypadPane.add(label);

        passCodeEdit = new javax.swing.JPasswordField();
        passCodeEdit.setHorizontalAlignment(JPasswordField.CENTER);
        passCodeEdit.setFont(font);
        passCodeEdit.setEchoChar('*');
        passCodeEdit.setBorder(null);
        passCodeEdit.setForeground(Color.white);
        passCodeEdit.setBackground(new Color(30, 40, 140));
        // The field is half the keypad width, centred horizontally, 5% of the height tall and
        // placed 15% down.
        double wide = keypadPane.getWidth() * .5;
        double high = keypadPane.getHeight() * .05;
        double x = (keypadPane.getWidth() - wide) / 2;
        double y = keypadPane.getHeight() * .15;
        passCodeEdit.setBounds((int) x, (int) y, (int) wide, (int) high);
        keypadPane.add(passCodeEdit);

        // The four numbers appear to be span and grid position, laying digits out in three columns
        // and four rows like a phone pad: 7-8-9 on top and 1-2-3 on row three.
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 1, 1, "NumberKey", "7");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 2, 1, "NumberKey", "8");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 3, 1, "NumberKey", "9");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 1, 2, "NumberKey", "4");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 2, 2, "NumberKey", "5");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 3, 2, "NumberKey", "6");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 1, 3, "NumberKey", "1");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 2, 3, "NumberKey", "2");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 3, 3, "NumberKey", "3");
        keypadPane.add(newKeyGP);

        // Clear and Login share the bottom row with 0, and their texts come from core literals,
        // which setSelected compares against.
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 1, 4, "BlueNumberKey", clearButtonText);
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 2, 4, "NumberKey", "0");
        keypadPane.add(newKeyGP);
        newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 1, 3, 4, "GreenNumberKey", loginButtonText);
        keypadPane.add(newKeyGP);

        // check if we are using timeClock processing here
        if (core.hasAccuShift() && showClockInButton) {
            clockInOutButtonText = core.getLiteral("Clock In/Out");
            // The clock button spans three columns on a fifth row; clockInOutButtonText stays
            // empty unless this branch runs.
            newKeyGP = new LoginKeyPanelNew(this.core, this, 1, 3, 1, 5, "BlueNumberKey", clockInOutButtonText);
            keypadPane.add(newKeyGP);
        }

        keypadPane.revalidate();
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    @Override
    public void setSelected(String buttonText) {

        if (buttonText.equals(clearButtonText)) {
            passCodeEdit.setText("");
        } else if (buttonText.equals(loginButtonText)) {
            // An empty passcode leaves the dialog open. Otherwise the dialog is hidden before the
            // core checks the passcode, so the modal dialog no longer blocks.
            String passCode = new String(passCodeEdit.getPassword());
            if (!passCode.isEmpty()) {
                mainDialog.setAlwaysOnTop(false);
                mainDialog.setVisible(false);
                core.setEnableChangeShift(false);
                core.checkUserPasscode(passCode, "");
            }
        } else if (buttonText.equals(clockInOutButtonText)) {
            core.timeClockSelected();
        } else {
            String passCode = new String(passCodeEdit.getPassword());
            passCodeEdit.setText(passCode + buttonText);
        }
    }

    /**
     * Builds the bare dialog and panels; real sizes, colours and children are applied later in
     * startProcessing and loadFields.
     */
    private void initComponents() {
        mainDialog = new javax.swing.JDialog();
        mainPanel = new javax.swing.JPanel();
        keypadPane = new javax.swing.JPanel();

        mainDialog.setAlwaysOnTop(true);
        // A modal dialog makes showScreen block until a login hides it.
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 0, 0));
        // Null layouts mean every child is placed by explicit setBounds and setLocation calls.
        mainPanel.setLayout(null);
        keypadPane.setLayout(null);

        mainPanel.add(keypadPane);
        // Placeholder bounds, replaced in startProcessing by the 60%/40% split.
        keypadPane.setBounds(260, 0, 130, 300);

        mainDialog.getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setName("loginFrame"); // NOI18N
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
        
    }

    public static void main(String args[]) {
    }

    private javax.swing.JDialog mainDialog;
    private javax.swing.JPanel keypadPane;
    private javax.swing.JPanel mainPanel;

    /**
     * Waits for the core to be ready, then runs the layout on this thread instead of the caller's.
     */
    public class ProcessThread extends Thread {

        public ProcessThread() {
        }

        @Override
        public void run() {
            // Polls every 100 ms until the socket is connected and a main module is registered;
            // MainFrameView registers itself only after sizing the POS main frame, whose size this
            // screen reads.
            do {
                Thread doProcessing = new Thread();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSocketConnection() == false || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

}
