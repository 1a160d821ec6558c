/*
 * Runs the handler's document reads against Dok rows and their side tables, which each test seeds
 * in the shop database. Each test sends its calls through the fixture and compares the returned
 * documents as ordered lists of ids, and the seeded rows are chosen so that each filter (register,
 * warehouse, date, type, last id) leaves out a known set. ret unwraps Return; column pulls one
 * integer field out of each row of a list, keeping the order.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DataList;
import unnamed.DateFactory;
import unnamed.DateValue;
import unnamed.DbConnection;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ColumnType;
import unnamed.ServiceException;
import unnamed.TestDb;

/** Document reads and lookups of the cash-register handler, through HTTP on MariaDB. */
class DocumentReadsTest {

    private PosFixture f;

    @BeforeEach
    void start() throws Exception {
        f = new PosFixture();
    }

    @AfterEach
    void stop() {
        f.stop();
    }

    private static JsonObject ret(JsonObject reply) {
        return reply.getObject("Return");
    }

    /**
     * Uses getInt, so the key must hold a number in every row.
     */
    private static List<Object> column(DataList l, String key) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) {
            r.add(((JsonObject) l.get(i)).getInt(key));
        }
        return r;
    }

    @Test
    void receiptByPosAndSystemNumberDocumentAndFilteredList() throws Exception {
        // Receipts 10 (today) and 11 (yesterday) carry the same text under Znaczenie 16, in the
        // form DocumentSendTest shows sendReceipt writing for register 3, system number 120.
        // Document 10 has two rows and customer 5; order 20 also has customer 5.
        f.sql("INSERT INTO Dok (DokId, TypDok, NrDok, Data, Aktywny, Opcja1, Opcja2, Razem) VALUES"
            + " (10, 21, 'PA/10', CURDATE(), 1, 0, 0, 12), (11, 21, 'PA/11', CURDATE() - INTERVAL 1 DAY, 1, 0, 0, 5),"
            + " (20, 49, 'ZAM/1', CURDATE(), 1, 1, 0, 7);\n"
            + "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (10, 16, 'RT;120;3;'), (11, 16, 'RT;120;3;');\n"
            + "INSERT INTO PozDok (DokId, Kolejnosc, TowId, IloscMinus) VALUES (10, 1, 7, 2), (10, 2, 8, 1);\n"
            + "INSERT INTO DokKontr (DokId, KontrId) VALUES (10, 5), (20, 5)");
        DateValue today = DateFactory.now();
        // The date keeps yesterday's receipt 11 out, so only 10 comes back, with its customer and
        // both rows.
        JsonObject receipts = ret(f.call("readReceipt", "PosNumber", "3", "SystemNumber", "120", "Date", today.toCompactString()));
        JsonObject doc = (JsonObject) receipts.getList("Dokumenty").get(0);
        assertEquals(Arrays.asList(10, 5, 2), Arrays.asList(doc.getInt("DokId"), doc.getInt("KontrId"), doc.getList("PozDok").size()));
        // The same system number on register 4 finds nothing.
        assertEquals(0, ret(f.call("readReceipt", "PosNumber", "4", "SystemNumber", "120")).getList("Dokumenty").size());

        JsonObject one = ret(f.call("readDocument", "DokId", 11));
        assertEquals(Arrays.asList("PA/11", "RT;120;3;"), Arrays.asList(one.getString("NrDok"),
            ((JsonObject) one.getList("TekstDok").get(0)).getString("Tekst")));
        // A missing id is an error naming the id, not an empty reply.
        ServiceException missing = assertThrows(ServiceException.class, () -> f.call("readDocument", "DokId", 99));
        assertEquals(true, missing.getMessage().contains("DokId=99"));

        JsonObject found = ret(f.call("findDocuments", "DocNumber", "ZAM", "CustomerExternalId", "5",
            "FiltrDat", "Today", "FilterStatus", "1", "DocumentTypes", "49"));
        assertEquals(Arrays.asList(20), column(found.getList("Dokumenty"), "DokId"));
    }

    @Test
    void docTabOfTheWarehouseSkipsOwnAndOlderDocumentsAndReadsRowsWithLots() throws Exception {
        // Of these, 3 is in warehouse 2 and 4 changed three days ago; 5 is tied to register 9; 6
        // is type 19 and 7 a receipt. Document 1 has three rows, and its row 2 has a lot.
        f.sql("INSERT INTO Dok (DokId, TypDok, NrDok, Data, Zmiana, MagId) VALUES"
            + " (1, 2, 'PZ/1', NOW(), NOW(), 1), (2, 6, 'MW/1', NOW(), NOW(), 1), (3, 2, 'PZ/3', NOW(), NOW(), 2),"
            + " (4, 2, 'PZ/4', NOW(), NOW() - INTERVAL 3 DAY, 1), (5, 5, 'WZ/5', NOW(), NOW(), 1), (6, 19, 'ZAM/6', NOW(), NOW(), 1),"
            + " (7, 21, 'PA/7', NOW(), NOW(), 1);\n"
            + "INSERT INTO DokKasa (DokId, KasaId) VALUES (5, 9);\n"
            + "INSERT INTO PozDok (DokId, Kolejnosc, TowId) VALUES (1, 1, 7), (1, 2, 8), (1, 3, 9);\n"
            + "INSERT INTO Partia (DokId, Kolejnosc, towId, NrPartii, IloscPrt) VALUES (1, 2, 8, 'L1', 4)");
        DateValue from = DateFactory.now();
        from.addDays(-1);
        // Called for register 9 and after DokId 1, so only 2 is left: 1 is not after the last id,
        // 5 belongs to the calling register, and 3, 4, 6 and 7 are filtered out.
        JsonObject tab = ret(f.call("readMinimarketDok", "FromDate", from.toCompactString(), "magId", 1, "KasaId", 9, "DokId", 1));
        assertEquals(Arrays.asList(2), column(tab.getList("DokTab"), "DokId"));
        // From register 8 and DokId 0, with supplier orders imported, 1, 5 and 6 join: 5 no longer
        // belongs to the caller, and 6 comes in through the flag.
        tab = ret(f.call("readMinimarketDok", "FromDate", from.toCompactString(), "magId", 1, "KasaId", 8, "DokId", 0,
            "importujZamDostawcy", true));
        assertEquals(Arrays.asList(1, 2, 5, 6), column(tab.getList("DokTab"), "DokId"));
        DateValue stop = DateFactory.now();
        stop.addDays(-4);
        // LastStopSession lies four days back, so document 4, changed three days ago, is included;
        // register 9's own 5 and documents 6 and 7 are not.
        tab = ret(f.call("readInternalOrderFromCustomer", "FromDate", from.toCompactString(), "LastStopSession", stop.toCompactString(),
            "magId", 1, "KasaId", 9, "DokId", 0, "ReadZamowienieZeSklepuIntern", false));
        assertEquals(Arrays.asList(1, 2, 4), column(tab.getList("DokTab"), "DokId"));

        // Rows from Kolejnosc 2 on, so 2 and 3; with lots read, row 2 carries lot L1.
        DataList rows = ret(f.call("readMinimarketPozDok", "DokId", 1, "KolejnoscOd", 2, "WczytaniePartii", true)).getList("PozDokTab");
        assertEquals(Arrays.asList(2, 3), column(rows, "Kolejnosc"));
        assertEquals("L1", ((JsonObject) ((JsonObject) rows.get(0)).getList("Partia").get(0)).getString("NrPartii"));
    }

    @Test
    void documentsOfAKindWithRowsAndTheLastInvoiceCorrection() throws Exception {
        // Corrections 5 and 6 are both linked to invoice 4 through Powiazanie.
        f.sql("INSERT INTO Dok (DokId, TypDok, NrDok, Data, MagId) VALUES (1, 10, 'PW/1', NOW(), 1), (2, 10, 'PW/2', NOW(), 2),"
            + " (3, 11, 'RW/3', NOW(), 1), (4, 49, 'FV/4', NOW(), 1), (5, 49, 'FK/5', NOW(), 1), (6, 49, 'FK/6', NOW(), 1);\n"
            + "INSERT INTO PozDok (DokId, Kolejnosc, TowId) VALUES (1, 1, 7);\n"
            + "INSERT INTO Powiazanie (DokId, PowDokId) VALUES (5, 4), (6, 4)");
        // Only PW 1 is in warehouse 1, and it comes with its rows.
        DataList pw = ret(f.call("getPW", "MagId", 1)).getList("Dokumenty");
        assertEquals(Arrays.asList(1), column(pw, "DokId"));
        assertEquals(7, ((JsonObject) ((JsonObject) pw.get(0)).getList("PozDok").get(0)).getInt("TowId"));
        assertEquals(Arrays.asList(3), column(ret(f.call("getRW")).getList("Dokumenty"), "DokId"));
        // The FK documents share type 49 but not the number, so only 4 is found.
        assertEquals(Arrays.asList(4), column(ret(f.call("readFakturaDoZwrotu", "NrDok", "FV/4")).getList("Dokumenty"), "DokId"));
        // Of the corrections of invoice 4, 6 is returned; a correction with no linked documents
        // gives 0.
        assertEquals(6, ret(f.call("getLastInvoiceCorrectionIdForInvoice", "DokId", 4)).getInt("LastInvoiceCorrectionId"));
        assertEquals(0, ret(f.call("getLastInvoiceCorrectionIdForInvoice", "DokId", 6)).getInt("LastInvoiceCorrectionId"));
    }

    @Test
    void cashOutOfTheLatestShiftFromTheShiftDocumentOrFromTheRegistersDocuments() throws Exception {
        // Seconds since midnight with the seconds dropped, used for the Param3 times below.
        int now = DateFactory.now().getHour() * 3600 + DateFactory.now().getMinute() * 60;
        // Operator 5 has a shift yesterday and one today that began 60 s ago, with Razem 22.
        // Receipt 3 is dated 30 s ago and receipt 4 at second 0; all are on register 1.
        f.sql("INSERT INTO Dok (DokId, TypDok, UzId, Data, Param3, Razem, Netto, Aktywny) VALUES"
            + " (1, 70, 5, CURDATE() - INTERVAL 1 DAY, 0, 11, 0, 1), (2, 70, 5, CURDATE(), " + (now - 60) + ", 22, 0, 1),"
            + " (3, 21, NULL, CURDATE(), " + (now - 30) + ", 100, 80, 1), (4, 21, NULL, CURDATE(), 0, 40, 30, 1);\n"
            + "INSERT INTO DokKasa (DokId, KasaId) VALUES (1, 1), (2, 1), (3, 1), (4, 1)");
        // The latest shift is 2, and its own Razem is returned.
        JsonObject shift = ret(f.call("readCashOutForLatestShift", "OperatorId", 5));
        assertEquals(Arrays.asList(2, 22), Arrays.asList(shift.getInt("DokId"), shift.getDecimal("Razem").intValue()));
        // KwotyWgZapisow takes the amounts from the register's documents since the shift began:
        // receipt 3 counts, receipt 4 (before the shift) does not, so Razem is 100 and Netto 80.
        JsonObject byRecords = ret(f.call("readCashOutForLatestShift", "OperatorId", 5, "KwotyWgZapisow", true));
        assertEquals(Arrays.asList(2, 100, 80), Arrays.asList(byRecords.getInt("DokId"),
            byRecords.getDecimal("Razem").intValue(), byRecords.getDecimal("Netto").intValue()));
        // An operator without a shift gives an error.
        assertThrows(ServiceException.class, () -> f.call("readCashOutForLatestShift", "OperatorId", 6));
    }

    @Test
    void headersOfTheRegistersDayAndWhichDocumentsExist() throws Exception {
        f.sql("INSERT INTO Dok (DokId, TypDok, NrDok, Data) VALUES (1, 21, 'PA/1', NOW()), (2, 21, 'PA/2', NOW() - INTERVAL 1 DAY),"
            + " (3, 21, 'PA/3', NOW());\n"
            + "INSERT INTO DokKasa (DokId, KasaId) VALUES (1, 4), (2, 4), (3, 5)");
        // Register 4 today gives document 1 only; 2 is from yesterday and 3 is on register 5.
        JsonObject headers = ret(f.call("readHeadersDocument", "KasaId", 4, "Data", DateFactory.now().toCompactString()));
        assertEquals(Arrays.asList(1), column(headers.getList("HeaderDocuments"), "DokId"));

        // List of structs that asks about DokId 3, which exists, and 8, which does not; the reply
        // gives the same list back with Exists set on each entry, in order.
        JsonArray docs = new JsonArray(ColumnType.STRUCT);
        for (int id : new int[] {3, 8}) {
            JsonResponse d = new JsonResponse();
            d.put("DokId", id);
            docs.add(d);
        }
        DataList checked = ret(f.call("checkExistsDocuments", "DocsToCheck", docs)).getList("DocsToCheck");
        assertEquals(Arrays.asList(true, false), Arrays.asList(((JsonObject) checked.get(0)).getBoolean("Exists"),
            ((JsonObject) checked.get(1)).getBoolean("Exists")));
    }

    @Test
    void documentDictionaries() throws Exception {
        f.sql("INSERT INTO KomentarzDok (Rodzaj, KomId, Tekst) VALUES ('FakturaDoParagonu', 1, 'NIP nabywcy'),"
            + " ('ZwrotParagonu', 2, 'Wadliwy towar');\n"
            + "INSERT INTO Licznik (LicznikId, MagId, Licznik, LicznikMag, Format) VALUES (3, 1, 5, 0, 'PZ/%n');\n"
            + "INSERT INTO ProfilPartii (ProfilId, Nazwa) VALUES (1, 'Data ważności')");
        // Only the ZwrotParagonu comment is a refund comment.
        DataList comments = ret(f.call("readCommentsForReceiptRefund")).getList("Komentarze");
        assertEquals(Arrays.asList(1, "Wadliwy towar"), Arrays.asList(comments.size(), ((JsonObject) comments.get(0)).getString("Tekst")));
        assertEquals("PZ/%n", ((JsonObject) ret(f.call("readDocNumberFormats")).getList("Formaty").get(0)).getString("Format"));
        assertEquals("Data ważności", ((JsonObject) ret(f.call("readLotProfiles")).getList("ProfilePartii").get(0)).getString("Nazwa"));
    }
}
