/*
 * Packet that FtpManager builds from a file whose first line is "Footer".
 */
package unnamed;

import java.util.Map;

public class FooterPacket extends Packet {
   public FooterPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
