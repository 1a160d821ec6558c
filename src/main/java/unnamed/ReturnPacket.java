/*
 * A Packet subtype that hands its map of named string fields to the Packet constructor.
 */
package unnamed;

import java.util.Map;

public class ReturnPacket extends Packet {
   public ReturnPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
