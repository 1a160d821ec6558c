package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class StockResult {

    public JsonObject toJson() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: toJson");
    }
}
