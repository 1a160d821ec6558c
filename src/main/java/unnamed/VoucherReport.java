/*
 * An empty class with nothing declared in it.
 */
package unnamed;

public class VoucherReport {
}
