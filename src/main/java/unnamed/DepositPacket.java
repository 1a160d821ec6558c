/*
 * Builds a Packet subclass from a string field map; it adds nothing else.
 */
package unnamed;

import java.util.Map;

public class DepositPacket extends Packet {
   public DepositPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
