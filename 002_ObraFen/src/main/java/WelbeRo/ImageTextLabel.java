/*
 * Declares ImageTextLabel as a JLabel subclass that adds no members of its own.
 */
package WelbeRo;

import javax.swing.JLabel;

public class ImageTextLabel extends JLabel
{
}
