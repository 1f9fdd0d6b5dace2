/*
 * Shows a modal dialog in which the user picks a loyalty member's gift items or a list of
 * benefits, then passes the chosen ones to the core. initialize starts a background thread that
 * waits until the core reports a socket connection and a main module. That thread then sizes the
 * dialog and sets its colours and fonts from the parameters table, and registers the screen with
 * the core. setMember or setBenefits selects the mode through the redeemingGifts and
 * redeemingBenefits flags and calls displayScreen, which rebuilds every control in loadFields
 * before showing the dialog. Clicking a list row toggles its selection and re-evaluates the redeem
 * button; pressing that button hides the dialog and hands the selected entries to the core.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.ComoSelectGiftsScreenBase;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.ButtonPanel;

import POSDataObjects.ComoBenefit;
import POSDataObjects.ComoClubMember;
import POSDataObjects.ComoLoyaltyItem;
import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Serves as the view object given to core.setActiveView; the visible controls live in mainDialog,
 * and displayScreen shows only that dialog, not this frame.
 */
public class ComoSelectGiftsScreen extends JFrame implements ComoSelectGiftsScreenBase {

	public TorleNorCore core = null;
	Hashtable parameters = null;
	JFrame posMainFrame = null;
    JPanel comoSelectGiftsPanel = null;
    public Font fontStandard = null ;
    public Font fontLarge = null ;
    public Font fontMedium = null ;
    public Font fontSmall = null ;
    public Color backColor = null;
    public Color selectColor = null;
    /**
     * Set true only at the end of startProcessing, after the panel, colours and fonts exist, which
     * displayScreen and loadFields rely on.
     */
    boolean isLoaded = false;
    boolean isVisible = false;
    boolean inputStarted = false;
    /**
     * Subtracted from the screen width and height before percentage sizing; at 0 the Width and
     * Height parameters are plain percentages of the screen.
     */
    int windowMargin = 0;
    /**
     * Stays black unless a TextColor parameter is given; one that cannot be translated falls back
     * to white.
     */
    Color textColor = Color.BLACK;
	ComoClubMember comoMember = null;
	JList giftItemList = null;
	JList redeemItemList = null;
	/**
	 * Benefits supplied by setBenefits; redeemBenefits reads list row i back as element i of this
	 * vector.
	 */
	Vector comoBenefitItems = null;
	ButtonPanel redeemButton = null;
	/**
	 * Tracks whether the current list has any selected row; recomputed by
	 * enableDisableReedeemButton on each toggle and checked by the redeem button's press handler.
	 */
	boolean redeemEnabled = false;
    /**
     * Mode flags set as an opposite pair by setMember and setBenefits; loadFields and the redeem
     * handler branch on redeemingGifts, and redeemBenefits clears both.
     */
    boolean redeemingGifts = false;
    boolean redeemingBenefits = false;

	public ComoSelectGiftsScreen() {
        initComponents();
    }
    
    public void output(String data) {
    } 

    /**
     * Returns the screen's own flag, set in displayScreen and cleared in exitScreen, rather than
     * this frame's component visibility.
     */
    public boolean isVisible() {
    	return isVisible;
    }
    
    /**
     * Requires startProcessing to have run, because the panel that loadFields fills is created
     * there. mainDialog is modal, so by Swing rules setVisible(true) blocks the calling thread
     * until exitScreen hides the dialog.
     */
    public void displayScreen() {
        core.resetLastAction();
        core.setIsEditingItem(false);
    	core.setActiveView(this);
    	loadFields();
        inputStarted = false;
    	comoSelectGiftsPanel.setVisible(true);
        isVisible = true;
    	mainDialog.setAlwaysOnTop(true);
    	mainDialog.setVisible(true);
    }
    
