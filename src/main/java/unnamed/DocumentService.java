package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Baza sklepu za obsługą kas (StoreChainServerDs): sesja kasy, słowniki i ustawienia, towary,
 * cenniki, asortymenty, stany i blokady ilości, kontrahenci, dokumenty i liczniki. Błędy bazy są
 * zgłaszane jako ServiceException2.
 */
public class DocumentService {

    private final DbConnectionParams params;
    final AppLogger logger;
    DbConnection conn;

    public DocumentService(DbConnectionParams params, AppLogger logger) {
        this.params = params;
        this.logger = logger;
    }

    /** Nowa usługa na tych samych ustawieniach (dla kopii obsługi kas). */
    public DocumentService duplicate() {
        return new DocumentService(params, logger);
    }

    public boolean isOpen() {
        return conn != null;
    }

    public void open() throws ServiceException2 {
        if (conn == null) {
            try {
                conn = new DbConnection(params);
            } catch (DbException e) {
                throw new ServiceException2(e.getMessage(), e);
            }
        }
    }

    public void close() {
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /** Połączenie otwarte w razie potrzeby. */
    DbConnection db() throws ServiceException2 {
        open();
        return conn;
    }

    /** Parametry zapytania z par nazwa, wartość. */
    static ArrayList<Object> args(Object... nameValue) {
        ArrayList<Object> p = QueryExecutor.newParams();
        for (int i = 0; i < nameValue.length; i += 2) {
            p.add(QueryExecutor.param((String) nameValue[i], nameValue[i + 1]));
        }
        return p;
    }

    /** Wiersze zapytania z parametrami :nazwa podanymi parami nazwa, wartość. */
    DataRecords rows(String sql, Object... nameValue) throws ServiceException2 {
        return QueryExecutor.query(db(), sql, args(nameValue), null, false);
    }

    /** Pierwszy wiersz zapytania albo null. */
    JsonObject row(String sql, Object... nameValue) throws ServiceException2 {
        return QueryExecutor.queryOne(db(), sql, args(nameValue), null, false);
    }

    /** Wykonuje polecenie zmieniające dane. */
    void exec(String sql, Object... nameValue) throws ServiceException2 {
        QueryExecutor.execute(db(), sql, args(nameValue), "", false);
    }

    /** Wiersze zapytania jako lista rekordów. */
    DataList list(String sql, Object... nameValue) throws ServiceException2 {
        DataRecords r = rows(sql, nameValue);
        JsonArray l = new JsonArray(ColumnType.STRUCT);
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    /** Rekord {key: wiersze zapytania}. */
    JsonObject wrapList(String key, String sql, Object... nameValue) throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        r.put(key, list(sql, nameValue));
        return r;
    }

    /**
     * Zapisuje rekord w tabeli: aktualizuje wiersz o tych samych wartościach kolumn kluczowych
     * albo wstawia nowy. Zapisuje tylko klucze rekordu, które są kolumnami tabeli.
     */
    void saveRecord(String table, JsonObject record, String... keys) throws ServiceException2 {
        List<String> columns = new ArrayList<>();
        DataRecords c = rows("SELECT COLUMN_NAME FROM information_schema.COLUMNS"
            + " WHERE TABLE_SCHEMA = DATABASE() AND LOWER(TABLE_NAME) = LOWER(:t)", "t", table);
        while (c.hasNext()) {
            String name = c.next().getString("COLUMN_NAME");
            if (record.has(name)) {
                columns.add(name);
            }
        }
        ArrayList<Object> p = QueryExecutor.newParams();
        for (String col : columns) {
            Object v = record.get(col);
            // Daty z kasy przychodzą w formacie zwartym (yyyyMMddHHmmssSSS).
            p.add(QueryExecutor.param("v" + col, v instanceof String && ((String) v).matches("\\d{17}")
                ? DateFactory.parseCompact((String) v) : v));
        }
        StringBuilder where = new StringBuilder();
        for (String k : keys) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(k).append(" = :v").append(k);
        }
        boolean exists = keys.length > 0
            && QueryExecutor.queryOne(db(), "SELECT 1 FROM " + table + where, p, null, false) != null;
        StringBuilder sql = new StringBuilder();
        if (exists) {
            for (String col : columns) {
                sql.append(sql.length() == 0 ? "UPDATE " + table + " SET " : ", ").append(col).append(" = :v").append(col);
            }
            sql.append(where);
        } else {
            StringBuilder values = new StringBuilder();
            for (String col : columns) {
                sql.append(sql.length() == 0 ? "" : ", ").append(col);
                values.append(values.length() == 0 ? ":v" : ", :v").append(col);
            }
            sql.insert(0, "INSERT INTO " + table + " (").append(") VALUES (").append(values).append(")");
        }
        QueryExecutor.execute(db(), sql.toString(), p, "", false);
    }

    // ---- part 1: sesja kasy i połączenie ----

    // ---- part 2: dokumenty ----

    // ---- part 3: słowniki, ustawienia, towary, cenniki, asortymenty, stany ----

    // ---- part 4: kontrahenci, konta, zgody, initDb, parametry lokalne, pozostałe ----
}
