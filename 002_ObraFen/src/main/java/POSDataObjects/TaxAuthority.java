/*
 * Declares TaxAuthority as an empty class with no fields or methods.
 */
package POSDataObjects;

public class TaxAuthority {
}
