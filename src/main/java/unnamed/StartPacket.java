/*
 * A Packet subtype constructed by handing a field map to Packet.
 */
package unnamed;

import java.util.Map;

public class StartPacket extends Packet {
   public StartPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
