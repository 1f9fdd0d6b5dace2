/*
 * Builds and runs a touch panel for editing the order line that core currently has selected: its
 * description, choices, quantity, price, repeat, course, comp, dine-in/take-out or delivery, void
 * and, optionally, seat. initialize stores core and the parameters and starts ProcessThread, which
 * waits for core to be ready and then calls startProcessing to size the shared edit panel, read
 * fonts and colors, and register the module. showScreen either hands off to core's price/quantity
 * screen or rebuilds the panel through loadFields, which reads the current order and line from
 * core on every call and recreates every label and listener. Button images are cached in fields
 * after first use; the description image is rebuilt when the description changes, and the
 * seat-number image on every build. Toggle handlers change the line, copy the change to linked
 * lines through updateFollowOnItems, and then call loadFields again to redraw.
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
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The controls are not put in this frame's content pane; they go on the panel returned by
 * core.getPOSEditItemPanel, and the frame itself is only configured by initComponents.
 */
public class EditItemViewUKGP extends JFrame implements EditItemViewBase
{
	/**
	 * Assigned in initialize; every method other than the constructor and initComponents
	 * dereferences it.
	 */
	TorleNorCore core = null;
	Hashtable parameters = null;
	
	/**
	 * Owned by core and shared with it; loadFields empties it with removeAll on every rebuild, so
	 * no label outlives a redraw.
	 */
	JPanel posEditViewPanel = null;     
	/**
	 * Recreated by each loadFields; the minus and plus handlers read its text as the current
	 * quantity, so it must reflect the last shown value.
	 */
	JLabel quantityAmount = null;

	/**
	 * Both are refreshed from core at the start of loadFields; the click handlers read these
	 * fields at click time, not at build time.
	 */
	Order currentOrder = null;
	LineItem currentLineItem = null;

	Color textColor = Color.black;
	Color backColor = null;

	Font priceQuantityFont = null;
	Color priceQuantityTextColor = null;
	Color shiftTabBackgroundColor = null;

	/**
	 * Becomes true only at the end of startProcessing, after the background thread has finished
	 * waiting for core.
	 */
	boolean isLoaded = false;
	/**
	 * Recomputed by enableEditOptions on each rebuild, before the repeat, comp and void buttons
	 * pick their images.
	 */
	boolean voidsEnabled = true;
	boolean compsEnabled = true;
	boolean repeatItemEnabled = false;

	KeyboardViewBase posKeyboardModule = null;
	JPanel posKeyboardPanel = null;
	JPanel keyboardPanel = null;
	
	/**
	 * Set from the GetPriceOnZero parameter; only the text "true", in any case, turns it on.
	 */
	boolean getPriceOnZero = false;
        
	/**
	 * Formats with grouping and two decimals, for example 1234.5 becomes "1,234.50"; quantities
	 * get three decimals, so 2 becomes "2.000".
	 */
	private final DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
        private final DecimalFormat quantityFormat = new DecimalFormat("0.000");

	/**
	 * Paired with editItemImage: the image is regenerated only when the line's description differs
	 * from this saved text.
	 */
	String savedDescription = "";
        
	/**
	 * Each cached image is created once, at the button size of the build that first needs it, and
	 * then reused for later builds.
	 */
	Image editItemImage = null;
	
	Image addChoiceImage = null;
	
	Image minusIconEnabledImage = null;
	Image minusIconDisabledImage = null;
	Image plusIconEnabledImage = null;
	Image plusIconDisabledImage = null;
	
	Image quantityEnabledImage = null;
	Image quantityDisabledImage = null;

	Image priceEnabledImage = null;
	Image priceDisabledImage = null;

	Image repeatEnabledImage = null;
	Image repeatDisabledImage = null;
	
	Image appetizerUnselectedImage = null;
	Image appetizerSelectedImage = null;
	
	Image entreeUnselectedImage = null;
	Image entreeSelectedImage = null;
	
	Image compEnabledImage = null;
	Image compDisabledImage = null;

	Image deliveryImage = null;
	
	Image dineInUnselectedImage = null;
	Image dineInSelectedImage = null;
	
	Image takeOutUnselectedImage = null;
	Image takeOutSelectedImage = null;

	Image voidEnabledImage = null;
	Image voidDisabledImage = null;
	
	Image seatMinusImage = null;
	Image seatPlusImage = null;
	Image seatNumberImage = null;
	Image seatImage = null;
	
	public EditItemViewUKGP()
	{
		// core is still null here; nothing that uses it may run until initialize has been called.
		initComponents(); 
	}
        
	@Override
	public void output(String data)
	{
	}
        
	@Override
	public boolean getPriceOnZero()
	{
		return getPriceOnZero;
	}
       
	@Override
	public void showScreen(LineItem lineItem, boolean showPriceChangeScreen)
	{
		// When the caller asks for the price screen and both the editability check and the access
		// check pass, control goes to core's combined screen and this panel is neither rebuilt nor
		// shown.
		if (showPriceChangeScreen && core.itemPriceEditable(lineItem, true) && core.hasAccess(524288L))
		{
			core.showPriceQuantityChangeScreen(lineItem, true, false);
			return;
		}

		// Other tab views are switched off and this module becomes the active view before the menu
		// tab is hidden and the panel is rebuilt.
		core.allTabViewsTurnedOff();
		core.setActiveView(this);
		
		core.hideMenuTabView();
		
		loadFields();
		
		// loadFields leaves the panel empty when core has no current line, so the panel is shown
		// only when there is a line to edit.
		if (currentLineItem != null)
		{
			posEditViewPanel.setVisible(true);
		}
		
		core.resetLastAction();
	}
	
