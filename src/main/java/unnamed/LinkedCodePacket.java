/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class LinkedCodePacket extends Packet {
   public LinkedCodePacket( final Map<String, String> fields ) {
      super( fields );
   }
}
