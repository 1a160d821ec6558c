package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.POCZATEK;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.exec;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.ile;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.lista;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.rec;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.wiersz;
import static pl.com.galnolix.pcm72.pcmrepl.ReplicationFixture.wiersze;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AssortmentMode;
import unnamed.ClientConfig;
import unnamed.DateFactory;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.QueryExecutor;
import unnamed.ReplicationTime;
import unnamed.TestDb;

/**
 * The replication jobs through PcmReplClientService against the started server, for
 * the session of shop 7 (number 1, serial SN1); shop 8 holds rows that must not be returned.
 */
class ReplicationJobsTest {

    private ReplicationFixture f;
    private PcmReplClientService c;

    /**
     * Builds a fresh database and server for each test, so rows written by one test never show up
     * in another.
     */
    @BeforeEach
    void setUp() throws Exception {
        f = ReplicationFixture.shop1();
        c = f.client;
    }

    /**
     * Stops the server held in f. The upgrade test replaces f with a second fixture, and that
     * second server is the one stopped here.
     */
    @AfterEach
    void tearDown() {
        f.stop();
    }

    /**
     * Wraps a calendar day as a ReplicationTime, used as the "changed since" bound passed to read
     * calls.
     */
    private static ReplicationTime dzien(int rok, int miesiac, int dzien) {
        return new ReplicationTime(DateFactory.date(rok, miesiac, dzien));
    }

    /**
     * Reads a single row through a separate connection, bypassing the client, so assertions see
     * what the server actually stored. A null result means no matching row, which the TekstDok
     * check below relies on.
     */
    private static JsonObject zBazy(String sql) throws Exception {
        DbConnection conn = new DbConnection(TestDb.params(TestDb.PCM));
        try {
            return QueryExecutor.queryOne(conn, sql, QueryExecutor.newParams(), null, false);
        } finally {
            conn.close();
        }
    }

    @Test
    void replicationConfigTimesAndLastIds() throws Exception {
        // OkresReplikacji has to exist in KonfiguracjaReplikacji before readKonfiguracjaReplikacji
        // can return it.
        exec("INSERT INTO KonfiguracjaReplikacji (Nazwa, Wartosc) VALUES ('OkresReplikacji', '15')");
        // Sends export times for shop 7 with the full-import flag set and serial list ["SN2"]. The
        // second date becomes OstEksport, the flag becomes BylPelnyImport = 1, and the serial is
        // written to SklepPelnyImport for shop 7.
        c.sendCzasyReplikacjiZeSklepu(dzien(2024, 5, 1), dzien(2024, 5, 2), null, true, null, -1, lista("SN2"));
        c.sendTymczasowyCzasEksportu(dzien(2024, 5, 3));
        JsonObject konf = c.readKonfiguracjaReplikacji();
        assertEquals("15", konf.getString("OkresReplikacji"));
        JsonObject czasy = konf.getObject("CzasyReplikacji");
        assertEquals(1, czasy.getInt("BylPelnyImport"));
        assertEquals(DateFactory.date(2024, 5, 2).toCompactString(), czasy.getString("OstEksport"));
        assertNotNull(czasy.get("TymczasowyCzasEksportu"));
        assertEquals("SN2", zBazy("SELECT NrSeryjny FROM SklepPelnyImport WHERE SklepId = 7").getString("NrSeryjny"));

        // The end-of-export record writes the points flag and the closed-period end date into shop
        // 7's Sklep row; the following direct query checks both columns.
        c.sendNaZakonczenieEksportu(rec("NaliczaniePktLojWCentrali", 1,
                                        "KoniecOkresuZamknietego", DateFactory.date(2024, 4, 30).toCompactString()));
        JsonObject sklep = zBazy("SELECT NaliczaniePktLojWCentrali, KoniecOkresuZamknietego FROM Sklep WHERE SklepId = 7");
        assertEquals(1, sklep.getInt("NaliczaniePktLojWCentrali"));
        assertNotNull(sklep.get("KoniecOkresuZamknietego"));

        // No shop-customer or shop-product rows exist yet, so CzySaRekordy starts out false. After
        // the sends below it turns true.
        assertFalse(c.czySaRekordySklepTowarLubSklepKontr().getBoolean("CzySaRekordy"));
        c.sendSklepKontrahentaZeSklepu(lista(rec("SklepKontrId", 4, "KontrId", 3), rec("SklepKontrId", 9, "KontrId", 5)));
        c.sendSklepKontoLojZeSklepu(lista(rec("SklepKontoId", 2, "KontoId", 1)));
        // SklepKontrIds 4 and 9 were sent, and the last one reported is 9. The ids 2 and 1 below
        // follow the same pattern for loyalty accounts.
        assertEquals(9, c.readLastSklepKontrId(7).getInt("SklepKontrId"));
        assertEquals(2, c.readLastSklepKontoId(7).getInt("SklepKontoId"));
        // No SklepTowar rows were sent, so SklepTowId comes back null instead of causing an error.
        assertNull(c.readLastSklepTowId(7).get("SklepTowId"));
        assertTrue(c.czySaRekordySklepTowarLubSklepKontr().getBoolean("CzySaRekordy"));
        // Of the ids 4 and 9 sent, the call with argument 4 returns exactly one row.
        assertEquals(1, ile(c.readSklepKontrahentow(4), "SklepKontr"));
    }