        @Override
        public int getModuleType()
        {
            return 8;
        }
	
	@Override
	public boolean isLoaded()
	{
		return this.isLoaded;
	}
	
	@Override
        public void initialize(TorleNorCore core, Hashtable parameters)
        {
                this.core = core;
                this.parameters = parameters;
                
                ProcessThread doProcessing = new ProcessThread();
                doProcessing.start();
        }        

	private void startProcessing()
	{
		// Position and size are percentages of the main frame; missing or empty values default to
		// Top 10, Left 0, Width 45 and Height 80.
		String pageTop = (String)parameters.get("Top");
		if (pageTop == null || pageTop.length() == 0)
		{
			pageTop = "10";
		}
		
		String pageLeft = (String)parameters.get("Left");
		if (pageLeft == null || pageLeft.length() == 0)
		{
			pageLeft = "0";
		}
		
		String pageWidth = (String)parameters.get("Width");
		if (pageWidth == null || pageWidth.length() == 0)
		{
			pageWidth = "45";
		}
		
		String pageHeight = (String)parameters.get("Height");
		if (pageHeight == null || pageHeight.length() == 0)
		{
			pageHeight = "80";
		}
		
		String backgroundColor = (String)parameters.get("BackgroundColor");
		if (backgroundColor == null || backgroundColor.length() == 0)
		{
			backgroundColor = "#2b2b2b";
		}

		// TextColor stays black when the parameter is absent, and falls back to black when
		// translateColor throws.
		String parameter = (String)parameters.get("TextColor");
		if (parameter != null && parameter.length() > 0)
		{
			try 
			{
				textColor = ScreenUtilities.translateColor(parameter);
			} 
			catch (Exception e) 
			{ 
				textColor = Color.BLACK;
			}
		}

		parameter = (String)parameters.get("GetPriceOnZero");
		if (parameter != null && parameter.equalsIgnoreCase("true"))
		{
			getPriceOnZero = true;
		}

		//  This will adjust the element position based on screen size		
		JFrame posMainFrame = core.getPOSMainFrame();
		Dimension screenSize = posMainFrame.getSize();
	
		// Multiplying before dividing keeps the integer result close to the exact value: a
		// 1280x1024 frame with the defaults gives x 0, y 102, width 576 and height 819. A
		// non-numeric value makes Integer.valueOf throw, which ends the thread before isLoaded is
		// set.
		int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
		int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
		
		int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
		int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;
		
		posEditViewPanel = core.getPOSEditItemPanel();
		posEditViewPanel.setBounds(paneX, paneY, paneWidth, paneHeight); 

		backColor = core.getBackgroundColor("POSBackground");
		posEditViewPanel.setBackground(backColor);

		// The panel starts hidden and is only made visible by showScreen once a current line
		// exists.
		posEditViewPanel.setVisible(false);	
		
		// These styles are applied to the quantity and price readouts that sit on top of the
		// Quantity and Price buttons.
		priceQuantityFont = core.getFont("GUEST_COUNT_TEXT");
		priceQuantityTextColor = core.getTextColor("GUEST_COUNT_TEXT");
		shiftTabBackgroundColor = core.getTextColor("SHIFT_TAB_BACKGROUND");
				
		loadData();
		
		isLoaded = true;
		
		// Registration comes last, after the panel is sized and isLoaded is true, so core receives
		// a fully initialised module.
		core.setPOSEditItemViewModule(this);
	}

	private void loadData()
	{
	}

