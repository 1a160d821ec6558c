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
 * zgłaszane jako ServiceException2.
 */
public class DocumentService {

    private final DbConnectionParams params;
    final AppLogger logger;
    DbConnection conn;

    public DocumentService(DbConnectionParams params, AppLogger logger) {
        this.params = params;
        this.logger = logger;
    }

    /** Nowa usługa na tych samych ustawieniach (dla kopii obsługi kas). */
    public DocumentService duplicate() {
        return new DocumentService(params, logger);
    }

    public boolean isOpen() {
        return conn != null;
    }

    public void open() throws ServiceException2 {
        if (conn == null) {
            try {
                conn = new DbConnection(params);
            } catch (DbException e) {
                throw new ServiceException2(e.getMessage(), e);
            }
        }
    }

    public void close() {
        if (conn != null) {
            conn.close();
            conn = null;
        }
    }

    /** Połączenie otwarte w razie potrzeby. */
    DbConnection db() throws ServiceException2 {
        open();
        return conn;
    }

    /** Parametry zapytania z par nazwa, wartość. */
    static ArrayList<Object> args(Object... nameValue) {
        ArrayList<Object> p = QueryExecutor.newParams();
        for (int i = 0; i < nameValue.length; i += 2) {
            p.add(QueryExecutor.param((String) nameValue[i], nameValue[i + 1]));
        }
        return p;
    }

    /** Wiersze zapytania z parametrami :nazwa podanymi parami nazwa, wartość. */
    DataRecords rows(String sql, Object... nameValue) throws ServiceException2 {
        return QueryExecutor.query(db(), sql, args(nameValue), null, false);
    }

    /** Pierwszy wiersz zapytania albo null. */
    JsonObject row(String sql, Object... nameValue) throws ServiceException2 {
        return QueryExecutor.queryOne(db(), sql, args(nameValue), null, false);
    }

    /** Wykonuje polecenie zmieniające dane. */
    void exec(String sql, Object... nameValue) throws ServiceException2 {
        QueryExecutor.execute(db(), sql, args(nameValue), "", false);
    }

    /** Wiersze zapytania jako lista rekordów. */
    DataList list(String sql, Object... nameValue) throws ServiceException2 {
        DataRecords r = rows(sql, nameValue);
        JsonArray l = new JsonArray(ColumnType.STRUCT);
        while (r.hasNext()) {
            l.add(r.next());
        }
        return l;
    }

