/*
 * Declares PrintLine as an empty class with no fields or methods.
 */
package WelbeRo;

public class PrintLine
{
}
