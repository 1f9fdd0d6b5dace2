/*
 * Builds a grid of touch menu keys on the shared menu panel that the core object supplies, and
 * turns key presses into point-of-sale actions. initialize stores the core and parameters and
 * starts a background thread. That thread waits until the core has a socket connection and a main
 * module, then sizes the panel, loads the keys and registers this view with the core. loadKeys
 * shows the TOP keys plus the current page's keys for the active keyset, reusing cached panels. A
 * press shows the key's down image and hands the key to setSelected on a new thread, which acts
 * according to the key type.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import AccuServerBase.RegionalDecimalFormat;

import POSDataObjects.MenuKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FoodServiceMenusViewGP extends javax.swing.JFrame implements ButtonViewNew {

    TorleNorCore core = null;
    Hashtable   parameters = null;
    JPanel      posMenuPanel = null;
    /**
     * Cache of key panels keyed by page name joined with key id, created on first use by
     * addApKeyPanel; a cached panel keeps the size and images it was built with.
     */
    Hashtable   menuButtons = null;
    /**
     * Every menu key the core knows of; loadKeys filters this by page and keyset on each reload.
     */
    Hashtable   menuKeys = null;
    Hashtable   pages = null;
    /**
     * Active keyset; an empty name, or "_" for TOP keys, selects keys with no keyset.
     */
    String      keySetName = "";
    /**
     * Page whose keys are shown below the TOP row; Page keys change it.
     */
    String      currentPage = "MAIN";
    /**
     * Text gathered from Item keys whose cr flag is set, sent as one item code by the next Item
     * key without it.
     */
    String      partialText = "";
    /**
     * Set only at the end of startProcessing, after the keys are first loaded.
     */
    boolean     isLoaded = false;
    
    /**
     * One on-screen key: positions itself from the key's grid cell, loads up and down images from
     * the core, and paints the wrapped key name over the image for its pressed state.
     */
    private class MenuKeyPanelGP extends JPanel {
        
        private Image   upImage = null;
        private Image   downImage = null;
        /**
         * True between mouse press and release; paint then draws downImage instead of upImage.
         */
        private boolean selected = false;
        private MenuKey menuKey = null;
        
        public MenuKeyPanelGP(MenuKey menuKey) {
            this.menuKey = menuKey;
            // The panel is split into 7 columns and 11 rows with a small margin, using integer
            // division. For a 704 by 552 panel, columnWidth is 700/7 = 100 and rowHeight is 550/11
            // = 50. posMenuPanel must already be set and sized, so keys can only be built after
            // startProcessing has set its bounds.
            int columnWidth = (posMenuPanel.getWidth() - 4) / 7;
            int rowHeight = (posMenuPanel.getHeight() - 2) / 11;
            int keyTop = 2;
            // Keys on pages other than TOP start two rows down, leaving the top two rows for TOP
            // keys.
            int keyTopOffset = rowHeight * 2;
            int yOffset = keyTop + keyTopOffset;
            if(menuKey.page.compareToIgnoreCase("TOP") == 0) {
                yOffset = keyTop;
            }
            int xOffset = 2;
            xOffset = xOffset + ((menuKey.column - 1) * columnWidth);
            yOffset = yOffset + Math.round((menuKey.row - 1) * rowHeight);

            // One pixel is taken off each size so neighbouring keys keep a gap. For a MAIN key at
            // column 3, row 2, width 2, height 1 in the grid above: x = 2 + 2*100 = 202, y = 2 +
            // 100 + 50 = 152, size 199 by 49.
            int buttonWidth = columnWidth * menuKey.width - 1;
            int buttonHeight = Math.round((rowHeight * menuKey.height) - 1);
            setBounds(xOffset, yOffset, buttonWidth, buttonHeight);            

            if(menuKey.imageName.length() > 0) {
                // The colour name is passed to getMenuKeyImage along with the key name; colours
                // not in translateTextColor give an empty name.
                String textColor = translateTextColor(menuKey.textColor);
                String imageName = menuKey.imageName;
                // Image names without "posBtn" fall back to the standard posBtn01 image. For
                // example, the placeholder key's "base" becomes "MENU_BUTTON_posBtn01", while
                // "posBtn05" becomes "MENU_BUTTON_posBtn05".
                if(!imageName.contains("posBtn")){
                    imageName = "MENU_BUTTON_posBtn01";
                }
                else{
                    imageName = "MENU_BUTTON_" + imageName;
                }
                upImage = core.getMenuKeyImage(imageName, buttonWidth, buttonHeight, menuKey.name, textColor);
                // The pressed image uses the same name with "_DOWN" appended.
                downImage = core.getMenuKeyImage(imageName + "_DOWN", buttonWidth, buttonHeight, menuKey.name, textColor);
            }
            else {
                String textColor = translateTextColor(java.awt.Color.BLACK);
                // With no image name, an Item key with blank text uses the same empty image for
                // both states; every other key uses the gray pair.
                if(menuKey.type.equalsIgnoreCase("Item") && menuKey.text.trim().isEmpty()) {
                    upImage = core.getMenuKeyImage("MENU_BUTTON_EMPTY", buttonWidth, buttonHeight, menuKey.name, textColor);
                    downImage = core.getMenuKeyImage("MENU_BUTTON_EMPTY", buttonWidth, buttonHeight, menuKey.name, textColor);
                }
                else {
                    upImage = core.getMenuKeyImage("MenuKeyGrayUp", buttonWidth, buttonHeight, menuKey.name, textColor);
                    downImage = core.getMenuKeyImage("MenuKeyGrayDown", buttonWidth, buttonHeight, menuKey.name, textColor);
                }
            }
        }

        /**
         * Draws the state image at its own size from the top-left corner, then the key name
         * wrapped to the panel width less 10, centred horizontally and vertically.
         */
        public void paint(Graphics g) {
            super.paint(g);
            int imageWidth;
            int imageHeight;
            
            if(!selected && upImage != null) {
                imageWidth = upImage.getWidth(this);
                imageHeight = upImage.getHeight(this);
                Graphics2D gr = (Graphics2D)g;
                gr.drawImage(upImage, 0, 0, imageWidth, imageHeight, this);
            }
            else if(selected && downImage != null) {
                imageWidth = downImage.getWidth(this);
                imageHeight = downImage.getHeight(this);
                Graphics2D gr = (Graphics2D)g;
                gr.drawImage(downImage, 0, 0, imageWidth, imageHeight, this);
            }

            setForeground(menuKey.textColor);
            Font font = this.getFont();
            FontMetrics metrics = g.getFontMetrics(font);

            Rectangle bounds = this.getBounds();
            double recWidth = bounds.width;
            double recHeight = bounds.height;

            String[] lines = wrapText(menuKey.name, g, font, recWidth - 10);
            // lineHeight is only valid after wrapText has run, because wrapText resets it and
            // measures it; the call order here matters.
            double textHeight = lines.length * lineHeight;
            // Scales a 20-pixel baseline offset to the measured line height. With two lines of
            // height 24 in a 49-pixel key: textHeight = 48, fontFactor = 1, first baseline y = 0.5
            // + 20 = 20.5, second 44.5. An empty name gives no lines and draws no text.
            float fontFactor = (float)lineHeight / (float)24;
            float y = ((float)(recHeight - textHeight) / (float)2) + 
                    (20 * fontFactor);

            for(int i = 0; i < lines.length; i++){
                // Lines keep the spaces and newlines that ended them, so each line is trimmed
                // before it is measured and centred.
                String thisLine = lines[i].trim();
                Rectangle2D rectangle = metrics.getStringBounds(thisLine, g);
                float  x = (float)(recWidth - rectangle.getWidth()) / 2;
                
                // Draw each line centered horizontally
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
                g2.drawString(thisLine, x, y);
                y = y + lineHeight;

            }

        }

        /**
         * Height of the tallest text measured by the last wrapText call; paint uses it as the line
         * spacing.
         */
        float lineHeight;
        /**
         * Splits text into lines no wider than width. word holds the word being built and line the
         * complete words already on the current line. A word that alone would be too wide is cut
         * where it overflows. A line is emitted when adding the word would overflow, at a newline,
         * or at the end. Example: "Hot Dog" with room for "Hot " but not "Hot D" gives "Hot " and
         * "Dog".
         */
        public String[] wrapText(String text, Graphics g, Font font, double width) {
            
        ArrayList result = new ArrayList();  // Broken lines
        FontMetrics metrics = g.getFontMetrics(font);
        
        lineHeight = 0;
        
        // Walk the text character by character, breaking at spaces, newlines and the width limit
        int len = text.length();
 
        String line = "";
        String word = "";
        String temp = "";
        
        for(int i = 0; i < len; i++){
            char c = text.charAt(i);
            
            temp = word + c;
            Rectangle2D rectangle = metrics.getStringBounds(temp, g);
            // Every measurement also updates lineHeight, so it ends up as the tallest bounds seen.
            if(rectangle.getHeight() > lineHeight)
                lineHeight = (float)rectangle.getHeight();

            // The word by itself would overflow: it is emitted as its own line and the word starts
            // again with this character.
            if(rectangle.getWidth() > width){
                result.add(word);
                word = "";
            }
            
            word = word + c;

            temp = line + word;
            rectangle = metrics.getStringBounds(temp, g);
            if(rectangle.getHeight() > lineHeight)
                lineHeight = (float)rectangle.getHeight();

            // The current line plus this word would overflow, so the line is emitted and the word
            // carries over to begin the next line.
            if(rectangle.getWidth() > width) {
                if(line.length() > 0)
                    result.add(line);
                line = "";
            }
            else if(c == '\n'){
                line = line + word;
                word = "";
                result.add(line);
                line = "";
            }
            
            // A space completes the word, moving it onto the line; the space stays with the word.
            if(c == ' ') {
                line = line + word;
                word = "";
            }
            
        } // end of for
        
        // Flushes any unfinished word and line so trailing text is not lost.
        if(word.length() > 0)
            line = line + word;
        
        if(line.length() > 0)
            result.add(line);

        
        len = result.size();
        String[] returnValue = new String[len];
        for(int i = 0; i < len; i++){
            returnValue[i] = (String)result.get(i);
        }
        return returnValue;
    }

        /**
         * Maps a fixed set of text colours to the colour names the core's image builder takes; any
         * other colour gives an empty string.
         */
        private String translateTextColor(Color menuKeyTextColor) {
            String textColor = "";
            
            // getRGB includes alpha, so a colour matches only if it is fully opaque like these;
            // for example, red at half alpha gives "".
            if(menuKeyTextColor.getRGB() == new Color(0,0,0).getRGB()){
                textColor = "black";
            }
            else if(menuKeyTextColor.getRGB() == new Color(255,255,255).getRGB()){
                textColor = "white";
            }
            else if(menuKeyTextColor.getRGB() == new Color(58,0, 62).getRGB()){
                textColor = "darkPurple";
            }
            else if(menuKeyTextColor.getRGB() == new Color(0, 255, 0).getRGB()){
                textColor = "green";
            }
            else if(menuKeyTextColor.getRGB() == new Color(0, 0, 102).getRGB()){
                textColor = "darkBlue";
            }
            else if(menuKeyTextColor.getRGB() == new Color(0, 102, 153).getRGB()){
                textColor = "mediumBlue";
            }
            else if(menuKeyTextColor.getRGB() == new Color(153, 0, 0).getRGB()){
                textColor = "maroon";
            }
            else if(menuKeyTextColor.getRGB() == new Color(153, 102, 0).getRGB()){
                textColor = "brown";
            }
            else if(menuKeyTextColor.getRGB() == new Color(153, 204, 0).getRGB()){
                textColor = "olive";
            }
            else if(menuKeyTextColor.getRGB() == new Color(153, 153, 102).getRGB()){
                textColor = "darkOlive";
            }
            else if(menuKeyTextColor.getRGB() == new Color(153, 51, 204).getRGB()){
                textColor = "purple";
            }
            else if(menuKeyTextColor.getRGB() == new Color(204, 102, 51).getRGB()){
                textColor = "lightBrown";
            }
            else if(menuKeyTextColor.getRGB() == new Color(204,153 , 153).getRGB()){
                textColor = "lightPink";
            }
            else if(menuKeyTextColor.getRGB() == new Color(255, 255, 0).getRGB()){
                textColor = "yellow";
            }
            else if(menuKeyTextColor.getRGB() == new Color(255, 0, 0).getRGB()){
                textColor = "red";
            }
            else if(menuKeyTextColor.getRGB() == new Color(0, 51, 0).getRGB()){
                textColor = "darkGreen";
            }
            else if(menuKeyTextColor.getRGB() == new Color(102, 102, 102).getRGB()){
                textColor = "darkGray";
            }
            else if(menuKeyTextColor.getRGB() == new Color(204, 204, 204).getRGB()){
                textColor = "lightGray";
            }
            else if(menuKeyTextColor.getRGB() == new Color(0, 0, 255).getRGB()){
                textColor = "blue";
            }
            return textColor;
        }
    
    }
    
    /**
     * Shows the pressed look at once and runs the key's action on its own thread, so the mouse
     * event returns without waiting for the action.
     */
    private class KeyMouseListener extends MouseAdapter {
        
        MenuKeyPanelGP keyPanel = null;
        
        public KeyMouseListener(MenuKeyPanelGP keyPanel) {
            this.keyPanel = keyPanel;
        }
        
        public void mousePressed(MouseEvent evt) {
            keyPanel.selected = true;
            keyPanel.repaint();
            // A new thread is started for each press, so quick presses can run setSelected at the
            // same time.
            ButtonPressedThread buttonPressed = new ButtonPressedThread(keyPanel);
            buttonPressed.start();
        }
        
        public void mouseReleased(MouseEvent evt) {
            keyPanel.selected = false;
            keyPanel.repaint();
        }
    }
    
    /**
     * Polls every 200 ms, at least once, until the core reports a socket connection and has a main
     * module, then runs startProcessing on this thread. An interruption is reported to the core
     * and polling goes on.
     */
    private class ProcessThread extends Thread {
        public ProcessThread() {
        }
        
        public void run() {
            do {
                new Thread();
                try {
                    sleep(200);
                }
                catch (InterruptedException ex) {
                    core.raiseException(ex);
                }
            } while (!core.getSocketConnection() || core.getPOSMainModule() == null);
            startProcessing();
        }
        
    }
    
    private class ButtonPressedThread extends Thread {
        MenuKeyPanelGP keyPanel = null;

        public ButtonPressedThread(MenuKeyPanelGP keyPanel) {
            this.keyPanel = keyPanel;
        }

        public void run() {
           setSelected(keyPanel.menuKey);
        }
    }

    public FoodServiceMenusViewGP() {
        initComponents();
    }

    /**
     * Unless the core is collecting choices or splitting, switches to the menu tab, resets the
     * core's last action and makes this the active view.
     */
    public void output(String output) {
        if (!core.gettingChoices() && !core.isSplitting()) {
            core.showMenuTabView();
            core.resetLastAction();
            core.setActiveView(this);
        }        
    }

    public int getModuleType() {
        return 8;
    }

    /**
     * False until the background thread has finished startProcessing.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Must be called before any other method that uses core or the panel. A non-empty TabName
     * parameter adds this view to the core's tab bar; the heavy setup waits on ProcessThread.
     */
    public void initialize(TorleNorCore core, Hashtable parameters) {
        this.core = core;
        this.parameters = parameters;
        String tabName = (String)parameters.get("TabName");
        if (tabName != null && tabName.length() > 0) {
            core.addToTabBar(this, tabName, true);
        }
        ProcessThread doProcessing = new ProcessThread();
        doProcessing.start();
    }

    /**
     * Places the menu panel using the Top, Left, Width and Height parameters as percentages of the
     * main frame, defaulting to 0, 0, 45 and 90. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException, which ends this thread before isLoaded is set.
     */
    private void startProcessing() {
        String pageTop = (String)parameters.get("Top");
        if (pageTop == null || pageTop.length() == 0) pageTop = "0";
        String pageLeft = (String)parameters.get("Left");
        if (pageLeft == null || pageLeft.length() == 0) pageLeft = "0";
        String pageWidth = (String)parameters.get("Width");
        if (pageWidth == null || pageWidth.length() == 0) pageWidth = "45";
        String pageHeight = (String)parameters.get("Height");
        if (pageHeight == null || pageHeight.length() == 0) pageHeight = "90";

        JFrame posMainFrame = core.getPOSMainFrame();
        Dimension screenSize = posMainFrame.getSize();
        
        // Integer arithmetic truncates: for a 1024 by 768 frame with the default 45 and 90, width
        // is 46080/100 = 460 and height is 69120/100 = 691.
        int paneX = screenSize.width * Integer.valueOf(pageLeft).intValue() / 100;
        int paneY = screenSize.height * Integer.valueOf(pageTop).intValue() / 100;
        int paneWidth = screenSize.width * Integer.valueOf(pageWidth).intValue() / 100;
        int paneHeight = screenSize.height * Integer.valueOf(pageHeight).intValue() / 100;

        // posMenuPanel must be sized before loadFields, because each key panel computes its cell
        // from the panel's width and height.
        posMenuPanel = core.getPOSMenuPanel();
        posMenuPanel.setBounds(paneX, paneY, paneWidth, paneHeight);
        posMenuPanel.setBackground(core.getBackgroundColor("POSBackground"));

        loadFields();
        // Keys are loaded while the panel is hidden; this class never makes it visible again.
        posMenuPanel.setVisible(false);
        isLoaded = true;
        core.setPOSMenuModule(this);
    }

    private void loadFields() {
        // A missing Keyset parameter means no keyset, so only keys without one are shown.
        String defaultKeyset = (String)parameters.get("Keyset");
        if (defaultKeyset == null) defaultKeyset = "";
        
        keySetName = defaultKeyset;
        menuKeys = core.getMenuKeys();
        loadKeys();
    }

    /**
     * Brings the panel in line with the current page and keyset. It collects the wanted keys,
     * keeps existing key panels whose id is still wanted, removes the others and adds panels for
     * the rest. If the page itself has no keys, it adds a placeholder key.
     */
    public void loadKeys() {
        boolean     empty = true;
        MenuKey     key;
        Vector      newKeys = new Vector<MenuKey>();
        
        Enumeration ek = menuKeys.elements();

        
        while (ek.hasMoreElements()) {
            key = (MenuKey)ek.nextElement();
            // TOP keys are always included. With no keyset, or the name "_", only TOP keys without
            // a keyset match.
            if (keySetName == null || keySetName.length() == 0 || keySetName.compareTo("_") == 0) {
                if (key.page.equalsIgnoreCase("TOP") && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                    newKeys.add(key);
                }
            }
            else {
                if (key.page.equalsIgnoreCase("TOP") && key.keysetName.equalsIgnoreCase(keySetName)) {
                    newKeys.add(key);
                }
            }
            
           // Keys for the current page. Here only an empty name means no keyset, so "_" is matched
           // against key keyset names as written. Only these matches clear empty; TOP keys do not.
           if (keySetName == null || keySetName.length() == 0) {
               if (key.page.equalsIgnoreCase(currentPage) && (key.keysetName == null || key.keysetName.trim().length() == 0)) {
                   newKeys.add(key);
                   empty = false;               
               }
           }
           else {
                if (key.page.equalsIgnoreCase(currentPage) && key.keysetName.equalsIgnoreCase(keySetName)) {
                   newKeys.add(key);
                   empty = false;
                }
           }
        }
        
        // Works on a snapshot array, so removing panels inside the loop does not shift the indexes
        // still to visit.
        Component[] components = posMenuPanel.getComponents();
        MenuKeyPanelGP panel;
        Component thisComponent;
        boolean    removed;
        int        componentsLen;
        int        c;
                
        componentsLen = posMenuPanel.getComponentCount();

        for (c = 0; c < componentsLen; c++) 
        {
            thisComponent = components[c];
            
            // An exact class check, so only key panels are reconciled and other components on the
            // shared panel stay.
            if (thisComponent.getClass() == MenuKeyPanelGP.class) {
                panel = (MenuKeyPanelGP)thisComponent;
                int len = newKeys.size();
                removed = false;
                // Matching is by id only. A panel whose id is still wanted stays where it is, and
                // its key leaves newKeys so it is not added twice.
                for (int i = len - 1; i >= 0; i--) {
                    key = (MenuKey)newKeys.get(i);
                    if (key.id == panel.menuKey.id) {
                        newKeys.removeElementAt(i);
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    posMenuPanel.remove(thisComponent);
                    components[c] = null;
                }
            }
        }
        // Keys left in newKeys have no panel yet, so each gets a cached or new one.
        int len = newKeys.size();
        for(int i = 0; i < len; i++) {
            key = (MenuKey)newKeys.get(i);
            addApKeyPanel(key);
        }

        // When the page has no keys, a one-cell "New Button" placeholder is shown at column 1, row
        // 1. A page name longer than 10 characters is cut, and currentPage itself keeps the
        // shortened name.
        if (empty && currentPage != null) {
            if (currentPage.length() > 10) {
                currentPage = currentPage.substring(0, 10);
            }
            String page = currentPage;
            int column = 1;
            int row = 1;
            int keyNumber = 1;
            String imageName = "base";
            String thisKeyset = keySetName;
            if(keySetName.compareTo("_") == 0) {
                thisKeyset = "";
            }
            // The placeholder has id 0 and is not put in menuButtons. On the next reload it stays
            // only if a wanted key also has id 0.
            MenuKey newKey = new MenuKey();
            newKey.id = 0;
            newKey.page = page;
            newKey.name = core.getLiteral("New Button");
            newKey.type = "Item";
            newKey.cr = true;
            newKey.text = "";
            newKey.buttonColor = Color.white;
            newKey.width = 1;
            newKey.height = 1;
            newKey.noRepeat = false;
            newKey.column = column;
            newKey.row = row;
            newKey.textColor = Color.black;
            newKey.imageName = imageName;
            newKey.keysetName = thisKeyset;
            newKey.keyNumber = keyNumber;
            MenuKeyPanelGP keyPanel = new MenuKeyPanelGP(newKey);
            keyPanel.addMouseListener(new KeyMouseListener(keyPanel));
            keyPanel.setFont(core.getFont("MENU_BUTTON_TEXT"));
            posMenuPanel.add(keyPanel);
        }
        
        // Revalidate and repaint so the added and removed panels show up.
        posMenuPanel.revalidate();
        posMenuPanel.repaint();
    }

    /**
     * Builds or reuses the panel for a key. Only these ten key types get a panel; any other type
     * is skipped. Panels are cached under page plus id, for example "MAIN12" for page MAIN and id
     * 12.
     */
    private void addApKeyPanel(MenuKey key) {
        if (key.type.equalsIgnoreCase("Page")
              || key.type.equalsIgnoreCase("Item")
              || key.type.equalsIgnoreCase("Keyset")
              || key.type.equalsIgnoreCase("GeneralDiscount")
              || key.type.equalsIgnoreCase("Level")
              || key.type.equalsIgnoreCase("Tare")
              || key.type.equalsIgnoreCase("ItemDiscount")
              || key.type.equalsIgnoreCase("Price")
              || key.type.equalsIgnoreCase("Quantity")
              || key.type.equalsIgnoreCase("SaleDiscount")) {
            if (menuButtons != null) {
                MenuKeyPanelGP cachedKeyPanel = (MenuKeyPanelGP)menuButtons.get(key.page + key.id);
                if (cachedKeyPanel != null) {
                    posMenuPanel.add(cachedKeyPanel);
                    // A cached panel is re-added as is, keeping its listener and images, so
                    // changes to a key after its first display do not show.
                    return;
                }
            }
            else {
                menuButtons = new Hashtable<String, javax.swing.JPanel>();
            }
            MenuKeyPanelGP keyPanel = new MenuKeyPanelGP(key);
            keyPanel.addMouseListener(new KeyMouseListener(keyPanel));
            keyPanel.setFont(core.getFont("MENU_BUTTON_TEXT"));
            // Only newly built panels are stored, each with a single mouse listener.
            menuButtons.put(key.page + key.id, keyPanel);
            posMenuPanel.add(keyPanel);
        }
    }
    
    /**
     * Runs the action for a pressed key, on the thread started by the mouse listener. Every path,
     * including failures handled here, ends by making this the active view.
     */
    public void setSelected(MenuKey selected) {
        if (selected.type.equalsIgnoreCase("Item")) {
            // Keys with cr set only gather text. A key without it adds its text and sends the
            // gathered code, so "12" with cr followed by "3" without cr sends "123".
            if (selected.cr) {
                partialText = partialText + selected.text;
            }
            else {
                partialText = partialText + selected.text;
                SetItem setItemThread = new SetItem(partialText);
                // run() is called directly, so the item is set on this thread before setSelected
                // goes on.
                setItemThread.run();
            }
        }
        else if (selected.type.equalsIgnoreCase("Page")) {
            // Page and Keyset keys take their target from the key text and reload at once. A
            // keyset change keeps the current page.
            currentPage = selected.text;
            loadKeys();
        }
        else if (selected.type.equalsIgnoreCase("Keyset")) {
            keySetName = selected.text;
            loadKeys();
        }
        else if (selected.type.equalsIgnoreCase("GeneralDiscount")) {
            String itemCode = selected.text;
            core.setDiscountItem(itemCode);
        }
        else if (selected.type.equalsIgnoreCase("TimeClock")) {
            core.timeClockSelected();
        }
        else if (selected.type.equalsIgnoreCase("Level")) {
            try {
                // The price level must be an integer; any failure is reported to the core and no
                // level is set.
                int priceLevel = Integer.valueOf(selected.text);
                core.setOrderPriceLevel(priceLevel);
            }
            catch (Exception ex) {
                core.raiseException(ex);
            }
        }
        else if (selected.type.equalsIgnoreCase("Tare")) {
            try {
                String     selectedText = selected.text;
                // Tare, Price and Quantity values are read with the regional "#.##" format, so the
                // key text follows the local decimal separator.
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double tare = df.convertRegionalTextToDecimal(df, selectedText);
                core.setTareValue(tare);
            }
            catch (Exception ex) {
                core.raiseException(ex);
            }
        }
        else if (selected.type.equalsIgnoreCase("ItemDiscount")) {
            core.setItemDiscountPercent(selected.text);
        }
        else if (selected.type.equalsIgnoreCase("Price")) {
            // Without this access right the Price key does nothing and shows no message.
            if (core.hasAccess(524288L)) {
                try {
                    String     selectedText = selected.text;
                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                    double price = df.convertRegionalTextToDecimal(df, selectedText);
                    core.setManualPrice(price);
                }
                catch (NumberFormatException ex) {
                    String msgTitle = core.getLiteral("Item Price Error");
                    String msgText = core.getLiteral("Item Price button value is invalid");
                    core.showMessageBox(this, msgText, msgTitle, null);
                }
            }
        }
        else if (selected.type.equalsIgnoreCase("Quantity")) {
            try {
                String     selectedText = selected.text;
                RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                double quantity = df.convertRegionalTextToDecimal(df, selectedText);
                core.setManualQuantity(quantity);
            }
            catch (NumberFormatException ex) {
                String msgTitle = core.getLiteral("Item Quantity Error");
                String msgText = core.getLiteral("Item Quantity button value is invalid");
                core.showMessageBox(this, msgText, msgTitle, null);
            }
        }
        else if (selected.type.equalsIgnoreCase("SaleDiscount")) {
            core.setSaleDiscountPercent(selected.text);
        }
        core.setActiveView(this);
    }
    
    /**
     * Sends a finished item code to the core, clearing partialText first so the next Item key
     * starts fresh.
     */
    private class SetItem implements Runnable {
        String itemCode = "";
        
        public SetItem(String itemCode) {
            this.itemCode = itemCode;
        }
        
        public void run() {
            partialText = "";
            core.setItem(itemCode);            
        }
    }
    
    /**
     * The frame is undecorated, fixed in size and disposed on close; keys are drawn on the core's
     * menu panel, not on this frame.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        pack();
}//GEN-END:initComponents

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
    }

    /**
     * Ends the whole JVM with status 0, not just this view.
     */
    public void abort() {
        System.exit(0);
    }

    public Color getBackgroundColor() {
        return null;
    }

    public Font getFontSmall() {
        return null;
    }

    public Font getFontMedium() {
        return null;
    }

    public Font getFontLarge() {
        return null;
    }

    public int getKeyTop() {
        return 0;
    }

    public int getKeyLeft() {
        return 0;
    }

    public int getColumnWidth() {
        return 0;
    }

    public int getRowHeight() {
        return 0;
    }

    /**
     * posMenuPanel is only set in startProcessing, so calling this earlier throws
     * NullPointerException.
     */
    public Dimension getButtonPanelSize() {
        return posMenuPanel.getPreferredSize();
    }

}
