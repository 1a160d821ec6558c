/*
 * Empty class for a product list report, holding no fields or methods.
 */
package unnamed;

public class ProductListReport {
}
