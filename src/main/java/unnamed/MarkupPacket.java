/*
 * Passes the given field map to Packet and adds no behaviour.
 */
package unnamed;

import java.util.Map;

public class MarkupPacket extends Packet {
   public MarkupPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
