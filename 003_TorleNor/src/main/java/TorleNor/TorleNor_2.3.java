/*
 * Runs the POS main window: it loads the server connection config, shows a working screen while a
 * LoadDataWorker loads data, and switches between view panels. initialize reads the config and,
 * when there is none, shows the server config screen before calling displayScreen.
 * loadServerConfig and saveServerConfig share configFilename and altServerConnections, so
 * alternate servers read on load are written back on save. A background Timer polls every five
 * seconds and returns to the login screen once the log-off time passes, unless an order is open or
 * the user is busy.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.AssignDeliveryOrdersBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectDriverOrdersBase;
import DorvaRen.SelectOrderViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import WelbeRo.ServerConnection;
import CalraDor.WorkingScreen;
import ZalroRa.ServerConfigScreen;

import AccuServerBase.Utility;
import POSDataObjects.User;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
    boolean isStarting = false;
    String configFilename = "";
    String userDir = "";
    String pathSeparator = "";
    boolean debugLogging = false;
    Vector altServerConnections = null;
    String configXml = null;
    WorkingScreen working = null;
    User currentUser = null;
    boolean isEditingItem = false;
    /**
     * Set to true only when the config's Six element equals "True" in any case; it is never reset
     * to false, and saveServerConfig writes it back.
     */
    boolean six = false;

    /**
     * Null until startAutoLogoff creates it; that null check keeps repeated calls from scheduling
     * a second timer.
     */
    Timer autoLogOffTimer = null;

    TablesViewBase tablesViewModule = null;
    SelectServerBase selectOrderViewModule = null;
    KeyboardViewBase keyboardViewModule = null;
    EditItemViewBase editItemViewModule = null;
    TorleNorObject selectCompReasonsModule = null;
    FreeTextViewBase freeTextViewModule = null;
    SelectOrderViewBase selectClosedOrderViewModule = null;
    SelectOrderViewBase selectReprintOrderViewModule = null;
    SelectServerBase editOrderIdModule = null;
    SplitCheckViewBase splitCheckModule = null;
    SelectCustomerViewBase selectCustomerModule = null;
    PickTillsScreenBase pickTillsScreenModule = null;
    TorleNorObject findItemViewModule = null;
    TorleNorObject tablesListViewModule = null;
    AssignDeliveryOrdersBase assignDeliveryOrdersModule = null;
    SelectDriverOrdersBase selectDriverOrdersModule = null;
    FreeTextViewBase editItemDescriptionModule = null;

    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
    private JPanel editItemDescriptionPanel;
    private JPanel editItemViewPanel;
    private JPanel editOrderIdPanel;
    private JPanel findItemPanel;
    private JPanel freeTextViewPanel;
    private JPanel keyboardPanel;
    private JPanel pickTillsPanel;
    private JPanel selectClosedOrderViewPanel;
    private JPanel selectCompReasonsPanel;
    private JPanel selectCustomerPanel;
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel splitCheckPanel;
    private JPanel tablesListViewPanel;
    private JPanel tablesViewPanel;

    /**
     * Runs on the Timer's thread, not Swing's, so it only posts DisplayLoginScreen through
     * invokeLater and touches no components itself.
     */
    class AutoLogOffTimer extends TimerTask
    {
        @Override
        public void run()
        {
            // An open order or blockAutoLogOff skips this tick entirely; polling resumes on the
            // next tick five seconds later.
            if (currentOrder != null || blockAutoLogOff)
                return;

            long currentTime = System.currentTimeMillis();
            // Time alone is not enough: calculating, item lookup, item editing or splitting each
            // hold off the log-off until a later tick finds all of them false.
            if (currentTime >= autoLogOffTime && !isCalculating && !isGettingItem()&& !isEditingItem && !isSplitting )
            {
                System.out.println("*** Auto Log Off ***");
                SwingUtilities.invokeLater(new DisplayLoginScreen());
                System.gc();
            }
        }
    }


    /**
     * Hides every visible panel whose module is not the same object as active, by reference. A
     * null active hides all of them. Every panel field must be non-null here, since each isVisible
     * call dereferences it.
     */
    public void setActiveView(JFrame active)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(active != editOrderIdModule && editOrderIdPanel.isVisible())
            editOrderIdPanel.setVisible(false);
        if(active != findItemViewModule && findItemPanel.isVisible())
            findItemPanel.setVisible(false);
        if(active != freeTextViewModule && freeTextViewPanel.isVisible())
            freeTextViewPanel.setVisible(false);
        if(active != editItemDescriptionModule && editItemDescriptionPanel.isVisible())
            editItemDescriptionPanel.setVisible(false);
        if(active != keyboardViewModule && keyboardPanel.isVisible())
            keyboardPanel.setVisible(false);
        if(active != selectCustomerModule && selectCustomerPanel.isVisible())
            selectCustomerPanel.setVisible(false);
        if(active != editItemViewModule && editItemViewPanel.isVisible())
        {
            editItemViewPanel.setVisible(false);
            // Leaving the edit item view clears isEditingItem, one of the flags that holds off
            // auto log-off.
            isEditingItem = false;
        }
        if(active != tablesViewModule && tablesViewPanel.isVisible())
            tablesViewPanel.setVisible(false);
        if(active != selectCompReasonsModule && selectCompReasonsPanel.isVisible())
            selectCompReasonsPanel.setVisible(false);
        if(active != pickTillsScreenModule && pickTillsPanel.isVisible())
            pickTillsPanel.setVisible(false);
        if(active != selectOrderViewModule && selectOrderViewPanel.isVisible())
            selectOrderViewPanel.setVisible(false);
        if(active != splitCheckModule && splitCheckPanel.isVisible())
            splitCheckPanel.setVisible(false);
        if(active != tablesListViewModule && tablesListViewPanel.isVisible())
            tablesListViewPanel.setVisible(false);
        if(active != selectClosedOrderViewModule && selectClosedOrderViewPanel.isVisible())
            selectClosedOrderViewPanel.setVisible(false);
        if(active != selectReprintOrderViewModule && selectReprintOrderViewPanel.isVisible())
            selectReprintOrderViewPanel.setVisible(false);
        if(active != assignDeliveryOrdersModule && deliveryOrdersViewPanel.isVisible())
            deliveryOrdersViewPanel.setVisible(false);
        if(active != selectDriverOrdersModule && driverOrdersViewPanel.isVisible())
            driverOrdersViewPanel.setVisible(false);

    }

    /**
     * Start the auto log off timer
     */
    private void startAutoLogoff()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Needs a logged-in user whose logOutTime is positive; a zero or negative value leaves
        // auto log-off off.
        if (currentUser != null && currentUser.logOutTime > 0 && autoLogOffTimer == null)
        {
            resetLastAction(true);
            System.out.println("Start AutoLogoff timer");
            autoLogOffTimer = new Timer();

            // First check 5000 ms after scheduling, then every 5000 ms, so a log-off can fire up
            // to about five seconds after autoLogOffTime passes.
            autoLogOffTimer.schedule(new AutoLogOffTimer(), 5000, 5000);
        }
    }

    /**
     * kick off the application
     */
    private void initialize()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A preset configXml is kept; only a null or empty one is loaded from disk.
        if (configXml == null || configXml.isEmpty())
            configXml = loadServerConfig();

        String sixText = Utility.getElement("Six", configXml);
        if(sixText != null && sixText.equalsIgnoreCase("True"))
            six = true;

        // A null result means no config could be read; if getTorleNorManagementConfig also returns
        // false, the config screen is shown and the file is read again after it is disposed.
        if (configXml == null && !getTorleNorManagementConfig())
        {
            ServerConfigScreen configScreen = new ServerConfigScreen(null, true, false, this);

            configScreen.displayScreen();
            configScreen.dispose();

            configXml = loadServerConfig();
        }
        // isStarting is set just before the working screen and data load begin.
        isStarting = true;
        displayScreen();
    }

    /**
     * Load the server config from disk
     */
    public String loadServerConfig()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Defaults the file name once and keeps it for later calls, e.g. userDir "/pos" and
        // pathSeparator "/" give "/pos/TorleNorServerConnection.cfg".
        if (configFilename == null || configFilename.length() == 0)
          configFilename = userDir + pathSeparator + "TorleNorServerConnection.cfg";

        System.out.println("loading " + configFilename);
        String config = Utility.getXml(configFilename);
        // Replaces altServerConnections from the same XML, so a later save writes back exactly the
        // alternates found on this load.
        altServerConnections = Utility.getElementList("AlternateServer", config);
        return config;
    }

    /**
     * Save the server config file to disk
     *
     * @param serverConnection server connection to be saved
     */
    public void saveServerConfig(ServerConnection serverConnection)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (configFilename == null || configFilename.length() == 0)
            configFilename = userDir + pathSeparator + "TorleNorServerConnection.cfg";
        // This local shadows the configXml field, so saving leaves the field as it was.
        String configXml = serverConnection.toXml();

        if(six)
            configXml = configXml + "\n<Six>" + six + "</Six>\n";

        if (altServerConnections != null && !altServerConnections.isEmpty())
        {
            int len = altServerConnections.size();
            // Each element must be a String, or the cast throws; two stored alternates give two
            // AlternateServer elements after the main connection.
            for (int i = 0; i < len; i++)
            {
                String connection = (String) altServerConnections.get(i);
                configXml = configXml + "\n<AlternateServer>" + connection + "</AlternateServer>";
            }
        }

        System.out.println("saving " + configFilename);
        try
        {
            Utility.writeXml(configFilename, configXml);
        }
        catch (IOException ex)
        {
           // On a write failure the exception goes to raiseException and this method returns
           // normally.
           raiseException(ex);
        }
    }

    /**
     * display the working screen
     */
    public void displayScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Replaces the shared working field, which closeWorkingScreen later disposes.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        // The worker gets this object as caller and starts before the screen is shown, so loading
        // runs while the screen is up.
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        // programCanceled is read only after setVisible returns; when set, the screen is disposed
        // and abort() ends the program.
        if (working.programCanceled)
        {
            working.dispose();
            abort();
        }
    }

     /**
      * Repeats displayScreen's sequence on its own thread, with a caller-chosen screen name in
      * place of "Working".
      */
     public class WorkingScreenThread extends Thread
     {
         TorleNor_2 program = null;
         String type = "";

         public WorkingScreenThread(TorleNor_2 core, String type)
         {
            program = core;
            this.type = type;
         }

         @Override
         public void run()
         {
            // Writes the outer working field, so whichever working screen was created last is the
            // one closeWorkingScreen disposes.
            working = new WorkingScreen(null, true);
            working.setProgram(program);
            working.setHtmlFilename(type);

            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(program);
            worker.start();
            working.setVisible(true);
            if (working.programCanceled)
            {
                working.dispose();
                abort();
            }
         }

        /**
         * run reads program when it starts, so setCaller affects that run only if it is called
         * before start.
         */
        public void setCaller(TorleNor_2 program)
        {
            this.program = program;
        }
     }

    /**
     * Close the working screen
     */
    public void closeWorkingScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // working stays null until displayScreen or WorkingScreenThread has run, so calling this
        // earlier does nothing.
        if (working!=null)
            working.dispose();
    }

    /**
     * Display the server config screen
    */
    public void displayServerConfigScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Passes true as the third argument where initialize passes false; the screen is disposed
        // as soon as displayScreen returns.
        ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);

        configScreen.displayScreen();
        configScreen.dispose();
    }
}
