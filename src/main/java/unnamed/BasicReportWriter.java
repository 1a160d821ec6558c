package unnamed;

/**
 * Moduł zapisu raportu dla trybów bez zapisu do bazy: liczy dokumenty raportu (getCount, numer
 * rozliczenia raportu fiskalnego). Dodane czekają (pending) do commitPending albo discardPending.
 */
class BasicReportWriter implements ReportWriter {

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

	protected void add(JsonObject doc) {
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
		baseCount += pendingCount;
		discardPending();
	}

	@Override
	public void discardPending() {
		pendingCount = 0;
	}

	@Override
	public void addSale(JsonObject doc) {
		add(doc);
	}

	@Override
	public void addReturn(JsonObject doc) {
		add(doc);
	}

	@Override
	public void addCancellation(JsonObject doc) {
		add(doc);
	}

	@Override
	public void addPayment(JsonObject doc) {
		add(doc);
	}

	@Override
	public void addCorrection(JsonObject doc) {
		add(doc);
	}

	/** Sumy dnia zapisuje dokument utargu (DocumentWriter), raport ich nie liczy. */
	@Override
	public void addAmounts(NumberValue sales, NumberValue returns) {
	}

	@Override
	public void addAdjustment(JsonObject doc) {
		add(doc);
	}

	/** Liczba dokumentów raportu, zatwierdzonych i oczekujących. */
	@Override
	public int getCount() {
		return baseCount + pendingCount;
	}
}
