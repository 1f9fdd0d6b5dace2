/*
 * Holds a point-of-sale station's module options as public fields and converts them to and from
 * the station's XML configuration. getStationSettings walks each Module element of a config
 * string, matches module names by substring, and copies their attributes into a fresh
 * StationSettings before reading the Printer, ShiftPrinter and Settings elements.
 * getStationConfigXml goes the other way: it takes the client's allowed module names and the
 * station's current modules with their attribute tables, then edits, removes or re-appends entries
 * to match a StationSettings, pulling template elements from a third config through getPCModule.
 * The result is one XML string: newly built elements first, then every remaining station module,
 * then a Settings element. Both directions rely on Utility to split XML into element texts paired
 * by index with attribute Hashtables.
 */
package WelbeRo;

import AccuServerBase.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances are flat bags of public fields with no hidden state, so callers read and write fields
 * directly; the initial values are what a station gets when its XML has no matching module or
 * attribute.
 */
public class StationSettings
{
    /**
     * Keyset attribute of the food service menus or retail buttons module; getStationSettings
     * turns an absent Keyset into an empty string, and getStationConfigXml writes it back as that
     * module's Keyset attribute.
     */
    public String keySetName = "";
    /**
     * True whenever a module text contains a tables view name; getStationConfigXml uses it to
     * decide whether the tables template and its attribute element are queued.
     */
    public boolean useTables = false;
    public boolean showAmountDue = false;
    public boolean showTotal = false;
    public boolean showDiscount = false;
    /**
     * Holds "Off", "End", or any other ForceGuestCount text passed through unchanged; any value
     * other than "Off", ignoring case, makes getStationConfigXml add the edit guest count screen
     * template.
     */
    public String forceGuestCount = "Off";
    /**
     * Either derived from CarryOutDefault ("TakeOut" or "DineIn") or copied from OrderTypeDefault,
     * which is read second within the same module and so takes precedence.
     */
    public String orderTypeDefault = "DineIn";
    public boolean showSeats = false;
    public boolean showManualChoices = false;
    /**
     * Set only by the presence of the receipt options module, which carries no attribute for it.
     */
    public boolean emailReceipts = false;
    public boolean autoGratuity = false;
    public boolean alwaysGetId = false;
    public boolean zoutCashCalcScreen = false;
    public boolean secureLoginScreen = false;
    public boolean roomChargeScreen = false;
    /**
     * Comes from the tables module's MainScreen attribute and is written back as MainScreen on the
     * queued tables element.
     */
    public boolean tablesMainScreen = false;
    /**
     * getStationSettings never assigns hasILEMV, hasUKEMV or hasUSEMV, so they stay false unless a
     * caller sets them; in getStationConfigXml hasUKEMV gates the UK EMV block and hasUSEMV gates
     * the US, Sage and US debit EMV blocks.
     */
    public boolean hasILEMV = false;
    public boolean hasUKEMV = false;
    public boolean hasUSEMV = false;
    /**
     * Set when a check information screen is present; the five CheckFieldN attributes land in
     * checkDataFields.
     */
    public boolean hasCheckInformation = false;
    // FindItemView parameters
    public boolean showOnHand = true;
    /**
     * Read from ShowAccountingId with Boolean.valueOf, so only "true" in any letter case turns it
     * on.
     */
    public boolean showAccountingId = false;
    /**
     * Presence flag for the scan screen module; getStationConfigXml then appends both the scan
     * screen and the select gifts screen templates.
     */
    public boolean hasComoLoyalty = false;
    /**
     * Comes from ShowClockInButton on either login screen; the flag is reset to false by each
     * login module before reading, so the last one in the document decides.
     */
    public boolean showClockInButton = false;
    /**
     * Set by either the assign delivery orders view or the select driver orders view;
     * getStationConfigXml then appends templates for both.
     */
    public boolean hasDeliveryDrivers = false;
    /**
     * Read from the check tab view's ShowOnOrderStart and written back only for the plain and GP
     * check tab names, not the IL one.
     */
    public boolean showCheckTabOnOrderStart = false;

    /**
     * A fixed label chosen by getStationSettings from the scale module name; getStationConfigXml
     * maps the label back to a module name ignoring case, and empty or "None" means no scale
     * module is written.
     */
    public String scaleType = "";
    /**
     * The scale serial settings are kept as raw attribute text with no parsing and are written
     * back verbatim under the attribute names Port, Baud, Data, Stop, Parity, Precision and
     * WeightType.
     */
    public String scalePort = "";
    public String scaleBaud = "";
    public String scaleStopBits = "";
    public String scaleDataBits = "";
    public String scaleParity = "";
    public String scalePrecision = "";
    public String scaleWeightType = "";

    /**
     * Printer-level removal flag; each of these Printer flags is true only when its attribute
     * equals "True" ignoring case and is explicitly false otherwise.
     */
    public boolean removeFoodServiceReceipt = false;
    /**
     * Belongs to the ShiftPrinter element, unlike removeFoodServiceReceipt, which reads the same
     * attribute name from the Printer element.
     */
    public boolean removeFoodService = false;
    public boolean removeCallNumber = false;
    public boolean removeOriginalPrice = false;
    public boolean printTare = false;
    /**
     * Starts true; only a NoLogoPrint attribute of "False", ignoring case, clears it, so any other
     * text keeps logos off.
     */
    public boolean noLogoPrint = true;
    /**
     * True only when ReceiptPrintPrompt is "True"; written back as ReceiptPrintPrompt on the
     * Printer element.
     */
    public boolean receiptPrompt = false;
    /**
     * The text content of the Printer element; empty or "None" makes getStationConfigXml skip
     * writing a Printer element at all.
     */
    public String printerName = "";
    public String printerDriver = "";
    /**
     * The text content of the ShiftPrinter element; as with printerName, empty or "None"
     * suppresses the element in the output.
     */
    public String shiftPrinterName = "";
    public String shiftPrinterDriver = "";
    /**
     * Copy counts stay as text; receiptCopies falls back to Copies and then "1", while both
     * signature counts default to "2".
     */
    public String receiptCopies = "";
    public String signatureCopies = "";
    public String accountSignatureCopies = "";
    /**
     * Copied straight from the Printer attribute; getStationConfigXml writes it back only when it
     * is non-empty.
     */
    public String summarizeReceiptText = "";

    /**
     * Set by the presence of the debit tender screen; getStationConfigXml writes the legacy debit
     * screen only when useEmv is false.
     */
    public boolean useDebitPinpad = false;
    public String pinpadPort = "";
    /**
     * Seconds as an int; a non-numeric CancelTimeout falls back to 30, the same as the initial
     * value.
     */
    public int debitCancelTimeout = 30;

    /**
     * Shared by the giftcard sales and tender screens; whichever module comes later in the
     * document sets the final value, and unparsable text resets it to 16.
     */
    public int giftcardDigits = 16;

    /**
     * Drawer code strings are copied as text; when both are empty getStationConfigXml drops the
     * CashDrawer and both code attributes from the Printer element.
     */
    public String drawer1Codes = "";
    public String drawer2Codes = "";

    /**
     * Set by either customer display output module; displayType records which one was found.
     */
    public boolean useDisplay = false;
    /**
     * A descriptive label set by getStationSettings; getStationConfigXml chooses between the two
     * display modules by a substring of it, so both places must change together.
     */
    public String displayType = "";
    public String displayPort = "";
    /**
     * Display timing and welcome lines are raw attribute text; empty welcome lines are removed
     * from the written attributes rather than written as empty.
     */
    public String messageDelay = "";
    public String messageLine1 = "";
    public String messageLine2 = "";
    
    /**
     * Paper widths may be null when the attribute is absent, which getStationConfigXml tests for
     * before writing PaperWidth.
     */
    public String printerPaperWidth = "";
    public String shiftPrinterPaperWidth = "";
    
    /**
     * Comes from the Settings element's FileSegmentSize; empty keeps 65536 and unparsable text
     * falls back to it.
     */
    public int fileSegmentSize = 65536;
    /**
     * Only turned on by NoAutoGratuity="True"; it is always written back to Settings as true or
     * false.
     */
    public boolean noAutoGratuity = false;
    
    /**
     * Frame size from the main frame view's Width and Height; because getStationConfigXml always
     * re-appends that module, these two values are always written.
     */
    public int mainFrameWidth = 100;
    public int mainFrameHeight = 99;

    /**
     * Presence flag for the signature capture screen; it controls adding the template or removing
     * the station entry.
     */
    public boolean signatureCapture = false;

    /**
     * Set by the customer terminal socket connector module; terminalId and terminalPort come from
     * its TerminalID and Port attributes.
     */
    public boolean useTerminal = false;
    public String terminalId = "";
    public String terminalPort = "";

