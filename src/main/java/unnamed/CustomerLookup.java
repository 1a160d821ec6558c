package unnamed;

import java.util.ArrayList;

/**
 * Kontrahent dokumentu (DokKontr): {KontrId}.
 */
public class CustomerLookup {

    /** Wiersz {KontrId} kontrahenta dokumentu dokId albo null, gdy dokument go nie ma. */
    public static JsonObject find(Integer dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.queryOne(conn, "select KontrId from DokKontr where DokId=:dDokId", pDane, null, close);
    }
}
