/*
 * Packet subtype whose only member forwards the field map to Packet.
 */
package unnamed;

import java.util.Map;

public class ProductListPacket extends Packet {
   public ProductListPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
