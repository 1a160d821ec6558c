/*
 * Runs the cloud-exchange functions of the register handler against a real accounts database and
 * the account's own shop database. Setup creates a database user named after the shop database,
 * one account with a Base64 password and a protected serialization parameter, one cloud register
 * number 1 tied to shop register 5, and that shop register. Each test first gets a login key and
 * encrypts the account password with it, then calls the functions for that register and checks
 * either the result flags or the ErrorCode inside Return. Only tests that need subscription rows
 * add them, so the others reach the refusal paths.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CashRegisterParam;
import unnamed.CipherUtil;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.QueryExecutor;
import unnamed.TestDb;

/** Cloud exchange of a cash register: login key, registration, verification, exchange, un-registration. */
class CloudExchangeTest {

    /**
     * Fixture that owns the server and the databases; a new one is made for each test and stopped
     * in stop().
     */
    private PosFixture f;
    /**
     * Stays open for the whole test so assertions can read CashRegister directly; it is closed
     * before the fixture stops.
     */
    private DbConnection acc;

    @BeforeEach
    void start() throws Exception {
        f = new PosFixture();
        acc = new DbConnection(TestDb.params(f.accountsDb));
        // the account's database is the shop test database; its user is its name, with its own password
        DbConnection root = new DbConnection(TestDb.params(""));
        // In MariaDB the '%' and 'localhost' host patterns are separate accounts, so both are
        // created. CREATE OR REPLACE lets setup run again when the user is left over from an
        // earlier run.
        for (String host : new String[] {"%", "localhost"}) {
            TestDb.exec(root, "CREATE OR REPLACE USER '" + TestDb.PCM + "'@'" + host + "' IDENTIFIED BY 'haslo-bazy';\n"
                + "GRANT ALL ON " + TestDb.PCM + ".* TO '" + TestDb.PCM + "'@'" + host + "'");
        }
        root.close();
        // Account.Password holds the Base64 of the same plain text that exchangePassword()
        // encrypts with the login key.
        String password = Base64.getEncoder().encodeToString("tajne".getBytes(StandardCharsets.UTF_8));
        // EngineId 1 points at the DbEngine row that one test deletes. Url2 of ScServer 1 is the
        // AdresSerwera the tests expect. Status 1 comes back as StatusKonta. The protected
        // NipDealera parameter is returned on registration and copied to new devices. Registered
        // is left unset, so register 1 starts unregistered; WarehouseId 5 matches KasaId 5 of the
        // shop row inserted next.
        TestDb.exec(acc, "INSERT INTO DbEngine (Id, EngineType) VALUES (1, 2);\n"
            + "INSERT INTO ScServer (Id, Url, Url2) VALUES (1, 'sc1', 'sc2');\n"
            + "INSERT INTO Account (Id, Name, AccountType, EngineId, DatabaseName, DatabasePassword, Password, Status, ScServerId) VALUES (1, 'K1', 2, 1, '"
            + TestDb.PCM + "', 'haslo-bazy', '" + password + "', 1, 1);\n"
            + "INSERT INTO SerializationParam (AccountId, GroupName, Name, Value, Protected) VALUES (1, 'Firma', 'NipDealera', '5550001122', 1);\n"
            + "INSERT INTO CashRegister (AccountId, Number, WarehouseId, PosType) VALUES (1, '1', 5, 'PcPos')");
        // Shop-side register 5, number 1; registration and un-registration write its
        // Zarejestrowana parameter, which registerParam reads.
        DbConnection shop = new DbConnection(TestDb.params(TestDb.PCM));
        TestDb.exec(shop, "INSERT INTO Kasa (KasaId, Numer, MagId) VALUES (5, 1, 1)");
        shop.close();
    }

    @AfterEach
    void stop() {
        acc.close();
        f.stop();
    }

    /**
     * The login request takes no parameters and returns the key (KluczHasla). Without this call,
     * even the right password is refused with -2, as the first test shows.
     */
    private String exchangePassword() throws Exception {
        String key = f.call("clPosLoginRequest").getObject("Return").getString("KluczHasla");
        return CipherUtil.encrypt("tajne", key);
    }

    /**
     * Every call identifies account K1 and register 1 as a PcPos application. It returns Return
     * unwrapped, so refusals are read from its ErrorCode and are not thrown.
     */
    private JsonObject call(String function, String password) throws Exception {
        return f.call(function, "NazwaKonta", "K1", "NrKasy", 1, "HasloWymiany", password, "ApplicationType", "PcPos")
            .getObject("Return");
    }

