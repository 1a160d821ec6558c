package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public class ConfigParam {

    public String getGroup() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getGroup");
    }

    public String getName() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getName");
    }

    public String getValue() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getValue");
    }

    public boolean isProtected() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isProtected");
    }
}
