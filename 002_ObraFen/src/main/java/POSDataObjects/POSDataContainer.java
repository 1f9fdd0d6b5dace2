/*
 * Declares POSDataContainer as an empty class without any fields or methods.
 */
package POSDataObjects;

public class POSDataContainer {
}
