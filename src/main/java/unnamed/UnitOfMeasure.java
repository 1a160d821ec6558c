/*
 * Represents a JM unit-of-measure row keyed by JMId, holding name, precision and central id
 * columns in the BaseRecord value map. Static lookups return the id for a central id, the id for a
 * name, the lowest id, or a full record by id. Instead of throwing, they swallow
 * DbServiceException (the id lookups also DataException) and return null or an empty record. save
 * inserts or updates the row and takes the generated identity as the id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitOfMeasure extends BaseRecord
                           implements java.lang.Cloneable {

  private String[] keyColumns = new String[] {"JMId"};
  private String tableName = "JM";

  public void setId(Integer JMId) {
    setValue("JMId", JMId);
  }

  public Integer getId() {
    return getInteger("JMId");
  }

  public void setName(String Nazwa) {
    setValue("Nazwa", Nazwa);
  }

  public String getName() {
    return getString("Nazwa");
  }

  /**
   * Takes a primitive int, so precision cannot be cleared to null through this setter; setCenterId
   * works the same way.
   */
  public void setPrecision(int Precyzja) {
    setValue("Precyzja", Precyzja);
  }

  public void setCenterId(int CentrJMId) {
    setValue("CentrJMId", CentrJMId);
  }

  private void fillFromRecord(JsonObject rs) {
    values = new HashMap();
    fillInteger("JMId", rs);
    fillString("Nazwa", rs);
    fillInteger("Precyzja", rs);
    fillInteger("CentrJMId", rs);
    markLoaded();
  }

  public UnitOfMeasure() {
    fillFromRecord(new JsonResponse());
  }

  public UnitOfMeasure(JsonObject record) {
    fillFromRecord(record);
  }

  /**
   * Returns null when no JM row has this CentrJMId, and also when the query throws
   * DbServiceException or DataException. With doClose the connection is released on every path.
   */
  public static Integer findIdByCenterId(DbConnection getCon, Integer iCentrJMId, boolean doClose) {
    ArrayList getParams;
    JsonObject r;
    Integer iID = null;
  
    try {
      String getQuery = "select * from JM where CentrJMId = :dCentrJMId";
    
      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dCentrJMId", iCentrJMId)); 

      r = QueryExecutor.queryOne(getCon, getQuery, getParams, new UnitOfMeasureMapper(), false);
      if (r != null) {
        iID = r.getInt("JmId");
      }
    } catch (DbServiceException e) {
    } catch (DataException e) {
    } finally {
      if (doClose) {
        getCon.close();
      }
    }
  
    return iID;
  }

  /**
   * Returns the JMId of a unit whose Nazwa equals sNazwa. It returns null when nothing matches or
   * when the query raises DbServiceException or DataException. The row passes through
   * UnitOfMeasureMapper, which keeps only id, name and precision.
   */
  public static Integer findIdByName(DbConnection getCon, String sNazwa, boolean doClose) {
    ArrayList getParams;
    JsonObject r;
    Integer iID = null;
  
    try {
      String getQuery = "select * from JM where Nazwa = :dNazwa";
    
      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dNazwa", sNazwa)); 

      r = QueryExecutor.queryOne(getCon, getQuery, getParams, new UnitOfMeasureMapper(), false);
      if (r != null) {
        iID = r.getInt("JmId");
      }
    } catch (DbServiceException e) {
    } catch (DataException e) {
    } finally {
      if (doClose) {
        getCon.close();
      }
    }
  
    return iID;
  }

  /**
   * Orders by JMId so the first row has the lowest id. Returns null for an empty table or a
   * swallowed error.
   */
  public static Integer findFirstId(DbConnection getCon, boolean doClose) {
    JsonObject r;
    Integer iID = null;
  
    try {
      r = QueryExecutor.queryOne(getCon, "select * from JM order by JMId", QueryExecutor.newParams(), new UnitOfMeasureMapper(), false);
      if (r != null) {
        iID = r.getInt("JmId");
      }
    } catch (DbServiceException e) {
    } catch (DataException e) {
    } finally {
      if (doClose) {
        getCon.close();
      }
    }
  
    return iID;
  }

  /**
   * Never returns null. A missing row and a swallowed DbServiceException both leave the freshly
   * built empty UnitOfMeasure, so the result cannot tell those two cases apart.
   */
  public static UnitOfMeasure findById(DbConnection getCon, int iJmId, boolean doClose) {
    ArrayList getParams;
    JsonObject r;
    UnitOfMeasure uom = new UnitOfMeasure();
  
    try {
      String getQuery = "select * from JM where JmId = :dJmId";
    
      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dJmId", iJmId)); 

      r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
      if (r != null) {
        uom = new UnitOfMeasure(r);
      }
    } catch (DbServiceException e) {
    } finally {
      if (doClose) {
        getCon.close();
      }
    }
  
    return uom;
  }

  /**
   * With useUpdate, an existing JMId row is updated and anything else is inserted; without it, a
   * new row is always inserted. After an insert, the returned identity becomes the id when it is
   * not -1 and no id was set. Unlike Card, no vendor prefix is added before the insert.
   */
  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    int iID = Integer.MIN_VALUE;
    ArrayList params;
    JsonObject r;
    
    try {
      if (useUpdate) {
        params = buildParams(true);
        String getQuery = "select " + "JMId" + " from " + tableName + " where JMId = :dJMId";
        boolean bInsert = (getId() == null);
        if (!bInsert) {
          r = QueryExecutor.queryOne(conn, getQuery, params, null, false);
          if (r == null) {
            bInsert = true;
          }
        }
        if (bInsert) {
          iID = QueryExecutor.execute(conn, buildInsertSql(tableName, new String[] {}, keyColumns), buildParams(false), conn.identityColumn(), false);
          if (iID != -1) {
            if (getId() == null) {
              setId(iID);
            }
          }
        } else {
          QueryExecutor.execute(conn, buildUpdateSql(true, tableName, keyColumns, new String[] {}), params, "", false);
        }
      } else {
        iID = QueryExecutor.execute(conn, buildInsertSql(tableName, new String[] {}, keyColumns), buildParams(false), conn.identityColumn(), false);
        if (iID != -1) {
          if (getId() == null) {
            setId(iID);
          }
        }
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
    UnitOfMeasure copy;
    
    copy = new UnitOfMeasure();
    super.copyValuesTo(copy.values);
    
    return copy;
  }

  
}
