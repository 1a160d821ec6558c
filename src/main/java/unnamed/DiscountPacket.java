/*
 * Builds a Packet subclass from a string field map; it adds nothing else.
 */
package unnamed;

import java.util.Map;

public class DiscountPacket extends Packet {
   public DiscountPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
