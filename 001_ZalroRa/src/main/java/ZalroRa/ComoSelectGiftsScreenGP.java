/*
 * Shows a modal, undecorated, transparent dialog where the operator picks Como gifts for a club
 * member, or Como benefits for the current order, and passes the picked items to the core.
 * initialize stores the core and parameters, then starts a thread that polls every 200 ms. Once
 * the core reports a socket connection and a main module, that thread sizes the dialog from
 * percentage parameters, builds the panel, sets isLoaded and registers the screen with the core.
 * setMember or setBenefits then chooses the mode and calls displayScreen, which rebuilds every
 * widget in loadFields. Clicking a list row toggles its selection and recomputes redeemEnabled.
 * Accept closes the dialog and redeems the selected rows by index.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.ComoSelectGiftsScreenBase;

import ObraFen.POSSocketConnector;

import POSDataObjects.ComoBenefit;
import POSDataObjects.ComoClubMember;
import POSDataObjects.ComoLoyaltyItem;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * The JFrame itself is never made visible by this code; all visible content is placed in
 * mainDialog.
 */
public class ComoSelectGiftsScreenGP extends javax.swing.JFrame implements ComoSelectGiftsScreenBase{
    
    /**
     * Set by initialize, and nearly every other method reads it, so initialize must run before
     * displayScreen, setMember or setBenefits.
     */
    public TorleNorCore core = null;
    /**
     * startProcessing reads Top, Left, Width and Height from this table as whole-number
     * percentages of the main POS frame.
     */
    Hashtable parameters = null;
    /**
     * Created by startProcessing on the startup thread, so it stays null until isLoaded becomes
     * true, and loadFields would fail before then.
     */
    JPanel comoSelectGiftsPanel = null;
    
    /**
     * isVisible reports this flag instead of the frame's own state; displayScreen sets it and
     * exitScreen clears it.
     */
    boolean isVisible = false;
    boolean isLoaded = false;
    
    ComoClubMember comoMember = null;
    /**
     * Both list models hold only description strings, so a selected index is mapped back to the
     * source vector by position.
     */
    JList giftItemList = null;
    JList redeemItemList = null;
    
    
    /**
     * Row i of redeemItemList shows the description of element i while no element is null.
     */
    Vector comoBenefitItems = null;
    
    /**
     * Recomputed on every selection toggle and checked by the accept button before anything is
     * redeemed.
     */
    boolean redeemEnabled = false;
    
    /**
     * setMember and setBenefits each set one of these flags true and the other false; loadFields
     * and the accept handler branch on redeemingGifts alone, so benefit mode simply means gift
     * mode is off.
     */
    boolean redeemingGifts = false;
    boolean redeemingBenefits = false;
    
    /**
     * Creates new form ComoSelectGiftsScreenGP
     */
    public ComoSelectGiftsScreenGP() {
        initComponents();
    }

    public void output( String data ) {
        
    }
    
    /**
     * Overridden so callers get the dialog's state rather than that of the hidden frame.
     */
    @Override
    public boolean isVisible() {

        return(isVisible);
                
    } // end isVisible
        
    
    
    /**
     * The fields are built before the dialog is shown because setVisible on a modal dialog blocks
     * this thread until exitScreen hides it.
     */
    public void displayScreen()  {

        core.resetLastAction();
        
        core.setIsEditingItem(false);
        // The screen is registered as the core's active view before its widgets are built and
        // shown.
        core.setActiveView( this );

        
        loadFields();
        
        comoSelectGiftsPanel.setVisible(true);
        isVisible = true; 
                
        // Keeping the dialog always on top holds it above the main POS frame while it is open;
        // exitScreen turns this off again.
        mainDialog.setAlwaysOnTop(true);
        mainDialog.setVisible(true);
        
        
    } // end displayScreen

    
    public int getModuleType() {

        return( 8 );
        
    } // end getModuleType
    

    
    public boolean isLoaded() {

        return( isLoaded );
        
    } // end isLoaded

    

    
    /**
     * A null member is stored but shows nothing, while a non-null member switches to gift mode and
     * opens the screen at once.
     */
    public void setMember( ComoClubMember comoMember ) {
        
        this.comoMember = comoMember;
        
        if( this.comoMember != null ) {
            
            redeemingGifts = true;
            redeemingBenefits = false;
            
            displayScreen();            
            
        } // end if
        
    } // end setMember
    