    public int getModuleType() {
        return 8;
    }
    
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * A null member is stored but leaves the flags unchanged and opens nothing; otherwise gift
     * mode is set before displayScreen so loadFields reads the member's name, code, budget points
     * and gift items.
     */
    public void setMember(ComoClubMember comoMember) {
        this.comoMember = comoMember;
        if (this.comoMember != null) {
        	redeemingGifts = true;
        	redeemingBenefits = false;
        	displayScreen();
        }
    }
    
    /**
     * A null vector is ignored entirely, keeping any earlier benefits; otherwise the same vector
     * reference is kept and the screen opens in benefit mode.
     */
    public void setBenefits(Vector benefitItems) {
        if (benefitItems != null) {
        	redeemingGifts = false;
        	redeemingBenefits = true;
        	comoBenefitItems = benefitItems;
        	displayScreen();
        }
    }

    /**
     * Returns at once; the screen is built later on the thread started here, so isLoaded stays
     * false until the core has both a socket connection and a main module.
     */
    public void initialize(TorleNorCore core, Hashtable parameters ) {
        this.core = core;
        this.parameters = parameters;
        ComoSelectGiftsScreen.ProcessThread mainThread = new ComoSelectGiftsScreen.ProcessThread();
        mainThread.start();
    }

    // Waits for the socket connection and the main module before building the screen.
    public class ProcessThread extends Thread {
        /**
         * Polls every 200 ms; an interruption is reported through core.raiseException and the loop
         * carries on, so only the two core conditions end the wait.
         */
        public void run() {
            do {
                new Thread();
                try {
                    Thread.sleep(200);
                } catch ( InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            // startProcessing runs on this background thread once both conditions hold.
            startProcessing();
        }
    }

    /**
     * Each parameter falls back to a default when absent or empty. Top, Left, Width and Height are
     * percentages of the screen size, and colour values must be in #rrggbb form because they are
     * cut into two-digit hex parts.
     */
    private void startProcessing() {

        String sValue = null;
        
        sValue = (String)parameters.get("Top");
        if (sValue == null || sValue.length()==0) {
            sValue = "0";
        }
        String Top = sValue;

        sValue = (String)parameters.get("Left");
        if (sValue == null || sValue.length()==0) {
            sValue = "0";
        }
        String Left = sValue;

        sValue = (String)parameters.get("Width");
        if (sValue == null || sValue.length()==0) {
            sValue = "45";
        }
        String Width = sValue;

        sValue = (String)parameters.get("Height");
        if (sValue == null || sValue.length()==0) {
            sValue = "90";
        }
        String Height = sValue;

        sValue = (String)parameters.get("BackgroundColor");
        if (sValue == null || sValue.length()==0) {
            sValue = "#2b2b2b";
        }
        String BackgroundColor = sValue;

        sValue = (String)parameters.get("BorderColor");
        if (sValue == null || sValue.length()==0) {
            sValue = "#2b2b2b";
        }
        String BorderColor = sValue;

        sValue = (String)parameters.get("StripeColor");
        if (sValue == null || sValue.length()==0) {
            sValue = "#7c90b1";
        }
        String StripeColor = sValue;

        sValue = (String)parameters.get("ButtonColor");
        if (sValue == null || sValue.length()==0) {
            sValue = "#000000";
        }
        String ButtonColor = sValue;

        sValue = (String)parameters.get("SelectColor");
        if (sValue == null || sValue.length()==0) {
            sValue = "#ffff00";
        }
        String SelectColor = sValue;

        sValue = (String)parameters.get("TextColor");
        if (sValue != null && sValue.length() > 0) {
            try {
                this.textColor = ScreenUtilities.translateColor(sValue);
            } catch (Exception colorEx) {
                this.textColor = Color.WHITE;
            }
        }

        Toolkit toolkit =  Toolkit.getDefaultToolkit ();
        Dimension dim = toolkit.getScreenSize();
        // Integer arithmetic multiplies before dividing. On a 1920x1080 screen with the defaults
        // and windowMargin 0, the dialog sits at 0,0 and measures 1920*45/100 = 864 by 1080*90/100
        // = 972. A non-numeric value makes Integer.valueOf throw NumberFormatException, which ends
        // this thread before isLoaded is set.
        int x = dim.width * Integer.valueOf(Left).intValue()/100;
        int y = dim.height * Integer.valueOf(Top).intValue()/100;
        int width = (dim.width-this.windowMargin) * Integer.valueOf(Width).intValue()/100;
        int height = (dim.height-this.windowMargin) * Integer.valueOf(Height).intValue()/100;
        this.mainDialog.setBounds(x,y,width,height);

        this.posMainFrame = core.getPOSMainFrame();
        this.comoSelectGiftsPanel = new JPanel();

        this.comoSelectGiftsPanel.setLayout(null);

        this.comoSelectGiftsPanel.setBorder(new LineBorder(new java.awt.Color(100,175,255),1));

        this.comoSelectGiftsPanel.setBounds(x, y, width, height);

        // Characters 1-2, 3-4 and 5-6 after the '#' are parsed in base 16; the default #2b2b2b
        // gives 43,43,43. A string shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        int red = Integer.valueOf(BackgroundColor.substring(1,3),16);
        int green = Integer.valueOf(BackgroundColor.substring(3,5),16);
        int blue = Integer.valueOf(BackgroundColor.substring(5,7),16);
        this.backColor = new Color(red,green,blue);
        this.comoSelectGiftsPanel.setBackground(backColor);
        
        // Becomes the list selection background; the default #ffff00 gives 255,255,0.
        red = Integer.valueOf(SelectColor.substring(1,3),16);
        green = Integer.valueOf(SelectColor.substring(3,5),16);
        blue = Integer.valueOf(SelectColor.substring(5,7),16);
        this.selectColor = new Color(red,green,blue);

        String FontName = (String)parameters.get("FontName");
        if (FontName == null || FontName.length()==0) {
            FontName = "Arial";
        }

        String FontStyle = (String)parameters.get("FontStyle");
        if (FontStyle == null || FontStyle.length()==0) {
            FontStyle = "Bold";
        }

        String FontSize = (String)parameters.get("FontSize");
        if (FontSize == null || FontSize.length()==0) {
            FontSize = "12";
        }

        String FontLargeSize = (String)parameters.get("FontLargeSize");
        if (FontLargeSize == null || FontLargeSize.length()==0) {
            FontLargeSize = "24";
        }

        String FontSmallSize = (String)parameters.get("FontSmallSize");
        if (FontSmallSize == null || FontSmallSize.length()==0) {
            FontSmallSize = "14";
        }

        int nFontStyle = ScreenUtilities.getFontStyle(FontStyle);
        this.fontStandard = new Font(FontName,nFontStyle,Integer.valueOf(FontSize).intValue());
        this.fontLarge = new Font(FontName,nFontStyle,Integer.valueOf(FontLargeSize).intValue());
        this.fontSmall = new Font(FontName,nFontStyle,Integer.valueOf(FontSmallSize).intValue());
        
        // The panel stays hidden until displayScreen. Registering with the core comes last, so the
        // core receives the screen only after everything above is built.
        comoSelectGiftsPanel.setVisible(false);
        mainDialog.add(comoSelectGiftsPanel);
        isLoaded = true;
        core.setComoSelectGiftsModule(this);
    }

    public void loadData() {
    }

    /**
     * Discards and rebuilds every control each time the screen opens, so list rows, titles and
     * button labels follow the current mode. Vertical layout, as fractions of panel height: title
     * 0-10%, header 10-25%, description bar 25-32.5%, list 32.5-85%, buttons from 87.5% for 10%.
     * For a 972-pixel panel these are 97, 145, 72, 510 and 97 pixels high.
     */
    private void loadFields() {

        comoSelectGiftsPanel.removeAll();
        
        JLabel textLabel;
        
        Image img;
        
        int panelWidth = comoSelectGiftsPanel.getWidth();
        int panelHeight = comoSelectGiftsPanel.getHeight();
        
    	textLabel = new JLabel();
    	if (redeemingGifts) {
    		textLabel.setText("  " + core.getLiteral("Select Como Gifts"));
    	} else {
    		textLabel.setText("  " + core.getLiteral("Select Como Benefits"));
    	}
    	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    	textLabel.setVerticalAlignment(SwingConstants.CENTER);
    	textLabel.setFont(fontLarge);
    	textLabel.setForeground(new Color(100,175,255));
    	textLabel.setOpaque(false);
    	textLabel.setBounds(0,0, panelWidth, (int)(panelHeight*.10));
    	comoSelectGiftsPanel.add(textLabel);

    	JPanel headerPanel = new JPanel();
        headerPanel.setBackground(Color.white);
        headerPanel.setLayout(null);
        headerPanel.setOpaque(true);
        headerPanel.setBounds(1,(int)(panelHeight*.10),(panelWidth-2),(int)(panelHeight*.15));
    	comoSelectGiftsPanel.add(headerPanel);

    	// In gift mode the name and code come from the member. In benefit mode they come from the
    	// current order's customer, and both stay empty when there is no order or customer.
    	String customerName = "";
    	String customerPhone = "";
    	if (redeemingGifts) {
        	customerName = comoMember.firstName + " " + comoMember.lastName;
        	customerPhone = comoMember.code;
    	} else {
        	Order currentOrder = core.getCurrentOrder();
        	if (currentOrder != null && currentOrder.customer != null) {
        		// The name falls back in order through company name, contact, first plus last
        		// name, then customer code; each step runs only while the name found so far is
        		// empty.
        		customerName = currentOrder.customer.companyName.trim();
        		customerPhone = currentOrder.customer.phone;
        		if (customerName == null || customerName.length() == 0) {
        			customerName = currentOrder.customer.contact.trim();
        		}
        		if (customerName == null || customerName.length() == 0) {
        			customerName = (currentOrder.customer.first + " " + currentOrder.customer.last).trim();
        		}
        		if (customerName == null || customerName.length() == 0) {
        			customerName = currentOrder.customer.code;
        		}
        	}
    	}
    	
    	// Each header line is 5% of panel height, stacked at offsets of 0, 1 and 2 label heights
    	// inside the header panel.
    	int labelHeight = (int)(panelHeight*.05);
    	
    	textLabel = new JLabel();
       	textLabel.setText("  " + core.getLiteral("Member:") + "  " + customerName);
       	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
       	textLabel.setVerticalAlignment(SwingConstants.CENTER);
       	textLabel.setFont(fontSmall);
       	textLabel.setForeground(Color.black);
       	textLabel.setOpaque(false);
       	textLabel.setBounds(0,0,panelWidth,labelHeight);
        headerPanel.add(textLabel);

    	textLabel = new JLabel();
       	textLabel.setText("  " + core.getLiteral("Phone:") + "  " + customerPhone);
       	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
       	textLabel.setVerticalAlignment(SwingConstants.CENTER);
       	textLabel.setFont(fontSmall);
       	textLabel.setForeground(Color.black);
       	textLabel.setOpaque(false);
       	textLabel.setBounds(0,labelHeight,panelWidth,labelHeight);
        headerPanel.add(textLabel);

        // Budget points appear only in gift mode, as the third header line.
        if (redeemingGifts) {
        	textLabel = new JLabel();
        	// The pattern groups thousands, shows no decimals and prefixes negatives with a minus
        	// sign: 12345 becomes 12,345 and -1500 becomes -1,500.
        	DecimalFormat decimal = new DecimalFormat("##,##0;-##,##0");
           	textLabel.setText("  " + core.getLiteral("Budget Points:") + "  " + decimal.format(comoMember.budgetPoints));
           	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
           	textLabel.setVerticalAlignment(SwingConstants.CENTER);
           	textLabel.setFont(fontSmall);
           	textLabel.setForeground(Color.black);
           	textLabel.setOpaque(false);
           	textLabel.setBounds(0,labelHeight*2,panelWidth,labelHeight);
            headerPanel.add(textLabel);
        }

    	JPanel giftDescriptionPanel = new JPanel();
        giftDescriptionPanel.setBackground(Color.lightGray);
        giftDescriptionPanel.setLayout(null);
        giftDescriptionPanel.setOpaque(true);
        giftDescriptionPanel.setBounds(1,(int)(panelHeight*.25),(panelWidth-2),(int)(panelHeight*.075));
    	comoSelectGiftsPanel.add(giftDescriptionPanel);

    	textLabel = new JLabel();
    	if (redeemingGifts) {
    		textLabel.setText(" " + core.getLiteral("Gift Description"));
    	} else {
    		textLabel.setText(" " + core.getLiteral("Benefit Description"));
    	}
    	textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    	textLabel.setVerticalAlignment(SwingConstants.CENTER);
    	textLabel.setFont(fontLarge);
    	textLabel.setBackground(Color.gray);
    	textLabel.setForeground(Color.black);
    	textLabel.setOpaque(false);
    	textLabel.setBounds(0,0, panelWidth, (int)(panelHeight*.075));
    	giftDescriptionPanel.add(textLabel);

    	JPanel listBorderPanel = new JPanel();

		listBorderPanel.setLayout(new BorderLayout());
        listBorderPanel.setBackground(backColor);
        listBorderPanel.setBounds(1,(int)(panelHeight*.325),(panelWidth-2),(int)(panelHeight*.55));
        
        listBorderPanel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
            }
        });

