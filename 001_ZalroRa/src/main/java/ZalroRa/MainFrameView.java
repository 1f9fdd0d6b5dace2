/*
 * Sizes and centres the POS main frame and main panel once the core has a server connection, then
 * registers itself with the core as the main module. initialize keeps the core, its server
 * connector and the parameters and starts a ProcessThread that polls the connection before running
 * startProcessing. output makes the main panel visible again and resets the core's last action.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import ObraFen.POSSocketConnector;

import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainFrameView extends JFrame implements TorleNorObject {

    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    Hashtable parameters = null;
    JLabel changeLabel = null;
    User currentUser = null;
    boolean isLoaded = false;
    String userDir = "";
    String pathSeparator = "";
    /**
     * Two fixed decimals with grouping, so 1234.5 formats as "1,234.50".
     */
    DecimalFormat numberFormat = new DecimalFormat("#,##0.00");

    public MainFrameView() {
        initComponents();
        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public void output(String output) {
        JPanel mainPanel = core.getPOSMainPanel();
        mainPanel.setVisible(true);
        core.resetLastAction();
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Returns at once; isLoaded becomes true only after the background thread has sized the frame.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.conn = core.getServerConnector();      // get our connector connection
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
        return;
    }

    /**
     * Width and Height are integer percentages of the physical screen, not of another window, and
     * default to 90 and 97.
     */
    private void startProcessing() {
        String pageWidth, pageHeight;

        pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "90";
        }
        pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "97";
        }

        // the main frame is centered at the top of the screen
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        JFrame mainFrame = core.getPOSMainFrame();
        // The same size is applied to the core's main frame and main panel. Example: on a
        // 1920x1080 screen with the defaults, 1920*90/100 = 1728 by 1080*97/100 = 1047.
        mainFrame.setSize((screenSize.width * Integer.valueOf(pageWidth)) / 100,
                (screenSize.height * Integer.valueOf(pageHeight)) / 100);
        mainFrame.setBackground(Color.black);
        JPanel mainPanel = core.getPOSMainPanel();
        mainPanel.setSize((screenSize.width * Integer.valueOf(pageWidth)) / 100,
                (screenSize.height * Integer.valueOf(pageHeight)) / 100);
        mainPanel.setBackground(Color.black);
        // Centres horizontally only; in the example, x = (1920-1728)/2 = 96, with y fixed at 0.
        int screenX = (screenSize.width - mainFrame.getWidth()) / 2;
        mainFrame.setBounds(screenX, 0, mainFrame.getWidth(), mainFrame.getHeight());
        mainPanel.setBounds(screenX, 0, mainFrame.getWidth(), mainFrame.getHeight());

        isLoaded = true;
        // Registering comes last, so other modules that wait on the main module see a frame that
        // is already sized.
        core.setPOSMainModule(this);
    }

    private void initComponents() {

        // This frame never takes focus and ignores the close button; it is not the visible POS
        // window, which comes from core.getPOSMainFrame.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setFocusable(false);
        setFocusableWindowState(false);
        getContentPane().setLayout(null);

        pack();
    }

    public static void main(String args[]) {
    }

    public class ProcessThread extends Thread {

        public ProcessThread() {
        }

        /**
         * Polls every 100 ms until the core reports a socket connection, then runs startProcessing
         * on this thread.
         */
        @Override
        public void run() {
            do {
                Thread doProcessing = new Thread();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (core.getSocketConnection() == false);
            startProcessing();
        }
    }

    private void abort() {
    }
}
