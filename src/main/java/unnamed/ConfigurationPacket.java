/*
 * Packet subclass built from a map of named string fields; adds nothing else.
 */
package unnamed;

import java.util.Map;

public class ConfigurationPacket extends Packet {
   public ConfigurationPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
