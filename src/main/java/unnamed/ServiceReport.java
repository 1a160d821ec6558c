/*
 * Declares nothing; it only gives the program a type name.
 */
package unnamed;

public class ServiceReport {
}
