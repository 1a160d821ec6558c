/*
 * Runs SQL over JDBC for a DbConnection. bind rewrites named markers to ?, and prepare converts
 * each value with sqlValue and sets them in order. value reads each result column into a row
 * array, and columnType records the matching types in a ColumnSet. query and execute are the base
 * calls; queryOne, saveRecord and tableExists build on them. Each call given close = true closes
 * the connection in its finally block, after the statement and result set are closed. saveRecord
 * reads the table's columns from information_schema, then updates or inserts depending on whether
 * a row with the key values exists.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Zapytania z parametrami nazwanymi (:nazwa) albo pozycyjnymi (DataQueries). Parametr, którego
 * nazwy nie ma w zapytaniu, jest pomijany. Ostatni argument close zamyka połączenie po
 * wykonaniu; wiersze wyniku są odczytane w całości, więc pozostają dostępne.
 */
public class QueryExecutor {

    public static ArrayList<Object> newParams() {
        return new ArrayList<>();
    }

    /**
     * Parameters built here carry position 0 and a name, so find matches them only against :name
     * markers, by name ignoring case; a ? marker is numbered from 1 and never matches position 0.
     */
    public static QueryParam param(String name, Object value) {
        return new QueryParam(name, 0, value);
    }

    /** Kolumna column trafia do rekordów wyniku pod nazwą alias. */
    public static QueryOptions alias(String column, String alias) {
        return new QueryOptions(column, alias);
    }

