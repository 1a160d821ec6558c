/*
 * Empty class for a receipt report; it has no fields or methods.
 */
package unnamed;

public class ReceiptReport {
}
