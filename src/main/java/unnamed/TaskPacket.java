/*
 * A Packet subtype that forwards its field map to Packet.
 */
package unnamed;

import java.util.Map;

public class TaskPacket extends Packet {
   public TaskPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
