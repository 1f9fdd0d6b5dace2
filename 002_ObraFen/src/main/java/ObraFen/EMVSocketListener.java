package ObraFen;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Waits on the local port for the card client's reply. The port is bound when the listener is
 * made, before the client is started. The text between the reply tags goes to data, then quit
 * is set. Setting quit from outside ends the wait.
 */
public class EMVSocketListener implements Runnable {

	EMVSocketConnector connector = null;
	ServerSocket serverSocket = null;
	String replyTag = "";
	public volatile boolean quit = false;
	public volatile String data = null;
	
	public EMVSocketListener(EMVSocketConnector connector, int port, String replyTag) throws java.io.IOException {
		this.connector = connector;
		this.replyTag = replyTag;
		this.serverSocket = new ServerSocket();
		this.serverSocket.setReuseAddress(true);
		this.serverSocket.bind(new InetSocketAddress("localhost", port));
		// The accept wait is cut into short steps so that quit is seen.
		this.serverSocket.setSoTimeout(250);
	}
	
	public void run() {
		try {
			while (!this.quit) {
				Socket socket;
				try {
					socket = this.serverSocket.accept();
				}
				catch (SocketTimeoutException ex) {
					continue;
				}
				String endTag = "</" + this.replyTag + ">";
				StringBuilder reply = new StringBuilder();
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[4096];
				int len;
				while (reply.indexOf(endTag) < 0 && (len = in.read(buffer)) != -1) {
					reply.append(new String(buffer, 0, len, "UTF-8"));
				}
				socket.close();
				String text = reply.toString();
				int start = text.indexOf("<" + this.replyTag + ">");
				int end = text.indexOf(endTag);
				if (start >= 0 && end > start) {
					text = text.substring(start + this.replyTag.length() + 2, end);
				}
				this.data = text;
				this.quit = true;
			}
		}
		catch (Exception ex) {
			this.connector.raiseException(ex);
			this.quit = true;
		}
		finally {
			try {
				this.serverSocket.close();
			}
			catch (Exception ex) {
				this.connector.raiseException(ex);
			}
		}
	}
}