    /**
     * Eleven slots indexed by button number: only indexes 1 to 10 are read or written, so slot 0
     * stays empty; a label and value at the same index form one "label;value" ButtonN attribute.
     */
    public String[] cashButtonLabel = {"", "", "", "", "", "", "", "", "", "", ""};
    public String[] cashButtonValue = {"", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Same layout as the cash buttons, filled from and written to ForeignBtn1 to ForeignBtn10.
     */
    public String[] foreignButtonLabel = {"", "", "", "", "", "", "", "", "", "", ""};
    public String[] foreignButtonValue = {"", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Card tender options; ccAuthOnly and ccPreAuthorizeOrders are reset to false by each matching
     * module before its attribute is read.
     */
    public boolean ccAuthOnly = false;
    /**
     * Shared by the card tender screens and the EMV card tender screen, so whichever is later in
     * the document sets it; bad text falls back to 30.
     */
    public int ccCancelTimeout = 30;
    /**
     * Default "123" survives when LaneId is absent; the EMV card tender block in
     * getStationConfigXml also writes it as TerminalName before possibly replacing it.
     */
    public String ccLaneId = "123";
    /**
     * PreAuthAmount parsed as an int; unparsable text falls back to 50.
     */
    public int ccPreAuthAmount = 50;
    public boolean ccPreAuthorizeOrders = false;

    /**
     * Retail order view display settings; ShowItemId and ShowOriginalPrice are reset to false by
     * each matching module before reading.
     */
    public boolean showItemId = false;
    /**
     * Decimal place counts from PriceDecimals, QuantityDecimals and TotalDecimals, written back
     * under the same names.
     */
    public int priceDecimals = 2;
    public int quantityDecimals = 3;
    public int totalDecimals = 2;
    public boolean showOriginalPrice = false;

    /**
     * Presence flag for the sales rep selector; when set, getStationConfigXml appends its
     * template.
     */
    public boolean hasSalesReps = false;

    /**
     * Set by any of the ten EMV-style card tender module names in getStationSettings; it also
     * suppresses the legacy debit tender screen in getStationConfigXml.
     */
    public boolean useEmv = false;
    public boolean emvGratuity = false;
    public String emvTerminalId = "";
    /**
     * EMV connection values stay as text; NetPayPort "9000" and LocalPort "40405" remain when
     * their attributes are absent.
     */
    public String emvNetPayHost = "";
    public String emvNetPayPort = "9000";
    public String emvPinPadPort = "";
    public String emvLocalPort = "40405";
    /**
     * Kept as text, unlike the int timeouts elsewhere, because it is copied without parsing.
     */
    public String emvCancelTimeout = "30";
    public boolean emvPreAuthorizeOrders = false;
    /**
     * A gateway label set from the module name; each EMV block in getStationConfigXml compares it
     * ignoring case to decide whether to write its module.
     */
    public String emvGateway = "";
    public String emvCurrencyType = "";
    /**
     * Only written back, as HideTotalPrompt=true, when true; a false value adds nothing to the
     * queued element.
     */
    public boolean emvHideTotalPrompt = false;

    /**
     * Set by the euro card tender screen; printReceipts, pinpadAddress and pinpadCancelTimeout
     * come from its attributes.
     */
    public boolean useEuroPinpad = false;
    public boolean printReceipts = false;
    public String pinpadAddress = "";
    /**
     * Seconds as an int; unparsable CancelTimeout text falls back to 30.
     */
    public int pinpadCancelTimeout = 30;
 
    /**
     * Set by the EConduit EMV card tender screen; the gratuity and tip fields below are read from
     * the same module.
     */
    public boolean useEConduitEMV = false;
    public boolean askEConduitGratuity = false;
    public String eConduitTerminalName = "";
    public boolean showSuggestedTips = false;
    /**
     * Four tip percentage slots read from TipPercent1 to TipPercent4; written back only when
     * gratuity and suggested tips are both on.
     */
    public String[] eConduitTipPercent = {"", "", "", ""};  

    /**
     * Set by the EMV card tender screen module; its tip percentages use slots 0 to 2 of
     * triPOSEMVTipPercent.
     */
    public boolean useTriPOSEMV = false;
    public boolean askTriPOSEMVGratuity = false;
    public String triPOSEMVTerminalName = "";
    public boolean triPOSEMVShowSuggestedTips = false;
    /**
     * Four slots, of which getStationSettings reads and getStationConfigXml writes only the first
     * three.
     */
    public String[] triPOSEMVTipPercent = {"", "", "", ""};  

    // values of CheckField1..CheckField5
    public String[] checkDataFields = {"", "", "", "", ""};  
    // list of tender codes that have check data fields
    public ArrayList checkTenderCodes = new ArrayList();

    /**
     * Settings TaxCode; empty text keeps the current value, and it is always written back to
     * Settings.
     */
    public String taxCode = "";
    /**
     * SortOrder of the select order view; empty text leaves it unchanged.
     */
    public String sortOrder = "";

    /**
     * From GetPriceOnZero on any edit item view; only "True" turns it on.
     */
    public boolean getPriceOnZero = false;
    /**
     * From HasKeyPad on the keyboard view; written back as HasKeyPad.
     */
    public boolean useKeyboardNumberPad = false;
    
    /**
     * Settings EmvMaxChange parsed with Double.parseDouble; unparsable text falls back to 0.00.
     */
    public double emvMaxChange = 0.00;

    /**
     * Parses configXml into a new StationSettings and returns it; the receiver's own fields are
     * neither read nor changed. Module elements are scanned in document order, so when two modules
     * set the same field the later one wins, for example the giftcard tender screen's CardDigits
     * overriding an earlier sales screen's.
     */
    public StationSettings getStationSettings(String configXml)
    {
        // Starts from field defaults, so any option whose module or attribute is absent keeps its
        // initial value.
        StationSettings ss = new StationSettings();

        Vector moduleParms = new Vector();
        // modules holds each Module element's text and moduleParms gets one attribute Hashtable
        // per element; the loop relies on both Vectors sharing the same index.
        Vector modules = Utility.getElementList("Module", configXml, moduleParms);
        int len = modules.size();
        for (int i = 0; i < len; i++)
        {
            // Every check below is an independent if, so one module text can feed several blocks
            // when it contains more than one searched name.
            String moduleXml = (String)modules.get(i);
            Hashtable parameters = (Hashtable)moduleParms.get(i);

            // contains() matches substrings, so a name also catches longer names that start with
            // it, such as a GP-suffixed variant; an absent Keyset clears keySetName to an empty
            // string rather than null.
            if (moduleXml.contains("ZalroRa.FoodServiceMenusView") || moduleXml.contains("ZalroRa.RetailButtonsView"))
            {
                String defaultKeyset = (String)parameters.get("Keyset");
                if (defaultKeyset == null) defaultKeyset = "";
                ss.keySetName = defaultKeyset;
            }

            if (moduleXml.contains("ZalroRa.TablesView") || moduleXml.contains("ZalroRa.TablesViewGP"))
            {
                // Presence alone turns tables on; MainScreen below only adds whether the tables
                // view is the main screen.
                ss.useTables = true;
                
                String mainScreenText = (String)parameters.get("MainScreen");
                // MainScreen only turns the flag on; because ss starts fresh, the flag can never
                // be cleared once set.
                if (mainScreenText != null && mainScreenText.equalsIgnoreCase("True")) ss.tablesMainScreen = true;
            }
            
            if (moduleXml.contains("ZalroRa.ReceiptOptionsView"))
            {
                ss.emailReceipts = true;
            }

            if (moduleXml.contains("ZalroRa.DisplayTotalView") || moduleXml.contains("ZalroRa.DisplayTotalViewIL"))
            {
                // Each of Due, Total and Discount is true only when its attribute is "True"
                // ignoring case; absent or other text leaves the default false.
                String amountDueText = (String)parameters.get("Due");
                if (amountDueText != null && amountDueText.equalsIgnoreCase("True")) ss.showAmountDue = true;

                String totalText = (String)parameters.get("Total");
                if (totalText != null && totalText.equalsIgnoreCase("True")) ss.showTotal = true;

                String discountText = (String)parameters.get("Discount");
                if (discountText != null && discountText.equalsIgnoreCase("True")) ss.showDiscount = true;
            }

            if (moduleXml.contains("ZalroRa.CheckTabView") || moduleXml.contains("ZalroRa.CheckTabViewIL"))
            {
                // Reset first so a check tab module without ForceGuestCount yields "Off" even if
                // an earlier check tab module set something else.
                ss.forceGuestCount = "Off";
                String forceGuestCount = (String)parameters.get("ForceGuestCount");
                // Example: "false" gives "Off", "TRUE" gives "End", and any other text such as
                // "Start" is stored as is.
                if (forceGuestCount != null)
                {
                    if(forceGuestCount.equalsIgnoreCase("false"))
                    {
                        ss.forceGuestCount = "Off";
                    }
                    else if (forceGuestCount.equalsIgnoreCase("true"))
                    {
                        // a value of "true" is treated as "End"
                        ss.forceGuestCount = "End";
                    }
                    else
                    {
                        ss.forceGuestCount = forceGuestCount;
                    }
                }

                String carryOutDefault = (String)parameters.get("CarryOutDefault");
                // CarryOutDefault "True" gives "TakeOut"; any other non-empty text gives "DineIn";
                // empty or absent leaves orderTypeDefault as it was.
                if (carryOutDefault != null && !carryOutDefault.isEmpty())
                {
                    if(carryOutDefault.equalsIgnoreCase("True"))
                    {
                        ss.orderTypeDefault = "TakeOut";
                    }
                    else
                    {
                        ss.orderTypeDefault = "DineIn";
                    }
                }
                
                String orderTypeDefault = (String)parameters.get("OrderTypeDefault");
                // Read after CarryOutDefault so it overrides it: CarryOutDefault=True with
                // OrderTypeDefault=Delivery leaves "Delivery".
                if (orderTypeDefault != null && !orderTypeDefault.isEmpty())
                {
                     ss.orderTypeDefault = orderTypeDefault;
                }
                
                String showOnOrderStartText = (String)parameters.get("ShowOnOrderStart");
                // Only a "True" attribute turns the flag on; the check tab view is the sole source
                // for it.
                if (showOnOrderStartText != null && showOnOrderStartText.equalsIgnoreCase("True")) ss.showCheckTabOnOrderStart = true;
            }

            if (moduleXml.contains("ZalroRa.DisplayOrderView") || moduleXml.contains("ZalroRa.DisplayOrderViewIL") ||
                moduleXml.contains("ZalroRa.DisplayOrderViewUK"))
            {
                // Substring matching means the GP-suffixed order views also reach this Seats
                // check.
                String seats = (String)parameters.get("Seats");
                if (seats != null && seats.equalsIgnoreCase("True"))
                {
                    ss.showSeats = true;
                }
            }
            if (moduleXml.contains("ZalroRa.EditItemView") || moduleXml.contains("ZalroRa.EditItemViewIL") ||
                moduleXml.contains("ZalroRa.EditItemViewUK"))
            {
                // GetPriceOnZero is read from the plain, IL and UK edit item views alike, and from
                // their GP names through substring matching.
                String priceOnZero = (String)parameters.get("GetPriceOnZero");
                if (priceOnZero != null && priceOnZero.equalsIgnoreCase("True"))
                {
                    ss.getPriceOnZero = true;
                }
            }
            if (moduleXml.contains("ZalroRa.KeyboardViewGP"))
            {
                // Only the GP keyboard view is checked, and only HasKeyPad="True" enables the
                // number pad.
                String keyPadText = (String)parameters.get("HasKeyPad");
                if (keyPadText != null && keyPadText.equalsIgnoreCase("True"))
                {
                    ss.useKeyboardNumberPad = true;
                }
            }
            if (moduleXml.contains("ZalroRa.SelectChoicesView"))
            {
                // ManualChoices is copied only when it is "True"; other text keeps the default
                // false.
                String manualChoicesText = (String)parameters.get("ManualChoices");
                if (manualChoicesText != null && manualChoicesText.equalsIgnoreCase("True")) ss.showManualChoices = true;
            }

            if (moduleXml.contains("ZalroRa.PaymentsTabView") || moduleXml.contains("ZalroRa.PaymentsTabViewIL") ||
                moduleXml.contains("ZalroRa.PaymentsTabViewUK"))
            {
                // AutoGratuity from any payments tab variant; getStationConfigXml writes the same
                // value into each payments tab entry.
                String gratuity = (String)parameters.get("AutoGratuity");
                if (gratuity != null && gratuity.equalsIgnoreCase("True"))
                {
                    ss.autoGratuity = true;
                }
            }

            if (moduleXml.contains("ZalroRa.EditOrderIdScreen"))
            {
                // AlwaysGetId from the edit order id screen; only "True" sets it.
                String alwaysText = (String)parameters.get("AlwaysGetId");
                if (alwaysText != null && alwaysText.equalsIgnoreCase("True")) ss.alwaysGetId = true;
            }

            if (moduleXml.contains("Inputs.Avery6712") || moduleXml.contains("Inputs.CASScale") ||
                moduleXml.contains("Inputs.GenericScale") || moduleXml.contains("Inputs.GenericScaleKG") ||
                moduleXml.contains("Inputs.MagellanScaleScanner") || moduleXml.contains("Inputs.StratosScaleScanner"))
            {
                // The chain turns the module name into the label stored in scaleType, which
                // getStationConfigXml later maps back to a name.
                if (moduleXml.contains("Inputs.Avery6712"))
                {
                    ss.scaleType = "Avery6712";
                }
                else if (moduleXml.contains("Inputs.CASScale"))
                {
                    ss.scaleType = "CAS";
                }
                else if (moduleXml.contains("Inputs.GenericScale") && !moduleXml.contains("Inputs.GenericScaleKG"))
                {
                    ss.scaleType = "Generic";
                }
                else if (moduleXml.contains("Inputs.GenericScaleKG"))
                {
                    ss.scaleType = "Generic (KG)";
                }
                else if (moduleXml.contains("Inputs.MagellanScaleScanner"))
                {
                    ss.scaleType = "Magellan";
                }
                else if (moduleXml.contains("Inputs.StratosScaleScanner"))
                {
                    ss.scaleType = "Stratos";
                }
                else
                {
                    ss.scaleType = "None";
                }

                // Each serial attribute is copied only when present, so a later scale module
                // without, say, Baud leaves the value from an earlier one.
                String port = (String)parameters.get("Port");
                if (port != null)
                {
                    ss.scalePort = port;
                }

                String baudRate = (String)parameters.get("Baud");
                if (baudRate != null)
                {
                    ss.scaleBaud = baudRate;
                }

                String dataBitsText = (String)parameters.get("Data");
                if (dataBitsText != null)
                {
                    ss.scaleDataBits = dataBitsText;
                }

                String stopBitsText = (String)parameters.get("Stop");
                if (stopBitsText != null)
                {
                    ss.scaleStopBits = stopBitsText;
                }

                String parityText = (String)parameters.get("Parity");
                if (parityText != null)
                {
                    ss.scaleParity = parityText;
                }

                String precisionText = (String)parameters.get("Precision");
                if (precisionText != null)
                {
                    ss.scalePrecision = precisionText;
                }

                String weightTypeText = (String)parameters.get("WeightType");
                if (weightTypeText != null)
                {
                    ss.scaleWeightType = weightTypeText;
                }
            }

            if (moduleXml.contains("ZalroRa.DebitTenderScreen"))
            {
                // Presence of the debit tender screen enables the pinpad; Port and CancelTimeout
                // come from the same module.
                ss.useDebitPinpad = true;

                String port = (String)parameters.get("Port");
                if (port != null)
                {
                    ss.pinpadPort = port;
                }
                
                String cancelTimeout = (String)parameters.get("CancelTimeout");
                if (cancelTimeout != null)
                {
                    try
                    {
                        // A non-numeric value such as "abc" makes Integer.valueOf throw
                        // NumberFormatException, which is caught and replaced by 30.
                        ss.debitCancelTimeout = Integer.valueOf(cancelTimeout);
                    }
                    catch(Exception e)
                    {
                        ss.debitCancelTimeout = 30;
                    }
                }
            }

            if (moduleXml.contains("ZalroRa.GiftcardSalesScreen"))
            {
                String cardDigits = (String)parameters.get("CardDigits");
                if (cardDigits != null)
                {
                    try
                    {
                        // Unparsable CardDigits text resets the count to 16 rather than keeping an
                        // earlier module's value.
                        ss.giftcardDigits = Integer.valueOf(cardDigits);
                    }
                    catch(Exception e)
                    {
                        ss.giftcardDigits = 16;
                    }
                }
            }

            if (moduleXml.contains("ZalroRa.GiftcardTenderScreen"))
            {
                String cardDigits = (String)parameters.get("CardDigits");
                if (cardDigits != null)
                {
                    try
                    {
                        ss.giftcardDigits = Integer.valueOf(cardDigits);
                    }
                    catch(Exception e)
                    {
                        ss.giftcardDigits = 16;
                    }
                }
            }

            if (moduleXml.contains("Outputs.EpsonCustomerDisplay"))
            {
                // Both display modules write the same fields; the displayType label is what tells
                // getStationConfigXml which module to write back.
                ss.useDisplay = true;
                ss.displayType = "Epson (XP8200)";

                String port = (String)parameters.get("Port");
                if (port != null)
                {
                    ss.displayPort = port;
                }
                
                // Display attributes are copied as raw text only when present, so an absent
                // WelcomeMessageLineTwo keeps any earlier value.
                String messageDelay = (String)parameters.get("MessageDelay");
                if (messageDelay != null)
                {
                    ss.messageDelay = messageDelay;
                }
                
                String message1 = (String)parameters.get("WelcomeMessageLineOne");
                if (message1 != null)
                {
                    ss.messageLine1 = message1;
                }
                
                String message2 = (String)parameters.get("WelcomeMessageLineTwo");
                if (message2 != null)
                {
                    ss.messageLine2 = message2;
                }
            }

            if (moduleXml.contains("Outputs.MapletouchCustomerDisplay"))
            {
                // Same reading as the first display module but with a different label; if both
                // modules are present, the later one in the document sets displayType.
                ss.useDisplay = true;
                ss.displayType = "Mapletouch (VFD220F)";
                
                String port = (String)parameters.get("Port");
                if (port != null)
                {
                    ss.displayPort = port;
                }
                
                String messageDelay = (String)parameters.get("MessageDelay");
                if (messageDelay != null)
                {
                    ss.messageDelay = messageDelay;
                }
                
                String message1 = (String)parameters.get("WelcomeMessageLineOne");
                if (message1 != null)
                {
                    ss.messageLine1 = message1;
                }
                
                String message2 = (String)parameters.get("WelcomeMessageLineTwo");
                if (message2 != null)
                {
                    ss.messageLine2 = message2;
                }
            }
            
            if (moduleXml.contains("ZalroRa.SignatureCaptureScreen"))
            {
                // Signature capture, cash calculator and secure login are presence flags with no
                // attributes read.
                ss.signatureCapture = true;
            }

            if (moduleXml.contains("ZalroRa.ZOutEndingCashCalculator"))
            {
                ss.zoutCashCalcScreen = true;
            }
            
            if (moduleXml.contains("ZalroRa.LoginSecureScreen"))
            {
                ss.secureLoginScreen = true;
            }

            if (moduleXml.contains("ObraFen.CustomerTerminalSocketConnector"))
            {
                // The socket connector's TerminalID and Port are copied as text when present.
                ss.useTerminal = true;
                
                String terminalId = (String)parameters.get("TerminalID");
                if (terminalId != null)
                {
                    ss.terminalId = terminalId;
                }
                
                String terminalPort = (String)parameters.get("Port");
                if (terminalPort != null)
                {
                    ss.terminalPort = terminalPort;
                }
            }

            if (moduleXml.contains("ZalroRa.CashTenderScreen"))
            {
                // For Button3="Ten;10" the split gives label "Ten" and value "10" at index 3;
                // buttons without an attribute keep their empty defaults.
                for (int j = 1; j <= 10; j++)
                {
                    String buttonText = (String)parameters.get("Button" + j);
                    if (buttonText != null)
                    {
                        String[] buttonValues = buttonText.split(";");
                        ss.cashButtonLabel[j] = buttonValues[0];
                        ss.cashButtonValue[j] = buttonValues[1];
                    }
                }
                for (int j = 1; j <= 10; j++)
                {
                    // Foreign currency buttons use the same "label;value" format under the
                    // ForeignBtn1 to ForeignBtn10 keys.
                    String buttonText = (String)parameters.get("ForeignBtn" + j);
                    if (buttonText != null)
                    {
                        String[] buttonValues = buttonText.split(";");
                        ss.foreignButtonLabel[j] = buttonValues[0];
                        ss.foreignButtonValue[j] = buttonValues[1];
                    }
                }
            }

            if (moduleXml.contains("ZalroRa.MainFrameView"))
            {
                String frameWidth = (String)parameters.get("Width");
                // Empty or absent Width keeps 100 and non-numeric text falls back to 100; Height
                // below behaves the same with 99.
                if (frameWidth != null && !frameWidth.isEmpty())
                {
                    try
                    {
                        ss.mainFrameWidth = Integer.valueOf(frameWidth);
                    }
                    catch(Exception e)
                    {
                        ss.mainFrameWidth = 100;
                    }                    
                }
                String frameHeight = (String)parameters.get("Height");
                if (frameHeight != null && !frameHeight.isEmpty())
                {
                    try
                    {
                        ss.mainFrameHeight = Integer.valueOf(frameHeight);
                    }
                    catch(Exception e)
                    {
                        ss.mainFrameHeight = 99;
                    }                    
                }
            }

            // Because of substring matching, any module whose name starts with
            // ZalroRa.CardTenderScreen, including the EMV card tender names listed further down,
            // also runs this block.
            if (moduleXml.contains("ZalroRa.CardTenderScreen") || moduleXml.contains("ZalroRa.CardTenderScreenIL"))
            {
                // AuthOnly and PreAuthorizeOrders are reset before reading, so each matching
                // module decides them afresh and the last one in the document wins.
                ss.ccAuthOnly = false;
                String authOnly = (String)parameters.get("AuthOnly");
                if (authOnly != null && authOnly.equalsIgnoreCase("True")) ss.ccAuthOnly = true;

                String laneId = (String)parameters.get("LaneId");
                // An absent LaneId keeps the current value, which is "123" unless an earlier card
                // tender module set another.
                if (laneId != null) ss.ccLaneId = laneId;
                
                String cancelTimeout = (String)parameters.get("CancelTimeout");
                if (cancelTimeout != null)
                {
                    try
                    {
                        ss.ccCancelTimeout = Integer.valueOf(cancelTimeout);
                    }
                    catch(Exception e)
                    {
                        ss.ccCancelTimeout = 30;
                    }                    
                }

                String preAuthAmount = (String)parameters.get("PreAuthAmount");
                if (preAuthAmount != null)
                {
                    try
                    {
                        ss.ccPreAuthAmount = Integer.valueOf(preAuthAmount);
                    }
                    catch(Exception e)
                    {
                        ss.ccPreAuthAmount = 50;
                    }                    
                }

                ss.ccPreAuthorizeOrders = false;
                String preAuthorizeOrders = (String)parameters.get("PreAuthorizeOrders");
                if (preAuthorizeOrders != null && preAuthorizeOrders.equalsIgnoreCase("True")) ss.ccPreAuthorizeOrders = true;
            }
            
            if (moduleXml.contains("ZalroRa.TriPOSEMVCardTenderScreenGP"))
            {
                // This screen shares ccCancelTimeout, ccPreAuthAmount and ccPreAuthorizeOrders
                // with the card tender screen, so their values come from whichever module is
                // later.
                ss.useTriPOSEMV = true;

                String laneId = (String)parameters.get("TerminalName");
                if (laneId != null) ss.triPOSEMVTerminalName = laneId;
                
                String cancelTimeout = (String)parameters.get("CancelTimeout");
                if (cancelTimeout != null)
                {
                    try
                    {
                        ss.ccCancelTimeout = Integer.valueOf(cancelTimeout);
                    }
                    catch(Exception e)
                    {
                        ss.ccCancelTimeout = 30;
                    }                    
                }

                String preAuthAmount = (String)parameters.get("PreAuthAmount");
                if (preAuthAmount != null)
                {
                    try
                    {
                        ss.ccPreAuthAmount = Integer.valueOf(preAuthAmount);
                    }
                    catch(Exception e)
                    {
                        ss.ccPreAuthAmount = 50;
                    }                    
                }

                ss.ccPreAuthorizeOrders = false;
                String preAuthorizeOrders = (String)parameters.get("PreAuthorizeOrders");
                if (preAuthorizeOrders != null && preAuthorizeOrders.equalsIgnoreCase("True")) ss.ccPreAuthorizeOrders = true;
                
                // Gratuity is reset before reading; ShowSuggestedTips below is not reset, so once
                // set it stays on.
                ss.askTriPOSEMVGratuity = false;
                String gratuity = (String)parameters.get("Gratuity");
                if (gratuity != null && gratuity.equalsIgnoreCase("True")) ss.askTriPOSEMVGratuity = true;
                
                String showSuggestedTips = (String)parameters.get("ShowSuggestedTips");
                if (showSuggestedTips != null && showSuggestedTips.equalsIgnoreCase("true")) ss.triPOSEMVShowSuggestedTips = true;

                // Reads TipPercent1 to TipPercent3 into slots 0 to 2; empty values leave the
                // slot's current text.
                for (int j = 0; j < 3; j++)
                {
                    String tipPercentNumber = "TipPercent" + (j+1);
                    String tipPercent = (String)parameters.get(tipPercentNumber);
                    if (tipPercent != null && !tipPercent.isEmpty())
                    {
                        ss.triPOSEMVTipPercent[j] = tipPercent;
                    }
                }
            }

            if (moduleXml.contains("ZalroRa.DisplayRetailOrderView") || moduleXml.contains("ZalroRa.DisplayRetailOrderViewCA") ||
                moduleXml.contains("ZalroRa.DisplayRetailOrderViewIL") || moduleXml.contains("ZalroRa.DisplayRetailOrderViewUK"))
            {
                // Retail order views reset ShowItemId and ShowOriginalPrice, then parse the three
                // decimal counts with Integer.valueOf when present.
                ss.showItemId = false;
                String showItemId = (String)parameters.get("ShowItemId");
                if (showItemId != null && showItemId.equalsIgnoreCase("True")) ss.showItemId = true;
                
                String priceDecimals = (String)parameters.get("PriceDecimals");
                if (priceDecimals != null)
                {
                    ss.priceDecimals = Integer.valueOf(priceDecimals);
                }
                
                String quantityDecimals = (String)parameters.get("QuantityDecimals");
                if (quantityDecimals != null)
                {
                    ss.quantityDecimals = Integer.valueOf(quantityDecimals);
                }
                
                String totalDecimals = (String)parameters.get("TotalDecimals");
                if (totalDecimals != null)
                {
                    ss.totalDecimals = Integer.valueOf(totalDecimals);
                }

                ss.showOriginalPrice = false;
                String showOriginalPrice = (String)parameters.get("ShowOriginalPrice");
                if (showOriginalPrice != null && showOriginalPrice.equalsIgnoreCase("True")) ss.showOriginalPrice = true;
            }

            if (moduleXml.contains("ZalroRa.CanadianCardTenderScreen") || moduleXml.contains("ZalroRa.CanadianCardTenderScreenGP") ||
                moduleXml.contains("ZalroRa.CardTenderScreenUSEMV") || moduleXml.contains("ZalroRa.CardTenderScreenUSEMVGP") ||
                moduleXml.contains("ZalroRa.CardTenderScreenUKEMV") || moduleXml.contains("ZalroRa.CardTenderScreenUKEMVGP") ||
                moduleXml.contains("ZalroRa.CardTenderScreenILEMV") || moduleXml.contains("ZalroRa.CardTenderScreenILEMVGP") ||
                moduleXml.contains("ZalroRa.CardTenderScreenSageEMV") || moduleXml.contains("ZalroRa.CardTenderScreenSageEMVGP"))
            { 
                // Any of the ten listed card tender names marks the station as EMV before the
                // shared EMV attributes are read.
                ss.useEmv = true;
                
                // emv gateway is determined by the CardTenderScreen module
                if (moduleXml.contains("ZalroRa.CardTenderScreenUKEMV") || moduleXml.contains("ZalroRa.CardTenderScreenUKEMVGP"))
                {
                    // Each matching gateway branch overwrites emvGateway; the Canadian names match
                    // none of them, leaving the value empty or as an earlier module set it.
                    ss.emvGateway = "Optomany";
                }
                
                if (moduleXml.contains("ZalroRa.CardTenderScreenUSEMV") || moduleXml.contains("ZalroRa.CardTenderScreenUSEMVGP"))
                {
                    ss.emvGateway = "Mercury";
                }

                if (moduleXml.contains("ZalroRa.CardTenderScreenSageEMV") || moduleXml.contains("ZalroRa.CardTenderScreenSageGP"))
                {
                    ss.emvGateway = "Sage";
                }

                if (moduleXml.contains("ZalroRa.CardTenderScreenILEMV") || moduleXml.contains("ZalroRa.CardTenderScreenILEMVGP"))
                {
                    ss.emvGateway = "Credix";
                }
                
                // Gratuity is reset before reading so each EMV module decides it afresh.
                ss.emvGratuity = false;
                String gratuity = (String)parameters.get("Gratuity");
                if (gratuity != null && gratuity.equalsIgnoreCase("True")) ss.emvGratuity = true;

                // Connection attributes are copied as text only when present, so defaults such as
                // NetPayPort "9000" survive when absent.
                String emvTerminalId = (String)parameters.get("TerminalID");
                if (emvTerminalId != null) ss.emvTerminalId = emvTerminalId;
            
                String netPayHost = (String)parameters.get("NetPayHost");
                if (netPayHost != null) ss.emvNetPayHost = netPayHost;
            
                String netPayPort = (String)parameters.get("NetPayPort");
                if (netPayPort != null) ss.emvNetPayPort = netPayPort;
            
                String pinPadPort = (String)parameters.get("PinPadPort");
                if (pinPadPort != null) ss.emvPinPadPort = pinPadPort;
                
                String localPort = (String)parameters.get("LocalPort");
                if (localPort != null) ss.emvLocalPort = localPort;
                
                String cancelTimeout = (String)parameters.get("CancelTimeout");
                // CancelTimeout is stored as text here with no parsing, unlike the debit and card
                // timeouts.
                if (cancelTimeout != null) ss.emvCancelTimeout = cancelTimeout;
                
                // PreAuthorizeOrders and HideTotalPrompt are each reset before reading, then set
                // only by "True".
                ss.emvPreAuthorizeOrders = false;
                String preAuthorizeOrders = (String)parameters.get("PreAuthorizeOrders");
                if (preAuthorizeOrders != null && preAuthorizeOrders.equalsIgnoreCase("True")) ss.emvPreAuthorizeOrders = true;

                ss.emvHideTotalPrompt = false;
                String hideTotalPrompt = (String)parameters.get("HideTotalPrompt");
                if (hideTotalPrompt != null && hideTotalPrompt.equalsIgnoreCase("True")) ss.emvHideTotalPrompt = true;

                String currencyType = (String)parameters.get("CurrencyType");
                if (currencyType != null) ss.emvCurrencyType = currencyType;
            }

            if (moduleXml.contains("ZalroRa.EuroCardTenderScreen"))
            {
                // Presence of the euro card tender screen enables the euro pinpad; PrintReceipts
                // is reset before reading.
                ss.useEuroPinpad = true;
                
                ss.printReceipts = false;
                String printReceipts = (String)parameters.get("PrintReceipts");
                if (printReceipts != null && printReceipts.equalsIgnoreCase("True")) ss.printReceipts = true;

                String cancelTimeout = (String)parameters.get("CancelTimeout");
                if (cancelTimeout != null)
                {
                    try
                    {
                        ss.pinpadCancelTimeout = Integer.valueOf(cancelTimeout);
                    }
                    catch(Exception e)
                    {
                        ss.pinpadCancelTimeout = 30;
                    }                    
                }
                
                String pinpadAddress = (String)parameters.get("PinpadAddress");
                // PinpadAddress is copied as text when present.
                if (pinpadAddress != null)
                {
                    ss.pinpadAddress = pinpadAddress;
                }
            }

            if (moduleXml.contains("ZalroRa.RoomChargeScreen"))
            {
                ss.roomChargeScreen = true;
            }

            if (moduleXml.contains("ZalroRa.CheckInformationScreen") || moduleXml.contains("ZalroRa.CheckInformationScreenIL"))
            {
                // All five slots are rewritten, absent ones as empty strings, so a later check
                // information module replaces the fields rather than merging them.
                ss.hasCheckInformation = true;
                for (int j = 0; j < 5; j++)
                {
                    String checkField = (String)parameters.get("CheckField" + (j+1));
                    if (checkField != null)
                    {
                        ss.checkDataFields[j] = checkField;
                    }
                    else
                    {
                        ss.checkDataFields[j] = "";
                    }
                }
            }
            
            if (moduleXml.contains("ZalroRa.ComoScanScreen"))
            {
                // Presence flag only; no attributes of the scan screen are read.
                ss.hasComoLoyalty = true;
            }
            
            if (moduleXml.contains("ZalroRa.TenderScreen"))
            {
                // Substring matching lets the GP tender screen feed this too; CashTenderScreen and
                // similar names do not match, because their text after "ZalroRa." does not start
                // with "TenderScreen".
                String tenderCodes = (String)parameters.get("CheckTenderCodes");
                if (tenderCodes != null)
                {
                    // Example: "CHK;GIFT" becomes a two-element list; wrapping Arrays.asList in a
                    // new ArrayList gives a resizable list instead of a fixed-size view.
                    ss.checkTenderCodes = new ArrayList(Arrays.asList(tenderCodes.split(";")));
                }
            }

            if (moduleXml.contains("ZalroRa.FindItemView") || moduleXml.contains("ZalroRa.FindItemViewIL"))
            {
                String onHandParm = (String)parameters.get("ShowOnHand");
                if (onHandParm != null && !onHandParm.isEmpty())
                {
                    try
                    {
                        // Boolean.valueOf yields true only for "true" in any letter case, so "Yes"
                        // sets showOnHand to false; empty or absent keeps the default true.
                        ss.showOnHand = Boolean.valueOf(onHandParm);
                    }
                    catch(Exception e)
                    {
                        ss.showOnHand = true;
                    }
                }
                String accountingIdParm = (String)parameters.get("ShowAccountingId");
                if (accountingIdParm != null && !accountingIdParm.isEmpty())
                {
                    try
                    {
                        ss.showAccountingId = Boolean.valueOf(accountingIdParm);
                    }
                    catch(Exception e)
                    {
                        ss.showAccountingId = false;
                    }
                }
            }

            if (moduleXml.contains("ZalroRa.SelectOrderView"))
            {
                // sort order of the listed orders
                String sortOrderOption = (String)parameters.get("SortOrder");
                // Empty SortOrder text keeps the current sortOrder instead of clearing it.
                if (sortOrderOption != null && !sortOrderOption.isEmpty())
                {
                    ss.sortOrder = sortOrderOption;
                }
            }

            if (moduleXml.contains("ZalroRa.LoginScreen") || moduleXml.contains("ZalroRa.LoginScreenWithLogo"))
            {
                // Reset before reading so the last login module in the document decides the
                // clock-in button.
                ss.showClockInButton = false;
                String showClockInButton = (String)parameters.get("ShowClockInButton");
                if (showClockInButton != null && showClockInButton.equalsIgnoreCase("true")) ss.showClockInButton = true;
            }

            if (moduleXml.contains("ZalroRa.AssignDeliveryOrdersView") || moduleXml.contains("ZalroRa.SelectDriverOrdersView"))
            {
                // Either delivery view alone is enough to turn on delivery drivers.
                ss.hasDeliveryDrivers = true;
            }

            if (moduleXml.contains("ZalroRa.SalesRepSelector"))
            {
                // Presence flag for the sales rep selector.
                ss.hasSalesReps = true;
            }

            if (moduleXml.contains("ZalroRa.EConduitEMVCardTenderScreen"))
            {
                ss.useEConduitEMV = true;
                
                String gratuity = (String)parameters.get("Gratuity");
                // Gratuity and ShowSuggestedTips are not reset here, so once any EConduit module
                // turns them on they stay on.
                if (gratuity != null && gratuity.equalsIgnoreCase("true")) ss.askEConduitGratuity = true;

                String terminalName = (String)parameters.get("TerminalName");
                // Empty TerminalName text keeps the current name.
                if (terminalName != null && !terminalName.isEmpty())
                {
                    ss.eConduitTerminalName = terminalName;
                }

                String showSuggestedTips = (String)parameters.get("ShowSuggestedTips");
                if (showSuggestedTips != null && showSuggestedTips.equalsIgnoreCase("true")) ss.showSuggestedTips = true;

                // Reads all four TipPercentN attributes into slots 0 to 3, skipping empty ones.
                for (int j = 0; j < 4; j++)
                {
                    String tipPercentNumber = "TipPercent" + (j+1);
                    String tipPercent = (String)parameters.get(tipPercentNumber);
                    if (tipPercent != null && !tipPercent.isEmpty())
                    {
                        ss.eConduitTipPercent[j] = tipPercent;
                    }
                }
            }
        }

        Hashtable printerParams = new Hashtable();
        // The text returned by getElement is used as the printer name and printerParams receives
        // the attributes; a Printer element with no attributes leaves the table empty, so the
        // whole block is skipped and the printer fields keep their defaults.
        String printerName = Utility.getElement("Printer", configXml, printerParams);
        if (!printerParams.isEmpty())
        {
            ss.printerName = printerName;
            ss.printerDriver = (String)printerParams.get("Driver");
            // Copy counts cascade: ReceiptCopies falls back to Copies, which falls back to "1";
            // with Copies=3 and no ReceiptCopies, receiptCopies is "3". Signature counts default
            // to "2" independently of Copies.
            String copies = (String)printerParams.get("Copies");
            if (copies == null) copies = "1";
            String receiptCopies = (String)printerParams.get("ReceiptCopies");
            if (receiptCopies == null) receiptCopies = copies;
            ss.receiptCopies = receiptCopies;
            String signatureCopies = (String)printerParams.get("SignatureCopies");
            if (signatureCopies == null) signatureCopies = "2";
            ss.signatureCopies = signatureCopies;
            String accountSignatureCopies = (String)printerParams.get("AccountSignatureCopies");
            if (accountSignatureCopies == null) accountSignatureCopies = "2";
            ss.accountSignatureCopies = accountSignatureCopies;
            
            String receiptPrintPrompt = (String)printerParams.get("ReceiptPrintPrompt");
            if (receiptPrintPrompt != null && receiptPrintPrompt.equalsIgnoreCase("True")) ss.receiptPrompt = true;

            String noLogoPrint = (String)printerParams.get("NoLogoPrint");
            // Only "False" turns logos back on; "no" or any other text keeps noLogoPrint true.
            if (noLogoPrint != null && noLogoPrint.equalsIgnoreCase("False")) ss.noLogoPrint = false;
            
            // Drawer codes and paper width are copied as the Hashtable holds them, with no default
            // applied.
            ss.drawer1Codes = (String)printerParams.get("Drawer1Codes");
            ss.drawer2Codes = (String)printerParams.get("Drawer2Codes");

            ss.printerPaperWidth = (String)printerParams.get("PaperWidth");

            // Each removal flag is assigned in both branches, so an absent attribute is an
            // explicit false.
            String foodServiceParameter = (String)printerParams.get("RemoveFoodService");
            if (foodServiceParameter != null && foodServiceParameter.equalsIgnoreCase("True"))
            {
                ss.removeFoodServiceReceipt = true;
            }
            else
            {
                ss.removeFoodServiceReceipt = false;
            }

            String removeCallNumberParameter = (String)printerParams.get("RemoveCallNumber");
            if (removeCallNumberParameter != null && removeCallNumberParameter.equalsIgnoreCase("True"))
            {
                ss.removeCallNumber = true;
            }
            else
            {
                ss.removeCallNumber = false;
            }

            String removeOriginalPriceParameter = (String)printerParams.get("RemoveOriginalPrice");
            if (removeOriginalPriceParameter != null && removeOriginalPriceParameter.equalsIgnoreCase("True"))
            {
                ss.removeOriginalPrice = true;
            }
            else
            {
                ss.removeOriginalPrice = false;
            }

            String printTareParameter = (String)printerParams.get("PrintTare");
            if (printTareParameter != null && printTareParameter.equalsIgnoreCase("True"))
            {
                ss.printTare = true;
            }
            else
            {
                ss.printTare = false;
            }

            // SummarizeReceiptText is copied as the table holds it, without a default.
            ss.summarizeReceiptText = (String)printerParams.get("SummarizeReceiptText");
            
        } // end if (!printerParams.isEmpty())

        Hashtable shiftPrinterParams = new Hashtable();
        // Same pattern as the Printer element: attributes present means the shift printer fields
        // are filled, otherwise they keep their defaults.
        String shiftPrinterName = Utility.getElement("ShiftPrinter", configXml, shiftPrinterParams);
        if (!shiftPrinterParams.isEmpty())
        {
            ss.shiftPrinterName = shiftPrinterName;
            ss.shiftPrinterDriver = (String)shiftPrinterParams.get("Driver");

            ss.shiftPrinterPaperWidth = (String)shiftPrinterParams.get("PaperWidth");

            // Only RemoveFoodService is read for the shift printer, and it sets removeFoodService
            // rather than removeFoodServiceReceipt.
            String foodServiceParameter = (String)shiftPrinterParams.get("RemoveFoodService");
            if (foodServiceParameter != null && foodServiceParameter.equalsIgnoreCase("True"))
            {
                ss.removeFoodService = true;
            }
            else
            {
                ss.removeFoodService = false;
            }
        } // end if (!shiftPrinterParams.isEmpty())

        Hashtable settingsParams = new Hashtable();
        // Only the Settings attributes are used; the element's text is ignored.
        Utility.getElement("Settings", configXml, settingsParams);
        if (!settingsParams.isEmpty())
        {  
            String segmentSize = (String)settingsParams.get("FileSegmentSize");
            // Empty FileSegmentSize keeps 65536 and unparsable text falls back to the same number.
            if (segmentSize != null && !segmentSize.isEmpty())
            {
                try
                {
                    ss.fileSegmentSize = Integer.valueOf(segmentSize);                    
                }
                catch(Exception e)
                {
                    ss.fileSegmentSize = 65536;
                } 
            }
            String noAutoGratuity = (String)settingsParams.get("NoAutoGratuity");
            // NoAutoGratuity can only be turned on here; any text other than "True" leaves it
            // false.
            if (noAutoGratuity != null && noAutoGratuity.equalsIgnoreCase("True"))
            {
                ss.noAutoGratuity = true;
            }
            String taxCode = (String)settingsParams.get("TaxCode");
            // Empty TaxCode text keeps the current value.
            if (taxCode != null && !taxCode.isEmpty()) ss.taxCode = taxCode;
            String emvMaxChange = (String)settingsParams.get("EmvMaxChange");
            if (emvMaxChange != null && !emvMaxChange.isEmpty())
            {
                try
                {
                    // parseDouble accepts text such as "20.5"; text it cannot parse falls back to
                    // 0.00.
                    ss.emvMaxChange = Double.parseDouble(emvMaxChange);                    
                }
                catch(Exception e)
                {
                    ss.emvMaxChange = 0.00;
                } 
            }
        } // end if (!settingsParams.isEmpty())

        return ss;
    }

    /**
     * Builds a replacement station config from ss. clientConfigXml supplies the module names the
     * client allows, stationConfigXml the current station modules with their attributes, and
     * pcModulesConfigXml the templates fetched by getPCModule. Edits go two ways: newModuleXml
     * gathers freshly written elements, while stationModules and parameters, parallel Vectors, are
     * edited in place and serialised at the end, so every add or remove on one must be matched at
     * the same index on the other.
     */
    public String getStationConfigXml(String clientConfigXml, String stationConfigXml, String pcModulesConfigXml, StationSettings ss)
    { 
        // Reused throughout as the index of the module being handled in stationModules, with -1
        // meaning absent.
        int offset = -1;
        Vector parameters = new Vector();
        // Reassigned per section: either a fresh table or the very Hashtable stored in parameters,
        // so put() on it edits the station entry in place.
        Hashtable moduleParms = new Hashtable();
        StringBuilder newModuleXml = new StringBuilder();

        // clientModules holds bare module names; Vector.contains compares with equals, so these
        // checks, unlike those in getStationSettings, need exact names.
        Vector clientModules = Utility.getElementList("Module", clientConfigXml);
        Vector stationModules = Utility.getElementList("Module", stationConfigXml, parameters);

        // A single substring test over the whole station XML picks the GP-suffixed or plain name
        // for most modules below.
        boolean hasGraphicsProvider = stationConfigXml.contains("ZalroRa.GraphicsProvider");

        // keysets
        String moduleName = hasGraphicsProvider ? "ZalroRa.FoodServiceMenusViewGP" : "ZalroRa.FoodServiceMenusView";
        // Pattern for the first sections: when the client allows the module and the station lacks
        // it, a literal Module element is queued in newModuleXml; when the station has it, its
        // attribute table is updated in place and serialised later with the rest.
        if (clientModules.contains(moduleName))
        {
            // Attribute values are concatenated without quotes, so keySetName "Lunch" gives
            // <Module Keyset=Lunch>.
            String moduleXml = "<Module Keyset=" + ss.keySetName + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                // The put changes the Hashtable held in parameters, so the station entry keeps its
                // position and other attributes and only Keyset changes.
                moduleParms.put("Keyset", ss.keySetName);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.RetailButtonsViewGP" : "ZalroRa.RetailButtonsView";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module Keyset=" + ss.keySetName + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("Keyset", ss.keySetName);
            }
        }

        // payments display (aka) total screen
        moduleName = hasGraphicsProvider ? "ZalroRa.DisplayTotalViewGP" : "ZalroRa.DisplayTotalView";
        if (clientModules.contains(moduleName))
        {
            // Booleans concatenate as "true" or "false", e.g. <Module Due=true Total=false
            // Discount=false>.
            String moduleXml = "<Module Due=" + ss.showAmountDue + " Total=" + ss.showTotal + " Discount=" + ss.showDiscount + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                // Boolean objects stored here serialise the same way as the parsed String
                // attributes, because the final loop joins them with string concatenation.
                moduleParms.put("Due", ss.showAmountDue);
                moduleParms.put("Total", ss.showTotal);
                moduleParms.put("Discount", ss.showDiscount);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.DisplayTotalViewILGP" : "ZalroRa.DisplayTotalViewIL";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module Due=" + ss.showAmountDue + " Total=" + ss.showTotal + " Discount=" + ss.showDiscount + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("Due", ss.showAmountDue);
                moduleParms.put("Total", ss.showTotal);
                moduleParms.put("Discount", ss.showDiscount);
            }
        }

        // table controller
        moduleName = hasGraphicsProvider ? "ZalroRa.CheckTabViewGP" : "ZalroRa.CheckTabView";
        if (clientModules.contains(moduleName))
        {
            // The plain and GP check tab views also carry ShowOnOrderStart; the IL variant below
            // writes only ForceGuestCount and OrderTypeDefault.
            String moduleXml = "<Module ForceGuestCount=" + ss.forceGuestCount +" OrderTypeDefault=" + ss.orderTypeDefault + " ShowOnOrderStart=" + ss.showCheckTabOnOrderStart + ">" + moduleName + "</Module>\n\r\n\r"; 
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("ForceGuestCount", ss.forceGuestCount);
                moduleParms.put("OrderTypeDefault", ss.orderTypeDefault);
                moduleParms.put("ShowOnOrderStart", ss.showCheckTabOnOrderStart);
            }
        }
        moduleName = "ZalroRa.CheckTabViewIL";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module ForceGuestCount=" + ss.forceGuestCount +" OrderTypeDefault=" + ss.orderTypeDefault + ">" + moduleName + "</Module>\n\r\n\r"; 
            // The IL check tab has no GP-suffixed name here, so it is looked up by its fixed name
            // whatever the graphics provider test gave.
            offset = stationModules.indexOf("ZalroRa.CheckTabViewIL");
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("ForceGuestCount", ss.forceGuestCount);
                moduleParms.put("OrderTypeDefault", ss.orderTypeDefault);
            }
        }

        // order details
        moduleName = hasGraphicsProvider ? "ZalroRa.DisplayOrderViewGP" : "ZalroRa.DisplayOrderView";
        if (clientModules.contains(moduleName))
        {
            // Seats is written on every order details variant that the client allows.
            String moduleXml = "<Module Seats=" + ss.showSeats +">" + moduleName + "</Module>\r\n\r\n";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("Seats", ss.showSeats);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.DisplayOrderViewILGP" : "ZalroRa.DisplayOrderViewIL";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module Seats=" + ss.showSeats +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("Seats", ss.showSeats);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.DisplayOrderViewUKGP" : "ZalroRa.DisplayOrderViewUK";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module Seats=" + ss.showSeats +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("Seats", ss.showSeats);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.EditItemViewGP" : "ZalroRa.EditItemView";
        if (clientModules.contains(moduleName))
        {
            // Each edit item variant the client allows gets GetPriceOnZero from the same flag.
            String moduleXml = "<Module GetPriceOnZero = " + ss.getPriceOnZero +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("GetPriceOnZero", ss.getPriceOnZero);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.EditItemViewILGP" : "ZalroRa.EditItemViewIL";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module GetPriceOnZero = " + ss.getPriceOnZero +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("GetPriceOnZero", ss.getPriceOnZero);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.EditItemViewUKGP" : "ZalroRa.EditItemViewUK";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module GetPriceOnZero = " + ss.getPriceOnZero +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("GetPriceOnZero", ss.getPriceOnZero);
            }
        }
        moduleName = "ZalroRa.KeyboardViewGP";
        if (clientModules.contains(moduleName))
        {
            // The keyboard view name is fixed, with no plain alternative chosen by the graphics
            // provider test.
            String moduleXml = "<Module HasKeyPad=" + ss.useKeyboardNumberPad +">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("HasKeyPad", ss.useKeyboardNumberPad);
            }
        }

        // choices
        moduleName = hasGraphicsProvider ? "ZalroRa.SelectChoicesViewGP" : "ZalroRa.SelectChoicesView";
        if (clientModules.contains(moduleName))
        {
            // Choices view attribute ManualChoices mirrors showManualChoices.
            String moduleXml = "<Module ManualChoices=" + ss.showManualChoices + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("ManualChoices", ss.showManualChoices);
            }
        }

        // payments
        moduleName = hasGraphicsProvider ? "ZalroRa.PaymentsTabViewGP" : "ZalroRa.PaymentsTabView";
        if (clientModules.contains(moduleName))
        {
            // The payments tab variants all get AutoGratuity from the same autoGratuity flag.
            String moduleXml = "<Module AutoGratuity=" + ss.autoGratuity + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("AutoGratuity", ss.autoGratuity);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.PaymentsTabViewILGP" : "ZalroRa.PaymentsTabViewIL";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module AutoGratuity=" + ss.autoGratuity + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("AutoGratuity", ss.autoGratuity);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.PaymentsTabViewUKGP" : "ZalroRa.PaymentsTabViewUK";
        if (clientModules.contains(moduleName))
        {
            String moduleXml = "<Module AutoGratuity=" + ss.autoGratuity + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("AutoGratuity", ss.autoGratuity);
            }
        }

        // order id prompt
        moduleName = hasGraphicsProvider ? "ZalroRa.EditOrderIdScreenGP" : "ZalroRa.EditOrderIdScreen";
        if (clientModules.contains(moduleName))
        {
            // AlwaysGetId is the only attribute managed for the order id prompt.
            String moduleXml = "<Module AlwaysGetId=" + ss.alwaysGetId + ">" + moduleName + "</Module>\n\r\n\r";
            offset = stationModules.indexOf(moduleName);
            if (offset == -1)
            {
                newModuleXml.append(moduleXml);
            }
            else
            {
                moduleParms = (Hashtable)parameters.get(offset);
                moduleParms.put("AlwaysGetId", ss.alwaysGetId);
            }
        }

        // scales inputs
        moduleParms = new Hashtable();
        // get existing parameters if defined
        offset = stationModules.indexOf("Inputs.Avery6712");
        // Each scale module present is removed from both Vectors and its attributes become the
        // starting table; if several are present, the last one checked supplies them. Removing
        // first means the chosen scale is appended only once, at the end.
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Inputs.CASScale");
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Inputs.GenericScale");
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Inputs.GenericScaleKG");
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Inputs.MagellanScaleScanner");
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Inputs.StratosScaleScanner");
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        // Example: a station with one scale entry and scaleType set to a different label has the
        // old entry removed, the new name appended, and a table that starts from the old
        // attributes, so keys not overwritten below carry over.
        if (!ss.scaleType.isEmpty() && !ss.scaleType.equalsIgnoreCase("None"))
        {
            // offset equals the size, so add(offset, ...) appends, and the parameters.add at the
            // same offset below keeps the two Vectors aligned.
            offset = stationModules.size();
            if (ss.scaleType.equalsIgnoreCase("Avery6712"))
            {
                stationModules.add(offset, "Inputs.Avery6712");
            }
            else if (ss.scaleType.equalsIgnoreCase("CAS"))
            {
                stationModules.add(offset, "Inputs.CASScale");
            }
            else if (ss.scaleType.equalsIgnoreCase("Generic"))
            {
                stationModules.add(offset, "Inputs.GenericScale");
            }
            else if (ss.scaleType.equalsIgnoreCase("Generic (KG)"))
            {
                stationModules.add(offset, "Inputs.GenericScaleKG");
            }
            else if (ss.scaleType.equalsIgnoreCase("Magellan"))
            {
                stationModules.add(offset, "Inputs.MagellanScaleScanner");
            }
            else if (ss.scaleType.equalsIgnoreCase("Stratos"))
            {
                stationModules.add(offset, "Inputs.StratosScaleScanner");
            }
            // set the values in the moduleParms Hashtable
            moduleParms.put("Port", ss.scalePort);
            moduleParms.put("Baud", ss.scaleBaud);
            moduleParms.put("Data", ss.scaleDataBits);
            moduleParms.put("Stop", ss.scaleStopBits);
            moduleParms.put("Parity", ss.scaleParity);
            moduleParms.put("Precision", ss.scalePrecision);
            moduleParms.put("WeightType", ss.scaleWeightType);
            // put the moduleParms Hashtable into the parameters Vector
            parameters.add(offset, moduleParms);
        }

        // replace all parameters for the table module
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.TablesViewGP" : "ZalroRa.TablesView";
        // Drops the first matching tables entry without keeping its attributes; only a second
        // entry of the same name, if any, donates its table.
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);

            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
           }
        }
        if (ss.useTables)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.TablesViewGP" : "ZalroRa.TablesView";
            // With tables on, the template from pcModulesConfigXml is queued first, followed by a
            // separate Module element built from the kept attributes plus MainScreen.
            String tablesModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + tablesModule + "\n\r\n\r");

            newModuleXml.append("\n\r<Module ");
            moduleParms.put("MainScreen", ss.tablesMainScreen);
            // Attribute order follows Hashtable enumeration, which has no defined order.
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r"); 
        }

        // receipt options
        moduleName = hasGraphicsProvider ? "ZalroRa.ReceiptOptionsViewGP" : "ZalroRa.ReceiptOptionsView";
        // Presence-only modules follow this pattern: add the template when wanted and absent,
        // remove the station entry when unwanted, and otherwise leave the existing entry as it is.
        offset = stationModules.indexOf(moduleName);
        if (ss.emailReceipts)
        {
            if (offset == -1)
            {
                String receiptModule = getPCModule(pcModulesConfigXml, moduleName);
                newModuleXml.append("\n\r" + receiptModule + "\n\r\n\r"); 
            }
        }
        else if (offset > - 1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        
        // display parameters
        moduleParms = new Hashtable();
        // Both display modules are removed if present, the later one donating its attributes, and
        // the chosen one is re-appended at the end when the display is on.
        offset = stationModules.indexOf("Outputs.EpsonCustomerDisplay");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("Outputs.MapletouchCustomerDisplay");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.useDisplay)
        {
            offset = stationModules.size();
            // A displayType label containing "Epson" selects the first display module and any
            // other label selects the second.
            if (ss.displayType.contains("Epson"))
            {
                stationModules.add(offset, "Outputs.EpsonCustomerDisplay");
            }
            else
            {
                stationModules.add(offset, "Outputs.MapletouchCustomerDisplay");
            }
            // set the values in the moduleParms Hashtable
            moduleParms.put("Port", ss.displayPort);
            moduleParms.put("MessageDelay", ss.messageDelay);
            // Empty welcome lines remove the attribute so a value carried over from the old entry
            // does not survive.
            if (!ss.messageLine1.isEmpty())
            {
                moduleParms.put("WelcomeMessageLineOne", ss.messageLine1);
            }
            else
            {
                moduleParms.remove("WelcomeMessageLineOne");
            }
            if (!ss.messageLine2.isEmpty())
            {
                moduleParms.put("WelcomeMessageLineTwo", ss.messageLine2);
            }
            else
            {
                moduleParms.remove("WelcomeMessageLineTwo");
            }
            parameters.add(offset, moduleParms);
        }

        // printer
        if (!ss.printerName.isEmpty() && !ss.printerName.equalsIgnoreCase("None"))
        {
            // Starts from the station's current Printer attributes, so keys this code does not
            // touch, such as Copies, are kept, while the listed keys are overwritten from ss.
            Hashtable printerParms = new Hashtable();
            Utility.getElement("Printer", stationConfigXml, printerParms);
            printerParms.put("Driver", ss.printerDriver);
            printerParms.put("ReceiptPrintPrompt", ss.receiptPrompt);
            printerParms.put("ReceiptCopies", ss.receiptCopies);
            printerParms.put("SignatureCopies", ss.signatureCopies);
            printerParms.put("AccountSignatureCopies", ss.accountSignatureCopies);
            printerParms.put("NoLogoPrint", ss.noLogoPrint);
            // With no drawer codes, CashDrawer and both code keys are removed; otherwise
            // CashDrawer becomes "true" and each non-empty code list replaces the old one, while
            // an empty one leaves the old key as it was.
            if (ss.drawer1Codes.isEmpty() && ss.drawer2Codes.isEmpty())
            {
                printerParms.remove("CashDrawer");
                printerParms.remove("Drawer1Codes");
                printerParms.remove("Drawer2Codes");
            }
            else
            {
                printerParms.put("CashDrawer", "true");
                if (!ss.drawer1Codes.isEmpty()) printerParms.put("Drawer1Codes", ss.drawer1Codes);
                if (!ss.drawer2Codes.isEmpty()) printerParms.put("Drawer2Codes", ss.drawer2Codes);
            }

            // Null or empty paper width removes the attribute so the printer's own default applies
            // instead of an empty value.
            if (ss.printerPaperWidth != null && !ss.printerPaperWidth.isEmpty())
            {
                printerParms.put("PaperWidth", ss.printerPaperWidth);
            }
            else
            {
                printerParms.remove("PaperWidth");
            }

            printerParms.put("RemoveFoodService", ss.removeFoodServiceReceipt);
            printerParms.put("RemoveCallNumber", ss.removeCallNumber);
            printerParms.put("RemoveOriginalPrice", ss.removeOriginalPrice);
            printerParms.put("PrintTare", ss.printTare);

            // SummarizeReceiptText is only overwritten when non-empty; an existing attribute is
            // kept otherwise.
            if (!ss.summarizeReceiptText.isEmpty()) printerParms.put("SummarizeReceiptText", ss.summarizeReceiptText);

            // The Printer element is queued in newModuleXml with printerName as its text.
            newModuleXml.append("\n\r<Printer ");
            Enumeration e = printerParms.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + printerParms.get(key) + " ");
            }
            newModuleXml.append(">" + ss.printerName + "</Printer>\n\r\n\r");  
        }

        if (!ss.shiftPrinterName.isEmpty() && !ss.shiftPrinterName.equalsIgnoreCase("None"))
        {
            Hashtable shiftPrinterParms = new Hashtable();
            // The shift printer keeps its current attributes except Driver, PaperWidth and
            // RemoveFoodService, which come from ss.
            Utility.getElement("ShiftPrinter", stationConfigXml, shiftPrinterParms);
            shiftPrinterParms.put("Driver", ss.shiftPrinterDriver);

            if (ss.shiftPrinterPaperWidth != null && !ss.shiftPrinterPaperWidth.isEmpty())
            {
                shiftPrinterParms.put("PaperWidth", ss.shiftPrinterPaperWidth);
            }
            else
            {
                shiftPrinterParms.remove("PaperWidth");
            }

            shiftPrinterParms.put("RemoveFoodService", ss.removeFoodService);

            newModuleXml.append("\n\r<ShiftPrinter ");
            Enumeration e = shiftPrinterParms.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + shiftPrinterParms.get(key) + " ");
            }
            newModuleXml.append(">" + ss.shiftPrinterName + "</ShiftPrinter>\n\r\n\r");       
        }

        // signature capture
        moduleName = hasGraphicsProvider ? "ZalroRa.SignatureCaptureScreenGP" : "ZalroRa.SignatureCaptureScreen";
        // Signature capture follows the presence-only pattern: template added when wanted and
        // absent, station entry removed when unwanted.
        offset = stationModules.indexOf(moduleName);
        if (ss.signatureCapture)
        {
            if (offset == -1)
            {
                String signatureCaptureModule = getPCModule(pcModulesConfigXml, moduleName);
                newModuleXml.append("\n\r" + signatureCaptureModule + "\n\r\n\r"); 
            }
        }
        else if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        // zout ending cash calculator
        moduleName = hasGraphicsProvider ? "ZalroRa.ZOutEndingCashCalculatorGP" : "ZalroRa.ZOutEndingCashCalculator";
        // The Z-out cash calculator follows the same presence-only pattern.
        offset = stationModules.indexOf(moduleName);
        if (ss.zoutCashCalcScreen)
        {
            if (offset == -1)
            {
                String zoutCashCalcModule = getPCModule(pcModulesConfigXml, moduleName);
                newModuleXml.append("\n\r" + zoutCashCalcModule + "\n\r\n\r"); 
            }
        }
        else if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        // main frame (POS screen)
        moduleParms = new Hashtable();
        // MainFrameView is always removed and re-appended, so the output always contains it with
        // Width and Height from ss plus any other attributes it already had.
        offset = stationModules.indexOf("ZalroRa.MainFrameView");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.size();
        stationModules.add(offset, "ZalroRa.MainFrameView");
        // set the values in the moduleParms Hashtable
        moduleParms.put("Width", ss.mainFrameWidth);
        moduleParms.put("Height", ss.mainFrameHeight);
        // put the moduleParms Hashtable into the parameters Vector
        parameters.add(offset, moduleParms);

        // secure login screen
        int offset1 = stationModules.indexOf("ZalroRa.LoginSecureScreen");
        // Turning secure login on adds a template for each of the two screens that is absent;
        // turning it off removes one entry per call, the login screen if present, otherwise the
        // passcode screen.
        int offset2 = stationModules.indexOf("ZalroRa.SecurePasscodeScreen");
        if (ss.secureLoginScreen)
        {
            if (offset1 == -1)
            {
                String secureLoginModule = getPCModule(pcModulesConfigXml, "ZalroRa.LoginSecureScreen");
                newModuleXml.append("\n\r" + secureLoginModule + "\n\r\n\r"); 
            }
            if (offset2 == -1)
            {
                String secureLoginModule = getPCModule(pcModulesConfigXml, "ZalroRa.SecurePasscodeScreen");
                newModuleXml.append("\n\r" + secureLoginModule + "\n\r\n\r"); 
            }
        }
        else if (offset1 > -1)
        {
            parameters.remove(offset1);
            stationModules.remove(offset1);
        }
        else if (offset2 > -1)
        {   
            parameters.remove(offset2);
            stationModules.remove(offset2);
        }

        // customer terminal socket connector
        moduleParms = new Hashtable();
        // The terminal connector is moved to the end with TerminalID and Port from ss when
        // enabled, and dropped when disabled.
        offset = stationModules.indexOf("ObraFen.CustomerTerminalSocketConnector");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.useTerminal)
        {
            offset = stationModules.size();
            stationModules.add(offset, "ObraFen.CustomerTerminalSocketConnector");
            // set the values in the moduleParms Hashtable
            moduleParms.put("TerminalID", ss.terminalId);
            moduleParms.put("Port", ss.terminalPort);
            parameters.add(offset, moduleParms);
        }

        // cash tender
        moduleParms = new Hashtable();
        // The existing cash tender entry is moved to the end rather than edited in place, keeping
        // its other attributes.
        moduleName = hasGraphicsProvider ? "ZalroRa.CashTenderScreenGP" : "ZalroRa.CashTenderScreen";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        for (int i = 1; i < 11; i++)
        {
            // Buttons with both label and value set are written as "label;value", e.g.
            // label[2]="Ten" and value[2]="10" give Button2=Ten;10; incomplete buttons are
            // removed.
            if (!ss.cashButtonLabel[i].isEmpty() && !ss.cashButtonValue[i].isEmpty())
            {
                // put button in the moduleParms Hashtable
                moduleParms.put("Button" + i, ss.cashButtonLabel[i] + ";" + ss.cashButtonValue[i]);
            }
            else if(!moduleParms.isEmpty())
            {
                moduleParms.remove("Button" + i);
            }
        }
        for (int i = 1; i < 11; i++)
        {
            if (!ss.foreignButtonLabel[i].isEmpty() && !ss.foreignButtonValue[i].isEmpty())
            {
                // put button in the moduleParms Hashtable
                moduleParms.put("ForeignBtn" + i, ss.foreignButtonLabel[i] + ";" + ss.foreignButtonValue[i]);
            }
            else if(!moduleParms.isEmpty())
            {
                moduleParms.remove("ForeignBtn" + i);
            }
        }
        // put the moduleParms Hashtable into the parameters Vector and into the stationModules Vector
        if (!moduleParms.isEmpty())
        {
            // With no buttons and no other attributes, the cash tender entry is left out of the
            // station list entirely.
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            parameters.add(offset, moduleParms);
        }

        // card tender
        moduleParms = new Hashtable();
        // The plain card tender, its IL variant and the EMV card tender screen are each removed if
        // present; the table of the last one found seeds the entries re-added below.
        moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenGP" : "ZalroRa.CardTenderScreen";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenILGP" : "ZalroRa.CardTenderScreenIL";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        moduleName = "ZalroRa.TriPOSEMVCardTenderScreenGP";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenGP" : "ZalroRa.CardTenderScreen";
        // The card tender is re-added only when the client lists it, with the five card options
        // from ss.
        if (clientModules.contains(moduleName))
        {
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("AuthOnly", ss.ccAuthOnly);
            moduleParms.put("CancelTimeout", ss.ccCancelTimeout);
            moduleParms.put("LaneId", ss.ccLaneId);
            moduleParms.put("PreAuthAmount", ss.ccPreAuthAmount);
            moduleParms.put("PreAuthorizeOrders", ss.ccPreAuthorizeOrders);
            parameters.add(offset, moduleParms);
        }

        // TriPOS EMV
        if (ss.useTriPOSEMV)
        {
            moduleName = "ZalroRa.TriPOSEMVCardTenderScreenGP";
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("CancelTimeout", ss.ccCancelTimeout);
            moduleParms.put("TerminalName", ss.ccLaneId);
            moduleParms.put("PreAuthAmount", ss.ccPreAuthAmount);
            moduleParms.put("PreAuthorizeOrders", ss.ccPreAuthorizeOrders);
            // TerminalName is first set from ccLaneId, then replaced by triPOSEMVTerminalName when
            // that is non-empty, or removed when it contains "None".
            if (ss.triPOSEMVTerminalName != null && !ss.triPOSEMVTerminalName.isEmpty())
            {
                if (ss.triPOSEMVTerminalName.contains("None"))
                {
                    moduleParms.remove("TerminalName");
                }
                else
                {
                    moduleParms.put("TerminalName", ss.triPOSEMVTerminalName);
                }
            }
            // Gratuity keys are added only when gratuity is asked, and the three tip percentages
            // only when suggested tips are also on.
            if (ss.askTriPOSEMVGratuity)
            {
                moduleParms.put("Gratuity", ss.askTriPOSEMVGratuity);
                if (ss.triPOSEMVShowSuggestedTips)
                {
                    moduleParms.put("ShowSuggestedTips", ss.triPOSEMVShowSuggestedTips);

                    moduleParms.put("TipPercent1", ss.triPOSEMVTipPercent[0]);
                    moduleParms.put("TipPercent2", ss.triPOSEMVTipPercent[1]);
                    moduleParms.put("TipPercent3", ss.triPOSEMVTipPercent[2]);
                }
            }
            parameters.add(offset, moduleParms);
        }

        moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenILGP" : "ZalroRa.CardTenderScreenIL";
        if (clientModules.contains(moduleName))
        {
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("AuthOnly", ss.ccAuthOnly);
            moduleParms.put("CancelTimeout", ss.ccCancelTimeout);
            moduleParms.put("LaneId", ss.ccLaneId);
            moduleParms.put("PreAuthAmount", ss.ccPreAuthAmount);
            moduleParms.put("PreAuthorizeOrders", ss.ccPreAuthorizeOrders);
            parameters.add(offset, moduleParms);
        }

        // debit tender
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.DebitTenderScreenGP" : "ZalroRa.DebitTenderScreen";
        // Same duplicate handling as the tables view: the first entry is dropped without its
        // attributes and only a second entry of the same name donates its table.
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // remove existing
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        // The legacy debit screen is written only when the pinpad is on and no EMV module was
        // found; with useEmv, the US EMV debit block below applies when hasUSEMV is set.
        if (ss.useDebitPinpad && !ss.useEmv)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.DebitTenderScreenGP" : "ZalroRa.DebitTenderScreen";
            String debitTenderModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + debitTenderModule + "\n\r\n\r");
              
            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Port", ss.pinpadPort);
            moduleParms.put("CancelTimeout", ss.debitCancelTimeout);
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r");
        }

        // display views
        moduleParms = new Hashtable();
        // Every retail order view variant present is removed, the last one found donating its
        // attributes; the block below re-adds them when the client lists any variant.
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderView");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewCA");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewIL");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewUK");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewCAGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewILGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DisplayRetailOrderViewUKGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (clientModules.contains("ZalroRa.DisplayRetailOrderView") || clientModules.contains("ZalroRa.DisplayRetailOrderViewCA") ||
            clientModules.contains("ZalroRa.DisplayRetailOrderViewIL") || clientModules.contains("ZalroRa.DisplayRetailOrderViewUK")||
            clientModules.contains("ZalroRa.DisplayRetailOrderViewGP") || clientModules.contains("ZalroRa.DisplayRetailOrderViewCAGP") ||
            clientModules.contains("ZalroRa.DisplayRetailOrderViewILGP") || clientModules.contains("ZalroRa.DisplayRetailOrderViewUKGP"))
        {
            offset = stationModules.size();
            if (clientModules.contains("ZalroRa.DisplayRetailOrderView")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderView");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewCA")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewCA");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewIL")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewIL");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewUK")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewUK");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewGP")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewGP");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewCAGP")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewCAGP");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewILGP")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewILGP");
            if (clientModules.contains("ZalroRa.DisplayRetailOrderViewUKGP")) stationModules.add(offset, "ZalroRa.DisplayRetailOrderViewUKGP");
            // set the values in the moduleParms Hashtable
            moduleParms.put("ShowItemId", ss.showItemId);
            moduleParms.put("PriceDecimals", ss.priceDecimals);
            moduleParms.put("QuantityDecimals", ss.quantityDecimals);
            moduleParms.put("TotalDecimals", ss.totalDecimals);
            moduleParms.put("ShowOriginalPrice", ss.showOriginalPrice);
            // add to parameters Vector
            parameters.add(offset, moduleParms);
        }

        // CanadianCardTenderScreen
        moduleParms = new Hashtable();
        // Canadian card tender entries are removed, and re-added with the EMV connection
        // attributes when useEmv is set and the client lists either name.
        offset = stationModules.indexOf("ZalroRa.CanadianCardTenderScreen");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.CanadianCardTenderScreenGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.useEmv && (clientModules.contains("ZalroRa.CanadianCardTenderScreen") 
            || clientModules.contains("ZalroRa.CanadianCardTenderScreenGP")))
        {
            offset = stationModules.size();
            moduleName = "CanadianCardTenderScreen";
            if (clientModules.contains("ZalroRa." + moduleName)) stationModules.add(offset, "ZalroRa." + moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("TerminalID", ss.emvTerminalId);
            moduleParms.put("NetPayHost", ss.emvNetPayHost);
            moduleParms.put("NetPayPort", ss.emvNetPayPort);
            moduleParms.put("PinPadPort", ss.emvPinPadPort);
            moduleParms.put("LocalPort", ss.emvLocalPort);
            moduleParms.put("CancelTimeout", ss.emvCancelTimeout);
            moduleParms.put("PreAuthorizeOrders", ss.emvPreAuthorizeOrders);
            // add to parameters Vector
            parameters.add(offset, moduleParms);
        }

        // UKEMV
        moduleParms = new Hashtable();
        // UK EMV is gated on hasUKEMV, which getStationSettings never sets, plus useEmv and the
        // gateway label assigned for the UK names; template and attribute element are both queued
        // in newModuleXml.
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenUKEMV");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenUKEMVGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.hasUKEMV && ss.useEmv && ss.emvGateway != null && ss.emvGateway.equalsIgnoreCase("Optomany"))
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenUKEMVGP" : "ZalroRa.CardTenderScreenUKEMV";
            String cardTenderUKEMVModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + cardTenderUKEMVModule + "\n\r\n\r");
              
            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("CancelTimeout", ss.emvCancelTimeout);
            moduleParms.put("CurrencyType", ss.emvCurrencyType);
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r");
        }

        // USEMV
        moduleParms = new Hashtable();
        // US EMV requires hasUSEMV, useEmv and the gateway label set for the US names; it writes
        // the NetPay connection attributes and PreAuthorizeOrders.
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenUSEMV");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenUSEMVGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.hasUSEMV && ss.useEmv && ss.emvGateway != null && ss.emvGateway.equalsIgnoreCase("Mercury"))
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenUSEMVGP" : "ZalroRa.CardTenderScreenUSEMV";
            String cardTenderUSEMVModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + cardTenderUSEMVModule + "\n\r\n\r");
              
            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("NetPayHost", ss.emvNetPayHost);
            moduleParms.put("NetPayPort", ss.emvNetPayPort);
            moduleParms.put("PinPadPort", ss.emvPinPadPort);
            moduleParms.put("LocalPort", ss.emvLocalPort);
            moduleParms.put("PreAuthorizeOrders", ss.emvPreAuthorizeOrders);
            // only add HideTotalPrompt in if making it true
            if (ss.emvHideTotalPrompt)
            {
                moduleParms.put("HideTotalPrompt", true);
            }
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r");
        }

        // SageEMV
        moduleParms = new Hashtable();
        // The Sage block is also gated on hasUSEMV and writes only gratuity, ports and
        // PreAuthorizeOrders.
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenSageEMV");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenSageEMVGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.hasUSEMV && ss.useEmv && ss.emvGateway != null && ss.emvGateway.equalsIgnoreCase("Sage"))
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.CardTenderScreenSageEMVGP" : "ZalroRa.CardTenderScreenSageEMV";
            String cardTenderSageEMVModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + cardTenderSageEMVModule + "\n\r\n\r");
              
            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("PinPadPort", ss.emvPinPadPort);
            moduleParms.put("LocalPort", ss.emvLocalPort);
            moduleParms.put("PreAuthorizeOrders", ss.emvPreAuthorizeOrders);
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r");
        }

        // ILEMV
        moduleParms = new Hashtable();
        // The IL EMV block needs only useEmv and the matching gateway label, with no regional
        // has-flag.
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenILEMV");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.CardTenderScreenILEMVGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.useEmv && ss.emvGateway != null && ss.emvGateway.equalsIgnoreCase("Credix"))
        {
            // Stored without the "ZalroRa." prefix, which is added back both for the template
            // lookup and in the closing tag.
            moduleName = hasGraphicsProvider ? "CardTenderScreenILEMVGP" : "CardTenderScreenILEMV";
            String cardTenderILEMVModule = getPCModule(pcModulesConfigXml, "ZalroRa." + moduleName);
            newModuleXml.append("\n\r" + cardTenderILEMVModule + "\n\r\n\r");

            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("PinPadPort", ss.emvPinPadPort);
            moduleParms.put("LocalPort", ss.emvLocalPort);
            moduleParms.put("PreAuthorizeOrders", ss.emvPreAuthorizeOrders);
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " ");
            }
            newModuleXml.append(">ZalroRa." + moduleName + "</Module>\n\r\n\r");
        }

        // debit tender - USEMV
        moduleParms = new Hashtable();
        // The US EMV debit screen needs hasUSEMV, useEmv and the debit pinpad together.
        offset = stationModules.indexOf("ZalroRa.DebitTenderScreenUSEMV");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        offset = stationModules.indexOf("ZalroRa.DebitTenderScreenUSEMVGP");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.hasUSEMV && ss.useEmv && ss.useDebitPinpad)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.DebitTenderScreenUSEMVGP" : "ZalroRa.DebitTenderScreenUSEMV";
            String debitTenderUSEMVModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + debitTenderUSEMVModule + "\n\r\n\r");
              
            newModuleXml.append("\n\r<Module ");
            moduleParms.put("Gratuity", ss.emvGratuity);
            moduleParms.put("NetPayHost", ss.emvNetPayHost);
            moduleParms.put("NetPayPort", ss.emvNetPayPort);
            moduleParms.put("PinPadPort", ss.emvPinPadPort);
            moduleParms.put("LocalPort", ss.emvLocalPort);
            // only add HideTotalPrompt in if making it true
            if (ss.emvHideTotalPrompt)
            {
                moduleParms.put("HideTotalPrompt", true);
            }
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newModuleXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newModuleXml.append(">" + moduleName + "</Module>\n\r\n\r");
        }

        // giftcard sales screen
        moduleName = hasGraphicsProvider ? "ZalroRa.GiftcardSalesScreenGP" : "ZalroRa.GiftcardSalesScreen";
        // Giftcard screens are handled only when the client lists them; an existing entry is moved
        // to the end with CardDigits from ss, keeping its other attributes.
        if (clientModules.contains(moduleName))
        {
            moduleParms = new Hashtable();
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                // get existing parameters if defined
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("CardDigits", ss.giftcardDigits);
            parameters.add(offset, moduleParms);
        }

        // giftcard tender screen
        moduleName = hasGraphicsProvider ? "ZalroRa.GiftcardTenderScreenGP" : "ZalroRa.GiftcardTenderScreen";
        if (clientModules.contains(moduleName))
        {
            moduleParms = new Hashtable();
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                // get existing parameters if defined
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            moduleParms.put("CardDigits", ss.giftcardDigits);
            parameters.add(offset, moduleParms);
        }

        // EUR
        moduleParms = new Hashtable();
        // The euro card tender is moved to the end with its three attributes when enabled and
        // dropped otherwise.
        offset = stationModules.indexOf("ZalroRa.EuroCardTenderScreen");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.useEuroPinpad)
        {
            offset = stationModules.size();
            stationModules.add(offset, "ZalroRa.EuroCardTenderScreen");
            // set the values in the moduleParms Hashtable
            moduleParms.put("CancelTimeout", ss.pinpadCancelTimeout);
            moduleParms.put("PrintReceipts", ss.printReceipts);
            moduleParms.put("PinpadAddress", ss.pinpadAddress);
            parameters.add(offset, moduleParms);
        }

        // Room Charge
        offset = stationModules.indexOf("ZalroRa.RoomChargeScreen");
        // Room charge follows the presence-only pattern, using the same name with or without a
        // graphics provider.
        if (ss.roomChargeScreen)
        {
            if (offset == -1)
            {
                String roomChargeModule = getPCModule(pcModulesConfigXml, "ZalroRa.RoomChargeScreen");
                newModuleXml.append("\n\r" + roomChargeModule + "\n\r\n\r"); 
            }
        }
        else if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        // Check Information
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.CheckInformationScreenGP" : "ZalroRa.CheckInformationScreen";
        offset = stationModules.indexOf(moduleName);
        // For both the plain and IL check information names, the first entry is dropped and only a
        // second entry of the same name donates its attributes.
        if (offset > -1)
        {
            // remove existing non-regional
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.CheckInformationScreenILGP" : "ZalroRa.CheckInformationScreenIL";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // remove existing regional
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        if (ss.hasCheckInformation)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.CheckInformationScreenGP" : "ZalroRa.CheckInformationScreen";
            String checkInformationModule = getPCModule(pcModulesConfigXml, moduleName);
            // getPCModule returns an empty string when no template matches, which triggers the IL
            // fallback; moduleName then names whichever template was tried last.
            if (checkInformationModule == null || checkInformationModule.isEmpty())
            {
                // try regional module
                moduleName = hasGraphicsProvider ? "ZalroRa.CheckInformationScreenILGP" : "ZalroRa.CheckInformationScreenIL";
                checkInformationModule = getPCModule(pcModulesConfigXml, moduleName);
            }
            newModuleXml.append("\n\r" + checkInformationModule + "\n\r\n\r"); 
            offset = stationModules.size();
            // Besides the queued template, the module is also added to the station list so its
            // CheckField attributes are written.
            stationModules.add(offset, moduleName);
            // set the values in the moduleParms Hashtable
            for (int i = 0; i < 5; i++)
            {
                // Fields that are blank after trim are left out; others keep their untrimmed text.
                if (!ss.checkDataFields[i].trim().isEmpty())
                {
                    // put data field in the moduleParms Hashtable
                    moduleParms.put("CheckField" + (i+1), ss.checkDataFields[i]);
                }
            }
            parameters.add(offset, moduleParms);
        }

        // Tender screen
        moduleParms = new Hashtable();
        // replace all parameters for the tender module
        moduleName = hasGraphicsProvider ? "ZalroRa.TenderScreenGP" : "ZalroRa.TenderScreen";
        // The existing tender screen entry is dropped together with its attributes; a new one is
        // appended only when check tender codes exist.
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        String tenderCodes = "";
        if (!ss.checkTenderCodes.isEmpty())
        {
            int len = ss.checkTenderCodes.size();
            for (int i = 0; i < len; i++)
            {
                String tenderCode = (String)ss.checkTenderCodes.get(i);
                // Joining ["CHK","TRV"] gives "CHK;TRV", the same separator getStationSettings
                // splits on.
                if (tenderCodes.isEmpty())
                {
                    tenderCodes = tenderCodes + tenderCode;
                }
                else
                {
                    tenderCodes = tenderCodes + ";" + tenderCode;
                }
            }
        }
        if (!moduleParms.isEmpty() || !tenderCodes.isEmpty())
        {
            // add or update Tender screen 
            offset = stationModules.size();
            moduleName = hasGraphicsProvider ? "ZalroRa.TenderScreenGP" : "ZalroRa.TenderScreen";
            stationModules.add(offset, moduleName);
            if (!tenderCodes.isEmpty())
            {
                // add tender values
                moduleParms.put("CheckTenderCodes", tenderCodes);
            }
            parameters.add(offset, moduleParms);
        }

        // Edit Guest Count
        moduleName = hasGraphicsProvider ? "ZalroRa.EditGuestCountScreenGP" : "ZalroRa.EditGuestCountScreen";
        offset = stationModules.indexOf(moduleName);
        // The guest count screen is wanted for any forceGuestCount other than "Off", such as
        // "End".
        if (!ss.forceGuestCount.equalsIgnoreCase("Off"))
        {
            if (offset == -1)
            {
                String editForceGuestCountModule = getPCModule(pcModulesConfigXml, moduleName);
                newModuleXml.append("\n\r" + editForceGuestCountModule + "\n\r\n\r"); 
            }
        }
        else if (offset > -1)
        {
            parameters.remove(offset);
            stationModules.remove(offset);
        }

        // find item view
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.FindItemViewGP" : "ZalroRa.FindItemView";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        // Station entries for a find item view the client does not list are removed and not
        // re-added.
        if (clientModules.contains(moduleName))
        {
            // add or update
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // update parameters hash table for ShowOnHand
            moduleParms.put("ShowOnHand", ss.showOnHand);
            moduleParms.put("ShowAccountingId", ss.showAccountingId);
            parameters.add(offset, moduleParms);
        }
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.FindItemViewILGP" : "ZalroRa.FindItemViewIL";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (clientModules.contains(moduleName))
        {
            // add or update
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // update parameters hash table for ShowOnHand
            moduleParms.put("ShowOnHand", ss.showOnHand);
            moduleParms.put("ShowAccountingId", ss.showAccountingId);
            parameters.add(offset, moduleParms);
        }

        // select order view
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.SelectOrderViewGP" : "ZalroRa.SelectOrderView";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        // The select order view is moved to the end with SortOrder from ss, which may be empty.
        if (clientModules.contains(moduleName))
        {
            // add or update
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // update parameters hash table for SortOrder
            moduleParms.put("SortOrder", ss.sortOrder);
            parameters.add(offset, moduleParms);
        }

        // como loyalty
        moduleName = hasGraphicsProvider ? "ZalroRa.ComoScanScreenGP" : "ZalroRa.ComoScanScreen";
        offset = stationModules.indexOf(moduleName);
        // Both scan screen names are removed first and only a second entry of the same name
        // donates attributes.
        if (offset > -1)
        {
            // remove existing
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.ComoSelectGiftsScreenGP" : "ZalroRa.ComoSelectGiftsScreen";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // remove existing
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                // get existing parameters if defined
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        // Both templates are appended whenever the flag is on; the removals above keep the station
        // list from also holding them.
        if (ss.hasComoLoyalty)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.ComoScanScreenGP" : "ZalroRa.ComoScanScreen";
            String comoModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + comoModule + "\n\r\n\r");

            moduleName = hasGraphicsProvider ? "ZalroRa.ComoSelectGiftsScreenGP" : "ZalroRa.ComoSelectGiftsScreen";
            comoModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + comoModule + "\n\r\n\r");
        }

        // login screen
        moduleParms = new Hashtable();
        offset = stationModules.indexOf("ZalroRa.LoginScreen");
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        // The plain login screen is handled by its fixed name; the logo variant below follows the
        // graphics provider test.
        if (clientModules.contains("ZalroRa.LoginScreen"))
        {
            // add or update
            offset = stationModules.size();
            stationModules.add(offset, "ZalroRa.LoginScreen");
            // update parameters hash table for ShowClockInButton
            moduleParms.put("ShowClockInButton", ss.showClockInButton);
            parameters.add(offset, moduleParms);
        }

        // login screen with logo
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.LoginScreenWithLogoGP" : "ZalroRa.LoginScreenWithLogo";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (clientModules.contains(moduleName))
        {
            // add or update
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // update parameters hash table for ShowClockInButton
            moduleParms.put("ShowClockInButton", ss.showClockInButton);
            parameters.add(offset, moduleParms);
        }

        // Delivery orders
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.AssignDeliveryOrdersViewGP" : "ZalroRa.AssignDeliveryOrdersView";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        moduleName = hasGraphicsProvider ? "ZalroRa.SelectDriverOrdersViewGP" : "ZalroRa.SelectDriverOrdersView";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        // Both delivery views are removed, and templates for both are queued when delivery drivers
        // are on.
        if (ss.hasDeliveryDrivers)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.AssignDeliveryOrdersViewGP" : "ZalroRa.AssignDeliveryOrdersView";
            String deliveryModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + deliveryModule + "\n\r\n\r");

            moduleName = hasGraphicsProvider ? "ZalroRa.SelectDriverOrdersViewGP" : "ZalroRa.SelectDriverOrdersView";
            String driverModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + driverModule + "\n\r\n\r");
        }

        // Sales Reps
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.SalesRepSelectorGP" : "ZalroRa.SalesRepSelector";
        offset = stationModules.indexOf(moduleName);
        if (offset > -1)
        {
            // get existing parameters if defined
            moduleParms = (Hashtable)parameters.get(offset);
            parameters.remove(offset);
            stationModules.remove(offset);
        }
        if (ss.hasSalesReps)
        {
            // moduleName from the removal step above is reused for the template lookup.
            String salesRepModule = getPCModule(pcModulesConfigXml, moduleName);
            newModuleXml.append("\n\r" + salesRepModule + "\n\r\n\r");
        }

        // eConduit
        moduleParms = new Hashtable();
        moduleName = hasGraphicsProvider ? "ZalroRa.EConduitEMVCardTenderScreenGP" : "ZalroRa.EConduitEMVCardTenderScreen";
        offset = stationModules.indexOf(moduleName);
        // The EConduit screen uses the same duplicate handling: first entry dropped, a second
        // entry of the same name donates its table.
        if (offset > -1)
        {
            // remove existing
            parameters.remove(offset);
            stationModules.remove(offset);
            // get existing parameters if defined
            offset = stationModules.indexOf(moduleName);
            if (offset > -1)
            {
                moduleParms = (Hashtable)parameters.get(offset);
                parameters.remove(offset);
                stationModules.remove(offset);
            }
        }
        if (ss.useEConduitEMV)
        {
            moduleName = hasGraphicsProvider ? "ZalroRa.EConduitEMVCardTenderScreenGP" : "ZalroRa.EConduitEMVCardTenderScreen";
            offset = stationModules.size();
            stationModules.add(offset, moduleName);
            // TerminalName is written only when non-empty, so an existing value is kept otherwise.
            if (ss.eConduitTerminalName != null && !ss.eConduitTerminalName.isEmpty())
            {
                moduleParms.put("TerminalName", ss.eConduitTerminalName);
            }
            if (ss.askEConduitGratuity)
            {
                // these properties are only included when enabled
                moduleParms.put("Gratuity", ss.askEConduitGratuity);
                if (ss.showSuggestedTips)
                {
                    moduleParms.put("ShowSuggestedTips", ss.showSuggestedTips);

                    moduleParms.put("TipPercent1", ss.eConduitTipPercent[0]);
                    moduleParms.put("TipPercent2", ss.eConduitTipPercent[1]);
                    moduleParms.put("TipPercent3", ss.eConduitTipPercent[2]);
                    moduleParms.put("TipPercent4", ss.eConduitTipPercent[3]);
                }
            }
            parameters.add(offset, moduleParms);
        }

        // Queued new elements come first, then every entry left in stationModules, serialised from
        // the attribute table at the same index.
        StringBuilder newStationConfigXml = new StringBuilder();
        if (newModuleXml.length() > 0) newStationConfigXml.append(newModuleXml);

        int len = stationModules.size();
        for (int i = 0; i < len; i++)
        {
            newStationConfigXml.append("\n\r<Module ");               
            moduleParms = (Hashtable)parameters.get(i);
            // As elsewhere, attribute order follows Hashtable enumeration and is not guaranteed
            // between runs.
            Enumeration e = moduleParms.keys();
            while (e.hasMoreElements())
            { 
                String key = (String)e.nextElement();
                newStationConfigXml.append(key + "=" + moduleParms.get(key) + " "); 
            } 
            newStationConfigXml.append(">" + stationModules.get(i) + "</Module>\n\r\n\r");                
        }

        // settings
        Hashtable settingsParams = new Hashtable();
        // Existing Settings attributes are kept and three are overwritten; the element is always
        // written, even when the station had none.
        Utility.getElement("Settings", stationConfigXml, settingsParams);
        settingsParams.put("FileSegmentSize", ss.fileSegmentSize);
        settingsParams.put("NoAutoGratuity", ss.noAutoGratuity);
        settingsParams.put("TaxCode", ss.taxCode);
        newStationConfigXml.append("\n\r<Settings ");               
        Enumeration e = settingsParams.keys();
        while (e.hasMoreElements())
        { 
            String key = (String)e.nextElement();
            newStationConfigXml.append(key + "=" + settingsParams.get(key) + " "); 
        } 
        // Settings is written with an empty body, so only its attributes carry data.
        newStationConfigXml.append("></Settings>\n\r\n\r");    
         
        return newStationConfigXml.toString();
    }

    /**
     * Looks up a template Module element in pcModulesConfigXml, comparing names ignoring case, and
     * rebuilds it as "<Module key=value ...>name</Module>" using the requested name's spelling.
     * Returns an empty string when nothing matches, which the check information block tests for;
     * several matches are concatenated. The config is reparsed on every call.
     */
    private String getPCModule(String pcModulesConfigXml, String moduleName)
    { 
        StringBuilder module = new StringBuilder();

        Vector moduleParms = new Vector();
        Vector pcModules = Utility.getElementList("Module", pcModulesConfigXml, moduleParms);
        int len = pcModules.size();
        for (int i = 0; i < len; i++)
        { 
            String moduleXml = (String)pcModules.get(i);
            Hashtable parameters = (Hashtable)moduleParms.get(i);

            // Example: a request for "ZalroRa.RoomChargeScreen" also matches a template spelled
            // "zalrora.roomchargescreen", and the output carries the requested spelling.
            if (moduleXml.equalsIgnoreCase(moduleName))
            {                
                module.append("<Module ");
                Enumeration e = parameters.keys();
                while (e.hasMoreElements())
                { 
                    String key = (String)e.nextElement();
                    // Template attributes are cast to String, since they come straight from the
                    // parsed XML.
                    String parm = (String)parameters.get(key);
                    module.append(key + "=" + parm + " "); 
                } 
                module.append(">" + moduleName + "</Module>");
            }
        }
        return module.toString();
    }
}
