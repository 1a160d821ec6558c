/*
 * Renames one source column, matched ignoring case, when query rows become records; every other
 * column keeps its name, and all columns keep their positions.
 */
package unnamed;

import java.util.List;

/**
 * Nazwa, pod którą kolumna źródła trafia do rekordów wyniku.
 */
public class QueryOptions implements RowHandler {

    private final String column;
    private final String alias;

    QueryOptions(String column, String alias) {
        this.column = column;
        this.alias = alias;
    }

    @Override
    public List<JsonObject> handle(ColumnSet source, List<Object[]> rows) {
        ColumnSet columns = new ColumnSet();
        for (String name : source.names()) {
            // Only the row index is carried over; the column type is left null.
            ColumnDef def = new ColumnDef(source.ref(name).index(), null);
            columns.add(name.equalsIgnoreCase(column) ? alias : name, def);
        }
        return RowHandler.records(columns, rows);
    }
}
