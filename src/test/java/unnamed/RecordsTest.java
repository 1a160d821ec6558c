/*
 * Round-trips Card, UnitOfMeasure, CashRegisterParam and CashRegisterItem records through a fresh
 * schema in each test. Records are saved, found again through their static finders and checked
 * against count(*) queries, which is how a second save of the same record is shown to update its
 * row rather than add one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** Table records on MariaDB: load, save (insert, then update), delete and copy. */
class RecordsTest {

    /**
     * sql is appended after "from", so callers pass a table name. The count is read back under the
     * alias n.
     */
    private static int count(DbConnection c, String sql) throws Exception {
        return QueryExecutor.queryOne(c, "select count(*) as n from " + sql, QueryExecutor.newParams(), null, false).getInt("n");
    }

    @Test
    void cardInsertUpdateFindCopyDelete() throws Exception {
        DbConnection c = TestDb.freshPcm();
        Card card = new Card();
        card.setCode("0042");
        card.setAccountId(5);
        card.setValidTo(DateFactory.date(2030, 1, 1));
        card.setCenterId(900);
        card.save(true, c, false);
        // The first save inserts, and getId then returns the key the row was given.
        int id = card.getId();

        Card loaded = Card.findById(c, id, false);
        assertEquals("0042", loaded.getCode());
        // compareTo checks the date read back against the one that was set.
        assertEquals(0, DateFactory.date(2030, 1, 1).compareTo(loaded.getValidTo()));
        loaded.setHolder("Nowak");
        loaded.save(true, c, false);
        // Saving the loaded card again updates its row, so the table still holds one row.
        assertEquals(1, count(c, "KartaLoj"));
        assertEquals("Nowak", Card.findById(c, id, false).getHolder());
        assertEquals(id, Card.findIdByCenterId(c, 900, false));
        assertEquals(id, Card.findActiveIdByCode(c, "0042", null, null, true, false));
        assertEquals(id, Card.findActiveIdByCodeAndAccount(c, 5, "0042", null, null, true, false));
        // The code matches, but the card belongs to account 5, so account 6 finds nothing.
        assertNull(Card.findActiveIdByCodeAndAccount(c, 6, "0042", null, null, true, false));
        // validity of the row as the database hands it (WaznaDo a date, not compact text)
        JsonObject row = QueryExecutor.queryOne(c, "select * from KartaLoj", QueryExecutor.newParams(), null, false);
        // The last valid day counts as valid, and the day after it does not.
        assertTrue(Card.isValidOn(row, DateFactory.date(2029, 12, 31)));
        assertFalse(Card.isValidOn(row, DateFactory.date(2030, 1, 2)));
        assertTrue(Card.isValidOn(row, DateFactory.date(2030, 1, 1)));   // last day counts
        // a period after the card's validity finds no active card
        Moment from = DateFactory.date(2031, 1, 1), to = DateFactory.date(2031, 12, 31);
        assertNull(Card.findActiveIdByCode(c, "0042", from, to, true, false));
        assertNull(Card.findActiveIdByCodeAndAccount(c, 5, "0042", from, to, true, false));

        Card copy = (Card) loaded.clone();
        assertEquals("Nowak", copy.getHolder());
        // clone keeps both the loaded fields and the id.
        assertEquals(id, copy.getId());

        // delete removes the row (it ran the update SQL before)
        loaded.delete(c, true);
        // The card is read back through a new connection, so the deletion is seen outside the
        // connection that made it.
        c = new DbConnection(TestDb.params(TestDb.PCM));
        assertNull(Card.findById(c, id, false));
        assertEquals(0, count(c, "KartaLoj"));
    }

