/*
 * Builds an item lookup screen inside a panel that the core object supplies. initialize stores the
 * core and parameters, then starts a background thread. That thread waits for the socket
 * connection and main module, reads the colour, font and layout parameters, and sizes the hosting
 * panel. Each output call rebuilds the whole screen through loadFields, which is called again
 * after a search and after Clear. A search shows a WorkingScreen while a LoadDataWorker runs;
 * loadData stores the filtered items, rebuilds the screen with a result list and disposes the
 * working screen. Selecting a row enables the attach button, which passes the chosen item's id to
 * the core and leaves the screen.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.FindItemViewBase;
import DorvaRen.KeyboardViewBase;
import DorvaRen.LoadDataWorker;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;
import CalraDor.WorkingScreen;

import RenreTor.ButtonPanel;
import RenreTor.ItemFilteredPanel;

import POSDataObjects.ItemFiltered;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class FindItemView extends JFrame implements FindItemViewBase  {

    TorleNorCore core = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posFindItemPanel = null;
    KeyboardViewBase posKeyboardModule = null;
    JPanel posKeyboardPanel = null;
    JPanel itemsPanel = null;
    JPanel topBorderPanel = null;
    JPanel bottomBorderPanel = null;
    JTextField searchField = null;
    ButtonPanel clearButton = null;
    ButtonPanel attachButton = null;
    public Font fontStandard = null;
    public Font fontBold = null;
    public Font fontSmall = null;
    Font fontUnderlined = null;
    public Color textColor = null;
    public Color backColor = null;
    Color selectColor = null;
    Color borderColor = null;
    Color stripeColor = null;
    Color buttonColor = null;
    Dimension screenSize = null;
    int paneX = 0;
    int paneY = 0;
    int lineHeight = 0;
    public int panelWidth = 0;
    public int panelHeight = 0;
    /**
     * Set to true only as the last layout step of startProcessing, so it stays false until the
     * background thread has finished.
     */
    boolean isLoaded = false;
    /**
     * Chooses between two layouts on each rebuild. When true, the screen shows a title and a
     * prompt in the search field and builds no list. When false, it shows column headers and the
     * result list.
     */
    boolean initialDisplay = false;
    /**
     * Results from core.getFilteredItems. They are kept across rebuilds so the list can be
     * refilled, and attachItemSelected reads this vector by the list's selected index, so the list
     * data and this vector must stay in the same order.
     */
    Vector itemsFound = null;
    JPanel listBorderPanel = null;
    JList itemsList = null;
    JScrollPane itemsScroll = null;
    WorkingScreen working = null;
    boolean showOnHand = true;
    boolean showAccountingId = false;

    /**
     * Creates new form FindItemView
     */
    public FindItemView() {
        // initComponents creates mainPanel; startProcessing later resizes it and moves it into the
        // core's find-item panel.
        initComponents();
        this.pack();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The content pane and mainPanel both use a null layout, so only setBounds decides
        // placement, and the minimum and maximum sizes below do not affect it.
        mainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(131, 157, 192));
        getContentPane().setLayout(null);

        mainPanel.setBackground(new java.awt.Color(204, 204, 153));
        mainPanel.setMaximumSize(new java.awt.Dimension(920, 460));
        mainPanel.setMinimumSize(new java.awt.Dimension(920, 460));
        mainPanel.setLayout(null);
        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 560, 430);
    }


    /**
     * posFindItemPanel and mainPanel's final size are only set after startProcessing has run, so
     * this needs isLoaded to be true. Auto log-off stays blocked until exitScreen releases it.
     */
    public void output(String action) {

        core.setBlockAutoLogOff(true);
        core.setActiveView(this);
        core.hideMenuTabView();
        // Dropping the old list components and forcing initialDisplay makes the rebuild show the
        // prompt layout, not the last results.
        listBorderPanel = null;
        itemsList = null;
        itemsScroll = null;
        initialDisplay = true;
        this.loadFields();

        posFindItemPanel.setVisible(true);
        searchField.requestFocusInWindow();
        searchField.selectAll();
        core.resetLastAction();
    }

    public int getModuleType() {
        return 8;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public Font getFontBold() {
        return fontBold;
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public Color getBackgroundColor() {
        return backColor;
    }

    public Color getForegroundColor() {
        return textColor;
    }

    /**
     * Returns at once; all setup runs on ProcessThread, so callers must check isLoaded before
     * using the screen.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {

        this.core = core;
        this.parameters = parameters;

        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    private void startProcessing() {

        // Top, Left, Width and Height are percentages of the main frame size. For a 1024x768 frame
        // and the defaults, paneX = 1024*10/100 = 102, paneY = 76, width = 614 and height = 614,
        // with integer division cutting off the fractions.
        String pageTop = (String) parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) {
            pageTop = "10";
        }
        String pageLeft = (String) parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) {
            pageLeft = "10";
        }
        String pageWidth = (String) parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) {
            pageWidth = "60";
        }
        String pageHeight = (String) parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) {
            pageHeight = "80";
        }

        String backgroundColor = (String) parameters.get("BackgroundColor");
        if (backgroundColor == null || backgroundColor.length() == 0) {
            backgroundColor = "#220000";
        }
        // Colour parameters must have the form "#RRGGBB": characters 1-2, 3-4 and 5-6 are read as
        // hex pairs. The default "#220000" gives red 34, green 0, blue 0. selectColor is the
        // inverse of that, 221, 255, 255.
        int red = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int green = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int blue = Integer.valueOf(backgroundColor.substring(5, 7), 16);

        backColor = new Color(red, green, blue);
        selectColor = new Color(255 - red, 255 - green, 255 - blue);

        String fontName = (String) parameters.get("FontName");
        // Unlike the colour parameters, the font parameters also treat "N/A" as unset.
        if (fontName == null || fontName.length() == 0 || fontName.equalsIgnoreCase("N/A")) {
            fontName = "Arial";
        }

        String fontStyle = (String) parameters.get("FontStyle");
        if (fontStyle == null || fontStyle.length() == 0 || fontStyle.equalsIgnoreCase("N/A")) {
            fontStyle = "Bold";
        }

        String fontSize = (String) parameters.get("FontSize");
        if (fontSize == null || fontSize.length() == 0 || fontSize.equalsIgnoreCase("N/A")) {
            fontSize = "12";
        }

        String fontSmallSize = (String) parameters.get("FontSmallSize");
        if (fontSmallSize == null || fontSmallSize.length() == 0 || fontSmallSize.equalsIgnoreCase("N/A")) {
            fontSmallSize = "14";
        }

        // The standard and small fonts use the configured style, but fontBold and fontUnderlined
        // are always bold whatever FontStyle says.
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSize));
        fontSmall = new Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize));

        // Copies the bold font's attribute map and turns underline on, because Font has no
        // underline style constant.
        Map attributes = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize)).getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        fontUnderlined = new Font(attributes);

        fontBold = new Font(fontName, Font.BOLD, Integer.valueOf(fontSize));

        String borderColorParm = (String) parameters.get("BorderColor");
        if (borderColorParm == null || borderColorParm.length() == 0) {
            borderColorParm = "#000000";
        }
        red = Integer.valueOf(borderColorParm.substring(1, 3), 16);
        green = Integer.valueOf(borderColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(borderColorParm.substring(5, 7), 16);
        this.borderColor = new Color(red, green, blue);

        String stripeColorParm = (String) parameters.get("StripeColor");
        if (stripeColorParm == null || stripeColorParm.length() == 0) {
            // With no StripeColor, odd rows use the background colour, so the list shows no
            // striping.
            stripeColorParm = backgroundColor;
        }
        red = Integer.valueOf(stripeColorParm.substring(1, 3), 16);
        green = Integer.valueOf(stripeColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(stripeColorParm.substring(5, 7), 16);
        this.stripeColor = new Color(red, green, blue);

        String textColorParm = (String) parameters.get("TextColor");
        if (textColorParm == null || textColorParm.length() == 0) {
            textColorParm = "#00ff00";
        }
        red = Integer.valueOf(textColorParm.substring(1, 3), 16);
        green = Integer.valueOf(textColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(textColorParm.substring(5, 7), 16);
        this.textColor = new Color(red, green, blue);

        String buttonColorParm = (String) parameters.get("ButtonColor");
        if (buttonColorParm == null || buttonColorParm.length() == 0) {
            buttonColorParm = "#00ff00";
        }
        red = Integer.valueOf(buttonColorParm.substring(1, 3), 16);
        green = Integer.valueOf(buttonColorParm.substring(3, 5), 16);
        blue = Integer.valueOf(buttonColorParm.substring(5, 7), 16);
        this.buttonColor = new Color(red, green, blue);

        // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty text
        // gives false. An absent or empty parameter keeps the default of true.
        String onHandParm = (String) parameters.get("ShowOnHand");
        if (onHandParm != null && !onHandParm.isEmpty()) {
            try{
                showOnHand = Boolean.valueOf(onHandParm);
            }catch(Exception ex){
                showOnHand = true;
            }
        }

        String accountingIdParm = (String) parameters.get("ShowAccountingId");
        if (accountingIdParm != null && !accountingIdParm.isEmpty()) {
            try{
                showAccountingId = Boolean.valueOf(accountingIdParm);
            }catch(Exception ex){
                showAccountingId = false;
            }
        }
        
        // The pane is placed relative to the main frame's current size, so the frame must already
        // be sized when this runs.
        posMainFrame = core.getPOSMainFrame();
        screenSize = posMainFrame.getSize();
        paneX = (screenSize.width * Integer.valueOf(pageLeft)) / 100;
        paneY = (screenSize.height * Integer.valueOf(pageTop)) / 100;
        int paneWidth = (screenSize.width * Integer.valueOf(pageWidth)) / 100;
        int paneHeight = (screenSize.height * Integer.valueOf(pageHeight)) / 100;

        // mainPanel is attached but hidden until output shows it. Registering this module with the
        // core is the last step, after isLoaded is set.
        posFindItemPanel = core.getPOSFindItemPanel();
        posFindItemPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        mainPanel.setBackground(backColor);
        mainPanel.setBounds(0, 0, paneWidth, paneHeight);
        mainPanel.setOpaque(true);
        posFindItemPanel.add(mainPanel);
        posFindItemPanel.setVisible(false);
        isLoaded = true;

        core.setPOSFindItemModule(this);
    }

    /**
     * Rebuilds mainPanel from scratch. removeAll also detaches the shared keyboard panel, so
     * displayKeyboard must add it again afterwards.
     */
    private void loadFields() {

        posKeyboardModule = core.getPOSKeyboardViewModule();
        posKeyboardPanel = core.getPOSKeyboardPanel();

        panelWidth = mainPanel.getWidth();
        panelHeight = mainPanel.getHeight();

        mainPanel.removeAll();

        // The items panel leaves room for the keyboard, but overlaps it by 10 px. With a 614 px
        // panel and a 250 px keyboard it gets 374 px. posKeyboardPanel must be non-null here.
        loadItemsPanel(panelHeight - posKeyboardPanel.getHeight() + 10);
        displayKeyboard(true);

        core.setReadingSwipe(false);

        searchField.requestFocusInWindow();
        searchField.selectAll();
    }

    /**
     * Does nothing unless the keyboard module exists and reports itself loaded. Showing it centres
     * it across the panel and pins it to the bottom: a 500 px keyboard in a 614 px panel starts at
     * x = 57.
     */
    private void displayKeyboard(boolean display) {

        if (posKeyboardModule != null) {
            if (posKeyboardModule.isLoaded()) {
                if (display) {
                    posKeyboardModule.setBackgroundColor(backColor);
                    if (posKeyboardPanel != null) {
                        int keyboardWidth = posKeyboardPanel.getWidth();
                        int keyboardHeight = posKeyboardPanel.getHeight();

                        posKeyboardPanel.setBounds((panelWidth - keyboardWidth) / 2, panelHeight - keyboardHeight, keyboardWidth, keyboardHeight);
                        posKeyboardPanel.setVisible(true);
                        mainPanel.add(posKeyboardPanel);
                    }
                } else {
                    posKeyboardPanel.setVisible(false);
                }
            }
        }
    }

    /**
     * The parameter hides the panelHeight field, so every height below refers to the items area,
     * not the whole panel.
     */
    private void loadItemsPanel(int panelHeight) {

        int mainLabelOffset = 0;
        ButtonPanel searchButton = null;
        Image img = null;
        String buttonText = null;

        JLabel label = new JLabel();
        FontMetrics fm = label.getFontMetrics(fontBold);
        lineHeight = fm.getHeight();

        itemsPanel = new JPanel();
        mainPanel.add(itemsPanel);
        itemsPanel.setLayout(null);
        itemsPanel.setBounds(0, 0, panelWidth, panelHeight);
        itemsPanel.setBackground(backColor);
        itemsPanel.setVisible(true);

        // The bottom bar takes the last fifth of the area. For 374 px, the offset is 74, the bar
        // starts at 296 and ends at 370, leaving 4 px lost to integer division. The top bar is 9
        // percent, here 33 px.
        mainLabelOffset = panelHeight / 5;

        topBorderPanel = new JPanel();
        itemsPanel.add(topBorderPanel);
        topBorderPanel.setLayout(null);
        topBorderPanel.setBackground(borderColor);
        topBorderPanel.setBounds(0, 0, panelWidth, (int) (panelHeight * .09));
        topBorderPanel.setVisible(true);

        bottomBorderPanel = new JPanel();
        itemsPanel.add(bottomBorderPanel);
        bottomBorderPanel.setLayout(null);
        bottomBorderPanel.setBackground(borderColor);
        bottomBorderPanel.setBounds(0, mainLabelOffset * 4, panelWidth, mainLabelOffset);
        bottomBorderPanel.setVisible(true);

        // Header labels sit 5 px above the bottom edge of the top bar. Their x positions are
        // fractions of the panel width and match the columns of the result rows.
        if (initialDisplay) {

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Item Lookup"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(java.awt.Color.white);
            label.setBounds((int) (panelWidth * .025), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .2), lineHeight);

        } else {

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Item Id"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(java.awt.Color.white);
            label.setBounds((int) (panelWidth * .01), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .2), lineHeight);

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Description"));
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(java.awt.Color.white);
            label.setBounds((int) (panelWidth * .325), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .3), lineHeight);
            
            // These headers follow the ShowAccountingId and ShowOnHand flags; getShowAccountingId
            // and getShowOnHand expose the same flags.
            if (showAccountingId){
                label = new JLabel();
                topBorderPanel.add(label);
                label.setText(core.getLiteral("Accounting Id"));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                label.setVerticalAlignment(SwingConstants.CENTER);
                label.setFont(fontBold);
                label.setBackground(borderColor);
                label.setForeground(java.awt.Color.white);
                label.setBounds((int) (panelWidth * .55), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .2), lineHeight);
            }            

            if (showOnHand) {
                label = new JLabel();
                topBorderPanel.add(label);
                label.setText(core.getLiteral("Qty On Hand"));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                label.setVerticalAlignment(SwingConstants.CENTER);
                label.setFont(fontBold);
                label.setBackground(borderColor);
                label.setForeground(java.awt.Color.white);
                label.setBounds((int) (panelWidth * .825), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .1), lineHeight);
            }

            label = new JLabel();
            topBorderPanel.add(label);
            label.setText(core.getLiteral("Price"));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setFont(fontBold);
            label.setBackground(borderColor);
            label.setForeground(java.awt.Color.white);
            label.setBounds((int) (panelWidth * .925), topBorderPanel.getHeight() - lineHeight - 5, (int) (panelWidth * .075) - 10, lineHeight);
        }

        // A new search field is made on every rebuild, so earlier text is lost. This is why
        // loadData reads the text before calling loadFields.
        searchField = new JTextField();
        bottomBorderPanel.add(searchField);
        searchField.setFont(fontBold);
        searchField.setBorder(null);
        searchField.setOpaque(true);
        searchField.setForeground(Color.black);
        searchField.setBackground(Color.orange);
        if (initialDisplay) {
            searchField.setText(core.getLiteral("Enter item name or number here and press") + " \"" + core.getLiteral("Search") + "\"");
        }
        searchField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 1));
        // Centres the field vertically in the bottom bar: (offset - 1.5 line heights) / 2.
        searchField.setBounds(5, (mainLabelOffset - (int) (lineHeight * 1.5)) / 2, (int) (panelWidth * .45), (int) (lineHeight * 1.5));
        searchField.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                searchField.selectAll();
            }
        });

        searchField.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Any key release leaves the prompt state, so the next rebuild shows the list layout.
            // Only Enter starts a search.
            public void keyReleased(KeyEvent e) {

                initialDisplay = false;
                if (e.getKeyChar() == '\n') {
                    searchItems();
                }
            }
        });

        img = core.getImage("search.png");
        buttonText = core.getLiteral("Search");
        searchButton = new ButtonPanel(this, (int) (panelWidth * .1), lineHeight * 2, img, fontBold, buttonText, Color.black);
        bottomBorderPanel.add(searchButton);
        searchButton.setBorder(null);
        searchButton.setBackground(borderColor);
        searchButton.setLocation((int) (panelWidth * .475), (mainLabelOffset - (lineHeight * 2)) / 2);
        searchButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Clears the prompt text first, so that the prompt itself is not sent as the
                // search string.
                if (initialDisplay) {
                    searchField.setText("");
                    initialDisplay = false;
                }
                searchItems();
            }
        });

        buttonText = core.getLiteral("Clear");
        // This local variable hides the clearButton field, and the button reuses the search image.
        // The reset happens through initialDisplay plus loadFields, which builds no list in the
        // prompt layout.
        ButtonPanel clearButton = new ButtonPanel(this, (int) (panelWidth * .1), lineHeight * 2, img, fontBold, buttonText, Color.black);
        bottomBorderPanel.add(clearButton);
        clearButton.setBorder(null);
        clearButton.setBackground(borderColor);
        clearButton.setLocation((int) (panelWidth * .6), (mainLabelOffset - (lineHeight * 2)) / 2);
        clearButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (itemsList != null) {
                    itemsList.removeAll();
                }
                initialDisplay = true;
                loadFields();
            }
        });

        // Every rebuild makes the attach button disabled again with the disabled image. The cell
        // renderer enables it when it paints a selected row.
        img = core.getImage("disabledButton.png");
        buttonText = core.getLiteral("Attach to transaction");
        attachButton = new ButtonPanel(this, (int) (panelWidth * .275), lineHeight * 2, img, fontBold, buttonText, Color.black);
        bottomBorderPanel.add(attachButton);
        attachButton.setEnabled(false);
        attachButton.setBorder(null);
        attachButton.setBackground(backColor);
        attachButton.setLocation((int) (panelWidth * .725) - 10, (mainLabelOffset - (lineHeight * 2)) / 2);
        attachButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (attachButton.isEnabled()) {
                    attachItemSelected();
                }
            }
        });

        // The list sits at the top of a BorderLayout panel inside the scroll pane, so it keeps its
        // preferred height. 21 is ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER.
        if (!initialDisplay) {
            listBorderPanel = new JPanel();
            listBorderPanel.setLayout(new BorderLayout());
            listBorderPanel.setBackground(backColor);
            listBorderPanel.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());

            itemsList = new JList();
            listBorderPanel.add(itemsList, BorderLayout.NORTH);
            itemsList.setFont(fontStandard);
            itemsList.setBackground(backColor);
            itemsList.setForeground(textColor);
            itemsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            itemsList.setCellRenderer(new ItemCellRenderer(this));

            itemsScroll = new JScrollPane((JPanel) listBorderPanel);
            itemsScroll.setVerticalScrollBarPolicy(21);
            itemsPanel.add(itemsScroll);
            itemsScroll.setBounds(0, topBorderPanel.getHeight(), panelWidth, panelHeight - topBorderPanel.getHeight() - bottomBorderPanel.getHeight());

            // Setting the data straight from itemsFound keeps list indexes equal to vector
            // indexes, which attachItemSelected relies on.
            if (itemsFound != null) {
                itemsList.removeAll();
                itemsList.setListData(itemsFound);
            }
        }

        // Components were added after the panel became visible, and with a null layout they need
        // revalidate and repaint to show.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * working is assigned before the worker starts, because loadData disposes it through this
     * field.
     */
    private void searchItems() {

        working = new WorkingScreen(null, true);
        working.setProgram(this);
        working.setHtmlFilename("Working");

        LoadDataWorker worker = new LoadDataWorker();
        worker.setCaller(this);
        worker.start();

        this.working.setVisible(true);

        if (working.programCanceled) {
            working.dispose();
        }
    }

    /**
     * With no selection, this skips setting an item but still leaves the screen.
     */
    private void attachItemSelected() {

        int selectedIndex = itemsList.getSelectedIndex();
        if (selectedIndex != -1) {
            ItemFiltered selectedItem = (ItemFiltered) itemsFound.get(selectedIndex);
            core.setItem(selectedItem.itemId);
        }
        exitScreen();
    }

    /**
     * Trims the search text, replaces the stored results and rebuilds. Because initialDisplay is
     * normally false by now, the rebuild includes the list.
     */
    public void loadData() {

        itemsFound = core.getFilteredItems(searchField.getText().trim());
        loadFields();
        working.dispose();
    }

    /**
     * The button's image and its enabled state are changed together, since the attach click
     * handler checks isEnabled.
     */
    private void enableButton(ButtonPanel button) {
        Image img = null;

        img = core.getImage("enabledButton.png");
        button.setImage(img);
        button.setEnabled(true);
    }

    private void disableButton(ButtonPanel button) {
        Image img = null;

        img = core.getImage("disabledButton.png");
        button.setImage(img);
        button.setEnabled(false);
    }

    public void displayScreen() {

    }

    public void setSocketConnector(POSSocketConnector conn) {

    }

    public void setLiteralsTable(Hashtable table) {

    }

    /**
     * Leaves the screen the same way as attach, but passes no item.
     */
    public void abort() {
        exitScreen();
    }

    /**
     * Releases the auto log-off block set in output and detaches the shared keyboard panel from
     * mainPanel before hiding the screen.
     */
    private void exitScreen() {

        core.setBlockAutoLogOff(false);
        if (posKeyboardPanel != null) {
            mainPanel.remove(posKeyboardPanel);
            posKeyboardPanel.setVisible(false);
        }
        posFindItemPanel.setVisible(false);
        core.showDefaultScreen();
    }

    public boolean getShowOnHand() {
        return showOnHand;
    }

    public boolean getShowAccountingId() {
        return showAccountingId;
    }

    public class ProcessThread extends Thread {

        /**
         * Polls every 200 ms; sleep is static, so it pauses this thread, not the new Thread
         * object. An interruption is passed to core.raiseException and polling goes on.
         */
        public void run() {

            // Wait until the socket connection and the main module are available
            do {
                Thread t = new Thread();
                try {
                    t.sleep(200);
                } catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);

            startProcessing();
        }
    }

    /**
     * Builds a new ItemFilteredPanel on each paint. A selected row takes buttonColor, enables the
     * attach button and returns focus to the search field. Other rows alternate by index: 0 gets
     * backColor, 1 gets stripeColor.
     */
    private class ItemCellRenderer extends DefaultListCellRenderer {

        FindItemView program = null;

        ItemCellRenderer(FindItemView program) {
            this.program = program;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

            ItemFiltered item = (ItemFiltered) value;
            ItemFilteredPanel panel = new ItemFilteredPanel(program, item);

            if (isSelected) {
                panel.setBackground(buttonColor);
                enableButton(attachButton);
                searchField.requestFocusInWindow();
            } else {
                if (index % 2 == 0) {
                    panel.setBackground(backColor);
                } else {
                    panel.setBackground(stripeColor);
                }
            }

            return panel;
        }

    }

    /**
     * Holds all of this screen's content; it is created in initComponents and emptied on every
     * loadFields.
     */
    public JPanel mainPanel;
}
