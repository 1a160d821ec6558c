package pl.com.galnolix.storechainserver.main;

import java.net.ServerSocket;
import java.util.Properties;

import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ServerEntry;
import unnamed.ServiceConnection;
import unnamed.ServiceException;
import unnamed.TestDb;

/**
 * Starts the store-chain server on a free port of 127.0.0.1 over fresh test databases (shop
 * pcm.sql as DB_NAME, accounts.sql as DB_NAME + "_acc"; the central database is the shop one) and
 * calls the cash-register handler (/storechain) as one POS session.
 */
public class PosFixture {

    public final StoreChainServer server;
    public final ServiceConnection pos;
    public final String accountsDb = TestDb.PCM + "_acc";
    /** Port of the server on 127.0.0.1. */
    public final int port;

    public PosFixture() throws Exception {
        TestDb.fresh(TestDb.PCM, "pcm.sql");
        TestDb.fresh(accountsDb, "accounts.sql");
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("server.port", String.valueOf(port));
        for (String prefix : new String[] {"db", "central", "accounts"}) {
            p.setProperty(prefix + ".url", TestDb.url(prefix.equals("accounts") ? accountsDb : TestDb.PCM));
            p.setProperty(prefix + ".user", TestDb.USER);
            p.setProperty(prefix + ".password", TestDb.PASSWORD);
        }
        p.setProperty("accounts.engine.host", TestDb.HOST + ":" + TestDb.PORT);
        p.setProperty("upgrade.dir", System.getProperty("java.io.tmpdir") + "/");
        server = new StoreChainServer(p);
        server.start();
        pos = new ServiceConnection(new ServerEntry("127.0.0.1", port), "/storechain", 20000);
    }

    /** Calls a function with the given Params (pairs name, value); returns the handler's reply. */
    public JsonObject call(String function, Object... nameValue) throws ServiceException {
        JsonResponse params = new JsonResponse();
        for (int i = 0; i < nameValue.length; i += 2) {
            params.put((String) nameValue[i], nameValue[i + 1]);
        }
        return (JsonObject) pos.call(function, params);
    }

    /** Runs SQL statements (separated by ';' at line end) on the shop test database. */
    public void sql(String statements) throws Exception {
        DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
        try {
            TestDb.exec(c, statements);
        } finally {
            c.close();
        }
    }

    public void stop() {
        server.stop();
    }
}
