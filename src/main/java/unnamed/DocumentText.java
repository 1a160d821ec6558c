package unnamed;

/**
 * A text of one meaning (Znaczenie) attached to a document: a row of table TekstDok, written
 * through DocumentLookup.
 */
public class DocumentText {

  private int documentId;
  private int meaning;
  private String text;

  public void setDocumentId(int dokId) {
    documentId = dokId;
  }

  public void setMeaning(int znaczenie) {
    meaning = znaczenie;
  }

  public void setText(String tekst) {
    text = tekst;
  }

  /**
   * With useUpdate the document's text of this meaning is replaced; otherwise a row is added.
   */
  public void save(boolean useUpdate, DbConnection conn, boolean doClose) throws DbServiceException {
    if (useUpdate) {
      DocumentLookup.writeText(documentId, meaning, text, conn, doClose);
    } else {
      JsonResponse r = new JsonResponse();
      r.put("dokid", documentId);
      r.put("znaczenie", meaning);
      r.put("tekst", text);
      DocumentLookup.insert(r, conn, "", doClose);
    }
  }
}
