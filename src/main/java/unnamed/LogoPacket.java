/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class LogoPacket extends Packet {
   public LogoPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
