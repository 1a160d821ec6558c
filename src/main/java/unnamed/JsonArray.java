/*
 * List that checks each added value against its ColumnType: STRUCT accepts only JsonObject and
 * STRING accepts only String. Any other type accepts every value. A mismatch throws DataException
 * before the value is stored.
 */
package unnamed;

/**
 * Lista wartości jednego typu: STRUCT przyjmuje rekordy (JsonObject), STRING napisy.
 */
public class JsonArray extends DataList {

    private final ColumnType type;

    public JsonArray(ColumnType type) {
        this.type = type;
    }

    @Override
    public void add(Object value) {
        // null fails both instanceof checks, so STRUCT and STRING arrays refuse it.
        if ((type == ColumnType.STRUCT && !(value instanceof JsonObject))
                || (type == ColumnType.STRING && !(value instanceof String))) {
            throw new DataException("Wartość " + value + " nie pasuje do tablicy typu " + type);
        }
        super.add(value);
    }
}
