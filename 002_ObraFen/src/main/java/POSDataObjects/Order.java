/*
 * Declares Order as an empty class with no fields or methods.
 */
package POSDataObjects;

public class Order {
}
