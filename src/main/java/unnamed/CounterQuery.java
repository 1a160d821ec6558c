package unnamed;

import java.util.ArrayList;

/**
 * Document number counters (table Licznik, one row per counter and warehouse).
 */
public class CounterQuery {

    /**
     * The counter's values and number format as {counter, counterMag, format}; with next the
     * counters are first moved on by one, so the values are those of a new number.
     */
    public static JsonObject find(DbConnection conn, int licznikId, int magId, boolean next, boolean close) throws DbServiceException {
        try {
            ArrayList params = QueryExecutor.newParams();
            params.add(QueryExecutor.param("dLicznikId", licznikId));
            params.add(QueryExecutor.param("dMagId", magId));
            if (next) {
                QueryExecutor.execute(conn, "UPDATE Licznik SET Licznik = Licznik + 1, LicznikMag = LicznikMag + 1"
                        + " WHERE LicznikId = :dLicznikId AND MagId = :dMagId", params, "", false);
            }
            JsonObject r = QueryExecutor.queryOne(conn, "SELECT Licznik AS counter, LicznikMag AS counterMag, Format AS format"
                    + " FROM Licznik WHERE LicznikId = :dLicznikId AND MagId = :dMagId", params, null, false);
            if (r == null) {
                throw new DbServiceException("Brak licznika " + licznikId + " dla magazynu " + magId);
            }
            return r;
        } finally {
            if (close) {
                conn.close();
            }
        }
    }
}