    public static DataRecords query(DbConnection conn, String sql, ArrayList params,
                                    RowHandler handler, boolean close) throws DbServiceException {
        // The statement and result set are closed by try-with-resources before the finally block
        // runs, so closing the connection there always comes last.
        try (PreparedStatement st = prepare(conn, sql, params, false);
             ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            ColumnSet source = new ColumnSet();
            // JDBC columns count from 1, while ColumnDef indexes and row arrays count from 0; the
            // label is used rather than the column name so an SQL alias such as Wartosc as wartosc
            // names the column.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                source.add(md.getColumnLabel(i), new ColumnDef(i - 1, columnType(md.getColumnType(i))));
            }
            List<Object[]> rows = new ArrayList<>();
            // All rows are copied into memory before the result set closes, which is why the
            // returned records stay readable after the connection is closed.
            while (rs.next()) {
                Object[] row = new Object[md.getColumnCount()];
                for (int i = 1; i <= row.length; i++) {
                    row[i - 1] = value(rs, i, md.getColumnType(i));
                }
                rows.add(row);
            }
            // Without a handler the rows map to records under the source names; with one, such as
            // a QueryOptions alias, the handler decides the names.
            return new ListRecords(handler == null ? RowHandler.records(source, rows)
                                                   : handler.handle(source, rows));
        } catch (SQLException e) {
            throw new DbServiceException("Błąd zapytania: " + e.getMessage() + " [" + sql + "]", e);
        } finally {
            if (close) {
                conn.close();
            }
        }
    }

    /** Pierwszy rekord wyniku albo null, gdy zapytanie nie zwraca wierszy. */
    public static JsonObject queryOne(DbConnection conn, String sql, ArrayList params,
                                      RowHandler handler, boolean close) throws DbServiceException {
        // The close flag is passed through, so the connection is closed even when several rows
        // matched; rows after the first are dropped.
        DataRecords r = query(conn, sql, params, handler, close);
        return r.hasNext() ? r.next() : null;
    }

    /**
     * Wykonuje polecenie zmieniające dane. Gdy identityColumn nie jest pusta, zwraca klucz nadany
     * wstawionemu wierszowi, w pozostałych przypadkach -1.
     */
    public static int execute(DbConnection conn, String sql, ArrayList params,
                              String identityColumn, boolean close) throws DbServiceException {
        // Only a null or empty identityColumn turns key retrieval off; its text is not used
        // otherwise, because the driver is simply asked for generated keys.
        boolean key = identityColumn != null && identityColumn.length() > 0;
        try (PreparedStatement st = prepare(conn, sql, params, key)) {
            st.executeUpdate();
            if (key) {
                try (ResultSet rs = st.getGeneratedKeys()) {
                    if (rs.next()) {
                        // The first column of the first generated-key row is returned; with no
                        // such row, or no key requested, control falls through to -1.
                        return rs.getInt(1);
                    }
                }
            }
            return -1;
        } catch (SQLException e) {
            throw new DbServiceException("Błąd zapytania: " + e.getMessage() + " [" + sql + "]", e);
        } finally {
            if (close) {
                conn.close();
            }
        }
    }

    public static boolean tableExists(String table, DbConnection conn, boolean close) throws DbServiceException {
        try {
            DatabaseMetaData md = conn.getConnection().getMetaData();
            // All tables of the current catalog are listed with the % pattern and compared by name
            // ignoring case, so regulapar finds a table named RegulaPar; no match gives false.
            try (ResultSet rs = md.getTables(conn.getConnection().getCatalog(), null, "%", new String[] {"TABLE"})) {
                while (rs.next()) {
                    if (rs.getString("TABLE_NAME").equalsIgnoreCase(table)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (SQLException e) {
            throw new DbServiceException("Błąd odczytu tabel: " + e.getMessage(), e);
        } finally {
            if (close) {
                conn.close();
            }
        }
    }

    /** Zapytanie ograniczone do n pierwszych wierszy (LIMIT albo TOP, według serwera). */
    public static String limitSql(DbConnection conn, int n, String sql) {
        // Example: n = 5 and select a from t gives select a from t LIMIT 5 on MySQL or PostgreSQL
        // and SELECT TOP 5 a from t otherwise; the pattern is anchored to the start of the trimmed
        // text, so SQL not starting with select comes back trimmed but unchanged.
        if (conn.getVendor() == DbVendor.MYSQL || conn.getVendor() == DbVendor.POSTGRESQL) {
            return sql + " LIMIT " + n;
        }
        return sql.trim().replaceFirst("(?i)^select", "SELECT TOP " + n);
    }

    /**
     * Zapisuje te pola rekordu, które są kolumnami tabeli: poprawia wiersz o tych samych
     * wartościach kolumn kluczowych albo wstawia nowy. Daty przychodzące jako milisekundy albo
     * napis w formacie zwartym trafiają do kolumn dat jako daty. Zwraca wartości kluczy wiersza.
     */
    public static JsonObject saveRecord(DbConnection conn, String table, JsonObject rec, String... keys)
        throws DbServiceException {
        ArrayList<Object> cp = newParams();
        cp.add(param("tabela", table));
        // Columns come from information_schema for the current database() schema, matched by table
        // name ignoring case; close is false here and in every later call so the connection stays
        // open for the update or insert.
        DataRecords c = query(conn, "select column_name as Kolumna, data_type as Typ from information_schema.columns"
                              + " where table_schema = database() and lower(table_name) = lower(:tabela)", cp, null, false);
        Map<String, String> kol = new HashMap<>();
        while (c.hasNext()) {
            JsonObject w = c.next();
            kol.put(w.getString("Kolumna").toLowerCase(Locale.ROOT), w.getString("Typ").toLowerCase(Locale.ROOT));
        }
        // No columns means the table is not in the current schema, so nothing is written.
        if (kol.isEmpty()) {
            throw new DbServiceException("Brak tabeli " + table);
        }
        ArrayList<Object> p = newParams();
        StringBuilder kolumnyIns = new StringBuilder();
        StringBuilder wartosciIns = new StringBuilder();
        StringBuilder set = new StringBuilder();
        StringBuilder where = new StringBuilder();
        JsonResponse ret = new JsonResponse();
        // Record fields that are not table columns are skipped; the others go into the insert
        // lists and, unless they are keys, into the SET list. Example: rec {Id: 7, Nazwa: A, X:
        // 1}, columns id and nazwa, key Id gives insert (Id, Nazwa) values (:Id, :Nazwa), set
        // Nazwa = :Nazwa and where Id = :Id.
        for (JsonEntry e : rec) {
            String typ = kol.get(e.getKey().toLowerCase(Locale.ROOT));
            if (typ == null) {
                continue;
            }
            p.add(param(e.getKey(), dateValue(typ, e.getValue())));
            kolumnyIns.append(kolumnyIns.length() > 0 ? ", " : "").append(e.getKey());
            wartosciIns.append(wartosciIns.length() > 0 ? ", " : "").append(':').append(e.getKey());
            boolean key = false;
            for (String k : keys) {
                key |= k.equalsIgnoreCase(e.getKey());
            }
            if (!key) {
                set.append(set.length() > 0 ? ", " : "").append(e.getKey()).append(" = :").append(e.getKey());
            }
        }
        // Each key must also be a record field that is a column, because the WHERE clause uses
        // :key and find throws DbServiceException when p holds no such parameter.
        for (String k : keys) {
            where.append(where.length() > 0 ? " and " : "").append(k).append(" = :").append(k);
            ret.put(k, rec.get(k));
        }
        // With no keys every call inserts; when the keyed row exists but every field is a key, the
        // SET list is empty and nothing is written. p holds more values than the probe query
        // names, and bind ignores the extra ones.
        if (keys.length > 0 && queryOne(conn, "select 1 as Jest from " + table + " where " + where, p, null, false) != null) {
            if (set.length() > 0) {
                execute(conn, "update " + table + " set " + set + " where " + where, p, "", false);
            }
        } else {
            // An empty identityColumn skips key retrieval, so the returned object holds only the
            // key values taken from the record.
            execute(conn, "insert into " + table + " (" + kolumnyIns + ") values (" + wartosciIns + ")", p, "", false);
        }
        return ret;
    }

    private static Object dateValue(String type, Object v) {
        // Type names arrive lowercased, so date, datetime and timestamp columns all match these
        // prefixes; a number is read as milliseconds and a string as the compact date format,
        // while other values and non-date columns pass through.
        boolean date = type.startsWith("date") || type.startsWith("timestamp");
        if (date && v instanceof Number) {
            return DateFactory.fromMillis(((Number) v).longValue());
        }
        if (date && v instanceof String) {
            return DateFactory.parseCompact((String) v);
        }
        return v;
    }

    private static PreparedStatement prepare(DbConnection conn, String sql, ArrayList params,
                                             boolean generatedKeys) throws SQLException, DbServiceException {
        List<Object> values = new ArrayList<>();
        // bind fills values in marker order, so index i here becomes JDBC parameter i + 1.
        String jdbcSql = bind(sql, params, values);
        Connection c = conn.getConnection();
        PreparedStatement st = generatedKeys
            ? c.prepareStatement(jdbcSql, Statement.RETURN_GENERATED_KEYS) : c.prepareStatement(jdbcSql);
        for (int i = 0; i < values.size(); i++) {
            st.setObject(i + 1, sqlValue(values.get(i)));
        }
        return st;
    }

    /**
     * Zamienia :nazwa na ? i zbiera wartości w kolejności znaków ?; z parametrami pozycyjnymi
     * n-ty znak ? dostaje wartość o pozycji n.
     */
    private static String bind(String sql, ArrayList params, List<Object> values) throws DbServiceException {
        StringBuilder out = new StringBuilder();
        // Text between single quotes is copied untouched, so a ? or :name inside a string literal
        // is not a marker; a doubled quote toggles twice and leaves the state as it was.
        boolean quoted = false;
        int marks = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == '?') {
                values.add(find(params, null, ++marks, sql));
            } else if (!quoted && ch == ':' && i + 1 < sql.length()
                       && Character.isLetter(sql.charAt(i + 1)) && (i == 0 || sql.charAt(i - 1) != ':')) {
                // A colon starts a name only when a letter follows and no colon precedes it, so a
                // cast such as x::int is copied as is; the name runs over letters, digits and
                // underscores. Example: TowId=:dTowId becomes TowId=? with the value of dTowId.
                int end = i + 1;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                values.add(find(params, sql.substring(i + 1, end), 0, sql));
                out.append('?');
                // end - 1 plus the loop increment lands on the first character after the name;
                // continue skips the append below, since ? was already written.
                i = end - 1;
                continue;
            }
            out.append(ch);
        }
        return out.toString();
    }

    private static Object find(ArrayList params, String name, int position, String sql) throws DbServiceException {
        for (Object o : params) {
            QueryParam p = (QueryParam) o;
            // The first matching parameter wins, so a duplicate name supplies the earlier value;
            // when nothing matches, DbServiceException is thrown instead of null being bound.
            if (name != null ? name.equalsIgnoreCase(p.name) : p.position == position) {
                return p.value;
            }
        }
        throw new DbServiceException("Brak wartości parametru " + (name != null ? ":" + name : "nr " + position)
                                    + " [" + sql + "]");
    }

    private static Object sqlValue(Object v) {
        // DateValue and plain java.util.Date become Timestamp, java.sql.Date and Timestamp stay as
        // they are, and NumberValue goes in as BigDecimal, so the driver gets standard JDBC types.
        if (v instanceof DateValue) {
            return new Timestamp(((DateValue) v).toMillis());
        }
        if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof NumberValue) {
            return ((NumberValue) v).toBigDecimal();
        }
        return v;
    }

    private static Object value(ResultSet rs, int i, int type) throws SQLException {
        switch (type) {
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
                return rs.getTimestamp(i);
            case Types.BIT:
            case Types.BOOLEAN:
                Object b = rs.getObject(i);
                // A BIT column may come back as a number, so any non-zero number becomes true;
                // other values, null included, pass through.
                return b instanceof Number ? (Object) (((Number) b).intValue() != 0) : b;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                int n = rs.getInt(i);
                // getInt returns 0 for SQL NULL, so wasNull keeps null apart from a real zero.
                return rs.wasNull() ? null : n;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return rs.getBigDecimal(i);
            default:
                return rs.getObject(i);
        }
    }

    /**
     * The type groups match those in value, so the ColumnType agrees with the Java object stored
     * in the row; a change to one switch needs the same change in the other.
     */
    private static ColumnType columnType(int type) {
        switch (type) {
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
                return ColumnType.DATE;
            case Types.BIT:
            case Types.BOOLEAN:
                return ColumnType.BOOLEAN;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return ColumnType.INTEGER;
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return ColumnType.BIGDECIMAL;
            default:
                return ColumnType.STRING;
        }
    }
}
