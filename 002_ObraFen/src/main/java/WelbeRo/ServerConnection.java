/*
 * Holds the settings for reaching a server and converts them to and from XML. toXml writes each
 * field as its own element inside a Server element, one per CRLF-ended line, and the string
 * constructor reads the same element names back through Utility, so toXml output can be passed to
 * it.
 */
package WelbeRo;

import AccuServerBase.Utility;

public class ServerConnection {

	public String serverLocation = "";
	public String serverAddress = "";
	public String serverPort = "";
	public String clientName = "";
	public String stationName = "";
	public boolean debug = false;
	
	/**
	 * The empty constructor leaves every string field empty and debug false.
	 */
	public ServerConnection() {
		
	}
	
	public String toXml() {
		StringBuffer connectionXml = new StringBuffer();
		connectionXml.append("<Server>\r\n");
		connectionXml.append("<ServerLocation>"+this.serverLocation+"</ServerLocation>\r\n");
		connectionXml.append("<ServerAddress>"+this.serverAddress+"</ServerAddress>\r\n");
		connectionXml.append("<ServerPort>"+this.serverPort+"</ServerPort>\r\n");
		connectionXml.append("<ClientName>"+this.clientName+"</ClientName>\r\n");
		connectionXml.append("<StationName>"+this.stationName+"</StationName>\r\n");
		// The boolean is written as the text true or false.
		connectionXml.append("<Debug>"+this.debug+"</Debug>\r\n");
		connectionXml.append("</Server>\r\n");
		return connectionXml.toString();
	}
	
	public ServerConnection(String xml) {
		this.serverLocation = Utility.getElement("ServerLocation", xml);
		this.serverAddress = Utility.getElement("ServerAddress", xml);
		this.serverPort = Utility.getElement("ServerPort", xml);
		this.clientName = Utility.getElement("ClientName", xml);
		this.stationName = Utility.getElement("StationName", xml);
		this.debug = Utility.getBooleanElement("Debug", xml);
	}
	
	
}
