/*
 * Checks the two deletion routines of DatabaseCleaner on a new shop database. deleteParagons
 * removes one register's receipts and their dependent rows within a period. resetDocuments empties
 * one register's active documents. A failing statement or a failing commit is expected to leave
 * the data as it was and to surface as DbServiceException.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DatabaseCleanerTest {

    /**
     * Appends the table name, with an optional WHERE clause, after FROM and reads the single
     * COUNT(*) aliased as Ile.
     */
    private static int count(DbConnection c, String sql) throws Exception {
        return QueryExecutor.queryOne(c, "SELECT COUNT(*) AS Ile FROM " + sql, QueryExecutor.newParams(), null, false).getInt("Ile");
    }

    @Test
    void receiptsOfTheRegisterInThePeriodAreDeletedTogetherOrNotAtAll() throws Exception {
        DbConnection c = TestDb.freshPcm();
        // Receipt 1 is in the period on register 1, receipt 2 falls at midnight of the end date
        // and receipt 3 is on register 2. Only receipt 1 has a ParBon row.
        TestDb.exec(c, "INSERT INTO Paragon (ParId, KasaId, DataCzas) VALUES (1, 1, '2024-05-10 08:00'), (2, 1, '2024-05-11 00:00'), (3, 2, '2024-05-10 09:00');\n"
                + "INSERT INTO PozPar VALUES (1), (2), (3);\n"
                + "INSERT INTO ParBon VALUES (1)");
        DateValue from = DateFactory.date(2024, 5, 10);
        DateValue to = DateFactory.date(2024, 5, 11);
        DatabaseCleaner.deleteParagons(1, from, to, c, false);
        // Receipts 2 and 3 remain, so 2024-05-11 00:00 counts as outside the period. Receipt 1's
        // PozPar and ParBon rows are gone with it.
        assertEquals(2, count(c, "Paragon"));
        assertEquals(2, count(c, "PozPar WHERE ParId IN (2, 3)"));
        assertEquals(0, count(c, "ParBon"));

        // With ParWaluta dropped, deleting register 2's receipt fails. PozPar still holds 2 rows,
        // so receipt 3's items were kept.
        TestDb.exec(c, "DROP TABLE ParWaluta");
        assertThrows(DbServiceException.class, () -> DatabaseCleaner.deleteParagons(2, from, to, c, false));
        assertEquals(2, count(c, "PozPar"));
    }

    @Test
    void collectiveDocumentsOfTheRegisterLoseTheirRowsAndTotals() throws Exception {
        DbConnection c = TestDb.freshPcm();
        // Document 1 is active, of type 20 and has totals. Document 2 is inactive, and document 3
        // is of type 21.
        TestDb.exec(c, "INSERT INTO Dok (DokId, TypDok, Data, Aktywny, Razem, Kwota12, Liczba6, SprzedazOpakCenaMag) VALUES"
                + " (1, 20, '2024-05-10', 1, 10, 2, 3, 4), (2, 52, '2024-05-10', 0, 10, 0, 0, 0), (3, 21, '2024-05-10', 1, 10, 0, 0, 0);\n"
                + "INSERT INTO DokKasa VALUES (1, 1), (2, 1), (3, 1);\n"
                + "INSERT INTO PozDok (DokId) VALUES (1), (2), (3);\n"
                + "INSERT INTO TekstDok VALUES (1, 40, 'x'), (3, 40, 'y')");
        DatabaseCleaner.resetDocuments(1, DateFactory.date(2024, 5, 10), DateFactory.date(2024, 5, 11), c, false, new AppLogger("test"));
        // Only document 1 is reset: its PozDok and TekstDok rows are removed and its four totals
        // are zeroed. Document 2 keeps Razem 10, and document 3 keeps its position and its text.
        assertEquals(0, count(c, "PozDok WHERE DokId = 1"));
        assertEquals(2, count(c, "PozDok"));
        assertEquals(1, count(c, "TekstDok"));
        assertEquals(1, count(c, "Dok WHERE DokId = 1 AND Razem = 0 AND Kwota12 = 0 AND Liczba6 = 0 AND SprzedazOpakCenaMag = 0"));
        assertEquals(1, count(c, "Dok WHERE DokId = 2 AND Razem = 10"));
    }

    @Test
    void aFailedCommitIsRolledBackAndReported() throws Exception {
        TestDb.exec(TestDb.freshPcm(), "INSERT INTO Paragon (ParId, KasaId, DataCzas) VALUES (1, 1, '2024-05-10 08:00');\n"
                + "INSERT INTO Dok (DokId, TypDok, Data, Aktywny, Razem) VALUES (1, 20, '2024-05-10', 1, 10);\n"
                + "INSERT INTO DokKasa VALUES (1, 1)");
        // Overrides commit so that it throws SQLException. Both routines run their statements but
        // can never commit them.
        DbConnection c = new DbConnection(TestDb.params(TestDb.PCM)) {
            @Override
            public void commit() throws java.sql.SQLException {
                throw new java.sql.SQLException("commit");
            }
        };
        DateValue from = DateFactory.date(2024, 5, 10), to = DateFactory.date(2024, 5, 11);
        try {
            assertThrows(DbServiceException.class, () -> DatabaseCleaner.deleteParagons(1, from, to, c, false));
            assertThrows(DbServiceException.class, () -> DatabaseCleaner.resetDocuments(1, from, to, c, false, new AppLogger("test")));
            // The receipt and the document total are still there, read through the same
            // connection, so both runs were rolled back after the failed commit.
            assertEquals(1, count(c, "Paragon"));
            assertEquals(1, count(c, "Dok WHERE Razem = 10"));
        } finally {
            // Closed in finally, so the connection is released even when an assert fails.
            c.close();
        }
    }
}
