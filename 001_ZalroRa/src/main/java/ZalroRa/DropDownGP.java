/*
 * Builds a heading-plus-value picker as a fixed-layout panel: a heading label, a label showing the
 * chosen value, a drop-down icon and an underline. All of these are sized from the requested width
 * and height and styled through colors, fonts, literals and images looked up on the core object.
 * The option rows are built once into optionsPanel. Pressing the icon wraps that panel in a
 * borderless dialog the size of the main frame, placed just under this component. Pressing a row
 * copies its text into the value label and closes the dialog, and a press elsewhere in the dialog
 * closes it too.
 */
package ZalroRa;

import DorvaRen.TorleNorCore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DropDownGP extends JPanel 
{
    /**
     * Set to this component at the end of buildComponent; the icon's press handler reads its
     * screen position to place the option list.
     */
    JPanel dropDownPanel = null;
    JPanel componentPanel = null;
    JLabel headingLabel = null;
    JLabel dropDownKey = null;
    JLabel underLine = null;
    JLabel selectedText = null;
    /**
     * Stays null when the option list is null or empty, and then pressing the icon does nothing.
     */
    JPanel optionsPanel = null;
    /**
     * Replaced by a new dialog on every press of the icon; the row handlers dispose whichever
     * dialog is current.
     */
    JDialog optionsDialog = null;
    private Image dropDownImage = null;
    private Image underlineImage = null;
    private Image separatorImage = null;
    /**
     * Raw list whose elements are cast to String when rows are built and when an index is
     * selected.
     */
    ArrayList optionValues = null;
    Font textFont = null;
    
    Color transparentColor = null;
    Color backgroundColor = null;
    Color dropDownBackgroundColor = null;
    Color textTextColor = null;
    int headingLabelWidth = 0;
    int headingLabelHeight = 0;
    int underlineImageWidth = 0;
    int underlineImageHeight = 0;
    int clearKeyImageWidth = 0;
    int clearKeyImageHeight = 0;
    int textFieldWidth = 0;
    int textFieldHeight = 0;
    int lineHorzontalOffset = 0;
    int lineVerticalOffset = 0;
    int clearKeyHorzontalOffset = 0;
    int clearKeyVerticalOffset = 0;
    int textFieldHorzontalOffset = 0;
    int textFieldVerticalOffset = 0;
    Dimension screenSize = null;
    
    /**
     * Every styling argument is a name resolved by the core object rather than a literal color or
     * font. textAlign is matched by substring, so any value containing "Left", "Center" or "Right"
     * picks the alignment.
     */
    public DropDownGP(TorleNorCore core,int width,int height,ArrayList optionValues,String dropDownGraphic,String underlineGraphic,String separatorGraphic,String headingText,String headingBackGround,String headingTextColor,String background,String dropDownBackground,String textColor,String headingFontName,String textFontName,String textAlign)
    {
        buildComponent(core,width,height,optionValues,dropDownGraphic,underlineGraphic,separatorGraphic,headingText,headingBackGround,headingTextColor,background,dropDownBackground,textColor,headingFontName,textFontName,textAlign);
    }
    
    private void buildComponent(TorleNorCore core,int width,int height,ArrayList optionValues,String dropDownGraphic,String underlineGraphic,String separatorGraphic,String headingText,String headingBackGround,String headingTextColor,String background,String dropDownBackground,String textColor,String headingFontName,String textFontName,String textAlign)
    {
        // Kept because the option rows and setSelectedItem/setSelectedIndex read it later. The
        // list must be non-null, since its size is taken below before buildOptionPanelList runs.
        this.optionValues = optionValues;
            
        // Null layout: every child is placed by the explicit setBounds calls that follow, so the
        // sizes and offsets computed here are the whole layout.
        setLayout(null);
        setPreferredSize(new Dimension(width,height));
                
        JFrame posMainFrame = core.getPOSMainFrame();
        // The frame size later becomes the size of the option dialog, so the dialog covers that
        // area from the screen origin.
        screenSize = posMainFrame.getSize();
        
        backgroundColor = core.getBackgroundColor(background);
        dropDownBackgroundColor = core.getBackgroundColor(dropDownBackground);
        transparentColor = core.getBackgroundColor("LightTranslucent");
        Color headingBackgroundColor = core.getBackgroundColor(headingBackGround);
        textTextColor = core.getTextColor(textColor);
        Color headingTextTextColor = core.getTextColor(headingTextColor);
        Font headingFont = core.getFont(headingFontName);
        textFont = core.getFont(textFontName);
        
        componentPanel = new JPanel();
        componentPanel.setLayout(null);
        componentPanel.setPreferredSize(new Dimension(width,height));
        componentPanel.setBackground(backgroundColor);
        componentPanel.setBounds(0, 0, width, height); 
        componentPanel.setFocusable(false);
        add(componentPanel);
        
        underlineImageWidth = width;
        // The underline is 5% of the height, capped at 2 pixels: height 60 gives 3, cut to 2;
        // height 30 gives 1.
        underlineImageHeight = (int)(height*0.05);
        if(underlineImageHeight > 2)
        {
            underlineImageHeight = 2;
        }
      
        // The icon is requested at a third of the height and twice as wide, e.g. 40 by 20 for
        // height 60.
        int clearKeyHeight = height/3;
        int clearKeyWidth = clearKeyHeight*2;
        dropDownImage = core.getGraphicImage(dropDownGraphic, clearKeyWidth, clearKeyHeight,"");
        underlineImage = core.getGraphicImage(underlineGraphic, underlineImageWidth, underlineImageHeight, "");
        separatorImage = core.getGraphicImage(separatorGraphic, underlineImageWidth, 1, "");
        // The offsets below use the size of the image actually returned, not the requested size.
        clearKeyImageWidth = dropDownImage.getWidth(null);
        clearKeyImageHeight = dropDownImage.getHeight(null);
        
        headingLabelWidth = width/2;
        headingLabelHeight = height/3;
        // Since underlineImageWidth equals width, this is always 0, so the heading, value and
        // underline all start at the left edge.
        lineHorzontalOffset = (width - underlineImageWidth)/2;
        lineVerticalOffset = height - underlineImageHeight;
        // Right-aligns the icon with the underline: width 300 with a 40-pixel icon gives 0 + 300 -
        // 40 = 260.
        clearKeyHorzontalOffset = lineHorzontalOffset + underlineImageWidth - clearKeyImageWidth;
        // Places the icon two thirds of the way down the free vertical space: height 60 and icon
        // height 20 give ((60-20)/3)*2 = 13*2 = 26.
        clearKeyVerticalOffset = ((height - clearKeyImageHeight)/3)*2;
        
        //instantiate and display heading label
        headingLabel = new JLabel();
        headingLabel.setVerticalAlignment(SwingConstants.TOP);
        // Only the first matching word is used; a textAlign containing none of them keeps the
        // label's default alignment.
        if(textAlign.contains("Left"))
        {
            headingLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        else if(textAlign.contains("Center"))
        {
            headingLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        else if(textAlign.contains("Right"))
        {
            headingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        headingLabel.setBackground(headingBackgroundColor);
        headingLabel.setForeground(headingTextTextColor);
        headingLabel.setText(core.getLiteral(headingText));
        headingLabel.setFont(headingFont);
        headingLabel.setFocusable(false);
        headingLabel.setVisible(true);
        headingLabel.setBounds(lineHorzontalOffset, 0, headingLabelWidth, headingLabelHeight);
        componentPanel.add(headingLabel);
         
        //instantiate and display text field
        textFieldWidth = underlineImageWidth - clearKeyImageWidth - lineHorzontalOffset;
        // The value area fills the width left of the icon and the height left after the heading
        // and two underline thicknesses. Width 300, height 60, a 40 by 20 icon and a 2-pixel
        // underline give 260 by 60-4-20 = 36.
        textFieldHeight = height - (underlineImageHeight*2) - headingLabelHeight;
        // Each option row is 1.5 times the value height, so 3 options at height 36 give 3*54 = 162
        // pixels. The icon's press handler captures this local copy.
        int optionsHeight = optionValues.size()*(int)(textFieldHeight*1.5);
        textFieldHorzontalOffset = lineHorzontalOffset;
        // Starts the value just under the heading, pushed down by half the underline thickness: 20
        // + 1 = 21 in the example above.
        textFieldVerticalOffset = headingLabelHeight + (underlineImageHeight/2);
        // Centered text loses one more icon width on the left, so it sits between two icon-sized
        // margins: 260 becomes 220 and the offset moves from 0 to 40.
        if(textAlign.contains("Center"))
        {
            textFieldWidth = textFieldWidth - clearKeyImageWidth;
            textFieldHorzontalOffset = textFieldHorzontalOffset + clearKeyImageWidth;
        }
        selectedText = new JLabel();
        if(textAlign.contains("Left"))
        {
            selectedText.setHorizontalAlignment(JTextField.LEFT);
        }
        else if(textAlign.contains("Center"))
        {
            selectedText.setHorizontalAlignment(JTextField.CENTER);
        }
        else if(textAlign.contains("Right"))
        {
            selectedText.setHorizontalAlignment(JTextField.RIGHT);
        }
        selectedText.setFont(textFont);
        selectedText.setBorder(null);
        selectedText.setForeground(textTextColor);
        selectedText.setBackground(backgroundColor);
        selectedText.setBounds(textFieldHorzontalOffset, textFieldVerticalOffset, textFieldWidth, textFieldHeight);
        componentPanel.add(selectedText);
         
        //instantiate and display drop down key
        dropDownKey = new JLabel();
        dropDownKey.setBounds(clearKeyHorzontalOffset, clearKeyVerticalOffset, clearKeyImageWidth, clearKeyImageHeight);
        dropDownKey.setBackground(backgroundColor);
        dropDownKey.setIcon(new ImageIcon(dropDownImage));
         
        // The option list opens only on a mouse press on the icon; the heading and value labels
        // have no listener.
        dropDownKey.addMouseListener
        (new MouseAdapter()
         {
             @Override
             public void mousePressed(MouseEvent e)
             {
                 if(optionsPanel != null)
                 {
                     if(optionsDialog != null)
                     {
                         optionsDialog.removeAll();
                     }
                     // A fresh undecorated, null-layout dialog is made for each opening, and the
                     // same optionsPanel is moved into it.
                     optionsDialog = new JDialog();
                     optionsDialog.setUndecorated(true);
                     optionsDialog.setLayout(null);
                     
                     // The dialog sits at the screen origin with no decoration, so this
                     // component's screen coordinates double as positions inside it. The list goes
                     // directly below the component and is textFieldWidth wide.
                     Point dropDownPosition = dropDownPanel.getLocationOnScreen();
                     Rectangle dropDownBounds = dropDownPanel.getBounds();
                     optionsPanel.setBounds(dropDownPosition.x,dropDownPosition.y+dropDownBounds.height,textFieldWidth,optionsHeight);
                     // Covers the frame-sized area so that a press anywhere outside the list lands
                     // on the dialog and can close it.
                     optionsDialog.setBounds(0,0,screenSize.width,screenSize.height);
                     optionsDialog.addMouseListener
                     (new MouseAdapter()
                      {
                          @Override
                          public void mousePressed(MouseEvent e)
                          {
                              Point pressedPoint = e.getLocationOnScreen();
                              Point optionsPanelPosition = optionsPanel.getLocationOnScreen();
                              Rectangle optionsPanelBounds = optionsPanel.getBounds();
                              
                              // Closes the dialog only when the press is left of, above, right of
                              // or below the list's rectangle; presses inside go to the row
                              // labels.
                              if(pressedPoint.x < optionsPanelPosition.x)
                                  optionsDialog.dispose();
                              else if(pressedPoint.y < optionsPanelPosition.y)
                                  optionsDialog.dispose();
                              else if(pressedPoint.x > optionsPanelPosition.x+textFieldWidth)
                                  optionsDialog.dispose();
                              else if(pressedPoint.y > optionsPanelPosition.y+optionsPanelBounds.height)
                                  optionsDialog.dispose();
                          }
                      });
                     
                     optionsDialog.setBackground(transparentColor);
                     optionsDialog.add(optionsPanel);
                     optionsDialog.setModal(false);
                     optionsDialog.setVisible(true);
                     optionsDialog.setAlwaysOnTop(true);
                     optionsDialog.toFront();
                 }
             }
         });
        componentPanel.add(dropDownKey);
         
        //instantiate and display underline
        underLine = new JLabel();
        underLine.setBounds(lineHorzontalOffset, lineVerticalOffset, underlineImageWidth, underlineImageHeight);
        underLine.setIcon(new ImageIcon(underlineImage));
        componentPanel.add(underLine);
        
        // Must run after the value area is sized, because each row takes its width and height from
        // textFieldWidth and textFieldHeight.
        buildOptionPanelList();
         
        // Assigned last; it is read only once the icon is pressed.
        dropDownPanel = this;
    }
    
    /**
     * Builds one row per option, stacked top to bottom in optionsPanel, each holding a text label
     * and a separator along its bottom edge.
     */
    private void buildOptionPanelList()
    {
        // With no options, optionsPanel stays null, which makes the icon's press handler do
        // nothing.
        if(optionValues == null)
            return;
        else if(optionValues.size() == 0)
            return;
        
        int numOptions = optionValues.size();
        // Same total as in buildComponent, e.g. 3 rows of 54 pixels give 162.
        int optionsHeight = numOptions*(int)(textFieldHeight*1.5);
        
        optionsPanel = new JPanel();
        optionsPanel.setLayout(null);
        optionsPanel.setPreferredSize(new Dimension(textFieldWidth,optionsHeight));
        optionsPanel.setBackground(dropDownBackgroundColor);
        optionsPanel.setOpaque(true);
        optionsPanel.setFocusable(false);
        optionsPanel.setVisible(true);
        
        int yOffset = 0;
        for(int i=0;i<numOptions;i++)
        {
            // Final so that the row's press handler can copy this exact text into the value label.
            final String thisOptionValue = (String)optionValues.get(i);
            
            //instantiate and display drop down option
            JPanel optionPanel = new JPanel();
            optionPanel.setLayout(null);
            optionPanel.setPreferredSize(new Dimension(textFieldWidth,(int)(textFieldHeight*1.5)));
            optionPanel.setBackground(dropDownBackgroundColor);
            optionPanel.setFocusable(false);
            optionPanel.setVisible(true);
        
            //instantiate and display drop down option separator
            JLabel thisOptionSeparator = new JLabel();
            // The separator sits at the bottom of the row: for a 54-pixel row and 2-pixel
            // thickness, at y = 52.
            thisOptionSeparator.setBounds(0, (int)(textFieldHeight*1.5)-underlineImageHeight, underlineImageWidth, underlineImageHeight);
            thisOptionSeparator.setIcon(new ImageIcon(separatorImage));
            thisOptionSeparator.setVisible(true); 
            optionPanel.add(thisOptionSeparator);
            
            //instantiate and display drop down option text
            JLabel thisOptionField = new JLabel();
            thisOptionField.setFont(textFont);
            thisOptionField.setBorder(null);
            thisOptionField.setForeground(textTextColor);
            thisOptionField.setBackground(dropDownBackgroundColor);
            thisOptionField.setText(thisOptionValue);
            thisOptionField.setVisible(true);
            // Text is inset 10 pixels and ends above the separator, so the two don't overlap
            // vertically.
            thisOptionField.setBounds(10, 0, textFieldWidth, (int)(textFieldHeight*1.5)-underlineImageHeight);
            thisOptionField.addMouseListener
            (new MouseAdapter()
                {
                    @Override
                    public void mousePressed(MouseEvent e)
                    {
                        // Only the displayed text changes and no event is fired, so callers learn
                        // of the choice through getSelectedItem.
                        selectedText.setText(thisOptionValue);
                        optionsDialog.dispose();
                    }
                });
            optionPanel.add(thisOptionField);
            
            // Rows are placed by hand: yOffset grows by one row height each pass, giving y = 0, 54
            // and 108 for three 54-pixel rows.
            optionPanel.setBounds(0, yOffset, textFieldWidth, (int)(textFieldHeight*1.5));
            
            //adjust optionspanel
            optionsPanel.add(optionPanel);
            
            yOffset += (int)(textFieldHeight*1.5);
        }
    }
    
    /**
     * Returns whatever the value label shows, which stays at the label's initial text until a row
     * is pressed or a set method is called.
     */
    public String getSelectedItem()
    {
        return selectedText.getText().toString();
    }

    /**
     * Ignores a null list and any value not in the list (contains compares with equals), leaving
     * the current text unchanged.
     */
    public void setSelectedItem(String thisSelection) 
    {
        if(optionValues != null)
        {
            if(optionValues.contains(thisSelection))
            {
                selectedText.setText(thisSelection);
            }
        }
    }

    /**
     * With a null or empty list nothing happens. Otherwise selectedIndex must lie in 0..size-1,
     * since ArrayList.get throws IndexOutOfBoundsException outside that range.
     */
    public void setSelectedIndex(int selectedIndex) 
    {
        if(optionValues != null)
        {
            if(optionValues.size() > 0)
            {
                selectedText.setText((String)optionValues.get(selectedIndex));
            }
        } 
    }
}
