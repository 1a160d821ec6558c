/*
 * Packet that FtpManager builds from a file whose first line is "Header".
 */
package unnamed;

import java.util.Map;

public class HeaderPacket extends Packet {
   public HeaderPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
