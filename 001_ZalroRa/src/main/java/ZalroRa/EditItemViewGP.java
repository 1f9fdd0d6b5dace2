/*
 * Builds and runs the edit panel for the order line that core reports as current, drawn as a grid
 * of image labels for description, add choice, quantity, price, repeat, appetizer/entree, comp,
 * dine-in/take-out or delivery, void and optional seat controls. initialize stores core and the
 * parameter table, then starts a background thread that waits for core to report a socket
 * connection and a main module before startProcessing sizes core's shared edit panel from
 * percentage parameters and registers this module with core. showScreen either jumps to core's
 * price change screen or calls loadFields, which reads the current order and line from core,
 * clears the panel and lays every control out again. Press handlers change the line item, copy its
 * appetizer, carry-out and seat values to linked follow-on lines through updateFollowOnItems, tell
 * core, and usually call loadFields again so the images show the new state.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.EditItemViewBase;
import DorvaRen.KeyboardViewBase;

import CalraDor.ScreenUtilities;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.LineItem;
import POSDataObjects.Order;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 The EditItemViewGP module displays the edit options for the current line item
 **/
public class EditItemViewGP extends JFrame implements EditItemViewBase {
    //	Core module
    TorleNorCore core					= null;
    /**
     * String settings read by startProcessing under the keys Top, Left, Width, Height,
     * BackgroundColor, TextColor and GetPriceOnZero; it must be set by initialize before the
     * background thread reads it.
     */
    Hashtable parameters				= null;

    /**
     * Panel owned by core and fetched in startProcessing; loadFields empties and refills it on
     * every call, so nothing added here lasts past the next rebuild.
     */
    JPanel	posEditViewPanel			= null;
    /**
     * Recreated on every loadFields; the quantity press handler reads its text back as the current
     * quantity, so what it shows is what the next plus or minus press steps from.
     */
    JLabel	quantityAmount				= null;

    /**
     * Snapshot taken from core at the start of each loadFields; every press handler works on these
     * two references rather than asking core again.
     */
    Order	currentOrder				= null;
    LineItem currentLineItem			= null;
    /**
     * Replaced only when a TextColor parameter is present; a value that ScreenUtilities cannot
     * translate leaves it black.
     */
    Color	textColor					= Color.black;
    Color	backColor					= null;

    /**
     * Font and colours shared by the quantity and price amount labels, taken from core's
     * guest-count and shift-tab styles.
     */
    Font	priceQuantityFont			= null;
    Color	priceQuantityTextColor		= null;
    Color	shiftTabBackgroundColor		= null;

    /**
     * Becomes true only after startProcessing has finished its setup, just before the module
     * registers itself with core.
     */
    boolean isLoaded					= false;

    /**
     * These three flags are reset by enableEditOptions on every loadFields; the values here only
     * hold until the first rebuild.
     */
    boolean voidsEnabled				= true;
    boolean compsEnabled				= true;
    boolean repeatItemEnabled			= false;

    /// Keyboard vars
    KeyboardViewBase posKeyboardModule	= null;
    JPanel posKeyboardPanel				= null;
    JPanel keyboardPanel				= null;
    /**
     * True only when the GetPriceOnZero parameter equals "true", ignoring case; any other value or
     * a missing key keeps it false.
     */
    boolean getPriceOnZero				= false;

    /**
     * Two decimals with thousands grouping, so a price of 1234.5 shows as "1,234.50".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
    /**
     * Always three decimals and no grouping, so 2 shows as "2.000" and -1 as "-1.000"; the
     * quantity handler parses this text back into a number.
     */
    private final DecimalFormat quantityFormat = new DecimalFormat("0.000");

    /**	Cache Images		**/
    String	savedDescription		= "";
    /**
     * Each image below is built on first need with the button sizes of that moment and reused
     * afterwards, so a later change in panel size does not resize images already cached.
     */
    Image	editItemImage			= null;
    Image	addChoiceImage			= null;
    Image	minusIconEnabledImage	= null;
    Image	minusIconDisabledImage	= null;
    Image	plusIconEnabledImage	= null;
    Image	plusIconDisabledImage	= null;
    Image	quantityEnabledImage	= null;
    Image	quantityDisabledImage	= null;
    Image	priceEnabledImage		= null;
    Image	priceDisabledImage		= null;
    Image	repeatEnabledImage		= null;
    Image	repeatDisabledImage		= null;
    Image	appetizerUnselectedImage = null;
    Image	appetizerSelectedImage	= null;
    Image	entreeUnselectedImage	= null;
    Image	entreeSelectedImage		= null;
    Image	compEnabledImage		= null;
    Image	compDisabledImage		= null;
    Image	deliveryImage			= null;
    Image	dineInUnselectedImage	= null;
    Image	dineInSelectedImage		= null;
    Image	takeOutUnselectedImage	= null;
    Image	takeOutSelectedImage	= null;
    Image	voidEnabledImage		= null;
    Image	voidDisabledImage		= null;
    Image	seatMinusImage			= null;
    Image	seatPlusImage			= null;
    /**
     * Unlike the other cached images, this one is rebuilt on every load that shows seats.
     */
    Image	seatNumberImage			= null;
    Image	seatImage				= null;


    /** Creates new form EditItemViewGP */
    public EditItemViewGP() {
        // Only sets frame properties; the visible controls are built later on core's edit panel,
        // not inside this frame.
        initComponents();
    }

