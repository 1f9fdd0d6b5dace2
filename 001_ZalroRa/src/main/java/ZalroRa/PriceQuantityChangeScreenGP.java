/*
 * Shows a popup in which a POS user changes the price or quantity of a selected order line with an
 * on-screen number pad. initialize starts a background thread that waits for the core's socket
 * connection and main module; startProcessing then sizes a full-screen frame and a modal dialog
 * from percentage parameters, builds the keypad, and registers this screen with the core.
 * showScreen chooses price or quantity mode from the title, rebuilds the mode-specific fields and
 * shows the dialog. Keypad presses arrive through setSelected, and the accept key, cancel key and
 * percent/return label each close the dialog and hand the result to the core.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.NumberPadViewBase;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.LineItem;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The frame itself is only a maximized, translucent backdrop the size of the main POS frame; every
 * control lives on mainPanel inside mainDialog.
 */
public class PriceQuantityChangeScreenGP  extends JFrame implements DorvaRen.PriceQuantityChangeScreenBase, NumberPadViewBase{  
    TorleNorCore core = null;

    Hashtable parameters = null;

    JPanel mainPanel = null;

    JPanel keypadPane = null;
    
    /**
     * Both fields are replaced on every showScreen call by createVariableFields, so listeners are
     * attached to the new instances each time.
     */
    EditTextGP amountEditTextPanel = null;
    HintTextField amountEdit = null;
    JLabel titleLabel = null;
    JLabel percentChangeLabel = null;
    
    /**
     * Set when the edit field gains focus, so the next keypad press replaces the selected text
     * instead of appending to it.
     */
    boolean amountEditStarted = false;
    
    LineItem line = null;
    
    String title = "";
    String amountText = "";
    /**
     * True only when the screen title contains "Price"; it selects the branch taken in
     * createVariableFields, the percent/return label handler and keepChangesSelected.
     */
    boolean changePrice = false;
    boolean returnItem = false;
    
    boolean backToEditView = true;

    /**
     * Becomes true at the end of startProcessing, which runs on a background thread after
     * initialize has already returned.
     */
    boolean isLoaded = false;
    
    String percentChangeButtonText = "";
    /**
     * Undecorated, modal and always on top; it is created in the constructor, so it exists before
     * any other method touches it.
     */
    private JDialog mainDialog;
    
    /** Creates new form PriceQuantityChangeScreenGP */
    public PriceQuantityChangeScreenGP() {
        initComponents();
    }
    
    public void output(String output){
    }
    
    //-- This will show a popup screen to enter a price or quantity change for
    //-- the selected line. 
    public void showScreen(LineItem lineItem,String screenTitle,boolean backToEditView){
        // Prices show two decimals and quantities three, with a leading minus for negatives; for
        // example 2.5 becomes "2.50" as a price and "2.500" as a quantity.
        DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
        DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");

        this.backToEditView = backToEditView;        
        
        line = lineItem;
        title = screenTitle;
        
        // The check is case-sensitive, and any title without "Price" puts the screen in quantity
        // mode.
        if(screenTitle.contains("Price")){
            amountText = priceFormat.format(line.price);
            changePrice = true;     
        }
        else{
            amountText = quantityFormat.format(line.quantity);   
            changePrice = false;
        }
        
        percentChangeButtonText = "";
        
        if(changePrice){
            percentChangeButtonText = core.getLiteral("Percent Off");
        } 
        else{
            // A positive quantity offers "Return"; a zero or negative quantity offers "Undo
            // Return".
            if(line.quantity > 0){
                returnItem = true;
                percentChangeButtonText = core.getLiteral("Return");
            } 
            else{
                returnItem = false;
                percentChangeButtonText = core.getLiteral("Undo Return");            
            }
        }
        
        // This must run before setting the text, because it creates a new amountEdit; it also
        // needs mainPanel, so showScreen works only after startProcessing has finished.
        createVariableFields();
       
        amountEdit.setText(amountText);
        
        core.resetLastAction();  
        
        core.setActiveView(this);
        
        setVisible(true);
        mainPanel.setVisible(true);
        // mainDialog is modal, so this call blocks the calling thread until exitScreen hides the
        // dialog.
        mainDialog.setVisible(true);   
        mainDialog.toFront();
        mainDialog.setAlwaysOnTop(true);
    }
    
