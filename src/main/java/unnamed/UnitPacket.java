/*
 * A Packet subtype that hands its string field map to Packet.
 */
package unnamed;

import java.util.Map;

public class UnitPacket extends Packet {
   public UnitPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
