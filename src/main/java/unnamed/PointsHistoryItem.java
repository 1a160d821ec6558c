/*
 * Builds one HistPunktyPar row from the key of its history entry and from one points parameter,
 * saved under a key of five columns.
 */
package unnamed;

import java.util.HashMap;

/**
 * Row of table HistPunktyPar: one parameter of a points history entry (HistPunkty).
 */
public class PointsHistoryItem extends BaseRecord {

  private String[] keyColumns = new String[] {"DokId", "ZrodDokId", "RegulaId", "Kolejnosc", "TypPar"};
  private String tableName = "HistPunktyPar";

  PointsHistoryItem(PointsHistoryEntry entry, ReceiptPointsParam param) {
    values = new HashMap();
    // The four key columns are copied from the entry, so they must already be set.
    // PointsHistoryEntry.create sets them before it builds the items.
    setValue("DokId", entry.get("DokId"));
    setValue("ZrodDokId", entry.get("ZrodDokId"));
    setValue("RegulaId", entry.get("RegulaId"));
    setValue("Kolejnosc", entry.get("Kolejnosc"));
    // TypPar extends the entry's key, so each parameter of one entry gets its own row.
    setValue("TypPar", param.getParamType());
    setValue("Param1", param.getParam1());
    setValue("Param2", param.getParam2());
    setValue("Param3", param.getParam3());
    markLoaded();
  }

  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    saveRecord(useUpdate, tableName, keyColumns, conn, doClose);
  }
}
