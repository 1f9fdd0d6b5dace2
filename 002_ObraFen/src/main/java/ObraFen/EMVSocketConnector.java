/*
 * Runs a payment command through an external client executable and collects its reply through a
 * socket listener on a local port. Each process method first calls listen to start an
 * EMVSocketListener on a new thread for a given reply tag. It then launches the executable from
 * the working directory with the command as its single argument, and polls through getReplyData
 * until the listener's quit flag is set or the timeout passes. The emvListener field is replaced
 * on every call and shared by listen, close and getReplyData. Failures are passed to the core and
 * returned as text wrapped in Error tags.
 */
package ObraFen;

import DorvaRen.TorleNorCore;

import AccuServerBase.Utility;

public class EMVSocketConnector {

	TorleNorCore core = null;
	int localPort = 0;
	EMVSocketListener emvListener = null;
	Thread listenerThread = null;
	
	public EMVSocketConnector(TorleNorCore core, int port) {
		this.core = core;
		this.localPort = port;
		this.core.debugLogging("EMV Socket Port set to "+this.localPort);
	}
	
	/**
	 * Sends a fixed Ping action naming localPort and waits at most 5000 ms; unlike the other
	 * methods, the executable path is joined with "/" rather than the platform file separator.
	 */
	public String pingServer() {
		
		String reply = "";
		try {
			this.listen(this.localPort, "DSIClientReply");
			String params[] = new String[2];
        	params[0] = System.getProperty("user.dir")+"/MercuryDSIClient.exe";
        	params[1] = "<Port>"+this.localPort+"</Port>";
        	params[1] += "<Action>Ping</Action>";
        	System.out.println("Command="+params[1]);
        	Runtime.getRuntime().exec(params);
        	reply = this.getReplyData(5000);
		}
		catch (Exception ex) {
			reply = "<Error>"+Utility.getExceptionText(ex)+"<Error>";
			this.core.raiseException(ex);
		}
		
		return reply;
	}
	
	public String processCommand(String command) {
		
		String reply = "";
		try {
			this.listen(this.localPort, "DSIClientReply");
			String params[] = new String[2];
        	params[0] = System.getProperty("user.dir")+System.getProperty("file.separator")+"MercuryDSIClient.exe";
        	params[1] = command;
        	this.core.debugLogging("Command="+params[1]);
        	Runtime.getRuntime().exec(params);
        	reply = this.getReplyData(60000);
		}
		catch (Exception ex) {
			reply = "<Error>"+Utility.getExceptionText(ex)+"<Error>";
			this.core.raiseException(ex);
		}
		
		return reply;
	}
	
	/**
	 * A timeout of zero or less makes getReplyData wait with no limit until the listener sets
	 * quit.
	 */
	public String processCommandUSEmv(String command, int timeout) {
		
		String reply = "";
		try {
			this.listen(this.localPort, "DSIClientReply");
			String params[] = new String[2];
        	params[0] = System.getProperty("user.dir")+System.getProperty("file.separator")+"MercuryDSIClientUS.exe";
        	params[1] = command;
        	this.core.debugLogging("processCommandUSEmv send to "+params[0]);
        	this.core.debugLogging("Command="+params[1]);
        	Runtime.getRuntime().exec(params);
        	reply = this.getReplyData(timeout);
		}
		catch (Exception ex) {
			reply = "<Error>"+Utility.getExceptionText(ex)+"<Error>";
			this.core.raiseException(ex);
		}
		
		return reply;
	}
	
	public String processCommandSageEmv(String command, int timeout) {
		
		String reply = "";
		try {
			this.listen(this.localPort, "SageEMVClientReply");
			String params[] = new String[2];
        	params[0] = System.getProperty("user.dir")+System.getProperty("file.separator")+"SageEMVClientUS.exe";
        	params[1] = command;
        	this.core.debugLogging("processCommandSageEmv send to "+params[0]);
        	this.core.debugLogging("Command="+params[1]);
        	Runtime.getRuntime().exec(params);
        	reply = this.getReplyData(timeout);
		}
		catch (Exception ex) {
			reply = "<Error>"+Utility.getExceptionText(ex)+"<Error>";
			this.core.raiseException(ex);
		}
		
		return reply;
	}
	
	public String processCommandCredixEmv(String command, int timeout) {
		
		String reply = "";
		try {
			this.listen(this.localPort, "CredixEMVClientReply");
			String params[] = new String[2];
        	params[0] = System.getProperty("user.dir")+System.getProperty("file.separator")+"CredixEMVClient.exe";
        	params[1] = command;
        	this.core.debugLogging("processCommandCredixEmv send to "+params[0]);
        	this.core.debugLogging("Command="+params[1]);
        	Runtime.getRuntime().exec(params);
        	reply = this.getReplyData(timeout);
		}
		catch (Exception ex) {
			reply = "<Error>"+Utility.getExceptionText(ex)+"<Error>";
			this.core.raiseException(ex);
		}
		
		return reply;
	}
	
	public void raiseException(Exception e) {
		this.core.raiseException(e);
	}
	
	/**
	 * Setting quit also ends the polling loop in getReplyData; nothing happens when listen has not
	 * run yet.
	 */
	public void close() {
		if (this.emvListener != null ) {
			this.emvListener.quit = true;
		}
	}
	
	/**
	 * Each call creates a new listener and overwrites the previous one and its thread reference,
	 * so only the latest listener is read by getReplyData and stopped by close.
	 */
	public void listen(int port, String replyTag) {
		try {
			this.emvListener = new EMVSocketListener(this,port,replyTag);
	        this.listenerThread = new Thread(this.emvListener);
	        this.listenerThread.start();
		}
		catch (Exception e) {
        	this.raiseException(e);
		}
	}
	
	/**
	 * Checks every 250 ms; with a timeout of 5000 the deadline comes after about 20 checks, then
	 * close sets quit and the loop breaks. Whatever the listener holds in data is returned, which
	 * may be null, and only non-null replies are logged. listen must have run first, since
	 * emvListener is read without a null check.
	 */
	private String getReplyData(long timeout) {
		long waitTime = System.currentTimeMillis()+timeout;
		String reply = "";
		while (this.emvListener.quit == false) {
			try {
				Thread.sleep(250);
			}
			catch (InterruptedException ex) {
				this.raiseException(ex);
			}
			if (timeout > 0) {
				if (System.currentTimeMillis() > waitTime) {
					this.close();
					break;
				}
			}
		}
		reply = this.emvListener.data;
		if (reply != null) {
			this.core.debugLogging("EMV Reply="+reply);
		}
		return reply;
	}

}
