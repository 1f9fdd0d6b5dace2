/*
 * Collects free-form details for a check tender in a modal, undecorated dialog that sits over a
 * full-screen translucent frame, then hands them to the core as tagged text. initialize stores the
 * core and the parameter table and starts a thread that polls every 200 ms until the core reports
 * a socket connection and a main module. Only then does startProcessing size the windows from
 * percentage parameters and register the screen with the core. Each showScreen call rebuilds the
 * panel in loadFields, reusing the field editors built the first time, and waits in the modal
 * dialog until Accept or Cancel runs exitScreen. Accept goes through processCheck, which packs the
 * non-blank fields and passes them to the core with the stored amount and tender code.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CheckInformationScreenBase;
import DorvaRen.KeyboardViewBase;

import POSDataObjects.TenderCode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CheckInformationScreenILGP extends javax.swing.JFrame implements CheckInformationScreenBase
{
    TorleNorCore core = null;
    Hashtable parameters = null;
    JPanel posCheckInformationPanel = null;
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    int windowMargin = 0;
    /**
     * Kept from showScreen so that processCheck can pass the amount back to the core unchanged.
     */
    double amount = 0;
    /**
     * Holds the labels read from CheckField1 to CheckField5 in startProcessing. Missing keys are
     * skipped, so a label's index here can differ from its parameter number.
     */
    ArrayList checkFields = new ArrayList();
    /**
     * These two arrays are indexed like checkFields and hold one editor panel and its text field
     * per label. They are created in the first loadFields and kept for later showings. Their size
     * of 5 matches the five CheckField keys that are read.
     */
    EditTextILGP checkEditPanels[] = new EditTextILGP[5];
    HintTextField[] checkEditFields = new HintTextField[5];
    /**
     * Becomes true only at the end of startProcessing. Until then posCheckInformationPanel is
     * null, so callers should check this before calling showScreen.
     */
    boolean isLoaded = false;
    TenderCode checkTenderCode = null;
    java.awt.Color backgroundColor = null;
    java.awt.Color backColor = null;
    java.awt.Color transparentColor = null;
    
    /**
     * Creates the check information screen.
     */
    public CheckInformationScreenILGP()
    {
        initComponents();
        
    }
    
    /**
     * This method will be called by core.output for those that initiate an
     * output instruction for this module.
     * @param theString 
     */
    @Override
    public void output(String theString)
    {
        
    }
    
    /**
     * Displays the check information screen for the given amount and tender code.
     * @param amount
     * @param checkTenderCode 
     */
    @Override
    public void showScreen(double amount,TenderCode checkTenderCode)
    {
        core.clearAllTabViews();
        core.setActiveView(this);
        core.hideMenuTabView();
        this.amount = amount;
        this.checkTenderCode = checkTenderCode;
        // The fields are rebuilt on every showing, which also clears any text left from the
        // previous check.
        loadFields();
        core.resetLastAction();
        setVisible(true);
        posCheckInformationPanel.setVisible(true);
        // The modal dialog holds the visible form. The outer frame only supplies the full-screen
        // translucent backdrop set in startProcessing.
        mainDialog.setAlwaysOnTop(true);
        mainDialog.toFront();
        // Because the dialog is modal, this call does not return until exitScreen hides the dialog
        // after Accept or Cancel.
        mainDialog.setVisible(true);
    }
    
    /**
     * This method will inform the core of the type of module object that this
     * instance represents.
     * @return 
     */
    @Override
    public int getModuleType()
    {
        return 8;
    }
    
    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }
    
    /**
     * This method should do any module-specific initialization required and
     * ensure that the views are added to the Accu-POS MainFrame.
     * @param core (TorleNorCore object)
     * @param parameters (Hashtable<String,String> loaded from init file)
     */
    @Override
    public void initialize(TorleNorCore core,Hashtable parameters)
    {
        this.core = core;
        this.parameters = parameters;
        // Setup finishes on a separate thread so that initialize returns at once. isLoaded stays
        // false until that thread completes startProcessing.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * This method will be started to wait for the POS Server socket connection
     * to be made. It will then finish initializing the module.
     */
    public class ProcessThread extends Thread
    {
        @Override
        public void run()
        {
            // Polls every 200 ms, with no limit, until the core reports both a socket connection
            // and a main module. An interrupt is passed to core.raiseException, and polling
            // carries on.
            do
            {
                Thread delay = new Thread();
                try { delay.sleep(200); } catch (InterruptedException ex) { core.raiseException(ex); }
            } while(!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
    }

    /**
     * This code should execute once the connection to the POS Server socket
     * is successfully made, and the get the POS Main Module object reference.
     */
    private void startProcessing()
    {
        // A missing or empty geometry value falls back to a default, and every value is a
        // percentage of the main frame's size. A non-numeric value is not caught and makes
        // Integer.valueOf throw further down.
        String pageTop = (String)parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0)
            pageTop = "8";
        String pageLeft = (String)parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0)
            pageLeft = "15";
        String pageWidth = (String)parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0)
            pageWidth = "70";
        String pageHeight = (String)parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0)
            pageHeight = "85";
        String margin = (String)parameters.get("WindowMargin");
        if(margin == null)
            margin = "";
        // WindowMargin is the only value parsed inside a try block, so an unparsable margin leaves
        // windowMargin at 0.
        if(margin.length() > 0)
        {
            try
            {
                windowMargin = Integer.valueOf(margin);
            } catch(Exception e)
            {
                windowMargin = 0;
            }
        }
        // Example: if CheckField1 and CheckField3 are set and the others are absent, checkFields
        // ends up holding two labels, at indices 0 and 1.
        for(int i = 1;i <= 5;i++)
        {
            String checkField = (String)parameters.get("CheckField" + i);
            if(checkField != null && checkField.length() > 0)
                checkFields.add(checkField);
        }
        backgroundColor = core.getBackgroundColor("POSBackground");
        backColor = core.getBackgroundColor("Translucent");
        transparentColor = core.getBackgroundColor("Transparent");
        
        JFrame posMainFrame = core.getPOSMainFrame();
        java.awt.Dimension screenSize = posMainFrame.getSize();
        setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
        // Each multiplication runs before the integer division. For a 1920x1080 main frame with
        // the default values: x = 1920*15/100 = 288, y = 1080*8/100 = 86, width = 1920*70/100 =
        // 1344, height = 1080*85/100 = 918.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft) / 100);
        int paneY = (screenSize.height * Integer.valueOf(pageTop) / 100);
        int panelWidth = (screenSize.width * Integer.valueOf(pageWidth) / 100);
        int panelHeight = (screenSize.height * Integer.valueOf(pageHeight) / 100);
        // The outer frame covers the whole main frame and is painted with the translucent color.
        // The dialog holding the form sits inside it at the computed rectangle.
        setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX,paneY,panelWidth,panelHeight);
        setBackground(backColor);
        mainDialog.setBackground(transparentColor);
        posCheckInformationPanel = new RoundedJPanel(core);
        posCheckInformationPanel.setBounds(0,0,panelWidth,panelHeight);
        posCheckInformationPanel.setBackground(backgroundColor);
        // The panel stays hidden until showScreen, and loadFields fills it at that point.
        posCheckInformationPanel.setVisible(false);
        mainDialog.add(posCheckInformationPanel);
        isLoaded = true;
        // Registration with the core comes last, after the panel exists and isLoaded is set.
        core.setCheckInformationScreenModule(this);
    }
    
    private void loadFields()
    {
        // Every component is removed here, including the shared keyboard panel that
        // displayKeyboard adds. This keeps repeated showings from stacking duplicate components.
        posCheckInformationPanel.removeAll();
        posCheckInformationPanel.revalidate();
        // Subtracting 4 leaves a 2-pixel inset inside the rounded panel. With the 918-pixel height
        // above, the layout works with a height of 914.
        int panelWidth = posCheckInformationPanel.getWidth() - 4;
        int panelHeight = posCheckInformationPanel.getHeight() - 4;
        javax.swing.JLabel titleLabel = new javax.swing.JLabel();
        java.awt.Image titleImage = core.getGraphicImage("LargeLabelText",panelWidth - 20,(int)((double)panelHeight * 0.10),core.getLiteral("Process Check"));
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(10,10,panelWidth - 20,(int)((double)panelHeight * 0.1));
        posCheckInformationPanel.add(titleLabel);
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        displayKeyboard(true);
        int keyboardHeight = posKeyboardPanel.getHeight();
        // These sizes are fractions of the inner panel, each truncated. With panelHeight 914:
        // buttonHeight 59, lineHeight 54, lineOffset 18. With width 1340, buttonWidth is 268.
        int buttonWidth = (int)((double)panelWidth * 0.2);
        int buttonHeight = (int)((double)panelHeight * .065);
        int lineHeight = (int)((double)panelHeight * 0.06);
        int lineOffset = (int)((double)panelHeight * 0.02);
        javax.swing.JLabel cancelButton = new javax.swing.JLabel();
        posCheckInformationPanel.add(cancelButton);
        java.awt.Image cancelImage = core.getGraphicImage("CHECK_INFO_CANCEL_BUTTON",buttonWidth,buttonHeight,core.getLiteral("cancel"));
        cancelButton.setIcon(new ImageIcon(cancelImage));
        // Cancel is placed at the right edge and Accept at the left, each inset by lineOffset.
        // Both sit in one row whose top is panelHeight - keyboardHeight - buttonHeight - 10, just
        // above the keyboard.
        cancelButton.setBounds(panelWidth - buttonWidth - lineOffset,(panelHeight - keyboardHeight - buttonHeight) - 10,buttonWidth,buttonHeight);
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                exitScreen();
            }
        });
        javax.swing.JLabel acceptButton = new javax.swing.JLabel();
        posCheckInformationPanel.add(acceptButton);
        java.awt.Image acceptImage = core.getGraphicImage("CHECK_INFO_ACCEPT_BUTTON",buttonWidth,buttonHeight,core.getLiteral("accept"));
        acceptButton.setIcon(new ImageIcon(acceptImage));
        acceptButton.setBounds(lineOffset,(panelHeight - keyboardHeight - buttonHeight) - 10,buttonWidth,buttonHeight);
        acceptButton.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                processCheck();
            }
        });
        if(!checkFields.isEmpty())
        {
            int len = checkFields.size();
            for (int i = 0; i < len; i++)
            {
                String checkField = (String)checkFields.get(i);
                // Rows start at 12.5% of the height, below the title, and step down by lineHeight
                // + lineOffset. With panelHeight 914 the first row is at y 114 and the second at
                // 114 + 72 = 186.
                int yOffset = (int)((double)panelHeight * 0.125) + (i * (lineHeight + lineOffset));
                // Each editor is built only once per index and reused on later showings, so its
                // listeners are attached only once.
                if(checkEditPanels == null || checkEditPanels[i] == null)
                {
                    checkEditPanels[i] = new EditTextILGP(core,(panelWidth / 2),lineHeight,"ClearKeyRTL","EDIT_TEXT_UNDERLINE",checkField,checkField,false,"POSBackground","EditText","POSBackground","EditText","PlainSmall","BoldMedium","Right");
                    // number is a final copy of the loop index for the listeners below to capture.
                    final int number = i;
                    checkEditFields[i] = checkEditPanels[i].getEditField();
                    // Pressing a field gives it keyboard focus, so typed input goes to that field.
                    checkEditFields[i].addMouseListener(new java.awt.event.MouseAdapter()
                    {
                        @Override
                        public void mousePressed(java.awt.event.MouseEvent e)
                        {
                            if(checkEditFields[number] != null)
                                checkEditFields[number].requestFocusInWindow();
                        }
                    });
                    JLabel clearKeyLabel = checkEditPanels[i].clearKey;
                    // The clear key empties its own field and returns focus to it.
                    clearKeyLabel.addMouseListener(new java.awt.event.MouseAdapter() 
                    {
                        @Override
                        public void mousePressed(MouseEvent e) 
                        {
                            if(checkEditFields[number] != null)
                            {
                                checkEditFields[number].setText("");
                                checkEditFields[number].requestFocusInWindow();
                            }
                        }
                    });
                }
                checkEditFields[i].setText("");
                // The editor is half the panel width and starts at a quarter of it, which centers
                // it horizontally.
                checkEditPanels[i].setBounds((panelWidth / 4),yOffset,(panelWidth / 2),lineHeight);
                posCheckInformationPanel.add(checkEditPanels[i]);
            }
        }
        posCheckInformationPanel.revalidate();
        posCheckInformationPanel.repaint();
    }
    
    private void displayKeyboard(boolean display)
    {
        // Does nothing unless the keyboard module exists and reports that it is loaded.
        if(posKeyboardModule != null && posKeyboardModule.isLoaded())
        {
            if(display)
            {
                int panelWidth = posCheckInformationPanel.getWidth() - 4;
                int panelHeight = posCheckInformationPanel.getHeight();
                posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
                if(posKeyboardPanel != null)
                {
                    int keyboardWidth = posKeyboardPanel.getWidth();
                    int keyboardHeight = posKeyboardPanel.getHeight();
                    // A keyboard wider than the panel is squeezed to the panel width at x = 2.
                    // Otherwise it is centered: a 1340-wide panel and a 1000-wide keyboard give x
                    // = 170. In both cases its bottom edge sits 10 pixels above the bottom of the
                    // panel.
                    if(keyboardWidth > panelWidth)
                        posKeyboardPanel.setBounds(2,(panelHeight - keyboardHeight) - 10,panelWidth,keyboardHeight);
                    else
                        posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2,(panelHeight - keyboardHeight) - 10,keyboardWidth,keyboardHeight);
                    posKeyboardPanel.setVisible(true);
                    posCheckInformationPanel.add(posKeyboardPanel);
                }
            } else
                posKeyboardPanel.setVisible(false);
        }
    }

    @Override
    public void loadData()
    {
        
    }

    /**
     * Close this module's associated processing window GUI.
     */
    private void exitScreen()
    {
        if(posKeyboardPanel != null)
        {
            mainDialog.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        // Disposing the windows does not block a later showScreen, because setVisible(true)
        // redisplays a disposed Swing window.
        mainDialog.dispose();
        setVisible(false);
        dispose();
        // Auto log-off blocking is cleared here no matter which button closed the screen.
        core.setBlockAutoLogOff(false);
        core.showDefaultScreen();
    }
    
    private void processCheck()
    {
        StringBuilder checkData = new StringBuilder();
        // Walks all five slots. A slot that was never built stays null and is skipped.
        int len = checkEditFields.length;
        for (int i = 0; i < len; i++)
        {
            if(checkEditFields[i] != null)
            {
                String text = checkEditFields[i].getText().trim();
                // Blank fields are left out. The tag number is the slot index plus one, not the
                // CheckField number: in the CheckField1/CheckField3 example, the third label's
                // entry is sent as TenderField2.
                if(!text.isEmpty())
                {
                    // A field with heading X holding 1234 produces these lines, each ending in
                    // CRLF: <TenderField1>, then an indented <FieldName>X</FieldName>, then an
                    // indented <FieldData>1234</FieldData>, then </TenderField1>.
                    checkData.append("<TenderField" + (i + 1) + ">\r\n");
                    checkData.append("  <FieldName>");
                    checkData.append(checkEditPanels[i].headingLabel.getText());
                    checkData.append("</FieldName>\r\n");
                    checkData.append("  <FieldData>");
                    checkData.append(checkEditFields[i].getText().trim());
                    checkData.append("</FieldData>\r\n");
                    checkData.append("</TenderField" + (i + 1) + ">\r\n");
                }
            }
        }
        // The screen is closed before the data is handed over. If every field is blank, an empty
        // string is still passed to the core.
        exitScreen();
        core.addCheckInformation(amount,checkData.toString(),checkTenderCode);
        
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        
        // The dialog is modal, undecorated and uses absolute positioning. startProcessing sets its
        // bounds later.
        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        mainDialog.getContentPane().setLayout(null);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);
    }

    private javax.swing.JDialog mainDialog;
    

    @Override
    public void abort()
    {
        // Aborting closes the screen without passing any check data to the core.
        exitScreen();
    }
    
}
