/*
 * Empty class for a price change report; it declares no members.
 */
package unnamed;

public class PriceChangeReport {
}
