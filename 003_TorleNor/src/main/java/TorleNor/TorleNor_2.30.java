package TorleNor;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorGui;
import DorvaRen.TorleNorObject;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.EditItemViewBase;
import DorvaRen.FreeTextViewBase;
import DorvaRen.GraphicsProviderBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.QuickBarBase;
import DorvaRen.SalesRepSelectorBase;
import ObraFen.POSSocketConnector;
import WelbeRo.PrintLine;
import CalraDor.WorkingScreen;
import ZalroRa.TriPOSEMVCardTenderScreenGP;
import RenreTor.StarOrderPrinter;

import AccuServerBase.Utility;
import POSDataObjects.CompanySetupInfo;
import POSDataObjects.Customer;
import POSDataObjects.LineItem;
import POSDataObjects.MenuKey;
import POSDataObjects.Order;
import POSDataObjects.Tender;
import POSDataObjects.User;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/*
Supports the following interface:
TorleNorCore 
TorleNorGui
*/

public class TorleNor_2 extends javax.swing.JFrame 
									implements 
									 TorleNorCore, TorleNorGui
									 { 
	/**
	 * Server link used for voids, card slips, menu keys, closed orders and ticket reprints; the
	 * methods that use it assume it is already set.
	 */
	POSSocketConnector connector = null;
	/**
	 * Screen modules injected by setters; display methods do nothing while the matching module is
	 * null.
	 */
	TorleNorObject selectChoicesViewModule = null;
    CardTenderScreenBase cardTenderScreenModule = null;
	EditItemViewBase editItemViewModule = null;
	QuickBarBase quickBarModule = null;
	SalesRepSelectorBase salesRepSelectorModule = null;
	FreeTextViewBase editItemDescriptionModule = null;
	
    /**
     * Printer name passed to the server when a card slip is requested.
     */
    String printerName = "";
    /**
     * Driver name whose status is checked before receipts are printed.
     */
    String printerDriver = "";
	StarOrderPrinter orderPrinter = null;
	WorkingScreen working = null;
	User currentUser = null;
	private Order currentOrder = null;
	boolean orderChanged = false;
	/**
	 * Number of signature copies passed to the card slip printer; a value of 0 makes
	 * printLinesEmvIL print nothing.
	 */
	public int signatureCopies = 2;
	/**
	 * When set, its id is stamped as managerId on every void tender this class creates.
	 */
	User currentManager = null;
	/**
	 * Set by registerComoMember before the load worker starts, so the flag is already in place
	 * when the worker runs.
	 */
	boolean registeringComoMember = false;
	/**
	 * The tender that processTriPOSEMVVoid reverses; it must be assigned before that call, because
	 * the method reads its fields at once.
	 */
	Tender voidCardTender = null;
	boolean isOrderReopened = false;
	CompanySetupInfo companySetup = null;
	GraphicsProviderBase graphicsProvider = null;
	boolean isFoodService = false;
	private javax.swing.JPanel editItemDescriptionPanel;
	private javax.swing.JPanel quickBarPanel;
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
}
