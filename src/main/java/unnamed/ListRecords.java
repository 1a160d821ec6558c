/*
 * Walks an in-memory row list forward once, in list order, so the rows stay readable after the
 * connection that produced them is gone.
 */
package unnamed;

import java.util.List;

/**
 * Wiersze wyniku zapytania odczytane w całości, więc dostępne także po zamknięciu połączenia.
 */
public class ListRecords implements DataRecords {

    private final List<JsonObject> rows;
    private int position = 0;

    public ListRecords(List<JsonObject> rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return position < rows.size();
    }

    @Override
    public JsonObject next() {
        // Calling next after the last row throws IndexOutOfBoundsException from List.get.
        return rows.get(position++);
    }

    @Override
    public void close() {
        // Moving the position to the end makes hasNext return false from now on.
        position = rows.size();
    }

    @Override
    public String getLabel() {
        return "";
    }
}
