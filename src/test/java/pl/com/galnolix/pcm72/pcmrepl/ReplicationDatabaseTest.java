package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppLogger;
import unnamed.AssortmentMode;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.DateFactory;
import unnamed.DateValue;
import unnamed.DbConnection;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.QueryExecutor;
import unnamed.ServiceException2;
import unnamed.TestDb;

/**
 * ReplicationDatabase on MariaDB: one test per job group of the replication (issue 4), for the
 * session's shop 7 (shop number 1, serial SN1); shop 8 holds rows that must not be returned.
 */
class ReplicationDatabaseTest {

    private static final DateValue POCZATEK = DateFactory.fromMillis(0);

    private DbConnection conn;
    private ReplicationDatabase db;

    @BeforeEach
    void setUp() throws Exception {
        conn = TestDb.freshPcm();
        TestDb.exec(conn, "insert into Sklep (SklepId, NrSklepu, NrSeryjny, NrSeryjnyCentrali, MagId) values (7, 1, 'SN1', 'C1', 70);\n"
                          + "insert into Sklep (SklepId, NrSklepu, NrSeryjny, NrSeryjnyCentrali, MagId, MenuSklepId) values (8, 2, 'SN2', 'C1', 80, 7);\n");
        db = new ReplicationDatabase(null, new AppLogger("test"), "serwer");
        db.setConnectionParams(TestDb.params(TestDb.PCM));
        db.open();
        db.startSession(1, "SN1", null, "serwer", new ShopProperties());
    }

    @AfterEach
    void tearDown() {
        db.close();
        conn.close();
    }

