/*
 * A Packet subtype that passes its map of string fields to Packet.
 */
package unnamed;

import java.util.Map;

public class VersionPacket extends Packet {
   public VersionPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
