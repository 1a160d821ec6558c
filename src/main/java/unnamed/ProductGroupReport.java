/*
 * Empty class for a product group report, with no fields or methods.
 */
package unnamed;

public class ProductGroupReport {
}
