/*
 * Builds and drives the shift tab of a point-of-sale screen. initialize adds the tab to the core
 * tab bar when a name is given, then starts a ProcessThread that polls every 200 ms until the core
 * reports a socket connection and a main module. Only then does startProcessing size the core's
 * shift panel and loadFields fill it with clickable image labels, each handing its action to the
 * core. output later shows the panel, or refuses while an order is open; its refresh reuses
 * changeShiftLabel and logoutLabel, so it depends on loadFields having run first.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import POSDataObjects.Order;
import POSDataObjects.User;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as a TorleNorObject module; the visible buttons live on the panel obtained from the core,
 * not in this frame.
 */
public class YourRetailShiftTabViewILGP extends JFrame implements TorleNorObject {
	
	/**
	 * Assigned in initialize and used by every method and click handler after that.
	 */
	TorleNorCore core = null;
	Hashtable parameters = null;
	/**
	 * Obtained from the core in startProcessing; null until then.
	 */
	JPanel posShiftTabViewPanel = null;
	/**
	 * Kept as a field, with logoutLabel, so reloadFields can swap their icons without rebuilding
	 * the panel.
	 */
	JLabel changeShiftLabel = null;
	JLabel logoutLabel = null;
	
	/**
	 * Becomes true only after the background thread has built the panel.
	 */
	boolean isLoaded = false;
	
    public YourRetailShiftTabViewILGP() {
        initComponents();
    }

	public void output( String itemId ) {
		
		// Returns without any effect while the core is collecting choices or splitting.
		if (core.gettingChoices() || core.isSplitting()) return;
		
		Order currentOrder = core.getCurrentOrder();
		if (currentOrder == null) {
			// Refreshes the shift and user text, which can change between visits; this needs the
			// labels created by loadFields.
			reloadFields();
			
			// Other tab views are cleared before the tab bar and this panel are made visible.
			core.clearAllTabViews();
			core.getPOSTabBarPanel().setVisible(true);
			posShiftTabViewPanel.setVisible(true);
		}
		else {
			String errorMsg = core.getLiteral("You cannot do shift functions with an open order. Save this order first.");
			String errorTitle = core.getLiteral("Your Shift");
			core.showMessageBox( this, errorMsg, errorTitle, null );
			// After the message the core returns to its default screen, so the shift panel stays
			// hidden.
			exitScreen();
		}
		
	}
	
