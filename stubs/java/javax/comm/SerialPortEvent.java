package javax.comm;

import java.util.EventObject;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. OUTPUT_BUFFER_EMPTY
 * is sent once the bytes of a write have gone out on the line.
 */
public class SerialPortEvent extends EventObject {

    public static final int OUTPUT_BUFFER_EMPTY = 2;

    int eventType;

    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
