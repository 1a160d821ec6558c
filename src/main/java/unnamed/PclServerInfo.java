package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class PclServerInfo {

    public String getUrl() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getUrl");
    }
}
