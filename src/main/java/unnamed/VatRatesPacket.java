/*
 * A Packet subtype whose constructor forwards the field map to Packet.
 */
package unnamed;

import java.util.Map;

public class VatRatesPacket extends Packet {
   public VatRatesPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
