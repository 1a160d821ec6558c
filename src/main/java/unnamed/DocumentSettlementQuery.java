/*
 * Reads which documents a given document settles: rows of Rozliczenie with that DokId, joined to
 * Dok for the number of each settled document.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Dokumenty rozliczane przez dany dokument (tabela Rozliczenie): {DokId, NrDok, Kwota}.
 */
public class DocumentSettlementQuery {

    /** Połączenie zostaje otwarte. */
    public static DataRecords find(int dokId, DbConnection conn) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        // Returns RozlDokId as DokId; the inner join drops settlements whose document has no Dok
        // row.
        return QueryExecutor.query(conn, "select r.RozlDokId as DokId, d.NrDok, r.Kwota from Rozliczenie r"
                                         + " join Dok d on (d.DokId=r.RozlDokId) where r.DokId=:dDokId order by r.RozlDokId",
                                   pDane, null, false);
    }
}
