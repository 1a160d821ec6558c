package unnamed;

import java.util.ArrayList;

/**
 * Odczyt kontrahenta (klienta) z tabeli Kontrahent.
 */
class CustomerQueries {

    /** Rekord kontrahenta o podanym KontrId; DbServiceException, gdy go nie ma. */
    static JsonObject loadCustomer(int kontrId, DbConnection connection, boolean closeConnection) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dKontrId", kontrId));
        JsonObject r = QueryExecutor.queryOne(connection, "select * from Kontrahent where KontrId = :dKontrId", params, null, closeConnection);
        if (r == null) {
            throw new DbServiceException("Nie znaleziono kontrahenta o KontrId = " + kontrId);
        }
        return r;
    }
}
