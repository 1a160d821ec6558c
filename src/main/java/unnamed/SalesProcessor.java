package unnamed;

/**
 * Operations on sales documents; every failure reaches the caller as ServiceException2.
 */
public interface SalesProcessor {
	void storeDocument(JsonObject doc) throws ServiceException2;
	JsonObject endPeriod(boolean deleteAll) throws ServiceException2;
	JsonObject printFiscalReport(JsonObject doc) throws ServiceException2;
	void cancelDocument(JsonObject doc) throws ServiceException2;
	void applyDocumentUpdate(JsonObject doc) throws ServiceException2;
}
