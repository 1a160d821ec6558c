/*
 * Runs the dictionary, product, price-plan and assortment reads and the stock-lock functions
 * against shop data that each test seeds through f.sql. Most calls go through the fixture, and
 * Return is unwrapped from the reply. The quantity functions go through top(), which posts a body
 * it builds by hand, because those functions take their arguments at the top level of the request.
 * The lock test chains its calls, so each assertion depends on the stock and lock left by the
 * calls before it.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.DataList;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ServiceException;
import unnamed.TestDb;

/** Dictionaries, products, price plans, assortments and stock locks through /storechain. */
class DictionariesProductsStockTest {

    private PosFixture f;

    @BeforeEach
    void start() throws Exception {
        f = new PosFixture();
    }

    @AfterEach
    void stop() {
        f.stop();
    }

    /**
     * Passes the name/value pairs on as Params and returns the Return object of the reply.
     */
    private JsonObject ret(String function, Object... nameValue) throws Exception {
        return f.call(function, nameValue).getObject("Return");
    }

    /**
     * First element of a list in the reply; an empty list makes get(0) throw, so the tests seed at
     * least one matching row.
     */
    private static JsonObject first(JsonObject r, String key) {
        return (JsonObject) r.getList(key).get(0);
    }

    /** Quantity functions read TowId and quantity at the top level of the request, not under Params. */
    private JsonObject top(String function, Object... nameValue) throws Exception {
        // Puts Function and the pairs side by side at the top level. An odd number of arguments
        // makes nameValue[i + 1] go out of bounds.
        JsonResponse body = new JsonResponse();
        body.put("Function", function);
        for (int i = 0; i < nameValue.length; i += 2) {
            body.put((String) nameValue[i], nameValue[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + f.port + "/storechain").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // On a status other than 200 the error stream still carries JSON. Its Error text becomes a
        // ServiceException, so tests can use assertThrows just as they do with f.call.
        boolean ok = c.getResponseCode() == 200;
        try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
            JsonObject reply = (JsonObject) JsonObject.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!ok) {
                throw new ServiceException(reply.getString("Error"));
            }
            return reply.getObject("Return");
        }
    }

    private static String num(JsonObject r, String key) {
        // Removes trailing zeros and prints without an exponent, so 8.000 compares as "8" and 10
        // stays "10" and does not become "1E+1".
        return r.getDecimal(key).stripTrailingZeros().toPlainString();
    }

    @Test
    void dictionariesComeFromTheShopDatabase() throws Exception {
        // Two of the three comments are Wplata rows; the two categories have change times on
        // either side of the lastupdate used below.
        f.sql("INSERT INTO Waluta (WalId, Symbol, Nazwa) VALUES (1, 'EUR', 'Euro');\n"
            + "INSERT INTO FormatKoduWazonego (FormatId, Prefiks, Format) VALUES (1, '28', 'PPTTTTTWWWWWK');\n"
            + "INSERT INTO KomentarzDok (KomId, Rodzaj, TypDok, TypDokPos, Tekst) VALUES"
            + " (1, 'Wyplata', 20, 2, 'Zaliczka'), (2, 'Wplata', 21, 1, 'Utarg'), (3, 'Wplata', 21, 1, 'Reszta');\n"
            + "INSERT INTO Kategoria (KatId, Nazwa, Zmiana) VALUES (1, 'Stara', '2024-01-01'), (2, 'Nowa', '2024-06-01')");
        assertEquals("EUR", first(ret("readCurrencies"), "Waluty").getString("Symbol"));
        // The payment form is written through initDbPaymentForm and read back with
        // readPaymentForms.
        f.call("initDbPaymentForm", "FormaId", 3, "Nazwa", "Karta");
        assertEquals("Karta", first(ret("readPaymentForms"), "FormyPlatnosci").getString("Nazwa"));
        assertEquals("28", first(ret("readBarcodeFormats"), "Formaty").getString("Prefiks"));
        assertEquals(2, ret("readCommentsForPayIn").getList("Komentarze").size());
        assertEquals("Zaliczka", first(ret("readCommentsForPayOut"), "Komentarze").getString("Tekst"));
        // Filtering by POS code 2 and document code 20 leaves only the Zaliczka comment; with no
        // arguments, all three come back.
        assertEquals(1, ret("readCommentForDoc", "posDocCode", 2, "pcmDocCode", 20, "allDocsOneCommentList", false)
            .getList("Komentarze").size());
        assertEquals(3, ret("readCommentForDoc").getList("Komentarze").size());
        // Only the category changed after lastupdate, Nowa, is returned.
        DataList kategorie = ret("readCategoryGroups", "lastupdate", "20240301000000000").getList("Kategorie");
        assertEquals(1, kategorie.size());
        assertEquals("Nowa", ((JsonObject) kategorie.get(0)).getString("Nazwa"));
    }