    @Test
    void headOfficeDataReadIntoTheShop() throws Exception {
        // Seeds head-office data plus rows of shop 8, which must not reach shop 7. Products 10 and
        // 12 changed in 2024 and product 11 in 2020. Harmonogram entry 1 is tied to path '8' and
        // entry 2 to '3;7'. Settlements exist for both shops.
        exec("INSERT INTO StawkaVat (StawkaId, Nazwa, Stawka) VALUES (1, '23%', 23);\n"
             + "INSERT INTO Kraj (KrajId, Kod, Nazwa) VALUES (1, 'PL', 'Polska');\n"
             + "INSERT INTO Towar (TowId, Nazwa, CenaDet, Zmiana) VALUES (10, 'Chleb', 4.5, '2024-05-01');\n"
             + "INSERT INTO Towar (TowId, Nazwa, CenaDet, Zmiana) VALUES (11, 'Bułka', 0.9, '2020-01-01');\n"
             + "INSERT INTO Towar (TowId, Nazwa, CenaDet, Zmiana) VALUES (12, 'Mleko', 3.2, '2024-05-01');\n"
             + "INSERT INTO Kontrahent (KontrId, Nazwa, Zmiana) VALUES (5, 'Klient', '2024-05-01');\n"
             + "INSERT INTO Panel (SklepId, PanelId, Nazwa, Zmiana) VALUES (8, 1, 'Obcy', '2024-05-01');\n"
             + "INSERT INTO Panel (SklepId, PanelId, Nazwa, Zmiana) VALUES (7, 2, 'Kasa', '2024-05-01');\n"
             + "INSERT INTO SzablonMenu (SklepId, SzablonId, Nazwa) VALUES (7, 1, 'Menu');\n"
             + "INSERT INTO HarmWpis (HarmId, Nazwa, Zmiana) VALUES (1, 'Sklep 8', '2024-05-01');\n"
             + "INSERT INTO HarmWpis (HarmId, Nazwa, Zmiana) VALUES (2, 'Sklepy 3 i 7', '2024-05-01');\n"
             + "INSERT INTO Zasob (Id, Tabela, Sciezka) VALUES (1, 1021, '8');\n"
             + "INSERT INTO Zasob (Id, Tabela, Sciezka) VALUES (2, 1021, '3;7');\n"
             + "INSERT INTO HarmCeny (HarmId, TowId, CenaDet) VALUES (2, 10, 3.99);\n"
             + "INSERT INTO HarmCeny (HarmId, TowId, CenaDet) VALUES (2, 12, 2.99);\n"
             + "INSERT INTO HarmCeny (HarmId, TowId, CenaDet) VALUES (1, 10, 4.10);\n"
             + "INSERT INTO Rozliczenie (RozlId, SklepId, DokId, Kwota, Zmiana) VALUES (1, 8, 40, 5, '2024-05-01');\n"
             + "INSERT INTO Rozliczenie (RozlId, SklepId, DokId, Kwota, Zmiana) VALUES (2, 7, 41, 6, '2024-05-01')");
        ReplicationTime od = dzien(2023, 1, 1);

        assertEquals("23%", c.readStawkiVat().next().getString("Nazwa"));
        assertEquals("PL", ((JsonObject) c.readKraje().getList("Kraje").get(0)).getString("Kod"));
        // Products changed since 2023 are 10 and 12. Starting after id 10 leaves only 12.
        JsonObject towary = c.readTowaryPelneDane(od, 10);
        assertEquals(1, ile(towary, "Towar"));
        assertEquals(12, wiersz(towary, "Towar", 0).getInt("TowId"));
        // The price-only read from id 0 returns both recently changed products, 10 and 12.
        assertEquals(2, ile(c.readTowaryTylkoCeny(od, 0), "Towar"));
        assertEquals(1, ile(c.readKontrahentow(od, 0, false, false), "Kontrahent"));

        // Panel 1 belongs to shop 8, so shop 7's session sees only panel 2, "Kasa".
        JsonObject panele = c.readPanele(POCZATEK, 0);
        assertEquals(1, ile(panele, "Panel"));
        assertEquals("Kasa", wiersz(panele, "Panel", 0).getString("Nazwa"));
        assertEquals(1, wiersze(c.readSzablonyMenu()).size());

        // Only entry 2 has a path that includes shop 7, so exactly one entry comes back. Starting
        // after HarmId 2 returns nothing.
        ArrayList<JsonObject> harm = wiersze(c.readKolejnyHarmWpis(POCZATEK, 0));
        assertEquals(1, harm.size());
        assertEquals(2, harm.get(0).getInt("HarmId"));
        assertTrue(wiersze(c.readKolejnyHarmWpis(POCZATEK, 2)).isEmpty());
        // Entry 2 has prices for products 10 and 12. Starting after product 10 leaves product 12
        // at 2.99.
        JsonObject ceny = c.readHarmCeny(2, 10);
        assertEquals(1, ile(ceny, "HarmCeny"));
        assertEquals(2.99, wiersz(ceny, "HarmCeny", 0).getDecimal("CenaDet").doubleValue());
        // Entry 1 is not assigned to shop 7, so its prices are withheld from this session.
        assertEquals(0, ile(c.readHarmCeny(1, 0), "HarmCeny"));
        // The head-office variant selects by the given serial list instead of the session's shop.
        // SN2 (shop 8) gets entry 1's single price, and an unknown serial gets none.
        assertEquals(1, ile(c.readCentralaCentralHarmCeny(1, 0, lista("SN2")), "HarmCeny"));
        assertEquals(0, ile(c.readCentralaCentralHarmCeny(1, 0, lista("NIEMA")), "HarmCeny"));
        assertEquals(1, wiersze(c.readCentralaCentralKolejnyHarmWpis(POCZATEK, 0, lista("SN2"))).get(0).getInt("HarmId"));
        // Both seeded shops have head-office serial C1, so both are listed.
        assertEquals(2, ile(c.readSklepyCentrNaModemach("C1"), "Sklep"));
        // Settlements for shop 8 (DokId 40) are filtered out, leaving only shop 7's DokId 41.
        ArrayList<JsonObject> rozl = wiersze(c.readRozliczeniaCentralne(od));
        assertEquals(1, rozl.size());
        assertEquals(41, rozl.get(0).getInt("DokId"));
    }

