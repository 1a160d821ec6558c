package unnamed;

import java.util.ArrayList;

/**
 * Moduł zapisu raportu sprzedaży w bazie sklepu (tryby Premium): jeden wiersz RaportSprzedazy na
 * kasę (albo stanowisko, Stanowisko = 1) i dzień z sumami sprzedaży, zwrotów, anulowań, wpłat i
 * korekt oraz liczbą dokumentów. flushToDatabase zapisuje sumy zatwierdzone i oczekujące w
 * transakcji dokumentu; gdy zapis nie jest dozwolony (setAllowWrite(false)), zapisuje tylko
 * wtedy, gdy doszło coś nowego.
 */
class DbReportWriter extends BasicReportWriter {

	private static final String[] COLUMNS = {"Sprzedaz", "Zwroty", "Anulowania", "Platnosci", "Korekty"};

	private final boolean station;
	private final AppLogger logger;
	private int raportId;
	private int pendingId;

	/** Odczytuje raport tego dnia, jeśli już jest; zamyka połączenie. */
	DbReportWriter(int id, DateTime date, boolean station, AppLogger logger, DbConnection c) throws ReportException {
		super(id, date);
		this.station = station;
		this.logger = logger;
		try {
			JsonObject r = QueryExecutor.queryOne(c, "SELECT * FROM RaportSprzedazy WHERE KasaId = :kasaid"
					+ " AND Stanowisko = :stanowisko AND Data = :data", keyParams(), null, false);
			if (r != null) {
				raportId = pendingId = r.getInt("RaportId").intValue();
				for (int i = 0; i < COLUMNS.length; i++) {
					base[i] = Numbers.of(r.getDecimal(COLUMNS[i]));
				}
				baseCount = r.getInt("Liczba").intValue();
			}
		} catch (ServiceException2 e) {
			throw new ReportException(e.getMessage(), e);
		} finally {
			c.close();
		}
	}

	private ArrayList keyParams() {
		ArrayList params = QueryExecutor.newParams();
		params.add(QueryExecutor.param("kasaid", posId));
		params.add(QueryExecutor.param("stanowisko", station ? 1 : 0));
		params.add(QueryExecutor.param("data", java.sql.Date.valueOf(date.format("yyyy-MM-dd"))));
		return params;
	}

	@Override
	public void flushToDatabase(DbConnection c) throws ReportException {
		if (!allowWrite && pendingCount == 0 && pending[SALES].isZero() && pending[RETURNS].isZero()) {
			return;
		}
		ArrayList params = keyParams();
		for (int i = 0; i < COLUMNS.length; i++) {
			params.add(QueryExecutor.param(COLUMNS[i], base[i].add2(pending[i])));
		}
		params.add(QueryExecutor.param("Liczba", baseCount + pendingCount));
		try {
			if (raportId == 0) {
				pendingId = QueryExecutor.execute(c, "INSERT INTO RaportSprzedazy (KasaId, Stanowisko, Data, Sprzedaz,"
						+ " Zwroty, Anulowania, Platnosci, Korekty, Liczba) VALUES (:kasaid, :stanowisko, :data,"
						+ " :Sprzedaz, :Zwroty, :Anulowania, :Platnosci, :Korekty, :Liczba)", params, c.identityColumn(), false);
			} else {
				params.add(QueryExecutor.param("raportid", raportId));
				QueryExecutor.execute(c, "UPDATE RaportSprzedazy SET Sprzedaz = :Sprzedaz, Zwroty = :Zwroty,"
						+ " Anulowania = :Anulowania, Platnosci = :Platnosci, Korekty = :Korekty, Liczba = :Liczba"
						+ " WHERE RaportId = :raportid", params, "", false);
			}
		} catch (ServiceException2 e) {
			throw new ReportException("Błąd zapisu raportu kasy " + posId + ": " + e.getMessage(), e);
		}
	}

	@Override
	public void commitPending() {
		raportId = pendingId;
		super.commitPending();
	}

	@Override
	public void discardPending() {
		pendingId = raportId;
		super.discardPending();
	}
}
