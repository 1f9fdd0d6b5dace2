package ZalroRa;
import DorvaRen.GraphicsProviderBase;

import java.awt.Color;

/**
 * Light-theme implementation of GraphicsProviderBase that supplies the text color drawn over each
 * named graphic. Every call builds a new Color, so callers never share or alias an instance
 * returned by this class.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase
{

	
	/**
	 * Maps a graphic type name, compared case-insensitively, to its text color.
	 * Returns null for unknown types.
	 */
	public Color getTextColor (String graphicType)
	{
		// Stays null unless one of the names below matches. Callers must handle null for any name
		// not listed, including an empty string, since no branch sets a default color.
		Color textColor = null;
		
		if (graphicType.equalsIgnoreCase("lightBlack"))
			textColor = new Color(0x2B, 0x2B, 0x2B);
		else if (graphicType.equalsIgnoreCase("lightWhite"))
			textColor = new Color(0xF5, 0xF5, 0xF5);
		else if (graphicType.equalsIgnoreCase("lightYellow"))
			textColor = new Color(0xFF,0xF5,0x8F);
		else if (graphicType.equalsIgnoreCase("lightGreen"))
			textColor = new Color(0x71, 0xAF, 0x82);
		else if (graphicType.equalsIgnoreCase("lightRed"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("lightBlue"))
			textColor = new Color(0xA0,0xC8,0xF0);
		
		else if (graphicType.equalsIgnoreCase("white"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("black"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("gray"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("maroon"))
			textColor = new Color(153, 0, 0);
		else if (graphicType.equalsIgnoreCase("red"))
			textColor = new Color(255, 0, 0);
		else if (graphicType.equalsIgnoreCase("blue"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("magenta"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("pink"))
			textColor = new Color(255, 130, 250);
		else if (graphicType.equalsIgnoreCase("darkPurple"))
			textColor = new Color(58, 0, 62);
		else if (graphicType.equalsIgnoreCase("green"))
			textColor = new Color(0, 255, 0);
		else if (graphicType.equalsIgnoreCase("darkBlue"))
			textColor = new Color(0, 0, 102);
		else if (graphicType.equalsIgnoreCase("mediumBlue"))
			textColor = new Color(0, 102, 153);
		else if (graphicType.equalsIgnoreCase("mediumGreen"))
			textColor = new Color(0, 200, 100);
		else if (graphicType.equalsIgnoreCase("brown"))
			textColor = new Color(153, 102, 0);
		else if (graphicType.equalsIgnoreCase("olive"))
			textColor = new Color(153, 204, 0);
		else if (graphicType.equalsIgnoreCase("darkOlive"))
			textColor = new Color(153, 153, 102);
		else if (graphicType.equalsIgnoreCase("purple"))
			textColor = new Color(153, 51, 204);
		else if (graphicType.equalsIgnoreCase("lightBrown"))
			textColor = new Color(204, 102, 51);
		else if (graphicType.equalsIgnoreCase("lightPink"))
			textColor = new Color(204, 153, 153);
		else if (graphicType.equalsIgnoreCase("yellow"))
			textColor = new Color(255, 255, 0);
		else if (graphicType.equalsIgnoreCase("darkGreen"))
			textColor = new Color(0, 51, 0);
		else if (graphicType.equalsIgnoreCase("darkGray"))
			textColor = new Color(102, 102, 102);
		else if (graphicType.equalsIgnoreCase("lightGray"))
			textColor = new Color(204, 204, 204);
		else if (graphicType.equalsIgnoreCase("lightPurple"))
			textColor = new Color(204, 102, 255);
		else if (graphicType.equalsIgnoreCase("orange"))
			textColor = new Color(255, 165, 0);
		else if (graphicType.equalsIgnoreCase("lightOrange"))
			textColor = new Color(255, 215, 0);
		else if (graphicType.equalsIgnoreCase("BlueNumberKeyUp"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlueNumberKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("GreenNumberKeyUp"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("GreenNumberKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TakeCashButtonEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeCashButtonDisabled"))
			textColor = new Color(204, 204, 204);
		else if (graphicType.equalsIgnoreCase("SAVE_ORDER_BUTTON"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("EvenRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("OddRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("OddRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("OddRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("EditRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EditRowBlueText"))
			textColor = new Color(0, 0, 255);
		else if (graphicType.equalsIgnoreCase("EditRowMagentaText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("HeaderRow"))
			textColor = new Color(245, 245, 245);
		else if (graphicType.equalsIgnoreCase("DeleteImage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("MenuKeyBackground"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TabBarTabOn"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOff"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOnLeft"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOffLeft"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOnRight"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TabBarTabOffRight"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("QuickBarButton"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LoginKeyUp"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LoginKeyDown"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("LoginCancelUp"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("LoginCancelDown"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("SplitCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReturnCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GuestCount"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeTable"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeTableDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ChangeOrderId"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeOrderIdDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ChangeServer"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeServerDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("DineInSelected2"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("DineIn2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DineInSelected3"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("DineIn3"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeOutSelected2"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("TakeOut2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TakeOutSelected3"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("TakeOut3"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DeliverySelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("Delivery"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("SavePrint"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PrintCheck"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CustomerButton"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("FindItem"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompOrderDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CancelOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelOrderDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("AuthorizeCreditCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CreditCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GiftCardPayment"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("GiftCardBalance"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("OtherTenderTypes"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DebitCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EBTCard"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EBTCash"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ScanComoItem"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ScanComoItemDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ClockInOut"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("AssignDeliveryOrders"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TenderDriverOrders"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReprintReceipt"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ReopenOrder"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ShiftReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("XOutReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ZOutReport"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("UserAddTips"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeShift"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ChangeShiftDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Payout"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("Logout"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsOddRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsEvenRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PickTillsSelected"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("AddChoice"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EditItem"))
			textColor = new Color(255, 215, 0);
		else if (graphicType.equalsIgnoreCase("Quantity"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("QuantityDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Price"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PriceDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RepeatEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("RepeatDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Appetizer"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("AppetizerSelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("Entree"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("EntreeSelected"))
			textColor = new Color(43,43,43);
		else if (graphicType.equalsIgnoreCase("CompEnabled"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CompDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("Seat"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelInput"))
			textColor = new Color(0xAC, 0x60, 0x66);
		else if (graphicType.equalsIgnoreCase("SaveInput"))
			textColor = new Color(0x71, 0xAF, 0x82);
		else if (graphicType.equalsIgnoreCase("KeyboardKeyUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("KeyboardKeyDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LeftArrowUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("LeftArrowDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("RightArrowUp"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("RightArrowDown"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LargeLabelText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LargeLabelDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("EditText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("NextPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("PrevPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("CurrentPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("OtherPage"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("MessageText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("PlainText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("HelpText"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CancelButtonText"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("SaveButtonText"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LoadOpenOrdersText"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("BlankLabel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlankLabelSelected"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankButtonRed"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("BlankButton"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("BlankButtonDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON_TEXT"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_BUTTON_INACTIVE"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_HINT"))
			textColor = new Color(150, 150, 150);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_ROW_SELECTED_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_ROW_TEXT"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_BUTTON_TEXT"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("ITEM_BUTTON_INACTIVE"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("ITEM_SEARCH_HINT"))
			textColor = new Color(150, 150, 150);
		else if (graphicType.equalsIgnoreCase("ITEM_ROW_SELECTED_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_ROW_TEXT"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("BlankLeft2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankLeft2Selected"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("BlankCenter2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankCenter2Selected"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("BlankRight2"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("BlankRight2Selected"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("DELIVERY_ORDER_PANEL_SELECTED"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("DELIVERY_ORDER_PANEL"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LabelText"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButton"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButtonSelected"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("LargeButtonDisabled"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("AcceptRight"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("CancelRight"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("OddItemRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("EvenItemRow"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("SelectedItemRow"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ItalicText"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("TableName"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TableNameWithOrders"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HEADER_TEXT_RTL"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ITEM_HEADER_TEXT_RTL"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("ActionButton"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("LargeActionButton"))
			textColor = new Color(0x71,0xAF,0x82);
		else if (graphicType.equalsIgnoreCase("HistoryPanel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("HistoryPanelSelected"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("SignaturePanel"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("NextEnabled"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("NextDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("PrevEnabled"))
			textColor = new Color(28, 57, 137);
		else if (graphicType.equalsIgnoreCase("PrevDisabled"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("TillPanel"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("TillInUsePanel"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TipsLabelText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TipsPlainText"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("LoyaltyText"))
			textColor = new Color(240, 0, 240);
		else if (graphicType.equalsIgnoreCase("GroupItemText"))
			textColor = new Color(0xA0, 0xC8, 0xF0);
		else if (graphicType.equalsIgnoreCase("posText"))
			textColor = new Color(0x25,0x25,0x25);		
		else if (graphicType.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_NUMPAD"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("NUMBER_PAD_TEXT"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("PAYMENT_BUTTON_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SHIFT_BUTTON_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("PAYMENT_TAB_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TEXT_SELECTED"))
			textColor = new Color(255,255,255);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON_TIP_TEXT"))
			textColor = new Color(0xAC,0x60,0x66);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_LABEL"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON"))
			textColor = new Color(0xE9,0x55,0x51);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON"))
			textColor = new Color(0, 0, 0);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TAKE_CASH_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_ACCEPT_BUTTON"))
			textColor = new Color(255, 255, 255);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TAKE_ILCARD_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_SALES_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("GIFT_CARD_TENDER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_BALANCE_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("MONEY_CARD_TENDER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEYUp"))
			textColor = new Color(0x57,0x98,0xC7);
		else if (graphicType.equalsIgnoreCase("SERIAL_NUMBER_NUMBER_KEY_DOWN"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TENDER_KEYPAD_LABEL"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SELECT_SALES_REP_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON"))
			textColor = new Color(0x1C, 0x39, 0x89);
		else if (graphicType.equalsIgnoreCase("ORDER_ID_BUTTON_DISABLED"))
			textColor = new Color(170, 170, 170);
		else if (graphicType.equalsIgnoreCase("COMO_LABEL_TEXT"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
			textColor = new Color(0xE9,0x55,0x51);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED"))
			textColor = new Color(255,255,255);
		else if (graphicType.equalsIgnoreCase("DISPLAY_ORDER_HEADER_TEXT"))
			textColor = new Color(0,0,0);
		else if (graphicType.equalsIgnoreCase("GUEST_COUNT_TEXT"))
			textColor = new Color(0x91,0xA1,0xCB);
		else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("TABLES_VIEW_PRINT_BUTTON_DISABLED"))
			textColor = new Color(0x25,0x25,0x25);
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("SPLIT_CHECK_NEXT_PREVIOUS_BUTTON_INACTIVE"))
			textColor = new Color(0xAA,0xAA,0xAA);
		else if (graphicType.equalsIgnoreCase("TILE_BUTTON"))
			textColor = new Color(0x1C,0x39,0x89);
		else if (graphicType.equalsIgnoreCase("TILE_BUTTON_SELECTED"))
			textColor = new Color(255,255,255);

		// Returns the first matching color, or null when no listed name matched.
		return textColor;
	}
	
}
