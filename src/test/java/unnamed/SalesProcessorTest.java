/*
 * Drives the sales processors through the call order the cash-register handler uses: documents are
 * stored, cancelled or updated, then endPeriod writes them out. The written rows are read back as
 * text and compared. manager() gives every test a fresh schema with three registers and a
 * packaging product priced in stock, and the processor writes through that ConnectionManager.
 * Expected strings list column values in select order, each followed by a space, with '|' closing
 * each row, so the order of columns and rows in each SQL is part of the check.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Sales processors created as the cash-register handler does: write mode, ConnectionManager, AppLogger. */
class SalesProcessorTest {

    static final AppLogger LOG = new AppLogger("sales-test");
    /**
     * Timestamps are yyyyMMddHHmmssSSS: DAY1 at 09:30, DAY1_LATE at 18:30 the same day, DAY2 at
     * 10:00 the next day.
     */
    static final String DAY1 = "20240501093000000", DAY1_LATE = "20240501183000000", DAY2 = "20240502100000000";

    static ConnectionManager manager() throws Exception {
        DbConnection c = TestDb.freshPcm();
        // KasaId 11 and 12 carry Numer 1 and 2, and KasaId 7 carries Numer 3. Product 100 has a
        // CenaMag of 0.50, which prices packaging.
        TestDb.exec(c, "INSERT INTO Kasa (KasaId, Numer, MagId) VALUES (7, 3, 1), (11, 1, 1), (12, 2, 1);\n"
            + "INSERT INTO Towar (TowId, Nazwa) VALUES (100, 'Butelka');\n"
            + "INSERT INTO Istw (TowId, MagId, CenaMag) VALUES (100, 1, 0.50)");
        // The setup connection is closed before the manager is built on the same parameters.
        c.close();
        return new ConnectionManager(TestDb.params(TestDb.PCM), JsonObject.fromJson("{\"MagId\": 1}"));
    }

    /** A POS document; items are "towId:quantity:totalBrutto[:R]" (R = return, towId 100 = packaging). */
    static JsonObject doc(String dateKey, String date, int pos, String nr, String... items) {
        // A comma goes before an item only when the last character is not '['. Quantity and
        // TotalBrutto are inserted unquoted, so they must be numeric text. ProductType is 1 only
        // for product 100, and IsReturn is true when a fourth field is present.
        StringBuilder s = new StringBuilder("{\"" + dateKey + "\":\"" + date + "\",\"Posid\":" + pos
            + ",\"SystemNumber\":\"" + nr + "\",\"Type\":1,\"CustomerExternalId\":55,\"DocItems\":[");
        for (String it : items) {
            String[] f = it.split(":");
            s.append(s.charAt(s.length() - 1) == '[' ? "" : ",").append("{\"ProductExtId\":\"").append(f[0])
                .append("\",\"ProductType\":").append(f[0].equals("100") ? 1 : 0).append(",\"Quantity\":").append(f[1])
                .append(",\"TotalBrutto\":").append(f[2]).append(",\"IsReturn\":").append(f.length > 3).append("}");
        }
        return JsonObject.fromJson(s + "]}");
    }

    static JsonObject with(JsonObject d, String key, Object value) {
        d.put(key, value);
        return d;
    }

    /** The document with a VatTable row at 23% and a loyalty discount of rule type 2. */
    static JsonObject withVatAndDiscount(JsonObject d, String netto, String vat, String discount) {
        // Each array is parsed inside a wrapper object under "a" and taken back out as a list.
        return with(with(d, "VatTable", JsonObject.fromJson("{\"a\":[{\"VatRate\":0.23,\"netto\":" + netto + ",\"vat\":" + vat + "}]}").getList("a")),
            "LoyaltyPointsTable", JsonObject.fromJson("{\"a\":[{\"Type\":1,\"RuleType\":2,\"Discount\":" + discount + "}]}").getList("a"));
    }

