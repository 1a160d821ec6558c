/*
 * One key–value pair of a JsonObject. It keeps the key exactly as it was given, while JsonObject
 * indexes the entry by the lower-cased key. getType maps the Java class of the value to a
 * ColumnType.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Jedna para klucz - wartość rekordu JsonObject.
 */
public class JsonEntry {

    private final String key;
    private final Object value;

    /**
     * Package-private constructor; JsonObject.put creates a new entry on every call.
     */
    JsonEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** Typ wartości; null dla wartości pustej lub innej niż poniższe. */
    public ColumnType getType() {
        // The checks run in order and match exact classes only. For example, a Long such as 5L
        // gets null, because among numbers only Integer and BigDecimal are mapped.
        if (value instanceof Integer) return ColumnType.INTEGER;
        if (value instanceof String) return ColumnType.STRING;
        if (value instanceof BigDecimal) return ColumnType.BIGDECIMAL;
        if (value instanceof Boolean) return ColumnType.BOOLEAN;
        if (value instanceof Date) return ColumnType.DATE;
        if (value instanceof JsonObject) return ColumnType.STRUCT;
        if (value instanceof DataList) return ColumnType.TABLE;
        return null;
    }
}
