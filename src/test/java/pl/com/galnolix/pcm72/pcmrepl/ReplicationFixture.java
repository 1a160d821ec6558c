package pl.com.galnolix.pcm72.pcmrepl;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Properties;

import pl.com.galnolix.storechainserver.main.StoreChainServer;
import unnamed.AppLogger;
import unnamed.ClientConfig;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.DateFactory;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ReplicationTime;
import unnamed.ServerEntry;
import unnamed.TestDb;

/**
 * Starts the store-chain server on a free port of 127.0.0.1 over a fresh test database (direct
 * mode unless the extra settings say otherwise), and connects a replication client to it.
 * Shops in the database: 7 (number 1, serial SN1, head office C1) and 8 (number 2, SN2, C1).
 */
class ReplicationFixture {

    static final ReplicationTime POCZATEK = new ReplicationTime(DateFactory.fromMillis(0));

    StoreChainServer server;
    PcmReplClientService client;
    int port;

    ReplicationFixture(Properties extra) throws Exception {
        TestDb.fresh(TestDb.PCM, "pcm.sql");
        exec("INSERT INTO Sklep (SklepId, NrSklepu, NrSeryjny, NrSeryjnyCentrali, MagId) VALUES (7, 1, 'SN1', 'C1', 70);\n"
             + "INSERT INTO Sklep (SklepId, NrSklepu, NrSeryjny, NrSeryjnyCentrali, MagId) VALUES (8, 2, 'SN2', 'C1', 80)");
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("server.port", String.valueOf(port));
        p.setProperty("db.url", TestDb.url(TestDb.PCM));
        p.setProperty("db.user", TestDb.USER);
        p.setProperty("db.password", TestDb.PASSWORD);
        p.putAll(extra);
        server = new StoreChainServer(p);
        server.start();
        client = newClient();
    }

    ReplicationFixture() throws Exception {
        this(new Properties());
    }

    /** A further client: its own session on the server. */
    PcmReplClientService newClient() {
        return new PcmReplClientService(new ServerEntry[] {new ServerEntry("127.0.0.1", port)},
            new ClientConfig("7.1.0.5", "7.1.0.5"), new AppLogger("test"), "test", 20000, true, false);
    }

    /** The fixture with the session of shop 7 started. */
    static ReplicationFixture shop1() throws Exception {
        ReplicationFixture f = new ReplicationFixture();
        f.client.startSession(1, "SN1", new ShopProperties());
        return f;
    }

    /** Runs SQL statements on the test database. */
    static void exec(String sql) throws Exception {
        DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
        try {
            TestDb.exec(c, sql);
        } finally {
            c.close();
        }
    }

    static JsonResponse rec(Object... kv) {
        JsonResponse r = new JsonResponse();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    static DataList lista(Object... values) {
        DataList l = new DataList();
        for (Object v : values) {
            l.add(v);
        }
        return l;
    }

    static ArrayList<JsonObject> wiersze(DataRecords r) {
        ArrayList<JsonObject> l = new ArrayList<>();
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    /** Row i of the page's list under key. */
    static JsonObject wiersz(JsonObject strona, String klucz, int i) {
        return (JsonObject) strona.getList(klucz).get(i);
    }

    static int ile(JsonObject strona, String klucz) {
        return strona.getList(klucz).size();
    }

    void stop() {
        server.stop();
    }
}
