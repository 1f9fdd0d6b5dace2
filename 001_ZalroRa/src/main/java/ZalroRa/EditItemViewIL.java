/*
 * Builds and runs a point-of-sale screen for editing one line item of the current order, drawn
 * into a panel supplied by the core rather than into this frame. initialize only stores the core
 * and parameters and starts a background thread, which waits for the core's socket connection and
 * main module, then reads layout, color and font parameters, sizes the panel as percentages of the
 * main frame, and registers this object with the core. showScreen either hands off to the core's
 * price/quantity screen or rebuilds the panel from the core's current order and line through
 * loadFields. Mouse and key listeners created there change the shared currentLineItem, push it
 * back through core.updateCurrentOrderLineItem, and copy appetizer, carry-out and seat values to
 * lines linked through masterItem. showScreen relies on the background setup having finished,
 * because loadFields uses the panel, colors and fonts that setup creates.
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

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Serves as the edit-item module object for the core; every component built here goes into
 * posEditViewPanel, which the core owns.
 */
public class EditItemViewIL extends javax.swing.JFrame implements EditItemViewBase
{
    //  TorleNor variables.
    public TorleNorCore          core = null;
    public POSSocketConnector   conn = null;
    /**
     * Parameters passed to initialize, read by key in startProcessing and loadData; each missing
     * or empty value falls back to a default written in the code.
     */
    Hashtable                   parameters = null;

    //  Display screen variables.
    JFrame                      posMainFrame = null;
    /**
     * Panel obtained from the core in startProcessing; loadFields clears and rebuilds its children
     * on each showScreen, and exitScreen hides it.
     */
    JPanel                      posEditViewPanel = null;
    
    //  Data variables.
    Order                       currentOrder = null;
    /**
     * Line being edited, reloaded from core.getCurrentLine() by loadFields; the listeners created
     * there read and change this object directly.
     */
    LineItem                    currentLineItem = null;
    /**
     * Created only when the current order is not a delivery order; setCarryoutImage uses it, so it
     * has to exist before that method is called.
     */
    ImageTextLabel              dineInLabel = null;
    
    //  Screen variables.
    Color                       textColor = Color.black;
    /**
     * Built from the BackgroundColor parameter in startProcessing and reused for the description
     * field, the lower area and the shared keyboard.
     */
    Color                       backColor = null;
    public Font                 fontStandard = null;
    public Font                 fontLarge = null;
    /**
     * Becomes true only at the end of startProcessing, after the background thread has finished
     * waiting and setup is done.
     */
    boolean                     isLoaded = false;
    
    //  Field variables.
    javax.swing.JLabel          seatNumberText = null;
    /**
     * These three flags are set by enableEditOptions before the rows are drawn, so the white or
     * gray label color shows their state when the screen was loaded.
     */
    boolean                     voidsEnabled = true;
    boolean                     compsEnabled = true;
    boolean                     repeatItemEnabled = false;
    
    //  Module specific variables.
    KeyboardViewBase            posKeyboardModule = null;
    /**
     * Shared keyboard panel from the core, which displayKeyboard moves into keyboardPanel;
     * keyboardPanel is the lower area this class builds itself.
     */
    JPanel                      posKeyboardPanel = null;
    JPanel                      keyboardPanel = null;
    /**
     * Set only by startProcessing, and only when GetPriceOnZero equals "true" ignoring case;
     * otherwise it stays false.
     */
    boolean                     getPriceOnZero = false;
    
    /** 
     * Creates new form EditItemViewIL 
     */
    public EditItemViewIL() 
    {
        initComponents();
    }
    
    // This method is used to send output to the module.
    public void output(String data)
    {
    }
    
    public boolean getPriceOnZero()
    {
        return getPriceOnZero;
    }
    
