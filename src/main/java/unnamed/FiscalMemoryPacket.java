/*
 * Packet that FtpManager builds from a file whose first line is "FiscalMemory".
 */
package unnamed;

import java.util.Map;

public class FiscalMemoryPacket extends Packet {
   public FiscalMemoryPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
