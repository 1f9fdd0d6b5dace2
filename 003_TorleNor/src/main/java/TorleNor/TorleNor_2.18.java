/*
 * Runs the order screen's actions for the point-of-sale frame: printing receipt copies, looking up
 * item prices, entering manual price and quantity, removing lines, and feeding the customer
 * display. Most methods check access or reopened-order rules first, then hand the work to an
 * optional module such as the scan line view, order view, server picker or manager login, and skip
 * that step when the module is null. Shared fields carry state between calls: manual price and
 * quantity flags set by one action are reused by the next item entry. Customer display updates and
 * the cash tender request each run on a short-lived thread, so the calling thread does not wait
 * for them.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.ScanLineViewBase;
import WelbeRo.PrintLine;
import RenreTor.StarOrderPrinter;
import POSDataObjects.Company;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.PricingSetup;
import POSDataObjects.User;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javax.swing.JFrame;

//
// TorleNor_2 - manages order interfaces
//

@SuppressWarnings("serial")
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui
{
	LoginScreenBase loginManagerModule = null;
	TorleNorObject selectServerViewModule = null;
	ScanLineViewBase scanLineViewModule = null;

	/**
	 * Driver name passed to the printer status check before the final copy of a receipt is
	 * printed.
	 */
	String printerDriver = "";
	/**
	 * When null, printLines returns at once and nothing is printed.
	 */
	StarOrderPrinter orderPrinter = null;
	User currentUser = null;
	Item currentItem = null;
	LineItem currentLine = null;
	private Order currentOrder = null;
	boolean gettingChoices = false;
	/**
	 * Formats limits in the messages as at least one integer digit and exactly two decimals, so a
	 * limit of 500 shows as 500.00.
	 */
	DecimalFormat numberFormat = new DecimalFormat( "###0.00" );
	/**
	 * Sets the total number of receipt copies in printLines, one merchant copy plus one fewer
	 * customer copies; zero turns receipt printing off.
	 */
	public int signatureCopies = 2;
	boolean isSplitting = false;
	User currentManager = null;
	/**
	 * True only while the manager login screen is shown for a line removal override.
	 */
	boolean isManagerOverride = false;
	Company thisCompany = null;
	boolean printerOn = true;
	/**
	 * manualPrice and userPrice are set together by setManualPrice, and userPrice only matters
	 * while the flag is true; manualQuantity and userQuantity work the same way.
	 */
	boolean manualPrice = false;
	double userPrice = 0;
	boolean manualQuantity = false;
	double userQuantity = 0;
	boolean debugLogging = false;
	/**
	 * Set when an item lookup is requested and cleared again when lookupItem receives the code.
	 */
	boolean lookingUpItem = false;
	/**
	 * When null, the manual price and quantity limit checks are skipped.
	 */
	PricingSetup pricingSetup = null;
	boolean isOrderReopened = false;

	//
	// Component references
	//
	DisplayOrderViewBase orderViewTabModule = null;

	/**
	 * Waits for item loading and order calculation to finish, then opens the cash tender screen.
	 */
	public class RequestCashTenderScreen extends Thread
	{
		public void run()
		{
			// The first delay gives an item load or calculation that was just started time to
			// raise its flag before the loop checks it.
			pause( 200 );

			//
			// Wait while an item is loading or the order is calculating
			//
			while ( ( isGettingItem() || isCalculating ) && !gettingChoices() && !isSplitting() )
			{
				// Polls every 100 ms, and stops early if a choice prompt or a split starts, since
				// either one cancels the tender.
				pause( 100 );
			}

			// Checked again after the wait because choices or splitting may have begun while
			// polling; in that case the tender screen is never shown.
			if ( !gettingChoices() && !isSplitting() )
			{
				showCashTender();
				return;
			}
		}
	}

	//
	// Customer display support threads sub-classes
	//
	class CustomerDisplayClear extends Thread
	{
		public void run()
		{
			if ( customerDisplayModule != null )
				customerDisplayModule.clearDisplay();
		}
	}

	/**
	 * Holds the line to show so the thread reads its description, price and quantity when it runs.
	 */
	class CustomerDisplayItem extends Thread
	{
		LineItem lineItem = null;

		public CustomerDisplayItem( LineItem lineItem )
		{
			this.lineItem = lineItem;
		}

		public void run()
		{
			if ( customerDisplayModule != null )
				customerDisplayModule.showItemInfo( lineItem.itemDescription, lineItem.price, lineItem.quantity );
		}
	}

	/**
	 * changeText is read when the thread runs, not when it is created, so it shows whatever change
	 * text is set at that moment.
	 */
	class CustomerDisplayChange extends Thread
	{
		public void run()
		{
			if ( customerDisplayModule != null )
			{
				customerDisplayModule.showChange( changeText );
				customerDisplayModule.showWelcomeMessage( true );
			}
		}
	}

	class CustomerDisplayMessage extends Thread
	{
		boolean delayDisplay = false;

		public CustomerDisplayMessage( boolean delayDisplay )
		{
			this.delayDisplay = delayDisplay;
		}

		public void run()
		{
			if ( customerDisplayModule != null )
				customerDisplayModule.showWelcomeMessage( delayDisplay );
		}
	}

	/**
	 * Builds a receipt from caller lines, adding a header and footer unless isEMVUK is set. It
	 * prints signatureCopies minus one customer copies and then a merchant copy; for example, 2
	 * gives one of each, and 1 gives only the merchant copy. Only the final copy waits for the
	 * printer status check; failures appear in a message box.
	 */
	public void printLines( ArrayList lines, Font font, boolean isEMVCA, boolean isEMVUK )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( orderPrinter == null )
			return;

		if ( signatureCopies == 0 )
			return;

		resetLastAction();

		PrintLine printLine = null;
		// The large font is 1.35 times the base size, truncated, so a 10 point font gives 13 point
		// bold.
		int fontLargeSize = ( int ) ( font.getSize() * 1.35 );
		String fontName = font.getName();
		Font fontLarge = new Font( fontName, Font.BOLD, fontLargeSize );
		Font fontBold = new Font( fontName, Font.BOLD, font.getSize() );

		debugLogging( "Create prinLines" );

		//
		// Add header lines
		//
		ArrayList printLines = new ArrayList();
		String headerText = "";

		// EMV UK receipts get no header or footer, so only the passed-in lines are printed, once.
		if ( !isEMVUK )
		{
			headerText = "\n";
			printLine = new PrintLine( headerText, fontLarge, "Center" );
			printLines.add( printLine );
			headerText = getLiteral( "Transaction Receipt" );
			printLine = new PrintLine( headerText, fontLarge, "Center" );
			printLines.add( printLine );
			if ( isEMVCA )
			{
				headerText = getLiteral( "Releve De Transaction" );
				printLine = new PrintLine( headerText, fontLarge, "Center" );
				printLines.add( printLine );
			}
			headerText = getLiteral( "\n" );
			printLine = new PrintLine( headerText, fontLarge, "Center" );
			printLines.add( printLine );
	
			if ( thisCompany != null )
			{
				printLine = new PrintLine( thisCompany.name, fontLarge, "Center" );
				printLines.add( printLine );
				printLine = new PrintLine( thisCompany.address1, font, "Center" );
				printLines.add( printLine );
				if ( !thisCompany.address2.trim().isEmpty() )
				{
					printLine = new PrintLine( thisCompany.address2, font, "Center" );
					printLines.add( printLine );
				}
				printLine = new PrintLine( thisCompany.city + ",  " + thisCompany.state, font, "Center" );
				printLines.add( printLine );
				printLine = new PrintLine( "(Tel) " + thisCompany.phone, font, "Center" );
				printLines.add( printLine );
	
				headerText = getLiteral( "\n" ); 
				printLine = new PrintLine( headerText, fontLarge, "Center" );
				printLines.add( printLine );
			}
		}

		//
		// Add passed in print lines
		//
		int len = lines.size();
		// Each line may start with a format tag, which is removed by a substring of the tag's
		// exact length: HEADER 6, BOLD 4, CENTER-BOLD 11, CENTER 6, RIGHT 5. Untagged lines print
		// left-aligned in the base font.
		for ( int i = 0; i < len; i++ )
		{
			String line = ( String ) lines.get( i );

			//
			// Check if line format is specified
			//
			if ( line.startsWith( "HEADER" ) )
			{
				line = line.substring( 6 );
				printLine = new PrintLine( line, fontLarge, "Center" );
			}
			else
				if ( line.startsWith( "BOLD" ) )
				{
					line = line.substring( 4 );
					printLine = new PrintLine( line, fontBold, "Left" );
				}
				else
				if ( line.startsWith( "CENTER-BOLD" ) )
				{
					// CENTER-BOLD must be tested before CENTER, otherwise the CENTER branch would
					// match it and leave "-BOLD" in the text.
					line = line.substring( 11 );
					printLine = new PrintLine( line, fontBold, "Center" );
				}
				else
				if ( line.startsWith( "CENTER" ) )
				{
					line = line.substring( 6 );
					printLine = new PrintLine( line, font, "Center" );
				}
				else
				if ( line.startsWith( "RIGHT" ) )
				{
					line = line.substring( 5 );
					printLine = new PrintLine( line, font, "Right" );
				}
				else
					printLine = new PrintLine( line, font, "Left" );

			printLines.add( printLine );
		}

		//
		// Add footer lines
		//
		if ( !isEMVUK )
		{
			String footerText = "\n";
			printLine = new PrintLine( footerText, fontLarge, "Center" );
			printLines.add( printLine );
	
			if ( isEMVCA )
				 footerText = getLiteral( "Customer Copy - Copie Client" );
			else
				footerText = getLiteral ( "Customer Copy" );
	
			printLine = new PrintLine( footerText, fontLarge, "Center" );
			printLines.add( printLine );
	
			//
			// Print signature copies requested
			//
			for ( int i = 1; i < signatureCopies; i++ )
			{
				//
				// Print lines
				//
				orderPrinter.printLines( printLines );
			}
	
			//
			// Remove customer copy footer line
			//
			len = printLines.size();
			len = len - 1;
			// The customer copy footer is always the last entry here, so removing the last index
			// swaps it for the merchant footer while keeping every other line.
			printLines.remove( len );
	
			//
			// Print Merchant message
			//
			if ( isEMVCA )
				 footerText = getLiteral( "Merchant Copy - Copie Marchand" );
			else
				footerText = getLiteral ( "Merchant Copy" );
	
			printLine = new PrintLine( footerText, fontLarge, "Center" );
			printLines.add( printLine );
		}

		//
		// Check printer status
		//
		String status = orderPrinter.printerStatus( printerDriver );
		// Only a status containing "OK" prints; a null status is reported as printer not found,
		// and any other status text is shown as it is.
		if ( status != null && status.contains( "OK" ) )
		{
			//
			// Print lines
			//
			orderPrinter.printLines( printLines );
		}
		else
		{
			if ( status == null )
			{
				String printerStatusMsg = getLiteral( "Printer Status" );
				String printerNotFoundMsg = getLiteral( "Printer Not Found" );
				showMessageBox( this, printerStatusMsg + ":" + " " + printerNotFoundMsg, printerStatusMsg, null );
			}
			else
			{
				String printerStatusMsg = getLiteral( "Printer Status" );
				showMessageBox( this, printerStatusMsg + ":" + " " + status, printerStatusMsg, null );
			}
		}
	}

	/**
	 * Opens the server picker for the current order when the user has the change server access
	 * flag; otherwise it shows a no-access message.
	 */
	public void selectServer()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// CHeck for access to change order server
		//
		if ( !hasAccess( 536870912L, false ) )
		{
			String errorTitle = getLiteral( "Change Server" );
			String errorMsg = getLiteral( "You do not have access to Change Server for this order" );
			showMessageBox( this, errorMsg, errorTitle, null );
		}
		else
			if ( currentOrder != null && selectServerViewModule != null )
			{
				selectServerViewModule.output( "" );
			}
	}

	/**
	 * One key both saves and loads. With an order open it saves it; with none it offers the saved
	 * order list to users with load access, but does nothing while choices are pending or an item
	 * is loading.
	 */
	public void loadSave()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( currentOrder != null )
			saveCurrentOrderWithId( false );
		else
		{
			if ( gettingChoices() || isGettingItem() )
				return;

			//
			// If user has load access show retrieve order selection
			//
			if ( hasAccess( 1L ) )
				loadOrderSelection( false );
		}

		// The scan line hint is refreshed after either path so it matches whether an order is now
		// open.
		if ( scanLineViewModule != null )
			scanLineViewModule.setHint();
	}

	/**
	 * Re-enters the last line with its own price and quantity; if there is no line, it re-enters
	 * the last item code at normal pricing.
	 */
	public void repeatLastItem()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Check if the reopened order access is restricted
		//
		if ( isOrderReopened() )
			if ( !hasAccess( 137438953472L, false, true ) )
				return;

		if ( currentLine != null )
		{
			// Manual price and quantity are set before setItem so they are already in place when
			// the item is added. A value over a pricing limit is rejected and not flagged, but
			// setItem still runs.
			setManualPrice( currentLine.price );
			setManualQuantity( currentLine.quantity );
			setItem( currentLine.itemId );
		}
		else
			if ( currentItem != null )
				setItem( currentItem.code );
	}

	/**
	 * Returns the new printer state, so the first call after start turns printing off and returns
	 * false.
	 */
	public boolean togglePrinter()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Show Invoice Tab
		//
		showInvoiceTabView();

		printerOn = !printerOn;
		return printerOn;
	}

	public void getLookupItem()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );
		lookingUpItem = true;

		showInvoiceTabView();
		if ( scanLineViewModule != null )
			scanLineViewModule.getLookupItem();
	}

	public void getItemSearch()
	{
	}

	/**
	 * Shows an item's description, cut to 25 characters, with its price for the current order; an
	 * unknown code shows nothing. The format prints two to four decimals, so 12.5 shows as 12.50.
	 */
	public void lookupItem( String itemCode )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );
		lookingUpItem = false;

		DecimalFormat decimal = new DecimalFormat( "####0.00##;-####0.00##" );

		Item item = findItemByCode( itemCode );
		if ( item != null )
		{
			String itemTitle = getLiteral( "Item" ) + ": " + itemCode;
			String description = item.description;
			if ( description.length() > 25 )
				description = description.substring( 0, 25 );

			double price = item.price;
			double priceLevelPrice = item.price;
			// A customer price level from 1 to 5 replaces the base price; any other level keeps
			// item.price.
			if ( currentOrder != null )
			{
				if ( currentOrder.customer != null )
				{
					switch ( currentOrder.customer.priceLevel )
					{
					case 1:
						price = item.price1;
						break;
					case 2:
						price = item.price2;
						break;
					case 3:
						price = item.price3;
						break;
					case 4:
						price = item.price4;
						break;
					case 5:
						price = item.price5;
						break;
					default:
					}
				}

				//
				// Get the price for the order's price level
				//
				if ( currentOrder.priceLevel > 0 )
				{
					switch ( currentOrder.priceLevel )
					{
					case 1:
						priceLevelPrice = item.price1;
						break;
					case 2:
						priceLevelPrice = item.price2;
						break;
					case 3:
						priceLevelPrice = item.price3;
						break;
					case 4:
						priceLevelPrice = item.price4;
						break;
					case 5:
						priceLevelPrice = item.price5;
						break;
					default:
					}

					//
					// Use the order's price level price if lower
					//
					double priceDiff = price - priceLevelPrice;
					if ( priceDiff > .0001 )
						price = priceLevelPrice;
				}
			}

			String itemText = getLiteral( "Price" ) + ": " + decimal.format( price );

			//
			// Add Extended Description
			//
			String itemExtendedText = "";
			// The detailed description is appended only when it exists and is not empty.
			if ( item.itemExtended != null )
			{
				if ( item.itemExtended.detailedDescription != null )
				{
					if ( !item.itemExtended.detailedDescription.isEmpty() )
					{
						itemExtendedText = item.itemExtended.detailedDescription;
						itemText += " - " + itemExtendedText;
					}
				}
			}

			showMessageBox( this, "\n" + description + "\n\n" + itemText, itemTitle, null );
		}
	}

	/**
	 * Checks the user's access value against a mask and, when it matches, offers a manager login;
	 * the result is true when the masked value is non-zero.
	 */
	public boolean askRemoveLineItem( LineItem thisLine )
	{
		debugLogging( " Entering askRemoveLineItem called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );
		//
		// If can't remove show no access, ask manager login
		//
		long accessValue = Long.valueOf( currentUser.getAccess() );
		long result = accessValue & 0x200000000000L;

		if ( result > 0 )
		{
			String noAccessTitle = getLiteral( "No User Access" );
			String noAccessMsg1 = getLiteral( "Your login does not have access to remove line item" );
			String noAccessMsg2 = getLiteral( "After you click OK a manager login can be entered or swiped to override." );
			showMessageBox( this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle, null );

			//
			// Show manager login override
			//
			if ( loginManagerModule != null )
			{
				if ( loginManagerModule != null && loginManagerModule.isLoaded() )
				{
					// The override flag is raised only around the login screen call, and the
					// manager action code is set first so the login screen knows which action it
					// authorizes.
					isManagerOverride = true;
					setManagerLoginAction( 35184372088832L );
					loginManagerModule.showScreen( getLiteral( "Remove Line Item." ) );
					isManagerOverride = false;
				}
			}

			//
			// Check if manager override to remove item
			//
			if ( currentManager != null )
				result = 35184372088832L;

		}

		//
		// Return if manager override to allow removal
		//
		return result > 0;
	}

	/**
	 * Asks for confirmation before removing a line, and is blocked on reopened orders without the
	 * extra access.
	 */
	public void askVoidLineItem( LineItem lineItem )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Check if the reopened order access is restricted
		//
		if ( isOrderReopened() )
			if ( !hasAccess( 137438953472L, false, true ) )
				return;

		String removeTitle = getLiteral( "Remove Line" );
		String removeText = getLiteral( "Are you sure you want to remove this line ?" );

		String removeChoiceButtons[] =
		{ getLiteral( "Yes" ), getLiteral( "No" ) };
		int ret = showMessageBox( this, removeText, removeTitle, removeChoiceButtons );
		// Zero is the index of the first button, Yes.
		if ( ret == 0 )
		{
			// Lines with an id below 1000 are removed without further checks; others need access
			// flag 2.
			if ( lineItem.id < 1000 || hasAccess( 2L ) )
				removeLineItem( lineItem );
		}
	}

	public void getManualPrice()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		showInvoiceTabView();
		if ( scanLineViewModule != null )
			scanLineViewModule.getPrice();
	}

	public void getManualQuantity()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Check if the reopened order access is restricted
		//
		if ( isOrderReopened() )
			if ( !hasAccess( 137438953472L, false, true ) )
				return;

		showInvoiceTabView();
		if ( scanLineViewModule != null )
			scanLineViewModule.getQuantity();
	}

	public void getManualSaleDiscount()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( scanLineViewModule != null )
			scanLineViewModule.getSaleDiscount();
	}

	/**
	 * A price above the configured limit is refused with a message and leaves the manual price
	 * state unchanged; a price equal to the limit is accepted. An accepted price is shown in the
	 * order view before the default screen returns.
	 */
	public void setManualPrice( double amount )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( pricingSetup != null )
		{
			if ( amount > pricingSetup.priceLimit )
			{
				String msgTitle = getLiteral( "Price Limit Exceeded" );
				String msg1 = getLiteral( "Price entered exceeds the limit of" );
				showMessageBox( this, msg1 + " " + numberFormat.format( pricingSetup.priceLimit ) , msgTitle, null );
				return;
			}
		}

		manualPrice = true;
		userPrice = amount;

		//
		// Set the price in the order view
		//
		if ( orderViewTabModule != null )
			orderViewTabModule.setPrice( amount );

		showDefaultScreen();
	}

	/**
	 * Same rules as setManualPrice, applied to quantity and the quantity limit.
	 */
	public void setManualQuantity( double quantity )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( pricingSetup != null )
		{
			if ( quantity > pricingSetup.quantityLimit )
			{
				String msgTitle = getLiteral( "Quantity Limit Exceeded" );
				String msg1 = getLiteral( "Quantity entered exceeds the limit of" );
				showMessageBox( this, "\n" + msg1 + " " + numberFormat.format( pricingSetup.quantityLimit ) , msgTitle, null );
				return;
			}
		}

		manualQuantity = true;
		userQuantity = quantity;

		//
		// Set the quantity in the order view
		//
		if ( orderViewTabModule != null )
			orderViewTabModule.setQuantity( quantity );

		showDefaultScreen();
	}

	public void getReturnInvoiceNumber()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		showInvoiceTabView();
		if ( scanLineViewModule != null )
			scanLineViewModule.getInvoiceNumber();
	}

	/**
	 * The display threads below each run one update off the calling thread, so the caller never
	 * waits on the customer display, and the update order across threads is not fixed.
	 */
	private void clearCustomerDisplay()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		CustomerDisplayClear customerDisplay = new CustomerDisplayClear();
		customerDisplay.start();
	}

	public void showCustomerDisplayItem( LineItem lineItem )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Customer display thread
		//
		CustomerDisplayItem customerDisplay = new CustomerDisplayItem( lineItem );
		customerDisplay.start();
	}

	private void showCustomerDisplayChange()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Customer display thread
		//
		CustomerDisplayChange customerDisplay = new CustomerDisplayChange();
		customerDisplay.start();
	}

	private void showCustomerDisplayMessage( boolean delayDisplay )
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		//
		// Customer display thread
		//
		CustomerDisplayMessage customerDisplay = new CustomerDisplayMessage( delayDisplay );
		customerDisplay.start();
	}

	/**
	 * Checks clock-in and open-sales rules on the calling thread, then starts the waiting thread
	 * so the tender screen appears only after any item load finishes; it does nothing while
	 * choices or a split are in progress.
	 */
	public void showCashTenderScreen()
	{
		debugLogging( " Entering Method " + Thread.currentThread().getStackTrace()[ 1 ].getMethodName() +
						" called from " + Thread.currentThread().getStackTrace()[ 2 ].getMethodName() );

		if ( !gettingChoices() && !isSplitting() )
		{
			//
			// Check for clock in
			//
			if ( !checkClockInStatus( 1L ) )
				return;

			//
			// Check if only open sales allowed
			//
			if ( !checkOpenSalesOnly() )
				return;

			//
			// Wait for item to load before showing the cash tender
			//
			RequestCashTenderScreen requestCashTender = new RequestCashTenderScreen();
			requestCashTender.start();
		}
	}
}