    @Test
    void unitOfMeasureSaveFindAndUpdateKeepsCentreId() throws Exception {
        DbConnection c = TestDb.freshPcm();
        UnitOfMeasure kg = new UnitOfMeasure();
        kg.setName("kg");
        kg.setPrecision(3);
        kg.setCenterId(77);
        kg.save(true, c, false);
        UnitOfMeasure szt = new UnitOfMeasure();
        szt.setName("szt");
        szt.save(false, c, false);

        assertEquals(kg.getId(), UnitOfMeasure.findIdByCenterId(c, 77, false));
        assertEquals(szt.getId(), UnitOfMeasure.findIdByName(c, "szt", false));
        // kg was saved first, and findFirstId returns its id.
        assertEquals(kg.getId(), UnitOfMeasure.findFirstId(c, false));
        // Unlike Card.findById, an unknown id gives a record whose id is null, not null itself.
        assertNull(UnitOfMeasure.findById(c, 999, false).getId());

        UnitOfMeasure loaded = UnitOfMeasure.findById(c, kg.getId(), false);
        loaded.setName("kilogram");
        loaded.save(true, c, false);
        // Re-saving the loaded kg updates it, so JM still has two rows.
        assertEquals(2, count(c, "JM"));
        // the centre id survives a load and save
        assertEquals(kg.getId(), UnitOfMeasure.findIdByCenterId(c, 77, false));
        assertEquals("kilogram", ((UnitOfMeasure) loaded.clone()).getName());
        assertEquals("kilogram", UnitOfMeasure.findById(c, kg.getId(), true).getName());
    }

    @Test
    void registerParamsByCompositeKey() throws Exception {
        DbConnection c = TestDb.freshPcm();
        new CashRegisterParam(1, "STAN_KASY_A", "1").save(true, c, false);
        new CashRegisterParam(1, "INNY", "x").save(true, c, false);
        // The key is register plus name, so the same name under register 2 is a separate row.
        new CashRegisterParam(2, "STAN_KASY_A", "2").save(false, c, false);
        CashRegisterParam p = CashRegisterParam.findParam(c, 1, "STAN_KASY_A", false);
        p.setParamValue("9");
        p.save(true, c, false);

        // Three rows remain after p is changed and saved again, so that save updated the row.
        assertEquals(3, count(c, "KasPar"));
        assertEquals("9", CashRegisterParam.findParam(c, 1, "STAN_KASY_A", false).getParamValue());
        assertEquals("2", CashRegisterParam.findParam(c, 2, "STAN_KASY_A", false).getParamValue());
        assertEquals("9", ((CashRegisterParam) p.clone()).getParamValue());
        // The map is keyed by parameter name, and for register 1 it holds the single entry
        // STAN_KASY_A.
        HashMap map = CashRegisterParam.findParamsMap(c, 1, false);
        assertEquals(1, map.size());
        assertEquals("9", ((CashRegisterParam) map.get("STAN_KASY_A")).getParamValue());

        CashRegisterParam.deleteParam(c, 1, "STAN_KASY_A", false);
        assertNull(CashRegisterParam.findParam(c, 1, "STAN_KASY_A", false));
        assertEquals(0, CashRegisterParam.findRegisterParams(c, 1, true).size());
    }

    @Test
    void registerItemsSentCodes() throws Exception {
        DbConnection c = TestDb.freshPcm();
        // The table starts empty in a fresh schema.
        assertFalse(CashRegisterItem.hasItems(c, false));
        TestDb.exec(c, "insert into KasTow (KasaId, KodWyslany, TowId, FlagaExp) values"
            + " (1, 'A', 7, 0), (2, 'A', 7, 1), (1, 'B', 7, -1), (1, 'C', 8, 0)");
        assertTrue(CashRegisterItem.hasItems(c, false));
        // Product 7 has code A on two registers and code B with FlagaExp -1. The result holds A
        // once, under the column KodWys, and no B.
        DataRecords codes = CashRegisterItem.queryLastSentCodes(c, 7, true);
        assertEquals("A", codes.next().getString("KodWys"));
        assertFalse(codes.hasNext());
        assertTrue(new CashRegisterItem().clone() instanceof CashRegisterItem);
    }
}
