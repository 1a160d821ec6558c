package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row of table HistPunkty: a receipt's loyalty points entry recorded in the history of the linked
 * document (DokId), with the receipt document as ZrodDokId; its parameters are the items.
 */
public class PointsHistoryEntry extends BaseRecord {

  private String[] keyColumns = new String[] {"DokId", "ZrodDokId", "RegulaId", "Kolejnosc"};
  private String tableName = "HistPunkty";
  private List items = new ArrayList();

  public PointsHistoryEntry() {
    values = new HashMap();
    markLoaded();
  }

  /** The history entry of the points entry for the linked document, one item per parameter. */
  public static PointsHistoryEntry create(Integer linkedDokId, LoyaltyPointEntry entry) {
    PointsHistoryEntry history = new PointsHistoryEntry();
    history.setValue("DokId", linkedDokId);
    history.setValue("ZrodDokId", entry.getDocumentId());
    history.setValue("RegulaId", entry.getRuleId());
    history.setValue("Kolejnosc", entry.getSequence());
    history.setValue("Wartosc", entry.getValue());
    history.setValue("TypReguly", entry.getRuleType());
    history.setValue("KontoId", entry.getAccountId());
    for (ReceiptPointsParam param : (ArrayList<ReceiptPointsParam>) entry.getParams()) {
      history.items.add(new PointsHistoryItem(history, param));
    }
    return history;
  }

  public List getItems() {
    return items;
  }

  Object get(String column) {
    return values.get(column);
  }

  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    saveRecord(useUpdate, tableName, keyColumns, conn, doClose);
  }
}