    /**
     * Output hook; does nothing in this view
     * @param output output
     */
    public void output(String output) {
    }

    /**
     * Get the "Get Price On Zero" flag
     * @return the flag
     */
    public boolean getPriceOnZero() {
        return getPriceOnZero;
    }

    /**
     the method to bring up the EditItemViewGP screen -
     shows the price change screen when requested and allowed,
     otherwise shows the edit options for the current line

     @param lineItem line item
     @param showPriceChangeScreen show price change screen flag
     */
    public void showScreen(LineItem lineItem, boolean showPriceChangeScreen) {
        // The access check is reached only when the price is editable, because && stops at the
        // first false; all three conditions send the user straight to the price change screen
        // instead of the edit options.
        if (showPriceChangeScreen && core.itemPriceEditable(lineItem, true) && core.hasAccess(524288L))
            core.showPriceQuantityChangeScreen(lineItem, true, false);
        else {
            // Other tab views are switched off and this module made active before the panel is
            // rebuilt, so core routes later actions here.
            core.allTabViewsTurnedOff();
            core.setActiveView(this);
            core.hideMenuTabView();

            // When core has no current line, loadFields returns with an empty panel and the check
            // below leaves the panel hidden.
            loadFields();

            if (currentLineItem != null)
                posEditViewPanel.setVisible(true);

            // Clears core's record of the last action once the edit view is up.
            core.resetLastAction();
        }
    }

    /**
     * Return the type of this module
     * @return type of this module
     */
    public int getModuleType() {
        // Fixed module type number that core uses to tell this module apart from others.
        return 8;
    }

    /**
     * Check if this module is loaded
     * @return  true if loaded
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     Initialize this module and start loading it in the background.
     *
     @param core This calling core object reference
     @param parameters hashTable parameter list
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        // Both fields are assigned before the thread starts, because startProcessing reads them
        // from that thread.
        this.core = core;
        this.parameters = parameters;

        // Loading continues off the caller's thread; isLoaded stays false until startProcessing
        // completes.
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Reads layout and colour settings, places and hides core's edit panel, fetches fonts and
     * colours, then marks the module loaded and registers it with core.
     */
    private void startProcessing() {
        //		Get configurations
        String pageTop = (String)parameters.get("Top");
        // Missing or empty layout values fall back to defaults: Top 10, Left 0, Width 45 and
        // Height 80, each a percentage of the main frame.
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

        // A missing or empty BackgroundColor falls back to the hex string "#2b2b2b".
        String backgroundColor = (String)parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0)
            backgroundColor = "#2b2b2b";

        String parameter = (String)parameters.get("TextColor");
        // The text colour is only changed when the parameter has content; an exception from
        // translateColor leaves it black.
        if (parameter != null && parameter.length() > 0) {
            try {
                textColor = ScreenUtilities.translateColor(parameter);
            } catch (Exception ex) {
                textColor = Color.BLACK;
            }
        }

        String priceOnZero = (String)parameters.get("GetPriceOnZero");
        // Any value other than a case-insensitive "true" leaves the flag false.
        if (priceOnZero != null && priceOnZero.equalsIgnoreCase("true"))
            getPriceOnZero = true;

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();

        //	Convert percentages into actual screen pixels
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        // The panel starts hidden and is only shown by showScreen when there is a current line to
        // edit.
        posEditViewPanel = core.getPOSEditItemPanel();
        posEditViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        backColor = core.getBackgroundColor("POSBackground");
        posEditViewPanel.setBackground(backColor);
        posEditViewPanel.setVisible(false);

        // Fetched once here and applied to the price and quantity labels on every rebuild.
        priceQuantityFont = core.getFont("GUEST_COUNT_TEXT");
        priceQuantityTextColor = core.getTextColor("GUEST_COUNT_TEXT");
        shiftTabBackgroundColor = core.getTextColor("SHIFT_TAB_BACKGROUND");

