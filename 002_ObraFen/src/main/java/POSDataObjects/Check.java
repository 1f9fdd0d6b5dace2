/*
 * Declares an empty class with no fields, constructors or methods.
 */
package POSDataObjects;

public class Check {
}
