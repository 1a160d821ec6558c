/*
 * Empty class with no fields, constructors of its own or methods.
 */
package unnamed;

public class CustomerReport {
}
