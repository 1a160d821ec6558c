package unnamed;

/**
 * Tworzy moduły zapisu w bazie sklepu dla trybów Premium: raport sprzedaży kasy lub stanowiska i
 * dokument utargu bez paragonów, z paragonami albo z paragonami i klientem. Każdy moduł odczytuje
 * przy utworzeniu stan dnia z bazy i zamyka otrzymane połączenie.
 */
class DocumentWriterFactory {

	/** station: id to numer stanowiska, nie kasy. */
	static ReportWriter createReportWriter(int id, DateTime date, boolean station, AppLogger logger,
			DbConnection c, JsonObject settings) throws ReportException {
		return new DbReportWriter(id, date, c);
	}

	static DocumentWriter createNoReceiptDocumentWriter(boolean allowWrite, int id, DateTime date,
			DbConnectionParams source, AppLogger logger, DbConnection c, JsonObject settings) throws DocumentException {
		return new DbDocumentWriter(DbDocumentWriter.NO_RECEIPT, allowWrite, id, date, source, logger, c, settings);
	}

	static DocumentWriter createReceiptDocumentWriter(boolean allowWrite, int id, DateTime date,
			DbConnectionParams source, AppLogger logger, DbConnection c, JsonObject settings) throws DocumentException {
		return new DbDocumentWriter(DbDocumentWriter.RECEIPT, allowWrite, id, date, source, logger, c, settings);
	}

	static DocumentWriter createCustomerReceiptDocumentWriter(boolean allowWrite, int id, DateTime date,
			DbConnectionParams source, AppLogger logger, DbConnection c, JsonObject settings) throws DocumentException {
		return new DbDocumentWriter(DbDocumentWriter.RECEIPT_WITH_CUSTOMER, allowWrite, id, date, source, logger, c, settings);
	}
}
