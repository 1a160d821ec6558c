package unnamed;

import java.util.ArrayList;

/**
 * Document texts (table TekstDok: DokId, Znaczenie, Tekst): a new row, or the one text of a
 * meaning written anew.
 */
public class DocumentLookup {

    /** Inserts the record {dokid, znaczenie, tekst}; identityColumn as in QueryExecutor.execute. */
    public static int insert(JsonResponse tekst, DbConnection conn, String identityColumn, boolean close) throws ServiceException2 {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", tekst.getInt("dokid")));
        params.add(QueryExecutor.param("dZnaczenie", tekst.getInt("znaczenie")));
        params.add(QueryExecutor.param("dTekst", tekst.getString("tekst")));
        return QueryExecutor.execute(conn, "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:dDokId, :dZnaczenie, :dTekst)",
                params, identityColumn, close);
    }

    /** Replaces the document's text of the given meaning. */
    public static void writeText(int dokId, int znaczenie, String tekst, DbConnection conn, boolean close) throws ServiceException2 {
        try {
            ArrayList params = QueryExecutor.newParams();
            params.add(QueryExecutor.param("dDokId", dokId));
            params.add(QueryExecutor.param("dZnaczenie", znaczenie));
            params.add(QueryExecutor.param("dTekst", tekst));
            QueryExecutor.execute(conn, "DELETE FROM TekstDok WHERE DokId = :dDokId AND Znaczenie = :dZnaczenie", params, "", false);
            QueryExecutor.execute(conn, "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:dDokId, :dZnaczenie, :dTekst)",
                    params, "", false);
        } finally {
            if (close) {
                conn.close();
            }
        }
    }
}
