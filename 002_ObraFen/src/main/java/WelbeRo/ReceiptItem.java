/*
 * Declares ReceiptItem as an empty class with no fields or methods.
 */
package WelbeRo;

public class ReceiptItem
{
}
