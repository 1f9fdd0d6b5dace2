/*
 * Builds a row of tab buttons inside a panel owned by the core, sized and placed as percentages of
 * the main frame. initialize stores the core and parameters and starts ProcessThread, which polls
 * until the core is ready. Then startProcessing lays out and colours the panel, builds the fonts,
 * sets isLoaded and registers this module with the core. Each later output call rebuilds the tabs
 * from the core's current list, marks the matching tab active and shows the panel.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;
import DorvaRen.TorleNorObject;

import ObraFen.POSSocketConnector;

import CalraDor.ScreenUtilities;

import RenreTor.TabBarTab;
import RenreTor.TabBarView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TabBar extends javax.swing.JFrame implements TorleNorObject
{
    public TorleNorCore core = null;
    public POSSocketConnector conn = null;
    Hashtable parameters = null;
    JFrame posMainFrame = null;
    JPanel posTabBarViewPanel = null;
    /**
     * An empty value makes loadFields keep each view's existing active flag.
     */
    String selectedTab = "";
    Color backColor = null;
    public Font fontStandard = null;
    public Font fontLarge = null;
    public Font fontMedium = null;
    public Font fontSmall = null;
    /**
     * Replaced by the core's list on every loadFields call.
     */
    ArrayList tabBarViews = new ArrayList();
    boolean isLoaded = false;
    /**
     * Pixels trimmed from each side of the panel, so its width shrinks by twice this value.
     */
    int sidePad = 2;
    public String userDir = "";
    public String pathSeparator = "";
    
    public TabBar ()
    {
        initComponents();
        userDir = System.getProperty("user.dir");
        pathSeparator = System.getProperty("file.separator");
    }
    
    /**
     * Must run after startProcessing, because the panel field stays null until then.
     */
    public void output(String selectedTab)
    {
        this.selectedTab = selectedTab;
        loadFields();
        if (!posTabBarViewPanel.isVisible()) {posTabBarViewPanel.setVisible(true);}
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
     * Returns at once, since layout happens on ProcessThread, so isLoaded stays false until
     * startProcessing finishes.
     */
    public void initialize(TorleNorCore core, Hashtable parameters)
    {
        this.core = core;
        this.conn = this.core.getServerConnector();
        this.parameters = parameters;
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }
    
    private void startProcessing()
    {
        // A missing or empty parameter falls back to a default, and each of the four geometry
        // values is a whole-number percentage of the main frame size.
        String pageTop = (String)parameters.get("Top"); if ((pageTop == null) || (pageTop.length() == 0)) {pageTop = "10";}
        String pageLeft = (String)parameters.get("Left"); if ((pageLeft == null) || (pageLeft.length() == 0)) {pageLeft = "0";}
        String pageWidth = (String)parameters.get("Width"); if ((pageWidth == null) || (pageWidth.length() == 0)) {pageWidth = "45";}
        String pageHeight = (String)parameters.get("Height"); if ((pageHeight == null) || (pageHeight.length() == 0)) {pageHeight = "80";}
        String backgroundColor = (String)parameters.get("BackgroundColor"); if ((backgroundColor == null) || (backgroundColor.length() == 0)) {backgroundColor = "#2b2b2b";}
        posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        // Integer division truncates: with a frame width of 1000, Left "0" and Width "45" give x 0
        // and width 450, and sidePad then makes the panel x 2 and width 446. Non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;
        posTabBarViewPanel = core.getPOSTabBarPanel();
        posTabBarViewPanel.setBounds(paneX + sidePad, paneY, paneWidth - (sidePad * 2), paneHeight);
        // Expects "#RRGGBB", with characters 1-2, 3-4 and 5-6 read as hex, so the default
        // "#2b2b2b" gives 43 for each of r, g and b.
        int r = Integer.valueOf(backgroundColor.substring(1, 3), 16);
        int g = Integer.valueOf(backgroundColor.substring(3, 5), 16);
        int b = Integer.valueOf(backgroundColor.substring(5, 7), 16);
        backColor = new Color(r, g, b);
        posTabBarViewPanel.setBackground(backColor);
        // Hidden until the first output call shows it.
        posTabBarViewPanel.setVisible(false);
        loadData();
        isLoaded = true;
        // Registering last means the core gets this module only after the fonts and layout exist.
        core.setPOSTabBarViewModule(this);
    }
    
    private void loadData()
    {
        // "N/A" counts as missing, just like null or empty. All four fonts share the same name and
        // style and differ only in size.
        String fontName = (String)parameters.get("FontName"); if ((fontName == null) || (fontName.length() == 0) || fontName.equalsIgnoreCase("N/A")) {fontName = "Arial";}
        String fontStyle = (String)parameters.get("FontStyle"); if ((fontStyle == null) || (fontStyle.length() == 0) || fontStyle.equalsIgnoreCase("N/A")) {fontStyle = "Bold";}
        String fontSize = (String)parameters.get("FontSize"); if ((fontSize == null) || (fontSize.length() == 0) || fontSize.equalsIgnoreCase("N/A")) {fontSize = "12";}
        String fontLargeSize = (String)parameters.get("FontLargeSize"); if ((fontLargeSize == null) || (fontLargeSize.length() == 0) || fontLargeSize.equalsIgnoreCase("N/A")) {fontLargeSize = "30";}
        String fontMediumSize = (String)parameters.get("FontMediumSize"); if ((fontMediumSize == null) || (fontMediumSize.length() == 0) || fontMediumSize.equalsIgnoreCase("N/A")) {fontMediumSize = "18";}
        String fontSmallSize = (String)parameters.get("FontSmallSize"); if ((fontSmallSize == null) || (fontSmallSize.length() == 0) || fontSmallSize.equalsIgnoreCase("N/A")) {fontSmallSize = "14";}
        int fontStyleNumber = ScreenUtilities.getFontStyle(fontStyle);
        fontStandard = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSize)); // NOI18N
        fontLarge = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontLargeSize)); // NOI18N
        fontMedium = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontMediumSize)); // NOI18N
        fontSmall = new java.awt.Font(fontName, fontStyleNumber, Integer.valueOf(fontSmallSize)); // NOI18N
    }
    
    private void loadFields()
    {
        posTabBarViewPanel.removeAll();
        tabBarViews = this.core.getTabBarViews();
        int tabBarWidth = posTabBarViewPanel.getWidth();
        int tabBarHeight = posTabBarViewPanel.getHeight();
        // tabWidth stays 0 for an empty list, so no division by zero happens. The leftover width
        // stays empty at the right: a width of 446 with 4 tabs gives 111 each and covers 444.
        int tabsLen = tabBarViews.size();
        int tabWidth = 0;
        if (tabsLen > 0)
        {
            tabWidth = tabBarWidth / tabsLen;
        }
        for (int i = 0; i < tabsLen; i++)
        {
            TabBarView thisTabBarView = (TabBarView)tabBarViews.get(i);
            // Names match case-insensitively, and the flags are written into the core's TabBarView
            // objects, so they carry over to later calls made with an empty name.
            if (selectedTab.length() > 0)
            {
                if (thisTabBarView.name.equalsIgnoreCase(selectedTab))
                {
                    thisTabBarView.active = true;
                }
                else
                {
                    thisTabBarView.active = false;
                }
            }
            TabBarTab thisTab = new TabBarTab(this.core, thisTabBarView.view, this.fontStandard, thisTabBarView.active, thisTabBarView.name);
            thisTab.setBounds(tabWidth * i, 0, tabWidth, tabBarHeight);
            posTabBarViewPanel.add(thisTab);
        }
        // Needed after removeAll and add so Swing lays out and redraws the new tabs.
        posTabBarViewPanel.revalidate();
        posTabBarViewPanel.repaint();
    }
    
    private void initComponents()
    {
        // Makes this frame undecorated, not resizable and disposed on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
    }
    
    public static void main(String args[]) {}
    
    /**
     * Ends the whole JVM, not only this module.
     */
    public void abort()
    {
        System.exit(0);
    }
    
    public class ProcessThread extends Thread
    {
        // Waits until the socket connection and the main module are ready, then builds the tab bar
        public void run()
        {
            while (true)
            {
                Thread thisThread = new Thread();
                try
                {
                    // sleep is static, so this pauses the polling thread itself for 200 ms between
                    // checks.
                    thisThread.sleep(200L);
                }
                catch (InterruptedException ex)
                {
                    // An interrupt is only reported to the core, and polling goes on.
                    core.raiseException(ex);
                }
                // Both conditions are checked on every pass, so startProcessing runs once, when
                // both hold, and break then ends the thread.
                if (core.getSocketConnection())
                {
                    if (core.getPOSMainModule() != null)
                    {
                        startProcessing();
                        break;
                    }
                }
            }
        }
    }
}
