package javax.comm;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. Thrown when no
 * port of the asked name is set up on this machine (see CommPortIdentifier).
 */
public class NoSuchPortException extends Exception {

    public NoSuchPortException(String message) {
        super(message);
    }
}
