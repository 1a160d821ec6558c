/*
 * Records which register (KasaId) a document (DokId) belongs to by inserting one row into DokKasa.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The register a document belongs to (table DokKasa).
 */
public class CashRegisterLink {

    public static void link(int kasaId, int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        params.add(QueryExecutor.param("dKasaId", kasaId));
        // The close flag is handed unchanged to QueryExecutor.execute; the SQL names no other
        // columns.
        QueryExecutor.execute(conn, "INSERT INTO DokKasa (DokId, KasaId) VALUES (:dDokId, :dKasaId)", params, "", close);
    }
}
