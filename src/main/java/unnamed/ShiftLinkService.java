package unnamed;

import java.util.ArrayList;

/**
 * Links between cashiers and their shift documents on a register (table PowiazanieUz): a new
 * link, the closing of a link, the user's latest shift document on a register and the latest
 * closed shift of a register.
 */
public class ShiftLinkService {

    /** Links the user's shift document dokId on register kasaId; rodzaj is the kind of link. */
    public static int link(int uzId, int rodzaj, int dokId, int kasaId, DbConnection conn, String identityColumn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dUzId", uzId));
        params.add(QueryExecutor.param("dRodzaj", rodzaj));
        params.add(QueryExecutor.param("dDokId", dokId));
        params.add(QueryExecutor.param("dKasaId", kasaId));
        return QueryExecutor.execute(conn, "INSERT INTO PowiazanieUz (UzId, Rodzaj, DokId, KasaId, Zamknieta)"
                + " VALUES (:dUzId, :dRodzaj, :dDokId, :dKasaId, 0)", params, identityColumn, close);
    }

    /** Marks the user's link to the document closed (the shift is settled). */
    public static void markClosed(int uzId, int dokId, DbConnection conn) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dUzId", uzId));
        params.add(QueryExecutor.param("dDokId", dokId));
        QueryExecutor.execute(conn, "UPDATE PowiazanieUz SET Zamknieta = 1 WHERE UzId = :dUzId AND DokId = :dDokId",
                params, "", false);
    }

    /** The document of the user's latest link on the register, or -1 when there is none. */
    public static int findLinkedDocId(int uzId, int kasaId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dUzId", uzId));
        params.add(QueryExecutor.param("dKasaId", kasaId));
        JsonObject r = QueryExecutor.queryOne(conn, QueryExecutor.limitSql(conn, 1, "SELECT DokId FROM PowiazanieUz"
                + " WHERE UzId = :dUzId AND KasaId = :dKasaId ORDER BY Id DESC"), params, null, close);
        return r == null ? -1 : DataFactory.asInt(r.get("DokId"));
    }

    /**
     * The latest closed shift of the register before the document stopDokId, as {id: DokId},
     * or null when there is none.
     */
    public static JsonObject findPreviousLink(int kasaId, int stopDokId, DbConnection conn) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dKasaId", kasaId));
        params.add(QueryExecutor.param("dStopDokId", stopDokId));
        return QueryExecutor.queryOne(conn, QueryExecutor.limitSql(conn, 1, "SELECT DokId AS id FROM PowiazanieUz"
                + " WHERE KasaId = :dKasaId AND Zamknieta = 1 AND DokId < :dStopDokId ORDER BY DokId DESC"),
                params, null, false);
    }
}
