package unnamed;

import java.util.ArrayList;

/**
 * The item rows (PozDok) of a document, in their order.
 */
public class LinkedItemsQuery {

    public static DataRecords findItems(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, "SELECT * FROM PozDok WHERE DokId = :dDokId ORDER BY Kolejnosc", params, null, close);
    }
}
