/*
 * Reads a weight from a serial scale and passes it, less any tare, to the shared core object.
 * initialize reads the port settings from the parameter table and makes sure the comm driver
 * properties file exists. Only when both succeed does it register the module with the core and
 * mark it loaded. Each output call opens the port and applies the stored settings. It then sends a
 * weight request up to five times until a reply parses as a number, reports the quantity or a
 * scale problem to the core, clears the tare and closes the port.
 */
package Inputs;

import DorvaRen.TorleNorCore;
import DorvaRen.ScaleModuleBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

public class GenericScaleKG implements ScaleModuleBase {
    /**
     * Set only by a successful initialize; isLoaded reports it.
     */
    boolean     isLoaded = false;
    private     OutputStream os;
    private     InputStream is;
    private     CommPortIdentifier portId;
    private     SerialPort sPort;
    String      portName = "";
    /**
     * Stays null until initialize succeeds, and output dereferences it, so output relies on the
     * module having been registered first.
     */
    TorleNorCore core = null;
    /**
     * Serial defaults. A Data, Stop or Parity value that matches none of the strings checked in
     * initialize leaves the default unchanged; for example, Data "9" keeps 8 data bits.
     */
    int         baud = 9600;
    int         dataBits = 8;
    int         stopBits = 1;
    int         parity = 0;
    /**
     * Digits kept after the decimal point of a reading. It is optional in the parameter table and
     * defaults to 3.
     */
    int         precision = 3;
    /**
     * Subtracted from each parsed reading, then reset to zero by output.
     */
    double      tare = 0;
    String      weightType = "";
    
    public int getModuleType() {        
        return 8;
    }
    
