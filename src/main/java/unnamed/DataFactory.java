package unnamed;

/**
 * Tworzenie zestawów kolumn i rekordów, zamiana wartości z bazy na liczby.
 */
public class DataFactory {

    public static ColumnSet newColumnSet() {
        return new ColumnSet();
    }

    /** Liczba całkowita z wartości kolumny; null daje 0. */
    public static int asInt(Object value) {
        Integer i = asInteger(value);
        return i == null ? 0 : i;
    }

    /** Liczba całkowita z wartości kolumny albo null. */
    public static Integer asInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new DataException("Wartość nie jest liczbą całkowitą: " + value, e);
        }
    }

    /** Nowy rekord z tymi samymi kluczami i wartościami. */
    public static JsonResponse wrap(JsonObject source) {
        JsonResponse r = new JsonResponse();
        for (JsonEntry e : source) {
            r.put(e.getKey(), e.getValue());
        }
        return r;
    }

    /** Nowy rekord z kluczami source, uzupełniony (i nadpisany) kluczami extra; extra może być null. */
    public static JsonResponse wrap(JsonObject source, JsonObject extra) {
        JsonResponse r = wrap(source);
        if (extra != null) {
            for (JsonEntry e : extra) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }
}
