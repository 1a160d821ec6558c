/*
 * Tests the cash-register handler of a running server through one PosFixture that all tests in the
 * class share. Each test seeds the shop test database with raw SQL through f.sql. It then calls a
 * POS function through f.call or f.pos.call, and checks the reply or reads rows back with one. The
 * fixture is built once in start and stopped once in stop, so rows written by one test stay in the
 * database for tests that run later. ret unwraps the usual reply shape (Result, then a list under
 * Return), and rec builds a parameter record from alternating name and value arguments.
 */
package pl.com.galnolix.storechainserver.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AirportDataType;
import unnamed.DataList;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.QueryExecutor;
import unnamed.ServiceException;
import unnamed.TestDb;

/** Cash-register handler: customers, accounts, consents, initDb writes and the rest. */
class PosCustomersAndDictionariesTest {

    /**
     * Set once by start for the whole class, so server and database state carry over from test to
     * test.
     */
    static PosFixture f;

    @BeforeAll
    static void start() throws Exception {
        f = new PosFixture();
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    /**
     * Opens a new connection to the shop test database for each query and reads a single row with
     * empty parameters. The connection is closed in finally, so it is released even when the query
     * throws.
     */
    static JsonObject one(String query) throws Exception {
        DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
        try {
            return QueryExecutor.queryOne(c, query, QueryExecutor.newParams(), null, false);
        } finally {
            c.close();
        }
    }

    /**
     * Asserts that Result is true before unwrapping, so a failed handler call fails here and not
     * later on a missing key. It then returns the list stored under key inside the Return object.
     */
    static DataList ret(JsonObject reply, String key) {
        assertEquals(true, reply.getBoolean("Result"));
        return reply.getObject("Return").getList(key);
    }

    /**
     * Reads the arguments in pairs, with the name at the even index and its value right after. An
     * odd count makes nameValue[i + 1] throw ArrayIndexOutOfBoundsException, and a name that is
     * not a String fails the cast.
     */
    static JsonObject rec(Object... nameValue) {
        JsonResponse r = new JsonResponse();
        for (int i = 0; i < nameValue.length; i += 2) {
            r.put((String) nameValue[i], nameValue[i + 1]);
        }
        return r;
    }

    @Test
    void customersChangedSinceByPageAndRoleAndSentFromThePos() throws Exception {
        // KontrId 1 is a receiver changed in 2019, 2 is a receiver changed in 2021 and 3 is a
        // supplier changed in 2021. A StartTime of 2020-01-01 falls between these dates.
        f.sql("INSERT INTO Kontrahent (KontrId, Nazwa, Odbiorca, Dostawca, Zmiana) VALUES"
            + " (1, 'Odb stary', 1, 0, '2019-01-01'), (2, 'Odb', 1, 0, '2021-01-01'), (3, 'Dost', 0, 1, '2021-01-01')");
        // With a 2020 start and LastKontrId 0, the only expected row is receiver 2. The 2019
        // receiver and the supplier are left out.
        DataList changed = ret(f.call("readCustomersByTimePaczka", "StartTime", "20200101000000000", "LastKontrId", 0),
            "Kontrahenci");
        assertEquals(1, changed.size());
        assertEquals("Odb", ((JsonObject) changed.get(0)).getString("Nazwa"));
        // readAllCustomerType true adds the supplier to the 2021 receiver, for a count of 2.
        assertEquals(2, ret(f.call("readCustomersByTimePaczka", "StartTime", "20200101000000000", "LastKontrId", 0,
            "readAllCustomerType", true), "Kontrahenci").size());
        // The same query is paged from LastKontrId 2, with readAllCustomerType passed as the
        // string "true", and the test expects no rows.
        assertEquals(0, ret(f.call("readCustomersByTimePaczka", "StartTime", "20200101000000000", "LastKontrId", 2,
            "readAllCustomerType", "true"), "Kontrahenci").size());
        // Filtering by type with Dostawca true and a start in 2000 is expected to return only the
        // supplier, KontrId 3.
        DataList suppliers = ret(f.call("readCustomersByTimeByTypePaczka", "StartTime", "20000101000000000",
            "LastKontrId", 0, "Dostawca", true), "Kontrahenci");
        assertEquals(3, ((JsonObject) suppliers.get(0)).getInt("KontrId"));
        assertEquals(1, suppliers.size());
        // Called on the raw connection, readCustomersByTime returns a bare list and not a
        // Result/Return reply. Two rows are expected.
        DataList raw = (DataList) f.pos.call("readCustomersByTime", rec("StartTime", "20000101000000000"));
        assertEquals(2, raw.size());

        // The customer sent from the POS is expected to get KontrId 4, the id after the three
        // seeded ones. Its name is then read straight from Kontrahent.
        JsonObject sent = f.call("sendCustomer", "Nazwa", "Nowy z kasy", "Odbiorca", 1);
        assertEquals(4, sent.getObject("Return").getInt("KontrId"));
        assertEquals("Nowy z kasy", one("SELECT Nazwa FROM Kontrahent WHERE KontrId = 4").getString("Nazwa"));
    }

    @Test
    void customerAccountsByPage() throws Exception {
        // Customer 11 is a receiver and 12 is not, and both accounts changed in 2021.
        f.sql("INSERT INTO Kontrahent (KontrId, Odbiorca) VALUES (11, 1), (12, 0);\n"
            + "INSERT INTO KontoKontr (KontrId, Saldo, Zmiana) VALUES (11, 10.5, '2021-01-01'), (12, 3, '2021-01-01')");
        // Paging from LastKontrId 10 with the default filter returns only the receiver's account.
        DataList accounts = ret(f.call("readCustomerAccount", "StartTime", "20200101000000000", "LastKontrId", 10),
            "KontaKontrahentow");
        assertEquals(1, accounts.size());
        // The amounts are compared with compareTo, so a returned 10.50 still equals 10.5 whatever
        // its scale.
        assertEquals(0, new java.math.BigDecimal("10.5").compareTo(((JsonObject) accounts.get(0)).getDecimal("Saldo")));
        // readAllCustomerAccount true also includes the account of non-receiver 12, giving 2.
        assertEquals(2, ret(f.call("readCustomerAccount", "StartTime", "20200101000000000", "LastKontrId", 10,
            "readAllCustomerAccount", true), "KontaKontrahentow").size());
    }

    @Test
    void consentsPersonTypesAndConsentStates() throws Exception {
        // Consent 1 changed in 2021 and consent 2 in 2019. Customer 22 holds consent 1 with state
        // 0.
        f.sql("INSERT INTO Zgoda (ZgId, Nazwa, Zmiana) VALUES (1, 'RODO', '2021-01-01'), (2, 'Stara', '2019-01-01');\n"
            + "INSERT INTO TypOs (TypOsId, Nazwa) VALUES (5, 'Osoba fizyczna');\n"
            + "INSERT INTO StanZgody (KontrId, ZgId, Stan) VALUES (21, 1, 1), (22, 1, 0)");
        // Without a StartTime both consents come back. With a 2020 start only consent 1 does.
        assertEquals(2, ret(f.call("readConsent"), "Zgody").size());
        assertEquals(1, ret(f.call("readConsent", "StartTime", "20200101000000000"), "Zgody").size());
        assertEquals("Osoba fizyczna", ((JsonObject) ret(f.call("readPersonType"), "TypyOsob").get(0)).getString("Nazwa"));
        // States are filtered by KontrId, so only customer 22's single row, with Stan 0, is
        // expected.
        DataList states = ret(f.call("readConsentStatus", "KontrId", 22), "StanyZgod");
        assertEquals(1, states.size());
        assertEquals(0, ((JsonObject) states.get(0)).getInt("Stan"));
    }

    @Test
    void initDbWritesReadBack() throws Exception {
        // The second call for FormatId 1 passes only Prefiks. The read-back expects one format
        // that kept the name Karta and took prefix 98, so a repeated id updates the fields it is
        // given and adds no row.
        f.call("initDbCustomerCardFormat", "FormatId", 1, "Nazwa", "Karta", "Prefiks", "99");
        f.call("initDbCustomerCardFormat", "FormatId", 1, "Prefiks", "98");
        DataList formats = ret(f.call("readCustomerCardFormats"), "FormatyKart");
        assertEquals(1, formats.size());
        assertEquals("Karta", ((JsonObject) formats.get(0)).getString("Nazwa"));
        assertEquals("98", ((JsonObject) formats.get(0)).getString("Prefiks"));
        f.call("initDbDiscountLevel", "PoziomId", 2, "Nazwa", "Srebrny", "Rabat", 5);
        assertEquals("Srebrny", ((JsonObject) ret(f.call("readDiscountLevel"), "PoziomyRabatu").get(0)).getString("Nazwa"));
        f.call("initDbVatRate", "StawkaId", 1, "Nazwa", "A", "Stawka", 23);
        f.call("initDbProductGroup", "GrupaId", 7, "Nazwa", "Napoje");
        f.call("initDbProductGroupTree", "GrupaId", 7, "NadrzGrupaId", 1);
        // Only write handlers exist for the VAT rate and the product group, so both are checked
        // directly in their tables.
        assertEquals(23, one("SELECT Stawka FROM StawkaVat WHERE StawkaId = 1").getInt("Stawka"));
        JsonObject group = one("SELECT Nazwa, NadrzGrupaId FROM GrupaTowarowa WHERE GrupaId = 7");
        assertEquals("Napoje", group.getString("Nazwa"));
        assertEquals(1, group.getInt("NadrzGrupaId"));
        // initDbCurrency given only a Symbol is expected to fail with a ServiceException.
        assertThrows(ServiceException.class, () -> f.call("initDbCurrency", "Symbol", "EUR"));
        // a unit of the head office (its JMId) is kept under its own JMId with the head office's in CentrJMId
        f.call("initDbUnitName", "JMId", 40, "Nazwa", "kg", "Precyzja", 3);
        // The second write for head-office unit 40 changes only the name. The returned local JMId
        // must match the row found by CentrJMId 40, and that row keeps Precyzja 3 from the first
        // write.
        int jmId = f.call("initDbUnitName", "JMId", 40, "Nazwa", "kilogram").getObject("Return").getInt("JMId");
        JsonObject unit = one("SELECT JMId, Nazwa, Precyzja FROM JM WHERE CentrJMId = 40");
        // Joining the three columns into one string, for example "<jmId> kilogram 3", lets a
        // single assert show all of them on failure.
        assertEquals(jmId + " kilogram 3", unit.getInt("JMId") + " " + unit.getString("Nazwa") + " " + unit.getInt("Precyzja"));
    }

    @Test
    void gastroSetsMonitoringRcpAndPosDictionaries() throws Exception {
        // Set 3 is written first with goods 100 and 101, then again with only goods 102. The
        // read-back expects that single component while the name Obiad stays, so the component
        // list is replaced as a whole.
        DataList parts = new DataList();
        parts.add(rec("Lp", 1, "TowId", 100, "Ilosc", 1));
        parts.add(rec("Lp", 2, "TowId", 101, "Ilosc", 2));
        f.call("initDbGastroSet", "ZestawId", 3, "Nazwa", "Obiad", "Skladniki", parts);
        parts = new DataList();
        parts.add(rec("Lp", 1, "TowId", 102, "Ilosc", 1));
        f.call("initDbGastroSet", "ZestawId", 3, "Skladniki", parts);
        // The set is returned under Zestawy and its components under Skladniki.
        JsonObject set = f.call("readDataForGastroSet", "gastroSetId", 3).getObject("Return");
        assertEquals("Obiad", ((JsonObject) set.getList("Zestawy").get(0)).getString("Nazwa"));
        assertEquals(1, set.getList("Skladniki").size());
        assertEquals(102, ((JsonObject) set.getList("Skladniki").get(0)).getInt("TowId"));

        // A monitoring type, an operation with a compact timestamp, a value change and an RCP
        // event are each written once, then checked in their own tables.
        f.call("sendMonitoringTypeDef", "TypId", 4, "Nazwa", "Szuflada");
        f.call("sendMonitoringOperation", "KasaId", 1, "TypId", 4, "Data", "20210102030405000");
        f.call("sendMonitoringValChange", "KasaId", 1, "TypId", 4, "NowaWartosc", "otwarta");
        f.call("rcpEventSend", "KasaId", 1, "UzId", 9, "Typ", 1);
        assertEquals("Szuflada", one("SELECT Nazwa FROM MonitTypDef WHERE TypId = 4").getString("Nazwa"));
        assertTrue(one("SELECT Data FROM MonitOperacja WHERE TypId = 4").get("Data") != null);
        assertEquals("otwarta", one("SELECT NowaWartosc FROM MonitZmianaWart").getString("NowaWartosc"));
        assertEquals(9, one("SELECT UzId FROM ZdarzenieRcp").getInt("UzId"));

        // Typ holds the enum constant's name for code 1. The rows are inserted with that name,
        // while readAirportData below is passed the numeric code.
        String typ = AirportDataType.fromCode(1).name();
        // WAW is the only row that is both active and changed after the 2020 date. KRK is inactive
        // and GDN is older, so WAW is the single expected result.
        f.sql("INSERT INTO DaneLotniska (Typ, Kod, Aktywny, Zmiana) VALUES ('" + typ + "', 'WAW', 1, '2021-01-01'),"
            + " ('" + typ + "', 'KRK', 0, '2021-01-01'), ('" + typ + "', 'GDN', 1, '2019-01-01')");
        DataList airport = (DataList) f.pos.call("readAirportData",
            rec("AirportDataType", 1, "dt", "20200101000000000", "OnlyActive", true));
        assertEquals(1, airport.size());
        assertEquals("WAW", ((JsonObject) airport.get(0)).getString("Kod"));

        // Regions are inserted with id 2 first, yet the expected first name, mazowieckie, is the
        // second row inserted. These dictionaries return plain names, not records.
        f.sql("INSERT INTO Wojewodztwo (WojId, Nazwa) VALUES (2, 'pomorskie'), (1, 'mazowieckie');\n"
            + "INSERT INTO PowodKorekty (PowodId, Nazwa) VALUES (1, 'Zwrot towaru');\n"
            + "INSERT INTO Kraj (KrajId, Kod, Nazwa) VALUES (1, 'PL', 'Polska')");
        assertEquals("mazowieckie", ret(f.call("readWojewodztwa"), "Wojewodztwa").get(0));
        assertEquals("Zwrot towaru", ret(f.call("readPowodyKorekt"), "PowodyKorekty").get(0));
        assertEquals("PL", ((JsonObject) ret(f.call("readKraje"), "Kraje").get(0)).getString("Kod"));
    }

    @Test
    void phrasesSavedAtThePosAreReadBackAsChanged() throws Exception {
        // The old phrase holds FrazaId 1, so the phrase saved from the POS is expected to get id
        // 2. That new phrase is the only one read back as changed since 2020.
        f.sql("INSERT INTO Fraza (FrazaId, Tekst, Zmiana) VALUES (1, 'Stara', '2019-01-01')");
        DataList phrases = new DataList();
        phrases.add(rec("Tekst", "Dziekujemy"));
        DataList saved = ret(f.call("initDbFrazy", "Frazy", phrases), "Frazy");
        assertEquals(2, ((JsonObject) saved.get(0)).getInt("FrazaId"));
        DataList read = ret(f.call("readFrazy", "StartTime", "20200101000000000"), "Frazy");
        assertEquals(1, read.size());
        assertEquals("Dziekujemy", ((JsonObject) read.get(0)).getString("Tekst"));
    }

    @Test
    void operatorsOfThePosAndOfTheMobileWarehouse() throws Exception {
        // Role 1 is a cashier role and role 2 a warehouse role. User 3 has the cashier role but is
        // inactive.
        f.sql("INSERT INTO Rola (RolaId, CzyRolaKasjera, CzyRolaMagazyniera) VALUES (1, 1, 0), (2, 0, 1);\n"
            + "INSERT INTO Uzytkownik (UzId, Aktywny, RolaId, Nazwa, Haslo) VALUES (1, 1, 1, 'Kasjer', 'x'),"
            + " (2, 1, 2, 'Magazynier', 'y'), (3, 0, 1, 'Byly', 'z')");
        // With HasloOtwarte true, only active cashier 1 is expected, and its password comes back
        // as stored, x.
        DataList cashiers = (DataList) f.pos.call("readOperators", rec("HasloOtwarte", true));
        assertEquals(1, cashiers.size());
        assertEquals("x", ((JsonObject) cashiers.get(0)).getString("Haslo"));
        // MobilnyMagazynier true returns warehouse operators instead, and their records carry no
        // Haslo field.
        JsonObject mobile = (JsonObject) ((DataList) f.pos.call("readOperators", rec("MobilnyMagazynier", true))).get(0);
        assertEquals("Magazynier", mobile.getString("Nazwa"));
        assertFalse(mobile.has("Haslo"));
    }
}
