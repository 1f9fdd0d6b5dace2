/*
 * Shows a free-text box with Cancel and Done buttons inside a panel owned by the core, so the user
 * can type a custom choice. initialize starts a thread that polls every 200 ms until the core is
 * connected and has a main module. startProcessing then sizes the panel from percentage
 * parameters, builds the controls once in loadFields and registers the view with the core.
 * displayScreen clears the text and attaches the shared keyboard each time the view is shown, and
 * Done sends any non-blank text to the core as a new ItemChoice. exitScreen returns either to the
 * select-choices panel or to the menu, depending on the flag saved by displayScreen.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.FreeTextViewBase;
import DorvaRen.KeyboardViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;

import POSDataObjects.ChoiceGroup;
import POSDataObjects.ItemChoice;
import POSDataObjects.LineItem;
import POSDataObjects.POSDataContainer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ChoicesFreeTextView extends javax.swing.JFrame implements FreeTextViewBase
{
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    public JPanel choicesButtonPanel = null; // Choices Button Panel
    JScrollPane scrollPane = null;
    POSDataContainer choicesList = null;
    ChoiceGroup group = null;
    LineItem lineItem = null;
    int page = 0;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posFreeTextViewPanel = null;
    JPanel posKeyboardPanel = null;
    JTextArea freeTextEdit = null;
    /**
     * Set in loadFields from FontName, FontStyle, FontSize and FontLargeSize. fontLarge is the
     * font used for the button captions.
     */
    public Font fontStandard = null;
    public Font fontLarge = null;
    public int buttonWide = 0;
    public int buttonHigh = 0;
    /**
     * The pane rectangle in pixels, computed once in startProcessing. displayScreen reuses it to
     * place the keyboard.
     */
    int paneX = 0;
    int paneY = 0;
    int paneWidth = 0;
    int paneHeight = 0;
    java.awt.Color backColor = null;
    Hashtable images = new Hashtable();
    boolean isLoaded = false;
    /**
     * Records where the screen was opened from, which exitScreen uses to decide where to return.
     */
    boolean selectChoices = true;
    
    /**
     * Creates the free text view.
     */
    public ChoicesFreeTextView()
    {
        initComponents();
        this.pack();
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
     * Display the free text edit screen.
     * @param selectChoices (true if access from Select Choices module, false
     *                      if access from Menu module)
     */
    public void displayScreen(boolean selectChoices)
    {
        this.selectChoices = selectChoices;
        // When opened from the menu, this view becomes the active view and the menu tabs are
        // hidden. When opened from the select-choices module, the current view state is left
        // untouched.
        if(!selectChoices)
        {
            core.clearAllTabViews();
            core.hideMenuTabView();
            core.setActiveView(this);
        }
        posFreeTextViewPanel.setVisible(true);
        KeyboardViewBase posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        // The keyboard is placed only when its module is loaded. It is centered horizontally and
        // sits flush with the bottom of the pane: a 1152-wide pane and a 1000-wide keyboard give x
        // = 76.
        if(posKeyboardModule != null && posKeyboardModule.isLoaded())
        {
            int keyboardWidth = posKeyboardPanel.getWidth();
            int keyboardHeight = posKeyboardPanel.getHeight();
            posKeyboardPanel.setBounds((paneWidth - keyboardWidth) / 2,paneHeight - keyboardHeight,keyboardWidth,keyboardHeight);
            posKeyboardModule.setBackgroundColor(backColor);
            posKeyboardPanel.setVisible(true);
            freeTextPanel.add(posKeyboardPanel);
        }
        // Text from the previous entry is cleared on each showing, and focus is put in the box.
        freeTextEdit.setText("");
        freeTextEdit.requestFocusInWindow();
        core.resetLastAction();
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
    
    public void setChoiceGroup(ChoiceGroup group)
    {
        this.group = group;
    }
    
    public void setLineItem(LineItem lineItem)
    {
        this.lineItem = lineItem;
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
        conn = core.getServerConnector();
        this.parameters = parameters;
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
            // Polls with no limit until the core reports both a socket connection and a main
            // module. An interrupt is passed to core.raiseException, and polling carries on.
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
        // A missing or empty value falls back to a default. Top, Left, Width and Height are
        // percentages of the main frame's size.
        String pageTop = (String)parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0)
            pageTop = "10";
        String pageLeft = (String)parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0)
            pageLeft = "10";
        String pageWidth = (String)parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0)
            pageWidth = "60";
        String pageHeight = (String)parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0)
            pageHeight = "80";
        // BackgroundColor is expected in #RRGGBB form, and its three hex pairs are parsed below.
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if(backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#220000";
        posMainFrame = core.getPOSMainFrame();
        java.awt.Dimension screenSize = posMainFrame.getSize();
        // Example for a 1920x1080 main frame with the default values: x = 192, y = 108, width =
        // 1152, height = 864.
        paneX = (screenSize.width * Integer.valueOf(pageLeft) / 100);
        paneY = (screenSize.height * Integer.valueOf(pageTop) / 100);
        paneWidth = (screenSize.width * Integer.valueOf(pageWidth) / 100);
        paneHeight = (screenSize.height * Integer.valueOf(pageHeight) / 100);
        posFreeTextViewPanel = core.getPOSFreeTextViewPanel();
        posFreeTextViewPanel.setBounds(paneX,paneY,paneWidth,paneHeight);
        posKeyboardPanel = core.getPOSKeyboardPanel();
        // Characters 1-2, 3-4 and 5-6 are read in base 16 as red, green and blue, so #FF8000 gives
        // 255, 128, 0. A shorter string, or one with non-hex digits, throws here before isLoaded
        // is set.
        int red = Integer.valueOf(backgroundColor.substring(1,3),16);
        int green = Integer.valueOf(backgroundColor.substring(3,5),16);
        int blue = Integer.valueOf(backgroundColor.substring(5,7),16);
        backColor = new java.awt.Color(red,green,blue);
        freeTextPanel.setBackground(backColor);
        freeTextPanel.setBounds(0,0,paneWidth,paneHeight);
        posFreeTextViewPanel.add(freeTextPanel);
        // The panel stays hidden until displayScreen.
        posFreeTextViewPanel.setVisible(false);
        // The controls are created only once, here. loadFields runs after the panel is resized to
        // the pane, so its fractions apply to the pane size.
        loadFields();
        isLoaded = true;
        core.setPOSFreeTextViewModule(this);
    }
    
    private void loadFields()
    {
        String buttonWidth = (String)parameters.get("ButtonWidth");
        if(buttonWidth == null || buttonWidth.length() == 0)
            buttonWidth = "20";
        String buttonHeight = (String)parameters.get("ButtonHeight");
        if(buttonHeight == null || buttonHeight.length() == 0)
            buttonHeight = "20";
        buttonWide = Integer.valueOf(buttonWidth);
        buttonHigh = Integer.valueOf(buttonHeight);
        String fontName = (String)parameters.get("FontName");
        if(fontName == null || fontName.length() == 0)
            fontName = "Arial";
        String fontStyle = (String)parameters.get("FontStyle");
        if(fontStyle == null || fontStyle.length() == 0)
            fontStyle = "Bold";
        String fontSize = (String)parameters.get("FontSize");
        if(fontSize == null || fontSize.length() == 0)
            fontSize = "12";
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if(fontLargeSize == null || fontLargeSize.length() == 0)
            fontLargeSize = "24";
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        // Both fonts share the same name and style and differ only in size.
        fontStandard = new Font(fontName,fontStyleNumber,Integer.valueOf(fontSize));
        fontLarge = new Font(fontName,fontStyleNumber,Integer.valueOf(fontLargeSize));
        int panelWidth = freeTextPanel.getWidth();
        int panelHeight = freeTextPanel.getHeight();
        BackgroundPanel backgroundPanel = new BackgroundPanel();
        freeTextPanel.add(backgroundPanel);
        backgroundPanel.setBorder(null);
        // The image panel frames the text area, which starts slightly further in and is smaller,
        // leaving a margin of image around it. For a 1152x864 pane, the image is 345x172 at
        // (288,172) and the text area is 322x129 at (299,190).
        backgroundPanel.setBounds((int)((double)panelWidth * 0.25),(int)((double)panelHeight * 0.2),(int)((double)panelWidth * 0.3),(int)((double)panelHeight * 0.2));
        backgroundPanel.setBackground(backColor);
        freeTextEdit = new JTextArea();
        freeTextPanel.add(freeTextEdit);
        freeTextEdit.setFont(fontStandard);
        freeTextEdit.setLineWrap(true);
        freeTextEdit.setBorder(null);
        freeTextEdit.setOpaque(true);
        freeTextEdit.setForeground(java.awt.Color.black);
        freeTextEdit.setBackground(java.awt.Color.white);
        freeTextEdit.setBounds((int)((double)panelWidth * 0.26),(int)((double)panelHeight * 0.22),(int)((double)panelWidth * 0.28),(int)((double)panelHeight * 0.15));
        java.awt.Image img = core.getImage("cancel.png");
        String buttonText = core.getLiteral("Cancel");
        ButtonPanel cancelButton = new ButtonPanel(this,179,52,img,fontLarge,buttonText,java.awt.Color.black);
        freeTextPanel.add(cancelButton);
        cancelButton.setBorder(null);
        cancelButton.setBackground(backColor);
        // Cancel and Done form a column at 60% of the width, at 22.5% and 32.5% of the height,
        // each with a fixed size of 179x52.
        cancelButton.setLocation((int)((double)panelWidth * 0.6),(int)((double)panelHeight * 0.225));
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            @Override
            public void mousePressed(MouseEvent e) 
            {
                exitScreen();
            }
        });
        img = core.getImage("done.png");
        buttonText = core.getLiteral("Done");
        ButtonPanel doneButton = new ButtonPanel(this,179,52,img,fontLarge,buttonText,java.awt.Color.black);
        freeTextPanel.add(doneButton);
        doneButton.setBorder(null);
        doneButton.setBackground(backColor);
        doneButton.setLocation((int)((double)panelWidth * 0.6),(int)((double)panelHeight * 0.325));
        doneButton.addMouseListener(new java.awt.event.MouseAdapter() 
        {
            @Override
            public void mousePressed(MouseEvent e) 
            {
                // Done builds a choice from the untrimmed text with cr set to true.
                // Whitespace-only text is not added, but the screen closes either way.
                ItemChoice thisChoice = new ItemChoice();
                thisChoice.text = freeTextEdit.getText();
                thisChoice.cr = true;
                if(thisChoice.text.trim().length() > 0)
                    core.addChoice(thisChoice);
                exitScreen();
            }
        });
    }
    
    private void exitScreen()
    {
        // The shared keyboard panel is hidden and detached from this view's panel.
        if(posKeyboardPanel != null)
        {
            posKeyboardPanel.setVisible(false);
            freeTextPanel.remove(posKeyboardPanel);
        }
        posFreeTextViewPanel.setVisible(false);
        // Going back to select choices only re-shows that panel. Going back to the menu restores
        // the menu tabs and tells the core that choice entry is finished.
        if(selectChoices)
            core.getPOSSelectChoicesViewPanel().setVisible(true);
        else
        {
            core.showMenuTabView();
            core.doneGettingChoices();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        freeTextPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        setPreferredSize(new java.awt.Dimension(1010, 300));
        setLayout(null);

        freeTextPanel.setBackground(new java.awt.Color(204, 204, 153));
        freeTextPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        freeTextPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        freeTextPanel.setLayout(null);
        add(freeTextPanel);
        // These initial sizes are replaced when startProcessing sets the panel's bounds to the
        // pane size.
        freeTextPanel.setBounds(0, 0, 560, 420);
    }

    @Override
    public void abort()
    {
        // Aborting ends the whole Java process with status 0, rather than closing only this view.
        System.exit(0);
    }
    
            /**
             * Paints freeText.png stretched to the panel's current size. If loading the image
             * throws, the error goes to the core, and the panel paints only its background.
             */
            class BackgroundPanel extends JPanel 
        {
            Image image;
            
            public BackgroundPanel()
            {
                try
                {
                    image = core.getImage("freeText.png");
                } catch (Exception e)
                {
                    core.raiseException(e);
                }
            }
            
            @Override
            protected void paintComponent(Graphics g) 
            {
                super.paintComponent(g);
                if(image != null)
                    g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
            }
        }

    /**
     * Holds every control and, while the view is shown, the keyboard. It is created in
     * initComponents and resized to the pane in startProcessing.
     */
    public javax.swing.JPanel freeTextPanel;
}
