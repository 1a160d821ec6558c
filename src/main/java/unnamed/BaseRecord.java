package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the table records (Card, CashRegisterItem, CashRegisterParam, UnitOfMeasure...): column
 * values by column name, and the SQL with :d<Column> parameters that saves them.
 */
public abstract class BaseRecord {

  /** Column name - value; each subclass fills it from a row in its fillFromRecord. */
  protected HashMap values = new HashMap();

  /** False from markLoaded/markSaved until a value is set again. */
  private boolean changed = false;

  protected void setValue(String column, Object value) {
    values.put(column, value);
    changed = true;
  }

  protected Integer getInteger(String column) {
    return DataFactory.asInteger(values.get(column));
  }

  protected String getString(String column) {
    Object v = values.get(column);
    return v == null ? null : v.toString();
  }

  protected void setDate(String column, Moment date) {
    setValue(column, date);
  }

  protected Moment getDate(String column) {
    return (Moment) values.get(column);
  }

  protected void fillInteger(String column, JsonObject rs) {
    values.put(column, DataFactory.asInteger(rs.get(column)));
  }

  /** With optional the column is taken only when the row has it, so SQL leaves it out otherwise. */
  protected void fillInteger(String column, JsonObject rs, boolean optional) {
    if (!optional || rs.has(column)) {
      fillInteger(column, rs);
    }
  }

  protected void fillString(String column, JsonObject rs) {
    Object v = rs.get(column);
    values.put(column, v == null ? null : v.toString());
  }

  protected void fillString(String column, JsonObject rs, boolean optional) {
    if (!optional || rs.has(column)) {
      fillString(column, rs);
    }
  }

  /** A date from the database (java.util.Date) or from a request (compact text). */
  protected void fillDate(String column, JsonObject rs, boolean optional) {
    if (optional && !rs.has(column)) {
      return;
    }
    Object v = rs.get(column);
    if (v instanceof Date) {
      v = DateFactory.fromDate((Date) v);
    } else if (v instanceof String) {
      v = DateFactory.parseCompact((String) v);
    }
    values.put(column, v);
  }

  protected void markLoaded() {
    changed = false;
  }

  protected void markSaved() {
    changed = false;
  }

  /** One :d<Column> parameter per value; null values only withNulls. */
  protected ArrayList buildParams(boolean withNulls) {
    ArrayList params = QueryExecutor.newParams();
    for (Map.Entry e : (Iterable<Map.Entry>) values.entrySet()) {
      if (withNulls || e.getValue() != null) {
        params.add(QueryExecutor.param("d" + e.getKey(), e.getValue()));
      }
    }
    return params;
  }

  /**
   * Inserts the columns that carry a value, keys first (a key left null is given by the database),
   * and the extra columns even when null.
   */
  protected String buildInsertSql(String table, String[] extraCols, String[] keyCols) {
    ArrayList cols = new ArrayList();
    for (String k : keyCols) {
      if (values.get(k) != null) {
        cols.add(k);
      }
    }
    for (Object c : values.keySet()) {
      if (!cols.contains(c) && !contains(keyCols, (String) c) && values.get(c) != null) {
        cols.add(c);
      }
    }
    for (String c : extraCols) {
      if (!cols.contains(c)) {
        cols.add(c);
      }
    }
    StringBuilder names = new StringBuilder();
    StringBuilder params = new StringBuilder();
    for (Object c : cols) {
      names.append(names.length() > 0 ? ", " : "").append(c);
      params.append(params.length() > 0 ? ", " : "").append(":d").append(c);
    }
    return "insert into " + table + " (" + names + ") values (" + params + ")";
  }

  /**
   * Sets every non-key column of the row found by the keys; a null value is a parameter only
   * withNulls (as in buildParams), otherwise it is written as null.
   */
  protected String buildUpdateSql(boolean withNulls, String table, String[] keyCols, String[] extraCols) {
    StringBuilder set = new StringBuilder();
    for (Object c : values.keySet()) {
      if (!contains(keyCols, (String) c) && !contains(extraCols, (String) c)) {
        set.append(set.length() > 0 ? ", " : "").append(c)
            .append(withNulls || values.get(c) != null ? " = :d" + c : " = null");
      }
    }
    for (String c : extraCols) {
      set.append(set.length() > 0 ? ", " : "").append(c).append(" = :d").append(c);
    }
    return "update " + table + " set " + set + keyCondition(keyCols);
  }

  /**
   * MS SQL Server takes an explicit value for an identity column only with IDENTITY_INSERT on;
   * empty when the keys carry no value.
   */
  protected String identityPrefix(String table, String[] keyCols, boolean on) {
    for (String k : keyCols) {
      if (values.get(k) != null) {
        return "SET IDENTITY_INSERT " + table + (on ? " ON; " : " OFF; ");
      }
    }
    return "";
  }

  /** Copies every value into the map of another record (a clone). */
  protected void copyValuesTo(HashMap target) {
    target.putAll(values);
  }

  /**
   * Saves by key: with useUpdate the row found by the keys is updated, otherwise (or when there
   * is none) a row is inserted. With doClose the connection is released.
   */
  protected void saveRecord(boolean useUpdate, String table, String[] keyCols, DbConnection conn,
      boolean doClose) throws DbServiceException {
    try {
      ArrayList params = buildParams(true);
      boolean insert = !useUpdate || QueryExecutor.queryOne(conn, "select " + keyCols[0] + " from "
          + table + keyCondition(keyCols), params, null, false) == null;
      if (insert) {
        QueryExecutor.execute(conn, buildInsertSql(table, new String[] {}, keyCols), buildParams(false), "", false);
      } else {
        QueryExecutor.execute(conn, buildUpdateSql(true, table, keyCols, new String[] {}), params, "", false);
      }
      markSaved();
    } finally {
      if (doClose) {
        conn.close();
      }
    }
  }

  private static String keyCondition(String[] keyCols) {
    StringBuilder where = new StringBuilder();
    for (String k : keyCols) {
      where.append(where.length() > 0 ? " and " : " where ").append(k).append(" = :d").append(k);
    }
    return where.toString();
  }

  private static boolean contains(String[] cols, String col) {
    for (String c : cols) {
      if (c.equalsIgnoreCase(col)) {
        return true;
      }
    }
    return false;
  }
}
