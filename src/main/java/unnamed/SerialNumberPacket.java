/*
 * A Packet subtype that forwards its map of string fields to Packet.
 */
package unnamed;

import java.util.Map;

public class SerialNumberPacket extends Packet {
   public SerialNumberPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
