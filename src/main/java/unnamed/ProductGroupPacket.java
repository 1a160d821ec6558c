/*
 * Packet subtype with one constructor forwarding the field map to Packet.
 */
package unnamed;

import java.util.Map;

public class ProductGroupPacket extends Packet {
   public ProductGroupPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
