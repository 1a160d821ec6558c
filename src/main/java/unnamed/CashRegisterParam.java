/*
 * Represents one KasPar setting, a named string value for a register, keyed by KasaId and
 * ParNazwa. A record can be built empty, from a name and value, with a register id, or from a
 * fetched row. save inserts or updates it, and static helpers delete one setting, find one, or
 * load a register's STAN_KASY settings as a list or a name-keyed map. Each database helper closes
 * the connection in a finally block when doClose is true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

public class CashRegisterParam extends BaseRecord
                               implements java.lang.Cloneable {

  /**
   * The two columns together identify a row, and save's existence check filters on the pair.
   */
  private String[] keyColumns = new String[] {"KasaId","ParNazwa"};
  private String[] extraColumns = new String[] {};
  private String tableName = "KasPar";

  public void setRegisterId(Integer KasaId) {
    setValue("KasaId", KasaId);
  }

  public Integer getRegisterId() {
    return getInteger("KasaId");
  }

  public void setParamName(String ParNazwa) {
    setValue("ParNazwa", ParNazwa);
  }

  public String getParamName() {
    return getString("ParNazwa");
  }

  public void setParamValue(String ParWartosc) {
    setValue("ParWartosc", ParWartosc);
  }

  public String getParamValue() {
    return getString("ParWartosc");
  }

  /**
   * Replaces the value map with the three columns read from rs.
   */
  private void fillFromRecord(JsonObject rs) {
    values = new HashMap();
    fillInteger("KasaId", rs);
    fillString("ParNazwa", rs);
    fillString("ParWartosc", rs);
  }

  public CashRegisterParam() {
    fillFromRecord(new JsonResponse());
  }

  /**
   * Leaves KasaId unset, so a save with useUpdate inserts without checking for an existing row
   * until setRegisterId is called.
   */
  public CashRegisterParam(String paramName, String paramValue) {
    fillFromRecord(new JsonResponse());
    setParamName(paramName);
    setParamValue(paramValue);
  }

  public CashRegisterParam(int kasaId, String paramName, String paramValue) {
    fillFromRecord(new JsonResponse());
    setRegisterId(kasaId);
    setParamName(paramName);
    setParamValue(paramValue);
  }

  public CashRegisterParam(JsonObject record) {
    fillFromRecord(record);
  }

  /**
   * With useUpdate, looks for a row with the same KasaId and ParNazwa, updates it if found and
   * inserts otherwise. A null KasaId skips the check and inserts. Without useUpdate it always
   * inserts. An empty identity column name is passed, so no generated key is read back.
   */
  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    ArrayList params;
    JsonObject r;

    try {
      if (useUpdate) {
        params = buildParams(false);
        String getQuery = "select " + "KasaId" + " from " + tableName + " where KasaId = :dKasaId and ParNazwa = :dParNazwa";
        boolean bInsert = (getRegisterId() == null);
        if (!bInsert) {
          r = QueryExecutor.queryOne(conn, getQuery, params, null, false);
          if (r == null) {
            bInsert = true;
          }
        }
        if (bInsert) {
          QueryExecutor.execute(conn, buildInsertSql(tableName, extraColumns, keyColumns), buildParams(false), "", false);
        } else {
          QueryExecutor.execute(conn, buildUpdateSql(false, tableName, keyColumns, extraColumns), params, "", false);
        }
      } else {
        QueryExecutor.execute(conn, buildInsertSql(tableName, extraColumns, keyColumns), buildParams(false), "", false);
      }
      markSaved();
    } finally {
      if (doClose) {
        conn.close();
      }
    }
  }

  @Override
  public Object clone() {
    CashRegisterParam copy;

    copy = new CashRegisterParam();
    super.copyValuesTo(copy.values);

    return copy;
  }

  /**
   * Any failure, including DbServiceException, leaves as an undeclared checked Exception. With
   * doClose the connection is released before it propagates.
   */
  @SneakyThrows
  public static void deleteParam(DbConnection getCon, int iKasaId,
      String sParNazwa, boolean doClose) {

      try {
        String getQuery = "delete from KasPar"
            + " where KasaId = :dKasaId and ParNazwa = :dParNazwa";

        ArrayList getParams = QueryExecutor.newParams();
        getParams.add(QueryExecutor.param("dKasaId", iKasaId)); 
        getParams.add(QueryExecutor.param("dParNazwa", sParNazwa)); 

        QueryExecutor.execute(getCon, getQuery, getParams, "", false);
      } catch (Throwable e) {
        throw new Exception(e.getMessage(), e);
      } finally {
        if (doClose) {
          getCon.close();
        }
      }

  }

  /**
   * Returns the setting for this register and name, or null when none exists. Every failure is
   * rethrown as a wrapped Exception.
   */
  @SneakyThrows
  public static CashRegisterParam findParam(DbConnection getCon,
      int iKasaId, String sParNazwa, boolean doClose) {

    CashRegisterParam crp = null;

      try {
        String getQuery = "select * from KasPar"
            + " where KasaId = :dKasaId and ParNazwa = :dParNazwa";

        ArrayList getParams = QueryExecutor.newParams();
        getParams.add(QueryExecutor.param("dKasaId", iKasaId)); 
        getParams.add(QueryExecutor.param("dParNazwa", sParNazwa)); 

        JsonObject r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
        if (r != null) {
          crp = new CashRegisterParam(r);
        }
      } catch (Throwable e) {
        throw new Exception(e.getMessage(), e);
      } finally {
        if (doClose) {
          getCon.close();
        }
      }
    return crp;
  }

  /**
   * Loads, for one register, only the settings whose name starts with STAN_KASY, using a LIKE
   * prefix pattern. An empty list means nothing matched.
   */
  @SneakyThrows
  public static ArrayList findRegisterParams(DbConnection getCon,
      int iKasaId, boolean doClose) {

    ArrayList paramsList = new ArrayList();

      try {
        String getQuery = "select * from KasPar"
            + " where KasaId = :dKasaId and ParNazwa like :dParNazwa";

        ArrayList getParams = QueryExecutor.newParams();
        getParams.add(QueryExecutor.param("dKasaId", iKasaId)); 
        getParams.add(QueryExecutor.param("dParNazwa", "STAN_KASY%")); 

        DataRecords ds = QueryExecutor.query(getCon, getQuery, getParams, null, false);
        // Each row becomes its own CashRegisterParam, and the cursor is closed after the last row.
        while (ds.hasNext()) {
          JsonObject rs = ds.next();
          paramsList.add(new CashRegisterParam(rs));
        }
        ds.close();
      } catch (Throwable e) {
        throw new Exception(e.getMessage(), e);
      } finally {
        if (doClose) {
          getCon.close();
        }
      }
    return paramsList;
  }

  /**
   * Indexes the result of findRegisterParams by ParNazwa, so if two entries share a name, the
   * later one replaces the earlier. doClose is passed on, so any connection closing happens inside
   * findRegisterParams, and its wrapped exceptions pass through here unchanged.
   */
  public static HashMap findParamsMap(DbConnection getCon, int iKasaId, boolean doClose) {
    ArrayList paramsList = CashRegisterParam.findRegisterParams(getCon, iKasaId, doClose);
    HashMap paramsMap = new HashMap();

    for (int i = 0; i < paramsList.size(); i++) {
      paramsMap.put(((CashRegisterParam)paramsList.get(i)).getParamName(), paramsList.get(i));
    }
    return paramsMap;
  }

}
