package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Moduł zapisu dokumentu dla trybów bez zapisu do bazy: zbiera dokumenty POS kasy (lub stanowiska)
 * z jednego dnia w pamięci, kluczem jest kasa (Posid) i SystemNumber dokumentu, i przy końcu okresu liczy tylko
 * sumy sprzedaży i zwrotów. Połączenie przekazane z flagą true jest zamykane.
 */
class BasicDocumentWriter implements DocumentWriter {

	protected final Map lines = new LinkedHashMap();
	protected final Map returns = new LinkedHashMap();
	protected NumberValue totalSales = Numbers.ZERO;
	protected NumberValue totalReturns = Numbers.ZERO;
	protected int posNumber;
	protected DateTime date;
	protected ExternalDocument document;
	protected boolean persisted;
	private int nextKey = 0;

	BasicDocumentWriter() {
		this(0, DateFactory.now());
	}

	protected BasicDocumentWriter(int posNumber, DateTime date) {
		this.posNumber = posNumber;
		this.date = date;
	}

	/** Suma TotalBrutto pozycji DocItems dokumentu: zwrotów (true), sprzedaży (false) albo sprzedaży bez zwrotów (null). */
	static NumberValue itemsTotal(JsonObject doc, Boolean onlyReturns) {
		NumberValue sum = Numbers.ZERO;
		if (!doc.has("DocItems")) {
			return sum;
		}
		DataList items = doc.getList("DocItems");
		for (int i = 0; i < items.size(); i++) {
			JsonObject item = (JsonObject) items.get(i);
			boolean isReturn = item.has("IsReturn") && item.getBoolean("IsReturn");
			NumberValue value = Numbers.of(item.getDecimal("TotalBrutto"));
			if (onlyReturns == null) {
				sum = isReturn ? sum.subtract(value) : sum.add2(value);
			} else if (onlyReturns.booleanValue() == isReturn) {
				sum = sum.add2(value);
			}
		}
		return sum;
	}

	protected String keyOf(JsonObject doc) {
		if (posNumber == 0 && doc.has("Posid")) {
			posNumber = doc.getInt("Posid").intValue();
		}
		String pos = doc.has("Posid") ? doc.getString("Posid") + "/" : "";
		return doc.has("SystemNumber") ? pos + doc.getString("SystemNumber") : "#" + (nextKey++);
	}

	protected static void done(DbConnection c, boolean closeConnection) {
		if (closeConnection && c != null) {
			c.close();
		}
	}

	@Override
	public DateTime getDate() {
		return date;
	}

	@Override
	public int getDocId() {
		return document == null ? 0 : document.getId();
	}

	@Override
	public int getPosNumber() {
		return posNumber;
	}

	@Override
	public NumberValue getTotalSales() {
		return totalSales;
	}

	@Override
	public NumberValue getTotalReturns() {
		return totalReturns;
	}

	/** Liczy sumy zebranych dokumentów; nic nie zapisuje. */
	@Override
	public JsonObject buildDocument(DbConnection c, boolean debug) throws DocumentException {
		totalSales = Numbers.ZERO;
		totalReturns = Numbers.ZERO;
		for (Iterator it = lines.values().iterator(); it.hasNext(); ) {
			JsonObject doc = (JsonObject) it.next();
			totalSales = totalSales.add2(itemsTotal(doc, Boolean.FALSE));
			totalReturns = totalReturns.add2(itemsTotal(doc, Boolean.TRUE));
		}
		for (Iterator it = returns.values().iterator(); it.hasNext(); ) {
			totalReturns = totalReturns.add2(itemsTotal((JsonObject) it.next(), null));
		}
		JsonResponse response = new JsonResponse();
		response.put("Sprzedaz", totalSales.toBigDecimal());
		response.put("Zwroty", totalReturns.toBigDecimal());
		response.put("LiczbaDok", lines.size() + returns.size());
		return response;
	}

	@Override
	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	@Override
	public void insertDocument(JsonObject doc, DbConnection c, boolean closeConnection) throws DocumentException {
		lines.put(keyOf(doc), doc);
		done(c, closeConnection);
	}

	/** Zastępuje zebrany dokument o tej samej kasie i SystemNumber; false, gdy takiego nie ma. */
	@Override
	public boolean tryUpdateDocument(JsonObject doc, DbConnection c, boolean closeConnection) throws DocumentException {
		try {
			String key = keyOf(doc);
			if (!lines.containsKey(key)) {
				return false;
			}
			lines.put(key, doc);
			return true;
		} finally {
			done(c, closeConnection);
		}
	}

	/** Anulowany dokument nie wchodzi do dokumentu dnia. */
	@Override
	public void cancelDocument(JsonObject doc, DbConnection c, boolean closeConnection) {
		lines.remove(keyOf(doc));
		done(c, closeConnection);
	}

	/** Wszystkie pozycje dokumentu zwrotu liczą się jako zwroty. */
	@Override
	public void returnDocument(JsonObject doc, DbConnection c, boolean closeConnection) {
		returns.put(keyOf(doc), doc);
		done(c, closeConnection);
	}

	@Override
	public void addDocumentLine(JsonObject doc, DbConnection c, boolean closeConnection) {
		lines.put(keyOf(doc), doc);
		done(c, closeConnection);
	}

	@Override
	public void removeDocumentLine(JsonObject doc, DbConnection c, boolean closeConnection) {
		lines.remove(keyOf(doc));
		done(c, closeConnection);
	}

	/** Po zatwierdzeniu: zebrane dokumenty są już zapisane. */
	@Override
	public void open() {
		lines.clear();
		returns.clear();
		persisted = true;
	}

	/** Po wycofaniu: dokumenty zostają do ponownego zapisu. */
	@Override
	public void close() {
		persisted = false;
	}

	@Override
	public ExternalDocument getDocument() {
		return document;
	}

	@Override
	public void setDocument(ExternalDocument doc) {
		this.document = doc;
	}
}
