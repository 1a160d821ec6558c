/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class PaymentTerminalPacket extends Packet {
   public PaymentTerminalPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
