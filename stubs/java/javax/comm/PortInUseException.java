package javax.comm;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. Thrown when a
 * port stays owned by another opener for the whole wait given to CommPortIdentifier.open.
 */
public class PortInUseException extends Exception {

    public String currentOwner;

    public PortInUseException(String currentOwner) {
        super("Port currently owned by " + currentOwner);
        this.currentOwner = currentOwner;
    }
}
