package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Moduł zapisu raportu sprzedaży w bazie sklepu (tryby Premium): raport kasy (albo stanowiska) z
 * jednego dnia trafia do dokumentu utargu tego dnia (tego, który pisze DbDocumentWriter): sumy
 * godzinowe koszyków jako teksty 40 + godzina (SalesStation), rabaty jako teksty 5000 + klucz
 * (DiscountSummary) i rozbicie VAT w RozbicieDok (VatSummaryTable). Każdy dodany dokument z
 * pozycjami to koszyk w godzinie swojego DateTime (wartość pozycji bez zwrotów, liczba pozycji);
 * jego VatTable dopisuje stawki, LoyaltyPointsTable rabaty. Dodane czeka do zapisu; gdy
 * dokumentu utargu jeszcze nie ma, czeka do następnego flushToDatabase. Anulowanie się tylko liczy.
 */
class DbReportWriter extends BasicReportWriter {

	private final SalesStation station;
	private final HourlyTotals hourly;
	private final DiscountSummary discounts = new DiscountSummary();
	private VatSummaryTable vat = new VatSummaryTable();
	private boolean written;

	/** Odczytuje sumy godzinowe dokumentu utargu tego dnia, jeśli już jest; zamyka połączenie. */
	DbReportWriter(int id, DateTime date, DbConnection c) throws ReportException {
		super(id, date);
		try {
			JsonObject r = DbDocumentWriter.findTakings(id, date, c);
			ExternalDocument document = r == null ? new ExternalDocument() : ExternalDocument.find(r.getInt("DokId").intValue(), c, false);
			ArrayList params = QueryExecutor.newParams();
			params.add(QueryExecutor.param("dokid", document.getId()));
			DataRecords texts = QueryExecutor.query(c, "SELECT Znaczenie - 40 AS godzina, Tekst AS tekst FROM TekstDok"
					+ " WHERE DokId = :dokid AND Znaczenie BETWEEN 40 AND 63", params, null, false);
			JsonArray hours = new JsonArray(ColumnType.STRUCT);
			while (texts.hasNext()) {
				hours.add(texts.next());
			}
			station = new SalesStation(document);
			hourly = new HourlyTotals(station, hours);
		} catch (DbServiceException e) {
			throw new ReportException(e.getMessage(), e);
		} finally {
			c.close();
		}
	}

	@Override
	protected void add(JsonObject doc) {
		super.add(doc);
		if (doc.has("DocItems")) {
			hourly.addHourlyAmount(DateFactory.parseCompact(doc.getDate("DateTime")),
					BasicDocumentWriter.itemsTotal(doc, null), doc.getList("DocItems").size());
		}
		if (doc.hasValue("VatTable")) {
			// VatTable jak w dokumentach dla kasy (DocumentRowsCursor): VatRate 0.23 to stawka 23,
			// -1 (zwolniona) to -100, które VatSummaryTable zapisuje jako -1.
			DataList rates = doc.getList("VatTable");
			for (int i = 0; i < rates.size(); i++) {
				JsonObject rate = (JsonObject) rates.get(i);
				vat.addSummary(0, rate.getDecimal("VatRate").multiply(BigDecimal.valueOf(100)).intValue(), rate.getDecimal("netto"),
						rate.getDecimal("vat"), rate.getDecimal("netto"), rate.getDecimal("vat"));
			}
		}
		discounts.add(doc);
	}

	/** Anulowanie nie jest nowym koszykiem (ani stawkami VAT, ani rabatami): raport tylko je liczy. */
	@Override
	public void addCancellation(JsonObject doc) {
		super.add(doc);
	}

	@Override
	public void flushToDatabase(DbConnection c) throws ReportException {
		try {
			JsonObject r = DbDocumentWriter.findTakings(posId, date, c);
			if (r == null) {
				return;
			}
			int dokId = r.getInt("DokId").intValue();
			station.document = ExternalDocument.find(dokId, c, false);
			hourly.saveAll(c);
			discounts.save(c, dokId);
			JsonObject[] added = vat.getSummaries();
			if (added.length > 0) {
				DataList rows = DocumentItems.find(dokId, c, false);
				for (int i = 0; i < added.length; i++) {
					rows.add(added[i]);
				}
				JsonObject[] sums = new VatSummaryTable(rows).getSummaries();
				for (int i = 0; i < sums.length; i++) {
					sums[i].put("DokId", dokId);
					QueryExecutor.saveRecord(c, "RozbicieDok", sums[i], "DokId", "Stawka");
				}
			}
			written = true;
		} catch (DbServiceException e) {
			throw new ReportException("Błąd zapisu raportu kasy " + posId + ": " + e.getMessage(), e);
		}
	}

	/** Zapisane staje się podstawą; niezapisane (nie było dokumentu utargu) czeka dalej. */
	@Override
	public void commitPending() {
		if (written) {
			hourly.commitAll();
			super.commitPending();
		}
	}

	/** Także koniec commitPending klasy bazowej. */
	@Override
	public void discardPending() {
		hourly.discardAll();
		discounts.clear();
		vat = new VatSummaryTable();
		written = false;
		super.discardPending();
	}
}
