/*
 * Tests document lookups against a fresh database: filtering orders by number, date, status and
 * type; finding an existing POS receipt or MiniMarket document to update; finding an imported
 * fiscal report; and collecting the ids of cashier clearing documents. Documents are matched
 * through a key stored as a TekstDok text with meaning 16, which holds a kind prefix, a system
 * number and a POS id separated by semicolons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PosDocumentLookupTest {

    private static final AppLogger LOG = new AppLogger("test");

    /**
     * Returns today shifted by the given days, as a compact date string.
     */
    private static String day(int plusDays) {
        DateValue d = DateFactory.now();
        d.addDays(plusDays);
        return d.toCompactString();
    }

    @Test
    void findsDocumentsByFilter() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, NrDok, Data, Aktywny, Opcja1, Opcja2, Razem) VALUES"
            + " (1, 49, 'ZAM/12/1', CURDATE(), 1, 1, 0, 12.5), (2, 49, 'ZAM/12/2', CURDATE() + INTERVAL 2 DAY, 1, 1, 0, 1),"
            + " (3, 49, 'ZAM/12/3', CURDATE(), 1, 3, 0, 1), (4, 49, 'ZAM/12/4', CURDATE(), 1, 2, 0, 1), (5, 50, 'ZAM/12/5', CURDATE(), 1, 1, 0, 1);\n"
            + "INSERT INTO DokKontr VALUES (1, 7), (2, 7), (3, 9), (4, 7), (5, 7);\n"
            + "INSERT INTO TekstDok VALUES (1, 88, 'Hurtownia');\n"
            + "INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (9, 4, 2)");
        DocumentFilter f = new DocumentFilter("12", null, null, new DateFilter("FromDate;" + day(-1)), 4);
        // Status values are compared with Opcja1, so document 4 with 2 is left out.
        f.setStatus("1, 3");
        DataList l = PosDocumentLookup.findDocsByFilter(f, c);
        assertEquals(1, l.size());
        JsonObject r = (JsonObject) l.get(0);
        // The customer name comes from TekstDok meaning 88, and Razem 12.5 is formatted with two
        // decimals.
        assertEquals(Arrays.asList(1, "ZAM/12/1", "Hurtownia", "12.50", "1"),
            Arrays.asList(r.getInt("DokId"), r.getString("NrDok"), r.getString("KontrahentNazwa"), r.getString("Razem"), r.getString("Status")));
        // a list of types binds each type
        f.setDocumentTypes("49,50");
        // Document 5 of type 50 now matches as well; comparing sets leaves the row order open.
        l = PosDocumentLookup.findDocsByFilter(f, c);
        assertEquals(2, l.size());
        assertEquals(Set.of(1, 5), Set.of(((JsonObject) l.get(0)).getInt("DokId"), ((JsonObject) l.get(1)).getInt("DokId")));
        // a row without DokId gets the -1 default
        ColumnSet cols = DataFactory.newColumnSet();
        List<String> names = Arrays.asList("DokId", "NrDok", "Data", "KontrahentNazwa", "Razem", "Opcja1");
        // Each column is given its own position in the list, so the mapper reads the six-element
        // row by index.
        names.forEach(n -> cols.add(n, new ColumnDef(names.indexOf(n), ColumnType.STRING)));
        // With every value null, text columns map to empty strings and Data stays null.
        assertEquals(Arrays.asList(-1, "", null, "", "", ""), Arrays.asList(new DocumentRowMapper().mapRow(cols, new Object[6])));
    }

    @Test
    void marksExistingPosDocumentsAndFallsBackToUuidInTheRequestShop() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, Data, Aktywny, MagId) VALUES (10, 21, NOW(), 0, 1), (11, 133, NOW(), 1, 2), (12, 133, NOW(), 1, 3);\n"
            + "INSERT INTO TekstDok VALUES (10, 16, 'RT;120;3;');\n"
            + "INSERT INTO DokUUID VALUES (11, 'u-1'), (12, 'u-1');\n"
            + "INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (20, 5, 2), (21, 6, 3)");
        JsonResponse req = new JsonResponse();
        req.put("DocumentType", 1);
        req.put("SystemNumber", 120);
        req.put("Posid", 3);
        req.put("DateTime", day(0));
        JsonObject r = PosDocumentLookup.markReceiptUpdate(req, LOG, c);
        // Key RT;120;3; matches document type 1, system number 120 and POS 3 on today's date, and
        // inactive document 10 is still found.
        assertEquals(Arrays.asList(true, 10, true), Arrays.asList(r.get("IsDokUpdate"), r.get("DokId"), r.get("IsChangeIstw")));
        req.put("DateTime", day(-1));
        // The same key with yesterday's date finds nothing, so the date is part of the match.
        assertEquals(false, PosDocumentLookup.markReceiptUpdate(req, LOG, c).get("IsDokUpdate"));

        // no key for the MiniMarket document: found by UUID among the documents of shop 6
        req.put("ShopNumber", 6);
        req.put("TransactionUUID", "u-1");
        // Documents 11 and 12 both carry UUID u-1; shop number 6 has MagId 3, which picks document
        // 12.
        r = PosDocumentLookup.markMiniMarketUpdate(req, LOG, c, 777);
        assertEquals(Arrays.asList(true, 12), Arrays.asList(r.get("IsDokUpdate"), r.get("DokId")));
    }

    @Test
    void fiscalReportUpdateFindsImportedReportAndClosesConnection() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, Data) VALUES (30, 60, NOW());\n"
            + "INSERT INTO TekstDok VALUES (30, 16, 'FR;55;3;');\n"
            + "INSERT INTO DokFiskal VALUES (30, 902), (30, 901)");
        JsonResponse report = new JsonResponse();
        report.put("PosId", 3);
        report.put("reportTime", day(0));
        report.put("FRSystemNumber", 55);
        // The key FR;55;3; is built from PosId, FRSystemNumber and reportTime.
        FiscalResult r = PosDocumentLookup.fiscalReportUpdate(report, c);
        assertTrue(r instanceof FiscalUpdateResult);
        // Of the two DokFiskal rows for document 30, the one with 901 is returned, not 902, which
        // was inserted first.
        assertEquals(Arrays.asList(30, 901, false), Arrays.asList(r.getData().get("pcmarketUpdateDokid"),
            r.getData().get("pcmarketUpdateDokiFFd"), r.getData().get("TransferAsOtherPaymentForm")));
        // The lookup closes the connection it was given, so the next call needs a new one.
        assertTrue(c.getConnection().isClosed());

        report.put("FRSystemNumber", 56);
        // System number 56 matches no key, giving the no-update result.
        assertTrue(PosDocumentLookup.fiscalReportUpdate(report, new DbConnection(TestDb.params(TestDb.PCM))) instanceof FiscalNoUpdateResult);
    }

    @Test
    void clearingIdsNeedTheWholeSetOfMainDocuments() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, Data) VALUES (40, 80, NOW()), (41, 80, NOW()), (42, 80, NOW()), (43, 80, NOW()), (44, 80, NOW());\n"
            + "INSERT INTO TekstDok VALUES (40, 16, 'CC;7;3;'), (41, 16, 'CCU;7;3;'), (42, 16, 'CCS;7;3;'), (43, 16, 'CCWY;7;3;'), (44, 16, 'PCOC;7;3;')");
        JsonResponse req = new JsonResponse();
        req.put("CCSysId", 7);
        req.put("Creation", day(0));
        // The list has 16 slots, with ids at fixed positions by kind and 0 where none was found;
        // document 44 with prefix PCOC is not among them.
        List ids = PosDocumentLookup.cashierClearingIds(req, 3, c);
        assertEquals(Arrays.asList(40, 41, 42, 0, 0, 43, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), ids);
        TestDb.exec(c, "DELETE FROM TekstDok WHERE DokId = 42");
        // Without document 42's key the result shrinks to 13 entries, and partClearingIds finds
        // none.
        assertEquals(13, PosDocumentLookup.cashierClearingIds(req, 3, c).size());
        assertEquals(0, PosDocumentLookup.partClearingIds(req, 3, c).size());
    }
}
