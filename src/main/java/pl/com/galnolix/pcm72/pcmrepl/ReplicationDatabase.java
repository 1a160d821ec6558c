/*
 * Serves the central database side of shop replication. After open() and startSession() pin a
 * shop, the read methods return changed rows and the save methods upsert rows sent by the shop.
 * Most methods funnel into a few private helpers: zmiany builds incremental selects paged by key,
 * strona wraps a cursor into a record keyed by table name, and zapisz fills SklepId and Zmiana
 * before QueryExecutor.saveRecord. State shared across calls is the connection, the session's shop
 * ids and the list of assortment ids collected between saveAsortyment and finishAsortymenty. Some
 * methods use the session shopId field, while others use the shopId argument they are given.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.logging.Level;

import unnamed.AppLogger;
import unnamed.AssortmentMode;
import unnamed.DataException;
import unnamed.DataFactory;
import unnamed.DataList;
import unnamed.DataRecords;
import unnamed.DateException;
import unnamed.DateFactory;
import unnamed.DateValue;
import unnamed.DbConnection;
import unnamed.DbConnectionParams;
import unnamed.DbException;
import unnamed.JsonEntry;
import unnamed.JsonObject;
import unnamed.JsonResponse;
import unnamed.ProductVersion;
import unnamed.QueryExecutor;
import unnamed.DbServiceException;

/**
 * Baza centrali po stronie serwera replikacji sklep <-> centrala (ServerSideResource): sesja sklepu
 * (tabela Sklep), odczyt wierszy tabel zmienionych po czasie ostatniej zmiany i po ostatnim
 * przesłanym identyfikatorze, zapis rekordów przysłanych ze sklepu. Odczyt stronicowany zwraca
 * rekord z listą wierszy pod nazwą tabeli.
 */
public class ReplicationDatabase {

    /** Znaczenie tekstu dokumentu: dokument w trakcie zapisu. */
    private static final int DOK_W_ZAPISIE = 110;

    /** Warunek: zasób z (Zasob.Sciezka, identyfikatory sklepów rozdzielone ';') obejmuje sklep sesji (:sklepId). */
    private static final String SKLEP_SESJI_W_ZASOBIE = "concat(';', z.Sciezka, ';') like concat('%;', :sklepId, ';%')";

    private final AppLogger logger;
    private final String serverId;
    /**
     * Kept so that duplicate() can build a second instance on the same database; open() reads it,
     * so setConnectionParams must be called first.
     */
    private DbConnectionParams params;
    /**
     * Null while closed; open() creates it and close() clears it. Every query helper passes it
     * straight to QueryExecutor, so queries need an open instance.
     */
    private DbConnection conn;
    private String logPrefix = "";
    /**
     * The session ids stay -1 until startSession succeeds. Methods that read the shopId field
     * rather than an argument (readReplicationConfig, saveAsortyment, the Sklep* savers,
     * readRozliczeniaCentralne and others) therefore need a session first.
     */
    private int shopId = -1;
    private int shopNo = -1;
    /**
     * Menu templates can come from another shop: this is MenuSklepId from the Sklep row, or the
     * shop itself when that column is null.
     */
    private int menuShopId = -1;
    /** AsId asortymentów przysłanych przez sklep od końca jego poprzedniego zapisu asortymentów. */
    private DataList asortymentyZapisu = new DataList();

    public ReplicationDatabase(Object unused, AppLogger logger, String serverId) {
        this.logger = logger;
        this.serverId = serverId;
    }

    //<editor-fold defaultstate="collapsed" desc="Połączenie i sesja">
    public ReplicationDatabase duplicate() {
        // The copy gets the connection parameters and the log prefix, but no connection and no
        // session. It must call open() and startSession() itself, and its shop ids start at -1.
        ReplicationDatabase db = new ReplicationDatabase(null, logger, serverId);
        db.setConnectionParams(params);
        db.setLogPrefix(logPrefix);
        return db;
    }

    public void setLogPrefix(String prefix) {
        // Null becomes an empty prefix, so log messages can always concatenate it.
        logPrefix = prefix == null ? "" : prefix;
    }

    public void setConnectionParams(DbConnectionParams dbp) {
        params = dbp;
    }

    public void open() throws DbServiceException {
        // Repeated calls keep the existing connection rather than opening a second one.
        if (conn != null) {
            return;
        }
        try {
            conn = new DbConnection(params);
        } catch (DbException ex) {
            // DbException from the connection is rethrown as DbServiceException with the same
            // message, which is the type the methods of this class declare.
            throw new DbServiceException(ex.getMessage(), ex);
        }
    }

    public void close() {
        if (conn != null) {
            conn.close();
            // Clearing the field lets a later open() connect again.
            conn = null;
        }
    }

    public boolean isOpen() {
        return conn != null;
    }

    public boolean checkConnection() {
        try {
            // A trivial select proves that the database answers; jeden gives back its single row.
            return jeden("select 1 as Ok") != null;
        } catch (DbServiceException ex) {
            // Failures are logged and reported as false instead of being thrown.
            logger.log(Level.SEVERE, logPrefix + "Brak połączenia z bazą: " + ex.getMessage());
            return false;
        }
    }

    /** Otwiera sesję sklepu o numerze shopNo i numerze seryjnym nrSeryjny, zarejestrowanego w tabeli Sklep. */
    public void startSession(int shopNo, String nrSeryjny, ProductVersion appVersion, String serverId,
                             ShopProperties ws) throws DbServiceException {
        // Both the shop number and the serial must match a Sklep row. Otherwise the session is
        // refused before any field changes, so the ids keep their previous values.
        JsonObject sklep = jeden("select SklepId, MenuSklepId from Sklep where NrSklepu = :nrSklepu and NrSeryjny = :nrSeryjny",
                                 "nrSklepu", shopNo, "nrSeryjny", nrSeryjny);
        if (sklep == null) {
            throw new DbServiceException("Sklep nr " + shopNo + " o numerze seryjnym " + nrSeryjny
                                        + " nie jest zarejestrowany w centrali");
        }
        this.shopNo = shopNo;
        this.shopId = sklep.getInt("SklepId");
        Integer menu = sklep.getInt("MenuSklepId");
        // Example: SklepId 7 with MenuSklepId null gives menuShopId 7, while MenuSklepId 2 gives
        // 2.
        this.menuShopId = menu == null ? shopId : menu;
        // The logged server id is the method argument, which may differ from the one given to the
        // constructor.
        logger.log(Level.INFO, logPrefix + "Sesja sklepu nr " + shopNo + " (SklepId = " + shopId + "), wersja "
                   + (appVersion == null ? "nieznana" : appVersion.toText()) + ", serwer " + serverId);
    }

    public int getShopId() {
        return shopId;
    }

    public int getShopNo() {
        return shopNo;
    }

    public int getMenuShopId() {
        return menuShopId;
    }