        if (redeemingGifts) {
        	giftItemList = new JList();

        	// Placed at NORTH so the list keeps its preferred height, and the scroll pane scrolls
        	// once the rows outgrow the viewport.
        	listBorderPanel.add(giftItemList, BorderLayout.NORTH);
        	giftItemList.setFont(fontLarge);
        	giftItemList.setBackground(backColor);
        	giftItemList.setForeground(textColor);
        	giftItemList.setSelectionBackground(selectColor);
        	// setSelectionMode applies to the model in place at that moment. The replacement
        	// ToggleSelectionModel keeps DefaultListSelectionModel's own default, which is also
        	// multiple-interval selection.
        	giftItemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        	giftItemList.setSelectionModel(new ComoSelectGiftsScreen.ToggleSelectionModel());


            // The scroll pane wraps the border panel rather than the list, inset 5% from the left
            // and 90% of the panel wide.
            JScrollPane originalScroll = new JScrollPane(listBorderPanel);
            originalScroll.setBorder(null);
            originalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            comoSelectGiftsPanel.add(originalScroll);
            originalScroll.setBounds((int)(panelWidth*.05),(int)(panelHeight*.325),(int)(panelWidth*.90),(int)(panelHeight*.525));
            
            // Rows are the gift descriptions, with null entries skipped; an absent or empty gift
            // list gives an empty JList.
            Vector giftList = new Vector();
            if (comoMember.giftItems != null && !comoMember.giftItems.isEmpty()) {
            	int len = comoMember.giftItems.size();
            	for (int i=0; i<len; i++) {
            		ComoLoyaltyItem giftItem = (ComoLoyaltyItem) comoMember.giftItems.get(i);
            		if (giftItem != null) {
            			giftList.add(giftItem.itemDescription);
            		}
            	}
            }
            
        	giftItemList.setListData(giftList);
        } else {
        	redeemItemList = new JList();

        	listBorderPanel.add(redeemItemList, BorderLayout.NORTH);
        	redeemItemList.setFont(fontLarge);
        	redeemItemList.setBackground(backColor);
        	redeemItemList.setForeground(textColor);
        	redeemItemList.setSelectionBackground(selectColor);
        	redeemItemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        	redeemItemList.setSelectionModel(new ComoSelectGiftsScreen.ToggleSelectionModel());


            JScrollPane originalScroll = new JScrollPane(listBorderPanel);
            originalScroll.setBorder(null);
            originalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            comoSelectGiftsPanel.add(originalScroll);
            originalScroll.setBounds((int)(panelWidth*.05),(int)(panelHeight*.325),(int)(panelWidth*.90),(int)(panelHeight*.525));
            
           // Mirrors the gift branch, showing benefit descriptions and skipping null entries.
           Vector redeemList = new Vector();

           if (comoBenefitItems != null) {
        	   int len = comoBenefitItems.size();
        	   for (int i=0; i<len; i++) {
        		   ComoBenefit thisBenefit = (ComoBenefit)comoBenefitItems.get(i);
            		   if (thisBenefit != null) {
            			   redeemList.add(thisBenefit.description);
            		   }
            	}
            }
            
        	redeemItemList.setListData(redeemList);
        }
        
        
    	// Both buttons are 40% of the panel wide; Cancel starts at 5% and Redeem at 55%, leaving a
    	// 10% gap between them.
    	int buttonHeight = (int)(panelHeight*.10);
    	int buttonWidth = (int)(panelWidth*.40);
    	
