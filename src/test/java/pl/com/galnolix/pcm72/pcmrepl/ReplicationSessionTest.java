/*
 * Tests how replication sessions start and end, for both direct and cloud modes. Each test builds
 * its own ReplicationFixture and stops it in finally. The cloud test first creates an accounts
 * database that the server reads to look up an account's database. The last test captures the
 * "storechainserver" logger to check what the server writes for shop messages, exception tables
 * and the clock exchange.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.exec;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.lista;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.rec;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.wiersze;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import unnamed.DbConnection;
import unnamed.DbConnectionParams;
import unnamed.JsonObject;
import unnamed.ServerEntry;
import unnamed.ServiceConnection;
import unnamed.ServiceException;
import unnamed.TestDb;

/** Replication session through the client: start (direct and cloud), stop, messages and clock. */
class ReplicationSessionTest {

    @Test
    void directSessionsStartPerClientAndStop() throws Exception {
        ReplicationFixture f = new ReplicationFixture();
        try {
            exec("INSERT INTO Asortyment (SklepId, AsId, Nazwa) VALUES (7, 1, 'Pieczywo');\n"
                 + "INSERT INTO Asortyment (SklepId, AsId, Nazwa) VALUES (8, 2, 'Nabiał')");
            // Serial INNY is not registered for shop number 1, so the session is refused with a
            // message naming that.
            ServiceException refused = assertThrows(ServiceException.class,
                () -> f.client.startSession(1, "INNY", new ShopProperties()));
            assertTrue(refused.getMessage().contains("nie jest zarejestrowany"));
            f.client.startSession(1, "SN1", new ShopProperties());
            // A second client opens its own session as shop 8. Each session reads only its own
            // shop's assortment.
            PcmReplClientService drugi = f.newClient();
            drugi.startSession(2, "SN2", new ShopProperties());
            assertEquals("Pieczywo", f.client.readAsortymenty().next().getString("Nazwa"));
            assertEquals("Nabiał", drugi.readAsortymenty().next().getString("Nazwa"));
            // After stopSession the first client's calls fail, while the second session stays open
            // until its own stop.
            f.client.stopSession();
            assertThrows(ServiceException.class, () -> f.client.readAsortymenty());
            drugi.stopSession();
        } finally {
            f.stop();
        }
    }

    @Test
    void cloudSessionRefusedWithoutActiveSubscription() throws Exception {
        String konta = TestDb.PCM + "_accounts";
        DbConnectionParams accounts = TestDb.fresh(konta, "accounts.sql");
        DbConnection c = new DbConnection(accounts);
        // Account C1 points at the test PCM database through engine 1. No subscription is seeded.
        TestDb.exec(c, "INSERT INTO DbEngine (Id, EngineType) VALUES (1, 2);\n"
                       + "INSERT INTO Account (Name, AccountType, EngineId, DatabaseName) VALUES ('C1', 1, 1, '" + TestDb.PCM + "')");
        c.close();
        Properties p = new Properties();
        p.setProperty("replication.mode", "cloud");
        p.setProperty("accounts.url", accounts.url);
        p.setProperty("accounts.user", TestDb.USER);
        p.setProperty("accounts.password", TestDb.PASSWORD);
        p.setProperty("accounts.engine.host", TestDb.HOST + ":" + TestDb.PORT);
        ReplicationFixture f = new ReplicationFixture(p);
        try {
            ServiceException brak = assertThrows(ServiceException.class,
                () -> f.client.startSession(1, "SN1", "C1", new ShopProperties()));
            assertEquals("Brak aktywnej subskrypcji dla konta: C1", brak.getMessage());
            // Account C9 is not in the accounts database, so lookup fails with "Nie znaleziono
            // bazy…".
            assertTrue(assertThrows(ServiceException.class, () -> f.client.startSession(1, "SN1", "C9", new ShopProperties()))
                           .getMessage().startsWith("Nie znaleziono bazy"));
            // In cloud mode, starting a session without an account name is rejected as
            // unsupported.
            assertEquals("Funkcja nie obsługiwana", assertThrows(ServiceException.class,
                () -> f.client.startSession(1, "SN1", new ShopProperties())).getMessage());
        } finally {
            f.stop();
        }
    }

    @Test
    void messagesExceptionTableAndClockReported() throws Exception {
        List<String> dziennik = new ArrayList<>();
        // Collects every logged message so the assertions can search the joined text.
        Handler h = new Handler() {
            @Override
            public void publish(LogRecord r) {
                dziennik.add(r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("storechainserver").addHandler(h);
        ReplicationFixture f = ReplicationFixture.shop1();
        try {
            f.client.sendMessage(true, "Brak papieru");
            // The test expects only messages sent with true to be logged; "Informacja" must not
            // appear.
            f.client.sendMessage(false, "Informacja");
            // A raw connection on /pcmrepl needs its own startSession before the later calls.
            ServiceConnection conn = new ServiceConnection(new ServerEntry("127.0.0.1", f.port), "/pcmrepl", 20000);
            conn.call("startSession", rec("NrSklepu", 1, "NrSeryjny", "SN1"));
            conn.call("sendExceptionTab", rec("ExceptionTab", lista(rec("Exception", "java.io.IOException: dysk", "Time", 0L))));
            long teraz = System.currentTimeMillis();
            JsonObject czas = ((JsonObject) conn.call("sendAndReadTime", rec("ClientTime", teraz))).getObject("Return");
            // ServerTime must be within 60 seconds of the client time sent.
            assertTrue(Math.abs(czas.getLong("ServerTime") - teraz) < 60000);
            String wszystko = String.join("\n", dziennik);
            assertTrue(wszystko.contains("Sklep 1: wyjątek") && wszystko.contains("Brak papieru"), wszystko);
            assertTrue(wszystko.contains("java.io.IOException: dysk"), wszystko);
            assertTrue(!wszystko.contains("Informacja") && wszystko.contains("Sklep 1: czas klienta"), wszystko);
        } finally {
            f.stop();
            // The handler is removed so that it does not keep capturing log output in later tests.
            Logger.getLogger("storechainserver").removeHandler(h);
        }
    }
}
