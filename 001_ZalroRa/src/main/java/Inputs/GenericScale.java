/*
 * Reads weights from a serial scale through the javax.comm API. initialize takes the port settings
 * from a parameter table, makes sure the javax.comm driver properties file exists, and registers
 * the module with the core only when every required setting was present and parsed. Each output
 * call opens the port and sends weight requests until a reply parses as a number, cuts it to the
 * configured decimal places, subtracts any tare, and passes the result to the core before closing
 * the port. A tare set through setTare applies to the next reading only.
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

public class GenericScale implements ScaleModuleBase
{
    /**
     * Set only at the end of a fully successful initialize; it stays false if a required parameter
     * is missing or the properties file cannot be created.
     */
    boolean isLoaded = false;
    private OutputStream os;
    private InputStream is;
    private CommPortIdentifier portId;
    private SerialPort sPort;
    String portName = "";
    TorleNorCore core = null;
    /**
     * Defaults kept when a Data, Stop or Parity value is present but matches none of the
     * recognized strings, since initialize then leaves the field unchanged and still counts the
     * value as good.
     */
    int baud = 9600;
    int dataBits = 8;
    int stopBits = 1;
    int parity = 0;
    int precision = 2;
    double tare = 0.0;
    String weightType = "";
    public int getModuleType()
    {
        return 8;
    }

    /**
     * Port, Data, Stop, Parity and Baud are required, and each check runs only while good is still
     * true, so the first missing or bad value keeps the rest from being applied. Precision and
     * WeightType are optional. Registration with the core happens only when all required values
     * passed.
     */
    public void initialize(TorleNorCore core, Hashtable parms)
    {
        boolean good = true;
        String port = (String)parms.get("Port");
        if(port != null)
            portName = port;
        else
            good = false;
        String param = (String)parms.get("Data");
        if(param != null && good)
        {
            if(param.equalsIgnoreCase("8"))
                dataBits = 8;
            if(param.equalsIgnoreCase("7"))
                dataBits = 7;
            if(param.equalsIgnoreCase("6"))
                dataBits = 6;
            if(param.equalsIgnoreCase("5"))
                dataBits = 5;
        } else
        {
            good = false;
        }
        param = (String)parms.get("Stop");
        if(param != null && good)
        {
            if(param.equalsIgnoreCase("1"))
                stopBits = 1;
            // "1.5" maps to 3, the value of SerialPort.STOPBITS_1_5; parity below likewise uses
            // SerialPort's codes none 0, odd 1, even 2.
            if(param.equalsIgnoreCase("1.5"))
                stopBits = 3;
            if(param.equalsIgnoreCase("2"))
                stopBits = 2;
        } else
        {
            good = false;
        }
        param = (String)parms.get("Parity");
        if(param != null && good)
        {
            if(param.equalsIgnoreCase("Even"))
                parity = 2;
            if(param.equalsIgnoreCase("Odd"))
                parity = 1;
            if(param.equalsIgnoreCase("None"))
                parity = 0;
        } else
        {
            good = false;
        }
        param = (String)parms.get("Baud");
        if(param != null && good)
            try
            {
                baud = Integer.parseInt(param);
            }
            catch(NumberFormatException e)
            {
                good = false;
                core.raiseException(e);
            }
        else
            good = false;
        // A missing Precision keeps the default of 2; only an unparseable value fails
        // initialization.
        param = (String)parms.get("Precision");
        if(param != null && good)
            try
            {
                precision = Integer.parseInt(param);
            }
            catch(NumberFormatException e)
            {
                good = false;
                core.raiseException(e);
            }
        param = (String)parms.get("WeightType");
        if(param != null)
            weightType = param;
        
        // Checked whatever good is; failure tells the user and returns before registration,
        // leaving isLoaded false.
        boolean success = createPropertiesFile();
        if(!success)
        {
        	core.showMessageBox(null, 
        			core.getLiteral("Problem Initializing Scale") + "\r\n" +
        			core.getLiteral("Properties file not found. Start POS in Windows Administrator mode to create properties file."), 
        			core.getLiteral("Scale Error"), null);
        	System.out.println("Problem Initializing Scale Module");
        	return;
        }

        if(good)
        {
            this.core = core;
            core.setScaleModule(this);
            isLoaded = true;
        } else
        {
            System.out.println("Problem Initializing Scale Module");
        }
    }

    /**
     * Each call opens the port, takes one reading and closes the port again. Lookup or open
     * failures notify the user and return at once; later failures clear good, skip the weighing
     * and still reach the cleanup at the end.
     */
    public void output(String data)
    {
        boolean good = true;
        double quantity = 0.0D;
        try
        {
            portId = CommPortIdentifier.getPortIdentifier(portName);
            core.debugLogging("Scale portId = " + portId.getName());
        }
        catch(NoSuchPortException e)
        {
            core.raiseException(e);
            core.showMessageBox(null, core.getLiteral("Problem with port:") + " " + portName, 
            		core.getLiteral("Scale Error"), null);
            return;
        }
        try
        {
            // Waits up to 30000 ms for another owner to release the port.
            sPort = (SerialPort)portId.open("TorleNor", 30000);
            core.debugLogging("Scale sPort = " + sPort.getName());
        }
        catch(PortInUseException e)
        {
            core.raiseException(e);
            core.showMessageBox(null, core.getLiteral("Could not open port:") + " " + portName,
            		core.getLiteral("Scale Error"), null);
            return;
        }
        try
        {
            sPort.setSerialPortParams(baud, dataBits, stopBits, parity);
            core.debugLogging("Scale sPort settings = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity);
        }
        catch(UnsupportedCommOperationException ex)
        {
            good = false;
            core.raiseException(ex);
        }
        if(good)
        {
            try
            {
                os = sPort.getOutputStream();
                is = sPort.getInputStream();
            }
            catch(IOException e)
            {
                sPort.close();
                good = false;
                core.raiseException(e);
            }
            try
            {
                // The 30 ms receive timeout bounds how long each read waits for more bytes.
                sPort.enableReceiveTimeout(30);
            }
            catch(UnsupportedCommOperationException e)
            {
                good = false;
                core.raiseException(e);
            }
            try
            {
            	Thread.sleep(500L);
            }
            catch(InterruptedException ex)
            {
                good = false;
                core.raiseException(ex);
            }
            // Up to 5 attempts; a reply that parses as a number sets trys to 0, so the loop ends
            // after the first good reading.
            for(int trys = 5; trys > 0 && good; trys--)
            {
                try
                {
                    // request weight: 'W' followed by carriage return
                    os.write(87);
                    os.write(13);
                    core.debugLogging("Scale write = 'W13'");
                }
                catch(IOException ex)
                {
                    good = false;
                    core.raiseException(ex);
                }
                try
                {		
                	// Gives the scale 100 ms to answer before reading.
                	Thread.sleep(100L);
                }
                catch(InterruptedException ex)
                {
                    good = false;
                    core.raiseException(ex);
                }
                // Collects the reply byte by byte until read yields -1 or an IOException clears
                // good; newData starts at 0 so the first pass always reads.
                StringBuilder inputBuffer = new StringBuilder();
                int newData = 0;
                do
                {
                    if(newData == -1 || !good)
                        break;
                    try
                    {
                        newData = is.read();
                        if(newData != -1)
                            inputBuffer.append((char)newData);
                    }
                    catch(IOException ex)
                    {
                        good = false;
                        core.raiseException(ex);
                    }
                } while(true);
                String rcvData = inputBuffer.toString();
                core.debugLogging("Scale rcvData = " + rcvData);
                String weight = rcvData.trim();
                // With precision 2, a trimmed reply "5.1278" has its dot at index 1, so
                // substring(0, 4) keeps "5.12".
                int decimal = weight.indexOf('.');
                if(decimal >= 0)
                    weight = weight.substring(0, decimal + 1 + precision);
                try
                {
                    core.debugLogging("Scale weight = " + weight + ", tare = " + tare);
                    quantity = Double.parseDouble(weight);
                    quantity -= tare;
                    // Forces the loop to end; after the decrement trys is -1 and the loop
                    // condition fails.
                    trys = 0;
                }
                catch(NumberFormatException numberformatexception)
                {
                    System.out.println("Bad quantity set = 0.0 and retry");
                    quantity = 0.0D;
                }
            }

            // Readings above 0.0001 go to the core as the quantity and lower ones report problem
            // 0; when good was cleared, neither call is made and the core is only told through
            // raiseException.
            if(quantity > 0.00010000000000000001D && good)
                core.setQuantity(quantity);
            else
            if(quantity < 0.00010000000000000001D && good)
                core.scaleProblem(0);
            // Cleared after every attempt that got past port setup, so a tare applies to one
            // weighing only.
            tare = 0.0D;
        }
        // Reached on every path that opened the port, so the streams and port are released for the
        // next call.
        if(sPort != null)
        {
            try
            {
                if(os != null)
                    os.close();
                if(is != null)
                    is.close();
            }
            catch(IOException e)
            {
                core.raiseException(e);
            }
            sPort.close();
        }
    }
    
    /**
     * Returns true if the file already exists in the Java home's lib folder; otherwise it tries to
     * write one naming the Windows serial driver and returns true only if the write completed,
     * with any IOException giving false.
     */
    public boolean createPropertiesFile(){
    	String propertiesPath = System.getProperty("java.home") + 
    								File.separator + "lib" + File.separator + "javax.comm.properties";
    	
    	File propertiesFile = new File(propertiesPath);
    	
    	if (propertiesFile.exists()) {
    		// properties file already exists...return true
    		System.out.println ("Properties File Exists...returning true");
    		return true;
    	} else {
    		// properties file does not exist...try building it
    		boolean success = false;
    		try {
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
    		} catch (IOException e) {
    			System.out.println (e.getMessage());
    		}
    		return success;
    	}
    }

    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }
    /**
     * Stored until the next output call, which subtracts it from the reading and then resets it to
     * 0.
     */
    public void setTare(double tare)
    {
        this.tare = tare;
    }
    public double getTare()
    {
        return tare;
    }
    public String getWeightType()
    {
        return weightType;
    }
}
