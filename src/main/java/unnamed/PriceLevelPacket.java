/*
 * Packet subtype whose constructor hands its field map straight to Packet.
 */
package unnamed;

import java.util.Map;

public class PriceLevelPacket extends Packet {
   public PriceLevelPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
