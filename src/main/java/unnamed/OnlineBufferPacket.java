/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class OnlineBufferPacket extends Packet {
   public OnlineBufferPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
