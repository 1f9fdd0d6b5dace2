/*
 * Declares LinePanel as a JPanel subclass that adds no members of its own.
 */
package WelbeRo;

import javax.swing.JPanel;

public class LinePanel extends JPanel
{
}