    @Test
    void shopDataSentAndReadBack() throws Exception {
        c.sendFrazySeSklepu(lista(rec("FrazaId", 1, "Tekst", "Dzień dobry")));
        assertEquals("Dzień dobry", c.readFrazy(POCZATEK).next().getString("Tekst"));

        // The unknown field "Nieznane" must not make the send fail. The product is then read back
        // with its known fields intact.
        c.sendTowarZeSklepuPelneDane(lista(rec("TowId", 20, "Nazwa", "Ser", "CenaDet", 12, "Nieznane", "x")),
                                     AssortmentMode.WgUstawienCentrali);
        c.sendTowarZeSklepuTylkoCeny(lista(rec("TowId", 20, "CenaDet", 13)));
        JsonObject towar = wiersz(c.readTowaryPelneDane(POCZATEK, 0), "Towar", 0);
        assertEquals("Ser", towar.getString("Nazwa"));
        assertEquals(13, towar.getDecimal("CenaDet").intValue());
        c.sendTowarZeSklepuTylkoIstw(lista(rec("TowId", 20, "StanMag", 5)));
        // Stock sent from shop 7 is stored under MagId 70, the warehouse the fixture assigns to
        // shop 7.
        assertEquals(70, wiersz(c.odczytajTowaryStanyZMagazynuCentralnego(POCZATEK, 0), "Istw", 0).getInt("MagId"));

        c.sendKontrahentaZeSklepu(lista(rec("KontrId", 3, "Nazwa", "Hurtownia")));
        assertEquals("Hurtownia", wiersz(c.readKontrahentow(POCZATEK, 0, true, true), "Kontrahent", 0).getString("Nazwa"));

        // IkonyPaskaNarz is sent, but the read with the flag false must leave it out of the
        // returned user.
        c.sendUzytkownikaZeSklepu(rec("UzId", 4, "Nazwa", "Kasjer", "IkonyPaskaNarz", "ikony"));
        JsonObject uz = wiersz(c.readUzytkownicy(POCZATEK, 0, false), "Uzytkownik", 0);
        assertEquals("Kasjer", uz.getString("Nazwa"));
        assertFalse(uz.has("IkonyPaskaNarz"));

        c.sendNowaRegulaRabatowaZeSklepu(rec("RegulaId", 9, "Nazwa", "Rabat"));
        assertEquals(1, wiersze(c.readNoweRegulyRabatowe(POCZATEK, 9)).size());

        // The server fills in the session shop's serial SN1 next to the name that was sent.
        JsonObject s = c.sendSklepZeSklepu(rec("Nazwa", "Sklep przy rynku"));
        assertEquals("SN1", s.getString("NrSeryjny"));
        assertEquals("Sklep przy rynku", s.getString("Nazwa"));

        c.sendSklepTowarZeSklepuPelneDane(lista(rec("SklepTowId", 100, "TowId", 20, "StanMag", 4)));
        assertEquals(20, wiersz(c.readSklepTowary(0), "SklepTowar", 0).getInt("TowId"));
        // With CzyAktualizacjaMagSklepu set, ending the export copies the shop-product stock of 4
        // over the earlier central stock of 5.
        c.sendNaZakonczenieEksportu(rec("CzyAktualizacjaMagSklepu", true));
        assertEquals(4, wiersz(c.odczytajTowaryStanyZMagazynuCentralnego(POCZATEK, 0), "Istw", 0)
                            .getDecimal("StanMag").intValue());

        c.sendBankiZeSklepu(rec("Bank", lista(rec("BankId", 1, "Nazwa", "PKO"))));
        assertEquals("PKO", wiersz(c.readBanki(POCZATEK, 0), "Bank", 0).getString("Nazwa"));
        c.sendZgodaZeSklepu(rec("ZgId", 2, "Nazwa", "RODO"));
        assertEquals("RODO", wiersz(c.readZgoda(POCZATEK, 0), "Zgoda", 0).getString("Nazwa"));
        c.sendKontoLojZeSklepu(lista(rec("KontoId", 6, "Nazwa", "Jan", "Punkty", 12, "StarePunkty", 5)));
        JsonObject konto = wiersz(c.readKontoLoj(POCZATEK, 0, false), "KontoLoj", 0);
        assertEquals(12, konto.getDecimal("Punkty").intValue());
        assertFalse(konto.has("StarePunkty"));
        assertEquals(5, wiersz(c.readKontoLoj(POCZATEK, 0, true), "KontoLoj", 0).getDecimal("StarePunkty").intValue());

        // The shop currency and the central currency share the symbol EUR. Agreeing them pairs
        // exactly one of them and links shop currency 1 to WalId 2.
        c.sendSklepWaluteZeSklepu(rec("SklepWalId", 1, "Symbol", "EUR"));
        c.sendWaluteZeSklepu(rec("WalId", 2, "Symbol", "EUR"));
        assertEquals(1, c.sendUzgodnijWalutyZeSklepu().getInt("IlUzgodniona"));
        assertEquals(2, wiersz(c.readSklepWaluty(0), "SklepWaluta", 0).getInt("WalId"));
    }

