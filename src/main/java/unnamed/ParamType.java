package unnamed;

/**
 * Typ wartości parametru; ParamPanel dobiera do niego edytor.
 */
public enum ParamType {
    /** Napis */
    vt_String,
    /** Liczba całkowita */
    vt_Integer,
    /** Hasło (napis ukryty) */
    vt_StringPassword,
    /** Nazwa portu urządzenia, np. COM1 */
    vt_StringPort,
    /** Lista napisów (List&lt;String&gt;), jeden w wierszu */
    vt_StringList,
    /** Nazwy z wartościami (Map&lt;String, String&gt;) */
    vt_StringValuesList,
    /** Lista napisów (List&lt;String&gt;) o stałych pozycjach */
    vt_IndexedList
}
