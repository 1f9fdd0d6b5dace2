/*
 * Shows a modal card-tender panel where the cashier enters an amount, picks a payment terminal and
 * may mark the card to be saved on file, then passes the amount, service fee and charge type to
 * the core to start an EMV transaction. initialize keeps the core and parameters and starts
 * ProcessThread, which waits until the core reports a socket connection and a main module, then
 * reads the settings and builds the full-size frame and the dialog rectangle. showScreen parses
 * the tender data, resets balance and fee state, then starts a LoadDataWorker with this screen as
 * its caller behind a working screen. loadData rebuilds the fields and reveals the dialog.
 * Number-pad keys feed setSelected, accept runs processCardSelected and cancel runs exitScreen,
 * which removes any service fee not yet tendered.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.CardTenderScreenBase;
import DorvaRen.LoadDataWorker;
import DorvaRen.NumberPadViewBase;

import ObraFen.POSSocketConnector;

import CalraDor.WorkingScreen;

import AccuServerBase.RegionalDecimalFormat;
import AccuServerBase.Utility;

import POSDataObjects.Order;
import POSDataObjects.Tender;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TriPOSEMVCardTenderScreenGP extends JFrame implements CardTenderScreenBase, NumberPadViewBase
{
    TorleNorCore core = null;
    POSSocketConnector conn = null;
    Hashtable parameters = null;
    JPanel posCardTenderPanel = null;
    EditTextGP amountEditTextPanel = null;
    HintTextField amountEdit = null;
    /**
     * Set when the amount field gains focus, which also selects its text, so the next number-pad
     * key replaces the shown amount instead of appending to it.
     */
    boolean amountEditStarted = false;
    JComboBox terminalNameDropDown = null;
    JLabel serviceFeeLabel = null;
    /**
     * loadFields replaces this box with a new one or with null on every showing, so
     * processCardSelected checks it for null before reading it.
     */
    JCheckBox cardOnFileCheckBox = new JCheckBox();
    /**
     * Parsed from the amount field in processCardSelected, then has the service fee added and is
     * rounded to cents before it goes to the core.
     */
    double cardTenderAmount = 0.0;
    WorkingScreen working = null;
    boolean isLoaded = false;
    Order currentOrder = null;
    /**
     * Always two decimals and no grouping, e.g. 12.5 becomes "12.50" and 1234 becomes "1234.00".
     */
    DecimalFormat numberFormat = new DecimalFormat("###0.00");
    boolean isReturn = false;
    int cancelTimeout = 30;
    /**
     * Amount due without any service fee; a negative value marks a return and makes setSelected
     * prefix a minus sign.
     */
    double balance = 0.0;
    String language = null;
    boolean isPreAuth = false;
    /**
     * Lowest amount for a pre-auth; the PreAuthAmount parameter overrides it and showScreen raises
     * a smaller balance up to it.
     */
    double preAuthAmount = 50.00;
    boolean preAuthorizeOrders = false;
    boolean debug = false;
    boolean gratuity = false;
    int timeout = 0;
    boolean showSuggestedTips = false;
    Vector suggestedTipAmounts = null;
    Vector terminalList = null;
    /**
     * Terminal from the TerminalName parameter, left null when that is missing or "None"; used
     * only when no terminal has been picked in the drop-down.
     */
    String triPOSTerminal = null;
    /**
     * Set by the drop-down listener whenever a real terminal is picked; the field outlives each
     * showing, so the last choice is reselected and is preferred over the configured terminal.
     */
    String lastUsedTerminal = null;
    String chargeType = "";
    /**
     * Set only by setServiceFee; while false, processCardSelected sends a zero fee.
     */
    boolean addServiceFee = false;
    double serviceFee = 0.0;
    double originalBalance = 0.0;
    /**
     * Fee already on the order when the screen opened; processCardSelected compares the fee for
     * the entered amount against it to decide whether the order's fee must change.
     */
    double originalServiceFee = 0.0;
    boolean isEBT = false;
    /**
     * Card-on-file fields taken from the tender data; an empty token means no stored card, which
     * is when the save-on-file box may be offered.
     */
    String token = "";
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    String networkId = "";

    /**
     * Builds only the frame and dialog shells; the tender panel itself is created later in
     * startProcessing, after initialize.
     */
    public TriPOSEMVCardTenderScreenGP()
    {
        initComponents();
    }

    public void output(String cardTenderData)
    {
    }

    public JDialog getMainDialog()
    {
        return mainDialog;
    }

    public void showScreen(char tenderType)
    {
    }

    public void setPreAuth()
    {
        isPreAuth = true;
    }

    /**
     * Acts only when the core uses service fees and this is not a pre-auth. newBalance includes
     * the fee, so the stored balance is net: newBalance 105.00 with fee 5.00 gives balance 100.00,
     * the field shows "100.00" and the label reads "With 5.00 Service Fee: 105.00".
     */
    public void setServiceFee(double serviceFee, double newBalance)
    {
        if (core.isUsingServiceFees() && !isPreAuth)
        {
            addServiceFee = true;
            this.serviceFee = serviceFee;
            originalServiceFee = serviceFee;
            balance = newBalance - serviceFee;

            // The label may not exist yet if loadFields has not run; creating it here keeps the
            // text so loadFields can place it later.
            if (serviceFeeLabel == null)
            {
                serviceFeeLabel = new JLabel();
                serviceFeeLabel.setForeground(Color.BLACK);
            }

            if (serviceFeeLabel != null)
            {
                String balanceText = numberFormat.format(balance);
                String balancePlusServiceFee = numberFormat.format(balance + serviceFee);
                String serviceFeeText = numberFormat.format(serviceFee);

                if (amountEdit != null)
                    amountEdit.setText(balanceText);

                serviceFeeLabel.setText(core.getLiteral("With") + " " + serviceFeeText + " " + core.getLiteral("Service Fee:") + " " + balancePlusServiceFee);
                serviceFeeLabel.setVisible(true);
            }
        }
    }

    /**
     * A pre-auth request on a station without PreAuthorizeOrders shows a message and clears the
     * pre-auth flag so the next tender is a normal one.
     */
    public void showScreen(String cardTenderData)
    {
        if (!preAuthorizeOrders && isPreAuth)
        {
            String msgText1 = core.getLiteral("The Pre Authorize Orders Feature");
            String msgText2 = core.getLiteral("is not configured for this station.");
            core.showMessageBox(null, msgText1 + "\n\n" + msgText2, "", null);
            isPreAuth = false;
            return;
        }

        // While the core is splitting, the screen is not shown and no state changes.
        if (core.isSplitting())
            return;

        // These elements are read from the tagged tender data by Utility.getElement; CardType
        // becomes the charge type passed to the core.
        token = Utility.getElement("Token", cardTenderData);
        cardLogo = Utility.getElement("CardLogo", cardTenderData);
        expiryMonth = Utility.getElement("ExpiryMonth", cardTenderData);
        expiryYear = Utility.getElement("ExpiryYear", cardTenderData);
        networkId = Utility.getElement("NetworkId", cardTenderData);
        core.resetLastAction();
        core.setCurrentLine(null);
        core.setIsEditingItem(false);
        core.setActiveView(this);
        chargeType = Utility.getElement("CardType", cardTenderData);
        isEBT = false;

        // When the whole data string is exactly EBTCARD or EBTCASH (any case), that string becomes
        // the charge type and isEBT is set, which skips service fees and routes past the pre-auth
        // charge types.
        if (cardTenderData.compareToIgnoreCase("EBTCARD") == 0 || cardTenderData.compareToIgnoreCase("EBTCASH") == 0)
        {
            chargeType = cardTenderData;
            isEBT = true;
        }

        String amountDue = Utility.getElement("Balance", cardTenderData);

        // A missing or unparsable Balance element gives a balance of 0.0, which later leads to the
        // invalid-amount path unless the cashier types an amount.
        try
        {
            balance = Double.valueOf(amountDue);
        }
        catch(Exception e)
        {
            balance = 0.0;
        }

        // For a pre-auth the balance is raised to the minimum, e.g. 20.00 due with preAuthAmount
        // 50.00 sends 50.00.
        if (isPreAuth && preAuthAmount > balance)
        {
            DecimalFormat numberFormat = new DecimalFormat("###0.00");
            amountDue = numberFormat.format(preAuthAmount);
            balance = preAuthAmount;
        }

        // Fee state is cleared on each showing so values from an earlier tender cannot leak in;
        // setServiceFee may set them again.
        serviceFee = 0.0;
        originalServiceFee = 0.0;
        originalBalance = balance;
        addServiceFee = false;

        // A fee is computed from the balance; when the core reports a positive amount for it on
        // the order, the method returns without showing the screen, and when it reports zero,
        // core.checkAddServiceFee is called.
        if (!isPreAuth && core.isUsingServiceFees() && !isEBT && balance > 0.00 && serviceFee == 0.0)
        {
            double calculatedServiceFee = core.calculateServiceFee(balance);

            if (core.orderHasServiceFee(calculatedServiceFee) > 0.0)
                return;
            else if (core.orderHasServiceFee(calculatedServiceFee) == 0.0)
                core.checkAddServiceFee();
        }

        // The worker is started before the working screen is shown; loadData disposes that screen,
        // or abort does when it was canceled.
        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");
        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller((CardTenderScreenBase)this);
        worker.start();
        working.setVisible(true);
    }

    @Override
    public Color getBackgroundColor()
    {
        return null;
    }

    @Override
    public Font getFontLarge()
    {
        return null;
    }

    @Override
    public int getKeyTopOffset()
    {
        return 0;
    }

    @Override
    public int getKeyTop()
    {
        return 0;
    }

    @Override
    public int getKeyLeft()
    {
        return 0;
    }

    @Override
    public int getColumnWidth()
    {
        return 0;
    }

    @Override
    public int getRowHeight()
    {
        return 0;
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
     * Only stores references and starts ProcessThread; isLoaded stays false until startProcessing
     * has finished on that thread.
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
     * Reads the screen settings with defaults; Top, Left, Width and Height are percentages of the
     * main POS frame, defaulting to 0, 0, 45 and 90.
     */
    private void startProcessing()
    {
        language = (String)parameters.get("Language");

        if (language == null || language.isEmpty())
            language = "English";

        String pageTop = (String)parameters.get("Top");

        if (pageTop == null || pageTop.length() == 0)
            pageTop = "0";

        String pageLeft = (String)parameters.get("Left");

        if (pageLeft == null || pageLeft.length() == 0)
            pageLeft = "0";

        String pageWidth = (String)parameters.get("Width");

        if (pageWidth == null || pageWidth.length() == 0)
            pageWidth = "45";

        String pageHeight = (String)parameters.get("Height");

        if (pageHeight == null || pageHeight.length() == 0)
            pageHeight = "90";

        String cancelTimeoutText = (String)parameters.get("CancelTimeout");

        // A non-numeric CancelTimeout falls back to 30.
        if (cancelTimeoutText != null && !cancelTimeoutText.isEmpty())
        {
            try
            {
                cancelTimeout = Integer.valueOf(cancelTimeoutText);
            }
            catch(Exception ex)
            {
                cancelTimeout = 30;
            }
        }

        String preAuthOrders = (String)parameters.get("PreAuthorizeOrders");

        if (preAuthOrders != null && !preAuthOrders.isEmpty())
        {
            if (preAuthOrders.equalsIgnoreCase("TRUE"))
                preAuthorizeOrders = true;
        }

        String preAuthAmountText = (String)parameters.get("PreAuthAmount");

        if (preAuthAmountText != null && !preAuthAmountText.isEmpty())
        {
            try
            {
                preAuthAmount = Double.valueOf(preAuthAmountText);
            }
            catch (Exception ex)
            {
                preAuthAmount = 50.00;
            }
        }

        String terminalNameText = (String)parameters.get("TerminalName");

        // "None" in any case leaves triPOSTerminal null, so the cashier must pick a terminal in
        // the drop-down.
        if (terminalNameText != null && !terminalNameText.isEmpty())
        {
            try
            {
                if (!terminalNameText.equalsIgnoreCase("None"))
                    triPOSTerminal = terminalNameText;
            }
            catch (Exception ex)
            {
                triPOSTerminal = null;
            }
        }

        String gratuityText = (String)parameters.get("Gratuity");

        // Boolean.parseBoolean gives true only for "true" in any case; every other text gives
        // false.
        if (gratuityText != null && !gratuityText.isEmpty())
        {
            try
            {
                gratuity = Boolean.parseBoolean(gratuityText);
            }
            catch (Exception ex)
            {
                gratuity = false;
            }
        }

        String showSuggestedTipsText = (String)parameters.get("ShowSuggestedTips");

        // parseBoolean returns false for a missing key, so no null check is needed before it.
        try
        {
            showSuggestedTips = Boolean.parseBoolean(showSuggestedTipsText);
        }
        catch (Exception ex)
        {
            showSuggestedTips = false;
        }

        // Keeps up to four tip percentages in TipPercent1 to TipPercent4 order as text, skipping
        // blank ones; the vector stays null when suggested tips are off and is passed as is to the
        // core.
        if (showSuggestedTips)
        {
            suggestedTipAmounts = new Vector();
            String temp = (String)parameters.get("TipPercent1");

            if (temp != null && temp.length() > 0)
                suggestedTipAmounts.add(temp);

            temp = (String)parameters.get("TipPercent2");

            if (temp != null && temp.length() > 0)
                suggestedTipAmounts.add(temp);

            temp = (String)parameters.get("TipPercent3");

            if (temp != null && temp.length() > 0)
                suggestedTipAmounts.add(temp);

            temp = (String)parameters.get("TipPercent4");

            if (temp != null && temp.length() > 0)
                suggestedTipAmounts.add(temp);
        }

        String debugFlag = (String)parameters.get("Debug");

        if (debugFlag != null && !debugFlag.isEmpty())
        {
            if (debugFlag.equalsIgnoreCase("TRUE"))
                debug = true;
        }

        Color backgroundColor = core.getBackgroundColor("POSBackground");
        Color backColor = core.getBackgroundColor("Translucent");
        Color transparentColor = core.getBackgroundColor("Transparent");
        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        setExtendedState(MAXIMIZED_BOTH);
        // With a 1920 by 1080 main frame and the defaults, the pane is 864 wide and 972 high at
        // 0,0, using integer division.
        int paneX = screenSize.width * Integer.valueOf(pageLeft) / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop) / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth) / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight) / 100;
        // The frame covers the whole main frame area with the translucent colour, while the dialog
        // holds the panel at the computed rectangle.
        setBounds(0, 0, screenSize.width, screenSize.height);
        mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
        setBackground(backColor);
        mainDialog.setBackground(transparentColor);
        posCardTenderPanel = new RoundedJPanel(core);
        posCardTenderPanel.setBounds(0, 0, paneWidth, paneHeight);
        posCardTenderPanel.setVisible(false);
        posCardTenderPanel.setBackground(backgroundColor);
        mainDialog.add(posCardTenderPanel);
        // isLoaded is set last, so it turns true only once the panel exists and the core holds
        // this module.
        core.setPOSCardTenderScreenModule(this);
        isLoaded = true;
    }

    /**
     * If the working screen was canceled, abort closes everything; otherwise the terminal list and
     * fields are rebuilt before the dialog appears.
     */
    public void loadData()
    {
        if (working.programCanceled)
            abort();
        else
        {
            loadTriPOSTerminals();
            loadFields();

            if (terminalNameDropDown != null)
            {
                // Preference order for the preselected terminal is the last one picked, then the
                // configured one.
                if (lastUsedTerminal != null)
                    terminalNameDropDown.setSelectedItem(lastUsedTerminal);
                else
                {
                    if (triPOSTerminal != null && !triPOSTerminal.isEmpty())
                        terminalNameDropDown.setSelectedItem(triPOSTerminal);
                    else
                        terminalNameDropDown.setSelectedItem(0);
                }
            }

            // Shows the balance without any service fee; the fee is shown on the label instead.
            amountEdit.setText(numberFormat.format(balance));
            amountEdit.requestFocusInWindow();
            // The working screen is disposed first and the modal dialog is shown last, since
            // setVisible(true) on a modal dialog blocks until it is hidden.
            working.dispose();
            setVisible(true);
            posCardTenderPanel.setVisible(true);
            mainDialog.setAlwaysOnTop(true);
            mainDialog.toFront();
            mainDialog.setVisible(true);
        }
    }

    /**
     * Copies the core's terminal list into a new vector, leaving it empty when the core returns
     * null or no terminals.
     */
    public void loadTriPOSTerminals()
    {
        Vector terminalListVector = core.getTriPOSTerminals();
        terminalList = new Vector();

        if (terminalListVector != null && terminalListVector.size() > 0)
            terminalList.addAll(terminalListVector);
    }

    /**
     * Rebuilds the panel from scratch on each showing; rows are a tenth of the panel height, so a
     * 972-high panel gives rowHeight 97 and a 77-high title at 10,10.
     */
    private void loadFields()
    {
        posCardTenderPanel.removeAll();
        posCardTenderPanel.revalidate();
        int panelWidth = posCardTenderPanel.getWidth();
        int panelHeight = posCardTenderPanel.getHeight();
        int rowHeight = panelHeight / 10;
        JLabel titleLabel = new JLabel();
        Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth - 20, rowHeight - 20, core.getLiteral("Process Credit Card"));
        titleLabel.setIcon(new ImageIcon(titleImage));
        titleLabel.setBounds(10, 10, panelWidth - 20, rowHeight - 20);
        posCardTenderPanel.add(titleLabel);
        int editWidth = (int)(panelWidth * .54);

        // The amount field panel is created once and reused, so its typed text object survives
        // between showings.
        if (amountEditTextPanel == null)
            amountEditTextPanel = new EditTextGP(core, editWidth, (int)(rowHeight * .85), "ClearKey", "EDIT_TEXT_UNDERLINE", core.getLiteral("Amount"), core.getLiteral("Amount"), false, "POSBackground", "EditText", "POSBackground", "EditText", "PlainSmall", "BoldMedium", "Center");

        amountEditTextPanel.setBounds((int)(panelWidth * .06), (int)(rowHeight * 1.90), editWidth, (int)(rowHeight * .85));
        posCardTenderPanel.add(amountEditTextPanel);
        amountEdit = amountEditTextPanel.getEditField();
        amountEdit.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent evt)
            {
                amountEditStarted = true;
                amountEdit.selectAll();
            }
        });
        amountEditTextPanel.clearKey.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Clearing the amount also blanks the fee label, since the shown total would no
                // longer match.
                amountEdit.setText("");
                serviceFeeLabel.setText("");
            }
        });
        JLabel terminalLabel = new JLabel();
        Image terminalLabelImage = core.getGraphicImage("LargeLabelText", (int)(panelWidth * .30), (int)(rowHeight * .75), core.getLiteral("Terminal"));
        terminalLabel.setIcon(new ImageIcon(terminalLabelImage));
        terminalLabel.setBounds((int)(panelWidth * .65), (int)(rowHeight * 1.25), (int)(panelWidth * .30), (int)(rowHeight * .75));
        posCardTenderPanel.add(terminalLabel);

        if (serviceFeeLabel == null)
        {
            serviceFeeLabel = new JLabel();
            serviceFeeLabel.setForeground(Color.BLACK);
        }

        serviceFeeLabel.setFont(core.getFont("SERVICE_FEE_TEXT"));
        serviceFeeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        serviceFeeLabel.setBounds((int)(panelWidth * .06), (int)(panelHeight * .27), editWidth, (int)(rowHeight * .75));
        posCardTenderPanel.add(serviceFeeLabel);

        // The fee text is rebuilt only when a fee is set; otherwise the label keeps whatever it
        // held.
        if (serviceFee > 0.0)
        {
            String balancePlusServiceFee = numberFormat.format(balance + serviceFee);
            String serviceFeeText = numberFormat.format(serviceFee);
            serviceFeeLabel.setText(core.getLiteral("With") + " " + serviceFeeText + " " + core.getLiteral("Service Fee:") + " " + balancePlusServiceFee);
        }

        terminalNameDropDown = new JComboBox();
        posCardTenderPanel.add(terminalNameDropDown);
        terminalNameDropDown.setFont(core.getFont("EditText"));
        terminalNameDropDown.setBorder(null);
        terminalNameDropDown.setBounds((int)(panelWidth * .65) + 10, (int)(rowHeight * 2.125), (int)(panelWidth * .30) - 20, (int)(rowHeight * .50));
        // Index 0 is the "None" entry, so drop-down index i maps to terminalList index i - 1; the
        // listener is added before the items, and the event from the first item being
        // auto-selected has index 0 and is ignored.
        terminalNameDropDown.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                int index = terminalNameDropDown.getSelectedIndex();

                if (index > 0)
                    lastUsedTerminal = (String)terminalList.get(index - 1);
            }
        });
        terminalNameDropDown.addItem(core.getLiteral("None"));

        if (terminalList != null && terminalList.size() > 0)
        {
            int numTerminals = terminalList.size();

            for (int i = 0; i < numTerminals; i++)
            {
                String thisTerminal = (String)terminalList.get(i);
                terminalNameDropDown.addItem(thisTerminal);
            }
        }

        if (lastUsedTerminal != null)
            terminalNameDropDown.setSelectedItem(lastUsedTerminal);
        else
            terminalNameDropDown.setSelectedItem(0);

        currentOrder = core.getCurrentOrder();

        // The save-on-file box is offered only when the order has a customer, the core uses stored
        // credentials, the station does not pre-authorize and no token came with the tender data.
        if (currentOrder != null && currentOrder.customer != null && core.usingTriPOSCredsOnFile() && !preAuthorizeOrders && (token == null || token.trim().isEmpty()))
        {
            cardOnFileCheckBox = new JCheckBox();
            cardOnFileCheckBox.setContentAreaFilled(false);
            cardOnFileCheckBox.setText(core.getLiteral("Save Card On File?"));
            cardOnFileCheckBox.setSelected(false);
            cardOnFileCheckBox.setFont(core.getFont("SERVICE_FEE_TEXT"));
            cardOnFileCheckBox.setForeground(Color.BLACK);
            cardOnFileCheckBox.setBorder(null);
            cardOnFileCheckBox.setFocusable(false);
            cardOnFileCheckBox.setBounds((int)(panelWidth * .65) + 10, (int)(panelHeight * .27), (int)(panelWidth * .30) - 20, (int)(rowHeight * .50));
            posCardTenderPanel.add(cardOnFileCheckBox);
        }
        else
            cardOnFileCheckBox = null;

        // Digits 7 to 9, 4 to 6 and 1 to 3 fill columns 1 to 3 of rows 1 to 3, with 0 and the
        // decimal point in row 4, and cancel and accept in column 4 at rows 1 and 3; setSelected
        // appends a digit key's text.
        int keyRows = 4;
        int keyColumns = 4;
        JPanel numberPadPanel = new JPanel();
        posCardTenderPanel.add(numberPadPanel);
        numberPadPanel.setLayout(null);
        numberPadPanel.setBackground(core.getBackgroundColor("POSBackground"));
        numberPadPanel.setBounds((int)(panelWidth * .05), (int)(panelHeight * .40), (int)(panelWidth * .90), (int)(panelHeight * .59));
        NumberPadKey newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 1, 1, "TENDER_KEYPAD_NUMBER_KEY", "7", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 2, 1, "TENDER_KEYPAD_NUMBER_KEY", "8", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 3, 1, "TENDER_KEYPAD_NUMBER_KEY", "9", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 1, 2, "TENDER_KEYPAD_NUMBER_KEY", "4", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 2, 2, "TENDER_KEYPAD_NUMBER_KEY", "5", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 3, 2, "TENDER_KEYPAD_NUMBER_KEY", "6", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 1, 3, "TENDER_KEYPAD_NUMBER_KEY", "1", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 2, 3, "TENDER_KEYPAD_NUMBER_KEY", "2", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 3, 3, "TENDER_KEYPAD_NUMBER_KEY", "3", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 2.0, 1, 4, "TENDER_KEYPAD_NUMBER_KEY", "0", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 1.0, 1.0, 3, 4, "TENDER_KEYPAD_NUMBER_KEY", ".", true, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1.0, 4, 1, "TENDER_KEYPAD_CANCEL_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                exitScreen();
            }
        });
        newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1.0, 4, 3, "TENDER_KEYPAD_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
        numberPadPanel.add(newKey);
        newKey.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                processCardSelected();
            }
        });
        posCardTenderPanel.revalidate();
        posCardTenderPanel.repaint();
    }

    /**
     * Returns only the terminal picked in the drop-down, never the configured fallback.
     */
    public String getTriPOSTerminal()
    {
        return lastUsedTerminal;
    }

    private void processCardSelected()
    {
        // With no terminal at all, the screen is hidden for the message and then the dialog is
        // shown again so the cashier can pick one.
        if (triPOSTerminal == null && lastUsedTerminal == null)
        {
            hideScreen();
            String msgTitle = core.getLiteral("No Terminal Selected");
            String msgText = core.getLiteral("You must Select a Terminal for Card Processing");
            core.showMessageBox(this, msgText, msgTitle, null);
            mainDialog.setVisible(true);
            return;
        }

        String tenderText = amountEdit.getText();

        // Parses with the regional decimal format; a NumberFormatException gives 0.0, which leads
        // to the invalid-amount path.
        try
        {
            RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
            cardTenderAmount = df.convertRegionalTextToDecimal(df, tenderText);
        }
        catch(NumberFormatException numberFormatException)
        {
            cardTenderAmount = 0.0;
        }

        // The fee is recalculated for the amount actually entered, and the order's fee is moved
        // from the original to the new value only when they differ.
        if (addServiceFee)
        {
            double newServiceFee = core.calculateServiceFee(cardTenderAmount);

            if (newServiceFee != originalServiceFee)
            {
                serviceFee = newServiceFee;
                core.updateOrderServiceFee(originalServiceFee, serviceFee);
            }
        }
        else
        {
            serviceFee = 0.0;
            originalServiceFee = 0.0;
        }

        // Any amount outside plus or minus 0.0001 counts as nonzero, so negative return amounts
        // are accepted.
        if (cardTenderAmount < -.0001 || cardTenderAmount > .0001)
        {
            hideScreen();
            core.showDefaultScreen();
            // Fee added then rounded to cents: 100.00 entered with a 3.456 fee gives 103.456, then
            // 10345.6, rounded to 10346, then 103.46.
            cardTenderAmount += serviceFee;
            cardTenderAmount = cardTenderAmount * 100;
            cardTenderAmount = Math.round(cardTenderAmount);
            cardTenderAmount = cardTenderAmount / 100;

            boolean promptForGratuity = gratuity;

            // The gratuity prompt is turned off when the core reports a payment-on-account tender.
            if (gratuity && core.hasPaymentOnAccountTender())
                promptForGratuity = false;

            if (core.usingTriPOSCredsOnFile() && !preAuthorizeOrders && token.isEmpty())
            {
                // Ticking the box replaces the empty token with the "**OBTAIN_TOKEN**" marker,
                // which is passed to the core as the token.
                if (cardOnFileCheckBox != null && cardOnFileCheckBox.isSelected())
                    token = "**OBTAIN_TOKEN**";
            }

            // The drop-down choice wins over the configured terminal; both branches send the same
            // arguments apart from the terminal name.
            if (lastUsedTerminal != null && !lastUsedTerminal.isEmpty())
            {
                System.out.println("LastTerminal Selected: " + lastUsedTerminal);

                // On a pre-authorizing station, non-EBT tenders use PREAUTH for an explicit
                // pre-auth and PREAUTHFULL otherwise; all other cases send the card type with the
                // card-on-file data.
                if (!isEBT && preAuthorizeOrders)
                {
                    if (isPreAuth)
                        core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, "PREAUTH", promptForGratuity, suggestedTipAmounts, lastUsedTerminal);
                    else
                        core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, "PREAUTHFULL", promptForGratuity, suggestedTipAmounts, lastUsedTerminal);
                }
                else
                    core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, chargeType, promptForGratuity, suggestedTipAmounts, lastUsedTerminal, token, cardLogo, expiryMonth, expiryYear, networkId);
            }
            else if (triPOSTerminal != null && !triPOSTerminal.isEmpty())
            {
                System.out.println("TriPOSTerminal Selected: " + triPOSTerminal);

                if (!isEBT && preAuthorizeOrders)
                {
                    if (isPreAuth)
                        core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, "PREAUTH", promptForGratuity, suggestedTipAmounts, triPOSTerminal);
                    else
                        core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, "PREAUTHFULL", promptForGratuity, suggestedTipAmounts, triPOSTerminal);
                }
                else
                    core.startTriPOSEMVTransaction(cardTenderAmount, serviceFee, chargeType, promptForGratuity, suggestedTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, networkId);
            }
            else
            {
                String msgTitle = core.getLiteral("No Terminal Selected");
                String msgText = core.getLiteral("You must Select a Terminal for Card Processing");
                core.showMessageBox(this, msgText, msgTitle, null);
            }

            // The pre-auth request applies to one attempt only, so the next showing starts as a
            // normal tender.
            isPreAuth = false;
        }
        else
        {
            // A zero amount leaves through exitScreen, which removes any untendered fee, before
            // the message is shown.
            exitScreen();
            String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
            String badTenderTitle = core.getLiteral("Invalid Tender Amount");
            core.showMessageBox(this, badTenderMsg, badTenderTitle, null);
        }
    }

    /**
     * Appends a key's text to the amount; for a negative balance a single minus sign is added
     * first, e.g. balance -10.00, field just focused, key "5" gives "-5".
     */
    public void setSelected(String buttonText)
    {
        if (amountEditStarted)
        {
            amountEdit.setText("");
            amountEditStarted = false;
        }

        String tenderAmount = amountEdit.getText();

        if (balance < -.0001 && !tenderAmount.contains("-"))
            tenderAmount = "-" + tenderAmount;

        amountEdit.setText(tenderAmount + buttonText);
    }

    public void keyChange()
    {
    }

    private String processCard()
    {
        return "";
    }

    public String processCardVoid(Tender tender)
    {
        return "";
    }

    public void checkCardResponse(String cardResponse)
    {
    }

    public void processResponseData(String cardResponse)
    {
    }

    public void printPrintData(String response)
    {
    }

    /**
     * The frame is disposed and the dialog hidden and disposed; processCardSelected can still show
     * the dialog again afterwards, as Swing allows a disposed window to be shown.
     */
    private void hideScreen()
    {
        this.dispose();
        mainDialog.setAlwaysOnTop(false);
        mainDialog.setVisible(false);
        mainDialog.dispose();
    }

    /**
     * Any service fee still on the order but not tendered is reset to zero before returning to the
     * default screen, so canceling does not leave a fee behind.
     */
    public void exitScreen()
    {
        if (core.isUsingServiceFees())
        {
            double currentServiceFee = core.getNotTenderedServiceFee();

            if (currentServiceFee > 0.0)
                core.updateOrderServiceFee(currentServiceFee, 0.0);
        }

        hideScreen();
        core.showDefaultScreen();
    }

    /**
     * The dialog is modal and undecorated and the frame uses no layout manager; all positions are
     * set by hand in startProcessing and loadFields.
     */
    private void initComponents()
    {
        mainDialog = new JDialog();
        mainDialog.setModal(true);
        mainDialog.setUndecorated(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(null);
        pack();
    }

    public static void main(String args[])
    {
    }

    /**
     * Closes the screen when the working screen is canceled
     */
    public void abort()
    {
        working.dispose();
        exitScreen();
    }

    public void displayScreen()
    {
    }

    public void setSocketConnector(POSSocketConnector conn)
    {
    }

    public void setLiteralsTable(Hashtable table)
    {
    }

    /**
     * Polls every 200 ms until the core has a socket connection and a main module, then builds the
     * screen on this thread; an interrupted sleep is passed to core.raiseException and the loop
     * goes on.
     */
    public class ProcessThread extends Thread
    {
        public void run()
        {
            do
            {
                Thread thisOne = new Thread();

                try
                {
                    thisOne.sleep(200);
                }
                catch (InterruptedException ex)
                {
                    core.raiseException(ex);
                }
            }
            while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    /**
     * Returns true without doing anything; manual tips are not handled by this screen.
     */
    public boolean processCardManualTip(Order order, int tenderRecord, double tipAmount)
    {
        return true;
    }

    public void closeEmvConnection()
    {
    }

    /**
     * Created in initComponents, so it exists before initialize; startProcessing sizes it and adds
     * the tender panel to it.
     */
    private JDialog mainDialog;
}