    @Test
    void documentSentInThreeSteps() throws Exception {
        exec("INSERT INTO Kontrahent (KontrId, Nazwa) VALUES (5, 'Odbiorca')");
        int dokId = c.sendDokumentZeSklepu(rec("DokId", 501, "TypDok", 21, "NrDok", "PA/1")).getInt("DokId");
        assertNotNull(zBazy("SELECT 1 AS Jest FROM TekstDok WHERE Znaczenie = 110 AND DokId = " + dokId));
        c.sendPozDokZeSklepu(rec("DokId", dokId, "Kolejnosc", 1, "TowId", 10, "IloscMinus", 2));
        c.sendPozDokZeSklepu(rec("DokId", dokId, "Kolejnosc", 2, "TowId", 11, "IloscMinus", 1));
        c.sendKoniecDokZeSklepu(rec("DokId", dokId, "Razem", 10.5, "Aktywny", 1));
        // The customer link is inserted directly so that readDok with true returns the nested
        // Kontrahent.
        exec("INSERT INTO DokKontr (DokId, KontrId) VALUES (" + dokId + ", 5)");

        JsonObject dok = c.readDok(dokId, true);
        assertEquals(501, dok.getInt("SklepDokId"));
        assertEquals("PA/1", dok.getString("NrDok"));
        assertEquals("Odbiorca", dok.getObject("Kontrahent").getString("Nazwa"));
        assertEquals(2, wiersze(c.readPozDok(dokId)).size());
        assertNull(zBazy("SELECT 1 AS Jest FROM TekstDok WHERE Znaczenie = 110"));
        assertEquals(dokId, c.readCentralaCentralDok(dokId, lista("SN1")).getInt("DokId"));

        c.sendSklepDokumentZeSklepu(rec("SklepDokId", 1, "TypDok", 21));
        // Positions are sent out of order (2, then 1), and each send echoes back the Kolejnosc it
        // stored.
        assertEquals(2, c.sendSklepPozDokZeSklepu(rec("SklepDokId", 1, "Kolejnosc", 2, "Ilosc", 3)).getInt("Kolejnosc"));
        c.sendSklepPozDokZeSklepu(rec("SklepDokId", 1, "Kolejnosc", 1, "Ilosc", 1));
        c.sendKoniecSklepDokZeSklepu(rec("SklepDokId", 1, "Razem", 7));
        // Shop documents are addressed by SklepId 7 and the shop's document id 1.
        assertEquals(7, c.readSklepDok(7, 1).getDecimal("Razem").intValue());
        assertEquals(2, wiersze(c.readSklepPozDok(7, 1)).size());
        // The Ilosc of 2 matches the two positions sent for shop document 1.
        assertEquals(2, wiersz(c.readSklepDokIdIlosc(0, 0), "SklepDok", 0).getInt("Ilosc"));
        assertEquals(1, c.readLastSklepDokId("SN1").getInt("SklepDokId"));

        c.sendParagonZeSklepu(rec("ParId", 3, "Razem", 2));
        assertEquals(1, wiersze(c.readParagonyZreplikowane(POCZATEK)).size());
        c.sendSklepParagonZeSklepu(rec("SklepParId", 3));
        assertEquals(3, c.readLastSklepParId("SN1").getInt("SklepParId"));
    }

