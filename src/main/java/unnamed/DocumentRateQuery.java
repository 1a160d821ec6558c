/*
 * Reads and writes the currency amounts of one document in table DokWaluta. findRates returns
 * every row of a DokId ordered by WalId. insert adds one row built from the keys dokid, walid,
 * WalKwota, Kurs and DokKwota. Both use the caller's connection and pass close straight to
 * QueryExecutor.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Currency amounts of a document (table DokWaluta: DokId, WalId, WalKwota, Kurs, DokKwota).
 */
public class DocumentRateQuery {

    /**
     * Rows come back as a cursor in WalId order. close goes to QueryExecutor unchanged, so whether
     * the connection ends after the query is settled there.
     */
    public static DataRecords findRates(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.query(conn, "SELECT * FROM DokWaluta WHERE DokId = :dDokId ORDER BY WalId", params, null, close);
    }

    /** Inserts the record {dokid, walid, WalKwota, Kurs, DokKwota}. */
    public static void insert(JsonResponse rate, DbConnection conn, boolean close, AppLogger log) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", rate.getInt("dokid")));
        params.add(QueryExecutor.param("dWalId", rate.getInt("walid")));
        params.add(QueryExecutor.param("dWalKwota", rate.getDecimal("WalKwota")));
        params.add(QueryExecutor.param("dKurs", rate.getDecimal("Kurs")));
        params.add(QueryExecutor.param("dDokKwota", rate.getDecimal("DokKwota")));
        QueryExecutor.execute(conn, "INSERT INTO DokWaluta (DokId, WalId, WalKwota, Kurs, DokKwota)"
                + " VALUES (:dDokId, :dWalId, :dWalKwota, :dKurs, :dDokKwota)", params, "", close);
    }
}
