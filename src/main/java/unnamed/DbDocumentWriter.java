/*
 * Keeps one takings document per cash register and day. The constructor looks up an active
 * document of that day and remembers its stored sales, returns and count as the base.
 * buildDocument writes base plus current-period totals, appends item rows, and optionally writes a
 * receipt per sales document. After a commit, open folds the period into the base. After a
 * rollback, close drops a document that was newly created in this period. The expected order is
 * construction, then buildDocument, then open or close.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Moduł zapisu dokumentu utargu w bazie sklepu (tryby Premium): zbiera dokumenty POS kasy (lub
 * stanowiska) z jednego dnia i przy końcu okresu zapisuje je w jednym dokumencie utargu (Dok
 * TypDok 20 połączony przez DokKasa): Razem = sprzedaż, Kwota1 = zwroty, Liczba1 = liczba
 * dokumentów, pozycje w PozDok. Kolejny okres tego samego dnia dopisuje do tego samego dokumentu.
 * W trybach z paragonami każdy dokument POS zapisuje się też jako paragon (TypDok 21), a z
 * klientem również z jego kontrahentem (DokKontr).
 */
class DbDocumentWriter extends BasicDocumentWriter {

	/**
	 * receiptMode: NO_RECEIPT writes no receipts, RECEIPT writes a TypDok 21 receipt per sales
	 * document, and RECEIPT_WITH_CUSTOMER also links DokKontr when CustomerExternalId is present.
	 */
	static final int NO_RECEIPT = 0, RECEIPT = 1, RECEIPT_WITH_CUSTOMER = 2;
	static final int TYP_UTARG = 20, TYP_PARAGON = 21;

	private final int receiptMode;
	private final boolean allowWrite;
	private final DbConnectionParams source;
	private final AppLogger logger;
	private final Integer magId;
	/**
	 * DokId of a takings document stored before the current period; 0 means none existed, and
	 * close relies on this.
	 */
	private int loadedId;
	/**
	 * Base totals are stored values from earlier periods. buildDocument recomputes base plus
	 * period on each call, so building twice in one period does not count the period twice.
	 */
	private NumberValue baseSales = Numbers.ZERO;
	private NumberValue baseReturns = Numbers.ZERO;
	private int baseCount;

	/** Odczytuje dokument utargu tego dnia, jeśli już jest; zamyka połączenie. */
	DbDocumentWriter(int receiptMode, boolean allowWrite, int id, DateTime date, DbConnectionParams source,
			AppLogger logger, DbConnection c, JsonObject settings) throws DocumentException {
		super(id, date);
		this.receiptMode = receiptMode;
		this.allowWrite = allowWrite;
		this.source = source;
		this.logger = logger;
		// Null when settings are missing or lack MagId; insertHeader then writes that null to
		// Dok.MagId.
		this.magId = settings != null && settings.has("MagId") ? settings.getInt("MagId") : null;
		try {
			// The match uses KasaId, TypDok 20, the calendar day and Aktywny = 1.
			JsonObject r = findTakings(id, date, c);
			if (r == null) {
				document = new ExternalDocument();
			} else {
				document = ExternalDocument.find(r.getInt("DokId").intValue(), c, false);
				loadedId = document.getId();
				// A null column counts as zero; any other value goes through toString into a
				// BigDecimal.
				baseSales = amount(r.get("Razem"));
				baseReturns = amount(r.get("Kwota1"));
				baseCount = DataFactory.asInt(r.get("Liczba1"));
			}
		} catch (DbServiceException e) {
			throw new DocumentException(e.getMessage(), e);
		} finally {
			// The connection is closed on every path, so callers must not reuse c after
			// construction.
			c.close();
		}
	}

