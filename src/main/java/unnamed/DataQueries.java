package unnamed;

import java.util.ArrayList;

/**
 * Zapytania z parametrami pozycyjnymi: wartość o pozycji n trafia w miejsce n-tego znaku ?.
 */
public class DataQueries {

    public static ArrayList<Object> emptyParams() {
        return new ArrayList<>();
    }

    public static QueryParam indexed(int position, Object value) {
        return new QueryParam(null, position, value);
    }

    public static DataRecords query(DbConnection conn, String sql, ArrayList params,
                                    RowHandler handler, boolean close) throws DbServiceException {
        return QueryExecutor.query(conn, sql, params, handler, close);
    }
}
