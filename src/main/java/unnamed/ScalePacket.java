/*
 * A Packet subtype built only by passing a field map to Packet.
 */
package unnamed;

import java.util.Map;

public class ScalePacket extends Packet {
   public ScalePacket( final Map<String, String> fields ) {
      super( fields );
   }
}
