package javax.comm;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. A port exists
 * when the system property comm.port.NAME names the localhost TCP address of the device on that
 * line, for example -Dcomm.port.COM1=localhost:7001 for a scale that listens on 7001. Opening
 * the port connects to the device; the bytes of the connection are the bytes of the line.
 */
public class CommPortIdentifier {

    String name;
    String address;
    String owner = null;

    CommPortIdentifier(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        String address = System.getProperty("comm.port." + portName);
        if (address == null || address.isEmpty())
            throw new NoSuchPortException("No port " + portName + ": set comm.port." + portName + "=host:port");
        return new CommPortIdentifier(portName, address);
    }

    public String getName() {
        return name;
    }

    /**
     * Waits up to timeout ms while another opener in this program holds the port.
     */
    public SerialPort open(String appName, int timeout) throws PortInUseException {
        synchronized (SerialPort.owners) {
            long end = System.currentTimeMillis() + timeout;
            while (SerialPort.owners.containsKey(name)) {
                long wait = end - System.currentTimeMillis();
                if (wait <= 0)
                    throw new PortInUseException(SerialPort.owners.get(name));
                try {
                    SerialPort.owners.wait(wait);
                } catch (InterruptedException ex) {
                    throw new PortInUseException(SerialPort.owners.get(name));
                }
            }
            SerialPort.owners.put(name, appName);
        }
        return new SerialPort(name, address);
    }
}