    public Font getFontLarge(){ return null;}
    public int getKeyLeft(){ return 0;}
    public int getKeyTop(){ return 0;}
    public int getKeyTopOffset(){ return 0;}
    public int getColumnWidth(){ return 0;}

    public int getRowHeight(){ return 0;}
    
    //-- Check visibility of this component
    public boolean isVisible() {
        // Visibility is taken from mainDialog, not from the backdrop frame.
        return mainDialog.isVisible();
    }    
    
    //-- Override to provide the specific module version of this component
    public int getModuleType(){return 8;}        

    //-- Has this screen been initialized and loaded
    public boolean isLoaded(){return isLoaded;}
    
    //-- Module related functions
    public int getPanelWidth(){return getWidth();}
    public int getPanelHeight(){return getHeight();}
    

    public Color getBackgroundColor(){return null;}
    public Font getFont(){return null;}

    /**
     * Returns at once; loading continues on ProcessThread, so isLoaded stays false until that
     * thread completes startProcessing.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        ProcessThread doProcessing = new PriceQuantityChangeScreenGP.ProcessThread();
        doProcessing.start(); 
    }
    
    public class ProcessThread extends Thread {
        public void run() {
            // Polls every 100 ms until the socket connection is up and the main POS module exists;
            // the body runs before the first check, so there is always at least one pause. An
            // interrupt is reported to the core and polling continues.
            do{
                //-- Wait for the core to respond after establishing a socket connection. 
                //-- If it takes some time, make sure the main POS module has already 
                //-- been created before trying to render the initial screen
                Thread pauseThread = new Thread();
                try {
                    pauseThread.sleep(100);
                } catch (InterruptedException ex) {
                    core.raiseException(ex); 
                }
            } while(!core.getSocketConnection() || core.getPOSMainModule() == null);

            // startProcessing therefore runs on this background thread rather than on the Swing
            // event thread.
            startProcessing();
        }
    }
    
    private void startProcessing(){
        Color backColor;
        Color transparentColor;
        String pageTop;
        String pageLeft;
        String pageWidth;
        String pageHeight;
            
        // Each parameter is a percentage of the main frame's size; a missing or empty value falls
        // back to 25 for Top and Left, 50 for Width and 70 for Height.
        pageTop = (String)parameters.get("Top");
        if(pageTop == null || pageTop.length() == 0){
            pageTop = "25";
        }   
        
        pageLeft = (String)parameters.get("Left");
        if(pageLeft == null || pageLeft.length() == 0){
            pageLeft = "25";
        }
        
        pageWidth = (String)parameters.get("Width");
        if(pageWidth == null || pageWidth.length() == 0){
            pageWidth = "50";
        }
        
        pageHeight = (String)parameters.get("Height");
        if(pageHeight == null || pageHeight.length() == 0){
            pageHeight = "70";
        }
        
        core.getBackgroundColor("POSBackground");
        backColor = core.getBackgroundColor("Translucent");
        transparentColor = core.getBackgroundColor("Transparent");
        
        JFrame mainFrame = core.getPOSMainFrame();
        Dimension screenSize = mainFrame.getSize();

        setExtendedState(JFrame.MAXIMIZED_BOTH);
        
        // The product is taken before dividing to keep integer precision; with a 1024-pixel-wide
        // frame, Left 25 gives 1024*25/100 = 256 and Width 50 gives 512.
        int screenX = screenSize.width * Integer.valueOf(pageLeft)/100;
        int screenY = screenSize.height * Integer.valueOf(pageTop)/100;
        int screenWidth = screenSize.width * Integer.valueOf(pageWidth)/100;
        int screenHeight = screenSize.height * Integer.valueOf(pageHeight)/100;

        // The backdrop covers the whole main frame from its origin, while the dialog holds the
        // percentage-placed rectangle.
        setBounds(0,0,screenSize.width,screenSize.height);
        
        mainDialog.setBounds(screenX, screenY, screenWidth, screenHeight);

        //-- Set the background color
        setBackground(backColor);
        mainDialog.setBackground(transparentColor);        

        mainPanel = new RoundedJPanel(core);
        mainPanel.setBounds(0,0,screenWidth,screenHeight);
        
        // The panel stays hidden until showScreen makes it visible.
        mainPanel.setVisible(false);
        
        mainDialog.add(mainPanel);
        
       
        //-- Load the fields on this screen
        loadFields();
        
        isLoaded = true;
        
        // The backdrop is hidden after loading; showScreen shows it again together with the
        // dialog.
        setVisible(false);
        
        // Registration comes last, so the core only receives this screen once its fields are built
        // and isLoaded is true.
        core.setPOSPriceQuantityChangeModule(this);
    }
    
    private void loadFields(){
        mainPanel.removeAll();
        mainPanel.revalidate();
        // These sizes come from the setBounds call in startProcessing, which must run first; every
        // child below is positioned as a fraction of them.
        int panelWidth = mainPanel.getWidth();
        int panelHeight = mainPanel.getHeight();
       
        // The third and fourth arguments of each key place it by column and row in this 4x4 grid,
        // with the digits in calculator order (7 8 9 on the top row) and the command keys in
        // column 4.
        int keyRows = 4;
        int keyColumns = 4;

        keypadPane = new JPanel();
        keypadPane.setLayout(null);
        keypadPane.setBackground(core.getBackgroundColor("POSBackground"));
        keypadPane.setBounds((int)(panelWidth * .06),(int)(panelHeight * .38),(int)(panelWidth * .9),(int)(panelHeight * .59));

        mainPanel.add(keypadPane);            
 
        NumberPadKey newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,1,1,"LOGIN_MANAGER_NUMBER_KEY","7",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,2,1,"LOGIN_MANAGER_NUMBER_KEY","8",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,3,1,"LOGIN_MANAGER_NUMBER_KEY","9",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,1,2,"LOGIN_MANAGER_NUMBER_KEY","4",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,2,2,"LOGIN_MANAGER_NUMBER_KEY","5",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,3,2,"LOGIN_MANAGER_NUMBER_KEY","6",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,1,3,"LOGIN_MANAGER_NUMBER_KEY","1",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,2,3,"LOGIN_MANAGER_NUMBER_KEY","2",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,3,3,"LOGIN_MANAGER_NUMBER_KEY","3",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,2,1,4,"LOGIN_MANAGER_NUMBER_KEY","0",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,1,1,3,4,"LOGIN_MANAGER_NUMBER_KEY",".",true,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        newKeyGP = new NumberPadKey(core,this,keypadPane,2.1,1,4,1,"LOGIN_MANAGER_CANCEL_BUTTON","",false,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        // Cancel returns to the default screen and closes the popup without touching the line.
        newKeyGP.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                    core.showDefaultScreen();
                    exitScreen();
                }
            });

        newKeyGP = new NumberPadKey(core,this,keypadPane,2.1,1,4,3,"LOGIN_MANAGER_ACCEPT_BUTTON","",false,keyColumns,keyRows);
        keypadPane.add(newKeyGP);
        // Accept closes the dialog first and then applies the edit; the text in amountEdit can
        // still be read after the dialog is disposed.
        newKeyGP.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                    exitScreen();
                    keepChangesSelected();
                }
            });
        
        keypadPane.revalidate();
        keypadPane.repaint();
    }
    
    //-- This will create/recreate those particular fields which will change with 
    //-- different screen calls
    public void createVariableFields(){
        //-- Remove any existing objects in case they had previously been added
        try{
            // On the first call these fields are still null, so removal throws and the exception
            // is swallowed; on later calls this removes the components from the previous showing.
            mainPanel.remove(titleLabel);
            mainPanel.remove(amountEditTextPanel);
            
            mainPanel.remove(percentChangeLabel);
        }
        catch(Exception e){
            //-- Do nothing 
        }
        int panelWidth = mainPanel.getWidth();
        int panelHeight = mainPanel.getHeight();
        
        titleLabel = new JLabel();
        
        // The title is drawn by the core as an image, with a 10-pixel margin on each side and a
        // height of 10% of the panel.
        Image titleImage = core.getGraphicImage("LargeLabelText",panelWidth-20,(int)(panelHeight * .1),title);                       
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(10,10,panelWidth-20,(int)(panelHeight * .1));        
        mainPanel.add(titleLabel);
       
        
        // The label is placed after the edit field; with a 500-pixel panel the edit starts at x 75
        // with width 250, and the label starts at 100 + 250 = 350 with width 100.
        int editWidth = (int)(panelWidth * .5); 
        
        String editHeadingText = "";
        String editHintText = "";
        if(changePrice){
            editHeadingText = core.getLiteral("Price");
            editHintText = core.getLiteral("price");
        } 
        else{
            editHeadingText = core.getLiteral("Quantity");
            editHintText = core.getLiteral("quantity");
        }
        
        amountEditTextPanel = new EditTextGP(core,editWidth,(int)(panelHeight * .1),"ClearKey","EDIT_TEXT_UNDERLINE",editHeadingText,editHintText,false,"POSBackground","EditText","POSBackground","EditText","PlainSmall","PlainMedium","Left");

        amountEditTextPanel.setBounds((int)(panelWidth * .15),(int)(panelHeight * .15),editWidth,(int)(panelHeight * .1));

        mainPanel.add(amountEditTextPanel);            
        
        amountEdit = amountEditTextPanel.getEditField();
        
        //-- Add a listener to the EditTextGP key's clearKey
        amountEditTextPanel.clearKey.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e){
                amountEdit.setText("");
            }            
        });
        
        // Selecting all text on focus and arming amountEditStarted means the first keypad digit
        // replaces the shown value.
        amountEdit.addFocusListener(new FocusAdapter(){
                public void focusGained(FocusEvent evt) {
                    amountEditStarted = true;
                    amountEdit.selectAll();
                }
            });          
        
        percentChangeLabel = new JLabel();       
        
        mainPanel.add(percentChangeLabel);
        
        Image percentChangeImage = core.getGraphicImage("BlankLabel",(int)(panelWidth * .2),(int)(panelHeight * .1),percentChangeButtonText);                       
        percentChangeLabel.setIcon(new ImageIcon(percentChangeImage));
        percentChangeLabel.setBounds((int)(panelWidth * .2) + editWidth,(int)(panelHeight * .15),(int)(panelWidth * .2),(int)(panelHeight * .1));        
        
        // In price mode the entered number is applied as a percentage off; in quantity mode the
        // line is returned and the entered text is ignored. Unlike accept, the change is applied
        // before the dialog closes.
        percentChangeLabel.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                    if(changePrice){
                        percentChangeSelected();
                        exitScreen();
                    }
                    else{
                        returnItemSelected();
                        exitScreen();
                    }
                }
            });                    
    }        
    
    //-- This will receive a number pad selection from the number pad view
    public void setSelected(String selectedText){
        // Example: the field shows "2.00" and has focus; pressing 5 clears it to "5", and pressing
        // 0 next gives "50".
        if(amountEditStarted){
            amountEdit.setText("");
            amountEditStarted = false;
        }
        String tenderAmount = amountEdit.getText();
        amountEdit.setText(tenderAmount + selectedText);
    }    
    
    /**
     * Hiding mainDialog is what lets the blocked setVisible call in showScreen return.
     */
    private void exitScreen(){
        dispose();
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
        mainPanel.setVisible(false);
    }
    
