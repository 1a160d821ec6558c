package unnamed;

import java.util.ArrayList;

/**
 * Partie pozycji dokumentu (tabela Partia, w bazie tylko przy obsłudze partii).
 */
public class LotQuery {

    /** Czy baza ma tabelę partii. */
    public static boolean exists(DbConnection conn, boolean close) throws DbServiceException {
        return QueryExecutor.tableExists("Partia", conn, close);
    }

    /** Partie dokumentu dokId w kolejności pozycji. */
    public static DataRecords open(DbConnection conn, int dokId, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, "select * from Partia where DokId=:dDokId order by Kolejnosc", pDane, null, close);
    }
}
