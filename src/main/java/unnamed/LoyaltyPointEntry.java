/*
 * Builds a DokPunkty row as a map from column names to values, using typed setters and getters,
 * and then writes the row followed by its parameter rows on one connection.
 * PointsHistoryEntry.create reads this entry's key, value, rule type, account and parameters to
 * build the matching history row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row of table DokPunkty: the loyalty points of one rule on a document (key DokId, RegulaId,
 * Kolejnosc), with its receipt parameters (ReceiptPointsParam).
 */
public class LoyaltyPointEntry extends BaseRecord {

  /**
   * These columns are passed to saveRecord as the key that identifies the row.
   */
  private String[] keyColumns = new String[] {"DokId", "RegulaId", "Kolejnosc"};
  private String tableName = "DokPunkty";
  /**
   * The list starts empty, so if setParams is never called, save writes only the entry itself.
   */
  private ArrayList params = new ArrayList();

  public LoyaltyPointEntry() {
    // The row starts with no columns, and each setter adds its column.
    values = new HashMap();
    markLoaded();
  }

  public void setDocumentId(Integer dokId) {
    setValue("DokId", dokId);
  }

  public Integer getDocumentId() {
    return getInteger("DokId");
  }

  public void setRuleId(Integer regulaId) {
    setValue("RegulaId", regulaId);
  }

  public Integer getRuleId() {
    return getInteger("RegulaId");
  }

  public void setSequence(Integer kolejnosc) {
    setValue("Kolejnosc", kolejnosc);
  }

  public Integer getSequence() {
    return getInteger("Kolejnosc");
  }

  /**
   * This overload stores the number under Wartosc, and getValue reads the same key.
   */
  public void setValue(NumberValue wartosc) {
    setValue("Wartosc", wartosc);
  }

  public NumberValue getValue() {
    // The value is cast, so anything other than a NumberValue stored under Wartosc throws
    // ClassCastException.
    return (NumberValue) values.get("Wartosc");
  }

  public void setText(String tekst) {
    setValue("Tekst", tekst);
  }

  public String getText() {
    return getString("Tekst");
  }

  public void setRuleType(Integer typReguly) {
    setValue("TypReguly", typReguly);
  }

  public Integer getRuleType() {
    return getInteger("TypReguly");
  }

  public void setOption(Integer opcja) {
    setValue("Opcja", opcja);
  }

  public Integer getOption() {
    return getInteger("Opcja");
  }

  public void setOption2(Integer opcja2) {
    setValue("Opcja2", opcja2);
  }

  public void setNumber2(NumberValue liczba2) {
    setValue("Liczba2", liczba2);
  }

  public void setNumber3(NumberValue liczba3) {
    setValue("Liczba3", liczba3);
  }

  public void setAccountId(Integer kontoId) {
    setValue("KontoId", kontoId);
  }

  public Integer getAccountId() {
    return getInteger("KontoId");
  }

  /** ReceiptPointsParam objects, saved with the entry. */
  public void setParams(ArrayList params) {
    // The caller's list is kept as it is. A null list makes save throw NullPointerException after
    // the entry row has already been written.
    this.params = params;
  }

  public ArrayList getParams() {
    return params;
  }

  /**
   * Saves the entry by its key, then its parameters. With doClose the connection is released.
   */
  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    try {
      // The entry is saved with close false so the same connection stays open for the parameter
      // saves. The finally block closes it only when doClose is set, even if a save throws.
      saveRecord(useUpdate, tableName, keyColumns, conn, false);
      for (ReceiptPointsParam param : (ArrayList<ReceiptPointsParam>) params) {
        param.save(useUpdate, conn, false);
      }
    } finally {
      if (doClose) {
        conn.close();
      }
    }
  }
}