	/**
	 * Lays out five rows of two columns: buttons are a third of the panel width and an eighth of
	 * its height, with margins of a ninth of the width and a twentieth of the height. For a
	 * 576x819 panel, buttons are 192x102, the first column starts at x 64, the second at 64+192+64
	 * = 320, and rows step by 102+40 = 142 starting at y 40.
	 */
	private void loadFields()
	{
		this.posKeyboardModule = core.getPOSKeyboardViewModule();
		this.posKeyboardPanel = core.getPOSKeyboardPanel();
		
		// Clearing first discards the old labels together with their listeners; the toggle
		// handlers call this method again from inside a listener, so the rebuild must start from
		// an empty panel.
		posEditViewPanel.removeAll();
		posEditViewPanel.revalidate(); 
		
		int panelWidth = posEditViewPanel.getWidth();
		int panelHeight = posEditViewPanel.getHeight();
		
		int buttonWidth = panelWidth / 3;
		int buttonHeight = panelHeight / 8;
		
		int buttonXOffset = panelWidth / 9;
		int buttonYOffset = panelHeight / 20;
		
		int xOffset = buttonXOffset;
		int yOffset = buttonYOffset;
		
		
		currentOrder = core.getCurrentOrder();
		currentLineItem = core.getCurrentLine();

		// With no current line the method stops after clearing, and the panel stays empty.
		if (currentLineItem == null)
		{
			return;
		}

		// Must run before the repeat, comp and void images are chosen, because those choices read
		// the flags it sets.
		enableEditOptions(currentOrder);

		JLabel editItemLabel = new JLabel();
		posEditViewPanel.add(editItemLabel);
                  
		// compareTo returning non-zero means the text differs, so a new line with a different
		// description gets a freshly rendered button.
		if (editItemImage == null || savedDescription.isEmpty() || savedDescription.compareTo(currentLineItem.itemDescription) != 0)
		{
			savedDescription = currentLineItem.itemDescription;
			editItemImage = core.getGraphicImage("EditItem", buttonWidth, buttonHeight, currentLineItem.itemDescription);
		}
                
		editItemLabel.setIcon(new ImageIcon(editItemImage));
		editItemLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		editItemLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				// Tapping the description button opens core's description editor.
				core.showEditItemDescriptionScreen();
			}
		});
		
		xOffset += buttonWidth + buttonXOffset;

		JLabel addChoiceLabel = new JLabel();
		posEditViewPanel.add(addChoiceLabel);
		
		if (addChoiceImage == null)
		{
			addChoiceImage = core.getGraphicImage("AddChoice", buttonWidth, buttonHeight, core.getLiteral("Add Choice"));
		}
		
		addChoiceLabel.setIcon(new ImageIcon(addChoiceImage));
		addChoiceLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		addChoiceLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				// A false result from addToChoices closes the edit screen; on true the panel stays
				// open.
				boolean addChoice = core.addToChoices(currentLineItem);
				if (!addChoice)
				{
					exitScreen();
				}
			}
		});
		
		xOffset = buttonXOffset;
		yOffset += buttonHeight + buttonYOffset;
		
		JLabel minusIconLabel = new JLabel();
		Image minusIconImage = null;
		
		if (minusIconEnabledImage == null)
		{
			// The minus and plus icons are a sixth of the button width and half its height, and
			// both the icons and the Quantity button switch images together on
			// itemQuantityEditable.
			minusIconEnabledImage = core.getGraphicImage("MinusIcon", buttonWidth / 6, buttonHeight / 2, "");
		}

		if (minusIconDisabledImage == null)
		{
			minusIconDisabledImage = core.getGraphicImage("MinusIcon_DISABLED", buttonWidth / 6, buttonHeight / 2, "");
		}

		if (core.itemQuantityEditable(currentLineItem, false))
		{
			minusIconImage = minusIconEnabledImage;
		}
		else
		{
			minusIconImage = minusIconDisabledImage;
		}

		minusIconLabel.setIcon(new ImageIcon(minusIconImage));
		// With a 192x102 button the minus icon sits 9 pixels in from the left and 20 pixels down,
		// at 32x51.
		minusIconLabel.setBounds(xOffset + buttonWidth / 20, 
					yOffset + buttonHeight / 5,
					buttonWidth / 6, 
					buttonHeight / 2);
		posEditViewPanel.add(minusIconLabel); 

		JLabel plusIconLabel = new JLabel();

		Image plusIconImage = null;
		
		if (plusIconEnabledImage == null)
		{
			plusIconEnabledImage = core.getGraphicImage("PlusIcon", buttonWidth / 6, buttonHeight / 2, "");
		}

		if (plusIconDisabledImage == null)
		{
			plusIconDisabledImage = core.getGraphicImage("PlusIcon_DISABLED", buttonWidth / 6, buttonHeight / 2, "");
		}

		if (core.itemQuantityEditable(currentLineItem, false))
		{
			plusIconImage = plusIconEnabledImage;
		}
		else
		{
			plusIconImage = plusIconDisabledImage;
		}

		plusIconLabel.setIcon(new ImageIcon(plusIconImage));
		// Mirrors the minus icon on the right edge: 192 - 32 - 9 puts it 151 pixels from the
		// button's left.
		plusIconLabel.setBounds(xOffset + buttonWidth - (buttonWidth / 6) - (buttonWidth / 20),
								yOffset + buttonHeight / 5,
								buttonWidth / 6, 
								buttonHeight / 2);
		posEditViewPanel.add(plusIconLabel); 

		// Must be created before updateQuantityAmount is called, because that method writes
		// straight into this label.
		quantityAmount = new JLabel();

		updateQuantityAmount(currentLineItem.quantity);
		
		// The readout spans eighteen twentieths of the button width, 162 pixels for a 192-wide
		// button, starting after the left inset.
		quantityAmount.setBounds( xOffset + (buttonWidth / 20),
						yOffset + (buttonHeight / 5),
						(buttonWidth/ 20) * 18,
						buttonHeight / 2);
		posEditViewPanel.add(quantityAmount);

		Image quantityImage = null;
		JLabel quantityLabel = new JLabel();
		
		if (quantityEnabledImage == null)
		{
			quantityEnabledImage = core.getGraphicImage("Quantity", buttonWidth, buttonHeight, core.getLiteral("Quantity"));
		}

		if (quantityDisabledImage == null)
		{
			quantityDisabledImage = core.getGraphicImage("Quantity_DISABLED", buttonWidth, buttonHeight, core.getLiteral("Quantity"));
		}

		if (core.itemQuantityEditable(currentLineItem, false))
		{
			quantityImage = quantityEnabledImage;
		}
		else
		{
			quantityImage = quantityDisabledImage;
		}

		quantityLabel.setIcon(new ImageIcon(quantityImage));
		quantityLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		// Added after the icons and the readout, so in Swing's z-order it lies beneath them and
		// only serves as their background.
		posEditViewPanel.add(quantityLabel);

		// One listener serves the whole Quantity button and chooses the action by the horizontal
		// position of the press: the left third decrements, the right third increments, and the
		// middle opens the change screen when the quantity is editable.
		quantityLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				// When this access check returns true the user sees a no-access message and the
				// quantity is left unchanged.
				if (core.hasAccess(70368744177664L, false, false))
				{
					String title = core.getLiteral("No User Access");
					String message1 = core.getLiteral("Your login does not have access to");
					String message2 = core.getLiteral("Change Line Quantity");
					core.showMessageBox(core.getPOSMainFrame(), message1 + " " + message2 , title, null);
					return;
				}

				Point pressedPoint = evt.getLocationOnScreen();
				Point quantityPanelPosition = quantityLabel.getLocationOnScreen();
				Rectangle quantityPanelBounds = quantityLabel.getBounds();
				
				// With the button at screen x 100 and width 192, the minus zone is 100 < x < 164
				// and the plus zone 228 < x < 292; the strict comparisons send exact boundary
				// points to the middle branch.
				int minusStart = quantityPanelPosition.x;
				int minusBounds = quantityPanelPosition.x + (quantityPanelBounds.width  / 3);
				int plusStart = quantityPanelPosition.x + ((quantityPanelBounds.width / 3) * 2);
				int plusBounds = quantityPanelPosition.x + quantityPanelBounds.width;
				
				if (pressedPoint.x >= quantityPanelPosition.x &&
					pressedPoint.y >= quantityPanelPosition.y)
				{
					if (pressedPoint.x > minusStart && pressedPoint.x < minusBounds)
					{
						// The quantity shown on screen is used as the starting point; if its text
						// cannot be parsed, the line's stored quantity is used instead.
						double currentQuantity = currentLineItem.quantity;
						String quantityText = quantityAmount.getText().toString();
						
						try
						{
							currentQuantity = Double.parseDouble(quantityText);
						}
						catch (Exception e)
						{
							currentQuantity = currentLineItem.quantity;
						}

						double newQuantity = 1.0;
						
						try 
						{
							new RegionalDecimalFormat("#.##");
							// The decrement passes through core's quantity limit; in return-check
							// mode a negative quantity that comes back positive is negated, so it
							// stays on the negative side.
							newQuantity = currentQuantity - 1.0;
							newQuantity = core.checkQuantityLimit(newQuantity, currentQuantity);
							if (core.getReturnCheckMode())
							{
								if (currentQuantity < -0.0001 && newQuantity > 0.0001)
								{
									newQuantity = newQuantity * -1.0;
								}
							}
							else
							{
								// Outside return-check mode, reaching zero needs the extra access
								// check and then jumps to -1, so 1.000 becomes -1.000; without
								// access the press does nothing.
								if (newQuantity > -0.0001 && newQuantity < 0.0001)
								{
									// Take into account the user access
									if (!core.hasAccess(2L))
									{
										return;
									}

									newQuantity = -1; 
								}
							}
						}
						catch (Exception e)
						{
							newQuantity = currentLineItem.quantity;
						}
						
						// Core is only told about a real change; an equal result, including one
						// that fell back to the stored quantity, makes no update.
						if (newQuantity < currentQuantity || newQuantity > currentQuantity)
						{
							updateQuantityAmount(newQuantity);
							core.updateLineQuantity(currentLineItem, newQuantity);
						}
					}
					else if (pressedPoint.x > plusStart && pressedPoint.x < plusBounds)
					{
						double currentQuantity = currentLineItem.quantity;
						String quantityText = quantityAmount.getText().toString();
						try
						{
							currentQuantity = Double.parseDouble(quantityText);
						}
						catch (Exception e)
						{
							currentQuantity = currentLineItem.quantity;
						}
						
						double newQuantity = 1.0;
						try 
						{
							new RegionalDecimalFormat("#.##");
							newQuantity = currentQuantity + 1.0;
							// A result of zero, such as -1 + 1, skips the limit check and is kept
							// as zero.
							if (newQuantity >  0.0001 || newQuantity <  -0.0001)
							{
								newQuantity = core.checkQuantityLimit(newQuantity, currentQuantity);
								if (currentQuantity < -0.0001 && newQuantity > 0.0001)
								{
									newQuantity = newQuantity * -1.0;
								}
							}
						}
						catch (Exception e)
						{
							newQuantity = currentLineItem.quantity;
						}
						
						if (newQuantity < currentQuantity || newQuantity > currentQuantity)
						{
							updateQuantityAmount(newQuantity);
							core.updateLineQuantity(currentLineItem, newQuantity);
						}
					}
					else if(core.itemQuantityEditable(currentLineItem, true))
					{
						// A press in the middle third, or on the left or right edge points, opens
						// the quantity change screen, but only when the quantity is editable.
						core.showPriceQuantityChangeScreen(false);
					}
                                  
					return;
				}	
			} 
		});
		
		xOffset += buttonWidth + buttonXOffset;
		
		JLabel priceAmount = new JLabel();
		
		// The shown price is per unit: a vatGross of 12.00 on a quantity of 3 displays as 4.00.
		double price = currentLineItem.vatGross / currentLineItem.quantity;

		priceAmount.setFont(priceQuantityFont);

		priceAmount.setBackground(shiftTabBackgroundColor);
		priceAmount.setForeground(priceQuantityTextColor);

		priceAmount.setHorizontalAlignment(SwingConstants.CENTER);
		priceAmount.setVerticalAlignment(SwingConstants.CENTER);

		// The currency symbol comes from core's literal table and goes in front of the formatted
		// amount, as in "$4.00" under the default literal.
		priceAmount.setText(core.getLiteral("$") + priceFormat.format(price));
		
		priceAmount.revalidate();
		
		// The price readout is shifted half of a twentieth of the button width further right than
		// the quantity readout.
		priceAmount.setBounds( xOffset + (buttonWidth / 20) + ((buttonWidth / 20) / 2),
						yOffset + (buttonHeight / 5),
						(buttonWidth/ 20) * 18,
						buttonHeight / 2);
		posEditViewPanel.add(priceAmount);

		priceAmount.addMouseListener(new MouseAdapter()
		{
                        @Override
                        public void mousePressed(java.awt.event.MouseEvent evt) {
                            // A reopened order needs one more access check before the normal price
                            // checks; the Price button below repeats the same logic.
                            if(core.isOrderReopened())
                            {
                                if(!core.hasAccess(137438953472L, false, true))
                                    return;
                            }

                            if (core.itemPriceEditable(currentLineItem, true) && core.hasAccess(524288L))
                            {
                                core.showPriceQuantityChangeScreen(true);
                            }
                        }
		});

		Image priceImage = null;
		JLabel priceLabel = new JLabel();
		// The Price button is added after the readout, so the readout is drawn above it.
		posEditViewPanel.add(priceLabel);

		if (priceEnabledImage == null)
		{
			priceEnabledImage = core.getGraphicImage("Price", buttonWidth, buttonHeight, core.getLiteral("Price"));
		}

		if (priceDisabledImage == null)
		{
			priceDisabledImage = core.getGraphicImage("Price_DISABLED", buttonWidth, buttonHeight, core.getLiteral("Price"));
		}

		// The picture uses itemPriceEditable with false, while a click re-checks it with true
		// together with the access check.
		if (core.itemPriceEditable(currentLineItem, false))
		{
			priceImage = priceEnabledImage;
		}
		else
		{
			priceImage = priceDisabledImage;
		}

		priceLabel.setIcon(new ImageIcon(priceImage));
		priceLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		priceLabel.addMouseListener(new MouseAdapter()
		{
                    @Override
                    public void mousePressed(java.awt.event.MouseEvent evt) {
                        if(core.isOrderReopened())
                        {
                            if(!core.hasAccess(137438953472L, false, true))
                                return;
                        }
                        
                        if (core.itemPriceEditable(currentLineItem, true) && core.hasAccess(524288L))
                            core.showPriceQuantityChangeScreen(true);
                            
                    }
		});

		xOffset = buttonXOffset;
		yOffset += buttonHeight + buttonYOffset;
		
		Image repeatImage = null;
		JLabel repeatLabel = new JLabel();
		
		String imageText = core.getLiteral("Repeat Item") ;

		if (repeatEnabledImage == null)
		{
			repeatEnabledImage = core.getGraphicImage("RepeatEnabled", buttonWidth, buttonHeight, imageText );
		}

		if (repeatDisabledImage == null)
		{
			repeatDisabledImage = core.getGraphicImage("RepeatDisabled", buttonWidth, buttonHeight, imageText );
		}
		
		// Both the picture and the click depend on repeatItemEnabled, which enableEditOptions set
		// for this line.
		if(repeatItemEnabled == true)
		{
			repeatImage = repeatEnabledImage;
		}
		else
		{
			repeatImage = repeatDisabledImage;
		}
			
		repeatLabel.setIcon(new ImageIcon(repeatImage));
		repeatLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posEditViewPanel.add(repeatLabel);
		repeatLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				if(repeatItemEnabled == true)
				{
					// The repeat is requested by the line's id, not by the object.
					core.repeatSelectedItem(currentLineItem.id);
				}
			}
		});
		
		xOffset += buttonWidth + buttonXOffset;
		
		Image appetizerImage = null;
		JLabel appetizerLabel = new JLabel();
		
		if (appetizerUnselectedImage == null)
		{
			appetizerUnselectedImage = core.getGraphicImage("Appetizer", buttonWidth, buttonHeight, core.getLiteral("Appetizer"));
		}

		if (appetizerSelectedImage == null)
		{
			appetizerSelectedImage = core.getGraphicImage("AppetizerSelected", buttonWidth, buttonHeight, core.getLiteral("Appetizer"));
		}

		if (currentLineItem.isAppetizer)
		{
			appetizerImage = appetizerSelectedImage;
		}
		else
		{
			appetizerImage = appetizerUnselectedImage;
		}
                    
		appetizerLabel.setIcon(new ImageIcon(appetizerImage));
		// The appetizer label is half width and is added before the full-width entree label at the
		// same spot, so it covers the left half and the entree button shows in the right half.
		appetizerLabel.setBounds(xOffset, yOffset, buttonWidth / 2, buttonHeight);
		posEditViewPanel.add(appetizerLabel);
		appetizerLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				// Both course buttons flip the same flag, so tapping either one switches the
				// course; the line is saved, linked lines copy the change, and the panel is
				// redrawn to show the new selection.
				currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
				core.updateCurrentOrderLineItem();
				updateFollowOnItems();
				loadFields();
			}
		});
		
		
		Image entreeImage = null;
		JLabel entreeLabel = new JLabel();
		
		if (entreeUnselectedImage == null)
		{
			entreeUnselectedImage = core.getGraphicImage("Entree", buttonWidth, buttonHeight, core.getLiteral("Entree"));
		}

		if (entreeSelectedImage == null)
		{
			entreeSelectedImage = core.getGraphicImage("EntreeSelected", buttonWidth, buttonHeight, core.getLiteral("Entree"));
		}

		// Entree shows as selected exactly when the line is not an appetizer, so one of the two is
		// always highlighted.
		if (!currentLineItem.isAppetizer)
		{
			entreeImage = entreeSelectedImage;
		}
		else
		{
			entreeImage = entreeUnselectedImage;
		}
                    
		entreeLabel.setIcon(new ImageIcon(entreeImage));
		entreeLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posEditViewPanel.add(entreeLabel);
		entreeLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				currentLineItem.isAppetizer = !currentLineItem.isAppetizer;
				core.updateCurrentOrderLineItem();
				updateFollowOnItems();
				loadFields();
			}
		});

		xOffset = buttonXOffset;
		yOffset += buttonHeight + buttonYOffset;
		
		Image compImage = null;
		JLabel compLabel = new JLabel();
		
		imageText = core.getLiteral("Comp this Item");

		if (compEnabledImage == null)
		{
			compEnabledImage = core.getGraphicImage("CompEnabled", buttonWidth, buttonHeight, imageText );
		}

		if (compDisabledImage == null)
		{
			compDisabledImage = core.getGraphicImage("CompDisabled", buttonWidth, buttonHeight, imageText );
		}
		
		// Comps are enabled only when the current order exists, as set by enableEditOptions.
		if(compsEnabled == true)
		{
			compImage = compEnabledImage;
		}
		else
		{
			compImage = compDisabledImage;
		}
			
		compLabel.setIcon(new ImageIcon(compImage));
		compLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posEditViewPanel.add(compLabel);
		compLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				if(compsEnabled == false)
				{
					return;
				}
				else
				{
					core.showCompReasonsView("Item");
				}
			}
		});
		
		xOffset += buttonWidth + buttonXOffset;
		
		// A delivery order shows a single Delivery label with no listener; other orders get the
		// dine-in and take-out pair.
		if(currentOrder.delivery == true)
		{
			Image deliveryImage = null;
			JLabel deliveryLabel = new JLabel();
			
			imageText = core.getLiteral("Delivery");

			if (deliveryImage == null)
				deliveryImage = core.getGraphicImage("DeliverySelected", buttonWidth, buttonHeight, imageText );
				
			deliveryLabel.setIcon(new ImageIcon(deliveryImage));
			deliveryLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
			posEditViewPanel.add(deliveryLabel);
		}
		else
		{
			Image dineInImage = null;
			JLabel dineInLabel = new JLabel();
			
			imageText = core.getLiteral("Dine In");
	
			if (dineInSelectedImage == null)
			{
				dineInSelectedImage = core.getGraphicImage("DineInSelected2", buttonWidth, buttonHeight, imageText );
			}

			if (dineInUnselectedImage == null)
			{
				dineInUnselectedImage = core.getGraphicImage("DineIn2", buttonWidth, buttonHeight, imageText );
			}
			
			if (currentLineItem.carryOut == false)
			{
				dineInImage = dineInSelectedImage;
			}
			else
			{
				dineInImage = dineInUnselectedImage;
			}

			dineInLabel.setIcon(new ImageIcon(dineInImage));
			// Uses the same half-width overlay as the course buttons: dine-in covers the left half
			// of the take-out button.
			dineInLabel.setBounds(xOffset, yOffset, buttonWidth / 2, buttonHeight);
			posEditViewPanel.add(dineInLabel);
			
			dineInLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(java.awt.event.MouseEvent evt)
				{
					// Both buttons flip carryOut; unlike the course toggles, these also call
					// orderChanged before redrawing.
					currentLineItem.carryOut = !currentLineItem.carryOut;
					core.updateCurrentOrderLineItem();
					updateFollowOnItems();
					core.orderChanged();
					loadFields();
				}
			});
	
			Image takeOutImage = null;
			JLabel takeOutLabel = new JLabel();
			
			imageText = core.getLiteral("Take Out");
	
			if (takeOutSelectedImage == null)
			{
				takeOutSelectedImage = core.getGraphicImage("TakeOutSelected2", buttonWidth, buttonHeight, imageText );
			}

			if (takeOutUnselectedImage == null)
			{
				takeOutUnselectedImage = core.getGraphicImage("TakeOut2", buttonWidth, buttonHeight, imageText );
			}
			
			if (currentLineItem.carryOut == true)
			{
				takeOutImage = takeOutSelectedImage;
			}
			else
			{
				takeOutImage = takeOutUnselectedImage;
			}

			takeOutLabel.setIcon(new ImageIcon(takeOutImage));
			takeOutLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
			posEditViewPanel.add(takeOutLabel);
			
			takeOutLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(java.awt.event.MouseEvent evt)
				{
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
		
		Image voidImage = null;
		JLabel voidLabel = new JLabel();
		imageText = core.getLiteral("Void this Item");
                  
		
		if (voidEnabledImage == null)
		{
			voidEnabledImage = core.getGraphicImage("CancelOrder", buttonWidth, buttonHeight, imageText );
		}

		if (voidDisabledImage == null)
		{
			voidDisabledImage = core.getGraphicImage("CancelOrder_DISABLED", buttonWidth, buttonHeight, imageText );
		}
		
		if(voidsEnabled == true)
		{
			voidImage = voidEnabledImage;
		}
		else
		{
			voidImage = voidDisabledImage;
		}
			
		voidLabel.setIcon(new ImageIcon(voidImage));
		voidLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
		posEditViewPanel.add(voidLabel);
		voidLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				// With voids on, the first access check decides the path: if it returns true core
				// asks for confirmation and the screen stays; otherwise lines with an id of 1000
				// or more need the second access check, then the line is removed and the screen
				// closes.
				if(voidsEnabled == false)
				{
					return;
				}
				else if (core.hasAccess(35184372088832L, false, false))
				{
					core.askRemoveLineItem(currentLineItem);
				}
				else
				{
					if (currentLineItem.id >= 1000)
					{
						if (!core.hasAccess(2L))
						{
							return;
						}
					}
					
					core.removeLineItem(currentLineItem);
					exitScreen();
				}
			}
		});
		
		xOffset += buttonWidth + buttonXOffset;
		

		// Seat controls appear only when core says seats are shown; the seat number is kept in the
		// line's sort field.
		if (core.getShowSeats())
		{
			JLabel seatMinusLabel = new JLabel();
			
			if (seatMinusImage == null)
			{
				seatMinusImage = core.getGraphicImage("MinusIcon", buttonWidth / 6, buttonHeight / 2, "");
			}

			seatMinusLabel.setIcon(new ImageIcon(seatMinusImage));
			seatMinusLabel.setBounds(xOffset + buttonWidth / 20, 
						yOffset + buttonHeight / 5,
						buttonWidth / 6, 
						buttonHeight / 2);
			posEditViewPanel.add(seatMinusLabel); 
			seatMinusLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(java.awt.event.MouseEvent evt)
				{
					// Minus stops at zero: a seat of 0 stays 0, but the save, follow-on update and
					// redraw still run. Plus has no upper bound.
					int seatNumber = currentLineItem.sort; 
					
					if (seatNumber > 0)
					{
						seatNumber--;
					}
					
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
			{
				seatPlusImage = core.getGraphicImage("PlusIcon", buttonWidth / 6, buttonHeight / 2, "");
			}

			seatPlusLabel.setIcon(new ImageIcon(seatPlusImage));
			seatPlusLabel.setBounds(xOffset + buttonWidth - (buttonWidth / 6) - (buttonWidth / 20),
									yOffset + buttonHeight / 5,
									buttonWidth / 6, 
									buttonHeight / 2);
			posEditViewPanel.add(seatPlusLabel); 
			seatPlusLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(java.awt.event.MouseEvent evt)
				{
					int seatNumber = currentLineItem.sort; 
					
					seatNumber++;
					
					currentLineItem.sort = seatNumber;
					core.setSeat(seatNumber);
					core.updateCurrentOrderLineItem();
					updateFollowOnItems();
					core.refreshOrderView();
					loadFields();
				}
			});
                    
			JLabel seatNumber = new JLabel();
			
			// The seat number changes with the line, so its image is rebuilt every time
			seatNumberImage = core.getGraphicImage("LargeLabelText", buttonWidth / 2, buttonHeight / 2, "" + currentLineItem.sort);
			
			seatNumber.setIcon(new ImageIcon(seatNumberImage));
			seatNumber.setBounds( xOffset + (buttonWidth / 4),
					yOffset + (buttonHeight / 5),
					buttonWidth / 2,
					buttonHeight / 2);
			posEditViewPanel.add(seatNumber);
			
			JLabel seatLabel = new JLabel();

			if (seatImage == null)
			{
				seatImage = core.getGraphicImage("Seat", buttonWidth, buttonHeight, core.getLiteral("Seat"));
			}

			seatLabel.setIcon(new ImageIcon(seatImage));
			seatLabel.setBounds(xOffset, yOffset, buttonWidth, buttonHeight);
			posEditViewPanel.add(seatLabel);
		}
  
		// Layout and repaint run once after all labels are added.
		posEditViewPanel.revalidate();
		posEditViewPanel.repaint();
	}

	/**
	 * Non-zero values pass through core's quantity limit against the line's stored quantity and
	 * keep a negative sign when the stored quantity is negative; zero is shown unchanged and a
	 * thrown exception falls back to the stored quantity. The result is shown with three decimals,
	 * such as -1.000.
	 */
	private void updateQuantityAmount(double newQuantity)
	{
		try
		{
			if (newQuantity >  0.0001 || newQuantity < -0.0001)
			{  
				newQuantity = core.checkQuantityLimit(newQuantity, currentLineItem.quantity);
				if (currentLineItem.quantity < -0.0001 && newQuantity > 0.0001)
				{
					newQuantity = newQuantity * -1.0;
				}
			}
		}
		catch (Exception e)
		{
			newQuantity = currentLineItem.quantity;
		}
			
		quantityAmount.setFont(priceQuantityFont);

		quantityAmount.setBackground(shiftTabBackgroundColor);
		quantityAmount.setForeground(priceQuantityTextColor);

		quantityAmount.setHorizontalAlignment(SwingConstants.CENTER);
		quantityAmount.setVerticalAlignment(SwingConstants.CENTER);

		quantityAmount.setText(quantityFormat.format(newQuantity));
		
		quantityAmount.revalidate();
		
		posEditViewPanel.revalidate();
		posEditViewPanel.repaint();
	}

	/**
	 * With no order, voids and comps are off and repeat is on; with an order, voids and comps are
	 * on and core decides whether the line can be repeated.
	 */
	private void enableEditOptions(Order currentOrder)
	{
		voidsEnabled = false;
		compsEnabled = false;
		repeatItemEnabled = true;
			
		if(currentOrder == null)
		{
			return;
		}
		
		voidsEnabled = true;
		compsEnabled = true;
		repeatItemEnabled = core.isRepeatableItem(currentLineItem);
	}

	/**
	 * Delivery wins over carryOut: an order with both flags set reports "Delivery". With no order,
	 * core's default type is returned.
	 */
	private String getOrderType()
	{
		String orderType = "";

		if (currentOrder != null)
		{
			if (currentOrder.carryOut == false)
	          	{
	          		orderType = "DineIn";
	          	}
			else
			{
				orderType = "TakeOut";
			}
			
			if (currentOrder.delivery == true)
	          	{
	          		orderType = "Delivery";
	          	}
		}
		else
		{
	          	orderType = core.getOrderTypeDefault();
		}
		
		return orderType;
	}

	/**
	 * Undoes what showScreen set up: hides any keyboard, clears core's editing flag, hides this
	 * panel and brings back the menu tab view.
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
	 * Finds the order entries whose id matches the current line, copies its course, carry-out and
	 * seat to them, then spreads those values down to lines that name it as master and up through
	 * its chain of masters.
	 */
	private void updateFollowOnItems()
	{
		boolean isAppetizer = currentLineItem.isAppetizer;
		boolean carryOut = currentLineItem.carryOut;
		int seatNumber = currentLineItem.sort;

		int len = currentOrder.lineItems.size();
		for (int i = 0; i < len; i++)
                {
                    LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);
                    if (thisLineItem.id == currentLineItem.id)
                    {
                        thisLineItem.isAppetizer = isAppetizer;
                        thisLineItem.carryOut = carryOut;
                        thisLineItem.sort = seatNumber;
                        updateNestedFollowOns(thisLineItem.id, true, isAppetizer, carryOut, seatNumber);
                        if (thisLineItem.masterItem > 0)
                        {
                            updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
                        }
                    }
		}

		return;
	}
	
	private void updateNestedFollowOns(int masterId, boolean checkMasterId, boolean isAppetizer, boolean carryOut, int seatNumber)
	{
		int len = currentOrder.lineItems.size();
		for (int i = 0; i < len; i++)
                {
                    LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);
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
                    {
                        if (thisLineItem.id == masterId)
                        {
                            thisLineItem.isAppetizer = isAppetizer;
                            thisLineItem.carryOut = carryOut;
                            thisLineItem.sort = seatNumber;

                            updateNestedFollowOns(thisLineItem.masterItem, false, isAppetizer, carryOut, seatNumber);
                        }
                    }
		}
		
		return;
	}
	
	/**
	 * Puts core's keyboard into keyboardPanel, raised by 4% of that panel's height, so a 500-pixel
	 * panel gives an offset of -20.
	 */
	private void displayKeyboard()
	{
		if (posKeyboardModule != null && posKeyboardModule.isLoaded() &&
			posKeyboardPanel != null)
		{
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
	
	private void initComponents()
	{
		// The frame is set to be undecorated and non-resizable, and closing it disposes only this
		// frame.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setUndecorated(true);
		pack();
	}
	
	public static void main(String args[]) 
	{
	}
	
	@Override
	public void abort()
	{
		// Ends the whole JVM, not only this module.
		System.exit(0);
	}
	
	/**
	 * Polls every 200 ms until core reports a socket connection and has a main module, then runs
	 * startProcessing on this background thread rather than on the Swing event thread. An
	 * interrupt is reported to core and the polling goes on.
	 */
	public class ProcessThread extends Thread
	{
	    @Override
	    public void run()
	    {
	    	while (true)
	    	{
	    		new Thread();
	    		
	    		try
	    		{
	    			Thread.sleep(200);
	    		}
	    		catch (InterruptedException ex)
	    		{
	    			core.raiseException(ex);
	    		}
	    		
	    		if (core.getSocketConnection())
	    		{
	    			if (core.getPOSMainModule() != null)
	    			{
	    				break;
	    			}
	    		}
	    	}

	    	startProcessing();
	    }
	}

}
