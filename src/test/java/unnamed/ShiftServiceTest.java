/*
 * Runs ShiftService opening, definitive closing and reopening of a cashier shift against a fresh
 * schema, then reads the resulting Dok, DokKasa, TekstDok, PowiazanieUz, Powiazanie and DokWaluta
 * rows. The second test closes with the last-but-one flag set on a shift whose NrDok was set by
 * hand, and shows such a shift is kept as it was and then refused by reopenShift.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ShiftServiceTest {

    private static JsonObject row(DbConnection c, String sql) throws Exception {
        return QueryExecutor.queryOne(c, sql, QueryExecutor.newParams(), null, false);
    }

    @Test
    void cashierShiftOpensClosesAndReopens() throws Exception {
        DbConnection c = TestDb.freshPcm();
        AppLogger log = new AppLogger("test");
        // User 5 has OtwieraZmiane 1 and may open shifts, user 6 has 0 and may not. The Licznik
        // row holds the pattern from which the closing NrDok is built.
        TestDb.exec(c, "INSERT INTO Uzytkownik (UzId, Aktywny, OtwieraZmiane) VALUES (5, 1, 1), (6, 1, 0);\n"
                + "INSERT INTO Licznik VALUES (-2, 3, 41, 7, 'ZM/{N}/{M}/{P}/{RRRR}')");
        DateValue time = DateFactory.dateTime(2024, 5, 10, 8, 30);
        assertThrows(BusinessException.class, () -> ShiftService.openShift(c, 6, 1, 3, 0, time, "x", "", true, false, log));

        int first = ShiftService.openShift(c, 5, 1, 3, 0, time, "rano", "", true, false, log);
        int dokId = ShiftService.openShift(c, 5, 1, 3, 0, time, "rano", "", true, false, log);
        // Opening a second shift for the same user deactivates the first, so the new one is
        // KolejnyWDniu 2.
        assertEquals(0, row(c, "SELECT Aktywny FROM Dok WHERE DokId = " + first).getInt("Aktywny"));
        JsonObject open = row(c, "SELECT * FROM Dok D JOIN DokKasa K ON K.DokId = D.DokId JOIN TekstDok T ON T.DokId = D.DokId WHERE D.DokId = " + dokId);
        assertEquals(70, open.getInt("TypDok"));
        assertEquals(2, open.getInt("KolejnyWDniu"));
        // Param4 holds the opening time as seconds of the day: 08:30 is 8.5 × 3600 = 30600.
        assertEquals(30600, open.getInt("Param4"));
        assertEquals("rano", open.getString("Tekst"));

        // This currency row belongs to the open shift and is carried over on reopening.
        TestDb.exec(c, "INSERT INTO DokWaluta VALUES (" + dokId + ", 2, 10, 4.5, 45)");
        DateValue later = DateFactory.dateTime(2024, 5, 10, 16, 0);
        // Closing returns 0 and changes TypDok to 54. Razem takes the given amount, Param3 the
        // closing time, 16 × 3600 = 57600, and PowiazanieUz gets Zamknieta 1.
        assertEquals(0, ShiftService.closeShiftDefinitively(5, 1, 3, later, new BigDecimal("120.50"), c, false, log, false, 70));
        JsonObject closed = row(c, "SELECT * FROM Dok WHERE DokId = " + dokId);
        assertEquals(54, closed.getInt("TypDok"));
        assertEquals("ZM/42/8/1/2024", closed.getString("NrDok"));
        assertEquals(0, new BigDecimal("120.5").compareTo(closed.getDecimal("Razem")));
        assertEquals(57600, closed.getInt("Param3"));
        assertEquals(1, row(c, "SELECT Zamknieta FROM PowiazanieUz WHERE DokId = " + dokId).getInt("Zamknieta"));

        int reopened = ShiftService.reopenShift(5, 1, later, c, "", true, false, log);
        // The reopened shift is a new type 70 document. It is linked through PowDokId to the
        // closed one, copies DokKwota 45 and comes third in the day.
        JsonObject again = row(c, "SELECT * FROM Dok D JOIN Powiazanie P ON P.DokId = D.DokId JOIN DokWaluta W ON W.DokId = D.DokId WHERE D.DokId = " + reopened);
        assertEquals(70, again.getInt("TypDok"));
        assertEquals(dokId, again.getInt("PowDokId"));
        assertEquals(0, new BigDecimal("45").compareTo(again.getDecimal("DokKwota")));
        assertEquals(3, again.getInt("KolejnyWDniu"));
    }

    @Test
    void shiftKeptAsWanderingDocumentCannotBeReopened() throws Exception {
        DbConnection c = TestDb.freshPcm();
        AppLogger log = new AppLogger("test");
        TestDb.exec(c, "INSERT INTO Uzytkownik (UzId, Aktywny, OtwieraZmiane) VALUES (5, 1, 1)");
        DateValue time = DateFactory.dateTime(2024, 5, 10, 8, 30);
        int dokId = ShiftService.openShift(c, 5, 1, 3, 0, time, "rano", "", false, false, log);
        ArrayList p = QueryExecutor.newParams();
        p.add(QueryExecutor.param("d", dokId));
        // NrDok is set before closing.
        QueryExecutor.execute(c, "UPDATE Dok SET NrDok = 'Z1' WHERE DokId = :d", p, "", false);

        // With the flag set, closing returns 0 yet leaves TypDok 70 and NrDok Z1 in place, and
        // marks Opcja1 1.
        assertEquals(0, ShiftService.closeShiftDefinitively(5, 1, 3, time, BigDecimal.ONE, c, false, log, true, 70));
        JsonObject kept = row(c, "SELECT * FROM Dok WHERE DokId = " + dokId);
        assertEquals("Z1", kept.getString("NrDok"));
        assertEquals(70, kept.getInt("TypDok"));
        assertEquals(1, kept.getInt("Opcja1"));
        assertThrows(BusinessException.class, () -> ShiftService.reopenShift(5, 1, time, c, "", false, false, log));
        // User 6 has no Uzytkownik row in this test, and closing for it throws.
        assertThrows(BusinessException.class, () -> ShiftService.closeShiftDefinitively(6, 1, 3, time, BigDecimal.ONE, c, false, log, true, 70));
    }
}