    @Test
    void stockLotsSentWholeAndInThreeSteps() throws Exception {
        // Lot data that references DokId 601 before that document exists comes back with BrakDokId
        // 601. Once the document is sent, the same lot is accepted without it.
        assertEquals(601, c.sendPrtMagZeSklepu(lista(rec("TowId", 10, "PmId", 1, "DokId", 601, "Ilosc", 5))).getInt("BrakDokId"));
        c.sendDokumentZeSklepu(rec("DokId", 601, "TypDok", 1));
        assertFalse(c.sendPrtMagZeSklepu(lista(rec("TowId", 10, "PmId", 1, "DokId", 601, "Ilosc", 5))).has("BrakDokId"));

        c.sendPrtMagDuzaZeSklepuPoczatek(rec("TowId", 11, "PmId", 1, "DokId", 601));
        assertFalse(c.sendPrtMagDuzaZeSklepuRozliczenia(lista(
            rec("TowId", 11, "PmId", 1, "Znaczenie", 1, "DokId", 601, "Kolejnosc", 1, "Data", "20240510000000000"),
            rec("TowId", 11, "PmId", 1, "Znaczenie", 1, "DokId", 601, "Kolejnosc", 2, "Data", "20240511000000000")))
                        .has("BrakDokId"));
        c.sendPrtMagDuzaZeSklepuKoniec(rec("TowId", 11, "PmId", 1, "Ilosc", 8));
        // Both settlements fall on May 10 and 11, inside the May 1-31 window, giving a count of 2.
        assertEquals(2, c.readIloscRozPrtMag(dzien(2024, 5, 1), dzien(2024, 5, 31)).getInt("Ilosc"));
        // The key (product 11, lot 1, Znaczenie 1, DokId 601, Kolejnosc 1) skips the first
        // settlement and returns only Kolejnosc 2.
        JsonObject dalej = c.readSklepRozPrtMag(0, 11, 1, 1, 601, 1);
        assertEquals(1, ile(dalej, "RozPrtMag"));
        assertEquals(2, wiersz(dalej, "RozPrtMag", 0).getInt("Kolejnosc"));
        assertEquals(8, zBazy("SELECT Ilosc FROM PrtMag WHERE TowId = 11").getDecimal("Ilosc").intValue());

        // Lots 1 and 2 of product 10 are sent. Reading after key (10, 1) leaves only lot 2.
        c.sendSklepPrtMagZeSklepu(lista(rec("TowId", 10, "PmId", 1), rec("TowId", 10, "PmId", 2)));
        assertEquals(1, ile(c.readSklepPrtMag(0, 10, 1), "SklepPrtMag"));
    }

