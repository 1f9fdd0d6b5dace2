/*
 * Shows a modal tip-entry screen for one tender of the current order and applies the entered tip
 * through the core object. initialize stores the core and parameters and starts ProcessThread,
 * which waits for the socket connection and main module; startProcessing then sizes the frame and
 * dialog from percentage parameters, and loadFields builds the panel, amount field, optional
 * terminal dropdown, totals and number pad. showScreen fills the totals for a chosen tender and
 * opens the dialog; number-pad presses arrive through setSelected, and each edit reruns
 * updateTotal. The accept key sends the difference between the new and the previous tip down a
 * gift card, TriPOS or plain tip path, and these paths leave through exitScreen, which closes both
 * windows and switches the core to another view.
 */
package ZalroRa;

import DorvaRen.NumberPadViewBase;
import DorvaRen.TipsScreenBase;

import ObraFen.POSSocketConnector;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.Order;
import POSDataObjects.Tender;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Full-screen undecorated frame that sits behind a modal borderless dialog holding the rounded
 * tips panel; the frame takes the translucent color and the dialog the transparent one.
 */
public class TipsScreenGP extends javax.swing.JFrame implements TipsScreenBase, NumberPadViewBase
{
  DorvaRen.TorleNorCore core = null;
  Hashtable parameters = null;
  JPanel posTipsPanel = null;
  EditTextGP tipAmountEditTextPanel = null;
  HintTextField tipAmountEdit = null;
  JLabel subTotalText = null;
  JLabel tipTotalText = null;
  JLabel totalText = null;
  javax.swing.JComboBox terminalNameDropDown = null;
  /**
   * Set when the amount field gains focus, so the next number-pad key replaces the selected text
   * instead of appending to it.
   */
  boolean tipAmountEditStarted = false;
  boolean isLoaded = false;
  /**
   * Index into the current order's tenderings list of the tender being tipped; set by showScreen
   * and read again by the accept key.
   */
  int tenderRecord = 0;
  /**
   * Tip already on the tender when the screen opened; the accept key sends only new minus this
   * value, so changing 2.00 to 5.00 sends 3.00.
   */
  double oldTipAmount = 0.0;
  Vector terminalList = null;
  String triPOSTerminal = null;
  /**
   * Terminal chosen in the dropdown; it is kept across showings and preferred over triPOSTerminal
   * when the initial selection is picked.
   */
  String lastUsedTerminal = null;
  private javax.swing.JDialog mainDialog;
  /**
   * Two decimals and no grouping, so 1234.5 becomes 1234.50; used for the initial amount text and
   * all three totals.
   */
  DecimalFormat numberFormat = new DecimalFormat("###0.00");

  public TipsScreenGP()
  {
    initComponents();
  }

  public void setSocketConnector(POSSocketConnector conn)
  {
  }

  public void setLiteralsTable(Hashtable table)
  {
  }

  public void output(String tipData)
  {
  }

