/*
 * Shows one earlier order as a fixed-size tile that the user presses to pick it for reprinting.
 * The constructor turns the order's id, number, total, user and creation time into display strings
 * and works out the grid size from the view's orders panel. setPosition must then be called to
 * place the tile and add it to the view's button panel. A press starts a timer thread, and the
 * drag handler can cancel the resulting selection through the shared isDragging flag.
 */
package RenreTor;

import ZalroRa.SelectReprintOrderView;

import POSDataObjects.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ReprintOrderPanel extends JPanel {
    SelectReprintOrderView program = null;
    int orderNumber=0;
    String orderId=null;
    String total=null;
    String user=null;
    String created=null;
    /**
     * Set by a vertical drag and read by OrderPressedThread after its wait; each press resets it
     * to false.
     */
    boolean isDragging=false;
    int startY=0;
    int posX=0;
    int posY=0;
    int panelRows=0;
    int panelColumns=0;
    /**
     * Gap in pixels between tiles and from the panel edges; it also serves as the left text
     * margin.
     */
    final static int COLUMN_OFFSET=10;
    final static int PANEL_WIDTH=125;
    final static int PANEL_HEIGHT=120;

    DecimalFormat totalFormat=new DecimalFormat("#,###.00");
    
    /** Creates new form ReprintOrderPanel */
    public ReprintOrderPanel(SelectReprintOrderView program,Order order) {
        initComponents();
        this.program=program;

        orderId=order.orderId;
        orderNumber=order.orderNumber;

        // format order total
        String currencySymbol=program.core.getLiteral("$");
        // The symbol comes from the view's literal lookup for "$". The "#,###.00" pattern writes
        // no digit before the point below one, so 0.5 becomes ".50".
        total=currencySymbol + totalFormat.format(order.total);
        user=order.user;

        // set order created to HH:mm
        Timestamp createdDate=order.created;
        created=new SimpleDateFormat("HH:mm").format(createdDate);

        // The grid size uses the orders panel's current size, so that panel must already be laid
        // out. A 700 by 400 panel gives 700/135 = 5 columns and 400/130 = 3 rows.
        JPanel ordersPanel=program.getOrdersPanel();
        int screenWidth=ordersPanel.getWidth();
        int screenHeight=ordersPanel.getHeight();

        panelRows=screenHeight/(PANEL_HEIGHT+COLUMN_OFFSET);
        panelColumns=screenWidth/(PANEL_WIDTH+COLUMN_OFFSET);

        setBorder(new EtchedBorder());
    }


    /**
     * orderCount is 1-based and fills each row left to right. panelColumns must be at least one
     * for the division below. For orderCount 7 with 5 columns, row = 6/5+1 = 2 and column = 6%5+1
     * = 2, so x = 2*10+125 = 145 and y = 2*10+120 = 140.
     */
    public void setPosition(int orderCount) {
        int row=((orderCount-1)/panelColumns)+1;
        int column=((orderCount-1)%panelColumns)+1;

        posX=(column*COLUMN_OFFSET)+((column-1)*(PANEL_WIDTH));
        posY=(row*COLUMN_OFFSET)+((row-1)*(PANEL_HEIGHT));

        setBounds(posX,posY,PANEL_WIDTH,PANEL_HEIGHT);

        program.ordersButtonPanel.add(this);

        // The button panel's preferred size only grows here, to this tile's far edge plus one gap,
        // so every tile stays reachable. It is revalidated only when that size changed.
        boolean setSize=false;
        Dimension panelDimensions=program.ordersButtonPanel.getPreferredSize();
        int buttonPanelWidth=panelDimensions.width;
        int buttonPanelHeight=panelDimensions.height;

        if (buttonPanelWidth < posX+PANEL_WIDTH+COLUMN_OFFSET) {
            buttonPanelWidth=posX+PANEL_WIDTH+COLUMN_OFFSET;
            setSize=true;
        }

        if (buttonPanelHeight < posY+PANEL_HEIGHT+COLUMN_OFFSET) {
            buttonPanelHeight=posY+PANEL_HEIGHT+COLUMN_OFFSET;
            setSize=true;
        }

        if (setSize) {
            program.ordersButtonPanel.setPreferredSize(new Dimension(buttonPanelWidth,buttonPanelHeight));
            program.ordersButtonPanel.revalidate();
            program.ordersButtonPanel.repaint();
        }

        // The scroll buttons show only while the tiles need more height than the visible orders
        // panel.
        if (buttonPanelHeight > program.ordersPanel.getHeight()) {
            program.scrollUpButton.setVisible(true);
            program.scrollDownButton.setVisible(true);
        }
        else {
            program.scrollUpButton.setVisible(false);
            program.scrollDownButton.setVisible(false);
        }
    }


    /**
     * Baselines 25, 55, 85 and 105 stack the id, total, user and time inside the 120-pixel tile.
     * Null or empty strings are skipped.
     */
    public void paint(Graphics g) {
        super.paint(g);

        setBackground(program.buttonColor);
        g.setColor(program.textColor);

        Font fontStandard;
        Graphics2D g2;
        int xOffset;
        int yOffset;

        if (orderId!=null && orderId.length()>0) {
            fontStandard=program.getFontStandard();
            g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(fontStandard);

            xOffset=COLUMN_OFFSET;  // left justified
            yOffset=25;
            g2.drawString(orderId,xOffset,yOffset);
        }

        if (total!=null && total.length()>0) {
            Font getFontMedium = program.getFontMedium();
            g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(getFontMedium);
            FontMetrics fm = g2.getFontMetrics();
            int totalWidth = fm.stringWidth(total);

            // The total ends 10 pixels inside the 125-pixel tile, so a total 60 pixels wide starts
            // at x = 55.
            xOffset=PANEL_WIDTH-totalWidth-10;  // right justified
            yOffset=55;
            g2.drawString(total, xOffset, yOffset);
        }

        if (user!=null && user.length()>0) {
            Font fontMedium=program.getFontMedium();
            g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(fontMedium);

            xOffset=COLUMN_OFFSET;   // left justified
            yOffset=85;
            g2.drawString(user,xOffset,yOffset);
        }

        if (created!=null && created.length()>0) {
            Font fontMedium=program.getFontMedium();
            g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(fontMedium);

            xOffset=COLUMN_OFFSET;   // left justified
            yOffset=105;

            g2.drawString(created,xOffset,yOffset);
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        setFont(new java.awt.Font("Arial", 1, 14));
        setPreferredSize(new java.awt.Dimension(100, 65));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());
    }


    private void formMousePressed(java.awt.event.MouseEvent evt) {
        isDragging=false;

        Point thisPoint=evt.getPoint();
        startY=thisPoint.y;

        OrderPressedThread orderPressed=new OrderPressedThread(this);
        orderPressed.start();
    }


    private void formMouseDragged(java.awt.event.MouseEvent evt) {
        Point thisPoint=evt.getPoint();

        // Only a vertical move of more than 15 pixels from the press point counts as a drag. It
        // turns the press into a scroll instead of a selection.
        if (Math.abs(startY-thisPoint.y)>15) {
            isDragging=true;
            program.ordersPanelDragged(thisPoint.y);
        }
    }

    class OrderPressedThread extends Thread {
        ReprintOrderPanel thisPanel=null;

        public OrderPressedThread(ReprintOrderPanel panel) {
            thisPanel=panel;
        }

        public void run() {
            try {
                // An interrupted sleep is reported to the core, but the drag check below still
                // runs.
                Thread.sleep(500);
            }
            catch(Exception ex) {
                program.core.raiseException(ex);
            }

            if (isDragging==false) {
                // The key is the id followed by the number, so id "A12" with number 7 gives
                // "A127".
                program.setOrderSelected(thisPanel.orderId+thisPanel.orderNumber);
            }
        }
    }
}
