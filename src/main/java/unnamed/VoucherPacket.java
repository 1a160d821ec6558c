/*
 * A Packet subtype constructed from a field map that is handed to Packet.
 */
package unnamed;

import java.util.Map;

public class VoucherPacket extends Packet {
   public VoucherPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
