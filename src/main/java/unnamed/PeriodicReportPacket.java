/*
 * Holds the packet's field map through the Packet constructor, nothing more.
 */
package unnamed;

import java.util.Map;

public class PeriodicReportPacket extends Packet {
   public PeriodicReportPacket( final Map<String, String> fields ) {
      super( fields );
   }
}
