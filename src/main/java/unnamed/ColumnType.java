package unnamed;

/**
 * Typ kolumny (wartości) rekordu.
 */
public enum ColumnType {
    STRUCT, TABLE, INTEGER, IDENTIFIER, STRING, DATE, BIGDECIMAL, BOOLEAN
}
