/*
 * Drives a two-line serial customer display, laid out for 20 characters per line, by sending text
 * and control characters through javax.comm. initialize reads the port, the message delay and the
 * welcome lines, registers with the core and shows the welcome text. The item, total, change and
 * welcome methods build each line and send it in pieces through output. output opens the port on
 * first use and writes the bytes. isBusy is set during a write and cleared by the serial listener
 * when the output buffer empties, so each write waits for the previous one to drain. A failed port
 * lookup sets portError, and all later output is dropped.
 */
package Outputs;

import DorvaRen.TorleNorCore;
import DorvaRen.CustomerDisplayBase;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

public class EpsonCustomerDisplay implements CustomerDisplayBase  {
    
    /**
     * Stays null when the Port parameter is missing.
     */
    TorleNorCore core = null;
    boolean isLoaded = false;
    private OutputStream os = null;
    private CommPortIdentifier portId;
    private SerialPort sPort;  
    String portName = ""; 
    int baud = 9600;
    int dataBits = SerialPort.DATABITS_8;
    int stopBits = SerialPort.STOPBITS_1;
    int parity = SerialPort.PARITY_NONE;
    String welcomeTextLineOne = "";
    String welcomeTextLineTwo = "";
    /**
     * Non-null while a delayed welcome message is pending, which stops showWelcomeMessage(true)
     * from scheduling a second one.
     */
    Timer messageDisplayTimer = null;
    /**
     * Delay in seconds before a deferred welcome message is shown.
     */
    int delayTime = 1;
    /**
     * Once set, output returns at once, so the display stays silent for the rest of the run.
     */
    boolean portError = false;
    /**
     * Set at the start of output and cleared on error paths or by SerialListener when the output
     * buffer empties; a successful write leaves it set until that event.
     */
    boolean isBusy = false;
    /**
     * Quantity shows up to three decimals with no grouping; price and total always show two.
     */
    DecimalFormat quantityFormat = new DecimalFormat("###0.###");
    DecimalFormat priceFormat = new DecimalFormat("###0.00");
    DecimalFormat totalFormat = new DecimalFormat("###0.00");

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void initialize(TorleNorCore core, Hashtable parameters) {
        
        boolean good = true;
        String port = (String) parameters.get("Port");
        if (port != null) {
            portName = port.trim();
        }
        else {
            good = false;
        }        
        // A missing or non-numeric MessageDelay falls back to 1 second, since Integer.valueOf
        // throws for both and the catch handles it.
        String msgDelayTime = (String) parameters.get("MessageDelay");                
        try {
            delayTime = Integer.valueOf(msgDelayTime);
        }
        catch (Exception ex) {
            delayTime = 1;
        }
        welcomeTextLineOne = (String) parameters.get("WelcomeMessageLineOne");
        welcomeTextLineTwo = (String) parameters.get("WelcomeMessageLineTwo");  
        if (good) {
            this.core = core;
            core.setCustomerDisplayModule(this);
            // The welcome text is sent before isLoaded is set.
            showWelcomeMessage(false);
            isLoaded = true;       
        }
        else {
            core.closeWorkingScreen(); 
            core.showMessageBox(null,  
                    core.getLiteral("Problem Initializing Epson Customer Display Module"), 
                    core.getLiteral("Customer Display Error"), 
                    null);            
        }
    }
    
