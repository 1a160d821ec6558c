/*
 * Empty class: declares no fields, methods or constructors of its own.
 */
package unnamed;

public class DrawerReport {
}
