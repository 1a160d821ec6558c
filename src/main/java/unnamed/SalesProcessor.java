package unnamed;

/**
 * Operations on sales documents; every failure reaches the caller as DbServiceException.
 */
public interface SalesProcessor {
	void storeDocument(JsonObject doc) throws DbServiceException;
	JsonObject endPeriod(boolean deleteAll) throws DbServiceException;
	JsonObject printFiscalReport(JsonObject doc) throws DbServiceException;
	void cancelDocument(JsonObject doc) throws DbServiceException;
	void applyDocumentUpdate(JsonObject doc) throws DbServiceException;
}
