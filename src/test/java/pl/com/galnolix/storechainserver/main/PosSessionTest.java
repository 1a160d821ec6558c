/*
 * Runs a POS session on a new PosFixture for each test. BeforeEach builds the server and databases
 * and seeds register 12 (number 3, warehouse 5) and some Konfig entries. AfterEach closes the
 * direct connection, then stops the server. startSession opens the session as printer 3, and its
 * reply is expected to name register 12; later calls in a test run inside that session. kasPar
 * reads back over plain JDBC the per-register KasPar values that session start and stop write.
 * counter posts raw JSON instead of using the fixture, because the counter handlers expect their
 * arguments at the top level.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ColumnType;
import unnamed.DateFactory;
import unnamed.DbConnection;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ServiceException;
import unnamed.TestDb;

/** POS session, echo, clock, exception table, counters and local parameters through /storechain. */
class PosSessionTest {

    /**
     * Seeded as Konfig section Baza, key UUID, and expected back unchanged as PosDbUUID in the
     * session reply.
     */
    private static final String UUID_BAZY = "6f1c1b1e-9a51-4c59-8d1e-2a4f7c0e5b11";

    /**
     * Replaced in every BeforeEach. The server itself is owned by the fixture.
     */
    private PosFixture f;
    private DbConnection db;

    @BeforeEach
    void start() throws Exception {
        f = new PosFixture();
        db = new DbConnection(TestDb.params(TestDb.PCM));
        // KontrolaPartii 1 is expected back as IsLotControlSupported true. ImportMMDniWstecz 7
        // comes back as ImportMMDocumentsBeforeDay, and PcLoyaltyUrl as PcLoyaltyResourcesUrl.
        TestDb.exec(db, "INSERT INTO Kasa (KasaId, Numer, MagId, SklepId, Nazwa) VALUES (12, 3, 5, 1, 'Kasa 3');\n"
            + "INSERT INTO Konfig (Sekcja, Klucz, Wartosc) VALUES ('Kasy', 'KontrolaPartii', '1'), ('Kasy', 'ImportMMDniWstecz', '7'),"
            + " ('Kasy', 'PcLoyaltyUrl', 'http://loj'), ('Baza', 'UUID', '" + UUID_BAZY + "')");
    }

    @AfterEach
    void stop() {
        db.close();
        f.stop();
    }

    private JsonObject startSession() throws ServiceException {
        JsonArray version = new JsonArray(ColumnType.INTEGER);
        for (int v : new int[] {7, 2, 0, 15}) {
            version.add(v);
        }
        return f.call("startDbxSessionAsPrinter", "PrinterNr", 3, "ClientVerifyPassword", "", "ApplicationType", "PcPos7",
            "ApplicationVersion", version, "DocumentWriteMode", "Premium_Write_Receipt").getObject("Return");
    }

