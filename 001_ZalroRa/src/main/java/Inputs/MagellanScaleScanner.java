/*
 * Drives a combined scale and scanner on one serial port that stays open across calls, sending
 * scanned item codes and weights to the shared core object. initialize reads the port settings,
 * ensures the comm driver properties file exists, and registers the module with the core as both
 * scale and scale-scanner. It then starts a timer that calls output with an empty string every 500
 * ms to poll for scans. output called with a string containing "getWeight" instead sends a weight
 * request and reports the net weight. isReadingScale keeps the two callers apart: output waits
 * while it is set, and the timer skips its tick.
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

public class MagellanScaleScanner implements ScaleScannerBase {
    TorleNorCore core = null;
    boolean    isLoaded = false;
    private    OutputStream os;
    private    InputStream is;
    private    CommPortIdentifier portId;
    /**
     * Opened on the first output call and kept open between calls; only closePort closes it.
     */
    private    SerialPort sPort = null;
    /**
     * Busy flag shared by output and the timer task. It is set while a read is in progress so two
     * calls do not interleave on the port.
     */
    boolean    isReadingScale = false;
    String     portName = "";
    int        baud = 9600;
    int        dataBits = 8;
    int        stopBits = 1;
    int        parity = 0;
    /**
     * Number of trailing digits of an S11 reply placed after the decimal point that output
     * inserts; defaults to 2.
     */
    int        precision = 2;
    /**
     * Mode of the current output call: true to request and report a weight, false to only collect
     * scans.
     */
    boolean    getWeight = false;
    /**
     * Subtracted from each parsed weight and reset by every output call.
     */
    double     tare = 0;
    String     weightType = "";
    
    public int getModuleType() {        
        return 8;
    }

    public void initialize(TorleNorCore core, Hashtable parameters) {
        boolean good = true;

        // Each required key is checked only while good is still true, so the first missing or bad
        // setting fails all later ones.
        String port = (String)parameters.get("Port");
        if (port != null)
           portName = port;
        else
           good = false;
        
        String dataBits1 = (String)parameters.get("Data");
        if (dataBits1 != null && good) {
            if (dataBits1.equalsIgnoreCase("8")) dataBits = SerialPort.DATABITS_8;
            if (dataBits1.equalsIgnoreCase("7")) dataBits = SerialPort.DATABITS_7;
            if (dataBits1.equalsIgnoreCase("6")) dataBits = SerialPort.DATABITS_6;
            if (dataBits1.equalsIgnoreCase("5")) dataBits = SerialPort.DATABITS_5;
        } else
            good = false;
        
        String stopBits1 = (String)parameters.get("Stop");
        if (stopBits1 != null && good) {
            if (stopBits1.equalsIgnoreCase("1")) stopBits = SerialPort.STOPBITS_1;
            if (stopBits1.equalsIgnoreCase("1.5")) stopBits = SerialPort.STOPBITS_1_5;
            if (stopBits1.equalsIgnoreCase("2")) stopBits = SerialPort.STOPBITS_2;
        } else
            good = false;

        String parity1 = (String)parameters.get("Parity");
        if (parity1 != null && good) {
            if (parity1.equalsIgnoreCase("Even")) parity = SerialPort.PARITY_EVEN;
            if (parity1.equalsIgnoreCase("Odd")) parity = SerialPort.PARITY_ODD;
            if (parity1.equalsIgnoreCase("None")) parity = SerialPort.PARITY_NONE;
        } else
            good = false;

        String baud1 = (String)parameters.get("Baud");
        if (baud1 != null && good) {
            try {
               baud = Integer.parseInt(baud1);
            } catch (NumberFormatException e) {
               good = false;
               core.raiseException(e);
            }
        } else
            good = false;
        
        // A missing Precision keeps the default and does not fail initialization.
        String prec = (String)parameters.get("Precision");
        if (prec != null && good) {
            try {
               precision = Integer.parseInt(prec);
            } catch (NumberFormatException e) {
               good = false;
               core.raiseException(e);
            }
        }

        String weightType1 = (String)parameters.get("WeightType");
        if (weightType1 != null)
           this.weightType = weightType1;

        // On failure the user is warned, and initialize returns before the timer is created, so
        // nothing polls the port.
        boolean success = createPropertiesFile();
        
        if (!success) {
           core.showMessageBox(null,core.getLiteral("Problem Initializing Scale")+"\r\n"+
                                    core.getLiteral("Properties file not found. Start POS in Windows Administrator mode to create properties file."), 
                                    core.getLiteral("Scale Error"),null);
           System.out.println("Problem Initializing Scale Module");
           return;
        } else if (good) {
            this.core = core;
            core.setScaleModule(this);
            // Registered in both roles, so the core can ask for weights and also receive scans.
            core.setScaleScannerModule(this);
            isLoaded = true;
        } else
           System.out.println("Problem Initializing MagellanScaleScanner Module");

         // First tick after 1000 ms, then every 500 ms, each polling the port through output with
         // an empty string.
         ScanScaleTimer scaleScanTimer = new ScanScaleTimer();
         scaleScanTimer.scaleScanner = this;
         Timer timer = new Timer();
         timer.schedule(scaleScanTimer, 1000, 500);

    }

    public void output(String output) {
        boolean good = true;
        double quantity = 0.0;
        String scanItem = "";

        // Waits in 100 ms steps while another call, such as a timer tick, holds the port.
        while (this.isReadingScale) {
           try {
                Thread.sleep(100);
             } catch (InterruptedException ex1){
                core.raiseException(ex1);
             }
        }
        this.isReadingScale = true;
        // Any text containing getWeight selects weight mode; the timer's empty string selects
        // scan-only mode.
        if (output.contains("getWeight"))
           this.getWeight = true;
        else
           this.getWeight = false;
        
        try {
           // Lookup, open and setup happen only while sPort is null, so on the first call; later
           // calls reuse the open port with its settings.
           if (sPort == null) {
              portId = CommPortIdentifier.getPortIdentifier(portName);
              core.debugLogging("Scale portId = " + portId.getName());
           }
        } catch (NoSuchPortException e) {
            core.raiseException(e);
            core.showMessageBox(null,core.getLiteral("Problem with port:") + " " + portName,core.getLiteral("Scale Error"),null);
            return;
        }

        try {
           if (sPort == null) {
              // Waits up to 30000 ms for the port to be free.
              sPort = (SerialPort)portId.open("TorleNor", 30000);
              core.debugLogging("Scale sPort = " + sPort.getName());

              sPort.setSerialPortParams(baud, dataBits, stopBits, parity);
              core.debugLogging("Scale sPort settings = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity);
              // A 30 ms read timeout lets each read loop below end with -1 once the device goes
              // quiet.
              sPort.enableReceiveTimeout(30);
           }
        } catch (PortInUseException e) {
            core.raiseException(e);
            core.showMessageBox(null,core.getLiteral("Could not open port:") + " " + portName,core.getLiteral("Scale Error"),null);
            return;
        } catch (UnsupportedCommOperationException e) {
           good = false;
           core.raiseException(e);
        }

        if (good) {
           try {
              // The output stream is fetched only when a command will be sent; the input stream is
              // fetched on every call.
              if (getWeight)
                 os = sPort.getOutputStream();
              is = sPort.getInputStream();
           } catch (IOException e) {
              sPort.close();
              good = false;
              this.isReadingScale = false;
              core.raiseException(e);
           }

           if (getWeight) {
              try {
                 // Weight request: the characters S11 followed by a carriage return.
                 byte[] cmd = new byte[]{'S','1','1',0x0D};
                 os.write(cmd);
                 os.flush();
                 core.debugLogging("Scale write = 'S11'");
              } catch (IOException e) {
                 good = false;
                 core.raiseException(e);
              }
           }

           try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                good = false;
                this.isReadingScale = false;
              core.raiseException(ex);
            }

            StringBuilder inputBuffer = new StringBuilder();
            // Up to five read passes, each draining bytes until read returns -1 and then examining
            // what arrived. Empty passes are retried, scans are recorded and reading continues,
            // and the first S11 reply that parses ends the loop.
            for (int trys = 5; trys > 0 && good; trys--) {
               int newData = 0;
               while (newData != -1 && good) {
                  try {
                      newData = is.read();
                      if (newData != -1)
                          inputBuffer.append((char)newData);
                      else
                          break;
                  } catch (IOException e) {
                     good = false;
                     this.isReadingScale = false;
                     core.raiseException(e);
                  }
               }


               String rcvData =  inputBuffer.toString();
               core.debugLogging("Scale rcvData = " + rcvData);
               inputBuffer = new StringBuilder();
               if (rcvData == null)
                  continue;
               if (rcvData.isEmpty())
                  continue;
               if (rcvData.startsWith("S08")) {
                  // Strips the S08 prefix and the last character, taking the end index from the
                  // untrimmed length. "S08012345\r" (length 10) trims to length 9, and
                  // substring(3, 9) yields "012345". A later scan in the same call replaces an
                  // earlier one.
                  scanItem = rcvData.trim().substring(3,rcvData.length() - 1);
                  core.debugLogging("Scale scanItem = " + scanItem);
                  continue;
               } else if (rcvData.startsWith("S11")) {
                  // Same prefix and end stripping for a weight reply: "S1101234\r" (length 9)
                  // trims to "S1101234" and yields "01234".
                  String weight = rcvData.trim().substring(3,rcvData.length() - 1);

                  // now put in a decimal point
                  int len = weight.length();
                  // Inserts a point before the last precision digits: "01234" with precision 2
                  // becomes "012" + "." + "34" = "012.34", parsed as 12.34.
                  String decimalWeight = weight.substring(0,len - precision) + "." + weight.substring(len - precision);

                  try {
                     core.debugLogging("Scale decimalWeight = " + decimalWeight + ", tare = " + tare);
                     // Net weight; for example, 12.34 minus a tare of 0.5 gives 11.84.
                     quantity = Double.parseDouble(decimalWeight) - tare;
                     break;
                  } catch (NumberFormatException e) {
                     System.out.println("Bad quantity set = 0.0 and retry");
                     quantity = 0.0;
                  }
              }
           }

           // Weight mode reports the net weight if it is above 0.0001 and otherwise scale problem
           // 0; exactly 0.0001 triggers neither, and both need good still true. Scan mode passes
           // on the last scanned code, if any. A scan read during a weight call is not passed on.
           if (this.getWeight) {
              if ((quantity > 0.0001) && good)
                 core.setQuantity(quantity);
              else if ((quantity < 0.0001) && good)
                 core.scaleProblem(0);
           } else {
              if (scanItem.isEmpty() == false)
                 core.setItem(scanItem);
           }
        }
        
        // Streams are closed after each call but the port stays open. Clearing the busy flag lets
        // the next caller or timer tick proceed. The tare reset runs on every call, timer polls
        // included, so a tare set with setTare is cleared by whichever output call finishes next.
        try {
           if (os != null) os.close();
           if (is != null) is.close();
        } catch (IOException e) {
            core.raiseException(e);
        }
        this.isReadingScale = false;
        tare = 0.0;
    }
                                      
    /**
     * Looks for javax.comm.properties under the running JRE's lib folder and writes a default
     * driver entry when it is absent. Returns true if the file exists or was written, and false if
     * the write throws an IOException.
     */
    public boolean createPropertiesFile() {    
        
        String propertiesPath = System.getProperty("java.home") +
                                File.separator + "lib" + File.separator + "javax.comm.properties";
        
        File propertiesFile = new File(propertiesPath);
        if (propertiesFile.exists()) {
           System.out.println("Properties File Exists...returning true");
           return true;
        } else {
           boolean success = false;
            try {
                BufferedWriter out = new BufferedWriter(new FileWriter(propertiesPath));
                out.write("#\n"
                         + "# Drivers loaded by the Java Communications API standard extension\n"
                         + "# at initialization time \n"
                         + "# \n"
                         + "# Format: \n"
                         + "#   Each line must contain ONE driver definition only \n"
                         + "#   Each line must be of the form: \n"
                         + "#           driver=<ClassName> \n"
                         + "#       No spaces or tabs in the line. \n"
                         + "#       ClassName must implement the interface javax.comm.CommDriver \n"
                         + "#           example: driver=Win32Serial\n"
                         + "#   \n"
                         + "#\n"
                         + "# The hash(#) character indicates comment till end of line.\n"
                         + "#\n"
                         + "# Windows Serial Driver\n"
                         + "Driver=com.sun.comm.Win32Driver\n");
                out.close();
                success = true;
            } catch (IOException e) {
               System.out.println(e.getMessage());
            }
            return success;
        }
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }
    
    /**
     * Releases the port that output keeps open. All closes share one try, so an IOException from
     * closing a stream skips sPort.close().
     */
    public void closePort() {
       if (sPort != null) {
          try {
             if (os != null) os.close();
             if (is != null) is.close();
             sPort.close();
          } catch (IOException e) {
             core.raiseException(e);
          }
       }
    }

    /**
     * The value is subtracted from the weight parsed by the next output call, then cleared.
     */
    public void setTare(double tare) {
        this.tare = tare;
    }
    
    public double getTare() {
        return this.tare;
    }
    
    public String getWeightType() {
        return this.weightType;
    }
    
    /**
     * Timer task that polls for scans. It reads the enclosing instance's busy flag and skips the
     * tick while a read is in progress, instead of queueing behind it in output's wait loop.
     */
    class ScanScaleTimer extends TimerTask {
      public MagellanScaleScanner scaleScanner = null;

      @Override
      public void run() {
         if (isReadingScale)
            return;
         scaleScanner.output("");
      }
    }

}
