/*
 * Declares OrderCounts as an empty class with no fields or methods.
 */
package POSDataObjects;

public class OrderCounts {
}
