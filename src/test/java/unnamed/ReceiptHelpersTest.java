/*
 * Tests receipt helpers on in-memory rows, with no database: DiscountAccumulator totals,
 * VatSummaryTable folding rows by VAT rate, ReceiptItemsRuleReader with its static enabled switch,
 * and LotItem reading lot fields into dates, trimmed text and defaults.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ReceiptHelpersTest {

    /**
     * Arguments alternate key, value; an odd count fails on keyValues[i + 1] with an index error.
     */
    private static JsonResponse row(Object... keyValues) {
        JsonResponse r = new JsonResponse();
        for (int i = 0; i < keyValues.length; i += 2) {
            r.put((String) keyValues[i], keyValues[i + 1]);
        }
        return r;
    }

    @Test
    void discountCounterAddsCountsAndAmounts() {
        DiscountAccumulator a = new DiscountAccumulator(new DiscountSummary());
        a.add(1, Numbers.of("2.50"));
        a.add(2, Numbers.of("1.25"));
        // Both parts are sums: count 1 + 2 = 3, total 2.50 + 1.25 = 3.75.
        assertEquals(3, a.count);
        assertEquals("3.75", a.total.toBigDecimal().toPlainString());
    }

    @Test
    void vatSummarySumsRowsPerRateAndReportsExemptRateAsMinusOne() {
        DataList rows = new JsonArray(ColumnType.STRUCT);
        rows.add(row("DokId", 1, "Stawka", 23, "Netto", new BigDecimal("10"), "Podatek", new BigDecimal("2.30"),
                     "Nettodet", new BigDecimal("12"), "Podatekdet", new BigDecimal("2.76")));
        rows.add(row("DokId", 2, "Stawka", 23, "Netto", new BigDecimal("5"), "Podatek", new BigDecimal("1.15"),
                     "Nettodet", new BigDecimal("6"), "Podatekdet", new BigDecimal("1.38")));
        rows.add(row("DokId", 2, "Stawka", -100, "Netto", new BigDecimal("4"), "Podatek", BigDecimal.ZERO,
                     "Nettodet", new BigDecimal("4"), "Podatekdet", BigDecimal.ZERO));
        // The two rate-23 rows fold into one summary, Netto 10 + 5 = 15 and Podatekdet 2.76 + 1.38
        // = 4.14, with the second row's DokId 2. The -100 row gets a summary of its own, reported
        // with Stawka -1.
        JsonObject[] s = new VatSummaryTable(rows).getSummaries();
        assertEquals(2, s.length);
        // The order of the summaries is not fixed by the test, so the rate-23 one is picked by its
        // value.
        JsonObject v23 = s[0].getInt("Stawka") == 23 ? s[0] : s[1];
        JsonObject zw = s[0] == v23 ? s[1] : s[0];
        assertEquals(2, v23.getInt("DokId"));
        assertEquals("15", v23.getDecimal("Netto").toPlainString());
        assertEquals("4.14", v23.getDecimal("Podatekdet").toPlainString());
        assertEquals(-1, zw.getInt("Stawka"));
    }

    @Test
    void receiptItemRulesAreReadWithTheirOptionalValuesOnlyWhenEnabled() {
        DataList list = new JsonArray(ColumnType.STRUCT);
        // receiptitemid and number1 arrive as strings yet are read as the int 3 and the decimal
        // 1.5.
        list.add(row("receiptitemid", "3", "Type", 2, "number1", "1.5", "int1", 4, "str1", "x"));
        // This row has no int1 and a null number2, and both stay null on the rule instead of
        // taking a default.
        list.add(row("receiptitemid", 4, "Type", 1, "number2", null));
        JsonResponse receipt = row("ReceiptItemsRule", list);

        ArrayList rules = ReceiptItemsRuleReader.readReceiptItemsRules(receipt);
        ReceiptItemRule r = (ReceiptItemRule) rules.get(0);
        assertEquals(3, r.receiptItemId);
        assertEquals(2, r.type);
        assertEquals("1.5", r.number1.toBigDecimal().toPlainString());
        assertEquals(4, r.int1);
        assertEquals("x", r.str1);
        r = (ReceiptItemRule) rules.get(1);
        assertEquals(4, r.receiptItemId);
        assertNull(r.number2);
        assertNull(r.int1);
        // A receipt with no ReceiptItemsRule key gives an empty list, not null.
        assertEquals(0, ReceiptItemsRuleReader.readReceiptItemsRules(new JsonResponse()).size());
        // enabled is static and shared, so the finally block restores it for the other tests.
        // While it is false the reader returns no rules.
        ReceiptItemRule.enabled = false;
        try {
            assertEquals(0, ReceiptItemsRuleReader.readReceiptItemsRules(receipt).size());
        } finally {
            ReceiptItemRule.enabled = true;
        }
    }

    @Test
    void lotRowBecomesALotItemWithDatesAndDefaults() {
        // DataWazn is a Timestamp and DataProd compact yyyyMMdd text with a trailing space.
        // SeriaProd is padded and CenaZak null.
        JsonResponse lot = row("towId", 7, "pmId", 70, "DataWazn", Timestamp.valueOf("2025-06-30 00:00:00"),
                               "DataProd", "20240131 ", "SeriaProd", " S1 ", "NrPartii", "P-1", "Kolejnosc", 2,
                               "IloscPrt", new BigDecimal("3"), "CenaZak", null, "describe1", "opis",
                               "describe2", null, "describe3", null, "describe4", null);
        LotItem l = new LotItem(lot);
        assertEquals(7, l.towId.intValue());
        assertEquals(2, l.order);
        assertEquals("20250630", l.expiryDate.format("yyyyMMdd"));
        assertEquals("20240131", l.productionDate.format("yyyyMMdd"));
        assertEquals("S1", l.serialNumber);
        // A null CenaZak becomes a zero price, not null.
        assertEquals(0, l.purchasePrice.toBigDecimal().signum());
        assertEquals("opis", l.description1);

        // Blank text and null both give a null date.
        lot.put("DataProd", "  ");
        lot.put("DataWazn", null);
        l = new LotItem(lot);
        assertNull(l.productionDate);
        assertNull(l.expiryDate);
        // The dashed form is not a format the constructor accepts, so building the item throws.
        lot.put("DataProd", "2024-01-31");
        assertThrows(Exception.class, () -> new LotItem(lot));
    }
}
