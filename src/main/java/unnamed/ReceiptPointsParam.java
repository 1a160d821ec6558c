package unnamed;

import java.util.HashMap;

/**
 * Row of table DokPunktyPar: one additional parameter of a receipt's loyalty points entry (key
 * DokId, RegulaId, Kolejnosc, TypPar).
 */
public class ReceiptPointsParam extends BaseRecord {

  private String[] keyColumns = new String[] {"DokId", "RegulaId", "Kolejnosc", "TypPar"};
  private String tableName = "DokPunktyPar";

  /**
   * Whether receipts' additional point parameters are written; the program that owns the database
   * switches it off for a database without them.
   */
  static boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

  public ReceiptPointsParam() {
    values = new HashMap();
    markLoaded();
  }

  public void setDocumentId(Integer dokId) {
    setValue("DokId", dokId);
  }

  public void setRuleId(Integer regulaId) {
    setValue("RegulaId", regulaId);
  }

  public void setSequence(Integer kolejnosc) {
    setValue("Kolejnosc", kolejnosc);
  }

  public void setParamType(Integer typPar) {
    setValue("TypPar", typPar);
  }

  public Integer getParamType() {
    return getInteger("TypPar");
  }

  public void setParam1(Integer param1) {
    setValue("Param1", param1);
  }

  public Integer getParam1() {
    return getInteger("Param1");
  }

  public void setParam2(NumberValue param2) {
    setValue("Param2", param2);
  }

  public NumberValue getParam2() {
    return (NumberValue) values.get("Param2");
  }

  public void setParam3(String param3) {
    setValue("Param3", param3);
  }

  public String getParam3() {
    return getString("Param3");
  }

  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    saveRecord(useUpdate, tableName, keyColumns, conn, doClose);
  }
}
