/*
 * Reads a weight from a serial scale through the javax.comm API and hands it to the core.
 * initialize must run first: it turns string parameters into port settings, makes sure the driver
 * properties file exists, and registers the module with the core only if every step succeeded.
 * Each output call then opens the port, polls a status command until the scale reports 0, polls a
 * weight command until a positive net weight arrives, and passes either the weight or a problem
 * code to the core before closing the port again. The tare set through setTare is subtracted from
 * that one reading and then reset to zero.
 */
package Inputs;

import DorvaRen.TorleNorCore;
import DorvaRen.ScaleModuleBase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Module for reading weights from a serial scale via com port.
 */
public class Avery6712 implements ScaleModuleBase
{
    /**
     * Becomes true only at the end of a fully successful initialize; isLoaded() reports it.
     */
    boolean isLoaded = false;
    /**
     * Both streams are fetched again from the port on each output call and closed before that call
     * returns.
     */
    private java.io.OutputStream os;
    private java.io.InputStream is; 
    /**
     * Looked up by portName on every output call, so the port is held only while a reading is
     * taken.
     */
    private javax.comm.CommPortIdentifier portId;
    private javax.comm.SerialPort sPort;
    
    // Configuration settings
    String portName = "";
    /**
     * Stays null until initialize succeeds; output relies on it for logging and for reporting
     * results.
     */
    TorleNorCore core = null;

    // Configuration settings for COM port    
    int baud = 9600;
    /**
     * After initialize this holds the matching javax.comm constant rather than the raw number.
     */
    int dataBits = 8;
    int stopBits = 1;
    int parity = 0;

    // Scale specific settings
    double tare = 0.0;
    /**
     * Kept exactly as given in parameters; output never reads it.
     */
    String weightType = "";
    
    /** Returns the module type.
     * @return module type
     */
    public int getModuleType()
    {
        return 8;
    }

