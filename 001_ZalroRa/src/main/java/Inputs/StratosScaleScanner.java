/*
 * Reads weights and scanned item codes from a serial scale-scanner through javax.comm and passes
 * them to the core. initialize takes the port settings from the parameter table and makes sure the
 * comm properties file exists. It then registers the object with the core and starts a timer that
 * calls output("") every 500 ms. Each output call opens the port on first use, sends a weight
 * request in weight mode, and reads up to five batches of framed replies. Frames starting "08"
 * become item codes and frames starting "11" become weights. The isReadingScale flag makes timer
 * polls and caller requests take turns, and the tare from setTare is subtracted from the next
 * weight and then reset.
 */
package Inputs;

import DorvaRen.TorleNorCore;
import DorvaRen.ScaleScannerBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

public class StratosScaleScanner implements ScaleScannerBase{
    
    /**
     * Set only when all required parameters are valid, so it stays null after a failed initialize.
     */
    TorleNorCore core = null;
    boolean isLoaded = false;
    private OutputStream os;
    private InputStream is;
    private CommPortIdentifier portId;
    private SerialPort sPort;
    /**
     * Busy flag shared by the timer thread and callers: output waits while it is true, and the
     * timer skips a poll while it is true.
     */
    boolean isReadingScale = false;
    String portName = "";
    int baud = 9600;
    int dataBits = SerialPort.DATABITS_8;
    int stopBits = SerialPort.STOPBITS_1;
    int parity = SerialPort.PARITY_NONE;
    /**
     * Number of implied decimal digits at the right of the weight digits, e.g. "01250" with
     * precision 2 is read as 12.50.
     */
    int precision = 2;
    /**
     * Chosen again on each output call: true means write a weight request and then read, false
     * means only read whatever the scanner has sent.
     */
    boolean getWeight = false;
    /**
     * Subtracted from the next weight read, then reset to 0.0 after every weight request, whatever
     * its outcome.
     */
    double tare = 0.0;
    String weightType = "";

    @Override
    public int getModuleType() {
        return 8;
    }

    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {       
        
        // Port, Data, Stop, Parity and Baud are required; once good is false, each later required
        // block also takes its else branch.
        boolean good = true;
        String port = (String) parameters.get("Port");
        if (port != null) {
            portName = port;
        }
        else {
            good = false;
        }
        String dataBitsText = (String) parameters.get("Data");
        // Matching ignores case, and an unrecognised value such as "9" silently keeps the default.
        if (dataBitsText != null && good) {
            if (dataBitsText.equalsIgnoreCase("8")) {
                dataBits = SerialPort.DATABITS_8;
            }
            if (dataBitsText.equalsIgnoreCase("7")) {
                dataBits = SerialPort.DATABITS_7;
            }
            if (dataBitsText.equalsIgnoreCase("6")) {
                dataBits = SerialPort.DATABITS_6;
            }
            if (dataBitsText.equalsIgnoreCase("5")) {
                dataBits = SerialPort.DATABITS_5;
            }
        }
        else {
            good = false;
        }
        String stopBitsText = (String) parameters.get("Stop");
        if (stopBitsText != null && good) {
            if (stopBitsText.equalsIgnoreCase("1")) {
                stopBits = SerialPort.STOPBITS_1;
            }
            if (stopBitsText.equalsIgnoreCase("1.5")) {
                stopBits = SerialPort.STOPBITS_1_5;
            }
            if (stopBitsText.equalsIgnoreCase("2")) {
                stopBits = SerialPort.STOPBITS_2;
            }
        }
        else {
            good = false;
        }        
        String parityText = (String) parameters.get("Parity");
        if (parityText != null && good) {
            if (parityText.equalsIgnoreCase("Even")) {
                parity = SerialPort.PARITY_EVEN;
            }
            if (parityText.equalsIgnoreCase("Odd")) {
                parity = SerialPort.PARITY_ODD;
            }
            if (parityText.equalsIgnoreCase("None")) {
                parity = SerialPort.PARITY_NONE;
            }
        }
        else {
            good = false;
        }
        String baudRate = (String) parameters.get("Baud");
        if (baudRate != null && good) {
            try
            {          
                baud = Integer.parseInt(baudRate);
            }
            catch(NumberFormatException numberFormatException)
            {                
                good = false;
                // The parameter core is used here because the field is assigned only at the end.
                core.raiseException(numberFormatException);
            }            
        }
        else {
            good = false;
        }
        // Precision is optional and keeps 2 when missing, but a non-numeric value fails the whole
        // initialization.
        String precisionText = (String) parameters.get("Precision");
        if (precisionText != null && good) {
            try
            {          
                precision = Integer.parseInt(precisionText);
            }
            catch(NumberFormatException numberFormatException)
            {                
                good = false;
                core.raiseException(numberFormatException);
            }            
        }
        // Read even when earlier parameters failed, and returned as-is by getWeightType.
        String weightTypeText = (String) parameters.get("WeightType");
        if (weightTypeText != null) {
            weightType = weightTypeText;
        }

        // Without the properties file the method returns before registering or starting the timer.
        boolean success = createPropertiesFile();
        if (success == false) {
            core.showMessageBox(null, core.getLiteral("Problem Initializing Scale") + 
                    "\r\n" + core.getLiteral("Properties file not found. Start POS in Windows Administrator mode to create properties file."), 
                    core.getLiteral("Scale Error"), 
                    null);
            System.out.println("Problem Initializing Scale Module");
            return;
        }
        if (good) {
            this.core = core;
            // The same object is registered both as the scale module and as the scale-scanner
            // module.
            core.setScaleModule(this);
            core.setScaleScannerModule(this);
            isLoaded = true;
        }
        else {
            System.out.println("Problem Initializing StratosScaleScanner Module");
        }
        // The first poll runs after 1000 ms and then every 500 ms; new Timer() uses a non-daemon
        // thread.
        ScanScaleTimer scaleScanTimer = new ScanScaleTimer();
        scaleScanTimer.scaleScanner = this;
        Timer timer = new Timer();
        timer.schedule(scaleScanTimer, 1000, 500);         
    }

