/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class PasswordPacket extends Packet {
   public PasswordPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
