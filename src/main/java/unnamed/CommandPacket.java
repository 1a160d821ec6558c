/*
 * Packet subclass built from a map of named string fields; adds nothing else.
 */
package unnamed;

import java.util.Map;

public class CommandPacket extends Packet {
   public CommandPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