    @Override
    public void output(String output) {      
        
        boolean good = true;
        double quantity = 0.0;
        String scanItem = "";
        // Waits in 100 ms steps until any other read finishes, then claims the flag for this call.
        while (isReadingScale == true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                core.raiseException(ex);
            }
        }
        isReadingScale = true;
        // Any command text containing "getWeight" selects weight mode; the timer's empty string
        // selects a passive scan read.
        if (output.contains("getWeight")) {
            getWeight = true;
        }
        else {
            getWeight = false;
        }        
        try {
            // The port is looked up and opened only on the first call and then kept open across
            // calls until closePort.
            if (sPort == null) {
                portId = CommPortIdentifier.getPortIdentifier(portName);
                core.debugLogging("Scale portId = " + portId.getName());
            }
        } catch (NoSuchPortException e) {
            core.raiseException(e);
            core.showMessageBox(null, 
                    core.getLiteral("Problem with port:") + " " + portName, 
                    core.getLiteral("Scale Error"), 
                    null);
            return;
        }        
        try {
            if (sPort == null) {
                // Waits up to 30000 ms for ownership. The 30 ms receive timeout makes read()
                // return -1 once the line goes quiet, which ends each read pass below.
                sPort = (SerialPort) portId.open("TorleNor", 30000);
                core.debugLogging("Scale sPort = " + sPort.getName());
                sPort.setSerialPortParams(baud, dataBits, stopBits, parity);
                core.debugLogging("Scale sPort settings = " + baud + ", " + dataBits + ", " + 
                        stopBits + ", " + parity);
                sPort.enableReceiveTimeout(30);            
            }
        } catch (PortInUseException e) {
            core.raiseException(e);
            core.showMessageBox(null, 
                    core.getLiteral("Could not open port:") + " " + portName, 
                    core.getLiteral("Scale Error"), 
                    null);
            return;
        } catch (UnsupportedCommOperationException ex) {
            good = false;
            core.raiseException(ex);
        }   
        if (good) {
            try {
                if (getWeight) {
                    // The output stream is needed only in weight mode; the input stream is fetched
                    // on every call and both are closed at the end.
                    os = sPort.getOutputStream();
                }  //end if read input or write and read input
                is = sPort.getInputStream();
            } catch (IOException e) {
                sPort.close();
                good = false;
                isReadingScale = false;
                core.raiseException(e);
            } //end try
            if (getWeight == true) {          
                try {
                    // Sends bytes 2, '1', '1', 3, 3, which the log records as STX '11' ETX.
                    byte[] cmd = new byte[]{2, '1', '1', 3, 3};                              
                    os.write(cmd);        
                    os.flush();       
                    core.debugLogging("Scale write = STX '11' ETX");
                }
                catch (IOException ex) {
                    good = false;
                    core.raiseException(ex);
                }        
            }
            // Gives the device 100 ms to start answering before reading.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                good = false;
                isReadingScale = false;
                core.raiseException(ex);
            }
            StringBuilder inputBuffer = new StringBuilder();
            // Up to five passes, each draining bytes until read returns -1 and then parsing what
            // accumulated.
            int trys = 5;
            int newData;
            String rcvData;
            while (trys > 0 && good) {
                newData = 0;
                while (newData != -1 && good) {
                    try {
                        newData = is.read();
                        if (newData != -1) {
                            inputBuffer.append((char) newData);
                        } 
                        else {
                            break;
                        }
                    } catch (IOException ex) {
                        good = false;
                        isReadingScale = false;
                        core.raiseException(ex);
                    }
                } 
                rcvData = inputBuffer.toString();
                core.debugLogging("Scale rcvData = " + rcvData);
                if (rcvData != null && !rcvData.isEmpty()) {
                    //get stx and etx chars
                    byte[] rcvBytes = rcvData.getBytes();
                    inputBuffer = new StringBuilder();
                    // Accepts a frame whose first byte is 2 and whose next-to-last byte is 3. For
                    // example, STX "1101250" ETX plus one printable trailing byte is 10 long: trim
                    // drops the leading STX, leaving 9 characters, and substring(0, 7) keeps
                    // "1101250".
                    if (rcvBytes[0] == 2 && rcvBytes[rcvBytes.length - 2] == 3) {
                        rcvData = rcvData.trim().substring(0, rcvBytes.length - 3);
                        if (rcvData.startsWith("08") == true) {
                            scanItem = rcvData.trim().substring(2);
                            core.debugLogging("Scale scanItem = " + scanItem);
                        }
                        else if (rcvData.startsWith("11") == true) {
                            String weight = rcvData.trim().substring(2);
                            int len = weight.length();                
                            // Inserts the point precision digits from the right, e.g. "01250" with
                            // precision 2 gives "012.50", which parses as 12.5 before the tare is
                            // subtracted.
                            String decimalWeight = weight.substring(0,len - precision) + "." + 
                                    weight.substring(len - precision);
                            try
                            {          
                                core.debugLogging("Scale decimalWeight = " + decimalWeight + ", tare = " + tare);
                                quantity = Double.parseDouble(decimalWeight) - tare;
                                // Leaves the retry loop at the first parsed weight; scan frames do
                                // not break, so all five passes run and the last item code read
                                // wins.
                                break;
                            }
                            catch(NumberFormatException numberFormatException)
                            {
                                System.out.println("Bad quantity set = 0.0 and retry");
                                quantity = 0.0;
                            }                   
                        }                        
                    } //end if good data found
                    else {
                        System.out.println("STX/ETX not found, rcvData=" + rcvData);
                    }
                }
                // Counts down even when a pass received nothing.
                trys--;
            } //end while loop.
            // In weight mode, a net weight above 0.0001 goes to setQuantity. A smaller one,
            // including an unparsed weight or a weight equal to the tare, reports scaleProblem(0).
            if (getWeight == true) {
                if (quantity > .0001 && good) {
                    core.setQuantity(quantity);
                }
                else if (quantity < .0001 && good) {
                    core.scaleProblem(0);
                }
                tare = 0.0;
                core.debugLogging("Reset tare = 0.0");
            }
            else {
                // In scan mode, only a non-empty item code is handed to the core.
                if (!scanItem.isEmpty()) {
                    core.setItem(scanItem);
                }
            }            
        } //end good
        // Only the streams are closed here; the port stays open for the next call.
        try {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();  
            }
        }
        catch (IOException e) {
            core.raiseException(e);
        }        
        isReadingScale = false;
    }

    public boolean createPropertiesFile()
    {
        // Builds the path <java.home>/lib/javax.comm.properties, the file in which the Java
        // Communications API looks for driver entries.
        String propertiesPath = System.getProperty("java.home") + File.separator + 
                "lib" + File.separator + "javax.comm.properties";
        File propertiesFile = new File(propertiesPath);
        // An existing file is left untouched and counts as success; otherwise a Win32 driver entry
        // is written, and a write failure, e.g. lacking rights to the JRE directory, returns
        // false.
        if (propertiesFile.exists() == true) {
            System.out.println("Properties File Exists...returning true");
            return true;
        }
        boolean success = false;
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(propertiesPath));
            out.write("#\n# Drivers loaded by the Java Communications API standard extension\n" +
                "# at initialization time \n# \n# Format: \n#   Each line must contain ONE driver definition only \n"+
                "#   Each line must be of the form: \n#           driver=<ClassName> \n"+
                "#       No spaces or tabs in the line. \n"+
                "#       ClassName must implement the interface javax.comm.CommDriver \n"+
                "#           example: driver=Win32Serial\n#   \n#\n" +
                "# The hash(#) character indicates comment till end of line.\n"+
                "#\n# Windows Serial Driver\n" +
                "Driver=com.sun.comm.Win32Driver\n"
                );
            out.close();
            success = true;
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        return success;
    }
    @Override
    public boolean isLoaded() {
       return isLoaded;
    }
    @Override
    public void closePort() {
        if (sPort != null) {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();  
                }
                sPort.close();
            }
            catch (IOException e) {
                core.raiseException(e);
            }            
        }
    }

    @Override
    public void setTare(double tare) {
        // Kept until the next weight reading subtracts it.
        this.tare = tare;
        core.debugLogging("Set tare = " + tare);
    }
 
    /**
     * Runs on the Timer thread and polls with an empty command, i.e. a scan read, only while no
     * read is in progress.
     */
    class ScanScaleTimer extends TimerTask {
        
        public StratosScaleScanner scaleScanner = null;
        
        public void run() {
            if (isReadingScale == false) {
                scaleScanner.output("");
            }
        }
    }  

    @Override
    public double getTare() {
        return tare;
    }

    @Override
    public String getWeightType() {
       return weightType;
    }

} //end class StratosScaleScanner
