/*
 * Checks that discount counters added to a store are written as text rows for a document and read
 * back into a fresh store. Two normal entries under key 2 and one other entry under key 1 are
 * saved twice for document 10, and the reloaded counts and totals must match what went in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DiscountTextStoreTest {

    @Test
    void countersSavedAsTextsAndLoadedBack() throws Exception {
        DbConnection c = TestDb.freshPcm();
        DiscountTextStore store = new DiscountTextStore(new DiscountSummary());
        store.addNormal(2, Numbers.of("5"));
        store.addNormal(2, Numbers.of("2.5"));
        store.addOther(1, Numbers.of("1"));
        store.save(c, 10);
        // Saving again for the same document must replace the rows rather than add to them, which
        // the count of two rows below depends on.
        store.save(c, 10);
        // Key 2 received 5 and 2.5, so its text is the count 2 and the total 7.50, written with
        // two decimals.
        assertEquals("2;7.50", QueryExecutor.queryOne(c, "select Tekst from TekstDok where DokId = 10 and Znaczenie = 5002",
            QueryExecutor.newParams(), null, false).getString("Tekst"));
        assertEquals(2, QueryExecutor.queryOne(c, "select count(*) as n from TekstDok", QueryExecutor.newParams(), null, false).getInt("n"));

        DiscountTextStore loaded = new DiscountTextStore(new DiscountSummary());
        loaded.load(c, 10);
        assertEquals(2, ((DiscountAccumulator) loaded.normalSums.get(2)).count);
        assertEquals(0, Numbers.of("7.5").compareTo2(((DiscountAccumulator) loaded.normalSums.get(2)).total));
        assertEquals(1, ((DiscountAccumulator) loaded.otherSums.get(1)).count);
    }
}
