/*
 * Checks that a ServerConnection written with toXml and parsed back keeps its address, port,
 * client and station names and debug flag. It also checks that parsing XML without those elements
 * leaves them empty or false.
 */
package WelbeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Server connection setup: the connection the client saves must read back the same. */
class ServerConnectionTest {

    @Test
    void savedConnectionReadsBackAndMissingElementsStayEmpty() {
        ServerConnection sc = new ServerConnection();
        sc.serverLocation = "Main";
        sc.serverAddress = "localhost";
        sc.serverPort = "7890";
        sc.clientName = "Client";
        sc.stationName = "Station1";
        sc.debug = true;

        // The toXml output goes straight into the XML constructor, so the test passes only while
        // both use the same element names.
        ServerConnection back = new ServerConnection(sc.toXml());
        assertEquals("localhost", back.serverAddress);
        assertEquals("7890", back.serverPort);
        assertEquals("Client", back.clientName);
        assertEquals("Station1", back.stationName);
        assertTrue(back.debug);

        // Only ServerPort is given, so ServerAddress must come back as "" and debug as false.
        ServerConnection partial = new ServerConnection("<Server><ServerPort>1</ServerPort></Server>");
        assertEquals("", partial.serverAddress);
        assertFalse(partial.debug);
    }
}
