package unnamed;

/**
 * Moduł zapisu raportu dla trybów bez zapisu do bazy: sumuje w pamięci sprzedaż, zwroty,
 * anulowania, wpłaty i korekty (wartość dokumentu to suma TotalBrutto jego pozycji) oraz liczbę
 * dokumentów. Dodane kwoty czekają (pending) do commitPending albo discardPending.
 */
class BasicReportWriter implements ReportWriter {

	protected static final int SALES = 0, RETURNS = 1, CANCELLATIONS = 2, PAYMENTS = 3, CORRECTIONS = 4;

	protected final NumberValue[] base = {Numbers.ZERO, Numbers.ZERO, Numbers.ZERO, Numbers.ZERO, Numbers.ZERO};
	protected final NumberValue[] pending = {Numbers.ZERO, Numbers.ZERO, Numbers.ZERO, Numbers.ZERO, Numbers.ZERO};
	protected int baseCount;
	protected int pendingCount;
	protected int posId;
	protected DateTime date;

	BasicReportWriter() {
		this(0, DateFactory.now());
	}

	protected BasicReportWriter(int posId, DateTime date) {
		this.posId = posId;
		this.date = date;
	}

	protected void add(int which, JsonObject doc) {
		pending[which] = pending[which].add2(BasicDocumentWriter.itemsTotal(doc, null));
		pendingCount++;
	}

	@Override
	public DateTime getDate() {
		return date;
	}

	@Override
	public int getPosId() {
		return posId;
	}

	/** Bez bazy danych nie ma czego zapisać. */
	@Override
	public void flushToDatabase(DbConnection c) throws ReportException {
	}

	/** Zapisuje się tylko to, co doszło, więc nie ma czego wstrzymywać. */
	@Override
	public void setAllowWrite(boolean write) {
	}

	@Override
	public void commitPending() {
		for (int i = 0; i < base.length; i++) {
			base[i] = base[i].add2(pending[i]);
		}
		baseCount += pendingCount;
		discardPending();
	}

	@Override
	public void discardPending() {
		for (int i = 0; i < pending.length; i++) {
			pending[i] = Numbers.ZERO;
		}
		pendingCount = 0;
	}

	@Override
	public void addSale(JsonObject doc) {
		add(SALES, doc);
	}

	@Override
	public void addReturn(JsonObject doc) {
		add(RETURNS, doc);
	}

	@Override
	public void addCancellation(JsonObject doc) {
		add(CANCELLATIONS, doc);
	}

	@Override
	public void addPayment(JsonObject doc) {
		add(PAYMENTS, doc);
	}

	@Override
	public void addCorrection(JsonObject doc) {
		add(CORRECTIONS, doc);
	}

	@Override
	public void addAmounts(NumberValue sales, NumberValue returns) {
		pending[SALES] = pending[SALES].add2(sales);
		pending[RETURNS] = pending[RETURNS].add2(returns);
	}

	@Override
	public void addAdjustment(JsonObject doc) {
		add(CORRECTIONS, doc);
	}

	/** Liczba dokumentów raportu, zatwierdzonych i oczekujących. */
	@Override
	public int getCount() {
		return baseCount + pendingCount;
	}
}
