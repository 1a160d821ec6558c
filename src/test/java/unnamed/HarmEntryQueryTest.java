/*
 * Pages through schedule entries one at a time. Each query asks for the single entry after a given
 * id that is active and was changed after 1 March 2024, and CzyOstatni marks an empty page. The
 * first test checks the returned fields, prices and skipped entries. The second checks that, with
 * the network head office setting on, only entries whose resource lists the shop are returned.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HarmEntryQueryTest {

    /**
     * Entries 1 and 5 are type 0, active and changed in May; 2 has type 2, 3 is inactive and 4 was
     * changed in January.
     */
    private static final String WPISY = "INSERT INTO HarmWpis (HarmId, HarmTyp, Nazwa, Aktywny, Zmiana) VALUES"
        + " (1, 0, 'Promocja', 1, '2024-05-10'), (2, 2, 'Inny', 1, '2024-05-10'), (3, 1, 'Nieaktywny', 0, '2024-05-10'),"
        + " (4, 1, 'Stary', 1, '2024-01-01'), (5, 0, 'Bez cen', 1, '2024-05-10')";

    /** The one entry returned after harmId (active, changed after 1 March 2024), or null with CzyOstatni = 1. */
    private static JsonObject next(DbConnection c, int harmId, int sklep) throws Exception {
        JsonObject r = HarmEntryQuery.buildHarmEntries(harmId, DateFactory.date(2024, 3, 1), true, sklep, c, false);
        DataList wpisy = r.getList("HarmWpis");
        // CzyOstatni must be 1 exactly when no entry comes back, and 0 otherwise.
        assertEquals(wpisy.size() == 0 ? 1 : 0, r.getInt("CzyOstatni"));
        return wpisy.size() == 0 ? null : (JsonObject) wpisy.get(0);
    }

    /**
     * Returns -1 when no further entry exists.
     */
    private static int nextId(DbConnection c, int harmId, int sklep) throws Exception {
        JsonObject wpis = next(c, harmId, sklep);
        return wpis == null ? -1 : wpis.getInt("HarmId");
    }

    @Test
    void entriesComeOneAtATimeWithTheirPricesUntilTheLastOne() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, WPISY + ";\nINSERT INTO Towar (TowId, Stawka) VALUES (7, 23);\n"
            + "INSERT INTO HarmCeny (HarmId, TowId, CenaDet, CenaOtwarta) VALUES (1, 7, 9.99, 1)");

        JsonObject wpis = next(c, 0, -1);
        assertEquals("Promocja", wpis.getString("Nazwa"));
        JsonObject cena = (JsonObject) wpis.getList("Produkty").get(0);
        // The rate 23 matches the Towar row for product 7, since the HarmCeny row was given none.
        assertEquals(23, cena.getInt("Stawka"));
        assertEquals("9.99", cena.getDecimal("CenaDet").stripTrailingZeros().toPlainString());
        // CenaHurt was not inserted and comes back as -1.
        assertEquals("-1", cena.getDecimal("CenaHurt").toPlainString());
        // not sales (2), inactive (3) and changed before the given time (4) are skipped
        wpis = next(c, 1, -1);
        assertEquals(5, wpis.getInt("HarmId"));
        assertEquals(0, wpis.getList("Produkty").size());
        assertEquals(-1, nextId(c, 5, -1));
    }

    @Test
    void withTheNetworkHeadOfficeFlagOnlyEntriesListingTheShopCome() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, WPISY + ";\nINSERT INTO Konfig VALUES ('_ModulyDod', 'CentralaSieci', '1');\n"
            + "INSERT INTO Zasob VALUES (1, 1021, '3;7'), (2, 1021, '12'), (4, 1021, '12'), (5, 1021, '7;12')");
        assertEquals(5, nextId(c, 0, 12));
        assertEquals(-1, nextId(c, 5, 12));
        // Shop 7 matches entry 1, and shop -1 gets entry 1 even though it lists no -1, so -1
        // applies no shop filter.
        assertEquals(1, nextId(c, 0, 7));
        assertEquals(1, nextId(c, 0, -1));
    }
}
