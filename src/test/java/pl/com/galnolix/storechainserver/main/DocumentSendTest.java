/*
 * Runs the functions that write documents: receipts, invoices, warehouse documents, saves, updates
 * and edit blocks, shift clearings, fiscal reports and their electronic copies, and the premium
 * session that holds receipts until the period ends. Setup adds register numbers 3 and 4 as KasaId
 * 1 and 2 in warehouse 1. send() calls the handler in-process with Params written as JSON text,
 * doc() builds receipt-like JSON from short item specs, and rows() reads the shop database into
 * one flat string. Most assertions compare such strings.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DataRecords;
import unnamed.DateFactory;
import unnamed.DateValue;
import unnamed.DbConnection;
import unnamed.JsonEntry;
import unnamed.JsonObject;
import unnamed.QueryExecutor;
import unnamed.ServiceException;
import unnamed.ShiftService;
import unnamed.TestDb;

/** Document sends of the cash-register handler through HTTP, on MariaDB. */
class DocumentSendTest {

    /**
     * Two compact timestamps one day apart.
     */
    static final String DAY1 = "20240501093000000", DAY2 = "20240502100000000";

    PosFixture f;

    @BeforeEach
    void start() throws Exception {
        f = new PosFixture();
        f.sql("INSERT INTO Kasa (KasaId, Numer, MagId) VALUES (1, 3, 1), (2, 4, 1)");
    }

    @AfterEach
    void stop() {
        f.stop();
    }

