/*
 * A report writer as AbstractSalesProcessor uses it: the add calls feed it, flushToDatabase writes
 * to a given connection inside a transaction, and commitPending follows a commit while
 * discardPending follows a rollback.
 */
package unnamed;

public interface ReportWriter {
	DateTime getDate();
	int getPosId();
	void flushToDatabase(DbConnection c ) throws ReportException;
	void setAllowWrite(boolean write);
	void commitPending();
	void discardPending();
	void addSale(JsonObject doc);
	void addReturn(JsonObject doc);
	void addCancellation(JsonObject doc);
	void addPayment(JsonObject doc);
	void addCorrection(JsonObject doc);
	void addAmounts(NumberValue sales, NumberValue returns);
	void addAdjustment(JsonObject doc);
	int getCount();
}
