package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Document headers (table Dok) read and written as records: the children of a register after
 * a given document, one header by id, save (insert or update) and update of some columns, and
 * the count of shift documents on a day.
 */
public class DocumentQuery {

    /** Active documents of the type for the register with DokId above afterDokId, in id order. */
    public static DataRecords findChildren(int typDok, int kasaId, int afterDokId, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dTypDok", typDok));
        params.add(QueryExecutor.param("dKasaId", kasaId));
        params.add(QueryExecutor.param("dDokId", afterDokId));
        return QueryExecutor.query(conn, "SELECT D.DokId AS dokid FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId"
                + " WHERE D.TypDok = :dTypDok AND DK.KasaId = :dKasaId AND D.DokId > :dDokId AND D.Aktywny = 1"
                + " ORDER BY D.DokId", params, null, close);
    }

    /** The whole Dok row, or null when there is none. */
    public static JsonObject findRecord(int dokId, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.queryOne(conn, "SELECT * FROM Dok WHERE DokId = :dDokId", params, null, close);
    }

    /**
     * Writes the record's columns to Dok with the number nrDok (and the markings, when given):
     * a record without a DokId value is inserted, any other updates its row. Returns the DokId.
     */
    public static int save(JsonResponse dok, String nrDok, DbConnection conn, String oznaczenia, boolean close, AppLogger log) throws ServiceException2 {
        JsonResponse row = new JsonResponse();
        for (JsonEntry e : dok) {
            if (!e.getKey().equalsIgnoreCase("DokId")) {
                row.put(e.getKey(), e.getValue());
            }
        }
        row.put("NrDok", nrDok);
        if (oznaczenia != null && oznaczenia.length() > 0) {
            row.put("Oznaczenia", oznaczenia);
        }
        Integer dokId = DataFactory.asInteger(dok.get("DokId"));
        if (dokId == null) {
            ArrayList params = QueryExecutor.newParams();
            StringBuilder cols = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (JsonEntry e : row) {
                cols.append(cols.length() > 0 ? "," : "").append(column(e.getKey()));
                values.append(values.length() > 0 ? "," : "").append(":").append(e.getKey());
                params.add(QueryExecutor.param(e.getKey(), e.getValue()));
            }
            dokId = QueryExecutor.execute(conn, "INSERT INTO Dok (" + cols + ") VALUES (" + values + ")",
                    params, conn.identityColumn(), close);
        } else {
            row.put("DokId", dokId);
            update(row, conn, close, log);
        }
        if (log != null) {
            log.log(Level.FINE, String.format("Zapis dokumentu dokid = %d, nrdok = %s", dokId, nrDok));
        }
        return dokId;
    }

    /** Sets the record's columns on the Dok row named by its DokId. */
    public static void update(JsonResponse stan, DbConnection conn, boolean close, AppLogger log) throws ServiceException2 {
        ArrayList params = QueryExecutor.newParams();
        StringBuilder set = new StringBuilder();
        for (JsonEntry e : stan) {
            if (!e.getKey().equalsIgnoreCase("DokId")) {
                set.append(set.length() > 0 ? "," : "").append(column(e.getKey())).append("=:").append(e.getKey());
                params.add(QueryExecutor.param(e.getKey(), e.getValue()));
            }
        }
        params.add(QueryExecutor.param("dDokId", stan.getInt("DokId")));
        QueryExecutor.execute(conn, "UPDATE Dok SET " + set + " WHERE DokId = :dDokId", params, "", close);
    }

    /** The number of the next shift on the day: shift documents (types 70 and 54) dated that day, plus one. */
    public static int countForDay(DateTime day, DbConnection conn, boolean close) throws ServiceException2 {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dData", day));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT COUNT(*) AS Ile FROM Dok"
                + " WHERE TypDok IN (70, 54) AND Data = :dData", params, null, close);
        return DataFactory.asInt(r.get("Ile")) + 1;
    }

    /** A record key used as a column name: letters, digits and underscores only. */
    private static String column(String key) throws ServiceException2 {
        if (!key.matches("\\w+")) {
            throw new ServiceException2("Niedozwolona nazwa kolumny: " + key);
        }
        return key;
    }
}
