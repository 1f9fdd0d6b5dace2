/*
 * Holds the whole state of the point-of-sale main window: a Swing frame that is both an
 * TorleNorCore and an TorleNorGui. It keeps one reference per screen module, plus the current user,
 * order and line. It also keeps printer, cash drawer and card-reader settings, and many boolean
 * flags that mark which multi-step payment, tip or lookup operation is under way. Screen modules
 * are typed by their base classes, so any subclass of a base can fill the slot. Every module
 * reference starts null and must be assigned before it is called. Because order, line and flag
 * state lives in shared fields, any step that reads them depends on an earlier step having set
 * them.
 */
package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.AssignDeliveryOrdersBase;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.CashTenderScreenBase;
import DorvaRen.ChangeRounder;
import DorvaRen.CheckInformationScreenBase;
import DorvaRen.ComoScanScreenBase;
import DorvaRen.ComoSelectGiftsScreenBase;
import DorvaRen.CustomerDisplayBase;
import DorvaRen.CustomerHistoryBase;
import DorvaRen.DisplayOrderViewBase;
import DorvaRen.EditGuestCountScreenBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.EditSerialNumberBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.GiftcardScreenBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoginScreenBase;
import DorvaRen.LoginSecureScreenBase;
import DorvaRen.OptionalItemsBase;
import DorvaRen.OutboundOrdersListViewBase;
import DorvaRen.POSMessageBoxBase;
import DorvaRen.PayoutScreenBase;
import DorvaRen.PickTillsScreenBase;
import DorvaRen.PriceQuantityChangeScreenBase;
import DorvaRen.QuickBarBase;
import DorvaRen.ReceiptOptionsBase;
import DorvaRen.ReturnSalesBase;
import DorvaRen.RoomChargesBase;
import DorvaRen.SalesRepSelectorBase;
import DorvaRen.ScaleModuleBase;
import DorvaRen.ScaleScannerBase;
import DorvaRen.ScanLineViewBase;
import DorvaRen.SecurePasscodeBase;
import DorvaRen.SelectCustomerViewBase;
import DorvaRen.SelectDriverOrdersBase;
import DorvaRen.SelectOrderViewBase;
import DorvaRen.SelectServerBase;
import DorvaRen.SelectTipsBase;
import DorvaRen.SignatureCaptureBase;
import DorvaRen.SplitCheckViewBase;
import DorvaRen.TablesViewBase;
import DorvaRen.TenderScreenBase;
import DorvaRen.TipTenderScreenBase;
import DorvaRen.TipsScreenBase;
import DorvaRen.ZOutTotalScreenBase;

import ObraFen.CustomerTerminalSocketConnector;
import ObraFen.POSSocketConnector;
import WelbeRo.ServerConnection;
import WelbeRo.StationSettings;
import CalraDor.WorkingScreen;

import RenreTor.MagCardReader;
import RenreTor.StarOrderPrinter;
import RenreTor.StarShiftPrinter;

import Exceptions.AccuPOSDebugLogger;
import Exceptions.AccuPOSLogger;

import POSDataObjects.CardsSetup;
import POSDataObjects.Company;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.EConduitTerminal;
import POSDataObjects.Item;
import POSDataObjects.LineItem;
import POSDataObjects.Order;
import POSDataObjects.POSDataContainer;
import POSDataObjects.PricingSetup;
import POSDataObjects.RoomChargeGuest;
import POSDataObjects.Table;
import POSDataObjects.Tender;
import POSDataObjects.TenderCode;
import POSDataObjects.User;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;
import CalraDor.ScreenUtilities;
import AccuServerBase.Utility;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import DorvaRen.LoadDataWorker;
import ZalroRa.ServerConfigScreen;
import java.util.Timer;
import java.util.TimerTask;
import ZalroRa.CanadianChangeRounder;
import ZalroRa.ILChangeRounder;
import ZalroRa.TriPOSEMVCardTenderScreenGP;
import POSDataObjects.ComoLoyaltyItem;
import POSDataObjects.TaxCode;
import POSDataObjects.Transaction;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import POSDataObjects.ChoiceGroup;
import POSDataObjects.Tax;
import java.awt.Toolkit;
import java.sql.Timestamp;
import WelbeRo.OptionalItem;
import POSDataObjects.ItemChoice;
import POSDataObjects.ItemGroup;
import java.util.Comparator;
import java.text.DecimalFormat;
import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import RenreTor.TabBarView;
import java.util.Random;
import POSDataObjects.OrderCounts;
import AccuShiftPC.StartTimeClock;
import java.awt.Font;
import WelbeRo.PrintLine;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import ZalroRa.StationSettingsScreen;
import POSDataObjects.CustomerFiltered;
import POSDataObjects.ItemFiltered;
import POSDataObjects.ValueAddedTax;
import java.awt.Cursor;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import AccuShiftDataObjects.Employee;
import POSDataObjects.FlexGroupDetail;
import java.util.Arrays;
import POSDataObjects.ComoBenefit;
import POSDataObjects.ComoClubMember;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import POSDataObjects.MenuKey;

/**
 * Extending JFrame while implementing both interfaces lets one instance be passed wherever a
 * frame, an TorleNorCore or an TorleNorGui is expected; fields without a modifier are
 * package-private, so other classes in the TorleNor package can read and change them directly.
 */
public class TorleNor_2 extends JFrame implements TorleNorCore, TorleNorGui {

    /**
     * Assigned from the constructor argument only after the configuration block has run, so it is
     * still empty when loadServerConfig is called.
     */
    String configFilename = "";
    /**
     * Null until setServerConnector runs. getAllServers and getChoicesListDirect check for null,
     * but pingServer, getCompReasons, getMerchantCredentials and loadTenderCodesDirect call it
     * directly, so it must be set before they are used.
     */
    POSSocketConnector connector = null;
	
	/**
	 * The module slots below carry no behavior of their own: a setter overwrites a slot, a getter
	 * returns it unchanged, and the declared type decides which implementations a slot accepts.
	 */
	TorleNorObject mainModule = null;
    
    /**
     * The module screens start as null, and every listener in this class checks a module for null
     * before it touches that module or its panel.
     */
    LoginScreenBase loginModule = null;

    /**
     * Module slots. A null slot means the feature is absent; a non-null slot may still be
     * unloaded, which is why most callers also test isLoaded before showing its panel.
     */
    LoginScreenBase loginManagerModule = null;
    /**
     * The screen module fields start null and stay null when the station lacks that module. The
     * methods below test for null, and usually also isLoaded, before touching one.
     */
    LoginSecureScreenBase loginSecureModule = null;
    SecurePasscodeBase securePasscodeModule = null;
    /**
     * Each module field stays null when that module is absent, and the tab methods check it before
     * touching the matching panel.
     */
    TorleNorObject menuModule = null;
    /**
     * Refreshed by setTareValue and used by showEditSerialNumberScreen to drop a temporary line;
     * null checks guard most uses.
     */
    DisplayOrderViewBase orderViewModule = null;
    TorleNorObject totalViewModule = null;
    /**
     * Its presence alone switches getServerFooterText from showing the order id to showing table
     * and seat.
     */
    TablesViewBase tablesViewModule = null;
    /**
     * Typed SelectServerBase rather than SelectOrderViewBase, as is editOrderIdModule, so only
     * SelectServerBase methods can be called through it without a cast.
     */
    SelectServerBase selectOrderViewModule = null;
    SelectTipsBase selectTipsOrderViewModule = null;
	/**
	 * Screen modules injected by setters; display methods do nothing while the matching module is
	 * null.
	 */
	TorleNorObject selectChoicesViewModule = null;
    KeyboardViewBase keyboardViewModule = null;
    
    CashTenderScreenBase cashTenderScreenModule = null;
    /**
     * Card and debit tenders share CardTenderScreenBase, as do the money-card tender and balance
     * screens, yet each has its own field and must be assigned separately.
     */
    CardTenderScreenBase cardTenderScreenModule = null;
    /**
     * Debit shares the card tender type, so its visibility is read through getMainDialog rather
     * than a panel field.
     */
    CardTenderScreenBase debitTenderScreenModule = null;
    /**
     * Gift card tender and gift card sales share one base type but keep separate references.
     */
    GiftcardScreenBase giftcardTenderScreenModule = null;
    GiftcardScreenBase giftcardSalesScreenModule = null;
    TipsScreenBase tipsScreenModule = null;
    TipTenderScreenBase tipTenderScreenModule = null;
    EditItemViewBase editItemViewModule = null;
    TorleNorObject selectCompReasonsModule = null;
    
    TorleNorObject tabBarViewModule = null;
    TorleNorObject checkTabViewModule = null;
    TorleNorObject paymentsTabViewModule = null;
    TorleNorObject shiftTabViewModule = null;
    FreeTextViewBase freeTextViewModule = null;
    /**
     * Closed-order selection and reprint selection share SelectOrderViewBase in two independent
     * fields.
     */
    SelectOrderViewBase selectClosedOrderViewModule = null;
    SelectOrderViewBase selectReprintOrderViewModule = null;
    
    PriceQuantityChangeScreenBase priceQuantityChangeModule = null;
															// tenders with 3rd
															// party card
															// processor
	SelectServerBase editOrderIdModule = null; // handles selection of
    /**
     * Holds the tare that setTareValue writes and getDiscountFooterText reads back into the
     * footer.
     */
    ScaleModuleBase scaleModule = null;
    CustomerDisplayBase customerDisplayModule = null;
    SplitCheckViewBase splitCheckModule = null;

    SelectCustomerViewBase selectCustomerModule = null;
    TenderScreenBase tenderScreenModule = null;
    ZOutTotalScreenBase zOutTotalScreenModule = null;
    PickTillsScreenBase pickTillsScreenModule = null;
    /**
     * Given the user XML when a login comes back without a till; checkUserPasscode then reads
     * currentShift to learn whether a till was picked, so this module is expected to set it.
     */
    TorleNorObject       selectShiftModule = null;
    TorleNorObject findItemViewModule = null;
    
    TorleNorObject selectServerViewModule = null;
	/**
	 * Startup calls output with an empty string on it only when the NumberPadView module is listed
	 * and this module reports that it is loaded.
	 */
	TorleNorObject numberPadViewModule = null; // numeric entry

    ScanLineViewBase scanLineViewModule = null;
	/**
	 * Handled like the number pad at startup: it gets an empty output only when a QuickBar module
	 * is listed and this module reports that it is loaded.
	 */
	QuickBarBase quickBarModule = null; // displays buttons that will activate
    /**
     * A second DisplayOrderViewBase field, distinct from orderViewModule; assigning one leaves the
     * other null.
     */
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

  /**
   * Clears the customer display on a separate thread when a display module exists.
   */
  class CustomerDisplayClear extends Thread {
    public void run() {
      if (customerDisplayModule != null) {
        customerDisplayModule.clearDisplay();
      }
    }
  }

  /**
   * Shows one line's description, price and quantity on the customer display; lineItem must be
   * non-null whenever a display module exists.
   */
  class CustomerDisplayItem extends Thread {
    LineItem lineItem = null;

    public CustomerDisplayItem(LineItem lineItem) {
      this.lineItem = lineItem;
    }

    public void run() {
      if (customerDisplayModule != null) {
        customerDisplayModule.showItemInfo(lineItem.itemDescription, lineItem.price,
                                         lineItem.quantity);
      }
    }
  }
    /**
     * Shows changeText on the customer display and then the welcome message with delay on, on its
     * own thread so the caller is not held up.
     */
    class CustomerDisplayChange extends Thread {
        @Override
        public void run()
        {
            if(customerDisplayModule != null)
            {
                customerDisplayModule.showChange(changeText);
                customerDisplayModule.showWelcomeMessage(true);
            }
        }
    }
    class CustomerDisplayMessage extends Thread {
        boolean delayDisplay = false;

        public CustomerDisplayMessage(boolean delayDisplay) {
            this.delayDisplay = delayDisplay;
        }

        @Override
        public void run()
        {
            if(customerDisplayModule != null)
            {
                customerDisplayModule.showWelcomeMessage(delayDisplay);
            }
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
    POSMessageBoxBase posMessageBoxModule = null;
    ScaleScannerBase scaleScannerModule = null;
    TorleNorObject tablesListViewModule = null;
    OptionalItemsBase optionalItemsModule = null;
    ReturnSalesBase returnSalesModule = null;
    /**
     * Read by finishTriPOSAuthorizationCompletion: when no gratuity was added, the sale is cleared
     * only if this module exists and is not visible.
     */
    ReceiptOptionsBase receiptOptionsModule = null;
    PayoutScreenBase payoutScreenModule = null;
										// modules and menus
	CustomerHistoryBase customerHistoryModule = null;
    EditSerialNumberBase editSerialNumberModule = null;
    SignatureCaptureBase signatureCaptureScreen = null;
    RoomChargesBase roomChargeModule = null;
	/**
	 * The two stored-value card modules are set separately, and hasMoneyCardScreens is true only
	 * when both are set and loaded.
	 */
	CardTenderScreenBase moneyCardTenderScreenModule = null;
    CardTenderScreenBase moneyCardBalanceScreenModule = null;
    CheckInformationScreenBase checkInformationScreenModule = null;
    EditGuestCountScreenBase editGuestCountModule = null;
  /**
   * Injected through setComoSelectGiftsModule; while it is null, member and benefit results are
   * not shown.
   */
  ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
  /**
   * Injected through setComoScanScreenModule; while it is null, budget payments are refused and
   * verification prompts are skipped.
   */
  ComoScanScreenBase comoScanScreen = null;
    AssignDeliveryOrdersBase assignDeliveryOrdersModule = null;
    SelectDriverOrdersBase selectDriverOrdersModule = null;
    OutboundOrdersListViewBase outboundOrdersListViewModule = null;
    SalesRepSelectorBase salesRepSelectorModule = null;
    /**
     * Same type as freeTextViewModule but a separate slot, so the two can hold different
     * instances.
     */
    FreeTextViewBase editItemDescriptionModule = null;

    /**
     * Frame handed to setActiveView as the last step of every setTabView call.
     */
    JFrame mainFrame = null;
    /**
     * Cached choice groups. Only getChoicesList and the early return in getChoicesListDirect read
     * it; neither method writes it.
     */
    POSDataContainer choicesList = null;
    
    /**
     * List of TenderCode objects searched by getTenderCode; while it is null, every lookup returns
     * null.
     */
    POSDataContainer tenderCodesList = null;

	// Magnetic Card Reader -- reads card swipes, main screen keeps focus to
	// capture swipes
	MagCardReader magCardReader = null;

    /**
     * Printer settings start empty or false, which means no named printer and no local printer
     * until configuration fills them in.
     */
    String printerName = "";
	/**
	 * Read from the Driver attribute of the Printer element. Only a non-null, non-empty value
	 * creates orderPrinter.
	 */
	String printerDriver = ""; // name of the driver for printing receipts
	/**
	 * Becomes true at startup only together with the creation of orderPrinter.
	 */
	boolean printerLocal = false; // set to true if attached printer
	/**
	 * Parsed with Boolean.parseBoolean, so a missing value or any text other than a
	 * case-insensitive "true" gives false. When true, the drawer code strings are copied onto
	 * orderPrinter.
	 */
	boolean hasCashDrawer = false;
    
    /**
     * Drawer number for this terminal, which is 1 until setDrawerNumber changes it.
     */
    int drawerNumber=1;
    boolean             openSalesOnly = false;

	/**
	 * Created only when the ShiftPrinter element has a non-empty Driver attribute.
	 */
	StarShiftPrinter shiftPrinter = null;
	/**
	 * Main receipt printer. When the printer's MagCardReader attribute is true, the same object is
	 * also stored as magCardReader, so card swipes arrive through this printer.
	 */
	StarOrderPrinter orderPrinter = null;
	/**
	 * Built from the Port attribute of SecondaryPrinter. It receives only a code page, a copy
	 * count, a paper width and a cash drawer setting, none of the receipt layout flags.
	 */
	StarOrderPrinter secondaryPrinter = null;
    /**
     * Cache filled on the first getLogo call that gets a non-null image back.
     */
    byte[] logo = null;

	// Configuration File
	String configXml = null; // used to connect to server
    /**
     * Starts false, with connector null, so no socket connection is in use until both are set.
     */
    boolean socketConnection = false;
    /**
     * Assigned by both WorkingScreenThread and startTriPOSAuthCompletion, so it always refers to
     * the most recently created screen; the void path disposes it if it is still visible.
     */
    WorkingScreen working = null;
	/**
	 * Second please-wait window. The receipt-options wait disposes this window directly instead of
	 * calling closeWorkingScreen.
	 */
	WorkingScreen working2 = null; // Working Screen - the please wait window
    /**
     * Its id and till are read without null checks in invoiceVoidedOrder, printAllTableChecks and
     * fireTableOrders, so a user must be set before those run.
     */
    User currentUser = null;
    String tmplRTFSValue = "FS";
	/**
	 * Starts as an empty table so lookups made before setLiteralsTable find no entry instead of
	 * failing on null; setLiteralsTable replaces the whole table rather than merging into it.
	 */
	Hashtable literalsTable = new Hashtable();
    /**
     * An empty string means there is no change to show; setChangeText sends only non-empty text to
     * the customer display.
     */
    String changeText = "";      //change due

    Item currentItem = null;
    /**
     * Holds the edited copy that updateCurrentOrderLineItem copies into the matching line of
     * currentOrder, so it must be set before that method runs.
     */
    LineItem currentLine = null;//current line item for update screen
    /**
     * The start value of -1 is below nextLineNumber's start of 1, so it cannot match a number
     * counted up from 1.
     */
    int selectedLineId = -1;
    /**
     * Null means no order is in progress; showCashTender then only opens the drawer.
     * reprintClosedOrder swaps a closed order in here and clears it afterwards.
     */
    private Order currentOrder = null;
    /**
     * Counter for line ids, increased for every added line and every void line; its value is also
     * added to the creation timestamp.
     */
    int nextLineNumber = 1;
    LineItem selectedLineItem = null; //the selected line item
    Order splitCheckOrder = null;
										// order, or bill preset

	boolean isStarting = false;
    /**
     * When true and the choices view is loaded, setItem sends the current item's choice group to
     * that view. savePendingOrder clears it on the non-table save path.
     */
    boolean gettingChoices = false;
    /**
     * setOrderSelected calls setOrderChanged(false) after it loads an order, so a freshly loaded
     * order starts out unmodified.
     */
    boolean orderChanged = false;
   /**
    * Created lazily by addChoice; holds OptionalItem entries for choices whose item code becomes a
    * follow-on item of the current line rather than a bundle group item.
    */
   Vector followOnItems = null;
    /**
     * Reused list of follow-on candidates offered to the user; it is cleared before each item's
     * follow-ons are built.
     */
    ArrayList optionalItems = new ArrayList();

    /**
     * Characters of the scan or swipe being read; codeIndex counts how many are filled, and every
     * reset allocates a fresh 1000-character array.
     */
    char[] keyChars = null;
    /**
     * Holds translated text from a universal scan until the following universal swipe is appended
     * to it and sent on.
     */
    String universalChars = "";
    int codeIndex = 0;
    String thisSwipe = "";
    /**
     * Counts '?' characters in a swipe. A swipe started with '%' goes through setReadingSwipe, so
     * it starts at 0 and needs two '?' before Enter ends it; one started with ';' sets this to 1
     * and needs only one.
     */
    int tracks = 0;

    /**
     * When true, the key dispatcher consumes every event that reaches its final check, which
     * covers all function keys and ordinary characters.
     */
    boolean readingSwipe = false;
    /**
     * TabBarView entries in the order addToTabBar added them.
     */
    ArrayList tabBarViews = new ArrayList();
    /**
     * Joined with pathSeparator to build the path of TorleNorManagement.cfg. If both are empty, the
     * bare file name is used.
     */
    String userDir = "";
    String pathSeparator = "";
    /**
     * The pattern always shows two decimals and has no grouping separator: 3.5 becomes "3.50", 0.5
     * becomes "0.50", and 1234.567 becomes "1234.57" under DecimalFormat's default half-even
     * rounding.
     */
    java.text.DecimalFormat numberFormat = new java.text.DecimalFormat("###0.00");

    /**
     * Null, not empty, until order data is loaded, so a null check tells "never loaded" apart from
     * "loaded but empty".
     */
    String ordersLoadedXml = null;
    String closedOrdersLoadedXml = null;

    String secondaryPrintData = "";

	/**
	 * Text of the SecondaryPrinter element in the client configuration.
	 */
	String secondaryPrinterName = "";
	/**
	 * A non-null, non-empty port is what creates secondaryPrinter.
	 */
	String secondaryPrinterPort = "";
	/**
	 * True only when secondaryPrinter has been created.
	 */
	boolean secondaryPrinterLocal = false;

    String shiftPrintData = "";

	/**
	 * Text of the ShiftPrinter element in the client configuration.
	 */
	String shiftPrinterName = "";
	/**
	 * A non-null, non-empty driver is what creates shiftPrinter.
	 */
	String shiftPrinterDriver = "";
	/**
	 * True only when shiftPrinter has been created.
	 */
	boolean shiftPrinterLocal = false;
    boolean isPrinting = false;
    boolean showAllOrders = false;
    /**
     * The carryOut and delivery flags of every new order are derived from this value: "DineIn"
     * gives carry-out false, "Delivery" gives carry-out and delivery true, and any other value
     * gives carry-out only.
     */
    String orderTypeDefault = "DineIn";
    /**
     * Guest count for orders; setGuestCount also copies it onto the current order when one exists.
     */
    int guestCount = 0;  
   /**
    * When true, selectChoices only opens a choice group for calls passing manual=true; any other
    * call ends choice gathering at once.
    */
   boolean manualChoices = false;
	/**
	 * Queue of orders waiting to print; printBatchOrders takes them from the front.
	 */
	Vector batchOrders = null;
    /**
     * Public copy counts default to one receipt and two signature slips for both card and account
     * charges.
     */
    public int seatNumber = 0;

	/**
	 * Replaced at startup by the ReceiptCopies attribute. If that is missing it falls back to the
	 * printer's Copies attribute, and then to "1". For example, Copies="2" with no ReceiptCopies
	 * gives 2.
	 */
	public int receiptCopies = 1; // from options
	/**
	 * Replaced at startup by SignatureCopies, which defaults to "2" when the attribute is missing.
	 * Integer.parseInt throws on non-numeric text, which stops startup at that step.
	 */
	public int signatureCopies = 2; // from options
	/**
	 * Read the same way as signatureCopies, from the AccountSignatureCopies attribute with a
	 * default of "2".
	 */
	public int accountSignatureCopies = 2;
    
    /**
     * Two methods write this field: setGettingItem stores a millisecond timestamp, and
     * updateTotalView stores a random token that it passes to the tax worker thread. Its meaning
     * therefore depends on which of them wrote it last.
     */
    long lastUpdateTime = 0;
    /**
     * While true, doTriPOSEMVTransaction waits on the calling thread before reading the balance,
     * so it needs another thread to clear this flag.
     */
    boolean isCalculating = false;
    boolean isEditingItem = false;
    boolean isSplitting = false;
  /**
   * When true, a finished tax calculation is thrown away instead of being applied to the order.
   */
  boolean isAddingChoice = false;
    boolean isUpdatingOrderView = false;

    /**
     * Flag other code can set while the order view is being refreshed; it is only stored here and
     * returned by isUpdatingOrderView.
     */
    public void setUpdatingOrderView(boolean updating) {
        isUpdatingOrderView = updating;
    }

    public boolean isUpdatingOrderView() {
        return isUpdatingOrderView;
    }

    public void showGiftCardTenderScreen() {

        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // The clock-in and open-sales checks run on the calling thread; the pre-tender checks,
        // balance check and pre-authorization prompt then run on the new thread.
        RequestGiftCardTenderScreen giftCardTenderScreen = new RequestGiftCardTenderScreen();
        giftCardTenderScreen.start();
    }

    public void showGiftCardSalesScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkClockInStatus(1L)) {
            return;
        }

        if ((giftcardSalesScreenModule != null)
                && (giftcardSalesScreenModule.isLoaded())) {
            // Sends empty card data with a Balance action to the gift card sales module; a missing
            // or unloaded module makes the call do nothing.
            String cardData = "<CardData></CardData>"
                    + "<Action>Balance</Action>";
            giftcardSalesScreenModule.output(cardData);
        }
    }
    /**
     * Number of item requests still in progress; setGettingItem raises and lowers it, and
     * isGettingItem reports whether it is non-zero.
     */
    int gettingItemCount    = 0;
    /**
     * Compared case-insensitively against "Off", "false" and "Start"; any other value makes
     * checkForceGuestCount enforce a guest count.
     */
    String forceGuestCount = "Off";
    boolean blockAutoLogOff = false;
    /**
     * Re-entrancy guard for getOpenOrderCounts: while it is true, that method returns null instead
     * of querying again.
     */
    boolean isLoadingTables = false;
    
    Table selectedTable = null;
    /**
     * Cache filled by getTables; it is reloaded whenever it is null or empty.
     */
    ArrayList roomTables = null;

    /**
     * Null until startAutoLogoff creates it; that null check keeps repeated calls from scheduling
     * a second timer.
     */
    Timer autoLogOffTimer = null;
    /**
     * Absolute deadline in epoch milliseconds, set by resetLastAction from the current time plus
     * the user's log-out interval.
     */
    long autoLogOffTime = 0;
   /**
    * Rounding of cash tenders and change happens only when both changeRounder and
    * changeRoundingCode are non-null; changeRoundingCode is the tender code used for the rounding
    * adjustment.
    */
   ChangeRounder changeRounder = null;
  /**
   * Cash change rounding runs in RequestExactCashTender only when both this code and changeRounder
   * are non-null.
   */
  String changeRoundingCode = null;
    /**
     * Created eagerly, so it is never null at construction; like literalsTable, it rejects null
     * keys and values.
     */
    java.util.Hashtable managerParameters = new java.util.Hashtable();
    /**
     * When set, its id is stamped on every reversal tender and reversal line that cancelSale
     * creates.
     */
    User currentManager = null; //when manager id needed this is set
    long managerAction = 0L;
    /**
     * Set to true only for the span of loginManagerModule.showScreen inside hasAccess, and reset
     * to false right after that call.
     */
    boolean isManagerOverride = false;
    /**
     * Screen module that receives "Save", or the given load type, from saveOrderSelection when the
     * order is not saved directly.
     */
    TorleNorObject saveScreen=null;
										// active order
	TorleNorObject alternateSaveScreen = null;

  /**
   * When true, closeOrder first sends the order to a save screen so an id or table can be supplied
   * before closing.
   */
  boolean alwaysGetId = false;

  /**
   * Set by closeOrder before it hands off to the save screen, so a later closeOrder call skips the
   * id check and finishes the close.
   */
  boolean isClosing = false;
    /**
     * Last passcode passed to checkUserPasscode, kept so checkSecurePasscode can replay the login
     * once a secure code has been entered.
     */
    String              savedPasscode = "";
    String              savedManagerPasscode = "";
    /**
     * Empty means no till has been chosen yet; it is sent with every user login and cleared by
     * changeShift.
     */
    String              currentShift = "";
    /**
     * Consulted right after a till is picked: when true, the user also needs the in-use permission
     * checked in checkUserPasscode.
     */
    boolean             currentShiftInUse = false;
    /**
     * Set true when a login ends with no till; checkServerReturnStatus uses it to choose
     * changeShift over a full re-login on FAILED_MISSING_TILL.
     */
    boolean             enableChangeShift = false;
    String              currentOrderId = "";
    boolean inReturnCheckMode = false; // when true, added items get a negative quantity

	/**
	 * Built at startup from the XML returned by getCompanyInfo.
	 */
	Company thisCompany = null;

  /**
   * Stops checkOpenCashDrawer from opening the drawer twice; closeOrder clears it again after its
   * check.
   */
  boolean cashDrawerAlreadyOpened = false;

  /**
   * When false, printOrder returns at once and nothing reaches the local order printer.
   */
  boolean printerOn = true;
    boolean isWeighing = false; // don't permit getting weight when weighing
	/**
	 * manualPrice and userPrice are set together by setManualPrice, and userPrice only matters
	 * while the flag is true; manualQuantity and userQuantity work the same way.
	 */
	boolean manualPrice = false;
    /**
     * Used by addItem only while manualPrice is true; addItem clears manualPrice once a line is
     * built.
     */
    double userPrice = 0.00;
    boolean manualQuantity = false;
    /**
     * Quantity entered for the line being added; showEditSerialNumberScreen caps it at 1 because a
     * serialized line holds one unit.
     */
    double userQuantity = 0;

    public void showEditSerialNumberScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if ((editSerialNumberModule != null)
                && (editSerialNumberModule.isLoaded())) {

            // Any quantity above 1, e.g. 3, is cut to 1 and the user is told, using the current
            // line's description as the message title.
            if (userQuantity > 1.0) {
                userQuantity = 1.0;
                String msg = getLiteral("Item is a Serial Number Item and quantity will be reset to 1.");
                showMessageBox(this, msg, currentLine.itemDescription, null);
            }

            // gettingSerialNumber stays true while the serial number screen is shown and is
            // cleared after the result is handled.
            gettingSerialNumber = true;
            editSerialNumberModule.setLineItem(this.currentLine);
            editSerialNumberModule.displayScreen();
            // A blank serial makes setLineItemSerialNumber call setCurrentLine(null); when
            // currentLine is null here the temporary line is removed from the order view,
            // otherwise the order is marked changed.
            if (currentLine != null) {
                orderChanged();
            } else {
                orderViewModule.removeTempLineItem();
            }
            gettingSerialNumber = false;
        }
    }
    /**
     * Static and shared by every instance. raiseException calls log on it, so it must be assigned
     * before any exception is reported.
     */
    public static AccuPOSLogger logger = null;

    /**
     * Written to only through logDebugMessage, and only while debugLogging is true.
     */
    public static AccuPOSDebugLogger debugLogger = null;
    /**
     * Kept apart from the static loggers, which are created only after the configuration block and
     * initComponents have run.
     */
    boolean debugLogging = false;
    boolean hasInvoiceTab = false;
    /**
     * Maps a passcode to the session token the server returned for it, so the next login with the
     * same passcode sends that token back; created on the first successful user or manager login.
     */
    Hashtable           userSessionTokens = null;
    /**
     * Created at field initialization, unlike the private panels below, which stay null until
     * built.
     */
    javax.swing.JPanel keyboardLoginPanel = new javax.swing.JPanel();
    
    boolean showSeats = false;
	/**
	 * One-shot request flags checked by loadData. Each branch clears its own flag once it has sent
	 * the card, tip or loyalty request. This flag sends cardData with cardTenderCode through
	 * processCard.
	 */
	boolean gettingCardResponse = false;
    
    /**
     * Card fields below are filled by processDebitCard before its worker starts; cardData holds
     * the swipe bytes as a String.
     */
    boolean gettingDebitCardResponse = false;
	/**
	 * Manual entry asks the server for the card type first, and uses that type, not
	 * cardTenderCode, as the tender code for the charge.
	 */
	boolean gettingManualCardResponse = false;

	/**
	 * The IL branches add the installment fields chargeType, cardCvv, cardId, numberPayments,
	 * initialPayment and paymentAmount to the card request.
	 */
	boolean gettingILCardResponse = false;
	/**
	 * Same as gettingILCardResponse, except that the card type comes from the server and the local
	 * max-change check applies.
	 */
	boolean gettingILManualCardResponse = false;

	/**
	 * Sends roomChargeGuest, cardAmount and the current manager's id, or an empty id when there is
	 * no manager.
	 */
	boolean gettingRoomChargeResponse = false;
	/**
	 * processCardPreAuth sets this to true just before it starts the worker.
	 */
	boolean gettingCardPreAuth = false;
	/**
	 * processPreAuthCardTender sets this to true, and on the hasTriPOSEMV path clears it after the
	 * server reply has been handled.
	 */
	boolean addingPreAuthTender = false;
	/**
	 * Looks up the order customer's phone and email, then opens the gift selection screen with the
	 * reply.
	 */
	boolean gettingComoInfo = false;

  /**
   * Set together with comoGiftItems by redeemComoGifts before its worker starts.
   */
  boolean redeeemingGiftItems = false;
	/**
	 * Fetches benefits for the current order and applies them only when the reply is non-empty.
	 */
	boolean gettingComoBenefits = false;

    /**
     * Request flags and selections for the background worker; the worker receives only this frame,
     * so these fields are the only way the request details reach it.
     */
    boolean assigningDeliveryOrders = false;
	/**
	 * Tenders each selected delivery order's full total to the primary cash code.
	 */
	boolean takeCashDriverOrders = false;
	/**
	 * Reprints the closed order whose number is in transactionNumber.
	 */
	boolean printCustomerReceipt = false;

    /**
     * EMV request state written by startEConduitEMVTransaction before its worker starts; tipAmount
     * is reset to zero on each new request.
     */
    boolean gettingEConduitEMV = false;
    /**
     * When true, the terminal is asked for a tip before the charge, and its reply may replace
     * cardAmount and tipAmount.
     */
    boolean askEConduitEMVGratuity = false;
    Vector triPOSTerminals = null;
    /**
     * Set to true by startTriPOSEMVTransaction just before the worker starts; nothing in these
     * methods clears it.
     */
    boolean gettingTriPOSEMV = false;
    /**
     * Passed unchanged to processTriPOSEMVTransaction.
     */
    boolean askTriPOSEMVGratuity = false;
    /**
     * processingTriPOSAuthCompletion, triPOSRefId, triPOSEMVGratuity and cardAmount are set
     * together by startTriPOSAuthCompletion before its worker starts; finishTriPOSAuthorization
     * fills triPOSRefId only when it is empty and cardAmount only when it is zero, so values set
     * earlier win.
     */
    boolean processingTriPOSAuthCompletion = false;
	/**
	 * Reference of the authorization that the completion request settles.
	 */
	String triPOSRefId = "";
    /**
     * Gratuity amount held as a double, starting at 0.0.
     */
    double triPOSEMVGratuity = 0.0;    

	/**
	 * Registration needs a non-empty phone on the current order's customer. Without one, an error
	 * is shown and nothing is sent.
	 */
	boolean registeringComoMember = false;
	/**
	 * Passed both to the tip request and to the transaction request for EMV terminals.
	 */
	Vector suggestedEmvTipAmounts = null;
	/**
	 * askUsePreAuthorization fills token, cardLogo, expiryMonth, expiryYear and netWorkId from the
	 * customer's stored card data before it asks whether to use the card on file.
	 */
	String token = "";
    
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    String netWorkId = "";
    /**
     * Swiped track text or a CardNumber/Expiry XML fragment, depending on which card method filled
     * it.
     */
    String cardData = "";
    /**
     * cardAmount, currentServiceFee and chargeType hold the request that startTriPOSEMVTransaction
     * was last given; tipAmount is reset to 0 on every start.
     */
    double cardAmount = 0;
	/**
	 * Used for swiped charges and for every pre-tip tender. The manual paths use the code from the
	 * server's card type for the charge itself.
	 */
	TenderCode cardTenderCode = null;
	/**
	 * When true, the manual paths skip the max-change check and send the charge as an
	 * authorization only.
	 */
	boolean cardAuthOnly = false;
    boolean cardIsDebit = false;
    /**
     * Key and PIN data start null, while the other card fields start as empty strings, so the two
     * groups need different checks for "not set".
     */
    String cardKeyData = null;
	/**
	 * Used only by the debit path.
	 */
	String cardPinData = null;
	/**
	 * Guest record sent with a room charge.
	 */
	RoomChargeGuest roomChargeGuest = null;
	/**
	 * Amount sent to processPreAuthCardTender.
	 */
	double preAuthTenderAmount = 0D;
    /**
     * finishTriPOSAuthorization declares a local variable of the same name, so its service fee
     * arithmetic does not write this field.
     */
    double currentServiceFee = 0.0;
	/**
	 * Passed to the terminal and IL card requests.
	 */
	String chargeType = "";
    /**
     * Filled only by the two IL charge methods, from their matching parameters.
     */
    String cardCvv = "";
    String cardId = "";
	/**
	 * numberPayments, initialPayment and paymentAmount are sent only on the IL card paths.
	 */
	int numberPayments = 0;
    double initialPayment = 0.0;
    double paymentAmount = 0.0;

    /**
     * Each of these holds the last tender code of its type seen by setTenderCodes, or null if none
     * was seen.
     */
    TenderCode debitCardTender = null;
    TenderCode ebtCardTender = null;
    TenderCode ebtCashTender = null;
    TenderCode tenbisCardTender = null;
    TenderCode cibusCardTender = null;

	/**
	 * Filled at startup from getCompReasons.
	 */
	Vector compReasonsList = null;
    /**
     * Overwritten on every getCompReasons call with the LoyaltyRedemptionReason element of the
     * reply.
     */
    String loyaltyRedemptionReason = null;

  /**
   * Gates only the main receipt in printOrder; gift and summarized receipts still print when it is
   * false.
   */
  boolean printOptionSelected = true;

    /**
     * Passed to every print and invoice call as the receipt address.
     */
    String emailAddress = "";
	/**
	 * Built from configXml at startup. Its stationName, clientName and debug fields drive the
	 * configuration lookups and logging.
	 */
	ServerConnection serverConnection = null;
    /**
     * One-shot flag. The next setItem does a lookup instead of adding an item, then clears this
     * flag.
     */
    boolean lookingUpItem = false;
	/**
	 * Sends the current order's whole total as a primary cash tender, after taxes are
	 * recalculated.
	 */
	boolean addingPayout = false;

    /**
     * Replaces the current order with a new one holding a single payout line, so whatever order
     * was open is no longer currentOrder after this call.
     */
    public void addPayout(Item payoutItem, double amount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        long localTime = new java.util.Date().getTime();

        // add payout item to a new order with negative quantity
        currentLine = new LineItem();
        currentLine.created = localTime;
        currentLine.id = 1;
        currentLine.displayOnRemote = false;
        currentLine.itemId = payoutItem.code;
        currentLine.itemDescription = payoutItem.description;
        currentLine.altDescription = payoutItem.alternateDescription;
        currentLine.list = payoutItem.list;
        // The payout is stored as quantity -1 at a positive price, so the line total is negative,
        // e.g. amount 12.50 gives total -12.50.
        currentLine.quantity = -1.0;
        currentLine.price = amount;
        currentLine.originalPrice = amount;
        currentLine.total = currentLine.quantity * currentLine.price;
        currentLine.noDiscount = false;
        currentLine.tax = new Tax();
        currentLine.tax.taxable = payoutItem.taxable;
        currentLine.taxable = payoutItem.taxable;
        currentLine.isAppetizer = false;
        currentLine.itemType = payoutItem.type;
        // Needs currentUser to be set, since both the line and the new order take its id.
        currentLine.userId = this.currentUser.id;
        currentLine.changedPrice = currentUser.id;
        currentLine.sort = 0;

        this.currentOrder = new Order();
        this.currentOrder.created = new Timestamp(localTime);
        this.currentOrder.user = this.currentUser.id;
        this.currentOrder.displayOnRemote = false;
        this.currentOrder.carryOut = false;
        this.currentOrder.guestCount = 0;
        this.currentOrder.autoGratuity = false;
        this.currentOrder.lineItems = new Vector();
        this.currentOrder.lineItems.add(currentLine);

        // The payout flag is set before the worker is started with this frame as caller.
        this.addingPayout = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        // The cancel flag is cleared before the working screen is shown, so only a cancel during
        // this showing makes the screen get disposed below.
        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
        }
    }

    public void setIsKeyboardIL(boolean flag) {
        this.isKeyboardIL = flag;
    }

    public boolean isKeyboardIL() {
        return this.isKeyboardIL;
    }
    boolean isKeyboardIL = false;

    public void showCustomerHistoryScreen(Customer customer) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The customer is stored in customerHistory before the worker is started, using the same
        // worker and working screen sequence as addPayout.
        this.customerHistory = customer;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled) {
            working.dispose();
        }
    }
	/**
	 * A non-null value is itself the request. It is reset to null after the request is served,
	 * even when no history screen could be shown.
	 */
	Customer customerHistory = null;

    public BufferedImage getHistoryReceiptImage(int orderNumber) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Without an order printer there is no way to render a receipt, so the method returns
        // null.
        if (orderPrinter == null) {
            return null;
        }
        String xml = "";
        try {
            // The detailed order is fetched, parsed and turned back into XML, and the connector
            // formats it as a closed-order print for the current user and the configured printer.
            String orderXml = this.getOrder(orderNumber, true);
            Order receiptOrder = new Order(orderXml, true);
            xml = this.connector.printClosedOrder(receiptOrder.toXml(),
                    this.currentUser.id,
                    this.currentUser.id,
                    this.printerName,
                    this.printerLocal);

        } catch (Exception e) {
            // On any failure the print XML is reset to an empty string and the exception is
            // reported; the printer is still called and its current receipt image returned.
            xml = "";
            raiseException(e);
        }

        orderPrinter.printOrder(xml, 1, true);
        BufferedImage historyReceipt = orderPrinter.getReceiptImage();
        return historyReceipt;
    }

    /**
     * Stores the tare on the scale, if there is one, and then refreshes the order view footer so
     * the new tare appears.
     */
    public void setTareValue(double tare) {
        if (this.scaleModule != null) {
            this.scaleModule.setTare(tare);
        }

        if ((this.orderViewModule != null) && (this.orderViewModule.isLoaded())) {
            this.orderViewModule.updateListFooter(currentOrder);
        }

    }

    public String getDiscountFooterText() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String discountText = "";

        if ((currentOrder != null)
                && (currentOrder.customer != null)) {
            // Customer text comes first, followed by three spaces, whenever the order has a
            // customer.
            discountText = getCustomerText() + "   ";
        }

        // The discount is shown only when its absolute value is above 0.0001, so an amount that
        // rounds to zero adds nothing.
        if ((this.currentOrder != null)
                && ((this.currentOrder.discountAmount < (-.0001))
                || (this.currentOrder.discountAmount > 0.0001))) {

            // A percent of 0.15 and an amount of -3.5 render as Discount:(15.0%) -3.50; the second
            // pattern keeps the minus sign on negative amounts.
            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat discount = new DecimalFormat("##0.0");
            discountText = discountText + getLiteral("Discount:") + "("
                    + discount.format(this.currentOrder.discountPercent * 100) + "%) "
                    + decimal.format(this.currentOrder.discountAmount);
        }

        if (this.scaleModule != null) {
            double tare = this.scaleModule.getTare();
            // A tare is shown only when it is non-zero beyond 0.0001, with three decimals, e.g.
            // 0.25 becomes Tare: 0.250.
            if ((tare < (-.0001))
                    || (tare > 0.0001)) {
                DecimalFormat decimal = new DecimalFormat("####0.000;-####0.000");
                discountText = discountText + "       " + getLiteral("Tare:") + " " + decimal.format(tare);
            }
        }

        return discountText;
    }

    public String getServerFooterText() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String serverText = "";
        if (currentUser != null) {
            serverText = getLiteral("Server:") + " " + currentUser.id;
        }

        // With a tables module the footer shows table and seat, e.g. Server: 7    Table: 12
        // Seat: 2; without one it shows the order id, and NONE stands in for a missing table or
        // order id.
        if (this.tablesViewModule != null) {
            if ((currentOrder != null)
                    && (currentOrder.table != null)
                    && (currentOrder.table.length() != 0)) {
                serverText = serverText + "    " + getLiteral("Table:") + " " + currentOrder.table;
            } else {
                serverText = serverText + "    " + getLiteral("Table:") + " " + getLiteral("NONE");
            }
            // This local seat comes from getSeat(); the seatNumber field is not read here.
            int seatNumber = getSeat();
            if (seatNumber > 0) {
                serverText = serverText + "    " + getLiteral("Seat:") + " " + seatNumber;
            }
        } else {
            if ((currentOrder != null)
                    && (currentOrder.orderId != null)
                    && (currentOrder.orderId.length() != 0)) {
                serverText = serverText + "       " + getLiteral("Order Id:") + " " + currentOrder.orderId;
            } else {
                serverText = serverText + "       " + getLiteral("Order Id:") + " " + getLiteral("NONE");
            }
        }
        if (guestCount > 0) {
            serverText = serverText + "       " + getLiteral("Guests:") + " " + guestCount;
        }

        return serverText;
    }

  /**
   * Cleared by printOrder after the gift receipts print; if an exception interrupts them it stays
   * set.
   */
  boolean printGiftReceipt = false;

    /**
     * Does nothing when there is no current order; otherwise sets openBy on the order to an empty
     * string.
     */
    public void clearOpenBy() {
        if (currentOrder != null) {
            currentOrder.openBy = "";
        }
    }
    boolean gettingSerialNumber = false;

    public void setLineItemSerialNumber(String serialNumber) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // A null or empty serial number clears the current line instead of being stored.
        if ((serialNumber == null) || (serialNumber.isEmpty())) {
            setCurrentLine(null);
        }

        if (currentLine != null) {
            // A serialized line is forced to quantity 1 before the order line is updated.
            currentLine.quantity = 1.0;
            currentLine.serialized = true;
            currentLine.serialNumber = serialNumber;
            updateCurrentOrderLineItem();
        }
    }

    public String getLoyaltyPlanBalance(String customerCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String resultXml = connector.getLoyaltyPlanBalance(customerCode);
        // Returns only the text of the Balance element from the server reply, still as a string.
        String balance = Utility.getElement("Balance", resultXml);
        return balance;
    }

    public String getTillsData() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return connector.getTillsData();
    }

    public String getOrder(int orderNumber, boolean detail) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String orderXml = "";
        try {

            // Returns the order XML as received from the connector, or an empty string if the
            // request is interrupted.
            orderXml = connector.getOrder(orderNumber, detail);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return orderXml;
    }

    public String getFilteredOrders(String userId, String till, Timestamp orderDate, boolean detail, int timeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String ordersXml = "";
        try {

            // Same pattern as getOrder: the raw XML from the connector, or an empty string after
            // an interruption has been reported.
            ordersXml = connector.getFilteredOrders(userId, till, orderDate, detail, timeout);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return ordersXml;
    }

    public String getCardLast4Orders(String till, Timestamp orderDate, boolean detail, String cardLast4, int timeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String ordersXml = "";
        try {

            // Looks up orders by the last four card digits for a till and date, returning an empty
            // string after an interruption.
            ordersXml = connector.getCardLast4Orders(till, orderDate, detail, cardLast4, timeout);

        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        return ordersXml;
    }

    /**
     * Only stores the flag; it does not print anything itself.
     */
    public void setPrintGiftReceipt(boolean print) {
        this.printGiftReceipt = print;
    }
    boolean gettingOptionalItems = false;
    
    /**
     * Set true when the window gains focus. It is set false on focus loss only when none of the
     * screens listed in the focus listener is visible. While it is false, %, ; and ! pass through
     * the key dispatcher.
     */
    boolean posHasFocus = true;

    /**
     * @param panel the shiftTabPanel to set
     */
    public void setPOSShiftTabPanel(JPanel panel) {
        shiftTabPanel = panel;
    }

    /**
     * @return the shiftTabPanel
     */
    public JPanel getPOSShiftTabPanel() {
        return shiftTabPanel;
    }

    /**
     * @param panel the freeTextViewPanel to set
     */
    public void setPOSFreeTextViewPanel(JPanel panel) {
        // onKeyReleased calls isVisible on this panel, as on the price/quantity, edit-order-id,
        // select-customer and find-item panels, so these setters must run before the first key
        // event arrives.
        freeTextViewPanel = panel;
    }

    /**
     * @return the freeTextViewPanel
     */
    public JPanel getPOSFreeTextViewPanel() {
        return freeTextViewPanel;
    }
    
    /**
     * @param panel the priceQuantityChangePanel to set
     */
    public void setPOSPriceQuantityChangePanel(JPanel panel) {
        priceQuantityChangePanel = panel;
    }

    /**
     * @return the priceQuantityChangePanel
     */
    public JPanel getPOSPriceQuantityChangePanel() {
        return priceQuantityChangePanel;
    }    

    /**
     * @param panel the editOrderIdPanel to set
     */
    public void setPOSEditOrderIdPanel(JPanel panel) {
        editOrderIdPanel = panel;
    }

    /**
     * @return the editOrderIdPanel
     */
    public JPanel getPOSEditOrderIdPanel() {
        return editOrderIdPanel;
    }

    /**
     * @param panel the splitCheckPanel to set
     */
    public void setPOSSplitCheckPanel(JPanel panel) {
        splitCheckPanel = panel;
    }

    /**
     * @return the splitCheckPanel
     */
    public JPanel getPOSSplitCheckPanel() {
        return splitCheckPanel;
    }

    /**
     * @param panel the selectCustomerPanel to set
     */
    public void setPOSSelectCustomerPanel(JPanel panel) {
        selectCustomerPanel = panel;
    }

    /**
     * @return the selectCustomerPanel
     */
    public JPanel getPOSSelectCustomerPanel() {
        return selectCustomerPanel;
    }

    /**
     * @param panel the findItemPanel to set
     */
    public void setPOSFindItemPanel(JPanel panel) {
        findItemPanel = panel;
    }

    /**
     * @return the findItemPanel
     */
    public JPanel getPOSFindItemPanel() {
        return findItemPanel;
    }

    /**
     * @param panel the selectServerViewPanel to set
     */
    public void setPOSSelectServerViewPanel(JPanel panel) {
        selectServerViewPanel = panel;
    }

    /**
     * @return the selectServerViewPanel
     */
    public JPanel getPOSSelectServerViewPanel() {
        return selectServerViewPanel;
    }

    /**
     * @param panel the numberPadPanel to set
     */
    public void setPOSNumberPadPanel(JPanel panel) {
        numberPadPanel = panel;
    }

    /**
     * @return the numberPadPanel
     */
    public JPanel getPOSNumberPadPanel() {
        return numberPadPanel;
    }
        
    /**
     * @param panel the scanLineViewPanel to set
     */
    public void setPOSScanLineViewPanel(JPanel panel) {
        scanLineViewPanel = panel;
    }

    /**
     * @return the scanLineViewPanel
     */
    public JPanel getPOSScanLineViewPanel() {
        return scanLineViewPanel;
    }

    /**
     * @param panel the quickBarPanel to set
     */
    public void setPOSQuickBarPanel(JPanel panel) {
        quickBarPanel = panel;
    }

    /**
     * @return the quickBarPanel
     */
    public JPanel getPOSQuickBarPanel() {
        return quickBarPanel;
    }

    /** 
     * @param panel the orderViewTabPanel to set
     */
    public void setPOSOrderViewTabPanel(JPanel panel) { 
        orderViewTabPanel = panel; 
    } 
 
    /** 
     * @return the orderViewTabPanel 
     */ 
    public JPanel getPOSOrderViewTabPanel() { 
        return orderViewTabPanel; 
    }    
    
    /**
     * @param panel the tablesListViewPanel to set
     */
    public void setPOSTablesListViewPanel(JPanel panel) {
        tablesListViewPanel = panel;
    }

    /**
     * @return the tablesListViewPanel
     */
    public JPanel getPOSTablesListViewPanel() {
        return tablesListViewPanel;
    }

    public void setCurrentOrder(Order order) {
        // Stack trace element 1 is this method and element 2 is its caller, so the log line names
        // both; the other accessors log the same way.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // These resets come before the confirmation prompt, so even a cancelled switch leaves the
        // change text, customer display and email address cleared.
        setChangeText("");
        clearCustomerDisplay();
        emailAddress = "";

        // The prompt appears only for a non-null order whose openBy is non-empty and differs,
        // ignoring case, from the current user's id; currentUser must be set to reach the
        // comparison.
        if(order != null)
            if(!order.openBy.isEmpty())
                if(order.openBy.compareToIgnoreCase(currentUser.id) != 0) {
                    String text1 = getLiteral("This Order is already open by user " + order.openBy);
                    String text2 = getLiteral("Are you sure you want to open this order?");
                    String[] buttons = { getLiteral("OK"), getLiteral("Cancel") };

                    int ret = showMessageBox(this, text1 + "\n\n" + text2 + "\n", "", buttons);

                    // Button 0 is OK. Any other result, Cancel included, returns with currentOrder
                    // and the line counter unchanged.
                    if(ret != 0) return;
                }

        currentOrder = order; 
        // An order with three line items gives nextLineNumber 4; a null order, null line list or
        // empty list gives 1.
        if(order != null && order.lineItems != null && !order.lineItems.isEmpty())
            nextLineNumber = order.lineItems.size() + 1;
        else
            nextLineNumber = 1; 

        if(currentOrder != null)
            guestCount = currentOrder.guestCount;
        else
            guestCount = 0;
        
        // Taxes are recalculated even for a null order, so calculateTaxes receives whatever was
        // passed in here.
        updateCurrentOrder(calculateTaxes(order), "setCurrentOrder");

        if(quickBarModule != null) quickBarModule.setCurrentOrder(order);

        // Only orders with a positive order number are marked as opened by the current user;
        // numbers of 0 or below are skipped.
        if(currentOrder != null)
            if(currentOrder.orderNumber > 0)
                setOrderOpenBy(currentOrder.orderNumber, currentUser.id);

        viewOrderOnCustomerTerminal();
    }

    public Order getCurrentOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return currentOrder;
    }

    public void setSplitCheckOrder(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        splitCheckOrder = order;
    }

    public Order getSplitCheckOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return splitCheckOrder;
    }

    public void setCurrentLine(LineItem lineItem) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // selectedLineId follows the line's id, or drops to -1 when the line is null, so the two
        // fields never disagree.
        currentLine = lineItem;
        if(lineItem != null)
            selectedLineId = lineItem.id;
        else
            selectedLineId = -1;
    }

    public LineItem getCurrentLine() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return currentLine;
    }

    public int getSelectedLineId() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return selectedLineId;
    }

    public void setOrderChanged(boolean change) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        orderChanged = change;
    }

    public boolean getOrderChanged() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return orderChanged;
    }

    /**
     * Stores the list and caches special tenders by type letter, compared without case; types M
     * and F both land in ebtCardTender.
     */
    public void setTenderCodes(POSDataContainer codes) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        tenderCodesList = codes;

        // A null list stores null but leaves the previously cached special tenders and
        // change-rounding code as they were.
        if(tenderCodesList != null) {
            int len = tenderCodesList.size();
            for(int i=0; i<len; i++) {
                // Every element must be a TenderCode with a non-null tenderType. Later entries of
                // the same type overwrite earlier ones, so the last match wins.
                TenderCode code = (TenderCode)tenderCodesList.get(i);
                if(code.tenderType.equalsIgnoreCase("X")) {
                    changeRoundingCode = code.code;
                } else if(code.tenderType.equalsIgnoreCase("B")) {
                    debitCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("M") || code.tenderType.equalsIgnoreCase("F")) {
                    ebtCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("E")) {
                    ebtCashTender = code;
                } else if(code.tenderType.equalsIgnoreCase("T")) {
                    tenbisCardTender = code;
                } else if(code.tenderType.equalsIgnoreCase("U")) {
                    cibusCardTender = code;
                }
            }
        }
    }

    public POSDataContainer getTenderCodes() {
        return tenderCodesList;
    }

    public boolean readingCreditCard() {
        return readingSwipe;
    }

    public boolean gettingChoices() {
        return gettingChoices;
    }

    public void setGettingChoices(boolean setChoices) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        gettingChoices = setChoices;
        
        if(setChoices) debugLogging("begin Getting Choices");
    }

    public byte[] getLogo() {
        // Fetched only while the cache is null, so a null image is requested again on the next
        // call; connector must be set first.
        if(logo == null) logo = connector.getImage("logo.png");

        return logo;
    }
    boolean updateRequired = false;
	/**
	 * A non-empty value triggers upgradeVersion. That branch does not return, so loadData goes on
	 * to the checks that follow it.
	 */
	String upgradingVersion = "";
    /**
     * 65536 equals 64 × 1024, so a file of 200,000 bytes would take four segments of this size,
     * the last holding 3,392 bytes.
     */
    int fileSegmentSize = 65536;
	/**
	 * When null, the manual price and quantity limit checks are skipped.
	 */
	PricingSetup pricingSetup = null;
   /**
    * Set from the NewTenderId element of each successful tender reply; tenderAdded links the
    * pre-tip tender only when both this and preTipTenderId are non-zero.
    */
   int newTenderId = 0;
  int preTipTenderId = 0; // id of the pre-tip tender saved by addPreTipTender
	/**
	 * Items to redeem. It is set to null after the redemption loop runs.
	 */
	Vector comoGiftItems = null;

  /**
   * These four fields are filled by processPayWithComoBudget before its worker starts.
   * sendComoPayWithBudget later reads the tender code and amount for the verification screen and
   * for the partial-payment check.
   */
  TenderCode payWithComoTenderCode;
	/**
	 * Amount sent with the pay-with-budget request.
	 */
	double payWithComoAmount = 0D;
	/**
	 * Verification code sent with the pay-with-budget request.
	 */
	String payWithComoVerificationCode = "";
	/**
	 * Request flag. Only an InterruptedException from the server call is turned into an error
	 * status; other exceptions leave loadData.
	 */
	boolean payWithComo = false;

	// Customer Terminal Communication
	CustomerTerminalSocketConnector customerTerminalConnector = null;
    boolean terminalIsReady = false;
    boolean listeningForSwipe = false;
    /**
     * Swipe bytes; isTerminalSwipeReady treats null and an empty array alike as no swipe.
     */
    byte[] savedSwipe = null;
    boolean receiptOptionsIsReady = false;
    boolean savedPrintReceipt = false;
    boolean savedPrintGiftReceipt = false;
    String savedEmailAddress = "";
	/**
	 * Customer terminal waits. Each is cleared before the blocking terminal call, and only a reply
	 * whose Status is "OK" reaches getTerminalReceiptOptions.
	 */
	boolean waitForReceiptOptions = false;
	/**
	 * Before waiting, the current order is sent to the terminal display, and the Data element of
	 * the reply becomes the tender signature.
	 */
	boolean waitForCustomerSignature = false;
	/**
	 * The TipAmount in the terminal's reply is added as a tip, and the signature is then requested
	 * with savedPrintData.
	 */
	boolean waitForCustomerTip = false;
	/**
	 * Card slip print data kept while the terminal collects a tip, so it can be passed to
	 * getCustomerSignature afterwards.
	 */
	String savedPrintData = "";
    Vector altServerConnections = null;
   // Set once the upgrade recommendation has been shown so it is not shown again
   boolean recommendMsgDisplayed = false;
	/**
	 * emvPrintLines uses this to pick the receipt format: "UK" splits on semicolons, "IL" passes
	 * the data to the card screen, and any other value reads numbered Line elements.
	 */
	String countryCode = "US";
   /**
    * addChoice adds to this vector without a null check, so it must exist before a choice with an
    * item code is added to a line whose master item is a bundle.
    */
   Vector groupItems = null;
    /**
     * Counts adds that happen while either queue is non-empty; above 99 the queues are dropped as
     * a definition loop.
     */
    int itemLoopCount = 0;
    /**
     * Stored exactly as entered, for example "15" becomes 15.0. The sale discount, by contrast, is
     * divided by 100 before it is stored.
     */
    double discountItemPercent = 0.0;
	/**
	 * Requests a network search for a server on port 10000, after which initialization restarts.
	 */
	boolean scanningServers = false;
    /**
     * Card tender being removed; checkRemoveCardResponse reads its id and type, so it must be set
     * before that response arrives.
     */
    Tender voidCardTender = null;
	/**
	 * One-shot flag for the void branch. After any void branch the customer display total is
	 * refreshed and the current manager is cleared.
	 */
	boolean voidingCardTender = false;

  /**
   * These tip fields carry the addTipTender arguments to the worker thread, which has no other way
   * to receive them.
   */
  Order tipOrder = null; // order with tip being added
	/**
	 * Index into tipOrder.tenderings of the card tender being tipped.
	 */
	int tipTenderRecord = 0;
	/**
	 * Tip amount. The EMV tip reply can also overwrite it.
	 */
	double tipAmount = 0D;
	/**
	 * When true, the order with the tip is sent to the server at once and the sale is cleared on
	 * success. Otherwise it is finished locally through tenderAdded.
	 */
	boolean tipUpdateNow = false;
	/**
	 * With a type "D" tender, a manual tip must first be approved by the card tender module.
	 */
	boolean isManualTip = false;

  /**
   * Marks that the worker started by addTipTender is adding a tip rather than doing another job.
   */
  boolean addingTipTender = false;
    /**
     * Starts true, unlike the other pending-operation flags, so EMV initialization counts as
     * complete until something sets it false.
     */
    boolean emvInitializeCompleted = true;
    /**
     * Set to true only when the config's Six element equals "True" in any case; it is never reset
     * to false, and saveServerConfig writes it back.
     */
    boolean six = false;
	/**
	 * Set to false at startup only by a NoAutoGratuity setting of "TRUE", in any case.
	 */
	boolean autoGratuity = true;
	/**
	 * Set to true when the ProcessCreditCard license status is non-empty and not "Good". An empty
	 * status leaves it false.
	 */
	boolean blockCards = false;
	/**
	 * Stays null when getCardsSetup returns null or an empty string.
	 */
	CardsSetup cardsSetup = null;
    double groupDiscountItemPercent = 0.0;
    /**
     * Id of the bundle master line whose detail lines receive groupDiscountItemPercent.
     */
    int groupDiscountMasterId = 0;
	/**
	 * Raw reply for the station's configuration. Its Data element feeds stationSettings.
	 */
	String stationConfigXml = null;
	/**
	 * Left null when no station configuration comes back.
	 */
	StationSettings stationSettings = null;
    /**
     * When true, addItem requires an extra access check before any item can be added.
     */
    boolean isOrderReopened = false;
    /**
     * Set true only in checkManagerPasscode, when the manager's granted access equals one exact
     * value; nothing in this class resets it.
     */
    boolean             overrideForceGuestCount = false;

    public void setCurrentShiftInUse(boolean inUse)
    {
        currentShiftInUse = inUse;
    }

    public boolean getCurrentShiftInUse()
    {
        return currentShiftInUse;
    }

    public void setCurrentOrderId(String orderId)
    {
        currentOrderId = orderId;
    }

    public boolean getEnableChangeShift()
    {
        return enableChangeShift;
    }

    public void setEnableChangeShift(boolean enable)
    {
        enableChangeShift = enable;
    }

    /**
     * Reads the company setup XML from the server and takes its transactionNumber, as a string,
     * for the current order id.
     */
    private void updateCurrentOrderId()
    {
        // Stack frame 1 is this method and frame 2 its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String setupXml = connector.getCompanySetup();
        CompanySetupInfo companySetup = new CompanySetupInfo(setupXml);
        currentOrderId = String.valueOf(companySetup.transactionNumber);
    }

    public String getSavedPasscode()
    {
        return savedPasscode;
    }

    /**
     * Replays the saved user or manager passcode together with the secure code just entered; the
     * manager path passes a null action.
     */
    public void checkSecurePasscode(String secureCode, boolean userLogin)
    {
        if ( userLogin )
            checkUserPasscode(savedPasscode, secureCode);
        else
            checkManagerPasscode(savedManagerPasscode, secureCode, null);
    }

    /**
     * Works in two phases: the server reply is first sorted into one of several flags, then the
     * block after the try acts on the first set flag in this order: invalid session, locked,
     * invalid user, stations exceeded, no till, server loading, and finally success when
     * currentUser is set.
     */
    public void checkUserPasscode(String passCode, String secureCode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        User   user = null;
        boolean   serverLoading = false;
        boolean   noTill = false;
        boolean   invalidUser = false;
        boolean   invalidSession = false;
        boolean   stationsExceeded = false;
        boolean   loginLocked = false;
        String    userLoginMsg1;
        String    userLoginMsg2 = getLiteral("Try Again?");
        String    userLoginTitle = getLiteral("User Login");
        String    userXml = "";
        String    status = "";
        String    sessionToken = "";

        String loginResult = "";
        // Saved before the call so a secure-passcode prompt triggered by this reply can resubmit
        // the same passcode.
        savedPasscode = passCode;

        try
        {
            // A token cached from an earlier successful login with this passcode is sent back;
            // otherwise the token stays empty.
            if ( userSessionTokens != null )
            {
                if ( userSessionTokens.containsKey(passCode) )
                    sessionToken = (String)userSessionTokens.get(passCode);
            }
            // currentShift goes with the request, so it is empty on a first login or after
            // changeShift and carries the picked till on a replay.
            loginResult = connector.login(passCode, currentShift, "pcPOS" , getVersion(), secureCode, sessionToken);

            // The reply holds a Status element and a Data element with the user XML; on success it
            // may also carry DrawerNumber and OpenSalesOnly.
            userXml = Utility.getElement("Data", loginResult);
            status = Utility.getElement("Status", loginResult);
            if ( userXml != null && userXml.length() > 0 )
                 user = new User(userXml);

            // On a non-OK status the parsed user's id holds a reason code rather than a real id;
            // the two session-passcode codes open the secure passcode screen (true when undefined,
            // false when expired) and return without touching the current user.
            if ( !status.equalsIgnoreCase("OK") )
            {
                if ( user.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( user.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( user.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( user.id.compareToIgnoreCase("SERVER LOADING DATA") == 0 )
                {
                    serverLoading = true;
                }
                else if ( user.id.compareToIgnoreCase("USER STATIONS EXCEEDED") == 0 )
                {
                    stationsExceeded = true;
                }
                else if ( user.till == null || user.till.isEmpty() )
                {
                    noTill = true;
                }

                // Any non-OK reply clears the current user, even when noTill is set; the no-till
                // handling below sets the user again.
                setPOSCurrentUser(null);
            }
            else
            {
                // An OK reply can still carry the passcode, locked or invalid codes;
                // session-invalid, stations-exceeded and server-loading are recognised only on a
                // non-OK reply.
                if ( user.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( user.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( user.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( user.till != null && !user.till.isEmpty() )
                {
                    // The drawer number is applied only when the server sent one.
                    String drawerXml = Utility.getElement("DrawerNumber", loginResult);
                    if ( drawerXml != null && !drawerXml.isEmpty() )
                        setDrawerNumber(Integer.valueOf(drawerXml));

                    // Only this path sets currentUser together with a till, which is what lets the
                    // success block at the end run.
                    setPOSCurrentUser(user);
                    setCurrentShift(user.till);
                    // This local shadows the field of the same name, so the value reaches the
                    // object only through setOpenSalesOnly.
                    boolean openSalesOnly = Utility.getBooleanElement("OpenSalesOnly", loginResult);
                    setOpenSalesOnly(openSalesOnly);
                }
                else
                {
                    noTill = true;
                }
            }
        }
        catch(InterruptedException ex)
        {
            // When interrupted, all flags stay false, so what follows depends only on whether
            // currentUser was already set.
            raiseException(ex);
        }

        if ( invalidSession )
        {
            showMessageBox(this, getLiteral("Invalid Secure Password Entered"), getLiteral("Invalid Login"), null);
            // The user path reopens the secure login with true; the manager path uses false.
            showSecureLoginScreen(true);
            return;
        }
        else if ( loginLocked )
        {
            userLoginMsg1 = getLiteral("User Login is Locked.");
            userLoginMsg2 = getLiteral("Please try again in a few minutes.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
            showSecureLoginScreen(true);
            return;
        }
        else if ( invalidUser )
        {
            userLoginMsg1 = getLiteral("Invalid User Login.");
            String buttons[] = {getLiteral("Yes"),getLiteral("No")};
            // With the Yes/No buttons, result 0 means Yes and reopens the login screen; any other
            // answer aborts.
            int result = showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, buttons);
            if ( result == 0 )
            {
                loginModule.showScreen("");
                return;
            }
            else
                abort();
        }
        else if ( stationsExceeded )
        {
            userLoginMsg1 = getLiteral("Maximum Station Limit Exceeded.");
            userLoginMsg2 = getLiteral("Close another station and try again.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 , userLoginTitle, null);
            abort();
        }
        else if ( noTill )
        {
            // A user without a till may still sign in, and enabling shift change lets later server
            // errors send them back to till selection.
            setEnableChangeShift(true);
            setPOSCurrentUser(user);
            // Till selection is offered only when no till has been chosen yet and a selection
            // module exists; if currentShift is still empty afterwards, the login starts over.
            if ( currentShift.isEmpty() && selectShiftModule != null )
            {
                selectShiftModule.output(userXml);
                if ( !currentShift.isEmpty() )
                {
                    // A till already in use needs the extra permission; without it the choice is
                    // cleared and loginUser restarts sign-in.
                    if ( currentShiftInUse )
                    {
                        // 134217728L: permission to open a till that is already in use
                        if ( !hasAccess(134217728L) )
                        {
                            setCurrentShift("");
                            loginUser();
                        }
                        else
                        {
                            // The same finishing order is repeated in three branches: assign the
                            // till to the user, mark it in use on the server, start auto-logoff,
                            // check client versions, then show the frame.
                            currentUser.till = currentShift;
                            connector.setTillInUse(currentShift, true);
                            startAutoLogoff();
                            checkClientVersions(loginResult);
                            setVisible(true);
                        }
                    }
                    else
                    {
                        currentUser.till = currentShift;
                        connector.setTillInUse(currentShift, true);
                        startAutoLogoff();
                        checkClientVersions(loginResult);
                        setVisible(true);
                    }
                }
                else
                {
                    loginUser();
                }
            }
            else
            {
                // A till chosen earlier is reused without prompting; if there is no selection
                // module and currentShift is empty, the user's till becomes the empty string.
                currentUser.till = currentShift;
                connector.setTillInUse(currentShift, true);
                startAutoLogoff();
                checkClientVersions(loginResult);
                setVisible(true);
            }
        }
        else if ( serverLoading )
        {
            String msgTitle = getLiteral("Server Not Fully Loaded");
            String msgText1 = getLiteral("Please wait a few seconds and try again.");
            String msgText2 = getLiteral("Server data load may take several minutes if you have a lot of items/data.");
            showMessageBox(this, msgText1 + "\n\n" + msgText2 + "\n", msgTitle, null);
            abort();
        }
        else if ( currentUser != null )
        {
            // Reached only after an OK reply with a till; the token is stored under the user's
            // password so the next login with it sends the token.
            if ( userSessionTokens == null )
                userSessionTokens = new Hashtable<String, String>();

            userSessionTokens.put(currentUser.password, currentUser.token);
            startAutoLogoff();
            checkClientVersions(loginResult);
            setVisible(true);
        }
    }

    /**
     * Same flow as the user login, but sent with an empty shift and judged on whether the manager
     * holds access for the requested action; the result, or null on failure, is handed to
     * setCurrentManager.
     */
    public void checkManagerPasscode(String passCode, String secureCode, String managerAction)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        long       access = 0;
        User   userManager = null;
        boolean noTill = false;
        boolean invalidUser = false;
        boolean invalidSession = false;
        boolean loginLocked = false;
        String  userLoginMsg1;
        String  userLoginMsg2 = getLiteral("Please Try Again?");
        String  userLoginTitle = getLiteral("Manager User Login");
        String  sessionToken = "";

        // Saved so checkSecurePasscode can replay the manager login after a secure code is
        // entered.
        savedManagerPasscode = passCode;

        try
        {
            if ( userSessionTokens != null )
            {
                if ( userSessionTokens.containsKey(passCode) )
                    sessionToken = (String)userSessionTokens.get(passCode);
            }
            // An empty shift is sent because a manager sign-in does not pick a till.
            String loginResult = connector.login(passCode, "", "pcPOS" , getVersion(), secureCode, sessionToken );
            String status = Utility.getElement("Status", loginResult);
            String userXml = Utility.getElement("Data", loginResult);
            if ( userXml != null && userXml.length() > 0 )
                 userManager = new User(userXml);

            if ( !status.equalsIgnoreCase("OK") )
            {
                if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else if ( userManager.till == null || userManager.till.isEmpty() )
                {
                    noTill = true;
                }
            }
            else
            {
                if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE UNDEFINED") == 0 )
                {
                    showSecurePasscodeScreen(true);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("SESSION PASSCODE EXPIRED") == 0 )
                {
                    showSecurePasscodeScreen(false);
                    return;
                }
                else if ( userManager.id.compareToIgnoreCase("USER SESSION INVALID") == 0 )
                {
                    invalidSession = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER LOGIN LOCKED") == 0 )
                {
                    loginLocked = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER HAS NO SHIFT") == 0 )
                {
                    // USER HAS NO SHIFT is recognised only on an OK reply; a non-OK reply instead
                    // falls back to testing the till field.
                    noTill = true;
                }
                else if ( userManager.id.compareToIgnoreCase("USER NOT VALID") == 0 )
                {
                    invalidUser = true;
                }
                else
                {
                    // access the manager has for the requested manager login action
                    access = getManagerLoginAction() & userManager.getAccess();
                    // Any shared bit counts: if the action mask were 6 and the manager's access 4,
                    // access would be 4 and the login would be granted.
                    if ( access > 0 )
                    {
                        // Only an exact match with this single value sets the override; if the
                        // intersection also holds other bits, the flag stays false.
                        if ( access == 274877906944L )
                            overrideForceGuestCount = true;
                        // get drawer after manager login
                        String drawerXml = Utility.getElement("DrawerNumber", loginResult);
                        if ( drawerXml != null && !drawerXml.isEmpty() )
                            setDrawerNumber(Integer.valueOf(drawerXml));
                    }
                    else
                    {
                        // With no access for a Remove Line Item action, the void prompt for
                        // currentLine is opened here, and the no-access dialog below is skipped
                        // for that action.
                        if ( managerAction.contains("Remove Line Item") )
                            askVoidLineItem(currentLine);
                    }
                }
            }
        }
        catch(InterruptedException ex)
        {
            raiseException(ex);
        }

        if ( invalidSession )
        {
            showSecureLoginScreen(false);
            return;
        }
        else if ( noTill )
        {
            // Each failure branch nulls the manager so that setCurrentManager below clears any
            // manager.
            userManager = null;
            userLoginMsg1 = getLiteral("This user has no till.  Tills are required for a user to log in.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }
        else if ( invalidUser )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("Invalid User Login.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }
        else if ( loginLocked )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("User Login Locked.");
            showMessageBox(this, userLoginMsg1 + "\n\n" + getLiteral("Please Try Again in a few minutes."), userLoginTitle, null);
        }
        else if ( access == 0 && !managerAction.contains("Remove Line Item") )
        {
            userManager = null;
            userLoginMsg1 = getLiteral("User does not have access for ") + managerAction;
            showMessageBox(this, userLoginMsg1 + "\n\n" + userLoginMsg2 + "\n\n", userLoginTitle, null);
        }

        // Always called, so a failed manager login leaves no manager set.
        setCurrentManager(userManager);

        // On success the frame is shown, auto-logoff restarts and the manager's token is cached
        // under their password, as for users.
        if ( userManager != null )
        {
            setVisible(true);
            startAutoLogoff();
            if ( userSessionTokens == null )
                userSessionTokens = new Hashtable<String, String>();
            userSessionTokens.put(userManager.password, userManager.token);
        }
    }

    /**
     * Clears the till and blocks auto-logoff, then replays the current user's login with an empty
     * secure code, so the request goes out without a till and till selection can run again.
     */
    public void changeShift()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentShift = "";
        setBlockAutoLogOff(true);
        checkUserPasscode(currentUser.password, "");
    }

    public void pause(int time)
    {
        try
        {
            // The argument is in milliseconds; an interruption goes to raiseException instead of
            // being rethrown.
            Thread.sleep(time);
        }
        catch(Exception ex)
        {
            raiseException(ex);
        }
    }

    /**
     * Returns true only for an OK status; otherwise it returns false after showing dialogs, and
     * may restart login or shift selection.
     */
    public boolean checkServerReturnStatus(String result, String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean  ret = true;
        String   errorTitle;
        String   errorMsg1,errorMsg2;

        String status = Utility.getElement("Status", result);
        if ( !status.equalsIgnoreCase("OK") )
        {
            ret = false;
            // The title joins the translated action with Order Error, for example Cancel Order
            // Error for the Cancel action.
            errorTitle = getLiteral(action) + " " + getLiteral("Order Error");
            {
                // The checks below are independent ifs, not else-ifs, so one reply can raise more
                // than one dialog: status FAILED_MISSING_USER with action Close shows the
                // missing-user dialog and then the Close dialog.
                if ( status.equalsIgnoreCase("FAILED_MISSING_USER") )
                {
                    errorMsg1 = getLiteral("No user defined.");
                    errorMsg2 = getLiteral("Please login again.");
                    showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    loginUser();
                }
                if ( status.equalsIgnoreCase("FAILED_MISSING_TILL") )
                {
                    errorMsg1 = getLiteral("No till defined.");
                    if ( enableChangeShift )
                    {
                        errorMsg2 = getLiteral("Please select a till.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                        // changeShift reruns the login without a till so a new till can be picked.
                        changeShift();
                    }
                    else
                    {
                        errorMsg2 = getLiteral("Please login again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                        loginUser();
                    }
                }
                // A FAILED status shows a dialog only for the listed actions; any other action
                // gets none here unless it is Close.
                if ( status.equalsIgnoreCase("FAILED") )
                {
                    if ( action.equalsIgnoreCase("Cancel") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER cancelling the Order.");
                        errorMsg2 = getLiteral("Order Cancellation was not completed due to this error, Please try again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Cancel Credit") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER cancelling the Sale.");
                        errorMsg2 = getLiteral("Card processing was not attempted due to this error, Please try again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Credit Card") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card") )
                    {
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card Activate") )
                    {
                        // The gift card activation and increment messages replace the Order Error
                        // title with a plain Error title.
                        errorTitle = getLiteral(action) + " " + getLiteral("Error");
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card Activation was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                    else if ( action.equalsIgnoreCase("Gift Card Increment") )
                    {
                        errorTitle = getLiteral(action) + " " + getLiteral("Error");
                        errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                        errorMsg2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                        showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
                    }
                }
                if ( status.equalsIgnoreCase("Invalid") || status.equalsIgnoreCase("NOT ALLOWED") )
                {
                    errorTitle = getLiteral("Feature Not Available");
                    // The server's own Reason text is shown as is, without translation.
                    String errorMsg = Utility.getElement("Reason", result);
                    showMessageBox(this, "\n" + errorMsg + "\n", errorTitle, null);
                }
                if ( action.equalsIgnoreCase("Close") )
                {
                    // For Close, the Data element is preferred over Message when it is present and
                    // non-empty.
                    String message = Utility.getElement("Message",result);
                    String dataMsg = Utility.getElement("Data",result);
                    if ( dataMsg != null && !dataMsg.isEmpty() )
                        message = dataMsg;
                    showMessageBox(this, getLiteral(status.trim()) + "\n\n" + getLiteral(message.trim()), errorTitle, null);
                }
            }
        }
        return ret;
    }

    public void timeClockSelected()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Switches to the invoice tab before starting the time clock, with both its auto-quit and
        // keep-running flags set true.
        showInvoiceTabView();
        final boolean autoQuit = true;
        final boolean keepRunning = true;
        StartTimeClock timeClock = new StartTimeClock(autoQuit, keepRunning );
        timeClock.start();
    }

    /**
     * Enabling makes sure an order exists, marks it changed and shows the invoice tab; disabling
     * only clears the flag.
     */
    public void setReturnCheckMode(boolean enable)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        inReturnCheckMode = enable;
        if ( enable )
        {
            if ( currentOrder == null )
                startNewOrder();
            orderChanged();
            showInvoiceTabView();
        }
    }

    public boolean getReturnCheckMode()
    {
        return inReturnCheckMode;
    }

    public void printLines(ArrayList lines, Font font, boolean isEMVCA)
    {
        // Passes false as the fourth argument of the fuller printLines overload.
        printLines(lines, font, isEMVCA, false);
    }
  /**
   * When null, addPreTipTender skips the positive pre-tip tender and adds only the cash-out
   * tender.
   */
  CompanySetupInfo companySetup = null;


    /**
     * Collects the totals of non-voided SERVICEFEE lines, then scans them from the last one back
     * and returns the first that counts as untendered, or -1 when there is none.
     */
    public double getNotTenderedServiceFee() {
        double serviceFeeNotTendered = -1;
        Vector serviceFeesList = new Vector();
        int numLines = currentOrder.lineItems.size();
        for (int i = 0; i < numLines; i++) {
            LineItem thisLine = (LineItem)currentOrder.lineItems.get(i);
            if (thisLine.itemId.compareToIgnoreCase("SERVICEFEE") == 0 && !thisLine.status.contains("V"))                
                serviceFeesList.add(Double.valueOf(thisLine.total));
        }
        
        int numServiceFees = serviceFeesList.size();
        
        int numTenders = 0;
        if (currentOrder.tenderings != null) numTenders = currentOrder.tenderings.size();
        // The loop stops as soon as a fee has been picked, because the sentinel -1 has been
        // replaced.
        for (int s=numServiceFees-1; s >= 0 && !(serviceFeeNotTendered > -1); s--) {
            double thisFee = (Double)serviceFeesList.get(s);
                
            // check if tendered
            if (numTenders != 0) {
                for (int t=numTenders-1; t >= 0; t--) {
                    Tender thisTender = (Tender)currentOrder.tenderings.get(t);
                    // Exact double comparison: a fee counts as untendered as soon as any tender's
                    // serviceFeeAmount differs from it. For fee 2.50 and tenders with 0 and 2.50,
                    // the 0 tender picks 2.50.
                    if (thisTender.serviceFeeAmount != thisFee) {
                        serviceFeeNotTendered = thisFee;
                        break;
                    }
                } // for tenderings
            } else
                serviceFeeNotTendered = thisFee;
        } // for serviceFees
        return serviceFeeNotTendered;
    }

    /**
     * Unlike checkAddServiceFee, the limit is tested against the full order total, while a percent
     * fee is taken on amountTendered.
     */
    public double calculateServiceFee(double amountTendered) {
        double serviceFee = 0.0;

        if (companySetup == null ||
                (companySetup.serviceFeeLimit != 0 &&
                 currentOrder.total >= companySetup.serviceFeeLimit))
            return serviceFee;

        if (companySetup.serviceFeeAmount > 0)
            serviceFee = companySetup.serviceFeeAmount;
        else
            serviceFee = amountTendered * companySetup.serviceFeePercent;

        System.out.println("serviceFee pass 1 " + serviceFee);
        if (serviceFee == 0) return serviceFee;
        // Rounds to cents, so 37.45 tendered at 0.035 gives 1.31075, then 131.075, then 131, then
        // 1.31.
        serviceFee *= 100;
        serviceFee = Math.round(serviceFee);
        serviceFee /= 100;
        System.out.println("serviceFee pass 2 " + serviceFee);
        return serviceFee;
    }

    public void checkAddServiceFee() {
        checkAddServiceFee(0.0);
    }

    public void checkAddServiceFee(double currentServiceFee) {

        // if a fee is involved, we calculate it on current total minus tender total

        if (companySetup != null &&
                companySetup.serviceFeeAmount == 0 &&
                companySetup.serviceFeePercent == 0)
                    return;
        
        // if we already have a service fee on order, return
        if (orderHasServiceFee(currentServiceFee) > 0)
            return;
        
        boolean hasPreAuth = false;
        // A TriPOS EMV credit pre-auth means the fee is charged on the whole order total even when
        // tenders already cover the balance.
        if (hasTriPOSEMV() && currentOrder != null && currentOrder.preAuthRecordNumber != null
                && ! currentOrder.preAuthRecordNumber.isEmpty()
                && currentOrder.preAuthRecordNumber.contains("TriPOSEMV-Credit"))
            hasPreAuth = true;
        
        double lastServiceFee = getNotTenderedServiceFee();
        // 0 and -1 both mean there is no untendered fee to update.
        if (lastServiceFee != 0 && lastServiceFee != -1) {
            if (currentServiceFee != lastServiceFee)
                updateOrderServiceFee(lastServiceFee, currentServiceFee);
        }
        // This is the unpaid balance. For a total of 100 with 40 tendered and a 0.03 percent fee,
        // it is 60 and gives a fee of 1.80.
        double orderTotal = currentOrder.total - getTenderTotal();
        
        if (orderTotal <= 0 && !hasPreAuth) return;
        
        if (hasPreAuth)
            orderTotal = currentOrder.total;
        
        double serviceFee = 0.0;
        // Here the limit is tested against the balance or pre-auth total, not the order total.
        if (companySetup == null ||
                (companySetup.serviceFeeLimit != 0 &&
                 orderTotal >= companySetup.serviceFeeLimit))
            return;
        else {
        if (companySetup.serviceFeeAmount > 0)
            serviceFee = companySetup.serviceFeeAmount;
        else
            serviceFee = orderTotal * companySetup.serviceFeePercent;
        }
        
        if (serviceFee == 0) return;
        serviceFee *= 100;
        serviceFee = Math.round(serviceFee);
        serviceFee /= 100;
        
        Item serviceFeeItem = findItemByCode("SERVICEFEE");
        // No fee is added unless a SERVICEFEE item exists to describe the line.
        if (serviceFeeItem == null) return;
        
        long localTime = (new Date()).getTime();
        LineItem serviceFeeLine = new LineItem();
        serviceFeeLine.created = localTime;
        serviceFeeLine.id = currentOrder.getNextLineNumber();
        serviceFeeLine.displayOnRemote = false;

        serviceFeeLine.itemId = serviceFeeItem.code;
        serviceFeeLine.itemDescription = serviceFeeItem.description;
        serviceFeeLine.altDescription = serviceFeeItem.description;
        // Quantity 1 with total equal to price keeps the line's total equal to the computed fee.
        serviceFeeLine.changedPrice = "SYSTEM";
        serviceFeeLine.noDiscount = false;
        serviceFeeLine.tax = new Tax();
        serviceFeeLine.tax.taxable = serviceFeeItem.taxable;
        serviceFeeLine.taxable = serviceFeeLine.tax.taxable;
        serviceFeeLine.isAppetizer = false;
        serviceFeeLine.userId = currentUser.id;
        serviceFeeLine.sort = 0;
        serviceFeeLine.quantity = 1.0;
        serviceFeeLine.itemType = "ServiceFee";
        serviceFeeLine.price = serviceFee;
        serviceFeeLine.originalPrice = 0;
        serviceFeeLine.list = 0;
        serviceFeeLine.total = serviceFeeLine.price; 
        
        serviceFeeLine.newLine = true;
        currentOrder.lineItems.add(serviceFeeLine);
        
        // Taxes run after the line is appended, so the new order total includes the fee and its
        // tax.
        currentOrder = calculateTaxes(currentOrder);
        
        if (orderViewModule != null) {
            orderViewModule.addLine(serviceFeeLine);
            doOrderViewDisplay();
        }
        
        doTotalViewDisplay();
        // The screen receives the fee and the balance left after existing tenders.
        if (cardTenderScreenModule instanceof TriPOSEMVCardTenderScreenGP) {
            ((TriPOSEMVCardTenderScreenGP)cardTenderScreenModule).setServiceFee(serviceFee, currentOrder.total - getTenderTotal());
        }        
    }

    /**
     * False when no company setup is loaded.
     */
    public boolean usingTriPOSCredsOnFile() {
        boolean usingCredsOnFile = false;
        if (companySetup != null)
            usingCredsOnFile = companySetup.credsOnFile;

        return usingCredsOnFile;
    }

    public void finishTriPOSCreateToken(String response) {
        if (response == null || response.isEmpty()) return;
        
        // These locals shadow the fields of the same names, so those fields stay unchanged.
        String cardLogo = Utility.getElement("CardLogo", response);
        String acctNumber = Utility.getElement("AcctNumber", response);
        String expiryMonth = Utility.getElement("ExpiryMonth", response);
        String expiryYear = Utility.getElement("ExpiryYear", response);
        String tokenId = Utility.getElement("TokenId", response);
        String customerCode = Utility.getElement("CustomerCode", response);
        // CustomerCode selects the customer and is left out of the stored data.
        String extendedData = "<CardLogo>" + cardLogo + "</CardLogo>";
        extendedData += "<AcctNumber>" + acctNumber + "</AcctNumber>";
        extendedData += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
        extendedData += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
        extendedData += "<TokenId>" + tokenId + "</TokenId>";
    
        try {        
            // The boolean result is ignored and any exception is swallowed, so a failed update is
            // silent.
            updateCustomerExtended(customerCode, extendedData, "");
        }
        catch (Exception e) {
            
        }
    }

    /**
     * Returns true only when the connector call completes without an InterruptedException or
     * RuntimeException.
     */
    public boolean updateCustomerExtended(String customerCode, String extendedData, String networkId) {
        // need to login
        if (!hasAccess(1L))
            loginUser();

        // A login prompt is tried once; if access is still missing, nothing is sent.
        if (!hasAccess(1L))
            return false;
        
        if (connector != null) {
            try {
                connector.updateCustomerExtended(customerCode, extendedData, networkId);
                return true;
            } catch (InterruptedException ex) {
                return false;
            }
            catch (RuntimeException re) {
                return false;
            }
        }
        return false;
    }

  public class RequestGiftCardTenderScreen
      extends Thread {
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // A negative balance means the order is overpaid; continuing then requires
      // hasAccess(2147483648L). The -0.0001 margin keeps floating-point noise around zero from
      // counting as overpayment.
      if (balance < -0.0001 && !hasAccess(2147483648L)) {
        return;
      }

      if (giftcardTenderScreenModule != null) {
        if (giftcardTenderScreenModule.isLoaded()) {
          // The local format shadows the field and uses the same pattern.
          java.text.DecimalFormat numberFormat = new java.text.DecimalFormat(
              "###0.00");
          String cardData = "<CardData></CardData><Balance>" +
              numberFormat.format(balance) + "</Balance>";
          boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
          if (!usePreAuth) {
            // The gift card screen receives empty card data and the balance, and card entry
            // happens on that screen.
            giftcardTenderScreenModule.output(cardData);
          }
        }
      }
    }
  }

  /**
   * Card payment for a chosen amount; the ISRA flag is passed through to the card screen.
   */
  public class RequestPaymentCardTenderScreen
      extends Thread {
    double amount = 0;
    boolean isISRA = false;

    public RequestPaymentCardTenderScreen(double amount, boolean isISRA) {
      this.amount = amount;
      this.isISRA = isISRA;
    }
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // The amount is capped at the remaining balance: a request for 50.00 against 30.00 owed
      // charges 30.00.
      if (amount > balance) {
        amount = balance;
      }

      // On the TriPOS path, an earlier completed authorization found on the order is voided and
      // completion is restarted for this amount, with the tender id passed as a string; with none
      // found, the card screen opens with just the balance.
      if (hasTriPOSEMV()) {
        String triPOSData = "<Balance>" + numberFormat.format(amount) + "</Balance>";
        if (usingTriPOSCredsOnFile()) {
          if (currentOrder.customer != null && !currentOrder.customer.extendedData.isEmpty()) {
          }
        }
        boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
        if (!usePreAuth) {
          int authTenderId = findTriPOSAuthCompletedTender(getCurrentOrder());
          if (authTenderId != -1) {
            processTriPOSAuthVoid(getCurrentOrder().orderNumber, authTenderId, false);
            startTriPOSAuthCompletion(amount, 0.0, "" + authTenderId);
          }
          else {
            cardTenderScreenModule.showScreen(triPOSData);
          }
        }
      }
      else {
        // The ISRA value is written as "true" or "false" inside the ISRA element.
        String cardSwipeData = "<CardData></CardData><CardType></CardType>" +
            "<Balance>" + numberFormat.format(amount) + "</Balance>" +
            "<ISRA>" + isISRA + "</ISRA>";
        if (cardTenderScreenModule != null) {
          if (cardTenderScreenModule.isLoaded()) {
            boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
            if (!usePreAuth) {
              cardTenderScreenModule.showScreen(cardSwipeData);
            }
          }
        }
      }
    }
  }


  public class RequestMoneyCardTenderScreen
      extends Thread {
    String cardNumber = "";
    TenderCode tenderCode = null;

    public RequestMoneyCardTenderScreen(String cardNumber, TenderCode tenderCode) {
      this.cardNumber = cardNumber;
      this.tenderCode = tenderCode;
    }
    public void run() {
      if (!checkPreTenderOptions()) {return;}
      double balance = currentOrder.total - getTenderTotal();
      // Same overpayment rule as the gift card request: a negative balance needs the access right
      // checked here.
      if (balance < -0.0001 && !hasAccess(2147483648L)) {
        return;
      }
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
      if (!usePreAuth && moneyCardTenderScreenModule != null) {

        if (moneyCardTenderScreenModule.isLoaded()) {
          java.text.DecimalFormat numberFormat = new java.text.DecimalFormat(
              "###0.00");
          String tenderCodeXml = "";
          // The tender code XML is appended only when a tender code was given; otherwise the card
          // number and balance are sent alone.
          if (tenderCode != null) {
            tenderCodeXml = tenderCode.toXml();
          }
          String cardData = "<CardNumber>" + cardNumber + "</CardNumber><Balance>" +
              numberFormat.format(balance) + "</Balance>" + tenderCodeXml;
              moneyCardTenderScreenModule.showScreen(cardData);
        }
      }
    }
  }

    public Vector getFilteredItems(String filter) {
        // Logs this method's name and its caller, taken from stack trace frames 1 and 2; every
        // method that starts with this line logs the same way.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        Vector itemsFound = new Vector();

        try {
            // Pending key entry is cleared before the lookup, so an item search always starts with
            // an empty scan line.
            clearKeyEntry();
            // With no current order, the search goes out with price level 0 and no customer;
            // otherwise it uses the order's customer and price level so customer-specific pricing
            // applies.
            int orderPriceLevel = 0;
            Customer customer = null;
            if (currentOrder != null) {
                if (currentOrder.customer != null) {
                    customer = currentOrder.customer;
                }
                orderPriceLevel = currentOrder.priceLevel;
            }

            Date localTime = new java.util.Date();

            // The local time in epoch milliseconds is passed with the filter, so the connector can
            // apply time-dependent pricing or availability.
            String itemsXml = connector.getFilteredItems(filter, localTime.getTime(), customer, orderPriceLevel);
            Vector itemsXmlList = Utility.getElementList("Item", itemsXml);
            int len = itemsXmlList.size();
            for (int i = 0; i < len; i++) {
                String itemXml = (String) itemsXmlList.get(i);
                ItemFiltered thisItem = new ItemFiltered(itemXml);
                itemsFound.add(thisItem);
            }

        } catch (InterruptedException ex) {
            // If the lookup is interrupted the exception is reported and the method returns the
            // items built so far, which is an empty vector when the connector call itself was
            // interrupted.
            raiseException(ex);
        }

        return itemsFound;
    }

    public void updateCustomer(Customer customer) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The server copy is updated first, whether or not the customer is on the current order.
        this.connector.updateCustomer(customer);

        // also update current order
        if ((this.currentOrder != null)
                && (this.currentOrder.customer != null)
                && (this.currentOrder.customer.code.compareToIgnoreCase(customer.code) == 0)) {
            this.currentOrder.customer = customer;
            // Line taxes are rebuilt only when the company country string contains US, e.g. US or
            // USA; other countries keep their existing line taxes.
            if ((this.companySetup != null)
                    && (this.companySetup.country.contains("US"))) {
                resetCurrentOrderLineItemTaxes();
            }
            orderChanged();
        }
    }

    /**
     * Replaces each line's Tax with a fresh Tax that carries only the item's master taxable flag,
     * and mirrors that flag onto the line, so any earlier tax detail on a line is dropped.
     */
    private void resetCurrentOrderLineItemTaxes() {
        if ((currentOrder != null)
                && (currentOrder.lineItems != null)) {
            int numLines = currentOrder.lineItems.size();
            for (int i = 0; i < numLines; i++) {
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                // The taxable flag comes from the item record looked up by the line's item id, not
                // from the line itself.
                Item thisItem = findItemByCode(lineItem.itemId);
                lineItem.tax = new Tax();
                lineItem.tax.taxable = thisItem.taxable;
                lineItem.taxable = lineItem.tax.taxable;
            }
        }
    }

    public ArrayList getVatRecords() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Returns null rather than an empty list when the server reply has no VatCode elements, so
        // callers must check for null.
        ArrayList vatRecords = null;

        String vatRecordsXml = connector.getVatRecords();
        Vector vatRecordsList = Utility.getElementList("VatCode", vatRecordsXml);
        int len = vatRecordsList.size();
        if (len > 0) {
            vatRecords = new ArrayList();
            for (int i = 0; i < len; i++) {
                String vatXml = (String) vatRecordsList.get(i);
                ValueAddedTax vat = new ValueAddedTax(vatXml);
                vatRecords.add(vat);
            }
        }

        return vatRecords;
    }

    public Hashtable getVatDescriptions() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Maps VAT code to description from the same VatCode reply that getVatRecords uses; a
        // repeated code keeps the last description seen, and an empty reply gives an empty table.
        Hashtable vatCodes = new Hashtable();
        String vatCodesXml = connector.getVatRecords();
        Vector vatCodesList = Utility.getElementList("VatCode", vatCodesXml);
        int len = vatCodesList.size();
        for (int i = 0; i < len; i++) {
            String vatXml = (String) vatCodesList.get(i);
            ValueAddedTax vat = new ValueAddedTax(vatXml);
            vatCodes.put(vat.code, vat.description);
        }
        return vatCodes;
    }

    /**
     * Resets the pending key buffer and its index together and also clears the scan line text when
     * that view is present.
     */
    public void clearKeyEntry() {
        keyChars = null;
        codeIndex = 0;
        if (scanLineViewModule != null) {
            scanLineViewModule.clearText();
        }
    }

    public Vector getFilteredOpenOrders(String userId, String tenderFilter) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Returns null both when the server has no matching orders and when the request is
        // interrupted; only a non-empty reply produces a vector.
        Vector orders = null;
        try {
            // The list comes from the connector's open gratuity orders query, filtered by user and
            // tender filter.
            String orderXml = connector.getOpenGratuityOrders(userId, tenderFilter);
            Vector ordersList = Utility.getElementList("Order", orderXml);
            if ((ordersList != null)
                    && (!ordersList.isEmpty())) {
                orders = new Vector();
                int ordersLen = ordersList.size();
                for (int i = 0; i < ordersLen; i++) {
                    String thisOrderXml = (String) ordersList.get(i);
                    // Each order is built with the second argument true, the same form
                    // getHistoryReceiptImage uses for a detailed order.
                    Order thisOrder = new Order(thisOrderXml, true);
                    orders.add(thisOrder);
                }
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
        }
        return orders;
    }

    public void showTipsScreen(int tenderNumber, double tipAmount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The open-sales check runs before the pinpad state is looked at, so a station that fails
        // it never shows the pinpad message.
        if (!checkOpenSalesOnly()) {
            return;
        }

        if (!emvInitializeCompleted) {
            String msgText1 = getLiteral("EMV Pinpad Initializing...");
            String msgText2 = getLiteral("Check Pinpad Status and try again later...");
            showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }

        // When no loaded tips module exists, the user gets a configuration message instead of a
        // screen.
        if ((tipsScreenModule != null)
                && (tipsScreenModule.isLoaded())) {

            tipsScreenModule.showScreen(tenderNumber, tipAmount);
        } else {
            String msgText1 = getLiteral("This Station is not configured to process credit card tips.");
            String msgText2 = getLiteral("Please contact TorleNor support.");
            showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
        }
    }

    public void showBusyCursor() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void showDefaultCursor() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void showTenderScreen(double amount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Guards run in order: clock-in, open sales, then pre-tender options; the first that fails
        // ends the call with no screen.
        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        if (!checkPreTenderOptions()) {
            return;
        }

        double balance = currentOrder.total - getTenderTotal();

        // The requested amount is capped at the balance, e.g. asking for 20.00 on a 15.00 balance
        // tenders 15.00; a smaller amount is kept for a split tender.
        if (amount > balance) {
            amount = balance;
        }
        // A negative amount means a refund of an overpaid order and needs hasAccess to pass for
        // this permission value.
        if (amount < (-.0001)
                && !hasAccess(2147483648L)) {
            return;
        }

        if ((tenderScreenModule != null)
                && (tenderScreenModule.isLoaded())) {

            // The tender screen opens only if the user declines pre-authorization for this amount.
            boolean usePreAuth = askUsePreAuthorization(amount);
            if (!usePreAuth) {
                tenderScreenModule.showScreen(amount);
            }
        }
    }

    public void showPayoutScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkClockInStatus(1L)) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // After the clock-in and open-sales checks, the payout screen is shown only when its
        // module is present and loaded; otherwise the call does nothing.
        if ((payoutScreenModule != null)
                && (payoutScreenModule.isLoaded())) {
            payoutScreenModule.displayScreen();
        }
    }

    public ArrayList getPayoutItems() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Builds one Item per Item element in the server reply; an empty reply gives an empty
        // list, never null.
        ArrayList payoutItems = new ArrayList();

        String replyXml = connector.getPayoutItems();
        Vector payoutsXml = Utility.getElementList("Item", replyXml);
        int len = payoutsXml.size();
        for (int i = 0; i < len; i++) {
            String payoutXml = (String) payoutsXml.get(i);
            Item payoutItem = new Item(payoutXml);
            payoutItems.add(payoutItem);
        }

        return payoutItems;
    }
    /**
     * Created eagerly, like optionalItems, so tax codes can be added without a null check.
     */
    ArrayList taxCodeList = new ArrayList();
	/**
	 * Starts as the company setup's salesTaxCode and is overridden by a non-empty TaxCode in the
	 * client Settings.
	 */
	String posTaxCode = "";

  /**
   * Starts a gift card sale for the item: drops the temporary order line, clears the manual price
   * and quantity flags, ends item entry and marks the order changed before handing the item XML to
   * the sales screen.
   */
  class DisplayProcessGiftCard
      implements Runnable {
    Item item = null;
    DisplayProcessGiftCard(Item item) {
      this.item = item;
    }

    public void run() {
      if (giftcardSalesScreenModule != null) {
        if (giftcardSalesScreenModule.isLoaded()) {
          if (orderViewModule != null) {
            manualPrice = false;
            manualQuantity = false;
            orderViewModule.removeTempLineItem();
          }
          setGettingItem(false);
          orderChanged();
          String cardData = "<CardData></CardData><Action></Action>" + item.toXml();
          giftcardSalesScreenModule.output(cardData);
        }
      }
    }
  }

  
    /**
     * Background lookup for one scanned or keyed code, so the network call in findItemByCode does
     * not block the window.
     */
    private class FindItem extends Thread {
        private String itemId = "";
        private String comoRedemptionCode = "";
        public FindItem(String itemId, String comoRedemptionCode) {
            this.itemId = itemId;
            this.comoRedemptionCode = comoRedemptionCode;
        }

        public void run() {
            // Polls every 100 ms; if gettingChoices never clears, this thread never proceeds to
            // the lookup.
            while (gettingChoices) {
                pause(100); // wait until choices are no longer being collected
            }
            Item addedItem = findItemByCode(itemId);
            if (addedItem != null) {
                // The server marks unusable items with this sentinel code and puts the reason in
                // the description, which is shown as the message.
                if (!addedItem.code.equalsIgnoreCase("*Item_Invalid*")) {
                    if (!addedItem.isGiftCardActivate && !addedItem.isGiftCardIncrement)
                    {
                        addItem(addedItem, comoRedemptionCode);
                    }
                    else
                    {
                        // Gift card items are not added here; they are handed to the Swing thread
                        // for the gift card screen.
                        SwingUtilities.invokeLater(new DisplayProcessGiftCard(addedItem));
                    }
                } else {
                    String itemErrorTitle = getLiteral("Item Error");
                    showMessageBox(new JFrame(), addedItem.description, itemErrorTitle, null);
                }
            } else {
                itemFoundError(itemId, 1); // item not found
            }
            // Runs on every outcome, found or not, so the item-entry state is always released and
            // the scan hint restored.
            setGettingItem(false);
            if (scanLineViewModule != null) {
                scanLineViewModule.setHint();
            }
        }
    }

     /**
      * Looks the key up in literalsTable; a missing, empty or blank entry returns the key, so
      * getLiteral("Item Error") yields "Item Error" when no translation exists.
      */
     public String getLiteral(String name) {
        String result = (String) literalsTable.get(name);
        if (result == null || result.trim().isEmpty()) {
            result = name; // fall back to the key itself
        }
        return result;
    }

    public void setQuantity(double quantity) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Weights below 0.0001 count as zero, so a reading of 0.00005 is rejected with a message
        // and the weighing flag is cleared.
        if (quantity < 0.0001)//zero or less than zero weight
        {
             String scaleTitle = getLiteral("Scale Problem");
             String scaleMsg1 = getLiteral("Scale weight is zero or less than zero.");
             String scaleMsg2 = getLiteral("Please try again.");
             showMessageBox(this, scaleMsg1 + "\n\n" + scaleMsg2, scaleTitle, null);
             isWeighing = false;
        }
        else if (currentLine != null) {
            currentLine.quantity = quantity;
            if (scaleModule != null) {
                double currentTare = 0.0;
                // If the scale cannot report its tare, the line is recorded with a tare of zero
                // instead of failing.
                try {
                    currentTare = scaleModule.getTare();
                } catch (Exception ex) {
                    currentTare = 0.0;
                }
                currentLine.tare = currentTare;
            }
        } else {
            // With no pending line the weight is discarded and weighing simply ends.
            if (isWeighing) {
                isWeighing = false;
            }
        }
       
    }

    public void scaleProblem(int statusCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging("Scale statusCode = " + statusCode);
        // The Windows question sound is read as a desktop property; where the platform defines no
        // such property the result is null and no sound is played.
        Runnable runnable = (Runnable)Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.question");

        if (runnable != null) {
            runnable.run();
        }
        String problemTitle = getLiteral("Scale Problem");
        String problemMsg = getLiteral("Unknown scale problem");
        // Status 2, 1 and 0 get specific messages; any other code keeps the generic "Unknown scale
        // problem" text.
        if (statusCode == 2) {
            problemMsg = getLiteral("No item on scale");
        }
        if (statusCode == 1) {
            problemMsg = getLiteral("Scale in motion");
        }
        if (statusCode == 0) {
             problemMsg = getLiteral("Invalid weight, Please try again.");
        }
        showMessageBox(this,problemMsg,problemTitle,null);
        // Always clears the weighing flag so addItem accepts items again.
        isWeighing = false;
    }

    public void getWeight() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // With no scale attached nothing is requested and isWeighing stays unchanged.
        if (this.scaleModule != null) {
             isWeighing = true;
            scaleModule.output("getWeight");
        }
    }

    public void setScaleModule(ScaleModuleBase scaleModuleBase) {
        this.scaleModule = scaleModuleBase;
    }

    public void setCustomerDisplayModule(CustomerDisplayBase customerDisplayBase) {
        this.customerDisplayModule = customerDisplayBase;
    }

    public void setScaleScannerModule(ScaleScannerBase scaleScannerBase) {
        this.scaleScannerModule = scaleScannerBase;
    }

    /**
     * Uses an empty redemption code, which addItem stores in the line's comoRedemptionCode.
     */
    public void addItem(Item item) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        addItem(item, "");
    }

    public void addItem(Item item, String comoRedemptionCode) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Any pending choice, weighing, serial-number or optional-item prompt makes the call
        // return immediately, so the item is dropped rather than queued.
        if (this.gettingChoices || this.isWeighing  || this.gettingSerialNumber || this.gettingOptionalItems) {
            return;
        }
        if (item.code.compareToIgnoreCase("*Item_Invalid*") == 0) {
            showMessageBox(this, item.description, this.getLiteral("Item Not Valid"), null);
            return;
        }
        // Reopened orders need the access check to pass before items can be added; a failed check
        // returns before any state is touched.
        if (this.isOrderReopened() && !this.hasAccess(137438953472L, false, true))
        {
            return;
        }
        this.currentItem = item;
        LineItem thisLine = new LineItem();
        thisLine.id = 0;
        if (item.scale) {
            // Weighable items stop here: the line waits in currentLine for setQuantity, and the
            // rest of this call adds it only if its quantity is already non-zero.
            this.currentLine = thisLine; // needs to be before time consuming
            // scale get weight.
            if (scaleModule == null) {
                String messageTitle = getLiteral("No Scale Defined");
                showMessageBox(this, getLiteral("Item is weighable and no scale is defined to the POS"), messageTitle, null);
            } else {
                getWeight();
            }
        } else {
            // An embedded price forces a quantity of 1, while an embedded quantity alone uses the
            // item's quantity, for example 2.5 from the barcode.
            if (item.embeddedBarcodePrice || item.embeddedBarcodeQuantity) {
                thisLine.quantity = item.quantity;
                thisLine.changedQuantity = "Barcode";
                if (item.embeddedBarcodePrice) {
                    thisLine.changedPrice = "Barcode";
                    thisLine.quantity = 1.0;
               }
            } else if (manualQuantity == true) {
                // The remainder test rejects fractional amounts: 2.5 % 1 is 0.5 and is refused,
                // while 3.0 % 1 is 0 and passes.
                if (item.noPartialQuantity && ((userQuantity % 1) > 0)) {
                    // partial quantity is not allowed: notify the user and discard the item
                    showMessageBox(this, item.description, this.getLiteral("Partial Quantity not allowed for this item."), null);
                    return;
                }
                else {
                    // Bundles and flex group items always get quantity 1; a warning appears only
                    // when more than one was requested.
                    if (!item.isBundle && !isFlexGroupItem(item.code)) {
                        thisLine.quantity = userQuantity;
                        thisLine.changedQuantity = currentUser.id;
                    } else {
                        if (userQuantity > 1.0) {
                            if (item.isBundle) {
                                showMessageBox(this, this.getLiteral("Item is a Group Item and quantity will be reset to 1."), item.description, null);
                            } else if (isFlexGroupItem(item.code)) {
                                showMessageBox(this, this.getLiteral("Item is a Flex Group Item and quantity will be reset to 1."), item.description, null);
                            }
                        }

                        thisLine.quantity = 1.0;
                    }
                }
            } else {
                thisLine.quantity = 1.0;
            }
        }
        // Return mode negates whatever quantity was chosen, so 2 becomes -2.
        if (inReturnCheckMode) {
            thisLine.quantity *= -1.0;
        }
        if (item.isGiftCardActivate || item.isGiftCardIncrement) {
            thisLine.isGiftCard = true;
        }
        // Only non-zero quantities, outside ±0.0001, produce a line; otherwise the call falls
        // through to clearing key entry.
        if (thisLine != null && (thisLine.quantity < -0.0001 || thisLine.quantity > 0.0001)) {
            if (item.scale) {
                thisLine.isScale = true;
            }
             // The "ComoBenefit" marker is recorded as the price-change reason; any other value is
             // kept as the line's redemption code.
             if (comoRedemptionCode.equalsIgnoreCase("ComoBenefit")) {
                thisLine.changedPrice = comoRedemptionCode;
            } else {
                thisLine.comoRedemptionCode = comoRedemptionCode;
            }
            thisLine.displayOnRemote = true;
            thisLine.itemId = item.code;
            thisLine.itemDescription = item.description;
            thisLine.altDescription = item.alternateDescription;
            thisLine.list = item.list;
            thisLine.courseName = item.courseName;
            // A user-entered price records who changed it and, when a manager is signed in, which
            // manager.
            if (manualPrice == true) {
                thisLine.price = userPrice;
                thisLine.changedPrice = getPOSCurrentUser().id;
                User currentManager = getCurrentManager();
                if (currentManager != null) {
                    thisLine.manager = currentManager.id;
                }
            } else if (item.price < 0.0001 && item.price > -0.0001) {
                if(keyChars != null) {
                    if(codeIndex>0) {
                        String enteredPrice = new String(keyChars, 0, codeIndex);
                        try {
                            thisLine.price = Double.valueOf(enteredPrice);
                        } catch (NumberFormatException ex) {
                            thisLine.price = item.price;
                        }
                    }
                }
            } else {
                thisLine.price = item.price;
            }
            // The catalog price is kept separately even when the line price was overridden.
            thisLine.originalPrice = item.price;
            thisLine.noDiscount = item.noDiscount;
            // A tax object is created when the new line has none, so the taxable flag can be set
            // on it.
            if (thisLine.tax == null) {
                thisLine.tax = new Tax();
            }
            thisLine.tax.taxable = item.taxable;
            thisLine.taxable = item.taxable;
            thisLine.isAppetizer = item.isAppetizer;
            thisLine.itemType = item.type;
            thisLine.itemCategory = item.itemCategory;
            // Manual price and quantity are one-shot; they are cleared once a line is built, so
            // the next item uses normal pricing.
            orderChanged = true;
            manualPrice = false;
            manualQuantity = false;

            // apply a pending item discount percentage to this line
            if (this.discountItemPercent > 0 && !item.isGroup) {
                thisLine.price = thisLine.price * (1.00 - (this.discountItemPercent / 100.00));
                thisLine.changedPrice = currentUser.id;
                this.discountItemPercent = 0.00;
            }
            thisLine.noPartialQuantity = item.noPartialQuantity;
            this.currentLine = thisLine;
            // The serial-number screen is shown before the line is added, while currentLine still
            // refers to this line.
            if (currentItem.serialized) {
                showEditSerialNumberScreen();
            }
            addCurrentLine();
            if (currentItem.operatorMessage) {
                String messageTitle = getLiteral("Operator Message");
                showMessageBox(this,currentItem.operatorMessageText,messageTitle,null);
            }
        }
        // Runs on every path that reaches here, including when no line was added, so keyed digits
        // never carry over to the next item.
        clearKeyEntry();
        if (this.isWeighing){ 
            this.isWeighing = false;
        }

        return;
    }

    /**
     * Error 3 reports an invalid user and error 1 an unknown item; any other code only plays the
     * sound.
     */
    private void itemFoundError(String itemId, int error) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setGettingItem(false); 
        Runnable runnable = (Runnable)Toolkit.getDefaultToolkit().getDesktopProperty("win.sound.question");

        if (runnable != null) {
            runnable.run();
        }
        if (error == 3) { // invalid user
            String noUserMsg = getLiteral("Not logged in or Invalid User");
            String noUserTitle = getLiteral("Invalid User");
            showMessageBox(this, noUserMsg, noUserTitle, null);
        } else if (error == 1) { // item not found
            String notFoundMsg1 = getLiteral("Item");
            String notFoundMsg2 = getLiteral("not found.");
            String notFoundTitle = getLiteral("Item Error");
            String codes = "";
            // Logs each character's numeric code, so "A1" logs " 65 49", which exposes
            // non-printing characters a scanner may have sent.
            int len = itemId.length();
            for (int i = 0; i < len; i++) {
                char thisChar = itemId.charAt(i);
                int code = (int) thisChar;
                codes += " " + code;
            }
            debugLogging("Item " + itemId + " not Found - codes: " + codes);
            showMessageBox(this, notFoundMsg1 + " " + itemId + " " + notFoundMsg2, notFoundTitle, null);
        }
    }

    /**
     * Returns an Item only when the reply's Status is "OK" in any case, parsing its Data element;
     * any other status, a null connector or an interrupted request gives null.
     */
    public Item findItemByCode(String code) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        Item item = null;
        String itemXml = "";
        if (connector != null) {
            try {
                // The last-action state is reset before the server call is made.
                resetLastAction();
                String replyXml = connector.getItem(code);
                String status = Utility.getElement("Status", replyXml);
                String itemError = Utility.getElement("Error", replyXml);
                if (status.compareToIgnoreCase("OK") == 0) {
                    itemXml = Utility.getElement("Data", replyXml);
                    item = new Item(itemXml);
                } else {
                    if (itemError == null || itemError.isEmpty()) {
                        item = null;
                    }
                }
            } catch (InterruptedException ex) {
                // An interruption is passed to raiseException and the method still returns null.
                raiseException(ex);
            }
        }
        return item;
    }
    
    /**
     * Builds a return order around the supplied lines, copying customer, discount item, shift,
     * table and tax code from the invoiced order; it expects currentUser to be set.
     */
    public void startNewReturnOrder(Order invoicedOrder, Vector lineItems) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.setChangeText("");
        if (currentOrder != null) {
            logText("ORDER OVERWRITE WARNING...Starting new return order with current order present.");
        }
        currentOrder = new Order();
        currentOrder.created = new Timestamp(new Date().getTime());
        currentOrder.lineItems = lineItems;
        // The next line number is taken from the count of supplied lines, so three lines give 3.
        nextLineNumber = lineItems.size();
        currentOrder.nextLineNumber = nextLineNumber;
        currentOrder.user = currentUser.id;
        currentOrder.displayOnRemote = true;
        currentOrder.carryOut = !orderTypeDefault.equalsIgnoreCase("DineIn");
        currentOrder.delivery = orderTypeDefault.equalsIgnoreCase("Delivery");
        currentOrder.guestCount = guestCount;
        readingSwipe = false;
        // Return orders never get automatic gratuity, whatever the autoGratuity setting says.
        currentOrder.autoGratuity = false;
        selectedLineId = -1;
        if (quickBarModule != null) {
            quickBarModule.setCurrentOrder(currentOrder);
        }
        currentOrder.customer = invoicedOrder.customer;
        currentOrder.discountItem = invoicedOrder.discountItem;
        currentOrder.shift = invoicedOrder.shift;
        currentOrder.table = invoicedOrder.table;
        currentOrder.taxCode = invoicedOrder.taxCode;
        orderChanged();
    }
    
    
    
   
      /**
       * Resets receipt options and per-order discount and gratuity state, then builds an empty
       * order owned by the current user; it expects currentUser to be set.
       */
      public void startNewOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging("*** StartNewOrder ***");
        emailAddress = "";
        printOptionSelected = false;
        printGiftReceipt = false;
        isOrderReopened = false;

        this.setChangeText("");
        if (currentOrder != null) {
            logText("ORDER OVERWRITE WARNING...Starting new order with current order present.");
        }
        currentOrder = new Order();
        // The follow-on and group lists are emptied in place rather than replaced, so other
        // holders of these lists see the change.
        if (followOnItems != null) {
            followOnItems.clear();
        }
        if (groupItems != null) {
            groupItems.clear();
        }
        currentOrder.taxCode = posTaxCode;

        currentOrder.created = new Timestamp(new Date().getTime());
        currentOrder.lineItems = new Vector<LineItem>();
        nextLineNumber = 1;
        currentOrder.user = currentUser.id;
        currentOrder.displayOnRemote = true;
        currentOrder.carryOut = !orderTypeDefault.equalsIgnoreCase("DineIn");
        currentOrder.delivery = orderTypeDefault.equalsIgnoreCase("Delivery");
        currentOrder.guestCount = guestCount;
        readingSwipe = false;
        currentOrder.autoGratuity = autoGratuity;
        selectedLineId = -1;
        if (quickBarModule != null) {
            quickBarModule.setCurrentOrder(currentOrder);
        }
        changeText = "";
        updateTotalView();
        groupDiscountItemPercent = 0.0;
        groupDiscountMasterId = 0;
        triPOSEMVGratuity = 0.0;
        
        // A table chosen before the order starts is attached by name.
        if (selectedTable != null) {
            currentOrder.table = selectedTable.name;
        }

        // The override is cleared first so the guest-count check at order start runs from a clean
        // state.
        overrideForceGuestCount = false;
        if (!this.checkForceGuestCountOnOrderStart()) {
            return;
        }
    }
    
    
    /**
     * Delegates with both flags false.
     */
    public void addCurrentLine() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.addCurrentLine(false, false);
    }
	/**
	 * Raw SummarizeReceiptText printer attribute. It is null when that attribute is absent.
	 */
	String summarizeReceiptText = "";
  /**
   * Cleared by printOrder after the summarized receipt prints.
   */
  boolean printSummarizeReceipt = false;

  /**
   * The checks run in a fixed order and the first match decides the message. A bundle line, or a
   * component whose master is a bundle, gets the group message. Any other line is then tested for
   * gift card, comp, scale, flex group, barcode, serial number and already saved, in that order,
   * so a saved gift card line reports only the gift card reason. A null line returns false with no
   * dialog because msgText stays empty.
   */
  public boolean itemQuantityEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Quanitity Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((!lineItem.isBundle) && ((lineItem.masterItem <= 0) || (!masterIsBundle(lineItem.masterItem))))
    {
      if (lineItem.isGiftCard)
      {
        msgText = getLiteral("Item is a Gift Card Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.compReason.isEmpty())
      {
        msgText = getLiteral("Item is a Comped Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (lineItem.isScale)
      {
        msgText = getLiteral("Item is a Scale Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (isFlexGroupItem(lineItem.itemId))
      {
        msgText = getLiteral("Item is a Flex Group item and quantities cannot be changed");
        isEditable = false;
      }
      else if (lineItem.changedQuantity.equalsIgnoreCase("Barcode"))
      {
        msgText = getLiteral("Item is a Barcode Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.serialNumber.isEmpty())
      {
        msgText = getLiteral("Item is a Serial Number Item and quantities cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.newLine)
      {
        msgText = getLiteral("Item has already been saved and quantities cannot be changed");
        isEditable = false;
      }
    }
    else
    {
      msgText = getLiteral("Item is a Group Item and quantities cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  /**
   * Fewer rules apply than for quantity: scale, flex group, barcode, serial and saved lines may
   * still be repriced. A bundle master is blocked only once one of its detail lines has a price
   * change, and components are not blocked here.
   */
  public boolean itemPriceEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Price Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((lineItem.isBundle) && (hasGroupLineItemChanged(lineItem.id)))
    {
      msgText = getLiteral("This Group Item already has a detail price change and master price cannot be changed");
      isEditable = false;
    }
    else if (lineItem.isGiftCard)
    {
      msgText = getLiteral("Item is a Gift Card Item and price cannot be changed");
      isEditable = false;
    }
    else if (!lineItem.compReason.isEmpty())
    {
      msgText = getLiteral("Item is a Comped Item and price cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  /**
   * Uses the same rules and order as itemQuantityEditable but without the serial number and
   * saved-line checks, so a saved line's total price can still change.
   */
  public boolean itemTotalPriceEditable(LineItem lineItem, boolean showMessage)
  {
    boolean isEditable = true;
    String msgText = "";
    String msgTitle = "Total Price Edit Error";

    if (lineItem == null)
    {
      isEditable = false;
    }
    else if ((!lineItem.isBundle) && ((lineItem.masterItem <= 0) || (!masterIsBundle(lineItem.masterItem))))
    {
      if (lineItem.isGiftCard)
      {
        msgText = getLiteral("Item is a Gift Card Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (!lineItem.compReason.isEmpty())
      {
        msgText = getLiteral("Item is a Comped Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (lineItem.isScale)
      {
        msgText = getLiteral("Item is a Scale Item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (isFlexGroupItem(lineItem.itemId))
      {
        msgText = getLiteral("Item is a Flex Group item and Total Price cannot be changed");
        isEditable = false;
      }
      else if (lineItem.changedQuantity.equalsIgnoreCase("Barcode"))
      {
        msgText = getLiteral("Item is a Barcode Item and Total Price cannot be changed");
        isEditable = false;
      }
    }
    else
    {
      msgText = getLiteral("Item is a Group Item and Total Price cannot be changed");
      isEditable = false;
    }

    if ((showMessage) && (!isEditable) && (!msgText.isEmpty()))
    {
      showMessageBox(this, msgText, msgTitle, null);
    }
    return isEditable;
  }

  public CompanySetupInfo getCompanyInfo()
  {
    return this.companySetup;
  }

  /**
   * Returns the live list itself, so changes made by the caller affect this window's list.
   */
  public ArrayList getTaxCodeList() {
    return this.taxCodeList;
  }

  public String getSummarizeReceiptText() {
    return this.summarizeReceiptText;
  }

  public void setPrintSummarizeReceipt(boolean print)
  {
    this.printSummarizeReceipt = print;
  }

  public void setComoSelectGiftsModule(ComoSelectGiftsScreenBase object)
  {
    this.comoSelectGiftsScreen = object;
  }

  public void setComoScanScreenModule(ComoScanScreenBase object)
  {
    this.comoScanScreen = object;
  }

  /**
   * Returns silently unless there is an order, a customer, the gifts screen, a phone or an email,
   * and a non-empty reply. A reply carrying a ComoClubMember element fills the gifts screen.
   * Without one, the Status text decides whether to offer registration or to show an error.
   */
  public void showComoSelectGiftsScreen(String comoResponse)
  {
    if (this.currentOrder == null) return;
    if ((this.currentOrder.customer == null) || (this.comoSelectGiftsScreen == null)) return;

    if (((this.currentOrder.customer.phone == null) || (this.currentOrder.customer.phone.isEmpty())) && ((this.currentOrder.customer.email == null) || (this.currentOrder.customer.email.isEmpty())))
    {
      return;
    }
    if ((comoResponse == null) || (comoResponse.isEmpty())) return;
    String clubMemberXml = Utility.getElement("ComoClubMember", comoResponse);
    if ((clubMemberXml != null) && (!clubMemberXml.isEmpty()))
    {
      if (!this.currentOrder.customer.isComoCustomer)
      {
        // This is the same object as the order's customer, so setting the flag also marks the
        // order's customer before updateCustomer runs.
        Customer comoCustomer = this.currentOrder.customer;
        comoCustomer.isComoCustomer = true;
        updateCustomer(comoCustomer);
      }

      ComoClubMember comoMember = new ComoClubMember(clubMemberXml);
      this.comoSelectGiftsScreen.setMember(comoMember);
    }
    else
    {
      String errorMessage = Utility.getElement("Status", comoResponse);
      // Any Status that contains "not found" is treated as an unknown member; button index 0 is
      // "Yes".
      if (errorMessage.contains("not found"))
      {
        String msgTitle = getLiteral("Como Customer Not Found");
        String msgText = "\r\n" + getLiteral("Do you want to Register Customer with Como?");
        String[] buttons = { getLiteral("Yes"), getLiteral("No") };
        int ret = showMessageBox(this, msgText, msgTitle, buttons);
        if (ret == 0)
        {
          registerComoMember();
        }
      }
      else showMessageBox(this, errorMessage, getLiteral("Error Retrieving Como Customer Details"), null);
    }
  }

  /**
   * The local redeemed check runs first, so a repeated gift never reaches the server.
   */
  public void redeemComoGift(String assetKey, String redeemCode)
  {
    if (checkGiftRedeemed(assetKey, redeemCode))
    {
      showMessageBox(this, getLiteral("Gift has already been Redeemed"), getLiteral("Error Redeeming Como Gift"), null);

      return;
    }

    String comoResponse = "";
    try
    {
      comoResponse = this.connector.redeemComoGift(this.currentOrder, assetKey, redeemCode);
    }
    catch (Exception ex)
    {
      // A failed call is turned into a Status reply so that it reaches the error dialog below like
      // a server error.
      comoResponse = "<Status>Error Redeeming Como Gift</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      if (status.equalsIgnoreCase("OK"))
      {
        Vector comoBenefitsXml = Utility.getElementList("ComoBenefit", comoResponse);
        // An OK reply with no benefits adds nothing and shows no message.
        if ((comoBenefitsXml == null) || (comoBenefitsXml.isEmpty())) return;

        String comoRedemptionCode = "";
        // The asset key is preferred over the redeem code; if both are empty, each item is added
        // with an empty redemption code.
        if ((assetKey != null) && (!assetKey.isEmpty()))
          comoRedemptionCode = "<AssetKey>" + assetKey + "</AssetKey>";
        else if ((redeemCode != null) && (!redeemCode.isEmpty())) {
          comoRedemptionCode = "<RedeemCode>" + redeemCode + "</RedeemCode>";
        }

        int numBenefits = comoBenefitsXml.size();
        for (int i = 0; i < numBenefits; i++)
        {
          String thisBenefitXml = (String)comoBenefitsXml.get(i);
          ComoBenefit thisBenefit = new ComoBenefit(thisBenefitXml);
          // Each benefit becomes an order line by item code, tagged with the same redemption XML.
          setItem(thisBenefit.code, comoRedemptionCode);
        }
      }
      else {
        showMessageBox(this, status, getLiteral("Error Redeeming Como Gift"), null);
      }
    }
  }

  public void showComoScanScreen()
  {
    if (this.comoScanScreen != null)
    {
      // Makes sure an order exists before scanning, since the Como steps read currentOrder and its
      // customer.
      if (this.currentOrder == null) startNewOrder();

      this.comoScanScreen.showScanScreen();
    }
  }

  /**
   * Stores the gifts and the flag before starting the worker, so they are already set when the
   * worker calls back into this window.
   */
  public void redeemComoGifts(Vector giftItems)
  {
    this.comoGiftItems = giftItems;
    this.redeeemingGiftItems = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    // Cleared before showing so that a cancel from an earlier run is not read as a cancel of this
    // one.
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
      return;
    }
  }

  public void processPayWithComoBudget(TenderCode thisTenderCode, double amount, String verificationCode)
  {
    // The "not registered" message is skipped when the order's customer has a phone number; in
    // either case no payment is started.
    if ((this.currentOrder == null) || (this.currentOrder.customer == null) || (this.comoScanScreen == null))
    {
      if ((this.currentOrder.customer != null) && (this.currentOrder.customer.phone != null) && (!this.currentOrder.customer.phone.isEmpty()))
      {
        return;
      }
      
      String msgTitle = getLiteral("Como Customer Not Found");
      String msgText = getLiteral("Customer is not registered with Como");
      
      showMessageBox(this, msgText, msgTitle, null);
      
      return;
    }

    this.payWithComoTenderCode = thisTenderCode;
    this.payWithComoVerificationCode = verificationCode;
    this.payWithComoAmount = amount;
    this.payWithComo = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
      return;
    }
  }

  /**
   * The reply is checked in this order: ErrorCode 7005 opens the verification screen with the
   * stored tender code and amount, a Status without "OK" is shown as an error, and a Status
   * exactly "OK" applies the charge. A Status that contains "OK" but is not exactly "OK" matches
   * no branch and does nothing.
   */
  public void sendComoPayWithBudget(String comoResponse)
  {
    if ((comoResponse == null) || (comoResponse.isEmpty())) {
      return;
    }
    String status = Utility.getElement("Status", comoResponse);
    String errorCode = Utility.getElement("ErrorCode", comoResponse);

    if (errorCode.compareToIgnoreCase("7005") == 0)
    {
      if (this.comoScanScreen != null)
        this.comoScanScreen.showVerificationScreen(this.payWithComoTenderCode, this.payWithComoAmount);
    }
    else if (!(status.contains("OK")))
    {
      String msgTitle = getLiteral("Como Processing Error");
      showMessageBox(this, status, msgTitle, null);
    }
    else if (status.equalsIgnoreCase("OK"))
    {
      Double actualCharge = Utility.getDoubleElement("ActualCharge", comoResponse);
      String paymentId = Utility.getElement("PaymentId", comoResponse);
      String comoData = "<ComoPaymentId>" + paymentId + "</ComoPaymentId>";

      // A charge within 0.0001 of zero counts as no funds.
      if ((actualCharge < -0.0001D) || (actualCharge > 0.0001D))
      {
        // ActualCharge is divided by 100 and its sign flipped, so -1250 becomes 12.5. With
        // payWithComoAmount at 20, 12.5 is less, so the partial-payment warning appears before the
        // 12.5 discount is added.
        actualCharge = Double.valueOf(actualCharge.doubleValue() / 100.0D);
        actualCharge = Double.valueOf(actualCharge.doubleValue() * -1.0D);
        if (actualCharge.doubleValue() < this.payWithComoAmount)
        {
          String msgTitle = getLiteral("Not Enough Available Budget");
          String msgText = getLiteral("Como Member does not have sufficuent budget to pay for this order. A Parital payment will be applied.");
          showMessageBox(this, msgText, msgTitle, null);
        }

        addComoPayWithBudgetDiscount(actualCharge.doubleValue(), paymentId);
      }
      else
      {
        String msgTitle = getLiteral("Not Enough Available Budget");
        String msgText = getLiteral("Unable to process Como Budget Payment - No Available Funds.");
        showMessageBox(this, msgText, msgTitle, null);
      }
    }
  }

  /**
   * Order lines are grouped by tax code and their amounts summed, and one negative Discount line
   * is then added per group, in proportion to the group's share of the order total. With groups
   * Tax 60 and Non 40, an order total of 100 and an amount of 12.5, the ratio is 0.125, which
   * gives lines of -7.5 and -5.0.
   */
  public void addComoPayWithBudgetDiscount(double amount, String paymentId)
  {
    Hashtable taxTotals = new Hashtable();

    int numLines = this.currentOrder.lineItems.size();
    for (int i = 0; i < numLines; i++)
    {
      LineItem thisLine = (LineItem)this.currentOrder.lineItems.get(i);

      String taxCode = thisLine.taxCode;
      if ((taxCode == null) || (taxCode.isEmpty()))
      {
        // Lines with no tax code are grouped under "Tax" or "Non" by their taxable flag, and those
        // two keys get special handling further down.
        if (thisLine.taxable == true)
          taxCode = "Tax";
        else {
          taxCode = "Non";
        }
      }

      double taxTotal = 0.0D;
      try
      {
        // A code not seen yet returns null, and unboxing it throws; the catch turns that into a
        // starting total of 0.
        taxTotal = ((Double)taxTotals.get(taxCode)).doubleValue();
      }
      catch (Exception ex)
      {
        taxTotal = 0.0D;
      }

      // Uses vatGross when it is positive and the line total otherwise, matching how the void
      // amount is chosen for discount lines.
      if (thisLine.vatGross > 0.0D)
      {
        taxTotal += thisLine.vatGross;
      }
      else {
        taxTotal += thisLine.total;
      }

      taxTotals.put(taxCode, Double.valueOf(taxTotal));
    }

    Hashtable taxCodeDescriptions = getVatDescriptions();

    double orderTotal = this.currentOrder.total;
    double calculatedDiscountPercent = amount / orderTotal;
    double totalDiscount = 0.0D;

    Set set = taxTotals.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext())
    {
      Map.Entry pair = (Map.Entry)iterator.next();

      String taxCode = (String)pair.getKey();
      double taxCodeTotal = ((Double)pair.getValue()).doubleValue();

      String taxDescription = (String)taxCodeDescriptions.get(taxCode);
      if ((taxDescription == null) || (taxDescription.isEmpty()))
      {
        if (taxCode.compareToIgnoreCase("Tax") == 0) {
          taxDescription = getLiteral("Taxable");
        }
        else if (taxCode.compareToIgnoreCase("Non") == 0) {
          taxDescription = getLiteral("Non-Taxable");
        }

      }

      Item discountItem = findItemByCode("COMODISC");

      Date date = new Date();
      long localTime = date.getTime();

      LineItem comoDiscountLine = new LineItem();
      comoDiscountLine.created = localTime;
      comoDiscountLine.id = this.currentOrder.nextLineNumber;
      comoDiscountLine.displayOnRemote = false;
      comoDiscountLine.itemId = discountItem.code;
      comoDiscountLine.itemDescription = discountItem.description;
      comoDiscountLine.altDescription = discountItem.description;
      comoDiscountLine.changedDescription = true;
      comoDiscountLine.changedPrice = "COMOBUDGET";
      comoDiscountLine.noDiscount = false;
      comoDiscountLine.tax = new Tax();
      // Only the built-in "Tax" and "Non" groups set tax.taxable; any other group keeps its
      // taxCode on the discount line, so the discount falls under the same code as the sales it
      // reduces.
      if (taxCode.compareToIgnoreCase("Tax") == 0) {
        comoDiscountLine.tax.taxable = true;
      }
      else if (taxCode.compareToIgnoreCase("Non") == 0)
        comoDiscountLine.tax.taxable = false;
      else {
        comoDiscountLine.taxCode = taxCode;
      }
      comoDiscountLine.taxable = comoDiscountLine.tax.taxable;
      comoDiscountLine.isAppetizer = false;
      comoDiscountLine.userId = this.currentUser.id;
      comoDiscountLine.sort = 0;
      comoDiscountLine.quantity = 1.0D;
      comoDiscountLine.itemType = "Discount";
      // The payment id is kept on every line so that a later void can find the lines of this
      // payment through comoRedemptionCode.
      comoDiscountLine.comoRedemptionCode = paymentId;
      comoDiscountLine.price = (taxCodeTotal * calculatedDiscountPercent);
      comoDiscountLine.originalPrice = 0.0D;
      comoDiscountLine.list = 0.0D;

      // The last line takes up any rounding difference so the lines add up to the charged amount
      if (iterator.hasNext())
        totalDiscount += comoDiscountLine.price;
      else if (totalDiscount + comoDiscountLine.price != amount)
      {
        double variance = amount - (totalDiscount + comoDiscountLine.price);
        comoDiscountLine.price += variance;
      }

      // The sign is flipped only after balancing, so the discount lines reduce the order by
      // exactly the charged amount.
      comoDiscountLine.price *= -1.0D;
      comoDiscountLine.total = (comoDiscountLine.quantity * comoDiscountLine.price);

      this.currentOrder.lineItems.add(comoDiscountLine);
      this.orderChanged = true;
    }

    // Recalculation runs once, after all discount lines are in place.
    orderChanged();
  }

  /**
   * The Como payment id is read from the tender's stored response data; a tender without one is
   * not sent for voiding.
   */
  public void processPayWithComoBudgetVoid(Tender tender, String verificationCode)
  {
    if ((this.currentOrder == null) || (this.currentOrder.customer == null) || (this.comoScanScreen == null)) {
      return;
    }
    String paymentId = Utility.getElement("ComoPaymentId", tender.responseData);

    if (!(paymentId.isEmpty())) {
      sendComoPayWithBudgetVoid(tender, paymentId, verificationCode);
    }
  }

  /**
   * On success the whole order comes from the reply. The tender with the same id is then marked
   * "V" in that new order, since the old tender object is no longer part of currentOrder. Failures
   * show ErrorMessage rather than Status.
   */
  public void sendComoPayWithBudgetVoid(Tender tender, String paymentId, String verificationCode)
  {
    String comoResponse = "";
    try
    {
      comoResponse = this.connector.processPayWithComoBudgetVoid(paymentId, verificationCode, tender.amount, this.currentUser.id, this.currentShift, this.currentOrder.toXml(), tender.code);
    }
    catch (InterruptedException ex) {
      comoResponse = "<Status>Error Processing Como Pay With Budget Void</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      String errorCode = Utility.getElement("ErrorCode", comoResponse);
      String errorMessage = Utility.getElement("ErrorMessage", comoResponse);

      // ErrorCode 7005 asks for verification again, passing true along with the tender and payment
      // id.
      if (errorCode.compareToIgnoreCase("7005") == 0)
      {
        if (this.comoScanScreen != null)
          this.comoScanScreen.showVerificationScreen(tender, paymentId, true);
      }
      else if (status.contains("OK"))
      {
        String orderXml = Utility.getElement("Order", comoResponse);
        Order thisOrder = new Order(orderXml, true);
        this.currentOrder = thisOrder;

        if ((this.currentOrder != null) && (this.currentOrder.tenderings != null))
        {
          int len = this.currentOrder.tenderings.size();
          for (int i = 0; i < len; i++)
          {
            Tender thisTender = (Tender)this.currentOrder.tenderings.get(i);
            if (thisTender.id == tender.id) {
              thisTender.status = "V";
            }
          }
        }

        orderChanged();
      }
      else
      {
        String msgTitle = getLiteral("Como Processing Error");
        showMessageBox(this, errorMessage, msgTitle, null);
      }
    }
  }

  /**
   * Adds a Como tender through addTender with false as its third argument.
   */
  public void addComoTender(double amount, String comoData, TenderCode tenderCode)
  {
    addTender(tenderCode, amount, false, comoData);
  }

  /**
   * Voids a budget payment that was applied as a discount line. The amount is the line's vatGross
   * when positive, otherwise its total, which is negative for lines built by
   * addComoPayWithBudgetDiscount.
   */
  public void sendComoPayWithBudgetVoid(LineItem comoDiscountLineItem, String paymentId, String verificationCode)
  {
    String comoResponse = "";
    try
    {
      double comoVoidAmount = 0.0D;
      if (comoDiscountLineItem.vatGross > 0.0D)
        comoVoidAmount = comoDiscountLineItem.vatGross;
      else {
        comoVoidAmount = comoDiscountLineItem.total;
      }
      comoResponse = this.connector.processPayWithComoBudgetVoid(paymentId, verificationCode, comoVoidAmount, this.currentUser.id, this.currentShift, this.currentOrder.toXml(), "");
    }
    catch (InterruptedException ex) {
      comoResponse = "<Status>Error Processing Como Pay With Budget Void</Status>";
    }

    if ((comoResponse != null) && (!comoResponse.isEmpty()))
    {
      String status = Utility.getElement("Status", comoResponse);
      String errorCode = Utility.getElement("ErrorCode", comoResponse);
      String errorMessage = Utility.getElement("ErrorMessage", comoResponse);

      if (errorCode.compareToIgnoreCase("7005") == 0)
      {
        if (this.comoScanScreen != null)
          this.comoScanScreen.showVerificationScreen(comoDiscountLineItem, paymentId, true);
      }
      else if (status.contains("OK"))
      {
        String orderXml = Utility.getElement("Order", comoResponse);
        Order thisOrder = new Order(orderXml, true);
        this.currentOrder = thisOrder;

        if ((this.currentOrder != null) && (this.currentOrder.lineItems != null))
        {
          int len = this.currentOrder.lineItems.size();
          for (int i = 0; i < len; i++)
          {
            // In the new order, every line with the same item code as the voided line, compared
            // ignoring case, has its own redemption code passed to removeComoBudgetPayments.
            LineItem thisLineItem = (LineItem)this.currentOrder.lineItems.get(i);
            if (thisLineItem.itemId.compareToIgnoreCase(comoDiscountLineItem.itemId) == 0) {
              removeComoBudgetPayments(thisLineItem.comoRedemptionCode);
            }
          }
        }
        orderChanged();
      }
      else
      {
        showMessageBox(this, errorMessage, getLiteral("Como Processing Error"), null);
      }
    }
  }

  /**
   * Blocks the calling thread by polling every 500 ms until gettingComoBenefits and isCalculating
   * are both false. An interruption is passed to raiseException, and the loop keeps waiting.
   */
  public void getComoBenefits()
  {
    this.gettingComoBenefits = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    this.working.setHtmlFilename("Working");
    this.working.resetCancelTimeout();
    this.working.programCanceled = false;
    this.working.setVisible(true);
    if (this.working.programCanceled == true)
    {
      this.working.dispose();
    }

    // Wait until the worker has finished loading the benefits
    while ((this.gettingComoBenefits == true) || (this.isCalculating == true))
    {
      try
      {
        Thread.currentThread(); Thread.sleep(500L);
      }
      catch (InterruptedException ex)
      {
        raiseException(ex);
      }
    }
  }

  /**
   * Each benefit's description is replaced by its item's alternate description, or by its plain
   * description when the alternate one is blank, or by "Item Not Found" when no item has that
   * code. Benefits with a blank code keep their own description but are still listed.
   */
  private void applyComoBenefits(String comoResponse)
  {
    String benefitsXml = Utility.getElement("ComoBenefits", comoResponse);
    Vector clubMemberBenefitsXml = Utility.getElementList("ComoBenefit", benefitsXml);
    Vector clubMemberBenefits = new Vector();

    if ((clubMemberBenefitsXml != null) && (clubMemberBenefitsXml.size() > 0))
    {
      int numBenefits = clubMemberBenefitsXml.size();
      for (int i = 0; i < numBenefits; i++)
      {
        String clubMemberBenefitXml = (String)clubMemberBenefitsXml.get(i);
        ComoBenefit thisBenefit = new ComoBenefit(clubMemberBenefitXml);

        if ((thisBenefit.code != null) && (!thisBenefit.code.isEmpty()))
        {
          Item benefitItem = findItemByCode(thisBenefit.code);
          if (benefitItem != null)
          {
            if ((benefitItem.alternateDescription != null) && (!benefitItem.alternateDescription.isEmpty()))
            {
              thisBenefit.description = benefitItem.alternateDescription;
            }
            else {
              thisBenefit.description = benefitItem.description;
            }
          }
          else {
            thisBenefit.description = getLiteral("Item Not Found");
          }

        }

        clubMemberBenefits.add(thisBenefit);
      }

    }

    // An empty reply leaves whatever benefits the gifts screen already shows.
    if ((clubMemberBenefits != null) && (clubMemberBenefits.size() > 0) && (this.comoSelectGiftsScreen != null))
      this.comoSelectGiftsScreen.setBenefits(clubMemberBenefits);
  }
            
    /**
     * Background thread that waits for any calculation or item lookup to finish before opening the
     * price or quantity dialog, so the dialog never opens on a line that is still being worked on.
     */
    public class RequestPriceQuantityChange extends Thread {

        LineItem lineItem = null;
        boolean priceChange = false;
        boolean backToEditView = false;

        public RequestPriceQuantityChange(LineItem lineItem, boolean priceChange,
            boolean backToEditView) {

            this.lineItem = lineItem;
            this.priceChange = priceChange;
            this.backToEditView = backToEditView;
        }

        @Override
        public void run() {

            // Polls every 100 ms; there is no timeout, so the loop lasts as long as either flag
            // stays true.
            while (isCalculating() || isGettingItem()) {

                pause(100);
            }

            if (priceQuantityChangeModule != null) {

                // The same module serves both edits; only the title string passed to it differs.
                if (priceChange) {

                    priceQuantityChangeModule.showScreen(lineItem, "Change Price", backToEditView);

                } else {

                    priceQuantityChangeModule.showScreen(lineItem, "Change Quantity", backToEditView);
                }
            }
        }
    }

    /**
     * Checks the order and card first, then saves the card details, starts the worker and shows
     * the working screen with the given cancel timeout. Any failed check shows a message and
     * returns before the worker starts.
     */
    public void processDebitCard(String keyBlock, String pinBlock, double amount, 
        TenderCode code, boolean isDebit, int cancelTimeout) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Returns quietly when the open-sales check fails; resetLastAction and
        // updateCurrentOrderId are skipped.
        if (!checkOpenSalesOnly()) {

            return;
        }

        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {

            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order." );

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        if (currentOrder.swipe == null) {

            String msgTitle = getLiteral("Card Swipe or Number Error");
            String msgText = getLiteral("An error occured with the card swipe " +
                "or card number entered, please reswipe the card or reenter the card number." );

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        // Rejects the tender when overMaxChange reports that the amount would give more change
        // than this tender code allows.
        if (overMaxChange(code, amount)) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");

            showMessageBox(this, msgText, msgTitle, null);
            return;
        }

        int len = currentOrder.swipe.length;

        char[] charData = new char[len];

        // Widens each swipe byte to one char, so a swipe of n bytes gives a String of n chars with
        // no charset decoding.
        for (int i = 0; i < len; i++) {

            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);

        this.cardAmount = amount;
        this.cardTenderCode = code;
        this.cardIsDebit = isDebit;
        cardKeyData = keyBlock;
        cardPinData = pinBlock;

        // The flag and every card field are set before worker.start(), so they already hold this
        // card's data when the worker begins.
        gettingDebitCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        // Cleared before showing, so a true value after setVisible comes from this display only.
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {

            working.dispose();
        }
    }

    /**
     * Parses a card reply and returns true only when Status contains "OK" and RESULT is APPROVED
     * or the partial-approval value. Every other path shows a message box and returns false.
     */
    private boolean checkCardResponse(String cardType, String responseData, 
        boolean authOnly) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        boolean goodResponse = true;

        // Closes the working screen opened by processDebitCard before any message or dialog
        // appears.
        closeWorkingScreen();
         
        Tender lastTender = null;
        String printData = "";

        Order order = new Order(responseData, true);
           
        if (order != null && order.tenderings != null) {

               
            int len = order.tenderings.size();
                
            // Keeps the tender with the highest created value; because the test is a strict ">",
            // the earlier tender wins a tie. For created values 10, 30, 30 the first 30 is kept.
            for (int i = 0; i < len; i++) {
                   
                Tender thisTender = (Tender) order.tenderings.get(i);
                 
                if (lastTender == null) {
                     
                   lastTender = thisTender;
                   
                } else {
                     
                    if (thisTender.created > lastTender.created) {
                        
                        lastTender = thisTender;
                    }
                }
             }
             
             if (lastTender != null) {
                 
                printData = Utility.getElement("PrintData", lastTender.responseData);
             }
         }
         
         // Falls back to the top-level PrintData element when the newest tender has none or there
         // are no tenderings.
         if (printData.isEmpty()) {
             
               printData = Utility.getElement("PrintData", responseData);
         }
         
         newTenderId = Utility.getIntElement("NewTenderId", responseData);

         String status = Utility.getElement("Status", responseData);
         String result = Utility.getElement("RESULT", responseData);

        // Uses contains, so any Status that includes "OK" counts as success.
        if (status != null && status.contains("OK")) {

            // With no RESULT element the whole reply becomes the result, and the APPROVED test
            // below then compares the full reply text. Only when RESULT is present is the current
            // order replaced from the reply's Order element and the view refreshed.
            if (result.isEmpty()) {

                result = responseData;

            } else {

                result = Utility.getElement("RESULT", responseData);

                String orderXml = Utility.getElement("Order", responseData);

                setCurrentOrder(new Order(orderXml, true));

                refreshOrderView();
            }

            if (result.equalsIgnoreCase("APPROVED")) {

               // When the customer terminal has tips enabled, the print data is held in
               // savedPrintData and getCustomerTip runs instead of printing now.
               if (customerTerminalConnector != null &&
                   customerTerminalConnector.isTipsScreenEnabled()) {

                       savedPrintData = printData;
                       getCustomerTip();

               } else {

                   boolean getSignature = false;
                   
                   if (lastTender != null) {
                       
                       // Only tenders of type "D" or "A" ask for a signature; if
                       // getCustomerSignature returns true, printing and tenderAdded are skipped
                       // here.
                       if (lastTender.type.equalsIgnoreCase("D") ||
                           lastTender.type.equalsIgnoreCase("A")) {
                           
                           getSignature = getCustomerSignature(savedPrintData);      
                       } 
                   }

                   if (!getSignature) {

                        // tenderAdded runs in both branches; slips are printed first only when
                        // there is print data.
                        if (printData != null && !printData.isEmpty()) {

                            printCardSlips(printData);
                            tenderAdded(authOnly);

                        } else {

                            tenderAdded(authOnly);
                       }
                   }
               }

               resetLastAction(true);

            } else if (result.equalsIgnoreCase("PARITIALLY APPROVED")) {

                if (printData != null && !printData.isEmpty()) {

                    printCardSlips(printData);
                }

                tenderAdded(authOnly);

                resetLastAction(true);

                String approvedAmount = Utility.getElement("APPROVED_AMOUNT", responseData);

                String cardMsgTitle = getLiteral(result);

                String approvedMsg = getLiteral("Approved Amount:") + "     ";
                String currencySymbol = getLiteral("$") + " ";

                showMessageBox(this, approvedMsg + currencySymbol + approvedAmount, 
                    cardMsgTitle, null);

            } else {

                // Declined or other result: shows the localized result and AUTH_CODE under a title
                // built from cardType, such as "Debit Card Error".
                String authorization = Utility.getElement("AUTH_CODE", responseData);

                String cardErrorTitle = getLiteral(cardType + " Card Error");

                showMessageBox(this, getLiteral(result) + "\n\n" + authorization + "\n\n", cardErrorTitle, null);

                goodResponse = false;
            }

        } else if (status != null) {

            goodResponse = false;

            // These substrings are looked for anywhere in the raw reply; any other non-OK status
            // goes to checkServerReturnStatus with the "Credit Card" label.
            if (responseData.contains("UNKNOWN") || responseData.contains("EXPIRED") ||
                responseData.contains("INVALID") || responseData.contains("NOT_FOUND")) {

                String cardErrorTitle = getLiteral(cardType + " Card Error");

                showMessageBox(this, getLiteral(result) + "\n\n" + responseData + "\n\n", 
                    cardErrorTitle, null);

            } else {

                checkServerReturnStatus(responseData, "Credit Card");
            }

        } else {

            // A missing Status element is shown as an unrecognized card type.
            String cardErrorTitle = getLiteral(cardType + " Card Error");
            String cardErrorMsg = getLiteral(cardType + " Card Type not recognized");

            showMessageBox(this, cardErrorMsg, cardErrorTitle, null);

            goodResponse = false;
        }

        return goodResponse;
    }

    /**
     * Returns the debit tender unless the first four characters of getVersion() read as 2016 or
     * later, the country is US, and the station uses EMV through the "Mercury" gateway. In that
     * case null is returned so the debit tender is not offered.
     */
    public TenderCode getDebitCardTender() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (debitCardTender == null) {

            return null;
        }

        // For a version string "2016.3" this gives 2016. A version shorter than four characters
        // makes substring throw, and non-digits make Integer.valueOf throw NumberFormatException.
        String version = getVersion().substring(0, 4);
        int intVersion = Integer.valueOf(version);

        if (countryCode.equalsIgnoreCase("US") && intVersion >= 2016 &&
                stationSettings != null && stationSettings.useEmv &&
                stationSettings.emvGateway.equalsIgnoreCase("Mercury")) {

            return null;
        }

        return debitCardTender;
    }

    public TenderCode getEbtCardTender() {
        
        return ebtCardTender;
    }
    
    public TenderCode getEbtCashTender() {
        
        return ebtCashTender;
    }
    
    public void showReturnSalesView(int invoiceNumber) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Does nothing unless the return-sales module exists and reports itself loaded.
        if (returnSalesModule != null && returnSalesModule.isLoaded()) {

            returnSalesModule.setInvoiceNumber(invoiceNumber);
            returnSalesModule.showScreen();
        }
    }
 
    /**
     * Shows the item's loyalty point cost and the customer's balance, and redeems the line when
     * the first button ("Yes") is chosen. It needs currentOrder.customer to be set and the item
     * code to resolve through findItemByCode.
     */
    public boolean askRedeemLoyalty(LineItem lineItem) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Keeps up to two decimals and drops trailing zeros: 12.50 shows as "12.5", 3.456 as
        // "3.46" and -2 as "-2".
        DecimalFormat decimal = new DecimalFormat("####0.##;-####0.##");

        Item thisItem = findItemByCode(lineItem.itemId);

        String reedemMsg = getLiteral("Item") + " " + lineItem.itemDescription + " " + getLiteral("points") + " " +
            decimal.format(thisItem.loyaltyCost) + "\n" + getLiteral("Customer Balance") + " " +
            decimal.format(currentOrder.customer.loyaltyBalance) + "\n\n" +
            getLiteral("Would you like to redeem this item? ");

        String reedemTitle = getLiteral("Reedem Item");

        String[] buttons = {getLiteral("Yes"), getLiteral("No")};

        int ret = showMessageBox(this, reedemMsg, reedemTitle, buttons);

        // showMessageBox returns the index of the pressed button, and index 0 is "Yes".
        if (ret == 0) { // YES

            redeemLoyalty(lineItem);

            return true;
        }

        return false;
    }

    /**
     * Same prompt as the boolean form, but returns the price to use: 0 after a Yes answer,
     * otherwise the trialPrice passed in, unchanged.
     */
    public double askRedeemLoyalty(LineItem lineItem, double trialPrice) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        DecimalFormat decimal = new DecimalFormat("####0.##;-####0.##");
        Item thisItem = findItemByCode(lineItem.itemId);

        String reedemMsg = getLiteral("Item") + " " + lineItem.itemDescription + " " + 
            getLiteral("points") + " " + decimal.format(thisItem.loyaltyCost) + "\n" +
            getLiteral("Customer Balance") + " " +
            decimal.format(currentOrder.customer.loyaltyBalance) + "\n\n" +
            getLiteral("Would you like to redeem this item? ");

        String reedemTitle = getLiteral("Reedem Item");

        String[] buttons = {getLiteral("Yes"), getLiteral("No")};

        int ret = showMessageBox(this, reedemMsg, reedemTitle, buttons);

        if (ret == 0) { // YES

            redeemLoyalty(lineItem);
            trialPrice = 0;
        }

        return trialPrice;
    }

    /**
     * Comps the whole line with the loyalty reason: the comp amount is the line total, or the VAT
     * gross when that is above 0.001. Price, total and both VAT taxes are then zeroed. For a total
     * of 8.00 with vatGross 9.60, compAmount becomes 9.60.
     */
    public void redeemLoyalty(LineItem lineItem) {
     
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (loyaltyRedemptionReason == null) {

            return;
        }

        lineItem.compReason = loyaltyRedemptionReason;
        lineItem.compAmount = lineItem.total;

        if (lineItem.vatGross > 0.001) {

            lineItem.compAmount = lineItem.vatGross;
        }

        lineItem.price = 0;
        lineItem.total = 0;

        lineItem.vatTax1 = 0;
        lineItem.vatTax2 = 0;
        lineItem.vatGross = 0;

        // updateCurrentOrderLineItem takes no line argument, so the edited line must first be made
        // current.
        setCurrentLine(lineItem);

        updateCurrentOrderLineItem();
        orderChanged();
    }

    public Vector getCompReasonsList() {
        
        return compReasonsList;
    }
       
    /**
     * Resets to print-on and no email before asking, so when there is no receipt module the
     * receipt is printed and no email is sent.
     */
    public void checkReceiptOptions() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        emailAddress = "";
        printOptionSelected = true;

        if (receiptOptionsModule != null) {

            // Passes the current gift and summary choices in as defaults, then reads the user's
            // choices back after the screen closes.
            receiptOptionsModule.setPrintGiftReceipt(printGiftReceipt);
            receiptOptionsModule.setPrintSummarizeReceipt(printSummarizeReceipt);
            receiptOptionsModule.showScreen();
            printOptionSelected = receiptOptionsModule.printReceipt();
            setPrintGiftReceipt(receiptOptionsModule.printGiftReceipt());
            setPrintSummarizeReceipt(receiptOptionsModule.printSummarizeReceipt());
            emailAddress = receiptOptionsModule.getEmailAddress();
        }
    }

    /**
     * Turns a new, unsaved parent line into a return by negating its quantity and the quantity of
     * every child line linked to it, then recomputing each total. Child lines and lines that are
     * already saved are refused with a message.
     */
    public void returnLineItem(LineItem lineItem) {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (lineItem.masterItem > 0) {

            String returnTitle = getLiteral("Return Item");

            String returnMsg1 = getLiteral("This line item cannot be returned.");
            String returnMsg2 = getLiteral("No return allowed for group items.");

            showMessageBox(this, returnMsg1 + "\n\n" + returnMsg2 + "\n\n", 
                returnTitle, null);
    
            return;
        }
        
        if (!lineItem.newLine) {

            String returnTitle = getLiteral("Return Item");

            String returnMsg1 = getLiteral("This line item cannot be returned.");
            String returnMsg2 = getLiteral("Item has already been saved and sent for preparation.");

            showMessageBox(this, returnMsg1 + "\n\n" + returnMsg2 + "\n\n", 
                returnTitle, null);
    
            return;
        }
                
        // 1L << 2 is the single-bit mask 4; the cast to long keeps the same form valid for bit
        // positions past 31.
        if (hasAccess((long) ((long) 1 << (long) 2))) {

            // Negation toggles the sign: quantity 2 at price 5.00 becomes -2 with total -10.00,
            // and running it again restores 2.
            lineItem.quantity *= -1;
            lineItem.total = lineItem.quantity * lineItem.price;

            setCurrentLine(lineItem);
            updateCurrentOrderLineItem();

            int len = currentOrder.lineItems.size();

            if (len > 0) {

                // Walks the lines from the end and changes only children whose masterItem equals
                // this line's id. Each child is made current before its update.
                for (int i = len - 1; i >= 0; i--) {

                    LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

                    if (thisLineItem.masterItem > 0 &&
                        thisLineItem.masterItem == lineItem.id) {

                        thisLineItem.quantity *= -1;
                        thisLineItem.total = thisLineItem.quantity * thisLineItem.price;

                        setCurrentLine(thisLineItem);
                        updateCurrentOrderLineItem();
                    }
                }
            }

            // Makes the parent current again so later actions work on the returned line, not on
            // its last child.
            setCurrentLine(lineItem);
            orderChanged();
        }
    }

    /**
     * Sets a new quantity on a line and scales each of its child lines by the same ratio. It
     * records the current user's id as the one who changed the quantity, so currentUser must be
     * set.
     */
    public void updateLineQuantity(LineItem lineItem, double newQuantity) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // A line with a serial number can only hold one unit, so any entry becomes -1 when
        // negative and otherwise 1: 5 becomes 1, -3 becomes -1 and 0 becomes 1.
        if (!lineItem.serialNumber.isEmpty()) {

            if (newQuantity < 0) {

                newQuantity = -1;

            } else {

                newQuantity = 1;
            }
        }

        double oldQuantity = lineItem.quantity;

        lineItem.changedQuantity = currentUser.id;
        lineItem.quantity = newQuantity;
        lineItem.total = newQuantity * lineItem.price;

        setCurrentLine(lineItem);
        updateCurrentOrderLineItem();

        int len = 0;

        if (currentOrder != null && currentOrder.lineItems != null) {
            
            len = currentOrder.lineItems.size();
        }

        if (len > 0) {

            for (int i = len - 1; i >= 0; i--) {

                LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

                if (thisLineItem.masterItem > 0 &&
                    thisLineItem.masterItem == lineItem.id) {

                     // Keeps each child's quantity per parent unit: a child of 4 under a parent
                     // going from 2 to 3 has a ratio of 2 and becomes 6.
                     double followOnQty = thisLineItem.quantity / oldQuantity;

                     thisLineItem.quantity = (followOnQty * newQuantity);

                     if (thisLineItem.quantity % 1 != 0) {

                         if (thisLineItem.noPartialQuantity) {

                             // For a fractional quantity, adding .5 before rounding gives the next
                             // whole number: 1.5 becomes 2.0 and rounds to 2, and 2.1 becomes 2.6
                             // and rounds to 3.
                             thisLineItem.quantity = Math.round(thisLineItem.quantity + .5);
                         }
                    }

                    if (pricingSetup != null) {

                        // Caps the scaled child quantity at the pricing setup's quantity limit;
                        // only an upper bound is applied.
                        if (thisLineItem.quantity > pricingSetup.quantityLimit) {

                            thisLineItem.quantity = pricingSetup.quantityLimit;
                        }
                    }

                    thisLineItem.total = thisLineItem.quantity * thisLineItem.price;

                    setCurrentLine(thisLineItem);
                    updateCurrentOrderLineItem();
                }
            }
        }

        setCurrentLine(lineItem);
        // Ends item editing and makes the parent line current before orderChanged runs.
        setIsEditingItem(false);
        orderChanged();
    }

    public void showPriceQuantityChangeScreen(boolean priceChange) {

        showPriceQuantityChangeScreen(currentLine, priceChange, true);
    }

    /**
     * Does nothing while choices are being gathered or an order is being split. It also stops on a
     * reopened order when the access check on the bit-37 mask fails. Otherwise it opens the dialog
     * on a separate thread, so this method returns without waiting for it.
     */
    public void showPriceQuantityChangeScreen(LineItem lineItem,
        boolean priceChange, boolean backToEditView) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        if (!gettingChoices() && !isSplitting()) {

            if (isOrderReopened() && !hasAccess((long) ((long) 1 << (long) 37), false, true)) {

                // Price and quantity changes on a reopened order need this access.
                
                return;
            }
        
            RequestPriceQuantityChange priceQuantityChange = 
                new RequestPriceQuantityChange(lineItem, priceChange, backToEditView);
            
            priceQuantityChange.start();
        }
    }
    
    /**
     * Opens the station settings dialog for the given client and station names and disposes of it
     * as soon as displayScreen returns.
     */
    public void displayStationSettingsScreen(String clientName,
        String stationName) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        StationSettingsScreen stationSettingsScreen = new StationSettingsScreen(null, true, this);

        stationSettingsScreen.setClientName(clientName);
        stationSettingsScreen.setStationName(stationName);
        stationSettingsScreen.displayScreen();

        stationSettingsScreen.dispose();
    }

    public void displayStationSettingsScreen() {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        // Without a server connection no settings screen is shown; the names come from that
        // connection.
        if (serverConnection != null) {

            StationSettingsScreen stationSettingsScreen = new StationSettingsScreen(null, true, this);

            stationSettingsScreen.setClientName(serverConnection.clientName);
            stationSettingsScreen.setStationName(serverConnection.stationName);
            stationSettingsScreen.displayScreen();

            stationSettingsScreen.dispose();
        }
    }

    /**
     * Builds the config name as client name, a dash and the station name; client "Front" with
     * station "Register1" gives "Front-Register1", and an empty station name leaves just "Front".
     */
    public String getClientConfig(ServerConnection serverConnection) {

        String clientName = serverConnection.clientName;

        if (!serverConnection.stationName.isEmpty()) {

            clientName += "-" + serverConnection.stationName;
        }

        return connector.getClientConfig(clientName);
    }

    public String getClientConfig(String configName) {

        return connector.getClientConfig(configName);
    }

    public void saveStationSettings(String stationName, String stationConfigXml) {

        connector.updateConfigFile(stationName, stationConfigXml);
    }

    public String getPrinterTypeNames(int printerType) {

        return connector.getPrinterTypeNames(printerType);
    }

    public String getKeySetNames() {

        return connector.getKeySetNames();
    }

    /**
     * Creates an order first when there is none; the next line needs currentOrder to be set by
     * startNewOrder.
     */
    public void setOrderPriceLevel(int priceLevel) {

        if (currentOrder == null) {

            startNewOrder();
        }

        currentOrder.priceLevel = priceLevel;

        orderChanged();
    }

    /**
     * Returns null unless the reply's Status equals "OK" (case ignored). This exact match is
     * stricter than the contains test used for card replies.
     */
    public Customer getCustomerByCode(String customerCode) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        Customer customer = null;

        String resultXml = connector.getCustomerByCode(customerCode);

        String status = Utility.getElement("Status", resultXml);

        if (status.equalsIgnoreCase("OK")) {

            customer = new Customer(resultXml);
        }

        return customer;
    }

    /**
     * Always returns a Vector, never null: it is empty when nothing matches or when an
     * InterruptedException is passed to raiseException. Each Customer element in the reply becomes
     * one CustomerFiltered.
     */
    public Vector getFilteredCustomers(String filter) {

        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].
            getMethodName() + " called from " + Thread.currentThread().
            getStackTrace()[2].getMethodName());

        Vector customers = new Vector();

        try {

            // Clears any pending key entry before the search request is sent.
            clearKeyEntry();

            String customersXml = connector.getFilteredCustomers(filter);
            Vector customersXmlList = Utility.getElementList("Customer", customersXml);

            int len = customersXmlList.size();

            if (len > 0) {

                customers = new Vector();

                for (int i = 0; i < len; i++) {

                    String customerXml = (String) customersXmlList.get(i);

                    CustomerFiltered thisCustomer = new CustomerFiltered(customerXml);

                    customers.add(thisCustomer);
                }
            }

        } catch (InterruptedException ex) {

            raiseException(ex);
        }

        return customers;
    }

  /**
   * Closes the current order in up to three steps: an optional detour to the save screen for an
   * id, opening the cash drawer and choosing a sales rep, and then either waiting on the customer
   * terminal's receipt options or finishing the close directly.
   */
  public void closeOrder() {
    // Stack trace element 1 is the running method and element 2 its caller, so the log line names
    // both.
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      return;
    }

    // The id check runs once per close; after isClosing is set, the second call falls through to
    // the drawer and receipt steps.
    if (!isClosing && this.alwaysGetId) {
      boolean forceId = false;
      // forceId is true when the order has no id yet, or when its id matches currentOrderId
      // ignoring case; for example, orderId "17" and currentOrderId "17" send the order to the
      // save screen again.
      if (currentOrder.orderId != null && !currentOrder.orderId.isEmpty()) {
        if (currentOrder.orderId.equalsIgnoreCase(currentOrderId)) {
          forceId = true;
        }
      } else {
        forceId = true;
      }

      // An order without a table is also sent to the save screen, even when it already has its own
      // id.
      if (forceId || (currentOrder.table == null) || (currentOrder.table.length() == 0)) {
        this.isClosing = true;
        if (this.alternateSaveScreen != null) {
          this.alternateSaveScreen.output("Save");
        } else {
          this.saveScreen.output("Save");
        }
        return;
      }
    }

    // make sure that cash drawer is opened if needed
    checkOpenCashDrawer();
    // Cleared so the next order's checkOpenCashDrawer can open the drawer again.
    cashDrawerAlreadyOpened = false;

    showSalesRepSelectorScreen();

    // The terminal path is taken only when a customer terminal connector exists, reports itself
    // ready and has receipt options enabled; otherwise the order closes at once with the stored
    // email address.
    if ((customerTerminalConnector != null) && (customerTerminalConnector.customerTerminalIsReady())
        && (customerTerminalConnector.isReceiptOptionsEnabled())) {
      this.waitForReceiptOptions = true;
      LoadDataWorker worker = new LoadDataWorker();
      worker.setCaller(this);
      // The worker is started before the dialog is shown, so it runs while the dialog is up.
      worker.start();

      // raise working dialog
      working2 = new WorkingScreen(null, true);
      working2.setHtmlFilename("WorkingReceiptOptions");
      working2.resetCancelTimeout();
      working2.programCanceled = false;
      working2.setVisible(true);

      // On cancel the terminal request is withdrawn and the close completes without receipt
      // options; when not cancelled, this method does not call finishClosingOrder itself.
      if (working2.programCanceled) {
        working2.dispose();
        this.waitForReceiptOptions = false;
        customerTerminalConnector.cancelTerminalRequest();
        this.finishClosingOrder(this.emailAddress, true, false);
      }
    } else {
      this.finishClosingOrder(this.emailAddress, true, false);
    }
  }

  /**
   * Accepts the order only when its non-gratuity tenders add up to its total within 0.0001.
   * Example: total 25.00 with tenders 20.00 and 5.00 plus an auto-gratuity of 3.00 gives a
   * difference of 0 and passes, while tenders of 20.00 alone give 5.00 and fail.
   */
  private boolean isInvoiceable() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    boolean result = true;

    if (this.currentOrder == null) {
      result = false;
    } else {
      double tenderTotal = 0.0;

      if (this.currentOrder.tenderings != null) {
        int len = this.currentOrder.tenderings.size();
        for (int i = 0; i < len; ++i) {
          Tender tender = (Tender) this.currentOrder.tenderings.get(i);
          // Auto-gratuity tenders are left out because they are paid on top of the order total.
          if (!tender.isAutoGratuity) {
            tenderTotal += tender.amount;
          }
        }
      }

      double totalDiff = this.currentOrder.total - tenderTotal;

      // A small tolerance absorbs floating point error from summing double amounts.
      if ((totalDiff < -.0001) || (totalDiff > .0001)) {
        result = false;
      }
    }

    // A null order also lands here; its XML is logged as an empty string before the message box is
    // shown.
    if (!result) {
      String xmlData = this.currentOrder != null ? this.currentOrder.toXml() : "";
      this.logText("isInvoiceable failed \n" + xmlData);

      this.debugLogging("isInvoiceable failed \n" + xmlData);
      String messageTitle = this.getLiteral("Invoice Order");
      String messageText1 = this.getLiteral("Order tender total does not match Order Total.");
      String messageText2 = this.getLiteral("Order cannot be closed.");
      String[] buttons = null;
      this.showMessageBox(this, messageText1 + "\n\n" + messageText2, messageTitle, buttons);
    }

    return result;
  }

  public void logText(String text) {
    this.logger.log(text);
  }

  /**
   * Opens the drawer once per close when any tender's code has openCd set; tender codes that
   * getTenderCode cannot find are ignored.
   */
  private void checkOpenCashDrawer() { // if order closed and is
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    // one or more tenderings require the cd to be opened, open automatically
    if (cashDrawerAlreadyOpened) {
      return;
    }

    boolean openDrawer = false;

    if (this.currentOrder.tenderings != null) {
      double tenderTotal = 0.0;
      int len = this.currentOrder.tenderings.size();
      for (int t = 0; t < len; ++t) {
        Tender tender = (Tender) this.currentOrder.tenderings.get(t);
        tenderTotal += tender.amount;
        // check for "openCd" on tenderCode
        TenderCode code = this.getTenderCode(tender.code);

        if ((code != null) && (code.openCd)) {
          openDrawer = true;
        }
      }
    }

    if (openDrawer) {
      openCashDrawer();
      cashDrawerAlreadyOpened = true;
    }
  }

  /**
   * Sends the current order and the local time in milliseconds to the server, replaces
   * currentOrder with the order it returns and gives back the new currentOrder. Without a
   * connector or an order, the unchanged currentOrder is returned.
   */
  public Order calculateTaxes() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (connector != null) {
      try {
        if (currentOrder != null) {
          resetLastAction();
          Date localTime = new Date();
          updateCurrentOrder(
              new Order(connector.calculateTaxes(currentOrder.toXml(), localTime.getTime()), true),
              "return from calcTaxes");
        }
      } catch (InterruptedException ex) {
        raiseException(ex);
      }
    }

    return this.currentOrder;
  }

  /**
   * Stores the pre-tip amount on the current order and flags the change; with no order it does
   * nothing.
   */
  public void addOrderPreTip(double preTipAmount) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      return;
    } else {
      this.currentOrder.preTipAmount = preTipAmount;
      orderChanged();
    }
  }

  /**
   * Records a pre-tip payment as a pair of tenders: a positive tender in the given code with
   * status "G" and a negative cash tender with status "T", both marked "PreTip". Example: amount
   * 10.00 with preTipAmount 10.00 adds +10.00 and -10.00 and leaves preTipAmount at 0. The order
   * is then saved through saveEMVOrder and reloaded from the reply.
   */
  public void addPreTipTender(double amount, String tenderCode) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (currentOrder == null) {
      // no order in progress, can't pay
    } else {
      // Returns before touching the order when checkOpenSalesOnly refuses, so nothing is added or
      // saved and the views are not refreshed.
      if (!this.checkOpenSalesOnly()) {
        return;
      }

      Date now = new Date();
      if (currentOrder.tenderings == null) {
        currentOrder.tenderings = new Vector<Tender>();
      }
      // add the pre-tip tender unless the company country is IL
      if (this.companySetup != null && !this.companySetup.country.contains("IL")) {
        Tender newTender = new Tender(tenderCode, amount);
        newTender.status = "G";
        newTender.origin = "PreTip";
        newTender.user = this.currentUser.id;
        newTender.created = now.getTime();
        currentOrder.tenderings.add(newTender);
      }

      // add cashout tender for same amount
      Tender newCashoutTender = new Tender(this.getPrimaryCashCode().code, amount * -1.0);
      newCashoutTender.status = "T";
      newCashoutTender.origin = "PreTip";
      newCashoutTender.user = this.currentUser.id;
      now = new Date();
      newCashoutTender.created = now.getTime() + 1; // +1 to come after the pre-tip tender
      currentOrder.tenderings.add(newCashoutTender);
      currentOrder.preTipAmount = currentOrder.preTipAmount - amount;

      try {
        String xml =
            connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
        // The reply wraps the saved order; only its Order element is parsed, and the reloaded
        // tenders now carry server-assigned ids.
        String orderXml = Utility.getElement("Order", xml);
        currentOrder = new Order(orderXml, true);

        // remember the id of the saved pre-tip tender
        int tenderLen = currentOrder.tenderings.size();
        // If several saved tenders have status "G" and a "PreTip" origin, the last one wins.
        for (int t = 0; t < tenderLen; ++t) {
          Tender tender = (Tender) currentOrder.tenderings.get(t);
          if (tender.status.equalsIgnoreCase("G") && tender.origin.contains("PreTip")) {
            this.preTipTenderId = tender.id;
          }
        }
      } catch (Exception e) {}
    }
    // The views are refreshed even when there is no current order.
    this.refreshOrderView();
    this.clearCustomerDisplay();
    this.updateTotalView();
  }

  // update the masterId from 0 to the record number of the tip tender
  public void updatePreTipTenderMasterId() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    try {
      int tenderLen = currentOrder.tenderings.size();
      for (int t = 0; t < tenderLen; ++t) {
        Tender tender = (Tender) currentOrder.tenderings.get(t);
        // Only the tender whose id matches and whose origin contains "PreTip" gets the new master
        // id; the others are written back unchanged.
        if (tender.id == this.preTipTenderId && tender.origin.contains("PreTip")) {
          tender.masterId = this.newTenderId;
        }
        currentOrder.tenderings.set(t, tender);
      }

      // call server to save with the updated tender.master Id
      String xml =
          connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
      String orderXml = Utility.getElement("Order", xml);
      currentOrder = new Order(orderXml, true);
      this.preTipTenderId = 0;
    } catch (Exception e) {}
  }

  /**
   * Stores the tip arguments in the tip fields and sets addingTipTender, then starts a
   * LoadDataWorker and shows the shared working dialog while the worker applies the tip. Nothing
   * happens when sales are closed, the order is null or the order has no tenders.
   */
  public void addTipTender(
      Order order,
      int tenderRecord,
      double amount,
      boolean updateNow,
      boolean isManualTip) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (!this.checkOpenSalesOnly()) {
      return;
    }

    if (order == null) {
      return;
    } else if (order.tenderings == null) {
      return;
    }

    resetLastAction();
    tipOrder = order;
    tipTenderRecord = tenderRecord;
    tipAmount = amount;
    tipUpdateNow = updateNow;
    this.isManualTip = isManualTip;
    addingTipTender = true;

    LoadDataWorker worker = new LoadDataWorker();
    worker.setCaller(this);
    worker.start();

    // raise working dialog
    working.resetCancelTimeout();
    working.programCanceled = false;
    working.setVisible(true);

    // A cancelled dialog is disposed; the tip fields and addingTipTender are left as they were.
    if (working.programCanceled) {
      working.dispose();
    }
  }

  /**
   * Opens drawer number drawerNumber through the order printer; it needs both an order printer and
   * hasCashDrawer set, and otherwise returns silently.
   */
  public void openCashDrawer() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }

    if (!hasCashDrawer) {
      return;
    }

    System.out.println("Open Cash Drawer #" + drawerNumber);

    orderPrinter.openCashDrawer(drawerNumber);
    resetLastAction();
  }

  // parameter emvPrintData - EMV print data, printed after the receipt when given
  public void printOrder(String xml, String emvPrintData) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }
    if (!printerOn) {
      return;
    }

    resetLastAction();

    // Queued on the Swing event thread so the large order display and totals show the order being
    // printed.
    SwingUtilities.invokeLater(new DisplayOrderUpdater());

    debugLogging("Checking printer Status");
    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.contains("OK")) {
      debugLogging("Printer Status OK");
      if (this.printOptionSelected) {
        // With a receipt prompt and no receipt options module, the user is asked first and the
        // status is checked again before printing; the EMV data is printed only on the path
        // without the prompt.
        if (orderPrinter.receiptPrintPrompt && receiptOptionsModule == null) {
          String printerMsg1 = this.getLiteral("Do you want to print a receipt?") + "\n\n";
          String printerTitle = this.getLiteral("Print Receipt");
          String positiveButton = this.getLiteral("Yes");
          String negativeButton = this.getLiteral("No");

          String[] buttons = {positiveButton, negativeButton};
          try {
            // Short pause before the prompt is shown.
            Thread.sleep(500);
          } catch (Exception e) {}
          int ret = this.showMessageBox(this, printerMsg1, printerTitle, buttons);
          // Button 0 is "Yes"; any other answer skips the receipt.
          if (ret == 0) {
            // printer status again ?
            status = orderPrinter.printerStatus(printerDriver);
            if (status != null && status.contains("OK")) {
              orderPrinter.printOrder(xml, receiptCopies);
            } else {
              String printerStatusMsg = this.getLiteral("Printer Status");
              this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
            }
          }
        } else {
          debugLogging("Calling printer module to print");
          orderPrinter.printOrder(xml, receiptCopies);
          debugLogging("Printer module returned");
          if (emvPrintData != null && !emvPrintData.isEmpty()) {
            emvPrintLines(emvPrintData);
          }
        }
      }
      if (this.printGiftReceipt) { // print the gift receipt
        try {
          // The order number is read from the printed XML and used to ask the server for gift
          // receipt XML for this printer.
          String orderNumber = Utility.getElement("OrderNumber", xml);
          System.out.println("Print Gift Receipt for order - " + orderNumber);

          String giftReceiptsXml = connector.printGiftReceipt(orderNumber, printerName, printerLocal);
          Vector giftLineItems = null;
          if (giftReceiptsXml != null) {
            giftLineItems = Utility.getElementList("LineItemBlock", giftReceiptsXml);
          }
          /*
           * loads the lineItems and prints one gift receipt for each line item block
           */
          int numLineItems = 0;
          if (giftLineItems != null) {
            numLineItems = giftLineItems.size();
          }
          String startingTag = "";
          if (numLineItems > 0) {
            // remove giftReceipt LineItems so they can be replaced with one at a time
            int startIndex = giftReceiptsXml.indexOf("<LineItemBlock");
            int endIndex = giftReceiptsXml.lastIndexOf("</LineItemBlock>");
            endIndex += 16; // length of "</LineItemBlock>"
            int startTagEnd = giftReceiptsXml.indexOf(">", startIndex);
            startTagEnd++;
            startingTag = giftReceiptsXml.substring(startIndex, startTagEnd);

            // first get the LineItemBlocks, then replace with "<GIFTLINE>", so each item can be added separately
            String lineItemBlock = giftReceiptsXml.substring(startIndex, endIndex);
            giftReceiptsXml = giftReceiptsXml.replace(lineItemBlock, "<GIFTLINE>");
          }

          // Each entry from the list is wrapped in startingTag and a closing tag and put in place
          // of the marker, so three entries print three single-item gift receipts, one copy each.
          for (int g = 0; g < numLineItems; ++g) {
            String giftLine = (String) giftLineItems.get(g);
            String thisGiftReceiptXml =
                giftReceiptsXml.replace("<GIFTLINE>", startingTag + giftLine + "</LineItemBlock>");
            orderPrinter.printOrder(thisGiftReceiptXml, 1);
          }

          this.setPrintGiftReceipt(false);
        } catch (Exception ex) {
          raiseException(ex);
        }
      }

      // Print summarized Sales Receipt after gift receipt
      if (this.printSummarizeReceipt) {
        try {
          String orderNumber = Utility.getElement("OrderNumber", xml);
          System.out.println("Print Summarize Receipt for order - " + orderNumber);

          // The server formats the summarized receipt using summarizeReceiptText, and the result
          // prints as one copy.
          String summarizeXml = connector.printSummarizeReceipt(
              orderNumber,
              printerName,
              summarizeReceiptText,
              printerLocal);
          orderPrinter.printOrder(summarizeXml, 1);

          this.setPrintSummarizeReceipt(false);
        } catch (Exception ex) {
          raiseException(ex);
        }
      }
    } else if (status == null) {
      String printerStatusMsg = this.getLiteral("Printer Status");
      String printerNotFoundMsg = this.getLiteral("Printer Not Found");
      this.showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
    } else {
      String printerStatusMsg = this.getLiteral("Printer Status");
      this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
    }
  }

  /**
   * Prints card slips in signatureCopies copies once the printer's status contains "OK"; it
   * returns at once when there is no order printer or the copy count is 0.
   */
  public boolean printCardSlips(String xml) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    boolean printSuccess = false;

    if (orderPrinter == null) {
      return printSuccess;
    }

    if (this.signatureCopies == 0) {
      return printSuccess;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.contains("OK")) { // printer is ready to print
      try {
        resetLastAction();
        orderPrinter.printCardSlips(xml, signatureCopies);
      } catch (Exception ex) {
        raiseException(ex);
      }
    } else if (status == null) {
      String printerStatusMsg = this.getLiteral("Printer Status");
      String printerNotFoundMsg = this.getLiteral("Printer Not Found");
      this.showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
    } else {
      String printerStatusMsg = this.getLiteral("Printer Status");
      this.showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
    }

    return printSuccess;
  }

  public boolean printCurrentOrder() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    return printCurrentOrder(true, false, true, "");
  }

  /**
   * Has the server format the current order for the primary printer and, when one is set, the
   * secondary printer, then prints the results and returns to the default screen. It returns true
   * only when the primary reply has non-empty Data.
   */
  public boolean printCurrentOrder(
      boolean createId,
      boolean includeCardSlips,
      boolean overridePrintOption,
      String emailAddress) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    String result = "";
    String result2 = ""; // result from printing at secondary printer
    // With createId, an order with neither table nor id is sent to the save screen with "Print",
    // and nothing is printed.
    if (createId && currentOrder != null) {
      // Table Id must be supplied first
      if (((currentOrder.table == null) || (currentOrder.table.length() == 0))
          && ((currentOrder.orderId == null) || (currentOrder.orderId.length() == 0))) {
        this.saveScreen.output("Print");
        return false;
      }
    }

    if (connector != null && currentOrder != null) {
      try {
        resetLastAction();

        // The open-by marker is cleared before the order is sent to the server.
        clearOpenBy();

        result = connector.printOrder(
            currentOrder.toXml(),
            currentUser.id,
            currentUser.till,
            printerName,
            printerLocal,
            includeCardSlips,
            emailAddress);
        // A reply that fails checkServerReturnStatus ends the print before the secondary printer
        // is asked.
        if (!checkServerReturnStatus(result, "Print")) {
          return false; // something is wrong with result string
        }
        // print at secondary printer - if applicable
        if (secondaryPrinter != null) {
          result2 = connector.printOrder(
              currentOrder.toXml(),
              currentUser.id,
              currentUser.till,
              secondaryPrinterName,
              secondaryPrinterLocal,
              includeCardSlips,
              emailAddress);
        }
        String data = Utility.getElement("Data", result);
        // result2 stays empty when there is no secondary printer, so data2 is empty and the second
        // print is skipped.
        String data2 = Utility.getElement("Data", result2);
        if (data != null && data.length() > 0) {
          clearSale();
          if (overridePrintOption) {
            printOptionSelected = true;
          }
          System.out.println("printCurrentOrder print data1");
          String emvPrintData = Utility.getElement("EMVPrintData", result);
          // The primary print gets the EMV data from the server's reply; the secondary print gets
          // none.
          printOrder(result, emvPrintData);
          if (data2 != null && data2.length() > 0) {
            System.out.println("printCurrentOrder print data2");
            printOrder(result2, "");
          }
          // After Print, go back to DefaultScreen
          clearSale();
          orderChanged = false;
          isPrinting = false;
          this.viewOrderOnCustomerTerminal();
          showDefaultScreen();
          return true;
        } else { // no data
          String printerMsg1 = this.getLiteral("Printer format data problem.  Retry ?");
          String printerTitle = this.getLiteral("Printer Error");

          String[] buttons = {this.getLiteral("Yes"), this.getLiteral("No")};
          int ret = this.showMessageBox(this, printerMsg1, printerTitle, buttons);
          // On "Yes" the print is retried through the no-argument overload, with createId and
          // overridePrintOption true, no card slips and no email address; on "No" the order is
          // saved instead.
          if (ret == 0) {
            printCurrentOrder();
          } else {
            isPrinting = false;
            this.saveCurrentOrder();
          }
          return false;
        }
      } catch (java.lang.InterruptedException ex) {
        raiseException(ex);
        return false;
      } catch (RuntimeException re) {
        String msg = re.getMessage();
        // Only a runtime exception whose message equals "ServerConnection", ignoring case, shows
        // the retry box; on "Yes" the order is saved.
        if (msg != null && msg.compareToIgnoreCase("ServerConnection") == 0) {
          // retry ?
          String serverMsg1 = this.getLiteral("Server conection problem.  Retry ?");
          String serverTitle = this.getLiteral("Server Error");

          String[] buttons = {this.getLiteral("Yes"), this.getLiteral("No")};
          int ret = this.showMessageBox(this, serverMsg1, serverTitle, buttons);
          if (ret == 0) {
            this.saveCurrentOrder();
          }
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Prints one copy of the given XML on the secondary printer; without one it does nothing.
   */
  public void printSecondaryOrder(String xml) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (secondaryPrinter == null) {
      return;
    }

    secondaryPrinter.printOrder(xml, 1);
    resetLastAction();
  }

  /**
   * Opens the reprint view only when the printer status equals "Ok" ignoring case, which is
   * stricter than the contains check in printOrder; any other status, including null, shows the
   * printer status view.
   */
  public void redoPrint() {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      String msgTitle = this.getLiteral("Print Error");
      String msgText = this.getLiteral("No Printer Defined.");

      this.showMessageBox(this, "\n" + msgText, msgTitle, null);
      return;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.equalsIgnoreCase("Ok")) {
      this.showReprintOrderView();
    } else {
      this.showPrinterStatus();
    }
  }

  /**
   * Passes the remaining count to the order printer under the same exact "Ok" status check as
   * redoPrint.
   */
  public void continueOrderPrint(int remaining) {
    debugLogging(" Entering Method "
        + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from "
        + Thread.currentThread().getStackTrace()[2].getMethodName());
    if (orderPrinter == null) {
      return;
    }

    String status = orderPrinter.printerStatus(printerDriver);
    if (status != null && status.equalsIgnoreCase("Ok")) {
      resetLastAction();
      orderPrinter.continueOrderPrint(remaining);
    } else {
      this.showPrinterStatus();
    }
  }
	/**
	 * Set to false only when the "AccuSHIFT" license reply has a Status of "Invalid", in any case.
	 */
	boolean hasAccuShift = true;

	/**
	 * Orders chosen for driver assignment or cash-out. Only each entry's orderNumber and total are
	 * read.
	 */
	ArrayList selectedDeliveryOrders = null;
	/**
	 * Driver name written onto every assigned order.
	 */
	String selectedDeliveryDriver = "";
	/**
	 * When true, each assigned order becomes the current order in turn so it can be printed.
	 */
	boolean printDeliveryOrders = false;
    /**
     * Transaction to reprint, copied here by printCustomerHistoryReceipt because the parameter of
     * the same name shadows this field.
     */
    int transactionNumber = 0;

    /**
     * Card terminal used by processEConduitEMVTransaction for its id and API credentials; it is
     * replaced only when a lookup by name succeeds or setEConduitTerminal is called.
     */
    EConduitTerminal eConduitTerminal = null;
      
    /**
     * Voids voidCardTender through eConduit, including every tip tender whose reference is "T-"
     * plus the card reference. Example: a 20.00 card tender with reference ABC and a 3.00 tender
     * with reference T-ABC give a 23.00 void request. On approval both are marked V, and two
     * reversing tenders of -20.00 and -3.00 are appended.
     */
    private void processEConduitEMVVoid() {
        if (currentOrder != null && currentOrder.tenderings != null) {
            try {
                // Tip tenders are linked to their card tender only by this reference prefix, so
                // changing either format breaks the void total.
                String tipReference = "T-" + voidCardTender.reference;
                double voidAmount = voidCardTender.amount;
                int len = currentOrder.tenderings.size();
                if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                    for (int i = 0; i < len; i++) {
                        Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                        if (thisTender.reference.equals(tipReference)) {
                            voidAmount += thisTender.amount;
                        }
                    }
                }                
                String terminalId = "";
                String apiKey = "";
                String apiPswd = "";
                if (eConduitTerminal != null) {
                    terminalId = eConduitTerminal.terminalId;
                    apiKey = eConduitTerminal.apiKey;
                    apiPswd = eConduitTerminal.apiPswd;
                }
                // The void amount includes the tips found above, and the original responseData is
                // passed back to the processor.
                String response = connector.processEConduitVoid(voidAmount, voidCardTender.reference,
                                                                terminalId, apiKey, apiPswd,
                                                                voidCardTender.responseData);
                // The wait screen is closed as soon as the call returns, before either the
                // approval or the decline branch runs.
                closeWorkingScreen();
                String resultCode = Utility.getElement("Result", response);
                String authCode = Utility.getElement("AuthCode", response);
                String refCode = Utility.getElement("RefID", response);
                String acctNumber = Utility.getElement("AcctNumber", response);
                String responseData = Utility.getElement("ResponseData", response);
                String message = Utility.getElement("ErrorMessage", response);
                if (resultCode.equalsIgnoreCase("Approved")) {
                    voidCardTender.status = "V";
                    // This reversal carries only the card amount; the tips are reversed one by one
                    // in the loop below.
                    Tender newTender = new Tender(voidCardTender.code, voidCardTender.amount * -1);
                    newTender.created = new Date().getTime();
                    newTender.description = voidCardTender.description;                            
                    newTender.user = currentUser.id;
                    newTender.type = voidCardTender.type; 
                    newTender.status = "V";
                    if (responseData != null) {
                        newTender.responseData = responseData;
                    }
                    if (acctNumber != null && !acctNumber.isEmpty()) {
                        newTender.cardNumber = acctNumber;
                    }
                    if (authCode != null && !authCode.isEmpty()) {
                        newTender.approval = authCode;
                    }
                    if (refCode != null && !refCode.isEmpty()) {
                        newTender.reference = refCode;
                    }
                    if (currentManager != null) {
                        newTender.managerId = currentManager.id;
                    }
                    if (currentOrder.tenderings == null) {
                        currentOrder.tenderings = new Vector();
                    }
                    currentOrder.tenderings.add(newTender);
                    // len is read again after the card reversal is added but before any tip
                    // reversal, so the tip reversals appended inside the loop are never visited.
                    if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                        len = currentOrder.tenderings.size();
                        for (int i = 0; i < len; i++) {
                            Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                            if (thisTender.reference.equals(tipReference)) {
                                thisTender.status = "V";
                                newTender = new Tender();
                                // Adding i + 1 keeps each tip reversal's created time later than
                                // the current millisecond and different from every other tip
                                // reversal.
                                newTender.created = new Date().getTime() + i + 1;
                                newTender.amount = thisTender.amount * -1;
                                newTender.code = thisTender.code;
                                newTender.type = thisTender.type;            
                                newTender.description = thisTender.description;
                                newTender.status = "V";
                                newTender.id = 0;
                                newTender.newTender = true;            
                                newTender.user = currentUser.id;      
                                if (currentManager != null) {
                                    newTender.managerId = currentManager.id;
                                }
                                currentOrder.tenderings.add(newTender);
                            }
                        }
                    }                    
                } else {
                    // On a decline the order is left unchanged and the processor's ErrorMessage is
                    // shown.
                    showMessageBox(this, message, getLiteral("Credit Card Void Error"), null);
                }
            } catch (Exception e) {
                raiseException(e);
                showMessageBox(this, getLiteral("Error Completing Credit Card Void"), getLiteral("Credit Card Void Error"), null);
            }
        }
    }       
         
    /**
     * The instanceof test is also false when the module is null, so the explicit null check only
     * makes the intent plain.
     */
    public boolean hasTriPOSEMV() {
        if (cardTenderScreenModule != null && cardTenderScreenModule instanceof TriPOSEMVCardTenderScreenGP) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Loads the TriPOS terminal ids once and caches them. An empty Vector is stored before the
     * request, so a missing connector, a null reply or an exception leaves an empty list that is
     * never requested again.
     */
    public Vector getTriPOSTerminals() {
        if (triPOSTerminals == null) {
            triPOSTerminals = new Vector();
            if (connector != null) {
                try {
                    String responseXml = connector.getTriPOSEMVTerminals();
                    if (responseXml != null) {
                        triPOSTerminals = Utility.getElementList("TriPOSTerminalId",  responseXml);
                    }
                } catch (Exception e) {
                    raiseException(e);
                }
            }
        }
        return triPOSTerminals;
    }
    
    /**
     * Entry point for a TriPOS EMV payment; it only proceeds when checkOpenSalesOnly passes and no
     * split or choice prompt is active.
     */
    public void doTriPOSEMVTransaction() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName()); 
        if (!checkOpenSalesOnly()) {
            return;
        }        
        if (!isSplitting && !gettingChoices && cardTenderScreenModule != null) {  
            // A negative balance means the tenders already exceed the order total. Example: total
            // 50.00 and tenders 60.00 give -10.00, so the hasAccess check must pass before
            // continuing.
            double balance = currentOrder.total - getTenderTotal();
            if (balance < -0.0001) {
                if (!hasAccess(2147483648L)) { 
                    return;
                }
            } 
            // Polls every 500 ms until the order calculation finishes; the balance below is
            // computed again after the wait so it reflects the finished totals.
            while (isCalculating) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            } 
            askUsePreAuthorization((currentOrder.total - getTenderTotal()));
        }        
    }
    
    /**
     * Convenience overload that sends empty token, card logo, expiry and network id values, so no
     * stored card is used.
     */
    public void startTriPOSEMVTransaction(double amount, double serviceFee, String processType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId) {
        startTriPOSEMVTransaction(amount, serviceFee, processType, askGratuity, suggestedTipAmounts, terminalId, "", "", "", "", "");
    }
    
    /**
     * Stores the request in fields, starts a LoadDataWorker with this frame as caller, then shows
     * the wait screen. The fields must be set before worker.start() so the worker sees them.
     */
    public void startTriPOSEMVTransaction(double amount, double serviceFee, String processType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId, String token, String cardLogo, String expiryMonth, String expiryYear, String networkId) {
        tipAmount = 0;
        cardAmount = amount;
        currentServiceFee = serviceFee;
        chargeType = processType;
        gettingTriPOSEMV = true;
        askTriPOSEMVGratuity = askGratuity;
        suggestedEmvTipAmounts = suggestedTipAmounts;
        this.token = token;
        this.cardLogo = cardLogo;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.netWorkId = networkId;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("WorkingEMVWait");
        // Gives the wait screen a 60000 ms (60 second) cancel timeout.
        working.setCancelTimeout(60000);
        // programCanceled is cleared before the screen is shown and read after setVisible returns;
        // only a cancelled screen is disposed here.
        working.programCanceled = false;
        working.setVisible(true);    
        if (working.programCanceled) {
            working.dispose();
        }
    }
    
    /**
     * Sends the TriPOS request, closes the wait screen, and routes the reply to
     * finishTriPOSAuthorization for any charge type containing PREAUTH, or to
     * finishTriPOSEMVTransaction otherwise.
     */
    public void processTriPOSEMVTransaction(double amount, double serviceFee, String chargeType, boolean askGratuity, Vector suggestedTipAmounts, String terminalId, String token, String cardLogo, String expiryMonth, String expiryYear, String networkId) {
        if (currentOrder != null) {
            // The maximum-change limit applies to sales and refunds only; pre-authorizations skip
            // it.
            if (overMaxChangeEMV(amount) && (chargeType == null || !chargeType.contains("PREAUTH"))) {
                String msgTitle = getLiteral("Tender Type Error");
                String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");     
                showMessageBox(this, msgText, msgTitle, null); 
                return;
            }        
            try {
                // An order number of 0 means the order has not been saved. For plain sales and
                // pre-authorizations it is saved first and reloaded, so the reference id below
                // gets a real order number.
                if (currentOrder.orderNumber == 0) {
                    if (chargeType == null || chargeType.isEmpty() || (chargeType != null && chargeType.contains("PREAUTH")) || (chargeType != null && chargeType.contains("PREAUTHFULL"))) {
                        String xml = connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till); 
                        String orderXml = Utility.getElement("Order", xml);            
                        currentOrder = new Order(orderXml, true);                     
                    }
                }
                String cardResponse = ""; 
                boolean isReturn = false;
                DecimalFormat decimal = new DecimalFormat("000");
                // The reference is the order number followed by the last line number padded to
                // three digits. Example: order 1234 with nextLineNumber 6 gives "1234005".
                String referenceId = "" + currentOrder.orderNumber + decimal.format(currentOrder.nextLineNumber - 1);                
                double totalAmount = amount;
                // Any amount above 0.0001 is a charge (authorization or sale). Zero or a negative
                // amount is sent as a refund, and isReturn skips the partial-approval check later.
                if (totalAmount > 0.0001) {
                    if (chargeType != null && chargeType.contains("PREAUTH")) {
                        cardResponse = connector.processTriPOSAuthorization(totalAmount, serviceFee, chargeType, "" + referenceId, currentUser.id, currentShift, currentOrder.toXml(), terminalId);
                    } else {
                        cardResponse = connector.processTriPOSSale(totalAmount, serviceFee, askGratuity, chargeType, "" + referenceId, terminalId, suggestedTipAmounts, token, cardLogo, expiryMonth, expiryYear, networkId);                        
                    }
                } else {
                    isReturn = true;
                    cardResponse = connector.processTriPOSRefund(totalAmount, "" + referenceId, terminalId);
                }
                closeWorkingScreen(); 
                if (chargeType != null && chargeType.contains("PREAUTH")) {
                    finishTriPOSAuthorization(cardResponse);
                } else {
                    finishTriPOSEMVTransaction(cardResponse, isReturn);
                }
            } catch (Exception ex) {
                raiseException(ex);                
            }
        }        
    }
    
    /**
     * Turns a TriPOS reply into order changes. It detects partial approval, builds the
     * responseData kept on the tender, reports declines, adjusts any service fee, stores
     * card-on-file data, and then maps the card type to a tender code and adds the tender.
     */
    public void finishTriPOSEMVTransaction(String response, boolean isReturn) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName()); 
        if (response != null && !response.isEmpty()) {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);
            double origAmount = Utility.getDoubleElement("OriginalAmount", response);
            double authAmount = Utility.getDoubleElement("ApprovedAmount", response);
            double serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", response);
            boolean isDebit = Utility.getBooleanElement("DebitCard", response);            
            boolean authAmountChanged = false;
            // This local shadows the field of the same name, so the fee stored by
            // startTriPOSEMVTransaction is not read in this method.
            double currentServiceFee = 0;
            // Partial approval: a sale approved for less than requested. Example: 100.00 requested
            // and 96.50 approved leave a 3.50 difference.
            if (resultCode.contains("Approved") && !isReturn && authAmount < origAmount) {
                authAmountChanged = true;
                if (isUsingServiceFees()) {
                    currentServiceFee = getNotTenderedServiceFee();
                    // Rounding to cents makes the equality test below work. In the example, 3.50
                    // equals an unpaid 3.50 debit service fee, so no warning is shown.
                    double diffBalance = Math.round((origAmount - authAmount) * 100) / 100.0;
                    //  If debit and service fee equals the difference between the orig amount and the tendered amount then don't do anything. 
                    if (isDebit && currentServiceFee > 0 && (diffBalance == currentServiceFee)) {
                        //  Don't do anything. The service fee was added and all funds were tendered for the amount entered.                       
                    } else {
                        String msgTitle = getLiteral("Credit Card Error");
                        String msgText = getLiteral("Authorized Amount was less than Tendered Amount. Adjusting Tendered Amount.");                              
                        showMessageBox(this, msgText, msgTitle, null);  
                    }
                }                
            } 
            double gratuityAmount = Utility.getDoubleElement("GratuityAmount", response);
            double orderTotal = authAmount;
            // The gratuity is taken out of the amount applied to the order. Example: 55.00
            // approved with a 5.00 gratuity puts 50.00 on the order and 5.00 as the gratuity.
            if (gratuityAmount > 0.001 && authAmount > 0) {
                orderTotal = authAmount - gratuityAmount;
            }
            String cardType = Utility.getElement("CardType", response);            
            String acctNumber = Utility.getElement("AcctNumber", response);
            String cardLogo = Utility.getElement("CardLogo", response);
            String expiryMonth = Utility.getElement("ExpiryMonth", response);
            String expiryYear = Utility.getElement("ExpiryYear", response);
            String tokenId = Utility.getElement("TokenId", response);
            String responseData = Utility.getElement("ResponseData", response);
            String paymentType = Utility.getElement("PaymentType", response);
            boolean isEbt = false;
            if (paymentType != null && paymentType.contains("Ebt")) {
                isEbt = true;
            }            
            String cardHolderName = Utility.getElement("CardHolderName", response);
            String entryType = Utility.getElement("EntryMode", response);
            boolean pinVerified = Utility.getBooleanElement("PinVerified", response);
            String applicationId = Utility.getElement("ApplicationId", response);
            String applicationName = Utility.getElement("ApplicationName", response);
            String cryptoGram = Utility.getElement("Cryptogram", response);
            String transactionType =  Utility.getElement("TransactionType", response);
            String accountType =  Utility.getElement("AccountType", response);
            String language =  Utility.getElement("Language", response);
            String networkTransactionId = Utility.getElement("NetworkTransactionId", response);
            String ebtBalanceMessage = Utility.getElement("EbtBalanceMessage", response);
            // Extra reply fields are added to responseData as tags, with their values inserted
            // unescaped, so they are stored with the tender.
            responseData = responseData + "<PaymentType>" + paymentType + "</PaymentType>";                                 
            responseData = responseData + "<DebitCard>" + isDebit + "</DebitCard>"; 
            responseData = responseData + "<ApprovedAmount>" + authAmount + "</ApprovedAmount>"; 
            responseData = responseData + "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>";                                 
            responseData = responseData + "<TransactionType>" + transactionType + "</TransactionType>";                                 
            responseData = responseData + "<CardHolderName>" + cardHolderName + "</CardHolderName>";                                 
            responseData = responseData + "<EntryMode>" + entryType + "</EntryMode>";                                 
            responseData = responseData + "<PinVerified>" + pinVerified + "</PinVerified>";                                 
            responseData = responseData + "<ApplicationId>" + applicationId + "</ApplicationId>";                                 
            responseData = responseData + "<ApplicationName>" + applicationName + "</ApplicationName>";                                 
            responseData = responseData + "<Cryptogram>" + cryptoGram + "</Cryptogram>";        
            responseData = responseData + "<AccountType>" + accountType + "</AccountType>";
            responseData = responseData + "<Language>" + language + "</Language>";
            responseData = responseData + "<ResultCode>" + resultCode + "</ResultCode>";  
            if (isEbt) {
                responseData = responseData + "<EbtBalanceMessage>" + ebtBalanceMessage + "</EbtBalanceMessage>";                
            }
            // The service fee tag is only kept when the full amount was approved, because a
            // reduced approval has its fee recalculated below.
            if (authAmountChanged == false) {
                if (serviceFeeAmount > 0) {
                    responseData = responseData + "<ServiceFeeAmount>" + serviceFeeAmount + "</ServiceFeeAmount>";                                 
                }
            }
            String message =  Utility.getElement("ErrorMessage", response);
            // Decline message: Cancelled and CardRemoved get fixed texts. A result containing
            // Failed keeps the processor's ErrorMessage, and any other result shows the result
            // code itself.
            if (!resultCode.contains("Approved")) {
                if (resultCode.contains("Cancelled")) {
                    message = getLiteral("Cancelled by User");
                } else if (resultCode.contains("CardRemoved")) {
                    message = getLiteral("Cancelled - Card Removed by User");
                } else if (!resultCode.contains("Failed")) {
                    message = resultCode;
                }
                if (isUsingServiceFees() && currentServiceFee > 0) {
                    updateOrderServiceFee(currentServiceFee, 0);                    
                    currentOrder = calculateTaxes(currentOrder);                
                }
                String msgTitle = getLiteral("Credit Card Error");
                showMessageBox(this, message, msgTitle, null);
                updateTotalView();
                return;
            } 
            // After a partial approval, a debit card's unpaid fee is set to 0. Any other unpaid
            // fee is recalculated from the approved amount.
            if (authAmountChanged) {
                if (isUsingServiceFees()) {
                    currentServiceFee = getNotTenderedServiceFee();
                    if (isDebit && currentServiceFee > 0) {
                        updateOrderServiceFee(currentServiceFee, 0);                                       
                    } else if (currentServiceFee > 0) {
                        double newServiceFee = calculateServiceFee(authAmount);
                        updateOrderServiceFee(currentServiceFee, newServiceFee);              
                    }
                }
            }
            // Looks up the card type to get a Status and the TenderCode to book the payment under.
            String xml = connector.getEMVCardTypeInfo(cardType); 
            String status = Utility.getElement("Status", xml);                 
            String customerCode = "";
            // Card-on-file data is written only when the customer has no extended data yet;
            // otherwise only a non-empty network transaction id is sent with the existing data.
            if (usingTriPOSCredsOnFile() && currentOrder != null && currentOrder.customer != null) {
                customerCode = currentOrder.customer.code;
                if (currentOrder.customer.extendedData == null || currentOrder.customer.extendedData.isEmpty()) {
                    String extendedData = "<CardLogo>" + cardLogo + "</CardLogo>";                                 
                    extendedData = extendedData + "<AcctNumber>" + acctNumber + "</AcctNumber>";  
                    extendedData = extendedData + "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";   
                    extendedData = extendedData + "<ExpiryYear>" + expiryYear + "</ExpiryYear>";   
                    extendedData = extendedData + "<TokenId>" + tokenId + "</TokenId>";   
                    try {
                        // A failed card-on-file update is ignored so it cannot block booking the
                        // payment.
                        updateCustomerExtended(customerCode, extendedData, networkTransactionId);
                    } catch (Exception ex) {
                        //if the update fails don't fret it.
                    }
                } else {
                    if (networkTransactionId != null && !networkTransactionId.isEmpty()) {
                        updateCustomerExtended(customerCode, currentOrder.customer.extendedData, networkTransactionId);
                    }
                }
            }    
            // EBT cash and food stamp payments are booked even when the card-type lookup does not
            // return OK.
            if ((status != null && status.contains("OK")) || (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0 || paymentType.compareToIgnoreCase("EbtFoodStamp") == 0)  ) {         
                if (!(paymentType.compareToIgnoreCase("EbtCashBenefit") == 0 || paymentType.compareToIgnoreCase("EbtFoodStamp") == 0)) {                
                    // Any of these markers anywhere in the lookup reply counts as no tender code
                    // for the card type, and no tender is added.
                    if (xml.contains("UNKNOWN") || xml.contains("EXPIRED") || xml.contains("INVALID") || xml.contains("NOT_FOUND")) {
                        String msgTitle = getLiteral("Credit Card Error");
                        String msgText = getLiteral("EMVCardTypes - Tender Code not Found for Card Type") + " " + cardType;                              
                        showMessageBox(this, msgText, msgTitle, null);                                          
                    } else {
                        String tenderCodeXml =  Utility.getElement("TenderCode", xml);
                        if (tenderCodeXml != null && !tenderCodeXml.isEmpty()) {
                            TenderCode tenderCode = new TenderCode(tenderCodeXml);
                            // A normal sale adds one tender for the order share, with the gratuity
                            // recorded on it.
                            if (!transactionType.contains("Sale Completion")) {
                                addEMVTender(tenderCode, orderTotal, gratuityAmount, acctNumber, authCode, refCode, responseData, "", false, "TriPOSEMV");    
                            } else {
                                // A Sale Completion adds a tender for the gratuity only. That new
                                // last tender is marked G, and the tender before it receives the
                                // new responseData.
                                addEMVTender(tenderCode, gratuityAmount, 0, acctNumber, authCode, refCode, responseData, "", true, "TriPOSEMV");
                                Tender tender = null;
                                if (currentOrder != null && currentOrder.tenderings != null) {                                
                                    tender = (Tender)currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                                    tender.status = "G";
                                    Tender previousTender = (Tender)currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                                    previousTender.responseData = responseData;
                                }                                
                                try {
                                    Date now = new Date();
                                    Tender newCashoutTender;                                
                                    // Pays the gratuity out as a negative cash tender with status
                                    // T, linked through masterId. It is created one millisecond
                                    // later so it sorts after the gratuity tender.
                                    newCashoutTender = new Tender(getPrimaryCashCode().code, gratuityAmount * -1);
                                    newCashoutTender.status = "T";
                                    newCashoutTender.user = currentUser.id;
                                    newCashoutTender.masterId = tender.id;
                                    now = new Date();
                                    newCashoutTender.created = now.getTime() + 1;
                                    newCashoutTender.origin = tender.origin;
                                    currentOrder.tenderings.add(newCashoutTender);
                                } catch (Exception ex) {
                                    raiseException(ex);
                                }                                
                                try {
                                    // The order is saved and reloaded so the new tenders get
                                    // server ids; a failure here is ignored and the in-memory
                                    // order stays as it is.
                                    connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                                    String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                                    currentOrder = new Order(orderXml, true);
                                } catch (Exception e) {
                                }
                                tenderAdded(false);
                            }
                        } else {
                            String msgTitle = getLiteral("Credit Card Error");
                            String msgText = getLiteral("Credit Card Type not recognized");                              
                            showMessageBox(this, msgText, msgTitle, null);                       
                        }                  
                    }
                } else {
                    // EBT tenders use the dedicated EBT cash or food stamp tender code instead of
                    // a card-type lookup.
                    TenderCode ebtTenderCode = null;
                    if (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0) {
                        ebtTenderCode = getEbtCashTender();
                    } else if (paymentType.compareToIgnoreCase("EbtFoodStamp") == 0) {
                        ebtTenderCode = getEbtCardTender();
                    }
                    addEMVTender(ebtTenderCode, orderTotal, gratuityAmount, acctNumber, authCode, refCode, responseData, "", false, "TriPOSEMV");
                }
            } 
        } else {
            // A null or empty reply is treated as a communication problem, and the order is not
            // changed.
            String msgTitle = getLiteral("Credit Card Error");
            String msgText = getLiteral("Problem Receiving Response from Terminal");                              
            showMessageBox(this, msgText, msgTitle, null);                       
        }                              
    }   
    
    /**
     * Returns the id of the first tender whose status does not contain V and whose responseData
     * holds an authorization completion reply, or -1 if there is none. thisOrder.tenderings and
     * each tender's status and responseData must be non-null.
     */
    public int findTriPOSAuthCompletedTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (!thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("CreditCardAuthorizationCompletionResponse")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }
    
    /**
     * Same scan, but matches the first non-void tender whose responseData contains a TriPOSEMV
     * RecordNo tag; returns -1 when none match.
     */
    public int findTriPOSAuthTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (!thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("<RecordNo>TriPOSEMV")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }
    
    /**
     * The reverse test: returns the first tender whose status contains V and whose responseData
     * holds a void reply, or -1.
     */
    public int findTriPOSAuthVoidTender(Order thisOrder) {
        int numTenders = thisOrder.tenderings.size();
        for (int i = 0; i < numTenders; i++) {
            Tender thisTender = (Tender)thisOrder.tenderings.get(i);    
            if (thisTender.status.contains("V")) {
                if (thisTender.responseData.contains("CreditCardVoidResponse")) {
                    return thisTender.id;
                }
            }            
        }        
        return -1;
    }    


	/**
	 * Handles one queued request per call. Later requests are checked only when every earlier one
	 * is unset. For example, with both addingPayout and gettingCardResponse set, the payout runs
	 * first and the card flag stays set until the next call. When nothing is pending and
	 * isStarting is false, the method does nothing.
	 */
	public void loadData() {
		
		// Stack trace entry 1 is this method and entry 2 is its caller, so the log names both.
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());


		// Runs before every branch, so key entry is cleared whichever request is served.
		clearKeyEntry();

                if (this.gettingEConduitEMV) {
                    debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " gettingEConduitEMV");
                    // The flag is cleared before the terminal calls, so a later call does not
                    // repeat the charge even if this one throws.
                    gettingEConduitEMV = false;
                    
                    if (this.askEConduitEMVGratuity) {
                        try {
                            // Element 0 of the reply replaces cardAmount and element 1 replaces
                            // tipAmount. A null or empty reply, or an exception, which is only
                            // logged, leaves both unchanged for the charge.
                            Vector eConduitData = connector.getEConduitTip(cardAmount,eConduitTerminal.terminalId, eConduitTerminal.apiKey, eConduitTerminal.apiPswd, suggestedEmvTipAmounts);
                            if (eConduitData != null && !eConduitData.isEmpty()) {
                                cardAmount = (Double)eConduitData.get(0);
                                tipAmount = (Double)eConduitData.get(1);
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(TorleNor_2.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    
                    processEConduitEMVTransaction(cardAmount, tipAmount);
                    return;
                }
                
                if (gettingTriPOSEMV) {
					debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " gettingTriPOSEMV");
					gettingTriPOSEMV = false;

					// The cast requires cardTenderScreenModule to be a
					// TriPOSEMVCardTenderScreenGP. Any other module type throws ClassCastException
					// here.
					String triPOSTerminal = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
					processTriPOSEMVTransaction(cardAmount, currentServiceFee, chargeType, askTriPOSEMVGratuity, suggestedEmvTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, netWorkId);
					return;
                }

				if (this.processingTriPOSAuthCompletion) {
					debugLogging("Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " processingTriPOSAuthCompletion");
					processingTriPOSAuthCompletion = false;

					String cardResponse = processTriPOSAuthCompletion(currentOrder, cardAmount, triPOSEMVGratuity, triPOSRefId);
					// The working screen closes before the reply is checked. Only a non-empty
					// reply reaches finishTriPOSAuthorizationCompletion.
					closeWorkingScreen();
					if (!cardResponse.isEmpty()) {
						Utility.getElement("Result", cardResponse);

						if (!cardResponse.isEmpty()) {
							finishTriPOSAuthorizationCompletion(cardResponse);
						}
					}
					return;
				}
				
                if (this.printCustomerReceipt) {
                    printCustomerReceipt = false;
                    // Fetches the full closed order from the server and rebuilds an Order from the
                    // XML before reprinting.
                    String detailOrderXml = getOrder(transactionNumber, true);
                    Order detailOrder = new Order(detailOrderXml, true);
                    reprintClosedOrder(detailOrder);
                    closeWorkingScreen();
                    return;                    
                }
                if (this.assigningDeliveryOrders) {
                    assigningDeliveryOrders = false;
                    
                    if (selectedDeliveryOrders != null && !selectedDeliveryOrders.isEmpty()) {
                        int len = selectedDeliveryOrders.size();
                        for (int i = 0; i < len; i++) {
                            Order thisOrder = (Order)selectedDeliveryOrders.get(i);
                            // The selected entries are used only for their order numbers. The full
                            // order is fetched again so that the saved copy carries every detail
                            // along with the new driver.
                            String detailOrderXml = getOrder(thisOrder.orderNumber, true);
                            Order detailOrder = new Order(detailOrderXml, true);
                            detailOrder.driver = selectedDeliveryDriver;
                            saveOrder(detailOrder);
                            if (this.printDeliveryOrders) {
                                // When printing, each order becomes the current order in turn, so
                                // the last printed order is the current order after the loop.
                                setCurrentOrder(detailOrder);
                                printCurrentOrder();
                            }
                        }
                        
                        selectedDeliveryOrders.clear();
                    }
                    closeWorkingScreen();
                    return;
                }
                if (this.takeCashDriverOrders) {
                    takeCashDriverOrders = false;
                    
                    if (selectedDeliveryOrders != null && !selectedDeliveryOrders.isEmpty()) {
                        // The primary cash code is looked up once. currentOrder is replaced by
                        // each selected order as it is tendered, so it ends as the last order in
                        // the list.
                        TenderCode primaryCashCode = getPrimaryCashCode();
                        int len = selectedDeliveryOrders.size();
                        for (int i = 0; i < len; i++) {
                            currentOrder = (Order)selectedDeliveryOrders.get(i);
                            addTender(primaryCashCode, currentOrder.total, false);
                        }
                        
                        selectedDeliveryOrders.clear();
                    }
                    closeWorkingScreen();
                    return;
                }

		if (addingTipTender) {
			addingTipTender = false;
			debugLogging("Adding Tip Tender");
			boolean addTip = true;
			// The original card tender that the tip attaches to, picked by its position in the
			// order's tenderings.
			Tender tender = (Tender) this.tipOrder.tenderings.get(this.tipTenderRecord);
			// Only a manual tip on a type "D" tender needs the card module's approval. A false
			// reply skips both new tenders and only returns.
			if (cardTenderScreenModule != null && isManualTip && tender.type.equalsIgnoreCase("D")) {
				addTip = cardTenderScreenModule.processCardManualTip(tipOrder, tipTenderRecord, tipAmount);
			}

			if (addTip) {
				// The tip tender has status "G", carries the original tender's code, origin and id
				// as masterId, and a reference prefixed "T-". For example, reference "1234"
				// becomes "T-1234", and an empty reference stays unset.
				Tender newTender = new Tender(tender.code, tipAmount);
				newTender.status = "G";
				newTender.user = currentUser.id;
				newTender.masterId = tender.id;
				if (currentManager != null) {
					newTender.managerId = currentManager.id;
				}
				if (tender.reference != null && tender.reference.length() > 0) {
					newTender.reference = "T-" + tender.reference;
				}
				Date now = new Date();
				newTender.created = now.getTime();
				newTender.origin = tender.origin;

				this.tipOrder.tenderings.add(newTender);

				// A matching negative tender on the primary cash code, with status "T", balances
				// the tip. A 5.00 tip adds +5.00 on the card code and -5.00 on cash.
				Tender newCashoutTender = new Tender(getPrimaryCashCode().code, tipAmount * -1);
				newCashoutTender.status = "T";
				newCashoutTender.user = currentUser.id;
				newCashoutTender.masterId = tender.id;
				if (currentManager != null) {
					newCashoutTender.managerId = currentManager.id;
				}
				this.pause(2);
				now = new Date();
				// Adding 1 to a time read after the pause makes the cash-out's created time
				// strictly later than the tip's, even if the clock has not moved.
				newCashoutTender.created = now.getTime() + 1;
				newCashoutTender.origin = tender.origin;

				this.tipOrder.tenderings.add(newCashoutTender);

				debugLogging("Tip Tender Added to Order");

				// keep the current order in step with the order that received
				// the tip
				if (currentOrder != null) {
					if (currentOrder.orderNumber == tipOrder.orderNumber) {
						currentOrder = tipOrder;
					}
				}

				if (tipUpdateNow) {
					String result = "";
					try {
						// After an exception, result stays empty and is still passed to
						// checkServerReturnStatus, which decides whether the sale is cleared.
						result = connector.updateOrder(tipOrder.toXml(), currentUser.id, currentUser.till);
						debugLogging("Immediate update of Tip Tender Order");
					} catch (Exception ex) {
						raiseException(ex);
					}

					closeWorkingScreen();

					if (checkServerReturnStatus(result, "Save")) {
						clearSale();
					}
				} else {
					closeWorkingScreen();
					tenderAdded(false);
				}
			}

			return;
		}

		if (voidingCardTender) {
			voidingCardTender = false;
			String response = "";
			// The origin tests come first, so EMV tenders of type "D" or "B" go to their own void
			// routines. The remaining "D" tenders, and "B" tenders whose origin contains "EMV", go
			// to the card module. Other "B", "M" and "E" tenders go to the debit module, "G" to
			// gift cards, and "T" and "U" to money cards.
			if ((voidCardTender.type.equalsIgnoreCase("D") || voidCardTender.type.equalsIgnoreCase("B"))
					&& voidCardTender.origin.equalsIgnoreCase("EConduitEMV")) {
				processEConduitEMVVoid();
			} else if ((voidCardTender.type.equalsIgnoreCase("D") || voidCardTender.type.equalsIgnoreCase("B"))
					&& voidCardTender.origin.equalsIgnoreCase("TriPOSEMV")) {
				processTriPOSEMVVoid();
			} else if (voidCardTender.type.equalsIgnoreCase("D")
					|| (voidCardTender.type.equalsIgnoreCase("B") && voidCardTender.origin.contains("EMV"))) {
				// Module voids need a current order with a tender list and a loaded module.
				// Otherwise no void is sent, but the display and manager steps below still run.
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					if (cardTenderScreenModule != null) {
						response = cardTenderScreenModule.processCardVoid(voidCardTender);
						cardTenderScreenModule.printPrintData(response);
						checkRemoveCardResponse(response);
					}
				}
			} else if (voidCardTender.type.equalsIgnoreCase("B") || voidCardTender.type.equalsIgnoreCase("M")
					|| voidCardTender.type.equalsIgnoreCase("E")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					if ((debitTenderScreenModule) != null) {
						response = debitTenderScreenModule.processCardVoid(voidCardTender);
						debitTenderScreenModule.printPrintData(response);
						checkRemoveCardResponse(response);
					}
				}

			} else if (voidCardTender.type.equalsIgnoreCase("G")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					response = processGiftCardVoid(voidCardTender);
					checkRemoveCardResponse(response);
				}
			} else if (voidCardTender.type.equalsIgnoreCase("T") || voidCardTender.type.equalsIgnoreCase("U")) {
				if ((currentOrder != null) && (currentOrder.tenderings != null)) {
					response = processMoneyCardVoid(voidCardTender);
					checkRemoveCardResponse(response);
				}
			}

			// Runs after every void branch, whichever processor was used or whether a void was
			// sent.
			CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
			customerDisplay.start();
			setCurrentManager(null);
			return;
		}

		// Scan for Servers on the network on port 10000 with 500 ms time out
		if (scanningServers) {
			scanningServers = false;
			int port = 10000;
			ServerScan serverScan = new ServerScan(this);
			// An empty address means no server answered within the timeout.
			String serverAddress = serverScan.locateServer(port, 500);
			closeWorkingScreen();
			ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
			if (!serverAddress.isEmpty()) {
				// found a server, set the address on the config screen and
				// allow user to request
				// the save the Server Configuration file with the new address
				configScreen.setServerAddress(serverAddress);
				configScreen.setServerMessage(getLiteral("Server Located, press Save & Close to accept"));
			} else {
				configScreen.setServerMessage(getLiteral("Server Port Not Found"));
			}

			configScreen.setServerAddressReset();
			configScreen.displayScreen();
			configScreen.dispose();
			// Initialization restarts whether or not a server was found and whatever the user
			// chose on the config screen.
			initialize(); // start again trying to locate the server
			return;
		}

		// Wait for Customer Terminal Response
		if (waitForCustomerTip) {
			waitForCustomerTip = false;
			String reply = customerTerminalConnector.getCustomerTipAmount();
			closeWorkingScreen();
			// This local tipAmount hides the field of the same name. Only the value parsed from
			// the terminal reply is added.
			Double tipAmount = Utility.getDoubleElement("TipAmount", reply);
			addCustomerTip(tipAmount);
			boolean getSignature = getCustomerSignature(savedPrintData);
			// tenderAdded runs here only when getCustomerSignature returns false.
			if (!getSignature) {
				tenderAdded(false);
			}
			return;
		}
		
		if (waitForCustomerSignature) {
			customerTerminalConnector.displayOrder(currentOrder);
			waitForCustomerSignature = false;
			String reply = customerTerminalConnector.getCustomerSignature();
			closeWorkingScreen();
			String signatureXml = Utility.getElement("Data", reply);
			addTenderSignature(signatureXml);
			return;
		}

		if (waitForReceiptOptions) {
			waitForReceiptOptions = false;
			String reply = customerTerminalConnector.getCustomerReceiptOptions();
			// Any reply status other than "OK" ends the wait without further action.
			working2.dispose();
			String status = Utility.getElement("Status", reply);
			if (!status.isEmpty() && status.equalsIgnoreCase("OK")) {
				getTerminalReceiptOptions(reply);
			}
			return;
		}

		if (!upgradingVersion.isEmpty()) {
			boolean upgraded = upgradeVersion();
			closeWorkingScreen();
			upgradeVersionResults(upgraded);
		}

		if (customerHistory != null) {
			if (customerHistoryModule != null) {
				if (customerHistoryModule.isLoaded()) {
					// Transactions are fetched only when a history module exists and is loaded.
					// They are then sorted with TransactionDateInvoicedCompare before display.
					ArrayList transactions = new ArrayList();
					// call server to get customer transactions
					String transactionsXml = (String) connector.getCustomerTransactions(customerHistory.code);
					Vector transactionsList = Utility.getElementList("Transaction", transactionsXml);
					int len = transactionsList.size();
					for (int i = 0; i < len; i++) {
						String transactionXml = (String) transactionsList.get(i);
						Transaction transaction = new Transaction(transactionXml);
						transactions.add(transaction);

					}
					Collections.sort(transactions, new TransactionDateInvoicedCompare());
					customerHistoryModule.setCustomer(customerHistory);
					customerHistoryModule.setTransactions(transactions);
					customerHistoryModule.displayScreen();
				}
			}
			customerHistory = null;
			closeWorkingScreen();
			return;
		}

		if (addingPayout) {
			// Taxes are recalculated first, so the cash tender covers the total including tax. The
			// server's returned order then replaces the current order.
			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - addingPayout" );
			TenderCode primaryCashCode = this.getPrimaryCashCode();
			String resultXml = (String) connector.processOtherTender(currentUser.id, currentUser.till, currentOrder.toXml(), primaryCashCode.code, currentOrder.total, "", new Date().getTime(), "");
			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String orderXml = Utility.getElement("Order", resultXml);
				updateCurrentOrder( new Order(orderXml, true), "LoadData - calc taxes - addingPayout, return from process other tender" );
				tenderAdded(false);
				closeWorkingScreen();

			} else {
				closeWorkingScreen();
				showMessageBox(this, "Error adding tender for Payout Item", "Tender Error", null);
			}
			// Cleared on success and on failure alike.
			addingPayout = false;
			return;
		}

		if (this.gettingCardResponse) {

			Date localTime = new Date();

			// The pre-tip part is the smaller of the order's preTipAmount and cardAmount. For
			// example, 3.00 against 20.00 gives 3.00, and 25.00 against 20.00 gives 20.00.
			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				// preTipAmount is positive only when cardAmount was already positive, so this zero
				// test can pass only if addPreTipTender has changed cardAmount. When it passes, no
				// card request is sent.
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			// The local clock time travels with the request, together with the user, till and
			// receipt printer name.
			String responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardTenderCode.code,
					currentUser.id, currentUser.till, cardAuthOnly, printerName, localTime.getTime());
			checkCardResponse("Credit", responseData, false);
			this.gettingCardResponse = false;

			return;
		}

		if (this.gettingILCardResponse) {

			Date localTime = new Date();

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = connector.processCardIL(cardData, cardAmount, chargeType, cardCvv, cardId,
					numberPayments, initialPayment, paymentAmount, currentOrder.toXml(), cardTenderCode.code,
					currentUser.id, currentUser.till, printerName, localTime.getTime());
			checkCardResponse("Credit", responseData, false);
			this.gettingILCardResponse = false;

			return;
		}

		if (this.gettingManualCardResponse) {

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = "";

			// The server classifies the entered card. A code containing UNKNOWN, EXPIRED, INVALID
			// or NOT_FOUND is passed on as the response itself, so checkCardResponse reports it
			// without a charge being sent.
			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);
			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {

				// check local max change
				TenderCode tenderCode = this.getTenderCode(cardType);
				// The max-change limit is checked only for real charges. Auth-only requests skip
				// it, and a failed check ends the request with a message before anything is sent.
				if (this.overMaxChange(tenderCode, cardAmount)) {
					if (!cardAuthOnly) {
						this.closeWorkingScreen();
						this.gettingManualCardResponse = false;

						String msgTitle = getLiteral("Tender Type Error");
						String msgText = getLiteral(
								"Tendering amount would exceed the maximum change allowed for this tender type.");
						this.showMessageBox(this, msgText, msgTitle, null);
						return;
					}
				}

				Date localTime = new Date();

				responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardType,
						currentUser.id, currentUser.till, cardAuthOnly, printerName, localTime.getTime());
			}
			checkCardResponse("Credit", responseData, false);
			this.gettingManualCardResponse = false;

			return;
		}

		if (this.gettingILManualCardResponse) {

			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			String responseData = "";

			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);
			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {

				// check local max change
				TenderCode tenderCode = this.getTenderCode(cardType);
				// Same max-change rule as the non-IL manual path, using the tender code looked up
				// from the server's card type.
				if (this.overMaxChange(tenderCode, cardAmount)) {
					if (!cardAuthOnly) {
						this.closeWorkingScreen();
						this.gettingILManualCardResponse = false;

						String msgTitle = getLiteral("Tender Type Error");
						String msgText = getLiteral(
								"Tendering amount would exceed the maximum change allowed for this tender type.");
						this.showMessageBox(this, msgText, msgTitle, null);
						return;
					}
				}

				Date localTime = new Date();

				responseData = connector.processCardIL(cardData, cardAmount, chargeType, cardCvv, cardId,
						numberPayments, initialPayment, paymentAmount, currentOrder.toXml(), cardType, currentUser.id,
						currentUser.till, printerName, localTime.getTime());
			}
			checkCardResponse("Credit", responseData, false);
			this.gettingILManualCardResponse = false;

			return;
		}

		if (this.gettingDebitCardResponse) {
			double preTipAmount = 0;
			if (this.currentOrder.preTipAmount > 0.0D) {
				if (this.currentOrder.preTipAmount < this.cardAmount) {
					preTipAmount = this.currentOrder.preTipAmount;
				} else {
					preTipAmount = this.cardAmount;
				}
			}

			if (preTipAmount > 0.0D) {
				this.addPreTipTender(preTipAmount, this.cardTenderCode.code);
				if (this.cardAmount == 0.0D) {
					tenderAdded(false);
					return;
				}
			}

			Date localTime = new Date();

			String responseData = connector.processDebitCard(cardKeyData, cardPinData, cardData, cardAmount,
					currentOrder.toXml(), cardTenderCode.code, currentUser.id, currentUser.till, cardIsDebit,
					printerName, localTime.getTime());
			checkCardResponse("Debit", responseData, false);
			this.gettingDebitCardResponse = false;

			// Only the debit path returns to the default screen after the response is checked.
			this.showDefaultScreen();
			return;
		}

		if (this.gettingRoomChargeResponse) {
			// An empty id is sent when no manager has approved the charge.
			String managerId = "";
			if (this.currentManager != null) {
				managerId = this.currentManager.id;
			}
			Date localTime = new Date();

			String responseData = connector.processRoomCharge(currentUser.id, currentUser.till, currentOrder.toXml(),
					cardTenderCode.code, cardAmount, roomChargeGuest, managerId, printerName, localTime.getTime());
			checkRoomChargeResponse(responseData);
			this.gettingRoomChargeResponse = false;

			return;
		}

		if (this.gettingCardPreAuth) {
			String responseData = "";

			String cardTypeResponse = (String) connector.getCardType(cardData);
			String cardType = Utility.getElement("Code", cardTypeResponse);

			if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED") || cardType.contains("INVALID")
					|| cardType.contains("NOT_FOUND")) {
				responseData = cardType;
			} else {
				Date localTime = new Date();
				responseData = connector.processCard(cardData, cardAmount, currentOrder.toXml(), cardType,
						currentUser.id, currentUser.till, true, printerName, localTime.getTime());
			}

			// The third argument marks this as a pre-authorization check.
			boolean preAuthOK = checkCardResponse("Credit", responseData, true);

			// The sale is cancelled only when the pre-auth failed and the order still has no
			// tenders and no items. Every other outcome shows the prompt, where button 1 ("Save")
			// saves the order.
			if (!preAuthOK && currentOrder.tenderings.isEmpty() && currentOrder.lineItems.isEmpty()) {
				this.cancelSale(false);
			} else {
				String preAuthMsg = getLiteral("Please Save Order or Continue Adding Items");
				String preAuthtitle = getLiteral("1 Card Pre Authorization was Successful");
				String[] buttons = { getLiteral("Add Items"), getLiteral("Save") };
				int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
				if (ret == 1) {
					this.saveOrderSelection();
				}
			}
			this.gettingCardPreAuth = false;

			return;
		}

		if (this.addingPreAuthTender) {

			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - adding PreAuth Payout" );
			String managerId = "";
			if (this.currentManager != null) {
				managerId = this.currentManager.id;
			}

			String resultXml = (String) connector.processPreAuthCardTender(
					currentUser.id, currentUser.till, currentOrder.toXml(), preAuthTenderAmount,
					managerId, printerName, new Date().getTime());

			closeWorkingScreen();
			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String printData = Utility.getElement("PrintData", resultXml);
				String orderXml = Utility.getElement("Order", resultXml);
				updateCurrentOrder(new Order(orderXml, true), "LoadData - calc taxes - addingPayout, return from process preAuth tender");

				// With a terminal tip screen, the print data is saved and the tip request takes
				// over the rest of the flow. Otherwise card slips print only when no signature is
				// requested, and tenderAdded is skipped when hasTriPOSEMV is true.
				if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
					savedPrintData = printData;
					getCustomerTip();
				} else {
					boolean getSignature = getCustomerSignature(savedPrintData);
					if (!getSignature) {
						if (printData != null && !printData.isEmpty()) {
							printCardSlips(printData);
						}
						if ( !hasTriPOSEMV())
							tenderAdded(false);
					}
				}
			} else {
				String msgTitle = getLiteral("Tender Error");
				String msgText = getLiteral("Error adding tender for Pre Auth Payout");
				showMessageBox(this, msgText, msgTitle, null);
			}
			this.addingPreAuthTender = false;
			return;
		}

		if (this.gettingComoInfo) {
			this.gettingComoInfo = false;
			String comoResponse = "";
			try {
				comoResponse = (String) connector.getComoCustomer(currentOrder.customer.phone, currentOrder.customer.email);
			} catch (Exception ex) {
				// Any failure becomes an error Status, so the gift screen always receives a reply
				// to show.
				comoResponse = "<Status>Error Retriving Como Customer</Status>";
			}
			closeWorkingScreen();
			showComoSelectGiftsScreen(comoResponse);
			return;
		}

		if (this.redeeemingGiftItems) {
			this.redeeemingGiftItems = false;
			if (comoGiftItems != null && !comoGiftItems.isEmpty()) {
				int len = comoGiftItems.size();
				for (int i = 0; i < len; i++) {
					ComoLoyaltyItem giftItem = (ComoLoyaltyItem) comoGiftItems.get(i);
					// Each item is redeemed with its own asset and redeem codes, one call per
					// item.
					redeemComoGift(giftItem.assetCode, giftItem.redeemCode);
				}
			}
			closeWorkingScreen();
			comoGiftItems = null;
			return;
		}

		if (this.payWithComo) {
			this.payWithComo = false;
			String comoResponse = "";
			try {
				comoResponse = (String) connector.processPayWithComoBudget(currentOrder, payWithComoVerificationCode, payWithComoAmount);
			} catch (InterruptedException ex) {
				comoResponse = "<Status>Error Processing Como Pay With Budget</Status>";
			}
			closeWorkingScreen();
			sendComoPayWithBudget(comoResponse);
			return;
		}

        if (this.gettingComoBenefits) {
            String comoResponse = "";
            try {
                comoResponse = (String)connector.getComoCustomerBenefits(currentOrder);
            } catch (InterruptedException ex) {
                comoResponse = "<Status>Error Retrieving Como Customer</Status>";
            }
            closeWorkingScreen();
            if (comoResponse != null && !comoResponse.isEmpty()) {
                applyComoBenefits(comoResponse);
            }
            this.gettingComoBenefits = false;
            return;
        }
        
        if (this.registeringComoMember) {
            String comoResponse = "";
            // Without a phone, comoResponse stays empty, so the status handling below is skipped
            // after the error message.
            if (currentOrder.customer.phone != null && !currentOrder.customer.phone.isEmpty()) {
                try {
                    comoResponse = (String)connector.autoRegisterComoMember(currentOrder.customer.phone);
                } catch (InterruptedException ex) {
                    comoResponse = "<Status>Error Processing Como Auto Register Customer</Status>";
                }
            } else {
                closeWorkingScreen();
                String msgTitle = getLiteral("Error Registering Como Customer");
                String msgText = getLiteral("Customer must have a phone number defined before registering with Como");
                showMessageBox(this, msgText, msgTitle, null);
            }
            if (comoResponse != null  && ! comoResponse.isEmpty()) {
                String status = Utility.getElement("Status", comoResponse);
                // Only an "OK" status marks the customer as a loyalty member and saves the
                // customer.
                if (status.equalsIgnoreCase("OK")) {
                    Customer comoCustomer = this.currentOrder.customer;
                    comoCustomer.isComoCustomer = true;
                    updateCustomer(comoCustomer);
                    this.closeWorkingScreen();
                    showMessageBox(this, status, getLiteral("Customer Successfully Registered with Como"), null);
                } else {
                    this.closeWorkingScreen();
                    showMessageBox(this, status, getLiteral("Error Registering Customer with Como"), null);
                }
            }
            this.closeWorkingScreen();
            this.registeringComoMember = false;
            return;
        }

		// still starting - this method gets called when program is waiting to
		// finish initialization of the program
		// and continue through the startup routine
		if (!isStarting) {
			return;
		}
		// Cleared before startup work begins, so a later call cannot run startup twice.
		isStarting = false;

		// get the Server connection
		serverConnection = new ServerConnection(configXml);
		// Every server call below goes through this connector, so it must exist before the ping.
		connector = new POSSocketConnector(this, serverConnection, six);

		System.out.println("TorleNor Ping AccuServer ...");

		if (!pingServer()) {
			closeWorkingScreen();
			// On a failed ping, Yes opens the server configuration screen. From there the user can
			// ask for a network scan or just retry initialization, while No aborts the program.
			int ret = JOptionPane.showConfirmDialog(this, "Communication with the Server Failed." + "\n\n"
					+ "Make sure the Server is running and the Server Port and Host address are correct." + "\n\n"
					+ "Would you like to edit the TorleNor Server Configuration file?" + "\n\n",
					"Server Communication", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
				configScreen.setServerAddressReset();
				configScreen.displayScreen();
				configScreen.dispose();
				if (configScreen.getScanServers()) {
					// user asked to scan for Servers
					scanningServers = true;
					// The scan runs on the worker and returns through loadData with
					// scanningServers set. This call exits and leaves the working screen waiting
					// for it.
					LoadDataWorker worker = new LoadDataWorker();
					worker.setCaller(this);
					worker.start();
					working.setHtmlFilename("WorkingServerScan");
					working.resetCancelTimeout();
					working.programCanceled = false;
					working.setVisible(true); // show message and wait for Server
												// scan to run
												// which will return via the
												// application
												// loadData method
					// If the user asks to cancel or it takes too long to
					// connect then quit the program
					if (working.programCanceled) {
						working.dispose();
						this.abort();
					}
					return; // exit loadData and wait for the scan to return
				}
				// no scan requested, just start trying to
				// connect to the server again
				this.initialize();
				return;
			} else {
				this.abort();
			}
		} else {
			socketConnection = true;
		}

		getLogo();

		// company setup and country code
		String companySetupXml = (String) connector.getCompanySetup();
		companySetup = new CompanySetupInfo(companySetupXml);
		// A missing or empty company country falls back to "US".
		if (companySetup.country != null && !companySetup.country.isEmpty()) {
			countryCode = companySetup.country;
		} else {
			countryCode = "US";
		}

                posTaxCode = companySetup.salesTaxCode;

		String companyXml = (String) connector.getCompanyInfo();
		thisCompany = new Company(companyXml);

		// The license reply nests Status inside Message. Only "Invalid", in any case, turns off
		// hasAccuShift, so an empty status keeps it on.
		String accuShiftXml = (String) connector.getLicenseFor("AccuSHIFT");
		String msgXml = Utility.getElement("Message", accuShiftXml);
		String statusXml = Utility.getElement("Status", msgXml);

		if (statusXml.equalsIgnoreCase("Invalid")) {

			hasAccuShift = false;
		}

		// load the Tenders Choices and Tender Codes
		choicesList = getChoicesListDirect();

		loadTenderCodesDirect();

		compReasonsList = getCompReasons();
		debugLogging = serverConnection.debug;

		// get card setup info
		String cardSetupXml = (String) connector.getCardsSetup();
		if (cardSetupXml != null && !cardSetupXml.isEmpty()) {
			cardsSetup = new CardsSetup(cardSetupXml);
		}

		// Load Tax Codes
		String taxCodesXml = (String) connector.getTaxCodes();
		// Each TaxCode element becomes one TaxCode object, appended in the server's order.
		Vector taxCodesListXml = Utility.getElementList("TaxCode", taxCodesXml);
		int taxLen = taxCodesListXml.size();
		for (int i = 0; i < taxLen; i++) {
			String taxCodeXml = (String) taxCodesListXml.get(i);
			TaxCode taxCode = new TaxCode(taxCodeXml);
			this.taxCodeList.add(taxCode);

		}

		// Load Station Config Data
		stationConfigXml = this.getClientConfig(serverConnection.stationName);
		// Station settings exist only when the station configuration comes back non-null. The
		// object built from the Data element replaces the empty one.
		if (stationConfigXml != null) {
			String settingsXml = Utility.getElement("Data", stationConfigXml);
			stationSettings = new StationSettings();
			stationSettings = stationSettings.getStationSettings(settingsXml);
		}

		// get the client configuration from the server
		String clientConfigXml = getClientConfig(this.serverConnection);

		// a missing client configuration file is reported and the user may
		// edit the Server Configuration file
		String fileStatus = Utility.getElement("Status", clientConfigXml);
		// An empty status counts as not found too. The dialog always names the client file and
		// adds the station file line only when a station name is set.
		if (fileStatus.isEmpty() || fileStatus.contains("Not Found")) {
			// Configuration File not found
			String msg1 = "";
			String msg3 = "";
			closeWorkingScreen();
			if (!this.serverConnection.stationName.isEmpty()) {
				msg1 = "One or both of the following Configuration files not found on the server:";
				msg3 = "Station Configuration file - " + this.serverConnection.stationName + ".cfg";
			} else {
				msg1 = "The following Configuration file was not found on the server:";
			}
			String msg2 = "Client Configuration file - " + this.serverConnection.clientName + ".cfg";

			String msg4 = "Would you like to edit the TorleNor Server Configuration file?";
			int ret = JOptionPane.showConfirmDialog(this,
					msg1 + "\n" + msg2 + "\n" + msg3 + "\n\n" + "\n" + msg4 + "\n\n", "Server Communication",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);
				configScreen.displayScreen();
				configScreen.dispose();
				this.initialize();
			} else {
				this.abort();
			}
			return;
		}
		System.out.println("Load Literals Table ...");
		// The whole literal table is loaded before modules start, so the modules can look up their
		// text.
		getLiterals(connector); // first get the whole literal table - versus
								// one at a time in the modules

		Vector parameters = new Vector();

		// get all the modules with their parameters
		Vector modules = Utility.getElementList("Module", clientConfigXml, parameters);

		// first find the graphics providers as these will set the
		// look and feel of the components started afterwards

		String moduleName = "";

		// first look for Graphics Providers to initialize
		int len = modules.size();
		// First pass: graphics providers, then the delivery order and message box views, all
		// created before the rest. Matching uses String.contains, so any class name holding these
		// substrings is treated the same way.
		for (int i = 0; i < len; i++) {
			moduleName = (String) modules.get(i);
			if (moduleName.contains("ZalroRa.GraphicsProvider")) {
				try {
					System.out.println("Starting " + moduleName);
					// Modules are loaded by name through the system class loader, so each must be
					// on the application classpath.
					ClassLoader loader = ClassLoader.getSystemClassLoader();
					Class c = loader.loadClass(moduleName);
					// If several providers are listed, each replaces the last, and the last one
					// listed stays as graphicsProvider.
					graphicsProvider = (GraphicsProviderBase) c.newInstance();
					Hashtable theseParameters = (Hashtable) parameters.get(i);
					graphicsProvider.initialize(this, theseParameters);
				} catch (Exception e) {
					// we will continue loading the client with standard swing
					// interface if the provider modules
					// fails.
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}

			// these modules are started before all the others
			if (moduleName.contains("ZalroRa.SelectDriverOrdersViewGP")
					|| moduleName.contains("ZalroRa.AssignDeliveryOrdersViewGP")
					|| moduleName.contains("ZalroRa.POSMessageBoxGP")) {
				try {
					System.out.println("Starting " + moduleName);
					ClassLoader loader = ClassLoader.getSystemClassLoader();
					Class c = loader.loadClass(moduleName);
					TorleNorObject o = null;
					if (c == null) {
						System.out.println("cls not found");
					} else {
						o = (TorleNorObject) c.newInstance();
						Hashtable theseParameters = (Hashtable) parameters.get(i);
						o.initialize(this, theseParameters);
					}
					if (o == null) {
						System.out.println("no object");
					}
				} catch (Exception e) {
					// A failing module is logged and raised, and the loop goes on, so one bad
					// entry does not stop the others from loading.
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}
		}

		// start all the remaining modules
		moduleName = "";
		for (int i = 0; i < len; i++) {
			String moduleXml = (String) modules.get(i);
			// Second pass: every module not started in the first pass, tested with the same four
			// substrings so that none starts twice.
			if (!moduleXml.contains("ZalroRa.GraphicsProvider")
					&& !moduleXml.contains("ZalroRa.SelectDriverOrdersViewGP")
					&& !moduleXml.contains("ZalroRa.AssignDeliveryOrdersViewGP")
					&& !moduleXml.contains("ZalroRa.POSMessageBoxGP")) {
				moduleName = moduleXml;
				System.out.println("Starting " + moduleXml);
				ClassLoader loader = ClassLoader.getSystemClassLoader();
				try {
					Class c = loader.loadClass(moduleXml);
					TorleNorObject o = null;
					if (c == null) {
						System.out.println("cls not found");
					} else {
						o = (TorleNorObject) c.newInstance();
						Hashtable theseParameters = (Hashtable) parameters.get(i);
						o.initialize(this, theseParameters);
					}
					if (o == null) {
						System.out.println("no object");
					}
				} catch (Exception e) {
					System.out.println("error in module " + moduleName);
					this.raiseException(e);
				}
			}
		}

		// finish processing GraphicsProvider
		if (graphicsProvider != null && mainPanel != null) {
			// The background colour comes from the provider only when both a provider and the main
			// panel exist.
			mainPanel.setBackground(getBackgroundColor("POSBackground"));
		}

		System.out.println("Load System Settings Parameters ...");

		Hashtable settings = new Hashtable();
		Utility.getElement("Settings", clientConfigXml, settings);
		// Settings override defaults only when present. For example, FileSegmentSize "32768" gives
		// 32768, "abc" falls back to 65536, and unparseable TaxCalcDelay text gives 500.
		if (!settings.isEmpty()) {
			String taxCode = (String) settings.get("TaxCode");
			if (taxCode != null && !taxCode.isEmpty()) {
				posTaxCode = taxCode;
			}

			String noAutoGratuity = (String) settings.get("NoAutoGratuity");
			if (noAutoGratuity != null && noAutoGratuity.equalsIgnoreCase("TRUE")) {
				this.autoGratuity = false;
			}

			String segmentSize = (String) settings.get("FileSegmentSize");
			if (segmentSize != null && !segmentSize.isEmpty()) {
				try {
					fileSegmentSize = Integer.valueOf(segmentSize);
				} catch (Exception ex) {
					fileSegmentSize = 64 * 1024;
				}
			}
			String taxCalcText = (String) settings.get("TaxCalcDelay");
			if (taxCalcText != null && !taxCalcText.isEmpty()) {
				try {
					taxCalcDelay = Integer.parseInt(taxCalcText);
				} catch (Exception ex) {
					taxCalcDelay = 500;
				}
			}
		}

		// initialize the printer
		System.out.println("Load Printer Setup ...");
		Hashtable printerParams = new Hashtable();
		// The Printer element's text becomes printerName, and its attributes fill printerParams
		// for the lookups below.
		printerName = Utility.getElement("Printer", clientConfigXml, printerParams);
		printerDriver = (String) printerParams.get("Driver");
		String printerPortable = (String) printerParams.get("Portable");
		String printerCashDrawer = (String) printerParams.get("CashDrawer");
		String drawer1Codes = (String) printerParams.get("Drawer1Codes");
		String drawer2Codes = (String) printerParams.get("Drawer2Codes");
		String magReaderText = (String) printerParams.get("MagCardReader");
		String codePage = (String) printerParams.get("CodePage");
		// Missing values fall back to code page "0" and one copy. ReceiptCopies falls back to
		// Copies, and paper width to "220".
		if (codePage == null) {
			codePage = "0";
		}
		String copies = (String) printerParams.get("Copies");
		if (copies == null) {
			copies = "1";
		}
		String receiptCopiesText = (String) printerParams.get("ReceiptCopies");
		if (receiptCopiesText == null) {
			receiptCopiesText = copies;
		}

		String signatureCopiesText = (String) printerParams.get("SignatureCopies");
		if (signatureCopiesText == null) {
			signatureCopiesText = "2";
		}

		String accountSignatureCopiesText = (String) printerParams.get("AccountSignatureCopies");
		if (accountSignatureCopiesText == null) {
			accountSignatureCopiesText = "2";
		}

		String paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
               
		// Integer.parseInt throws NumberFormatException on non-numeric text, which ends startup at
		// this step.
		receiptCopies = Integer.parseInt(receiptCopiesText);
		signatureCopies = Integer.parseInt(signatureCopiesText);
		accountSignatureCopies = Integer.parseInt(accountSignatureCopiesText);
		String receiptPrintPrompt = (String) printerParams.get("ReceiptPrintPrompt");
		boolean hasReader = Boolean.parseBoolean(magReaderText);
		Boolean.parseBoolean(printerPortable);
		hasCashDrawer = Boolean.parseBoolean(printerCashDrawer);

		// Defaults to true, so the logo is printed only when NoLogoPrint is exactly "False", in
		// any case.
		boolean noLogoPrint = true;
		String printLogo = (String) printerParams.get("NoLogoPrint");
		if (printLogo != null) {
			if (printLogo.equalsIgnoreCase("False")) {
				noLogoPrint = false;
			}
		}

		// These receipt layout flags stay false unless their attributes are present and non-empty.
		boolean removeFoodService = false;
		String removeFoodServiceText = (String) printerParams.get("RemoveFoodService");
		if (removeFoodServiceText != null && !removeFoodServiceText.isEmpty()) {
			removeFoodService = Boolean.parseBoolean(removeFoodServiceText);
		}
		boolean removeCallNumber = false;
		String removeCallNumberText = (String) printerParams.get("RemoveCallNumber");
		if (removeCallNumberText != null && !removeCallNumberText.isEmpty()) {
			removeCallNumber = Boolean.parseBoolean(removeCallNumberText);
		}

		boolean removeOriginalPrice = false;
		String removeOriginalPriceText = (String) printerParams.get("RemoveOriginalPrice");
		if (removeOriginalPriceText != null && !removeOriginalPriceText.isEmpty()) {
			removeOriginalPrice = Boolean.parseBoolean(removeOriginalPriceText);
		}
		
		boolean printTare = false;
		String printTareText = (String) printerParams.get("PrintTare");
		if (printTareText != null && !printTareText.isEmpty()) {
			printTare = Boolean.parseBoolean(printTareText);
		}

                summarizeReceiptText = (String) printerParams.get("SummarizeReceiptText");
                
		if (printerDriver != null) {

			if (printerDriver.length() > 0) {
				printerLocal = true;
				orderPrinter = new StarOrderPrinter(this, printerDriver);
				orderPrinter.hasCashDrawer = hasCashDrawer;
				// Byte.parseByte accepts only -128 to 127, so a larger code page number throws
				// here.
				orderPrinter.codePage = Byte.parseByte(codePage);
				orderPrinter.receiptCopies = receiptCopies;
				orderPrinter.signatureCopies = signatureCopies;
				orderPrinter.accountSignatureCopies = accountSignatureCopies;
				orderPrinter.receiptPrintPrompt = Boolean.parseBoolean(receiptPrintPrompt);
				orderPrinter.paperWidth = Integer.valueOf(paperWidth);
				orderPrinter.noLogoPrint = noLogoPrint;
				orderPrinter.removeFoodService = removeFoodService;
				orderPrinter.removeCallNumber = removeCallNumber;
				orderPrinter.removeOriginalPrice = removeOriginalPrice;
				orderPrinter.printTare = printTare;

				// With a reader on the printer, the printer object also serves as magCardReader.
				if (hasReader) {
					orderPrinter.hasMagStripe = true;
					magCardReader = orderPrinter;
				}
				if (hasCashDrawer) {
					orderPrinter.drawer1Codes = drawer1Codes;
					orderPrinter.drawer2Codes = drawer2Codes;
				}
			}
		}

		// Secondary Receipt Printer
		Hashtable secondaryPrinterParams = new Hashtable();
		secondaryPrinterName = Utility.getElement("SecondaryPrinter", clientConfigXml, secondaryPrinterParams);
		secondaryPrinterPort = (String) secondaryPrinterParams.get("Port");
		String secondaryPrinterPortable = (String) secondaryPrinterParams.get("Portable");
		String secondaryPrinterCashDrawer = (String) secondaryPrinterParams.get("CashDrawer");
		String secondaryCodePage = (String) secondaryPrinterParams.get("CodePage");
		if (secondaryCodePage == null) {
			secondaryCodePage = "0";
		}
		String secondaryCopies = (String) secondaryPrinterParams.get("Copies");
		if (secondaryCopies == null) {
			secondaryCopies = "1";
		}
               
                // The secondary printer's width comes from the main Printer element's PaperWidth,
                // defaulting to "220".
                paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
                
		// Parsed even when no secondary printer is created, in which case the value is not used.
		boolean secondaryHasCashDrawer = Boolean.parseBoolean(secondaryPrinterCashDrawer);
		if (secondaryPrinterPort != null) {
			if (secondaryPrinterPort.length() > 0) {
				secondaryPrinterLocal = true;
				secondaryPrinter = new StarOrderPrinter(this, secondaryPrinterPort);
				secondaryPrinter.hasCashDrawer = secondaryHasCashDrawer;
				secondaryPrinter.codePage = Byte.parseByte(secondaryCodePage);
				secondaryPrinter.receiptCopies = Integer.parseInt(secondaryCopies);
				secondaryPrinter.paperWidth = Integer.valueOf(paperWidth);
			}
		}

		// Shift Report Printer
		Hashtable shiftPrinterParams = new Hashtable();
		shiftPrinterName = Utility.getElement("ShiftPrinter", clientConfigXml, shiftPrinterParams);
		shiftPrinterDriver = (String) shiftPrinterParams.get("Driver");
		String shiftCodePage = (String) shiftPrinterParams.get("CodePage");
		if (shiftCodePage == null) {
			shiftCodePage = "0";
		}

		// The shift printer's width is also read from the main Printer element's attributes.
		paperWidth = (String) printerParams.get("PaperWidth");     
		if (paperWidth == null) {
			paperWidth = "220";
		}                
                
		// The local flag is reused. For the shift printer it is true only when its own
		// RemoveFoodService is "true", in any case.
		removeFoodService = false;
		String foodServiceParm = (String) shiftPrinterParams.get("RemoveFoodService");
		if (foodServiceParm != null && foodServiceParm.equalsIgnoreCase("true")) {
			removeFoodService = true;
		}

		if (shiftPrinterDriver != null) {
			if (shiftPrinterDriver.length() > 0) {
				shiftPrinterLocal = true;
				shiftPrinter = new StarShiftPrinter(this, shiftPrinterDriver, removeFoodService);
				shiftPrinter.codePage = Byte.parseByte(shiftCodePage);
				shiftPrinter.paperWidth = Integer.valueOf(paperWidth);
			}
		}

		// The version shown in the window title comes from getVersion.
		String title = "TorleNor - Version " + getVersion()
				+ ", Copyright 2019 by TorleNor Point Of Sale, et al, All rights reserved";
		this.setTitle(title);

		// Add NTEP certification to the title only when a scale module is loaded
		if (scaleModule != null) {
			String ntepText = "NTEP CC: 15-039";

			// %100s pads the certification text with leading spaces to 100 characters, pushing it
			// to the right end of the title.
			String ntepTitle = String.format("%s %100s", title, ntepText);
			this.setTitle(ntepTitle);
		}

		// Vector.contains uses equals, so from here on a module must be listed with exactly this
		// class name, unlike the substring tests used when loading.
		if (modules.contains("ZalroRa.MainFrameView")) {
			System.out.println("Display Main Frame ...");
			doMainDisplay(); // start the main frame that contains the panel for
								// the
								// order bar and other modules when they display
		}

		if (modules.contains("ZalroRa.FoodServiceMenusView")
				|| modules.contains("ZalroRa.FoodServiceMenusViewGP")
				|| modules.contains("ZalroRa.RetailButtonsView")) {
			System.out.println("Display Menu ...");
			// displaying the menu or retail buttons
			if (modules.contains("ZalroRa.TablesView") || modules.contains("ZalroRa.TablesViewGP")) {
				this.doMenuDisplay(true); // bring up the menu before the tables
											// view
			} else {
				this.doMenuDisplay(false);
			}
		}

		if (modules.contains("ZalroRa.DisplayTotalView")
				|| modules.contains("ZalroRa.DisplayTotalViewIL")
				|| modules.contains("ZalroRa.DisplayTotalViewGP")) {
			System.out.println("Display Total View ...");
			doTotalViewDisplay();
		}

		if (modules.contains("ZalroRa.DisplayOrderView")
				|| modules.contains("ZalroRa.DisplayOrderViewIL")
				|| modules.contains("ZalroRa.DisplayOrderViewUK")
				|| modules.contains("ZalroRa.DisplayOrderViewGP")) {
			System.out.println("Display Order View ...");
			doOrderViewDisplay();
		}

		if (modules.contains("ZalroRa.TabBar")) {
			System.out.println("Display TabBar ...");
			doTabBarDisplay();
		}

		if (modules.contains("ZalroRa.CanadianChangeRounder")) {
			System.out.println("Canadian Change Rounder ...");
			CanadianChangeRounder rounder = new CanadianChangeRounder();
			changeRounder = (ChangeRounder) rounder; // polymorphic
		}

		// Checked after the Canadian rounder, so this rounder replaces it if both are listed.
		if (modules.contains("ZalroRa.ILChangeRounder")) {
			System.out.println("IL Change Rounder ...");
			ILChangeRounder rounder = new ILChangeRounder();
			changeRounder = (ChangeRounder) rounder; // polymorphic
		}

		// Each listed login module starts its login step, and the two logo variants use the same
		// doLogin call.
		if (modules.contains("ZalroRa.LoginSelectTillScreen")) {
			System.out.println("User Login Select Till ...");
			doSelectShift();
		}

		if (modules.contains("ZalroRa.LoginScreen")
				|| modules.contains("ZalroRa.LoginScreenGP")) {
			System.out.println("User Login ...");
			doLogin();
		}

		if (modules.contains("ZalroRa.LoginScreenWithLogo")
				|| modules.contains("ZalroRa.LoginScreenWithLogoGP")) {
			System.out.println("User Login With Logo ...");
			doLogin();
		}

		// the order id screen becomes the save screen unless one is already set
		if (modules.contains("ZalroRa.EditOrderIdScreen") || modules.contains("ZalroRa.EditOrderIdScreenGP")) {
			// The order id screen becomes the save screen if none is set yet, and otherwise the
			// alternate.
			doEditOrderIdLoad();
			if (saveScreen == null) {
				saveScreen = editOrderIdModule;
			} else {
				alternateSaveScreen = editOrderIdModule;
			}
		}

		if (modules.contains("ZalroRa.TablesView") || modules.contains("ZalroRa.TablesViewGP"))
		{
			// The tables view always becomes the save screen and moves any earlier one to the
			// alternate. With both modules listed, tables saves and the order id screen is the
			// alternate.
			doTablesViewLoad();
			if (saveScreen != null) {
				alternateSaveScreen = saveScreen;
				saveScreen = tablesViewModule;
			} else {
				saveScreen = tablesViewModule;
			}
		}

		if (modules.contains("ZalroRa.QuickBar") || modules.contains("ZalroRa.QuickBarGP")) {
			System.out.println("QuickBar ...");
			// The quick bar gets an empty output only when it exists and is loaded.
			if (quickBarModule != null) {
				if (quickBarModule.isLoaded()) {
					quickBarModule.output("");
				}
			}
		}

		if (modules.contains("ZalroRa.NumberPadView")) {
			System.out.println("NumberPadView ...");
			if (numberPadViewModule != null) {
				if (numberPadViewModule.isLoaded()) {
					numberPadViewModule.output("");
				}
			}
		}

		if (modules.contains("ZalroRa.ScanLineView")) {
			System.out.println("ScanLineView ...");
		}

		if (modules.contains("ZalroRa.DisplayRetailOrderView")) {
			System.out.println("Display Retail Order View ...");
			doOrderViewDisplay();
		}

		if (modules.contains("ObraFen.CustomerTerminalSocketConnector")) {
			// The connector module was listed but no terminal connection exists, so the user is
			// told that the customer terminal is not ready.
			if (customerTerminalConnector == null) {
				showCustomerTerminalNotReady();
			}
		}

		String setupXml = connector.getPricingSetup();
		pricingSetup = new PricingSetup(setupXml);

		// The working screen closes and the default screen shows before the card license check, so
		// that check runs with the main screen already visible.
		this.closeWorkingScreen();
		showDefaultScreen();

		String blockCardXml = (String) connector.getLicenseFor("ProcessCreditCard");
		String messageXml = Utility.getElement("Message", blockCardXml);
		String status = Utility.getElement("Status", messageXml);
		// Cards are blocked when the license status is non-empty and not "Good". A null or empty
		// status leaves card tenders allowed.
		if (status != null) {
			if (!status.isEmpty() && ! status.equalsIgnoreCase("Good")) {
				blockCards = true;
			}
		}

	}
    /**
     * abort asks "Are you sure" only when this is non-null. Otherwise a close with no unsaved
     * changes exits at once.
     */
    GraphicsProviderBase graphicsProvider = null;
    
    /**
     * Opens the split-check screen from its own thread, so the wait below does not block the Swing
     * event thread.
     */
    public class RequestSplitCheckScreen extends Thread
    {
        public void run()
        {
            // Polls every 100 ms until no item is being entered and no calculation is running. The
            // split screen therefore sees a settled order.
            while (isGettingItem() || isCalculating)
            {
                pause(100);
            }
            splitCheckModule.showScreen();
        }
    }

    /**
     * Queued on the event thread by refreshOrderView; redraws the order view from the current
     * order.
     */
    class DisplayOrderViewUpdater implements Runnable
    {
        public void run()
        {
            // With no shift tab module there is nothing to coordinate with, and the redraw is
            // skipped entirely.
            if (shiftTabViewModule == null)
            {
                return;
            }
            
            // While the shift tab panel is showing, the order view is left alone so it does not
            // redraw underneath it.
            if (shiftTabPanel.isVisible() == true)
            {
                return;
            }

            if (orderViewModule != null)
                orderViewModule.displayOrder(getCurrentOrder());
        }
    }
    
    /**
     * Opens the cash tender screen for the remaining balance, or only the cash drawer when no
     * order exists. It stops early if clock-in, pre-tender checks or access fail, or if another
     * tender-type screen is already visible.
     */
    public void showCashTender()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(1L))
        {
            return;
        }

        if (currentOrder == null)
        {
            // If open cash drawer is denied, don't open it.
            if (hasAccess(8388608L,false,false))
            {
                openCashDrawer();
            }
            return;
        }
        
        // Pre-tender options can cancel the tender; in that case nothing is shown.
        if (!checkPreTenderOptions())
        {
            return;
        }
        
        // A balance below -0.0001 means the order is over-tendered and needs extra access. For
        // example, total 10.00 with 10.50 tendered gives -0.50 and is blocked without access.
        // Rounding noise such as -0.00001 passes.
        double balance = currentOrder.total - getTenderTotal();
        if ((balance < -.0001) && !hasAccess(2147483648L)) return;
        // If any tender, order-id, payout, serial-number or Z-out screen is already visible, no
        // second dialog is stacked on top of it.
        if ((cashTenderScreenModule != null) && cashTenderScreenModule.isLoaded() && cashTenderPanel.isVisible()) return;
        if ((cardTenderScreenModule != null) && cardTenderScreenModule.isLoaded() && cardTenderScreenModule.getMainDialog().isVisible()) return;
        if ((debitTenderScreenModule != null) && debitTenderScreenModule.isLoaded() && debitTenderScreenModule.getMainDialog().isVisible()) return;
        if ((giftcardTenderScreenModule != null) && giftcardTenderScreenModule.isLoaded() && giftcardTenderPanel.isVisible()) return;
        if ((moneyCardTenderScreenModule != null) && moneyCardTenderScreenModule.isLoaded() && moneyCardTenderScreenModule.getMainDialog().isVisible()) return;
        if ((tenderScreenModule != null) && tenderScreenModule.isLoaded() && tenderScreenModule.isVisible()) return;
        if ((editOrderIdModule != null) && editOrderIdModule.isLoaded() && editOrderIdPanel.isVisible()) return;
        if ((payoutScreenModule != null) && payoutScreenModule.isLoaded() && payoutScreenModule.isVisible()) return;
        if ((editSerialNumberModule != null) && editSerialNumberModule.isLoaded() && editSerialNumberModule.isVisible()) return;
        if ((zOutTotalScreenModule != null) && zOutTotalScreenModule.isLoaded() && zOutTotalScreenModule.isVisible()) return;

        // The balance is recomputed from the order, then passed through the change rounder when
        // one is configured.
        balance = currentOrder.total - getTenderTotal();
        if ( (changeRounder != null) && (changeRoundingCode != null))
        {
            balance = changeRounder.getRoundedAmount(balance);
        }
        
        // If pre-authorization is chosen, the cash screen is skipped. Otherwise the balance goes
        // in as its decimal string, so 12.5 becomes "12.5".
        boolean usePreAuth = askUsePreAuthorization(balance);
        
        if (!usePreAuth)
        {
            cashTenderScreenModule.showScreen(String.valueOf(balance));
        }
    }
    
    /**
     * Edits the current line without the price-change screen.
     */
    public void showEditItemView()
    {
        showEditItemView(currentLine,false);
    }
    
    /**
     * Shows the item editor for a line after the choice-entry and clock-in checks pass.
     */
    public void showEditItemView(LineItem lineItem, boolean showPriceChangeScreen)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (gettingChoices) return;
        
        if (!checkClockInStatus(65536L))
        {
            return;
        }

        // The order and total panels are made visible before the editor opens, even when the
        // editor is then skipped.
        if (orderViewModule != null)
            orderViewPanel.setVisible(true);
        if (totalViewModule != null)
            totalViewPanel.setVisible(true);
        
        // A null line, or a line with no itemId, has nothing to edit, so no screen opens.
        if ((editItemViewModule != null) && (lineItem != null) && (lineItem.itemId != null))
        {
            editItemViewModule.showScreen(lineItem, showPriceChangeScreen);
        }
    }
    
    /**
     * Shows a message through the POS message box module when present, otherwise through
     * JOptionPane. With null buttons it is information-only and returns -1. With buttons, it
     * returns the chosen value; only the first two buttons reach the module. A non-null button
     * array needs at least one entry, because buttons[0] is read.
     */
    public int showMessageBox(JFrame frame, String message, String title, String[] buttons)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        int ret = -1;
        if (buttons == null)
        {            
            // The module gets a localized OK button, and its result is not read.
            if (posMessageBoxModule != null)
                posMessageBoxModule.setMessageBox(message, title, getLiteral("OK"), null);
            else
            {
                JOptionPane.showMessageDialog(frame, message, title, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else
        {
            if (posMessageBoxModule != null)
            {
                if (buttons.length == 1)
                {
                    posMessageBoxModule.setMessageBox(message, title, buttons[0], null);
                }
                else
                {
                    posMessageBoxModule.setMessageBox(message, title, buttons[0], buttons[1]);
                }
                // The module value is read before the box is closed, so closing cannot affect the
                // returned choice.
                ret = posMessageBoxModule.getValue();
                posMessageBoxModule.closeScreen();
            }
            else
            {            
                // On the JOptionPane path, this returns the index of the pressed button, or -1 if
                // the dialog is closed.
                ret = JOptionPane.showOptionDialog(frame, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, buttons, buttons[0]);
            }
            System.out.println("Return " + ret);            
        }
        return ret;
    }

    public void setHasInvoiceTab(boolean invoiceTab)
    {
        hasInvoiceTab = invoiceTab;
    }
    
    /**
     * Pulls the account number from magnetic-stripe track 1 data. It takes the text between the
     * first 'B' and the next '^', or returns "" if either is missing. The data must be non-empty,
     * and at least two characters long when it starts with a control or space character. For
     * example, " %B1234^X" skips the space, sees '%', takes start 3 and end 7, and returns "1234".
     */
    public String parseCardNumber(String data)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String number = "";
        char sentinel = data.charAt(0);
        int value = (int) sentinel;
        // A leading character below 33 (a space or control code) is skipped, and the sentinel is
        // read from the second position.
        if (value < 33)
            sentinel = data.charAt(1);                
        if ((sentinel == '%') || (sentinel == 'E'))
        {
            //Track 1
            int start = data.indexOf('B');
            if (start > -1)
            {
                start++;
                int end = data.indexOf('^',start);
                if (end > start)
                    number = data.substring(start,end);
            }
        }
        return number;
    }
    
    /**
     * Opens the closed-order list only when its module is loaded, the open-sales-only check
     * passes, and the user has the required access.
     */
    public void showClosedOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((selectClosedOrderViewModule == null) || !selectClosedOrderViewModule.isLoaded())
        {
            return;
        }
        // Check Open Sales Only mode.
        if (!checkOpenSalesOnly())
        {
            return;
        }
        
        if (hasAccess(33554432L))
            selectClosedOrderViewModule.displayScreen();
    }

    /**
     * Opens the reprint list after the clock-in check; returns silently when the module is absent
     * or not loaded.
     */
    public void showReprintOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(33554432L)) 
        {
            return;
        }

        if ((selectReprintOrderViewModule == null) || !selectReprintOrderViewModule.isLoaded())
        {
            return;
        }

        selectReprintOrderViewModule.displayScreen();
    }
    
    /**
     * The total view is redrawn before the tips module is checked. The totals therefore refresh
     * even when the station cannot process tips and a message is shown instead.
     */
    public void showTipsOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!checkClockInStatus(1L)) 
        {
            return;
        }
                
        // Check Open Sales Only mode.
        if (!checkOpenSalesOnly())
        {
            return;
        } 
        
        doTotalViewDisplay();
               
        if ((selectTipsOrderViewModule == null) || !selectTipsOrderViewModule.isLoaded())
        {
        	String msgText1 = getLiteral("This Station is not configured to process tips.");
        	String msgText2 = getLiteral("Please contact TorleNor support.");
        	showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }

        selectTipsOrderViewModule.showScreen("");
    }

    /**
     * Opens the tip screen with the unpaid balance (total minus tenders). It refuses when a
     * pre-tip is already set, so the order must be tendered before another tip.
     */
    public void showTipTenderScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (tipTenderScreenModule == null)
        {
            return;
        }
        if (currentOrder == null)
        {
            return;
        }
        if (currentOrder.preTipAmount > 0)
        {
        	String msgText1 = getLiteral("Pre Tip Amount already set. ");
        	String msgText2 = getLiteral("Please tender order before setting another Tip.");
        	showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
            return;
        }
        
        tipTenderScreenModule.setBalance((currentOrder.total - getTenderTotal()));
        tipTenderScreenModule.showScreen();
    }
    
    /**
     * Sets the keyboard background, then sends an empty output to bring the keyboard up.
     */
    public void showKeyboard(Color backColor)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((keyboardViewModule == null) || !keyboardViewModule.isLoaded())
        {
            return;
        }
        keyboardViewModule.setBackgroundColor(backColor);
        keyboardViewModule.output("");
    }
    
    /**
     * Sends the request as tagged text. For example, view "Open", action "Load" and type "" become
     * "<View>Open</View><Action>Load</Action><OrderType></OrderType>".
     */
    public void showSelectOrderView(String view, String action, String orderType)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((selectOrderViewModule == null) || !selectOrderViewModule.isLoaded())
        {
            return;
        }
        selectOrderViewModule.output("<View>" + view + "</View><Action>" + action + "</Action><OrderType>" + orderType + "</OrderType>");
    }

    /**
     * Returns false only when there is no tables module; its loaded state is not checked here,
     * unlike the list view.
     */
    public boolean showTablesView(String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (tablesViewModule == null)
        {
            return false;
        }
        tablesViewModule.output(action);
        
        return true;
    }

    public void showTablesListView(String action)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((tablesListViewModule == null) || !tablesListViewModule.isLoaded())
        {
            return;
        }
        tablesListViewModule.output(action);
    }

    /**
     * Secure login is mandatory: without the module, a message is shown and abort() is called.
     */
    public void showSecureLoginScreen(boolean isUserLogin)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (loginSecureModule != null)
        {
            loginSecureModule.setIsUser(isUserLogin);
            loginSecureModule.showScreen();
        }
        else
        {
            String secureTitle = getLiteral("Secure Login");
            String secureMsg = getLiteral("Required Secure Login Module not present");
            showMessageBox(this, secureMsg + "\n\n", secureTitle, null);
            abort();
        }
    }

    /**
     * Same pattern as the secure login screen, for setting or entering a passcode.
     */
    public void showSecurePasscodeScreen(boolean newPasscode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (securePasscodeModule != null)
        {
            securePasscodeModule.setNewPasscode(newPasscode);
            securePasscodeModule.showScreen();
        }
        else
        {
            String secureTitle = getLiteral("Secure Login");
            String secureMsg = getLiteral("Required Secure Passcode Module not present");
            showMessageBox(this, secureMsg + "\n\n", secureTitle, null);
            abort();
        }
    }
    
    /**
     * Temporarily makes the closed order current, prints it with the receipt options, then clears
     * it. Any order that was in progress is dropped after a log warning.
     */
    public void reprintClosedOrder(Order order)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (currentOrder != null)
        {
            logText("ORDER OVERWRITE WARNING...Reprinting closed order with current order present.");
        }
        currentOrder = order;
        checkReceiptOptions();
        printCurrentOrder(false, true, false, emailAddress);
        clearCurrentOrder();
    }

    /**
     * Invoices the order through the server only when every line has status "V"
     * (case-insensitive). A null or empty line list does nothing, and server errors go to
     * raiseException.
     */
    public void invoiceVoidedOrder(Order thisOrder)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (thisOrder.lineItems == null) return;
        if (thisOrder.lineItems.isEmpty()) return;
        
        boolean isVoidOrder = true;
        
        int lineLen = thisOrder.lineItems.size();
        LineItem lineItem;
        
        for (int j = 0; j < lineLen; j++)
        {
            lineItem = (LineItem) thisOrder.lineItems.get(j);                
            if (!lineItem.status.equalsIgnoreCase("V"))
            {
                isVoidOrder = false;
                break;
            }
        }

        if (isVoidOrder)
        {
            String result;
            try
            {
                checkReceiptOptions();
                result = connector.invoiceOrder(thisOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, emailAddress);                
                checkServerReturnStatus(result, "Invoice");   
            }
            catch (Exception ex)
            {
                raiseException(ex);
            }
        }
    }
    
    /**
     * Builds the label shown for the current order, or "" when there is no order.
     */
    public String getCurrentOrderId()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String orderId = "";
        if (currentOrder != null)
        {
            // When the order has an id, that id is the default. It is overridden by the cardholder
            // of the last non-voided "D" tender, then by a non-empty preAuthHolder. For example,
            // id "17" with an active D tender held by " HOLDER " gives "HOLDER".
            if (!currentOrder.orderId.isEmpty())
            {
                String orderIdText = currentOrder.orderId;
                if (currentOrder.tenderings != null)
                {
                    int len = currentOrder.tenderings.size();
                    for (int i = 0; i < len; i++)
                    {
                        Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                        if (thisTender.type.equalsIgnoreCase("D"))
                        {
                            if (!thisTender.status.equalsIgnoreCase("V"))
                                orderIdText = thisTender.cardHolder.trim();
                        }
                    }
                }
                if (!currentOrder.preAuthHolder.isEmpty())
                    orderIdText = currentOrder.preAuthHolder;
                orderId = orderIdText;
            }
            else if (currentOrder.customer != null)
            {
                String customerText = "";
                if (currentOrder.customer.companyName.trim().length() > 0)
                    customerText = currentOrder.customer.companyName.trim();
                else if (currentOrder.customer.contact.trim().length() > 0)
                    customerText = currentOrder.customer.contact.trim();
                else if (currentOrder.customer.first.trim().length() > 0)
                {
                    customerText = currentOrder.customer.first.trim();
                    if (currentOrder.customer.last.trim().length() > 0)
                        customerText = customerText + " " + currentOrder.customer.last.trim();
                }
                else if (currentOrder.customer.last.trim().length() > 0)
                    customerText = currentOrder.customer.last.trim();
                else
                    customerText = currentOrder.customer.code;
                orderId = customerText;
            }
        }
        return orderId;
    }
    
    /**
     * Selects the table and fetches its open orders; the reply must contain "OK". Each Order
     * element is parsed, made current and printed. Orders belonging to other servers are skipped
     * unless the user has access, and the warning appears at most once. The last printed order
     * stays selected.
     */
    public void printAllTableChecks(Table table)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String thisOrderXml;
        String orderXml;
        Order thisOrder = null;
        boolean skipWarning = false;

        setSelectedTable(table);
        orderXml = getOpenOrders(false);
        if (orderXml.contains("OK"))
        {
            Vector orders = Utility.getElementList("Order", orderXml);
            int len = orders.size();
            for (int i = 0; i < len; i++)
            {
                thisOrderXml = (String) orders.get(i);
                thisOrder = new Order(thisOrderXml,true);
                if (!thisOrder.user.equalsIgnoreCase(currentUser.id) && !hasAccess(268435456L,false))
                {
                    if (!skipWarning)
                    {
                        skipWarning = true;
                        String msgTitle = getLiteral("Load Order");
                        String msgText = getLiteral("You do not have access to open this order for Server") + ": " + thisOrder.user;
                        showMessageBox(this, msgText, msgTitle, null);
                    }
                    continue;
                }
                setOrderSelected(thisOrder);
                printCurrentOrder();
            }
        }        
    }

    /**
     * Sends the table and order to the server, using "" and 0 when either is null.
     */
    public void fireTableOrders(Table table, Order order)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String tableName = "";
        int orderNumber = 0;
        if ( table != null)
        {
            tableName = table.name;
        }
        if (order != null)
        {
            orderNumber = order.orderNumber;
        }
        connector.fireTableOrders(tableName,orderNumber,currentUser.id);
    }
    
    /**
     * The three image helpers resolve names under userDir with pathSeparator via ScreenUtilities.
     */
    public Image getImage(String imageName)
    {
        return (ScreenUtilities.getImage(userDir, pathSeparator, imageName));
    }

    public Image getButtonUpImage(String imageName)
    {
        return (ScreenUtilities.getButtonUpImage(userDir, pathSeparator, imageName));
    }

    public Image getButtonDownImage(String imageName)
    {
        return (ScreenUtilities.getButtonDownImage(userDir, pathSeparator, imageName));
    }

    /**
     * Loads Screens/images/tables[/New]/name.png under userDir. Every '-' in the whole path,
     * userDir included, becomes '_', so "round-4" loads "round_4.png". A read failure goes to
     * raiseException and the method returns null.
     */
    public BufferedImage getTableImage(String imageName)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        BufferedImage img = null;
        if (img == null)
        {
            try
            {
                String tablePath = "";
                if (graphicsProvider != null)
                    tablePath = "tables" + pathSeparator + "New" + pathSeparator;
                else
                    tablePath = "tables" + pathSeparator;
                String path = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator
                + tablePath + imageName + ".png";
                path = path.replace("-", "_");
                
                File file = new File(path);
                if (file != null)
                {
                    img = ImageIO.read(file);
                }
            }
            catch (IOException ex)
            {
                raiseException(ex);
            }
        }
        return img;
    }

    /**
     * Unlike table images, the key name is used as given, with no extension added and no dash
     * replacement. Returns null when the file does not exist.
     */
    public ImageIcon getKeyImage(String imageName)
    {
        String fileName = userDir + pathSeparator + "Screens" + pathSeparator + "images" + pathSeparator + "keys" + pathSeparator + imageName;
        File file = new File(fileName);
        if (!file.exists()) return null;
        return new ImageIcon(fileName);
    }

    public void setShowSeats(boolean showSeats)
    {
        this.showSeats = showSeats;
    }
        
    public boolean getShowSeats()
    {
        return (showSeats);
    }

    /**
     * A reopened order needs extra access first. The screen then opens only when the module is
     * loaded and split access is granted, via a background thread that waits for pending item
     * work.
     */
    public void showSplitCheckScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if( isOrderReopened() && !hasAccess(137438953472L, false, true) )
        {
            return;
        }
        if ((splitCheckModule != null) && splitCheckModule.isLoaded() && hasAccess(2199023255552L))
        {
            RequestSplitCheckScreen requestSplitCheck = new RequestSplitCheckScreen();
            requestSplitCheck.start();
        }
    }

    /**
     * Callable from any thread; the redraw is queued on the Swing event thread.
     */
    public void refreshOrderView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        SwingUtilities.invokeLater(new DisplayOrderViewUpdater());
    }
    
    /**
     * Messages are dropped unless debug logging is on.
     */
    public void logDebugMessage(String message)
    {
        if (debugLogging)
        {
            debugLogger.log(message);
        }
    }

    /**
     * Returns true when paying tenderAmount would hand back more change than the tenders allow.
     * The allowance is the sum, over every non-voided positive tender plus the offered one, of the
     * smaller of its amount and its code's maxChange, where a maxChange below zero means the whole
     * amount counts. Example: an existing tender of 10 with maxChange 5 adds 5, and an offered 15
     * with maxChange -1 adds 15, giving an allowance of 20; with a total of 20 and
     * getTenderTotal() giving 10, change is 5, so the result is false.
     */
    public boolean overMaxChange(TenderCode code, double tenderAmount){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Refunds and other negative amounts are never treated as over the limit; this test runs
        // before the null-order test, so a negative amount with no order still returns false.
        if(tenderAmount <= -.0001)
            return false;

        boolean result = false;
        double maxChange = 0;
        // With no order there is nothing to compare against, so the tender is reported as over the
        // limit.
        if(currentOrder == null){
            return true;
        }

        if(currentOrder != null && currentOrder.tenderings != null){
            int len = currentOrder.tenderings.size();
            for(int i=0; i < len; i++){
                Tender thisTend = (Tender) currentOrder.tenderings.get(i);
                // A tender whose code cannot be resolved adds nothing to the allowance, although
                // its amount still counts in getTenderTotal's share of the change.
                TenderCode thisCode =getTenderCode(thisTend.code);
                if(thisCode != null
                        && !thisTend.status.equalsIgnoreCase("V")
                        && thisTend.amount > .0001){
                    // this is a non voided, positive tender. Find out if the full amount or
                    // maxChange is the lowest amount. If it is tender, use the tender amount
                    // if not, use the max change.
                    if(thisTend.amount < thisCode.maxChange
                            || thisCode.maxChange < -0.001){
                        maxChange += thisTend.amount;
                    }else{
                        maxChange += thisCode.maxChange;
                    }
                }
            }
        }

        // check code that is being offered
        if(tenderAmount > 0 && code != null){
            // this is a non voided, positive tender. Find out if the full amount or
            // maxChange is the lowest amount. If it is tender, use the tender amount
            // if not, use the max change.
            if(tenderAmount < code.maxChange
                    || code.maxChange < -0.001){
                maxChange += tenderAmount;
            }else{
                maxChange += code.maxChange;
            }
        }

        // Change is everything tendered, including this offer, minus the order total; any excess
        // over the allowance rejects the tender.
        double change = (getTenderTotal() + tenderAmount) - currentOrder.total;
        if(change > maxChange){
            result = true;
        }

        return result;
    }

    /**
     * Same allowance calculation as overMaxChange, except that the offered amount is capped by the
     * station's emvMaxChange rather than by a tender code. Existing tenders are still capped by
     * their own code's maxChange.
     */
    public boolean overMaxChangeEMV(double tenderAmount){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(tenderAmount <= -.0001)
            return false;

        boolean result = false;
        // An emvMaxChange of exactly zero turns the EMV check off, so this returns false even when
        // there is no current order.
        if(stationSettings.emvMaxChange == 0){
            return result;
        }

        double maxChange = 0;
        if(currentOrder == null){
            return true;
        }

        if(currentOrder != null && currentOrder.tenderings != null){
            int len = currentOrder.tenderings.size();
            for(int i=0; i < len; i++){
                Tender thisTend = (Tender) currentOrder.tenderings.get(i);
                TenderCode thisCode =getTenderCode(thisTend.code);
                if(thisCode != null
                        && !thisTend.status.equalsIgnoreCase("V")
                        && thisTend.amount > .0001){
                    // this is a non voided, positive tender. Find out if the full amount or
                    // maxChange is the lowest amount. If it is tender, use the tender amount
                    // if not, use the max change.
                    if(thisTend.amount < thisCode.maxChange
                            || thisCode.maxChange < -0.001){
                        maxChange += thisTend.amount;
                    }else{
                        maxChange += thisCode.maxChange;
                    }
                }
            }
        }

        // check code that is being offered
        if(tenderAmount > 0){
            // this is a non voided, positive tender. Find out if the full amount or
            // maxChange is the lowest amount. If it is tender, use the tender amount
            // if not, use the max change.
            if(tenderAmount < stationSettings.emvMaxChange 
                    || stationSettings.emvMaxChange < -0.001){
                maxChange += tenderAmount;
            }else{
                maxChange += stationSettings.emvMaxChange;
            }
        }

        double change = (getTenderTotal() + tenderAmount) - currentOrder.total;
        if(change > maxChange){
            result = true;
        }

        return result;
    }

    /**
     * Hands the raw card data to the connector, which extracts the number; connector is used
     * without a null check, unlike in calculateTaxes.
     */
    public String parseGiftCardNumber(String data){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // tell connector to process number
        String number = connector.parseGiftCardNumber(data);
        return number;
    }

    /**
     * Taxes are computed by the connector: the order is sent as XML with the local time in epoch
     * milliseconds, and a new Order is built from the reply. Callers must use the returned object,
     * because the argument itself is never modified. If the connector or order is null, or the
     * call is interrupted, the original order comes back unchanged.
     */
    public Order calculateTaxes(Order order){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(connector != null && order != null){
            try {
                // Counts as user activity, so the auto log-off deadline moves forward.
                resetLastAction();
                // get local time
                Date localTime = new Date();
                String orderXml = connector.calculateTaxes(order.toXml(), localTime.getTime());
                order = new Order(orderXml,true);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }
        return order;
    }


    public void selectCustomer(){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Leaves without doing anything unless the user passes the clock-in and access check for
        // this fixed value.
        if(!checkClockInStatus(2097152L)){
            return;
        }

        String enteredCode = "";

        // If a code was typed on the keypad, it is tried as a customer code before any screen
        // opens.
        if(keyChars != null
                && codeIndex > 0){
            enteredCode = new String(keyChars,0,codeIndex);
            // The keypad buffer is cleared before the lookup, so it ends up empty whether or not a
            // customer is found.
            clearKeyEntry();

            Customer customer = getCustomerByCode(enteredCode);
            if(customer != null){
                setCustomer(customer);
                if(quickBarModule == null){
                    showCheckTabView();
                }
                // A direct hit skips the selection screen entirely; the tab view is shown only
                // when there is no quick bar.
                return;
            }
        }

        if(selectCustomerModule != null
                && selectCustomerModule.isLoaded()){
            // On a failed lookup the typed code is passed on to the selection screen; with nothing
            // typed the screen gets an empty string.
            selectCustomerModule.showScreen(enteredCode);
        }
        if(tabBarViewModule != null){
            tabBarViewModule.output(" ");
        }
    }


    public void selectFindItem(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(findItemViewModule != null
                && findItemViewModule.isLoaded()){
            findItemViewModule.output("");
        }
        if(tabBarViewModule != null){
            tabBarViewModule.output(" ");
        }
    }

    /**
     * Attaches a customer to the current order, creating the order if needed, and then realigns
     * discount and tax settings with that customer. If the station has a gifts screen and the
     * customer has a phone or email, it also starts a background load of gift data behind the
     * working screen.
     */
    public void setCustomer(Customer customer){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(currentOrder == null)
            startNewOrder();

        // Remembering the previous customer's discount shows whether the order's discount is still
        // that default or was changed by hand.
        double oldDiscountPercent = 0;
        if(currentOrder.customer != null){
            oldDiscountPercent = currentOrder.customer.discountPercent;
        }

        if(currentOrder.customer != null
                && currentOrder.customer.isComoCustomer){
            // Benefits tied to the outgoing Como customer are removed before the customer is
            // replaced.
            removeComoBenefits();
        }
        // get a fully filled customer, just in case what we were passed is not
        customer = getCustomerByCode(customer.code);

        currentOrder.customer = customer;

        // The new default replaces the order discount only when the order still carries the old
        // default. Example: old customer 10%, order 10%, new customer 5% gives an order discount
        // of 5%; if the order had been set to 15%, it stays at 15%.
        if(currentOrder.discountPercent == oldDiscountPercent){
            currentOrder.discountPercent = customer.discountPercent;
        }

        // add taxCode from customer if necessary
        if(customer.taxable
                && !customer.taxCode.trim().isEmpty()
                && !currentOrder.taxCode.equalsIgnoreCase(customer.taxCode)){
            currentOrder.taxCode = customer.taxCode;
            currentOrder.taxAuthorities = null;
        }

        // check items and blank taxCode where necessary
        if(currentOrder.lineItems != null
                && !currentOrder.lineItems.isEmpty()){
            int len = currentOrder.lineItems.size();
            for(int i=0; i < len; i++){
                LineItem lineItem = (LineItem) currentOrder.lineItems.get(i);
                // Every line item's tax code is blanked so that it no longer overrides the
                // order-level code; orderChanged runs only when there were lines to blank.
                lineItem.taxCode = "";
            }
            orderChanged();
        }

        if(quickBarModule != null)
            quickBarModule.output("");


        // is there a gifts screen on this station and can the customer be looked up?
        if(comoSelectGiftsScreen != null
                && (!customer.phone.trim().isEmpty()
                || !customer.email.trim().isEmpty())){

            // start worker to load data
            gettingComoInfo = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();

            working.setHtmlFilename("Working");
            working.resetCancelTimeout();
            // reset programCanceled so we can tell if we should show the screen
            working.programCanceled = false;
            working.setVisible(true);
            if(working.programCanceled){
                working.dispose();
            }
        }
        clearKeyEntry();
    }

    /**
     * Returns every table regardless of who is logged in, fetching from the connector on the first
     * call and serving the cache afterwards. Because an empty list also triggers a fetch, a server
     * that returns no tables is queried on every call.
     */
    public ArrayList getTables(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // is this the first call?
        if(roomTables == null
                || roomTables.isEmpty()){
            // reset last action for client
            resetLastAction();
            // this is a call always for all tables, so return whole list, no matter who is logged in
            roomTables = new ArrayList();
            String roomTablesXml = connector.getTables();
            // Each <Table> element in the reply becomes one Table object, kept in reply order.
            Vector roomTablesList = Utility.getElementList("Table", roomTablesXml);
            int len = roomTablesList.size();
            for(int i=0; i < len; i++){
                String roomTableXml = (String) roomTablesList.get(i);
                // convert to Table object
                Table roomTable = new Table(roomTableXml);
                // add to list
                roomTables.add(roomTable);
            }
        }
        return roomTables;
    }


    /**
     * Adds a house-account tender (tender type "A") only after checking the customer's credit.
     * When there is no order, no customer, or the tender type is different, nothing is added at
     * all. When the charge would reach or pass the limit, a user who passes the first access check
     * is asked to confirm, a user who passes the second form of the check gets the tender without
     * a prompt, and anyone else gets no tender.
     */
    public void checkCreditLimit(TenderCode code, double amount, boolean keepOpen){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(currentOrder != null
                && code.tenderType.equalsIgnoreCase("A")
                && currentOrder.customer != null){
            // Example: limit 500, balance 450, amount 60 gives -10, which counts as over the
            // limit; landing exactly on the limit (0) also counts as over.
            double openCredit = (currentOrder.customer.creditLimit - (currentOrder.customer.balance + amount));
            if(openCredit <= 0){
                // customer is over the limit. check to see if this user has override access
                if(hasAccess(68719476736L, false)){
                    DecimalFormat decimal = new DecimalFormat( "####0.00;-####0.00" );
                    String msgTitle = getLiteral("Customer Limit Warning");
                    String msgText1 = getLiteral("This sale will put this customer over their credit limit.");
                    String msgText2 = getLiteral("Credit Limit:");
                    String msgText3 = getLiteral("Balance:");
                    String msgText4 = getLiteral("Are you sure you want to continue?");
                    String msgText = 	msgText1 + "\r\n"
                            + msgText2 + " " + decimal.format(currentOrder.customer.creditLimit)+ "\r\n"
                            + msgText3 + " " + decimal.format(currentOrder.customer.balance) + "\r\n"
                            + "\r\n"
                            + msgText4 + "\r\n";
                    String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if(ret==0){
                        addTender(code, amount, keepOpen);
                    }else{
                        // end without adding or saving
                        return;
                    }
                }else if(hasAccess(68719476736L)){
                    addTender(code, amount, keepOpen);
                }
            }else{
                addTender(code, amount, keepOpen);
            }
        }
    }

    public void resetLastAction(){
        resetLastAction(false);
    }

    /**
     * Moves the auto log-off deadline to now plus the user's logOutTime in seconds. A logOutTime
     * of 0, or no user, leaves the deadline untouched.
     */
    public void resetLastAction(boolean instantLogOff){
        // when a user is logged in, the current time is added to the autoLogOffTime
        // to be checked by the timer
        if(currentUser == null
                || currentUser.logOutTime == 0){
            return;
        }

        // Short intervals are raised to a 30-second floor unless an instant log-off is requested.
        // Example: logOutTime 10 gives now+30000 ms normally and now+10000 ms when instant;
        // logOutTime 120 gives now+120000 ms.
        if(currentUser.logOutTime < 30
                && !instantLogOff){
            autoLogOffTime = System.currentTimeMillis() + 30000;
        }else{
            autoLogOffTime = System.currentTimeMillis() + (currentUser.logOutTime * 1000);
        }
    }

    /**
     * Logs the current user out and puts the login screen up; this is refused while an order is
     * open, so orders are never left without an owner.
     */
    public void loginUser(){

        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(currentOrder != null){
            // can't log off with an open order
            String logoutTitle = getLiteral("Log Out Error");
            String logoutMsg = getLiteral("You have an open order and cannot log out");
            showMessageBox(this, logoutMsg, logoutTitle, null);
            return;
        }

        // clear out any timer
        if(autoLogOffTimer != null){
            // Cancel stops future runs and purge drops cancelled tasks, and the field is nulled so
            // a later login starts a new timer.
            autoLogOffTimer.cancel();
            autoLogOffTimer.purge();
            autoLogOffTimer = null;
        }

        // clear the currentShift unless it is supposed to be able to change
        if(!enableChangeShift){
            currentShift = "";
        }
        // The user is cleared before the default screen is shown, so that screen is drawn in a
        // logged-out state.
        setPOSCurrentUser(null);

        showDefaultScreen();
        System.gc();
        // login over the top of whatever screen we are on
        loginModule.showScreen("");

    }
    /**
     * Toggles the sale discount item, but only for a user with the discount access value.
     * Selecting the item already in use offers to remove the discount, and any other item becomes
     * the discount, with its price stored as the discount percent. orderChanged runs even when the
     * item code is not found, as long as access was granted.
     */
    public void setDiscountItem(String itemCode){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(hasAccess(524288L)){
            Item discountItem = findItemByCode(itemCode);
            if(discountItem != null){
                if(currentOrder == null)
                    startNewOrder();
                // check to see if this is already the discount item
                if(currentOrder.discountItem != null
                        && currentOrder.discountItem.equalsIgnoreCase(itemCode)){
                    // ask operator if they want to remove the discount item
                    String msgTitle = getLiteral("Remove Sale Discount");
                    String msgText = getLiteral("Would you like to remove the Sale Discount from this transaction?");
                    String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if(ret==0){
                        // set the discount item and discount amount to blank because
                        // obviously there is no discount
                        currentOrder.discountItem = "";
                        currentOrder.discountAmount = 0;
                        currentOrder.discountPercent = 0;
                    }
                }else{
                    // use this item as the sale discount
                    currentOrder.discountItem = itemCode;
                    // The item's price is used directly as the percentage, so an item priced 10
                    // means a 10 percent discount.
                    currentOrder.discountPercent = discountItem.price;
                }
            }
            orderChanged();
        }
    }

    /**
     * Applies only in "Start" mode and requires currentOrder to be non-null. It returns true only
     * when the guest-count screen ends in an access override.
     */
    public boolean checkForceGuestCountOnOrderStart(){
        boolean ret = false;
        if(forceGuestCount.equalsIgnoreCase("Start")){
            // have guest count?
            if(currentOrder.guestCount < 1){
                ret = showForceGuestCountScreen();
            }
        }
        return ret;
    }

    /**
     * A true result tells the caller to show the guest-count screen. It requires currentOrder to
     * be non-null whenever the mode is not off, and an earlier override suppresses it for any
     * order without a guest count.
     */
    public boolean checkForceGuestCount(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(forceGuestCount.equalsIgnoreCase("false")
                || forceGuestCount.equalsIgnoreCase("Off")){
            return false;
        }else{
            // have guest count?
            if(currentOrder.guestCount < 1){
                // has this user already authorized override?
                if(overrideForceGuestCount){
                    return false;
                }
                // no, show screen
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the edit screen if one is loaded, then checks the guestCount field rather than the
     * order's count. If that is still below 1 and the user has override access, it sets the
     * override flag and returns true; otherwise it returns false.
     */
    private boolean showForceGuestCountScreen(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(editGuestCountModule != null
                && editGuestCountModule.isLoaded()){
            editGuestCountModule.displayScreen();
        }
        if(guestCount < 1){
            // has guest count been overridden by someone with access?
            if(hasAccess(274877906944L)){
                overrideForceGuestCount = true;
                return true;
            }
        }
        return false;
    }

    public void setManualChoices(){
        this.manualChoices = true;
    }

    /**
     * Fetches per-table open-order counts from the connector. It returns null while another load
     * is in progress or when the call is interrupted, and returns an empty Vector when the reply
     * status is not OK.
     */
    public Vector getOpenOrderCounts(){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(isLoadingTables){
            return null;
        }
        isLoadingTables = true;
        Vector orderCounts = new Vector();
        try {
            String replyXml = connector.getOpenOrderCounts("Table");
            String status = Utility.getElement("Status", replyXml);
            if(status.compareToIgnoreCase("OK")==0){
                String ordersXml = Utility.getElement("Data", replyXml);
                Vector ordersXmlList = Utility.getElementList("OrderCount", ordersXml);
                int len = ordersXmlList.size();
                for(int i=0; i < len; i++){
                    String thisOrderXml = (String) ordersXmlList.get(i);
                    // Each OrderCount element provides a count, a table name and a user, which are
                    // copied into an OrderCounts object.
                    int count = Utility.getIntElement("Count", thisOrderXml);
                    String table = Utility.getElement("Table", thisOrderXml);
                    String user = Utility.getElement("User", thisOrderXml);
                    OrderCounts thisOrder = new OrderCounts();
                    thisOrder.table = table;
                    thisOrder.user = user;
                    thisOrder.count = count;
                    orderCounts.add(thisOrder);
                }
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
            return null;
        }
        isLoadingTables = false;
        return orderCounts;
    }



    public void showPickTillsScreen(boolean xOnly, boolean allTills) {
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // check for user access
        if(!checkClockInStatus(32L)){
            return;
        }

        if(pickTillsScreenModule != null
                && pickTillsScreenModule.isLoaded()){
            // The modes are set before the screen is shown, so it opens with the requested X-only
            // and all-tills settings.
            pickTillsScreenModule.setXonly(xOnly);
            pickTillsScreenModule.showAllTills(allTills);
            pickTillsScreenModule.showScreen();
        }
    }

    /**
     * An X read (xOnly) skips confirmation and the server update, and only prints a "Read" report
     * with zNum 0. A Z out first gets the ending cash total from the total screen, or a yes/no
     * prompt when that screen is absent, then records the reset through the connector, prints a
     * "Reset" report only when a positive Z number came back, and finally changes the shift.
     */
    public void zResetTill(String till, boolean xOnly) {
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        boolean zOutCanceled = false;

        int ret = 0;
        String total = "0.0";

        int zNum = 0;

        // are we zouting?
        if(!xOnly){
            String zOutTitle = getLiteral("Z Out Reset");
            if(zOutTotalScreenModule != null
                    && zOutTotalScreenModule.isLoaded()){
                zOutTotalScreenModule.showScreen();
                // On this path ret stays 0, so only the screen's cancel flag can stop the Z out;
                // the ending cash total is sent as its string form.
                zOutCanceled = zOutTotalScreenModule.zOutCanceled();
                double endingCash = zOutTotalScreenModule.getTotal();
                total = String.valueOf(endingCash);
            }else{

                String zOutMessage = getLiteral("Are you sure you want to ZOut?");
                String[] buttons = {getLiteral("Yes"),getLiteral("No")};
                ret = showMessageBox(this, zOutMessage, zOutTitle, buttons);
            }
            if(ret==0
                    && !zOutCanceled){
                // update the database table for the station
                String xml = connector.updateZOutData(till, total);
                // The Z number is read before the status, so a failed update normally yields 0 and
                // skips the reset report below.
                zNum = Utility.getIntElement("Znum", xml);
                String status = Utility.getElement("Status", xml);
                if(!status.equalsIgnoreCase("OK")){
                    String message = Utility.getElement("ErrorMessage", xml);
                    // An error is only displayed; the method goes on to the shift change
                    // afterwards.
                    showMessageBox(this, message, zOutTitle, null);
                }
            }else{
                // the z out was canceled
                return;
            }
        }

        if(hasShiftPrinter()){
            if(xOnly){
                shiftReportPrint(till, zNum, "Read");
            }else if(zNum > 0){
                shiftReportPrint(till, zNum, "Reset");
            }
        }

        // after a z out, change the shift
        if(!xOnly){
            changeShift();
        }


    }

    public int updateZOutData(String till, String total){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        int zNum = 0;
        return zNum;
    }

    /**
     * Requests the report XML for the current user from the connector and prints it when the
     * printer reports OK. Any exception, including a null currentUser, is passed to
     * raiseException.
     */
    public void shiftReportPrint(String till, int znum, String reportType){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // setup shift report
        String resultXml = "";
        try {
            // get XML report from local or remote server
            resultXml = connector.printShiftReport(shiftPrinterName, till, znum, currentUser.id, reportType);
            // is this XML or an error message
            String data = Utility.getElement("Data", resultXml);
            // A Data element of 50 characters or fewer is treated as an error reply rather than a
            // report, and nothing is printed or shown.
            if(data != null
                    && data.length() > 50){
                // check printer for status
                String status = shiftPrinter.printerStatus(shiftPrinterDriver);
                if(status != null
                        && status.contains("OK")){
                    // Only "Server" uses the server layout; "Read" and "Reset" both print with the
                    // reset layout.
                    if(reportType.equalsIgnoreCase("Server")){
                        shiftPrinter.printServerReport(resultXml);
                    }else{
                        shiftPrinter.printResetReport(resultXml);
                    }
                    // reset counter
                    resetLastAction();
                }else{
                    // A null status means the printer could not be found; any other status text is
                    // shown to the user as it is.
                    if(status == null){
                        String printerStatusMsg = getLiteral("Printer Status");
                        String printerNotFoundMsg = getLiteral("Printer Not Found");
                        showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
                    }else{
                        String printerStatusMsg = getLiteral("Printer Status");
                        showMessageBox(this, printerStatusMsg + ": " + status, printerStatusMsg, null);
                    }
                }
            }
        } catch (Exception ex) {
            raiseException(ex);
        }
    }

    public void getOrderId(){
        getOrderId("Save");
    }
    /**
     * Asks a save screen for an order id, passing the action (default "Save") as its output text.
     * The alternate save screen is used only when both a graphics provider and a tables view are
     * present.
     */
    public void getOrderId(String action){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(graphicsProvider != null
                && tablesViewModule != null){
            alternateSaveScreen.output(action);
        }else{
            saveScreen.output(action);
        }

    }

    /**
     * Receives the id chosen on the save screen. While splitting, it goes to the split-check
     * module; otherwise it is stored on the order and then a close, a print or a plain save
     * follows, in that order of priority.
     */
    public void setOrderId(String orderId, boolean print){
        debugLogging(" Entering Method "+Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(isSplitting()){
            splitCheckModule.setOrderId(orderId);
        }else{
            // set orderId
            currentOrder.orderId = orderId;
            // is this a save, print or close happening?
            if(isClosing){
                // isClosing takes precedence over the print argument, so an order being closed is
                // never just printed or saved here.
                closeOrder();
            }else if(print){
                printCurrentOrder(false, false, true, "");
            }else{
                saveCurrentOrder();
            }
        }
    }

    public boolean isClosing(){
        return isClosing;
    }

    public void setAlwaysGetId(){
        alwaysGetId = true;
    }

    public boolean alwaysGetId(){
        return alwaysGetId;
    }

    public void setManagerLoginAction(long action){
        managerAction = action;
    }

    /**
     * Holds the access action that a manager login was requested for, so it can be read back after
     * the login completes.
     */
    public long getManagerLoginAction(){
        return managerAction;
    }

    public void setCurrentShift(String shift){
        currentShift = shift;
    }

    public String getCurrentShift(){
        return currentShift;
    }
    /**
     * Set only when the client configuration has a usable Status and contains the
     * ZalroRa.FoodService marker.
     */
    boolean isFoodService = false;
  /**
   * Milliseconds a tax worker sleeps before it calculates, so that a burst of quick edits
   * collapses into one calculation.
   */
  int taxCalcDelay = 500;

    /**
     * Written only by setShowCheckTabOnTop.
     */
    boolean showCheckTabOnTop = false;

    /**
     * Every panel field is assigned only in initComponents. showCheckView, setTabView and
     * DisplayOrderUpdater dereference these fields, so calling them first throws
     * NullPointerException.
     */
    private JPanel cashTenderPanel;
    
    /**
     * Panels paired with the modules above. loadOrderSelection and saveOrderSelection hide several
     * of these panels with no null check, so those panels must exist before either method is
     * called.
     */
    private JPanel checkTabPanel;

    private JPanel deliveryOrdersViewPanel;
    private JPanel driverOrdersViewPanel;
	private javax.swing.JPanel editItemDescriptionPanel;
    private JPanel editItemViewPanel;

  /**
   * Runs the login on its own thread so that the caller is not blocked while it runs.
   */
  public class DisplayLoginScreen
      extends Thread {
    public void run() {
      loginUser();
    }
  }
  /**
   * Orders transactions newest-invoiced first: 10:00 against 09:00 returns -1, so 10:00 sorts
   * first. Objects that are not exactly Transaction, or that lack a date, compare as equal.
   */
  public class TransactionDateInvoicedCompare
      implements Comparator {

    public int compare(Object o1, Object o2) {
      if (o1.getClass() != Transaction.class) {
        return 0;
      }
      if (o2.getClass() != Transaction.class) {
        return 0;
      }
      if ( ( (Transaction) o1).dateInvoiced != null &&
          ( (Transaction) o2).dateInvoiced != null) {
        if ( ( (Transaction) o1).dateInvoiced.getTime() == ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return 0;
        }
        if ( ( (Transaction) o1).dateInvoiced.getTime() >
            ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return -1;
        }
        if ( ( (Transaction) o1).dateInvoiced.getTime() <
            ( (Transaction) o2).
            dateInvoiced.getTime()) {
          return 1;
        }
      }
      return 0;
    }
  }

   /**
    * Set Order Open By to Specified User
    *
    * Change an existing Order to be opened by the specified User.
    *
    * @param orderNumber Order Number to be assigned to the User
    * @param user Desired User
    * @return True if the Order was updated, False if it was not.
    */
   public boolean setOrderOpenBy(int orderNumber, String user) {
      
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
       // Keep asking for a login until the logged in user has access
       while (hasAccess(1L) == false) {
           loginUser();
       }

      if (connector != null && currentOrder != null) {
         try {
            connector.updateOrderOpenBy(orderNumber, user);
            return true;
         } catch (Exception ex) {
            raiseException(ex);
            return false;
         }
      }

      return false;
   }

   /**
    * Get Users
    *
    * Get all Users from the server.
    *
    * @return String with the list of Users.
    */
   public String getAllUsers() {
      return connector.getAllUsers();
   }
   
   /**
    * Get Tills with Open Orders
    * 
    * Get a list of tills with open orders  
    * 
    * @return String with the tills that have an open order
    */
   
   public String getTillsWithOpenOrders(){
       return connector.getTillsWithOpenOrders();
   }

   /**
    * Compare the client version with the required and recommended versions in the
    * server reply and offer an upgrade when the client is older.
    */
   
   private void checkClientVersions(String replyXml) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      String messageText1 = "";
      String messageText2 = "";
      String messageText3 = "";
      String messageTitle = "";
      String messageText = "";
      boolean upgraded = false;
      String currentVersion = getVersion();
      int offset = currentVersion.indexOf('.');
      int currentAPVersion = Integer.valueOf(currentVersion.substring(0, offset));
      int currentCodeVersion = Integer.valueOf(currentVersion.substring(offset + 1));

      String requiredVersion = Utility.getElement("RequiredVersion", replyXml);
      if (requiredVersion == null || requiredVersion.isEmpty()) {
         requiredVersion = currentVersion;
      }
      offset = requiredVersion.indexOf('.');
      int requiredAPVersion = Integer.valueOf(requiredVersion.substring(0, offset));
      int requiredCodeVersion = Integer.valueOf(requiredVersion.substring(offset + 1));

      String recommendedVersion = Utility.getElement("RecommendedVersion", replyXml);
      if (recommendedVersion == null || recommendedVersion.isEmpty()) {
         recommendedVersion = currentVersion;
      }
      offset = recommendedVersion.indexOf('.');
      int recommendedAPVersion = Integer.valueOf(recommendedVersion.substring(0, offset));
      int recommendedCodeVersion = Integer.valueOf(recommendedVersion.substring(offset + 1));
      updateRequired = false;
      upgradingVersion = "";

      if (currentAPVersion < recommendedAPVersion
              || currentAPVersion == recommendedAPVersion && currentCodeVersion < recommendedCodeVersion) {
         updateRequired = false;
         messageTitle = getLiteral("Client Version Upgrade is Recommended");
      }
      if (currentAPVersion < requiredAPVersion
              || currentAPVersion == requiredAPVersion && currentCodeVersion < requiredCodeVersion) {
         updateRequired = true;
         messageTitle = getLiteral("Client Version Upgrade is Required");
      }

      if (messageTitle.isEmpty() == false) {
         if (updateRequired == true || recommendMsgDisplayed == false) {
            messageText2 = "";
            messageText1 = getLiteral("Current Client Version");
            if (updateRequired) {
               messageText2 = getLiteral("Required Client Version") + ": " + requiredVersion;
            } else {
               messageText2 = getLiteral("Recommended Client Version") + ": " + recommendedVersion;
               recommendMsgDisplayed = true;
            }

            messageText3 = getLiteral("Would you like to upgrade the Client Version?");
            messageText = messageText1 + ": " + currentVersion + "\n\n" + messageText2 + "\n\n" + messageText3;

            String[] buttons = {getLiteral("Yes"), getLiteral("No")};
            int ret = showMessageBox(this, messageText, messageTitle, buttons);
            if (ret == 0) {
               if (updateRequired) {
                  upgradingVersion = requiredVersion;
               } else {
                  upgradingVersion = recommendedVersion;
               }
               // Start the worker thread and show the working screen
               LoadDataWorker worker = new LoadDataWorker();
               worker.setCaller(this);
               worker.start();
               working.setCancelTimeout(60);
               working.programCanceled = false;
               working.setVisible(true);
            } else {
               upgradeVersionResults(upgraded);
            }
         }
      }      
   }
   
   /**
    * Download the installer for the upgrading version from the server and start it.
    *
    * @return True if the installer was downloaded completely and started.
    */

   private boolean upgradeVersion() {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      boolean upgraded = false;
      String installName = "TorleNor-Full-Install.exe";
      String fileInfoXml = connector.getInstallFileInfo(upgradingVersion);
      String status = Utility.getElement("Status", fileInfoXml);
      if (status.equalsIgnoreCase("OK")) {
         String fileName = Utility.getElement("FileName", fileInfoXml);
         long fileSize = Utility.getLongElement("FileSize", fileInfoXml);
         if (fileName != null && fileName.isEmpty() == false) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
               ScreenUtilities.deleteFile(installName);
               Thread.sleep(1000);
               fos = new FileOutputStream(new File(installName), true);
               bos = new BufferedOutputStream(fos);
               int segmentCount = (int) (fileSize / fileSegmentSize);
               for (int i = 0; i <= segmentCount; i++) {
                  byte[] fileContent = connector.getFileSegment(fileName, fileSegmentSize, i);
                  if (fileContent != null && fileContent.length > 0) {
                     bos.write(fileContent);
                  }
               }
               Thread.sleep(1000);
            } catch (Exception ex) {
               System.out.println(ex.getMessage());
            } finally {
               try {
                  if (bos != null) {
                     bos.close();
                  }
                  if (fos != null) {
                     fos.close();
                  }
               } catch (IOException ex) {
               }
            }
            
            // Verify the file size
            long savedFileSize = ScreenUtilities.getFileSize(installName);
            if (savedFileSize == fileSize) {
               try {
                  String runFileName = userDir + pathSeparator + installName;
                  Runtime.getRuntime().exec("CMD /C " + runFileName);
                  
                  Thread.sleep(2000);
                  upgraded = true;
               } catch (Exception ex) {
                  ScreenUtilities.handleException(ex);
                  upgraded = false;
               }
            }
         }
      }
      return upgraded;
   }

   /**
    * Show the result of the upgrade and close TorleNor when it cannot go on or the
    * installer was started.
    */
   
   private void upgradeVersionResults(boolean upgraded) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (updateRequired && upgraded == false) {
         String messageTitle = getLiteral("Client Installer was NOT downloaded successfully.");
         String messageText = getLiteral("TorleNor cannot be started.");
         showMessageBox(this, "\n" + messageText + "\n", messageTitle, null);
         abort();
      } else if (upgraded) {
         String messageTitle = getLiteral("Client Installer was downloaded successfully");
         String messageText1 = getLiteral("The Installer will automatically start.");
         String messageText2 = getLiteral("Please restart TorleNor after the Install is completed.");
         showMessageBox(this, "\n" + messageText1 + "\n\n" + messageText2, messageTitle, null);
         abort();
      } else { // !updateRequired
         String messageTitle = getLiteral("Client Installer was NOT downloaded successfully.");
         String messageText = getLiteral("Current TorleNor version will be started.");
         showMessageBox(this, "\n" + messageText + "\n", messageTitle, null);
      }
   }    
    
   /**
    * Check Quantity Allowed
    *
    * Check a Quantity entered for an Item against the Quantity Limit and against
    * the partial quantity setting of the current line.
    *
    * @param newQuantity The Quantity entered that is to be checked.
    * @param oldQuantity The old Quantity that is restored if the new Quantity
    * fails the checks.
    * @return The old Quantity if the new Quantity fails the checks, otherwise
    * the new Quantity.
    */
   public double checkQuantityLimit(double newQuantity, double oldQuantity) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (pricingSetup != null && newQuantity > pricingSetup.quantityLimit) {
         String msgTitle = getLiteral("Quantity Limit Exceeded");
         String msg1 = getLiteral("Quantity entered exceeds the limit of");
         showMessageBox(this, "\n" + msg1 + " " + numberFormat.format(pricingSetup.quantityLimit), msgTitle, null);
         return oldQuantity;
      // Partial Quantity not allowed
      } else if (currentLine.noPartialQuantity && newQuantity - Math.floor(newQuantity) != 0) {
         String msgTitle = getLiteral("Partial Quantity Error");
         String msgText = getLiteral("Partial Quantity not allowed for this item.");
         showMessageBox(this, "\n" + msgText + "\n", msgTitle, null);
         return oldQuantity;
      } else {
         return newQuantity;
      }
   }

   /**
    * Check Price Allowed
    *
    * Check a Price entered for an Item against the Price Limit.
    *
    * @param newPrice The Price entered for an Item that is to be checked.
    * @param oldPrice The old Price that is restored if the new Price exceeds
    * the limit.
    * @return The old Price if the new Price exceeds the limit, otherwise the
    * new Price.
    */
   public double checkPriceLimit(double newPrice, double oldPrice) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (pricingSetup != null && newPrice > pricingSetup.priceLimit) {
         String msgTitle = getLiteral("Price Limit Exceeded");
         String msg1 = getLiteral("Price entered exceeds the limit of");
         showMessageBox(this, "\n" + msg1 + " " + numberFormat.format(pricingSetup.priceLimit), msgTitle, null);
         return oldPrice;
      } else {
         return newPrice;
      }
   }

   /**
    * Debug Logging
    *
    * Log a message to the debug logger when debug logging is enabled.
    *
    * @param logText The information to be logged.
    */   
   public void debugLogging(String logText) {
      if (debugLogging) {
         debugLogger.log(logText);
      }
   }

   /**
    * Add Tender Signature
    *
    * Attach an XML-based String, which contains signature data, to the newly
    * added Tender.
    *
    * @param signatureXml The XML signature data.
    */
   public void addTenderSignature(String signatureXml) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addTenderSignature(signatureXml, true);
   }   

   public void addTenderSignature(String signatureXml, boolean callTenderAdded) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (signatureXml == null || signatureXml.isEmpty()) {
         newTenderId = 0;
         return;
      }

      int tenderLen = currentOrder.tenderings.size();
      for (int i = 0; i < tenderLen; i++) {
         Tender thisTender = (Tender) currentOrder.tenderings.get(i);
         if (thisTender.id == newTenderId) {
            thisTender.signature = signatureXml;
            currentOrder.tenderings.set(i, thisTender);
            break;
         }
      }
      
      if(callTenderAdded){
         tenderAdded(false);
      }
      newTenderId = 0;
   }

   /**
    * Display Comp Reasons View Screen
    *
    * Display the Comp Reasons View if the user has access and the module is
    * loaded.
    *
    * @param comp Specifies whether the Comp Reasons View is displayed for the
    * Order or for an Item.
    */
   public void showCompReasonsView(String comp) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      
      // Order comps and comps of item lines above id 1000 need checkOpenSalesOnly()
      if ((comp.equalsIgnoreCase("Order") || comp.equals("Item") && currentLine.id > 1000) && !checkOpenSalesOnly()) {
          return;
      }
      // Don't allow the comp for reopened orders without access
      if (isOrderReopened() && !hasAccess(137438953472L, false, true)) {
          return;
      }

      if (hasAccess(16777216L)
              && selectCompReasonsModule != null && selectCompReasonsModule.isLoaded()) {
         if (editItemViewModule != null && editItemViewPanel.isVisible()) {
            editItemViewPanel.setVisible(false);
         }
         selectCompReasonsModule.output(comp);
      }

   }
   
   public void showFreeTextViewModule() {
      showFreeTextViewModule(true);
   }
   
   public void showFreeTextViewModule(boolean selectChoices) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      if (freeTextViewModule != null && freeTextViewModule.isLoaded()) {
         freeTextViewModule.displayScreen(selectChoices);
      }
   }

   /**
    * Split Check Module Loaded
    *
    * @return true if the Split Check module is present and loaded.
    */
   public boolean hasSplitCheckModule() {
      if (splitCheckModule != null && splitCheckModule.isLoaded()) {
         return true;
      }
      return false;
   }

   /**
    * Tables View Module Loaded
    *
    * @return true if the Tables View module is present and loaded.
    */
   public boolean hasTablesViewModule() {
      if (tablesViewModule != null && tablesViewModule.isLoaded() == true) {
         return true;
      }
      return false;
   }   
   
   public boolean hasDebitTenderScreen(){
      if (debitTenderScreenModule != null && debitTenderScreenModule.isLoaded() == true) {
         return true;
      }
      return false;  
   }
   
   public boolean hasCustomerHistoryModule(){
      if (customerHistoryModule != null && customerHistoryModule.isLoaded() == true) {
         return true;
      }
      return false;  
   }

   /**
    * Get Guest Count for Order View
    *
    * @return Guest count shown by the Order View, or zero if the Order View
    * module is not loaded.
    */
   public int getOrderViewGuestCount() {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      int guestCount = 0;
      if (orderViewModule != null && orderViewModule.isLoaded()) {
         guestCount = orderViewModule.getDisplayGuestCount();
      }
      return guestCount;
   }    

   /*
    * Add QuickBar Button
    *
    * Wait until the QuickBar module is loaded, then add the button to it.
    *
    * @param quickBarButton JPanel with the button to add
    */
   public void addQuickBarButton(JPanel quickBarButton) {
      while (true) {
         Thread thisThread = new Thread();
         try {
            thisThread.sleep(100);
         } catch (InterruptedException ex) {
            raiseException(ex);
         }
         // Make sure QuickBarModule loaded before adding button
         if (quickBarModule != null && quickBarModule.isLoaded()) {
            quickBarModule.addButton(quickBarButton);
            break;
         }
      }
   }

   /**
    * Get Current Order Balance
    *
    * @param total Total value of the Order
    * @return The given total reduced by the total of the tenders.
    */
   public double getCurrentOrderBalance(double total) {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                 + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      return total - getTenderTotal();
   }   

   /**
    * Get Scale Weight Type
    *
    * @return The Weight Type of the Scale module, or an Empty String if there
    * is no Scale module.
    */
   public String getScaleWeightType() {
      String weightType = "";
      if (scaleModule != null) {
         weightType = scaleModule.getWeightType();
      }
      return weightType;
   }

   /**
    * Get Country Code
    *
    * @return The Country Code, "US" by default.
    */
   public String getCountryCode() {
      return countryCode;
   }

   /**
    * Check whether the line of the current Order with the given id is a bundle.
    *
    * @param masterItem Id of the master line
    * @return true if that line is found and is a bundle
    */
   public boolean masterIsBundle(int masterItem) {
      if (currentOrder != null && currentOrder.lineItems != null && !currentOrder.lineItems.isEmpty()) {
         boolean isBundle = false;
         int len = currentOrder.lineItems.size();
         for (int i = 0; i < len; i++) {
            LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
            if (thisLine != null && thisLine.id == masterItem) {
               isBundle = thisLine.isBundle;
               break;
            }
         }
         return isBundle;
      }
      return false;
   }

   /**
    * Check Group Master / Detail Bundle changed
    *
    * Determine whether any detail line of the given master, at any depth, has a
    * changed price.
    *
    * @param masterItemId Id of the master line
    * @return true if a detail line has a changed price
    */
   public boolean hasGroupLineItemChanged(int masterItemId) {
      boolean hasLineItemChange = false;
      int len = currentOrder.lineItems.size();
      for (int i = 0; i < len; i++) {
         LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
         if (thisLine != null && thisLine.masterItem == masterItemId) {
            if (thisLine.changedPrice.trim().isEmpty() == false) {
               hasLineItemChange = true;
               break;
            } else if (hasGroupLineItemChanged(thisLine.id)){
               hasLineItemChange = true;
               break;
            }
         }
      }
      return hasLineItemChange;
   }
   
   /*
    * Sort Master and Detail Line Items
    *
    * Sort the Line Items so that each Master Line is followed by its Detail Lines before the next Master Line.
    * 
    */
   public Vector sortMasterLineItems(Vector lineItems){
      
      Vector sortedLineItems = new Vector();
      int len = lineItems.size();

        for(int j=0; j < len; j++){

           LineItem thisLine = (LineItem) lineItems.get(j);
           
           if(thisLine != null && thisLine.masterItem == 0){
              sortedLineItems.add(thisLine);
              addMasterDetailLines(thisLine.id, sortedLineItems, lineItems);
           }
 
        }

      
      return sortedLineItems;
   }
   
   private void addMasterDetailLines(int masterId, Vector sortedLineItems, Vector lineItems){
      
      if(lineItems == null){
         return;
      }
      
      int len = lineItems.size();

      for(int j=0; j < len; j++){
         
           LineItem nextLineItem = (LineItem) lineItems.get(j);
           
           if(nextLineItem != null && nextLineItem.masterItem > 0 && nextLineItem.masterItem == masterId){
              sortedLineItems.add(nextLineItem);               
              addMasterDetailLines(nextLineItem.id, sortedLineItems, lineItems);
           }
      } 
   }
   
   private void removeChoiceItem(LineItem line){

      if(line.masterItem > 0){
         int len = currentOrder.lineItems.size();

         for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

            if (thisLineItem.id == line.masterItem
                    && thisLineItem.choices != null && !thisLineItem.status.equalsIgnoreCase("V")) {

               int choicesLen = thisLineItem.choices.size();
               for(int j = 0; j < choicesLen; j++){
                  ItemChoice thisChoice = (ItemChoice) thisLineItem.choices.get(j);

                  if(thisChoice.itemCode.equals(line.itemId)){
                     thisLineItem.choices.remove(j);
                     return;
                  }

               }

            }

         }         
         
      }
      
   }
   
   private void removeGroupMaster(LineItem line){
      
      if(line.masterItem <= 0){
         return;
      }
      else{
         
         boolean removeGroupMaster = true;
         
         int len = currentOrder.lineItems.size();
         for (int i = 0; i < len; i++) {
            LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
            if (thisLineItem.masterItem > 0 && thisLineItem.masterItem == line.masterItem && !thisLineItem.status.equalsIgnoreCase("V")) {
               removeGroupMaster = false;
               break;
            }
         }         
         
         if(removeGroupMaster){
            
            for (int i = 0; i < len; i++) {
               LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);

               if (thisLineItem.id == line.masterItem && thisLineItem.isBundle && !thisLineItem.status.equalsIgnoreCase("V")) {
                  RequestRemoveLine removeLine = new RequestRemoveLine(thisLineItem);
                  removeLine.start();
                  break;
               }
            }             
            
         }
         
      }
      
   }   
    private javax.swing.JPanel editOrderIdPanel;
    private JPanel findItemPanel;
    private JPanel freeTextViewPanel;
    private JPanel giftcardSalesPanel;
    private javax.swing.JPanel giftcardTenderPanel;
    /**
     * While this panel is visible, Enter does not end a scan.
     */
    private JPanel keyboardPanel;
    private JPanel mainPanel;
    private JPanel menuPanel;
    private JPanel numberPadPanel;
    private javax.swing.JPanel orderViewPanel;
    private JPanel orderViewTabPanel;
    private JPanel outboundOrdersListViewPanel;
    private JPanel paymentsTabPanel;
    private JPanel pickTillsPanel;
    private JPanel priceQuantityChangePanel;
	private javax.swing.JPanel quickBarPanel;
    private JPanel scanLineViewPanel;
	private javax.swing.JPanel selectChoicesViewPanel;


	/**
	 * Voids a debit ("D") or "B" tender that came from TriPOSEMV, only when there is an order with
	 * a tender list. Auth-completion voids go to processTriPOSAuthVoid; all other voids go to the
	 * connector. If it is approved, the original is marked "V", a negative copy and negative
	 * copies of matching tips are appended, and the order is saved and its slip printed.
	 */
	public void processTriPOSEMVVoid()
	{
		if (	(voidCardTender.type.equalsIgnoreCase("D")  
				|| voidCardTender.type.equalsIgnoreCase("B")) 
				&& voidCardTender.origin.equalsIgnoreCase("TriPOSEMV")
			&& currentOrder != null && currentOrder.tenderings != null)
		{
			// A completed authorization is voided by its own tender id instead, and the method
			// returns at once when such a tender is found.
			if (voidCardTender.responseData.contains("CreditCardAuthorizationCompletionResponse"))	
			{
				int authTenderId = findTriPOSAuthCompletedTender (currentOrder);
				if (authTenderId != -1)
				{
					processTriPOSAuthVoid (currentOrder.orderNumber, authTenderId, true);
					return;
				}
			}
			
			try 
			{
				// find any tip tendering that needs to be voided also

				String tipReference = "T-" + voidCardTender.reference;
				double voidAmount = voidCardTender.amount;
				int len = currentOrder.tenderings.size();
				int lastTenderId=0;
				if ( currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty() )
				{
					// One pass totals the card amount plus all matching tips into voidAmount and
					// leaves lastTenderId holding the id of the last tender in the list.
					for (int i=0; i < len; i++)
					{
						Tender thisTender = (Tender) currentOrder.tenderings.get(i);	
						lastTenderId = thisTender.id;
						if (thisTender.reference.equals(tipReference))
						{
							// add to the void amount to include the tip
							voidAmount = voidAmount + thisTender.amount;
						}
					}
				}

				String terminalId = "";
				if ( hasTriPOSEMV() )
				{
					terminalId = ((TriPOSEMVCardTenderScreenGP)cardTenderScreenModule).getTriPOSTerminal();
				}

				// Builds the void reference from the order number and the last used line number
				// padded to three digits; order 1052 with nextLineNumber 8 gives "1052007".
				DecimalFormat decimal = new DecimalFormat("000");				
				String referenceId = "" + currentOrder.orderNumber + decimal.format(currentOrder.nextLineNumber -1);

				boolean isDebitVoid = false;
				// The original tender's stored PaymentType decides whether the server is told this
				// is a debit void.
				String originatingPaymentType = Utility.getElement("PaymentType", voidCardTender.responseData);
				if ( originatingPaymentType != null && originatingPaymentType.contains("Debit") )
					isDebitVoid = true;
									
				String response = connector.processTriPOSVoid (referenceId, voidCardTender.reference, voidCardTender.amount, isDebitVoid, terminalId);
				String resultCode = Utility.getElement("Result", response);
				String authCode = Utility.getElement("AuthCode", response);	  
				String refCode = Utility.getElement("RefID", response);   
				String acctNumber = Utility.getElement("AcctNumber", response);
				String responseData = Utility.getElement("ResponseData", response);
				String message = Utility.getElement("ErrorMessage", response); 	

				// Both "Approved" and "Success" count as success, compared without case; anything
				// else shows the server's error message and leaves the order untouched.
				if (!resultCode.equalsIgnoreCase("Approved") 
				&& !resultCode.equalsIgnoreCase("Success")
				)	
				{
					String msgTitle = getLiteral("Credit Card Void Error");
					showMessageBox (this, message, msgTitle, null);
				}
				else
				{
					// add these meta tags to response data

					String paymentType = Utility.getElement("PaymentType", response);
					String cardHolderName = Utility.getElement("CardHolderName", response);
					String entryType = Utility.getElement("EntryMode", response);
					boolean pinVerified = Utility.getBooleanElement("PinVerified", response);
					String applicationId = Utility.getElement("ApplicationId", response);
					String applicationName = Utility.getElement("ApplicationName", response);		
					String transactionType = Utility.getElement("TransactionType", response);	

					// The void result fields are appended as tags to the stored response data,
					// with ApprovedAmount written negative, e.g. a 25.0 tender records -25.0.
					responseData = responseData +
									"<PaymentType>" + paymentType + "</PaymentType>";			
					responseData = responseData +
									"<ApprovedAmount>" + (voidCardTender.amount * -1) + "</ApprovedAmount>";	
					responseData = responseData +
									"<TransactionType>" + transactionType + "</TransactionType>";	
					responseData = responseData +
									"<CardHolderName>" + cardHolderName + "</CardHolderName>";	
					responseData = responseData +
									"<EntryMode>" + entryType + "</EntryMode>";	
					responseData = responseData +
									"<PinVerified>" + pinVerified + "</PinVerified>";	
					responseData = responseData +
									"<ApplicationId>" + applicationId + "</ApplicationId>";	
					responseData = responseData +
									"<ApplicationName>" + applicationName + "</ApplicationName>";										
					
					// The original is only marked "V"; the reversal is a new negative tender, so
					// the order keeps both records.
					voidCardTender.status = "V";
					Tender newTender = new Tender (voidCardTender.code, (voidCardTender.amount * -1));					
					newTender.created = new Date().getTime();
					newTender.description = voidCardTender.description;
					newTender.user = currentUser.id;
					newTender.type = voidCardTender.type;
					newTender.status = "V";
					newTender.origin = "TriPOSEMV";
					newTender.newTender = true;
		
					if (responseData != null)
						newTender.responseData = responseData;					
					if (acctNumber != null && !acctNumber.isEmpty())
						newTender.cardNumber = acctNumber;					
					if (authCode != null && !authCode.isEmpty())
						newTender.approval = authCode;
					// Server approval, card number and reference replace the copied values only
					// when they are present and non-empty.
					if (refCode != null && !refCode.isEmpty())
					    newTender.reference = refCode;				
					if (currentManager != null)
						newTender.managerId = currentManager.id;	
					
					
					if (currentOrder.tenderings == null)
						currentOrder.tenderings = new Vector();
						
					currentOrder.tenderings.add(newTender);
					
					/* check for voiding a tip */
	
					if ( currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty() )
					{
						// The length is read again after the void tender is added, so that tender
						// is scanned too, while tip voids appended inside the loop are not
						// scanned.
						len = currentOrder.tenderings.size();
						for (int t=0; t < len; t++)
						{
							Tender thisTender = (Tender) currentOrder.tenderings.get(t);	

							if (thisTender.reference.equals(tipReference))
							{
								// void the tip
								thisTender.status = "V";
								newTender = new Tender();
								// Adding t + 1 gives each tip void a creation time after the card
								// void's and different from the other tip voids' times.
								newTender.created = new Date().getTime() + t + 1;
								newTender.amount = thisTender.amount * -1;
								newTender.code = thisTender.code;
								newTender.type = thisTender.type;
								newTender.description = thisTender.description;
								newTender.status = "V";
								newTender.id = 0;
								newTender.newTender = true;
								newTender.user = currentUser.id;

								if (currentManager != null)
									newTender.managerId = currentManager.id;	

								currentOrder.tenderings.add(newTender);
							}
						}
					}
	
					// The order is saved before the slip is requested, because the slip data is
					// built from the order fetched back from the server.
					saveOrder (currentOrder);

					// The slip is requested for the id one past the last tender that existed
					// before the void was appended.
					lastTenderId++;
					String cardSlipPrintData = connector.printCardSlip(connector.getOrder(currentOrder.orderNumber, true), currentOrder.orderNumber, lastTenderId, printerName);
					String cardSlipOutput = Utility.getElement("Data", cardSlipPrintData);			
					// Prints only when a printer is set and the server returned non-empty slip
					// data with a non-empty Data element.
					if (orderPrinter != null && cardSlipPrintData != null && cardSlipPrintData.length() > 0 && cardSlipOutput != null && cardSlipOutput.length() > 0)
					{
						orderPrinter.printCardSlips (cardSlipPrintData, signatureCopies);
						cardSlipPrintData = "";
					}

				}
			}
			catch (Exception e) 
			{
				raiseException(e);
				String msgTitle = getLiteral("Credit Card Void Error");
				showMessageBox (this, getLiteral("Error Completing Credit Card Void"), msgTitle, null);
			}
		}
		
		// Closes the working screen after success, failure or exception, and also when the void
		// conditions did not match.
		if (working != null && working.isVisible())
			working.dispose();	
	}
	

	
	/**
	 * Marks that registration is in progress, starts a LoadDataWorker with this frame as caller,
	 * then shows the working screen with its cancel timeout and cancel flag reset. If the flag
	 * reads as cancelled after setVisible returns, the screen is disposed.
	 */
	public void registerComoMember()
	{
		registeringComoMember = true;
		LoadDataWorker worker = new LoadDataWorker();
		worker.setCaller(this);
		worker.start();
		working.setHtmlFilename("Working");
		working.resetCancelTimeout();
		working.programCanceled = false;
		working.setVisible(true);
		if (working.programCanceled)
			working.dispose();		
	}
	
	/**
	 * Fills an empty customer email silently; a different address, compared without case, asks
	 * first and updates only when the first button (Yes, index 0) is chosen. It assumes the
	 * current order has a customer.
	 */
	private void checkCustomerEmailAddress(String emailAddress)
	{
		Customer customer = currentOrder.customer;
		
		if (customer.email.isEmpty())
		{
			customer.email = emailAddress;
			updateCustomer(customer);
		}
		else if (!customer.email.equalsIgnoreCase(emailAddress))
		{
			String msgTitle = getLiteral("Email Address Different");
			String msgText = getLiteral("Would you like to update your customer email address with this new address?");
			String[] buttons = {getLiteral("Yes"), getLiteral("No")};
			int ret = showMessageBox (this, msgText, msgTitle, buttons);
			if (ret == 0)
			{
				customer.email = emailAddress;
				updateCustomer(customer);
			}
		}	
	}

	/**
	 * Returns true as soon as any tender on the current order has type "Y", and false when there
	 * is no order or no tender list.
	 */
	public boolean hasPaymentOnAccountTender()
	{
		boolean hasPayOnAccount = false;
		if ( currentOrder != null && currentOrder.tenderings != null )
		{
			int len = currentOrder.tenderings.size();
			for (int i=0; i < len; i++)
			{
				Tender thisTender = (Tender) currentOrder.tenderings.get(i);		
				if (thisTender.type.equalsIgnoreCase("Y"))
				{
					hasPayOnAccount = true;
					break;
				}
			}
		}
		
		return hasPayOnAccount;
	}
	

	public void setSalesRepSelectorModule(SalesRepSelectorBase object)
	{
		salesRepSelectorModule = object;
	}

	/**
	 * Opens the sales rep screen only when the module is loaded. On a reopened order that belongs
	 * to another user, the hasAccess permission check must pass first, and a refusal shows a
	 * message.
	 */
	public void showSalesRepSelectorScreen()
	{
		if (salesRepSelectorModule != null && salesRepSelectorModule.isLoaded())
		{
			String userName = currentUser.id;
			if (isOrderReopened() && !userName.equalsIgnoreCase(currentOrder.user))
			{
				if (!hasAccess(536870912L, false))
				{
					String errorTitle = getLiteral("Change Sales Rep");
					String errorMsg = getLiteral("You do not have access to Change Sales Rep for this order");
					showMessageBox (this, errorMsg, errorTitle, null);
					return;
				}
			}
			

			salesRepSelectorModule.displayScreen();
		}
		
	}

	/**
	 * Picks the rep in order of priority: a non-empty selection wins, then the existing order's
	 * user, then the current user when a new order has to be started. startNewOrder must leave
	 * currentOrder non-null, because the assignment below uses it.
	 */
	public void setSelectedSalesRep(String selectedSalesRep)
	{
		String userName = currentUser.id;
		if (currentOrder == null)
		{
			startNewOrder();
		}
		else
		{
			userName = currentOrder.user;
		}
		
		if (!selectedSalesRep.isEmpty())
		{	
			userName = selectedSalesRep;
		}
		
		currentOrder.user = userName;
	}	

	/**
	 * Returns false when there is no edit item module.
	 */
	public boolean getPriceOnZero()
	{
		boolean getPriceOnZero = false;
		if ( editItemViewModule != null )
		{
			getPriceOnZero = editItemViewModule.getPriceOnZero();
		}
		return getPriceOnZero;
	}	

	/**
	 * Each graphics getter below hands on to the provider and returns null when none is set.
	 */
	public Font getFont(String fontType)
	{
		Font font = null;
		
		if ( graphicsProvider != null )
		{
			font = graphicsProvider.getFont(fontType);
		}
		
		return font;
	}
	
	public Font getScaledFont(String fontType, int width, int height, String text)
	{
		Font font = null;
		
		if ( graphicsProvider != null )
		{
			font = graphicsProvider.getScaledFont(fontType, width, height, text);
		}
		
		return font;
	}
	
	public Color getTextColor(String graphicType)
	{
		Color color = null;
		
		if ( graphicsProvider != null )
		{
			color = graphicsProvider.getTextColor(graphicType);
		}
		
		return color;
	}
	
	public Color getBackgroundColor(String graphicType)
	{
		Color color = null;
		
		if ( graphicsProvider != null )
		{
			color = graphicsProvider.getBackgroundColor(graphicType);
		}
		
		return color;
	}
	
	
	public Image getGraphicImage(String graphicType, int width, int height, String text)
	{
		Image image = null;
		
		if ( graphicsProvider != null )
		{
			// Plain graphics get an empty text colour; getMenuKeyImage passes its own colour
			// through.
			image = graphicsProvider.getGraphicImage(graphicType, width, height, text, "");
		}
		
		return image;
	}
	
	public Image getMenuKeyImage(String graphicType, int width, int height, String text, String textColor)
	{
		Image image = null;
		
		if ( graphicsProvider != null )
		{
			image = graphicsProvider.getGraphicImage(graphicType, width, height, text, textColor);
		}
		
		return image;
	}

	/**
	 * Parses every User element from the full user list and keeps only users flagged as drivers,
	 * in list order.
	 */
	public ArrayList getDrivers()
	{
		ArrayList drivers = new ArrayList();
		
		String usersXml = getAllUsers();
		
		Vector userListXml = Utility.getElementList("User", usersXml);
		int len = userListXml.size();
		for (int i = 0; i < len; i ++)
		{
			String userXml = (String) userListXml.get(i);
			User user = new User(userXml);
			
			if ( user != null && user.isDriver)
			{
				drivers.add(user);
			}
		}		
		
		return drivers;
	}
	
	/**
	 * Builds a table of menu keys keyed by id from the server's Button elements; a later duplicate
	 * id replaces an earlier one.
	 */
	public Hashtable getMenuKeys()
	{
		Hashtable menuKeys = new Hashtable();
		
		String menuKeysXml = connector.getMenuKeys();
		
		Vector menuKeysList = Utility.getElementList("Button", menuKeysXml);
		int len = menuKeysList.size();
		for (int i = 0; i < len; i ++)
		{
			String menuKeyXml = (String) menuKeysList.get(i);
			MenuKey menuKey = new MenuKey (menuKeyXml);
			menuKeys.put(menuKey.id, menuKey);
		}		
		
		return menuKeys;
	}

	/**
	 * Prints a client copy and then a merchant copy, each headed by a header line and the
	 * reference number. Nothing prints without a printer or when signatureCopies is 0.
	 */
	public void printLinesEmvIL(String[] clientPrintLines, String[] sellerPrintLines, String refNumber, Font font)
	{
		if ( orderPrinter == null )
			return;
		
		if ( signatureCopies == 0 )
			return;		

		String fontName = font.getName();
		// The header size is 1.35 times the base size, truncated, e.g. 10 pt gives 13 pt; the
		// reference number uses the same size in bold.
		int fontLargeSize = (int)(font.getSize() * 1.35);
		Font fontLarge = new Font(fontName, Font.PLAIN, fontLargeSize);
		Font fontBold = new Font(fontName, Font.BOLD, fontLargeSize);
		
        ArrayList printLines = new ArrayList();
        
        String status = orderPrinter.printerStatus(printerDriver);
        // Printing goes ahead only if the status text contains "OK"; a null status is reported as
        // printer not found, and any other status is shown as returned.
        if (status != null && status.contains("OK"))
        {
        	// Print the client copy
        	String headerText = "\n";
        	PrintLine printLine =  new PrintLine(headerText, font, "Center");
        	printLines.add(printLine);
        	
        	headerText = "\u05de\u05e1\u05e4\u05e8 \u05e2\u05e1\u05e7\u05d4";
        	printLine =  new PrintLine(headerText, fontLarge, "Center");
        	printLines.add(printLine);
        	
        	printLine =  new PrintLine(refNumber, fontBold, "Center");
        	printLines.add(printLine);
        	
        	printLine =  new PrintLine("\n", font, "Center");
        	printLines.add(printLine);

        	// A null entry becomes a blank line and an empty string is skipped, so callers can use
        	// null to force spacing.
        	for (int i=0; i < clientPrintLines.length; i++)
        	{
        		printLine = null;
        		
        		if (clientPrintLines[i] == null)
        		{
        			printLine =  new PrintLine ("\n", font, "Left");
        		}
        		else
        		{
        			if (!clientPrintLines[i].isEmpty())
        			{
        				printLine = new PrintLine (clientPrintLines[i], font, "Left");
        			}
        		}
        		
        		if (printLine != null)
        			printLines.add(printLine);
        	} 
        	
        	orderPrinter.printLines(printLines);
        
        	printLines.clear();
        	
        	// Now print the merchant copy
        	
        	printLine =  new PrintLine("\n", font, "Center");
        	printLines.add(printLine);      	
        	
        	headerText = "\u05de\u05e1\u05e4\u05e8 \u05e2\u05e1\u05e7\u05d4";
        	printLine =  new PrintLine(headerText, fontLarge, "Center");
        	printLines.add(printLine);
        	
        	printLine =  new PrintLine(refNumber, fontBold, "Center");
        	printLines.add(printLine);
        	
        	printLine =  new PrintLine("\n", font, "Center");
        	printLines.add(printLine);

        	for (int i=0; i < sellerPrintLines.length; i++)
        	{
        		printLine = null;
        		
        		if (sellerPrintLines[i] == null)
        		{
        			printLine =  new PrintLine ("\n", font, "Left");
        		}
        		else
        		{
        			if (!sellerPrintLines[i].isEmpty())
        			{
        				// A merchant line that holds the literal escaped line-break marker is cut
        				// at the marker and padded back to its full length, with an underline of
        				// that length printed above it and a blank line after it. E.g. "Signature"
        				// plus the 6-character marker is 15 long, giving 15 underscores and
        				// "Signature" padded to 15.
        				if (sellerPrintLines[i].contains("\\\\r\\\\n"))
        				{
        					int lineLength = sellerPrintLines[i].length();
        					int offset = sellerPrintLines[i].indexOf("\\\\r\\\\n");
        					sellerPrintLines[i] = String.format("%-" + lineLength + "s", sellerPrintLines[i].substring(0, offset));
        					String underline = new String(new char[lineLength]).replace("\0", "_");
        					printLines.add(new PrintLine (underline, font, "Left"));
        					printLines.add(new PrintLine (sellerPrintLines[i], font, "Left"));
        					printLines.add(new PrintLine ("\n", font, "Left"));
        					printLine = null;
        				}
        				else
        				{
        					printLine =  new PrintLine (sellerPrintLines[i], font, "Left");
        				}
        			}
        		}
        		
        		if (printLine != null)
        			printLines.add(printLine);
        	}
        	        	
        	orderPrinter.printLines(printLines);
        	
        	
        }
        else
        {
        	if (status == null)
        	{
        		String printerStatusMsg = getLiteral("Printer Status");
        		String printerNotFoundMsg = getLiteral("Printer Not Found");
        		showMessageBox (this, printerStatusMsg + ": " + printerNotFoundMsg, printerStatusMsg, null);
        	}
        	else
        	{
        		String printerStatusMsg = getLiteral("Printer Status");
        		showMessageBox (this, printerStatusMsg + ": " + status, printerStatusMsg, null);
        	}
        	
        }
		
	}

	/**
	 * Hides the quick bar panel, only when a quick bar module has been set.
	 */
	public void hideQuickBarButtons()
	{
		if (quickBarModule != null)
		{
			quickBarPanel.setVisible(false);
		}			
		
	}	
	
	public void setEditItemDescriptionModule(FreeTextViewBase object)
	{
		editItemDescriptionModule = object;
		
	}
	
	public javax.swing.JPanel getPOSEditItemDescriptionPanel()
	{
		return editItemDescriptionPanel;
	}
	
	public void showEditItemDescriptionScreen()
	{
		if (editItemDescriptionModule != null && editItemDescriptionModule.isLoaded())
		{
			editItemDescriptionModule.displayScreen(false);
		}
		
	}
	
	/**
	 * Shows the choices panel, only when a module is set and the panel is not already visible.
	 */
	public void showSelectChoicesView()
	{
		if (selectChoicesViewModule != null)
		{
			if (!selectChoicesViewPanel.isVisible())
				selectChoicesViewPanel.setVisible(true);
		}
	}
	
	/**
	 * Fetches closed orders for a user and returns them keyed by orderId joined with orderNumber.
	 * An interrupted fetch is reported and returns whatever orders were collected before the
	 * interruption.
	 */
	public Hashtable getClosedOrders(String userId, int timeout)
	{
		Hashtable orders = new Hashtable();
		
		try 
		{
			String orderXml = connector.getClosedOrders(userId, timeout);
			Vector ordersList = Utility.getElementList("Order", orderXml);
			int len = ordersList.size();
			for (int i =0; i < len; i ++)
			{
				String thisOrderXml = (String) ordersList.get(i);
				Order thisOrder = new Order(thisOrderXml, true);
				orders.put(thisOrder.orderId + thisOrder.orderNumber, thisOrder);
			}
			
		}
		catch (InterruptedException ex) 
		{
			raiseException(ex);
		}
		
		return orders;
	}
	
	/**
	 * Reprints only when the first button (Yes) is chosen.
	 */
	public void askReprintRemoteTicket(int reprintOrderNumber)
	{
		String reedemMsg = getLiteral("Do you want to reprint the remote ticket?");
		String reedemTitle = getLiteral("Reprint Tickets");
		String[] buttons = {getLiteral("Yes"), getLiteral("No")};
		int ret = showMessageBox (this, reedemMsg, reedemTitle, buttons);
		if (ret == 0)
			reprintRemoteTicket(reprintOrderNumber);
	}
	
	public void reprintRemoteTicket(int reprintOrderNumber)
	{
		try 
		{
			connector.reprintRemoteTicket(reprintOrderNumber, currentUser.id);		
		}
		catch (InterruptedException ex) 
		{
			raiseException(ex);
		}
	}

	/**
	 * A table with more than one order is refused, and the user is asked to reprint each order on
	 * its own.
	 */
	public void askReprintTableTickets(String reprintTableName, int orderCount)
	{
		if (orderCount > 1)
		{
			showMessageBox (this, getLiteral("There are multiple orders on this table. Please select individual orders to reprint tickets."), getLiteral("Reprint Tickets"), null);
			return;
		}
		
		String reedemMsg = getLiteral("Do you want to reprint the remote tickets?");
		String reedemTitle = getLiteral("Reprint Tickets");
		String[] buttons = {getLiteral("Yes"), getLiteral("No")};
		int ret = showMessageBox (this, reedemMsg, reedemTitle, buttons);
		if (ret == 0)
			reprintTableTicket(reprintTableName);
	}
	
	public void reprintTableTicket(String reprintTableName)
	{
		try 
		{
			connector.reprintTableTickets(reprintTableName, currentUser.id);		
		}
		catch (InterruptedException ex) 
		{
			raiseException(ex);
		}
	}
	
	public String getCopyRight()
	{
		String copyRightText = "";
		
		if ( graphicsProvider != null)
		{
			copyRightText = graphicsProvider.getCopyright();
		}
		
		return copyRightText;
	}
	
	public boolean isFoodService()
	{
		return isFoodService;
	}

//----------------------------------------------------------
// ServiceFee Helper Methods
//----------------------------------------------------------	
	
	public boolean isUsingServiceFees()
	{
	    // Service fees are in use when either a fixed amount or a percentage is greater than zero.
	    if (companySetup!= null )
	    {
        	if (companySetup.serviceFeeAmount > 0 || companySetup.serviceFeePercent > 0)
        	{
        		return true;
        	}
	    }
	    
	    return false;
	}
	
	/**
	 * Looks only at the last line, and only when the order has at least two lines. It changes the
	 * fee line only if that line is SERVICEFEE (without case), not voided, and its total equals
	 * currentServiceFee exactly. A new fee of 0 removes the line; any other value sets its price
	 * and total. Either change marks the order changed.
	 */
	public void updateOrderServiceFee(double currentServiceFee, double newServiceFee)
	{
		LineItem thisLine;
		int numLines = currentOrder.lineItems.size();
		if(numLines - 1 > 0 )
		{
			thisLine = (LineItem)currentOrder.lineItems.get(numLines - 1);
			if ( (thisLine.itemId.compareToIgnoreCase("SERVICEFEE") == 0) && !(thisLine.status.contains("V")) && (thisLine.total == currentServiceFee) )
			{
    			if ( newServiceFee == 0)
    			{
    				System.out.println("Removing Service Fee Line - current fee: " + currentServiceFee + " new ServiceFee: " + newServiceFee);
    				removeLine(thisLine);
    			}
    			else
    			{
    				thisLine.price = newServiceFee;
    				thisLine.total = newServiceFee;
    			}
				orderChanged();    						    					
			}
		}
	}
	
	/**
	 * Returns the last line's total when it is a SERVICEFEE line, voided or not, and 0 when it is
	 * not or when the order has fewer than two lines.
	 */
	public double getServiceFeeTotal()
	{
		double serviceFee = 0;
		
		LineItem thisLine;
		int numLines = currentOrder.lineItems.size();
		if(numLines - 1 > 0 )
		{
			thisLine = (LineItem)currentOrder.lineItems.get(numLines - 1);
			if ( (thisLine.itemId.compareToIgnoreCase("SERVICEFEE") == 0) )
			{
				serviceFee = thisLine.total;    						
			}
		}
		
		return serviceFee;
	}

	/**
	 * Returns the fee only when the last line is SERVICEFEE and its total equals currentServiceFee
	 * exactly; otherwise it returns 0, so a caller can test the result against zero.
	 */
	public double orderHasServiceFee(double currentServiceFee)
	{
		double serviceFee = 0;
		
		LineItem thisLine;
		int numLines = currentOrder.lineItems.size();
		if(numLines - 1 > 0 )
		{
			thisLine = (LineItem)currentOrder.lineItems.get(numLines - 1);
			if ( (thisLine.itemId.compareToIgnoreCase("SERVICEFEE") == 0) && (thisLine.total == currentServiceFee) )
			{
				serviceFee = thisLine.total;    						
			}
		}
		
		return serviceFee;
	}

    /**
     * Returns the text before the first dot of the full version, for example "5.12.3" gives "5". A
     * version with no dot makes indexOf return -1, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    public String getApVersion()
    {

        // In the stack trace array, element 1 is normally this method and element 2 its caller, so
        // the log line names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String fullVersion = getVersion();
        // String.valueOf turns a null version into the text "null", which has no dot.
        String version = String.valueOf(fullVersion);
        int offset = version.indexOf('.');
        return version.substring(0, offset);

    }

    /**
     * Returns everything after the first dot, for example "5.12.3" gives "12.3". With no dot the
     * offset is -1, so substring(0) returns the whole string.
     */
    public String getCodeVersion()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String fullVersion = getVersion();
        String version = String.valueOf(fullVersion);
        int offset = version.indexOf('.');
        return version.substring(offset + 1);
    }

    public String getVersion()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return Version.getVersion();
    }


    /**
     * Gives back only users whose isServer flag is set. The list is empty when there is no
     * connector or when the reply status is not OK.
     */
    public ArrayList getAllServers()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        ArrayList users = new ArrayList();
        if (connector != null)
        {
            String replyXml = connector.getAllUsers();
            String status = Utility.getElement("Status", replyXml);
            if (status.compareToIgnoreCase("OK") == 0)
            {
                Vector userListXml = Utility.getElementList("User", replyXml);
                int len = userListXml.size();
                for (int i = 0; i < len; i++)
                {
                    String userXml = (String) userListXml.get(i);
                    User user = new User(userXml);
                    if (user != null && user.isServer)
                    {
                        users.add(user);
                    }
                }
            }
        }
        return users;
    }

    /**
     * The parameter shadows the connector field, so the table is fetched through whichever
     * connector the caller passes in, and the whole literalsTable is replaced.
     */
    private void getLiterals(POSSocketConnector connector)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        literalsTable = ScreenUtilities.getLiteralsTable(connector);
    }

    /**
     * Returns true whenever the status is OK. A ServerLoaded element is checked only if it is
     * present, so a reply without it counts as loaded.
     */
    public boolean pingServer()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String pingResult = connector.pingServer();
        String status = Utility.getElement("Status", pingResult);
        if (status.equalsIgnoreCase("OK"))
        {
            if (pingResult.contains("ServerLoaded"))
            {
                boolean serverLoaded = Utility.getBooleanElement("ServerLoaded", pingResult);
                if (serverLoaded == false)
                {
                            closeWorkingScreen();
                            String saveMessage = getLiteral("AccuServer is not fully Loaded - Unable to start TorleNor at this time. Please try again.");
                            String saveTitle = getLiteral("Server Not Loaded");
                            String buttons[] = {getLiteral("OK")};
                            // Pressing OK (index 0) ends the process. Any other result from the
                            // dialog falls through and the method still returns true.
                            int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
                            if (ret == 0)
                            {
                                System.exit(0);
                            }
                }
            }
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * Reads the management config and looks for Module entries naming the socket connector.
     * getElementList fills the parameters vector in step with the modules vector, so
     * parameters.get(i) holds the attributes of modules.get(i).
     */
    private boolean getTorleNorManagementConfig()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean ret = false;
        String configFile = userDir + pathSeparator + "TorleNorManagement.cfg";

        String config = Utility.getXml(configFile);
        if (config != null)
        {
            Vector parameters = new Vector();

            Vector modules = Utility.getElementList("Module", config, parameters);
            int len = modules.size();
            for (int i = 0; i < len; i++)
            {
                String moduleXml = (String) modules.get(i);
                if (moduleXml.equalsIgnoreCase("ObraFen.TorleNorSocketConnector"))
                {
                    Hashtable theseParameters = (Hashtable) parameters.get(i);
                    ServerConnection thisConnection = new ServerConnection();
                    thisConnection.serverAddress = (String) theseParameters.get("serverHost");
                    thisConnection.serverPort = (String) theseParameters.get("serverPort");
                    thisConnection.clientName = "TorleNor";
                    thisConnection.debug = false;
                    // A connection is saved only when both host and port are present. If several
                    // modules qualify, each one is saved in turn and the last one's reloaded
                    // config stays in configXml. Returns false when the file is missing or nothing
                    // matches.
                    if (thisConnection.serverAddress != null && thisConnection.serverPort != null)
                    {
                        saveServerConfig(thisConnection);
                        configXml = loadServerConfig();
                        ret = true;
                    }
                }
            }
        }
        return (ret);
    }


    /**
     * @return the choicesList
     */
    public POSDataContainer getChoicesList()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return choicesList;
    }

    /**
     * @return the cached choicesList, or the choice groups loaded from the server
     */
    public POSDataContainer getChoicesListDirect()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (choicesList != null)
        {
            return choicesList;
        }
        POSDataContainer thisChoicesList = new POSDataContainer();

        String choicesXml = "";
        if (connector != null)
        {
            try
            {
                resetLastAction();

                String replyXml = "";

                replyXml = connector.getChoiceGroups();

                String status = Utility.getElement("Status", replyXml);
                if (status.compareToIgnoreCase("OK") == 0)
                {
                    choicesXml = Utility.getElement("Data", replyXml);
                    Vector choicesListXml = Utility.getElementList("ChoiceGroup", choicesXml);
                    int len = choicesListXml.size();
                    for (int i = 0; i < len; i++)
                    {
                        String choiceXml = (String) choicesListXml.get(i);
                        // The extracted text is wrapped back in ChoiceGroup tags so that the
                        // constructor receives a whole element.
                        ChoiceGroup thisGroup = new ChoiceGroup("<ChoiceGroup>" + choiceXml + "</ChoiceGroup>");
                        thisChoicesList.add(thisGroup);
                    }
                }
            }
            catch (Exception ex)
            {
                raiseException(ex);
            }
        }
        return thisChoicesList;
    }


    /**
     * setTenderCodes always runs, even on failure. If the request throws, codesXml stays empty and
     * the stored tender codes are replaced with an empty container.
     */
    public void loadTenderCodesDirect()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        POSDataContainer codes = new POSDataContainer();
        String codesXml = "";
        try
        {
            resetLastAction();
            codesXml = connector.getTenderCodesList();
        }
        catch (Exception e)
        {
            raiseException(e);
        }

        if (codesXml != null)
        {
            // The reply's status is not checked; every TenderCode element in the reply is parsed.
            Vector codesXmlList = Utility.getElementList("TenderCode", codesXml);
            if (codesXmlList != null)
            {
                int len = codesXmlList.size();
                for (int i = 0; i < len; i++)
                {
                    String thisCodeXml = (String) codesXmlList.get(i);
                    TenderCode code = new TenderCode(thisCodeXml);
                    codes.add(code);
                }
            }
        }
        setTenderCodes(codes);
    }

    /**
     * @return the compReasonsList
     */
    public Vector getCompReasons()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        compReasonsList = new Vector();
        String compReasonsXml = connector.getCompReasons();
        Vector compReasonsXmlList = Utility.getElementList("CompReason", compReasonsXml);
        // This local shadows the field of the same name; the next line copies it into the field.
        String loyaltyRedemptionReason = Utility.getElement("LoyaltyRedemptionReason", compReasonsXml);
        this.loyaltyRedemptionReason = loyaltyRedemptionReason;
        int len = compReasonsXmlList.size();
        for (int i = 0; i < len; i++)
        {
            String compReason = (String) compReasonsXmlList.get(i);
            compReasonsList.addElement(compReason);
        }
        return compReasonsList;
    }

    /**
     * Polls every 100 ms with no timeout, so the calling thread blocks until mainModule is
     * assigned and loaded. An interrupt is logged and polling goes on.
     */
    private void doMainDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (mainModule == null || mainModule.isLoaded() == false);
        mainModule.output("");
    }

    /**
     * Only waits for the shift module to load; nothing is shown here.
     */
    private void doSelectShift()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (selectShiftModule == null || selectShiftModule.isLoaded() == false);
    }

    /**
     * Closes the working screen before the login screen appears, so the two are never shown
     * together.
     */
    private void doLogin()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (loginModule == null || loginModule.isLoaded() == false);
        closeWorkingScreen();
        loginModule.showScreen("");
    }

    /**
     * Always waits for the menu module. With waitForTablesView set, it also waits for the tables
     * view and shows the menu only when the tables view does not report itself as the main screen.
     * Otherwise the menu is shown directly.
     */
    private void doMenuDisplay(boolean waitForTablesView)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (menuModule == null || menuModule.isLoaded() == false);

        if (waitForTablesView)
        {
            do
            {
                Thread thisThread = new Thread();
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                    raiseException(ex);
                }
            }
            while (tablesViewModule == null || tablesViewModule.isLoaded() == false);

            if (tablesViewModule.getIsMainScreen() == false)
            {
                menuModule.output("");
            }
        }
        else
        {
            menuModule.output("");
        }
    }

    /**
     * Same 100 ms polling pattern as doMainDisplay, applied to the total view.
     */
    private void doTotalViewDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (totalViewModule == null || totalViewModule.isLoaded() == false);
        totalViewModule.output("");
    }

    /**
     * Same polling pattern, applied to the order view.
     */
    private void doOrderViewDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (orderViewModule == null || orderViewModule.isLoaded() == false);
        orderViewModule.output("");
    }

    /**
     * Same polling pattern, applied to the tab bar.
     */
    private void doTabBarDisplay()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (tabBarViewModule == null || tabBarViewModule.isLoaded() == false);
        tabBarViewModule.output("");
    }

    /**
     * Waits for the tables view to load without showing it.
     */
    private void doTablesViewLoad()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (tablesViewModule == null || tablesViewModule.isLoaded() == false);
    }

    /**
     * Waits for the order id editor to load without showing it.
     */
    private void doEditOrderIdLoad()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        do
        {
            Thread thisThread = new Thread();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                raiseException(ex);
            }
        }
        while (editOrderIdModule == null || editOrderIdModule.isLoaded() == false);
    }

    public void setServerConnector(POSSocketConnector connector)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        this.connector = connector;
    }

    /**
     * Exception handler in TorleNor: logs the exception message with its stack trace.
     */
    public void raiseException(Exception e)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        StackTraceElement traces[] = e.getStackTrace();
        int len = traces.length;
        String logText = e.getLocalizedMessage();
        for (int i = 0; i < len; i++)
        {
            logText = logText + traces[i] + "\n";
        }
        logger.log(logText);
    }

    /**
     * The device connections (customer display port, scale port, EMV link) are always closed
     * first, whichever branch follows.
     */
    public void abort()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (customerDisplayModule != null)
        {
            customerDisplayModule.closePort();
        }

        if (scaleScannerModule != null)
        {
            scaleScannerModule.closePort();
        }

        if (cardTenderScreenModule != null)
        {
            cardTenderScreenModule.closeEmvConnection();
        }

        // With unsaved changes, choosing Yes saves the order and then returns without exiting, so
        // the application stays open. Choosing No discards the order and exits.
        if (orderChanged)
        {
            giftcardTenderPanel.setVisible(false);
            giftcardSalesPanel.setVisible(false);
            cashTenderPanel.setVisible(false);
            selectChoicesViewPanel.setVisible(false);
            keyboardPanel.setVisible(false);
            String saveMessage = getLiteral("You have unsaved changes. Do you want to save before exiting TorleNor?");
            String saveTitle = getLiteral("Save Changes?");
            String buttons[] = {getLiteral("Yes"), getLiteral("No")};
            int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
            if (ret == 0)
            {
                savePendingOrder();
            }
            else
            {
                // The order is cleared before the customer terminal view is refreshed. The 2000 ms
                // pause comes before logout and exit, and an interrupted sleep is ignored.
                currentOrder = null;
                if (customerTerminalConnector != null)
                {
                    if (customerTerminalConnector.customerTerminalIsReady())
                    {
                        viewOrderOnCustomerTerminal();
                        try
                        {
                            Thread.sleep(2000);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                // Unlike the branch below, this logout call does not check connector for null.
                connector.logout(userDir);
                System.exit(0);
            }
        }
        else
        {
            if (graphicsProvider != null)
            {
                String saveMessage = getLiteral("Are you sure you want to close TorleNor?");
                String saveTitle = getLiteral("Close TorleNor?");
                String buttons[] = {getLiteral("Yes"), getLiteral("No")};
                int ret = showMessageBox(this, saveMessage, saveTitle, buttons);
                // Answering No keeps the application running. If no user is logged in, the login
                // screen is shown again.
                if (ret != 0)
                {
                    if (currentUser != null)
                    {
                        return;
                    }
                    else
                    {
                        loginUser();
                        return;
                    }
                }
            }
            if (connector != null)
            {
                connector.logout(userDir);
            }
            System.exit(0);
        }
    }

    /**
     * Orders with a non-empty table are saved through saveCurrentOrder. Any other order goes
     * through saveScreen, which must be set, and gettingChoices is cleared. With no current order,
     * nothing happens.
     */
    public void savePendingOrder()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder != null)
        {
            Order thisOrder = getCurrentOrder();
            // The table field must be non-null here, because length() is called on it.
            if (thisOrder.table.length() > 0)
            {
                saveCurrentOrder();
            }
            else
            {
                gettingChoices = false;
                debugLogging("Done getting choices");
                saveScreen.output("Save");
            }
        }
    }

    public void setItem(String itemId)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        setItem(itemId, "");
    }

    /**
     * setGettingItem(true) is set before the user and access checks, so it is already set when an
     * item is rejected. Code 3 is reported when no user is logged in, and code 4 when
     * hasAccess(1L) fails.
     */
    public void setItem(String itemId, String comoRedemptionCode)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (lookingUpItem)
        {
            // Lookup mode takes priority over everything below. The flag is consumed and key entry
            // is cleared without starting a search.
            lookupItem(itemId);
            lookingUpItem = false;
            clearKeyEntry();
            return;
        }
        setGettingItem(true);
        if (currentUser == null)
        {
            itemFoundError(itemId, 3);
            return;
        }
        if (hasAccess(1L) == false)
        {
            itemFoundError(itemId, 4);
            return;
        }
        if (gettingChoices && selectChoicesViewModule != null && selectChoicesViewModule.isLoaded())
        {
            selectChoicesViewModule.output(currentItem.choiceGroup);
        }
        // The search runs on a FindItem thread, so this method returns before the item is found or
        // added.
        FindItem findThread = new FindItem(itemId, comoRedemptionCode);
        findThread.start();
    }

    public String getMerchantCredentials()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The raw reply XML is returned unparsed, status included.
        String replyXml = connector.getMerchantCredentials();
        return replyXml;
    }

    public void setItemDiscountPercent(String discountPct)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // On a reopened order, a separate hasAccess check must pass first; if it fails, nothing
        // changes. Without access 524288 the method also returns silently.
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
        {
            return;
        }
        if (hasAccess(524288L))
        {
            try
            {
                discountItemPercent = Double.valueOf(discountPct);
            }
            catch (Exception ex)
            {
                // A value that does not parse resets the percent to 0 and tells the user; no
                // exception leaves the method.
                discountItemPercent = 0.0;
                String discountTitle = getLiteral("Item Discount Error");
                String discountMsg = getLiteral("Item Discount Button Percent is invalid");
                showMessageBox(this, discountMsg + "\n\n", discountTitle, null);
            }
        }
    }

    public void setSaleDiscountPercent(String discountPct)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
        {
            return;
        }
        double saleDiscountPct = 0.0;
        if (hasAccess(524288L))
        {
            try
            {
                // Converts a whole-number percent to a fraction, for example "15" gives 0.15. If
                // there is no current order, one is started so the discount has an order to attach
                // to.
                saleDiscountPct = Double.valueOf(discountPct) / 100;
                if (currentOrder == null)
                {
                    startNewOrder();
                }
                // Pressing the same button again acts as a toggle. If no discount item is set and
                // the stored percent equals the new value, the user is asked whether to stop it;
                // Yes zeroes both amount and percent, No leaves them as they are. The exact
                // equality works because both values come from the same division.
                if (currentOrder.discountItem.isEmpty() && currentOrder.discountPercent == saleDiscountPct)
                {
                    String msgTitle = getLiteral("Stop Sale Discount");
                    String msgText = getLiteral("Would you like to stop the current Sale Discount for this transaction?");
                    String buttons[] = {getLiteral("Yes"), getLiteral("No")};
                    int ret = showMessageBox(this, msgText, msgTitle, buttons);
                    if (ret == 0)
                    {
                        currentOrder.discountAmount = 0;
                        currentOrder.discountPercent = 0;
                    }
                }
                else
                {
                    // Any other case replaces an item-based discount with this percent.
                    currentOrder.discountItem = "";
                    currentOrder.discountPercent = saleDiscountPct;
                }
                // Runs in both branches, including when the user declines to stop the discount.
                orderChanged();
            }
            catch (Exception ex)
            {
                saleDiscountPct = 0.0;
                String discountTitle = getLiteral("Sale Discount Error");
                String discountMsg = getLiteral("Sale Discount Button Percent is invalid");
                showMessageBox(this, discountMsg + "\n\n", discountTitle, null);
            }
        }
    }
    private JPanel selectClosedOrderViewPanel;
    private JPanel selectCompReasonsPanel;
    private JPanel selectCustomerPanel;

    /**
     * Applies a Como benefit. A benefit whose code is already on a line marked ComoBenefit goes to
     * setItem; otherwise a non-zero discount with a description is spread across the order as one
     * percentage. Lines measured at originalPrice keep earlier Como discounts from compounding.
     */
    @Override
    public void addComoBenefit(ComoBenefit thisBenefit) {
        if (thisBenefit != null) {
            if (thisBenefit.code != null && !thisBenefit.code.isEmpty() && checkBenefitRedeemed(thisBenefit.code)) {
                setItem(thisBenefit.code, "ComoBenefit");
            } else {
                if (thisBenefit.discountAmount != 0 && !thisBenefit.description.isEmpty()) {
                    // discountAmount is scaled by -0.01, so a discountAmount of -500 gives
                    // comoDiscount 5.0.
                    double comoDiscount = (double) (thisBenefit.discountAmount * -0.01);
                    double linesTotal = 0;
                    // currentOrder is dereferenced without a null check, so this path needs an
                    // open order.
                    int numLineItems = currentOrder.lineItems.size();
                    for (int p = 0; p < numLineItems; p++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                        // Lines already carrying a Como discount count at their originalPrice, so
                        // the base is the undiscounted total.
                        if (thisLine.changedPrice != null && thisLine.changedPrice.equalsIgnoreCase("ComoDiscount")) {
                            linesTotal += thisLine.originalPrice;
                        } else {
                            linesTotal += thisLine.price;
                        }
                    }

                    // Single ratio applied to every line; with comoDiscount 5.0 and linesTotal
                    // 20.0, percentDisc is 0.25 and an 8.00 line becomes 6.00.
                    float percentDisc = (float) comoDiscount / (float) linesTotal;
                    double checkTotal = 0;
                    for (int i = 0; i < numLineItems; i++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                        // Lines flagged noDiscount, bundles, voided lines (status containing V)
                        // and lines priced below 0.0001 keep their price here; only the running
                        // checkTotal is changed.
                        if ((thisLine.noDiscount)
                                || thisLine.isBundle
                                || thisLine.status.contains("V")
                                || (thisLine.price < 0.0001)) {
                            //This line can't be discounted, so just add to total
                            checkTotal += thisLine.price - (thisLine.price * percentDisc);
                        } else if ((thisLine.originalPrice != thisLine.price)
                                && !thisLine.changedPrice.equalsIgnoreCase("ComoDiscount")) {
                            // Line has already had a price change, let's not discount this line 
                            checkTotal += thisLine.price - (thisLine.price * percentDisc);
                        } else {
                            // Resetting to originalPrice first means applying a benefit again
                            // replaces the earlier Como discount instead of stacking on it.
                            thisLine.price = thisLine.originalPrice;
                            thisLine.price -= (thisLine.price * percentDisc);
                            checkTotal += thisLine.price;
                            // The ComoDiscount mark lets later totals, removeComoBenefits and
                            // repeat calls find and undo this price.
                            thisLine.changedPrice = "ComoDiscount";

                            //Check if remainder adjustments are necessary
                            if ((i + 1) == numLineItems) {
                                // Float rounding can leave checkTotal plus comoDiscount slightly
                                // off linesTotal; the residue is added to the last line, and this
                                // happens only when the last line itself takes this branch.
                                if (checkTotal + comoDiscount != linesTotal) {
                                    double adjustmentAmount = linesTotal - (checkTotal + comoDiscount);
                                    thisLine.price += adjustmentAmount;
                                }
                            }

                            // Each repriced line is made current and pushed through
                            // updateCurrentOrderLineItem before the next line is processed.
                            setCurrentLine(thisLine);
                            updateCurrentOrderLineItem();
                        }
                    }
                    isCalculating = true;
                    orderChanged();
                }
            }
        }
    }

    /**
     * Undoes every Como discount by restoring originalPrice on lines marked ComoDiscount and
     * clearing the mark; every line, changed or not, is passed through the current-line update
     * before orderChanged() is called once.
     */
    @Override
    public void removeComoBenefits() {
        if ((currentOrder != null) && (currentOrder.lineItems != null)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int p = 0; p < numLineItems; p++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                if (thisLine.changedPrice.compareTo("ComoDiscount") == 0) {
                    thisLine.price = thisLine.originalPrice;
                    thisLine.changedPrice = "";
                }
                setCurrentLine(thisLine);
                updateCurrentOrderLineItem();
            }
            orderChanged();
        }
    }

    /**
     * Removes the lines paid with one Como redemption code; the match is exact and case-sensitive.
     * Each matched line has its codes cleared, is marked voided (status V) and is pushed through
     * the current-line update before removeLine is called on it.
     */
    @Override
    public void removeComoBudgetPayments(String redemptionCode) {
        if ((currentOrder != null) && (currentOrder.lineItems != null)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int p = 0; p < numLineItems; p++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(p);
                if (thisLine.comoRedemptionCode.compareTo(redemptionCode) == 0) {
                    thisLine.comoRedemptionCode = "";
                    thisLine.changedPrice = "";
                    thisLine.status = "V";
                    setCurrentLine(thisLine);
                    updateCurrentOrderLineItem();
                    removeLine(thisLine);
                }
            }
            orderChanged();
        }
    }

    /**
     * Como support counts as present only when both the gift selection screen and the scan screen
     * modules have been supplied.
     */
    public boolean hasComo() {
        if ((comoSelectGiftsScreen != null) && (comoScanScreen != null)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether a Como gift is already on the order. comoRedemptionCode holds tagged elements
     * read with Utility.getElement; assetKey is matched against AssetKey when given, and
     * redeemCode against RedeemCode only when assetKey is null or empty. Returns false with no
     * order, no lines, or both keys empty.
     */
    public boolean checkGiftRedeemed(String assetKey, String redeemCode) {
        boolean redeemed = false;
        if ((currentOrder != null) 
                && (currentOrder.lineItems != null) 
                && (currentOrder.lineItems.size() > 0)) {
            int numLineItems = currentOrder.lineItems.size();
            for (int i = 0; i < numLineItems; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if ((thisLine.comoRedemptionCode != null) 
                        && !thisLine.comoRedemptionCode.isEmpty()) {
                    if ((assetKey != null) && !assetKey.isEmpty()) {
                        String thisRedemptionCode = Utility.getElement("AssetKey", thisLine.comoRedemptionCode);
                        if ((thisRedemptionCode != null) 
                                && !thisRedemptionCode.isEmpty()
                                && (thisRedemptionCode.compareTo(assetKey) == 0)) {
                            redeemed = true;
                            break;
                        }
                    } else if ((redeemCode != null) && !redeemCode.isEmpty()) {
                        String thisRedemptionCode = Utility.getElement("RedeemCode", thisLine.comoRedemptionCode);
                        if ((thisRedemptionCode != null)
                                && !thisRedemptionCode.isEmpty()
                                && (thisRedemptionCode.compareTo(redeemCode) == 0)) {
                            redeemed = true;
                            break;
                        }
                    }
                }
            }
        }
        return redeemed;
    }

    public boolean hasAccuShift() {
        return hasAccuShift;
    }

    /**
     * True when some line is marked ComoBenefit and its itemId equals benefitCode, ignoring case;
     * a null or empty code, or no open order, gives false.
     */
    public boolean checkBenefitRedeemed(String benefitCode) {
        boolean redeemed = false;
        if ((currentOrder != null) 
                && (currentOrder.lineItems != null) 
                && (currentOrder.lineItems.size() > 0)
                && (benefitCode != null)
                && !benefitCode.isEmpty()) {
            int numLineItems = currentOrder.lineItems.size();
            for (int i = 0; i < numLineItems; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if ((thisLine.changedPrice != null)
                        && !thisLine.changedPrice.trim().isEmpty()
                        && thisLine.changedPrice.compareTo("ComoBenefit") == 0
                        && thisLine.itemId.compareToIgnoreCase(benefitCode) == 0) {
                    redeemed = true;
                    break;
                }
            }
        }            
        return redeemed;
    }

    /**
     * Gate run before tendering. With no open order it returns false. If a guest count is
     * required, the guest count screen is shown and tendering stops unless guestCount is at least
     * 1 or overrideForceGuestCount is set. Como customers then have their benefits fetched before
     * it returns true.
     */
    private boolean checkPreTenderOptions() {

        if (currentOrder == null) {
            return false;
        }

        if (checkForceGuestCount()) {
            showForceGuestCountScreen();
            if (((guestCount < 1) && !overrideForceGuestCount)) {
                return false;
            }
        }

        if ((currentOrder.customer != null)
                && (currentOrder.customer.isComoCustomer)) {
            getComoBenefits();
        }
        return true;
    }

    /**
     * Returns the first tender code whose type is N, ignoring case, or null when none exists or
     * the list has not been loaded.
     */
    public TenderCode getForeignCurrencyTenderCode() {
        TenderCode foreignCurrencyTenderCode = null;
        if (tenderCodesList != null) {
            int len = tenderCodesList.size();

            for (int i = 0; i < len; i++) {
                TenderCode thisCode = (TenderCode) tenderCodesList.get(i);
                if (thisCode.tenderType.compareToIgnoreCase("N") == 0) {
                    foreignCurrencyTenderCode = thisCode;
                    break;
                }
            }
        }
        return foreignCurrencyTenderCode;
    }

    /**
     * Toggles delivery on the current order, starting a new order first when none is open; the
     * toggle then dereferences currentOrder, so startNewOrder must leave one in place. Turning
     * delivery on with no customer opens customer selection.
     */
    @Override
    public void setOrderDeliveryStatus() {
        if (currentOrder == null) {
            startNewOrder();
        }

        if (currentOrder.delivery) {
            currentOrder.delivery = false;
        } else {
            currentOrder.delivery = true;
            if (currentOrder.customer == null) {
                selectCustomer();
            }
        }
        orderChanged = true;
        orderChanged();
    }

    /**
     * Delivery handling needs both the assign and the driver orders modules to be supplied and
     * loaded.
     */
    public boolean hasDeliveryDrivers() {
        if ((assignDeliveryOrdersModule != null) 
                && assignDeliveryOrdersModule.isLoaded()
                && (selectDriverOrdersModule != null)
                && selectDriverOrdersModule.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    public void showAssignDeliveryOrdersView() {
        if ((assignDeliveryOrdersModule != null) && assignDeliveryOrdersModule.isLoaded()) {
            assignDeliveryOrdersModule.displayScreen();
        }
    }

    @Override
    public JPanel getDeliverOrdersViewPanel() {
        return deliveryOrdersViewPanel;
    }

    @Override
    public void setAssignDeliverOrdersModule(AssignDeliveryOrdersBase module) {
        assignDeliveryOrdersModule = module;
    }

    @Override
    public void setOutboundOrdersListViewModule(OutboundOrdersListViewBase module) {
        outboundOrdersListViewModule = module;
    }

    @Override
    public JPanel getOutboundOrdersListViewPanel() {
        return outboundOrdersListViewPanel;
    }

    /**
     * Asks whether to print checks, then hands the selected orders and driver to a background
     * worker. Only button index 0 (Yes) turns printing on; No or any other result leaves it off.
     */
    @Override
    public void assignDeliveryOrders(ArrayList selectedOrders, String driverId) {
        String msgTitle = getLiteral("Print Checks");
        String msgText = getLiteral("Would you like to Print checks for the delivery order(s) selected.");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int printOrder = showMessageBox(TorleNor_2.this, msgText, msgTitle, buttons);
        boolean printChecks = printOrder == 0 ? true : false;

        // Stored before start() so the request is in place when the worker runs with this frame as
        // caller.
        assigningDeliveryOrders = true;
        selectedDeliveryOrders = selectedOrders;
        selectedDeliveryDriver = driverId;
        printDeliveryOrders = printChecks;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        // programCanceled is cleared before the screen is shown, so the check below reflects only
        // this request.
        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    @Override
    public void showSelectDriverOrdersView() {
        if ((selectDriverOrdersModule != null) && selectDriverOrdersModule.isLoaded()) {
            selectDriverOrdersModule.displayScreen();
        }
    }

    @Override
    public JPanel getDriverOrdersViewPanel() {
        return driverOrdersViewPanel;
    }

    @Override
    public void setSelectDriverOrdersModule(SelectDriverOrdersBase module) {
        selectDriverOrdersModule = module;
    }

    /**
     * Same worker pattern as assignDeliveryOrders with the takeCashDriverOrders flag and no
     * printing prompt.
     */
    @Override
    public void takeCashForDriverOrders(ArrayList selectedOrders) {
        takeCashDriverOrders = true;
        selectedDeliveryOrders = selectedOrders;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }

    }

    /**
     * Reprints a past customer receipt through the background worker. It refuses while an order is
     * open, and it hides the customer selection and keyboard panels if they are showing so the
     * working screen is not behind them.
     */
    @Override
    public void printCustomerHistoryReceipt(int transactionNumber) {

        if (currentOrder != null) {
            String msgTitle = getLiteral("Print Receipt");
            String msgText = getLiteral("The Customer Receipt cannot be printed, a current order is present");
            showMessageBox(TorleNor_2.this, msgText, msgTitle, null);
            return;
        }

        if ((selectCustomerModule != null)
                && selectCustomerPanel.isVisible()) {
            selectCustomerPanel.setVisible(false);
            keyboardPanel.setVisible(false);
        }

        printCustomerReceipt = true;
        this.transactionNumber = transactionNumber;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        working.resetCancelTimeout();
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Fetches a driver's delivery orders as XML and parses each Order element with Order(xml,
     * true). Always returns a list, never null; it is empty when the reply has no orders. After an
     * interruption, raiseException is called and parsing continues on the initial empty string.
     */
    @Override
    public ArrayList getDeliveryOrders(String driver, int timeout) {
        String ordersXml = "";
        ArrayList deliveryOrders = new ArrayList();

        try {
            ordersXml = connector.getDeliveryOrders(driver, timeout);
        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        if (ordersXml != null) {
            Vector orders = Utility.getElementList("Order", ordersXml);
            if ((orders != null) && !orders.isEmpty()) {
                int len = orders.size();

                for (int i = 0; i < len; i++) {
                    String thisOrderXml = (String) orders.get(i);
                    Order thisOrder = new Order(thisOrderXml, true);
                    deliveryOrders.add(thisOrder);
                }
            }
        }
        return deliveryOrders;
    }

    /**
     * Hides the menu panel before showing the outbound list, and does nothing unless that module
     * is supplied and loaded.
     */
    public void showOutboundOrdersListView() {
        if ((outboundOrdersListViewModule != null) && outboundOrdersListViewModule.isLoaded()) {
            menuPanel.setVisible(false);
            outboundOrdersListViewModule.displayScreen();
        }
    }

    /**
     * Same fetch and parse pattern as getDeliveryOrders, using the connector's outbound orders
     * request.
     */
    @Override
    public ArrayList getOutboundOrders(String driver, int timeout) {
        String ordersXml = "";
        ArrayList deliveryOrders = new ArrayList();
        try {
            ordersXml = connector.getOutboundOrders(driver, timeout);
        } catch (InterruptedException ex) {
            raiseException(ex);
        }

        if (ordersXml != null) {
            Vector orders = Utility.getElementList("Order", ordersXml);
            if ((orders != null) && !orders.isEmpty()) {
                int len = orders.size();

                for (int i = 0; i < len; i++) {
                    String thisOrderXml = (String) orders.get(i);
                    Order thisOrder = new Order(thisOrderXml, true);
                    deliveryOrders.add(thisOrder);
                }
            }
        }
        return deliveryOrders;
    }

    /**
     * Looks up a terminal by name and stores it as the current terminal. With a null or empty
     * name, or when the lookup or parsing throws, the previously stored terminal is returned
     * unchanged, possibly null.
     */
    public EConduitTerminal getEConduitTerminal(String terminalName) {
        if ((terminalName != null) && !terminalName.isEmpty()) {
            String terminalXml = "";
            try {
                terminalXml = connector.getEConduitTerminal(terminalName);
                eConduitTerminal = new EConduitTerminal(terminalXml);
            } catch (Exception e) {
            }
        }
        return eConduitTerminal;
    }

    @Override
    public void setEConduitTerminal(EConduitTerminal thisTerminal) {
        eConduitTerminal = thisTerminal;
    }

    @Override
    public EConduitTerminal getEConduitTerminal() {
        return eConduitTerminal;
    }

    /**
     * Parses each EConduitTerminal element into a list. Exceptions are swallowed, so a failure
     * partway returns the terminals parsed so far, and a failure before parsing returns an empty
     * list.
     */
    @Override
    public ArrayList getEConduitTerminals() {
        ArrayList terminals = new ArrayList();
        try {
            String terminalsListXml = connector.getEConduitTerminals();
            if (terminalsListXml != null) {
                Vector terminalsXml = Utility.getElementList("EConduitTerminal", terminalsListXml);
                if ((terminalsXml != null) && (terminalsXml.size() > 0)) {
                    int numTerminals = terminalsXml.size();
                    for (int i = 0; i < numTerminals; i++) {
                        String thisTerminalXml = (String) terminalsXml.get(i);
                        EConduitTerminal thisTerminal = new EConduitTerminal(thisTerminalXml);
                        terminals.add(thisTerminal);
                    }
                }
            }
        } catch (Exception e) {

        }
        return terminals;
    }

    /**
     * First step of an EMV payment: stores the amount, the gratuity prompt choice and the
     * suggested tips in fields, then starts the worker.
     */
    @Override
    public void startEConduitEMVTransaction(double amount, boolean askGratuity, Vector suggestedTipAmounts) {
        tipAmount = 0;
        cardAmount = amount;
        gettingEConduitEMV = true;
        askEConduitEMVGratuity = askGratuity;
        suggestedEmvTipAmounts = suggestedTipAmounts;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(TorleNor_2.this);
        worker.start();

        // Uses setCancelTimeout(60000) instead of the resetCancelTimeout that the other worker
        // requests call.
        working.setCancelTimeout(60000);
        working.programCanceled = false;
        working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Second step of an EMV payment. The order is saved or updated on the server and reloaded, so
     * it has a number and recalculated taxes before the card is charged. It then builds the
     * reference id, runs a sale or a refund on the stored terminal, closes the working screen and
     * passes the reply to finishEConduitEMVTransaction. Does nothing with no open order.
     */
    @Override
    public void processEConduitEMVTransaction(double amount, double gratuityAmount) {
        if (currentOrder != null) {
            try {
                logText("Process EConduitEMV - Order prior to processing: " + currentOrder.toXml());
                // orderNumber 0 marks an order the server has not saved yet; saveEMVOrder returns
                // it with its assigned number.
                if (currentOrder.orderNumber == 0) {
                    String xml = connector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                    String orderXml = Utility.getElement("Order", xml);
                    currentOrder = new Order(orderXml, true);
                    updateCurrentOrder(calculateTaxes(currentOrder), "saveEMVOrder");
                } else {
                    // If the update or reload fails, the exception is raised but processing
                    // continues with the order as it was.
                    try {
                        logText("Process EConduitEMV - Update Order prior to processing: " + currentOrder.toXml());
                        connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                        String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                        currentOrder = new Order(orderXml, true);
                        logText("Process EConduitEMV - Order after Update: " + currentOrder.toXml());
                        updateCurrentOrder(calculateTaxes(currentOrder), "saveEMVOrder");
                        logText("Process EConduitEMV - Order after Update and Calc Tax: " + currentOrder.toXml());
                    } catch (Exception ex) {
                        raiseException(ex);
                    }
                }

                String cardResponse = "";
                // The "###" pattern prints nextLineNumber with no grouping or decimals; order 1052
                // with nextLineNumber 7 gives reference 10527.
                DecimalFormat decimal = new DecimalFormat("###");
                String referenceId
                        = ""
                        + currentOrder.orderNumber
                        + decimal.format(currentOrder.nextLineNumber);

                boolean isReturn = false;
                double totalAmount = amount + gratuityAmount;
                // Amount plus gratuity above 0.0001 is charged as a sale; zero or negative totals
                // go to the refund call with the same values.
                if (totalAmount > 0.0001) { //Process Sale
                    cardResponse
                            = connector.processEConduitSale(
                                    totalAmount,
                                    gratuityAmount,
                                    "" + referenceId,
                                    eConduitTerminal.terminalId,
                                    eConduitTerminal.apiKey,
                                    eConduitTerminal.apiPswd);
                } else { //Process Return
                    isReturn = true;
                    cardResponse
                            = connector.processEConduitRefund(
                                    totalAmount,
                                    gratuityAmount,
                                    "" + referenceId,
                                    eConduitTerminal.terminalId,
                                    eConduitTerminal.apiKey,
                                    eConduitTerminal.apiPswd);
                }
                closeWorkingScreen();
                finishEConduitEMVTransaction(cardResponse, isReturn);
            } catch (Exception ex) {
                raiseException(ex);
            }
        }
    }

    /**
     * Final step of an EMV payment. It reads the terminal reply, stops with the terminal's error
     * message unless Result contains Approved, checks the card type with the server, and adds the
     * tender. When the server status is not OK, nothing is added and no message is shown.
     */
    @Override
    public void finishEConduitEMVTransaction(String response, boolean isReturn) {
        if ((response != null) && !response.isEmpty()) {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);

            double authAmount = Utility.getDoubleElement("AmountString", response);
            // Refund replies report a positive amount, so it is negated to give a negative tender.
            if (isReturn) {
                authAmount = authAmount * -1.0;
            }

            double gratuityAmount = Utility.getDoubleElement("GratuityAmountString", response);
            double orderTotal = authAmount;
            // Gratuity is taken out of the order portion only for positive charges: AmountString
            // 55.00 with GratuityAmountString 5.00 gives a 50.00 tender plus 5.00 gratuity, while
            // a refund keeps its full negative amount.
            if ((gratuityAmount > 0.001) && (authAmount > 0)) {
                orderTotal = authAmount - gratuityAmount;
            }

            String cardType = Utility.getElement("CardType", response);
            String acctNumber = Utility.getElement("AcctNumber", response);
            String responseData = Utility.getElement("ResponseData", response);
            String signatureData = Utility.getElement("SignatureData", response);
            String message = Utility.getElement("ErrorMessage", response);

            if (!resultCode.contains("Approved")) {
                showMessageBox(TorleNor_2.this, message, getLiteral("Credit Card Error"), null);
                return;
            }

            String xml = connector.getEMVCardTypeInfo(cardType);
            String status = Utility.getElement("Status", xml);

            if ((status != null) && status.contains("OK")) {
                // Any of these markers anywhere in the card type reply is treated as a card error.
                if (xml.contains("UNKNOWN")
                        || xml.contains("EXPIRED")
                        || xml.contains("INVALID")
                        || xml.contains("NOT_FOUND")) {
                    showMessageBox(
                            TorleNor_2.this,
                            message,
                            getLiteral("Credit Card Error"),
                            null);
                } else {
                    String tenderCodeXml = Utility.getElement("TenderCode", xml);

                    if ((tenderCodeXml != null) && !tenderCodeXml.isEmpty()) {
                        TenderCode tenderCode = new TenderCode(tenderCodeXml);
                        // Debit tenders (type B) approved without an auth code get PinDebit as
                        // their auth code.
                        if (tenderCode.tenderType.equalsIgnoreCase("B") && authCode.isEmpty()) {
                            authCode = "PinDebit";
                        }
                        addEMVTender(
                                tenderCode,
                                orderTotal,
                                gratuityAmount,
                                acctNumber,
                                authCode,
                                refCode,
                                responseData,
                                signatureData,
                                false,
                                "EConduitEMV");
                    } else {
                        showMessageBox(TorleNor_2.this,
                                getLiteral("Credit Card Type not recognized"),
                                getLiteral("Credit Card Error"),
                                null);
                    }
                }
            }
        } else {
            // A null or empty reply means the terminal gave no response to parse.
            showMessageBox(TorleNor_2.this,
                    getLiteral("Problem Receiving Response from Terminal"),
                    getLiteral("Credit Card Error"),
                    null);
        }
    }

  /**
   * Tenders the whole remaining balance with the given cash code in one step.
   */
  public class RequestExactCashTender
      extends Thread {
    TenderCode primaryCashCode = null;

    public RequestExactCashTender(TenderCode primaryCashCode) {
      this.primaryCashCode = primaryCashCode;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      if (changeRounder != null && changeRoundingCode != null) {
        // Existing cash tenders are rounded before the balance is taken, so the amount added
        // reflects the rounded tenders.
        changeRounder.roundCashTenders(currentOrder.tenderings);
      }
      // Example: total 25.00 with 10.00 already tendered gives a cash tender of 15.00.
      double amount = currentOrder.total - getTenderTotal();
      // If the user chooses pre-authorization, no cash tender is added here.
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(amount);
      if (!usePreAuth) {
        addTender(primaryCashCode, amount, false);
      }
    }
  }

  public class RequestDebitTender
      extends Thread {
    String cardData = "";
    String cardType = "";

    public RequestDebitTender(String cardData, String cardType) {
      this.cardData = cardData;
      this.cardType = cardType;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      double balance = currentOrder.total - getTenderTotal();
      // Example: balance 12.5 produces "<Balance>12.50</Balance>" after the card data and type
      // elements.
      String cardSwipeData = "<CardData>" + cardData + "</CardData><CardType>" +
          cardType + "</CardType><Balance>" + numberFormat.format(balance) +
          "</Balance>";
      // Without a loaded debit module the request ends silently, after the pre-tender check has
      // already run.
      if (debitTenderScreenModule != null) {
        if (debitTenderScreenModule.isLoaded()) {
          boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
          if (!usePreAuth) {
            debitTenderScreenModule.showScreen(cardSwipeData);
          }
        }
      }
    }
  }
    private JPanel selectOrderViewPanel;
    private JPanel selectReprintOrderViewPanel;
    private JPanel selectServerViewPanel;
    private JPanel selectTipsOrderViewPanel;
    private JPanel shiftTabPanel;
    private JPanel splitCheckPanel;
    private JPanel tabBarPanel;

    /**
     * Removes every entry a cancelled sale can shed and posts the rest as voids. Tenders and lines
     * whose id is below orderNumber*1000 are deleted outright. Higher ids get a voided reversal
     * entry instead. Any open tender of type "D" or "G" blocks the whole cancel. The sale is
     * cleared only when the server accepts the invoice.
     */
    public void cancelSale(boolean showConfirmMessage) {
        // Stack trace index 1 is this method and index 2 is the method that called it.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        // Stays 0 when no confirmation is asked, so that path acts the same as the first ("Yes")
        // button.
        int ret = 0;
        boolean cancelOk = true;

        //Set invoice tab as active
        showInvoiceTabView();

        // Remove any new item on screen.
        if (orderViewModule != null) {
            // The temporary line is dropped even when there is no order, so a half-entered item
            // never survives a cancel.
            manualPrice = false;
            manualQuantity = false;
            orderViewModule.removeTempLineItem();
        }

        if (currentOrder == null)
            return;
        
        if (showConfirmMessage) {
            String removeOrderMsg = getLiteral("Are you sure you want to completely remove this order?");
            String removeOrderTitle = getLiteral("Remove Order");
            String[] buttons = {getLiteral("Yes"), getLiteral("No")};

            ret = showMessageBox(this, removeOrderMsg, removeOrderTitle, buttons);
        }

        // showMessageBox returns the pressed button's index, so only "Yes" at index 0 goes ahead.
        if (ret == 0) {
            // Check for credit and gift card charges as they will keep the rest from being removed.
            int tenderLen = 0;

            if (currentOrder.tenderings != null) {
                tenderLen = currentOrder.tenderings.size();
            }

            boolean hasCredit = false;
            boolean hasGift = false;

            for (int i=0; i<tenderLen; i++) {
                
                Tender thisTender = (Tender)currentOrder.tenderings.get(i);

                // Any non-voided tender of type "D" or "G" sets a flag that stops the automatic
                // removal and shows the matching message instead.
                if (thisTender.type.equalsIgnoreCase("D") && !thisTender.status.equalsIgnoreCase("V")) {
                    hasCredit  = true;
                }

                if (thisTender.type.equalsIgnoreCase("G") && !thisTender.status.equalsIgnoreCase("V")) {
                    hasGift  = true;
                }
            }

            if (!hasCredit && !hasGift) {
                //remove all tendering
                Date now = new Date();
                // Reversals and reversal lines take created, then created++, so every new entry
                // gets its own millisecond stamp in the order it was made.
                long created = now.getTime();

                // Walks backwards so that removing index i does not shift the tenders still to be
                // visited, and reversals appended at the end are never revisited.
                for (int i=tenderLen-1; i>=0; i--) {
                    Tender thisTender = (Tender)currentOrder.tenderings.get(i);

                    // With orderNumber 42 the split falls at 42000: a tender with id 41999 is
                    // dropped, while id 42001 is voided and answered by a reversal.
                    if (thisTender.id < (currentOrder.orderNumber * 1000)) {
                        currentOrder.tenderings.remove(i);
                    }
                    else {
                        // If the open-sales check fails, the method returns at once, before
                        // anything is sent to the server.
                        if (!checkOpenSalesOnly()) {
                            return;
                        }

                        thisTender.status = "V"; //set as voided

                        //create reversal for this sent tender
                        Tender newTender = new Tender();

                        // A 10.00 tender gets a -10.00 reversal, also marked "V", so the pair nets
                        // to zero on the order.
                        newTender.amount = (thisTender.amount * -1D);
                        newTender.code = thisTender.code;
                        newTender.type = thisTender.type;
                        newTender.description = thisTender.description;
                        // Id 0 and newTender true mark this as a fresh entry rather than a copy of
                        // a stored one.
                        newTender.id = 0;
                        newTender.newTender = true;
                        newTender.user = currentUser.id;

                        if (currentManager != null) {
                            newTender.managerId = currentManager.id;
                        }

                        newTender.created = created++;
                        newTender.status = "V";

                        currentOrder.tenderings.add(newTender);
                    }
                }
        
                //remove all line items
                int itemsLen = currentOrder.lineItems.size();
                // Walks backwards for the same reason as the tender loop, so removals and appended
                // reversals don't disturb the indexes still to visit.
                for (int i=itemsLen-1; i>=0; i--){

                    boolean removeOk = true;
                    LineItem thisItem = (LineItem)currentOrder.lineItems.get(i);

                    // A live gift card line must have its card balance taken back before the line
                    // can go.
                    if (thisItem.isGiftCard && !thisItem.status.equalsIgnoreCase("V")) {
                        Item giftCardItem = findItemByCode(thisItem.itemId);

                        if (giftCardItem != null) {
                            //strip gift card number out of description
                            int offset = thisItem.itemDescription.lastIndexOf(":");

                            if (offset > -1) {
                                String cardNumber = thisItem.itemDescription.substring(offset + 1);

                                String cardResponse = processGiftCardIncrement(cardNumber, (thisItem.price * -1D), giftCardItem);

                                // Only a non-empty reply that is not both Status OK and RESULT
                                // APPROVED keeps the line. A null or empty reply lets removal go
                                // ahead.
                                if (cardResponse != null && !cardResponse.isEmpty()) {
                                    String status = Utility.getElement("Status", cardResponse);
                                    String result = Utility.getElement("RESULT", cardResponse);

                                    if (!status.equalsIgnoreCase("OK") || !result.equalsIgnoreCase("APPROVED")) {
                                        removeOk = false;
                                        // Keeps the order from being invoiced and the sale from
                                        // being cleared, so the unreversed card line stays
                                        // visible.
                                        cancelOk = false;
                                    }
                                }
                            }
                        }
                    }

                    if (removeOk) {
                        // Both bounds must hold. For order 0 the second bound is 0, so any id of
                        // 500 or more counts.
                        if (thisItem.id >= 500 &&  thisItem.id >= (currentOrder.orderNumber * 1000)) {
                            //reverse entry will be put on order
                            if (!checkOpenSalesOnly()) {
                                return;
                            }

                            // A line already voided is left alone so that a second cancel never
                            // reverses it twice.
                            if (!thisItem.status.equalsIgnoreCase("V")) {
                                thisItem.status = "V"; //set as voided

                                //create reversal for this sent item
                                LineItem newItem = new LineItem(thisItem.toXml());

                                newItem.created = created++;
                                newItem.status = "V";
                                newItem.displayOnRemote = true;
                                newItem.id = 0;
                                newItem.itemDescription = thisItem.itemDescription;
                                newItem.altDescription = thisItem.altDescription;
                                newItem.itemId = thisItem.itemId;
                                newItem.newLine = true;
                                newItem.price = thisItem.price;
                                // Quantity, total and both VAT amounts are negated while price
                                // stays positive, so the original and the reversal add up to zero.
                                newItem.quantity = (thisItem.quantity * -1D);
                                newItem.total = (thisItem.total * -1D);
                                newItem.vatTax1 = (thisItem.vatTax1 * -1D);
                                newItem.vatTax2 = (thisItem.vatTax2 * -1D);
                                newItem.userId = currentUser.id;
                                newItem.tax = new Tax();
                                newItem.taxCode = thisItem.taxCode;
                                newItem.taxable = thisItem.taxable;

                                if (currentManager != null) {
                                    newItem.manager = currentManager.id;
                                }

                                currentOrder.lineItems.add(newItem);

                                //clear taxes for the voided line item
                                thisItem.tax = new Tax();
                            }
                        } else {
                            // Lines below the threshold that are already voided are kept. Only
                            // live ones are deleted.
                            if (!thisItem.status.equalsIgnoreCase("V")) {
                                currentOrder.lineItems.remove(i);
                            }
                        }
                    }
                }

                // save completed order to server
                try {
                    // An order with number 0 is never sent, so cancelOk keeps its value and the
                    // sale is just cleared locally.
                    if (currentOrder.orderNumber > 0) {
                        resetLastAction();
                        // Taxes are recalculated after all the removals, so the saved order
                        // matches the reversals just added.
                        updateCurrentOrder(calculateTaxes(currentOrder), "cancel Sale");

                        // Invoice the order only when it is invoiceable.
                        if (cancelOk && isInvoiceable()) {
                            // Called just before invoicing, and only on the path where the order
                            // will be invoiced.
                            clearOpenBy();

                            String result = connector.invoiceOrder(currentOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, emailAddress);
                            cancelOk = checkServerReturnStatus(result, "Cancel");
                        }
                        else {
                            // A gift card reversal that failed, or an order that cannot be
                            // invoiced, stays on screen instead of being cleared.
                            cancelOk = false;
                        }
                    }
                } catch (Exception e) {
                    raiseException(e);
                }

                // Clear sale down when order was posted
                if (cancelOk) {
                    // Cleared first so clearSale does not treat the emptied order as unsaved
                    // changes.
                    orderChanged = false;
                    clearSale(); // Sale cleared
                    showDefaultScreen(); // Show default screen
                }

                // Runs whether or not the sale was cleared.
                resetLastAction(true);
            }
            else {
                // Both messages can appear in turn when the order holds both kinds of open tender.
                if (hasCredit) {
                    //Credit card still open no easy way to cancel.
                    String noCancelTitle = getLiteral("Cancel Order");
                    String noCancelMsg = getLiteral("This order has credit card charges on it. This sale cannot be automatically removed.");
                    showMessageBox(this, noCancelMsg, noCancelTitle, null);
                }

                if (hasGift) {
                    //Gift card still open no easy way to cancel.
                    String noCancelTitle = getLiteral("Cancel Order");
                    String noCancelMsg = getLiteral("This order has gift card charges on it. This sale cannot be automatically removed.");
                    showMessageBox(this, noCancelMsg, noCancelTitle, null);
                }
            }
        }

        //Sync the order with the customer display
        viewOrderOnCustomerTerminal();
        
        if (scanLineViewModule != null) {
            scanLineViewModule.setHint();
        }
    }

    /**
     * Builds one text of the order number, id and every tender's XML, but writes it out only when
     * at least one tender is flagged isChange. A null tender list writes nothing.
     */
    public void logOrderTenders(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String text = "Number " + order.orderNumber + " id " + order.orderId;
        
        if (order.tenderings != null) {
            boolean hasChange = false;

            int len = order.tenderings.size();

            for (int i=0; i<len; i++) {
                Tender thisTender = (Tender)order.tenderings.get(i);

                if (thisTender.isChange) {
                    hasChange = true;
                }

                text = text + thisTender.toXml();
            }

            if (hasChange) {
                logText(text);
            }
        }
    }

    /**
     * Checks the order and swipe, stores the charge inputs in the card fields and raises
     * gettingCardResponse, then starts a worker and shows the working screen.
     */
    public void processCard(double amount, TenderCode code, boolean authOnly, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        if (currentOrder.swipe == null) {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        // The max-change check is skipped for authorise-only requests.
        if (overMaxChange(code, amount) && !authOnly) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);
            
            return;
        }

        int len = currentOrder.swipe.length;
        char[] charData = new char[len];

        // Each swipe byte is cast to a char one for one, giving the string stored in cardData.
        for (int i=0; i<len; i++) {
            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);
        cardAmount = amount;
        cardTenderCode = code;
        cardAuthOnly = authOnly;
        // All card fields and this flag are set before the worker starts, so they are in place
        // when it runs with this instance as caller.
        gettingCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        // Reset before showing, so a true value read after setVisible comes from this charge only.
        working.programCanceled = false;
        
        working.setVisible(true);
        
        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * Follows the same steps as processCard but also stores the IL charge details, raises
     * gettingILCardResponse and always applies the max-change check, since there is no auth-only
     * option here.
     */
    public void processCardIL(double amount, TenderCode code, String chargeType, String cardCvv, String cardId, int numberPayments, double initialPayment, double paymentAmount, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) {
            return;
        }
    
        resetLastAction();
        updateCurrentOrderId();

        if (currentOrder == null) {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        if (currentOrder.swipe == null) {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        // Unlike processCard, no auth-only case skips this check.
        if (overMaxChange(code, amount)) {

            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);

            return;
        }

        int len = currentOrder.swipe.length;
        char[] charData = new char[len];

        for (int i=0; i<len; i++) {
            charData[i] = (char) currentOrder.swipe[i];
        }

        cardData = new String(charData);
        cardAmount = amount;
        cardTenderCode = code;

        // IL card charge variables
        this.chargeType = chargeType;
        this.cardCvv = cardCvv;
        this.cardId = cardId;
        this.numberPayments = numberPayments;
        this.initialPayment = initialPayment;
        this.paymentAmount = paymentAmount;

        gettingILCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * For a keyed card: the number and expiry are wrapped as XML in cardData instead of swipe
     * bytes, and no swipe or max-change check is made.
     */
    public void processManualCard(double amount, String cardNumber, String expiry, boolean authOnly, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder == null)
            return;

        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        // A number "4111" with expiry "1225" gives
        // "<CardNumber>4111</CardNumber><Expiry>1225</Expiry>".
        cardData = "<CardNumber>" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        cardAmount = amount;
        cardAuthOnly = authOnly;
        gettingManualCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled)
            working.dispose();
    }

    /**
     * Keyed IL charge: same flow as processManualCard, with the IL details stored and
     * gettingILManualCardResponse raised.
     */
    public void processManualCardIL(double amount, String cardNumber, String expiry, boolean isISRA, String chargeType, String cardCvv, String cardId, int numberPayments, double initialPayment, double paymentAmount, int cancelTimeout) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentOrder == null)
            return;

        if (!checkOpenSalesOnly()) {
            return;
        }
        
        resetLastAction();
        updateCurrentOrderId();

        // When isISRA is true the fixed digits 1201 are placed in front of the keyed number inside
        // CardNumber.
        if (isISRA) {
            cardData = "<CardNumber>1201" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        } else {
            cardData = "<CardNumber>" + cardNumber + "</CardNumber><Expiry>" + expiry + "</Expiry>";
        }

        cardAmount = amount;

        // IL card charge variables
        this.chargeType = chargeType;
        this.cardCvv = cardCvv;
        this.cardId = cardId;
        this.numberPayments = numberPayments;
        this.initialPayment = initialPayment;
        this.paymentAmount = paymentAmount;

        gettingILManualCardResponse = true;

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        working.setCancelTimeout(cancelTimeout);
        working.programCanceled = false;
        working.setVisible(true);
        
        if (working.programCanceled)
            working.dispose();
    }

    /**
     * Sends the tender's approval, reference, amount and code with the current order XML to the
     * server and returns its reply. Returns "" without a server call when there is no order or the
     * open-sales check fails.
     */
    public String processCardVoid(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String response = "";
        
        if (currentOrder == null)
            return "";

        if (!checkOpenSalesOnly()) {
            return "";
        }
        
        resetLastAction();

        response = connector.processCardVoid(tender.approval, tender.reference, tender.amount, currentOrder.toXml(), tender.code, currentUser.id, currentUser.till);
        
        return response;
    }

    /**
     * Same guards as processCardVoid, but the IL void identifies the tender only by its id
     * alongside the order XML.
     */
    public String processCardVoidIL(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String response = "";
        
        if (currentOrder == null)
            return "";

        if (!checkOpenSalesOnly()) {
            return "";
        }
    
        resetLastAction();
        response = connector.processCardVoidIL(currentOrder.toXml(), tender.id, currentUser.id, currentUser.till);

        return response;
    }

    /**
     * Records the line for later editing and always returns true.
     */
    public boolean editLineItem(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        resetLastAction();

        selectedLineItem = line;

        return true;
    }

    /**
     * Finds the order line with the same id and itemId (ignoring case) as currentLine and copies
     * the editable fields onto it. Only the first match is updated. currentLine, its tax and its
     * taxCode must be non-null. When nothing matches, orderChanged stays as it was.
     */
    public void updateCurrentOrderLineItem() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if ((currentOrder == null) || (currentOrder.lineItems == null))
            return;
        
        int len = currentOrder.lineItems.size();

        for (int i=0; i<len; i++) {
            LineItem thisLineItem = (LineItem)currentOrder.lineItems.get(i);

            if ((thisLineItem.id == currentLine.id) && (thisLineItem.itemId.equalsIgnoreCase(currentLine.itemId))) {
                // Set only when a matching line exists, so a missing line leaves the order marked
                // unchanged.
                orderChanged = true;
                thisLineItem.sort = currentLine.sort;
                thisLineItem.carryOut = currentLine.carryOut;
                thisLineItem.quantity = currentLine.quantity;
                thisLineItem.price = currentLine.price;
                thisLineItem.changedPrice = currentLine.changedPrice;
                thisLineItem.total = currentLine.total;
                thisLineItem.compAmount = currentLine.compAmount;
                thisLineItem.compReason = currentLine.compReason;
                thisLineItem.comoRedemptionCode = currentLine.comoRedemptionCode;
                thisLineItem.choices = currentLine.choices;
                thisLineItem.manager = currentLine.manager;
                thisLineItem.isAppetizer = currentLine.isAppetizer;
                thisLineItem.tax.taxable = currentLine.tax.taxable;
                // Both the line's taxable flag and its Tax object take currentLine.tax.taxable;
                // currentLine.taxable itself is not read.
                thisLineItem.taxable = currentLine.tax.taxable;

                //taxable US lines without a tax code get the POS tax code
                if (thisLineItem.taxable && currentLine.taxCode.isEmpty() && countryCode.equalsIgnoreCase("US"))
                    currentLine.taxCode = posTaxCode;

                // The posTaxCode default is also written back into currentLine, so the edit copy
                // and the order line end up with the same code.
                thisLineItem.taxCode = currentLine.taxCode;
                thisLineItem.isScale = currentLine.isScale;
                thisLineItem.itemType = currentLine.itemType;
                thisLineItem.serialized = currentLine.serialized;
                thisLineItem.serialNumber = currentLine.serialNumber;
                thisLineItem.changedQuantity = currentLine.changedQuantity;
                thisLineItem.noPartialQuantity = currentLine.noPartialQuantity;
                thisLineItem.itemDescription = currentLine.itemDescription;
                thisLineItem.changedDescription = currentLine.changedDescription;

                // bundles are not shown on the customer display
                if (!currentLine.isBundle) {
                    showCustomerDisplayItem(thisLineItem);
                }
                
                // The list already holds this same object, so this leaves the line's position
                // unchanged.
                currentOrder.lineItems.set(i, thisLineItem);
                break;
            }
        }
    }

    /**
     * Stamps the change time and starts a new tax thread carrying that stamp. Quick edits each
     * start their own thread, each with the time it was begun for.
     */
    public void orderChanged() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        //Ignore when reading in item from code
        if (isGettingItem()) {
            return;
        }

        Date now = new Date();
        lastUpdateTime = now.getTime();

        CalcTaxesWorkerThread taxThread = new CalcTaxesWorkerThread(lastUpdateTime);
        taxThread.start();
    }

    //Change to tab components
    public void showInvoiceTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (!hasInvoiceTab)
            return;

        if (tabBarViewModule != null && !tabBarPanel.isVisible()) {
            tabBarPanel.setVisible(true);
        }

        if (menuModule != null && menuModule.isLoaded()){
            menuPanel.setVisible(true);
            // Both order selection panels are hidden when the menu shows, so they do not cover the
            // invoice view.
            selectOrderViewPanel.setVisible(false);
            selectReprintOrderViewPanel.setVisible(false);
        }

        if (tabBarViewModule != null) {
            tabBarViewModule.output(getLiteral("Invoice"));
        }

        orderViewTabPanel.setVisible(true);
    }

    /**
     * Hides the payments, shift and check panels and shows the menu. The tab bar is labelled
     * "Menu" only when there is no invoice tab, since the invoice label takes that place
     * otherwise. Ends by refreshing the order view.
     */
    public void showMenuTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tabBarViewModule != null && !tabBarPanel.isVisible())
            tabBarPanel.setVisible(true);

        if (paymentsTabViewModule != null && paymentsTabPanel.isVisible())
            paymentsTabPanel.setVisible(false);

        if (shiftTabViewModule != null && shiftTabPanel.isVisible())
            shiftTabPanel.setVisible(false);

        if (checkTabViewModule != null && checkTabPanel.isVisible())
            checkTabPanel.setVisible(false);

        if (menuModule != null && menuModule.isLoaded())
            menuPanel.setVisible(true);

        if (!hasInvoiceTab && (tabBarViewModule != null))
            tabBarViewModule.output(getLiteral("Menu"));

        refreshOrderView();
    }

    /**
     * Only hides the menu panel when the module is loaded; other panels keep their state.
     */
    public void hideMenuTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (menuModule != null && menuModule.isLoaded()) {
            menuPanel.setVisible(false);
        }
    }

    /**
     * Makes sure the tab bar is visible. The check module is refreshed with an empty output and
     * the bar labelled "Check" only when that module is loaded.
     */
    public void showCheckTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tabBarViewModule != null && !tabBarPanel.isVisible()) {
            tabBarPanel.setVisible(true);
        }

        if (checkTabViewModule != null && checkTabViewModule.isLoaded()) {
            checkTabViewModule.output("");

            if (tabBarViewModule != null) {
                tabBarViewModule.output(getLiteral("Check"));
            }
        }
    }
    private JPanel tablesListViewPanel;
    /**
     * While this panel is visible, a finished swipe is sent to tablesViewModule as an order id,
     * unless the order-id or select-order screen is also visible.
     */
    private JPanel tablesViewPanel;
    
    /**
     * Hides each tab view whose module and panel both exist. The edit-item panel stays visible
     * while an item edit is in progress, so clearing the tabs in the middle of an edit leaves the
     * editor open.
     */
    public void clearAllTabViews()
    {
        // Stack frame 1 is this method and frame 2 is its caller, so the log line names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mainModule != null && menuPanel != null)menuPanel.setVisible(false);
        if (tabBarViewModule != null && tabBarPanel != null)tabBarPanel.setVisible(false);
        if (editItemViewModule != null && editItemViewPanel != null && !isEditingItem)editItemViewPanel.setVisible(false);
        if (orderViewTabModule != null && orderViewTabPanel != null)orderViewTabPanel.setVisible(false);
        if (checkTabViewModule != null && checkTabPanel != null)checkTabPanel.setVisible(false);
        if (paymentsTabViewModule != null && paymentsTabPanel != null)paymentsTabPanel.setVisible(false);
        if (shiftTabViewModule != null && shiftTabPanel != null)shiftTabPanel.setVisible(false);
        if (selectCompReasonsModule != null && selectCompReasonsPanel != null)selectCompReasonsPanel.setVisible(false);
        if (priceQuantityChangeModule != null && priceQuantityChangePanel != null)priceQuantityChangePanel.setVisible(false);
        if (splitCheckModule != null && splitCheckPanel != null)splitCheckPanel.setVisible(false);
        if (pickTillsScreenModule != null && pickTillsPanel != null)pickTillsPanel.setVisible(false);
        if (selectServerViewModule != null && selectServerViewPanel != null)selectServerViewPanel.setVisible(false);
    }
    /**
     * Marks every tab bar entry inactive, then sends an empty string to the tab bar module. The
     * cast assumes that getTabBarViews holds only TabBarView objects.
     */
    public void allTabViewsTurnedOff()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        ArrayList tabBarViews = getTabBarViews();
        int len = tabBarViews.size();
        for (int i=0;i<len;i++)
        {
            TabBarView thisView = (TabBarView)tabBarViews.get(i);
            thisView.active = false;
        }
        
        if (tabBarViewModule != null)
        {
            tabBarViewModule.output("");
        }
    }
    
    public boolean getShowAllOrders()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        return showAllOrders;
    }
    public void setShowAllOrders(boolean showAllOrders)
    {
        this.showAllOrders = showAllOrders;
    }
    public void setOrderTypeDefault(String orderType)
    {
        this.orderTypeDefault = orderType;
    }
    public String getOrderTypeDefault()
    {
        return orderTypeDefault;
    }
    
    /**
     * With a current order, the count is copied onto it and currentOrder is replaced by the result
     * of calculateTaxes, so the totals reflect the new count. With no order, only the field
     * changes.
     */
    public void setGuestCount(int guestCount)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        this.guestCount = guestCount;
        if (currentOrder != null)
        {
            currentOrder.guestCount = guestCount;
            currentOrder = calculateTaxes();
        }
    }
    public void setCarryOut(boolean isCarryOut)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        // Starts a new order when none exists, so currentOrder is non-null from here on.
        if (currentOrder == null)
        {
            startNewOrder();
        }
        currentOrder.carryOut = isCarryOut;
        
        // Carry-out and delivery exclude each other; turning carry-out off leaves delivery as it
        // was.
        if (isCarryOut)
        {
            currentOrder.delivery=false;
        }
        
        
        // Every line item takes the order's carry-out flag, so items added earlier follow the
        // change.
        if (currentOrder.lineItems != null)
        {
            int len = currentOrder.lineItems.size();
            for (int i=0;i<len;i++)
            {
                LineItem line = (LineItem)currentOrder.lineItems.get(i);
                line.carryOut = isCarryOut;
            }
        }
        orderChanged();
    }
    
    public int getGuestCount()
    {
        return guestCount;
    }
    
    public String getChangeText()
    {
        return changeText;
    }
    /**
     * changeText must not be null, because isEmpty is called on it. An empty string clears the
     * stored text without updating the customer display.
     */
    public void setChangeText(String changeText)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        this.changeText = changeText;
        if (!changeText.isEmpty())showCustomerDisplayChange();
    }
    public boolean isCalculating()
    {
        return  isCalculating;
    }
    
    /**
     * Counts nested item requests. Example: two calls with true raise the count to 2; the first
     * false drops it to 1 with no refresh, and the second brings it to 0 and calls orderChanged.
     * An extra false at 0 is clamped back to 0 and calls orderChanged again.
     */
    public void setGettingItem(boolean flag)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (flag)
        {
            // Only the start of a request stamps lastUpdateTime.
            lastUpdateTime = new Date().getTime();
            gettingItemCount++;
        }
        else
        {
            gettingItemCount--;
        }
        if (gettingItemCount < 0)
        {
            gettingItemCount = 0;
        }
        if (gettingItemCount == 0)
        {
            orderChanged();
        }
        
    }
    public boolean isGettingItem()
    {
        if (gettingItemCount != 0)
        {
          return true;  
        }
        else return false;
    }
    
    public boolean isAddingChoice()
    {
        return isAddingChoice;
    }
    
    public boolean isEditingItem()
    {
        return isEditingItem;
    }
    public void setIsEditingItem(boolean editing)
    {
        isEditingItem = editing;
    }
    
    public boolean isSplitting()
    {
        return isSplitting;
    }
    public void setIsSplitting(boolean splitting)
    {
        isSplitting = splitting;
    }
    
    
    public void setForceGuestCount(String forceGuestCount)
    {
        this.forceGuestCount = forceGuestCount;
    }
    
    /**
     * Lifting the block calls resetLastAction(true).
     */
    public void setBlockAutoLogOff(boolean block)
    {
        blockAutoLogOff = block;
        if (!block)
        {
            resetLastAction(true);
        }
    }
    public boolean hasOrderPrinter()
    {
        if (orderPrinter == null)
        {
            return false;
        }
        else return true;
    }
    
    public boolean hasShiftPrinter()
    {
        if (shiftPrinter == null)
        {
            return false;
        }
        else return true;
    }
    
    public void setDrawerNumber(int drawerNumber)
    {
        this.drawerNumber = drawerNumber;
    }
    
    
    public void setSeat(int seat)
    {
        this.seatNumber = seat;
    }
    public int getSeat()
    {
        return this.seatNumber;
    }
    
    
    /**
     * Stores a new random long in lastUpdateTime and starts a CalcTaxesWorkerThread with the same
     * value. The method returns at once, and the totals are worked out on that thread.
     */
    public void updateTotalView()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        lastUpdateTime = new Random().nextLong();
        
        CalcTaxesWorkerThread taxThread = new CalcTaxesWorkerThread(lastUpdateTime);
        taxThread.start();
    }
    
    public void setSelectedTable(Table table)
    {
        selectedTable = table;
    }
    
    public Table getSelectedTable()
    {
        return selectedTable;
    }
    
    /**
     * Loads a picked order either into the split-check screen or as the current order. An order
     * with no line items is first fetched in full from the connector; if the fetch or the parse
     * throws, the exception goes to raiseException and nothing is replaced. The quick bar receives
     * an empty output at the end in every case.
     */
    public void setOrderSelected(Order selectedOrder)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        //an order without line items is only a summary, so load its detail
        if (selectedOrder.lineItems == null || selectedOrder.lineItems.isEmpty())
        {
            
            try {
                resetLastAction();
                String orderXml	 = connector.getOrder(selectedOrder.orderNumber,true);
                
                Order detailOrder = new Order(orderXml,true);
                // In split mode the fetched order goes to the split-check screen, and the current
                // order stays as it was.
                if (isSplitting)
                {
                    setSplitCheckOrder(detailOrder);
                }
                else
                {
                    setCurrentOrder(detailOrder);
                    setOrderChanged(false);
                }
            } catch (Exception ex) {
                raiseException(ex);
            }
        }
        else
        {
            if (isSplitting)
            {
                setSplitCheckOrder(selectedOrder);
                
            }  
            else
            {
                setCurrentOrder(selectedOrder);
                setOrderChanged(false);
                // An order that already had its lines also gets orderChanged called, which the
                // fetched path does not do.
                orderChanged();
                
            }
        }
        if (quickBarModule != null)
        {
            quickBarModule.output("");
        }
    }
    
    
    /**
     * Uses the signed-in user's id, so currentUser must be set before this is called.
     */
    public String getOpenOrders(boolean allUsers){
        return getOpenOrders(allUsers,currentUser.id);
    }
    
    /**
     * Returns the open-orders XML from one of three queries. With allUsers it applies no filter;
     * otherwise the selected table's name is used when a table is picked, and the given server's
     * id is used when none is. If the call is interrupted, raiseException is called and null is
     * returned.
     */
    public String getOpenOrders(boolean allUsers,String selectedServer)
    {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        String ordersXml	=   null;
        if (allUsers)
        {
            try {
                ordersXml = connector.getOpenOrders(null,null,null,false);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }
        else
        {
            if (selectedTable != null)
            {
                try {
                    ordersXml = connector.getOpenOrders(null,selectedTable.name,null,true);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }
            else
            {
                try {
                    ordersXml = connector.getOpenOrders(null,null,selectedServer,false);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }
        }
        resetLastAction();
        return ordersXml;
    }
    /**
     * Clears the change text, customer display and key entry, and hides every order list panel. It
     * then shows either the tables view or the order list.
     */
    public void loadOrderSelection(boolean showAllOrders)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        setChangeText("");
        clearCustomerDisplay();
        clearKeyEntry();
        if (tablesViewModule != null && tablesViewPanel.isVisible()){
            tablesViewPanel.setVisible(false);
        }
          selectCompReasonsPanel.setVisible(false);         
             selectTipsOrderViewPanel.setVisible(false); 
           selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);   
                selectOrderViewPanel.setVisible(false);
         deliveryOrdersViewPanel.setVisible(false);
          driverOrdersViewPanel.setVisible(false);
    outboundOrdersListViewPanel.setVisible(false); 
        // The tables view is used only when not showing all orders and its module reports that it
        // is loaded. It loads in split-check form while the split-check panel is visible;
        // otherwise the order list module receives a Load request for Orders.
        if (!showAllOrders && tablesViewModule != null && tablesViewModule.isLoaded())
        {
             if (splitCheckModule != null && splitCheckPanel.isVisible() )
            {  
                    tablesViewModule.showScreen("SplitCheckLoad");
            }
            else
            {
                tablesViewModule.showScreen("Load");
            }
        }
        else
        {    

            if (selectOrderViewModule != null)
            {
                String data = "<View>Orders</View><Action>Load</Action>";
                selectOrderViewModule.output(data);
            }
        }
        
        
    }
    public void saveOrderSelection()
    {
        saveOrderSelection("");
    }
    /**
     * Hides the order list panels, then either saves the current order directly or hands off to
     * saveScreen. Both currentOrder and saveScreen must be non-null.
     */
    public void saveOrderSelection(String loadType)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (tablesViewModule != null && tablesViewPanel.isVisible()){
            tablesViewPanel.setVisible(false);
        }
          selectCompReasonsPanel.setVisible(false);         
             selectTipsOrderViewPanel.setVisible(false); 
           selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);   
                selectOrderViewPanel.setVisible(false);
         deliveryOrdersViewPanel.setVisible(false);
          driverOrdersViewPanel.setVisible(false);
    outboundOrdersListViewPanel.setVisible(false); 
        //save directly when the order has a table or an id other than its order number
        if ( (currentOrder.table != null && currentOrder.table.length() != 0 ) || (  (currentOrder.orderId != null && currentOrder.orderId.length() != 0) && !currentOrder.orderId.equalsIgnoreCase(""+currentOrder.orderNumber))  )
        {
            // Reached when the order has a table, or an id that differs from its order number.
            // Example: order number 42 with id "42" and no table skips this save, while id "Smith"
            // or table "T5" lands here.
            saveCurrentOrder();
        }  
        else if ( ! loadType.isEmpty()) saveScreen.output(loadType);
        else saveScreen.output("Save");
    }
    
    /**
     * Wraps only the card number in a CardNumber element, asks the connector for the card type,
     * and returns the raw reply. It returns an empty string when checkOpenSalesOnly fails.
     */
    public String processManualGiftCard(double amount,String cardNumber)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!checkOpenSalesOnly()) return "";
        
        resetLastAction();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String cardTypeResponse = connector.getCardType(cardData);
        
        return cardTypeResponse;
    }
    
    /**
     * Charges a swiped gift card for amount against the current order and returns the connector's
     * reply. It returns an empty string, after showing a message box, when there is no order or no
     * swipe data, and also when checkOpenSalesOnly fails.
     */
    public String processGiftCard(double amount,TenderCode code)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (!checkOpenSalesOnly()) return "";
        
        if (currentOrder == null)
        {
            String msgTitle = getLiteral("Order Error");
            String msgText = getLiteral("An error occured with this order, please reload the order.");
            showMessageBox(this, msgText,msgTitle, null);
            return "";
        }
        if (currentOrder.swipe == null)
        {
            String msgTitle = getLiteral("Card Swipe Error");
            String msgText = getLiteral("An error occured with the card swipe, please reswipe the card.");
            showMessageBox(this, msgText,msgTitle, null);
            return "";
        }
        // Each swipe byte is widened to a char one for one to build the card text.
        int len = currentOrder.swipe.length;
        char[] charData = new char[len];
        for (int i=0;i<len;i++)
        {
            charData[i] = (char)currentOrder.swipe[i];
        }    
        
        resetLastAction();
        // Refreshes the order id before the order is serialized for the request.
        updateCurrentOrderId();
        
        // Any pre-tip is capped at the charge amount. Example: a 5.00 pre-tip on a 20.00 charge
        // gives 5.00, and a 5.00 pre-tip on a 3.00 charge gives 3.00.
        double preTipAmount = 0;
        if (currentOrder.preTipAmount > 0)
        {
            if (currentOrder.preTipAmount < amount)
            {
                preTipAmount = currentOrder.preTipAmount;
            }
            else
            {
                preTipAmount = amount;
            }
        }  
        
        if (preTipAmount > 0)
        {
            // addPreTipTender is called with this card's tender code before the card request is
            // sent.
            addPreTipTender(preTipAmount,code.code);
  
            if (amount == 0)
            {
                tenderAdded(false);  
                return "<Status>OK</Status>";
            }
        }   
        
        
        String cardData = new String(charData);
        // Strips every ';' and '?' from the swipe text before wrapping it.
        cardData = cardData.replace(";", "");
        cardData = cardData.replace("?", "");
        cardData = "<CardNumber>" + cardData + "</CardNumber>";
        String response = connector.processGiftCard(cardData,amount,currentOrder.toXml(),code.code,currentUser.id,currentUser.till);
        
        return response;
        
    }
    
    /**
     * Creates an order first when none exists, so activation can run on an empty sale. The request
     * carries the serialized order, the user, the till and the local time in milliseconds.
     */
    public String processGiftCardActivate(String cardNumber,double amount,Item item)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            startNewOrder();
        }
        if (!checkOpenSalesOnly()) return "";
        resetLastAction();
        updateCurrentOrderId();
        
        java.util.Date localTime = new java.util.Date();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardActivate(cardData,amount,currentOrder.toXml(),currentUser.id,currentUser.till,item,localTime.getTime());
        
        return response;
    }
    /**
     * Follows the same steps as activation but sends the increment request.
     */
    public String processGiftCardIncrement(String cardNumber,double amount,Item item)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            startNewOrder();
        }
        if (!checkOpenSalesOnly()) return "";
        resetLastAction();
        updateCurrentOrderId();
        
        java.util.Date localTime = new java.util.Date();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardIncrement(cardData,amount,currentOrder.toXml(),currentUser.id,currentUser.till,item,localTime.getTime());
        
        return response;
    }
    /**
     * Voids a gift-card tender using its stored card number, reference and amount. With no current
     * order it returns an empty string without calling the connector.
     */
    public String processGiftCardVoid(Tender tender)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        if (currentOrder == null)
        {
            return "";
        }
        if (!checkOpenSalesOnly()) return "";
        
        resetLastAction();
        String response = connector.processGiftCardVoid(tender.cardNumber,tender.reference,tender.amount,currentOrder.toXml(),tender.code,currentUser.id,currentUser.till);
        return response;
    }
    
    /**
     * The balance lookup skips the open-sales check and needs no current order.
     */
    public String processGiftCardBalance(String cardNumber)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        resetLastAction();
        String cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
        String response = connector.processGiftCardBalance(cardData);
        
        return response;
        
    }
    
    /**
     * Applies a tip to a gift-card tender of a past order; tipOrder replaces currentOrder for the
     * whole call.
     */
    public void processGiftCardTip(Order tipOrder,Tender sourceTender, double tipAmount)
    {
        
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentOrder = tipOrder;    
        
        String cardData = "<CardNumber>" + sourceTender.cardNumber + "</CardNumber>";
        String response = connector.processGiftCardBalance(cardData);
        
        String reply = Utility.getElement("Status", response);
        String authorization = Utility.getElement("AUTH_CODE", response);
        double cardBalance = 0.0;
        // The balance check runs only when the balance request returns OK; any other status goes
        // straight to the tip request.
        if (reply.equalsIgnoreCase("OK"))
        {
            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
            // The balance is read from the text after the first ": " in AUTH_CODE. Example:
            // "Balance: 12.50" gives a start of 9 and the string "12.50". Without ": ", indexOf
            // gives -1, so parsing starts at index 1. A failed parse leaves 0.0, which blocks any
            // positive tip.
            int start = authorization.indexOf(": ");
            start += 2;
            String balanceString = authorization.substring(start);
            try{
                cardBalance= Double.parseDouble(balanceString);
            }catch (Exception e)
            {
                cardBalance = 0.0;
            }
            if (cardBalance < tipAmount)
            {
                String msgTitle = getLiteral("Insufficient Balance");
                String msgText = getLiteral("Unable to process Gift Card Tip.\r\nCurrent card balance is")+" "+decimal.format(cardBalance);
                showMessageBox(this, msgText,msgTitle,null);
                return;
            }
        }
        
        
        response = connector.processGiftCardTip(cardData,tipAmount,currentOrder.toXml(),sourceTender.id,sourceTender.code,currentUser.id,currentShift);
        
        reply = Utility.getElement("Status", response);
        // On OK, the returned order replaces currentOrder. A result other than APPROVED shows the
        // result and the code and keeps that order, while an approved tip clears currentOrder to
        // null.
        if (reply.equalsIgnoreCase("OK")) {
            authorization = Utility.getElement("AUTH_CODE", response);
            String result= Utility.getElement("RESULT", response);
            String orderXml = Utility.getElement("Order",response);
            currentOrder = new Order(orderXml,true);
            if (! result.equalsIgnoreCase("APPROVED")) {
                String msgTitle = getLiteral("Gift Card Error");
                String msgText = result+"\n"+authorization;
                showMessageBox(this, msgText,msgTitle,null);
                return;
            }
            currentOrder = null;
        }
        else
        {
            // FAILED shows a message that the order save failed and the card was not charged, then
            // returns. Any other status restarts the magnetic reader.
            if (reply.equalsIgnoreCase("FAILED")) {
                String msgTitle = getLiteral("Gift Card Error");
                String text1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                String text2 = getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
                showMessageBox(this, text1+"\n"+text2,msgTitle,null);
                return;
            }
            startMagReader();
        }   
        
    }
    
    
    
    /**
     * Does a case-insensitive scan of the whole list without stopping early, so when two entries
     * match, the later one is returned. It returns null when nothing matches or the list is null.
     */
    public TenderCode getTenderCode(String code)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        
        TenderCode result = null;
        if (tenderCodesList != null)
        {
            int len = tenderCodesList.size();
            for (int i=0;i<len;i++)
            {
                TenderCode thisCode = (TenderCode)tenderCodesList.get(i);
                if (thisCode.code.equalsIgnoreCase(code))
                {
                    result = thisCode;
                }
            }
        }
        return result;
    }

    /**
     * Runs on the Timer's thread, not Swing's, so it only posts DisplayLoginScreen through
     * invokeLater and touches no components itself.
     */
    class AutoLogOffTimer extends TimerTask
    {
        @Override
        public void run()
        {
            // An open order or blockAutoLogOff skips this tick entirely; polling resumes on the
            // next tick five seconds later.
            if (currentOrder != null || blockAutoLogOff)
                return;

            long currentTime = System.currentTimeMillis();
            // Time alone is not enough: calculating, item lookup, item editing or splitting each
            // hold off the log-off until a later tick finds all of them false.
            if (currentTime >= autoLogOffTime && !isCalculating && !isGettingItem()&& !isEditingItem && !isSplitting )
            {
                System.out.println("*** Auto Log Off ***");
                SwingUtilities.invokeLater(new DisplayLoginScreen());
                System.gc();
            }
        }
    }


    /**
     * Hides every visible panel whose module is not the same object as active, by reference. A
     * null active hides all of them. Every panel field must be non-null here, since each isVisible
     * call dereferences it.
     */
    public void setActiveView(JFrame active)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if(active != editOrderIdModule && editOrderIdPanel.isVisible())
            editOrderIdPanel.setVisible(false);
        if(active != findItemViewModule && findItemPanel.isVisible())
            findItemPanel.setVisible(false);
        if(active != freeTextViewModule && freeTextViewPanel.isVisible())
            freeTextViewPanel.setVisible(false);
        if(active != editItemDescriptionModule && editItemDescriptionPanel.isVisible())
            editItemDescriptionPanel.setVisible(false);
        if(active != keyboardViewModule && keyboardPanel.isVisible())
            keyboardPanel.setVisible(false);
        if(active != selectCustomerModule && selectCustomerPanel.isVisible())
            selectCustomerPanel.setVisible(false);
        if(active != editItemViewModule && editItemViewPanel.isVisible())
        {
            editItemViewPanel.setVisible(false);
            // Leaving the edit item view clears isEditingItem, one of the flags that holds off
            // auto log-off.
            isEditingItem = false;
        }
        if(active != tablesViewModule && tablesViewPanel.isVisible())
            tablesViewPanel.setVisible(false);
        if(active != selectCompReasonsModule && selectCompReasonsPanel.isVisible())
            selectCompReasonsPanel.setVisible(false);
        if(active != pickTillsScreenModule && pickTillsPanel.isVisible())
            pickTillsPanel.setVisible(false);
        if(active != selectOrderViewModule && selectOrderViewPanel.isVisible())
            selectOrderViewPanel.setVisible(false);
        if(active != splitCheckModule && splitCheckPanel.isVisible())
            splitCheckPanel.setVisible(false);
        if(active != tablesListViewModule && tablesListViewPanel.isVisible())
            tablesListViewPanel.setVisible(false);
        if(active != selectClosedOrderViewModule && selectClosedOrderViewPanel.isVisible())
            selectClosedOrderViewPanel.setVisible(false);
        if(active != selectReprintOrderViewModule && selectReprintOrderViewPanel.isVisible())
            selectReprintOrderViewPanel.setVisible(false);
        if(active != assignDeliveryOrdersModule && deliveryOrdersViewPanel.isVisible())
            deliveryOrdersViewPanel.setVisible(false);
        if(active != selectDriverOrdersModule && driverOrdersViewPanel.isVisible())
            driverOrdersViewPanel.setVisible(false);

    }

    /**
     * Start the auto log off timer
     */
    private void startAutoLogoff()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Needs a logged-in user whose logOutTime is positive; a zero or negative value leaves
        // auto log-off off.
        if (currentUser != null && currentUser.logOutTime > 0 && autoLogOffTimer == null)
        {
            resetLastAction(true);
            System.out.println("Start AutoLogoff timer");
            autoLogOffTimer = new Timer();

            // First check 5000 ms after scheduling, then every 5000 ms, so a log-off can fire up
            // to about five seconds after autoLogOffTime passes.
            autoLogOffTimer.schedule(new AutoLogOffTimer(), 5000, 5000);
        }
    }

    /**
     * kick off the application
     */
    private void initialize()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A preset configXml is kept; only a null or empty one is loaded from disk.
        if (configXml == null || configXml.isEmpty())
            configXml = loadServerConfig();

        String sixText = Utility.getElement("Six", configXml);
        if(sixText != null && sixText.equalsIgnoreCase("True"))
            six = true;

        // A null result means no config could be read; if getTorleNorManagementConfig also returns
        // false, the config screen is shown and the file is read again after it is disposed.
        if (configXml == null && !getTorleNorManagementConfig())
        {
            ServerConfigScreen configScreen = new ServerConfigScreen(null, true, false, this);

            configScreen.displayScreen();
            configScreen.dispose();

            configXml = loadServerConfig();
        }
        // isStarting is set just before the working screen and data load begin.
        isStarting = true;
        displayScreen();
    }

    /**
     * Load the server config from disk
     */
    public String loadServerConfig()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Defaults the file name once and keeps it for later calls, e.g. userDir "/pos" and
        // pathSeparator "/" give "/pos/TorleNorServerConnection.cfg".
        if (configFilename == null || configFilename.length() == 0)
          configFilename = userDir + pathSeparator + "TorleNorServerConnection.cfg";

        System.out.println("loading " + configFilename);
        String config = Utility.getXml(configFilename);
        // Replaces altServerConnections from the same XML, so a later save writes back exactly the
        // alternates found on this load.
        altServerConnections = Utility.getElementList("AlternateServer", config);
        return config;
    }

    /**
     * Save the server config file to disk
     *
     * @param serverConnection server connection to be saved
     */
    public void saveServerConfig(ServerConnection serverConnection)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (configFilename == null || configFilename.length() == 0)
            configFilename = userDir + pathSeparator + "TorleNorServerConnection.cfg";
        // This local shadows the configXml field, so saving leaves the field as it was.
        String configXml = serverConnection.toXml();

        if(six)
            configXml = configXml + "\n<Six>" + six + "</Six>\n";

        if (altServerConnections != null && !altServerConnections.isEmpty())
        {
            int len = altServerConnections.size();
            // Each element must be a String, or the cast throws; two stored alternates give two
            // AlternateServer elements after the main connection.
            for (int i = 0; i < len; i++)
            {
                String connection = (String) altServerConnections.get(i);
                configXml = configXml + "\n<AlternateServer>" + connection + "</AlternateServer>";
            }
        }

        System.out.println("saving " + configFilename);
        try
        {
            Utility.writeXml(configFilename, configXml);
        }
        catch (IOException ex)
        {
           // On a write failure the exception goes to raiseException and this method returns
           // normally.
           raiseException(ex);
        }
    }

    /**
     * display the working screen
     */
    public void displayScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Replaces the shared working field, which closeWorkingScreen later disposes.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        // The worker gets this object as caller and starts before the screen is shown, so loading
        // runs while the screen is up.
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working.setVisible(true);
        // programCanceled is read only after setVisible returns; when set, the screen is disposed
        // and abort() ends the program.
        if (working.programCanceled)
        {
            working.dispose();
            abort();
        }
    }

    /**
     * Shows the modal wait screen on its own thread, so the thread that starts it can go on to
     * make a blocking terminal call while the screen stays up.
     */
    public class WorkingScreenThread extends Thread
    {

        /**
         * Passed both to the WorkingScreen and, as caller, to the LoadDataWorker.
         */
        TorleNor_2 program = null;
        /**
         * Used as the screen's HTML filename, for example "WorkingEMVWait".
         */
        String type = "";

        public WorkingScreenThread(TorleNor_2 core, String type)
        {
            super();
            program = core;
            this.type = type;
        }

        @Override
        public void run()
        {            
            // The screen is created here rather than in the constructor, so the shared working
            // field points to it only once the thread runs.
            working = new WorkingScreen(null, true);
            working.setProgram(program);
            working.setHtmlFilename(type);
            // The worker starts before setVisible(true), so loading goes on while the screen is
            // shown.
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(program);
            worker.start();
            working.setVisible(true);
            // The cancel flag is read only after setVisible(true) returns; on cancel the screen is
            // disposed and abort() is called, otherwise the screen is left for closeWorkingScreen
            // to close.
            if (working.programCanceled)
            {
                working.dispose();
                abort();
            }
        }

        /**
         * Only has an effect on run() if it is called before start().
         */
        public void setCaller(TorleNor_2 program)
        {
            this.program = program;
        }
    }
    
    /**
     * Voids the completed authorization on tender tenderId of an order and returns true only when
     * the terminal approves and the order is saved. With addOffsettingTender a negative tender is
     * added and the order's pre-auth data is cleared; without it, only the original tender's
     * responseData is emptied. Either way, gratuity and cash-out tenders tied to it are marked
     * "V".
     */
    public boolean processTriPOSAuthVoid(int orderNumber, int tenderId, boolean addOffsettingTender)
    {
        boolean success = false;
        // Load the Order!
        try
        {
            // If the load is interrupted, the error goes to raiseException and currentOrder keeps
            // whatever order it held before.
            String orderXml = connector.getOrder(orderNumber, true);
            currentOrder = new Order(orderXml, true);
        }
        catch (InterruptedException ex)
        {
            raiseException(ex);
        }
        // An order without a pre-auth id skips the void entirely and returns false after the
        // working screen is closed.
        if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty())
        {
            String authCompletedTransId = "";
            Tender thisTender = null;
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                int len = currentOrder.tenderings.size();
                // Stops at the first tender whose id matches; if none matches,
                // authCompletedTransId stays empty and the method returns false below.
                for (int i = 0; i < len; i++)
                {
                    thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.id == tenderId)
                    {
                        // The completion transaction id sits two levels deep: a TransactionID
                        // element inside the CreditCardAuthorizationCompletionResponse element of
                        // the tender's stored responseData.
                        String authCompletedResponse = Utility.getElement("CreditCardAuthorizationCompletionResponse", thisTender.responseData);
                        if (authCompletedResponse != null && !authCompletedResponse.isEmpty())
                        {
                            authCompletedTransId = Utility.getElement("TransactionID", authCompletedResponse);
                        }
                        break;
                    }
                }
            }
            if (authCompletedTransId.isEmpty())
            {
                String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                showMessageBox(this, getLiteral("TriPOS Authorization Transaction ID is Missing"), msgTitle, null);
                return false;
            }
            try
            {
                String terminalId = "";
                if (hasTriPOSEMV())
                {
                    terminalId = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
                }
                // The request reference is "V" plus the transaction id, so id "12345" is sent as
                // "V12345", together with the original tender's full amount.
                String response = connector.processTriPOSAuthVoid("V" + authCompletedTransId, authCompletedTransId, thisTender.amount, false, terminalId);
                String resultCode = Utility.getElement("Result", response);
                String message = Utility.getElement("ErrorMessage", response);
                String authCode = Utility.getElement("AuthCode", response);
                String refCode = Utility.getElement("RefID", response);
                String acctNumber = Utility.getElement("AcctNumber", response);
                String responseData = Utility.getElement("ResponseData", response);

                // Either "Approved" or "Success", in any case, counts as approval.
                if (resultCode.equalsIgnoreCase("Approved") || resultCode.equalsIgnoreCase("Success"))
                {
                    // Add the Void Tender
                    if (addOffsettingTender)
                    {
                        // The negated amount nets the original out of the order, so a 50.00 tender
                        // gets a -50.00 void tender.
                        Tender newTender = new Tender(thisTender.code, thisTender.amount * -1);
                        newTender.created = new java.util.Date().getTime();
                        newTender.description = thisTender.description;
                        newTender.user = currentUser.id;
                        newTender.type = thisTender.type;
                        newTender.status = "V";
                        // The void reply's ResponseData is copied only when the original tender
                        // carried response data.
                        if (thisTender.responseData != null)
                        {
                            newTender.responseData = responseData;
                        }
                        if (acctNumber != null && !acctNumber.isEmpty())
                        {
                            newTender.cardNumber = acctNumber;
                        }
                        if (authCode != null && !authCode.isEmpty())
                        {
                            newTender.approval = authCode;
                        }
                        if (refCode != null && !refCode.isEmpty())
                        {
                            newTender.reference = refCode;
                        }
                        if (currentManager != null)
                        {
                            newTender.managerId = currentManager.id;
                        }
                        currentOrder.tenderings.add(newTender);
                        // Mark Original Authorization Tender as Voided and clear the order's pre-auth data
                        thisTender.status = "V";
                        currentOrder.preAuthId = "";
                        currentOrder.preAuthApproval = "";
                        currentOrder.preAuthCode = "";
                        currentOrder.preAuthNumber = "";
                        currentOrder.preAuthExp = "";
                        currentOrder.preAuthHolder = "";
                        currentOrder.preAuthAmount = 0.0;
                        currentOrder.preAuthRecordNumber = "";
                    }
                    else
                    {
                        // Without an offsetting tender the original stays on the order with no
                        // response data, so no transaction id can be read from it again.
                        thisTender.responseData = "";
                    }
                    //Now Mark Any PreTip Tender(s) Voided as Well
                    int len = currentOrder.tenderings.size();
                    // len is taken after any void tender was added, so the scan covers the new
                    // tender too.
                    for (int t = 0; t < len; t++)
                    {
                        Tender testTender = (Tender) currentOrder.tenderings.get(t);
                        if (testTender.id == tenderId)
                        {
                            // Only a matching tender whose status contains "G", the gratuity
                            // status set in finishTriPOSAuthorizationCompletion, is switched to
                            // "V".
                            if (testTender.status.contains("G"))
                            {
                                testTender.status = "V";
                            }
                            currentOrder.tenderings.set(t, testTender);
                        }
                        else if (testTender.reference.equals("T-" + authCompletedTransId))
                        {
                            testTender.status = "V";
                            currentOrder.tenderings.set(t, testTender);
                        }
                    }
                    // The order is saved before success is set, so true is returned only after the
                    // save call.
                    saveOrder(currentOrder);
                    success = true;
                }
                else
                {
                    String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                    showMessageBox(this, message, msgTitle, null);
                }
            }
            catch (Exception e)
            {
                String msgTitle = getLiteral("TriPOS Authorization Void Failed");
                showMessageBox(this, getLiteral("Please contact TorleNor Support"), msgTitle, null);
            }
        }
        // Runs on every path that reaches the end, approved or not, so a wait screen left open by
        // the caller is closed.
        if (working != null && working.isVisible())
        {
            working.dispose();
        }
        return success;
    }

    /**
     * Handles the terminal's pre-authorization reply. A PREAUTHFULL reply adjusts service fees for
     * a partial approval, adds pre-tip and card tenders and starts completion through
     * startTriPOSAuthCompletion. Any other approved reply adds the card tender, confirms with the
     * user and runs completion directly. Failures show a message.
     */
    public void finishTriPOSAuthorization(String response)
    {
        // Stack frame 1 is this method and frame 2 its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // A null or empty reply does nothing: no message and no screen change.
        if (response != null && !response.isEmpty())
        {
            String resultCode = Utility.getElement("Result", response);
            String authType = Utility.getElement("AuthType", response);
            double tenderTotal = Utility.getDoubleElement("TenderTotal", response);
            double approvedAmount = Utility.getDoubleElement("PreAuthAmount", response);
            double originalAmount = Utility.getDoubleElement("OriginalAmount", response);
            Utility.getDoubleElement("ServiceFeeAmount", response);
            boolean isDebit = Utility.getBooleanElement("DebitCard", response);

            // This branch returns on both approval and failure, so only non-PREAUTHFULL replies
            // reach the code after it.
            if (authType.contains("PREAUTHFULL"))
            {
                if (resultCode.contains("Approved"))
                {
                    String orderXml = Utility.getElement("Order", response);
                    currentOrder = new Order(orderXml, true);
                    int preAuthOrderNumber = currentOrder.orderNumber;
                    double currentServiceFee = 0.0;
                    // Handle case where less was authorized than we tendered!
                    boolean authAmountChanged = false;
                    // A partial approval, for example 100.00 tendered with 80.00 approved, flags
                    // the change so service fees are recalculated below.
                    if (approvedAmount < originalAmount)
                    {
                        authAmountChanged = true;
                        if (isUsingServiceFees())
                        {
                            currentServiceFee = getNotTenderedServiceFee();
                            // The shortfall is rounded to cents: 100.00 - 96.50 gives 350 after
                            // scaling, then 3.50. The warning is skipped only for a debit card
                            // whose shortfall equals the untendered service fee exactly.
                            double diffBalance = (originalAmount - approvedAmount);
                            diffBalance = Math.round(diffBalance * 100);
                            diffBalance = diffBalance / 100;
                            if (!isDebit || !(currentServiceFee > 0.0) || diffBalance != currentServiceFee)
                            {
                                showMessageBox(this, getLiteral("Credit Card Error"), getLiteral("Authorized Amount was less than Tendered Amount. Tendered Amount was adjusted."), null);
                            }
                        }
                    }
                    // A debit card has its untendered fee removed (set to 0.0); otherwise the fee
                    // is recalculated on the approved amount.
                    if (authAmountChanged && isUsingServiceFees())
                    {
                        currentServiceFee = getNotTenderedServiceFee();
                        if (isDebit && currentServiceFee > 0.0)
                        {
                            updateOrderServiceFee(currentServiceFee, 0.0);
                        }
                        else if (currentServiceFee > 0.0)
                        {
                            double newServiceFee = calculateServiceFee(approvedAmount);
                            updateOrderServiceFee(currentServiceFee, newServiceFee);
                        }
                    }
                    //Get the Tendering Data from the order's pre-auth card type
                    String xml = connector.getEMVCardTypeInfo(currentOrder.preAuthCode);
                    String tenderCodeXml = Utility.getElement("TenderCode", xml);
                    if (tenderCodeXml != null && !tenderCodeXml.isEmpty())
                    {
                        TenderCode tenderCode = new TenderCode(tenderCodeXml);
                        double preTipAmount = 0.0;
                        // A non-zero pre-tip amount on the order is carried into preTipAmount;
                        // zero means no pre-tip tender is added.
                        if (currentOrder.preTipAmount != 0.0)
                        {
                            if (currentOrder.preTipAmount != approvedAmount)
                            {
                                preTipAmount = currentOrder.preTipAmount;
                            }
                            else
                            {
                                preTipAmount = approvedAmount;
                            }
                        }
                        if (preTipAmount != 0.0)
                        {
                            addPreTipTender(preTipAmount, tenderCode.code);
                            // When nothing beyond the pre-tip was approved, the pre-tip tender is
                            // the whole payment, so the method records the tender and returns
                            // without a completion step.
                            if (approvedAmount == 0.0)
                            {
                                tenderAdded(false);
                                return;
                            }
                        }
                    }
                    else
                    {
                        // An unrecognized card type only skips the pre-tip tender; the approved
                        // amount is still tendered below.
                        showMessageBox(this, getLiteral("Credit Card Type not recognized"), getLiteral("Credit Card Error"), null);
                    }
                    processPreAuthCardTender(approvedAmount);
                    // Start the authorization Completion for the remaining approved amount
                    if (authType.contains("PREAUTHFULL"))
                    {
                        // If currentOrder is null at this point, the order is fetched again by the
                        // number captured before the tender was processed.
                        if (currentOrder == null)
                        {
                            try
                            {
                                String preauthOrderXml = connector.getOrder(preAuthOrderNumber, true);
                                currentOrder = new Order(preauthOrderXml, true);
                            }
                            catch (InterruptedException ex)
                            {
                                raiseException(ex);
                            }
                        }
                        // The reference id packs order and line: order 57 with nextLineNumber 4
                        // gives 57 * 1000 + 3, sent as "57003". Ids stay distinct only while line
                        // numbers are below 1000.
                        int lastTenderId = currentOrder.nextLineNumber - 1;
                        String refId = "" + ((currentOrder.orderNumber * 1000) + lastTenderId);
                        // Completion asks for the approved amount less the tender total reported
                        // in the reply, with no gratuity.
                        startTriPOSAuthCompletion((approvedAmount - tenderTotal), 0.0, refId);
                    }
                    return;
                }
                else if (!resultCode.contains("Approved"))
                {
                    closeWorkingScreen();
                    String message = "";
                    //Check for User Cancel
                    if (resultCode.contains("Cancelled"))
                    {
                        message = getLiteral("Cancelled by User");
                    }
                    else if (resultCode.contains("CardRemoved"))
                    {
                        message = getLiteral("Cancelled - Card Removed by User");
                    }
                    else if (!resultCode.contains("Failed"))
                    {
                        message = resultCode;
                    }
                    showMessageBox(this, getLiteral("Credit Card Authorization Failed") + " - " + message, getLiteral("Authorization Failed"), null);
                    // A failed authorization removes any service fee not yet tendered, so the
                    // order total no longer includes it.
                    if (isUsingServiceFees())
                    {
                        double currentServiceFee = getNotTenderedServiceFee();
                        if (currentServiceFee > 0.0)
                        {
                            updateOrderServiceFee(currentServiceFee, 0.0);
                        }
                    }
                    // The order and total views are redrawn so the removed fee and unchanged
                    // tenders show.
                    doOrderViewDisplay();
                    doTotalViewDisplay();
                    return;
                }
            }
            if (resultCode.contains("Approved"))
            {
                String orderXml = Utility.getElement("Order", response);
                currentOrder = new Order(orderXml, true);
                // Process Preauth Tender
                double preAuthAmount = 0.0;
                // For a pre-auth on an empty order (total and tenders both 0.0) the approved
                // amount is used; otherwise the open balance, so a 42.00 order with 10.00 tendered
                // gives 32.00.
                if (currentOrder.total == 0.0 && getTenderTotal() == 0.0)
                {
                    preAuthAmount = approvedAmount;
                }
                else
                {
                    preAuthAmount = currentOrder.total - getTenderTotal();
                }
                processPreAuthCardTender(preAuthAmount);
                int lastTenderId = currentOrder.nextLineNumber - 1;
                String refId = "" + ((currentOrder.orderNumber * 1000) + lastTenderId);
                // Values already placed by startTriPOSAuthCompletion are kept; this method never
                // resets them.
                if (triPOSRefId.isEmpty())
                {
                    triPOSRefId = refId;
                }
                if (cardAmount == 0.0)
                {
                    cardAmount = preAuthAmount;
                }
                String preAuthMsg = getLiteral("Pre Auth was Successful");
                String preAuthtitle = getLiteral("Please ensure Card is removed before continuing");
                String[] buttons =
                {
                    getLiteral("OK")
                };
                int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
                // Only the single OK button (index 0) continues to completion; any other return,
                // such as a closed dialog, stops here after the tender was added.
                if (ret == 0)
                {
                    // Start the Completion Step of Authorization because Authorization Step was Successful    
                    WorkingScreenThread workingThread = new WorkingScreenThread(this, "WorkingEMVWait");
                    workingThread.start();                    
                    String cardResponse = processTriPOSAuthCompletion(currentOrder, cardAmount, 0.0, triPOSRefId);
                    // An empty result, returned when there is no order or no connector, skips
                    // finishing.
                    if (!cardResponse.isEmpty())
                    {
                        finishTriPOSAuthorizationCompletion(cardResponse);
                    }
                }
            }
            else
            {
                String message = Utility.getElement("ErrorMessage", response);
                String msgTitle = getLiteral("Pre Authorization Failed");
                String msgText = getLiteral("Credit Card Pre Authorization Failed");
                // The terminal's ErrorMessage is shown when present, otherwise a generic
                // pre-authorization failure text.
                if (message == null || message.isEmpty())
                {
                    message = msgText;
                }
                showMessageBox(this, message, msgTitle, null);
            }
        }
    }

    /**
     * Records the terminal's completion reply as tenders on currentOrder. A gratuity adds a
     * gratuity card tender plus a negative cash tender of the same size and prints a slip; without
     * one, the reply is attached to the last tender. The order is then saved, reloaded and either
     * kept open or cleared.
     */
    public void finishTriPOSAuthorizationCompletion(String response)
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The wait screen is closed before the reply is examined, so it is gone on every path,
        // including the error dialogs.
        closeWorkingScreen();
        if (response != null && !response.isEmpty())
        {
            String resultCode = Utility.getElement("Result", response);
            String authCode = Utility.getElement("AuthCode", response);
            String refCode = Utility.getElement("RefID", response);
            double authAmount = Utility.getDoubleElement("ApprovedAmount", response);
            double gratuityAmount = Utility.getDoubleElement("GratuityAmount", response);
            double orderTotal = authAmount;
            // The 0.001 threshold ignores rounding residue; for example 55.00 approved with a 5.00
            // gratuity gives 50.00.
            if (gratuityAmount > 0.001 && authAmount > 0.0)
            {
                orderTotal = authAmount - gratuityAmount;
            }
            String cardType = Utility.getElement("CardType", response);
            String acctNumber = Utility.getElement("AcctNumber", response);
            String responseData = Utility.getElement("ResponseData", response);
            String paymentType = Utility.getElement("PaymentType", response);
            String cardHolderName = Utility.getElement("CardHolderName", response);
            String entryType = Utility.getElement("EntryMode", response);
            boolean pinVerified = Utility.getBooleanElement("PinVerified", response);
            boolean signatureRequired = Utility.getBooleanElement("SignatureRequired", response);
            String applicationId = Utility.getElement("ApplicationId", response);
            String applicationName = Utility.getElement("ApplicationName", response);
            String transactionType = Utility.getElement("TransactionType", response);
            // Extra reply fields are appended as XML elements so they are stored with the tender;
            // a double is written in Java form, for example <ApprovedAmount>55.0</ApprovedAmount>.
            responseData = responseData + "<ApprovedAmount>" + authAmount + "</ApprovedAmount>";
            responseData = responseData + "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>";
            responseData = responseData + "<PaymentType>" + paymentType + "</PaymentType>";
            responseData = responseData + "<TransactionType>" + transactionType + "</TransactionType>";
            responseData = responseData + "<CardHolderName>" + cardHolderName + "</CardHolderName>";
            responseData = responseData + "<EntryMode>" + entryType + "</EntryMode>";
            responseData = responseData + "<PinVerified>" + pinVerified + "</PinVerified>";
            responseData = responseData + "<SignatureRequired>" + signatureRequired + "</SignatureRequired>";
            responseData = responseData + "<ApplicationId>" + applicationId + "</ApplicationId>";
            responseData = responseData + "<ApplicationName>" + applicationName + "</ApplicationName>";
            String message = Utility.getElement("ErrorMessage", response);
            // A declined completion adds no tender. Cancel and card-removed get fixed texts,
            // "Failed" keeps the terminal's ErrorMessage, and any other result code is shown as
            // is.
            if (!resultCode.contains("Approved"))
            {
                if (resultCode.contains("Cancelled"))
                {
                    message = getLiteral("Cancelled by User");
                }
                else if (resultCode.contains("CardRemoved"))
                {
                    message = getLiteral("Cancelled - Card Removed by User");
                }
                else if (!resultCode.contains("Failed"))
                {
                    message = resultCode;
                }
                String msgTitle = getLiteral("Credit Card Error");
                showMessageBox(this, message, msgTitle, null);
                return;
            }
            else
            {
                // Now we Enter this Authorization into the Database as a Tender!
                String xml = connector.getEMVCardTypeInfo(cardType);
                String status = Utility.getElement("Status", xml);
                String tenderCodeXml;
                if (status != null && status.contains("OK"))
                {
                    if (!xml.contains("UNKNOWN") && !xml.contains("EXPIRED") && !xml.contains("INVALID") && !xml.contains("NOT_FOUND"))
                    {
                        tenderCodeXml = Utility.getElement("TenderCode", xml);
                    }
                    else
                    {
                        String msgTitle = getLiteral("Credit Card Error");
                        showMessageBox(this, message, msgTitle, null);
                        return;
                    }
                }
                else
                {
                    return;
                }
                if (tenderCodeXml != null && !tenderCodeXml.isEmpty())
                {
                    int lastTenderId = -1;
                    TenderCode tenderCode = new TenderCode(tenderCodeXml);
                    // A gratuity is recorded as its own new card tender with status "G", which
                    // processTriPOSAuthVoid later switches to "V".
                    if (gratuityAmount > 0.0)
                    {
                        Tender newTender = new Tender(tenderCode.code, gratuityAmount);
                        newTender.type = tenderCode.tenderType;
                        newTender.description = tenderCode.description;
                        newTender.user = currentUser.id;
                        newTender.id = 0;
                        newTender.newTender = true;
                        newTender.till = currentShift;
                        newTender.isChange = false;
                        newTender.code = tenderCode.code;
                        java.util.Date now = new java.util.Date();
                        newTender.created = now.getTime();
                        long thisTenderCreated = newTender.created;
                        newTender.status = "G";
                        if (responseData != null)
                        {
                            newTender.responseData = responseData;
                        }
                        if (acctNumber != null && !acctNumber.isEmpty())
                        {
                            // Only the last four digits of the account number are kept on the
                            // tender.
                            newTender.cardNumber = zeroCardNumber(acctNumber);
                        }
                        if (authCode != null && !authCode.isEmpty())
                        {
                            newTender.approval = authCode;
                        }
                        if (refCode != null && !refCode.isEmpty())
                        {
                            newTender.reference = refCode;
                        }
                        if (currentManager != null)
                        {
                            newTender.managerId = currentManager.id;
                        }
                        if (currentOrder.tenderings == null)
                        {
                            currentOrder.tenderings = new Vector<>();
                        }
                        newTender.origin = "TriPOSEMV";
                        String cardHolder = Utility.getElement("CardholderName", responseData);
                        if (cardHolder != null)
                        {
                            newTender.cardHolder = cardHolder;
                        }
                        currentOrder.tenderings.add(newTender);
                        lastTenderId = currentOrder.tenderings.size() - 1;
                        // Need to Remove Response Data from Previous Tender (it should only be attached to one)
                        if (currentOrder != null && currentOrder.tenderings != null)
                        {
                            Tender previousTender = (Tender) currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                            previousTender.responseData = "";
                        }
                        // Add Return of Gratuity Amount as New Tender
                        Tender newCashoutTender = new Tender(getPrimaryCashCode().code, gratuityAmount * -1);
                        newCashoutTender.status = "T";
                        newCashoutTender.user = currentUser.id;
                        newCashoutTender.masterId = newTender.id;
                        newCashoutTender.created = now.getTime() + 1;
                        newCashoutTender.reference = "T-" + newTender.reference;
                        currentOrder.tenderings.add(newCashoutTender);
                    }
                    else if (currentOrder != null && currentOrder.tenderings != null)
                    {
                        Tender previousTender = (Tender) currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                        previousTender.responseData = responseData;
                        lastTenderId = currentOrder.tenderings.size() - 1;
                    }
                    // Now we must save the preAuth Order with newly created tender!
                    try
                    {
                        // Saving and then reloading gives server-assigned tender ids; the list
                        // position saved above is turned into the tender's id, which holds only
                        // while the reloaded order lists tenders in the saved order.
                        connector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                        // Reload the saved order
                        String orderXml = connector.getOrder(currentOrder.orderNumber, true);
                        currentOrder = new Order(orderXml, true);
                        if (gratuityAmount != 0d)
                        {
                            Tender previousTender = (Tender) currentOrder.tenderings.get(lastTenderId);
                            lastTenderId = previousTender.id;
                            // Print the card slip for the gratuity tender
                            String cardSlipPrintData = connector.printCardSlip(currentOrder.toXml(), currentOrder.orderNumber, lastTenderId, printerName);
                            if (cardSlipPrintData != null && !cardSlipPrintData.isEmpty())
                            {
                                printCardSlips(cardSlipPrintData);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                        raiseException(ex);
                    }
                    showDefaultScreen();
                    boolean askingSave = false;
                    if (gratuityAmount == 0d)
                    {
                        // A pre-auth on an order with no line items asks whether to add items or
                        // save; button 1 (Save) saves the order as an authorization with
                        // "SAVEAUTH".
                        if (currentOrder != null && currentOrder.lineItems != null && currentOrder.lineItems.size() == 0)
                        {
                            askingSave = true;
                            tenderAdded(true);
                            String preAuthMsg = getLiteral("Please Save Order or Continue Adding Items");
                            String preAuthtitle = getLiteral("Card Pre Authorization was Successful");
                            String[] buttons =
                            {
                                getLiteral("Add Items"), getLiteral("Save")
                            };
                            int ret = showMessageBox(this, preAuthMsg, preAuthtitle, buttons);
                            if (ret == 1)
                            {
                                saveOrderSelection("SAVEAUTH");
                            }
                        }
                        else
                        {
                            tenderAdded(false);
                        }
                    }
                    // A gratuity completion always clears the sale; without one, the sale is
                    // cleared only when no save prompt was shown, the receipt options module
                    // exists and is hidden, and the program is not closing.
                    if (!askingSave && (gratuityAmount != 0d || (receiptOptionsModule != null && !receiptOptionsModule.isVisible() && !isClosing)))
                    {
                        currentOrder = null;
                        clearSale();
                        updateTotalView();
                    }
                }
                else
                {
                    String msgTitle = getLiteral("Credit Card Error");
                    showMessageBox(this, getLiteral("Credit Card Type not recognized"), msgTitle, null);
                }
            }
        }
        else
        {
            // A null or empty reply means the terminal answered with nothing usable.
            String msgTitle = getLiteral("Credit Card Error");
            showMessageBox(this, getLiteral("Problem Receiving Response from Terminal"), msgTitle, null);
        }
    }

    /**
     * Replaces every character but the last four with "0": "123456789" has zeroLength 5 and
     * becomes "000006789". Exactly four characters come back unchanged, and fewer than four make
     * substring throw StringIndexOutOfBoundsException.
     */
    public String zeroCardNumber(String number)
    {
        String result = "";
        int zeroLength = number.length() - 4;
        for (int i = 0; i < zeroLength; i++)
        {
            result = result + "0";
        }
        result = result + number.substring(zeroLength);
        return result;
    }

    /**
     * Stores the amount, gratuity and reference and raises the completion flag before
     * worker.start(), so they are already assigned when the worker begins. It then shows a wait
     * screen with a 60000 ms (60 second) cancel timeout.
     */
    public void startTriPOSAuthCompletion(double amount, double gratuity, String referenceId)
    {
        triPOSEMVGratuity = gratuity;
        cardAmount = amount;
        processingTriPOSAuthCompletion = true;
        triPOSRefId = referenceId;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("WorkingEMVWait");
        working.resetCancelTimeout();
        working.setCancelTimeout(60000);
        // The cancel flag is reset before showing, so a cancel left over from an earlier screen is
        // not read as a new one.
        working.programCanceled = false;
        working.setVisible(true);
        // Unlike WorkingScreenThread, a cancel here only disposes the screen and does not call
        // abort().
        if (working.programCanceled)
        {            
            working.dispose();           
        }
    }

    /**
     * Sends the completion request for order's pre-auth id and returns the terminal's raw reply.
     * An empty string is returned, and the wait screen is left open, when order or connector is
     * null.
     */
    public String processTriPOSAuthCompletion(Order order, double amount, double gratuity, String referenceId)
    {
        String terminalId = "";
        String cardResponse = "";
        if (hasTriPOSEMV())
        {
            terminalId = ((TriPOSEMVCardTenderScreenGP) cardTenderScreenModule).getTriPOSTerminal();
        }
        if (order != null && connector != null)
        {
            // currentOrder becomes the given order before the request, so
            // finishTriPOSAuthorizationCompletion adds tenders to this order.
            currentOrder = order;
            cardResponse = connector.processTriPOSAuthCompletion(amount, gratuity, order.preAuthId, terminalId, referenceId);
            // The wait screen is closed only after the blocking terminal call returns.
            closeWorkingScreen();
        }
        return cardResponse;
    }

    /**
     * Close the working screen
     */
    public void closeWorkingScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // working stays null until displayScreen or WorkingScreenThread has run, so calling this
        // earlier does nothing.
        if (working!=null)
            working.dispose();
    }

    /**
     * Display the server config screen
    */
    public void displayServerConfigScreen()
    {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Passes true as the third argument where initialize passes false; the screen is disposed
        // as soon as displayScreen returns.
        ServerConfigScreen configScreen = new ServerConfigScreen(null, true, true, this);

        configScreen.displayScreen();
        configScreen.dispose();
    }
    private JPanel tipsPanel;

    /**
     * Classes used in this file to spawn actions.
     */
    
    public class RequestCardTenderScreen extends Thread {
    	String cardData = null;
    	String cardType = null;
    	
    	public RequestCardTenderScreen(String cardData, String cardType) {
    		this.cardData = cardData;
    		this.cardType = cardType;    		
    	}
    	
    	/**
    	 * Runs on its own thread, so setSwipe returns while this waits for item entry and
    	 * calculation to finish.
    	 */
    	public void run() {
    		// Polls every 100 ms with no time limit, so the thread waits as long as either flag
    		// stays true.
    		while (isGettingItem() || isCalculating) 
    			pause(100);
    		// Since we want to allow actions such as making an order Add on a loyalty member,
    		// we have to make sure we are *not* getting choice selections. If we are, we
    		// have to fall through and just do nothing.
    		if (!gettingChoices() && !isSplitting()) {
    			showCardTenderScreen(cardData, cardType);
    			debugLogging("Card Tender Screen Request Complete");
    		}    
    	}    
    }

  public class RequestDebitTenderType
      extends Thread {
    char tenderType;

    public RequestDebitTenderType(char tenderType) {
      this.tenderType = tenderType;
    }

    public void run() {
      if (!checkPreTenderOptions()) {return;}

      double balance = currentOrder.total - getTenderTotal();
      boolean usePreAuth = TorleNor_2.this.askUsePreAuthorization(balance);
      if (!usePreAuth) {
        // Opens the debit screen by tender type character instead of by swiped card data.
        debitTenderScreenModule.showScreen(this.tenderType);
      }
    }
  }

  /**
   * Thread for showing the other tender screen with the current balance
   */
  public class RequestOtherTenderScreen
      extends Thread {
    /**
     * Unlike the other tender requests, this one skips checkPreTenderOptions and the
     * pre-authorization prompt.
     */
    public void run() {
      double balance = currentOrder.total - getTenderTotal();
      showTenderScreen(balance);
    }
  }

	public void setMoneyCardTenderScreenModule(CardTenderScreenBase object) {
		moneyCardTenderScreenModule = object;
	}

	public void setMoneyCardBalanceScreenModule(CardTenderScreenBase object) {
		moneyCardBalanceScreenModule = object;
	}

	/**
	 * The stored-value card screens need both the tender module and the balance module to be
	 * loaded.
	 */
	public boolean hasMoneyCardScreens() {
		if (moneyCardTenderScreenModule != null
				&& moneyCardTenderScreenModule.isLoaded()
				&& moneyCardBalanceScreenModule != null
				&& moneyCardBalanceScreenModule.isLoaded()) {
			return true;
		}
		return false;
	}

	public TenderCode getTenbisCardTender() {
		return tenbisCardTender;
	}

	public void showMoneyCardTenderScreen(String cardNumber, TenderCode tenderCode) {
		// The guards run in a fixed order (clock-in, open sales, an order exists, cards allowed),
		// and the first one that fails ends the call.
		if (!checkClockInStatus(1L)) {
			return;
		}
		if (!checkOpenSalesOnly()) {
			return;
		}
		if (currentOrder == null) {
			String paymentMsg = getLiteral("You must load or start an order before you can apply payments.");
			String paymentTitle = getLiteral("Payments");
			showMessageBox(null, paymentMsg, paymentTitle, null);
			return;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}
		// The screen is shown on its own thread, so this method returns straight away.
		RequestMoneyCardTenderScreen moneyCardTenderScreen = new RequestMoneyCardTenderScreen(cardNumber, tenderCode);
		moneyCardTenderScreen.start();
	}

	public void showMoneyCardBalanceScreen(String cardNumber, TenderCode tenderCode) {
		if (!checkClockInStatus(1L)) {
			return;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}
		// When the balance module is missing or not loaded, nothing is shown and no message
		// appears.
		if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule.isLoaded()) {
			String tenderCodeXml = "";
			if (tenderCode != null) {
				tenderCodeXml = tenderCode.toXml();
			}
			// Builds the request for the balance screen. This local cardData hides the field of
			// the same name, so the field is left unchanged.
			String cardData = "<CardNumber>" + cardNumber + "</CardNumber>" + "<Action>Balance</Action>" + tenderCodeXml;
			moneyCardBalanceScreenModule.showScreen(cardData);
		}
	}

	public String processMoneyCard(final String cardNumber, final double amount, final TenderCode tenderCode) {
		// Uses company code 0 for callers that do not give one.
		return processMoneyCard(cardNumber, amount, tenderCode, 0);
	}

	public String processMoneyCard(final String cardNumber, final double amount, final TenderCode tenderCode,
			final int companyCode) {
		String response = "";

		resetLastAction();
		if (currentOrder != null) {
			if (currentUser != null) {
				double preTipAmount = 0;
				// Takes the smaller of the order's pre-tip and the payment as the pre-tip tender.
				// For example, a pre-tip of 5.00 with a card amount of 20.00 adds a 5.00 pre-tip
				// tender, and the full 20.00 is still sent to the server.
				if (currentOrder.preTipAmount > 0) {
					if (currentOrder.preTipAmount < amount) {
						preTipAmount = currentOrder.preTipAmount;
					} else {
						preTipAmount = amount;
					}
				}
				if (preTipAmount > 0) {
					addPreTipTender(preTipAmount, tenderCode.code);
					if (amount == 0) {
						tenderAdded(false);
						return "<Status>OK</Status>";
					}
				}

				// tenderCode must not be null here. When there is no current order or user, the
				// method returns an empty response and does not call the server.
				response = connector.processMoneyCard(cardNumber, amount, currentOrder.toXml(), tenderCode.code,
						currentUser.id, currentUser.till, companyCode);
			}
		}
		return response;
	}

	public String processMoneyCardVoid(Tender tender) {
		if (currentOrder == null) {
			return "";
		}
		if (!checkOpenSalesOnly()) {
			return "";
		}

		resetLastAction();

		// Voids the sale with the card number, reference and amount stored on the original tender.
		// currentUser must be set.
		String response = connector.processMoneyCardVoid(tender.cardNumber, tender.reference, tender.amount,
				currentOrder.toXml(), tender.code, currentUser.id, currentUser.till);
		return response;
	}

	/**
	 * Needs no current order; only the card number and tender code are sent. tenderCode must not
	 * be null.
	 */
	public String processMoneyCardBalance(final String cardNumber, final TenderCode tenderCode) {
		String response;

		resetLastAction();

		response = connector.processMoneyCardBalance(cardNumber, tenderCode.code);
		return response;
	}

	public void showPreAuthCardTenderScreen() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Starts an order when none is open, so a card can be pre-authorized before any items are
		// added.
		if (currentOrder == null) {
			startNewOrder();
		}
		// isCardsBlocked(true) shows its own message, so this line only needs to return.
		if (isCardsBlocked(true)) {
			return;
		}
		if (!cardTenderAvailable()) {
			return;
		}
		resetLastAction();
		// setPreAuth must come before showScreen so the screen opens in pre-auth mode, here with
		// empty card data.
		cardTenderScreenModule.setPreAuth();
		cardTenderScreenModule.showScreen("");

	}

	private boolean cardTenderAvailable() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (!checkClockInStatus(1L)) {
			return false;
		}
		if (!checkOpenSalesOnly()) {
			return false;
		}
		// If a cash, other-tender or payout screen is already showing, the card tender is refused
		// with no message. cashTenderPanel is read only when the cash module is loaded.
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded() && cashTenderPanel.isVisible()) {
			return false;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			return false;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			return false;
		}
		if (blockCards) {
			String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		if (cardTenderScreenModule == null) {
			String msgText1 = getLiteral("This Station is not configured to process credit cards.");
			String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		// The remaining checks each show a message before refusing: cards blocked by the server,
		// no card module on this station, or the EMV pinpad still initializing.
		if (!this.emvInitializeCompleted) {
			String msgText1 = getLiteral("EMV Pinpad Initializing...");
			String msgText2 = getLiteral("Check Pinpad Status and try again later...");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return false;
		}
		return true;
	}

	public void processCardPreAuth(double amount, String cardData, int cancelTimeout) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (currentOrder == null) {
			startNewOrder();
		}
		if (!checkOpenSalesOnly()) {
			return;
		}
		resetLastAction();
		updateCurrentOrderId();
		// Never authorizes less than the order total. For example, a total of 80.00 with a
		// requested 50.00 authorizes 80.00.
		if (currentOrder.total > amount) {
			amount = currentOrder.total;
		}
		cardAmount = amount;
		this.cardData = cardData;
		// These fields are set before the worker starts, because they are what the worker is
		// started for.
		cardAuthOnly = true;
		gettingCardPreAuth = true;
		LoadDataWorker worker = new LoadDataWorker();
		worker.setCaller(this);
		worker.start();
		working.setCancelTimeout(cancelTimeout);
		// programCanceled is cleared before the working screen is shown and checked once
		// setVisible returns. If it was set, the screen is disposed.
		working.programCanceled = false;
		working.setVisible(true);
		if (working.programCanceled) {
			working.dispose();
		}
	}

	public void processPreAuthCardTender(double balance) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		addingPreAuthTender = true;
		preAuthTenderAmount = balance;
		if (hasTriPOSEMV()) {
			// Taxes are recalculated first, so the server gets the current totals along with the
			// balance, manager id (empty when no manager), printer name and timestamp.
			updateCurrentOrder(calculateTaxes(currentOrder), "LoadData - calc taxes - adding PreAuth Payout");
			String managerId = "";
			if (currentManager != null) {
				managerId = currentManager.id;
			}
			String resultXml = connector.processPreAuthCardTender(currentUser.id, currentUser.till,
					currentOrder.toXml(), preAuthTenderAmount, managerId, printerName, new Date().getTime());
			closeWorkingScreen();

			String status = Utility.getElement("Status", resultXml);
			if (status.equalsIgnoreCase("OK")) {
				String printData = Utility.getElement("PrintData", resultXml);
				String orderXml = Utility.getElement("Order", resultXml);
				// On an OK status the server's returned order replaces the current order.
				updateCurrentOrder(new Order(orderXml, true),
						"LoadData - calc taxes - addingPayout, return from process preAuth tender");
				// With the customer tips screen enabled, printing waits and the print data is kept
				// for later. Otherwise a signature is requested, and slips are printed only when
				// no signature is taken and print data is present.
				if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
					savedPrintData = printData;
					getCustomerTip();
				} else {
					boolean getSignature = getCustomerSignature(savedPrintData);
					if (!getSignature) {
						if (printData != null && !printData.isEmpty()) {
							printCardSlips(printData);
						}
					}
				}
			} else {
				String msgTitle = getLiteral("Tender Error");
				String msgText = getLiteral("Error adding tender for Pre Auth Payout");
				showMessageBox(this, msgText, msgTitle, null);
			}
			addingPreAuthTender = false;
		} else {
			// Without hasTriPOSEMV the worker does the tender, and addingPreAuthTender is left set
			// for that work.
			LoadDataWorker worker = new LoadDataWorker();
			worker.setCaller(this);
			worker.start();
			if (working.programCanceled) {
				working.dispose();
			}
		}
	}

	/**
	 * Asks the cashier whether to use the pre-authorized card, or the card on
	 * file, for the current order
	 */
	private boolean askUsePreAuthorization(double balance) {
		if (hasTriPOSEMV()) {
			// No pre-authorization on the order: offer the stored card, if any
			if (currentOrder == null || currentOrder.preAuthId == null || currentOrder.preAuthId.isEmpty()
					|| currentOrder.preAuthCode == null || currentOrder.preAuthCode.isEmpty()) {
				// Offers the stored card only when cards on file are enabled and the customer has
				// extended data. In this branch the method returns true whether the cashier
				// answers Yes or No.
				if (companySetup.credsOnFile && currentOrder.customer != null
						&& !currentOrder.customer.extendedData.isEmpty()) {
					String cardLast4 = Utility.getElement("AcctNumber", currentOrder.customer.extendedData);
					if (!cardLast4.isEmpty()) {
						// Keeps only the visible digits for the prompt. For example, "****1234"
						// becomes "1234".
						cardLast4 = cardLast4.replace("*", "");
					}
					token = Utility.getElement("TokenId", currentOrder.customer.extendedData);
					cardLogo = Utility.getElement("CardLogo", currentOrder.customer.extendedData);
					expiryMonth = Utility.getElement("ExpiryMonth", currentOrder.customer.extendedData);
					expiryYear = Utility.getElement("ExpiryYear", currentOrder.customer.extendedData);
					netWorkId = currentOrder.customer.networkId;
					String triPOSEMVData = "";
					String msgTitle = getLiteral("Existing Card on File");
					String msgText = getLiteral("Do you want to use the card on file ending in " + cardLast4 + "?");
					String[] buttons = { getLiteral("Yes"), getLiteral("No") };
					int ret = showMessageBox(this, msgText, msgTitle, buttons);
					// Answer 0 is Yes. The stored token and expiry details are sent to the card
					// screen as XML together with the balance.
					if (ret == 0) {
						triPOSEMVData += "<Balance>" + balance + "</Balance>";
						triPOSEMVData += "<Token>" + token + "</Token>";
						triPOSEMVData += "<CardLogo>" + cardLogo + "</CardLogo>";
						triPOSEMVData += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
						triPOSEMVData += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
						triPOSEMVData += "<NetWorkId>" + netWorkId + "</NetWorkId>";
						cardTenderScreenModule.showScreen(triPOSEMVData);
					}
					return true;
				}
			} else {
				String msgTitle = getLiteral("This order contains a pre-authorized credit card.");
				String msgText = getLiteral("Would you like to use this card? ");
				String[] buttons = { getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, msgText, msgTitle, buttons);
				if (ret == 0) {
					double calculatedServiceFee = 0;
					// A service fee is considered only for pre-auth records marked "-Credit", and
					// it is added when orderHasServiceFee returns 0 for the calculated fee.
					if (currentOrder.preAuthRecordNumber.contains("-Credit")) {
						calculatedServiceFee = calculateServiceFee(balance);
						if (orderHasServiceFee(calculatedServiceFee) == 0)
							checkAddServiceFee();
					}

					// A result of -1 means no completed auth tender was found, so nothing is
					// voided or completed, yet true is still returned because the cashier chose
					// the card.
					int authTenderId = findTriPOSAuthCompletedTender(getCurrentOrder());
					if (authTenderId != -1) {
						processTriPOSAuthVoid(getCurrentOrder().orderNumber, authTenderId, false);
						startTriPOSAuthCompletion(getCurrentOrder().total, 0.0, "" + authTenderId);
					}
					return true;
				}
			}
		} else {
			// Without hasTriPOSEMV, the pre-auth is offered only when the order has both an id and
			// a code, and Yes goes straight to processPreAuthCardTender.
			if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty()
					&& currentOrder.preAuthCode != null && !currentOrder.preAuthCode.isEmpty()) {
				String msgTitle = getLiteral("This order contains a pre-authorized credit card.");
				String msgText = getLiteral("Would you like to use this card? ");
				String[] buttons = { getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, msgText, msgTitle, buttons);
				if (ret == 0) {
					processPreAuthCardTender(balance);
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCardsBlocked(final boolean showMessage) {
		boolean ret = false;
		if (blockCards) {
			ret = true;
		}

		// Cards are also blocked when setup turns off post-auth or gratuity processing, unless
		// hasTriPOSEMV is true.
		if (cardsSetup != null && (!cardsSetup.processPostAuth || !cardsSetup.processGratuities) && !hasTriPOSEMV()) {
			ret = true;
		}
		if (ret && showMessage) {
			final String msgText1 = getLiteral("AccuServer is not configured to process credit cards.");
			final String msgText2 = getLiteral("Please contact TorleNor support.");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
		}
		return ret;
	}

	/**
	 * @return cibusCardTender
	 */
	public TenderCode getCibusCardTender() {
		return cibusCardTender;
	}

	public void setEmvInitializeCompleted(boolean initComplete) {
		emvInitializeCompleted = initComplete;
	}

	public CardsSetup getCardsSetup() {
		return cardsSetup;
	}

	public void reopenOrder(final Order order) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		try {
			// The server sees the request first. The order is replaced only when
			// checkServerReturnStatus accepts the reply, and any exception goes to raiseException.
			final String orderXml = connector.reopenOrder(order.toXml(), currentUser.id, currentShift);
			if (checkServerReturnStatus(orderXml, "Reopen")) {
				currentOrder = new Order(orderXml, true);
				emailAddress = "";
				if (currentOrder.tenderings != null) {
					// len is read before the loop, so the reversal tenders added inside it are
					// never visited again.
					final int len = currentOrder.tenderings.size();
					for (int i = 0; i < len; i++) {
						final Tender thisTender = (Tender) currentOrder.tenderings.get(i);
						// Each tender with status "A" is marked void, and a negated void copy is
						// added. For example, a 25.00 tender gets a -25.00 entry. Adding i to the
						// timestamp keeps copies made in the same millisecond apart, and each copy
						// takes the order's next line number.
						if (thisTender.status.equalsIgnoreCase("A")) {
							thisTender.status = "V";
							final Tender gratuity = new Tender(thisTender.toXml());
							gratuity.status = "V";
							gratuity.amount *= -1;
							final Date now = new Date();
							gratuity.created = now.getTime() + i;
							gratuity.newTender = true;
							gratuity.id = currentOrder.nextLineNumber++;
							currentOrder.tenderings.add(gratuity);
						}
					}
				}
				setCurrentOrder(currentOrder);
				// The frame's line counter is synced to the order so that later lines do not reuse
				// the ids given to the copies.
				nextLineNumber = currentOrder.nextLineNumber;
				isOrderReopened = true;
			}
		} catch (final Exception ex) {
			raiseException(ex);
		}
	}

	private void emvPrintLines(final String emvPrintData) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		debugLogging("Start emvPrintLines");

		ArrayList printLines = new ArrayList();
		boolean isEMVUK = countryCode.equalsIgnoreCase("UK");
		if (!isEMVUK) {
			boolean isEMVIL = countryCode.equalsIgnoreCase("IL");
			if (isEMVIL) {
				cardTenderScreenModule.printPrintData(emvPrintData);
				return;
			}
			// Reads elements Line1 to Line49, skips missing or empty ones, and drops the first
			// character of each line kept.
			for (int i = 1; i < 50; i++) {
				String printLine = Utility.getElement("Line" + i, emvPrintData);
				if (printLine != null && !printLine.isEmpty()) {
					printLines.add(printLine.substring(1));
				}
			}
		} else {
			// UK print data holds its lines delimited by semicolons
			String[] emvPrintLines = emvPrintData.split(";");
			if (emvPrintLines.length > 0) {
				printLines = new ArrayList<String>(Arrays.asList(emvPrintLines));
			}
		}
		// Nothing is printed when no lines were found. Lines print in 8-point bold monospaced
		// type.
		if (!printLines.isEmpty()) {
			final Font printFont = new Font("Monospaced", Font.BOLD, 8);
			printLines(printLines, printFont, false, isEMVUK);
		}
	}

	public double getCreditCardSlipLimit() {
		double cardSlipLimit = 0f;

		// Asks the server for the company setup on every call, rather than using the companySetup
		// field, which this local hides.
		final String setupXml = connector.getCompanySetup();
		final CompanySetupInfo companySetup = new CompanySetupInfo(setupXml);
		if (companySetup != null) {
			cardSlipLimit = companySetup.creditCardLimit;
		}

		return cardSlipLimit;
	}

	private void closeEmvConnection() {
		final String confirmTitle = getLiteral("Confirm Pinpad Process has completed.");
		final String confirmMsg1 = getLiteral("If you wish to Cancel the Pinpad process,");
		final String confirmMsg2 = getLiteral("press the Red X on the Pinpad.");
		final String confirmMsg3 = getLiteral("Are you sure you wish to Cancel?");
		final String[] buttons = { getLiteral("Yes"), getLiteral("No") };
		// Only Yes (index 0) closes the EMV connection. No leaves the pinpad process running.
		int ret = showMessageBox(this, confirmMsg1 + "\n" + confirmMsg2 + "\n\n\n" + confirmMsg3, confirmTitle, buttons);
		if (ret == 0) {
			cardTenderScreenModule.closeEmvConnection();
		}
	}

	public void setCheckInformationScreenModule(CheckInformationScreenBase object) {
		checkInformationScreenModule = object;
	}

	public void showCheckInformationScreen(double amount, TenderCode tenderCode) {
		// With no check screen loaded, the tender is added at once with no check data.
		if (checkInformationScreenModule != null && checkInformationScreenModule.isLoaded()) {
			checkInformationScreenModule.showScreen(amount, tenderCode);
		} else {
			addTender(tenderCode, amount, false);
		}
	}

	public void addCheckInformation(double amount, String checkData, TenderCode tenderCode) {
		// The check details from the check screen are passed along with the tender.
		addTender(tenderCode, amount, false, checkData);
	}

	public boolean isOrderReopened() {
		return isOrderReopened;
	}

	public void setEditGuestCountModule(EditGuestCountScreenBase object) {
		editGuestCountModule = object;
	}

	public void showOtherTenderScreen() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (currentOrder == null) {
			final String paymentMsg = getLiteral("You must load or start an order before you can apply payments.");
			final String paymentTitle = getLiteral("Payments");
			showMessageBox(null, paymentMsg, paymentTitle, null);
		} else {
			// The screen opens on its own thread, which works out the remaining balance when it
			// runs.
			final RequestOtherTenderScreen otherTender = new RequestOtherTenderScreen();
			otherTender.start();
		}
	}

	public boolean isFlexGroupItem(String itemCode) {
		boolean isFlexGroup = false;

		// Downloads the flex-group details from the server on every call. An empty or null reply
		// means the item is not in a flex group.
		final String flexGroupDetailsXml = connector.getFlexGroupDetails();
		if (flexGroupDetailsXml == null || flexGroupDetailsXml.isEmpty()) {
			return isFlexGroup;
		}

		final Vector flexGroupDetails = Utility.getElementList("FlexGroupDetail", flexGroupDetailsXml);
		if (flexGroupDetails != null && !flexGroupDetails.isEmpty()) {
			final int len = flexGroupDetails.size();
			for (int i = 0; i < len; i++) {
				final String flexGroupDetailXml = (String) flexGroupDetails.get(i);
				final FlexGroupDetail thisFlexGroupDetail = new FlexGroupDetail(flexGroupDetailXml);
				// The item code is matched, ignoring case, against both the master and the detail
				// item ids, and the first match ends the search.
				if (thisFlexGroupDetail.masterItemId.equalsIgnoreCase(itemCode)
						|| thisFlexGroupDetail.detailItemId.equalsIgnoreCase(itemCode)) {
					isFlexGroup = true;
					break;
				}
			}
		}

		return isFlexGroup;
	}
    
    // Get extended printer status
    public void showPrinterStatus() {
    	// Stack frame 1 is this method and frame 2 is its caller, so the log names both.
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	resetLastAction();
    	// A non-null status is treated as error text to show; null is reported as printer not
    	// found.
    	String status = orderPrinter.printerStatus(printerDriver);
    	String printErrorTitle = getLiteral("Printer Error: ");
    	if (status != null) {
    		String[] buttons = {getLiteral("Retry"), getLiteral("Cancel") };
    		int ret = showMessageBox(this, printErrorTitle + status, printErrorTitle, buttons);
    		// Retry is button index 0, so only that choice reprints; Cancel or closing the box
    		// does nothing.
    		if (ret == 0) redoPrint();
    	} else {
    		String printerStatusMsg = getLiteral("Printer Status");
    		String printerNotFoundMsg = getLiteral("Printer Not Found");
    		showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printErrorTitle, null);
    	}
    }

    // Get extended printer status
    public void showSecondaryPrinterStatus() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	resetLastAction();
    	// Same flow as the main printer status, but it queries the secondary printer with the same
    	// printerDriver.
    	String status = secondaryPrinter.printerStatus(printerDriver);
    	String printErrorTitle = getLiteral("Secondary Printer Error: ");
    	if (status != null) {
    		String[] buttons = {getLiteral("Retry"), getLiteral("Cancel") };
    		int ret = showMessageBox(this, printErrorTitle + status, printErrorTitle, buttons);
    		if (ret == 0) redoPrint();
    	} else {
    		String printerStatusMsg = getLiteral("Printer Status");
    		String printerNotFoundMsg = getLiteral("Printer Not Found");
    		showMessageBox(this, printerStatusMsg + ": " + printerNotFoundMsg, printErrorTitle, null);
    	}
    }
    
    public void printBatchOrders() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	// Prints one order per call; the rest stay in batchOrders until a later call takes the
    	// next one.
    	if (batchOrders != null && batchOrders.size() > 0) {
    		Order order = (Order)batchOrders.get(0);
    		// Removes the order by equality, which is the first element just read.
    		batchOrders.remove(order);
    		setCurrentOrder(order);
    		printCurrentOrder();
    	}
    }
    
    // Printing the orders on table load.
	public Vector printOrdersLoaded() {
		// Returns an empty vector when no XML is loaded, null when the XML holds no Order
		// elements, and otherwise every parsed order.
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		Vector orders = new Vector();
		if (ordersLoadedXml != null) {
			Vector ordersList = Utility.getElementList("Order", ordersLoadedXml);
			int len = ordersList.size();
			if (len == 0) return null;

			for (int i=0; i<len; i++) {
				String thisOrderXml = (String) ordersList.get(i);
				Order thisOrder = new Order(thisOrderXml, true);
				int linesLen = thisOrder.lineItems.size();
				for (int l=0; l<linesLen; l++) {
					LineItem thisLine = (LineItem) thisOrder.lineItems.get(l);
					// Lines read from a stored order are marked as not new, because they were
					// loaded rather than entered in this session.
					thisLine.newLine = false;
				}
				orders.add(thisOrder);
			}

			// A single order is returned without printing; with 3 orders the prompt reads "This
			// table has 3 Orders...", and Yes queues all three and prints the first.
			if (len > 1) {
				String printOrdersTitle = getLiteral("Print Orders");
				String printOrdersMsg = getLiteral("This table has") + " " + len + " ";
				printOrdersMsg += getLiteral("Orders. Do you want to print all orders ?");
				String[] buttons = {getLiteral("Yes"), getLiteral("No") };
				int ret = showMessageBox(this, printOrdersMsg, printOrdersTitle, buttons);
				if (ret == 0) {
					batchOrders = orders;
					printBatchOrders();
				}
			}
		}
		return orders;
	}

	// Clear the current sale from the UI.
	public void clearSale() {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Resets per-sale counters and state so the next sale starts from zero with no manager,
		// table or return-check mode.
		gettingItemCount = 0;
		seatNumber = 0;
		guestCount = 0;
		setCurrentManager(null);
		// stop swipe reader if it is running.
		stopMagReader();
		setReturnCheckMode(false);
		clearCurrentOrder();
		lastUpdateTime = 0;
		cashDrawerAlreadyOpened = false;
		setSelectedTable(null);
		triPOSEMVGratuity = 0.0;
		if (quickBarModule != null) {
			quickBarModule.output("");
			quickBarModule.setCurrentOrder(null);
		}
        if (customerDisplayModule != null && changeText.isEmpty()) {
        	// don't erase the display if we need to display the change.
        	showCustomerDisplayMessage(false);
        }
		// Resets the tare so the next weighing starts with none.
		if (scaleModule != null) scaleModule.setTare(0);
	}

	// Process swiped card.
	public void setSwipe(byte[] charData) {
		debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Swipes are ignored while choice, tip, receipt option, free text, edit description or
		// find item screens are visible.
		if (selectChoicesViewPanel.isVisible() || tipsPanel.isVisible()) return;
        if ((receiptOptionsModule != null) && (receiptOptionsModule.isVisible())) return;
        if (freeTextViewPanel.isVisible()) return;
        if (editItemDescriptionPanel.isVisible()) return;
        if (findItemPanel.isVisible()) return;
        
        // With an order and no choice prompt, the raw bytes are stored on the order. Otherwise the
        // swipe is dropped only when both the gift card sales and money card balance modules exist
        // and neither is on screen.
        if (!gettingChoices && currentOrder != null) {
			currentOrder.swipe = charData;
			// allow swiping before the panel is loaded.
		} else if (giftcardSalesScreenModule != null
				&& !giftcardSalesScreenModule.isPanelShowing()
				&& moneyCardBalanceScreenModule != null
				&& !moneyCardBalanceScreenModule.getMainDialog().isVisible()) 
			return;

		// we have a card, so reset the idle timer
		resetLastAction();
    	String cardData = "";
    	String cardTypeResponse ="";
    	// Decodes the bytes with the platform default charset.
    	String cardNumber = new String(charData);
    	debugLogging("cardNumber swipe received, length = " + cardNumber.length());
		    	
     	// A track read starts with ';' or '!' and ends with '?'.
     	if ((cardNumber.startsWith(";") && cardNumber.endsWith("?")) ||
     			(cardNumber.startsWith("!") && cardNumber.endsWith("?"))) {	
     		int start = 1;
     		if (cardNumber.startsWith("%")) {
     			start = cardNumber.indexOf(";");
     			if (start == -1) start = cardNumber.indexOf("!");
     			if (start == -1) start = 0;
     			start++;
     		}
			// Example: ";1234=5678?" has start 1 and becomes "1234=5678", which is wrapped in a
			// CardNumber element for the type lookup.
			cardNumber = cardNumber.substring(start, cardNumber.length() - 1);
			cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
			cardTypeResponse = connector.getCardType(cardData);
		} else if (cardNumber.contains("ף") && cardNumber.contains("?")) {//10bis tokenisation
			debugLogging("10bis Sentinels found");
			cardNumber = cardNumber.replace("ף", "");
			cardNumber = cardNumber.replace("?", "");
			cardData = "<CardNumber>" + cardNumber.trim() + "</CardNumber>";
			cardTypeResponse = connector.getCardType(cardNumber);
			debugLogging("10bis cardNumber with Sentinels removed, length = " + cardNumber.length());
		} else {
    		// Anything else is sent to the connector exactly as read.
    		cardTypeResponse = connector.getCardType(cardNumber);
    	}
    	
     	debugLogging("card type response = " + cardTypeResponse);
    	
    	// Later checks look inside this Data text for error words and for the Code and TenderType
    	// elements.
    	String cardType = Utility.getElement("Data", cardTypeResponse);
       	debugLogging("card type = " + cardType);
    	
       	// An open debit dialog takes the swipe before any other screen and returns without the
       	// card type error check below.
       	if (debitTenderScreenModule != null && debitTenderScreenModule.getMainDialog().isVisible()) {
			// Check the total of the order to determine if the tender amount
			// is greater.
			if (currentOrder != null) {
				double balance = currentOrder.total - getTenderTotal();
				// The -0.0001 margin keeps rounding residue such as -0.00001 from counting as
				// overpayment; a real overpayment such as -0.01 needs the access right.
				if (balance < -0.0001 && !hasAccess(2147483648L)) {
					return;
				}
			}
       		// Passes the text rebuilt from the original bytes, sentinels included, not the
       		// stripped number.
       		showDebitTenderScreen(new String(charData), cardType);
			return;
       	} else if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule
				.getMainDialog().isVisible()) {
			// Track-one "%B" reads go through parseCardNumber; otherwise only the part before '='
			// is kept, so "1234=5678" becomes "1234".
			if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
				cardNumber = parseCardNumber(cardNumber);
			} else {
				int offset = cardNumber.indexOf("=");
				if (offset > -1)
					cardNumber = cardNumber.substring(0, offset);
			}
			showMoneyCardBalanceScreen(cardNumber, null);
			return;
		} else if (moneyCardTenderScreenModule != null && moneyCardTenderScreenModule
				.getMainDialog().isVisible()) {
			if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
				cardNumber = parseCardNumber(cardNumber);
			} else {
				int offset = cardNumber.indexOf("=");
				if (offset > -1)
					cardNumber = cardNumber.substring(0, offset);
			}
			showMoneyCardTenderScreen(cardNumber, null);
			return;
       	}
       	
    	// Error types close the first open card screen, checked in the order gift sales, gift
    	// tender, debit, card, money tender, money balance. The Code element is then shown as the
    	// message.
    	if (cardType.contains("UNKNOWN") || cardType.contains("EXPIRED")
    			|| cardType.contains("INVALID")) {
    		String cardErrorTitle = getLiteral("Credit Card Error");
    		String reason =  Utility.getElement("Code", cardType);
    		//cancel out of payment card screen
    		if (giftcardSalesScreenModule != null && giftcardSalesScreenModule.isPanelShowing()) {
    			giftcardSalesScreenModule.exitScreen();  
    		} else if (giftcardTenderScreenModule != null && giftcardTenderScreenModule.isPanelShowing()){
    			giftcardTenderScreenModule.exitScreen(); 
    		} else if (debitTenderScreenModule != null && debitTenderScreenModule.getMainDialog().isVisible()) {
				debitTenderScreenModule.exitScreen();
			} else if (cardTenderScreenModule != null && cardTenderScreenModule.getMainDialog().isVisible()) {
				cardTenderScreenModule.exitScreen();
			} else if (moneyCardTenderScreenModule != null && moneyCardTenderScreenModule
				.getMainDialog().isVisible()) {
				moneyCardTenderScreenModule.exitScreen();
			} else if (moneyCardBalanceScreenModule != null && moneyCardBalanceScreenModule
				.getMainDialog().isVisible()) {
				moneyCardBalanceScreenModule.exitScreen();
			}
    		showMessageBox(this, reason, cardErrorTitle, null);
    		return;
    	}
    	
    	// The gift tender panel takes the swipe only when this element is "G"; otherwise a loaded
    	// card tender screen handles it.
    	String tenderType = Utility.getElement("TenderType", cardType);
    	if (giftcardSalesScreenModule != null && giftcardSalesScreenModule.isPanelShowing()) {
    		if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
    			cardData = "<CardNumber>" + parseCardNumber(cardNumber) + "</CardNumber>";
    		} else {
    			// Without '=' and without "%B", cardData keeps its earlier value: the CardNumber
    			// element from a sentinel read, or an empty string for a raw read.
    			int offset = cardNumber.indexOf("=");
    			if (offset > -1) {
    				cardNumber = cardNumber.substring(0, offset);
    				cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
    			}
    		}
			String cardSwipeData = "<CardData>" + cardData +
					"</CardData><CardType>" + cardType + "</CardType><Action></Action>";
			giftcardSalesScreenModule.output(cardSwipeData);
    	} else if (giftcardTenderScreenModule != null 
    			&& giftcardTenderScreenModule.isPanelShowing() && tenderType.equals("G")) {
    		if (cardNumber.startsWith("%B") && cardNumber.endsWith("?")) {
    			cardData = "<CardNumber>" + parseCardNumber(cardNumber) + "</CardNumber>";
    		} else {
    			int offset = cardNumber.indexOf("=");
    			if (offset > -1) {
    				cardNumber = cardNumber.substring(0, offset);
    				cardData = "<CardNumber>" + cardNumber + "</CardNumber>";
    			}
    		}
    		// The remaining balance goes with the card data, for example 12.5 sent as "12.50".
    		double balance = currentOrder.total - getTenderTotal();
			String cardSwipeData = "<CardData>" + cardData + "</CardData><CardType>" + cardType +
				"</CardType><Balance>" + numberFormat.format(balance) + "</Balance>";
    		giftcardTenderScreenModule.output(cardSwipeData);
    	} else if (cardTenderScreenModule != null && cardTenderScreenModule.isLoaded()) {
    		debugLogging("Requesting Card Tender Screen");
    		RequestCardTenderScreen cardTenderScreen = new RequestCardTenderScreen(cardNumber, cardType);
    		cardTenderScreen.start();
    	}		    	

		return;
	}
	
	public void showCardTenderScreen(String cardData, String cardType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	
		// Returns quietly when card tendering is unavailable or the pre-tender checks fail.
		if (!cardTenderAvailable()) return;
    	
		if(!checkPreTenderOptions()) {
			return;
		}
		
    	double balance = 0.0;
    	if (currentOrder != null) {
	    	// EBT types use the SNAP balance, for example 10 + 5 - 3 = 12; other types use the
	    	// total minus tenders. Without an order the balance stays 0.0.
	    	if(cardType.contains("EBTCard") || cardType.contains("EBTCash")) {
	    		balance = currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered;
	    	}else {
	    		balance = currentOrder.total - getTenderTotal();
	    	}
    	}
		if (balance < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
		

		String cardSwipeData = "<CardData>" + cardData + "</CardData>" +
				"<CardType>" + cardType + "</CardType><Balance>" + numberFormat.format(balance) + "</Balance>";
    	
		debugLogging("Card Data sent to Tender Screen");
		
		// When pre-authorization is chosen, the swipe data is never sent to the card tender
		// screen.
		boolean usePreAuth = askUsePreAuthorization(balance);
    	
		debugLogging("Use Pre-Auth: " + usePreAuth);
		
    	if (!usePreAuth) {
			cardTenderScreenModule.showScreen(cardSwipeData);
    	}
	}  
	
	public void showCardTenderScreen(double amount, boolean isISRA) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	
		// The amount is checked before availability, so a refused negative amount never reaches
		// the availability check.
		if (amount < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
    	
		if (!cardTenderAvailable()) return;
		
   		// Opens the payment card screen on a separate thread so this caller returns at once.
   		RequestPaymentCardTenderScreen paymentCardTenderScreen = new RequestPaymentCardTenderScreen(amount, isISRA);
   		paymentCardTenderScreen.start();    		    		   		
	}   
	
	public void showDebitTenderScreen(String cardData, String cardType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	// Without an order the balance stays 0.0 and passes the negative-balance check.
    	double balance = 0.0;
    	if (currentOrder != null) {
    		balance = currentOrder.total - getTenderTotal();    		
    	}
		if (balance < -0.0001 && !hasAccess(2147483648L)) {
			return;
		}
		// An open cash tender, tender selection or payout screen blocks the debit request
		// entirely.
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded()
				&& cashTenderPanel.isVisible()) {
			// we have cash tender screen active. we should not show card screen.
			return;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			// tender selection screen is active. We should not show card tender screen.
			return;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			// payout screen is active. We should not show card credit tender screen.
			return;
		}
		
		// The debit tender runs on its own thread with the card data unchanged.
		RequestDebitTender debitTender = new RequestDebitTender(cardData, cardType);
		debitTender.start();
	}
	
	public void showDebitTenderScreen(char tenderType) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
    	double balance = 0.0;
    	// Unlike the card-data variant, the balance check here applies only when an order exists.
    	if (currentOrder != null) {
    		balance = currentOrder.total - getTenderTotal();    		
    		if (balance < -0.0001 && !hasAccess(2147483648L)) {
    			return;
    		}
    	}
		if (cashTenderScreenModule != null && cashTenderScreenModule.isLoaded()
				&& cashTenderPanel.isVisible()) {
			// we have cash tender screen active. we should not show card screen.
			return;
		}
		if (tenderScreenModule != null && tenderScreenModule.isVisible()) {
			// tender selection screen is active. We should not show card tender screen.
			return;
		}
		if (payoutScreenModule != null && payoutScreenModule.isVisible()) {
			// payout screen is active. We should not show card credit tender screen.
			return;
		}
		
		// The EMV pin pad must have finished initializing; until then the user is told to retry
		// later.
		if (!emvInitializeCompleted) {
			String msgText1 = getLiteral("EMV Pinpad Initializing...");
			String msgText2 = getLiteral("Check Pinpad Status and try again later...");
			showMessageBox(this, msgText1 + "\n\n" + msgText2, "", null);
			return;
		}		
		
		// The request thread starts only when the debit module exists and is loaded; otherwise
		// nothing happens.
		if(debitTenderScreenModule != null && debitTenderScreenModule.isLoaded() ) {
			RequestDebitTenderType debitTenderType = new RequestDebitTenderType(tenderType);
			debitTenderType.start();
		}
	}
	
	public void tearForOrder(int remaining) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		int theseRemaining = remaining;
	}
	
	public void printingComplete(boolean success) {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	/**
	 * Safe to call when no reader is configured; clearSale calls it on every cleared sale.
	 */
	public void stopMagReader() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (magCardReader != null)
			magCardReader.stopReader();
	}
	
	/**
	 * Does nothing when no reader is configured.
	 */
	public void startMagReader() {
    	debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
		if (magCardReader != null)
			magCardReader.startReader();
	}
    
    /**
     * Creates new form TorleNor_2
     */
    public TorleNor_2(String config) {

        // Any exception while loading configuration is caught and ignored, so construction
        // continues with the field values set before the failure. For example, if getClientConfig
        // throws, isFoodService stays false and the frame keeps its title bar.
        try {
            configXml = loadServerConfig();
            serverConnection = new ServerConnection(configXml);
            connector = new POSSocketConnector(this, serverConnection, six);
            // do client level config stuff
            String clientConfigXml = getClientConfig(serverConnection);
            String status = Utility.getElement("Status",clientConfigXml);
            // An empty Status, or one containing "Not Found", skips every client setting, so the
            // frame stays decorated and is not food service.
            if (status.isEmpty() || status.contains("Not Found")) {

            }
            else {
                if (clientConfigXml.contains("ZalroRa.GraphicsProvider")) {
                    Hashtable settings = new Hashtable();
                    // The Settings element is read into the table, and the table is then looked up
                    // by setting name; an empty table leaves the frame decorated.
                    Utility.getElement("Settings",clientConfigXml,settings);
                    if (!settings.isEmpty()) {
                        String value = (String) settings.get("NoTitleBar");
                        // tb stays true unless NoTitleBar is "FALSE" in any case. With NoTitleBar
                        // absent and DeveloperMode absent, the frame is maximized and undecorated.
                        // With NoTitleBar "false", it keeps its decorations whatever DeveloperMode
                        // says.
                        boolean tb = true;
                        if (value != null && value.equalsIgnoreCase("FALSE")) {
                            tb = false;
                        }
                        if (tb) {
                            value = (String) settings.get("DeveloperMode");
                            boolean dev = false;
                            if (value != null && value.equalsIgnoreCase("TRUE")) {
                                dev = true;
                            }
                            if (dev == false) {
                                this.setExtendedState(MAXIMIZED_BOTH);
                                // Swing rejects setUndecorated once a frame is displayable, so
                                // this step has to stay ahead of initComponents and of anything
                                // that packs or shows the frame.
                                this.setUndecorated(true);
                            }
                        }
                    }
                }
                if (clientConfigXml.contains("ZalroRa.FoodService")) {
                    isFoodService = true;
                }
            }

        }
        catch (Exception e) {}
    
        // The panel fields are dereferenced by addMouseAdapters and by the hide calls below, so
        // both must run after initComponents.
        initComponents();
        addMouseAdapters();
        logger = AccuPOSLogger.getInstance(this);
        debugLogger = AccuPOSDebugLogger.getInstance(this);
        // Every overlay panel is hidden so the window opens with no sub-screen showing; later code
        // makes panels visible when it needs them.
        cashTenderPanel.setVisible(false);
        checkTabPanel.setVisible(false);
        giftcardTenderPanel.setVisible(false);
        giftcardSalesPanel.setVisible(false);
        priceQuantityChangePanel.setVisible(false);
        editItemViewPanel.setVisible(false);
        keyboardPanel.setVisible(false);
        keyboardLoginPanel.setVisible(false);
        selectChoicesViewPanel.setVisible(false);
        freeTextViewPanel.setVisible(false);
        editItemDescriptionPanel.setVisible(false);
        tablesViewPanel.setVisible(false);
        selectTipsOrderViewPanel.setVisible(false);
        selectOrderViewPanel.setVisible(false);
        selectClosedOrderViewPanel.setVisible(false);
        selectReprintOrderViewPanel.setVisible(false);
        selectCompReasonsPanel.setVisible(false);
        editOrderIdPanel.setVisible(false);
        splitCheckPanel.setVisible(false);
        selectCustomerPanel.setVisible(false);
        pickTillsPanel.setVisible(false);
        findItemPanel.setVisible(false);
        selectServerViewPanel.setVisible(false);
        numberPadPanel.setVisible(false);
        scanLineViewPanel.setVisible(false);
        quickBarPanel.setVisible(false);
        menuPanel.setVisible(false);
        orderViewPanel.setVisible(false);
        tipsPanel.setVisible(false);
        orderViewTabPanel.setVisible(false);
        deliveryOrdersViewPanel.setVisible(false);
        driverOrdersViewPanel.setVisible(false);
        outboundOrdersListViewPanel.setVisible(false);
     
        // a successful connection means another instance already holds the port
        JustOneInstance sds = null;
        // Any connection failure starts the listener, not only a refused connection. When a
        // connection succeeds, the dialog blocks until it is dismissed and then abort runs.
        try {
            new Socket("localhost",12345);
            JOptionPane.showMessageDialog(this,
                    "TorleNor already running",
                    "TorleNor",
                    JOptionPane.INFORMATION_MESSAGE);
            abort();
        }
        catch (Exception e)
        {
            sds = new JustOneInstance();
            sds.start();
        }
        // These values are filled in after the single-copy check, so nothing before this point can
        // rely on them.
        configFilename = config;
        userDir = System.getProperty("user.dir");  
        pathSeparator = System.getProperty("file.separator");  
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // A close request calls abort only when hasAccess grants this permission;
                // otherwise this listener does nothing with the request.
                if (hasAccess(262144L)) {
                    abort();
                }
            }
            public void windowIconified(WindowEvent event) {
                // Without the permission (checked through the two-argument form with false),
                // minimizing is undone by putting the main frame back to NORMAL state.
                if (!hasAccess(262144L,false)) {
                    getPOSMainFrame().setExtendedState(NORMAL);
                }
            }
        });
        
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent we) {
                posHasFocus = true;
            }

            @Override
            public void windowLostFocus(WindowEvent we) {
                // Focus loss is ignored while any tender, gift card, payout, order id, serial
                // number or Z-out screen is visible. For the panel-based screens, a module being
                // non-null only enables the check, and the test is on that module's panel.
                if (cashTenderScreenModule == null) {
                    
                }
                else {
                    if (cashTenderPanel.isVisible()) {
                        return;
                    }
                }
                if (giftcardSalesScreenModule == null) {
                    
                }
                else {
                    if (giftcardSalesPanel.isVisible()) {
                        return;
                    }
                }                
                if (giftcardTenderScreenModule == null) {
                    
                }
                else {
                    if (giftcardTenderPanel.isVisible()) {
                        return;
                    }
                }
                if (cardTenderScreenModule == null) {
                    
                }
                else {
                    if (cardTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (debitTenderScreenModule == null) {
                    
                }
                else {
                    if (debitTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (moneyCardTenderScreenModule == null) {
                    
                }
                else {
                    if (moneyCardTenderScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (moneyCardBalanceScreenModule == null) {
                    
                }
                else {
                    if (moneyCardBalanceScreenModule.getMainDialog().isVisible()) {
                        return;
                    }
                }
                if (tenderScreenModule == null) {
                    
                }
                else {
                    if (tenderScreenModule.isVisible()) {
                        return;
                    }
                }
                if (payoutScreenModule == null) {
                    
                }
                else {
                    if (payoutScreenModule.isVisible()) {
                        return;
                    }
                }
                if (editOrderIdModule == null) {
                    
                }
                else {
                    if (editOrderIdPanel.isVisible()) {
                        return;
                    }
                }
                if (editSerialNumberModule == null) {

                }
                else {
                    if (editSerialNumberModule.isVisible()) {
                        return;
                    }
                }
                if (zOutTotalScreenModule == null) {
                    
                }
                else {
                    if (zOutTotalScreenModule.isVisible()) {
                        return;
                    }
                }
                // These three panels are tested directly, without a module null check, because the
                // panels exist from initComponents onward.
                if (findItemPanel.isVisible()) {
                    return;
                }
                if (freeTextViewPanel.isVisible()) {
                    return;
                }
                if (editItemDescriptionPanel.isVisible()) {
                    return;
                }
                if (receiptOptionsModule == null) {

                }
                else {
                    if (receiptOptionsModule.isVisible()) {
                        return;
                    }
                }

                // Reached only when none of the listed screens is visible, and from then on %, ;
                // and ! are passed through until focus returns.
                posHasFocus = false;
            }
        });


        // Registered with the global focus manager, so it sees every key event in the application
        // before any component does; returning true consumes the event.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Process the received key event
                if (e.getID() == KeyEvent.KEY_PRESSED) {                    
                    // Alt+F4 is consumed while the login screen is visible. In every other case it
                    // falls through to the checks below and is not consumed by this branch.
                    if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
                        if (loginModule == null) {
                            
                        }
                        else {   
                            if (loginModule.isVisible()) {
                                return true;
                            }
                        }
                    } 
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S) {
                        displayServerConfigScreen();
                    }  
                    // Ctrl+Alt+M and Ctrl+Alt+D both call keyChange on the card tender module, and
                    // nothing happens while that module is null.
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_M) {
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            cardTenderScreenModule.keyChange();
                        }
                    }                     
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_D) {
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            cardTenderScreenModule.keyChange();
                        }
                    }                     
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E) {
                        if (debitTenderScreenModule == null) {
                            
                        }
                        else {   
                            debitTenderScreenModule.keyChange();
                        }
                    }                     
                    // The EMV connection is closed only when a card tender module exists, even
                    // though the call is made on this frame.
                    if (e.isAltDown() && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                        // close connection
                        
                        if (cardTenderScreenModule == null) {
                            
                        }
                        else {   
                            closeEmvConnection();
                        }
                    }    
                    // Function keys act on key press and are not consumed by these branches.
                    // Whether the event goes on depends on the character checks below and on
                    // readingSwipe.
                    if (e.getKeyCode() == KeyEvent.VK_F1) {
                        getManualPrice();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F6) {
                        getManualQuantity();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F8) {
                        cancelSale(true);
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F9) {
                        showOtherTenderScreen();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F10) {
                        showCashTenderScreen();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F11) {
                        selectCustomer();
                    }
                    if (e.getKeyCode() == KeyEvent.VK_F12) {
                        selectFindItem();
                    }
                    char keyChar = e.getKeyChar();
                    // A backspace on press returns false at once, so it is never consumed, even
                    // while readingSwipe is true.
                    if (keyChar == 8) { // just back space
                        return false;
                    }
                    // These characters are consumed only while the POS has focus and no text-entry
                    // screen is visible. For example, with a customer module set and
                    // selectCustomerPanel visible, '%' returns false and reaches that panel's
                    // field.
                    if (keyChar == 37 || keyChar == 59 || keyChar == 33) { // % ; ! 
                        if (posHasFocus == false) {
                            return false;
                        }
                        if (loginSecureModule != null && loginSecureModule.isVisible()
                                || securePasscodeModule != null && securePasscodeModule.isVisible()
                                || findItemViewModule != null && findItemPanel.isVisible()
                                || selectCustomerModule != null && selectCustomerPanel.isVisible()
                                || receiptOptionsModule != null && receiptOptionsModule.isVisible()
                                || editItemViewModule != null && editItemViewPanel.isVisible()) {
                            return false;
                        }
                        else {
                            return true;
                        }
                    }
                }
                // Key-typed events follow the same rules as key presses, so each character is
                // consumed or passed through consistently across both events.
                if (e.getID() == KeyEvent.KEY_TYPED) {
                    char keyChar = e.getKeyChar();
                    if (keyChar == 8) { 
                        return false;
                    }
                    if (keyChar == 37 || keyChar == 59 || keyChar == 33 || keyChar == 8) { // % ; ! <backspace>
                        if (posHasFocus == false) {
                            return false;
                        }
                        if (loginSecureModule != null && loginSecureModule.isVisible()
                                || securePasscodeModule != null && securePasscodeModule.isVisible()
                                || findItemViewModule != null && findItemPanel.isVisible()
                                || selectCustomerModule != null && selectCustomerPanel.isVisible()
                                || receiptOptionsModule != null && receiptOptionsModule.isVisible()
                                || editItemViewModule != null && editItemViewPanel.isVisible()) {
                            return false;
                        }
                        else {
                            return true;
                        }
                    }
                }
                if (e.getID() == KeyEvent.KEY_RELEASED) {
                    int keyCode = e.getKeyCode();
                    // Releases of Shift, Alt and Control alone are not forwarded, so onKeyReleased
                    // receives only the release of the key the user actually meant.
                    if (keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_ALT && keyCode != KeyEvent.VK_CONTROL) {
                        onKeyReleased(keyCode, e);
                    }
                }
                // This check is reached by every event that has not already returned, which
                // includes key releases, so readingSwipe also consumes those.
                if (readingSwipe) {
                    return true;
                }
                return false;
            }
        });        
        // The window icon is read from a resource inside the jar and not from the working
        // directory.
        Image image = ScreenUtilities.readImageFromJar("torlenor-icon-pc.png");
        setIconImage(image);
    }                       
    
    public void updateCurrentOrder(Order order,String from) {
        // Stack trace element 1 is this method and element 2 is its caller, so the log records who
        // asked for the update.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (order == null) {
            return;
        }
        // Once the current order's customer code is non-null, even if it is empty, an update whose
        // code is null or empty is rejected and logged with the caller's tag. For example, current
        // code "" and new code "" logs the warning and keeps the old order.
        if (currentOrder != null && currentOrder.customer != null 
                && currentOrder.customer.code != null ) { 
            if (order.customer == null || order.customer.code == null || order.customer.code.isEmpty()) {
                logText("CUSTOMER REMOVAL WARNING...."+from);
                return;
            }
        }
        if (currentOrder == null) {
            
        }
        else {
            if (currentOrder.lineItems == null) {
                
            }
            else {
                // An update with fewer line items than the current order is dropped, and so is one
                // whose list is null. Example: current 3 items, new 2 items is rejected; new 3
                // items is accepted.
                if (order.lineItems == null || order.lineItems != null && order.lineItems.size() < currentOrder.lineItems.size()) {
                    return;
                }
            }
            if (currentOrder.tenderings == null) {
                
            }
            else {
                // Tenderings follow the same rule, so a new order with null tenderings is rejected
                // when the current order already has a list.
                if (order.tenderings == null || order.tenderings != null && order.tenderings.size() < currentOrder.tenderings.size()) {
                    return;
                }
            }
        }
        // Only an order that passes every guard becomes current, and the order and total views are
        // redrawn from it in that order.
        currentOrder = order;
        doOrderViewDisplay();
        doTotalViewDisplay();
    }
    
    public void clearCurrentOrder() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        currentOrder = null;
    }
    
    /**
     * An empty MouseAdapter makes each panel a mouse-event target in Swing, so clicks on a visible
     * overlay stop at the panel and do not reach the components beneath it.
     */
    public void addMouseAdapters() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        cashTenderPanel.addMouseListener(new MouseAdapter() {});
        checkTabPanel.addMouseListener(new MouseAdapter() {});
        giftcardTenderPanel.addMouseListener(new MouseAdapter() {});
        giftcardSalesPanel.addMouseListener(new MouseAdapter() {});
        priceQuantityChangePanel.addMouseListener(new MouseAdapter() {});
        editItemViewPanel.addMouseListener(new MouseAdapter() {});
        keyboardPanel.addMouseListener(new MouseAdapter() {});
        keyboardLoginPanel.addMouseListener(new MouseAdapter() {});
        selectChoicesViewPanel.addMouseListener(new MouseAdapter() {});
        freeTextViewPanel.addMouseListener(new MouseAdapter() {});
        editItemDescriptionPanel.addMouseListener(new MouseAdapter() {});
        tablesViewPanel.addMouseListener(new MouseAdapter() {});
        selectTipsOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectClosedOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectReprintOrderViewPanel.addMouseListener(new MouseAdapter() {});
        selectCompReasonsPanel.addMouseListener(new MouseAdapter() {});
        editOrderIdPanel.addMouseListener(new MouseAdapter() {});
        splitCheckPanel.addMouseListener(new MouseAdapter() {});
        selectCustomerPanel.addMouseListener(new MouseAdapter() {});
        pickTillsPanel.addMouseListener(new MouseAdapter() {});
        findItemPanel.addMouseListener(new MouseAdapter() {});
        selectServerViewPanel.addMouseListener(new MouseAdapter() {});
        numberPadPanel.addMouseListener(new MouseAdapter() {});
        scanLineViewPanel.addMouseListener(new MouseAdapter() {});
        quickBarPanel.addMouseListener(new MouseAdapter() {});
        menuPanel.addMouseListener(new MouseAdapter() {});
        orderViewPanel.addMouseListener(new MouseAdapter() {});
        orderViewTabPanel.addMouseListener(new MouseAdapter() {});
        tipsPanel.addMouseListener(new MouseAdapter() {});
        tablesListViewPanel.addMouseListener(new MouseAdapter() {});
        deliveryOrdersViewPanel.addMouseListener(new MouseAdapter() {});
        driverOrdersViewPanel.addMouseListener(new MouseAdapter() {});
        outboundOrdersListViewPanel.addMouseListener(new MouseAdapter() {});
    }
    
    public void showDefaultScreen() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        logDebugMessage("showDefaultScreen DisplayOrderUpdater");
        // invokeLater runs tasks in the order they were queued, so the order redraw finishes
        // before the default screen visibility is updated.
        SwingUtilities.invokeLater(new DisplayOrderUpdater());
        SwingUtilities.invokeLater(new DefaultScreensVisibilityUpdater());
    }

   /**
    * Posted with SwingUtilities.invokeLater so the order and total views are refreshed on the
    * event thread.
    */
   class DisplayOrderUpdater
   implements Runnable
   {

      @Override
      public void run()
      {
         // The order view is redrawn only when the shift tab module exists and its panel is
         // hidden.
         if (shiftTabViewModule != null)
         {
            if (!shiftTabPanel.isVisible())
            {
               //Display updated order
               if (orderViewModule != null)
               {
                  orderViewModule.displayOrder(getCurrentOrder());
               }
            }
         }
         //Display updated subtotal, tax and total.
         if (totalViewModule != null)
         {
            totalViewModule.output("");
         }
      }
   }

  class DisplaySaveOrderSelection
      implements Runnable {
    public void run() {
      saveOrderSelection();
    }
  }

  /**
   * Shows the input panels of the loaded modules and then chooses the starting screen in a fixed
   * order: the tables view, customer selection, the check tab, then the menu tab.
   */
  class DefaultScreensVisibilityUpdater
      implements Runnable {
    public void run() {
      debugLogging("DefaultScreenVisibilityUpdater starting");
      if (numberPadViewModule != null) {
        numberPadPanel.setVisible(true);
      }
      if (scanLineViewModule != null) {
        scanLineViewPanel.setVisible(true);
      }
      if (quickBarModule != null) {
        quickBarPanel.setVisible(true);
      }
      // show the tables screen for a fresh order when the tables view is the main screen
      if (currentOrder == null &&
          tablesViewModule != null && tablesViewModule.isLoaded() &&
          tablesViewModule.getIsMainScreen()) {
         showTablesView("Load");
      }
      else if (orderTypeDefault.equalsIgnoreCase("Delivery") &&
               (currentOrder == null ||
                (currentOrder != null &&
                 (currentOrder.lineItems == null ||
                  (currentOrder.lineItems != null &&
                   currentOrder.lineItems.size() == 0) &&
                  currentOrder.customer == null)))
               ) {
        selectCustomer();
      }
      else if (showCheckTabOnTop ) {
        showCheckTabView();
      }
      else {
          showMenuTabView();
      }
      debugLogging("DefaultScreenVisibilityUpdater completed");
    }
  }

    public void showCheckView() {
        // Index 1 of the stack trace is this method and index 2 is its caller. The string, and
        // both stack traces, are built before debugLogging is entered, on every call.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // The menu panel is shown only for a loaded module, but the tab bar receives the "Check"
        // literal whenever the module exists, loaded or not.
        if (menuModule != null && menuModule.isLoaded())
           menuPanel.setVisible(true);

        if (tabBarViewModule != null)
            tabBarViewModule.output(getLiteral("Check"));
    }

    public void setShowCheckTabOnTop(boolean showOnStart){
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

         // Stores the flag only; it does not change what is shown at this point.
         showCheckTabOnTop = showOnStart;
    }

    public void showPaymentTabView() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Redisplays the payments tab by passing an empty string to its output method, the same
        // call setTabView makes on the chosen view.
        if (paymentsTabViewModule != null && paymentsTabViewModule.isLoaded())
            paymentsTabViewModule.output("");
    }

    /**
     * Shortest overload: it offers the manager override and shows no plain no-access message.
     */
    public boolean hasAccess(long action) {
        debugLogging(" Entering hasAccess Method 1 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return hasAccess(action, true);
    }

    /**
     * Middle overload: the caller picks whether to offer the override, and the plain no-access
     * message stays off.
     */
    public boolean hasAccess(long action, boolean override) {
        debugLogging(" Entering hasAccess Method 2 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        return hasAccess(action, override, false);
    }
    /**
     * Full check. First the user must exist, and unless the action is one of four exempt values,
     * checkClockInStatus must pass. Then the result is the AND of the action and the user's mask,
     * and the two message and override paths can change that result.
     */
    public boolean hasAccess(long action, boolean override, boolean showNoAccessMesssage) {
        debugLogging(" Entering hasAccess Method 3 called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        debugLogging(" For Access Action: " + ScreenUtilities.getLiteralAccess(literalsTable,action));

        long result;
        if (currentUser == null)
            return false;

        // Clock In Restrciton User
        if (action != 262144L &&
        	action != 134217728L &&
            action != 32L &&
            action != 1073741824L &&
            !checkClockInStatus(action))
        	return false;

        // Only the action bits that are also set in the user's mask survive. For example, action
        // 32 with mask 48 gives 32 (granted), and action 32 with mask 16 gives 0 (denied).
        result = action & Long.valueOf(currentUser.getAccess());
        // Chnage for Israeli specific functionality
        if ((companySetup != null) && 
        		(companySetup.country.compareToIgnoreCase("IL") == 0) &&
        		(action == 137438953472L))
        	result = 0;

        // The override path is taken only when access was denied and override was requested. It
        // always shows the message box first; the manager screen appears only if the login module
        // is loaded.
        if (result == 0 && override) {

            String noAccessTitle = getLiteral("No User Access");
            String noAccessMsg1 = getLiteral("Your login does not have access to");
            String noAccessMsg2 = ScreenUtilities.getLiteralAccess(literalsTable,action);
            String noAccessMsg3 = getLiteral("After you click OK a manager login can be entered or swiped to override.");
            showMessageBox(this, noAccessMsg1 + " " + noAccessMsg2 + "\n\n" + noAccessMsg3, noAccessTitle,null);

            if ((loginManagerModule != null) && loginManagerModule.isLoaded()) {
                // The flag and setManagerLoginAction are set before showScreen so that the login
                // module can see which action is being overridden while it runs.
                isManagerOverride = true;
                setManagerLoginAction(action);
                String managerAction = ScreenUtilities.getLiteralAccess(literalsTable,action);
                loginManagerModule.showScreen(managerAction);
                isManagerOverride = false;
            }

            // This check runs even when the login module was missing, so a manager already set
            // from an earlier override still grants this action.
            if (currentManager != null){
                result = action;
            }
        }
        else if (result == 0 && showNoAccessMesssage) {

            // Reached only when access is denied, override is false and showNoAccessMesssage is
            // true. It shows a shorter message and offers no manager login.
            String noAccessTitle = getLiteral("No User Access");
            String noAccessMsg1 = getLiteral("Your login does not have access to");
            String noAccessMsg2 = ScreenUtilities.getLiteralAccess(literalsTable,action);
            showMessageBox(this, noAccessMsg1 + " " + noAccessMsg2, noAccessTitle,null);
        }

        // Any surviving bit counts as granted. For example, a result of 32 returns true, and 0
        // returns false.
        return result > 0;
    }

    /**
     * Switches the screen to the given view. tabView must not be null, because equals is called on
     * it. Each overlay panel is hidden only when its module is loaded, so a panel of an unloaded
     * module keeps whatever visibility it already had.
     */
    public void setTabView(TorleNorObject tabView) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                     " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((tablesViewModule != null && tablesViewModule.isLoaded())){
            tablesViewPanel.setVisible(false);
            // Leaving the tables view also clears the selected table, so no table stays selected
            // in other views.
            setSelectedTable(null);
        }

        if ((selectTipsOrderViewModule != null && selectTipsOrderViewModule.isLoaded()))
            selectTipsOrderViewPanel.setVisible(false);

        if ((selectOrderViewModule != null && selectOrderViewModule.isLoaded()))
            selectOrderViewPanel.setVisible(false);

        if ((selectClosedOrderViewModule != null && selectClosedOrderViewModule.isLoaded()))
            selectClosedOrderViewPanel.setVisible(false);

        if ((selectReprintOrderViewModule != null && selectReprintOrderViewModule.isLoaded()))
            selectReprintOrderViewPanel.setVisible(false);

        if ((selectCompReasonsModule != null && selectCompReasonsModule.isLoaded()))
            selectCompReasonsPanel.setVisible(false);

        if ((selectCustomerModule != null && selectCustomerModule.isLoaded()))
            selectCustomerPanel.setVisible(false);

        if ((findItemViewModule != null && findItemViewModule.isLoaded()))
            findItemPanel.setVisible(false);

        if ((editItemViewModule != null && editItemViewModule.isLoaded()))
            editItemViewPanel.setVisible(false);

        if ((keyboardViewModule != null && keyboardViewModule.isLoaded()))
            keyboardPanel.setVisible(false);

        if ((selectServerViewModule != null && selectServerViewModule.isLoaded()))
            selectServerViewPanel.setVisible(false);

        if ((assignDeliveryOrdersModule != null && assignDeliveryOrdersModule.isLoaded()))
            deliveryOrdersViewPanel.setVisible(false);

        if ((selectDriverOrdersModule != null && selectDriverOrdersModule.isLoaded()))
            driverOrdersViewPanel.setVisible(false);
        
        if ((outboundOrdersListViewModule != null && outboundOrdersListViewModule.isLoaded()))
        	outboundOrdersListViewPanel.setVisible(false);

        // The tab bar is asked to redraw with an empty string after the overlays are hidden.
        if ((tabBarViewModule != null && tabBarViewModule.isLoaded()))
            tabBarViewModule.output("");

        // Any item edit in progress is dropped, along with the current line, before another view
        // takes over.
        setIsEditingItem(false);
        setCurrentLine(null);

        // The number pad, scan line and quick bar are shown whenever their modules exist, with no
        // isLoaded test, unlike the overlays above.
        if (numberPadViewModule != null)
           numberPadPanel.setVisible(true);

        if (scanLineViewModule != null)
           scanLineViewPanel.setVisible(true);

        if (quickBarModule != null)
           quickBarPanel.setVisible(true);

        // When the target is the order view, the order redisplay is queued with invokeLater rather
        // than run inline, so it runs after the rest of this method and the current event.
        if (tabView.equals(orderViewModule)) {
           SwingUtilities.invokeLater(new TorleNor_2.DisplayOrderUpdater());

           if (paymentsTabViewModule != null && !paymentsTabPanel.isVisible())
               paymentsTabPanel.setVisible(false);

           if (shiftTabViewModule != null && !shiftTabPanel.isVisible())
               shiftTabPanel.setVisible(false);

        }

        // Terminal card swipes are listened for only while the payments tab is active; every other
        // view switches the listener off.
        if (tabView.equals(paymentsTabViewModule)) {
            listenForTerminalSwipe(true);
        }else {
            listenForTerminalSwipe(false);
        }

        // The chosen view is asked to display last, after all hiding and resetting, and then the
        // main frame is made the active view.
        tabView.output("");
        setActiveView(mainFrame);

    }

    /**
     * Builds every panel on a black main panel with a null layout, so each setBounds call gives a
     * fixed pixel position and size that later module code works from. Some panels share identical
     * bounds: the delivery, driver, tips and outbound panels all sit at 480,220, and the order
     * view tab and payments tab share 230,370. Under a null layout, Swing paints a component added
     * earlier on top of one added later, so the add order decides which panel covers the other
     * where they overlap.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        tipsPanel = new JPanel();
        pickTillsPanel = new JPanel();
        cashTenderPanel = new JPanel();
        giftcardTenderPanel = new JPanel();
        giftcardSalesPanel = new JPanel();
        keyboardPanel = new JPanel();
        editOrderIdPanel = new JPanel();
        selectCustomerPanel = new JPanel();
        findItemPanel = new JPanel();
        priceQuantityChangePanel = new JPanel();
        tabBarPanel = new JPanel();
        selectCompReasonsPanel = new JPanel();
        editItemViewPanel = new JPanel();
        selectServerViewPanel = new JPanel();
        selectOrderViewPanel = new JPanel();
        tablesListViewPanel = new JPanel();
        tablesViewPanel = new JPanel();
        splitCheckPanel = new JPanel();
        menuPanel = new JPanel();
        selectClosedOrderViewPanel = new JPanel();
        selectReprintOrderViewPanel = new JPanel();
        deliveryOrdersViewPanel = new JPanel();
        driverOrdersViewPanel = new JPanel();
        selectTipsOrderViewPanel = new JPanel();
        totalViewPanel = new JPanel();
        orderViewPanel = new JPanel();
        orderViewTabPanel = new JPanel();
        paymentsTabPanel = new JPanel();
        selectChoicesViewPanel = new JPanel();
        shiftTabPanel = new JPanel();
        checkTabPanel = new JPanel();
        quickBarPanel = new JPanel();
        numberPadPanel = new JPanel();
        scanLineViewPanel = new JPanel();
        editItemDescriptionPanel = new JPanel();
        freeTextViewPanel = new JPanel();
        outboundOrdersListViewPanel = new JPanel();

        // With this setting, clicking the window's close button neither hides nor disposes the
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The frame's size starts at zero, and pack at the end of this method recalculates it from
        // the content pane.
        setBounds(new java.awt.Rectangle(0, 0, 0, 0));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        mainPanel.setBackground(new java.awt.Color(0, 0, 0));
        mainPanel.setLayout(null);
        tipsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        tipsPanel.setLayout(null);
        mainPanel.add(tipsPanel);
        tipsPanel.setBounds(400, 150, 120, 50);

        pickTillsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        pickTillsPanel.setLayout(null);
        mainPanel.add(pickTillsPanel);
        pickTillsPanel.setBounds(30, 220, 110, 40);
        cashTenderPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        cashTenderPanel.setLayout(null);
        mainPanel.add(cashTenderPanel);
        cashTenderPanel.setBounds(120, 160, 110, 40);
        giftcardTenderPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        giftcardTenderPanel.setLayout(null);
        mainPanel.add(giftcardTenderPanel);
        giftcardTenderPanel.setBounds(510, 480, 110, 40);
        giftcardSalesPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        giftcardSalesPanel.setLayout(null);
        mainPanel.add(giftcardSalesPanel);
        giftcardSalesPanel.setBounds(380, 480, 110, 40);
        keyboardPanel.setLayout(null);
        mainPanel.add(keyboardPanel);
        keyboardPanel.setBounds(70, 40, 610, 70);
        editOrderIdPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        editOrderIdPanel.setLayout(null);
        mainPanel.add(editOrderIdPanel);
        editOrderIdPanel.setBounds(630, 490, 110, 40);
        selectCustomerPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        selectCustomerPanel.setLayout(null);
        mainPanel.add(selectCustomerPanel);
        selectCustomerPanel.setBounds(510, 530, 110, 40);
        findItemPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        findItemPanel.setLayout(null);
        mainPanel.add(findItemPanel);
        findItemPanel.setBounds(510, 430, 110, 40);
        priceQuantityChangePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        priceQuantityChangePanel.setLayout(null);
        mainPanel.add(priceQuantityChangePanel);
        priceQuantityChangePanel.setBounds(380, 430, 110, 40);
        tabBarPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        tabBarPanel.setLayout(null);
        mainPanel.add(tabBarPanel);
        tabBarPanel.setBounds(230, 320, 110, 40);
        selectCompReasonsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        selectCompReasonsPanel.setLayout(null);
        mainPanel.add(selectCompReasonsPanel);
        selectCompReasonsPanel.setBounds(230, 220, 110, 40);
        editItemViewPanel.setLayout(null);
        mainPanel.add(editItemViewPanel);
        editItemViewPanel.setBounds(230, 270, 110, 40);
        selectServerViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        selectServerViewPanel.setLayout(null);
        mainPanel.add(selectServerViewPanel);
        selectServerViewPanel.setBounds(100, 360, 110, 30);
        selectOrderViewPanel.setOpaque(false);
        selectOrderViewPanel.setLayout(null);
        mainPanel.add(selectOrderViewPanel);
        selectOrderViewPanel.setBounds(350, 220, 120, 50);
        tablesListViewPanel.setOpaque(false);
        tablesListViewPanel.setLayout(null);
        mainPanel.add(tablesListViewPanel);
        tablesListViewPanel.setBounds(0, 330, 120, 40);
        tablesViewPanel.setOpaque(false);
        tablesViewPanel.setLayout(null);
        mainPanel.add(tablesViewPanel);
        tablesViewPanel.setBounds(10, 280, 120, 40);
        splitCheckPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        splitCheckPanel.setLayout(null);
        mainPanel.add(splitCheckPanel);
        splitCheckPanel.setBounds(630, 430, 110, 40);
        menuPanel.setLayout(null);
        mainPanel.add(menuPanel);
        menuPanel.setBounds(0, 150, 100, 50);
        selectClosedOrderViewPanel.setOpaque(false);
        selectClosedOrderViewPanel.setLayout(null);
        mainPanel.add(selectClosedOrderViewPanel);
        selectClosedOrderViewPanel.setBounds(370, 340, 120, 50);
        selectReprintOrderViewPanel.setOpaque(false);
        selectReprintOrderViewPanel.setLayout(null);
        mainPanel.add(selectReprintOrderViewPanel);
        selectReprintOrderViewPanel.setBounds(370, 280, 120, 50);
        deliveryOrdersViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        deliveryOrdersViewPanel.setOpaque(false);
        deliveryOrdersViewPanel.setLayout(null);
        mainPanel.add(deliveryOrdersViewPanel);
        deliveryOrdersViewPanel.setBounds(480, 220, 120, 50);
        driverOrdersViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        driverOrdersViewPanel.setOpaque(false);
        driverOrdersViewPanel.setLayout(null);
        mainPanel.add(driverOrdersViewPanel);
        driverOrdersViewPanel.setBounds(480, 220, 120, 50);
        selectTipsOrderViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        selectTipsOrderViewPanel.setOpaque(false);
        selectTipsOrderViewPanel.setLayout(null);
        mainPanel.add(selectTipsOrderViewPanel);
        selectTipsOrderViewPanel.setBounds(480, 220, 120, 50);
        totalViewPanel.setLayout(null);
        mainPanel.add(totalViewPanel);
        totalViewPanel.setBounds(530, 150, 100, 50);
        orderViewPanel.setLayout(null);
        mainPanel.add(orderViewPanel);
        orderViewPanel.setBounds(610, 230, 100, 50);
        orderViewTabPanel.setLayout(null);
        mainPanel.add(orderViewTabPanel);
        orderViewTabPanel.setBounds(230, 370, 110, 40);
        paymentsTabPanel.setLayout(null);
        mainPanel.add(paymentsTabPanel);
        paymentsTabPanel.setBounds(230, 370, 110, 40);
        selectChoicesViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        selectChoicesViewPanel.setLayout(null);
        mainPanel.add(selectChoicesViewPanel);
        selectChoicesViewPanel.setBounds(100, 400, 110, 30);
        shiftTabPanel.setLayout(null);
        mainPanel.add(shiftTabPanel);
        shiftTabPanel.setBounds(230, 470, 110, 40);
        checkTabPanel.setLayout(null);
        mainPanel.add(checkTabPanel);
        checkTabPanel.setBounds(230, 420, 110, 40);
        quickBarPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        quickBarPanel.setLayout(null);
        mainPanel.add(quickBarPanel);
        quickBarPanel.setBounds(630, 600, 110, 40);
        numberPadPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        numberPadPanel.setLayout(null);
        mainPanel.add(numberPadPanel);
        numberPadPanel.setBounds(490, 600, 110, 40);
        scanLineViewPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(255, 255, 255)));
        scanLineViewPanel.setLayout(null);
        mainPanel.add(scanLineViewPanel);
        scanLineViewPanel.setBounds(630, 550, 110, 40);
        editItemDescriptionPanel.setBackground(new java.awt.Color(204, 255, 204));
        editItemDescriptionPanel.setLayout(null);
        mainPanel.add(editItemDescriptionPanel);
        editItemDescriptionPanel.setBounds(100, 440, 110, 30);
        freeTextViewPanel.setBackground(new java.awt.Color(204, 255, 204));
        freeTextViewPanel.setLayout(null);
        mainPanel.add(freeTextViewPanel);
        freeTextViewPanel.setBounds(100, 320, 110, 30);
        outboundOrdersListViewPanel.setBackground(new java.awt.Color(204, 255, 255));
        outboundOrdersListViewPanel.setOpaque(false);
        outboundOrdersListViewPanel.setLayout(null);
        mainPanel.add(outboundOrdersListViewPanel);
        outboundOrdersListViewPanel.setBounds(480, 220, 120, 50);

        // The main panel fills the center region of the content pane, and every module panel lives
        // inside it.
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

  /**
   * Orders line items by ascending id; nulls and objects of other classes compare as equal to
   * everything.
   */
  public class LineItemCompare implements Comparator {

    public int compare(Object o1, Object o2) {
      if (o1 == null || (o1 != null && o1.getClass() != LineItem.class)) {
        return 0;
      }
      if (o2 == null || (o2 != null && o2.getClass() != LineItem.class)) {
        return 0;
      }
      if (((LineItem)o1).id == ((LineItem)o2).id) {
        return 0;
      }
      if (((LineItem)o1).id < ((LineItem)o2).id) {
        return -1;
      }
      if (((LineItem)o1).id > ((LineItem)o2).id) {
        return 1;
      }
      return 0;
    }
  }

   /**
    * Pushes the order total and tendered amount to the customer display on a separate thread; it
    * does nothing when there is no display module or no current order.
    */
   class CustomerDisplayTotal extends Thread
   {
      @Override
      public void run()
      {
         if (customerDisplayModule != null
         && currentOrder != null)
         {
            double tenderTotal = getTenderTotal();
            double total = currentOrder.total;
            customerDisplayModule.showTotal(total, tenderTotal);
         }
      }
   }
    public void setCustomerTerminalConnector(CustomerTerminalSocketConnector connector)
    {
        customerTerminalConnector = connector;
    }
    /**
     * Returns "" for a null or empty id without asking the server, and also when the server reply
     * is null or empty; otherwise returns the TerminalIP element of the reply.
     */
    public String getCustomerTerminalIP(String terminalId) {
        if(terminalId == null || terminalId.isEmpty())
        {
            return "";
        }
        String terminalIPAddress = "";
        String iPxml = connector.getTerminalIP(terminalId);
        if(iPxml != null && !iPxml.isEmpty())
        {
            terminalIPAddress = Utility.getElement("TerminalIP", iPxml);
        }
        return terminalIPAddress;
    }
    public void showCustomerTerminalNotReady()
    {
        if (working != null)
        {
            working.dispose();
        }
        String msgTitle = getLiteral("Customer Terminal Error");
        String msgText = getLiteral("Customer Terminal is not responding...");
        showMessageBox(this, msgText, msgTitle, null);
    }
    public void viewOrderOnCustomerTerminal()
    {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
        {
            customerTerminalConnector.displayOrder(currentOrder);
        }
    }
    public void viewChangeOnCustomerTerminal(double change)
    {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady())
        {
            customerTerminalConnector.displayChange(change);
        }
    }
    /**
     * Passes the listen request on only when there is an order with at least one line and the
     * connected terminal has swipe enabled; otherwise the request is dropped without notice.
     */
    public void listenForTerminalSwipe(boolean listen)
    {
        if (currentOrder != null)
        {
            if (currentOrder.lineItems != null && currentOrder.lineItems.size() != 0) {
                if(customerTerminalConnector != null && customerTerminalConnector.isTerminalSwipeEnabled())
                {
                    customerTerminalConnector.listenForTerminalSwipe(listen);
                }
            }
        }
    }
    public boolean isTerminalSwipeReady()
    {
        boolean isReady = false;
        if(savedSwipe != null && savedSwipe.length > 0)
        {
            isReady = true;
        }
        return isReady;
    }
    /**
     * Clears listeningForSwipe first, so listening stops even when the reply is rejected. Only a
     * reply whose Status is OK and whose Data is not empty is passed on, as the bytes of Data.
     */
    public void setSwipeFromTerminal(String terminalSwipe)
    {
        listeningForSwipe = false;
        if(!terminalSwipe.isEmpty() && terminalSwipe.length() > 0)
        {
            String status = Utility.getElement("Status", terminalSwipe);
            String cardData = Utility.getElement("Data", terminalSwipe);
            if(status.equalsIgnoreCase("OK") && !cardData.isEmpty())
            {
                setSwipe(cardData.getBytes());
            }
        }
    }
    /**
     * Returns true when a signature flow was started, either on the customer terminal or on the
     * local capture screen. Callers print slips themselves only on false.
     */
    private boolean getCustomerSignature(String printData) {
        boolean getSignature = false;
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isSignatureScreenEnabled())
        {
            getSignature = true;
            // Marks the wait for the background worker started next, which gets only this window
            // as its caller.
            waitForCustomerSignature = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setHtmlFilename("WorkingSignature");
            working.resetCancelTimeout();
            // The flag is cleared before the screen is shown, so only a cancel from this showing
            // is seen below.
            working.programCanceled = false;
            working.setVisible(true);
            // On cancel the terminal request is dropped and, when print data was passed in, the
            // card slips are printed and the tender is finished without the signature.
            if (working.programCanceled)
            {
                working.dispose();
                waitForCustomerSignature = false;
                customerTerminalConnector.cancelTerminalRequest();
                if(printData != null && !printData.isEmpty())
                {
                    printCardSlips(printData);
                    tenderAdded(false);
                }
            }
        }
        else if(signatureCaptureScreen != null)
        {
            getSignature = true;
            signatureCaptureScreen.showScreen();
        }
        return getSignature;
    }
    /**
     * Reads the customer's receipt choices from the terminal reply, with a missing flag parsing as
     * false, then shows the thank-you screen and closes the sale with them.
     */
    public void getTerminalReceiptOptions(String receiptOpts) {
        String receiptText = Utility.getElement("PrintReceipt", receiptOpts);
        boolean printReceipt = Boolean.parseBoolean(receiptText);
        String giftReceiptText = Utility.getElement("PrintGiftReceipt", receiptOpts);
        boolean printGiftReceipt = Boolean.parseBoolean(giftReceiptText);
        String emailAddress = Utility.getElement("EmailAddress", receiptOpts);
        String summarizeReceiptText = Utility.getElement("PrintSummarizeReceipt", receiptOpts);
        setPrintSummarizeReceipt(Boolean.parseBoolean(summarizeReceiptText));
        customerTerminalConnector.displayThankYouScreen();
        finishClosingOrder(emailAddress, printReceipt, printGiftReceipt);
    }
    /**
     * Closes and invoices the current order. With no order it returns before any reset. The
     * cleanup after the try block runs whether or not invoicing worked or threw.
     */
    public void finishClosingOrder(String emailAddress, boolean printOption, boolean printGiftReceipt) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(currentOrder == null)
        {
            return;
        }
        debugLogging("Starting Close Order");
        this.emailAddress = emailAddress;
        printOptionSelected = printOption;
        this.printGiftReceipt = printGiftReceipt;
        try {
            debugLogging("Checking invoiceable");
            // When the order is not invoiceable, nothing is sent, but the cleanup below still
            // runs.
            if(isInvoiceable())
            {
                resetLastAction();
                debugLogging("Checking receipt options");
                // Receipt options are asked for here only when no customer terminal is connected;
                // with a terminal they come from getTerminalReceiptOptions.
                if(customerTerminalConnector == null) {
                    checkReceiptOptions();
                }
                debugLogging("Calling clear open by");
                clearOpenBy();
                debugLogging("Calling server to invoice order");
                String result = connector.invoiceOrder(currentOrder.toXml(), currentUser.id, currentUser.till, printerName, printerLocal, this.emailAddress);
                debugLogging("Got server reply to invoice order");
                // Printing and clearing the sale happen only on a good reply, but the default
                // screen is shown and the terminal updated either way.
                if(checkServerReturnStatus(result, "Close"))
                {
                    if (secondaryPrinter != null)
                    {
                        // An order still numbered 0 takes the OrderNumber from the invoice reply
                        // first, so the secondary print carries the number the server gave.
                        if(currentOrder != null && currentOrder.orderNumber == 0) {
                            currentOrder.orderNumber = Utility.getIntElement("OrderNumber", result);
                        }
                        secondaryPrintData = connector.printOrder(currentOrder.toXml(), currentUser.id, currentUser.till, secondaryPrinterName, secondaryPrinterLocal, false, emailAddress);
                    }
                    System.out.println("closeOrder print");
                    debugLogging("Starting Print Order Method");
                    printOrder(result, "");
                    debugLogging("Returned from print order method");
                    // The e-mail check needs a customer on the order and an address that is not
                    // empty; it must come before clearSale.
                    if(currentOrder.customer != null && !this.emailAddress.isEmpty())
                    {
                        checkCustomerEmailAddress(this.emailAddress);
                    }
                    clearSale();
                    setCurrentManager(null);
                    setSelectedTable(null);
                }
                showDefaultScreen();
                viewOrderOnCustomerTerminal();
                orderChanged = false;
            }
        } catch (InterruptedException ex) {
            raiseException(ex);
        }
        catch (RuntimeException ex)
        {
            raiseException(ex);
        }
        finally {
            isClosing = false;
        }
        emailAddress = "";
        isClosing = false;
        isOrderReopened = false;
        if(scanLineViewModule != null)
        {
            scanLineViewModule.setHint();
        }
        if(addingPayout)
        {
            addingPayout = false;
        }
        if(followOnItems != null)
        {
            followOnItems.clear();
        }
        if (groupItems != null)
        {
            groupItems.clear();
        }
        // With Delivery as the default order type, customer selection opens again right away for
        // the next order.
        if (orderTypeDefault.equalsIgnoreCase("Delivery")) {
            selectCustomer();
        }
    }
    /**
     * Returns true for a user with no employee id, and also when the server returns no employee or
     * an employee with an empty id. Returns false, after a message naming the action, only for an
     * employee known to be clocked out. currentUser must not be null.
     */
    public boolean checkClockInStatus(long action)
    {
        if(currentUser.employeeId.isEmpty())
        {
            return true;
        }
        String employeeXml = connector.getEmployeeById(currentUser.employeeId);
        if(employeeXml != null && !employeeXml.isEmpty())
        {
            Employee employee = new Employee(employeeXml);
            if(employee != null && !employee.id.isEmpty())
            {
                if(!employee.isClockedIn) {
                    String msgTitle = getLiteral("User Not Clocked IN");
                    String msgText1 = getLiteral("User is not clocked IN and cannot " + ScreenUtilities.getLiteralAccess(literalsTable, action));
                    String msgText2 = getLiteral("Please clock IN.");
                    showMessageBox(this, msgText1 + "\n\n" + msgText2, msgTitle, null);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * With an open order it prints that order. Otherwise it offers the tables view, and falls back
     * to the order list for the current till when that view returns false.
     */
    public void printCheckOrSaveAndPrint()
    {
        if(!checkClockInStatus(33554432L))
        {
            return;
        }
        if(currentOrder != null)
        {
            printCurrentOrder();
        }
        else
        {
            boolean ret = showTablesView("SelectPrint");
            if (!ret)
            {
                showSelectOrderView("Orders", "Print", "currentTill");
            }
        }
    }
    /**
     * Same worker and working-screen steps as the terminal signature path, with waitForCustomerTip
     * as the wait flag. It does nothing unless the terminal is ready and has its tips screen
     * enabled.
     */
    public void getCustomerTip() {
        if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isTipsScreenEnabled())
        {
            waitForCustomerTip = true;
            LoadDataWorker worker = new LoadDataWorker();
            worker.setCaller(this);
            worker.start();
            working.setHtmlFilename("WorkingTip");
            working.resetCancelTimeout();
            working.programCanceled = false;
            working.setVisible(true);
            if (working.programCanceled)
            {
                working.dispose();
                waitForCustomerTip = false;
                customerTerminalConnector.cancelTerminalRequest();
            }
        }
    }
    /**
     * A zero tip returns at once. Otherwise the tip goes on the tender whose id equals
     * newTenderId, by its list index; when no tender matches, nothing is added.
     */
    public void addCustomerTip(double tipAmount) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(tipAmount == 0)
        {
            return;
        }
        int tenderLen = currentOrder.tenderings.size();
        for (int i = 0; i < tenderLen; i++)
        {
            Tender thisTender = (Tender)currentOrder.tenderings.get(i);
            if(thisTender.id == newTenderId)
            {
                addTipTender(currentOrder, i, tipAmount, false, true);
                break;
            }
        }
    }
    /**
     * Starts from repeatable and turns false in three cases. The order was reopened and the user
     * lacks the shown access. The item has a serial number or is sold by scale. A line whose
     * masterItem is this item's id has a serial number or scale flag. currentOrder must not be
     * null.
     */
    public boolean isRepeatableItem(LineItem lineItem)
    {
        boolean repeatable = true;
        if(isOrderReopened() && !hasAccess(137438953472L, false, false))
        {
            repeatable = false;
        }
        if(!lineItem.serialNumber.isEmpty() || lineItem.isScale)
        {
            repeatable = false;
        }
        if(currentOrder.lineItems != null)
        {
            int len = currentOrder.lineItems.size();
            for(int i = 0; i < len; i++)
            {
                LineItem line = (LineItem)currentOrder.lineItems.get(i);
                // masterItem greater than 0 limits the check to lines attached to another item.
                // For example, a line with masterItem 7 is checked only when the item's id is 7.
                if(line.masterItem > 0 && line.masterItem == lineItem.id)
                {
                    if(!line.serialNumber.isEmpty() || line.isScale)
                    {
                        repeatable = false;
                        break;
                    }
                }
            }
        }
        return repeatable;
    }
    /**
     * The server builds the repeated line and returns the whole order. For example, 4 lines after
     * repeating give nextLineNumber 5. The order view redraw is queued on the event thread, while
     * the customer display total runs on its own thread.
     */
    public void repeatSelectedItem(int lineId)
    {
        if(currentOrder != null && currentOrder.lineItems != null)
        {
            String orderXml = connector.repeatLineItem(currentOrder, lineId);
            updateCurrentOrder(new Order(orderXml, true), "repeatLastItem");
            if (currentOrder != null && currentOrder.lineItems != null) {
                nextLineNumber = currentOrder.lineItems.size() + 1;
            }
            SwingUtilities.invokeLater(new DisplayOrderUpdater());
            CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
            customerDisplay.start();
            viewOrderOnCustomerTerminal();
        }
    }
    /**
     * Sends the tender together with the order XML, the manager id ("" when no manager is set) and
     * the local time in milliseconds. Only an OK status replaces the order and finishes the
     * tender, passing keepOpen on.
     */
    public void addEuroTender(TenderCode tenderCode, double amount, String ccNumber, String ccAuth, boolean keepOpen)
    {
        if(currentOrder != null)
        {
            if(!checkOpenSalesOnly())
            {
                return;
            }
            String managerId = "";
            if(currentManager != null)
            {
                managerId = currentManager.id;
            }
            Date localTime = new Date();
            String resultXml = connector.processEuroTender(currentUser.id, currentUser.till, currentOrder.toXml(),
                    tenderCode.code, amount, ccNumber, ccAuth, managerId, localTime.getTime());
            String status = Utility.getElement("Status", resultXml);
            if(status.equalsIgnoreCase("OK"))
            {
                String orderXml = Utility.getElement("Order", resultXml);
                updateCurrentOrder(new Order(orderXml, true), "addEuroTender");
                tenderAdded(keepOpen);
            }
            else
            {
                showMessageBox(this, "Error adding tender to current order.", "Tender Error", null);
            }
        }
    }
    /**
     * Adds the first name form found, in this order: company name, contact, first name with the
     * last name when present, last name alone, and finally the customer code. With no customer it
     * returns only the "Customer:" literal.
     */
    public String getCustomerText()
    {
        String customerText = getLiteral("Customer:");
        if(currentOrder != null && currentOrder.customer != null) {
            if (currentOrder.customer.companyName.trim().length() > 0) {
                customerText += " " + currentOrder.customer.companyName.trim();
            } else if (currentOrder.customer.contact.trim().length() > 0) {
                customerText += " " + currentOrder.customer.contact.trim();
            }
            else if (currentOrder.customer.first.trim().length() > 0) {
                customerText += " " + currentOrder.customer.first.trim();
                if (currentOrder.customer.last.trim().length() > 0) {
                    customerText += " " + currentOrder.customer.last.trim();
                }
            }
            else if (currentOrder.customer.last.trim().length() > 0) {
                customerText += " " + currentOrder.customer.last.trim();
            }
            else {
                customerText += " " + currentOrder.customer.code;
            }
        }
        return customerText;
    }
    public void setRoomChargeModule(RoomChargesBase object)
    {
        roomChargeModule = object;
    }
    public RoomChargesBase getRoomChargeModule()
    {
        return roomChargeModule;
    }
    public void showRoomChargeScreen(double amount)
    {
        if(roomChargeModule != null)
        {
            roomChargeModule.showScreen(amount);
        }
    }
    public String getRoomChargeGuests(String roomNumber)
    {
        String guestXml = connector.getRoomChargeGuests(roomNumber);
        return guestXml;
    }
    /**
     * Uses the first tender code of type R as the card tender code and refuses amounts over that
     * code's maximum change. It then stores the amount and guest in fields, because the worker
     * started next gets only this window.
     */
    public void processRoomCharge(double roomCharge, RoomChargeGuest guest)
    {
        if(currentOrder == null)
        {
            return;
        }
        if(!checkOpenSalesOnly())
        {
            return;
        }
        resetLastAction();
        updateCurrentOrderId();
        if(tenderCodesList != null)
        {
            int len = tenderCodesList.size();
            for(int i = 0; i < len; i++)
            {
                TenderCode code = (TenderCode)tenderCodesList.get(i);
                if(code.tenderType.equalsIgnoreCase("R"))
                {
                    cardTenderCode = code;
                    break;
                }
            }
        }
        if(overMaxChange(cardTenderCode, roomCharge))
        {
            String msgTitle = getLiteral("Tender Type Error");
            String msgText = getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.");
            showMessageBox(this, msgText, msgTitle, null);
            return;
        }
        cardAmount = roomCharge;
        roomChargeGuest = guest;
        gettingRoomChargeResponse = true;
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();
        // The room-charge wait uses a cancel timeout of 30 instead of the reset used by the
        // terminal waits.
        working.setCancelTimeout(30);
        working.programCanceled = false;
        working.setVisible(true);
        if (working.programCanceled)
        {
            working.dispose();
        }
    }
    /**
     * Takes the card print data from the newest tender in the returned order, by its largest
     * created value, and falls back to PrintData in the whole response.
     */
    private void checkRoomChargeResponse(String responseData)
    {
        closeWorkingScreen();
        String printData = "";
        Order order = new Order(responseData, true);
        if(order != null && order.tenderings != null) {
            Tender lastTender = null;
            int len = order.tenderings.size();
            for (int i = 0; i < len; i++) {
                Tender thisTender = (Tender)order.tenderings.get(i);
                if(lastTender == null) {
                    lastTender = thisTender;
                }
                else {
                    // The strict greater-than keeps the earlier tender on a tie. For example,
                    // created values 100, 250, 250 select the second tender.
                    if (thisTender.created > lastTender.created) {
                        lastTender = thisTender;
                    }
                }
            }
            if(lastTender != null) {
                printData = Utility.getElement("PrintData", lastTender.responseData);
            }
        }
        if (printData.isEmpty()) {
            printData = Utility.getElement("PrintData", responseData);
        }
        newTenderId = Utility.getIntElement("NewTenderId", responseData);
        String status = Utility.getElement("Status", responseData);
        String result = Utility.getElement("RESULT", responseData);
        // The status only has to contain OK. With no RESULT element the whole response stands as
        // the result, so it counts as approved only if it is exactly APPROVED.
        if (status != null && status.contains("OK") ) {
            if(result.isEmpty())
            {
                result = responseData;
            }
            else {
                result = Utility.getElement("RESULT", responseData);
                String orderXml = Utility.getElement("Order", responseData);
                // With a RESULT present, the returned order replaces the current order and the
                // view is redrawn before the result is checked.
                setCurrentOrder(new Order(orderXml, true));
                refreshOrderView();
            }
            if (result.equalsIgnoreCase("APPROVED")) {
                // The signature flow is given savedPrintData; only when no signature flow starts
                // are the slips from this response printed here before the tender is finished.
                boolean getSignature = getCustomerSignature(savedPrintData);
                if (!getSignature) {
                    if (printData != null && !printData.isEmpty()) {
                        printCardSlips(printData);
                        tenderAdded(false);
                    } else {
                        tenderAdded(false);
                    }
                }
                resetLastAction(true);
            } else {
                String authorization = Utility.getElement("AUTH_CODE", responseData);
                String msgTitle = getLiteral("Room Charge Error");
                showMessageBox(this, getLiteral(result) + "\n\n" + authorization + "\n\n", msgTitle, null);
            }
        }
    }
    public void setOpenSalesOnly(boolean openSalesOnly) {
        this.openSalesOnly = openSalesOnly;
    }
    /**
     * Shows a message and returns false on an open-sales-only till; callers stop on false before
     * any server call.
     */
    public boolean checkOpenSalesOnly()
    {
        if(openSalesOnly)
        {
            String msgTitle = getLiteral("Till is Open Sales Only");
            String msgText = getLiteral("This operation is not allowed with this Till");
            showMessageBox(this, msgText, msgTitle, null);
            return false;
        }
        return true;
    }
    /**
     * Handles the reply to removing a card tender. On approval the order is rebuilt from the
     * reply, taxes are recalculated and the matching tender is marked V before tenderAdded(true).
     * A refusal gets an error title that matches the tender type.
     */
    private void checkRemoveCardResponse(String response) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() +
                " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String status = Utility.getElement("Status", response);
        String authorization = Utility.getElement("AUTH_CODE", response);
        closeWorkingScreen();
        if (status.equalsIgnoreCase("OK")) {
            String result = Utility.getElement("RESULT", response);
            if (result.equalsIgnoreCase("APPROVED")) {
                String orderXml = Utility.getElement("Order", response);
                currentOrder = new Order(orderXml, true);
                // calculateTaxes replaces the order just built, so the void mark below is put on
                // the recalculated order.
                currentOrder = calculateTaxes();
                int len = currentOrder.tenderings.size();
                for (int i = 0; i < len; i++) {
                    Tender thisTender = (Tender) currentOrder.tenderings.get(i);
                    if (thisTender.id == voidCardTender.id) {
                        thisTender.status = "V";
                    }
                }
                tenderAdded(true);
            } else {
                String cardErrorTitle = getLiteral("Credit Card Error");
                // Type G gets the gift card title and T the money card title; every other type
                // keeps the credit card title.
                if(voidCardTender.type.equalsIgnoreCase("G"))
                {
                    cardErrorTitle = getLiteral("Gift Card Error");
                }
                else if(voidCardTender.type.equalsIgnoreCase("T"))
                {
                    cardErrorTitle = getLiteral("Money Card Error");
                }
                showMessageBox(this, getLiteral(result)  + "\n\n" + authorization + "\n\n", cardErrorTitle, null);
            }
        }
        else if(status.equalsIgnoreCase("FAILED")) {
            String result = Utility.getElement("Result", response);
            if (result.equalsIgnoreCase("DECLINED")) {
                String errorTitle = getLiteral("Remove Tender Error");
                showMessageBox(this, "\n\n" + authorization + "\n\n", errorTitle, null);
            }
            else {
                String errorTitle = getLiteral("Remove Tender Error");
                String errorMsg1 = getLiteral("There was a problem in AccuSERVER saving the Order.");
                String errorMsg2 = getLiteral("Processing was not attempted due to this error, Please try again.");
                showMessageBox(this, errorMsg1 + "\n\n" + errorMsg2, errorTitle, null);
            }
        }
    }

  /**
   * Debounced tax recalculation. Example: requests stamped 100 and then 101 start two workers; the
   * first wakes, sees lastUpdateTime 101 and returns, so only the second one calculates.
   */
  class CalcTaxesWorkerThread
      extends Thread {
    long thisTime = 0;

    public CalcTaxesWorkerThread(long thisTime) {
      this.thisTime = thisTime;
    }

    public void run() {
      debugLogging("Start New CalcTaxesWorkerThread");

      // give some more time for additional changes
      try {
        // If interrupted, the exception is reported and the worker carries on with the stamp check
        // rather than stopping.
        sleep(taxCalcDelay);
      }
      catch (InterruptedException ex) {
        raiseException(ex);
      }
      // A newer request has superseded this one, so the later worker does the work instead.
      if (thisTime != lastUpdateTime) {
        return;
      }
      isCalculating = true;
      isEditingItem = false;

      // Recalculate for taxes and charges, then display
      Order thisOrder = calculateTaxes(getCurrentOrder());

      // if user quickly clicked a new line, thread might need to cancel after calc taxes
      if (thisTime != lastUpdateTime) {
        return;
      }
      if (isAddingChoice) {
        return;
      }
      // During choice selection only subSubTotal, total and totalTax are copied, so the line items
      // being edited are not replaced by the calculated copy.
      if (gettingChoices) {

        // should only recalculate subtotal, tax, and total
        currentOrder.subTotal = thisOrder.subTotal;
        currentOrder.total = thisOrder.total;
        currentOrder.totalTax = thisOrder.totalTax;
        doOrderViewDisplay();
      }
      else {
        // Otherwise the whole calculated order replaces the current one.
        updateCurrentOrder(thisOrder, "calcTaxesThread");
        debugLogging("Calc Taxes Updated Order");
      }
      // The order view is redrawn on the event thread, while the customer display total runs on
      // its own thread so that device output does not block this worker.
      SwingUtilities.invokeLater(new DisplayOrderUpdater());
      CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
      customerDisplay.start();
      viewOrderOnCustomerTerminal();
      isCalculating = false;
      debugLogging("Finish Calculating Taxes");
    }
  }

  /**
   * RequestRemoveLine class - removes a line on a separate thread
   */
  public class RequestRemoveLine
      extends Thread {
    /**
     * The line to remove; its id is matched against the masterItem of child lines.
     */
    LineItem line = null;

    public RequestRemoveLine(LineItem line) {
      this.line = line;
    }

    public void run() {

      // Check for any associated items that need to be automatically removed
      boolean removeMasterLine = true;

      // remove all lines where master item equals this line's item-id;
      // a top-level bundle line itself is not removed
      int len = currentOrder.lineItems.size();
      if (len > 0) {
        for (int i = len - 1; i >= 0; i--) {
          LineItem thisLineItem = (LineItem) currentOrder.lineItems.get(i);
          if (thisLineItem.masterItem > 0) {
            if (thisLineItem.masterItem == this.line.id) {
              // Voided lines ("V") are left alone and do not block removal of the master line.
              if (!thisLineItem.status.equalsIgnoreCase("V")) {
                if (line.masterItem == 0 && line.isBundle) {
                  removeMasterLine = false;
                }
                RequestRemoveLine removeLine = new RequestRemoveLine(thisLineItem);
                removeLine.start();
              }
            }
          }
        }
      }

      if (removeMasterLine) {
        removeLine(line);
      }
      refreshOrderView();
      clearCustomerDisplay();
      updateTotalView();
      // Once the order is empty the user is asked whether to cancel it; 0 is the index of the
      // first button, "Yes".
      if (currentOrder.lineItems == null || currentOrder.lineItems.isEmpty()) {
        orderChanged = false;
        String cancelMsg1 = getLiteral("All items have been removed from this Order.");
        String cancelMsg2 = getLiteral("Would you like to cancel this Order?");
        String cancelTitle = getLiteral("Cancel Order");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int ret = showMessageBox(null, cancelMsg1 + "\n\n" + cancelMsg2, cancelTitle, buttons);
        if (ret == 0) {
          cancelSale(false);
          clearSale();
          updateTotalView();
        }
      }
      viewOrderOnCustomerTerminal();
    }
  }

   /**
    * Returns true when the order was sent and the server status check passed; only then is the
    * terminal reset for the next sale.
    */
   public boolean saveCurrentOrder()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      String result = "";
      boolean ret = true;

      try
      {
         resetLastAction();
         clearOpenBy();
         if (currentOrder.lineItems != null)
         {
            // Line items are sorted by id before serialising, so the server receives them in id
            // order.
            java.util.Collections.sort(currentOrder.lineItems, new LineItemCompare ());
         }
         result = connector.updateOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
      }
      catch (Exception ex)
      {
         // On any exception result stays empty, so the status check below is skipped and false is
         // returned.
         ret = false;
         raiseException(ex);
      }

      // A non-empty reply decides the outcome; an empty reply without an exception leaves ret
      // true.
      if (result != null && !result.isEmpty())
      {
          ret = checkServerReturnStatus(result, "Save");
      }

      // Everything tied to the finished order is cleared here: return mode, manager, sale, order,
      // table, seat, guest count, choice state and the selected line.
      if (ret)
      {
         setReturnCheckMode(false);  //reset return check mode
         setCurrentManager(null); //reset current manager to null after accepting order
         clearSale();

         clearCurrentOrder();
         setSelectedTable(null); //clear selected table
         seatNumber = 0;
         guestCount = 0;
         orderChanged = false;
         gettingChoices = false;
         selectedLineId = -1;

         if (editItemViewModule != null)
         {
            if (editItemViewPanel.isVisible())
            {
               editItemViewPanel.setVisible(false);
            }
         }

         // Choice and search panels also hide the on-screen keyboard they share.
         if (selectCustomerModule != null)
         {
            if (selectCustomerPanel.isVisible())
            {
               selectCustomerPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }
         if (findItemViewModule != null)
         {
            if (findItemPanel.isVisible())
            {
               findItemPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }
         if (editItemViewModule != null)
         {
            if (editItemViewPanel.isVisible())
            {
               editItemViewPanel.setVisible(false);
               keyboardPanel.setVisible(false);
            }
         }

         //Display blank order in order view
         //Display $0.00 subtotal, tax and total.

         //There can be cross-thread UI conflict, invoke later for thread safety.
         SwingUtilities.invokeLater(new DisplayOrderUpdater());

         //Set customer display total to $0.00
         CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
         // The customer display total is sent from its own thread, while the order display updates
         // are queued on the event thread just above.
         customerDisplay.start();
         viewOrderOnCustomerTerminal();
         showCustomerDisplayMessage(false);

         //Go back to default POS state
         showDefaultScreen();

         // Called again with true once the default screen is shown.
         resetLastAction(true);
      }

      return ret;
   }

   /**
    * Opens the named choice group in the choice view, or ends choice gathering when there is no
    * list, no matching group, or the call is not manual while choices are manual.
    */
   public void selectChoices(String name, boolean manual)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (choicesList == null)
      {
         doneGettingChoices();
      }
      else
      {
         if (!manualChoices || manual)
         {
            // The lookup uses a ChoiceGroup that carries only the name, so the match depends on
            // how indexOf compares ChoiceGroup objects.
            ChoiceGroup searchGroup = new ChoiceGroup();
            searchGroup.name = name;
            int pos = choicesList.indexOf(searchGroup);
            if (pos > -1)
            {
               ChoiceGroup group = (ChoiceGroup) choicesList.get(pos);
               // If the choice view is absent or not loaded, nothing is shown and
               // doneGettingChoices is not called.
               if (selectChoicesViewModule != null
               && selectChoicesViewModule.isLoaded())
               {
                  // The edit and find panels are hidden so the choice view is not covered.
                  if (editItemViewModule != null)
                  {
                     if (editItemViewModule.isLoaded())
                     {
                        editItemViewPanel.setVisible(false);
                     }
                  }
                  if (findItemViewModule != null)
                  {
                     if (findItemViewModule.isLoaded())
                     {
                        findItemPanel.setVisible(false);
                     }
                  }
                  selectChoicesViewModule.output(group.name);
                  orderChanged = true;
               }
            }
            else //no choice groups by /that/ name are found.
            {
               doneGettingChoices();
            }
         }
         else //choices are manual and this isn't one.
         {
            doneGettingChoices();
         }
      }
   }

   /**
    * Adds the choice even when the same text is already on the line.
    */
   public void addChoice(ItemChoice choice)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addChoice(choice, false);
   }

   /**
    * Appends a choice to the current line, optionally skipping text that is already present, and
    * turns any item code on the choice into a bundle group item or a follow-on item.
    */
   public void addChoice(ItemChoice choice, boolean noRepeat)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      // With no current line the choice is dropped and the flags are left untouched.
      if (currentLine == null)
      {
         return;
      }

      // Stays true while the line's choices are being changed; every exit after this point resets
      // it.
      isAddingChoice = true;

      if (currentLine.choices == null)
      {
         currentLine.choices = new Vector();
      }

      int len = currentLine.choices.size();

      if (noRepeat)
      {
         // The duplicate check ignores case, so "extra cheese" matches "Extra Cheese".
         for (int i = 0; i < len; i++)
         {
            ItemChoice thisChoice = (ItemChoice) currentLine.choices.get(i);
            if (thisChoice.text.compareToIgnoreCase(choice.text) == 0)
            {
               isAddingChoice = false;
               return;
            }
         }
      }
      if (len > 0)
      {
         ItemChoice lastChoice = (ItemChoice) currentLine.choices.get(len - 1);
         // A last choice with cr false absorbs the new one: "Extra" followed by "Cheese" becomes
         // "Extra Cheese", and it takes the new choice's cr. The new choice object itself is not
         // added in that case.
         if (!lastChoice.cr)
         {
            lastChoice.text = lastChoice.text + " " + choice.text;
            lastChoice.cr = choice.cr;
         }
         else
         {
            currentLine.choices.add(choice);
         }
      }
      else
      {
         currentLine.choices.add(choice);
      }

      //if there is an item code, add it as a group item of the bundle
      //  or as a follow-on item
      if (choice.itemCode != null
      && choice.itemCode.length() > 0
      && choice.itemCode.compareToIgnoreCase("null") != 0)
      {
         // A line whose master item is a bundle gets a group item with quantity 1 keyed to this
         // line, printed unless the line is marked not to print.
         if (currentLine.masterItem > 0
         && masterIsBundle(currentLine.masterItem))
         {
            ItemGroup itemGroup = new ItemGroup(0, currentLine.itemId,
            choice.itemCode, 1.0, true ,0.0);
            itemGroup.masterGroupItemKey = currentLine.id;
            itemGroup.print = !currentLine.doNotPrint;
            itemGroup.isChoiceItem = true;
            groupItems.add(itemGroup);
         }
         else
         {
            if (followOnItems == null)
            {
               followOnItems = new Vector();
            }

            //create OptionalItem for this code and quantity
            //  as this is just a follow on item
            OptionalItem optionItem = new OptionalItem();
            optionItem.code = choice.itemCode;
            // The follow-on item takes the current line's quantity, so a choice on a line of 3
            // adds 3 of the choice item.
            optionItem.quantity = currentLine.quantity;
            optionItem.selected = true;
            optionItem.masterFollowOnItemKey = currentLine.id;

            followOnItems.add(optionItem);
         }
      }

      // The order is marked changed, and the totals and order views are refreshed after every
      // added choice.
      isAddingChoice = false;
      orderChanged = true;
      orderChanged();
      updateTotalView();
      refreshOrderView();
      resetLastAction();
   }

   /**
    * Returns the tender code whose type is "P" in any case. The loop does not stop at the first
    * match, so if several codes qualify the last one in the list wins. It returns null when there
    * is none or no list.
    */
   public TenderCode getPrimaryCashCode()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      TenderCode result = null;

      if (tenderCodesList != null)
      {
         int len = tenderCodesList.size();
         for (int i = 0; i < len; i++)
         {
            TenderCode thisCode = (TenderCode) tenderCodesList.get(i);
            if (thisCode.tenderType.compareToIgnoreCase("P") == 0)
            {
               result = thisCode;
            }
         }
      }

      return result;
   }

   /**
    * Tenders the remaining balance in cash. It polls every 100 ms on the calling thread until no
    * calculation or item entry is in progress, then hands the work to a RequestExactCashTender
    * thread.
    */
   public void tenderExactCash()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder == null)
      {
         return;
      }

      //Do not tender order while the workstation is calculating an updated order
      //Do not tender order while a line item is being added.
      while (isCalculating()
      || isGettingItem())
      {
         pause(100);
      }

      TenderCode primaryCashCode = getPrimaryCashCode();

      // Without a primary cash code the operator is told and no tender is attempted.
      if (primaryCashCode == null)
      {
         String tenderMsg = getLiteral("Primary cash tender code not found. Order not tendered.");
         String tenderTitle = getLiteral("Cash Tender");
         showMessageBox(this, tenderMsg, tenderTitle, null);
      }
      else
      {
         RequestExactCashTender exactCashTender =
         new RequestExactCashTender(primaryCashCode);

         exactCashTender.start();
      }
   }

   /**
    * Sums the amounts of all tenders on the current order, including negative change, tip-out and
    * gratuity tenders. It returns 0.0 when there is no order or there are no tenders, and also if
    * reading any tender throws.
    */
   public double getTenderTotal()
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      double result = 0.0;
      try
      {
         if (currentOrder != null
         && currentOrder.tenderings != null)
         {
            int len = currentOrder.tenderings.size();
            for (int i = 0; i < len; i++)
            {
               Tender thisTender = (Tender) currentOrder.tenderings.get(i);
               result += thisTender.amount;
            }
         }
      }
      catch (Exception ex)
      {
         result = 0.0;
      }
      return result;
   }

   public void addTender(TenderCode tenderCode, double amount, boolean keepOpen)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      addTender(tenderCode, amount, keepOpen, "");
   }

   /**
    * Records a non-EMV tender through the server, handling any pre-tip share and a second
    * store-credit call, then either asks for a signature or finishes through tenderAdded.
    */
   private void addTender(TenderCode tenderCode, double amount, boolean keepOpen, String tenderData)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder != null)
      {
         // Stops silently when the open-sales check fails.
         if (!checkOpenSalesOnly())
         {
            return;
         }

         String managerId = "";
         if (currentManager != null)
         {
            managerId = currentManager.id;
         }
         // The pre-tip share is the smaller of the order's preTipAmount and this tender: a pre-tip
         // of 5 with a tender of 20 gives 5, and with a tender of 3 it gives 3.
         double preTipAmount = 0.0;
         if (currentOrder.preTipAmount > 0.0)
         {
            if (currentOrder.preTipAmount < amount)
            {
               preTipAmount = currentOrder.preTipAmount;
            }
            else
            {
               preTipAmount = amount;
            }
         }
         if (preTipAmount > 0.0)
         {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (amount == 0.0)
            {
               tenderAdded(false);
               return;
            }
         }
         // Any amount within 0.0001 of zero skips the server and closes the order directly.
         if (amount < -0.0001 || amount > 0.0001)
         {
            java.util.Date localTime = new java.util.Date();
            String resultXml = connector.processOtherTender(
            currentUser.id, currentUser.till,
            currentOrder.toXml(), tenderCode.code, amount, managerId, localTime.getTime(), tenderData);

            // Any status other than OK shows an error and leaves the order as the server last
            // returned it.
            String status = Utility.getElement("Status", resultXml);

            if (status.equalsIgnoreCase("OK"))
            {
               String orderXml = Utility.getElement("Order", resultXml);
               updateCurrentOrder(new Order(orderXml, true), "addTender");

               // For a tender type containing "S", when overMaxChange reports too much change on
               // the tender total before this amount, the tender is sent again with the order
               // total minus the amount. The order is then replaced again from that reply.
               if (tenderCode.tenderType.contains("S")
               && overMaxChange(tenderCode, getTenderTotal() - amount) == true)
               {
                  double remainingStoreCredit = currentOrder.total - amount;
                  resultXml = connector.processOtherTender(
                  currentUser.id, currentUser.till, currentOrder.toXml(),
                  tenderCode.code, remainingStoreCredit, managerId, localTime.getTime(), tenderData);

                  status = Utility.getElement("Status", resultXml);

                  if (status.equalsIgnoreCase("OK"))
                  {
                     orderXml = Utility.getElement("Order", resultXml);
                     updateCurrentOrder(new Order(orderXml, true), "addTender");
                  }
               }
               boolean getSignature = false;
               // Read from the latest reply, so after a store-credit resubmission it is the id
               // from the second call.
               newTenderId = Utility.getIntElement("NewTenderId", resultXml);

               // Tender type "A" asks for a customer signature; when that request returns true,
               // tenderAdded is not called here.
               if (tenderCode.tenderType.equalsIgnoreCase("A"))
               {
                  getSignature = getCustomerSignature(null);
               }

               if (!getSignature)
               {
                  tenderAdded(keepOpen);
               }
            }
            else
            {
               showMessageBox(this, "Error adding tender to current order.",
               "Tender Error", null);
            }
         }
         else
         {
            closeOrder();
         }
      }
   }

   /**
    * Same as the full EMV overload with no signature data.
    */
   public void addEMVTender(TenderCode tenderCode, double amount, double gratuity,
   String ccNumber, String ccAuth, String ccTranscode, String responseData,
   boolean keepOpen, String origin)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
       +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
      addEMVTender(tenderCode, amount, gratuity, ccNumber, ccAuth, ccTranscode, responseData,
      null, keepOpen, origin);
   }

   /**
    * Records an EMV card tender through the server, prints card slips for origins that need them,
    * and adds tip and tip-out tenders when there is a gratuity. Unlike addTender, a zero amount is
    * still sent to the server.
    */
   public void addEMVTender(TenderCode tenderCode, double amount, double gratuity,
   String ccNumber, String ccAuth, String ccTranscode, String responseData,
   String signatureData, boolean keepOpen, String origin)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
       +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      if (currentOrder != null)
      {
         if (!checkOpenSalesOnly())
         {
            return;
         }
         String managerId = "";
         if (currentManager != null)
         {
            managerId = currentManager.id;
         }

         // The pre-tip share is again the smaller of the order's preTipAmount and this tender
         // amount.
         double preTipAmount = 0.0;
         if (currentOrder.preTipAmount > 0.0)
         {
            if (currentOrder.preTipAmount < amount)
            {
               preTipAmount = currentOrder.preTipAmount;
            }
            else
            {
               preTipAmount = amount;
            }
         }
         if (preTipAmount > 0.0)
         {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (amount == 0.0)
            {
               tenderAdded(false);
               return;
            }
         }
         java.util.Date localTime = new java.util.Date();
         String resultXml = connector.processEMVTender(
         currentUser.id, currentUser.till,
         currentOrder.toXml(), tenderCode.code, amount,
         ccNumber, ccAuth, ccTranscode, responseData, managerId, localTime.getTime(),
         origin, printerName);

         String status = Utility.getElement("Status", resultXml);
         if (status.equalsIgnoreCase("OK"))
         {
            String orderXml = Utility.getElement("Order", resultXml);

            // newTenderId is read before the order is replaced, so tenderAdded can link the
            // pre-tip tender to it.
            newTenderId = Utility.getIntElement("NewTenderId", resultXml);

            updateCurrentOrder(new Order(orderXml, true), "addEMVTender");
            if (origin.contains("MercuryEMV")
            || origin.equalsIgnoreCase("OptomanyEMV")
            || origin.equalsIgnoreCase("CredixEMV"))
            {
               // No card slips are printed here for these origins
            }
            else
            {
               String printData = Utility.getElement("PrintData", resultXml);

               if (printData != null && !printData.isEmpty())
               {
                  printCardSlips(printData);
               }
            }
            // With a gratuity, the tip is tied to the last tender on the updated order. A "G"
            // tender of the gratuity on the same code is paired with a negative primary-cash "T"
            // tender of the same size, so the net order balance is unchanged. Their created times
            // are offset by 1 and 2 ms to keep them in order. This branch does not attach
            // signatureData and always finishes with keepOpen false.
            if (gratuity > 0.0001) //filter floating point numbers
            {
               //check tendering amount
               if (currentOrder.tenderings == null
               || currentOrder.tenderings.isEmpty())
               {
                  debugLogging("addEMVTender No Tenderings");
               }
               else
               {
                  int tenderNumber = currentOrder.tenderings.size();

                  Tender tender = (Tender) currentOrder.tenderings.get(tenderNumber - 1);

                  //Add TIPS to order
                  Tender newTender = new Tender(tender.code, gratuity);
                  newTender.status = "G";
                  newTender.user = currentUser.id;
                  newTender.masterId = tender.id;
                  if (currentManager != null)
                  {
                     newTender.managerId = currentManager.id;
                  }
                  if (tender.reference != null && tender.reference.length()>0)
                  {
                     newTender.reference = "T-" + tender.reference;
                  }
                  java.util.Date now = new java.util.Date();
                  newTender.created = now.getTime()+1;
                  newTender.origin = tender.origin;
                  currentOrder.tenderings.add(newTender);

                  //Add Tender for CASHOUT TIPS as paid outside order
                  Tender newCashoutTender = new Tender(getPrimaryCashCode().code, gratuity * -1);
                  newCashoutTender.status = "T";
                  newCashoutTender.user = currentUser.id;
                  newCashoutTender.masterId = tender.id;
                  if (currentManager != null)
                  {
                     newCashoutTender.managerId = currentManager.id;
                  }
                  newCashoutTender.created = now.getTime() + 2;
                  newCashoutTender.origin = tender.origin;
                  currentOrder.tenderings.add(newCashoutTender);

                  tenderAdded(false);
               }
            }
            else
            {
               if (signatureData != null && !signatureData.isEmpty())
               {
                  addTenderSignature(signatureData, false);
               }
               tenderAdded(keepOpen);
            }
         }
         else
         {
            showMessageBox(this, "Error adding tender to current order.",
            "Tender Error", null);
         }
      }
   }

   /**
    * Run after every tender. It rounds cash tenders if rounding is set up and computes the balance
    * to the cent. When the order is not kept open and the balance counts as zero, it adds the
    * auto-gratuity, rounding and change tenders and closes the order; otherwise it only refreshes
    * the totals, cash drawer, customer terminal and card reader.
    */
   public void tenderAdded(boolean keepOpen)
   {
      debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
      +" called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

      resetLastAction();

      // check balance before automatically closing order
      if (changeRounder != null
      && changeRoundingCode != null)
      {
         changeRounder.roundCashTenders(currentOrder.tenderings);
      }

      // For example a total of 12.50 with 20.00 tendered gives a balance of -7.50.
      double balance = Math.round((currentOrder.total - getTenderTotal())*100.0) / 100.0;
      boolean zeroBalance = false;
      if (changeRounder != null
      && changeRoundingCode != null)
      {
         zeroBalance = changeRounder.isZeroBalance(balance);
      }
      else
      {
         // Without rounding, any balance below 0.009 counts as zero, so overpayment also leads on
         // to change and closing.
         zeroBalance = (balance < 0.009);
      }

      if (preTipTenderId != 0)
      {
         if (newTenderId != 0)
         {
            updatePreTipTenderMasterId();
         }
      }

      if (!keepOpen
      && zeroBalance)
      {
         // The auto-gratuity is paid out as a negative primary-cash tender, and its created time
         // is offset by 1 ms.
         if (currentOrder.autoGratuity && currentOrder.autoGratuityAmount > 0.001)
         {
            Tender gratuity = new Tender(getPrimaryCashCode().code, currentOrder.autoGratuityAmount * -1.0);
            gratuity.user = currentUser.id;
            gratuity.isChange = false;
            gratuity.newTender = true;
            gratuity.isAutoGratuity = true;
            if (currentManager != null)
            {
               gratuity.managerId = currentManager.id;
            }
            java.util.Date now = new java.util.Date();
            gratuity.created = now.getTime() + 1;
            currentOrder.tenderings.add(gratuity);
         }

         boolean hasChange = false;
         // add change and so on before closing order
         if (changeRounder != null
         && changeRoundingCode != null)
         {
            // The adjustment is the gap between the balance and the rounded change, and the
            // balance becomes the rounded value. For example, if roundChange gave -7.45 for -7.47,
            // a -0.02 tender on the rounding code would be added and the balance would become
            // -7.45. Adjustments within 0.001 are not recorded but are still subtracted.
            double roundedChange = changeRounder.roundChange(balance);
            double adjustment = balance - roundedChange;

            Tender adjust = new Tender(changeRoundingCode, adjustment);
            adjust.user = currentUser.id;
            if (currentManager != null)
            {
               adjust.managerId = currentManager.id;
            }
            java.util.Date now = new java.util.Date();
            adjust.created = now.getTime() + 2;
            if (adjustment < -0.001 || adjustment > 0.001)
            {
               currentOrder.tenderings.add(adjust);
            }
            balance -= adjustment;
         }

         // Change is given only for an overpayment of at least a cent on an order with a positive
         // total or a payment-on-account tender. It is recorded as a negative primary-cash tender
         // and shown as a positive amount, so -7.50 shows as 7.50.
         if (balance < -0.009
         && (currentOrder.total > 0.0001
         || hasPaymentOnAccountTender()))
         {
            Tender change = new Tender(getPrimaryCashCode().code, balance);
            change.user = currentUser.id;
            change.isChange = true;
            java.util.Date now = new java.util.Date();
            change.created = now.getTime() + 3;

            if (currentManager != null)
            {
               change.managerId = currentManager.id;
            }
            currentOrder.tenderings.add(change);
            setChangeText(numberFormat.format(balance * (-1.0)));
            viewChangeOnCustomerTerminal(balance * (-1.0));
            hasChange=true;
         }

         // The order closes when the balance is within 0.0001 of zero, or when it is negative and
         // change was just recorded; a negative balance with no change leaves the order open.
         if (balance > -0.0001 && balance < 0.0001
         || balance < 0.0001 && hasChange)
            closeOrder();
      }
      else
      {
         // An unpaid balance or keepOpen leaves the order open and refreshes the totals, cash
         // drawer, customer terminal and card reader.
         updateTotalView();
         checkOpenCashDrawer();
         viewOrderOnCustomerTerminal();
         startMagReader();
      }
   }

    public void addCurrentLine(boolean recursive, boolean overrideAvailability) {
        // Stack trace index 1 is this method and index 2 is its caller, so the log names both.
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentLine == null) {
            return;
        }
        // While choices for the previous line are still being collected, no new line is added; the
        // choice view is refreshed with the item's choice group instead.
        if (gettingChoices) {
            if (selectChoicesViewModule != null) {
                if (selectChoicesViewModule.isLoaded()) {
                    selectChoicesViewModule.output(currentItem.choiceGroup);
                }
            }
            return;
        }
        // Units still on hand are the item's available count minus the quantities of every line on
        // the order with the same code. Example: 10 available with lines of 3 and 2 leaves 5; with
        // warnAvailableNumber 2, a quantity of 4 exceeds 5 - 2 = 3, so confirmAvailable(5) runs.
        if (!overrideAvailability) {
            if (!currentItem.trackAvailableOption.equalsIgnoreCase("NONE")) {
                double available = currentItem.available;
                if (currentOrder != null) {
                    int len = currentOrder.lineItems.size();
                    for (int i = 0; i < len; i++) {
                        LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                        if (thisLine.itemId.equalsIgnoreCase(currentItem.code)) {
                            available -= thisLine.quantity;
                        }
                    }
                }//currentOrder != null
                if (currentLine.quantity > available - currentItem.warnAvailableNumber) {
                    confirmAvailable((int) Math.round(available));
                    // Returning here means confirmAvailable decides whether this line is added,
                    // calling back with the availability check overridden.
                    return;
                }
            }
        }

        // The order must exist before the line is numbered and stamped with its fields.
        if (currentOrder == null) {
            startNewOrder();
        }
        currentLine.id = nextLineNumber++;
        // Adding the counter to the millisecond time gives lines created in the same millisecond
        // distinct, rising timestamps.
        currentLine.created = (new Date()).getTime() + nextLineNumber;
        currentLine.userId = currentUser.id;
        currentLine.total = currentLine.quantity * currentLine.price;
        currentOrder.displayOnRemote = true;
        orderChanged = true;
        if (currentManager != null) {
            currentLine.manager = currentManager.id;
        }
        currentLine.carryOut = currentOrder.carryOut;
        // An item whose follow-ons or bundle details lead back to itself would keep both queues
        // filled, so after 100 consecutive adds the queues are emptied and the user is told.
        if ((followOnItems != null && !followOnItems.isEmpty()) || (groupItems != null && !groupItems.isEmpty())) {
            itemLoopCount++;
            if (itemLoopCount > 99) {
                if (followOnItems != null && !followOnItems.isEmpty()) {
                    followOnItems.clear();
                }
                if (groupItems != null && !groupItems.isEmpty()) {
                    groupItems.clear();
                }
                itemLoopCount = 0;
                String msgTitle = getLiteral("Item Definition Error");
                String msgText1 = getLiteral("Order contains an Item that is in a loop.");
                String msgText2 = getLiteral("Item FollowOn or Group Item definition needs redefined.");
                showMessageBox(this, msgText1 + "\n\n" + msgText2, msgTitle, null);
                return;
            }
        } else {
            itemLoopCount = 0;
        }

        // The first queued follow-on with exactly this item code supplies the master line id and
        // the precomputed quantity; it is removed so it cannot be applied twice.
        if (followOnItems != null && !followOnItems.isEmpty()) {
            int len = followOnItems.size();
            for (int i = 0; i < len; i++) {
                OptionalItem optionItem = (OptionalItem) followOnItems.get(i);
                if (optionItem.code.equals(currentLine.itemId)) {
                    currentLine.masterItem = optionItem.masterFollowOnItemKey;
                    currentLine.quantity = optionItem.quantity;
                    currentLine.total = currentLine.quantity * currentLine.price;
                    if (!followOnItems.isEmpty()) {
                        if (followOnItems.contains(optionItem)) {
                            followOnItems.remove(optionItem);
                        }
                    }
                    break;
                }
            }
        }

        // A bundle detail sets price, quantity, master link and print flag on the line. A detail
        // marked as a choice item keeps the line's own price. The group discount applies only to
        // details of the master that holds it: a price of 8.00 at 25 percent becomes 8.00 * 0.75 =
        // 6.00.
        if (groupItems != null && !groupItems.isEmpty()) {
            int len = groupItems.size();
            for (int i = 0; i < len; i++) {
                ItemGroup itemGroup = (ItemGroup) groupItems.get(i);
                if (itemGroup.detailItem.equals(currentLine.itemId)) {
                    if (!itemGroup.isChoiceItem) {
                        currentLine.originalPrice = itemGroup.price;
                        currentLine.price = itemGroup.price;
                    }
                    if (groupDiscountItemPercent > 0 && groupDiscountMasterId == itemGroup.masterGroupItemKey) {
                        currentLine.price = currentLine.price * (1 - (groupDiscountItemPercent / 100));
                        currentLine.changedPrice = currentUser.id;
                    }
                    currentLine.quantity = itemGroup.quantity;
                    currentLine.masterItem = itemGroup.masterGroupItemKey;
                    currentLine.doNotPrint = !itemGroup.print;
                    // In return-check mode the detail quantity is negated after it is copied from
                    // the group, so the total below becomes negative.
                    if (inReturnCheckMode) {
                        currentLine.quantity *= -1;
                    }
                    currentLine.total = currentLine.quantity * currentLine.price;
                    if (!groupItems.isEmpty()) {
                        if (groupItems.contains(itemGroup)) {
                            groupItems.remove(itemGroup);
                        }
                    }
                    break;
                }
            }
        }
        // For a bundle, each detail is tagged with this line's id and queued. A pending item
        // discount moves to this bundle and is cleared so no other line inherits it.
        if ((currentItem.detailItems != null && !currentItem.detailItems.isEmpty()) && currentItem.isBundle) {
            currentLine.isBundle = true;
            if (groupItems == null) {
                groupItems = new Vector();
            }
            if (discountItemPercent > 0) {
                groupDiscountItemPercent = discountItemPercent;
                groupDiscountMasterId = currentLine.id;
                discountItemPercent = 0;
            }
            int len = currentItem.detailItems.size();
            for (int i = 0; i < len; i++) {
                ItemGroup itemGroup = (ItemGroup) currentItem.detailItems.get(i);
                itemGroup.masterGroupItemKey = currentLine.id;
                groupItems.add(itemGroup);
            }
        }
        // Follow-on quantity is the per-unit quantity times this line's quantity, e.g. 2 per unit
        // on a line of 3 gives 6. When the item asks and an optional-items screen exists,
        // candidates go to the user; otherwise they are queued as selected.
        if (currentItem.followOns != null && currentItem.followOns.items != null) {
            if (followOnItems == null) {
                followOnItems = new Vector();
            }
            optionalItems.clear();
            int len = currentItem.followOns.items.size();
            for (int i = 0; i < len; i++) {
                Item thisItem = (Item) currentItem.followOns.items.get(i);

                if (currentItem.followOns.ask && optionalItemsModule != null) {
                    OptionalItem optionItem = new OptionalItem();
                    optionItem.code = thisItem.code;
                    optionItem.quantity = thisItem.quantity * currentLine.quantity;
                    optionItem.description = thisItem.description;
                    optionItem.selected = currentItem.followOns.ask;
                    optionItem.masterFollowOnItemKey = currentLine.id;
                    optionalItems.add(optionItem);
                } else {
                    OptionalItem optionItem = new OptionalItem();
                    optionItem.code = thisItem.code;
                    optionItem.quantity = thisItem.quantity * currentLine.quantity;
                    optionItem.selected = true;
                    optionItem.masterFollowOnItemKey = currentLine.id;
                    followOnItems.add(optionItem);
                }
            }
            // Only the candidates still marked selected after showScreen returns are queued;
            // gettingOptionalItems is true for the duration of the screen.
            if (currentItem.followOns.ask && !optionalItems.isEmpty() && optionalItemsModule != null) {
                gettingOptionalItems = true;
                optionalItemsModule.setCurrentItem(currentItem);
                optionalItemsModule.setItems(optionalItems);
                optionalItemsModule.showScreen();
                if (optionalItems != null) {
                    len = optionalItems.size();
                    for (int i = 0; i < len; i++) {
                        OptionalItem optionItem = (OptionalItem) optionalItems.get(i);
                        if (optionItem.selected) {
                            followOnItems.add(optionItem);
                        }
                    }
                }
                gettingOptionalItems = false;
            }
        }

        currentLine.sort = seatNumber;
        // Keeps this line so it can be put back into currentLine before choices are collected,
        // whatever doneGettingChoices left there.
        LineItem thisLine = currentLine;
        // A recursive call leaves appending the line and advancing the queues to its caller.
        if (!recursive) {
            doneGettingChoices();
        }//end !recursive

        if (selectChoicesViewModule != null) {
            if (currentItem.choiceGroup == null || currentItem.choiceGroup.length() <= 0) {
                //ChoiceGroup is invalid
            } else {
                // gettingChoices stays true until doneGettingChoices clears it, and addCurrentLine
                // adds nothing while it is set.
                gettingChoices = true;
                currentLine = thisLine;
                debugLogging("begin getting choices");
                selectChoices(currentItem.choiceGroup, false);
            }
        }//end selectChoicesViewModule != null
        viewOrderOnCustomerTerminal();
        resetLastAction();
        setCurrentManager(null);
        // The default quantity is set back to 1 for the next item.
        userQuantity = 1;
    }//end addCurrentLine

    public void doneGettingChoices() {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (currentLine != null) {
            // indexOf guards against appending the same line twice when this runs again for a line
            // that is already on the order.
            if (currentOrder.lineItems.indexOf(currentLine) < 0) {
                currentOrder.lineItems.add(currentLine);
                if (orderViewModule != null) {
                    orderViewModule.addLine(currentLine);
                    showInvoiceTabView();
                }
            }
        }
        gettingChoices = false;
        debugLogging("done getting choices");
        // Only the head of each queue is passed on. addedToOrder keeps a later call from
        // submitting the same entry while it waits in the queue, and an entry from each queue may
        // be submitted in one call.
        if (followOnItems != null && followOnItems.size() > 0) {
            OptionalItem optionItem = (OptionalItem) followOnItems.get(0);
            if (!optionItem.addedToOrder) {
                optionItem.addedToOrder = true;
                setItem(optionItem.code);
            }
        }
        if (groupItems != null && groupItems.size() > 0) {
            ItemGroup itemGroup = (ItemGroup) groupItems.get(0);
            if (!itemGroup.addedToOrder) {
                itemGroup.addedToOrder = true;
                setItem(itemGroup.detailItem);
            }
        }
        // The flag is raised before orderChanged so removeLine waits for the recalculation.
        isCalculating = true;
        orderChanged();

    }

    /**
     * Asks about low or absent stock and adds the line, with availability overridden, only when
     * ret ends up 0, the index of the first button. A WARN item with 3 remaining shows the
     * less-than-3 prompt. A STOP item with exactly 0 remaining shows a notice and sets ret to -1,
     * so nothing is added. If no branch applies, ret stays 0 and the line is added without a
     * prompt.
     */
    public void confirmAvailable(int remaining) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String availableMsg1 = getLiteral("There are less than ");
        String availableMsg2 = getLiteral(" available.  Are you sure you want to place this item on the order before checking?");
        String availableMsg3 = getLiteral("There are none available. Are you sure you want to place this item on the order before checking?");
        String notAvailableMsg = getLiteral("This Item is not available for sale.");

        String availableTitle = getLiteral("Items Available");
        String[] buttons = new String[]{getLiteral("Yes"), getLiteral("No")};
        int ret = 0;
        if (remaining > 0 && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")) {
            ret = showMessageBox(this, availableMsg1 + remaining + availableMsg2, availableTitle, buttons);
        } else if (remaining == 0 && currentItem.trackAvailableOption.equalsIgnoreCase("STOP")) {
            showMessageBox(this, notAvailableMsg, availableTitle, null);
            ret = -1;
        } else if (remaining <= 0 && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")) {
            ret = showMessageBox(this, availableMsg3, availableTitle, buttons);
        }
        if (ret == 0) {
            addCurrentLine(false, true);
        }
    }

    public void removeLineItem(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A line already marked void is left alone.
        if (line.status.equalsIgnoreCase("V")) {
            return;
        }
        Item item = findItemByCode(line.itemId);
        if (item == null) {
            return;
        }

        boolean removeOk = true;
        // The card number is the text after the last colon in the description, e.g. "X:ABC" gives
        // "ABC". The card is credited with the negated line price. Removal is blocked only when a
        // non-empty response lacks status OK or result APPROVED, so a null or empty response still
        // lets the line go.
        if (item.isGiftCardActivate || item.isGiftCardIncrement) {
            //Check if card activation or increment can be removed - reverse the amount on the card.
            int offset = line.itemDescription.lastIndexOf(":");
            if (offset > -1) {
                String cardNumber = line.itemDescription.substring(offset + 1);
                String cardResponse = processGiftCardIncrement(cardNumber, line.price * -1, item);
                if (cardResponse != null && !cardResponse.isEmpty()) {
                    String status = Utility.getElement("Status", cardResponse);
                    String result = Utility.getElement("RESULT", cardResponse);
                    if (!status.equalsIgnoreCase("OK") || !result.equalsIgnoreCase("APPROVED")) {
                        removeOk = false;
                    }
                }//end if cardResponse is not empty
            }//end if offset is > -1
        }//end if gift card item
        // Removing a line from a reopened order also needs this access check to pass.
        if (isOrderReopened()) {
            if (!hasAccess(137438953472L, false, true)) {
                removeOk = false;
            }
        }
        if (removeOk) {
            // The removal itself runs on its own thread.
            RequestRemoveLine removeLine = new RequestRemoveLine(line);
            removeLine.start();
        }
    }//end removeLineItem

    private void removeLine(LineItem line) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Polls every 100 ms until no item lookup, calculation or order view update is in
        // progress.
        while (isGettingItem() || isCalculating || isUpdatingOrderView) {
            pause(100);
        }

        boolean isComoBudgetVoid = false;
        if (line.changedPrice.contains("COMOBUDGET")) {
            if (!line.comoRedemptionCode.isEmpty()) {
                isComoBudgetVoid = true;
            }
        }

        orderChanged = true;
        if ((line.id >= 1000 && line.id >= (currentOrder.orderNumber * 1000)) || isComoBudgetVoid) {//Void Line
            if (!checkOpenSalesOnly()) {
                return;
            }
            if (isComoBudgetVoid) {
                sendComoPayWithBudgetVoid(line, line.comoRedemptionCode, "");
                return;
            }
            int offset = currentOrder.lineItems.indexOf(line);
            if (offset > -1) {
                LineItem selectedLineItem = (LineItem) currentOrder.lineItems.get(offset);
                selectedLineItem.doNotPrint = true;
                selectedLineItem.status = "V";
                // The void line is copied through an XML round trip and then given a new id and
                // negated quantity, total and VAT amounts, so the pair nets to zero: quantity 2
                // and total 10.00 give -2 and -10.00. Both lines are marked void and not printed.
                String lineXml = selectedLineItem.toXml();
                LineItem voidLineItem = new LineItem(lineXml);
                Date now = new Date();
                voidLineItem.id = nextLineNumber++;
                voidLineItem.created = now.getTime() + nextLineNumber;
                voidLineItem.status = "V";
                voidLineItem.displayOnRemote = true;
                voidLineItem.newLine = true;
                voidLineItem.isBundle = selectedLineItem.isBundle;
                voidLineItem.price = selectedLineItem.price;
                voidLineItem.quantity = selectedLineItem.quantity * -1;
                voidLineItem.total = selectedLineItem.total * -1;
                voidLineItem.userId = currentUser.id;
                voidLineItem.doNotPrint = true;
                voidLineItem.taxCode = selectedLineItem.taxCode;
                voidLineItem.itemType = selectedLineItem.itemType;
                voidLineItem.taxable = selectedLineItem.taxable;
                voidLineItem.vatTax1 = selectedLineItem.vatTax1 * -1;
                voidLineItem.vatTax2 = selectedLineItem.vatTax2 * -1;
                voidLineItem.vatGross = selectedLineItem.vatGross * -1;
                if (currentManager != null) {
                    voidLineItem.manager = currentManager.id;
                    // The manager's approval is used for this void only.
                    setCurrentManager(null);
                }
                currentOrder.lineItems.add(voidLineItem);
            }
        } else {
            currentOrder.lineItems.remove(line);
        }
        // Reached after either the void or the plain removal.
        removeChoiceItem(line);
        removeGroupMaster(line);
    }

    public void removeChoice(LineItem line, ItemChoice choice) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        resetLastAction();
        int offset = currentOrder.lineItems.indexOf(line);
        LineItem selectedLineItem = (LineItem) currentOrder.lineItems.get(offset);
        setCurrentLine(selectedLineItem);
        boolean choiceRemoved = false;
        int len = selectedLineItem.choices.size();
        // Walking backwards keeps removal from shifting the indexes still to visit. Every
        // remaining choice is flagged cr, and only the last choice whose text matches, ignoring
        // case, is removed.
        for (int c = len - 1; c >= 0; c--) {
            ItemChoice thisChoice = (ItemChoice) selectedLineItem.choices.get(c);
            thisChoice.cr = true;
            if (thisChoice.text.equalsIgnoreCase(choice.text) && !choiceRemoved) {
                selectedLineItem.choices.remove(c);
                choiceRemoved = true;
            }
        }

        // A choice that added its own item line also removes the first line with that code,
        // searching from the selected line onward. Going through removeLineItem applies the same
        // void, gift card and access rules.
        if (!choice.itemCode.trim().isEmpty()) {
            len = currentOrder.lineItems.size();
            for (int i = offset; i < len; i++) {
                LineItem thisLine = (LineItem) currentOrder.lineItems.get(i);
                if (thisLine.itemId.equals(choice.itemCode)) {
                    removeLineItem(thisLine);
                    break;
                }
            }
        }
        SwingUtilities.invokeLater(new DisplayOrderUpdater());

    }

    public String removeTender(Tender tender) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());

        String response = "";
        String type = tender.type;
        // These tender types are voided through a LoadDataWorker started with this frame as
        // caller; voidCardTender and voidingCardTender are set before it starts.
        if (type.equalsIgnoreCase("D") || type.equalsIgnoreCase("B") || type.equalsIgnoreCase("M") || type.equalsIgnoreCase("E") || type.equalsIgnoreCase("G") || type.equalsIgnoreCase("T") || type.equalsIgnoreCase("U")) {
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                voidCardTender = tender;
                voidingCardTender = true;
                // EMV voids get a cancel timeout of 600000 ms, ten minutes; other card voids reset
                // the timeout.
                if (!tender.origin.equalsIgnoreCase("MercuryEMV") && !tender.origin.equalsIgnoreCase("SageEMV")) {
                    working.resetCancelTimeout();
                } else {
                    //This is an EMV void, do not let it time out
                    working.setCancelTimeout(600000);
                }
                working.setHtmlFilename("Working");
                LoadDataWorker worker = new LoadDataWorker();
                worker.setCaller(this);
                worker.start();
                working.setVisible(true);
                if (working.programCanceled) {
                    working.dispose();
                }
            }
        } else if (type.equalsIgnoreCase("L")) {
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                processPayWithComoBudgetVoid(tender, "");
            }
        } else {

            // Other tenders are marked void, and a void tender with the negated amount is added,
            // e.g. 20.00 becomes -20.00, carrying the current user and any manager.
            if ((currentOrder != null && currentOrder.tenderings != null)) {
                tender.status = "V";
                if (currentOrder != null) {
                    Tender newTender = new Tender(tender.code, tender.amount * -1);
                    newTender.description = tender.description;
                    newTender.user = currentUser.id;
                    newTender.status = "V";
                    if (currentManager != null) {
                        newTender.managerId = currentManager.id;
                    }
                    Date now = new Date();
                    newTender.created = now.getTime();
                    if (currentOrder.tenderings == null) {
                        currentOrder.tenderings = new Vector();
                    }
                    currentOrder.tenderings.add(newTender);
                }
            }
        }
        // The customer display is updated on every path, and the method always returns the empty
        // string.
        CustomerDisplayTotal customerDisplay = new CustomerDisplayTotal();
        customerDisplay.start();
        setCurrentManager(null);
        return response;
    }//end removeTender

    public String saveOrder(Order order) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        String result = "";
        try {
            resetLastAction();
            if (order.lineItems != null) {
                // Lines are sent sorted by id, so void lines numbered later follow the lines they
                // cancel.
                Collections.sort(order.lineItems, new LineItemCompare());
            }
            if (order.taxCode == null || order.taxCode.isEmpty()) {
                order.taxCode = posTaxCode;
            }
            // Any exception goes to raiseException and the result stays the empty string.
            result = connector.updateOrder(order.toXml(), currentUser.id, currentUser.till);
        } catch (Exception ex) {
            raiseException(ex);
        }
        // Runs after both success and failure, so the last action is reset and return-check mode
        // is turned off either way.
        resetLastAction(true);
        setReturnCheckMode(false);
        return result;
    }

    /**
     * Saves the current order directly when it already has a table or its own order ID;
     * otherwise, or when forced, the order is saved through the save screen.
     *
     * @param force If true, the order is always saved through the save screen
     */
    public void saveCurrentOrderWithId(boolean force) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName()
                + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The save stops when the clock-in check fails.
        if (!checkClockInStatus(1L)) {
            return;
        }
        // No save happens while splitting, while choices are pending, or when there is no order.
        if (!isSplitting && !gettingChoices && currentOrder != null) {
            // An order ID that is just the order number as text does not count as its own ID: for
            // order 42, an ID of "42" goes to the save screen, while "A7" saves directly.
            if (!force && ((currentOrder.table != null && currentOrder.table.length() != 0)
                    || (currentOrder.orderId != null && currentOrder.orderId.length() != 0 && !currentOrder.orderId.equalsIgnoreCase("" + currentOrder.orderNumber)))) {
                saveCurrentOrder();
            } else {
                saveScreen.output("Save");
            }
        }
    }//end saveCurrentOrderWithId

    /**
     * Thread that binds a server socket on port 12345 with a backlog of 1 and then accepts and at
     * once closes every connection, forever. While it runs, no other process can bind the same
     * port; if the port is already taken, the constructor throws an IOException, which goes to
     * raiseException and ends the thread.
     */
    public class JustOneInstance extends Thread {
        public static final int PORT = 12345;
        ServerSocket serverSocket = null;
        Socket clientSocket = null;

        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(PORT,1);

                while (true) {
                    clientSocket = serverSocket.accept();
                    clientSocket.close();
                }
            } catch (IOException ex) {
                raiseException(ex);
            }
        }
    }

    /**
     * Sorts key releases into swipe data, universal scan data, item scans or ignored input.
     * Nothing happens while the screen is busy, and characters gather in keyChars until Enter or
     * the swipe's end conditions trigger processing.
     */
    public void onKeyReleased(int keyCode, KeyEvent event) {
        boolean busy = false;
        
        if(currentUser == null) busy = true;
        if(isManagerOverride) busy = true;
        if(isEditingItem) busy = true;
        if(selectTipsOrderViewPanel.isVisible()) busy = true;
        if(selectChoicesViewPanel.isVisible()) busy = true;
        if(selectCustomerPanel.isVisible()) busy = true;
        if(findItemPanel.isVisible()) busy = true;
        if(receiptOptionsModule != null && receiptOptionsModule.isVisible()) busy = true;
        if(!posHasFocus) busy = true;
        // A showing gift card screen clears busy even after other checks set it, including when no
        // user is logged in or the POS lacks focus.
        if(giftcardSalesScreenModule != null) if(giftcardSalesScreenModule.isPanelShowing()) busy = false;
        if(giftcardTenderScreenModule != null) if(giftcardTenderScreenModule.isPanelShowing()) busy = false;
        
        
        if(!busy) {
            char thisCode = event.getKeyChar();
            int thisInt = (int)thisCode;

            // Either of these characters starts a new swipe, and setReadingSwipe discards anything
            // already buffered.
            if(thisCode == '%' || thisInt == 1461) setReadingSwipe(true);

            if(moneyCardTenderScreenModule != null)
                if(moneyCardTenderScreenModule.getMainDialog().isVisible() && thisInt == 1507) 
                    setReadingSwipe(true);
            if(moneyCardBalanceScreenModule != null)
                if(moneyCardBalanceScreenModule.getMainDialog().isVisible() && thisInt == 1507)
                    setReadingSwipe(true);

            // Outside a swipe, characters build up as a scan until Enter (key code 10) arrives.
            if(!readingSwipe) {
                if((keyCode == 59 && thisCode != ':') || keyCode == 517) {   // ';' (not ':') or key 517 starts a swipe
                    readingSwipe = true;
                    tracks = 1;
                }

                if(keyCode == 10) {    // end of code
                    // While the on-screen keyboard is visible, Enter is not processed and the
                    // buffer is not reset, so typed characters keep accumulating.
                    if(!keyboardPanel.isVisible()) {
                        String scan = "";
                        if(keyChars != null)
                            if(codeIndex > 0)
                                scan = new String(keyChars, 0, codeIndex);

                        // Universal codes are strings of three-digit decimal character codes. A
                        // scan replaces universalChars, and a later universal swipe appends to it
                        // and sends the whole text to setSwipe once, then clears it.
                        if(scan.startsWith("037") && scan.endsWith("063")) { // Universal scan code
                            universalChars = translateUniversalSwipe(scan);
                        } else if((scan.startsWith("059") && scan.endsWith("063")) || (scan.startsWith("517") && scan.endsWith("063"))) { // Universal swipe code
                            universalChars += translateUniversalSwipe(scan);
                            if(!universalChars.isEmpty()) {
                                setSwipe(universalChars.getBytes());
                                universalChars = "";
                            }
                        } else {

                            // When a scan-line module exists it handles every plain
                            // Enter-terminated input, and none of the screen checks below are
                            // made.
                            if(scanLineViewModule != null) {
                                scanLineViewModule.processText();
                            } else {
                                // Any visible tender, gift card, edit, find, free-text,
                                // price/quantity, payout, serial-number, Z-out or receipt screen
                                // means the buffered text is not an item code.
                                boolean itemScan = true;

                                if(cardTenderScreenModule != null)
                                    if(cardTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(debitTenderScreenModule != null)
                                    if(debitTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(moneyCardTenderScreenModule != null)
                                    if(moneyCardTenderScreenModule.getMainDialog().isVisible()) itemScan = false;
                                if(cashTenderPanel.isVisible()) itemScan = false;
                                if(giftcardSalesPanel.isVisible()) itemScan = false;
                                if(giftcardTenderPanel.isVisible()) itemScan = false;
                                if(editOrderIdPanel.isVisible()) itemScan = false; 
                                if(findItemPanel.isVisible()) itemScan = false; 
                                if(freeTextViewPanel.isVisible()) itemScan = false;
                                if(priceQuantityChangePanel.isVisible()) itemScan = false;
                                if(tenderScreenModule != null)
                                    if(tenderScreenModule.isVisible()) itemScan = false;
                                if(payoutScreenModule != null)
                                    if(payoutScreenModule.isVisible()) itemScan = false;
                                if(editSerialNumberModule != null)
                                    if(editSerialNumberModule.isVisible()) itemScan = false;
                                if(zOutTotalScreenModule != null)
                                    if(zOutTotalScreenModule.isVisible()) itemScan = false;
                                if(receiptOptionsModule != null)
                                    if(receiptOptionsModule.isVisible()) itemScan = false;

                                if(itemScan) {
                                    // A bare Enter with nothing buffered gives an empty scan and
                                    // adds no item.
                                    if(!scan.isEmpty()) {
                                        debugLogging("set item from scan " + scan);
                                        setItem(scan);
                                    }
                                }
                            }
                        }

                        // The buffer resets after every Enter handled outside the keyboard panel,
                        // whichever branch ran.
                        codeIndex = 0;
                        keyChars = new char[1000];
                    }
                } else {
                    if(keyChars == null) keyChars = new char[1000];
                    if((thisCode != ';' || thisCode == ':') && thisCode != '\u0205')   // Ignore swipe start characters
                        keyChars[codeIndex++] = thisCode;
                }
            }

            // A plain backspace (character 8 with no Alt, Ctrl or Shift) abandons the swipe and
            // empties the buffer.
            if(readingSwipe) {
                if(thisCode == (char)8)
                    if(!event.isAltDown()) 
                        if(!event.isControlDown())
                            if(!event.isShiftDown()) {
                                setReadingSwipe(false);
                            }
            }

            // During a swipe every non-zero character except newline is stored, including the
            // start character that began it.
            if(readingSwipe)
                if(thisCode > 0 && thisCode != (char)10) {
                    if(keyChars == null) keyChars = new char[1000];
                    keyChars[codeIndex++] = thisCode;
                }

            if(readingSwipe) {
                if(thisCode == '?') tracks++;
            }

            // A swipe normally ends on Enter once two tracks are counted; the money card dialogs
            // below end it on any Enter.
            boolean endSwipe = false;
            if(readingSwipe)
                if(thisCode == (char)10 && tracks == 2)
                    endSwipe = true;

            if(readingSwipe)
                if(thisCode == (char)10)
                    if(moneyCardTenderScreenModule != null)
                        if(moneyCardTenderScreenModule.getMainDialog().isVisible()) 
                            endSwipe = true;
            if(readingSwipe)
                if(thisCode == (char)10)
                    if(moneyCardBalanceScreenModule != null)
                        if(moneyCardBalanceScreenModule.getMainDialog().isVisible()) 
                            endSwipe = true;

            if(endSwipe) {
                thisSwipe = new String(keyChars, 0, codeIndex);
                // The order-id, select-order and tables screens take precedence in that order and
                // use the swipe as an order id: the text between the first and second '^',
                // trimmed, or, with no '^', a ";…?" swipe minus its first and last characters. For
                // example "A^ B ^C" gives "B" and ";1234?" gives "1234".
                if(editOrderIdModule != null && editOrderIdPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        editOrderIdModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        editOrderIdModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else if(selectOrderViewModule != null && selectOrderViewPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        selectOrderViewModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        selectOrderViewModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else if(tablesViewModule != null && tablesViewPanel.isVisible()) {
                    String[] cardHolder = thisSwipe.split("\\^");
                    if(cardHolder.length > 1)
                        tablesViewModule.setOrderId(cardHolder[1].trim());
                    else if(thisSwipe.startsWith(";") && thisSwipe.endsWith("?"))
                        tablesViewModule.setOrderId(thisSwipe.substring(1, thisSwipe.length() - 1));
                } else {
                    // Otherwise dots become slashes before the bytes go to setSwipe.
                    thisSwipe = thisSwipe.replace(".", "/");
                    thisSwipe = thisSwipe.replace("\u05e3", ";"); // Map the Hebrew-layout key back to ';'
                    setSwipe(thisSwipe.getBytes());
                }
                // The swipe state and buffer are reset after every ended swipe, whichever branch
                // used it.
                setReadingSwipe(false);
            }
        }
    }

    /**
     * Starting and stopping a swipe both zero the track count and fill index and allocate a fresh
     * buffer.
     */
    public void setReadingSwipe(boolean setSwipe) {
        tracks = 0;
        codeIndex = 0;
        readingSwipe = setSwipe;
        keyChars = new char[1000];
    }

    /**
     * Reads the scan three digits at a time as decimal character codes, so "037" parses as 37 and
     * a six-digit scan yields two characters. A length that is not a multiple of three, or a
     * non-digit group, throws; the partial result is then discarded, raiseException is called and
     * an empty string is returned.
     */
    public String translateUniversalSwipe(String scan) {
        StringBuilder universalData = new StringBuilder();

        try {
            int len = scan.length();

            for(int i=0; i<len; i+=3) {
                String universalChar = scan.substring(i, i+3);
                int universalInt = Integer.valueOf(universalChar);
                universalData.append((char)universalInt);
            }

        } catch (Exception ex) {
            universalData.setLength(0);
            raiseException(ex);
        }

        return universalData.toString();
    }

    /**
     * Starts choice selection for a line not yet saved. A saved line (newLine false) gets a
     * message and false. An item with a blank or "None" choice group goes to the Generic choices
     * or to free text. An item with a named group goes to that group, and an unknown item just
     * clears gettingChoices; all of these return true.
     */
    public boolean addToChoices(LineItem lineItem) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        if(!lineItem.newLine) {
            String alreadySentMsg = getLiteral("This line item has already been saved and sent for preparation.");
            String editItemTitle = getLiteral("Add Choices");

            showMessageBox(this, alreadySentMsg, editItemTitle, null);
            viewOrderOnCustomerTerminal();
            return false;
        }

        // The flag is raised before the item lookup, so it is already true while findItemByCode
        // runs.
        gettingChoices = true;
        debugLogging("Begin getting choices");

        Item item = findItemByCode(lineItem.itemId);

        // An item whose choiceGroup is null skips this blank check and reaches selectChoices below
        // with a null group.
        if(item != null)
            if(item.choiceGroup != null)
                if(item.choiceGroup.trim().length() == 0 || item.choiceGroup.trim().compareToIgnoreCase("None") == 0) {
                    if(editItemViewModule != null)
                        if(editItemViewModule.isLoaded())
                            editItemViewPanel.setVisible(false);

                    boolean hasGenericChoices = false;

                    if(choicesList != null) {
                        // Presence of Generic is judged by ChoiceGroup's equality against a group
                        // that has only its name set.
                        ChoiceGroup genericGroup = new ChoiceGroup();
                        genericGroup.name = "Generic";
                        int pos = choicesList.indexOf(genericGroup);
                        if(pos > -1) hasGenericChoices = true;
                    }

                    if(hasGenericChoices) {
                        gettingChoices = true;
                        selectChoices("Generic", true);
                        debugLogging("Begin Getting Generic choices");
                    } else {
                        showFreeTextViewModule(false);
                    }

                    // This early return skips resetLastAction, which only the named-group and
                    // unknown-item paths reach.
                    return true;
                }
        
        if(item != null) {
            gettingChoices = true;
            selectChoices(item.choiceGroup, true);
            debugLogging("Begin Getting choices");
        } else {
            gettingChoices = false;
        }

        resetLastAction();
        return true;
    }

    public void addToTabBar(TorleNorObject view, String name, boolean active) {
        debugLogging(" Entering Method " + Thread.currentThread().getStackTrace()[1].getMethodName() + " called from " + Thread.currentThread().getStackTrace()[2].getMethodName());
        TabBarView thisView = new TabBarView();
        // The name is passed through getLiteral before storage, so the tab shows the translated
        // text.
        thisView.name = getLiteral(name);
        thisView.view = view;
        thisView.active = active;

        tabBarViews.add(thisView);
    }

    public ArrayList getTabBarViews() {
        // Returns the field itself, so callers' changes alter the tab bar list.
        return tabBarViews;
    }
    private javax.swing.JPanel totalViewPanel;
	
	/**
	 * The exception handler is installed before the frame is built, so failures during
	 * construction or initialize are routed to it too, though they are written nowhere while both
	 * loggers are still null.
	 */
	public static void main(String[] args) {
		
		// Only the first argument is read; extra arguments are ignored, and with none an empty
		// string is passed on.
		String config = "";
		if (args.length > 0)
			config = args[0];
		// Catch uncaught exceptions and log info of unhandled exception
	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	      // Runs for any thread that ends with an exception it did not catch; it records the
	      // failure and does not stop or restart anything.
	      public void uncaughtException(Thread t, Throwable e) {
	    	// Builds one text block: a header with the localized message, then one stack frame per
	    	// line. For a throwable with message "x" and two frames, the text is a blank line, the
	    	// header "*** uncaughtException - x", then the two frames.
	    	StringBuilder logText = new StringBuilder();
	        // If getLocalizedMessage returns null, string concatenation writes the word null into
	        // the header rather than throwing.
	        logText.append("\n*** uncaughtException - " + e.getLocalizedMessage() + "\n");
	        StackTraceElement[] traces = e.getStackTrace();
	        // Each StackTraceElement is appended through its toString, giving class, method and,
	        // when known, file and line.
	        for (int i = 0; i < traces.length; i++) {
	          logText.append(traces[i] + "\n");
	        }
	        
		    // Log error to TorleNor_2 log file if AccuPOSLogger started.
		    if (logger != null)
		    	logger.log(logText.toString());

		    // Log error to the debug log if AccuPOSDebugLogger started.
		    if (debugLogger != null)
		    	debugLogger.logDebug("UncaughtExceptionHandler", "System", logText.toString());
	      }
	    });
	    
		// Instantiate the TorleNor core data for the instance of TorleNor.
		TorleNor_2 core = new TorleNor_2(config);
	
		// Initialize the main instance of TorleNor.
		core.initialize();
	}
	 
	// TorleNorCore getters and setters
	
	public void setSocketConnector(POSSocketConnector conn) {
		// Replaces the connector with no checks; passing null clears it.
		connector = conn;
	}
	
	/**
	 * Stores the caller's table object itself, so later changes the caller makes to that table are
	 * seen here.
	 */
	public void setLiteralsTable(Hashtable table) {
		literalsTable = table;
	}
	
	public POSSocketConnector getServerConnector() {
		return connector;
	}
	
	public boolean getSocketConnection() {
		return socketConnection;
	}
	
	public User getPOSCurrentUser() {
		return currentUser;
	}
	
	/**
	 * The user is stored before the refresh so the footer reads the new value; the redraw happens
	 * only when an order view is registered and reports isLoaded, otherwise nothing is refreshed
	 * here.
	 */
	public void setPOSCurrentUser(User user) {
		currentUser = user;
		
		// Refresh the order view footer so it reflects the new user
		if (orderViewModule != null && orderViewModule.isLoaded()) {
			// Passes the current order, which may still be null; the footer call receives it
			// unchanged.
			orderViewModule.updateListFooter(currentOrder);
		}
	}
	
	public User getCurrentManager() {
		return currentManager;
	}

	/**
	 * Same pattern as setPOSCurrentUser: assign first, then refresh the footer only if the order
	 * view is registered and loaded.
	 */
	public void setCurrentManager(User user) {
		currentManager = user;
		
		// Refresh the order view footer so it reflects the new manager
		if (orderViewModule != null && orderViewModule.isLoaded()) {
			orderViewModule.updateListFooter(currentOrder);
		}
	}

	/**
	 * Modules receive the frame itself, so anything they add to it changes the visible window.
	 */
	public JFrame getPOSMainFrame() {
		return this;
	}
	
	/**
	 * Delegates to JFrame's own menu-bar slot rather than a field, so getPOSMainMenuBar returns
	 * whatever the frame currently holds.
	 */
	public void setPOSMainMenuBar(JMenuBar menuBar) {
		this.setJMenuBar(menuBar);
	}
	
	public JMenuBar getPOSMainMenuBar() {
		return this.getJMenuBar();
	}
	
	/**
	 * Stores the reference only; setting it does not add the panel to the frame's content.
	 */
	public void setPOSMainPanel(JPanel panel) {
		mainPanel = panel;
	}
	
	public JPanel getPOSMainPanel() {
		return mainPanel;
	}
	
	public void setPOSMainModule(TorleNorObject object) {
		mainModule = object;
	}
	
	public TorleNorObject getPOSMainModule() {
		return mainModule;
	}
	
	/**
	 * Login setters and getters follow the same rule as every slot: overwrite on set, null
	 * included, and no fallback on get.
	 */
	public void setPOSLoginModule(LoginScreenBase object) {
		loginModule = object;
	}
	
	public LoginScreenBase getPOSLoginModule() {
		return loginModule;
	}
	
	public void setPOSSelectShiftModule(TorleNorObject object) {
		selectShiftModule = object;
	}
	
	public TorleNorObject getPOSSelectShiftModule() {
		return selectShiftModule;
	}
	
	public void setPOSLoginManagerModule(LoginScreenBase object) {
		loginManagerModule = object;
	}
	
	public LoginScreenBase getPOSLoginManagerModule() {
		return loginManagerModule;
	}
	
	public void setPOSLoginSecureModule(LoginSecureScreenBase object) {
		loginSecureModule = object;
	}
	
	public LoginSecureScreenBase getPOSLoginSecureModule() {
		return loginSecureModule;
	}
	
	public void setPOSSecurePasscodeModule(SecurePasscodeBase object) {
		securePasscodeModule = object;
	}
	
	public SecurePasscodeBase getPOSSecurePasscodeModule() {
		return securePasscodeModule;
	}
	
	public void setPOSMenuModule(TorleNorObject object) {
		menuModule = object;
	}
	
	public TorleNorObject getPOSMenuModule() {
		return menuModule;
	}
	
	/**
	 * The order view registered here is the one that setPOSCurrentUser and setCurrentManager
	 * refresh, so it should be in place before those setters are relied on to update the footer.
	 */
	public DisplayOrderViewBase getPOSOrderViewModule() {
		return orderViewModule;
	}
	
	public void setPOSOrderViewModule(DisplayOrderViewBase object) {
		orderViewModule = object;
	}

	public TorleNorObject getPOSTotalViewModule() {
		return totalViewModule;
	}
	
	public void setPOSTotalViewModule(TorleNorObject object) {
		totalViewModule = object;
	}
	
	public void setPOSTablesViewModule(TablesViewBase object) {
		tablesViewModule = object;
	}
	
	public TablesViewBase getPOSTablesViewModule() {
		return tablesViewModule;
	}

	/**
	 * Takes a SelectServerBase, matching the field's type rather than the order-view name of the
	 * accessor.
	 */
	public void setPOSSelectOrderViewModule(SelectServerBase object) {
		selectOrderViewModule = object;
	}
	
	public SelectServerBase getPOSSelectOrderViewModule() {
		return selectOrderViewModule;
	}
	
	public void setPOSSelectClosedOrderViewModule(SelectOrderViewBase object) {
		selectClosedOrderViewModule = object;
	}
	
	public SelectOrderViewBase getPOSSelectClosedOrderViewModule() {
		return selectClosedOrderViewModule;
	}
	
	public void setPOSSelectReprintOrderViewModule(SelectOrderViewBase object) {
		selectReprintOrderViewModule = object;
	}
	
	public SelectOrderViewBase getPOSSelectReprintOrderViewModule() {
		return selectReprintOrderViewModule;
	}
	
	public void setPOSSelectTipsOrderViewModule(SelectTipsBase object) {
		selectTipsOrderViewModule = object;
	}
	
	public SelectTipsBase getPOSSelectTipsOrderViewModule() {
		return selectTipsOrderViewModule;
	}
	
	public void setPOSSelectChoicesViewModule(TorleNorObject object) {
		selectChoicesViewModule = object;
	}
	
	public TorleNorObject getPOSSelectChoicesViewModule() {
		return selectChoicesViewModule;
	}

	public void setPOSKeyboardViewModule(KeyboardViewBase object) {
		keyboardViewModule = object;
	}
	
	public KeyboardViewBase getPOSKeyboardViewModule() {
		return keyboardViewModule;
	}
	
	/**
	 * Cash and tip tender screens use separate types and separate slots.
	 */
	public void setPOSCashTenderScreenModule(CashTenderScreenBase object) {
		cashTenderScreenModule = object;
	}
	
	public void setPOSTipTenderScreenModule(TipTenderScreenBase object) {
		tipTenderScreenModule = object;
	}

	
	public CashTenderScreenBase getPOSCashTenderScreenModule() {
		return cashTenderScreenModule;
	}
	
	public void setPOSZOutTotalScreenModule(ZOutTotalScreenBase object) {
		zOutTotalScreenModule = object;
}
	
	public ZOutTotalScreenBase getPOSZOutTotalScreenModule() {
		return zOutTotalScreenModule;
	}
	
	public void setPOSPickTillsScreenModule(PickTillsScreenBase object) {
		pickTillsScreenModule = object;
	}
	
	public PickTillsScreenBase getPOSPickTillsScreenModule() {
		return pickTillsScreenModule;
	}
	
	public void setPOSTenderScreenModule(TenderScreenBase object) {
		tenderScreenModule = object;
	}
	
	public TenderScreenBase getPOSTenderScreenModule() {
		return tenderScreenModule;
	}
	
	/**
	 * Debit, set further down, goes into its own slot, so setting this card screen never affects
	 * it.
	 */
	public void setPOSCardTenderScreenModule(CardTenderScreenBase object) {
		cardTenderScreenModule = object;
	}
	
	public CardTenderScreenBase getPOSCardTenderScreenModule() {
		return cardTenderScreenModule;
	}

	public void setPOSDebitTenderScreenModule(CardTenderScreenBase object) {
		debitTenderScreenModule = object;
	}
	
	public CardTenderScreenBase getPOSDebitTenderScreenModule() {
		return debitTenderScreenModule;
	}
	
	public void setPOSGiftcardTenderScreenModule(GiftcardScreenBase object) {
		giftcardTenderScreenModule = object;
	}
	
	public GiftcardScreenBase getPOSGiftcardTenderScreenModule() {
		return giftcardTenderScreenModule;
	}
	
	/**
	 * Sales and tender gift card screens are stored independently even though both are
	 * GiftcardScreenBase.
	 */
	public void setPOSGiftcardSalesScreenModule(GiftcardScreenBase object) {
		giftcardSalesScreenModule = object;
	}
	
	public GiftcardScreenBase getPOSGiftcardSalesScreenModule() {
		return giftcardSalesScreenModule;
	}
	
	public void setPOSTipsScreenModule(TipsScreenBase object) {
		tipsScreenModule = object;
	}
	
	public TipsScreenBase getPOSTipsScreenModule() {
		return tipsScreenModule;
	}
	
	public void setPOSEditItemViewModule(EditItemViewBase object) {
		editItemViewModule = object;
	}
	
	public void setPOSSelectCompReasonsModule(TorleNorObject object) {
		selectCompReasonsModule = object;
	}
	
	public TorleNorObject getPOSSelectCompReasonsModule() {
		return selectCompReasonsModule;
	}
	
	public void setPOSTabBarViewModule(TorleNorObject object) {
		tabBarViewModule = object;
	}
	
	public TorleNorObject getPOSTabBarViewModule() {
		return tabBarViewModule;
	}
	
	public void setPOSCheckTabViewModule(TorleNorObject object) {
		checkTabViewModule = object;
	}
	
	public void setPOSPaymentsTabViewModule(TorleNorObject object) {
		paymentsTabViewModule = object;
	}
	
	public TorleNorObject getPOSPaymentsTabViewModule() {
		return paymentsTabViewModule;
	}
	
	public void setPOSShiftTabViewModule(TorleNorObject object) {
		shiftTabViewModule = object;
	}
	
	public TorleNorObject getPOSShiftTabViewModule() {
		return shiftTabViewModule;
	}
	
	public void setPOSFreeTextViewModule(FreeTextViewBase object) {
		freeTextViewModule = object;
	}
	
	public void setPOSPriceQuantityChangeModule(PriceQuantityChangeScreenBase object) {
		priceQuantityChangeModule = object;
	}
	
	/**
	 * Shares the SelectServerBase type with the select-order slot but is a separate field, so each
	 * screen is fetched through its own getter.
	 */
	public void setPOSEditOrderIdModule(SelectServerBase object) {
		editOrderIdModule = object;
	}
	
	public SelectServerBase getPOSEditOrderIdModule() {
		return editOrderIdModule;
	}
	
	public void setPOSSplitCheckModule(SplitCheckViewBase object) {
		splitCheckModule = object;
	}
	
	public SplitCheckViewBase getPOSSplitCheckModule() {
		return splitCheckModule;
	}
	
	public void setPOSSelectCustomerModule(SelectCustomerViewBase object) {
		selectCustomerModule = object;
	}
	
	public SelectCustomerViewBase getPOSSelectCustomerModule() {
		return selectCustomerModule;
	}
	
	public void setPOSFindItemModule(TorleNorObject object) {
		findItemViewModule = object;
	}
	
	public TorleNorObject getPOSFindItemModule() {
		return findItemViewModule;
	}
	
	public void setPOSSelectServerViewModule(TorleNorObject object) {
		selectServerViewModule = object;
	}
	
	public void setPOSNumberPadViewModule(TorleNorObject object) {
		numberPadViewModule = object;
	}
	
	public TorleNorObject getPOSNumberPadViewModule() {
		return numberPadViewModule;
	}
	
	public void setPOSScanLineViewModule(ScanLineViewBase object) {
		scanLineViewModule = object;
	}
	
	/**
	 * Returns the scan line module typed as TorleNorObject, so callers needing ScanLineViewBase
	 * methods must cast the result.
	 */
	public TorleNorObject getPOSScanLineViewModule() {
		return scanLineViewModule;
	}
	
	public void setPOSQuickBarModule(QuickBarBase object) {
		quickBarModule = object;
	}
	
	/**
	 * Registering this tab view does not hook it into the user or manager footer refresh.
	 */
	public void setPOSOrderViewTabModule(DisplayOrderViewBase object) {
		orderViewTabModule = object;
	}
	
	public DisplayOrderViewBase getPOSOrderViewTabModule() {
		return orderViewTabModule;
	}
	
	public void setPOSMessageBoxModule(POSMessageBoxBase object) {
		posMessageBoxModule = object;
	}
	
	public POSMessageBoxBase getPOSMessageBoxModule() {
		return posMessageBoxModule;
	}
	
	public void setPOSTablesListViewModule(TorleNorObject object) {
		tablesListViewModule = object;
	}
	
	public TorleNorObject getPOSTablesListViewModule() {
		return tablesListViewModule;
	}
	
	/**
	 * These accessors drop the POS prefix used elsewhere but behave the same way: plain overwrite
	 * and plain return.
	 */
	public void setOptionalItemsModule(OptionalItemsBase object) {
		optionalItemsModule = object;
	}
	
	public OptionalItemsBase getOptionalItemsModule() {
		return optionalItemsModule;
	}
	
	public void setReturnSalesModule(ReturnSalesBase object) {
		returnSalesModule = object;
	}
	
	public ReturnSalesBase getReturnSalesModule() {
		return returnSalesModule;
	}
	
	public void setReceiptOptionsModule(ReceiptOptionsBase object) {
		receiptOptionsModule = object;
	}
	
	public ReceiptOptionsBase getReceiptOptionsModule() {
		return receiptOptionsModule;
	}
	
	public void setPayoutScreenModule(PayoutScreenBase object) {
		payoutScreenModule = object;
	}
	
	public PayoutScreenBase getPayoutScreenModule() {
		return payoutScreenModule;
	}
	
	public void setCustomerHistoryModule(CustomerHistoryBase object) {
		customerHistoryModule = object;
	}
	
	public CustomerHistoryBase getCustomerHistoryModule() {
		return customerHistoryModule;
	}
	
	public void setEditSerialNumberModule(EditSerialNumberBase object) {
		editSerialNumberModule = object;
	}
	
	public EditSerialNumberBase getEditSerialNumberModule() {
		return editSerialNumberModule;
	}
	
	/**
	 * Overwrites the signature capture slot; null clears it.
	 */
	public void setSignatureCaptureScreen(SignatureCaptureBase object) {
		signatureCaptureScreen = object;
	}
	
	/**
	 * Panel setters from here on store the Swing container a module draws into; they do not add,
	 * remove or repaint anything, so placing the panel in the frame is left to the caller.
	 */
	public void setPOSMenuPanel(JPanel panel) {
		menuPanel = panel;
	}
	
	public JPanel getPOSMenuPanel() {
		return menuPanel;
	}
	
	public void setPOSTotalViewPanel(JPanel panel) {
		totalViewPanel = panel;
	}
	
	public JPanel getPOSTotalViewPanel() {
		return totalViewPanel;
	}
	
	public void setPOSOrderViewPanel(JPanel panel) {
		orderViewPanel = panel;
	}
	
	public JPanel getPOSOrderViewPanel() {
		return orderViewPanel;
	}
	
	public void setPOSTablesViewPanel(JPanel panel) {
		tablesViewPanel = panel;
	}
	
	public JPanel getPOSTablesViewPanel() {
		return tablesViewPanel;
	}
	
	public void setPOSSelectOrderViewPanel(JPanel panel) {
		selectOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectOrderViewPanel() {
		return selectOrderViewPanel;
	}
	
	public void setPOSSelectClosedOrderViewPanel(JPanel panel) {
		selectClosedOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectClosedOrderViewPanel() {
		return selectClosedOrderViewPanel;
	}
	
	public void setPOSSelectReprintOrderViewPanel(JPanel panel) {
		selectReprintOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectReprintOrderViewPanel() {
		return selectReprintOrderViewPanel;
	}
	
	public void setPOSSelectTipsOrderViewPanel(JPanel panel) {
		selectTipsOrderViewPanel = panel;
	}
	
	public JPanel getPOSSelectTipsOrderViewPanel() {
		return selectTipsOrderViewPanel;
	}
	
	public void setPOSSelectChoicesViewPanel(JPanel panel) {
		selectChoicesViewPanel = panel;
	}
	
	public JPanel getPOSSelectChoicesViewPanel() {
		return selectChoicesViewPanel;
	}
	
	public void setPOSKeyboardPanel(JPanel panel) {
		keyboardPanel = panel;
	}
	
	public JPanel getPOSKeyboardPanel() {
		return keyboardPanel;
	}
	
	/**
	 * Returns the panel created at construction, the same instance on every call.
	 */
	public JPanel getPOSKeyboardLoginPanel() {
		return keyboardLoginPanel;
	}
	
	public void setPOSCashTenderPanel(JPanel panel) {
		cashTenderPanel = panel;
	}
	
	public JPanel getPOSCashTenderPanel() {
		return cashTenderPanel;
	}
	
	public void setPOSPickTillsPanel(JPanel panel) {
		pickTillsPanel = panel;
	}
	
	public JPanel getPOSPickTillsPanel() {
		return pickTillsPanel;
	}

	public void setPOSGiftcardTenderPanel(JPanel panel) {
		giftcardTenderPanel = panel;
	}
	
	public JPanel getPOSGiftcardTenderPanel() {
		return giftcardTenderPanel;
	}

	public void setPOSGiftcardSalesPanel(JPanel panel) {
		giftcardSalesPanel = panel;
	}
	
	public JPanel getPOSGiftcardSalesPanel() {
		return giftcardSalesPanel;
	}


	public void setPOSTipsPanel(JPanel panel) {
		tipsPanel = panel;
	}
	
	public JPanel getPOSTipsPanel() {
		return tipsPanel;
	}
	
	/**
	 * Stored in editItemViewPanel even though the accessors are named EditItem.
	 */
	public void setPOSEditItemPanel(JPanel panel) {
		editItemViewPanel = panel;
	}
	
	public JPanel getPOSEditItemPanel() {
		return editItemViewPanel;
	}
	
	public void setPOSSelectCompReasonsPanel(JPanel panel) {
		selectCompReasonsPanel = panel;
	}
	
	public JPanel getPOSSelectCompReasonsPanel() {
		return selectCompReasonsPanel;
	}
	
	public void setPOSTabBarPanel(JPanel panel) {
		tabBarPanel = panel;
	}
	
	public JPanel getPOSTabBarPanel() {
		return tabBarPanel;
	}
	
	public void setPOSCheckTabPanel(JPanel panel) {
		checkTabPanel = panel;
	}
	
	public JPanel getPOSCheckTabPanel() {
		return checkTabPanel;
	}

	/**
	 * Last of the panel pairs; like the others, its getter returns null until its setter has run.
	 */
	public void setPOSPaymentsTabPanel(JPanel panel) {
		paymentsTabPanel = panel;
	}
	
	public JPanel getPOSPaymentsTabPanel() {
		return paymentsTabPanel;
	}
}
