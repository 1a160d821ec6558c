/*
 * Hands the given string field map unchanged to the Packet constructor.
 */
package unnamed;

import java.util.Map;

public class CashInPacket extends Packet {
   public CashInPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
