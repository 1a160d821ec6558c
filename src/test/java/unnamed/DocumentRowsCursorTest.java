/*
 * Exercises a cursor that streams the documents of one type changed since a given time as JSON
 * objects, each header followed by its item rows. The fixture holds two type-2 documents and one
 * of type 21 that must not appear, with VAT splits, barcodes, a customer link, document texts and
 * an item price text. Assertions check header fields, per-item flags, the order of documents and
 * that closing the cursor closes the connection.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DocumentRowsCursorTest {

    /**
     * Prefixes database ids with K for customers and P for products, so values such as K7 and P10
     * in the output show which mapping was applied.
     */
    private static final IdMapper IDS = new IdMapper() {
        public String customerId(int kontrId) {
            return "K" + kontrId;
        }

        public String productId(int towId) {
            return "P" + towId;
        }
    };

    @Test
    void streamsHeadersEachFollowedByItsItemsWithPerDocumentFlags() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, NrDok, Data, Zmiana, Aktywny, Opcja3, Netto, Podatek, Razem) VALUES"
            + " (1, 2, 'PZ/1', NOW(), NOW(), 1, 1, 100, 23, 123), (2, 2, 'PZ/2', NOW(), NOW() + INTERVAL 1 SECOND, 1, 0, 10, 0, 10),"
            + " (3, 21, 'PA/1', NOW(), NOW(), 1, 0, 1, 0, 1);\n"
            + "INSERT INTO PozDok (DokId, Kolejnosc, TowId, Stawka, CenaDet, CenaPoRab, Wartosc, IloscPlus, IloscMinus, PoziomCen, RabatProc, Metoda) VALUES (1, 1, 10, 23, 5, 4, 20, 5, 0, 1, 0, 2), (1, 2, 11, 23, 5, 4, 20, 5, 0, 1, 0, 1), (2, 1, 11, -1, 2, 2, 10, 5, 0, 1, 0, 1);\n"
            + "INSERT INTO RozbicieDok (DokId, Stawka, Netto, Podatek) VALUES (1, 23, 100, 23), (2, -1, 10, 0);\n"
            + "INSERT INTO Towar (TowId, Kod) VALUES (10, '590001'), (11, '590002');\n"
            + "INSERT INTO KasTow (KasaId, TowId) VALUES (1, 10);\n"
            + "INSERT INTO DokKontr VALUES (1, 7);\n"
            + "INSERT INTO TekstDok VALUES (1, 17, 'opis'), (2, 110, '2026');\n"
            + "INSERT INTO TekstPoz VALUES (1, 1, 7, '6.50')");
        // The lower bound is one day back, so every document inserted with NOW() falls in the
        // range.
        DateValue from = DateFactory.now();
        from.addDays(-1);
        DocumentRowsCursor cur = new DocumentRowsCursor(c, 2, from, null, -1, 1, IDS, null);

        assertTrue(cur.hasNext());
        JsonObject h = cur.next();
        // Document 1 links to customer 7 through DokKontr, and AllProductInPos is false because
        // product 11 has no KasTow row.
        assertEquals(Arrays.asList("1", "PZ/1", "K7", false, true), Arrays.asList(h.get("ExternalId"), h.get("DocNumber"),
            h.get("CustomerExternalId"), h.get("AllProductInPos"), h.has("Descriptions")));
        // Product 11 is reported as skipped, since KasTow lists only product 10.
        assertEquals(11, ((JsonObject) h.getList("AsortSkipped").get(0)).getInt("TowId"));
        assertEquals("opis", ((JsonObject) h.getList("Descriptions").get(1)).getString("Description"));
        JsonObject vat = (JsonObject) h.getList("VatTable").get(0);
        // Brutto of the VAT row is the net 100 plus the tax 23.
        assertEquals(0, new BigDecimal("123").compareTo(vat.getDecimal("Brutto")));
        JsonObject i1 = cur.next();
        // The first item carries the TekstPoz text 6.50 as ChangedPriceRetail and the header
        // number as DocNr; isSourceRetailVatFromValue is present here, where Opcja3 is 1, and
        // absent for document 2, where it is 0.
        assertEquals(Arrays.asList("P10", "1", "590001", 1, "6.50", true, "PZ/1"), Arrays.asList(i1.get("ProductExternalId"),
            i1.get("ExternalId"), i1.get("Barcode"), i1.get("CalcType"), i1.get("ChangedPriceRetail"),
            i1.get("isSourceRetailVatFromValue"), i1.get("DocNr")));
        assertTrue(cur.hasNext());
        // The second item of document 1 reports its Kolejnosc 2 as ExternalId.
        assertEquals("2", cur.next().get("ExternalId"));

        // Document 2 follows document 1, whose Zmiana is one second earlier.
        assertTrue(cur.hasNext());
        h = cur.next();
        assertEquals(Arrays.asList("2", true, false), Arrays.asList(h.get("ExternalId"), h.get("DokumentWZapisie"), h.get("AllProductInPos")));
        JsonObject i = cur.next();
        // The item with rate -1 is reported with VatRateTaxFree 1.
        assertEquals(Arrays.asList(1, "PZ/2"), Arrays.asList(i.get("VatRateTaxFree"), i.get("DocNr")));
        assertFalse(i.has("isSourceRetailVatFromValue"));
        // Document 3 has type 21, so it never comes out of a type-2 cursor.
        assertFalse(cur.hasNext());
        cur.close();
        assertTrue(c.getConnection().isClosed());
    }
}
