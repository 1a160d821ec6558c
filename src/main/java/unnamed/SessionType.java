/*
 * An enum with a single constant, FTP_MANAGER.
 */
package unnamed;

public enum SessionType {
   FTP_MANAGER
}