    private static JsonResponse rec(Object... kv) {
        JsonResponse r = new JsonResponse();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static DataList lista(JsonObject... rekordy) {
        DataList l = new DataList();
        for (JsonObject r : rekordy) {
            l.add(r);
        }
        return l;
    }

    private static ArrayList<JsonObject> wiersze(DataRecords r) {
        ArrayList<JsonObject> l = new ArrayList<>();
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    private static int ile(JsonObject strona, String klucz) {
        return strona.getList(klucz).size();
    }

    private static JsonObject wiersz(JsonObject strona, String klucz, int i) {
        return (JsonObject) strona.getList(klucz).get(i);
    }

    @Test
    void sessionShopIdentityAndConnection() throws Exception {
        assertEquals(7, db.getShopId());
        assertEquals(1, db.getShopNo());
        assertEquals(7, db.getMenuShopId());
        assertTrue(db.isOpen());
        assertTrue(db.checkConnection());

        ReplicationDatabase kopia = db.duplicate();
        assertFalse(kopia.isOpen());
        kopia.open();
        kopia.startSession(2, "SN2", null, "serwer", new ShopProperties());
        assertEquals(8, kopia.getShopId());
        assertEquals(7, kopia.getMenuShopId());
        kopia.close();
        assertFalse(kopia.isOpen());

        assertThrows(ServiceException2.class, () -> db.startSession(1, "INNY", null, "serwer", new ShopProperties()));
    }

    @Test
    void headOfficeDataReadIntoTheShop() throws Exception {
        TestDb.exec(conn, "insert into StawkaVat (StawkaId, Nazwa, Stawka) values (1, '23%', 23);\n"
                          + "insert into Kraj (KrajId, Kod, Nazwa) values (1, 'PL', 'Polska');\n"
                          + "insert into Asortyment (SklepId, AsId, Nazwa) values (7, 1, 'Pieczywo');\n"
                          + "insert into Asortyment (SklepId, AsId, Nazwa) values (8, 2, 'Nabiał');\n"
                          + "insert into Towar (TowId, Nazwa, CenaDet, Zmiana) values (10, 'Chleb', 4.5, '2024-05-01');\n"
                          + "insert into Towar (TowId, Nazwa, CenaDet, Zmiana) values (11, 'Bułka', 0.9, '2020-01-01');\n"
                          + "insert into Towar (TowId, Nazwa, CenaDet, Zmiana) values (12, 'Mleko', 3.2, '2024-05-01');\n"
                          + "insert into Kontrahent (KontrId, Nazwa, Zmiana) values (5, 'Klient', '2024-05-01');\n"
                          + "insert into Panel (SklepId, PanelId, Nazwa, Zmiana) values (8, 1, 'Obcy', '2024-05-01');\n"
                          + "insert into Panel (SklepId, PanelId, Nazwa, Zmiana) values (7, 2, 'Kasa', '2024-05-01');\n"
                          + "insert into SzablonMenu (SklepId, SzablonId, Nazwa) values (7, 1, 'Menu');\n"
                          + "insert into HarmWpis (HarmId, Nazwa, Zmiana) values (1, 'Sklep 8', '2024-05-01');\n"
                          + "insert into HarmWpis (HarmId, Nazwa, Zmiana) values (2, 'Sklepy 3 i 7', '2024-05-01');\n"
                          + "insert into Zasob (Id, Tabela, Sciezka) values (1, 1021, '8');\n"
                          + "insert into Zasob (Id, Tabela, Sciezka) values (2, 1021, '3;7');\n"
                          + "insert into HarmCeny (HarmId, TowId, CenaDet) values (2, 10, 3.99);\n"
                          + "insert into HarmCeny (HarmId, TowId, CenaDet) values (2, 12, 2.99);\n");
        DateValue od = DateFactory.date(2023, 1, 1);

        assertEquals("23%", wiersze(db.readStawkiVat()).get(0).getString("Nazwa"));
        assertEquals("PL", ((JsonObject) db.readKraje().get(0)).getString("Kod"));
        ArrayList<JsonObject> as = wiersze(db.readAsortymenty(db.getShopId()));
        assertEquals(1, as.size());
        assertEquals("Pieczywo", as.get(0).getString("Nazwa"));

        JsonObject towary = db.readTowaryPelneDane(od, 10, db.getShopId());
        assertEquals(1, ile(towary, "Towar"));
        assertEquals(12, wiersz(towary, "Towar", 0).getInt("TowId"));
        assertEquals(2, ile(db.readTowaryTylkoCeny(od, 0, db.getShopId()), "Towar"));
        assertEquals(1, ile(db.readKontrahentow(od, 0, db.getShopId(), false, false), "Kontrahent"));

        JsonObject panele = db.readPanele(POCZATEK, 0, db.getShopId());
        assertEquals(1, ile(panele, "Panel"));
        assertEquals("Kasa", wiersz(panele, "Panel", 0).getString("Nazwa"));
        assertEquals(1, wiersze(db.readSzablonyMenu(db.getMenuShopId())).size());

        ArrayList<JsonObject> harm = wiersze(db.readKolejnyHarmWpis(POCZATEK, 0, db.getShopId()));
        assertEquals(1, harm.size());
        assertEquals(2, harm.get(0).getInt("HarmId"));
        assertTrue(wiersze(db.readKolejnyHarmWpis(POCZATEK, 2, db.getShopId())).isEmpty());
        JsonObject ceny = db.readHarmCeny(2, db.getShopId(), 10);
        assertEquals(1, ile(ceny, "HarmCeny"));
        assertEquals(12, wiersz(ceny, "HarmCeny", 0).getInt("TowId"));
        DataList centrala = lista();
        centrala.add("SN2");
        assertEquals(1, wiersze(db.readCentralaCentralKolejnyHarmWpis(POCZATEK, 0, centrala)).get(0).getInt("HarmId"));
        assertEquals(2, ile(db.readSklepyCentrNaModemach("C1"), "Sklep"));
    }

    @Test
    void shopDataSentAndReadBack() throws Exception {
        int sklep = db.getShopId();
        db.saveFrazy(sklep, lista(rec("FrazaId", 1, "Tekst", "Dzień dobry")));
        assertEquals("Dzień dobry", wiersze(db.readFrazy(POCZATEK)).get(0).getString("Tekst"));

        db.saveTowaryPelneDane(sklep, lista(rec("TowId", 20, "Nazwa", "Ser", "CenaDet", 12, "Nieznane", "x")),
                               AssortmentMode.WgUstawienCentrali);
        db.saveTowaryTylkoCeny(sklep, lista(rec("TowId", 20, "CenaDet", 13)));
        JsonObject towar = wiersz(db.readTowaryPelneDane(POCZATEK, 0, sklep), "Towar", 0);
        assertEquals("Ser", towar.getString("Nazwa"));
        assertEquals(13, towar.getDecimal("CenaDet").intValue());
        db.saveTowaryTylkoIstw(sklep, lista(rec("TowId", 20, "StanMag", 5)));
        JsonObject istw = wiersz(db.readTowaryStanyZMagazynuCentralnego(POCZATEK, 0, sklep), "Istw", 0);
        assertEquals(70, istw.getInt("MagId"));

        db.saveKontrahenci(sklep, lista(rec("KontrId", 3, "Nazwa", "Hurtownia")));
        assertEquals("Hurtownia", wiersz(db.readKontrahentow(POCZATEK, 0, sklep, true, true), "Kontrahent", 0).getString("Nazwa"));

        db.saveUzytkownik(sklep, rec("UzId", 4, "Nazwa", "Kasjer", "IkonyPaskaNarz", "ikony"));
        JsonObject uz = wiersz(db.readUzytkownicy(POCZATEK, 0, sklep, false), "Uzytkownik", 0);
        assertEquals("Kasjer", uz.getString("Nazwa"));
        assertFalse(uz.has("IkonyPaskaNarz"));

        db.saveNowaRegulaRabatowa(sklep, rec("RegulaId", 9, "Nazwa", "Rabat"));
        assertEquals(1, wiersze(db.readNoweRegulyRabatowe(POCZATEK, 9)).size());
        assertEquals(1, wiersze(db.readNoweRegulyRabatowe(POCZATEK, null)).size());

        JsonObject s = db.saveSklep(sklep, rec("Nazwa", "Sklep przy rynku"));
        assertEquals("SN1", s.getString("NrSeryjny"));
        assertEquals("Sklep przy rynku", s.getString("Nazwa"));

        db.saveSklepTowaryPelneDane(lista(rec("SklepTowId", 100, "TowId", 20, "StanMag", 4)));
        assertEquals(20, wiersz(db.readSklepTowary(sklep, 0), "SklepTowar", 0).getInt("TowId"));
        db.aktualizujMagSklepu(sklep);
        assertEquals(4, QueryExecutor.queryOne(conn, "select StanMag from Istw where MagId = 70 and TowId = 20",
                                               QueryExecutor.newParams(), null, false).getDecimal("StanMag").intValue());

        db.saveSklepWaluta(rec("SklepWalId", 1, "Symbol", "EUR"));
        db.saveWaluta(sklep, rec("WalId", 2, "Symbol", "EUR"));
        assertEquals(1, db.uzgodnijWaluty(sklep));
        assertEquals(2, wiersz(db.readSklepWaluty(sklep, 0), "SklepWaluta", 0).getInt("WalId"));
    }

    @Test
    void documentSentInThreeSteps() throws Exception {
        int sklep = db.getShopId();
        TestDb.exec(conn, "insert into Kontrahent (KontrId, Nazwa) values (5, 'Odbiorca');\n");
        JsonObject ret = db.saveDokument(sklep, rec("DokId", 501, "TypDok", 21, "NrDok", "PA/1"));
        int dokId = ret.getInt("DokId");
        assertNotNull(QueryExecutor.queryOne(conn, "select 1 as Jest from TekstDok where Znaczenie = 110 and DokId = " + dokId,
                                             QueryExecutor.newParams(), null, false));
        db.savePozDok(sklep, rec("DokId", dokId, "Kolejnosc", 1, "TowId", 10, "IloscMinus", 2));
        db.savePozDok(sklep, rec("DokId", dokId, "Kolejnosc", 2, "TowId", 11, "IloscMinus", 1));
        db.saveKoniecDok(sklep, rec("DokId", dokId, "Razem", 10.5, "Aktywny", 1));
        TestDb.exec(conn, "insert into DokKontr (DokId, KontrId) values (" + dokId + ", 5);\n");

        JsonObject dok = db.readDok(dokId, true);
        assertEquals(501, dok.getInt("SklepDokId"));
        assertEquals("PA/1", dok.getString("NrDok"));
        assertEquals(1, dok.getInt("Aktywny"));
        assertEquals("Odbiorca", dok.getObject("Kontrahent").getString("Nazwa"));
        assertEquals(2, wiersze(db.readPozDok(dokId)).size());
        assertNull(QueryExecutor.queryOne(conn, "select 1 as Jest from TekstDok where Znaczenie = 110",
                                          QueryExecutor.newParams(), null, false));
        DataList sn = lista();
        sn.add("SN1");
        assertEquals(dokId, db.readCentralaCentralDok(dokId, sn).getInt("DokId"));

        db.saveSklepDokument(rec("SklepDokId", 1, "TypDok", 21));
        assertEquals(2, db.saveSklepPozDok(rec("SklepDokId", 1, "Kolejnosc", 2, "Ilosc", 3)).getInt("Kolejnosc"));
        db.saveSklepPozDok(rec("SklepDokId", 1, "Kolejnosc", 1, "Ilosc", 1));
        db.saveKoniecSklepDok(rec("SklepDokId", 1, "Razem", 7));
        assertEquals(7, db.readSklepDok(sklep, 1).getDecimal("Razem").intValue());
        assertEquals(2, wiersze(db.readSklepPozDok(sklep, 1)).size());
        assertEquals(2, wiersz(db.readSklepDokIdIlosc(sklep, 0), "SklepDok", 0).getInt("Ilosc"));
        assertEquals(1, db.readLastSklepDokId("SN1").getInt("SklepDokId"));

        db.saveParagon(sklep, rec("ParId", 3, "Razem", 2));
        assertEquals(1, wiersze(db.readParagonyZreplikowane(POCZATEK)).size());
        db.saveSklepParagon(rec("SklepParId", 3));
        assertEquals(3, db.readLastSklepParId("SN1").getInt("SklepParId"));
    }

    @Test
    void stockLotsSentWholeAndInThreeSteps() throws Exception {
        int sklep = db.getShopId();
        DataList partie = lista(rec("TowId", 10, "PmId", 1, "DokId", 601, "Ilosc", 5));
        assertEquals(601, db.savePrtMag(sklep, partie));
        db.saveDokument(sklep, rec("DokId", 601, "TypDok", 1));
        assertNull(db.savePrtMag(sklep, partie));

        db.savePrtMagDuzaPoczatek(sklep, rec("TowId", 11, "PmId", 1, "DokId", 601));
        DataList roz = lista(rec("TowId", 11, "PmId", 1, "Znaczenie", 1, "DokId", 601, "Kolejnosc", 1, "Data", "20240510000000000"),
                             rec("TowId", 11, "PmId", 1, "Znaczenie", 1, "DokId", 601, "Kolejnosc", 2, "Data", "20240511000000000"));
        assertNull(db.savePrtMagDuzaRozliczenia(sklep, roz));
        db.savePrtMagDuzaKoniec(sklep, rec("TowId", 11, "PmId", 1, "Ilosc", 8));
        assertEquals(2L, ((Number) db.readIloscRozPrtMag(sklep, DateFactory.date(2024, 5, 1), DateFactory.date(2024, 5, 31))
                              .get("Ilosc")).longValue());
        JsonObject dalej = db.readSklepRozPrtMag(sklep, 11, 1, 1, 601, 1);
        assertEquals(1, ile(dalej, "RozPrtMag"));
        assertEquals(2, wiersz(dalej, "RozPrtMag", 0).getInt("Kolejnosc"));
        assertEquals(8, QueryExecutor.queryOne(conn, "select Ilosc from PrtMag where TowId = 11",
                                               QueryExecutor.newParams(), null, false).getDecimal("Ilosc").intValue());

        db.saveSklepPrtMag(lista(rec("TowId", 10, "PmId", 1), rec("TowId", 10, "PmId", 2)));
        assertEquals(1, ile(db.readSklepPrtMag(sklep, 10, 1), "SklepPrtMag"));
    }

    @Test
    void settlementDaySentInThreeSteps() throws Exception {
        int sklep = db.getShopId();
        long dzien = DateFactory.date(2024, 5, 10).toMillis();
        db.saveDzienRozlPoczatek(sklep, rec("Data", dzien));
        db.saveDzienRozlStanPrtMag(sklep, lista(rec("Data", dzien, "TowId", 10, "PmId", 1, "Ilosc", 3),
                                                rec("Data", dzien, "TowId", 10, "PmId", 2, "Ilosc", 4)));
        assertEquals(0, QueryExecutor.queryOne(conn, "select Zamkniety from DzienRozl", QueryExecutor.newParams(), null, false)
                            .getInt("Zamkniety"));
        db.saveDzienRozlKoniec(sklep, rec("Data", dzien));
        assertEquals(1, QueryExecutor.queryOne(conn, "select Zamkniety from DzienRozl", QueryExecutor.newParams(), null, false)
                            .getInt("Zamkniety"));
        JsonObject stan = db.readSklepStanPrtMag(sklep, DateFactory.date(2024, 5, 1), 10, 1);
        assertEquals(1, ile(stan, "StanPrtMag"));
        assertEquals(4, wiersz(stan, "StanPrtMag", 0).getDecimal("Ilosc").intValue());

        db.saveSklepDzienRozl(rec("Data", dzien, "Zamkniety", 1));
        assertEquals(1, ile(db.readSklepDzienRozl(sklep, DateFactory.date(2024, 5, 1)), "SklepDzienRozl"));
        assertNotNull(db.readLastSklepDzienRozl("SN1").get("Data"));
    }

    @Test
    void ediAndForeignFilesListedSentDeleted() throws Exception {
        db.savePlikEdi(rec("Nazwa", "zam1.edi", "Dane", "UNH+1"));
        assertEquals("zam2.edi", db.savePlikEdi(rec("Nazwa", "zam2.edi", "Dane", "UNH+2")).getString("Nazwa"));
        assertEquals(2, wiersze(db.readPlikiEdi()).size());
        DataList nazwy = lista();
        nazwy.add("zam1.edi");
        db.deletePlikiEdi(rec("FileNames", nazwy));
        ArrayList<JsonObject> edi = wiersze(db.readPlikiEdi());
        assertEquals(1, edi.size());
        assertEquals("UNH+2", edi.get(0).getString("Dane"));

        db.savePlikObcy(rec("Nazwa", "cennik.csv", "Dane", "a;b"));
        db.savePlikObcy(rec("Nazwa", "opis.txt", "Dane", "tekst"));
        assertEquals(1, wiersze(db.readPlikiObce("*.csv")).size());
        DataList obce = lista();
        obce.add("opis.txt");
        db.deletePlikiObce(rec("FileNames", obce));
        assertEquals(1, wiersze(db.readPlikiObce("*")).size());
    }

    @Test
    void replicationTimesAndLastIds() throws Exception {
        int sklep = db.getShopId();
        TestDb.exec(conn, "insert into KonfiguracjaReplikacji (Nazwa, Wartosc) values ('OkresReplikacji', '15');\n");
        DataList pelny = lista();
        pelny.add("SN2");
        db.saveCzasyReplikacji(DateFactory.date(2024, 5, 1), DateFactory.date(2024, 5, 2), null, true, null, -1, pelny);
        db.saveTemporaryExportTime(rec("TymczasowyCzasEksportu", DateFactory.date(2024, 5, 3).toMillis()));
        JsonObject konf = db.readReplicationConfig();
        assertEquals("15", konf.getString("OkresReplikacji"));
        JsonObject czasy = konf.getObject("CzasyReplikacji");
        assertEquals(1, czasy.getInt("BylPelnyImport"));
        assertNotNull(czasy.get("OstEksport"));
        assertNotNull(czasy.get("TymczasowyCzasEksportu"));
        assertNotNull(db.readServerTime());

        db.saveNaliczaniePktLojWCentrali(sklep, 1);
        db.saveKoniecOkresuZamknietego(sklep, DateFactory.date(2024, 4, 30));
        assertFalse(db.ignoresCentralLoyaltyPoints());

        assertFalse(db.czySaRekordySklepTowarLubSklepKontr(sklep).getBoolean("CzySaRekordy"));
        db.saveSklepKontrahenci(lista(rec("SklepKontrId", 4, "KontrId", 3), rec("SklepKontrId", 9, "KontrId", 5)));
        db.saveSklepKontaLoj(lista(rec("SklepKontoId", 2, "KontoId", 1)));
        assertEquals(9, db.readLastSklepKontrId(sklep).getInt("SklepKontrId"));
        assertEquals(2, db.readLastSklepKontoId(sklep).getInt("SklepKontoId"));
        assertNull(db.readLastSklepTowId(sklep).get("SklepTowId"));
        assertTrue(db.czySaRekordySklepTowarLubSklepKontr(sklep).getBoolean("CzySaRekordy"));
        assertEquals(1, ile(db.readSklepKontrahentow(sklep, 4), "SklepKontr"));
    }
}
