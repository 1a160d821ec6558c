package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Links between documents (table Powiazanie: DokId, PowDokId): the document connected to a
 * given one, and a new link.
 */
public class ConnectedDocumentQuery {

    /** The id of the document connected to dokId, or null when it has none. */
    public static Integer findConnectedId(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT PowDokId FROM Powiazanie WHERE DokId = :dDokId ORDER BY PowDokId",
                params, null, close);
        return r == null ? null : DataFactory.asInteger(r.get("PowDokId"));
    }

    /** Connects the document dokId with powDokId. */
    public static void link(int dokId, int powDokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        params.add(QueryExecutor.param("dPowDokId", powDokId));
        QueryExecutor.execute(conn, "INSERT INTO Powiazanie (DokId, PowDokId) VALUES (:dDokId, :dPowDokId)", params, "", close);
    }

    /** Typy (TypDok) dokumentów powiązanych z dokumentem dokId. */
    public static Collection<Integer> findTypes(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        DataRecords r = QueryExecutor.query(conn, "select d.TypDok from Powiazanie p join Dok d on (d.DokId=p.PowDokId)"
                + " where p.DokId=:dDokId order by p.PowDokId", pDane, null, close);
        ArrayList<Integer> typy = new ArrayList<>();
        while (r.hasNext()) {
            typy.add(r.next().getInt("TypDok"));
        }
        r.close();
        return typy;
    }
}
