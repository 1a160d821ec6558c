/*
 * Packet subclass built from a map of named string fields; adds nothing else.
 */
package unnamed;

import java.util.Map;

public class ClockPacket extends Packet {
   public ClockPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