    public void initialize(TorleNorCore core, Hashtable parameters) {
        boolean good = true;

        // Each required key is checked only while good is still true. The first missing or bad
        // setting therefore makes every later check fail as well, and the module is not
        // registered.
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
               // Uses the core passed in, because the field is still null at this point.
               core.raiseException(e);
            }
        } else
            good = false;
        
        // Unlike the other keys, a missing Precision keeps the default instead of failing
        // initialization.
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
        
        // Runs even when a setting was bad. If the file cannot be found or written, the user sees
        // an error box and the module stays unloaded, whatever good says.
        boolean success = createPropertiesFile();
        
        if (!success) {
           core.showMessageBox(null,core.getLiteral("Problem Initializing Scale")+"\r\n"+
                                    core.getLiteral("Properties file not found. Start POS in Windows Administrator mode to create properties file."), 
                                    core.getLiteral("Scale Error"),null);
           System.out.println("Problem Initializing Scale Module");
        } else if (good) {
            // The field is assigned only here, so output works only after a successful initialize.
            this.core = core;
            core.setScaleModule(this);
            isLoaded = true;
        } else
            System.out.println("Problem Initializing Scale Module");
        
    }

    public void output(String output) {
        boolean good = true;
        double quantity = 0.0;
        
        try {
           // The port is looked up and opened anew on each call and closed at the end, so nothing
           // stays open between readings.
           portId = CommPortIdentifier.getPortIdentifier(portName);
           core.debugLogging("Scale portId = " + portId.getName());
        } catch (NoSuchPortException e) {
            core.raiseException(e);
            core.showMessageBox(null,core.getLiteral("Problem with port:") + " " + portName,core.getLiteral("Scale Error"),null);
            return;
        }

        try {
           // Waits up to 30000 ms for another owner to release the port.
           sPort = (SerialPort)portId.open("TorleNor", 30000);
           core.debugLogging("Scale sPort = " + sPort.getName());
        } catch (PortInUseException e) {
            core.raiseException(e);
            core.showMessageBox(null,core.getLiteral("Could not open port:") + " " + portName,core.getLiteral("Scale Error"),null);
            return;
        }
        
        try {
           sPort.setSerialPortParams(baud, dataBits, stopBits, parity);
           core.debugLogging("Scale sPort settings = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity);
        }  catch (UnsupportedCommOperationException e) {
           good = false;
           core.raiseException(e);
        }

        if (good) {
           try {
              os = sPort.getOutputStream();
              is = sPort.getInputStream();
           } catch (IOException e) {
              sPort.close();
              good = false;
              core.raiseException(e);
           }

           try {
              // Limits each blocking read to 30 ms, so the read loop below can end once the scale
              // goes quiet and read returns -1.
              sPort.enableReceiveTimeout(30);
           } catch (UnsupportedCommOperationException e) {
              good = false;
              core.raiseException(e);
           }
        
            try {
                // Gives the port half a second after opening before the first request is sent.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                good = false;
              core.raiseException(ex);
            }
        
            // Up to five requests. trys is forced to 0 after a good parse so the loop ends; a
            // reply that fails to parse leaves quantity at 0.0 and the loop tries again.
            for (int trys = 5; trys > 0 && good; trys--) {
               // request a weight reading
               try {
                  // The request is the byte 'W' followed by a carriage return.
                  os.write('W');
                  os.write(0x0D);
                  core.debugLogging("Scale write = 'W13'");
               } catch (IOException e) {
                  good = false;
                  core.raiseException(e);
               }

                try {
                    // Short pause so the reply has started arriving before reading.
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    good = false;
                    core.raiseException(ex);
                }
        
                StringBuilder inputBuffer = new StringBuilder();
                int newData = 0;

               // Drains bytes until a read returns -1, so the whole reply, including any line
               // endings, lands in inputBuffer before it is trimmed.
               while (newData != -1 && good) {
                  try {
                      newData = is.read();
                      if (newData != -1)
                          inputBuffer.append((char)newData);
                      else
                          break;
                  } catch (IOException e) {
                     good = false;
                     core.raiseException(e);
                  }
               }


               String rcvData = inputBuffer.toString();
               core.debugLogging("Scale rcvData = " + rcvData);
               String weight = rcvData.trim();

               // Truncates rather than rounds to precision decimals. "1.23456" with precision 3
               // has its point at index 1, so the end is min(1+3+1, 7) = 5 and the weight becomes
               // "1.234". A reply without a point is left as is.
               int decimal = weight.indexOf('.');
               if (decimal >= 0)
                  weight = weight.substring(0,Math.min(decimal + precision + 1, weight.length()));

                try {
                    core.debugLogging("Scale weight = " + weight + ", tare = " + tare);
                   // Net weight; for example, "1.234" with a tare of 0.2 gives 1.034.
                   quantity = Double.parseDouble(weight) - tare;
                   trys = 0;
                } catch (NumberFormatException e) {
                   System.out.println("Bad quantity set = 0.0 and retry");
                   quantity = 0.0;
                }
            }

           // Only a net weight above 0.0001 goes to the core as the quantity. A smaller or
           // negative one, including a failed parse left at 0.0, is reported as scale problem 0.
           // Exactly 0.0001 triggers neither, and nothing is reported once good is false.
           if ((quantity > 0.0001) && good)
              core.setQuantity(quantity);
           else if ((quantity < 0.0001) && good)
              core.scaleProblem(0);
            // Cleared after every call that reaches this block, whether or not a reading parsed,
            // so a tare applies to one reading attempt.
            tare = 0.0;
        }

        // Reached whenever the port was opened, including after a failed parameter setup, so the
        // port is released on those paths too.
        if (sPort != null) {
           try {
              if (os != null) os.close();
              if (is != null) is.close();
           } catch (IOException e) {
              core.raiseException(e);
           }
           sPort.close();
        }
    }
                                      
    /**
     * Looks for javax.comm.properties under the running JRE's lib folder and writes a default
     * driver entry if it is missing. Returns true when the file already exists or was written, and
     * false when the write throws an IOException.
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
     * The value is subtracted from the next reading and then cleared by output.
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

}
