/*
 * Checks hourly sales totals kept as document texts, here meaning 49 for hour 9 and 50 for hour
 * 10, each holding amount in hundredths, number of additions and quantity separated by slashes.
 * Totals start from loaded rows, grow with each sale, and are saved, committed or discarded as a
 * group. Malformed stored text must be refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class HourlyTotalsTest {

    /**
     * Builds one loaded row: an hour and its stored text.
     */
    private static JsonObject hour(int godzina, String tekst) {
        JsonResponse r = new JsonResponse();
        r.put("godzina", godzina);
        r.put("tekst", tekst);
        return r;
    }

    /**
     * Returns null when document 1 has no text with that meaning.
     */
    private static String text(DbConnection c, int znaczenie) throws Exception {
        JsonObject r = QueryExecutor.queryOne(c, "SELECT Tekst FROM TekstDok WHERE DokId = 1 AND Znaczenie = " + znaczenie,
                QueryExecutor.newParams(), null, false);
        return r == null ? null : r.getString("Tekst");
    }

    @Test
    void hourlyTotalsAddToTheLoadedHoursAndKeepOnlyCommittedItems() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok) VALUES (1, 20);\nINSERT INTO TekstDok VALUES (1, 49, '1250/3/7')");
        SalesStation station = new SalesStation(ExternalDocument.find(1, c, false));
        DataList rows = new DataList();
        rows.add(hour(9, "1250/3/7"));
        HourlyTotals totals = new HourlyTotals(station, rows);
        // Amount 2.50 counts as 250 hundredths, so with quantity 2 hour 9 goes from 1250/3/7 to
        // 1500/4/9.
        totals.addHourlyAmount(DateFactory.dateTime(2024, 5, 10, 9, 30), Numbers.of("2.50"), 2);
        // Hour 10 had no loaded row, so this sale starts it at 100/1/1.
        totals.addHourlyAmount(DateFactory.dateTime(2024, 5, 10, 10, 5), Numbers.ONE, 1);
        totals.saveAll(c);
        totals.commitAll();
        assertEquals("1500/4/9", text(c, 49));
        assertEquals("100/1/1", text(c, 50));

        totals.addHourlyAmount(DateFactory.dateTime(2024, 5, 10, 9, 40), Numbers.TEN, 1);
        // Discarding drops the uncommitted 10 added at 9:40, so only the 9:50 sale is added to the
        // committed 1500/4/9.
        totals.discardAll();
        totals.addHourlyAmount(DateFactory.dateTime(2024, 5, 10, 9, 50), Numbers.ONE, 1);
        totals.saveAll(c);
        assertEquals("1600/5/10", text(c, 49));

        // Stored text with only two parts, or with a non-numeric part, raises DataException.
        assertThrows(DataException.class, () -> new HourlyBasketTotals(station, hour(9, "1250/3")));
        assertThrows(DataException.class, () -> new HourlyBasketTotals(station, hour(9, "x/3/7")));
    }
}
