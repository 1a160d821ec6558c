package unnamed;

import java.util.ArrayList;

/**
 * Identyfikatory dokumentów danego typu o danym UUID transakcji (tabela DokUUID).
 */
public class DocumentIdLookup {

    /** Wiersze {DokId} dokumentów typu typDok z UUID uuid. */
    public static DataRecords findDocIds(DbConnection conn, int typDok, String uuid, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dTypDok", typDok));
        pDane.add(QueryExecutor.param("dUUID", uuid));
        return QueryExecutor.query(conn, "select d.DokId from Dok d join DokUUID u on (u.DokId=d.DokId)"
                                         + " where d.TypDok=:dTypDok and u.UUID=:dUUID order by d.DokId", pDane, null, close);
    }
}