    /** Module initialization routine for Avery Dennison scale IO over com port.
     * @param core TorleNor core object
     * @param parameters table of initialization parameters
     */
    public void initialize(TorleNorCore core, java.util.Hashtable parameters)
    {
        // Each required setting is checked only while good is still true, so the first missing one
        // among Port, Data, Stop and Parity fails every later check and blocks registration.
        boolean good = true;

        // Set the port name.
        String port = (String)parameters.get("Port");
        if(port != null)
            this.portName = port;
        else
            good = false;

        // Setup the parameters.
        // Set data bits.
        String dataBitsText = (String)parameters.get("Data");
        if (dataBitsText != null && good)
        {
            // A value outside the listed ones leaves the default in place without failing
            // initialization; the same holds for stop bits and parity below.
            if(dataBitsText.equalsIgnoreCase("8"))
                this.dataBits = javax.comm.SerialPort.DATABITS_8;
            if(dataBitsText.equalsIgnoreCase("7"))
                this.dataBits = javax.comm.SerialPort.DATABITS_7;
            if(dataBitsText.equalsIgnoreCase("6"))
                this.dataBits = javax.comm.SerialPort.DATABITS_6;
            if(dataBitsText.equalsIgnoreCase("5"))
                this.dataBits = javax.comm.SerialPort.DATABITS_5;
        }
        else
            good = false;

        // Set stop bits.
        String stopBitsText = (String)parameters.get("Stop");
        if (stopBitsText != null && good)
        {
            if(stopBitsText.equalsIgnoreCase("1"))
                this.stopBits = javax.comm.SerialPort.STOPBITS_1;
            if(stopBitsText.equalsIgnoreCase("1.5"))
                this.stopBits = javax.comm.SerialPort.STOPBITS_1_5;
            if(stopBitsText.equalsIgnoreCase("2"))
                this.stopBits = javax.comm.SerialPort.STOPBITS_2;
        }
        else
            good = false;

        // Set parity.
        String parityText = (String)parameters.get("Parity");
        if (parityText != null && good)
        {
            if(parityText.equalsIgnoreCase("Even"))
                this.parity = javax.comm.SerialPort.PARITY_EVEN;
            if(parityText.equalsIgnoreCase("Odd"))
                this.parity = javax.comm.SerialPort.PARITY_ODD;
            if(parityText.equalsIgnoreCase("None"))
                this.parity = javax.comm.SerialPort.PARITY_NONE;
        }
        else
            good = false;

        // Set the baud.
        String baudRate = (String)parameters.get("Baud");
        // A missing Baud keeps 9600 and does not clear good; only a non-numeric value does.
        if (baudRate != null && good)
        {
            try
            {
                this.baud = Integer.parseInt(baudRate);
            }
            catch (NumberFormatException numberFormatException)
            {
                good = false;
                // The core parameter is used here because the field is assigned only after all
                // checks pass.
                core.raiseException(numberFormatException);
            }
        }

        // Set weight type if one exists.
        String weightTypeText = (String)parameters.get("WeightType");
        // Optional, so a missing entry never affects good.
        if(weightTypeText != null)
            weightType = weightTypeText;
        
        // Create properties file needed to load the needed driver.
        boolean success = createPropertiesFile();
        // Returning here skips registration, so the module stays unloaded even when every port
        // setting was valid.
        if (!success)
        {
            // Give the visual and log version of the error since we need admin rights to fix it.
            core.showMessageBox(null, 
                                core.getLiteral("Problem Initializing Scale") + "\r\n" + 
                                core.getLiteral("Properties file not found. Start POS in Windows Administrator mode to create properties file."), 
                                core.getLiteral("Scale Error"), 
                                null);
            System.out.println("Problem Initializing Scale Module");
            return;
        }

        // Store off reference to the core.
        if(good)
        {
            // The core field is set and the module registered only on full success; otherwise the
            // module is never registered with the core.
            this.core = core;

            // Add the module reference to the core.
            core.setScaleModule(this);

            isLoaded = true;
        }
        else
            System.out.println("Problem Initializing Scale Module");
    }

