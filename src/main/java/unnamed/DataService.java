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
    public AccountInfo findAccount(String name) throws DbServiceException {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("name", name));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT * FROM Account WHERE Name = :name", p, null, false);
        return r == null ? null : new AccountInfo(r);
    }

    /** Subskrypcja konta ważna dziś albo null. */
    public Subscription findActiveSubscription(Integer accountId) throws DbServiceException {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("id", accountId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT s.State, p.PosLimit, p.ServiceState, p.UpgradeDate, a.* FROM Subscription s"
            + " JOIN Account a ON a.Id = s.AccountId JOIN SubscriptionPlan p ON p.Id = s.PlanId WHERE s.AccountId = :id AND s.ValidFrom <= NOW() AND (s.ValidTo IS NULL OR s.ValidTo >= NOW()) "
            + "ORDER BY s.ValidFrom DESC", p, null, false);
        if (r == null) {
            return null;
        }
        Subscription s = new Subscription();
        s.account = new AccountInfo(r);
        s.state = r.getInt("State");
        s.plan = new SubscriptionPlan(r);
        return s;
    }

    /** Serwer baz danych konta albo null. */
    public DbEngineDefinition getEngineDefinition(int engineId) throws DbServiceException {
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("id", engineId));
        JsonObject r = QueryExecutor.queryOne(conn, "SELECT EngineType FROM DbEngine WHERE Id = :id", p, null, false);
        return r == null ? null : new DbEngineDefinition(r.getInt("EngineType"), engineHost);
    }

    /** Połączenie otwarte w razie potrzeby. */
    private DbConnection db() throws DbServiceException {
        if (conn == null) {
            try {
                open();
            } catch (DbException e) {
                throw new DbServiceException(e.getMessage(), e);
            }
        }
        return conn;
    }

    /** Parametry zapytania z par nazwa, wartość. */
    private static ArrayList<Object> args(Object... nameValue) {
        ArrayList<Object> p = QueryExecutor.newParams();
        for (int i = 0; i < nameValue.length; i += 2) {
            p.add(QueryExecutor.param((String) nameValue[i], nameValue[i + 1]));
        }
        return p;
    }

    private JsonObject row(String sql, Object... nameValue) throws DbServiceException {
        return QueryExecutor.queryOne(db(), sql, args(nameValue), null, false);
    }

    private void exec(String sql, Object... nameValue) throws DbServiceException {
        QueryExecutor.execute(db(), sql, args(nameValue), "", false);
    }

    private CashRegister cashRegister(String where, Object... nameValue) throws DbServiceException {
        JsonObject r = row("SELECT * FROM CashRegister WHERE " + where + " ORDER BY Id", nameValue);
        return r == null ? null : new CashRegister(r);
    }

    /**
     * Początek transakcji obsługi kas: otwiera połączenie. Zapisy DataService są zatwierdzane od
     * razu (autocommit), bo obsługa kas nigdzie nie zatwierdza transakcji, a stan kasy zapisany
     * przez saveSessionState tuż przed rollbackTransaction() ma zostać w bazie.
     */
    public void beginTransaction() throws DbServiceException {
        db();
    }

    /** Koniec transakcji obsługi kas: zapisy są już zatwierdzone, zamyka połączenie. */
    public void rollback() {
        close();
    }

    public boolean isConnected() {
        try {
            return conn != null && conn.getConnection().isValid(5);
        } catch (java.sql.SQLException e) {
            return false;
        }
    }

    public void connect() throws DbServiceException {
        db();
    }

    public void disconnect() {
        close();
    }

    /** Konto o podanym identyfikatorze albo null. */
    public AccountInfo findAccountById(int id) throws DbServiceException {
        JsonObject r = row("SELECT * FROM Account WHERE Id = :id", "id", id);
        return r == null ? null : new AccountInfo(r);
    }

    /** Zarejestrowana kasa konta o podanym numerze albo null. */
    public CashRegister findCashRegister(Integer accountId, String number) throws DbServiceException {
        return cashRegister("AccountId = :a AND Number = :n AND Registered IS NOT NULL", "a", accountId, "n", number);
    }

    public CashRegister findCashRegister(Integer id) throws DbServiceException {
        return cashRegister("Id = :id", "id", id);
    }

    public CashRegister findCashRegisterByEcrNumber(Integer accountId, String ecr) throws DbServiceException {
        return cashRegister("AccountId = :a AND EcrUniqueNumber = :e", "a", accountId, "e", ecr);
    }

    public CashRegister findCashRegisterByDeviceId(Integer accountId, String deviceId) throws DbServiceException {
        return cashRegister("AccountId = :a AND DeviceId = :d", "a", accountId, "d", deviceId);
    }

    /** Kasa konta, której przypisano podaną kasę (magazyn) bazy konta, albo null. */
    public CashRegister findCashRegisterByWarehouse(Integer accountId, Integer warehouseId) throws DbServiceException {
        return cashRegister("AccountId = :a AND WarehouseId = :w", "a", accountId, "w", warehouseId);
    }

    /** Niezarejestrowana kasa konta o podanym numerze albo null. */
    public CashRegister findUnregisteredCashRegister(Integer accountId, String number) throws DbServiceException {
        return cashRegister("AccountId = :a AND Number = :n AND Registered IS NULL", "a", accountId, "n", number);
    }

    /** Nowa kasa konta z kolejnym wolnym numerem. */
    public CashRegister createCashRegister(Integer accountId, String deviceId, String ecr) throws DbServiceException {
        JsonObject r = row("SELECT COALESCE(MAX(CAST(Number AS UNSIGNED)), 0) + 1 AS Numer FROM CashRegister WHERE AccountId = :a",
            "a", accountId);
        int id = QueryExecutor.execute(db(), "INSERT INTO CashRegister (AccountId, Number, DeviceId, EcrUniqueNumber)"
            + " VALUES (:a, :n, :d, :e)", args("a", accountId, "n", String.valueOf(r.getLong("Numer")), "d", deviceId, "e", ecr),
            db().identityColumn(), false);
        return findCashRegister(id);
    }

    /** Liczba zarejestrowanych kas konta. */
    public int countCashRegisters(Integer accountId) throws DbServiceException {
        return row("SELECT COUNT(*) AS Ile FROM CashRegister WHERE AccountId = :a AND Registered IS NOT NULL",
            "a", accountId).getInt("Ile");
    }

    /** Liczba zarejestrowanych kas konta o podanym typie aplikacji. */
    public int countCashRegistersByType(Integer accountId, String posType) throws DbServiceException {
        return row("SELECT COUNT(*) AS Ile FROM CashRegister WHERE AccountId = :a AND Registered IS NOT NULL AND PosType = :t",
            "a", accountId, "t", posType).getInt("Ile");
    }

    /** Dopuszczalna liczba kas PcPos7: parametr serializacji IloscKasPos7 grupy ModulyDod (brak - 0). */
    public int getAllowedPcPos7Count(Integer accountId) throws DbServiceException {
        JsonObject r = row("SELECT Value FROM SerializationParam WHERE AccountId = :a AND GroupName = 'ModulyDod'"
            + " AND Name = 'IloscKasPos7'", "a", accountId);
        try {
            return r == null ? 0 : Integer.parseInt(r.getString("Value").trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new DbServiceException("B\u0142\u0119dna warto\u015b\u0107 parametru serializacji IloscKasPos7", e);
        }
    }

    public ConfigParam[] getSerializationParams(Integer accountId) throws DbServiceException {
        DataRecords r = QueryExecutor.query(db(), "SELECT * FROM SerializationParam WHERE AccountId = :a ORDER BY GroupName, Name",
            args("a", accountId), null, false);
        ArrayList<ConfigParam> list = new ArrayList<>();
        while (r.hasNext()) {
            list.add(new ConfigParam(r.next()));
        }
        return list.toArray(new ConfigParam[0]);
    }

    /** Serwer wymiany danych albo null. */
    public ScServerInfo getScServer(Integer id) throws DbServiceException {
        JsonObject r = id == null ? null : row("SELECT * FROM ScServer WHERE Id = :id", "id", id);
        return r == null ? null : new ScServerInfo(r);
    }

    /** Serwer lojalnościowy albo null. */
    public PclServerInfo getPclServer(Integer id) throws DbServiceException {
        JsonObject r = id == null ? null : row("SELECT * FROM PclServer WHERE Id = :id", "id", id);
        return r == null ? null : new PclServerInfo(r);
    }

    /** Czas serwera bazy kont. */
    public DateValue getServerTime() throws DbServiceException {
        return DateFactory.fromDate(row("SELECT NOW() AS Czas").getDate("Czas"));
    }

    /** Zapisuje zmienione pola kasy. */
    public void saveCashRegister(CashRegister cash) throws DbServiceException {
        JsonObject r = cash.row;
        exec("UPDATE CashRegister SET WarehouseId = :w, PosType = :t, Version = :v, DeviceId = :d, EcrUniqueNumber = :e,"
            + " DealerNip = :nip, LastCommunication = :lc, LastArchive = :la WHERE Id = :id",
            "w", r.get("WarehouseId"), "t", r.get("PosType"), "v", r.get("Version"), "d", r.get("DeviceId"),
            "e", r.get("EcrUniqueNumber"), "nip", r.get("DealerNip"), "lc", r.get("LastCommunication"),
            "la", r.get("LastArchive"), "id", cash.getId());
    }

    /** Oznacza kasę jako zarejestrowaną (czas rejestracji). */
    public void confirmRegistration(CashRegister cash) throws DbServiceException {
        exec("UPDATE CashRegister SET Registered = NOW() WHERE Id = :id", "id", cash.getId());
    }

    /**
     * Zapisuje wyrejestrowanie kasy (clPosUnRegister): kasa przestaje być zarejestrowana i może
     * zostać zarejestrowana ponownie pod tym numerem.
     */
    public void registerCashRegister(CashRegister cash) throws DbServiceException {
        exec("UPDATE CashRegister SET Registered = NULL WHERE Id = :id", "id", cash.getId());
    }

    /**
     * Uruchamia wymianę danych kasy. Zwraca liczbę kas konta, dla których wymianę można jeszcze
     * uruchomić w limicie planu, albo -1, gdy limit jest wykorzystany (wymiana nie jest uruchamiana).
     */
    public int startPosExchange(CashRegister cash, SubscriptionPlan plan) throws DbServiceException {
        int started = row("SELECT COUNT(*) AS Ile FROM CashRegister WHERE AccountId = :a AND Registered IS NOT NULL"
            + " AND ExchangeState <> 1", "a", cash.row.getInt("AccountId")).getInt("Ile");
        if (started >= plan.getPosLimit()) {
            return -1;
        }
        exec("UPDATE CashRegister SET ExchangeState = 2 WHERE Id = :id", "id", cash.getId());
        return plan.getPosLimit() - started - 1;
    }

    /** Cofa uruchomienie wymiany danych kasy (startPosExchange), gdy baza konta go nie zapisała. */
    public void resetPosExchange(CashRegister cash) throws DbServiceException {
        exec("UPDATE CashRegister SET ExchangeState = 1 WHERE Id = :id", "id", cash.getId());
    }
}