    /** Rows of a query as "v v |v v |". */
    static String rows(String sql) throws Exception {
        DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
        StringBuilder s = new StringBuilder();
        // Reads the shop database directly, not through the handler.
        DataRecords r = QueryExecutor.query(c, sql, QueryExecutor.newParams(), null, true);
        while (r.hasNext()) {
            for (JsonEntry e : r.next()) {
                Object v = e.getValue();
                // BigDecimal values lose trailing zeros, so 30.00 prints as "30"; other values go
                // through String.valueOf, so null prints "null" and timestamps print in their Java
                // form. Each value is followed by a space and each row ends with '|', e.g. "2 2
                // |".
                s.append(v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v)).append(' ');
            }
            s.append('|');
        }
        return s.toString();
    }

    /** Calls a function with Params given as JSON text; returns Return. */
    JsonObject send(String function, String params) throws ServiceException {
        // Calls the handler in-process without HTTP; refusals arrive as a thrown ServiceException.
        JsonObject reply = (JsonObject) f.pos.call(function, JsonObject.fromJson(params));
        return reply.getObject("Return");
    }

    static String ids(JsonObject r) {
        StringBuilder s = new StringBuilder();
        // Each element of DokIds followed by a space, zeros included.
        for (int i = 0; i < r.getList("DokIds").size(); i++) {
            s.append(r.getList("DokIds").get(i)).append(' ');
        }
        return s.toString();
    }

    /**
     * extra is put in as raw JSON, so it must start with a comma or be empty. An item
     * "200:1:10.00" becomes ProductExtId "200", Quantity 1, TotalBrutto 10.00; any fourth part,
     * such as ":R", sets IsReturn to true, and its text is ignored.
     */
    static String doc(int pos, int sys, String date, String extra, String... items) {
        StringBuilder s = new StringBuilder("{\"Posid\":" + pos + ",\"SystemNumber\":" + sys + ",\"DateTime\":\"" + date + "\"" + extra + ",\"DocItems\":[");
        for (String it : items) {
            String[] p = it.split(":");
            // The comma goes in only when the last character is not the list's opening '['.
            s.append(s.charAt(s.length() - 1) == '[' ? "" : ",").append("{\"ProductExtId\":\"").append(p[0]).append("\",\"Quantity\":")
                .append(p[1]).append(",\"TotalBrutto\":").append(p[2]).append(",\"IsReturn\":").append(p.length > 3).append("}");
        }
        return s + "]}";
    }

    /** A receipt's loyalty points table with one entry (type 0, no account). */
    static final String POINTS = ",\"LoyaltyPointsTable\":[{\"Type\":0,\"RuleExtId\":\"P7\",\"AcccountExternalId\":\"\",\"RuleType\":1,\"points\":2}]";

    @Test
    void receiptsAndInvoicesAreWrittenOnlineAndAResendReplacesTheDocument() throws Exception {
        // The points table of the first receipt adds one DokPunkty row for its document.
        JsonObject first = send("sendReceipt", doc(3, 120, DAY1, POINTS, "200:1:10.00", "201:2:4.00:R"));
        assertEquals(first.getInt("DokId") + " |", rows("SELECT DokId FROM DokPunkty"));
        assertEquals(false, first.getBoolean("IsDokUpdate"));
        int dokId = first.getInt("DokId");
        // Same register, system number and time: the document keeps its DokId and is replaced,
        // with IsDokUpdate true.
        JsonObject again = send("sendReceipt", doc(3, 120, DAY1, ",\"DocNumber\":\"P/120\"", "200:3:30.00"));
        assertEquals(dokId + " true", again.getInt("DokId") + " " + again.getBoolean("IsDokUpdate"));
        // Register number 3 is stored as KasaId 1. Razem 30 comes from the resend, and the text
        // under Znaczenie 16 is built from system number, register number and time.
        assertEquals(dokId + " 21 P/120 30 0 1 1 RT;120;3;" + DAY1 + " |", rows("SELECT D.DokId, D.TypDok, D.NrDok, D.Razem, D.Kwota1, D.MagId, DK.KasaId, T.Tekst"
            + " FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId JOIN TekstDok T ON T.DokId = D.DokId AND T.Znaczenie = 16"));
        // Only the resent item remains, and a sale goes to IloscMinus; the first send's return
        // item is gone.
        assertEquals("200 0 3 |", rows("SELECT TowId, IloscPlus, IloscMinus FROM PozDok"));

        JsonObject invoice = send("sendInvoice", doc(3, 7, DAY2, ",\"CustomerExternalId\":55,\"CustomerName\":\"Hurtownia\"", "200:1:10.00"));
        // The invoice is type 49; its customer id goes to DokKontr and its name to TekstDok under
        // Znaczenie 88.
        assertEquals("49 55 Hurtownia |", rows("SELECT D.TypDok, DK.KontrId, T.Tekst FROM Dok D JOIN DokKontr DK ON DK.DokId = D.DokId"
            + " JOIN TekstDok T ON T.DokId = D.DokId AND T.Znaczenie = 88 WHERE D.DokId = " + invoice.getInt("DokId")));

        // A document of an unknown register is refused and leaves nothing behind.
        ServiceException e = assertThrows(ServiceException.class, () -> send("sendReceiptRefundInvoice", doc(9, 1, DAY1, "", "200:1:1.00")));
        assertEquals("Nieznana kasa nr 9", e.getMessage());
        // Still the receipt and the invoice only, each with its DokKasa row.
        assertEquals("2 2 |", rows("SELECT COUNT(*), (SELECT COUNT(*) FROM DokKasa) FROM Dok"));
    }

    @Test
    void warehouseDocumentsKeepTheirDirectionAndDocumentsAreSavedUpdatedAndBlocked() throws Exception {
        // A delivery writes type 2 with quantities in IloscPlus, and a return item flips to
        // IloscMinus. An issue writes type 5 into IloscMinus. TransactionUUID lands in DokUUID.
        send("sendExternalDelivery", doc(3, 5, DAY1, ",\"TransactionUUID\":\"u-1\"", "200:10:50.00", "201:1:2.00:R"));
        send("sendExternalIssue", doc(3, 6, DAY1, "", "200:4:20.00"));
        assertEquals("2 200 10 0 |2 201 0 1 |5 200 0 4 |", rows("SELECT D.TypDok, P.TowId, P.IloscPlus, P.IloscMinus FROM Dok D"
            + " JOIN PozDok P ON P.DokId = D.DokId ORDER BY D.DokId, P.Kolejnosc"));
        assertEquals("u-1 |", rows("SELECT UUID FROM DokUUID"));
        // each kind is read back under the code it was written with
        assertEquals(1, send("getExternalDelivery", "{}").getList("Dokumenty").size());
        assertEquals(1, send("getWZ", "{}").getList("Dokumenty").size());
        assertEquals(0, send("getPW", "{}").getList("Dokumenty").size());

        // zapiszDokument takes KasaId and the Dok and row fields as given; it returns the new
        // DokId.
        int dokId = send("zapiszDokument", "{\"KasaId\":2,\"Dok\":{\"TypDok\":3,\"NrDok\":\"PW/1\",\"Data\":\"" + DAY1 + "\"},"
            + "\"Pozycje\":[{\"TowId\":200,\"IloscPlus\":2,\"Kolejnosc\":1}]}").getInt("DokId");
        // The update changes Aktywny and leaves NrDok as it was.
        JsonObject updated = send("aktualizujDokument", "{\"DokId\":" + dokId + ",\"Aktywny\":0}");
        assertEquals("0 PW/1", updated.getInt("Aktywny") + " " + updated.getString("NrDok"));
        // This handler answers an empty object, without Return.
        f.pos.call("insertTekstPozForInvToRecPPrem", JsonObject.fromJson("{\"tekstPozTable\":[{\"DokId\":" + dokId + ",\"Kolejnosc\":1,\"Znaczenie\":5,\"Tekst\":\"opis\"}]}"));
        assertEquals("2 2 opis |", rows("SELECT P.IloscPlus, K.KasaId, T.Tekst FROM PozDok P JOIN DokKasa K ON K.DokId = P.DokId"
            + " JOIN TekstPoz T ON T.DokId = P.DokId WHERE P.DokId = " + dokId));

        // Template for a block request: Posid and then the block flag.
        String block = "{\"DokId\":" + dokId + ",\"Posid\":%d,\"Block\":%b}";
        assertEquals(true, send("mmBlockDocumentToEdit", String.format(block, 3, true)).getBoolean("IsBlocked"));
        // While register 3 holds the block, register 4 is refused and told who holds it; once 3
        // lets go, 4 gets it.
        JsonObject other = send("mmBlockDocumentToEdit", String.format(block, 4, true));
        assertEquals("false 3", other.getBoolean("IsBlocked") + " " + other.getInt("BlockedByPosid"));
        send("mmBlockDocumentToEdit", String.format(block, 3, false));
        assertEquals(true, send("mmBlockDocumentToEdit", String.format(block, 4, true)).getBoolean("IsBlocked"));
    }

    @Test
    void aReceiptSentDuringTheShiftCountsInItsCashOut() throws Exception {
        DateValue time = DateFactory.now();
        // Operator 5's shift began 60 s ago on register 1; ShiftService.toSeconds gives the same
        // seconds-of-day form as Param3.
        f.sql("INSERT INTO Dok (DokId, TypDok, UzId, Data, Param3, Aktywny) VALUES (1, 70, 5, CURDATE(), "
            + (ShiftService.toSeconds(time) - 60) + ", 1);\nINSERT INTO DokKasa (DokId, KasaId) VALUES (1, 1)");
        time.addSeconds(-30);
        // A receipt with a Total and no items, sent 30 s after the shift began, counts into Razem
        // when amounts are taken from the records.
        send("sendReceipt", "{\"Posid\":3,\"SystemNumber\":1,\"DateTime\":\"" + time.toCompactString() + "\",\"Total\":25}");
        JsonObject cashOut = send("readCashOutForLatestShift", "{\"OperatorId\":5,\"KwotyWgZapisow\":true}");
        assertEquals(25, cashOut.getDecimal("Razem").intValue());
    }

    @Test
    void clearingsFiscalReportsAndTheirElectronicCopies() throws Exception {
        // One clearing split into four coded parts with their amounts.
        String parts = "{\"Posid\":3,\"CCSysId\":7,\"Creation\":\"" + DAY1 + "\",\"Parts\":[{\"Code\":\"CC\",\"Amount\":100},"
            + "{\"Code\":\"CCU\",\"Amount\":60},{\"Code\":\"CCS\",\"Amount\":40},{\"Code\":\"CCWY\",\"Amount\":5}]}";
        String ids = ids(send("sendShiftClearingDoc", parts));
        // Sending it again returns the same ids, and there are still only four type 80 documents.
        assertEquals(ids, ids(send("sendShiftClearingDoc", parts)));
        assertEquals("80 100 |80 60 |80 40 |80 5 |", rows("SELECT TypDok, Razem FROM Dok ORDER BY DokId"));
        // The reply has 16 id slots: CC, CCU and CCS fill slots 1 to 3, CCWY fills slot 6, and the
        // others are 0.
        assertEquals("1 2 3 0 0 4 0 0 0 0 0 0 0 0 0 0 ", ids);

        String report = "{\"PosId\":3,\"FRSystemNumber\":55,\"reportTime\":\"" + DAY2 + "\",\"Total\":%s}";
        // The same report number a second time updates the document, so a single type 60 document
        // remains, with the later Total of 12.
        assertEquals(false, send("sendDailyFiscalReport", String.format(report, "10")).getBoolean("IsDokUpdate"));
        assertEquals(true, send("sendDailyFiscalReport", String.format(report, "12")).getBoolean("IsDokUpdate"));
        assertEquals("60 12 |", rows("SELECT TypDok, Razem FROM Dok WHERE TypDok = 60"));

        String copy = "{\"Posid\":3,\"FRSystemNumber\":%d,\"reportTime\":\"%s\",\"FileName\":\"r.xml\",\"Content\":\"%s\"}";
        send("sendEKopiaRaportuFiskalnego", String.format(copy, 55, DAY1, "a"));
        // A copy with the same report number replaces the content, so 55 keeps "b".
        send("sendEKopiaRaportuFiskalnego", String.format(copy, 55, DAY1, "b"));
        send("sendEKopiaRaportuFiskalnego", String.format(copy, 56, DAY2, "c"));
        assertEquals("55 b |56 c |", rows("SELECT NrRaportu, Dane FROM EKopiaRaportu ORDER BY NrRaportu"));
        // Deleting up to DAY2 removes only the copy of report 55; 56, timed exactly at ToDate, is
        // kept.
        assertEquals(1, send("deleteEKopieRaportuFiskalnego", "{\"Posid\":3,\"ToDate\":\"" + DAY2 + "\"}").getInt("Usuniete"));
        assertEquals("56 |", rows("SELECT NrRaportu FROM EKopiaRaportu"));
    }

    @Test
    void premiumSessionSendsReceiptsToTheSalesProcessorUntilTheEndOfThePeriod() throws Exception {
        // In this write mode, receipts are held and no Dok rows are written until the period ends,
        // as the count of 0 below shows.
        f.call("startDbxSessionAsPrinter", "PrinterNr", 3, "ClientVerifyPassword", "", "DocumentWriteMode", "Premium_OneToOne_Write_Receipt");
        send("sendReceipt", doc(3, 1, DAY1, ",\"Type\":1" + POINTS, "200:1:10.00"));
        send("sendReceipt", doc(3, 2, DAY1.replace("0930", "1830"), ",\"Type\":1", "200:2:20.00", "201:1:3.00:R"));
        send("sendReceipt", doc(3, 3, DAY2, ",\"Type\":1", "200:1:7.00"));
        // a refund of Type 1 adds its document to the day (applyDocumentUpdate)
        send("sendReceiptRefund", "{\"Posid\":3,\"SystemNumber\":4,\"DateTime\":\"" + DAY2 + "\",\"Type\":1,"
            + "\"DocItems\":[{\"ProductExtId\":\"200\",\"ProductType\":0,\"Quantity\":1,\"TotalBrutto\":5.00,\"IsReturn\":false}]}");
        assertEquals("0 |", rows("SELECT COUNT(*) FROM Dok"));

        send("signalPosPremiumExportCompleted", "{}");
        // filed under the register's KasaId (1), not its number (3)
        assertEquals("1 2024-05-01 00:00:00.0 30 3 2 |1 2024-05-02 00:00:00.0 12 0 2 |", rows("SELECT DK.KasaId, D.Data, D.Razem, D.Kwota1, D.Liczba1"
            + " FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId WHERE D.TypDok = 20 ORDER BY D.Data"));
        // The three receipts and the refund are also written as type 21 documents.
        assertEquals("4 |", rows("SELECT COUNT(*) FROM Dok WHERE TypDok = 21"));
        int receipt = send("readReceipt", "{\"PosNumber\":\"3\",\"SystemNumber\":\"1\"}").getList("Dokumenty").size();
        // Receipt 1 can be read back, and its points row came along with it.
        assertEquals("1 1 |", receipt + " " + rows("SELECT COUNT(*) FROM DokPunkty P JOIN Dok D ON D.DokId = P.DokId WHERE D.TypDok = 21"));

        // Online has no sales processor to end a period with.
        f.call("startDbxSessionAsPrinter", "PrinterNr", 3, "ClientVerifyPassword", "");
        // An online session refuses the end-of-period signal with this message.
        assertEquals("Metoda nie została zaimplementowana.",
            assertThrows(ServiceException.class, () -> send("signalPosPremiumExportCompleted", "{}")).getMessage());
    }
}
