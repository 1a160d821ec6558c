/*
 * Tests SaleLimitQueries on hand-inserted rows: a customer's limits, found through PoziomRabatu,
 * next to the sums of its documents for today, this week and this month, product lookup by code or
 * extra code, and stock per shop and per warehouse. Documents are dated from today so that each
 * period window is hit. Expected sums shift with where the first of the month falls, and the test
 * works that out before asserting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SaleLimitQueriesTest {

    /**
     * Trailing zeros are stripped, so a DECIMAL value compares as "100" whatever the column scale.
     */
    private static String dec(JsonObject r, String key) {
        return r.getDecimal(key).stripTrailingZeros().toPlainString();
    }

    @Test
    void saleLimitsSumTheCustomersActiveSalesOfTodayWeekAndMonth() throws Exception {
        DbConnection c = TestDb.freshPcm();
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        // PoziomRabatu 2 ties customer 5 to limit row 2 (100, 500, 2000) and to a quantity limit
        // of 10 for product 7. Documents 4 to 8 are inactive, belong to customer 6, fall 40 days
        // back or tomorrow, or have TypDok 3.
        TestDb.exec(c, "INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny, PoziomRabatu) VALUES (5, 'Klient', 1, 2);\n"
            + "INSERT INTO LimitSprzedazy VALUES (2, 100, 500, 2000);\n"
            + "INSERT INTO LimitIlosciowy VALUES (2, 7, 10);\n"
            + "INSERT INTO Dok (DokId, TypDok, Data, Aktywny, Razem, Kwota1, Kwota2) VALUES (1, 21, '" + today + "', 1, 100, 30, 10), (2, 8, '" + today + "', 1, 20, 0, 0),"
            + " (3, 5, '" + today + "', 1, 10, 0, 0), (4, 21, '" + today + "', 0, 1000, 0, 0), (5, 21, '" + today + "', 1, 1000, 0, 0),"
            + " (6, 21, '" + today.minusDays(40) + "', 1, 1000, 0, 0), (7, 21, '" + today.plusDays(1) + "', 1, 1000, 0, 0),"
            + " (8, 3, '" + today + "', 1, 1000, 0, 0), (9, 28, '" + first + "', 1, 1000, 0, 0);\n"
            + "INSERT INTO DokKontr VALUES (1, 5), (2, 5), (3, 5), (4, 5), (5, 6), (6, 5), (7, 5), (8, 5), (9, 5);\n"
            + "INSERT INTO PozDok (DokId, TowId, IloscPlus, IloscMinus) VALUES (1, 7, 5, 0), (2, 7, 2, 0), (3, 7, 1, 0), (3, 8, 4, 0), (4, 8, 50, 0), (8, 8, 50, 0), (9, 8, 3, 0)");

        JsonObject r = SaleLimitQueries.loadSaleLimits(c, 5, true);

        // 80 - 20 + 10 today; the type 28 document of the 1st counts wherever the 1st falls
        int week = first.isBefore(today.with(DayOfWeek.MONDAY)) ? 0 : 1000;
        int day = first.equals(today) ? 1000 : 0;
        assertEquals(String.valueOf(70 + day), dec(r, "TodaysSale"));
        assertEquals(String.valueOf(70 + week), dec(r, "ThisWeekSale"));
        // The month always holds document 9, so 70 + 1000 = 1070. Document 1 contributes 80 from
        // Razem 100, Kwota1 30 and Kwota2 10.
        assertEquals("1070", dec(r, "ThisMonthSale"));
        assertEquals("100", dec(r, "DailyLimit"));
        assertEquals("500", dec(r, "WeeklyLimit"));
        assertEquals("2000", dec(r, "MonthlyLimit"));
        Map<String, String> ilosci = new HashMap<>();
        DataList q = r.getList("ThisMonthQuantitySale");
        for (int i = 0; i < q.size(); i++) {
            ilosci.put(((JsonObject) q.get(i)).getString("ProductId"), dec((JsonObject) q.get(i), "Quantity"));
        }
        // Product 7 nets 5 - 2 + 1 = 4, the type 8 document taking away as it does for value.
        // Product 8 sums 4 from document 3 and 3 from document 9 = 7, and both rows of 50 are left
        // out.
        assertEquals(Map.of("7", "4", "8", "7"), ilosci);
        JsonObject limit = (JsonObject) r.getList("SaleLimits").get(0);
        assertEquals(7, limit.getInt("ProductId"));
        // This quantity is the limit from LimitIlosciowy, not a sale.
        assertEquals("10", dec(limit, "Quantity"));
    }

    @Test
    void customerWithoutLimitDefinitionsGetsZeroLimitsAndNoSaleLimits() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny, PoziomRabatu) VALUES (5, 'Klient', 1, 0)");
        // With PoziomRabatu 0 and no limit rows, the limits come back as zero and the SaleLimits
        // key is absent, not empty.
        JsonObject r = SaleLimitQueries.loadSaleLimits(c, 5, false);
        assertEquals("0", dec(r, "MonthlyLimit"));
        assertEquals("0", dec(r, "TodaysSale"));
        assertEquals(false, r.has("SaleLimits"));
        // An unknown customer throws, and the message names the KontrId searched for.
        CentralDbException e = assertThrows(CentralDbException.class, () -> SaleLimitQueries.loadSaleLimits(c, 6, true));
        assertEquals("Nie znaleziono kontrahenta o KontrId = 6", e.getMessage());
    }

    @Test
    void productByCodeAndItsStockPerShopAndWarehouse() throws Exception {
        DbConnection c = TestDb.freshPcm();
        // Product 7 is reachable by its Kod K7 and by the KodDod code EAN7. Shop 11 has two
        // SklepTowar rows with stock 3 and 4, and shop 12 one row with 9. The warehouse rows are
        // inserted out of Numer order.
        TestDb.exec(c, "INSERT INTO Towar (TowId, Kod, Nazwa, CenaEw, CenaDet, Stawka) VALUES (7, 'K7', 'Mleko', 2.5, 3.99, 23);\n"
            + "INSERT INTO KodDod VALUES (7, 'EAN7');\n"
            + "INSERT INTO Kontrahent (KontrId, Nazwa, Skrot, Miasto, Aktywny) VALUES (11, 'Sklep A', 'A', 'Gdynia', 1), (12, 'Sklep B', 'B', 'Sopot', 0);\n"
            + "INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (11, 1, 101), (12, 2, 102);\n"
            + "INSERT INTO SklepTowar VALUES (11, 501, 7, 2.5, 3.99, 23), (11, 502, 7, 2.5, 3.99, 23), (12, 503, 7, 2.5, 3.99, 23);\n"
            + "INSERT INTO SklepIstw VALUES (11, 501, 3), (11, 502, 4), (12, 503, 9);\n"
            + "INSERT INTO SklepFlagi VALUES (11, 7, 1.1, 1.2);\n"
            + "INSERT INTO Istw (TowId, MagId, StanMag) VALUES (7, 101, 5), (7, 102, 6);\n"
            + "INSERT INTO Magazyn (MagId, Nazwa, Numer) VALUES (102, 'Mag B', 2), (101, 'Mag A', 1)");

        assertEquals(7, SaleLimitQueries.findProductId(c, "K7", false));
        assertEquals(7, SaleLimitQueries.findProductId(c, "EAN7", false));
        // An unknown code returns -1 instead of throwing, unlike loadProduct for an unknown id.
        assertEquals(-1, SaleLimitQueries.findProductId(c, "brak", false));
        assertEquals("Mleko", SaleLimitQueries.loadProduct(c, 7, false).getString("Nazwa"));
        assertThrows(CentralDbException.class, () -> SaleLimitQueries.loadProduct(c, 99, false));

        DataRecords sklepy = SaleLimitQueries.loadStoreStock(c, 7, false);
        JsonObject s = sklepy.next();
        assertEquals(11, s.getInt("SklepId"));
        // Only shop 11 is returned, with its two stock rows summed: 3 + 4 = 7.
        assertEquals("7", dec(s, "StanMag"));
        assertEquals(false, sklepy.hasNext());

        DataRecords istw = SaleLimitQueries.loadStockByLocation(c, 7, false, false);
        s = istw.next();
        assertEquals("Gdynia", s.getString("SklepMiasto"));
        // NarzCenaZak comes from SklepFlagi, the only table with a row for shop 11 alone.
        assertEquals("1.1", dec(s, "NarzCenaZak"));
        assertEquals("3.99", dec(s, "CenaDetTow"));
        assertEquals(false, istw.hasNext());

        DataRecords magazyny = SaleLimitQueries.loadStockByLocation(c, 7, true, true);
        // Mag A comes first though it was inserted after Mag B. The second row's 6 is Mag B's Istw
        // stock.
        assertEquals("Mag A", magazyny.next().getString("SklepNazwa"));
        assertEquals("6", dec(magazyny.next(), "StanMag"));
        assertThrows(CentralDbException.class, () -> SaleLimitQueries.findProductId(c, "K7", true));
    }
}
