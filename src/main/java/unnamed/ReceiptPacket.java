/*
 * Packet subtype that adds nothing beyond forwarding its field map to Packet.
 */
package unnamed;

import java.util.Map;

public class ReceiptPacket extends Packet {
   public ReceiptPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