    /** Reads the weight from the scale and passes it to the core.
     * @param output not used
     */
    public void output(String output)
    {
        // Tracks whether every step so far succeeded; once false, later I/O is skipped, but the
        // port is still closed at the end.
        boolean good = true;
        double quantity = 0.0D;
        
        // Initialize and open the serial port
        try
        {    
            // An unknown port name is reported and the method returns before anything has been
            // opened.
            this.portId = javax.comm.CommPortIdentifier.getPortIdentifier(portName);
            this.core.debugLogging("Scale portId = " + portId.getName());
        }
        catch (javax.comm.NoSuchPortException e)
        {
            this.core.raiseException(e);
            core.showMessageBox(null, 
                                core.getLiteral("Problem with port:") + " " + portName, 
                                core.getLiteral("Port Error"), 
                                null);
            return;
        }

        try
        {
            // Waits up to 30000 ms for the port to become free. "TorleNor" is the owner name given
            // for it.
            this.sPort = (javax.comm.SerialPort)portId.open("TorleNor", 30000);
            this.core.debugLogging("Scale sPort = " + sPort.getName());
        }
        catch (javax.comm.PortInUseException e)
        {
            this.core.raiseException(e);
            core.showMessageBox(null, 
                                core.getLiteral("Could not open port:") + " " + portName, 
                                core.getLiteral("Port Error"), 
                                null);
            return;
        }

        try
        {
            // Set the parameters of the connection. If set failed, we have nothing to do.
            this.sPort.setSerialPortParams(baud, dataBits, stopBits, parity);
            this.core.debugLogging("Scale sPort settings = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity);
        }
        catch (javax.comm.UnsupportedCommOperationException ex)
        {
            // If the port rejects the settings, no command is sent and control goes straight to
            // closing the port.
            good = false;
            this.core.raiseException(ex);
        }

        if (good)
        {
            try
            {
                // Open the input and output streams for the connection.
                this.os = sPort.getOutputStream();
                this.is = sPort.getInputStream();
            }
            catch (IOException e)
            {
                sPort.close();
                good = false;
                this.core.raiseException(e);
            }

            // The 30 ms receive timeout limits how long each read waits; the reply loops below end
            // only when read returns -1.
            try
            {
                // Set the receive timeout.
                sPort.enableReceiveTimeout(30);
            }
            catch (javax.comm.UnsupportedCommOperationException e)
            {
                good = false;
                this.core.raiseException(e);
            }

            // Send the status command preparing for a response.
            int trys = 5;
            int i;
            int status = -1;
            // Allows up to five status attempts and stops early on status 0 or on any failure.
            while (trys > 0 && status != 0 && good)
            {
                try
                {
                    // Two-byte command: the letter S followed by byte 13, matching the 'S13' debug
                    // line.
                    byte[] cmd = {(byte) 'S', (byte) 13};
                    os.write(cmd);
                    os.flush();
                    this.core.debugLogging("Scale write = 'S13'");
                }
                catch (IOException ex)
                {
                    good = false;
                    this.core.raiseException(ex);
                }

                i = 0;
                StringBuilder statusBuffer = new StringBuilder();
                // Collects bytes until read returns -1 or a read fails.
                while (i != -1 && good)
                {
                    try
                    {
                        i = is.read();
                        if(i != -1)
                            statusBuffer.append((char)i);
                    }
                    catch (IOException ex)
                    {
                        good = false;
                        this.core.raiseException(ex);
                    }
                }

                String statusText = statusBuffer.toString();
                // An empty reply leaves status at -1, so the loop pauses and sends the command
                // again.
                if (statusText != null && !statusText.isEmpty() && good)
                {
                    // The second character is parsed as one digit: a reply such as "x0" gives 0
                    // and "x3" gives 3; a one-character reply throws, the generic catch sets
                    // status to -1, and the loop ends.
                    String statusNumber = statusText.substring(1, 2);
                    try
                    {
                        status = Integer.parseInt(statusNumber);
                    }
                    catch (Exception numberFormatException)
                    {
                        status = -1;
                        good = false;
                    }
                }
                
                // Waits 500 ms between attempts, so five failed attempts take about 2.5 s plus
                // read time.
                if (status != 0 && good)
                {
                    try
                    {
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ex)
                    {
                        good = false;
                        this.core.raiseException(ex);
                    }
                }

                trys--;
            }

            // If the status is good to read then send the weight command and continue on.
            if (status == 0 && good)
            {
                try
                {
                    // An extra 500 ms pause follows a ready status, before the first weight
                    // command is sent.
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex)
                {
                    good = false;
                    this.core.raiseException(ex);
                }

                // Poll the scale while waiting for the weight.
                trys = 5;
                // A net value below 0.0001 counts as no weight: zero, negative after tare, or
                // unparseable. Up to five weight commands are sent.
                while (quantity < 0.0001D && trys > 0 && good)
                {
                    try
                    {
                        // Read the weight in.
                        byte[] cmd = {(byte) 'W', (byte) 13};

                        os.write(cmd);
                        os.flush();
                        this.core.debugLogging("Scale write = 'W13'");
                    }
                    catch (IOException ex)
                    {
                        good = false;
                        this.core.raiseException(ex);
                    }

                    i = 0;
                    StringBuilder inputBuffer = new StringBuilder();
                    while (i != -1 && good)
                    {
                        try
                        {
                            i = is.read();
                            if(i != -1)
                                inputBuffer.append((char)i);
                        }
                        catch (IOException ex)
                        {
                        	good = false;
                            this.core.raiseException(ex);
                        }
                    }

                    String weight = inputBuffer.toString();
                    this.core.debugLogging("Scale weight = " + weight);
                    weight = weight.trim();
                    // Keeps one digit after the point: " 12.345 " trims to "12.345", the point is
                    // at index 2, substring(0, 4) gives "12.3", and a tare of 0.5 yields 11.8. A
                    // reply with no point is parsed whole.
                    int decimal = weight.indexOf('.');
                    if (decimal >= 0)
                        weight = weight.substring(0, decimal + 2);
                    try
                    {
                        this.core.debugLogging("Scale weight = " + weight + ", tare = " + tare);
                        quantity = Double.parseDouble(weight) - tare;
                    }
                    catch (NumberFormatException numberFormatException)
                    {
                        // Text that does not parse is treated as zero, which leads to another
                        // attempt.
                        quantity = 0.0D;
                    }

                    if (quantity < 0.0001D)
                    {
                        try
                        {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException ex)
                        {
                            good = false;
                            this.core.raiseException(ex);
                        }

                    }
                    trys--;
                }

                // Quantity is good so set it. Otherwise set a note.
                if(quantity > 0.0001D && good)
                    this.core.setQuantity(quantity);
                else if (quantity < 0.0001D && good)
                    this.core.scaleProblem(0);
            }
            else
            	this.core.scaleProblem(status);
            
            // Clear tare.
            this.tare = 0.0D;
        }

        // Close the serial port.
        if (sPort != null)
        {
            try
            {
                // Streams are closed before the port, and each is checked for null because
                // fetching them may have failed.
                if (this.os != null)
                    this.os.close();
                if (this.is != null)
                    this.is.close();
            }
            catch (IOException e)
            {
                this.core.raiseException(e);
            }
            // The port is closed even if closing a stream threw.
            sPort.close();
        }
    }

    public boolean createPropertiesFile()
    {
        // Check to see if we have an existing properties file.
        String propertiesPath = System.getProperty("java.home") + File.separator + "lib" + File.separator + "javax.comm.properties";
        // The file sits in the lib directory of the running Java installation.
        File propertiesFile = new File(propertiesPath);
        
        // An existing file is accepted as it is; its contents are not checked.
        if(propertiesFile.exists())
        {
            System.out.println("Properties File Exists...returning true");
            return true;
        }
            
        boolean success = false;
        // Writes a comment header and one driver line. Any IOException is printed and false is
        // returned, which makes initialize show its error and stop.
        try
        {
            // Create the properties file. If this fails, we're toast.
            BufferedWriter out = new BufferedWriter(new FileWriter(propertiesPath));
            out.write("#\n" +
                      "# Drivers loaded by the Java Communications API standard extension\n" +
                      "# at initialization time \n" +
                      "# \n" +
                      "# Format: \n" +
                      "#   Each line must contain ONE driver definition only \n" +
                      "#   Each line must be of the form: \n" +
                      "#           driver=<ClassName> \n" +
                      "#       No spaces or tabs in the line. \n" +
                      "#       ClassName must implement the interface javax.comm.CommDriver \n" +
                      "#           example: driver=Win32Serial\n" +
                      "#   \n" +
                      "#\n" +
                      "# The hash(#) character indicates comment till end of line.\n" +
                      "#\n" +
                      "# Windows Serial Driver\n" +
                      "Driver=com.sun.comm.Win32Driver\n");
            out.close();
            success = true;
        }
        catch (java.io.IOException e)
        {
            System.out.println(e.getMessage());
        }
        return success;
    }

    /**
     * True only after initialize found all required settings and the properties file was present
     * or created.
     */
    public boolean isLoaded()
    {
        return this.isLoaded;
    }

    /**
     * Applies to the next reading only, because output resets it to zero after the port has been
     * configured.
     */
    public void setTare(double tare)
    {
        this.tare = tare;
    }

    public double getTare()
    {
        return this.tare;
    }

    /**
     * Returns the configured text, or an empty string when WeightType was absent.
     */
    public String getWeightType()
    {
        return this.weightType;
    }
}