    private void percentChangeSelected(){
        //-- This will provide a calculated price based on the percentage which was provided.
        double oldPrice = line.price;
        
        try{
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            double percentOff = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString()); 
            
            // Example: a price of 19.99 with "10" entered gives 19.99 - 1.999 = 17.991; the next
            // line rounds 1799.1 to 1799 and stores 17.99.
            double percentOffPrice = line.price - (line.price * (percentOff/100.00));
            
            line.price = (double)(Math.round(percentOffPrice * 100))/100;
            // The current user is stamped as the one who changed the price, and a manager is
            // attached if present; updateLineItem clears the current manager afterwards.
            line.changedPrice = core.getPOSCurrentUser().id;  
            
            //-- Attached manager to this transaction if a manager is available.
            User currentManager = core.getCurrentManager();
            
            if(currentManager != null){
                line.manager = currentManager.id;
            }
        }
        catch(Exception e){
            // On any parse or lookup failure the old price is restored, but the total is still
            // recomputed and the line is still updated.
            line.price = oldPrice;
        }    
        
        line.total = line.price * line.quantity;
        
        updateLineItem();        
    }
    
    private void keepChangesSelected(){
        if(changePrice){
            double oldPrice = line.price;
            
            try{
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double newPrice = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());
                
                // The core may adjust the entered price against the old one; only a price that
                // actually differs stamps the user and the manager.
                newPrice = core.checkPriceLimit(newPrice,oldPrice);
                
                if(newPrice < oldPrice || newPrice > oldPrice){
                    line.price = newPrice;
                    line.changedPrice = core.getPOSCurrentUser().id;
                    
                    //-- Attached manager to this transaction if a manager is available.
                    User currentManager = core.getCurrentManager();
                    
                    if(currentManager != null){
                        line.manager = currentManager.id;
                    }                    
                }
            }
            catch(Exception e){
                line.price = oldPrice;
            }            

            // The total is recomputed and the line is updated even when the price is unchanged.
            line.total = line.price * line.quantity;
            
            updateLineItem();
        }
        else{
            double newQuantity = 1.00;

            try{
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                newQuantity = df.convertRegionalTextToDecimal(df, amountEdit.getText().toString());               

                //-- Check change limit
                if(newQuantity > .0001 || newQuantity < -.0001){
                    newQuantity = core.checkQuantityLimit(newQuantity,line.quantity);
                
                    // A line that is already a return stays negative; for example, with a line
                    // quantity of -2 and an entry of 3, the new quantity becomes -3.
                    if(line.quantity < -.0001 && newQuantity > .0001){
                        newQuantity = newQuantity * -1;
                    }                
                }
            }
            catch(Exception e){
                // If parsing fails, the current quantity is kept, so the check below makes no
                // update.
                newQuantity = line.quantity;
            }
                        
            // The core is called only when the quantity really changes; the quantity path does not
            // go through updateLineItem.
            if(newQuantity < line.quantity || newQuantity > line.quantity){            
                core.updateLineQuantity(line,newQuantity);
            }
        } 
        
    }     
    
    private void returnItemSelected(){
        core.returnLineItem(line);
    }
    
    /**
     * The current line is set before the core updates it, and the manager is cleared last so an
     * approval does not carry over to the next change.
     */
    private void updateLineItem(){
        core.setCurrentLine(line);   
        core.updateCurrentOrderLineItem();        
        core.orderChanged();
        core.setCurrentManager(null);        
    }    

    private void initComponents() {
        mainDialog = new JDialog();

        // Init for the popup column panel
        mainDialog.setAlwaysOnTop(true);
        // Modality is what makes showScreen wait until the user accepts, cancels or taps the
        // percent/return label.
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
    
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("loginFrame");
        setUndecorated(true);
        setResizable(false);
        // With a null layout, every component on the frame and panels is placed by explicit
        // setBounds calls.
        getContentPane().setLayout(null);

        pack();
    }
    
    public static void main(String args[]){
    }
}
