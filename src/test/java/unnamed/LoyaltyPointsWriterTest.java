/*
 * Saves loyalty points entries from a receipt JSON for a source document and a history document,
 * then reads the tables back. The first test covers entry rows with their parameters, history
 * copies, the account balance update and the marking of both documents as changed. The second
 * covers receipts flagged IsfiscalPresent, where a row with an account changes the account amount
 * and no history is written.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Date;

import org.junit.jupiter.api.Test;

class LoyaltyPointsWriterTest {

    private static JsonObject one(DbConnection c, String sql) throws Exception {
        return QueryExecutor.queryOne(c, sql, QueryExecutor.newParams(), null, false);
    }

    /**
     * Parses the receipt and adds the current time under DateTime.
     */
    private static JsonObject receipt(String json) {
        JsonObject r = JsonObject.fromJson(json);
        r.put("DateTime", new Date());
        return r;
    }

    @Test
    void pointsEntriesHistoryAndBalances() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "insert into Dok (DokId, TypDok) values (10, 21), (20, 21);\n"
            + "insert into KontoLoj (KontoId, Saldo) values (5, 100)");
        JsonObject receipt = receipt("{\"LoyaltyPointsTable\": ["
            + "{\"Type\": 0, \"RuleExtId\": \"P7\", \"AcccountExternalId\": \"5\", \"RuleType\": 1, \"points\": 12.5,"
            + " \"AdditionalReceiptPointsParams\": [{\"ParamType\": 1, \"Param1\": 3, \"Param2\": 1.5, \"Param3\": \"x\"}]},"
            + "{\"Type\": 0, \"RuleExtId\": \"P7\", \"AcccountExternalId\": \"5\", \"RuleType\": 2, \"points\": 2.5},"
            + "{\"Type\": 2, \"RuleExtId\": \"L8\", \"AcccountExternalId\": \"\", \"RuleType\": 1000, \"Discount\": 4,"
            + " \"Str1\": \"abc\", \"Int_1\": 1, \"Int_2\": 2, \"Number_2\": null, \"Number_3\": null},"
            + "{\"Type\": 0, \"RuleExtId\": \"bad\"}]}");
        LoyaltyPointsWriter.savePoints(10, 20, receipt, null, "", c);

        // Four entries go in but three rows come out: the last, with rule id bad and no other
        // fields, is not written.
        assertEquals(3, one(c, "select count(*) as n from DokPunkty where DokId = 10").getInt("n"));
        // RuleExtId P7 gives RegulaId 7; the second P7 entry takes Kolejnosc 1, and its RuleType 2
        // is stored as TypReguly 12.
        JsonObject second = one(c, "select * from DokPunkty where RegulaId = 7 and Kolejnosc = 1");
        assertEquals(12, second.getInt("TypReguly"));
        assertEquals(17, second.getString("Tekst").length());
        // RuleExtId L8 gives RegulaId 8, and its Str1 becomes the text.
        assertEquals("abc", one(c, "select * from DokPunkty where RegulaId = 8").getString("Tekst"));
        // Parameters of the first P7 entry are stored under its Kolejnosc 0.
        assertEquals(3, one(c, "select Param1 from DokPunktyPar where DokId = 10 and RegulaId = 7 and Kolejnosc = 0").getInt("Param1"));
        // History rows go to document 20 with document 10 as their source, one for each written
        // entry.
        assertEquals(3, one(c, "select count(*) as n from HistPunkty where DokId = 20 and ZrodDokId = 10").getInt("n"));
        assertEquals("x", one(c, "select Param3 from HistPunktyPar where DokId = 20").getString("Param3"));
        // rule types 11 and 12 of account 5: 12.5 + 2.5
        assertEquals(0, one(c, "select Saldo from KontoLoj").getDecimal("Saldo").compareTo(new java.math.BigDecimal("115")));
        // Both documents 10 and 20 get Zmiana set.
        assertEquals(2, one(c, "select count(*) as n from Dok where Zmiana is not null").getInt("n"));
    }

    @Test
    void fiscalPresentRowSetsTheAccountAmount() throws Exception {
        DbConnection c = TestDb.freshPcm();
        TestDb.exec(c, "insert into Dok (DokId, TypDok) values (10, 21), (11, 21);\n"
            + "insert into KontoLoj (KontoId, Saldo) values (5, 100)");
        String row = "{\"IsfiscalPresent\": true, \"LoyaltyPointsTable\": [{\"Type\": 2, \"RuleExtId\": \"P9\", \"AcccountExternalId\": \"%s\","
            + " \"RuleType\": 15, \"Discount\": 7, \"Str1\": \"\", \"Int_1\": 0, \"Int_2\": 0, \"Number_2\": null, \"Number_3\": null}]}";
        // a row without an account (empty id) is written like on the normal path
        LoyaltyPointsWriter.savePoints(10, -1, receipt(String.format(row, "")), null, "", c);
        // Zmiana set on document 10 shows the row without an account was still written.
        assertNotNull(one(c, "select Zmiana from Dok where DokId = 10").get("Zmiana"));

        LoyaltyPointsWriter.savePoints(11, -1, receipt(String.format(row, "5")), null, "", c);
        // The balance goes from 100 to 107, the row's Discount of 7 being added to account 5.
        assertEquals(0, one(c, "select Saldo from KontoLoj").getDecimal("Saldo").compareTo(new java.math.BigDecimal("107")));
        // Neither call on this path writes history rows.
        assertEquals(0, one(c, "select count(*) as n from HistPunkty").getInt("n"));
    }
}