    public void output(String output) {        
        
        // Waits for the listener to clear isBusy after the previous write has drained.
        while (isBusy == true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                core.raiseException(ex);
            }
        }
        isBusy = true;
        try {
            if (portError == true) {
                isBusy = false;
                return;
            }                
            portId = CommPortIdentifier.getPortIdentifier(portName);
        } 
        catch (Exception e) {  
            portError = true;
            core.raiseException(e);              
            core.closeWorkingScreen(); 
            isBusy = false;
            String msg1 = core.getLiteral("Problem with Customer Display port:");
            String msg2 = core.getLiteral("Restart the POS after correcting the problem.");
            core.showMessageBox(null, 
                    msg1 + " " + portName + "\n\n" + msg2, 
                    core.getLiteral("Customer Display Error"), 
                    null);   
            return;
        } 
        try {
            if (sPort == null) {
                // Waits up to 1000 ms for ownership. The listener plus notifyOnOutputEmpty deliver
                // the OUTPUT_BUFFER_EMPTY event that clears isBusy.
                sPort = (SerialPort) portId.open("TorleNor", 1000);
                sPort.setSerialPortParams(baud, dataBits, stopBits, parity);      
                sPort.addEventListener(new SerialListener());             
                sPort.notifyOnOutputEmpty(true); 
            }
        }
        catch (Exception e) {
            sPort = null;
            portError = true;
            core.raiseException(e);
            isBusy = false;
            return;
        }        
        try {
            // The stream is closed and nulled after every write, so it is fetched again on the
            // next call.
            if(os == null) {
                os = sPort.getOutputStream();  
            }                       
        } 
        catch (Exception e) {
            sPort.close();
            sPort = null;
            core.raiseException(e);
            isBusy = false;
            return;
        } //end try           
        try { 
            if (os != null) {
                // getBytes uses the platform default charset; control characters such as 12, 24
                // and 31 become single bytes in ASCII-compatible charsets.
                os.write(output.getBytes());    
                if (os != null) {
                    os.close();   
                    os = null;
                } 
            }
        } 
        catch (Exception ex) {   
            // A write failure closes and nulls the port, so the next call reopens it; portError is
            // not set here.
            isBusy = false;
            os = null;
            sPort.close();
            sPort = null;
            core.raiseException(ex);                    
        }        
    } //end of output method

    public void closePort() {
        // Goes through output, so it may reopen the port before closing it.
        clearDisplay();
        if (sPort != null) {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }               
                sPort.close();
                sPort = null;
            } catch (IOException e) {
                core.raiseException(e);
            }
        }        
    }    
    
    public void clearDisplay() {
        char[] data = new char[]{12};
        output(new String(data));
    }
    
    private void moveToLine(int line, int pos) {
        // Cursor move sequence: 31, '$', then the column and line numbers sent as raw character
        // values.
        char[] data = new char[]{31, '$', (char) pos, (char) line};
        output(new String(data));
    }
    
    private void clearLine(int line) {
        char[] data = new char[]{24}; 
        // Positions at column 1 of the line before sending character 24.
        moveToLine(line, 1);
        output(new String(data));
    }
    
    private void writeTextLineOne(String text) {
        moveToLine(1, 1);
        output(text);
    }
    
    private void writeTextLineTwo(String text) {
        moveToLine(2, 1);
        output(text);
    }
    
    public void showWelcomeMessage(boolean delayDisplay) {
       // Does nothing when both welcome lines are null or empty.
       if ((welcomeTextLineOne != null && !welcomeTextLineOne.isEmpty()) ||
               (welcomeTextLineTwo != null && !welcomeTextLineTwo.isEmpty())) {
           // Deferred display is scheduled once after delayTime seconds; showItemInfo cancels a
           // pending one.
           if (delayDisplay == true) {
               if (messageDisplayTimer == null) {
                   messageDisplayTimer = new Timer();
                   messageDisplayTimer.schedule(new MessageDisplayTimer(), delayTime * 1000);
               }
           }
           else {
                clearDisplay();
                if (welcomeTextLineOne != null && !welcomeTextLineOne.isEmpty()) {
                    writeTextLineOne(welcomeTextLineOne);
                }
                if (welcomeTextLineTwo != null && !welcomeTextLineTwo.isEmpty()) {
                    writeTextLineTwo(welcomeTextLineTwo);
                }
           }            
        }        
    }
    
    public void showItemInfo(String description, double price, double quantity) {
        
        if (description.isEmpty()) {
            return;
        }
        if (messageDisplayTimer != null) {
            messageDisplayTimer.cancel();
            messageDisplayTimer.purge();
            messageDisplayTimer = null;
        }
        
        String quantityText = quantityFormat.format(quantity);
        // Whole quantities drop their decimals, e.g. 2.0 shows "2" while 1.5 shows "1.5".
        if (quantity % 1.0 == 0.0) {
            quantityText = String.valueOf((int)quantity);
        }
        String priceText = priceFormat.format(price);
        int quantityLen = quantityText.length();
        int priceLen = priceText.length();
        // Two single spaces separate three fields on 20 columns, e.g. quantity "2" and price
        // "12.50" leave 18 - 1 - 5 = 12 description characters.
        int maxDescLength = (20 - 2) - quantityLen - priceLen;
        if (description.length() > maxDescLength) {
            description = description.substring(0, maxDescLength);
        }
        
        // Quantity and description are left-justified and the price right-justified, filling
        // exactly 20 characters when the description fits.
        String formatString = "%1$-" + quantityLen + "s %2$-" + maxDescLength + 
                "s %3$" + priceLen + "s";
        String itemText = String.format(formatString, quantityText, description, priceText);   
        writeTextLineOne(itemText);
        // Blanks line two so an earlier total or change does not remain under the new item.
        clearLine(2);
        
    }
    
    public void showTotal(double total, double tenderTotal) {
        
        String totalLiteral = "";
        String amountText = "";
        // A non-zero tender, beyond ±0.001, clears the screen and shows the remaining amount due;
        // otherwise the plain total is written without clearing.
        if (tenderTotal < -.001 || tenderTotal > .001) {
            clearDisplay();
            totalLiteral = core.getLiteral("TOTAL DUE");
            amountText = totalFormat.format(total - tenderTotal);
        }
        else {
            totalLiteral = core.getLiteral("TOTAL");
            amountText = totalFormat.format(total);
        }
        
        int totalLen = totalLiteral.length();
        int amountLen = amountText.length();
        // Centres the pair: "TOTAL" (5) with "12.50" (5) gives padSize (18 - 10) / 2 = 4, so the
        // format "%1$9s  %2$5s" yields four spaces, TOTAL, two spaces and 12.50.
        int padSize = ((20 - 2) - totalLen - amountLen) / 2;
        
        String formatString = "%1$" + (padSize + totalLen) + "s  %2$" + amountLen + "s";
        String totalText = String.format(formatString, totalLiteral, amountText);
        writeTextLineTwo(totalText);        
        
    } 
    
    public void showChange(String changeText) {
        
        clearDisplay();
        String change = core.getLiteral("Change") + "  " + changeText;
        // Half the leftover width becomes left padding, e.g. "Change  5.00" (12 characters) gets
        // (20 - 12) / 2 = 4 spaces.
        int padSize = (20 - change.length()) / 2;
        String paddedText = String.format("%-" + padSize + "s", " ");
        writeTextLineTwo(paddedText + change);             
        
    }    
 
    class MessageDisplayTimer extends TimerTask {      

        public void run() {
            // The field is cleared first, so a later delayed request can schedule again, and then
            // the welcome text is shown at once.
            messageDisplayTimer = null;   
            showWelcomeMessage(false);
        }
    }
    
    /**
     * Reacts only to OUTPUT_BUFFER_EMPTY, which releases isBusy for the next output call.
     */
    class SerialListener implements SerialPortEventListener {

            public void serialEvent(SerialPortEvent event) {
                switch (event.getEventType()) {
                    case  SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                        isBusy = false;
                        break;
                    default:
                        break;
                } 
            }
    }    
} //end of class EpsonCustomerDisplay
