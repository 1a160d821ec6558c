/*
 * Every SalesProcessor operation throws a DbServiceException with a fixed message, so callers
 * handle it through the same exception type as the working processors.
 */
package unnamed;

class UnsupportedSalesProcessor implements SalesProcessor {

	@Override
	public void storeDocument(JsonObject doc) throws DbServiceException {
		throw createUnsupported();
	}

	@Override
	public JsonObject endPeriod(boolean deleteAll) throws DbServiceException {
		throw createUnsupported();
	}

	@Override
	public JsonObject printFiscalReport(JsonObject doc) throws DbServiceException {
		throw createUnsupported();
	}

	@Override
	public void cancelDocument(JsonObject doc) throws DbServiceException {
		throw createUnsupported();
	}

	@Override
	public void applyDocumentUpdate(JsonObject doc) throws DbServiceException {
		throw createUnsupported();
	}

	private DbServiceException createUnsupported() {
		// A new exception is built for each call, so its stack trace records the calling method.
		return new DbServiceException( "Metoda nie zosta\u0142a zaimplementowana." );
	}
}
