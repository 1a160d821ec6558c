package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Kolumny wiersza według nazwy; wielkość liter nazwy nie ma znaczenia.
 */
public class ColumnSet {

    private final Map<String, ColumnDef> columns = new LinkedHashMap<>();
    private final List<String> names = new ArrayList<>();

    public void add(String name, ColumnDef column) {
        columns.put(name.toLowerCase(Locale.ROOT), column);
        names.add(name);
    }

    public boolean contains(String name) {
        return columns.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /** Kolumna o podanej nazwie; DataException, gdy jej brak. */
    public ColumnRef ref(String name) {
        ColumnDef c = columns.get(name.toLowerCase(Locale.ROOT));
        if (c == null) {
            throw new DataException("Brak kolumny: " + name);
        }
        return c;
    }

    /** Nazwy kolumn w kolejności dodania. */
    List<String> names() {
        return names;
    }
}
