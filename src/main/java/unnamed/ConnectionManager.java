package unnamed;

import java.sql.SQLException;

/**
 * Otwiera połączenia z bazą sklepu (źródło: DbConnectionParams) dla procesorów sprzedaży, prowadzi
 * ich transakcje i udostępnia ustawienia modułów zapisu.
 */
public class ConnectionManager {

	private final DbConnectionParams source;
	private final JsonObject settings;

	public ConnectionManager(DbConnectionParams source, JsonObject settings) {
		this.source = source;
		this.settings = settings;
	}

	/** Nowe połączenie; zamyka je ten, kto je dostał. */
	public DbConnection getConnection() throws DbServiceException {
		try {
			return new DbConnection(source);
		} catch (DbException e) {
			throw new DbServiceException(e.getMessage(), e);
		}
	}

	public void beginTransaction(DbConnection c) throws DbServiceException {
		try {
			c.beginTransaction();
		} catch (DbException e) {
			throw new DbServiceException(e.getMessage(), e);
		}
	}

	public void commit(DbConnection c) throws DbServiceException {
		try {
			c.commit();
		} catch (SQLException | DbException e) {
			throw new DbServiceException("Błąd zatwierdzenia transakcji: " + e.getMessage(), e);
		}
	}

	public void rollback(DbConnection c) throws DbServiceException {
		try {
			c.rollback();
		} catch (SQLException | DbException e) {
			throw new DbServiceException("Błąd wycofania transakcji: " + e.getMessage(), e);
		}
	}

	/** KasaId kasy o numerze numer (Kasa.Numer). */
	public int getCashRegisterId(int numer) throws DbServiceException {
		DbConnection c = getConnection();
		try {
			java.util.ArrayList params = QueryExecutor.newParams();
			params.add(QueryExecutor.param("numer", numer));
			JsonObject r = QueryExecutor.queryOne(c, "SELECT KasaId FROM Kasa WHERE Numer = :numer", params, null, false);
			if (r == null) {
				throw new DbServiceException("Nieznana kasa nr " + numer);
			}
			return r.getInt("KasaId").intValue();
		} finally {
			c.close();
		}
	}

	/** Parametry bazy, z której pochodzą połączenia. */
	public DbConnectionParams getSource() {
		return source;
	}

	/** Ustawienia modułów zapisu (np. MagId magazynu dokumentów). */
	public JsonObject getSettings() {
		return settings;
	}
}
