package pl.com.galnolix.pcm72.pcmrepl;

import java.net.ServerSocket;
import java.util.Properties;

import pl.com.galnolix.storechainserver.main.StoreChainServer;
import unnamed.AppLogger;
import unnamed.ClientConfig;
import unnamed.ServerEntry;
import unnamed.TestDb;

/**
 * Starts the store-chain server (direct mode) on a free port of 127.0.0.1 over a fresh test
 * database, and connects a replication client to it.
 */
class ReplicationFixture {

    StoreChainServer server;
    PcmReplClientService client;
    int port;

    ReplicationFixture(Properties extra) throws Exception {
        TestDb.fresh(TestDb.PCM, "pcm.sql");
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
        client = new PcmReplClientService(new ServerEntry[] {new ServerEntry("127.0.0.1", port)},
            new ClientConfig("7.1.0.5", "7.1.0.5"), new AppLogger("test"), "test", 20000, true, false);
    }

    ReplicationFixture() throws Exception {
        this(new Properties());
    }

    void stop() {
        server.stop();
    }
}
