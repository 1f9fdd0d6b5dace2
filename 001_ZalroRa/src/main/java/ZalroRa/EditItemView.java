/*
 * Builds and runs an editing panel for one line item of the current order, covering its
 * description, choices, quantity, price, void, comp, repeat, appetizer/entree and dine-in/take-out
 * state, and its seat number. Startup happens off the caller's thread: initialize starts a
 * ProcessThread that polls until core reports a socket connection and a main module, then
 * startProcessing reads the layout and colour parameters, sizes the panel that core shares, builds
 * fonts and registers this object with core. Each showScreen call rebuilds every widget through
 * loadFields from the order and line that core currently holds. Click handlers change that line,
 * push it back with core.updateCurrentOrderLineItem and copy the appetizer, carry-out and seat
 * values to linked lines through updateFollowOnItems.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.EditItemViewBase;
import DorvaRen.KeyboardViewBase;

import ObraFen.POSSocketConnector;

import WelbeRo.ImageTextLabel;
import WelbeRo.LinePanel;

import CalraDor.ScreenUtilities;

import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The frame itself is only configured and packed in initComponents. Every widget is placed on the
 * panel returned by core.getPOSEditItemPanel, and on the keyboard area nested inside that panel.
 */
public class EditItemView extends JFrame implements EditItemViewBase {

    /**
     * Set in initialize before the worker thread starts. Nearly every method dereferences it, so
     * initialize must be called before anything else.
     */
    public TorleNorCore					core					= null;
    public POSSocketConnector			conn					= null;

    /**
     * String-keyed settings, read only by startProcessing and loadData. A missing or empty value
     * falls back to a default written there.
     */
    Hashtable 							parameters				= null;
    JFrame								posMainFrame			= null;
    JPanel								posEditViewPanel		= null;
    /**
     * Both fields are re-read from core on every loadFields. The anonymous handlers read these
     * fields, not locals, so a click acts on whatever order and line the fields hold at that
     * moment.
     */
    Order								currentOrder			= null;
    LineItem							currentLineItem			= null;
    /**
     * Assigned only when the order is not a delivery order. setCarryoutImage dereferences it.
     */
    ImageTextLabel 						dineInLabel				= null;
    /**
     * Stays black unless the TextColor parameter translates. It colours the seat minus and plus
     * buttons.
     */
    Color								textColor				= Color.black;
    /**
     * Parsed from the BackgroundColor hex string in startProcessing and reused for the text field,
     * the keyboard area and the keyboard module.
     */
    Color								backColor				= null;
    public Font							fontStandard			= null;
    public Font							fontLarge				= null;
   
    /**
     * Becomes true only at the end of startProcessing on the worker thread. Until then isLoaded
     * reports false.
     */
    boolean								isLoaded				= false;
    
    /**
     * The seat buttons parse this label's text back as their starting value, so the text and
     * currentLineItem.sort must stay equal.
     */
    JLabel								seatNumberText			= null;

    /**
     * These three flags are recomputed by enableEditOptions at the start of each build, before the
     * row labels read them to choose white or grey.
     */
    boolean 							voidsEnabled			= true;
    boolean 							compsEnabled			= true;
    boolean 							repeatItemEnabled		= false;
    
    KeyboardViewBase					posKeyboardModule		= null;
    JPanel								posKeyboardPanel		= null;
    JPanel								keyboardPanel			= null;
    /**
     * True only when the GetPriceOnZero parameter equals "true" in any letter case. Any other
     * value leaves it false.
     */
    boolean								getPriceOnZero			= false;

    /**
     * Price 1234.5 formats as "1,234.50". Quantity 2 formats as "2.000".
     */
    private final DecimalFormat 		priceFormat				= new DecimalFormat("#,##0.00");
    private final DecimalFormat 		quantityFormat			= new DecimalFormat("0.000");

    
    /** Creates New Form */
    public EditItemView() {
        initComponents();
    }

    public void output(String data) {
        // dummy method
    }

    @Override
    public boolean getPriceOnZero() {
        return getPriceOnZero;
    }
    