    @Test
    void settlementDaySentInThreeSteps() throws Exception {
        // The day is passed as epoch milliseconds in every record of the three calls.
        long dzien = DateFactory.date(2024, 5, 10).toMillis();
        c.sendDzienRozlZeSklepuPoczatek(rec("Data", dzien));
        c.sendDzienRozlZeSklepuStanPrtMag(lista(rec("Data", dzien, "TowId", 10, "PmId", 1, "Ilosc", 3),
                                                rec("Data", dzien, "TowId", 10, "PmId", 2, "Ilosc", 4)));
        // The day stays open (Zamkniety 0) until the end call closes it (1).
        assertEquals(0, zBazy("SELECT Zamkniety FROM DzienRozl").getInt("Zamkniety"));
        c.sendDzienRozlZeSklepuKoniec(rec("Data", dzien));
        assertEquals(1, zBazy("SELECT Zamkniety FROM DzienRozl").getInt("Zamkniety"));
        // Reading after key (product 10, lot 1) returns lot 2 with quantity 4.
        JsonObject stan = c.readSklepStanPrtMag(0, dzien(2024, 5, 1), 10, 1);
        assertEquals(1, ile(stan, "StanPrtMag"));
        assertEquals(4, wiersz(stan, "StanPrtMag", 0).getDecimal("Ilosc").intValue());

        c.sendSklepDzienRozlZeSklepu(rec("Data", dzien, "Zamkniety", 1));
        assertEquals(1, ile(c.readSklepDzienRozl(0, dzien(2024, 5, 1)), "SklepDzienRozl"));
        assertEquals(DateFactory.date(2024, 5, 10).toCompactString(), c.readLastSklepDzienRozl("SN1").getString("Data"));
    }

