package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class ScServerInfo {

    public String getAddress() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getAddress");
    }

    public String getAlternateAddress() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getAlternateAddress");
    }

    public String getUrl() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getUrl");
    }

    public String getUrl2() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getUrl2");
    }
}
