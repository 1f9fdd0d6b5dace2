package javax.comm;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. Thrown for a
 * port setting that a serial line can't take.
 */
public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