	/** Dokument utargu kasy id z dnia date {DokId, Razem, Kwota1, Liczba1} albo null. */
	static JsonObject findTakings(int id, DateTime date, DbConnection c) throws DbServiceException {
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("kasaid", id));
		params.add(QueryExecutor.param("typdok", TYP_UTARG));
		params.add(QueryExecutor.param("data", java.sql.Date.valueOf(date.format("yyyy-MM-dd"))));
		return QueryExecutor.queryOne(c, "SELECT D.DokId, D.Razem, D.Kwota1, D.Liczba1 FROM Dok D"
				+ " JOIN DokKasa DK ON DK.DokId = D.DokId WHERE DK.KasaId = :kasaid AND D.TypDok = :typdok"
				+ " AND D.Data = :data AND D.Aktywny = 1", params, null, false);
	}

	private static NumberValue amount(Object value) {
		return value == null ? Numbers.ZERO : Numbers.of(new java.math.BigDecimal(value.toString()));
	}

	private java.sql.Date day() {
		return java.sql.Date.valueOf(date.format("yyyy-MM-dd"));
	}

	@Override
	public JsonObject buildDocument(DbConnection c, boolean debug) throws DocumentException {
		JsonObject response = super.buildDocument(c, debug);
		// Without write permission only the base class response is returned and nothing is stored.
		if (!allowWrite) {
			return response;
		}
		try {
			// Id 0 means no takings document exists yet. A header is inserted and reloaded, and
			// the package values from the in-memory document are carried over.
			if (document.getId() == 0) {
				ExternalDocument created = ExternalDocument.find(insertHeader(c, TYP_UTARG, null), c, false);
				created.setPackageSalesValue(document.getPackageSalesValue());
				created.setPackageReturnsValue(document.getPackageReturnsValue());
				document = created;
			}
			// Example: base count 5 with 3 sales and 1 return document in this period gives
			// Liczba1 9.
			int count = lines.size() + returns.size();
			// Example: base sales 100.00 plus period sales 25.50 gives 125.50.
			document.setTotal1(baseSales.add2(totalSales));
			document.setTotal14(baseReturns.add2(totalReturns));
			document.setCount1(baseCount + count);
			document.save(false, c, false, logger);
			for (Iterator it = lines.values().iterator(); it.hasNext(); ) {
				JsonObject doc = (JsonObject) it.next();
				// Item rows continue after the document's last Kolejnosc, so a later period of the
				// same day keeps numbering upward.
				insertItems(c, document.getId(), doc, false);
				if (receiptMode != NO_RECEIPT) {
					writeReceipt(c, doc);
				}
			}
			for (Iterator it = returns.values().iterator(); it.hasNext(); ) {
				// Every item of a return document is written as IloscMinus.
				insertItems(c, document.getId(), (JsonObject) it.next(), true);
			}
			response.put("DokId", document.getId());
			if (debug) {
				logger.log(Level.INFO, String.format("Dokument utargu dokid = %d, kasa %d, %s, dokumentów %d (%s)",
						document.getId(), posNumber, date.format("yyyy-MM-dd"), count, source.url));
			}
			return response;
		} catch (DbServiceException e) {
			throw new DocumentException("Błąd zapisu dokumentu utargu kasy " + posNumber + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Inserts the Dok row and takes its generated key through identityColumn, then links it to
	 * this register in DokKasa. The same params list is extended for the second insert.
	 */
	private int insertHeader(DbConnection c, int typDok, String nrDok) throws DbServiceException {
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("typdok", typDok));
		params.add(QueryExecutor.param("nrdok", nrDok));
		params.add(QueryExecutor.param("magid", magId));
		params.add(QueryExecutor.param("data", day()));
		int dokId = QueryExecutor.execute(c, "INSERT INTO Dok (TypDok, NrDok, MagId, Data, Aktywny)"
				+ " VALUES (:typdok, :nrdok, :magid, :data, 1)", params, c.identityColumn(), false);
		params.add(QueryExecutor.param("dokid", dokId));
		params.add(QueryExecutor.param("kasaid", posNumber));
		QueryExecutor.execute(c, "INSERT INTO DokKasa (DokId, KasaId) VALUES (:dokid, :kasaid)", params, "", false);
		return dokId;
	}

	/** Pozycje DocItems dokumentu POS jako PozDok (zwrot w IloscMinus), numerowane dalej od ostatniej. */
	private void insertItems(DbConnection c, int dokId, JsonObject doc, boolean allReturns) throws DbServiceException {
		if (!doc.has("DocItems")) {
			return;
		}
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("dokid", dokId));
		// Numbering starts above the largest Kolejnosc already stored for this document.
		int kolejnosc = DataFactory.asInt(QueryExecutor.queryOne(c,
				"SELECT MAX(Kolejnosc) AS Ostatnia FROM PozDok WHERE DokId = :dokid", params, null, false).get("Ostatnia"));
		DataList items = doc.getList("DocItems");
		for (int i = 0; i < items.size(); i++) {
			JsonObject item = (JsonObject) items.get(i);
			// An item counts as a return if the whole document is a return or its IsReturn is
			// true. Its quantity then goes to IloscMinus with IloscPlus zero; otherwise it is the
			// reverse.
			boolean isReturn = allReturns || (item.has("IsReturn") && item.getBoolean("IsReturn"));
			ArrayList p = QueryExecutor.newParams();
			p.add(QueryExecutor.param("dokid", dokId));
			p.add(QueryExecutor.param("kolejnosc", ++kolejnosc));
			// ProductExtId must be numeric; Integer.valueOf throws NumberFormatException
			// otherwise.
			p.add(QueryExecutor.param("towid", Integer.valueOf(item.getString("ProductExtId"))));
			p.add(QueryExecutor.param("plus", isReturn ? java.math.BigDecimal.ZERO : item.getDecimal("Quantity")));
			p.add(QueryExecutor.param("minus", isReturn ? item.getDecimal("Quantity") : java.math.BigDecimal.ZERO));
			QueryExecutor.execute(c, "INSERT INTO PozDok (DokId, Kolejnosc, TowId, IloscPlus, IloscMinus)"
					+ " VALUES (:dokid, :kolejnosc, :towid, :plus, :minus)", p, "", false);
		}
	}

	/**
	 * Paragon (TypDok 21) jak w trybie Online: numer DocNumber, dzień i pora dnia (Param3) z DateTime,
	 * klucz dokumentu, wartość Razem, punkty lojalnościowe; z klientem także DokKontr.
	 */
	private void writeReceipt(DbConnection c, JsonObject doc) throws DbServiceException {
		// DocNumber becomes NrDok, or null when it has no value.
		int dokId = insertHeader(c, TYP_PARAGON, doc.hasValue("DocNumber") ? doc.getString("DocNumber") : null);
		DateValue data = ParamUtils.getDateTime(doc, "DateTime");
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("dokid", dokId));
		// Razem is the receipt's own items total, and Param3 is ShiftService.toSeconds of its
		// DateTime.
		params.add(QueryExecutor.param("razem", itemsTotal(doc, null)));
		params.add(QueryExecutor.param("param3", ShiftService.toSeconds(data)));
		QueryExecutor.execute(c, "UPDATE Dok SET Razem = :razem, Param3 = :param3 WHERE DokId = :dokid", params, "", false);
		DocumentLookup.writeKey(dokId, PosDocumentLookup.docTypeCode(DocType.Receipt), doc.getInt("SystemNumber"),
				doc.getInt("Posid"), data, c);
		insertItems(c, dokId, doc, false);
		if (doc.hasValue("LoyaltyPointsTable")) {
			LoyaltyPointsWriter.savePoints(dokId, -1, doc, logger, "", c);
		}
		if (receiptMode == RECEIPT_WITH_CUSTOMER && doc.hasValue("CustomerExternalId")) {
			// params still holds dokid, razem and param3 from the update; kontrid is added for
			// this insert.
			params.add(QueryExecutor.param("kontrid", doc.getInt("CustomerExternalId")));
			QueryExecutor.execute(c, "INSERT INTO DokKontr (DokId, KontrId) VALUES (:dokid, :kontrid)", params, "", false);
		}
	}

	/** Po wycofaniu dokument wraca do stanu sprzed zapisu (nowy dokument traci nadany numer). */
	@Override
	public void close() {
		super.close();
		// Only a document created in this period (loadedId 0, id set) is replaced by an unsaved
		// copy, so the next buildDocument inserts a fresh header. A document loaded earlier keeps
		// its id.
		if (loadedId == 0 && document.getId() != 0) {
			ExternalDocument fresh = new ExternalDocument();
			fresh.setPackageSalesValue(document.getPackageSalesValue());
			fresh.setPackageReturnsValue(document.getPackageReturnsValue());
			document = fresh;
		}
	}

	/** Po zatwierdzeniu zapisane sumy stają się podstawą następnego okresu. */
	@Override
	public void open() {
		// Example: base sales 100.00 and period sales 25.50 become a base of 125.50.
		baseSales = baseSales.add2(totalSales);
		baseReturns = baseReturns.add2(totalReturns);
		baseCount += lines.size() + returns.size();
		// Recording the id means a later close keeps this document.
		loadedId = document.getId();
		super.open();
	}
}
