package unnamed;

import java.util.HashMap;

/**
 * Row of table TekstDok: a text of one meaning (Znaczenie) attached to a document, keyed by DokId
 * and Znaczenie.
 */
public class DocumentText extends BaseRecord {

  private String[] keyColumns = new String[] {"DokId", "Znaczenie"};
  private String tableName = "TekstDok";

  public DocumentText() {
    values = new HashMap();
    markLoaded();
  }

  public void setDocumentId(int dokId) {
    setValue("DokId", dokId);
  }

  public void setMeaning(int znaczenie) {
    setValue("Znaczenie", znaczenie);
  }

  public void setText(String tekst) {
    setValue("Tekst", tekst);
  }

  /**
   * With useUpdate an existing text of the same document and meaning is replaced; otherwise the
   * row is inserted.
   */
  public void save(boolean useUpdate, DbConnection pstmtI, boolean doClose) throws ServiceException2 {
    saveRecord(useUpdate, tableName, keyColumns, pstmtI, doClose);
  }
}
