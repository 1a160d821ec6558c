/*
 * Declares no fields or methods; only the type exists.
 */
package unnamed;

public class VoidReport {
}
