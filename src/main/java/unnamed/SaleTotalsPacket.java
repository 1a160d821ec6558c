/*
 * A Packet subtype whose constructor passes its string field map to Packet.
 */
package unnamed;

import java.util.Map;

public class SaleTotalsPacket extends Packet {
   public SaleTotalsPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
