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

    public void beginTransaction() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: beginTransaction");
    }

    public void rollback() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: rollback");
    }

    public boolean isConnected() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isConnected");
    }

    public void connect() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: connect");
    }

    public void disconnect() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: disconnect");
    }

    public AccountInfo findAccountById(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findAccountById");
    }

    public CashRegister findCashRegister(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findCashRegister");
    }

    public CashRegister findCashRegister(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findCashRegister");
    }

    public CashRegister findCashRegisterByEcrNumber(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findCashRegisterByEcrNumber");
    }

    public CashRegister findCashRegisterByDeviceId(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findCashRegisterByDeviceId");
    }

    public CashRegister findCashRegisterByWarehouse(Integer a0, Integer a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findCashRegisterByWarehouse");
    }

    public CashRegister findUnregisteredCashRegister(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findUnregisteredCashRegister");
    }

    public CashRegister createCashRegister(Integer a0, String a1, String a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: createCashRegister");
    }

    public int countCashRegisters(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: countCashRegisters");
    }

    public int countCashRegistersByType(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: countCashRegistersByType");
    }

    public int getAllowedPcPos7Count(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getAllowedPcPos7Count");
    }

    public ConfigParam[] getSerializationParams(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getSerializationParams");
    }

    public ScServerInfo getScServer(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getScServer");
    }

    public PclServerInfo getPclServer(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPclServer");
    }

    public DateValue getServerTime() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getServerTime");
    }

    public void saveCashRegister(CashRegister a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: saveCashRegister");
    }

    public void confirmRegistration(CashRegister a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: confirmRegistration");
    }

    public void registerCashRegister(CashRegister a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: registerCashRegister");
    }

    public int startPosExchange(CashRegister a0, SubscriptionPlan a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: startPosExchange");
    }
}
