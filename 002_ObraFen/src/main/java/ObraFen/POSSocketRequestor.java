/*
 * Forwards point-of-sale commands to a server over a socket and keeps the server's text reply. A
 * caller creates an instance around a POSSocketConnector, passes a command XML document to
 * setCommand, runs the instance (it is a Runnable), and then reads getReply. run reads the Command
 * element and picks one branch by case-insensitive name. That branch copies the command's elements
 * into a new POSServerRequest document headed by an Action element and sends it on the connector's
 * connection 0 through Utility.sendRequest. Exceptions go to the connector's raiseException, and
 * most branches turn them into a status reply; some branches retry a null reply up to three times.
 * sendLocalRequest is a separate path that writes a request straight to a given socket and reads
 * the reply back; run does not use it.
 */
package ObraFen;

import AccuServerBase.Utility;

import POSDataObjects.User;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Date;

/**
 * Each instance carries one command and one reply, so a caller sets the command, runs the
 * instance, and reads getReply only after run has returned. run clears reply before it dispatches,
 * so the same instance can be given another command and run again in sequence.
 */
public class POSSocketRequestor implements Runnable{
    
    /**
     * The command document as given to setCommand. run reads every request value out of it with
     * Utility.getElement and its typed variants, starting with the Command element that picks the
     * branch.
     */
    String commandXml = "";
    
    /**
     * Source of the shared state run depends on. Its core gives the current user and the
     * food-service flag, getConnection(0) gives the socket for every send, and raiseException
     * receives every caught exception.
     */
    POSSocketConnector parentModule = null;
    
    /**
     * Result of the last run: a server reply text, a status or error element written by a branch,
     * or null when no branch matched or the branch left it unset.
     */
    String reply = null;
    
    /**
     * Stores the connector only and opens no connection; each branch of run asks the connector for
     * connection 0 at the moment it sends.
     */
    public POSSocketRequestor(POSSocketConnector module){
        
        parentModule = module;
        
    }
    
    /**
     * Must be called before run, because run takes both the command name and every request value
     * from this text.
     */
    public void setCommand(String commandXml){this.commandXml = commandXml;}
    
    /**
     * Returns whatever run last stored. This is null before the first run, after a run whose
     * command matched no branch, and after the branches that leave reply unset on failure.
     */
    public String getReply(){return reply;}
    
    /**
     * Writes the request text unchanged to the socket's output stream, then reads the reply
     * through Utility.readSocketBytes with the tag "POSReply" and returns it as given. Exceptions
     * from the streams or the read pass to the caller. Neither the socket nor the PrintStream is
     * closed here, so the caller keeps ownership of the socket.
     */
    public String sendLocalRequest(Socket socket, String request)throws Exception{
        
        StringBuffer replyBuffer = new StringBuffer();
        
        InputStream replyStream = socket.getInputStream();
        
        PrintStream dataWriter = new PrintStream(socket.getOutputStream());
        
        int length = request.length();
        
        // PrintStream.print encodes the text with the platform default charset before the bytes
        // reach the socket.
        dataWriter.print(request);
        
        // The flush comes before the read below, so the whole request has been handed to the
        // socket before this method starts waiting for the reply.
        dataWriter.flush();
        
        // Get the reply data
        Utility utility = new Utility();

        // The reply is taken from readSocketBytes as it stands; the "POSReply" tag is passed
        // through to that method.
        String replyBytes = utility.readSocketBytes(socket,"POSReply");
        
        return replyBytes;
        
    }
    
