/*
 * Lets the operator retype the description of the current order line in a panel supplied by the
 * core object, with the core's on-screen keyboard below the text. initialize starts a background
 * thread that waits for the socket connection and the main module. It then sizes the panel from
 * percentage parameters and registers the view with the core. Each displayScreen rebuilds the
 * fields, fills the text from the current line and shows the keyboard. Save writes the trimmed
 * text and sets the changed flag, while Cancel leaves the line alone; both hide the panel and
 * refresh the order view.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.FreeTextViewBase;
import DorvaRen.KeyboardViewBase;

import POSDataObjects.LineItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class EditItemDescription extends javax.swing.JFrame implements FreeTextViewBase 
{
    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posEditTextViewPanel = null;
    JPanel descriptionTextPanel = null;
    JPanel posKeyboardPanel = null;
    JTextArea descriptionEdit = null;
    /**
     * Becomes true only at the end of startProcessing, once the panels exist.
     */
    boolean isLoaded = false;

    /**
     * Creates new form EditItemDescription
     */
    public EditItemDescription() 
    {
        initComponents();
        pack();
    }

    public void output(String items) 
    {
        //not enabled for this class
    }

    /**
     * Needs startProcessing to have run, because it uses the panels created there; locationAuto is
     * not read.
     */
    public void displayScreen(boolean locationAuto) 
    {
        // Clears other views and the menu tab and marks this view active before anything is drawn.
        core.clearAllTabViews();
        core.hideMenuTabView();
        core.setActiveView(this);
        core.hideQuickBarButtons();
 
        //Load Form Fields
        loadFields();
        posEditTextViewPanel.setVisible(true);
        int paneWidth = descriptionTextPanel.getWidth();
        int paneHeight = descriptionTextPanel.getHeight();
        Color backColor = core.getBackgroundColor("POSBackground");
        
        //Load POS Keyboard
        KeyboardViewBase posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        
        //display keyboard
        if (posKeyboardModule != null)
        {
            // The keyboard is shown only when a keyboard module exists and reports itself loaded.
            if (posKeyboardModule.isLoaded())
            {
                int keyboardWidth = posKeyboardPanel.getWidth();
                int keyboardHeight = posKeyboardPanel.getHeight();
                
                //set keyboard bounds
                posKeyboardPanel.setBounds((paneWidth - keyboardWidth) / 2, paneHeight-keyboardHeight, keyboardWidth, keyboardHeight);
                posKeyboardModule.setBackgroundColor(backColor);
                posKeyboardPanel.setVisible(true);
                posKeyboardPanel.setOpaque(true);
                descriptionTextPanel.add(posKeyboardPanel);
            }
        }
        
        //display item description on field
        LineItem lineItem = core.getCurrentLine();
        if(lineItem != null)
        {
            descriptionEdit.setText(lineItem.itemDescription);
        }
        
        // Focus plus select-all means the first key typed replaces the whole old description.
        descriptionEdit.requestFocusInWindow();
        descriptionEdit.selectAll();
        core.resetLastAction();
    }

    public int getModuleType() 
    {
        return 8;
    }

    public boolean isLoaded() 
    {
        return isLoaded;
    }

    /**
     * Returns at once; the real setup runs on ProcessThread once the core is ready, so isLoaded
     * stays false until then.
     */
    public void initialize(TorleNorCore core,Hashtable parameters) 
    {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Polls every 200 ms until the core reports a socket connection and has a main module, then
     * calls startProcessing on this same thread. An interrupt is passed to core.raiseException and
     * polling continues.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            Thread stopThread = new Thread();
            
            // wait for connection
            do
            {
                try
                {
                    stopThread.sleep(200);
                }
                catch (InterruptedException ie)
                {
                    core.raiseException(ie);
                }
            }
            while((core.getSocketConnection() == false) || (core.getPOSMainModule() == null));
            
            //start processing the request
            startProcessing();
        }
    }

    /**
     * Each bound is a percentage of the main frame, with defaults 10, 10, 60 and 80 for missing or
     * empty values. A non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private void startProcessing() 
    {
        String pageTop = (String)parameters.get("Top");
        if(pageTop == null)
            pageTop = "10";
        if(pageTop.length() == 0)
            pageTop = "10";
        
        String pageLeft = (String)parameters.get("Left");
        if(pageLeft == null)
            pageLeft = "10";
        if(pageLeft.length() == 0)
            pageLeft = "10";

        String pageWidth = (String)parameters.get("Width");
        if(pageWidth == null)
            pageWidth = "60";
        if(pageWidth.length() == 0)
            pageWidth = "60";
        
        String pageHeight = (String)parameters.get("Height");
        if(pageHeight == null)
            pageHeight = "80";
        if(pageHeight.length() == 0)
            pageHeight = "80";
        
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Example: a 1024 by 768 frame with the defaults gives x = 102, y = 76, width = 614 and
        // height = 614.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;

        posEditTextViewPanel = core.getPOSEditItemDescriptionPanel();
        posEditTextViewPanel.setOpaque(true);
        posEditTextViewPanel.setBounds(paneX,paneY,paneWidth,paneHeight);
        Color backColor = core.getBackgroundColor("POSBackground");
        
        descriptionTextPanel = new JPanel();
        descriptionTextPanel.setOpaque(true);
        descriptionTextPanel.setLayout(null);
        descriptionTextPanel.setBackground(backColor);
        // The inner panel fills the outer one, and its size is what loadFields and displayScreen
        // lay out against.
        descriptionTextPanel.setBounds(0,0,paneWidth,paneHeight);
        posEditTextViewPanel.add(descriptionTextPanel);
        // Kept hidden until displayScreen shows it.
        posEditTextViewPanel.setVisible(false);
        
        //Load POS Keyboard
        posKeyboardPanel = core.getPOSKeyboardPanel();
        
        // Set before registering, so the core sees a loaded view.
        isLoaded = true;
        core.setEditItemDescriptionModule(this);
    }

    /**
     * Rebuilds the editor from scratch on each display, with positions as fractions of the panel
     * size. For example, the text area starts 35% across and 25% down and is 25% by 20% of the
     * panel.
     */
    private void loadFields()
    {
        descriptionTextPanel.removeAll();
        descriptionTextPanel.repaint();
        
        int panelWidth = descriptionTextPanel.getWidth();
        int panelHeight = descriptionTextPanel.getHeight();
        // Buttons are 9% of the panel width and 13.5% of its height.
        int buttonWide = (int)(panelWidth*0.09);
        int buttonHigh = (int)(panelHeight*0.135);
        
        descriptionEdit = new JTextArea();
        descriptionTextPanel.add(descriptionEdit);
        descriptionEdit.setFont(core.getFont("BoldMedium"));
        descriptionEdit.setLineWrap(true); 
        descriptionEdit.setBorder(null);
        descriptionEdit.setOpaque(true);
        descriptionEdit.setForeground(Color.black);
        descriptionEdit.setBackground(Color.white);
        descriptionEdit.setBounds((int)(panelWidth*0.35),(int)(panelHeight*0.25),(int)(panelWidth*0.25), (int)(panelHeight*0.2));
        
        //attach rounded background panel behind the text area
        JPanel backgroundPanel = new RoundedJPanel(core,"EditText");
        descriptionTextPanel.add(backgroundPanel);
        backgroundPanel.setBounds((int)(panelWidth*0.3),(int)(panelHeight*0.2),(int)(panelWidth*0.35), (int)(panelHeight*0.3));
        
        //cancel button
        JLabel cancelLabel = new JLabel();
        Image cancelImage = core.getGraphicImage("CancelInput",buttonWide,buttonHigh,"cancel");
        cancelLabel.setIcon(new ImageIcon(cancelImage));
        // Cancel and Save share the column at 67.5% across, at 20% and 36% down.
        cancelLabel.setBounds((int)(panelWidth*0.675),(int)(panelHeight*0.2),buttonWide,buttonHigh);
        descriptionTextPanel.add(cancelLabel);
        cancelLabel.addMouseListener
        (new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e)
                {
                    // Cancel leaves the line item untouched.
                    exitScreen();
                }
            });
        
        //save item change
        JLabel saveTextLabel = new JLabel();
        Image saveTextImage = core.getGraphicImage("SaveInput",buttonWide,buttonHigh,"enter");
        saveTextLabel.setIcon(new ImageIcon(saveTextImage));
        saveTextLabel.setBounds((int)(panelWidth*0.675),(int)(panelHeight*0.36),buttonWide,buttonHigh);
        descriptionTextPanel.add(saveTextLabel);
        saveTextLabel.addMouseListener
        (new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e)
                {
                    LineItem lineItem = core.getCurrentLine();
                    if(lineItem != null)
                    {
                        // Surrounding whitespace is trimmed and changedDescription marks the line
                        // as edited; with no current line, only the screen closes.
                        lineItem.itemDescription = descriptionEdit.getText().trim();
                        lineItem.changedDescription = true;
                    }
                    exitScreen();
                }
            });

        descriptionTextPanel.revalidate();
        descriptionTextPanel.repaint();
    }
    
    /**
     * Hides the editor, detaches the keyboard panel from it, then asks the core to redraw the
     * order view.
     */
    private void exitScreen()
    {
        posEditTextViewPanel.setVisible(false);
        if(posKeyboardPanel != null)
        {
            posKeyboardPanel.setVisible(false);
            descriptionTextPanel.remove(posKeyboardPanel);
        }
        core.refreshOrderView();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBackground(new java.awt.Color(131, 157, 192));

        getContentPane().setLayout(null);
    }// </editor-fold>//GEN-END:initComponents
    
    public void abort() 
    {
        // Ends the whole JVM with status 0, not just this view.
        System.exit(0);
    }
}
