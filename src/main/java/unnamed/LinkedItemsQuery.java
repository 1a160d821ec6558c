package unnamed;

import java.util.ArrayList;

/**
 * Pozycje (PozDok) dokumentu powiązanego z rozliczeniem kasjera.
 */
public class LinkedItemsQuery {

    /** Wszystkie kolumny pozycji dokumentu dokId w kolejności. */
    public static DataRecords findItems(int dokId, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, "select * from PozDok where DokId=:dDokId order by Kolejnosc", pDane, null, close);
    }
}
