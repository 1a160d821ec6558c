/*
 * Checks two cash-register calls made through PosFixture against seeded rows. readProductStock
 * finds a product by code or by TowId and lists stock per shop through each shop's MagId.
 * readCustomerSaleLimitInfo returns limits for the customer's PoziomRabatu.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unnamed.DataList;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.TestDb;

/** Central stock of a product and a customer's sale limits, read through the cash-register handler. */
class CentralStockTest {

    @Test
    void productStockPerShopAndCustomerSaleLimit() throws Exception {
        PosFixture f = new PosFixture();
        try {
            DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
            // Product K7 has stock 5 in warehouse 101 (shop number 1) and 0 in warehouse 102 (shop
            // number 2). Customer 5 has discount level 2, which matches the single limits row.
            TestDb.exec(c, "INSERT INTO Towar (TowId, Kod, Nazwa, CenaEw, CenaDet, Stawka) VALUES (7, 'K7', 'Mleko', 2.5, 3.99, 23);\n"
                + "INSERT INTO Kontrahent (KontrId, Nazwa, Aktywny, PoziomRabatu) VALUES (11, 'Sklep A', 1, 0), (12, 'Sklep B', 1, 0), (5, 'Klient', 1, 2);\n"
                + "INSERT INTO Sklep (SklepId, NrSklepu, MagId) VALUES (11, 1, 101), (12, 2, 102);\n"
                + "INSERT INTO Istw (TowId, MagId, StanMag) VALUES (7, 101, 5), (7, 102, 0);\n"
                + "INSERT INTO LimitSprzedazy (PoziomRabatu, LimitDzienny, LimitTygodniowy, LimitMiesieczny) VALUES (2, 100, 500, 2000)");
            c.close();

            // With OnlyNonZeroStock set, the zero-stock warehouse 102 is dropped, leaving shop
            // number 1. Without the filter, both shops appear.
            JsonObject stock = f.call("readProductStock", "ProductId", "K7", "OnlyNonZeroStock", true).getObject("Return");
            assertEquals(7, stock.getInt("TowId"));
            DataList shops = stock.getList("Stany");
            assertEquals(1, shops.size());
            assertEquals(1, ((JsonObject) shops.get(0)).getInt("SklepNr"));
            assertEquals(2, f.call("readProductStock", "TowId", 7, "OnlyNonZeroStock", false).getObject("Return")
                .getList("Stany").size());
            // An unknown product code gives Result false instead of a Return object.
            assertEquals(false, f.call("readProductStock", "ProductId", "brak", "OnlyNonZeroStock", true).getBoolean("Result"));

            JsonObject limit = f.call("readCustomerSaleLimitInfo", "CustomerId", "5").getObject("Return");
            // compareTo is used so that the check does not depend on the decimal's scale. No sales
            // were seeded, so TodaysSale is zero.
            assertEquals(0, limit.getDecimal("MonthlyLimit").compareTo(new java.math.BigDecimal(2000)));
            assertEquals(0, limit.getDecimal("TodaysSale").signum());
        } finally {
            f.stop();
        }
    }
}