    /**
     * When price editing is requested and allowed, the core's price/quantity screen is shown and
     * this panel is not rebuilt; in every other case the edit panel is rebuilt and shown.
     */
    public void showScreen(LineItem lineItem, boolean showPriceChangeScreen)
    {
        // Short-circuit order means the access check runs only after the item is found
        // price-editable; all three conditions must hold to skip the edit panel.
        if (showPriceChangeScreen && core.itemPriceEditable(lineItem, true) && core.hasAccess(524288L))
        {
            core.showPriceQuantityChangeScreen(lineItem, true, false);
        }
        else
        {
            // Other views are switched off and this one made active before loadFields runs, so the
            // rebuilt panel is the only one on top.
            core.allTabViewsTurnedOff();
            core.setActiveView(this);
            core.hideMenuTabView();
            loadFields();
            // loadFields returns before building anything when the core has no current line, so in
            // that case the panel stays empty and hidden.
            if (currentLineItem != null)
            {
                posEditViewPanel.setVisible(true);
            }
            core.resetLastAction();
        }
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
     * Returns at once; the real setup continues on ProcessThread, so isLoaded reports false until
     * startProcessing completes.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        this.core = core;
        conn = core.getServerConnector();
        this.parameters = parameters;
        
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    /**
     * Turns the percentage-based parameters into pixel bounds for the edit panel, sets its
     * background, builds the fonts and registers this module with the core.
     */
    private void startProcessing()
    {
        String pageTop = (String)parameters.get("Top");
        // Each layout value is a whole-number percentage string; the defaults give a panel
        // starting 10% down, at the left edge, 45% wide and 80% high.
        if (pageTop == null
        ||  pageTop.length() == 0)
        {
            pageTop = "10";
        }
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null
        ||  pageLeft.length() == 0)
        {
            pageLeft = "0";
        }
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null
        ||  pageWidth.length() == 0)
        {
            pageWidth = "45";
        }
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null
        ||  pageHeight.length() == 0)
        {
            pageHeight = "80";
        }
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null
        ||  backgroundColor.length() == 0)
        {
            backgroundColor = "#2b2b2b";
        }
        // Without a TextColor parameter textColor keeps its initial black; a value that fails to
        // translate also falls back to black.
        String parameter = (String)parameters.get("TextColor");
        if (parameter != null
        &&  parameter.length() > 0)
        {
            try
            {
                textColor = ScreenUtilities.translateColor(parameter);
            }
            catch(Exception ex)
            {
                textColor = Color.BLACK;
            }
        }
        parameter = (String)parameters.get("GetPriceOnZero");
        if (parameter != null
        &&  parameter.equalsIgnoreCase("true"))
        {
            getPriceOnZero = true;
        }
        
        // Setup size of displays.
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Integer math applied after multiplying: with a 1000x800 frame and the defaults, x = 0, y
        // = 800*10/100 = 80, width = 1000*45/100 = 450, height = 800*80/100 = 640.
        int paneX = (screenSize.width * Integer.valueOf(pageLeft).intValue()) / 100;
        int paneY = (screenSize.height * Integer.valueOf(pageTop).intValue()) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth).intValue()) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight).intValue()) / 100;

        // Setup main panel.
        posEditViewPanel = core.getPOSEditItemPanel();
        posEditViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        
        // Expects the form "#rrggbb" read as hex pairs after the '#': the default "#2b2b2b" gives
        // red, green and blue of 0x2b = 43 each.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new java.awt.Color(red, green, blue);
        posEditViewPanel.setBackground(backColor);    
        // Kept hidden until showScreen finds a current line to display.
        posEditViewPanel.setVisible(false);
        
        // Fonts are created here during setup, and loadFields needs them for every label it
        // builds.
        loadData();
        
        // isLoaded is set before the core is given this module, so the core never receives a
        // module that still reports itself as not loaded.
        isLoaded = true;
        core.setPOSEditItemViewModule(this);
    }
    
    /**
     * Builds the standard and large fonts from parameters; defaults are Arial, Bold, 12 and 30,
     * and a non-numeric size makes Integer.valueOf throw.
     */
    private void loadData()
    {
        String fontName = (String)parameters.get("FontName");
        if (fontName == null
        ||  fontName.length() == 0)
        {
            fontName = "Arial";
        }
        String fontStyle = (String)parameters.get("FontStyle");
        if (fontStyle == null
        ||  fontStyle.length() == 0)
        {
            fontStyle = "Bold";
        }
        String fontSize = (String)parameters.get("FontSize");
        if (fontSize == null
        ||  fontSize.length() == 0)
        {
            fontSize = "12";
        }
        String fontLargeSize = (String)parameters.get("FontLargeSize");
        if (fontLargeSize == null
        ||  fontLargeSize.length() == 0)
        {
            fontLargeSize = "30";
        }

        // Both fonts share one family and style and differ only in size.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize).intValue());
        fontLarge = new Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize).intValue());
    }

    /**
     * Rebuilds the whole edit screen for the core's current line: a description row, then rows for
     * add-choice, price/quantity, void and comp, then a lower area with repeat, appetizer/entree,
     * dine-in/take-out or delivery, and seat controls.
     */
    private void loadFields()
    {
        DecimalFormat priceFormat;
        DecimalFormat quantityFormat;
        
        priceFormat = new DecimalFormat("#,##0.00");
        quantityFormat = new DecimalFormat("0.000");

        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();

        // Clearing first stops repeated showScreen calls from stacking old components and
        // listeners under the new ones.
        posEditViewPanel.removeAll();
        posEditViewPanel.revalidate();

        int panelWidth = posEditViewPanel.getWidth();
        // The panel is split into nine equal rows; with a height of 640, panelHeight = 71,
        // itemPanelHeight = (int)63.19 = 63 and separatorHigh = (int)7.81 = 7.
        int panelHeight = posEditViewPanel.getHeight()/9;
        int itemPanelHeight = (int)(panelHeight * 0.89);
        int separatorHigh = (int)(panelHeight * 0.11);
        final JTextField itemDescriptionEdit;
        JLabel label;
        
        currentOrder = core.getCurrentOrder();
        currentLineItem = core.getCurrentLine();
        if (currentLineItem == null)
        {
            // Returns with the panel cleared and currentLineItem null, and showScreen then leaves
            // the panel hidden.
            return;
        }
        
        enableEditOptions(currentOrder);
        
        itemDescriptionEdit = new JTextField();
        itemDescriptionEdit.setText(currentLineItem.itemDescription);
        itemDescriptionEdit.setBorder(javax.swing.BorderFactory.createEmptyBorder());
        itemDescriptionEdit.setHorizontalAlignment(JLabel.CENTER);
        itemDescriptionEdit.setFont(fontStandard);
        itemDescriptionEdit.setBackground(backColor);
        itemDescriptionEdit.setForeground(Color.yellow);
        itemDescriptionEdit.setBounds(0, 0, panelWidth, itemPanelHeight);
        itemDescriptionEdit.setOpaque(false);
        // Starts read-only; the mouse handler below switches it to editable only after an access
        // check.
        itemDescriptionEdit.setEditable(false);
        posEditViewPanel.add(itemDescriptionEdit);
        itemDescriptionEdit.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // Once the field is editable, further presses are ignored, so the keyboard is not
                // moved in again.
                if (itemDescriptionEdit.isEditable())
                {
                    return;
                }
                
                // Editing is unlocked only when the core grants this access flag; otherwise the
                // press does nothing.
                if (core.hasAccess(1099511627776L))
                {
                    itemDescriptionEdit.setEditable(true);
                    itemDescriptionEdit.setCaretColor(Color.yellow);
                    itemDescriptionEdit.selectAll();
                    displayKeyboard();
                }
            }
        });
        itemDescriptionEdit.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                // Enter clears the core's current line and closes the screen; the description
                // comparison below still runs for that same key release.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    core.setCurrentLine(null);
                    exitScreen();
                }
                
                // Runs on every key release, so the line is updated while typing; because the
                // comparison ignores case, changing only the letter case (for example "Soup" to
                // "SOUP") is not saved.
                String newDescription = itemDescriptionEdit.getText().trim();
                if (!currentLineItem.itemDescription.equalsIgnoreCase(newDescription))
                {
                    currentLineItem.changedDescription = true;
                    currentLineItem.itemDescription = newDescription;
                    core.setCurrentLine(currentLineItem);
                    core.updateCurrentOrderLineItem();
                }
            }
        });

        // A transparent panel laid over the "Add Choice" label catches the clicks for that row;
        // the same pattern is used for the void and comp rows.
        JPanel addChoicePanel = new JPanel();
        posEditViewPanel.add(addChoicePanel);
        addChoicePanel.setOpaque(false);
        addChoicePanel.setBounds((int)(panelWidth * 0.05), panelHeight, (int)(panelWidth * 0.90), itemPanelHeight);
        addChoicePanel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // The screen stays open when the core accepts the item into choices and closes
                // only when addToChoices returns false.
                boolean addChoice = core.addToChoices(currentLineItem);
                if (addChoice == false)
                {
                    exitScreen();
                }
            }
        });
        label = new JLabel();
        label.setText(core.getLiteral("Add Choice"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setForeground(Color.white);
        label.setBounds((int)(panelWidth * 0.10), panelHeight, (int)(panelWidth * 0.79), itemPanelHeight);
        posEditViewPanel.add(label);

        label = new JLabel();
        label.setText(core.getLiteral("Change"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setForeground(Color.white);
        label.setBounds((int)(panelWidth * 0.10), panelHeight * 2, (int)(panelWidth * 0.79), itemPanelHeight);
        posEditViewPanel.add(label);
        
        ImageTextLabel changeQuantityLabel = new ImageTextLabel();
        posEditViewPanel.add(changeQuantityLabel);
        changeQuantityLabel.setBounds((int)(panelWidth * 0.4), (panelHeight * 2) + 15, (int)(panelWidth * 0.3), 40);
        changeQuantityLabel.setImage((BufferedImage)core.getImage("changebutton.png"));
        // Button text is black when the quantity is editable and gray when it is not, but the
        // listener is attached either way and checks again when clicked.
        if (core.itemQuantityEditable(currentLineItem, false))
        {
            changeQuantityLabel.setForeground(Color.black);
        }
        else
        {
            changeQuantityLabel.setForeground(Color.gray);
        }
        // The "0.000" pattern always shows three decimals, so a quantity of 2 reads "2.000  "
        // followed by the localized "Quantity:".
        String changeQuantityText = quantityFormat.format(currentLineItem.quantity) + "  ";
        changeQuantityText += core.getLiteral("Quantity:");
        changeQuantityLabel.setImageText(changeQuantityText);
        changeQuantityLabel.setFont(fontStandard);
        changeQuantityLabel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // At click time the editable check is called with true as its second argument,
                // unlike the false used above to choose the text color.
                if (core.itemQuantityEditable(currentLineItem, true))
                {
                    core.showPriceQuantityChangeScreen(false);
                }
            }
        });
        ImageTextLabel changePriceLabel = new ImageTextLabel();
        posEditViewPanel.add(changePriceLabel);
        changePriceLabel.setBounds((int)(panelWidth * 0.075), (panelHeight * 2) + 15, (int)(panelWidth * 0.3), 40);
        changePriceLabel.setImage((BufferedImage)core.getImage("changebutton.png"));
        if (core.itemPriceEditable(currentLineItem, false))
        {
            changePriceLabel.setForeground(Color.black);
        }
        else
        {
            changePriceLabel.setForeground(Color.gray);
        }
        // Shows the unit price as gross total divided by quantity: vatGross 7.50 with quantity 3
        // gives 2.50, and "#,##0.00" would format 1234.5 as "1,234.50".
        double price = currentLineItem.vatGross / currentLineItem.quantity;
        String changePriceText = core.getLiteral("$") + priceFormat.format(price);
        changePriceText += "  " + core.getLiteral("Price:");
        changePriceLabel.setImageText(changePriceText);
        changePriceLabel.setFont(fontStandard);
        changePriceLabel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // On a reopened order an extra access check must pass before the price checks are
                // reached; if it fails the press is ignored.
                if (core.isOrderReopened()
                &&  !core.hasAccess(137438953472L, false, true))
                {
                    return;
                }

                if (core.itemPriceEditable(currentLineItem, true) && core.hasAccess(524288L))
                {
                    core.showPriceQuantityChangeScreen(true);
                }
            }
        });

        JPanel voidItemPanel = new JPanel();
        posEditViewPanel.add(voidItemPanel);
        voidItemPanel.setOpaque(false);
        voidItemPanel.setBounds((int)(panelWidth * 0.05), panelHeight * 3, (int)(panelWidth * 0.90), itemPanelHeight);
        voidItemPanel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                if (!voidsEnabled)
                {
                    return;
                }
                // Lines whose id is 1000 or more need this extra access grant before removal;
                // lines below 1000 are removed without it.
                if (currentLineItem.id >= 1000
                    &&  !core.hasAccess(2L))
                {
                    return;
                }
                // After the line is removed the screen closes, because the line it was showing no
                // longer belongs to the order.
                core.removeLineItem(currentLineItem);
                exitScreen();
            }
        });
        label = new JLabel();
        label.setText(core.getLiteral("Void Item"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        if (voidsEnabled)
        {
            label.setForeground(Color.white);
        }
        else
        {
            label.setForeground(Color.gray);
        }
        label.setBounds((int)(panelWidth * 0.10), panelHeight * 3, (int)(panelWidth * 0.79), itemPanelHeight);
        posEditViewPanel.add(label);

        JPanel compItemPanel = new JPanel();
        posEditViewPanel.add(compItemPanel);
        compItemPanel.setOpaque(false);
        compItemPanel.setBounds((int)(panelWidth * 0.05), panelHeight * 4, (int)(panelWidth * 0.90), itemPanelHeight);
        compItemPanel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                if (!compsEnabled)
                {
                    return;
                }
                // Opens the core's comp reasons view for the item and leaves this screen open.
                core.showCompReasonsView("Item");
            }
        });
        label = new JLabel();
        label.setText(core.getLiteral("Comp Item"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        if (compsEnabled)
        {
            label.setForeground(Color.white);
        }
        else
        {
            label.setForeground(Color.gray);
        }
        label.setBounds((int)(panelWidth * 0.10), panelHeight * 4, (int)(panelWidth * 0.79), itemPanelHeight);
        posEditViewPanel.add(label);

        // Lower area starting at row five and spanning four rows plus one separator height: with
        // panelHeight 71 it sits at y = 355 and is 4*71+7 = 291 high; the rows below are placed in
        // its own coordinates.
        keyboardPanel = new JPanel();
        keyboardPanel.setBounds(0, panelHeight * 5, panelWidth, (panelHeight * 4) + separatorHigh);
        keyboardPanel.setBackground(backColor);
        keyboardPanel.setLayout(null);
        keyboardPanel.setVisible(true);
        posEditViewPanel.add(keyboardPanel);

        JLabel repeatLabel = new JLabel();
        keyboardPanel.add(repeatLabel);
        repeatLabel.setText(core.getLiteral("Repeat Item"));
        repeatLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        repeatLabel.setVerticalAlignment(SwingConstants.CENTER);
        repeatLabel.setFont(fontStandard);
        if (repeatItemEnabled)
        {
            repeatLabel.setForeground(Color.white);
        }
        else
        {
            repeatLabel.setForeground(Color.gray);
        }
        // Repeat row sits at the top of the lower area; its handler calls the core only when
        // enableEditOptions marked the item repeatable.
        repeatLabel.setBounds((int)(panelWidth * 0.10), 0, (int)(panelWidth * 0.79), itemPanelHeight);
        repeatLabel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                if (repeatItemEnabled)
                {
                    core.repeatSelectedItem(currentLineItem.id);
                }
            }
        });

        label = new JLabel();
        label.setText(core.getLiteral("This Item is:"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setForeground(Color.white);
        label.setBounds((int)(panelWidth * 0.10), panelHeight, (int)(panelWidth * 0.79), itemPanelHeight);
        keyboardPanel.add(label);

        // The toggle image is drawn here, and a transparent panel with the same bounds on top of
        // it handles the clicks.
        final ImageTextLabel appetizerLabel = new ImageTextLabel();
        keyboardPanel.add(appetizerLabel);
        appetizerLabel.setBounds((int)(panelWidth * 0.2), panelHeight, (int)(panelWidth * 0.5), itemPanelHeight);
        if (currentLineItem.isAppetizer)
        {
            appetizerLabel.setImage((BufferedImage)core.getImage("toggleonbar.png"));
        }
        else
        {
            appetizerLabel.setImage((BufferedImage)core.getImage("toggleoffbar.png"));
        }
        appetizerLabel.setForeground(Color.black);
        String appetizerText = core.getLiteral("Appetizer");
        appetizerText += "          ";
        appetizerText += core.getLiteral("Entree");
        appetizerLabel.setImageText(appetizerText);
        appetizerLabel.setFont(fontStandard);

        JPanel appetizerPanel = new JPanel();
        keyboardPanel.add(appetizerPanel);
        appetizerPanel.setOpaque(false);
        appetizerPanel.setBounds((int)(panelWidth * 0.2), panelHeight, (int)(panelWidth * 0.5), itemPanelHeight);
        appetizerPanel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                // The flag is flipped first, then saved to the order, then copied to linked
                // follow-on lines, and only then is the toggle image redrawn.
                currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
                core.updateCurrentOrderLineItem();
                updateFollowOnItems();
                if (currentLineItem.isAppetizer)
                {
                    appetizerLabel.setImage((BufferedImage)core.getImage("toggleonbar.png"));
                }
                else
                {
                  appetizerLabel.setImage((BufferedImage)core.getImage("toggleoffbar.png"));
                }
                appetizerLabel.repaint();
            }
        });

        label = new JLabel();
        label.setText(core.getLiteral("This Item is:"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setForeground(Color.white);
        label.setBounds((int)(panelWidth * 0.10), panelHeight * 2, (int)(panelWidth * 0.79), itemPanelHeight);
        keyboardPanel.add(label);

        // Delivery orders get a fixed "Delivery" label with no listener, so carry-out cannot be
        // toggled here and dineInLabel is not created.
        if (currentOrder.delivery)
        {
            ImageTextLabel deliveryLabel = new ImageTextLabel();
            keyboardPanel.add(deliveryLabel);
            deliveryLabel.setBounds((int)(panelWidth * 0.45), (int)((panelHeight * 2) + (itemPanelHeight * 0.25)), (int)(panelWidth * 0.25), (int)(itemPanelHeight * 0.5));
            deliveryLabel.setForeground(Color.black);
            deliveryLabel.setImageText(core.getLiteral("Delivery"));
            deliveryLabel.setFont(fontStandard);
            deliveryLabel.setImage((BufferedImage)core.getImage("changebutton.png"));
        }
        else
        {
            dineInLabel = new ImageTextLabel();
            keyboardPanel.add(dineInLabel);
            dineInLabel.setBounds((int)(panelWidth * 0.2), panelHeight * 2, (int)(panelWidth * 0.5), itemPanelHeight);
            dineInLabel.setForeground(Color.black);
            String dineInText = core.getLiteral("Dine In");
            dineInText += "          ";
            dineInText += core.getLiteral("Take Out");
            dineInLabel.setImageText(dineInText);
            dineInLabel.setFont(fontStandard);
            setCarryoutImage();

            JPanel dineInPanel = new JPanel();
            keyboardPanel.add(dineInPanel);
            dineInPanel.setOpaque(false);
            dineInPanel.setBounds((int)(panelWidth * 0.2), panelHeight * 2, (int)(panelWidth * 0.5), itemPanelHeight);
            dineInPanel.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent evt)
                {
                    // Same sequence as the appetizer toggle, followed by core.orderChanged() so
                    // the rest of the order display reacts to the carry-out change.
                    currentLineItem.carryOut = !currentLineItem.carryOut;
                    setCarryoutImage();
                    core.updateCurrentOrderLineItem();
                    updateFollowOnItems();
                    core.orderChanged();
                }
            });
        }

        label = new JLabel();
        label.setText(core.getLiteral("This Item is for seat #"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(fontStandard);
        label.setForeground(Color.white);
        label.setBounds((int)(panelWidth * 0.10), panelHeight * 3, (int)(panelWidth * 0.79), itemPanelHeight);
        keyboardPanel.add(label);

        ImageTextLabel decrementLabel = new ImageTextLabel();
        keyboardPanel.add(decrementLabel);
        // The button's top is (panelHeight*4) - itemPanelHeight, which is 284 - 63 = 221 with the
        // earlier numbers, a little below the seat row that starts at 213.
        decrementLabel.setBounds((int)(panelWidth * 0.35), (panelHeight * 4) - itemPanelHeight, (int)(panelWidth * 0.075), (int)(itemPanelHeight * 0.75));
        decrementLabel.setImage((BufferedImage)core.getImage("lightbutton.png"));
        decrementLabel.setForeground(textColor);
        decrementLabel.setImageText("-");
        decrementLabel.setFont(fontLarge);
        decrementLabel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                String seat = seatNumberText.getText();
                int seatNumber = Integer.valueOf(seat).intValue();
                // The seat never drops below zero; pressing at 0 leaves it at 0 but still saves
                // and propagates the value.
                if (seatNumber > 0)
                {
                    seatNumber--;
                }
                seatNumberText.setText("" + seatNumber);
                // The seat number is stored in the line's sort field, which the core and the
                // follow-on copying both read.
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
        seatNumberText.setForeground(Color.white);
        seatNumberText.setBounds((int)(panelWidth * 0.40), panelHeight * 3, (int)(panelWidth * 0.1), itemPanelHeight);
        keyboardPanel.add(seatNumberText);
        ImageTextLabel incrementLabel = new ImageTextLabel();
        keyboardPanel.add(incrementLabel);
        incrementLabel.setBounds((int)(panelWidth * 0.475), (panelHeight * 4) - itemPanelHeight, (int)(panelWidth * 0.075), (int)(itemPanelHeight * 0.75));
        incrementLabel.setImage((BufferedImage)core.getImage("lightbutton.png"));
        incrementLabel.setForeground(textColor);
        incrementLabel.setImageText("+");
        incrementLabel.setFont(fontLarge);
        incrementLabel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                String seat = seatNumberText.getText();
                // There is no upper limit; each press adds one and saves the new seat in the same
                // way as the decrement.
                int seatNumber = Integer.valueOf(seat).intValue() + 1;
                seatNumberText.setText("" + seatNumber);
                currentLineItem.sort = seatNumber;
                core.setSeat(seatNumber);
                core.updateCurrentOrderLineItem();
                updateFollowOnItems();
                core.refreshOrderView();
            }
        });

        // Draws separators at the bottom of main rows 0 to 4: row i's line sits at 71*i - 7 and
        // its bullet at 71*i + (63-7)/2 = 71*i + 28.
        for (int i = 1; i < 6; i++)
        {
            LinePanel linePanel = new LinePanel();
            linePanel.setBounds((int)(panelWidth * 0.015), (panelHeight * i) - separatorHigh, (int)(panelWidth * 0.95), separatorHigh);
            linePanel.setImage(core.getImage("line.png"));
            posEditViewPanel.add(linePanel);
            BufferedImage myImage = (BufferedImage)core.getImage("bulletbuttonreverse.png");
            JLabel bulletLabel = new JLabel(new javax.swing.ImageIcon(myImage));
            bulletLabel.setBounds((int)(panelWidth * 0.90), (int)((panelHeight * i) + ((itemPanelHeight - separatorHigh) * 0.5)), (int)(panelWidth * 0.1), separatorHigh);
            posEditViewPanel.add(bulletLabel);
        }
        
        // Uses the same spacing inside the lower area; for i = 0 the line starts at y = -7, so
        // most of it lies above the area and is clipped.
        for (int i = 0; i < 5; i++)
        {
            LinePanel linePanel = new LinePanel();
            linePanel.setBounds((int)(panelWidth * 0.015), (panelHeight * i) - separatorHigh, (int)(panelWidth * 0.95), separatorHigh);
            linePanel.setImage(core.getImage("line.png"));
            keyboardPanel.add(linePanel);
            BufferedImage myImage = (BufferedImage)core.getImage("bulletbutton.png");
            JLabel bulletLabel = new JLabel(new javax.swing.ImageIcon(myImage));
            bulletLabel.setBounds((int)(panelWidth * 0.90), (int)((panelHeight * i) + ((itemPanelHeight - separatorHigh) * 0.5)), (int)(panelWidth * 0.1), separatorHigh);
            keyboardPanel.add(bulletLabel);
        }
        
        posEditViewPanel.revalidate();
        posEditViewPanel.repaint();
    }

    /**
     * Voids and comps are turned off and repeat is turned on when there is no order; with an
     * order, voids and comps are turned on and repeat follows the core's isRepeatableItem check.
     */
    private void enableEditOptions(Order currentOrder)
    {
        voidsEnabled = false;
        compsEnabled = false;
        repeatItemEnabled = true;
        if (currentOrder == null)
        {
            return;
        }
        voidsEnabled = true;
        compsEnabled = true;

        if (currentLineItem == null)
        {
            exitScreen();
        }
        
        repeatItemEnabled = core.isRepeatableItem(currentLineItem);
    }
    
    /**
     * Hides the shared keyboard if it was fetched, clears the core's editing flag, hides this
     * panel and brings back the menu tabs.
     */
    private void exitScreen()
    {
        if (posKeyboardPanel != null)
        {
            posKeyboardPanel.setVisible(false);
        }
        core.setIsEditingItem(false);
        posEditViewPanel.setVisible(false);
        core.showMenuTabView();
    }

    /**
     * The toggle bar is "on" for dine-in: carryOut true shows the off image (Take Out side) and
     * false shows the on image (Dine In side).
     */
    private void setCarryoutImage()
    {
        if (currentLineItem.carryOut)
        {
            dineInLabel.setImage((BufferedImage)core.getImage("toggleoffbar.png"));
        }
        else
        {
            dineInLabel.setImage((BufferedImage)core.getImage("toggleonbar.png"));
        }
        dineInLabel.repaint();
    }
    
    /**
     * Copies the current line's appetizer, carry-out and seat values to every order line with the
     * same id, then down to lines that name it as masterItem and up through its own masterItem
     * chain.
     */
    private void updateFollowOnItems()
    {
        LineItem thisLineItem;
        
        boolean isAppetizer = currentLineItem.isAppetizer;
        boolean carryOut = currentLineItem.carryOut;
        int seatNumber = currentLineItem.sort;
        int len = currentOrder.lineItems.size();
        for (int i = 0; i < len; i++)
        {
            thisLineItem = (LineItem)currentOrder.lineItems.get(i);
            if (thisLineItem.id == currentLineItem.id)
            {
                thisLineItem.isAppetizer = isAppetizer;
                thisLineItem.carryOut = carryOut;
                thisLineItem.sort = seatNumber;
                updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
                // A masterItem of 0 or less means the line has no parent, so only the downward
                // pass runs.
                if (thisLineItem.masterItem > 0)
                {
                    updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
                }
            }
        }
    }

    /**
     * Recursive copy over currentOrder.lineItems: with checkMasterId true it updates each line
     * whose masterItem equals masterId and then its children; with false it updates the line whose
     * id equals masterId and then climbs to that line's masterItem.
     */
    private void updateNestedFollowOns(
        int     masterId,
        boolean checkMasterId,
        boolean isAppetizer,
        boolean carryOut,
        int     seatNumber)
    {
        LineItem thisLineItem;
        
        int len = currentOrder.lineItems.size();
        for (int i = 0; i < len; i++)
        {
            thisLineItem = (LineItem)currentOrder.lineItems.get(i);
            if (checkMasterId)
            {
                if (thisLineItem.masterItem == masterId)
                {
                    thisLineItem.isAppetizer = isAppetizer;
                    thisLineItem.carryOut = carryOut;
                    thisLineItem.sort = seatNumber;
                    updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
                }
            }
            else
            if (thisLineItem.id == masterId)
            {
                thisLineItem.isAppetizer = isAppetizer;
                thisLineItem.carryOut = carryOut;
                thisLineItem.sort = seatNumber;
                // Climbing stops when no line's id matches the passed masterItem, as happens when
                // the top line's masterItem is 0 and no line has id 0.
                updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
            }
        }
    }

    /**
     * Replaces the lower area's repeat, appetizer, dine-in and seat controls with the shared
     * keyboard panel, only when the keyboard module is loaded and its panel exists; those controls
     * return only when loadFields runs again.
     */
    private void displayKeyboard()
    {
        if (posKeyboardModule != null
        &&  posKeyboardModule.isLoaded()
        &&  posKeyboardPanel != null)
        {
            int keyboardWidth = posKeyboardPanel.getWidth();
            int keyboardHeight = posKeyboardPanel.getHeight();
            // Moves the keyboard up by 4% of the lower area's height: a height of 291 gives
            // (int)(-11.64) = -11.
            int offset = (int)(keyboardPanel.getHeight() * -0.04);
            posKeyboardPanel.setBounds(0, offset, keyboardWidth, keyboardHeight);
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
    private void initComponents() 
    {
        // Frame setup only: no border or title bar, fixed size, and disposal on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }
    
    /** 
     * @param args the command line arguments 
     */
    public static void main(String args[]) 
    {
    }

    /**
     * Ends the whole JVM with status 0, not just this module.
     */
    public void abort()
    {
        System.exit(0);
    }
    
    /**
     * Waits in the background until the core reports a socket connection and has a main module,
     * then performs the setup that initialize postponed.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
            Thread thread = new Thread();
            do
            {
                try
                {
                    // Polls every 200 ms; an interruption is passed to the core's raiseException
                    // and the loop keeps waiting.
                    thread.sleep(200);
                }
                catch(InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            }
            while(!core.getSocketConnection() || core.getPOSMainModule() == null);

            // startProcessing runs on this background thread, not on the thread that called
            // initialize.
            startProcessing();
            return;
        }
    }
    
}
