/*
 * Declares an empty class carrying no state or behaviour.
 */
package unnamed;

public class CashierReport {
}
