/*
 * Unlike javax.comm, where SerialPort is an abstract subclass of CommPort implemented by a
 * platform driver, this stub is a concrete class outside any CommPort hierarchy, with a
 * package-private constructor.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.TooManyListenersException;

/**
 * Stand-in for javax.comm, the serial port API, which no package registry serves. The line is a
 * TCP connection to the device's address (see CommPortIdentifier), made when the port opens and
 * again on use while no device answers. With no device on the line, reads time out and writes
 * are lost, as on an unplugged cable. Closing a stream leaves the port open; close() ends it.
 */
public class SerialPort {

    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    public static final int STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;

    /** Owner of each open port, by port name. */
    static final HashMap<String, String> owners = new HashMap<String, String>();

    String name;
    String address;
    Socket device = null;
    boolean closed = false;
    int baud = 9600;
    int receiveTimeout = 0;
    SerialPortEventListener listener = null;
    boolean notifyOutputEmpty = false;

    SerialPort(String name, String address) {
        this.name = name;
        this.address = address;
        device();
    }

    public String getName() {
        return name;
    }

    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
        if (baud <= 0 || dataBits < DATABITS_5 || dataBits > DATABITS_8 || stopBits < STOPBITS_1 || stopBits > STOPBITS_1_5
                || parity < PARITY_NONE || parity > PARITY_EVEN)
            throw new UnsupportedCommOperationException("Unsupported settings " + baud + ", " + dataBits + ", " + stopBits + ", " + parity);
        // Only the baud rate is kept, and it serves just the output-empty delay. Data bits, stop
        // bits and parity are range-checked and then dropped, whereas javax.comm applies all four
        // settings to the line.
        this.baud = baud;
    }

    /** A read that gets no byte within timeout ms returns -1. */
    public void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException {
        if (timeout < 0)
            throw new UnsupportedCommOperationException("Negative receive timeout");
        this.receiveTimeout = timeout;
    }

    public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
        if (this.listener != null)
            throw new TooManyListenersException();
        this.listener = listener;
    }

    public void notifyOnOutputEmpty(boolean enable) {
        this.notifyOutputEmpty = enable;
    }

    public InputStream getInputStream() throws IOException {
        checkOpen();
        return new InputStream() {
            public int read() throws IOException {
                return readByte();
            }
        };
    }

    public OutputStream getOutputStream() throws IOException {
        checkOpen();
        return new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] data, int offset, int length) throws IOException {
                writeBytes(data, offset, length);
            }
        };
    }

    public void close() {
        synchronized (owners) {
            if (closed)
                return;
            closed = true;
            owners.remove(name);
            owners.notifyAll();
        }
        try {
            if (device != null)
                device.close();
        } catch (IOException ex) {
        }
        device = null;
    }

    void checkOpen() throws IOException {
        if (closed)
            throw new IOException("Port " + name + " is closed");
    }

    /** The connection to the device, made now if there is none; null when no device answers. */
    synchronized Socket device() {
        if (device == null && !closed) {
            int colon = address.lastIndexOf(':');
            String host = colon > 0 ? address.substring(0, colon) : "localhost";
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(host, Integer.parseInt(address.substring(colon + 1))), 1000);
                device = socket;
            } catch (IOException | NumberFormatException ex) {
                device = null;
            }
        }
        return device;
    }

    int readByte() throws IOException {
        checkOpen();
        Socket socket = device();
        if (socket == null) {
            try {
                // With no device and the receive timeout left at zero, a read gives -1 after one
                // second, whereas javax.comm with the timeout disabled blocks until a byte
                // arrives.
                Thread.sleep(receiveTimeout > 0 ? receiveTimeout : 1000);
            } catch (InterruptedException ex) {
            }
            return -1;
        }
        try {
            socket.setSoTimeout(receiveTimeout);
            int b = socket.getInputStream().read();
            if (b == -1)
                dropDevice();
            return b;
        } catch (SocketTimeoutException ex) {
            return -1;
        } catch (IOException ex) {
            dropDevice();
            return -1;
        }
    }

    void writeBytes(byte[] data, int offset, int length) throws IOException {
        checkOpen();
        Socket socket = device();
        if (socket != null) {
            try {
                socket.getOutputStream().write(data, offset, length);
                socket.getOutputStream().flush();
            } catch (IOException ex) {
                dropDevice();
            }
        }
        if (notifyOutputEmpty && listener != null) {
            // Ten bits a byte at the set baud rate go out before the buffer is empty.
            final long sendTime = length * 10000L / baud;
            Thread notifier = new Thread(() -> {
                try {
                    Thread.sleep(sendTime);
                } catch (InterruptedException ex) {
                }
                listener.serialEvent(new SerialPortEvent(this, SerialPortEvent.OUTPUT_BUFFER_EMPTY));
            });
            notifier.setDaemon(true);
            notifier.start();
        }
    }

    synchronized void dropDevice() {
        try {
            if (device != null)
                device.close();
        } catch (IOException ex) {
        }
        device = null;
    }
}
