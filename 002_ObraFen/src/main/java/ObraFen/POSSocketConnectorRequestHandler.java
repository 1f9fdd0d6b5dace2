/*
 * Handles one POS client socket on its own thread: run reads the request text using the POSRequest
 * tag, hands it to processRequest, then closes the socket.
 */
package ObraFen;

import AccuServerBase.Utility;

import java.io.IOException;
import java.net.Socket;

public class POSSocketConnectorRequestHandler implements Runnable {

	POSSocketConnector parentModule;
	Socket socket;
	
	public POSSocketConnectorRequestHandler(POSSocketConnector module, Socket client) {
		this.parentModule = module;
		this.socket = client;
	}
	
	public void run() {
		try {
            Utility utility = new Utility();
			String requestVector = utility.readSocketBytes(this.socket,"POSRequest");
			this.processRequest(requestVector);
        }
        catch (Exception e) {
        	this.parentModule.raiseException(e);
        }

        // Closing sits in its own try so the socket is closed even when reading or replying
        // failed.
        try {
        	this.socket.close();
        }
        catch (Exception e) {
        	this.parentModule.raiseException(e);
        }
        
	}
	
	/**
	 * The request text is not examined; every request gets the same fixed reply with status OK.
	 */
	public void processRequest(String requestXML) {
		
		String replyXml = "<POSReply>Hello</POSReply>";
		
		try {
			Utility.sendReply(this.socket, replyXml, "OK");
		}
		catch (IOException ex) {
			this.parentModule.raiseException(ex);
		}
				
	}
}