    /**
     * When a price change is requested and core both allows editing this line's price and grants
     * the access check, control passes wholly to core's price/quantity screen and this panel is
     * not built. Otherwise the menu tab view is hidden, this object becomes the active view and
     * the widgets are rebuilt.
     */
    @Override
    public void showScreen(LineItem lineItem, boolean showPriceChangeScreen) {
        if (showPriceChangeScreen &&
                core.itemPriceEditable(lineItem, true) &&
                core.hasAccess(524288L)) {
            core.showPriceQuantityChangeScreen(lineItem, true, false);
            return;
        }
        
        core.allTabViewsTurnedOff();
        core.setActiveView(this);
        core.hideMenuTabView();

        loadFields();
        
        // loadFields returns early with the panel emptied when core has no current line, so the
        // panel stays hidden in that case.
        if (currentLineItem != null) {
            posEditViewPanel.setVisible(true);
        }
        core.resetLastAction();
    }


    @Override
    public int getModuleType() {
        return 8;
    }

    
    @Override
    public boolean isLoaded() {
        return isLoaded;
    }
    
    
    /**
     * Returns at once. The layout work runs later on ProcessThread, so callers must wait for
     * isLoaded before relying on fonts or the panel.
     */
    @Override
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        conn = core.getServerConnector();
        this.parameters = parameters;
 
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    
    /**
     * Top, Left, Width and Height are whole percentages of the main frame's size. With the
     * defaults on a 1000x800 frame, x=0, y=80, width=450 and height=640, all using truncating
     * integer division.
     */
    private void startProcessing() {
        String WSTop               = (String)parameters.get("Top");
        if (WSTop == null || WSTop.length() == 0)
            WSTop = "10";
        String WSLeft              = (String)parameters.get("Left");
        if (WSLeft == null || WSLeft.length() == 0)
            WSLeft = "0";
        String WSWidth             = (String)parameters.get("Width");
        if (WSWidth == null || WSWidth.length() == 0)
            WSWidth = "45";
        String WSHeight            = (String)parameters.get("Height");
        if (WSHeight == null || WSHeight.length() == 0)
            WSHeight = "80";
        String WSBackgroundColor   = (String)parameters.get("BackgroundColor");
        if (WSBackgroundColor == null || WSBackgroundColor.length() == 0)
            WSBackgroundColor = "#2b2b2b";

        // An absent TextColor keeps the default black. A value that fails translation also falls
        // back to black.
        String txtColor = (String)parameters.get("TextColor");
        if (txtColor != null && txtColor.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(txtColor);
            } catch (Exception e) {
            	textColor = Color.BLACK;
            }
        }
        
        String getPrice = (String)parameters.get("GetPriceOnZero");
        if (getPrice != null && getPrice.equalsIgnoreCase("true"))
            getPriceOnZero = true;
        
