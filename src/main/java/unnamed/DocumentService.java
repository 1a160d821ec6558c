package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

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

    public static String DATE_FORMAT = null; // NIE_ZAIMPLEMENTOWANO

    public void setAutoCommit(boolean a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: setAutoCommit");
    }

    public boolean testConnection() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: testConnection");
    }

    public void openConnection(String a0, String a1, String a2, String a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: openConnection");
    }

    public void resetSession() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: resetSession");
    }

    public void openSession(int a0, String a1, Config a2, boolean a3, String a4, ProductVersion a5, boolean a6, int a7) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: openSession");
    }

    public JsonObject loadSessionData() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: loadSessionData");
    }

    public void clearCache() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: clearCache");
    }

    public void setReadOnly(boolean a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setReadOnly");
    }

    public void registerVersion(String a0, int[] a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: registerVersion");
    }

    public UUID getDbUuid() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getDbUuid");
    }

    public void endSessionFlush() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: endSessionFlush");
    }

    public void saveLastSuccess() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: saveLastSuccess");
    }

    public void saveLastError() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: saveLastError");
    }

    public void setErrorFlag(boolean a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: setErrorFlag");
    }

    public boolean isErrorFlag() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isErrorFlag");
    }

    public int getClientId() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getClientId");
    }

    public DateValue getServerTime() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getServerTime");
    }

    public HashMap readPosParams(String[] a0) {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: readPosParams");
    }

    public void closeConnections() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: closeConnections");
    }

    public void finishSession() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: finishSession");
    }

    public void initialize() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: initialize");
    }

    public void shutdown() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: shutdown");
    }

    public boolean isLotControlSupported() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isLotControlSupported");
    }

    public boolean isInventoryDefaultTypeFull() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isInventoryDefaultTypeFull");
    }

    public Object getReturnDocPriceMode() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getReturnDocPriceMode");
    }

    public boolean isPriceFifoInThePriceStore() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isPriceFifoInThePriceStore");
    }

    public int getImportMMDaysBefore() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getImportMMDaysBefore");
    }

    public boolean isRabatRulesEnabled() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isRabatRulesEnabled");
    }

    public String getPcLoyaltyUrl() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getPcLoyaltyUrl");
    }

    public boolean isPcLprRuleSupported() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isPcLprRuleSupported");
    }

    public Object getInvoiceToPaymentInfo() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getInvoiceToPaymentInfo");
    }

    public boolean isAllocateProductGroup() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: isAllocateProductGroup");
    }

    public boolean isAllDocsOneCommentList() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isAllDocsOneCommentList");
    }

    public void unregisterCashRegister(Integer a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: unregisterCashRegister");
    }

    public ArrayList<ModuleInfo> getModules(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getModules");
    }

    public ModuleInfo getDefaultWarehouse(Integer a0, String a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getDefaultWarehouse");
    }

    public DataRecords getCashRegisters(boolean a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getCashRegisters");
    }

    public void updateCashRegister(Integer a0, String a1, Object a2, boolean a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateCashRegister");
    }

    public void updatePosExchange(int a0, boolean a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updatePosExchange");
    }

    public boolean isDatabaseEmpty() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isDatabaseEmpty");
    }

    public void updateKasPar(int a0, String a1, Object a2, boolean a3) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: updateKasPar");
    }

    public void initTransmission(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: initTransmission");
    }

    public boolean isTransmissionStopped(int a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: isTransmissionStopped");
    }

    public JsonObject readSystemInfo() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readSystemInfo");
    }

    public JsonObject readVersion() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readVersion");
    }

    public JsonObject readStatus() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readStatus");
    }

    public JsonObject readCounters() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCounters");
    }

    public JsonObject fetchCounterData() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchCounterData");
    }

    public JsonObject fetchServerInfo() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: fetchServerInfo");
    }

    public Object getStatus() {
        throw new UnsupportedOperationException("NIE_ZAIMPLEMENTOWANO: getStatus");
    }

    public Object findPosDb(UUID a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: findPosDb");
    }

    public int getDocumentCounter(DocumentType a0, int a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getDocumentCounter");
    }

    public int getNextDocumentCounter(DocumentType a0, int a1) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getNextDocumentCounter");
    }

    public JsonObject getInfo(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getInfo");
    }

    public JsonObject getSettings(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getSettings");
    }

    public JsonObject getPolicies(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getPolicies");
    }

    public JsonObject cleanData(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: cleanData");
    }

    public JsonObject runCommand(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: runCommand");
    }

    public JsonObject readState() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readState");
    }

    public JsonObject getRegisterInfo(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getRegisterInfo");
    }

    public JsonObject getSettings2(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getSettings2");
    }

    public JsonObject getFlags(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getFlags");
    }

    public JsonObject getTerminals() throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: getTerminals");
    }

    public JsonObject readCompanyInfo(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readCompanyInfo");
    }

    public JsonObject readConfigParamsForPos(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readConfigParamsForPos");
    }

    public JsonObject readImagesForConfig(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readImagesForConfig");
    }

    public JsonObject readConfigParams(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: readConfigParams");
    }

    public JsonObject localParamRead(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: localParamRead");
    }

    public JsonObject localParamWrite(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: localParamWrite");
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

    public JsonObject sendInvoice(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInvoice");
    }

    public JsonObject sendRefundInvoice(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendRefundInvoice");
    }

    public void saveTextTable(DataList a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: saveTextTable");
    }

    public JsonObject signalPosPremiumExportCompleted(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: signalPosPremiumExportCompleted");
    }

    public JsonObject sendVignetteDoc(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendVignetteDoc");
    }

    public JsonObject blockDocumentToEdit(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: blockDocumentToEdit");
    }

    public JsonObject sendStanStacji(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendStanStacji");
    }

    public JsonObject zapiszDokument(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: zapiszDokument");
    }

    public JsonObject aktualizujDokument(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: aktualizujDokument");
    }

    public JsonObject sendCorrectionFormula(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendCorrectionFormula");
    }

    public JsonObject sendDailyFiscalReport(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendDailyFiscalReport");
    }

    public JsonObject sendDomesticRelease(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendDomesticRelease");
    }

    public JsonObject sendExternalRelease(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendExternalRelease");
    }

    public JsonObject sendFormula(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendFormula");
    }

    public JsonObject sendReceipt(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendReceipt");
    }

    public JsonObject sendReceiptBill(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendReceiptBill");
    }

    public JsonObject sendReceiptRefund(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendReceiptRefund");
    }

    public JsonObject sendServiceReceipt(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendServiceReceipt");
    }

    public JsonObject sendShiftClearingDoc(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendShiftClearingDoc");
    }

    public JsonObject sendExternalDelivery(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendExternalDelivery");
    }

    public JsonObject sendInternalDelivery(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInternalDelivery");
    }

    public JsonObject sendInternalDeliveryCorrection(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInternalDeliveryCorrection");
    }

    public JsonObject sendInventory(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInventory");
    }

    public JsonObject sendWaste(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendWaste");
    }

    public JsonObject sendInternalIssue(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInternalIssue");
    }

    public JsonObject sendExternalIssue(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendExternalIssue");
    }

    public JsonObject sendKorektaWZ(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendKorektaWZ");
    }

    public JsonObject sendZwrotOdbDoFaktury(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendZwrotOdbDoFaktury");
    }

    public JsonObject sendObrotOpakowaniami(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendObrotOpakowaniami");
    }

    public JsonObject sendReclamation(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendReclamation");
    }

    public JsonObject sendZamowienieWewnetrzne(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendZamowienieWewnetrzne");
    }

    public JsonObject sendExternalDeliveryCorrection(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendExternalDeliveryCorrection");
    }

    public JsonObject sendProduct(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendProduct");
    }

    public JsonObject sendZwrotDoDostawcy(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendZwrotDoDostawcy");
    }

    public JsonObject sendPrzesuniecieTowarowPrzecenionych(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendPrzesuniecieTowarowPrzecenionych");
    }

    public JsonObject sendFifo(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendFifo");
    }

    public JsonObject sendLotClear(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendLotClear");
    }

    public JsonObject sendLotStore(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendLotStore");
    }

    public JsonObject sendZamowienieZewnetrzne(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendZamowienieZewnetrzne");
    }

    public JsonObject sendPartClearingDoc(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendPartClearingDoc");
    }

    public JsonObject sendInvoiceVAT(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendInvoiceVAT");
    }

    public JsonObject sendFakturaKorygujacaVAT(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendFakturaKorygujacaVAT");
    }

    public JsonObject sendEKopiaRaportuFiskalnego(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: sendEKopiaRaportuFiskalnego");
    }

    public JsonObject deleteEKopieRaportuFiskalnego(JsonObject a0) throws ServiceException2 {
        throw new ServiceException2("NIE_ZAIMPLEMENTOWANO: deleteEKopieRaportuFiskalnego");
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

    /** Liczba kontrahentów (i ich kont) w jednej paczce. */
    static final int PACZKA_KONTRAHENTOW = 500;

    /** Data zmian z parametru StartTime albo null (bez ograniczenia), gdy go nie podano. */
    private static DateValue odCzasu(JsonObject params) {
        return params != null && params.hasValue("StartTime") ? ParamUtils.getDateTime(params, "StartTime") : null;
    }

    /** Wartość kolumny Nazwa każdego wiersza zapytania. */
    private String[] nazwy(String sql) throws ServiceException2 {
        List<String> l = new ArrayList<>();
        DataRecords r = rows(sql);
        while (r.hasNext()) {
            l.add(r.next().getString("Nazwa"));
        }
        return l.toArray(new String[0]);
    }

    /** Następny wolny identyfikator w tabeli. */
    private int nastepneId(String tabela, String klucz) throws ServiceException2 {
        return row("SELECT COALESCE(MAX(" + klucz + "), 0) + 1 AS Id FROM " + tabela).getInt("Id");
    }

    /** Zapisuje rekord słownika z kasy po kluczu (wymaganym); zwraca {klucz: wartość}. */
    private JsonObject zapiszSlownik(String tabela, JsonObject params, String klucz) throws ServiceException2 {
        Integer id = params.getInt(klucz);
        saveRecord(tabela, params, klucz);
        JsonResponse r = new JsonResponse();
        r.put(klucz, id);
        return r;
    }

    /** Dopisuje zdarzenie z kasy jako nowy wiersz tabeli. */
    private JsonObject dopisz(String tabela, JsonObject params) throws ServiceException2 {
        saveRecord(tabela, params);
        return new JsonResponse();
    }

    public JsonResponse fetchCustomers(JsonObject params) throws ServiceException2 {
        Integer kontrId = params != null && params.hasValue("KontrId") ? params.getInt("KontrId") : null;
        JsonResponse r = new JsonResponse();
        r.put("Kontrahenci", list("SELECT * FROM Kontrahent WHERE (:kontrId IS NULL OR KontrId = :kontrId)"
            + " ORDER BY KontrId", "kontrId", kontrId));
        return r;
    }

    public DataRecords readAirportData(AirportDataType typ, DateValue od, boolean tylkoAktywne) throws ServiceException2 {
        return rows("SELECT * FROM DaneLotniska WHERE Typ = :typ AND (:od IS NULL OR Zmiana > :od)"
            + " AND (:aktywne = 0 OR Aktywny = 1) ORDER BY Kod",
            "typ", typ.name(), "od", od, "aktywne", tylkoAktywne ? 1 : 0);
    }

    public DataRecords readDefaultData() throws ServiceException2 {
        return rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = 'DaneDomyslne' ORDER BY Klucz");
    }

    public JsonObject readGastroSet(int zestawId) throws ServiceException2 {
        // -1: wszystkie zestawy
        JsonResponse r = new JsonResponse();
        r.put("Zestawy", list("SELECT * FROM ZestawGastro WHERE (:id = -1 OR ZestawId = :id) ORDER BY ZestawId",
            "id", zestawId));
        r.put("Skladniki", list("SELECT * FROM SkladnikGastro WHERE (:id = -1 OR ZestawId = :id)"
            + " ORDER BY ZestawId, Lp", "id", zestawId));
        return r;
    }

    public DataRecords fetchCustomerTypes(DateValue od, boolean wszystkie) throws ServiceException2 {
        // Bez readAllCustomerType tylko odbiorcy (kontrahenci, którym kasa sprzedaje).
        return rows("SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od)"
            + " AND (:wszystkie = 1 OR Odbiorca = 1) ORDER BY KontrId", "od", od, "wszystkie", wszystkie ? 1 : 0);
    }

    public JsonObject fetchCustomersByRole(DateValue od, int lastKontrId, boolean dostawca, boolean odbiorca,
                                           boolean producent, boolean sklep, boolean staly) throws ServiceException2 {
        // Kontrahent pasuje, gdy ma którąkolwiek z wybranych ról.
        String sql = "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) AND KontrId > :ostatni"
            + " AND ((:dostawca = 1 AND Dostawca = 1) OR (:odbiorca = 1 AND Odbiorca = 1)"
            + " OR (:producent = 1 AND Producent = 1) OR (:sklep = 1 AND Sklep = 1) OR (:staly = 1 AND Staly = 1))"
            + " ORDER BY KontrId";
        return wrapList("Kontrahenci", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "dostawca", dostawca ? 1 : 0, "odbiorca", odbiorca ? 1 : 0,
            "producent", producent ? 1 : 0, "sklep", sklep ? 1 : 0, "staly", staly ? 1 : 0);
    }

    public JsonObject fetchCustomerChanges(DateValue od, int lastKontrId, boolean wszystkie) throws ServiceException2 {
        String sql = "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) AND KontrId > :ostatni"
            + " AND (:wszystkie = 1 OR Odbiorca = 1) ORDER BY KontrId";
        return wrapList("Kontrahenci", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "wszystkie", wszystkie ? 1 : 0);
    }

    /** Aktywni użytkownicy o roli z podaną flagą; hasło tylko na żądanie hasła otwartego. */
    private DataRecords operatorzy(String flagaRoli, boolean hasloOtwarte) throws ServiceException2 {
        return rows("SELECT u.UzId, u.Nazwa, u.RolaId, u.OtwieraZmiane" + (hasloOtwarte ? ", u.Haslo" : "")
            + " FROM Uzytkownik u JOIN Rola r ON r.RolaId = u.RolaId"
            + " WHERE u.Aktywny = 1 AND r." + flagaRoli + " = 1 ORDER BY u.UzId");
    }

    public DataRecords loginUser(boolean hasloOtwarte) throws ServiceException2 {
        return operatorzy("CzyRolaKasjera", hasloOtwarte);
    }

    public DataRecords loginMobileUser(boolean hasloOtwarte) throws ServiceException2 {
        return operatorzy("CzyRolaMagazyniera", hasloOtwarte);
    }

    public JsonObject getCustomerAccounts(DateValue od, int lastKontrId, boolean wszystkie) throws ServiceException2 {
        // Bez readAllCustomerAccount tylko konta odbiorców, jak przy kontrahentach.
        String sql = "SELECT kk.* FROM KontoKontr kk JOIN Kontrahent k ON k.KontrId = kk.KontrId"
            + " WHERE (:od IS NULL OR kk.Zmiana > :od) AND kk.KontrId > :ostatni"
            + " AND (:wszystkie = 1 OR k.Odbiorca = 1) ORDER BY kk.KontrId";
        return wrapList("KontaKontrahentow", QueryExecutor.limitSql(db(), PACZKA_KONTRAHENTOW, sql), "od", od,
            "ostatni", lastKontrId, "wszystkie", wszystkie ? 1 : 0);
    }

    public HashMap<String,String> getReceiptFooterLines(Integer kasaId, ArrayList<String> klucze) throws ServiceException2 {
        HashMap<String, String> wynik = new HashMap<>();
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

    public String[] getVoivodeshipNames() throws ServiceException2 {
        return nazwy("SELECT Nazwa FROM Wojewodztwo ORDER BY WojId");
    }

    public String[] getCorrectionReasonNames() throws ServiceException2 {
        return nazwy("SELECT Nazwa FROM PowodKorekty ORDER BY PowodId");
    }

    public DataList getCountries() throws ServiceException2 {
        return list("SELECT * FROM Kraj ORDER BY KrajId");
    }

    public JsonObject getCustomers(DateValue od) throws ServiceException2 {
        return wrapList("Kontrahenci", "SELECT * FROM Kontrahent WHERE (:od IS NULL OR Zmiana > :od) ORDER BY KontrId",
            "od", od);
    }

    public DataList getPhrases(DateValue od) throws ServiceException2 {
        return list("SELECT * FROM Fraza WHERE (:od IS NULL OR Zmiana > :od) ORDER BY FrazaId", "od", od);
    }

    public DataList savePhrases(DataList frazy) throws ServiceException2 {
        // Fraza bez FrazaId dostaje nowy numer; czas zmiany wskazuje ją kolejnym odczytom readFrazy.
        for (int i = 0; i < frazy.size(); i++) {
            JsonObject fraza = (JsonObject) frazy.get(i);
            if (!fraza.hasValue("FrazaId")) {
                fraza.put("FrazaId", nastepneId("Fraza", "FrazaId"));
            }
            fraza.put("Zmiana", DateFactory.now());
            saveRecord("Fraza", fraza, "FrazaId");
        }
        return frazy;
    }

    public JsonObject readCustomerCardFormats() throws ServiceException2 {
        return wrapList("FormatyKart", "SELECT * FROM FormatKartyKlienta ORDER BY FormatId");
    }

    public JsonObject readDiscountLevels() throws ServiceException2 {
        return wrapList("PoziomyRabatu", "SELECT * FROM PoziomRabatu ORDER BY PoziomId");
    }

    public JsonObject readWebRulesDiscountLoyaltySystem(JsonObject params) throws ServiceException2 {
        return wrapList("Reguly", "SELECT * FROM RegulaRabatowa WHERE Web = 1 AND (:od IS NULL OR Zmiana > :od)"
            + " ORDER BY RegulaId", "od", odCzasu(params));
    }

    public JsonObject readConsent(JsonObject params) throws ServiceException2 {
        return wrapList("Zgody", "SELECT * FROM Zgoda WHERE (:od IS NULL OR Zmiana > :od) ORDER BY ZgId",
            "od", odCzasu(params));
    }

    public JsonObject readPersonType(JsonObject params) throws ServiceException2 {
        return wrapList("TypyOsob", "SELECT * FROM TypOs WHERE (:od IS NULL OR Zmiana > :od) ORDER BY TypOsId",
            "od", odCzasu(params));
    }

    public JsonObject readConsentStatus(JsonObject params) throws ServiceException2 {
        Integer kontrId = params.hasValue("KontrId") ? params.getInt("KontrId") : null;
        return wrapList("StanyZgod", "SELECT * FROM StanZgody WHERE (:kontrId IS NULL OR KontrId = :kontrId)"
            + " AND (:od IS NULL OR Zmiana > :od) ORDER BY KontrId, ZgId", "kontrId", kontrId, "od", odCzasu(params));
    }

    public JsonObject readKomplety(JsonObject params) throws ServiceException2 {
        Integer towId = params.hasValue("TowId") ? params.getInt("TowId") : null;
        return wrapList("Komplety", "SELECT * FROM SkladnikZestawu WHERE (:towId IS NULL OR TowId = :towId)"
            + " AND (:od IS NULL OR Zmiana > :od) ORDER BY TowId, SkladnikTowId", "towId", towId, "od", odCzasu(params));
    }

    public JsonObject readBanks(JsonObject params) throws ServiceException2 {
        return wrapList("Banki", "SELECT * FROM Bank WHERE (:od IS NULL OR Zmiana > :od) ORDER BY BankId",
            "od", odCzasu(params));
    }

    public JsonObject sendCustomer(JsonObject params) throws ServiceException2 {
        // Nowy kontrahent z kasy (bez KontrId) dostaje następny numer.
        if (!params.hasValue("KontrId")) {
            params.put("KontrId", nastepneId("Kontrahent", "KontrId"));
        }
        params.put("Zmiana", DateFactory.now());
        return zapiszSlownik("Kontrahent", params, "KontrId");
    }

    public JsonObject writeNotatki(JsonObject params) throws ServiceException2 {
        return dopisz("Notatka", params);
    }

    public JsonObject sendOperator(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("Uzytkownik", params, "UzId");
    }

    public JsonObject sendMonitoringTypeDef(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("MonitTypDef", params, "TypId");
    }

    public JsonObject sendMonitoringOperation(JsonObject params) throws ServiceException2 {
        return dopisz("MonitOperacja", params);
    }

    public JsonObject sendMonitoringValChange(JsonObject params) throws ServiceException2 {
        return dopisz("MonitZmianaWart", params);
    }

    public JsonObject sendRcpEvent(JsonObject params) throws ServiceException2 {
        return dopisz("ZdarzenieRcp", params);
    }

    public JsonObject initDbVatRate(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("StawkaVat", params, "StawkaId");
    }

    public JsonObject initDbUnitName(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("JM", params, "JMId");
    }

    public JsonObject initDbRegula(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("RegulaRabatowa", params, "RegulaId");
    }

    public JsonObject initDbCustomerCardFormat(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("FormatKartyKlienta", params, "FormatId");
    }

    public JsonObject initDbProductGroup(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("GrupaTow", params, "GrupaId");
    }

    public JsonObject initDbCurrency(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("Waluta", params, "WalId");
    }

    public JsonObject initDbPaymentForm(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("FormaPlatnPos7", params, "FormaId");
    }

    public JsonObject initDbBarcodeFormat(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("FormatKoduWazonego", params, "FormatId");
    }

    public JsonObject initDbDiscountLevel(JsonObject params) throws ServiceException2 {
        return zapiszSlownik("PoziomRabatu", params, "PoziomId");
    }

    public JsonObject initDbProductGroupTree(JsonObject params) throws ServiceException2 {
        // Drzewo grup: rekord z GrupaId i NadGrupaId ustawia grupę nadrzędną.
        return zapiszSlownik("GrupaTow", params, "GrupaId");
    }

    public JsonObject initDbGastroSet(JsonObject params) throws ServiceException2 {
        // Zestaw z listą Skladniki: składniki zestawu są zastępowane podanymi.
        JsonObject r = zapiszSlownik("ZestawGastro", params, "ZestawId");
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
