/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class PluPacket extends Packet {
   public PluPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
