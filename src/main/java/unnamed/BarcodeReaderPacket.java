/*
 * Packet subtype that passes its field map straight to Packet and adds nothing else.
 */
package unnamed;

import java.util.Map;

public class BarcodeReaderPacket extends Packet {
   public BarcodeReaderPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
