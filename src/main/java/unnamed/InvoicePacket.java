/*
 * Packet that FtpManager builds from a file whose first line is "Invoice".
 */
package unnamed;

import java.util.Map;

public class InvoicePacket extends Packet {
   public InvoicePacket( final Map<String, String> fields ) {
      super( fields );
   }
}
