/*
 * Builds a packet from a string field map passed straight to Packet.
 */
package unnamed;

import java.util.Map;

public class CashOutPacket extends Packet {
   public CashOutPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
