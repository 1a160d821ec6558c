/*
 * A Packet subtype that only passes its field map to Packet.
 */
package unnamed;

import java.util.Map;

public class ShiftPacket extends Packet {
   public ShiftPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
