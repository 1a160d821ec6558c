/*
 * Serves a register client over one store database connection kept in conn and opened lazily by
 * db(). The helpers rows, row, list, exec and saveRecord send every query through that connection,
 * with named parameters given as name, value pairs. openSession fixes the register number, its
 * KasaId and a sales processor chosen by write mode. In Premium modes sales documents go to that
 * processor; otherwise they are written into Dok, PozDok and related tables inside one
 * transaction, guarded by a per-register write flag. Paged readers return a fixed batch and resume
 * after the last id read. Register settings are cached until clearCache, resetSession or
 * finishSession.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pos72db.DocumentType;

/**
 * Baza sklepu za obsługą kas (StoreChainServerDs): sesja kasy, słowniki i ustawienia, towary,
 * cenniki, asortymenty, stany i blokady ilości, kontrahenci, dokumenty i liczniki. Błędy bazy są
 * zgłaszane jako DbServiceException.
 */
public class DocumentService {

    /**
     * Store connection settings. open, and the extra connections made by fetchImportedDocuments
     * and sendDailyFiscalReport, are built from them. openSession also passes them to the sales
     * processor unless the session runs on the account connection.
     */
    private final DbConnectionParams params;
    final AppLogger logger;
    /**
     * Null until db(), open() or openConnection creates it, and null again after close(). Every
     * helper query runs on it, so all calls share its auto-commit and transaction state.
     */
    DbConnection conn;

    /**
     * Does not connect; the first query opens the connection through db().
     */
    public DocumentService(DbConnectionParams params, AppLogger logger) {
        this.params = params;
        this.logger = logger;
    }

    /** Nowa usługa na tych samych ustawieniach (dla kopii obsługi kas). */
    public DocumentService duplicate() {
        // The copy gets the same settings and logger but no connection and default session fields,
        // so it opens its own connection on first use.
        return new DocumentService(params, logger);
    }

    public boolean isOpen() {
        return conn != null;
    }

    /**
     * Calling it again keeps an existing connection. A DbException from the connection constructor
     * is rewrapped as DbServiceException with the same message.
     */
    public void open() throws DbServiceException {
        if (conn == null) {
            try {
                conn = new DbConnection(params);
            } catch (DbException e) {
                throw new DbServiceException(e.getMessage(), e);
            }
        }
    }