        // Size the panel for the display
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // A non-numeric percentage makes Integer.valueOf throw NumberFormatException. That ends
        // the worker thread before isLoaded is set and before the module registers with core.
        int paneX = (screenSize.width * Integer.valueOf(WSLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(WSTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(WSWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(WSHeight).intValue()) / 100;
        
        posEditViewPanel = core.getPOSEditItemPanel();
        posEditViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        // The colour is read as #RRGGBB: characters 1-2, 3-4 and 5-6 are hex pairs. The default
        // "#2b2b2b" gives 43 for each channel. A string shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        int red = Integer.valueOf(WSBackgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(WSBackgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(WSBackgroundColor.substring(5, 7), 16);
        backColor = new Color(red, green, blue);
        posEditViewPanel.setBackground(backColor);
        // The panel stays hidden until showScreen finds a current line.
        posEditViewPanel.setVisible(false);
        
        // Fonts exist before isLoaded turns true and before core receives this module, so a build
        // triggered after registration finds them set.
        loadData();
        isLoaded = true;
        core.setPOSEditItemViewModule(this);
    }

    
    /**
     * Defaults are Arial, Bold, 12 and 30. The two fonts share name and style and differ only in
     * size. fontLarge is used only for the minus and plus glyphs.
     */
    private void loadData() {
        String fontName          = (String) parameters.get("FontName");
        if (fontName == null || fontName.length() == 0)
            fontName = "Arial";
        String fontStyle         = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0)
            fontStyle = "Bold";
        String FontSize          = (String) parameters.get("FontSize");
        if (FontSize == null || FontSize.length() == 0)
            FontSize = "12";
        String FontLargeSize     = (String) parameters.get("FontLargeSize");
        if (FontLargeSize == null || FontLargeSize.length() == 0)
            FontLargeSize = "30";

        int fStyle = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fStyle, Integer.valueOf(FontSize).intValue());
        fontLarge = new Font(fontName, fStyle, Integer.valueOf(FontLargeSize).intValue());
    }

    
    /**
     * Empties the shared panel and recreates every widget and listener, so repeated calls do not
     * stack components. The layout is nine rows of panelHeight/9, each split into 89% content and
     * 11% separator. For example, height 640 gives rows of 71, content of 63 and a separator of 7.
     */
    private void loadFields() {
        // Fetched on every build because displayKeyboard and exitScreen use these two values.
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();
        
        // Load fields here
        posEditViewPanel.removeAll();
        posEditViewPanel.revalidate();

        int wd = (int)posEditViewPanel.getWidth();
        
        int menuRowHigh = (int)(posEditViewPanel.getHeight() / 9);
        int smallRowHigh = (int)(menuRowHigh * 0.89);
        int lineRowHigh = (int)(menuRowHigh * 0.11);
        
        currentOrder = core.getCurrentOrder();
        currentLineItem = core.getCurrentLine();
        if (currentLineItem == null)
            return;

        // Must run before the Void, Comp and Repeat labels are coloured, since they read the flags
        // it sets.
        enableEditOptions(currentOrder);

        // Read-only at first. The press handler below turns on editing only when core grants the
        // access check, then selects the whole text and swaps the keyboard into the lower area.
        final JTextField itemDescriptionEdit = new JTextField();
        itemDescriptionEdit.setText(currentLineItem.itemDescription);
        itemDescriptionEdit.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        itemDescriptionEdit.setHorizontalAlignment(SwingConstants.CENTER);
        itemDescriptionEdit.setFont(fontStandard);
        itemDescriptionEdit.setBackground(backColor);
        itemDescriptionEdit.setForeground(Color.yellow);
        itemDescriptionEdit.setBounds(0, 0, wd, smallRowHigh);
        itemDescriptionEdit.setOpaque(false);
        itemDescriptionEdit.setEditable(false);
        posEditViewPanel.add(itemDescriptionEdit);
        itemDescriptionEdit.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                // The isEditable test makes later presses do nothing, so the selection is not
                // reset and the keyboard is not rebuilt each time.
                if (!itemDescriptionEdit.isEditable() && core.hasAccess(1099511627776L)) {
                    itemDescriptionEdit.setEditable(true);
                    itemDescriptionEdit.setCaretColor(Color.yellow);
                    itemDescriptionEdit.selectAll();
                    displayKeyboard();
                }
            }
        });

        itemDescriptionEdit.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                // Key code 10 is KeyEvent.VK_ENTER. It clears core's current line and closes the
                // screen, and the description comparison below still runs afterwards on the same
                // key release.
                if (evt.getKeyCode() == 10) {
                    core.setCurrentLine(null);
                    exitScreen();
                }
                
                String newDescription = itemDescriptionEdit.getText().trim();
                
                // Compares trimmed text ignoring case, so a change in letter case alone is never
                // saved. Any other difference is written to core on every key release, not only on
                // Enter.
                if (!currentLineItem.itemDescription.equalsIgnoreCase(newDescription)) {
                	currentLineItem.changedDescription = true;
                    currentLineItem.itemDescription = newDescription;
                    core.setCurrentLine(currentLineItem);
                    core.updateCurrentOrderLineItem();
                }
            }
        });
    
        // The transparent panel spans the row as its click target, while the label placed over the
        // same bounds only shows the text.
        JPanel addChoicePanel = new JPanel();
        posEditViewPanel.add(addChoicePanel);
        addChoicePanel.setOpaque(false);
        addChoicePanel.setBounds((int)(wd * 0.05), menuRowHigh, (int)(wd * 0.89), smallRowHigh);
        addChoicePanel.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent evt) {
        		// When core refuses to add a choice the screen closes. When it accepts, the screen
        		// stays open.
        		boolean addChoice = core.addToChoices(currentLineItem);
        		if (!addChoice)
        			exitScreen();
        	}
        });
        
        JLabel holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("Add Choice"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        holderLabel2.setForeground(java.awt.Color.white);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh, (int)(wd * 0.89), smallRowHigh);
        posEditViewPanel.add(holderLabel2);

        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("Change"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        holderLabel2.setForeground(java.awt.Color.white);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh * 2, (int)(wd * 0.89), smallRowHigh);
        posEditViewPanel.add(holderLabel2);
       
        ImageTextLabel changeQuantityLabel = new ImageTextLabel();
        posEditViewPanel.add(changeQuantityLabel);
        // The Quantity and Price buttons sit 15 pixels below the top of row two and are a fixed 40
        // pixels tall, whatever the row height.
        changeQuantityLabel.setBounds((int)(wd * 0.33), menuRowHigh * 2 + 15, (int)(wd * 0.3), 40);
        changeQuantityLabel.setImage((BufferedImage) core.getImage("changebutton.png"));
        // Editability is checked with false for colouring and with true in the click handler, so
        // the grey state and the click outcome come from separate calls.
        if (core.itemQuantityEditable(currentLineItem, false))
        	changeQuantityLabel.setForeground(Color.black);
        else
        	changeQuantityLabel.setForeground(Color.gray);
        String changeQuantityText = core.getLiteral("Quantity:") + "  ";
        // With literals returned unchanged, a quantity of 2 shows "Quantity:  2.000".
        changeQuantityText = changeQuantityText + quantityFormat.format(currentLineItem.quantity);
        changeQuantityLabel.setImageText(changeQuantityText);
    	changeQuantityLabel.setFont(fontStandard);
    	changeQuantityLabel.addMouseListener(new MouseAdapter() {
    		public void mousePressed(MouseEvent evt) {
                if (core.itemQuantityEditable(currentLineItem, true))
                    core.showPriceQuantityChangeScreen(false);
    		}
    	});
    	
        ImageTextLabel changePriceLabel = new ImageTextLabel();
        posEditViewPanel.add(changePriceLabel);
        changePriceLabel.setBounds((int)(wd * 0.66), menuRowHigh * 2 + 15, (int)(wd * 0.3), 40);
        changePriceLabel.setImage((BufferedImage) core.getImage("changebutton.png"));
        if (core.itemPriceEditable(currentLineItem, false))
        	changePriceLabel.setForeground(Color.black);
        else
        	changePriceLabel.setForeground(Color.gray);
        String changePriceText = core.getLiteral("Price:") + "  " + core.getLiteral("$");
        // With literals returned unchanged, a price of 4.5 shows "Price:  $4.50".
        changePriceText = changePriceText + priceFormat.format(currentLineItem.price);
        changePriceLabel.setImageText(changePriceText);
        changePriceLabel.setFont(fontStandard);
        changePriceLabel.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent evt) {
                // On a reopened order a separate access check must pass first. Then the line must
                // be price-editable and the price access check must pass before core opens the
                // price screen.
                if (core.isOrderReopened() && !core.hasAccess(137438953472L, false, true))
                	return;
                
                if (core.itemPriceEditable(currentLineItem, true) &&
                    core.hasAccess(524288L)) {
                    core.showPriceQuantityChangeScreen(true);
                }
        	}
        });

        // Begin the next Panel (VOID)
        JPanel voidItemPanel = new JPanel();
        posEditViewPanel.add(voidItemPanel);
        voidItemPanel.setOpaque(false);
        voidItemPanel.setBounds((int)(wd * 0.05), menuRowHigh * 3, (int)(wd * 0.89), smallRowHigh);
        voidItemPanel.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent evt) {
        		// Does nothing while voids are disabled. Lines whose id is 1000 or more also need
        		// an access check. Otherwise the line is removed through core and the screen
        		// closes.
        		if (!voidsEnabled)
                    return;
                if (currentLineItem.id >= 1000 &&
                    !core.hasAccess(2L))
                    return;
                
                core.removeLineItem(currentLineItem);
                exitScreen();
        	}
        });
        
        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("Void Item"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        if (voidsEnabled)
            holderLabel2.setForeground(java.awt.Color.white);
        else
            holderLabel2.setForeground(java.awt.Color.gray);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh * 3, (int)(wd * 0.89), smallRowHigh);
        posEditViewPanel.add(holderLabel2);
        
        // Begin the next Panel (COMP)
        JPanel compItemPanel = new JPanel();
        posEditViewPanel.add(compItemPanel);
        compItemPanel.setOpaque(false);
        compItemPanel.setBounds((int)(wd * 0.05), menuRowHigh * 4, (int)(wd * 0.89), smallRowHigh);
        compItemPanel.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                // Hands off to core's comp-reasons view with "Item". This screen does not close
                // itself.
                if (!compsEnabled)
                    return;
                
                core.showCompReasonsView("Item");
            }
        });
        
        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("Comp Item"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        if (compsEnabled)
            holderLabel2.setForeground(java.awt.Color.white);
        else
            holderLabel2.setForeground(java.awt.Color.gray);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh * 4, (int)(wd * 0.89), smallRowHigh);
        posEditViewPanel.add(holderLabel2);
        
        // Add the keyboard/other button area
        keyboardPanel = new JPanel();
        // With 71-pixel rows and a 7-pixel separator this area is 71*4+7 = 291 pixels high.
        keyboardPanel.setBounds(0, (int)(menuRowHigh * 5), wd, menuRowHigh * 4 + lineRowHigh);
        keyboardPanel.setBackground(backColor);
        
        keyboardPanel.setLayout(null);
        keyboardPanel.setVisible(true);
        posEditViewPanel.add(keyboardPanel);
        
        JLabel holderLabel = new JLabel();
        keyboardPanel.add(holderLabel);
        holderLabel.setText(core.getLiteral("Repeat Item"));
        holderLabel.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel.setFont(fontStandard);
        if (repeatItemEnabled)
            holderLabel.setForeground(java.awt.Color.white);
        else
            holderLabel.setForeground(java.awt.Color.gray);
        holderLabel.setBounds((int)(wd * 0.1), 0, (int)(wd * 0.89), smallRowHigh);
        // The press handler acts only when repeating is enabled and passes the line's id, not the
        // LineItem object.
        holderLabel.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                if (repeatItemEnabled)
                    core.repeatSelectedItem(currentLineItem.id);
            }
        });
        
        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("This Item is:"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        holderLabel2.setForeground(java.awt.Color.white);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh, (int)(wd * 0.89), smallRowHigh);
        keyboardPanel.add(holderLabel2);
        
        final ImageTextLabel appetizerLabel = new ImageTextLabel();
        keyboardPanel.add(appetizerLabel);
        appetizerLabel.setBounds((int)(wd * 0.4), menuRowHigh, (int)(wd * 0.5), smallRowHigh);
        // The image is picked from isAppetizer. The click handler below repeats the same mapping
        // after flipping the flag, so the two must change together.
        if (currentLineItem.isAppetizer)
        	appetizerLabel.setImage((BufferedImage) core.getImage("toggleoffbar.png"));
        else
        	appetizerLabel.setImage((BufferedImage) core.getImage("toggleonbar.png"));
        appetizerLabel.setForeground(Color.black);
        String appetizerText = core.getLiteral("Appetizer");
        appetizerText = appetizerText + "          ";
        appetizerText = appetizerText + core.getLiteral("Entree");
        appetizerLabel.setImageText(appetizerText);
        appetizerLabel.setFont(fontStandard);
        
        JPanel appetizerPanel = new JPanel();
        keyboardPanel.add(appetizerPanel);
        appetizerPanel.setOpaque(false);
        appetizerPanel.setBounds((int)(wd * 0.4), menuRowHigh, (int)(wd * 0.5), smallRowHigh);
        appetizerPanel.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
            	// Flips the flag, saves the line to core, copies the value to linked lines and
            	// only then redraws the toggle. Unlike the dine-in toggle, this handler does not
            	// call core.orderChanged.
            	currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
            	core.updateCurrentOrderLineItem();
            	updateFollowOnItems();
                if (currentLineItem.isAppetizer)
                	appetizerLabel.setImage((BufferedImage) core.getImage("toggleoffbar.png"));
                else
                	appetizerLabel.setImage((BufferedImage) core.getImage("toggleonbar.png"));
                appetizerLabel.repaint();
            }
        });
     
        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("This Item is:"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        holderLabel2.setForeground(java.awt.Color.white);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh * 2, (int)(wd * 0.89), smallRowHigh);
        keyboardPanel.add(holderLabel2);
        
        // Delivery orders get a plain Delivery label with no listener. Only other orders get the
        // dine-in/take-out toggle and its click panel.
        if (currentOrder.delivery) {
        	ImageTextLabel deliveryLabel = new ImageTextLabel();
        	keyboardPanel.add(deliveryLabel);
        	deliveryLabel.setBounds((int)(wd * 0.45), (int)(menuRowHigh * 2 + smallRowHigh * 0.25), (int)(wd * 0.25), (int)(smallRowHigh * 0.5));
            deliveryLabel.setForeground(Color.black);
        	deliveryLabel.setImageText(core.getLiteral("Delivery"));
        	deliveryLabel.setFont(fontStandard);
        	deliveryLabel.setImage((BufferedImage) core.getImage("changebutton.png"));
        } else {
        	dineInLabel = new ImageTextLabel();
        	keyboardPanel.add(dineInLabel);
        	dineInLabel.setBounds((int)(wd * 0.4), menuRowHigh * 2, (int)(wd * 0.5), smallRowHigh);
        	dineInLabel.setForeground(Color.black);
        	String dineInText = core.getLiteral("Dine In");
        	dineInText = dineInText + "          ";
        	dineInText = dineInText + core.getLiteral("Take Out");
        	dineInLabel.setImageText(dineInText);
        	dineInLabel.setFont(fontStandard);
        	setCarryoutImage();
        	
            JPanel dineInPanel = new JPanel();
            keyboardPanel.add(dineInPanel);
            dineInPanel.setOpaque(false);
            dineInPanel.setBounds((int)(wd * 0.4), menuRowHigh * 2, (int)(wd * 0.5), smallRowHigh);
            dineInPanel.addMouseListener(new MouseAdapter() {
                @Override
    			public void mousePressed(MouseEvent evt) {
                	// Flips carryOut and redraws the toggle, then saves the line, copies the value
                	// to linked lines and tells core the order changed.
                	currentLineItem.carryOut = !currentLineItem.carryOut;
                	setCarryoutImage();

                	core.updateCurrentOrderLineItem();
                	updateFollowOnItems();
                	
                	core.orderChanged();
                }
            });
        }

        holderLabel2 = new JLabel();
        holderLabel2.setText(core.getLiteral("This Item is for seat #"));
        holderLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        holderLabel2.setVerticalAlignment(SwingConstants.CENTER);
        holderLabel2.setFont(fontStandard);
        holderLabel2.setForeground(java.awt.Color.white);
        holderLabel2.setBounds((int)(wd * 0.1), menuRowHigh * 3, (int)(wd * 0.89), smallRowHigh);
        keyboardPanel.add(holderLabel2);

        // Add the seatNumber <-/+-> buttons
            
        ImageTextLabel decrementLabel = new ImageTextLabel();
        keyboardPanel.add(decrementLabel);
        // The y value menuRowHigh*4 - smallRowHigh falls inside row three. With rows of 71 and
        // content of 63 it is 221, just below that row's top at 213.
        decrementLabel.setBounds((int)(wd * 0.45), menuRowHigh * 4 - smallRowHigh, (int)(wd * 0.075), (int)(smallRowHigh * 0.75));
        decrementLabel.setImage((BufferedImage) core.getImage("lightbutton.png"));
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontLarge);
        decrementLabel.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                // Parses the label text, decreases it only while above zero so the seat never goes
                // negative, then writes the seat to the line's sort field and to core. After that
                // it saves, copies the seat to linked lines and refreshes the order view.
                int seatNumber = 0;
                String seat = seatNumberText.getText();
                seatNumber = Integer.valueOf(seat);
                if (seatNumber > 0)
                    seatNumber--;
                seatNumberText.setText("" + seatNumber);
                currentLineItem.sort = seatNumber;
                core.setSeat(seatNumber);
            	core.updateCurrentOrderLineItem();
            	updateFollowOnItems();
                core.refreshOrderView();
            }
        });
        
        seatNumberText = new JLabel();
        seatNumberText.setText("" + currentLineItem.sort);
        seatNumberText.setHorizontalAlignment(SwingConstants.CENTER);
        seatNumberText.setVerticalAlignment(SwingConstants.CENTER);
        seatNumberText.setFont(fontStandard);
        seatNumberText.setForeground(java.awt.Color.white);
        seatNumberText.setBounds((int)(wd * 0.5), menuRowHigh * 3, (int)(wd * 0.1), smallRowHigh);
        keyboardPanel.add(seatNumberText);
        
        ImageTextLabel incrementLabel = new ImageTextLabel();
        keyboardPanel.add(incrementLabel);
        incrementLabel.setBounds((int)(wd * 0.575), menuRowHigh * 4 - smallRowHigh, (int)(wd * 0.075), (int)(smallRowHigh * 0.75));
        incrementLabel.setImage((BufferedImage) core.getImage("lightbutton.png"));
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontLarge);
        incrementLabel.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                int seatNumber = 0;
                String seat = seatNumberText.getText();
                // Mirrors the decrement handler but has no upper limit.
                seatNumber = Integer.valueOf(seat).intValue() + 1;
                seatNumberText.setText("" + seatNumber);
                currentLineItem.sort = seatNumber;
                core.setSeat(seatNumber);
            	core.updateCurrentOrderLineItem();
            	updateFollowOnItems();
                core.refreshOrderView();
            }
        });

        // Draws the separator line and bullet for rows one to five of the main panel. Each line
        // ends just above its row start. Each bullet sits at menuRowHigh*i +
        // (smallRowHigh-lineRowHigh)/2, for example 71+28 = 99 for row one.
        for (int i=1; i<6; i++) {
            LinePanel linePanel = new LinePanel();
            linePanel.setBounds((int) (wd * 0.015), menuRowHigh*i - lineRowHigh, (int) (wd * 0.95), lineRowHigh);
            linePanel.setImage(core.getImage("line.png"));
            posEditViewPanel.add(linePanel);

            BufferedImage myImage = (BufferedImage) core.getImage("bulletbutton.png");
            JLabel bulletLabel = new JLabel(new ImageIcon(myImage));
            bulletLabel.setBounds((int) (wd * 0.015), (int) (menuRowHigh*i+(smallRowHigh-lineRowHigh)*0.5), (int) (wd * 0.1), lineRowHigh);
            posEditViewPanel.add(bulletLabel);
        }

        // Repeats the separator and bullet pattern inside the keyboard area, using that area's own
        // coordinates and starting at i=0.
        for (int i=0; i<5; i++) {
            LinePanel linePanel = new LinePanel();
            linePanel.setBounds((int) (wd * 0.015), menuRowHigh*i - lineRowHigh, (int) (wd * 0.95), lineRowHigh);
            linePanel.setImage(core.getImage("line.png"));
            keyboardPanel.add(linePanel);

            BufferedImage myImage = (BufferedImage) core.getImage("bulletbutton.png");
            JLabel bulletLabel = new JLabel(new ImageIcon(myImage));
            bulletLabel.setBounds((int) (wd * 0.015), (int) (menuRowHigh*i+(smallRowHigh-lineRowHigh)*0.5), (int) (wd * 0.1), lineRowHigh);
            keyboardPanel.add(bulletLabel);
        }

        // Needed after the bulk adds so that the rebuilt children lay out and paint.
        posEditViewPanel.revalidate();
        posEditViewPanel.repaint();
    }

    
    /**
     * With no order, void and comp are off and repeat is on. With an order, void and comp are on
     * and repeat depends on core.isRepeatableItem for the current line.
     */
    private void enableEditOptions(Order currentOrder) {
        voidsEnabled = false;
        compsEnabled = false;
        repeatItemEnabled = true;
            
        if (currentOrder == null)
            return;

        voidsEnabled = true;
        compsEnabled = true;
        repeatItemEnabled = core.isRepeatableItem(currentLineItem);
    }

    
    /**
     * Shared close path for Enter, void and a refused add-choice. It hides the keyboard if one was
     * fetched, clears core's editing flag, hides this panel and brings back the menu tab view.
     */
    private void exitScreen() {
        if (posKeyboardPanel != null)
            posKeyboardPanel.setVisible(false);
        core.setIsEditingItem(false);
        posEditViewPanel.setVisible(false);
        core.showMenuTabView();
    }
    
    
    /**
     * The on bar means carry-out and the off bar means dine-in. The method needs dineInLabel set,
     * so it is only reached from the non-delivery branch.
     */
    private void setCarryoutImage() {
        if (currentLineItem.carryOut)
            dineInLabel.setImage((BufferedImage) core.getImage("toggleonbar.png"));
        else
            dineInLabel.setImage((BufferedImage) core.getImage("toggleoffbar.png"));
        dineInLabel.repaint();
    }
    

    private void updateFollowOnItems() {
    	boolean isAppetizer = currentLineItem.isAppetizer;
    	boolean carryOut = currentLineItem.carryOut;
    	int seatNumber = currentLineItem.sort;
    	int len = currentOrder.lineItems.size();

    	for (int i=0; i<len; i++) {
    		LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
    		if (thisLineItem.id == currentLineItem.id) {
    			thisLineItem.isAppetizer = isAppetizer;
    			thisLineItem.carryOut = carryOut;
    			thisLineItem.sort = seatNumber;
    			updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
    			// Also update master item and its followons
    	    	if (thisLineItem.masterItem > 0)
    	    		updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
    	    	
    		}
    	}
    }

    
    /**
     * With checkMasterId true it walks down to lines whose masterItem equals masterId. With false
     * it matches the line whose id equals masterId, then continues to that line's own master.
     * Recursion ends only when nothing matches, so the master links must not form a cycle.
     */
    private void updateNestedFollowOns(int masterId, boolean checkMasterId, boolean isAppetizer, boolean carryOut, int seatNumber) {
    	int len = currentOrder.lineItems.size();
    	for (int i=0; i<len; i++) {
    		LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
    		if (checkMasterId) {
    			if (thisLineItem.masterItem == masterId) {
    				thisLineItem.isAppetizer = isAppetizer;
    				thisLineItem.carryOut = carryOut;
    				thisLineItem.sort = seatNumber;
    				updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
    			}
    		} else {
    			if (thisLineItem.id == masterId) {
    				thisLineItem.isAppetizer = isAppetizer;
    				thisLineItem.carryOut = carryOut;
    				thisLineItem.sort = seatNumber;
    				updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
    			}
    		}
    	}
    }
    
    
    /**
     * Acts only when the keyboard module is loaded and its panel exists. It moves the keyboard up
     * by 4% of the keyboard area's height (a height of 291 gives -11) and replaces the Repeat,
     * appetizer, dine-in and seat controls with the keyboard.
     */
    private void displayKeyboard() {
    	if (posKeyboardModule != null && posKeyboardModule.isLoaded() && posKeyboardPanel != null) {
            int wd = posKeyboardPanel.getWidth();
            int ht = posKeyboardPanel.getHeight();
            int offsetY = (int)((keyboardPanel.getHeight()) * -0.04);
            posKeyboardPanel.setBounds(0, offsetY, wd, ht);
            posKeyboardModule.setBackgroundColor(backColor);
            posKeyboardPanel.setVisible(true);
            keyboardPanel.removeAll();
            keyboardPanel.add(posKeyboardPanel);
            keyboardPanel.revalidate();
            keyboardPanel.repaint();
    	}
    }
    
    /**
       * This method is called from within the constructor to initialize the form.
       */
    private void initComponents() {
        // Disposes on close, cannot be resized and has no window decorations.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }

    public static void main(String args[]) {
		// Not used as an entry point
    }

    
    // Terminates the application
    public void abort() {
        // System.exit ends the whole JVM, not just this view.
        System.exit(0);
    }
    
    /**
     * Polls every 200 ms until core reports a socket connection and a main module that is not
     * null. Then it runs startProcessing on this worker thread.
     */
    public class ProcessThread extends Thread {

    	public ProcessThread() {
    	}
    	
        // Waits until the socket connection and the main module are ready
        public void run() {
        	boolean socketSet = false;
        	while (!socketSet) {
                Thread thisThread = new Thread();
                try {
                    // Thread.sleep is static, so it pauses this worker thread. An interrupt is
                    // passed to core.raiseException and the polling loop carries on.
                    thisThread.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
                socketSet = core.getSocketConnection();
                if (core.getPOSMainModule() == null)
                    socketSet = false;
        	}
        	startProcessing();
        }
    }
}
