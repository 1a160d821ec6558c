/*
 * Holds the packet's field map through the Packet constructor, nothing more.
 */
package unnamed;

import java.util.Map;

public class LoyaltyCardPacket extends Packet {
   public LoyaltyCardPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