    /**
     * Opens a new JDBC connection on each call. It returns null when register 12 has no such
     * parameter, which is how the tests check that a time was not saved.
     */
    private String kasPar(String name) throws Exception {
        try (Connection c = DriverManager.getConnection(TestDb.url(TestDb.PCM), TestDb.USER, TestDb.PASSWORD);
             ResultSet rs = c.createStatement().executeQuery("SELECT ParWartosc FROM KasPar WHERE KasaId = 12 AND ParNazwa = '" + name + "'")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void sessionOpensWithRegisterDataAndFlagsAndCloseSavesTheCommunicationTime() throws Exception {
        JsonObject r = startSession();
        assertEquals(12, r.getInt("KasaId"));
        assertEquals(5, r.getInt("MagId"));
        assertTrue(r.getBoolean("IsLotControlSupported"));
        assertFalse(r.getBoolean("RegulyRabatowe"));
        assertEquals(7, r.getInt("ImportMMDocumentsBeforeDay"));
        assertEquals("http://loj", r.getString("PcLoyaltyResourcesUrl"));
        assertEquals(UUID_BAZY, r.getString("PosDbUUID"));
        assertEquals("PcPos7", kasPar("Pos7_TypAplikacji"));
        assertEquals("7.2.0.15", kasPar("Pos7_NumerWersji"));

        // A matching UUID leaves IsError absent from the reply, while a different UUID sets it to
        // true.
        assertTrue(f.call("sendPosDbUUID", "PosDbUUID", UUID_BAZY).getObject("Return").get("IsError") == null);
        assertTrue(f.call("sendPosDbUUID", "PosDbUUID", "00000000-0000-0000-0000-000000000001")
            .getObject("Return").getBoolean("IsError"));

        // No call in this session failed, so closing it saves the success time in yyyy-MM-dd
        // HH:mm:ss and leaves the error time unset.
        f.call("stopDbxSession", "saveLastCommunicationSuccessTime", true);
        assertNotNull(DateFactory.parse("yyyy-MM-dd HH:mm:ss", kasPar("Pos7_OstatniaPrawidlowaKomunikacja")));
        assertNull(kasPar("Pos7_OstatniaBlednaKomunikacja"));
    }

    @Test
    void failedCallInSessionMakesCloseSaveTheErrorTime() throws Exception {
        startSession();
        // A string in place of a list makes this call fail. That failure is why the stop below
        // saves the error time and not the success time.
        assertThrows(ServiceException.class, () -> f.call("sendExceptionTab", "ExceptionTab", "nie lista"));
        f.call("stopDbxSession", "saveLastCommunicationSuccessTime", true);
        assertNotNull(kasPar("Pos7_OstatniaBlednaKomunikacja"));
        assertNull(kasPar("Pos7_OstatniaPrawidlowaKomunikacja"));
    }

    @Test
    void echoClockAndExceptionTable() throws Exception {
        JsonObject echo = f.call("echo", "Tekst", "abc").getObject("Return");
        assertEquals("abc", echo.getString("Tekst"));

        // Allows one minute of slack. The server time only has to be later than this, whatever
        // client time is sent.
        long before = System.currentTimeMillis() - 60000;
        String serverTime = f.call("sendAndReadTime", "ClientTime", "20260101120000000").getObject("Return").getString("ServerTime");
        assertTrue(DateFactory.parseCompact(serverTime).toMillis() > before);

        // Each entry is a struct holding the exception text and a time in epoch milliseconds.
        JsonArray tab = new JsonArray(ColumnType.STRUCT);
        JsonResponse item = new JsonResponse();
        item.put("Exception", "java.lang.IllegalStateException: drukarka");
        item.put("Time", 1767268800000L);
        tab.add(item);
        JsonObject reply = f.call("sendExceptionTab", "ExceptionTab", tab);
        assertTrue(reply.getBoolean("Result"));
    }

    @Test
    void countersCountPerTypeAndExtType() throws Exception {
        // Counts are kept per ExtType with DocType fixed to CANCEL_RECEIPT. Type 2 goes to 1, then
        // 2, and type 3 starts again at 1. Reading type 2 does not increment it, and unused type 4
        // reads 0.
        assertEquals(1, counter("documentCounterIncAndRead", 2));
        assertEquals(2, counter("documentCounterIncAndRead", 2));
        assertEquals(1, counter("documentCounterIncAndRead", 3));
        assertEquals(2, counter("documentCounterRead", 2));
        assertEquals(0, counter("documentCounterRead", 4));
    }

    /** The counter handlers read DocType and ExtType beside Function, not under Params. */
    private int counter(String function, int extType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + f.port + "/storechain").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"Function\": \"" + function + "\", \"DocType\": \"CANCEL_RECEIPT\", \"ExtType\": " + extType + "}")
                .getBytes(StandardCharsets.UTF_8));
        }
        // Requires HTTP 200 before parsing, then takes DocumentCounter from the Return object of
        // the raw reply.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonObject.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                .getObject("Return").getInt("DocumentCounter");
        }
    }

    @Test
    void localParametersOfTheSessionRegister() throws Exception {
        startSession();
        // Two writes to the same name keep a single value, the later one. An unknown name reads
        // back with no Wartosc.
        f.call("localParamWrite", "Nazwa", "mPos_OstatnieArchiwum", "Wartosc", "2026-01-02 03:04:05");
        f.call("localParamWrite", "Nazwa", "mPos_OstatnieArchiwum", "Wartosc", "2026-02-03 04:05:06");
        assertEquals("2026-02-03 04:05:06", f.call("localParamRead", "Nazwa", "mPos_OstatnieArchiwum").getObject("Return").getString("Wartosc"));
        assertNull(f.call("localParamRead", "Nazwa", "Brak").getObject("Return").get("Wartosc"));
    }

    @Test
    void localParametersNeedARegisterKnownToTheShop() throws Exception {
        // Kasa has no register with number 9, so the session call does not throw, but the later
        // local parameter call fails with a message naming register 9.
        f.call("startDbxSessionAsPrinter", "PrinterNr", 9, "ClientVerifyPassword", "");
        ServiceException e = assertThrows(ServiceException.class, () -> f.call("localParamRead", "Nazwa", "X"));
        assertTrue(e.getMessage().contains("Brak kasy nr 9"), e.getMessage());
    }
}