    /**
     * BigDecimal values are stripped of trailing zeros, so 30.00 prints as "30". Every other value
     * is printed with String.valueOf.
     */
    static String rows(ConnectionManager cm, String sql) throws Exception {
        StringBuilder s = new StringBuilder();
        DataRecords r = QueryExecutor.query(cm.getConnection(), sql, QueryExecutor.newParams(), null, true);
        while (r.hasNext()) {
            JsonObject o = r.next();
            for (JsonEntry e : o) {
                Object v = e.getValue();
                s.append(v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v)).append(' ');
            }
            s.append('|');
        }
        return s.toString();
    }

    @Test
    void oneToOneEndPeriodWritesOneDocumentPerRegisterAndDayWithReportAndReceipts() throws Exception {
        ConnectionManager cm = manager();
        SalesProcessor p = new OneToOneSalesProcessor(Config.fromName("premium_onetoone_write_receipt_withcustomer"), cm, LOG);
        p.storeDocument(doc("datetime", DAY1, 1, "1", "200:1:10.00", "201:1:3.00:R"));
        p.storeDocument(doc("datetime", DAY1_LATE, 1, "2", "200:2:20.00"));
        p.storeDocument(withVatAndDiscount(doc("datetime", DAY1, 2, "1", "200:1:5.00"), "4.07", "0.93", "0.50"));
        p.storeDocument(doc("datetime", DAY2, 1, "3", "200:1:7.00"));
        p.endPeriod(false);
        String takings = "SELECT DK.KasaId, D.Data, D.Razem, D.Kwota1, D.Liczba1 FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId"
            + " WHERE D.TypDok = 20 ORDER BY DK.KasaId, D.Data";
        // registers 1 and 2 are filed under their KasaId
        assertEquals("11 2024-05-01 00:00:00.0 30 3 2 |11 2024-05-02 00:00:00.0 7 0 1 |12 2024-05-01 00:00:00.0 5 0 1 |", rows(cm, takings));
        // Four receipts were written, and each has a DokKontr row for customer 55.
        assertEquals("4 4 |", rows(cm, "SELECT COUNT(*), (SELECT COUNT(*) FROM DokKontr) FROM Dok WHERE TypDok = 21"));

        // A second period of the same day adds to the same document and its report.
        p.storeDocument(withVatAndDiscount(doc("datetime", DAY1, 2, "4", "200:1:1.00"), "0.81", "0.19", "0.25"));
        JsonObject built = p.endPeriod(true);
        // The DokId returned is that of the register 2 first-day document, now at Razem 5 + 1 = 6.
        assertEquals(built.getInt("DokId") + " |", rows(cm, takings.replace("DK.KasaId, D.Data, D.Razem, D.Kwota1, D.Liczba1", "D.DokId")
            .replace("ORDER BY", "AND D.Razem = 6 ORDER BY")));
        assertEquals("11 2024-05-01 00:00:00.0 30 3 2 |11 2024-05-02 00:00:00.0 7 0 1 |12 2024-05-01 00:00:00.0 6 0 2 |", rows(cm, takings));
        // The report: per hour value in grosze/documents/items (text 40 + hour), discounts per rule type (5000 + key), VAT per rate.
        assertEquals("11 49 700/1/2 |11 58 2000/1/1 |11 50 700/1/1 |12 49 600/2/2 |12 5002 2;0.75 |", rows(cm, "SELECT DK.KasaId, T.Znaczenie, T.Tekst"
            + " FROM TekstDok T JOIN Dok D ON D.DokId = T.DokId JOIN DokKasa DK ON DK.DokId = D.DokId WHERE D.TypDok = 20 ORDER BY DK.KasaId, D.Data, T.Znaczenie"));
        // The two VAT rows at 23% add up: 4.07 + 0.81 = 4.88 and 0.93 + 0.19 = 1.12.
        assertEquals("23 4.88 1.12 4.88 1.12 |", rows(cm, "SELECT Stawka, Netto, Podatek, NettoDet, PodatekDet FROM RozbicieDok"));
    }

    @Test
    void stationEndPeriodJoinsRegistersAndFailureRollsBackAndDiscards() throws Exception {
        ConnectionManager cm = manager();
        SalesProcessor p = new StationSalesProcessor(Config.Premium_No_Write_Receipt, 9, cm, LOG);
        p.storeDocument(doc("datetime", DAY1, 1, "1", "200:1:10.00"));
        p.storeDocument(doc("datetime", DAY1_LATE, 2, "1", "200:1:4.00"));
        p.endPeriod(false);
        String takings = "SELECT DK.KasaId, D.Razem, D.Liczba1, (SELECT COUNT(*) FROM Dok WHERE TypDok = 21) FROM Dok D JOIN DokKasa DK ON DK.DokId = D.DokId";
        // Both registers are written as one document under the station id 9: 10 + 4 = 14 over 2
        // receipts. No receipt documents are written in this mode.
        assertEquals("9 14 2 0 |", rows(cm, takings));
        String texts = "SELECT Znaczenie, Tekst FROM TekstDok ORDER BY Znaczenie";
        assertEquals("49 1000/1/1 |58 400/1/1 |", rows(cm, texts));

        DbConnection c = cm.getConnection();
        // Dropping a PozDok column makes the next write fail.
        TestDb.exec(c, "ALTER TABLE PozDok DROP COLUMN IloscMinus");
        c.close();
        p.storeDocument(doc("datetime", DAY1_LATE, 1, "2", "200:1:1.00"));
        p.storeDocument(doc("datetime", DAY2, 1, "3", "200:1:2.00"));
        assertThrows(DbServiceException.class, () -> p.endPeriod(false));
        // After the failure the earlier rows are unchanged, so the failed period left nothing
        // behind.
        assertEquals("9 14 2 0 |", rows(cm, takings));
        assertEquals("49 1000/1/1 |58 400/1/1 |", rows(cm, texts));
        // The documents stored before the failure are not kept for the next period, which writes
        // no document.
        assertFalse(p.endPeriod(false).has("DokId"));

        // A write mode of the other processor kind gets the writers that keep everything in memory.
        SalesProcessor basic = new OneToOneSalesProcessor(Config.Premium_Write_Receipt, cm, LOG);
        basic.storeDocument(doc("datetime", DAY2, 1, "1", "200:1:8.00"));
        assertEquals("8.00", basic.endPeriod(false).getDecimal("Sprzedaz").toPlainString());
        // without DeleteAll the day's report writer stays and its fiscal report counts on
        assertEquals("2", basic.printFiscalReport(JsonObject.fromJson("{\"reportTime\":\"" + DAY2 + "\",\"Posid\":1}")).getString("ExtDokId"));
        // The in-memory processor left the database rows as they were.
        assertEquals("9 14 2 0 |", rows(cm, takings));
    }

    @Test
    void fiscalReportCancellationAndReturnReachReportAndDocument() throws Exception {
        ConnectionManager cm = manager();
        SalesProcessor p = new OneToOneSalesProcessor(Config.Premium_OneToOne_No_Write_Receipt, cm, LOG);
        p.storeDocument(doc("datetime", DAY1_LATE, 1, "1", "200:1:10.00"));
        // No takings document yet: the report keeps what was added for the end of the period.
        JsonObject report = p.printFiscalReport(JsonObject.fromJson("{\"reportTime\":\"" + DAY1 + "\",\"Posid\":1}"));
        // The report taken before the period ends counts the stored receipt and returns ExtDokId
        // "2".
        assertEquals("true 2", report.getBoolean("FiscalReportComplete") + " " + report.getString("ExtDokId"));

        p.storeDocument(doc("datetime", DAY1, 1, "2", "200:1:5.00"));
        // Cancellations and updates read the date under "DateTime", while stored documents use
        // "datetime".
        p.cancelDocument(with(doc("DateTime", DAY1, 1, "2", "200:1:5.00"), "Type", 3));
        p.cancelDocument(with(doc("DateTime", DAY1, 1, "3", "200:1:2.00"), "Type", 6));
        p.cancelDocument(with(doc("DateTime", DAY1, 1, "1", "200:1:10.00"), "Type", 7));
        p.endPeriod(false);
        // Only receipt 1's 10 is in Razem, and the 2.00 return of Type 6 appears in Kwota1.
        assertEquals("10 2 2 |", rows(cm, "SELECT Razem, Kwota1, Liczba1 FROM Dok"));
        // the cancellation of receipt 2 adds no basket, the return (Type 6) does
        assertEquals("49 700/2/2 |58 1000/1/1 |", rows(cm, "SELECT Znaczenie, Tekst FROM TekstDok ORDER BY Znaczenie"));
    }

    @Test
    void documentUpdateAddsPackagingValueAndUpdatesInsertsOrRemovesLines() throws Exception {
        ConnectionManager cm = manager();
        // Register 3 on station 7: the update must find the station's writer, not one keyed by the register.
        SalesProcessor p = new StationSalesProcessor(Config.Premium_Write_Receipt, 7, cm, LOG);
        p.storeDocument(doc("datetime", DAY1, 3, "1", "200:1:10.00"));
        p.applyDocumentUpdate(doc("DateTime", DAY1, 3, "2", "100:4:2.00", "100:2:1.00:R"));
        p.applyDocumentUpdate(with(doc("DateTime", DAY1, 3, "1", "200:2:20.00"), "Type", 2));
        p.applyDocumentUpdate(with(doc("DateTime", DAY1, 3, "9", "100:2:1.00"), "Type", 2));
        p.endPeriod(false);
        // Packaging is valued at CenaMag 0.50: sold 4 + 2 = 6 units gives 3, returned 2 units
        // gives 1. Razem 22 is receipt 1 updated to 20 plus receipt 2's 2.00.
        assertEquals("22 1 2 3 1 |", rows(cm, "SELECT Razem, Kwota1, Liczba1, SprzedazOpakCenaMag, ZwrotOpakCenaMag FROM Dok WHERE TypDok = 20"));
        // receipts carry the key and time of day of an Online receipt
        assertEquals("RT;1;3;" + DAY1 + " 34200 20 |RT;2;3;" + DAY1 + " 34200 1 |", rows(cm, "SELECT T.Tekst, D.Param3, D.Razem FROM Dok D"
            + " JOIN TekstDok T ON T.DokId = D.DokId AND T.Znaczenie = 16 WHERE D.TypDok = 21 ORDER BY T.Tekst"));
    }

    @Test
    void onlineModeRefusesEveryCall() {
        // The name "online" resolves to Config.Online.
        assertEquals(Config.Online, Config.fromName("online"));
        SalesProcessor p = new UnsupportedSalesProcessor();
        JsonObject d = doc("datetime", DAY1, 1, "1");
        for (Executable call : List.<Executable>of(() -> p.storeDocument(d), () -> p.endPeriod(true),
                () -> p.printFiscalReport(d), () -> p.cancelDocument(d), () -> p.applyDocumentUpdate(d))) {
            // Every one of the five calls throws the same DbServiceException message.
            assertEquals("Metoda nie została zaimplementowana.", assertThrows(DbServiceException.class, call).getMessage());
        }
    }
}