        loadData();
        // Set only after setup, so core sees a loaded module with its panel already sized when it
        // is registered.
        isLoaded = true;
        core.setPOSEditItemViewModule(this);
    }

    private void loadData() {
    }

    /**
     * Rebuilds the whole edit panel for the current line in five rows of two columns; it is called
     * by showScreen and again by most press handlers after they change the line.
     */
    private void loadFields() {
        // Keyboard references are looked up on every rebuild rather than once during setup.
        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();

        // Old labels and their listeners are removed first; otherwise each rebuild would stack a
        // new set of controls over the last.
        posEditViewPanel.removeAll();
        posEditViewPanel.revalidate();

        int panelWidth = posEditViewPanel.getWidth();
        int panelHeight = posEditViewPanel.getHeight();
        // Buttons are a third of the panel wide and an eighth high, with gaps of a ninth across
        // and a twentieth down. For a 460x614 panel that gives 153x76 buttons, columns at x 51 and
        // 255, and rows at y 30, 136, 242, 348 and 454.
        int buttonWidth = panelWidth / 3;
        int buttonHeight = panelHeight / 8;
        int buttonXOffset = panelWidth / 9;
        int buttonYOffset = panelHeight / 20;
        int xOffset = buttonXOffset;
        int yOffset = buttonYOffset;

        currentOrder = core.getCurrentOrder();
        currentLineItem = core.getCurrentLine();
        // The panel was already cleared above, so with no current line it stays empty, and
        // currentLineItem is now null.
        if (currentLineItem == null)
            return;

        // Runs before any label is built, because the comp, void and repeat images depend on the
        // flags it sets.
        enableEditOptions(currentOrder);


        //----------------------------------------------------------------------------------
        //	Edit item description
        //----------------------------------------------------------------------------------
        JLabel editItemLabel = new JLabel();
        posEditViewPanel.add(editItemLabel);

        // The description image is rebuilt when nothing is cached, when no description has been
        // saved, or when the line's description differs from the one last drawn.
        if (editItemImage == null || savedDescription.isEmpty() || savedDescription.compareTo(currentLineItem.itemDescription) != 0) {
            savedDescription = currentLineItem.itemDescription;
            editItemImage = core.getGraphicImage("EditItem", buttonWidth, buttonHeight, currentLineItem.itemDescription);
        }
        editItemLabel.setIcon(new ImageIcon(editItemImage));
        editItemLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        editItemLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                core.showEditItemDescriptionScreen();
            }
        });
        // Moves to the second column of the same row.
        xOffset += buttonWidth + buttonXOffset;

        //----------------------------------------------------------------------------------
        //	Add Choice
        //----------------------------------------------------------------------------------
        JLabel addChoiceLabel = new JLabel();
        posEditViewPanel.add(addChoiceLabel);

        if (addChoiceImage == null) {
            addChoiceImage = core.getGraphicImage("AddChoice", buttonWidth, buttonHeight, core.getLiteral("Add Choice"));
        }
        addChoiceLabel.setIcon(new ImageIcon(addChoiceImage));
        addChoiceLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        addChoiceLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // When core reports false, the edit panel closes; when true, the panel stays as it
                // is.
                boolean addChoice = core.addToChoices(currentLineItem);
                if (!addChoice)
                    exitScreen();
            }
        });

        // Back to the first column and down one row plus the vertical gap.
        xOffset = buttonXOffset;
        yOffset += buttonHeight + buttonYOffset;

        //----------------------------------------------------------------------------------
        //	Quantity minus / plus icons and amount
        //----------------------------------------------------------------------------------
        JLabel minusIconLabel = new JLabel();
        
        Image minusIconImage = null;
        // The minus and plus icons are a sixth of a button wide and half a button high, and they
        // use the enabled images only when core reports the quantity editable.
        if (minusIconEnabledImage == null)
            minusIconEnabledImage = core.getGraphicImage("MinusIcon", buttonWidth / 6, buttonHeight / 2, "");
        if (minusIconDisabledImage == null)
            minusIconDisabledImage = core.getGraphicImage("MinusIcon_DISABLED", buttonWidth / 6, buttonHeight / 2, "");

        if (core.itemQuantityEditable(currentLineItem, false))
            minusIconImage = minusIconEnabledImage;
        else
            minusIconImage = minusIconDisabledImage;

        minusIconLabel.setIcon(new ImageIcon(minusIconImage));
        // The minus icon sits a twentieth of a button in from the left edge and a fifth of a
        // button down.
        minusIconLabel.setBounds(xOffset + (buttonWidth / 20), yOffset + (buttonHeight / 5), (buttonWidth / 6), (buttonHeight / 2));
        posEditViewPanel.add(minusIconLabel);

        JLabel plusIconLabel = new JLabel();
        
        Image plusIconImage = null;
        if (plusIconEnabledImage == null)
            plusIconEnabledImage = core.getGraphicImage("PlusIcon", buttonWidth / 6, buttonHeight / 2, "");
        if (plusIconDisabledImage == null)
            plusIconDisabledImage = core.getGraphicImage("PlusIcon_DISABLED", buttonWidth / 6, buttonHeight / 2, "");

        if (core.itemQuantityEditable(currentLineItem, false))
            plusIconImage = plusIconEnabledImage;
        else
            plusIconImage = plusIconDisabledImage;

        plusIconLabel.setIcon(new ImageIcon(plusIconImage));
        // The plus icon mirrors the minus icon at the right edge; with a 153-pixel button it
        // starts 153 - 25 - 7 = 121 pixels into the column.
        plusIconLabel.setBounds(xOffset + buttonWidth - (buttonWidth / 6) - (buttonWidth / 20), yOffset + (buttonHeight / 5), (buttonWidth / 6), (buttonHeight / 2));
        posEditViewPanel.add(plusIconLabel);

        quantityAmount = new JLabel();
        // Shows the line's quantity through the same sign and limit processing used when the
        // quantity is stepped.
        updateQuantityAmount(currentLineItem.quantity);
        // Eighteen twentieths of the button wide, so with a 153-pixel button the text area is 7 *
        // 18 = 126 pixels, starting just inside the minus icon.
        quantityAmount.setBounds(xOffset + (buttonWidth / 20), yOffset + (buttonHeight / 5), (buttonWidth / 20) * 18, buttonHeight / 2);
        posEditViewPanel.add(quantityAmount);

        //----------------------------------------------------------------------------------
        //	Quantity
        //----------------------------------------------------------------------------------
        Image quantityImage = null;
        JLabel quantityLabel = new JLabel();
        if (quantityEnabledImage == null)
            quantityEnabledImage = core.getGraphicImage("Quantity", buttonWidth, buttonHeight, core.getLiteral("Quantity"));
        if (quantityDisabledImage == null)
            quantityDisabledImage = core.getGraphicImage("Quantity_DISABLED", buttonWidth, buttonHeight, core.getLiteral("Quantity"));

        if (core.itemQuantityEditable(currentLineItem, false))
            quantityImage = quantityEnabledImage;
        else
            quantityImage = quantityDisabledImage;

        quantityLabel.setIcon(new ImageIcon(quantityImage));
        quantityLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        // The icons and amount label were added before this button, so Swing paints them on top of
        // it; they have no listeners of their own, so presses over them reach this button's
        // handler, which works out minus or plus from where the press falls.
        posEditViewPanel.add(quantityLabel);
        quantityLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // When this access check returns true, a no-access message is shown and the
                // quantity is left unchanged.
                if (core.hasAccess(70368744177664L, false, false)) {
                    String noAccessTitle = core.getLiteral("No User Access");
                    String noAccessMsg1 = core.getLiteral("Your login does not have access to");
                    String noAccessMsg2 = core.getLiteral("Change Line Quantity");
                    core.showMessageBox(core.getPOSMainFrame(), noAccessMsg1 + " " + noAccessMsg2, noAccessTitle, null);
                    return;
                }

                // Screen coordinates are compared with the label's screen position, which splits
                // the button into thirds. For a button at screen x 100 with width 153, minus
                // covers x 101 to 150, plus covers 203 to 252, and any other press inside it goes
                // to the middle branch.
                Point pressedPoint = evt.getLocationOnScreen();

                Point quantityPanelPosition = quantityLabel.getLocationOnScreen();
                Rectangle quantityPanelBounds = quantityLabel.getBounds();
                int minusStart = quantityPanelPosition.x,
                        minusBounds = quantityPanelPosition.x + (quantityPanelBounds.width / 3),
                        plusStart = quantityPanelPosition.x + (quantityPanelBounds.width / 3) * 2,
                        plusBounds = quantityPanelPosition.x + (quantityPanelBounds.width);
                // A press left of or above the label's origin is ignored.
                if (pressedPoint.x < quantityPanelPosition.x || pressedPoint.y < quantityPanelPosition.y)
                    return;

                if (pressedPoint.x > minusStart && pressedPoint.x < minusBounds) {
                    double currentQuantity = currentLineItem.quantity;
                    // Steps start from the displayed text, so quick repeated presses build on each
                    // other; text that does not parse as a double falls back to the line item's
                    // own quantity.
                    String quantityText = quantityAmount.getText().toString();
                    try {
                        currentQuantity = Double.parseDouble(quantityText);
                    } catch (Exception ex) {
                        currentQuantity = currentLineItem.quantity;
                    }
                    double newQuantity = 1.0;
                    try {
                        RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##");
                        // One is subtracted, then core may adjust the result against the starting
                        // quantity.
                        newQuantity = currentQuantity - 1.0;
                        newQuantity = core.checkQuantityLimit(newQuantity, currentQuantity);

                        // In return mode a negative quantity that has come out positive is flipped
                        // back to negative; outside return mode a result within 0.0001 of zero
                        // either stops the handler, when the access check fails, or becomes -1, so
                        // 1 steps to -1 instead of 0.
                        if (core.getReturnCheckMode()) {
                            if (currentQuantity < -.0001 && newQuantity > .0001)
                                newQuantity *= -1.0;
                        }
                        else if (newQuantity > -.0001 && newQuantity < .0001) {
                            if (!core.hasAccess(2L))
                                return;
                            else
                                newQuantity = -1;
                        }
                    } catch (Exception ex) {
                        // Any exception while stepping leaves the line item's quantity as the
                        // candidate.
                        newQuantity = currentLineItem.quantity;
                    }

                    // Only a real change is shown and sent to core; an equal value does nothing.
                    if (newQuantity < currentQuantity || newQuantity > currentQuantity) {
                        updateQuantityAmount(newQuantity);
                        core.updateLineQuantity(currentLineItem, newQuantity);
                    }

                    return;
                } else if (pressedPoint.x > plusStart && pressedPoint.x < plusBounds) {
                    double currentQuantity = currentLineItem.quantity;
                    String quantityText = quantityAmount.getText().toString();
                    try {
                        currentQuantity = Double.parseDouble(quantityText);
                    } catch (Exception ex) {
                        currentQuantity = currentLineItem.quantity;
                    }

                    double newQuantity = 1.0;
                    try {
                        RegionalDecimalFormat formatter = new RegionalDecimalFormat("#.##");
                        // A result of exactly zero, for example stepping up from -1, skips the
                        // limit check and the sign flip, so the line is set to 0.
                        newQuantity = currentQuantity + 1.0;
                        if (newQuantity > .0001 || newQuantity < -.0001) {
                            newQuantity = core.checkQuantityLimit(newQuantity, currentQuantity);
                            // In return mode a negative quantity that core's limit has made
                            // positive is turned back to negative.
                            if (core.getReturnCheckMode() && currentQuantity < -.0001 && newQuantity > .0001)
                                newQuantity *= -1.0;
                        }
                    } catch (Exception ex) {
                        newQuantity = currentLineItem.quantity;
                    }

                    if (newQuantity < currentQuantity || newQuantity > currentQuantity) {
                        updateQuantityAmount(newQuantity);
                        core.updateLineQuantity(currentLineItem, newQuantity);
                    }

                    return;
                } else if (core.itemQuantityEditable(currentLineItem, true))
                    core.showPriceQuantityChangeScreen(false);
            }
        });
        // The price controls take the second column of the quantity row.
        xOffset += buttonWidth + buttonXOffset;

        JLabel priceAmount = new JLabel();
        priceAmount.setFont(priceQuantityFont);
        priceAmount.setBackground(shiftTabBackgroundColor);
        priceAmount.setForeground(priceQuantityTextColor);
        priceAmount.setHorizontalAlignment(JLabel.CENTER);
        priceAmount.setVerticalAlignment(JLabel.CENTER);
        // The currency symbol comes from core's literal lookup, so a price of 12.5 shows as that
        // literal followed by "12.50".
        priceAmount.setText(core.getLiteral("$") + priceFormat.format(currentLineItem.price));
        priceAmount.revalidate();
        // Offset by an extra half of a twentieth compared with the quantity amount; with a
        // 153-pixel button that is 7 + 3 = 10 pixels in.
        priceAmount.setBounds(xOffset + (buttonWidth / 20) + ((buttonWidth / 20) / 2), yOffset + (buttonHeight / 5), (buttonWidth / 20) * 18, buttonHeight / 2);
        // Added before the price button so it paints above it; unlike the quantity amount it has
        // its own handler, so a press on it needs the same checks as a press on the button.
        posEditViewPanel.add(priceAmount);
        priceAmount.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // On a reopened order a further access check must pass first; then the same
                // editable and access conditions as in showScreen decide whether the price screen
                // opens.
                if (core.isOrderReopened()) {
                    if (!core.hasAccess(137438953472L, false, true))
                        return;
                }

                if (core.itemPriceEditable(currentLineItem, true) && core.hasAccess(524288L)) {
                    core.showPriceQuantityChangeScreen(true);
                }
            }
        });


        //----------------------------------------------------------------------------------
        //	Price
        //----------------------------------------------------------------------------------
        Image priceImage = null;
        JLabel priceLabel = new JLabel();
        posEditViewPanel.add(priceLabel);

        if (priceEnabledImage == null)
            priceEnabledImage = core.getGraphicImage("Price", buttonWidth, buttonHeight, core.getLiteral("Price"));
        if (priceDisabledImage == null)
            priceDisabledImage = core.getGraphicImage("Price_DISABLED", buttonWidth, buttonHeight, core.getLiteral("Price"));

        if (core.itemPriceEditable(currentLineItem, false))
            priceImage = priceEnabledImage;
        else
            priceImage = priceDisabledImage;

        priceLabel.setIcon(new ImageIcon(priceImage));
        priceLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        priceLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (core.isOrderReopened()) {
                    if (!core.hasAccess(137438953472L, false, true))
                        return;
                }
                // Same conditions as the price amount above, so a press on any part of the price
                // button behaves the same.
                if (core.itemPriceEditable(currentLineItem, true) && core.hasAccess(524288L))
                    core.showPriceQuantityChangeScreen(true);
            }
        });
        xOffset = buttonXOffset;
        yOffset += buttonHeight + buttonYOffset;

        //----------------------------------------------------------------------------------
        //	Repeat item
        //----------------------------------------------------------------------------------
        Image repeatImage = null;
        JLabel repeatLabel = new JLabel();
        // This local is reused as the caption for the repeat, comp, delivery, dine-in, take-out
        // and void images.
        String imageText = core.getLiteral("Repeat Item");
        if (repeatEnabledImage == null)
            repeatEnabledImage = core.getGraphicImage("RepeatEnabled", buttonWidth, buttonHeight, imageText);
        if (repeatDisabledImage == null)
            repeatDisabledImage = core.getGraphicImage("RepeatDisabled", buttonWidth, buttonHeight, imageText);

        // The flag comes from enableEditOptions during this rebuild.
        if (repeatItemEnabled)
            repeatImage = repeatEnabledImage;
        else
            repeatImage = repeatDisabledImage;

        repeatLabel.setIcon(new ImageIcon(repeatImage));
        repeatLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        posEditViewPanel.add(repeatLabel);
        repeatLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (repeatItemEnabled) {
                    // The flag is read again at press time, and the line is repeated by its id.
                    core.repeatSelectedItem(currentLineItem.id);
                }
            }
        });
        xOffset += buttonWidth + buttonXOffset;

        //----------------------------------------------------------------------------------
        //	Appetizer
        //----------------------------------------------------------------------------------
        Image appetizerImage = null;
        JLabel appetizerLabel = new JLabel();
        if (appetizerUnselectedImage == null)
            appetizerUnselectedImage = core.getGraphicImage("Appetizer", buttonWidth, buttonHeight, core.getLiteral("Appetizer"));
        if (appetizerSelectedImage == null)
            appetizerSelectedImage = core.getGraphicImage("AppetizerSelected", buttonWidth, buttonHeight, core.getLiteral("Appetizer"));

        // Appetizer and entree both show the one isAppetizer flag, so exactly one of them appears
        // selected.
        if (currentLineItem.isAppetizer)
            appetizerImage = appetizerSelectedImage;
        else
            appetizerImage = appetizerUnselectedImage;

        appetizerLabel.setIcon(new ImageIcon(appetizerImage));
        // Half a button wide at the same position as the full-width entree label added after it,
        // so it covers the entree's left half.
        appetizerLabel.setBounds(xOffset, yOffset, buttonWidth / 2, buttonHeight);
        posEditViewPanel.add(appetizerLabel);
        appetizerLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Either button toggles the flag, even the one already selected; core is updated,
                // the new value is copied to linked follow-on lines, and the panel is redrawn.
                currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
                core.updateCurrentOrderLineItem();
                updateFollowOnItems();
                loadFields();
            }
        });

        //----------------------------------------------------------------------------------
        //	Entree
        //----------------------------------------------------------------------------------
        Image entreeImage = null;
        JLabel entreeLabel = new JLabel();
        if (entreeUnselectedImage == null)
            entreeUnselectedImage = core.getGraphicImage("Entree", buttonWidth, buttonHeight, core.getLiteral("Entree"));
        if (entreeSelectedImage == null)
            entreeSelectedImage = core.getGraphicImage("EntreeSelected", buttonWidth, buttonHeight, core.getLiteral("Entree"));

        if (!currentLineItem.isAppetizer)
            entreeImage = entreeSelectedImage;
        else
            entreeImage = entreeUnselectedImage;

        entreeLabel.setIcon(new ImageIcon(entreeImage));
        entreeLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        posEditViewPanel.add(entreeLabel);
        entreeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
                core.updateCurrentOrderLineItem();
                updateFollowOnItems();
                loadFields();
            }
        });
        xOffset = buttonXOffset;
        yOffset += buttonHeight + buttonYOffset;

        //----------------------------------------------------------------------------------
        //	Comp
        //----------------------------------------------------------------------------------
        Image compImage = null;
        JLabel compLabel = new JLabel();
        imageText = core.getLiteral("Comp this Item");
        if (compEnabledImage == null)
            compEnabledImage = core.getGraphicImage("CompEnabled", buttonWidth, buttonHeight, imageText);
        if (compDisabledImage == null)
            compDisabledImage = core.getGraphicImage("CompDisabled", buttonWidth, buttonHeight, imageText);

        // Chooses the image from the comp flag set during this rebuild.
        if (compsEnabled)
            compImage = compEnabledImage;
        else
            compImage = compDisabledImage;

        compLabel.setIcon(new ImageIcon(compImage));
        compLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        posEditViewPanel.add(compLabel);
        compLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // The flag is checked again at press time, so a disabled comp button does nothing.
                if (!compsEnabled)
                    return;

                core.showCompReasonsView("Item");
            }
        });
        xOffset += buttonWidth + buttonXOffset;

        //----------------------------------------------------------------------------------
        //	Delivery if delivery flag is turned on; otherwise Dine in and Take Out
        //----------------------------------------------------------------------------------
        if (currentOrder.delivery) {
            Image deliveryImage = null;
            JLabel deliveryLabel = new JLabel();
            imageText = core.getLiteral("Delivery");
            if (deliveryImage == null)
                deliveryImage = core.getGraphicImage("DeliverySelected", buttonWidth, buttonHeight, imageText);

            deliveryLabel.setIcon(new ImageIcon(deliveryImage));
            deliveryLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
            posEditViewPanel.add(deliveryLabel);
        } else {
            //----------------------------------------------------------------------------------
            //	Dine in
            //----------------------------------------------------------------------------------
            Image dineInImage = null;
            JLabel dineInLabel = new JLabel();
            imageText = core.getLiteral("Dine In");
            if (dineInSelectedImage == null)
                dineInSelectedImage = core.getGraphicImage("DineInSelected2", buttonWidth, buttonHeight, imageText);
            if (dineInUnselectedImage == null)
                dineInUnselectedImage = core.getGraphicImage("DineIn2", buttonWidth, buttonHeight, imageText);

            // Dine-in and take-out both show the line's carryOut flag, and dine-in is half width
            // over the take-out label's left half, like appetizer and entree.
            if (!currentLineItem.carryOut)
                dineInImage = dineInSelectedImage;
            else
                dineInImage = dineInUnselectedImage;

            dineInLabel.setIcon(new ImageIcon(dineInImage));
            dineInLabel.setBounds(xOffset, yOffset, buttonWidth / 2, buttonHeight);
            posEditViewPanel.add(dineInLabel);
            dineInLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    currentLineItem.carryOut = !currentLineItem.carryOut;
                    core.updateCurrentOrderLineItem();
                    updateFollowOnItems();
                    // Unlike the appetizer toggle, a carry-out change also tells core that the
                    // order changed.
                    core.orderChanged();
                    loadFields();
                }
            });

            //----------------------------------------------------------------------------------
            //	Take Out
            //----------------------------------------------------------------------------------
            Image takeOutImage = null;
            JLabel takeOutLabel = new JLabel();
            imageText = core.getLiteral("Take Out");
            if (takeOutSelectedImage == null)
                takeOutSelectedImage = core.getGraphicImage("TakeOutSelected2", buttonWidth, buttonHeight, imageText);
            if (takeOutUnselectedImage == null)
                takeOutUnselectedImage = core.getGraphicImage("TakeOut2", buttonWidth, buttonHeight, imageText);

            if (currentLineItem.carryOut)
                takeOutImage = takeOutSelectedImage;
            else
                takeOutImage = takeOutUnselectedImage;

            takeOutLabel.setIcon(new ImageIcon(takeOutImage));
            takeOutLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
            posEditViewPanel.add(takeOutLabel);
            takeOutLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    currentLineItem.carryOut = !currentLineItem.carryOut;
                    core.updateCurrentOrderLineItem();
                    updateFollowOnItems();
                    core.orderChanged();
                    loadFields();
                }
            });
        }

        xOffset = buttonXOffset;
        yOffset += buttonHeight + buttonYOffset;

        //----------------------------------------------------------------------------------
        //	Void
        //----------------------------------------------------------------------------------
        Image voidImage = null;
        JLabel voidLabel = new JLabel();
        imageText = core.getLiteral("Void this Item");
        if (voidEnabledImage == null)
            voidEnabledImage = core.getGraphicImage("CancelOrder", buttonWidth, buttonHeight, imageText);
        if (voidDisabledImage == null)
            voidDisabledImage = core.getGraphicImage("CancelOrder_DISABLED", buttonWidth, buttonHeight, imageText);

        // Chooses the image from the void flag set during this rebuild.
        if (voidsEnabled)
            voidImage = voidEnabledImage;
        else
            voidImage = voidDisabledImage;

        voidLabel.setIcon(new ImageIcon(voidImage));
        voidLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
        posEditViewPanel.add(voidLabel);
        voidLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Checked at press time, so a disabled void button does nothing.
                if (!voidsEnabled)
                    return;

                // When this access check returns true, core asks before removing the line;
                // otherwise the line is removed at once and the panel closed only if its id is
                // below 1000 or the other access check passes, and in any other case nothing
                // happens.
                if (core.hasAccess(35184372088832L, false, false)) {
                    core.askRemoveLineItem(currentLineItem);
                } else if (currentLineItem.id < 1000 || core.hasAccess(2L)) {
                    core.removeLineItem(currentLineItem);
                    exitScreen();
                }
            }
        });
        xOffset += buttonWidth + buttonXOffset;


        //----------------------------------------------------------------------------------
        //	Seats
        //----------------------------------------------------------------------------------
        if (core.getShowSeats()) {
            JLabel seatMinusLabel = new JLabel();
            if (seatMinusImage == null)
                seatMinusImage = core.getGraphicImage("MinusIcon", buttonWidth / 6, buttonHeight / 2, "");

            seatMinusLabel.setIcon(new ImageIcon(seatMinusImage));
            seatMinusLabel.setBounds(xOffset + (buttonWidth / 20), yOffset + (buttonHeight / 5), (buttonWidth / 6), (buttonHeight / 2));
            posEditViewPanel.add(seatMinusLabel);
            seatMinusLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    // Seat numbers stop at 0, so a press at seat 0 keeps it at 0 but still saves,
                    // copies it to follow-ons and redraws.
                    int seatNumber = currentLineItem.sort;

                    if (seatNumber > 0)
                        seatNumber--;

                    currentLineItem.sort = seatNumber;
                    core.setSeat(seatNumber);

                    core.updateCurrentOrderLineItem();
                    updateFollowOnItems();
                    core.refreshOrderView();
                    loadFields();
                }
            });

            JLabel seatPlusLabel = new JLabel();
            if (seatPlusImage == null)
                seatPlusImage = core.getGraphicImage("PlusIcon", buttonWidth / 6, buttonHeight / 2, "");

            seatPlusLabel.setIcon(new ImageIcon(seatPlusImage));
            seatPlusLabel.setBounds(xOffset + buttonWidth - (buttonWidth / 6) - (buttonWidth / 20), yOffset + (buttonHeight / 5), (buttonWidth / 6), (buttonHeight / 2));
            posEditViewPanel.add(seatPlusLabel);
            seatPlusLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    // There is no upper limit here; each press adds one and core's seat is set to
                    // match.
                    int seatNumber = currentLineItem.sort + 1;
                    currentLineItem.sort = seatNumber;
                    core.setSeat(seatNumber);
                    core.updateCurrentOrderLineItem();
                    updateFollowOnItems();
                    core.refreshOrderView();
                    loadFields();
                }
            });

            JLabel seatNumber = new JLabel();
            //	The seat number changes, so its image is rebuilt on every load
            seatNumberImage = core.getGraphicImage("LargeLabelText", buttonWidth / 2, buttonHeight / 2, currentLineItem.sort + "");

            seatNumber.setIcon(new ImageIcon(seatNumberImage));
            seatNumber.setBounds(xOffset + (buttonWidth / 4), yOffset + (buttonHeight / 5), (buttonWidth / 2), (buttonHeight / 2));
            posEditViewPanel.add(seatNumber);

            // The seat button is added last, so the icons and number drawn before it paint on top.
            JLabel seatLabel = new JLabel();
            if (seatImage == null)
                seatImage = core.getGraphicImage("Seat", buttonWidth, buttonHeight, core.getLiteral("Seat"));

            seatLabel.setIcon(new ImageIcon(seatImage));
            seatLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
            posEditViewPanel.add(seatLabel);
        }
        // One revalidate and repaint after all labels are added, so the new layout appears
        // together.
        posEditViewPanel.revalidate();
        posEditViewPanel.repaint();
    }

    //	Process the value to insure it does not unintentionally change the sign
    private void updateQuantityAmount(double newQuantity) {
        try {
            if (newQuantity > .0001 || newQuantity < -.0001) {
                newQuantity = core.checkQuantityLimit(newQuantity, currentLineItem.quantity);
                if (currentLineItem.quantity < -.0001 && newQuantity > .0001)
                    newQuantity *= -1.0;
            }
        } catch (Exception ex) {
            // If core's limit check throws, the label falls back to the line's stored quantity.
            newQuantity = currentLineItem.quantity;
        }

        // Styling is set on every call, because quantityAmount is a fresh label after each
        // rebuild.
        quantityAmount.setFont(priceQuantityFont);
        quantityAmount.setBackground(shiftTabBackgroundColor);
        quantityAmount.setForeground(priceQuantityTextColor);
        quantityAmount.setHorizontalAlignment(JLabel.CENTER);
        quantityAmount.setVerticalAlignment(JLabel.CENTER);
        quantityAmount.setText(quantityFormat.format(newQuantity));
        quantityAmount.revalidate();
        posEditViewPanel.revalidate();
        posEditViewPanel.repaint();
    }

    /**
     * With no order, voids and comps are turned off and repeat is left on; with an order, voids
     * and comps are on and core decides whether the current line can be repeated.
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
     * Delivery wins over the carryOut flag; with no current order, core's default order type is
     * returned.
     */
    private String getOrderType() {
        String orderType = "";

        if (currentOrder != null) {
            if (!currentOrder.carryOut)
                orderType = "DineIn";
            else
                orderType = "TakeOut";

            if (currentOrder.delivery)
                orderType = "Delivery";
        } else
            orderType = core.getOrderTypeDefault();

        return orderType;
    }

    /**
     * Undoes what showScreen set up: hides the keyboard if one was fetched, tells core editing has
     * ended, hides the panel and brings the menu tab view back.
     */
    private void exitScreen() {
        if (posKeyboardPanel != null)
            posKeyboardPanel.setVisible(false);

        core.setIsEditingItem(false);
        posEditViewPanel.setVisible(false);
        core.showMenuTabView();
    }

    /**
     * Copies the current line's appetizer, carry-out and seat values to each order line with the
     * same id, then down to its follow-on lines and up through the lines it follows.
     */
    private void updateFollowOnItems() {
        boolean isAppetizer = currentLineItem.isAppetizer;
        boolean carryOut = currentLineItem.carryOut;
        int seatNumber = currentLineItem.sort;

        // The size is read once, so the loop walks the lines present when it starts.
        int len = currentOrder.lineItems.size();
        for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);
            // Lines are matched by id, so the current line itself is included and receives the
            // same values it already holds.
            if (thisLineItem.id == currentLineItem.id) {
                thisLineItem.isAppetizer = isAppetizer;
                thisLineItem.carryOut = carryOut;
                thisLineItem.sort = seatNumber;

                //					Set the appetizer; carry-out flag; sort for the nested followOn items of this line item
                updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);

                //					If this item is a followOn item
                if (thisLineItem.masterItem > 0)
                    updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
            }
        }
    }

    /**
     * Works in two directions. With checkMasterId true it sets every line whose masterItem equals
     * masterId and recurses into that line's own follow-ons; with false it sets the line whose id
     * equals masterId and recurses upward to its master. For A (id 10), B (id 11, master 10) and C
     * (id 12, master 11), editing B sets C on the way down and A on the way up, while another line
     * with master 10 is not reached.
     */
    private void updateNestedFollowOns(int masterId, boolean checkMasterId, boolean isAppetizer, boolean carryOut, int seatNumber) {
        int len = currentOrder.lineItems.size();
        for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);
            if (checkMasterId) {
                if (thisLineItem.masterItem == masterId) {
                    thisLineItem.isAppetizer = isAppetizer;
                    thisLineItem.carryOut = carryOut;
                    thisLineItem.sort = seatNumber;
                    updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
                }
            } else if (thisLineItem.id == masterId) {
                thisLineItem.isAppetizer = isAppetizer;
                thisLineItem.carryOut = carryOut;
                thisLineItem.sort = seatNumber;
                updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
            }
        }
    }

    /**
     * Runs only when the keyboard module is loaded and its panel exists; the keyboard is placed 4%
     * of the container's height above its top, so a 300-pixel container gives an offset of -12,
     * then moved into the container and redrawn.
     */
    private void displayKeyboard() {
        if (posKeyboardModule != null && posKeyboardModule.isLoaded() && posKeyboardPanel != null) {
            int keyboardWidth = posKeyboardPanel.getWidth();
            int keyboardHeight = posKeyboardPanel.getHeight();
            int offset = (int)(keyboardPanel.getHeight() * -0.04);
            posKeyboardPanel.setBounds(0, offset, keyboardWidth, keyboardHeight);
            posKeyboardModule.setBackgroundColor(core.getBackgroundColor("KeyboardBackground"));
            posKeyboardPanel.setVisible(true);
            keyboardPanel.removeAll();
            keyboardPanel.add(posKeyboardPanel);
            keyboardPanel.revalidate();
            keyboardPanel.repaint();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The frame is undecorated, fixed in size and disposed when closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }

    /**
     * abort method; exits the application
     */
    public void	abort() {
        // Stops the whole virtual machine with status 0, not just this module.
        System.exit(0);
    }

    /**
     * Polls until core reports a socket connection and a main module, then runs startProcessing
     * once on this thread.
     */
    public class ProcessThread extends Thread {
        public void run() {
            do {
                // Thread.sleep is static, so the call below pauses the polling thread itself; the
                // new Thread object is never started.
                Thread threadWait = new Thread();

                try {
                    threadWait.sleep(200);
                } catch (InterruptedException ex) {
                    // An interrupt is passed to core and the loop keeps polling.
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            // Setup runs on this background thread once both conditions are met.
            startProcessing();
        }
    }



}
