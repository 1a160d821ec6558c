package unnamed;

import java.util.Map;

/**
 * One packet read from the cash register: the key=value fields of its file, in file order.
 */
public class Packet {
   private final Map<String, String> fields;

   public Packet( final Map<String, String> fields ) {
      this.fields = fields;
   }

   public Map<String, String> getFields() {
      return fields;
   }
}
