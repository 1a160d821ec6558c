/*
 * Checks two query helpers of CashRegisterQueries against a new shop database seeded with raw SQL.
 * One test builds the shift cash report from a register's documents. The other collects a
 * cashier's partial receipts with the documents connected to them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CashRegisterQueriesTest {

    @Test
    void shiftCashReportSumsTheRegistersDocumentsUpToTheStop() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, Data, Param3, Aktywny, Razem, Netto, Kwota1, Kwota7, Kwota10, Kwota11, Kwota4, Kwota5, Kwota6, Opcja1, Opcja2) VALUES"
                + " (1, 53, '2024-05-09', 100, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),"
                + " (2, 53, '2024-05-09', 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),"
                + " (3, 21, '2024-05-10', 10, 1, 100, 80, 5, 2, 1, 3, 0, 0, 0, 0, 0),"
                + " (4, 21, '2024-05-10', 20, 1, 50, 40, 0, 0, 0, 0, 0, 0, 0, 1, 0),"
                + " (5, 54, '2024-05-10', 30, 1, 100, 0, 0, 0, 0, NULL, 10, 5, 5, 0, 2),"
                + " (6, 21, '2024-05-10', 99, 1, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),"
                + " (7, 21, '2024-05-10', 15, 1, 30, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0);\n"
                + "INSERT INTO DokKasa VALUES (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 1), (7, 2);\n"
                + "INSERT INTO TekstDok VALUES (3, 1000, 'Karta;2.50'), (3, 1001, 'Karta;1.50'), (3, 17, 'opis');\n"
                + "INSERT INTO PozDok (DokId, TypTowaru, IloscPlus, IloscMinus, CenaMag) VALUES (3, 1, 10, 4, 2.5), (3, 2, 1, 0, 9)");
        // The expected 1 is the active type-53 document. Document 2 has the same type but is
        // inactive.
        assertEquals(1, CashRegisterQueries.findLastDokId(1, c, false));

        // Builds the report for register 1 on 2024-05-10 with 50 as the stop value. Document 6
        // carries Param3 99, above that stop, and document 7 belongs to register 2.
        JsonObject r = CashRegisterQueries.buildDokReport(1, null, DateFactory.date(2024, 5, 10), null, 50, c, true, false);
        assertEquals("100", n(r, "Razem"));
        assertEquals("80", n(r, "Netto"));
        assertEquals("6", n(r, "Kwota9"));
        assertEquals("80", n(r, "Kwota5"));
        assertEquals("15", n(r, "Kwota11"));
        // Document 3's two Karta lines, 2.50 and 1.50, are expected merged into one "Karta;4.00"
        // with two decimals. Its line with code 17 does not appear first.
        assertEquals("Karta;4.00", r.getList("TekstDok").get(0));
    }

    /**
     * stripTrailingZeros then toPlainString turns 100.00 into "100" without exponent form, so it
     * does not come out as 1E+2.
     */
    private static String n(JsonObject r, String key) {
        return r.getDecimal(key).stripTrailingZeros().toPlainString();
    }

    @Test
    void partialReceiptsSinceTheLastSettlementCarryTheirConnectedDocuments() throws Exception {
        DbConnection c = TestDb.freshPcm();
        AppLogger log = new AppLogger("test");
        // On a database with no rows the result is expected to be empty, not an error.
        assertTrue(CashRegisterQueries.collectCashierPartials(1, 0, 100, log, c, false).getEntries().isEmpty());

        // Cashier 5's closed settlement is document 10. Receipt 8 has a lower id and is expected
        // to be left out, while receipts 11 and 13 come after it. Document 11 is connected to 12,
        // and 13 to 14.
        TestDb.exec(c, "INSERT INTO PowiazanieUz (UzId, Rodzaj, DokId, KasaId, Zamknieta) VALUES (5, 1, 10, 1, 1), (5, 1, 20, 1, 0);\n"
                + "INSERT INTO Dok (DokId, TypDok, Aktywny) VALUES (10, 54, 1), (8, 46, 1), (11, 46, 1), (12, 45, 1), (13, 46, 1), (14, 21, 1);\n"
                + "INSERT INTO DokKasa VALUES (8, 1), (11, 1), (12, 1), (13, 1), (14, 1);\n"
                + "INSERT INTO Powiazanie VALUES (11, 12), (13, 14);\n"
                + "INSERT INTO PozDok (DokId, Kolejnosc, TowId) VALUES (11, 1, 7), (12, 1, 8), (12, 2, 9)");
        // Each document is followed by its positions: 11, then its single position (goods 7), then
        // 13, which has no positions.
        PartialReceipts p = CashRegisterQueries.collectCashierPartials(1, 0, 100, log, c, false);
        assertEquals(3, p.getEntries().size());
        assertEquals(11, ((ExternalDocument) p.getEntries().get(0)).getId());
        assertEquals(7, ((DokEntry) p.getEntries().get(1)).getRecord().getInt("TowId"));
        assertEquals(13, ((ExternalDocument) p.getEntries().get(2)).getId());
        // The first connected entry is document 12, the one connected to receipt 11.
        assertEquals(3, p.getLinkedEntries().size());
        assertEquals(12, ((ExternalDocument) p.getLinkedEntries().get(0)).getId());
    }
}
