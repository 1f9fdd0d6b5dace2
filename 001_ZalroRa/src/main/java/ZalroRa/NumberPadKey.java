package ZalroRa;

import DorvaRen.NumberPadViewBase;
import DorvaRen.TorleNorCore;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A key of a number pad panel, drawn with the graphic name plus "Up" and "Down". The pad is a grid
 * of keyColumns by keyRows cells; the key sits at column, row (first is 1) and spans width by
 * height cells. A number key hands its text to the screen's setSelected when pressed; other keys
 * get their action from the mouse listener the screen adds.
 */
public class NumberPadKey extends JLabel
{
    TorleNorCore core = null;
    NumberPadViewBase parent = null;
    String text = "";
    boolean isNumberKey = false;
    Image upImage = null;
    Image downImage = null;

    public NumberPadKey(TorleNorCore core, NumberPadViewBase parent, JPanel keyPanel, double height, double width, int column, int row, String graphicName, String text, boolean isNumberKey, int keyColumns, int keyRows)
    {
        this.core = core;
        this.parent = parent;
        this.text = text;
        this.isNumberKey = isNumberKey;

        // Each cell keeps a gap of a twentieth of its width on every side. A key spanning cells
        // covers the gaps between them; it never reaches past the pad.
        int panelWidth = keyPanel.getWidth();
        int panelHeight = keyPanel.getHeight();
        int cellWidth = panelWidth / keyColumns;
        int cellHeight = panelHeight / keyRows;
        int gap = cellWidth / 20;
        int x = (column - 1) * cellWidth + gap;
        int y = (row - 1) * cellHeight + gap;
        int keyWidth = Math.min((int)(width * cellWidth) - (gap * 2), panelWidth - x);
        int keyHeight = Math.min((int)(height * cellHeight) - (gap * 2), panelHeight - y);
        if(keyWidth < 1)
            keyWidth = 1;
        if(keyHeight < 1)
            keyHeight = 1;
        setBounds(x, y, keyWidth, keyHeight);

        upImage = core.getGraphicImage(graphicName + "Up", keyWidth, keyHeight, text);
        downImage = core.getGraphicImage(graphicName + "Down", keyWidth, keyHeight, text);
        if(upImage != null)
            setIcon(new ImageIcon(upImage));
        setFocusable(false);
        setVisible(true);

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                if(downImage != null)
                    setIcon(new ImageIcon(downImage));
                if(NumberPadKey.this.isNumberKey)
                    NumberPadKey.this.parent.setSelected(NumberPadKey.this.text);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                if(upImage != null)
                    setIcon(new ImageIcon(upImage));
            }
        });
    }
}