    /** The five reads whose client sends "sklepId" (lower case): the server's "SklepId" finds it. */
    @Test
    void recordsOfAnotherShopReadBySklepId() throws Exception {
        // Only shop 8 has rows here. Each read below passes 8 as its first argument and must
        // return shop 8's data even though the session belongs to shop 7.
        exec("INSERT INTO SklepPrtMag (SklepId, TowId, PmId, Ilosc) VALUES (8, 10, 1, 2);\n"
             + "INSERT INTO StanPrtMag (SklepId, Data, TowId, PmId, Ilosc) VALUES (8, '2024-05-10', 10, 1, 2);\n"
             + "INSERT INTO SklepDzienRozl (SklepId, Data, Zamkniety) VALUES (8, '2024-05-10', 1);\n"
             + "INSERT INTO SklepRozlicza (SklepId, DokId, Kolejnosc, RozliczanyDokId, Kwota) VALUES (8, 5, 1, 4, 10);\n"
             + "INSERT INTO SklepZaleznosc (SklepId, DokId, ZalDokId) VALUES (8, 5, 4)");
        ReplicationTime od = dzien(2024, 5, 1);
        assertEquals(1, ile(c.readSklepPrtMag(8, 0, 0), "SklepPrtMag"));
        assertEquals(1, ile(c.readSklepStanPrtMag(8, od, 0, 0), "StanPrtMag"));
        assertEquals(1, ile(c.readSklepDzienRozl(8, od), "SklepDzienRozl"));
        assertEquals(4, wiersz(c.readSklepRozlicza(8, 0, 0), "SklepRozlicza", 0).getInt("RozliczanyDokId"));
        assertEquals(4, wiersz(c.readSklepZaleznosc(8, 0), "SklepZaleznosc", 0).getInt("ZalDokId"));
    }

    @Test
    void ediAndForeignFilesListedSentDeleted() throws Exception {
        // Sending an EDI file echoes its name. Deleting by name removes only zam1.edi, so
        // zam2.edi's data is what remains.
        c.sendPlikEdi(rec("Nazwa", "zam1.edi", "Dane", "UNH+1"));
        assertEquals("zam2.edi", c.sendPlikEdi(rec("Nazwa", "zam2.edi", "Dane", "UNH+2")).getString("Nazwa"));
        assertEquals(2, wiersze(c.readPlikiEdi()).size());
        c.deletePlikiEdi(new ArrayList<>(Arrays.asList("zam1.edi")));
        ArrayList<JsonObject> edi = wiersze(c.readPlikiEdi());
        assertEquals(1, edi.size());
        assertEquals("UNH+2", edi.get(0).getString("Dane"));

        c.sendPlikObcy(rec("Nazwa", "cennik.csv", "Dane", "a;b"));
        c.sendPlikObcy(rec("Nazwa", "opis.txt", "Dane", "tekst"));
        // The name pattern "*.csv" selects only cennik.csv. After opis.txt is deleted, "*" lists
        // one file.
        assertEquals("a;b", c.readPlikiObce("*.csv").next().getString("Dane"));
        c.deletePlikiObce(new ArrayList<>(Arrays.asList("opis.txt")));
        assertEquals(1, wiersze(c.readPlikiObce("*")).size());
    }

    @Test
    void upgradeFileOfTheRequestedVersion() throws Exception {
        // The fixture's server is stopped first because the constructor below starts a new one on
        // a fresh database with upgrade.dir set.
        f.stop();
        File katalog = Files.createTempDirectory("upgrade").toFile();
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "7.1.0.6");
        new JarOutputStream(new FileOutputStream(new File(katalog, "jpcmrepl.jar")), m).close();
        Properties p = new Properties();
        // The directory path is given with a trailing separator.
        p.setProperty("upgrade.dir", katalog.getPath() + File.separator);
        f = new ReplicationFixture(p);
        c = f.client;

        JsonObject plik = c.readPlikiUpgradeu(new ClientConfig("7.1.0.5", "7.1.0.6")).next();
        assertEquals("jpcmrepl.jar", plik.getString("Nazwa"));
        byte[] jar = Base64.getDecoder().decode(plik.getString("Dane"));
        assertEquals(Files.size(new File(katalog, "jpcmrepl.jar").toPath()), jar.length);
        assertFalse(c.readPlikiUpgradeu(new ClientConfig("7.1.0.5", "7.1.0.5")).hasNext());
    }
}
