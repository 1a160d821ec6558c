/*
 * Turns raw rows into records with RowHandler.records and then attaches each nested cursor to them
 * under its name. Each cursor is read to the end and closed. Every parent record then gets a
 * STRUCT JsonArray of the child records whose key columns match its own. setKeys and addNested
 * take effect only if they are called before handle. With no keys set, every child matches every
 * parent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Rekordy o nazwach kolumn źródła, do których dołączone są wiersze podrzędne: każdy zestaw
 * dodany przez addNested trafia do rekordu jako lista wierszy o tych samych wartościach kluczy.
 */
public class JdbcHandler implements RowHandler {

    private String[] keys = new String[0];
    /**
     * Insertion order keeps the nested lists in the order addNested was called. Adding the same
     * name twice replaces the earlier cursor.
     */
    private final Map<String, DataRecords> nested = new LinkedHashMap<>();

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void addNested(String name, DataRecords child) {
        nested.put(name, child);
    }

    @Override
    public List<JsonObject> handle(ColumnSet source, List<Object[]> rows) {
        List<JsonObject> result = RowHandler.records(source, rows);
        for (Map.Entry<String, DataRecords> n : nested.entrySet()) {
            List<JsonObject> children = new ArrayList<>();
            DataRecords child = n.getValue();
            // The children are buffered in memory so that each one can be compared against every
            // parent.
            while (child.hasNext()) {
                children.add(child.next());
            }
            child.close();
            // A child that matches several parents is added to each of their lists. A parent with
            // no matching child still gets the key, holding an empty list.
            for (JsonObject parent : result) {
                JsonArray list = new JsonArray(ColumnType.STRUCT);
                for (JsonObject c : children) {
                    if (sameKeys(parent, c)) {
                        list.add(c);
                    }
                }
                parent.put(n.getKey(), list);
            }
        }
        return result;
    }

    private boolean sameKeys(JsonObject parent, JsonObject child) {
        for (String key : keys) {
            // Keys are compared as text, so Integer 5 and String "5" match. A key missing on both
            // sides gives "null" twice and counts as equal.
            if (!Objects.equals(String.valueOf(parent.get(key)), String.valueOf(child.get(key)))) {
                return false;
            }
        }
        return true;
    }
}
