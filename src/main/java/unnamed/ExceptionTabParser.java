package unnamed;

/**
 * Tablica wyjątków sklepu: rekordy {"Exception": opis, "Time": milisekundy}.
 */
public class ExceptionTabParser {

    public static ExceptionTabItem[] parse(DataList list) {
        ExceptionTabItem[] items = new ExceptionTabItem[list.size()];
        for (int i = 0; i < items.length; i++) {
            JsonObject o = (JsonObject) list.get(i);
            items[i] = new ExceptionTabItem(o.getString("Exception"), DateFactory.fromMillis(o.getLong("Time")));
        }
        return items;
    }

    /** Opis wyjątku: klasa i komunikat. */
    public static String serialize(Exception ex) {
        return ex.toString();
    }
}
