package ZalroRa;
import DorvaRen.GraphicsProviderBase;

import java.awt.Color;

// Maps a named color to its Color value, darkening the result when the name carries the "_DOWN" suffix.
public class GraphicsProviderWhite implements GraphicsProviderBase {

    /**
     * Returns the Color for a theme name, matched without regard to case. If the name is not
     * listed, the result is null. thisColor must not be null, because contains is called on it
     * before any check. Each call builds a new Color instance, so callers never share one object
     * from this method.
     */
    public Color getBackgroundColor(String thisColor) {
        Color color = null;
        // The "_DOWN" marker is found anywhere in the name, not only at the end. It selects the
        // darker pressed-state version of the same named color, so "TAB_ACTIVE_DOWN" gives a
        // darker TAB_ACTIVE.
        boolean tintColor = thisColor.contains("_DOWN");
        if (tintColor) {
            // This removes every occurrence of "_DOWN", so the lookup below sees only the base
            // name. A name that has the marker in the middle, such as "X_DOWNY", is looked up as
            // "XY".
            thisColor = thisColor.replace("_DOWN", "");
        }
        // Each test is an exact match that ignores case, so the order of the branches never
        // changes the result. A longer name such as SELECT_ORDER_BUTTON_BACKGROUND_SELECTED cannot
        // be caught by the shorter SELECT_ORDER_BUTTON_BACKGROUND. If the same name were added
        // twice, only the first branch would ever be reached.
        if (thisColor.equalsIgnoreCase("lightBlack")) {
            color = new Color(43, 43, 43);
        } else if (thisColor.equalsIgnoreCase("lightWhite")) {
            color = new Color(245, 245, 245);
        } else if (thisColor.equalsIgnoreCase("lightYellow")) {
            color = new Color(255, 245, 143);
        } else if (thisColor.equalsIgnoreCase("lightGreen")) {
            color = new Color(113, 175, 130);
        } else if (thisColor.equalsIgnoreCase("lightRed")) {
            color = new Color(172, 96, 102);
        } else if (thisColor.equalsIgnoreCase("lightBlue")) {
            color = new Color(160, 200, 240);
        } else if (thisColor.equalsIgnoreCase("white")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("black")) {
            color = new Color(0, 0, 0);
        } else if (thisColor.equalsIgnoreCase("gray")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("maroon")) {
            color = new Color(0x99, 0, 0);
        } else if (thisColor.equalsIgnoreCase("red")) {
            color = new Color(0xFF, 0, 0);
        } else if (thisColor.equalsIgnoreCase("blue")) {
            color = new Color(0, 0, 0xFF);
        } else if (thisColor.equalsIgnoreCase("magenta")) {
            color = new Color(0xF0, 0, 0xF0);
        } else if (thisColor.equalsIgnoreCase("pink")) {
            color = new Color(0xFF, 0x82, 0xFA);
        } else if (thisColor.equalsIgnoreCase("darkPurple")) {
            color = new Color(0x3A, 0, 0x3E);
        } else if (thisColor.equalsIgnoreCase("green")) {
            color = new Color(0, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("darkBlue")) {
            color = new Color(0, 0, 0x66);
        } else if (thisColor.equalsIgnoreCase("mediumBlue")) {
            color = new Color(0, 0x66, 0x99);
        } else if (thisColor.equalsIgnoreCase("mediumGreen")) {
            color = new Color(0, 0xC8, 0x64);
        } else if (thisColor.equalsIgnoreCase("brown")) {
            color = new Color(0x99, 0x66, 0);
        } else if (thisColor.equalsIgnoreCase("olive")) {
            color = new Color(0x99, 0xCC, 0);
        } else if (thisColor.equalsIgnoreCase("darkOlive")) {
            color = new Color(0x99, 0x99, 0x66);
        } else if (thisColor.equalsIgnoreCase("purple")) {
            color = new Color(0x99, 0x33, 0xCC);
        } else if (thisColor.equalsIgnoreCase("lightBrown")) {
            color = new Color(0xCC, 0x66, 0x33);
        } else if (thisColor.equalsIgnoreCase("lightPink")) {
            color = new Color(0xCC, 0x99, 0x99);
        } else if (thisColor.equalsIgnoreCase("yellow")) {
            color = new Color(0xFF, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("darkGreen")) {
            color = new Color(0, 0x33, 0);
        } else if (thisColor.equalsIgnoreCase("darkGray")) {
            color = new Color(0x66, 0x66, 0x66);
        } else if (thisColor.equalsIgnoreCase("lightGray")) {
            color = new Color(0xCC, 0xCC, 0xCC);
        } else if (thisColor.equalsIgnoreCase("lightPurple")) {
            color = new Color(0xCC, 0x66, 0xFF);
        } else if (thisColor.equalsIgnoreCase("orange")) {
            color = new Color(0xFF, 0xA5, 0);
        } else if (thisColor.equalsIgnoreCase("lightOrange")) {
            color = new Color(0xFF, 0xD7, 0);
        } else if (thisColor.equalsIgnoreCase("loginScreen")) {
            color = new Color(0xE2, 0xE4, 0xE6);
        } else if (thisColor.equalsIgnoreCase("Transparent")) {
            // Alpha 0 makes this fully transparent. The RGB part only matters if something later
            // raises the alpha.
            color = new Color(0xFF, 0xFF, 0xFF, 0);
        } else if (thisColor.equalsIgnoreCase("Translucent")) {
            // The four-argument constructor takes alpha last, from 0 to 255. Here 100 gives a
            // black overlay at about 39% opacity.
            color = new Color(0, 0, 0, 100);
        } else if (thisColor.equalsIgnoreCase("LightTranslucent")) {
            // Alpha 1 is almost invisible. It is not 0, so the color is still not fully
            // transparent.
            color = new Color(0, 0, 0, 1);
        } else if (thisColor.equalsIgnoreCase("DisabledTranslucent")) {
            // This is a white overlay at the same alpha of 100 as Translucent.
            color = new Color(255, 255, 255, 100);
        } else if (thisColor.equalsIgnoreCase("posBackground")) {
            color = new Color(247, 246, 252);

            // TorleNor White theme colors
        } else if (thisColor.equalsIgnoreCase("TorleNor_PRIMARY_BLUE")) {
            color = new Color(28, 57, 137); // #1C3989
        } else if (thisColor.equalsIgnoreCase("TorleNor_SECONDARY_RED")) {
            color = new Color(233, 85, 81); // #E95551
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn01")) {
            // The MENU_BUTTON_posBtn01 to posBtn09 entries form a numbered palette. Only posBtn09
            // has an alpha, and it is fully transparent.
            color = new Color(116, 120, 128);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn02")) {
            color = new Color(23, 207, 186);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn03")) {
            color = new Color(122, 227, 59);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn04")) {
            color = new Color(255, 189, 0);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn05")) {
            color = new Color(237, 64, 122);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn06")) {
            color = new Color(186, 171, 222);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn07")) {
            color = new Color(28, 161, 242);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn08")) {
            color = new Color(122, 227, 255);
        } else if (thisColor.equalsIgnoreCase("MENU_BUTTON_posBtn09")) {
            color = new Color(255, 255, 255, 0);
        } else if (thisColor.equalsIgnoreCase("DisplayOrderBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("DisplayOrderHeader")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("MenuKeyBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("TabBarBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("PickTillsPanel")) {
            // The value is 245, 245, 245, the same as lightWhite, not pure white.
            color = new Color(245, 245, 245); // White
        } else if (thisColor.equalsIgnoreCase("KeyboardBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("KeyPressedBackground")) {
            color = new Color(255, 255, 255); // White
        } else if (thisColor.equalsIgnoreCase("HeaderRow")) {
            // This is the same value as TorleNor_PRIMARY_BLUE.
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("OddItemRow")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("EvenItemRow")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SelectedItemRow")) {
            color = new Color(255, 209, 103);
        } else if (thisColor.equalsIgnoreCase("RoomBackground")) {
            color = new Color(245, 245, 245);
        } else if (thisColor.equalsIgnoreCase("EditText")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CustomerHistoryPanel")) {
            color = new Color(204, 204, 204); // Gray
        } else if (thisColor.equalsIgnoreCase("HistoryPanel")) {
            color = new Color(102, 102, 102); // Gray
        } else if (thisColor.equalsIgnoreCase("HistoryPanelSelected")) {
            color = new Color(43, 43, 43); // Gray
        } else if (thisColor.equalsIgnoreCase("PanelLineBorder")) {
            color = new Color(226, 226, 226); // Gray
        } else if (thisColor.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SHIFT_TAB_BUTTON_OUTLINE")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_BUTTON_OUTLINE")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("TAB_ACTIVE")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("TAB_INACTIVE")) {
            color = new Color(143, 191, 222);
        } else if (thisColor.equalsIgnoreCase("QUICK_BAR_BUTTON")) {
            color = new Color(220, 220, 220);
        } else if (thisColor.equalsIgnoreCase("QUICK_BAR_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("NUMBER_PAD_BUTTON")) {
            color = new Color(220, 220, 220);
        } else if (thisColor.equalsIgnoreCase("NUMBER_PAD_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND_START")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND_END")) {
            color = new Color(25, 59, 140);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_BACKGROUND_START")) {
            color = new Color(41, 170, 225);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_BACKGROUND_END")) {
            color = new Color(25, 59, 140);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON_INACTIVE")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_SCREEN_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HEADER_BACKGROUND")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_ODD")) {
            color = new Color(239, 240, 242);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_EVEN")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_ROW_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON_INACTIVE")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("ITEM_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_SEARCH_BUTTON")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("ITEM_SCREEN_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("ITEM_HEADER_BACKGROUND")) {
            color = new Color(34, 125, 191);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_ODD")) {
            color = new Color(239, 240, 242);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_EVEN")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ITEM_ROW_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("SHIFT_TAB_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("PAYMENT_TAB_TOTALS")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BORDER")) {
            // SELECT_ORDER_BUTTON_BACKGROUND_SELECTED is a separate exact name. It does not depend
            // on being tested before SELECT_ORDER_BUTTON_BACKGROUND.
            color = new Color(148, 150, 153);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BACKGROUND_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_BUTTON_BACKGROUND")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_NOT_SELECTED")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SUMMARIZE_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_SUMMARIZE_NOT_SELECTED")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON_BORDER")) {
            color = new Color(226, 227, 228);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_PRESETS_BUTTON_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_LEFT_PANEL")) {
            color = new Color(244, 245, 246);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_RIGHT_PANEL")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("TAKE_CASH_DIVIDER_LINE")) {
            color = new Color(226, 228, 230);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_BUTTON")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("TENDER_KEYPAD_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CHECK_INFO_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("CHECK_INFO_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("SIGNATURE_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("SIGNATURE_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SCAN_LINE_EDIT_TEXT")) {
            // Fully transparent white, the same value as MENU_BUTTON_posBtn09.
            color = new Color(255, 255, 255, 0);
        } else if (thisColor.equalsIgnoreCase("SELECT_ORDER_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("SELECT_SALES_REP_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("SERIAL_NUMBER_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ORDER_ID_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ORDER_ID_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("COMO_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("COMO_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("LOGIN_MANAGER_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("LOGIN_MANAGER_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("GIFT_CARD_ACCEPT_BUTTON")) {
            color = new Color(160, 204, 79);
        } else if (thisColor.equalsIgnoreCase("GIFT_CARD_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON")) {
            color = new Color(233, 85, 81);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BACKGROUND")) {
            color = new Color(247, 246, 252);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BACKGROUND_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("ADD_EDIT_DROPDOWN_SEPARATOR")) {
            color = new Color(151, 150, 150);
        } else if (thisColor.equalsIgnoreCase("ADD_EDIT_DROPDOWN_BACKGROUND")) {
            color = new Color(241, 242, 242);
        } else if (thisColor.equalsIgnoreCase("SAVE_ORDER_BUTTON")) {
            color = new Color(226, 226, 226);
        } else if (thisColor.equalsIgnoreCase("SHIFT_BUTTON_SELECTED")) {
            color = new Color(28, 57, 137);
        } else if (thisColor.equalsIgnoreCase("TILE_BUTTON_BACKGROUND")) {
            color = new Color(255, 255, 255);
        } else if (thisColor.equalsIgnoreCase("TILE_BUTTON_BORDER")) {
            color = new Color(28, 57, 137);
        }

        // When "_DOWN" was present, the base name must be one of the listed names, because darker
        // is called on the result without a null check. darker scales each RGB channel by 0.7 and
        // truncates. For example, (160, 204, 79) becomes (112, 142, 55), and white (255, 255, 255)
        // becomes (178, 178, 178). Black stays black.
        if (tintColor) {
            color = color.darker();
        }
        // An unknown name without "_DOWN" returns null, so callers must handle a missing entry
        // themselves.
        return color;
    }
}
