/*
 * Writes one document that is fed through insert, update, line, cancel and return calls; each call
 * takes a connection and a closeConnection flag. AbstractSalesProcessor later calls buildDocument
 * on a shared connection, then open after commit or close after rollback.
 */
package unnamed;

public interface DocumentWriter {
	
	DateTime getDate();
	
	int getDocId();
	
	int getPosNumber();

    NumberValue getTotalSales();
    
    NumberValue getTotalReturns();    
    
    JsonObject buildDocument(DbConnection c, boolean debug) throws DocumentException;
    
    void setPersisted(boolean persisted);
    
    void insertDocument( JsonObject doc, DbConnection c, boolean closeConnection ) throws DocumentException;
    
    boolean tryUpdateDocument(JsonObject doc, DbConnection c, boolean closeConnection ) throws DocumentException;


    void cancelDocument(JsonObject doc, DbConnection c, boolean closeConnection);
    
    void returnDocument(JsonObject doc, DbConnection c, boolean closeConnection);
    
    void addDocumentLine(JsonObject doc, DbConnection c, boolean closeConnection);

    void removeDocumentLine(JsonObject doc, DbConnection c, boolean closeConnection);

    void open();

    void close();
    
    ExternalDocument getDocument();
    void setDocument(ExternalDocument doc);

}