    /**
     * Afterwards the next db() call opens a fresh connection from params, even if the closed one
     * came from openConnection; polaczenieKonta still refers to the closed object.
     */
    public void close() {
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /** Połączenie otwarte w razie potrzeby. */
    DbConnection db() throws DbServiceException {
        // Every helper goes through here, so a closed service reconnects on its next query without
        // any explicit open.
        open();
        return conn;
    }

    /** Parametry zapytania z par nazwa, wartość. */
    static ArrayList<Object> args(Object... nameValue) {
        // Entries are read two at a time: each even position must be a String name followed by its
        // value. For example args("a", 1, "b", 2) gives parameters a=1 and b=2. An odd count fails
        // with an index error on the last name, and a non-String name fails the cast.
        ArrayList<Object> p = QueryExecutor.newParams();
        for (int i = 0; i < nameValue.length; i += 2) {
            p.add(QueryExecutor.param((String) nameValue[i], nameValue[i + 1]));
        }
        return p;
    }

    /** Wiersze zapytania z parametrami :nazwa podanymi parami nazwa, wartość. */
    DataRecords rows(String sql, Object... nameValue) throws DbServiceException {
        // close is always false here, so the shared connection outlives the returned cursor and
        // stays usable for later calls.
        return QueryExecutor.query(db(), sql, args(nameValue), null, false);
    }

    /** Pierwszy wiersz zapytania albo null. */
    JsonObject row(String sql, Object... nameValue) throws DbServiceException {
        // Also uses close false. Callers test the result for null when no row matches.
        return QueryExecutor.queryOne(db(), sql, args(nameValue), null, false);
    }

    /** Wykonuje polecenie zmieniające dane. */
    void exec(String sql, Object... nameValue) throws DbServiceException {
        // Passes an empty string where DocumentQuery.save passes the connection's identity column,
        // and drops whatever execute returns.
        QueryExecutor.execute(db(), sql, args(nameValue), "", false);
    }

    /** Wiersze zapytania jako lista rekordów. */
    DataList list(String sql, Object... nameValue) throws DbServiceException {
        // Drains the whole cursor into a STRUCT array held in memory, so the cost grows with the
        // size of the result.
        DataRecords r = rows(sql, nameValue);
        JsonArray l = new JsonArray(ColumnType.STRUCT);
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    /** Rekord {key: wiersze zapytania}. */
    JsonObject wrapList(String key, String sql, Object... nameValue) throws DbServiceException {
        // Produces the shape {key: [rows]} that most read methods return to the register.
        JsonResponse r = new JsonResponse();
        r.put(key, list(sql, nameValue));
        return r;
    }

    /**
     * Zapisuje rekord w tabeli: aktualizuje wiersz o tych samych wartościach kolumn kluczowych
     * albo wstawia nowy (QueryExecutor.saveRecord).
     */
    void saveRecord(String table, JsonObject record, String... keys) throws DbServiceException {
        // Several callers pass no key columns at all, for example dopisz and the child rows in
        // importDocuments and zapiszDokument; QueryExecutor decides what that means.
        QueryExecutor.saveRecord(db(), table, record, keys);
    }

    // ---- sesja kasy i połączenie ----

    /** Format dat w parametrach kasy (KasPar), np. czasu ostatniej komunikacji. */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Sekcja tabeli Konfig z ustawieniami kas. */
    static final String SEKCJA_KAS = "Kasy";

    /** Procesor sprzedaży sesji, wybrany w openSession wg trybu zapisu dokumentów. */
    SalesProcessor salesProcessor;

    /**
     * Register number (Kasa.Numer) of the session, 0 after resetSession. getClientId returns it,
     * and loadSessionData looks the register row up by it.
     */
    private int nrKasy;
    /**
     * KasaId found for nrKasy in openSession, or null when no Kasa row has that number. Methods
     * that need it either return quietly (registerVersion, readPosParams, getReceiptFooterLines
     * via its argument) or fail through kasaSesji.
     */
    private Integer kasaId;
    /**
     * Write mode of the session. Online is the default and is what resetSession restores;
     * getStatus reports its name.
     */
    private Config trybZapisu = Config.Online;
    private String typAplikacji = "";
    private String nazwaSesji = "";
    private ProductVersion wersja;
    private boolean fakturyNiezalezne;
    private boolean wplatyWyplatyNiezalezne;
    /**
     * Warehouse passed to openSession. -1 means none was given; openSession then falls back to the
     * register row's MagId for the sales processor settings.
     */
    private int magId = -1;
    /**
     * True until setReadOnly changes it; getStatus reports it.
     */
    private boolean tylkoOdczyt = true;
    /**
     * Set by setErrorFlag, reported by isErrorFlag and getStatus, and cleared by resetSession.
     */
    private boolean blad;
    /**
     * Cache of Konfig section Kasy keyed by setting name, filled by ustawienie. A null value is
     * cached too, so a missing key is not read again until the map is cleared.
     */
    private final HashMap<String, String> bufor = new HashMap<>();
    /** Połączenie z bazą konta (openConnection) i jego parametry. */
    private DbConnection polaczenieKonta;
    /**
     * Kept so openSession can give the sales processor the account database parameters while conn
     * is still the account connection.
     */
    private DbConnectionParams parametryKonta;

    /**
     * Reaches the JDBC connection under the wrapper and opens it first if needed. With auto-commit
     * off, writes stay pending until endSessionFlush or wTransakcji commits.
     */
    public void setAutoCommit(boolean autoCommit) throws DbServiceException {
        try {
            db().getConnection().setAutoCommit(autoCommit);
        } catch (java.sql.SQLException e) {
            throw new DbServiceException("Błąd ustawienia autocommit: " + e.getMessage(), e);
        }
    }

    /**
     * Any DbServiceException, including failure to open the connection, is logged and turned into
     * false instead of being thrown.
     */
    public boolean testConnection() throws DbServiceException {
        try {
            return row("SELECT 1 AS Odpowiedz") != null;
        } catch (DbServiceException e) {
            logger.log(Level.INFO, "Baza nie odpowiada: " + e.getMessage());
            return false;
        }
    }

    /** Łączy usługę z bazą konta (chmura) do close(); użytkownik i hasło jak podano. */
    public void openConnection(String driver, String user, String url, String password) throws DbServiceException {
        // Closes any current connection first, so queries after this call run on the account
        // database until close().
        close();
        DbConnectionParams p = new DbConnectionParams();
        p.driverClass = driver;
        p.url = url;
        p.user = user;
        p.password = password;
        try {
            // If the constructor throws, conn stays null and polaczenieKonta and parametryKonta
            // keep their earlier values.
            conn = new DbConnection(p);
        } catch (DbException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
        polaczenieKonta = conn;
        parametryKonta = p;
    }

    /**
     * Clears the session fields and the settings cache but keeps the connection, nazwaSesji and
     * the two independence flags.
     */
    public void resetSession() throws DbServiceException {
        nrKasy = 0;
        kasaId = null;
        trybZapisu = Config.Online;
        typAplikacji = "";
        wersja = null;
        magId = -1;
        blad = false;
        tylkoOdczyt = true;
        salesProcessor = null;
        bufor.clear();
    }

    /**
     * Otwiera sesję kasy: zapamiętuje kasę (wiersz Kasa o numerze printerNr, jeśli jest) i tworzy
     * procesor sprzedaży trybu zapisu: Online nie zapisuje, tryby Premium_OneToOne_* piszą per
     * kasa, pozostałe Premium_* per stanowisko (KasaId kasy).
     */
    public void openSession(int printerNr, String appType, Config writeMode, boolean invoiceIndependent, String displayName,
        ProductVersion appVersion, boolean payInOutIndependent, int magId) throws DbServiceException {
        this.nrKasy = printerNr;
        this.typAplikacji = appType;
        this.trybZapisu = writeMode;
        this.fakturyNiezalezne = invoiceIndependent;
        this.nazwaSesji = displayName;
        this.wersja = appVersion;
        this.wplatyWyplatyNiezalezne = payInOutIndependent;
        this.magId = magId;
        // Must run after nrKasy is set, because loadSessionData looks the register up by that
        // number.
        JsonObject kasa = loadSessionData();
        kasaId = kasa == null ? null : kasa.getInt("KasaId");
        // For Online the processor is a stub. zapisPremium treats the stub type the same as no
        // processor, so sales go to the store database.
        if (writeMode == Config.Online) {
            salesProcessor = new UnsupportedSalesProcessor();
        } else {
            JsonResponse ustawienia = new JsonResponse();
            // An explicit warehouse wins. Otherwise the register row's MagId is used, and with
            // neither the processor settings stay empty.
            if (magId >= 0) {
                ustawienia.put("MagId", magId);
            } else if (kasa != null && kasa.get("MagId") != null) {
                ustawienia.put("MagId", kasa.getInt("MagId"));
            }
            // When the session runs on the connection opened by openConnection, the processor gets
            // the account parameters so it works on that same database. Otherwise it gets the
            // store parameters.
            ConnectionManager cm = new ConnectionManager(
                conn != null && conn == polaczenieKonta ? parametryKonta : params, ustawienia);
            // The choice is made on the enum name prefix: a mode whose name starts with
            // Premium_OneToOne_ gets OneToOneSalesProcessor. Any other non-Online mode gets
            // StationSalesProcessor, keyed by KasaId, or by the register number when the Kasa row
            // is missing.
            salesProcessor = writeMode.name().startsWith("Premium_OneToOne_")
                ? new OneToOneSalesProcessor(writeMode, cm, logger)
                : new StationSalesProcessor(writeMode, kasaId == null ? printerNr : kasaId, cm, logger);
        }
        logger.log(Level.INFO, displayName + " sesja kasy " + printerNr + ", tryb zapisu " + writeMode);
    }

    /** Wiersz Kasa kasy sesji (KasaId, Numer, MagId, SklepId, Nazwa) albo null. */
    public JsonObject loadSessionData() throws DbServiceException {
        // Queried on every call, not cached; fetchHarmonogramChanges also uses it to find the shop
        // of the session register.
        return row("SELECT KasaId, Numer, MagId, SklepId, Nazwa FROM Kasa WHERE Numer = :nr", "nr", nrKasy);
    }

    public void clearCache() {
        bufor.clear();
    }

    public void setReadOnly(boolean readOnly) {
        tylkoOdczyt = readOnly;
    }

    /** Zapisuje typ aplikacji i numer wersji w parametrach kasy sesji (gdy kasa jest w bazie). */
    public void registerVersion(String appType, int[] version) throws DbServiceException {
        // Without a register row the call only logs and returns, and neither value is written.
        if (kasaId == null) {
            logger.log(Level.INFO, "Brak kasy nr " + nrKasy + " w bazie, wersja niezapisana");
            return;
        }
        if (appType != null && appType.length() > 0) {
            zapiszParametr(kasaId, "Pos7_TypAplikacji", appType);
        }
        if (version != null && version.length > 0) {
            // The numeric parts are turned into text by ProductVersion before being stored as
            // Pos7_NumerWersji.
            zapiszParametr(kasaId, "Pos7_NumerWersji", new ProductVersion(version).toText());
        }
    }

    /** UUID bazy sklepu (Konfig: Baza/UUID) albo null. */
    public UUID getDbUuid() throws DbServiceException {
        // An empty or missing value gives null. Non-empty text that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        String uuid = ConfigQuery.readValue("Baza", "UUID", db(), false);
        return uuid == null || uuid.isEmpty() ? null : UUID.fromString(uuid);
    }

    /** Zatwierdza zapisy sesji, jeśli połączenie pracuje w transakcji. */
    public void endSessionFlush() throws DbServiceException {
        // Without a connection there is nothing pending to commit, so no connection is opened
        // here.
        if (conn == null) {
            return;
        }
        try {
            // With auto-commit on, every statement is already committed, so commit is only called
            // when the connection is in transaction mode.
            if (!conn.getConnection().getAutoCommit()) {
                conn.getConnection().commit();
            }
        } catch (java.sql.SQLException e) {
            throw new DbServiceException("Błąd zatwierdzenia danych sesji: " + e.getMessage(), e);
        }
    }

    /**
     * Throws IllegalStateException when the session has no register row, like saveLastError.
     */
    public void saveLastSuccess() {
        zapiszCzas("Pos7_OstatniaPrawidlowaKomunikacja");
    }

    public void saveLastError() {
        zapiszCzas("Pos7_OstatniaBlednaKomunikacja");
    }

    /**
     * Uses the database clock rather than the local one, and requires the session register through
     * kasaSesji. Any DbServiceException becomes IllegalStateException because the public callers
     * declare no checked exception.
     */
    private void zapiszCzas(String nazwa) {
        try {
            zapiszParametr(kasaSesji(), nazwa, getServerTime().format(DATE_FORMAT));
        } catch (DbServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void setErrorFlag(boolean error) {
        blad = error;
    }

    public boolean isErrorFlag() {
        return blad;
    }

    public int getClientId() {
        return nrKasy;
    }

    public DateValue getServerTime() throws DbServiceException {
        // NOW(3) asks for milliseconds. The record always has one row, so getDate is called on it
        // directly.
        java.util.Date teraz = row("SELECT NOW(3) AS Teraz").getDate("Teraz");
        return DateFactory.fromDate(teraz);
    }

    /** Parametry kasy sesji (KasPar) o podanych nazwach; brakujących nie ma w mapie. */
    public HashMap readPosParams(String[] keys) {
        // Without a session register every key is skipped and the map comes back empty. A database
        // error becomes IllegalStateException.
        HashMap<String, String> wynik = new HashMap<>();
        try {
            for (String k : keys) {
                String v = kasaId == null ? null : czytajParametr(kasaId, k);
                if (v != null) {
                    wynik.put(k, v);
                }
            }
        } catch (DbServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return wynik;
    }

    public void closeConnections() throws DbServiceException {
        close();
    }

    /**
     * Drops the sales processor and the settings cache but keeps the connection and the session
     * fields, which resetSession clears.
     */
    public void finishSession() {
        logger.log(Level.INFO, nazwaSesji + " koniec sesji kasy " + nrKasy);
        salesProcessor = null;
        bufor.clear();
    }

    public void initialize() {
        bufor.clear();
        logger.log(Level.INFO, "Start usługi bazy sklepu");
    }

    public void shutdown() {
        close();
        logger.log(Level.INFO, "Zatrzymanie usługi bazy sklepu");
    }

    /** Ustawienie kas (Konfig, sekcja Kasy), zapamiętane do clearCache. */
    private String ustawienie(String klucz) {
        // The first read of a key goes through db(), so it may open the connection. A failure
        // becomes IllegalStateException because the flag getters declare no checked exception.
        if (!bufor.containsKey(klucz)) {
            try {
                bufor.put(klucz, ConfigQuery.readValue(SEKCJA_KAS, klucz, db(), false));
            } catch (DbServiceException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return bufor.get(klucz);
    }

    private boolean flaga(String klucz) {
        String v = ustawienie(klucz);
        // Only "1" or "true" in any letter case counts as set. Any other text, or a missing key,
        // gives false.
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    public boolean isLotControlSupported() {
        return flaga("KontrolaPartii");
    }

    public boolean isInventoryDefaultTypeFull() {
        return flaga("InwentaryzacjaPelna");
    }

    /**
     * Boxed from flaga, so the result is never null.
     */
    public Boolean getReturnDocPriceMode() {
        return flaga("ZwrotWewnWgCenyZakupu");
    }

    public boolean isPriceFifoInThePriceStore() {
        return flaga("CenaFifoWMagazynieCen");
    }

    public int getImportMMDaysBefore() {
        String v = ustawienie("ImportMMDniWstecz");
        // A missing or empty value gives 0. The text is trimmed before parsing, so " 3 " gives 3,
        // while non-numeric text throws NumberFormatException.
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    public boolean isRabatRulesEnabled() {
        return flaga("RegulyRabatowe");
    }

    public String getPcLoyaltyUrl() {
        String v = ustawienie("PcLoyaltyUrl");
        return v == null ? "" : v;
    }

    public boolean isPcLprRuleSupported() {
        return flaga("RegulaOkresowosciPcl");
    }

    /**
     * Reads Konfig on every call rather than through bufor, so a changed value shows without
     * clearCache.
     */
    public String getInvoiceToPaymentInfo() throws DbServiceException {
        String v = ConfigQuery.readValue(SEKCJA_KAS, "FakturaDoParInfo", db(), false);
        return v == null ? "" : v;
    }

    public boolean isAllocateProductGroup() {
        return flaga("PrzydzialGrupTowarowDoKas");
    }

    /**
     * Like getInvoiceToPaymentInfo, reads Konfig directly on each call, but uses the same "1" or
     * "true" rule as flaga.
     */
    public boolean isAllDocsOneCommentList() throws DbServiceException {
        String v = ConfigQuery.readValue(SEKCJA_KAS, "JednaListaKomentarzy", db(), false);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    /** Parametr kasy (KasPar) albo null. */
    String czytajParametr(int kasa, String nazwa) throws DbServiceException {
        // One row per KasaId and ParNazwa is taken. A row whose ParWartosc is null also gives
        // null, the same as a missing row.
        JsonObject r = row("SELECT ParWartosc FROM KasPar WHERE KasaId = :kasa AND ParNazwa = :nazwa",
            "kasa", kasa, "nazwa", nazwa);
        return r == null ? null : r.getString("ParWartosc");
    }

    void zapiszParametr(int kasa, String nazwa, String wartosc) throws DbServiceException {
        // Passes close false, so the shared connection stays open after the save.
        new CashRegisterParam(kasa, nazwa, wartosc).save(true, db(), false);
    }

    /** KasaId kasy sesji; błąd, gdy kasy o numerze sesji nie ma w bazie. */
    private int kasaSesji() throws DbServiceException {
        // Used where a register row is required. With kasaId null, either because openSession was
        // not called or because the register is not in Kasa, the caller fails with this message.
        if (kasaId == null) {
            throw new DbServiceException("Brak kasy nr " + nrKasy + " w bazie sklepu");
        }
        return kasaId;
    }

    /** Oznacza kasę (KasaId) jako wyrejestrowaną w bazie konta. */
    public void unregisterCashRegister(Integer id) throws DbServiceException {
        // Writes through zapiszParametr on the current connection, so it reaches the account
        // database only after openConnection.
        zapiszParametr(id, "Zarejestrowana", "0");
    }

    /** Moduły (kasy) dla typu kasy (ModulKasy), najpierw kasa o numerze kasy. */
    public ArrayList<ModuleInfo> getModules(Integer posNo, String posType) throws DbServiceException {
        ArrayList<ModuleInfo> moduly = new ArrayList<>();
        // The CASE puts the register whose number is posNo first and sorts the rest by number. For
        // example registers 3, 5 and 7 with posNo 5 give 5, 3, 7.
        DataRecords r = rows("SELECT k.Numer FROM ModulKasy mk JOIN Kasa k ON k.KasaId = mk.KasaId"
            + " WHERE mk.TypKasy = :typ ORDER BY CASE WHEN k.Numer = :nr THEN 0 ELSE 1 END, k.Numer",
            "typ", posType, "nr", posNo);
        while (r.hasNext()) {
            // findModule runs once per row on the same connection while the cursor is still being
            // read.
            moduly.add(ModuleInfo.findModule(db(), r.next().getInt("Numer"), false));
        }
        r.close();
        return moduly;
    }

    /** Moduł (kasa) o numerze kasy. */
    public ModuleInfo getDefaultWarehouse(Integer posNo, String appType) throws DbServiceException {
        // appType only appears in the error message.
        ModuleInfo m = ModuleInfo.findModule(db(), posNo, false);
        if (m == null) {
            throw new DbServiceException("Brak modułu dla kasy nr " + posNo + " (" + appType + ")");
        }
        return m;
    }

    /** Wszystkie kasy bazy (argument nie zawęża wyniku). */
    public DataRecords getCashRegisters(boolean all) throws DbServiceException {
        return rows("SELECT Numer, KasaId FROM Kasa ORDER BY Numer");
    }

    /**
     * Zapisuje typ i ustawienia kasy warehouseId (KasaId kasy w bazie sklepu, jak ją przypisuje
     * rejestracja) i oznacza ją jako zarejestrowaną; jak w updatePosExchange i updateKasPar ostatni
     * argument nie zmienia zapisu.
     */
    public void updateCashRegister(Integer warehouseId, String posType, Object settings, boolean close) throws DbServiceException {
        // This lookup only checks that a Kasa row with that KasaId exists. The three KasPar
        // entries are then written one after another through zapiszParametr.
        JsonObject kasa = row("SELECT KasaId FROM Kasa WHERE KasaId = :mag", "mag", warehouseId);
        if (kasa == null) {
            throw new DbServiceException("Brak kasy magazynu " + warehouseId + " w bazie sklepu");
        }
        int id = kasa.getInt("KasaId");
        zapiszParametr(id, "TypKasy", posType);
        // settings is stored as its toString text; null stays null.
        zapiszParametr(id, "Ustawienia", settings == null ? null : settings.toString());
        zapiszParametr(id, "Zarejestrowana", "1");
    }

    public void updatePosExchange(int pcmId, boolean close) throws DbServiceException {
        zapiszParametr(pcmId, "StartWymiany", getServerTime().format(DATE_FORMAT));
    }

    /** Baza bez towarów i dokumentów. */
    public boolean isDatabaseEmpty() throws DbServiceException {
        // The UNION stops at the first row found in either table, so no row at all means both
        // Towar and Dok are empty.
        return row("SELECT 1 AS Jest FROM Towar UNION SELECT 1 FROM Dok LIMIT 1") == null;
    }

    /** Zapisuje numer unikatowy ECR i parametry kasy (rekord nazwa: wartość) w KasPar. */
    public void updateKasPar(int pcmId, String ecr, Object params, boolean close) throws DbServiceException {
        // The ECR number is written first. params must be a JsonObject when not null, otherwise
        // the cast throws ClassCastException. Each entry value is stored as its toString text, and
        // null stays null.
        zapiszParametr(pcmId, "NumerUnikatowyEcr", ecr);
        if (params != null) {
            for (JsonEntry e : (JsonObject) params) {
                zapiszParametr(pcmId, e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
    }

    public void initTransmission(int pcmId) throws DbServiceException {
        // Stored as database server time in DATE_FORMAT, as in updatePosExchange.
        zapiszParametr(pcmId, "StartTransmisji", getServerTime().format(DATE_FORMAT));
    }

    public boolean isTransmissionStopped(int pcmId) throws DbServiceException {
        // Only the exact text "1" counts. A missing parameter or any other value gives false.
        return "1".equals(czytajParametr(pcmId, "TransmisjaStop"));
    }

    /** Baza, serwer i czas serwera. */
    public JsonObject readSystemInfo() throws DbServiceException {
        return row("SELECT DATABASE() AS NazwaBazy, VERSION() AS WersjaSerwera, NOW() AS CzasSerwera");
    }

    public JsonObject readVersion() throws DbServiceException {
        return row("SELECT VERSION() AS Wersja");
    }

    /** Stan sesji i bazy. */
    public JsonObject readStatus() throws DbServiceException {
        // testConnection catches DbServiceException, so this status reports a database that is
        // down as false instead of throwing.
        JsonResponse r = getStatus();
        r.put("BazaOdpowiada", testConnection());
        return r;
    }

    /** Liczniki dokumentów (LicznikDokumentu). */
    public JsonObject readCounters() throws DbServiceException {
        return wrapList("Liczniki", "SELECT TypDok, ExtTyp, Licznik FROM LicznikDokumentu ORDER BY TypDok, ExtTyp");
    }

    public JsonObject fetchCounterData() throws DbServiceException {
        return readCounters();
    }

    public JsonObject fetchServerInfo() throws DbServiceException {
        return readSystemInfo();
    }

    /**
     * Built from fields only, with no query, so it works while the connection is closed; Otwarta
     * shows whether a connection object exists.
     */
    public JsonResponse getStatus() {
        JsonResponse r = new JsonResponse();
        r.put("NrKasy", nrKasy);
        r.put("KasaId", kasaId);
        r.put("TrybZapisu", trybZapisu.name());
        r.put("TypAplikacji", typAplikacji);
        r.put("Wersja", wersja == null ? "" : wersja.toText());
        r.put("FakturyNiezalezne", fakturyNiezalezne);
        r.put("WplatyWyplatyNiezalezne", wplatyWyplatyNiezalezne);
        r.put("MagId", magId);
        r.put("Otwarta", isOpen());
        r.put("TylkoOdczyt", tylkoOdczyt);
        r.put("Blad", blad);
        return r;
    }

    /** UUID bazy sklepu, gdy kasa podała właśnie tę bazę, inaczej null. */
    public UUID findPosDb(UUID uuid) throws DbServiceException {
        // uuid must not be null because equals is called on it. A database without a UUID always
        // gives null.
        UUID baza = getDbUuid();
        return uuid.equals(baza) ? baza : null;
    }

    /**
     * The type is matched by its enum name. A missing row means the counter has never been
     * advanced, and it reads as 0.
     */
    public int getDocumentCounter(DocumentType docType, int extType) throws DbServiceException {
        JsonObject r = row("SELECT Licznik FROM LicznikDokumentu WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType);
        return r == null ? 0 : r.getInt("Licznik");
    }

    public int getNextDocumentCounter(DocumentType docType, int extType) throws DbServiceException {
        // On first use the row is created at 0. It is then incremented in SQL and read back, so
        // the first call for a type and extType gives 1, and a counter at 4 becomes 5 and returns
        // 5.
        if (row("SELECT Licznik FROM LicznikDokumentu WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType) == null) {
            exec("INSERT INTO LicznikDokumentu (TypDok, ExtTyp, Licznik) VALUES (:typ, :ext, 0)",
                "typ", docType.name(), "ext", extType);
        }
        exec("UPDATE LicznikDokumentu SET Licznik = Licznik + 1 WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType);
        return getDocumentCounter(docType, extType);
    }

    public JsonObject getInfo(JsonObject params) throws DbServiceException {
        return readSystemInfo();
    }

    public JsonObject getSettings(JsonObject params) throws DbServiceException {
        return readSettings(params);
    }

    public JsonObject getPolicies(JsonObject params) throws DbServiceException {
        return readLimits(params);
    }

    public JsonObject cleanData(JsonObject params) throws DbServiceException {
        // ParamUtils.getBoolean reads clean from params. With clean set, the EDI files are deleted
        // after they are read.
        return exportData(ParamUtils.getBoolean(params, "clean"));
    }

    /** Polecenie sesji z Params.Polecenie: resetSession, clearCache albo endSessionFlush. */
    public JsonObject runCommand(JsonObject params) throws DbServiceException {
        // Polecenie must be present, since equals is called on it. Names match case-sensitively,
        // and any other name throws. The answer is an empty record.
        String polecenie = params.getString("Polecenie");
        if (polecenie.equals("resetSession")) {
            resetSession();
        } else if (polecenie.equals("clearCache")) {
            clearCache();
        } else if (polecenie.equals("endSessionFlush")) {
            endSessionFlush();
        } else {
            throw new DbServiceException("Nieznane polecenie: " + polecenie);
        }
        return new JsonResponse();
    }

    /** Stan sesji z czasem serwera. */
    public JsonObject readState() throws DbServiceException {
        JsonResponse r = getStatus();
        r.put("CzasSerwera", getServerTime().toCompactString());
        return r;
    }

    /** Kasa o numerze Params.NrKasy albo kasa sesji. */
    public JsonObject getRegisterInfo(JsonObject params) throws DbServiceException {
        // Without NrKasy in params the session register number is used. A missing row gives an
        // empty record instead of null.
        int nr = params != null && params.hasValue("NrKasy") ? params.getInt("NrKasy") : nrKasy;
        JsonObject r = row("SELECT KasaId, Numer, MagId, SklepId, Nazwa FROM Kasa WHERE Numer = :nr", "nr", nr);
        return r == null ? new JsonResponse() : r;
    }

    /** Parametry kasy sesji (KasPar). */
    public JsonObject getRegisterParams(JsonObject params) throws DbServiceException {
        // kasaSesji runs while the arguments are built, so without a session register this throws
        // before any query.
        return wrapList("Parametry", "SELECT ParNazwa, ParWartosc FROM KasPar WHERE KasaId = :kasa ORDER BY ParNazwa",
            "kasa", kasaSesji());
    }

    /** Flagi sesji kasy, jak w odpowiedzi startu sesji. */
    public JsonObject getFlags(JsonObject params) throws DbServiceException {
        // Each flag reads the cached Konfig section Kasy, so the first call loads the keys and
        // later calls reuse them until clearCache.
        JsonResponse r = new JsonResponse();
        r.put("IsLotControlSupported", isLotControlSupported());
        r.put("IsInventoryDefaultTypeFull", isInventoryDefaultTypeFull());
        r.put("InternalReturnDocumentOnPurchasePrice", getReturnDocPriceMode());
        r.put("IsPriceFifoInThePriceStore", isPriceFifoInThePriceStore());
        r.put("ImportMMDocumentsBeforeDay", getImportMMDaysBefore());
        r.put("RegulyRabatowe", isRabatRulesEnabled());
        r.put("PcLoyaltyResourcesUrl", getPcLoyaltyUrl());
        r.put("IsPCLPeriodicityRuleSupported", isPcLprRuleSupported());
        return r;
    }

    /** Kasy sklepu. */
    public JsonObject getTerminals() throws DbServiceException {
        return wrapList("Kasy", "SELECT KasaId, Numer, MagId, Nazwa FROM Kasa ORDER BY Numer");
    }

    /** Dane firmy: klucze sekcji Firma tabeli Konfig. */
    public JsonObject readCompanyInfo(JsonObject params) throws DbServiceException {
        JsonResponse r = new JsonResponse();
        // Each Klucz becomes a field name of the answer; if the same key appears twice, the last
        // row read wins.
        DataRecords d = rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = 'Firma' ORDER BY Klucz");
        while (d.hasNext()) {
            JsonObject k = d.next();
            r.put(k.getString("Klucz"), k.get("Wartosc"));
        }
        d.close();
        return r;
    }

    /** Parametry kasy sesji (KasPar). */
    public JsonObject readConfigParamsForPos(JsonObject params) throws DbServiceException {
        return getRegisterParams(params);
    }

    /** Obrazy konfiguracji kasy; z Params.Nazwa tylko ten jeden. */
    public JsonObject readImagesForConfig(JsonObject params) throws DbServiceException {
        String nazwa = params != null && params.hasValue("Nazwa") ? params.getString("Nazwa") : null;
        // :nazwa is bound once and used twice: null returns every image, and a name returns only
        // the row with that name.
        return wrapList("Obrazy", "SELECT Nazwa, Dane, Zmiana FROM ObrazKonfiguracji"
            + " WHERE :nazwa IS NULL OR Nazwa = :nazwa ORDER BY Nazwa", "nazwa", nazwa);
    }

    /** Ustawienia (Konfig); z Params.Sekcja tylko tej sekcji. */
    public JsonObject readConfigParams(JsonObject params) throws DbServiceException {
        String sekcja = params != null && params.hasValue("Sekcja") ? params.getString("Sekcja") : null;
        // Same null-or-equal idiom as readImagesForConfig: without Sekcja every Konfig row is
        // returned, sorted by section and key.
        return wrapList("Parametry", "SELECT Sekcja, Klucz, Wartosc FROM Konfig"
            + " WHERE :sekcja IS NULL OR Sekcja = :sekcja ORDER BY Sekcja, Klucz", "sekcja", sekcja);
    }

    /** Parametr lokalny kasy sesji Params.Nazwa: {Nazwa, Wartosc} (Wartosc null, gdy go nie ma). */
    public JsonObject localParamRead(JsonObject params) throws DbServiceException {
        // Nazwa must be given, and the session register must exist.
        String nazwa = params.getString("Nazwa");
        JsonResponse r = new JsonResponse();
        r.put("Nazwa", nazwa);
        r.put("Wartosc", czytajParametr(kasaSesji(), nazwa));
        return r;
    }

    /** Zapisuje parametr lokalny kasy sesji Params.Nazwa = Params.Wartosc. */
    public JsonObject localParamWrite(JsonObject params) throws DbServiceException {
        // A missing value stores null; any other value is stored as its toString text.
        Object wartosc = params.get("Wartosc");
        zapiszParametr(kasaSesji(), params.getString("Nazwa"), wartosc == null ? null : wartosc.toString());
        return new JsonResponse();
    }

    // ---- dokumenty ----

    // Typy dokumentów (Dok.TypDok), jeden na rodzaj, czytanych i zapisywanych (RodzajDokumentu)
    // przez kasę; paragon 21, utarg 20, faktura 49 i zmiana kasjera 70 jak w PosDocumentLookup,
    // CashRegisterQueries i ShiftService.
    static final int TYP_PZ = 2, TYP_MP = 3, TYP_WZ = 5, TYP_MW = 6, TYP_FV = 49, TYP_PW = 10, TYP_RW = 11,
        TYP_ZWROT_DO_DOSTAWCY = 12, TYP_OBROT_OPAKOWANIAMI = 13, TYP_INWENTARYZACJA = 14, TYP_STRATA = 15,
        TYP_ZMIANA_VAT = 16, TYP_UTARG = 20, TYP_PARAGON = 21, TYP_KOREKTA_PZ = 26, TYP_ZAM_DOSTAWCY = 19,
        TYP_ZAM_WEWNETRZNE = 18, TYP_ZMIANA_KASJERA = 70;

    /** Typy dokumentów magazynowych, które kasa (MiniMarket) pobiera z bazy sklepu. */
    static final int[] TYPY_MM = {TYP_PZ, TYP_MP, TYP_WZ, TYP_MW, TYP_KOREKTA_PZ};

    /**
     * Begins with a space so it can follow WHERE or AND directly. The alias d must name the Dok or
     * SklepDok table of the query; fetchShopSalesDocuments uses it on SklepDok.
     */
    static final String SPRZEDAZ = " d.TypDok IN (" + TYP_UTARG + ", " + TYP_PARAGON + ")";

    /** Identyfikatory eksportu dokumentów: identyfikatory bazy jako tekst. */
    static final IdMapper ID_BAZY = new IdMapper() {
        // Maps ids to their decimal text without any lookup, so KontrId 42 gives "42".
        // fetchImportedDocuments passes this mapper to the export cursor.
        public String customerId(int kontrId) {
            return Integer.toString(kontrId);
        }

        public String productId(int towId) {
            return Integer.toString(towId);
        }
    };

    /** Nagłówek dokumentu (z KontrId i tekstami), z pozycjami gdy zPozycjami; null gdy go nie ma. */
    JsonObject dokument(int dokId, boolean zPozycjami) throws DbServiceException {
        // The LEFT JOIN keeps documents without a counterparty; their KontrId is null. If DokKontr
        // holds several rows for one document, row keeps the first one returned.
        JsonObject dok = row("SELECT d.*, dk.KontrId FROM Dok d LEFT JOIN DokKontr dk ON (dk.DokId = d.DokId)"
            + " WHERE d.DokId = :dokId", "dokId", dokId);
        if (dok == null) {
            return null;
        }
        // Texts are always attached, ordered by Znaczenie; items are added only on request,
        // ordered by Kolejnosc.
        dok.put("TekstDok", list("SELECT Znaczenie, Tekst FROM TekstDok WHERE DokId = :dokId ORDER BY Znaczenie", "dokId", dokId));
        if (zPozycjami) {
            dok.put("PozDok", list("SELECT * FROM PozDok WHERE DokId = :dokId ORDER BY Kolejnosc", "dokId", dokId));
        }
        return dok;
    }

    private JsonObject dokumentWymagany(Integer dokId, boolean zPozycjami) throws DbServiceException {
        // A null id goes straight to the error, so the message then reads DokId=null.
        JsonObject dok = dokId == null ? null : dokument(dokId, zPozycjami);
        if (dok == null) {
            throw new DbServiceException("Nie znaleziono dokumentu o DokId=" + dokId);
        }
        return dok;
    }

    /** Data parametru w formacie zwartym albo null, gdy jej nie podano. */
    private static DateValue dataParam(JsonObject p, String key) {
        // The value must be text in the compact form that DateFactory.parseCompact reads. A
        // missing key or null params gives null, which means no bound.
        return p != null && p.hasValue(key) ? DateFactory.parseCompact(p.getString(key)) : null;
    }

    /**
     * Nagłówki dokumentów (z KontrId) wg Params: DokId, TypDok, MagId, KontrId, NrDok, DataOd, DataDo
     * (Data w [DataOd, DataDo), daty w formacie zwartym); typDok zawęża typ, gdy nie jest null.
     */
    private DataList naglowki(JsonObject p, Integer typDok) throws DbServiceException {
        // WHERE 1 = 1 lets every optional condition below start with AND.
        StringBuilder sql = new StringBuilder("SELECT d.*, dk.KontrId FROM Dok d LEFT JOIN DokKontr dk ON (dk.DokId = d.DokId) WHERE 1 = 1");
        ArrayList<Object> a = new ArrayList<>();
        if (typDok != null) {
            warunek(sql, a, " AND d.TypDok = :typ", "typ", typDok);
        }
        // Only KontrId is a DokKontr column, so it gets the dk. alias; the other keys are Dok
        // columns. Passing both typDok and Params.TypDok adds two conditions, and two different
        // values then match nothing.
        for (String k : new String[] {"DokId", "TypDok", "MagId", "KontrId"}) {
            if (p != null && p.hasValue(k)) {
                warunek(sql, a, (k.equals("KontrId") ? " AND dk." : " AND d.") + k + " = :" + k, k, p.getInt(k));
            }
        }
        if (p != null && p.hasValue("NrDok")) {
            warunek(sql, a, " AND d.NrDok = :NrDok", "NrDok", p.getString("NrDok"));
        }
        // The date range is half-open: DataDo set to the day after DataOd selects exactly the
        // documents of that one day.
        DateValue od = dataParam(p, "DataOd"), doDaty = dataParam(p, "DataDo");
        if (od != null) {
            warunek(sql, a, " AND d.Data >= :od", "od", od);
        }
        if (doDaty != null) {
            warunek(sql, a, " AND d.Data < :do", "do", doDaty);
        }
        // The name, value list built by warunek is passed as varargs, so it must stay in pairs.
        return list(sql + " ORDER BY d.Data, d.DokId", a.toArray());
    }

    private static void warunek(StringBuilder sql, ArrayList<Object> a, String tekst, String nazwa, Object wartosc) {
        // Appends the SQL text together with its name and value, so the pair list always matches
        // the parameters written into the text.
        sql.append(tekst);
        a.add(nazwa);
        a.add(wartosc);
    }

    /** Dokumenty typu typDok wybrane wg Params (jak naglowki), każdy z tekstami i pozycjami. */
    private JsonObject dokumentyTypu(int typDok, JsonObject p) throws DbServiceException {
        // Each header found triggers a second full read with texts and items, so n documents cost
        // 1 + 3n queries.
        DataList n = naglowki(p, typDok);
        JsonArray dokumenty = new JsonArray(ColumnType.STRUCT);
        for (int i = 0; i < n.size(); i++) {
            dokumenty.add(dokument(((JsonObject) n.get(i)).getInt("DokId"), true));
        }
        JsonResponse r = new JsonResponse();
        r.put("Dokumenty", dokumenty);
        return r;
    }

    /**
     * Paragon wg DokId albo numeru systemowego, numeru kasy i daty (ReadFromKK: numer systemowy jest
     * DokId paragonu zapisanego z kasy); z NumerSklepu - kopia dokumentu sklepu (SklepDok).
     * {Dokumenty: [dokument z pozycjami]}, pusta lista gdy go nie ma.
     */
    public JsonObject readDocuments(Integer shopNr, Integer posNumber, Integer systemNumber, DateValue date, boolean fromKK, Integer askingShopNr, Integer docId) throws DbServiceException {
        // The answer is built first, so every path returns the same {Dokumenty} shape, which is
        // empty when nothing matches.
        JsonArray dokumenty = new JsonArray(ColumnType.STRUCT);
        JsonResponse r = new JsonResponse();
        r.put("Dokumenty", dokumenty);
        Integer dokId = docId;
        if (dokId == null) {
            // Without docId the system number is required. A missing posNumber is taken as
            // register 0.
            if (systemNumber == null) {
                throw new DbServiceException("Brak numeru systemowego dokumentu");
            }
            int kasa = posNumber == null ? 0 : posNumber;
            DbConnection c = db();
            try {
                // With a shop number only the shop copy (SklepDok) is looked up, and the method
                // returns here whether or not it was found.
                if (shopNr != null) {
                    // fromKK picks the lookup by register. The lookup returns the pair [SklepId,
                    // SklepDokId], or null.
                    Integer[] sklepDok = fromKK
                        ? PosDocumentLookup.findSklepDokIdByKasa(shopNr, kasa, systemNumber, date, c, false)
                        : PosDocumentLookup.findSklepDokId(shopNr, kasa, systemNumber, date, c, false);
                    if (sklepDok != null) {
                        dokumenty.add(dokumentSklepu(sklepDok[0], sklepDok[1]));
                    }
                    return r;
                }
                // The two lookups take their arguments in a different order: findDokIdByKasa takes
                // the register first, findDokId takes the system number first. Any exception from
                // them, checked or not, becomes DbServiceException.
                dokId = fromKK ? PosDocumentLookup.findDokIdByKasa(kasa, systemNumber, date, c, false)
                    : PosDocumentLookup.findDokId(systemNumber, kasa, date, c, false);
            } catch (Exception e) {
                throw new DbServiceException(e.getMessage(), e);
            }
        }
        // When the lookup finds nothing, dokId stays null and the list stays empty.
        JsonObject dok = dokId == null ? null : dokument(dokId, true);
        if (dok != null) {
            dokumenty.add(dok);
        }
        return r;
    }

    private JsonObject dokumentSklepu(int sklepId, int sklepDokId) throws DbServiceException {
        // One key array serves all three queries. The header must exist for the key the lookup
        // returned; its texts and items are attached under their table names.
        Object[] klucz = {"sklepId", sklepId, "sklepDokId", sklepDokId};
        JsonObject dok = row("SELECT * FROM SklepDok WHERE SklepId = :sklepId AND SklepDokId = :sklepDokId", klucz);
        dok.put("SklepTekstDok", list("SELECT Znaczenie, Tekst FROM SklepTekstDok WHERE SklepId = :sklepId AND SklepDokId = :sklepDokId", klucz));
        dok.put("SklepPozDok", list("SELECT * FROM SklepPozDok WHERE SklepId = :sklepId AND SklepDokId = :sklepDokId ORDER BY Kolejnosc", klucz));
        return dok;
    }

    /** {Dokumenty: lista PosDocumentLookup.findDocsByFilter}. */
    public JsonObject findDocuments(DocumentFilter filter) throws DbServiceException {
        DbConnection c = db();
        JsonResponse r = new JsonResponse();
        try {
            // Any exception from the lookup becomes DbServiceException with the same message.
            r.put("Dokumenty", PosDocumentLookup.findDocsByFilter(filter, c));
        } catch (Exception e) {
            throw new DbServiceException(e.getMessage(), e);
        }
        return r;
    }

    public JsonObject readDocument(Integer dokId) throws DbServiceException {
        // Header and texts without items; a missing document throws, as it does in
        // readDocumentDetails and loadDocument.
        return dokumentWymagany(dokId, false);
    }

    public JsonObject readDocumentDetails(Integer dokId) throws DbServiceException {
        return dokumentWymagany(dokId, true);
    }

    public JsonObject loadDocument(int dokId) throws DbServiceException {
        return dokumentWymagany(dokId, false);
    }

    public DataRecords readDocumentsSince(DateValue od) throws DbServiceException {
        // A null bound returns every Dok row. Both queries sort by Zmiana, then DokId.
        if (od == null) {
            return rows("SELECT * FROM Dok ORDER BY Zmiana, DokId");
        }
        return rows("SELECT * FROM Dok WHERE Zmiana >= :od ORDER BY Zmiana, DokId", "od", od);
    }

    /**
     * Rozliczenie ostatniej zmiany kasjera (dokument zmiany TypDok 70 z kasą w DokKasa): kwoty
     * zapisane w dokumencie zmiany, a z amountsByRecords zestawienie dokumentów kasy od otwarcia
     * zmiany do teraz (CashRegisterQueries.buildDokReport).
     */
    public JsonObject readCashOut(Integer operatorId, Boolean amountsByRecords) throws DbServiceException {
        // The latest shift is the row with the newest Data and, within one day, the largest
        // Param3, which holds the time of day in seconds as zapiszDokumentKasy writes it. A shift
        // document without a DokKasa row is never found here.
        JsonObject zmiana = row("SELECT d.DokId, d.Data, d.Param3, d.NrDok, d.Razem, d.Kwota1, d.Kwota2, dk.KasaId"
            + " FROM Dok d JOIN DokKasa dk ON (dk.DokId = d.DokId) WHERE d.TypDok = :typ AND d.UzId = :uzId"
            + " ORDER BY d.Data DESC, d.Param3 DESC LIMIT 1", "typ", TYP_ZMIANA_KASJERA, "uzId", operatorId);
        if (zmiana == null) {
            throw new DbServiceException("Brak zmiany kasjera o UzId=" + operatorId);
        }
        // null counts as false, so the report is built only for an explicit true; otherwise the
        // shift row itself is returned.
        if (amountsByRecords == null || !amountsByRecords) {
            return zmiana;
        }
        DateValue teraz = DateFactory.now();
        // The report runs from the shift's day and time of day (Param3) up to now, for the shift's
        // KasaId, with the first tax option on and the second off, the same as type 1 in
        // fetchCashReport.
        JsonObject r = CashRegisterQueries.buildDokReport(zmiana.getInt("KasaId"),
            DateFactory.fromDate(zmiana.getDate("Data")).date(), teraz.date(), zmiana.getInt("Param3"),
            ShiftService.toSeconds(teraz), db(), true, false);
        // DokId and KasaId of the shift are added so the caller can tell which shift the totals
        // belong to.
        r.put("DokId", zmiana.getInt("DokId"));
        r.put("KasaId", zmiana.getInt("KasaId"));
        return r;
    }

    /** {Rozliczenia: rozliczenia dokumentu Params.DokId}. */
    public JsonObject readSettlements(JsonObject p) throws DbServiceException {
        // DokId is required, and every settlement of that document is returned in RozlId order.
        return wrapList("Rozliczenia", "SELECT * FROM Rozliczenie WHERE DokId = :dokId ORDER BY RozlId", "dokId", p.getInt("DokId"));
    }

    /** {Rozliczenia} wg Params: DokId, RozlDokId, SklepId, StartTime (zmienione od). */
    public JsonObject readSettlementsByParams(JsonObject p) throws DbServiceException {
        StringBuilder sql = new StringBuilder("SELECT * FROM Rozliczenie WHERE 1 = 1");
        ArrayList<Object> a = new ArrayList<>();
        // The names come from the fixed array, not from params, before they go into the SQL as
        // column and parameter names. p must not be null.
        for (String k : new String[] {"DokId", "RozlDokId", "SklepId"}) {
            if (p.hasValue(k)) {
                warunek(sql, a, " AND " + k + " = :" + k, k, p.getInt(k));
            }
        }
        if (p.hasValue("StartTime")) {
            // StartTime must be compact text, as dataParam reads it; hasValue has already ruled
            // out a missing key.
            warunek(sql, a, " AND Zmiana >= :od", "od", dataParam(p, "StartTime"));
        }
        return wrapList("Rozliczenia", sql + " ORDER BY RozlId", a.toArray());
    }

    /** Stany magazynowe (Istw) towaru TowId i magazynu MagId, gdy je podano. */
    public StockResult readRecords(JsonObject p) throws DbServiceException {
        // With neither key, every Istw row is returned, sorted by product and warehouse.
        StringBuilder sql = new StringBuilder("SELECT * FROM Istw WHERE 1 = 1");
        ArrayList<Object> a = new ArrayList<>();
        for (String k : new String[] {"TowId", "MagId"}) {
            if (p.hasValue(k)) {
                warunek(sql, a, " AND " + k + " = :" + k, k, p.getInt(k));
            }
        }
        return new StockResult(list(sql + " ORDER BY TowId, MagId", a.toArray()));
    }

    /** {Dok: nagłówki dokumentów wg Params (DokId, TypDok, MagId, KontrId, NrDok, DataOd, DataDo)}. */
    public JsonObject fetchDocuments(JsonObject p) throws DbServiceException {
        JsonResponse r = new JsonResponse();
        r.put("Dok", naglowki(p, null));
        return r;
    }

    /** {DokWaluta: płatności dokumentu Params.DokId}. */
    public JsonObject fetchPayments(JsonObject p) throws DbServiceException {
        return wrapList("DokWaluta", "SELECT * FROM DokWaluta WHERE DokId = :dokId ORDER BY WalId", "dokId", p.getInt("DokId"));
    }

    /** {Paragon: paragony kasy Params.KasaId od Params.DataOd (gdy podano)}. */
    public JsonObject fetchReceipts(JsonObject p) throws DbServiceException {
        // KasaId is required. Without DataOd every receipt of the register is returned.
        DateValue od = dataParam(p, "DataOd");
        if (od == null) {
            return wrapList("Paragon", "SELECT * FROM Paragon WHERE KasaId = :kasaId ORDER BY DataCzas", "kasaId", p.getInt("KasaId"));
        }
        return wrapList("Paragon", "SELECT * FROM Paragon WHERE KasaId = :kasaId AND DataCzas >= :od ORDER BY DataCzas",
            "kasaId", p.getInt("KasaId"), "od", od);
    }

    /**
     * Zapisuje dokumenty Params.Dokumenty (nagłówki Dok z DokId, z listami PozDok i TekstDok, które
     * zastępują dotychczasowe); {Zaimportowano: liczba dokumentów}.
     */
    public JsonObject importDocuments(JsonObject p) throws DbServiceException {
        // DokId is read before the header is saved and reused for the child rows, so each incoming
        // header needs DokId.
        DataList dokumenty = p.getList("Dokumenty");
        for (int i = 0; i < dokumenty.size(); i++) {
            JsonObject dok = (JsonObject) dokumenty.get(i);
            Integer dokId = dok.getInt("DokId");
            saveRecord("Dok", dok, "DokId");
            for (String tabela : new String[] {"PozDok", "TekstDok"}) {
                // A list that is present replaces every old row of that table for the document,
                // even when it is empty. An absent list leaves the old rows untouched. Each row is
                // stamped with the header's DokId and saved with no key columns.
                if (dok.hasValue(tabela)) {
                    exec("DELETE FROM " + tabela + " WHERE DokId = :dokId", "dokId", dokId);
                    DataList wiersze = dok.getList(tabela);
                    for (int j = 0; j < wiersze.size(); j++) {
                        JsonObject w = (JsonObject) wiersze.get(j);
                        w.put("DokId", dokId);
                        saveRecord(tabela, w);
                    }
                }
            }
        }
        // No transaction is begun here, so whether a failure part way undoes earlier documents
        // depends on the connection's auto-commit state.
        logger.log(java.util.logging.Level.INFO, "Zaimportowano dokumentów: " + dokumenty.size());
        JsonResponse r = new JsonResponse();
        r.put("Zaimportowano", dokumenty.size());
        return r;
    }

    /**
     * Dokumenty magazynowe (TYPY_MM) zmienione od importTime jako strumień eksportu: nagłówek, po nim
     * jego pozycje (DocumentRowsCursor na własnym połączeniu, które zamyka close()).
     */
    public DataRecords fetchImportedDocuments(DateValue importTime) throws DbServiceException {
        try {
            // The cursor gets a connection of its own, so reading it does not tie up conn. An
            // error from the connection or from the cursor constructor becomes DbServiceException.
            return new DocumentRowsCursor(new DbConnection(params), TYPY_MM, importTime, null, -1, 0, ID_BAZY, null);
        } catch (DbException | DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /** {DokId, Zmiana} dokumentów magazynowych (TYPY_MM) zmienionych od importTime. */
    public DataRecords fetchImportedByTime(DateValue importTime) throws DbServiceException {
        try {
            // Runs on the shared connection with close false, so the cursor never closes conn.
            // Kind -1 removes the warehouse condition, and to null removes the upper bound.
            return DocumentQuery.open(db(), -1, TYPY_MM, importTime, null, false);
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /**
     * Raport kasy kasaId od start (null - od początku) do stop (CashRegisterQueries.buildDokReport,
     * pory dnia jako sekundy); type: 1 z podatkiem (Kwota11), 2 z podatkiem pracowniczym (Kwota12),
     * 3 oba.
     */
    public DataRecords fetchCashReport(DateValue start, DateValue stop, Integer type, int kasaId) throws DbServiceException {
        // type is a bit mask: 1 turns on the first tax option, 2 the second, and 3 both. A null
        // type gives 0, neither; type 2 gives (false, true). stop must be given, while start null
        // leaves both lower bounds null.
        int t = type == null ? 0 : type;
        JsonObject raport = CashRegisterQueries.buildDokReport(kasaId, start == null ? null : start.date(), stop.date(),
            start == null ? null : ShiftService.toSeconds(start), ShiftService.toSeconds(stop), db(), (t & 1) != 0, (t & 2) != 0);
        // The single report record is wrapped as a one-row cursor.
        List<JsonObject> wiersze = new ArrayList<>();
        wiersze.add(raport);
        return new ListRecords(wiersze);
    }

    /** {Sklepy: sklep o numerze shopNr, bez numeru - wszystkie}. */
    public JsonObject fetchShopData(Integer shopNr) throws DbServiceException {
        if (shopNr == null) {
            // Without a number every shop is listed; otherwise only the shop whose NrSklepu
            // matches exactly.
            return wrapList("Sklepy", "SELECT * FROM Sklep ORDER BY NrSklepu");
        }
        return wrapList("Sklepy", "SELECT * FROM Sklep WHERE NrSklepu = :nr", "nr", shopNr);
    }

    /** Przekazanie bez zmian: zwraca otrzymane parametry (funkcje executeX nie mają własnych danych). */
    private JsonObject przekaz(String funkcja, JsonObject p) {
        // Logs at FINE and returns the same object it was given, so the caller receives its own
        // params.
        logger.log(java.util.logging.Level.FINE, "[" + funkcja + "] przekazanie parametrów");
        return p;
    }

    /**
     * Like every executeX method below, hands params to przekaz and answers with them unchanged.
     */
    public JsonObject executeY(JsonObject p) throws DbServiceException {
        return przekaz("executeY", p);
    }

    public JsonObject executeV(JsonObject p) throws DbServiceException {
        return przekaz("executeV", p);
    }

    public JsonObject executeW(JsonObject p) throws DbServiceException {
        return przekaz("executeW", p);
    }

    public JsonObject executeX(JsonObject p) throws DbServiceException {
        return przekaz("executeX", p);
    }

    public JsonObject executeZ(JsonObject p) throws DbServiceException {
        return przekaz("executeZ", p);
    }

    public JsonObject executeU(JsonObject p) throws DbServiceException {
        return przekaz("executeU", p);
    }

    public JsonObject executeA(JsonObject p) throws DbServiceException {
        return przekaz("executeA", p);
    }

    public JsonObject executeN(JsonObject p) throws DbServiceException {
        return przekaz("executeN", p);
    }

    public JsonObject executeH(JsonObject p) throws DbServiceException {
        return przekaz("executeH", p);
    }

    public JsonObject executeI(JsonObject p) throws DbServiceException {
        return przekaz("executeI", p);
    }

    public JsonObject executeJ(JsonObject p) throws DbServiceException {
        return przekaz("executeJ", p);
    }

    public JsonObject executeK(JsonObject p) throws DbServiceException {
        return przekaz("executeK", p);
    }

    public JsonObject executeL(JsonObject p) throws DbServiceException {
        return przekaz("executeL", p);
    }

    public JsonObject executeP(JsonObject p) throws DbServiceException {
        return przekaz("executeP", p);
    }

    // Dokumenty sprzedaży (utarg, paragon) magazynu magId i kasy kasaId.
    private static final String SPRZEDAZ_KASY = " FROM Dok d JOIN DokKasa dk ON (dk.DokId = d.DokId)"
        + " WHERE d.MagId = :magId AND dk.KasaId = :kasaId AND" + SPRZEDAZ;

    /** Dokumenty sprzedaży zmienione od from, a z firstExchangeStart - wystawione od początku wymiany. */
    public DataRecords fetchSalesDocuments(DateValue from, DateValue firstExchangeStart, int magId, int kasaId) throws DbServiceException {
        if (firstExchangeStart == null) {
            // from must be given on both paths, because Zmiana >= NULL matches no row.
            // firstExchangeStart adds a lower bound on the document date.
            return rows("SELECT d.*" + SPRZEDAZ_KASY + " AND d.Zmiana >= :od ORDER BY d.Zmiana, d.DokId",
                "magId", magId, "kasaId", kasaId, "od", from);
        }
        return rows("SELECT d.*" + SPRZEDAZ_KASY + " AND d.Zmiana >= :od AND d.Data >= :start ORDER BY d.Zmiana, d.DokId",
            "magId", magId, "kasaId", kasaId, "od", from, "start", firstExchangeStart);
    }

    /** Dokumenty sprzedaży zmienione od from albo wystawione od początku wymiany. */
    public DataRecords fetchSalesDocumentsWithExchange(DateValue from, DateValue firstExchangeStart, int magId, int kasaId) throws DbServiceException {
        // The OR takes documents changed since from as well as documents dated from the exchange
        // start on. Both dates are bound as given.
        return rows("SELECT d.*" + SPRZEDAZ_KASY + " AND (d.Zmiana >= :od OR d.Data >= :start) ORDER BY d.Zmiana, d.DokId",
            "magId", magId, "kasaId", kasaId, "od", from, "start", firstExchangeStart);
    }

    /** Dokumenty sprzedaży wystawione od początku wymiany (from nie zawęża). */
    public DataRecords fetchSalesDocumentsFromExchange(DateValue from, DateValue firstExchangeStart, int magId, int kasaId) throws DbServiceException {
        // Sorted by Data rather than Zmiana, unlike the other sales readers.
        return rows("SELECT d.*" + SPRZEDAZ_KASY + " AND d.Data >= :start ORDER BY d.Data, d.DokId",
            "magId", magId, "kasaId", kasaId, "start", firstExchangeStart);
    }

    // Kopie dokumentów sklepu o numerze :nr z jego kasy :kasaId.
    private static final String DOK_SKLEPU = " FROM SklepDok d JOIN Sklep s ON (s.SklepId = d.SklepId)"
        + " WHERE s.NrSklepu = :nr AND d.SklepKasaId = :kasaId AND d.Data >= :od";

    public DataRecords fetchShopDocuments(DateValue from, DateValue firstExchangeStart, int shopNumber, int kasaId) throws DbServiceException {
        // Both lower bounds apply to Data, so the later of from and the exchange start takes
        // effect; without firstExchangeStart both are from.
        return rows("SELECT d.*" + DOK_SKLEPU + " AND d.Data >= :start ORDER BY d.Data, d.SklepDokId",
            "nr", shopNumber, "kasaId", kasaId, "od", from, "start", firstExchangeStart == null ? from : firstExchangeStart);
    }

    public DataRecords fetchShopSalesDocuments(DateValue from, DateValue firstExchangeStart, int shopNumber, int kasaId) throws DbServiceException {
        // Same bounds as fetchShopDocuments plus the sales type filter, applied to SklepDok
        // through the alias d.
        return rows("SELECT d.*" + DOK_SKLEPU + " AND d.Data >= :start AND" + SPRZEDAZ + " ORDER BY d.Data, d.SklepDokId",
            "nr", shopNumber, "kasaId", kasaId, "od", from, "start", firstExchangeStart == null ? from : firstExchangeStart);
    }

    /** Liczba i wartość kopii dokumentów sklepu od from, wg typu. */
    public DataRecords fetchShopSummary(DateValue from, int shopNumber, int kasaId) throws DbServiceException {
        // One row per TypDok; with no matching documents the GROUP BY returns no rows at all.
        return rows("SELECT d.TypDok, COUNT(*) AS Ilosc, SUM(d.Razem) AS Razem" + DOK_SKLEPU + " GROUP BY d.TypDok ORDER BY d.TypDok",
            "nr", shopNumber, "kasaId", kasaId, "od", from);
    }

    /** Liczba i wartość dokumentów sprzedaży zmienionych od from, wg typu. */
    public DataRecords fetchSalesSummary(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Same grouping as fetchShopSummary, but over store documents of this warehouse and
        // register changed since from.
        return rows("SELECT d.TypDok, COUNT(*) AS Ilosc, SUM(d.Razem) AS Razem" + SPRZEDAZ_KASY
            + " AND d.Zmiana >= :od GROUP BY d.TypDok ORDER BY d.TypDok", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Sumy aktywnych dokumentów sprzedaży zmienionych od from. */
    public DataRecords fetchSalesTotals(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Without GROUP BY there is always exactly one row. With no match, Ilosc is 0 and the sums
        // are null. Inactive documents are left out.
        return rows("SELECT COUNT(*) AS Ilosc, SUM(d.Razem) AS Razem, SUM(d.Netto) AS Netto, SUM(d.Podatek) AS Podatek"
            + SPRZEDAZ_KASY + " AND d.Aktywny = 1 AND d.Zmiana >= :od", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Pozycje dokumentów sprzedaży zmienionych od from. */
    public DataRecords fetchSalesDetails(DateValue from, int magId, int kasaId) throws DbServiceException {
        // replace inserts the PozDok join before the fragment's only WHERE, giving ... JOIN PozDok
        // p ON (...) WHERE .... Items are sorted by document and position.
        return rows("SELECT p.*" + SPRZEDAZ_KASY.replace(" WHERE", " JOIN PozDok p ON (p.DokId = d.DokId) WHERE")
            + " AND d.Zmiana >= :od ORDER BY p.DokId, p.Kolejnosc", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Znaczniki (Aktywny, Opcja*) dokumentów sprzedaży zmienionych od from. */
    public DataRecords fetchSalesFlags(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Returns only the state columns, so the register can refresh its flags without reloading
        // whole documents.
        return rows("SELECT d.DokId, d.Aktywny, d.Opcja1, d.Opcja2, d.Opcja3, d.Opcja4, d.Opcja7" + SPRZEDAZ_KASY
            + " AND d.Zmiana >= :od ORDER BY d.DokId", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Ilość i wartość sprzedaży towarów (aktywne dokumenty zmienione od from). */
    public DataRecords fetchSalesItems(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Quantity is IloscMinus minus IloscPlus, so sold quantities count positive and returns
        // negative; for example 5 sold and 2 returned give 3.
        return rows("SELECT p.TowId, SUM(p.IloscMinus - p.IloscPlus) AS Ilosc, SUM(p.Wartosc) AS Wartosc"
            + SPRZEDAZ_KASY.replace(" WHERE", " JOIN PozDok p ON (p.DokId = d.DokId) WHERE")
            + " AND d.Aktywny = 1 AND d.Zmiana >= :od GROUP BY p.TowId ORDER BY p.TowId", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Rozliczenia dokumentów sprzedaży zmienionych od from. */
    public DataRecords fetchSalesSettlements(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Uses the same join insertion as fetchSalesDetails, with Rozliczenie instead of PozDok.
        return rows("SELECT r.*" + SPRZEDAZ_KASY.replace(" WHERE", " JOIN Rozliczenie r ON (r.DokId = d.DokId) WHERE")
            + " AND d.Zmiana >= :od ORDER BY r.DokId, r.RozlId", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Nagłówki dokumentów sprzedaży zmienionych od from. */
    public DataRecords fetchSalesHeads(DateValue from, int magId, int kasaId) throws DbServiceException {
        // Header columns only, in change order, for a light pass over the sales documents.
        return rows("SELECT d.DokId, d.TypDok, d.NrDok, d.Data, d.Razem, d.Aktywny, d.Zmiana" + SPRZEDAZ_KASY
            + " AND d.Zmiana >= :od ORDER BY d.Zmiana, d.DokId", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Towary kasy (KasTow) ze stanem magazynu magId zmienionym od from. */
    public DataRecords fetchKasaItems(DateValue from, int magId, int kasaId) throws DbServiceException {
        // The inner join drops register products that have no stock row in magId. The change test
        // is on the stock row's Zmiana, not on the product's.
        return rows("SELECT kt.*, i.StanMag FROM KasTow kt JOIN Istw i ON (i.TowId = kt.TowId AND i.MagId = :magId)"
            + " WHERE kt.KasaId = :kasaId AND i.Zmiana >= :od ORDER BY kt.TowId", "magId", magId, "kasaId", kasaId, "od", from);
    }

    /** Dokumenty utargu kasy (sumy sprzedaży dnia) z dni od from. */
    public DataRecords fetchKasaTotals(DateValue from, int magId, int kasaId) throws DbServiceException {
        // replace swaps the two-type sales filter for one :typ parameter, so only TYP_UTARG
        // documents match. They are filtered by Data, not by Zmiana.
        return rows("SELECT d.*" + SPRZEDAZ_KASY.replace(SPRZEDAZ, " d.TypDok = :typ") + " AND d.Data >= :od ORDER BY d.Data",
            "magId", magId, "kasaId", kasaId, "typ", TYP_UTARG, "od", from);
    }

    /**
     * Dokumenty magazynowe magazynu magId dla kasy (DokTab): typy TYPY_MM i extraTyp (gdy nie 0),
     * zmienione od from, a gdy poprzednia sesja skończyła się wcześniej - od jej końca; bez dokumentów
     * tej kasy (DokKasa) i tylko o DokId większym niż dokId (kolejne porcje).
     */
    private DataList dokTab(DateValue from, DateValue lastStopSession, int magId, int kasaId, int dokId, int extraTyp) throws DbServiceException {
        // The earlier of from and the last session end is used: from at 10:00 and a session that
        // ended at 08:00 give 08:00. A null lastStopSession keeps from.
        DateValue od = lastStopSession != null && lastStopSession.compareTo(from) < 0 ? lastStopSession : from;
        // The type list is built from literal numbers, extraTyp first when it is not 0, then
        // TYPY_MM. For example extraTyp 19 gives "19, 2, 3, 5, 6, 26".
        StringBuilder typy = new StringBuilder(extraTyp == 0 ? "" : Integer.toString(extraTyp));
        for (int t : TYPY_MM) {
            typy.append(typy.length() == 0 ? "" : ", ").append(t);
        }
        // DokId > :dokId together with ORDER BY DokId lets the caller fetch the next portion by
        // passing the last DokId it read. NOT EXISTS leaves out documents already tied to this
        // register in DokKasa.
        return list("SELECT d.DokId, d.TypDok, d.NrDok, d.Data, d.MagId, d.Razem, d.Netto, d.Podatek, d.Opcja1, d.Aktywny,"
            + " d.Zmiana, dk.KontrId FROM Dok d LEFT JOIN DokKontr dk ON (dk.DokId = d.DokId)"
            + " WHERE d.MagId = :magId AND d.TypDok IN (" + typy + ") AND d.Zmiana >= :od AND d.DokId > :dokId"
            + " AND NOT EXISTS (SELECT 1 FROM DokKasa k WHERE k.DokId = d.DokId AND k.KasaId = :kasaId) ORDER BY d.DokId",
            "magId", magId, "od", od, "dokId", dokId, "kasaId", kasaId);
    }

    /** DokTab; z importSupplierOrders także zamówienia do dostawców. */
    public DataList fetchDocTab(DateValue from, DateValue lastStopSession, int magId, int kasaId, int dokId, boolean importSupplierOrders) throws DbServiceException {
        // The supplier-order type is added to the list only when importSupplierOrders is set.
        return dokTab(from, lastStopSession, magId, kasaId, dokId, importSupplierOrders ? TYP_ZAM_DOSTAWCY : 0);
    }

    /** DokTab; z readInternalShopOrders także zamówienia wewnętrzne sklepu. */
    public DataList fetchDocTabWithReadOrders(DateValue from, DateValue lastStopSession, int magId, int kasaId, int dokId, boolean readInternalShopOrders) throws DbServiceException {
        return dokTab(from, lastStopSession, magId, kasaId, dokId, readInternalShopOrders ? TYP_ZAM_WEWNETRZNE : 0);
    }

    /** Pozycje dokumentu od pozycji fromPosition (PozDokTab), z readLots każda z partiami (Partia). */
    public DataList fetchPosDocTab(int dokId, int fromPosition, boolean readLots) throws DbServiceException {
        // Kolejnosc >= fromPosition includes the starting position itself.
        DataList pozycje = list("SELECT * FROM PozDok WHERE DokId = :dokId AND Kolejnosc >= :od ORDER BY Kolejnosc",
            "dokId", dokId, "od", fromPosition);
        if (readLots) {
            // With readLots, each item costs one more query for its lots, matched by DokId and
            // Kolejnosc.
            for (int i = 0; i < pozycje.size(); i++) {
                JsonObject poz = (JsonObject) pozycje.get(i);
                poz.put("Partia", list("SELECT * FROM Partia WHERE DokId = :dokId AND Kolejnosc = :kol ORDER BY NrPartii",
                    "dokId", dokId, "kol", poz.getInt("Kolejnosc")));
            }
        }
        return pozycje;
    }

    /** {Dok: nagłówki dokumentów wg Params}. */
    public JsonObject findRecords(JsonObject p) throws DbServiceException {
        return fetchDocuments(p);
    }

    /** {Dok: paragony (TypDok 21) kasy Params.KasaId od Params.DataOd (gdy podano)}. */
    public JsonObject queryReceipts(JsonObject p) throws DbServiceException {
        // od is always passed as a parameter, even when the date condition is left out of the SQL;
        // it stays unused in that case.
        DateValue od = dataParam(p, "DataOd");
        return wrapList("Dok", "SELECT d.* FROM Dok d JOIN DokKasa dk ON (dk.DokId = d.DokId)"
            + " WHERE d.TypDok = :typ AND dk.KasaId = :kasaId" + (od == null ? "" : " AND d.Data >= :od") + " ORDER BY d.Data, d.DokId",
            "typ", TYP_PARAGON, "kasaId", p.getInt("KasaId"), "od", od);
    }

    public JsonObject fetchDocument(JsonObject p) throws DbServiceException {
        // DokId comes from params; a missing document throws.
        return dokumentWymagany(p.getInt("DokId"), true);
    }

    /**
     * {Dok: dokumenty utargu kasy Params.KasaId od Params.DataOd (gdy podano) z raportem sprzedaży:
     * teksty (TekstDok: godziny 40 + godzina, rabaty 5000 + klucz) i rozbicie VAT (RozbicieDok)}.
     */
    public JsonObject fetchReport(JsonObject p) throws DbServiceException {
        DateValue od = dataParam(p, "DataOd");
        // KasaId is required. Only the ids are read here, and each document is loaded again below.
        DataList utargi = list("SELECT d.DokId FROM Dok d JOIN DokKasa dk ON (dk.DokId = d.DokId) WHERE d.TypDok = :typ"
            + " AND dk.KasaId = :kasaId" + (od == null ? "" : " AND d.Data >= :od") + " ORDER BY d.Data",
            "typ", TYP_UTARG, "kasaId", p.getInt("KasaId"), "od", od);
        JsonArray raporty = new JsonArray(ColumnType.STRUCT);
        for (int i = 0; i < utargi.size(); i++) {
            int dokId = ((JsonObject) utargi.get(i)).getInt("DokId");
            // Header and texts only, without items. The VAT breakdown comes from
            // DocumentItems.find on the same connection.
            JsonObject dok = dokument(dokId, false);
            dok.put("RozbicieDok", DocumentItems.find(dokId, db(), false));
            raporty.add(dok);
        }
        JsonResponse r = new JsonResponse();
        r.put("Dok", raporty);
        return r;
    }

    public JsonObject getSalesFrom(DateValue od) throws DbServiceException {
        // All registers, by document date, using the shared sales type filter.
        return wrapList("Sprzedaz", "SELECT d.* FROM Dok d WHERE" + SPRZEDAZ + " AND d.Data >= :od ORDER BY d.Data, d.DokId", "od", od);
    }

    public JsonObject getPurchasesFrom(DateValue od) throws DbServiceException {
        return wrapList("Zakupy", "SELECT d.* FROM Dok d WHERE d.TypDok = :typ AND d.Data >= :od ORDER BY d.Data, d.DokId",
            "typ", TYP_PZ, "od", od);
    }

    /** Nagłówki dokumentów kasy kasaId z dnia date. */
    public DataList getHeaderDocuments(int kasaId, DateValue date) throws DbServiceException {
        // od and doDnia come from separate date() calls before addDays moves doDnia one day on, so
        // the half-open range [day, next day) covers the whole day.
        DateValue od = date.date();
        DateValue doDnia = date.date();
        doDnia.addDays(1);
        return list("SELECT d.DokId, d.TypDok, d.NrDok, d.Data, d.Razem, d.Aktywny FROM Dok d JOIN DokKasa dk ON (dk.DokId = d.DokId)"
            + " WHERE dk.KasaId = :kasaId AND d.Data >= :od AND d.Data < :do ORDER BY d.Data, d.DokId",
            "kasaId", kasaId, "od", od, "do", doDnia);
    }

    /** {DocsToCheck: podane dokumenty (z DokId), każdy z Exists - czy jest w bazie}. */
    public JsonObject checkDocuments(DataList docs) throws DbServiceException {
        JsonArray wynik = new JsonArray(ColumnType.STRUCT);
        // The incoming records are changed in place: each one gets Exists, at the cost of one
        // query per document.
        for (int i = 0; i < docs.size(); i++) {
            JsonObject d = (JsonObject) docs.get(i);
            d.put("Exists", row("SELECT DokId FROM Dok WHERE DokId = :dokId", "dokId", d.getInt("DokId")) != null);
            wynik.add(d);
        }
        JsonResponse r = new JsonResponse();
        r.put("DocsToCheck", wynik);
        return r;
    }

    public JsonObject readCommentsForInvoiceForReceipt() throws DbServiceException {
        return komentarze("FakturaDoParagonu");
    }

    public JsonObject readCommentsForReceiptRefund() throws DbServiceException {
        return komentarze("ZwrotParagonu");
    }

    /** {Formaty: formaty numeracji dokumentów (Licznik)}. */
    public JsonObject readDocNumberFormats() throws DbServiceException {
        return wrapList("Formaty", "SELECT LicznikId, MagId, Format FROM Licznik ORDER BY LicznikId, MagId");
    }

    /** {Parametry: ustawienia dokumentów MM (Konfig, sekcja DokumentMM)}. */
    public JsonObject readMMDocParam() throws DbServiceException {
        // The section name is bound as a parameter rather than written into the SQL.
        return wrapList("Parametry", "SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = :sekcja ORDER BY Klucz", "sekcja", "DokumentMM");
    }

    public JsonObject readLotProfiles() throws DbServiceException {
        return wrapList("ProfilePartii", "SELECT * FROM ProfilPartii ORDER BY ProfilId");
    }

    /** {Paragony: paragony (Paragon) kasy Params.KasaId od Params.DataOd (gdy podano)}. */
    public JsonObject readServiceReceiptsOnMarketDb(JsonObject p) throws DbServiceException {
        JsonResponse r = new JsonResponse();
        // Reuses fetchReceipts and moves its list under a different key.
        r.put("Paragony", fetchReceipts(p).getList("Paragon"));
        return r;
    }

    /** {Partie: partie towaru Params.TowId (z magazynu Params.MagId, gdy podano)}. */
    public JsonObject getPartieTowaru(JsonObject p) throws DbServiceException {
        // The warehouse is a Dok column, so lots are joined to their document. Lots are sorted by
        // DataWazn, then document and position.
        Integer magId = p.hasValue("MagId") ? p.getInt("MagId") : null;
        return wrapList("Partie", "SELECT pa.* FROM Partia pa JOIN Dok d ON (d.DokId = pa.DokId) WHERE pa.towId = :towId"
            + (magId == null ? "" : " AND d.MagId = :magId") + " ORDER BY pa.DataWazn, pa.DokId, pa.Kolejnosc",
            "towId", p.getInt("TowId"), "magId", magId);
    }

    public JsonObject getExternalDelivery(JsonObject p) throws DbServiceException {
        // Like the other methods below that call dokumentyTypu, fixes the document type and takes
        // the rest of the filter from params.
        return dokumentyTypu(TYP_PZ, p);
    }

    public JsonObject getPW(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_PW, p);
    }

    public JsonObject getRW(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_RW, p);
    }

    public JsonObject getZwrotDoDostawy(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_ZWROT_DO_DOSTAWCY, p);
    }

    public JsonObject getZamowienieWewnetrzne(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_ZAM_WEWNETRZNE, p);
    }

    public JsonObject getMW(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_MW, p);
    }

    public JsonObject getWZ(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_WZ, p);
    }

    public JsonObject getObrotOpakowaniami(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_OBROT_OPAKOWANIAMI, p);
    }

    /** {Reklamacje: reklamacje Params.ReklId albo dokumentu Params.DokId}. */
    public JsonObject getReklamacja(JsonObject p) throws DbServiceException {
        // ReklId wins when both keys are given. The chosen name is one of two fixed strings before
        // it goes into the SQL.
        String k = p.hasValue("ReklId") ? "ReklId" : "DokId";
        return wrapList("Reklamacje", "SELECT * FROM Reklamacja WHERE " + k + " = :id ORDER BY ReklId", "id", p.getInt(k));
    }

    /** {Kontrakty: kontrakt Params.KontraktId albo kontrakty kontrahenta Params.KontrId}. */
    public JsonObject getContract(JsonObject p) throws DbServiceException {
        // KontraktId wins over KontrId, with the same fixed-name rule as getReklamacja.
        String k = p.hasValue("KontraktId") ? "KontraktId" : "KontrId";
        return wrapList("Kontrakty", "SELECT * FROM Kontrakt WHERE " + k + " = :id ORDER BY KontraktId", "id", p.getInt(k));
    }

    public JsonObject getInventory(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_INWENTARYZACJA, p);
    }

    public JsonObject getExternalDeliveryCorrection(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_KOREKTA_PZ, p);
    }

    public JsonObject getWaste(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_STRATA, p);
    }

    public JsonObject readDokumentZmianaVat(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_ZMIANA_VAT, p);
    }

    /** {IsInventoryLotCleared: partie inwentaryzacji Params.DokId nie mają już ilości}. */
    public JsonObject isInventoryLotCleared(JsonObject p) throws DbServiceException {
        // COUNT always returns a row, so pozostale is never null. The lots count as cleared when
        // none has an IloscPrt other than 0.
        JsonObject pozostale = row("SELECT COUNT(*) AS Ile FROM Partia WHERE DokId = :dokId AND IloscPrt <> 0", "dokId", p.getInt("DokId"));
        JsonResponse r = new JsonResponse();
        r.put("IsInventoryLotCleared", pozostale.getLong("Ile") == 0);
        return r;
    }

    /** Faktura sprzedaży (TypDok 49) do zwrotu wg Params (NrDok, DokId...), z pozycjami. */
    public JsonObject readFakturaDoZwrotu(JsonObject p) throws DbServiceException {
        return dokumentyTypu(TYP_FV, p);
    }

    /** {Dok: nagłówki dokumentów wg Params (DokId, TypDok, MagId, KontrId, NrDok, DataOd, DataDo)}. */
    public JsonObject odczytajDokumenty(JsonObject p) throws DbServiceException {
        return fetchDocuments(p);
    }

    /** {LastInvoiceCorrectionId: najnowszy dokument powiązany z fakturą Params.DokId (Powiazanie), 0 gdy go nie ma}. */
    public JsonObject getLastInvoiceCorrectionIdForInvoice(JsonObject p) throws DbServiceException {
        // MAX over no rows gives one row with null, which becomes 0. The newest linked document is
        // taken to be the one with the largest DokId.
        JsonObject k = row("SELECT MAX(DokId) AS DokId FROM Powiazanie WHERE PowDokId = :dokId", "dokId", p.getInt("DokId"));
        JsonResponse r = new JsonResponse();
        r.put("LastInvoiceCorrectionId", k == null || k.get("DokId") == null ? 0 : k.getInt("DokId"));
        return r;
    }

    // ---- wysyłanie dokumentów ----

    /** Znaczenie tekstu dokumentu: nazwa kontrahenta (czyta ją PosDocumentLookup.findDocsByFilter). */
    static final int ZN_NAZWA_KONTRAHENTA = 88;
    /** Znaczenie tekstu dokumentu: numer kasy, która zablokowała dokument do edycji. */
    static final int ZN_BLOKADA_EDYCJI = 17;

    /**
     * Rodzaje dokumentów wysyłanych z kasy: typ dokumentu (Dok.TypDok), rodzaj PosDocumentLookup
     * (DocType: jego kod stoi w kluczu dokumentu, TekstDok znaczenie 16; dokumenty bez własnego
     * rodzaju są dokumentami MiniMarketu) i kierunek ilości pozycji (przychód w IloscPlus, rozchód
     * w IloscMinus; zwrot pozycji odwraca kierunek).
     */
    enum RodzajDokumentu {
        /**
         * Some kinds share a type code: FAKTURA and FAKTURA_VAT both use TYP_FV, so the Dok row
         * alone does not tell them apart. The DocType picks the key code that
         * DocumentLookup.writeKey stores and the kind that markDocUpdate checks.
         */
        PARAGON(TYP_PARAGON, DocType.Receipt, false), RACHUNEK_DO_PARAGONU(22, DocType.ReceiptBill, false),
        PARAGON_SERWISOWY(23, DocType.MiniMarketDoc, false), ZWROT_PARAGONU(24, DocType.MiniMarketDoc, true),
        FAKTURA(TYP_FV, DocType.MiniMarketDoc, false), FAKTURA_VAT(TYP_FV, DocType.MiniMarketDoc, false),
        FAKTURA_KORYGUJACA_VAT(50, DocType.MiniMarketDoc, true), FAKTURA_DO_ZWROTU(51, DocType.MiniMarketDoc, true),
        ZWROT_ODB_DO_FAKTURY(52, DocType.MiniMarketDoc, true), RAPORT_FISKALNY(60, DocType.FiscalReport, false),
        ROZLICZENIE_KASJERA(80, DocType.CashierClearing, false), ROZLICZENIE_CZESCIOWE(81, DocType.PartClearingOdbiorCzesciowy, false),
        STAN_STACJI(82, DocType.StanStacji, true), RECEPTURA(83, DocType.Formula, false),
        KOREKTA_RECEPTURY(84, DocType.MiniMarketDoc, false), WINIETA(85, DocType.MiniMarketDoc, false),
        PZ(TYP_PZ, DocType.MiniMarketDoc, true), KOREKTA_PZ(TYP_KOREKTA_PZ, DocType.MiniMarketDoc, true),
        PW(TYP_PW, DocType.MiniMarketDoc, true), KOREKTA_PW(4, DocType.MiniMarketDoc, true),
        RW(TYP_RW, DocType.MiniMarketDoc, false), WZ(TYP_WZ, DocType.MiniMarketDoc, false),
        KOREKTA_WZ(28, DocType.MiniMarketDoc, false), INWENTARYZACJA(TYP_INWENTARYZACJA, DocType.MiniMarketDoc, true),
        STRATA(TYP_STRATA, DocType.MiniMarketDoc, false), WYDANIE_KRAJOWE(7, DocType.MiniMarketDoc, false),
        WYDANIE_ZAGRANICZNE(9, DocType.MiniMarketDoc, false), ZWROT_DO_DOSTAWCY(TYP_ZWROT_DO_DOSTAWCY, DocType.MiniMarketDoc, false),
        PRZESUNIECIE_PRZECENIONYCH(1, DocType.MiniMarketDoc, false), OBROT_OPAKOWANIAMI(TYP_OBROT_OPAKOWANIAMI, DocType.MiniMarketDoc, false),
        REKLAMACJA(17, DocType.MiniMarketDoc, false), ZAMOWIENIE_WEWNETRZNE(TYP_ZAM_WEWNETRZNE, DocType.MiniMarketDoc, true),
        ZAMOWIENIE_ZEWNETRZNE(TYP_ZAM_DOSTAWCY, DocType.MiniMarketDoc, true);

        final int typDok;
        final DocType typ;
        /**
         * When true, ordinary items go to IloscPlus and returned items to IloscMinus; when false,
         * the other way round.
         */
        final boolean przychod;

        RodzajDokumentu(int typDok, DocType typ, boolean przychod) {
            this.typDok = typDok;
            this.typ = typ;
            this.przychod = przychod;
        }
    }

    /** Zapis w trybie Premium idzie przez procesor sprzedaży sesji (tryb Online go nie ma). */
    private boolean zapisPremium() {
        // A null processor, as before openSession, also counts as not Premium, so writes then go
        // to the store database.
        return this.salesProcessor != null && !(this.salesProcessor instanceof UnsupportedSalesProcessor);
    }

    /**
     * Lets a lambda throw the checked DbServiceException inside wTransakcji.
     */
    private interface Zapis {
        JsonObject wykonaj() throws DbServiceException;
    }

    /** Wykonuje zapis w jednej transakcji połączenia usługi; błąd wycofuje wszystko. */
    private JsonObject wTransakcji(Zapis zapis) throws DbServiceException {
        // Helper calls inside the lambda use the same conn, so they join this transaction.
        DbConnection c = db();
        try {
            c.beginTransaction();
            JsonObject wynik = zapis.wykonaj();
            c.commit();
            return wynik;
        } catch (Exception e) {
            try {
                c.rollback();
            } catch (Exception r) {
                logger.log(Level.WARNING, "Nie udało się wycofać transakcji: " + r.getMessage(), r);
            }
            throw e instanceof DbServiceException ? (DbServiceException) e : new DbServiceException(e.getMessage(), e);
        }
    }

    /**
     * Dokument z kasy zapisany w bazie sklepu (tryb Online): klucz z SystemNumber i DateTime,
     * dokument już zapisany wg PosDocumentLookup.markDocUpdate.
     */
    private JsonObject zapiszDokumentKasy(RodzajDokumentu rodzaj, JsonObject doc) throws DbServiceException {
        try {
            // markDocUpdate runs while the arguments are evaluated, before the write flag and the
            // transaction of the method it calls. SystemNumber and DateTime must be present in
            // doc.
            return zapiszDokumentKasy(rodzaj.typDok, PosDocumentLookup.docTypeCode(rodzaj.typ), rodzaj.przychod, doc,
                doc.getInt("SystemNumber"), ParamUtils.getDateTime(doc, "DateTime"),
                PosDocumentLookup.markDocUpdate(doc, rodzaj.typ, logger, db()));
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /**
     * Zapisuje dokument kasy Posid: nagłówek Dok (Razem - Total albo wartość pozycji, Kwota1 -
     * wartość zwrotów, NrDok - DocNumber), DokKasa, klucz dokumentu, pozycje DocItems w PozDok,
     * kontrahenta (DokKontr i nazwa CustomerName), UUID transakcji. Dokument już zapisany (stan
     * z PosDocumentLookup: IsDokUpdate, DokId) jest nadpisywany. Na czas zapisu dokumenty kasy mają
     * flagę "w zapisie" (PosDocumentLookup.setWriteFlag). Zwraca {DokId, IsDokUpdate}.
     */
    private JsonObject zapiszDokumentKasy(int typDok, String kod, boolean przychod, JsonObject doc, int nrSystemowy,
            DateValue data, JsonObject stan) throws DbServiceException {
        // Posid must be present; it picks the register for both the flag and the Kasa lookup.
        int nrStacji = doc.getInt("Posid");
        // The flag is set before the transaction begins and released in finally, so it is cleared
        // after both success and failure.
        PosDocumentLookup.setWriteFlag(db(), true, java.time.Instant.now().toString(), nrStacji, logger, false);
        try {
            return wTransakcji(() -> zapiszDokumentKasy(typDok, kod, przychod, doc, nrSystemowy, data, stan, nrStacji));
        } finally {
            PosDocumentLookup.releaseWriteFlag(db(), nrStacji, logger, false);
        }
    }

    private JsonObject zapiszDokumentKasy(int typDok, String kod, boolean przychod, JsonObject doc, int nrSystemowy,
            DateValue data, JsonObject stan, int nrStacji) throws DbServiceException {
        try {
            // Runs inside wTransakcji. If no Kasa row has this number, the exception rolls the
            // whole write back.
            JsonObject kasa = row("SELECT KasaId, MagId FROM Kasa WHERE Numer = :numer", "numer", nrStacji);
            if (kasa == null) {
                throw new DbServiceException("Nieznana kasa nr " + nrStacji);
            }
            // An update reuses the DokId from the lookup state. A new document starts at 0, and
            // that value is not put into the record, so save inserts.
            boolean aktualizacja = ParamUtils.getBoolean(stan, "IsDokUpdate");
            int dokId = aktualizacja ? stan.getInt("DokId") : 0;
            DataList pozycje = doc.hasValue("DocItems") ? doc.getList("DocItems") : new JsonArray(ColumnType.STRUCT);
            BigDecimal razem = BigDecimal.ZERO;
            BigDecimal zwroty = BigDecimal.ZERO;
            // Item values are split by IsReturn: items of 10.00 and 4.50 plus a returned 3.00 give
            // razem 14.50 and zwroty 3.00. An item without TotalBrutto counts as 0.
            for (int i = 0; i < pozycje.size(); i++) {
                JsonObject poz = (JsonObject) pozycje.get(i);
                BigDecimal wartosc = poz.hasValue("TotalBrutto") ? poz.getDecimal("TotalBrutto") : BigDecimal.ZERO;
                if (ParamUtils.getBoolean(poz, "IsReturn")) {
                    zwroty = zwroty.add(wartosc);
                } else {
                    razem = razem.add(wartosc);
                }
            }
            JsonResponse dok = new JsonResponse();
            if (aktualizacja) {
                dok.put("DokId", dokId);
            }
            dok.put("TypDok", typDok);
            // jak w ShiftService: dzień w Data, pora dnia (sekundy) w Param3
            dok.put("Data", data.date());
            dok.put("Param3", ShiftService.toSeconds(data));
            // The document's own MagId wins over the register's, which may itself be null.
            dok.put("MagId", doc.hasValue("MagId") ? doc.getInt("MagId") : kasa.get("MagId"));
            // A Total sent by the register wins over the computed item sum, so razem is used only
            // when Total is missing.
            dok.put("Razem", doc.hasValue("Total") ? doc.getDecimal("Total") : razem);
            dok.put("Kwota1", zwroty);
            dok.put("Aktywny", 1);
            // Zmiana is set to now on every save, so readers that select by change time, such as
            // fetchSalesDocuments, pick the document up again after an update.
            dok.put("Zmiana", DateFactory.now());
            // save inserts when DokId is absent, updates otherwise, and returns the DokId in both
            // cases. Without DocNumber, NrDok is stored as null.
            dokId = DocumentQuery.save(dok, doc.hasValue("DocNumber") ? doc.getString("DocNumber") : null, db(), null, false, logger);
            // On update the old items, counterparty and UUID rows are deleted and written again
            // below. DokKasa and the document key stay as they were from the first write.
            if (aktualizacja) {
                for (String tabela : new String[] {"PozDok", "DokKontr", "DokUUID"}) {
                    exec("DELETE FROM " + tabela + " WHERE DokId = :dokid", "dokid", dokId);
                }
            } else {
                // A new document is tied to its register, and its lookup key is built from the
                // kind's code, the system number, the register number and the time.
                exec("INSERT INTO DokKasa (DokId, KasaId) VALUES (:dokid, :kasaid)", "dokid", dokId, "kasaid", kasa.get("KasaId"));
                DocumentLookup.writeKey(dokId, kod, nrSystemowy, nrStacji, data, db());
            }
            for (int i = 0; i < pozycje.size(); i++) {
                JsonObject poz = (JsonObject) pozycje.get(i);
                // plus is true when przychod and IsReturn differ, so on a sale an ordinary item
                // goes to IloscMinus and a returned one to IloscPlus. Positions are numbered 1, 2,
                // 3 in list order.
                boolean plus = przychod != ParamUtils.getBoolean(poz, "IsReturn");
                BigDecimal ilosc = poz.getDecimal("Quantity");
                exec("INSERT INTO PozDok (DokId, Kolejnosc, TowId, IloscPlus, IloscMinus, CenaDet, Wartosc)"
                    + " VALUES (:dokid, :kolejnosc, :towid, :plus, :minus, :cena, :wartosc)",
                    "dokid", dokId, "kolejnosc", i + 1, "towid", poz.getInt("ProductExtId"),
                    "plus", plus ? ilosc : BigDecimal.ZERO, "minus", plus ? BigDecimal.ZERO : ilosc,
                    "cena", poz.hasValue("Price") ? poz.getDecimal("Price") : null,
                    "wartosc", poz.hasValue("TotalBrutto") ? poz.getDecimal("TotalBrutto") : null);
            }
            // Only the counterparty id goes to DokKontr. The name goes in separately as a TekstDok
            // text with meaning ZN_NAZWA_KONTRAHENTA.
            if (doc.hasValue("CustomerExternalId")) {
                exec("INSERT INTO DokKontr (DokId, KontrId) VALUES (:dokid, :kontrid)",
                    "dokid", dokId, "kontrid", doc.getInt("CustomerExternalId"));
            }
            if (doc.hasValue("CustomerName")) {
                DocumentLookup.writeText(dokId, ZN_NAZWA_KONTRAHENTA, doc.getString("CustomerName"), db(), false);
            }
            if (doc.hasValue("TransactionUUID")) {
                exec("INSERT INTO DokUUID (DokId, UUID) VALUES (:dokid, :uuid)", "dokid", dokId, "uuid", doc.getString("TransactionUUID"));
            }
            // The points writer gets the same connection, so its rows commit or roll back with
            // this document.
            if (doc.hasValue("LoyaltyPointsTable")) {
                LoyaltyPointsWriter.savePoints(dokId, -1, doc, logger, nazwaSesji, db());
            }
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokId", dokId);
            wynik.put("IsDokUpdate", aktualizacja);
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /** Dokument sprzedaży: w trybie Premium do procesora sprzedaży sesji, w Online do bazy sklepu. */
    private JsonObject zapiszSprzedaz(RodzajDokumentu rodzaj, JsonObject doc) throws DbServiceException {
        // In Premium mode the processor keeps the document, and the answer is empty with no DokId;
        // nothing is written to Dok here.
        if (zapisPremium()) {
            this.salesProcessor.storeDocument(doc);
            return new JsonResponse();
        }
        return zapiszDokumentKasy(rodzaj, doc);
    }

    /**
     * Rozliczenie kasjera albo częściowe kasy Posid: każda część Parts {Code, Amount} to dokument
     * o kluczu z jej kodem, numerem CCSysId i dniem Creation. Wynik: identyfikatory dokumentów
     * rozliczenia w porządku PosDocumentLookup (DokIds).
     */
    private JsonObject zapiszRozliczenie(RodzajDokumentu rodzaj, JsonObject params) throws DbServiceException {
        try {
            // Every part becomes its own document with the same system number and time. The part's
            // Code is the key code and, through rodzajCzesci, also decides the kind markDocUpdate
            // checks.
            int nrStacji = params.getInt("Posid");
            int nrSystemowy = params.getInt("CCSysId");
            DateValue data = ParamUtils.getDateTime(params, "Creation");
            DataList czesci = params.getList("Parts");
            for (int i = 0; i < czesci.size(); i++) {
                JsonObject czesc = (JsonObject) czesci.get(i);
                JsonResponse doc = new JsonResponse();
                doc.put("Posid", nrStacji);
                doc.put("SystemNumber", nrSystemowy);
                // Creation is copied as it was received, so the built doc carries the same value
                // that ParamUtils read into data.
                doc.put("DateTime", params.get("Creation"));
                doc.put("Total", czesc.getDecimal("Amount"));
                String kod = czesc.getString("Code");
                // Each part runs with its own write flag and transaction, so a failure in a later
                // part leaves the earlier parts saved.
                zapiszDokumentKasy(rodzaj.typDok, kod, rodzaj.przychod, doc, nrSystemowy, data,
                    PosDocumentLookup.markDocUpdate(doc, rodzajCzesci(kod), logger, db()));
            }
            // The result ids are read afterwards from PosDocumentLookup, by the kind of clearing.
            List<?> ids = rodzaj == RodzajDokumentu.ROZLICZENIE_CZESCIOWE
                ? PosDocumentLookup.partClearingIds(params, nrStacji, db())
                : PosDocumentLookup.cashierClearingIds(params, nrStacji, db());
            JsonArray lista = new JsonArray(ColumnType.INTEGER);
            for (Object id : ids) {
                lista.add(id);
            }
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokIds", lista);
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /** Rodzaj PosDocumentLookup części rozliczenia o kodzie kod. */
    private static DocType rodzajCzesci(String kod) throws DbServiceException {
        // A linear search over DocType values: the first type whose code equals kod wins, and no
        // match throws.
        for (DocType typ : DocType.values()) {
            if (PosDocumentLookup.docTypeCode(typ).equals(kod)) {
                return typ;
            }
        }
        throw new DbServiceException("Nieznany kod części rozliczenia: " + kod);
    }

    /** Zapisuje wiersze w tabeli w jednej transakcji (saveRecord po kolumnach kluczowych). */
    private int zapiszWiersze(String tabela, DataList wiersze, JsonObject wspolne, String... klucze) throws DbServiceException {
        wTransakcji(() -> {
            for (int i = 0; i < wiersze.size(); i++) {
                // Shared values are put after the row's own values, so they win; sendLotStore uses
                // this to force DokId on every lot.
                JsonResponse wiersz = DataFactory.wrap((JsonObject) wiersze.get(i));
                if (wspolne != null) {
                    for (JsonEntry e : wspolne) {
                        wiersz.put(e.getKey(), e.getValue());
                    }
                }
                saveRecord(tabela, wiersz, klucze);
            }
            return null;
        });
        // The count is returned only after the transaction has committed; any failure throws
        // before this point.
        return wiersze.size();
    }

    public JsonObject sendInvoice(JsonObject params) throws DbServiceException {
        // Invoices always go to the store database; Premium mode does not apply, unlike
        // zapiszSprzedaz.
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA, params);
    }

    public JsonObject sendRefundInvoice(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_DO_ZWROTU, params);
    }

    /** Teksty pozycji dokumentów (TekstPoz: DokId, Kolejnosc, Znaczenie, Tekst). */
    public void saveTextTable(DataList tekstPozTable) throws DbServiceException {
        // Rows are matched on DokId, Kolejnosc and Znaczenie, so each position holds one text per
        // meaning.
        zapiszWiersze("TekstPoz", tekstPozTable, null, "DokId", "Kolejnosc", "Znaczenie");
    }

    /**
     * Koniec okresu sprzedaży w trybie Premium: procesor sprzedaży sesji zapisuje zebrane
     * dokumenty (DeleteAll - zapomina potem wszystkie moduły zapisu).
     */
    public JsonObject signalPosPremiumExportCompleted(JsonObject params) throws DbServiceException {
        // In Online mode the processor is the stub and is still called. Only the missing processor
        // of an unopened session throws.
        if (this.salesProcessor == null) {
            throw new DbServiceException("Sesja kasy nie jest otwarta");
        }
        // DeleteAll defaults to false when params is null or the key is absent.
        JsonObject wynik = this.salesProcessor.endPeriod(params != null && ParamUtils.getBoolean(params, "DeleteAll"));
        return wynik == null ? new JsonResponse() : wynik;
    }

    public JsonObject sendVignetteDoc(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.WINIETA, params);
    }

    /**
     * Blokada dokumentu DokId do edycji przez kasę Posid (Block, domyślnie true; false zdejmuje
     * blokadę tej kasy). Wynik: {DokId, IsBlocked - czy dokument jest zablokowany dla tej kasy,
     * BlockedByPosid - kasa, która go trzyma}.
     */
    public JsonObject blockDocumentToEdit(JsonObject params) throws DbServiceException {
        try {
            int dokId = params.getInt("DokId");
            int nrStacji = params.getInt("Posid");
            // A missing Block means block; only an explicit false releases.
            boolean blokuj = !params.hasValue("Block") || params.getBoolean("Block");
            if (DocumentQuery.findRecord(dokId, db(), false) == null) {
                throw new DbServiceException("Brak dokumentu " + dokId);
            }
            // The lock is a TekstDok text with meaning ZN_BLOKADA_EDYCJI holding the register
            // number as text. Text that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            JsonObject blokada = DocumentLookup.find(dokId, ZN_BLOKADA_EDYCJI, db(), false);
            Integer kasa = blokada == null ? null : Integer.valueOf(blokada.getString("tekst"));
            // With no lock and a block request, this register takes the lock. With its own lock
            // and a release request, the text is deleted. A lock held by another register is never
            // changed: held by 3 and asked by 5, the answer is IsBlocked false and BlockedByPosid
            // 3.
            if (kasa == null && blokuj) {
                DocumentLookup.writeText(dokId, ZN_BLOKADA_EDYCJI, String.valueOf(nrStacji), db(), false);
                kasa = nrStacji;
            } else if (kasa != null && kasa == nrStacji && !blokuj) {
                exec("DELETE FROM TekstDok WHERE DokId = :dokid AND Znaczenie = :zn", "dokid", dokId, "zn", ZN_BLOKADA_EDYCJI);
                kasa = null;
            }
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokId", dokId);
            wynik.put("IsBlocked", kasa != null && kasa == nrStacji);
            wynik.put("BlockedByPosid", kasa);
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    public JsonObject sendStanStacji(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.STAN_STACJI, params);
    }

    /**
     * Zapisuje dokument podany kolumnami Dok (Params.Dok; bez DokId - nowy) z pozycjami PozDok
     * (Params.Pozycje, zastępują dotychczasowe) i kasą KasaId nowego dokumentu. Wynik: {DokId}.
     */
    public JsonObject zapiszDokument(JsonObject params) throws DbServiceException {
        return wTransakcji(() -> {
            try {
                // Compact date strings in Dok are turned into dates first; DokId stays in the
                // converted record.
                JsonResponse dok = zDatami(params.getObject("Dok"));
                Integer dokId = DataFactory.asInteger(dok.get("DokId"));
                // The given NrDok wins. For an existing document without NrDok the stored number
                // is kept; a new document without NrDok gets null.
                String nrDok = dok.has("NrDok") ? dok.getString("NrDok") : dokId == null ? null : nrDokumentu(dokId);
                dokId = DocumentQuery.save(dok, nrDok, db(), null, false, logger);
                // DokKasa is written only for a new document, and only when KasaId is given.
                if (dok.get("DokId") == null && params.hasValue("KasaId")) {
                    exec("INSERT INTO DokKasa (DokId, KasaId) VALUES (:dokid, :kasaid)", "dokid", dokId, "kasaid", params.getInt("KasaId"));
                }
                // Pozycje, when present, replaces every item of the document, even when it is
                // empty. When absent, the items stay as they are.
                if (params.has("Pozycje")) {
                    exec("DELETE FROM PozDok WHERE DokId = :dokid", "dokid", dokId);
                    DataList pozycje = params.getList("Pozycje");
                    for (int i = 0; i < pozycje.size(); i++) {
                        JsonResponse poz = DataFactory.wrap((JsonObject) pozycje.get(i));
                        poz.put("DokId", dokId);
                        saveRecord("PozDok", poz);
                    }
                }
                JsonResponse wynik = new JsonResponse();
                wynik.put("DokId", dokId);
                return wynik;
            } catch (DataException e) {
                throw new DbServiceException(e.getMessage(), e);
            }
        });
    }

    /** Kopia rekordu z datami kasy (format zwarty yyyyMMddHHmmssSSS) zamienionymi na daty. */
    private static JsonResponse zDatami(JsonObject rekord) {
        JsonResponse kopia = new JsonResponse();
        for (JsonEntry e : rekord) {
            Object v = e.getValue();
            // Only strings of exactly 17 digits are converted; shorter digit strings such as
            // "12345", numbers and other values are copied unchanged.
            kopia.put(e.getKey(), v instanceof String && ((String) v).matches("\\d{17}") ? DateFactory.parseCompact((String) v) : v);
        }
        return kopia;
    }

    private String nrDokumentu(int dokId) throws DbServiceException {
        // Reads the stored number so that an update without NrDok keeps it.
        JsonObject dok = DocumentQuery.findRecord(dokId, db(), false);
        if (dok == null) {
            throw new DbServiceException("Brak dokumentu " + dokId);
        }
        return dok.getString("NrDok");
    }

    /** Ustawia podane kolumny Dok dokumentu DokId; wynik: zapisany nagłówek. */
    public JsonObject aktualizujDokument(JsonObject params) throws DbServiceException {
        try {
            int dokId = params.getInt("DokId");
            // The existence check comes first, since an UPDATE on a missing row changes nothing.
            // Every other key in params, after date conversion, becomes a SET column, and
            // DocumentQuery accepts only names made of word characters.
            if (DocumentQuery.findRecord(dokId, db(), false) == null) {
                throw new DbServiceException("Brak dokumentu " + dokId);
            }
            DocumentQuery.update(zDatami(params), db(), false, logger);
            // Answers with the row as stored after the update.
            return DocumentQuery.findRecord(dokId, db(), false);
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    public JsonObject sendCorrectionFormula(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_RECEPTURY, params);
    }

    /**
     * Raport dobowy kasy PosId nr FRSystemNumber z chwili reportTime (Total - wartość): w trybie
     * Premium do procesora sprzedaży; w Online zapisany jako dokument, a raport już zapisany
     * (PosDocumentLookup.fiscalReportUpdate) jest nadpisywany.
     */
    public JsonObject sendDailyFiscalReport(JsonObject params) throws DbServiceException {
        if (zapisPremium()) {
            // A null answer from the processor becomes an empty record.
            JsonObject wynik = this.salesProcessor.printFiscalReport(params);
            return wynik == null ? new JsonResponse() : wynik;
        }
        DbConnection c;
        try {
            // The shared conn is not used here, so it stays open after the lookup.
            c = new DbConnection(this.params);
        } catch (DbException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
        // fiscalReportUpdate zamyka otrzymane połączenie.
        FiscalResult raport = PosDocumentLookup.fiscalReportUpdate(params, c);
        JsonResponse stan = new JsonResponse();
        // An update result carries the old report's DokId in its data, and that id makes the write
        // overwrite it. Any other result leaves stan empty, and a new document is written.
        if (raport instanceof FiscalUpdateResult) {
            stan.put("IsDokUpdate", true);
            stan.put("DokId", raport.getData().getInt("pcmarketUpdateDokid"));
        }
        try {
            RodzajDokumentu rodzaj = RodzajDokumentu.RAPORT_FISKALNY;
            // The raw params serve as the document: FRSystemNumber is the system number and
            // reportTime the time. The general lookup markDocUpdate is not called on this path.
            return zapiszDokumentKasy(rodzaj.typDok, PosDocumentLookup.docTypeCode(rodzaj.typ), rodzaj.przychod, params,
                params.getInt("FRSystemNumber"), ParamUtils.getDateTime(params, "reportTime"), stan);
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    public JsonObject sendDomesticRelease(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.WYDANIE_KRAJOWE, params);
    }

    public JsonObject sendExternalRelease(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.WYDANIE_ZAGRANICZNE, params);
    }

    public JsonObject sendFormula(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.RECEPTURA, params);
    }

    public JsonObject sendReceipt(JsonObject params) throws DbServiceException {
        return zapiszSprzedaz(RodzajDokumentu.PARAGON, params);
    }

    public JsonObject sendReceiptBill(JsonObject params) throws DbServiceException {
        return zapiszSprzedaz(RodzajDokumentu.RACHUNEK_DO_PARAGONU, params);
    }

    /**
     * Zwrot do paragonu; w trybie Premium procesor sprzedaży rozlicza go według Type: 1 i 2 to
     * zmiana dokumentu (applyDocumentUpdate), pozostałe anulowanie albo zwrot (cancelDocument).
     */
    public JsonObject sendReceiptRefund(JsonObject params) throws DbServiceException {
        if (zapisPremium()) {
            // Type must be present in Premium mode. 1 or 2 go to applyDocumentUpdate, while any
            // other value, such as 3, goes to cancelDocument. Online mode writes a ZWROT_PARAGONU
            // document whatever Type says.
            int typ = params.getInt("Type");
            if (typ == 1 || typ == 2) {
                this.salesProcessor.applyDocumentUpdate(params);
            } else {
                this.salesProcessor.cancelDocument(params);
            }
            return new JsonResponse();
        }
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_PARAGONU, params);
    }

    public JsonObject sendServiceReceipt(JsonObject params) throws DbServiceException {
        return zapiszSprzedaz(RodzajDokumentu.PARAGON_SERWISOWY, params);
    }

    public JsonObject sendShiftClearingDoc(JsonObject params) throws DbServiceException {
        return zapiszRozliczenie(RodzajDokumentu.ROZLICZENIE_KASJERA, params);
    }

    public JsonObject sendExternalDelivery(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.PZ, params);
    }

    public JsonObject sendInternalDelivery(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.PW, params);
    }

    public JsonObject sendInternalDeliveryCorrection(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_PW, params);
    }

    public JsonObject sendInventory(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.INWENTARYZACJA, params);
    }

    public JsonObject sendWaste(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.STRATA, params);
    }

    public JsonObject sendInternalIssue(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.RW, params);
    }

    public JsonObject sendExternalIssue(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.WZ, params);
    }

    public JsonObject sendKorektaWZ(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_WZ, params);
    }

    public JsonObject sendZwrotOdbDoFaktury(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_ODB_DO_FAKTURY, params);
    }

    public JsonObject sendObrotOpakowaniami(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.OBROT_OPAKOWANIAMI, params);
    }

    public JsonObject sendReclamation(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.REKLAMACJA, params);
    }

    public JsonObject sendZamowienieWewnetrzne(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.ZAMOWIENIE_WEWNETRZNE, params);
    }

    public JsonObject sendExternalDeliveryCorrection(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_PZ, params);
    }

    /** Towar kasy (kolumny Towar; bez TowId - nowy o kolejnym identyfikatorze). Wynik: {TowId}. */
    public JsonObject sendProduct(JsonObject params) throws DbServiceException {
        return wTransakcji(() -> {
            // A new product gets MAX(TowId) + 1, or 1 for an empty table. The read and the save
            // run in the same transaction on this connection.
            JsonResponse towar = DataFactory.wrap(params);
            if (!towar.hasValue("TowId")) {
                towar.put("TowId", DataFactory.asInt(row("SELECT COALESCE(MAX(TowId), 0) + 1 AS Nowy FROM Towar").get("Nowy")));
            }
            // Zmiana is stamped with now, so readers that select by change time, such as
            // fetchPrices and fetchTowChanges, pick the product up.
            towar.put("Zmiana", DateFactory.now());
            saveRecord("Towar", towar, "TowId");
            JsonResponse wynik = new JsonResponse();
            wynik.put("TowId", towar.get("TowId"));
            return wynik;
        });
    }

    public JsonObject sendZwrotDoDostawcy(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_DO_DOSTAWCY, params);
    }

    public JsonObject sendPrzesuniecieTowarowPrzecenionych(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.PRZESUNIECIE_PRZECENIONYCH, params);
    }

    /** Partie magazynowe FIFO (Params.Fifo: wiersze PrtMag po TowId i PmId). Wynik: {Zapisane}. */
    public JsonObject sendFifo(JsonObject params) throws DbServiceException {
        JsonResponse wynik = new JsonResponse();
        // Rows are matched on TowId and PmId and saved in one transaction; the count is the number
        // of rows given.
        wynik.put("Zapisane", zapiszWiersze("PrtMag", params.getList("Fifo"), null, "TowId", "PmId"));
        return wynik;
    }

    /** Usuwa partie pozycji dokumentu DokId (Partia). Wynik: {DokId}. */
    public JsonObject sendLotClear(JsonObject params) throws DbServiceException {
        try {
            // Removes every lot of the document in one statement. An unknown DokId still answers
            // with its id.
            exec("DELETE FROM Partia WHERE DokId = :dokid", "dokid", params.getInt("DokId"));
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokId", params.getInt("DokId"));
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /** Partie pozycji dokumentu DokId (Params.Partie: wiersze Partia po Kolejnosc i NrPartii). Wynik: {Zapisane}. */
    public JsonObject sendLotStore(JsonObject params) throws DbServiceException {
        try {
            // The shared record holds only DokId, and it overrides any DokId in the lot rows, so
            // every lot goes to the document given.
            JsonResponse dok = new JsonResponse();
            dok.put("DokId", params.getInt("DokId"));
            JsonResponse wynik = new JsonResponse();
            wynik.put("Zapisane", zapiszWiersze("Partia", params.getList("Partie"), dok, "DokId", "Kolejnosc", "NrPartii"));
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    public JsonObject sendZamowienieZewnetrzne(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.ZAMOWIENIE_ZEWNETRZNE, params);
    }

    public JsonObject sendPartClearingDoc(JsonObject params) throws DbServiceException {
        return zapiszRozliczenie(RodzajDokumentu.ROZLICZENIE_CZESCIOWE, params);
    }

    public JsonObject sendInvoiceVAT(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_VAT, params);
    }

    public JsonObject sendFakturaKorygujacaVAT(JsonObject params) throws DbServiceException {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_KORYGUJACA_VAT, params);
    }

    /**
     * Elektroniczna kopia raportu fiskalnego kasy Posid nr FRSystemNumber z chwili reportTime
     * (FileName, Content) w EKopiaRaportu; ponowne wysłanie zastępuje kopię. Wynik: {NrRaportu}.
     */
    public JsonObject sendEKopiaRaportuFiskalnego(JsonObject params) throws DbServiceException {
        try {
            // Keyed by register and report number, so resending the same report replaces the row.
            // FileName is optional and becomes null when missing; Zmiana is stamped with now.
            JsonResponse kopia = new JsonResponse();
            kopia.put("NrKasy", params.getInt("Posid"));
            kopia.put("NrRaportu", params.getInt("FRSystemNumber"));
            kopia.put("Data", ParamUtils.getDateTime(params, "reportTime"));
            kopia.put("Plik", params.hasValue("FileName") ? params.getString("FileName") : null);
            kopia.put("Dane", params.getString("Content"));
            kopia.put("Zmiana", DateFactory.now());
            saveRecord("EKopiaRaportu", kopia, "NrKasy", "NrRaportu");
            JsonResponse wynik = new JsonResponse();
            wynik.put("NrRaportu", kopia.get("NrRaportu"));
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    /** Usuwa kopie raportów kasy Posid sprzed dnia ToDate. Wynik: {Usuniete}. */
    public JsonObject deleteEKopieRaportuFiskalnego(JsonObject params) throws DbServiceException {
        try {
            int nrKasy = params.getInt("Posid");
            // The bound is the start of ToDate's day, so copies from that day itself are kept.
            DateValue dzien = ParamUtils.getDateTime(params, "ToDate").date();
            JsonResponse wynik = new JsonResponse();
            // The count runs before the delete with the same condition, and the answer reports
            // that count.
            wynik.put("Usuniete", DataFactory.asInt(row("SELECT COUNT(*) AS Ile FROM EKopiaRaportu WHERE NrKasy = :nr AND Data < :dzien",
                "nr", nrKasy, "dzien", dzien).get("Ile")));
            exec("DELETE FROM EKopiaRaportu WHERE NrKasy = :nr AND Data < :dzien", "nr", nrKasy, "dzien", dzien);
            return wynik;
        } catch (DataException e) {
            throw new DbServiceException(e.getMessage(), e);
        }
    }

    // ---- słowniki, ustawienia, towary, cenniki, asortymenty, stany ----

    /** Liczba wierszy jednej paczki odczytów stronicowanych (…Paczka, LastXxxId). */
    static final int PACZKA = 500;

    /** Data parametru key (napis w formacie zwartym albo data); brak albo null daje początek epoki. */
    private static DateValue dataOd(JsonObject p, String key) {
        // With a missing key, Zmiana > bound keeps every row stamped after that instant;
        // fetchPrices without StartTime, for example, returns every product changed since then.
        return p != null && p.hasValue(key) ? ParamUtils.getDateTime(p, key) : DateFactory.fromMillis(1L);
    }

    private static int liczba(JsonObject p, String key, int domyslna) {
        // Falls back to the default when params is null or the key is absent; liczba(params,
        // "LastTowId", 0) starts paging from the first id.
        return p != null && p.hasValue(key) ? p.getInt(key) : domyslna;
    }

    /** Paczka wierszy {key: wiersze, CzyOstatni}; CzyOstatni = 1, gdy paczka jest niepełna. */
    private JsonObject paczka(String key, String sql, Object... nameValue) throws DbServiceException {
        // LIMIT is appended after ORDER BY. A full batch gives CzyOstatni 0, so 500 rows give 0
        // and 499 give 1. An exact multiple of 500 leads to one more request that returns an empty
        // last batch.
        DataList l = list(sql + " LIMIT " + PACZKA, nameValue);
        JsonResponse r = new JsonResponse();
        r.put(key, l);
        r.put("CzyOstatni", l.size() < PACZKA ? 1 : 0);
        return r;
    }

    /** Zapisuje rekordy listy w tabeli (klucze jak w saveRecord); zwraca {Zapisano: liczba}. */
    private JsonObject zapiszListe(String table, DataList rekordy, String... keys) throws DbServiceException {
        // Records are saved one by one in list order, outside wTransakcji.
        for (int i = 0; i < rekordy.size(); i++) {
            saveRecord(table, (JsonObject) rekordy.get(i), keys);
        }
        JsonResponse r = new JsonResponse();
        r.put("Zapisano", rekordy.size());
        return r;
    }

    public JsonObject fetchProducts(JsonObject params) throws DbServiceException {
        Integer towId = params != null && params.hasValue("TowId") ? params.getInt("TowId") : null;
        // :t is bound once and used twice: without TowId every product is returned, and with it
        // only that one.
        return wrapList("Towary", "SELECT * FROM Towar WHERE (:t IS NULL OR TowId = :t) ORDER BY TowId", "t", towId);
    }

    public JsonObject fetchWarehouses(JsonObject params) throws DbServiceException {
        return wrapList("Magazyny", "SELECT * FROM Magazyn ORDER BY MagId");
    }

    public JsonObject fetchPrices(JsonObject params) throws DbServiceException {
        // The change bound is strict, so a product stamped exactly at StartTime is not returned.
        return wrapList("Ceny", "SELECT TowId, CenaEw, CenaDet, Stawka FROM Towar WHERE Zmiana > :od ORDER BY TowId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject fetchStock(JsonObject params) throws DbServiceException {
        Integer magId = params != null && params.hasValue("MagId") ? params.getInt("MagId") : null;
        // Without MagId the stock of every warehouse is returned, sorted by warehouse, then
        // product.
        return wrapList("Stany", "SELECT TowId, MagId, StanMag, CenaMag FROM Istw WHERE (:m IS NULL OR MagId = :m)"
            + " ORDER BY MagId, TowId", "m", magId);
    }

    public JsonObject updateCatalog(JsonObject params) throws DbServiceException {
        return zapiszListe("Towar", params.getList("Towary"), "TowId");
    }

    public JsonObject importArticles(JsonObject params) throws DbServiceException {
        return zapiszListe("Artykul", params.getList("Artykuly"), "ArtId");
    }

    /** Ceny towarów: zapisuje tylko podane kolumny cen istniejących towarów. */
    public JsonObject importPrices(JsonObject params) throws DbServiceException {
        return zapiszListe("Towar", params.getList("Ceny"), "TowId");
    }

    public JsonObject readSettings() throws DbServiceException {
        return wrapList("Ustawienia", "SELECT Sekcja, Klucz, Wartosc FROM Konfig ORDER BY Sekcja, Klucz");
    }

    public JsonObject readSettings(JsonObject params) throws DbServiceException {
        // Sekcja is required; only that section's keys are returned.
        return wrapList("Ustawienia", "SELECT Sekcja, Klucz, Wartosc FROM Konfig WHERE Sekcja = :s ORDER BY Klucz",
            "s", params.getString("Sekcja"));
    }

    public JsonObject readLimits() throws DbServiceException {
        return wrapList("Limity", "SELECT * FROM LimitSprzedazy ORDER BY PoziomRabatu");
    }

    public JsonObject readLimits(JsonObject params) throws DbServiceException {
        // PoziomRabatu is required and is read twice, once for each query; the quantity limits are
        // added under LimityIlosciowe.
        JsonObject r = wrapList("Limity", "SELECT * FROM LimitSprzedazy WHERE PoziomRabatu = :p",
            "p", params.getInt("PoziomRabatu"));
        r.put("LimityIlosciowe", list("SELECT TowId, Ilosc FROM LimitIlosciowy WHERE PoziomRabatu = :p ORDER BY TowId",
            "p", params.getInt("PoziomRabatu")));
        return r;
    }

    /** Zmiany ustawień: rekordy {Sekcja, Klucz, Wartosc} listy Ustawienia. */
    public JsonObject applyChanges(JsonObject params) throws DbServiceException {
        // Sekcja and Klucz together identify the Konfig row. bufor is not cleared here, so cached
        // Kasy values stay as they are until clearCache.
        return zapiszListe("Konfig", params.getList("Ustawienia"), "Sekcja", "Klucz");
    }

    public JsonObject exportData(JsonObject params) throws DbServiceException {
        // Same bound rule as dataOd: without StartTime every product and category changed since
        // the epoch start is returned.
        return fetchStartTimeData(dataOd(params, "StartTime"));
    }

    /** Pliki EDI do wysłania; przy clean usuwa je po odczycie. */
    public JsonObject exportData(boolean clean) throws DbServiceException {
        // The files are read before the delete, so the answer still holds them.
        JsonObject r = wrapList("Pliki", "SELECT Nazwa, Dane, Data FROM PlikEdi ORDER BY Data, Nazwa");
        if (clean) {
            exec("DELETE FROM PlikEdi");
        }
        return r;
    }

    public JsonObject exportRecords(JsonObject params) throws DbServiceException {
        // Strictly after the StartTime bound, sorted by date, shop and product.
        return wrapList("Sprzedaz", "SELECT * FROM DwSprzedaz WHERE Data > :od ORDER BY Data, SklepId, TowId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject updateGoods(DataList towary) throws DbServiceException {
        return zapiszListe("Towar", towary, "TowId");
    }

    public JsonObject updateGoods(JsonObject params) throws DbServiceException {
        return updateGoods(params.getList("Towary"));
    }

    public JsonObject getLoyaltyData(JsonObject params) throws DbServiceException {
        // KontoId is required; the account rows and the cards are read separately.
        int kontoId = params.getInt("KontoId");
        JsonObject r = wrapList("Konta", "SELECT * FROM KontoLoj WHERE KontoId = :k", "k", kontoId);
        // karty konta ważne dziś (Card.isValidOn)
        JsonArray karty = new JsonArray(ColumnType.STRUCT);
        DateValue dzis = DateFactory.now();
        // Every card of the account is read, then filtered in Java with Card.isValidOn against
        // now.
        DataList wszystkie = list("SELECT * FROM KartaLoj WHERE KontoId = :k ORDER BY KartaId", "k", kontoId);
        for (int i = 0; i < wszystkie.size(); i++) {
            if (Card.isValidOn((JsonObject) wszystkie.get(i), dzis)) {
                karty.add(wszystkie.get(i));
            }
        }
        r.put("Karty", karty);
        return r;
    }

    public DataList readCategories(DateValue od) throws DbServiceException {
        return list("SELECT KatId, Nazwa, Zmiana FROM Kategoria WHERE Zmiana > :od ORDER BY KatId", "od", od);
    }

    /** Wartości parametrów zmienione po od, w paczkach po (ParId, Wartosc). */
    public JsonObject readParameterValues(DateValue od, int lastParId, int lastWartosc) throws DbServiceException {
        // Keyset paging on (ParId, Wartosc): after (7, 3) the next batch starts at (7, 4) or at
        // any ParId above 7.
        return paczka("WartosciParametrow", "SELECT ParId, Wartosc, Tekst, Zmiana FROM ParametrWartosc"
            + " WHERE Zmiana > :od AND (ParId > :p OR (ParId = :p AND Wartosc > :w)) ORDER BY ParId, Wartosc",
            "od", od, "p", lastParId, "w", lastWartosc);
    }

    /** Komentarze dokumentu o kodzie kasy posDocCode albo kodzie PC-Market pcmDocCode; wszystkie, gdy jedna lista. */
    public JsonObject readCommentSettings(int posDocCode, int pcmDocCode, boolean allDocsOneList) throws DbServiceException {
        // With one common list every comment is returned and both codes are ignored.
        if (allDocsOneList) {
            return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok ORDER BY KomId");
        }
        return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok WHERE TypDokPos = :pos OR TypDok = :pcm"
            + " ORDER BY KomId", "pos", posDocCode, "pcm", pcmDocCode);
    }

    public DataRecords readAllProducts() throws DbServiceException {
        return rows("SELECT * FROM Towar ORDER BY TowId");
    }

    public DataList readFormats() throws DbServiceException {
        return list("SELECT FormatId, Prefiks, Format FROM FormatKoduWazonego ORDER BY FormatId");
    }

    public JsonObject fetchStartTimeData(DateValue od) throws DbServiceException {
        // Products and categories use the same change bound.
        JsonObject r = wrapList("Towary", "SELECT * FROM Towar WHERE Zmiana > :od ORDER BY TowId", "od", od);
        r.put("Kategorie", readCategories(od));
        return r;
    }

    public DataRecords fetchCurrencyList() throws DbServiceException {
        return rows("SELECT * FROM Waluta ORDER BY WalId");
    }

    public DataRecords fetchPaymentFormList() throws DbServiceException {
        return rows("SELECT * FROM FormaPlatn ORDER BY FormaId");
    }

    public DataRecords fetchVatRateList() throws DbServiceException {
        return rows("SELECT * FROM StawkaVat ORDER BY StawkaId");
    }

    public DataRecords fetchUnitList() throws DbServiceException {
        return rows("SELECT * FROM JM ORDER BY JMId");
    }

    public DataRecords fetchSettings() throws DbServiceException {
        return rows("SELECT Sekcja, Klucz, Wartosc FROM Konfig ORDER BY Sekcja, Klucz");
    }

    public DataRecords fetchHistoryList() throws DbServiceException {
        return rows("SELECT * FROM KursWaluty ORDER BY WalId, Data");
    }

    /** Reguły importu innych sklepów (SklepId podany). */
    public DataRecords fetchImportRules(DateValue od, String[] extIds, boolean readOnlyMPlatform) throws DbServiceException {
        // Only rules with a shop; no rule without a SklepId is returned here.
        return regulyImportu(od, extIds, readOnlyMPlatform, " AND SklepId IS NOT NULL");
    }

    /** Reguły importu; bez skipShop tylko reguły bez sklepu (własne), ze skipShop wszystkie. */
    public DataRecords fetchImportRules(DateValue od, String[] extIds, boolean readOnlyMPlatform, boolean skipShop) throws DbServiceException {
        // skipShop true adds no shop condition at all; false keeps only rules without a shop.
        return regulyImportu(od, extIds, readOnlyMPlatform, skipShop ? "" : " AND SklepId IS NULL");
    }

    private DataRecords regulyImportu(DateValue od, String[] extIds, boolean mPlatforma, String sklep) throws DbServiceException {
        // sklep is one of three fixed SQL fragments supplied by the public overloads.
        StringBuilder sql = new StringBuilder("SELECT * FROM RegulaImportu WHERE Zmiana > :od").append(sklep);
        ArrayList<Object> p = args("od", od);
        // Each ext id becomes its own parameter, so two ids give ExtId IN (:e0, :e1). An empty
        // array adds no ExtId condition, and a null array throws on length.
        if (extIds.length > 0) {
            sql.append(" AND ExtId IN (");
            for (int i = 0; i < extIds.length; i++) {
                sql.append(i == 0 ? ":e" : ", :e").append(i);
                p.add(QueryExecutor.param("e" + i, extIds[i]));
            }
            sql.append(")");
        }
        if (mPlatforma) {
            sql.append(" AND MPlatforma = 1");
        }
        return QueryExecutor.query(db(), sql.append(" ORDER BY RegulaId").toString(), p, null, false);
    }

    /** Następny wpis harmonogramu cen sklepu kasy sesji po lastHarmId, zmieniony po od (HarmEntryQuery). */
    public JsonObject fetchHarmonogramChanges(DateValue od, boolean onlyActive, int lastHarmId) throws DbServiceException {
        JsonObject kasa = loadSessionData();
        // Without a session register, or when its SklepId is null, the shop id is -1.
        int sklepId = kasa == null || kasa.get("SklepId") == null ? -1 : kasa.getInt("SklepId");
        return HarmEntryQuery.buildHarmEntries(lastHarmId, od, onlyActive, sklepId, db(), false);
    }

    public DataRecords fetchParamsByGroup(String grupa) throws DbServiceException {
        return rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = :g ORDER BY Klucz", "g", grupa);
    }

    public DataRecords fetchCatalogList() throws DbServiceException {
        return rows("SELECT Numer, KasaId FROM Kasa ORDER BY Numer");
    }

    public DataRecords fetchWarehouseList() throws DbServiceException {
        return rows("SELECT * FROM Magazyn ORDER BY MagId");
    }

    /** Towary asortymentu. */
    public DataRecords fetchAsortById(int asId) throws DbServiceException {
        // Products are joined through AsortTow and sorted by TowId.
        return rows("SELECT T.* FROM AsortTow A JOIN Towar T ON (T.TowId = A.TowId) WHERE A.AsId = :a ORDER BY T.TowId",
            "a", asId);
    }

    /** Towary zmienione po od, po lastTowId; bez skipAsort z asortymentem (AsId) towaru. */
    public DataRecords fetchTowChanges(DateValue od, int lastTowId, boolean skipAsort) throws DbServiceException {
        // MIN(AsId) picks a single assortment when a product belongs to several. Paging continues
        // after lastTowId.
        return rows((skipAsort ? "SELECT T.* FROM Towar T"
                : "SELECT T.*, (SELECT MIN(A.AsId) FROM AsortTow A WHERE A.TowId = T.TowId) AS AsId FROM Towar T")
            + " WHERE T.Zmiana > :od AND T.TowId > :t ORDER BY T.TowId", "od", od, "t", lastTowId);
    }

    /**
     * Paczka towarów zmienionych po od, po lastTowId, ze stanem magazynu magId; dla mobilnego
     * magazyniera tylko towary, które mają stan w tym magazynie.
     */
    public JsonObject fetchTowChangesForMagazine(DateValue od, int lastTowId, Integer magId, boolean skipAsort, boolean mobile) throws DbServiceException {
        // mobile turns the LEFT JOIN into a JOIN, which drops products without a stock row in
        // magId. A null magId matches no stock row, which gives StanMag null, or no products at
        // all when mobile.
        return paczka("Towary", "SELECT T.*, I.StanMag"
            + (skipAsort ? "" : ", (SELECT MIN(A.AsId) FROM AsortTow A WHERE A.TowId = T.TowId) AS AsId")
            + " FROM Towar T " + (mobile ? "JOIN" : "LEFT JOIN") + " Istw I ON (I.TowId = T.TowId AND I.MagId = :m)"
            + " WHERE T.Zmiana > :od AND T.TowId > :t ORDER BY T.TowId", "m", magId, "od", od, "t", lastTowId);
    }

    public DataRecords fetchAsortDetails(int asId) throws DbServiceException {
        return rows("SELECT * FROM Asortyment WHERE AsId = :a", "a", asId);
    }

    public JsonObject fetchMatchingStatuses(List<ItemStatus> statuses) throws DbServiceException {
        JsonArray l = new JsonArray(ColumnType.STRUCT);
        for (ItemStatus s : statuses) {
            // One query per status, matched by enum name; the results are appended in the order of
            // the list.
            DataRecords r = rows("SELECT TowId, Status FROM StatusTowaru WHERE Status = :s ORDER BY TowId", "s", s.name());
            while (r.hasNext()) {
                l.add(r.next());
            }
        }
        JsonResponse r = new JsonResponse();
        r.put("Towary", l);
        return r;
    }

    public DataRecords fetchAdditionalCodeList() throws DbServiceException {
        return rows("SELECT TowId, Kod FROM KodDod ORDER BY TowId, Kod");
    }

    public DataRecords fetchCategoryList() throws DbServiceException {
        return rows("SELECT * FROM Kategoria ORDER BY KatId");
    }

    public DataRecords fetchCodeDefinitionList() throws DbServiceException {
        return rows("SELECT * FROM DefinicjaKodu ORDER BY DefId");
    }

    public DataRecords fetchStockList() throws DbServiceException {
        return rows("SELECT TowId, MagId, StanMag FROM Istw ORDER BY TowId, MagId");
    }

    public JsonObject queryProducts(JsonObject params) throws DbServiceException {
        return fetchProducts(params);
    }

    /** {Towary} zmienione po StartTime, po LastTowId (PominPrzydzialAsort jak w fetchTowChanges). */
    public JsonObject getTowChanges(JsonObject params) throws DbServiceException {
        JsonResponse r = new JsonResponse();
        r.put("Towary", fetchTowChanges(dataOd(params, "StartTime"), liczba(params, "LastTowId", 0),
            ParamUtils.getBoolean(params, "PominPrzydzialAsort")));
        return r;
    }

    public JsonObject getTowChangesForMagazine(JsonObject params) throws DbServiceException {
        return fetchTowChangesForMagazine(dataOd(params, "StartTime"), liczba(params, "LastTowId", 0),
            params.hasValue("MagId") ? params.getInt("MagId") : null,
            ParamUtils.getBoolean(params, "PominPrzydzialAsort"), ParamUtils.getBoolean(params, "MobilnyMagazynier"));
    }

    public JsonObject getAsortDetails(JsonObject params) throws DbServiceException {
        // AsortId is required; the assortment row and its products are read separately.
        int asId = params.getInt("AsortId");
        JsonResponse r = new JsonResponse();
        r.put("Asortyment", fetchAsortDetails(asId));
        r.put("Towary", fetchAsortById(asId));
        return r;
    }

    /** Stan towaru: suma stanów magazynów (Istw). */
    private NumberValue stan(int towId) throws DbServiceException {
        // The sum covers every warehouse, and COALESCE gives 0 for a product without stock rows.
        return Numbers.of(row("SELECT COALESCE(SUM(StanMag), 0) AS Ilosc FROM Istw WHERE TowId = :t", "t", towId)
            .getDecimal("Ilosc"));
    }

    /** Ilość towaru zablokowana przez kasy (BlokadaIlosci). */
    private NumberValue zablokowano(int towId) throws DbServiceException {
        // COALESCE gives 0 when the product has no lock row.
        return Numbers.of(row("SELECT COALESCE(SUM(Ilosc), 0) AS Ilosc FROM BlokadaIlosci WHERE TowId = :t", "t", towId)
            .getDecimal("Ilosc"));
    }

    private void zapiszBlokade(int towId, NumberValue ilosc) throws DbServiceException {
        JsonResponse b = new JsonResponse();
        b.put("TowId", towId);
        b.put("Ilosc", ilosc);
        // Keyed by TowId, so each product has one lock row that holds its total locked quantity.
        saveRecord("BlokadaIlosci", b, "TowId");
    }

    /** Zmienia stan towaru w jego pierwszym magazynie; set to wyrażenie SQL nowego stanu z parametrem :d. */
    private void zmienStan(int towId, String set, NumberValue d, Object cena) throws DbServiceException {
        // The stock row with the lowest MagId is changed. MIN over no rows gives null, and the
        // call then fails.
        JsonObject mag = row("SELECT MIN(MagId) AS MagId FROM Istw WHERE TowId = :t", "t", towId);
        if (mag.get("MagId") == null) {
            throw new DbServiceException("Towar " + towId + " nie ma stanu magazynowego");
        }
        // set is pasted into the SQL and may only use :d. COALESCE keeps the old price when cena
        // is null.
        exec("UPDATE Istw SET StanMag = " + set + ", CenaMag = COALESCE(:c, CenaMag) WHERE TowId = :t AND MagId = :m",
            "d", d, "c", cena, "t", towId, "m", mag.getInt("MagId"));
    }

    /** Ilość jest dostępna: stan pomniejszony o blokady nie mniejszy niż ilość. */
    public boolean isQuantityAvailable(int towId, NumberValue ilosc) throws DbServiceException {
        // Stock 10 with 7 locked: asking for 3 gives 3 >= 3, available, while asking for 4 is not.
        return stan(towId).subtract(zablokowano(towId)).compareTo2(ilosc) >= 0;
    }

    public boolean isQuantityAvailableNegative(int towId, NumberValue ilosc, boolean negativeAllowed) throws DbServiceException {
        // negativeAllowed short-circuits, so no query runs when negative stock is allowed.
        return negativeAllowed || isQuantityAvailable(towId, ilosc);
    }

    public NumberValue getQuantity(int towId) throws DbServiceException {
        return stan(towId);
    }

    public void updateQuantity(int towId, NumberValue ilosc, boolean isIncome, NumberValue purchasePrice) throws DbServiceException {
        // Income adds the quantity and may set the purchase price; an issue subtracts it and keeps
        // the price.
        zmienStan(towId, "StanMag + :d", isIncome ? ilosc : ilosc.negate(), isIncome ? purchasePrice : null);
    }

    public void setQuantity(int towId, NumberValue ilosc) throws DbServiceException {
        // The first warehouse's stock is set to the amount, and the price is kept.
        zmienStan(towId, ":d", ilosc, null);
    }

    public void subtractQuantity(int towId, NumberValue ilosc) throws DbServiceException {
        // Subtracts from the first warehouse only and keeps the price.
        zmienStan(towId, "StanMag - :d", ilosc, null);
    }

    /** Blokuje ilość, jeśli jest dostępna; zwraca ilość teraz zablokowaną. */
    public NumberValue lockQuantity(int towId, NumberValue ilosc) throws DbServiceException {
        // Refuses when the free quantity is short.
        if (!isQuantityAvailable(towId, ilosc)) {
            throw new DbServiceException("Brak dostępnej ilości " + ilosc.toBigDecimal().toPlainString()
                + " towaru " + towId);
        }
        // The new total is the old lock plus the amount, so 2 locked plus 3 stores and returns 5.
        NumberValue razem = zablokowano(towId).add2(ilosc);
        zapiszBlokade(towId, razem);
        return razem;
    }

    /** Zwalnia ilość z blokady (najwyżej całą); zwraca ilość, która zostaje zablokowana. */
    public NumberValue unlockQuantity(int towId, NumberValue ilosc) throws DbServiceException {
        // The lock never goes below zero: 5 locked and a release of 8 give 0.
        NumberValue zostaje = zablokowano(towId).subtract(ilosc);
        if (zostaje.isNegative()) {
            zostaje = Numbers.ZERO;
        }
        zapiszBlokade(towId, zostaje);
        return zostaje;
    }

    /** Zdejmuje zablokowaną ilość ze stanu i znosi blokadę; zwraca zdjętą ilość. */
    public NumberValue removeLockedQuantity(int towId) throws DbServiceException {
        NumberValue ilosc = zablokowano(towId);
        // When nothing is locked, no stock or lock row is touched and 0 is returned.
        if (!ilosc.isZero()) {
            subtractQuantity(towId, ilosc);
            zapiszBlokade(towId, Numbers.ZERO);
        }
        return ilosc;
    }

    /** Towar o kodzie kreskowym (głównym albo dodatkowym); pusty rekord, gdy nie ma takiego. */
    public JsonObject findByBarcode(String kod) throws DbServiceException {
        // Main codes are tried before additional codes, and the product is then read again in full
        // by TowId.
        JsonObject t = row(SaleLimitQueries.productIdByCodeQuery(), "dKod", kod);
        if (t == null) {
            t = row(SaleLimitQueries.productIdByDodCodeQuery(), "dKod", kod);
        }
        JsonObject towar = t == null ? null : row("SELECT * FROM Towar WHERE TowId = :t", "t", t.getInt("TowId"));
        return towar == null ? new JsonResponse() : towar;
    }

    /** Stany zgód zmienione po od, po (lastKontrId, lastZgId). */
    public JsonObject getChangesSince(DateValue od, int lastKontrId, int lastZgId) throws DbServiceException {
        // Keyset paging on (KontrId, ZgId): after (10, 2) the next batch starts at (10, 3) or at
        // any KontrId above 10.
        return paczka("StanyZgod", "SELECT KontrId, ZgId, Stan, Zmiana FROM StanZgody WHERE Zmiana > :od"
            + " AND (KontrId > :k OR (KontrId = :k AND ZgId > :z)) ORDER BY KontrId, ZgId",
            "od", od, "k", lastKontrId, "z", lastZgId);
    }

    public JsonObject findByLastName(DateValue od, String nazwisko) throws DbServiceException {
        // A prefix match, so "Ab" matches names that start with "Ab".
        return wrapList("Kontrahenci", "SELECT * FROM Kontrahent WHERE Zmiana > :od AND Nazwa LIKE :n ORDER BY KontrId",
            "od", od, "n", nazwisko + "%");
    }

    public JsonObject readBarcodeFormats() throws DbServiceException {
        JsonResponse r = new JsonResponse();
        r.put("Formaty", readFormats());
        return r;
    }

    private JsonObject komentarze(String rodzaj) throws DbServiceException {
        // Rodzaj is a fixed text chosen by each public caller below.
        return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok WHERE Rodzaj = :r ORDER BY KomId", "r", rodzaj);
    }

    public JsonObject readCommentsForPayIn() throws DbServiceException {
        return komentarze("Wplata");
    }

    public JsonObject readCommentsForPayOut() throws DbServiceException {
        return komentarze("Wyplata");
    }

    public JsonObject readCommentsForInternalDeliveryCorrection() throws DbServiceException {
        return komentarze("KorektaPrzyjeciaWewn");
    }

    public JsonObject readCommentsForDomesticRelease() throws DbServiceException {
        return komentarze("WydanieWewn");
    }

    public JsonObject readCurrencies() throws DbServiceException {
        return wrapList("Waluty", "SELECT WalId, Symbol, Nazwa FROM Waluta ORDER BY WalId");
    }

    private JsonObject wzorce(int rodzaj) throws DbServiceException {
        // Patterns of the kind are listed under Wzorce, and their components under Skladniki.
        JsonObject r = wrapList("Wzorce", "SELECT WzorId, Nazwa FROM WzorzecReceptury WHERE Rodzaj = :r ORDER BY WzorId",
            "r", rodzaj);
        // The components of every pattern of the kind come in one query through the join, sorted
        // by pattern.
        r.put("Skladniki", list("SELECT S.WzorId, S.TowId, S.Ilosc FROM SkladnikWzorca S JOIN WzorzecReceptury W"
            + " ON (W.WzorId = S.WzorId) WHERE W.Rodzaj = :r ORDER BY S.WzorId, S.TowId", "r", rodzaj));
        return r;
    }

    /** Rodzaj wzorca w WzorzecReceptury: receptura. */
    static final int WZORZEC_RECEPTURA = 1;
    /** Rodzaj wzorca w WzorzecReceptury: przesunięcie towarów. */
    static final int WZORZEC_PRZESUNIECIE = 2;

    public JsonObject readFormulaPatterns() throws DbServiceException {
        return wzorce(WZORZEC_RECEPTURA);
    }

    public JsonObject readProductShiftPatterns() throws DbServiceException {
        return wzorce(WZORZEC_PRZESUNIECIE);
    }

    public JsonObject readPaymentForms() throws DbServiceException {
        return wrapList("FormyPlatnosci", "SELECT FormaId, Nazwa FROM FormaPlatnPos7 ORDER BY FormaId");
    }

    public JsonObject readProductGroups() throws DbServiceException {
        return wrapList("Grupy", "SELECT GrupaId, Nazwa, NadrzGrupaId FROM GrupaTowarowa ORDER BY GrupaId");
    }

    public JsonObject readRulesDiscountLoyaltySystem() throws DbServiceException {
        return wrapList("Reguly", "SELECT RegulaId, SklepId, Nazwa, Aktywna FROM RegulaRabatowa ORDER BY RegulaId");
    }

    public JsonObject readUnitNames() throws DbServiceException {
        return wrapList("JednostkiMiary", "SELECT JMId, Nazwa, Precyzja FROM JM ORDER BY JMId");
    }

    public JsonObject readVatRates() throws DbServiceException {
        return wrapList("StawkiVat", "SELECT StawkaId, Nazwa, Stawka FROM StawkaVat ORDER BY StawkaId");
    }

    public JsonObject readPointsRuleLoyaltySystem() throws DbServiceException {
        return wrapList("Reguly", "SELECT RegulaId, Nazwa FROM RegulaPunktowa ORDER BY RegulaId");
    }

    public JsonObject readArticles() throws DbServiceException {
        return wrapList("Artykuly", "SELECT ArtId, Nazwa FROM Artykul ORDER BY ArtId");
    }

    public JsonObject readMagazyny() throws DbServiceException {
        return wrapList("Magazyny", "SELECT MagId, Nazwa, Numer FROM Magazyn ORDER BY MagId");
    }

    /** Czasy wymiany danych sklepu SklepId (wszystkich sklepów bez SklepId). */
    public JsonObject exchangeDataObject(JsonObject params) throws DbServiceException {
        Integer sklepId = params != null && params.hasValue("SklepId") ? params.getInt("SklepId") : null;
        // :s is bound once and used twice: without SklepId every shop is listed.
        return wrapList("CzasyReplikacji", "SELECT * FROM CzasyReplikacji WHERE (:s IS NULL OR SklepId = :s)"
            + " ORDER BY SklepId", "s", sklepId);
    }

    /** Kursy walut z dnia Data lub wcześniejsze, najnowsze pierwsze; WalId zawęża do jednej waluty. */
    public JsonObject readCurrencyRates(JsonObject params) throws DbServiceException {
        Integer walId = params != null && params.hasValue("WalId") ? params.getInt("WalId") : null;
        // Data defaults to now.
        DateValue data = params != null && params.hasValue("Data") ? ParamUtils.getDateTime(params, "Data") : DateFactory.now();
        // Sorted newest first within each currency, so the first row for each WalId is the rate in
        // force on that date.
        return wrapList("Kursy", "SELECT WalId, Data, Kurs FROM KursWaluty WHERE (:w IS NULL OR WalId = :w)"
            + " AND Data <= :d ORDER BY WalId, Data DESC", "w", walId, "d", data);
    }

    /** Profile (role) użytkowników kasy. */
    public JsonObject readProfiles(JsonObject params) throws DbServiceException {
        // Same StartTime rule as dataOd: without it every role changed since the epoch start is
        // returned.
        return wrapList("Profile", "SELECT RolaId, Nazwa, CzyRolaUzytkownika, CzyRolaKasjera FROM Rola"
            + " WHERE Zmiana > :od ORDER BY RolaId", "od", dataOd(params, "StartTime"));
    }

    public JsonObject readProductsByAsort(JsonObject params) throws DbServiceException {
        JsonResponse r = new JsonResponse();
        r.put("Towary", fetchAsortById(params.getInt("AsortId")));
        return r;
    }

    public JsonObject readProductsByTime(JsonObject params) throws DbServiceException {
        return getTowChanges(params);
    }

    public JsonObject readProductsByTimePaczka(JsonObject params) throws DbServiceException {
        return getTowChangesForMagazine(params);
    }

    /** Towary spoza asortymentu AsortId: kasa tego asortymentu je usuwa. */
    public JsonObject readProductsToDeleteByAsort(JsonObject params) throws DbServiceException {
        // NOT EXISTS lists products that have no AsortTow row for this assortment.
        return wrapList("Towary", "SELECT TowId FROM Towar T WHERE NOT EXISTS (SELECT 1 FROM AsortTow A"
            + " WHERE A.AsId = :a AND A.TowId = T.TowId) ORDER BY TowId", "a", params.getInt("AsortId"));
    }

    public JsonObject readDefinicjeKodu(JsonObject params) throws DbServiceException {
        return wrapList("DefinicjeKodu", "SELECT DefId, Nazwa, Wzorzec FROM DefinicjaKodu WHERE Zmiana > :od ORDER BY DefId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject readCategoriesPaczka(JsonObject params) throws DbServiceException {
        // Paging on KatId, with dataOd's bound on Zmiana.
        return paczka("Kategorie", "SELECT KatId, Nazwa, Zmiana FROM Kategoria WHERE Zmiana > :od AND KatId > :k"
            + " ORDER BY KatId", "od", dataOd(params, "StartTime"), "k", liczba(params, "LastKatId", 0));
    }

    public JsonObject readKursEuroWgAsortymentow(JsonObject params) throws DbServiceException {
        Integer asId = params != null && params.hasValue("AsortId") ? params.getInt("AsortId") : null;
        return wrapList("Kursy", "SELECT AsId, Kurs FROM KursEuroAsortymentu WHERE (:a IS NULL OR AsId = :a) ORDER BY AsId",
            "a", asId);
    }

    // ---- kontrahenci, konta, zgody, initDb, parametry lokalne, pozostałe ----

    /** Liczba kontrahentów (i ich kont) w jednej paczce. */
    static final int PACZKA_KONTRAHENTOW = 500;

    /** Data zmian z parametru StartTime albo null (bez ograniczenia), gdy go nie podano. */
    private static DateValue odCzasu(JsonObject params) {
        // Unlike dataOd, returns null; the queries read it with (:od IS NULL OR Zmiana > :od), so
        // no change filter applies.
        return params != null && params.hasValue("StartTime") ? ParamUtils.getDateTime(params, "StartTime") : null;
    }

    /** Wartość kolumny Nazwa każdego wiersza zapytania. */
    private String[] nazwy(String sql) throws DbServiceException {
        List<String> l = new ArrayList<>();
        // The cursor is drained into an array in query order.
        DataRecords r = rows(sql);
        while (r.hasNext()) {
            l.add(r.next().getString("Nazwa"));
        }
        return l.toArray(new String[0]);
    }

    /** Następny wolny identyfikator w tabeli. */
    private int nastepneId(String tabela, String klucz) throws DbServiceException {
        // MAX + 1, or 1 for an empty table. Table and key are pasted into the SQL, and every
        // caller passes fixed names.
        return row("SELECT COALESCE(MAX(" + klucz + "), 0) + 1 AS Id FROM " + tabela).getInt("Id");
    }

    /** Zapisuje rekord słownika z kasy po kluczu (wymaganym); zwraca {klucz: wartość}. */
    private JsonObject zapiszSlownik(String tabela, JsonObject params, String klucz) throws DbServiceException {
        // The key is read before the save, so it must be in params, and the answer echoes it back.
        Integer id = params.getInt(klucz);
        saveRecord(tabela, params, klucz);
        JsonResponse r = new JsonResponse();
        r.put(klucz, id);
        return r;
    }

    /** Dopisuje zdarzenie z kasy jako nowy wiersz tabeli. */
    private JsonObject dopisz(String tabela, JsonObject params) throws DbServiceException {
        // Saved with no key columns.
        saveRecord(tabela, params);
        return new JsonResponse();
    }

    public JsonResponse fetchCustomers(JsonObject params) throws DbServiceException {
        // Without KontrId every counterparty is returned.
        Integer kontrId = params != null && params.hasValue("KontrId") ? params.getInt("KontrId") : null;
        JsonResponse r = new JsonResponse();
        r.put("Kontrahenci", list("SELECT * FROM Kontrahent WHERE (:kontrId IS NULL OR KontrId = :kontrId)"
            + " ORDER BY KontrId", "kontrId", kontrId));
        return r;
    }

    public DataRecords readAirportData(AirportDataType typ, DateValue od, boolean tylkoAktywne) throws DbServiceException {
        // Both filters are bound as values: a null od ignores change time, and aktywne 0 ignores
        // the Aktywny column.
        return rows("SELECT * FROM DaneLotniska WHERE Typ = :typ AND (:od IS NULL OR Zmiana > :od)"
            + " AND (:aktywne = 0 OR Aktywny = 1) ORDER BY Kod",
            "typ", typ.name(), "od", od, "aktywne", tylkoAktywne ? 1 : 0);
    }

    public DataRecords readDefaultData() throws DbServiceException {
        return rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = 'DaneDomyslne' ORDER BY Klucz");
    }

    public JsonObject readGastroSet(int zestawId) throws DbServiceException {
        // -1: wszystkie zestawy
        JsonResponse r = new JsonResponse();
        // Both lists use the same filter, so -1 returns every set along with all its components.
        r.put("Zestawy", list("SELECT * FROM ZestawGastro WHERE (:id = -1 OR ZestawId = :id) ORDER BY ZestawId",
            "id", zestawId));
        r.put("Skladniki", list("SELECT * FROM SkladnikGastro WHERE (:id = -1 OR ZestawId = :id)"
            + " ORDER BY ZestawId, Lp", "id", zestawId));
        return r;
    }

    public DataRecords fetchCustomerTypes(DateValue od, boolean wszystkie) throws DbServiceException {
        // Bez readAllCustomerType tylko odbiorcy (kontrahenci, którym kasa sprzedaje).
        return rows("SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od)"
            + " AND (:wszystkie = 1 OR Odbiorca = 1) ORDER BY KontrId", "od", od, "wszystkie", wszystkie ? 1 : 0);
    }

    public JsonObject fetchCustomersByRole(DateValue od, int lastKontrId, boolean dostawca, boolean odbiorca,
                                           boolean producent, boolean sklep, boolean staly) throws DbServiceException {
        // Kontrahent pasuje, gdy ma którąkolwiek z wybranych ról.
        String sql = "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) AND KontrId > :ostatni"
            + " AND ((:dostawca = 1 AND Dostawca = 1) OR (:odbiorca = 1 AND Odbiorca = 1)"
            + " OR (:producent = 1 AND Producent = 1) OR (:sklep = 1 AND Sklep = 1) OR (:staly = 1 AND Staly = 1))"
            + " ORDER BY KontrId";
        // QueryExecutor.limitSql wraps the query so at most PACZKA_KONTRAHENTOW rows come back.
        // KontrId > :ostatni starts the next page after the last KontrId read.
        return wrapList("Kontrahenci", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "dostawca", dostawca ? 1 : 0, "odbiorca", odbiorca ? 1 : 0,
            "producent", producent ? 1 : 0, "sklep", sklep ? 1 : 0, "staly", staly ? 1 : 0);
    }

    public JsonObject fetchCustomerChanges(DateValue od, int lastKontrId, boolean wszystkie) throws DbServiceException {
        // The same paging as fetchCustomersByRole, with the buyer-only rule when wszystkie is
        // false.
        String sql = "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) AND KontrId > :ostatni"
            + " AND (:wszystkie = 1 OR Odbiorca = 1) ORDER BY KontrId";
        return wrapList("Kontrahenci", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "wszystkie", wszystkie ? 1 : 0);
    }

    /** Aktywni użytkownicy o roli z podaną flagą; hasło tylko na żądanie hasła otwartego. */
    private DataRecords operatorzy(String flagaRoli, boolean hasloOtwarte) throws DbServiceException {
        // flagaRoli is a fixed column name supplied by the two callers. Haslo is selected only
        // with hasloOtwarte; only active users are listed.
        return rows("SELECT u.UzId, u.Nazwa, u.RolaId, u.OtwieraZmiane" + (hasloOtwarte ? ", u.Haslo" : "")
            + " FROM Uzytkownik u JOIN Rola r ON r.RolaId = u.RolaId"
            + " WHERE u.Aktywny = 1 AND r." + flagaRoli + " = 1 ORDER BY u.UzId");
    }

    public DataRecords loginUser(boolean hasloOtwarte) throws DbServiceException {
        return operatorzy("CzyRolaKasjera", hasloOtwarte);
    }

    public DataRecords loginMobileUser(boolean hasloOtwarte) throws DbServiceException {
        return operatorzy("CzyRolaMagazyniera", hasloOtwarte);
    }

    public JsonObject getCustomerAccounts(DateValue od, int lastKontrId, boolean wszystkie) throws DbServiceException {
        // Bez readAllCustomerAccount tylko konta odbiorców, jak przy kontrahentach.
        String sql = "SELECT kk.* FROM KontoKontr kk JOIN Kontrahent k ON k.KontrId = kk.KontrId"
            + " WHERE (:od IS NULL OR kk.Zmiana > :od) AND kk.KontrId > :ostatni"
            + " AND (:wszystkie = 1 OR k.Odbiorca = 1) ORDER BY kk.KontrId";
        // Paged like the counterparty readers, by the account's KontrId.
        return wrapList("KontaKontrahentow", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "wszystkie", wszystkie ? 1 : 0);
    }

    public HashMap<String,String> getReceiptFooterLines(Integer kasaId, ArrayList<String> klucze) throws DbServiceException {
        HashMap<String, String> wynik = new HashMap<>();
        // Without a register the map comes back empty; keys missing from KasPar are left out of
        // the map.
        if (kasaId == null) {
            return wynik;
        }
        for (String klucz : klucze) {
            CashRegisterParam p = CashRegisterParam.findParam(db(), kasaId, klucz, false);
            if (p != null) {
                wynik.put(klucz, p.getParamValue());
            }
        }
        return wynik;
    }

    public String[] getVoivodeshipNames() throws DbServiceException {
        // The names are returned in WojId order.
        return nazwy("SELECT Nazwa FROM Wojewodztwo ORDER BY WojId");
    }

    public String[] getCorrectionReasonNames() throws DbServiceException {
        return nazwy("SELECT Nazwa FROM PowodKorekty ORDER BY PowodId");
    }

    public DataList getCountries() throws DbServiceException {
        return list("SELECT * FROM Kraj ORDER BY KrajId");
    }

    public JsonObject getCustomers(DateValue od) throws DbServiceException {
        return wrapList("Kontrahenci", "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) ORDER BY KontrId",
            "od", od);
    }

    public DataList getPhrases(DateValue od) throws DbServiceException {
        return list("SELECT * FROM Fraza WHERE (:od IS NULL OR Zmiana > :od) ORDER BY FrazaId", "od", od);
    }

    public DataList savePhrases(DataList frazy) throws DbServiceException {
        // Fraza bez FrazaId dostaje nowy numer; czas zmiany wskazuje ją kolejnym odczytom readFrazy.
        for (int i = 0; i < frazy.size(); i++) {
            // The records are changed in place and returned as the same list.
            JsonObject fraza = (JsonObject) frazy.get(i);
            if (!fraza.hasValue("FrazaId")) {
                fraza.put("FrazaId", nastepneId("Fraza", "FrazaId"));
            }
            fraza.put("Zmiana", DateFactory.now());
            saveRecord("Fraza", fraza, "FrazaId");
        }
        return frazy;
    }

    public JsonObject readCustomerCardFormats() throws DbServiceException {
        return wrapList("FormatyKart", "SELECT * FROM FormatKartyKlienta ORDER BY FormatId");
    }

    public JsonObject readDiscountLevels() throws DbServiceException {
        return wrapList("PoziomyRabatu", "SELECT * FROM PoziomRabatu ORDER BY PoziomId");
    }

    public JsonObject readWebRulesDiscountLoyaltySystem(JsonObject params) throws DbServiceException {
        return wrapList("Reguly", "SELECT * FROM RegulaRabatowa WHERE Web = 1 AND (:od IS NULL OR Zmiana > :od)"
            + " ORDER BY RegulaId", "od", odCzasu(params));
    }

    public JsonObject readConsent(JsonObject params) throws DbServiceException {
        return wrapList("Zgody", "SELECT * FROM Zgoda WHERE (:od IS NULL OR Zmiana > :od) ORDER BY ZgId",
            "od", odCzasu(params));
    }

    public JsonObject readPersonType(JsonObject params) throws DbServiceException {
        return wrapList("TypyOsob", "SELECT * FROM TypOs WHERE (:od IS NULL OR Zmiana > :od) ORDER BY TypOsId",
            "od", odCzasu(params));
    }

    public JsonObject readConsentStatus(JsonObject params) throws DbServiceException {
        Integer kontrId = params.hasValue("KontrId") ? params.getInt("KontrId") : null;
        return wrapList("StanyZgod", "SELECT * FROM StanZgody WHERE (:kontrId IS NULL OR KontrId = :kontrId)"
            + " AND (:od IS NULL OR Zmiana > :od) ORDER BY KontrId, ZgId", "kontrId", kontrId, "od", odCzasu(params));
    }

    public JsonObject readKomplety(JsonObject params) throws DbServiceException {
        Integer towId = params.hasValue("TowId") ? params.getInt("TowId") : null;
        return wrapList("Komplety", "SELECT * FROM SkladnikZestawu WHERE (:towId IS NULL OR TowId = :towId)"
            + " AND (:od IS NULL OR Zmiana > :od) ORDER BY TowId, SkladnikTowId", "towId", towId, "od", odCzasu(params));
    }

    public JsonObject readBanks(JsonObject params) throws DbServiceException {
        return wrapList("Banki", "SELECT * FROM Bank WHERE (:od IS NULL OR Zmiana > :od) ORDER BY BankId",
            "od", odCzasu(params));
    }

    public JsonObject sendCustomer(JsonObject params) throws DbServiceException {
        // Nowy kontrahent z kasy (bez KontrId) dostaje następny numer.
        if (!params.hasValue("KontrId")) {
            // params itself is changed, so the caller sees the new KontrId.
            params.put("KontrId", nastepneId("Kontrahent", "KontrId"));
        }
        // Zmiana is stamped so readers using StartTime see the change.
        params.put("Zmiana", DateFactory.now());
        return zapiszSlownik("Kontrahent", params, "KontrId");
    }

    public JsonObject writeNotatki(JsonObject params) throws DbServiceException {
        return dopisz("Notatka", params);
    }

    public JsonObject sendOperator(JsonObject params) throws DbServiceException {
        return zapiszSlownik("Uzytkownik", params, "UzId");
    }

    public JsonObject sendMonitoringTypeDef(JsonObject params) throws DbServiceException {
        return zapiszSlownik("MonitTypDef", params, "TypId");
    }

    public JsonObject sendMonitoringOperation(JsonObject params) throws DbServiceException {
        return dopisz("MonitOperacja", params);
    }

    public JsonObject sendMonitoringValChange(JsonObject params) throws DbServiceException {
        return dopisz("MonitZmianaWart", params);
    }

    public JsonObject sendRcpEvent(JsonObject params) throws DbServiceException {
        return dopisz("ZdarzenieRcp", params);
    }

    public JsonObject initDbVatRate(JsonObject params) throws DbServiceException {
        return zapiszSlownik("StawkaVat", params, "StawkaId");
    }

    /** Jednostka miary z centrali (JMId centrali) zapisana jako UnitOfMeasure z CentrJMId; zwraca {JMId} bazy. */
    public JsonObject initDbUnitName(JsonObject params) throws DbServiceException {
        int centrJMId = params.getInt("JMId");
        // The centre id selects the local unit: one that is found is updated, and otherwise a new
        // unit is made. Only a name or precision that is given changes.
        Integer jmId = UnitOfMeasure.findIdByCenterId(db(), centrJMId, false);
        UnitOfMeasure jm = jmId == null ? new UnitOfMeasure() : UnitOfMeasure.findById(db(), jmId, false);
        jm.setCenterId(centrJMId);
        if (params.hasValue("Nazwa")) {
            jm.setName(params.getString("Nazwa"));
        }
        if (params.hasValue("Precyzja")) {
            jm.setPrecision(params.getInt("Precyzja"));
        }
        jm.save(true, db(), false);
        JsonResponse r = new JsonResponse();
        // Answers with the local id of the unit as it stands after save.
        r.put("JMId", jm.getId());
        return r;
    }

    public JsonObject initDbRegula(JsonObject params) throws DbServiceException {
        return zapiszSlownik("RegulaRabatowa", params, "RegulaId");
    }

    public JsonObject initDbCustomerCardFormat(JsonObject params) throws DbServiceException {
        return zapiszSlownik("FormatKartyKlienta", params, "FormatId");
    }

    public JsonObject initDbProductGroup(JsonObject params) throws DbServiceException {
        return zapiszSlownik("GrupaTowarowa", params, "GrupaId");
    }

    public JsonObject initDbCurrency(JsonObject params) throws DbServiceException {
        return zapiszSlownik("Waluta", params, "WalId");
    }

    public JsonObject initDbPaymentForm(JsonObject params) throws DbServiceException {
        return zapiszSlownik("FormaPlatnPos7", params, "FormaId");
    }

    public JsonObject initDbBarcodeFormat(JsonObject params) throws DbServiceException {
        return zapiszSlownik("FormatKoduWazonego", params, "FormatId");
    }

    public JsonObject initDbDiscountLevel(JsonObject params) throws DbServiceException {
        return zapiszSlownik("PoziomRabatu", params, "PoziomId");
    }

    public JsonObject initDbProductGroupTree(JsonObject params) throws DbServiceException {
        // Drzewo grup: rekord z GrupaId i NadrzGrupaId ustawia grupę nadrzędną.
        return zapiszSlownik("GrupaTowarowa", params, "GrupaId");
    }

    public JsonObject initDbGastroSet(JsonObject params) throws DbServiceException {
        // Zestaw z listą Skladniki: składniki zestawu są zastępowane podanymi.
        JsonObject r = zapiszSlownik("ZestawGastro", params, "ZestawId");
        // Components are replaced only when the list is given; each is stamped with the set's
        // ZestawId and saved with no key columns.
        if (params.hasValue("Skladniki")) {
            exec("DELETE FROM SkladnikGastro WHERE ZestawId = :id", "id", params.getInt("ZestawId"));
            DataList skladniki = params.getList("Skladniki");
            for (int i = 0; i < skladniki.size(); i++) {
                JsonObject s = (JsonObject) skladniki.get(i);
                s.put("ZestawId", params.getInt("ZestawId"));
                saveRecord("SkladnikGastro", s);
            }
        }
        return r;
    }
}