    @Test
    void productsChangedSinceAndByBarcode() throws Exception {
        f.sql("INSERT INTO Towar (TowId, Kod, Nazwa, CenaDet, Zmiana) VALUES"
            + " (1, '590001', 'Mleko', 3.5, '2024-01-01'), (2, '590002', 'Chleb', 5, '2024-06-01'), (3, '590003', 'Ser', 9, '2024-06-02');\n"
            + "INSERT INTO KodDod (TowId, Kod) VALUES (1, '2000001')");
        // StartTime lies between the change times of products 1 and 2, and LastTowId 2 also skips
        // ids up to 2, so only Ser (TowId 3) is left.
        DataList towary = ret("readProductsByTime", "StartTime", "20240301000000000", "LastTowId", 2).getList("Towary");
        assertEquals(1, towary.size());
        assertEquals("Ser", ((JsonObject) towary.get(0)).getString("Nazwa"));
        // A barcode is found through the extra codes in KodDod as well as through Towar.Kod. An
        // unknown code gives a Return without TowId rather than an error.
        assertEquals("Mleko", ret("readBarcode", "Barcode", "2000001").getString("Nazwa"));
        assertEquals("Chleb", ret("readBarcode", "Barcode", "590002").getString("Nazwa"));
        assertFalse(ret("readBarcode", "Barcode", "999").has("TowId"));
    }

    @Test
    void pricePlanEntriesOfTheSessionShopComeOneAtATime() throws Exception {
        // Plan 1 is active and has a price; plan 2 is inactive. Zasob ties plans 1 and 2 to path
        // '7' and plan 3 to '8'. Register 12 (number 3) belongs to shop 7, and the Konfig row
        // switches the CentralaSieci module on.
        f.sql("INSERT INTO Towar (TowId, Stawka) VALUES (7, 23);\n"
            + "INSERT INTO HarmWpis (HarmId, HarmTyp, Nazwa, Aktywny, Zmiana) VALUES"
            + " (1, 0, 'Promocja', 1, '2024-05-10'), (2, 0, 'Wylaczona', 0, '2024-05-10'), (3, 0, 'Sklep 8', 1, '2024-05-10');\n"
            + "INSERT INTO HarmCeny (HarmId, TowId, CenaDet) VALUES (1, 7, 9.99);\n"
            + "INSERT INTO Zasob (Id, Tabela, Sciezka) VALUES (1, 1021, '7'), (2, 1021, '7'), (3, 1021, '8');\n"
            + "INSERT INTO Konfig (Sekcja, Klucz, Wartosc) VALUES ('_ModulyDod', 'CentralaSieci', '1');\n"
            + "INSERT INTO Kasa (KasaId, Numer, MagId, SklepId) VALUES (12, 3, 1, 7)");
        // Opening the session as printer 3 picks register 12, and so shop 7.
        f.call("startDbxSessionAsPrinter", "PrinterNr", 3, "ClientVerifyPassword", "");
        // Plans come one per call after LastHarmId. Plan 1 is the only active plan of shop 7, so
        // the first call returns it with CzyOstatni 0 and the call after id 1 reports CzyOstatni
        // 1.
        JsonObject r = ret("readPricePlanProducts", "StartTime", "20240301000000000", "onlyActive", true, "LastHarmId", 0);
        assertEquals(0, r.getInt("CzyOstatni"));
        assertEquals("Promocja", first(r, "HarmWpis").getString("Nazwa"));
        r = ret("readPricePlanProducts", "StartTime", "20240301000000000", "onlyActive", true, "LastHarmId", 1);
        assertEquals(1, r.getInt("CzyOstatni"));
    }

    @Test
    void assortmentProductsAndTheOnesToDelete() throws Exception {
        // Product 2 is in assortment 5 and product 1 only in assortment 6.
        f.sql("INSERT INTO Towar (TowId, Nazwa) VALUES (1, 'Mleko'), (2, 'Chleb');\n"
            + "INSERT INTO AsortTow (AsId, TowId) VALUES (5, 2), (6, 1)");
        DataList w = ret("readProductsByAsort", "AsortId", 5).getList("Towary");
        assertEquals(1, w.size());
        assertEquals("Chleb", ((JsonObject) w.get(0)).getString("Nazwa"));
        // For assortment 5 the delete list starts with product 1, the one outside it.
        assertEquals(1, first(ret("readProductsToDeleteByAsort", "AsortId", 5), "Towary").getInt("TowId"));
    }

    @Test
    void lockedQuantityIsNotAvailableAndLeavesTheStockWhenRemoved() throws Exception {
        // Stock of 10. Trace: 4 is available; locking 8 leaves 2 free, so 4 is then unavailable
        // and locking 5 fails; unlocking 3 leaves 5 locked. Removing the locked quantity takes 5
        // out of the stock, leaving 5; removing 2 more leaves 3.
        f.sql("INSERT INTO Istw (TowId, MagId, StanMag) VALUES (7, 1, 10)");
        assertTrue(top("quantityIsAvailable", "TowId", 7, "quantity", 4).getBoolean("quantityIsAvailable"));
        assertEquals("8", num(top("quantityLock", "TowId", 7, "quantity", 8), "quantity"));
        assertFalse(top("quantityIsAvailable", "TowId", 7, "quantity", 4).getBoolean("quantityIsAvailable"));
        assertTrue(assertThrows(ServiceException.class, () -> top("quantityLock", "TowId", 7, "quantity", 5))
            .getMessage().contains("Brak dostępnej ilości 5 towaru 7"));
        assertEquals("5", num(top("quantityUnlock", "TowId", 7, "quantity", 3), "quantity"));
        assertEquals("5", num(top("quantityRemoveLocked", "TowId", 7), "quantity"));
        top("quantityRemove", "TowId", 7, "quantity", 2);
        assertEquals("3", num(top("quantityRead", "TowId", 7), "quantity"));
        // A product with no Istw row is refused with its own message.
        assertTrue(assertThrows(ServiceException.class, () -> top("quantityRemove", "TowId", 8, "quantity", 1))
            .getMessage().contains("Towar 8 nie ma stanu magazynowego"));
    }
}
