package unnamed;

import java.util.*;

import pl.com.galnolix.pos72db.DocumentType;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public enum AirportDataType {
    A;

    public static AirportDataType fromCode(int a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: fromCode");
    }
}
