package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. Receives the
 * events of a SerialPort that were asked for with its notifyOn methods.
 */
public interface SerialPortEventListener extends EventListener {

    public void serialEvent(SerialPortEvent event);
}