	public int getModuleType() {
		return 8;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public void initialize( TorleNorCore core, Hashtable parameters ) {
		this.core = core;
		this.parameters = parameters;
		
		// A missing or empty TabName leaves the module off the tab bar, but the panel is still
		// built.
		String tabName = (String)parameters.get("TabName");
		if (tabName != null && tabName.length() > 0)
			core.addToTabBar(this, tabName, false);
		// The layout waits for the core on a separate thread, so initialize returns at once.
		ProcessThread doProcessing = new ProcessThread();
		doProcessing.start();
	}
	
	private void startProcessing() {
		
		// Each value is a percentage of the main frame size; missing or empty entries take the
		// defaults shown, and a non-numeric entry makes Integer.valueOf throw
		// NumberFormatException.
		String pageTop = (String)parameters.get("Top");
    	if (pageTop == null || pageTop.length() == 0)
    		pageTop = "10";
    	String pageLeft = (String)parameters.get("Left");
    	if (pageLeft == null || pageLeft.length() == 0)
    		pageLeft = "0";
    	String pageWidth = (String)parameters.get("Width");
    	if (pageWidth == null || pageWidth.length() == 0)
    		pageWidth = "45";
    	String pageHeight = (String)parameters.get("Height");
    	if (pageHeight == null || pageHeight.length() == 0)
    		pageHeight = "80";

    	JFrame posMainFrame = core.getPOSMainFrame();
    	Dimension screenSize = posMainFrame.getSize();
    	// Multiplying before dividing keeps integer precision: with a 1000x800 frame and the
    	// defaults, x=0, y=80, width=450 and height=640.
    	int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
    	int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
    	int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
    	int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;
		posShiftTabViewPanel = core.getPOSShiftTabPanel();
		posShiftTabViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
		posShiftTabViewPanel.setBackground(core.getBackgroundColor("PAYMENT_TAB_BACKGROUND"));
		// Kept hidden until output shows it.
		posShiftTabViewPanel.setVisible(false);
		
		loadFields();
		isLoaded = true;
    	
    	// The core is given this module only after the panel is complete.
    	core.setPOSShiftTabViewModule(this);
	}
	
	private void loadData() {
		
	}

    private void loadFields() {
		
    	// Clearing first keeps a repeated call from stacking a second set of labels.
    	posShiftTabViewPanel.removeAll();
    	posShiftTabViewPanel.revalidate();
    	
    	int panelWidth = posShiftTabViewPanel.getWidth();
    	int panelHeight = posShiftTabViewPanel.getHeight();
    	// The layout is two columns of buttons: a 450x640 panel gives 150x80 buttons, a 50 px
    	// margin and gap, and a 22 px row gap, so the columns start at x=50 and x=250 and each row
    	// is 102 px further down.
    	int buttonWidth = panelWidth / 3;
    	int buttonHeight = panelHeight / 8;
    	int buttonXOffset = panelWidth / 9;
    	int buttonYOffset = panelHeight / 28;

    	// The small icons are inset inside the gray tiles: with the numbers above, xOffset=6,
    	// yOffset=22+6=28, and each icon is 25x40.
    	int xOffset = (int)(buttonXOffset * 0.125);
    	int yOffset = buttonYOffset + (int)(buttonHeight * 0.08);

		JLabel settingsLabel = new JLabel();
    	Image settingsImage = core.getGraphicImage("SettingsButton", (int)(buttonXOffset * 0.5), (int)(buttonHeight * 0.5), "");
    	settingsLabel.setIcon(new ImageIcon(settingsImage));
    	settingsLabel.setBounds(xOffset, yOffset, (int)(buttonXOffset * 0.5), (int)(buttonHeight * 0.5));
    	posShiftTabViewPanel.add(settingsLabel);
    	
    	Image exitImage = core.getGraphicImage("Exit_TorleNor", (int)(buttonXOffset * 0.5), (int)(buttonHeight * 0.5), "");
    	JLabel exitLabel = new JLabel();
    	exitLabel.setIcon(new ImageIcon(exitImage));
    	// Five row steps down puts the exit icon level with the sixth row, below the shift
    	// buttons.
    	exitLabel.setBounds(xOffset, yOffset + ((buttonHeight + buttonYOffset) * 5), (int)(buttonXOffset * 0.5), (int)(buttonHeight * 0.5));
    	posShiftTabViewPanel.add(exitLabel);
    	
    	// The gray tiles start at a negative x, so they run past the panel's left edge. Because
    	// they are added after the icons, Swing paints them beneath the icons.
    	xOffset = -(int)(buttonXOffset * 0.25);
    	yOffset = buttonYOffset;
    	
		JLabel settingsBackgroundLabel = new JLabel();
    	Image settingsBackgroundImage = core.getGraphicImage("GrayBackgroundButton", buttonXOffset, (int)(buttonHeight * 0.66), "");
    	settingsBackgroundLabel.setIcon(new ImageIcon(settingsBackgroundImage));
    	settingsBackgroundLabel.setBounds(xOffset, yOffset, buttonXOffset, (int)(buttonHeight * 0.66));
		posShiftTabViewPanel.add(settingsBackgroundLabel);
    	
    	settingsBackgroundLabel.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mousePressed(MouseEvent e) {
    			core.displayServerConfigScreen();
    		}
    	});
    	
		JLabel exitPOSBackgroundLabel = new JLabel();
    	Image exitPOSBackgroundImage = core.getGraphicImage("GrayBackgroundButton", buttonXOffset, (int)(buttonHeight * 0.66), "");
    	exitPOSBackgroundLabel.setIcon(new ImageIcon(exitPOSBackgroundImage));
    	exitPOSBackgroundLabel.setBounds(xOffset, yOffset + ((buttonHeight + buttonYOffset) * 5), buttonXOffset, (int)(buttonHeight * 0.66));
		posShiftTabViewPanel.add(exitPOSBackgroundLabel);
    	
