/*
 * Builds the whole server in the constructor, and requests are served only after start(). Settings
 * select the replication backend and the optional databases. Two HTTP contexts then route each
 * body through handle(), which reads the session header, forwards the call to that session's own
 * resource or handler copy and writes the JSON reply. Copies live in maps keyed by session id and
 * are never removed, so one client session's state persists across its requests.
 */
package pl.com.galnolix.storechainserver.main;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcm72.pcmrepl.ReplicationDatabase;
import unnamed.AppLogger;
import unnamed.CentralDatabase;
import unnamed.ChainState;
import unnamed.DataService;
import unnamed.DocumentService;
import unnamed.DbConnectionParams;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.RequestEnvelope;
import unnamed.Resource;
import unnamed.ServerSideResource;
import unnamed.ServiceConnection;
import unnamed.ServiceHandler;
import unnamed.StoreChainServerDs;
import unnamed.StartContext;

/**
 * Serwer sieci sklepów: czyta plik ustawień (ścieżka w argumencie), otwiera bazy, tworzy zasób
 * replikacji (/pcmrepl) i obsługę kas (/storechain) i obsługuje żądania HTTP na 127.0.0.1
 * i porcie z ustawień. Każda sesja klienta (nagłówek X-Session-Id) dostaje własną kopię zasobu
 * albo obsługi.
 */
public class StoreChainServer {

    private final HttpServer http;
    private final AppLogger logger = new AppLogger("storechainserver");

    public StoreChainServer(Properties settings) throws Exception {
        // Must run before the first ServerIdentity.getServerId() call below, because that call
        // otherwise caches the host name.
        if (settings.getProperty("server.id") != null) {
            ServerIdentity.setServerId(settings.getProperty("server.id"));
        }
        ChainState chainState = new ChainState(logger);
        String upgradeDir = settings.getProperty("upgrade.dir", "upgrade/");
        // Without accounts.url no accounts service is built, and null is passed on to the cloud
        // resource and to the cash register handler.
        DataService accounts = settings.getProperty("accounts.url") == null ? null
            : new DataService(dbParams(settings, "accounts"), settings.getProperty("accounts.engine.host"));
        Resource replication;
        // Any mode other than "cloud", including a missing setting, selects the direct replication
        // database built from the db.* settings.
        if ("cloud".equals(settings.getProperty("replication.mode", "direct"))) {
            replication = new ServerSideResource("pcmrepl", accounts, logger, chainState, upgradeDir);
        } else {
            ReplicationDatabase database = new ReplicationDatabase(null, logger, ServerIdentity.getServerId());
            database.setConnectionParams(dbParams(settings, "db"));
            replication = new ServerSideResource("pcmrepl", database, logger, chainState, upgradeDir);
        }
        replication.start(new StartContext(logger));
        ServiceHandler cashRegisters = new StoreChainServerDs(
            settings.getProperty("central.url") == null ? null : new CentralDatabase(dbParams(settings, "central"), logger),
            new DocumentService(dbParams(settings, "db"), logger), accounts, logger, chainState, true);

        int port = Integer.parseInt(settings.getProperty("server.port", "8085"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<String, Resource> sessions = new ConcurrentHashMap<>();
        http.createContext("/pcmrepl", exchange -> handle(exchange, (session, body) -> {
            // The first request of a session duplicates the replication resource and stores the
            // copy; later requests with the same session id reuse it.
            Resource resource = sessions.get(session);
            if (resource == null) {
                resource = replication.duplicate();
                sessions.put(session, resource);
            }
            return resource.dispatch("pcmrepl", new RequestEnvelope(body));
        }));
        Map<String, ServiceHandler> posSessions = new ConcurrentHashMap<>();
        // computeIfAbsent creates the handler copy once per session id. The request's Function
        // field selects the operation, and the whole body is passed in the envelope.
        http.createContext("/storechain", exchange -> handle(exchange, (session, body) ->
            posSessions.computeIfAbsent(session, k -> cashRegisters.copy())
                .execute(body.getString("Function"), new RequestEnvelope(body))));
    }

    /**
     * Reads prefix.driver, .url, .user, .password and .poolSize; for example, prefix "central"
     * reads central.url. The driver defaults to the MariaDB driver and the pool size to 10. A
     * missing url, user or password stays null.
     */
    private static DbConnectionParams dbParams(Properties settings, String prefix) {
        DbConnectionParams p = new DbConnectionParams();
        p.driverClass = settings.getProperty(prefix + ".driver", "org.mariadb.jdbc.Driver");
        p.url = settings.getProperty(prefix + ".url");
        p.user = settings.getProperty(prefix + ".user");
        p.password = settings.getProperty(prefix + ".password");
        p.poolSize = Integer.parseInt(settings.getProperty(prefix + ".poolSize", "10"));
        return p;
    }

    /** Obsługa żądania sesji klienta. */
    private interface SessionCall {
        Object call(String session, JsonObject body) throws Exception;
    }

    /** Żądanie {"Function", "Params"} do kopii zasobu sesji; błąd jako HTTP 500 {"Error": komunikat}. */
    private void handle(HttpExchange exchange, SessionCall call) throws IOException {
        int status = 200;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonObject.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A missing header becomes the string "null" through String.valueOf, so all requests
            // without the header share one session copy.
            String session = exchange.getRequestHeaders().getFirst(ServiceConnection.SESSION_HEADER);
            reply = JsonObject.toJson(call.call(String.valueOf(session), body));
        } catch (Throwable th) {
            logger.log(Level.SEVERE, "Błąd wywołania: " + th.getMessage(), th);
            JsonResponse error = new JsonResponse();
            // Falls back to toString() when the throwable has no message, so the Error field is
            // never null.
            error.put("Error", th.getMessage() == null ? th.toString() : th.getMessage());
            status = 500;
            reply = error.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Headers must be sent before the body stream is written. The declared length is the UTF-8
        // byte count, not the character count, so multi-byte characters are counted correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void start() {
        http.start();
        logger.log(Level.INFO, "Serwer sieci sklepów nasłuchuje na " + http.getAddress());
    }

    public void stop() {
        // A zero delay stops at once, without waiting for exchanges in progress to finish.
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Użycie: StoreChainServer <plik ustawień>");
            System.exit(2);
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        new StoreChainServer(settings).start();
    }
}
