package unnamed;

import java.util.ArrayList;

/**
 * Towar po identyfikatorze: {Kod}.
 */
public class ProductLookup {

    /** Wiersz {Kod} towaru albo null. */
    public static JsonObject find(int towId, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dTowId", towId));
        return QueryExecutor.queryOne(conn, "select Kod from Towar where TowId=:dTowId", pDane, null, close);
    }
}
