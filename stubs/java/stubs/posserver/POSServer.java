// Stand-in for the POS server: a small TLS server on this machine that answers the client's
// <POSServerRequest><Action>...</Action>...</POSServerRequest> with <POSReply><Status>..</Status>..</POSReply>,
// one request per connection. Lists come from the plain XML files of its data folder
// (config/<name>.xml for client configs, data/<Action>.xml for lists); orders are kept in memory.
package stubs.posserver;

import AccuServerBase.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class POSServer implements Runnable {

	File dataDir;
	SSLServerSocket serverSocket;
	Map<String, String> orders = new LinkedHashMap<>();
	int nextOrder = 1;

	public static POSServer start(int port, File dataDir) throws Exception {
		POSServer server = new POSServer();
		server.dataDir = dataDir;
		String store = System.getProperty("posserver.keystore", "work/server.p12");
		char[] pass = System.getProperty("posserver.password", "standinserver").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		server.serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port);
		Thread t = new Thread(server, "POSServer");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (Exception e) {
		}
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket)).start();
			} catch (Exception e) {
				if (!serverSocket.isClosed())
					e.printStackTrace();
			}
		}
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			String request = new Utility().readSocketBytes(s, "POSServerRequest");
			String reply = "<POSReply>" + answer(request == null ? "" : request) + "</POSReply>";
			OutputStream out = s.getOutputStream();
			out.write(reply.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String status(String status) {
		return "<Status>" + status + "</Status>";
	}

	String dataFile(String name) {
		String xml = Utility.getXml(new File(dataDir, name).getPath());
		return xml == null ? null : xml.replaceAll("(?s)<!--.*?-->", "").trim();
	}

	synchronized String answer(String request) {
		String action = Utility.getElement("Action", request).trim();
		switch (action) {
		case "GetClientConfig": {
			String name = Utility.getElement("DeviceId", request).trim();
			String config = name.isEmpty() ? null : dataFile("config/" + name + ".xml");
			return config == null ? status("Config " + name + " Not Found") : status("OK") + config;
		}
		case "UserLogin":
		case "Login":
		case "GetEmployeeById": {
			String passcode = Utility.getElement("Passcode", request).trim();
			String id = Utility.getElement("Id", request).trim();
			String users = dataFile("data/Users.xml");
			for (Object user : Utility.getElementList("User", users)) {
				String u = (String) user;
				if ((!passcode.isEmpty() && passcode.equals(Utility.getElement("Passcode", u).trim()))
						|| (!id.isEmpty() && id.equals(Utility.getElement("Id", u).trim())))
					return status("OK") + "<User>" + u + "</User>";
			}
			return status("Invalid Passcode");
		}
		case "GetAllUsers":
			return status("OK") + dataFile("data/Users.xml");
		case "UpdateOrder":
		case "InvoiceOrder":
		case "SaveEMVOrder": {
			String order = Utility.getElement("Order", request);
			String id = Utility.getElement("Id", order).trim();
			if (id.isEmpty()) {
				id = String.valueOf(nextOrder++);
				order = order.contains("<Id>") || order.contains("<Id/>") ? Utility.replaceXmlDataTag(order, "Id", "<Id>" + id + "</Id>")
						: "<Id>" + id + "</Id>" + order;
			}
			orders.put(id, order);
			return status("OK") + "<Order>" + order + "</Order>";
		}
		case "GetOrder":
		case "GetOrderByNumber":
		case "GetOrderByInvNum": {
			String id = Utility.getElement("OrderId", request).trim();
			if (id.isEmpty())
				id = Utility.getElement("OrderNumber", request).trim();
			String order = orders.get(id);
			return order == null ? status("Order Not Found") : status("OK") + "<Order>" + order + "</Order>";
		}
		case "GetOpenOrders":
		case "GetClosedOrders":
		case "GetFilteredOrders": {
			boolean closed = action.equals("GetClosedOrders");
			StringBuilder s = new StringBuilder(status("OK"));
			for (String order : orders.values())
				if (Utility.getElement("Status", order).trim().equalsIgnoreCase("Closed") == closed || action.equals("GetFilteredOrders"))
					s.append("<Order>").append(order).append("</Order>");
			return s.toString();
		}
		case "GetItem":
		case "GetItems": {
			String code = Utility.getElement("Code", request).trim();
			StringBuilder s = new StringBuilder(status("OK"));
			for (Object item : Utility.getElementList("Item", dataFile("data/Items.xml")))
				if (code.isEmpty() || code.equals(Utility.getElement("Code", (String) item).trim()))
					s.append("<Item>").append(item).append("</Item>");
			return s.toString();
		}
		case "Ping":
		case "Log":
		case "Logout":
			if (action.equals("Log"))
				System.out.println("Log: " + Utility.getElement("Message", request));
			return status("OK");
		default:
			// every other action: its list from data/<Action>.xml, or an empty OK
			String data = dataFile("data/" + action + ".xml");
			return status("OK") + (data == null ? "" : data);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7890;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/posserver");
		start(port, dataDir);
		System.out.println("POS stand-in server on port " + port + ", data in " + dataDir);
		Thread.currentThread().join();
	}
}
