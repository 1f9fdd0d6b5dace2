/*
 * Connects a point-of-sale client to its back-office server, turning orders, tenders, card work,
 * customer lookups, setup data and printing into tagged text requests. Lookup and setup calls send
 * a POSServerRequest synchronously through Utility.sendRequest on a fresh socket from
 * getConnection. Order, card and print commands go instead to a POSSocketRequestor thread, whose
 * getReply is polled until it is non-empty. The constructor must finish first: it builds the TLS
 * context, then initialize sets host and port and registers with the core. Every method shares
 * core for the current user, operator messages and error reporting, so most failures are reported
 * rather than thrown.
 */
package ObraFen;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import WelbeRo.ServerConnection;

import AccuServerBase.Utility;

import POSDataObjects.Check;
import POSDataObjects.Customer;
import POSDataObjects.Item;
import POSDataObjects.Order;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.User;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class POSSocketConnector implements TorleNorObject 
{
	
	/**
	 * Shared by every method. It supplies the current user for the Who elements and the message
	 * boxes shown by getConnection. It also provides raiseException, to which nearly every failure
	 * in this class is handed instead of being thrown to the caller.
	 */
	TorleNorCore core = null;
	/**
	 * Set only by the Hashtable overload of initialize and then passed to listen. It stays 0 when
	 * that overload is not used or when its value fails to parse.
	 */
	int localPort = 0;
	/**
	 * Target port for every outgoing socket. It stays 0 when the configured text is empty or not a
	 * number, because the parse failure is reported to the core rather than thrown.
	 */
	int serverPort = 0;
	/**
	 * Empty until an initialize method finds a non-blank address. getConnection passes it to the
	 * socket factory unchanged, so either a host name or an IP address text works here.
	 */
	String serverHost = "";
	/**
	 * Holds the thread started by listen so that close can interrupt it. It remains null when only
	 * the ServerConnection overload of initialize has run.
	 */
	Thread listenerThread = null;
	
	/**
	 * Chooses, in getConnection, between TLS sockets from ssl_ctx and plain sockets from the
	 * default SocketFactory. It starts true and nothing in this class changes it, so the
	 * constructor loads the key stores.
	 */
	boolean secure = true;
	/**
	 * Built in the constructor and used for every secure socket. If loading either key store
	 * throws, this field stays null.
	 */
	SSLContext ssl_ctx = null;
	
	/**
	 * Base64 text that the constructor decodes as UTF-8. The result is the password for both key
	 * store files and for the private key entries inside client.jks.
	 */
	String encodedKey = "YWJvdXR0aW1l";
		
	/**
	 * Builds the TLS context from two key store files and then hands host, port and registration
	 * to initialize. The override flag selects a context created with the generic TLS name when
	 * true, and a TLSv1.2 context when false. A failure anywhere in key store setup is reported to
	 * the core and not thrown. initialize still runs afterwards, so the object gets registered
	 * even when ssl_ctx could not be built.
	 */
	public POSSocketConnector(TorleNorCore LN_core, ServerConnection connection, boolean override)
	{
		// Assigned before the try block because the catch path calls raiseException, which
		// delegates straight to core and would have nothing to call otherwise.
		core = LN_core;

		try
		{
			if (secure)
			{
				if (ssl_ctx == null)
				{
					// Load the client trust store and key store used for the TLS connection
					KeyStore ts = KeyStore.getInstance("JKS");
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// Both key store files are opened relative to the process working directory
					// (the user.dir property). The client therefore has to be started from the
					// directory that holds clienttruststore.jks and client.jks, or the
					// FileInputStream throws and ssl_ctx stays null.
					FileInputStream fis = new FileInputStream(System.getProperty("user.dir") + "/clienttruststore.jks");
					// One decoded password is used three times: to open the trust store, to open
					// the key store, and to unlock the private keys inside it. Changing the
					// password of either file breaks all the uses that share it.
					String ts_password = new String(Base64.decode(encodedKey), "UTF-8");
					ts.load(fis, ts_password.toCharArray());
					// The trust managers built here decide which server certificates the client
					// accepts during the TLS handshake.
					tmf.init(ts);
			
					KeyStore ks = KeyStore.getInstance("JKS");
					KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					FileInputStream fis2 = new FileInputStream(System.getProperty("user.dir") + "/client.jks");
					ks.load(fis2, ts_password.toCharArray());
					// kmf.init needs the key password as well as the store password. The key
					// managers must unlock the client's private key so it can be presented to the
					// server when client authentication is requested.
					kmf.init(ks, ts_password.toCharArray());
					
					// The generic TLS name leaves the enabled protocol versions to the JSSE
					// provider's defaults. The other branch requests a TLSv1.2 context explicitly.
					if (override)
					{
						ssl_ctx = SSLContext.getInstance("TLS");						
					}
					else
					{
						ssl_ctx = SSLContext.getInstance("TLSv1.2");						
					}
					
					// Passing null as the SecureRandom makes the provider use its default source
					// of randomness for the handshake.
					ssl_ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null); 
				}
			}
		}
			
		catch (Exception e)
		{
			raiseException(e);
		}
		
		// Runs even when key store setup failed, so host and port are still read and the core
		// still receives this object as its server connector.
		initialize(connection);
	}

	public int getModuleType() 
	{
		return 5;
	}

	public void output (String message) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public boolean isLoaded() 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Copies the server port and address out of the connection object, reports each missing or
	 * invalid value to the core, and registers this connector. A bad value does not stop the
	 * method. For example, a port of 80a makes parseInt throw NumberFormatException, which goes to
	 * the core; serverPort then keeps its old value (0 on a new object), and the host step and the
	 * registration still run.
	 */
	public void initialize(ServerConnection connection) 
	{
		core = core;

		// Read the server port from the connection
		String port = connection.serverPort;		
		// Trimming lets a value such as " 9000 " parse to 9000. A value made only of spaces
		// becomes empty and takes the missing-port branch.
		port = port.trim();
		if ((port == null) || (port.length() == 0))
			core.raiseException(new RuntimeException("Missing SERVER PORT for AccuServerSocketConnector"));
		else
		{
			try
			{
				serverPort = Integer.parseInt(port);
			}
			catch (NumberFormatException e) { core.raiseException(e); }
		}
		
		// Assign IP address for host machine
		String address = connection.serverAddress;
		address = address.trim();
		if ((address == null) || (address.length() == 0))
			core.raiseException(new RuntimeException("Missing SERVER HOST for AccuServerSocketConnector"));
		else			
			serverHost = address;

		// Prints the values actually in use. These show 0 or an empty host when the checks above
		// rejected the input.
		System.out.println("Server Socket Port set to " + serverPort);
		System.out.println("Server Socket Host set to " + serverHost);
		
		// Tell the core that this object is the server connector
		core.setServerConnector(this);		
	}
	
	/**
	 * Opens a new socket to serverHost:serverPort, trying up to three times with a 100 ms pause
	 * after each failure, and returns it or null. Every request method calls this once per send,
	 * so no connection is cached or reused. The timeout goes to setSoTimeout: 0 lets reads block
	 * without limit, while 5000 makes a read fail after five seconds.
	 */
	public Socket getConnection (int timeout) throws Exception
	{
		Socket socket = null;
		// Trace of the tries: the first failure drops trys to 2, and because 2 > 1 the wait
		// message can appear. The second failure drops it to 1 with no message. The third drops it
		// to 0, ends the loop and leads to the could-not-connect message below. So at most one
		// wait message and one failure message appear per call.
		int trys = 3;
		
		while ((socket == null) && (trys > 0))
		{
			SSLSocketFactory factory = null;
			SocketFactory socketfactory = null;
			try
			{
				if (secure)
				{
					// createSocket only opens the TCP connection. With an SSLSocket the TLS
					// handshake normally starts on the first read or write, so certificate or key
					// problems show up later inside Utility.sendRequest, not as a failed attempt
					// in this loop.
					factory = ssl_ctx.getSocketFactory();
					socket = (SSLSocket)factory.createSocket(serverHost, serverPort);
				}
				else
				{
					socketfactory = SocketFactory.getDefault();
					socket = socketfactory.createSocket(serverHost, serverPort);	
				}
			}
			catch (Exception e)
			{
				// Every failed connect is reported to the core, so a call that gives up produces
				// three reports before it returns null.
				core.raiseException(e);
			}

			if (socket != null)
			{
				socket.setSoTimeout(timeout);			
				// Only prints a diagnostic. The socket is returned whether or not its input side
				// reports as shut down.
				boolean closed = socket.isInputShutdown();
				if (closed)
					System.out.println("down");
			}
			
			if (socket == null)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					raiseException(e);	
				}
				
				trys--;
				// core.getSocketConnection gates both operator messages. When it returns false,
				// failures are silent apart from the reports sent to the core.
				if ((trys > 1) && (core.getSocketConnection()))
				{
					core.closeWorkingScreen();
					core.showMessageBox(core.getPOSMainFrame(), "Server taking a long time, Please Wait", "Server Communication", null);
				}
			}
		} 
		
		// Reached after three failed attempts, each followed by a 100 ms sleep, so about 300 ms of
		// pauses plus however long each connect attempt took.
		if ((socket == null) && (core.getSocketConnection()))
		{
			core.closeWorkingScreen();
			core.showMessageBox(core.getPOSMainFrame(), "Could not connect to the Server.", "Server Communication", null);
		}
		
		// Callers must expect null here. The request methods pass the result straight to
		// Utility.sendRequest, so whether they see an exception or a null reply depends on how
		// sendRequest treats a null socket.
		return socket;
	}

	/**
	 * Sends one log line, tagged with the current user's id, in a single attempt with no read
	 * timeout. It returns the reply text, or an empty string when sending throws. There is no
	 * retry loop, so a log message whose send fails is not resent.
	 */
	public String logToServer(String log)
	{
		String result = "";
		Utility utility = new Utility();
	
		// Who carries the logged-in user's id, or an empty element when nobody is logged in or the
		// user has no id. Most direct requests below repeat this pattern.
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		// This request ends with CRLF while several other direct requests do not.
		// Utility.sendRequest receives the text exactly as it is built.
		String request = "<POSServerRequest><Action>Log</Action><Message>" + log + "</Message>" + "<Who>" + who + "</Who>" + "</POSServerRequest>" + "\r\n";
		
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			core.raiseException(e);
		}		
		return result;
	}
	
	/**
	 * Fetches a file's bytes from the server. The reply carries one b element per byte inside a
	 * Data element, each written as a signed decimal. Up to three sends are made with a
	 * five-second read timeout. Any non-null reply ends the loop, even one with an empty Data
	 * section, which yields a zero-length array. After three null replies the method returns null.
	 */
	public byte[] getImage(String filename)
	{
		byte[] result = null;
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;

		String request = "<POSServerRequest><Action>GetImage</Action><Filename>" + filename + "</Filename>" + "<Who>" + who + "</Who>" + "</POSServerRequest>" + "\r\n";

		int trys = 3;
		String response = null;

		// Only a null reply uses up a try. An exception thrown inside sendRequest also leaves
		// response null, so it is retried as well.
		while ((response == null) && (trys > 0)) 
		{
			try
			{
				// Send the request to the server
				response = utility.sendRequest(getConnection(5000), request);
			}
			catch (Exception e)
			{				
				core.raiseException(e);
			}

			// If we got a response, parse the details
			if (response != null) 
			{
				// Get the nodes that contain the image bytes
				String data = Utility.getElement("Data", response);
				Vector<String> items = Utility.getElementList("b", data);

				// Retrieve the data from the bytes
				int size = items.size();
				// The array is sized from the element count, so the result length always equals
				// the number of b elements in the reply.
				result = new byte[size];

				for (int i = 0; i < size; i++) 
				{
					String id = (String) items.get(i);
					// Byte.parseByte accepts only -128 to 127, so a byte 0xFF must arrive as -1. A
					// value such as 255 throws NumberFormatException. That parse is outside the
					// try, so the exception propagates to the caller.
					byte b = Byte.parseByte(id);
					result[i] = b;
				}
			} 
			else
				trys--;
		}
		return result;
	}
	
	/**
	 * Asks for the configuration stored for one device id, retrying while sendRequest yields null.
	 * After three failures it returns null, unlike the single-attempt methods, which return an
	 * empty string or Error text. Callers must handle that null.
	 */
	public String getClientConfig(String deviceId)
	{
		String reply = null;  
		Utility utility = new Utility();
		
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;

		String request = "<POSServerRequest><Action>GetClientConfig</Action><DeviceId>" + deviceId + "</DeviceId><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		int trys = 3;

		// Combined with the three attempts inside getConnection, one call can make up to nine
		// connection attempts before it gives up.
		while ((reply == null) && (trys > 0)) {
			try 
			{
				reply = utility.sendRequest(getConnection(0), request);
			} 
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (reply == null) 
				trys--;
		}

		return reply;
	}
	
	/**
	 * Same three-try pattern as getClientConfig, with Who as the only input. The raw reply is
	 * returned for the caller to parse.
	 */
	public String getMenuKeys()
	{
		String reply = null;  
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>GetMenuKeys</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		int trys = 3;

		while ((reply == null) && (trys > 0)) {
			try 
			{
				reply = utility.sendRequest(getConnection(0), request);
			} 
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (reply == null) 
				trys--;
		}

		return reply;
	}

	/**
	 * Retrieves the table list with the three-try pattern. It returns null after three failed
	 * sends, otherwise the first reply received.
	 */
	public String getTables()
	{
		String reply = null;  
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>GetTables</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		int trys = 3;

		while ((reply == null) && (trys > 0)) {
			try 
			{
				reply = utility.sendRequest(getConnection(0), request);
			} 
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (reply == null) 
				trys--;
		}

		return reply;
	}
			
	/**
	 * No status check is made here. Any non-null reply, including an error reply from the server,
	 * ends the loop and is returned as is.
	 */
	public String getTenderCodesList()
	{
		String reply = null;  
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>GetTenderCodes</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		int trys = 3;

		while ((reply == null) && (trys > 0)) {
			try 
			{
				reply = utility.sendRequest(getConnection(0), request);
			} 
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (reply == null) 
				trys--;
		}

		return reply;
	}
	
	/**
	 * Fetches literal texts with the three-try pattern. Only a null reply triggers a retry.
	 */
	public String getLiterals()
	{
		String reply = null;  
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>GetLiterals</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		int trys = 3;

		while ((reply == null) && (trys > 0)) {
			try 
			{
				reply = utility.sendRequest(getConnection(0), request);
			} 
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (reply == null) 
				trys--;
		}

		return reply;
	}
	
	/**
	 * Checks that the server answers, sending the fixed client name and the core's version. It
	 * makes a single attempt with a five-second read timeout. On any exception it returns an
	 * Error-tagged string holding the exception text instead of a reply, so callers can tell a
	 * failed ping apart from a real answer.
	 */
	public String pingServer()
	{
		String reply = "";  

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>Ping</Action><Client>pcPOS</Client><ClientVersion>" + core.getVersion() + "</ClientVersion><Who>" + who + "</Who></POSServerRequest>"; 

		Utility utility = new Utility();
		try 
		{
			reply = utility.sendRequest(getConnection(5000), request);
		} 
		catch (Exception e)
		{
			reply = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return reply;
	}
	
	/**
	 * Delegates to the core, so errors from the constructor, listen and the polling loops all
	 * reach the same handler.
	 */
	public void raiseException(Exception e)
	{
		core.raiseException(e);
	}
	
	/**
	 * Only the listener thread is stopped here. Sockets opened by getConnection are per request
	 * and are not tracked by this class, and requestor threads started by the command methods are
	 * not interrupted.
	 */
	public void close()
	{
		// Make sure that the listener is stopped
		if ((listenerThread != null) && (listenerThread.isAlive()))
			listenerThread.interrupt();
	}
	
	/**
	 * Alternative setup that reads serverPort, localPort and serverHost from a parameter table
	 * under exactly those keys. Each value is cast to String. Every missing or unparseable value
	 * is reported to the core, and the remaining steps still run. A rejected local port leaves
	 * localPort at 0, and listen is then called with 0. The listener starts before the core is
	 * told about this connector.
	 */
	public void initialize(TorleNorCore core, Hashtable parms)
	{
		this.core = core;

		// Read the server port from the parm list
		String port = (String)parms.get("serverPort");		
		port = port.trim();
		if ((port == null) || (port.length() == 0))
			this.core.raiseException(new RuntimeException("Missing SERVER PORT for TorleNorSocketConnector"));
		else
		{
			try
			{
				serverPort = Integer.parseInt(port);
			}
			catch (NumberFormatException e) { this.core.raiseException(e); }
		}
		
		// Read the local port from the parm list
		String local = (String)parms.get("localPort");		
		local = local.trim();
		if ((local == null) || (local.length() == 0))
			this.core.raiseException(new RuntimeException("Missing LOCAL PORT for TorleNorSocketConnector"));
		else
		{
			try
			{
				localPort = Integer.parseInt(local);
			}
			catch (NumberFormatException e) { this.core.raiseException(e); }
		}
				
		// Assign IP address for host machine
		String address = (String)parms.get("serverHost");
		address = address.trim();
		if ((address == null) || (address.length() == 0))
			this.core.raiseException(new RuntimeException("Missing SERVER HOST for TorleNorSocketConnector"));
		else			
			serverHost = address;

		System.out.println("Server Socket Port set to " + serverPort);
		System.out.println("Server Socket Host set to " + serverHost);
		System.out.println("Local Socket Port set to " + localPort);
		
		// Get a socket listener going!
		listen(localPort);

		// Tell the core that this object is the server connector
		this.core.setServerConnector(this);		
	}
		
	/**
	 * Creates a POSSocketListener for this connector and port and runs it on a new thread, keeping
	 * the reference for close. If the listener constructor throws, the error goes to the core and
	 * listenerThread keeps its previous value. Calling listen again replaces the reference, after
	 * which close can only interrupt the newest thread.
	 */
	public void listen(int port)
	{
		try
		{
			POSSocketListener listener = new POSSocketListener(this, port);
			listenerThread = new Thread(listener);
			listenerThread.start();
		}
		catch (Exception e)
		{
			raiseException(e);
		}
	}
	
	/**
	 * Runs the command on a POSSocketRequestor thread and polls getReply every 100 ms until a
	 * non-empty string arrives. The loop has no limit, so the calling thread waits for as long as
	 * the requestor produces no reply. An InterruptedException from the sleep is thrown to the
	 * caller, and the requestor thread is left running.
	 */
	public String getChoiceGroups() throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetChoiceGroups</Command>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		// Null and empty both count as not ready. The first reply with at least one character is
		// returned without any status check.
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);	
		}
		
		return result;
	}
	
	/**
	 * Sends Hello through the requestor and reports success unless the reply's Status equals
	 * FAILED, ignoring case. For example, a Status of failed gives false, while OK or any other
	 * text gives true. An interrupt while waiting is reported to the core and polling continues.
	 */
	public boolean helloLocal()
	{
		boolean result = false;
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>Hello</Command>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			String reply = requestor.getReply();
			if ((reply != null) && (reply.length() > 0)) 
			{
				String status = Utility.getElement("Status", reply);
				// compareToIgnoreCase returns 0 only on a case-insensitive match, so the result is
				// true for every status other than FAILED.
				result = (status.compareToIgnoreCase("FAILED")) != 0;
				done = true;
			}
			else 
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (Exception e)
				{
					raiseException(e);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same polling pattern as getChoiceGroups. It returns the first non-empty reply without
	 * checking its Status.
	 */
	public String getItems() throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetItems</Command>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}

	/**
	 * Sends the order XML, followed by the user and till, and waits for the reply. A Status of
	 * FAILED, in any case, becomes a RuntimeException with the message ServerConnection. Callers
	 * must catch it to tell a rejected update from a successful one; any other reply is returned
	 * whole.
	 */
	public String updateOrder(String xml, String user, String userTill) throws InterruptedException, RuntimeException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>UpdateOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}
	
	/**
	 * Mirrors updateOrder with the ReopenOrder command. It uses the same payload layout and the
	 * same FAILED-to-RuntimeException rule, and otherwise returns the full reply.
	 */
	public String reopenOrder(String xml, String user, String userTill) throws InterruptedException, RuntimeException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ReopenOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}

	/**
	 * Chooses between two print commands. With device set it sends PrintFormatOrder and passes
	 * keepSlips as IncludeSignatureSlips; otherwise it sends PrintOrder without that flag. Both
	 * carry the printer name and an email address, and a FAILED status raises RuntimeException.
	 */
	public String printOrder(String xml, String user, String userTill, String printer, boolean device, boolean keepSlips, String emailAddress) throws InterruptedException, RuntimeException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		// Booleans are turned into text by string concatenation, so keepSlips is sent as true or
		// false.
		if (device)
			requestor.setCommand("<Command>PrintFormatOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer><IncludeSignatureSlips>" + keepSlips + "</IncludeSignatureSlips><EmailAddress>" + emailAddress + "</EmailAddress>");
		else
			requestor.setCommand("<Command>PrintOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer><EmailAddress>" + emailAddress + "</EmailAddress>");
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}
	
	/**
	 * With device set it sends PrintClosedOrder. Otherwise it sends the same PrintOrder command
	 * used by printOrder, minus the email element. A FAILED status raises RuntimeException.
	 */
	public String printClosedOrder(String xml, String user, String userTill, String printer, boolean device) throws InterruptedException, RuntimeException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		if (device)
			requestor.setCommand("<Command>PrintClosedOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer>");
		else
			requestor.setCommand("<Command>PrintOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer>");
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}

	/**
	 * Selects InvoiceFormatOrder when device is set and InvoiceOrder otherwise; both carry the
	 * printer and the email address. The first non-empty reply is returned whatever its Status
	 * says. Unlike printOrder, a FAILED result does not raise an exception here, so the caller has
	 * to inspect the reply.
	 */
	public String invoiceOrder(String xml, String user, String userTill, String printer, boolean device, String emailAddress) throws InterruptedException, RuntimeException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		if (device)
			requestor.setCommand("<Command>InvoiceFormatOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer><EmailAddress>" + emailAddress + "</EmailAddress>");			
		else
			requestor.setCommand("<Command>InvoiceOrder</Command>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill><Printer>" + printer + "</Printer><EmailAddress>" + emailAddress + "</EmailAddress>");
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				Utility.getElement("Status", result);
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}

	/**
	 * Looks up one item by code. After starting the requestor it sleeps 100 ms before the first
	 * poll, then polls like the other methods. A FAILED status raises RuntimeException.
	 */
	public String getItem(String code) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetItem</Command><Code>"+code+"</Code>");

		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.currentThread().sleep(100); // let the thread start up

		// Now wait around till the response is written
		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
				{
					RuntimeException e = new RuntimeException("ServerConnection");	
					throw e;
				}
				done = true;
			}
			else
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}

	/**
	 * Sends passcode, shift, client name and version, secure code and session token in one
	 * command. The first non-empty reply is returned unchecked, so the caller decides from the
	 * reply whether the login was accepted.
	 */
	public String login(String passcode, String shift, String client, String version, String securecode, String sessionToken) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>Login</Command>" + "<Passcode>" + passcode + "</Passcode>" + "<Shift>" + shift + "</Shift>" + "<Client>" + client + "</Client>" + "<ClientVersion>" + version + "</ClientVersion>" + "<Securecode>" + securecode + "</Securecode>" + "<SessionToken>" + sessionToken + "</SessionToken>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Returns the first non-empty reply for the given employee id whatever its Status, so a failed
	 * lookup reaches the caller as an ordinary reply.
	 */
	public String getOpenOrderCounts(String employeeId) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetOpenOrderCounts</Command><By>"+employeeId+"</By>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
				{
				}
				done = true;
			}
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * All four filters are always sent. A null argument becomes the text null through string
	 * concatenation, and detail is sent as true or false.
	 */
	public String getOpenOrders(String orderId, String tableId, String userId, boolean detail) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetOpenOrders</Command><OrderId>"+orderId+"</OrderId><TableId>"+tableId+"</TableId><UserId>"+userId+"</UserId><Detail>"+detail+"</Detail>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * searchBy is sent as TenderFilter and employeeId as UserId. The reply is returned without a
	 * status check.
	 */
	public String getOpenGratuityOrders(String employeeId, String searchBy) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetOpenGratuityOrders</Command><UserId>"+employeeId+"</UserId><TenderFilter>"+searchBy+"</TenderFilter>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Starts the requestor and returns at once, without waiting for or reading a reply, so the
	 * caller gets no sign of success or failure. Nothing in this body can throw the declared
	 * InterruptedException.
	 */
	public void reprintRemoteTicket(int orderNumber, String user)  throws InterruptedException 
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ReprintRemoteTicket</Command><OrderNumber>"+orderNumber+"</OrderNumber><UserId>"+user+"</UserId>");

		Thread t1 = new Thread(requestor);
		t1.start();
	}
	
	/**
	 * Works like reprintRemoteTicket: the command for the table runs on a new thread and the
	 * method returns immediately.
	 */
	public void reprintTableTickets(String table, String user)  throws InterruptedException 
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ReprintTableTickets</Command><TableId>"+table+"</TableId><UserId>"+user+"</UserId>");

		Thread t1 = new Thread(requestor);
		t1.start();
	}
	
	/**
	 * localTime is placed as a number before the order XML. The reply is returned as received,
	 * with no status check.
	 */
	public String calculateTaxes(String xml, long localTime) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>CalculateTaxes</Command><LocalTime>"+localTime+"</LocalTime>"+xml);

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Registers this object with the core again, the same step that ends both initialize methods.
	 */
	public void setServerConnector()
	{
		core.setServerConnector(this);
	}
	
	/**
	 * Sends raw swipe data for card-type detection. Interrupts while waiting are caught and
	 * reported, and polling continues. Because sleep clears the interrupt flag, this method cannot
	 * be stopped by interrupting its thread.
	 */
	public String getCardType(String swipeData)
	{
		String result = "UNKNOWN";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetCardType</Command><Data>" + swipeData + "</Data>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}
		
		return result;
	}
	
	/**
	 * Submits a card charge made of swipe data, the formatted amount, order XML, tender code,
	 * user, till, the authOnly flag, printer and local time. As with getCardType, waiting cannot
	 * be cut short by an interrupt: it is reported and polling resumes until a reply arrives.
	 */
	public String processCard(String swipeData, double tenderAmount, String xml, String tenderCode, String user, String user_till, boolean authOnly, String printer, long localTime)
	{
		// Two decimals and no grouping separators: 12.5 becomes 12.50, 1234.5 becomes 1234.50, and
		// -7 becomes -7.00 through the pattern's negative part.
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessCreditCard</Command>" + "<Data>" + swipeData	+ "</Data>" + "<Amount>" + currencyFormat.format(tenderAmount) + "</Amount>" + xml + "<CardTenderCode>" + tenderCode + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" + user_till + "</UserTill>" + "<AuthOnly>" + authOnly + "</AuthOnly>" + "<PrinterName>" + printer + "</PrinterName>" + "<LocalTime>" + localTime + "</LocalTime>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Checks a passcode through the direct path with the three-try loop, returning null when all
	 * sends fail. Who holds whoever is currently logged in, so a login made while another user is
	 * signed in carries that user's id.
	 */
	public String userLogin(String passcode)
	{
		String result = null;
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String request = "<POSServerRequest><Action>UserLogin</Action><Passcode>" + passcode + "</Passcode><Who>" + who + "</Who>" + "</POSServerRequest>";

		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(0), request);
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Three-try direct request with only Who. It returns null after three failed sends.
	 */
	public String getSerialNumber()
	{
		String result = null;
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String request = "<POSServerRequest><Action>GetSerialNumber</Action><Who>" + who + "</Who>" + "</POSServerRequest>";

		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(0), request);
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Fetches comp reasons. Like the other three-try methods it retries only on a null reply, and
	 * any text returned ends the loop.
	 */
	public String getCompReasons()
	{
		String result = null;
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String request = "<POSServerRequest><Action>GetCompReasons</Action><Who>" + who + "</Who>" + "</POSServerRequest>";

		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(0), request);
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Requests closed orders for a user id with three tries and no read timeout. No Who element is
	 * sent; the UserId element names the user instead.
	 */
	public String getClosedOrders(String user, int timeout) throws InterruptedException
	{
		String result = null;

		Utility utility = new Utility();

		String request = "<POSServerRequest><Action>GetClosedOrders</Action><UserId>" + user + "</UserId></POSServerRequest>";
		
		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(0), request);
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Voids a card transaction by auth code and reference. The amount uses the same two-decimal
	 * format as processCard.
	 */
	public String processCardVoid(String authCode, String reference, double amount, String xml, String tenderCode, String user, String userTill)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessCreditCardVoid</Command>" + "<AuthCode>" + authCode + "</AuthCode>" + "<Reference>" + reference	+ "</Reference>" + "<Amount>" + currencyFormat.format(amount) + "</Amount>" + xml + "<CardTenderCode>" + tenderCode + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Void variant that identifies the tender by its numeric id in VoidTenderId instead of by auth
	 * code and reference. No amount is sent.
	 */
	public String processCardVoidIL(String xml, int orderTenderId, String user, String userTill)
	{
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessCreditCardVoidIL</Command>" + xml + "<VoidTenderId>" + orderTenderId + "</VoidTenderId>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Boolean.toString writes detail as true or false, the same text plain concatenation produces
	 * in the other methods.
	 */
	public String getOrder(int orderNumber, boolean detail) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetOrderByNumber</Command>" + "<OrderNumber>" + orderNumber + "</OrderNumber>" + "<Detail>" + Boolean.toString(detail) + "</Detail>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Sends raw card data for the server to extract a gift card number. The reply is returned
	 * unparsed, and interrupts while waiting are reported without stopping the poll.
	 */
	public String parseGiftCardNumber(String data)
	{
		String result = "UNKNOWN";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ParseGiftCardNumber</Command><Data>" + data + "</Data>");
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}
		
		return result;
	}	
	
	/**
	 * Charges a gift card. The amount is formatted as in processCard and sent with the order XML,
	 * tender code, user and till.
	 */
	public String processGiftCard(String cardNumber, double amount, String xml, String tenderCode, String user, String userTill)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessGiftCard</Command>" + "<Data>" + cardNumber + "</Data>" + "<Amount>" + currencyFormat.format(amount) + "</Amount>" + xml + "<CardTenderCode>" + tenderCode + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}
	
	/**
	 * Activates a gift card for an amount, wrapping the item's own XML in a GiftItem element.
	 * giftItem must not be null, because toXml is called on it while the command is built.
	 */
	public String processGiftCardActivate(String cardNumber, double amount, String xml, String user, String userTill, Item giftItem, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder s = new StringBuilder();
		s.append("<Command>ProcessGiftCardActivate</Command>");
		s.append("<Data>" + cardNumber + "</Data>");
		s.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		s.append(xml);
		s.append("<User>" + user + "</User>");
		s.append("<UserTill>" + userTill + "</UserTill>");
		s.append("<GiftItem>" + giftItem.toXml() + "</GiftItem>");
		s.append("<LocalTime>" + localTime + "</LocalTime>");
		requestor.setCommand(s.toString());

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}

	/**
	 * Same payload as the activate method; only the command name the server receives is different.
	 */
	public String processGiftCardIncrement(String cardNumber, double amount, String xml, String user, String userTill, Item giftItem, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder s = new StringBuilder();
		s.append("<Command>ProcessGiftCardIncrement</Command>");
		s.append("<Data>" + cardNumber + "</Data>");
		s.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		s.append(xml);
		s.append("<User>" + user + "</User>");
		s.append("<UserTill>" + userTill + "</UserTill>");
		s.append("<GiftItem>" + giftItem.toXml() + "</GiftItem>");
		s.append("<LocalTime>" + localTime + "</LocalTime>");
		requestor.setCommand(s.toString());
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}

	/**
	 * The card here is sent as CardNumber, whereas the charge and activate commands send it as
	 * Data.
	 */
	public String processGiftCardVoid(String cardNumber, String reference, double amount, String xml, String tenderCode, String user, String userTill)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessGiftCardVoid</Command>" + "<CardNumber>" + cardNumber + "</CardNumber>" + "<Reference>" + reference + "</Reference>" + "<Amount>" + currencyFormat.format(amount) + "</Amount>" + xml + "<CardTenderCode>" + tenderCode + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}
		
	/**
	 * Only the swipe data is sent. The reply is returned unparsed once it is non-empty.
	 */
	public String processGiftCardBalance(String swipeData)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessGiftCardBalance</Command>" + "<Data>" + swipeData	+ "</Data>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}
	
	/**
	 * Unlike the other gift card commands, this one wraps the order XML in an Order element and
	 * refers to the original tender through MasterTenderId.
	 */
	public String processGiftCardTip(String cardNumber, double amount, String xml, int orderTenderId, String tenderCode, String user, String userTill)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessGiftCardTip</Command>" + "<Data>" + cardNumber + "</Data>" + "<Amount>" + currencyFormat.format(amount) + "</Amount>" + "<Order>" + xml + "</Order>" + "<MasterTenderId>" + orderTenderId + "</MasterTenderId>" + "<CardTenderCode>" + tenderCode + "</CardTenderCode>" + "<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}

	/**
	 * Passes the filter text unchanged in a Filter element and returns the first non-empty reply.
	 * An InterruptedException from polling propagates to the caller.
	 */
	public String getFilteredCustomers(String filter) throws InterruptedException
	{
		String result = "";

		String request = "<Command>GetFilteredCustomers</Command><Filter>" + filter + "</Filter>";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand(request);

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done)
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Single direct request with no read timeout. If sending throws, the result becomes an
	 * Error-tagged string holding the exception text, and the error also goes to the core. Callers
	 * always get text back and must look for the Error tag to detect failure.
	 */
	public String getTillsWithOpenOrders()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetTillsWithOpenOrders</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Looks up one till by name using the same single-attempt, Error-string pattern as
	 * getTillsWithOpenOrders.
	 */
	public String getTillByName(String name)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetTillByName</Action>" + "<TillName>" + name + "</TillName>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Sends a till and its total as text. The total is not formatted here, so its decimal layout
	 * is whatever the caller passes.
	 */
	public String updateZOutData(String till, String total)
	{
		String result = "";
		StringBuilder request = new StringBuilder();
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		request.append("<POSServerRequest>");
		request.append("<Action>UpdateZOutData</Action>");
		request.append("<Till>" + till + "</Till>");
		request.append("<Total>" + total + "</Total>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Returns true when the reply text contains OK anywhere, and false otherwise, including when
	 * sending throws. The reply text itself is not returned.
	 */
	public boolean existingApRequest()
	{
		String result = "";
		boolean ret = false;

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>ExistingApRequest</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";

		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
			if(result.contains("OK")){
				ret = true;
			}
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return ret;
	}
	
	/**
	 * Sends the order number as Sequence together with the till. Returns true only when the reply
	 * contains OK.
	 */
	public boolean exportSales(int orderno, String till)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>ExportSales</Action>");
		request.append("<Sequence>" + orderno + "</Sequence>");
		request.append("<Till>" + till + "</Till>" + "<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");

		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
			if(result.contains("OK")){
				ret = true;
			}
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return ret;
	}
	
	/**
	 * The shift number is sent as Znum and the who parameter as ServerId. A FAILED status raises
	 * RuntimeException; otherwise the reply is returned.
	 */
	public String printShiftReport(String printer, String till, int shift, String who, String reportType)  throws InterruptedException, RuntimeException
    {
        String result = "";
        StringBuilder cmd = new StringBuilder();
        cmd.append("<Command>PrintShiftReport</Command>");
        cmd.append("<Printer>" + printer + "</Printer>");
        cmd.append("<Till>" + till + "</Till>");
        cmd.append("<Znum>" + shift + "</Znum>");
        cmd.append("<ServerId>"+ who + "</ServerId>");
        cmd.append("<ReportType>"+ reportType + "</ReportType>");

        POSSocketRequestor requestor = new POSSocketRequestor(this);
        requestor.setCommand(cmd.toString());
        Thread t1 = new Thread(requestor);
        t1.start();

        boolean done = false;

        while (!done)
        {
            result = requestor.getReply();
            if ((result != null) && (result.length() > 0))
            {
                String status = Utility.getElement("Status", result);
                if (status.compareToIgnoreCase("FAILED") == 0) 
                	throw new RuntimeException("ServerConnection");
                 done = true;
            }
            else 
            	Thread.currentThread().sleep(100);
        }
        return result;
    }
	
	/**
	 * Single-attempt request that returns either the tills data or an Error-tagged string.
	 */
	public String getTillsData()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetTillsData</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Same single-attempt pattern. The reply lists users as the server sends them, and nothing is
	 * parsed here.
	 */
	public String getAllUsers()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetAllUsers</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Logs out the given id. Unlike most direct requests, the id travels in a User element and no
	 * Who is added. Returns true only when the reply contains OK.
	 */
	public boolean logout(String id)
	{
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
	
		request.append("<POSServerRequest>");
		request.append("<Action>Logout</Action>");
		request.append("<User>" + id + "</User>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
			if(result.contains("OK")){
				ret = true;
			}
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return ret;
	}
	
	/**
	 * Single-attempt fetch of the company setup. The reply, or an Error-tagged string, is
	 * returned.
	 */
	public String getCompanySetup()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetCompanySetup</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * in_use is sent as true or false. The reply, or an Error-tagged string, is returned.
	 */
	public String setTillInUse(String till, boolean in_use)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>SetTillInUse</Action>" + "<Till>" + till + "</Till>" + "<InUse>" + in_use + "</InUse>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * The customer's own XML is appended after Who, and success is judged by OK appearing anywhere
	 * in the reply. A thrown send returns false.
	 */
	public boolean updateCustomer(Customer customer)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		boolean ret = false;
		StringBuffer request = new StringBuffer();
		request.append("<POSServerRequest><Action>UpdateCustomer</Action><Who>" + who + "</Who>");
		request.append(customer.toXml());
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
			if(result.contains("OK")){
				ret = true;
			}
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return ret;
	}
	
	/**
	 * Looks up one customer by code in a single attempt and returns the reply or an Error-tagged
	 * string.
	 */
	public String getCustomerByCode(String code)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		StringBuffer request = new StringBuffer();
		request.append("<POSServerRequest>");
		request.append("<Action>GetCustomerByCode</Action>");
		request.append("<CustomerCode>" + code + "</CustomerCode><Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Single-attempt fetch of VAT records, with the same Error-string fallback.
	 */
	public String getVatRecords()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetVatRecords</Action>" + "<Who>" + who + "</Who>" + "</POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Filter, local time and price level are always sent. The customer XML and the Who element are
	 * added only when a customer is given, so a request without a customer carries no Who at all.
	 */
	public String getFilteredItems(String filter, long localTime, Customer customer, int orderPriceLevel) throws InterruptedException
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetFilteredItems</Action>");
		request.append("<Filter>" + filter + "</Filter>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		if (customer != null)
			request.append("<Customer>" + customer.toXml() + "</Customer><Who>" + who + "</Who>");
		request.append("<OrderPriceLevel>" + orderPriceLevel + "</OrderPriceLevel>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Single-attempt request whose reply is returned unparsed, or an Error-tagged string if
	 * sending throws.
	 */
	public String getMerchantCredentials()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetMerchantCredentials</Action><Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Uses a five-second read timeout and sends no Who. The user and till arrive as User and
	 * UserTill next to the order XML.
	 */
	public String saveEMVOrder(String xml, String user, String userTill)
	{
		String result = "";

		String request = "<POSServerRequest><Action>SaveEMVOrder</Action>" + xml + "<User>" + user + "</User><UserTill>" + userTill + "</UserTill></POSServerRequest>";

		Utility utility = new Utility();
		try 
		{
			result = utility.sendRequest(getConnection(5000), request);
		} 
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
				
		return result;
	}
	
	/**
	 * Looks up settings for a card type. When the lookup succeeds but returns no TenderCode, it
	 * asks again for a fixed card type and returns that second reply instead of the first.
	 */
	public String getEMVCardTypeInfo(String cardType)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetEMVCardTypeInfo</Action><EMVCardType>" + cardType + "</EMVCardType><Who>" + who + "</Who></POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		String status = Utility.getElement("Status", result);
		// The fallback is considered only when Status contains OK and none of the four markers
		// appears anywhere in the reply. For example, a reply whose Status is OK but which
		// contains EXPIRED in any element is returned unchanged.
		if(status != null && status.contains("OK") && 
			result!=null && 
			!result.contains("UNKNOWN") && 
			!result.contains("EXPIRED") && 
			!result.contains("INVALID") && 
			!result.contains("NOT_FOUND")){
		
			// Fall back to the Visa settings when the card type has no tender code
			String tendercodeCard = Utility.getElement("TenderCode", result);
			// An empty TenderCode element counts the same as a missing one and triggers the second
			// request.
			if(tendercodeCard==null || tendercodeCard.isEmpty()){
				request = "<POSServerRequest><Action>GetEMVCardTypeInfo</Action><EMVCardType>Visa</EMVCardType><Who>" + who + "</Who></POSServerRequest>";
		
				utility = new Utility();
				try
				{
					result = utility.sendRequest(getConnection(0), request);
				}
				catch (Exception e)
				{
					result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
					core.raiseException(e);
				}
			}
		}		
		return result;
	}
	
	/**
	 * Single-attempt request returning the company information or an Error-tagged string.
	 */
	public String getCompanyInfo()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetCompanyInfo</Action><Who>" + who + "</Who></POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Records a non-card tender. pinNo is sent as ManagerId and ccData as TenderData. The user
	 * parameter also serves as Who, rather than the logged-in user.
	 */
	public String processOtherTender(String user, String till, String xml, String tender, double amount, String pinNo, long localTime, String ccData)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>ProcessOtherTender</Action>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + till + "</UserTill>");
		request.append(xml);
		request.append("<TenderCode>" + tender + "</TenderCode>");
		// Two decimals with no grouping, so 1000 is sent as 1000.00.
		request.append("<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");
		request.append("<ManagerId>" + pinNo + "</ManagerId>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		request.append("<Who>" + user + "</Who>");
		request.append("<TenderData>" + ccData + "</TenderData>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Records a tender already approved on a payment device. The card number, approval code,
	 * reference, raw response data, origin and printer are forwarded with the order XML, and the
	 * user parameter is also used as Who.
	 */
	public String processEMVTender(String user, String till, String xml, String tender, double amount, String ccNumber, String ccAuth, String ccTranscode, String ccData, String pinNo, long localTime, String origin, String printer)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>ProcessEMVTender</Action>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + till + "</UserTill>");
		request.append("<TenderCode>" + tender + "</TenderCode>");
		request.append("<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");
		request.append("<CardNumber>" + ccNumber + "</CardNumber>");
		request.append("<Approval>" + ccAuth + "</Approval>");
		request.append("<Reference>" + ccTranscode + "</Reference>");
		request.append("<ResponseData>" + ccData + "</ResponseData>");
		request.append("<ManagerId>" + pinNo + "</ManagerId>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		request.append("<Origin>" + origin + "</Origin>");
		request.append("<PrinterName>" + printer + "</PrinterName>");
		request.append(xml);
		request.append("<Who>" + user + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Sends the table name and order number, with the user parameter as Who. Returns the reply or
	 * an Error-tagged string.
	 */
	public String fireTableOrders(String table, int orderNumber, String user)
	{
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>FireTableOrders</Action>");
		request.append("<TableName>" + table + "</TableName>");
		request.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		request.append("<Who>" + user + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Sends the acting user's XML, the target user's XML inside Target, and the old and new
	 * passcodes. The raw reply is returned, so the caller checks it for OK itself.
	 */
	public String createSecurePasscode(User user, User target, String oldPin, String newPin)
	{
		String result = "";
		boolean ret = false;
		StringBuffer request = new StringBuffer();
		request.append("<POSServerRequest><Action>CreateSecurePasscode</Action>");
		request.append(user.toXml());
		request.append("<Target>"+ target.toXml() + "</Target>");
		request.append("<OldPasscode>"+ oldPin +"</OldPasscode>");	
		request.append("<NewPasscode>"+ newPin +"</NewPasscode>");	
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
			if(result.contains("OK")){
				ret = true;
			}
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * PIN card transaction: key data, PIN data and card data go in separate elements, and isDebit
	 * tells the server which kind of card it is. Interrupts while waiting are reported and polling
	 * continues.
	 */
	public String processDebitCard(String keyData, String pinData, String data, double amount, String xml, String card, String user, String user_till, boolean isDebit,String printer, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";
		StringBuffer request = new StringBuffer();
		request.append("<Command>ProcessDebitCard</Command>");
		request.append("<CardKeyData>" + keyData + "</CardKeyData>");
		request.append("<CardPinData>" + pinData + "</CardPinData>");
		request.append("<CardData>" + data + "</CardData>");
		request.append("<Amount>" + currencyFormat.format(amount) + "</Amount>" + xml );
		request.append("<CardTenderCode>" + card + "</CardTenderCode>");
		request.append("<User>" + user + "</User>" );
		request.append("<UserTill>" + user_till + "</UserTill>");
		request.append("<IsDebit>" + isDebit + "</IsDebit>" );
		request.append("<PrinterName>" + printer + "</PrinterName>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");


		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand(request.toString());

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Fetches an order by invoice number. An InterruptedException from polling propagates to the
	 * caller.
	 */
	public String getOrderByInvNum(int inv) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetOrderByInvNum</Command><InvoiceNumber>" + inv + "</InvoiceNumber>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
	/**
	 * Card charge that can be split into several payments. Besides the total it sends charge type,
	 * CVV, CardId, the number of payments, and the initial and per-payment amounts, each formatted
	 * with two decimals. For example, an initial payment of 100 is sent as 100.00. Any split is
	 * computed by the caller, not here.
	 */
	public String processCardIL(String swipeData, double amount, String chargeType, String cardCvv, String cardId, int numberPayments, double initialPayment, double paymentAmount, String xml, String tenderCode, String user, String user_till, String printer, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";

		StringBuilder s = new StringBuilder();
		s.append("<Command>ProcessCreditCardIL</Command>");
		s.append("<Data>" + swipeData + "</Data>");
		s.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		s.append("<ChargeType>" + chargeType + "</ChargeType>");
		s.append("<CardCvv>" + cardCvv + "</CardCvv>");
		s.append("<CardId>" + cardId + "</CardId>");
		s.append("<NumberPayments>" + numberPayments + "</NumberPayments>");
		s.append("<InitialPayment>" + currencyFormat.format(initialPayment) + "</InitialPayment>");
		s.append("<PaymentAmount>" + currencyFormat.format(paymentAmount) + "</PaymentAmount>");
		s.append(xml);
		s.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
		s.append("<User>" + user + "</User>");
		s.append("<UserTill>" + user_till + "</UserTill>");
		s.append("<PrinterName>" + printer + "</PrinterName>");
		s.append("<LocalTime>" + localTime + "</LocalTime>");
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand(s.toString());
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * The file content is embedded as the text of FileContent, so it travels inside the same
	 * command string as the device id.
	 */
	public String updateConfigFile(String deviceId, String fileContent)
	{
		String result = "";

		StringBuilder s = new StringBuilder();
		s.append("<Command>UpdateClientConfigFile</Command>");
		s.append("<DeviceId>" + deviceId + "</DeviceId>");
		s.append("<FileContent>" + fileContent + "</FileContent>");
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand(s.toString());
		
		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
		}

		return result;
	}
	
	/**
	 * POSType is fixed to PC, so every call asks for printer names of the given type for that
	 * client type.
	 */
	public String getPrinterTypeNames(int type)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String result = "";

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetPrinterTypeNames</Action>");
		
		request.append("<PrinterType>"+type+"</PrinterType>");
		request.append("<POSType>PC</POSType>");
		request.append("<Who>"+who+"</Who>");
		
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Single-attempt request that returns the key set names or an Error-tagged string.
	 */
	public String getKeySetNames()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String result = "";

		String request = "<POSServerRequest><Action>GetKeySetNames</Action><Who>"+who+"</Who></POSServerRequest>";
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * Single-attempt request that returns the payout items or an Error-tagged string.
	 */
	public String getPayoutItems()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String result = "";

		String request = "<POSServerRequest><Action>GetPayoutItems</Action><Who>"+who+"</Who></POSServerRequest>";
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * Fetches one customer's transactions by code using the single-attempt, Error-string pattern.
	 */
	public String getCustomerTransactions(String customerCode)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String result = "";

		StringBuffer request = new StringBuffer();
		request.append("<POSServerRequest>");
		request.append("<Action>GetCustomerTransactions</Action>");
		request.append("<CustomerCode>" + customerCode + "</CustomerCode>");
		request.append("<Who>" + who + "</Who></POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * atServer is sent as PrinterLocal. A FAILED status raises RuntimeException, while interrupts
	 * during waiting are reported and polling continues.
	 */
	public String printGiftReceipt(String orderNumber, String printer, boolean atServer)
	{		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder s = new StringBuilder();
		s.append("<Command>PrintGiftReceipt</Command>");
		s.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		s.append("<Printer>" + printer + "</Printer>");
		s.append("<PrinterLocal>" + atServer + "</PrinterLocal>");
		
		requestor.setCommand(s.toString());
		
		Thread t1 = new Thread(requestor);
		t1.start();
		
		String result = "";
		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
			{
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}	

	/**
	 * Three-try request whose read timeout comes from timeLimit. The OrderDate element is left out
	 * when time is null. A given time is written in Timestamp.toString form, which includes
	 * fractional seconds.
	 */
	public String getFilteredOrders(String id, String till, Timestamp time, boolean detail, int timeLimit) throws InterruptedException
	{
		String result = null;
		Utility utility = new Utility();

		StringBuilder r = new StringBuilder();
		r.append("<POSServerRequest>");
		r.append("<Action>GetFilteredOrders</Action>");
		r.append("<UserId>" + id + "</UserId>");
		r.append("<OrderTill>" + till + "</OrderTill>");
		
		if(time != null)
			r.append("<OrderDate>" + time + "</OrderDate>");

		r.append("<Detail>" + detail + "</Detail>");
		r.append("</POSServerRequest>");
			
		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(timeLimit), r.toString());
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}

	/**
	 * Same pattern as getFilteredOrders but filtered by till and the card's last four digits. No
	 * user id is sent.
	 */
	public String getCardLast4Orders(String till, Timestamp time, boolean detail, String last4, int timeLimit) throws InterruptedException
	{
		String result = null;
		Utility utility = new Utility();

		StringBuilder r = new StringBuilder();
		r.append("<POSServerRequest>");
		r.append("<Action>GetCardLast4Orders</Action>");
		r.append("<OrderTill>" + till + "</OrderTill>");
		
		if(time != null)
			r.append("<OrderDate>" + time + "</OrderDate>");

		r.append("<Detail>" + detail + "</Detail>");
		r.append("<CardLast4>" + last4 + "</CardLast4>");
		r.append("</POSServerRequest>");
			
		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(timeLimit), r.toString());
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}

	/**
	 * Asks for a customer's loyalty plan balance in a single attempt and returns the reply or an
	 * Error-tagged string.
	 */
	public String getLoyaltyPlanBalance(String customerCode)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String result = "";

		StringBuffer request = new StringBuffer();
		request.append("<POSServerRequest>");
		request.append("<Action>GetLoyaltyPlanBalance</Action>");
		request.append("<CustomerCode>" + customerCode + "</CustomerCode>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * Starts the requestor and returns without reading any reply, so the caller cannot tell
	 * whether the update was applied.
	 */
	public void updateOrderOpenBy(int orderNo, String user) 
	{
		StringBuilder request = new StringBuilder();
		request.append("<Command>UpdateOrderOpenBy</Command>");
		request.append("<OrderNumber>" + orderNo + "</OrderNumber>");
		request.append("<User>" + user + "</User>");

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand(request.toString());

		Thread t1 = new Thread(requestor);
		t1.start();
	}	
	
	/**
	 * Asks for install file details for the given version and the fixed client name that
	 * pingServer also sends. Returns the reply or an Error-tagged string.
	 */
	public String getInstallFileInfo(String version) 
	{
		String result = "";

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		String request = "<POSServerRequest><Action>GetInstallFileInfo</Action><Client>pcPOS</Client><ClientVersion>" + version + "</ClientVersion><Who>" + who + "</Who></POSServerRequest>" + "\r\n"; 

		Utility utility = new Utility();
		try 
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		} 
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return result;
	}
	
	/**
	 * Downloads one segment of a file, identified by segment size and segment number. It uses the
	 * same b-element decoding and three-try rule as getImage, but with no read timeout. An empty
	 * Data section yields a zero-length array, and three null replies give null.
	 */
	public byte[] getFileSegment(String filename, int segmentSize, int segmentNumber)
	{
		byte[] result = null;
		Utility utility = new Utility();

		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetFileSegment</Action>");
		request.append("<FileName>" + filename + "</FileName>");
		request.append("<SegmentSize>" + segmentSize + "</SegmentSize>");
		request.append("<SegmentNumber>" + segmentNumber + "</SegmentNumber>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");

		int trys = 3;
		String response = null;

		while ((response == null) && (trys > 0)) 
		{
			try
			{
				// Send the request to the server
				response = utility.sendRequest(getConnection(0), request.toString());
			}
			catch (Exception e)
			{				
				core.raiseException(e);
			}

			// If we got a response, parse the details
			if (response != null) 
			{
				// Get the nodes that contain the segment bytes
				String data = Utility.getElement("Data", response);
				Vector<String> items = Utility.getElementList("b", data);

				// Retrieve the data from the bytes
				int size = items.size();
				result = new byte[size];

				for (int i = 0; i < size; i++) 
				{
					String id = (String) items.get(i);
					// Each value must fit in a signed byte, as in getImage. A value of 128 or more
					// throws NumberFormatException out of this method.
					byte b = Byte.parseByte(id);
					result[i] = b;
				}
			} 
			else
				trys--;
		}
		return result;
	}
	
	/**
	 * Single-attempt fetch of the pricing setup, with the Error-string fallback.
	 */
	public String getPricingSetup()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetPricingSetup</Action><Who>" + who + "</Who></POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Sends the check's XML with the formatted amount, order XML and check tender code through the
	 * three-try direct path. Returns null when all three sends fail, otherwise the first reply.
	 * check must be non-null, since its XML is built first.
	 */
	public String processCheck(Check check, double amount, String xml, String tender, String user, String user_till, String printer, long localTime) 
	{
		Utility utility = new Utility();
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		
		User who = core.getPOSCurrentUser();
		String who_str = "";
		if ((who != null) && (who.id != null))
			who_str = who.id;

		//Build the request
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>ProcessCheck</Action>");
		request.append(check.toXml());
		request.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		request.append(xml);
		request.append("<CheckTenderCode>" + tender + "</CheckTenderCode>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + user_till + "</UserTill>");
		request.append("<PrinterName>" + printer + "</PrinterName>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		request.append("<Who>" + who_str + "</Who>");
		request.append("</POSServerRequest>");

		//Try to send the request to the server
		int trys = 3;
		String response = null;

		//Keep trying while there are trys left and no success
		while ((response == null) && (trys > 0)) 
		{
			try
			{
				// Send the request to the server
				response = utility.sendRequest(getConnection(0), request.toString());
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			// If we didn't get a response, reduce the number of trys and try again
			if (response == null) 
				trys--;
		}

		return response;
	}


	/**
	 * Single attempt with a five-second read timeout and no Who. Returns an empty string when
	 * sending throws.
	 */
	public String registerCustomerTerminal(String terminalID) 
	{
		String result = "";

		Utility utility = new Utility();
		String request = "<POSServerRequest><Action>RegisterTerminal</Action><TerminalID>" + terminalID +"</TerminalID>" + "</POSServerRequest>" + "\r\n";

		try 
		{
			result = utility.sendRequest(getConnection(5000), request);
		} 
		catch (Exception e)
		{
			core.raiseException(e);
		}

		return result;
	}

	/**
	 * Same as registerCustomerTerminal: a five-second read timeout, one attempt, and an empty
	 * string on failure.
	 */
	public String getTerminalIP(String terminalID) 
	{
		String result = "";

		Utility utility = new Utility();
		String request = "<POSServerRequest><Action>GetTerminalIP</Action><TerminalID>" + terminalID + "</TerminalID>" + "</POSServerRequest>" + "\r\n";

		try 
		{
			result = utility.sendRequest(getConnection(5000), request);
		} 
		catch (Exception e)
		{
			core.raiseException(e);
		}

		return result;
	}
	
	/**
	 * Looks up one employee by id in a single attempt and returns the reply or an Error-tagged
	 * string.
	 */
	public String getEmployeeById(String employeeId)
	{
		
		String who = "";
		String result = "";

		User user_obj = core.getPOSCurrentUser();
		if ((user_obj != null) && (user_obj.id != null))
			who = user_obj.id;

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetEmployeeById</Action>");
		request.append("<EmployeeId>" + employeeId + "</EmployeeId>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * Sends the whole order XML and the id of the line to repeat. The raw reply is returned.
	 */
	public String repeatLineItem(Order order, int lineid)
	{
		String who = "";
		String result = "";

		User user = core.getPOSCurrentUser();
		if ((user != null) && (user.id != null))
			who = user.id;

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>RepeatLineItem</Action>");
		request.append(order.toXml());
		request.append("<RepeatLineId>" + lineid + "</RepeatLineId>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Plain card-type lookup with no fallback request, unlike getEMVCardTypeInfo.
	 */
	public String getEuroCardTypeInfo(String cardType)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetEuroCardTypeInfo</Action><EuroCardType>" + cardType + "</EuroCardType><Who>" + who + "</Who></POSServerRequest>";
		
		Utility utility = new Utility();
		
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
	
		return result;
	}
	
	/**
	 * Like processEMVTender but without reference, response data, origin or printer. The user
	 * parameter doubles as Who.
	 */
	public String processEuroTender(String user, String till, String xml, String tender, double amount, String ccNumber, String ccAuth, String pinNo, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "";
		boolean ret = false;
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>ProcessEuroTender</Action>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + till + "</UserTill>");
		request.append("<TenderCode>" + tender + "</TenderCode>");
		request.append("<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");
		request.append("<CardNumber>" + ccNumber + "</CardNumber>");
		request.append("<Approval>" + ccAuth + "</Approval>");
		request.append("<ManagerId>" + pinNo + "</ManagerId>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		request.append(xml);
		request.append("<Who>" + user + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Looks up guests for a room number and returns the reply or an Error-tagged string.
	 */
	public String getRoomChargeGuests(String roomNo)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetRoomChargeGuests</Action>");
		request.append("<RoomNumber>" + roomNo + "</RoomNumber>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * guest must be non-null, because its XML is appended directly. pinNo is sent as ManagerId and
	 * the user parameter as Who.
	 */
	public String processRoomCharge(String user, String till, String xml, String tender, double amount, RoomChargeGuest guest, String pinNo, String printer, long localTime)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "";
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest><Action>ProcessRoomCharge</Action>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + till + "</UserTill>");
		request.append(xml);
		request.append("<TenderCode>" + tender + "</TenderCode>");
		request.append("<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");
		request.append(guest.toXml());
		request.append("<ManagerId>" + pinNo + "</ManagerId>");
		request.append("<PrinterName>" + printer + "</PrinterName>");
		request.append("<LocalTime>" + localTime + "</LocalTime>");
		request.append("<Who>" + user + "</Who>");
		request.append("</POSServerRequest>");
			
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Asks whether a license exists for the named feature and returns the raw reply or an
	 * Error-tagged string.
	 */
	public String getLicenseFor(String licenseFor)
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetLicenseFor</Action>");
		request.append("<LicenseFor>" + licenseFor + "</LicenseFor>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * companyCode is an int sent as CompanyCode. Interrupts while waiting are reported and polling
	 * resumes.
	 */
	public String processMoneyCard(String cardNumber, double amount, String xml, String tenderCode, String user, String userTill, int companyCode)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder request = new StringBuilder();
		request.append("<Command>ProcessMoneyCard</Command>");
		request.append("<CardNumber>" + cardNumber + "</CardNumber>");
		request.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		request.append(xml);
		request.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
		request.append("<CompanyCode>" + companyCode + "</CompanyCode>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + userTill + "</UserTill>");

		requestor.setCommand(request.toString());

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Voids a card charge by card number and reference. The amount uses the two-decimal format.
	 */
	public String processMoneyCardVoid(String cardNumber, String reference, double amount, String xml, String tenderCode, String user, String userTill)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "DECLINED";
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder request = new StringBuilder();
		request.append("<Command>ProcessMoneyCardVoid</Command>");
		request.append("<CardNumber>" + cardNumber + "</CardNumber>");
		request.append("<Reference>" + reference + "</Reference>");
		request.append("<Amount>" + currencyFormat.format(amount) + "</Amount>");
		request.append(xml);
		request.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + userTill + "</UserTill>");

		requestor.setCommand(request.toString());

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
			{
				try
				{
					Thread.currentThread().sleep(100);	
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}

	/**
	 * Balance checks use the direct path rather than the requestor. A failed send therefore
	 * returns an Error-tagged string instead of leaving the caller waiting for a reply.
	 */
	public String processMoneyCardBalance(String cardNumber, String tenderCode)
	{
		String result = "";
		String who = "";
		User user = core.getPOSCurrentUser();
		if ((user != null) && (user.id != null))
			who = user.id;

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>ProcessMoneyCardBalance</Action>");
		request.append("<CardNumber>" + cardNumber + "</CardNumber>");
		request.append("<CardTenderCode>" + tenderCode + "</CardTenderCode>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");

		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}

		return result;
	}

	/**
	 * Who is the logged-in user here while the user parameter goes in User, unlike
	 * processOtherTender, which uses the parameter for both.
	 */
	public String processPreAuthCardTender(String user, String user_till, String order, double amount, String pin, String printer, long local)
	{
		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		String result = "";
		String who = "";
		User user_obj = core.getPOSCurrentUser();
		if ((user_obj != null) && (user_obj.id != null))
			who = user_obj.id;

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>ProcessPreAuthCardTender</Action>");
		request.append("<User>" + user + "</User>");
		request.append("<UserTill>" + user_till + "</UserTill>");
		request.append(order);
		request.append("<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");
		request.append("<ManagerId>" + pin + "</ManagerId>");
		request.append("<PrinterName>" + printer + "</PrinterName>");
		request.append("<LocalTime>" + local + "</LocalTime>");
		request.append("<Who>" + who + "</Who>");
		request.append("</POSServerRequest>");

		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}

	/**
	 * Single-attempt request ending with CRLF. Returns the cards setup or an Error-tagged string.
	 */
	public String getCardsSetup()
	{
		String result = "";
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String request = "<POSServerRequest><Action>GetCardsSetup</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n";

		Utility utility = new Utility();
		try 
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		} 
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		return result;		
	}

	/**
	 * The method name and the action text differ; the server only sees the action text
	 * GetAllFlexGroupDetail.
	 */
	public String getFlexGroupDetails()
	{
		String result = "";
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String request = "<POSServerRequest><Action>GetAllFlexGroupDetail</Action><Who>" + who + "</Who></POSServerRequest>" + "\r\n";

		Utility utility = new Utility();
		try 
		{
			result = utility.sendRequest(getConnection(0), request.toString());
		} 
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		return result;		
	}
	
	/**
	 * Single-attempt fetch of tax codes, with the Error-string fallback.
	 */
	public String getTaxCodes()
	{
		User user = core.getPOSCurrentUser();
		String who = "";
		if ((user != null) && (user.id != null))
			who = user.id;
		
		String result = "";
		String request = "<POSServerRequest><Action>GetTaxCodes</Action><Who>" + who + "</Who></POSServerRequest>";
		
		Utility utility = new Utility();
		try
		{
			result = utility.sendRequest(getConnection(0), request);
		}
		catch (Exception e)
		{
			result = "<Error>" + Utility.getExceptionText(e) + "<Error>";
			core.raiseException(e);
		}
		
		return result;
	}
	
	/**
	 * Same shape as printGiftReceipt, with an added SummarizeDescription. A FAILED status raises
	 * RuntimeException.
	 */
	public String printSummarizeReceipt(String orderNumber, String printer, String description, boolean atServer)
	{		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		StringBuilder s = new StringBuilder();
		s.append("<Command>PrintSummarizeReceipt</Command>");
		s.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
		s.append("<Printer>" + printer + "</Printer>");
		s.append("<SummarizeDescription>" + description + "</SummarizeDescription>");
		s.append("<PrinterLocal>" + atServer + "</PrinterLocal>");
		
		requestor.setCommand(s.toString());
		
		Thread t1 = new Thread(requestor);
		t1.start();
		
		String result = "";
		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else 
			{
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (InterruptedException e)
				{
					core.raiseException(e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Searches for a customer by phone when a non-empty phone is given, otherwise by email. If
	 * both are null or empty, the command is sent with no filter element at all.
	 */
	public String getComoCustomer(String phone, String email) throws InterruptedException 
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String filter = "";
		if (phone != null && !phone.isEmpty()) {
			filter = "<CustomerPhone>" + phone + "</CustomerPhone>";
		} else if (email != null && !email.isEmpty()) {
			filter = "<CustomerEmail>" + email + "</CustomerEmail>";
		}

		requestor.setCommand("<Command>GetComoCustomer</Command>" + filter);

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) {
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0))
				done = true;
			else
				Thread.currentThread().sleep(100);
		}

		return result;
	}

	/**
	 * order must be non-null, since its XML is the whole payload after the command.
	 */
	public String getComoCustomerBenefits(Order order) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetComoCustomerBenefits</Command>" + order.toXml());

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}
	
	/**
	 * A non-empty asset key takes priority. Only when it is null or empty is the redeem code sent,
	 * and a null code is then written as the text null.
	 */
	public String redeemComoGift(Order order, String assetKey, String code) throws InterruptedException
	{
		String result = "";

		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String code_string = "";
		if (assetKey != null && !assetKey.isEmpty()) 
			code_string += "<GiftAssetKey>" + assetKey + "</GiftAssetKey>";
        else 
        	code_string += "<GiftRedeemCode>" + code + "</GiftRedeemCode>";

		requestor.setCommand("<Command>RedeemComoGift</Command>" + order.toXml() + code_string);

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else 
				Thread.currentThread().sleep(100);
		}
		
		return result;
	}
	
	/**
	 * VerificationCode is included only when it is non-null and non-empty. The tender amount uses
	 * the two-decimal format.
	 */
	public String processPayWithComoBudget(Order order, String verificationCode, double amount) throws InterruptedException 
	{
		String result = "";

		DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String code_string = "";
		if (verificationCode != null && !verificationCode.isEmpty())
			code_string += "<VerificationCode>" + verificationCode + "</VerificationCode>";

		requestor.setCommand("<Command>ProcessPayWithComoBudget</Command>" + order.toXml() + code_string);

		requestor.setCommand("<Command>ProcessPayWithComoBudget</Command>" + order.toXml() + code_string + 
				"<TenderAmount>" + currencyFormat.format(amount) + "</TenderAmount>");

		Thread t1 = new Thread(requestor);
		t1.start();

		boolean done = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
				done = true;
			else
				Thread.currentThread().sleep(100);
		}

		return result;
	}
	
    /**
     * Unlike the pay call, VerificationCode is always sent, and the order XML is wrapped in an
     * Order element. An InterruptedException from polling propagates to the caller.
     */
    public String processPayWithComoBudgetVoid(String paymentId, String verificationCode, double amount, String user, String userTill, String xml, String tenderCode) throws InterruptedException 
    {
        String result = "";

        DecimalFormat currencyFormat = new DecimalFormat("####0.00;-####0.00");
        POSSocketRequestor requestor = new POSSocketRequestor(this);
        requestor.setCommand("<Command>ProcessComoBudgetPaymentVoid</Command>" +
        				"<PaymentId>" + paymentId + "</PaymentId>" +
        				"<VerificationCode>" + verificationCode + "</VerificationCode>" +
        				"<Amount>" + currencyFormat.format(amount) + "</Amount>" +
        				"<Order>" + xml + "</Order>" +
        				"<TenderCode>" + tenderCode + "</TenderCode>" +
        				"<User>" + user + "</User>" +
        				"<UserTill>" + userTill + "</UserTill>");

        Thread t1 = new Thread(requestor);
        t1.start();

        boolean done = false;

        while (!done) 
        {
            result = requestor.getReply();
            if ((result != null) && (result.length() > 0)) 
                done = true;
            else
            {
                Thread.currentThread().sleep(100);
            }
        }

        return result;
    }
	
	/**
	 * Three-try request for one driver's orders, with the read timeout taken from timeLimit.
	 * Returns null after three failed sends.
	 */
	public String getDeliveryOrders(String driver, int timeLimit) throws InterruptedException
	{
		String result = null;
		Utility utility = new Utility();

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetDeliveryOrders</Action>");
		request.append("<Driver>" + driver + "</Driver>");
		request.append("</POSServerRequest>");
			
		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(timeLimit), request.toString());
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Same pattern as getDeliveryOrders with the GetOutboundOrders action.
	 */
	public String getOutboundOrders(String driver, int timeLimit) throws InterruptedException 
	{
		String result = null;
		Utility utility = new Utility();

		StringBuilder request = new StringBuilder();
		request.append("<POSServerRequest>");
		request.append("<Action>GetOutboundOrders</Action>");
		request.append("<Driver>" + driver + "</Driver>");
		request.append("</POSServerRequest>");
		
		int trys = 3;
		while ((result == null) && (trys > 0)) 
		{
			try
			{
				result = utility.sendRequest(getConnection(timeLimit), request.toString());
			}
			catch (Exception e)
			{
				core.raiseException(e);
			}

			if (result == null) 
				trys--;
		}
		return result;
	}
	
	/**
	 * Looks up one payment terminal by name. It pauses 50 ms before the first poll, then polls
	 * every 50 ms, and raises RuntimeException on FAILED.
	 */
	public String getEConduitTerminal(String terminal) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetEConduitTerminal</Command><TerminalName>" + terminal + "</TerminalName>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Lists payment terminals with the same 50 ms polling and FAILED rule as the single-terminal
	 * lookup.
	 */
	public String getEConduitTerminals() throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetEConduitTerminals</Command>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Amounts here use plain double-to-text conversion, not the two-decimal format used elsewhere,
	 * so 12.5 is sent as 12.5 and 10 as 10.0. The terminal id and API credentials are sent with
	 * every call.
	 */
	public String processEConduitSale(
			double amount, double tipAmount, String refId,
			String terminalId, String apiKey, String apiPswd) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String commandData = "<Command>ProcessEConduitSale</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ApiKey>" + apiKey + "</ApiKey>" +
				"<ApiPswd>" + apiPswd + "</ApiPswd>" +
				"<Amount>" + amount + "</Amount>" +
				"<GratuityAmount>" + tipAmount + "</GratuityAmount>" +
				"<ReferenceId>" + refId + "</ReferenceId>";
		
		requestor.setCommand(commandData);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * The original tender response data is sent back as TenderResponseData, together with the
	 * amount and reference id.
	 */
	public String processEConduitVoid(
			double amount, String refId,
			String terminalId, String apiKey, String apiPswd,
			String tenderResponseData) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String commandData = "<Command>ProcessEConduitVoid</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ApiKey>" + apiKey + "</ApiKey>" +
				"<ApiPswd>" + apiPswd + "</ApiPswd>" +
				"<Amount>" + amount + "</Amount>" +
				"<ReferenceId>" + refId + "</ReferenceId>" +
				"<TenderResponseData>" + tenderResponseData + "</TenderResponseData>";
		
		requestor.setCommand(commandData);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Same fields as the sale command under the refund command. The amounts are again plain double
	 * text.
	 */
	public String processEConduitRefund(
			double amount, double tipAmount, String refId,
			String terminalId, String apiKey, String apiPswd) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String commandData = "<Command>ProcessEConduitRefund</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ApiKey>" + apiKey + "</ApiKey>" +
				"<ApiPswd>" + apiPswd + "</ApiPswd>" +
				"<Amount>" + amount + "</Amount>" +
				"<GratuityAmount>" + tipAmount + "</GratuityAmount>" +
				"<ReferenceId>" + refId + "</ReferenceId>";
		
		requestor.setCommand(commandData);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Asks the terminal for a tip on an amount and returns a two-element Vector: the Amount from
	 * the reply, then the GratuityAmount, both as boxed Doubles. Suggested percentages, when
	 * given, must be Strings, because each element is cast.
	 */
	public Vector getEConduitTip(
			double amount,
			String terminalId, String apiKey, String apiPswd,
			Vector suggestedTipPercentages) throws InterruptedException, RuntimeException
	{
		String reply = "";
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String amounts = "";
		// With percentages 15 and 20 this builds a SuggestedTipPercentages element holding two
		// TipPercent elements. With none, the wrapper is left out entirely.
		if (suggestedTipPercentages != null && suggestedTipPercentages.size() > 0)
		{
			int num_amounts = suggestedTipPercentages.size();
			for (int i = 0; i < num_amounts; i++) 
			{
				String thisAmount = (String)suggestedTipPercentages.get(i);
				amounts += "<TipPercent>" + thisAmount + "</TipPercent>";
			}
		}

		if(!amounts.isEmpty())
			amounts = "<SuggestedTipPercentages>"+amounts+"</SuggestedTipPercentages>";

		requestor.setCommand("<Command>GetEConduitTip</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ApiKey>" + apiKey + "</ApiKey>" +
				"<ApiPswd>" + apiPswd + "</ApiPswd>" +
				"<Amount>" + amount + "</Amount>" + amounts);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			reply = requestor.getReply();
			if ((reply != null) && (reply.length() > 0)) 
			{
				String status = Utility.getElement("Status", reply);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		Vector returnData = new Vector();
		// Parsing happens only after the FAILED check, so a failed request throws before any value
		// is read.
		double amountReturned = Utility.getDoubleElement("Amount", reply);
		double tipAmount = Utility.getDoubleElement("GratuityAmount", reply);
		returnData.add(amountReturned);
		returnData.add(tipAmount);
		
		return returnData;
	}
	
	public void eConduitEMVTransactionCompleted(String reply)
	{
	}
	
    /**
     * Registers a member by phone and returns the first non-empty reply unchecked.
     */
    public String autoRegisterComoMember(String phone) throws InterruptedException 
    {
        String result = "";

        POSSocketRequestor requestor = new POSSocketRequestor(this);
        requestor.setCommand("<Command>AutoRegisterComoMember</Command>" + 
				"<CustomerPhone>" + phone + "</CustomerPhone>");

        // Now do the request
        Thread t1 = new Thread(requestor);
        t1.start();

        // Now wait around till the response is written
        boolean done = false;

        while (!done) 
        {
            result = requestor.getReply();
            if ((result != null) && (result.length() > 0)) 
                done = true;
            else 
                Thread.currentThread().sleep(100);
        }

        return result;
    }
    
	/**
	 * Lists terminals with the 50 ms polling pattern. FAILED raises RuntimeException.
	 */
	public String getTriPOSEMVTerminals () throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>GetTriPOSTerminals</Command>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Runs a sale on a payment terminal. Tip percentages are sent only when askGratuity is true.
	 * Each optional stored-card string is added only when non-empty and must not be null, since
	 * isEmpty is called on it; pass an empty string to leave a field out. Interrupts during the 50
	 * ms waits are swallowed, so polling simply continues.
	 */
	public String processTriPOSSale(double amount, double serviceFee, boolean askGratuity, String chargeType, String refId, 
										String terminalId, Vector suggestedTipPercentages, String credentialToken, 
										String cardLogo, String expiryMonth, String expiryYear, String networkId)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		String amounts = "";
		// With askGratuity false, suggestedTipPercentages is ignored even if it holds values.
		if (askGratuity)
		{
			if (suggestedTipPercentages != null && suggestedTipPercentages.size() > 0)
			{
				int num_amounts = suggestedTipPercentages.size();
				for (int i = 0; i < num_amounts; i++) 
				{
					String thisAmount = (String)suggestedTipPercentages.get(i);
					amounts += "<TipPercent>" + thisAmount + "</TipPercent>";
				}
			}

			if(!amounts.isEmpty())
				amounts = "<SuggestedTipPercentages>"+amounts+"</SuggestedTipPercentages>";
		}

		String commandString = "<Command>ProcessTriPOSSale</Command><TerminalId>" + terminalId + "</TerminalId>" +
				"<Amount>" + amount + "</Amount>" + "<ServiceFee>" + serviceFee + "</ServiceFee>" +
				"<AskGratuity>" + askGratuity + "</AskGratuity>" + "<ChargeType>" + chargeType + "</ChargeType>" +
				"<ReferenceId>" + refId + "</ReferenceId>" + amounts;
		
		// We have an optional token to pass to TriPOS for a stored card
		if (!credentialToken.isEmpty())
			commandString += "<CredentialsToken>" + credentialToken + "</CredentialsToken>";
		
		// We have an optional card logo to pass to TriPOS for a stored card
		if (!cardLogo.isEmpty())
			commandString += "<CardLogo>" + cardLogo + "</CardLogo>";
		
		// We have an optional card expiry month to pass to TriPOS for a stored card
		if (!expiryMonth.isEmpty())
			commandString += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
		
		// We have an optional card expiry year to pass to TriPOS for a stored card
		if (!expiryYear.isEmpty())
			commandString += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
		
		// We have an optional network id to pass to TriPOS for a stored card
		if (!networkId.isEmpty())
			commandString += "<NetworkId>" + networkId + "</NetworkId>";
		
		requestor.setCommand(commandString);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		String result = "";
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (Exception e) {}
			}
		} 
		
		return result;
	}
	
	/**
	 * Sends an authorization with amount, service fee, auth type and order XML. The returned
	 * string has an AuthType element appended after the server reply, so the type that was sent
	 * can be read from the same text.
	 */
	public String processTriPOSAuthorization(double amount, double serviceFee, String authType, 
			String refId, String user, String userTill, String xml, String terminalId)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);

		requestor.setCommand("<Command>ProcessTriPOSAuthorization</Command><TerminalId>" + terminalId + "</TerminalId>" +
				"<Amount>" + amount + "</Amount>" + "<ServiceFee>" + serviceFee + "</ServiceFee>" +
				"<ReferenceId>" + refId + "</ReferenceId>" + "<AuthType>" + authType + "</AuthType>" + xml +
				"<User>" + user + "</User>" + "<UserTill>" + userTill + "</UserTill>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		String result = "";
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (Exception e) {}
			}
		} 
		
		return result + "<AuthType>" + authType + "</AuthType>";
	}
	
	/**
	 * Completes an earlier authorization by transaction id and adds a tip amount. Amounts are
	 * plain double text.
	 */
	public String processTriPOSAuthCompletion(double amount, double tipAmount, String transactionId,
			String terminalId, String referenceId)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>ProcessTriPOSAuthCompletion</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ReferenceId>" + referenceId + "</ReferenceId>" +
				"<Amount>" + amount + "</Amount>" +
				"<TipAmount>" + tipAmount + "</TipAmount>" +
				"<TransactionId>" + transactionId + "</TransactionId>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		String result = "";
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (Exception e) {}
			}
		} 
		
		return result;
	}
	
	/**
	 * Sends VoidAmount and IsDebit with the transaction and reference ids. InterruptedException
	 * propagates to the caller, unlike the sale call, which swallows it.
	 */
	public String processTriPOSVoid( String referenceId, String transactionId, double voidRequestAmount, boolean debitCard,
			String terminalId) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		
		requestor.setCommand("<Command>ProcessTriPOSVoid</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ReferenceId>" + referenceId + "</ReferenceId>" +
				"<VoidAmount>" + voidRequestAmount + "</VoidAmount>" +
				"<IsDebit>" + debitCard + "</IsDebit>" +
				"<TransactionId>" + transactionId + "</TransactionId>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Same payload as the void method above, under its own command name.
	 */
	public String processTriPOSAuthVoid( String referenceId, String transactionId, double voidRequestAmount, boolean debitCard,
			String terminalId) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		
		requestor.setCommand("<Command>ProcessTriPOSAuthVoid</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<ReferenceId>" + referenceId + "</ReferenceId>" +
				"<VoidAmount>" + voidRequestAmount + "</VoidAmount>" +
				"<IsDebit>" + debitCard + "</IsDebit>" +
				"<TransactionId>" + transactionId + "</TransactionId>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
				Thread.sleep(50);
		} 
		
		return result;
	}
	
	/**
	 * Prints the slip for one tender record of an order. It polls every 100 ms and raises
	 * RuntimeException on FAILED.
	 */
	public String printCardSlip(String orderXml, int number, int record, String printer) throws InterruptedException, RuntimeException
	{
		String result = "";
		
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		
		requestor.setCommand("<Command>PrintCardSlip</Command>" + orderXml +
				"<OrderNumber>" + number + "</OrderNumber>" +
				"<TenderRecord>" + record + "</TenderRecord>" +
				"<Printer>" + printer + "</Printer>"
				);
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
            	Thread.currentThread().sleep(100);
		} 
		
		return result;
	}
	
	/**
	 * Refunds by amount and reference id only. Interrupts during waiting are ignored.
	 */
	public String processTriPOSRefund( double amount ,String referenceId,
			String terminalId)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);

		requestor.setCommand("<Command>ProcessTriPOSRefund</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<Amount>" + amount + "</Amount>" +
				"<ReferenceId>" + referenceId + "</ReferenceId>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		String result = "";
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (Exception e) {}
			}
		} 
		
		return result;
	}
	
	/**
	 * Asks the terminal to read a card and returns the reply. FAILED raises RuntimeException, and
	 * interrupts are ignored.
	 */
	public String processTriPOSReadCard(String terminalId)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);

		requestor.setCommand("<Command>ProcessTriPOSReadCard</Command>" + "<TerminalId>" + terminalId + "</TerminalId>");
		
		// Now do the request
		Thread t1 = new Thread(requestor);
		t1.start();
		
		// Now wait around till the response is written
		String result = "";
		boolean done = false;
		
		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					throw new RuntimeException("ServerConnection");
				done = true;
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (Exception e) {}
			}
		} 
		
		return result;
	}
	
	/**
	 * Unlike the other terminal calls, it returns at once without polling, so no FAILED check
	 * happens here.
	 */
	public void processTriPOSCreateTokenFromTransaction (String terminalId, String transactionId, String customerCode)
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);

		requestor.setCommand("<Command>ProcessTriPOSCreateTokenFromTransaction</Command>" +
				"<TerminalId>" + terminalId + "</TerminalId>" +
				"<TransactionId>" + transactionId + "</TransactionId>" +
				"<CustomerCode>" + customerCode + "</CustomerCode>");
		
		// Now do the request; completion is reported through triPOSCreateTokenCompleted
		Thread t1 = new Thread(requestor);
		t1.start();
	}
	
	/**
	 * Hands the reply text to the core unchanged.
	 */
	public void triPOSCreateTokenCompleted(String reply)
	{
		core.finishTriPOSCreateToken(reply);
	}
	
	/**
	 * Returns false when the reply's Status is FAILED in any case, and true for every other
	 * status. It never throws on a failed update; only an interrupt while waiting escapes as
	 * InterruptedException.
	 */
	public boolean updateCustomerExtended(String customerCode, String extendedData, String networkId) throws InterruptedException
	{
		POSSocketRequestor requestor = new POSSocketRequestor(this);
		requestor.setCommand("<Command>UpdateCustomerExtended</Command>" +
				"<CustomerCode>" + customerCode + "</CustomerCode>" +
				"<ExtendedData>" + extendedData + "</ExtendedData>" +
				"<NetworkId>" + networkId + "</NetworkId>");

		Thread t1 = new Thread(requestor);
		t1.start();

		Thread.sleep(50); // let the thread start up
		
		// Now wait around till the response is written
		boolean done = false;
		String result = "";
		boolean wentWell = false;

		while (!done) 
		{
			result = requestor.getReply();
			if ((result != null) && (result.length() > 0)) 
			{
				String status = Utility.getElement("Status", result);
				if (status.compareToIgnoreCase("FAILED") == 0)
					wentWell = false;
				else
					wentWell = true;
				done = true;
			}
			else
				Thread.sleep(50);
		}
		
		return wentWell;
	}
}
