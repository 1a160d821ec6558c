/*
 * An empty class that declares no fields and no methods.
 */
package unnamed;

public class PaymentTerminalReport {
}
