package unnamed;

import java.util.Date;

/**
 * Odczyt parametrów żądań: data (napis w formacie zwartym albo data) i znacznik, który może nie
 * być podany.
 */
public class ParamUtils {

    /** Data parametru key; brak parametru daje DataException. */
    public static DateValue getDateTime(JsonObject json, String key) {
        Object v = json.getDate(key);
        if (v instanceof Date) {
            return DateFactory.fromDate((Date) v);
        }
        if (v == null) {
            throw new DataException("Parametr " + key + " jest pusty");
        }
        return DateFactory.parseCompact(v.toString());
    }

    /** Wartość znacznika key; brak parametru albo null to false. */
    public static boolean getBoolean(JsonObject json, String key) {
        return json.hasValue(key) && json.getBoolean(key);
    }
}
