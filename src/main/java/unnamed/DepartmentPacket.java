/*
 * Builds a Packet subclass from a string field map; it adds nothing else.
 */
package unnamed;

import java.util.Map;

public class DepartmentPacket extends Packet {
   public DepartmentPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
