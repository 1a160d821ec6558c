/*
 * Represents a KasTow row keyed by KasaId and KodWyslany, filled from a JsonObject into the value
 * map and marked loaded. Two static queries read the table, and clone copies the values into a new
 * instance's own map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class CashRegisterItem extends BaseRecord
                              implements java.lang.Cloneable {

  private String[] keyColumns = new String[] {"KasaId","KodWyslany"};
  private String tableName = "KasTow";

  private void fillFromRecord(JsonObject rs) {
    values = new HashMap();
    fillInteger("KasaId", rs);
    fillString("KodWyslany", rs);
    fillInteger("TowId", rs);
    fillInteger("TypTowaru", rs);
  
    fillInteger("Dodatkowy", rs);
    fillInteger("Plu", rs);
    fillInteger("DodIndeks", rs);
    fillInteger("ZmianyCen", rs);
  
    fillInteger("ZmianyInne", rs);
    fillInteger("FlagaExp", rs);
  
    markLoaded();
  }

  public CashRegisterItem() {
    fillFromRecord(new JsonResponse());
  }

  /**
   * Returns each distinct KodWyslany for the given TowId, skipping rows whose FlagaExp is -1;
   * grouping by the same column makes max() yield each code once. Closing the connection is left
   * to QueryExecutor.query through doClose.
   */
  public static DataRecords queryLastSentCodes(DbConnection conn, int iTowId, boolean doClose) throws DbServiceException {
    String getQuery = "select max(KodWyslany) as KodWys from KasTow where TowId = :dTowId and FlagaExp <> :dFlagaExp group by KodWyslany";

    ArrayList params = QueryExecutor.newParams();
    params.add(QueryExecutor.param("dTowId", iTowId)); 
    params.add(QueryExecutor.param("dFlagaExp", -1)); 

    return QueryExecutor.query(conn, getQuery, params, null, doClose);
  }

  public static boolean hasItems(DbConnection conn, boolean doClose) throws DbServiceException {
    JsonObject r;

    String getQuery = "select KasaId from KasTow";

    // limitSql caps the query at one row, which is enough to learn whether KasTow holds any row at
    // all.
    r = QueryExecutor.queryOne(conn, QueryExecutor.limitSql(conn, 1, getQuery), QueryExecutor.newParams(), null, doClose);
    if (r != null) {
      return true;
    }
    return false;
  }

  @Override
  public Object clone() {
    CashRegisterItem copy;

    copy = new CashRegisterItem();
    super.copyValuesTo(copy.values);
    
    return copy;
  }

  
}
