/*
 * Packet subclass adding nothing; its constructor hands the field map to Packet.
 */
package unnamed;

import java.util.Map;

public class EventPacket extends Packet {
   public EventPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
