package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Zamienia wiersze wyniku zapytania (tablice wartości w kolejności kolumn źródła) na rekordy.
 * Bez obsługi (null) każdy wiersz staje się rekordem o nazwach kolumn źródła.
 */
public interface RowHandler {

    List<JsonObject> handle(ColumnSet source, List<Object[]> rows);

    /** Rekordy o nazwach i kolejności kolumn zestawu columns. */
    static List<JsonObject> records(ColumnSet columns, List<Object[]> rows) {
        List<JsonObject> result = new ArrayList<>();
        for (Object[] row : rows) {
            JsonResponse r = new JsonResponse();
            for (String name : columns.names()) {
                r.put(name, row[columns.ref(name).index()]);
            }
            result.add(r);
        }
        return result;
    }
}
