/*
 * A Packet subtype whose only member passes a field map to Packet.
 */
package unnamed;

import java.util.Map;

public class StatusPacket extends Packet {
   public StatusPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