    /**
     * Resolves the current user once, builds at most one request for the matched command, sends
     * it, and stores the outcome in reply. Branches take one of three shapes: retry loops that
     * make up to three attempts while the reply is null; single sends that map an exception to a
     * status element; and single sends that leave reply null on failure. A caller tells these
     * outcomes apart only by the reply text or by null.
     */
    @Override
    public void run() {
        
        // The user is read from the connector's core once at the start, so every request built in
        // this run carries the same Who value even if the current user changes while it runs.
        User currentUser = parentModule.core.getPOSCurrentUser();
        
        // who stays empty when there is no current user or the user has no id; the requests then
        // carry an empty element, <Who></Who>.
        String who = "";
        
        if(currentUser != null){
            
            if(currentUser.id != null){
                
                who = currentUser.id;
                
            }
            
            
        }
        
        // reply is cleared before dispatch because the retry loops below run only while it is
        // null. A reply left from an earlier run on the same instance would otherwise skip the
        // send entirely and be returned again.
        reply = null;
        
        // request holds the text for the branches that build it by string concatenation. The
        // branches that use a StringBuilder keep their own builder and leave this empty.
        String request = "";
        
        // Get the command 
        String command = Utility.getElement("Command", commandXml);
        
        // Command names are compared with compareToIgnoreCase, so "getitem" or "GETITEM" also
        // chooses this branch. The chain stops at the first matching name, and each name appears
        // once in it.
        if(command.compareToIgnoreCase("GetItem") == 0){
            
            // Each branch creates its own Utility for sendRequest, while element reading goes
            // through the static Utility methods.
            Utility utility = new Utility();
        
            // The Code element is copied as raw text into the request. LocalTime is stamped here
            // from new Date().getTime(), a millisecond count, rather than taken from the command.
            String code = Utility.getElement("Code", commandXml);

            request = "<POSServerRequest><Action>GetItem</Action><Code>" + code + "</Code>"  
                    + "<LocalTime>" + new Date().getTime() + "</LocalTime><Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // retrys starts at 3 and drops by one only when sendRequest returns null. For example,
            // the replies null, null, then text give retrys 3, 2, 1, and the loop stops holding
            // the text after the third attempt. Three nulls take retrys to 0, and the loop stops
            // with reply still null. Each attempt asks the connector for connection 0 again rather
            // than reusing a socket.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    // An exception is not retried. It goes to raiseException, reply becomes the
                    // FAILED status, and run returns at once, so the remaining attempts and the
                    // null check below are skipped.
                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            // Reached with null only after three null replies, so the caller sees the same FAILED
            // status for exhausted retries as for an exception.
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("GetMenuKeys") == 0){
        
            Utility utility = new Utility();
            
            // KeySet is copied unchanged. Unlike GetItem, this request carries no LocalTime, only
            // the key set and Who.
            String keyset = Utility.getElement("KeySet", commandXml);

            request = "<POSServerRequest><Action>GetMenuKeys</Action><KeySet>" + keyset + "</KeySet>"  
                    + "<Who>" + who + "</Who></POSServerRequest>";
            
            // Same three-attempt loop as the GetItem branch: a null reply is retried, an exception
            // ends the run with FAILED, and three nulls become FAILED below.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        
        }else
        if(command.compareToIgnoreCase("Login") == 0){
        
            Utility utility = new Utility();
            
            // Six values are copied from the command as text in the order Passcode, Shift, Client,
            // ClientVersion, Securecode and SessionToken, and the request repeats them in that
            // order, followed by Who.
            String code = Utility.getElement("Passcode", commandXml);
            
            String shift = Utility.getElement("Shift", commandXml);
            
            String client = Utility.getElement("Client", commandXml);
            
            String clientVersion = Utility.getElement("ClientVersion", commandXml);
            
            String secureCode = Utility.getElement("Securecode", commandXml);
            
            String sessionToken = Utility.getElement("SessionToken", commandXml);

            request = "<POSServerRequest><Action>Login</Action>" 
                    + "<Passcode>" + code + "</Passcode>"
                    + "<Shift>" + shift + "</Shift>"
                    + "<Client>" + client + "</Client>"
                    + "<ClientVersion>" + clientVersion + "</ClientVersion>"
                    + "<Securecode>" + secureCode + "</Securecode>"
                    + "<SessionToken>" + sessionToken + "</SessionToken>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // The login request is sent once, with no retry loop.
            try{
                
                // Unlike the other branches, this one fetches connection 0 into a local so it can
                // test for null before sending.
                Socket serverSocket = parentModule.getConnection(0);
                
                // With no connection, nothing is sent and reply is an Error element carrying the
                // connection message instead of a status element.
                if(serverSocket != null){
                
                    reply = utility.sendRequest(serverSocket, request);
                    
                }else{
                    
                    reply = "<Error>Connection to Server could not be made<Error>";
                    // The same message is raised as a RuntimeException so the connector is told of
                    // a missing connection the same way it is told of any other failure, and run
                    // returns without a send.
                    parentModule.raiseException(new RuntimeException("Connection to Server could not be made"));
                    return;
                    
                }
                
            }catch(Exception ex){

                // The exception text from Utility.getExceptionText is wrapped in an Error element
                // before the exception is raised. No null check follows the send, so a null from
                // sendRequest stays as the reply.
                reply = "<Error>" + Utility.getExceptionText(ex) + "<Error>";
                
                parentModule.raiseException(ex);
                
                return;
            }
            
        }else if(command.compareToIgnoreCase("GetItems") == 0){
        
            Utility utility = new Utility();
            
            // The Code value is copied unchanged and sent with Who only; no LocalTime is stamped
            // as in GetItem.
            String code = Utility.getElement("Code", commandXml);

            request = "<POSServerRequest><Action>GetItems</Action><Code>" + code + "</Code>" 
                    + "<Who>" + who + "</Who></POSServerRequest>";

            // Three attempts while the reply is null; an exception ends the run with FAILED, and
            // three nulls become FAILED after the loop.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        
        }else if(command.compareToIgnoreCase("GetChoiceGroups") == 0){
        
            Utility utility = new Utility();

            // No element of the command is read besides Command itself; the request carries only
            // the Action and Who.
            request = "<POSServerRequest><Action>GetChoiceGroups</Action>" 
                    + "<Who>" + who + "</Who></POSServerRequest>";

            // Same retry shape: up to three attempts on null replies, FAILED on an exception or
            // after the last null.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        
        }else if(command.compareToIgnoreCase("UpdateOrder") == 0){
            
            Utility utility = new Utility();
        
            // The Order element's content is inserted as raw text, so an order document nested in
            // the command passes through inside the new Order element unchanged.
            String orderXml = Utility.getElement("Order", commandXml);

            String user = Utility.getElement("User", commandXml);
            
            // User and UserTill are copied as text and sent in that order after the order,
            // followed by Who.
            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>UpdateOrder</Action><Order>" + orderXml 
                    + "</Order>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + 
                    "</UserTill>" + "<Who>" + who + "</Who></POSServerRequest>";
            
            // Up to three attempts while the reply is null; an exception sets FAILED and ends the
            // run.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("InvoiceOrder") == 0){
        
            Utility utility = new Utility();
        
            String orderXml = Utility.getElement("Order", commandXml);

            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            // Printer and EmailAddress are copied as text and placed after UserTill in the
            // request.
            String printer = Utility.getElement("Printer", commandXml);
            
            String emailAddress = Utility.getElement("EmailAddress", commandXml);

            request = "<POSServerRequest><Action>InvoiceOrder</Action><Order>" + orderXml
                    + "</Order><User>" + user + "</User><UserTill>" + userTill + "</UserTill>" 
                    + "<Printer>" + printer + "</Printer><EmailAddress>" + emailAddress 
                    + "</EmailAddress><Who>" + who + "</Who></POSServerRequest>";
            
            // Same three-attempt loop as UpdateOrder; only the Action and the extra Printer and
            // EmailAddress elements differ.
            int retrys = 3;
            
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else
        if(command.compareToIgnoreCase("PrintOrder") == 0){
            
            Utility utility = new Utility();
        
            String orderXml = Utility.getElement("Order", commandXml);
            
            // The CardTender element's content is forwarded under the same name, placed between
            // Order and User in the request.
            String tenderXml = Utility.getElement("CardTender", commandXml);

            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            String printer = Utility.getElement("Printer", commandXml);
            
            String emailAddress = Utility.getElement("EmailAddress", commandXml);

            request = "<POSServerRequest><Action>PrintOrder</Action><Order>" + orderXml
                    + "</Order><CardTender>" + tenderXml + "</CardTender><User>" + user 
                    + "</User><UserTill>" + userTill  + "</UserTill>" 
                    + "<Printer>" + printer + "</Printer><EmailAddress>" + emailAddress
                    + "</EmailAddress><Who>" + who + "</Who></POSServerRequest>";
            
            // Three attempts while the reply is null; an exception gives FAILED and returns.
            int retrys = 3;
            
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("PrintFormatOrder") == 0){
        
            Utility utility = new Utility();
        
            String orderXml = Utility.getElement("Order", commandXml);

            String user = Utility.getElement("User", commandXml);

            String userTill = Utility.getElement("UserTill", commandXml);
        
            String printer = Utility.getElement("Printer", commandXml);
            
            // getBooleanElement gives a boolean, which string concatenation writes as "true" or
            // "false" inside IncludeSignatureSlips.
            boolean includeCardSlips = Utility.getBooleanElement("IncludeSignatureSlips", commandXml);
            
            String emailAddress = Utility.getElement("EmailAddress", commandXml);

            request = "<POSServerRequest><Action>PrintFormatOrder</Action><Order>" + orderXml 
                    + "</Order><User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>" 
                    + "<Printer>" + printer + "</Printer>" + "<IncludeSignatureSlips>" 
                    + includeCardSlips + "</IncludeSignatureSlips>" 
                    + "<EmailAddress>" + emailAddress + "</EmailAddress>"
                    + "<Who>" + who + "</Who></POSServerRequest>";
            
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    // No return follows here, unlike the neighbouring branches, but setting reply
                    // to FAILED ends the loop because it is no longer null, and the check after
                    // the loop leaves it alone, so the outcome matches the other retry branches.
                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        }
        else if(command.compareToIgnoreCase("InvoiceFormatOrder") == 0){
        
            Utility utility = new Utility();
        
            // Takes the same Order, User, UserTill, Printer and EmailAddress values as
            // InvoiceOrder; the two requests differ only in the Action name.
            String orderXml = Utility.getElement("Order", commandXml);

            String user = Utility.getElement("User", commandXml);

            String userTill = Utility.getElement("UserTill", commandXml);
        
            String printer = Utility.getElement("Printer", commandXml);
            
            String emailAddress = Utility.getElement("EmailAddress", commandXml);
            
            request = "<POSServerRequest><Action>InvoiceFormatOrder</Action><Order>" + orderXml 
                    + "</Order><User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>" 
                    + "<Printer>" + printer + "</Printer>" + "<EmailAddress>" + emailAddress + "</EmailAddress>" 
                    + "<Who>" 
                    + who + "</Who></POSServerRequest>";
            
            // Up to three attempts on null replies; an exception sets FAILED and returns.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        
        }else if(command.compareToIgnoreCase("GetOrder") == 0){
        
            Utility utility = new Utility();
        
            // OrderId is copied as text, not parsed, so any value in the command reaches the
            // server as written.
            String orderId = Utility.getElement("OrderId", commandXml);

            request = "<POSServerRequest><Action>GetOrder</Action><OrderId>" + orderId + "</OrderId>" + "<Who>" + who + "</Who></POSServerRequest>";
            
            // Same retry shape: three attempts while null, FAILED on an exception or after the
            // third null.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        
        }else if(command.compareToIgnoreCase("GetOpenOrders") == 0){
        
            Utility utility = new Utility();
        
            String orderId = Utility.getElement("OrderId", commandXml);
            
            String tableId = Utility.getElement("TableId", commandXml);
            
            String userId = Utility.getElement("UserId", commandXml);
            
            // getBooleanElement turns Detail into a boolean that is written back as "true" or
            // "false".
            boolean detail = Utility.getBooleanElement("Detail", commandXml);

            request = "<POSServerRequest><Action>GetOpenOrders</Action>" 

                    + "<OrderId>" + orderId + "</OrderId>" 
                    + "<TableId>" + tableId + " </TableId>"
                    + "<UserId>" + userId + "</UserId>"
                    + "<Detail>" + detail + "</Detail>" 
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // Up to three attempts on null replies; an exception ends the run with FAILED.
            int retrys = 3;
            
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("GetOpenOrdersIndirect") == 0){
        
            // Uses the same Action, GetOpenOrders, as the branch above, with the same elements but
            // no Detail, so only the command name and the missing Detail set this branch apart.
            String orderId = Utility.getElement("OrderId", commandXml);
            
            String tableId = Utility.getElement("TableId", commandXml);
            
            String userId = Utility.getElement("UserId", commandXml);

            request = "<POSServerRequest><Action>GetOpenOrders</Action>" 

                    + "<OrderId>" + orderId + "</OrderId>" 
                    + "<TableId>" + tableId + " </TableId>"
                    + "<UserId>" + userId + "</UserId>" 
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // A single attempt. On an exception reply stays null, because it was cleared at the
            // start of run, and run returns; a null from sendRequest is also kept, so the caller
            // must treat null as failure here.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }
        else if(command.compareToIgnoreCase("GetPrintOpenOrdersIndirect") == 0){
        
            String orderId = Utility.getElement("OrderId", commandXml);
            
            String tableId = Utility.getElement("TableId", commandXml);
            
            String userId = Utility.getElement("UserId", commandXml);

            // Builds the same request text as GetOpenOrdersIndirect from the same input; the two
            // command names reach the server identically.
            request = "<POSServerRequest><Action>GetOpenOrders</Action>" 
                    + "<OrderId>" + orderId + "</OrderId>" 
                    + "<TableId>" + tableId + " </TableId>"
                    + "<UserId>" + userId + "</UserId>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One attempt, and failure leaves reply null just as in GetOpenOrdersIndirect.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }
        else if(command.compareToIgnoreCase("ReprintRemoteTicket") == 0){
        
            // getIntElement parses OrderNumber into an int, which is written back in decimal. This
            // request and the next one carry UserId but no Who element.
            int orderNumber = Utility.getIntElement("OrderNumber", commandXml);
            
            String userId = Utility.getElement("UserId", commandXml);

            request = "<POSServerRequest><Action>ReprintRemoteTicket</Action>" 
                    + "<OrderNumber>" + orderNumber + " </OrderNumber>"
                    + "<UserId>" + userId + "</UserId>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Sent once; an exception goes to raiseException and leaves reply null, and a null
            // reply is not replaced.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }else if(command.compareToIgnoreCase("ReprintTableTickets") == 0){
        
            // TableId and UserId are copied as text; as with the branch above, no Who element is
            // added.
            String tableId = Utility.getElement("TableId", commandXml);
            
            String userId = Utility.getElement("UserId", commandXml);

            request = "<POSServerRequest><Action>ReprintTableTickets</Action>" 
                    + "<TableId>" + tableId + " </TableId>"
                    + "<UserId>" + userId + "</UserId>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One attempt, and failure leaves reply null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }else if(command.compareToIgnoreCase("GetOpenGratuityOrders") == 0){
            
            Utility utility = new Utility();
        
            String userId = Utility.getElement("UserId", commandXml);
            
            // TenderFilter is copied unchanged and sent right after UserId.
            String tenderFilter = Utility.getElement("TenderFilter", commandXml);
            
            request = "<POSServerRequest><Action>GetOpenGratuityOrders</Action>" 
                    + "<UserId>" + userId + "</UserId><TenderFilter>" + tenderFilter + "</TenderFilter>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // Three attempts while the reply is null; FAILED on an exception or after the last
            // null.
            int retrys = 3;
            
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }
        else if(command.compareToIgnoreCase("GetClosedOrders") == 0){
            
            // Only UserId and Who are sent.
            String userId = Utility.getElement("UserId", commandXml);
            
            request = "<POSServerRequest><Action>GetClosedOrders</Action>" 
                    + "<UserId>" + userId + "</UserId>"+ "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Single attempt with no status on failure: reply stays null after an exception or a
            // null reply.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }else if(command.compareToIgnoreCase("CalculateTaxes") == 0){
        
            Utility utility = new Utility();
        
            String orderXml = Utility.getElement("Order", commandXml);
            
            // LocalTime here comes from the command as text, whereas GetItem stamps the current
            // time itself.
            String localTime = Utility.getElement("LocalTime", commandXml);

            request = "<POSServerRequest><Action>CalculateTaxes</Action><LocalTime>" 
                    + localTime + "</LocalTime><Order>" + orderXml + "</Order>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";

            // Up to three attempts on null replies; an exception sets FAILED and returns.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("GetOpenOrderCounts") == 0){
        
            Utility utility = new Utility();
            
            // The By value is copied unchanged into the request.
            String by = Utility.getElement("By", commandXml);

            request = "<POSServerRequest><Action>GetOpenOrderCounts</Action>"
                    + "<By>" + by + "</By>" + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";

            // Three attempts while null; FAILED on an exception or after the third null.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else
        if(command.compareToIgnoreCase("GetCardType") == 0){
        
            Utility utility = new Utility();
            
            // The command's Data element is sent under the name CardData.
            String data = Utility.getElement("Data", commandXml);
            
            request = "<POSServerRequest><Action>GetCardType</Action><CardData>"
                    + data + "</CardData>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";

            // Same retry shape as the lookups above, even though card data is involved: three
            // attempts while the reply is null.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("ProcessCreditCard") == 0){
        
            Utility utility = new Utility();
        
            //The Track data for the card
            String data = Utility.getElement("Data", commandXml);
            
            //The amount to process
            String amountText = Utility.getElement("Amount", commandXml);
            
            //The order the card is processed in
            String orderXml = Utility.getElement("Order", commandXml);
            
            //The card tender definition to process with
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            //The user doing the transy
            String user = Utility.getElement("User", commandXml);
            
            //The user's till
            String userTill = Utility.getElement("UserTill", commandXml);
            
            //Is the Auth process only
            boolean authOnly = Utility.getBooleanElement("AuthOnly", commandXml);
            
            //Receipt printer
            String printerName = Utility.getElement("PrinterName", commandXml);
            
            // LocalTime is taken from the command as text, as in CalculateTaxes.
            String localTime = Utility.getElement("LocalTime", commandXml);

            // The command's Data becomes CardData, and AuthOnly, read as a boolean, is written as
            // "true" or "false".
            request = "<POSServerRequest><Action>ProcessCreditCard</Action><CardData>" 
                    + data + "</CardData>" + "<Amount>" + amountText + "</Amount>" 
                    + "<Order>" + orderXml + "</Order>" + "<CardTenderCode>" 
                    + code + "</CardTenderCode>" + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>" + "<AuthOnly>" 
                    + authOnly + "</AuthOnly>" + "<PrinterName>" + printerName 
                    + "</PrinterName>" + "<LocalTime>" + localTime + "</LocalTime>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";
            
            // Sent exactly once with no retry loop, so this request is handed to sendRequest at
            // most once per run; an exception gives FAILED and returns.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
            // A null reply from the single attempt is reported as FAILED, the same as an
            // exception.
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("ReopenOrder") == 0){
        
            Utility utility = new Utility();
        
            // Order, User and UserTill are copied as text, with the order document passed through
            // unchanged.
            String orderXml = Utility.getElement("Order", commandXml);

            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>ReopenOrder</Action>"
                    + "<Order>" + orderXml + "</Order>"
                    + "<User>" + user + "</User>" + "<UserTill>"
                    + userTill + "</UserTill>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // Up to three attempts while the reply is null; an exception ends the run with FAILED.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else
        if(command.compareToIgnoreCase("ProcessCreditCardVoid") == 0){
        
            Utility utility = new Utility();
        
            // AuthCode, Reference, Amount and CardTenderCode are copied as text; none of them is
            // parsed or checked here.
            String authCode = Utility.getElement("AuthCode", commandXml);
            
            String reference = Utility.getElement("Reference", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>ProcessCreditCardVoid</Action><AuthCode>" + authCode + "</AuthCode><Reference>"
                    + reference + "</Reference>" + "<Amount>" + amountText + "</Amount>" + "<Order>" + orderXml + "</Order>"
                    + "<CardTenderCode>" + code + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" 
                    + userTill + "</UserTill>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";
            
            // One send only; an exception gives FAILED and returns, and a null reply becomes
            // FAILED below.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("GetOrderByNumber") == 0){
        
            // OrderNumber is parsed to an int; Detail is read as a boolean and written with
            // Boolean.toString, which gives the same "true" or "false" text as concatenation.
            int orderNumber = Utility.getIntElement("OrderNumber", commandXml);
            
            boolean detail = Utility.getBooleanElement("Detail", commandXml);

            request = "<POSServerRequest><Action>GetOrderByNumber</Action>" 

                    + "<OrderNumber>" + orderNumber + "</OrderNumber>" 
                    + "<Detail>" + Boolean.toString(detail) + "</Detail>" 
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Single attempt; failure leaves reply null, as in the other lookups without a status.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }else if(command.compareToIgnoreCase("ParseGiftCardNumber") == 0){
        
            // The Data element is sent as CardData, with Who.
            String data = Utility.getElement("Data", commandXml);

            request = "<POSServerRequest><Action>ParseGiftCardNumber</Action><CardData>" 
                    + data + "</CardData>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // An exception gives FAILED and returns, but there is no null check after the send, so
            // a null reply stays null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessGiftCard") == 0){
        
            // Data becomes CardData; Amount, Order, CardTenderCode, User and UserTill are copied
            // as text.
            String data = Utility.getElement("Data", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>ProcessGiftCard</Action><CardData>" 
                    + data + "</CardData>" + "<Amount>" + amountText + "</Amount>" 
                    + "<Order>" + orderXml + "</Order>" + "<CardTenderCode>" 
                    + code + "</CardTenderCode>" + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One send; an exception sets FAILED, and a null reply is kept as null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessGiftCardActivate") == 0){
        
            String data = Utility.getElement("Data", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            // GiftItem is passed through as raw text inside a GiftItem element.
            String giftItemXml = Utility.getElement("GiftItem", commandXml);
            
            // getLongElement parses LocalTime into a long, which is written back in decimal.
            long localTime = Utility.getLongElement("LocalTime", commandXml);

            // A StringBuilder assembles the request element by element, in the order Action,
            // CardData, Amount, GiftItem, LocalTime, Order, User, UserTill, Who.
            StringBuilder requestXml = new StringBuilder();
            
            requestXml.append("<POSServerRequest>");
            
                requestXml.append("<Action>ProcessGiftCardActivate</Action>");

                requestXml.append("<CardData>" + data + "</CardData>");

                requestXml.append("<Amount>" + amountText + "</Amount>");

                requestXml.append("<GiftItem>" + giftItemXml + "</GiftItem>");

                requestXml.append("<LocalTime>" + localTime + "</LocalTime>");

                requestXml.append("<Order>" + orderXml + "</Order>");

                requestXml.append("<User>" + user + "</User>");

                requestXml.append("<UserTill>" + userTill + "</UserTill>");

                requestXml.append("<Who>" + who + "</Who>");
            
            requestXml.append("</POSServerRequest>");
            
            Utility utility = new Utility();
            
            // One send; an exception gives FAILED and returns, and no null check follows.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), requestXml.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessGiftCardIncrement") == 0){
        
            String data = Utility.getElement("Data", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            // Reads the same values as the activation branch; the request built below differs from
            // it only in the Action name.
            String giftItemXml = Utility.getElement("GiftItem", commandXml);
            
            // LocalTime is parsed as a long here too, so a non-numeric value depends on how
            // getLongElement handles it.
            long localTime = Utility.getLongElement("LocalTime", commandXml);

            StringBuilder requestXml = new StringBuilder();
            
            requestXml.append("<POSServerRequest>");
            
                requestXml.append("<Action>ProcessGiftCardIncrement</Action>");

                requestXml.append("<CardData>" + data + "</CardData>");

                requestXml.append("<Amount>" + amountText + "</Amount>");

                requestXml.append("<GiftItem>" + giftItemXml + "</GiftItem>");

                requestXml.append("<LocalTime>" + localTime + "</LocalTime>");

                requestXml.append("<Order>" + orderXml + "</Order>");

                requestXml.append("<User>" + user + "</User>");

                requestXml.append("<UserTill>" + userTill + "</UserTill>");

                requestXml.append("<Who>" + who + "</Who>");
            
            requestXml.append("</POSServerRequest>");
            
            Utility utility = new Utility();
            
            // Single send; FAILED on an exception, null kept as null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), requestXml.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessGiftCardVoid") == 0){
        
            // This branch sends CardNumber under its own name, unlike the other card branches,
            // which send a CardData element.
            String cardNumber = Utility.getElement("CardNumber", commandXml);
            
            String reference = Utility.getElement("Reference", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>ProcessGiftCardVoid</Action><CardNumber>" + cardNumber + "</CardNumber><Reference>"
                    + reference + "</Reference>" + "<Amount>" + amountText + "</Amount>" + "<Order>" + orderXml + "</Order>"
                    + "<CardTenderCode>" + code + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" 
                    + userTill + "</UserTill>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One send; an exception sets FAILED and returns, and a null reply is not replaced.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
        
        }else if(command.compareToIgnoreCase("ProcessGiftCardBalance") == 0){
        
            // The CardNumber value is sent inside a CardData element with Who and nothing else.
            String cardNumber = Utility.getElement("CardNumber", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);

            request = "<POSServerRequest><Action>ProcessGiftCardBalance</Action><CardData>"
                    + cardNumber + "</CardData>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Single attempt; an exception gives FAILED, and a null reply stays null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
        
        }else if(command.compareToIgnoreCase("ProcessGiftCardTip") == 0){
        
            String data = Utility.getElement("Data", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            //The card tender definition to process with
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            // MasterTenderId is copied as text and placed after Order in the request.
            String masterTenderId = Utility.getElement("MasterTenderId", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            

            // This request carries no Who element, unlike the other card requests above.
            request = "<POSServerRequest><Action>ProcessGiftCardTip</Action><CardData>" 
                    + data + "</CardData>" + "<Amount>" + amountText + "</Amount>" 
                    + "<Order>" + orderXml + "</Order>" 
                    + "<MasterTenderId>" + masterTenderId + "</MasterTenderId>" 
                    + "<CardTenderCode>" + code + "</CardTenderCode>" + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One send; FAILED on an exception, a null reply kept as null.
            try{
                
                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
        
        }else if(command.compareToIgnoreCase("GetFilteredCustomers") == 0){
            
            Utility utility = new Utility();
            
            String filter = Utility.getElement("Filter", commandXml);
            
            // IncludeInactive is always sent as the fixed text false; only Filter comes from the
            // command.
            request = "<POSServerRequest><Action>GetFilteredCustomers</Action>" 

                    + "<Filter>" + filter + "</Filter>" 
                    + "<IncludeInactive>false</IncludeInactive>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            // Up to three attempts on null replies; an exception ends the run with FAILED.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), request);

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else
        if(command.compareToIgnoreCase("PrintShiftReport") == 0){
        
            Utility utility = new Utility();
            
            // Printer, Till, Znum, ServerId and ReportType are all copied as text, without
            // parsing.
            String printer = Utility.getElement("Printer", commandXml);
            
            String till = Utility.getElement("Till", commandXml);
            
            String znum = Utility.getElement("Znum", commandXml);
            
            String serverId = Utility.getElement("ServerId", commandXml);
            
            String reportType = Utility.getElement("ReportType", commandXml);
            
            // The request is assembled in the order Action, Printer, Till, Znum, ServerId,
            // ReportType, Who.
            StringBuilder printRequest = new StringBuilder();
            
            printRequest.append("<POSServerRequest><Action>PrintShiftReport</Action>");
            
            printRequest.append("<Printer>" + printer + "</Printer>");
            
            printRequest.append("<Till>" + till + "</Till>");
            
            printRequest.append("<Znum>" + znum + "</Znum>");
            
            printRequest.append("<ServerId>" + serverId + "</ServerId>");
            
            printRequest.append("<ReportType>" + reportType + "</ReportType><Who>" + who + "</Who>");
            
            printRequest.append("</POSServerRequest>");
            
            // Three attempts while the reply is null; FAILED on an exception or after the third
            // null.
            int retrys = 3;
            
            while(reply == null && retrys > 0){
            
                try{

                    reply = utility.sendRequest(parentModule.getConnection(0), printRequest.toString());

                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                    return;
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else
        if(command.compareToIgnoreCase("ProcessDebitCard") == 0){
        
            Utility utility = new Utility();
            
            // CardKeyData, CardPinData and CardData are each copied under the same element names.
            String cardKeyData = Utility.getElement("CardKeyData", commandXml);
            
            String cardPinData = Utility.getElement("CardPinData", commandXml);
            
            String cardData = Utility.getElement("CardData", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            // IsDebit is read as a boolean and sent as "true" or "false".
            boolean isDebit = Utility.getBooleanElement("IsDebit", commandXml);
            
            String printerName = Utility.getElement("PrinterName", commandXml);
            
            String localTime = Utility.getElement("LocalTime", commandXml);

            request = "<POSServerRequest>"
                    + "<Action>ProcessDebitCard</Action>"
                    + "<CardKeyData>" + cardKeyData + "</CardKeyData>"
                    + "<CardPinData>" + cardPinData + "</CardPinData>"
                    + "<CardData>" + cardData + "</CardData>"
                    + "<Amount>" + amountText + "</Amount>"
                    + "<Order>" + orderXml + "</Order>"
                    + "<CardTenderCode>" + code + "</CardTenderCode>"
                    + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                    + "<IsDebit>" + isDebit + "</IsDebit>"
                    + "<PrinterName>" + printerName + "</PrinterName>"
                    + "<LocalTime>" + localTime + "</LocalTime>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            // Sent once with no retry; an exception gives FAILED and returns, and a null reply
            // becomes FAILED below.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }
        
        else if(command.compareToIgnoreCase("GetOrderByInvNum") == 0){
        
            // InvoiceNumber is parsed to an int and written back in decimal.
            int invoiceNumber = Utility.getIntElement("InvoiceNumber", commandXml);

            request = "<POSServerRequest><Action>GetOrderByInvNum</Action>" 
                    + "<InvoiceNumber>" + invoiceNumber + "</InvoiceNumber>"
                    + "<Who>" + who + "</Who>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Single attempt; failure leaves reply null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                return;
            }
            
        }
        
        else if(command.compareToIgnoreCase("ProcessCreditCardIL") == 0){
        
            Utility utility = new Utility();
        
            //The Track data for the card
            String data = Utility.getElement("Data", commandXml);
            
            //The amount to process
            String amountText = Utility.getElement("Amount", commandXml);
            
            // ChargeType, CardCvv, CardId, NumberPayments, InitialPayment and PaymentAmount are
            // copied as text; none of them is parsed here.
            String chargeType = Utility.getElement("ChargeType", commandXml);
            
            String cardCvv = Utility.getElement("CardCvv", commandXml);
            
            String cardId = Utility.getElement("CardId", commandXml);
            
            String numberPayments = Utility.getElement("NumberPayments", commandXml);
            
            String initialPayment = Utility.getElement("InitialPayment", commandXml);
            
            String paymentAmount = Utility.getElement("PaymentAmount", commandXml);
            
            //The order the card is processed in
            String orderXml = Utility.getElement("Order", commandXml);
            
            //The card tender definition to process with
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            //The user doing the transy
            String user = Utility.getElement("User", commandXml);
            
            //The user's till
            String userTill = Utility.getElement("UserTill", commandXml);
            
            //Receipt printer
            String printerName = Utility.getElement("PrinterName", commandXml);
            
            String localTime = Utility.getElement("LocalTime", commandXml);
            
            // The builder writes every value in a fixed order from CardData through Who, so the
            // server receives the elements in that order.
            StringBuilder xml = new StringBuilder();
            
            xml.append("<POSServerRequest>");
            
            xml.append("<Action>ProcessCreditCardIL</Action>");
            
            xml.append("<CardData>" + data + "</CardData>");
            
            xml.append("<Amount>" + amountText + "</Amount>");
            
            xml.append("<ChargeType>" + chargeType + "</ChargeType>");
            
            xml.append("<CardCvv>" + cardCvv + "</CardCvv>");
            
            xml.append("<CardId>" + cardId + "</CardId>");
            
            xml.append("<NumberPayments>" + numberPayments + "</NumberPayments>");
            
            xml.append("<InitialPayment>" + initialPayment + "</InitialPayment>");
            
            xml.append("<PaymentAmount>" + paymentAmount + "</PaymentAmount>");
            
            xml.append("<Order>" + orderXml + "</Order>");
            
            xml.append("<CardTenderCode>" + code + "</CardTenderCode>");
            
            xml.append("<User>" + user + "</User>");
            
            xml.append("<UserTill>" + userTill + "</UserTill>");
            
            xml.append("<PrinterName>" + printerName + "</PrinterName>");
            
            xml.append("<LocalTime>" + localTime + "</LocalTime>");
            
            xml.append("<Who>" + who + "</Who>");
            
            xml.append("</POSServerRequest>");
            
            // One send only; an exception gives FAILED and returns, and a null reply becomes
            // FAILED below.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), xml.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        }else
            if(command.compareToIgnoreCase("UpdateClientConfigFile") == 0){
        
            Utility utility = new Utility();
        
            // The DeviceId element is read into fileName and sent back out under the DeviceId
            // name.
            String fileName = Utility.getElement("DeviceId", commandXml);
            
            // FileContent is passed through as raw text, so any markup it holds nests inside the
            // FileContent element.
            String fileContent = Utility.getElement("FileContent", commandXml);

            StringBuilder xml = new StringBuilder();
            
            xml.append("<POSServerRequest>");
            
            xml.append("<Action>UpdateClientConfigFile</Action>");
            
            xml.append("<DeviceId>" + fileName + "</DeviceId>");
            
            xml.append("<FileContent>" + fileContent + "</FileContent>");
            
            xml.append("<Who>" + who + "</Who>");
            
            xml.append("</POSServerRequest>");
            
            // One send; an exception gives FAILED, and a null reply becomes FAILED after it.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), xml.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
        }else if(command.compareToIgnoreCase("PrintGiftReceipt") == 0){
            
            // OrderNumber is kept as text here, not parsed as an int as in the reprint branches.
            String orderNumber = Utility.getElement("OrderNumber", commandXml);
            
            String printer = Utility.getElement("Printer", commandXml);
                
            // PrinterLocal is read as a boolean and written as "true" or "false".
            boolean local = Utility.getBooleanElement("PrinterLocal", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            
            newRequest.append("<POSServerRequest>");
            
            // The command PrintGiftReceipt is sent to the server under the Action name
            // PrintGuestReceipt.
            newRequest.append("<Action>PrintGuestReceipt</Action>");
            
            newRequest.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
            
            newRequest.append("<Printer>" + printer + "</Printer>");
        
            newRequest.append("<PrinterLocal>" + local + "</PrinterLocal>");
            
            newRequest.append("<Who>" + who + "</Who>");
                
            newRequest.append("</POSServerRequest>");
            
            // A new Utility is made on each attempt. An exception sets FAILED without a return,
            // which ends the loop because reply is no longer null, so an exception still stops the
            // retries.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{
                    
                    Utility utility = new Utility();

                    reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
                    
                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("UpdateOrderOpenBy") == 0){
            
            Utility utility = new Utility();
            
            // OrderNumber is parsed to an int; User is copied as text.
            int orderNumber = Utility.getIntElement("OrderNumber", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            StringBuilder xml = new StringBuilder();
            
            xml.append("<POSServerRequest>");
            
            xml.append("<Action>UpdateOrderOpenBy</Action>");
            
            xml.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
            
            xml.append("<User>" + user + "</User>");
            
            xml.append("<Who>" + who + "</Who>");
            
            xml.append("</POSServerRequest>");
            
            try{
                
                // The reply is not stored, so reply stays null after this command whether the send
                // succeeded or not; only raiseException shows a failure.
                utility.sendRequest(parentModule.getConnection(0), xml.toString());
                                   
            }catch(Exception ex){
                
                parentModule.raiseException(ex);

            }
            
        }else
            
        if(command.compareToIgnoreCase("ProcessCreditCardVoidIL") == 0){
        
            Utility utility = new Utility();
        
            String orderXml = Utility.getElement("Order", commandXml);

            // VoidTenderId is parsed to an int and sent in decimal.
            int tenderId = Utility.getIntElement("VoidTenderId", commandXml);

            String user = Utility.getElement("User", commandXml);

            String userTill = Utility.getElement("UserTill", commandXml);

            request = "<POSServerRequest><Action>ProcessCreditCardVoidIL</Action><Order>" + orderXml + "</Order>" 
                    + "<VoidTenderId>" + tenderId + "</VoidTenderId>" 
                    + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                    + "<Who>" + who + "</Who>"
                + "</POSServerRequest>";

            // One send; an exception sets FAILED and returns, and a null reply becomes FAILED
            // below.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                reply = "<Status>FAILED</Status>";

                return;
            }

            if(reply == null){

                reply = "<Status>FAILED</Status>";

            }
            
        }else if(command.compareToIgnoreCase("ProcessMoneyCard") == 0){
            
            String cardNumber = Utility.getElement("CardNumber", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);

            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            // CompanyCode is copied as text and sent between CardTenderCode and User.
            String companyCode = Utility.getElement("CompanyCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);

            StringBuilder posRequest = new StringBuilder();
            
            posRequest.append("<POSServerRequest>");
            
            posRequest.append("<Action>ProcessMoneyCard</Action>");
            
            posRequest.append("<CardNumber>" + cardNumber + "</CardNumber>");
            
            posRequest.append("<Amount>" + amountText + "</Amount>");
            
            posRequest.append("<Order>" + orderXml + "</Order>");
            
            posRequest.append("<CardTenderCode>" + code + "</CardTenderCode>");
            
            posRequest.append("<CompanyCode>" + companyCode + "</CompanyCode>");
            
            posRequest.append("<User>" + user + "</User>");
            posRequest.append("<UserTill>" + userTill + "</UserTill>");
            
            posRequest.append("<Who>" + who + "</Who>");
            
            posRequest.append("</POSServerRequest>");
            
            Utility utility = new Utility();
            
            // Single attempt; FAILED on an exception, a null reply kept as null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), posRequest.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessMoneyCardVoid") == 0){
            
            String cardNumber = Utility.getElement("CardNumber", commandXml);
            
            // Reference and the other values are copied as text in the same order as the card
            // voids above.
            String reference = Utility.getElement("Reference", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);            

            String orderXml = Utility.getElement("Order", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String user = Utility.getElement("User", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            StringBuilder posRequest = new StringBuilder();
            
            posRequest.append("<POSServerRequest>");
            
            posRequest.append("<Action>ProcessMoneyCardVoid</Action>");
            
            posRequest.append("<CardNumber>" + cardNumber + "</CardNumber>");
            
            posRequest.append("<Reference>" + reference + "</Reference>");
                        
            posRequest.append("<Amount>" + amountText + "</Amount>");
            
            posRequest.append("<Order>" + orderXml + "</Order>");
            
            posRequest.append("<CardTenderCode>" + code + "</CardTenderCode>");
            
            posRequest.append("<User>" + user + "</User>");
                        
            posRequest.append("<UserTill>" + userTill + "</UserTill>");
            
            posRequest.append("<Who>" + who + "</Who>");
            
            posRequest.append("</POSServerRequest>");
            
            Utility utility = new Utility();
            
            // One send; FAILED on an exception, and no null check follows.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), posRequest.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("ProcessCardPreAuth") == 0){
            
            // CardData, Amount, Order, User, CardTenderCode, UserTill and LocalTime are copied as
            // text; LocalTime is not parsed here.
            String cardData = Utility.getElement("CardData", commandXml);
            
            String amountText = Utility.getElement("Amount", commandXml);
            
            String orderXml = Utility.getElement("Order", commandXml);
           
            String user = Utility.getElement("User", commandXml);
            
            String code = Utility.getElement("CardTenderCode", commandXml);
            
            String userTill = Utility.getElement("UserTill", commandXml);
            
            String localTime = Utility.getElement("LocalTime", commandXml);
            
            StringBuilder posRequest = new StringBuilder();
            
            posRequest.append("<POSServerRequest>");
            
            posRequest.append("<Action>ProcessCardPreAuth</Action>");
            
            posRequest.append("<CardData>" + cardData + "</CardData>");
            
            posRequest.append("<Amount>" + amountText + "</Amount>");
            
            posRequest.append("<Order>" + orderXml + "</Order>");
            
            posRequest.append("<CardTenderCode>" + code + "</CardTenderCode>");
            
            posRequest.append("<User>" + user + "</User>");
                        
            posRequest.append("<UserTill>" + userTill + "</UserTill>");
            
            posRequest.append("<LocalTime>" + localTime + "</LocalTime>");
            
            posRequest.append("<Who>" + who + "</Who>");
            
            posRequest.append("</POSServerRequest>");
            
            Utility utility = new Utility();
            
            // Single send; an exception gives FAILED and returns, and a null reply stays null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), posRequest.toString());
                
            }catch(Exception ex){

                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
                return;
            }
            
        }else if(command.compareToIgnoreCase("PrintSummarizeReceipt") == 0){
            
            String orderNumber = Utility.getElement("OrderNumber", commandXml);
            
            String printer = Utility.getElement("Printer", commandXml);
           
            // SummarizeDescription is copied as text and placed between Printer and PrinterLocal.
            String summarizeDescription = Utility.getElement("SummarizeDescription", commandXml);
                
            boolean local = Utility.getBooleanElement("PrinterLocal", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            
            newRequest.append("<POSServerRequest>");
            
            newRequest.append("<Action>PrintSummarizeReceipt</Action>");
            
            newRequest.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
            
            newRequest.append("<Printer>" + printer + "</Printer>");
        
            newRequest.append("<SummarizeDescription>" + summarizeDescription + "</SummarizeDescription>");
            
            newRequest.append("<PrinterLocal>" + local + "</PrinterLocal>");
            
            newRequest.append("<Who>" + who + "</Who>");
                
            newRequest.append("</POSServerRequest>");
            
            // Same loop shape as the receipt branch above: a fresh Utility for each attempt, and
            // an exception ends the loop by setting FAILED.
            int retrys = 3;
            while(reply == null && retrys > 0){
            
                try{
                    
                    Utility utility = new Utility();

                    reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
                    
                }catch(Exception ex){

                    parentModule.raiseException(ex);
                    reply = "<Status>FAILED</Status>";
                }

                if(reply == null){
                    
                    retrys--;
                    
                }
            
            }
            
            if(reply == null){
             
                reply = "<Status>FAILED</Status>";
                
            }
            
        }else if(command.compareToIgnoreCase("GetComoCustomer") == 0){
            
            // filter stays empty when neither phone nor email is given, and the request then has
            // only an Action.
            String filter = "";
            String phoneNumber = Utility.getElement("CustomerPhone", commandXml);
            String emailAddress = Utility.getElement("CustomerEmail", commandXml);
            
            // The phone number wins over the email. With a phone and an email both present, only
            // CustomerPhone is sent; with an empty phone and an email, only CustomerEmail is sent.
            if(phoneNumber != null && phoneNumber.isEmpty() == false){
            
                filter = "<CustomerPhone>" + phoneNumber + "</CustomerPhone>";
                
            }
            else if(emailAddress != null && emailAddress.isEmpty() == false){
            
                filter = "<CustomerEmail>" + emailAddress + "</CustomerEmail>";
                
            }
            
            // This request has no Who element; only the chosen filter follows the Action.
            request = "<POSServerRequest><Action>GetComoCustomer</Action>" + filter + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // An exception sets FAILED without returning; no null check follows, so a null reply
            // stays null.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("GetComoCustomerBenefits") == 0){
            
            String thisOrderXml = Utility.getElement("Order", commandXml);
            
            // Only the order document is sent, passed through as raw text.
            request = "<POSServerRequest><Action>GetComoCustomerBenefits</Action><Order>" + thisOrderXml + "</Order></POSServerRequest>";
            
            Utility utility = new Utility();
            
            // One send; an exception gives FAILED, and a null reply is kept.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("RedeemComoGift") == 0){
            
            String thisOrderXml = Utility.getElement("Order", commandXml);
            String assetKeyXml = Utility.getElement("GiftAssetKey", commandXml);
            String redeemCodeXml = Utility.getElement("GiftRedeemCode", commandXml);
            String giftRequestXml = "";
            
            // A non-empty GiftAssetKey is sent in place of GiftRedeemCode. Otherwise
            // GiftRedeemCode is sent with whatever text was read, even when that text is empty.
            if(assetKeyXml != null && assetKeyXml.isEmpty() == false){
            
                giftRequestXml += "<GiftAssetKey>" + assetKeyXml + "</GiftAssetKey>";
                
            }
            else
            {
                giftRequestXml += "<GiftRedeemCode>" + redeemCodeXml + "</GiftRedeemCode>";
            }
            
            request = "<POSServerRequest><Action>RedeemComoGift</Action><Order>" + thisOrderXml + "</Order>" + giftRequestXml + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            // Single attempt; FAILED on an exception, null kept.
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessPayWithComoBudget") == 0){
        
            String thisOrderXml = Utility.getElement("Order", commandXml);
            String verificationCode = Utility.getElement("VerificationCode", commandXml);
            String tenderAmount = Utility.getElement("TenderAmount", commandXml);
            String verificationCodeXml = "";
            
            // VerificationCode is added only when it is non-empty, so an empty value leaves the
            // element out of the request entirely.
            if(verificationCode != null && verificationCode.isEmpty() == false){
            
                verificationCodeXml += "<VerificationCode>" + verificationCode + "</VerificationCode>";
                
            }
            
            request = "<POSServerRequest><Action>ProcessPayWithComoBudget</Action><Order>"
                    + thisOrderXml + "</Order>"
                    + verificationCodeXml 
                    + "<TenderAmount>" + tenderAmount + "</TenderAmount>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                // This branch reports an exception as CONNECTION_FAILED rather than FAILED, so a
                // caller checking the reply text has to look for both words.
                reply = "<Status>CONNECTION_FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessComoBudgetPaymentVoid") == 0){
            
            String verificationCode = Utility.getElement("VerificationCode", commandXml);
            String paymentId = Utility.getElement("PaymentId", commandXml);
            String amountText = Utility.getElement("Amount", commandXml);          
            String user = Utility.getElement("User", commandXml);
            String userTill = Utility.getElement("UserTill", commandXml);
            String orderXml = Utility.getElement("Order", commandXml);
            String tenderCode = Utility.getElement("TenderCode", commandXml);
            
            // VerificationCode is always included here, even when empty, unlike the payment branch
            // above.
            request = "<POSServerRequest><Action>ProcessComoBudgetPaymentVoid</Action>"
                    + "<PaymentId>" + paymentId + "</PaymentId>"
                    + "<VerificationCode>" + verificationCode + "</VerificationCode>"
                    + "<Amount>" + amountText + "</Amount>"
                    + "<Order>" + orderXml + "</Order>"
                    + "<TenderCode>" + tenderCode + "</TenderCode>"
                    + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                // An exception gives CONNECTION_FAILED; a null reply is kept as null.
                reply = "<Status>CONNECTION_FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("GetEConduitTerminal") == 0){
            // Only the terminal name is sent; there is no Who element.
            String terminalName = Utility.getElement("TerminalName", commandXml);
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>GetEConduitTerminal</Action>");
            newRequest.append("<TerminalName>" + terminalName + "</TerminalName>");
            newRequest.append("</POSServerRequest>");

           // Utility is created inside the try. An exception gives FAILED without a return, and
           // run continues to the null check.
           try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            // A null reply and an exception both end as FAILED in this branch.
            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("GetEConduitTerminals") == 0){
            // The request carries only the Action; no values are read from the command.
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>GetEConduitTerminals</Action>");
            newRequest.append("</POSServerRequest>");

           // One send; FAILED on an exception or on a null reply.
           try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessEConduitSale") == 0){
            // The terminal and API values are copied from the command as text and forwarded
            // unchanged; nothing here stores or checks them.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String apiKey = Utility.getElement("ApiKey", commandXml);
            String apiPswd = Utility.getElement("ApiPswd", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            // GratuityAmount is sent as its own element after Amount, both as text.
            String gratuityAmount = Utility.getElement("GratuityAmount", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessEConduitSale</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ApiKey>" + apiKey + "</ApiKey>");
            newRequest.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<GratuityAmount>" + gratuityAmount + "</GratuityAmount>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("</POSServerRequest>");

           // Single attempt; FAILED on an exception and on a null reply.
           try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessEConduitVoid") == 0){
            
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String apiKey = Utility.getElement("ApiKey", commandXml);
            String apiPswd = Utility.getElement("ApiPswd", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            // TenderResponseData is passed through as raw text in its own element.
            String tenderResponseData = Utility.getElement("TenderResponseData", commandXml);

            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessEConduitVoid</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ApiKey>" + apiKey + "</ApiKey>");
            newRequest.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("<TenderResponseData>" + tenderResponseData + "</TenderResponseData>");
            newRequest.append("</POSServerRequest>");

            // One send; an exception or a null reply both give FAILED.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
                   
        }else if(command.compareToIgnoreCase("ProcessEConduitRefund") == 0){
            
            // Reads the same six values as the sale branch; the request differs only in its Action
            // name.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String apiKey = Utility.getElement("ApiKey", commandXml);
            String apiPswd = Utility.getElement("ApiPswd", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            String gratuityAmount = Utility.getElement("GratuityAmount", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessEConduitRefund</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ApiKey>" + apiKey + "</ApiKey>");
            newRequest.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<GratuityAmount>" + gratuityAmount + "</GratuityAmount>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("</POSServerRequest>");

            // FAILED on an exception or a null reply, after a single attempt.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("GetEConduitTip") == 0){
        
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String apiKey = Utility.getElement("ApiKey", commandXml);
            String apiPswd = Utility.getElement("ApiPswd", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            // SuggestedTipPercentages is copied as text and always sent in this branch.
            String suggestedTips = Utility.getElement("SuggestedTipPercentages", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>GetEConduitTip</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ApiKey>" + apiKey + "</ApiKey>");
            newRequest.append("<ApiPswd>" + apiPswd + "</ApiPswd>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<SuggestedTipPercentages>" + suggestedTips + "</SuggestedTipPercentages>");
            newRequest.append("</POSServerRequest>");

            // Single send; FAILED on an exception or a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else
        
        if(command.compareToIgnoreCase("AutoRegisterComoMember") == 0){
            
            // Only CustomerPhone is sent, with no Who element.
            String phoneNumber = Utility.getElement("CustomerPhone", commandXml);
            
            request = "<POSServerRequest><Action>AutoRegisterComoMember</Action><CustomerPhone>" 
                    + phoneNumber + "</CustomerPhone></POSServerRequest>";
            
            // An exception gives CONNECTION_FAILED, as in the budget payment branches; a null
            // reply is kept.
            try{
                
                Utility utility = new Utility();
                
                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                reply = "<Status>CONNECTION_FAILED</Status>";
            }
            
            
        }
        
        // A new if chain starts here instead of continuing the else-if chain above, so the command
        // is tested again after any branch above has run. None of these names matches a name
        // above, so at most one branch runs in total, and a command matching neither chain leaves
        // reply null.
        if(command.compareToIgnoreCase("GetTriPOSTerminals") == 0){
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>GetTriPOSTerminals</Action>");
            newRequest.append("</POSServerRequest>");

           try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSSale") == 0){
            // Twelve values are copied from the command as text; askGratuity is also tested below
            // to choose whether the tip list is sent.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            String serviceFee = Utility.getElement("ServiceFee", commandXml);
            String askGratuity = Utility.getElement("AskGratuity", commandXml);
            String chargeType = Utility.getElement("ChargeType", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            String suggestedTips = Utility.getElement("SuggestedTipPercentages", commandXml);
            String token = Utility.getElement("CredentialsToken", commandXml);
            String cardLogo = Utility.getElement("CardLogo", commandXml);
            String expiryMonth = Utility.getElement("ExpiryMonth", commandXml);
            String expiryYear = Utility.getElement("ExpiryYear", commandXml);
            String networkId = Utility.getElement("NetworkId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSSale</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<ServiceFee>" + serviceFee + "</ServiceFee>");
            newRequest.append("<ChargeType>" + chargeType + "</ChargeType>");
            newRequest.append("<AskGratuity>" + askGratuity + "</AskGratuity>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("<CredentialsToken>" + token + "</CredentialsToken>");
            newRequest.append("<CardLogo>" + cardLogo + "</CardLogo>");
            newRequest.append("<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>");
            newRequest.append("<ExpiryYear>" + expiryYear + "</ExpiryYear>");
            newRequest.append("<NetworkId>" + networkId + "</NetworkId>");
            
            // The tip list is sent only when AskGratuity equals "true", ignoring case. For
            // example, "TRUE" adds the SuggestedTipPercentages element and "false" leaves it out.
            if(askGratuity.compareToIgnoreCase("true") == 0){
                newRequest.append("<SuggestedTipPercentages>" + suggestedTips + "</SuggestedTipPercentages>");
            }
            
            // IsFoodService comes from the connector's core at send time, not from the command,
            // and is always written as true or false.
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // One send; an exception gives FAILED, and a null reply becomes FAILED below.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSAuthorization") == 0){
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            String serviceFee = Utility.getElement("ServiceFee", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            // The UserTill value is read into currentTill and sent under the UserTill name.
            String currentTill = Utility.getElement("UserTill", commandXml);
            String orderXml = Utility.getElement("Order", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSAuthorization</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<ServiceFee>" + serviceFee + "</ServiceFee>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("<Order>" + orderXml + "</Order>");
            // The User element comes from the current user's userName read at the start of run,
            // not from the command text.
            newRequest.append("<User>" + currentUser.userName + "</User>");
            newRequest.append("<UserTill>" + currentTill + "</UserTill>");
            
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // Single attempt; FAILED on an exception or a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSAuthCompletion") == 0){
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            // TipAmount is parsed as a double, so string concatenation writes it in Java double
            // form, for example 5 becomes 5.0.
            double tipAmount = Utility.getDoubleElement("TipAmount", commandXml);
            String transactionId = Utility.getElement("TransactionId", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSAuthCompletion</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<TipAmount>" + tipAmount + "</TipAmount>");
            newRequest.append("<TransactionId>" + transactionId + "</TransactionId>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // One send; FAILED on an exception or a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSRefund") == 0){
            // Only TerminalId, Amount and ReferenceId come from the command; the food-service flag
            // is added from the core.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String amount = Utility.getElement("Amount", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSRefund</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<Amount>" + amount + "</Amount>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // Single attempt; FAILED on an exception and on a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSVoid") == 0){
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            String transactionId = Utility.getElement("TransactionId", commandXml);
            // VoidAmount is parsed as a double and written in Java double form, for example 12.5
            // stays 12.5 and 3 becomes 3.0; IsDebit is written as "true" or "false".
            double voidAmount = Utility.getDoubleElement("VoidAmount", commandXml);
            boolean isDebit = Utility.getBooleanElement("IsDebit", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSVoid</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("<VoidAmount>" + voidAmount + "</VoidAmount>");
            newRequest.append("<IsDebit>" + isDebit + "</IsDebit>");
            newRequest.append("<TransactionId>" + transactionId + "</TransactionId>");
            
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // One send; an exception or a null reply ends as FAILED.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSAuthVoid") == 0){
            // Reads the same values as the void branch above; only the Action name differs.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String referenceId = Utility.getElement("ReferenceId", commandXml);
            String transactionId = Utility.getElement("TransactionId", commandXml);
            double voidAmount = Utility.getDoubleElement("VoidAmount", commandXml);
            boolean isDebit = Utility.getBooleanElement("IsDebit", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSAuthVoid</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<ReferenceId>" + referenceId + "</ReferenceId>");
            newRequest.append("<VoidAmount>" + voidAmount + "</VoidAmount>");
            newRequest.append("<IsDebit>" + isDebit + "</IsDebit>");
            newRequest.append("<TransactionId>" + transactionId + "</TransactionId>");
            
            if(parentModule.core.isFoodService()){
                newRequest.append("<IsFoodService>true</IsFoodService>");
            }else{
                newRequest.append("<IsFoodService>false</IsFoodService>");
            }
            
            newRequest.append("</POSServerRequest>");

            // Single attempt; FAILED on an exception or a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());

            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSReadCard") == 0){
            // Only TerminalId is sent; the card data comes back in the reply.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSReadCard</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("</POSServerRequest>");

            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
                // The Result element is read from the reply in the same try, so an exception from
                // reading it is also caught below and turns reply into FAILED.
                String resultCode = Utility.getElement("Result", reply);
                
                // contains accepts any Result text holding "OK" as a substring, not only an exact
                // "OK".
                if(resultCode.contains("OK")){
                   //Result is ok, card is good
                   String track2Data = Utility.getElement("Track2Data", reply);
                   
                   if(track2Data != null && track2Data.isEmpty() == false){
                       // The track text is wrapped in ';' at the front and '?' at the end, so
                       // "ABC" becomes ";ABC?"; an empty or missing value skips this step.
                       String swipeData = ";" + track2Data + "?";
                       // getBytes uses the platform default charset to turn the wrapped text into
                       // bytes.
                       byte[] trackCharacters = swipeData.getBytes();
                       
                       // The bytes are handed to the core as a swipe; the reply itself is still
                       // returned unchanged through getReply.
                       parentModule.core.setSwipe(trackCharacters);
                   }
                }
              
            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("ProcessTriPOSCreateTokenFromTransaction") == 0){
            
            // TerminalId, TransactionId and CustomerCode are copied as text and sent in that
            // order.
            String terminalId = Utility.getElement("TerminalId", commandXml);
            String transactionId = Utility.getElement("TransactionId", commandXml);
            String customerCode = Utility.getElement("CustomerCode", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>ProcessTriPOSCreateTokenFromTransaction</Action>");
            newRequest.append("<TerminalId>" + terminalId + "</TerminalId>");
            newRequest.append("<TransactionId>" + transactionId + "</TransactionId>");
            newRequest.append("<CustomerCode>" + customerCode + "</CustomerCode>");
            newRequest.append("</POSServerRequest>");

            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
                // Only the result is logged; the reply carries the card token
                parentModule.core.logText("TriPOS Create Token Response: " + Utility.getElement("Result", reply));
                
                // The Result element is read again for the check, and only Result text containing
                // "Success" leads on to the Data handling.
                String resultCode = Utility.getElement("Result", reply);
                if(resultCode.contains("Success")){
                    //success
                    String data = Utility.getElement("Data", reply);
                    
                    if(data != null && data.isEmpty() == false){
                        // A non-empty Data element is passed to the connector's
                        // triPOSCreateTokenCompleted; an empty or missing one is skipped, and the
                        // reply is returned either way.
                        parentModule.triPOSCreateTokenCompleted(data);
                    }
                    
                }
                
            }catch(Exception ex){
                // An exception from the send, the logging or the callback above ends up here and
                // replaces reply with FAILED.
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
            
        }else if(command.compareToIgnoreCase("UpdateCustomerExtended") == 0){
            // CustomerCode, ExtendedData and NetworkId are copied as text; ExtendedData passes
            // through as raw text.
            String customerCode = Utility.getElement("CustomerCode", commandXml);
            String extendedData = Utility.getElement("ExtendedData", commandXml);
            String networkId = Utility.getElement("NetworkId", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>UpdateCustomerExtended</Action>");
            newRequest.append("<CustomerCode>" + customerCode + "</CustomerCode>");
            newRequest.append("<ExtendedData>" + extendedData + "</ExtendedData>");
            newRequest.append("<NetworkId>" + networkId + "</NetworkId>");
            newRequest.append("</POSServerRequest>");

            // One send; FAILED on an exception or a null reply.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
              
            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
        }
        else if(command.compareToIgnoreCase("PrintCardSlip") == 0){
            
            // Order, OrderNumber, TenderRecord and Printer are copied as text and sent in that
            // order, with no Who element.
            String orderXml = Utility.getElement("Order", commandXml);
            String orderNumber = Utility.getElement("OrderNumber", commandXml);
            String tenderRecord = Utility.getElement("TenderRecord", commandXml);
            String printer = Utility.getElement("Printer", commandXml);
            
            StringBuilder newRequest = new StringBuilder();
            newRequest.append("<POSServerRequest>");
            newRequest.append("<Action>PrintCardSlip</Action>");
            newRequest.append("<Order>" + orderXml + "</Order>");
            newRequest.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
            newRequest.append("<TenderRecord>" + tenderRecord + "</TenderRecord>");
            newRequest.append("<Printer>" + printer + "</Printer>");
            newRequest.append("</POSServerRequest>");

            // Single attempt; an exception or a null reply gives FAILED.
            try{
                Utility utility = new Utility();
                reply = utility.sendRequest(parentModule.getConnection(0), newRequest.toString());
              
            }catch(Exception ex){
                parentModule.raiseException(ex);
                reply = "<Status>FAILED</Status>";
            }

            if(reply == null){
                reply = "<Status>FAILED</Status>";
            }
  
        }else
        if(command.compareToIgnoreCase("PrintClosedOrder") == 0){
            
            String orderXml = Utility.getElement("Order", commandXml);
            String printer = Utility.getElement("Printer", commandXml);
            String user = Utility.getElement("User", commandXml);
            String userTill = Utility.getElement("UserTill", commandXml);
            
            // This request carries no Who element; Printer is placed last, after UserTill.
            request = "<POSServerRequest><Action>PrintClosedOrder</Action>" 
                    + "<Order>" + orderXml + "</Order>" 
                    + "<User>" + user + "</User>"
                    + "<UserTill>" + userTill + "</UserTill>"
                    + "<Printer>" + printer + "</Printer>"
                    + "</POSServerRequest>";
            
            Utility utility = new Utility();
            
            try{

                reply = utility.sendRequest(parentModule.getConnection(0), request);

            }catch(Exception ex){

                parentModule.raiseException(ex);

                // An exception gives CONNECTION_FAILED; no null check follows, so a null reply
                // stays null.
                reply = "<Status>CONNECTION_FAILED</Status>";
            }
            
        }
        
    }
    
    
}
