package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Odwzorowanie wierszy źródła na wiersze wyniku o kolumnach z columns(). Kolejne wiersze źródła,
 * między którymi differs() daje false, tworzą grupę, z której map() składa jeden wiersz wyniku.
 * Odwzorowanie pojedynczych wierszy wystarczy zapisać w mapRow (każdy wiersz to osobna grupa).
 * Do map, mapRow i differs trafia zestaw kolumn źródła.
 */
public interface RowMapper extends RowHandler {

    ColumnSet columns(ColumnSet input);

    default Object[] map(ColumnSet cols, ArrayList tuples) {
        return mapRow(cols, (Object[]) tuples.get(0));
    }

    /** Dla odwzorowań, które nadpisują map; inne muszą nadpisać tę metodę. */
    default Object[] mapRow(ColumnSet cols, Object[] row) {
        throw new UnsupportedOperationException("mapRow");
    }

    default boolean differs(ColumnSet cols, Object[] set1, Object[] set2) {
        return true;
    }

    @Override
    default List<JsonObject> handle(ColumnSet source, List<Object[]> rows) {
        List<Object[]> mapped = new ArrayList<>();
        ArrayList<Object[]> group = new ArrayList<>();
        for (Object[] row : rows) {
            if (!group.isEmpty() && differs(source, group.get(group.size() - 1), row)) {
                mapped.add(map(source, group));
                group = new ArrayList<>();
            }
            group.add(row);
        }
        if (!group.isEmpty()) {
            mapped.add(map(source, group));
        }
        return RowHandler.records(columns(source), mapped);
    }
}