  /**
   * Must run after startProcessing has built the fields, since it writes to tipAmountEdit and the
   * total labels. Example: a tender amount of 20.00 with a tip of 2.5 shows subtotal 20.00, tip
   * 2.50 and total 22.50.
   */
  public void showScreen(int tenderNumber, double tipAmount)
  {
    core.resetLastAction();
    core.setCurrentLine(null);
    core.setIsEditingItem(false);
    core.setActiveView(this);

    tenderRecord = tenderNumber;

    Order thisOrder = core.getCurrentOrder();
    Tender thisTender = (Tender)thisOrder.tenderings.get(tenderRecord);
    double oldTenderAmount = thisTender.amount;
    oldTipAmount = tipAmount;
    tipAmountEdit.setText(numberFormat.format(oldTipAmount));
    subTotalText.setText(numberFormat.format(oldTenderAmount));
    tipTotalText.setText(numberFormat.format(oldTipAmount));
    totalText.setText(numberFormat.format(oldTenderAmount + oldTipAmount));

    tipAmountEdit.requestFocusInWindow();
    // The terminal list is reloaded on every showing, and the dropdown is rebuilt with None at
    // index 0 followed by the terminals, which keeps the listener's index-1 mapping valid.
    if (core.hasTriPOSEMV())
    {
      loadTriPOSTerminals();
    }
    if (terminalList != null && terminalList.size() > 0 && terminalNameDropDown != null)
    {
      terminalNameDropDown.removeAllItems();
      terminalNameDropDown.addItem(core.getLiteral("None"));
      int numTerminals = terminalList.size();
      for (int i = 0; i < numTerminals; i++)
      {
        String thisTerminal = (String)terminalList.get(i);
        terminalNameDropDown.addItem(thisTerminal);
      }
    }

    this.setVisible(true);
    posTipsPanel.setVisible(true);
    mainDialog.setAlwaysOnTop(true);
    mainDialog.toFront();
    // mainDialog is modal, so by Swing rules this call blocks until the dialog is hidden, which
    // happens in hideScreen via exitScreen.
    mainDialog.setVisible(true);
  }

  public Color getBackgroundColor()
  {
    return null;
  }

  public Font getFontLarge()
  {
    return null;
  }

  public int getKeyTopOffset()
  {
    return 0;
  }

  public int getKeyTop()
  {
    return 0;
  }

  public int getKeyLeft()
  {
    return 0;
  }

