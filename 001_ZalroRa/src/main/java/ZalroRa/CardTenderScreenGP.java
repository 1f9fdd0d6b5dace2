package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.NumberPadViewBase;

import ObraFen.POSSocketConnector;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CardTenderScreenGP extends JFrame implements CardTenderScreenBase, NumberPadViewBase
{
	TorleNorCore core = null;
    Hashtable   parameters = null;
    // body panels
    JPanel posCardTenderPanel = null;
    JPanel numberPadPanel = null;
    EditTextGP cardNumberEditTextPanel = null;
    EditTextGP expireDateEditTextPanel = null;
    EditTextGP amountEditTextPanel = null;
    // edit fields
    HintTextField cardNumberEdit = null;
    HintTextField expireDateEdit = null;
    HintTextField amountEdit = null;
    boolean amountEditStarted = false;
    KeyAdapter cardNumberKeyListener = null;
    KeyAdapter expireDateKeyListener = null;
    
    Image nextImage = null;
    Image prevImage = null;
    Image currentPageImage = null;
    Image otherPageImage = null;
    
    String savedCardNumber = "";
    String savedExpireDate = "";
    int screenNumber = 1;
    
    Vector       tenderCodes    = null;
    TenderCode   tenderCode     = null;
    double       cardTenderAmount  = 0;
    boolean      authOnlyFlag   = false;
    
    boolean isLoaded = false;
    boolean isSwipedCard = false;
    int    cancelTimeout = 30;
    double balance = 0;
    String cardData = "";
    
    boolean isPreAuth = false;
    double  preAuthAmount = 50.00;
    boolean preAuthorizeOrders = false;
    
    // set the colors used on this screen
    Color backgroundColor = null;
    Color backColor = null;
    Color transparentColor = null;
    
    int panelWidth = 0;
    int panelHeight = 0;
    int rowHeight = 0;
    
    // variables for the screen, frame and prompt
    private JDialog mainDialog;
    
    /**
     * Creates new form
     */
    public CardTenderScreenGP()
    {
        initComponents();
    }
    
    /**
	 * Not implemented
	 */
	@Override public void output(String data) { }
	
    public JDialog getMainDialog()
    {
    	return mainDialog;
    }

	/**
	 * method to show the screen - not used
	 */
    public void showScreen(char key)
    {
    }
    
    /**
     * Set the Pre Auth flag
     */
    public void setPreAuth()
    {
    	isPreAuth = true;
    }
   
    /**
     * show the screen with data previously loaded
     * 
     */
    public void showScreen(String cardTenderData) 
    {
    	// wait for a pause in the thread and then send output
    	RequestOutputScreen outputScreen = new RequestOutputScreen(cardTenderData);
    	outputScreen.start();
    }
    
    private void outputScreen(String cardTenderData) 
    {
    	core.debugLogging("Card screen Debug #1");
    	savedCardNumber = "";
        savedExpireDate = "";
        
        // A pre-auth request at a station without PreAuthorizeOrders shows a message and clears
        // the flag, so the next call is a normal tender.
        if (!preAuthorizeOrders && isPreAuth)
        {
        	// send a not authorized message
        	String msgText1 = core.getLiteral("The Pre Authorize Orders Feature");
        	String msgText2 = core.getLiteral("is not configured for this station.");
        	core.showMessageBox(null, msgText1 + "\n\n" + msgText2, "", null);
        	
        	// set the flag to false 
        	isPreAuth = false;
        	return;
        }
        
        core.debugLogging("Card screen Debug #2");
        
        // reset the last action on this screen
        core.resetLastAction();
        
        // set the starting screen
        screenNumber = 1;
        
        // initialize
        this.tenderCode = null;

        // make sure you are not getting choices or splitting
        boolean gettingChoices = core.gettingChoices();
        boolean isSplitting = core.isSplitting();

        // get the current selection
        if ( (!gettingChoices) && (!isSplitting) ) 
        {
            // test for processing a current line
            core.setCurrentLine(null);
            core.setIsEditingItem(false);
            
            // show this window
            core.setActiveView(this);
            
            core.debugLogging("Card screen Debug #3");
            
            // get the amount due
            String amountDue = Utility.getElement("Balance", cardTenderData);
            
            // set the balance
            try
            {
                balance = Double.valueOf(amountDue);
            }
            catch (Exception ex)
            {
                balance = 0;
            }
            
            core.debugLogging("Card screen Debug #4");
            
            // if this is a pre auth and the balance is below the pre auth amount, use the pre auth amount
            if (isPreAuth)
            {
               // A pre-authorization never asks for less than the configured pre-auth amount; e.g.
               // a balance of 12.00 with the default 50.00 shows "50.00" and sets balance to 50.
               if (preAuthAmount > balance)
               {
                   DecimalFormat numberFormat = new DecimalFormat("###0.00");
                   amountDue = numberFormat.format(preAuthAmount);
                   balance = preAuthAmount;
               }
            }
            
            // get any card data passed on the call
            boolean manualCardEntry = false;
            String isManualCard = Utility.getElement("CardData", cardTenderData);
            if (isManualCard.contains("ManualCard"))
            	manualCardEntry = true;
            
            core.debugLogging("Card screen Debug #5");
            cardData = Utility.getElement("CardData", cardTenderData);
                
            core.debugLogging("Card screen Debug #6");
            core.debugLogging("Card Data length: " + (cardData != null ? cardData.length() : 0));
            // Card data counts as swiped only when present and not tagged ManualCard; a swiped
            // card skips straight to the amount screen (3).
            if ( (cardData != null) && (cardData.length() > 0) && (!manualCardEntry) )
            {
            	// parse the masked credit card number
            	String maskedNumber = Utility.getElement("CardNumber", cardTenderData);
            	
                // parse the card type from the code
                String cardType = Utility.getElement("Code", cardTenderData);
                
                // set the card type
                this.tenderCode = this.getCreditCardTenderCode(cardType);

                // An unknown card type hides the dialog, shows the error, then returns to the
                // default screen without showing the tender screen.
                if (tenderCode == null)
                {
                	hideScreen();
				
                	String cardErrorTitle = core.getLiteral("Credit Card Error");
                	String cardErrorMsg = core.getLiteral("Credit Card Type not recognized");
                	core.showMessageBox(this, cardErrorMsg, cardErrorTitle, null);

				    exitScreen();
				    return;
                }

                core.debugLogging("Card screen Debug #7");
                screenNumber = 3;
                
                // set the swiped card data into the edit fields
                isSwipedCard = true;
                cardNumberEdit.setText(maskedNumber);
                expireDateEdit.setText(this.parseExpiration(cardData));
                amountEdit.setText(amountDue);
                
                // set the amount field to have the current focus
                amountEdit.requestFocusInWindow();
            }
            else
            {
                core.debugLogging("Card screen Debug #8");
                isSwipedCard = false;
            	cardNumberEdit.setText("");
                expireDateEdit.setText("");
                amountEdit.setText(amountDue);
            	
            	// set the card number field to have the current focus
            	cardNumberEdit.requestFocusInWindow();
            }
            
            core.debugLogging("Card screen Debug #9");
            // build the panel
            loadFields();
            // loadFields runs before the dialog is shown; the modal setVisible then blocks this
            // thread until the dialog is closed.
            this.setVisible(true);
            
            core.debugLogging("Card screen Debug #10");
            // show it
            posCardTenderPanel.setVisible(true);
            mainDialog.setAlwaysOnTop(true);
            mainDialog.toFront();
            mainDialog.setVisible(true);
            
            core.debugLogging("Card screen should be showing");
        }
        else
            return;
    }
    
    /**
     * method to get the Credit Card Tender code for the selected card
     * 
     * @param cardType
     * @return TenderCode object
     */
    private TenderCode getCreditCardTenderCode(String cardType)
    {
    	// When several tender codes match the card type, the last match in the list wins; no match
    	// or no loaded codes returns null.
    	TenderCode tenderCode = null;
    	
        // find the selected card type in the tender codes
        if (this.tenderCodes != null)
        {
        	int len = this.tenderCodes.size();
        	for (int i = 0; i < len; i++)
        	{
        		TenderCode thisCode = (TenderCode)tenderCodes.get(i);
        		if (thisCode.code.equalsIgnoreCase(cardType))
        			tenderCode = thisCode;
        	}
        }
        
        return tenderCode;
    }

	/**
	 * This method is not used on this screen
	 */
	@Override
	public void keyChange()
	{
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return Color
	 */
	@Override
	public Color getBackgroundColor()
	{
		return null;
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return Font
	 */
	@Override
	public Font getFontLarge()
	{
		return null;
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return int
	 */
	@Override
	public int getKeyTopOffset()
	{
		return 0;
	}
	
	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return int
	 */
	@Override
	public int getKeyTop()
	{
		return 0;
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return int
	 */
	@Override
	public int getKeyLeft()
	{
		return 0;
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return int
	 */
	@Override
	public int getColumnWidth()
	{
		return 0;
	}

	/**
	 * This method is required to stay in compliance with the Module interface -- is not used on this screen
	 * @return int
	 */
	@Override
	public int getRowHeight()
	{
		return 0;
	}
    
    /**
     * return the module type for this module
     * @return
     */
	@Override
	public int getModuleType()
	{
		// return the Tender Screen type
		return 8;
	}
    
    /**
     * logical test to see if this module is loaded
     * @return boolean
     */
    @Override
    public boolean isLoaded()
    {
        return isLoaded;
    }
    
    /**
     * initialize the module
     */
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        // get the core module
        this.core = core;
        // save parameters into the module
        this.parameters = parameters;
        
        // wait for the socket connection and for the main module to be ready
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * start processing when the socket connection is complete and the Main Module is instantiated
     */
    private void startProcessing()
    {
    	// set the auth only flag
    	String authOnly = (String)parameters.get("AuthOnly");
    	// A present AuthOnly value other than "TRUE" leaves the current flag unchanged; only a
    	// missing or empty value clears it.
    	if ( (authOnly != null) && (authOnly.length() != 0) )
    	{
    		if (authOnly.equalsIgnoreCase("TRUE"))
    			authOnlyFlag = true;
    	}
    	else
    		authOnlyFlag = false;
    	
    	// set the top pixel 
    	String pageTop = (String)parameters.get("Top");
    	if ( (pageTop == null) || (pageTop.length() == 0) )
    		pageTop = "0";
    	
    	// set the left pixel 
    	String pageLeft = (String)parameters.get("Left");
    	if ( (pageLeft == null) || (pageLeft.length() == 0) )
    		pageLeft = "0";
    	
    	// set the panel with 
    	String pageWidth = (String)parameters.get("Width");
    	if ( (pageWidth == null) || (pageWidth.length() == 0) )
    		pageWidth = "45";
    	
    	// set the panel height 
    	String pageHeight = (String)parameters.get("Height");
    	if ( (pageHeight == null) || (pageHeight.length() == 0) )
    		pageHeight = "90";

    	// set the cancel timeout
    	String cancelTimeoutText = (String)parameters.get("CancelTimeout");
    	if ( (cancelTimeoutText != null) && (!cancelTimeoutText.isEmpty()) )
    	{
    		try
    		{
    			// A non-integer CancelTimeout falls back to 30; a missing one keeps the current
    			// value.
    			cancelTimeout = Integer.valueOf(cancelTimeoutText);
    		}
    		catch (Exception ex)
    		{
    			cancelTimeout = 30;
    		}
    	}
    	
    	// set the Pre Auth Amount
    	String preAuthAmountText = (String)parameters.get("PreAuthAmount");
    	if ( (preAuthAmountText != null) && (!preAuthAmountText.isEmpty()) )
    	{
    		try
    		{
    			// A non-numeric PreAuthAmount falls back to 50.00; a missing one keeps the current
    			// value.
    			preAuthAmount = Double.valueOf(preAuthAmountText);
    		}
    		catch (Exception ex)
    		{
    			preAuthAmount = 50.00;
    		}
    	}
    	
    	// set the preAuth allowed flag
    	String preAuthOrders = (String)parameters.get("PreAuthorizeOrders");
    	if ( (preAuthOrders != null) && (!preAuthOrders.isEmpty()) )
    	{
    		if (preAuthOrders.equalsIgnoreCase("TRUE"))
    			preAuthorizeOrders = true;
    	}
    	
		// set the background and translucent colors
		backgroundColor = core.getBackgroundColor("POSBackground");
		backColor = core.getBackgroundColor("Translucent");
		transparentColor = core.getBackgroundColor("Transparent");
		
		// get the main frame size and the screen size
		javax.swing.JFrame posMainFrame = core.getPOSMainFrame();
	    Dimension screenSize = posMainFrame.getSize();
	    
	    // maximize the frame
	    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
	    
	    // set the width, height and rows of the panel
	    int paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
	    int paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
	    panelWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
		panelHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;
	    
	    // set the background colors, the screen should clear background
		this.setBounds(0, 0, screenSize.width, screenSize.height);
        this.mainDialog.setBounds(paneX, paneY, panelWidth, panelHeight);
        this.setBackground(backColor);
        this.mainDialog.setBackground(transparentColor);

		// use a background with rounded corners
		posCardTenderPanel = new RoundedJPanel(core);
		posCardTenderPanel.setBounds(0, 0, panelWidth, panelHeight);
		posCardTenderPanel.setVisible(false);
		posCardTenderPanel.setBackground(backgroundColor);
		
	    // set the row height
        this.rowHeight = panelHeight / 10;
	    
		// load the tender codes
		this.loadTenderCodes();
		
		// add the panel 
        mainDialog.add(posCardTenderPanel);
        
        // build the screen
    	screenNumber = 1;
    	// Builds screen 1 once at start so the number pad and edit panels exist before the first
    	// showScreen call.
    	this.loadFields();
    			
    	// signal the main module that this module is ready
    	this.isLoaded = true;
    			
    	// set this module by the Core Module for reference later
    	core.setPOSCardTenderScreenModule(this);
    }
    
    /**
	 * loadData(): not used on this screen
	 */
    @Override
    public void loadData()
    {
    }
    
    /**
	 * This method loads the tender codes so that the choices are known when the order is tendered
	 */
	public void loadTenderCodes()
	{
		// initialize the tenderCodes array
		tenderCodes	= core.getTenderCodes();

		if (tenderCodes == null) return;
	}
	
	/**
	 * Method to load the dynamic fields of the screen depending on the state of the
	 * screen and the data that is passed in
	 */
	private void loadFields()
	{
	    core.debugLogging("Card screen Load Fields Debug #1");
	    try
	    {
	        // init the the panel
	        posCardTenderPanel.removeAll();
	        posCardTenderPanel.revalidate();
	    	
	    	// add the label 
	    	String titleText = "";
	    	JLabel titleLabel = new JLabel();
	    	if (isPreAuth)
	    		titleText = core.getLiteral("Pre Authorize Credit Card");
	    	else
	    		titleText = core.getLiteral("Process Credit Card");
	    	titleLabel.setText(titleText);
	    	titleLabel.setFont(core.getFont("BoldMedium"));
	    	titleLabel.setForeground(core.getTextColor("LargeLabelText"));
	    	titleLabel.setBackground(backgroundColor);
	    	titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    	titleLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
	    	titleLabel.setBounds(10, 10,panelWidth - 20,rowHeight - 20);
	        posCardTenderPanel.add(titleLabel);
	        
	        // show the next arrow, if on screen 1 or 2
	        if (screenNumber < 3)
	        {
	        	// add the image
				JLabel nextLabel = new JLabel();
				if (nextImage == null)
					nextImage = core.getGraphicImage("NextPage", 40, (int)(rowHeight * .75), "");
				nextLabel.setIcon(new ImageIcon(nextImage));
				// The next arrow sits at 87.5% of the panel width on the same row as the edit
				// field.
				nextLabel.setBounds((int)((int)(panelWidth * .875)), (int)(rowHeight * 1.75), 40, (int)(rowHeight * .75));
				posCardTenderPanel.add(nextLabel);
				
				nextLabel.addMouseListener(new MouseAdapter()
				{
				    @Override
					public void mousePressed(MouseEvent e)
					{
				    	if (screenNumber < 3)
				    		showNextScreen();
					}
				});
	        }
	    	
	        // show the previous arrow, if on screen 2 or 3
	        if (screenNumber > 1)
	        {
	        	// add the image
				JLabel previousLabel = new JLabel();
				if (prevImage == null)
					prevImage = core.getGraphicImage("PrevPage", 40, (int)(rowHeight * .75), "");
				previousLabel.setIcon(new ImageIcon(prevImage));
				previousLabel.setBounds(10, (int)(rowHeight * 1.75), 40, (int)(rowHeight * .75));
				posCardTenderPanel.add(previousLabel);
				
				previousLabel.addMouseListener(new MouseAdapter()
				{
				    @Override
					public void mousePressed(MouseEvent e)
					{
				    	if (screenNumber > 1)
				    	{
				    		// Non-empty field text is saved before going back so the earlier
				    		// screen can restore it.
				    		if (!cardNumberEdit.getText().isEmpty())
				        		savedCardNumber = cardNumberEdit.getText();
				        	if (!expireDateEdit.getText().isEmpty())
				        		savedExpireDate = expireDateEdit.getText();
				        	screenNumber--;
				        	loadFields();
				    	}
					}
				});
	        }
	        
	    	// add the card number field (on screen 1)
		    int editWidth = (int)(panelWidth * 0.7);
	    	if (cardNumberEditTextPanel == null)
		        cardNumberEditTextPanel = new EditTextGP(core, editWidth, (int)(rowHeight * .85),
				        		"ClearKey", "EDIT_TEXT_UNDERLINE",
				        		core.getLiteral("Card Number"), core.getLiteral("Card Number"), false,
				        		"POSBackground", "EditText", 
				        		"POSBackground", "EditText", "PlainSmall", "BoldMedium", "Center");
		    // Each edit panel is 70% of the panel width, so a 15% left margin centres it; all
		    // three share one spot and only one is visible at a time.
		    cardNumberEditTextPanel.setBounds((int)(panelWidth * .3)/2, (int)(rowHeight * 1.575), editWidth, (int)(rowHeight * .85));
			posCardTenderPanel.add(cardNumberEditTextPanel);

			// get the edit field
			if (cardNumberEdit != null && cardNumberKeyListener != null)
						cardNumberEdit.removeKeyListener(cardNumberKeyListener);
	    	cardNumberEdit = cardNumberEditTextPanel.getEditField();
			cardNumberEdit.addFocusListener(new FocusAdapter()
			{
			    @Override
				public void focusGained(FocusEvent evt)
				{
			    	// select all the text in the edit box
			    	cardNumberEdit.selectAll();
				}
			});
			cardNumberKeyListener = new KeyAdapter()
			{
			    @Override
				public void keyReleased(KeyEvent evt)
				{
					// get the current text in the edit field
					String cardNumber = cardNumberEdit.getText();
					int textLength = cardNumber.length();

					// if it is a 16 digit card, go to the next screen after the 16 digit
					if (textLength == 16)
					    showNextScreen();

					// if it is an American Express card, go to the next screen after the 15 digit
					if ( (cardNumber.startsWith("34")) || (cardNumber.startsWith("37")) ||
						 (cardNumber.startsWith("2131")) || (cardNumber.startsWith("1800")) )
					    if (textLength == 15)
						showNextScreen();
	
					// if it is a Diners Card, go to the next screen after the 14 digit
					if ( (cardNumber.startsWith("300")) || (cardNumber.startsWith("301")) ||
						 (cardNumber.startsWith("302")) || (cardNumber.startsWith("303")) ||
						 (cardNumber.startsWith("304")) || (cardNumber.startsWith("305")) ||
						 (cardNumber.startsWith("36"))  || (cardNumber.startsWith("38")))
					    if (textLength == 14)
						showNextScreen();
				}
			};
			cardNumberEdit.addKeyListener(cardNumberKeyListener);
	
	    	// add the expiration date field (on screen 2)
	    	if (expireDateEditTextPanel == null)
		        expireDateEditTextPanel = new EditTextGP(core, editWidth, (int)(rowHeight * .85),
				        		"ClearKey", "EDIT_TEXT_UNDERLINE", 
				        		core.getLiteral("Expiration Date"), core.getLiteral("Expiration Date"), false,
				        		"POSBackground", "EditText", 
				        		"POSBackground", "EditText", "PlainSmall", "BoldMedium", "Center");
		    expireDateEditTextPanel.setBounds((int)(panelWidth * .3)/2, (int)(rowHeight * 1.575), editWidth, (int)(rowHeight * .85));
			posCardTenderPanel.add(expireDateEditTextPanel);

			// get the edit field
			if (expireDateEdit != null && expireDateKeyListener != null)
				expireDateEdit.removeKeyListener(expireDateKeyListener);
	    	expireDateEdit = expireDateEditTextPanel.getEditField();
			expireDateEdit.addFocusListener(new FocusAdapter()
			{
			    @Override
				public void focusGained(FocusEvent evt)
				{
			    	// select all the text in the edit box
			    	expireDateEdit.selectAll();
				}
			});
			expireDateKeyListener = new KeyAdapter()
			{
			    @Override
				public void keyReleased(KeyEvent evt)
				{
			    	// if the expiration date is two characters long, add a "/" after the second character
			    	if (expireDateEdit.getText().length() == 2)
			    	    expireDateEdit.setText(expireDateEdit.getText() + "/");
			    	else if (expireDateEdit.getText().length() == 5)
				    showNextScreen();
				}
			};
			expireDateEdit.addKeyListener(expireDateKeyListener);
	    	
	    	// add the amount field (on screen 3)
	    	if (amountEditTextPanel == null)
				amountEditTextPanel = new EditTextGP(core, editWidth, (int)(rowHeight * .85),
					        		"ClearKey", "EDIT_TEXT_UNDERLINE",
					        		core.getLiteral("Amount"), core.getLiteral("Amount"), false,
					        		"POSBackground", "EditText", 
					        		"POSBackground", "EditText", "PlainSmall", "BoldMedium", "Center");
			amountEditTextPanel.setBounds((int)(panelWidth * .3)/2, (int)(rowHeight * 1.575), editWidth, (int)(rowHeight * .85));
			posCardTenderPanel.add(amountEditTextPanel);

			// get the edit field
			amountEdit = amountEditTextPanel.getEditField();
			posCardTenderPanel.add(amountEditTextPanel);			
			amountEdit.addFocusListener(new FocusAdapter()
			{
			    @Override
				public void focusGained(FocusEvent evt)
				{
			    	amountEditStarted = true;
			    	amountEdit.selectAll();
				}
			});
	    	
	        // determine which of the edit fields is visible
	        if (screenNumber == 1)
	        {
	        	cardNumberEditTextPanel.setVisible(true);
	        	expireDateEditTextPanel.setVisible(false);
	        	amountEditTextPanel.setVisible(false);
	        	
	        	// load the images
	        	if (currentPageImage == null)
	        		currentPageImage = core.getGraphicImage("CurrentPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	if (otherPageImage == null)
	        		otherPageImage = core.getGraphicImage("OtherPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	
	        	// add the first label
				JLabel dot1Label = new JLabel();
				dot1Label.setIcon(new ImageIcon(currentPageImage));
				dot1Label.setBounds((int)(panelWidth * .5) - 60, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot1Label);
				
	        	// add the second label
				JLabel dot2Label = new JLabel();
				dot2Label.setIcon(new ImageIcon(otherPageImage));
				dot2Label.setBounds((int)(panelWidth * .5) - 15, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot2Label);
	        	
	        	// add the third label
				JLabel dot3Label = new JLabel();
				dot3Label.setIcon(new ImageIcon(otherPageImage));
				dot3Label.setBounds((int)(panelWidth * .5) + 30, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot3Label);
	        }
	        else if (screenNumber == 2)
	        {
	        	cardNumberEditTextPanel.setVisible(false);
	        	expireDateEditTextPanel.setVisible(true);
	        	amountEditTextPanel.setVisible(false);
	        	
	        	// load the images
	        	if (currentPageImage == null)
	        		currentPageImage = core.getGraphicImage("CurrentPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	if (otherPageImage == null)
	        		otherPageImage = core.getGraphicImage("OtherPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	
	        	// add the first label
				JLabel dot1Label = new JLabel();
				dot1Label.setIcon(new ImageIcon(otherPageImage));
				dot1Label.setBounds((int)(panelWidth * .5) - 60, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot1Label);
				
	        	// add the second label
				JLabel dot2Label = new JLabel();
				dot2Label.setIcon(new ImageIcon(currentPageImage));
				dot2Label.setBounds((int)(panelWidth * .5) - 15, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot2Label);
	        	
	        	// add the third label
				JLabel dot3Label = new JLabel();
				dot3Label.setIcon(new ImageIcon(otherPageImage));
				dot3Label.setBounds((int)(panelWidth * .5) + 30, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot3Label);
	        }
	        else if (screenNumber == 3)
	        {
	        	cardNumberEditTextPanel.setVisible(false);
	        	expireDateEditTextPanel.setVisible(false);
	        	amountEditTextPanel.setVisible(true);
	        	
	        	// load the images
	        	if (currentPageImage == null)
	        		currentPageImage = core.getGraphicImage("CurrentPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	if (otherPageImage == null)
	        		otherPageImage = core.getGraphicImage("OtherPage", (int)(rowHeight * .35), (int)(rowHeight * .35), "");
	        	
	        	// add the first label
				JLabel dot1Label = new JLabel();
				dot1Label.setIcon(new ImageIcon(otherPageImage));
				dot1Label.setBounds((int)(panelWidth * .5) - 60, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot1Label);
				
	        	// add the second label
				JLabel dot2Label = new JLabel();
				dot2Label.setIcon(new ImageIcon(otherPageImage));
				dot2Label.setBounds((int)(panelWidth * .5) - 15, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot2Label);
	        	
	        	// add the third label
				JLabel dot3Label = new JLabel();
				dot3Label.setIcon(new ImageIcon(currentPageImage));
				dot3Label.setBounds((int)(panelWidth * .5) + 30, (int)(rowHeight * 2.8), (int)(rowHeight * .35), (int)(rowHeight * .35));
				posCardTenderPanel.add(dot3Label);
	        }
	    	
		    // add the numberPadPanel
		    if (numberPadPanel == null)
			    numberPadPanel = buildNumberPadPanel(panelWidth, panelHeight);
		    posCardTenderPanel.add(numberPadPanel);
		    posCardTenderPanel.revalidate();
		    posCardTenderPanel.repaint();
		    
		    // set the focus on the edit fields
		    if (screenNumber == 1)
		    {
		    	// A saved number is restored only when non-empty, so going back never clears text
		    	// with an empty save.
		    	if (!savedCardNumber.isEmpty())
		    		cardNumberEdit.setText(savedCardNumber);
		    	cardNumberEdit.requestFocusInWindow();
		    }
		    else if (screenNumber == 2)
		    {
		    	if (!savedExpireDate.isEmpty())
		    		expireDateEdit.setText(savedExpireDate);
		    	expireDateEdit.requestFocusInWindow();
		    }
		    else if (screenNumber == 3)
		    {
		    	// put in the balance by default
	            DecimalFormat numberFormat = new DecimalFormat("###0.00");
		    	// Screen 3 always refills the amount with the balance at two decimals, replacing
		    	// any amount entered before.
		    	amountEdit.setText(numberFormat.format(balance));
		    	amountEdit.requestFocusInWindow();
		    }
	    }
	    catch (Exception e)
	    {
	    	core.raiseException(e);
	    }
	    
	    core.debugLogging("Card screen Load Fields Debug #2");
        return;
	}

	/**
	 * This method is called to initialize the NumberPad panel
	 * 
	 * @param panelWidth width of the card tender panel
	 * @param panelHeight height of the card tender panel
	 * @return NumberPad JPanel
	 */
	private JPanel buildNumberPadPanel(int panelWidth, int panelHeight)
	{
		// init the number pad variables
		int keyRows = 4;
		int keyColumns = 4;
			
		// set up the number plad panel
		JPanel numberPadPanel = new JPanel();
		// The pad fills 90% of the width from 38% down, below the title, arrows and page dots.
		numberPadPanel.setBounds((int)(panelWidth * .05),(int)(panelHeight * .38),
									(int)(panelWidth * .9), (int)(panelHeight * .59));
		numberPadPanel.setLayout(null);
		numberPadPanel.setBackground(core.getBackgroundColor("POSBackground"));
		
		// add the 7 button NumberPadKey to the NumberPad key panel
		NumberPadKey newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 1, 1,
				"TENDER_KEYPAD_NUMBER_KEY", "7", true,
				keyColumns, keyRows);
		
		numberPadPanel.add(newKey);

		// add the 8 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 2, 1,
				"TENDER_KEYPAD_NUMBER_KEY", "8", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);

		// add the 9 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 3, 1,
				"TENDER_KEYPAD_NUMBER_KEY", "9", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 4 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 1, 2,
				"TENDER_KEYPAD_NUMBER_KEY", "4", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 5 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 2, 2,
				"TENDER_KEYPAD_NUMBER_KEY", "5", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 6 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 3, 2,
				"TENDER_KEYPAD_NUMBER_KEY", "6", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 1 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 1, 3,
				"TENDER_KEYPAD_NUMBER_KEY", "1", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 2 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 2, 3,
				"TENDER_KEYPAD_NUMBER_KEY", "2", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 3 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 3, 3,
				"TENDER_KEYPAD_NUMBER_KEY", "3", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the 0 button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 2.0, 1, 4,
				"TENDER_KEYPAD_NUMBER_KEY", "0", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the . button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				1.0, 1.0, 3, 4,
				"TENDER_KEYPAD_NUMBER_KEY", ".", true,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the Cancel button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				2.1, 1.0, 4, 1,
				"TENDER_KEYPAD_CANCEL_BUTTON", "", false,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the mouse listener
		newKey.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// hide this screen
				exitScreen();
			}
		});
		
		// add the Accept button NumberPadKey to the NumberPad key panel
		newKey = new NumberPadKey(
				core, this, numberPadPanel,
				2.1, 1.0, 4, 3,
				"TENDER_KEYPAD_ACCEPT_BUTTON", "", false,
				keyColumns, keyRows);
		numberPadPanel.add(newKey);
		
		// add the mouse listener
		newKey.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				String tenderText = amountEdit.getText();
				
				try
				{
					RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
					// Unparseable text leaves the amount at 0, which the zero check below turns
					// into the invalid tender message.
					cardTenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
				}
				catch(NumberFormatException numberFormatException)
				{
					cardTenderAmount = 0;
				}
				
				// Any amount within 0.0001 of zero counts as zero and is rejected; a negative
				// amount within the limits is still processed.
				if ( (cardTenderAmount < -.0001) || (cardTenderAmount > .0001) )
				{
					if (isPreAuth)
					{
						// check to see if the card was swiped
						if (!isSwipedCard)
						{
							// set the card data string
							String cardNumber = cardNumberEdit.getText().toString().trim();
							String expireDate = expireDateEdit.getText().toString().trim();
							// For a keyed pre-authorization the card data is built as tagged text,
							// and the expiry keeps its "/" here, unlike the manual sale path,
							// which strips it.
							cardData = "<CardNumber>" + cardNumber + "</CardNumber><Expiry>" + expireDate + "</Expiry>";
						}
						
						// process the Pre Auth
						core.processCardPreAuth(cardTenderAmount, cardData, cancelTimeout);
					}
					else // normal process the swiped card if the card was sent through
					{
						if(isSwipedCard)
				    	    core.processCard(cardTenderAmount, tenderCode, authOnlyFlag, cancelTimeout);
						
						// manually process the card if not swiped
						else
						{
							String cardNumber = cardNumberEdit.getText().toString().trim();
							String expireDate = expireDateEdit.getText().toString().trim();
							// The manual card call is given the expiry without its separator, so
							// "12/25" is sent as "1225".
							expireDate = expireDate.replace("/", "");
							core.processManualCard(cardTenderAmount, cardNumber, expireDate, authOnlyFlag, cancelTimeout);
						}
					}
					
					// exit screen and return
					exitScreen();
				}
				else
				{
					// hide this screen
					hideScreen();
                    
					// send a message
			    	String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
			    	String badTenderTitle = core.getLiteral("Invalid Tender Amount");
			    	core.showMessageBox(null, badTenderMsg, badTenderTitle, null);
				    
				    // return to current order
					exitScreen();
				}
			}
		});
		
		// return the number pad panel
		return numberPadPanel;
	}
	
	/**
     * This method is called when a number pad key is selected
     *
     * @param           keyCode -- text from the key
     */
	@Override
	public void setSelected(String keyCode)
	{
	    // for non-amount processing -- just click next on a number
	    if (screenNumber == 1)
	    {
	    	// block the . key
	    	if (keyCode.equalsIgnoreCase("."))
	    		return;
		    
	    	// get the current text in the edit field
	    	String cardNumber = cardNumberEdit.getText();

			// add the key clicked to the field
			cardNumberEdit.setText(cardNumber + keyCode);
			
	    	// check for 16 digits
	    	int textLength = cardNumberEdit.getText().length();
	    	// After each key the length is checked against 16, 15 and 14, each only for its prefix
	    	// group, so a 16 digit entry advances once even when another rule matches. The prefix
	    	// checks use the text from before the key was appended, so a prefix is only seen once
	    	// it was already typed.
	    	if (textLength == 16)
	    	    showNextScreen();

	    	// if it is an American Express card, go to the next screen after the 15 digit
	    	if ( (cardNumber.startsWith("34")) || (cardNumber.startsWith("37")) ||
	    		 (cardNumber.startsWith("2131")) || (cardNumber.startsWith("1800")) )
	    	    if (textLength == 15)
	    		showNextScreen();

	    	// if it is a Diners Card, go to the next screen after the 14 digit
	    	if ( (cardNumber.startsWith("300")) || (cardNumber.startsWith("301")) ||
	    		 (cardNumber.startsWith("302")) || (cardNumber.startsWith("303")) ||
	    		 (cardNumber.startsWith("304")) || (cardNumber.startsWith("305")) ||
	    		 (cardNumber.startsWith("36"))  || (cardNumber.startsWith("38")))
	    	    if (textLength == 14)
	    		showNextScreen();
		}
	    else if (screenNumber == 2)
	    {
	    	// block the . key
	    	if (keyCode.equalsIgnoreCase("."))
	    		return;
	    	
	    	// get the current text in the edit field
	    	String expireDate = expireDateEdit.getText();

			// add the key clicked to the field
			expireDateEdit.setText(expireDate + keyCode);
			
	    	// if the expiration date is two characters long, add a "/" after the second character
	    	if (expireDateEdit.getText().length() == 2)
	    	    expireDateEdit.setText(expireDate + keyCode + "/");
	    	else if (expireDateEdit.getText().length() == 5)
			    showNextScreen();
	    }
	    else if (screenNumber == 3)
	    {
			// clear the field if this is the first key
			if (amountEditStarted)
			{
				// The first key after the amount field gains focus replaces the prefilled balance
				// instead of appending to it.
				amountEdit.setText("");
				amountEditStarted = false;
			}
			
			// get the tender amount text
			String tenderAmount = amountEdit.getText();
			
			// keep the amount negative for a negative balance
			if (balance < -.0001)
				if (!tenderAmount.contains("-"))
					tenderAmount = "-" + tenderAmount;
			
			// add the key clicked to the field
			amountEdit.setText(tenderAmount + keyCode);
	    }
	    return;
	}
	
	/**
	 * parseExpiration: This method parses the expiration date from the track 1 or track 2 data
	 * @param  data track data
	 * @return exp date 
	 */
	public String parseExpiration(String data)
	{
		int start, end;
		String exp = "";
		
		// locate the sentinel
		char sentinel = data.charAt(0);
		// A leading control or space character (code below 33) is skipped so the sentinel is read
		// from the second character. Empty data throws here, since charAt(0) has no character to
		// read.
		if ((int)sentinel < 33)
			sentinel = data.charAt(1);

		// get the expiration date if track 1 (%)
		if (sentinel == '%' ||
			sentinel == 'E')
		{
			// get the start and end
			start = data.indexOf('^');
			if (start > -1)
			{
				// get the next position after the caret
				start = data.indexOf('^', start + 1);
				if (start > -1)
				{
					// get the dates after this position
					start++;
					end = start + 4;
					if (end < data.length())
					{
						// Track expiry is stored year-first as YYMM; swapping the halves gives
						// MMYY, e.g. "2512" becomes "1225". The end < length test needs at least
						// one character after the four digits, so data ending exactly on the date
						// yields "".
						exp = data.substring(start + 2, end) + data.substring(start, start + 2);
					}
				}
			}
		}

		// get the expiration date only if track 2 (;)
		else if (sentinel == ';')
		{
			// get the start and end
			start = data.indexOf('=');
			if (start > -1)
			{
				// get the starting position
				start++;
				end = start + 4;
				if (end < data.length())
					exp = data.substring(start + 2, end) + data.substring(start, start + 2);
			}
		}

		return exp;
	}
	
	/**
	 * method to show the next screen
	 */
	private void showNextScreen()
	{
		// save the fields
    	if (!cardNumberEdit.getText().isEmpty())
			savedCardNumber = cardNumberEdit.getText();
    	if (!expireDateEdit.getText().isEmpty())
			savedExpireDate = expireDateEdit.getText();
	    // set the new screen number and load the fields
	    screenNumber++;
	    loadFields();
	}
	
	/**
	 * This method is ran when the screen needs to be hidden
	 */
	private void hideScreen()
	{
		// hide and dispose of the screen
    	this.dispose();
		// The frame is disposed first; the dialog is then taken off always-on-top before hiding so
		// it does not stay over the POS window.
		mainDialog.setAlwaysOnTop(false);
	    mainDialog.setVisible(false);
	    mainDialog.dispose();
	}
	
	/**
	 * This method is ran when the screen closes
	 */
	public void exitScreen()
	{
		hideScreen();
		core.showDefaultScreen();
		// Pre-auth is cleared on every exit so the next showScreen is a normal tender unless
		// setPreAuth is called again.
		isPreAuth = false;
	}
	
	// UI construction method
	private void initComponents()
    {
    	mainDialog = new JDialog();
    	// The dialog is modal, so showing it blocks the calling thread until it is hidden.
    	this.mainDialog.setModal(true);
    	this.mainDialog.setUndecorated(true);
        
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }
	
    public static void main(String[] args)
    {
    }              
    
    // class to process when the socket connection is valid and the main module is defined
    public class ProcessThread extends Thread
	{
		@Override
		public void run()
		{
		    // pause until the main module has been defined
			while (true)
			{
				Thread launchMainDataModule = new Thread();
				try
				{
					launchMainDataModule.sleep(200);
				} catch (InterruptedException ex)
				{
					core.raiseException(ex);
				}
				
				if (core.getSocketConnection() && (core.getPOSMainModule() != null))
					break;
			}
			
			// start processing
			startProcessing();
		}
	}
    
	@Override
	public void abort() 
	{
		// set the screen to not visible
		this.exitScreen();
	}

	@Override
	public void displayScreen() 
	{
	}

	@Override
	public void setSocketConnector(POSSocketConnector socketConnector) 
	{
	}

	@Override
	public void setLiteralsTable(Hashtable literals) 
	{
	}

	@Override
	public String processCardVoid(Tender tender)
    {
        // process the card void on the tender and return the result
        String response = core.processCardVoid(tender);
        
        String result = Utility.getElement("RESULT", response);
        // Only an approved void replaces the current order with the one returned; any other result
        // leaves the order as is.
        if (result.equalsIgnoreCase("Approved"))
        {
        	// get the order from the server
            String orderXml = Utility.getElement("Order", response);
            Order currentOrder = new Order(orderXml, true);
            core.setCurrentOrder(currentOrder);
        }

        return response;
    }
    
	@Override
	public void printPrintData(String data)
    {
    }

	@Override
    public boolean processCardManualTip(Order order, int tenderRecord, double tipAmount)
    {
        return true;
    }

	@Override
	public void closeEmvConnection()
	{
	}
	
	/**
	 * Inner class to request output screen when the listener has passed control to the POS
	 */
	public class RequestOutputScreen extends Thread
	{
		String cardTenderData = null;
		
		public RequestOutputScreen(String cardTenderData)
		{
			this.cardTenderData = cardTenderData;
		}

		@Override
		public void run()
		{
			// pause as long as the Main Module is in the middle of a calculation or item retrieval
		    while ( (core.isCalculating()) || (core.isGettingItem()) )
			{
				try
				{
					Thread.sleep(100);
				} 
				catch (Exception ex)
				{
					core.raiseException(ex);
				}
			}
			
		    // call the show screen method in the module
        	outputScreen(cardTenderData);
		}
	}
}
