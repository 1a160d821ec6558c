/*
 * Wraps a string field map by passing it unchanged to Packet.
 */
package unnamed;

import java.util.Map;

public class CashierPacket extends Packet {
   public CashierPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
