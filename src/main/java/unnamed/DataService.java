package unnamed;

import java.util.ArrayList;

/**
 * Baza kont chmurowych (accounts.sql): konta, subskrypcje, serwery baz danych.
 */
public class DataService {

    private final DbConnectionParams params;
    private final String engineHost;
    private DbConnection conn;

    /** engineHost - adres (host:port) serwerów baz kont, z ustawień programu. */
    public DataService(DbConnectionParams params, String engineHost) {
        this.params = params;
        this.engineHost = engineHost;
    }

    public DataService duplicate() {
        return new DataService(params, engineHost);
    }

    public void open() throws DbException {
        conn = new DbConnection(params);
    }

    public boolean isOpen() {
        return conn != null;
    }

    public void close() {
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /** Konto o podanej nazwie (numerze seryjnym centrali) albo null. */
    public AccountInfo findAccount(String name) throws ServiceException2 {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("name", name));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT * FROM Account WHERE Name = :name", p, null, false);
        return r == null ? null : new AccountInfo(r);
    }

    /** Subskrypcja konta ważna dziś albo null. */
    public Subscription findActiveSubscription(Integer accountId) throws ServiceException2 {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("id", accountId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT s.State, a.* FROM Subscription s JOIN Account a ON a.Id = s.AccountId "
            + "WHERE s.AccountId = :id AND s.ValidFrom <= NOW() AND (s.ValidTo IS NULL OR s.ValidTo >= NOW()) "
            + "ORDER BY s.ValidFrom DESC", p, null, false);
        if (r == null) {
            return null;
        }
        Subscription s = new Subscription();
        s.account = new AccountInfo(r);
        s.state = r.getInt("State");
        return s;
    }

    public DbEngineDefinition getEngineDefinition(int engineId) throws ServiceException2 {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("id", engineId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT EngineType FROM DbEngine WHERE Id = :id", p, null, false);
        if (r == null) {
            throw new ServiceException2("Brak serwera baz danych " + engineId);
        }
        return new DbEngineDefinition(r.getInt("EngineType"), engineHost);
    }
}