  public int getColumnWidth()
  {
    return 0;
  }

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
    return this.isLoaded;
  }

  /**
   * Returns at once; the screen is built on a background thread, and isLoaded stays false until
   * startProcessing finishes.
   */
  public void initialize(DorvaRen.TorleNorCore core, Hashtable parameters)
  {
    this.core = core;
    this.parameters = parameters;

    ProcessThread doProcessing = new ProcessThread();
    doProcessing.start();
  }

  private void startProcessing()
  {
    // Placement values are percentages of the main frame size; missing or empty ones default to 0,
    // 0, 45 and 90.
    String pageTop = (String)parameters.get("Top");
    if (pageTop == null || pageTop.length() == 0)
    {
      pageTop = "0";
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
      pageHeight = "90";
    }

    java.awt.Color backgroundColor = core.getBackgroundColor("POSBackground");
    java.awt.Color backColor = core.getBackgroundColor("Translucent");
    java.awt.Color transparentColor = core.getBackgroundColor("Transparent");

    JFrame posMainFrame = core.getPOSMainFrame();
    Dimension screenSize = posMainFrame.getSize();

    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    // Example: a 1280 by 800 main frame with the defaults gives a dialog at 0,0 sized 576 by 720;
    // integer division truncates any fraction.
    int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
    int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
    int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
    int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

    // The frame covers the whole main frame area, while the dialog holds only the panel region.
    this.setBounds(0, 0, screenSize.width, screenSize.height);
    mainDialog.setBounds(paneX, paneY, paneWidth, paneHeight);
    this.setBackground(backColor);
    mainDialog.setBackground(transparentColor);

    posTipsPanel = new RoundedJPanel(core);
    // Bounds are set before loadFields because it sizes every child from the panel's width and
    // height; the panel stays hidden until showScreen.
    posTipsPanel.setBounds(0, 0, paneWidth, paneHeight);
    posTipsPanel.setVisible(false);
    posTipsPanel.setBackground(backgroundColor);

    loadFields();
    // Chooses the initial terminal, preferring the one last picked in the dropdown over
    // triPOSTerminal.
    if (core.hasTriPOSEMV() && terminalNameDropDown != null)
    {
      if (lastUsedTerminal != null)
      {
        terminalNameDropDown.setSelectedItem(lastUsedTerminal);
      }
      else
      {
        if (triPOSTerminal != null && !triPOSTerminal.isEmpty())
        {
          terminalNameDropDown.setSelectedItem(triPOSTerminal);
        }
        else
        {
          terminalNameDropDown.setSelectedItem(0);
        }
      }
    }
    mainDialog.add(posTipsPanel);

    // The screen registers itself with the core only once fully built, and isLoaded is set after
    // that.
    core.setPOSTipsScreenModule(this);
    isLoaded = true;
  }

  // Waits until the socket connection and main module are available before building the screen
  public class ProcessThread extends Thread
  {
    /**
     * Polls every 200 ms, and an interruption is reported to the core while polling continues, so
     * startProcessing runs only once both conditions hold.
     */
    public void run()
    {
      do
      {
        Thread thread = new Thread();
        try
        {
          Thread.sleep(200);
        }
        catch (InterruptedException ex)
        {
          core.raiseException(ex);
        }
      }
      while ((core.getSocketConnection() == false) || core.getPOSMainModule() == null);
      startProcessing();
    }
  }

  /**
   * Copies the core's terminal list into a new Vector, leaving an empty list rather than null when
   * the core returns none.
   */
  public void loadTriPOSTerminals()
  {
    Vector terminalListVector = core.getTriPOSTerminals();
    terminalList = new Vector();
    if (terminalListVector != null && terminalListVector.size() > 0)
    {
      terminalList.addAll(terminalListVector);
    }
  }

  /**
   * Places every control with absolute bounds derived from the panel size: rowHeight is a tenth of
   * the height, so a 576 by 720 panel gives rowHeight 72 and editWidth 259.
   */
  private void loadFields()
  {
    posTipsPanel.removeAll();
    posTipsPanel.revalidate();
    int panelWidth = posTipsPanel.getWidth();
    int panelHeight = posTipsPanel.getHeight();
    int rowHeight = panelHeight / 10;

    Font fontLarge = core.getFont("BoldDefault");
    Color textColor = core.getTextColor("EditText");

    JLabel titleLabel = new JLabel();
    // The title is a generated image inset 10 px from each edge, 556 by 52 for that panel.
    Image titleImage = core.getGraphicImage("LargeLabelText", panelWidth - 20, rowHeight - 20, core.getLiteral("Add Tip"));
    titleLabel.setIcon(new ImageIcon(titleImage));
    titleLabel.setBounds(10, 10, panelWidth - 20, rowHeight - 20);
    posTipsPanel.add(titleLabel);

    int editWidth = (int)(panelWidth * 0.45);
    // The edit panel is created only once and is reused if loadFields runs again.
    if (tipAmountEditTextPanel == null)
    {
      tipAmountEditTextPanel = new EditTextGP(core, editWidth, (int)(rowHeight * 0.85),
                                          "ClearKey",
                                          "EDIT_TEXT_UNDERLINE",
                                          core.getLiteral("Amount"),
                                          core.getLiteral("Amount"),
                                          false,
                                          "POSBackground",
                                          "EditText",
                                          "POSBackground",
                                          "EditText",
                                          "PlainSmall",
                                          "BoldMedium",
                                          "Center");
    }
    tipAmountEditTextPanel.setBounds((int)(panelWidth * 0.3)/2, (int)(rowHeight * 1.575),
                                 editWidth, (int)(rowHeight * 0.85));
    posTipsPanel.add(tipAmountEditTextPanel);
    tipAmountEdit = tipAmountEditTextPanel.getEditField();

    // Selecting all on focus, together with the started flag, makes the first key typed or pressed
    // replace the old amount.
    tipAmountEdit.addFocusListener(new java.awt.event.FocusAdapter()
    {
      @Override
      public void focusGained(java.awt.event.FocusEvent evt)
      {
        tipAmountEditStarted = true;
        tipAmountEdit.selectAll();
      }
    });

    // Clearing empties the field, and updateTotal then treats the empty text as 0.00.
    tipAmountEditTextPanel.clearKey.addMouseListener(new java.awt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e)
      {
        tipAmountEdit.setText("");
        updateTotal();
      }
    });

    tipAmountEdit.addKeyListener(new java.awt.event.KeyListener()
    {
      @Override
      public void keyTyped(KeyEvent e)
      {
      }

      @Override
      public void keyPressed(KeyEvent e)
      {
      }

      // Runs on key release so the field's text already includes the typed character when the
      // totals are recomputed.
      @Override
      public void keyReleased(KeyEvent e)
      {
        updateTotal();
      }
    });

    if (core.hasTriPOSEMV())
    {
      JLabel terminalLabel = new JLabel();
      terminalLabel.setText(core.getLiteral("Terminal") + ":");
      terminalLabel.setFont(fontLarge);
      terminalLabel.setBounds((int)(panelWidth * 0.3)/2, (int)(rowHeight * 2.575),
                              editWidth/2, (int)(rowHeight * 0.75));
      posTipsPanel.add(terminalLabel);

      terminalNameDropDown = new javax.swing.JComboBox();
      posTipsPanel.add(terminalNameDropDown);
      terminalNameDropDown.setFont(core.getFont("EditText"));
      terminalNameDropDown.setBorder(null);
      terminalNameDropDown.setBounds((int)(panelWidth * 0.3/2)+(editWidth/2), (int)(rowHeight * 2.575),
                                     editWidth/2, (int)(rowHeight * 0.5));
      // Index 0 is the None entry, so entry n maps to terminalList element n-1; choosing None
      // leaves lastUsedTerminal unchanged.
      terminalNameDropDown.addItemListener(new java.awt.event.ItemListener()
      {
        @Override
        public void itemStateChanged(java.awt.event.ItemEvent evt)
        {
          int index = terminalNameDropDown.getSelectedIndex();
          if (index > 0)
          {
            lastUsedTerminal = (String)terminalList.get(index-1);
          }
        }
      });

      terminalNameDropDown.addItem(core.getLiteral("None"));
      // terminalList is filled by loadTriPOSTerminals, which showScreen calls before rebuilding
      // this list, so these entries may be replaced on every showing.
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
      {
        terminalNameDropDown.setSelectedItem(lastUsedTerminal);
      }
      else
      {
        terminalNameDropDown.setSelectedItem(0);
      }
    }


    JLabel subTotalLabel = new JLabel();
    subTotalLabel.setText(core.getLiteral("Subtotal") + ":");
    subTotalLabel.setFont(fontLarge);
    subTotalLabel.setForeground(textColor);
    subTotalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // The totals column starts 18% of the width past the edit field, with the label and then the
    // value, each a third of editWidth wide.
    subTotalLabel.setBounds((int)(panelWidth * 0.18) + editWidth, (int)(rowHeight * 0.85),
                            editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(subTotalLabel);
    subTotalText = new JLabel();
    subTotalText.setText("");
    subTotalText.setFont(fontLarge);
    subTotalText.setForeground(textColor);
    subTotalText.setHorizontalAlignment(SwingConstants.RIGHT);
    subTotalText.setBounds((int)(panelWidth * 0.18) + editWidth+ (editWidth/3), (int)(rowHeight * 0.85),
                           editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(subTotalText);

    JLabel tipTotalLabel = new JLabel();
    tipTotalLabel.setText(core.getLiteral("Tip") + ":");
    tipTotalLabel.setFont(fontLarge);
    tipTotalLabel.setForeground(textColor);
    tipTotalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    tipTotalLabel.setBounds((int)(panelWidth * 0.18) + editWidth, (int)(rowHeight * 1.575),
                            editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(tipTotalLabel);
    tipTotalText = new JLabel();
    tipTotalText.setText("");
    tipTotalText.setFont(fontLarge);
    tipTotalText.setForeground(textColor);
    tipTotalText.setHorizontalAlignment(SwingConstants.RIGHT);
    tipTotalText.setBounds((int)(panelWidth * 0.18) + editWidth + (editWidth/3), (int)(rowHeight * 1.575),
                           editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(tipTotalText);

    JLabel totalLabel = new JLabel();
    totalLabel.setText(core.getLiteral("Total") + ":");
    totalLabel.setFont(fontLarge);
    totalLabel.setForeground(textColor);
    totalLabel.setOpaque(false);
    totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    totalLabel.setBounds((int)(panelWidth * 0.18) + editWidth, (int)(rowHeight * 2.45),
                         editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(totalLabel);
    totalText = new JLabel();
    totalText.setFont(fontLarge);
    totalText.setForeground(textColor);
    totalText.setHorizontalAlignment(SwingConstants.RIGHT);
    totalText.setBounds((int)(panelWidth * 0.18) + editWidth + (editWidth/3), (int)(rowHeight * 2.45),
                        editWidth / 3, (int)(rowHeight * 0.85));
    posTipsPanel.add(totalText);

    int keyRows = 4;
    int keyColumns = 4;

    // The keypad occupies the lower area, with 5% side margins, starting at 40% of the panel
    // height and 59% tall.
    JPanel numberPadPanel = new JPanel();
    posTipsPanel.add(numberPadPanel);
    numberPadPanel.setLayout(null);
    numberPadPanel.setBackground(core.getBackgroundColor("POSBackground"));
    numberPadPanel.setBounds((int)(panelWidth * 0.05), (int)(panelHeight * 0.4),
                             (int)(panelWidth * 0.9), (int)(panelHeight * 0.59));

    // Digits fill columns 1 to 3 of a 4 by 4 grid in calculator order, 7 8 9 on row 1 down to 0
    // and the point on row 4; column 4 holds the command keys.
    NumberPadKey newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 1, "TENDER_KEYPAD_NUMBER_KEY", "7", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 1, "TENDER_KEYPAD_NUMBER_KEY", "8", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 1, "TENDER_KEYPAD_NUMBER_KEY", "9", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 2, "TENDER_KEYPAD_NUMBER_KEY", "4", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 2, "TENDER_KEYPAD_NUMBER_KEY", "5", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);

    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 2, "TENDER_KEYPAD_NUMBER_KEY", "6", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);

    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 1, 3, "TENDER_KEYPAD_NUMBER_KEY", "1", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 2, 3, "TENDER_KEYPAD_NUMBER_KEY", "2", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 3, "TENDER_KEYPAD_NUMBER_KEY", "3", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);

    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 2, 1, 4, "TENDER_KEYPAD_NUMBER_KEY", "0", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey = new NumberPadKey(core, this, numberPadPanel, 1, 1, 3, 4, "TENDER_KEYPAD_NUMBER_KEY", ".", true, keyColumns, keyRows);
    numberPadPanel.add(newKey);

    ///// Command Keys  ////////////

    newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4, 1, "TENDER_KEYPAD_CANCEL_BUTTON", "", false, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    // Cancel clears the whole current order, not only the tip, before leaving.
    newKey.addMouseListener(new java.awt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e)
      {
        core.clearCurrentOrder();

        exitScreen();
      }
    });

    newKey = new NumberPadKey(core, this, numberPadPanel, 2.1, 1, 4, 3, "TENDER_KEYPAD_ACCEPT_BUTTON", "", false, keyColumns, keyRows);
    numberPadPanel.add(newKey);
    newKey.addMouseListener(new java.awt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(java.awt.event.MouseEvent e)
      {
        // Text that does not parse as a number, including empty text, counts as a tip of 0.
        String tipAmount = tipAmountEdit.getText();
        double thisTipAmount = 0.0;
        try
        {
          thisTipAmount = Double.parseDouble(tipAmount);
        }
        catch (NumberFormatException numberFormatException)
        {
          thisTipAmount = 0.0;
        }

        // This branch takes a tip within 0.0001 of zero; any other amount, including a negative
        // one, goes to the else branch.
        if (!(thisTipAmount < -.0001) && !(thisTipAmount > .0001))  // Tip of zero given
        {
          if (thisTipAmount < -.0001)
          {
            String badTenderMsg = core.getLiteral("Invalid Tender Amount. Tendering not accepted");
            String badTenderTitle = core.getLiteral("Invalid Tender Amount");

            core.showMessageBox(core.getPOSMainFrame(), badTenderMsg, badTenderTitle, null);

            exitScreen();
          }
          else
          {
            // If the previous tip was also zero, this returns and leaves the screen open.
            if (thisTipAmount - oldTipAmount == 0)
            {
              // Same tip amount entered, nothing to update
              return;
            }
            // Remove Tip?
            String removeTipMsg1 = core.getLiteral("Zero tip amount will remove tips.");
            String removeTipMsg2 = core.getLiteral("Are you sure you want to remove the previous Tip amount?");
            String removeTipTitle = core.getLiteral("Removing Tip Amount");
            String[] buttons = {core.getLiteral("Yes"),  core.getLiteral("No")};
            // Button index 0 is Yes; any other result, including No, just exits with the tip
            // unchanged.
            int ret = core.showMessageBox(core.getPOSMainFrame(), removeTipMsg1 + "\n\n" + removeTipMsg2, removeTipTitle, buttons);
            if (ret == 0)
            {
              // Remove previous tip.
              Tender sourceTender = null;
              try
              {
                sourceTender = (Tender)core.getCurrentOrder().tenderings.get(tenderRecord);
              }
              catch (Exception e1)
              {
              }
              // A tender type containing G goes to the gift card path, while a failed lookup
              // leaves sourceTender null and falls back to addTipTender. Both receive the negative
              // delta, for example -2.00 when a 2.00 tip is removed.
              if (sourceTender != null && sourceTender.type.contains("G"))
              {
                // Process credit for tip amount count
                core.processGiftCardTip(core.getCurrentOrder(), sourceTender, thisTipAmount-oldTipAmount);
              }
              else
              {
                // Process Tip amount
                core.addTipTender(core.getCurrentOrder(), tenderRecord, thisTipAmount-oldTipAmount,  true, true);
              }
            }

            exitScreen();
          }
        }
        else
        {
          if (thisTipAmount - oldTipAmount == 0)
          {
            // Do nothing, no change in amount, don't have to resend
            exitScreen();
            return;
          }
          Tender sourceTender = null;
          try
          {
            sourceTender = (Tender)core.getCurrentOrder().tenderings.get(tenderRecord);
          }
          catch (Exception e1)
          {
          }
          // Routing order: gift card tenders first, then TriPOS when the order's pre-auth record
          // names it, else a plain tip tender.
          if (sourceTender != null && sourceTender.type.contains("G"))
          {
            core.processGiftCardTip(core.getCurrentOrder(), sourceTender, thisTipAmount-oldTipAmount);
          }
          else if (core.getCurrentOrder().preAuthRecordNumber.contains("TriPOSEMV"))
          {
            // Void the completed auth and complete again with the tip included
            int authTenderId = core.findTriPOSAuthCompletedTender(core.getCurrentOrder());
            // -1 means no such tender. A completed auth is voided and completed again with only
            // the tip delta; failing that, a plain auth tender, or else a voided auth, is
            // completed with the full tip; when none is found an error box is shown and the screen
            // still exits.
            if (authTenderId != -1)
            {
              core.processTriPOSAuthVoid(core.getCurrentOrder().orderNumber, authTenderId, false);
              core.startTriPOSAuthCompletion(core.getCurrentOrder().total, thisTipAmount-oldTipAmount, "" + sourceTender.id);
            }
            else
            {
              Order order = core.getCurrentOrder();
              authTenderId = core.findTriPOSAuthTender(order);
              if (authTenderId != -1)
              {
                core.setCurrentOrder(order);
                core.processPreAuthCardTender(order.total);
                core.startTriPOSAuthCompletion(order.total, thisTipAmount, "" + authTenderId);
              }
              else
              {
                authTenderId = core.findTriPOSAuthVoidTender(order);
                if (authTenderId != -1)
                {
                  core.setCurrentOrder(order);
                  core.startTriPOSAuthCompletion(order.total, thisTipAmount, "" + authTenderId);
                }
                else
                {
                  String noAuthFoundTitle = core.getLiteral("Error Processing TriPOS Tip");
                  String noAuthFoundMsg = core.getLiteral("No Previous Auth Completion Tender Found");
                  core.showMessageBox(core.getPOSMainFrame(), noAuthFoundMsg, noAuthFoundTitle, null);
                }
              }
            }
          }
          else
          {
            // Process Tip amount
            core.addTipTender(core.getCurrentOrder(), tenderRecord, thisTipAmount-oldTipAmount,  true, true);
          }

          exitScreen();
        }
      }
    });


    posTipsPanel.revalidate();
    posTipsPanel.repaint();
  }

  @Override
  public void setSelected(String buttonText)
  {
    // Keys are ignored unless the amount field has focus. Example: the field shows 2.50, focus
    // selects it, pressing 7 gives 7, and then pressing 5 gives 75.
    if (tipAmountEdit.hasFocus())
    {
      String tenderAmount = buttonText;
      if (tipAmountEditStarted)
      {
        tipAmountEdit.setText(buttonText);
        tipAmountEditStarted = false;
      }
      else
      {
        tenderAmount = tipAmountEdit.getText() + buttonText;
        tipAmountEdit.setText(tenderAmount);
      }
      updateTotal();
    }
  }

  private void updateTotal()
  {
    // Empty text counts as 0.00, and a lone point is skipped because Double.valueOf cannot parse
    // it.
    String tenderAmount = tipAmountEdit.getText();
    if (tenderAmount == null || tenderAmount.isEmpty())
    {
      tenderAmount = "0.00";
    }
    if (!tenderAmount.equals("."))  // A lone decimal point is not a number yet
    {
      double tip = Double.valueOf(tenderAmount);
      tipTotalText.setText(numberFormat.format(tip));

      // The subtotal is read back from its label rather than from the tender and parsed with the
      // regional format; for example, 20.00 with a tip of 3.5 shows 23.50.
      String subTotalAmount = subTotalText.getText();
      RegionalDecimalFormat df = new RegionalDecimalFormat("0.0#");
      double subTotal = df.convertRegionalTextToDecimal(df, subTotalAmount);
      totalText.setText(numberFormat.format(subTotal + tip));
    }
  }

  private void hideScreen()
  {
    // Disposes both the frame and the dialog; hiding the modal dialog releases the blocked
    // showScreen call.
    this.dispose();
    mainDialog.setAlwaysOnTop(false);
    mainDialog.setVisible(false);
    mainDialog.dispose();
  }

  public void exitScreen()
  {
    // With TriPOS the current order is kept and the menu tab view is shown; otherwise the order is
    // cleared and the tips order view is shown.
    if (core.hasTriPOSEMV())
    {
      hideScreen();
      core.showMenuTabView();
    }
    else
    {
      core.setCurrentOrder(null);
      hideScreen();
      // Go Back Home
      core.showTipsOrderView();
    }
  }

  public void displayScreen()
  {
  }

  private void initComponents()
  {
    // Modal and undecorated, so showScreen blocks while it is open; its bounds and content are set
    // later in startProcessing.
    mainDialog = new javax.swing.JDialog();
    mainDialog.setModal(true);
    mainDialog.setUndecorated(true);

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setUndecorated(true);
    setResizable(false);
    // Null layout, so every child must be placed with explicit bounds.
    getContentPane().setLayout(null);

    pack();
  }

  public static void main(String[] args)
  {
  }

  public void abort()
  {
    // Closes the screen by the same route as the accept and cancel keys.
    exitScreen();
  }
}