    	exitPOSBackgroundLabel.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mousePressed(MouseEvent e) {
    			// core.abort runs only when hasAccess(262144L) returns true; otherwise the click
    			// does nothing here.
    			if (core.hasAccess(262144L))
    				core.abort();
    		}
    	});
    	
    	// The first row holds Reprint Receipt and Reopen Order.
    	xOffset = buttonXOffset;
		JLabel reprintLabel  = new JLabel();
    	Image reprintReceiptImage = core.getGraphicImage("ReprintReceipt", buttonWidth, buttonHeight, core.getLiteral("Reprint Receipt"));
    	reprintLabel.setIcon(new ImageIcon(reprintReceiptImage));
    	reprintLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(reprintLabel);

    	reprintLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			core.redoPrint();
    		}
    	});
    	
    	xOffset += (buttonWidth + buttonXOffset);
		JLabel reopenLabel = new JLabel();
    	Image reopenOrderImage = core.getGraphicImage("ReopenOrder", buttonWidth, buttonHeight, core.getLiteral("Reopen Order"));
    	reopenLabel.setIcon(new ImageIcon(reopenOrderImage));
    	reopenLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(reopenLabel);

    	reopenLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			core.showClosedOrderView();
    		}
    	});

    	xOffset = buttonXOffset;
    	yOffset += (buttonHeight + buttonYOffset);
		JLabel xOutReportLabel = new JLabel();
    	Image xOutReportImage = core.getGraphicImage("XOutReport", buttonWidth, buttonHeight, core.getLiteral("X Report"));
    	xOutReportLabel.setIcon(new ImageIcon(xOutReportImage));
    	xOutReportLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(xOutReportLabel);

    	xOutReportLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			// Without a shift printer only a message is shown; with one, the till picker opens
    			// only if hasAccess(16L) passes.
    			if (!core.hasShiftPrinter()) {
					String msgTitle = core.getLiteral("X-Out Read Disabled");
					String msgText = core.getLiteral("X-Out Disabled, Shift Printer is not defined.")+"\n\n";
					core.showMessageBox(null, msgText, msgTitle, null);
    			}
    			else {
    				if (core.hasAccess(16L))
    					core.showPickTillsScreen(true, true);
    			}
    		}
    	});

    	xOffset += (buttonWidth + buttonXOffset);
		JLabel zOutReportLabel = new JLabel();
    	Image zOutReportImage = core.getGraphicImage("ZOutReport", buttonWidth, buttonHeight, core.getLiteral("Z Report"));
    	zOutReportLabel.setIcon(new ImageIcon(zOutReportImage));
    	zOutReportLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(zOutReportLabel);

    	zOutReportLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			if (!core.hasShiftPrinter()) {
					String msgTitle = core.getLiteral("Z-Out Reset Disabled");
					String msgText = core.getLiteral("Z-Out Disabled, Shift Printer is not defined.")+"\n\n";
					core.showMessageBox(null, msgText, msgTitle, null);
    			}
    			else {
    				// Both rights are first checked with false. If neither passes, hasAccess(32L,
    				// true) is tried. Full reset access opens the picker as (false, true);
    				// current-till access alone opens it as (false, false).
    				boolean allResetAccess = core.hasAccess(32L, false);
    				boolean currentTillAccess = core.hasAccess(1073741824L, false);
    				
    				if (!allResetAccess && !currentTillAccess) {
    					if (core.hasAccess(32L, true))
    						core.showPickTillsScreen(false, true);
    				}
    				else
    					if (allResetAccess)
    						core.showPickTillsScreen(false, true);
    					else
        					if (currentTillAccess)
        						core.showPickTillsScreen(false, false);
    			}
    		}
    	});

    	xOffset = buttonXOffset;
    	yOffset += (buttonHeight + buttonYOffset);
    	Image changeShiftImage = null;
    	// The caption carries the current shift, and the disabled image is chosen when change
    	// shift is off at build time.
    	String imageText = core.getLiteral("Change Shift") + ": " + core.getCurrentShift();
    	if (core.getEnableChangeShift())
    		changeShiftImage = core.getGraphicImage("ChangeShift", buttonWidth, buttonHeight, imageText);
    	else
    		changeShiftImage = core.getGraphicImage("ChangeShift_DISABLED", buttonWidth, buttonHeight, imageText);
    	changeShiftLabel = new JLabel();
    	changeShiftLabel.setIcon(new ImageIcon(changeShiftImage));
    	changeShiftLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(changeShiftLabel);

    	changeShiftLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			// Checked again at click time, since the enabled state can change after the label
    			// was built.
    			if (core.getEnableChangeShift()) {
    				core.changeShift();
    				exitScreen();
    			}
    		}
    	});

    	xOffset += (buttonWidth + buttonXOffset);
		JLabel payoutLabel = new JLabel();
    	Image payoutImage = core.getGraphicImage("Payout", buttonWidth, buttonHeight, core.getLiteral("Payout"));
    	payoutLabel.setIcon(new ImageIcon(payoutImage));
    	payoutLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(payoutLabel);

    	payoutLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			core.showPayoutScreen();
    		}
    	});

    	xOffset = buttonXOffset;
    	yOffset += (buttonHeight + buttonYOffset);
    	// The caption includes the user id only when a user is logged in.
    	User currentUser = core.getPOSCurrentUser();
    	if (currentUser!= null)
    		imageText = core.getLiteral("Logout") + ": " + core.getPOSCurrentUser().id;
    	else
    		imageText = core.getLiteral("Logout");
    	Image logoutImage = core.getGraphicImage("Logout", buttonWidth, buttonHeight, imageText);
    	logoutLabel = new JLabel();
    	logoutLabel.setIcon(new ImageIcon(logoutImage));
    	logoutLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posShiftTabViewPanel.add(logoutLabel);

    	logoutLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
    			core.loginUser();
    		}
    	});

    	// A fifth row, for the time clock, is added only when hasAccuShift returns true.
    	if (core.hasAccuShift()) {
    		xOffset = buttonXOffset;
        	yOffset += (buttonHeight + buttonYOffset);
    		JLabel timeClockLabel = new JLabel();
        	Image timeClockImage = core.getGraphicImage("ClockInOut", buttonWidth, buttonHeight, core.getLiteral("Clock In/Out"));
        	timeClockLabel.setIcon(new ImageIcon(timeClockImage));
        	timeClockLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
    		posShiftTabViewPanel.add(timeClockLabel);

        	timeClockLabel.addMouseListener(new MouseAdapter() {
        		public void mousePressed(MouseEvent evt) {
        			core.timeClockSelected();
        		}
        	});
    	}
    	
    	// The panel is revalidated and repainted so the labels added above become visible.
    	posShiftTabViewPanel.revalidate();
    	posShiftTabViewPanel.repaint();
    }
    
    /**
     * Recomputes the button size from the panel's current size, then replaces only the
     * change-shift and logout icons; positions and mouse listeners are left as loadFields set
     * them.
     */
    private void reloadFields() {
    	
    	int panelWidth = posShiftTabViewPanel.getWidth();
    	int panelHeight = posShiftTabViewPanel.getHeight();
    	int buttonWidth = panelWidth / 3;
    	int buttonHeight = panelHeight / 8;
    	
    	Image changeShiftImage = null;
    	String imageText = core.getLiteral("Change Shift") + ": " + core.getCurrentShift();
    	if (core.getEnableChangeShift())
    		changeShiftImage = core.getGraphicImage("ChangeShift", buttonWidth, buttonHeight, imageText);
    	else
    		changeShiftImage = core.getGraphicImage("ChangeShiftDisabled", buttonWidth, buttonHeight, imageText);
    	changeShiftLabel.setIcon(new ImageIcon(changeShiftImage));
    	changeShiftLabel.revalidate();
    	
    	User currentUser = core.getPOSCurrentUser();
    	if (currentUser != null)
    		imageText = core.getLiteral("Logout") + ": " + core.getPOSCurrentUser().id;
    	else
    		imageText = core.getLiteral("Logout");
    	Image logoutImage = core.getGraphicImage("Logout", buttonWidth, buttonHeight, imageText);
    	logoutLabel.setIcon(new ImageIcon(logoutImage));
    	logoutLabel.revalidate();
    	
    }
    
    /**
     * Leaves the shift view by asking the core for its default screen.
     */
    private void exitScreen() {
    	core.showDefaultScreen();
    }
    
    /**
     * The frame itself is undecorated, fixed in size and disposed on close.
     */
    private void initComponents() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setUndecorated( true );
        setResizable(false);

        pack();
    }

    public static void main(String args[]) {
    	
    }
    
	/**
	 * Ends the whole JVM with status 0.
	 */
	public void abort() {
		System.exit( 0 );
	}

    /**
     * Runs startProcessing once the core is ready; it runs on this thread, not the Swing event
     * thread.
     */
    public class ProcessThread extends Thread {
    	public void run() {
    		// Wait until the socket connection and the main module are ready
    		while (true) {
    			Thread doSleep = new Thread();
    			try {
    				// Thread.sleep is static, so this pauses the ProcessThread itself; doSleep is
    				// never started.
    				doSleep.sleep(200);
    			} catch (InterruptedException ex) {
    				// An interruption is reported to the core and the polling loop carries on.
    				core.raiseException(ex);
    			}
    			if (core.getSocketConnection() && core.getPOSMainModule() != null)
    				break;
    		}
			startProcessing();
    	}

    }
}