    	img = core.getImage("cardTenderCancelUp.png");
    	ButtonPanel cancelButton = new ButtonPanel(this,buttonHeight,buttonWidth,img,fontLarge,core.getLiteral("Cancel"),Color.black);
    	cancelButton.setBounds((int)(panelWidth*.05),(int)(panelHeight*.875),buttonWidth,buttonHeight);
        cancelButton.setBackground(Color.black);
    	comoSelectGiftsPanel.add(cancelButton);
    	
    	// Cancel only hides the dialog through exitScreen; no selection reaches the core.
    	cancelButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
            	exitScreen();
            }
        });

        
        // The starting image follows the current value of redeemEnabled; later toggles swap it in
        // enableDisableReedeemButton.
        if (redeemEnabled) {
        	img = core.getImage("enabledButton.png");
        } else {
        	img = core.getImage("disabledButton.png");
        }
    	if (redeemingGifts) {
    		redeemButton = new ButtonPanel(this,buttonHeight,buttonWidth,img,fontLarge,core.getLiteral("Redeem Gift(s)"),Color.black);
    	} else {
    		redeemButton = new ButtonPanel(this,buttonHeight,buttonWidth,img,fontLarge,core.getLiteral("Redeem Benefit(s)"),Color.black);
    	}
    	redeemButton.setBounds((int)(panelWidth*.55),(int)(panelHeight*.875),buttonWidth,buttonHeight);
        redeemButton.setBackground(Color.black);
    	comoSelectGiftsPanel.add(redeemButton);

    	// Presses while the button is disabled do nothing. Otherwise the dialog is hidden first,
    	// and the selection is then read from the list that still exists and passed to the core
    	// for the current mode.
    	redeemButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (!redeemEnabled) {
                	return;
                }
            	exitScreen();
            	if (redeemingGifts) {
            		redeemGifts();
            	} else {
            		redeemBenefits();
            	}
            }
        });

    	// Needed because controls were removed and added after the panel had already been laid
    	// out.
    	comoSelectGiftsPanel.revalidate();
    	comoSelectGiftsPanel.repaint();
    }
    
    /**
     * Selected rows are matched to giftItems by position and collected in ascending row order,
     * then sent to core.redeemComoGifts as one batch. For example, with four gifts and rows 2 and
     * 0 selected, the core receives gifts 0 and 2 in that order.
     */
    private void redeemGifts() {
    	if (comoMember.giftItems == null) {
    		return;
    	}

    	Vector selectedGiftItems = new Vector();
    	int[] selected = giftItemList.getSelectedIndices();
    	if (selected != null) {
        	int len = comoMember.giftItems.size();
    		for (int i=0; i<len; i++) {
    			boolean isSelected = false;
    			for (int j = 0; j < selected.length; j++) {
    				if (selected[j] == i) {
    					isSelected = true;
    					break;
    				}
    			}
    			if (isSelected) {
    				ComoLoyaltyItem giftItem = (ComoLoyaltyItem) comoMember.giftItems.get(i);
    				selectedGiftItems.add(giftItem);
    			}
    		}
    		core.redeemComoGifts(selectedGiftItems);
    	}
    	
    }

    
    /**
     * Hands each selected benefit to core.addComoBenefit one at a time, in row order. It then
     * clears the list, member and both mode flags, so a later call without a new setBenefits
     * returns at once.
     */
    public void redeemBenefits() {
    	if (redeemItemList == null) {
    		return;
    	}
			
    	int[] selected = redeemItemList.getSelectedIndices();
    	if (selected != null) {
        	int len = comoBenefitItems.size();
    		for (int i=0; i<len; i++) {
    			boolean isSelected = false;
    			for (int j = 0; j < selected.length; j++) {
    				if (selected[j] == i) {
    					isSelected = true;
    					break;
    				}
    			}
    			if (isSelected) {
        			ComoBenefit benefitItem = (ComoBenefit) comoBenefitItems.get(i);
    				core.addComoBenefit(benefitItem);
    			}
    		}
    	}
    	redeemItemList = null;
    	comoMember = null;
    	redeemingGifts = false;
    	redeemingBenefits = false;
    }
    
    /**
     * Runs after every toggle from ToggleSelectionModel. It enables redeeming only when the
     * current mode's list has at least one selected row; in gift mode the member must also have a
     * gift list.
     */
    private void enableDisableReedeemButton() {
    	redeemEnabled = false;
    	if (redeemingGifts) {
    		if (comoMember.giftItems != null && giftItemList.getSelectedIndices().length > 0) {
    			redeemEnabled = true;
    		}
    	} else {
        	if (redeemItemList != null && redeemItemList.getSelectedIndices().length > 0) {
        		redeemEnabled = true;
        	}
    	}
    	Image img = core.getImage("disabledButton.png");
    	if (redeemEnabled) {
    		img = core.getImage("enabledButton.png");
    	}
    	redeemButton.setImage(img);
    	redeemButton.repaint();
    }

    /**
     * Used alike by Cancel, Redeem and abort. It only hides the dialog and resets flags, leaving
     * the lists and their selection in place for the redeem methods to read.
     */
    private void exitScreen()  {
    	mainDialog.setAlwaysOnTop(false);
    	mainDialog.setVisible(false);
        core.setBlockAutoLogOff(false);
        isVisible=false;
    }
    
    // Clicking an entry toggles it instead of replacing the current selection.
    public class ToggleSelectionModel extends DefaultListSelectionModel {
        /**
         * A plain click arrives with index0 equal to index1, so a selected row is removed and an
         * unselected one is added, letting several rows be picked one click at a time. The redeem
         * button is updated only from this method.
         */
        public void setSelectionInterval(int index0, int index1) {
            if(isSelectedIndex(index0)) {
                super.removeSelectionInterval(index0, index1);
            }
            else {
                super.addSelectionInterval(index0, index1);
            }
            enableDisableReedeemButton();
        }
    }

    /**
     * Runs from the constructor, before initialize. It creates the modal, undecorated mainDialog
     * that displayScreen shows, and sets up this frame's own window settings.
     */
    private void initComponents() {

        mainDialog = new JDialog();

        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        pack();
    }
    
    public void setSocketConnector( POSSocketConnector socketModule ) {
    }

    public void setLiteralsTable(Hashtable literalsTable) {
    }
    public static void main(String args[]) {
    }

	/**
	 * Hides the screen the same way Cancel does, without redeeming anything.
	 */
	public void abort() {
		exitScreen();
	}

    /**
     * Created in initComponents and sized in startProcessing; every visible control is added to it
     * through comoSelectGiftsPanel.
     */
    private JDialog mainDialog;

}
