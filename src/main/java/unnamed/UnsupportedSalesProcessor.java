package unnamed;

/**
 * Every operation fails at once with the same message; nothing is read from the document.
 */
class UnsupportedSalesProcessor implements SalesProcessor {

	@Override
	public void storeDocument(JsonObject doc) throws ServiceException2 {
		throw createUnsupported();
	}

	@Override
	public JsonObject endPeriod(boolean deleteAll) throws ServiceException2 {
		throw createUnsupported();
	}

	@Override
	public JsonObject printFiscalReport(JsonObject doc) throws ServiceException2 {
		throw createUnsupported();
	}

	@Override
	public void cancelDocument(JsonObject doc) throws ServiceException2 {
		throw createUnsupported();
	}

	@Override
	public void applyDocumentUpdate(JsonObject doc) throws ServiceException2 {
		throw createUnsupported();
	}

	/**
	 * A new exception for each call, so each carries its own stack trace.
	 */
	private ServiceException2 createUnsupported() {
		return new ServiceException2( "Metoda nie zosta\u0142a zaimplementowana." );
	}
}