    public boolean ignoresCentralLoyaltyPoints() throws DbServiceException {
        JsonObject r = jeden("select Wartosc from KonfiguracjaReplikacji where Nazwa = 'IgnorujNaliczaniePktLojWCentrali'");
        // Only the exact text 1 turns the option on; a missing row or any other value gives false.
        return r != null && "1".equals(r.getString("Wartosc"));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Czas, konfiguracja, czasy replikacji, koniec eksportu">
    public DateValue readServerTime() throws DbServiceException {
        // The time comes from the database's getdate() rather than the JVM clock.
        return DateFactory.fromDate((java.util.Date) jeden("select getdate() as Czas").get("Czas"));
    }

    /** Ustawienia replikacji (Nazwa -> Wartosc) i zapisane czasy replikacji sklepu sesji. */
    public JsonObject readReplicationConfig() throws DbServiceException {
        JsonResponse ret = new JsonResponse();
        // Each setting row becomes a key of the result. CzasyReplikacji is put after them and
        // holds the shop's times row, or null when there is none; it replaces any setting of that
        // name.
        DataRecords r = czytaj("select Nazwa, Wartosc from KonfiguracjaReplikacji order by Nazwa");
        while (r.hasNext()) {
            JsonObject w = r.next();
            ret.put(w.getString("Nazwa"), w.get("Wartosc"));
        }
        ret.put("CzasyReplikacji", jeden("select * from CzasyReplikacji where SklepId = :sklepId", "sklepId", shopId));
        return ret;
    }

    public void saveTemporaryExportTime(JsonObject params) throws DbServiceException {
        JsonResponse rec = new JsonResponse();
        // The time arrives as epoch milliseconds under the same key and is stored as a DateValue.
        // zapisz keys the row on SklepId, which is filled from the session shop.
        rec.put("TymczasowyCzasEksportu", DateFactory.fromMillis(params.getLong("TymczasowyCzasEksportu")));
        zapisz("CzasyReplikacji", shopId, rec, "SklepId");
    }

    public void saveCzasyReplikacji(DateValue ostImport, DateValue ostEksport, DateValue ostPotwEksport,
                                    boolean bylPelnyImport, DateValue dataBo, int kolejnyWDniuBo,
                                    DataList sklepPelnyImport) throws DbServiceException {
        JsonResponse rec = new JsonResponse();
        rec.put("OstImport", ostImport);
        rec.put("OstEksport", ostEksport);
        rec.put("OstPotwEksport", ostPotwEksport);
        rec.put("BylPelnyImport", bylPelnyImport ? 1 : 0);
        rec.put("DataBo", dataBo);
        rec.put("KolejnyWDniuBo", kolejnyWDniuBo);
        // The times row is upserted by SklepId, then SklepPelnyImport is replaced as a whole: the
        // shop's existing rows are deleted and one row is written per list entry. A null list
        // leaves the shop with no rows.
        zapisz("CzasyReplikacji", shopId, rec, "SklepId");
        wykonaj("delete from SklepPelnyImport where SklepId = :sklepId", "sklepId", shopId);
        for (int i = 0; sklepPelnyImport != null && i < sklepPelnyImport.size(); i++) {
            Object o = sklepPelnyImport.get(i);
            JsonResponse s = new JsonResponse();
            // Entries may be records carrying NrSeryjny, or plain values, which are stored as
            // their string form.
            if (o instanceof JsonObject) {
                s.put("NrSeryjny", ((JsonObject) o).get("NrSeryjny"));
            } else {
                s.put("NrSeryjny", String.valueOf(o));
            }
            zapisz("SklepPelnyImport", shopId, s);
        }
    }

    public DataRecords readParametry(int shopId, DateValue ostZmiana) throws DbServiceException {
        // Parameters are read per shop, filtered by change time and ordered by Nazwa.
        return zmiany("Parametr", shopId, ostZmiana, "Nazwa");
    }

    public void aktualizujMagSklepu(int shopId) throws DbServiceException {
        aktualizujMag(shopId);
    }

    public void aktualizujMagSklepuCentralaCentral() throws DbServiceException {
        aktualizujMag(null);
    }

    /** Stany magazynu sklepu (Sklep.MagId) z przysłanych stanów sklepu (SklepIstw); null: wszystkie sklepy. */
    private void aktualizujMag(Integer sklepId) throws DbServiceException {
        // Stock is rebuilt by delete-then-insert. The Istw rows of the chosen shops' warehouses
        // are removed, then refilled from SklepIstw mapped through SklepTowar to central TowId. A
        // null parameter makes the ':sklepId is null' test true in both statements.
        wykonaj("delete from Istw where MagId in (select MagId from Sklep where :sklepId is null or SklepId = :sklepId)",
                "sklepId", sklepId);
        // Zmiana is stamped with the database time of the rebuild.
        wykonaj("insert into Istw (TowId, MagId, StanMag, Zmiana) select st.TowId, s.MagId, si.StanMag, getdate() "
                + "from SklepIstw si join SklepTowar st on st.SklepId = si.SklepId and st.SklepTowId = si.SklepTowId "
                + "join Sklep s on s.SklepId = si.SklepId where :sklepId is null or si.SklepId = :sklepId",
                "sklepId", sklepId);
    }

    public void saveNaliczaniePktLojWCentrali(int shopId, int naliczanie) throws DbServiceException {
        wykonaj("update Sklep set NaliczaniePktLojWCentrali = :naliczanie where SklepId = :sklepId",
                "naliczanie", naliczanie, "sklepId", shopId);
    }

    public void saveKoniecOkresuZamknietego(int shopId, DateValue koniecOkresu) throws DbServiceException {
        wykonaj("update Sklep set KoniecOkresuZamknietego = :koniec where SklepId = :sklepId",
                "koniec", koniecOkresu, "sklepId", shopId);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Słowniki ogólne: centrala -> sklep">
    public DataRecords readAsortymenty(int shopId) throws DbServiceException {
        // No change time is given, so every call returns all of the shop's assortment rows,
        // ordered by AsId.
        return zmiany("Asortyment", shopId, null, "AsId");
    }

    public DataRecords readJednMiary() throws DbServiceException {
        // With sklepId and ostZmiana both null, zmiany returns the whole table ordered by its key.
        return zmiany("JM", null, null, "JMId");
    }

    public DataRecords readStawkiVat() throws DbServiceException {
        return zmiany("StawkaVat", null, null, "StawkaId");
    }

    public DataRecords readWaluty() throws DbServiceException {
        return zmiany("Waluta", null, null, "WalId");
    }

    /** Kursy walut z ostatnich ileDni dni. */
    public DataRecords readKursWaluty(int ileDni) throws DbServiceException {
        DateValue od = DateFactory.now();
        // Example: ileDni 7 keeps rates whose Data is at or after the current moment minus seven
        // days, ordered by currency and then by date.
        od.subtractDays(ileDni);
        return czytaj("select * from KursWaluty where Data >= :od order by WalId, Data", "od", od);
    }

    public DataList readKraje() throws DbServiceException {
        // lista drains the cursor, so the result is a complete in-memory list rather than a
        // cursor.
        return lista(zmiany("Kraj", null, null, "KrajId"));
    }

    public DataRecords readFormyPlatnPcm() throws DbServiceException {
        return zmiany("FormaPlatn", null, null, "FormaId");
    }

    public JsonObject readFormyPlatnPos7(DateValue ostZmiana) throws DbServiceException {
        // strona wraps the rows under the table name, here FormaPlatnPos7, giving the record shape
        // in which the other paged reads also return their rows.
        return strona("FormaPlatnPos7", zmiany("FormaPlatnPos7", null, ostZmiana, "FormaId"));
    }

    public DataRecords readKategorie(DateValue ostZmiana) throws DbServiceException {
        return zmiany("Kategoria", null, ostZmiana, "KatId");
    }

    public DataRecords readTekstyReklamacji() throws DbServiceException {
        return zmiany("TekstReklamacji", null, null, "TekstId");
    }

    public DataRecords readTekstyDokumentow(DateValue ostZmiana) throws DbServiceException {
        return zmiany("TekstDokumentu", null, ostZmiana, "TekstId");
    }

    public DataRecords readFrazy(DateValue zmiana) throws DbServiceException {
        return zmiany("Fraza", null, zmiana, "FrazaId");
    }

    public JsonObject readRodzajeStrat(DateValue zmiana) throws DbServiceException {
        return strona("RodzajStraty", zmiany("RodzajStraty", null, zmiana, "RodzajId"));
    }

    public JsonObject readMarzownik(DateValue zmiana) throws DbServiceException {
        return strona("Marzownik", zmiany("Marzownik", null, zmiana, "MarzId"));
    }

    public DataRecords readFormatyKodowWazonych() throws DbServiceException {
        return zmiany("FormatKoduWazonego", null, null, "FormatId");
    }

    public JsonObject readProfilePartii() throws DbServiceException {
        return strona("ProfilPartii", zmiany("ProfilPartii", null, null, "ProfilId"));
    }

    public JsonObject readDefinicjaKodu(DateValue ostZmiana) throws DbServiceException {
        return strona("DefinicjaKodu", zmiany("DefinicjaKodu", null, ostZmiana, "DefId"));
    }

    public JsonObject readGrupaAkcyzowa(DateValue ostZmiana, int maxGrAkcId) throws DbServiceException {
        // maxGrAkcId is the last id already sent, and only rows with a larger GrAkcId follow,
        // ordered by it. Passing back the largest id received therefore continues after it. The
        // same pattern holds for banks, accounts and fees below.
        return strona("GrupaAkcyzowa", zmiany("GrupaAkcyzowa", null, ostZmiana, "GrAkcId", maxGrAkcId));
    }

    public JsonObject readBanki(DateValue ostZmiana, int maxBankId) throws DbServiceException {
        return strona("Bank", zmiany("Bank", null, ostZmiana, "BankId", maxBankId));
    }

    public JsonObject readKontaBankowe(DateValue ostZmiana, int maxKBId) throws DbServiceException {
        return strona("KontoBankowe", zmiany("KontoBankowe", null, ostZmiana, "KBId", maxKBId));
    }

    public JsonObject readOplata(DateValue ostZmiana, int maxOplataId) throws DbServiceException {
        return strona("Oplata", zmiany("Oplata", null, ostZmiana, "OplataId", maxOplataId));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Słowniki ogólne: sklep -> centrala">
    public void saveAsortyment(JsonObject params) throws DbServiceException {
        // The row is keyed by shop and AsId, and the AsId is remembered for finishAsortymenty. The
        // id is taken from the incoming record, not from the saved one.
        zapisz("Asortyment", shopId, params, "SklepId", "AsId");
        asortymentyZapisu.add(params.get("AsId"));
    }

    /** Kończy zapis asortymentów sklepu: usuwa jego asortymenty, których ten zapis nie przysłał. */
    public void finishAsortymenty() throws DbServiceException {
        // Every AsId saved since the last finish becomes a bound parameter :nr0, :nr1 and so on.
        // Example: if AsId 3 and 5 were sent, the condition is 'AsId not in (:nr0, :nr1)', which
        // deletes the shop's other rows. The list is then reset for the next run of saves.
        ArrayList p = parametry("sklepId", shopId);
        QueryExecutor.execute(conn, "delete from Asortyment where SklepId = :sklepId and AsId not in ("
                              + numery(asortymentyZapisu, p) + ")", p, "", false);
        asortymentyZapisu = new DataList();
    }

    public void saveWaluta(int shopId, JsonObject params) throws DbServiceException {
        // Writes under the shopId argument, unlike saveAsortyment, which uses the session field.
        zapisz("Waluta", shopId, params, "WalId");
    }

    /** Łączy waluty sklepu (SklepWaluta) bez waluty centrali z walutą centrali o tym samym symbolu; zwraca ich liczbę. */
    public int uzgodnijWaluty(int shopId) throws DbServiceException {
        // The count and the update share one condition, so the returned number counts the rows the
        // update then targets, before they get a WalId.
        String warunek = " from SklepWaluta where SklepId = :sklepId and WalId is null"
                         + " and Symbol in (select Symbol from Waluta)";
        int ile = ((Number) jeden("select count(*) as Ile" + warunek, "sklepId", shopId).get("Ile")).intValue();
        // For each matching shop currency, the subquery picks the central WalId with an equal
        // Symbol.
        wykonaj("update SklepWaluta set WalId = (select w.WalId from Waluta w where w.Symbol = SklepWaluta.Symbol)"
                + " where SklepId = :sklepId and WalId is null and Symbol in (select Symbol from Waluta)",
                "sklepId", shopId);
        return ile;
    }

    public void saveFormyPlatnPos7(int shopId, JsonObject params) throws DbServiceException {
        zapisz("FormaPlatnPos7", shopId, params, "FormaId");
    }

    public void saveFrazy(int shopId, DataList frazy) throws DbServiceException {
        zapiszListe("Fraza", shopId, frazy, "FrazaId");
    }

    public void saveDefinicjaKodu(int shopId, JsonObject params) throws DbServiceException {
        zapisz("DefinicjaKodu", shopId, params, "DefId");
    }

    public void saveGrupyAkcyzowe(int shopId, DataList grupy) throws DbServiceException {
        zapiszListe("GrupaAkcyzowa", shopId, grupy, "GrAkcId");
    }

    public void saveBanki(int shopId, DataList banki) throws DbServiceException {
        zapiszListe("Bank", shopId, banki, "BankId");
    }

    public void saveKontaBankowe(int shopId, DataList konta) throws DbServiceException {
        zapiszListe("KontoBankowe", shopId, konta, "KBId");
    }

    public void saveOplata(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Oplata", shopId, params, "OplataId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Struktura sklepu">
    public JsonObject readUzytkownicy(DateValue ostZmiana, int ostUzId, int shopId, boolean czyImportIkonPaskaNarz)
            throws DbServiceException {
        // Without toolbar icons, only the listed columns are read and the rest of the Uzytkownik
        // row is left out.
        String kolumny = czyImportIkonPaskaNarz ? "*" : "UzId, SklepId, Nazwa, RolaId, Zmiana";
        // Both Zmiana and UzId must exceed the given values, and rows are ordered by UzId.
        return strona("Uzytkownik", czytaj("select " + kolumny + " from Uzytkownik where SklepId = :sklepId"
                                           + " and Zmiana > :ostZmiana and UzId > :ostUzId order by UzId",
                                           "sklepId", shopId, "ostZmiana", ostZmiana, "ostUzId", ostUzId));
    }

    public JsonObject readRole(DateValue ostZmiana, int ostRolaId, boolean czyRolaUzytkownika, boolean czyRolaKasjera)
            throws DbServiceException {
        // The flags are passed as 0/1 parameters. A role is returned when it matches a requested
        // kind, and with both flags false nothing is returned.
        return strona("Rola", czytaj("select * from Rola where Zmiana > :ostZmiana and RolaId > :ostRolaId"
                                     + " and ((:czyUz = 1 and CzyRolaUzytkownika = 1) or (:czyKas = 1 and CzyRolaKasjera = 1))"
                                     + " order by RolaId",
                                     "ostZmiana", ostZmiana, "ostRolaId", ostRolaId,
                                     "czyUz", czyRolaUzytkownika ? 1 : 0, "czyKas", czyRolaKasjera ? 1 : 0));
    }

    public JsonObject readPanele(DateValue ostZmiana, int ostPanelId, int shopId) throws DbServiceException {
        return strona("Panel", zmiany("Panel", shopId, ostZmiana, "PanelId", ostPanelId));
    }

    public DataRecords readSzablonyMenu(int menuShopId) throws DbServiceException {
        return zmiany("SzablonMenu", menuShopId, null, "SzablonId");
    }

    public void saveUzytkownik(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Uzytkownik", shopId, params, "SklepId", "UzId");
    }

    public void saveRola(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Rola", shopId, params, "RolaId");
    }

    public void saveMagazyn(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Magazyn", shopId, params, "MagId");
    }

    public void saveKasa(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Kasa", shopId, params, "SklepId", "KasaId");
    }

    /** Zapisuje dane sklepu sesji; zwraca jego wiersz z tabeli Sklep. */
    public JsonObject saveSklep(int shopId, JsonObject params) throws DbServiceException {
        // Any SklepId in the incoming record, in any letter case, is dropped and replaced by the
        // shopId argument, so the row is keyed by the argument. The row as saved is then read
        // back.
        JsonResponse rec = bez(params, "SklepId");
        rec.put("SklepId", shopId);
        zapisz("Sklep", shopId, rec, "SklepId");
        return jeden("select * from Sklep where SklepId = :sklepId", "sklepId", shopId);
    }

    public void savePanel(int shopId, DataList panel) throws DbServiceException {
        zapiszListe("Panel", shopId, panel, "SklepId", "PanelId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Towary, ceny, harmonogramy, zamienniki, receptury">
    public DataRecords readArtykuly(DateValue since, int shopId) throws DbServiceException, DateException {
        return zmiany("Artykul", null, since, "ArtId");
    }

    public JsonObject readTowaryPelneDane(DateValue ostZmiana, int maxTowId, int shopId) throws DbServiceException {
        return strona("Towar", zmiany("Towar", null, ostZmiana, "TowId", maxTowId));
    }

    public JsonObject readTowaryTylkoCeny(DateValue ostZmiana, int maxTowId, int shopId) throws DbServiceException {
        // Only the price columns and Zmiana are read, not the full product row.
        return strona("Towar", czytaj("select TowId, CenaEw, CenaDet, Zmiana from Towar where Zmiana > :ostZmiana"
                                      + " and TowId > :maxTowId order by TowId",
                                      "ostZmiana", ostZmiana, "maxTowId", maxTowId));
    }

    public JsonObject readTowaryStanyZMagazynuCentralnego(DateValue ostZmiana, int maxTowId, int shopId)
            throws DbServiceException {
        // The key is TowId,MagId, but only maxTowId is given and the trailing null stops zmiany
        // there. Paging is therefore by TowId alone, while rows come ordered by TowId and then
        // MagId.
        return strona("Istw", zmiany("Istw", null, ostZmiana, "TowId,MagId", maxTowId, null));
    }

    public DataRecords readKorektyTowarow(int shopId) throws DbServiceException {
        return zmiany("KorektaTowaru", shopId, null, "KorId");
    }

    public JsonObject readZamienniki(DateValue ostZmiana, int maxZmId) throws DbServiceException {
        return strona("Zamiennik", zmiany("Zamiennik", null, ostZmiana, "ZmId", maxZmId));
    }

    public DataRecords readSkladnikiZestawow(DateValue ostZmiana) throws DbServiceException {
        // Two-part key with no last values: returns the full set changed since ostZmiana, ordered
        // by TowId and then SkladnikTowId.
        return zmiany("SkladnikZestawu", null, ostZmiana, "TowId,SkladnikTowId");
    }

    /** Wzorce sklepu wybranych rodzajów (1 receptura, 2 przesunięcie, 3 zbiorczy) z ich składnikami. */
    public DataRecords readWzorceReceptur(int shopId, boolean czyReceptury, boolean czyPrzesuniecia, boolean czyZbiorcze)
            throws DbServiceException {
        // The left join yields one row per component. A pattern with no components appears once,
        // with null TowId and Ilosc. Each kind is included when its flag parameter is 1.
        return czytaj("select w.WzorId, w.SklepId, w.Rodzaj, w.Nazwa, s.TowId, s.Ilosc from WzorzecReceptury w"
                      + " left join SkladnikWzorca s on s.SklepId = w.SklepId and s.WzorId = w.WzorId"
                      + " where w.SklepId = :sklepId and ((w.Rodzaj = 1 and :rec = 1) or (w.Rodzaj = 2 and :prz = 1)"
                      + " or (w.Rodzaj = 3 and :zb = 1)) order by w.WzorId, s.TowId",
                      "sklepId", shopId, "rec", czyReceptury ? 1 : 0, "prz", czyPrzesuniecia ? 1 : 0,
                      "zb", czyZbiorcze ? 1 : 0);
    }

    /** Następny wpis harmonogramu po lastHarmId, zmieniony po ostZmiana, dla sklepu (Zasob.Sciezka) albo wszystkich. */
    public DataRecords readKolejnyHarmWpis(DateValue ostZmiana, int lastHarmId, int shopId) throws DbServiceException {
        // The condition refers to :sklepId, so the shop parameter goes into the list before
        // kolejnyHarmWpis adds its own. Example: Sciezka '3;12' becomes ';3;12;', which matches
        // '%;12;%' for shop 12 but not '%;1;%' for shop 1, because the added separators anchor
        // whole ids.
        return kolejnyHarmWpis(ostZmiana, lastHarmId, SKLEP_SESJI_W_ZASOBIE, parametry("sklepId", shopId));
    }

    /** Ceny harmonogramu po ostTowId, gdy harmonogram jest dla sklepu sesji (jak readKolejnyHarmWpis). */
    public JsonObject readHarmCeny(int harmId, int shopId, int ostTowId) throws DbServiceException {
        return harmCeny(harmId, ostTowId, SKLEP_SESJI_W_ZASOBIE, parametry("sklepId", shopId));
    }

    /** Warunek: harmonogram h.HarmId bez zasobu sklepów (Zasob.Tabela 1021) albo z zasobem z spełniającym warunek sklep. */
    private static String harmDlaSklepu(String sklep) {
        // A schedule with no shop resource applies to every shop, and one with resources applies
        // only when some resource meets the shop condition. The condition is spliced in as SQL
        // text and must refer to the resource through alias z.
        return " and (not exists (select 1 from Zasob z where z.Tabela = 1021 and z.Id = h.HarmId)"
               + " or exists (select 1 from Zasob z where z.Tabela = 1021 and z.Id = h.HarmId and " + sklep + "))";
    }

    private DataRecords kolejnyHarmWpis(DateValue ostZmiana, int lastHarmId, String sklep, ArrayList p)
            throws DbServiceException {
        // Parameters are appended to the caller's list, which already holds those of the shop
        // condition; both callers build that list first.
        p.add(QueryExecutor.param("ostZmiana", ostZmiana));
        p.add(QueryExecutor.param("lastHarmId", lastHarmId));
        String sql = "select * from HarmWpis h where h.HarmId > :lastHarmId and h.Zmiana > :ostZmiana"
                     + harmDlaSklepu(sklep) + " order by h.HarmId";
        // The query goes through QueryExecutor.limitSql with a count of 1, giving the single next
        // entry after lastHarmId. Passing its HarmId back as lastHarmId moves on to the next
        // entry.
        return QueryExecutor.query(conn, QueryExecutor.limitSql(conn, 1, sql), p, null, false);
    }

    private JsonObject harmCeny(int harmId, int ostTowId, String sklep, ArrayList p) throws DbServiceException {
        p.add(QueryExecutor.param("harmId", harmId));
        p.add(QueryExecutor.param("ostTowId", ostTowId));
        // Prices are paged by TowId within one schedule. The same shop condition applies, so a
        // schedule not meant for the shop yields an empty page.
        return strona("HarmCeny", QueryExecutor.query(conn, "select * from HarmCeny h where h.HarmId = :harmId"
                + " and h.TowId > :ostTowId" + harmDlaSklepu(sklep) + " order by h.TowId", p, null, false));
    }

    public void saveArtykul(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Artykul", shopId, params, "ArtId");
    }

    /**
     * Towary sklepu. Gdy asortymentami zarządza sklep (ZeSklepu), towar z AsId dochodzi też do tego
     * asortymentu (AsortTow); wg ustawień centrali przydział do asortymentów zostaje jak w centrali.
     */
    public void saveTowaryPelneDane(int shopId, DataList towary, AssortmentMode mode) throws DbServiceException {
        // Products are upserted first. The loop runs only in ZeSklepu mode, linking each product
        // that carries AsId to that assortment in AsortTow, keyed by AsId and TowId. Records
        // without AsId stay unlinked.
        zapiszListe("Towar", shopId, towary, "TowId");
        for (int i = 0; mode == AssortmentMode.ZeSklepu && i < towary.size(); i++) {
            JsonObject t = (JsonObject) towary.get(i);
            if (t.hasValue("AsId")) {
                // Passing null as sklepId keeps zapisz from adding SklepId to the product record
                // before it is written to AsortTow.
                zapisz("AsortTow", null, t, "AsId", "TowId");
            }
        }
    }

    /** Stany towarów w magazynie sklepu (Sklep.MagId). */
    public void saveTowaryTylkoIstw(int shopId, DataList towary) throws DbServiceException {
        // The shop's warehouse is looked up once, and every incoming MagId is replaced by it, so
        // the stock lands in that warehouse whatever the record says.
        Object magId = jeden("select MagId from Sklep where SklepId = :sklepId", "sklepId", shopId).get("MagId");
        for (int i = 0; i < towary.size(); i++) {
            JsonResponse rec = bez((JsonObject) towary.get(i), "MagId");
            rec.put("MagId", magId);
            zapisz("Istw", shopId, rec, "TowId", "MagId");
        }
    }

    public void saveTowaryTylkoCeny(int shopId, DataList towary) throws DbServiceException {
        zapiszListe("Towar", shopId, towary, "TowId");
    }

    public void saveZamiennik(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Zamiennik", shopId, params, "ZmId");
    }

    public void saveSkladnikiWzorca(int shopId, DataList skladniki) throws DbServiceException {
        zapiszListe("SkladnikWzorca", shopId, skladniki, "SklepId", "WzorId", "TowId");
    }

    /**
     * These three methods only write an INFO log line; nothing is stored.
     */
    public void savePendingLinks() {
        logger.log(Level.INFO, logPrefix + "Zaległe powiązania opakowań sklepu " + shopId);
    }

    public void savePendingLinkDetails() {
        logger.log(Level.INFO, logPrefix + "Szczegóły zaległych powiązań opakowań sklepu " + shopId);
    }

    public void finishPendingLinks() {
        logger.log(Level.INFO, logPrefix + "Koniec zaległych powiązań opakowań sklepu " + shopId);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Kontrahenci">
    public JsonObject readKontrahentow(DateValue ostZmiana, int ostKontrId, int shopId, boolean czyDaneLogistyczne,
                                       boolean czyAdresy) throws DbServiceException {
        return strona("Kontrahent", zmiany("Kontrahent", null, ostZmiana, "KontrId", ostKontrId));
    }

    public DataRecords readKorektyKontrahentow(int shopId) throws DbServiceException {
        return zmiany("KorektaKontrahenta", shopId, null, "KorId");
    }

    public DataRecords readKorektyOsobaKontrahentow(int shopId) throws DbServiceException {
        return zmiany("KorektaOsobyKontrahenta", shopId, null, "KorId");
    }

    public JsonObject readNrRej(DateValue ostZmiana, int ostKontrId, int shopId) throws DbServiceException {
        // Rows are ordered by KontrId and then NrRejId, and the rows of contractors up to
        // ostKontrId are skipped as a whole.
        return strona("NrRej", czytaj("select * from NrRej where Zmiana > :ostZmiana and KontrId > :ostKontrId"
                                      + " order by KontrId, NrRejId", "ostZmiana", ostZmiana, "ostKontrId", ostKontrId));
    }

    public DataRecords readKontrakty(DateValue ostZmiana) throws DbServiceException {
        return zmiany("Kontrakt", null, ostZmiana, "KontraktId");
    }

    public void saveKontrahenci(int shopId, DataList kontrahenci) throws DbServiceException {
        zapiszListe("Kontrahent", shopId, kontrahenci, "KontrId");
    }

    public void saveNrRej(int shopId, DataList nrRej) throws DbServiceException {
        zapiszListe("NrRej", shopId, nrRej, "NrRejId");
    }

    public void saveDostawcy(int shopId, DataList dostawcy) throws DbServiceException {
        zapiszListe("Dostawca", shopId, dostawcy, "TowId", "KontrId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Dane osobowe, zgody, zdarzenia, e-mail">
    public JsonObject readTypOs(DateValue ostZmiana, int ostId) throws DbServiceException {
        return strona("TypOs", zmiany("TypOs", null, ostZmiana, "TypOsId", ostId));
    }

    public JsonObject readZgoda(DateValue ostZmiana, int ostId) throws DbServiceException {
        return strona("Zgoda", zmiany("Zgoda", null, ostZmiana, "ZgId", ostId));
    }

    public JsonObject readStanZgody(DateValue ostZmiana, int ostKontrId, int ostZgId) throws DbServiceException {
        // Paging uses the two-part key: KontrId first, then ZgId within the last contractor.
        return strona("StanZgody", zmiany("StanZgody", null, ostZmiana, "KontrId,ZgId", ostKontrId, ostZgId));
    }

    public JsonObject readKthParam(DateValue ostZmiana, int ostId) throws DbServiceException {
        return strona("KthParam", zmiany("KthParam", null, ostZmiana, "KthParamId", ostId));
    }

    public void saveTypOs(int shopId, JsonObject params) throws DbServiceException {
        zapisz("TypOs", shopId, params, "TypOsId");
    }

    public void saveZgoda(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Zgoda", shopId, params, "ZgId");
    }

    public void saveZdarzOs(int shopId, DataList zdarzOs) throws DbServiceException {
        zapiszListe("ZdarzOs", shopId, zdarzOs, "SklepId", "ZdarzId");
    }

    public void saveEmail(int shopId, DataList email) throws DbServiceException {
        zapiszListe("Email", shopId, email, "SklepId", "EmailId");
    }

    public void saveTrescEmail(int shopId, DataList trescEmail) throws DbServiceException {
        zapiszListe("TrescEmail", shopId, trescEmail, "SklepId", "EmailId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Reguły rabatowe i punktowe, konta lojalnościowe">
    public DataRecords readRegulyRabatowe() throws DbServiceException {
        return zmiany("RegulaRabatowa", null, null, "RegulaId");
    }

    public DataRecords readNoweRegulyRabatowe(DateValue ostZmiana, Integer regulaId) throws DbServiceException {
        // A null regulaId makes the id test true, so every changed rule is returned; a value
        // returns only that rule, and only if it changed.
        return czytaj("select * from RegulaRabatowa where Zmiana > :ostZmiana and (:regulaId is null or RegulaId = :regulaId)"
                      + " order by RegulaId", "ostZmiana", ostZmiana, "regulaId", regulaId);
    }

    public DataRecords readRegulyPunktowe() throws DbServiceException {
        return zmiany("RegulaPunktowa", null, null, "RegulaId");
    }

    public void saveNowaRegulaRabatowa(int shopId, JsonObject params) throws DbServiceException {
        zapisz("RegulaRabatowa", shopId, params, "RegulaId");
    }

    /** Konta lojalnościowe zmienione po ostZmiana, po ostKontoId; StarePunkty tylko gdy czyStarePunkty. */
    public JsonObject readKontoLoj(DateValue ostZmiana, int ostKontoId, int shopId, boolean czyStarePunkty)
            throws DbServiceException {
        String kolumny = czyStarePunkty ? "*" : "KontoId, Saldo, Nazwa, Punkty, Zmiana";
        return strona("KontoLoj", czytaj("select " + kolumny + " from KontoLoj where Zmiana > :ostZmiana"
                                         + " and KontoId > :ostKontoId order by KontoId",
                                         "ostZmiana", ostZmiana, "ostKontoId", ostKontoId));
    }

    public void saveKontaLoj(int shopId, DataList kontaLoj) throws DbServiceException {
        zapiszListe("KontoLoj", shopId, kontaLoj, "KontoId");
    }

    /**
     * Only logs the event; no rows change.
     */
    public void saveZaleglePowKontLoj() {
        logger.log(Level.INFO, logPrefix + "Zaległe powiązania kont lojalnościowych sklepu " + shopId);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Dokumenty i paragony sklepu -> centrala">
    /**
     * Nagłówek dokumentu sklepu: DokId sklepu trafia do Dok.SklepDokId, centrala nadaje własny DokId
     * (zwracany; pozycje i koniec dokumentu przychodzą z nim). Do końca zapisu dokument ma tekst 110.
     */
    public JsonObject saveDokument(int shopId, JsonObject params) throws DbServiceException {
        // bez drops DokId in any letter case, so the row carries only SklepDokId and is matched on
        // SklepId and SklepDokId; resending the same header updates that row.
        JsonResponse rec = bez(params, "DokId");
        rec.put("SklepDokId", params.get("DokId"));
        zapisz("Dok", shopId, rec, "SklepId", "SklepDokId");
        // The central DokId is read back through the shop's pair of ids, and this record is what
        // the client receives.
        JsonObject ret = jeden("select DokId from Dok where SklepId = :sklepId and SklepDokId = :sklepDokId",
                               "sklepId", shopId, "sklepDokId", params.get("DokId"));
        // Deleting before inserting keeps exactly one marker per document even when the header is
        // sent again. saveKoniecDok removes the marker, so a document still carrying it has not
        // had its end saved.
        wykonaj("delete from TekstDok where DokId = :dokId and Znaczenie = :znaczenie",
                "dokId", ret.get("DokId"), "znaczenie", DOK_W_ZAPISIE);
        wykonaj("insert into TekstDok (DokId, Znaczenie, Tekst) values (:dokId, :znaczenie, 'replikacja')",
                "dokId", ret.get("DokId"), "znaczenie", DOK_W_ZAPISIE);
        return ret;
    }

    public void savePozDok(int shopId, JsonObject params) throws DbServiceException {
        // Items are keyed on DokId and Kolejnosc, so they must carry the central DokId returned by
        // saveDokument.
        zapisz("PozDok", shopId, params, "DokId", "Kolejnosc");
    }

    public void saveKoniecDok(int shopId, JsonObject params) throws DbServiceException {
        // The end record is keyed on the central DokId alone, and the marker is removed only after
        // that save succeeds.
        zapisz("Dok", shopId, params, "DokId");
        wykonaj("delete from TekstDok where DokId = :dokId and Znaczenie = :znaczenie",
                "dokId", params.get("DokId"), "znaczenie", DOK_W_ZAPISIE);
    }

    public void saveParagon(int shopId, JsonObject params) throws DbServiceException {
        zapisz("Paragon", shopId, params, "SklepId", "ParId");
    }

    public void saveRapWartPocz(int shopId, DataList rapWartPocz) throws DbServiceException {
        zapiszListe("RapWartPocz", shopId, rapWartPocz, "SklepId", "TowId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Dokumenty centrali -> sklep">
    public JsonObject readDok(int dokId, boolean czytajKontrahenta) throws DbServiceException {
        // A missing document is reported as an exception, not as null.
        JsonObject dok = jeden("select * from Dok where DokId = :dokId", "dokId", dokId);
        if (dok == null) {
            throw new DbServiceException("Brak dokumentu o identyfikatorze " + dokId);
        }
        if (czytajKontrahenta) {
            // The contractor is joined through DokKontr; when there is no link, the Kontrahent key
            // holds null.
            dok.put("Kontrahent", jeden("select k.* from Kontrahent k join DokKontr dk on dk.KontrId = k.KontrId"
                                        + " where dk.DokId = :dokId", "dokId", dokId));
        }
        return dok;
    }

    public DataRecords readPozDok(int dokId) throws DbServiceException {
        return czytaj("select * from PozDok where DokId = :dokId order by Kolejnosc", "dokId", dokId);
    }

    public DataRecords readRozliczeniaCentralne(DateValue ostZmiana) throws DbServiceException {
        // Uses the session shopId field, so a session must be open.
        return zmiany("Rozliczenie", shopId, ostZmiana, "RozlId");
    }

    public DataRecords readFakturyCentralneDoReplik(DateValue ostZmiana) throws DbServiceException {
        return zmiany("Faktura", shopId, ostZmiana, "FaktId");
    }

    public DataRecords readReklamacjeCentralne(DateValue ostZmiana) throws DbServiceException {
        return zmiany("Reklamacja", shopId, ostZmiana, "ReklId");
    }

    public DataRecords readParagonyZreplikowane(DateValue ostZmiana) throws DbServiceException {
        return zmiany("Paragon", shopId, ostZmiana, "ParId");
    }

    public DataList readCentralneWyciagiBankowe() throws DbServiceException {
        return lista(zmiany("WyciagBankowy", shopId, null, "WyciagId"));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Partie magazynowe (PrtMag) i dni rozliczeniowe">
    /** Zapisuje partie; gdy partia wskazuje dokument sklepu nieobecny w centrali, nic nie zapisuje i zwraca jego DokId. */
    public Integer savePrtMag(int shopId, DataList prtMag) throws DbServiceException {
        // The check covers the whole list before any row is written, so a batch that names an
        // unknown document leaves PrtMag untouched and returns that document id.
        Integer brak = brakDok(shopId, prtMag);
        if (brak == null) {
            zapiszListe("PrtMag", shopId, prtMag, "SklepId", "TowId", "PmId");
        }
        return brak;
    }

    /**
     * A large batch arrives in three steps: the start and end records are plain upserts on the
     * same key, and only the settlements in between go through brakDok.
     */
    public void savePrtMagDuzaPoczatek(int shopId, JsonObject prtMag) throws DbServiceException {
        zapisz("PrtMag", shopId, prtMag, "SklepId", "TowId", "PmId");
    }

    public Integer savePrtMagDuzaRozliczenia(int shopId, DataList rozPrtMag) throws DbServiceException {
        Integer brak = brakDok(shopId, rozPrtMag);
        if (brak == null) {
            zapiszListe("RozPrtMag", shopId, rozPrtMag, "SklepId", "TowId", "PmId", "Znaczenie", "DokId", "Kolejnosc");
        }
        return brak;
    }

    public void savePrtMagDuzaKoniec(int shopId, JsonObject prtMag) throws DbServiceException {
        zapisz("PrtMag", shopId, prtMag, "SklepId", "TowId", "PmId");
    }

    public JsonObject readIloscRozPrtMag(int shopId, DateValue odDnia, DateValue doDnia) throws DbServiceException {
        // Counts rows whose Data lies between odDnia and doDnia, with both ends included.
        return jeden("select count(*) as Ilosc from RozPrtMag where SklepId = :sklepId and Data >= :odDnia and Data <= :doDnia",
                     "sklepId", shopId, "odDnia", odDnia, "doDnia", doDnia);
    }

    /**
     * Returns the first DokId, in list order, that has no Dok row for this shop's SklepDokId, and
     * skips rows without DokId. Example: with rows for DokId 4 and 9, and only SklepDokId 4
     * present, it returns 9. A DokId that is not a Number fails the cast.
     */
    private Integer brakDok(int shopId, DataList lista) throws DbServiceException {
        for (int i = 0; i < lista.size(); i++) {
            Object dokId = ((JsonObject) lista.get(i)).get("DokId");
            if (dokId != null && jeden("select DokId from Dok where SklepId = :sklepId and SklepDokId = :dokId",
                                       "sklepId", shopId, "dokId", dokId) == null) {
                return ((Number) dokId).intValue();
            }
        }
        return null;
    }

    public void saveDzienRozlPoczatek(int shopId, JsonObject params) throws DbServiceException {
        JsonResponse rec = bez(params, "Zamkniety");
        // The start of a day always stores Zamkniety 0, whatever the shop sent;
        // saveDzienRozlKoniec writes 1 under the same SklepId and Data key.
        rec.put("Zamkniety", 0);
        zapisz("DzienRozl", shopId, rec, "SklepId", "Data");
    }

    public void saveDzienRozlStanPrtMag(int shopId, DataList stanPrtMag) throws DbServiceException {
        zapiszListe("StanPrtMag", shopId, stanPrtMag, "SklepId", "Data", "TowId", "PmId");
    }

    public void saveDzienRozlKoniec(int shopId, JsonObject params) throws DbServiceException {
        JsonResponse rec = bez(params, "Zamkniety");
        rec.put("Zamkniety", 1);
        zapisz("DzienRozl", shopId, rec, "SklepId", "Data");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Kopie tabel sklepu w centrali (Sklep*): zapis">
    public void saveSklepMagazyn(JsonObject params) throws DbServiceException {
        // The shop-copy savers use the session shopId field, unlike the central-table savers,
        // which take a shopId argument.
        zapisz("SklepMagazyn", shopId, params, "SklepId", "SklepMagId");
    }

    public void saveSklepUzytkownik(JsonObject params) throws DbServiceException {
        zapisz("SklepUzytkownik", shopId, params, "SklepId", "SklepUzId");
    }

    public void saveSklepWaluta(JsonObject params) throws DbServiceException {
        zapisz("SklepWaluta", shopId, params, "SklepId", "SklepWalId");
    }

    public void saveSklepKasa(JsonObject params) throws DbServiceException {
        zapisz("SklepKasa", shopId, params, "SklepId", "SklepKasaId");
    }

    public void saveSklepArtykul(JsonObject params) throws DbServiceException {
        zapisz("SklepArtykul", shopId, params, "SklepId", "SklepArtId");
    }

    /** Towary sklepu (SklepTowar) i, gdy rekord ma StanMag, ich stany (SklepIstw). */
    public void saveSklepTowaryPelneDane(DataList towary) throws DbServiceException {
        // The same record feeds both tables, and SklepIstw is written only when the record has a
        // StanMag key.
        for (int i = 0; i < towary.size(); i++) {
            JsonObject t = (JsonObject) towary.get(i);
            zapisz("SklepTowar", shopId, t, "SklepId", "SklepTowId");
            if (t.has("StanMag")) {
                zapisz("SklepIstw", shopId, t, "SklepId", "SklepTowId");
            }
        }
    }

    public void saveSklepKontrahenci(DataList kontrahenci) throws DbServiceException {
        zapiszListe("SklepKontr", shopId, kontrahenci, "SklepId", "SklepKontrId");
    }

    public JsonObject saveSklepDokument(JsonObject params) throws DbServiceException {
        // Returns what saveRecord returns for the stored row.
        return zapisz("SklepDok", shopId, params, "SklepId", "SklepDokId");
    }

    public JsonObject saveSklepPozDok(JsonObject params) throws DbServiceException {
        return zapisz("SklepPozDok", shopId, params, "SklepId", "SklepDokId", "Kolejnosc");
    }

    public void saveKoniecSklepDok(JsonObject params) throws DbServiceException {
        zapisz("SklepDok", shopId, params, "SklepId", "SklepDokId");
    }

    public void saveSklepPrtMag(DataList sklepPrtMag) throws DbServiceException {
        zapiszListe("SklepPrtMag", shopId, sklepPrtMag, "SklepId", "TowId", "PmId");
    }

    public JsonObject saveSklepParagon(JsonObject params) throws DbServiceException {
        return zapisz("SklepParagon", shopId, params, "SklepId", "SklepParId");
    }

    public void saveSklepDzienRozl(JsonObject params) throws DbServiceException {
        zapisz("SklepDzienRozl", shopId, params, "SklepId", "Data");
    }

    /** Dostawcy towarów sklepu; przy powtórnej wysyłce zastępują wszystkie dotychczasowe. Zwraca liczbę zapisanych. */
    public JsonObject saveSklepDostawcy(boolean powtornaWysylka, DataList kontrDostawcy) throws DbServiceException {
        // On a repeat send, all of the shop's supplier rows are deleted first, so the list
        // replaces them rather than merging with them.
        if (powtornaWysylka) {
            wykonaj("delete from SklepDostawca where SklepId = :sklepId", "sklepId", shopId);
        }
        zapiszListe("SklepDostawca", shopId, kontrDostawcy, "SklepId", "SklepKontrId", "SklepTowId");
        JsonResponse ret = new JsonResponse();
        // The count is the list size, not the number of rows the database changed.
        ret.put("Ilosc", kontrDostawcy.size());
        return ret;
    }

    public void saveSklepKontaLoj(DataList kontaLoj) throws DbServiceException {
        zapiszListe("SklepKontoLoj", shopId, kontaLoj, "SklepId", "SklepKontoId");
    }

    public void saveSklepGrupyAkcyzowe(DataList grupy) throws DbServiceException {
        zapiszListe("SklepGrupaAkcyzowa", shopId, grupy, "SklepId", "SklepGrAkcId");
    }

    public void saveSklepNrRej(DataList sklepNrRej) throws DbServiceException {
        zapiszListe("SklepNrRej", shopId, sklepNrRej, "SklepId", "SklepNrRejId");
    }

    public void saveSklepRola(JsonObject params) throws DbServiceException {
        zapisz("SklepRola", shopId, params, "SklepId", "SklepRolaId");
    }

    public void saveSklepOplata(JsonObject params) throws DbServiceException {
        zapisz("SklepOplata", shopId, params, "SklepId", "SklepOplataId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Kopie tabel sklepu w centrali (Sklep*): odczyt">
    public JsonObject readSklepKontrahentow(int shopId, int ostKontrId) throws DbServiceException {
        // Shop copies are paged by their shop-side id alone, with no change-time filter, for the
        // shop given as the argument.
        return strona("SklepKontr", zmiany("SklepKontr", shopId, null, "SklepKontrId", ostKontrId));
    }

    public JsonObject readSklepTowary(int shopId, int ostTowId) throws DbServiceException {
        return strona("SklepTowar", zmiany("SklepTowar", shopId, null, "SklepTowId", ostTowId));
    }

    public JsonObject readSklepArtykuly(int shopId, int ostArtId) throws DbServiceException {
        return strona("SklepArtykul", zmiany("SklepArtykul", shopId, null, "SklepArtId", ostArtId));
    }

    public JsonObject readSklepUzytkownicy(int shopId, int ostUzId) throws DbServiceException {
        return strona("SklepUzytkownik", zmiany("SklepUzytkownik", shopId, null, "SklepUzId", ostUzId));
    }

    public JsonObject readSklepWaluty(int shopId, int ostWalId) throws DbServiceException {
        return strona("SklepWaluta", zmiany("SklepWaluta", shopId, null, "SklepWalId", ostWalId));
    }

    public JsonObject readSklepKasy(int shopId, int ostKasaId) throws DbServiceException {
        return strona("SklepKasa", zmiany("SklepKasa", shopId, null, "SklepKasaId", ostKasaId));
    }

    public JsonObject readSklepMagazyny(int shopId, int ostMagId) throws DbServiceException {
        return strona("SklepMagazyn", zmiany("SklepMagazyn", shopId, null, "SklepMagId", ostMagId));
    }

    public JsonObject readSklepReguly(int shopId, int ostRegulaId) throws DbServiceException {
        return strona("SklepRegula", zmiany("SklepRegula", shopId, null, "SklepRegulaId", ostRegulaId));
    }

    public JsonObject readSklepKontoLoj(int shopId, int ostKontoId) throws DbServiceException {
        return strona("SklepKontoLoj", zmiany("SklepKontoLoj", shopId, null, "SklepKontoId", ostKontoId));
    }

    public JsonObject readSklepRole(int shopId, int ostRolaId) throws DbServiceException {
        return strona("SklepRola", zmiany("SklepRola", shopId, null, "SklepRolaId", ostRolaId));
    }

    public JsonObject readSklepTypOs(int shopId, int ostId) throws DbServiceException {
        return strona("SklepTypOs", zmiany("SklepTypOs", shopId, null, "SklepTypOsId", ostId));
    }

    public JsonObject readSklepZgoda(int shopId, int ostId) throws DbServiceException {
        return strona("SklepZgoda", zmiany("SklepZgoda", shopId, null, "SklepZgId", ostId));
    }

    public JsonObject readSklepZamienniki(int shopId, int ostZmId) throws DbServiceException {
        return strona("SklepZamiennik", zmiany("SklepZamiennik", shopId, null, "SklepZmId", ostZmId));
    }

    public JsonObject readSklepDzienRozl(int sklepId, DateValue odDnia) throws DbServiceException {
        // Returns settlement days from odDnia onward, without key paging.
        return strona("SklepDzienRozl", czytaj("select * from SklepDzienRozl where SklepId = :sklepId and Data >= :odDnia"
                                               + " order by Data", "sklepId", sklepId, "odDnia", odDnia));
    }

    public JsonObject readSklepPrtMag(int sklepId, int ostTowId, int ostPmId) throws DbServiceException {
        return strona("SklepPrtMag", zmiany("SklepPrtMag", sklepId, null, "TowId,PmId", ostTowId, ostPmId));
    }

    public JsonObject readSklepRozPrtMag(int sklepId, int ostTowId, int ostPmId, int ostZnaczenie, int ostDokId,
                                         int ostKolejnosc) throws DbServiceException {
        // Five-part key: zmiany turns the five last values into the nested condition built by
        // poKluczach, so reading resumes right after the last row received.
        return strona("RozPrtMag", zmiany("RozPrtMag", sklepId, null, "TowId,PmId,Znaczenie,DokId,Kolejnosc",
                                          ostTowId, ostPmId, ostZnaczenie, ostDokId, ostKolejnosc));
    }

    public JsonObject readSklepStanPrtMag(int sklepId, DateValue odDnia, int ostTowId, int ostPmId)
            throws DbServiceException {
        // Built by hand to add the Data filter. The parameter names oTowId and oPmId must be 'o'
        // plus the column name, because poKluczach refers to them that way.
        ArrayList p = parametry("sklepId", sklepId, "odDnia", odDnia, "oTowId", ostTowId, "oPmId", ostPmId);
        return strona("StanPrtMag", QueryExecutor.query(conn, "select * from StanPrtMag where SklepId = :sklepId"
                                                        + " and Data >= :odDnia and " + poKluczach("TowId", "PmId")
                                                        + " order by TowId, PmId, Data", p, null, false));
    }

    public JsonObject readSklepSzczegPrtMag(int sklepId, int ostTowId, int ostPmId, int ostTypDanych)
            throws DbServiceException {
        return strona("SzczegPrtMag", zmiany("SzczegPrtMag", sklepId, null, "TowId,PmId,TypDanych",
                                             ostTowId, ostPmId, ostTypDanych));
    }

    public JsonObject readSklepDokId(int sklepId, int ostSklepDokId) throws DbServiceException {
        // Reads ids only, with no other document columns.
        return strona("SklepDok", czytaj("select SklepDokId from SklepDok where SklepId = :sklepId"
                                         + " and SklepDokId > :ost order by SklepDokId", "sklepId", sklepId, "ost", ostSklepDokId));
    }

    public JsonObject readSklepDokIdIlosc(int sklepId, int ostSklepDokId) throws DbServiceException {
        // Counting over the left-joined items gives 0 for a document without items rather than
        // dropping that document.
        return strona("SklepDok", czytaj("select d.SklepDokId, count(p.Kolejnosc) as Ilosc from SklepDok d"
                                         + " left join SklepPozDok p on p.SklepId = d.SklepId and p.SklepDokId = d.SklepDokId"
                                         + " where d.SklepId = :sklepId and d.SklepDokId > :ost"
                                         + " group by d.SklepDokId order by d.SklepDokId",
                                         "sklepId", sklepId, "ost", ostSklepDokId));
    }

    public JsonObject readSklepDok(int sklepId, int sklepDokId) throws DbServiceException {
        JsonObject dok = jeden("select * from SklepDok where SklepId = :sklepId and SklepDokId = :sklepDokId",
                               "sklepId", sklepId, "sklepDokId", sklepDokId);
        if (dok == null) {
            throw new DbServiceException("Brak dokumentu " + sklepDokId + " sklepu " + sklepId);
        }
        return dok;
    }

    public DataRecords readSklepPozDok(int sklepId, int sklepDokId) throws DbServiceException {
        return czytaj("select * from SklepPozDok where SklepId = :sklepId and SklepDokId = :sklepDokId order by Kolejnosc",
                      "sklepId", sklepId, "sklepDokId", sklepDokId);
    }

    public JsonObject readSklepRozlicza(int sklepId, int ostDokId, int ostKolejnosc) throws DbServiceException {
        return strona("SklepRozlicza", zmiany("SklepRozlicza", sklepId, null, "DokId,Kolejnosc", ostDokId, ostKolejnosc));
    }

    public JsonObject readSklepZaleznosc(int sklepId, int ostDokId) throws DbServiceException {
        // Only DokId is given as a last value, and the null stops zmiany there; paging is by DokId
        // while rows are ordered by DokId and then ZalDokId.
        return strona("SklepZaleznosc", zmiany("SklepZaleznosc", sklepId, null, "DokId,ZalDokId", ostDokId, null));
    }

    public JsonObject readLastSklepKontrId(Integer sklepId) throws DbServiceException {
        // An aggregate without grouping yields one row even for a shop with no rows; its value is
        // then null.
        return jeden("select max(SklepKontrId) as SklepKontrId from SklepKontr where SklepId = :sklepId", "sklepId", sklepId);
    }

    public JsonObject readLastSklepTowId(Integer sklepId) throws DbServiceException {
        return jeden("select max(SklepTowId) as SklepTowId from SklepTowar where SklepId = :sklepId", "sklepId", sklepId);
    }

    public JsonObject readLastSklepKontoId(Integer sklepId) throws DbServiceException {
        return jeden("select max(SklepKontoId) as SklepKontoId from SklepKontoLoj where SklepId = :sklepId",
                     "sklepId", sklepId);
    }

    /**
     * Looked up by serial number through Sklep, so the result does not depend on the session shop.
     */
    public JsonObject readLastSklepDokId(String nrSeryjny) throws DbServiceException {
        return jeden("select max(d.SklepDokId) as SklepDokId from SklepDok d join Sklep s on s.SklepId = d.SklepId"
                     + " where s.NrSeryjny = :nrSeryjny", "nrSeryjny", nrSeryjny);
    }

    public JsonObject readLastSklepDzienRozl(String nrSeryjny) throws DbServiceException {
        return jeden("select max(d.Data) as Data from SklepDzienRozl d join Sklep s on s.SklepId = d.SklepId"
                     + " where s.NrSeryjny = :nrSeryjny", "nrSeryjny", nrSeryjny);
    }

    public JsonObject readLastSklepParId(String nrSeryjny) throws DbServiceException {
        return jeden("select max(p.SklepParId) as SklepParId from SklepParagon p join Sklep s on s.SklepId = p.SklepId"
                     + " where s.NrSeryjny = :nrSeryjny", "nrSeryjny", nrSeryjny);
    }

    public JsonObject czySaRekordySklepTowarLubSklepKontr(int shopId) throws DbServiceException {
        JsonObject r = jeden("select (select count(*) from SklepTowar where SklepId = :sklepId)"
                             + " + (select count(*) from SklepKontr where SklepId = :sklepId) as Ile", "sklepId", shopId);
        JsonResponse ret = new JsonResponse();
        // The two counts are summed in one query, and CzySaRekordy is true when either table has a
        // row for the shop.
        ret.put("CzySaRekordy", ((Number) r.get("Ile")).intValue() > 0);
        return ret;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Centrala - centrala, centrale na modemach">
    public JsonObject readCentralaCentralTowaryPelneDane(DateValue ostZmiana, int maxTowId, DataList sklepNrSeryjne)
            throws DbServiceException {
        // Products are limited to those linked through SklepTowar to one of the listed shops; the
        // serials become :nr0, :nr1 and so on, added after ostZmiana and maxTowId.
        ArrayList p = parametry("ostZmiana", ostZmiana, "maxTowId", maxTowId);
        return strona("Towar", QueryExecutor.query(conn, "select * from Towar t where Zmiana > :ostZmiana and TowId > :maxTowId"
                + " and exists (select 1 from SklepTowar st join Sklep s on s.SklepId = st.SklepId where st.TowId = t.TowId"
                + " and s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ")) order by TowId", p, null, false));
    }

    public JsonObject readCentralaCentralKontrahentPelneDane(DateValue ostZmiana, int maxKontrId, DataList sklepNrSeryjne)
            throws DbServiceException {
        ArrayList p = parametry("ostZmiana", ostZmiana, "maxKontrId", maxKontrId);
        return strona("Kontrahent", QueryExecutor.query(conn, "select * from Kontrahent k where Zmiana > :ostZmiana"
                + " and KontrId > :maxKontrId and exists (select 1 from SklepKontr sk join Sklep s on s.SklepId = sk.SklepId"
                + " where sk.KontrId = k.KontrId and s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ")) order by KontrId",
                p, null, false));
    }

    public DataRecords readCentralaCentralKontrakty(DateValue ostZmiana, DataList sklepNrSeryjne) throws DbServiceException {
        ArrayList p = parametry("ostZmiana", ostZmiana);
        return QueryExecutor.query(conn, "select * from Kontrakt k where Zmiana > :ostZmiana"
                + " and exists (select 1 from SklepKontr sk join Sklep s on s.SklepId = sk.SklepId"
                + " where sk.KontrId = k.KontrId and s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ")) order by KontraktId",
                p, null, false);
    }

    public JsonObject readCentralaCentralDok(int dokId, DataList sklepNrSeryjne) throws DbServiceException {
        ArrayList p = parametry("dokId", dokId);
        // The document is returned only when it belongs to one of the listed shops; otherwise the
        // same missing-document error as in readDok is thrown.
        JsonObject dok = QueryExecutor.queryOne(conn, "select d.* from Dok d join Sklep s on s.SklepId = d.SklepId"
                + " where d.DokId = :dokId and s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ")", p, null, false);
        if (dok == null) {
            throw new DbServiceException("Brak dokumentu o identyfikatorze " + dokId);
        }
        return dok;
    }

    public DataRecords readCentralaCentralPozDok(int dokId, DataList sklepNrSeryjne) throws DbServiceException {
        ArrayList p = parametry("dokId", dokId);
        // Items are filtered through their document's shop in the same way, so a document of
        // another shop yields no rows rather than an error.
        return QueryExecutor.query(conn, "select p.* from PozDok p join Dok d on d.DokId = p.DokId"
                + " join Sklep s on s.SklepId = d.SklepId where p.DokId = :dokId"
                + " and s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ") order by p.Kolejnosc", p, null, false);
    }

    public DataRecords readCentralaCentralKolejnyHarmWpis(DateValue ostZmiana, int lastHarmId, DataList sklepNrSeryjne)
            throws DbServiceException {
        // An empty list is started here because the shop condition's parameters must be in it
        // before kolejnyHarmWpis adds the paging ones.
        ArrayList p = QueryExecutor.newParams();
        return kolejnyHarmWpis(ostZmiana, lastHarmId, sklepyWZasobie(sklepNrSeryjne, p), p);
    }

    public JsonObject readCentralaCentralHarmCeny(int harmId, int ostTowId, DataList sklepNrSeryjne) throws DbServiceException {
        ArrayList p = QueryExecutor.newParams();
        return harmCeny(harmId, ostTowId, sklepyWZasobie(sklepNrSeryjne, p), p);
    }

    /** Warunek: zasób z obejmuje któryś ze sklepów o numerach seryjnych sklepNrSeryjne. */
    private static String sklepyWZasobie(DataList sklepNrSeryjne, ArrayList p) {
        // Uses the same separator matching as the session-shop condition, applied to the SklepId
        // of each listed shop.
        return "exists (select 1 from Sklep s where s.NrSeryjny in (" + numery(sklepNrSeryjne, p) + ")"
               + " and concat(';', z.Sciezka, ';') like concat('%;', s.SklepId, ';%'))";
    }

    public JsonObject readSklepyCentrNaModemach(String nrSeryjnyCentrNaModemach) throws DbServiceException {
        return strona("Sklep", czytaj("select * from Sklep where NrSeryjnyCentrali = :nr order by SklepId",
                                      "nr", nrSeryjnyCentrNaModemach));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Pliki EDI i obce, hurtownia danych">
    public DataRecords readPlikiEdi() {
        try {
            return zmiany("PlikEdi", null, null, "Nazwa");
        } catch (DbServiceException ex) {
            // The checked DbServiceException is rethrown wrapped in DataException, which lets the
            // method declare no throws clause.
            throw new DataException(ex.getMessage(), ex);
        }
    }

    public void deletePlikiEdi(JsonObject params) throws DbServiceException {
        // The names come from the FileNames list of the request record.
        usunPliki("PlikEdi", params.getList("FileNames"));
    }

    public JsonObject savePlikEdi(JsonObject params) throws DbServiceException {
        // File rows have no shop: sklepId is null and the key is Nazwa.
        return zapisz("PlikEdi", null, params, "Nazwa");
    }

    /** Pliki obce o nazwie pasującej do maski (* i ?). */
    public DataRecords readPlikiObce(String maska) throws DbServiceException {
        // Example: the mask '*.txt' becomes '%.txt' and 'a?' becomes 'a_'; a null mask matches
        // every name.
        String wzor = maska == null ? "%" : maska.replace('*', '%').replace('?', '_');
        return czytaj("select * from PlikObcy where Nazwa like :wzor order by Nazwa", "wzor", wzor);
    }

    public void deletePlikiObce(JsonObject params) throws DbServiceException {
        usunPliki("PlikObcy", params.getList("FileNames"));
    }

    public JsonObject savePlikObcy(JsonObject params) throws DbServiceException {
        return zapisz("PlikObcy", null, params, "Nazwa");
    }

    private void usunPliki(String tabela, DataList nazwy) throws DbServiceException {
        for (int i = 0; i < nazwy.size(); i++) {
            // Runs one delete per name, with each value turned into a string; a name with no row
            // deletes nothing.
            wykonaj("delete from " + tabela + " where Nazwa = :nazwa", "nazwa", String.valueOf(nazwy.get(i)));
        }
    }

    public void saveDwTypDok(DataList dwTypDok) throws DbServiceException {
        // Data-warehouse rows are written without a shop id from the session.
        zapiszListe("DwTypDok", null, dwTypDok, "TypDok");
    }

    public void saveDwData(DataList dwData) throws DbServiceException {
        zapiszListe("DwData", null, dwData, "Data");
    }

    public void saveDwSprzedaz(DataList dwSprzedaz) throws DbServiceException {
        zapiszListe("DwSprzedaz", null, dwSprzedaz, "Data", "SklepId", "TowId");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Odczyt i zapis wierszy">
    private static ArrayList parametry(Object... nazwyWartosci) {
        // Expects name/value pairs: even positions are names and odd positions are values, which
        // may be null.
        ArrayList p = QueryExecutor.newParams();
        for (int i = 0; i < nazwyWartosci.length; i += 2) {
            p.add(QueryExecutor.param((String) nazwyWartosci[i], nazwyWartosci[i + 1]));
        }
        return p;
    }

    /**
     * All three helpers need an open connection; they differ in what QueryExecutor returns: a
     * cursor, one row, or nothing.
     */
    private DataRecords czytaj(String sql, Object... nazwyWartosci) throws DbServiceException {
        return QueryExecutor.query(conn, sql, parametry(nazwyWartosci), null, false);
    }

    private JsonObject jeden(String sql, Object... nazwyWartosci) throws DbServiceException {
        return QueryExecutor.queryOne(conn, sql, parametry(nazwyWartosci), null, false);
    }

    private void wykonaj(String sql, Object... nazwyWartosci) throws DbServiceException {
        QueryExecutor.execute(conn, sql, parametry(nazwyWartosci), "", false);
    }

    /**
     * Wiersze tabeli sklepu sklepId (gdy nie null) zmienione po ostZmiana (gdy nie null), w kolejności
     * kluczy (np. "TowId,PmId") i za ostatnimi przesłanymi wartościami tych kluczy (gdy podane).
     */
    private DataRecords zmiany(String tabela, Integer sklepId, DateValue ostZmiana, String klucze, Object... ostatnie)
            throws DbServiceException {
        String[] kol = klucze.split(",");
        // sklepId and ostZmiana are always added as parameters, even when their filters are left
        // out of the SQL.
        ArrayList p = parametry("sklepId", sklepId, "ostZmiana", ostZmiana);
        StringBuilder sql = new StringBuilder("select * from " + tabela + " where 1 = 1");
        if (sklepId != null) {
            sql.append(" and SklepId = :sklepId");
        }
        if (ostZmiana != null) {
            sql.append(" and Zmiana > :ostZmiana");
        }
        int n = 0;
        // Last values are taken from the front until the first null or the end of the array,
        // pairing the n-th value with the n-th key. Example: keys TowId,PmId with values 10 and 3
        // bind :oTowId to 10 and :oPmId to 3.
        while (n < ostatnie.length && ostatnie[n] != null) {
            p.add(QueryExecutor.param("o" + kol[n], ostatnie[n]));
            n++;
        }
        if (n > 0) {
            // Only the first n keys enter the condition, while order by always uses the full key
            // list.
            sql.append(" and ").append(poKluczach(java.util.Arrays.copyOf(kol, n)));
        }
        sql.append(" order by ").append(klucze);
        return QueryExecutor.query(conn, sql.toString(), p, null, false);
    }

    /** Warunek "klucze za ostatnimi wartościami" (:oKlucz): a > :oa or (a = :oa and b > :ob) ... */
    private static String poKluczach(String... kol) {
        // Each key adds a branch in which the earlier keys are equal and this one is greater.
        // Example: TowId, PmId gives ((TowId > :oTowId) or (TowId = :oTowId and PmId > :oPmId)).
        StringBuilder w = new StringBuilder("(");
        for (int i = 0; i < kol.length; i++) {
            w.append(i > 0 ? " or (" : "(");
            for (int j = 0; j < i; j++) {
                w.append(kol[j]).append(" = :o").append(kol[j]).append(" and ");
            }
            w.append(kol[i]).append(" > :o").append(kol[i]).append(")");
        }
        return w.append(")").toString();
    }

    /** Parametry :nr0, :nr1 ... z wartościami listy (numery seryjne sklepów: napisy albo rekordy z NrSeryjny). */
    private static String numery(DataList nrs, ArrayList p) {
        StringBuilder w = new StringBuilder();
        // A null list counts as empty. Records contribute their NrSeryjny, and anything else
        // contributes its string form.
        for (int i = 0; nrs != null && i < nrs.size(); i++) {
            Object o = nrs.get(i);
            p.add(QueryExecutor.param("nr" + i, o instanceof JsonObject ? ((JsonObject) o).getString("NrSeryjny")
                                                                         : String.valueOf(o)));
            w.append(i > 0 ? ", " : "").append(":nr").append(i);
        }
        // With no entries, a fixed literal is returned instead of nothing, so the surrounding
        // in-list stays valid SQL.
        return w.length() == 0 ? "''" : w.toString();
    }

    private static DataList lista(DataRecords r) {
        DataList l = new DataList();
        // Reads the cursor to its end, so the cursor yields no more rows afterwards.
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    /** Rekord z listą wierszy pod kluczem (nazwą tabeli). */
    private static JsonObject strona(String klucz, DataRecords r) {
        JsonResponse ret = new JsonResponse();
        ret.put(klucz, lista(r));
        return ret;
    }

    /** Kopia rekordu bez podanego klucza. */
    private static JsonResponse bez(JsonObject rec, String klucz) {
        JsonResponse r = new JsonResponse();
        for (JsonEntry e : rec) {
            // Keys are compared ignoring case, so DokId, dokid and DOKID are all dropped.
            if (!e.getKey().equalsIgnoreCase(klucz)) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private void zapiszListe(String tabela, Integer sklepId, DataList lista, String... klucze) throws DbServiceException {
        for (int i = 0; i < lista.size(); i++) {
            // Calls zapisz once per element, and every element must be a JsonObject; an empty list
            // writes nothing.
            zapisz(tabela, sklepId, (JsonObject) lista.get(i), klucze);
        }
    }

    /**
     * Zapisuje rekord w tabeli (QueryExecutor.saveRecord). SklepId (gdy rekord go nie ma) to
     * sklepId, Zmiana to chwila zapisu; tabela bez tych kolumn ich nie zapisuje.
     */
    private JsonObject zapisz(String tabela, Integer sklepId, JsonObject rec, String... klucze) throws DbServiceException {
        JsonResponse r = DataFactory.wrap(rec);
        // A record that already has a SklepId value keeps it, and a null sklepId adds nothing.
        if (sklepId != null && !r.hasValue("SklepId")) {
            r.put("SklepId", sklepId);
        }
        // A Zmiana sent with the record is kept; only records without one get the current time.
        if (!r.hasValue("Zmiana")) {
            r.put("Zmiana", DateFactory.now());
        }
        // The key columns name the row that saveRecord matches, and its return value is passed
        // back by the savers that return a record.
        return QueryExecutor.saveRecord(conn, tabela, r, klucze);
    }
    //</editor-fold>
}
