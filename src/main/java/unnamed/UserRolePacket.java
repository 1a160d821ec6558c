/*
 * A Packet subtype built by passing its fields to Packet.
 */
package unnamed;

import java.util.Map;

public class UserRolePacket extends Packet {
   public UserRolePacket( final Map<String, String> fields ) {
      super( fields );
   }
}
