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

    /** Liczba wierszy jednej paczki odczytów stronicowanych (…Paczka, LastXxxId). */
    static final int PACZKA = 500;

    /** Data parametru key (napis w formacie zwartym albo data); brak albo null daje początek epoki. */
    private static DateValue dataOd(JsonObject p, String key) {
        return p != null && p.hasValue(key) ? ParamUtils.getDateTime(p, key) : DateFactory.fromMillis(1L);
    }

    private static int liczba(JsonObject p, String key, int domyslna) {
        return p != null && p.hasValue(key) ? p.getInt(key) : domyslna;
    }

    /** Paczka wierszy {key: wiersze, CzyOstatni}; CzyOstatni = 1, gdy paczka jest niepełna. */
    private JsonObject paczka(String key, String sql, Object... nameValue) throws ServiceException2 {
        DataList l = list(sql + " LIMIT " + PACZKA, nameValue);
        JsonResponse r = new JsonResponse();
        r.put(key, l);
        r.put("CzyOstatni", l.size() < PACZKA ? 1 : 0);
        return r;
    }

    /** Zapisuje rekordy listy w tabeli (klucze jak w saveRecord); zwraca {Zapisano: liczba}. */
    private JsonObject zapiszListe(String table, DataList rekordy, String... keys) throws ServiceException2 {
        for (int i = 0; i < rekordy.size(); i++) {
            saveRecord(table, (JsonObject) rekordy.get(i), keys);
        }
        JsonResponse r = new JsonResponse();
        r.put("Zapisano", rekordy.size());
        return r;
    }

    public JsonObject fetchProducts(JsonObject params) throws ServiceException2 {
        Integer towId = params != null && params.hasValue("TowId") ? params.getInt("TowId") : null;
        return wrapList("Towary", "SELECT * FROM Towar WHERE (:t IS NULL OR TowId = :t) ORDER BY TowId", "t", towId);
    }

    public JsonObject fetchWarehouses(JsonObject params) throws ServiceException2 {
        return wrapList("Magazyny", "SELECT * FROM Magazyn ORDER BY MagId");
    }

    public JsonObject fetchPrices(JsonObject params) throws ServiceException2 {
        return wrapList("Ceny", "SELECT TowId, CenaEw, CenaDet, Stawka FROM Towar WHERE Zmiana > :od ORDER BY TowId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject fetchStock(JsonObject params) throws ServiceException2 {
        Integer magId = params != null && params.hasValue("MagId") ? params.getInt("MagId") : null;
        return wrapList("Stany", "SELECT TowId, MagId, StanMag, CenaMag FROM Istw WHERE (:m IS NULL OR MagId = :m)"
            + " ORDER BY MagId, TowId", "m", magId);
    }

    public JsonObject updateCatalog(JsonObject params) throws ServiceException2 {
        return zapiszListe("Towar", params.getList("Towary"), "TowId");
    }

    public JsonObject importArticles(JsonObject params) throws ServiceException2 {
        return zapiszListe("Artykul", params.getList("Artykuly"), "ArtId");
    }

    /** Ceny towarów: zapisuje tylko podane kolumny cen istniejących towarów. */
    public JsonObject importPrices(JsonObject params) throws ServiceException2 {
        return zapiszListe("Towar", params.getList("Ceny"), "TowId");
    }

    public JsonObject readSettings() throws ServiceException2 {
        return wrapList("Ustawienia", "SELECT Sekcja, Klucz, Wartosc FROM Konfig ORDER BY Sekcja, Klucz");
    }

    public JsonObject readSettings(JsonObject params) throws ServiceException2 {
        return wrapList("Ustawienia", "SELECT Sekcja, Klucz, Wartosc FROM Konfig WHERE Sekcja = :s ORDER BY Klucz",
            "s", params.getString("Sekcja"));
    }

    public JsonObject readLimits() throws ServiceException2 {
        return wrapList("Limity", "SELECT * FROM LimitSprzedazy ORDER BY PoziomRabatu");
    }

    public JsonObject readLimits(JsonObject params) throws ServiceException2 {
        JsonObject r = wrapList("Limity", "SELECT * FROM LimitSprzedazy WHERE PoziomRabatu = :p",
            "p", params.getInt("PoziomRabatu"));
        r.put("LimityIlosciowe", list("SELECT TowId, Ilosc FROM LimitIlosciowy WHERE PoziomRabatu = :p ORDER BY TowId",
            "p", params.getInt("PoziomRabatu")));
        return r;
    }

    /** Zmiany ustawień: rekordy {Sekcja, Klucz, Wartosc} listy Ustawienia. */
    public JsonObject applyChanges(JsonObject params) throws ServiceException2 {
        return zapiszListe("Konfig", params.getList("Ustawienia"), "Sekcja", "Klucz");
    }

    public JsonObject exportData(JsonObject params) throws ServiceException2 {
        return fetchStartTimeData(dataOd(params, "StartTime"));
    }

    /** Pliki EDI do wysłania; przy clean usuwa je po odczycie. */
    public JsonObject exportData(boolean clean) throws ServiceException2 {
        JsonObject r = wrapList("Pliki", "SELECT Nazwa, Dane, Data FROM PlikEdi ORDER BY Data, Nazwa");
        if (clean) {
            exec("DELETE FROM PlikEdi");
        }
        return r;
    }

    public JsonObject exportRecords(JsonObject params) throws ServiceException2 {
        return wrapList("Sprzedaz", "SELECT * FROM DwSprzedaz WHERE Data > :od ORDER BY Data, SklepId, TowId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject updateGoods(DataList towary) throws ServiceException2 {
        return zapiszListe("Towar", towary, "TowId");
    }

    public JsonObject updateGoods(JsonObject params) throws ServiceException2 {
        return updateGoods(params.getList("Towary"));
    }

    public JsonObject getLoyaltyData(JsonObject params) throws ServiceException2 {
        int kontoId = params.getInt("KontoId");
        JsonObject r = wrapList("Konta", "SELECT * FROM KontoLoj WHERE KontoId = :k", "k", kontoId);
        r.put("Karty", list("SELECT * FROM KartaLoj WHERE KontoId = :k ORDER BY KartaId", "k", kontoId));
        return r;
    }

    public DataList readCategories(DateValue od) throws ServiceException2 {
        return list("SELECT KatId, Nazwa, Zmiana FROM Kategoria WHERE Zmiana > :od ORDER BY KatId", "od", od);
    }

    /** Wartości parametrów zmienione po od, w paczkach po (ParId, Wartosc). */
    public JsonObject readParameterValues(DateValue od, int lastParId, int lastWartosc) throws ServiceException2 {
        return paczka("WartosciParametrow", "SELECT ParId, Wartosc, Tekst, Zmiana FROM ParametrWartosc"
            + " WHERE Zmiana > :od AND (ParId > :p OR (ParId = :p AND Wartosc > :w)) ORDER BY ParId, Wartosc",
            "od", od, "p", lastParId, "w", lastWartosc);
    }

    /** Komentarze dokumentu o kodzie kasy posDocCode albo kodzie PC-Market pcmDocCode; wszystkie, gdy jedna lista. */
    public JsonObject readCommentSettings(int posDocCode, int pcmDocCode, boolean allDocsOneList) throws ServiceException2 {
        if (allDocsOneList) {
            return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok ORDER BY KomId");
        }
        return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok WHERE TypDokPos = :pos OR TypDok = :pcm"
            + " ORDER BY KomId", "pos", posDocCode, "pcm", pcmDocCode);
    }

    public DataRecords readAllProducts() throws ServiceException2 {
        return rows("SELECT * FROM Towar ORDER BY TowId");
    }

    public DataList readFormats() throws ServiceException2 {
        return list("SELECT FormatId, Prefiks, Format FROM FormatKoduWazonego ORDER BY FormatId");
    }

    public JsonObject fetchStartTimeData(DateValue od) throws ServiceException2 {
        JsonObject r = wrapList("Towary", "SELECT * FROM Towar WHERE Zmiana > :od ORDER BY TowId", "od", od);
        r.put("Kategorie", readCategories(od));
        return r;
    }

    public DataRecords fetchPrimaryList() throws ServiceException2 {
        return rows("SELECT * FROM Waluta ORDER BY WalId");
    }

    public DataRecords fetchSecondaryList() throws ServiceException2 {
        return rows("SELECT * FROM FormaPlatn ORDER BY FormaId");
    }

    public DataRecords fetchTertiaryList() throws ServiceException2 {
        return rows("SELECT * FROM StawkaVat ORDER BY StawkaId");
    }

    public DataRecords fetchQuaternaryList() throws ServiceException2 {
        return rows("SELECT * FROM JM ORDER BY JMId");
    }

    public DataRecords fetchSettings() throws ServiceException2 {
        return rows("SELECT Sekcja, Klucz, Wartosc FROM Konfig ORDER BY Sekcja, Klucz");
    }

    public DataRecords fetchHistoryList() throws ServiceException2 {
        return rows("SELECT * FROM KursWaluty ORDER BY WalId, Data");
    }

    /** Reguły importu innych sklepów (SklepId podany). */
    public DataRecords fetchImportRules(DateValue od, String[] extIds, boolean readOnlyMPlatform) throws ServiceException2 {
        return regulyImportu(od, extIds, readOnlyMPlatform, " AND SklepId IS NOT NULL");
    }

    /** Reguły importu; bez skipShop tylko reguły bez sklepu (własne), ze skipShop wszystkie. */
    public DataRecords fetchImportRules(DateValue od, String[] extIds, boolean readOnlyMPlatform, boolean skipShop) throws ServiceException2 {
        return regulyImportu(od, extIds, readOnlyMPlatform, skipShop ? "" : " AND SklepId IS NULL");
    }

    private DataRecords regulyImportu(DateValue od, String[] extIds, boolean mPlatforma, String sklep) throws ServiceException2 {
        StringBuilder sql = new StringBuilder("SELECT * FROM RegulaImportu WHERE Zmiana > :od").append(sklep);
        ArrayList<Object> p = args("od", od);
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

    /** Następny wpis harmonogramu cen po lastHarmId zmieniony po od (HarmEntryQuery). */
    public JsonObject fetchHarmonogramChanges(DateValue od, boolean onlyActive, int lastHarmId) throws ServiceException2 {
        return HarmEntryQuery.buildHarmonyStatus(lastHarmId, od, onlyActive, -1, db(), false);
    }

    public DataRecords fetchParamsByGroup(String grupa) throws ServiceException2 {
        return rows("SELECT Klucz, Wartosc FROM Konfig WHERE Sekcja = :g ORDER BY Klucz", "g", grupa);
    }

    public DataRecords fetchCatalogList() throws ServiceException2 {
        return rows("SELECT Numer, KasaId FROM Kasa ORDER BY Numer");
    }

    public DataRecords fetchSummaryList() throws ServiceException2 {
        return rows("SELECT * FROM Magazyn ORDER BY MagId");
    }

    /** Towary asortymentu. */
    public DataRecords fetchAsortById(int asId) throws ServiceException2 {
        return rows("SELECT T.* FROM AsortTow A JOIN Towar T ON (T.TowId = A.TowId) WHERE A.AsId = :a ORDER BY T.TowId",
            "a", asId);
    }

    /** Towary zmienione po od, po lastTowId; bez skipAsort z asortymentem (AsId) towaru. */
    public DataRecords fetchTowChanges(DateValue od, int lastTowId, boolean skipAsort) throws ServiceException2 {
        return rows((skipAsort ? "SELECT T.* FROM Towar T"
                : "SELECT T.*, (SELECT MIN(A.AsId) FROM AsortTow A WHERE A.TowId = T.TowId) AS AsId FROM Towar T")
            + " WHERE T.Zmiana > :od AND T.TowId > :t ORDER BY T.TowId", "od", od, "t", lastTowId);
    }

    /**
     * Paczka towarów zmienionych po od, po lastTowId, ze stanem magazynu magId; dla mobilnego
     * magazyniera tylko towary, które mają stan w tym magazynie.
     */
    public JsonObject fetchTowChangesForMagazine(DateValue od, int lastTowId, Integer magId, boolean skipAsort, boolean mobile) throws ServiceException2 {
        return paczka("Towary", "SELECT T.*, I.StanMag"
            + (skipAsort ? "" : ", (SELECT MIN(A.AsId) FROM AsortTow A WHERE A.TowId = T.TowId) AS AsId")
            + " FROM Towar T " + (mobile ? "JOIN" : "LEFT JOIN") + " Istw I ON (I.TowId = T.TowId AND I.MagId = :m)"
            + " WHERE T.Zmiana > :od AND T.TowId > :t ORDER BY T.TowId", "m", magId, "od", od, "t", lastTowId);
    }

    public DataRecords fetchAsortDetails(int asId) throws ServiceException2 {
        return rows("SELECT * FROM Asortyment WHERE AsId = :a", "a", asId);
    }

    public JsonObject fetchMatchingStatuses(List<ItemStatus> statuses) throws ServiceException2 {
        JsonArray l = new JsonArray(ColumnType.STRUCT);
        for (ItemStatus s : statuses) {
            DataRecords r = rows("SELECT TowId, Status FROM StatusTowaru WHERE Status = :s ORDER BY TowId", "s", s.name());
            while (r.hasNext()) {
                l.add(r.next());
            }
        }
        JsonResponse r = new JsonResponse();
        r.put("Towary", l);
        return r;
    }

    public DataRecords fetchDetailList() throws ServiceException2 {
        return rows("SELECT TowId, Kod FROM KodDod ORDER BY TowId, Kod");
    }

    public DataRecords fetchExtraList() throws ServiceException2 {
        return rows("SELECT * FROM Kategoria ORDER BY KatId");
    }

    public DataRecords fetchAuxiliaryList() throws ServiceException2 {
        return rows("SELECT * FROM DefinicjaKodu ORDER BY DefId");
    }

    public DataRecords fetchStockList() throws ServiceException2 {
        return rows("SELECT TowId, MagId, StanMag FROM Istw ORDER BY TowId, MagId");
    }

    public JsonObject queryProducts(JsonObject params) throws ServiceException2 {
        return fetchProducts(params);
    }

    /** {Towary} zmienione po StartTime, po LastTowId (PominPrzydzialAsort jak w fetchTowChanges). */
    public JsonObject getTowChanges(JsonObject params) throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        r.put("Towary", fetchTowChanges(dataOd(params, "StartTime"), liczba(params, "LastTowId", 0),
            ParamUtils.getBoolean(params, "PominPrzydzialAsort")));
        return r;
    }

    public JsonObject getTowChangesForMagazine(JsonObject params) throws ServiceException2 {
        return fetchTowChangesForMagazine(dataOd(params, "StartTime"), liczba(params, "LastTowId", 0),
            params.hasValue("MagId") ? params.getInt("MagId") : null,
            ParamUtils.getBoolean(params, "PominPrzydzialAsort"), ParamUtils.getBoolean(params, "MobilnyMagazynier"));
    }

    public JsonObject getAsortDetails(JsonObject params) throws ServiceException2 {
        int asId = params.getInt("AsortId");
        JsonResponse r = new JsonResponse();
        r.put("Asortyment", fetchAsortDetails(asId));
        r.put("Towary", fetchAsortById(asId));
        return r;
    }

    /** Stan towaru: suma stanów magazynów (Istw). */
    private NumberValue stan(int towId) throws ServiceException2 {
        return Numbers.of(row("SELECT COALESCE(SUM(StanMag), 0) AS Ilosc FROM Istw WHERE TowId = :t", "t", towId)
            .getDecimal("Ilosc"));
    }

    /** Ilość towaru zablokowana przez kasy (BlokadaIlosci). */
    private NumberValue zablokowano(int towId) throws ServiceException2 {
        return Numbers.of(row("SELECT COALESCE(SUM(Ilosc), 0) AS Ilosc FROM BlokadaIlosci WHERE TowId = :t", "t", towId)
            .getDecimal("Ilosc"));
    }

    private void zapiszBlokade(int towId, NumberValue ilosc) throws ServiceException2 {
        JsonResponse b = new JsonResponse();
        b.put("TowId", towId);
        b.put("Ilosc", ilosc);
        saveRecord("BlokadaIlosci", b, "TowId");
    }

    /** Zmienia stan towaru w jego pierwszym magazynie; set to wyrażenie SQL nowego stanu z parametrem :d. */
    private void zmienStan(int towId, String set, NumberValue d, Object cena) throws ServiceException2 {
        JsonObject mag = row("SELECT MIN(MagId) AS MagId FROM Istw WHERE TowId = :t", "t", towId);
        if (mag.get("MagId") == null) {
            throw new ServiceException2("Towar " + towId + " nie ma stanu magazynowego");
        }
        exec("UPDATE Istw SET StanMag = " + set + ", CenaMag = COALESCE(:c, CenaMag) WHERE TowId = :t AND MagId = :m",
            "d", d, "c", cena, "t", towId, "m", mag.getInt("MagId"));
    }

    /** Ilość jest dostępna: stan pomniejszony o blokady nie mniejszy niż ilość. */
    public boolean isQuantityAvailable(int towId, NumberValue ilosc) throws ServiceException2 {
        return stan(towId).subtract(zablokowano(towId)).compareTo2(ilosc) >= 0;
    }

    public boolean isQuantityAvailableNegative(int towId, NumberValue ilosc, boolean negativeAllowed) throws ServiceException2 {
        return negativeAllowed || isQuantityAvailable(towId, ilosc);
    }

    public NumberValue getQuantity(int towId) throws ServiceException2 {
        return stan(towId);
    }

    public void updateQuantity(int towId, NumberValue ilosc, boolean isIncome, NumberValue purchasePrice) throws ServiceException2 {
        zmienStan(towId, "StanMag + :d", isIncome ? ilosc : ilosc.negate(), isIncome ? purchasePrice : null);
    }

    public void setQuantity(int towId, NumberValue ilosc) throws ServiceException2 {
        zmienStan(towId, ":d", ilosc, null);
    }

    public void subtractQuantity(int towId, NumberValue ilosc) throws ServiceException2 {
        zmienStan(towId, "StanMag - :d", ilosc, null);
    }

    /** Blokuje ilość, jeśli jest dostępna; zwraca ilość teraz zablokowaną. */
    public NumberValue lockQuantity(int towId, NumberValue ilosc) throws ServiceException2 {
        if (!isQuantityAvailable(towId, ilosc)) {
            throw new ServiceException2("Brak dostępnej ilości " + ilosc.toBigDecimal().toPlainString()
                + " towaru " + towId);
        }
        NumberValue razem = zablokowano(towId).add2(ilosc);
        zapiszBlokade(towId, razem);
        return razem;
    }

    /** Zwalnia ilość z blokady (najwyżej całą); zwraca ilość, która zostaje zablokowana. */
    public NumberValue unlockQuantity(int towId, NumberValue ilosc) throws ServiceException2 {
        NumberValue zostaje = zablokowano(towId).subtract(ilosc);
        if (zostaje.isNegative()) {
            zostaje = Numbers.ZERO;
        }
        zapiszBlokade(towId, zostaje);
        return zostaje;
    }

    /** Zdejmuje zablokowaną ilość ze stanu i znosi blokadę; zwraca zdjętą ilość. */
    public NumberValue removeLockedQuantity(int towId) throws ServiceException2 {
        NumberValue ilosc = zablokowano(towId);
        if (!ilosc.isZero()) {
            subtractQuantity(towId, ilosc);
            zapiszBlokade(towId, Numbers.ZERO);
        }
        return ilosc;
    }

    /** Towar o kodzie kreskowym (głównym albo dodatkowym); pusty rekord, gdy nie ma takiego. */
    public JsonObject findByBarcode(String kod) throws ServiceException2 {
        JsonObject t = row(SaleLimitQueries.productIdByCodeQuery(), "dKod", kod);
        if (t == null) {
            t = row(SaleLimitQueries.productIdByDodCodeQuery(), "dKod", kod);
        }
        JsonObject towar = t == null ? null : row("SELECT * FROM Towar WHERE TowId = :t", "t", t.getInt("TowId"));
        return towar == null ? new JsonResponse() : towar;
    }

    /** Stany zgód zmienione po od, po (lastKontrId, lastZgId). */
    public JsonObject getChangesSince(DateValue od, int lastKontrId, int lastZgId) throws ServiceException2 {
        return paczka("StanyZgod", "SELECT KontrId, ZgId, Stan, Zmiana FROM StanZgody WHERE Zmiana > :od"
            + " AND (KontrId > :k OR (KontrId = :k AND ZgId > :z)) ORDER BY KontrId, ZgId",
            "od", od, "k", lastKontrId, "z", lastZgId);
    }

    public JsonObject findByLastName(DateValue od, String nazwisko) throws ServiceException2 {
        return wrapList("Kontrahenci", "SELECT * FROM Kontrahent WHERE Zmiana > :od AND Nazwa LIKE :n ORDER BY KontrId",
            "od", od, "n", nazwisko + "%");
    }

    public JsonObject readBarcodeFormats() throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        r.put("Formaty", readFormats());
        return r;
    }

    private JsonObject komentarze(String rodzaj) throws ServiceException2 {
        return wrapList("Komentarze", "SELECT KomId, Tekst FROM KomentarzDok WHERE Rodzaj = :r ORDER BY KomId", "r", rodzaj);
    }

    public JsonObject readCommentsForPayIn() throws ServiceException2 {
        return komentarze("Wplata");
    }

    public JsonObject readCommentsForPayOut() throws ServiceException2 {
        return komentarze("Wyplata");
    }

    public JsonObject readCommentsForInternalDeliveryCorrection() throws ServiceException2 {
        return komentarze("KorektaPrzyjeciaWewn");
    }

    public JsonObject readCommentsForDomesticRelease() throws ServiceException2 {
        return komentarze("WydanieWewn");
    }

    public JsonObject readCurrencies() throws ServiceException2 {
        return wrapList("Waluty", "SELECT WalId, Symbol, Nazwa FROM Waluta ORDER BY WalId");
    }

    private JsonObject wzorce(int rodzaj) throws ServiceException2 {
        JsonObject r = wrapList("Wzorce", "SELECT WzorId, Nazwa FROM WzorzecReceptury WHERE Rodzaj = :r ORDER BY WzorId",
            "r", rodzaj);
        r.put("Skladniki", list("SELECT S.WzorId, S.TowId, S.Ilosc FROM SkladnikWzorca S JOIN WzorzecReceptury W"
            + " ON (W.WzorId = S.WzorId) WHERE W.Rodzaj = :r ORDER BY S.WzorId, S.TowId", "r", rodzaj));
        return r;
    }

    /** Rodzaj wzorca w WzorzecReceptury: receptura. */
    static final int WZORZEC_RECEPTURA = 1;
    /** Rodzaj wzorca w WzorzecReceptury: przesunięcie towarów. */
    static final int WZORZEC_PRZESUNIECIE = 2;

    public JsonObject readFormulaPatterns() throws ServiceException2 {
        return wzorce(WZORZEC_RECEPTURA);
    }

    public JsonObject readProductShiftPatterns() throws ServiceException2 {
        return wzorce(WZORZEC_PRZESUNIECIE);
    }

    public JsonObject readPaymentForms() throws ServiceException2 {
        return wrapList("FormyPlatnosci", "SELECT FormaId, Nazwa FROM FormaPlatn ORDER BY FormaId");
    }

    public JsonObject readProductGroups() throws ServiceException2 {
        return wrapList("Grupy", "SELECT GrupaId, Nazwa, NadrzGrupaId FROM GrupaTowarowa ORDER BY GrupaId");
    }

    public JsonObject readRulesDiscountLoyaltySystem() throws ServiceException2 {
        return wrapList("Reguly", "SELECT RegulaId, SklepId, Nazwa, Aktywna FROM RegulaRabatowa ORDER BY RegulaId");
    }

    public JsonObject readUnitNames() throws ServiceException2 {
        return wrapList("JednostkiMiary", "SELECT JMId, Nazwa, Precyzja FROM JM ORDER BY JMId");
    }

    public JsonObject readVatRates() throws ServiceException2 {
        return wrapList("StawkiVat", "SELECT StawkaId, Nazwa, Stawka FROM StawkaVat ORDER BY StawkaId");
    }

    public JsonObject readPointsRuleLoyaltySystem() throws ServiceException2 {
        return wrapList("Reguly", "SELECT RegulaId, Nazwa FROM RegulaPunktowa ORDER BY RegulaId");
    }

    public JsonObject readArticles() throws ServiceException2 {
        return wrapList("Artykuly", "SELECT ArtId, Nazwa FROM Artykul ORDER BY ArtId");
    }

    public JsonObject readMagazyny() throws ServiceException2 {
        return wrapList("Magazyny", "SELECT MagId, Nazwa, Numer FROM Magazyn ORDER BY MagId");
    }

    /** Czasy wymiany danych sklepu SklepId (wszystkich sklepów bez SklepId). */
    public JsonObject exchangeDataObject(JsonObject params) throws ServiceException2 {
        Integer sklepId = params != null && params.hasValue("SklepId") ? params.getInt("SklepId") : null;
        return wrapList("CzasyReplikacji", "SELECT * FROM CzasyReplikacji WHERE (:s IS NULL OR SklepId = :s)"
            + " ORDER BY SklepId", "s", sklepId);
    }

    /** Kursy walut z dnia Data lub wcześniejsze, najnowsze pierwsze; WalId zawęża do jednej waluty. */
    public JsonObject readCurrencyRates(JsonObject params) throws ServiceException2 {
        Integer walId = params != null && params.hasValue("WalId") ? params.getInt("WalId") : null;
        DateValue data = params != null && params.hasValue("Data") ? ParamUtils.getDateTime(params, "Data") : DateFactory.now();
        return wrapList("Kursy", "SELECT WalId, Data, Kurs FROM KursWaluty WHERE (:w IS NULL OR WalId = :w)"
            + " AND Data <= :d ORDER BY WalId, Data DESC", "w", walId, "d", data);
    }

    /** Profile (role) użytkowników kasy. */
    public JsonObject readProfiles(JsonObject params) throws ServiceException2 {
        return wrapList("Profile", "SELECT RolaId, Nazwa, CzyRolaUzytkownika, CzyRolaKasjera FROM Rola"
            + " WHERE Zmiana > :od ORDER BY RolaId", "od", dataOd(params, "StartTime"));
    }

    public JsonObject readProductsByAsort(JsonObject params) throws ServiceException2 {
        JsonResponse r = new JsonResponse();
        r.put("Towary", fetchAsortById(params.getInt("AsortId")));
        return r;
    }

    public JsonObject readProductsByTime(JsonObject params) throws ServiceException2 {
        return getTowChanges(params);
    }

    public JsonObject readProductsByTimePaczka(JsonObject params) throws ServiceException2 {
        return getTowChangesForMagazine(params);
    }

    /** Towary spoza asortymentu AsortId: kasa tego asortymentu je usuwa. */
    public JsonObject readProductsToDeleteByAsort(JsonObject params) throws ServiceException2 {
        return wrapList("Towary", "SELECT TowId FROM Towar T WHERE NOT EXISTS (SELECT 1 FROM AsortTow A"
            + " WHERE A.AsId = :a AND A.TowId = T.TowId) ORDER BY TowId", "a", params.getInt("AsortId"));
    }

    public JsonObject readDefinicjeKodu(JsonObject params) throws ServiceException2 {
        return wrapList("DefinicjeKodu", "SELECT DefId, Nazwa, Wzorzec FROM DefinicjaKodu WHERE Zmiana > :od ORDER BY DefId",
            "od", dataOd(params, "StartTime"));
    }

    public JsonObject readCategoriesPaczka(JsonObject params) throws ServiceException2 {
        return paczka("Kategorie", "SELECT KatId, Nazwa, Zmiana FROM Kategoria WHERE Zmiana > :od AND KatId > :k"
            + " ORDER BY KatId", "od", dataOd(params, "StartTime"), "k", liczba(params, "LastKatId", 0));
    }

    public JsonObject readKursEuroWgAsortymentow(JsonObject params) throws ServiceException2 {
        Integer asId = params != null && params.hasValue("AsortId") ? params.getInt("AsortId") : null;
        return wrapList("Kursy", "SELECT AsId, Kurs FROM KursEuroAsortymentu WHERE (:a IS NULL OR AsId = :a) ORDER BY AsId",
            "a", asId);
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
