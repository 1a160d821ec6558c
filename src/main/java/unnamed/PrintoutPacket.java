/*
 * Packet subtype that only passes its field map to the Packet constructor.
 */
package unnamed;

import java.util.Map;

public class PrintoutPacket extends Packet {
   public PrintoutPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
