/*
 * A Packet subtype that passes its map of string fields to Packet.
 */
package unnamed;

import java.util.Map;

public class TandemPacket extends Packet {
   public TandemPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