    /**
     * Plan with PosLimit 2 and ServiceState 1, and a subscription in State 1 that started a day
     * ago. With one register started, this limit gives the PozostaloKas of 1 expected in the first
     * test.
     */
    private void paidSubscription() throws Exception {
        TestDb.exec(acc, "INSERT INTO SubscriptionPlan (Id, Name, PosLimit, ServiceState, UpgradeDate) VALUES (1, 'Plan', 2, 1, '2026-01-01');\n"
            + "INSERT INTO Subscription (AccountId, PlanId, State, ValidFrom) VALUES (1, 1, 1, NOW() - INTERVAL 1 DAY)");
    }

    /** KasPar value of a register in the account's (shop) database. */
    private String registerParam(int kasaId, String name) throws Exception {
        // Opens its own shop connection for each read and closes it in finally, even when the
        // lookup throws.
        DbConnection shop = new DbConnection(TestDb.params(TestDb.PCM));
        try {
            return CashRegisterParam.findParam(shop, kasaId, name, false).getParamValue();
        } finally {
            shop.close();
        }
    }

    @Test
    void registerStartExchangeOpenSessionAndUnregisterWithAPaidSubscription() throws Exception {
        paidSubscription();
        // before clPosLoginRequest the key is empty: a wrong password, not an error
        assertEquals(-2, call("clPosVerifyConnect", "zle").getInt("ErrorCode"));
        // The key only exists from here on, so every later call uses this encrypted password.
        String password = exchangePassword();

        JsonObject verify = call("clPosVerifyConnect", password);
        assertEquals(true, verify.getBoolean("WynikSprawdzenia"));
        assertEquals(1, verify.getInt("StatusKonta"));
        // A wrong password is still refused after a successful login.
        assertEquals(-2, call("clPosVerifyConnect", "zle").getInt("ErrorCode"));

        JsonObject reg = call("clPosRegister", password);
        assertEquals(true, reg.getBoolean("WynikRejestracji"), reg.toString());
        // The address returned is Url2 of the account's server, not Url.
        assertEquals("sc2", reg.getString("AdresSerwera"));
        assertEquals("5550001122", ((JsonObject) reg.getList("ParametrySerializacji").get(0)).getString("Wartosc"));

        JsonObject start = call("clPosStartDataExchange", password);
        assertEquals(true, start.getBoolean("WynikUruchomienia"), start.toString());
        // PosLimit 2 minus this one started register leaves 1.
        assertEquals(1, start.getInt("PozostaloKas"));
        // A second start of a register that is already started is refused with -11.
        assertEquals(-11, call("clPosStartDataExchange", password).getInt("ErrorCode"));

        JsonObject session = call("clPosInitExchangeSession", password);
        assertEquals(true, session.getBoolean("WynikInicjacji"), session.toString());
        assertEquals("sc2", session.getString("AdresSerwera"));

        JsonObject unreg = call("clPosUnRegister", password);
        assertEquals(true, unreg.getBoolean("WynikWyrejestrowania"), unreg.toString());
        // Un-registration clears Registered in the accounts database; the session call after it is
        // refused with -3.
        assertNull(QueryExecutor.queryOne(acc, "SELECT Registered FROM CashRegister", QueryExecutor.newParams(), null, false).get("Registered"));
        assertEquals(-3, call("clPosInitExchangeSession", password).getInt("ErrorCode"));
        // The shop register's Zarejestrowana parameter goes to "0" and, after registering again,
        // back to "1".
        assertEquals("0", registerParam(5, "Zarejestrowana"));

        // an unregistered number registers again (its parameters are updated, not inserted)
        assertEquals(true, call("clPosRegister", password).getBoolean("WynikRejestracji"));
        assertEquals("1", registerParam(5, "Zarejestrowana"));
    }

