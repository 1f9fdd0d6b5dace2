/*
 * Drives a point-of-sale window's sign-in and till flow against a server reached through a
 * POSSocketConnector, which keeps state in the shared fields below. User login sends the passcode,
 * the chosen shift and any cached session token, then reads the reply's Status and Data elements
 * into a User. It then acts on the single outcome that wins a fixed priority order: a
 * secure-passcode prompt, an error dialog, till selection or showing the frame. Manager login
 * follows the same pattern but also intersects the manager's access with the requested action.
 * Separate helpers turn non-OK server replies into dialogs, toggle return-check mode and start the
 * time clock.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.LoginScreenBase;
import ObraFen.POSSocketConnector;

import AccuServerBase.Utility;

import AccuShiftPC.StartTimeClock;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.User;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JFrame;

public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
    /**
     * Every server call here goes through this connector (login, company setup, marking a till in
     * use), so it must be assigned before any login method runs.
     */
    POSSocketConnector  connector = null;
    /**
     * Re-shown with an empty string when the user answers Yes to retry after an invalid login.
     */
    LoginScreenBase     loginModule = null;
    /**
     * Given the user XML when a login comes back without a till; checkUserPasscode then reads
     * currentShift to learn whether a till was picked, so this module is expected to set it.
     */
    TorleNorObject       selectShiftModule = null;
    boolean             openSalesOnly = false;
    User                currentUser = null;
    LineItem            currentLine = null;
    private Order       currentOrder = null;
    boolean             orderChanged = false;
    /**
     * Last passcode passed to checkUserPasscode, kept so checkSecurePasscode can replay the login
     * once a secure code has been entered.
     */
    String              savedPasscode = "";
    String              savedManagerPasscode = "";
    /**
     * Empty means no till has been chosen yet; it is sent with every user login and cleared by
     * changeShift.
     */
    String              currentShift = "";
    /**
     * Consulted right after a till is picked: when true, the user also needs the in-use permission
     * checked in checkUserPasscode.
     */
    boolean             currentShiftInUse = false;
    /**
     * Set true when a login ends with no till; checkServerReturnStatus uses it to choose
     * changeShift over a full re-login on FAILED_MISSING_TILL.
     */
    boolean             enableChangeShift = false;
    String              currentOrderId = "";
    boolean             inReturnCheckMode = false;
    boolean             debugLogging = false;
    /**
     * Maps a passcode to the session token the server returned for it, so the next login with the
     * same passcode sends that token back; created on the first successful user or manager login.
     */
    Hashtable           userSessionTokens = null;
    /**
     * Set true only in checkManagerPasscode, when the manager's granted access equals one exact
     * value; nothing in this class resets it.
     */
    boolean             overrideForceGuestCount = false;

    public void setCurrentShiftInUse(boolean inUse)
    {
        currentShiftInUse = inUse;
    }

    public boolean getCurrentShiftInUse()
    {
        return currentShiftInUse;
    }

    public void setCurrentOrderId(String orderId)
    {
        currentOrderId = orderId;
    }

    public boolean getEnableChangeShift()
    {
        return enableChangeShift;
    }

    public void setEnableChangeShift(boolean enable)
    {
        enableChangeShift = enable;
    }

    /**
     * Reads the company setup XML from the server and takes its transactionNumber, as a string,
     * for the current order id.
     */
    private void updateCurrentOrderId()
    {
        // Stack frame 1 is this method and frame 2 its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String setupXml = connector.getCompanySetup();
        CompanySetupInfo companySetup = new CompanySetupInfo(setupXml);
        currentOrderId = String.valueOf(companySetup.transactionNumber);
    }

    public String getSavedPasscode()
    {
        return savedPasscode;
    }

    /**
     * Replays the saved user or manager passcode together with the secure code just entered; the
     * manager path passes a null action.
     */
    public void checkSecurePasscode(String secureCode, boolean userLogin)
    {
        if ( userLogin )
            checkUserPasscode(savedPasscode, secureCode);
        else
            checkManagerPasscode(savedManagerPasscode, secureCode, null);
    }

    /**
     * Works in two phases: the server reply is first sorted into one of several flags, then the
     * block after the try acts on the first set flag in this order: invalid session, locked,
     * invalid user, stations exceeded, no till, server loading, and finally success when
     * currentUser is set.
     */
    public void checkUserPasscode(String passCode, String secureCode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        User   user = null;
        boolean   serverLoading = false;
        boolean   noTill = false;
        boolean   invalidUser = false;
        boolean   invalidSession = false;
        boolean   stationsExceeded = false;
        boolean   loginLocked = false;
        String    userLoginMsg1;
        String    userLoginMsg2 = getLiteral("Try Again?");
        String    userLoginTitle = getLiteral("User Login");
        String    userXml = "";
        String    status = "";
        String    sessionToken = "";

        String loginResult = "";
        // Saved before the call so a secure-passcode prompt triggered by this reply can resubmit
        // the same passcode.
        savedPasscode = passCode;

        try
        {
            // A token cached from an earlier successful login with this passcode is sent back;
            // otherwise the token stays empty.
            if ( userSessionTokens != null )
            {
                if ( userSessionTokens.containsKey(passCode) )
                    sessionToken = (String)userSessionTokens.get(passCode);
            }
            // currentShift goes with the request, so it is empty on a first login or after
            // changeShift and carries the picked till on a replay.
            loginResult = connector.login(passCode, currentShift, "pcPOS" , getVersion(), secureCode, sessionToken);

            // The reply holds a Status element and a Data element with the user XML; on success it
            // may also carry DrawerNumber and OpenSalesOnly.
            userXml = Utility.getElement("Data", loginResult);
            status = Utility.getElement("Status", loginResult);
            if ( userXml != null && userXml.length() > 0 )
                 user = new User(userXml);

            // On a non-OK status the parsed user's id holds a reason code rather than a real id;
            // the two session-passcode codes open the secure passcode screen (true when undefined,
            // false when expired) and return without touching the current user.
            if ( !status.equalsIgnoreCase("OK") )
            {
                if ( user.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( user.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( user.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( user.id.compareToIgnoreCase("SERVER LOADING DATA") == 0 )
                {
                    serverLoading = true;
                }
                else if ( user.id.compareToIgnoreCase("USER STATIONS EXCEEDED") == 0 )
                {
                    stationsExceeded = true;
                }
                else if ( user.till == null || user.till.isEmpty() )
                {
                    noTill = true;
                }

                // Any non-OK reply clears the current user, even when noTill is set; the no-till
                // handling below sets the user again.
                setPOSCurrentUser(null);
            }
            else
            {
                // An OK reply can still carry the passcode, locked or invalid codes;
                // session-invalid, stations-exceeded and server-loading are recognised only on a
                // non-OK reply.
                if ( user.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( user.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( user.till != null && !user.till.isEmpty() )
                {
                    // The drawer number is applied only when the server sent one.
                    String drawerXml = Utility.getElement("DrawerNumber", loginResult);
                    if ( drawerXml != null && !drawerXml.isEmpty() )
                        setDrawerNumber(Integer.valueOf(drawerXml));

                    // Only this path sets currentUser together with a till, which is what lets the
                    // success block at the end run.
                    setPOSCurrentUser(user);
                    setCurrentShift(user.till);
                    // This local shadows the field of the same name, so the value reaches the
                    // object only through setOpenSalesOnly.
                    boolean openSalesOnly = Utility.getBooleanElement("OpenSalesOnly", loginResult);
                    setOpenSalesOnly(openSalesOnly);
                }
                else
                {
                    noTill = true;
                }
            }
        }
        catch(InterruptedException ex)
        {
            // When interrupted, all flags stay false, so what follows depends only on whether
            // currentUser was already set.
            raiseException(ex);
        }

        if ( invalidSession )
        {
            showMessageBox(this, getLiteral("Invalid Secure Password Entered"), getLiteral("Invalid Login"), null);
            // The user path reopens the secure login with true; the manager path uses false.
            showSecureLoginScreen(true);
            return;
        }
        else if ( loginLocked )
        {
            userLoginMsg1 = getLiteral("User Login is Locked.");
            userLoginMsg2 = getLiteral("Please try again in a few minutes.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
            showSecureLoginScreen(true);
            return;
        }
        else if ( invalidUser )
        {
            userLoginMsg1 = getLiteral("Invalid User Login.");
            String buttons[] = {getLiteral("Yes"),getLiteral("No")};
            // With the Yes/No buttons, result 0 means Yes and reopens the login screen; any other
            // answer aborts.
            int result = showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, buttons);
            if ( result == 0 )
            {
                loginModule.showScreen("");
                return;
            }
            else
                abort();
        }
        else if ( stationsExceeded )
        {
            userLoginMsg1 = getLiteral("Maximum Station Limit Exceeded.");
            userLoginMsg2 = getLiteral("Close another station and try again.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 , userLoginTitle, null);
            abort();
        }
        else if ( noTill )
        {
            // A user without a till may still sign in, and enabling shift change lets later server
            // errors send them back to till selection.
            setEnableChangeShift(true);
            setPOSCurrentUser(user);
            // Till selection is offered only when no till has been chosen yet and a selection
            // module exists; if currentShift is still empty afterwards, the login starts over.
            if ( currentShift.isEmpty() && selectShiftModule != null )
            {
                selectShiftModule.output(userXml);
                if ( !currentShift.isEmpty() )
                {
                    // A till already in use needs the extra permission; without it the choice is
                    // cleared and loginUser restarts sign-in.
                    if ( currentShiftInUse )
                    {
                        // 134217728L: permission to open a till that is already in use
                        if ( !hasAccess(134217728L) )
                        {
                            setCurrentShift("");
                            loginUser();
                        }
                        else
                        {
                            // The same finishing order is repeated in three branches: assign the
                            // till to the user, mark it in use on the server, start auto-logoff,
                            // check client versions, then show the frame.
                            currentUser.till = currentShift;
                            connector.setTillInUse(currentShift, true);
                            startAutoLogoff();
                            checkClientVersions(loginResult);
                            setVisible(true);
                        }
                    }
                    else
                    {
                        currentUser.till = currentShift;
                        connector.setTillInUse(currentShift, true);
                        startAutoLogoff();
                        checkClientVersions(loginResult);
                        setVisible(true);
                    }
                }
                else
                {
                    loginUser();
                }
            }
            else
            {
                // A till chosen earlier is reused without prompting; if there is no selection
                // module and currentShift is empty, the user's till becomes the empty string.
                currentUser.till = currentShift;
                connector.setTillInUse(currentShift, true);
                startAutoLogoff();
                checkClientVersions(loginResult);
                setVisible(true);
            }
        }
        else if ( serverLoading )
        {
            String msgTitle = getLiteral("Server Not Fully Loaded");
            String msgText1 = getLiteral("Please wait a few seconds and try again.");
            String msgText2 = getLiteral("Server data load may take several minutes if you have a lot of items/data.");
            showMessageBox(this, msgText1 + "\n\n" + msgText2 + "\n", msgTitle, null);
            abort();
        }
        else if ( currentUser != null )
        {
            // Reached only after an OK reply with a till; the token is stored under the user's
            // password so the next login with it sends the token.
            if ( userSessionTokens == null )
                userSessionTokens = new Hashtable<String, String>();

            userSessionTokens.put(currentUser.password, currentUser.token);
            startAutoLogoff();
            checkClientVersions(loginResult);
            setVisible(true);
        }
    }

    /**
     * Same flow as the user login, but sent with an empty shift and judged on whether the manager
     * holds access for the requested action; the result, or null on failure, is handed to
     * setCurrentManager.
     */
    public void checkManagerPasscode(String passCode, String secureCode, String managerAction)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        long       access = 0;
        User   userManager = null;
        boolean noTill = false;
        boolean invalidUser = false;
        boolean invalidSession = false;
        boolean loginLocked = false;
        String  userLoginMsg1;
        String  userLoginMsg2 = getLiteral("Please Try Again?");
        String  userLoginTitle = getLiteral("Manager User Login");
        String  sessionToken = "";

        // Saved so checkSecurePasscode can replay the manager login after a secure code is
        // entered.
        savedManagerPasscode = passCode;

        try
        {
            if ( userSessionTokens != null )
            {
                if ( userSessionTokens.containsKey(passCode) )
                    sessionToken = (String)userSessionTokens.get(passCode);
            }
            // An empty shift is sent because a manager sign-in does not pick a till.
            String loginResult = connector.login(passCode, "", "pcPOS" , getVersion(), secureCode, sessionToken );
            String status = Utility.getElement("Status", loginResult);
            String userXml = Utility.getElement("Data", loginResult);
            if ( userXml != null && userXml.length() > 0 )
                 userManager = new User(userXml);

            if ( !status.equalsIgnoreCase("OK") )
            {
                if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( userManager.till == null || userManager.till.isEmpty() )
                {
                    noTill = true;
                }
            }
            else
            {
                if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER HAS NO SHIFT") == 0 )
                {
                    // USER HAS NO SHIFT is recognised only on an OK reply; a non-OK reply instead
                    // falls back to testing the till field.
                    noTill = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else
                {
                    // access the manager has for the requested manager login action
                    access = getManagerLoginAction() & userManager.getAccess();
                    // Any shared bit counts: if the action mask were 6 and the manager's access 4,
                    // access would be 4 and the login would be granted.
                    if ( access > 0 )
                    {
                        // Only an exact match with this single value sets the override; if the
                        // intersection also holds other bits, the flag stays false.
                        if ( access == 274877906944L )
                            overrideForceGuestCount = true;
                        // get drawer after manager login
                        String drawerXml = Utility.getElement("DrawerNumber", loginResult);
                        if ( drawerXml != null && !drawerXml.isEmpty() )
                            setDrawerNumber(Integer.valueOf(drawerXml));
                    }
                    else
                    {
                        // With no access for a Remove Line Item action, the void prompt for
                        // currentLine is opened here, and the no-access dialog below is skipped
                        // for that action.
                        if ( managerAction.contains("Remove Line Item") )
                            askVoidLineItem(currentLine);
                    }
                }
            }
        }
        catch(InterruptedException ex)
        {
            raiseException(ex);
        }

        if ( invalidSession )
        {
            showSecureLoginScreen(false);
            return;
        }
        else if ( noTill )
        {
            // Each failure branch nulls the manager so that setCurrentManager below clears any
            // manager.
            userManager = null;
            userLoginMsg1 = getLiteral("This user has no till.  Tills are required for a user to log in.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }
        else if ( invalidUser )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("Invalid User Login.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }
        else if ( loginLocked )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("User Login Locked.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + getLiteral("Please Try Again in a few minutes."), userLoginTitle, null);
        }
        else if ( access == 0 && !managerAction.contains("Remove Line Item") )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("User does not have access for ") + managerAction;
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }

        // Always called, so a failed manager login leaves no manager set.
        setCurrentManager(userManager);

        // On success the frame is shown, auto-logoff restarts and the manager's token is cached
        // under their password, as for users.
        if ( userManager != null )
        {
            setVisible(true);
            startAutoLogoff();
            if ( userSessionTokens == null )
                userSessionTokens = new Hashtable<String, String>();
            userSessionTokens.put(userManager.password, userManager.token);
        }
    }

    /**
     * Clears the till and blocks auto-logoff, then replays the current user's login with an empty
     * secure code, so the request goes out without a till and till selection can run again.
     */
    public void changeShift()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentShift = "";
        setBlockAutoLogOff(true);
        checkUserPasscode(currentUser.password, "");
    }

    public void pause(int time)
    {
        try
        {
            // The argument is in milliseconds; an interruption goes to raiseException instead of
            // being rethrown.
            Thread.sleep(time);
        }
        catch(Exception ex)
        {
            raiseException(ex);
        }
    }

    /**
     * Returns true only for an OK status; otherwise it returns false after showing dialogs, and
     * may restart login or shift selection.
     */
    public boolean checkServerReturnStatus(String result, String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean  ret = true;
        String   errorTitle;
        String   errorMsg1,errorMsg2;

        String status = Utility.getElement("Status", result);
        if ( !status.equalsIgnoreCase("OK") )
        {
            ret = false;
            // The title joins the translated action with Order Error, for example Cancel Order
            // Error for the Cancel action.
            errorTitle = getLiteral(action) + " " + getLiteral("Order Error");
            {
                // The checks below are independent ifs, not else-ifs, so one reply can raise more
                // than one dialog: status FAILED_MISSING_USER with action Close shows the
                // missing-user dialog and then the Close dialog.
                if ( status.equalsIgnoreCase("FAILED_MISSING_USER") )
                {
                    errorMsg1 = getLiteral("No user defined.");
                    errorMsg2 = getLiteral("Please login again.");
                    showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    loginUser();
                }
                if ( status.equalsIgnoreCase("FAILED_MISSING_TILL") )
                {
                    errorMsg1 = getLiteral("No till defined.");
                    if ( enableChangeShift )
                    {
                        errorMsg2 = getLiteral("Please select a till.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                        // changeShift reruns the login without a till so a new till can be picked.
                        changeShift();
                    }
                    else
                    {
                        errorMsg2 = getLiteral("Please login again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                        loginUser();
                    }
                }
                // A FAILED status shows a dialog only for the listed actions; any other action
                // gets none here unless it is Close.
                if ( status.equalsIgnoreCase("FAILED") )
                {
                    if ( action.equalsIgnoreCase("Cancel") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER cancelling the Order.");
                        errorMsg2 = getLiteral("Order Cancellation was not completed due to this error, Please try again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Cancel Credit") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER cancelling the Sale.");
                        errorMsg2 = getLiteral("Card processing was not attempted due to this error, Please try again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Credit Card") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card Activate") )
                    {
                        // The gift card activation and increment messages replace the Order Error
                        // title with a plain Error title.
                        errorTitle = getLiteral(action) + " " + getLiteral("Error");
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card Activation was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card Increment") )
                    {
                        errorTitle = getLiteral(action) + " " + getLiteral("Error");
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                }
                if ( status.equalsIgnoreCase("Invalid") || status.equalsIgnoreCase("NOT ALLOWED") )
                {
                    errorTitle = getLiteral("Feature Not Available");
                    // The server's own Reason text is shown as is, without translation.
                    String errorMsg = Utility.getElement("Reason", result);
                    showMessageBox(this, "\n" + errorMsg + "\n", errorTitle, null);
                }
                if ( action.equalsIgnoreCase("Close") )
                {
                    // For Close, the Data element is preferred over Message when it is present and
                    // non-empty.
                    String message = Utility.getElement("Message",result);
                    String dataMsg = Utility.getElement("Data",result);
                    if ( dataMsg != null && !dataMsg.isEmpty() )
                        message = dataMsg;
                    showMessageBox(this, getLiteral(status.trim()) + "\n\n" + getLiteral(message.trim()), errorTitle, null);
                }
            }
        }
        return ret;
    }

    public void timeClockSelected()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Switches to the invoice tab before starting the time clock, with both its auto-quit and
        // keep-running flags set true.
        showInvoiceTabView();
        final boolean autoQuit = true;
        final boolean keepRunning = true;
        StartTimeClock timeClock = new StartTimeClock(autoQuit, keepRunning );
        timeClock.start();
    }

    /**
     * Enabling makes sure an order exists, marks it changed and shows the invoice tab; disabling
     * only clears the flag.
     */
    public void setReturnCheckMode(boolean enable)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        inReturnCheckMode = enable;
        if ( enable )
        {
            if ( currentOrder == null )
                startNewOrder();
            orderChanged();
            showInvoiceTabView();
        }
    }

    public boolean getReturnCheckMode()
    {
        return inReturnCheckMode;
    }

    public void printLines(ArrayList lines, Font font, boolean isEMVCA)
    {
        // Passes false as the fourth argument of the fuller printLines overload.
        printLines(lines, font, isEMVCA, false);
    }

}
