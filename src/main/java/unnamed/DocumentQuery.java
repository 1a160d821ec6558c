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
    public static DataRecords findChildren(int typDok, int kasaId, int afterDokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dTypDok", typDok));
        params.add(QueryExecutor.param("dKasaId", kasaId));
        params.add(QueryExecutor.param("dDokId", afterDokId));
        return QueryExecutor.query(conn, "SELECT D.DokId AS dokid FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId"
                + " WHERE D.TypDok = :dTypDok AND DK.KasaId = :dKasaId AND D.DokId > :dDokId AND D.Aktywny = 1"
                + " ORDER BY D.DokId", params, null, close);
    }

    /** The whole Dok row, or null when there is none. */
    public static JsonObject findRecord(int dokId, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dDokId", dokId));
        return QueryExecutor.queryOne(conn, "SELECT * FROM Dok WHERE DokId = :dDokId", params, null, close);
    }

    /**
     * Writes the record's columns to Dok with the number nrDok (and the markings, when given):
     * a record without a DokId value is inserted, any other updates its row. Returns the DokId.
     */
    public static int save(JsonResponse dok, String nrDok, DbConnection conn, String oznaczenia, boolean close, AppLogger log) throws DbServiceException {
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
    public static void update(JsonResponse stan, DbConnection conn, boolean close, AppLogger log) throws DbServiceException {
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
    public static int countForDay(DateTime day, DbConnection conn, boolean close) throws DbServiceException {
        ArrayList params = QueryExecutor.newParams();
        params.add(QueryExecutor.param("dData", day));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT COUNT(*) AS Ile FROM Dok"
                + " WHERE TypDok IN (70, 54) AND Data = :dData", params, null, close);
        return DataFactory.asInt(r.get("Ile")) + 1;
    }

    /** A record key used as a column name: letters, digits and underscores only. */
    private static String column(String key) throws DbServiceException {
        if (!key.matches("\\w+")) {
            throw new DbServiceException("Niedozwolona nazwa kolumny: " + key);
        }
        return key;
    }

    /**
     * Pozycje dokumentu dokId z towarami spoza asortymentu kasy sourceType (KasTow), jako
     * {TowId, Kolejnosc}.
     */
    public static DataList findUnmatched(DbConnection conn, int sourceType, int dokId, boolean close) throws DbServiceException {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        pDane.add(QueryExecutor.param("dDokId", dokId));
        pDane.add(QueryExecutor.param("dKasaId", sourceType));
        DataRecords r = QueryExecutor.query(conn, "select p.TowId, p.Kolejnosc from PozDok p where p.DokId=:dDokId"
                + " and not exists (select 1 from KasTow kt where kt.TowId=p.TowId and kt.KasaId=:dKasaId)"
                + " order by p.Kolejnosc", pDane, null, close);
        JsonArray lista = new JsonArray(ColumnType.STRUCT);
        while (r.hasNext()) {
            lista.add(r.next());
        }
        r.close();
        return lista;
    }

    /** Dokumenty do eksportu jak open(..., LotOption.NOTHING, close). */
    public static DataRecords open(DbConnection conn, int kind, int[] kinds, DateValue from, DateValue to, boolean close) {
        return open(conn, kind, kinds, from, to, LotOption.NOTHING, close);
    }

    /**
     * Aktywne i nieaktywne dokumenty typów kinds zmienione (Zmiana) od from do to (bez to; null -
     * bez granicy), z magazynu kind (kind < 0 - z każdego), jako {DokId, Zmiana} w kolejności
     * zmian. LotOption.NOTHING nie zawęża dokumentów. Z close połączenie zamyka close() kursora,
     * bo kursor eksportu czyta nim dalej nagłówki i pozycje. Błąd bazy to DataException
     * (otwierają je konstruktory kursora eksportu).
     */
    public static DataRecords open(DbConnection conn, int kind, int[] kinds, DateValue from, DateValue to, LotOption option, boolean close) {
        ArrayList<Object> pDane = QueryExecutor.newParams();
        StringBuilder typy = new StringBuilder();
        for (int i = 0; i < kinds.length; i++) {
            typy.append(i > 0 ? ", " : "").append(":dTypDok").append(i);
            pDane.add(QueryExecutor.param("dTypDok" + i, kinds[i]));
        }
        String sql = "select DokId, Zmiana from Dok where TypDok in (" + typy + ")";
        if (kind >= 0) {
            sql += " and MagId=:dMagId";
            pDane.add(QueryExecutor.param("dMagId", kind));
        }
        if (from != null) {
            sql += " and Zmiana>=:dOd";
            pDane.add(QueryExecutor.param("dOd", from));
        }
        if (to != null) {
            sql += " and Zmiana<:dDo";
            pDane.add(QueryExecutor.param("dDo", to));
        }
        final DataRecords r;
        try {
            r = QueryExecutor.query(conn, sql + " order by Zmiana, DokId", pDane, null, false);
        } catch (DbServiceException e) {
            if (close) {
                conn.close();
            }
            throw new DataException(e.getMessage(), e);
        }
        if (!close) {
            return r;
        }
        return new DataRecords() {
            public boolean hasNext() {
                return r.hasNext();
            }

            public JsonObject next() {
                return r.next();
            }

            public void close() {
                r.close();
                conn.close();
            }

            public String getLabel() {
                return r.getLabel();
            }
        };
    }
}