    @Test
    void aNewDeviceGetsTheShopRegisterOfItsNewNumber() throws Exception {
        paidSubscription();
        // Shop register 6 carries number 2, the number this new device is expected to receive.
        f.sql("INSERT INTO Kasa (KasaId, Numer, MagId) VALUES (6, 2, 1);\n"
            + "INSERT INTO Magazyn (MagId, Nazwa, Numer) VALUES (7, 'Mag 2', 2)");
        // Sends IdUrzadzenia in place of NrKasy, so the server picks the register number itself.
        JsonObject reg = f.call("clPosRegister", "NazwaKonta", "K1", "IdUrzadzenia", "DEV-5", "HasloWymiany", exchangePassword(),
            "ApplicationType", "PcPos").getObject("Return");
        assertEquals(true, reg.getBoolean("WynikRejestracji"), reg.toString());
        assertEquals(2, reg.getInt("NrKasy"));
        // The new CashRegister row stores the shop KasaId 6 in WarehouseId, the same way setup
        // links number 1 to KasaId 5.
        assertEquals(6, QueryExecutor.queryOne(acc, "SELECT WarehouseId FROM CashRegister WHERE DeviceId = 'DEV-5'",
            QueryExecutor.newParams(), null, false).getInt("WarehouseId"));
        assertEquals("1", registerParam(6, "Zarejestrowana"));
        // DealerNip of the new row is copied from the account's protected NipDealera parameter.
        assertEquals("5550001122", QueryExecutor.queryOne(acc, "SELECT DealerNip FROM CashRegister WHERE DeviceId = 'DEV-5'",
            QueryExecutor.newParams(), null, false).getString("DealerNip"));
    }

    @Test
    void aRegisterWithoutItsShopRegisterOpensASessionAndAFailedExchangeStartIsTakenBack() throws Exception {
        paidSubscription();
        // Marks the register as registered but removes its link to a shop register.
        TestDb.exec(acc, "UPDATE CashRegister SET Registered = NOW(), WarehouseId = NULL");
        String password = exchangePassword();
        JsonObject session = call("clPosInitExchangeSession", password);
        assertEquals(true, session.getBoolean("WynikInicjacji"), session.toString());
        // Starting is refused with -13, and ExchangeState is still expected to read 1 afterwards.
        assertEquals(-13, call("clPosStartDataExchange", password).getInt("ErrorCode"));
        assertEquals(1, QueryExecutor.queryOne(acc, "SELECT ExchangeState FROM CashRegister", QueryExecutor.newParams(), null, false)
            .getInt("ExchangeState"));
        // A call that lacks NrKasy and ApplicationType is refused with -3.
        assertEquals(-3, f.call("clPosStartDataExchange", "NazwaKonta", "K1", "HasloWymiany", password)
            .getObject("Return").getInt("ErrorCode"));
    }

    @Test
    void anAccountWithoutItsDatabaseServerIsRefusedWithACode() throws Exception {
        // Without the DbEngine row, registration gives -5. Registered is set so that
        // un-registration gets as far as its own check, which gives -16.
        TestDb.exec(acc, "DELETE FROM DbEngine;\nUPDATE CashRegister SET Registered = NOW()");
        String password = exchangePassword();
        assertEquals(-5, call("clPosRegister", password).getInt("ErrorCode"));
        assertEquals(-16, call("clPosUnRegister", password).getInt("ErrorCode"));
    }

    @Test
    void withoutASubscriptionRegistrationExchangeAndSessionAreRefused() throws Exception {
        String password = exchangePassword();
        // With no subscription rows, registering gives -8. Once the register is marked registered,
        // starting gives -10 and opening a session gives -18.
        assertEquals(-8, call("clPosRegister", password).getInt("ErrorCode"));
        TestDb.exec(acc, "UPDATE CashRegister SET Registered = NOW()");
        assertEquals(-10, call("clPosStartDataExchange", password).getInt("ErrorCode"));
        assertEquals(-18, call("clPosInitExchangeSession", password).getInt("ErrorCode"));
    }

    @Test
    void aStandbySubscriptionNeitherRegistersNorStartsAndAnInvalidServiceOpensNoSession() throws Exception {
        // Plan ServiceState 0 and subscription State 2. Registration and start get the same codes
        // as with no subscription, but the session call gets -19, not -18.
        TestDb.exec(acc, "INSERT INTO SubscriptionPlan (Id, Name, PosLimit, ServiceState, UpgradeDate) VALUES (1, 'Plan', 2, 0, '2026-01-01');\n"
            + "INSERT INTO Subscription (AccountId, PlanId, State, ValidFrom) VALUES (1, 1, 2, NOW() - INTERVAL 1 DAY);\n"
            + "UPDATE CashRegister SET Registered = NOW()");
        String password = exchangePassword();
        assertEquals(-8, call("clPosRegister", password).getInt("ErrorCode"));
        assertEquals(-10, call("clPosStartDataExchange", password).getInt("ErrorCode"));
        assertEquals(-19, call("clPosInitExchangeSession", password).getInt("ErrorCode"));
    }
}
