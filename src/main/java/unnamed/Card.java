/*
 * Maps one KartaLoj row to a key/value record, with typed getters and setters over its columns.
 * Static finders look up a card id by central id, by code and validity window, or by code and
 * account, and a static check tests a raw row's validity on a date. save and delete write the
 * record through QueryExecutor, and save chooses between insert and update before marking the
 * record saved. Every database method takes a connection and a doClose flag, and closes that
 * connection in a finally block when the flag is true, so callers making several calls on one
 * connection pass false until the last.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

public class Card extends BaseRecord
                  implements java.lang.Cloneable {

  private String[] keyColumns = new String[] {"KartaId"};
  private String tableName = "KartaLoj";
  /**
   * Set only by initialize, and static, so all Card instances share one value that stays false
   * until initialize runs.
   */
  private static boolean cardTableExists = false;

  @SneakyThrows
  public static void initialize(DbConnection conn, boolean doClose)
  {
    try
    {
      cardTableExists = QueryExecutor.tableExists("KartaLoj", conn, false);
    }
    finally
    {
      if (doClose)
        conn.close();
    }
  }

  public void setId(Integer nKartaId) {
    setValue("KartaId", nKartaId);
  }

  public Integer getId()
  {
    return getInteger("KartaId");
  }

  public void setAccountId(Integer nKontoId)
  {
    setValue("KontoId", nKontoId);
  }

  public Integer getAccountId()
  {
    return getInteger("KontoId");
  }

  public void setCode(String nKodKarty)
  {
    setValue("KodKarty", nKodKarty);
  }

  public String getCode()
  {
    return getString("KodKarty");
  }

  public void setType(Integer nTypKarty)
  {
    setValue("TypKarty", nTypKarty);
  }

  public Integer getType()
  {
    return getInteger("TypKarty");
  }

  public void setValidFrom(Moment dWaznaOd)
  {
    setDate("WaznaOd", dWaznaOd);
  }

  public Moment getValidFrom()
  {
    return getDate("WaznaOd");
  }

  public void setValidTo(Moment dWaznaDo)
  {
    setDate("WaznaDo", dWaznaDo);
  }

  public Moment getValidTo()
  {
    return getDate("WaznaDo");
  }

  public void setRevokedDate(Moment dUniewazniono)
  {
    setDate("Uniewazniono", dUniewazniono);
  }

  public Moment getRevokedDate()
  {
    return getDate("Uniewazniono");
  }

  public void setHolder(String sPosiadacz)
  {
    setValue("Posiadacz", sPosiadacz);
  }

  public String getHolder()
  {
    return getString("Posiadacz");
  }

  public void setDescription1(String sOpis1)
  {
    setValue("Opis1", sOpis1);
  }

  public String getDescription1()
  {
    return getString("Opis1");
  }

  public void setDescription2(String sOpis2)
  {
    setValue("Opis2", sOpis2);
  }

  public String getDescription2()
  {
    return getString("Opis2");
  }

  public void setCenterId(Integer nCentrKartaId)
  {
    setValue("CentrKartaId", nCentrKartaId);
  }

  public Integer getCenterId()
  {
    return getInteger("CentrKartaId");
  }

  /**
   * Rebuilds the value map from scratch, so no value from an earlier fill survives. KartaId,
   * KontoId, KodKarty and TypKarty use the two-argument form and the other seven pass an extra
   * true flag. markLoaded runs only after every column has been copied.
   */
  private void fillFromRecord(JsonObject rs)  {
    values = new HashMap();
    fillInteger("KartaId", rs);
    fillInteger("KontoId", rs);
    fillString("KodKarty", rs);
    fillInteger("TypKarty", rs);
    fillDate("WaznaOd",rs, true);
    fillDate("WaznaDo",rs, true);
    fillDate("Uniewazniono",rs, true);
    fillString("Posiadacz",rs, true);
    fillString("Opis1", rs,  true);
    fillString("Opis2",rs, true);
    fillInteger("CentrKartaId",rs, true);
    markLoaded();
  }

  /**
   * Goes through the same fill path as a loaded row, with an empty JsonResponse as the source.
   */
  public Card() {
    fillFromRecord(new JsonResponse());
  }

  public Card(JsonObject record) {
    fillFromRecord(record);
  }

  @SneakyThrows
  public static Integer findIdByCenterId(DbConnection getCon,
      Integer iCentrKartaId, boolean doClose) {

    ArrayList getParams;
    JsonObject r;
    Integer iID = null;

    try {
      String getQuery = "select * from KartaLoj"
          + " where CentrKartaId = :dCentrKartaId";

      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dCentrKartaId", iCentrKartaId)); 

     // Null when no row matches; a DbServiceException or DataException of the query is passed on.
     r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
     if (r != null) {
        iID = 
            DataFactory.asInteger(r.get("KartaId"));
      }
    } catch (DbServiceException e) {
      throw new Exception(e.getMessage(), e);
    } catch (DataException e) {
      throw new Exception(e.getMessage(), e);
    } finally {
      if (doClose) {
        getCon.close();
      }
    }

    return iID;
  }

  /**
   * Returns the KartaId of a card with the given code, or null. With bNotUnrevoked the card must
   * be unrevoked and its validity period must overlap date1..date2, where a null WaznaOd or
   * WaznaDo counts as open-ended. Without it, only the code is matched. The descending sort puts
   * the highest KartaId first among several matches. Example: a card whose WaznaDo falls before
   * date1 fails WaznaDo >= :dWaznaOd and is skipped.
   */
  @SneakyThrows
  public static Integer findActiveIdByCode(DbConnection getCon, String cardCode, Moment date1,
      Moment date2, boolean bNotUnrevoked, boolean doClose) {
    ArrayList getParams;
    JsonObject r;
    Integer result = null;
    String getQuery = "";

    try {
      // Null bounds become far-past and far-future dates, so a missing bound widens the window
      // instead of matching nothing.
      if (date1 == null)
        date1 = DateFactory.date(1900, 1, 1);
      if (date2 == null)
        date2 = DateFactory.date(3000, 12, 31);
      getQuery = "select * from KartaLoj where KodKarty=:dKod and ((WaznaDo is null or WaznaDo >= :dWaznaOd) and (WaznaOd is null or WaznaOd <= :dWaznaDo))";
      if (bNotUnrevoked) {
        getQuery = getQuery + " and Uniewazniono is null";
      } else {
        // This branch replaces the whole query, not only the revocation clause, so the validity
        // window is dropped too.
        getQuery = "select * from KartaLoj where KodKarty=:dKod";
      }
      getQuery = getQuery + " order by KartaId desc";

      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dKod", cardCode)); 
      getParams.add(QueryExecutor.param("dWaznaOd", date1)); 
      getParams.add(QueryExecutor.param("dWaznaDo", date2)); 

      r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
      if(r != null) result = 
          DataFactory.asInteger(r.get("KartaId"));

    } catch(Throwable e) {
      // Every failure, runtime ones included, is rewrapped as an Exception that keeps the original
      // message and cause.
      throw new Exception(e.getMessage(), e);
    } finally {
      if (doClose) {
        getCon.close();
      }
    }

    return result;
  }

  /**
   * Runs the same search as findActiveIdByCode, optionally narrowed to one account. A non-null
   * iKontoId adds the KontoId filter and its parameter, and a null one leaves the account
   * unrestricted.
   */
  @SneakyThrows
  public static Integer findActiveIdByCodeAndAccount(DbConnection getCon, Integer iKontoId,
      String cardCode, Moment date1, Moment date2, boolean bNotUnrevoked,
      boolean doClose) {
    ArrayList getParams;
    JsonObject r;
    Integer result = null;
    String getQuery = "";

    try {
      if (date1 == null)
        date1 = DateFactory.date(1900, 1, 1);
      if (date2 == null)
        date2 = DateFactory.date(3000, 12, 31);
      getQuery = "select * from KartaLoj where KodKarty=:dKod and ((WaznaDo is null or WaznaDo >= :dWaznaOd) and (WaznaOd is null or WaznaOd <= :dWaznaDo))";
      if (bNotUnrevoked) {
        getQuery = getQuery + " and Uniewazniono is null";
      } else {
        getQuery = "select * from KartaLoj where KodKarty=:dKod";
      }
      // Appended after either branch, so the account filter also holds when bNotUnrevoked is
      // false. It has to come before the order by clause added next.
      if (iKontoId != null)
        getQuery = getQuery + " and KontoId=:dKontoId ";
      getQuery = getQuery + " order by KartaId desc";

      getParams = QueryExecutor.newParams();
      getParams.add(QueryExecutor.param("dKod", cardCode)); 
      getParams.add(QueryExecutor.param("dWaznaOd", date1)); 
      getParams.add(QueryExecutor.param("dWaznaDo", date2)); 
      if (iKontoId != null) {
        getParams.add(QueryExecutor.param("dKontoId", iKontoId)); 
      }

      r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
      if(r != null) result = 
          DataFactory.asInteger(r.get("KartaId"));

    } catch(Throwable e) {
      throw new Exception(e.getMessage(), e);
    } finally {
      if (doClose) {
        getCon.close();
      }
    }

    return result;
  }

  /**
   * Checks a raw KartaLoj row against one date. Any revocation date makes the row invalid.
   * Otherwise date must lie between WaznaOd and WaznaDo inclusive, with a missing bound replaced
   * by a far-past or far-future date. Example: a date equal to WaznaDo gives compareTo 0, which is
   * not > 0, so the row is still valid. A null record or date fails inside the try and leaves as a
   * wrapped Exception.
   */
  @SneakyThrows
  public static boolean isValidOn(JsonObject record, Moment date) {
      try {
          if (record.get("Uniewazniono") != null) {
            return false;
          }
          Moment dateValidFrom = null;
          if (record.get("WaznaOd") != null) {
            // Wrapping the row in a Card reuses getDate's conversion of the stored value to a
            // Moment.
            dateValidFrom = new Card(record).getValidFrom();
          }
          Moment dateValidTo = null;
          if (record.get("WaznaDo") != null) {
            dateValidTo = new Card(record).getValidTo();
          }
          if (dateValidFrom == null)
            dateValidFrom = DateFactory.date(1900, 1, 1);
          if (dateValidTo == null)
            dateValidTo = DateFactory.date(3000, 12, 31);
          if ((date.compareTo(dateValidFrom) < 0) || (date.compareTo(dateValidTo) > 0)) {
            return false;
          }
          return true;
      } catch(Throwable e) {
        throw new Exception(e.getMessage(), e);
      }
  }

  /**
   * Deletes the row whose KartaId equals this record's id, then marks the record saved. If the
   * statement fails, markSaved is skipped, but the connection is still closed when doClose is set.
   */
  public void delete(DbConnection conn, boolean doClose)
      throws DbServiceException {
    ArrayList params;
    try {
      params = buildParams(true);

      QueryExecutor.execute(conn, "delete from " + tableName
          + " where KartaId = :dKartaId", params, "", false);
      markSaved();
    } finally {
      if (doClose) {
        conn.close();
      }
    }
  }

  /**
   * With useUpdate, inserts when the id is null or no row with that KartaId exists, and otherwise
   * updates the existing row. Without useUpdate it always inserts. After an insert, the identity
   * value returned by execute becomes the id. markSaved runs only once the statement has
   * succeeded.
   */
  public void save(boolean useUpdate, DbConnection conn, boolean doClose)
      throws DbServiceException {
    int iID = Integer.MIN_VALUE;
    ArrayList params;
    JsonObject r;

    try {
      if (useUpdate) {
        params = buildParams(true);
        String getQuery = "select " + "KartaId" + " from " + tableName
            + " where KartaId = :dKartaId";
        // With no id there is nothing to look up, so the existence query is skipped and the record
        // goes straight to insert.
        boolean bInsert = getId() == null;
        if (!bInsert) {
          r = QueryExecutor.queryOne(conn, getQuery, params, null, false);
          bInsert = r == null;
        }
        String prefix = "";
        if (bInsert) {
          // MS SQL Server gets a vendor-specific prefix before the insert
          if (conn.getVendor() == DbVendor.MS_SQL_SERVER) {
            prefix = identityPrefix(tableName, keyColumns, true);
          }
          iID = QueryExecutor.execute(conn, prefix
              + buildInsertSql(tableName, new String[] {}, keyColumns),
              buildParams(false), conn.identityColumn(), false);
          // -1 means no generated key came back. An id the caller already set is never overwritten
          // by the generated one.
          if (iID != -1) {
            if (getId() == null) {
              setId(iID);
            }
          }
        } else {
          QueryExecutor.execute(conn, buildUpdateSql(true, tableName,
              keyColumns, new String[] {}), params, "", false);
        }
      } else {
        String prefix = "";
        if (conn.getVendor() == DbVendor.MS_SQL_SERVER) {
          prefix = identityPrefix(tableName, keyColumns, true);
        }
        iID = QueryExecutor.execute(conn, prefix
            + buildInsertSql(tableName, new String[] {}, keyColumns),
            buildParams(false), conn.identityColumn(), false);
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

  /**
   * Returns null when no row matches, unlike UnitOfMeasure.findById. DbServiceException is rethrown
   * as an undeclared checked Exception.
   */
  @SneakyThrows
  public static Card findById(DbConnection getCon, int iKartaId,
      boolean doClose) {

    String getQuery = "select * from KartaLoj"
        + " where kartaId = :dKartaId";

    try {
        ArrayList getParams = QueryExecutor.newParams();
        getParams.add(QueryExecutor.param("dKartaId", iKartaId)); 

      JsonObject r = QueryExecutor.queryOne(getCon, getQuery, getParams, null, false);
      if (r == null) {
        return null;
      }
      return new Card(r);
    } catch (DbServiceException e) {
      throw new Exception(e.getMessage(), e);
    } finally {
      if (doClose) {
        getCon.close();
      }
    }
    
  }

  /**
   * Returns the canonical decimal form when the whole string parses as an integer of any size:
   * "007" becomes "7" and "-0" becomes "0". Strings that do not parse, such as "A12", "" or "1 2",
   * come back unchanged. A null argument is not caught, because BigInteger throws
   * NullPointerException rather than NumberFormatException.
   */
  static public String normalizeNumeric(String s) {
    try {
      BigInteger n = new BigInteger(s);
      return n.toString();
    } catch (NumberFormatException ex) {
    }
    return s;
  }

  /**
   * Builds a fresh Card and copies the current values into its map instead of calling
   * Object.clone. The copy therefore has its own map, and its loaded state is the one the
   * no-argument constructor leaves.
   */
  @Override
  public Object clone() {
    Card copy;

    copy = new Card();
    super.copyValuesTo(copy.values);

    return copy;
  }

}
