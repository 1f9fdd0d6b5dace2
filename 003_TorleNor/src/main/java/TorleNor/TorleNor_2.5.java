/*
 * Main point-of-sale window that acts as both the application core and its GUI host: it holds the
 * server connector, the screen modules, the logged-in user and the current order. Data methods
 * send requests through the connector, parse the XML replies with Utility, and either return the
 * results or store them in fields that other methods read. The do...Display and do...Load helpers
 * block the caller until the matching module has been assigned and reports isLoaded, then tell it
 * to show itself. Shutdown, saving and discount buttons all pass through access checks and
 * confirmation dialogs before they change the order or exit the process.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.ScaleScannerBase;
import DorvaRen.SelectServerBase;
import DorvaRen.TablesViewBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;

import CalraDor.ScreenUtilities;

import AccuServerBase.Utility;
import Exceptions.AccuPOSLogger;
import POSDataObjects.ChoiceGroup;
import POSDataObjects.Item;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * One instance carries all shared state. The module fields start null and are filled in elsewhere,
 * so any method that uses a module must either check for null or wait the way the do... helpers
 * do.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
    /**
     * Null until setServerConnector runs. getAllServers and getChoicesListDirect check for null,
     * but pingServer, getCompReasons, getMerchantCredentials and loadTenderCodesDirect call it
     * directly, so it must be set before they are used.
     */
    POSSocketConnector connector = null;
    TorleNorObject mainModule = null;
    LoginScreenBase loginModule = null;
    TorleNorObject menuModule = null;
    DisplayOrderViewBase orderViewModule = null;
    TorleNorObject totalViewModule = null;
    TablesViewBase tablesViewModule = null;
    TorleNorObject selectChoicesViewModule = null;
    CardTenderScreenBase cardTenderScreenModule = null;
    TorleNorObject tabBarViewModule = null;
    SelectServerBase editOrderIdModule = null;
    CustomerDisplayBase customerDisplayModule = null;
    TorleNorObject selectShiftModule = null;
    ScaleScannerBase scaleScannerModule = null;
    /**
     * Cached choice groups. Only getChoicesList and the early return in getChoicesListDirect read
     * it; neither method writes it.
     */
    POSDataContainer choicesList = null;
    String configXml = null;
    User currentUser = null;
    Hashtable literalsTable = new Hashtable();
    Item currentItem = null;
    private Order currentOrder = null;
    /**
     * When true and the choices view is loaded, setItem sends the current item's choice group to
     * that view. savePendingOrder clears it on the non-table save path.
     */
    boolean gettingChoices = false;
    /**
     * abort checks this flag to decide whether to offer a save before exiting.
     */
    boolean orderChanged = false;
    /**
     * Joined with pathSeparator to build the path of TorleNorManagement.cfg. If both are empty, the
     * bare file name is used.
     */
    String userDir = "";
    String pathSeparator = "";
    TorleNorObject saveScreen = null;
    /**
     * Static and shared by every instance. raiseException calls log on it, so it must be assigned
     * before any exception is reported.
     */
    public static AccuPOSLogger logger = null;
    boolean debugLogging = false;
    Vector compReasonsList = null;
    /**
     * Overwritten on every getCompReasons call with the LoyaltyRedemptionReason element of the
     * reply.
     */
    String loyaltyRedemptionReason = null;
    /**
     * One-shot flag. The next setItem does a lookup instead of adding an item, then clears this
     * flag.
     */
    boolean lookingUpItem = false;
    CustomerTerminalSocketConnector customerTerminalConnector = null;
    /**
     * Stored exactly as entered, for example "15" becomes 15.0. The sale discount, by contrast, is
     * divided by 100 before it is stored.
     */
    double discountItemPercent = 0.0;
    boolean isOrderReopened = false;
    /**
     * abort asks "Are you sure" only when this is non-null. Otherwise a close with no unsaved
     * changes exits at once.
     */
    GraphicsProviderBase graphicsProvider = null;
    /**
     * These panels are hidden by abort before the unsaved-changes dialog is shown.
     */
    private JPanel cashTenderPanel;
    private JPanel giftcardSalesPanel;
    private JPanel giftcardTenderPanel;
    private JPanel keyboardPanel;
    private JPanel selectChoicesViewPanel;

    /**
     * Returns the text before the first dot of the full version, for example "5.12.3" gives "5". A
     * version with no dot makes indexOf return -1, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    public String getApVersion()
    {

        // In the stack trace array, element 1 is normally this method and element 2 its caller, so
        // the log line names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String fullVersion = getVersion();
        // String.valueOf turns a null version into the text "null", which has no dot.
        String version = String.valueOf(fullVersion);
        int offset = version.indexOf('.');
        return version.substring(0, offset);

    }

    /**
     * Returns everything after the first dot, for example "5.12.3" gives "12.3". With no dot the
     * offset is -1, so substring(0) returns the whole string.
     */
    public String getCodeVersion()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String fullVersion = getVersion();
        String version = String.valueOf(fullVersion);
        int offset = version.indexOf('.');
        return version.substring(offset + 1);
    }

    public String getVersion()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return Version.getVersion();
    }


    /**
     * Gives back only users whose isServer flag is set. The list is empty when there is no
     * connector or when the reply status is not OK.
     */
    public ArrayList getAllServers()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ArrayList users = new ArrayList();
        if (connector != null)
        {
            String replyXml = connector.getAllUsers();
            String status = Utility.getElement("Status", replyXml);
            if (status.compareToIgnoreCase("OK") == 0)
            {
                Vector userListXml = Utility.getElementList("User", replyXml);
                int len = userListXml.size();
                for (int i = 0; i < len; i++)
                {
                    String userXml = (String) userListXml.get(i);
                    User user = new User(userXml);
                    if (user != null && user.isServer)
                    {
                        users.add(user);
                    }
                }
            }
        }
        return users;
    }

    /**
     * The parameter shadows the connector field, so the table is fetched through whichever
     * connector the caller passes in, and the whole literalsTable is replaced.
     */
    private void getLiterals(POSSocketConnector connector)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        literalsTable = ScreenUtilities.getLiteralsTable(connector);
    }

    /**
     * Returns true whenever the status is OK. A ServerLoaded element is checked only if it is
     * present, so a reply without it counts as loaded.
     */
    public boolean pingServer()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String pingResult = connector.pingServer();
        String status = Utility.getElement("Status", pingResult);
        if (status.equalsIgnoreCase("OK"))
        {
            if (pingResult.contains("ServerLoaded"))
            {
                boolean serverLoaded = Utility.getBooleanElement("ServerLoaded", pingResult);
                if (serverLoaded == false)
                {
                            closeWorkingScreen();
                            String saveMessage = getLiteral("AccuServer is not fully Loaded - Unable to start TorleNor at this time. Please try again.");
                            String saveTitle = getLiteral("Server Not Loaded");
                            String buttons[] = {getLiteral("OK")};
                            // Pressing OK (index 0) ends the process. Any other result from the
                            // dialog falls through and the method still returns true.
                            int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
                            if (ret == 0)
                            {
                                System.exit(0);
                            }
                }
            }
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * Reads the management config and looks for Module entries naming the socket connector.
     * getElementList fills the parameters vector in step with the modules vector, so
     * parameters.get(i) holds the attributes of modules.get(i).
     */
    private boolean getTorleNorManagementConfig()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean ret = false;
        String configFile = userDir + pathSeparator + "TorleNorManagement.cfg";

        String config = Utility.getXml(configFile);
        if (config != null)
        {
            Vector parameters = new Vector();

            Vector modules = Utility.getElementList("Module", config, parameters);
            int len = modules.size();
            for (int i = 0; i < len; i++)
            {
                String moduleXml = (String) modules.get(i);
                if (moduleXml.equalsIgnoreCase("ObraFen.TorleNorSocketConnector"))
                {
                    Hashtable theseParameters = (Hashtable) parameters.get(i);
                    ServerConnection thisConnection = new ServerConnection();
                    thisConnection.serverAddress = (String) theseParameters.get("serverHost");
                    thisConnection.serverPort = (String) theseParameters.get("serverPort");
                    thisConnection.clientName = "TorleNor";
                    thisConnection.debug = false;
                    // A connection is saved only when both host and port are present. If several
                    // modules qualify, each one is saved in turn and the last one's reloaded
                    // config stays in configXml. Returns false when the file is missing or nothing
                    // matches.
                    if (thisConnection.serverAddress != null && thisConnection.serverPort != null)
                    {
                        saveServerConfig(thisConnection);
                        configXml = loadServerConfig();
                        ret = true;
                    }
                }
            }
        }
        return (ret);
    }


    /**
     * @return the choicesList
     */
    public POSDataContainer getChoicesList()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return choicesList;
    }

    /**
     * @return the cached choicesList, or the choice groups loaded from the server
     */
    public POSDataContainer getChoicesListDirect()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (choicesList != null)
        {
            return choicesList;
        }
        POSDataContainer thisChoicesList = new POSDataContainer();

        String choicesXml = "";
        if (connector != null)
        {
            try
            {
                resetLastAction();

                String replyXml = "";

                replyXml = connector.getChoiceGroups();

                String status = Utility.getElement("Status", replyXml);
                if (status.compareToIgnoreCase("OK") == 0)
                {
                    choicesXml = Utility.getElement("Data", replyXml);
                    Vector choicesListXml = Utility.getElementList("ChoiceGroup", choicesXml);
                    int len = choicesListXml.size();
                    for (int i = 0; i < len; i++)
                    {
                        String choiceXml = (String) choicesListXml.get(i);
                        // The extracted text is wrapped back in ChoiceGroup tags so that the
                        // constructor receives a whole element.
                        ChoiceGroup thisGroup = new ChoiceGroup("<ChoiceGroup>" + choiceXml + "</ChoiceGroup>");
                        thisChoicesList.add(thisGroup);
                    }
                }
            }
            catch (Exception ex)
            {
                raiseException(ex);
            }
        }
        return thisChoicesList;
    }


    /**
     * setTenderCodes always runs, even on failure. If the request throws, codesXml stays empty and
     * the stored tender codes are replaced with an empty container.
     */
    public void loadTenderCodesDirect()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        POSDataContainer codes = new POSDataContainer();
        String codesXml = "";
        try
        {
            resetLastAction();
            codesXml = connector.getTenderCodesList();
        }
        catch (Exception e)
        {
            raiseException(e);
        }

        if (codesXml != null)
        {
            // The reply's status is not checked; every TenderCode element in the reply is parsed.
            Vector codesXmlList = Utility.getElementList("TenderCode", codesXml);
            if (codesXmlList != null)
            {
                int len = codesXmlList.size();
                for (int i = 0; i < len; i++)
                {
                    String thisCodeXml = (String) codesXmlList.get(i);
                    TenderCode code = new TenderCode(thisCodeXml);
                    codes.add(code);
                }
            }
        }
        setTenderCodes(codes);
    }

    /**
     * @return the compReasonsList
     */
    public Vector getCompReasons()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        compReasonsList = new Vector();
        String compReasonsXml = connector.getCompReasons();
        Vector compReasonsXmlList = Utility.getElementList("CompReason", compReasonsXml);
        // This local shadows the field of the same name; the next line copies it into the field.
        String loyaltyRedemptionReason = Utility.getElement("LoyaltyRedemptionReason", compReasonsXml);
        this.loyaltyRedemptionReason = loyaltyRedemptionReason;
        int len = compReasonsXmlList.size();
        for (int i = 0; i < len; i++)
        {
            String compReason = (String) compReasonsXmlList.get(i);
            compReasonsList.addElement(compReason);
        }
        return compReasonsList;
    }

    /**
     * Polls every 100 ms with no timeout, so the calling thread blocks until mainModule is
     * assigned and loaded. An interrupt is logged and polling goes on.
     */
    private void doMainDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (mainModule == null || mainModule.isLoaded() == false);
        mainModule.output("");
    }

    /**
     * Only waits for the shift module to load; nothing is shown here.
     */
    private void doSelectShift()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (selectShiftModule == null || selectShiftModule.isLoaded() == false);
    }

    /**
     * Closes the working screen before the login screen appears, so the two are never shown
     * together.
     */
    private void doLogin()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (loginModule == null || loginModule.isLoaded() == false);
        closeWorkingScreen();
        loginModule.showScreen("");
    }

    /**
     * Always waits for the menu module. With waitForTablesView set, it also waits for the tables
     * view and shows the menu only when the tables view does not report itself as the main screen.
     * Otherwise the menu is shown directly.
     */
    private void doMenuDisplay(boolean waitForTablesView)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (menuModule == null || menuModule.isLoaded() == false);

        if (waitForTablesView)
        {
            do
            {
                Thread thisThread = new Thread();
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                    raiseException(ex);
                }
            }
            while (tablesViewModule == null || tablesViewModule.isLoaded() == false);

            if (tablesViewModule.getIsMainScreen() == false)
            {
                menuModule.output("");
            }
        }
        else
        {
            menuModule.output("");
        }
    }

    /**
     * Same 100 ms polling pattern as doMainDisplay, applied to the total view.
     */
    private void doTotalViewDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (totalViewModule == null || totalViewModule.isLoaded() == false);
        totalViewModule.output("");
    }

    /**
     * Same polling pattern, applied to the order view.
     */
    private void doOrderViewDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (orderViewModule == null || orderViewModule.isLoaded() == false);
        orderViewModule.output("");
    }

    /**
     * Same polling pattern, applied to the tab bar.
     */
    private void doTabBarDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (tabBarViewModule == null || tabBarViewModule.isLoaded() == false);
        tabBarViewModule.output("");
    }

    /**
     * Waits for the tables view to load without showing it.
     */
    private void doTablesViewLoad()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (tablesViewModule == null || tablesViewModule.isLoaded() == false);
    }

    /**
     * Waits for the order id editor to load without showing it.
     */
    private void doEditOrderIdLoad()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (editOrderIdModule == null || editOrderIdModule.isLoaded() == false);
    }

    public void setServerConnector(POSSocketConnector connector)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.connector = connector;
    }

    /**
     * Exception handler in TorleNor: logs the exception message with its stack trace.
     */
    public void raiseException(Exception e)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        StackTraceElement traces[] = e.getStackTrace();
        int len = traces.length;
        String logText = e.getLocalizedMessage();
        for (int i = 0; i < len; i++)
        {
            logText = logText + traces[i] + "\n";
        }
        logger.log(logText);
    }

    /**
     * The device connections (customer display port, scale port, EMV link) are always closed
     * first, whichever branch follows.
     */
    public void abort()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (customerDisplayModule != null)
        {
            customerDisplayModule.closePort();
        }

        if (scaleScannerModule != null)
        {
            scaleScannerModule.closePort();
        }

        if (cardTenderScreenModule != null)
        {
            cardTenderScreenModule.closeEmvConnection();
        }

        // With unsaved changes, choosing Yes saves the order and then returns without exiting, so
        // the application stays open. Choosing No discards the order and exits.
        if (orderChanged)
        {
            giftcardTenderPanel.setVisible(false);
            giftcardSalesPanel.setVisible(false);
            cashTenderPanel.setVisible(false);
            selectChoicesViewPanel.setVisible(false);
            keyboardPanel.setVisible(false);
            String saveMessage = getLiteral("You have unsaved changes. Do you want to save before exiting TorleNor?");
            String saveTitle = getLiteral("Save Changes?");
            String buttons[] = {getLiteral("Yes"), getLiteral("No")};
            int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
            if (ret == 0)
            {
                savePendingOrder();
            }
            else
            {
                // The order is cleared before the customer terminal view is refreshed. The 2000 ms
                // pause comes before logout and exit, and an interrupted sleep is ignored.
                currentOrder = null;
                if (customerTerminalConnector != null)
                {
                    if (customerTerminalConnector.customerTerminalIsReady())
                    {
                        viewOrderOnCustomerTerminal();
                        try
                        {
                            Thread.sleep(2000);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                // Unlike the branch below, this logout call does not check connector for null.
                connector.logout(userDir);
                System.exit(0);
            }
        }
        else
        {
            if (graphicsProvider != null)
            {
                String saveMessage = getLiteral("Are you sure you want to close TorleNor?");
                String saveTitle = getLiteral("Close TorleNor?");
                String buttons[] = {getLiteral("Yes"), getLiteral("No")};
                int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
                // Answering No keeps the application running. If no user is logged in, the login
                // screen is shown again.
                if (ret != 0)
                {
                    if (currentUser != null)
                    {
                        return;
                    }
                    else
                    {
                        loginUser();
                        return;
                    }
                }
            }
            if (connector != null)
            {
                connector.logout(userDir);
            }
            System.exit(0);
        }
    }

    /**
     * Orders with a non-empty table are saved through saveCurrentOrder. Any other order goes
     * through saveScreen, which must be set, and gettingChoices is cleared. With no current order,
     * nothing happens.
     */
    public void savePendingOrder()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder != null)
        {
            Order thisOrder = getCurrentOrder();
            // The table field must be non-null here, because length() is called on it.
            if (thisOrder.table.length() > 0)
            {
                saveCurrentOrder();
            }
            else
            {
                gettingChoices = false;
                debugLogging("Done getting choices");
                saveScreen.output("Save");
            }
        }
    }

    public void setItem(String itemId)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        setItem(itemId, "");
    }

    /**
     * setGettingItem(true) is set before the user and access checks, so it is already set when an
     * item is rejected. Code 3 is reported when no user is logged in, and code 4 when
     * hasAccess(1L) fails.
     */
    public void setItem(String itemId, String comoRedemptionCode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (lookingUpItem)
        {
            // Lookup mode takes priority over everything below. The flag is consumed and key entry
            // is cleared without starting a search.
            lookupItem(itemId);
            lookingUpItem = false;
            clearKeyEntry();
            return;
        }
        setGettingItem(true);
        if (currentUser == null)
        {
            itemFoundError(itemId, 3);
            return;
        }
        if (hasAccess(1L) == false)
        {
            itemFoundError(itemId, 4);
            return;
        }
        if (gettingChoices && selectChoicesViewModule != null && selectChoicesViewModule.isLoaded())
        {
            selectChoicesViewModule.output(currentItem.choiceGroup);
        }
        // The search runs on a FindItem thread, so this method returns before the item is found or
        // added.
        FindItem findThread = new FindItem(itemId, comoRedemptionCode);
        findThread.start();
    }

    public String getMerchantCredentials()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The raw reply XML is returned unparsed, status included.
        String replyXml = connector.getMerchantCredentials();
        return replyXml;
    }

    public void setItemDiscountPercent(String discountPct)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // On a reopened order, a separate hasAccess check must pass first; if it fails, nothing
        // changes. Without access 524288 the method also returns silently.
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
        {
            return;
        }
        if (hasAccess(524288L))
        {
            try
            {
                discountItemPercent = Double.valueOf(discountPct);
            }
            catch (Exception ex)
            {
                // A value that does not parse resets the percent to 0 and tells the user; no
                // exception leaves the method.
                discountItemPercent = 0.0;
                String discountTitle = getLiteral("Item Discount Error");
                String discountMsg = getLiteral("Item Discount Button Percent is invalid");
                showMessageBox(this, discountMsg + "\n\n", discountTitle, null);
            }
        }
    }

    public void setSaleDiscountPercent(String discountPct)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
        {
            return;
        }
        double saleDiscountPct = 0.0;
        if (hasAccess(524288L))
        {
            try
            {
                // Converts a whole-number percent to a fraction, for example "15" gives 0.15. If
                // there is no current order, one is started so the discount has an order to attach
                // to.
                saleDiscountPct = Double.valueOf(discountPct) / 100;
                if (currentOrder == null)
                {
                    startNewOrder();
                }
                // Pressing the same button again acts as a toggle. If no discount item is set and
                // the stored percent equals the new value, the user is asked whether to stop it;
                // Yes zeroes both amount and percent, No leaves them as they are. The exact
                // equality works because both values come from the same division.
                if (currentOrder.discountItem.isEmpty() && currentOrder.discountPercent == saleDiscountPct)
                {
                    String msgTitle = getLiteral("Stop Sale Discount");
                    String msgText = getLiteral("Would you like to stop the current Sale Discount for this transaction?");
                    String buttons[] = {getLiteral("Yes"), getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if (ret == 0)
                    {
                        currentOrder.discountAmount = 0;
                        currentOrder.discountPercent = 0;
                    }
                }
                else
                {
                    // Any other case replaces an item-based discount with this percent.
                    currentOrder.discountItem = "";
                    currentOrder.discountPercent = saleDiscountPct;
                }
                // Runs in both branches, including when the user declines to stop the discount.
                orderChanged();
            }
            catch (Exception ex)
            {
                saleDiscountPct = 0.0;
                String discountTitle = getLiteral("Sale Discount Error");
                String discountMsg = getLiteral("Sale Discount Button Percent is invalid");
                showMessageBox(this, discountMsg + "\n\n", discountTitle, null);
            }
        }
    }

}