    /**
     * A null vector is ignored and leaves the mode unchanged, while an empty vector still opens
     * the screen with an empty list.
     */
    public void setBenefits( Vector benefitItems ) {
        
        if( benefitItems != null ) {
            
            redeemingGifts = false;
            redeemingBenefits = true;
            
            comoBenefitItems = benefitItems;
            
            displayScreen();            
            
        } // end if
        
    } // end setBenefits
    
    
    /**
     * Returns at once; the dialog is only sized and registered with the core after the startup
     * thread finds the core ready.
     */
    public void initialize( TorleNorCore core, Hashtable parameters ) {
        
        this.core = core;
        this.parameters = parameters;
        
            //***** SCHEDULE STARTUP THREAD
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
        
    } // end initialize
    
    
    /**
     * Runs on the startup thread and not on the Swing event thread.
     */
    private void startProcessing() {
        
        //***** SET SCREEN FRAME SIZE
        String pageTop = (String)parameters.get( "Top" );
        // Missing or empty values default to 0% left and top, 45% width and 90% height; text that
        // is not a whole number makes Integer.valueOf throw NumberFormatException.
        if( pageTop == null || pageTop.length() == 0 ) pageTop = "0";
        String pageLeft = (String)parameters.get( "Left" );
        if( pageLeft == null || pageLeft.length() == 0 ) pageLeft = "0";
        String pageWidth = (String)parameters.get( "Width" );
        if( pageWidth == null || pageWidth.length() == 0 ) pageWidth = "45";
        String pageHeight = (String)parameters.get( "Height" );
        if( pageHeight == null || pageHeight.length() == 0 ) pageHeight = "90";

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        // Multiplying before dividing keeps integer precision: with a 1024-pixel-wide main frame
        // and Width 45, 1024*45/100 = 46080/100 = 460 pixels, the fraction truncated.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue()/100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue()/100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue()/100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue()/100;
        
        mainDialog.setBounds( paneX, paneY, paneWidth, paneHeight ); 
        // Making the root pane non-opaque and giving the content pane and dialog a fully
        // transparent colour leaves only the added panel painted.
        mainDialog.getRootPane().setOpaque(false);
        mainDialog.getContentPane().setBackground(new Color(0, 0, 0, 0));
        
        mainDialog.setBackground(new Color( 0, 0, 0, 0) );      //TRANSPARANT FRAME
        
        comoSelectGiftsPanel = new RoundedJPanel( core );
        comoSelectGiftsPanel.setBounds( 0, 0, paneWidth, paneHeight );
        // The panel starts hidden, and displayScreen makes it visible.
        comoSelectGiftsPanel.setVisible(false);
        mainDialog.add( comoSelectGiftsPanel );
        
            //***** FINISHED STARTUP
        isLoaded = true;
        core.setComoSelectGiftsModule( this );

        
    } // end startProcessing
    
    
    public void loadData() {
        
        

    } // end loadData

    
        
    
    /**
     * Removes and rebuilds every child each time the screen opens, so giftItemList and
     * redeemItemList always refer to new JLists and older selections are dropped.
     */
    private void loadFields() {

        Color backColor = core.getBackgroundColor( "POSBackground" );
        comoSelectGiftsPanel.setBackground(backColor);
        
        comoSelectGiftsPanel.removeAll();
        
        // Four pixels are taken off each dimension; all positions below are fractions of these
        // reduced sizes.
        int panelWidth =  comoSelectGiftsPanel.getWidth()-4;
        int panelHeight = comoSelectGiftsPanel.getHeight()-4;
        
            //***** CREATE TITLE LABEL
        JLabel titleLabel = new JLabel();
        comoSelectGiftsPanel.add( titleLabel );
        
        String titleText = core.getLiteral("Select Como Benefits");
        if( redeemingGifts )  titleText = core.getLiteral("Select Como Gifts");
        
        Image titleImage = core.getGraphicImage( "LargeLabelText", panelWidth-20, (int)(panelHeight*0.1), titleText );
        titleLabel.setIcon( new ImageIcon(titleImage));        
        titleLabel.setBounds( 10, 10, panelWidth-20, (int)(panelHeight*0.1));
        
        String customerName = "";
        String customerPhone = "";
        
        if( redeemingGifts ) {
        
            // In gift mode the name and phone come from the member, which setMember guarantees is
            // non-null here.
            customerName = comoMember.firstName +" "+ comoMember.lastName;
            customerPhone = comoMember.code;
            
        } else {
            
            Order currentOrder = core.getCurrentOrder();
            if( currentOrder != null && currentOrder.customer != null ) {
                // The name falls back in order: company name, then contact, then first and last
                // name, then customer code, each step taken only when the previous result is empty
                // after trimming.
                customerName = currentOrder.customer.companyName.trim();
                customerPhone = currentOrder.customer.phone;
                if( customerName == null || customerName.length() == 0 ) customerName = currentOrder.customer.contact.trim();
                if( customerName == null || customerName.length() == 0 ) customerName = (currentOrder.customer.first +" "+ currentOrder.customer.last ).trim();
                if( customerName == null || customerName.length() == 0 ) customerName = currentOrder.customer.code;
            }
            
        } // end if
        
                
        // Label rows are 5% of the panel height and sit just below the title, which fills the top
        // 10%.
        int labelHeight = (int)(panelHeight * 0.05);
        
            //***** CREATE MEMBER LABEL
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout( null );
        // A strip 4 pixels wide, centred on panelWidth/2 and inset 4 pixels top and bottom, draws
        // its 2-pixel grey right border as the divider between the member and phone labels.
        leftPanel.setBounds( (panelWidth/2)-2, (int)(panelHeight * 0.10)+4, 4, labelHeight-8 );
        leftPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 2, Color.gray));                
        leftPanel.setBackground( backColor );
        comoSelectGiftsPanel.add( leftPanel );
        
        JLabel memberLabel = new JLabel();
        Image memberImage = core.getGraphicImage( "COMO_LABEL_TEXT",  panelWidth/2, labelHeight, core.getLiteral("Member:") +"  "+ customerName );
        memberLabel.setIcon( new ImageIcon(memberImage));        
        memberLabel.setBounds( 2, (int)(panelHeight*0.1), panelWidth/2, labelHeight );
        comoSelectGiftsPanel.add( memberLabel );
        
            //***** CREATE PHONE LABEL
        JLabel phoneLabel = new JLabel();
        Image phoneImage = core.getGraphicImage( "COMO_LABEL_TEXT",  panelWidth/2, labelHeight, core.getLiteral("Phone:") +"  "+ customerPhone );
        phoneLabel.setIcon( new ImageIcon(phoneImage));        
        phoneLabel.setBounds( (panelWidth/2)+2, (int)(panelHeight*0.1), panelWidth/2, labelHeight );
        comoSelectGiftsPanel.add( phoneLabel );
                
        if( redeemingGifts ) {
            
                //***** CREATE POINTS LABEL
            DecimalFormat decimal = new DecimalFormat("##,##0;-##,##0");
            String pointsText = "  "+ core.getLiteral("Budget Points:") +"  "+ decimal.format( comoMember.budgetPoints );
            
            JLabel pointsLabel = new JLabel();
            Image pointsImage = core.getGraphicImage( "COMO_LABEL_TEXT", panelWidth, labelHeight, pointsText );
            pointsLabel.setIcon( new ImageIcon(pointsImage ));        
            pointsLabel.setBounds( 2, (int)(panelHeight*0.1) + labelHeight, panelWidth, labelHeight );
            comoSelectGiftsPanel.add( pointsLabel );
            
        } // end if
        
            //***** CREATE BACKGROUND PANEL
        JPanel listBorderPanel = new JPanel();
        listBorderPanel.setLayout( new BorderLayout() );
        listBorderPanel.setBackground(backColor);
        listBorderPanel.setBounds( 1, (int)(panelHeight*0.25), panelWidth-2, (int)(panelHeight*0.55) );
        listBorderPanel.addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent evt) {
  
            }
        });        
        
        
        if( redeemingGifts ) {

                //***** CREATE ITEM LIST
            giftItemList = new JList();
            // Adding the list at NORTH of a BorderLayout keeps it at its preferred height, so the
            // scroll pane scrolls once the rows outgrow the viewport, which is 55% of the panel
            // height.
            listBorderPanel.add( giftItemList, BorderLayout.NORTH );

            giftItemList.setCellRenderer( new MyListCellRenderer() );
            giftItemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
            // The custom model makes each click toggle one row instead of replacing the selection,
            // and it refreshes redeemEnabled.
            giftItemList.setSelectionModel( new ToggleSelectionModel() );

            JScrollPane originalScroll = new JScrollPane( listBorderPanel );
            originalScroll.setBorder(null);
            originalScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            comoSelectGiftsPanel.add( originalScroll );
            originalScroll.setBounds( (int)(panelWidth*0.05), (int)(panelHeight*0.25), (int)(panelWidth*0.9), (int)(panelHeight*0.55) );
            
            Vector giftList = new Vector();
            if( comoMember.giftItems != null && !comoMember.giftItems.isEmpty() ) {

                int len = comoMember.giftItems.size();
                for( int i=0; i<len; i++ ) {

                    ComoLoyaltyItem giftItem = (ComoLoyaltyItem)comoMember.giftItems.get(i);
                    // A null gift item gets no row in the list.
                    if( giftItem != null )  giftList.add( giftItem.itemDescription );
                    
                } // end for

            } // end if
            giftItemList.setListData( giftList );
     
        } else {
            
                //***** CREATE ITEM LIST
            redeemItemList = new JList();
            listBorderPanel.add( redeemItemList, BorderLayout.NORTH );

            redeemItemList.setCellRenderer( new MyListCellRenderer() );
            redeemItemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
            redeemItemList.setSelectionModel( new ToggleSelectionModel() );

            JScrollPane originalScroll = new JScrollPane( listBorderPanel );
            originalScroll.setBorder(null);
            originalScroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            comoSelectGiftsPanel.add( originalScroll );
            originalScroll.setBounds( (int)(panelWidth*0.05), (int)(panelHeight*0.25), (int)(panelWidth*0.9), (int)(panelHeight*0.55) );
            
            Vector redeemList = new Vector();
            if( comoBenefitItems != null ) {

                int len = comoBenefitItems.size();
                for( int i=0; i<len; i++ ) {

                    ComoBenefit thisBenefit = (ComoBenefit)comoBenefitItems.get(i);
                    if( thisBenefit != null )  redeemList.add( thisBenefit.description );
                    
                } // end for

            } // end if
            redeemItemList.setListData( redeemList );
            
        } // end if
        
        
        
            //***** CREATE CANCEL BUTTON
        int buttonHeight = (int)(panelHeight*0.1);
        int buttonWidth = (int)(panelWidth*0.4);
        
        JLabel cancelLabel = new JLabel();
        Image cancelImage = core.getGraphicImage( "COMO_CANCEL_BUTTON", buttonWidth, buttonHeight, core.getLiteral("") );
        cancelLabel.setIcon( new ImageIcon( cancelImage ));        
        cancelLabel.setBounds( (int)(panelWidth*0.05), (int)(panelHeight*0.85), buttonWidth, buttonHeight );
        comoSelectGiftsPanel.add( cancelLabel );
        cancelLabel.addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent evt) {
                // Cancel only hides the dialog; it does not change the mode flags or the
                // selection.
                exitScreen();
            }
        });        
              
            //*****  CREATE ACCEPT BUTTON
        JLabel acceptLabel = new JLabel();
        Image acceptImage = core.getGraphicImage( "COMO_ACCEPT_BUTTON",  buttonWidth, buttonHeight, core.getLiteral("") );
        acceptLabel.setIcon( new ImageIcon( acceptImage ));        
        acceptLabel.setBounds( (int)(panelWidth*0.55), (int)(panelHeight*0.85), buttonWidth, buttonHeight );
        comoSelectGiftsPanel.add( acceptLabel );
        acceptLabel.addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent evt) {
                
                // Nothing happens until at least one row is selected.
                if( !redeemEnabled ) return;
                
                // The dialog is hidden first, so the redemption calls run after the modal dialog
                // has closed and released displayScreen.
                exitScreen();
                
                if( redeemingGifts )  redeemGifts();
                else redeemBenefits();        
                
            }
        });        
                        
        
        comoSelectGiftsPanel.revalidate();
        comoSelectGiftsPanel.repaint();
        
                
    } // end loadFields

    
    /**
     * Collects the gift items at the selected indices and hands them to the core together in one
     * redeemComoGifts call.
     */
    private void redeemGifts() {
        
        if( comoMember.giftItems == null ) return;
        
        Vector selectedGiftItems = new Vector();
        
        // getSelectedIndices returns an empty array rather than null when no row is selected, so
        // this branch always runs; the accept button's redeemEnabled check keeps the vector from
        // being empty.
        int[] selected = giftItemList.getSelectedIndices();
        if( selected != null ) {
        
            // The outer loop follows positions in giftItems and the inner loop scans the selected
            // indices, so the result keeps list order rather than click order and costs items
            // times selections comparisons.
            int len = comoMember.giftItems.size();
            for( int i=0; i<len; i++ ) {

                boolean isSelected = false;
                for( int j=0; j<selected.length; j++ ) {

                    if( selected[j] == i ) {

                        isSelected = true;
                        break;
                    }
                } // end for

                if( isSelected ) {

                    ComoLoyaltyItem giftItem = (ComoLoyaltyItem)comoMember.giftItems.get(i);
                    selectedGiftItems.add( giftItem );            
                }
            } // end for

            core.redeemComoGifts( selectedGiftItems );
            
        } // end if
        
    } // end redeemGifts
       

    
    /**
     * Unlike redeemGifts, this passes each selected benefit to core.addComoBenefit one call at a
     * time, then clears the mode state.
     */
    public void redeemBenefits() {

        if( redeemItemList == null ) return;
        
        int[] selected = redeemItemList.getSelectedIndices();
        if( selected != null ) {
        
            // When reached through the accept button, comoBenefitItems is non-null, because
            // loadFields only builds redeemItemList in benefit mode, which setBenefits enters only
            // with a non-null vector.
            int len = comoBenefitItems.size();
            for( int i=0; i<len; i++ ) {

                boolean isSelected = false;
                for( int j=0; j<selected.length; j++ ) {

                    if( selected[j] == i ) {

                        isSelected = true;
                        break;
                    }
                } // end for

                if( isSelected ) {

                    ComoBenefit benefitItem = (ComoBenefit)comoBenefitItems.get(i);
                    core.addComoBenefit( benefitItem );            
                    
                }
            } // end for

            
        } // end if
        
        // Clearing redeemItemList makes a second call return at once; comoBenefitItems itself is
        // kept until setBenefits replaces it.
        redeemItemList = null;
        comoMember = null;
        
        redeemingGifts = false;
        redeemingBenefits = false;
        
    } // end redeemBenefits
    
        
    /**
     * ToggleSelectionModel calls this after every toggle; because an empty selection yields a
     * zero-length array, the length check alone decides the flag.
     */
    private void enableDisableReedeemButton() {
        
        redeemEnabled = false;
        
        if( redeemingGifts ) {
            
            if( comoMember.giftItems != null ) {
                
                // giftItemList exists here whenever loadFields has run in gift mode, since each
                // rebuild creates it before any click can happen.
                int[] selected = giftItemList.getSelectedIndices();
                if( selected != null && selected.length > 0 ) {
                    redeemEnabled = true;
                }
            }
            
        } else {
                        
            if( redeemItemList != null ) {
                
                int[] selected = redeemItemList.getSelectedIndices();
                if( selected != null && selected.length > 0 ) {
                    redeemEnabled = true;
                }
            } // end if
        } // end if

    } // end enableDisableReedeemButton
    
    
    /**
     * Hiding the modal dialog releases the thread blocked in displayScreen; the core's automatic
     * log-off block is also lifted here.
     */
    private void exitScreen() {
        
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);

        core.setBlockAutoLogOff( false );
        isVisible = false;
        
    } // end exitScreen

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The dialog is modal, so displayScreen waits until it is hidden, and undecorated, so it
        // has no title bar or borders.
        mainDialog = new javax.swing.JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        // The frame keeps a null layout and no children, so pack gives it little or no size;
        // everything the user sees is inside mainDialog.
        getContentPane().setLayout(null);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

    }
    
    private  javax.swing.JDialog mainDialog;

    
    /**
     * One label is reused for every row, as Swing renderers are, with its text, font and colours
     * set again on each call.
     */
    private class MyListCellRenderer extends JLabel implements ListCellRenderer {
        
        public MyListCellRenderer() {
            
            setOpaque(true);
            
        } // end constructor
        
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // Four leading spaces indent each description from the row's left edge.
            setText( "    "+ value.toString() );
            setFont( core.getFont( "PlainLarge" ) );
            
            if( isSelected) {
                setForeground( core.getTextColor( "SelectedItemRow" ) );
                setBackground( core.getBackgroundColor( "SelectedItemRow" ) );
            } else {
                // Unselected rows alternate by index parity: row 0 uses the EvenItemRow colours,
                // row 1 the OddItemRow colours, and so on.
                if( index % 2 == 0 ) {
                    setForeground( core.getTextColor( "EvenItemRow" ) );
                    setBackground( core.getBackgroundColor( "EvenItemRow" ) );
                } else {
                    setForeground( core.getTextColor( "OddItemRow" ) );
                    setBackground( core.getBackgroundColor( "OddItemRow" ) );
                }
            }
            
            return( this );
            
        } // end getListCellRendererComponent
        
        
    } // end class MyListCellRenderer
        
    
    private class ToggleSelectionModel extends DefaultListSelectionModel {

        public ToggleSelectionModel() {
            
        }
        
        /**
         * Clicking row 3 while it is selected removes it, and clicking it otherwise adds it,
         * leaving other rows as they were; a dragged range is added or removed as a whole,
         * depending only on whether its first index was selected.
         */
        @Override
        public void setSelectionInterval(int index0, int index1) {
            if(isSelectedIndex(index0)) {
               super.removeSelectionInterval(index0, index1);
            } else {
               super.addSelectionInterval(index0, index1);
            } 

            // Every change, including removing the last selected row, recomputes redeemEnabled.
            enableDisableReedeemButton();
            
            
        } // end setSelectionInterval
        
    } // end class ToggleSelectionModel
    
    
    /**
     * Waits off the calling thread until the core is ready and then finishes startup.
     */
    public class ProcessThread extends Thread {
        
        public ProcessThread() {
            
        } // end constructor
        
        public void run() {
            
            // The do-while sleeps before its first check, so startup waits at least 200 ms even
            // when the core is ready already.
            do {

                Thread thisThread = new Thread();
                try {
                    // sleep is static, so the current thread is the one that pauses; an interrupt
                    // is reported to the core and polling goes on.
                    thisThread.sleep( 200 );

                } catch( InterruptedException ex ) {

                    core.raiseException( ex );
                }
            } while( !core.getSocketConnection() || core.getPOSMainModule() == null );
            
            // startProcessing runs on this thread once the loop ends, which needs a socket
            // connection and a non-null main module.
            startProcessing();
            
        } // end run
        
    } // end class ProcessThread

    /**
     * Closes the dialog the same way cancel does, without redeeming anything.
     */
    public void abort() {
        
        exitScreen();
        
    } // end abort

    public void setSocketConnector(POSSocketConnector conn) {
        
    } // end setSocketConnector

    public void setLiteralsTable(Hashtable table) {
        
    } // end setLiteralsTable
     
    
} // end class ComoSelectGiftsScreenGP