    /** Rekord {key: wiersze zapytania}. */
    JsonObject wrapList(String key, String sql, Object... nameValue) throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        r.put(key, list(sql, nameValue));
        return r;
    }

    /**
     * Zapisuje rekord w tabeli: aktualizuje wiersz o tych samych wartościach kolumn kluczowych
     * albo wstawia nowy. Zapisuje tylko klucze rekordu, które są kolumnami tabeli.
     */
    void saveRecord(String table, JsonObject record, String... keys) throws ServiceException2 {
        List<String> columns = new ArrayList<>();
        DataRecords c = rows("SELECT COLUMN_NAME FROM information_schema.COLUMNS"
            + " WHERE TABLE_SCHEMA = DATABASE() AND LOWER(TABLE_NAME) = LOWER(:t)", "t", table);
        while (c.hasNext()) {
            String name = c.next().getString("COLUMN_NAME");
            if (record.has(name)) {
                columns.add(name);
            }
        }
        ArrayList<Object> p = QueryExecutor.newParams();
        for (String col : columns) {
            Object v = record.get(col);
            // Daty z kasy przychodzą w formacie zwartym (yyyyMMddHHmmssSSS).
            p.add(QueryExecutor.param("v" + col, v instanceof String && ((String) v).matches("\\d{17}")
                ? DateFactory.parseCompact((String) v) : v));
        }
        StringBuilder where = new StringBuilder();
        for (String k : keys) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(k).append(" = :v").append(k);
        }
        boolean exists = keys.length > 0
            && QueryExecutor.queryOne(db(), "SELECT 1 FROM " + table + where, p, null, false) != null;
        StringBuilder sql = new StringBuilder();
        if (exists) {
            for (String col : columns) {
                sql.append(sql.length() == 0 ? "UPDATE " + table + " SET " : ", ").append(col).append(" = :v").append(col);
            }
            sql.append(where);
        } else {
            StringBuilder values = new StringBuilder();
            for (String col : columns) {
                sql.append(sql.length() == 0 ? "" : ", ").append(col);
                values.append(values.length() == 0 ? ":v" : ", :v").append(col);
            }
            sql.insert(0, "INSERT INTO " + table + " (").append(") VALUES (").append(values).append(")");
        }
        QueryExecutor.execute(db(), sql.toString(), p, "", false);
    }

    // ---- part 1: sesja kasy i połączenie ----

    /** Format dat w parametrach kasy (KasPar), np. czasu ostatniej komunikacji. */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Sekcja tabeli Konfig z ustawieniami kas. */
    static final String SEKCJA_KAS = "Kasy";

    /** Procesor sprzedaży sesji, wybrany w openSession wg trybu zapisu dokumentów. */
    SalesProcessor salesProcessor;

    private int nrKasy;
    private Integer kasaId;
    private Config trybZapisu = Config.Online;
    private String typAplikacji = "";
    private String nazwaSesji = "";
    private ProductVersion wersja;
    private boolean fakturyNiezalezne;
    private boolean wplatyWyplatyNiezalezne;
    private int magId = -1;
    private boolean tylkoOdczyt = true;
    private boolean blad;
    private final HashMap<String, String> bufor = new HashMap<>();
    /** Połączenie z bazą konta (openConnection) i jego parametry. */
    private DbConnection polaczenieKonta;
    private DbConnectionParams parametryKonta;

    public void setAutoCommit(boolean autoCommit) throws ServiceException2 {
        try {
            db().getConnection().setAutoCommit(autoCommit);
        } catch (java.sql.SQLException e) {
            throw new ServiceException2("Błąd ustawienia autocommit: " + e.getMessage(), e);
        }
    }

    public boolean testConnection() throws ServiceException2 {
        try {
            return row("SELECT 1 AS Odpowiedz") != null;
        } catch (ServiceException2 e) {
            logger.log(Level.INFO, "Baza nie odpowiada: " + e.getMessage());
            return false;
        }
    }

    /** Łączy usługę z bazą konta (chmura) do close(); użytkownik i hasło jak podano. */
    public void openConnection(String driver, String user, String url, String password) throws ServiceException2 {
        close();
        DbConnectionParams p = new DbConnectionParams();
        p.driverClass = driver;
        p.url = url;
        p.user = user;
        p.password = password;
        try {
            conn = new DbConnection(p);
        } catch (DbException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
        polaczenieKonta = conn;
        parametryKonta = p;
    }

    public void resetSession() throws ServiceException2 {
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
        ProductVersion appVersion, boolean payInOutIndependent, int magId) throws ServiceException2 {
        this.nrKasy = printerNr;
        this.typAplikacji = appType;
        this.trybZapisu = writeMode;
        this.fakturyNiezalezne = invoiceIndependent;
        this.nazwaSesji = displayName;
        this.wersja = appVersion;
        this.wplatyWyplatyNiezalezne = payInOutIndependent;
        this.magId = magId;
        JsonObject kasa = loadSessionData();
        kasaId = kasa == null ? null : kasa.getInt("KasaId");
        if (writeMode == Config.Online) {
            salesProcessor = new UnsupportedSalesProcessor();
        } else {
            JsonResponse ustawienia = new JsonResponse();
            if (magId >= 0) {
                ustawienia.put("MagId", magId);
            } else if (kasa != null && kasa.get("MagId") != null) {
                ustawienia.put("MagId", kasa.getInt("MagId"));
            }
            ConnectionManager cm = new ConnectionManager(
                conn != null && conn == polaczenieKonta ? parametryKonta : params, ustawienia);
            salesProcessor = writeMode.name().startsWith("Premium_OneToOne_")
                ? new OneToOneSalesProcessor(writeMode, cm, logger)
                : new StationSalesProcessor(writeMode, kasaId == null ? printerNr : kasaId, cm, logger);
        }
        logger.log(Level.INFO, displayName + " sesja kasy " + printerNr + ", tryb zapisu " + writeMode);
    }

    /** Wiersz Kasa kasy sesji (KasaId, Numer, MagId, SklepId, Nazwa) albo null. */
    public JsonObject loadSessionData() throws ServiceException2 {
        return row("SELECT KasaId, Numer, MagId, SklepId, Nazwa FROM Kasa WHERE Numer = :nr", "nr", nrKasy);
    }

    public void clearCache() {
        bufor.clear();
    }

    public void setReadOnly(boolean readOnly) {
        tylkoOdczyt = readOnly;
    }

    /** Zapisuje typ aplikacji i numer wersji w parametrach kasy sesji (gdy kasa jest w bazie). */
    public void registerVersion(String appType, int[] version) throws ServiceException2 {
        if (kasaId == null) {
            logger.log(Level.INFO, "Brak kasy nr " + nrKasy + " w bazie, wersja niezapisana");
            return;
        }
        if (appType != null && appType.length() > 0) {
            zapiszParametr(kasaId, "Pos7_TypAplikacji", appType);
        }
        if (version != null && version.length > 0) {
            zapiszParametr(kasaId, "Pos7_NumerWersji", new ProductVersion(version).toText());
        }
    }

    /** UUID bazy sklepu (Konfig: Baza/UUID) albo null. */
    public UUID getDbUuid() throws ServiceException2 {
        String uuid = ConfigQuery.readValue("Baza", "UUID", db(), false);
        return uuid == null || uuid.isEmpty() ? null : UUID.fromString(uuid);
    }

    /** Zatwierdza zapisy sesji, jeśli połączenie pracuje w transakcji. */
    public void endSessionFlush() throws ServiceException2 {
        if (conn == null) {
            return;
        }
        try {
            if (!conn.getConnection().getAutoCommit()) {
                conn.getConnection().commit();
            }
        } catch (java.sql.SQLException e) {
            throw new ServiceException2("Błąd zatwierdzenia danych sesji: " + e.getMessage(), e);
        }
    }

    public void saveLastSuccess() {
        zapiszCzas("Pos7_OstatniaPrawidlowaKomunikacja");
    }

    public void saveLastError() {
        zapiszCzas("Pos7_OstatniaBlednaKomunikacja");
    }

    private void zapiszCzas(String nazwa) {
        try {
            zapiszParametr(kasaSesji(), nazwa, getServerTime().format(DATE_FORMAT));
        } catch (ServiceException2 e) {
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

    public DateValue getServerTime() throws ServiceException2 {
        java.util.Date teraz = row("SELECT NOW(3) AS Teraz").getDate("Teraz");
        return DateFactory.fromDate(teraz);
    }

    /** Parametry kasy sesji (KasPar) o podanych nazwach; brakujących nie ma w mapie. */
    public HashMap readPosParams(String[] keys) {
        HashMap<String, String> wynik = new HashMap<>();
        try {
            for (String k : keys) {
                String v = kasaId == null ? null : czytajParametr(kasaId, k);
                if (v != null) {
                    wynik.put(k, v);
                }
            }
        } catch (ServiceException2 e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return wynik;
    }

    public void closeConnections() throws ServiceException2 {
        close();
    }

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
        if (!bufor.containsKey(klucz)) {
            try {
                bufor.put(klucz, ConfigQuery.readValue(SEKCJA_KAS, klucz, db(), false));
            } catch (ServiceException2 e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return bufor.get(klucz);
    }

    private boolean flaga(String klucz) {
        String v = ustawienie(klucz);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    public boolean isLotControlSupported() {
        return flaga("KontrolaPartii");
    }

    public boolean isInventoryDefaultTypeFull() {
        return flaga("InwentaryzacjaPelna");
    }

    public Boolean getReturnDocPriceMode() {
        return flaga("ZwrotWewnWgCenyZakupu");
    }

    public boolean isPriceFifoInThePriceStore() {
        return flaga("CenaFifoWMagazynieCen");
    }

    public int getImportMMDaysBefore() {
        String v = ustawienie("ImportMMDniWstecz");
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

    public String getInvoiceToPaymentInfo() throws ServiceException2 {
        String v = ConfigQuery.readValue(SEKCJA_KAS, "FakturaDoParInfo", db(), false);
        return v == null ? "" : v;
    }

    public boolean isAllocateProductGroup() {
        return flaga("PrzydzialGrupTowarowDoKas");
    }

    public boolean isAllDocsOneCommentList() throws ServiceException2 {
        String v = ConfigQuery.readValue(SEKCJA_KAS, "JednaListaKomentarzy", db(), false);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    /** Parametr kasy (KasPar) albo null. */
    String czytajParametr(int kasa, String nazwa) throws ServiceException2 {
        JsonObject r = row("SELECT ParWartosc FROM KasPar WHERE KasaId = :kasa AND ParNazwa = :nazwa",
            "kasa", kasa, "nazwa", nazwa);
        return r == null ? null : r.getString("ParWartosc");
    }

    void zapiszParametr(int kasa, String nazwa, String wartosc) throws ServiceException2 {
        new CashRegisterParam(kasa, nazwa, wartosc).save(true, db(), false);
    }

    /** KasaId kasy sesji; błąd, gdy kasy o numerze sesji nie ma w bazie. */
    private int kasaSesji() throws ServiceException2 {
        if (kasaId == null) {
            throw new ServiceException2("Brak kasy nr " + nrKasy + " w bazie sklepu");
        }
        return kasaId;
    }

    /** Oznacza kasę (KasaId) jako wyrejestrowaną w bazie konta. */
    public void unregisterCashRegister(Integer id) throws ServiceException2 {
        zapiszParametr(id, "Zarejestrowana", "0");
    }

    /** Moduły (magazyny) dla typu kasy (ModulKasy), najpierw magazyn o numerze kasy. */
    public ArrayList<ModuleInfo> getModules(Integer posNo, String posType) throws ServiceException2 {
        ArrayList<ModuleInfo> moduly = new ArrayList<>();
        DataRecords r = rows("SELECT m.Numer FROM ModulKasy mk JOIN Magazyn m ON m.MagId = mk.MagId"
            + " WHERE mk.TypKasy = :typ ORDER BY CASE WHEN m.Numer = :nr THEN 0 ELSE 1 END, m.Numer",
            "typ", posType, "nr", posNo);
        while (r.hasNext()) {
            moduly.add(ModuleInfo.findModule(db(), r.next().getInt("Numer"), false));
        }
        r.close();
        return moduly;
    }

    /** Magazyn o numerze kasy. */
    public ModuleInfo getDefaultWarehouse(Integer posNo, String appType) throws ServiceException2 {
        ModuleInfo m = ModuleInfo.findModule(db(), posNo, false);
        if (m == null) {
            throw new ServiceException2("Brak magazynu dla kasy nr " + posNo + " (" + appType + ")");
        }
        return m;
    }

    /** Wszystkie kasy bazy (argument nie zawęża wyniku). */
    public DataRecords getCashRegisters(boolean all) throws ServiceException2 {
        return rows("SELECT Numer, KasaId FROM Kasa ORDER BY Numer");
    }

    /**
     * Zapisuje typ i ustawienia kasy magazynu warehouseId i oznacza ją jako zarejestrowaną; jak w
     * updatePosExchange i updateKasPar ostatni argument nie zmienia zapisu.
     */
    public void updateCashRegister(Integer warehouseId, String posType, Object settings, boolean close) throws ServiceException2 {
        JsonObject kasa = row("SELECT KasaId FROM Kasa WHERE MagId = :mag", "mag", warehouseId);
        if (kasa == null) {
            throw new ServiceException2("Brak kasy magazynu " + warehouseId + " w bazie sklepu");
        }
        int id = kasa.getInt("KasaId");
        zapiszParametr(id, "TypKasy", posType);
        zapiszParametr(id, "Ustawienia", settings == null ? null : settings.toString());
        zapiszParametr(id, "Zarejestrowana", "1");
    }

    public void updatePosExchange(int pcmId, boolean close) throws ServiceException2 {
        zapiszParametr(pcmId, "StartWymiany", getServerTime().format(DATE_FORMAT));
    }

    /** Baza bez towarów i dokumentów. */
    public boolean isDatabaseEmpty() throws ServiceException2 {
        return row("SELECT 1 AS Jest FROM Towar UNION SELECT 1 FROM Dok LIMIT 1") == null;
    }

    /** Zapisuje numer unikatowy ECR i parametry kasy (rekord nazwa: wartość) w KasPar. */
    public void updateKasPar(int pcmId, String ecr, Object params, boolean close) throws ServiceException2 {
        zapiszParametr(pcmId, "NumerUnikatowyEcr", ecr);
        if (params != null) {
            for (JsonEntry e : (JsonObject) params) {
                zapiszParametr(pcmId, e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
    }

    public void initTransmission(int pcmId) throws ServiceException2 {
        zapiszParametr(pcmId, "StartTransmisji", getServerTime().format(DATE_FORMAT));
    }

    public boolean isTransmissionStopped(int pcmId) throws ServiceException2 {
        return "1".equals(czytajParametr(pcmId, "TransmisjaStop"));
    }

    /** Baza, serwer i czas serwera. */
    public JsonObject readSystemInfo() throws ServiceException2 {
        return row("SELECT DATABASE() AS NazwaBazy, VERSION() AS WersjaSerwera, NOW() AS CzasSerwera");
    }

    public JsonObject readVersion() throws ServiceException2 {
        return row("SELECT VERSION() AS Wersja");
    }

    /** Stan sesji i bazy. */
    public JsonObject readStatus() throws ServiceException2 {
        JsonResponse r = getStatus();
        r.put("BazaOdpowiada", testConnection());
        return r;
    }

    /** Liczniki dokumentów (LicznikDokumentu). */
    public JsonObject readCounters() throws ServiceException2 {
        return wrapList("Liczniki", "SELECT TypDok, ExtTyp, Licznik FROM LicznikDokumentu ORDER BY TypDok, ExtTyp");
    }

    public JsonObject fetchCounterData() throws ServiceException2 {
        return readCounters();
    }

    public JsonObject fetchServerInfo() throws ServiceException2 {
        return readSystemInfo();
    }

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
    public UUID findPosDb(UUID uuid) throws ServiceException2 {
        UUID baza = getDbUuid();
        return uuid.equals(baza) ? baza : null;
    }

    public int getDocumentCounter(DocumentType docType, int extType) throws ServiceException2 {
        JsonObject r = row("SELECT Licznik FROM LicznikDokumentu WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType);
        return r == null ? 0 : r.getInt("Licznik");
    }

    public int getNextDocumentCounter(DocumentType docType, int extType) throws ServiceException2 {
        if (row("SELECT Licznik FROM LicznikDokumentu WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType) == null) {
            exec("INSERT INTO LicznikDokumentu (TypDok, ExtTyp, Licznik) VALUES (:typ, :ext, 0)",
                "typ", docType.name(), "ext", extType);
        }
        exec("UPDATE LicznikDokumentu SET Licznik = Licznik + 1 WHERE TypDok = :typ AND ExtTyp = :ext",
            "typ", docType.name(), "ext", extType);
        return getDocumentCounter(docType, extType);
    }

    public JsonObject getInfo(JsonObject params) throws ServiceException2 {
        return readSystemInfo();
    }

    public JsonObject getSettings(JsonObject params) throws ServiceException2 {
        return readSettings(params);
    }

    public JsonObject getPolicies(JsonObject params) throws ServiceException2 {
        return readLimits(params);
    }

    public JsonObject cleanData(JsonObject params) throws ServiceException2 {
        return exportData(ParamUtils.getBoolean(params, "clean"));
    }

    /** Polecenie sesji z Params.Polecenie: resetSession, clearCache albo endSessionFlush. */
    public JsonObject runCommand(JsonObject params) throws ServiceException2 {
        String polecenie = params.getString("Polecenie");
        if (polecenie.equals("resetSession")) {
            resetSession();
        } else if (polecenie.equals("clearCache")) {
            clearCache();
        } else if (polecenie.equals("endSessionFlush")) {
            endSessionFlush();
        } else {
            throw new ServiceException2("Nieznane polecenie: " + polecenie);
        }
        return new JsonResponse();
    }

    /** Stan sesji z czasem serwera. */
    public JsonObject readState() throws ServiceException2 {
        JsonResponse r = getStatus();
        r.put("CzasSerwera", getServerTime().toCompactString());
        return r;
    }

    /** Kasa o numerze Params.NrKasy albo kasa sesji. */
    public JsonObject getRegisterInfo(JsonObject params) throws ServiceException2 {
        int nr = params != null && params.hasValue("NrKasy") ? params.getInt("NrKasy") : nrKasy;
        JsonObject r = row("SELECT KasaId, Numer, MagId, SklepId, Nazwa FROM Kasa WHERE Numer = :nr", "nr", nr);
        return r == null ? new JsonResponse() : r;
    }

    /** Parametry kasy sesji (KasPar). */
    public JsonObject getSettings2(JsonObject params) throws ServiceException2 {
        return wrapList("Parametry", "SELECT ParNazwa, ParWartosc FROM KasPar WHERE KasaId = :kasa ORDER BY ParNazwa",
            "kasa", kasaSesji());
    }

    /** Flagi sesji kasy, jak w odpowiedzi startu sesji. */
    public JsonObject getFlags(JsonObject params) throws ServiceException2 {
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
    public JsonObject getTerminals() throws ServiceException2 {
        return wrapList("Kasy", "SELECT KasaId, Numer, MagId, Nazwa FROM Kasa ORDER BY Numer");
    }

    /** Dane firmy: klucze sekcji Firma tabeli Konfig. */
    public JsonObject readCompanyInfo(JsonObject params) throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        DataRecords d = rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = 'Firma' ORDER BY Klucz");
        while (d.hasNext()) {
            JsonObject k = d.next();
            r.put(k.getString("Klucz"), k.get("Wartosc"));
        }
        d.close();
        return r;
    }

    /** Parametry kasy sesji (KasPar). */
    public JsonObject readConfigParamsForPos(JsonObject params) throws ServiceException2 {
        return getSettings2(params);
    }

    /** Obrazy konfiguracji kasy; z Params.Nazwa tylko ten jeden. */
    public JsonObject readImagesForConfig(JsonObject params) throws ServiceException2 {
        String nazwa = params != null && params.hasValue("Nazwa") ? params.getString("Nazwa") : null;
        return wrapList("Obrazy", "SELECT Nazwa, Dane, Zmiana FROM ObrazKonfiguracji"
            + " WHERE :nazwa IS NULL OR Nazwa = :nazwa ORDER BY Nazwa", "nazwa", nazwa);
    }

    /** Ustawienia (Konfig); z Params.Sekcja tylko tej sekcji. */
    public JsonObject readConfigParams(JsonObject params) throws ServiceException2 {
        String sekcja = params != null && params.hasValue("Sekcja") ? params.getString("Sekcja") : null;
        return wrapList("Parametry", "SELECT Sekcja, Klucz, Wartosc FROM Konfig"
            + " WHERE :sekcja IS NULL OR Sekcja = :sekcja ORDER BY Sekcja, Klucz", "sekcja", sekcja);
    }

    /** Parametr lokalny kasy sesji Params.Nazwa: {Nazwa, Wartosc} (Wartosc null, gdy go nie ma). */
    public JsonObject localParamRead(JsonObject params) throws ServiceException2 {
        String nazwa = params.getString("Nazwa");
        JsonResponse r = new JsonResponse();
        r.put("Nazwa", nazwa);
        r.put("Wartosc", czytajParametr(kasaSesji(), nazwa));
        return r;
    }

    /** Zapisuje parametr lokalny kasy sesji Params.Nazwa = Params.Wartosc. */
    public JsonObject localParamWrite(JsonObject params) throws ServiceException2 {
        Object wartosc = params.get("Wartosc");
        zapiszParametr(kasaSesji(), params.getString("Nazwa"), wartosc == null ? null : wartosc.toString());
        return new JsonResponse();
    }

    // ---- part 2: dokumenty ----

    public JsonObject readDocuments(Integer a0, Integer a1, Integer a2, DateValue a3, boolean a4, Integer a5, Integer a6) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDocuments");
    }

    public JsonObject findDocuments(DocumentFilter a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findDocuments");
    }

    public JsonObject readDocument(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDocument");
    }

    public JsonObject readDocumentDetails(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDocumentDetails");
    }

    public JsonObject loadDocument(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: loadDocument");
    }

    public DataRecords readDocumentsSince(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDocumentsSince");
    }

    public JsonObject readCashOut(Integer a0, Boolean a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCashOut");
    }

    public JsonObject readSettlements(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readSettlements");
    }

    public JsonObject readSettlementsByParams(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readSettlementsByParams");
    }

    public StockResult readRecords(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readRecords");
    }

    public JsonObject fetchDocuments(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchDocuments");
    }

    public JsonObject fetchPayments(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchPayments");
    }

    public JsonObject fetchReceipts(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchReceipts");
    }

    public JsonObject importDocuments(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: importDocuments");
    }

    public DataRecords fetchImportedDocuments(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchImportedDocuments");
    }

    public DataRecords fetchImportedByTime(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchImportedByTime");
    }

    public DataRecords fetchCashReport(DateValue a0, DateValue a1, Integer a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCashReport");
    }

    public JsonObject fetchShopData(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchShopData");
    }

    public JsonObject executeY(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeY");
    }

    public JsonObject executeV(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeV");
    }

    public JsonObject executeW(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeW");
    }

    public JsonObject executeX(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeX");
    }

    public JsonObject executeZ(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeZ");
    }

    public JsonObject executeU(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeU");
    }

    public JsonObject executeA(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeA");
    }

    public JsonObject executeN(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeN");
    }

    public JsonObject executeH(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeH");
    }

    public JsonObject executeI(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeI");
    }

    public JsonObject executeJ(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeJ");
    }

    public JsonObject executeK(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeK");
    }

    public JsonObject executeL(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeL");
    }

    public JsonObject executeP(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: executeP");
    }

    public DataRecords fetchSalesDocuments(DateValue a0, DateValue a1, int a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesDocuments");
    }

    public DataRecords fetchSalesDocumentsWithExchange(DateValue a0, DateValue a1, int a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesDocumentsWithExchange");
    }

    public DataRecords fetchSalesDocumentsFromExchange(DateValue a0, DateValue a1, int a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesDocumentsFromExchange");
    }

    public DataRecords fetchShopDocuments(DateValue a0, DateValue a1, int a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchShopDocuments");
    }

    public DataRecords fetchShopSalesDocuments(DateValue a0, DateValue a1, int a2, int a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchShopSalesDocuments");
    }

    public DataRecords fetchShopSummary(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchShopSummary");
    }

    public DataRecords fetchSalesSummary(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesSummary");
    }

    public DataRecords fetchSalesTotals(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesTotals");
    }

    public DataRecords fetchSalesDetails(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesDetails");
    }

    public DataRecords fetchSalesFlags(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesFlags");
    }

    public DataRecords fetchSalesItems(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesItems");
    }

    public DataRecords fetchSalesSettlements(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesSettlements");
    }

    public DataRecords fetchSalesHeads(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSalesHeads");
    }

    public DataRecords fetchKasaItems(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchKasaItems");
    }

    public DataRecords fetchKasaTotals(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchKasaTotals");
    }

    public DataList fetchDocTab(DateValue a0, DateValue a1, int a2, int a3, int a4, boolean a5) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchDocTab");
    }

    public DataList fetchDocTabWithReadOrders(DateValue a0, DateValue a1, int a2, int a3, int a4, boolean a5) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchDocTabWithReadOrders");
    }

    public DataList fetchPosDocTab(int a0, int a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchPosDocTab");
    }

    public JsonObject findRecords(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findRecords");
    }

    public JsonObject queryReceipts(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: queryReceipts");
    }

    public JsonObject fetchDocument(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchDocument");
    }

    public JsonObject fetchReport(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchReport");
    }

    public JsonObject getSalesFrom(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getSalesFrom");
    }

    public JsonObject getPurchasesFrom(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPurchasesFrom");
    }

    public DataList getHeaderDocuments(int a0, DateValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getHeaderDocuments");
    }

    public JsonObject checkDocuments(DataList a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: checkDocuments");
    }

    public JsonObject readCommentsForInvoiceForReceipt() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForInvoiceForReceipt");
    }

    public JsonObject readCommentsForReceiptRefund() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForReceiptRefund");
    }

    public JsonObject readDocNumberFormats() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDocNumberFormats");
    }

    public JsonObject readMMDocParam() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readMMDocParam");
    }

    public JsonObject readLotProfiles() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readLotProfiles");
    }

    public JsonObject readServiceReceiptsOnMarketDb(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readServiceReceiptsOnMarketDb");
    }

    public JsonObject getPartieTowaru(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPartieTowaru");
    }

    public JsonObject getExternalDelivery(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getExternalDelivery");
    }

    public JsonObject getPW(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPW");
    }

    public JsonObject getRW(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getRW");
    }

    public JsonObject getZwrotDoDostawy(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getZwrotDoDostawy");
    }

    public JsonObject getZamowienieWewnetrzne(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getZamowienieWewnetrzne");
    }

    public JsonObject getMW(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getMW");
    }

    public JsonObject getWZ(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getWZ");
    }

    public JsonObject getObrotOpakowaniami(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getObrotOpakowaniami");
    }

    public JsonObject getReklamacja(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getReklamacja");
    }

    public JsonObject getContract(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getContract");
    }

    public JsonObject getInventory(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getInventory");
    }

    public JsonObject getExternalDeliveryCorrection(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getExternalDeliveryCorrection");
    }

    public JsonObject getWaste(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getWaste");
    }

    public JsonObject readDokumentZmianaVat(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDokumentZmianaVat");
    }

    public JsonObject isInventoryLotCleared(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isInventoryLotCleared");
    }

    public JsonObject readFakturaDoZwrotu(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readFakturaDoZwrotu");
    }

    public JsonObject odczytajDokumenty(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: odczytajDokumenty");
    }

    public JsonObject getLastInvoiceCorrectionIdForInvoice(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getLastInvoiceCorrectionIdForInvoice");
    }

    // ---- part 5: wysyłanie dokumentów ----

    /** Znaczenie tekstu dokumentu (TekstDok): klucz dokumentu z kasy "kod;numer systemowy;stacja;data". */
    static final int ZN_KLUCZ_DOKUMENTU = 16;
    /** Znaczenie tekstu dokumentu: nazwa kontrahenta (czyta ją DocumentLookup2.findDocsByFilter). */
    static final int ZN_NAZWA_KONTRAHENTA = 88;
    /** Znaczenie tekstu dokumentu: numer kasy, która zablokowała dokument do edycji. */
    static final int ZN_BLOKADA_EDYCJI = 17;

    /**
     * Rodzaje dokumentów wysyłanych z kasy: typ dokumentu (Dok.TypDok), kod w kluczu dokumentu
     * (TekstDok, znaczenie 16; kody DocumentLookup2.docTypeCode tam, gdzie rodzaj go ma) i kierunek
     * ilości pozycji (przychód w IloscPlus, rozchód w IloscMinus; zwrot pozycji odwraca kierunek).
     */
    enum RodzajDokumentu {
        PARAGON(21, "RT", false), RACHUNEK_DO_PARAGONU(22, "RB", false), PARAGON_SERWISOWY(23, "RS", false),
        ZWROT_PARAGONU(24, "RZ", true), FAKTURA(49, "FV", false), FAKTURA_VAT(49, "FVAT", false),
        FAKTURA_KORYGUJACA_VAT(50, "FK", true), FAKTURA_DO_ZWROTU(51, "FZ", true), ZWROT_ODB_DO_FAKTURY(52, "ZOF", true),
        RAPORT_FISKALNY(60, "FR", false), ROZLICZENIE_KASJERA(80, "CC", false), ROZLICZENIE_CZESCIOWE(81, "PCOC", false),
        STAN_STACJI(82, "SST", true), RECEPTURA(83, "FM", false), KOREKTA_RECEPTURY(84, "FMK", false), WINIETA(85, "VIN", false),
        PZ(1, "PZ", true), KOREKTA_PZ(2, "KPZ", true), PW(3, "PW", true), KOREKTA_PW(4, "KPW", true),
        RW(7, "RW", false), WZ(8, "WZ", false), KOREKTA_WZ(28, "KWZ", false), INWENTARYZACJA(10, "INW", true),
        STRATA(11, "ST", false), WYDANIE_KRAJOWE(12, "WK", false), WYDANIE_ZAGRANICZNE(13, "WE", false),
        ZWROT_DO_DOSTAWCY(14, "ZD", false), PRZESUNIECIE_PRZECENIONYCH(15, "MMP", false), OBROT_OPAKOWANIAMI(16, "OP", false),
        REKLAMACJA(17, "RK", false), ZAMOWIENIE_WEWNETRZNE(18, "ZW", true), ZAMOWIENIE_ZEWNETRZNE(19, "ZZ", true);

        final int typDok;
        final String kod;
        final boolean przychod;

        RodzajDokumentu(int typDok, String kod, boolean przychod) {
            this.typDok = typDok;
            this.kod = kod;
            this.przychod = przychod;
        }
    }

    /** Zapis w trybie Premium idzie przez procesor sprzedaży sesji (tryb Online go nie ma). */
    private boolean zapisPremium() {
        return this.salesProcessor != null && !(this.salesProcessor instanceof UnsupportedSalesProcessor);
    }

    private interface Zapis {
        JsonObject wykonaj() throws ServiceException2;
    }

    /** Wykonuje zapis w jednej transakcji połączenia usługi; błąd wycofuje wszystko. */
    private JsonObject wTransakcji(Zapis zapis) throws ServiceException2 {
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
            throw e instanceof ServiceException2 ? (ServiceException2) e : new ServiceException2(e.getMessage(), e);
        }
    }

    /** Dokument z kasy zapisany w bazie sklepu (tryb Online): klucz z SystemNumber i DateTime. */
    private JsonObject zapiszDokumentKasy(RodzajDokumentu rodzaj, JsonObject doc) throws ServiceException2 {
        try {
            return zapiszDokumentKasy(rodzaj.typDok, rodzaj.kod, rodzaj.przychod, doc, doc.getInt("SystemNumber"),
                ParamUtils.getDateTime(doc, "DateTime"));
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    /**
     * Zapisuje dokument kasy Posid: nagłówek Dok (Razem - Total albo wartość pozycji, Kwota1 -
     * wartość zwrotów, NrDok - DocNumber), DokKasa, klucz dokumentu, pozycje DocItems w PozDok,
     * kontrahenta (DokKontr i nazwa CustomerName), UUID transakcji. Dokument o tym samym kluczu
     * zapisany wcześniej jest nadpisywany. Zwraca {DokId, IsDokUpdate}.
     */
    private JsonObject zapiszDokumentKasy(int typDok, String kod, boolean przychod, JsonObject doc, int nrSystemowy,
            DateValue data) throws ServiceException2 {
        return wTransakcji(() -> {
            try {
                int nrStacji = doc.getInt("Posid");
                JsonObject kasa = row("SELECT KasaId, MagId FROM Kasa WHERE Numer = :numer", "numer", nrStacji);
                if (kasa == null) {
                    throw new ServiceException2("Nieznana kasa nr " + nrStacji);
                }
                int dokId = DocumentLookup.findDocId(kod, nrStacji, data, nrSystemowy, db(), false, -1);
                boolean aktualizacja = dokId > 0;
                DataList pozycje = doc.hasValue("DocItems") ? doc.getList("DocItems") : new JsonArray(ColumnType.STRUCT);
                BigDecimal razem = BigDecimal.ZERO;
                BigDecimal zwroty = BigDecimal.ZERO;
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
                dok.put("Data", data);
                dok.put("MagId", doc.hasValue("MagId") ? doc.getInt("MagId") : kasa.get("MagId"));
                dok.put("Razem", doc.hasValue("Total") ? doc.getDecimal("Total") : razem);
                dok.put("Kwota1", zwroty);
                dok.put("Aktywny", 1);
                dok.put("Zmiana", DateFactory.now());
                dokId = DocumentQuery.save(dok, doc.hasValue("DocNumber") ? doc.getString("DocNumber") : null, db(), null, false, logger);
                if (aktualizacja) {
                    for (String tabela : new String[] {"PozDok", "DokKontr", "DokUUID"}) {
                        exec("DELETE FROM " + tabela + " WHERE DokId = :dokid", "dokid", dokId);
                    }
                } else {
                    exec("INSERT INTO DokKasa (DokId, KasaId) VALUES (:dokid, :kasaid)", "dokid", dokId, "kasaid", kasa.get("KasaId"));
                    DocumentLookup.writeText(dokId, ZN_KLUCZ_DOKUMENTU, kod + ";" + nrSystemowy + ";" + nrStacji + ";"
                        + data.format("yyyyMMddHHmmssSSS"), db(), false);
                }
                for (int i = 0; i < pozycje.size(); i++) {
                    JsonObject poz = (JsonObject) pozycje.get(i);
                    boolean plus = przychod != ParamUtils.getBoolean(poz, "IsReturn");
                    BigDecimal ilosc = poz.getDecimal("Quantity");
                    exec("INSERT INTO PozDok (DokId, Kolejnosc, TowId, IloscPlus, IloscMinus, CenaDet, Wartosc)"
                        + " VALUES (:dokid, :kolejnosc, :towid, :plus, :minus, :cena, :wartosc)",
                        "dokid", dokId, "kolejnosc", i + 1, "towid", poz.getInt("ProductExtId"),
                        "plus", plus ? ilosc : BigDecimal.ZERO, "minus", plus ? BigDecimal.ZERO : ilosc,
                        "cena", poz.hasValue("Price") ? poz.getDecimal("Price") : null,
                        "wartosc", poz.hasValue("TotalBrutto") ? poz.getDecimal("TotalBrutto") : null);
                }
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
                JsonResponse wynik = new JsonResponse();
                wynik.put("DokId", dokId);
                wynik.put("IsDokUpdate", aktualizacja);
                return wynik;
            } catch (DataException e) {
                throw new ServiceException2(e.getMessage(), e);
            }
        });
    }

    /** Dokument sprzedaży: w trybie Premium do procesora sprzedaży sesji, w Online do bazy sklepu. */
    private JsonObject zapiszSprzedaz(RodzajDokumentu rodzaj, JsonObject doc) throws ServiceException2 {
        if (zapisPremium()) {
            this.salesProcessor.storeDocument(doc);
            return new JsonResponse();
        }
        return zapiszDokumentKasy(rodzaj, doc);
    }

    /**
     * Rozliczenie kasjera albo częściowe kasy Posid: każda część Parts {Code, Amount} to dokument
     * o kluczu z jej kodem, numerem CCSysId i dniem Creation. Wynik: identyfikatory dokumentów
     * rozliczenia w porządku DocumentLookup2 (DokIds).
     */
    private JsonObject zapiszRozliczenie(RodzajDokumentu rodzaj, JsonObject params) throws ServiceException2 {
        try {
            int nrStacji = params.getInt("Posid");
            int nrSystemowy = params.getInt("CCSysId");
            DateValue data = ParamUtils.getDateTime(params, "Creation");
            DataList czesci = params.getList("Parts");
            for (int i = 0; i < czesci.size(); i++) {
                JsonObject czesc = (JsonObject) czesci.get(i);
                JsonResponse doc = new JsonResponse();
                doc.put("Posid", nrStacji);
                doc.put("Total", czesc.getDecimal("Amount"));
                zapiszDokumentKasy(rodzaj.typDok, czesc.getString("Code"), rodzaj.przychod, doc, nrSystemowy, data);
            }
            List<?> ids = rodzaj == RodzajDokumentu.ROZLICZENIE_CZESCIOWE
                ? DocumentLookup2.partClearingIds(params, nrStacji, db())
                : DocumentLookup2.cashierClearingIds(params, nrStacji, db());
            JsonArray lista = new JsonArray(ColumnType.INTEGER);
            for (Object id : ids) {
                lista.add(id);
            }
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokIds", lista);
            return wynik;
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    /** Zapisuje wiersze w tabeli w jednej transakcji (saveRecord po kolumnach kluczowych). */
    private int zapiszWiersze(String tabela, DataList wiersze, JsonObject wspolne, String... klucze) throws ServiceException2 {
        wTransakcji(() -> {
            for (int i = 0; i < wiersze.size(); i++) {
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
        return wiersze.size();
    }

    public JsonObject sendInvoice(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA, params);
    }

    public JsonObject sendRefundInvoice(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_DO_ZWROTU, params);
    }

    /** Teksty pozycji dokumentów (TekstPoz: DokId, Kolejnosc, Znaczenie, Tekst). */
    public void saveTextTable(DataList tekstPozTable) throws ServiceException2 {
        zapiszWiersze("TekstPoz", tekstPozTable, null, "DokId", "Kolejnosc", "Znaczenie");
    }

    /**
     * Koniec okresu sprzedaży w trybie Premium: procesor sprzedaży sesji zapisuje zebrane
     * dokumenty (DeleteAll - zapomina potem wszystkie moduły zapisu).
     */
    public JsonObject signalPosPremiumExportCompleted(JsonObject params) throws ServiceException2 {
        if (this.salesProcessor == null) {
            throw new ServiceException2("Sesja kasy nie jest otwarta");
        }
        JsonObject wynik = this.salesProcessor.endPeriod(params != null && ParamUtils.getBoolean(params, "DeleteAll"));
        return wynik == null ? new JsonResponse() : wynik;
    }

    public JsonObject sendVignetteDoc(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.WINIETA, params);
    }

    /**
     * Blokada dokumentu DokId do edycji przez kasę Posid (Block, domyślnie true; false zdejmuje
     * blokadę tej kasy). Wynik: {DokId, IsBlocked - czy dokument jest zablokowany dla tej kasy,
     * BlockedByPosid - kasa, która go trzyma}.
     */
    public JsonObject blockDocumentToEdit(JsonObject params) throws ServiceException2 {
        try {
            int dokId = params.getInt("DokId");
            int nrStacji = params.getInt("Posid");
            boolean blokuj = !params.hasValue("Block") || params.getBoolean("Block");
            if (DocumentQuery.findRecord(dokId, db(), false) == null) {
                throw new ServiceException2("Brak dokumentu " + dokId);
            }
            JsonObject blokada = DocumentLookup.find(dokId, ZN_BLOKADA_EDYCJI, db(), false);
            Integer kasa = blokada == null ? null : Integer.valueOf(blokada.getString("tekst"));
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
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    public JsonObject sendStanStacji(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.STAN_STACJI, params);
    }

    /**
     * Zapisuje dokument podany kolumnami Dok (Params.Dok; bez DokId - nowy) z pozycjami PozDok
     * (Params.Pozycje, zastępują dotychczasowe) i kasą KasaId nowego dokumentu. Wynik: {DokId}.
     */
    public JsonObject zapiszDokument(JsonObject params) throws ServiceException2 {
        return wTransakcji(() -> {
            try {
                JsonResponse dok = zDatami(params.getObject("Dok"));
                Integer dokId = DataFactory.asInteger(dok.get("DokId"));
                String nrDok = dok.has("NrDok") ? dok.getString("NrDok") : dokId == null ? null : nrDokumentu(dokId);
                dokId = DocumentQuery.save(dok, nrDok, db(), null, false, logger);
                if (dok.get("DokId") == null && params.hasValue("KasaId")) {
                    exec("INSERT INTO DokKasa (DokId, KasaId) VALUES (:dokid, :kasaid)", "dokid", dokId, "kasaid", params.getInt("KasaId"));
                }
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
                throw new ServiceException2(e.getMessage(), e);
            }
        });
    }

    /** Kopia rekordu z datami kasy (format zwarty yyyyMMddHHmmssSSS) zamienionymi na daty. */
    private static JsonResponse zDatami(JsonObject rekord) {
        JsonResponse kopia = new JsonResponse();
        for (JsonEntry e : rekord) {
            Object v = e.getValue();
            kopia.put(e.getKey(), v instanceof String && ((String) v).matches("\\d{17}") ? DateFactory.parseCompact((String) v) : v);
        }
        return kopia;
    }

    private String nrDokumentu(int dokId) throws ServiceException2 {
        JsonObject dok = DocumentQuery.findRecord(dokId, db(), false);
        if (dok == null) {
            throw new ServiceException2("Brak dokumentu " + dokId);
        }
        return dok.getString("NrDok");
    }

    /** Ustawia podane kolumny Dok dokumentu DokId; wynik: zapisany nagłówek. */
    public JsonObject aktualizujDokument(JsonObject params) throws ServiceException2 {
        try {
            int dokId = params.getInt("DokId");
            if (DocumentQuery.findRecord(dokId, db(), false) == null) {
                throw new ServiceException2("Brak dokumentu " + dokId);
            }
            DocumentQuery.update(zDatami(params), db(), false, logger);
            return DocumentQuery.findRecord(dokId, db(), false);
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    public JsonObject sendCorrectionFormula(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_RECEPTURY, params);
    }

    /**
     * Raport dobowy kasy PosId nr FRSystemNumber z chwili reportTime (Total - wartość): w trybie
     * Premium do procesora sprzedaży; w Online zapisany jako dokument, a raport już zapisany
     * (DocumentLookup2.fiscalReportUpdate) jest nadpisywany.
     */
    public JsonObject sendDailyFiscalReport(JsonObject params) throws ServiceException2 {
        if (zapisPremium()) {
            JsonObject wynik = this.salesProcessor.printFiscalReport(params);
            return wynik == null ? new JsonResponse() : wynik;
        }
        DbConnection c;
        try {
            c = new DbConnection(this.params);
        } catch (DbException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
        // fiscalReportUpdate zamyka otrzymane połączenie.
        FiscalResult raport = DocumentLookup2.fiscalReportUpdate(params, c);
        try {
            JsonObject wynik = zapiszDokumentKasy(RodzajDokumentu.RAPORT_FISKALNY.typDok, RodzajDokumentu.RAPORT_FISKALNY.kod,
                false, params, params.getInt("FRSystemNumber"), ParamUtils.getDateTime(params, "reportTime"));
            wynik.put("IsDokUpdate", raport instanceof FiscalUpdateResult);
            return wynik;
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    public JsonObject sendDomesticRelease(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.WYDANIE_KRAJOWE, params);
    }

    public JsonObject sendExternalRelease(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.WYDANIE_ZAGRANICZNE, params);
    }

    public JsonObject sendFormula(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.RECEPTURA, params);
    }

    public JsonObject sendReceipt(JsonObject params) throws ServiceException2 {
        return zapiszSprzedaz(RodzajDokumentu.PARAGON, params);
    }

    public JsonObject sendReceiptBill(JsonObject params) throws ServiceException2 {
        return zapiszSprzedaz(RodzajDokumentu.RACHUNEK_DO_PARAGONU, params);
    }

    /** Zwrot do paragonu; w trybie Premium procesor sprzedaży rozlicza go według Type. */
    public JsonObject sendReceiptRefund(JsonObject params) throws ServiceException2 {
        if (zapisPremium()) {
            this.salesProcessor.cancelDocument(params);
            return new JsonResponse();
        }
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_PARAGONU, params);
    }

    public JsonObject sendServiceReceipt(JsonObject params) throws ServiceException2 {
        return zapiszSprzedaz(RodzajDokumentu.PARAGON_SERWISOWY, params);
    }

    public JsonObject sendShiftClearingDoc(JsonObject params) throws ServiceException2 {
        return zapiszRozliczenie(RodzajDokumentu.ROZLICZENIE_KASJERA, params);
    }

    public JsonObject sendExternalDelivery(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.PZ, params);
    }

    public JsonObject sendInternalDelivery(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.PW, params);
    }

    public JsonObject sendInternalDeliveryCorrection(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_PW, params);
    }

    public JsonObject sendInventory(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.INWENTARYZACJA, params);
    }

    public JsonObject sendWaste(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.STRATA, params);
    }

    public JsonObject sendInternalIssue(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.RW, params);
    }

    public JsonObject sendExternalIssue(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.WZ, params);
    }

    public JsonObject sendKorektaWZ(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_WZ, params);
    }

    public JsonObject sendZwrotOdbDoFaktury(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_ODB_DO_FAKTURY, params);
    }

    public JsonObject sendObrotOpakowaniami(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.OBROT_OPAKOWANIAMI, params);
    }

    public JsonObject sendReclamation(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.REKLAMACJA, params);
    }

    public JsonObject sendZamowienieWewnetrzne(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.ZAMOWIENIE_WEWNETRZNE, params);
    }

    public JsonObject sendExternalDeliveryCorrection(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.KOREKTA_PZ, params);
    }

    /** Towar kasy (kolumny Towar; bez TowId - nowy o kolejnym identyfikatorze). Wynik: {TowId}. */
    public JsonObject sendProduct(JsonObject params) throws ServiceException2 {
        return wTransakcji(() -> {
            JsonResponse towar = DataFactory.wrap(params);
            if (!towar.hasValue("TowId")) {
                towar.put("TowId", DataFactory.asInt(row("SELECT COALESCE(MAX(TowId), 0) + 1 AS Nowy FROM Towar").get("Nowy")));
            }
            towar.put("Zmiana", DateFactory.now());
            saveRecord("Towar", towar, "TowId");
            JsonResponse wynik = new JsonResponse();
            wynik.put("TowId", towar.get("TowId"));
            return wynik;
        });
    }

    public JsonObject sendZwrotDoDostawcy(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.ZWROT_DO_DOSTAWCY, params);
    }

    public JsonObject sendPrzesuniecieTowarowPrzecenionych(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.PRZESUNIECIE_PRZECENIONYCH, params);
    }

    /** Partie magazynowe FIFO (Params.Fifo: wiersze PrtMag po TowId i PmId). Wynik: {Zapisane}. */
    public JsonObject sendFifo(JsonObject params) throws ServiceException2 {
        JsonResponse wynik = new JsonResponse();
        wynik.put("Zapisane", zapiszWiersze("PrtMag", params.getList("Fifo"), null, "TowId", "PmId"));
        return wynik;
    }

    /** Usuwa partie pozycji dokumentu DokId (Partia). Wynik: {DokId}. */
    public JsonObject sendLotClear(JsonObject params) throws ServiceException2 {
        try {
            exec("DELETE FROM Partia WHERE DokId = :dokid", "dokid", params.getInt("DokId"));
            JsonResponse wynik = new JsonResponse();
            wynik.put("DokId", params.getInt("DokId"));
            return wynik;
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    /** Partie pozycji dokumentu DokId (Params.Partie: wiersze Partia po Kolejnosc i NrPartii). Wynik: {Zapisane}. */
    public JsonObject sendLotStore(JsonObject params) throws ServiceException2 {
        try {
            JsonResponse dok = new JsonResponse();
            dok.put("DokId", params.getInt("DokId"));
            JsonResponse wynik = new JsonResponse();
            wynik.put("Zapisane", zapiszWiersze("Partia", params.getList("Partie"), dok, "DokId", "Kolejnosc", "NrPartii"));
            return wynik;
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    public JsonObject sendZamowienieZewnetrzne(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.ZAMOWIENIE_ZEWNETRZNE, params);
    }

    public JsonObject sendPartClearingDoc(JsonObject params) throws ServiceException2 {
        return zapiszRozliczenie(RodzajDokumentu.ROZLICZENIE_CZESCIOWE, params);
    }

    public JsonObject sendInvoiceVAT(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_VAT, params);
    }

    public JsonObject sendFakturaKorygujacaVAT(JsonObject params) throws ServiceException2 {
        return zapiszDokumentKasy(RodzajDokumentu.FAKTURA_KORYGUJACA_VAT, params);
    }

    /**
     * Elektroniczna kopia raportu fiskalnego kasy Posid nr FRSystemNumber z chwili reportTime
     * (FileName, Content) w EKopiaRaportu; ponowne wysłanie zastępuje kopię. Wynik: {NrRaportu}.
     */
    public JsonObject sendEKopiaRaportuFiskalnego(JsonObject params) throws ServiceException2 {
        try {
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
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    /** Usuwa kopie raportów kasy Posid sprzed dnia ToDate. Wynik: {Usuniete}. */
    public JsonObject deleteEKopieRaportuFiskalnego(JsonObject params) throws ServiceException2 {
        try {
            int nrKasy = params.getInt("Posid");
            DateValue dzien = ParamUtils.getDateTime(params, "ToDate").date();
            JsonResponse wynik = new JsonResponse();
            wynik.put("Usuniete", DataFactory.asInt(row("SELECT COUNT(*) AS Ile FROM EKopiaRaportu WHERE NrKasy = :nr AND Data < :dzien",
                "nr", nrKasy, "dzien", dzien).get("Ile")));
            exec("DELETE FROM EKopiaRaportu WHERE NrKasy = :nr AND Data < :dzien", "nr", nrKasy, "dzien", dzien);
            return wynik;
        } catch (DataException e) {
            throw new ServiceException2(e.getMessage(), e);
        }
    }

    // ---- part 3: słowniki, ustawienia, towary, cenniki, asortymenty, stany ----

    public JsonObject fetchProducts(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchProducts");
    }

    public JsonObject fetchWarehouses(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchWarehouses");
    }

    public JsonObject fetchPrices(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchPrices");
    }

    public JsonObject fetchStock(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchStock");
    }

    public JsonObject updateCatalog(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateCatalog");
    }

    public JsonObject importArticles(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: importArticles");
    }

    public JsonObject importPrices(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: importPrices");
    }

    public JsonObject readSettings() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readSettings");
    }

    public JsonObject readSettings(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readSettings");
    }

    public JsonObject readLimits() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readLimits");
    }

    public JsonObject readLimits(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readLimits");
    }

    public JsonObject applyChanges(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: applyChanges");
    }

    public JsonObject exportData(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: exportData");
    }

    public JsonObject exportData(boolean a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: exportData");
    }

    public JsonObject exportRecords(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: exportRecords");
    }

    public JsonObject updateGoods(DataList a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateGoods");
    }

    public JsonObject updateGoods(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateGoods");
    }

    public JsonObject getLoyaltyData(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getLoyaltyData");
    }

    public DataList readCategories(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCategories");
    }

    public JsonObject readParameterValues(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readParameterValues");
    }

    public JsonObject readCommentSettings(int a0, int a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentSettings");
    }

    public DataRecords readAllProducts() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readAllProducts");
    }

    public DataList readFormats() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readFormats");
    }

    public JsonObject fetchStartTimeData(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchStartTimeData");
    }

    public DataRecords fetchPrimaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchPrimaryList");
    }

    public DataRecords fetchSecondaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSecondaryList");
    }

    public DataRecords fetchTertiaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchTertiaryList");
    }

    public DataRecords fetchQuaternaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchQuaternaryList");
    }

    public DataRecords fetchSettings() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSettings");
    }

    public DataRecords fetchHistoryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchHistoryList");
    }

    public DataRecords fetchImportRules(DateValue a0, String[] a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchImportRules");
    }

    public DataRecords fetchImportRules(DateValue a0, String[] a1, boolean a2, boolean a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchImportRules");
    }

    public JsonObject fetchHarmonogramChanges(DateValue a0, boolean a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchHarmonogramChanges");
    }

    public DataRecords fetchParamsByGroup(String a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchParamsByGroup");
    }

    public DataRecords fetchCatalogList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCatalogList");
    }

    public DataRecords fetchSummaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchSummaryList");
    }

    public DataRecords fetchAsortById(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchAsortById");
    }

    public DataRecords fetchTowChanges(DateValue a0, int a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchTowChanges");
    }

    public JsonObject fetchTowChangesForMagazine(DateValue a0, int a1, Integer a2, boolean a3, boolean a4) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchTowChangesForMagazine");
    }

    public DataRecords fetchAsortDetails(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchAsortDetails");
    }

    public JsonObject fetchMatchingStatuses(List<ItemStatus> a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchMatchingStatuses");
    }

    public DataRecords fetchDetailList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchDetailList");
    }

    public DataRecords fetchExtraList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchExtraList");
    }

    public DataRecords fetchAuxiliaryList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchAuxiliaryList");
    }

    public DataRecords fetchStockList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchStockList");
    }

    public JsonObject queryProducts(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: queryProducts");
    }

    public JsonObject getTowChanges(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getTowChanges");
    }

    public JsonObject getTowChangesForMagazine(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getTowChangesForMagazine");
    }

    public JsonObject getAsortDetails(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getAsortDetails");
    }

    public boolean isQuantityAvailable(int a0, NumberValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isQuantityAvailable");
    }

    public boolean isQuantityAvailableNegative(int a0, NumberValue a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isQuantityAvailableNegative");
    }

    public NumberValue getQuantity(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getQuantity");
    }

    public void updateQuantity(int a0, NumberValue a1, boolean a2, NumberValue a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateQuantity");
    }

    public void setQuantity(int a0, NumberValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: setQuantity");
    }

    public void subtractQuantity(int a0, NumberValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: subtractQuantity");
    }

    public NumberValue lockQuantity(int a0, NumberValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: lockQuantity");
    }

    public NumberValue unlockQuantity(int a0, NumberValue a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: unlockQuantity");
    }

    public NumberValue removeLockedQuantity(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: removeLockedQuantity");
    }

    public JsonObject findByBarcode(String a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findByBarcode");
    }

    public JsonObject getChangesSince(DateValue a0, int a1, int a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getChangesSince");
    }

    public JsonObject findByLastName(DateValue a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findByLastName");
    }

    public JsonObject readBarcodeFormats() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readBarcodeFormats");
    }

    public JsonObject readCommentsForPayIn() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForPayIn");
    }

    public JsonObject readCommentsForPayOut() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForPayOut");
    }

    public JsonObject readCommentsForInternalDeliveryCorrection() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForInternalDeliveryCorrection");
    }

    public JsonObject readCommentsForDomesticRelease() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCommentsForDomesticRelease");
    }

    public JsonObject readCurrencies() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCurrencies");
    }

    public JsonObject readFormulaPatterns() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readFormulaPatterns");
    }

    public JsonObject readProductShiftPatterns() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductShiftPatterns");
    }

    public JsonObject readPaymentForms() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readPaymentForms");
    }

    public JsonObject readProductGroups() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductGroups");
    }

    public JsonObject readRulesDiscountLoyaltySystem() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readRulesDiscountLoyaltySystem");
    }

    public JsonObject readUnitNames() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readUnitNames");
    }

    public JsonObject readVatRates() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readVatRates");
    }

    public JsonObject readPointsRuleLoyaltySystem() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readPointsRuleLoyaltySystem");
    }

    public JsonObject readArticles() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readArticles");
    }

    public JsonObject readMagazyny() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readMagazyny");
    }

    public JsonObject exchangeDataObject(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: exchangeDataObject");
    }

    public JsonObject readCurrencyRates(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCurrencyRates");
    }

    public JsonObject readProfiles(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProfiles");
    }

    public JsonObject readProductsByAsort(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductsByAsort");
    }

    public JsonObject readProductsByTime(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductsByTime");
    }

    public JsonObject readProductsByTimePaczka(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductsByTimePaczka");
    }

    public JsonObject readProductsToDeleteByAsort(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readProductsToDeleteByAsort");
    }

    public JsonObject readDefinicjeKodu(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDefinicjeKodu");
    }

    public JsonObject readCategoriesPaczka(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCategoriesPaczka");
    }

    public JsonObject readKursEuroWgAsortymentow(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readKursEuroWgAsortymentow");
    }

    // ---- part 4: kontrahenci, konta, zgody, initDb, parametry lokalne, pozostałe ----

    public JsonResponse fetchCustomers(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCustomers");
    }

    public DataRecords readAirportData(AirportDataType a0, DateValue a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readAirportData");
    }

    public DataRecords readDefaultData() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDefaultData");
    }

    public JsonObject readGastroSet(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readGastroSet");
    }

    public DataRecords fetchCustomerTypes(DateValue a0, boolean a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCustomerTypes");
    }

    public JsonObject fetchCustomersByRole(DateValue a0, int a1, boolean a2, boolean a3, boolean a4, boolean a5, boolean a6) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCustomersByRole");
    }

    public JsonObject fetchCustomerChanges(DateValue a0, int a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCustomerChanges");
    }

    public DataRecords loginUser(boolean a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: loginUser");
    }

    public DataRecords loginMobileUser(boolean a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: loginMobileUser");
    }

    public JsonObject getCustomerAccounts(DateValue a0, int a1, boolean a2) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getCustomerAccounts");
    }

    public HashMap<String,String> getReceiptFooterLines(Integer a0, ArrayList<String> a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getReceiptFooterLines");
    }

    public String[] getVoivodeshipNames() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getVoivodeshipNames");
    }

    public String[] getCorrectionReasonNames() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getCorrectionReasonNames");
    }

    public DataList getCountries() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getCountries");
    }

    public JsonObject getCustomers(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getCustomers");
    }

    public DataList getPhrases(DateValue a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPhrases");
    }

    public DataList savePhrases(DataList a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: savePhrases");
    }

    public JsonObject readCustomerCardFormats() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCustomerCardFormats");
    }

    public JsonObject readDiscountLevels() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readDiscountLevels");
    }

    public JsonObject readWebRulesDiscountLoyaltySystem(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readWebRulesDiscountLoyaltySystem");
    }

    public JsonObject readConsent(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readConsent");
    }

    public JsonObject readPersonType(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readPersonType");
    }

    public JsonObject readConsentStatus(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readConsentStatus");
    }

    public JsonObject readKomplety(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readKomplety");
    }

    public JsonObject readBanks(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readBanks");
    }

    public JsonObject sendCustomer(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendCustomer");
    }

    public JsonObject writeNotatki(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: writeNotatki");
    }

    public JsonObject sendOperator(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendOperator");
    }

    public JsonObject sendMonitoringTypeDef(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendMonitoringTypeDef");
    }

    public JsonObject sendMonitoringOperation(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendMonitoringOperation");
    }

    public JsonObject sendMonitoringValChange(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendMonitoringValChange");
    }

    public JsonObject sendRcpEvent(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendRcpEvent");
    }

    public JsonObject initDbVatRate(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbVatRate");
    }

    public JsonObject initDbUnitName(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbUnitName");
    }

    public JsonObject initDbRegula(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbRegula");
    }

    public JsonObject initDbCustomerCardFormat(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbCustomerCardFormat");
    }

    public JsonObject initDbProductGroup(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbProductGroup");
    }

    public JsonObject initDbCurrency(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbCurrency");
    }

    public JsonObject initDbPaymentForm(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbPaymentForm");
    }

    public JsonObject initDbBarcodeFormat(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbBarcodeFormat");
    }

    public JsonObject initDbDiscountLevel(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbDiscountLevel");
    }

    public JsonObject initDbProductGroupTree(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbProductGroupTree");
    }

    public JsonObject initDbGastroSet(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initDbGastroSet");
    }
}
