package DorvaRen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.Hashtable;

/**
 * The look and feel that the core loads by class name from the client config; it answers the
 * core's requests for fonts, colours, button images and the copyright text.
 */
public interface GraphicsProviderBase
{
    // Start the provider with the core and its parameters from the client config
    public void initialize( TorleNorCore core, Hashtable parameters );

    // The font for a font type name
    public Font getFont( String fontType );

    // A font of that type sized so the text fits the width and height
    public Font getScaledFont( String fontType, int width, int height, String text );

    // The text colour for a graphic type
    public Color getTextColor( String graphicType );

    // The background colour for a graphic type
    public Color getBackgroundColor( String graphicType );

    // The image for a graphic type, of the given size, labelled with the text
    public Image getGraphicImage( String graphicType, int width, int height, String text, String textColor );

    // The copyright text
    public String getCopyright();
}
